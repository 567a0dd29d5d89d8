/*
 * Holds three strings, afirm, amob and amcode, each null until its setter is called; the class
 * does nothing else.
 */
package com.norvalia.BeansLib;

public class AutocompletetextviewGeSe {

	private String afirm, amob, amcode;

	public String getAfirm() { return afirm; }
	public void setAfirm(String afirm) { this.afirm = afirm; }
	public String getAmob() { return amob; }
	public void setAmob(String amob) { this.amob = amob; }
	public String getAmcode() { return amcode; }
	public void setAmcode(String amcode) { this.amcode = amcode; }
}
