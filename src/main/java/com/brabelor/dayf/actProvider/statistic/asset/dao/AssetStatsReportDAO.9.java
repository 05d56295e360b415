package com.brabelor.dayf.actProvider.statistic.asset.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AssetStatsReportDAO extends BaseAct {
	
	/**
	 * 查询 应付费用金额
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public double getYYFFSERZFYofDateT(String portCode,Date actDate) throws Exception {
		double value=0;
		StringBuffer buf=new StringBuffer();
		PreparedStatement pst=null;
		ResultSet res = null;
		buf.append("select sum(a.n_port_money) as N_PORT_MONEY ");
		buf.append("  from T_D_AI_ACT_VAL a ");
		buf.append(" where a.c_dai_code = 'YFK_YYF' ");
		buf.append("   and a.c_dv_km_cls = 'KC_FZ' ");
		buf.append("   and a.c_fee_code like 'YYL%' ");
		// These three fee codes are excluded from the YYL% fee total; n_way = -1 restricts the sum
		// to one direction of posting.
		buf.append("   and a.c_fee_code not in ( 'YYL_YFSGK','YYL_SHK','YYL_RGF') ");
		buf.append("   and a.n_way=-1 ");
		buf.append("   and a.c_port_code = ? ");
		buf.append("   and a.d_chk_acc = ?");
		buf.append(" and a.c_dt_code = 'RCJT_YYSZ_FINAL' "); 
		try{
			pst =this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1,portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			res=pst.executeQuery();
			// The aggregate returns exactly one row, and a NULL sum is read as 0.
			while(res.next()) {
				value=res.getDouble("N_PORT_MONEY");
			}
			return value;
		}catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and then rethrown, so callers still see the failure.
			throw e;
		}finally{
			DBUtils.cleanUp(res,pst);
		}
	}
	
	/**
	 * 应付利润
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public double getYFLRofDateT(String portCode,Date actDate) throws Exception {
		double value=0;
		StringBuffer buf=new StringBuffer();
		PreparedStatement pst=null;
		ResultSet res = null;
		buf.append(" select t.n_port_money from T_D_AI_ACT_VAL t ");
		buf.append("  where t.c_port_code = ? and t.d_chk_acc = ?  and t.c_dai_code = 'YFK_LR' and t.c_dt_code = 'TAXS_FH' ");
		try{
			pst =this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1,portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			res=pst.executeQuery();
			// If several rows match, the last amount read is returned; with no rows the result is
			// 0.
			while(res.next()) {
				value=res.getDouble(1);
			}
			return value;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			DBUtils.cleanUp(res,pst);
		}
	}
	
	/**
	 * 查询合计项目的中文名称
	 * @param port
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException 
	 */
	public String queryTotalItemTotalTallKmName(String port, Date statsDate, String navType, String keyCode) throws SQLException{
		// The default "0.0000" is returned when a required argument is null or no row matches.
		// navType is not checked, and a null navType matches no rows.
		String value = "0.0000";
		if(port == null || statsDate == null || keyCode == null){
			return value;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT C_KM_NAME ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");	
			sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");

			Object[] params = {port, statsDate, navType, keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// If several summary rows match, the last name read is returned.
			while(rs.next()){
				value = rs.getString("C_KM_NAME"); 
			}
			return value;
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询最高单位净值所在的日期
	 * @param port
	 * @param statsDate
	 * @param keyCode
	 * @param portDaySetList
	 * @return
	 * @throws SQLException 
	 */
	public Date queryMaxIndexDateByCondition(String port, Date statsDate, String keyCode, List<PortClsDaySett> portDaySetList) throws SQLException{
		// An empty list still runs the query with a null lower bound, which matches no rows, so
		// the result is null as well.
		if(portDaySetList == null){
			return null;
		}
		Date OpenDay = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from (SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.D_ASTSTAT ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ? and A.D_ASTSTAT >= ? ");	
		// Only summary rows are read: a C_KM_CODE containing an underscore marks a detail row and
		// is excluded.
		sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0)  order by N_PORT_MV desc ");		
		
		try {
			Date staDate = null;//用于判断快照表中的最远数据日期
			for(PortClsDaySett daySet :portDaySetList ){
				if(staDate == null){
					staDate = daySet.getD_TO_LIST();
				}
				// Picks the latest D_TO_LIST across all entries, so the query below scans from the
				// newest listing date up to, but not including, statsDate.
				if(YssFun.dateDiff(staDate, daySet.getD_TO_LIST())<0){
					staDate = daySet.getD_TO_LIST();
				}
			}
			
			Object[] params = {port, statsDate, staDate, keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){ //逐条循环
				Date asetDate = rs.getDate("D_ASTSTAT");
				for (PortClsDaySett daySet : portDaySetList) {
					// Rows arrive in descending value order, so the first date falling inside any
					// entry's listing window is the date of the highest value; later rows are
					// never checked.
					if(YssFun.dateDiff(asetDate, daySet.getD_OFF_LIST())>=0 
							&& YssFun.dateDiff(daySet.getD_TO_LIST(), asetDate)>=0 ){ //日期比较：asetDate 落在 D_TO_LIST 与 D_OFF_LIST 之间
						OpenDay = asetDate;
						return OpenDay;
					}
				}
			}
		} catch (SQLException e) {
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		return OpenDay;
	}

	/**
	 * 查询指定下层数据类型下各组合合计项目的值的总和
	 * @param port
	 * @param accDate
	 * @param datCode
	 * @param keyCode
	 * @param navType
	 * @throws SQLException
	 */
	public double queryTotalItemByDatCls(String port, Date accDate, String datCode, String keyCode, String navType) throws SQLException{
		double value = 0;
		if(port == null || accDate == null || keyCode == null || navType == null ){
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// TOTAL_ALL rows take N_VA_RATE and JSFYHJ rows take N_JSFY; every other row takes
		// N_PORT_MV. The NAV type is tested first, so a JSFYHJ row under TOTAL_ALL still uses
		// N_VA_RATE.
		sqlBuffer.append(" SELECT SUM(CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE WHEN A.C_KEY_CODE = 'JSFYHJ' THEN A.N_JSFY ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END) AS N_PORT_MV  ");
		sqlBuffer.append(" FROM (SELECT C_NAV_TYPE, N_VA_RATE, N_JSFY, C_KEY_CODE, N_PORT_MV FROM T_R_FR_ASTSTAT");
		sqlBuffer.append(" WHERE C_KEY_CODE = ? AND D_ASTSTAT = ? ");	
		// Only ports of the given data class with N_CHECK_STATE = 1 are summed.
		sqlBuffer.append(" AND C_PORT_CODE IN (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DAT_CODE = ? AND N_CHECK_STATE = 1) ");
		sqlBuffer.append(" AND C_NAV_TYPE = ? AND INSTR (C_KM_CODE, '_') = 0 ) A ");
		
		try {
			Object[] params = {keyCode, accDate, datCode, navType};
			// This opens its own pooled connection rather than using getDbConn(), so it must be
			// released in finally along with the statement.
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				// SUM over no rows gives SQL NULL, which getDouble reads as 0.
				value = rs.getDouble("N_PORT_MV"); 
			}
			return value;
		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (YssRuntimeException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (Exception e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		}finally{
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 根据组合代码查询指各组合合计项目的值
	 * @param port
	 * @param accDate
	 * @param datCode
	 * @param keyCode
	 * @param navType
	 * @throws SQLException
	 */
	public double queryTotalItemByPort(String port, Date accDate, String datCode, String keyCode, String navType) throws SQLException{
		double value = 0;
		if( port == null || accDate == null || keyCode == null || navType == null ){
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE WHEN A.C_KEY_CODE = 'JSFYHJ' THEN A.N_JSFY ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  ");
		sqlBuffer.append(" FROM (SELECT C_NAV_TYPE, N_VA_RATE, N_JSFY, C_KEY_CODE, N_PORT_MV FROM T_R_FR_ASTSTAT");
		sqlBuffer.append(" WHERE C_KEY_CODE = ? AND D_ASTSTAT = ? ");	
		sqlBuffer.append(" AND C_PORT_CODE = ? ");
		sqlBuffer.append(" AND C_NAV_TYPE = ? AND INSTR (C_KM_CODE, '_') = 0 ) A ");
		
		try {
			// Like the summed query, this opens and releases its own pooled connection, and on any
			// failure it logs the error and returns 0.
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			// The parameter order must follow the placeholders: key code, date, port, NAV type.
			// This is not the order of the method's arguments.
			Object[] params = {keyCode, accDate, port, navType};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// If several rows match, the last one read wins.
			while(rs.next()){
				value = rs.getDouble("N_PORT_MV"); 
			}
			return value;
		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (YssRuntimeException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (Exception e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		}finally{
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
	}
}
