package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.CircleListGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {

    ArrayList<CircleListGeSe> data;
    int layoutResourceId;

    public MplanCircleAdapter(Context context, int layoutResourceId, ArrayList<CircleListGeSe> data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        TextView txtTitle = (TextView) row.findViewById(R.id.desc);
        txtTitle.setText(data.get(position).getCircleName());
        return row;
    }
}
