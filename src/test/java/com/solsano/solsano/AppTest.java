/*
 * Base for the Robolectric tests. It starts the booking server once per class, reads and writes
 * preferences through Utils, and wraps typing, clicking and screen changes so that each action is
 * followed by settle(). settle drains the requests queued on AsyncTask and then the main looper,
 * so assertions see the finished state. follow reads the intent an activity started and opens it
 * as a real activity.
 */
package com.solsano.solsano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import booking.BookingServer;

/**
 * Shared steps of the job tests: the stand-in booking server on the port ServiceDomain names,
 * waiting for requests, and following the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() {
		BookingServer.startOnce(8089);
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static void pref(String key, String value) {
		Utils.setPreference(ctx(), key, value);
	}

	static String pref(String key) {
		// An unset key reads as an empty string, which the tests treat as not stored.
		return Utils.getPreference(ctx(), key, "");
	}

	/** Waits for every queued request, then runs what it posts back; requests may chain. */
	static void settle() throws Exception {
		// Each round queues an empty task and blocks on it. Tasks started with execute() run one
		// at a time in order, so it finishes only after the requests queued before it. Idling the
		// main looper then runs their onPostExecute callbacks, which may queue further requests,
		// so four rounds cover up to four chained requests. A task that hangs fails the test after
		// 20 seconds with a TimeoutException.
		for (int i = 0; i < 4; i++) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute().get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent(ctx(), cls));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, so any request issued there
		// is waited for by settle().
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen that activity started last, as the app would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when a different screen was opened; when nothing was started, next is null and the
		// test fails there.
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) throws Exception {
		click(a.findViewById(id));
	}

	static void click(View v) throws Exception {
		v.performClick();
		settle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return ctx().getString(id);
	}

	/** Signs the stand-in's known rider in, as Login stores it. */
	static void signIn() throws Exception {
		Login login = start(Login.class);
		type(login, R.id.edtUsername, "rider@example.com");
		type(login, R.id.edtPswd, "secret1");
		click(login, R.id.btnLogin);
		org.junit.Assert.assertFalse(pref(PreferenceKeys.SESSION_ID).isEmpty());
		// Drops the intents Login queued, so they are not mistaken for later screens.
		shadowOf(login).clearNextStartedActivities();
	}
}
