package com.tortebex.easylink.model;

/** The client's reply to a pad report: {currentStatus, jsonData}. */
public class ReportResponse<T> {
    /**
     * If written with JsonUtils, the field names become the JSON keys, so renaming them changes
     * the output.
     */
    private String currentStatus;
    private T jsonData;

    public void setCurrentStatus(String currentStatus) { this.currentStatus = currentStatus; }
    public void setJsonData(T jsonData) { this.jsonData = jsonData; }
    public String getCurrentStatus() { return currentStatus; }
    public T getJsonData() { return jsonData; }
}
