/*
 * Shows each array string in a spinner_item row and cuts items that hold "##" down to their first
 * piece. Rows are reused through a holder kept in the view's tag.
 */
package com.solsano.solsano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsano.solsano.R;

public class SplitZipAlertAdapter extends ArrayAdapter<String> {
	Context ctx;
	String[] data;



	public SplitZipAlertAdapter(Context context, int resource,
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
			rowView = inflater.inflate(R.layout.spinner_item,
					null);

			holder = new ViewHolder();
			holder.txtSpinner = (TextView) rowView.findViewById(R.id.txtSpinner);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// "10001##North" shows "10001", and an item without the separator is shown whole; an item
		// that starts with "##" yields an empty first piece and shows blank.
		if(data[position].contains("##")){
			String[] arrData = data[position].split("##");
			holder.txtSpinner.setText(arrData[0]);
		}else {
			holder.txtSpinner.setText(data[position]);
		}



		return rowView;
	}

	static class ViewHolder {
		public TextView txtSpinner;
	}

}
