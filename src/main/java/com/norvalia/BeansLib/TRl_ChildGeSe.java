/*
 * Plain holder for one record with id, amount, member code, topup, bank, payment mode, discount
 * percentage and amount, date and wallet fields, all kept as strings, plus an integer receipt
 * status. Values pass through the getters and setters unchanged, with no parsing of amounts or
 * dates.
 */
package com.norvalia.BeansLib;

public class TRl_ChildGeSe {
	
	private String id;
	private String amount;
	private String mcode;
	private String topup;
	private String bank;
	private String pmode;
	/**
	 * discper and discrs are exposed as getDiscPer and getDiscRs and stored as raw strings, so any
	 * numeric formatting is left to the caller.
	 */
	private String discper;
	private String discrs;
	private String date;
	/**
	 * wname and wtype are reached through getWalletName and getWalletType.
	 */
	private String wname;
	private String wtype;
	/**
	 * Stays 0 until setReceiptStatus is called.
	 */
	private int receiptStatus;

	public String getId(){
		return id;
	}

	public String getAmount(){
		return amount;
	}

	public String getMcode(){
		return mcode;
	}

	public String getTopup(){
		return topup;
	}

	public String getBank(){
		return bank;
	}

	public String getPmode(){
		return pmode;
	}

	public String getDiscPer(){
		return discper;
	}

	public String getDiscRs(){
		return discrs;
	}

	public String getDate(){
		return date;
	}
	
	public String getWalletName(){
		return wname;
	}
	public String getWalletType(){
		return wtype;
	}
	
	public void setReceiptStatus(int status){
		this.receiptStatus = status;
	}

	public int getReceiptStatus(){
		return receiptStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setMcode(String mcode) {
		this.mcode = mcode;
	}

	public void setTopup(String topup) {
		this.topup = topup;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setPmode(String pmode) {
		this.pmode = pmode;
	}

	public void setDiscPer(String discper) {
		this.discper = discper;
	}

	public void setDiscRs(String discrs) {
		this.discrs = discrs;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setWalletName(String wname) {
		this.wname = wname;
	}

	public void setWalletType(String wtype) {
		this.wtype = wtype;
	}
	
	
	
}
