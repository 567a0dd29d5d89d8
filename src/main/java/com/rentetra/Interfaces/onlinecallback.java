/*
 * Interface with no methods, so implementing it adds only the type.
 */
package com.rentetra.Interfaces;

public interface onlinecallback {
}
