/*
 * Drives the booking screens end to end against the server started by AppTest. shuttlesFor writes
 * the preferences the earlier screens would leave behind and opens the shuttle list. book,
 * fillFlight and bookToPayment chain the later screens, each step clicking Submit and following
 * the started activity. The tests assert on toasts, on the preferences each screen writes, and on
 * whether a next screen was started.
 */
package com.solsano.solsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13 to 20: shuttles, flight details, pickup time, finalize, payment, confirmation. */
public class BookingTest extends AppTest {

	/** Signs in and picks LAX and a zip, as Home, location type and zip search store them. */
	static SelectShuttleActivity shuttlesFor(String zip) throws Exception {
		signIn();
		// "0" is the direction where the pickup is the address and the drop is the airport, as the
		// pickup and drop labels in wholeBookingByCard show; "1" reverses them.
		pref(PreferenceKeys.SERVICE_TYPE, "0");
		// Stored as id##name; the screens show only the part after "##".
		pref(PreferenceKeys.AIRPORT_DETAILS, "1##Los Angeles International");
		pref(PreferenceKeys.SEARCH_TYPE, "0");
		pref(PreferenceKeys.ZIP_CODE, zip);
		pref(PreferenceKeys.LOCATION, "Los Angeles, CA, " + zip);
		return start(SelectShuttleActivity.class);
	}

	static void book(SelectShuttleActivity shuttles, int row) throws Exception {
		ListView list = (ListView) shuttles.findViewById(R.id.list);
		// The adapter builds the row view for that position and its Book button is clicked; this
		// marks a shuttle as chosen before Submit.
		click(list.getAdapter().getView(row, null, list).findViewById(R.id.btnBook));
	}

	static PickupAvailabilityActivity fillFlight(PickupAvailabilityActivity flight) {
		// Sets position 1 on each spinner. For airline this moves it off position 0, which is
		// refused, and the passenger counts come out as "2 Adults, 1 Children".
		select(flight, R.id.spAirline, 1);
		select(flight, R.id.spAdults, 1);
		select(flight, R.id.spChildren, 1);
		type(flight, R.id.edtFlightNumber, "AA100");
		// The street address must begin with a number; "Main St" alone is refused in
		// flightDetailChecksRunInOrder.
		type(flight, R.id.edtStreetAdd, "12 Main St");
		return flight;
	}

	/** Runs the booking from the shuttle list to the payment choice. */
	static SelectPaymentMode bookToPayment() throws Exception {
		// Each click on Submit settles the screen's request before follow opens the screen it
		// started, so every preference the next screen reads is already written.
		SelectShuttleActivity shuttles = shuttlesFor("90045");
		book(shuttles, 0);
		click(shuttles, R.id.btnSubmit);
		PickupAvailabilityActivity flight = fillFlight(follow(shuttles, PickupAvailabilityActivity.class));
		click(flight, R.id.btnSubmit);
		SelectPickupTime time = follow(flight, SelectPickupTime.class);
		click(time, R.id.btnSubmit);
		FinalizeReservationActivity finalize = follow(time, FinalizeReservationActivity.class);
		click(finalize, R.id.btnSubmit);
		return follow(finalize, SelectPaymentMode.class);
	}

	@Test
	public void wholeBookingByCard() throws Exception {
		SelectShuttleActivity shuttles = shuttlesFor("90045");
		assertEquals("Los Angeles, CA, 90045", text(shuttles, R.id.txtPickupLoc));
		assertEquals("Los Angeles International", text(shuttles, R.id.txtDropLoc));
		ListView list = (ListView) shuttles.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Each row shows a passenger range such as "1 - 7 Passengers".
		assertTrue(text(row, R.id.passengers).matches("1 - \\d+ Passengers"));
		// Submitting before any row is booked gives the transportationMessage toast.
		click(shuttles, R.id.btnSubmit);
		assertEquals(str(R.string.transportationMessage), toast());
		book(shuttles, 0);
		click(shuttles, R.id.btnSubmit);
		String company = text(row, R.id.Company);
		assertEquals(company, pref(PreferenceKeys.COMPANY));
		String fare = text(row, R.id.fare);
		// FARE holds the row's fare rounded to whole dollars, so "$23.60" becomes "$24".
		assertEquals("$" + Math.round(Double.parseDouble(fare.substring(1))), pref(PreferenceKeys.FARE));
		assertFalse(pref(PreferenceKeys.SELECTED_DESC).isEmpty());
		assertTrue(pref(PreferenceKeys.TOTAL_FARE).matches("\\$\\d+"));

		PickupAvailabilityActivity flight = fillFlight(follow(shuttles, PickupAvailabilityActivity.class));
		assertEquals(4, ((Spinner) flight.findViewById(R.id.spAirline)).getCount());
		click(flight, R.id.edtTime);
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 17:30 is shown as "05:30PM", the hh:mma form with no space.
		clock.updateTime(17, 30);
		click(clock.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("05:30PM", text(flight, R.id.edtTime));
		click(flight, R.id.btnSubmit);
		// DEPARTURE_DATETIME is the date, one space, then that time.
		assertTrue(pref(PreferenceKeys.DEPARTURE_DATETIME).endsWith(" 05:30PM"));
		assertEquals("2 Adults, 1 Children", pref(PreferenceKeys.PASSENGERS));
		assertFalse(pref(PreferenceKeys.SEARCH_ID).isEmpty());
		// The booked row's position, stored as text.
		assertEquals("0", pref(PreferenceKeys.PICKUP_SELCTED_SHUTTLE_INDEX));

		SelectPickupTime time = follow(flight, SelectPickupTime.class);
		assertEquals(company, text(time, R.id.txtCompany));
		Spinner windows = (Spinner) time.findViewById(R.id.spPickupTimeAvailable);
		assertTrue(windows.getItemAtPosition(0).toString().matches("\\d\\d:\\d\\d[AP]M - \\d\\d:\\d\\d[AP]M"));
		// Pickup windows read "hh:mmAM - hh:mmPM"; the chosen spinner position is stored, not the
		// window text.
		select(time, R.id.spPickupTimeAvailable, 1);
		click(time, R.id.btnSubmit);
		assertEquals("1", pref(PreferenceKeys.PICKUP_TIME_AVAILABLE));

		FinalizeReservationActivity finalize = follow(time, FinalizeReservationActivity.class);
		assertEquals("Los Angeles International", text(finalize, R.id.txtAirport));
		assertEquals(pref(PreferenceKeys.TOTAL_FARE), text(finalize, R.id.txtTotalCost));
		click(finalize, R.id.btnSubmit);
		SelectPaymentMode mode = follow(finalize, SelectPaymentMode.class);
		// No radio button was changed, so Submit leads to card payment.
		click(mode, R.id.btnSubmit);

		MakePaymentActivity card = follow(mode, MakePaymentActivity.class);
		type(card, R.id.edtFname, "Rita");
		type(card, R.id.edtLname, "Rider");
		type(card, R.id.edtCardNum, "4111111111111111");
		type(card, R.id.edtSecurityCode, "123");
		// With spYear left at position 0 the expiry is refused, as cardRefusals shows; position 1
		// passes.
		select(card, R.id.spYear, 1);
		click(card, R.id.btnSubmit);
		assertTrue(pref(PreferenceKeys.RESERVATION_ID).startsWith("R"));
		assertTrue(pref(PreferenceKeys.DISPATCHED_PH_NUMBER).startsWith("800-555-"));

		ConfirmationActivity done = follow(card, ConfirmationActivity.class);
		assertEquals(pref(PreferenceKeys.RESERVATION_ID), text(done, R.id.txtReservationID));
		assertEquals(pref(PreferenceKeys.DISPATCHED_PH_NUMBER), text(done, R.id.txtShuttleDisatchPh));
		// The passenger total: 2 adults plus 1 child.
		assertEquals("3", text(done, R.id.txtPassenger));
		assertEquals("rider@example.com", text(done, R.id.txtEmail));
		assertEquals(pref(PreferenceKeys.PICKUP_SELCTED_SHUTTLE_TIME), text(done, R.id.txtSchedule));
	}

	@Test
	public void directBillReadsTheReply() throws Exception {
		SelectPaymentMode mode = bookToPayment();
		// Clicking the radio button checks it, which routes Submit to DirectPayment.
		mode.findViewById(R.id.rdDirectBill).performClick();
		click(mode, R.id.btnSubmit);
		DirectPayment bill = follow(mode, DirectPayment.class);
		// An empty account number gives AccountNumMessage. DB9999 is refused by the server, whose
		// message is toasted, and no screen follows; DB1001 is accepted.
		click(bill, R.id.btnSubmit);
		assertEquals(str(R.string.AccountNumMessage), toast());
		type(bill, R.id.edtAccNum, "DB9999");
		click(bill, R.id.btnSubmit);
		assertEquals("Invalid direct bill account", toast());
		assertNull(shadowOf(bill).getNextStartedActivity());
		type(bill, R.id.edtAccNum, "DB1001");
		click(bill, R.id.btnSubmit);
		assertTrue(pref(PreferenceKeys.RESERVATION_ID).startsWith("R"));
		ConfirmationActivity done = follow(bill, ConfirmationActivity.class);
		assertEquals(pref(PreferenceKeys.RESERVATION_ID), text(done, R.id.txtReservationID));
	}

	@Test
	public void splitZipNarrowsThroughTwoDialogs() throws Exception {
		// Zip 90272 is split on the server. An alert lists two areas, choosing one opens a second
		// alert, and both choices are stored before the shuttle list loads.
		SelectShuttleActivity shuttles = shuttlesFor("90272");
		AlertDialog ss = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, ss.getListView().getAdapter().getCount());
		shadowOf(ss).clickOnItem(0);
		AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(go).clickOnItem(0);
		// The second choice starts a request, and settle lets it finish before the list is
		// checked.
		settle();
		assertEquals("North of Sunset", pref(PreferenceKeys.SELECTED_SPLIT_SS));
		assertEquals("G1", pref(PreferenceKeys.SELECTED_SPLIT_GO));
		assertTrue(Utils.getPreferenceBoolean(ctx(), PreferenceKeys.IS_SPLIT_ZIP, false));
		assertEquals(2, ((ListView) shuttles.findViewById(R.id.list)).getCount());
	}

	@Test
	public void shuttleEditIcons() throws Exception {
		SelectShuttleActivity shuttles = shuttlesFor("90045");
		// In the to-airport direction, editing the drop opens HomeActivity in edit mode and
		// finishes this screen, while editing the pickup only finishes it.
		click(shuttles, R.id.imgEditDrop);
		Intent home = shadowOf(shuttles).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("AirportDetailEditMode", false));
		assertTrue(shuttles.isFinishing());
		shuttles = start(SelectShuttleActivity.class);
		click(shuttles, R.id.imgEdit);
		assertNull(shadowOf(shuttles).getNextStartedActivity());
		assertTrue(shuttles.isFinishing());

		// With "1" the airport is the pickup, so the pickup edit icon now opens HomeActivity.
		pref(PreferenceKeys.SERVICE_TYPE, "1");
		shuttles = start(SelectShuttleActivity.class);
		assertEquals("Los Angeles International", text(shuttles, R.id.txtPickupLoc));
		click(shuttles, R.id.imgEdit);
		assertEquals(HomeActivity.class.getName(), shadowOf(shuttles).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flightDetailChecksRunInOrder() throws Exception {
		SelectShuttleActivity shuttles = shuttlesFor("90045");
		book(shuttles, 1);
		click(shuttles, R.id.btnSubmit);
		PickupAvailabilityActivity flight = follow(shuttles, PickupAvailabilityActivity.class);
		// A date picked in the dialog is written as MM/dd/yyyy, but yesterday is refused on
		// Submit.
		click(flight, R.id.edtDate);
		DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		calendar.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		click(calendar.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(yesterday.getTime()), text(flight, R.id.edtDate));
		click(flight, R.id.btnSubmit);
		assertEquals(str(R.string.selectDateTimeValidMsg), toast());
		type(flight, R.id.edtDate, com.solsano.solsano.utils.DateTimeFormatter.getDateAfterParticularDays("MM/dd/yyyy", 3));
		// A date three days ahead is accepted.
		click(flight, R.id.btnSubmit);
		assertEquals(str(R.string.selectAirlineMsg), toast());
		// Each fix uncovers the next check: date, airline, flight number, street address, then the
		// street address's form. A screen opens only after all of them pass.
		select(flight, R.id.spAirline, 2);
		click(flight, R.id.btnSubmit);
		assertEquals(str(R.string.enterFlightNumberMsg), toast());
		type(flight, R.id.edtFlightNumber, "DL7");
		click(flight, R.id.btnSubmit);
		assertEquals(str(R.string.enterStreetAddress), toast());
		type(flight, R.id.edtStreetAdd, "Main St");
		click(flight, R.id.btnSubmit);
		assertEquals(str(R.string.enterValidStreetAddress), toast());
		assertNull(shadowOf(flight).getNextStartedActivity());
		type(flight, R.id.edtStreetAdd, "9 Main St");
		click(flight, R.id.btnSubmit);
		// Row 1 was booked, so its index is stored.
		assertEquals("1", pref(PreferenceKeys.PICKUP_SELCTED_SHUTTLE_INDEX));
		follow(flight, SelectPickupTime.class);

		// A SELECTED_DESC that matches no shuttle in the reply makes the pickup spinner show "No
		// Time Available".
		pref(PreferenceKeys.SELECTED_DESC, "A shuttle no longer offered");
		click(flight, R.id.btnSubmit);
		SelectPickupTime time = follow(flight, SelectPickupTime.class);
		assertEquals("No Time Available", ((Spinner) time.findViewById(R.id.spPickupTimeAvailable)).getSelectedItem());
	}

	@Test
	public void timePickerSurvivesRotation() throws Exception {
		// recreate() destroys and rebuilds the activity while the dialog is open, as a rotation
		// does; the picked time must still reach the new activity's field.
		ActivityController<PickupAvailabilityActivity> screen = Robolectric.buildActivity(PickupAvailabilityActivity.class).setup();
		click(screen.get(), R.id.edtTime);
		PickupAvailabilityActivity flight = screen.recreate().get();
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		clock.updateTime(9, 5);
		click(clock.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("09:05AM", text(flight, R.id.edtTime));
	}

	@Test
	public void noPickupWindowsBlocksContinue() throws Exception {
		// Zip 90291 gives shuttles with no pickup windows: an alert shows, the spinner holds "No
		// Time Available", and Submit opens nothing.
		SelectShuttleActivity shuttles = shuttlesFor("90291");
		book(shuttles, 0);
		click(shuttles, R.id.btnSubmit);
		PickupAvailabilityActivity flight = fillFlight(follow(shuttles, PickupAvailabilityActivity.class));
		click(flight, R.id.btnSubmit);
		SelectPickupTime time = follow(flight, SelectPickupTime.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("No Time Available", ((Spinner) time.findViewById(R.id.spPickupTimeAvailable)).getSelectedItem());
		click(time, R.id.btnSubmit);
		assertNull(shadowOf(time).getNextStartedActivity());

		// An empty SHUTTLE_TIMES preference gives the same blocked state.
		pref(PreferenceKeys.SHUTTLE_TIMES, "");
		time = start(SelectPickupTime.class);
		assertEquals("No Time Available", ((Spinner) time.findViewById(R.id.spPickupTimeAvailable)).getSelectedItem());
		click(time, R.id.btnSubmit);
		assertNull(shadowOf(time).getNextStartedActivity());
	}

	@Test
	public void cardRefusals() throws Exception {
		SelectPaymentMode mode = bookToPayment();
		click(mode, R.id.btnSubmit);
		MakePaymentActivity card = follow(mode, MakePaymentActivity.class);
		type(card, R.id.edtFname, "Rita");
		type(card, R.id.edtLname, "Rider");
		type(card, R.id.edtCardNum, "4111111111111111");
		// The refusals come in order: a missing security code, then the expiry left at year
		// position 0, then a SEARCH_ID the server rejects, whose message is toasted.
		click(card, R.id.btnSubmit);
		assertEquals(str(R.string.ALl_Fields_Empty), toast());
		type(card, R.id.edtSecurityCode, "123");
		click(card, R.id.btnSubmit);
		assertEquals(str(R.string.Valid_ExpiryDate), toast());
		select(card, R.id.spYear, 2);
		pref(PreferenceKeys.SEARCH_ID, "unknown");
		click(card, R.id.btnSubmit);
		assertEquals("Invalid search", toast());
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void confirmationBackStaysAndHomeClearsTheBooking() throws Exception {
		pref(PreferenceKeys.AIRPORT_DETAILS, "1##Los Angeles International");
		pref(PreferenceKeys.PASSENGERS, "2 Adults, 1 Children");
		pref(PreferenceKeys.SERVICE_TYPE, "1");
		ConfirmationActivity done = start(ConfirmationActivity.class);
		// With SERVICE_TYPE "1", the label reads StringDropLoc.
		assertEquals(str(R.string.StringDropLoc), text(done, R.id.txtPickDrop));
		// Back is ignored here. Only the home button leaves, starting HomeActivity with
		// FLAG_ACTIVITY_CLEAR_TOP and finishing this screen.
		done.onBackPressed();
		assertFalse(done.isFinishing());
		shadowOf(done).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(done.isFinishing());
	}
}
