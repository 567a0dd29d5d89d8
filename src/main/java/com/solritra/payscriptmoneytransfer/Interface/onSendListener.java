/*
 * Recipient callbacks that a host context implements. The PS card pager casts its context to this
 * type and calls selectRecepient(0) after a refund.
 */
package com.solritra.payscriptmoneytransfer.Interface;

import com.solritra.payscriptmoneytransfer.Beans.PSRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {

    void selectRecepient(int pos);

    void verifyRecepient(ArrayList<PSRecepientDetailGeSe> benePosition);

    void deleteRecepient(String recno, int position, String BenePosition, ArrayList<PSRecepientDetailGeSe> benePosition2);
}
