/*
 * Callback that receives a single File.
 */
package com.norvalia.InterfaceLib;

import java.io.File;

public interface fileCallback {
    void run(File file);
}
