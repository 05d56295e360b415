/*
 * Builds the rows of a daily trade report: it reads the trade rows of the selected portfolios,
 * converts each row's amounts to portfolio currency with an exchange rate, and appends inflow,
 * outflow, net and subtotal rows for each currency. queryByCondition inserts the portfolio codes
 * into R_D_CLR_PARAM and runs the SQL from DayTradeReportSqlBuilder on the same connection. It
 * then groups the rows by portfolio and lets splitXgXzData split matched allotment rows into two
 * legs. Each portfolio group then passes through calcSumDataToList and calcMoney, which call netMX
 * for the conversion and sumMoneyByFundWay, net and sum for the summary rows. Rates come from
 * parities, which evaluates a rate expression from the portfolio's plan rules, or uses the Hong
 * Kong trade record's rate, and caches the result in exprMap; queryByCondition clears that cache
 * at the start of each run.
 */
package com.brabelor.data.ai.dayTradeReport.dao;

import com.brabelor.data.ai.dayTradeReport.pojo.DayTradeReport;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.wltea.expression.ExpressionEvaluator;

public class DayTradeReportDao extends GeneralDao {
    /**
     * Rate cache shared by every method of this instance, keyed "portfolio/security (Hong Kong
     * only)/currency/portfolio currency/trade date". It is cleared at the start of each query, so
     * rates are reused only within one report run.
     */
    private HashMap<String, Double> exprMap = new HashMap<String, Double>();

    public DayTradeReportDao(DbPool pool,SQLBuilder sqlBuilder) {
        super(pool,sqlBuilder);
    }

    /**
     * Entry point for the report. It returns an empty list when ARRAY_C_PORT_CODE is absent or
     * blank. Otherwise it returns each portfolio's detail rows followed by that portfolio's
     * summary rows. Portfolios appear in HashMap iteration order, not in the order they were
     * requested. Any exception, including one thrown by a rate lookup, is wrapped in a
     * DataAccessException whose message carries the original message.
     */
    @Override
    public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
        // pojoList holds the final result. dataMap gathers detail rows under their C_PORT_CODE so
        // that totals can be computed per portfolio once every row has been read.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        //通过组合和组合计算同一组合的合计数据
        HashMap<String, List<BasePojo>> dataMap = new HashMap<>();

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // bTrans is passed to setAutoCommit, so its initial false turns auto-commit off and the
        // parameter insert and the query share one transaction. It is then set to true so the
        // final setAutoCommit call switches auto-commit back on.
        boolean bTrans = false;// 操作前是否已经启动事务
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            // Clearing the cache first means a rate cached by an earlier call on this DAO instance
            // is never reused in this run.
            exprMap.clear();
            String portStr = "";
            if (paraMap.containsKey("ARRAY_C_PORT_CODE")) {
                portStr = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
            }
            // A blank portfolio list returns before any connection is loaded or any SQL is built.
            if (StringUtil.IsNullOrEmpty(portStr)){
                return pojoList;
            }

            // rsTools maps each result row onto bean properties using this DAO's name resolver and
            // SQL builder.
            rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
            // These three filters default to "" when absent. They are passed as plain strings to
            // the SQL builder, which decides how to apply them.
            String c_invest_cls = paraMap.get("C_INVEST_CLS") == null ? "" : paraMap.get("C_INVEST_CLS").toString();
            String c_td_type = paraMap.get("ARRAY_C_TD_TYPE") == null ? "" : paraMap.get("ARRAY_C_TD_TYPE").toString();
            String c_mkt_code = paraMap.get("ARRAY_C_MKT_CODE") == null ? "" : paraMap.get("ARRAY_C_MKT_CODE").toString();

            // One connection carries both the parameter-table insert and the report query, so the
            // query runs inside the same uncommitted transaction and can see the inserted codes.
            conn = loadNewConnection();
            conn.setAutoCommit(bTrans);
            bTrans = true;// 查询时关闭的事务

            if (paraMap.containsKey("ARRAY_C_PORT_CODE")) {
                List<String> codes = new ArrayList<String>();
                portStr = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
                // Codes are split on commas, and entries that StringUtil.IsNullOrEmptyT rejects
                // are dropped; for example "P1,,P2" yields P1 and P2. Duplicate codes are kept and
                // are inserted twice.
                String [] codeAry = portStr.split(",");
                for(int i=0; i<codeAry.length; i++){
                    if(!StringUtil.IsNullOrEmptyT(codeAry[i])){
                        codes.add(codeAry[i]);
                    }
                }
                insertClrParam(conn, codes);
            }

            // 1、组装sql（需要增加组合条件）
            List<String> paraNameList = getParaName(paraMap);
            // The cast requires this DAO to have been constructed with a DayTradeReportSqlBuilder.
            // Any other SQLBuilder fails here with a ClassCastException, which surfaces as a
            // DataAccessException.
            sql = ((DayTradeReportSqlBuilder) sqlbuilder).getQueryConditionSql(paraNameList, paraMap, c_td_type, c_mkt_code, c_invest_cls);

            // When SqlUtil reports a search-type value, the last name in the list is removed
            // before binding, so it consumes no placeholder.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)){
                paraNameList.remove(paraNameList.size()-1);
            }

            // 3、设置查询参数
            pstmt = conn.prepareStatement(sql);
            if (sql.indexOf("?") > -1) {
                // index is the 1-based JDBC placeholder position and advances only for names that
                // are actually bound. The remaining order of paraNameList must therefore match the
                // order of the '?' marks in the SQL the builder produced.
                int index = 1;
                Object paraValue = null;
                // These three filter names, the check state and the portfolio list are never bound
                // to a placeholder by this loop.
                paraNameList.remove("C_TD_TYPE_IN");
                paraNameList.remove("C_MKT_CODE_IN");
                paraNameList.remove("C_SEC_VAR_CODE_IN");
                for (String valueFieldName : paraNameList) {
                    if ("N_CHECK_STATE".equals(valueFieldName) || "ARRAY_C_PORT_CODE".equals(valueFieldName)){
                        continue;
                    }

                    if (valueFieldName.startsWith("ARRAY_")) {
                        // The string value of an ARRAY_ parameter is turned into a SQL array by
                        // OraDbTool.sqlOverLongCondition and bound to a single placeholder.
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                    }else{
                        paraValue = paraMap.get(valueFieldName);
                        //特殊日期字段处理
                        if(valueFieldName.startsWith("D")) {
                            pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
                        }else{
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    index++;
                }
            }
            rs = pstmt.executeQuery();
            // An instance of clazz is created only to read its property descriptors, so clazz
            // needs a no-argument constructor. Rows are still always mapped into DayTradeReport
            // using those descriptors.
            BasePojo pojo = (BasePojo) clazz.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);

            // 5、遍历查询结果集，并存入pojo对象集合中
            while (rs.next()){
                DayTradeReport t = (DayTradeReport) rsTools.ResultToBean(rs,DayTradeReport.class,props);
                String key = t.getC_PORT_CODE();
                List<BasePojo> paraPojos = null;
                // The first row of a portfolio creates its list; later rows of the same portfolio
                // are appended to that list.
                if (!dataMap.containsKey(key)){
                    paraPojos = new ArrayList<>();
                    dataMap.put(key, paraPojos);
                }else{
                    paraPojos = dataMap.get(key);
                }

                paraPojos.add(t);
                // This is called after the row is added, so the list is never empty at that point,
                // and the extra leg of an allotment row lands directly after it.
                splitXgXzData(paraPojos, t);
            }

            // Summaries run only after every row has been read, because each portfolio's totals
            // need all of its rows, including the split legs. Each portfolio's summary rows are
            // appended after its own detail rows.
            for (String port : dataMap.keySet()){
                List<BasePojo> paraList = dataMap.get(port);
                calcSumDataToList(paraList, paraMap, port);
                pojoList.addAll(paraList);
            }

            // The commit ends the transaction that holds the parameter-table rows. Auto-commit is
            // then restored before the connection goes back to the pool.
            conn.commit();
            bTrans = true;
            conn.setAutoCommit(bTrans);

            return pojoList;
        } catch (Exception ex) {
            // Every failure, checked or unchecked, becomes a DataAccessException with the original
            // as its cause. The finally block closes the result set and statement and releases the
            // connection on both paths.
            throw new DataAccessException("查询失败："+ex.getMessage(),ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /*
     * 计算合计行并插入list中
     */
    private void calcSumDataToList(List<BasePojo> dataList, HashMap<String, Object> paraMap, String port) throws Exception {
        // A separate pooled connection serves the rate queries made while summing, and it is
        // released in finally even if summing fails. The query connection opened by
        // queryByCondition is still held during this time.
        Connection con = null;
        try {
            con = loadNewConnection();
            // calcMoney builds its rows in a new list, which is appended only after calcMoney
            // returns, so dataList is not modified while calcMoney iterates over it.
            dataList.addAll(calcMoney(dataList, port, con));
        }catch(Exception e){
            throw e;
        } finally {
            releaseConnection(con);
        }
    }

    /**
     * 计算该币种下的合计行结果
     *
     * @param portCode
     * @throws Exception
     */
    private List<BasePojo> calcMoney(List<BasePojo> dataList, String portCode,Connection con)
    		throws Exception {
    	// sumList is the output. dcSet is a TreeSet, so currencies are emitted in sorted order.
    	// inSumMap and outSumMap hold the running inflow and outflow totals for each currency.
    	List<BasePojo> sumList = new ArrayList<BasePojo>();
        TreeSet<String> dcSet = new TreeSet<String>();
        HashMap <String, DayTradeReport> inSumMap = new HashMap<String, DayTradeReport>();
        HashMap <String, DayTradeReport> outSumMap = new HashMap<String, DayTradeReport>();
        for (BasePojo pojo : dataList) {
        	DayTradeReport entity = (DayTradeReport) pojo;
            // netMX fills the row's portfolio-currency columns before the row is summed, because
            // the totals also add the N_PORT_ fields. It mutates the row in place, and on Hong
            // Kong rows it overwrites the original columns, so a second pass over the same row
            // would convert it again.
            this.netMX(entity,con);
            // Rows reach this point already grouped by portfolio code, and split legs keep the
            // portfolio code of their source row, so this check holds for each row of the group.
            if(entity.getC_PORT_CODE().equals(portCode)){
            	//判断币种是否为初次获得
            	String dcCode = entity.getC_DC_CODE();
            	// The first row of a currency creates both totals, even when only one direction
            	// ever receives data, so every currency gets both an inflow row and an outflow
            	// row.
            	if(!dcSet.contains(dcCode)){
            		dcSet.add(dcCode);
            		//生成流入流出累计
             		DayTradeReport inSumEntity =new DayTradeReport();
					inSumEntity.setC_PORT_CODE(portCode);
					inSumEntity.setAuditState(1);
             		DayTradeReport outSumEntity =new DayTradeReport();
                    outSumEntity.setC_PORT_CODE(portCode);
                    outSumEntity.setAuditState(1);
                    // N_FUND_WAY selects the total: 1 adds to inflow and -1 adds to outflow. A row
                    // with any other value is still converted by netMX but is counted in neither
                    // total.
                    if (1 == entity.getN_FUND_WAY()){
                    		sumMoneyByFundWay(inSumEntity, entity, con);
                    }else if (-1 == entity.getN_FUND_WAY()) {
                    		sumMoneyByFundWay(outSumEntity, entity, con);
                    }
                    //放入集合保存
                    inSumMap.put(dcCode, inSumEntity);
                    outSumMap.put(dcCode, outSumEntity);
            	}else{
            		//累计
                    if (1 == entity.getN_FUND_WAY()) {
                    		sumMoneyByFundWay(inSumMap.get(dcCode), entity,con);
                    } else if (-1 == entity.getN_FUND_WAY()) {
                    		sumMoneyByFundWay(outSumMap.get(dcCode), entity,con);
                    }
            	}
            }
        }

        // Each currency emits four rows in this order: inflow total, outflow total, net and
        // subtotal. For example, currencies USD and CNY give eight rows, with CNY's four first.
        // When dataList is empty, the returned list is empty too.
        if (dcSet.size() > 0){
        	for(String dcCode:dcSet){
        		//生成流入累计数据
        		DayTradeReport inSumItem = inSumMap.get(dcCode);
        		// Labels are set only now, after all rows have been accumulated. The currency
        		// appears only in the C_SEC_CODE label, because C_DC_CODE is never set on summary
        		// rows.
        		inSumItem.setC_SEC_CODE("流入合计   "+dcCode);
        		//生成流出累计
        		DayTradeReport outSumItem = outSumMap.get(dcCode);
        		outSumItem.setC_SEC_CODE("流出合计   "+dcCode);
        		sumList.add(inSumItem);
        		sumList.add(outSumItem);
        		//生成净额并做累计
        		DayTradeReport netEntity =new DayTradeReport();
        		netEntity.setC_PORT_CODE(portCode);
        		netEntity.setC_SEC_CODE("净交收金额 "+dcCode);
        		netEntity.setAuditState(1);
        		
        		//小计
        		DayTradeReport sumEntity =new DayTradeReport();
        		sumEntity.setC_PORT_CODE(portCode);
        		sumEntity.setC_SEC_CODE("小计       "+dcCode);
        		sumEntity.setAuditState(1);
        		
        		//计算净额、处理金额和小计 
                net(inSumItem,outSumItem,netEntity,con);
                sumList.add(netEntity);
                sum(inSumItem,outSumItem,sumEntity,con);
                sumList.add(sumEntity);
        	}
        	return sumList;
        }
        return sumList;
    }

    /**
	 * 净额
	 * @param inSumEntity
	 * @param outSumEntity
	 * @throws Exception
	 */
	private void net(DayTradeReport inSumEntity,DayTradeReport outSumEntity,DayTradeReport netEntity,Connection con) throws Exception{
		//净额
		double hl=this.parities(netEntity, con);
		// The net row's rate comes from parities on the net row itself. N_HL is not used in any of
		// the figures below.
		netEntity.setN_HL(new BigDecimal(String.valueOf(hl)));
		// Net is the inflow total minus the outflow total, field by field. For example, an inflow
		// of 120 and an outflow of 45 give a net of 75.
		netEntity.setN_YJL_JYJ(new BigDecimal(YssD.sub(inSumEntity.getN_YJL_JYJ(), outSumEntity.getN_YJL_JYJ())));
        netEntity.setN_ZQL_YHS(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_YHS(), outSumEntity.getN_ZQL_YHS())));
        netEntity.setN_ZQL_JSOF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JSOF(), outSumEntity.getN_ZQL_JSOF())));
        netEntity.setN_ZQL_GHF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_GHF(), outSumEntity.getN_ZQL_GHF())));
        netEntity.setN_ZQL_ZGF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_ZGF(), outSumEntity.getN_ZQL_ZGF())));
        netEntity.setN_YFL_FXJ(new BigDecimal(YssD.sub(inSumEntity.getN_YFL_FXJ(), outSumEntity.getN_YFL_FXJ())));
        netEntity.setN_QTFY(new BigDecimal(YssD.sub(inSumEntity.getN_QTFY(), outSumEntity.getN_QTFY())));
        netEntity.setN_SETT_MONEY_DUE(new BigDecimal(YssD.sub(inSumEntity.getN_SETT_MONEY_DUE(), outSumEntity.getN_SETT_MONEY_DUE())));
        netEntity.setN_ZQL_JSUF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JSUF(), outSumEntity.getN_ZQL_JSUF())));
        netEntity.setN_ZQL_JYF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JYF(), outSumEntity.getN_ZQL_JYF())));
        netEntity.setN_XSL_ZCF(new BigDecimal(YssD.sub(inSumEntity.getN_XSL_ZCF(), outSumEntity.getN_XSL_ZCF())));
        netEntity.setN_XSL_BCF(new BigDecimal(YssD.sub(inSumEntity.getN_XSL_BCF(), outSumEntity.getN_XSL_BCF())));
        netEntity.setN_ZQL_JYSXF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JYSXF(), outSumEntity.getN_ZQL_JYSXF())));
        netEntity.setN_ZQL_JSFWF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JSFWF(), outSumEntity.getN_ZQL_JSFWF())));
        netEntity.setN_ZQL_JYSXF_SQS(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JYSXF_SQS(), outSumEntity.getN_ZQL_JYSXF_SQS())));
        netEntity.setN_ZQL_JSFWF_SQS(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_JSFWF_SQS(), outSumEntity.getN_ZQL_JSFWF_SQS())));
        netEntity.setN_ZQL_YHSXF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_YHSXF(), outSumEntity.getN_ZQL_YHSXF())));
        netEntity.setN_ZQL_ZYDJF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_ZYDJF(), outSumEntity.getN_ZQL_ZYDJF())));
        netEntity.setN_SSL_RGF(new BigDecimal(YssD.sub(inSumEntity.getN_SSL_RGF(), outSumEntity.getN_SSL_RGF())));
        netEntity.setN_SSL_SGF(new BigDecimal(YssD.sub(inSumEntity.getN_SSL_SGF(), outSumEntity.getN_SSL_SGF())));
        netEntity.setN_SSL_SHF(new BigDecimal(YssD.sub(inSumEntity.getN_SSL_SHF(), outSumEntity.getN_SSL_SHF())));
        netEntity.setN_YSPL_JGSXF(new BigDecimal(YssD.sub(inSumEntity.getN_YSPL_JGSXF(), outSumEntity.getN_YSPL_JGSXF())));
        netEntity.setN_ZQL_ZTGF(new BigDecimal(YssD.sub(inSumEntity.getN_ZQL_ZTGF(), outSumEntity.getN_ZQL_ZTGF())));
        netEntity.setN_QTL_HKF(new BigDecimal(YssD.sub(inSumEntity.getN_QTL_HKF(), outSumEntity.getN_QTL_HKF())));
        netEntity.setN_YFL_QSGHF(new BigDecimal(YssD.sub(inSumEntity.getN_YFL_QSGHF(), outSumEntity.getN_YFL_QSGHF())));
        netEntity.setN_YSPL_JYYJ(new BigDecimal(YssD.sub(inSumEntity.getN_YSPL_JYYJ(), outSumEntity.getN_YSPL_JYYJ())));
        netEntity.setN_YSPL_JGYJ(new BigDecimal(YssD.sub(inSumEntity.getN_YSPL_JGYJ(), outSumEntity.getN_YSPL_JGYJ())));

        //金额
        netEntity.setN_TD_PRICE(new BigDecimal(YssD.sub(inSumEntity.getN_TD_PRICE(), outSumEntity.getN_TD_PRICE())));
        netEntity.setN_ZQL_JYF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JYF(), outSumEntity.getN_ZQL_JYF())));
        netEntity.setN_INCOME(new BigDecimal(YssD.add(inSumEntity.getN_INCOME(), outSumEntity.getN_INCOME())));
        
        //组合金额
        netEntity.setN_TD_PORT_PRICE(new BigDecimal(YssD.sub(inSumEntity.getN_TD_PORT_PRICE(), outSumEntity.getN_TD_PORT_PRICE())));
        netEntity.setN_TD_PORT_MONEY(new BigDecimal(YssD.sub(inSumEntity.getN_TD_PORT_MONEY(), outSumEntity.getN_TD_PORT_MONEY())));
        netEntity.setN_PORT_JYJ(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JYJ(), outSumEntity.getN_PORT_JYJ())));
        netEntity.setN_PORT_JYF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JYF(), outSumEntity.getN_PORT_JYF())));
        netEntity.setN_PORT_INTEREST(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_INTEREST(), outSumEntity.getN_PORT_INTEREST())));
        netEntity.setN_PORT_INCOME(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_INCOME(), outSumEntity.getN_PORT_INCOME())));
        netEntity.setN_PORT_SETT_MONEY_DUE(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_SETT_MONEY_DUE(), outSumEntity.getN_PORT_SETT_MONEY_DUE())));

        //分录金额
        netEntity.setN_PORT_YHS(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_YHS(), outSumEntity.getN_PORT_YHS())));
        netEntity.setN_PORT_JSOF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JSOF(), outSumEntity.getN_PORT_JSOF())));
        netEntity.setN_PORT_GHF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_GHF(), outSumEntity.getN_PORT_GHF())));
        netEntity.setN_PORT_ZGF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_ZGF(), outSumEntity.getN_PORT_ZGF())));
        netEntity.setN_PORT_FXJ(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_FXJ(), outSumEntity.getN_PORT_FXJ())));
        netEntity.setN_PORT_QTFY(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_QTFY(), outSumEntity.getN_PORT_QTFY())));
        netEntity.setN_PORT_AVERAGE(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_AVERAGE(), outSumEntity.getN_PORT_AVERAGE())));
        netEntity.setN_PORT_JSUF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JSUF(), outSumEntity.getN_PORT_JSUF())));
        netEntity.setN_PORT_ZCF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_ZCF(), outSumEntity.getN_PORT_ZCF())));
        netEntity.setN_PORT_BCF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_BCF(), outSumEntity.getN_PORT_BCF())));
        netEntity.setN_PORT_JYSXF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JYSXF(), outSumEntity.getN_PORT_JYSXF())));
        netEntity.setN_PORT_JSFWF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JSFWF(), outSumEntity.getN_PORT_JSFWF())));
        netEntity.setN_PORT_JYSXF_SQS(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JYSXF_SQS(), outSumEntity.getN_PORT_JYSXF_SQS())));
        netEntity.setN_PORT_JSFWF_SQS(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JSFWF_SQS(), outSumEntity.getN_PORT_JSFWF_SQS())));
        netEntity.setN_PORT_YHSXF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_YHSXF(), outSumEntity.getN_PORT_YHSXF())));
        netEntity.setN_PORT_ZYDJF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_ZYDJF(), outSumEntity.getN_PORT_ZYDJF())));
        netEntity.setN_PORT_RGF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_RGF(), outSumEntity.getN_PORT_RGF())));
        netEntity.setN_PORT_SGF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_SGF(), outSumEntity.getN_PORT_SGF())));
        netEntity.setN_PORT_SHF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_SHF(), outSumEntity.getN_PORT_SHF())));
        netEntity.setN_PORT_JGSXF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JGSXF(), outSumEntity.getN_PORT_JGSXF())));
        netEntity.setN_PORT_ZTGF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_ZTGF(), outSumEntity.getN_PORT_ZTGF())));
        netEntity.setN_PORT_HKF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_HKF(), outSumEntity.getN_PORT_HKF())));
        netEntity.setN_PORT_QSGHF(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_QSGHF(), outSumEntity.getN_PORT_QSGHF())));
        netEntity.setN_PORT_JYYJ(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JYYJ(), outSumEntity.getN_PORT_JYYJ())));
        netEntity.setN_PORT_JGYJ(new BigDecimal(YssD.sub(inSumEntity.getN_PORT_JGYJ(), outSumEntity.getN_PORT_JGYJ())));
	}
	/**
	 * 小计
	 * @param inSumEntity
	 * @param outSumEntity
	 * @throws Exception
	 */
	private void sum(DayTradeReport inSumEntity,DayTradeReport outSumEntity,DayTradeReport sumEntity,Connection con) throws Exception{
		//汇率
		double hl=this.parities(sumEntity, con);
		// The subtotal uses the same kind of rate lookup as the net row, then adds the two totals.
		// For an inflow of 120 and an outflow of 45, the subtotal is 165, while the net is 75.
		sumEntity.setN_HL(new BigDecimal(String.valueOf(hl)));
		//小计
		sumEntity.setN_YJL_JYJ(new BigDecimal(YssD.add(inSumEntity.getN_YJL_JYJ(), outSumEntity.getN_YJL_JYJ())));
        sumEntity.setN_ZQL_YHS(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_YHS(), outSumEntity.getN_ZQL_YHS())));
        sumEntity.setN_ZQL_JSOF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JSOF(), outSumEntity.getN_ZQL_JSOF())));
        sumEntity.setN_ZQL_GHF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_GHF(), outSumEntity.getN_ZQL_GHF())));
        sumEntity.setN_ZQL_ZGF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_ZGF(), outSumEntity.getN_ZQL_ZGF())));
        sumEntity.setN_YFL_FXJ(new BigDecimal(YssD.add(inSumEntity.getN_YFL_FXJ(), outSumEntity.getN_YFL_FXJ())));
        sumEntity.setN_QTFY(new BigDecimal(YssD.add(inSumEntity.getN_QTFY(), outSumEntity.getN_QTFY())));
        sumEntity.setN_SETT_MONEY_DUE(new BigDecimal(YssD.add(inSumEntity.getN_SETT_MONEY_DUE(), outSumEntity.getN_SETT_MONEY_DUE())));
        sumEntity.setN_ZQL_JSUF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JSUF(), outSumEntity.getN_ZQL_JSUF())));
        sumEntity.setN_ZQL_JYF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JYF(), outSumEntity.getN_ZQL_JYF())));
        sumEntity.setN_XSL_ZCF(new BigDecimal(YssD.add(inSumEntity.getN_XSL_ZCF(), outSumEntity.getN_XSL_ZCF())));
        sumEntity.setN_XSL_BCF(new BigDecimal(YssD.add(inSumEntity.getN_XSL_BCF(), outSumEntity.getN_XSL_BCF())));
        sumEntity.setN_ZQL_JYSXF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JYSXF(), outSumEntity.getN_ZQL_JYSXF())));
        sumEntity.setN_ZQL_JSFWF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JSFWF(), outSumEntity.getN_ZQL_JSFWF())));
        sumEntity.setN_ZQL_JYSXF_SQS(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JYSXF_SQS(), outSumEntity.getN_ZQL_JYSXF_SQS())));
        sumEntity.setN_ZQL_JSFWF_SQS(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JSFWF_SQS(), outSumEntity.getN_ZQL_JSFWF_SQS())));
        sumEntity.setN_ZQL_YHSXF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_YHSXF(), outSumEntity.getN_ZQL_YHSXF())));
        sumEntity.setN_ZQL_ZYDJF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_ZYDJF(), outSumEntity.getN_ZQL_ZYDJF())));
        sumEntity.setN_SSL_RGF(new BigDecimal(YssD.add(inSumEntity.getN_SSL_RGF(), outSumEntity.getN_SSL_RGF())));
        sumEntity.setN_SSL_SGF(new BigDecimal(YssD.add(inSumEntity.getN_SSL_SGF(), outSumEntity.getN_SSL_SGF())));
        sumEntity.setN_SSL_SHF(new BigDecimal(YssD.add(inSumEntity.getN_SSL_SHF(), outSumEntity.getN_SSL_SHF())));
        sumEntity.setN_YSPL_JGSXF(new BigDecimal(YssD.add(inSumEntity.getN_YSPL_JGSXF(), outSumEntity.getN_YSPL_JGSXF())));
        sumEntity.setN_ZQL_ZTGF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_ZTGF(), outSumEntity.getN_ZQL_ZTGF())));
        sumEntity.setN_QTL_HKF(new BigDecimal(YssD.add(inSumEntity.getN_QTL_HKF(), outSumEntity.getN_QTL_HKF())));
        sumEntity.setN_YFL_QSGHF(new BigDecimal(YssD.add(inSumEntity.getN_YFL_QSGHF(), outSumEntity.getN_YFL_QSGHF())));
        sumEntity.setN_YSPL_JYYJ(new BigDecimal(YssD.add(inSumEntity.getN_YSPL_JYYJ(), outSumEntity.getN_YSPL_JYYJ())));
        sumEntity.setN_YSPL_JGYJ(new BigDecimal(YssD.add(inSumEntity.getN_YSPL_JGYJ(), outSumEntity.getN_YSPL_JGYJ())));

        //金额
        sumEntity.setN_TD_PRICE(new BigDecimal(YssD.add(inSumEntity.getN_TD_PRICE(), outSumEntity.getN_TD_PRICE())));
        sumEntity.setN_ZQL_JYF(new BigDecimal(YssD.add(inSumEntity.getN_ZQL_JYF(), outSumEntity.getN_ZQL_JYF())));
        sumEntity.setN_INCOME(new BigDecimal(YssD.add(inSumEntity.getN_INCOME(), outSumEntity.getN_INCOME())));
        
        //组合金额
        sumEntity.setN_TD_PORT_PRICE(new BigDecimal(YssD.add(inSumEntity.getN_TD_PORT_PRICE(), outSumEntity.getN_TD_PORT_PRICE())));
        sumEntity.setN_TD_PORT_MONEY(new BigDecimal(YssD.add(inSumEntity.getN_TD_PORT_MONEY(), outSumEntity.getN_TD_PORT_MONEY())));
        sumEntity.setN_PORT_JYJ(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JYJ(), outSumEntity.getN_PORT_JYJ())));
        sumEntity.setN_PORT_JYF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JYF(), outSumEntity.getN_PORT_JYF())));
        sumEntity.setN_PORT_INTEREST(new BigDecimal(YssD.add(inSumEntity.getN_PORT_INTEREST(), outSumEntity.getN_PORT_INTEREST())));
        sumEntity.setN_PORT_INCOME(new BigDecimal(YssD.add(inSumEntity.getN_PORT_INCOME(), outSumEntity.getN_PORT_INCOME())));
        sumEntity.setN_PORT_SETT_MONEY_DUE(new BigDecimal(YssD.add(inSumEntity.getN_PORT_SETT_MONEY_DUE(), outSumEntity.getN_PORT_SETT_MONEY_DUE())));

        //分录金额
        sumEntity.setN_PORT_YHS(new BigDecimal(YssD.add(inSumEntity.getN_PORT_YHS(), outSumEntity.getN_PORT_YHS())));
        sumEntity.setN_PORT_JSOF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JSOF(), outSumEntity.getN_PORT_JSOF())));
        sumEntity.setN_PORT_GHF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_GHF(), outSumEntity.getN_PORT_GHF())));
        sumEntity.setN_PORT_ZGF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_ZGF(), outSumEntity.getN_PORT_ZGF())));
        sumEntity.setN_PORT_FXJ(new BigDecimal(YssD.add(inSumEntity.getN_PORT_FXJ(), outSumEntity.getN_PORT_FXJ())));
        sumEntity.setN_PORT_QTFY(new BigDecimal(YssD.add(inSumEntity.getN_PORT_QTFY(), outSumEntity.getN_PORT_QTFY())));
        sumEntity.setN_PORT_AVERAGE(new BigDecimal(YssD.add(inSumEntity.getN_PORT_AVERAGE(), outSumEntity.getN_PORT_AVERAGE())));
        sumEntity.setN_PORT_JSUF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JSUF(), outSumEntity.getN_PORT_JSUF())));
        sumEntity.setN_PORT_ZCF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_ZCF(), outSumEntity.getN_PORT_ZCF())));
        sumEntity.setN_PORT_BCF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_BCF(), outSumEntity.getN_PORT_BCF())));
        sumEntity.setN_PORT_JYSXF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JYSXF(), outSumEntity.getN_PORT_JYSXF())));
        sumEntity.setN_PORT_JSFWF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JSFWF(), outSumEntity.getN_PORT_JSFWF())));
        sumEntity.setN_PORT_JYSXF_SQS(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JYSXF_SQS(), outSumEntity.getN_PORT_JYSXF_SQS())));
        sumEntity.setN_PORT_JSFWF_SQS(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JSFWF_SQS(), outSumEntity.getN_PORT_JSFWF_SQS())));
        sumEntity.setN_PORT_YHSXF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_YHSXF(), outSumEntity.getN_PORT_YHSXF())));
        sumEntity.setN_PORT_ZYDJF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_ZYDJF(), outSumEntity.getN_PORT_ZYDJF())));
        sumEntity.setN_PORT_RGF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_RGF(), outSumEntity.getN_PORT_RGF())));
        sumEntity.setN_PORT_SGF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_SGF(), outSumEntity.getN_PORT_SGF())));
        sumEntity.setN_PORT_SHF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_SHF(), outSumEntity.getN_PORT_SHF())));
        sumEntity.setN_PORT_JGSXF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JGSXF(), outSumEntity.getN_PORT_JGSXF())));
        sumEntity.setN_PORT_ZTGF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_ZTGF(), outSumEntity.getN_PORT_ZTGF())));
        sumEntity.setN_PORT_HKF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_HKF(), outSumEntity.getN_PORT_HKF())));
        sumEntity.setN_PORT_QSGHF(new BigDecimal(YssD.add(inSumEntity.getN_PORT_QSGHF(), outSumEntity.getN_PORT_QSGHF())));
        sumEntity.setN_PORT_JYYJ(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JYYJ(), outSumEntity.getN_PORT_JYYJ())));
        sumEntity.setN_PORT_JGYJ(new BigDecimal(YssD.add(inSumEntity.getN_PORT_JGYJ(), outSumEntity.getN_PORT_JGYJ())));
	}

	/**
     * 根据该币种加入流入流出合计数据
     * @param sumEntity
     * @param entity
     * @throws Exception
     */
    private void sumMoneyByFundWay(DayTradeReport sumEntity,DayTradeReport entity,Connection con) throws Exception{
    	//汇率
    	double hl=this.parities(entity, con);
    	// netMX has already looked up this row's rate, so this call is normally served from
    	// exprMap. Each added row overwrites the total's N_HL, so the total ends up with the rate
    	// of the last row added.
    	sumEntity.setN_HL(new BigDecimal(String.valueOf(hl)));

    	// 成交数量
    	sumEntity.setN_TD_AMOUNT(new BigDecimal(YssD.add(entity.getN_TD_AMOUNT(),sumEntity.getN_TD_AMOUNT())));

    	// 成交信息
        sumEntity.setN_TD_MONEY(new BigDecimal(YssD.add(entity.getN_TD_MONEY(), sumEntity.getN_TD_MONEY())));
        sumEntity.setN_INTEREST(new BigDecimal(YssD.add(entity.getN_INTEREST(), sumEntity.getN_INTEREST())));
        sumEntity.setN_YJL_JYJ(new BigDecimal(YssD.add(entity.getN_YJL_JYJ(), sumEntity.getN_YJL_JYJ())));
        sumEntity.setN_ZQL_YHS(new BigDecimal(YssD.add(entity.getN_ZQL_YHS(), sumEntity.getN_ZQL_YHS())));
        sumEntity.setN_ZQL_JSOF(new BigDecimal(YssD.add(entity.getN_ZQL_JSOF(), sumEntity.getN_ZQL_JSOF())));
        sumEntity.setN_ZQL_GHF(new BigDecimal(YssD.add(entity.getN_ZQL_GHF(), sumEntity.getN_ZQL_GHF())));
        sumEntity.setN_ZQL_ZGF(new BigDecimal(YssD.add(entity.getN_ZQL_ZGF(), sumEntity.getN_ZQL_ZGF())));
        sumEntity.setN_YFL_FXJ(new BigDecimal(YssD.add(entity.getN_YFL_FXJ(), sumEntity.getN_YFL_FXJ())));
        sumEntity.setN_QTFY(new BigDecimal(YssD.add(entity.getN_QTFY(), sumEntity.getN_QTFY())));
        sumEntity.setN_SETT_MONEY_DUE(new BigDecimal(YssD.add(entity.getN_SETT_MONEY_DUE(), sumEntity.getN_SETT_MONEY_DUE())));
        sumEntity.setN_ZQL_JSUF(new BigDecimal(YssD.add(entity.getN_ZQL_JSUF(), sumEntity.getN_ZQL_JSUF())));
        sumEntity.setN_ZQL_JYF(new BigDecimal(YssD.add(entity.getN_ZQL_JYF(), sumEntity.getN_ZQL_JYF())));
        sumEntity.setN_XSL_ZCF(new BigDecimal(YssD.add(entity.getN_XSL_ZCF(), sumEntity.getN_XSL_ZCF())));
        sumEntity.setN_XSL_BCF(new BigDecimal(YssD.add(entity.getN_XSL_BCF(), sumEntity.getN_XSL_BCF())));
        sumEntity.setN_ZQL_JYSXF(new BigDecimal(YssD.add(entity.getN_ZQL_JYSXF(), sumEntity.getN_ZQL_JYSXF())));
        sumEntity.setN_ZQL_JSFWF(new BigDecimal(YssD.add(entity.getN_ZQL_JSFWF(), sumEntity.getN_ZQL_JSFWF())));
        sumEntity.setN_ZQL_JYSXF_SQS(new BigDecimal(YssD.add(entity.getN_ZQL_JYSXF_SQS(), sumEntity.getN_ZQL_JYSXF_SQS())));
        sumEntity.setN_ZQL_JSFWF_SQS(new BigDecimal(YssD.add(entity.getN_ZQL_JSFWF_SQS(), sumEntity.getN_ZQL_JSFWF_SQS())));
        sumEntity.setN_ZQL_YHSXF(new BigDecimal(YssD.add(entity.getN_ZQL_YHSXF(), sumEntity.getN_ZQL_YHSXF())));
        sumEntity.setN_ZQL_ZYDJF(new BigDecimal(YssD.add(entity.getN_ZQL_ZYDJF(), sumEntity.getN_ZQL_ZYDJF())));
        sumEntity.setN_SSL_RGF(new BigDecimal(YssD.add(entity.getN_SSL_RGF(), sumEntity.getN_SSL_RGF())));
        sumEntity.setN_SSL_SGF(new BigDecimal(YssD.add(entity.getN_SSL_SGF(), sumEntity.getN_SSL_SGF())));
        sumEntity.setN_SSL_SHF(new BigDecimal(YssD.add(entity.getN_SSL_SHF(), sumEntity.getN_SSL_SHF())));
        sumEntity.setN_YSPL_JGSXF(new BigDecimal(YssD.add(entity.getN_YSPL_JGSXF(), sumEntity.getN_YSPL_JGSXF())));
        sumEntity.setN_ZQL_ZTGF(new BigDecimal(YssD.add(entity.getN_ZQL_ZTGF(), sumEntity.getN_ZQL_ZTGF())));
        sumEntity.setN_QTL_HKF(new BigDecimal(YssD.add(entity.getN_QTL_HKF(), sumEntity.getN_QTL_HKF())));
        sumEntity.setN_YFL_QSGHF(new BigDecimal(YssD.add(entity.getN_YFL_QSGHF(), sumEntity.getN_YFL_QSGHF())));
        sumEntity.setN_YSPL_JYYJ(new BigDecimal(YssD.add(entity.getN_YSPL_JYYJ(), sumEntity.getN_YSPL_JYYJ())));
        sumEntity.setN_YSPL_JGYJ(new BigDecimal(YssD.add(entity.getN_YSPL_JGYJ(), sumEntity.getN_YSPL_JGYJ())));

        //一些原币金额
        sumEntity.setN_TD_PRICE(new BigDecimal(YssD.add(entity.getN_TD_PRICE(), sumEntity.getN_TD_PRICE())));
        sumEntity.setN_ZQL_JYF(new BigDecimal(YssD.add(entity.getN_ZQL_JYF(), sumEntity.getN_ZQL_JYF())));
        sumEntity.setN_INCOME(new BigDecimal(YssD.add(entity.getN_INCOME(), sumEntity.getN_INCOME())));
        
        //组合金额
        sumEntity.setN_TD_PORT_PRICE(new BigDecimal(YssD.add(sumEntity.getN_TD_PORT_PRICE(), entity.getN_TD_PORT_PRICE())));
        sumEntity.setN_PORT_JYF(new BigDecimal(YssD.add(sumEntity.getN_PORT_JYF(), entity.getN_PORT_JYF())));
        sumEntity.setN_PORT_INCOME(new BigDecimal(YssD.add(sumEntity.getN_PORT_INCOME(), entity.getN_PORT_INCOME())));
        sumEntity.setN_PORT_JYJ(new BigDecimal(YssD.add(sumEntity.getN_PORT_JYJ(), entity.getN_PORT_JYJ())));
        sumEntity.setN_TD_PORT_MONEY(new BigDecimal(YssD.add(sumEntity.getN_TD_PORT_MONEY(), entity.getN_TD_PORT_MONEY())));
        sumEntity.setN_PORT_INTEREST(new BigDecimal(YssD.add(sumEntity.getN_PORT_INTEREST(), entity.getN_PORT_INTEREST())));
        sumEntity.setN_PORT_SETT_MONEY_DUE(new BigDecimal(YssD.add(sumEntity.getN_PORT_SETT_MONEY_DUE(), entity.getN_PORT_SETT_MONEY_DUE())));

        //分录金额
        sumEntity.setN_PORT_YHS(new BigDecimal(YssD.add(sumEntity.getN_PORT_YHS(), entity.getN_PORT_YHS())));
        sumEntity.setN_PORT_JSOF(new BigDecimal(YssD.add(sumEntity.getN_PORT_JSOF(), entity.getN_PORT_JSOF())));
        sumEntity.setN_PORT_GHF(new BigDecimal(YssD.add(sumEntity.getN_PORT_GHF(), entity.getN_PORT_GHF())));
        sumEntity.setN_PORT_ZGF(new BigDecimal(YssD.add(sumEntity.getN_PORT_ZGF(), entity.getN_PORT_ZGF())));
        sumEntity.setN_PORT_FXJ(new BigDecimal(YssD.add(sumEntity.getN_PORT_FXJ(), entity.getN_PORT_FXJ())));
        sumEntity.setN_PORT_QTFY(new BigDecimal(YssD.add(sumEntity.getN_PORT_QTFY(), entity.getN_PORT_QTFY())));
        sumEntity.setN_PORT_AVERAGE(new BigDecimal(YssD.add(sumEntity.getN_PORT_AVERAGE(), entity.getN_PORT_AVERAGE())));
        sumEntity.setN_PORT_JSUF(new BigDecimal(YssD.add(sumEntity.getN_PORT_JSUF(), entity.getN_PORT_JSUF())));
        sumEntity.setN_PORT_ZCF(new BigDecimal(YssD.add(sumEntity.getN_PORT_ZCF(), entity.getN_PORT_ZCF())));
        sumEntity.setN_PORT_BCF(new BigDecimal(YssD.add(sumEntity.getN_PORT_BCF(), entity.getN_PORT_BCF())));
        sumEntity.setN_PORT_JYSXF(new BigDecimal(YssD.add(sumEntity.getN_PORT_JYSXF(), entity.getN_PORT_JYSXF())));
        sumEntity.setN_PORT_JSFWF(new BigDecimal(YssD.add(sumEntity.getN_PORT_JSFWF(), entity.getN_PORT_JSFWF())));
        sumEntity.setN_PORT_JYSXF_SQS(new BigDecimal(YssD.add(sumEntity.getN_PORT_JYSXF_SQS(), entity.getN_PORT_JYSXF_SQS())));
        sumEntity.setN_PORT_JSFWF_SQS(new BigDecimal(YssD.add(sumEntity.getN_PORT_JSFWF_SQS(), entity.getN_PORT_JSFWF_SQS())));
        sumEntity.setN_PORT_YHSXF(new BigDecimal(YssD.add(sumEntity.getN_PORT_YHSXF(), entity.getN_PORT_YHSXF())));
        sumEntity.setN_PORT_ZYDJF(new BigDecimal(YssD.add(sumEntity.getN_PORT_ZYDJF(), entity.getN_PORT_ZYDJF())));
        sumEntity.setN_PORT_RGF(new BigDecimal(YssD.add(sumEntity.getN_PORT_RGF(), entity.getN_PORT_RGF())));
        sumEntity.setN_PORT_SGF(new BigDecimal(YssD.add(sumEntity.getN_PORT_SGF(), entity.getN_PORT_SGF())));
        sumEntity.setN_PORT_SHF(new BigDecimal(YssD.add(sumEntity.getN_PORT_SHF(), entity.getN_PORT_SHF())));
        sumEntity.setN_PORT_JGSXF(new BigDecimal(YssD.add(sumEntity.getN_PORT_JGSXF(), entity.getN_PORT_JGSXF())));
        sumEntity.setN_PORT_ZTGF(new BigDecimal(YssD.add(sumEntity.getN_PORT_ZTGF(), entity.getN_PORT_ZTGF())));
        sumEntity.setN_PORT_HKF(new BigDecimal(YssD.add(sumEntity.getN_PORT_HKF(), entity.getN_PORT_HKF())));
        sumEntity.setN_PORT_QSGHF(new BigDecimal(YssD.add(sumEntity.getN_PORT_QSGHF(), entity.getN_PORT_QSGHF())));
        sumEntity.setN_PORT_JYYJ(new BigDecimal(YssD.add(sumEntity.getN_PORT_JYYJ(), entity.getN_PORT_JYYJ())));
        sumEntity.setN_PORT_JGYJ(new BigDecimal(YssD.add(sumEntity.getN_PORT_JGYJ(), entity.getN_PORT_JGYJ())));
    }

    /**
     * 拆分复制行，如果是新股申购中签和新债申购中签就拆分为两条数据
     */
    private void splitXgXzData(List<BasePojo> dataList, DayTradeReport entity) throws Exception {
        // Only rows whose data code and trade type pair up, XGSG_QR with XGSG or XZSG_QR with
        // XZSG, are split; every other row passes through unchanged. A null C_DT_CODE throws a
        // NullPointerException here.
        if ((entity.getC_DT_CODE().equals(TradeMarksConsts.XGSG_QR) && entity.getC_TD_TYPE().equals(TradeMarksConsts.XGSG)) ||
                (entity.getC_DT_CODE().equals(TradeMarksConsts.XZSG_QR) && entity.getC_TD_TYPE().equals(TradeMarksConsts.XZSG))){

            // The copy is taken before the row is changed, so it keeps the original trade money,
            // fund way and data code.
            DayTradeReport cloneEntity = (DayTradeReport) entity.clone();
            // The original row becomes the inflow leg. Its trade money becomes the settlement due
            // signed by the old fund way, and its settlement due is then set to that same figure.
            // For example, a settlement due of 1000 with fund way -1 gives trade money -1000, fund
            // way 1 and settlement due -1000.
            entity.setN_TD_MONEY(new BigDecimal(YssD.mul(entity.getN_SETT_MONEY_DUE(), new BigDecimal(entity.getN_FUND_WAY()))));
            entity.setN_FUND_WAY(1);
            entity.setN_SETT_MONEY_DUE(new BigDecimal(YssD.mul(entity.getN_TD_MONEY(), BigDecimal.ONE)));
            // The label is chosen from the data code, which has not been changed yet, and then
            // replaces that code.
            if (entity.getC_DT_CODE().equals(TradeMarksConsts.XGSG_QR)){
                entity.setC_DT_CODE("新股返款");
            }else{
                entity.setC_DT_CODE("新债返款");
            }

            // The copy becomes the outflow leg: its settlement due is its original trade money
            // negated, and its fund way is -1. For example, trade money 5000 gives a settlement
            // due of -5000, with the trade money left at 5000.
            cloneEntity.setN_SETT_MONEY_DUE(new BigDecimal(YssD.mul(cloneEntity.getN_TD_MONEY(), new BigDecimal(-1))));
            cloneEntity.setN_FUND_WAY(-1);
            if (cloneEntity.getC_DT_CODE().equals(TradeMarksConsts.XGSG_QR)){
                cloneEntity.setC_DT_CODE("新股中签");
            }else{
                cloneEntity.setC_DT_CODE("新债中签");
            }

            // The caller adds the row before calling this method, so the list holds at least that
            // row and the copy is always appended directly after it.
            if (!dataList.isEmpty()) {
                dataList.add(cloneEntity);
            }
        }
    }

	/**
     * 获取汇率
     * @param entity
     * @param con 
     * @return
     */
    public double parities(DayTradeReport entity,Connection con) throws Exception {
    	// Returns the rate used to fill a row's portfolio-currency columns, and defaults to 1 when
    	// no expression is found. Rows with market code HKCG or HKCS use HKD as the portfolio
    	// currency and take their rate from the trade record. Other rows use the rules of the
    	// portfolio's exchange-rate plan.
    	String planCode = "";
    	double hl = 1;
    	try{
    		String expr = "";
    		String portCury = "";
    		// For HKCG and HKCS rows, the portfolio currency is fixed to HKD without asking
    		// ActUtil.
    		if("HKCG".equals(entity.getC_MKT_CODE())||"HKCS".equals(entity.getC_MKT_CODE())){
    			portCury = "HKD";
    		}else{
    			portCury = ActUtil.getPortCury(entity.getC_PORT_CODE());
    		}
    		// The rate follows the portfolio's plan, and in Hong Kong the security's own trade rate.
    		String key = entity.getC_PORT_CODE() + "/" + ("HKCG".equals(entity.getC_MKT_CODE())||"HKCS".equals(entity.getC_MKT_CODE()) ? entity.getC_SEC_CODE() : "") + "/" + entity.getC_DC_CODE() + "/" + portCury + "/" + YssFun.formatDate(entity.getD_TRADE());
    		// The key includes the security only for Hong Kong rows, because their rate is read
    		// per security. A row from another market has a key such as "P1//USD/CNY/" followed by
    		// the formatted trade date. A stored value of 1 is also reused, so a missing rule is
    		// looked up only once per key.
    		if (exprMap.containsKey(key))
    		{
    			hl = exprMap.get(key);
    		}else{
    			//组合展汇方案
    			planCode = queryErPlan(entity.getC_PORT_CODE(), entity.getD_TRADE(), con);
        		HashMap<String,String> curyErMap = new HashMap<String,String>();
        		if("HKCG".equals(entity.getC_MKT_CODE())||"HKCS".equals(entity.getC_MKT_CODE())){
        			expr = getGGT_N_RATE(entity.getC_PORT_CODE(), entity.getC_SEC_CODE(), entity.getD_TRADE(), con);
        		}else{
        			//获取方案内展汇规则
        			curyErMap = queryERRules(portCury, planCode, entity.getD_TRADE(), con);
        			// queryERRules returns every rule of the plan keyed by trade currency. Only
        			// the entry for this row's currency is used, and a missing entry leaves expr
        			// null, so the rate stays 1.
        			expr = curyErMap.get(entity.getC_DC_CODE());
        		}
            	if (!StringUtil.IsNullOrEmptyT(expr)) {
            		Object result = 0;
            		int n = 0;
            		// An expression of the form round(inner, n) is unwrapped. n is the text
            		// between the first comma and the last ")", and inner is the text between the
            		// first "(" and the last comma. For example, "round(7.1/1,4)" gives n = 4 and
            		// inner "7.1/1", which evaluates to 7.1 and is rounded to 4 places. Text for n
            		// that is not an integer throws a NumberFormatException.
            		if (expr != null && expr.contains("round")){
            			String nStr =  expr.substring(expr.indexOf(",")+1,
            					expr.lastIndexOf(")")).trim();
            			if (Integer.parseInt(nStr) == 0){
            				n = 0;
            			}else{
            				n = Integer.parseInt(nStr);
            			}
            			expr = expr.substring(expr.indexOf("(")+1,expr.lastIndexOf(","));
            		}
                    // The expression is evaluated by ExpressionEvaluator and read back through its
                    // string form. An n of 0, or an expression without round, means the result is
                    // not rounded.
                    result = expr != null ? YssFun.toDouble(ExpressionEvaluator.evaluate(expr).toString()) : 1;
                    if (n != 0){
                		result = YssD.round(Double.parseDouble(result.toString()), n);
                	}
                    // hl can come out as 0 here. netMX replaces 0 with 1, but net, sum and
                    // sumMoneyByFundWay store the value as it is.
                    hl = Double.parseDouble(result.toString());
            	}
            	// The entry is written even when no expression was found, in which case it stores
            	// the default 1.
            	exprMap.put(key, hl);
    		}
    		return hl;
    	}catch(Exception e){
    		throw e;
    	}
    }
    /**
     * 净额明细
     * @param entity
     * @param con
     * @throws Exception
     */
    private void netMX(DayTradeReport entity,Connection con) throws Exception{
    	// Fills a row's portfolio-currency columns from its own amounts using its rate, and stores
    	// that rate in N_HL. A rate of 0 is replaced by 1, so the Hong Kong divisions below cannot
    	// divide by zero and other markets do not zero every portfolio amount.
    	double hl=this.parities(entity, con);
    	if(hl==0){
    		hl=1;
    	}
    	entity.setN_HL(new BigDecimal(String.valueOf(hl)));
    	// For Hong Kong rows, trade money and price are multiplied by the rate into the portfolio
    	// columns. Every other amount is copied unchanged into its portfolio column, and its
    	// original column is replaced by the value divided by the rate. With a rate of 0.9, trade
    	// money 100 gives a portfolio money of 90, and a fee of 90 gives a portfolio fee of 90 and
    	// an original fee of 100.
    	if("HKCG".equals(entity.getC_MKT_CODE())||"HKCS".equals(entity.getC_MKT_CODE())){
    		// The == BigDecimal.ZERO test compares references, so only the exact BigDecimal.ZERO
    		// instance skips the arithmetic. Other zero values, such as 0.00, go through the
    		// multiplication or division and still produce zero.
    		entity.setN_TD_PORT_MONEY(entity.getN_TD_MONEY()==BigDecimal.ZERO?entity.getN_TD_MONEY():new BigDecimal(YssD.mul(entity.getN_TD_MONEY(), new BigDecimal(hl))));
    		entity.setN_TD_PORT_PRICE(entity.getN_TD_PRICE()==BigDecimal.ZERO?entity.getN_TD_PRICE():new BigDecimal(YssD.mul(entity.getN_TD_PRICE(), new BigDecimal(hl))));
    		entity.setN_PORT_JYJ(entity.getN_YJL_JYJ());
    		entity.setN_YJL_JYJ(entity.getN_YJL_JYJ()==BigDecimal.ZERO?entity.getN_YJL_JYJ():new BigDecimal(YssD.div(entity.getN_YJL_JYJ(), new BigDecimal(hl))));
    		entity.setN_PORT_JYF(entity.getN_ZQL_JYF());
    		entity.setN_ZQL_JYF(entity.getN_ZQL_JYF()==BigDecimal.ZERO?entity.getN_ZQL_JYF():new BigDecimal(YssD.div(entity.getN_ZQL_JYF(), new BigDecimal(hl))));
    		entity.setN_PORT_INTEREST(entity.getN_INTEREST());
    		entity.setN_INTEREST(entity.getN_INTEREST()==BigDecimal.ZERO?entity.getN_INTEREST():new BigDecimal(YssD.div(entity.getN_INTEREST(), new BigDecimal(hl))));
    		entity.setN_PORT_INCOME(entity.getN_INCOME());
    		entity.setN_INCOME(entity.getN_INCOME()==BigDecimal.ZERO?entity.getN_INCOME():new BigDecimal(YssD.div(entity.getN_INCOME(), new BigDecimal(hl))));
    		entity.setN_PORT_SETT_MONEY_DUE(entity.getN_SETT_MONEY_DUE());
    		entity.setN_SETT_MONEY_DUE(entity.getN_SETT_MONEY_DUE()==BigDecimal.ZERO?entity.getN_SETT_MONEY_DUE():new BigDecimal(YssD.div(entity.getN_SETT_MONEY_DUE(), new BigDecimal(hl))));
    		entity.setN_PORT_YHS(entity.getN_ZQL_YHS());
    		entity.setN_ZQL_YHS(entity.getN_ZQL_YHS()==BigDecimal.ZERO?entity.getN_ZQL_YHS():new BigDecimal(YssD.div(entity.getN_ZQL_YHS(), new BigDecimal(hl))));
    		entity.setN_PORT_JSOF(entity.getN_ZQL_JSOF());
    		entity.setN_ZQL_JSOF(entity.getN_ZQL_JSOF()==BigDecimal.ZERO?entity.getN_ZQL_JSOF():new BigDecimal(YssD.div(entity.getN_ZQL_JSOF(), new BigDecimal(hl))));
    		entity.setN_PORT_GHF(entity.getN_ZQL_GHF());
    		entity.setN_ZQL_GHF(entity.getN_ZQL_GHF()==BigDecimal.ZERO?entity.getN_ZQL_GHF():new BigDecimal(YssD.div(entity.getN_ZQL_GHF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZGF(entity.getN_ZQL_ZGF());
    		entity.setN_ZQL_ZGF(entity.getN_ZQL_ZGF()==BigDecimal.ZERO?entity.getN_ZQL_ZGF():new BigDecimal(YssD.div(entity.getN_ZQL_ZGF(), new BigDecimal(hl))));
    		entity.setN_PORT_FXJ(entity.getN_YFL_FXJ());
    		entity.setN_YFL_FXJ(entity.getN_YFL_FXJ()==BigDecimal.ZERO?entity.getN_YFL_FXJ():new BigDecimal(YssD.div(entity.getN_YFL_FXJ(), new BigDecimal(hl))));
    		entity.setN_PORT_QTFY(entity.getN_QTFY());
    		entity.setN_QTFY(entity.getN_QTFY()==BigDecimal.ZERO?entity.getN_QTFY():new BigDecimal(YssD.div(entity.getN_QTFY(), new BigDecimal(hl))));
    		entity.setN_PORT_AVERAGE(entity.getN_AVERAGE());
    		entity.setN_AVERAGE(entity.getN_AVERAGE()==BigDecimal.ZERO?entity.getN_AVERAGE():new BigDecimal(YssD.div(entity.getN_AVERAGE(), new BigDecimal(hl))));
    		entity.setN_PORT_JSUF(entity.getN_ZQL_JSUF());
    		entity.setN_ZQL_JSUF(entity.getN_ZQL_JSUF()==BigDecimal.ZERO?entity.getN_ZQL_JSUF():new BigDecimal(YssD.div(entity.getN_ZQL_JSUF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZCF(entity.getN_XSL_ZCF());
    		entity.setN_XSL_ZCF(entity.getN_XSL_ZCF()==BigDecimal.ZERO?entity.getN_XSL_ZCF():new BigDecimal(YssD.div(entity.getN_XSL_ZCF(), new BigDecimal(hl))));
    		entity.setN_PORT_BCF(entity.getN_XSL_BCF());
    		entity.setN_XSL_BCF(entity.getN_XSL_BCF()==BigDecimal.ZERO?entity.getN_XSL_BCF():new BigDecimal(YssD.div(entity.getN_XSL_BCF(), new BigDecimal(hl))));
    		entity.setN_PORT_JYSXF(entity.getN_ZQL_JYSXF());
    		entity.setN_ZQL_JYSXF(entity.getN_ZQL_JYSXF()==BigDecimal.ZERO?entity.getN_ZQL_JYSXF():new BigDecimal(YssD.div(entity.getN_ZQL_JYSXF(), new BigDecimal(hl))));
    		entity.setN_PORT_JSFWF(entity.getN_ZQL_JSFWF());
    		entity.setN_ZQL_JSFWF(entity.getN_ZQL_JSFWF()==BigDecimal.ZERO?entity.getN_ZQL_JSFWF():new BigDecimal(YssD.div(entity.getN_ZQL_JSFWF(), new BigDecimal(hl))));
    		entity.setN_PORT_JYSXF_SQS(entity.getN_ZQL_JYSXF_SQS());
    		entity.setN_ZQL_JYSXF_SQS(entity.getN_ZQL_JYSXF_SQS()==BigDecimal.ZERO?entity.getN_ZQL_JYSXF_SQS():new BigDecimal(YssD.div(entity.getN_ZQL_JYSXF_SQS(), new BigDecimal(hl))));
    		entity.setN_PORT_JSFWF_SQS(entity.getN_ZQL_JSFWF_SQS());
    		entity.setN_ZQL_JSFWF_SQS(entity.getN_ZQL_JSFWF_SQS()==BigDecimal.ZERO?entity.getN_ZQL_JSFWF_SQS():new BigDecimal(YssD.div(entity.getN_ZQL_JSFWF_SQS(), new BigDecimal(hl))));
    		entity.setN_PORT_YHSXF(entity.getN_ZQL_YHSXF());
    		entity.setN_ZQL_YHSXF(entity.getN_ZQL_YHSXF()==BigDecimal.ZERO?entity.getN_ZQL_YHSXF():new BigDecimal(YssD.div(entity.getN_ZQL_YHSXF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZYDJF(entity.getN_ZQL_ZYDJF());
    		entity.setN_ZQL_ZYDJF(entity.getN_ZQL_ZYDJF()==BigDecimal.ZERO?entity.getN_ZQL_ZYDJF():new BigDecimal(YssD.div(entity.getN_ZQL_ZYDJF(), new BigDecimal(hl))));
    		entity.setN_PORT_RGF(entity.getN_SSL_RGF());
    		entity.setN_SSL_RGF(entity.getN_SSL_RGF()==BigDecimal.ZERO?entity.getN_SSL_RGF():new BigDecimal(YssD.div(entity.getN_SSL_RGF(), new BigDecimal(hl))));
    		entity.setN_PORT_SGF(entity.getN_SSL_SGF());
    		entity.setN_SSL_SGF(entity.getN_SSL_SGF()==BigDecimal.ZERO?entity.getN_SSL_SGF():new BigDecimal(YssD.div(entity.getN_SSL_SGF(), new BigDecimal(hl))));
    		entity.setN_PORT_SHF(entity.getN_SSL_SHF());
    		entity.setN_SSL_SHF(entity.getN_SSL_SHF()==BigDecimal.ZERO?entity.getN_SSL_SHF():new BigDecimal(YssD.div(entity.getN_SSL_SHF(), new BigDecimal(hl))));
    		entity.setN_PORT_JGSXF(entity.getN_YSPL_JGSXF());
    		entity.setN_YSPL_JGSXF(entity.getN_YSPL_JGSXF()==BigDecimal.ZERO?entity.getN_YSPL_JGSXF():new BigDecimal(YssD.div(entity.getN_YSPL_JGSXF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZTGF(entity.getN_ZQL_ZTGF());
    		entity.setN_ZQL_ZTGF(entity.getN_ZQL_ZTGF()==BigDecimal.ZERO?entity.getN_ZQL_ZTGF():new BigDecimal(YssD.div(entity.getN_ZQL_ZTGF(), new BigDecimal(hl))));
    		entity.setN_PORT_HKF(entity.getN_QTL_HKF());
    		entity.setN_QTL_HKF(entity.getN_QTL_HKF()==BigDecimal.ZERO?entity.getN_QTL_HKF():new BigDecimal(YssD.div(entity.getN_QTL_HKF(), new BigDecimal(hl))));
    		entity.setN_PORT_QSGHF(entity.getN_YFL_QSGHF());
    		entity.setN_YFL_QSGHF(entity.getN_YFL_QSGHF()==BigDecimal.ZERO?entity.getN_YFL_QSGHF():new BigDecimal(YssD.div(entity.getN_YFL_QSGHF(), new BigDecimal(hl))));
    		entity.setN_PORT_JYYJ(entity.getN_YSPL_JYYJ());
    		entity.setN_YSPL_JYYJ(entity.getN_YSPL_JYYJ()==BigDecimal.ZERO?entity.getN_YSPL_JYYJ():new BigDecimal(YssD.div(entity.getN_YSPL_JYYJ(), new BigDecimal(hl))));
    		entity.setN_PORT_JGYJ(entity.getN_YSPL_JGYJ());
    		entity.setN_YSPL_JGYJ(entity.getN_YSPL_JGYJ()==BigDecimal.ZERO?entity.getN_YSPL_JGYJ():new BigDecimal(YssD.div(entity.getN_YSPL_JGYJ(), new BigDecimal(hl))));
    	}else{
    		// For all other markets, each portfolio column is the original amount times the rate,
    		// and the original columns are left unchanged. With a rate of 7.1, trade money 100
    		// gives a portfolio money of 710, and N_AVERAGE is converted the same way.
    		entity.setN_TD_PORT_PRICE(entity.getN_TD_PRICE()==BigDecimal.ZERO?entity.getN_TD_PRICE():new BigDecimal(YssD.mul(entity.getN_TD_PRICE(), new BigDecimal(hl))));
    		entity.setN_TD_PORT_MONEY(entity.getN_TD_MONEY()==BigDecimal.ZERO?entity.getN_TD_MONEY():new BigDecimal(YssD.mul(entity.getN_TD_MONEY(), new BigDecimal(hl))));
    		entity.setN_PORT_JYJ(entity.getN_YJL_JYJ()==BigDecimal.ZERO?entity.getN_YJL_JYJ():new BigDecimal(YssD.mul(entity.getN_YJL_JYJ(), new BigDecimal(hl))));
    		entity.setN_PORT_JYF(entity.getN_ZQL_JYF()==BigDecimal.ZERO?entity.getN_ZQL_JYF():new BigDecimal(YssD.mul(entity.getN_ZQL_JYF(), new BigDecimal(hl))));
    		entity.setN_PORT_INTEREST(entity.getN_INTEREST()==BigDecimal.ZERO?entity.getN_INTEREST():new BigDecimal(YssD.mul(entity.getN_INTEREST(), new BigDecimal(hl))));
    		entity.setN_PORT_INCOME(entity.getN_INCOME()==BigDecimal.ZERO?entity.getN_INCOME():new BigDecimal(YssD.mul(entity.getN_INCOME(), new BigDecimal(hl))));
    		entity.setN_PORT_SETT_MONEY_DUE(entity.getN_SETT_MONEY_DUE()==BigDecimal.ZERO?entity.getN_SETT_MONEY_DUE():new BigDecimal(YssD.mul(entity.getN_SETT_MONEY_DUE(), new BigDecimal(hl))));
    		entity.setN_PORT_YHS(entity.getN_ZQL_YHS()==BigDecimal.ZERO?entity.getN_ZQL_YHS():new BigDecimal(YssD.mul(entity.getN_ZQL_YHS(), new BigDecimal(hl))));
    		entity.setN_PORT_JSOF(entity.getN_ZQL_JSOF()==BigDecimal.ZERO?entity.getN_ZQL_JSOF():new BigDecimal(YssD.mul(entity.getN_ZQL_JSOF(), new BigDecimal(hl))));
    		entity.setN_PORT_GHF(entity.getN_ZQL_GHF()==BigDecimal.ZERO?entity.getN_ZQL_GHF():new BigDecimal(YssD.mul(entity.getN_ZQL_GHF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZGF(entity.getN_ZQL_ZGF()==BigDecimal.ZERO?entity.getN_ZQL_ZGF():new BigDecimal(YssD.mul(entity.getN_ZQL_ZGF(), new BigDecimal(hl))));
    		entity.setN_PORT_FXJ(entity.getN_YFL_FXJ()==BigDecimal.ZERO?entity.getN_YFL_FXJ():new BigDecimal(YssD.mul(entity.getN_YFL_FXJ(), new BigDecimal(hl))));
    		entity.setN_PORT_QTFY(entity.getN_QTFY()==BigDecimal.ZERO?entity.getN_QTFY():new BigDecimal(YssD.mul(entity.getN_QTFY(), new BigDecimal(hl))));
    		entity.setN_PORT_AVERAGE(entity.getN_AVERAGE()==BigDecimal.ZERO?entity.getN_AVERAGE():new BigDecimal(YssD.mul(entity.getN_AVERAGE(), new BigDecimal(hl))));
    		entity.setN_PORT_JSUF(entity.getN_ZQL_JSUF()==BigDecimal.ZERO?entity.getN_ZQL_JSUF():new BigDecimal(YssD.mul(entity.getN_ZQL_JSUF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZCF(entity.getN_XSL_ZCF()==BigDecimal.ZERO?entity.getN_XSL_ZCF():new BigDecimal(YssD.mul(entity.getN_XSL_ZCF(), new BigDecimal(hl))));
    		entity.setN_PORT_BCF(entity.getN_XSL_BCF()==BigDecimal.ZERO?entity.getN_XSL_BCF():new BigDecimal(YssD.mul(entity.getN_XSL_BCF(), new BigDecimal(hl))));
    		entity.setN_PORT_JYSXF(entity.getN_ZQL_JYSXF()==BigDecimal.ZERO?entity.getN_ZQL_JYSXF():new BigDecimal(YssD.mul(entity.getN_ZQL_JYSXF(), new BigDecimal(hl))));
    		entity.setN_PORT_JSFWF(entity.getN_ZQL_JSFWF()==BigDecimal.ZERO?entity.getN_ZQL_JSFWF():new BigDecimal(YssD.mul(entity.getN_ZQL_JSFWF(), new BigDecimal(hl))));
    		entity.setN_PORT_JYSXF_SQS(entity.getN_ZQL_JYSXF_SQS()==BigDecimal.ZERO?entity.getN_ZQL_JYSXF_SQS():new BigDecimal(YssD.mul(entity.getN_ZQL_JYSXF_SQS(), new BigDecimal(hl))));
    		entity.setN_PORT_JSFWF_SQS(entity.getN_ZQL_JSFWF_SQS()==BigDecimal.ZERO?entity.getN_ZQL_JSFWF_SQS():new BigDecimal(YssD.mul(entity.getN_ZQL_JSFWF_SQS(), new BigDecimal(hl))));
    		entity.setN_PORT_YHSXF(entity.getN_ZQL_YHSXF()==BigDecimal.ZERO?entity.getN_ZQL_YHSXF():new BigDecimal(YssD.mul(entity.getN_ZQL_YHSXF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZYDJF(entity.getN_ZQL_ZYDJF()==BigDecimal.ZERO?entity.getN_ZQL_ZYDJF():new BigDecimal(YssD.mul(entity.getN_ZQL_ZYDJF(), new BigDecimal(hl))));
    		entity.setN_PORT_RGF(entity.getN_SSL_RGF()==BigDecimal.ZERO?entity.getN_SSL_RGF():new BigDecimal(YssD.mul(entity.getN_SSL_RGF(), new BigDecimal(hl))));
    		entity.setN_PORT_SGF(entity.getN_SSL_SGF()==BigDecimal.ZERO?entity.getN_SSL_SGF():new BigDecimal(YssD.mul(entity.getN_SSL_SGF(), new BigDecimal(hl))));
    		entity.setN_PORT_SHF(entity.getN_SSL_SHF()==BigDecimal.ZERO?entity.getN_SSL_SHF():new BigDecimal(YssD.mul(entity.getN_SSL_SHF(), new BigDecimal(hl))));
    		entity.setN_PORT_JGSXF(entity.getN_YSPL_JGSXF()==BigDecimal.ZERO?entity.getN_YSPL_JGSXF():new BigDecimal(YssD.mul(entity.getN_YSPL_JGSXF(), new BigDecimal(hl))));
    		entity.setN_PORT_ZTGF(entity.getN_ZQL_ZTGF()==BigDecimal.ZERO?entity.getN_ZQL_ZTGF():new BigDecimal(YssD.mul(entity.getN_ZQL_ZTGF(), new BigDecimal(hl))));
    		entity.setN_PORT_HKF(entity.getN_QTL_HKF()==BigDecimal.ZERO?entity.getN_QTL_HKF():new BigDecimal(YssD.mul(entity.getN_QTL_HKF(), new BigDecimal(hl))));
    		entity.setN_PORT_QSGHF(entity.getN_YFL_QSGHF()==BigDecimal.ZERO?entity.getN_YFL_QSGHF():new BigDecimal(YssD.mul(entity.getN_YFL_QSGHF(), new BigDecimal(hl))));
    		entity.setN_PORT_JYYJ(entity.getN_YSPL_JYYJ()==BigDecimal.ZERO?entity.getN_YSPL_JYYJ():new BigDecimal(YssD.mul(entity.getN_YSPL_JYYJ(), new BigDecimal(hl))));
    		entity.setN_PORT_JGYJ(entity.getN_YSPL_JGYJ()==BigDecimal.ZERO?entity.getN_YSPL_JGYJ():new BigDecimal(YssD.mul(entity.getN_YSPL_JGYJ(), new BigDecimal(hl))));
    	}
    }
    


   /**
     * 插入计算处理中间参数表
     * @param conn
     * @param codes
     * @throws SQLException
     */
    public void insertClrParam(Connection conn, List<String> codes) throws SQLException {
    	// Writes one row per portfolio code to R_D_CLR_PARAM on the caller's connection in a
    	// single batch. It does not commit, so the rows belong to the caller's transaction. A
    	// SQLException is logged and rethrown, and the statement is closed on both paths.
    	String sql = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
    	PreparedStatement pst = null;
    	try {
    		pst = conn.prepareStatement(sql);
    		for (int i=0;i<codes.size();i++) {
    			pst.setString(1, codes.get(i));
    			pst.addBatch();
    		}
    		pst.executeBatch();
    		pst.clearBatch();
    	} catch (SQLException e) {
    		logger.log("插入清算处理中间参数表时失败!",e);
    		throw e;
    	} finally {
    		if (null != pst) {
    			DbFun.closeStatementFinal(pst);
    		}
    	}
    }

    /**
     * 获取组合展汇方案
     * @param c_PORT_CODE
     * @param d_TRADE
     * @return
     * @throws SQLException
     */
    public String queryErPlan(String c_PORT_CODE, Date d_TRADE,Connection con) throws SQLException{

    	// Returns the plan code of the checked 'AO_ROE' plan linked to the portfolio whose date
    	// range includes the trade date, or null when there is none. With several matches, only
    	// the first row returned is used, and the query has no ORDER BY.
    	String planCode = null;
    	PreparedStatement pst = null;
        ResultSet rs = null;
        try{
        	 String sql = "SELECT C_PLAN_CODE FROM  V_E_EXEC_PLAN_RELA A "
        			+" WHERE A.C_PLAN_TYPE = 'AO_ROE' AND N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ?";
        	 // The trade date is bound twice, once for each end of the range, and both ends are
        	 // inclusive.
        	 Object[] params={c_PORT_CODE,d_TRADE, d_TRADE};
 			 pst = QueryRunner.preparedStatement(con,sql,params);
             rs = pst.executeQuery();
             //结果处理
 			 if(rs.next()){
 				planCode = rs.getString("C_PLAN_CODE");
 			 }
           
        }catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    	return planCode;
    }

    /**
     * 获取组合展汇规则
     * @param c_MO_CODE
     * @param planCode
     * @param d_TRADE
     * @return
     * @throws SQLException
     */
    public HashMap<String,String> queryERRules(String c_MO_CODE,String planCode,Date d_TRADE,Connection con) throws SQLException{
    	// Maps each trade currency to its rate expression for one plan and one portfolio currency.
    	// In every expression, the tokens MP and TM are replaced with "close/factor" text taken
    	// from the latest checked 'ER' price dated on or before the trade date.
    	HashMap<String,String> curyErMap = new HashMap<String,String>();
    	PreparedStatement pst = null;
        ResultSet rs = null;
        try{
        	 StringBuffer sqlBuffer = new StringBuffer();
        	 sqlBuffer.append(" SELECT C_DC_CODE_TD, ");
        	 // The substitution works as follows. Close and factor both present give
        	 // "close/factor", for example "7.1/1". A missing close with a factor present gives
        	 // "1/factor". A missing factor gives "1/1", even when a close exists. parities later
        	 // evaluates the result, so a rule must remain a valid expression after substitution.
        	 sqlBuffer.append(" REPLACE(REPLACE(C_RATE_EXPR, 'MP', (case when B.N_PRICE_CLOSE is not null and B.N_QTE_FACTO is not null ");
        	 sqlBuffer.append(" then B.N_PRICE_CLOSE || '/' || B.N_QTE_FACTO when B.N_PRICE_CLOSE is null and B.N_QTE_FACTO is not null ");
        	 sqlBuffer.append(" then 1 || '/' || B.N_QTE_FACTO else 1 || '/' || 1 end)),'TM', "); 
        	 sqlBuffer.append(" (case when C.N_PRICE_CLOSE is not  null and C.N_QTE_FACTO is not null ");
        	 sqlBuffer.append(" then C.N_PRICE_CLOSE || '/' || C.N_QTE_FACTO when C.N_PRICE_CLOSE is null and C.N_QTE_FACTO is not null ");
        	 sqlBuffer.append(" then 1 || '/' || C.N_QTE_FACTO else 1 || '/' || 1 end) ) AS C_RATE_EXPR "); 
        	 sqlBuffer.append(" FROM T_P_AO_RATE_RULE A");
        	 sqlBuffer.append(" LEFT JOIN (");
        	 // Each subquery picks, for every security and platform, the most recent checked ER
        	 // price on or before the trade date, and joins the currency pair table to get the
        	 // quote factor. MP is matched on C_SEC_CODE_MP with the portfolio platform, and TM on
        	 // C_SEC_CODE_TM with the mid platform. The left joins keep rules that have no price,
        	 // and those rules fall back to "1/1".
        	 sqlBuffer.append(" SELECT A.N_PRICE_CLOSE, A.C_SEC_CODE, A.C_DV_PLAT,D.N_QTE_FACTO FROM T_D_MP_SEC_MKT A ");
        	 sqlBuffer.append(" JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE, C_DV_PLAT  FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT <= ? AND N_CHECK_STATE = 1 GROUP BY C_SEC_CODE, C_DV_PLAT) B");
        	 sqlBuffer.append(" ON A.C_SEC_CODE = B.C_SEC_CODE  AND A.D_MKT = B.D_MKT AND A.C_DV_PLAT = B.C_DV_PLAT LEFT JOIN T_P_BI_CURY_PAIR D ON A.C_SEC_CODE = D.C_CURY_PAIR_CODE) B");
        	 sqlBuffer.append(" ON A.C_SEC_CODE_MP = B.C_SEC_CODE AND A.C_DV_PLAT_PORT = B.C_DV_PLAT ");
        	 sqlBuffer.append(" LEFT JOIN ("); 
        	 sqlBuffer.append(" SELECT A.N_PRICE_CLOSE, A.C_SEC_CODE, A.C_DV_PLAT,D.N_QTE_FACTO FROM T_D_MP_SEC_MKT A ");
        	 sqlBuffer.append(" JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE, C_DV_PLAT  FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT <= ? AND N_CHECK_STATE = 1 GROUP BY C_SEC_CODE, C_DV_PLAT) B"); 
        	 sqlBuffer.append(" ON A.C_SEC_CODE = B.C_SEC_CODE  AND A.D_MKT = B.D_MKT AND A.C_DV_PLAT = B.C_DV_PLAT LEFT JOIN T_P_BI_CURY_PAIR D ON A.C_SEC_CODE = D.C_CURY_PAIR_CODE) C"); 
        	 sqlBuffer.append(" ON A.C_SEC_CODE_TM = C.C_SEC_CODE AND A.C_DV_PLAT_MID = C.C_DV_PLAT "); 
        	 sqlBuffer.append(" WHERE A.C_PLAN_CODE = ? AND A.C_DC_CODE_PORT = ? AND N_CHECK_STATE = 1");
        	 // The parameters follow the placeholder order: the trade date for each price
        	 // subquery, then the plan code, then the portfolio currency, which is matched against
        	 // C_DC_CODE_PORT.
        	 Object[] params={d_TRADE,d_TRADE,planCode,c_MO_CODE};
 			 pst = QueryRunner.preparedStatement(con,sqlBuffer.toString(),params);
             rs = pst.executeQuery();
             //结果处理
 			 while(rs.next()){	
 				// When a plan has several rules for the same trade currency, the last row read
 				// wins.
 				curyErMap.put(rs.getString("C_DC_CODE_TD"), rs.getString("C_RATE_EXPR"));
 			 }

        }catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    	return curyErMap;
    }
    /**
     * 获取港股通交易的汇率
     * @throws SQLException 
     */
    public String getGGT_N_RATE(String c_PORT_CODE,String c_SEC_CODE,Date d_TRADE,Connection con) throws SQLException {
    	// Returns the N_RATE text of the checked HKD trade record for this portfolio, security and
    	// trade date. It returns "" when no record exists, and parities then keeps the rate at 1.
    	// With several records, the last one read wins.
    	String n_RATE = "";
    	PreparedStatement pst = null;
        ResultSet rs = null;
        try{
        	StringBuffer sqlBuffer = new StringBuffer();
        	sqlBuffer.append(" select N_RATE from T_D_AC_TRADE_IVT where C_PORT_CODE = ? and C_SEC_CODE =? and D_TRADE = ? and C_DC_CODE = 'HKD' ");
        	sqlBuffer.append("  and N_CHECK_STATE = 1 ");
        	 Object[] params={c_PORT_CODE,c_SEC_CODE,d_TRADE};
 			 pst = QueryRunner.preparedStatement(con,sqlBuffer.toString(),params);
             rs = pst.executeQuery();
             //结果处理
 			 while(rs.next()){	
 				n_RATE = rs.getString("N_RATE");
 			 }

        }catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return n_RATE;
    }
}
