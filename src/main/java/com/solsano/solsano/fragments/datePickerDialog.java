package com.solsano.solsano.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.solsano.solsano.interfaces.InterfaceDatePicker;
import com.solsano.solsano.utils.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date picker that starts at today and passes the chosen date to the listener in
 * DateTimeFormatter.DEFAULT_DATE_FORMAT.
 */
public class datePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{
	InterfaceDatePicker mListener;
	Context ctx;
	public datePickerDialog(Context ctx,InterfaceDatePicker listener){
		mListener=listener;
		this.ctx=ctx;
	}

	/** Used when the framework re-creates the dialog, e.g. after rotation: the activity is then both. */
	public datePickerDialog(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mListener == null) {
			ctx = activity;
			mListener = (InterfaceDatePicker) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(ctx, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		mListener.onDatePickedUp(new SimpleDateFormat(DateTimeFormatter.DEFAULT_DATE_FORMAT, Locale.US).format(c.getTime()));
	}
}
