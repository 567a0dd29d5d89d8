/*
 * Holds one voucher's number, member code, firm name, date, reference number, amount and remarks,
 * all strings and null until set.
 */
package com.norvalia.BeansLib;

public class VoucherGeSe {

	private String voucheNo, mcode, firmName, voucherDate, refno, amount, remarks;

	public String getVoucheNo() { return voucheNo; }
	public void setVoucheNo(String voucheNo) { this.voucheNo = voucheNo; }
	public String getMcode() { return mcode; }
	/**
	 * The setter is spelled setmcode in lower case while the getter is getMcode, so callers
	 * writing the code must use this name.
	 */
	public void setmcode(String mcode) { this.mcode = mcode; }
	public String getFirmName() { return firmName; }
	public void setFirmName(String firmName) { this.firmName = firmName; }
	public String getVoucherDate() { return voucherDate; }
	public void setVoucherDate(String voucherDate) { this.voucherDate = voucherDate; }
	public String getRefno() { return refno; }
	public void setRefno(String refno) { this.refno = refno; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }
}
