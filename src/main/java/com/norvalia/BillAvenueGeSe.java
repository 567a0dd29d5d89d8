/*
 * Holds one amount entry as a name string and a value string, both public fields with plain
 * getters and setters.
 */
package com.norvalia;

public class BillAvenueGeSe {
    public String amtname;
    public String amtvalue;

    public String getAmtname() {
        return amtname;
    }

    public void setAmtname(String amtname) {
        this.amtname = amtname;
    }

    public String getAmtvalue() {
        return amtvalue;
    }

    public void setAmtvalue(String amtvalue) {
        this.amtvalue = amtvalue;
    }
}
