/*
 * Callback interface that hands a loaded Bitmap to its single run method.
 */
package com.rentetra.Interfaces;

import android.graphics.Bitmap;

public interface ImageloadCallback {
    void run(Bitmap bitmap);

}
