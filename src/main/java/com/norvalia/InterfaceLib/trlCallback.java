/*
 * Callback that receives a list of TRLDefaultGeSe items.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TRLDefaultGeSe;
import java.util.ArrayList;

public interface trlCallback {
    void run(ArrayList<TRLDefaultGeSe> list);
}
