/*
 * Builds drawer rows, each showing an item's text beside an icon that is found at runtime by
 * turning that text into a drawable resource name. A holder in the view's tag keeps the text and
 * image views, so recycled rows skip the lookups.
 */
package com.solsano.solsano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsano.solsano.R;

public class drawerAdapter extends ArrayAdapter<String> {
	Context ctx;
	String[] data;
	/**
	 * The text view resource id goes only to the superclass, because getView inflates its own
	 * layout and does not use it.
	 */
	public drawerAdapter(Context context, int resource,
                         int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId , objects);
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
			rowView = inflater.inflate(R.layout.drawer_row_item,
					null);

			holder = new ViewHolder();
			holder.text=(TextView)rowView.findViewById(R.id.txtItem);
			holder.image=(ImageView)rowView.findViewById(R.id.imgItem);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.text.setText(data[position]);
		// Icon drawable is named after the item text, lowercased with spaces as underscores
		int drawableId = ctx.getResources().getIdentifier(data[position].toLowerCase().replace(" ", "_"), "drawable",ctx.getPackageName());


		// For "My Rides" the name looked up is "my_rides"; getIdentifier returns 0 when no
		// drawable has that name.
		holder.image.setImageResource(drawableId);
		return rowView;
	}

	static class ViewHolder {
		public ImageView image;
		public TextView text;

	}
}
