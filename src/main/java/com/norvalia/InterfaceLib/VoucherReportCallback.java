/*
 * Callback that receives a list of VoucherGeSe items.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherGeSe;
import java.util.ArrayList;

public interface VoucherReportCallback {
    void run(ArrayList<VoucherGeSe> list);
}
