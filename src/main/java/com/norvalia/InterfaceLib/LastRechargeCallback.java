/*
 * Callback handed a list of LastRechargeGeSe objects through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LastRechargeGeSe;
import java.util.ArrayList;

public interface LastRechargeCallback {
    void run(ArrayList<LastRechargeGeSe> list);
}
