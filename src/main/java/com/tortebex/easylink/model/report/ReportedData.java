/*
 * A report that also carries one parameter object of type T.
 */
package com.tortebex.easylink.model.report;

public class ReportedData<T> extends BaseReportedData {
    private T paramBean;

    public T getParamBean() { return paramBean; }
    public void setParamBean(T paramBean) { this.paramBean = paramBean; }
}
