package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.content.Context;

import com.solritra.nppmoneytransfer.adapter.NPPMTReportAdapter;

/* refund search results: the NPP transaction cards with their status inquiry */
public class CardPagerAdapter extends NPPMTReportAdapter {

    public CardPagerAdapter(Context context) {
        super(context);
    }
}
