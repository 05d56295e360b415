package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.dao.VchDateDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import java.sql.SQLException;
import java.util.List;

/**
 * Dividend-settlement and dividend-adjustment queries for one portfolio (port) and accounting date
 * (accDate). Every query reads only checked rows (N_CHECK_STATE = 1) of T_D_AC_TRADE_EN.
 */
public class DjpxBusinessOper extends AbEntityOper {

	/**
	 * 查询非港股通分红派息结算
	 */
	public List<SecTradeEntity> queryFhpxJsWithFhzt() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.D_TRADE,A.D_SETT_FACT,A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,");
		sqlBuffer.append(" D.C_DC_CODE AS C_DC_CODE_DUE, C.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE,");
		// A zero or null actual amount falls back to the amount due. For example, a fact of NULL
		// and a due of 500 gives 500, while a fact of 480 stays 480.
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
		sqlBuffer.append(", A.N_TD_MONEY AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		// This market filter and the one in queryFhpxJsWithFhztGGT ('HKCG' only) split the
		// settlements into two sets that do not overlap. Change both together, or a record is
		// booked twice or not at all.
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_MKT_CODE <> 'HKCG' ) SEC"); //港股通的分红派息需要特殊处理
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		// Only the root record is read, and only when at least one checked sub-record points to it
		// through C_IDEN_SUB.
		sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
		// The IS NULL branch is needed because in SQL "<> 'YHZ'" is not true for a NULL state, so
		// such rows would be dropped silently.
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");

		// The order must match the placeholders: settlement date, portfolio, dividend type code,
		// trade type.
		Object[] paramArrays = { accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX };

		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		// The state update runs on the rows just queried, before settlement processing, and it
		// runs even when the list is empty or null.
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");

		tradePojos = ivestTradeSettle(tradePojos, true);
		if (tradePojos != null && !tradePojos.isEmpty()) {
			for (SecTradeEntity eachPojo : tradePojos) {
				eachPojo.setQsk(eachPojo.getQsk());
				// 回写交易记录的应结算金额
				eachPojo.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", (Double) eachPojo.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE"));
			}
			return tradePojos;
		} else {
			return tradePojos;
		}
	}

	
	
	/**
	 * 查询港股通分红派息结算
	 */
	public List<SecTradeEntity> queryFhpxJsWithFhztGGT() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,");
		sqlBuffer.append(" D.C_DC_CODE AS C_DC_CODE_DUE, C.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE,");
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
		// Oracle treats a trimmed all-blank code as NULL, so a blank C_DC_CODE_EQU also falls back
		// to C_DC_CODE.
		sqlBuffer.append(", A.N_TD_MONEY AS N_TD_MONEY,NVL(TRIM(A.C_DC_CODE_EQU),A.C_DC_CODE) AS C_DC_CODE_AIDE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_MKT_CODE = 'HKCG' ) SEC"); //只查询港股通的分红派息
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");

		Object[] paramArrays = { accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX };

		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");

		tradePojos = ivestTradeSettle(tradePojos, true);
		if (tradePojos != null && !tradePojos.isEmpty()) {
			for (SecTradeEntity eachPojo : tradePojos) {
				// A receivable balance is looked up for each trade at the YSK_GL level configured
				// for this item. It is stored under "oysgl" for later use.
				SecStatsCondition statsCondition = buildSecStatsConditioin(eachPojo);
				ArithResult arithResult = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, AccountItems.YSK_GL.name(), statsCondition,
						actParams.actLevel.get(AccountItems.YSK_GL.name()));
				eachPojo.getActKeyWords().putKeyWord("oysgl", arithResult);
			}
			return tradePojos;
		} else {
			return tradePojos;
		}

	}
	
	

	/**
	 * 查询不含货币类品种的红利调整交易（参数 AO_PX_FH_001 为 1 时）
	 */
	public List<SecTradeEntity> queryHltzCjcbWithoutHB() throws Exception {
		// This returns null rather than an empty list. If the parameter is missing, or is anything
		// other than "1" or "0", both this method and queryHltzNoCjcbWithoutHB return null and
		// neither set is read.
		if (!"1".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.D_REG, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.D_TRADE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		// Although this join is LEFT, it acts as an inner one, because the later join and the
		// WHERE clause test SEC columns. A trade with no checked security row is dropped.
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_PI_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		// 排除货币类品种
		sqlBuffer.append(" WHERE ((SEC.C_SEC_VAR_CODE not like 'JJ_KFS_HBX%'  and  SEC.C_SEC_VAR_CODE not like 'LC%') or (SEC.C_SEC_VAR_CODE  like 'LC%' and SEC.C_SEC_VAR_CODE not like 'LC_HBX%' and SEC.C_DV_PI_MOD != 'FIXED')) ");
		// MGAINS securities are left out here and picked up by queryHltzWithHB. This keeps the two
		// dividend-adjustment sets from overlapping.
		sqlBuffer.append(" AND SEC.c_dv_PI_mod <> 'MGAINS' ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		// The last three accDate values fill the placeholders appended by buildJoinChkByPzrclSql.
		// They must stay after the three trade filters.
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询不含货币类品种的红利调整交易（参数 AO_PX_FH_001 为 0 时）
	 */
	public List<SecTradeEntity> queryHltzNoCjcbWithoutHB() throws Exception {
		// This is the counterpart of queryHltzCjcbWithoutHB, active only when AO_PX_FH_001 is "0".
		// Its query is otherwise the same, so filter changes belong in both.
		if (!"0".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE,  A.D_REG,A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		// 排除货币类品种
		sqlBuffer.append(" WHERE ((SEC.C_SEC_VAR_CODE not like 'JJ_KFS_HBX%'  and  SEC.C_SEC_VAR_CODE not like 'LC%') or (SEC.C_SEC_VAR_CODE  like 'LC%' and SEC.C_SEC_VAR_CODE not like 'LC_HBX%' and SEC.C_DV_PI_MOD != 'FIXED')) ");
		sqlBuffer.append(" AND SEC.c_dv_PI_mod <> 'MGAINS' ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		// As above, the three accDate values belong to the clause added by buildJoinChkByPzrclSql.
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询货币类品种的红利调整交易
	 */
	public List<SecTradeEntity> queryHltzWithHB() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, A.D_REG, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.D_REG, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_INCOME, A.D_TRADE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, c_dv_PI_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		// 只查询货币类品种
		sqlBuffer.append(" WHERE (SEC.C_SEC_VAR_CODE LIKE 'JJ_KFS_HBX%'  or  (SEC.C_SEC_VAR_CODE LIKE 'LC_HBX%' and SEC.C_DV_PI_MOD !='FIXED' ) or SEC.c_dv_PI_mod = 'MGAINS' ) ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		// The three trailing accDate values go to buildJoinChkByPzrclSql's placeholders.
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询当日交易的全部红利调整交易
	 */
	public List<SecTradeEntity> queryHltz() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.D_REG, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_INCOME");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE，c_dv_PI_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		sqlBuffer.append(" WHERE ");
		// Unlike the other adjustment queries, this one filters on trade date equal to accDate. It
		// uses no voucher-date clause, so only four parameters are bound.
		sqlBuffer.append("  A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ? ");
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询汇率变动交易
	 */
	public List<SecTradeEntity> queryHlbs() throws SQLException {
		// 组合设置了 PCLC_HK 分类层级时不查询
		PortParameter paramAPI = new PortParameter();
		paramAPI.setDbConn(getDbConn());
		// A portfolio that has a PCLC_HK classification level on accDate gets null here, and no
		// exchange-rate change trades are read.
		if (paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate) != null) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,"); // 查询出交易记录的相关信息
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.D_TRADE , "); // 查询出交易记录的相关信息
		sqlBuffer.append(" A.N_TD_MONEY, A.C_DT_CODE AS C_DV_TYPE_SUB, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE"); // 查询结算金额
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT"); // 查询出交易和结算时间
		sqlBuffer.append(" ,A.C_CLS_LEVEL,A.C_DT_CODE "); // 查询投资分类层级
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		// The order is portfolio, the exchange-rate change type, trade type, and then three
		// accDate values for the appended voucher-date clause.
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLBS, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}


}
