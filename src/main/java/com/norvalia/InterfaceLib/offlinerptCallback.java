/*
 * Callback that receives a list of OfflineReportGeSe items.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportGeSe;
import java.util.ArrayList;

public interface offlinerptCallback {
    void run(ArrayList<OfflineReportGeSe> list);
}
