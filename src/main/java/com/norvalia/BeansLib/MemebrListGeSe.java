/*
 * Holds one member's listing: id, code, name, firm, mobile number, commision, balance and dmrBal,
 * all strings and null until set.
 */
package com.norvalia.BeansLib;

public class MemebrListGeSe {

	private String memberId, memberCode, memberName, firmName, mobileNo, commision, balance, dmrBal;

	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getMemberCode() { return memberCode; }
	public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
	public String getMemberName() { return memberName; }
	public void setMemberName(String memberName) { this.memberName = memberName; }
	public String getFirmName() { return firmName; }
	public void setFirmName(String firmName) { this.firmName = firmName; }
	public String getMobileNo() { return mobileNo; }
	public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
	public String getCommision() { return commision; }
	public void setCommision(String commision) { this.commision = commision; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
	/**
	 * The getter and setter for dmrBal use the upper-case DMRBal spelling, so callers must use
	 * getDMRBal and setDMRBal.
	 */
	public String getDMRBal() { return dmrBal; }
	public void setDMRBal(String dmrBal) { this.dmrBal = dmrBal; }
}
