/* Stand-in for the InMobi SDK: an interstitial that never has an ad. */
package com.inmobi.monetization;

import android.app.Activity;

public final class IMInterstitial {
	public enum State {
		INIT, LOADING, READY
	}

	private IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	/** No ad is ever available: the listener hears that none filled the request. */
	public void loadInterstitial() {
		// Fails inside this call; the SDK reports asynchronously.
		if (listener != null) {
			listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
		}
	}

	public State getState() {
		return State.INIT;
	}

	public void show() {
	}
}
