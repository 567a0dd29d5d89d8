/*
 * Holds one complaint's id, type, description, date and reply as five strings, each null until
 * set.
 */
package com.norvalia.BeansLib;

public class ComplaintStatusGeSe {

	/**
	 * The date is kept as text, so any ordering or formatting is left to whoever fills or reads
	 * it.
	 */
	private String cid, ctype, cdescription, cdate, reply;

	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getCtype() { return ctype; }
	public void setCtype(String ctype) { this.ctype = ctype; }
	public String getCdescription() { return cdescription; }
	public void setCdescription(String cdescription) { this.cdescription = cdescription; }
	public String getCdate() { return cdate; }
	public void setCdate(String cdate) { this.cdate = cdate; }
	public String getReply() { return reply; }
	public void setReply(String reply) { this.reply = reply; }
}
