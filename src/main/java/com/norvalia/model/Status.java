/*
 * Delivery state of a chat message.
 */
package com.norvalia.model;

public enum Status {
    SENT, DELIVERED
}
