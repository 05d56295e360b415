/*
 * Generates option abandonment trades (type QQXQ, detail code QQXQ_FQ) in T_D_AC_TRADE_EX for
 * QQ_ZS and QQ_QH_SP options that expire on the business date. beforeBusinessOper nets the holding
 * at the last stock date against that day's checked open, close and exercise trades. It inserts
 * one row per grouping key that is still non-zero and has no checked QQXQ_FQ or QQXQ_XQ row yet.
 * deleteHistory clears the port's QQXQ_FQ rows for a date and data flag. Inserted rows carry flag
 * 'S' and check state 1, so the NOT EXISTS filter stops a rerun without a delete from inserting
 * them twice.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.service.ISettCaDataService;
import dataservice.service.ISettDaysDataService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 期权放弃行权（核算代码：QQXQ_FQ）
 * 1.删除-期权放弃行权交易数据
 * 2.根据持仓数据生成期权放弃行权交易数据
 */
public class BeforeQqfqxqOper extends AbBeforeBusinessOper{

	public BeforeQqfqxqOper(String port, Date accDate) {
		super(port, accDate);
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			String sql = "delete from t_d_ac_trade_ex where c_port_code = ? and c_data_idf = ? and d_trade = ? and c_td_type = 'QQXQ' and c_dt_code = 'QQXQ_FQ'";
			pstmt = this.getDbConn().prepareStatement(sql);
			Object[] paramsList = {port, dataType,accDate};
			QueryRunner.setPreStatementParams(pstmt, paramsList);
			pstmt.executeUpdate();
		} catch(Exception ex) {
			// Failures are only logged and not rethrown, so the caller carries on as if the delete
			// had run.
			logger.log("删除期权放弃行权数据失败!",ex);
		} finally {
			DBUtils.cleanUp(pstmt);
		}
	}

	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement pstmtInsert = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append(" SELECT ABS(N_TD_AMOUNT) AS N_TD_AMOUNT,C_SEC_CODE,C_SEC_VAR_CODE,C_DTA_CODE,C_TD_CHAN_CODE,C_DC_CODE,C_MKT_CODE,");
		// The outer select reports the netted quantity as a positive number and fills C_DTA_CODE_I
		// only for QQ_QH_SP rows.
		sqlBuilder.append(" CASE WHEN C_SEC_VAR_CODE = 'QQ_QH_SP' THEN C_DTA_CODE ELSE ' ' END AS C_DTA_CODE_I FROM");//QQ_QH_SP品种读取交易属性，其余置空
		sqlBuilder.append(" (");
		sqlBuilder.append(" SELECT SUM(A.N_AMOUNT) AS N_TD_AMOUNT,A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DTA_CODE,A.C_TD_CHAN_CODE,A.C_DC_CODE,A.C_MKT_CODE");
		// Stock rows enter with their absolute quantity, so a short holding of -100 counts as 100
		// before the day's trades are netted against it.
		sqlBuilder.append(" FROM (SELECT ABS(N_AMOUNT) AS N_AMOUNT,C_SEC_CODE,C_SEC_VAR_CODE,C_DTA_CODE,C_TD_CHAN_CODE,C_DC_CODE,C_MKT_CODE");
		sqlBuilder.append(" FROM T_D_AI_STOCK");
		sqlBuilder.append(" WHERE C_SEC_VAR_CODE in ('QQ_ZS', 'QQ_QH_SP')");
		sqlBuilder.append(" AND SUBSTR(C_YEAR_MONTH, -2, 2) <> '00' ");// 排除年初数据
		sqlBuilder.append(" AND D_STOCK = ? AND C_DAI_CODE = 'YSGJ_CB'");// 持仓日期
		sqlBuilder.append(" AND C_PORT_CODE = ?");// 组合代码
		sqlBuilder.append(" UNION ALL");
		sqlBuilder.append(" SELECT SUM(N_TD_AMOUNT) AS N_TD_AMOUNT,");
		sqlBuilder.append(" C_SEC_CODE,C_SEC_VAR_CODE,C_DTA_CODE,C_TD_CHAN_CODE,C_DC_CODE,C_MKT_CODE");
		sqlBuilder.append(" FROM (");
		sqlBuilder.append(" SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DT_CODE,C_DTA_CODE,");
		// Opening trades add to the holding, while closing and exercise trades subtract from it;
		// the inner sum totals them per security and grouping key.
		sqlBuilder.append(" CASE WHEN C_DT_CODE = 'QQJY_KC' THEN N_TD_AMOUNT");// 期权开仓
		sqlBuilder.append(" WHEN C_DT_CODE = 'QQJY_PC' THEN -1 * N_TD_AMOUNT");// 期权平仓
		sqlBuilder.append(" WHEN C_DT_CODE = 'QQJY_JG' THEN -1 * N_TD_AMOUNT");// 期权执行
		sqlBuilder.append(" END AS N_TD_AMOUNT,");
		// The trade branch forces the channel to a single space, and channel is part of both GROUP
		// BY lists, so trade amounts net only against stock rows whose channel is also a single
		// space.
		sqlBuilder.append(" ' ' AS C_TD_CHAN_CODE,C_DC_CODE,C_MKT_CODE");
		sqlBuilder.append(" FROM T_D_AC_TRADE_IVT");
		sqlBuilder.append(" WHERE C_DT_CODE IN ('QQJY_PC', 'QQJY_KC', 'QQJY_JG')");//期权平仓，期权开仓，期权执行
		sqlBuilder.append(" AND C_TD_TYPE = 'QQJY'");//交易类别
		sqlBuilder.append(" AND D_TRADE = ?");// 交易日期
		sqlBuilder.append(" AND C_PORT_CODE = ?");// 组合代码
		sqlBuilder.append(" AND C_SEC_VAR_CODE in ('QQ_ZS', 'QQ_QH_SP')");// 期权证券和期货品种
		sqlBuilder.append(" AND N_CHECK_STATE = 1 ");// 审核确认
		sqlBuilder.append(" )");
		sqlBuilder.append(" GROUP BY C_SEC_CODE,C_SEC_VAR_CODE,C_DTA_CODE, C_TD_CHAN_CODE,C_DC_CODE,C_MKT_CODE)");
		// The join keeps only securities whose end date equals the bound business date; the outer
		// GROUP BY then adds the stock and trade parts together.
		sqlBuilder.append(" A JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE=B.C_SEC_CODE AND B.D_AI_END=? ");// 证券到期日是某日的
		sqlBuilder.append(" GROUP BY A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DTA_CODE, A.C_TD_CHAN_CODE,A.C_DC_CODE,A.C_MKT_CODE");
		sqlBuilder.append(" ) T");
		// Example: a holding of 100, with 20 opened, 30 closed and 50 exercised today, gives
		// 100+20-30-50 = 40, so 40 is abandoned; a result of 0 yields no row.
		sqlBuilder.append(" WHERE T.N_TD_AMOUNT != 0 ");
		// 排除已生成的期权放弃行权/行权交易数据，按C_SEC_CODE证券代码和C_DTA_CODE交易属性匹配
		sqlBuilder.append(" AND NOT EXISTS (SELECT '1' FROM T_D_AC_TRADE_EX E WHERE E.N_CHECK_STATE = 1 AND E.C_TD_TYPE = 'QQXQ' AND E.C_DT_CODE in ('QQXQ_FQ','QQXQ_XQ')");
		sqlBuilder.append(" AND E.C_PORT_CODE = ? AND E.D_TRADE = ? AND T.C_SEC_CODE = E.C_SEC_CODE AND T.C_DTA_CODE = E.C_DTA_CODE) ");
		try {
			ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance().createService(ISettCaDataService.class);
			ISettDaysDataService secService = (ISettDaysDataService) YssServiceFactory.getInstance().createService(ISettDaysDataService.class);
			ActCache actCache = ActCache.newInstance();
			ActPortCache portCache = actCache.getPortCache(port);
			// Element 1 of the returned array is used as the stock date for the holding query.
			Object[] obj = portCache.getLastStockDate(accDate,this.getDbConn());
			Date statsDate = (Date)obj[1];
			// 核算持仓
			pstmt = this.getDbConn().prepareStatement(sqlBuilder.toString());
			// Binding order: 1 stock date and 2 port for T_D_AI_STOCK; 3 business date and 4 port
			// for the trades; 5 business date for the expiry join; 6 port and 7 business date for
			// the NOT EXISTS check.
			pstmt.setDate(1, DbFun.sqlDate(statsDate));
			pstmt.setString(2, port);
			pstmt.setDate(3, DbFun.sqlDate(accDate));
			pstmt.setString(4, port);
			
			pstmt.setDate(5, DbFun.sqlDate(accDate));
			pstmt.setString(6, port);
			pstmt.setDate(7, DbFun.sqlDate(accDate));
			rs = pstmt.executeQuery();
			
			StringBuilder insertSQL = new StringBuilder();
			
			insertSQL.append(" INSERT INTO T_D_AC_TRADE_EX");
			insertSQL.append(" (");
			insertSQL.append(" C_IDEN,C_TD_TYPE,C_DV_SETT,C_PORT_CODE,C_SEC_CODE,C_DT_CODE,C_TD_CHAN_CODE,");
			insertSQL.append(" C_DTA_CODE,C_SH_ACC_CODE,D_TRADE,N_TD_AMOUNT,D_SETT_DUE,");
			insertSQL.append(" C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DTA_CODE_I,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_SETT_MONEY_DUE,C_DATA_IDF,N_CHECK_STATE,");
			insertSQL.append(" C_UPDATE_BY,c_update_time)");
			// The identifier comes from the sequence, and type, settlement mode, detail code, data
			// flag 'S' and check state '1' are literals, so only 16 placeholders remain to bind.
			insertSQL.append(" VALUES (SEQU_D_AC_TRADE_EX.NEXTVAL,'QQXQ','DM_CASH',?,?,'QQXQ_FQ',?,?,?,?,?,?,?,?,?,?,?,?,'S','1',?,?)");
			pstmtInsert = this.getDbConn().prepareStatement(insertSQL.toString());
			
			while (rs.next()){
				String secCode = rs.getString("C_SEC_CODE");
				String chanCode = rs.getString("C_TD_CHAN_CODE");
				String marketCode = rs.getString("C_MKT_CODE");
				String secVarCode = rs.getString("C_SEC_VAR_CODE");
				String dcCode = rs.getString("C_DC_CODE");
				String dtaCode = rs.getString("C_DTA_CODE");
				String dtaCodeI = rs.getString("C_DTA_CODE_I");
				double amount = rs.getDouble("N_TD_AMOUNT");
				TdSettCa settCa = new TdSettCa();
				settCa.setC_PORT_CODE(port);
				settCa.setC_MKT_CODE(marketCode);
				settCa.setC_SEC_VAR_CODE(secVarCode);
				settCa.setC_DC_CODE(dcCode);
				settCa.setC_DT_CODE(TradeMarksConsts.QQXQ_FQXQ);
				String settCaCode = settCaService.getSettCaCode(settCa);
				// 交收日期
				Date settleDate = accDate;
				// 获取交收日期
				String settDay = secService.getSettDaysApi(marketCode, secVarCode, TradeMarksConsts.QQXQ_FQXQ,
						chanCode, accDate, secCode, settCaCode);
				// The settlement date stays the business date when the settlement-days service
				// returns null.
				if(settDay!=null){
					settleDate = YssFun.toDate(settDay);
				}
				// Indexes follow the placeholders of insertSQL in order, from ?1 for the port to
				// ?16 for the update time.
				pstmtInsert.setString(1, port);
				pstmtInsert.setString(2, secCode);
				pstmtInsert.setString(3, chanCode);
				pstmtInsert.setString(4, dtaCode);
				
				pstmtInsert.setString(5,settCaCode==null?" ":settCaCode);
				pstmtInsert.setDate(6, DbFun.sqlDate(accDate));
				pstmtInsert.setDouble(7, amount);
				pstmtInsert.setDate(8, DbFun.sqlDate(settleDate));
				pstmtInsert.setString(9, settCaCode==null?" ":settCaCode);
				
				pstmtInsert.setDate(10, DbFun.sqlDate(settleDate));
				// This is a single space for every variety except QQ_QH_SP, as computed by the
				// query.
				pstmtInsert.setString(11, dtaCodeI);
				pstmtInsert.setString(12, " ");
				pstmtInsert.setString(13, " ");
				pstmtInsert.setDouble(14, 0);
				
				pstmtInsert.setString(15, ContextFactory.getContext().getUserCode());
				pstmtInsert.setString(16, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pstmtInsert.addBatch();
			}
			// All rows are collected in one batch and sent by a single executeBatch after the
			// loop.
			pstmtInsert.executeBatch();
		} catch(Exception ex) {
			logger.log("根据持仓数据自动生成期权期权交易数据失败", ex);
			throw ex;
		} finally {
			// The insert statement is released separately from the query statement and its result
			// set, and both cleanups run on success and on failure.
			DBUtils.cleanUp(pstmtInsert);
			DBUtils.cleanUp(rs, pstmt);
		}
	}
}
