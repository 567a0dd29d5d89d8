/*
 * Holds a recipient's number, name, account number, bank, IFSC and mobile as strings, plus an
 * integer API status, all defaulting to empty or 0. It is Serializable and is the element type of
 * the lists passed through BAonSendListener.
 */
package com.solritra.bamoneytransfer.Beans;

import java.io.Serializable;

public class BARecepientDetailGeSe implements Serializable  {

    private String r_no = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    /**
     * API status is an int starting at 0, unlike the String form in BAOLDRecepientDetailGeSe.
     */
    private int r_api_status = 0;

    public void setRecepientNo(String no){
        this.r_no = no;
    }
    public String getRecepientNo(){
        return this.r_no;
    }

    public void setRecepientName(String name){
        this.r_name = name;
    }
    public String getRecepientName(){
        return this.r_name;
    }

    public void setRecepientMob(String name){
        this.r_mobno = name;
    }
    public String getRecepientMob(){
        return this.r_mobno;
    }

    public void setRecepientAcNo(String name){
        this.r_acno = name;
    }
    public String getRecepientAcNo(){
        return this.r_acno;
    }

    public void setAPIStatus(int name){
        this.r_api_status = name;
    }
    public int getAPIStatus(){
        return this.r_api_status;
    }

    public void setRecepientBank(String name){
        this.r_bank = name;
    }
    public String getRecepientBank(){
        return this.r_bank;
    }

    public void setRecepientIFSC(String name){
        this.r_ifsc = name;
    }
    public String getRecepientIFSC(){
        return this.r_ifsc;
    }

    /**
     * toString lists every field except the API status, so that value never appears in its output.
     */
    public String toString() {

        return "Student{recp No='" + r_no + '\'' + ", recp Name='" + r_name + '\'' + ", recp mob='" + r_mobno + '\''
                + ", recp acno='" + r_acno + '\'' +  ", recp bank='" + r_bank + '\''+  ", recp ifsc='" + r_ifsc + '\''+ '}';
    }
}
