package com.tortebex.easylink.aidl;

import android.os.Binder;

/** Binder the EasyLink service app calls back with the pad's reports. */
public abstract class ReportCallbackStub extends Binder {

    /**
     * Returns the reply bytes for one report from the pad.
     */
    public abstract byte[] handleReport(byte[] report);

    /**
     * Adds nothing; subclasses only need handleReport.
     */
    public abstract static class ReportCallbackBase extends ReportCallbackStub {
    }
}
