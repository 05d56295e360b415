/*
 * Applies imported security rows to the security base and prepare tables. secHandle finds the
 * latest import date for each security code and routes INSERT or UPDATE rows on that date to
 * insert and update lists. It sends every non-IGNORE row to the prepare-table update, and all
 * three writes use one connection. updateById resets each row's flag from the prepare table, runs
 * secHandle, then runs the inherited update.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.para.sv.secbase.dao.SecBaseOutDao;
import com.brabelor.para.sv.secbase.dao.SecBaseOutSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseOutService;

import dataservice.comm.pojo.SecBaseOut;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecBaseOutService extends ServiceBus<SecBaseOutService> implements
		ISecBaseOutService {
	private SecBaseOutDao serviceDao = null;

	public SecBaseOutService() {
		super();
		serviceDao = new SecBaseOutDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new SecBaseOutSqlBuilder());
		dao = serviceDao;
	}

	/**
	 * Returns an empty string on success. Every element must be a SecBaseOut with a non-null
	 * C_MODIFY, or the cast or the equals call throws.
	 */
	@Override
	public String secHandle(List<BasePojo> pojoList) throws Exception {
		Connection conn = null;

		SecBaseOut sec = null;
		List<SecBaseOut> updatesecs = null;
		List<SecBaseOut> insertsecs = null;
		List<SecBaseOut> secOuts = null;
		// 每个代码的最新日期放在map里
		Map<String, Date> map = new HashMap<String, Date>();
		for (BasePojo pojo : pojoList) {
			sec = (SecBaseOut) (Object) pojo;
			// 不是忽略数据
			if (!sec.getC_MODIFY().equals("IGNORE")) {
				if (!map.containsKey(sec.getC_SEC_CODE())) {
					map.put(sec.getC_SEC_CODE(), sec.getD_IMPORT_DATE());
				} else {
					// A row's date replaces the stored one only when dayDiff(stored date, row
					// date) is positive; the first row seen for a code always sets the entry.
					if (DateUtil.dayDiff(map.get(sec.getC_SEC_CODE()),
							sec.getD_IMPORT_DATE()) > 0) {
						map.put(sec.getC_SEC_CODE(), sec.getD_IMPORT_DATE());
					}
				}
			}
		}
		// Rows dated before their code's latest date still reach secOuts but not the insert or
		// update lists; flags other than UPDATE and INSERT reach only secOuts.
		for (BasePojo pojo : pojoList) {
			sec = (SecBaseOut) (Object) pojo;
			// 不是忽略数据
			if (!sec.getC_MODIFY().equals("IGNORE")) {
				// 正常处理数据
				if (secOuts == null) {
					secOuts = new ArrayList<SecBaseOut>();
				}
				secOuts.add(sec);
				// 更新数据
				if (sec.getC_MODIFY().equals("UPDATE")) {
					if (updatesecs == null) {
						updatesecs = new ArrayList<SecBaseOut>();
					}
					// This compares Date values, so every row on the latest date for its code matches.
					if (Objects.equals(sec.getD_IMPORT_DATE(), map.get(sec.getC_SEC_CODE()))) {
						updatesecs.add(sec);
					}

				} else if (sec.getC_MODIFY().equals("INSERT")) {
					if (insertsecs == null) {
						insertsecs = new ArrayList<SecBaseOut>();
					}
					if (updatesecs == null) {
						updatesecs = new ArrayList<SecBaseOut>();
					}
					if (Objects.equals(sec.getD_IMPORT_DATE(), map.get(sec.getC_SEC_CODE()))) {
						insertsecs.add(sec);
					}
				}
			}
		}

		// All three writes share this one connection, in insert, update, then prepare order. It is
		// released when this method ends.
		conn = serviceDao.loadNewConnection();
		try {
			// 1插入SECBASE表
			serviceDao.insertSecs(insertsecs, conn);
			// 2更新SECBASE表
			serviceDao.updateSecs(updatesecs, conn);
			// 3更新SECPREPARE表的modify
			serviceDao.updateSecOuts(secOuts, conn);
			return "";
		} finally {
			serviceDao.releaseConnection(conn);
		}
	}

	/**
	 * Delegates to a new SecBaseZhzqService built on each call. A YssRuntimeException is rethrown
	 * through a ServiceException cast; any other exception is logged by its message and wrapped in
	 * a ServiceException.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		try {
			 SecBaseZhzqService bzqService = new SecBaseZhzqService();
			    return bzqService.queryByCondition(paraMap);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			} else {
				// 打印
				logger.log(ex.getMessage());
				throw new ServiceException(ex);
			}
		}
	}
	
	/**
	 * Returns C_MODIFY from the first prepare-table row for the code, or null when no row exists.
	 * It uses its own connection, which is closed in finally, and wraps SQL errors in
	 * ServiceException.
	 */
	private String getModifyByCode(String code){
		Connection conn = null;
		String sql = "select C_MODIFY from T_D_AC_SEC_PREPARE where C_SEC_CODE = ? ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		conn = serviceDao.loadNewConnection();
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, code);
			rs = pst.executeQuery();
			if (!rs.next()) {
				return null;
			} else {
				return rs.getString("C_MODIFY");
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			// 关掉对象
			serviceDao.closeResultSetFinal(rs);
			serviceDao.closeStatementFinal(pst);
			serviceDao.releaseConnection(conn);
		}
		
	}
	
	/**
	 * A null or empty list returns null and writes nothing. Each row's flag is reset from the
	 * prepare table: INSERT stays INSERT, and any other stored value, IGNORE included, becomes
	 * UPDATE. With no stored row the incoming flag is kept.
	 */
	@Override
	public String updateById(List<BasePojo> pojoList) {
		if(pojoList == null || pojoList.size() == 0){
			return null;
		}
			try {
				for (BasePojo pojo : pojoList) {
					SecBaseOut sec = (SecBaseOut) (Object) pojo;
					String modify = getModifyByCode(sec.getC_SEC_CODE());
					if(modify != null && modify.equals("INSERT")){
						sec.setC_MODIFY(modify);
					}else if(modify != null){
						sec.setC_MODIFY("UPDATE");						
					}
					
				}
				secHandle(pojoList);
			} catch (Exception e) {
				logger.log(e.getMessage(),e);
				throw new ServiceException(e);
			}

		return super.updateById(pojoList);
	}

}
