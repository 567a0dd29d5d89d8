/*
 * Shows a list of member types in a dialog. Tapping an entry stores a numeric type code and the
 * chosen label on the Enquiry screen's static members, then closes the dialog. The adapter is
 * built from listContent3. The tapped label is turned into a code in two steps: label to index,
 * then index to the string "1" to "4".
 */
package com.rentetra;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomDialogEnquiryActivity extends DialogFragment implements AdapterView.OnItemClickListener  {
    String[] listContent4 = {"Master Distributor", "Super Distributor","Distributor", "Retailer", "End User"};
    String[] listContent3 = {"Super Distributor", "Distributor","Retailer", "End User"};
    String[] listContent2 = {"Distributor", "Retailer"};
    ListView dialog_ListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated without a parent because the dialog window hosts the view.
        View rootView = inflater.inflate(R.layout.customdialoglayout, null, false);

        dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);

        getDialog().setTitle("Memebr Type");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Runs once the host activity exists, since the adapter needs getActivity() as its
        // context.
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, listContent3);
            dialog_ListView.setAdapter(adapter3);
        dialog_ListView.setOnItemClickListener(this);
    }

    /**
     * Example: tapping "Retailer" gives mtyp 2 and mtypeNo "3". A label matching no case leaves
     * mtyp at -1, and mtypeNo keeps its old value.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        int mtyp=-1;
        String valueToSwitch=listContent3[index];
        switch(valueToSwitch){
            case "Super Distributor": mtyp=0;
                break;
            case "Distributor": mtyp=1;
                break;
            case "Retailer": mtyp=2;
                break;
            case "End User": mtyp=3;
                break;
            default: break;
        }



            switch (mtyp) {
                case 0:
                    Enquiry.mtypeNo = "1";
                    break;
                case 1:
                    Enquiry.mtypeNo = "2";
                    break;
                case 2:
                    Enquiry.mtypeNo = "3";
                    break;
                case 3:
                    Enquiry.mtypeNo = "4";
                    break;

            }
        // Writes to the static view Enquiry holds, so that screen must have set txtMtype before
        // this dialog is used.
        Enquiry.txtMtype.setText(listContent3[index]);
        CustomDialogEnquiryActivity.this.getDialog().dismiss();
    }

}
