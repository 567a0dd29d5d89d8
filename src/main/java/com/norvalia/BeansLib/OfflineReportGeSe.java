/*
 * Holds one transaction report row as strings plus an integer receipt status, and implements
 * Parcelable so a row can be passed inside an Android Parcel. writeToParcel and the Parcel
 * constructor form a pair: the writer emits eighteen values in a fixed order and the constructor
 * reads them back in that same order, so the two lists must always change together. CREATOR sends
 * unparceling through that constructor, while the no-argument constructor and the setters build
 * rows by hand.
 */
package com.norvalia.BeansLib;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineReportGeSe implements Parcelable {
	
	private String trnno;
	private String trndate;
	private String service;
	private String service_id;
	private String custmob;
	private String statustext;
	private String amount;
	private String service_type;
	private String custname;
	private String custemail;
	private String custno;
	private String billno;
	/**
	 * ImageOpr and operid start as empty strings rather than null for objects built with the
	 * no-argument constructor; the Parcel constructor replaces both with whatever was written.
	 */
	private String ImageOpr="";
	private String operid = "";
	/**
	 * Stays 0 when never set; it is the only field parceled as an int.
	 */
	private int receiptStatus=0;
	/**
	 * Has no accessor here; its value is only carried through the parcel, fourth in the write
	 * order.
	 */
	private String oprid;
	private String discount_p,discount_R;
	
	public String getOperid() {
		return operid;
	}
	public void setOperid(String operid) {
		this.operid = operid;
	}
	public String getImageOpr() {
		return ImageOpr;
	}
	public void setImageOpr(String imageOpr) {
		ImageOpr = imageOpr;
	}
	public String getDiscount_p() {
		return discount_p;
	}
	public void setDiscount_p(String discount_p) {
		this.discount_p = discount_p;
	}
	public String getDiscount_R() {
		return discount_R;
	}
	public void setDiscount_R(String discount_R) {
		this.discount_R = discount_R;
	}
	public void setTrnNo(String trnno)
	{
		this.trnno = trnno;
	}
	public String getTrnNo()
	{
		return this.trnno;
	}
	
	public void setTrnDate(String trndate)
	{
		this.trndate = trndate;
	}
	
	public String getTrnDate()
	{
		return this.trndate;
	}
	
	public void setService(String service)
	{
		this.service = service;
	}
	
	public String getService()
	{
		return this.service;
	}
	public void setServiceId(String service_id)
	{
		this.service_id = service_id;
	}
	
	public String getServiceId()
	{
		return this.service_id;
	}
	public void setServiceType(String service_type)
	{
		this.service_type = service_type;
	}
	
	public String getServiceType()
	{
		return this.service_type;
	}
	
	public void setCustomerMob(String custmob)
	{
		this.custmob = custmob;
	}
	
	public String getCustomerMob()
	{
		return this.custmob;
	}
	
	public void setCustomerName(String custname)
	{
		this.custname = custname;
	}
	
	public String getCustomerName()
	{
		return this.custname;
	}
	public void setCustomerEmail(String custemail)
	{
		this.custemail = custemail;
	}
	
	public String getCustomerEmail()
	{
		return this.custemail;
	}
	public void setCustomerNo(String custno)
	{
		this.custno = custno;
	}
	
	public String getCustomerNo()
	{
		return this.custno;
	}
	
	public void setBillNo(String billno)
	{
		this.billno = billno;
	}
	
	public String getBillNo()
	{
		return this.billno;
	}
	
	public void setStatusText(String statustext)
	{
		this.statustext = statustext;
	}
	
	public String getStatusText()
	{
		return this.statustext;
	}
	
	public void setAmount(String amount)
	{
		this.amount = amount;
	}
	
	public String getAmount()
	{
		return this.amount;
	}
	

	public void setReceiptStatus(int receiptStatus)
	{
		this.receiptStatus = receiptStatus;
	}
	
	public int getReceiptStatus()
	{
		return this.receiptStatus;
	}


    @Override
	public int describeContents() {
		return 0;
	}

    @Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeString(trndate);
        	out.writeString(service);
        	out.writeString(custmob);
        	out.writeString(oprid);
        	out.writeString(statustext);
        	out.writeString(trnno);	
        	out.writeString(amount);
        	out.writeString(service_id);
        	out.writeString(service_type);
        	out.writeString(custname);
        	out.writeString(custemail);
        	out.writeString(custno);
        	out.writeString(billno);
        	// The int sits between string fields, so a reader must call readInt at exactly this
        	// position or every later value shifts by one slot.
        	out.writeInt(receiptStatus);
        	out.writeString(operid);
        	out.writeString(ImageOpr);
        	out.writeString(discount_p);
        	out.writeString(discount_R);
	}

	/**
	 * Android calls this static CREATOR to rebuild single instances and arrays when unparceling.
	 */
	public static final Parcelable.Creator<OfflineReportGeSe> CREATOR = new Parcelable.Creator<OfflineReportGeSe>() {
		public OfflineReportGeSe createFromParcel(Parcel in) {
	    	return new OfflineReportGeSe(in);
		}

		public OfflineReportGeSe[] newArray(int size) {
        	return new OfflineReportGeSe[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel wrote them; if the orders drifted apart, a
	 * value such as the service name would land in the customer mobile field rather than raising
	 * an error.
	 */
	public OfflineReportGeSe(Parcel in) {
	    	trndate = in.readString();
        	service = in.readString();
        	custmob = in.readString();
        	oprid = in.readString();
        	statustext = in.readString();
        	trnno = in.readString();
        	amount = in.readString();
        	service_id = in.readString();
        	service_type = in.readString();
        	custname = in.readString();
        	custemail = in.readString();
        	custno = in.readString();
        	billno = in.readString();
        	receiptStatus = in.readInt();
        	operid = in.readString();
        	ImageOpr = in.readString();
        	discount_p = in.readString();
        	discount_R = in.readString();
	}

	/**
	 * Leaves every field except ImageOpr, operid and receiptStatus at null, for callers that fill
	 * rows through the setters.
	 */
	public OfflineReportGeSe()
    	{
	}
	
				
}
