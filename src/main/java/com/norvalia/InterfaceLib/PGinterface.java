/*
 * Callback handed a list of PatternGroupGeSe rows through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.PatternGroupGeSe;
import java.util.ArrayList;

public interface PGinterface {
    void run(ArrayList<PatternGroupGeSe> list);
}
