/*
 * Holds the global switch that gates every CodecUtil log call.
 */
package com.rentevan.pos.library.codec;

public class DebugFlags {
    public static boolean loggingEnabled = true;

    public static int level = 1;
}
