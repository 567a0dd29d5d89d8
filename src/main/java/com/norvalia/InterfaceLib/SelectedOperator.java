/*
 * Callback taking a service name, a service id and an extra string.
 */
package com.norvalia.InterfaceLib;

public interface SelectedOperator {
    void callMethod(String serviceName, String serviceId, String extra);
}
