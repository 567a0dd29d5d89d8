/*
 * Pairs an int state id, 0 until set, with a state name string that is null until set.
 */
package com.norvalia.BeansLib;

public class StateData {

	private int stateID;
	private String stateName;

	public int getStateID() { return stateID; }
	public void setStateID(int stateID) { this.stateID = stateID; }
	public String getStateName() { return stateName; }
	public void setStateName(String stateName) { this.stateName = stateName; }
}
