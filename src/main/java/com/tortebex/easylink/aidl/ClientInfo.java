package com.tortebex.easylink.aidl;

/** Who calls the EasyLink service app (package and client name). */
public class ClientInfo {
    /**
     * Both fields are null until set. This class has no constructor that fills them.
     */
    private String packageName, clientName;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
}
