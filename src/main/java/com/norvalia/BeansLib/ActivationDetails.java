/*
 * Plain holder of six strings: an id and a display name each for a box type, a connection and a
 * language. They are read and written only through the getter and setter pairs, and each field is
 * null until its setter is called.
 */
package com.norvalia.BeansLib;

public class ActivationDetails {

	/**
	 * All six values are Strings, so ids are stored as given with no parsing or checking; the
	 * language pair is reached through getLanguangeId and getLanguangeName.
	 */
	private String boxTypeId, boxTypeName, connectionId, connectionName, languangeId, languangeName;

	public String getBoxTypeId() { return boxTypeId; }
	public void setBoxTypeId(String boxTypeId) { this.boxTypeId = boxTypeId; }
	public String getBoxTypeName() { return boxTypeName; }
	public void setBoxTypeName(String boxTypeName) { this.boxTypeName = boxTypeName; }
	public String getConnectionId() { return connectionId; }
	public void setConnectionId(String connectionId) { this.connectionId = connectionId; }
	public String getConnectionName() { return connectionName; }
	public void setConnectionName(String connectionName) { this.connectionName = connectionName; }
	public String getLanguangeId() { return languangeId; }
	public void setLanguangeId(String languangeId) { this.languangeId = languangeId; }
	public String getLanguangeName() { return languangeName; }
	public void setLanguangeName(String languangeName) { this.languangeName = languangeName; }
}
