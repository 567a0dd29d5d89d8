/*
 * Callback handed TrnReportStatusGeSe rows; it has the same shape as TrnStatusCallback.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import java.util.ArrayList;

public interface TrnReportCallback {
    void run(ArrayList<TrnReportStatusGeSe> list);
}
