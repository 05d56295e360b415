/*
 * Supplies SQL text and database object names for the investment parameter table to the
 * framework's DAO layer. The table, log-table and sequence names come from a DBNameResolver keyed
 * by the userInfo table constant. The relation-id statements are built as literal strings whose
 * bind placeholders the caller must fill.
 */
package com.brabelor.para.ao.invefee.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.Date;
import java.util.List;

public class InveParaSqlBuilder implements SQLBuilder {

	/**
	 * 插入数据sql语句
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 修改数据sql
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	public String buildUpdateSql(DBNameResolver dbNameResolver) {

		return null;
	}

	/**
	 * 根据id删除相关的数据
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	public String buildDeleteSql(DBNameResolver dbNameResolver) {

		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 获取表名
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */

	public String getTableName(DBNameResolver dbNameResolver) {
		// Passes the enum constant rather than its text, so the resolver decides the physical
		// table name.
		return dbNameResolver.getTableName(InveParaTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String paraName) {
		// paraName must exactly match the name of an InveParaColumnName constant, case included,
		// because valueOf looks it up by name before the resolver maps it to a column.
		return dbNameResolver.getColumnName(InveParaColumnName.valueOf(paraName));
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// Uses the userInfo constant, so this is the log table the resolver derives for the main
		// parameter table.
		return dbNameResolver.getLogTableName(InveParaTableName.userInfo);
	}

	/**
	 * 获取序列的名称
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(InveParaTableName.userInfo);
	}

	/**
	 * 通过查询条件来获取相应的sql语句
	 * 
	 * @param spectBuffer
	 *            List<String>
	 * @return String
	 */
	public String getQueryConditionSql(List<String> spectBuffer)
			throws Exception {
		return null;
	}

	/**
	 * 获取查询条件下记录个数的sql语句
	 * @param specBuffer
	 *            List<String>
	 * @return String
	 */
	public String getQueryConditionCountSql(List<String> specBuffer)
			throws Exception {
		return null;
	}

	/**
	 * 删除关联信息
	 * 
	 * @return
	 */
	public String getDeleteByRelaIdSql() {

		StringBuffer buf = new StringBuffer();
		buf.append(" delete from ");
		// Appending the enum calls its toString, which yields T_P_AB_INVE_PARA, so this statement
		// names the table directly instead of going through a resolver.
		buf.append(InveParaTableName.userInfo);
		buf.append(" where c_iden_rela = ? ");
		return buf.toString();
	}

	/**
	 * 获取关联信息
	 * 
	 * @return
	 */
	public String getqueryByRelaIdSql() {

		StringBuffer buf = new StringBuffer();
		buf.append(" select * from ");
		buf.append(InveParaTableName.userInfo);
		buf.append(" where c_iden_rela = ? ");
		return buf.toString();
	}

	/**
	 * 按关联代码获取截至指定日期各参数最新的记录
	 * 
	 * @param actDate
	 * @return String
	 */
	public String getqueryByRelaIdSql(Date actDate) {

		StringBuffer buf = new StringBuffer();
		// Per parameter code, picks the row with the latest d_begin not after the cutoff; e.g.
		// rows for one code starting on day 1 and day 10, queried with day 5, give the day-1 row.
		// The caller binds the relation id first and the cutoff date second.
		buf.append(" select * from T_P_AB_INVE_PARA where (c_para_code,d_begin,c_iden_rela) in ( ");
		buf.append(" select c_para_code, max(d_begin),c_iden_rela from T_P_AB_INVE_PARA ");
		buf.append(" where c_iden_rela = ? and d_begin <= ? group by c_para_code,c_iden_rela) ");
		return buf.toString();
	}
}
