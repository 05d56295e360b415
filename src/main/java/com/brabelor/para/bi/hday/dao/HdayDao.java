/*
 * Stores and reads holiday-group rows in T_P_BI_HDAY_SUB and works out working days and settlement
 * dates from those holidays. Each public method opens its own connection with loadNewConnection,
 * runs one or more prepared statements and releases everything in finally. Filtered queries follow
 * a shared path: getParaName picks names from the filter map, the HdaySqlBuilder held in builder
 * emits SQL with placeholders in that same order, and setPara binds the values by position. Date
 * arithmetic is done either in Java, through HolidaysAide and the market cache, or in database
 * functions such as getDay_HDay and getDay_MKT. Failure handling differs: most readers log and
 * return a default, while getHoidayByCode, getExistMaps, insert and updateSetDate throw.
 */
package com.brabelor.para.bi.hday.dao;

import com.brabelor.cache.MktCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Hday;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.pub.util.HolidaysAide;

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
 * Holiday-group DAO on top of GeneralDao, using the holiday-specific SQL generators of its
 * builder.
 */
public class HdayDao extends GeneralDao{
	/**
	 * Same object as the builder given to the superclass, kept with the HdaySqlBuilder type so its
	 * holiday queries can be called.
	 */
	private HdaySqlBuilder builder = null;

	public HdayDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// The cast fails with ClassCastException for any other builder type, so this DAO must be
		// built with an HdaySqlBuilder.
		this.builder = (HdaySqlBuilder) sqlBuilder;
	}

	@Override
	public <T extends BaseBean> String insert(T baseBean) throws DataAccessException {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		String ciden = "";
		
		try {		
			if (baseBean==null) {
				throw new InvalidParametersException("数据实例不能为空");
			}
			
			conn = loadNewConnection();
			// Auto-commit is off so everything the inner insert writes on this connection is
			// committed together below.
			conn.setAutoCommit(false);
			
			ciden = insert(baseBean, conn);
				
			conn.commit();
			conn.setAutoCommit(true);

		} catch (Exception ex) {
			throw new DataAccessException("保存失败："+ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		
		return ciden;
	}

	/**
	 * Deletes holiday rows by C_IDEN, adding one batched statement per pojo id, in one
	 * transaction. It returns a success or error text and never throws. A null list fails inside
	 * the loop and yields the error text without a rollback.
	 */
	public String deleteByList(List<BasePojo> pojoList) {
		String retInfo = "";
		// bTrans is set just before auto-commit is turned off, so a rollback is tried only for
		// failures during batch execution or commit, not while the batch is being filled.
		boolean bTrans = false; // 代表是否开始了事务
		String delSql = " delete from T_P_BI_HDAY_SUB WHERE C_IDEN = ? ";

		PreparedStatement pstmt = null;
		Connection conn = null;

		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(delSql);
			for (BasePojo basePojo : pojoList) {
				pstmt.setString(1, basePojo.getId());
				pstmt.addBatch();
			}
			bTrans = true;
			conn.setAutoCommit(false);
			pstmt.executeBatch();
				
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
			retInfo = ReturnInfoGenerator.getDeleteOKStr("holidays");
		} catch (Exception ex) {
			if (bTrans && conn != null) {
				try {
					conn.rollback();
					conn.setAutoCommit(true);
				} catch (SQLException e) {
					logger.log("节假日群设置：删除节假日群数据失败", e);
				}
			}
			// The caller receives a delete-error message; the exception itself is only logged.
			retInfo = ReturnInfoGenerator.getOperErrMsg(
					MvcConstant._CodeDelErr, "holidays");
			logger.log("节假日群设置：删除节假日群数据失败", ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		
		return retInfo;
	}
	
	/**
	 * 根据节假日群代码获取所有年份
	 * @param code
	 * @return
	 */
	public List<String> getAllYear(String code){
        
        List<String> list = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(builder.getAllYear());
			
			pstmt.setString(1, code);
            rs = pstmt.executeQuery();
			
			while (rs.next()) {
				list.add(rs.getString("N_YEAR"));
			}
        } catch (Exception ex) {
			logger.log("节假日群设置：根据节假日群代码查询所有年份出错", ex);
		} finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return list;
    }

	/**
	 * 获取所有的假日
	 * @param hashMap
	 * @return
	 */
	public List<String> getAllHoiday(HashMap<String, Object> hashMap){
        List<String> paraNameList = getParaName(hashMap);
        List<String> list = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(builder.getAllHoiday(paraNameList));
			
			setPara(pstmt, paraNameList, hashMap);
			
            rs = pstmt.executeQuery();
			
			while (rs.next()) {
				list.add(YssFun.formatDate(rs.getDate("D_HDAY"), "yyyy-MM-dd"));
			}
        } catch (Exception ex) {
			logger.log("节假日群设置：根据条件查询符合条件的所有节假日信息失败", ex);
		} finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return list;
    }
	
	/**
	 * 根据假日代码获取该假日组的假日日期
	 * @param C_HDAY_CODE
	 * @return
	 */
	public List<Date> getHoidayByCode(String C_HDAY_CODE){
		// A one-entry map lets this method reuse the shared getParaName and setPara path with the
		// checked-holiday query.
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("C_HDAY_CODE", C_HDAY_CODE);
        List<String> paraNameList = getParaName(hashMap);
        List<Date> list = new ArrayList<Date>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(builder.getAllCheckedHoiday(paraNameList));
			
			setPara(pstmt, paraNameList, hashMap);
			
            rs = pstmt.executeQuery();
			
			while (rs.next()) {
				// Each java.sql.Date is copied into a plain java.util.Date through its millisecond
				// value.
				list.add(new Date(rs.getDate("D_HDAY").getTime()));
			}
        } catch (Exception ex) {
			throw new YssRuntimeException(ex);
		} finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return list;
    }
	
	/**
	 * Binds each named value as a string at position i+1, so the list order must match the
	 * placeholder order in the SQL. A name missing from the map causes a NullPointerException in
	 * toString. Example: names [C_HDAY_CODE, N_YEAR] bind the two map values to parameters 1 and
	 * 2.
	 */
	public void setPara(PreparedStatement pstmt,List<String> paraNameList,HashMap<String, Object> hashMap) throws SQLException{
		for(int i = 0;i < paraNameList.size();i++){
			pstmt.setString(i+1, hashMap.get(paraNameList.get(i)).toString());
		}
	}
	
	/**
	 * Returns the string "yes" when the count is above zero and "false" otherwise, including when
	 * the query fails, so callers must compare against these two strings.
	 */
	public String getSameHoiday(HashMap<String, Object> hashMap){
		List<String> paraNameList = getParaName(hashMap);
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
		String reVal = "false"; 
        try {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(builder.getHoidayCount(paraNameList));
			
			setPara(pstmt, paraNameList, hashMap);
			
            rs = pstmt.executeQuery();
			// Only the first row is read, and its first column is taken as the count.
			rs.next();
            
			int num = rs.getInt(1);
            if (num > 0) {
                reVal = "yes";
            }
        } catch (Exception ex) {
			logger.log("节假日群设置：根据条件查询节假日信息记录数失败", ex);
		} finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return reVal;
	}
	
	/**
	 * 根据节假日群和日期查询是否存在对应的节假日信息
	 * @param pojoList
	 * @return 
	 * @throws Exception
	 */
	public Map<String, Boolean> getExistMaps(List<BasePojo> pojoList) throws Exception{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, Boolean> isExistMaps = new HashMap<String, Boolean>();
		
		try{
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(builder.getHdayByPrimaryKey());
			if(pojoList != null && pojoList.size() > 0){
				StringBuffer hdaysBuf = new StringBuffer();
				 
                pstmt.setString(1, ((Hday)pojoList.get(0)).getC_HDAY_CODE());
                for (BasePojo pojo : pojoList) {
                    // Every date is appended with a trailing comma, and the substring below drops
                    // the last comma before the conversion.
                    hdaysBuf.append(((Hday)pojo).getD_HDAY()).append(",");
                }
                // sqlOverLongCondition turns the comma list into an array bound to the second
                // placeholder, so the statement text stays the same however many dates are passed.
                pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(hdaysBuf.substring(0, hdaysBuf.lastIndexOf(",")), conn));
				
				rs = pstmt.executeQuery();
				
				while(rs.next()){
					isExistMaps.put(rs.getString("C_HDAY_CODE") + "/" + YssFun.formatDate(rs.getDate("D_HDAY"),"yyyy-MM-dd"), true);
				}
			}
			
		}catch(Exception e){
			logger.log("节假日群设置：根据节假日群和日期查询是否存在对应的节假日信息失败",e);
			// Failures are both logged and rethrown as a checked YssException that carries the
			// cause text.
			throw new YssException("操作节假日群失败："+e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		
		return isExistMaps;
	}
	
	/**
	 * Moves specifiedDate by offset calendar days, then steps forward one day at a time until
	 * HolidaysAide reports a workday for the market's holiday group. Example: offset 1 that lands
	 * on a non-workday followed by a workday returns that following day. If the market cache or
	 * the market is missing, the unshifted date is returned.
	 */
	public String getWorkday(String specifiedDate, String offset, String mktCode) {
		Date curDate = null;
		try {
			curDate = YssFun.parseDate(specifiedDate);
			int offset2 = Integer.parseInt(offset);
			MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
			
			if(mktCache == null){
				return YssFun.formatDate(curDate);
			}
			
			Mkt mkt = mktCache.getCacheByKey(mktCode);
			if(mkt == null){
				return YssFun.formatDate(curDate);
			}
			// The offset counts calendar days, not workdays. A negative offset moves the date
			// back, but the search that follows only walks forward.
			curDate = YssFun.addDay(curDate, offset2);
			String holidaysCode = mkt.getC_HDAY_CODE();
			while(true){
				// The loop ends only when a workday is found for holidaysCode.
				Boolean flag = HolidaysAide.isWorkDay(curDate, holidaysCode);
				if(flag){
					break;
				}
				curDate = YssFun.addDay(curDate, 1);
			}
		} catch (Exception e) {
			logger.log("节假日群设置：根据指定日期获取下一个工作日出错", e);
		}
		
		return YssFun.formatDate(curDate);
	}
	
	/**
	 * Hands the date arithmetic to the database function getDay_HDay, called with the group code,
	 * start date, integer offset and day type. If the call fails or returns no row, null is passed
	 * to formatDate.
	 */
	public String getDay(String date, String offset, String hdayCode, String hdayType) {
		Date curDate = null;
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = loadNewConnection();
            // Selecting from dual evaluates the function once for the bound arguments.
            String sql = "select getDay_HDay(?,?,?,?) as D_DATE from dual";
            pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, hdayCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
			pstmt.setInt(3, YssFun.toInt(offset));
			pstmt.setString(4, hdayType);
            
            rs = pstmt.executeQuery();
			if(rs.next()){
				curDate = rs.getDate("D_DATE");
			}
        } catch (Exception ex) {
            logger.log("节假日群设置：根据条件获取日期出错", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        
        return YssFun.formatDate(curDate);
	}


	/**
	 * 顺延基金交易表T_D_AC_TRADE_IVT中交易数据的交收日期
	 * 
	 * @param currDate 当前数据日期
	 * @param hdayCode 节假日群代码
	 * @param str
	 * @throws Exception
	 */
	public void updateSetDate(Date currDate,String hdayCode, String str)
			throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		// 港股通南向交易情况处理
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		StringBuffer bufSql = null;
		//返回集合
		ResultSet rs1 = null;// 顺延天数为1
		ResultSet rs2 = null;// 顺延天数为2
		int amount = 0;
		int dmount = 0;// 顺延天数为2
		try {
			conn = loadNewConnection();		
			bufSql = new StringBuffer();
			// Only this branch uses placeholders; the other branch writes currDate into the SQL as
			// a date literal, so the bindings further down apply to SH only.
			if("SH".equals(str)){
			bufSql.append(" UPDATE T_D_AC_TRADE_IVT SET D_SETT_DUE = getDay_MKT(C_MKT_CODE, D_SETT_DUE, 1 ,'W'), D_SETT_FACT = getDay_MKT(C_MKT_CODE, D_SETT_FACT, 1 ,'W') ");
			bufSql.append(" WHERE C_TD_TYPE IN ('GPJY','JJJY') AND ? BETWEEN D_TRADE AND D_SETT_FACT ");
			bufSql.append(" AND C_MKT_CODE IN (SELECT C_MKT_CODE FROM T_P_BI_MKT WHERE C_HDAY_CODE = ?) ");
			} else {
				// 港股通的顺延操作
				if(!"HG".equals(hdayCode)){
					// Non-SH calls for any group other than HG change nothing.
					return;
				}
				// 顺延天数为1
				String sql1 ="select count(1) as amount from T_D_AC_TRADE_IVT t  "
						+ "where (C_TD_TYPE = 'GPJY' or C_TD_TYPE = 'JJJY') AND   "
						+ "t.d_trade =getDay_MKT('HKCG', date '"+ YssFun.toSqlDate(currDate)+"', -1, 'W') "
						+ "and D_SETT_DUE=getDay_MKT('HKCG', date '"+ YssFun.toSqlDate(currDate)+"', 2, 'W') "
						+ "AND C_MKT_CODE  IN ('HKCS','HKCG') and n_check_state=1";
				// 顺延天数为2
				String  sql2="select count(1) as dmount from T_D_AC_TRADE_IVT t  "
						+ "where (C_TD_TYPE = 'GPJY' or C_TD_TYPE = 'JJJY') AND  "
						+ "t.d_trade =getDay_MKT('HKCG', getDay_MKT('HKCG', date '"+ YssFun.toSqlDate(currDate) +"', 1, 'W'), -1, 'W') "
						+ "and D_SETT_DUE=getDay_MKT('HKCG', date '"+ YssFun.toSqlDate(currDate)+"', 2, 'W')  "
						+ "AND C_MKT_CODE  IN ('HKCS','HKCG') and n_check_state=1";
				pstmt2 = conn.prepareStatement(sql1);
				pstmt3= conn.prepareStatement(sql2);
				rs1 = pstmt2.executeQuery();
				rs2=pstmt3.executeQuery();
				if(rs1.next()){
					amount = rs1.getInt("AMOUNT");
				}
				if(rs2.next()){
					dmount = rs2.getInt("DMOUNT");
				}
				
				// 相等顺延1天，不相等顺延天数为2
				if(amount>0&&amount==dmount){
				bufSql.append(" UPDATE T_D_AC_TRADE_IVT SET D_SETT_DUE = getDay_MKT('HKCG', date'"+ YssFun.toSqlDate(currDate) + "', 1 ,'W'), D_SETT_FACT = getDay_MKT('HKCG', date'"+YssFun.toSqlDate(currDate)+"', 1 ,'W') ");
				bufSql.append(" WHERE (C_TD_TYPE ='GPJY'or C_TD_TYPE ='JJJY') AND D_TRADE = getDay_MKT('HKCG', date'"+ YssFun.toSqlDate(currDate) + "', -1 ,'W') ");
				bufSql.append(" AND C_MKT_CODE IN ('HKCS','HKCG') and n_check_state=1 ");
				} else {
					bufSql.append(" UPDATE T_D_AC_TRADE_IVT SET D_SETT_DUE = getDay_MKT(C_MKT_CODE, date'"+ YssFun.toSqlDate(currDate) + "', 0 ,'W'), "
							+ "D_SETT_FACT = getDay_MKT(C_MKT_CODE, date'"+YssFun.toSqlDate(currDate)+"', 0 ,'W') ");
					bufSql.append(" WHERE (C_TD_TYPE ='GPJY'or C_TD_TYPE ='JJJY') AND D_TRADE = getDay_MKT(C_MKT_CODE, date'"+ YssFun.toSqlDate(currDate) + "', -2 ,'W') ");
					bufSql.append(" AND C_MKT_CODE  IN ('HKCS','HKCG') and n_check_state=1 ");
				}									
			}
			pstmt = conn.prepareStatement(bufSql.toString());
			if("SH".equals(str)){
			pstmt.setDate(1, YssFun.toSqlDate(currDate));
			pstmt.setString(2, hdayCode);
			}
			pstmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			// The helper statements and result sets belong to the HG branch only and stay null
			// after an SH run.
			DBUtils.cleanUp(rs1, pstmt2);
			DBUtils.cleanUp(rs2, pstmt3);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
			StringUtil.clearStringBuffer(bufSql);
		}
	}
	
	/**
	 * Rebuilds one year of common holidays for group hdayCode. It first deletes that group's rows
	 * for the year, then inserts, as checked rows stamped with the current user, the distinct
	 * checked holiday dates of the source groups listed in hdayType. Failures are only logged, and
	 * the method always returns null.
	 */
	public String genenateCommonHday(String hdayCode, String year, String hdayType) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuffer buf = new StringBuffer();
        try {
        	if(hdayType!=null) {
        		// Source group codes arrive separated by '|' and become the comma list that
        		// sqlOverLongCondition expects, e.g. "A|B" becomes "A,B".
        		hdayType = hdayType.replaceAll("\\|", ",");
        	}
            conn = loadNewConnection();
            // 删除已经有的共同节假日
            deleteCommonHday(hdayCode, year);
            
            buf.append("INSERT INTO T_P_BI_HDAY_SUB ( C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_YEAR) ");
            // Each copied row gets a fresh C_IDEN from the sequence. DISTINCT on date, type and
            // year copies a date only once even when it has the same type in several source
            // groups.
            buf.append(" SELECT SEQU_P_BI_HDAY_SUB.NEXTVAL C_IDEN,");
			buf.append(" ? C_HDAY_CODE,");
			buf.append(" D_HDAY,");
            buf.append(" C_DATE_TYPE,");
            buf.append(" '共同节假日' C_DESC,");
            buf.append(" 1 N_CHECK_STATE,");
            buf.append(" ? C_UPDATE_BY,");
            buf.append(" TO_CHAR(SYSDATE, 'yyyyMMdd hh24:mi:ss') C_UPDATE_TIME,");
            buf.append(" ? C_CHECK_BY,");
            buf.append(" TO_CHAR(SYSDATE, 'yyyyMMdd hh24:mi:ss') C_CHECK_TIME,");
            buf.append(" N_YEAR FROM ");
            buf.append(" (SELECT DISTINCT D_HDAY, C_DATE_TYPE, N_YEAR");
			buf.append(" FROM T_P_BI_HDAY_SUB");
            buf.append(" WHERE N_CHECK_STATE = 1 AND N_YEAR = ? AND C_HDAY_CODE IN (SELECT * FROM TABLE(?)) ORDER BY D_HDAY)");
			
            pstmt = conn.prepareStatement(buf.toString());
			
            // Parameters follow placeholder order: target group, updater, checker, year, then the
            // source-group array.
            pstmt.setString(1, hdayCode);
            pstmt.setString(2, ContextFactory.getContext().getUserCode());
            pstmt.setString(3, ContextFactory.getContext().getUserCode());
            // A non-numeric year makes both the delete and this insert fail, and each failure is
            // only logged.
            pstmt.setInt(4, Integer.parseInt(year));
            pstmt.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(hdayType, conn));// 将逗号分隔的节假日群代码转为数组参数
			
            pstmt.executeQuery();
        } catch (Exception ex) {
            logger.log("节假日群设置：根据条件获取日期出错", ex);
        } finally {
        	StringUtil.clearStringBuffer(buf);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return null;
	}

	/**
	 * Removes every row of the group for the given year, checked or not, so the rebuild starts
	 * from an empty year.
	 */
	private void deleteCommonHday(String hdayCode, String year) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuffer buf = new StringBuffer();
        try {
            conn = loadNewConnection();
            buf.append("DELETE T_P_BI_HDAY_SUB WHERE C_HDAY_CODE = ? and N_YEAR = ?  ");
            pstmt = conn.prepareStatement(buf.toString());
			
            pstmt.setString(1, hdayCode);
            pstmt.setInt(2, Integer.parseInt(year));
			
            pstmt.executeQuery();
        } catch (Exception ex) {
            logger.log("节假日群设置：删除共同节假日出错", ex);
        } finally {
        	StringUtil.clearStringBuffer(buf);
            closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
	}
}
