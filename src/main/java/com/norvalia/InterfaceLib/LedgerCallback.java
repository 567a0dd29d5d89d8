/*
 * Callback handed a list of LedgerGeSe rows through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerGeSe;
import java.util.ArrayList;

public interface LedgerCallback {
    void run(ArrayList<LedgerGeSe> list);
}
