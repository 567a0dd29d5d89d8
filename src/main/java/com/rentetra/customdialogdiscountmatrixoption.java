/*
 * Dialog fragment that lists three discount matrix categories: recharge and bill payment, money
 * transfer and AePS. A tap opens DiscountMatrix with the matching type. onCreateView inflates the
 * list view, and onActivityCreated fills it with fixed labels and binds the click listener. A tap
 * dismisses the dialog, starts DiscountMatrix through the host and finishes the host.
 */
package com.rentetra;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentetra.Beans.listview_data;
import com.rentetra.adapter.ListviewAdapterone;

public class customdialogdiscountmatrixoption extends DialogFragment implements  AdapterView.OnItemClickListener {

    listview_data[] list = null;
    ListView dialog_ListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent because the dialog provides the window that holds this view.
        View rootView = inflater.inflate(R.layout.customdialoglayout, null,
                false);
        dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);

        getDialog().setTitle("Discount Matrix Type");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        //build the list entries
        list = new listview_data[] {

                new listview_data(R.drawable.ic_discount_matrix,                                        "Recharge & BillPayment"),
                new listview_data(R.drawable.ic_discount_matrix,                                        "Money Transfer"),
                new listview_data(R.drawable.ic_discount_matrix,                                        "AePS")

        };

        //set the adapter
        ListviewAdapterone adapter = new ListviewAdapterone(getActivity(),
                R.layout.listview_item_row, list);
        // The labels are fixed strings here, not resources, so they are not localised.
        dialog_ListView.setAdapter(adapter);
        //make it clickable click
        dialog_ListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        getDialog().dismiss();
        // The position becomes the "type" extra as a string. For example, tapping "Money Transfer"
        // at index 1 sends "1", so reordering the entries changes the type sent.
        if(position==0){
            Intent intent=new Intent(getActivity(),DiscountMatrix.class);
            intent.putExtra("type","0");
            // Started through the host activity, with the slide transition applied right after the
            // start call. The host is then finished so back does not return to it.
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            getActivity().finish();
        }
        else if(position==1){
            Intent intent=new Intent(getActivity(),DiscountMatrix.class);
            intent.putExtra("type","1");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            getActivity().finish();
        }
        else if(position==2){
            Intent intent=new Intent(getActivity(),DiscountMatrix.class);
            intent.putExtra("type","2");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            getActivity().finish();
        }
    }



}
