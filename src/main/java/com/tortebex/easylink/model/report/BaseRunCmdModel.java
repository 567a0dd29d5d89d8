package com.tortebex.easylink.model.report;

/** One command the client asks the pad to run while it waits ("waitCmd"). */
public class BaseRunCmdModel {
    /**
     * Immutable; cmd is fixed by the constructor.
     */
    private String cmd;

    public BaseRunCmdModel(String cmd) { this.cmd = cmd; }

    public String getCmd() { return cmd; }
}
