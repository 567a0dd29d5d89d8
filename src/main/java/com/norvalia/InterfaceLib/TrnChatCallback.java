/*
 * Callback handed a list of TrnChatGeSe messages through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnChatGeSe;
import java.util.ArrayList;

public interface TrnChatCallback {
    void run(ArrayList<TrnChatGeSe> list);
}
