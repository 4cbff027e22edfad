/*
 * Sets up a navigation drawer whose only acted-on item is Logout, and puts SelectAirportFragment
 * into R.id.content_frame on first creation. ActionBarDrawerToggle ties the action bar's home
 * button to the drawer. It has to be synced after state restore and told of configuration changes,
 * which onPostCreate and onConfigurationChanged do.
 */
package com.solsano.solsano;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsano.solsano.adapters.drawerAdapter;
import com.solsano.solsano.fragments.SelectAirportFragment;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

/**
 * Hosts SelectAirportFragment in R.id.content_frame beside the drawer. With the extra
 * AirportDetailEditMode the fragment gets the extras as arguments and restores its spinners.
 */
public class HomeActivity extends FragmentActivity {

	Context ctx;
	DrawerLayout drawerLayout;
	ListView drawerList;
	ActionBarDrawerToggle drawerToggle;
	String[] drawerItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_drawer);
		ctx = this;
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerItems = getResources().getStringArray(R.array.drawer_items);
		drawerList.setAdapter(new drawerAdapter(ctx, R.layout.drawer_row_item, R.id.txtItem, drawerItems));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawer(drawerList);
				// Items are matched by their label text, so any other entry only closes the
				// drawer. Logout clears REMEMBER_ME, opens Login and finishes this screen so that
				// Back does not return here.
				if (drawerItems[position].equals("Logout")) {
					Utils.setPreferenceBoolean(ctx, PreferenceKeys.REMEMBER_ME, false);
					startActivity(new Intent(ctx, Login.class));
					finish();
				}
			}
		});
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		Fragment fragment = new SelectAirportFragment();
		// Without the edit flag, the fragment gets no arguments at all.
		if (getIntent().getBooleanExtra("AirportDetailEditMode", false))
			fragment.setArguments(getIntent().getExtras());
		// After re-creation, the fragment manager has already restored the previous fragment with
		// its state, so the new one built above is not added.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore, so the drawer indicator matches whether the restored drawer is
		// open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home taps to open or close the drawer; other items fall through to
		// the default handling.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}
}
