/*
 * Callback that timePickerDialog calls with the picked time formatted as hour:minutes.
 */
package com.solsano.solsano.interfaces;

public interface InterfaceTimePicker {
	public void onTimePickedUp(String selectedTime);
}
