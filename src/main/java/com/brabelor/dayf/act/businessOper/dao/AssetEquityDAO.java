/*
 * Reads records from the asset-equity table T_P_AB_ASS_EQU, plus one bull/bear table and one
 * class-day table, over the connection held by the BaseAct superclass. It returns mapped AssEqu
 * objects, date-keyed amount maps, single sums or single dates. There are two access styles.
 * Record lookups build parameterized SQL and pass it, with an AssEquSqlBuilder and the AssEqu
 * class, to QueryRunner.query. Aggregate and date lookups open a PreparedStatement themselves,
 * bind parameters by position and release it in finally. Every query on the equity table keeps
 * only N_CHECK_STATE = 1. The connection must be set before any call, since each method reads
 * getDbConn().
 */
package com.brabelor.dayf.act.businessOper.dao;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.SQLHandleUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.assequ.dao.AssEquSqlBuilder;
import com.brabelor.para.ab.assequ.pojo.AssEqu;

import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产权益表业务操作 数据库操作DAO
 */
public class AssetEquityDAO extends BaseAct {
	
	/**
	 * Sets no connection itself, so setDbConn must be called before any query method is used.
	 */
	public AssetEquityDAO (){
		
	}
	
	/**
	 * Stores the caller's connection in the superclass. The methods below close only the
	 * statements and result sets they open, never this connection.
	 */
	public AssetEquityDAO(Connection conn){
		super.setDbConn(conn);
	}
	
	/**
	 * 查询资产权益表
	 * @param portCode
	 * @return
	 * @throws SQLException
	 */
	public List<AssEqu> queryAssetEquity(String portCode) throws SQLException  {
		// Returns all checked records for the port, with no filter on class code, equity type or
		// date. The SQL has no ORDER BY, so the list comes back in whatever order the database
		// returns.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? ");
		Object[] params = new Object[]{portCode};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
    }
	
	/**
	 * 根据组合代码查询资产权益表
	 * @param portCode
	 * @param gradePortCode
	 * @return
	 * @throws SQLException
	 */
	public List<AssEqu> queryAssetEquity(String portCode, String gradePortCode) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? ");
		
		// Placeholders bind port first, then class code. There is no fallback for a missing class
		// code like the one latestAssetEquitys has, so the class must match a stored value
		// exactly.
		Object[] params = new Object[]{portCode, gradePortCode};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
	}
	
	/**
	 * 根据日期查询资产权益表
	* @param @param portCode
	* @param @param gradePortCode
	* @param @param exrDate
	* @param @return
	* @param @throws SQLException
	* @return List<AssEqu>
	* @throws
	 */
	public List<AssEqu> queryAssetEquity(String portCode, String gradePortCode, Date exrDate) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? AND A.D_EXR = ? ");
		
		// D_EXR is matched by equality on the given date, not by a range.
		Object[] params = new Object[]{portCode, gradePortCode, exrDate};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
	}
	
	/**
	 * 根据条件查询资产权益表
	 * @param  exrDate 权益变动日期
	 * @param  equityType 权益变动类型
	 * @return AssEqu
	 * @throws 
	 */
	public AssEqu queryAssetEquity(String portCode, String gradePortCode, Date exrDate , String equityType) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? AND A.D_EXR = ? AND A.C_DS_CODE = ?");
		
		Object[] params = new Object[]{portCode, gradePortCode, exrDate, equityType};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        // Several rows can match, and with no ORDER BY the one returned is simply the first read.
        // The result is null when nothing matches.
        AssEqu equ = null;
        if(AssEquList != null && !AssEquList.isEmpty()){
        	equ = AssEquList.get(0);
        }
        return equ;
	}
	
	/**
	 * 根据条件查询资产权益表
	 * @param gradePortCode 等级组合
	 * @param equityType 权益变动类型
	 * @return AssEqu
	 * @throws 
	 */
	public AssEqu queryAssetEquity(String portCode, String gradePortCode, String equityType) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND A.C_DS_CODE = ?");
		
		Object[] params = new Object[]{portCode, gradePortCode, equityType};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        // Uses the same first-row-or-null rule as the dated overload, but without a date filter,
        // so among records on different dates the one picked is not chosen by date.
        AssEqu equ = null;
        if(AssEquList != null && !AssEquList.isEmpty()){
        	equ = AssEquList.get(0);
        }
        return equ;
	}
	
	/**
	 * 根据条件查询资产权益表
	 * @param gradePortCode 等级组合
	 * @param equityType 权益变动类型
	 * @return List<AssEqu>
	 * @throws 
	 */
	public List<AssEqu> queryAssetEquitys(String portCode, String gradePortCode, String equityType) throws SQLException{
		// Uses the same filter as the single-row overload above but returns the whole unordered
		// list.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND A.C_DS_CODE = ?");
		
		Object[] params = new Object[]{portCode, gradePortCode, equityType};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
	}
	/**
	 * 根据条件查询截止日最新的资产权益表(没有等级组合时查询无等级的记录)
	 * @param portCode
	 * @param gradePortCode
	 * @param equityType
	 * @param exrDate
	 * @return
	 * @throws SQLException
	 */
	public AssEqu latestAssetEquitys(String portCode,String gradePortCode, String equityType,Date exrDate) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ? ");
		Object[] params = null ;
		if (!StringUtil.IsNullOrEmptyT(gradePortCode)){//有等级组合要算上，没有就不算
			sqlBuffer.append(" AND A.C_PORT_CLS_CODE = ?  ");
			// Parameters follow placeholder order: port, type, class, then date, because the class
			// clause is appended before the date clause. Example: ("P1", "A", "AE_FH", d) binds
			// P1, AE_FH, A, d.
			params = new Object[]{portCode,equityType,gradePortCode,exrDate};
		}else {
			// Keeps rows whose class code is null or all blanks, since Oracle treats a trimmed
			// empty string as null.
			sqlBuffer.append(" AND trim(A.C_PORT_CLS_CODE) is null  ");
			params = new Object[]{portCode,equityType,exrDate};
		}
		sqlBuffer.append(" AND D_EXR <= ? ORDER BY D_EXR DESC ");
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        // The descending sort makes element 0 the latest record on or before exrDate. The result
        // is null when the list is empty.
        return AssEquList!=null && !AssEquList.isEmpty()?AssEquList.get(0):null;
	}
	
	/**
	 * 根据条件查询区间内的资产权益表
	 * @param gradePortCode 等级组合
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return List<AssEqu>
	 * @throws 
	 */
	public List<AssEqu> queryAssetEquitys(String portCode, String gradePortCode, String equityType,Date startDate,Date endDate) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		// BETWEEN includes both startDate and endDate.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND A.C_DS_CODE = ? ");
		sqlBuffer.append(" AND D_EXR BETWEEN ? AND ? ");
		Object[] params = new Object[]{portCode, gradePortCode, equityType,startDate,endDate};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
	}
	
	/**
	 * 根据组合代码查询资产权益表
	 * @param portCode
	 * @param equityType
	 * @return
	 * @throws SQLException
	 */
	public AssEqu queryAssetEquityByType(String portCode, String equityType) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ?");
		
		Object[] params = new Object[]{portCode, equityType};
		// Class code is not filtered, so the first row may belong to any class, and the order is
		// not fixed by the SQL.
		List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        AssEqu equ = null;
        if(AssEquList != null && !AssEquList.isEmpty()){
        	equ = AssEquList.get(0);
        }
        return equ;
	}
	
	/**
	 * 批量查询分红信息插入分红表
	 * @param port
	 * @param beginDate
	 * @param endDate
	 * @param qyType
	 * @return HashMap<Date分红日期	,	Double分红比例>
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryAssetEquity(String port, Date beginDate,
			Date endDate , String qyType)
			throws SQLException {
		// qyInfo stays null until the first row arrives, so an empty result yields null rather
		// than an empty map.
		HashMap<Date, Double> qyInfo = null;
		Date qyDate ;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			// Keeps only rows whose class code is a single blank, over the half-open range after
			// beginDate up to and including endDate, and reads N_UNIT_MONEY_PT.
			strsql = "SELECT N_UNIT_MONEY_PT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 "
					+ "AND C_PORT_CLS_CODE = ' ' AND D_EXR > ? AND D_EXR <= ? "
					+ " AND C_PORT_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ";
			pst = this.getDbConn().prepareStatement(strsql);
			// Binds the two dates first, then port and type, matching placeholder order.
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (qyInfo == null) {
					qyInfo = new HashMap<Date, Double>();
				}
				qyDate = rs.getDate("D_EXR");
				// A second row with the same D_EXR overwrites the first. A HashMap does not keep
				// the ascending SQL order, so callers cannot rely on iteration order. A SQL NULL
				// amount is read by getDouble as 0.
				qyInfo.put(qyDate, rs.getDouble("N_UNIT_MONEY_PT"));
			}
		} catch (SQLException e) {
			logger.log("核算资产权益处理：获取分红金额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}
	
	/**
	 * 查询多空交易金额以及分档分红金额
	 * @param port
	 * @param actDate
	 * @param field 取值的字段名
	 * @return
	 * @throws SQLException
	 */
	public double bullBearShareResult(String port, Date actDate,String field)throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		// This starting value is returned unchanged when no row matches the port and date.
		double result = 10;
		try {
			// field must name F3 or RESULT, the only selected columns; any other name makes
			// rs.getString throw SQLException. A null or non-numeric value makes Double.valueOf
			// throw.
			strsql = "SELECT F3, RESULT FROM T_D_OD_BULL_BEAR WHERE F2 = ? AND D_DATE = ?";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			// With several matching rows, the loop keeps the value of the last row read.
			while (rs.next()) {
				result = Double.valueOf(rs.getString(field));
			}

		} catch (SQLException e) {
			logger.log("核算资产权益处理：获取分红金额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
	/**
	 * 批量查询分红信息插入分红表
	 * @param port
	 * @param portcls
	 * @param beginDate
	 * @param endDate
	 * @param qyType
	 * @return HashMap<Date分红日期	,	Double分红比例>
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryAssetEquity(String port,String portcls,
			Date beginDate, Date endDate, String qyType) throws SQLException {
		HashMap<Date, Double> qyInfo = null;
		Date qyDate;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		String portclssql="";
		// index tracks the next placeholder, so the optional class parameter shifts every later
		// binding by one.
		int index=1;
		// The same IsNullOrEmpty check decides both the SQL clause here and the binding below, so
		// the two must stay identical or the placeholder count will not match.
		if(!StringUtil.IsNullOrEmpty(portcls)){
			portclssql="AND C_PORT_CLS_CODE = ?";
		}else{
			portclssql="AND trim(C_PORT_CLS_CODE) is null";
		}
		try {
			// Unlike the four-argument overload, this reads N_UNIT_MONEY_AT and finds class-less
			// records with trim-is-null instead of a single blank. The date range still excludes
			// beginDate and includes endDate.
			strsql = new StringBuilder("SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 ").append(portclssql)
					.append(" AND D_EXR > ? AND D_EXR <= ? ")
					.append(" AND C_PORT_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ").toString();
			pst = this.getDbConn().prepareStatement(strsql);
			// Example: with portcls "A" the bindings are A, begin, end, port, type at positions 1
			// to 5. Without it they are begin, end, port, type at 1 to 4.
			if(!StringUtil.IsNullOrEmpty(portcls)){
				pst.setString(index++, portcls);
			}
			pst.setDate(index++, YssFun.toSqlDate(beginDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, port);
			pst.setString(index++, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				// An empty result returns null, not an empty map, and a repeated date keeps the
				// last amount read.
				if (qyInfo == null) {
					qyInfo = new HashMap<Date, Double>();
				}
				qyDate = rs.getDate("D_EXR");
				qyInfo.put(qyDate, rs.getDouble("N_UNIT_MONEY_AT"));
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}
	/**
	 * 根据权益类型查询权益日期的提取金额或者分红金额
	* @Title: queryAssetEquitys 
	* @param @param portCode
	* @param @param equityType
	* @param @param exrDate
	* @param @return
	* @param @throws SQLException
	* @return List<AssEqu>
	* @throws
	 */
	public List<AssEqu> queryAssetEquitys(String portCode, String equityType, Date exrDate) throws SQLException{
		
		// No class filter, so records of every class code are mixed together. The list is newest
		// first, up to and including exrDate.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ? ");
		sqlBuffer.append(" AND D_EXR <= ? ORDER BY D_EXR DESC ");
		Object[] params = new Object[]{portCode, equityType, exrDate};
		List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
		
		return AssEquList;
	}
	
	/**
	 * 根据条件查询资产权益表的单位分红金额(按权益日期升序)
	 * @param portCode
	 * @param clsportCode
	 * @param equityType
	 * @param exrDate
	 * @return
	 * @throws SQLException
	 */
	public List<Double> queryAssetEquitysDB(String portCode,String clsportCode, String equityType,Date exrDate) throws SQLException { 
		List<AssEqu> AssEquList=null;
		// The four-argument query returns rows newest first, so the second loop reverses them into
		// ascending D_EXR order.
		AssEquList= queryAssetEquitys(portCode, clsportCode, equityType, exrDate);
		List<Double> n_UNIT_MONEY_AT = new ArrayList<>();
		List<Double> n_UNIT_MONEY_AT1 = new ArrayList<>();
		for(AssEqu assEqu :AssEquList) {
			// A null or empty amount becomes "0", so each record gives exactly one entry. Example:
			// newest-first amounts "0.3", null, "0.1" become [0.3, 0.0, 0.1], then reverse to
			// [0.1, 0.0, 0.3].
			n_UNIT_MONEY_AT.add(YssFun.toDouble(StringUtil.IsNullOrEmptyT(assEqu.getN_UNIT_MONEY_AT())?"0":assEqu.getN_UNIT_MONEY_AT()));
		}
		for(int i=n_UNIT_MONEY_AT.size()-1;i>=0;i--) {
			n_UNIT_MONEY_AT1.add(n_UNIT_MONEY_AT.get(i));
		}
		return n_UNIT_MONEY_AT1;

	}
	/**
	 * 获取区间内各权益日的分红总额
	 * @param portCode
	 * @param qyType
	 * @return
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryAssetEquitys(String portCode, Date beginDate,Date endDate , String qyType)
			throws SQLException {
		HashMap<Date, Double> qyInfo = null;
		Date qyDate ;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			// Sums N_EQU_MONEY per D_EXR across all class codes, over the range after beginDate up
			// to and including endDate. qyType goes into LIKE, so a pattern such as 'AE_%' merges
			// several types into one total per date. An underscore in a plain code also matches
			// any single character.
			strsql = "SELECT nvl(sum(N_EQU_MONEY),0) N_EQU_MONEY,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 "
					 + "AND D_EXR > ? AND D_EXR <= ? "
					+ " AND C_PORT_CODE = ? AND C_DS_CODE LIKE ? GROUP BY D_EXR ORDER BY D_EXR ASC ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (qyInfo == null) {
					qyInfo = new HashMap<Date, Double>();
				}
				// Each D_EXR appears once because of the GROUP BY, so no entry is overwritten. The
				// map is still null when no row is returned.
				qyDate = rs.getDate("D_EXR");
				//分红总额
				qyInfo.put(qyDate, rs.getDouble("N_EQU_MONEY"));
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}
	/**
	 * 查询
	* @Title: queryAssetEquitys 
	* @param @param portCode
	* @param @param gradePortCode
	* @param @param equityType
	* @param @param exrDate
	* @param @return
	* @param @throws SQLException
	* @return List<AssEqu>
	* @throws
	 */
	public List<AssEqu> queryAssetEquitys(String portCode,String gradePortCode, String equityType,Date exrDate) throws SQLException{
		// Requires an exact class code and returns rows newest first on or before exrDate.
		// queryAssetEquitysDB and queryLatestEquitys both depend on this descending order.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND A.C_DS_CODE = ? ");
		sqlBuffer.append(" AND D_EXR <= ? ORDER BY D_EXR DESC ");
		Object[] params = new Object[]{portCode,gradePortCode,equityType,exrDate};
		List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
		return AssEquList;
	}
	
	/**
	 * 查询区间单位税后分红金额汇总
	* @Title: queryAssetEquityAt 
	* @param @param port
	* @param @param beginDate
	* @param @param endDate
	* @param @param qyType
	* @param @return
	* @param @throws SQLException
	* @return double
	* @throws
	 */
	public double queryAssetEquityAt(String port, Date beginDate,
			Date endDate, String qyType) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		double fhje = 0;
		try {
			// An aggregate without GROUP BY always yields one row, and nvl turns an empty sum into
			// 0, so fhje is 0 when nothing matches. Both ends of the range are inclusive here,
			// unlike the map-returning overloads that exclude beginDate.
			strsql = "SELECT nvl(sum(N_UNIT_MONEY_AT),0) FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 "
					+ "AND C_PORT_CLS_CODE = ' ' AND D_EXR >= ? AND D_EXR <= ? "
					+ " AND C_PORT_CODE = ? AND C_DS_CODE = ? ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			if (rs.next()) {
				fhje = rs.getDouble(1);
			}
		} catch (SQLException e) {
			logger.log("核算资产权益处理：获取区间单位税后分红金额汇总失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}	
		return fhje;
	}

	/**
	* @describe:分级转入考虑规模份额变化因素参与收益分配，需要一个时间段内的提取注入金额作为权重
	* @param: 
	* @return 
	* @throws Exception
	*/ 
	public double queryAssetEquityByEqType(String portCode, String equityType,Date T,Date D) throws SQLException {
		
		// Loads every checked record of the port and type, across all class codes, then filters
		// dates in Java. A record counts only when DateUtil.dayDiff(D, exr) and
		// DateUtil.dayDiff(exr, T) are both non-negative.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ?");
		
		Object[] params = new Object[]{portCode, equityType};
		List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
		double num=0.0;
		for(AssEqu assEqu:AssEquList){
			if(DateUtil.dayDiff(D,assEqu.getD_EXR())>=0 && DateUtil.dayDiff(assEqu.getD_EXR(), T)>=0){
				// Only the type "AE_FH" adds anything; for any other equityType the scan runs and
				// 0.0 is returned. Double.parseDouble throws on a null or non-numeric
				// N_UNIT_MONEY_AT.
				if("AE_FH".equals(equityType)){
					num+=Double.parseDouble(assEqu.getN_UNIT_MONEY_AT());
				}
			}
		}
		return num;
	}
	
	
	/**
	 * 查询区间内(含起止日)的分红金额汇总
	 */
	public double queryAssetEquityTotalByEqType(String portCode, String equityType,Date endDate,Date startDate) throws SQLException {
		
		// Dates are taken as endDate then startDate, the reverse of queryAllAssetEquityByEqType,
		// so callers must pass them in this order. This sums N_EQU_MONEY, not the unit amount that
		// queryAssetEquityByEqType adds.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ?");
		Object[] params = new Object[]{portCode, equityType};
		
		List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
		double num=0.0;
		for(AssEqu assEqu:AssEquList){
			if(DateUtil.dayDiff(startDate,assEqu.getD_EXR())>=0 && DateUtil.dayDiff(assEqu.getD_EXR(), endDate)>=0){
				// As in the sibling methods, types other than "AE_FH" contribute nothing, and a
				// null or non-numeric N_EQU_MONEY makes parseDouble throw.
				if("AE_FH".equals(equityType)){
					num+=Double.parseDouble(assEqu.getN_EQU_MONEY());
				}
			}
		}
		return num;
	}

	
	/**
	 * 根据条件查询截止日最新的资产权益表(包括所有等级)
	* @Title: latestAssetEquitysMap 
	* @param @param portCode
	* @param @param gradePortCode
	* @param @param equityType
	* @param @param exrDate
	* @param @return
	* @param @throws Exception
	* @return Map<String,AssEqu>
	* @throws
	 */
	public Map<String, AssEqu> latestAssetEquitysMap(String portCode,String gradePortCode, String equityType,Date exrDate) throws Exception{
		StringBuffer sqlBuffer = new StringBuffer();
		//资产权益返回表
		Map<String, AssEqu> resultMap = new HashMap<String, AssEqu>();
		
		// ROW_NUMBER is computed after the port, type, check-state, class and date filters apply,
		// so RN=1 is the newest matching row per class code.
		sqlBuffer.append(" SELECT * FROM (SELECT A.*,ROW_NUMBER() OVER(PARTITION BY C_PORT_CLS_CODE ORDER BY D_EXR DESC) RN ");
		sqlBuffer.append(" FROM T_P_AB_ASS_EQU A ");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ? ");
		Object[] params = null ;
		if (!StringUtil.IsNullOrEmptyT(gradePortCode)){
			sqlBuffer.append(" AND A.C_PORT_CLS_CODE IN(SELECT * FROM TABLE(?))  ");
			// Placeholders bind port, type, the class list converted by
			// SQLHandleUtil.sqlOverLongCondition for TABLE(?), then the date appended last.
			// Example: gradePortCode "A,B" selects the latest record of each of A and B.
			params = new Object[]{portCode,equityType,SQLHandleUtil.sqlOverLongCondition(gradePortCode),exrDate};
		}else {
			// With no class list, the window runs only over class-less rows, whose codes are null
			// or all blanks.
			sqlBuffer.append(" AND trim(A.C_PORT_CLS_CODE) is null  ");
			params = new Object[]{portCode,equityType,exrDate};
		}
		// The outer RN=1 keeps one row per class code, so the map keys below do not collide. The
		// ORDER BY is not kept by the HashMap.
		sqlBuffer.append(" AND D_EXR <= ?) A WHERE RN=1 ORDER BY D_EXR DESC ");
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        // Both branches return the same map, which is empty rather than null when nothing matches.
        if(AssEquList != null && AssEquList.size()>0){
        	for(AssEqu ae:AssEquList){
        		resultMap.put(ae.getC_PORT_CLS_CODE(), ae);
        	}
        	return resultMap;
        }else{
        	return resultMap;
        }
	
	}
	
	/**
	 * Does the same per-class latest lookup as latestAssetEquitysMap, but builds the class list
	 * from protClsList. An empty list switches to class-less records, and a null list fails in the
	 * loop.
	 */
	public Map<String, AssEqu> latestAssetEquitys(String portCode,List<PortCls> protClsList, String equityType,Date exrDate) throws Exception{
		//资产权益返回表
		Map<String, AssEqu> resultMap = new HashMap<String, AssEqu>();
		StringBuffer sqlBuffer = new StringBuffer();
		
		// ROW_NUMBER is computed after the port, type, check-state, class and date filters apply,
		// so RN=1 is the newest matching row per class code.
		sqlBuffer.append(" SELECT * FROM (SELECT A.*,ROW_NUMBER() OVER(PARTITION BY C_PORT_CLS_CODE ORDER BY D_EXR DESC) RN FROM T_P_AB_ASS_EQU A ");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ? ");
		Object[] params = null ;
		//拼接等级组合公共代码
		StringBuffer gradePortCode=new StringBuffer();
		for(PortCls p:protClsList){
			// Example: classes A and B build "A,B,", and substring drops the trailing comma before
			// binding, giving "A,B".
			gradePortCode.append(p.getC_PORT_CLS_CODE()).append(",");
		}
		// An empty protClsList leaves the buffer empty and so reaches the class-less branch.
		if (!StringUtil.IsNullOrEmptyT(gradePortCode.toString())){
			sqlBuffer.append(" AND A.C_PORT_CLS_CODE IN(SELECT * FROM TABLE(?))  ");
			params = new Object[]{portCode,equityType,SQLHandleUtil.sqlOverLongCondition(gradePortCode.substring(0, gradePortCode.length()-1)),exrDate};
		}else {
			sqlBuffer.append(" AND trim(A.C_PORT_CLS_CODE) is null  ");
			params = new Object[]{portCode,equityType,exrDate};
		}
		// Unlike latestAssetEquitysMap there is no ORDER BY, which makes no difference because
		// results go into a HashMap.
		sqlBuffer.append(" AND D_EXR <= ?) A WHERE RN=1 ");
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        // Returns an empty map, never null, when nothing matches.
        if(AssEquList != null){
        	for(AssEqu ae:AssEquList){
        		resultMap.put(ae.getC_PORT_CLS_CODE(), ae);
        	}
        	return resultMap;
        }else{
        	return resultMap;
        }
		
	}
	/**
	 * 查询截止日最新的资产权益表(有等级的获取相应等级的比例，无等级的获取无等级的比例)
	* @Title: queryLatestEquitys 
	* @param @param portCode
	* @param @param gradePortCode
	* @param @param equityType
	* @param @param exrDate
	* @param @return
	* @param @throws SQLException
	* @return AssEqu
	* @throws
	 */
	public AssEqu queryLatestEquitys(String portCode,
			String gradePortCode, String equityType, Date exrDate) throws SQLException {
		// Relies on the descending order of the four-argument query, so element 0 is the latest
		// record on or before exrDate. There is no fallback for a missing class code.
		List<AssEqu> assEquList = queryAssetEquitys(portCode,gradePortCode,equityType,exrDate);
		AssEqu assEqu = null;
		if(assEquList != null && !assEquList.isEmpty()){
			assEqu = assEquList.get(0);
		}
		return assEqu;
	}

	/**
	 * 查询区间单位分红金额汇总
	* @Title: queryAssetEquityAt 
	* @param @param port
	* @param @param portcls
	* @param @param beginDate
	* @param @param endDate
	* @param @param qyType
	* @param @return
	* @param @throws SQLException
	* @return double
	* @throws
	 */
	public double queryAssetEquityAt(String port,String portcls, Date beginDate,
			Date endDate, String qyType) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		String portclssql="";
		double fhje = 0;
		int index=1;
		if(!StringUtil.IsNullOrEmptyT(portcls)){//有等级组合时按等级过滤
			portclssql=" AND C_PORT_CLS_CODE = ? ";
		}else {//无等级组合时取无等级的记录
			portclssql=" AND trim(C_PORT_CLS_CODE) is null ";
		}
		try {
			// Sums N_UNIT_MONEY_AT over an inclusive range. Unlike the four-argument version,
			// class-less records are found with trim-is-null, not a single blank, and nvl gives 0
			// when none match.
			strsql = new StringBuilder("SELECT nvl(sum(N_UNIT_MONEY_AT),0) FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 ").append(portclssql)
					.append(" AND D_EXR >= ? AND D_EXR <= ? ")
					.append(" AND C_PORT_CODE = ? AND C_DS_CODE = ? ").toString();
			pst = this.getDbConn().prepareStatement(strsql);
			// Example: with portcls "A" the bindings are A, begin, end, port, type at 1 to 5.
			// Without it the class slot is skipped and the others move up one.
			if(!StringUtil.IsNullOrEmptyT(portcls)){
				pst.setString(index++, portcls);
			}
			pst.setDate(index++, YssFun.toSqlDate(beginDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, port);
			pst.setString(index++, qyType);
			rs = pst.executeQuery();
			if (rs.next()) {
				fhje = rs.getDouble(1);
			}
		} catch (SQLException e) {
			logger.log("核算资产权益处理：获取区间单位税后分红金额汇总失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}	
		return fhje;
	}

	/**
	 * 获取母子组合比例变动时，最近的分红日期
	 * @param portCode 子组合
	 * @param portClsCode 等级组合
	 * @param exrDate 分红日期
	 * @return 要补收益的分红日期
	 * @throws Exception
	 */
	public Date queryLastEquitysDate(String portCode, String portClsCode, Date exrDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date fhDate = null;
		StringBuffer buf = new StringBuffer();
		
		// MAX without GROUP BY returns one row even when nothing matches, with D_EXR null, so
		// fhDate is then null. Only 'AE_FH' records with the exact class code count, up to and
		// including exrDate.
		buf.append(" SELECT  Max(D_EXR) AS D_EXR FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND D_EXR < = ? AND C_DS_CODE = 'AE_FH' AND N_CHECK_STATE = 1 ");
		
		try {
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setDate(3, YssFun.toSqlDate(exrDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				fhDate = rs.getDate("D_EXR");
			}
		} catch (SQLException e) {
			logger.log("获取最近分红日期时失败!" , e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return fhDate;
	}

	/**
	 * 根据计划缴费日期查询上一个收益分配基准日
	 * @param port	组合代码
	 * @param actDate 计划缴费日期
	 * @return
	 * @throws SQLException 
	 */
	public Date getsyfpjzr(String port,Date actDate)throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql="";
		Date result=null;
		try{
				// Merges candidate dates from two sources. The first is equity records of type
				// 'AE_CF' or matching 'AE_%FH', where _ in LIKE matches any single character. The
				// second is class-day rows of type 'GZTSJSR' or 'ZSR'. Port and date filters apply
				// to the union, and the outer ROWNUM = 1 takes the first row after the inner
				// descending sort: the latest date on or before actDate.
				strsql="SELECT D_TRADE                                                                    \t" + 
						"  FROM (SELECT D_TRADE                                                         \t" + 
						"          FROM (SELECT A.D_EXR AS D_TRADE, A.C_PORT_CODE                       \t" + 
						"                  FROM T_P_AB_ASS_EQU A\t\t\t\t\t\t\t\t\t\t\t" + 
						"                 WHERE (A.C_DS_CODE LIKE 'AE_%FH' OR A.C_DS_CODE = 'AE_CF')\t\t" +  
						"                   AND A.N_CHECK_STATE = 1\t\t\t\t\t\t\t\t\t\t\t" + 
						"                UNION ALL\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + 
						"                SELECT B.D_TO_LIST AS D_TRADE, B.C_PORT_CODE\t\t\t\t\t\t" + 
						"                  FROM T_P_AA_PORT_CLS_DAY B\t\t\t\t\t\t\t\t\t\t\t" + 
						"                 WHERE B.C_DV_DATE_TYPE IN ('GZTSJSR', 'ZSR')\t\t\t\t\t\t" + 
						"                   AND B.N_CHECK_STATE = 1)\t\t\t\t\t\t\t\t\t\t\t" + 
						"         WHERE C_PORT_CODE = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + 
						"           AND D_TRADE <= ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + 
						"         ORDER BY D_TRADE DESC)\t\t\t\t\t\t\t\t\t\t\t\t\t" + 
						" WHERE ROWNUM = 1                                                               ";
				pst=getDbConn().prepareStatement(strsql);
				pst.setString(1,port);
				pst.setDate(2,YssFun.toSqlDate(actDate));
				rs=pst.executeQuery();
				// At most one row comes back, so this assigns once. result stays null when no date
				// qualifies, and the finally block still runs after the return.
				while(rs.next()){
						result=rs.getDate("d_trade");
				}
				return result;
		}catch(SQLException e){
			logger.log("获取上一个收益分配基准日失败",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	/**
	 * 查询组合的最近的分红信息
	 * @param portCode
	 * @param clsPortCode
	 * @param exrDate
	 * @return
	 * @throws SQLException
	 */
	public AssEqu latestAssetEquitysFh(String portCode,String clsPortCode, Date exrDate) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		// LIKE '%FH%' matches every type code containing FH, not only 'AE_FH'.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE like '%FH%' ");
		Object[] params = null ;
		if (!StringUtil.IsNullOrEmptyT(clsPortCode)){
			sqlBuffer.append(" AND A.C_PORT_CLS_CODE = ?  ");
			// Parameters follow placeholder order: port, class, then date. The class-less branch
			// drops the middle one.
			params = new Object[]{portCode,clsPortCode,exrDate};
		}else {
			sqlBuffer.append(" AND trim(A.C_PORT_CLS_CODE) is null  ");
			params = new Object[]{portCode,exrDate};
		}
		sqlBuffer.append(" AND D_EXR <= ? ORDER BY D_EXR DESC ");
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        // Descending order makes element 0 the latest matching record on or before exrDate, or
        // null when none.
        return AssEquList!=null && !AssEquList.isEmpty()?AssEquList.get(0):null;
	}
	/**
	 * 根据子组合代码 和等级组合代码，当前日期，取分红除权日期，如果比当前日期早，则返回分红除权日
	 * @param port
	 * @param portCls
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public Date zjfhcqDate(String port,String portCls,Date actDate) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Date fhcqDate = null;
		StringBuffer buffer = new StringBuffer();
		// If either code is null, the method returns null without touching the database.
		if (port == null || portCls == null) {
			return fhcqDate;
		}
		buffer.append(" SELECT D_EXR FROM (SELECT D_EXR FROM T_P_AB_ASS_EQU A WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ");
		// The inner query sorts newest first, and ROWNUM = 1 keeps the latest 'AE_FH' date on or
		// before actDate. fhcqDate stays null when none exists.
		buffer.append(" AND D_EXR <= ? AND C_DS_CODE = 'AE_FH' AND N_CHECK_STATE = 1 ORDER BY D_EXR DESC) WHERE ROWNUM = 1 ");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, portCls);
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				fhcqDate = rs.getDate("D_EXR");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			// Closes through DbFun instead of DBUtils.cleanUp, result set before statement.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return fhcqDate;
	}
	
	/**
	 * 根据条件查询最新的资产权益表(包括提取和分红)
	 * 用于场内基金在推送前置节点去计算份额使用
	 * 在产品提取做了推送前置处理，所以可能存在提取的记录，此时获取该记录即可
	 * @param portCode
	 * @param gradePortCode
	 * @param exrDate
	 * @return
	 * @throws SQLException
	 */
	public List<AssEqu> queryAllAssetCfAndFhEquitys(String portCode, String gradePortCode,Date exrDate) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		// Returns both 'AE_CF' and 'AE_FH' records newest first, so element 0 is the latest of
		// either type for that class.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND A.C_DS_CODE IN ('AE_CF','AE_FH') ");
		sqlBuffer.append(" AND D_EXR <= ? ORDER BY D_EXR DESC ");
		Object[] params = new Object[]{portCode, gradePortCode,exrDate};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
	}
	
	/**
	 * 查询场内基金最后的提取金额
	 */
	public List<AssEqu> queryAllAssetCfAndFhEquitys(String portCode, Date exrDate) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		// Keeps only class-less records, found by the trim-is-null test, of either type and newest
		// first.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND TRIM(A.C_PORT_CLS_CODE) IS NULL  AND A.C_DS_CODE IN ('AE_CF','AE_FH') ");
		sqlBuffer.append(" AND D_EXR <= ? ORDER BY D_EXR DESC ");
		Object[] params = new Object[]{portCode, exrDate};
        List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
        return AssEquList;
	}
	
	/**
	 * 查询场内基金的销售价格<br>
	 * 在查询份额时，如果取到对应日期的份额信息，只要取到份额信息即可。<br>
	 * 如果取不到份额信息，就需要用对应销售日期取销售价格，用于计算份额信息
	 * @param port 产品代码
	 * @param classPort 分级代码
	 * @param sffj true:分级取销售价格  false:非分级取销售价格
	 * @return
	 * @throws SQLException
	 */
	public double getSellPrice(String port, String classPort, boolean sffj) throws SQLException {
		double sellPrice = 0.0; 
		String classPortSql  = null;
		// The early 0.0 return happens only when both codes are null. With just one null, the
		// query still runs.
		if(port == null && classPort == null){
			return sellPrice;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			if (sffj){
				// There is no date bound, so the latest 'AE_CL' record overall is used, not one
				// tied to a sale date.
				classPortSql = " SELECT N_UNIT_MONEY_AT FROM (SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND C_DS_CODE = 'AE_CL' AND N_CHECK_STATE = 1 ORDER BY D_EXR DESC) WHERE ROWNUM = 1 ";
				pst = QueryRunner.preparedStatement(this.getDbConn(), classPortSql, new Object[]{port,classPort});
			}else{
				// Without the class filter, records of every class code compete for the latest.
				classPortSql = " SELECT N_UNIT_MONEY_AT FROM (SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND C_DS_CODE = 'AE_CL' AND N_CHECK_STATE = 1 ORDER BY D_EXR DESC) WHERE ROWNUM = 1 ";
				pst = QueryRunner.preparedStatement(this.getDbConn(), classPortSql, new Object[]{port});
			}
			rs = pst.executeQuery();
			if(rs.next()){
				// Stays 0.0 when no 'AE_CL' record exists.
				sellPrice = rs.getDouble("N_UNIT_MONEY_AT");
			}
		} catch (SQLException e) {
			logger.log("估值核算产品销售业务前置处理：根据分级参数生成产品权益信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sellPrice;
	}
	/**
	 * 查询截止当前日期最近的折算比例
	 * @param port	组合代码
	 * @param actDate 当前日期
	 * @return
	 * @throws SQLException 
	 */
	public Double queryAssetCfEquity(String port,Date actDate)throws SQLException{
		double qyCf = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql="";
		try{
			// The subquery uses the same check-state and class filters as the outer query, so its
			// MAX date belongs to a row the outer query keeps.
			strsql="SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 "
					+ " AND C_PORT_CLS_CODE = ' ' AND C_PORT_CODE = ? AND C_DS_CODE = 'AE_CF' "
					+ " AND D_EXR = (SELECT MAX(D_EXR) FROM T_P_AB_ASS_EQU "
					+ " WHERE N_CHECK_STATE = 1 AND C_PORT_CLS_CODE = ' ' AND D_EXR<= ? AND C_PORT_CODE = ? AND C_DS_CODE = 'AE_CF') ";
			pst=this.getDbConn().prepareStatement(strsql);
			// Port is bound twice, at 1 for the outer query and 3 for the subquery, with actDate
			// at 2 between them.
			pst.setString(1, port);
			pst.setDate(2,  YssFun.toSqlDate(actDate));
			pst.setString(3, port);
			rs=pst.executeQuery();
			// Only the first row is read, so if several records share the latest date, which one
			// is returned is not fixed by the SQL. When none exist, 0 is returned, boxed as a
			// non-null Double.
			if (rs.next()){
				qyCf = rs.getDouble("N_UNIT_MONEY_AT");
			}
		}catch(SQLException e){
			// The exception is logged and rethrown.
			logger.log("核算资产权益处理：获取折算比例失败",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return qyCf;
	}
	/**
	 * 查询所有区间的提取或者分红金额 
	 */
	public double queryAllAssetEquityByEqType(String portCode, String equityType,Date startDate,Date endDate) throws SQLException {
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_P_AB_ASS_EQU A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_DS_CODE = ?");
		Object[] params = new Object[]{portCode, equityType};
		List<AssEqu> AssEquList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new AssEquSqlBuilder(), AssEqu.class);
		// Returns 0 on a null or empty list before scanning.
		if( AssEquList==null || AssEquList.size()==0 ){
			return 0;
		}
		double num = 0.0;
		for( AssEqu assEqu:AssEquList ){
			if( DateUtil.dayDiff(startDate,assEqu.getD_EXR())>=0 && DateUtil.dayDiff(assEqu.getD_EXR(), endDate)>=0 ){
				// Only "AE_FH" accumulates. Other types return 0.0, and parseDouble throws on a
				// null or non-numeric N_EQU_MONEY.
				if("AE_FH".equals(equityType)){
					num+=Double.parseDouble(assEqu.getN_EQU_MONEY());
				}
			}
		}
		return  num;
	}
	
	/**
	 * 汇总截止日(含)的提取或者分红金额，有等级组合时按等级过滤
	 */

public double querySumMoney(String port,String classPort,String qyType,Date accDate) throws SQLException{
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		double fhje = 0;
		int index=1;
		try {
			strsql ="SELECT NVL(SUM(N_EQU_MONEY),0) FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 "
					+ " AND C_PORT_CODE = ? AND C_DS_CODE = ? AND D_EXR <= ?";
			
			// The class filter is added only when classPort is given. Otherwise the sum covers
			// every class code, including class-less rows, unlike methods that fall back to
			// trim-is-null.
			if(!StringUtil.IsNullOrEmptyT(classPort)){
				strsql+=" AND C_PORT_CLS_CODE = ? ";
			}
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(index++,port);
			pst.setString(index++,qyType);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			// This must repeat the check above exactly, or the bound parameter count will not
			// match the placeholders.
			if(!StringUtil.IsNullOrEmptyT(classPort)){
				pst.setString(index++,classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				fhje = rs.getDouble(1);
			}
		} catch (SQLException e) {
			// Only the message is logged before rethrowing, without the stack trace the other
			// methods pass.
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return fhje;
	}
	
}
