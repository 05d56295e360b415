/*
 * Defines the detail table layouts for the confirmation log. Each constant carries a code, which
 * EConfirmDetailLog uses to key its tables, and a getName() map from keyword field name to column
 * title. The warning and fail layouts add an advice column to the two columns they share with the
 * success layout.
 */
package com.brabelor.dayf.econfim.log;

import java.util.LinkedHashMap;

/**
 * 净值确认日志表头常量类
 *
 */
public enum EConfirmLogTableHeader {
    /**
     * Each call returns a new LinkedHashMap, so a caller may change it without affecting other
     * tables, and the columns keep the order in which they were put.
     */
    ECONFIRM_SUCCESS("ECONFIRM_SUCCESS") {
        @Override
        public LinkedHashMap<String, String> getName() {
            LinkedHashMap<String, String> eConfirmSuccess = new LinkedHashMap<>();
            eConfirmSuccess.put("c_PRO_BUSSINESS", "净值确认");
            eConfirmSuccess.put("c_RESULT", "净值确认结果");
            return eConfirmSuccess;
        }
    },
    ECONFIRM_WARNING("ECONFIRM_WARNING") {
        @Override
        public LinkedHashMap<String, String> getName() {
            LinkedHashMap<String, String> eConfirmWarn = new LinkedHashMap<>();
            eConfirmWarn.put("c_PRO_BUSSINESS", "净值确认");
            eConfirmWarn.put("c_RESULT", "净值确认结果");
            eConfirmWarn.put("c_ADVISE_PRO_PLAN", "建议处理方案");
            return eConfirmWarn;
        }
    },
    ECONFIRM_FAIL("ECONFIRM_FAIL") {
        @Override
        public LinkedHashMap<String, String> getName() {
            LinkedHashMap<String, String> eConfirmFail = new LinkedHashMap<>();
            eConfirmFail.put("c_PRO_BUSSINESS", "净值确认");
            eConfirmFail.put("c_RESULT", "净值确认结果");
            eConfirmFail.put("c_ADVISE_PRO_PLAN", "建议处理方案");
            return eConfirmFail;
        }
    };

    /**
     * EConfirmDetailLog passes this to getTableKeyCode together with the process code to build a
     * table key.
     */
    private final String value;

    EConfirmLogTableHeader(String result) {
        this.value = result;
    }

    public String value() {
        return this.value;
    }

    public abstract LinkedHashMap<String, String> getName();
}
