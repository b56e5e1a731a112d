/*
 * Reports whether there is an active network that is available; with no active network,
 * getActiveNetworkInfo returns null and the result is false.
 */
package uk.co.calteto.ccAzerbaijani.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNet {

	public static boolean checkNetIsAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}
}
