/*
 * Builds the statements used to look up securities in T_P_SV_SEC_BASE (alias a), most of them
 * limited to audited rows through the SELECT_AUDITED prefix. Each method returns SQL with ?
 * placeholders for the caller to bind. getAllDataSql(filter) and getAllDataParams apply the same
 * non-empty tests in the same order, so the values line up with the placeholders. Type lists
 * become an OR group of LIKE placeholders built by likeAny, which skips blank entries.
 */
package com.brabelor.para.sv.secbase.dao;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券基本信息数据服务（缓存、下拉、关联查询）的SQL构造器，字段映射同 SecBaseSqlBuilder。
 */
public class SecBaseInfoSqlBuilder extends SecBaseSqlBuilder {

	/**
	 * Ends in a WHERE condition, so every extension starts with AND.
	 */
	private static final String SELECT_AUDITED = " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 ";

	/**
	 * 所有已审核证券
	 */
	public String getAllDataSql() {
		return SELECT_AUDITED + " ORDER BY a.C_SEC_CODE ";
	}

	/**
	 * filter 中非空的证券品种（前缀）、市场、交易所代码所限定的已审核证券；参数：依次为其中非空者
	 * （证券品种带 %），见 getAllDataParams
	 */
	public String getAllDataSql(SecBase filter) {
		StringBuffer buf = new StringBuffer(SELECT_AUDITED);
		if (filter != null) {
			// Values that are blank after trimming add no condition, which matches the tests in
			// getAllDataParams.
			if (notEmpty(filter.getC_SEC_VAR_CODE())) {
				buf.append(" AND a.C_SEC_VAR_CODE LIKE ? ");
			}
			if (notEmpty(filter.getC_MKT_CODE())) {
				buf.append(" AND a.C_MKT_CODE = ? ");
			}
			if (notEmpty(filter.getC_SEC_MKT_CODE())) {
				buf.append(" AND a.C_SEC_MKT_CODE = ? ");
			}
		}
		buf.append(" ORDER BY a.C_SEC_CODE ");
		return buf.toString();
	}

	/**
	 * getAllDataSql(filter) 的参数值，次序同语句中的 ?
	 */
	public List<Object> getAllDataParams(SecBase filter) {
		List<Object> params = new ArrayList<Object>();
		if (filter != null) {
			if (notEmpty(filter.getC_SEC_VAR_CODE())) {
				// Example: variety GP, a blank market and exchange code X give [GP%, X], matching
				// LIKE ? and C_SEC_MKT_CODE = ?. The % makes the variety a prefix match.
				params.add(filter.getC_SEC_VAR_CODE() + "%");
			}
			if (notEmpty(filter.getC_MKT_CODE())) {
				params.add(filter.getC_MKT_CODE());
			}
			if (notEmpty(filter.getC_SEC_MKT_CODE())) {
				params.add(filter.getC_SEC_MKT_CODE());
			}
		}
		return params;
	}

	/**
	 * 组合键（证券代码、市场代码、证券品种、币种）对应的证券；参数依次
	 */
	public String getDataByCode() {
		// Not limited to audited rows; the four placeholders are bound in the order listed.
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.C_SEC_CODE = ? AND a.C_MKT_CODE = ? "
				+ " AND a.C_SEC_VAR_CODE = ? AND a.C_DC_CODE = ? ";
	}

	/**
	 * 证券代码对应的已审核证券；参数：证券代码
	 */
	public String getDataBySecCode() {
		return SELECT_AUDITED + " AND a.C_SEC_CODE = ? ";
	}

	/**
	 * 证券品种以 types 之一开头的已审核证券；每个非空类型一个参数（类型 + %）
	 */
	public String getDataListByTypes(String[] types) {
		// When there are no non-blank types, likeAny adds nothing and every audited security is
		// returned.
		return SELECT_AUDITED + likeAny("a.C_SEC_VAR_CODE", types) + " ORDER BY a.C_SEC_CODE ";
	}

	/**
	 * “证券品种_市场代码”以 types 之一开头的已审核证券；每个非空类型一个参数（类型 + %）
	 */
	public String getDataListByTypesAndMkt(String[] types) {
		// The LIKE runs on variety and market joined by an underscore, so one pattern can limit
		// both.
		return SELECT_AUDITED + likeAny("(a.C_SEC_VAR_CODE || '_' || a.C_MKT_CODE)", types) + " ORDER BY a.C_SEC_CODE ";
	}

	/**
	 * 按数据来源（证券品种）查询的已审核证券，按市场、证券代码排序；每个非空类型一个参数
	 */
	public String getDataListBySjsszq(String[] types) {
		return SELECT_AUDITED + likeAny("a.C_SEC_VAR_CODE", types) + " ORDER BY a.C_MKT_CODE, a.C_SEC_CODE ";
	}

	/**
	 * 各列等于给定值的已审核证券；每个非空列名一个参数，列名须为证券表的列
	 */
	public String getDataListByDae(List<String> lstPara) {
		StringBuffer buf = new StringBuffer(SELECT_AUDITED);
		for (String key : lstPara) {
			if (key == null || key.trim().length() <= 0) {
				continue;
			}
			// Keys are trimmed and must be letters, digits and underscores, since they go into the
			// SQL as upper-case column names.
			if (!key.trim().matches("[A-Za-z0-9_]+")) {
				throw new IllegalArgumentException("查询条件名无效：" + key);
			}
			buf.append(" AND a.").append(key.trim().toUpperCase()).append(" = ? ");
		}
		buf.append(" ORDER BY a.C_SEC_CODE ");
		return buf.toString();
	}

	/**
	 * 下拉用的证券简要信息：证券品种以 types 之一开头（每个非空类型一个参数），
	 * like 非空时证券代码或名称包含 like（按文本写入，单引号已转义）
	 */
	public String getShortDataList(String[] types, String like) {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT a.C_IDEN, a.C_SEC_CODE, a.C_SEC_NAME, a.C_SEC_VAR_CODE, a.C_MKT_CODE, a.C_DC_CODE, a.N_CHECK_STATE ");
		buf.append(" FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 ");
		buf.append(likeAny("a.C_SEC_VAR_CODE", types));
		if (notEmpty(like)) {
			// The two placeholders, for code and name, are added only when like is non-blank.
			buf.append(" AND (a.C_SEC_CODE LIKE ? OR a.C_SEC_NAME LIKE ?) ");
		}
		buf.append(" ORDER BY a.C_SEC_CODE ");
		return buf.toString();
	}

	/**
	 * 审核时间在时间戳（yyyyMMdd HH:mm:ss）之后的证券；参数：时间戳
	 */
	public String getDataListByTimestamp() {
		// Not limited to audited rows. The count below takes the same single parameter.
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.C_CHECK_TIME >= ? ORDER BY a.C_SEC_CODE ";
	}

	public String getDataListByTimestampCount() {
		return " SELECT COUNT(*) AS CNT FROM T_P_SV_SEC_BASE a WHERE a.C_CHECK_TIME >= ? ";
	}

	/**
	 * 已审核的指数（证券品种 ZS）
	 */
	public String getAllIndexDataList() {
		// The ZS% pattern is written into the SQL, so this statement binds nothing.
		return SELECT_AUDITED + " AND a.C_SEC_VAR_CODE LIKE 'ZS%' ORDER BY a.C_SEC_CODE ";
	}

	/**
	 * 已审核证券数
	 */
	public String getDataListCount() {
		return " SELECT COUNT(*) AS CNT FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 ";
	}

	/**
	 * 已审核证券及发行人的上级机构（C_ORG_CODE_P）
	 */
	public String getDataListByIndiv() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT a.C_SEC_CODE, a.C_SEC_NAME, a.C_SEC_VAR_CODE, a.C_DC_CODE, a.N_PRICE_ISSUE, a.C_DV_ISSUE, ");
		buf.append(" o.C_ORG_CODE_P FROM T_P_SV_SEC_BASE a ");
		// The check state sits in the ON clause, so a security whose issuer has no audited
		// organisation is still returned, with a null C_ORG_CODE_P.
		buf.append(" LEFT JOIN T_P_BI_ORG o ON o.C_ORG_CODE = a.C_ISSUERS_CODE AND o.N_CHECK_STATE = 1 ");
		buf.append(" WHERE a.N_CHECK_STATE = 1 ORDER BY a.C_SEC_CODE ");
		return buf.toString();
	}

	private static String likeAny(String column, String[] types) {
		StringBuffer buf = new StringBuffer();
		if (types != null) {
			for (String type : types) {
				if (type == null || type.trim().length() <= 0) {
					continue;
				}
				// Example: {GP, "", HG} gives AND (column LIKE ? OR column LIKE ?) with two
				// placeholders. Null or all-blank types give an empty string.
				buf.append(buf.length() == 0 ? " AND (" : " OR ").append(column).append(" LIKE ? ");
			}
		}
		if (buf.length() > 0) {
			buf.append(") ");
		}
		return buf.toString();
	}

	private static boolean notEmpty(String value) {
		return value != null && value.trim().length() > 0;
	}
}
