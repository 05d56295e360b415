/*
 * Defines the four kinds of detail table for the initialization step. Each constant holds a key
 * value, equal to its own name, that callers combine with the exec proc code to find the table.
 * Its getName supplies the ordered column headers for creating the table and its rows. All four
 * constants currently return the same three columns.
 */
package com.brabelor.dayf.assetStats.log;

import java.util.LinkedHashMap;

public enum PubInitTableHeader {
    PUBINIT_FAIL("PUBINIT_FAIL") {
        // Builds a new map on each call. LinkedHashMap keeps the order business, result, count,
        // and the keys mirror the LogKeyWord properties that callers set.
        public LinkedHashMap<String, String> getName() {
            final LinkedHashMap<String, String> actsuccess = new LinkedHashMap<String, String>();
            actsuccess.put("c_PRO_BUSSINESS", "处理业务");
            actsuccess.put("c_RESULT", "处理结果");
            actsuccess.put("n_DATA_COUNT", "处理条数");
            return actsuccess;
        }
    }, PUBINIT_SUCCESS("PUBINIT_SUCCESS") {
        public LinkedHashMap<String, String> getName() {
            final LinkedHashMap<String, String> actsuccess = new LinkedHashMap<String, String>();
            actsuccess.put("c_PRO_BUSSINESS", "处理业务");
            actsuccess.put("c_RESULT", "处理结果");
            actsuccess.put("n_DATA_COUNT", "处理条数");
            return actsuccess;
        }
    }, PUBINIT_DETAILINFO("PUBINIT_DETAILINFO") {
        public LinkedHashMap<String, String> getName() {
            final LinkedHashMap<String, String> actsuccess = new LinkedHashMap<String, String>();
            actsuccess.put("c_PRO_BUSSINESS", "处理业务");
            actsuccess.put("c_RESULT", "处理结果");
            actsuccess.put("n_DATA_COUNT", "处理条数");
            return actsuccess;
        }
    }, PUBINIT_WARN("PUBINIT_WARN") {
        public LinkedHashMap<String, String> getName() {
            final LinkedHashMap<String, String> actsuccess = new LinkedHashMap<String, String>();
            actsuccess.put("c_PRO_BUSSINESS", "处理业务");
            actsuccess.put("c_RESULT", "处理结果");
            actsuccess.put("n_DATA_COUNT", "处理条数");
            return actsuccess;
        }
    };

    /**
     * Used with the exec proc code to form the table's key, not as a display name.
     */
    private final String value;

    PubInitTableHeader(String result) {
        this.value = result;
    }

    public String value() {
        return this.value;
    }

    /**
     * Every constant overrides this to supply its own column headers.
     */
    public abstract LinkedHashMap<String, String> getName();
}
