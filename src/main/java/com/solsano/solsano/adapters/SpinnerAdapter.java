/*
 * Shows each string of a fixed array unchanged in a one-line spinner_item row, and reuses recycled
 * rows through a holder kept in the view's tag.
 */
package com.solsano.solsano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsano.solsano.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
	Context ctx;
	String[] data;

	public SpinnerAdapter(Context context, int resource,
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
			holder.text = (TextView) rowView
					.findViewById(R.id.txtSpinner);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Text is set on every call, recycled or not, because a reused row still shows the item it
		// was last bound to.
		holder.text.setText(data[position]);

		return rowView;
	}

	static class ViewHolder {
		public TextView text;
	}
}
