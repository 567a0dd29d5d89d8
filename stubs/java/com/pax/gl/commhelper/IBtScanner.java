// Stand-in for the PAX GL comm helper (com.pax.gl), not served by any registry: Bluetooth discovery of terminals.
package com.pax.gl.commhelper;

public interface IBtScanner {

    interface IBtDevice {
        String getName();

        String getIdentifier();
    }

    interface IBtScannerListener {
        void onDiscovered(IBtDevice device);

        void onFinished();
    }

    void start(IBtScannerListener listener, int timeoutSeconds);

    void stop();
}
