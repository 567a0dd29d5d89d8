/*
 * Common part of a pad report: a status string plus configuration and EMV TLV lists, which
 * ReportedData extends with a typed bean. The lists are stored and returned by reference.
 */
package com.tortebex.easylink.model.report;

import com.tortebex.easylink.model.TLVDataObject;

import java.util.ArrayList;

public class BaseReportedData {
    private String status;
    private ArrayList<TLVDataObject> configTlvList, emvTlvList;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public ArrayList<TLVDataObject> getConfigTlvList() { return configTlvList; }
    public void setConfigTlvList(ArrayList<TLVDataObject> v) { configTlvList = v; }
    public ArrayList<TLVDataObject> getEmvTlvList() { return emvTlvList; }
    public void setEmvTlvList(ArrayList<TLVDataObject> v) { emvTlvList = v; }
}
