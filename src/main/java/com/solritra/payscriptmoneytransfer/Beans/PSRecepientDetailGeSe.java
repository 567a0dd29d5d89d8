/*
 * Recipient bean for PS screens: BARecepientDetailGeSe plus a RecepientId string, which stays null
 * until setRecepientId is called.
 */
package com.solritra.payscriptmoneytransfer.Beans;

import com.solritra.bamoneytransfer.Beans.BARecepientDetailGeSe;

public class PSRecepientDetailGeSe extends BARecepientDetailGeSe {

    private String RecepientId;

    public void setRecepientId(String id){
        RecepientId = id;
    }
    public String getRecepientId(){
        return RecepientId;
    }
}
