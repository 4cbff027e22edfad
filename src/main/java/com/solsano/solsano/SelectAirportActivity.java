/*
 * Shows the airport selection screen: it styles the action bar like the other screens and places a
 * SelectAirportFragment in the content_frame container.
 */
package com.solsano.solsano;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.solsano.solsano.fragments.SelectAirportFragment;

public class SelectAirportActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_activity_for_edit);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		
		// A new fragment is built on every onCreate, but it is committed only on the first one.
		Fragment fragment = new SelectAirportFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Only on the first onCreate: after recreation the manager restores the fragment itself.
		if (savedInstanceState == null)
			fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
	
}
