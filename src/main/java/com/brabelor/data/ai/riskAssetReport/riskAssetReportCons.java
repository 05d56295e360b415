/*
 * Constant strings naming the two report types, main and detail.
 */
package com.brabelor.data.ai.riskAssetReport;

public class riskAssetReportCons {

    public static final String RA_REPORT_TYPE_MAIN = "MAIN";

    public static final String RA_REPORT_TYPE_DETAIL = "DETAIL";
}
