/*
 * Holds one member's outstanding summary: member id, code and firm name, plus refill, received,
 * debit, outstanding and balance amounts, all kept as strings and null until set.
 */
package com.norvalia.BeansLib;

public class MOutstandingGeSe {

	/**
	 * Amounts are stored as the given text with no checks, so nothing here ties outstanding or
	 * balance to the other figures; any arithmetic must parse them first.
	 */
	private String memberId, memberCode, firmName, refill, received, debit, outstanding, balance;

	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getMemberCode() { return memberCode; }
	public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
	public String getFirmName() { return firmName; }
	public void setFirmName(String firmName) { this.firmName = firmName; }
	public String getRefill() { return refill; }
	public void setRefill(String refill) { this.refill = refill; }
	public String getReceived() { return received; }
	public void setReceived(String received) { this.received = received; }
	public String getDebit() { return debit; }
	public void setDebit(String debit) { this.debit = debit; }
	public String getOutstanding() { return outstanding; }
	public void setOutstanding(String outstanding) { this.outstanding = outstanding; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
}
