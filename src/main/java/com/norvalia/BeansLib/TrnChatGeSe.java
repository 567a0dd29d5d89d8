/*
 * Holds one chat message as three strings (its id, text and date), each null until set.
 */
package com.norvalia.BeansLib;

public class TrnChatGeSe {

	private String msgId, msg, msgDate;

	public String getMsgId() { return msgId; }
	public void setMsgId(String msgId) { this.msgId = msgId; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public String getMsgDate() { return msgDate; }
	public void setMsgDate(String msgDate) { this.msgDate = msgDate; }
}
