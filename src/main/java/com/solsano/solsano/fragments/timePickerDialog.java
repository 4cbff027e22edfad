/*
 * Shows a 12-hour TimePickerDialog opening at noon and passes the picked time as a string to an
 * InterfaceTimePicker. The listener comes from the two-argument constructor or, when absent, from
 * the attaching activity.
 */
package com.solsano.solsano.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TimePicker;

import com.solsano.solsano.interfaces.InterfaceTimePicker;

import java.text.NumberFormat;
import java.util.Calendar;

public class timePickerDialog  extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
	InterfaceTimePicker mListener;
	Context ctx;
	public timePickerDialog(Context ctx,InterfaceTimePicker listener){
		mListener=listener;
		this.ctx=ctx;
	}

	/** Used when the framework re-creates the dialog, e.g. after rotation: the activity is then both. */
	public timePickerDialog(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A listener passed to the constructor is kept. Otherwise the activity is cast, which
		// throws ClassCastException if it doesn't implement InterfaceTimePicker.
		if (mListener == null) {
			ctx = activity;
			mListener = (InterfaceTimePicker) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 00);
		// Adding 0 to AM_PM changes nothing, so the picker opens at 12:00. The false argument
		// below selects 12-hour display.
		c.add(Calendar.AM_PM, 0);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		return new TimePickerDialog(ctx, this, hour, minute,
				false);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Only the minutes are padded, and hourOfDay runs 0–23: 9 and 5 give "9:05", 14 and 30
		// give "14:30".
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumIntegerDigits(2);
		formatter.setMinimumIntegerDigits(2);
		mListener.onTimePickedUp(hourOfDay+":"+formatter.format(minute));
		
	}
}
