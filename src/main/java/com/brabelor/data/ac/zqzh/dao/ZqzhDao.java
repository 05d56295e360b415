/*
 * Reads closing prices, pages and counts records, deletes a record by id, and works out amounts
 * and holding figures for one security in a portfolio on a trade date. Every query is a prepared
 * statement whose parameter names come from the request map, and those names are bound in list
 * order. The amount methods read holdings through SecStatsHandler and then pass a one-entry
 * SecTradeEntity list to the calculation objects. Most methods open, commit and release their own
 * connection. deleteById uses the caller's connection and leaves the commit and the release to the
 * caller.
 */
package com.brabelor.data.ac.zqzh.dao;

import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqzhOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.HbjjWfsyjtEntityOper;
import com.brabelor.dayf.act.cfg.Account_Config_Analyze;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.pub.util.HolidaysAide;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @功能描述:<b>证券转换底层操作类<b>
 */
public class ZqzhDao extends GeneralDao {

    /**
     * The same object as the builder handed to the superclass, kept under its concrete type so
     * that methods found only on ZqzhSqlBuilder, such as the close-price and delete-by-id SQL, can
     * be called.
     */
    private ZqzhSqlBuilder zqzhBuilder;

    public ZqzhDao(DbPool dbPool, SQLBuilder zqzhBuilder){
        super(dbPool,zqzhBuilder);
        // Throws ClassCastException if the SQLBuilder passed in is not a ZqzhSqlBuilder.
        this.zqzhBuilder = (ZqzhSqlBuilder)zqzhBuilder;
    }

    /**
     * 根据传入条件取行情
     * @param paraMap
     * @explain
     * @return Double
     */
    public Double getClosePrice(HashMap<String, Object> paraMap){
        // Stays 0 when the query returns no row. If several rows come back, the last one read
        // wins.
        double closePrice=0D;

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            // The order of these names sets the order of the placeholders in the SQL built next
            // and the order in which values are bound below.
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            sql = this.zqzhBuilder.getClosePriceQuerySql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);

            // The SQL has already been built from the full list. A trailing search-type entry is
            // removed only so that it is not bound as a value.
            if(SqlUtil.isSearchTypeValueExists(paraNameList)){
                paraNameList.remove(paraNameList.size()-1);
            }
            int index = 1;
            for(String valueFieldName : paraNameList){
                // D_MKT must hold a date string that YssFun.toSqlDate can parse. Every other value
                // is cast to String, so a non-String value fails here and surfaces as a
                // DataAccessException.
                if(valueFieldName.equalsIgnoreCase("D_MKT")){
                    pstmt.setDate(index, YssFun.toSqlDate((String)paraMap.get(valueFieldName)));
                }else{
                    pstmt.setString(index, (String)paraMap.get(valueFieldName));
                }
                index++;
            }
            rs = pstmt.executeQuery();
            // Commits the transaction opened for this read and puts the connection back into
            // auto-commit mode before it is released.
            conn.commit();
            conn.setAutoCommit(true);
            while (rs.next()) {
               closePrice = rs.getDouble("N_PRICE_CLOSE");
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询行情失败："+ ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return closePrice;
    }

    /**
     *自动计算金额
     * @explain
     * @param paraMap
     * @return
     */
    public String getZcJe(HashMap<String, Object> paraMap) {
        JqsfOper jqsfOper = null;
        // The result returned whenever the holdings or the calculation yield nothing to use.
        String zcje="0";
        Connection conn = null;
        // These lookups run outside the try block. A missing C_PORT_CODE, N_TD_AMOUNT or
        // C_SEC_CODE therefore throws NullPointerException rather than DataAccessException, and
        // N_TD_AMOUNT must parse as a BigDecimal, for example "1000" or "1000.50".
        String port = paraMap.get("C_PORT_CODE").toString();
        BigDecimal zcsl =new BigDecimal(paraMap.get("N_TD_AMOUNT").toString());
        String zcSeccode = paraMap.get("C_SEC_CODE").toString();
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // 获取业务日期
            Date zhDate = YssFun.parseDate(paraMap.get("D_TRADE").toString());
            jqsfOper = new JqsfOper(port, zhDate);
            // The calculator and its account parameters are given the same connection, so all
            // their reads run inside the transaction opened above.
            jqsfOper.setDbConn(conn);
            jqsfOper.actParams = new AdmPortActParams(port,zhDate);
            jqsfOper.actParams.setDbConn(conn);
            jqsfOper.actParams.initActParams();

            //从配置文件中获取本业务的配置信息
            if (jqsfOper.bizElement==null) {
                //业务的数据源
                Account_Config_Analyze cfgUtil = Account_Config_Analyze.newInstance();
                // The business configuration is looked up by C_DS_CODE, and only when the
                // calculator did not already supply one.
                Business bizElementFileCfg = cfgUtil.getAppointedBusiness(paraMap.get("C_DS_CODE").toString());
                jqsfOper.bizElement=bizElementFileCfg;
            }

            //根据业务日期、组合代码、证券代码、账户类型，获得该证券一条 SecStatsPojo结果
            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance()
                    .statsSecStock(conn, port, zhDate, zcSeccode, AccountItems.ZQTZ_CB.name());
            // Only the first stats entry is used. Zero held amount or zero original money counts
            // as no holding and gives "0".
            if(statsPojoList == null || statsPojoList.isEmpty()
                    || statsPojoList.get(0).getArithResult().getAmount().doubleValue() == 0D
                    || statsPojoList.get(0).getArithResult().getOrigMoney() == 0D){
                //如果某一条数据为空，那么数据异常，本次要素字段为0
                return zcje;
            }

            // jebz picks the calculation. zccb uses mccbOper on ZQTZ_CB. zcgl uses zcGLOper on
            // YSK_GL for varieties containing "HB", otherwise yslxZqOper on YSLX_ZQ. zcyzj and yzj
            // both use zqtzYzjOper on ZQTZ_YZJ. Any other value uses zqtzGybdOper on ZQTZ_GYBD. A
            // missing jebz throws NullPointerException.
            List<Object> zcjeList = null;
            //根据页面业务编号 调用 底层 成本金额
            if (paraMap.get("jebz").equals("zccb")) {
                //当点击 资产：成本金额 调用getOrigMoney(); 返回金额
                zcjeList = jqsfOper.mccbOper(buildStatsCond(statsPojoList.get(0),
                        AccountItems.ZQTZ_CB.name(), zcsl, zhDate));
            }else if(paraMap.get("jebz").equals("zcgl")) {
            	//当点击 资产：应收款项-估利 调用getOrigMoney(); 返回金额
            	if(statsPojoList.get(0).getSecVariety().contains("HB")) {
            		// Here getSecVariety() is read from the stats object directly, so a null
            		// variety throws. Only buildStatsCond replaces nulls with a space.
            		zcjeList = jqsfOper.zcGLOper(buildStatsCond(statsPojoList.get(0),
                            AccountItems.YSK_GL.name(), zcsl, zhDate));
            	}else {//债券则取应收利息
            		zcjeList = jqsfOper.yslxZqOper(buildStatsCond(statsPojoList.get(0),
                            AccountItems.YSLX_ZQ.name(), zcsl, zhDate));
            	}
                
            }else if(paraMap.get("jebz").equals("zcyzj")) {
            	//点击“减值准备金额”
            	zcjeList = jqsfOper.zqtzYzjOper(buildStatsCond(statsPojoList.get(0),
            			AccountItems.ZQTZ_YZJ.name(), zcsl, zhDate));
            }else if(paraMap.get("jebz").equals("yzj")) {
            	//点击“减值 预转金额”
				zcjeList = jqsfOper.zqtzYzjOper(buildStatsCond(statsPojoList.get(0),
						AccountItems.ZQTZ_YZJ.name(), zcsl, zhDate));
            } else {
                //点击“估值增值”
                zcjeList = jqsfOper.zqtzGybdOper(buildStatsCond(statsPojoList.get(0),
                        AccountItems.ZQTZ_GYBD.name(), zcsl, zhDate));
            }
            conn.commit();
            conn.setAutoCommit(true);
            // An empty result, or a null first element, gives "0". Otherwise the first element is
            // read as an ArithResult.
            if(zcjeList == null || zcjeList.isEmpty() || zcjeList.get(0) == null){
                return zcje;
            }
            //货币基金的成本金额返回本位币金额
            if("ZQZH_QZQJ".equals(paraMap.get("C_DS_CODE").toString())
                    && statsPojoList.get(0).getSecVariety().contains("HB")
                    && paraMap.get("jebz").equals("zccb")){
                // Port money is returned only when C_DS_CODE is ZQZH_QZQJ, the variety contains
                // "HB" and jebz is zccb. Every other case returns original money.
                return String.valueOf(((ArithResult)zcjeList.get(0)).getPortMoney());
            }
            //若成功 返回原币金额
            return String.valueOf(((ArithResult)zcjeList.get(0)).getOrigMoney());
            
            
        } catch (Exception ex) {
            throw new DataAccessException("自动计算金额出错：" + ex.getMessage(), ex);
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * 组装SecStatsPojo 为 要素中入参所需的 List<SecTradeEntity>
     */
    private List<SecTradeEntity> buildStatsCond(SecStatsPojo entityPojos, String accountItem, BigDecimal jysl, Date zhDate) throws Exception {
        // Returns null when either argument is null. Otherwise it returns a list holding exactly
        // one entity.
        List<SecTradeEntity> t = null;
        if (entityPojos != null && accountItem != null) {
            t = new ArrayList<SecTradeEntity>();
            SecTradeEntity sec = new SecTradeEntity();
            sec.setAccDate(zhDate);     
            // Each null descriptive field becomes a single space, so the entity passed to the
            // calculators carries no null for these fields.
            sec.setSecCode(entityPojos.getSecCode() == null ? " ":entityPojos.getSecCode()); 
            sec.setCury(entityPojos.getCury() == null ? " ":entityPojos.getCury());    
            sec.setInvestClass(entityPojos.getInvestClass() == null ? " ":entityPojos.getInvestClass());    
            sec.setIssueMode(entityPojos.getIssueMode() == null ? " ":entityPojos.getIssueMode());       
            sec.setSecVariety(entityPojos.getSecVariety() == null ? " ":entityPojos.getSecVariety());  
            sec.setTradeAttribute(entityPojos.getTradeAttribute() == null ? " ":entityPojos.getTradeAttribute());
            sec.setVarietyDue(entityPojos.getVarietyDue() == null ? " ":entityPojos.getVarietyDue());  
            //传入交易数量
            sec.setJysl(jysl.doubleValue());
            t.add(sec);
            
        }
        return t;
    }
    /**
     * @param id
     * @comment: 通过id删除证券转换信息
     */
    public void deleteById(String id,Connection conn){
        // Runs on the caller's connection and neither commits nor releases it. The caller owns the
        // transaction and the connection's lifetime.
        PreparedStatement pstmt1 = null;
        String sql = "";

        try {
            sql = this.zqzhBuilder.getDeleteByIdSql();
            pstmt1 = conn.prepareStatement(sql);

            // The delete SQL has a single placeholder, the record id.
            pstmt1.setString(1, id);
            pstmt1.executeUpdate();


        } catch (Exception e) {
            // Failures are logged and rethrown, so the caller is told that the delete failed.
            logger.log("删除证券转换数据时失败!",e);
            throw new DataAccessException("删除证券转换数据时失败!" + e.getMessage(), e);
        }finally{
            closeStatementFinal(pstmt1);

        }

    }

    
    /**
     * 分页方法
     * @see com.brabelor.framework.api.mvc.dao.GeneralDao#queryByConditionPage(java.util.HashMap,
     *      com.brabelor.framework.api.common.co.PageInation, java.lang.Class)
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {

        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            // Maps result-set columns onto pojo properties using the resolver and builder
            // inherited from GeneralDao.
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql = sqlbuilder.getQueryConditionSql(paraNameList);
            // The condition SQL is wrapped for paging. Values are bound only from paraNameList
            // below.
            sql = buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }

            // When the SQL has no placeholder at all, binding is skipped and the map values go
            // unused.
            if (sql.indexOf("?") > -1) {
                int index = 1;
                for (String valueFieldName : paraNameList) {
                    // 多复核态要求 若其键值是 N_CHECK_STATE 或
                    // QUERY_SOURCE 则跳过此次循环
                    if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)) {
                        continue;
                    }

                    // Keys starting with ARRAY_ are bound as a database array built by OraDbTool
                    // from the value's string form.
                    if (valueFieldName.startsWith("ARRAY_")) {
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
                                String.valueOf(paraMap.get(valueFieldName)), conn));
                    } else {
                        Object paraValue = paraMap.get(valueFieldName);
                        // java.util.Date values go through setDate as java.sql.Date. Everything
                        // else, null included, goes through setObject.
                        if (paraValue instanceof Date) {
                            java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    // Binds the same index a second time, replacing the earlier value with a
                    // prefix pattern. For example, "GP" becomes "GP%", and a null value becomes
                    // "null%".
                    if ("C_SEC_VAR".equals(valueFieldName)) {
                        pstmt.setString(index, paraMap.get(valueFieldName) + "%");
                    }
                    index++;

                }
            }

            rs = pstmt.executeQuery();
            // This instance is used only to read the property descriptors. Each row gets its own
            // new pojo from setResultSet.
            BasePojo pojo = (BasePojo) clazz.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);

            while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, clazz, props);
                // 执行动态code译码操作
                getConvertKey(props, t);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 获取条数方法
     * @see com.brabelor.framework.api.mvc.dao.GeneralDao#queryByConditionCount(java.util.HashMap)
     */
    @Override
    public int queryByConditionCount(HashMap<String, Object> paraMap) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        int recCount = 0;
        try {
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            // Binding below follows the same rules as queryByConditionPage: the skipped state
            // keys, ARRAY_ arrays, Date conversion and the C_SEC_VAR prefix.
            sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }

            if (sql.indexOf("?") > -1) {
                int index = 1;
                Object paraValue = null;
                for (String valueFieldName : paraNameList) {
                    // 多复核态要求 若其键值是 N_CHECK_STATE 或
                    // QUERY_SOURCE 则跳过此次循环
                    if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)) {
                        // Skipping here does not advance index, so no placeholder may exist for
                        // these keys.
                        continue;
                    }

                    // 宏参数数组判断
                    if (valueFieldName.startsWith("ARRAY_")) {
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
                                String.valueOf(paraMap.get(valueFieldName)), conn));
                    } else {
                        paraValue = paraMap.get(valueFieldName);
                        if (paraValue instanceof Date) {
                            java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }

                    // C_SEC_VAR 按前缀匹配
                    if ("C_SEC_VAR".equals(valueFieldName)) {
                        pstmt.setString(index, paraMap.get(valueFieldName) + "%");
                    }
                    index++;

                }
            }
            rs = pstmt.executeQuery();

            while (rs.next()) {
                // Reads the first column. No row leaves 0, and with several rows the last one
                // wins.
                recCount = rs.getInt(1);
            }
            return recCount;
        } catch (Exception ex) {
            throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

	/**
	 * RES_TYPE ZCSL returns the held amount of the security. DFWFSY returns the quantity's share
	 * of the receivable income, rounded to 2 decimals. Any other or missing RES_TYPE returns "0"
	 * after committing.
	 */
	public String getResultofPara(HashMap<String, Object> paraMap) {
        Connection conn = null;
        String jsjg="0";
        String port = paraMap.get("C_PORT_CODE").toString();
        String zcSeccode = paraMap.get("C_SEC_CODE").toString();
        
        BigDecimal zcsl =new BigDecimal(paraMap.get("N_TD_AMOUNT").toString());
        // 获取要素输出结果
        try {
        	conn = loadNewConnection();
            conn.setAutoCommit(false);
            // 获取业务日期
            Date zhDate = YssFun.parseDate(paraMap.get("D_TRADE").toString());
			//算资产数量
			if (paraMap != null && paraMap.get("RES_TYPE") != null && paraMap.get("RES_TYPE").equals("ZCSL")) {
				//计算证券持仓数量
				List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance()
						.statsSecStock(conn, port, zhDate, zcSeccode, AccountItems.ZQTZ_CB.name());
				// Zero or missing holdings give "0". Otherwise the amount is returned through
				// BigDecimal.toString.
				if(statsPojoList == null || statsPojoList.isEmpty() || statsPojoList.get(0).getArithResult().getAmount().doubleValue() == 0D){
                   return jsjg;
                }
                jsjg = statsPojoList.get(0).getArithResult().getAmount().toString();
	        //算待付未付收益
			} else if (paraMap != null && paraMap.get("RES_TYPE") != null && paraMap.get("RES_TYPE").equals("DFWFSY")) {
				// A zero conversion quantity returns "0" before any holdings are read.
				if(zcsl.compareTo(BigDecimal.ZERO)==0){
				   return jsjg;
				}
				//计算证券持仓份额
				BigDecimal feye =new BigDecimal("0");
				//计算应收估利
				BigDecimal ysgl =new BigDecimal("0");
	            //计算持仓份额
	            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance()
	                    .statsSecStock(conn, port, zhDate, zcSeccode, AccountItems.ZQTZ_CB.name());
	            if(statsPojoList == null || statsPojoList.isEmpty() || statsPojoList.get(0).getArithResult().getAmount().doubleValue() == 0D){
					return jsjg;
	            }
	            // The check above guarantees feye is non-zero, so the divisions below never divide
	            // by zero.
	            feye = statsPojoList.get(0).getArithResult().getAmount();
	            
	            //计算应收估利的结果
	            List<SecStatsPojo> ysglPojoList = SecStatsHandler.getInstance()
	                    .statsSecStock(conn, port, zhDate, zcSeccode, AccountItems.YSK_GL.name());
	            // ysgl stays 0 when there is no YSK_GL entry or its port money is 0. Port money is
	            // used here, not original money.
	            if(ysglPojoList != null && !ysglPojoList.isEmpty() && ysglPojoList.get(0).getArithResult().getPortMoney() != 0D) {
	            	ysgl = new BigDecimal(ysglPojoList.get(0).getArithResult().getPortMoney());
	            }
	            //获取账户的参数，判断货币基金的收益计提参数
	            AdmPortActParams actParams = new AdmPortActParams(port, zhDate);
		        actParams.setDbConn(conn);
		        actParams.initActParams();
		        // Exchange-rate expressions are loaded onto the parameters before ZqzhOper is
		        // initialised with them.
		        actParams.eRExpressions = actParams.getExchangeRateExpressions();
		        ZqzhOper zqzhOper = new ZqzhOper(port,zhDate);
		        zqzhOper.initVariable(null,null,actParams);
	            // Both branches need AO_JJ_HB_001 equal to ZHEN. AO_JJ_HB_003 then selects
	            // HBJJ_JT_NOW or HBJJ_JT_BEFORE, and any other combination leaves jsjg at "0". For
	            // example, zcsl 1000, feye 4000, ysgl 200 and holiday income 20 give 0.25 × 220 =
	            // 55, rounded to 2 decimals.
	            if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_HB_001"))
	                    && "HBJJ_JT_NOW".equals(actParams.actSummaryParams.get("AO_JJ_HB_003"))) {
	            	//(证券转换数量/货币基金持仓份额)*（应收估利金额+节假日收益）
	            	//特殊处理，如果是节假日，取得待付未付收益
	            	if(HolidaysAide.isHoliday(YssFun.addDay(zhDate,-1 ),"CN") && HolidaysAide.isWorkDay(zhDate,"CN")) {
	            		// The holiday income comes from ZqzhOper and is wrapped in a BigDecimal so
	            		// it can be added to ysgl.
	            		BigDecimal jrsy = new BigDecimal(zqzhOper.getHolidayInterestT0(port, zcSeccode, conn, zhDate));
	            		jsjg = String.valueOf(YssD.round(YssD.mul(YssD.div(zcsl,feye),YssD.add(ysgl,jrsy)),2));
	            	}else {
	            		jsjg = String.valueOf(YssD.round(YssD.mul(YssD.div(zcsl,feye),ysgl.doubleValue()),2));
	            	}
	        	} else if (VocabularyConsts.ZHEN
	                    .equals(actParams.actSummaryParams.get("AO_JJ_HB_001"))
	                    && "HBJJ_JT_BEFORE".equals(actParams.actSummaryParams.get("AO_JJ_HB_003"))) {
	            	// 节假日提前一天计提货币基金利息
	        		if (HolidaysAide.isHoliday(YssFun.addDay(zhDate, -2), "CN")
	                        && HolidaysAide.isWorkDay(zhDate, "CN")) {
	        			// The holiday interest is computed by an HbjjWfsyjtEntityOper that shares
	        			// this connection and these parameters, under a Business set to RCJT_JJ
	        			// and DJPX_HLTZ.
	        			HbjjWfsyjtEntityOper holidayInterestOper = new HbjjWfsyjtEntityOper(port, zhDate);
		        		//计算待付未付收益的结果
	        			Business business = new Business();
		                business.setAccountType(AccountTypes.RCJT_JJ);
		                business.setBusinessCode(BusinessCodes.DJPX_HLTZ);
		                holidayInterestOper.actParams = actParams;
		                // Both exit-process flags are set for this security before hbjjWfsyOper
		                // runs.
		                holidayInterestOper.setExitProc(false,
		                        zcSeccode);
		                holidayInterestOper.setExitProcTwo(true,
		                        zcSeccode);
		                holidayInterestOper.setDbConn(conn);
		                holidayInterestOper.businessElement = business;
		                // Fills the arith result map that is read below.
		                holidayInterestOper.hbjjWfsyOper(0);
		                double interest = 0D;
		                // Results are keyed by port, a tab and the security code. A missing key
		                // leaves interest at 0, which gives the same value as the plain ratio
		                // formula. The value found is rounded to 2 decimals before it is added.
		                if (holidayInterestOper.getArithResultMap() != null
		                        && holidayInterestOper.getArithResultMap().containsKey(port + "\t" + zcSeccode)) {
		                    interest += YssD.round(((Double) holidayInterestOper.getArithResultMap()
		                            .get(port + "\t" + zcSeccode)).doubleValue(), 2);
		                }
		                BigDecimal jrsy = new BigDecimal(interest);
		                jsjg = String.valueOf(YssD.round(YssD.mul(YssD.div(zcsl, feye), YssD.add(ysgl, jrsy)), 2));
	        		}else {
	        			jsjg = String.valueOf(YssD.round(YssD.mul(YssD.div(zcsl,feye),ysgl.doubleValue()),2));
	        		}
	        	}
        	}
            // Reached by every path that does not return early. The early "0" returns inside the
            // branches skip this commit and the auto-commit reset.
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new DataAccessException("自动计算金额出错：" + ex.getMessage(), ex);
        } finally {
            releaseConnection(conn);
        }
        return jsjg;
	}
    
}
