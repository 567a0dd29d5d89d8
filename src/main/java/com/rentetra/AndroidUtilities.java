/*
 * Shares one mutable static value, the status bar height, which starts at 0.
 */
package com.rentetra;

public class AndroidUtilities {

    public static int statusBarHeight = 0;
}
