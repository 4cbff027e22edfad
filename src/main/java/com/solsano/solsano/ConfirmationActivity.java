/*
 * Fills the reservation confirmation screen from values saved in preferences, all read once when
 * the activity is created. initViews sets up the action bar, binds each TextView and formats a few
 * values: the airport text taken from after the ## separator, the passenger count as adults plus
 * children, and a shuttle line built from the service type and the shuttle's passenger count. The
 * home button returns to HomeActivity with the screens above it cleared, then finishes this one.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

/**
 * Shows the finished reservation using only values saved in preferences by earlier screens.
 * MakePaymentActivity and DirectPayment open it once the server has made the reservation.
 */
public class ConfirmationActivity extends Activity {

	/**
	 * Set to this activity in onCreate before initViews, which reads every preference through it.
	 */
	Context ctx;
	TextView txtEmailToID, txtFare, txtTotalCost, txtServiceCost,
			txtDispatchPh, txtAirport, txtSuperShuttle, txtReservationID,
			txtLocation, txtSchedule, txtPassengers, txtPickDrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation);
		ctx = this;
		initViews();
	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		txtEmailToID = (TextView) findViewById(R.id.txtEmail);
		txtFare = (TextView) findViewById(R.id.txtFare);
		txtTotalCost = (TextView) findViewById(R.id.txtTotalCost);
		txtServiceCost = (TextView) findViewById(R.id.txtServiceFee);
		txtDispatchPh = (TextView) findViewById(R.id.txtShuttleDisatchPh);
		txtAirport = (TextView) findViewById(R.id.txtAirport);
		txtSuperShuttle = (TextView) findViewById(R.id.txtSupershuttle);
		txtReservationID = (TextView) findViewById(R.id.txtReservationID);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtSchedule = (TextView) findViewById(R.id.txtSchedule);
		txtPassengers = (TextView) findViewById(R.id.txtPassenger);
		txtPickDrop = (TextView) findViewById(R.id.txtPickDrop);

		txtEmailToID.setText(Utils.getPreference(ctx, PreferenceKeys.EMAIL, ""));
		// Only the piece after the first ## is shown (AIRPORT_DETAILS keeps the airport id before
		// it); a stored value without ## makes the index-1 lookup throw.
		txtAirport.setText(Utils.getPreference(ctx,
				PreferenceKeys.AIRPORT_DETAILS, "").split("##")[1]);

		// For example "2 Adults, 1 Children" becomes "2 , 1 " and splits into "2 " and " 1 ".
		String[] NumberOFPassengers = Utils.getPreference(ctx, PreferenceKeys.PASSENGERS, "")
									.replace("Adults", "")
									.replace("Children", "")
									.split(",");

		// Trimmed and added, giving 3 in that example; the stored text must hold two
		// comma-separated integers once the words are removed, or parsing throws.
		int numbr = Integer.parseInt(NumberOFPassengers[0].trim())
				+ Integer.parseInt(NumberOFPassengers[1].trim());

		txtPassengers.setText(String.valueOf(numbr));
		txtServiceCost.setText(Utils.getPreference(ctx,
				PreferenceKeys.SERVICE_FEE, ""));
		txtFare.setText(Utils.getPreference(ctx, PreferenceKeys.FARE, ""));
		txtTotalCost.setText(Utils.getPreference(ctx,
				PreferenceKeys.TOTAL_FARE, ""));
		// Service type 1 switches the label to the drop-off text; any other number, including the
		// default "0", keeps the layout's label.
		if (Integer.parseInt(Utils.getPreference(ctx,
				PreferenceKeys.SERVICE_TYPE, "0")) == 1) {
			txtPickDrop.setText(getString(R.string.StringDropLoc));
		}
		txtLocation.setText(Utils.getPreference(ctx, PreferenceKeys.LOCATION,
				""));
		txtSchedule.setText(Utils.getPreference(ctx,
				PreferenceKeys.PICKUP_SELCTED_SHUTTLE_TIME, ""));
		txtReservationID.setText(Utils.getPreference(ctx,
				PreferenceKeys.RESERVATION_ID, ""));
		txtDispatchPh.setText(Utils.getPreference(ctx,
				PreferenceKeys.DISPATCHED_PH_NUMBER, ""));
		// Two lines: the service type, then for example "1 - 4 Passengers" when SHUTTLE_PASSENGER
		// is "4".
		txtSuperShuttle.setText(Utils.getPreference(ctx,
				PreferenceKeys.SHUTTLE_SERVICE_TYPE, "")
				+ "\n"
				+ "1 - "
				+ Utils.getPreference(ctx, PreferenceKeys.SHUTTLE_PASSENGER,
						"") + " Passengers");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// With CLEAR_TOP, a HomeActivity already in this task is brought forward and
			// everything above it is closed, so the booking screens are not left on the stack.
			Intent i = new Intent(ctx,HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;

		default:
			break;

		}
		// The superclass result is returned even after home was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back is disabled here; the home button leads back to HomeActivity.
	}

}
