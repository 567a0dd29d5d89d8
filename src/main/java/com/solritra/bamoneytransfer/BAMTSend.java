package com.solritra.bamoneytransfer;

import android.os.Bundle;

import com.solritra.payscriptmoneytransfer.PSMTSend;

/* BA send money (BAHorizontalPagerAdapter "Send Money"): its PS counterpart's sender, beneficiary and send screen,
   with the charge and transfer calls made as BA_GetTransactionCharge / BA_TransactionRequest (named after the PS ones) */
public class BAMTSend extends PSMTSend {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, so the "BA_" prefix is in place while PSMTSend's
        // onCreate runs.
        api = "BA_";
        super.onCreate(savedInstanceState);
    }
}
