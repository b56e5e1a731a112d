/* Stand-in for the Google Mobile Ads (AdMob) SDK: an interstitial that never has an ad. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** No ad is ever available: the listener hears that none filled the request. */
	public void loadAd(AdRequest adRequest) {
		// Fails inside this call; the SDK reports asynchronously, after a load attempt.
		if (adListener != null) {
			adListener.onAdFailedToLoad(3); // AdMob's code for no fill
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
