package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentetra.Beans.MINIStatemntGese;
import com.rentetra.R;

import java.util.ArrayList;

public class MinistatementAdapter extends ArrayAdapter<MINIStatemntGese> {

    ArrayList<MINIStatemntGese> data;
    int layoutResourceId;

    public MinistatementAdapter(Context context, int layoutResourceId, ArrayList<MINIStatemntGese> data) {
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
        MINIStatemntGese obj = data.get(position);
        ((TextView) row.findViewById(R.id.particulars)).setText(obj.getNarration());
        ((TextView) row.findViewById(R.id.trndate)).setText(obj.getDate());
        boolean credit = "C".equalsIgnoreCase(obj.getTxntyp()) || "CR".equalsIgnoreCase(obj.getTxntyp());
        ((TextView) row.findViewById(R.id.credit)).setText(credit ? obj.getAmount() : "");
        ((TextView) row.findViewById(R.id.debit)).setText(credit ? "" : obj.getAmount());
        return row;
    }
}
