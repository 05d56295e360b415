/*
 * Reads and writes the business configuration that links output item codes to port codes in
 * T_S_BXZZ_BUSINESS_CONFIG. The query joins every distinct item from T_S_DVA_ITEM to its
 * configuration rows, so items with no configuration still appear with a null port code. It can
 * also filter by a port-code array bound as a single parameter. Insert, update and delete each
 * come in two forms: one opens its own connection, runs the batch with auto-commit off and
 * commits, while the other works on a caller's connection and leaves commit and release to the
 * caller. Each write returns the distinct item codes it touched, in first-seen order.
 */
package com.brabelor.data.bxzzInterface.businessConfig.dao;

import com.brabelor.data.bxzzInterface.businessConfig.pojo.BxzzBusinessConfig;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BxzzBusinessConfigDao extends GeneralDao {

	private BxzzBusinessConfigSqlBulider businessConfigSqlBulider = null;
	
	public BxzzBusinessConfigDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool,sqlBuilder);
		this.businessConfigSqlBulider = (BxzzBusinessConfigSqlBulider)sqlBuilder;
	}
	
	/**
	 * Builds the SQL from the parameter names and binds the port-code array when the SQL has a
	 * placeholder. It maps each row through the inherited setResultSet and then sets the port code
	 * from the row by column name. Any failure becomes DataAccessException, and the result set,
	 * statement and connection are closed in finally.
	 */
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paramList = getParaName(paraMap);

			conn = loadNewConnection();

			sql = sqlbuilder.getQueryConditionSql(paramList);
			pstmt = conn.prepareStatement(sql);

			// 组合代码以数组方式绑定，避免条件过长
			if (sql.indexOf("?") > -1) {
				int index = 1;
				pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")),conn));
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				
				BasePojo t = this.setResultSet(rsTools, rs, clazz);
				this.getConvertKey(PojoUtils.getPropertyDescriptors(t),t);
				BxzzBusinessConfig b = (BxzzBusinessConfig)t;
				// The port code is read directly from the row by column name after the generic
				// mapping, overriding whatever that mapping set.
				b.setC_PORT_CODE(rs.getString(BxzzBusinessConfigColumnName.c_PORT_CODE.toString()));
				pojoList.add(b);
			}
			
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * Runs the connection form inside one transaction: a null list is rejected before any
	 * connection opens, and the commit comes only after the whole batch has executed.
	 */
	public List<String> updateByCond(List<BxzzBusinessConfig> list) throws DataAccessException {
		List<String> codeList = new ArrayList<String>();
		Connection conn = null;
		try {
			if (list == null) {
				throw new InvalidParametersException("list数据不能为空");
			}
			conn = loadNewConnection();

			conn.setAutoCommit(false);
			
			codeList = this.updateByCond(list, conn);
			
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			// Exceptions of the framework runtime type are rethrown unwrapped; all others are
			// logged and wrapped in DataAccessException.
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException)ex;
			}
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			this.releaseConnection(conn);
		}
		return codeList;
	}
	
	/**
	 * Prepares the update SQL once, on the first element, then adds one batch entry per element
	 * and executes the batch. Only the statement is closed here. With an empty list no statement
	 * is prepared, so executeBatch fails and the call ends in DataAccessException.
	 */
	public List<String> updateByCond(List<BxzzBusinessConfig> list, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		boolean sqlIsWaiting = false;
		List<String> codeList = new ArrayList<String>();
		try {
			for(BxzzBusinessConfig bus : list){
				if (!sqlIsWaiting) {
					String sql = businessConfigSqlBulider.buildUpdateSql(null);
					pstmt = conn.prepareStatement(sql);
					sqlIsWaiting = true;
				}
				// Records each item code once in first-seen order, so the codes X, Y, X give [X,
				// Y].
				if(!codeList.contains(bus.getC_DVA_ITEM_CODE())){
					codeList.add(bus.getC_DVA_ITEM_CODE());
				}
				// The port code is bound as a character stream with its character count as length;
				// a null code becomes an empty reader of length 0.
				StringReader strClob = new StringReader(bus.getC_PORT_CODE() == null ? "" : bus.getC_PORT_CODE());
				pstmt.setCharacterStream(1, strClob,
						StringUtil.IsNullOrEmpty(bus.getC_PORT_CODE()) ? 0 : bus
								.getC_PORT_CODE().length());
				pstmt.setString(2, bus.getModifier());
				// The timestamp is taken at bind time for each row, as a string in the form
				// yyyyMMdd HH:mm:ss.
				pstmt.setString(3, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				// The update matches on item code alone, so every configuration row for that item
				// receives the same port code.
				pstmt.setString(4, bus.getC_DVA_ITEM_CODE());
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			return codeList;
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException)ex;
			}
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 插入业务配置
	 */
	public List<String> insertBusiness(List<BxzzBusinessConfig> list) throws DataAccessException {
		List<String> codeList = new ArrayList<String>();
		Connection conn = null;
		try {
			if (list == null) {
				throw new InvalidParametersException("list数据不能为空");
			}
			conn = loadNewConnection();

			conn.setAutoCommit(false);
			
			codeList = this.insertBusiness(list, conn);
			
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException)ex;
			}
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			this.releaseConnection(conn);
		}
		return codeList;
	}
	
	/**
	 * 使用给定连接插入业务配置
	 */
	public List<String> insertBusiness(List<BxzzBusinessConfig> list, Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		boolean sqlIsWaiting = false;
		List<String> codeList = new ArrayList<String>();
		try {
			int i = 1;
			for(BxzzBusinessConfig bus : list){
				if (!sqlIsWaiting) {
					String sql = businessConfigSqlBulider.buildInsertSql(null);
					pstmt = conn.prepareStatement(sql);
					sqlIsWaiting = true;
				}
				if(!codeList.contains(bus.getC_DVA_ITEM_CODE())){
					codeList.add(bus.getC_DVA_ITEM_CODE());
				}
				// Bind order follows the INSERT column list: item code, port code, updater,
				// timestamp. Unlike update, the port code is bound as a plain string.
				pstmt.setString(1, bus.getC_DVA_ITEM_CODE());
				pstmt.setString(2, bus.getC_PORT_CODE());
				pstmt.setString(3, bus.getModifier());
				pstmt.setString(4, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			return codeList;
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException)ex;
			}
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * Same transaction wrapper as insert and update but with no null check; a null list fails
	 * inside the loop and still surfaces as DataAccessException.
	 */
	public List<String> deleteBusiness(List<BxzzBusinessConfig> list)
			throws DataAccessException {
		Connection conn = null;
		List<String> codeList = new ArrayList<String>();;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			codeList = this.deleteBusiness(list, conn);
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException)ex;
			}
			logger.log("删除失败：" + ex.getMessage());
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			this.releaseConnection(conn);
		}
		return codeList;
	}
	
	/**
	 * Deletes the rows matching each item-code and port-code pair, wrapping every exception in
	 * DataAccessException.
	 */
	public List<String> deleteBusiness(List<BxzzBusinessConfig> list,
			Connection conn) throws DataAccessException {
		PreparedStatement pstmt = null;
		boolean sqlIsWaiting = false;
		List<String> codeList = new ArrayList<String>();;
		try {
			for(BxzzBusinessConfig bus : list){
				if (!sqlIsWaiting) {
					String sql = businessConfigSqlBulider.buildDeleteSql(null);
					pstmt = conn.prepareStatement(sql);
					sqlIsWaiting = true;
				}
				if(!codeList.contains(bus.getC_DVA_ITEM_CODE())){
					codeList.add(bus.getC_DVA_ITEM_CODE());
				}
				pstmt.setString(1, bus.getC_DVA_ITEM_CODE());
				pstmt.setString(2, bus.getC_PORT_CODE());
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			return codeList;
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			// 不进行连接的释放
			this.closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * Reads a CLOB column line by line and joins the lines with \n, so a trailing line break is
	 * dropped: "A\nB\n" yields "A\nB". A null CLOB yields "", and a read error is logged, after
	 * which the text read so far is returned.
	 */
	private String getColValue(ResultSet rs, String name) {
		StringBuffer strBuff = new StringBuffer();
		Clob clob = null;
		try {
			clob = rs.getClob(name);
			try {
				if (clob == null) {
					return "";
				}

				BufferedReader br = new BufferedReader(clob.getCharacterStream());
				String line = br.readLine();
				while (line != null) {
					strBuff.append(line);
					line = br.readLine();
					if (line != null) {
						strBuff.append("\n");
					}
				}
				br.close();
			} catch (SQLException e) {
				logger.log("保险总账接口组合代码对象数据类型改为clob出错", e);
			} catch (IOException e) {
				logger.log("保险总账接口组合代码对象数据类型改为clob出错", e);
			}
		} catch (SQLException e1) {
			logger.log("保险总账接口组合代码对象数据类型改为clob出错", e1);
		}
		return strBuff.toString();
	}
	
}
