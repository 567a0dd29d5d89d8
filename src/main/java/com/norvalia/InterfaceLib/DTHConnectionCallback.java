/*
 * Callback handed a list of ActivationDetails through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ActivationDetails;
import java.util.ArrayList;

public interface DTHConnectionCallback {
    void run(ArrayList<ActivationDetails> list);
}
