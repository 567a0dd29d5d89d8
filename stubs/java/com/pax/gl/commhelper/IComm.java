// Stand-in for the PAX GL comm helper (com.pax.gl), not served by any registry: a link to a PAX terminal (Bluetooth, TCP, serial, USB).
package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

public interface IComm {

    enum EConnectStatus {
        DISCONNECTED,
        CONNECTED
    }

    void setConnectTimeout(int timeoutMs);

    void setSendTimeout(int timeoutMs);

    void setRecvTimeout(int timeoutMs);

    void connect() throws CommException;

    void disconnect() throws CommException;

    EConnectStatus getConnectStatus();

    void send(byte[] data) throws CommException;

    byte[] recv(int length) throws CommException;

    void cancelRecv();

    void reset();
}
