// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: request priority as the callers name it.
package com.androidnetworking.common;

/**
 * Fast Android Networking also has LOW and IMMEDIATE; this stub has only these two.
 */
public enum Priority {
    MEDIUM,
    HIGH
}
