/*
 * Callbacks to select, verify or delete a recipient; verify and delete receive the
 * BARecepientDetailGeSe list, and delete also gets the recipient number and position.
 */
package com.solritra.bamoneytransfer.Interface;

import com.solritra.bamoneytransfer.Beans.BARecepientDetailGeSe;

import java.util.ArrayList;

public interface BAonSendListener {

    void selectRecepient(int pos);

    void verifyRecepient(ArrayList<BARecepientDetailGeSe> benePosition);

    void deleteRecepient(String recno, int position, String BenePosition, ArrayList<BARecepientDetailGeSe> benePosition2);
}
