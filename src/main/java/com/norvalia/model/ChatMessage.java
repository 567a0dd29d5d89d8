/*
 * Mutable chat message holding its text, who sent it (UserType), its delivery Status and a time
 * value. Only the status has no getter here.
 */
package com.norvalia.model;

public class ChatMessage {

    private String messageText;
    private UserType userType;
    private Status messageStatus;
    private long messageTime;

    public String getMessageText() { return messageText; }
    public void setMessageText(String messageText) { this.messageText = messageText; }
    public UserType getUserType() { return userType; }
    public void setUserType(UserType userType) { this.userType = userType; }
    public void setMessageStatus(Status messageStatus) { this.messageStatus = messageStatus; }
    public long getMessageTime() { return messageTime; }
    public void setMessageTime(long messageTime) { this.messageTime = messageTime; }
}
