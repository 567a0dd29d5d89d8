/*
 * Callback interface with one no-argument method for starting a service.
 */
package com.rentetra.Interfaces;

public interface startservice {
    public void onStartService();
}
