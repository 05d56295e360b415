/*
 * Generates ZJZJTQ_TQ rows in T_D_AC_TRADE_ZJZJ from ZJZJTQ_ZJ rows that settle on the account
 * date. Both entry points do nothing when AO_TA_HS_SFZDSCZJTQLS is null, empty or "0".
 * deleteHistory removes earlier generated rows for the date, and beforeBusinessOper inserts a
 * fresh set. Because the insert does not check for existing rows, the delete must run first to
 * keep reruns from duplicating. A failed insert is only logged.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * @Title: BeforeZjzjOper.java 
 * @Description: 估值核算资金追加业务前置处理:
 * 		参数开启时,首先删除历史提取流水数据,然后按原始追加交易生成提取流水数据,
 * 			交易金额 = 本金*(1+收益率),其他同对应原始交易数据
 *
 */
public class BeforeZjzjOper extends AbBeforeBusinessOper {

	public BeforeZjzjOper(String port, Date acc_date) {
		super(port, acc_date);
	}

	@Override
	public void deleteHistory(String port, Date acc_date, String acc_type)
			throws SQLException {
		String AO_TA_HS_SFZDSCZJTQLS = (String) actParams.actSummaryParams.get("AO_TA_HS_SFZDSCZJTQLS");
		if(AO_TA_HS_SFZDSCZJTQLS == null || "".equals(AO_TA_HS_SFZDSCZJTQLS) || "0".equals(AO_TA_HS_SFZDSCZJTQLS)){
			return;
		}
		PreparedStatement pst = null;
		StringBuffer delSql = new StringBuffer();
		try{
			// Deletes the ZJZJTQ_TQ rows of this date and data marker whose settlement date equals
			// the due date of a ZJZJTQ_ZJ row settling on acc_date.
			delSql.append(" DELETE FROM T_D_AC_TRADE_ZJZJ WHERE D_SETT_DUE IN  ");
			delSql.append(" (SELECT D_DUE_DATE FROM T_D_AC_TRADE_ZJZJ WHERE C_PORT_CODE = ? ");
			delSql.append(" AND D_SETT_DUE = ? AND C_TD_TYPE = 'ZJZJTQ_ZJ') AND C_PORT_CODE = ? ");
			// Generated rows carry C_DATA_IDF 'S' and D_TRADE equal to the source's D_SETT_DUE,
			// which is acc_date. They are therefore matched here only when acc_type is "S".
			delSql.append(" AND C_TD_TYPE ='ZJZJTQ_TQ' AND C_DATA_IDF = ? AND D_TRADE = ? ");
			pst = getDbConn().prepareStatement(delSql.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(acc_date));
			pst.setString(3, port);
			pst.setString(4, acc_type);
			pst.setDate(5, YssFun.toSqlDate(acc_date));
			int count = pst.executeUpdate();
			logger.log("估值核算资金追加业务前置处理：删除历史数据"+count+"条");
		}catch(Exception e){
			logger.log("估值核算资金追加业务前置处理：删除历史数据失败",e);
			// Non-SQL exceptions are wrapped so the method keeps its SQLException signature, and
			// the caller still sees the failure.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}finally{
			DBUtils.cleanUp(pst);
		}
	}

	@Override
	public void beforeBusinessOper(String port, Date acc_date, String acc_type)
			throws Exception {
		

		String AO_TA_HS_SFZDSCZJTQLS = (String) actParams.actSummaryParams.get("AO_TA_HS_SFZDSCZJTQLS");
		if(AO_TA_HS_SFZDSCZJTQLS == null || "".equals(AO_TA_HS_SFZDSCZJTQLS) || "0".equals(AO_TA_HS_SFZDSCZJTQLS)){
			return;
		}
		// The returned row count is not used.
		inserZjzjTq(port,acc_date);
		
	}

	/**
	 * @Description: 插入交易类型为提前的数据
	 * @param port 
	 * @param acc_date
	 * @return 插入条数
	 * @throws Exception 
	 */
	private int inserZjzjTq(String port, Date acc_date) throws Exception {
		PreparedStatement pst = null;
		StringBuffer sql = new StringBuffer();
		int count = 0;
		try{
			sql.append(" INSERT INTO T_D_AC_TRADE_ZJZJ (C_IDEN,C_PORT_CODE,C_PORT_CLS_CODE,C_TD_TYPE,C_DV_ACT, ");
			sql.append(" C_DC_CODE,N_TD_MONEY,N_QR_AMOUNT,D_TRADE,D_SETT_DUE,D_SETT,D_DUE_DATE,N_YIELD_RATE, ");
			sql.append(" C_DAT_CLS,C_DAI_CODE,C_DV_ACC_TYPE,C_CA_CODE,N_CHECK_STATE,C_DATA_IDF,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME) ");
			// Each new row takes its identifier from the sequence. Its trade date becomes the
			// source's settlement due date, and all three settlement/due dates become the source's
			// due date.
			sql.append(" SELECT SEQU_P_SV_SEC_BASE.NEXTVAL AS C_IDEN,C_PORT_CODE AS C_PORT_CODE,C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sql.append(" 'ZJZJTQ_TQ' AS C_TD_TYPE,C_DV_ACT AS C_DV_ACT,C_DC_CODE AS C_DC_CODE, ");
			// Example: N_TD_MONEY 1000 with N_YIELD_RATE 0.05 gives 1050 for both the amount and
			// the confirmed quantity.
			sql.append(" N_TD_MONEY*(1+N_YIELD_RATE) AS N_TD_MONEY,N_TD_MONEY*(1+N_YIELD_RATE) AS N_QR_AMOUNT, ");
			sql.append(" D_SETT_DUE AS D_TRADE,D_DUE_DATE AS D_SETT_DUE,D_DUE_DATE AS D_SETT,D_DUE_DATE AS D_DUE_DATE, ");
			sql.append(" N_YIELD_RATE AS N_YIELD_RATE,C_DAT_CLS AS C_DAT_CLS,C_DAI_CODE AS C_DAI_CODE,C_DV_ACC_TYPE AS C_DV_ACC_TYPE,C_CA_CODE AS C_CA_CODE ");
			// Placeholders 1–4 are filled first with user code and formatted time; port and date
			// follow as 5 and 6.
			sql.append(" ,1 AS N_CHECK_STATE,'S' AS C_DATA_IDF ,? AS C_UPDATE_BY,? AS C_UPDATE_TIME,? AS C_CHECK_BY,? AS C_CHECK_TIME ");
			sql.append(" FROM T_D_AC_TRADE_ZJZJ WHERE C_PORT_CODE = ?  AND C_TD_TYPE = 'ZJZJTQ_ZJ' ");
			// Only checked source rows (state 1) with a due date after the trade date and a
			// nonzero yield are copied.
			sql.append(" AND D_DUE_DATE > D_TRADE AND N_YIELD_RATE <> 0 AND D_SETT_DUE = ? ");
			sql.append(" AND N_CHECK_STATE = 1 ");
			pst = getDbConn().prepareStatement(sql.toString());
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, YssFun.formatDatetime(new Date()));
			pst.setString(3, ContextFactory.getContext().getUserCode());
			pst.setString(4, YssFun.formatDatetime(new Date()));
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(acc_date));
			count = pst.executeUpdate();
			logger.log("估值核算资金追加业务前置处理：生成提取流水数据"+count+"条");
		}catch(Exception e){
			logger.log("估值核算资金追加业务前置处理：生成提取流水数据失败",e);
		}finally{
			DBUtils.cleanUp(pst);
		}
		
		return count;
	}
	
	

}
