/*
 * Holds subject records in one process-wide static map, keyed by plan, subject code and order.
 */
package com.brabelor.fina.sc.km.cache;

import dataservice.comm.pojo.KM;

import java.util.HashMap;
import java.util.Map;

public class KMDataCache {

	private static Map<String, KM> map = new HashMap<String, KM>();

	public static void addKmData(KM km) {
		// A null or blank order becomes the text null, so plan P1 with subject 1002 and no order
		// gives the key P1-1002-null; lookups must build the same string.
		String codeKey = km.getC_PLAN_CODE() + "-" + km.getC_KM_CODE() + "-"
				+ ((km.getN_ORDER() == null || km.getN_ORDER().trim().equals("")) ? "null" : km.getN_ORDER());
		map.put(codeKey, km);
	}

	public static KM getKmData(String codeKey) {
		return map.get(codeKey);
	}

	public static void removeKmData(String codeKey) {
		map.remove(codeKey);
	}
}
