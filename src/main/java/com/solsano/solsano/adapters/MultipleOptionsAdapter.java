/*
 * Renders each string of a fixed array as a list row with a title and an optional address. The row
 * layout is inflated once and its views are reused through a holder kept in the row's tag. getView
 * splits each item on "##" and uses the number of pieces to decide which text views to fill.
 */
package com.solsano.solsano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsano.solsano.R;

public class MultipleOptionsAdapter extends ArrayAdapter<String> {
    Context ctx;
    String[] data;

    public MultipleOptionsAdapter(Context context, int resource,
                                  String[] objects) {
        super(context, resource, objects);
        ctx = context;
        data = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A recycled row already carries its holder in its tag, so inflation and view lookups run
        // only for new rows.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.multiple_options_list_item,
                    null);

            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.txtTitle);
            holder.Address = (TextView) rowView.findViewById(R.id.txtAddress);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Item format: title##...##address
        String[] arrData = data[position].split("##");

        // "Shop##x##Main St" gives three pieces and shows the address, "Shop##x" gives two and
        // hides it, and "Shop" is shown whole as the title; split drops trailing empty pieces, so
        // "Shop##x##" also hides it.
        if (arrData.length > 1) {
            holder.title.setText(arrData[0]);
            if (arrData.length == 3) {
                holder.Address.setText(arrData[2]);
                holder.Address.setVisibility(View.VISIBLE);
            } else
                holder.Address.setVisibility(View.GONE);

        } else {
            holder.title.setText(arrData[0]);
            holder.Address.setVisibility(View.GONE);
        }


        return rowView;
    }

    static class ViewHolder {
        public TextView title;
        public TextView Address;
    }

}
