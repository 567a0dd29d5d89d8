package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.content.Context;

import com.solritra.bamoneytransfer.BAMTCardsClass.BACardPagerAdapter;
import com.solritra.nppmoneytransfer.Interface.onSendListener;

/* NPP refund cards: the BA refund pager (OTP, resend, refund) with NPP calls; NRRO / NTREFS are named after the BA ones;
   after a refund NPPMTRefund searches again */
public class CardPagerAdapter extends BACardPagerAdapter {
    private final Context context;

    public CardPagerAdapter(Context context) {
        // These are the request codes and SOAP method names for resending the refund OTP and for
        // submitting the refund.
        super(context, "NRRO", "NPP_ResendRefundOTP", "NTREFS", "NPP_TransactionRefundSubmit");
        this.context = context;
    }

    @Override
    protected void reload() {
        ((onSendListener) context).selectRecepient(0);
    }
}
