/*
 * Callback that receives a single result string.
 */
package com.norvalia.InterfaceLib;

public interface callback {
    public void run(String result);
}
