/*
 * Collects a customer's name, email, mobile number and password, formats the mobile number as it
 * is typed, and registers the customer in two service steps. Submit checks the fields locally and
 * sends an authentication request. Its reply gives a session id, which is saved and then used for
 * the registration request. SERVICE_NUMBER is the shared state that tells onServiceRespond which
 * of the two replies it is reading, so it is set just before each request starts. A successful
 * registration stores the entered details in preferences and opens the Login screen.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.Network;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener, InterfaceServiceCalls {
	Context ctx;
	EditText edtFname, edtLname, edtEmail, edtMob, edtPswd;
	Button btnSubmit;
	/**
	 * Set to 0 while the authentication reply is awaited and to 1 while the registration reply is
	 * awaited. The switch in onServiceRespond reads it.
	 */
	int SERVICE_NUMBER;
	/**
	 * The key listener on edtMob sets this to whether the last key was delete. formatNumbersAsCode
	 * clears it when a group of three digits ends the text.
	 */
	boolean keyDel = false;
	
	/**
	 * Matches an already formatted number such as 555-123-4567, with an optional country prefix
	 * and optional brackets around the first group. Text that matches is left as typed by the
	 * watcher.
	 */
	static final Pattern CODE_PATTERN = Pattern
			.compile("^(\\+\\d{1,2}\\s)?\\(?\\d{3}\\)?[\\s.-]\\d{3}[\\s.-]\\d{4}$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		ctx = this;
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);

		edtFname = (EditText) findViewById(R.id.edtFname);
		edtLname = (EditText) findViewById(R.id.edtLname);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtMob = (EditText) findViewById(R.id.edtMob);
		edtPswd = (EditText) findViewById(R.id.edtPswd);
		
		// Listener for delete key
		edtMob.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_DEL){
					keyDel = true;
				}else{
					keyDel = false;
				}
				// Returning false passes the key event on to the EditText, so delete still removes
				// a character.
				return false;
			}
		});

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		// Editable field formatter
		edtMob.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any other non-empty text is reduced to its digits and rebuilt with dashes, so
				// pasted or partly deleted input gets the same shape.
				if (s.length() > 0 && !CODE_PATTERN.matcher(s).matches()) {
					String input = s.toString();
					String numbersOnly = keepNumbersOnly(input);
					String code = formatNumbersAsCode(numbersOnly);

					// The watcher detaches itself around setText, because setText would fire
					// afterTextChanged again and re-enter this method. The cursor is then placed
					// at the end of the rebuilt text.
					edtMob.removeTextChangedListener(this);
					edtMob.setText(code);
					edtMob.setSelection(code.length());
					edtMob.addTextChangedListener(this);
				}

			}

			private String keepNumbersOnly(CharSequence s) {
				return s.toString().replaceAll("[^0-9]", "");
			}

			private String formatNumbersAsCode(CharSequence s) {
				String tmp = "";
				int count = 0;
				
				// Formatting mobile number; no dash is appended after the last digit
				for (int i = 0; i < s.length(); ++i) {
					tmp += s.charAt(i);
					count++;
					// A dash follows every third digit except the ninth, and count resets only
					// when a dash is written. For 5551234567, dashes go after indexes 2 and 5 but
					// not 8, which gives 555-123-4567 (12 characters). Typing just 555 adds no
					// trailing dash, because index 2 is the last one. Past ten digits no further
					// dash appears, since count keeps growing after index 8.
					if(i != 8 && (count == 3)){
						if(s.length()-1 == i){
							if(keyDel){
								keyDel = false;
							}
						}else{
							tmp += "-";
							count=0;
						}
					}
				}
				return tmp;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			sendRequest();
			break;

		default:
			break;
		}
	}

	/**
	 * Send registration request
	 */
	private void sendRequest() {
		// Checking if internet connection is available on device
		if (Network.isNetworkAvailable(ctx)) {
			// Checking for all fields are valid
			if (!edtFname.getText().toString().trim().equals("") && !edtLname.getText().toString().trim().equals("") && !edtEmail.getText().toString().trim().equals("") && 
					!edtMob.getText().toString().trim().equals("") && !edtPswd.getText().toString().trim().equals("")) {
				// Is email is valid or not
				if(Utils.isValidEmail(edtEmail.getText().toString().trim())){
					// Checking is mobilr number is valid or not
					 if(edtMob.getText().toString().trim().length() == 12){
						 // Checking length of password
						 if (edtPswd.getText().toString().trim().length() >= 5) {
							 // Reached only when all of these hold: the network is up, all five
							 // fields are non-blank, the email passes Utils.isValidEmail, the
							 // trimmed mobile text is exactly 12 characters and the trimmed
							 // password has at least five. Each failed check shows its own toast
							 // instead.
							 try {
								// SessionID generating request
								JSONObject obj = new JSONObject();
								obj.put("login", "<API_LOGIN>");
								obj.put("password", "<API_PASSWORD>");
								
								// Set before execute so the reply is handled by case 0. The
								// activity passes itself as the InterfaceServiceCalls listener.
								SERVICE_NUMBER = 0;
								ServiceCallAsynctask asyntask = new ServiceCallAsynctask(
										ctx, (InterfaceServiceCalls) ctx, getString(R.string.ServiceDomain)
												+ getString(R.string.Auth_URL), obj.toString(), "", "Please wait...", 0);
								asyntask.execute(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						 } else {
							 Utils.showToast(ctx, getString(R.string.password_validation));
						 }

					 } else{
						 Utils.showToast(ctx, getString(R.string.mobile_validation));
					 }
				} else{
					Utils.showToast(ctx, getString(R.string.email_validation));
				}
			} else {
				Utils.showToast(ctx, getString(R.string.ALl_Fields_Empty));
			}
		} else {
			Utils.showToast(ctx, getString(R.string.Internet_Message));
		}
	}

	@Override
	public void onServiceRespond(Bundle Response) {
		// A Msg other than OK is shown as it is. An OK with an empty Response body gets a generic
		// message, so only a non-empty body reaches the per-step switch.
		if (!Response.getString("Msg").equals("OK")) {
			// Error message received
			Utils.showToast(ctx, Response.getString("Msg"));
		} else {
			if(Response.getString("Response").equals("")){
				// Error message received
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			} else{
			switch (SERVICE_NUMBER) {
			case 0:
				try {
					
					// Response for SessionID generating request
					JSONObject objResponse = new JSONObject(Response.getString("Response"));
					if(objResponse.has("session_id")){
						// Saved in preferences so that later screens, such as the zip search, can
						// send it with their requests.
						Utils.setPreference(ctx, PreferenceKeys.SESSION_ID, objResponse.getString("session_id"));
						
						// Setting request for register client
						JSONObject obj = new JSONObject();
						obj.put("session_id", objResponse.getString("session_id"));
						JSONObject objInner = new JSONObject();
						objInner.put("name_l", edtLname.getText().toString().trim());
						objInner.put("name_f", edtFname.getText().toString().trim());
						objInner.put("login", edtEmail.getText().toString().trim());
						objInner.put("phone", edtMob.getText().toString().trim());
						objInner.put("password", edtPswd.getText().toString().trim());
						obj.put("customer", objInner);
						
						// Switched to 1 before the second request starts, so its reply is handled
						// by case 1.
						SERVICE_NUMBER = 1;
						ServiceCallAsynctask asyntask = new ServiceCallAsynctask(
								ctx, (InterfaceServiceCalls) ctx, getString(R.string.ServiceDomain)
										+ getString(R.string.Registration_Url), obj.toString(), "", "Please wait while registering you...", 0);
						asyntask.execute(1);
					}else {
						// Strips the [" and "] around a one-element array, so ["Invalid login"]
						// shows as Invalid login. A JSON error in either step gets the server message.
						Utils.showToast(ctx,objResponse.getString("error_message").replace("\"]", "").replace("[\"", ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
				}
				break;
			case 1:
				try {
					// Response for registration
					JSONObject objResponse = new JSONObject(Response.getString("Response"));
					if(objResponse.has("customer")){
						// The raw reply is stored whole under USER_DETAILS, next to the trimmed
						// field values, before Login is opened. This activity is not finished
						// here.
						Utils.setPreference(ctx, PreferenceKeys.USER_DETAILS, Response.getString("Response"));
						Utils.setPreference(ctx, PreferenceKeys.EMAIL, edtEmail.getText().toString().trim());
						Utils.setPreference(ctx, PreferenceKeys.PHONE, edtMob.getText().toString().trim());
						Utils.setPreference(ctx, PreferenceKeys.F_NAME, edtFname.getText().toString().trim());
						Utils.setPreference(ctx, PreferenceKeys.L_NAME, edtLname.getText().toString().trim());
						
						startActivity(new Intent(ctx, Login.class));
					}else{
						Utils.showToast(ctx,objResponse.getString("error_message").replace("\"]", "").replace("[\"", ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
				}
				break;

			default:
				break;
			}
			}	
		}
	}
}
