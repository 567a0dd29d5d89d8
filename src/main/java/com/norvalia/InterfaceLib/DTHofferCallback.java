/*
 * Callback handed a list of DTHOffer objects through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DTHOffer;
import java.util.ArrayList;

public interface DTHofferCallback {
    void run(ArrayList<DTHOffer> list);
}
