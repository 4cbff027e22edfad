/*
 * Lets the user choose a pickup or drop-off point by panning a map. A LocationClient connection is
 * started in initViews, and onConnected centres the camera on the last known location. Each camera
 * move, when online, starts GetAddressTask for the map centre, which reports back through
 * onAddressChanged. If that returns "No address", a geocoding request goes through
 * ServiceCallAsynctask and onServiceRespond fills the field from the first result. The send button
 * saves the field's text as the LOCATION preference and opens SelectShuttleActivity.
 */
package com.solsano.solsano;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solsano.solsano.asynctask.GetAddressTask;
import com.solsano.solsano.asynctask.ServiceCallAsynctask;
import com.solsano.solsano.interfaces.InterfaceAddressChange;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.Network;
import com.solsano.solsano.utils.PreferenceKeys;
import com.solsano.solsano.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends FragmentActivity implements View.OnClickListener,GoogleMap.OnCameraChangeListener,
GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,InterfaceAddressChange,InterfaceServiceCalls
{
	//Ui Element
	Location myLocation;
	/**
	 * Created in onCreate with this activity as both callback listeners, connected in initViews
	 * and disconnected in onDestroy.
	 */
	LocationClient mLocationClient;
	Context ctx;
	Button btnSend;
	EditText edtCurrLoc;
    private GoogleMap myMap;
    Marker marker;
    /**
     * Set on every camera change and read by onAddressChanged to build the fallback geocoding
     * request.
     */
    LatLng target;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		ctx=this;
		
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		
		mLocationClient = new LocationClient(ctx, this,this);
		initViews();
	}
	private void initViews()
	{
		edtCurrLoc=(EditText)findViewById(R.id.edtCurrLoc);
		btnSend=(Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		// A SERVICE_TYPE of 0, which is also the default when unset, labels the button for pickup,
		// and any other number labels it for drop-off; a non-numeric value makes parseInt throw.
		if(Integer.parseInt(Utils.getPreference(ctx, PreferenceKeys.SERVICE_TYPE, "0"))==0)
			btnSend.setText("Set Pickup");
		else
			btnSend.setText("Set Drop Off");
			
		  SupportMapFragment myMapFragment= (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
	      // The map is set up before connecting, because onConnected animates this map; the
	      // my-location layer, its button and rotate gestures are turned off, and camera moves are
	      // reported to this activity.
	      myMap = myMapFragment.getMap();
	      myMap.setMyLocationEnabled(false);
	      myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	      myMap.setOnCameraChangeListener(this);
	      myMap.getUiSettings().setMyLocationButtonEnabled(false);
	      myMap.getUiSettings().setRotateGesturesEnabled(false);
	      
	      mLocationClient.connect();
	}
	/**
	 * Does a synchronous Geocoder lookup for one result and joins all its address lines with
	 * newlines; an IOException is only logged, so the field keeps its previous text.
	 */
	public void getMyLocationAddress(LatLng point) 
	{
	      Geocoder geocoder= new Geocoder(this, Locale.ENGLISH);
	      try 
	      {
	            List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);

	            if(addresses != null && !addresses.isEmpty()) 
	            {
	                Address fetchedAddress = addresses.get(0);
	                StringBuilder strAddress = new StringBuilder();

	                // getMaxAddressLineIndex() is the index of the last line, so it is included
	                for(int i=0; i<=fetchedAddress.getMaxAddressLineIndex(); i++) {
	                    strAddress.append(fetchedAddress.getAddressLine(i)).append("\n");
	                }

	                // The text keeps a trailing newline, which onClick removes by trimming before
	                // saving.
	                edtCurrLoc.setText(strAddress.toString());
	            }
	            else
	                edtCurrLoc.setText("No location found..!");
	         }
	      catch (IOException e) 
	      {
	            e.printStackTrace();
	      }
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
		     case android.R.id.home:
		          finish();
		          break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSend:
			// Only the trimmed sentinel text is rejected, and any other content is saved as the
			// location.
			if(!edtCurrLoc.getText().toString().trim().equals("No location found..!"))
			{
				Utils.setPreference(ctx, PreferenceKeys.LOCATION, edtCurrLoc.getText().toString().trim());
				startActivity(new Intent(ctx,SelectShuttleActivity.class));
			}
			else
				Utils.showToast(ctx, getString(R.string.MapLocNotFound));
			break;
		}
		
	}
	@Override
	public void onCameraChange(CameraPosition position)
	{
		// Offline camera moves start no lookup, so the field keeps its last address.
		if(Network.isNetworkAvailable(ctx))
		{
			target=position.target;
			// A new task starts for every camera change, so several lookups can be in flight at
			// once.
			new GetAddressTask(ctx, (InterfaceAddressChange) ctx,target).execute();
		}
	}

	/**
	 * Sends an HTTP GET to the Google Maps geocoding API and reads the body byte by byte into a
	 * string. Network errors are swallowed and leave the body empty, so the JSON parse then fails
	 * and an empty JSONObject is returned. The connection manager is shut down in the finally
	 * block whatever the outcome.
	 */
	public JSONObject getLocationInfo(double lat, double lngi) 
    {
        HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lngi + "&sensor=false");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        try 
        {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1) 
            {
                stringBuilder.append((char) b);
            }
        } 
        catch (ClientProtocolException e) 
        { } catch (IOException e) { }
        finally { client.getConnectionManager().shutdown(); }
        JSONObject jsonObject = new JSONObject();
        try 
        {
            jsonObject = new JSONObject(stringBuilder.toString());
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
	}
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// If the client reports it is not connected, the connection is simply started again.
		if(mLocationClient.isConnected())
		{
			myLocation = mLocationClient.getLastLocation();
			if(myLocation!=null)
			{
				// Zooms to level 15 on the last known position; with no last location, the map
				// keeps its default camera.
				CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(),myLocation.getLongitude()), 15);
				myMap.animateCamera(cameraUpdate);
			}
		}
		else
			mLocationClient.connect();
	}
	@Override
	public void onDisconnected()
	{
	}
	@Override
	protected void onDestroy()
	{
		// Releases the location client before the activity is torn down.
		mLocationClient.disconnect();
		super.onDestroy();
	}
	@Override
	public void onAddressChanged(String address)
	{
		// "No address" is the sentinel from GetAddressTask; it triggers a web geocoding request
		// built by formatting the GoogleGeoCodingLink string with the latest target latitude and
		// longitude.
		if(!address.equals("No address"))
			edtCurrLoc.setText(address);
		else
			new ServiceCallAsynctask(ctx, (InterfaceServiceCalls) ctx, getString(R.string.GoogleGeoCodingLink, target.latitude,target.longitude), "", "", 1).execute(0);
	}
	@Override
	public void onServiceRespond(Bundle Response)
	{
		if(!Response.getString("Msg").equals("OK"))
			Utils.showToast(ctx, Response.getString("Msg"));
		else
		{
			if(Response.getString("Response").equals(""))
				Utils.showToast(ctx, "Server is temporarily unavailable. Please try again later.");
			else
			{
				try
				{
					// Uses the formatted_address of the first result; an empty results array
					// throws JSONException, which is logged and leaves the field unchanged.
					String location_string = new JSONObject(Response.getString("Response")).getJSONArray("results")
							.getJSONObject(0).getString("formatted_address");
					edtCurrLoc.setText(location_string);
				} 
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		
	}
}
