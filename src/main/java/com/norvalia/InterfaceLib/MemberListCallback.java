/*
 * Callback handed a list of MemebrListGeSe rows through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemebrListGeSe;
import java.util.ArrayList;

public interface MemberListCallback {
    void run(ArrayList<MemebrListGeSe> list);
}
