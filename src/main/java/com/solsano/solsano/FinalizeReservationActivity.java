/*
 * Shows a read-only summary of the trip choices saved in preferences and moves on to
 * SelectPaymentMode when submit is pressed. initViews binds the views and fills them in one pass;
 * fare, service fee and total cost are shown exactly as stored, with no arithmetic here. The home
 * button just finishes this screen.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

public class FinalizeReservationActivity extends Activity implements
		View.OnClickListener {

	Context ctx;
	TextView txtPickupLoc, txtCompany, txtPassenger, txtAirport,
			txtServiceType, txtFare, txtServiceFee, txtTotalCost, txtPickDrop;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalise_reservation);
		ctx = this;
		initViews();

	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		txtPickupLoc = (TextView) findViewById(R.id.txtPickupLoc);
		txtCompany = (TextView) findViewById(R.id.txtCompany);
		txtFare = (TextView) findViewById(R.id.txtFare);
		txtAirport = (TextView) findViewById(R.id.txtAirport);
		txtServiceType = (TextView) findViewById(R.id.txtServiceType);
		txtPassenger = (TextView) findViewById(R.id.txtPassenger);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		txtPickDrop = (TextView) findViewById(R.id.txtPickDrop);
		txtServiceFee = (TextView) findViewById(R.id.txtServiceFee);
		txtTotalCost = (TextView) findViewById(R.id.txtTotalCost);

		// Service type 1 swaps the label to the drop-off text; other values keep the layout's
		// label.
		if (Integer.parseInt(Utils.getPreference(ctx,
				PreferenceKeys.SERVICE_TYPE, "0")) == 1) {
			txtPickDrop.setText(getString(R.string.StringDropLoc));
		}
		
		// For example "2 Adults, 1 Children" is shown as "2 ADULTS, 1 CHILDREN".
		txtPassenger.setText(Utils
				.getPreference(ctx, PreferenceKeys.PASSENGERS, "").toUpperCase());
		txtCompany.setText(Utils
				.getPreference(ctx, PreferenceKeys.COMPANY, ""));
		txtServiceType.setText(Utils.getPreference(ctx,
				PreferenceKeys.SHUTTLE_SERVICE_TYPE, ""));
		txtPickupLoc.setText(Utils.getPreference(ctx, PreferenceKeys.LOCATION,
				""));
		// The part after the first ## is displayed; a stored value without ## makes index 1 throw.
		txtAirport
				.setText(Utils.getPreference(ctx,
						PreferenceKeys.AIRPORT_DETAILS, "").split("##")[1]);
		txtServiceFee.setText(Utils.getPreference(ctx,
				PreferenceKeys.SERVICE_FEE, ""));
		txtFare.setText(Utils.getPreference(ctx, PreferenceKeys.FARE, ""));
		txtTotalCost.setText(Utils.getPreference(ctx,
				PreferenceKeys.TOTAL_FARE, ""));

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

			// Nothing is saved here first, and this screen is not finished, so back from
			// SelectPaymentMode returns to it.
			startActivity(new Intent(ctx, SelectPaymentMode.class));

			break;

		default:
			break;

		}
	}
}
