/*
 * Stand-in for Google Play services, which are not served here: only the members MapActivity
 * calls, written from its calls. The map draws nothing; it keeps its camera and reports moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
