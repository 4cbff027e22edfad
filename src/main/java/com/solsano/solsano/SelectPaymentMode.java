/*
 * Offers two payment routes through a RadioGroup. Submit opens DirectPayment when rdDirectBill is
 * checked and MakePaymentActivity otherwise, and the action bar home button closes the screen.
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
import android.widget.RadioGroup;

/**
 * Lets the user pay by credit card (MakePaymentActivity) or by direct bill (DirectPayment).
 */
public class SelectPaymentMode extends Activity implements View.OnClickListener {

	Context ctx;
	RadioGroup radioGroup;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_payment_mode);
		ctx = this;
		initViews();
	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// Any other state, including no button checked (id -1), goes to card payment.
			if (radioGroup.getCheckedRadioButtonId() == R.id.rdDirectBill)
				startActivity(new Intent(ctx, DirectPayment.class));
			else
				startActivity(new Intent(ctx, MakePaymentActivity.class));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; the home button comes from setHomeButtonEnabled in initViews.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Finishing returns to whatever screen started this one.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
