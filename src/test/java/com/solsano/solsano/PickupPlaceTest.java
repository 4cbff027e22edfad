/*
 * Drives the pickup-place screens under Robolectric, from choosing a service type and airport on
 * HomeActivity, through the zip, landmark and map searches, to SelectShuttleActivity. Each test
 * seeds preferences through the AppTest helpers, opens a screen, types and clicks, then checks the
 * toast, the stored preference values and the next screen opened. toAirport and lastKnownAt set up
 * the state the search and map tests start from: a chosen airport, and a GPS fix with
 * fine-location permission granted. KnownPlace replaces Geocoder.getFromLocation only in the test
 * that names it in @Config.
 */
package com.solsano.solsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.solsano.solsano.utils.PreferenceKeys;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Jobs 6, 8, 9, 10, 11 and 12: home, location type, zip, landmark, several matches, map. */
public class PickupPlaceTest extends AppTest {

	/**
	 * Stores the same airport value that homeStoresTheChosenAirport gets from spinner position 1,
	 * and service type "0", which the map test expects to label the button Set Pickup.
	 */
	static void toAirport() {
		pref(PreferenceKeys.SERVICE_TYPE, "0");
		pref(PreferenceKeys.AIRPORT_DETAILS, "1##Los Angeles International");
	}

	/** The device's last known GPS fix, which the map centres on. */
	static void lastKnownAt(double latitude, double longitude) {
		// Fine-location permission is granted on the application so the screen's location calls
		// are permitted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The simulated fix becomes the LocationManager shadow's last known location for the GPS
		// provider.
		shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void homeStoresTheChosenAirport() throws Exception {
		signIn();
		HomeActivity home = start(HomeActivity.class);
		Spinner airports = (Spinner) home.findViewById(R.id.spAirports);
		// Continue with no airport chosen yet is refused with selectAirportMessage.
		assertEquals(3, airports.getCount());
		click(home, R.id.btnContinue);
		assertEquals(str(R.string.selectAirportMessage), toast());
		((Spinner) home.findViewById(R.id.spServiceTypes)).setSelection(1);
		airports.setSelection(1);
		click(home, R.id.btnContinue);
		assertEquals("1", pref(PreferenceKeys.SERVICE_TYPE));
		assertEquals("1##Los Angeles International", pref(PreferenceKeys.AIRPORT_DETAILS));
		follow(home, LoactionSelectionActivity.class);
	}

	@Test
	public void editModeRestoresBothSpinners() throws Exception {
		signIn();
		pref(PreferenceKeys.SERVICE_TYPE, "1");
		pref(PreferenceKeys.AIRPORT_DETAILS, "2##San Francisco International");
		// With the AirportDetailEditMode extra, Home selects its spinners from the stored values:
		// service "1" gives position 1, and "2##San Francisco International" gives airport
		// position 2.
		HomeActivity home = start(HomeActivity.class, new Intent(ctx(), HomeActivity.class).putExtra("AirportDetailEditMode", true));
		assertEquals(1, ((Spinner) home.findViewById(R.id.spServiceTypes)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) home.findViewById(R.id.spAirports)).getSelectedItemPosition());

		SelectAirportActivity edit = start(SelectAirportActivity.class);
		assertEquals(3, ((Spinner) edit.findViewById(R.id.spAirports)).getCount());
	}

	@Test
	public void locationTypeChoosesTheSearch() throws Exception {
		// Each button stores its own SEARCH_TYPE and opens its search screen: residence "0",
		// landmark "1", map "2".
		LoactionSelectionActivity choose = start(LoactionSelectionActivity.class);
		click(choose, R.id.btnResidence);
		assertEquals("0", pref(PreferenceKeys.SEARCH_TYPE));
		follow(choose, ResidenceActivity.class);
		click(choose, R.id.btnLandmark);
		assertEquals("1", pref(PreferenceKeys.SEARCH_TYPE));
		follow(choose, LandmarkActivity.class);
		click(choose, R.id.btnMap);
		assertEquals("2", pref(PreferenceKeys.SEARCH_TYPE));
		// For the map, only the started Intent's component is checked; no MapActivity is created
		// here.
		assertEquals(MapActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void zipSearchFindsOneOrSeveralPlaces() throws Exception {
		signIn();
		toAirport();
		pref(PreferenceKeys.SEARCH_TYPE, "0");
		ResidenceActivity zip = start(ResidenceActivity.class);
		// An empty zip gives ZipEmptyMsg, and the unknown 99999 gives ZipLocNotFound. 90045, with
		// one place, stores that place as LOCATION and goes straight to SelectShuttleActivity.
		click(zip, R.id.btnSubmit);
		assertEquals(str(R.string.ZipEmptyMsg), toast());
		type(zip, R.id.edtZip, "99999");
		click(zip, R.id.btnSubmit);
		assertEquals(str(R.string.ZipLocNotFound), toast());
		type(zip, R.id.edtZip, "90045");
		click(zip, R.id.btnSubmit);
		assertEquals("Los Angeles, CA, 90045", pref(PreferenceKeys.LOCATION));
		follow(zip, SelectShuttleActivity.class);

		// 90210 has two places, so MultipleOptionsActivity opens instead; tapping row 0 stores
		// that row's place before moving on.
		type(zip, R.id.edtZip, "90210");
		click(zip, R.id.btnSubmit);
		MultipleOptionsActivity several = follow(zip, MultipleOptionsActivity.class);
		ListView list = (ListView) several.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("Beverly Hills, CA, 90210", pref(PreferenceKeys.LOCATION));
		follow(several, SelectShuttleActivity.class);
	}

	@Test
	public void landmarkSearchFindsOneSeveralOrNone() throws Exception {
		signIn();
		toAirport();
		pref(PreferenceKeys.SEARCH_TYPE, "1");
		LandmarkActivity landmark = start(LandmarkActivity.class);
		// The first submit has no city and gets ALl_Fields_Empty. Once the city is typed,
		// lower-case "griffith" matches one landmark, which stores its name and its id "11".
		type(landmark, R.id.edtLandmark, "griffith");
		click(landmark, R.id.btnSubmit);
		assertEquals(str(R.string.ALl_Fields_Empty), toast());
		type(landmark, R.id.edtCity, "Los Angeles");
		click(landmark, R.id.btnSubmit);
		assertEquals("Griffith Observatory", pref(PreferenceKeys.LOCATION));
		assertEquals("11", pref(PreferenceKeys.LANDMARK_ID));
		follow(landmark, SelectShuttleActivity.class);

		// The city typed above is not retyped. "zzz" matches nothing and gets the same
		// ZipLocNotFound message as the zip search.
		type(landmark, R.id.edtLandmark, "zzz");
		click(landmark, R.id.btnSubmit);
		assertEquals(str(R.string.ZipLocNotFound), toast());

		// Upper-case "UNION" still matches two landmarks, so matching is expected to ignore case.
		type(landmark, R.id.edtLandmark, "UNION");
		click(landmark, R.id.btnSubmit);
		MultipleOptionsActivity several = follow(landmark, MultipleOptionsActivity.class);
		ListView list = (ListView) several.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		// The two rows may come in either order, so the Union Bank row is found by its text.
		int bank = list.getItemAtPosition(0).toString().startsWith("Union Bank") ? 0 : 1;
		// The row view is built through the adapter to read its title and address, and then that
		// same view is clicked.
		android.view.View row = list.getAdapter().getView(bank, null, list);
		assertEquals("Union Bank Plaza", text(row, R.id.txtTitle));
		assertEquals("445 S Figueroa St", text(row, R.id.txtAddress));
		list.performItemClick(row, bank, 0);
		assertEquals("Union Bank Plaza", pref(PreferenceKeys.LOCATION));
		assertEquals("13", pref(PreferenceKeys.LANDMARK_ID));
		follow(several, SelectShuttleActivity.class);
	}

	@Test
	public void mapFillsTheAddressUnderTheCamera() throws Exception {
		signIn();
		toAirport();
		pref(PreferenceKeys.SEARCH_TYPE, "2");
		// The fix is placed before MapActivity is built, so it already exists when setup() creates
		// the screen.
		lastKnownAt(33.9420, -118.4080);

		// A controller is kept, rather than using start, so the same instance can be paused,
		// stopped and destroyed at the end.
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
		settle();
		MapActivity map = screen.get();
		assertEquals("Set Pickup", text(map, R.id.btnSend));
		// The address field holds the comma-joined address for the fix, and Send stores that text
		// unchanged as LOCATION.
		assertEquals("1 World Way, Los Angeles, CA 90045", text(map, R.id.edtCurrLoc));
		click(map, R.id.btnSend);
		assertEquals("1 World Way, Los Angeles, CA 90045", pref(PreferenceKeys.LOCATION));
		follow(map, SelectShuttleActivity.class);

		// The screen is expected to refuse this exact text with MapLocNotFound.
		type(map, R.id.edtCurrLoc, "No location found..!");
		click(map, R.id.btnSend);
		assertEquals(str(R.string.MapLocNotFound), toast());
		// Once the activity is destroyed, its mLocationClient must report not connected.
		screen.pause().stop().destroy();
		assertFalse(map.mLocationClient.isConnected());
	}

	/** A Geocoder that knows the place under the camera. */
	@Implements(Geocoder.class)
	public static class KnownPlace {
		/**
		 * Ignores latitude, longitude and max and always returns one English Address of two lines,
		 * so any fix resolves to the same place.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.ENGLISH);
			address.setAddressLine(0, "1 World Way");
			address.setAddressLine(1, "Los Angeles, CA 90045");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = KnownPlace.class)
	public void mapPrefersTheGeocodersAddress() throws Exception {
		// SERVICE_TYPE "1" makes the button read Set Drop Off. Any fix works here because
		// KnownPlace ignores the coordinates.
		pref(PreferenceKeys.SERVICE_TYPE, "1");
		lastKnownAt(0, 0);
		MapActivity map = start(MapActivity.class);
		assertEquals("Set Drop Off", text(map, R.id.btnSend));
		// With the Geocoder answering, the two address lines are joined by a newline, not by the
		// comma used in the other map test.
		assertEquals("1 World Way\nLos Angeles, CA 90045", text(map, R.id.edtCurrLoc));
	}
}
