package com.tortebex.easylink.model;

/** The client's answer to the pad's "select application": the status and the chosen index. */
public class AppSelectResponse {
    /**
     * Set only by the constructor; there are no setters.
     */
    private String status;
    private int selectIndex;

    public AppSelectResponse(String status, int selectIndex) {
        this.status = status;
        this.selectIndex = selectIndex;
    }

    public String getStatus() { return status; }
    public int getSelectIndex() { return selectIndex; }
}
