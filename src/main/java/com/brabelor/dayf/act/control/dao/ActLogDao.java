/*
 * Writes accounting log records for a batch into T_S_BIZ_LOG_ACT and removes earlier ones.
 * insertActLogs binds one insert per record and sends them in a single batch, replacing blank
 * fields with defaults and taking each item's parent code from the item cache. The two delete
 * methods remove rows matching keys taken only from the first record. The connection comes from
 * the caller and is not closed here.
 */
package com.brabelor.dayf.act.control.dao;

import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import executlog.FunEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;

/**
 * 
 * DAO:核算日志持久层
 *
 */
public class ActLogDao {
	private Connection conn = null;

	public ActLogDao(Connection conn) {
		this.conn = conn;
	}

	/**
	 * 插入日志
	 * 
	 * @param recordList
	 */
	public void insertActLogs(List<BEN_RECORD> recordList) {
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = buildInsertSql();
		DvaItemCache dvaItemCache = (DvaItemCache) CacheManager.getInstance()
				.getCache(CacheGroup.DVAITEM);
		try {
			pst = conn.prepareStatement(sqlBuffer.toString());
			for (BEN_RECORD log : recordList) {
				// Restarts at 1 for each record; bind order must match the 17 placeholders built
				// by buildInsertSql, since the key C_IDEN comes from the sequence.
				int index = 1;
				// A blank function code is logged as FunEnum.valuation, and a blank identifier as
				// VocabularyConsts.Blank.
				if (StringUtil.IsNullOrEmptyT(log.getC_Fun_Code())) {
					pst.setString(index++, FunEnum.valuation.toString());
				} else {
					pst.setString(index++, log.getC_Fun_Code());
				}
				if (StringUtil.IsNullOrEmptyT(log.getC_Idf_Code())) {
					pst.setString(index++, VocabularyConsts.Blank);
				} else {
					pst.setString(index++, log.getC_Idf_Code());
				}
				pst.setDate(index++, DbFun.sqlDate(log.getD_Trade()));
				pst.setString(index++, log.getC_Port_Code());
				String c_Item_Code = log.getC_Item_Code();
				// A missing item code is stored as a single space, and a missing name falls back
				// to that code, so such a row shows a space for both.
				if (StringUtil.IsNullOrEmpty(c_Item_Code)) {
					c_Item_Code = " ";
				}
				pst.setString(index++, c_Item_Code);
				String c_Item_Name = log.getC_Item_Name();
				if (StringUtil.IsNullOrEmpty(c_Item_Name)) {
					c_Item_Name = c_Item_Code;
				}
				pst.setString(index++, c_Item_Name);
				pst.setString(index++, log.getC_Doing_Type().toString());
				pst.setDate(index++, DbFun.sqlDate(log.getD_Update()));
				pst.setString(index++, log.getC_User_Code());
				// The start time fills C_UPDATE_TIME here and C_START_TIME again further down.
				pst.setString(index++, log.getC_Start_Time());
				pst.setString(index++, log.getC_FunRela_Id());
				pst.setString(index++, log.getC_Dispatch_ID());
				String c_Item_Code_P = " ";
				// The parent code comes from the item cache only for a real item code that the
				// cache holds (SCCW_SCPZ of the finance-voucher record may be absent); otherwise it
				// stays blank.
				if (!StringUtil.IsNullOrEmpty(log.getC_Item_Code()) && !VocabularyConsts.Blank.equals(log.getC_Item_Code())
						&& dvaItemCache.getCacheByKey(log.getC_Item_Code()) != null) {
					// Repeats the cache lookup only after the check above has confirmed the key is
					// present.
					c_Item_Code_P = dvaItemCache.getCacheByKey(log.getC_Item_Code()).getC_DVA_ITEM_CODE_P();
				} else {
					c_Item_Code_P = " ";
				}
				pst.setString(index++, c_Item_Code_P);
				String c_process_inst_id = " ";
				if (StringUtil.IsNullOrEmpty(log.getProcessInstanceId())) {
					c_process_inst_id = " ";
				} else {
					c_process_inst_id = log.getProcessInstanceId();
				}
				pst.setString(index++, c_process_inst_id);
				
				
				String c_task_inst_id = " ";
				if(StringUtil.IsNullOrEmpty(log.getTaskInstanceId())) {
					c_task_inst_id = " ";
				}else {
					c_task_inst_id = log.getTaskInstanceId();
				}
				pst.setString(index++, c_task_inst_id);
				pst.setString(index++, log.getC_Start_Time());
				// The end time is the clock at bind time, formatted like "14:05:09 123", so each
				// record in the batch gets its own end time.
				pst.setString(index++, YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
				pst.addBatch();
			}

			// All inserts are sent in one batch after the loop; an empty list sends an empty
			// batch, and any failure is rethrown as RuntimeException.
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			DbFun.closeStatementFinal(pst);
			// The SQL text is cleared only after the statement using it has been closed.
			StringUtil.clearStringBuffer(sqlBuffer);
		}

	}

	/**
	 * 根据批次信息删除该批次核算中
	 * 
	 * @param recordList
	 */

	public void deleteActLog(List<BEN_RECORD> recordList) {
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = buildDelSql();
		try {
			// Null, empty or null-first input returns without touching the table; only the first
			// record's keys are bound.
			if (recordList == null || recordList.isEmpty() || recordList.get(0) == null) {
				return;
			}
			pst = conn.prepareStatement(sqlBuffer.toString());
			int index = 1;
			BEN_RECORD log = recordList.get(0);
			pst.setString(index++, log.getC_Fun_Code());
			pst.setString(index++, log.getC_Dispatch_ID());
			pst.setDate(index++, YssFun.toSqlDate(log.getD_Trade()));
			pst.setString(index++, log.getC_User_Code());
			pst.setString(index++, log.getC_Port_Code());

			pst.execute();

		} catch (Exception e) {
			return;
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}

	/**
	 * 根据批次信息删除该批次核算中
	 * 
	 * @param recordList
	 */

	public void deleteAutoActLog(List<BEN_RECORD> recordList) {
		// Builds the same delete text as buildDelSql inline, and binds the record's identifier
		// code to the C_IDF_CODE placeholder.
		PreparedStatement pst = null;
		StringBuffer sqlbuBuffer = new StringBuffer();
		sqlbuBuffer.append(" DELETE FROM T_S_BIZ_LOG_ACT ");
		sqlbuBuffer.append(" WHERE C_FUN_CODE = ? ");
		sqlbuBuffer.append(" AND C_IDF_CODE = ? ");
		sqlbuBuffer.append(" AND D_TRADE = ? ");
		sqlbuBuffer.append(" AND C_UPDATE_BY = ? ");
		sqlbuBuffer.append(" AND C_PORT_CODE = ? ");
		try {
			if (recordList == null || recordList.isEmpty() || recordList.get(0) == null) {
				return;
			}
			pst = conn.prepareStatement(sqlbuBuffer.toString());
			int index = 1;
			BEN_RECORD log = recordList.get(0);
			pst.setString(index++, log.getC_Fun_Code());
			pst.setString(index++, log.getC_Idf_Code());
			pst.setDate(index++, YssFun.toSqlDate(log.getD_Trade()));
			pst.setString(index++, log.getC_User_Code());
			pst.setString(index++, log.getC_Port_Code());

			pst.execute();

		} catch (Exception e) {
			return;
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(sqlbuBuffer);
		}
	}

	/**
	 * 构建插入语句
	 * 
	 * @return
	 */
	private StringBuffer buildInsertSql() {
		// The column list and the VALUES list must stay aligned: 18 columns against the sequence
		// value plus 17 placeholders.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" INSERT INTO T_S_BIZ_LOG_ACT ( ");
		sqlBuffer.append(" C_IDEN, C_FUN_CODE, C_IDF_CODE, D_TRADE, ");
		sqlBuffer.append(" C_PORT_CODE, C_ITEM_CODE, C_ITEM_NAME, C_RESULT, ");
		sqlBuffer.append(" D_UPDATE, C_UPDATE_BY, C_UPDATE_TIME, ");
		sqlBuffer.append(
				" C_FUNRELA_ID, C_DISPATCH_ID, C_ITEM_CODE_P,C_PROCESS_INST_ID,C_TASK_INST_ID,C_START_TIME,C_END_TIME ");
		sqlBuffer.append(" ) ");

		sqlBuffer.append(" VALUES ( ");
		sqlBuffer.append(" SEQU_S_BIZ_LOG_ACT.NEXTVAL, ?, ?, ?, ");
		sqlBuffer.append(" ?, ?, ?, ?, ");
		sqlBuffer.append(" ?, ?, ?, ");
		sqlBuffer.append(" ?, ?, ?, ?, ?, ?, ? ) ");
		return sqlBuffer;
	}

	/**
	 * 构建删除语句
	 * 
	 * @return
	 */
	private StringBuffer buildDelSql() {
		// The five placeholders are, in order, function code, identifier code, trade date, updater
		// and portfolio code.
		StringBuffer sqlbuBuffer = new StringBuffer();
		sqlbuBuffer.append(" DELETE FROM T_S_BIZ_LOG_ACT ");
		sqlbuBuffer.append(" WHERE C_FUN_CODE = ? ");
		sqlbuBuffer.append(" AND C_IDF_CODE = ? ");
		sqlbuBuffer.append(" AND D_TRADE = ? ");
		sqlbuBuffer.append(" AND C_UPDATE_BY = ? ");
		sqlbuBuffer.append(" AND C_PORT_CODE = ? ");
		return sqlbuBuffer;
	}

}
