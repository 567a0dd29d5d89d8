/*
 * Holds an offer amount and its description, both as strings and null until set.
 */
package com.norvalia.BeansLib;

public class RofferGeSe {

	private String amount, description;

	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
