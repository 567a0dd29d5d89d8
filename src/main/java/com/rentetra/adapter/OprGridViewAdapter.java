/*
 * Keeps HomeOprGridViewAdapter's operator grid behaviour unchanged, forwarding context, layout,
 * operator list, tag, mobile number and amount to it.
 */
package com.rentetra.adapter;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

public class OprGridViewAdapter extends HomeOprGridViewAdapter {

    public OprGridViewAdapter(Context context1, int layoutResourceId1, ArrayList<OperatorListGeSe> data1,
                              String Tag, String mobno, String amount) {
        super(context1, layoutResourceId1, data1, Tag, mobno, amount);
    }
}
