/*
 * Collects flight and passenger details for a shuttle pickup, validates them, saves them to
 * preferences and posts a search request, then opens SelectPickupTime with the matching rate's
 * times. On creation the form is built and the airline list is requested. Both that request and
 * the search run through ServiceCallAsynctask, which reports back via onServiceRespond.
 * SERVICE_NUMBER is the shared state that tells onServiceRespond which reply arrived: 0 for
 * airlines, 1 for the search. Values read from preferences (SERVICE_TYPE, SEARCH_TYPE, ZIP_CODE or
 * LANDMARK_ID, AIRPORT_DETAILS, SESSION_ID, SELECTED_DESC) shape both the screen and the request
 * body.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsano.solsano.adapters.SpinnerAdapter;
import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.fragments.datePickerDialog;
import com.solsano.solsano.fragments.timePickerDialog;
import com.solsano.solsano.interfaces.InterfaceDatePicker;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.interfaces.InterfaceTimePicker;
import com.solsano.solsano.utils.DateTimeFormatter;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, date and time picker callback and service-call callback, so the
 * pickers and the async task can be handed "this" or ctx.
 */
public class PickupAvailabilityActivity extends Activity implements
		View.OnClickListener, InterfaceDatePicker, InterfaceTimePicker,
		InterfaceServiceCalls {

	Button btnSubmit;
	Context ctx;
	Spinner spAdults, spChildren, spFlightType, spAirline, spLuggage;
	EditText edtDate, edtTime, edtFlightNumber, edtStreetAddress,
			edtCrossAddress;
	TextView txtArrivalDeparture;
	LinearLayout layoutAddress, layoutAddressHeader;
	/**
	 * Airline spinner entries; index 0 is always the "Select Airline" placeholder, which goToNext
	 * treats as no choice made.
	 */
	String[] arrAirline;
	/**
	 * Set just before each async request so onServiceRespond knows how to parse the reply; a reply
	 * is read according to the value at the time it arrives.
	 */
	int SERVICE_NUMBER;
	String[] arrLuggage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickup_availability_activity);
		ctx = this;
		initViews();
	}

	private void initViews() {

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		spAdults = (Spinner) findViewById(R.id.spAdults);
		spChildren = (Spinner) findViewById(R.id.spChildren);
		spFlightType = (Spinner) findViewById(R.id.spFlightTypes);
		spAirline = (Spinner) findViewById(R.id.spAirline);
		edtFlightNumber = (EditText) findViewById(R.id.edtFlightNumber);
		spLuggage = (Spinner) findViewById(R.id.spLuggage);
		edtDate = (EditText) findViewById(R.id.edtDate);
		edtTime = (EditText) findViewById(R.id.edtTime);
		txtArrivalDeparture = (TextView) findViewById(R.id.txtArrivalDeparture);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		edtDate.setOnClickListener(this);
		edtTime.setOnClickListener(this);

		// SERVICE_TYPE 0 labels the trip as a departure; any other number labels it an arrival,
		// matching "to_airport" and "from_airport" in CreateJSON.
		if (Integer.parseInt(Utils.getPreference(ctx,
				PreferenceKeys.SERVICE_TYPE, "0")) == 0) {
			txtArrivalDeparture.setText(getString(R.string.departure));
		} else {
			txtArrivalDeparture.setText(getString(R.string.arrival));
		}
		layoutAddress = (LinearLayout) findViewById(R.id.layoutAddress);
		layoutAddressHeader = (LinearLayout) findViewById(R.id.layoutAddressHeader);
		edtStreetAddress = (EditText) findViewById(R.id.edtStreetAdd);
		edtCrossAddress = (EditText) findViewById(R.id.edtCrossAdd);
		// Zipcode = 0
		// landmark = 1
		switch (Integer.parseInt(Utils.getPreference(ctx,
				PreferenceKeys.SEARCH_TYPE, "0"))) {
		// Only zip searches show the street and cross address fields; landmark (1) and 2 hide
		// them, and goToNext asks for a street address only when SEARCH_TYPE is "0".
		case 0:
			layoutAddress.setVisibility(View.VISIBLE);
			layoutAddressHeader.setVisibility(View.VISIBLE);

			break;
		case 1:
			layoutAddress.setVisibility(View.GONE);
			layoutAddressHeader.setVisibility(View.GONE);
			break;
		case 2:
			layoutAddress.setVisibility(View.GONE);
			layoutAddressHeader.setVisibility(View.GONE);
			break;
		}
		ArrayAdapter<String> FlightTypeAdapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item,
				getResources().getStringArray(R.array.arrFlightType));
		FlightTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFlightType.setAdapter(FlightTypeAdapter);

		ArrayAdapter<String> AdultsAdapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item,
				getResources().getStringArray(R.array.ArrAdults));
		AdultsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAdults.setAdapter(AdultsAdapter);

		ArrayAdapter<String> ChildrenAdapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item,
				getResources().getStringArray(R.array.ArrChildren));
		ChildrenAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spChildren.setAdapter(ChildrenAdapter);

		// Starts with the placeholder alone, so no airline can be chosen until the airline reply
		// replaces this adapter.
		arrAirline = new String[] { "Select Airline" };
		ArrayAdapter<String> AirlineAdapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item, arrAirline);
		AirlineAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAirline.setAdapter(AirlineAdapter);

		ArrayAdapter<String> LuggageAdapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item,
				getResources().getStringArray(R.array.arrLuggage));
		LuggageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLuggage.setAdapter(LuggageAdapter);

		// The date field is prefilled using an offset of 1 day and the time field from
		// getTimeAtTwelve, so submit can work without opening the pickers.
		edtDate.setText(DateTimeFormatter.getDateAfterParticularDays(
				DateTimeFormatter.PICKUP_DATE_FORMAT, 1));
		edtTime.setText(DateTimeFormatter.getTimeAtTwelve());

		// Marks the coming reply as the airline list before the request is started.
		SERVICE_NUMBER = 0;
		try {
			JSONObject sessionObject = new JSONObject();
			sessionObject.put("session_id", Utils.getPreference(ctx,
					PreferenceKeys.SESSION_ID, ""));

			// The session id goes into the query string; the request body is passed as an empty
			// string.
			new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx,
					getString(R.string.ServiceDomain)
							+ getString(R.string.airline_Url) + "?session_id="
							+ Utils.getPreference(ctx,
									PreferenceKeys.SESSION_ID, ""), "",
					"Retrieving available Airlines...", 0)
					.execute(0);
		} catch (Exception e) {
			// A failure here is only logged, which leaves the spinner holding just the
			// placeholder.
			e.printStackTrace();
		}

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
		// Submitting only validates and sends; the date and time fields open picker dialogs whose
		// results come back through onDatePickedUp and onTimePickedUp.
		case R.id.btnSubmit:
			goToNext();
			break;

		case R.id.edtDate:
			new datePickerDialog(ctx, this).show(getFragmentManager(), null);
			break;

		case R.id.edtTime:
			new timePickerDialog(ctx, this).show(getFragmentManager(), null);
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: date and
	 * time present, the date check, an airline chosen, a flight number, and for zip searches a
	 * street address.
	 */
	private void goToNext() {
		if (edtDate.getText().toString().trim().equals("")
				|| edtTime.getText().toString().trim().equals("")) {
			Utils.showToast(ctx, getString(R.string.selectDateTimeMsg));
		} else {
			String DateTime = edtDate.getText().toString().trim() + " "
					+ edtTime.getText().toString().trim();
			Date objDateTime = DateTimeFormatter.returnDate(DateTime,
					DateTimeFormatter.PICKUP_DATE_TIME_FORMAT1);
			// The request is refused when compareDates returns true for the current date against
			// the chosen date and time.
			if (DateTimeFormatter.compareDates(
					DateTimeFormatter.getCurrentDate(), objDateTime) == true) {
				Utils.showToast(ctx, getString(R.string.selectDateTimeValidMsg));
			} else {
				if (spAirline.getSelectedItemPosition() == 0) {
					Utils.showToast(ctx, getString(R.string.selectAirlineMsg));
				} else {
					if (edtFlightNumber.getText().toString().trim().equals("")) {
						Utils.showToast(ctx,
								getString(R.string.enterFlightNumberMsg));
					} else {
						if (Utils.getPreference(ctx,
								PreferenceKeys.SEARCH_TYPE, "").equals("0")) {
							if (edtStreetAddress.getText().toString().trim()
									.equals("")) {
								Utils.showToast(ctx,
										getString(R.string.enterStreetAddress));
							} else {
								// Only the first character is tested, so "12 Main St" passes on
								// "1" while "Main St 12" is refused.
								if (Utils.isNumeric(""
										+ edtStreetAddress
												.getText()
												.toString()
												.trim()
												.charAt(
														0))) {
									HitService(DateTime);
								} else {
									Utils.showToast(
											ctx,
											getString(R.string.enterValidStreetAddress));
								}
							}
						} else {
							HitService(DateTime);
						}
					}
				}
			}
		}
	}

	/**
	 * Stores every form value in preferences before building the request, because CreateJSON reads
	 * the date and time back from DEPARTURE_DATETIME rather than from the fields.
	 */
	private void HitService(String DateTime) {
		// storing the required values in preference
		Utils.setPreference(ctx, PreferenceKeys.FLIGHT_TYPE, spFlightType
				.getSelectedItem().toString());
		Utils.setPreference(ctx, PreferenceKeys.DEPARTURE_DATETIME, DateTime);
		Utils.setPreference(ctx, PreferenceKeys.AIRLINE, spAirline
				.getSelectedItem().toString());
		Utils.setPreference(ctx, PreferenceKeys.FLIGHT_NUM, edtFlightNumber
				.getText().toString().trim());
		// Saved as one display string, for example "2 Adults, 1 Children"; the counts are sent
		// separately in CreateJSON.
		Utils.setPreference(
				ctx,
				PreferenceKeys.PASSENGERS,
				spAdults.getSelectedItem().toString()
						+ " Adults, "
						+ spChildren.getSelectedItem().toString()
						+ " Children");
		Utils.setPreference(ctx, PreferenceKeys.LUGGAGE, spLuggage
				.getSelectedItem().toString());
		// An empty street address is saved as "1"; this is reachable only for non-zip searches,
		// since zip searches need a non-empty address.
		Utils.setPreference(
				ctx,
				PreferenceKeys.STREET_ADDRESS,
				edtStreetAddress.getText().toString().trim().equals("") ? "1"
						: edtStreetAddress.getText().toString().trim());
		Utils.setPreference(ctx, PreferenceKeys.CROSS_ADDRESS, edtCrossAddress
				.getText().toString().trim());
		// Set before the call so the search reply takes the rate-parsing branch.
		SERVICE_NUMBER = 1;
		String JSON = CreateJSON();

		// service call
		new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx,
				getString(R.string.ServiceDomain)
						+ getString(R.string.search_Url), JSON, "",
				"Please wait...", 0).execute(1);
	}

	/**
	 * Builds {"session_id": ..., "search": {...}}. Any exception stops filling in keys, and the
	 * object built so far is still serialized.
	 */
	private String CreateJSON() {
		JSONObject objJSON = null;
		try {
			objJSON = new JSONObject();
			objJSON.put("session_id", Utils.getPreference(ctx,
					PreferenceKeys.SESSION_ID, ""));
			JSONObject objSearch = new JSONObject();
			// 0 means "to_airport"
			if (Integer.parseInt(Utils.getPreference(ctx,
					PreferenceKeys.SERVICE_TYPE, "")) == 0) {
				objSearch.put("service_type", "to_airport");
			} else {
				objSearch.put("service_type", "from_airport");
			}
			// DEPARTURE_DATETIME is date + " " + time, so token 0 is the date and token 1 the text
			// after the first space; the time is whole only when neither part contains a space.
			objSearch.put(
					"flight_day",
					Utils.getPreference(ctx, PreferenceKeys.DEPARTURE_DATETIME,
							"").split(" ")[0]);
			objSearch.put(
					"flight_time",
					Utils.getPreference(ctx, PreferenceKeys.DEPARTURE_DATETIME,
							"").split(" ")[1]);
			objSearch.put("oneway", true);
			// if selected option was location
			// ZIPCODE = 0; LANDMARK = 1
			switch (Integer.parseInt(Utils.getPreference(ctx,
					PreferenceKeys.SEARCH_TYPE, ""))) {
			// Only 0 and 1 add search keys; any other SEARCH_TYPE sends neither zipcode nor
			// landmark_id.
			case 0:
				objSearch.put("search_type", "zip");
				objSearch.put("zipcode", Utils.getPreference(ctx,
						PreferenceKeys.ZIP_CODE, ""));
				break;
			case 1:
				objSearch.put("search_type", "landmark");
				objSearch.put("landmark_id", Utils.getPreference(ctx,
						PreferenceKeys.LANDMARK_ID, ""));
				break;
			}
			// airport_id
			objSearch.put("airport_id", Utils.getPreference(ctx,
					PreferenceKeys.AIRPORT_DETAILS, "").split("##")[0]);

			// domestic = true or false
			switch (spFlightType.getSelectedItemPosition()) {
			// Position 0 adds no "domestic" key at all, 1 sends true and 2 sends false.
			case 1:
				objSearch.put("domestic", true);
				break;
			case 2:
				objSearch.put("domestic", false);
				break;
			}

			// adult count
			objSearch.put("adults", spAdults.getSelectedItem().toString()
					.trim());

			// children count
			objSearch.put("children", spChildren.getSelectedItem().toString()
					.trim());

			// Split data is added only when IS_SPLIT_ZIP is true, taken from the two stored split
			// choices.
			if (Utils.getPreferenceBoolean(ctx, PreferenceKeys.IS_SPLIT_ZIP,
					false)) {
				JSONObject objSplit = new JSONObject();
				objSplit.put(
						"go",
						Utils.getPreference(ctx,
								PreferenceKeys.SELECTED_SPLIT_GO, ""));
				objSplit.put(
						"ss",
						Utils.getPreference(ctx,
								PreferenceKeys.SELECTED_SPLIT_SS, ""));
				objSearch.put("splits", objSplit);
			}
			objSearch.put("accessible", false);
			objJSON.put("search", objSearch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objJSON.toString();
	}

	@Override
	public void onDatePickedUp(String Date) {
		// The picker's date is reformatted from DEFAULT_DATE_FORMAT to PICKUP_DATE_FORMAT so
		// goToNext can parse the date and time together.
		edtDate.setText(DateTimeFormatter.formatDate(
				DateTimeFormatter.DEFAULT_DATE_FORMAT, Date,
				DateTimeFormatter.PICKUP_DATE_FORMAT));
	}

	@Override
	public void onTimePickedUp(String Time) {
		edtTime.setText(DateTimeFormatter.formatDate(
				DateTimeFormatter.PICKUP_TIME_FORMAT, Time,
				DateTimeFormatter.SHUTTLE_AVAILABLE_TIME_FORMAT));
	}

	@Override
	public void onServiceRespond(Bundle Response) {
		// A message other than "OK" is shown to the user as it is; "OK" with an empty body is
		// treated as server unavailable.
		if (Response.getString("Msg").equals("OK")) {
			if (Response.getString("Response").equals("")) {
				Utils.showToast(ctx,
						"Server is temporarily unavailable. Please try again later.");
			} else {
				switch (SERVICE_NUMBER) {
				case 0:
					try {
						JSONObject objResponse = new JSONObject(
								Response.getString("Response"));
						JSONArray arrAirlines = objResponse
								.getJSONArray("airlines");
						if (arrAirlines.length() > 0) {
							// One extra slot is kept for the placeholder, so 3 airlines give an
							// array of length 4 with names at indexes 1 to 3.
							arrAirline = new String[arrAirlines.length() + 1];
							arrAirline[0] = "Select Airline";
							for (int i = 0; i < arrAirlines.length(); i++) {
								JSONArray arrData = arrAirlines
										.getJSONArray(i);
								// Each airline entry is itself an array whose first element is
								// taken as the display name.
								arrAirline[i + 1] = arrData.getString(0);
							}
							ArrayAdapter<String> AirlineAdapter = new SpinnerAdapter(
									ctx, R.layout.spinner_item, arrAirline);
							AirlineAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spAirline.setAdapter(AirlineAdapter);
						} else {
							Utils.showToast(ctx,
									getString(R.string.NoAirlineAvailable));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
					}
					break;
				case 1:
					try {
						JSONObject objResponse = new JSONObject(
								Response.getString("Response"));

						// The search id is saved before the rates are inspected, so it is stored
						// even when there are no rates.
						Utils.setPreference(ctx, PreferenceKeys.SEARCH_ID,
								objResponse.getString("search_id"));

						JSONArray objData = objResponse
								.getJSONArray("rates_std");
						if (objData.length() > 0) {
							// Only the first rate whose "descr" equals SELECTED_DESC is recorded.
							// If none match, the times are left empty and SelectPickupTime
							// offers no time.
							Utils.setPreference(ctx, PreferenceKeys.SHUTTLE_TIMES, "[]");
							for (int i = 0; i < objData.length(); i++) {
								JSONObject objRate = objData.getJSONObject(i)
										.getJSONObject("rate");
								String Desc = objRate.getString("descr");
								if (Utils.getPreference(ctx,
										PreferenceKeys.SELECTED_DESC, "")
										.equals(Desc)) {
									// storing the required values in preference
									Utils.setPreference(
											ctx,
											PreferenceKeys.PICKUP_SELCTED_SHUTTLE_INDEX,
											String.valueOf(i));
									Utils.setPreference(
											ctx,
											PreferenceKeys.SHUTTLE_TIMES,
											objRate.getJSONArray("times")
													.toString().trim());
									break;
								}
							}
							// redirect to select pickup time screen
							startActivity(new Intent(ctx,
									SelectPickupTime.class));
						} else {
							Utils.showToast(ctx, "There are no shuttles available!");
						}
					} catch (Exception e) {
						// Parse errors, such as a missing key, end in the same unavailable toast
						// as an empty body.
						e.printStackTrace();
						Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
					}
					break;
				}
			}
		} else {
			Utils.showToast(ctx, Response.getString("Msg"));
		}
	}
}
