/*
 * Loads bond interest accrual factors: each checked row of the payment-period table T_D_SV_FI_PAY,
 * joined to checked security base data, becomes one FiHundIntFactorBean through the shared row
 * mapper parseHundIntFactor. The three query overloads differ in scope: one bond on one accrual
 * date, every period of one bond, or a set of bonds on one date grouped by security code. The set
 * version stages its codes in R_D_CLR_PARAM and joins against them, with the delete, inserts and
 * query all on one connection with auto-commit off. Each call takes its own pooled connection and
 * releases it in finally.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.func.fi.pojo.FiHundIntFactorBean;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FiHundFactorService {
	
	/**
	 * Shared by all query methods to record SQL failures before they are rethrown, and by the row
	 * mapper, which logs and does not rethrow.
	 */
	private Logger logger = LogManager.getLogger(FiHundFactorService.class);
	
	/**
	 * Returns the periods of one bond whose D_BEGIN..D_END range contains the accrual date,
	 * ordered by D_ADJ; if nothing matches, the list is empty, not null.
	 */
	public List<FiHundIntFactorBean> queryFiHundIntFactors(
			String bondCode,
			Date accraulDate) throws Exception{
		
		PreparedStatement pst = null;
		ResultSet         rs  = null;
		FiHundIntFactorBean factor = null;
		ArrayList<FiHundIntFactorBean> factors = new ArrayList<FiHundIntFactorBean>();
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_SEC_CODE,A.C_MKT_CODE,A.D_ADJ,A.C_DV_BOOL_TYPE,");	
		sqlBuffer.append(" A.N_COUP_RATE, A.N_REM_COR, A.D_BEGIN, A.D_END,B.N_RATIO,");
		sqlBuffer.append(" A.N_QNHB,A.D_QNHB, ");			
		sqlBuffer.append(" B.C_DV_QUT_MOD, B.N_FV_ISSUE, B.N_PRICE_ISSUE, B.N_RATE, B.C_DV_AI_MOD,");
		sqlBuffer.append(" B.C_DV_AI_EXPR, B.C_DV_PI_MOD, B.D_AI_BEGIN, B.D_AI_END, B.FREQUENCY, B.BACKWARD");
		sqlBuffer.append(" FROM T_D_SV_FI_PAY A");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_DV_QUT_MOD, N_FV_ISSUE, N_PRICE_ISSUE,N_RATIO, ");
	    sqlBuffer.append("      N_RATE, C_DV_AI_MOD, C_DV_AI_EXPR, C_DV_PI_MOD, D_AI_BEGIN, D_AI_END,");
	    sqlBuffer.append("      C_DV_VAR_DUR AS FREQUENCY,C_CREDIT_RATING AS BACKWARD FROM T_P_SV_SEC_BASE ");
	    sqlBuffer.append("      WHERE N_CHECK_STATE = 1 ");
		// Unlike the other two overloads, this base filter also admits GP% varieties and has no
		// pre-stock branch.
		sqlBuffer.append("      AND (C_SEC_VAR_CODE LIKE 'ZQ%' OR C_SEC_VAR_CODE LIKE 'LC%' OR C_SEC_VAR_CODE LIKE 'JJ%' OR C_SEC_VAR_CODE like 'GP%') ");
	    sqlBuffer.append("     ) B ON A.C_SEC_CODE = B.C_SEC_CODE");
		// Both date placeholders take the same date, so a period from day 1 to day 180 matches
		// accrual day 90 but not day 181.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.C_SEC_CODE = ? ");
		sqlBuffer.append(" ORDER BY A.D_ADJ");
		
		String sql = sqlBuffer.toString();
		
		Connection conn = null;
		try{
			conn = YssDbPoolFactory.getInstance()
					.getDbPool(UcoActivator.class)
					.getConnection();
			
			pst  = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(accraulDate));
			pst.setDate(2, YssFun.toSqlDate(accraulDate));
			pst.setString(3, bondCode);
			rs = pst.executeQuery();
			while(rs.next()){
			
				factor = new FiHundIntFactorBean();
				parseHundIntFactor(rs, factor);
				factors.add(factor);
			}
		}catch(SQLException e){
			logger.log("初始化债券每百元：查询历史付息信息出错", e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		
		return factors;
	}
	

	/**
	 * Returns every checked period of one bond, in D_ADJ order, with no date filter.
	 */
	public List<FiHundIntFactorBean> queryFiHundIntFactors(
			String bondCode) throws Exception{
		
		PreparedStatement pst = null;
		ResultSet         rs  = null;
		FiHundIntFactorBean factor = null;
		ArrayList<FiHundIntFactorBean> factors = new ArrayList<FiHundIntFactorBean>();
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_SEC_CODE,A.C_MKT_CODE,A.D_ADJ,A.C_DV_BOOL_TYPE,");	
		sqlBuffer.append(" A.N_COUP_RATE, A.N_REM_COR, A.D_BEGIN, A.D_END,");
		sqlBuffer.append(" A.N_QNHB,A.D_QNHB, ");			
		sqlBuffer.append(" B.C_DV_QUT_MOD, B.N_FV_ISSUE, B.N_PRICE_ISSUE, B.N_RATE, B.C_DV_AI_MOD,");
		sqlBuffer.append(" B.C_DV_AI_EXPR, B.C_DV_PI_MOD, B.D_AI_BEGIN, B.D_AI_END, B.FREQUENCY, B.N_RATIO, B.BACKWARD");
		sqlBuffer.append(" FROM T_D_SV_FI_PAY A");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_DV_QUT_MOD, N_FV_ISSUE, N_PRICE_ISSUE, ");
	    sqlBuffer.append("      N_RATE, C_DV_AI_MOD, C_DV_AI_EXPR, C_DV_PI_MOD, D_AI_BEGIN, D_AI_END,");
	    sqlBuffer.append("      C_DV_VAR_DUR AS FREQUENCY,N_RATIO,C_CREDIT_RATING AS BACKWARD FROM T_P_SV_SEC_BASE ");
	    sqlBuffer.append("      WHERE N_CHECK_STATE = 1 ");
		sqlBuffer.append("      AND (C_SEC_VAR_CODE LIKE 'ZQ%' OR C_SEC_VAR_CODE LIKE 'LC%' OR C_SEC_VAR_CODE LIKE 'JJ%') ");
		// The pre-stock branch returns 13 columns in the same order as the base branch above it,
		// ending with FREQUENCY, N_RATIO and BACKWARD, so the outer B.* names resolve to the right
		// values.
		sqlBuffer.append(" union all select C.C_SEC_CODE,C.C_DV_QUT_MOD,D.N_FV_ISSUE,D.N_PRICE_ISSUE,");
		sqlBuffer.append("C.N_RATE,C.C_DV_AI_MOD,C.C_DV_AI_EXPR,C.C_DV_PI_MOD,C.D_AI_BEGIN, C.D_AI_END,C.C_DV_VAR_DUR   AS FREQUENCY,N_RATIO,");
		sqlBuffer.append("D.C_CREDIT_RATING AS BACKWARD from T_D_MP_PRE_STOCK C JOIN T_P_SV_SEC_BASE D ON  C.C_SEC_CODE = D.C_SEC_CODE ");
		sqlBuffer.append(" WHERE C.N_CHECK_STATE = 1 and D.C_SEC_VAR_CODE like '%YXG%' and c.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ' ");
	    sqlBuffer.append("     ) B ON A.C_SEC_CODE = B.C_SEC_CODE");
		// Only the security code is bound, so the statement has a single placeholder.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  AND A.C_SEC_CODE = ? ");
		sqlBuffer.append(" ORDER BY A.D_ADJ");
		
		String sql = sqlBuffer.toString();
		
		Connection conn = null;
		try{
			conn = YssDbPoolFactory.getInstance()
					.getDbPool(UcoActivator.class)
					.getConnection();
			
			pst  = conn.prepareStatement(sql);
			pst.setString(1, bondCode);
			rs = pst.executeQuery();
			while(rs.next()){
			
				factor = new FiHundIntFactorBean();
				parseHundIntFactor(rs, factor);
				factors.add(factor);
			}
		}catch(SQLException e){
			logger.log("初始化债券每百元：查询一只债券所有历史付息期间的计息因子出错", e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		
		return factors;
	}
	
	
	/**
	 * A bond with no period covering the date is absent from the map rather than mapped to an
	 * empty list. On SQL failure it marks benRecord as failed and writes an error-table entry
	 * through pubInitExecuteDetailLog before rethrowing.
	 */
	public HashMap<String, List<FiHundIntFactorBean>>
		queryFiHundIntFactors(List<String> bondCodes, Date accrualDate, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception{
		
		// Clears the whole staging table, not only rows for these codes, before the new codes are
		// inserted.
		String sql2 = "delete from R_D_CLR_PARAM";
		String sql1 = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
		PreparedStatement pst1 = null;
		PreparedStatement pst = null;
		ResultSet         rs  = null;
		// Holds the auto-commit setting: false while staging and querying, set to true only after
		// the commit succeeds.
		boolean bTrans = false;
		HashMap<String, List<FiHundIntFactorBean>> fiFactorMap = 
				new HashMap<String, List<FiHundIntFactorBean>>();
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_SEC_CODE,A.C_MKT_CODE,A.D_ADJ,A.C_DV_BOOL_TYPE,");	
		sqlBuffer.append(" A.N_COUP_RATE AS N_COUP_RATE, A.N_REM_COR, A.D_BEGIN, A.D_END,B.N_RATIO,");
		sqlBuffer.append(" A.N_QNHB,A.D_QNHB, ");			
		sqlBuffer.append(" B.C_DV_QUT_MOD, B.N_FV_ISSUE, B.N_PRICE_ISSUE, B.N_RATE, B.C_DV_AI_MOD,");
		sqlBuffer.append(" B.C_DV_AI_EXPR, B.C_DV_PI_MOD, B.D_AI_BEGIN, B.D_AI_END, B.FREQUENCY,B.BACKWARD");
		sqlBuffer.append(" FROM T_D_SV_FI_PAY A");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_DV_QUT_MOD, N_FV_ISSUE, N_PRICE_ISSUE,N_FV_IR,N_RATIO, ");
	    sqlBuffer.append("      N_RATE, C_DV_AI_MOD, C_DV_AI_EXPR, C_DV_PI_MOD, D_AI_BEGIN, D_AI_END,");
	    sqlBuffer.append("      C_DV_VAR_DUR AS FREQUENCY,C_CREDIT_RATING AS BACKWARD  FROM T_P_SV_SEC_BASE ");
	    sqlBuffer.append("      WHERE N_CHECK_STATE = 1 ");
		sqlBuffer.append("      AND (C_SEC_VAR_CODE LIKE 'ZQ%' OR C_SEC_VAR_CODE LIKE 'LC%' OR C_SEC_VAR_CODE LIKE 'JJ%') ");
		// The second branch adds only checked rows from T_D_MP_PRE_STOCK with account code
		// HSLX_JRFZ whose base security variety contains YXG.
		// Its column order must match the first branch exactly, because UNION ALL pairs columns by
		// position, not by name.
		sqlBuffer.append(" and C_SEC_VAR_CODE not like 'GP%' union all select C.C_SEC_CODE,C.C_DV_QUT_MOD,D.N_FV_ISSUE,D.N_PRICE_ISSUE,");
		sqlBuffer.append(" C.N_FV_IR,N_RATIO,C.N_RATE,C.C_DV_AI_MOD,C.C_DV_AI_EXPR,C.C_DV_PI_MOD,C.D_AI_BEGIN, C.D_AI_END,C.C_DV_VAR_DUR   AS FREQUENCY,");
		sqlBuffer.append(" D.C_CREDIT_RATING AS BACKWARD from T_D_MP_PRE_STOCK C JOIN T_P_SV_SEC_BASE D ON  C.C_SEC_CODE = D.C_SEC_CODE ");
		sqlBuffer.append(" WHERE C.N_CHECK_STATE = 1 and D.C_SEC_VAR_CODE like '%YXG%' and c.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ' ");
	    sqlBuffer.append("     ) B ON A.C_SEC_CODE = B.C_SEC_CODE");
	    // Joining the staging table limits the result to the staged codes; if a code appears twice
	    // in bondCodes, each of its period rows comes back twice and is added to its list twice.
	    sqlBuffer.append(" JOIN R_D_CLR_PARAM C ON A.C_SEC_CODE = C.C_PORT_CODE ");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_BEGIN <= ? AND A.D_END >= ?  ");
		// Sorting by code and then D_ADJ means each list is filled in adjustment order as rows are
		// grouped below.
		sqlBuffer.append(" ORDER BY A.C_SEC_CODE, A.D_ADJ ASC");
		
		String sql = sqlBuffer.toString();
		
		Connection conn = null;
		try{
			conn = YssDbPoolFactory.getInstance()
					.getDbPool(UcoActivator.class)
					.getConnection();
			
			// With auto-commit off, the delete, the batch insert and the query run in one
			// transaction, so the query sees the freshly staged codes.
			conn.setAutoCommit(bTrans);
			
			pst1 = conn.prepareStatement(sql2); 
			pst1.execute();
			
			pst1 = conn.prepareStatement(sql1);
			// With an empty bondCodes list nothing is staged, so the join finds no rows and an
			// empty map is returned.
			for(int i=0;i<bondCodes.size();i++){
				pst1.setString(1, bondCodes.get(i));
				pst1.addBatch();
			}
			pst1.executeBatch();
			pst1.clearBatch();

			pst  = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(accrualDate));
			pst.setDate(2, YssFun.toSqlDate(accrualDate));
			// This statement has two placeholders, both bound above to the accrual date; the codes
			// come from the staging join, not from a parameter.
			rs = pst.executeQuery();
			while(rs.next()){
			
				String secCode = rs.getString("C_SEC_CODE");
				FiHundIntFactorBean factor = new FiHundIntFactorBean();
				parseHundIntFactor(rs, factor);
				
				// Groups rows by security code: the first row for a code creates its list and
				// later rows append to it.
				if(fiFactorMap.containsKey(secCode)){
					//对于已存在的债券此步操作将不可少；
					List<FiHundIntFactorBean> factorList = fiFactorMap.get(secCode);
					factorList.add(factor);
				}else{
					ArrayList<FiHundIntFactorBean> factorList = new ArrayList<FiHundIntFactorBean>();
					factorList.add(factor);
					fiFactorMap.put(secCode, factorList);
				}
			}
			// The commit makes the staging changes permanent; auto-commit is then switched back on
			// before finally returns the connection to the pool.
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans); 

		}catch(SQLException ex){
			logger.log("初始化债券每百元：查询一组债券的计息因子出错", ex);
			// Failure bookkeeping: marks the run record as failed and names the business item,
			// then the builder below records the error as SelfInfoType E011 for a query during
			// system init.
			benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
			pubInitExecuteDetailLog.setBusiItemName("债券计息因子");
		
			LogInfoBuilder loginBuilder = new LogInfoBuilder();
			InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
			infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
			infoPlaceHolder.setOperation("查询");
			loginBuilder.buildSelfInfo(SelfInfoType.E011, infoPlaceHolder,UcoActivator.class, ex);
			pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
			throw ex;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
			DbFun.releaseConnection(conn);
		}
		return fiFactorMap;
	}
	
	
	/**
	 * Copies the 22 aliased columns into the bean by name, so every query that uses it must expose
	 * each alias. A null result set or bean leaves the bean untouched. A SQLException is logged
	 * and swallowed, so a missing column leaves the bean partly filled and the caller still adds
	 * it.
	 */
	private void parseHundIntFactor(ResultSet rs, 
			FiHundIntFactorBean factor){
		try{
			if(rs!=null && factor!=null){
				factor.setSecCode(rs.getString("C_SEC_CODE"));
				factor.setMarket(rs.getString("C_MKT_CODE"));
				factor.setAdjustDate(rs.getDate("D_ADJ"));
				// getInt yields 0 for SQL NULL, so a missing flag means the new rate is not
				// applied; only the value 1 sets it.
				factor.setApplyNewRate(rs.getInt("C_DV_BOOL_TYPE") == 1);//是否应用新利率
				// getDouble likewise yields 0 for SQL NULL, so a missing rate or amount reaches
				// the bean as 0.0.
				factor.setCouponRate(rs.getDouble("N_COUP_RATE"));
				factor.setRemainMoney(rs.getDouble("N_REM_COR"));
				factor.setCurPeriodBeginDate(rs.getDate("D_BEGIN"));
				factor.setCurPeriodEndDate(rs.getDate("D_END"));
				factor.setQuoteMode(rs.getString("C_DV_QUT_MOD"));
				factor.setIssueFaceValue(rs.getDouble("N_FV_ISSUE"));
				factor.setIssuePrice(rs.getDouble("N_PRICE_ISSUE"));
				factor.setTaxRate(rs.getDouble("N_RATE"));
				factor.setAccrualMode(rs.getString("C_DV_AI_MOD"));
				factor.setAccrualFormula(rs.getString("C_DV_AI_EXPR"));
				factor.setPayMode(rs.getString("C_DV_PI_MOD"));
				factor.setBondBeginDate(rs.getDate("D_AI_BEGIN"));
				factor.setBondEndDate(rs.getDate("D_AI_END"));
				factor.setPayFrequency(rs.getString("FREQUENCY"));
				factor.setBackWard(rs.getString("BACKWARD"));
				// N_RATIO, taken from the security base or pre-stock data, is stored as the bean's
				// intyeardays value.
				factor.setIntyeardays(rs.getDouble("N_RATIO"));
				// A NULL N_QNHB is read as 0 by getInt, and a NULL D_QNHB becomes a null date.
				factor.setIsQnhb(rs.getInt("N_QNHB"));
				factor.setQnhbDate(rs.getDate("D_QNHB"));
			}
		}catch(SQLException e){
			logger.log("初始化债券每百元：封装债券每百元计息对象出错", e);
		}
	}
	
	

}
