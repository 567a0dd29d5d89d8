package com.rentetra;

/* the offline/utility report list: same data (AsyncOfflineReport.trnreportArray) and rows as OSerReport */
public class UtilityReportStatus extends OSerReport {
}
