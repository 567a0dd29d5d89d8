/*
 * Holds two enums whose constants carry an integer code; toValue returns it, e.g. TRANSACTION_DATA
 * gives 2 and ECR gives 1.
 */
package com.tortebex.easylink.model;

public class DataModel {

    public enum DataType {
        CONFIGURATION_DATA(1), TRANSACTION_DATA(2);
        private final int value;
        DataType(int value) { this.value = value; }
        public int toValue() { return value; }
    }

    public enum ProtocolType {
        BFT(0), ECR(1);
        private final int value;
        ProtocolType(int value) { this.value = value; }
        public int toValue() { return value; }
    }
}
