/*
 * Decodes a JSON status report received as bytes, routes it by its currentStatus to a callback on
 * the given listener, and, for statuses that expect an answer, returns a serialised JSON reply as
 * bytes. Search-mode, card-read and PIN reports only notify the listener and return an empty
 * array. App selection, parameter setting and command requests run the listener call as a
 * FutureTask on a new single-thread executor and wait one second longer than the timeout carried
 * in the message. Wait failures are logged, not thrown, and the reply then carries empty or null
 * data, or for app selection is an empty array.
 */
package com.tortebex.easylink.dispatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.gl.utils.impl.Convert;
import com.tortebex.easylink.client.BftTransceiver;
import com.tortebex.easylink.listener.IReportStatusListener;
import com.tortebex.easylink.model.AppSelectResponse;
import com.tortebex.easylink.model.DataModel;
import com.tortebex.easylink.model.ProcessParamResponse;
import com.tortebex.easylink.model.ReportResponse;
import com.tortebex.easylink.model.TLVDataObject;
import com.tortebex.easylink.model.TLVObject;
import com.tortebex.easylink.model.report.BaseReportedData;
import com.tortebex.easylink.model.report.BaseRunCmdModel;
import com.tortebex.easylink.model.report.EmvAidParam;
import com.tortebex.easylink.model.report.ICSParam;
import com.tortebex.easylink.model.report.ReportedData;
import com.tortebex.easylink.model.report.RunCmdListResponse;
import com.tortebex.easylink.util.tlv.TLVUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ReportDispatcher {

    /**
     * Handles a "waitCmd" report: reads each entry of statusList, decodes its configTlv and emvTlv
     * text into TLV lists, wraps them in a report object chosen by the entry's status, then asks
     * the listener for the commands to send back. timeout and statusList must both be present,
     * since a missing key makes get return null and the getAs call then fails.
     */
    private static byte[] buildRunCmdResponse(final IReportStatusListener listener, JsonObject jsonObject) {

        final int timeout = jsonObject.get("timeout").getAsInt();
        JsonArray jsonArray = jsonObject.get("statusList").getAsJsonArray();
        final ArrayList<BaseReportedData> reports = new ArrayList<>();
        ArrayList<BaseRunCmdModel> cmdList = null;
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                JsonObject subObject = (JsonObject) element;
                String configTlvStr = subObject.get("configTlv").getAsString();
                String emvTlvStr = subObject.get("emvTlv").getAsString();
                Logger.debug("configTlv:" + configTlvStr + ",\n emvTlv:" + emvTlvStr);
                // Configuration text is unpacked with the configuration data type and EMV text
                // with the transaction data type, so each TLV keeps its origin when it reaches the
                // listener.
                final ArrayList<TLVDataObject> configTlvList = TLVUtils.unpackTLVs(DataModel.DataType.CONFIGURATION_DATA, Convert.strToBcd(configTlvStr, Convert.EPaddingPosition.PADDING_RIGHT));
                final ArrayList<TLVDataObject> emvTlvList = TLVUtils.unpackTLVs(DataModel.DataType.TRANSACTION_DATA, Convert.strToBcd(emvTlvStr, Convert.EPaddingPosition.PADDING_RIGHT));

                String subStatus = subObject.get("status").getAsString();

                Logger.info("subStatus:" + subStatus);
                // Entries whose status matches none of these cases are dropped silently and do not
                // appear in the list passed to onRunCmd.
                switch (subStatus) {
                    case "setICSParam":
                        ICSParam iCSParam = (ICSParam) JsonUtils.fromJson(subObject.get("iCSParam"), ICSParam.class);
                        ReportedData<ICSParam> iCSParamReportedData = new ReportedData<>();
                        iCSParamReportedData.setParamBean(iCSParam);
                        iCSParamReportedData.setStatus("setICSParam");
                        iCSParamReportedData.setConfigTlvList(configTlvList);
                        iCSParamReportedData.setEmvTlvList(emvTlvList);
                        reports.add(iCSParamReportedData);
                        break;
                    case "setEmvAidParam":
                        EmvAidParam emvAidParam = (EmvAidParam) JsonUtils.fromJson(subObject.get("emvAidParam"), EmvAidParam.class);
                        Logger.debug("=====" + emvAidParam.toString());
                        ReportedData<EmvAidParam> emvAidParamReportedData = new ReportedData<>();
                        emvAidParamReportedData.setParamBean(emvAidParam);
                        // The outgoing status is spelled "setEMVAidParam", which differs in case
                        // from the incoming "setEmvAidParam", so listeners must test for this
                        // spelling.
                        emvAidParamReportedData.setStatus("setEMVAidParam");
                        emvAidParamReportedData.setConfigTlvList(configTlvList);
                        emvAidParamReportedData.setEmvTlvList(emvTlvList);
                        reports.add(emvAidParamReportedData);
                        break;
                    case "readCardOK":
                        BaseReportedData baseReportedData = new BaseReportedData();
                        baseReportedData.setStatus("readCardOK");
                        baseReportedData.setConfigTlvList(configTlvList);
                        baseReportedData.setEmvTlvList(emvTlvList);
                        reports.add(baseReportedData);
                        break;
                }
            }

            // Wrapping the callback in a FutureTask lets this thread bound how long it waits for
            // the listener without the listener knowing about the timeout.
            FutureTask<ArrayList<BaseRunCmdModel>> runCmdTask = new FutureTask<>(new Callable<ArrayList<BaseRunCmdModel>>() {

                public ArrayList<BaseRunCmdModel> runCmd() {
                    return listener.onRunCmd(reports, timeout);
                }

                @Override
                public ArrayList<BaseRunCmdModel> call() {
                    return runCmd();
                }
            });
            // Here the transceiver timeout is extended before the listener runs; the selectApp
            // path instead extends it only after its listener returns.
            BftTransceiver.extendTimeout(timeout);
            Executors.newSingleThreadExecutor().execute(runCmdTask);
            // The extra second gives the listener its full timeout before giving up: a timeout of
            // 30 waits 31 seconds. On TimeoutException the task is not cancelled, so the listener
            // may keep running while a reply with a null command list is sent.
            long runCmdTimeout = timeout + 1;
            try {
                cmdList = runCmdTask.get(runCmdTimeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.error(e);
            } catch (ExecutionException e) {
                Logger.error(e);
            } catch (TimeoutException e) {
                Logger.error(e);
            }
        }
        // A null or empty command list still yields a "waitCmd" reply, so the other side always
        // receives an answer to this status.
        RunCmdListResponse runCmdListResponse = new RunCmdListResponse();
        runCmdListResponse.setCmdList(cmdList);

        if (cmdList != null && cmdList.size() > 0) {
            Logger.debug(" to pos, size:" + cmdList.size());
            for (BaseRunCmdModel item : cmdList) {
                Logger.debug(" to pos, cmd:" + item.getCmd() + ", class:" + item.getClass().getSimpleName());
            }
        }
        ReportResponse<RunCmdListResponse> runCmdReportResponse = new ReportResponse<>();
        runCmdReportResponse.setCurrentStatus("waitCmd");
        runCmdReportResponse.setJsonData(runCmdListResponse);
        String runCmdData = JsonUtils.toJson(runCmdReportResponse);
        Logger.logData("runCmdData, to pos:" + runCmdData);
        // getBytes uses the platform default charset, matching the decoding in dispatchReport.
        return runCmdData.getBytes();
    }

    /**
     * Handles a "setParamByClient" report: decodes the two TLV strings, lets the listener return a
     * rebuilt TLV list within the timeout, then packs that list back into configuration and EMV
     * strings for the reply.
     */
    private static byte[] buildSetParamResponse(final IReportStatusListener listener, final String prompts, JsonObject jsonObject) {
        String configTlvStr = jsonObject.get("configTlv").getAsString();
        String emvTlvStr = jsonObject.get("emvTlv").getAsString();
        final int timeout = jsonObject.get("timeout").getAsInt();
        Logger.debug("configTlv:" + configTlvStr + ",\n emvTlv:" + emvTlvStr);
        final ArrayList<TLVDataObject> configTlvList = TLVUtils.unpackTLVs(DataModel.DataType.CONFIGURATION_DATA, Convert.strToBcd(configTlvStr, Convert.EPaddingPosition.PADDING_RIGHT));
        final ArrayList<TLVDataObject> emvTlvList = TLVUtils.unpackTLVs(DataModel.DataType.TRANSACTION_DATA, Convert.strToBcd(emvTlvStr, Convert.EPaddingPosition.PADDING_RIGHT));
        //回调onSetParamToPinPad方法，开发者在收到数据包后，解析后需重新打包，并返回重新打包好的TLV列表
        ArrayList<TLVDataObject> tlvObjects = null;
        FutureTask<ArrayList<TLVDataObject>> setParamTask = new FutureTask<>(new Callable<ArrayList<TLVDataObject>>() {

            public ArrayList<TLVDataObject> setParam() {
                return listener.onSetParamToPinPad(prompts, configTlvList, emvTlvList, timeout);
            }

            @Override
            public ArrayList<TLVDataObject> call() {
                return setParam();
            }
        });
        // As in the command path, the transceiver timeout is extended before the listener starts,
        // and the wait below is one second longer than the listener's timeout.
        BftTransceiver.extendTimeout(timeout);
        Executors.newSingleThreadExecutor().execute(setParamTask);
        long setParamTimeout = timeout + 1;
        try {
            tlvObjects = setParamTask.get(setParamTimeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.error(e);
        } catch (ExecutionException e) {
            Logger.error(e);
        } catch (TimeoutException e) {
            Logger.error(e);
        }
        ProcessParamResponse processParamResponse = new ProcessParamResponse();
        StringBuilder responseConfigTlv = new StringBuilder("");
        StringBuilder responseEmvTlv = new StringBuilder("");
        // Entries are sorted by type and data type. For example, a configuration TLVObject A, a
        // transaction TLVObject B and a plain TLVDataObject C give configTlv = pack(A)+pack(C) and
        // emvTlv = pack(B). A TLVObject with any other data type is omitted from both strings.
        if (tlvObjects != null && tlvObjects.size() > 0) {
            for (int i = 0; i < tlvObjects.size(); i++) {
                // TLVObject is tested before TLVDataObject so that a TLVObject's own data type
                // decides its target string.
                if (tlvObjects.get(i) instanceof TLVObject) {
                    if (DataModel.DataType.CONFIGURATION_DATA == ((TLVObject) tlvObjects.get(i)).getDataType()) {
                        responseConfigTlv.append(TLVUtils.packTLV(tlvObjects.get(i)));
                    } else if (DataModel.DataType.TRANSACTION_DATA == ((TLVObject) tlvObjects.get(i)).getDataType()) {
                        responseEmvTlv.append(TLVUtils.packTLV(tlvObjects.get(i)));
                    }
                } else if (tlvObjects.get(i) instanceof TLVDataObject) {
                    responseConfigTlv.append(TLVUtils.packTLV(tlvObjects.get(i)));
                }
            }
            processParamResponse.setConfigTlv(responseConfigTlv.toString());
            processParamResponse.setEmvTlv(responseEmvTlv.toString());
        } else {
            // A null result after a timeout or failure is treated the same as an empty list,
            // giving two empty TLV strings.
            processParamResponse.setConfigTlv("");
            processParamResponse.setEmvTlv("");
        }

        ReportResponse<ProcessParamResponse> setParamByClientRsp = new ReportResponse<>();
        setParamByClientRsp.setCurrentStatus("setParamByClient");
        setParamByClientRsp.setJsonData(processParamResponse);
        String setParamRsp = JsonUtils.toJson(setParamByClientRsp);
        Logger.logData("setParamRsp" + setParamRsp);
        return setParamRsp.getBytes();
    }

    /**
     * 分发posMsg转发消息
     *
     * @param listener 回调监听
     * @param update   更新数据包
     */
    public static byte[] dispatchReport(final IReportStatusListener listener, byte[] update) {
        // The update is decoded with the platform default charset and must be a JSON object
        // holding currentStatus and jsonData; prompts is optional and becomes an empty string when
        // absent.
        String jsonString = new String(update);
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(jsonString).getAsJsonObject();
        String currentStatus = root.get("currentStatus").getAsString();
        String prompts;
        if (root.get("prompts") == null) {
            prompts = "";
        } else {
            prompts = root.get("prompts").getAsString();
        }
        JsonObject jsonData = root.get("jsonData").getAsJsonObject();

        // Any status not listed here skips every case and ends with an empty array, as do the
        // notification-only cases.
        switch (currentStatus) {
            case "searchMode":
                int curSearchMode = jsonData.get("curSearchMode").getAsInt();
                listener.onReportSearchMode(prompts, curSearchMode);
                Logger.debug("callback onReportSearchMode");
                break;
            case "readCardStatus":
                int status = jsonData.get("status").getAsInt();
                int detectType = jsonData.get("detectType").getAsInt();
                listener.onReadCard(prompts, detectType, status);
                Logger.debug("callback onReadCard");
                break;
            case "selectApp"://进入选应用界面
                final int timeout = jsonData.get("timeout").getAsInt();
                final JsonArray jsonArray = jsonData.get("appList").getAsJsonArray();
                Logger.verbose("selectApp timeout:" + timeout);
                Logger.verbose("selectApp jsonArray:" + jsonArray);
                // App labels are collected in the order of appList, so an index chosen by the
                // listener lines up with the terminal's list.
                final List<String> appLists = new ArrayList<>();
                if (jsonArray != null) {
                    for (JsonElement element : jsonArray) {
                        JsonObject o = (JsonObject) element;
                        appLists.add(o.get("appLabel").getAsString());
                    }
                }
                AppSelectResponse appSelectResponse = null;
                Logger.debug("callback onSelectApp,appLists.size()=" + appLists.size());
                final String prompt = prompts;
                FutureTask<AppSelectResponse> selectAppTask = new FutureTask<>(new Callable<AppSelectResponse>() {
                    public AppSelectResponse selectApp() {
                        // An empty app list is passed to the listener as null, not as an empty
                        // list, so onSelectApp must accept null.
                        if (!appLists.isEmpty()) {
                            final AppSelectResponse response = listener.onSelectApp(prompt, timeout, appLists);
                            // Only a successful selection from a non-empty list extends the
                            // transceiver timeout, and only after the listener has returned.
                            BftTransceiver.extendTimeout(timeout);
                            return response;
                        } else {
                            return listener.onSelectApp(prompt, timeout, null);
                        }
                    }

                    @Override
                    public AppSelectResponse call() {
                        return selectApp();
                    }
                });

                Executors.newSingleThreadExecutor().execute(selectAppTask);
                // Waits one second beyond the selection timeout; a timeout, interruption or
                // listener exception leaves appSelectResponse null.
                long selectAppTimeout = timeout + 1;
                try {
                    appSelectResponse = selectAppTask.get(selectAppTimeout, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Logger.error(e);
                } catch (ExecutionException e) {
                    Logger.error(e);
                } catch (TimeoutException e) {
                    Logger.error(e);
                }
                // Both a missing response and a "NO_APP" status produce an empty array instead of
                // a "selectApp" reply.
                if (appSelectResponse != null && !("NO_APP".equals(appSelectResponse.getStatus()))) {
                    ReportResponse<AppSelectResponse> appSelectReportResponse = new ReportResponse<>();
                    appSelectReportResponse.setCurrentStatus("selectApp");
                    appSelectReportResponse.setJsonData(appSelectResponse);
                    String selectAppRsp = JsonUtils.toJson(appSelectReportResponse);
                    Logger.verbose("report Response:" + selectAppRsp);

                    Logger.debug("return report select app rsp");
                    return selectAppRsp.getBytes();
                }
                Logger.debug("return report select app byte 0");
                return new byte[0];
            case "enterPin":
                // A missing pinLen is reported as 0, while pinStatus must be present.
                int pinLen = ((jsonData.get("pinLen") == null) ? 0 : jsonData.get("pinLen").getAsInt());
                String pinStatus = jsonData.get("pinStatus").getAsString();
                listener.onEnterPin(prompts, pinLen, pinStatus);
                break;
            case "setParamByClient":
                // Parameter and command requests return their own replies at once and never reach
                // the shared empty return below.
                return buildSetParamResponse(listener, prompts, jsonData);
            case "waitCmd":
                return buildRunCmdResponse(listener, jsonData);
        }
        Logger.debug("return report byte 0");

        // Used by every case that only notifies the listener and by unknown statuses.
        return new byte[0];
    }
}
