/*
 * A UI action's type and raw data. ByteUtils.toActionType maps bytes to ActionType by ordinal, so
 * reordering the enum changes decoding.
 */
package com.tortebex.easylink.model;

public class UIRespInfo {
    public enum ActionType { NONE, KEY, BUTTON, INPUT }

    private ActionType type;
    private byte[] actionData;

    public ActionType getType() { return type; }
    public void setType(ActionType type) { this.type = type; }
    public byte[] getActionData() { return actionData; }
    public void setActionData(byte[] actionData) { this.actionData = actionData; }
}
