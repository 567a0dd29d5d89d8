/*
 * Adapts a fixed array of listview_data to a ListView, reusing row views through a holder stored
 * in each row's tag. Each row shows the item's name, plus its photo loaded through Picasso when
 * the photo value is positive.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetra.Beans.listview_data;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

public class ListviewAdapterone extends ArrayAdapter<listview_data> {
    Context context;
    int layoutResourceId;
    listview_data data[] = null;
    String url;

    /**
     * The same array goes to ArrayAdapter for counting and is kept here for indexed reads in
     * getView.
     */
    public ListviewAdapterone(Context context, int layoutResourceId, listview_data[] data2) {
        super(context, layoutResourceId, data2);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;

        // A null convertView means no row is left to recycle, so one is inflated and its child
        // views are looked up once. A recycled row reuses the holder from its tag.
        if (row == null) {
            // The cast requires the Context to be an Activity, since its inflater is used.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        listview_data picture = data[position];
        holder.txtTitle.setText(picture.name);
        // A zero or negative photo skips loading entirely; fit() sizes the image to the
        // ImageView's measured bounds.
        if (picture.photo > 0) {
            Picasso.get()
                    .load(picture.photo)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }
        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
