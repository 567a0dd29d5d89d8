/*
 * Holds one ledger row (transaction date, particulars, credit, debit and balance, all as strings)
 * and, through a static field, one list of such rows shared by every caller.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class LedgerGeSe {

	/**
	 * Static, so one list is shared process-wide: setLedgerArray replaces it for all readers, and
	 * getLedgerArray returns null until it is first set.
	 */
	private static ArrayList<LedgerGeSe> ledgerArray;
	private String trnDate, particulars, credit, debit, balance;

	public static ArrayList<LedgerGeSe> getLedgerArray() { return ledgerArray; }
	public static void setLedgerArray(ArrayList<LedgerGeSe> ledgerArray) { LedgerGeSe.ledgerArray = ledgerArray; }
	public String getTrnDate() { return trnDate; }
	public void setTrnDate(String trnDate) { this.trnDate = trnDate; }
	public String getParticulars() { return particulars; }
	public void setParticulars(String particulars) { this.particulars = particulars; }
	public String getCredit() { return credit; }
	public void setCredit(String credit) { this.credit = credit; }
	public String getDebit() { return debit; }
	public void setDebit(String debit) { this.debit = debit; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
}
