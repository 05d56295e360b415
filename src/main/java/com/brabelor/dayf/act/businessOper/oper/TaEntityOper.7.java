package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaEntityOper extends AbEntityOper {

	/**
	 * Loads checked redemption rows settling on accDate, with confirm date not after settle date,
	 * grouped by class, account and dates. Fees from the fee table are pivoted into columns.
	 * Returns null, not an empty list, when no row matches.
	 */
	public List<TaEntity> acquireYsshkJz() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity oneTaPojo = null;

		String shkQueryField = "";// 应收赎回款查询占额外参数字段
		boolean isHaveNet = false;// 应收赎回款是否有网点
		boolean isHaveDs = false;// 应收赎回款是否有销售方式

		String sgjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");

		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		String market = null;
		// The market is filled in only under the QSK setting; otherwise every entity gets a null
		// market code.
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {// 取对应的市场数据
			market = getMarketByETFSetting();
		}
		String tjsqlA = "";
		String tjsqlB = "";
		HashMap<String, String> maps = null;
		// When noJSPZ returns a map, each key becomes a C_PORT_CLS_CODE condition joined by OR.
		// The trailing " OR" is removed before the closing parenthesis. tjsqlA and tjsqlB differ
		// only by table alias, for the outer query and the fee subquery.
		maps = noJSPZ(port, accDate, "TAXS_SH");
		if (maps != null) {
			tjsqlA = "AND ( ";
			tjsqlB = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				if (VocabularyConsts.ZHEN.equals(sgjzyw)) {
					tjsqlA = tjsqlA + " ( A.C_DS_CODE IN ('TAXS_ZC') AND A."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
					tjsqlB = tjsqlB + " ( B.C_DS_CODE IN ('TAXS_ZC') AND B."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				} else {
					tjsqlA = tjsqlA + " ( A.C_DS_CODE IN ('TAXS_SH','TAXS_ZC') AND A."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
					tjsqlB = tjsqlB + " ( B.C_DS_CODE IN ('TAXS_SH','TAXS_ZC') AND B."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				}
			}
			if (tjsqlA.length() > 0) {
				tjsqlA = StringUtil.delLastSplitMark(tjsqlA, " OR");
			}
			if (tjsqlB.length() > 0) {
				tjsqlB = StringUtil.delLastSplitMark(tjsqlB, " OR");
			}
			tjsqlA = tjsqlA + ") ";
			tjsqlB = tjsqlB + ") ";
		}
		// The grouping level comes from ZQQSK_SQK under QSK and from YFK_SHK under SSK. A missing
		// level map leaves the grouping at product class only. Any N_CODE_NET or N_VAR_DS entry
		// read here must be present, or intValue throws.
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			HashMap<String, Integer> zqqsksqk = actParams.actLevel.get(AccountItems.ZQQSK_SQK.name());
			if (zqqsksqk != null) {
				if (zqqsksqk.get("N_VAR_DS").intValue() == 1) {
					shkQueryField = ",C_DS_CODE";
					isHaveDs = true;
				} else {
					if (zqqsksqk.get("N_VAR_DS").intValue() == 0) {
						;
					}
				}
			}

		} else if ("AO_TA_SS_HBETFHS_SSK".equals(etfsskhsx)) {
			HashMap<String, Integer> yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
			if (yfkShkActLevel != null) {
				if (yfkShkActLevel.get("N_CODE_NET").intValue() == 1
						&& yfkShkActLevel.get("N_VAR_DS").intValue() == 1) {
					shkQueryField = ",C_SELL_NET_CODE,C_DS_CODE";
					isHaveNet = true;
					isHaveDs = true;
				} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 1
						&& yfkShkActLevel.get("N_VAR_DS").intValue() == 0) {
					shkQueryField = ",C_SELL_NET_CODE";
					isHaveNet = true;
				} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 0
						&& yfkShkActLevel.get("N_VAR_DS").intValue() == 1) {
					shkQueryField = ",C_DS_CODE";
					isHaveDs = true;
				} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 0) {
					if (yfkShkActLevel.get("N_VAR_DS").intValue() == 0) {
						;
					}
				}
			}
		}

		StringBuffer buff = new StringBuffer();

		buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT,C_SEC_CODE_OT ").append(shkQueryField).append(",");
		buff.append(" SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,");
		buff.append(" SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,");
		buff.append(" SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ");
		buff.append(" FROM T_D_AC_SELL_TA A ");
		buff.append(" LEFT JOIN (");
		buff.append(" SELECT   c_IDEN_RELA,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY)) XSL_SHF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY)) XSL_SHFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY)) XSL_ZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY)) XSL_WYF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY)) XSL_WYFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY)) XSL_BCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY)) XSL_HDSGF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY)) XSL_HDZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY)) YYL_YJBCF");
		buff.append(" FROM   T_D_AC_SELL_TA_FEE A ");
		// The fee subquery uses the same filters as the outer query, including tjsqlB with the B
		// alias, so fees are summed only for trades that can also be joined. The four placeholders
		// are bound in order: port, date, port, date.
		buff.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_SETT = ? AND B.D_CONFIRM <= B.D_SETT ").append(tjsqlB).append("AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
		buff.append(" GROUP BY c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT = ? AND A.D_CONFIRM <= A.D_SETT ").append(tjsqlA).append( "AND A.N_CHECK_STATE = 1 ");
		// shkQueryField is appended to both SELECT and GROUP BY. It must stay a leading-comma
		// column list so the two clauses match.
		buff.append(" GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT,C_SEC_CODE_OT ").append(shkQueryField);

		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date confirmDate = YssFun.toSqlDate(this.accDate);
		int i = 1;
		try {
			pst = this.getDbConn().prepareStatement(buff.toString());
			pst.setString(i++, this.port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, this.port);
			pst.setDate(i++, confirmDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				oneTaPojo = new TaEntity();
				// The same column set is read for every row, so the net and DS columns are read
				// only when the matching flag put them into the SELECT and GROUP BY.
				this.setPubField(rs, oneTaPojo);// 封装pojo
				oneTaPojo.setMktCode(market);
				if (isHaveNet) {
					oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				// 数据来源
				if (isHaveDs) {
					oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
					// 业务方式取销售方式
					oneTaPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					oneTaPojo.setTradeMode(TradeMarksConsts.TA_SH); // 赎回
				}
				FeeBean fee = new FeeBean();
				fee.putFee(FeeConsts.XSL_SHF, rs.getDouble("XSL_SHF"));
				fee.putFee(FeeConsts.XSL_SHFGZC, rs.getDouble("XSL_SHFGZC"));
				fee.putFee(FeeConsts.XSL_ZCF, rs.getDouble("XSL_ZCF"));
				fee.putFee(FeeConsts.XSL_WYF, rs.getDouble("XSL_WYF"));
				fee.putFee(FeeConsts.XSL_WYFGZC, rs.getDouble("XSL_WYFGZC"));
				fee.putFee(FeeConsts.XSL_BCF, rs.getDouble("XSL_BCF"));
				fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
				fee.putFee(FeeConsts.XSL_HDSGF, rs.getDouble("XSL_HDSGF"));
				fee.putFee(FeeConsts.XSL_HDZCF, rs.getDouble("XSL_HDZCF"));
				// 按设置的结转比例拆分预计赎回费，余额计入服务费
				String yjbcBl = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");
				double yjbcFeeTol = rs.getDouble("YYL_YJBCF");
				double yjbcMoney = yjbcFeeTol;
				double fwfMoney = 0.00;

				if (!StringUtil.IsNullOrEmptyT(yjbcBl)) {
					double settBl = YssFun.toDouble(yjbcBl);
					yjbcMoney = YssD.round(yjbcFeeTol * settBl, 2);
					fwfMoney = yjbcFeeTol - yjbcMoney;
				}

				fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);
				fee.putFee(FeeConsts.YYL_FDXSF, fwfMoney);

				// Fee info is attached only when AO_TA_XS_001 is true; the split above is still
				// computed either way.
				if (actParams.actSummaryParams.get("AO_TA_XS_001") != null &&
						actParams.actSummaryParams.get("AO_TA_XS_001").equals(VocabularyConsts.ZHEN)) {
					oneTaPojo.setFeeInfo(fee);
				}
				taPojos.add(oneTaPojo);
			}
			return taPojos;
		} catch (SQLException e) {
			// The message is stored as Unicode escapes; the exception is logged and then rethrown
			// so the caller still sees the failure.
			logger.log("\u4ea7\u54c1\u9500\u552e\u6838\u7b97\u4e1a\u52a1\u5904\u7406\uff1a\u83b7\u53d6\u4ea7\u54c1\u9500\u552e\u7ed3\u7b97\u4e1a\u52a1-\u5e94\u4ed8\u8d4e\u56de\u6b3e\u7ed3\u8f6c,\u53ca\u76f8\u5173\u7684\u5e94\u6536\u8d4e\u56de\u8d39\u7ed3\u8f6c\u51fa\u9519", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Loads checked subscription rows settling on accDate. Returns null when the QSK ETF setting
	 * applies or when no row is kept.
	 */
	public List<TaEntity> acquireYssgkJz() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;

		PreparedStatement pst = null;
		ResultSet rs = null;

		String queryField = ""; // 查询额外字段
		String groupSql = ""; // 分组字段
		HashMap<String, Integer> yssgkLevel = null;

		String sql = null;
		boolean isHaveNet = false;
		boolean isHaveDs = false;

		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		// 此设置下不取应收申购款
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			return entityList;
		}
		yssgkLevel = actParams.actLevel.get(AccountItems.YSK_SGK.name());
		String sgjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");
		String tjsql = "";
		HashMap<String, String> maps = null;
		maps = noJSPZ(port, accDate, "TAXS_SG");
		if (maps != null) {
			tjsql = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				if (VocabularyConsts.ZHEN.equals(sgjzyw)) {
					// When AO_TA_ZJLSJS is true, only TAXS_ZR rows are kept for the listed
					// classes; otherwise TAXS_SG rows are kept as well.
					tjsql = tjsql + " ( C_DS_CODE IN ('TAXS_ZR') AND " + "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				} else {
					tjsql = tjsql + " ( C_DS_CODE IN ('TAXS_SG','TAXS_ZR') AND " + "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				}
			}
			if (tjsql.length() > 0) {
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
			}
			tjsql = tjsql + ") ";
		}
		if (null != yssgkLevel) {
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHaveDs = true;
				groupSql = ", C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupSql = ", C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_DS_CODE";
				isHaveDs = true;
				groupSql = ",C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0) {
				if (yssgkLevel.get("N_VAR_DS").intValue() == 0) {
					// 什么也不做
				}
			}
		}

		// groupSql mirrors queryField so that every extra selected column is also grouped.
		// C_SEC_CODE_OT is grouped but not selected, so one class can yield several rows.
		sql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL,D_CONFIRM,D_SETT"
				+ queryField + " FROM T_D_AC_SELL_TA" + " WHERE C_PORT_CODE = ?" + tjsql
				+ " AND D_SETT = ? "
				+ " AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT"
				+ groupSql;

		try {
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// entityList is created on the first fetched row even if every row is later filtered
			// out, so an empty list is possible as well as null.
			while (rs.next()) {
				if (null == entityList) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				this.setPubField(rs, taPojo);
				if (isHaveNet) {
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				// 数据来源
				if (isHaveDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					// 业务方式取销售方式
					taPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					taPojo.setTradeMode(TradeMarksConsts.TA_SG); // 申购业务方式
				}
				// 仅结转确认日不晚于结算日的应收申购款
				if (YssFun.dateDiff(taPojo.getConfirmDate(), taPojo.getSettDate()) >= 0) {
					// 参数 AO_TA_HS_CPCL 为真时不在此结转
					if (!VocabularyConsts.ZHEN.equalsIgnoreCase(this
							.actParams.actSummaryParams.get("AO_TA_HS_CPCL"))) {
						entityList.add(taPojo);

					}
				}
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("\u4ea7\u54c1\u9500\u552e\u6838\u7b97\u4e1a\u52a1\u5904\u7406\uff1a\u83b7\u53d6\u4ea7\u54c1\u9500\u552e\u7ed3\u7b97\u4e1a\u52a1-\u5e94\u6536\u7533\u8d2d\u6b3e\u7ed3\u8f6c\u51fa\u9519", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
