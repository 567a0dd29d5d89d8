package com.solritra.payscriptmoneytransfer.PSMTCardsClass;

import android.content.Context;

import com.solritra.bamoneytransfer.BAMTCardsClass.BACardPagerAdapter;
import com.solritra.payscriptmoneytransfer.Interface.onSendListener;

/* PS refund cards: the BA refund pager (OTP, resend, refund) with PS calls; PSRRO / PSTREFS are named after the BA ones
   (getPSRefundRequest's TID request and getNTDRefund's TID + OTP); after a refund PSMTRefund searches again */
public class CardPagerAdapter extends BACardPagerAdapter {
    private final Context context;

    public CardPagerAdapter(Context context) {
        // These are the PS request codes and SOAP method names for resending the refund OTP and
        // for submitting the refund.
        super(context, "PSRRO", "PS_ResendRefundOTP", "PSTREFS", "PS_TransactionRefundSubmit");
        this.context = context;
    }

    @Override
    protected void reload() {
        ((onSendListener) context).selectRecepient(0);
    }
}
