/*
 * Pairs a display name with an int drawable id; the id stays 0 until set.
 */
package com.norvalia.BeansLib;

public class HomepageGeSe {

	private String name;
	private int drawableId;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setDrawableId(int drawableId)
	{
		this.drawableId = drawableId;
	}

	public int getDrawableId()
	{
		return drawableId;
	}
}
