/*
 * Shows the language name of each ActivationDetails item, reusing the box type adapter's rows and
 * changing only which field getName reads.
 */
package com.rentetra.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;

import java.util.ArrayList;

public class SpinnerAdapterDTHLanguange extends SpinnerAdapterDTHBox_Type {

    public SpinnerAdapterDTHLanguange(Context context, int layoutResourceId,
                                      ArrayList<ActivationDetails> objects) {
        super(context, layoutResourceId, objects);
    }

    @Override
    String getName(ActivationDetails details) {
        return details.getLanguangeName();
    }
}
