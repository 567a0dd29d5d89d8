/*
 * Recipient callbacks that a host context implements. The NPP card pager casts its context to this
 * type and calls selectRecepient(0) to reload.
 */
package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {

    void selectRecepient(int pos);

    void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> benePosition);

    void deleteRecepient(String recno, int position, String BenePosition, ArrayList<NPPRecepientDetailGeSe> benePosition2);
}
