/*
 * Adds to PSBasePage an instance method that prints a money-transfer receipt. It hands all ten
 * transfer fields, in the same order, to BasePage's static doWebViewPrintDMR.
 */
package com.solritra.bamoneytransfer;

import android.content.Context;

import com.norvalia.BasePage;
import com.solritra.payscriptmoneytransfer.PSBasePage;

public class BABasePage extends PSBasePage {

    public void doWebViewPrintDMR(Context context, String trnId, String senderMobile, String recipientName, String bankName,
                                  String accountNo, String amount, String channel, String trnDate, String utr, String status) {
        BasePage.doWebViewPrintDMR(context, trnId, senderMobile, recipientName, bankName, accountNo, amount, channel, trnDate, utr, status);
    }
}
