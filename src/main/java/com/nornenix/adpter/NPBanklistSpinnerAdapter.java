package com.nornenix.adpter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.BeansLib.NPSelfBankGese;
import com.nornenix.R;

import java.util.ArrayList;

// AEPS bank list for the bank AutoCompleteTextView; rows and filtering use the bank name
public class NPBanklistSpinnerAdapter extends ArrayAdapter<NPSelfBankGese> {

    public NPBanklistSpinnerAdapter(Context context, int layout, ArrayList<NPSelfBankGese> banks) {
        // ArrayAdapter writes each item's toString() into R.id.desc, so the given layout must
        // contain that TextView.
        super(context, layout, R.id.desc, banks);
    }
}
