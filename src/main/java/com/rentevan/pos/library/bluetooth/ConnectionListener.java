/*
 * Empty interface whose only use is as the type of BlueSocket.listener.
 */
package com.rentevan.pos.library.bluetooth;

public interface ConnectionListener {
}
