/*
 * Listener with one method, onFinishEditDialog, taking no arguments and returning nothing.
 */
package com.norvalia.InterfaceLib;

public interface DialogClickListener {
    void onFinishEditDialog();
}
