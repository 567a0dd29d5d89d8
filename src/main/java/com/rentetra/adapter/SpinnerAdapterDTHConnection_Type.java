/*
 * Shows the connection name of each ActivationDetails item, reusing the box type adapter's rows
 * and changing only which field getName reads.
 */
package com.rentetra.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;

import java.util.ArrayList;

public class SpinnerAdapterDTHConnection_Type extends SpinnerAdapterDTHBox_Type {

    public SpinnerAdapterDTHConnection_Type(Context context, int layoutResourceId,
                                            ArrayList<ActivationDetails> objects) {
        super(context, layoutResourceId, objects);
    }

    @Override
    String getName(ActivationDetails details) {
        return details.getConnectionName();
    }
}
