/*
 * Lists shuttle offers parsed from "##"-joined strings and lets the user mark one with its Book
 * button. One static selectedPos, shared by every instance, holds the chosen row. A click shows a
 * confirmation dialog, stores the row and redraws the list, so only that row's button gets the
 * highlighted background.
 */
package com.solsano.solsano.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsano.solsano.R;

public class SelectShuttleListAdapter extends ArrayAdapter<String> {
	Context ctx;
	String[] data;
	/**
	 * Starts at 1000, so no row below position 1000 is highlighted until a click.
	 */
	public static int selectedPos = 1000;
	public SelectShuttleListAdapter(Context context, int resource,
			String[] objects) {
		super(context, resource, objects);
		ctx = context;
		data = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.select_shuttle_list_item,
					null);
			
			holder = new ViewHolder();
			holder.serviceType = (TextView) rowView.findViewById(R.id.serviceType);
			holder.passengers = (TextView) rowView.findViewById(R.id.passengers);
			holder.Company = (TextView) rowView.findViewById(R.id.Company);
			holder.Fare = (TextView) rowView.findViewById(R.id.fare);
			holder.btnBook = (Button)rowView.findViewById(R.id.btnBook);
			holder.layout=(LinearLayout)rowView.findViewById(R.id.layoutListItem);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Each item needs at least four pieces (service type, passenger count, company, fare), or
		// the index reads below throw.
		String[] arrData = data[position].split("##");

		// Parentheses are stripped and only the first line is kept, so "(Shared Van)\nDoor to
		// door##10##Co##25" shows "Shared Van", "1 - 10 Passengers" and "$25".
		String serviceType=arrData[0].replace("(", "").replace(")", "");
		if(serviceType.contains("\n"))
			serviceType=serviceType.split("\n")[0];
		else if (serviceType.contains("<br>")) 
			serviceType=serviceType.split("<br>")[0];
		holder.serviceType.setText(serviceType);
		holder.passengers.setText("1 - " + arrData[1] + " Passengers");
		holder.Company.setText(arrData[2]);
		
		holder.Fare.setText("$"+arrData[3]);
		// Both branches set the background because a recycled row may come from one that was
		// highlighted.
		if(selectedPos!= position)
			holder.btnBook.setBackground(ctx.getResources().getDrawable(R.drawable.btn_blank_small));
		else
			holder.btnBook.setBackground(ctx.getResources().getDrawable(R.drawable.btn_blank_small_hover));
		
		// The listener is reattached on every call so that a recycled button books the position it
		// now shows; notifyDataSetChanged repaints each visible button against the new
		// selectedPos.
		holder.btnBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert();
				selectedPos = position;
				notifyDataSetChanged();				
			}
		});
		
		return rowView;
	}

	static class ViewHolder {
		public TextView serviceType;
		public TextView passengers;
		public TextView Company;
		public TextView Fare;
		public Button btnBook;
		public LinearLayout layout;
	}
	
	/**
	 * Back presses and outside taps cannot close the dialog; only OK can, and it has no click
	 * action.
	 */
	private void showAlert() {
		AlertDialog.Builder alert=new AlertDialog.Builder(ctx);
		alert.setCancelable(false);
		alert.setTitle("Thank You");
		alert.setMessage("Shuttle selected. Please click Continue.");
		alert.setNeutralButton("OK",null);
		alert.show();
	}
}
