/*
 * Holds the two text fields configTlv and emvTlv, stored and returned as given without parsing.
 */
package com.tortebex.easylink.model;

public class ProcessParamResponse {
    private String configTlv, emvTlv;

    public void setConfigTlv(String configTlv) { this.configTlv = configTlv; }
    public void setEmvTlv(String emvTlv) { this.emvTlv = emvTlv; }
    public String getConfigTlv() { return configTlv; }
    public String getEmvTlv() { return emvTlv; }
}
