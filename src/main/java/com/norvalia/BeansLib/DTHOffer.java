/*
 * Holds one offer's id, name, amount and offerDisc text as strings, each null until set.
 */
package com.norvalia.BeansLib;

public class DTHOffer {

	/**
	 * The amount is a String, so callers must parse it before any arithmetic.
	 */
	private String offerId, offerName, offerAmount, offerDisc;

	public String getOfferId() { return offerId; }
	public void setOfferId(String offerId) { this.offerId = offerId; }
	public String getOfferName() { return offerName; }
	public void setOfferName(String offerName) { this.offerName = offerName; }
	public String getOfferAmount() { return offerAmount; }
	public void setOfferAmount(String offerAmount) { this.offerAmount = offerAmount; }
	public String getOfferDisc() { return offerDisc; }
	public void setOfferDisc(String offerDisc) { this.offerDisc = offerDisc; }
}
