/*
 * Shows a list of BillAvenueGeSe amount entries as checkbox rows in a RecyclerView and reports the
 * user's picks back to the hosting context. Each row displays the entry's name and value. Checking
 * or unchecking a row updates two things: a set of checked positions, which redraws recycled rows
 * correctly, and a list of selected value strings. After every change that list is passed to the
 * context, which is cast to checkedlist, so the context must implement that interface.
 */
package com.norvalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.InterfaceLib.checkedlist;

import java.util.ArrayList;
import java.util.HashSet;

public class BillavenueCheckAdapter extends RecyclerView.Adapter<BillavenueCheckAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<BillAvenueGeSe> billAvenueGeSeArray;
    private int resourceLay;
    /**
     * Value strings in the order they were checked. If two entries share a value, the list can
     * hold the same string twice.
     */
    ArrayList<String> selectedStrings = new ArrayList<>();
    /**
     * Adapter positions that are currently checked. This set is the only source the checkbox state
     * is restored from when a row is rebound.
     */
    private final HashSet<Integer> checkedPositions = new HashSet<>();

    public BillavenueCheckAdapter(Context context, ArrayList<BillAvenueGeSe> billAvenueGeSeArray,
                                  int resourceLay) {
        this.context = context;
        this.resourceLay = resourceLay;
        this.billAvenueGeSeArray = billAvenueGeSeArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BillAvenueGeSe billAvenueGeSe = billAvenueGeSeArray.get(position);
        // For example, name "Plan A" with value "199" shows as "Plan A", then a new line with "
        // Rs199".
        holder.checkamt.setText(billAvenueGeSe.getAmtname() + "\n Rs" + billAvenueGeSe.getAmtvalue());
        // The listener is cleared first so that restoring the checked state from checkedPositions
        // does not fire the previous listener and add or remove values a second time.
        holder.checkamt.setOnCheckedChangeListener(null);
        holder.checkamt.setChecked(checkedPositions.contains(position));

        holder.checkamt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedPositions.add(position);
                    selectedStrings.add(billAvenueGeSe.getAmtvalue());
                    ((checkedlist) context).run(selectedStrings);
                } else {
                    checkedPositions.remove(position);
                    // ArrayList.remove(Object) drops only the first equal string. With two checked
                    // entries sharing a value, unchecking either one removes a single copy.
                    selectedStrings.remove(billAvenueGeSe.getAmtvalue());
                    ((checkedlist) context).run(selectedStrings);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return billAvenueGeSeArray.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        AppCompatCheckBox checkamt;

        MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The layout passed as resourceLay must contain a view with id chkamt that is an
            // AppCompatCheckBox. Otherwise the cast fails or checkamt is null when bound.
            checkamt = (AppCompatCheckBox) itemView.findViewById(R.id.chkamt);
        }
    }
}
