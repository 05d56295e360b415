/*
 * Reads accounting data for a portfolio through a connection supplied by the caller. It checks
 * whether rows exist for a date, lists asset dates in a range, and loads accounting item codes,
 * names, parent codes and one platform parameter. Each method prepares its own statement and
 * closes its statement and result set in finally, never the connection. The boolean and date
 * checks wrap failures in DataAccessException. The item and parameter lookups log the failure and
 * return whatever they had gathered, or a default.
 */
package com.brabelor.dayf.act.control.dao;

import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类功能说明：对文件T_R_FR_ASTSTAT的操作
 */
public class AccountValueItemDao {

	/**
	 * Borrowed from the caller and kept for the DAO's lifetime; all queries here run on it and
	 * nothing here closes it.
	 */
	private Connection connection = null;
	
	//获取LOG句柄
	private Logger logger = LogManager.getLogger(AccountValueItemDao.class);

	/**
	 * 必须包含Connection的构造函数
	 * @param connection Connection
	 */
	public AccountValueItemDao(Connection connection) {
		this.connection = connection;
	}
	
	
	/**
	 * 此方法用以查询指定日的资产表 T_R_FR_ASTSTAT 或权益表 T_D_AI_STOCK 是否存在数据
	 * @param table 表名
	 * @param date 日期
	 * @param PortCode 组合代码
	 * @return
	 */
	public boolean querytable(String table,Date date,String PortCode) {
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		String strSql = null;
		String res = "";
		boolean result = false;
		try {
			if("T_R_FR_ASTSTAT".equals(table)) {
				//资产表
				strSql = "select count(*) from T_R_FR_ASTSTAT where D_ASTSTAT = ? and c_port_code = ? ";
			}else if("T_D_AI_STOCK".equals(table)) {
				//权益表
				strSql = "select count(*) from T_D_AI_STOCK where D_STOCK = ? and c_port_code = ? ";
			}else {
				// A table name other than the two supported ones returns false without touching
				// the database.
				return false;
			}
			ptmt = connection.prepareStatement(strSql);
			ptmt.setDate(1, YssFun.toSqlDate(date));
			ptmt.setString(2, PortCode);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				// The count is read as text and parsed, so any positive count such as "3" gives
				// true and 0 gives false; count(*) yields one row, so the loop body runs once.
				result = (Double.parseDouble(rs.getString(1))>0)?true:false;
			}
			return result;
		} catch (Exception ex) {
			// Any SQL or parse failure reaches the caller as a DataAccessException carrying the
			// cause, unlike the lookup methods below, which only log.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
	}

	/**
	 * 此方法用以查询指定日的区间已有的资产日期
	 * @param StartDate 开始日期
	 * @param endDate   结束日期
	 * @param PortCode  组合代码
	 * @return
	 */
	public List<Date> queryAststatDays(Date StartDate, Date endDate,String PortCode) {
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		String strSql = null;
		ArrayList<Date> AststatDays = new ArrayList<>();
		try {
				// Both ends of the range are inclusive because of between, and distinct returns
				// each asset date once, in no guaranteed order.
				strSql = "select distinct(D_ASTSTAT) from T_R_FR_ASTSTAT where D_ASTSTAT between ? and ? and c_port_code = ? ";
			ptmt = connection.prepareStatement(strSql);
			ptmt.setDate(1, YssFun.toSqlDate(StartDate));
			ptmt.setDate(2, YssFun.toSqlDate(endDate));
			ptmt.setString(3, PortCode);
			rs = ptmt.executeQuery();
			while (rs.next()) {
				AststatDays.add(rs.getDate(1));
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
		// Shrinks the backing array to the number of dates found; an empty range yields an empty
		// list, not null.
		AststatDays.trimToSize();
		return AststatDays;
	}


	/**
	 * 将list转换成String
	 * 
	 * @param list
	 * @return
	 */
	private String listToString(List<String> list) {
		// Turns the list's bracketed form into a comma-joined string, for example [A, B] becomes
		// "A,B", which is the form passed to sqlOverLongCondition.
		String sTring = list.toString();
		sTring = sTring.replace("[", "");
		sTring = sTring.replace("]", "");
		sTring = sTring.replace(" ", "");
		return sTring;
	}

	/**
	 * 查询核算项目代码及其名称
	 * @param actItemList 核算项目代码列表
	 * @return
	 */
	public HashMap<String, String> getBizKeyNameNew(List<String> actItemList) {
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		String strSql = null;
		HashMap<String, String> bizCodes = new LinkedHashMap<String, String>();
		String actItems = listToString(actItemList);
		// An empty code list becomes an empty string and returns an empty map without querying.
		if ((actItems == null) || (actItems.length() == 0)) {
			return bizCodes;
		}
		try {
			strSql = " SELECT C_DVA_ITEM_CODE ,"
					+ " C_DVA_ITEM_NAME" + " FROM V_S_DVA_ITEM"
					+ " WHERE C_DVA_ITEM_CODE IN ( SELECT * FROM TABLE(?)) "
					+ " ORDER BY N_ORDER";
			ptmt = connection.prepareStatement(strSql);
			OraDbTool dbTool = OraDbTool.newInstance();
			dbTool.set("dbservice001");
			// The code string is passed as one array bind and expanded by TABLE(?), so the IN list
			// is not built by string concatenation.
			ptmt.setArray(1, dbTool.sqlOverLongCondition(actItems));
			rs = ptmt.executeQuery();

			// The LinkedHashMap keeps the N_ORDER order of the rows, so callers iterating the
			// result see items in their configured order.
			while (rs.next()) {
				/* 主键不重复 */
				bizCodes.put(rs.getString("C_DVA_ITEM_CODE"),
						rs.getString("C_DVA_ITEM_NAME"));
			}

		} catch (Exception e) {
			// On failure the map returned holds only the rows read before the error, possibly
			// none.
			logger.log("核算处理：核算项目字典表查询失败",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
		return bizCodes;
	}

	/**
	 * 获取融资买入是否在担保券卖出之前
	 * 
	 * @return
	 */
	public String getRzmrOrder() {
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		String strSql = null;
		String res = "";
		try {
			strSql = " select c_dv_plat_value from V_S_DSP_PARA where c_dsp_code = 'AO_RZMR_DBMC' ";
			ptmt = connection.prepareStatement(strSql);
			rs = ptmt.executeQuery();

			// If several rows match, the last one read wins; with no row or on failure the result
			// stays the empty string.
			while (rs.next()) {
				/* 主键不重复 */
				res = rs.getString("c_dv_plat_value");
			}

		} catch (Exception e) {
			logger.log("核算处理：查询核算参数【融资买入是否在担保券卖出之前】失败",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
		return res;
	}

	/**
	 * 查询核算业务项目和其默认的执行顺序
	 * 
	 * @param actItemList 核算业务父代码列表
	 * @param mapActItemSubCount 各父代码下的明细项目数量（先清空后填充）
	 * @return
	 */
	public HashMap<String, ActDvaItem> getDefaultBizOrder(List<String> actItemList,HashMap<String, Integer> mapActItemSubCount) {
		
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		HashMap<String, ActDvaItem> bizCodes = new LinkedHashMap<String, ActDvaItem>();
		String strSql = null;
		String actItems = listToString(actItemList);
		// The caller's count map is cleared first, so after the call it reflects only this query,
		// even when the code list is empty.
		mapActItemSubCount.clear();
		ActDvaItem actDvaItem = null;
		
		if ((actItems == null) || (actItems.length() == 0)) {
			return bizCodes;
		}
		try {
			strSql = " SELECT C_DVA_ITEM_CODE ,"
					+ " C_DVA_ITEM_NAME ,"
					+ "C_DVA_ITEM_CODE_P,"
					+ " C_PARA"
					+ " FROM V_S_DVA_ITEM"
					+ " WHERE N_DETAIL = 1 AND C_DVA_ITEM_CODE_P IN"
					+ " ( SELECT * FROM TABLE(?)) "
					+ " ORDER BY N_ORDER";
			ptmt = connection.prepareStatement(strSql);
			OraDbTool dbTool = OraDbTool.newInstance();
			dbTool.set("dbservice001");
			ptmt.setArray(1, dbTool.sqlOverLongCondition(actItems));
			rs = ptmt.executeQuery();

			while (rs.next()) {
				actDvaItem = new ActDvaItem();
				actDvaItem.setDvaItemCode(rs.getString("C_DVA_ITEM_CODE"));
				actDvaItem.setDvaItemCodeP(rs.getString("C_DVA_ITEM_CODE_P"));
				actDvaItem.setDvaItemName(rs.getString("C_DVA_ITEM_NAME"));
				bizCodes.put(rs.getString("C_DVA_ITEM_CODE"), actDvaItem);
				
				// Counts detail items per parent: two rows under parent P leave P mapped to 2, and
				// a parent with no detail rows gets no entry.
				if (mapActItemSubCount.get(rs.getString("C_DVA_ITEM_CODE_P")) == null) {
					mapActItemSubCount.put(rs.getString("C_DVA_ITEM_CODE_P"), 1);
				} else {
					int iCount = mapActItemSubCount.get(rs.getString("C_DVA_ITEM_CODE_P"));
					iCount += 1;
					mapActItemSubCount.put(rs.getString("C_DVA_ITEM_CODE_P"), iCount);
				}
			}
		} catch (Exception e) {
			logger.log("核算处理：查询核算业务项目和其默认的执行顺序失败",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
		return bizCodes;
	}

	/**
	 * 根据父级代码查询明细核算项目
	 * 
	 * @param cDvaItemCodeP 父级代码
	 */
	public List<ActDvaItem> getActDvaDetailItemsByParentCode(String cDvaItemCodeP) {
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		List<ActDvaItem> actDvaItems = new ArrayList<ActDvaItem>();
		String strSql = null;
		
		ActDvaItem actDvaItem = null;
		//代码为空
		if (cDvaItemCodeP == null) {
			return actDvaItems;
		}
		
		try {
			strSql = "SELECT C_DVA_ITEM_CODE , C_DVA_ITEM_NAME" 
					+ " ,C_DVA_ITEM_CODE_P, C_PARA"
					+ " FROM T_S_DVA_ITEM WHERE N_DETAIL = 1 AND"
					+ " C_DVA_ITEM_CODE_P IN "
					+ "(SELECT * FROM TABLE(?)) ORDER BY N_ORDER";
			ptmt = connection.prepareStatement(strSql);
			OraDbTool dbTool = OraDbTool.newInstance();
			// This overload of sqlOverLongCondition takes the single parent code and the
			// connection.
			ptmt.setArray(1, dbTool.sqlOverLongCondition(cDvaItemCodeP,connection));
			rs = ptmt.executeQuery();

			while (rs.next()) {
				actDvaItem = new ActDvaItem();
				actDvaItem.setDvaItemCode(rs.getString("C_DVA_ITEM_CODE"));
				actDvaItem.setDvaItemCodeP(rs.getString("C_DVA_ITEM_CODE_P"));
				actDvaItem.setDvaItemName(rs.getString("C_DVA_ITEM_NAME"));
				
				actDvaItems.add(actDvaItem);
			}
			return actDvaItems;
		} catch (Exception e) {
			// On failure the list returned holds only the items read before the error.
			logger.log(e.getMessage(),e);
			return actDvaItems;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
	}
	/**
	 * 此方法用以查询指定日是否已存在凭证数据（T_D_AI_ACT_VAL）
	 * @param date 日期
	 * @param PortCode 组合代码
	 * @return
	 */
	public boolean queryBeforeVocher(Date date, String PortCode) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSql=null;
		// true means no voucher row exists for the date and portfolio; a failed query also leaves
		// it true.
		boolean result = true;	//默认为不存在，凭证可计算
		try{
			strSql="select * from T_D_AI_ACT_VAL where D_TRADE=? and C_PORT_CODE=?";
			ps=connection.prepareStatement(strSql);
			ps.setDate(1, YssFun.toSqlDate(date));
			ps.setString(2, PortCode);
			rs=ps.executeQuery();
			// One row is enough to decide, so later rows are not read.
			if(rs.next()){
				result = false;	//存在
			}
		}catch(Exception ex){
			logger.log("查询失败：" + ex.getMessage(),ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
		return result;
	}

}
