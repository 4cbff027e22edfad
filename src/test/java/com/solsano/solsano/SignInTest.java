/*
 * Walks the sign-in screens under Robolectric: landing, Login with its remember-me box, forgot
 * password, registration, and the Home drawer's logout. Each test types and clicks through the
 * AppTest helpers, then checks the toast, the preferences the screen wrote and which activity it
 * started. Server replies such as "Invalid login or password" and "Email has already been taken"
 * are compared as exact text. Refusals made on the screen are compared with string resources.
 */
package com.solsano.solsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import org.junit.Test;

/** Jobs 2, 3, 4, 5 and 7: landing, sign in, forgot password, register, drawer logout. */
public class SignInTest extends AppTest {

	@Test
	public void landingOffersLoginAndRegister() throws Exception {
		LandingActivity landing = start(LandingActivity.class);
		click(landing, R.id.btnLogin);
		follow(landing, Login.class);
		click(landing, R.id.btnRegister);
		follow(landing, RegistrationActivity.class);
	}

	@Test
	public void signInStoresTheRiderAndOpensHome() throws Exception {
		Login login = start(Login.class);
		ImageView box = (ImageView) login.findViewById(R.id.imgCbk);
		// One click on the layout around the box switches its image to chkbox_active, and a
		// successful login then stores REMEMBER_ME as true.
		click(login, R.id.layoutCbk);
		assertEquals(R.drawable.chkbox_active, shadowOf(box.getDrawable()).getCreatedFromResId());
		type(login, R.id.edtUsername, " rider@example.com ");
		type(login, R.id.edtPswd, "secret1");
		click(login, R.id.btnLogin);
		assertTrue(Utils.getPreferenceBoolean(ctx(), PreferenceKeys.REMEMBER_ME, false));
		assertFalse(pref(PreferenceKeys.SESSION_ID).isEmpty());
		assertEquals("rider@example.com", pref(PreferenceKeys.EMAIL));
		assertEquals("555-000-1111", pref(PreferenceKeys.PHONE));
		assertEquals("Rita", pref(PreferenceKeys.F_NAME));
		assertEquals("Rider", pref(PreferenceKeys.L_NAME));
		assertTrue(pref(PreferenceKeys.USER_DETAILS).contains("customer"));
		// A successful login finishes Login as it opens Home.
		assertTrue(login.isFinishing());
		follow(login, HomeActivity.class);
	}

	@Test
	public void signInRefusals() throws Exception {
		Login login = start(Login.class);
		// A second click returns the box to chkbox.
		click(login, R.id.layoutCbk);
		click(login, R.id.layoutCbk);
		assertEquals(R.drawable.chkbox, shadowOf(((ImageView) login.findViewById(R.id.imgCbk)).getDrawable()).getCreatedFromResId());
		type(login, R.id.edtUsername, "rider@example.com");
		type(login, R.id.edtPswd, "wrong");
		// A wrong password shows the server's text as the toast, clears both fields and leaves
		// SESSION_ID empty.
		click(login, R.id.btnLogin);
		assertEquals("Invalid login or password", toast());
		assertEquals("", text(login, R.id.edtUsername));
		assertEquals("", text(login, R.id.edtPswd));
		assertEquals("", pref(PreferenceKeys.SESSION_ID));

		// A username of only spaces counts as empty: ALl_Fields_Empty is shown and no activity
		// starts.
		type(login, R.id.edtUsername, "   ");
		type(login, R.id.edtPswd, "secret1");
		click(login, R.id.btnLogin);
		assertEquals(str(R.string.ALl_Fields_Empty), toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		click(login, R.id.txtForgot);
		follow(login, ForgotPasswordActivity.class);
		click(login, R.id.btnSignUp);
		follow(login, RegistrationActivity.class);
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
		type(forgot, R.id.edtEmail, "rider@example.com");
		// A known email gives a toast containing that email. An unknown one gives "Email not
		// found", a blank one gives ALl_Fields_Empty, and "rider@example" fails the format check
		// with email_validation.
		click(forgot, R.id.btnSubmit);
		assertTrue(toast(), toast().contains("rider@example.com"));
		type(forgot, R.id.edtEmail, "nobody@example.com");
		click(forgot, R.id.btnSubmit);
		assertEquals("Email not found", toast());
		type(forgot, R.id.edtEmail, " ");
		click(forgot, R.id.btnSubmit);
		assertEquals(str(R.string.ALl_Fields_Empty), toast());
		type(forgot, R.id.edtEmail, "rider@example");
		click(forgot, R.id.btnSubmit);
		assertEquals(str(R.string.email_validation), toast());
	}

	@Test
	public void registeredCustomerCanSignIn() throws Exception {
		RegistrationActivity reg = start(RegistrationActivity.class);
		type(reg, R.id.edtFname, "Nina");
		type(reg, R.id.edtLname, "Knull");
		type(reg, R.id.edtEmail, "nina@example.com");
		// Ten typed digits are shown as 555-123-4567, and PHONE stores that formatted text after
		// submit.
		type(reg, R.id.edtMob, "5551234567");
		assertEquals("555-123-4567", text(reg, R.id.edtMob));
		type(reg, R.id.edtPswd, "nina99");
		click(reg, R.id.btnSubmit);
		assertEquals("nina@example.com", pref(PreferenceKeys.EMAIL));
		assertEquals("555-123-4567", pref(PreferenceKeys.PHONE));
		assertEquals("Nina", pref(PreferenceKeys.F_NAME));
		// Registration opens Login, and signing in with the new details stores the last name
		// Knull.
		Login login = follow(reg, Login.class);

		type(login, R.id.edtUsername, "nina@example.com");
		type(login, R.id.edtPswd, "nina99");
		click(login, R.id.btnLogin);
		assertEquals("Knull", pref(PreferenceKeys.L_NAME));
		follow(login, HomeActivity.class);

		// Submitting the same form again is refused and starts nothing.
		click(reg, R.id.btnSubmit);
		assertEquals("Email has already been taken", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void registrationChecksRunInOrder() throws Exception {
		RegistrationActivity reg = start(RegistrationActivity.class);
		type(reg, R.id.edtFname, "Ann");
		type(reg, R.id.edtLname, "Order");
		type(reg, R.id.edtEmail, "not-an-email");
		type(reg, R.id.edtMob, "555");
		type(reg, R.id.edtPswd, "abc");
		// With email, mobile and password all invalid, only the first failing check is reported.
		// Fixing each field in turn shows email_validation, then mobile_validation, then
		// password_validation for "abc".
		click(reg, R.id.btnSubmit);
		assertEquals(str(R.string.email_validation), toast());
		type(reg, R.id.edtEmail, "ann@example.com");
		click(reg, R.id.btnSubmit);
		assertEquals(str(R.string.mobile_validation), toast());
		type(reg, R.id.edtMob, "5559876543");
		click(reg, R.id.btnSubmit);
		assertEquals(str(R.string.password_validation), toast());
		// Blanking the last name while "abc" is still invalid gives ALl_Fields_Empty, so the
		// empty-field check runs before the format checks.
		type(reg, R.id.edtLname, " ");
		click(reg, R.id.btnSubmit);
		assertEquals(str(R.string.ALl_Fields_Empty), toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void drawerLogoutForgetsTheRider() throws Exception {
		// REMEMBER_ME is set first so the test can see logout clear it.
		Utils.setPreferenceBoolean(ctx(), PreferenceKeys.REMEMBER_ME, true);
		HomeActivity home = start(HomeActivity.class);
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		// The drawer holds a single Logout row with the logout icon; tapping it finishes Home and
		// opens Login.
		assertEquals(1, drawer.getAdapter().getCount());
		android.view.View row = drawer.getAdapter().getView(0, null, drawer);
		assertEquals("Logout", text(row, R.id.txtItem));
		assertEquals(R.drawable.logout, shadowOf(((ImageView) row.findViewById(R.id.imgItem)).getDrawable()).getCreatedFromResId());
		drawer.performItemClick(row, 0, 0);
		assertFalse(Utils.getPreferenceBoolean(ctx(), PreferenceKeys.REMEMBER_ME, true));
		assertTrue(home.isFinishing());
		follow(home, Login.class);
	}
}
