/*
 * Narrows the general ETF book SQL builder for RQFII. Each of the four methods forwards its
 * arguments unchanged to a longer parent overload and appends the fixed ISLJ and CHAN_CODE values,
 * so callers cannot choose them. The constructor sets the date type before any SQL is built.
 */
package com.brabelor.etf.data.etfrqfiibook.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.data.etfbook.dao.EtfBookSqlBuilder;

import java.util.List;

/**
 * RQFII ETF台账查询SQL：与ETF台账（T_R_FR_ETF_MAIN / R_R_FR_ETF_REM）同表同结构，
 * 不区分零星户与单元号（股东账户由调用方写入临时表R_D_FEE_ID关联），
 * 明细查询只绑定证券代码一个集合参数。
 */
public class EtfRqfiiBookSqlBuilder extends EtfBookSqlBuilder {

	/** RQFII台账不含零星户 */
	private static final String ISLJ = VocabularyConsts.JIA;

	/** RQFII台账不按单元号过滤 */
	private static final String CHAN_CODE = "";

	/** RQFII台账只按实时日期查询：交易日期在起止日期内、截至查询日期 */
	public EtfRqfiiBookSqlBuilder() {
		setDateType("ETF_CXRQ_SSR");
	}

	public String getMainBookDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY,
			String portCode, String secCode, String funCode, String remBegDate, String remEndDate,
			List<String> chanCodeList) {
		// chanCodeList is still passed through as given, alongside the empty CHAN_CODE.
		return getMainBookDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode, remBegDate,
				remEndDate, chanCodeList, ISLJ, CHAN_CODE);
	}

	public String getMainBookDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY,
			String portCode, String[] secCode, String funCode, String remBegDate, String remEndDate,
			List<String> chanCodeList) {
		// The String[] secCode form resolves to a different parent overload than the single-code
		// form above.
		return getMainBookDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode, remBegDate,
				remEndDate, chanCodeList, ISLJ, CHAN_CODE);
	}

	public String getSgDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY,
			String portCode, int qyCount, String secCode, String funCode) {
		// Passes null in the slot between ISLJ and CHAN_CODE, an argument the array form below
		// does not take.
		return getSgDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, ISLJ,
				null, CHAN_CODE);
	}

	public String getSgDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY,
			String portCode, int qyCount, String[] secCode, String funCode) {
		return getSgDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, ISLJ,
				CHAN_CODE);
	}
}
