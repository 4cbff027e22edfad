/*
 * Runs the sign-in screen. It sends the trimmed username and password as JSON to the session
 * endpoint through ServiceCallAsynctask, and the result comes back to onServiceRespond because the
 * activity passes itself as the InterfaceServiceCalls callback. A reply containing session_id is
 * treated as success: the remember-me choice, the session id, the raw reply and the customer's
 * contact fields are written to preferences, then HomeActivity opens and this screen finishes.
 * SERVICE_NUMBER is set before the call so the response handler can pick its branch, and isToggled
 * carries the checkbox state between clicks and the response.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.Network;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener,InterfaceServiceCalls
{
	//Ui elements
	Context ctx;
	EditText edtUsername,edtPswd;
	Button btnLogin,btnSignup;
	LinearLayout layoutRememberMe;
	TextView txtForgot;
	ImageView imgCbk;
	/**
	 * Mirrors the remember-me checkbox image and is only read after a successful login, to decide
	 * the REMEMBER_ME preference.
	 */
	boolean isToggled=false;
	//Service
	int SERVICE_NUMBER;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ctx=this;
	
		initViews();
	}
	/**
	 * Sends every clickable view to this activity, so all taps are routed through onClick's switch
	 * on view id.
	 */
	private void initViews()
	{
		//Ui elements
		edtUsername=(EditText)findViewById(R.id.edtUsername);
		edtPswd=(EditText)findViewById(R.id.edtPswd);
		btnLogin=(Button)findViewById(R.id.btnLogin);
		btnSignup=(Button)findViewById(R.id.btnSignUp);
		layoutRememberMe=(LinearLayout)findViewById(R.id.layoutCbk);
		txtForgot=(TextView)findViewById(R.id.txtForgot);
		imgCbk=(ImageView)findViewById(R.id.imgCbk);
		btnLogin.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		layoutRememberMe.setOnClickListener(this);
		txtForgot.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// Sign-up checks connectivity before opening its screen, while forgot-password opens
		// without any check.
		switch (v.getId())
		{
		case R.id.btnLogin:
			setupLogin();
			break;
		case R.id.txtForgot:
			startActivity(new Intent(ctx,ForgotPasswordActivity.class));
			break;
		case R.id.layoutCbk:
			toggleCheckbox();
			break;
		case R.id.btnSignUp:
			if(Network.isNetworkAvailable(ctx))
				startActivity(new Intent(ctx,RegistrationActivity.class));
			else
				Utils.showToast(ctx, getString(R.string.Internet_Message));
			break;
		}
	}
	private void setupLogin()
	{
		if(Network.isNetworkAvailable(ctx))
		{
			// Both fields must be non-empty after trimming, so whitespace-only input counts as
			// empty and shows the ALl_Fields_Empty toast.
			if(!edtUsername.getText().toString().trim().equals("") && !edtPswd.getText().toString().trim().equals(""))
			{
				try
				{
					JSONObject obj=new JSONObject();
					obj.put("login", edtUsername.getText().toString().trim());
					obj.put("password", edtPswd.getText().toString().trim());
					// Tells onServiceRespond which request a reply belongs to; only case 0 is
					// handled there.
					SERVICE_NUMBER=0;
					// The cast of ctx works because this activity implements
					// InterfaceServiceCalls, so the task's result is delivered to onServiceRespond
					// below.
					new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx, getString(R.string.ServiceDomain)+getString(R.string.SessionUrl), obj.toString(), "", "Please wait...", 0).execute(1);
				} 
				catch (Exception e)
				{
					// A failure while building the request is only logged, so the user gets no
					// message and no call is made.
					e.printStackTrace();
				}
			}
			else
				Utils.showToast(ctx, getString(R.string.ALl_Fields_Empty));
		}
		else
			Utils.showToast(ctx, getString(R.string.Internet_Message));
	}
	/**
	 * Flips the flag and swaps the drawable together so the image and isToggled never disagree.
	 */
	private void toggleCheckbox()
	{
		if(!isToggled)
		{
			imgCbk.setImageResource(R.drawable.chkbox_active);
			isToggled=true;
		}
		else
		{
			imgCbk.setImageResource(R.drawable.chkbox);
			isToggled=false;
		}
	}

	@Override
	public void onServiceRespond(Bundle Response)
	{
		// A Msg other than "OK" is shown to the user verbatim; an "OK" with an empty Response body
		// is treated as the server being unavailable.
		if(!Response.getString("Msg").equals("OK"))
			Utils.showToast(ctx, Response.getString("Msg"));
		else
		{
			if(Response.getString("Response").equals(""))
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			else
			{
				switch (SERVICE_NUMBER)
				{
				case 0:
					try
					{
						JSONObject objResponse=new JSONObject(Response.getString("Response"));
						// The presence of session_id is the only success test; otherwise an
						// error_message field is expected.
						if(objResponse.has("session_id"))
						{
							// The flag is written in both cases, so an earlier true value is
							// overwritten when the box is left unchecked.
							if(isToggled)
								Utils.setPreferenceBoolean(ctx,PreferenceKeys.REMEMBER_ME, true);
							else
								Utils.setPreferenceBoolean(ctx,PreferenceKeys.REMEMBER_ME, false);
							
							Utils.setPreference(ctx,PreferenceKeys.SESSION_ID, objResponse.getString("session_id")); 
							// The session id is already stored at this point; if customer or one
							// of its fields is missing, the exception goes to the catch, which
							// shows the unavailable toast and does not navigate.
							JSONObject customer=objResponse.getJSONObject("customer");
							
							Utils.setPreference(ctx,PreferenceKeys.USER_DETAILS,Response.getString("Response"));
							Utils.setPreference(ctx,PreferenceKeys.EMAIL, customer.getString("email"));
							Utils.setPreference(ctx,PreferenceKeys.PHONE,customer.getString("phone"));
							Utils.setPreference(ctx,PreferenceKeys.F_NAME,customer.getString("name_f"));
							Utils.setPreference(ctx,PreferenceKeys.L_NAME,customer.getString("name_l"));
							
							startActivity(new Intent(ctx,HomeActivity.class));
							// Removes Login from the back stack, so pressing back in HomeActivity
							// does not return here.
							finish();
						}
						else
						{
							// Strips the [" and "] wrapper, so an error sent as ["Invalid login"]
							// is shown as Invalid login.
							Utils.showToast(ctx, objResponse.getString("error_message").replace("\"]", "").replace("[\"", ""));
							// Clears both inputs after a rejected login and restores their hint
							// texts.
							edtUsername.setText("");
							edtPswd.setText("");
							edtUsername.setHint(getString(R.string.EmailAddress));
							edtPswd.setHint(getString(R.string.Password));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
					}
					break;
				}
			}
		}
		
	}
}
