/*
 * Shows a summary of the chosen shuttle booking and lets the user pick a pickup time. initViews
 * fills the text views from preferences saved by earlier screens. It also turns the SHUTTLE_TIMES
 * JSON array into "start - end" strings for the spinner, and isTimeAvailable records whether that
 * gave at least one entry. Submit then saves the chosen position and its text and opens
 * FinalizeReservationActivity. When no times were loaded, it shows the no-time alert again
 * instead.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsano.solsano.adapters.SpinnerAdapter;
import com.solsano.solsano.utils.DateTimeFormatter;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPickupTime extends Activity implements View.OnClickListener {
	
	Button btnSubmit;
	Context ctx;
	TextView txtNoOfPassenger, txtPrice, txtSubprice, txtCompany, txtPickDrop;
	Spinner spAvaialbleTime;
	TextView txtServiceType, txtSubServiceType;
	TextView txtLocation;
	/**
	 * Always holds at least one string after initViews, which is the No Time Available placeholder
	 * when nothing was loaded.
	 */
	String[] times;
	/**
	 * Becomes false when SHUTTLE_TIMES is empty or unreadable, and submit then shows the alert
	 * instead of moving on.
	 */
	boolean isTimeAvailable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pickup_time);
		ctx = this;
		initViews();
	}
	
	/**
	 * Initialized and set values for views
	 */
	private void initViews() {
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		
		txtNoOfPassenger = (TextView) findViewById(R.id.txtNumberOfPassenger);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtSubprice = (TextView) findViewById(R.id.txtSubPrice);
		txtCompany = (TextView) findViewById(R.id.txtCompany);
		txtServiceType = (TextView) findViewById(R.id.txtServiceType);
		txtSubServiceType = (TextView) findViewById(R.id.txtSubServiceType);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtPickDrop = (TextView) findViewById(R.id.txtPickDrop);
		
		spAvaialbleTime = (Spinner) findViewById(R.id.spPickupTimeAvailable);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		btnSubmit.setOnClickListener(this);
		
		// Setting value for Text views
		txtNoOfPassenger.setText(Utils.getPreference(ctx, PreferenceKeys.PASSENGERS, "").toUpperCase());
		txtCompany.setText(Utils.getPreference(ctx, PreferenceKeys.COMPANY, ""));
		txtPrice.setText(Utils.getPreference(ctx, PreferenceKeys.TOTAL_FARE, ""));
		txtServiceType.setText(Utils.getPreference(ctx, PreferenceKeys.SHUTTLE_SERVICE_TYPE, ""));
		// A SHUTTLE_PASSENGER value of 10 shows as "1 - 10 Passengers".
		txtSubServiceType.setText("1 - " + Utils.getPreference(ctx, PreferenceKeys.SHUTTLE_PASSENGER, "") + " Passengers");
		
		// SERVICE_TYPE 1 switches the label to the drop location text. The default 0, or any other
		// number, keeps the label from the layout.
		if(Integer.parseInt(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "0"))==1){
			txtPickDrop.setText(getString(R.string.StringDropLoc));
		}
		
		txtLocation.setText(Utils.getPreference(ctx, PreferenceKeys.LOCATION, ""));
		
		// Available time
		try {
			// An unset SHUTTLE_TIMES defaults to an empty string, which is not a JSON array, so it
			// goes to the catch.
			JSONArray arrTimes = new JSONArray(Utils.getPreference(ctx, PreferenceKeys.SHUTTLE_TIMES, ""));
			times = new String[arrTimes.length()];
			if(times.length > 0){
				for (int i = 0; i < arrTimes.length(); i++) {
					JSONObject objTime = arrTimes.getJSONObject(i);
					// Each element needs both startTime and endTime. One missing key throws, and
					// the catch then replaces the whole list with the placeholder, including
					// entries already converted.
					String startTime = DateTimeFormatter.formatDate(DateTimeFormatter.SHUTTLE_AVAILABLE_TIME_FORMAT_ORG, objTime.getString("startTime"), DateTimeFormatter.SHUTTLE_AVAILABLE_TIME_FORMAT);
					String endTime = DateTimeFormatter.formatDate(DateTimeFormatter.SHUTTLE_AVAILABLE_TIME_FORMAT_ORG, objTime.getString("endTime"), DateTimeFormatter.SHUTTLE_AVAILABLE_TIME_FORMAT);
					times[i] = startTime + " - " + endTime;
				}
			}else{
				// An empty array still gets one placeholder entry so the spinner has an item, and
				// the alert is shown at once.
				isTimeAvailable = false;
				times = new String[1];
				times[0]="No Time Available";
				showAlertForNoTimeAvailable();
			}
		} catch (Exception e) {
			// SHUTTLE_TIMES empty or not a JSON array: treated as no time available.
			e.printStackTrace();
			isTimeAvailable = false;
			times = new String[] { "No Time Available" };
			showAlertForNoTimeAvailable();
		}
		
		ArrayAdapter<String> AvailableTimeAdapter = new SpinnerAdapter(ctx, R.layout.spinner_item, times);
		AvailableTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAvaialbleTime.setAdapter(AvailableTimeAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		}
	
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			if(isTimeAvailable){
				// The position is saved as a decimal string, for example "2" for the third range.
				// The displayed range text is saved separately.
				Utils.setPreference(ctx, PreferenceKeys.PICKUP_TIME_AVAILABLE, String.valueOf(spAvaialbleTime.getSelectedItemPosition()));
				Utils.setPreference(ctx, PreferenceKeys.PICKUP_SELCTED_SHUTTLE_TIME, spAvaialbleTime.getSelectedItem().toString());
				startActivity(new Intent(ctx, FinalizeReservationActivity.class));
			} else {
				showAlertForNoTimeAvailable();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Alert showing no pickup time available for this shuttle service.
	 */
	private void showAlertForNoTimeAvailable(){
		// Called both during loading and on each submit without times, so the alert can appear
		// more than once.
		Utils.showAlert(ctx, "", "No Pick Up times available.", false, true);
	}
}
