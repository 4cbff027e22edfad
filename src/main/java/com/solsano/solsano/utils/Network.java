/*
 * Reports through ConnectivityManager whether there is an active network that is connected; with
 * no active network, getActiveNetworkInfo gives null and the answer is false.
 */
package com.solsano.solsano.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
