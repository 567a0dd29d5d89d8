/*
 * Holds an amount and a firm name, plus a list of TRl_ChildGeSe items.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class TRLDefaultGeSe {

	private String amount, firmName;
	/**
	 * The list is created with the object and has no setter; callers add items to the live list
	 * that getItems returns.
	 */
	private ArrayList<TRl_ChildGeSe> items = new ArrayList<TRl_ChildGeSe>();

	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getFirmName() { return firmName; }
	public void setFirmName(String firmName) { this.firmName = firmName; }
	public ArrayList<TRl_ChildGeSe> getItems() { return items; }
}
