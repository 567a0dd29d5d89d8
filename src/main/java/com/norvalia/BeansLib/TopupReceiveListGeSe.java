/*
 * Plain holder for one received topup entry, storing reference number, remarks, order and topup
 * dates and amounts, payment method, who made the topup, firm, member code, wallet name and status
 * as strings. Each accessor reads or writes one field directly, so amounts and dates stay exactly
 * as the strings given.
 */
package com.norvalia.BeansLib;

public class TopupReceiveListGeSe {
	private String bankrefno;
	private String remarks;
	/**
	 * The short field names map to accessors: odate to OrderDate, tdate to TopupDate, oamount to
	 * OrderAmount and tamount to TopupAmount.
	 */
	private String odate;
	private String tdate;
	private String oamount;
	private String tamount;
	/**
	 * pmethod, tby, firm and mcode are reached through PayMethod, TopupBy, FirmName and MemberCode
	 * accessors.
	 */
	private String pmethod;
	private String tby;
	private String firm;
	private String mcode;
	private String wname;
	/**
	 * Every field starts null, so a getter returns null for any value not yet set.
	 */
	private String status;
	
	public String getBankrefno() {
		return bankrefno;
	}

	public void setBankrefno(String bankrefno) {
		this.bankrefno = bankrefno;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setOrderDate(String odate)
	{
		this.odate = odate;
	}
	
	public String getOrderDate()
	{
		return this.odate;
	}
	
	public void setTopupDate(String tdate)
	{
		this.tdate = tdate;
	}
	
	public String getTopupDate()
	{
		return this.tdate;
	}
	
	public void setOrderAmount(String oamount)
	{
		this.oamount = oamount;
	}
	
	public String getOrderAmount()
	{
		return this.oamount;
	}
	
	public void setTopupAmount(String tamount)
	{
		this.tamount = tamount;
	}
	
	public String getTopupAmount()
	{
		return this.tamount;
	}
	
	public void setPayMethod(String pmethod)
	{
		this.pmethod = pmethod;
	}
	
	public String getPayMethod()
	{
		return this.pmethod;
	}
	
	public void setTopupBy(String tby)
	{
		this.tby = tby;
	}
	
	public String getTopupBy()
	{
		return this.tby;
	}
	
	public void setFirmName(String firm)
	{
		this.firm = firm;
	}
	
	public String getFirmName()
	{
		return this.firm;
	}
	
	public void setMemberCode(String mcode)
	{
		this.mcode = mcode;
	}
	
	public String getMemberCode()
	{
		return this.mcode;
	}
	
	public String getWalletName()
	{
		return this.wname;
	}
	
	public void setWalletName(String wname)
	{
		this.wname = wname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
