/* Stand-in for the Millennial Media SDK: an interstitial that never has an ad. */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** No ad is ever available: the listener hears that the request failed. */
	public void fetch() {
		// Fails inside this call; the SDK reports asynchronously.
		if (listener != null) {
			listener.requestFailed(this, new MMException("no ad available"));
		}
	}

	public boolean isAdAvailable() {
		return false;
	}

	public void display() {
	}
}
