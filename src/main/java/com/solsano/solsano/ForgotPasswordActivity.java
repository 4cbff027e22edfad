/*
 * Checks the typed email locally, then posts it as the JSON object {"login": email} through
 * ServiceCallAsynctask. The task reports back to onServiceRespond on this same instance, which is
 * passed as both the Context and the InterfaceServiceCalls. onServiceRespond turns each reply into
 * one toast, or into none when the body can't be read.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.Utils;

import org.json.JSONObject;

/**
 * Sends the entered email to the server's password reset and shows its answer.
 */
public class ForgotPasswordActivity extends Activity implements View.OnClickListener, InterfaceServiceCalls {

	Context ctx;
	EditText edtEmail;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		ctx = this;
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming first means an entry of only spaces is reported as empty rather than as a
		// malformed email.
		String email = edtEmail.getText().toString().trim();
		if (email.equals(""))
			Utils.showToast(ctx, getString(R.string.ALl_Fields_Empty));
		else if (!Utils.isValidEmail(email))
			Utils.showToast(ctx, getString(R.string.email_validation));
		else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("login", email);
				// The URL is the ServiceDomain string with the ForgotPassword_URL path appended;
				// the cast holds because ctx is this activity.
				new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx, getString(R.string.ServiceDomain) + getString(R.string.ForgotPassword_URL), obj.toString(), "", "Please wait...", 0).execute(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onServiceRespond(Bundle Response) {
		// The checks run in order: a Msg other than "OK" is shown as it stands, then an empty body
		// gets a fixed notice, and only then is the body parsed.
		if (!Response.getString("Msg").equals("OK"))
			Utils.showToast(ctx, Response.getString("Msg"));
		else if (Response.getString("Response").equals(""))
			Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
		else {
			try {
				JSONObject objResponse = new JSONObject(Response.getString("Response"));
				// The brackets and quotes are stripped so that a one-item array such as ["text"]
				// is shown as text.
				if (objResponse.has("error_message"))
					Utils.showToast(ctx, objResponse.getString("error_message").replace("\"]", "").replace("[\"", ""));
				else
					Utils.showToast(ctx, objResponse.getString("message"));
			} catch (Exception e) {
				// A body that is not JSON, or that has neither key, ends here and no toast
				// appears.
				e.printStackTrace();
			}
		}
	}
}
