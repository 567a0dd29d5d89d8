/*
 * Describes one pad to connect to: a fixed transport type plus a name, an identifier and USB
 * vendor and product ids. For TCP, getIp and getPort split the identifier at its last colon.
 */
package com.tortebex.easylink.device;

/** A PAX pad to connect to: how (Bluetooth MAC, TCP "ip:port", USB id, IPC) and its name. */
public class DeviceInfo {

    public enum CommType { USB, TCP, BLUETOOTH, SERIAL_PORT, IPC }

    /**
     * Final and set by either constructor; all other fields can change later through setters.
     */
    private final CommType commType;
    private String deviceName;
    private String identifier;
    private int vendorId;
    private int productId;

    public DeviceInfo(CommType commType) {
        this.commType = commType;
    }

    public DeviceInfo(CommType commType, String deviceName, String identifier) {
        this.commType = commType;
        this.deviceName = deviceName;
        this.identifier = identifier;
    }

    public CommType getCommType() { return commType; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public int getVendorId() { return vendorId; }
    public void setVendorId(int vendorId) { this.vendorId = vendorId; }
    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }

    /** TCP identifier "ip:port": the ip part. */
    public String getIp() {
        if (identifier == null) return null;
        int i = identifier.lastIndexOf(':');
        return i < 0 ? identifier : identifier.substring(0, i);
    }

    /** TCP identifier "ip:port": the port, or -1 when none is given. */
    public int getPort() {
        if (identifier == null) return -1;
        int i = identifier.lastIndexOf(':');
        try {
            return i < 0 ? -1 : Integer.parseInt(identifier.substring(i + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        // A null name or identifier prints as "null".
        return commType + ":" + deviceName + "/" + identifier;
    }
}
