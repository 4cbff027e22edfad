/*
 * Callback that hands a changed address on as a string.
 */
package com.solsano.solsano.interfaces;

public interface InterfaceAddressChange {

	public void onAddressChanged(String Address);
}
