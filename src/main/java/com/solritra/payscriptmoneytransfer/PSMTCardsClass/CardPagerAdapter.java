package com.solritra.payscriptmoneytransfer.PSMTCardsClass;

import android.content.Context;

import com.solritra.payscriptmoneytransfer.adapter.PSMTReportAdapter;

public class CardPagerAdapter extends PSMTReportAdapter {

    public CardPagerAdapter(Context context) {
        super(context);
    }
}
