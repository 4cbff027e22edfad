package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsano.solsano.adapters.MultipleOptionsAdapter;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

/**
 * Lists several location matches and saves the tapped one as the pickup location, then opens
 * SelectShuttleActivity. It needs the extras "IsLandmark" and "arrLocations". Landmark mode also
 * needs "arrLocationsWithID".
 */
public class MultipleOptionsActivity extends Activity {

	ListView list;
	MultipleOptionsAdapter adapter;
	TextView txtTitle;
	Context ctx;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiplr_options_list);
		ctx = this;
		initViews();
	}

	private void initViews() {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		list = (ListView) findViewById(R.id.list);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		if (getIntent().getExtras().getBoolean("IsLandmark") == true) {
			txtTitle.setText(getString(R.string.LandmarkTitle));

			setListAdapterForLandmark(getIntent().getExtras().getStringArray(
					"arrLocations"), getIntent().getExtras()
					.getStringArray("arrLocationsWithID"));
		} else {
			txtTitle.setText(getString(R.string.ResidenceTitle));

			setListAdapterForZip(getIntent().getExtras().getStringArray(
					"arrLocations"));
		}
	}

	private void setListAdapterForZip(final String[] arrLocations) {
		adapter = new MultipleOptionsAdapter(this,
				R.layout.multiple_options_list_item, arrLocations);
		list.setAdapter(adapter);

		// storing the data in preference on item click
		// in case of residence.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ResidenceActivity's labels already end with the zip, so the label is stored
				// as it is.
				Utils.setPreference(
						ctx,
						PreferenceKeys.LOCATION,
						arrLocations[position]);
				startActivity(new Intent(ctx, SelectShuttleActivity.class));
			}
		});
	}

	private void setListAdapterForLandmark(final String[] arrLocations,
			final String[] arrLocationsWithID) {
		// The list shows the ID-carrying strings, but the click stores the plain name at the same
		// position. Both arrays must therefore be index-aligned.
		adapter = new MultipleOptionsAdapter(this,
				R.layout.multiple_options_list_item, arrLocationsWithID);
		list.setAdapter(adapter);

		// storing the data in preference on item click
		// in case of landmark.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Utils.setPreference(ctx, PreferenceKeys.LOCATION,
						arrLocations[position]);
				// The landmark ID is the part after the first "##", e.g. "Name##42" gives "42". An
				// entry without "##" throws ArrayIndexOutOfBoundsException.
				Utils.setPreference(ctx, PreferenceKeys.LANDMARK_ID,
						arrLocationsWithID[position].split("##")[1]);
				startActivity(new Intent(ctx, SelectShuttleActivity.class));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button closes this screen and returns to the one that started it.
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
}
