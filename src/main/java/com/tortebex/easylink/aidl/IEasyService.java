package com.tortebex.easylink.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The EasyLink service app's interface (com.pax.easylinkserver.EasyService). */
public interface IEasyService extends IInterface {
    /**
     * Must equal the token the binder was attached with, or queryLocalInterface finds nothing.
     */
    String DESCRIPTOR = "com.pax.easylinkserver.IEasyService";

    byte[] transmit(ClientInfo clientInfo, byte[] data) throws RemoteException;

    boolean isConnected(ClientInfo clientInfo) throws RemoteException;

    void registerCallback(ReportCallbackStub callback) throws RemoteException;

    void unregisterCallback(ReportCallbackStub callback) throws RemoteException;

    abstract class EasyServiceStub {
        /** The service bound in this process, or null when the binder is not one. */
        public static IEasyService asInterface(IBinder binder) {
            if (binder == null) return null;
            // The call returns non-null only for a binder in this process registered under
            // DESCRIPTOR. A remote proxy gives null here.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEasyService ? (IEasyService) local : null;
        }
    }
}
