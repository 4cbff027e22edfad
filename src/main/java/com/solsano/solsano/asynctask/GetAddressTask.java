/*
 * Looks up an address for a LatLng with the platform Geocoder in doInBackground, off the UI
 * thread. It then passes the resulting text, or "No address", to the InterfaceAddressChange
 * listener in onPostExecute, which runs on the UI thread.
 */
package com.solsano.solsano.asynctask;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.solsano.solsano.interfaces.InterfaceAddressChange;

import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes a point off the UI thread and hands its address lines to the listener, or
 * "No address" when there is none.
 */
public class GetAddressTask extends AsyncTask<Void, Void, String> {
	Context ctx;
	InterfaceAddressChange mListener;
	LatLng point;

	public GetAddressTask(Context ctx, InterfaceAddressChange listener, LatLng point) {
		this.ctx = ctx;
		mListener = listener;
		this.point = point;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Asks for at most one result, with English address lines whatever the device locale.
			List<Address> addresses = new Geocoder(ctx, Locale.ENGLISH).getFromLocation(point.latitude, point.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				StringBuilder strAddress = new StringBuilder();
				// getMaxAddressLineIndex is inclusive, so indices 0 to 2 give
				// "line0\nline1\nline2". When there are no lines it is -1, which yields an empty
				// string rather than "No address".
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (i > 0)
						strAddress.append("\n");
					strAddress.append(address.getAddressLine(i));
				}
				return strAddress.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for a null or empty result list and for any exception, such as a failed lookup.
		return "No address";
	}

	@Override
	protected void onPostExecute(String address) {
		mListener.onAddressChanged(address);
	}
}
