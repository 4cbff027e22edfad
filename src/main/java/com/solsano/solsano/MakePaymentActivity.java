/*
 * Runs the card payment step that books the reservation. The user enters a name, card number and
 * CVV and picks the expiry month and year from spinners. makePayment checks that the fields are
 * filled and that the expiry passes DateTimeFormatter.compareDates against today. CreateJSON then
 * merges these inputs with trip and contact values saved in preferences by earlier screens, and
 * the result is posted to the reservation URL. onServiceRespond stores the first returned
 * reservation's phone and id and opens ConfirmationActivity.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solsano.solsano.adapters.SpinnerAdapter;
import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.DateTimeFormatter;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakePaymentActivity extends Activity implements View.OnClickListener,InterfaceServiceCalls
{
	//Ui Elements
	Context ctx;
	/**
	 * The month is taken as the spinner position plus one, so the arrMonths resource must list
	 * months in calendar order, starting with January.
	 */
	Spinner spMonths,spYear;
	/**
	 * Filled by getFutureYears(50); the selected entry's text is used unchanged in both the expiry
	 * check and the card JSON.
	 */
	String arrYear[];
	Button btnSubmit;
	EditText edtFname,edtLname,edtCardNumber,edtCvv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_dialog);
		ctx=this;
		
		initViews();
	}
	private void initViews()
	{
		//Ui Elements
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		
		spMonths=(Spinner)findViewById(R.id.spMonth);
		spYear=(Spinner)findViewById(R.id.spYear);
		edtFname=(EditText)findViewById(R.id.edtFname);
		edtLname=(EditText)findViewById(R.id.edtLname);
		edtCardNumber=(EditText)findViewById(R.id.edtCardNum);
		edtCvv=(EditText)findViewById(R.id.edtSecurityCode);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		//Adapters
		btnSubmit.setOnClickListener(this);
		
		// The month and year spinners share the same SpinnerAdapter item layout and the platform's
		// simple dropdown row.
		ArrayAdapter<String> MonthsAdapter=new SpinnerAdapter(ctx, R.layout.spinner_item, getResources().getStringArray(R.array.arrMonths));
		MonthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMonths.setAdapter(MonthsAdapter);
		
		arrYear=DateTimeFormatter.getFutureYears(50);
		ArrayAdapter<String> YearAdapter=new SpinnerAdapter(ctx, R.layout.spinner_item,arrYear);
		YearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(YearAdapter);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSubmit:
			makePayment();
			break;
		}
	}
	private void makePayment()
	{
		// All four text fields must be non-empty after trimming; otherwise the ALl_Fields_Empty
		// toast is shown and nothing is sent.
		if(!edtFname.getText().toString().trim().equals("") && !edtLname.getText().toString().trim().equals("")
				&& !edtCardNumber.getText().toString().trim().equals("") && !edtCvv.getText().toString().trim().equals(""))
		{
			// Builds a month-year string from the spinners; for example, position 2 gives month 3,
			// joined as 3-<selected year>, which is then parsed with the CREDIT_CARD_EXPIRY
			// pattern.
			Date Expiry=DateTimeFormatter.returnDate((spMonths.getSelectedItemPosition()+1)+"-"+spYear.getSelectedItem().toString(),DateTimeFormatter.CREDIT_CARD_EXPIRY);
			// The request is sent only when compareDates returns true for the expiry against the
			// current date; otherwise the Valid_ExpiryDate toast is shown.
			if(DateTimeFormatter.compareDates(Expiry, DateTimeFormatter.getCurrentDate()))
			{
				String JSon=CreateJSON();
				// This screen makes a single kind of request, so onServiceRespond needs no request
				// selector.
				new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx, getString(R.string.ServiceDomain)+getString(R.string.reservation_url), JSon, "", "Please wait...", 0).execute(1);
			}
			else
				Utils.showToast(ctx, getString(R.string.Valid_ExpiryDate));
		}
		else
			Utils.showToast(ctx, getString(R.string.ALl_Fields_Empty));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The home action closes the screen, and super is still called afterwards.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onServiceRespond(Bundle Response)
	{
		// Applies the same Msg and Response checks as the login screen before parsing the body.
		if(!Response.getString("Msg").equals("OK"))
			Utils.showToast(ctx, Response.getString("Msg"));
		else if(Response.getString("Response").equals(""))
			Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
		else
		{
			try
			{
				JSONObject response=new JSONObject(Response.getString("Response"));
				// A missing error_message counts as success; a missing reservations array then
				// throws into the catch, which shows the unavailable toast.
				if(!response.has("error_message"))
				{
					JSONArray arrReservations=response.getJSONArray("reservations");
					if(arrReservations.length()>0)
					{
						// Only the first reservation is read, even if several are returned.
						JSONObject dataReservation=arrReservations.getJSONObject(0).getJSONObject("reservation");
						Utils.setPreference(ctx, PreferenceKeys.DISPATCHED_PH_NUMBER, dataReservation.getString("phone"));
						Utils.setPreference(ctx, PreferenceKeys.RESERVATION_ID, dataReservation.getString("id"));
						startActivity(new Intent(ctx,ConfirmationActivity.class));
					}
					else
						Utils.showToast(ctx, "No Resvervation have bee made. Please try again.");
						
				}
				else
				{
					// Removes the [" and "] wrapper so a one-element array error shows as plain
					// text.
					Utils.showToast(ctx, response.getString("error_message").replace("\"]", "").replace("[\"", ""));
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			}
		}
		
	}
	/**
	 * Produces a top-level object with session_id, payment_type "C", search_id and nested
	 * reservation and card objects; preference values default to "" when absent.
	 */
	private String CreateJSON()
	{
		JSONObject objMain=new JSONObject();
		try
		{
			objMain.put("session_id",Utils.getPreference(ctx, PreferenceKeys.SESSION_ID,""));
			objMain.put("payment_type", "C");
			objMain.put("search_id", Utils.getPreference(ctx, PreferenceKeys.SEARCH_ID,""));
			
			JSONObject objReservation=new JSONObject();
				objReservation.put("airline", Utils.getPreference(ctx, PreferenceKeys.AIRLINE,""));
				objReservation.put("cross_street", Utils.getPreference(ctx, PreferenceKeys.CROSS_ADDRESS,""));
				objReservation.put("flight_number", Utils.getPreference(ctx, PreferenceKeys.FLIGHT_NUM,""));
				objReservation.put("luggage", Utils.getPreference(ctx, PreferenceKeys.LUGGAGE,""));
				// If the stored index is missing, parseInt("") throws, the catch below logs it,
				// and the returned JSON has only session_id, payment_type and search_id, with no
				// reservation or card.
				objReservation.put("rate_index", Integer.parseInt(Utils.getPreference(ctx, PreferenceKeys.PICKUP_SELCTED_SHUTTLE_INDEX,"")));
				objReservation.put("rate_type", "Standard");
				objReservation.put("street_address", Utils.getPreference(ctx, PreferenceKeys.STREET_ADDRESS,""));
				objReservation.put("time_window", Utils.getPreference(ctx, PreferenceKeys.PICKUP_TIME_AVAILABLE,""));
				objReservation.put("phone", Utils.getPreference(ctx, PreferenceKeys.PHONE,""));
				objReservation.put("pass_name_f", Utils.getPreference(ctx, PreferenceKeys.F_NAME,""));
				objReservation.put("pass_name_l", Utils.getPreference(ctx, PreferenceKeys.L_NAME,""));
				objReservation.put("email", Utils.getPreference(ctx, PreferenceKeys.EMAIL,""));
			
			JSONObject objCard=new JSONObject();
			objCard.put("ccv", edtCvv.getText().toString().trim());
			// Zero-pads the month to two digits: position 0 gives "1", which becomes "01", while
			// position 10 gives "11" unchanged.
			objCard.put("month", (String.valueOf(spMonths.getSelectedItemPosition()+1).length()>1? String.valueOf(spMonths.getSelectedItemPosition()+1) : "0"+String.valueOf(spMonths.getSelectedItemPosition()+1)));
			objCard.put("name_f", edtFname.getText().toString().trim());
			objCard.put("name_l", edtLname.getText().toString().trim());
			objCard.put("number", edtCardNumber.getText().toString().trim());
			objCard.put("year", spYear.getSelectedItem().toString().trim());
			
			objMain.put("reservation", objReservation);
			objMain.put("card", objCard);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns whatever was built before any exception, so a failure mid-way still produces a
		// partial request body.
		return objMain.toString();
		
	}
}
