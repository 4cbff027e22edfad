/*
 * Searches shuttle rates for an airport trip and lets the user pick one. On start it builds a
 * search request from stored preferences and posts it through ServiceCallAsynctask, whose reply
 * comes back to onServiceRespond. A reply holding vendors is read for its split_zip lists, and two
 * dialogs in a row ask for an ss value and then a go value, which are stored before the search is
 * sent again with splits. Otherwise the rates fill the list, and continue copies the chosen row
 * into fare preferences and opens the pickup screen.
 */
package com.solsano.solsano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsano.solsano.adapters.SelectShuttleListAdapter;
import com.solsano.solsano.adapters.SplitZipAlertAdapter;
import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.DateTimeFormatter;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectShuttleActivity extends Activity implements View.OnClickListener, InterfaceServiceCalls {

	Context ctx;
	TextView txtDropLoc, txtPickupLoc;
	ImageView imgEditPickup, imgEditDrop;
	Button btnContinue;
	ListView list;
	SelectShuttleListAdapter adapter;
	/**
	 * Each entry is descr##passengers##company##total_fare##service_fee, and onClick reads the
	 * parts by index 0 to 4.
	 */
	String[] arrShuttles;
	/**
	 * Holds the plain ss values, while arrGO holds value##key so that the key can still be
	 * recovered after sorting.
	 */
	String[] arrSS;
	String[] arrGO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_shuttle);
		ctx =  this;
		
		initViews();
	}
	
	private void initViews() {
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		// 1000 marks that no row is selected, and onClick checks for it; the static value is reset
		// so that an older selection is not reused.
		SelectShuttleListAdapter.selectedPos = 1000;
		txtDropLoc = (TextView) findViewById(R.id.txtDropLoc);
		txtPickupLoc = (TextView) findViewById(R.id.txtPickupLoc);
		imgEditPickup = (ImageView) findViewById(R.id.imgEdit);
		imgEditDrop = (ImageView) findViewById(R.id.imgEditDrop);
		btnContinue = (Button) findViewById(R.id.btnSubmit);
		
		list = (ListView) findViewById(R.id.list);
		imgEditPickup.setOnClickListener(this);
		imgEditDrop.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		
		// SERVICE_TYPE 0 is sent as to_airport, so the airport becomes the drop point.
		// AIRPORT_DETAILS is split on ## into id and name, and index 1 is shown. The preference
		// must hold an integer, or parseInt throws.
		if(Integer.parseInt(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "")) == 0){
			txtDropLoc.setText(Utils.getPreference(ctx, PreferenceKeys.AIRPORT_DETAILS, "").split("##")[1]);
			txtPickupLoc.setText(Utils.getPreference(ctx, PreferenceKeys.LOCATION, ""));
		}
		else{
			txtDropLoc.setText(Utils.getPreference(ctx, PreferenceKeys.LOCATION, ""));
			txtPickupLoc.setText(Utils.getPreference(ctx, PreferenceKeys.AIRPORT_DETAILS, "").split("##")[1]);
		}
		// The first search never sends splits, so the flag starts false.
		Utils.setPreferenceBoolean(ctx, PreferenceKeys.IS_SPLIT_ZIP, false);
		String JSON = CreateJSON(false);
		// The reply arrives in onServiceRespond through the interface.
		new ServiceCallAsynctask(ctx, (InterfaceServiceCalls)ctx, 
				getString(R.string.ServiceDomain)+getString(R.string.search_Url), 
				JSON, "", "Please wait...", 0).execute(1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// For a to_airport trip the pickup is the user's location, so finishing goes back to the
		// screen below; otherwise the pickup is the airport and HomeActivity opens in its airport
		// edit mode.
		case R.id.imgEdit:
			if(Integer.valueOf(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "")) == 0)
				finish();
			else{
				Intent i = new Intent(ctx, HomeActivity.class);
				i.putExtra("AirportDetailEditMode", true);
				startActivity(i);
				finish();
			}
			break;
		// This mirrors the pickup case with the roles swapped.
		case R.id.imgEditDrop:
			if(Integer.valueOf(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "")) == 0){
				Intent i = new Intent(ctx, HomeActivity.class);
				i.putExtra("AirportDetailEditMode", true);
				startActivity(i);
				finish();
			}
			else
				finish();
			break;
		case R.id.btnSubmit:
			if(SelectShuttleListAdapter.selectedPos != 1000){
				String[] arrSelectedShuttle = arrShuttles[SelectShuttleListAdapter.selectedPos].split("##");
				Utils.setPreference(ctx, PreferenceKeys.SELECTED_DESC, arrSelectedShuttle[0]);
				// SELECTED_DESC keeps the raw text, while the service type drops the brackets and
				// keeps only the first line, so "Van (Shared)\n2 stops" becomes "Van Shared".
				String Desc = arrSelectedShuttle[0].replace("(", "").replace(")", "");
				if (Desc.contains("\n")) {
					Desc = Desc.split("\n")[0];
				}
				else if (Desc.contains("<br>")) {
					Desc = Desc.split("<br>")[0];
				}
				Utils.setPreference(ctx, PreferenceKeys.SHUTTLE_SERVICE_TYPE, Desc);
				Utils.setPreference(ctx, PreferenceKeys.SHUTTLE_PASSENGER, arrSelectedShuttle[1]);
				Utils.setPreference(ctx, PreferenceKeys.COMPANY, arrSelectedShuttle[2]);
				// Fares are rounded to whole dollars, so 24.6 is stored as "$25".
				Utils.setPreference(ctx, PreferenceKeys.FARE, "$"+Math.round(Double.parseDouble(arrSelectedShuttle[3])));
				Utils.setPreference(ctx, PreferenceKeys.SERVICE_FEE, "$"+Math.round(Double.parseDouble(arrSelectedShuttle[4])));
				// The total is rounded from the unrounded sum, so it can differ from the shown
				// parts: 24.5 and 3.5 display as $25 and $4, yet the total is $28.
				long fare = Math.round(Double.parseDouble(arrSelectedShuttle[3]) + Double.parseDouble(arrSelectedShuttle[4]));
				Utils.setPreference(ctx, PreferenceKeys.TOTAL_FARE, "$"+fare);
				startActivity(new Intent(ctx, PickupAvailabilityActivity.class));
			}
			else
				Utils.showToast(ctx, getString(R.string.transportationMessage));
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds {"session_id", "search": {...}}. A JSONException is printed, and whatever was put so
	 * far is still serialised.
	 */
	private String CreateJSON(boolean IsSplit) {
		JSONObject objJSON = null;
		try{
			objJSON = new JSONObject();
			objJSON.put("session_id", Utils.getPreference(ctx, PreferenceKeys.SESSION_ID, ""));
			JSONObject objSearch = new JSONObject();
			if(Integer.parseInt(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "")) == 0)
				objSearch.put("service_type", "to_airport");
			else
				objSearch.put("service_type", "from_airport");
			// The flight day and time are both taken as two days from now.
			objSearch.put("flight_day", DateTimeFormatter.getDateAfterParticularDays(DateTimeFormatter.PICKUP_DATE_FORMAT,2));
			objSearch.put("flight_time", DateTimeFormatter.getDateAfterParticularDays(DateTimeFormatter.PICKUP_TIME_FORMAT,2));
			objSearch.put("oneway", true);
			// A SEARCH_TYPE other than 0 or 1 adds neither search_type nor an id.
			switch(Integer.parseInt(Utils.getPreference(ctx, PreferenceKeys.SEARCH_TYPE, ""))){/*0 for zip, 1 for landmark*/
			case 0:
				objSearch.put("search_type", "zip");
				objSearch.put("zipcode", Utils.getPreference(ctx, PreferenceKeys.ZIP_CODE, ""));
				break;
			case 1:
				objSearch.put("search_type", "landmark");
				objSearch.put("landmark_id", Utils.getPreference(ctx, PreferenceKeys.LANDMARK_ID, ""));
				break;
			}
			objSearch.put("airport_id", Utils.getPreference(ctx, PreferenceKeys.AIRPORT_DETAILS, "").split("##")[0]);
			// Splits are only sent on the second search, after both dialogs.
			if(IsSplit){
				JSONObject objSplit = new JSONObject();
				objSplit.put("go", Utils.getPreference(ctx, PreferenceKeys.SELECTED_SPLIT_GO, ""));
				objSplit.put("ss", Utils.getPreference(ctx, PreferenceKeys.SELECTED_SPLIT_SS, ""));
				objSearch.put("splits", objSplit);
			}
			objJSON.put("search", objSearch);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return objJSON.toString();
	}
	
	@Override
	public void onServiceRespond(Bundle Response) {
		// The task reports through the Bundle keys Msg and Response.
		if(!Response.getString("Msg").equals("OK")){
			Utils.showToast(ctx, Response.getString("Msg"));
		}
		else if(Response.getString("Response").equals("")){
			Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
		}
		else{
			try{
				JSONObject objResponse = new JSONObject(Response.getString("Response"));
				if(objResponse.has("vendors")){
					objResponse.getJSONObject("vendors");
					// A vendors reply must contain split_zip with ss and go objects; if one is
					// missing the code throws, and the catch shows the error toast.
					JSONObject objSplit_zip = objResponse.getJSONObject("split_zip");
					JSONObject objSS = objSplit_zip.getJSONObject("ss");
					JSONObject objGO = objSplit_zip.getJSONObject("go");
					Iterator<String> iterator = objSS.keys();
					String key = null;
					int i = 0;
					// JSONObject key order is not fixed, so ShowNerrowSearchAlert sorts both
					// arrays before showing them.
					arrSS = new String[objSS.length()];
					while(iterator.hasNext()){
						key = iterator.next();
						arrSS[i] = objSS.getString(key);
						i++;
					}
					i = 0;
					iterator = objGO.keys();
					arrGO = new String[objGO.length()];
					while(iterator.hasNext()){
						key = iterator.next();
						arrGO[i] = objGO.getString(key) + "##" + key;
						i++;
					}
					// The ss list is asked for first, and its click opens the go list.
					ShowNerrowSearchAlert(true);
				}else{
					// Each element must wrap its fields in a "rate" object; a missing field throws
					// into the catch, and any rows already built are dropped.
					JSONArray objData = objResponse.getJSONArray("rates_std");
					if(objData.length() > 0){
						arrShuttles = new String[objData.length()];
						for(int i =0;i<objData.length();i++){
							JSONObject objRate1 = objData.getJSONObject(i);
							JSONObject objRate = objRate1.getJSONObject("rate");
							String Desc = objRate.getString("descr");
							String passengers = objRate.getString("passengers");
							String Fare = objRate.getString("total_fare");
							String Company = objRate.getString("full_company_name");
							String serviceFee = objRate.getString("service_fee");
							arrShuttles[i] = Desc + "##" + passengers + "##" + Company + "##"+ Fare + "##"+ serviceFee;
						}
						// A new adapter replaces the whole list on each successful search.
						adapter = new SelectShuttleListAdapter(ctx, R.layout.select_shuttle_list_item, arrShuttles);
						list.setAdapter(adapter);
					}
					else{
						Utils.showToast(ctx, "There are no shuttles available!");
					}
				}
			}
			catch(Exception e){ 
				// A parse failure leaves the list unchanged.
				e.printStackTrace();
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			}
		}
	}

	private void ShowNerrowSearchAlert(final boolean IsSS){
		final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(getString(R.string.NarrowSearchText));
		SplitZipAlertAdapter adapter;
		// Sorting happens before the dialog, so the clicked index matches the sorted array. Go
		// entries sort by their value text because the key comes after ##.
		Arrays.sort(arrGO);
		Arrays.sort(arrSS);
		if(IsSS)
		adapter = new SplitZipAlertAdapter(ctx, R.layout.spinner_item, arrSS);
		else
			adapter = new SplitZipAlertAdapter(ctx, R.layout.spinner_item, arrGO);
				
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An ss pick is stored and chains to the go dialog. A go pick stores the key, sets
				// the split flag and searches again, and that reply returns to onServiceRespond.
				if(IsSS){
					Utils.setPreference(ctx, PreferenceKeys.SELECTED_SPLIT_SS, arrSS[which]);
					ShowNerrowSearchAlert(false);
				}else{
					Utils.setPreference(ctx, PreferenceKeys.SELECTED_SPLIT_GO, arrGO[which].split("##")[1]);
					Utils.setPreferenceBoolean(ctx, PreferenceKeys.IS_SPLIT_ZIP, true);
					String JSON = CreateJSON(true);
					new ServiceCallAsynctask(ctx, (InterfaceServiceCalls)ctx, 
							getString(R.string.ServiceDomain)+getString(R.string.search_Url), 
							JSON, "", "Please wait...", 0).execute(1);
				}
			}
		});
		alert.show();
	}
	
}
