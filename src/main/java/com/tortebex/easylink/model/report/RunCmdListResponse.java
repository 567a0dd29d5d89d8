/*
 * Wraps the list of commands for the pad to run, stored by reference.
 */
package com.tortebex.easylink.model.report;

import java.util.ArrayList;

public class RunCmdListResponse {
    private ArrayList<BaseRunCmdModel> cmdList;

    public ArrayList<BaseRunCmdModel> getCmdList() { return cmdList; }
    public void setCmdList(ArrayList<BaseRunCmdModel> cmdList) { this.cmdList = cmdList; }
}
