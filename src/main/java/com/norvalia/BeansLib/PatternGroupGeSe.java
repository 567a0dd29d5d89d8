/*
 * Holds the id and name of a pattern, a group and a scheme as six strings, each null until set.
 */
package com.norvalia.BeansLib;

public class PatternGroupGeSe {

	/**
	 * Fields come as id and name pairs; nothing here links a group to its pattern or a scheme to
	 * its group, so callers must keep those consistent.
	 */
	private String patternId, patternName, groupId, groupName, schemeId, schemeName;

	public String getPatternId() { return patternId; }
	public void setPatternId(String patternId) { this.patternId = patternId; }
	public String getPatternName() { return patternName; }
	public void setPatternName(String patternName) { this.patternName = patternName; }
	public String getGroupId() { return groupId; }
	public void setGroupId(String groupId) { this.groupId = groupId; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getSchemeId() { return schemeId; }
	public void setSchemeId(String schemeId) { this.schemeId = schemeId; }
	public String getSchemeName() { return schemeName; }
	public void setSchemeName(String schemeName) { this.schemeName = schemeName; }
}
