/*
 * Callback handed TrnReportStatusGeSe rows; it has the same shape as TrnReportCallback.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import java.util.ArrayList;

public interface TrnStatusCallback {
    void run(ArrayList<TrnReportStatusGeSe> list);
}
