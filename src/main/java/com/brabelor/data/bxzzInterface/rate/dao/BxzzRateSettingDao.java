/*
 * Data access for rate-setting rows, built on the framework's GeneralDao. Both query methods first
 * widen the caller's D_RATE_BEGIN and D_RATE_END to whole months, defaulting to the current month.
 * They write the widened values back into the same map before delegating, so the page and its
 * count see the same range. Insert stamps each row, derives its month range from D_RATE, and saves
 * the whole list in one transaction on a fresh connection.
 */
package com.brabelor.data.bxzzInterface.rate.dao;

import com.brabelor.data.bxzzInterface.rate.pojo.BxzzRateSetting;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BxzzRateSettingDao extends GeneralDao {
	private BxzzRateSettingSqlBulider rateSettingSqlbuilder = null;

	public BxzzRateSettingDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires the builder passed in to be a BxzzRateSettingSqlBulider; any other
		// SQLBuilder fails here with a ClassCastException.
		this.rateSettingSqlbuilder = (BxzzRateSettingSqlBulider) sqlBuilder;
	}

	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {

		// Both dates start as now, so a missing key or a failed parse falls back to the current
		// month.
		Date beginDate = new Date();
		Date  endDate = new Date();
		try{
			if(paraMap.containsKey("D_RATE_BEGIN")){
				// A begin value anywhere in a month, say its 15th, becomes the 1st of that month,
				// and the key is then overwritten in the caller's map with the yyyy-MM-dd form.
				beginDate = DateUtil.getFirstNatureDayOnMonth(YssFun.toDate(paraMap.get("D_RATE_BEGIN").toString()));
			}else {
				beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);
			}
			
			if(paraMap.containsKey("D_RATE_END")){
				endDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(paraMap.get("D_RATE_END").toString()));
			}else{
				endDate = DateUtil.getLastNatureDayOnMonth(endDate);
			}
			paraMap.put("D_RATE_BEGIN", YssFun.formatDate(beginDate,"yyyy-MM-dd"));
			paraMap.put("D_RATE_END",YssFun.formatDate(endDate,"yyyy-MM-dd"));
		}catch(Exception ex){
			// If parsing fails part way, a date already converted is kept and the other is still
			// now. For example, a good begin with a bad end gives the begin's month through the
			// end of the current month.
			this.logger.error(ex.getMessage());
			
			beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);
			endDate = DateUtil.getLastNatureDayOnMonth(endDate);
			
			paraMap.put("D_RATE_BEGIN", YssFun.formatDate(beginDate,"yyyy-MM-dd"));
			paraMap.put("D_RATE_END",YssFun.formatDate(endDate,"yyyy-MM-dd"));
		}
		
		return super.queryByConditionPage(paraMap, page, clazz);
	}

	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		
		// This is the same month normalisation as the paged query; the two must stay identical or
		// the total will not match the rows returned.
		Date beginDate = new Date();
		Date  endDate = new Date();
		try{
			if(paraMap.containsKey("D_RATE_BEGIN")){
				beginDate = DateUtil.getFirstNatureDayOnMonth(YssFun.toDate(paraMap.get("D_RATE_BEGIN").toString()));
			}else {
				beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);
			}
			
			if(paraMap.containsKey("D_RATE_END")){
				endDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(paraMap.get("D_RATE_END").toString()));
			}else{
				endDate = DateUtil.getLastNatureDayOnMonth(endDate);
			}
			paraMap.put("D_RATE_BEGIN", YssFun.formatDate(beginDate,"yyyy-MM-dd"));
			paraMap.put("D_RATE_END",YssFun.formatDate(endDate,"yyyy-MM-dd"));
		}catch(Exception ex){
			this.logger.error(ex.getMessage());
			
			beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);
			endDate = DateUtil.getLastNatureDayOnMonth(endDate);
			
			paraMap.put("D_RATE_BEGIN", YssFun.formatDate(beginDate,"yyyy-MM-dd"));
			paraMap.put("D_RATE_END",YssFun.formatDate(endDate,"yyyy-MM-dd"));
		}	
		return super.queryByConditionCount(paraMap);
	}

	@Override
	public <T extends BaseBean> List<String> insert(List<T> list) throws DataAccessException {
		List<String> cidenList = new ArrayList<String>();
		Connection conn = null;
		try {
			// A null list is rejected inside the try, so it also passes through the exception
			// handling below; an empty list commits nothing and returns an empty list.
			if (list == null) {
				throw new InvalidParametersException("list数据不能为空");
			}
			conn = this.loadNewConnection();
			// Autocommit is off so every row is written in one transaction: either all inserts
			// commit or the rollback below undoes them.
			conn.setAutoCommit(false);
			BxzzRateSetting bxzzRateSet = null;
			for (T pojo : list) {
				if(pojo instanceof ParamPojo){
					((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss")); 
				}
				// D_RATE must parse as a date. The first and last days of its month become the
				// begin and end, and C_YEAR_MONTH is taken from the end date.
				if(pojo instanceof BxzzRateSetting){
					bxzzRateSet = (BxzzRateSetting)pojo;
					Date date = YssFun.toDate(bxzzRateSet.getD_RATE());
					date = DateUtil.getFirstNatureDayOnMonth(date);	
					bxzzRateSet.setD_RATE_BEGIN(YssFun.formatDate(date,"yyyy-MM-dd"));
					date = DateUtil.getLastNatureDayOnMonth(date);
					bxzzRateSet.setD_RATE_END(YssFun.formatDate(date,"yyyy-MM-dd"));
					bxzzRateSet.setC_YEAR_MONTH(YssFun.formatDate(date,"yyyy-MM"));
					pojo = (T)bxzzRateSet;
				}				
				// Ids are collected in the same order as the input list.
				String ciden = this.insert(pojo, conn);
				cidenList.add(ciden);
			}
			conn.commit();
			// Autocommit is restored before the connection is released.
			conn.setAutoCommit(true);
			return cidenList;
		} catch (Exception ex) {
			if (conn != null) {
				try {
					conn.rollback();
					conn.setAutoCommit(true);
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
			// Framework runtime exceptions are rethrown unchanged; anything else is logged and
			// wrapped with a save-failed message.
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException)ex;
			}
			logger.log("保存失败：" +ex.getMessage());
			throw new DataAccessException("保存失败："+ex.getMessage(),ex);
		} finally {
			// This runs on success and failure alike, so the connection from loadNewConnection is
			// released either way.
			this.releaseConnection(conn);
		}
	}
}
