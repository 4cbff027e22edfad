/*
 * Looks up locations for a zip code and moves the booking on to the next screen. Submit saves the
 * trimmed zip, sends it with the stored session id to the location search service, and hides the
 * keyboard. onServiceRespond turns each returned location into a "city, state, zip" string. A
 * single location is saved and opens SelectShuttleActivity, several are handed to
 * MultipleOptionsActivity for the user to choose from, and none gives a not-found message.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResidenceActivity extends Activity implements View.OnClickListener,
		InterfaceServiceCalls {

	Button btnSubmit;
	EditText edtZip;

	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.residence_activity);
		ctx = this;
		initViews();
	}

	/**
	 * Initialized views
	 */
	private void initViews() {
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		edtZip = (EditText) findViewById(R.id.edtZip);

		btnSubmit.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// The event still goes on to the superclass after finish.
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnSubmit:

			// Check blank field
			if (!edtZip.getText().toString().trim().equals("")) {

				// Searching for locations for entered zip code.
				try {
					// The zip is stored before the request, so it is kept even if the search
					// fails. A blank field never gets here and shows ZipEmptyMsg instead.
					Utils.setPreference(ctx, PreferenceKeys.ZIP_CODE, edtZip
							.getText().toString().trim());
					JSONObject obj = new JSONObject();
					// If no session id was stored, an empty string is sent.
					obj.put("session_id", Utils.getPreference(ctx,
							PreferenceKeys.SESSION_ID, ""));
					obj.put("zip", edtZip.getText().toString().trim());

					ServiceCallAsynctask asyntask = new ServiceCallAsynctask(
							ctx,
							(InterfaceServiceCalls) ctx,
							getString(R.string.ServiceDomain)
									+ getString(R.string.Location_search_URL),
							obj.toString(), "", "Please wait...", 0);
					asyntask.execute(1);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtZip.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Utils.showToast(ctx, getString(R.string.ZipEmptyMsg));
			}
			break;

		}
	}

	@Override
	public void onServiceRespond(Bundle Response) {
		if (!Response.getString("Msg").equals("OK")) {
			// Error message received
			Utils.showToast(ctx, Response.getString("Msg"));
		} else {
			// An OK status with an empty body is treated as a server failure. So is a reply with
			// no locations array, because getJSONArray then throws and the catch shows the same
			// message.
			if(Response.getString("Response").equals("")){
				// Error message received
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			} else{
			try {
				// Getting locations for requested zip code
				JSONObject objResponse = new JSONObject(
						Response.getString("Response"));
				JSONArray arrLocations = objResponse
						.getJSONArray("locations");
				if (arrLocations.length() > 0) {
					String[] arrLocations1 = new String[arrLocations.length()];
					for (int i = 0; i < arrLocations.length(); i++) {
						JSONObject data = arrLocations.getJSONObject(i);
						// For an element with city Austin and state TX and the zip 78701, this
						// gives "Austin, TX, 78701". The zip is read from the field when the reply
						// arrives.
						arrLocations1[i] = data.getString("city") + ", "
								+ data.getString("state") + ", "
								+ edtZip.getText().toString().trim();

					}

					// If multiple location found for entered zip code,
					// then we will show these locations on popup
					// window
					if (arrLocations1.length > 1) {
						showAlertList(arrLocations1);

					} else {
						// With exactly one match no choice is offered, and that string becomes
						// LOCATION directly.
						Utils.setPreference(ctx, PreferenceKeys.LOCATION,
								arrLocations1[0]);
						startActivity(new Intent(ctx, SelectShuttleActivity.class));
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
	}

	/**
	 * Launching locations which found for entered zip code in a new window.
	 * 
	 * @param arrLocations
	 */
	private void showAlertList(String[] arrLocations) {
		Intent intent = new Intent(ctx, MultipleOptionsActivity.class);
		intent.putExtra("arrLocations", arrLocations);
		intent.putExtra("zip", edtZip.getText().toString().trim());
		// The receiving activity has to read the extras by the keys arrLocations, zip and
		// IsLandmark.
		intent.putExtra("IsLandmark", false);
		startActivity(intent);
	}
	
}
