/*
 * Plain holder for one operator entry: ids, service name, SMS code, type and mode strings, an int
 * image value, a plans link and an integer flag, each read and written through its own getter and
 * setter with no checks or conversion.
 */
package com.norvalia.BeansLib;

public class OperatorListGeSe {
	private String oprID;
	/**
	 * Kept as an int rather than a string; 0 when never set.
	 */
	private int oprImage;
	private String serviceid;
	private String servicename;
	private String smscode;
	private String servicetype;
	private String servicemode;
	private int upStatus;
	/**
	 * Both start null; Oprcuscarno is reached through getOprcuscarno and setOprcuscarno.
	 */
	private String plansLink,Oprcuscarno;
	
	public void setServiceId(String serviceid)
	{
		this.serviceid = serviceid;
	}
	
	public String getServiceId()
	{
		return this.serviceid;
	}
	
	public void setServiceName(String servicename)
	{
		this.servicename = servicename;
	}
	
	public String getServiceName()
	{
		return this.servicename;
	}
	
	public void setSMSCode(String smscode)
	{
		this.smscode = smscode;
	}
	
	public String getSMSCode()
	{
		return this.smscode;
	}
	
	public void setServicetype(String servicetype)
	{
		this.servicetype = servicetype;
	}
	
	public String getServicetype()
	{
		return this.servicetype;
	}
	
	public void setServicemode(String servicemode)
	{
		this.servicemode = servicemode;
	}
	
	public String getServicemode()
	{
		return this.servicemode;
	}
	
	public void setOprID(String oprID)
	{
		this.oprID = oprID;
	}
	
	public String getOprID()
	{
		return this.oprID;
	}
	
	
	public void setOprImage(int oprImage)
	{
		this.oprImage = oprImage;
	}
	
	public int getOprImage()
	{
		return this.oprImage;
	}
	public void setPlansLink(String plansLink)
	{
		this.plansLink = plansLink;
	}
	
	public String getPlansLink()
	{
		return this.plansLink;
	}
	
	/**
	 * Writes the upStatus field, which getUBFlag returns; it defaults to 0.
	 */
	public void setUBFlag(int upStatus)
	{
		this.upStatus = upStatus;
	}
	
	public int getUBFlag()
	{
		return this.upStatus;
	}

	public String getOprcuscarno() {
		return Oprcuscarno;
	}

	public void setOprcuscarno(String oprcuscarno) {
		Oprcuscarno = oprcuscarno;
	}
}
