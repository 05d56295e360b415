/*
 * Generic JDBC data access driven by an SQLBuilder, which supplies the table name and maps pojo
 * property names to columns; pojo properties are found by bean introspection. From these it builds
 * prepared SQL for insert, update, delete, copying rows to and from the revoke table, audit, and
 * condition or key queries. The write methods that take no Connection open one from the pool, turn
 * off auto-commit, delegate to the variant that takes a Connection, and commit; that variant never
 * commits itself. Effective-date processing through AutoDateProc runs before insert and update
 * when the pojo is IEffectivable and n_check, set by setSafeData, is 0. Each condition query
 * clears pojoListMapKey and refills it with the distinct string values of the rows it returns.
 */
package com.brabelor.framework.api.mvc.dao;

import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.AutoDateProc;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.servlet.pojo.ShowState;
import com.brabelor.framework.db.OraDbTool;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通用数据访问：持有连接池、SQL构造器与名称解析，按构造器给出的表名、列名完成
 * 增、删、改、审核与按条件（分页）查询。pojo的属性经构造器的 getColumnNameByProperty
 * 对应到表列，构造器认不出的属性不参与读写。
 */
public class GeneralDao {

	/**
	 * The logger is named after the runtime class, so subclasses log under their own name.
	 */
	protected Logger logger = LogManager.getLogger(this.getClass());

	/** 连接池 */
	protected DbPool pool = null;

	/** SQL构造器 */
	protected SQLBuilder sqlbuilder = null;

	/** 名称解析 */
	protected DBNameResolver dbNameResolver = new DefaultDBNameResolver();

	/** 功能是否要复核（取自数据权限）：0为不复核，不复核时有生效期的数据在保存时即做生效日期处理 */
	protected int n_check = 0;

	/** 生效日期处理 */
	protected AutoDateProc autDateProc = null;

	/** 数据权限 */
	protected SafeData safeData = null;

	/** 列表的显示状态 */
	protected ShowState showState = null;

	/** 最近一次查询结果中各列出现的值（列名 -> 值列表），供显示转换用 */
	private HashMap<String, List<String>> pojoListMapKey = new HashMap<String, List<String>>();

	/**
	 * Nearly every method uses both arguments. dbNameResolver starts as DefaultDBNameResolver, and
	 * the safe data, show state and AutoDateProc stay unset until their setters or a write fills
	 * them.
	 */
	public GeneralDao(DbPool pool, SQLBuilder sqlbuilder) {
		this.pool = pool;
		this.sqlbuilder = sqlbuilder;
	}

	// ------------------------------------------------------------------ 连接与资源

	/**
	 * 从连接池取一个新连接
	 * 
	 * @return Connection
	 */
	public Connection loadNewConnection() {
		try {
			// An SQLException from the pool is wrapped in DataAccessException; this method
			// declares no checked exception, so callers get an unchecked one.
			return pool.getConnection();
		} catch (SQLException e) {
			throw new DataAccessException("获取数据库连接失败：" + e.getMessage(), e);
		}
	}

	public void releaseConnection(Connection conn) {
		pool.releaseConnection(conn);
	}

	public void closeStatementFinal(Statement... sts) {
		DbFun.closeStatementFinal(sts);
	}

	public void closeResultSetFinal(ResultSet... rss) {
		DbFun.closeResultSetFinal(rss);
	}

	public void endTransFinal(Connection conn, boolean bTrans) {
		DbFun.endTransFinal(conn, bTrans);
	}

	public PreparedStatement openPreparedStatement(String sql, Connection conn) throws SQLException {
		// The SQL is logged at debug before it is prepared. The caller owns the returned statement
		// and must close it.
		logger.debug(sql);
		return conn.prepareStatement(sql);
	}

	/**
	 * 设定列表的显示状态
	 */
	public void setShowState(ShowState showState) {
		// Each later query reads this state to decide whether to wrap its SQL with an audit-state
		// filter.
		this.showState = showState;
	}

	// ------------------------------------------------------------------ SQL值

	/**
	 * 日期文本（yyyy-MM-dd）转为SQL日期表达式 to_date('yyyy-MM-dd','yyyy-MM-dd')；不是日期时为空串
	 */
	public String sqlDate(String sDate) {
		// The trimmed text is parsed strictly. Any failure, including null input, returns an empty
		// string instead of throwing, so callers have to check for it.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			return sqlDate(format.parse(sDate.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 日期转为SQL日期表达式 to_date('yyyy-MM-dd','yyyy-MM-dd')
	 */
	public String sqlDate(Date date) {
		// The date is formatted into the literal itself, so the result is SQL text to concatenate,
		// not a value to bind.
		return "to_date('" + new SimpleDateFormat("yyyy-MM-dd").format(date) + "','yyyy-MM-dd')";
	}

	/**
	 * 数值文本转为SQL数值表达式 to_number(...)
	 */
	public String sqlToNumber(String sStr) {
		return "to_number(" + sStr + ")";
	}

	/**
	 * 文本转为SQL字符串常量（单引号加倍）
	 */
	public String sqlString(String sStr) {
		// Each single quote is doubled, so it's becomes 'it''s'; null gives the empty literal ''.
		return "'" + (sStr == null ? "" : sStr.replace("'", "''")) + "'";
	}

	/**
	 * 逗号分隔的值转为 TABLE(?) 绑定的数组
	 */
	public Array sqlOverLongCondition(String values) throws SQLException {
		// A pool connection is borrowed only while the array is built, and released in finally
		// even if building fails.
		Connection conn = loadNewConnection();
		try {
			return OraDbTool.newInstance().sqlOverLongCondition(values, conn);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * 逗号分隔的值转为 TABLE(?) 绑定的数组（建在给定连接上）
	 */
	public Array sqlOverLongCondition(String values, Connection conn) throws SQLException {
		return OraDbTool.newInstance().sqlOverLongCondition(values, conn);
	}

	/**
	 * 值数组转为 TABLE(?) 绑定的数组（建在给定连接上）
	 */
	public Array sqlOverLongCondition(String[] values, Connection conn) throws SQLException {
		return OraDbTool.newInstance().sqlOverLongCondition(values, conn);
	}

	/**
	 * 在给定连接上执行查询，返回结果集（由调用者关闭）
	 */
	public ResultSet openResultSet(String sql, Connection conn) throws SQLException {
		return openPreparedStatement(sql, conn).executeQuery();
	}

	/**
	 * 设定数据权限
	 */
	public void setSafeData(SafeData safeData) {
		this.safeData = safeData;
		// A null safe data resets n_check to 0, which turns on effective-date processing in insert
		// and update for IEffectivable pojos.
		this.n_check = safeData == null ? 0 : safeData.getN_CHECK();
	}

	// ------------------------------------------------------------------ 序列

	/**
	 * 表名对应的序列名：去掉表名前缀 T_ 后加 SEQU_，如 T_D_AC_TC_ZJHB 的序列为 SEQU_D_AC_TC_ZJHB
	 * 
	 * @param tableName 表名
	 * @return String
	 */
	public String getSequanceName(String tableName) {
		String name = tableName.trim();
		// Only a leading T_, in any case, is removed, and only when something follows it: t_ab
		// gives SEQU_ab, while T_ on its own gives SEQU_T_.
		if (name.length() > 2 && name.substring(0, 2).equalsIgnoreCase("T_")) {
			name = name.substring(2);
		}
		return "SEQU_" + name;
	}

	/**
	 * 取序列的下一个值
	 * 
	 * @param conn 连接
	 * @param sequenceName 序列名
	 * @return String
	 */
	public String getSequenceNextNumber(Connection conn, String sequenceName) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// A sequence name cannot be a bind parameter, so it is concatenated into the SELECT
			// against DUAL.
			pst = conn.prepareStatement("SELECT " + sequenceName + ".NEXTVAL AS SEQ FROM DUAL");
			rs = pst.executeQuery();
			// The method returns an empty string when the query yields no row.
			String nextNumber = "";
			if (rs.next()) {
				nextNumber = rs.getString("SEQ");
			}
			return nextNumber;
		} catch (SQLException e) {
			throw new DataAccessException("查询序列失败：" + e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}

	// ------------------------------------------------------------------ 属性与列

	/**
	 * 取pojo的属性（不含 class）
	 * 
	 * @param t pojo
	 * @return PropertyDescriptor[]
	 */
	protected <T extends BaseBean> PropertyDescriptor[] getPropertyDescriptors(T t) throws DataAccessException {
		try {
			List<PropertyDescriptor> props = new ArrayList<PropertyDescriptor>();
			for (PropertyDescriptor prop : Introspector.getBeanInfo(t.getClass()).getPropertyDescriptors()) {
				// Only properties with a getter are kept, and the class pseudo-property is
				// dropped. The order is whatever Introspector returns, and the build and bind
				// loops rely on that order.
				if (prop.getReadMethod() != null && !"class".equals(prop.getName())) {
					props.add(prop);
				}
			}
			return props.toArray(new PropertyDescriptor[props.size()]);
		} catch (IntrospectionException e) {
			throw new DataAccessException("读取" + t.getClass().getName() + "的属性失败", e);
		}
	}

	/**
	 * 属性对应的列名；构造器认不出的属性为null
	 */
	private String columnOf(PropertyDescriptor prop) {
		return columnOf(prop, sqlbuilder);
	}

	/**
	 * The builder may return null, a blank name, or throw IllegalArgumentException; all three mean
	 * the property has no column and give null. Other runtime exceptions still propagate.
	 */
	private String columnOf(String property) {
		try {
			String column = sqlbuilder.getColumnNameByProperty(dbNameResolver, property);
			return column == null || column.trim().length() == 0 ? null : column.trim();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private String columnOf(PropertyDescriptor prop, SQLBuilder builder) {
		try {
			String column = builder.getColumnNameByProperty(dbNameResolver, prop.getName());
			return column == null || column.trim().length() == 0 ? null : column.trim();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * 属性是否写入表：基本类型、有对应列、且（生效日期属性）按 DaoAssistance 判断要追加
	 */
	private boolean isWritable(PropertyDescriptor prop, Object bean) {
		// All four tests must pass: a setter exists, the type is a base type, effective-date
		// properties are written only for IEffectivable beans, and the builder maps the property
		// to a column. buildFieldByComma, buildWildcardsByComma and setFieldsValue all use this
		// same test, which keeps column names, placeholders and bound values in step.
		return prop.getWriteMethod() != null && DaoAssistance.isBaseType(prop.getPropertyType())
				&& DaoAssistance.isAppendEffectDate(bean, prop.getName()) && columnOf(prop) != null;
	}

	/**
	 * 结果集是否只有主键列（分页的行号列除外）
	 */
	private boolean isIdOnly(ResultSet rs) throws SQLException {
		String idColumn;
		try {
			idColumn = sqlbuilder.getColumnNameByProperty(dbNameResolver, "id");
		} catch (RuntimeException ex) {
			// A builder that cannot map id makes the query count as one that returns full rows.
			return false;
		}
		java.sql.ResultSetMetaData meta = rs.getMetaData();
		// The first column label must equal the trimmed id column, ignoring case. Labels ID,
		// PAGE_RN pass; ID, C_NAME fail.
		if (idColumn == null || idColumn.trim().isEmpty() || !idColumn.trim().equalsIgnoreCase(meta.getColumnLabel(1))) {
			return false;
		}
		for (int i = 2; i <= meta.getColumnCount(); i++) {
			// PAGE_RN is the row-number column that buildPagingSql adds.
			if (!"PAGE_RN".equalsIgnoreCase(meta.getColumnLabel(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 写入的属性：两个属性对应同一列时只写前一个，对应主键列的属性不写（主键另行写入）
	 */
	private PropertyDescriptor[] writtenProps(PropertyDescriptor[] props, Object bean) {
		// Columns are compared in upper case, so C_CODE and c_code count as the same column.
		String idColumn = columnOf("id");
		Set<String> columns = new HashSet<String>();
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor prop : props) {
			// The id property and properties that cannot be written are kept as well; the helpers
			// skip them later. So only writable properties that duplicate a column, or map to the
			// id column, are removed.
			if (!"id".equals(prop.getName()) && isWritable(prop, bean)) {
				String column = columnOf(prop).toUpperCase();
				// Set.add returns false for a column already taken, so when two properties map to
				// C_CODE only the first in introspection order is written.
				if (column.equalsIgnoreCase(idColumn) || !columns.add(column)) {
					continue;
				}
			}
			list.add(prop);
		}
		return list.toArray(new PropertyDescriptor[list.size()]);
	}

	/**
	 * 追加属性的列名与逗号，如 "C_PORT_CODE,"
	 */
	protected <T extends BaseBean> void buildFieldByComma(StringBuffer buf, PropertyDescriptor prop, T bean) {
		if (isWritable(prop, bean)) {
			buf.append(columnOf(prop)).append(",");
		}
	}

	/**
	 * 追加属性的列名与等号，如 "C_PORT_CODE="（其后由 buildWildcardsByComma 追加 "?,"）
	 */
	protected <T extends BaseBean> void buildFieldByEqual(StringBuffer buf, PropertyDescriptor prop, T bean) {
		if (isWritable(prop, bean)) {
			buf.append(columnOf(prop)).append("=");
		}
	}

	/**
	 * 追加查询列：属性的列名与逗号，如 "C_PORT_CODE,"
	 */
	protected <K extends BaseBean> void buildFieldByCommaQuery(StringBuffer buf, PropertyDescriptor prop, K bean) {
		// Unlike the write helpers, a query column needs no setter and no effective-date test,
		// only a base type and a mapped column.
		if (DaoAssistance.isBaseType(prop.getPropertyType()) && columnOf(prop) != null) {
			buf.append(columnOf(prop)).append(",");
		}
	}

	/**
	 * 追加属性的占位符与逗号 "?,"
	 */
	protected <T extends BaseBean> void buildWildcardsByComma(StringBuffer buf, PropertyDescriptor prop, T bean) {
		if (isWritable(prop, bean)) {
			buf.append("?,");
		}
	}

	/**
	 * 把属性值绑定到第index个参数
	 * 
	 * @return 下一个参数的序号
	 */
	protected <T extends BaseBean> int setFieldsValue(PropertyDescriptor prop, T bean, int index,
			PreparedStatement pstmt) throws Exception {
		// A skipped property returns the index unchanged, so the number of values bound equals the
		// number of ? added by buildWildcardsByComma.
		if (!isWritable(prop, bean)) {
			return index;
		}
		Object value = prop.getReadMethod().invoke(bean);
		String column = columnOf(prop);
		// Dates are bound through java.sql.Date. Strings in a column whose name starts with D_, in
		// any case, are parsed by toSqlDate, which gives null for blank text and lets a
		// ParseException propagate. A null value is bound with the SQL type of the declared
		// property type.
		if (value instanceof Date) {
			pstmt.setDate(index, new java.sql.Date(((Date) value).getTime()));
		} else if (value instanceof String && column.toUpperCase().startsWith("D_")) {
			pstmt.setDate(index, DaoAssistance.toSqlDate((String) value));
		} else if (value == null) {
			pstmt.setNull(index, DaoAssistance.sqlType(prop.getPropertyType()));
		} else {
			pstmt.setObject(index, value);
		}
		return index + 1;
	}

	// ------------------------------------------------------------------ 新增

	/**
	 * 新增一条数据，主键取自表的序列
	 * 
	 * @return 新数据的主键
	 */
	public <T extends BaseBean> String insert(T baseBean) throws DataAccessException {
		// Runs in its own transaction through insertOne.
		return insertOne(baseBean);
	}

	/** The one-row insert on its own connection; insertReturnId comes here directly, past an override of insert(T). */
	private <T extends BaseBean> String insertOne(T baseBean) throws DataAccessException {
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			// bTrans is set only after auto-commit is off and cleared only after commit, so
			// endTransFinal gets true exactly when a transaction was opened and not committed.
			conn.setAutoCommit(false);
			bTrans = true;
			String id = insert(baseBean, conn);
			conn.commit();
			bTrans = false;
			return id;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 新增一条数据
	 * 
	 * @return 新数据的主键
	 */
	public <T extends BaseBean> String insertReturnId(T baseBean) throws DataAccessException {
		return insertOne(baseBean);
	}

	/**
	 * 在给定连接上新增一条数据（不提交）
	 * 
	 * @return 新数据的主键
	 */
	public <T extends BaseBean> String insertReturnId(T baseBean, Connection conn) throws DataAccessException {
		return insert(baseBean, conn);
	}

	/**
	 * 在给定连接上新增一条数据（不提交）
	 * 
	 * @return 新数据的主键
	 */
	public <T extends BaseBean> String insert(T baseBean, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		try {
			// Effective-date processing runs only when no review is required (n_check 0). The pojo
			// is cast to ParamPojo, and the shared autDateProc field is replaced on every such
			// call.
			if (baseBean instanceof IEffectivable && n_check == 0) {
				autDateProc = new AutoDateProc(dbNameResolver, sqlbuilder, conn);
				autDateProc.effectiveData((ParamPojo) baseBean, CheckFuncGroup.Add.toString());
			}
			// The id property is skipped in both loops because the key, if there is one, is bound
			// first.
			PropertyDescriptor[] props = writtenProps(getPropertyDescriptors(baseBean), baseBean);
			StringBuffer fieldNames = new StringBuffer();
			StringBuffer wildcards = new StringBuffer();
			for (PropertyDescriptor prop : props) {
				if ("id".equals(prop.getName())) {
					continue;
				}
				buildFieldByComma(fieldNames, prop, baseBean);
				buildWildcardsByComma(wildcards, prop, baseBean);
			}
			// No placeholders means no writable property, and that is rejected before any SQL is
			// built.
			if (wildcards.length() == 0) {
				throw new InvalidDataException(baseBean.getClass().toString() + "的实例没有属性值");
			}
			String tableName = sqlbuilder.getTableName(dbNameResolver);
			// 主键映射为空串的表没有主键列，不取序列
			String idColumn = sqlbuilder.getColumnNameByProperty(dbNameResolver, "id");
			// A null or blank id mapping leaves the key out entirely: no sequence call, no key
			// column, and the method returns an empty string.
			boolean keyed = idColumn != null && !idColumn.trim().isEmpty();
			// For table T_X the key is the next value of SEQU_X, taken on this same connection
			// before the insert runs.
			String id = keyed ? getSequenceNextNumber(conn, getSequanceName(tableName)) : "";
			StringBuffer sql = new StringBuffer();
			sql.append("insert into ").append(tableName).append(" (");
			sql.append(keyed ? idColumn + ", " : "");
			// The helpers leave a trailing comma, which substring removes: C_A,C_B, becomes
			// C_A,C_B.
			sql.append(fieldNames.substring(0, fieldNames.length() - 1));
			// With a key the SQL reads insert into T (ID, C_A,C_B) values (?, ?,?), and the key is
			// bound as parameter 1.
			sql.append(keyed ? ") values (?, " : ") values (");
			sql.append(wildcards.substring(0, wildcards.length() - 1)).append(")");
			logger.debug(sql.toString());
			pstmt = conn.prepareStatement(sql.toString());
			int index = 1;
			if (keyed) {
				pstmt.setString(index++, id);
			}
			for (PropertyDescriptor prop : props) {
				if ("id".equals(prop.getName())) {
					continue;
				}
				// This loop must visit the properties in the same order, with the same skips, as
				// the first loop, so that each value meets its own placeholder.
				index = setFieldsValue(prop, baseBean, index, pstmt);
			}
			pstmt.executeUpdate();
			return id;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 新增一批数据（一个事务）
	 * 
	 * @return 新数据的主键列表
	 */
	public <T extends BaseBean> List<String> insert(List<T> list) throws DataAccessException {
		Connection conn = null;
		boolean bTrans = false;
		// All rows share one connection and one commit. An exception before commit reaches
		// endTransFinal with bTrans still true.
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			List<String> ids = insert(list, conn);
			conn.commit();
			bTrans = false;
			return ids;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 在给定连接上新增一批数据（不提交）；列表为null时不新增
	 * 
	 * @return 新数据的主键列表
	 */
	public <T extends BaseBean> List<String> insert(List<T> list, Connection conn) throws DataAccessException {
		List<String> ids = new ArrayList<String>();
		// A null list gives an empty list of keys and no insert.
		if (list == null) {
			return ids;
		}
		for (T t : list) {
			ids.add(insert(t, conn));
		}
		return ids;
	}

	// ------------------------------------------------------------------ 修改

	/**
	 * 按主键修改一条数据
	 */
	public <T extends BasePojo> void updateById(T pojo) throws DataAccessException {
		List<T> list = new ArrayList<T>();
		list.add(pojo);
		// A single pojo is wrapped in a list so it takes the same transaction path as a batch.
		updateById(list);
	}

	/**
	 * 按主键修改一批数据（一个事务）
	 */
	public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			for (T pojo : pojoList) {
				updateById(pojo, conn);
			}
			conn.commit();
			bTrans = false;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("修改失败：" + ex.getMessage(), ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 在给定连接上按主键修改一条数据（不提交）
	 */
	public <T extends BasePojo> void updateById(T pojo, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		try {
			if (pojo instanceof ParamPojo) {
				// Only ParamPojo instances get modifyDate set, as yyyyMMdd HH:mm:ss text. This
				// happens before the properties are read, so the new value is written.
				pojo.setModifyDate(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
			}
			if (pojo instanceof IEffectivable && n_check == 0) {
				autDateProc = new AutoDateProc(dbNameResolver, sqlbuilder, conn);
				// AutoDateProc is built on this connection, so its inEffectiveDate and then
				// effectiveData (Edit group) calls share the caller's uncommitted work.
				autDateProc.inEffectiveDate((ParamPojo) pojo);
				autDateProc.effectiveData((ParamPojo) pojo, CheckFuncGroup.Edit.toString());
			}
			PropertyDescriptor[] props = writtenProps(getPropertyDescriptors(pojo), pojo);
			StringBuffer sets = new StringBuffer();
			for (PropertyDescriptor prop : props) {
				if ("id".equals(prop.getName())) {
					continue;
				}
				buildFieldByEqual(sets, prop, pojo);
				buildWildcardsByComma(sets, prop, pojo);
			}
			if (sets.length() == 0) {
				throw new InvalidDataException(pojo.getClass().toString() + "的实例没有属性值");
			}
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(sqlbuilder.getTableName(dbNameResolver)).append(" set ");
			// Each writable property adds C_X=?, and the last comma is cut, giving update T set
			// C_A=?,C_B=? where ID = ?.
			sql.append(sets.substring(0, sets.length() - 1));
			sql.append(" where ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "id")).append(" = ?");
			logger.debug(sql.toString());
			pstmt = conn.prepareStatement(sql.toString());
			int index = 1;
			for (PropertyDescriptor prop : props) {
				if ("id".equals(prop.getName())) {
					continue;
				}
				index = setFieldsValue(prop, pojo, index, pstmt);
			}
			// The key is bound last, after all SET values, to the single placeholder in the WHERE
			// clause.
			pstmt.setString(index, pojo.getId());
			pstmt.executeUpdate();
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("修改失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	// ------------------------------------------------------------------ 删除

	/**
	 * 按主键删除一条数据
	 */
	public <T extends BasePojo> void deleteById(T pojo) throws DataAccessException {
		List<T> list = new ArrayList<T>();
		list.add(pojo);
		deleteById(list);
	}

	/**
	 * 按主键删除一批数据（一个事务）
	 */
	public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			for (T pojo : pojoList) {
				deleteById(pojo, conn);
			}
			conn.commit();
			bTrans = false;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 在给定连接上按主键删除一条数据（不提交）
	 */
	public <T extends BasePojo> void deleteById(T pojo, Connection conn) throws DataAccessException {
		deleteById(pojo.getId(), conn);
	}

	/**
	 * 在给定连接上按主键删除一条数据（不提交）
	 */
	public void deleteById(String id, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		try {
			// Unlike insert and update, this wraps every exception, YssRuntimeException included,
			// in DataAccessException.
			String sql = "delete from " + sqlbuilder.getTableName(dbNameResolver) + " where "
					+ sqlbuilder.getColumnNameByProperty(dbNameResolver, "id") + " = ?";
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, id);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	// ------------------------------------------------------------------ 撤销

	/**
	 * 撤销表名：数据表名加 _REVOKE
	 */
	private String getRevokeTableName() {
		// For table T_X the revoke table is T_X_REVOKE. copyRow needs both tables to have the
		// columns listed by revokeColumns.
		return sqlbuilder.getTableName(dbNameResolver) + "_REVOKE";
	}

	/**
	 * pojo各属性对应的列（含主键列），逗号分隔
	 */
	private String revokeColumns(BasePojo pojo) {
		// The id column comes first, then the column of each writable property other than id.
		// Unlike writtenProps, duplicate columns are not removed here.
		StringBuffer columns = new StringBuffer(sqlbuilder.getColumnNameByProperty(dbNameResolver, "id"));
		for (PropertyDescriptor prop : getPropertyDescriptors(pojo)) {
			if (!"id".equals(prop.getName()) && isWritable(prop, pojo)) {
				columns.append(",").append(columnOf(prop));
			}
		}
		return columns.toString();
	}

	private void copyRow(BasePojo pojo, Connection conn, String fromTable, String toTable) {
		PreparedStatement pstmt = null;
		try {
			String columns = revokeColumns(pojo);
			// A single INSERT ... SELECT copies the row with the pojo's key, using the same column
			// list on both sides, so only the from and to tables set the direction.
			String sql = "insert into " + toTable + " (" + columns + ") select " + columns + " from " + fromTable
					+ " where " + sqlbuilder.getColumnNameByProperty(dbNameResolver, "id") + " = ?";
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pojo.getId());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("插入数据失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 在给定连接上把撤销的数据从数据表复制到撤销表（不提交）
	 */
	public void insertRevokeData(BasePojo pojo, Connection conn) {
		copyRow(pojo, conn, sqlbuilder.getTableName(dbNameResolver), getRevokeTableName());
	}

	/**
	 * 在给定连接上把恢复撤销的数据从撤销表复制回数据表（不提交）
	 */
	public void insertUnRevokeData(BasePojo pojo, Connection conn) {
		copyRow(pojo, conn, getRevokeTableName(), sqlbuilder.getTableName(dbNameResolver));
	}

	/**
	 * 在给定连接上从数据表删除撤销的数据（不提交）
	 */
	public void deleteRevokeDataById(BasePojo pojo, Connection conn) {
		// Removing a row from the data table is the plain delete by key.
		deleteById(pojo.getId(), conn);
	}

	/**
	 * 在给定连接上从撤销表删除恢复撤销的数据（不提交）
	 */
	public void deleteUnRevokeDataById(BasePojo pojo, Connection conn) {
		PreparedStatement pstmt = null;
		try {
			String sql = "delete from " + getRevokeTableName() + " where "
					+ sqlbuilder.getColumnNameByProperty(dbNameResolver, "id") + " = ?";
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pojo.getId());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	// ------------------------------------------------------------------ 审核

	/**
	 * 按主键把一批数据置为审核状态auditState，记下审核人与审核时间（一个事务）
	 */
	public void auditById(List<BasePojo> pojoList, int auditState) throws DataAccessException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			// The statement is prepared once and run again for each pojo. Every row gets the same
			// audit time text, and one commit covers them all.
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(sqlbuilder.getTableName(dbNameResolver));
			sql.append(" set ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditState")).append(" = ?, ");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "operator")).append(" = ?, ");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditDate")).append(" = ?");
			sql.append(" where ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "id")).append(" = ?");
			logger.debug(sql.toString());
			pstmt = conn.prepareStatement(sql.toString());
			String auditDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
			for (BasePojo pojo : pojoList) {
				// Each in-memory pojo gets its new state and time before its row is updated.
				pojo.setAuditState(auditState);
				pojo.setAuditDate(auditDate);
				pstmt.setInt(1, auditState);
				pstmt.setString(2, pojo.getOperator());
				pstmt.setString(3, auditDate);
				pstmt.setString(4, pojo.getId());
				pstmt.executeUpdate();
			}
			conn.commit();
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("审核失败：" + ex.getMessage(), ex);
		} finally {
			// The statement is closed before the transaction is ended and the connection goes back
			// to the pool.
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 在给定连接上审核一条数据：审核状态置1，记下审核人与审核时间（不提交）
	 */
	public <T extends BasePojo> void auditById(T basePojo, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(sqlbuilder.getTableName(dbNameResolver));
			// State 1 is written as a literal, so only operator, date and key are bound.
			sql.append(" set ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditState")).append(" = 1, ");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "operator")).append(" = ?, ");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditDate")).append(" = ?");
			sql.append(" where ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "id")).append(" = ?");
			logger.debug(sql.toString());
			String auditDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, basePojo.getOperator());
			pstmt.setString(2, auditDate);
			pstmt.setString(3, basePojo.getId());
			pstmt.executeUpdate();
			// The pojo fields change only after executeUpdate returns.
			basePojo.setAuditState(1);
			basePojo.setAuditDate(auditDate);
		} catch (Exception ex) {
			throw new DataAccessException("审核失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 在给定连接上反审核一条数据：审核状态置0，记下反审核人与时间（不提交）
	 */
	public <T extends BasePojo> void unAuditById(T basePojo, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(sqlbuilder.getTableName(dbNameResolver));
			sql.append(" set ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditState")).append(" = 0, ");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "operator")).append(" = ?, ");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditDate")).append(" = ?");
			sql.append(" where ").append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "id")).append(" = ?");
			logger.debug(sql.toString());
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, basePojo.getOperator());
			// The pojo's current auditDate is written back as it is; unlike the audit methods, no
			// new time is taken.
			pstmt.setString(2, basePojo.getAuditDate());
			pstmt.setString(3, basePojo.getId());
			pstmt.executeUpdate();
			basePojo.setAuditState(0);
		} catch (Exception ex) {
			throw new DataAccessException("反审核失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	// ------------------------------------------------------------------ 查询

	/**
	 * 查询条件名：条件Map的键（不含 dataClass 与 N_CHECK_STATE），N_CHECK_STATE 的值
	 * （查询类型，如 SearchAudit）放在最后
	 */
	protected List<String> getParaName(HashMap<String, Object> paraMap) {
		List<String> paraNameList = new ArrayList<String>();
		String checkStateValue = "";
		// Keys come in the map's iteration order, which for a HashMap is not insertion order.
		// Binding walks this same list, so the builder's placeholders are matched to names in this
		// order.
		Iterator<Map.Entry<String, Object>> it = paraMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			if ("dataClass".equals(key)) {
				continue;
			}
			if ("N_CHECK_STATE".equals(key)) {
				// The value of N_CHECK_STATE, not its key, is appended last: {C_CODE=a,
				// N_CHECK_STATE=SearchAudit} gives [C_CODE, SearchAudit]. A null value becomes the
				// text null and is still appended.
				checkStateValue = String.valueOf(entry.getValue());
				continue;
			}
			paraNameList.add(key);
		}
		if (!"".equals(checkStateValue)) {
			paraNameList.add(checkStateValue);
		}
		return paraNameList;
	}

	/**
	 * 从第index个参数起绑定条件Map的条件值（条件名顺序同 getParaName，不含查询类型）
	 */
	public void setPstmtValue(PreparedStatement pstmt, Map<String, Object> paraMap, int index, Connection conn)
			throws Exception {
		if (paraMap == null) {
			return;
		}
		// Both naming and binding read this one copy, so names and values come from the same map
		// and the caller's map is left alone.
		HashMap<String, Object> conditions = new HashMap<String, Object>(paraMap);
		List<String> paraNameList = getParaName(conditions);
		if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
			// When SqlUtil reports a search-type value, the last name, where getParaName put it,
			// is removed because nothing is bound for it.
			paraNameList.remove(paraNameList.size() - 1);
		}
		bindConditions(pstmt, conditions, paraNameList, index, conn);
	}

	/**
	 * 按条件名顺序从第index个参数起绑定条件值：ARRAY_ 开头的绑定为数组，日期绑定为日期，其余按值绑定
	 */
	private void bindConditions(PreparedStatement pstmt, Map<String, Object> paraMap, List<String> paraNameList,
			int index, Connection conn) throws SQLException {
		for (String name : paraNameList) {
			if (name.startsWith("ARRAY_")) {
				// The value's text is turned into one array by OraDbTool and bound to a single
				// TABLE(?) placeholder; a null value becomes the text null.
				pstmt.setArray(index++,
						OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(name)), conn));
			} else {
				Object value = paraMap.get(name);
				if (value instanceof Date) {
					pstmt.setDate(index++, new java.sql.Date(((Date) value).getTime()));
				} else {
					// All other values go through setObject, null included.
					pstmt.setObject(index++, value);
				}
			}
		}
	}

	/**
	 * 按条件查询
	 */
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		return query(paraMap, null, clazz, false);
	}

	/**
	 * 按条件分页查询；page为null或不分页时查全部
	 */
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return query(paraMap, page, clazz, false);
	}

	/**
	 * 按条件分页查询撤销数据（撤销表 表名_REVOKE 中的数据）
	 */
	public List<BasePojo> queryRevokeData(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return query(paraMap, page, clazz, true);
	}

	/**
	 * 撤销数据的查询语句：条件查询语句中的数据表换为撤销表
	 */
	protected String queryRevokeDataSql(List<String> paraNameList) {
		try {
			// Every occurrence of the table name in the SQL text is replaced, so a query on T_X
			// reads T_X_REVOKE instead.
			return sqlbuilder.getQueryConditionSql(paraNameList).replace(sqlbuilder.getTableName(dbNameResolver),
					getRevokeTableName());
		} catch (Exception ex) {
			throw new DataAccessException("获取查询语句失败：" + ex.getMessage(), ex);
		}
	}

	/**
	 * 按条件查询撤销的交易费用（费用撤销表中的数据）
	 */
	public List<BasePojo> queryRevokeFee(HashMap<String, Object> paraMap, Class<?> clazz) {
		return query(paraMap, null, clazz, true, true);
	}

	/**
	 * 撤销费用的查询语句：费用表的DAO给出其撤销表的语句，默认同撤销数据的查询语句
	 */
	protected String queryRevokeFeeSql(List<String> paraNameList) {
		return queryRevokeDataSql(paraNameList);
	}

	/**
	 * 撤销数据的当前行转为pojo
	 */
	protected BasePojo setRevokeResultSet(ResultSetTools rsTools, ResultSet rs, Class<?> clazz) throws Exception {
		// Subclasses can override this to read revoke rows differently; by default it is
		// setResultSet.
		return setResultSet(rsTools, rs, clazz);
	}

	private List<BasePojo> query(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz, boolean revoke) {
		return query(paraMap, page, clazz, revoke, false);
	}

	private List<BasePojo> query(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz, boolean revoke,
			boolean fee) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The shared map is cleared at the start of every query, so it holds only values from
			// the latest query run on this instance.
			pojoListMapKey.clear();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// fee takes precedence over revoke, and revoke queries read the _REVOKE table.
			String sql = fee ? queryRevokeFeeSql(paraNameList)
					: revoke ? queryRevokeDataSql(paraNameList) : sqlbuilder.getQueryConditionSql(paraNameList);
			// A shown state that is not PLM wraps the SQL so only rows with audit state 1 remain.
			// A PLM state goes through buildRelaSql, which wraps only when isShow is true. Paging
			// is applied last, around the filtered SQL.
			if (showState != null && showState.isShow() && !showState.getIsPlm()) {
				sql = buildStateSql(sql, sqlbuilder.getTableName(dbNameResolver));
			} else if (showState != null && showState.getIsPlm()) {
				sql = buildRelaSql(sql, sqlbuilder.getTableName(dbNameResolver), showState);
			}
			sql = buildPagingSql(sql, page);
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			// The search-type name is dropped only after the SQL is built, because the builder
			// receives it but nothing is bound for it.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			// Binding is skipped when the SQL contains no ? at all.
			if (sql.indexOf("?") > -1) {
				bindConditions(pstmt, paraMap, paraNameList, 1, conn);
			}
			rs = pstmt.executeQuery();
			if (!revoke && isIdOnly(rs)) {
				// 查询语句只取主键时，按主键取整行，顺序同查询语句
				List<String> ids = new ArrayList<String>();
				while (rs.next()) {
					ids.add(rs.getString(1));
				}
				// The first statement is closed and its variables are set to null before reuse, so
				// finally closes the second statement, not the first one a second time.
				closeResultSetFinal(rs);
				closeStatementFinal(pstmt);
				rs = null;
				pstmt = null;
				if (ids.isEmpty()) {
					return pojoList;
				}
				// Rows are keyed by the id column's string value. A key the second query does not
				// find is dropped, and a key repeated in ids gives the same pojo twice.
				String idColumn = sqlbuilder.getColumnNameByProperty(dbNameResolver, "id").trim();
				pstmt = conn.prepareStatement("SELECT T.* FROM " + sqlbuilder.getTableName(dbNameResolver) + " T WHERE T."
						+ idColumn + " IN (SELECT * FROM TABLE(?))");
				// All keys are joined with commas and bound as one array to TABLE(?), so the IN
				// list has no fixed length.
				pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.join(",", ids), conn));
				rs = pstmt.executeQuery();
				Map<String, BasePojo> rows = new HashMap<String, BasePojo>();
				while (rs.next()) {
					BasePojo t = setResultSet(rsTools, rs, clazz);
					getConvertKey(getPropertyDescriptors(t), t);
					rows.put(rs.getString(idColumn), t);
				}
				for (String id : ids) {
					if (rows.containsKey(id)) {
						pojoList.add(rows.get(id));
					}
				}
				return pojoList;
			}
			while (rs.next()) {
				// Each row also adds its string values to pojoListMapKey through getConvertKey.
				BasePojo t = revoke ? setRevokeResultSet(rsTools, rs, clazz) : setResultSet(rsTools, rs, clazz);
				getConvertKey(getPropertyDescriptors(t), t);
				pojoList.add(t);
			}
			return pojoList;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 按条件计数
	 */
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// The builder's count SQL is trimmed by withoutOrderBy; names and binding then follow
			// the same rules as query.
			String sql = withoutOrderBy(sqlbuilder.getQueryConditionCountSql(paraNameList));
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				bindConditions(pstmt, paraMap, paraNameList, 1, conn);
			}
			rs = pstmt.executeQuery();
			int count = 0;
			if (rs.next()) {
				// A count query that returns no row gives 0.
				count = rs.getInt(1);
			}
			return count;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * A count needs no ordering: many builders' count SQL keeps the ORDER BY of their list query,
	 * which a query of COUNT(*) alone cannot take. A top-level ORDER BY at the end is dropped.
	 */
	private static String withoutOrderBy(String sql) {
		// Only the last ORDER BY, found in upper case, is examined. It is cut only if the
		// parentheses after it balance: in select count(*) from (select ... order by a) the
		// trailing ) brings depth to -1, so the SQL is kept.
		int at = sql.toUpperCase().lastIndexOf("ORDER BY");
		if (at < 0) {
			return sql;
		}
		int depth = 0;
		for (char c : sql.substring(at).toCharArray()) {
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
		}
		return depth == 0 ? sql.substring(0, at) : sql;
	}

	/**
	 * 按主键（逗号分隔）查询
	 */
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> List<K> queryByIds(String ids, Class<?> clazz) {
		List<K> pojoList = new ArrayList<K>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// A throwaway instance made with the no-argument constructor lists the query columns;
			// a class without one fails here.
			BasePojo template = (BasePojo) clazz.getDeclaredConstructor().newInstance();
			StringBuffer fieldNames = new StringBuffer();
			for (PropertyDescriptor prop : getPropertyDescriptors(template)) {
				buildFieldByCommaQuery(fieldNames, prop, template);
			}
			if (fieldNames.length() == 0) {
				throw new InvalidDataException(clazz.toString() + "的实例没有属性值");
			}
			conn = loadNewConnection();
			// Only mapped base-type columns are selected. Rows come in database order, not in the
			// order of ids, and pojoListMapKey is not touched.
			String sql = "select " + fieldNames.substring(0, fieldNames.length() - 1) + " from "
					+ sqlbuilder.getTableName(dbNameResolver) + " where "
					+ sqlbuilder.getColumnNameByProperty(dbNameResolver, "id") + " in (select * from table(?))";
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ids, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				pojoList.add((K) setResultSet(rsTools, rs, clazz));
			}
			return pojoList;
		} catch (YssRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 当前行转为pojo
	 */
	protected BasePojo setResultSet(ResultSetTools rsTools, ResultSet rs, Class<?> clazz) throws Exception {
		return rsTools.ResultToBean(rs, clazz);
	}

	/**
	 * 当前行按给定属性转为pojo
	 */
	protected BasePojo setResultSet(ResultSetTools rsTools, ResultSet rs, Class<?> clazz, PropertyDescriptor[] props)
			throws Exception {
		return rsTools.ResultToBean(rs, clazz, props);
	}

	/**
	 * 分页：page要求分页时，只取第 currPage 页（每页 pageSize 行）
	 */
	public String buildPagingSql(String sql, PageInation page) {
		// Without a page, with paging off, or with a page size of 0 or less, the SQL is returned
		// unchanged.
		if (page == null || !page.isUsePage() || page.getPageSize() <= 0) {
			return sql;
		}
		int currPage = page.getCurrPage() < 1 ? 1 : page.getCurrPage();
		// Page 3 with page size 20 gives first 40 and last 60, keeping rows 41 to 60; a currPage
		// below 1 counts as 1. The inner query limits by rownum, and the outer one compares the
		// saved page_rn, because rownum is numbered while rows are fetched.
		int first = (currPage - 1) * page.getPageSize();
		int last = first + page.getPageSize();
		StringBuffer buf = new StringBuffer();
		buf.append("select * from (select page_t.*, rownum as page_rn from (");
		buf.append(sql);
		buf.append(") page_t where rownum <= ").append(last).append(") where page_rn > ").append(first);
		return buf.toString();
	}

	/**
	 * 生效标志处理：查询外包一层，只留已生效（审核状态为1）的数据
	 * 
	 * @param sql 查询语句
	 * @param tableName 查询的数据表
	 * @return String
	 */
	protected String buildStateSql(String sql, String tableName) {
		// Any SQL is wrapped as a subquery aliased state_t and filtered on the builder's
		// auditState column, which the inner select must return.
		return "select * from (" + sql + ") state_t where state_t."
				+ sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditState") + " = 1";
	}

	/**
	 * 产品生命周期视图的查询：要求显示状态时同 buildStateSql，否则不变
	 * 
	 * @param sql 查询语句
	 * @param tableName 查询的数据表
	 * @param showState 显示状态
	 * @return String
	 */
	protected String buildRelaSql(String sql, String tableName, ShowState showState) {
		if (showState.isShow()) {
			return buildStateSql(sql, tableName);
		}
		return sql;
	}

	/**
	 * 记下pojo各列的值（列名 -> 值列表），供显示转换用
	 */
	protected void getConvertKey(PropertyDescriptor[] props, BasePojo pojo) throws Exception {
		getConvertKey(props, pojo, sqlbuilder);
	}

	/**
	 * 按给定构造器的列名记下pojo各列的值（列名 -> 值列表），供显示转换用
	 */
	protected void getConvertKey(PropertyDescriptor[] props, BasePojo pojo, SQLBuilder builder) throws Exception {
		for (PropertyDescriptor prop : props) {
			// Only String properties with a getter and a mapped column are recorded, and null or
			// empty values are skipped.
			if (prop.getReadMethod() == null || prop.getPropertyType() != String.class) {
				continue;
			}
			String column = columnOf(prop, builder);
			if (column == null) {
				continue;
			}
			Object value = prop.getReadMethod().invoke(pojo);
			if (value == null || "".equals(value)) {
				continue;
			}
			List<String> values = pojoListMapKey.get(column);
			if (values == null) {
				values = new ArrayList<String>();
				pojoListMapKey.put(column, values);
			}
			// Values stay distinct in the order first seen; contains scans the list, so a column
			// with many distinct values costs more for each row.
			if (!values.contains(value)) {
				values.add((String) value);
			}
		}
	}

	/**
	 * 查询结果中各列出现的值（列名 -> 值列表）
	 */
	public HashMap<String, List<String>> getPojoListMapKey() {
		// This returns the live map, not a copy, and the next query clears it.
		return pojoListMapKey;
	}
}
