/*
 * Builds SQL strings with ? placeholders for the T_D_AC_TRADE_GH_DATE table, its _REV copy and the
 * trade tables they join to; nothing here runs a statement. The three condition queries share
 * setWhereSql, which turns a list of column names into AND-joined clauses, so callers must bind
 * values in the order of that list. The revoke and unrevoke inserts copy rows between the main and
 * _REV tables for every record tied to a trade hierarchy rooted at the bound C_IDEN. Table names
 * come either from DBNameResolver or directly from PurchaseDateTableName.toString.
 */
package com.brabelor.data.ac.purchasedate.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class PurchaseDateSqlBuilder implements SQLBuilder {

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {

		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {

		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {

		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {

		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		
		return dbNameResolver.getColumnName(PurchaseDateColumnName.valueOf(name));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		
		return dbNameResolver.getLogSequenceName(PurchaseDateTableName.userInfo);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		// The count query gets exactly the same WHERE text as getQueryConditionSql, so one
		// parameter binding works for both.
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		try {
			
			setWhereSql(valueFieldbuf, paraNameList);
			buf.append(" select  count(*) as CNT from T_D_AC_TRADE_GH_DATE a  "); 
			// WHERE is added only when some clause was produced; an empty list counts the whole
			// table.
			if (valueFieldbuf.length() > 0) buf.append(" where ").append(valueFieldbuf);
	        
	 		retSql = buf.toString();
	    } catch (Exception ex) {
	        throw ex;
	    } finally {
	    	// The returned String is already built, so clearing both buffers here does not affect
	    	// retSql.
	    	StringUtil.clearStringBuffer(buf);
	    	StringUtil.clearStringBuffer(valueFieldbuf);
	    }
		return retSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		try {
	        setWhereSql(valueFieldbuf, paraNameList);
	        buf.append(" SELECT C_IDEN, C_IDEN_RELA, D_START, D_GH_MODIFY, D_GH_ORIG, C_DESC, C_UPDATE_BY,C_UPDATE_TIME, C_CHECK_BY,C_CHECK_TIME,N_CHECK_STATE ");
	        buf.append(" ,N_GH_PROFIT");
	        buf.append(" FROM T_D_AC_TRADE_GH_DATE A ");
	        if (valueFieldbuf.length() > 0) buf.append(" WHERE ").append(valueFieldbuf);
	        retSql = buf.toString();
	    } catch (Exception ex) {
	        throw ex;
	    } finally {
	    	StringUtil.clearStringBuffer(buf);
	    	StringUtil.clearStringBuffer(valueFieldbuf);
	    }
		return retSql;
	}

	private void setWhereSql(StringBuffer valueFieldbuf,
			List<String> paraNameList) {
		
		// Any check-state text comes first, so its placeholders, if any, are bound before the
		// column ones.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList,"A"));
		
		// Each recognised name adds one ? in list order, and an unrecognised name adds nothing.
		// For example, ["C_IDEN", "X", "C_IDEN_RELA"] yields two placeholders, bound as C_IDEN
		// then C_IDEN_RELA.
		for (String fieldedName : paraNameList) {
		
			if (fieldedName.equals("C_IDEN_RELA")) {
	        	
				valueFieldbuf.append("  a.C_IDEN_RELA = ? AND ");
				
			} else if (fieldedName.equals("C_IDEN")) {
	        	
				valueFieldbuf.append("  a.C_IDEN = ? AND ");
				
			} else if (fieldedName.equals("N_STATE")) {
				
				// N_STATE compares its bound value with the literal 1, so the caller still binds a
				// value for this ? rather than naming a column.
				valueFieldbuf.append(" 1 = ? AND ");
			} 
		}
		
        // Every clause ends with " AND ", so the trailing separator is removed with that same mark
        // before the caller puts the text after WHERE.
        if (valueFieldbuf.length() > 0) {
        	
        	StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		
		return dbNameResolver.getLogTableName(PurchaseDateTableName.recycle);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		
		return dbNameResolver.getTableName(PurchaseDateTableName.userInfo);
	}
	
	public String getDeleteByRelaIdSql() {
		StringBuffer buf = new StringBuffer();
        buf.append(" delete from ");
        // Appending the enum uses its toString, giving the physical table name rather than the
        // resolver's name.
        buf.append(PurchaseDateTableName.userInfo);
        buf.append(" where c_iden_rela = ? ");
        return buf.toString();
	}

	public String getDodifyDateByRelaIdSql() {

	    StringBuffer buf = new StringBuffer();
		buf.append(" SELECT  to_char(d_gh_modify,'yyyy-MM-dd') as d_gh_modify FROM (SELECT d_gh_modify FROM  ");
	    buf.append(PurchaseDateTableName.userInfo);
	    // Oracle assigns ROWNUM before ORDER BY, so the sort sits in the subquery and the outer
	    // ROWNUM = 1 keeps the latest d_gh_modify.
	    buf.append(" where c_iden_rela = ? ORDER BY d_gh_modify DESC) WHERE ROWNUM = 1 ");
		return buf.toString();
	}
	
	/**
	 * 获取撤回信息查询sql
	 * @param paraNameList
	 * @return
	 * @throws Exception
	 */
	public String getQueryRevokeConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		try {
	        setWhereSql(valueFieldbuf, paraNameList);
	        buf.append(" SELECT C_IDEN, C_IDEN_RELA, D_START, D_GH_MODIFY, D_GH_ORIG, C_DESC, C_UPDATE_BY,C_UPDATE_TIME, C_CHECK_BY,C_CHECK_TIME,N_CHECK_STATE ");
	        // Same columns and filter builder as getQueryConditionSql, but it reads the _REV
	        // table.
	        buf.append(" FROM T_D_AC_TRADE_GH_DATE_REV A ");
	        if (valueFieldbuf.length() > 0) buf.append(" WHERE ").append(valueFieldbuf);
	        retSql = buf.toString();
	    } catch (Exception ex) {
	        throw ex;
	    } finally {
	    	StringUtil.clearStringBuffer(buf);
	    	StringUtil.clearStringBuffer(valueFieldbuf);
	    }
		return retSql;
	}
	
	/**
	 * 备份
	 * @return
	 */
	public String getInsertRevokeSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO T_D_AC_TRADE_GH_DATE_REV ");
		buffer.append(" (C_IDEN,C_IDEN_RELA,D_START,D_GH_MODIFY,D_GH_ORIG,C_DESC, ");
		buffer.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME) ");
		buffer.append(" SELECT ");
		buffer.append(" C_IDEN,C_IDEN_RELA,D_START,D_GH_MODIFY,D_GH_ORIG,C_DESC, ");
		buffer.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME ");
		buffer.append(" FROM T_D_AC_TRADE_GH_DATE ");
		// The CONNECT BY walk starts at the bound C_IDEN and, at each step, moves to IVT rows
		// whose C_IDEN_SUB equals the previous row's C_IDEN. Every GH_DATE row whose C_IDEN_RELA
		// is in that set is copied.
		buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
		buffer.append(" FROM T_D_AC_TRADE_IVT ");
		buffer.append(" START WITH C_IDEN = ? ");
		buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		return buffer.toString();
	}
	
	/**
	 * 从备份还原
	 * @return
	 */
	public String getInsertUnRevokeSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO T_D_AC_TRADE_GH_DATE ");
		buffer.append(" (C_IDEN,C_IDEN_RELA,D_START,D_GH_MODIFY,D_GH_ORIG,C_DESC, ");
		buffer.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME) ");
		buffer.append(" SELECT ");
		buffer.append(" C_IDEN,C_IDEN_RELA,D_START,D_GH_MODIFY,D_GH_ORIG,C_DESC, ");
		buffer.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME ");
		buffer.append(" FROM T_D_AC_TRADE_GH_DATE_REV ");
		buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
		buffer.append(" FROM T_D_AC_TRADE_IVT_REVOKE ");
		buffer.append(" START WITH C_IDEN = ? ");
		// The link runs the other way from getInsertRevokeSql: each step moves to rows whose
		// C_IDEN equals the previous row's C_IDEN_SUB. The walk runs over T_D_AC_TRADE_IVT_REVOKE,
		// not T_D_AC_TRADE_IVT.
		buffer.append(" CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");
		return buffer.toString();
	}

	/**
	 * 获取申购日期管理其他费用数据
	 * @return
	 */
	public String getGhProfitSql() {
		StringBuffer buf = new StringBuffer();
        buf.append(" SELECT N_GH_PROFIT FROM (SELECT N_GH_PROFIT FROM ");
        buf.append(PurchaseDateTableName.userInfo);
        // Takes N_GH_PROFIT from the row with the latest D_START for the bound C_IDEN_RELA, using
        // the same ROWNUM-after-sort pattern.
        buf.append(" WHERE C_IDEN_RELA = ? ORDER BY D_START DESC) WHERE ROWNUM = 1");
        return buf.toString();
	}
	
	/**
	 * 获取买进、卖出明细数据 
	 * @return
	 */
	public String getDetailDataSql(){
		StringBuffer buffer = new StringBuffer();	
		// Both branches return eight columns in the same order. Two of them are labelled D_TRADE,
		// the raw date in position 1 and the shifted date in position 8, so only position tells
		// them apart.
		buffer.append(" SELECT IVT.D_TRADE, CURR.N_TD_AMOUNT, CURR.N_TD_PRICE, CURR.N_TD_MONEY, CURR.C_MKT_CODE, CURR.C_SEC_CODE, IVT.N_INCOME,");
		// 获取交易日期下一个工作日
		buffer.append(" GETDAY_MKT(CURR.C_MKT_CODE,CURR.D_TRADE, 1, 'W') AS D_TRADE");
		buffer.append(" FROM T_D_OS_TRADE_CURR CURR JOIN T_D_AC_TRADE_IVT IVT");
		// The first ? is bound here, in the T_D_OS_TRADE_CURR branch.
		buffer.append(" ON  IVT.C_IDEN = ? AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DATA_IDF = 'Z' AND CURR.C_PORT_CODE = IVT.C_PORT_CODE ");
		buffer.append(" AND CURR.C_SEC_CODE = IVT.C_SEC_CODE AND CURR.C_TD_TYPE = IVT.C_TD_TYPE");
		buffer.append(" AND CURR.C_DT_TYPE = IVT.C_DT_CODE AND CURR.C_MKT_CODE = IVT.C_MKT_CODE");
		buffer.append(" AND CURR.C_SH_ACC_CODE = IVT.C_SH_ACC_CODE AND CURR.C_TD_CHAN_CODE");
		buffer.append(" = IVT.C_TD_CHAN_CODE AND CURR.C_CFG_CODE = IVT.C_CFG_CODE AND CURR.D_DATE = IVT.D_DATE");
		// UNION ALL keeps matching rows from both trade tables, including duplicates.
		buffer.append(" UNION ALL");
		buffer.append(" SELECT A.D_TRADE, A.N_TD_AMOUNT, A.N_TD_PRICE, A.N_TD_MONEY, A.C_MKT_CODE, A.C_SEC_CODE, B.N_INCOME,");
		// 获取交易日期下一个工作日
		buffer.append(" GETDAY_MKT(A.C_MKT_CODE,A.D_TRADE, 1, 'W') AS D_TRADE");
		buffer.append(" FROM T_D_OS_TRADE A JOIN T_D_AC_TRADE_IVT B");
		// The second ? is bound here and needs the same C_IDEN again.
		buffer.append(" ON  B.C_IDEN = ? AND B.C_TD_TYPE = 'HGJY' AND B.C_DATA_IDF = 'Z' AND A.C_PORT_CODE = B.C_PORT_CODE"); 
		buffer.append(" AND A.C_SEC_CODE = B.C_SEC_CODE AND A.C_TD_TYPE = B.C_TD_TYPE");
		buffer.append(" AND A.C_DT_TYPE = B.C_DT_CODE AND A.C_MKT_CODE = B.C_MKT_CODE");
		buffer.append(" AND A.C_SH_ACC_CODE = B.C_SH_ACC_CODE AND A.C_TD_CHAN_CODE");
		buffer.append(" = B.C_TD_CHAN_CODE AND A.C_CFG_CODE = B.C_CFG_CODE AND A.D_DATE = B.D_DATE");
		return buffer.toString();
	}
	
	/**
	 * 获取日期
	 * @return
	 */
	public String getTradeDateSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT D_TRADE FROM T_D_AC_TRADE_IVT WHERE C_IDEN = ? ");
		return buffer.toString();
	}

	/**
	 * 获取交易信息明细sql
	 * 
	 * @return
	 */
	public String getTradeDqDataSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT A.C_IDEN, A.D_SETT_DUE,A.D_SETT_FACT, A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DT_CODE, A.C_TD_CHAN_CODE, ");
		buffer.append(" A.C_SEC_CODE, A.C_SH_ACC_CODE, A.N_TD_MONEY,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_IVT A");
		// This filter matches on the parent link C_IDEN_SUB, not C_IDEN, and keeps only 'HGJY_DQ'
		// rows with N_CHECK_STATE 1.
		buffer.append(" WHERE A.C_IDEN_SUB = ? AND A.C_DV_TYPE_SUB = 'HGJY_DQ' ");
		buffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'HGJY'");
		return buffer.toString();
	}
}
