/*
 * Two static helpers for account conversion: checkKMLevel buckets accounts by how many condition
 * fields are bare placeholders, and findKmDae finds the first element placeholder in an account
 * code and maps it through DaeMapping.
 */
package com.brabelor.fina.val.fun;

import com.brabelor.pub.dae.DaeMapping;

import dataservice.comm.pojo.KM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 核算数据科目转换的辅助函数。
 */
public class Func {

	/** 最低优先级 */
	private static final int MAX_LEVEL = 7;

	/**
	 * 按优先级分组科目：条件字段中用 &lt;...&gt; 占位（即只要求有值）的个数越少，科目越具体，优先级越高（级别数越小）；
	 * 级别 0 至 7，超过 7 个占位的归入 7。同一级别内按科目代码分组。
	 */
	public static HashMap<Integer, HashMap<String, List<KM>>> checkKMLevel(List<KM> lstKM) {
		HashMap<Integer, HashMap<String, List<KM>>> levelMap = new HashMap<Integer, HashMap<String, List<KM>>>();
		// A null list gives an empty map; null entries inside the list are skipped.
		if (lstKM == null) {
			return levelMap;
		}
		for (KM km : lstKM) {
			if (km == null) {
				continue;
			}
			// e.g. a KM with C_SEC_CODE '<SEC>' and C_MKT_CODE '<MKT>' counts 2 and lands at level
			// 2.
			int level = Math.min(MAX_LEVEL, countPlaceholder(km));
			HashMap<String, List<KM>> kmMap = levelMap.get(level);
			if (kmMap == null) {
				kmMap = new HashMap<String, List<KM>>();
				levelMap.put(level, kmMap);
			}
			// Accounts with no code share the empty-string bucket.
			String key = km.getC_KM_CODE() == null ? "" : km.getC_KM_CODE();
			List<KM> list = kmMap.get(key);
			if (list == null) {
				list = new ArrayList<KM>();
				kmMap.put(key, list);
			}
			list.add(km);
		}
		return levelMap;
	}

	private static int countPlaceholder(KM km) {
		String[] fields = new String[] { km.getC_DV_ISSUE_MODE(), km.getC_DV_VAR_DUR(), km.getC_PORT_CLS_CODE(),
				km.getC_CA_CODE(), km.getC_SEC_CODE(), km.getC_FEE_CODE(), km.getC_NET_CODE(), km.getC_DT_CODE(),
				km.getC_MKT_CODE(), km.getC_SEC_VAR_CODE(), km.getC_DV_INVEST_CLS(), km.getC_DTA_CODE(),
				km.getC_DV_ACC_TYPE(), km.getC_DV_FEE_TYPE(), km.getC_DS_CODE(), km.getC_TD_CHAN_CODE() };
		int count = 0;
		for (String field : fields) {
			// Only whole-field placeholders count; null, plain codes and text such as 'A<SEC>' do
			// not.
			if (field != null && field.startsWith("<") && field.endsWith(">")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 科目代码中第一个核算元素占位 &lt;KEY&gt; 的 {名称, 核算数据字段}；没有占位时为 {"科目代码", "C_KM_CODE"}
	 */
	public static String[] findKmDae(String kmCode) {
		if (kmCode != null) {
			int pos = -1;
			String found = null;
			for (String key : DaeMapping.getAllKey()) {
				int idx = kmCode.indexOf("<" + key + ">");
				// The lowest index wins whatever order getAllKey returns; in '1102<MKT><SEC>' MKT,
				// at index 4, wins.
				if (idx >= 0 && (pos < 0 || idx < pos)) {
					pos = idx;
					found = key;
				}
			}
			if (found != null) {
				return new String[] { DaeMapping.getName(found), DaeMapping.getColumn(found) };
			}
		}
		// Also the result for a null code.
		return new String[] { "科目代码", "C_KM_CODE" };
	}
}
