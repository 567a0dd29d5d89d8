/*
 * Callback that receives a list of strings.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface checkedlist {
    void run(ArrayList<String> list);
}
