/*
 * No setters: the widget name and its text are fixed when the object is built.
 */
package com.tortebex.easylink.model;

public class ShowPageInfo {
    private String widgetName, text;

    public ShowPageInfo(String widgetName, String text) {
        this.widgetName = widgetName;
        this.text = text;
    }

    public String getWidgetName() { return widgetName; }
    public String getText() { return text; }
}
