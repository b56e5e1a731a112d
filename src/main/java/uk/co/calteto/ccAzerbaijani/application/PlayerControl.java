package uk.co.calteto.ccAzerbaijani.application;

/**
 * A play or stop request and the url that it is for.
 */
public class PlayerControl {
	public enum ContorlType {
		Play, Stop
	}

	private ContorlType type;
	private String url;

	/**
	 * Both values are stored as given, with no check for null.
	 */
	public PlayerControl(ContorlType type, String url) {
		this.type = type;
		this.url = url;
	}
}
