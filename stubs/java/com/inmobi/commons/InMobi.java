/* Stand-in for the InMobi SDK: its initialisation and log level. */
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {
	public enum LOG_LEVEL {
		DEBUG
	}

	public static void initialize(Context context, String propertyId) {
	}

	public static void setLogLevel(LOG_LEVEL logLevel) {
	}
}
