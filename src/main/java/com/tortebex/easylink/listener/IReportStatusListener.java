/*
 * Callbacks for decoded pad reports. The void methods only inform, while the three that return a
 * value give the client's answer to that report.
 */
package com.tortebex.easylink.listener;

import com.tortebex.easylink.model.AppSelectResponse;
import com.tortebex.easylink.model.TLVDataObject;
import com.tortebex.easylink.model.report.BaseReportedData;
import com.tortebex.easylink.model.report.BaseRunCmdModel;

import java.util.ArrayList;
import java.util.List;

/** The pad's reports during a transaction, decoded (see ReportDispatcher). */
public interface IReportStatusListener {
    void onReportSearchMode(String prompts, int curSearchMode);

    void onReadCard(String prompts, int detectType, int status);

    /**
     * appList holds the choices; selectIndex in the returned AppSelectResponse picks one of them.
     */
    AppSelectResponse onSelectApp(String prompts, int timeout, List<String> appList);

    void onEnterPin(String prompts, int pinLen, String pinStatus);

    ArrayList<TLVDataObject> onSetParamToPinPad(String prompts, ArrayList<TLVDataObject> configTlv, ArrayList<TLVDataObject> emvTlv, int timeout);

    /**
     * Returns the commands the pad should run, one BaseRunCmdModel each.
     */
    ArrayList<BaseRunCmdModel> onRunCmd(ArrayList<BaseReportedData> reports, int timeout);
}
