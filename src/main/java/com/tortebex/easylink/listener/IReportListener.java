package com.tortebex.easylink.listener;

/** Receives the raw reports the pad pushes during a transaction; returns the reply bytes. */
public interface IReportListener {
    /**
     * The returned bytes are the reply sent back to the pad.
     */
    byte[] onReport(byte[] report);
}
