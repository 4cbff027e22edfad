/*
 * Lets the user choose how to give the trip location: by residence, by landmark or on a map. Each
 * button stores a search-type code in preferences and then opens the matching screen; this
 * activity is not finished, so back returns here.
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

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

public class LoactionSelectionActivity extends Activity implements
		View.OnClickListener {

	Button btnResidency, btnLandmark, btnMap;
	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_location_activity);
		ctx = this;
		initViews();
	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		btnResidency = (Button) findViewById(R.id.btnResidence);
		btnLandmark = (Button) findViewById(R.id.btnLandmark);
		btnMap = (Button) findViewById(R.id.btnMap);
		btnResidency.setOnClickListener(this);
		btnLandmark.setOnClickListener(this);
		btnMap.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnResidence:
			// Codes are "0" for residence, "1" for landmark and "2" for map, each written before
			// its screen starts.
			Utils.setPreference(ctx, PreferenceKeys.SEARCH_TYPE, "0");
			startActivity(new Intent(ctx, ResidenceActivity.class));
			break;
		case R.id.btnLandmark:
			Utils.setPreference(ctx, PreferenceKeys.SEARCH_TYPE, "1");
			startActivity(new Intent(ctx, LandmarkActivity.class));
			break;
		case R.id.btnMap:
			Utils.setPreference(ctx, PreferenceKeys.SEARCH_TYPE, "2");
			startActivity(new Intent(ctx, MapActivity.class));
			break;

		default:
			break;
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
			// Home only closes this screen, returning to whichever activity opened it.
			finish();
			break;

		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

}
