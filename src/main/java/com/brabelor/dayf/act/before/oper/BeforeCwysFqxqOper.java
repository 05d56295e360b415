/*
 * Builds give-up-exercise (CWYS_FQXQ) trade rows for one portfolio and accounting date from its
 * CWYS position ledger. beforeBusinessOper takes the SQL from getSqlStr and runs the position
 * query. For each nonzero balance it resolves a settlement account and a settlement date through
 * the data services. It then queues an UPDATE of the matching CWYS_FQXQ row and, when
 * isExistTradeIvtData finds none, an INSERT. Both batches run only after every result row is read,
 * updates first. isExistTradeIvtData uses the inherited port and accDate fields, not the arguments
 * of beforeBusinessOper.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;
import com.brabelor.uco.support.comm.pojo.TdSettDays;

import dataservice.service.ISettCaDataService;
import dataservice.service.ISettDaysDataService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * @description 根据持仓数据自动生成场外放弃行权交易数据
 */

public class BeforeCwysFqxqOper extends AbBeforeBusinessOper {

	public BeforeCwysFqxqOper(String port, Date accDate) {
		super(port,accDate);
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType)
			throws SQLException {

	}

	/** 
	 * inner desc:根据持仓数据自动生成场外放弃行权交易数据
	 */
	@Override
	public void beforeBusinessOper(String port, Date accDate,
			String businessType) throws Exception {
		StringBuffer queryBuffer = new StringBuffer();
		StringBuffer updateBuffer = new StringBuffer();
		StringBuffer insertBuffer = new StringBuffer();
		PreparedStatement pst = null ;
		PreparedStatement pstUpdate = null ;
		PreparedStatement pstInsert = null ;
		ResultSet rs = null ;
		// Running JDBC parameter position shared by the update and insert bindings; it is reset to
		// 1 after each statement's parameters are bound, so the next statement starts at its first
		// placeholder.
		int index = 1 ;
		try{
			ISettCaDataService settCaService = YssServiceFactory.getInstance().createService(ISettCaDataService.class);
			ISettDaysDataService secService = YssServiceFactory.getInstance().createService(ISettDaysDataService.class);
			//1、拼接sql
			getSqlStr(queryBuffer,updateBuffer,insertBuffer);
			//2、执行准备
			pst = getDbConn().prepareStatement(queryBuffer.toString());
			pstUpdate = getDbConn().prepareStatement(updateBuffer.toString());
			pstInsert = getDbConn().prepareStatement(insertBuffer.toString());
			// The query has four placeholders: port and accDate for the position subquery, then
			// port and accDate again for the EXISTS check on same-day CWYS_FQXQ rows.
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, port);
			pst.setDate(4, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				String secCode = rs.getString("C_SEC_CODE");//证券代码
				String chanCode = rs.getString("C_TD_CHAN_CODE");//通道代码
				String marketCode = rs.getString("C_MKT_CODE");//市场代码
				String secVarCode = rs.getString("C_SEC_VAR_CODE");//证券品种代码
				String dcCode = rs.getString("C_DC_CODE");//轧差对象代码
				String dtaCode = rs.getString("C_DTA_CODE");//交易方向
				// Balance from the grouped query, never zero because the query filters zeros out;
				// e.g. CWYS_KC amounts 1000 and 500 with a CWYS_PC of 300 give 1200.
				double amount = rs.getDouble("YE");//余额
				//获取 交收账户代码
				TdSettCa settCa = new TdSettCa();
				settCa.setC_PORT_CODE(port);
				settCa.setC_MKT_CODE(marketCode);
				settCa.setC_SEC_VAR_CODE(secVarCode);
				settCa.setC_DC_CODE(dcCode);
				settCa.setC_DT_CODE(TradeMarksConsts.CWYS_FQXQ);
				// The account lookup combines the row's market, variety and netting object with
				// the portfolio and the fixed CWYS_FQXQ code; a null result is written as a single
				// space in the insert.
				String settCaCode = settCaService.getSettCaCode(settCa);
				// Without a settlement-day rule the actual settlement date stays equal to accDate.
				Date settleDate = accDate;
				//获取 实际交收日期
				TdSettDays settDay = secService.getSettDays(marketCode, secVarCode, TradeMarksConsts.CWYS_FQXQ, chanCode,accDate ,secCode , settCaCode);
				if(settDay != null){
					settleDate = HolidaysAide.getWorkDay(accDate,settDay.getN_SETT_DAYS(),marketCode);
				}
				//3、交易数据赋值
				//先更新 取出每行赋值
				pstUpdate.setDouble(index++, amount);
				pstUpdate.setString(index++, port);
				pstUpdate.setDate(index++, DbFun.sqlDate(accDate));
				pstUpdate.setString(index++, secCode);
				pstUpdate.setString(index++, dtaCode);
				pstUpdate.setString(index++, chanCode);
				pstUpdate.addBatch();
				
				index = 1 ;
				//判断数据是否存在
				if(!isExistTradeIvtData(secCode, dtaCode, chanCode)){
					pstInsert.setString(index++, port);
					pstInsert.setString(index++, secCode);
					pstInsert.setString(index++, secVarCode);
					pstInsert.setString(index++, dcCode);
					pstInsert.setString(index++, marketCode);
					pstInsert.setString(index++, dtaCode);
					pstInsert.setString(index++, chanCode);
					pstInsert.setDouble(index++, amount);
					// Bindings follow the VALUES placeholders: D_SETT_FIRST and D_SETT_DUE get
					// accDate, C_CA_CODE_SETT_DUE the account, D_SETT_FACT the derived settlement
					// date, and D_TRADE accDate again.
					pstInsert.setDate(index++, DbFun.sqlDate(accDate));
					pstInsert.setDate(index++, DbFun.sqlDate(accDate));
					pstInsert.setString(index++, settCaCode == null?" ":settCaCode);
					pstInsert.setDate(index++, DbFun.sqlDate(settleDate));
					pstInsert.setDate(index++, DbFun.sqlDate(accDate));
					pstInsert.setString(index++, ContextFactory.getContext().getUserCode());
					pstInsert.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pstInsert.addBatch();
				}
				
				index = 1 ;
			}
			// Updates run before inserts, so rows inserted here are not touched by the update
			// batch; if the loop throws, neither batch is executed.
			pstUpdate.executeBatch();
			pstInsert.executeBatch();
		}catch(Exception ex){
			// Any failure, from the services, the queries or the batches, is rethrown as a
			// BusinessException carrying the original message and cause.
			throw new BusinessException("根据持仓数据自动生成场外放弃行权交易数据失败!" + ex.getMessage() ,ex);
		}finally{
			DBUtils.cleanUp(pstUpdate) ;
			DBUtils.cleanUp(pstInsert) ;
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(insertBuffer);
			StringUtil.clearStringBuffer(updateBuffer);
			StringUtil.clearStringBuffer(queryBuffer);
		}
	}

	/**
	 * inner desc:获取sql语句 
	 */
	private void getSqlStr(StringBuffer queryBuffer,StringBuffer updateBuffer,StringBuffer insertBuffer) {
		//查询交易头寸存量表
		queryBuffer.append(" SELECT T2.* ");
		queryBuffer.append(" FROM (SELECT T1.C_PORT_CODE,T1.C_SEC_CODE,T1.C_TD_TYPE,T1.C_DTA_CODE,T1.C_TD_CHAN_CODE,T1.C_MKT_CODE,T1.C_DC_CODE,T1.C_SEC_VAR_CODE, ");
		// Per group, CWYS_KC amounts minus CWYS_PC amounts; NVL turns a null result into 0, which
		// the YE != 0 filter then drops.
		queryBuffer.append(" NVL(SUM(T1.TOTAL_KC) - SUM(T1.TOTAL_PC),0) AS YE ");
		queryBuffer.append(" FROM ( ");
		queryBuffer.append(" SELECT T.*, ");
		queryBuffer.append(" CASE WHEN T.C_DT_CODE = 'CWYS_KC' THEN NVL(T.N_TD_AMOUNT,0) ELSE 0 END AS TOTAL_KC,  ");
		queryBuffer.append(" CASE WHEN T.C_DT_CODE = 'CWYS_PC' THEN NVL(T.N_TD_AMOUNT,0) ELSE 0 END AS TOTAL_PC ");
		queryBuffer.append(" FROM T_D_AC_TRADE_IVT T ");
		queryBuffer.append(" WHERE T.N_CHECK_STATE = 1 AND T.C_TD_TYPE = 'CWYS' AND T.C_DT_CODE IN ('CWYS_KC','CWYS_PC') ");
		queryBuffer.append(" AND T.C_PORT_CODE = ? ");
		// Only trades dated on or before the day GETDAY_MKT returns for the row's market, the
		// accDate parameter, offset -1 and mode 'W' are counted.
		queryBuffer.append(" AND T.D_TRADE <= GETDAY_MKT(T.C_MKT_CODE,?,-1,'W') ");
		queryBuffer.append(" )T1 ");
		queryBuffer.append(" GROUP BY T1.C_PORT_CODE,T1.C_SEC_CODE,T1.C_TD_TYPE,T1.C_DTA_CODE,T1.C_TD_CHAN_CODE,T1.C_MKT_CODE,T1.C_DC_CODE,T1.C_SEC_VAR_CODE ");
		queryBuffer.append(" )T2 ");
		queryBuffer.append(" WHERE T2.YE != 0  ");
		//满足添加
		queryBuffer.append(" AND EXISTS( ");
		queryBuffer.append(" SELECT '1' FROM T_D_AC_TRADE_IVT T3  ");
		queryBuffer.append(" WHERE T3.N_CHECK_STATE = 1 AND T3.C_TD_TYPE = 'CWYS' AND T3.C_DT_CODE IN ('CWYS_FQXQ') AND T3.C_DTA_CODE = 'TJ_BUY' ");
		queryBuffer.append(" AND T3.C_PORT_CODE = ?  ");
		queryBuffer.append(" AND T3.D_TRADE = ? ");
		queryBuffer.append(" AND T2.C_SEC_CODE = T3.C_SEC_CODE ");
		queryBuffer.append(" AND T2.C_TD_CHAN_CODE = T3.C_TD_CHAN_CODE) ");
		
		//更新交易数据
		updateBuffer.append(" UPDATE T_D_AC_TRADE_IVT T set T.N_TD_AMOUNT = ? where N_CHECK_STATE = 1 AND T.C_TD_TYPE = 'CWYS' AND T.C_DT_CODE = 'CWYS_FQXQ' ");
		updateBuffer.append(" AND T.C_PORT_CODE = ? AND T.D_TRADE = ? AND T.C_SEC_CODE = ? AND T.C_DTA_CODE = ? AND T.C_TD_CHAN_CODE = ? ");
		
		//插入交易数据
		insertBuffer.append(" INSERT INTO T_D_AC_TRADE_IVT(C_IDEN,C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, ");
		insertBuffer.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, ");
		insertBuffer.append(" N_TD_AMOUNT,D_SETT_FIRST,N_SETT_MONEY_FIRST, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT,C_DATA_IDF,D_TRADE, ");
		insertBuffer.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME) ");
		// C_IDEN comes from the sequence; unbound text columns get a single space, both settlement
		// money columns 0, C_DATA_IDF 'Z' and N_CHECK_STATE 1.
		insertBuffer.append("  VALUES(SEQU_D_AC_TRADE_IVT.NEXTVAL,'CWYS','CWYS',?,?,' ','CWYS_FQXQ',?, ?,' ',?,?,' ',' ',?,' ',' ',?,?,0,0,?,?,?,'Z',?,1,?,?) ");
	}
	
	/**
	 * inner desc:判断交易数据是否是出现 
	 */
	private boolean isExistTradeIvtData(String secCode,String dtaCode,String chanCode){
		boolean isExistFlag = false ;
		StringBuffer queryBuf = new StringBuffer();
		PreparedStatement pst = null ;
		ResultSet rs = null ;
		int index = 1 ;
		try{
			//查询sql
			queryBuf.append(" SELECT count(1) as num FROM T_D_AC_TRADE_IVT where N_CHECK_STATE = 1 AND C_TD_TYPE = 'CWYS' AND C_DT_CODE = 'CWYS_FQXQ' AND C_PORT_CODE = ? AND D_TRADE = ? AND C_SEC_CODE = ? AND C_DTA_CODE = ? AND C_TD_CHAN_CODE = ? ");
			pst = getDbConn().prepareStatement(queryBuf.toString());
			pst.setString(index++, port);
			pst.setDate(index++, DbFun.sqlDate(accDate));
			pst.setString(index++, secCode);
			pst.setString(index++, dtaCode);
			pst.setString(index++, chanCode);
			rs = pst.executeQuery();
			// count(1) yields one row; any count above zero sets the flag.
			while(rs.next()){
				if(rs.getInt("num") > 0){
					isExistFlag = true ;
				}
			}
		}catch(Exception ex){
			// On any exception the error is only logged and false is returned, so the caller
			// queues an insert for that position.
			logger.log(ex.getMessage());
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(queryBuf);
		}
		return isExistFlag;
	}
}
