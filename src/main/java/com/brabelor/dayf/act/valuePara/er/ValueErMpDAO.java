/*
 * Reads and writes valuation exchange-rate expressions in T_D_AI_VAL_PR, keyed by portfolio,
 * valuation date, currency and market, and also reads closing prices from the index and security
 * quote tables. insertValueEr may wrap each expression as round(expr,n), using the precision from
 * queryRateNumber. queryLatestValueEr later strips that wrapper, evaluates the inner expression
 * and applies the rounding again. Rows whose market code is a single space act as the
 * market-neutral fallback, which queryCuryERExprByMkt uses when no market-specific row exists.
 * Every method uses the connection from getDbConn and cleans up its own statements.
 */
package com.brabelor.dayf.act.valuePara.er;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.wltea.expression.ExpressionEvaluator;

public class ValueErMpDAO extends BaseAct {

    /**
     * Removes every row matching these four columns, whatever its market or check state, since
     * neither of those columns is in the filter.
     */
    public void delete(String port, Date accDate, String prType, String dataIdf) throws SQLException {
        String sql = "DELETE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ? "
            + "AND C_PR_TYPE = ? and C_DATA_IDF = ? ";
        Object[] params = new Object[]{port, accDate, prType, dataIdf};
        QueryRunner.update(getDbConn(), sql, params);
    }

    /**
     * 插入资产估值汇率表达式到数据库
     * @param port
     * @param accDate
     * @param curyErMap 键为 币种|市场，值为汇率表达式
     * @param planCode
     * @param portCury
     * @throws SQLException
     */
    public void insertValueEr(String port, Date accDate, HashMap<String, String> curyErMap, String planCode, String portCury) throws SQLException
    {
        PreparedStatement pst = null;
        try {
        	int number = 0;//用来存放从汇率规则表中得到的精度
        	String curTime = YssFun.formatDatetime(new java.util.Date());//当前时间
            // INSERT ... SELECT FROM dual lets the NOT EXISTS guard skip any currency and market
            // that already has an audited type 'R' row for the same portfolio and date, so such
            // entries are left untouched instead of raising an error. New rows take their id from
            // SEQU_D_AI_VAL_PR, get check state 1 and data flag 'Z', and record the current user
            // as both updater and checker.
            String sql = " INSERT INTO T_D_AI_VAL_PR (C_IDEN, C_VAL_PR_CODE, D_VAL_ACCT, C_PORT_CODE, "
                + "C_PR_TYPE, C_RATE_EXPR, C_MKT_CODE, N_CHECK_STATE, C_DATA_IDF,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME)";
            sql = sql.concat(" select  SEQU_D_AI_VAL_PR.NEXTVAL, ?, ?, ?, ?, ?, ?, 1,"
                + " 'Z', ?, ?, ?, ?  from dual where not exists (select 1 from T_D_AI_VAL_PR R "
                + "where C_PR_TYPE = 'R' AND C_VAL_PR_CODE = ? AND D_VAL_ACCT = ? AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND C_MKT_CODE = ? )");

            // One statement is reused for all map entries, so all fourteen parameters, including
            // guard parameters 11-14, must be set again on every pass before addBatch.
            pst = this.getDbConn().prepareStatement(sql);
            for (Map.Entry<String, String> curyEr : curyErMap.entrySet()) {
                // Each key must be a currency and a market joined by '|', e.g. "USD|X" gives
                // currency USD and market X, and "USD| " gives the market-neutral single-space
                // market; a key without '|' makes keys[1] throw ArrayIndexOutOfBoundsException.
                String[] keys = curyEr.getKey().split("\\|");
                String cury = keys[0];
                String mkt = keys[1];
                String erExpr = curyEr.getValue();
                pst.setString(1, cury); // C_VAL_PR_CODE
                pst.setDate(2, YssFun.toSqlDate(accDate)); // D_VAL_ACCT
                pst.setString(3, port); // C_PORT_CODE
                pst.setString(4, VocabularyConsts.R); // C_PR_TYPE

                //=================获取此币种的精度======================
                if(planCode!=null){
                	 number = queryRateNumber(cury, portCury, planCode);
                }
                
                // A precision of 4 turns "A/B" into "round(A/B,4)", the form queryLatestValueEr
                // parses back; a precision of 0, meaning no rule row, keeps the raw expression.
                if(number!=0){//如果已维护方案与 币种的维护，则用round方法设置精度
                    pst.setString(5, new StringBuilder("round(").append(erExpr).append(",").append(number).append(")").toString());//C_RATE_EXPR
                }else{
                    pst.setString(5, erExpr);//如果没有维护则不管他
                }
                pst.setString(6, mkt); // C_MKT_CODE
                
                pst.setString(7, ContextFactory.getContext().getUserCode()); // C_UPDATE_BY
                pst.setString(8, curTime); // C_UPDATE_TIME
                pst.setString(9, ContextFactory.getContext().getUserCode()); // C_CHECK_BY
                pst.setString(10, curTime); // C_CHECK_TIME
                
                pst.setString(11, cury);
                pst.setDate(12, YssFun.toSqlDate(accDate));
                pst.setString(13, port);
                pst.setString(14, mkt);

                // 加入批处理
                pst.addBatch();
                
            }
            // All entries reach the database in one batch; an empty map leaves the batch empty.
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log("估值汇率行情处理：插入汇率信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 查询资产估值汇率数据库中的汇率表达式
     * @param port
     * @param accDate
     * @param cury
     * @return
     * @throws SQLException
     */
    public String queryValueErExpr(String port, Date accDate, String cury) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String expr = null;
        try {
            // Exact-date lookup of the market-neutral expression; if several audited rows match,
            // the loop keeps the last one read, and null is returned when none match.
            String sql = " SELECT C_RATE_EXPR FROM T_D_AI_VAL_PR " + "WHERE C_PORT_CODE = ? " + "AND D_VAL_ACCT = ? "
                + "AND C_VAL_PR_CODE = ? " + "AND C_PR_TYPE = 'R' " + "AND N_CHECK_STATE = 1 "
                + "AND C_MKT_CODE=' ' ";
            Object[] params = new Object[]{port, accDate, cury};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                expr = rs.getString("C_RATE_EXPR");
            }
        } catch (SQLException e) {
            logger.log("估值汇率行情处理：查询估值汇率表达式失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return expr;
    }

    /**
     * 查询该日期之前最新估值汇率数据,并计算结果
     * @param port
     * @param accDate
     * @param cury
     * @return
     * @throws Exception 
     */
    public double queryLatestValueEr(String port, Date accDate, String cury) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Both start at 1, so with no audited rate on or before accDate the text "1" becomes
        // "1.0", has no round wrapper, and evaluates to 1.0.
        double ex = 1;
        String expr = "1";
        StringBuffer buf = null;
        try {
            buf = new StringBuffer();
            buf.append(" SELECT C_RATE_EXPR");
            buf.append(" FROM T_D_AI_VAL_PR");
            buf.append(" WHERE C_PORT_CODE = ? AND D_VAL_ACCT <= ? ");
            buf.append(" AND C_VAL_PR_CODE = ? AND C_PR_TYPE = 'R' AND N_CHECK_STATE = 1 AND C_MKT_CODE=' '");
            // Descending date order makes the first row the most recent audited rate on or before
            // accDate, and only that row is read.
            buf.append(" order by D_VAL_ACCT desc ");
            Object[] params = new Object[]{port, accDate , cury};
            pst = QueryRunner.preparedStatement(this.getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()){
                expr = rs.getString("C_RATE_EXPR");
            }
            
            // Appends ".0" only when expr has no decimal point, so integer literals are evaluated
            // as decimals; "round(x,4)" becomes "round(x,4).0".
            if(expr != null && !expr.contains(".")){
            	expr = expr.concat(".0");
            }
            if(!StringUtil.IsNullOrEmptyT(expr)){
            	Object result= 0;
            	int n = 0;
            	// A precision of 0 leaves n at 0, so no rounding is applied afterwards, but the
            	// round wrapper is still stripped.
            	if(expr != null && expr.contains("round")){
                    // Reads the precision between the last ',' and the last ')': "round(A/B,4).0"
                    // gives 4.
                    if(Integer.parseInt(expr.substring(expr.lastIndexOf(",")+1,expr.lastIndexOf(")")))!=0){
                      n = Integer.parseInt(expr.substring(expr.lastIndexOf(",")+1,expr.lastIndexOf(")")));
                    }
            		// Keeps the text between the first '(' and the last ',', so "round(A/B,4).0"
            		// becomes "A/B" and the appended ".0" goes with the wrapper.
            		expr = expr.substring(expr.indexOf("(")+1, expr.lastIndexOf(","));
            	}
            	// Traced example: "round(1.0/8,2)" already has a '.', so nothing is appended; n
            	// becomes 2, the inner "1.0/8" evaluates to 0.125, and that value is then rounded
            	// to 2 digits by YssD.round.
            	result = expr != null ? YssFun.toDouble(ExpressionEvaluator.evaluate(expr).toString()) : 1;
            	if(n != 0){//判断是否要进行四舍五入处理
            	 result = YssD.round(Double.parseDouble(result.toString()), n);
            	}
            	ex = Double.parseDouble(result.toString());
            }
            
        } catch (Exception e) {
            logger.log("估值汇率行情处理：查询最近的估值汇率表达式,并计算其结果失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs , pst);
            StringUtil.clearStringBuffer(buf);
        }
        return ex;
    }

    /**
     * 查询最近的指数行情信息
     * c_INDEX_CODE 指数代码
     * actDate 估值日期
     * 
     */
    public double queryLastIndexPrice(String c_INDEX_CODE , java.util.Date actDate) throws Exception{

    	// Stays 0 when the index has no audited quote on or before actDate, so a missing quote and
    	// a zero close give the same value.
    	double result = 0d;
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	StringBuffer buf = new StringBuffer();
    	try{
    		buf.append(" SELECT N_PRICE_CLOSE FROM T_D_MP_INDEX A ");
    		// The index code maps through audited T_P_SV_INDEX rows to one or more security codes,
    		// and the newest close among all of them on or before actDate is taken.
    		buf.append(" WHERE A.C_SEC_CODE IN (SELECT C_SEC_CODE FROM T_P_SV_INDEX B ");//查询指数代码
    		buf.append(" WHERE B.C_INDEX_CODE = ? AND B.N_CHECK_STATE = 1) AND A.D_MKT <= ? ");
    		buf.append(" AND A.N_CHECK_STATE = 1 ORDER BY D_MKT DESC ");
    		Object[] params = new Object[] {c_INDEX_CODE , actDate};
    		pst = QueryRunner.preparedStatement(this.getDbConn(), buf.toString(), params);
    		rs = pst.executeQuery();
    		if(rs.next()){
    			result = rs.getDouble("N_PRICE_CLOSE");
    		}
    		
    	}catch(Exception e){
    		logger.log("查询最近指数行情时出错" ,e);
    		throw e;
    	}finally{
    		DBUtils.cleanUp(rs ,pst);
    		StringUtil.clearStringBuffer(buf);
    	}
    	return result;
    }

    /**
     * 按市场查询资产估值汇率数据库中的汇率表达式，无市场数据时取不分市场的表达式
     * @param port
     * @param accDate
     * @param cury
     * @param mkt
     * @return
     * @throws SQLException
     */
    public String queryCuryERExprByMkt(String port, Date accDate, String cury, String mkt) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String expr = null;
        try {
            // Exact-date lookup for one market; when nothing matches, the market-neutral
            // expression from queryValueErExpr is returned instead, and that may itself be null.
            String sql = " SELECT C_RATE_EXPR FROM T_D_AI_VAL_PR " + "WHERE C_PORT_CODE = ? " + "AND D_VAL_ACCT = ? "
                + "AND C_VAL_PR_CODE = ? " + "AND C_PR_TYPE = 'R' " + "AND N_CHECK_STATE = 1 "
                + "AND C_MKT_CODE= ? ";
            Object[] params = new Object[]{port, accDate, cury,mkt};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pst.executeQuery();
            if (rs.next()) {
                expr = rs.getString("C_RATE_EXPR");
            }
            else {
                expr = queryValueErExpr(port, accDate, cury);
            }
        } catch (SQLException e) {
            logger.log("估值汇率行情处理：查询估值汇率表达式失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return expr;
    }

    /**
     * 查询指定日期的汇率行情收盘价
     * @param date
     * @param cury
     * @return
     * @throws Exception
     */
    public double queryHLhqzlValueEr(Date date , String cury) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double ex = 1;
        // Starts as "1", so a date with no exchange-rate quote returns 1.0.
        String expr = "1";
        StringBuffer buf = null;
        try {
            buf = new StringBuffer();
            buf.append(" SELECT N_PRICE_CLOSE");
            buf.append(" FROM T_D_MP_SEC_MKT WHERE  D_MKT = ? ");
            // Oracle treats a substr start of 0 as 1, so the first three characters of the
            // security code are compared with the currency, e.g. code "USDCNY" matches "USD".
            buf.append(" AND substr(C_SEC_CODE,0,3) = ? ");
            buf.append(" AND C_MKT_CLS = 'ER' AND N_CHECK_STATE = 1 order by D_MKT desc ");
            Object[] params = new Object[]{date , cury};
            pst = QueryRunner.preparedStatement(this.getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()){
                expr = rs.getString("N_PRICE_CLOSE");
            }

            ex = Double.parseDouble(expr.toString());

        } catch (Exception e) {
            logger.log("汇率行情处理：查询汇率结果失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs , pst);
            StringUtil.clearStringBuffer(buf);
        }
        return ex;
    }
    
    
    /**
     * Returns the N_NUM precision for a trade currency, portfolio currency and plan, 0 when no
     * rule exists, or the last row read when several match; insertValueEr treats 0 as no rounding.
     */
    public int queryRateNumber(String cury,String portCury, String planCode) throws SQLException{
    	int number = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
        	StringBuffer sqlBuffer = new StringBuffer();
        	sqlBuffer.append(" SELECT N_NUM FROM T_P_AO_RATE_RULE ");
			sqlBuffer.append(" WHERE C_DC_CODE_TD =? AND C_DC_CODE_PORT = ? AND C_PLAN_CODE = ? ");
			
            Object[] params = new Object[]{cury,portCury,planCode};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
            	number = rs.getInt("N_NUM");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return number;
    }

}
