package com.ralvario.finosdk.utils;

/**
 * Generic Callback Interface
 */
public interface Callback {
    /**
     * Signals that the work has finished; takes and returns nothing.
     */
    public void onDone();
}
