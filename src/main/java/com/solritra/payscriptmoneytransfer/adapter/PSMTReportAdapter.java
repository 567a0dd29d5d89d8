/*
 * Report adapter that reuses NPPMTReportAdapter unchanged and only passes the Context up to it.
 */
package com.solritra.payscriptmoneytransfer.adapter;

import android.content.Context;

import com.solritra.nppmoneytransfer.adapter.NPPMTReportAdapter;

public class PSMTReportAdapter extends NPPMTReportAdapter {

    public PSMTReportAdapter(Context context) {
        super(context);
    }
}
