/*
 * Reads asset-split result rows for transfer trades and joins each one with its checked security
 * base record to add variety, depository and market codes. getGroupData collects the split numbers
 * of AssetSplit rows already loaded and queries them again, while queryByIds runs the same lookup
 * by row ID. Both bind their keys as one SQL array through OraDbTool, read it with table(?), and
 * open and release their own connection.
 */
package com.brabelor.data.ac.tradetransfer.dao;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.order.as.assetsplit.pojo.AssetSplit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 调拨交易信息dao
 */
public class TradeTransferDao extends GeneralDao {

	
	/**
	 * sql伴侣类
	 */
	private TradeTransferSqlBuilder tradeTransferSqlBuilder;
	
	/**
	 * 构造方法
	 * @param pool
	 * @param sqlBuilder
	 */
	public TradeTransferDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		tradeTransferSqlBuilder = (TradeTransferSqlBuilder) sqlBuilder;
	}
	
	/**
	 * Rows whose N_CHECK_STATE is below zero are excluded. Any failure is logged and the rows read
	 * so far are returned, so a caller cannot tell an error from an empty result.
	 */
	public List<BasePojo> getGroupData(QueryRes queryRes, HashMap<String, Object> paraMap,
			BundleContextWrapper bundleContext) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		
		PreparedStatement pst = null;
		Connection conn = null;
		StringBuffer buffer = null;
		String Array_assNo = "";
		
		String sql = "";
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		
		String classString = "";	
		
		try{
			
			buffer = new StringBuffer();
			
			conn = loadNewConnection();
			
			// A missing dataClass key becomes the text "null" through String.valueOf, and that
			// text is then passed to PojoLoader.
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			
			List<BasePojo> dataList = queryRes.getDataList();
			if(dataList.size() > 0){
				for(BasePojo pojo : dataList){
					// Every entry must be an AssetSplit; otherwise the cast throws and the method
					// returns an empty list.
					AssetSplit asset = (AssetSplit)pojo;
					String asNumber = asset.getC_AS_NO();
					
					buffer.append(asNumber);
					buffer.append(",");
				}
			}
			
			// This drops the trailing comma. For example, split numbers A1 and A2 build "A1,A2,",
			// which is trimmed to "A1,A2". With no rows the string stays empty.
			if(buffer.toString().length() > 0){
				Array_assNo = buffer.toString().substring(
						0, buffer.toString().length() - 1);
			}
			
			sql = "select A.*, B.C_SEC_VAR_CODE, B.C_DC_CODE, B.C_MKT_CODE "
					+ "from T_D_AS_RESULT A  LEFT JOIN (SELECT C_SEC_VAR_CODE, C_SEC_CODE, C_DC_CODE, C_MKT_CODE  FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) B  ON B.C_SEC_CODE = A.C_SEC_CODE  WHERE A.N_CHECK_STATE >= 0 and c_as_no in(select * from table(?)) ";
			
			pst = conn.prepareStatement(sql);
			// The whole comma-separated list is bound as one array parameter instead of being
			// spliced into the SQL.
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(Array_assNo, conn));
			rs = pst.executeQuery();
			
			while(rs.next()){
				BasePojo t = setResultSet(rsTools, rs, clazz);
				// Each mapped row is passed through getConvertKey with its property descriptors
				// before it is collected.
				getConvertKey(PojoUtils.getPropertyDescriptors(t),t);
				
				pojoList.add(t);
			}
			
			return pojoList;
			
		}catch(Exception e){
			logger.log("获取数据集时失败!", e);
			
			return pojoList;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	
		
	}
	
	
	/**
	 * ids is a comma-separated string of C_IDEN values, and ResultToBean maps each row into clazz.
	 * Unlike getGroupData, this method reports failures as a DataAccessException that carries the
	 * SQL text.
	 */
	@Override
	public <K extends BasePojo> List<K> queryByIds(String ids, Class<?> clazz) {
		List<K> dataList = new ArrayList<K>();
		K pojo = null;
		PreparedStatement ptmt = null;
		Connection conn = null;
		String sql = "";
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		try{
			// Creating an instance of clazz first makes a class without an accessible no-argument
			// constructor fail before any connection is opened.
			pojo = (K)clazz.newInstance();
			
			conn = loadNewConnection();
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			
			sql = " select A.*, B.C_SEC_VAR_CODE, B.C_DC_CODE, B.C_MKT_CODE from T_D_AS_RESULT A "
					+ "LEFT JOIN (SELECT C_SEC_VAR_CODE, C_SEC_CODE, C_DC_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON B.C_SEC_CODE = A.C_SEC_CODE where a.c_iden in (select * from table(?)) and  A.N_CHECK_STATE >= 0";
			
			ptmt = openPreparedStatement(sql, conn);
			
			ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String
					.valueOf(ids), conn));
			
			rs = ptmt.executeQuery();
			while(rs.next()){
				pojo = (K)rsTools.ResultToBean(rs, clazz);
				dataList.add(pojo);
			}
		
			return dataList;
		}catch (Exception ex) {
			throw new DataAccessException(new StringBuilder("SQL[")
					.append(sql.toString()).append("]查询失败：").append(
							ex.getMessage()).toString(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(ptmt);
			releaseConnection(conn);
		}
		
		
	}
}
