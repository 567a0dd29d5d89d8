/*
 * Holds the data for one PS refund card. The constructor forwards all twenty arguments unchanged
 * to the NPP CardItem, which passes them on to BACardItem.
 */
package com.solritra.payscriptmoneytransfer.PSMTCardsClass;

public class CardItem extends com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem {

    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName,
                    String accountNo, String transactionFee, String channel, String status, String remarks,
                    String amount, String bankRefNo, String customerMobile, String recipientMobile, long rec_no, String BAMT, String BTID, int batchNo, String BUTR, String BFEE) {
        // The order must match the parent constructor. A swap between String parameters would
        // still compile but would put values in the wrong fields.
        super(transactionID, transactionDate, customerName, recipientName, bankName, accountNo, transactionFee, channel, status, remarks,
                amount, bankRefNo, customerMobile, recipientMobile, rec_no, BAMT, BTID, batchNo, BUTR, BFEE);
    }
}
