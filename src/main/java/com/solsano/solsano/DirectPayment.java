/*
 * Collects a direct-bill account number and posts it, with the trip details saved in preferences
 * by earlier screens, as a JSON reservation request. onClick checks the field, builds the body
 * with CreateJSON and starts ServiceCallAsynctask, which reports back through onServiceRespond
 * because this activity is passed as its InterfaceServiceCalls listener. onServiceRespond saves
 * the returned reservation id and dispatch phone before opening ConfirmationActivity, which
 * displays them.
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

import org.json.JSONObject;

/**
 * Sends the reservation billed to a direct account number. ConfirmationActivity opens only when
 * the server's reply holds the reservation.
 */
public class DirectPayment extends Activity implements View.OnClickListener,
		InterfaceServiceCalls {

	Button btnSubmit;
	EditText edtAccountNum;
	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_payment);
		ctx = this;

		initViews();
	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		edtAccountNum = (EditText) findViewById(R.id.edtAccNum);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnSubmit:

			// A blank or spaces-only account number sends nothing and only shows a toast.
			if (!edtAccountNum.getText().toString().trim().equals("")) {

				String json = CreateJSON();
				// The cast works because this activity implements InterfaceServiceCalls; the
				// address is the service domain string joined with the reservation path.
				new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx,
						getString(R.string.ServiceDomain)
								+ getString(R.string.reservation_url), json,
						"", "Please wait...", 0).execute(1);

				// The keyboard is hidden once the request has started.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtAccountNum.getWindowToken(), 0);

			} else {
				Utils.showToast(ctx, getString(R.string.AccountNumMessage));
			}

			break;

		default:
			break;

		}

	}

	/**
	 * The top level carries session, account, payment type and search id, and the trip details sit
	 * nested under "reservation". If any put or parse throws, the trace is printed and the object
	 * is returned as built so far, so "reservation" is present only when every field before it was
	 * added.
	 */
	private String CreateJSON() {
		JSONObject objMain = new JSONObject();
		JSONObject objReservation;
		try {

			objMain.put("session_id",
					Utils.getPreference(ctx, PreferenceKeys.SESSION_ID, ""));
			objMain.put("direct_bill_account", edtAccountNum.getText()
					.toString().trim());
			objMain.put("payment_type", "D");
			objMain.put("search_id",
					Utils.getPreference(ctx, PreferenceKeys.SEARCH_ID, ""));

			objReservation = new JSONObject();

			objReservation.put("airline", Utils.getPreference(ctx,
					PreferenceKeys.AIRLINE, ""));
			objReservation.put("cross_street", Utils.getPreference(ctx,
					PreferenceKeys.CROSS_ADDRESS, ""));
			objReservation.put("flight_number", Utils.getPreference(ctx,
					PreferenceKeys.FLIGHT_NUM, ""));
			objReservation.put("luggage", Utils.getPreference(ctx, PreferenceKeys.LUGGAGE, ""));
			// Sent as a number; an empty or non-numeric stored index throws here, which skips the
			// rest of the reservation block.
			objReservation.put("rate_index", Integer.parseInt(Utils
					.getPreference(ctx,
							PreferenceKeys.PICKUP_SELCTED_SHUTTLE_INDEX, "")));
			objReservation.put("rate_type", "Standard");
			objReservation.put("street_address", Utils.getPreference(ctx,
					PreferenceKeys.STREET_ADDRESS, ""));
			objReservation.put("time_window", Utils.getPreference(ctx,
					PreferenceKeys.PICKUP_TIME_AVAILABLE, ""));

			objReservation.put("phone",
					Utils.getPreference(ctx, PreferenceKeys.PHONE, ""));
			objReservation.put("pass_name_f",
					Utils.getPreference(ctx, PreferenceKeys.F_NAME, ""));
			objReservation.put("pass_name_l",
					Utils.getPreference(ctx, PreferenceKeys.L_NAME, ""));
			objReservation.put("email",
					Utils.getPreference(ctx, PreferenceKeys.EMAIL, ""));
			objMain.put("reservation", objReservation);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return objMain.toString();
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
	public void onServiceRespond(Bundle Response) {
		// Msg must be exactly "OK"; any other value is itself shown to the user.
		if (!Response.getString("Msg").equals("OK")) {
			Utils.showToast(ctx, Response.getString("Msg"));
		} else if (Response.getString("Response").equals("")) {
			Utils.showToast(
					ctx,
					"Server is temporarily unavailable. Please try again later.");
		} else {

			try {
				// Read as MakePaymentActivity does: the reservation's id and dispatch phone are
				// stored for ConfirmationActivity, and an error_message is shown instead.
				JSONObject response = new JSONObject(Response.getString("Response"));
				// An error reply such as ["Invalid account"] loses its brackets and quotes and is
				// shown as Invalid account.
				if (!response.has("error_message")) {
					// Only the first reservation in the array is read; a missing key throws
					// JSONException and ends in the generic toast below.
					JSONObject dataReservation = response.getJSONArray("reservations").getJSONObject(0).getJSONObject("reservation");
					Utils.setPreference(ctx, PreferenceKeys.DISPATCHED_PH_NUMBER, dataReservation.getString("phone"));
					Utils.setPreference(ctx, PreferenceKeys.RESERVATION_ID, dataReservation.getString("id"));
					startActivity(new Intent(ctx, ConfirmationActivity.class));
				} else
					Utils.showToast(ctx, response.getString("error_message").replace("\"]", "").replace("[\"", ""));
			} catch (Exception e) {
				e.printStackTrace();
				// Covers unparsable replies as well as missing fields.
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			}
		}
	}
}
