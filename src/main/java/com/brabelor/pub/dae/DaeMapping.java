/*
 * Static lookup table from DAE placeholder keys to a display name and a data column, read through
 * getAllKey, getName and getColumn. The map is a LinkedHashMap, so keys come back in the order
 * they are put below.
 */
package com.brabelor.pub.dae;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 核算元素（DAE）映射：科目代码中 &lt;KEY&gt; 占位的键、名称与核算数据表中的字段。
 * 键按先长后短排列（如 SEC_VAR 在 SEC 前），按包含关系查找时取到最具体的键。
 */
public final class DaeMapping {

	/** 键 -> {名称, 字段} */
	private static final Map<String, String[]> MAPPING = new LinkedHashMap<String, String[]>();

	static {
		// Keep this order when adding keys: each key must come before any shorter key it contains
		// (SEC_VAR before SEC, FEE_TYPE before FEE, DTA before DT). Otherwise a search by
		// containment would stop at the shorter key first.
		MAPPING.put("INVEST_CLS", new String[] { "投资分类", "C_DV_INVEST_CLS" });
		MAPPING.put("ISSUE_MODE", new String[] { "发行方式", "C_DV_ISSUE_MODE" });
		MAPPING.put("PORT_CLS", new String[] { "组合分级", "C_PORT_CLS_CODE" });
		MAPPING.put("FEE_TYPE", new String[] { "费用类型", "C_DV_FEE_TYPE" });
		MAPPING.put("ACC_TYPE", new String[] { "账户类型", "C_DV_ACC_TYPE" });
		MAPPING.put("SEC_VAR", new String[] { "证券品种", "C_SEC_VAR_CODE" });
		MAPPING.put("VAR_DUR", new String[] { "品种期限", "C_DV_VAR_DUR" });
		MAPPING.put("TD_CHAN", new String[] { "交易渠道", "C_TD_CHAN_CODE" });
		MAPPING.put("ORG1", new String[] { "银行", "C_BANK_CODE" });
		MAPPING.put("ORG2", new String[] { "分行", "C_BRANCH_BANK_CODE" });
		MAPPING.put("DVA", new String[] { "核算项目", "C_DVA_ITEM_CODE" });
		MAPPING.put("DTA", new String[] { "交易属性", "C_DTA_CODE" });
		MAPPING.put("SEC", new String[] { "证券代码", "C_SEC_CODE" });
		MAPPING.put("FEE", new String[] { "费用代码", "C_FEE_CODE" });
		MAPPING.put("NET", new String[] { "销售网点", "C_NET_CODE" });
		MAPPING.put("MKT", new String[] { "市场代码", "C_MKT_CODE" });
		MAPPING.put("CA", new String[] { "现金账户", "C_CA_CODE" });
		MAPPING.put("DS", new String[] { "数据源", "C_DS_CODE" });
		MAPPING.put("DT", new String[] { "交易方式", "C_DT_CODE" });
		MAPPING.put("DC", new String[] { "币种", "C_DC_CODE" });
	}

	/**
	 * Not instantiable; all access goes through the static methods.
	 */
	private DaeMapping() {
	}

	/** 全部键，先长后短 */
	public static String[] getAllKey() {
		// Returns a new array in insertion order each call, so changes made by the caller do not
		// reach the map.
		return MAPPING.keySet().toArray(new String[MAPPING.size()]);
	}

	/** 键的名称；未知键为 null */
	public static String getName(String key) {
		// Unknown keys, and null, find no entry and give null for both getName and getColumn.
		String[] item = MAPPING.get(key);
		return item == null ? null : item[0];
	}

	/** 键对应的核算数据字段；未知键为 null */
	public static String getColumn(String key) {
		String[] item = MAPPING.get(key);
		return item == null ? null : item[1];
	}
}
