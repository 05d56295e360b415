package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import java.util.List;

public class DjpxBusinessOper extends AbEntityOper{
	/**
	 * 设置交易流水的业务数据（仅限于点价排序和预交易数据的生产）
	 *
	 * @return 返回交易流水实体
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryFiFhpxJsBeforeTradeDate() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.N_TD_MONEY as N_TD_MONEY, ");
		// When the actual settlement amount is null or zero the due amount is used, and both
		// output columns carry that same value so later steps see one consistent figure.
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT," );
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        // A blank or null actual settlement account falls back to the due account; the fact
        // cash-account join on line 32 uses NVL without TRIM, so a blank account joins differently
        // from how it is reported here.
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, D.C_DC_CODE) AS C_DC_CODE_FACT, A.D_TRADE, A.D_SETT_FACT");
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1 AND C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // This inner join drops any trade whose security has no checked base record or no variety
        // mapping, even though SEC itself is left-joined.
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        // Stock varieties qualify only when the security is registered under account code
        // HSLX_JRFZ; bond, wealth-management and fund varieties qualify regardless of that
        // registration.
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR B.C_DA_CODE LIKE 'LC%' OR (B.C_DA_CODE LIKE 'GP%' AND STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') or B.C_DA_CODE LIKE 'JJ%' )");
        // Rows are picked when the actual settlement date (the first parameter) precedes the trade
        // date, so only trades settled ahead of trading enter this pass; equal dates are excluded.
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE > A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		// Only root records are read, and the NOT EXISTS below skips roots that already have
		// checked child rows, so one trade is never settled twice.
		sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
		// 排除已拆分出子记录的交易
		sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		// Parameter order must follow the placeholders: settlement date, portfolio, business code,
		// trade type.
		Object[] paramArrays = new Object[]{accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		// Trade states are updated before settlement processing; reordering these calls changes
		// which state the rows carry when the settlement step sees them.
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
		// The false flag keeps the amount sign as queried; the sibling query negates its trade
		// amount and passes true.
		tradePojos = ivestTradeSettle(tradePojos,false);

        if(tradePojos != null && !tradePojos.isEmpty()){
            for(SecTradeEntity eachPojo : tradePojos){
                eachPojo.setFeeCode(FeeConsts.QTL_QT);
            }
            return tradePojos;
        } else {
            return tradePojos;
        }
	}

    /**
     * Counterpart of queryFiFhpxJsBeforeTradeDate for varieties other than bonds and
     * wealth-management products, excluding stocks registered under HSLX_JRFZ, so the two queries
     * cover disjoint sets of securities.
     */
    public List<SecTradeEntity> queryFhpxJsWhenVarIsNotFiSettDateBeforeTradeDate() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_TRADE,A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT," );
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        // The cash-account columns from the joins reuse the aliases C_CA_CODE_SETT_DUE and
        // C_CA_CODE_SETT_FACT already selected above, so the result holds duplicate column names.
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
        // The trade amount is negated here, which is why this path passes true to the settlement
        // step below.
        sqlBuffer.append(", A.N_TD_MONEY * -1 AS N_TD_MONEY, A.D_TRADE, A.D_SETT_FACT ");
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND B.C_DA_CODE NOT LIKE 'LC%' ");
        // TRIM treats a blank account code as absent, so unregistered and blank-registered
        // securities are both kept.
        sqlBuffer.append(" AND (TRIM(STOCK.C_DV_ACCOUNT_CODE) IS NULL OR STOCK.C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE > A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
        // Only trades whose dealing-currency code equals the settlement-currency code are picked.
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE = A.C_DC_CODE_SETT ");
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = new Object[]{accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, true);

        if(tradePojos != null && !tradePojos.isEmpty()){
            for(SecTradeEntity eachPojo : tradePojos){
                eachPojo.setFeeCode(FeeConsts.QTL_QT);
                // Every returned row is tagged with the same account type and trade mode, in
                // addition to the fee code.
                eachPojo.setAccType("JYJS_ZQ");
                eachPojo.setTradeMode("JYJS_ZQJS");
            }
            return tradePojos;
        } else {
            return tradePojos;
        }
    }

    /**
     * Reads all checked trades of the current business code settling on the accounting date,
     * without trade-type, root-record or child-record filters.
     */
    public List<SecTradeEntity> queryTqsy() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? and A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ? ");
        // The business code is passed as the enum name so it can be compared with C_DT_CODE.
        Object[] paramArrays = new Object[]{port, businessElement.getBusinessCode().name(), accDate};
        return queryTradePojos(sqlBuffer.toString(), paramArrays, false);
    }

	/**
	 * 设置流水的业务数据（仅限于点价排序和预交易数据的生产）
	 *
	 * @return 返回交易流水实体
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryFiFhpxZghr() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT,A.D_TRADE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		// Wealth-management varieties are picked only when their pricing mode is FIXED or FLOAT; a
		// null pricing mode fails the IN test and leaves the row out.
		sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR (B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD IN ('FIXED','FLOAT')))");
		// Here the accounting date is matched against the trade date instead of the settlement
		// date.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate};
		List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
		setFeeCodeWhenSettBeforeTrade(fhpxPojos);
		return fhpxPojos;
	}

	/**
	 * 设置流水的业务数据（仅限于点价排序和预交易数据的生产）
	 *
	 * @return 返回交易流水实体
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryFhpxWhenVarIsNotFiZghr() throws Exception {
		// Handles varieties other than bonds whose pricing mode is neither FIXED nor FLOAT,
		// including null or a single blank.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DT_CODE,");
		// The auxiliary currency falls back to the trade currency when the equity currency is
		// blank.
		sqlBuffer.append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" /*A.N_SETT_MONEY_DUE*/ A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND ((sec.c_dv_pi_mod <> 'FIXED' AND SEC.C_DV_PI_MOD <> 'FLOAT') OR sec.c_dv_pi_mod = 'NETWORTH' OR sec.c_dv_pi_mod IS NULL OR SEC.C_DV_PI_MOD = ' ') ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate};
		List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
		setFeeCodeWhenSettBeforeTrade(fhpxPojos);
		// Hong Kong connect markets get extra processing only when the AO_PX_FH_GGTYSGL parameter
		// is "1"; getMarket must be non-null for every row or this loop throws.
		if("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))){
			// 港股通市场的记录单独处理
			for(SecTradeEntity eachFhpxPojo:fhpxPojos){
				if(eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)){
					hgtDjpxProcess(eachFhpxPojo);
				}
			}
            return fhpxPojos;
        } else {
            return fhpxPojos;
        }
	}

	private List<SecTradeEntity> querySg() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, a.C_DT_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, ");
		// With the PZR setting the original trade date is kept; any other value, including a
		// missing one, reports the equity registration date instead.
		if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_FH_JSJZZBRQ_XG")))
			sqlBuffer.append("  A.D_TRADE AS D_TRADE ");
		else
			// 以权益登记日作为交易日期
			sqlBuffer.append(" EQU.D_REG AS D_TRADE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DS A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		// Trades are matched to equity records whose ex-right date equals the trade date; several
		// matching records would repeat a trade.
		sqlBuffer.append(" JOIN T_D_MP_SEC_EQU EQU ON EQU.D_EXR=A.D_TRADE AND EQU.C_SEC_CODE = A.C_SEC_CODE AND EQU.C_DS_CODE = 'ZQSP_SG'  ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE  A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  AND A.D_TRADE = ? ");
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_SG, TradeMarksConsts.ZQSP, accDate};
		List<SecTradeEntity> sgPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
		return sgPojos;
	}

}
