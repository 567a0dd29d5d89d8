/*
 * Holds the data for one NPP refund card. The constructor passes all twenty arguments, in the same
 * order, straight to BACardItem and keeps no state of its own.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import com.solritra.bamoneytransfer.BAMTCardsClass.BACardItem;

public class CardItem extends BACardItem {

    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName,
                    String accountNo, String transactionFee, String channel, String status, String remarks,
                    String amount, String bankRefNo, String customerMobile, String recipientMobile, long rec_no, String BAMT, String BTID, int batchNo, String BUTR, String BFEE) {
        // The argument order must match BACardItem's constructor. Most parameters are Strings, so
        // a swapped pair would still compile but would show the wrong values.
        super(transactionID, transactionDate, customerName, recipientName, bankName, accountNo, transactionFee, channel, status, remarks,
                amount, bankRefNo, customerMobile, recipientMobile, rec_no, BAMT, BTID, batchNo, BUTR, BFEE);
    }
}
