/*
 * Serves vocabulary and stock-statistics data for list screens. Vocabulary entries come from the
 * shared VOC cache. Date-gap checks, vocabulary edits and per-type vocabulary reads go straight to
 * the database. Screen-facing methods package their rows into a QueryRes with the stockStats menu
 * id. Each method that runs JDBC itself opens its own connection and releases it in a finally
 * block, so no connection or statement is held between calls. Failures propagate to the caller, as
 * they are or wrapped in ServiceException; getReport instead logs a failed cache read.
 */
package com.brabelor.dayf.assetStats.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.dao.StockStaticsDao;
import com.brabelor.dayf.assetStats.dao.StockStaticsSqlBuilder;
import com.brabelor.dayf.assetStats.service.IStockStaticsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.uco.elecreco.support.dzdz.common.ErConfigUtil;
import com.brabelor.uco.elecreco.support.dzdz.common.pojo.ElecGroupRela;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockStaticsService extends ServiceBus<StockStaticsService>implements IStockStaticsService {

    private StockStaticsDao serviceDao = null;

    public StockStaticsService() {
        this.serviceDao = new StockStaticsDao(DbPoolFactory.getInstance().getPool(), new StockStaticsSqlBuilder());
        // Sharing this instance with the inherited dao field means the dao.loadNewConnection calls
        // in the methods below use this same DAO.
        dao = serviceDao;
    }

    /**
     * Reads the REPORT entries from the VOC cache. An exception from getCacheByType is logged
     * rather than thrown, and the empty list created above is returned in its place.
     */
    @Override
    public List<Vocabulary> getReport() throws ServiceException {
        List<Vocabulary> vocList = new ArrayList<Vocabulary>();
        VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
        try {
            vocList = vocCache.getCacheByType("REPORT");
        } catch (Exception e) {
            logger.log("库存统计：获取统一项失败", e);
        }
        return vocList;
    }

    /**
     * Only type REPORT is handled, by delegating to getReport. Any other type, including null,
     * returns null.
     */
    public List<Vocabulary> getSpecValue(String data, String type) throws YssException {
        List<Vocabulary> list = null;
        if ("REPORT".equals(type)) {
            list = this.getReport();
        }
        return list;
    }
    

    /**
     * Casts the cached list to the caller's element type through a raw List. The cast is
     * unchecked, so if the entries are not instances of T, the ClassCastException appears only
     * when the caller reads an element. Exceptions from the cache are not caught here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BasePojo> List<T> getVocList(String[] vocTypes) throws ServiceException {
        List<T> dataList = null;
        VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
        dataList = (List<T>) (List) vocCache.getCacheByTypes(vocTypes);
        return dataList;
    }

	public ResultSet queryData(String condSql, Connection conn) throws YssException {
		return null;
	}
    
    /**
     * Packages cached entries of the given types as a stockStats page. convert copies them into a
     * List<BasePojo>, head keys come from the stockStats list definition, and the show-convert map
     * holds the cache's key-convert map under IVocDataService. Any exception in these steps is
     * wrapped in ServiceException.
     */
    @Override
    public QueryRes getVocListRes(String[] vocTypes) throws ServiceException {
        QueryRes res = new QueryRes();
        List<BasePojo> dataList = null;
        VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
        try {
            dataList = this.convert(vocCache.getCacheByTypes(vocTypes));
            res.setDataList(dataList);
            res.setHeadKeyList(ServiceAssistance.getListHead("stockStats", UcoActivator.class));
            res.setMenuId("stockStats");
            res.setShowConvertAssemble(this.getShowConvertAssemble());
            return res;
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }
   
	/**
	 * Builds a tree as flat Vocabulary rows, each naming its parent in C_DV_TYPE. There are two
	 * roots: 01 for generating and 001 for sending. Only configurations whose parent code is 01
	 * produce children, and each such configuration adds one child under each root.
	 */
	@Override
	public QueryRes getStockListRes() throws ServiceException {
		QueryRes res = new QueryRes();
        List<BasePojo> dataList = null;
        Vocabulary vocabulary = null;
        List<BasePojo> listConfig= null;
        ElecGroupRela elecGroupRela = null;
        try {
        	dataList = new ArrayList<BasePojo>();
        	listConfig = ErConfigUtil.getElecCfg();
        	vocabulary=new Vocabulary();
        	vocabulary.setC_DV_CODE("01");
        	vocabulary.setC_DV_NAME("生成电子对账");
			vocabulary.setC_DV_TYPE("[root]");
			dataList.add(vocabulary);
        	vocabulary=new Vocabulary();
        	vocabulary.setC_DV_CODE("001");
        	vocabulary.setC_DV_NAME("发送电子对账");
			vocabulary.setC_DV_TYPE("[root]");
			dataList.add(vocabulary);
			List<BasePojo> sendList = new ArrayList<BasePojo>();
        	for(BasePojo pojo : listConfig) {
				// The cast goes through Object, so it compiles however ElecGroupRela relates to
				// BasePojo. An element of any other type throws ClassCastException at runtime,
				// which surfaces as ServiceException.
				elecGroupRela=(ElecGroupRela) (Object) pojo;
        		// A null parent code throws NullPointerException here, which aborts the whole
        		// build.
        		if(elecGroupRela.getC_PARENT_CODE().equals("01")) {
        			vocabulary = new Vocabulary();
        			vocabulary.setC_DV_CODE(elecGroupRela.getC_ELEC_CODE());
        			vocabulary.setC_DV_NAME("生成"+elecGroupRela.getC_ELEC_NAME());
        			vocabulary.setC_DV_TYPE("01");
        			dataList.add(vocabulary);
        			vocabulary = new Vocabulary();
        			// The send code is the configuration code with a leading 0, just as root 001
        			// is 01 with a leading 0. For configuration code 0101, this gives 00101 under
        			// root 001 alongside 0101 under root 01.
        			vocabulary.setC_DV_CODE("0"+elecGroupRela.getC_ELEC_CODE());
        			vocabulary.setC_DV_NAME("发送"+elecGroupRela.getC_ELEC_NAME());
        			vocabulary.setC_DV_TYPE("001");
        			sendList.add(vocabulary);
        		}
        	}
			// Send children are collected separately and appended last. The final order is root
			// 01, root 001, all generate children, then all send children.
			dataList.addAll(sendList);
            res.setDataList(dataList);
            // Unlike the other stockStats pages, this one sets no head keys and no show-convert
            // map.
            res.setMenuId("stockStats");
            return res;
        } catch (Exception e) {
            throw new ServiceException(e);
        }
	}



    /**
     * Copies the elements one by one because a List<Vocabulary> is not assignable to a
     * List<BasePojo>. A null list throws NullPointerException.
     */
    private List<BasePojo> convert(List<Vocabulary> list) {
        List<BasePojo> lstPojo = new ArrayList<BasePojo>();
        for (BasePojo pojo : list) {
            lstPojo.add(pojo);
        }
        return lstPojo;
    }

    /**
     * Maps the key IVocDataService to the VOC cache's key-convert map. A fresh outer map is built
     * on each call, so each QueryRes gets its own.
     */
    private HashMap<String, HashMap<String, String>> getShowConvertAssemble() {
        VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
        HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>();
        showConvertAssemble.put("IVocDataService", vocCache.getKeyConvertMap());
        return showConvertAssemble;
    }

	/**
	 * Delegates to a DAO built over the pool for this call, not to serviceDao, and returns
	 * whatever string that DAO produces.
	 */
	@Override
	public String getPrdExpState(HashMap<String, String> paraMap) {
		StockStaticsDao dao;
		dao = new StockStaticsDao(DbPoolFactory.getInstance().getPool(), new StockStaticsSqlBuilder());
		return dao.getPrdExpState(paraMap);
	}
	
	/**
     * 指定组合和日期是否存在库存统计数据
     */
    public boolean isExistStockStatics(String portCode, Date actDate) throws SQLException {
        return this.serviceDao.isExistStockStatics(portCode, actDate);
    }
    
	/**
	 * Despite its name, this returns the dates in the range that have neither a stock row nor an
	 * aststat row for the port, not a yes/no answer. The map holds at most one entry, keyed by the
	 * bound port code, whose list holds those dates in ascending order. An empty map means every
	 * day in the range has data in at least one of the two tables.
	 */
	@Override
	public Map<String, List<Date>> isExistStockStatics(String portCode, Date actBegDate, String actEndDate) throws SQLException, YssException {
		ResultSet rs = null;
    	StringBuffer buf = new StringBuffer();
        Connection conn = null;
        PreparedStatement pst = null;
        Map<String, List<Date>> result = new HashMap<String, List<Date>>();
        List<Date> noStockDateList = new ArrayList<Date>();
        int i = 1;
        try {
        	conn = dao.loadNewConnection();
        	buf.append(" SELECT PORTCODE, D_DATE, D_STOCK,d_aststat FROM ( ");
        	buf.append(" SELECT ? AS PORTCODE, A.D_DATE AS D_DATE, B.D_STOCK AS D_STOCK,c.d_aststat as d_aststat FROM ");
        	// Generates one row per calendar day from the begin date to the end date inclusive,
        	// with ROWNUM bounded by (end minus begin) plus 2. For 1 Mar to 3 Mar the difference
        	// is 2, so ROWNUM runs from 1 to 3, producing 1, 2 and 3 Mar.
        	buf.append(" (SELECT ?+ROWNUM-1 AS D_DATE FROM DUAL  ");
        	buf.append(" CONNECT BY ROWNUM< ?-? +2) A ");
        	buf.append(" LEFT JOIN ");
        	// The DISTINCT subqueries collapse several rows for the same day into one, so each
        	// generated day appears at most once after the two left joins.
        	buf.append(" (SELECT DISTINCT D_STOCK FROM T_D_AI_STOCK T WHERE T.C_PORT_CODE = ?) B ON A.D_DATE=B.D_STOCK  ");
        	buf.append(" LEFT JOIN ");
        	buf.append(" (SELECT DISTINCT d_aststat FROM t_r_fr_aststat T WHERE T.C_PORT_CODE = ?) c ON A.D_DATE=c.d_aststat)  ");
        	buf.append(" WHERE D_STOCK IS NULL and d_aststat is null order by portCode,D_DATE ");
            pst = conn.prepareStatement(buf.toString());
            // The bind order follows the placeholders: port for the PORTCODE column, begin date
            // for the start of the series, end date and then begin date for the row count, then
            // port again for each of the two subqueries.
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(actBegDate));
            pst.setDate(i++, YssFun.toSqlDate(actEndDate));
            pst.setDate(i++, YssFun.toSqlDate(actBegDate));
            pst.setString(i++, portCode);
            pst.setString(i++, portCode);
            rs = pst.executeQuery();
            while (rs.next()){
            	// Every row adds its date to the one shared list and puts that list again under
            	// the row's port code. Because all rows carry the same bound port, this leaves a
            	// single entry holding every missing date.
            	noStockDateList.add(rs.getDate("D_DATE")); 
            	result.put(rs.getString("portCode"), noStockDateList);
            }
            return result;
        } catch (SQLException ex){
        	logger.log(ex.getMessage(), ex);
			throw ex;
        } finally {
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Parses each string in pojos as JSON into a Vocabulary and applies the same operation to
	 * every item over one connection. ADD inserts, UPD changes name and description, and DEL
	 * deletes by code and type. Any other operType still parses each item but runs no statement.
	 */
	@Override
	public String saveOrUpdate(List<String> pojos, String operType) throws SQLException {
    	// A null list does nothing and returns null without opening a connection. Every other path
    	// also returns null; a failed statement throws its SQLException, and the items before it stay saved.
    	if (pojos != null) {
    		ResultSet rs = null;
        	StringBuffer buf = new StringBuffer();
            Connection conn = null;
            PreparedStatement pst = null;
            conn = dao.loadNewConnection();
            try {
            for (String vocPojo : pojos) {
            	// parameter index restarts for each statement
            	int i = 1;
            	Vocabulary voc = (Vocabulary) JsonUtil.toBean(vocPojo, Vocabulary.class);
    			try {
    				if ("ADD".equals(operType)) {
                	    buf.append(" INSERT INTO T_S_DV_VOC (C_DV_CODE, C_DV_NAME, C_DV_TYPE, C_DESC, N_ORDER, C_DV_STATE, C_AUTH_ORG_CODE) ");
                	    buf.append(" values (?, ?, ?, ?, ?, ?, ?) ");
                        pst = conn.prepareStatement(buf.toString());
                        pst.setString(i++, voc.getC_DV_CODE());
                        pst.setString(i++, voc.getC_DV_NAME());
                        pst.setString(i++, voc.getC_DV_TYPE());
                        pst.setString(i++, voc.getC_DESC());
                        pst.setString(i++, voc.getN_ORDER());
                        // New rows are always stored with C_DV_STATE ENAB and C_AUTH_ORG_CODE
                        // [root], whatever the parsed object carries.
                        pst.setString(i++, "ENAB");
                        pst.setString(i++, "[root]");
                        rs = pst.executeQuery();
                        buf.setLength(0);
                	} else if ("UPD".equals(operType)) {
                		// Only C_DV_NAME and C_DESC change. C_DV_CODE and C_DV_TYPE together
                		// select the row, so a pair that matches no row updates nothing and raises
                		// no error.
                		buf.append(" UPDATE T_S_DV_VOC SET C_DV_NAME = ?, C_DESC = ? WHERE C_DV_CODE = ? AND C_DV_TYPE = ? ");
                        pst = conn.prepareStatement(buf.toString());
                        pst.setString(i++, voc.getC_DV_NAME());
                        pst.setString(i++, voc.getC_DESC());
                        pst.setString(i++, voc.getC_DV_CODE());
                        pst.setString(i++, voc.getC_DV_TYPE());
                        rs = pst.executeQuery();
                        buf.setLength(0);
                	} else if ("DEL".equals(operType)) {
                		buf.append(" DELETE FROM T_S_DV_VOC WHERE C_DV_CODE = ? AND C_DV_TYPE = ? ");
                        pst = conn.prepareStatement(buf.toString());
                        pst.setString(i++, voc.getC_DV_CODE());
                        pst.setString(i++, voc.getC_DV_TYPE());
                        rs = pst.executeQuery();
                        buf.setLength(0);
                	}
    			} catch (SQLException ex) {
    			    this.logger.debug("保存或更新异常" + ex.getMessage());
    			    throw ex;
    			} finally {
    			    DBUtils.cleanUp(rs, pst);
    			    // Clearing the shared buffer in finally ensures the next item's SQL is never
    			    // appended to this item's text, whichever branch ran.
    			    buf.setLength(0);
    			}
            }
            } finally {
                // The connection is released once, after all items, even when one item throws.
                DbFun.releaseConnection(conn);
            }
		}
		return null;  
    }

	/**
	 * Reads every T_S_DV_VOC row of the given type straight from the database, bypassing the VOC
	 * cache. The rows are returned as a stockStats page with the same head keys and show-convert
	 * map as getVocListRes. A type with no rows gives an empty data list. Exceptions inside the
	 * try are wrapped in ServiceException.
	 */
	@Override
	public QueryRes getCybbVoc(String vocType) throws SQLException {
		QueryRes res = new QueryRes();
        List<BasePojo> dataList = new ArrayList<BasePojo>();
    	ResultSet rs = null;
    	StringBuffer buf = new StringBuffer();
        Connection conn = null;
        PreparedStatement pst = null;
        conn = dao.loadNewConnection();
        try {
            buf.append(" SELECT * FROM T_S_DV_VOC  WHERE C_DV_TYPE = ? ");
            pst = conn.prepareStatement(buf.toString());
            pst.setString(1, vocType);
            rs = pst.executeQuery();
            while (rs.next()) {
            	Vocabulary voc = new Vocabulary();
            	voc.setC_AUTH_ORG_CODE(rs.getString("C_AUTH_ORG_CODE"));
            	// Only the last character of C_DESC is kept, so a description ending in 3 yields
            	// 3. A null or empty C_DESC throws, and the whole call fails.
            	voc.setC_DESC(rs.getString("C_DESC").substring(rs.getString("C_DESC").length() - 1));
            	voc.setC_DV_CODE(rs.getString("C_DV_CODE"));
            	voc.setC_DV_NAME(rs.getString("C_DV_NAME"));
            	voc.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
            	voc.setN_ORDER(rs.getString("N_ORDER"));
            	dataList.add(voc);
            }
            res.setDataList(dataList);
            res.setHeadKeyList(ServiceAssistance.getListHead("stockStats", UcoActivator.class));
            res.setMenuId("stockStats");
            res.setShowConvertAssemble(this.getShowConvertAssemble());
            return res;
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
			DBUtils.cleanUp(rs, pst);
			// Closes the result set and statement, then releases the connection, on success and on
			// failure alike.
			DbFun.releaseConnection(conn);
		}
	}

}
