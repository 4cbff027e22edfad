/*
 * Builds the airport selection screen, with one spinner for service type, one for airports and a
 * continue button. When the view is created, the spinners are filled from resource arrays and a
 * ServiceCallAsynctask requests the airport list using the stored session id. The task reports
 * back through onServiceRespond, and SERVICE_NUMBER decides how that response is handled. A parsed
 * list replaces the airport spinner contents and fills arrAirportDetails in parallel. Continue
 * saves both selections to shared preferences and opens LoactionSelectionActivity.
 */
package com.solsano.solsano.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solsano.solsano.LoactionSelectionActivity;
import com.solsano.solsano.R;
import com.solsano.solsano.adapters.SpinnerAdapter;
import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAirportFragment extends  Fragment  implements View.OnClickListener,InterfaceServiceCalls{

	View view;
	/**
	 * Set in onCreateView to the hosting activity and used for every resource, preference and
	 * toast call.
	 */
	Context ctx;
	LinearLayout nearestAirportLayout;
	Spinner spServiceType,spAirports;
	Button btnContinue,btnAiport1,btnAirport2,btnAirport3;
	/**
	 * arrAirportDetails holds one "first##third element" string per airport. arrAirportNames has
	 * one extra slot because index 0 is the placeholder, so airport i is shown at spinner position
	 * i+1. Both stay null until a non-empty list is parsed.
	 */
	String arrAirportDetails[],arrAirportNames[];
	/**
	 * Chooses the branch in onServiceRespond: 1 parses the airport list, and 0 re-requests it.
	 */
	int SERVICE_NUMBER;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();
		view=inflater.inflate(R.layout.select_airport_fragment, container, false);
		// initViews needs view to be assigned first, because every findViewById goes through it.
		initViews();
		return view;
	}
	
	private void initViews() {
		nearestAirportLayout=(LinearLayout)view.findViewById(R.id.layoutNearestAirports);
		spServiceType=(Spinner)view.findViewById(R.id.spServiceTypes);
		spAirports=(Spinner)view.findViewById(R.id.spAirports);
		btnContinue=(Button)view.findViewById(R.id.btnContinue);
		btnAiport1=(Button)view.findViewById(R.id.btnAirport1);
		btnAirport2=(Button)view.findViewById(R.id.btnAirport2);
		btnAirport3=(Button)view.findViewById(R.id.btnAirport3);
		
		// These resource arrays are shown until a network response replaces the airport adapter.
		ArrayAdapter<String> adapter = new SpinnerAdapter(ctx,R.layout.spinner_item,getResources().getStringArray(R.array.SelectAirportOptions));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spServiceType.setAdapter(adapter);
		
		ArrayAdapter<String> adapter1 = new SpinnerAdapter(ctx,R.layout.spinner_item,getResources().getStringArray(R.array.SelectAirport));
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAirports.setAdapter(adapter1);
		
		btnContinue.setOnClickListener(this);
		btnAiport1.setOnClickListener(this);
		btnAirport2.setOnClickListener(this);
		btnAirport3.setOnClickListener(this);
		// Set before execute so that the response is parsed as the airport list.
		SERVICE_NUMBER=1;
		// The URL is the service domain plus Airports_URL formatted with the stored session id, or
		// with an empty string if none is stored.
		new ServiceCallAsynctask(ctx,this, ctx.getString(R.string.ServiceDomain)+ctx.getString(R.string.Airports_URL,Utils.getPreference(ctx, PreferenceKeys.SESSION_ID, "")),"","Retrieving airports...",0).execute(0);
	}

	private boolean checkIfGPSON()
	{
		LocationManager service = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// Reports whether the GPS location provider is currently enabled.
		boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return enabled;
	}
	@Override
	public void onClick(View v) {
		// The three airport buttons share this listener but fall to the default case, so clicks on
		// them do nothing.
		switch (v.getId()) {
		case R.id.btnContinue:
			setToNext();
			break;

		default:
			break;
		}
	}
	
	private void setToNext() {
		// Position 0 is the "Select Airport" placeholder, so no airport has been chosen yet; nor
		// is one while no airport response has been parsed.
		if (spAirports.getSelectedItemPosition()==0 || arrAirportDetails==null) {
			Utils.showToast(ctx, getString(R.string.selectAirportMessage));
		} else {
			// The service type is stored as its spinner position in string form, and the restore
			// path reads it back with Integer.valueOf.
			Utils.setPreference(ctx, PreferenceKeys.SERVICE_TYPE,String.valueOf(spServiceType.getSelectedItemPosition()));
			// One is subtracted to skip the placeholder, so spinner position 3 stores
			// arrAirportDetails[2].
			Utils.setPreference(ctx, PreferenceKeys.AIRPORT_DETAILS,arrAirportDetails[spAirports.getSelectedItemPosition()-1]);
			
			startActivity(new Intent(ctx, LoactionSelectionActivity.class));
		}
	}

	@Override
	public void onServiceRespond(Bundle Response) {
		// The bundle carries "Msg" and "Response". A Msg other than "OK" is shown as is, and an
		// empty Response body gets a generic message.
		if(!Response.getString("Msg").equals("OK")){
			Utils.showToast(ctx, Response.getString("Msg"));
		}else if(Response.getString("Response").equals("")){
			Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
		}else{
			switch (SERVICE_NUMBER) {
			case 0:
				try {
					// Switches to 1 before re-requesting, so the next response is parsed as
					// airports.
					SERVICE_NUMBER=1;
					new ServiceCallAsynctask(ctx, this, ctx.getString(R.string.ServiceDomain)+ctx.getString(R.string.Airports_URL,Utils.getPreference(ctx, PreferenceKeys.SESSION_ID, "")), "","Retrieving airports...", 0).execute(0);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject objData=new JSONObject(Response.getString("Response"));
					if (objData.has("airports")) {
						JSONArray arrAirports=objData.getJSONArray("airports");
						if (arrAirports.length()>0) {
							arrAirportDetails=new String[arrAirports.length()];
							arrAirportNames=new String[arrAirports.length()+1];
							arrAirportNames[0]="Select Airport";
							for (int i = 0; i < arrAirports.length(); i++) {
								JSONArray arrData=arrAirports.getJSONArray(i);
								// Example: an entry [7,"x","Foo"] gives the detail "7##Foo" and
								// the name "Foo" at names[1], after "Select Airport".
								arrAirportDetails[i]=arrData.getString(0)+"##"+arrData.getString(2);
								arrAirportNames[i+1]=arrData.getString(2);
							}
							ArrayAdapter<String> adapter = new SpinnerAdapter(ctx,android.R.layout.simple_list_item_1,arrAirportNames);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spAirports.setAdapter(adapter);
							// When the fragment has arguments, earlier choices are restored from
							// preferences. getSelectedAirport returns 0 when nothing matches,
							// which selects position 1, the first real airport, rather than the
							// placeholder.
							if (getArguments()!=null) {
								spServiceType.setSelection(Integer.valueOf(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "")));
								spAirports.setSelection(getSelectedAirport()+1);
							}
							
						}
					}
						
				} catch (Exception e) {
					// On a parse error the spinner keeps its earlier list.
					e.printStackTrace();
					Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
				}
				break;

			default:
				break;
			}
			
		}
	}

	/**
	 * Scans the details in order against the stored AIRPORT_DETAILS string and returns the first
	 * matching index, or 0 if none matches. A miss therefore looks the same as a match on the
	 * first airport. arrAirportDetails must be non-null.
	 */
	public int getSelectedAirport(){
		int selectedIndex=0;
		for (int i = 0; i < arrAirportDetails.length; i++) {
			if (arrAirportDetails[i].equals(Utils.getPreference(ctx, PreferenceKeys.AIRPORT_DETAILS, ""))) {
				selectedIndex=i;
				break;
			}
		}
		
		return selectedIndex;
	}
}
