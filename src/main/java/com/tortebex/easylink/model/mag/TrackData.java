/*
 * One magnetic-stripe track result: a status byte and the raw track bytes, both stored as given.
 */
package com.tortebex.easylink.model.mag;

public class TrackData {
    private byte status;
    private byte[] trackData;

    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
    public byte[] getTrackData() { return trackData; }
    public void setTrackData(byte[] trackData) { this.trackData = trackData; }
}
