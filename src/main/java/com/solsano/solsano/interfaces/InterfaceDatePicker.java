/*
 * Callback through which a picker returns the selected date as a string.
 */
package com.solsano.solsano.interfaces;

public interface InterfaceDatePicker {
	public void onDatePickedUp(String selectedDate);
}
