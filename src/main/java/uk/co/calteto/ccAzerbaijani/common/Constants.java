/*
 * Shared string keys, integer codes and broadcast names; the class holds only constants, and
 * several groups reuse the same strings.
 */
package uk.co.calteto.ccAzerbaijani.common;

public class Constants {
	public static final String ROOT_XML_NAME = "Root.xml";
	
	public static final String TABLE_NAME = "radioMexican";
	//Database constants
	public static final String DATABASE_NAME = "gkMexican.db";
	
	/**
	 * Column keys; several equal the CONTENTS_ITEM_* and FINAL_ITEM_* values, e.g.
	 * FIELD_ACCESSURL, CONTENTS_ITEM_ACCESSURL and FINAL_ITEM_ACCESSURL are all "accessurl", so
	 * any of them reads the same map entry.
	 */
	public static final String FIELD_ITEM_ICON = "icon";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_ACCESSURL = "accessurl";
	public static final String FIELD_BANDWIDTH = "bandwidth";
	public static final String FIELD_BELONGURL = "belongurl";
	public static final String FIELD_SID = "sid";
	public static final String FIELD_NEAREST_ORDER = "nearestorder";
	public static final String FIELD_NEAREST = "nearest";
	public static final String FIELD_FAVORITE = "favorite";
	public static final String FIELD_FAVORITE_ORDER = "favoriteorder";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_TITLE = "title";
	
	public static final String CONTENTS_ITEM_ACCESSURL = "accessurl";
	public static final String CONTENTS_ITEM_SID = "sid";
	public static final String CONTENTS_ITEM_TITLE = "title";
	public static final String CONTENTS_ITEM_NEXTCSTATION = "nextcstation";
	
	public static final String FINAL_ITEM_BANDWIDTH = "bandwidth";
	public static final String FINAL_ITEM_ACCESSURL = "accessurl";
	public static final String FINAL_ITEM_DESCRIPTION = "description";
	public static final String FINAL_ITEM_ICON = "icon";
	public static final String FINAL_ITEM_SID = "sid";
	public static final String FINAL_ITEM_TITLE = "title";
	
	public static final int SENDER_MAINACTIVITY = 1;
	public static final int SENDER_LISTACTIVITY = 2;
	public static final int SENDER_FAVORITEACTIVITY = 3;
	public static final int SENDER_NEARESTACTIVITY = 4;
	public static final int SENDER_PLAYERACTIVITY = 5;
	public static final int SENDER_SEARCHACTIVITY = 6;
	
	
	/**
	 * Values stored under ITEM_TYEP, which is the same "type" key as FIELD_TYPE.
	 */
	public static final String TYPE_FINAL = "1";
	public static final String TYPE_CONTENTS = "0";
	public static final String ITEM_TYEP = "type";
	//Message Type
	public static final int MESSAGE_ADD_FAVORITE = 4;
	public static final int MESSAGE_HIDE_MENU_VIEW = 6;
	public static final int MESSAGE_TO_MARKET = 7;
	public static final int MESSAGE_UPDATE_TIME = 5;
	public static final int MESSAGE_PLAYER_BUFFERING = 8;
	public static final int MESSAGE_PLAYER_PLAYING = 9;
	public static final int MESSAGE_PLAYER_PAUSED = 10;
	public static final int MESSAGE_PLAYER_STOPPED = 11;
	/**
	 * Stored in RadioApplication.playerShowState; these differ from the raw codes its
	 * playerStateChange takes, where 3 means playing rather than paused.
	 */
	public static final int PLAYER_STATE_BUFFERING = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSED = 3;
	public static final int PLAYER_STATE_STOPPED = 4;
	
	/**
	 * RadioApplication sends each state change as a broadcast with action PLAYER_ACTION_NAME and
	 * one SYNC_PLAYER_STATE_* string under PLAYER_EXTRA_NAME.
	 */
	public static final String PLAYER_EXTRA_NAME = "player_extra_name";
	public static final String PLAYER_ACTION_NAME = "player_control_action";
	public static final String SYNC_PLAYER_STATE_BUFFERING = "buffering";
	public static final String SYNC_PLAYER_STATE_PLAYING = "playing";
	public static final String SYNC_PLAYER_STATE_PAUSED = "paused";
	public static final String SYNC_PLAYER_STATE_STOPPED = "stopped";
	
	//database
	public static final String DATABASE_UPDATE_FAVORITE = "update_favorite";
	public static final String DATABASE_UPDATE_NEAREST = "update_nearest";
	public static final String DATABASE_UPDATE_CHOSE_ITEM ="update_chose_item";
	/**
	 * DATABASE_EXTRA_NAME and DATABASE_ACTION_NAME mirror the player's extra and action pair, and
	 * all the database strings differ from the player ones.
	 */
	public static final String DATABASE_EXTRA_NAME = "database_extra_name";
	public static final String DATABASE_ACTION_NAME = "database_action_name";
	
	
	public static final int FAVORITE_MAX_COUT = 30;
	public static final int NEAREST_MAX_COUT = 30;
	public static final String SENDER_NAME = "sender_name";
	public static final String SHARE_STRING = "I would like to share this with you..." +
			"https://play.google.com/store/apps/details?id=";
	/**
	 * SLEEP_SWITCH_OFF is sent under the same player action and extra when the sleep countdown in
	 * RadioApplication ends.
	 */
	public static final String SLEEP_SWITCH_ON = "sleep_on";
	public static final String SLEEP_SWITCH_OFF = "sleep_off";
}
