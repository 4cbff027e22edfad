/*
 * Shows a splash layout, then opens HomeActivity at once when REMEMBER_ME is set, or
 * LandingActivity after three seconds otherwise.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

public class SplashActivity extends Activity{

	Context ctx;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ctx = this;
		handler = new Handler();
        // With REMEMBER_ME set, the delay is skipped.
        if(Utils.getPreferenceBoolean(ctx, PreferenceKeys.REMEMBER_ME, false)){
			startActivity(new Intent(ctx, HomeActivity.class));
			finish();
		}
        else{
	        handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(ctx, LandingActivity.class));
					finish();
				}
			}, 3000);
       }
	}

	@Override
	protected void onDestroy() {
		// Removes the pending runnable so that LandingActivity is not started after the splash has
		// been destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
