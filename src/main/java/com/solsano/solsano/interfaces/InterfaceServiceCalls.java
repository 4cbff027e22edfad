package com.solsano.solsano.interfaces;

import android.os.Bundle;

/**
 * SelectAirportFragment reads the "Msg" and "Response" strings from this Bundle.
 */
public interface InterfaceServiceCalls {
	//Interface callback for communication between service response parser and views
	public void onServiceRespond(Bundle result);
}
