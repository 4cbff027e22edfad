/*
 * Start screen with two buttons: one opens Login and the other opens RegistrationActivity. This
 * activity stays on the back stack under either screen.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * First screen after the splash: Login or Register.
 */
public class LandingActivity extends Activity implements View.OnClickListener {

	Context ctx;
	LinearLayout layoutSwitch;
	Button btnLogin, btnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		ctx = this;
		initViews();
	}

	/**
	 * Called from onCreate after setContentView, because findViewById needs the inflated layout.
	 */
	private void initViews() {
		layoutSwitch = (LinearLayout) findViewById(R.id.layoutSwitch);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, so it dispatches by view id; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.btnLogin:
			startActivity(new Intent(ctx, Login.class));
			break;
		case R.id.btnRegister:
			startActivity(new Intent(ctx, RegistrationActivity.class));
			break;
		}
	}
}
