/*
 * Looks up a landmark by name, city and state near the chosen airport and routes the user on from
 * the server's matches. onClick posts a JSON query through ServiceCallAsynctask with this activity
 * as listener, and onServiceRespond turns the reply into two parallel arrays: display names and
 * name##id##street strings. Several matches go to MultipleOptionsActivity for a choice, a single
 * match is saved to preferences before SelectShuttleActivity opens, and an empty reply shows a
 * not-found message.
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
import android.widget.Spinner;

import com.solsano.solsano.adapters.SpinnerAdapter;
import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.Iterator;

import org.json.JSONObject;

public class LandmarkActivity extends Activity implements View.OnClickListener,
		InterfaceServiceCalls {

	Context ctx;
	EditText edtLandmark, edtCity;
	Button btnSubmit;
	Spinner spState;
	/**
	 * Spinner labels: the part of each States resource entry before its first ##.
	 */
	String[] arrStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landmark_activity);
		ctx = this;
		initViews();
	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		edtLandmark = (EditText) findViewById(R.id.edtLandmark);
		edtCity = (EditText) findViewById(R.id.edtCity);
		spState = (Spinner) findViewById(R.id.spState);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		// Each entry is split on ## and only the first piece is kept, so the spinner shows, and
		// the request later sends, that piece alone.
		arrStates = new String[getResources().getStringArray(R.array.States).length];
		for (int i = 0; i < getResources().getStringArray(R.array.States).length; i++) {
			arrStates[i] = getResources().getStringArray(R.array.States)[i]
					.split("##")[0];
		}

		ArrayAdapter<String> adapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item, arrStates);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spState.setAdapter(adapter);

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

		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// City and landmark must both be non-blank; the state always has a spinner selection.
			if (!edtCity.getText().toString().trim().equals("")
					&& !edtLandmark.getText().toString().trim().equals("")) {

				try {
					JSONObject obj = new JSONObject();
					obj.put("session_id",
							Utils.getPreference(ctx, PreferenceKeys.SESSION_ID,
									""));
					// The piece before the first ## of AIRPORT_DETAILS is the airport id; the
					// piece after it is what other screens display.
					obj.put("airport_id", Utils.getPreference(ctx,
							PreferenceKeys.AIRPORT_DETAILS, "").split("##")[0]);
					obj.put("landmark_name", edtLandmark.getText().toString()
							.trim());
					obj.put("city", edtCity.getText().toString().trim());
					// The selected spinner text, already stripped of its ## suffix when the array
					// was built.
					obj.put("state", spState.getSelectedItem().toString()
							.trim());

					new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx,
							getString(R.string.ServiceDomain)
									+ getString(R.string.Landmark_search_URL),
							obj.toString(), "", "Please wait...", 0)
							.execute(1);
				} catch (Exception e) {
					// If building the body fails, no request is sent and only the trace is
					// printed.
					e.printStackTrace();
				}

			} else {
				Utils.showToast(ctx, getString(R.string.ALl_Fields_Empty));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onServiceRespond(Bundle Response) {
		if (!Response.getString("Msg").equals("OK")) {
			Utils.showToast(ctx, Response.getString("Msg"));
		} else if (Response.getString("Response").equals("")) {
			Utils.showToast(
					ctx,
					"Server is temporarily unavailable. Please try again later.");
		} else {

			try {

				JSONObject obj = new JSONObject(
						Response.getString("Response"));
				// Each top-level key maps to one match; the key names are never used, only their
				// values.
				if (obj.length() > 0) {
					Iterator<String> iterator = obj.keys();

					String[] arrLocations = new String[obj.length()];
					String[] arrLocationsWithID = new String[obj.length()];

					int i = 0;
					while (iterator.hasNext()) {

						JSONObject data = obj.getJSONObject(iterator.next());

						arrLocations[i] = data.getString("name");

						JSONObject addressObj = data.getJSONObject("address");

						// For example name "City Hall", id "42" and street "50 Main St" give "City
						// Hall##42##50 Main St".
						arrLocationsWithID[i] = data.getString("name") + "##"
								+ data.getString("id") + "##"
								+ addressObj.getString("street_address");

						i++;
					}
					// The object is non-empty here, so this chooses between several matches and
					// exactly one.
					if (arrLocations.length > 1) {
						showAlertList(arrLocations, arrLocationsWithID);
					} else {
						Utils.setPreference(ctx, PreferenceKeys.LOCATION,
								arrLocations[0]);
						// Index 1 of the joined string is the landmark id, "42" in the example
						// above.
						Utils.setPreference(ctx,
								PreferenceKeys.LANDMARK_ID,
								arrLocationsWithID[0].split("##")[1]);

						startActivity(new Intent(ctx,
								SelectShuttleActivity.class));
					}
				} else {
					Utils.showToast(ctx, getString(R.string.ZipLocNotFound));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			}
		}

	}

	/**
	 * Both arrays are passed in the same order, so an index chosen from the names also picks its
	 * id string; IsLandmark is set to true for MultipleOptionsActivity.
	 */
	private void showAlertList(String[] arrLocations,
			String[] arrLocationsWithID) {

		Intent intent = new Intent(ctx, MultipleOptionsActivity.class);
		intent.putExtra("arrLocations", arrLocations);
		intent.putExtra("arrLocationsWithID", arrLocationsWithID);
		intent.putExtra("IsLandmark", true);
		startActivity(intent);
	}

}
