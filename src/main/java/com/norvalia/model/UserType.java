/*
 * Whether a chat message came from this user or another.
 */
package com.norvalia.model;

public enum UserType {
    OTHER, SELF
}
