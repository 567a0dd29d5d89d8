/*
 * Uses SPAdapterRecharge's operator spinner rows and icon lookup unchanged, with the given tag as
 * the icon name prefix.
 */
package com.rentetra.adapter;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

public class SPDTHAdapterRecharge extends SPAdapterRecharge {

    public SPDTHAdapterRecharge(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String Tag) {
        super(context, layoutResourceId, data, Tag);
    }
}
