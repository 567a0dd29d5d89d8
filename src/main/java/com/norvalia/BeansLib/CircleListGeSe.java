/*
 * Holds a single circle name string, null until set.
 */
package com.norvalia.BeansLib;

public class CircleListGeSe {

	private String circleName;

	public String getCircleName() { return circleName; }
	public void setCircleName(String circleName) { this.circleName = circleName; }
}
