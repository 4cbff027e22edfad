/*
 * Stand-in for Google Play services, which are not served here: only the members MapActivity
 * calls, written from its calls. The map draws nothing; it keeps its camera and reports moves.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
