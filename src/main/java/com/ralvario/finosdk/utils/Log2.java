package com.ralvario.finosdk.utils;

/**
 * Every log call returns without output, so the response text passed in is dropped.
 */
public class Log2 {
    public Log2(){}

    // logging is disabled: messages are discarded
    public static final void log(String tag,String logMessage){
    }
}
