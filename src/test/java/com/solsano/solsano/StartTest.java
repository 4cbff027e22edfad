/*
 * Checks SplashActivity's routing by advancing time on Robolectric's main looper. Without
 * remember-me, nothing has started at 2900 ms, and LandingActivity has started 200 ms later. A
 * splash that is backed out and destroyed starts nothing, even after 3100 ms. With REMEMBER_ME
 * true, HomeActivity has started right after setup, without advancing the looper.
 */
package com.solsano.solsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void splashOpensLandingAfterThreeSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LandingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
		closed.get().onBackPressed();
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
	}

	@Test
	public void rememberedUserGoesStraightHome() {
		Utils.setPreferenceBoolean(ctx(), PreferenceKeys.REMEMBER_ME, true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
