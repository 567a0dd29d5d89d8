/*
 * Callback handed a plain list of strings through its run method.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface NotificationCallback {
    void run(ArrayList<String> list);
}
