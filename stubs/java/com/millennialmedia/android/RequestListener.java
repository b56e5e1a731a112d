/* Stand-in for the Millennial Media SDK: the listener of an ad request. */
package com.millennialmedia.android;

public interface RequestListener {
	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException exception);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdOverlayClosed(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void onSingleTap(MMAd ad);

	class RequestListenerImpl implements RequestListener {
		public void requestCompleted(MMAd ad) {
		}

		public void requestFailed(MMAd ad, MMException exception) {
		}

		public void MMAdOverlayLaunched(MMAd ad) {
		}

		public void MMAdOverlayClosed(MMAd ad) {
		}

		public void MMAdRequestIsCaching(MMAd ad) {
		}

		public void onSingleTap(MMAd ad) {
		}
	}
}
