package com.brabelor.dayf.actProvider.statistic.asset.dao;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssetStatsReportDAO extends BaseAct {

	/**
	 * 计算证券大类权价市值
	 * @param port
	 * @param secVar
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double statsMktValueBySec(String port, String secVar, Date statsDate) throws SQLException, YssException {
		double mktValue = 0;
		// A null portfolio or date skips the query and returns 0, so callers cannot tell this
		// apart from a real zero value.
		if (port != null && statsDate != null) {
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				// The statement unions two sources: 'ZQTZ_CB' cost rows on nav type 'SEC' plus
				// matching 'ZQTZ_YZJ' and 'YFLX_ZQ' rows, and cost rows for the listed
				// money-market and repo codes plus matching interest rows. Both sides are then
				// grouped by the derived c_sec_var.
				String qySql = "select c_sec_var, d_aststat, c_port_code, sum(n_full_mv) as n_full_mv "
						+ "from (select stk.*, case when length(stk.c_sec_var_mx) <= 2 then stk.c_sec_var_mx "
						+ "else SubStr(stk.c_sec_var_mx,1,INSTR(stk.c_sec_var_mx, '_') - 1) end as c_sec_var "
						// 取证券大类投资
						+ "from (select cb.c_sec_code, cb.d_aststat, cb.c_port_code, "
						+ "cb.n_port_mv + decode(yzj.n_port_mv, null, 0, yzj.n_port_mv) + decode(lx.n_port_mv, null, 0, lx.n_port_cost) as n_full_mv, "
						+ "cb.c_sec_var_code as c_sec_var_mx "
						// 取出成本
						+ "from (select * from T_R_FR_ASTSTAT where c_nav_type = 'SEC' and c_dai_code = 'ZQTZ_CB') cb "
						// 左关联直接点，取证券交易调整部分
						+ "left join (select * from T_R_FR_ASTSTAT where c_dai_code = 'ZQTZ_YZJ') yzj "
						+ "on cb.c_port_code = yzj.c_port_code and cb.d_aststat = yzj.d_aststat and cb.c_sec_code = yzj.c_sec_code and cb.c_dv_invest_cls = yzj.c_dv_invest_cls "
						// 取出应计利息
						+ "left join (select * from T_R_FR_ASTSTAT where c_dai_code = 'YFLX_ZQ') lx "
						+ "on cb.c_port_code = lx.c_port_code and cb.d_aststat = lx.d_aststat and cb.c_sec_code = lx.c_sec_code and cb.c_dv_invest_cls = lx.c_dv_invest_cls "
						
						+ "union all "
						
						+ "select cb.c_sec_code, cb.d_aststat, cb.c_port_code, "
						+ "cb.n_port_mv + decode(lx.n_port_mv, null, 0, lx.n_port_cost) as n_full_mv, "
						+ "cb.c_sec_var_code as c_sec_var_mx "
						// 取出成本
						+ "from (select * from t_r_fr_aststat where c_dai_code in ('HBFZ_CJ',  'HBZC_CJ',  'HBZC_CK',  'HBFZ_CK',  'YSPJ')) cb  "
						// 取出应计利息
						+ "left join (select *  from t_r_fr_aststat a "
						+ " where a.c_dai_code in  ('YFLX_ZQ', 'YSLX_ZQ', 'DYSY')) lx "
						+ "on cb.c_port_code = lx.c_port_code "
						+ " and cb.d_aststat = lx.d_aststat and cb.c_sec_code = lx.c_sec_code and cb.c_dv_invest_cls = lx.c_dv_invest_cls) stk) "
						+ "where c_sec_var = ? and d_aststat = ? and c_port_code = ? "
						+ "group by c_sec_var, d_aststat, c_port_code ";
				// Bind order follows the outer WHERE: category, date, portfolio. The category is
				// the c_sec_var_code itself when it is at most two characters, otherwise the text
				// before its first underscore, e.g. 'GP_XX' gives 'GP'.
				Object[] params = { secVar, statsDate, port };
				pst = QueryRunner.preparedStatement(getDbConn(), qySql, params);
				rs = pst.executeQuery();
				// The grouping is by the three bound keys, so at most one row comes back. With no
				// matching rows the result stays 0.
				while (rs.next()) {
					mktValue = rs.getDouble("n_full_mv");
				}
			} catch (SQLException e) {
				logger.log("计算证券大类权价市值时失败!", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		return mktValue;
	}
	
	/**
	 * 获取指定合计项目－指定组合，指定日期指定指标项的最近一日
	 * @param port
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public java.util.Date queryLastTotalItemDate(String port,					// 组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) throws SQLException{				// 合计项目代码
		Date date = null;
		if(port != null && statsDate != null && keyCode != null && navType !=null ){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT MAX(A.D_ASTSTAT) AS D_ASTSTAT ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A ");
			// INSTR(C_KM_CODE, '_') = 0 keeps only rows whose subject code holds no underscore.
			// The classPort overload selects a sub-portfolio by code suffix instead.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
			// The comparison is strict, so the statistics date itself is excluded and the result
			// is the latest earlier date.
			sqlBuffer.append(" AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.");
			sqlBuffer.append("C_KEY_CODE = ?");
			try{
				Object[] params = {port, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				// MAX always returns one row, so the date is null when no earlier row exists or
				// when a guarded argument is null.
				while (rs.next()){
					date = rs.getDate("D_ASTSTAT");
				}				
			}catch(SQLException e){
				logger.log("获取指定合计项目-指定组合，指定日期指定指标项的最近一日时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return date;
	}
	
	/**
	 * 获取指定合计项目－指定组合，指定日期指定指标项的最近一日
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public java.util.Date queryLastTotalItemDate(String port,					// 主组合代码
			String classPort,				// 分级组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) throws SQLException {				// 合计项目代码
		Date date = null;
		if(port != null && statsDate != null && keyCode != null && navType !=null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT MAX(A.D_ASTSTAT) AS D_ASTSTAT ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A ");
			// SUBSTR(C_KM_CODE,5) matches the subject code from its fifth character onward against
			// classPort. Unlike the cost queries, there is no NVL here, so rows with a short or
			// null subject code never match.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND SUBSTR(A.C_KM_CODE,5) = ? ");
			sqlBuffer.append(" AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.");
			sqlBuffer.append("C_KEY_CODE = ?");
			try{
				Object[] params = {port, classPort, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					date = rs.getDate("D_ASTSTAT");
				}			
			}catch(SQLException e){
				logger.log("获取指定合计项目-指定组合，指定日期指定指标项的最近一日时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return date;
	}
	
	/**
	 * 根据产品计划数组、获取指定合计项目的值
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @param pdCodeAry
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,Object> queryTotalItemByPdCode(java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode,					// 合计项目代码
			Array pdCodeAry) 					// 产品计划代码数组
	throws SQLException {				
		HashMap<String,Object> valueMap = null;
		// navType is not checked for null, and binding null makes the nav type comparison match
		// nothing.
		if(pdCodeAry != null && statsDate != null && keyCode != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_PORT_CODE, ");
			// For 'TOTAL_ALL' rows the rate column is returned under the N_PORT_MV alias, so
			// callers get a rate rather than a market value for that type.
			sqlBuffer.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'   ");
			sqlBuffer.append(" THEN A.N_VA_RATE ELSE A.N_PORT_MV END AS N_PORT_MV");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A ");
			// The array is expanded as a table collection, so pdCodeAry must be a database array
			// type the Oracle TABLE() operator can read.
			sqlBuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
		
			try{
				Object[] params = {pdCodeAry, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					// The map is created only on the first row, so callers receive null, not an
					// empty map, when nothing matches.
					if(valueMap == null){
						valueMap = new HashMap<String,Object>();
					}
					String port = rs.getString("C_PORT_CODE");			
					double value = rs.getDouble("N_PORT_MV");
					// The first row per portfolio wins and later duplicates are ignored. The
					// assetTotalItemValue method does the opposite.
					if(!valueMap.containsKey(port))
						valueMap.put(port, value);
				}			
			}catch(SQLException e){
				logger.log("根据产品计划数组、获取指定合计项目的值时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return valueMap;
	}

	/**
	 * 查询合计项目的值（成本）
	 * @param port
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public double queryTotalItemCost(String port,					// 组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) 				// 合计项目代码
	throws SQLException {				
		double value = 0.0;
		if(port != null && statsDate != null && keyCode != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
			sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
			try{
				Object[] params = {port, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				// If several rows match, the last one read is returned. With no rows the result is
				// 0.0.
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}			
			}catch(SQLException e){
				logger.log("查询合计项目的值(成本)时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return value;
	}
	
	/**
	 * 查询合计项目的值（成本）
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public double queryTotalItemCost(String port,					// 主组合代码
			String classPort,				// 分级组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) 				// 合计项目代码
	throws SQLException {				
		double value = 0.0;
		if(port != null && classPort != null && statsDate != null && keyCode != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			// NVL turns a null suffix into a single space, so callers pass ' ' as classPort to
			// select rows whose subject code is four characters or fewer.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? ");
			sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
			try{
				Object[] params = {port, classPort, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}			
			}catch(SQLException e){
				logger.log("查询分级组合合计项目值（成本）时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return value;
	}

	/**
	 * 查询货币基金资产净值(成本)
	 * @param port
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 */
	public  double queryHbjjAssetValueCost(String port, java.util.Date statsDate) throws SQLException {
		double value = 0.0;
		if(port != null && statsDate != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();				
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?");
			// Nav type and key code are fixed to 'TOTAL' and 'ZCJZ', so the 'TOTAL_ALL' branch of
			// the CASE never applies in this query.
			sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0");
			try{
				Object[] params = {port, statsDate};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}			
			}catch(SQLException e){
				logger.log("查询货币基金资产净值(成本)时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}				
		}
		return value;
	}
	
	/**
	 * 查询分级货币基金资产净值(成本)
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 */
	public  double queryHbjjAssetValueCost(String port, String classPort,java.util.Date statsDate) throws SQLException {
		double value = 0.0;
		// classPort is not null-checked here, unlike queryTotalItemCost, so a null classPort still
		// runs the query and matches nothing.
		if(port != null && statsDate != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();				
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? AND A.D_ASTSTAT = ?");
			sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0");
			try{
				Object[] params = {port, classPort, statsDate};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}
			}catch(SQLException e){
				logger.log("查询货币分级资产净值（成本）时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}			
		}
		return value;
	}
	
	
	/**
	 * 获取指定日期内存款市值
	 * @param startDate
	 * @param endDate
	 * @param port
	 * @throws SQLException
	 */
	public double depositNetValue(java.util.Date startDate, java.util.Date endDate, String port) throws SQLException {
		double value = 0;				
		PreparedStatement pst = null;
		ResultSet rs = null;	
		StringBuffer buffer = new StringBuffer();
		// NVL around SUM makes the single aggregate row hold 0 instead of null when nothing
		// matches.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		// The inner join drops asset rows whose dai code has no T_S_DAI_ITEM entry, even though
		// N_FUND_WAY is never read.
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		// BETWEEN is inclusive at both ends, so every daily row in the range is summed, not just
		// one day's balance.
		buffer.append(" WHERE A.C_PORT_CODE = ? AND ( A.D_ASTSTAT BETWEEN ? AND ? ) ");
		buffer.append(" AND A.C_DAI_CODE IN ('HBZJ','HBZC_CK') ");
		buffer.append(" AND (A.C_DV_ACC_TYPE = 'ACC_SAV' OR A.C_SEC_VAR_CODE LIKE 'CK%') ");

		// Both dates are converted before binding and are not null-checked, unlike the other
		// methods.
		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		
		try{							
			Object[] params = {port, sqlStartDate, sqlEndDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				value = rs.getDouble("N_PORT_MV");
			}
		}catch(SQLException e){
			logger.log("获取存款市值时失败!",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		
		return value;		
	}
	/**
	 * 根据日期、指定组合项、合计项目类型、保存字段来获取对应的业务数据值
	 * @param portList
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 */
	public HashMap<String,Double> assetTotalItemValue(List<String> portList, java.util.Date statsDate, 		// 日期
			String navType,					// 合计项目类型
			String keyCode) throws SQLException {			// 合计项目代码
		HashMap<String,Double> totalItemMap = new HashMap<String,Double>();			// 返回的数据
		StringBuffer sqlBuf = new StringBuffer();
		StringBuffer ports = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String portString = "";
		// The port list is joined with commas and split again below, so a port code containing a
		// comma would be broken into pieces. An empty list yields a single empty string.
		for (String port : portList) {
			ports.append(port);
			ports.append(",");
		}
		portString = ports.toString();
		if (ports.length() > 0) {
			portString = StringUtil.delLastSplitMark(portString, ",");
		}
		try {
			Array portArray = null;
			OraDbTool dbTool = OraDbTool.newInstance();
			// The codes are passed as a database array so that long port lists avoid the usual
			// limit on IN-list length.
			portArray = dbTool.sqlOverLongCondition(portString.split(","), getDbConn());
			sqlBuf.append(" SELECT CASE  WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN ");
			sqlBuf.append(" A.N_VA_RATE ELSE A.N_PORT_MV END AS N_PORT_MV, ");
			sqlBuf.append(" A.C_PORT_CODE FROM T_R_FR_ASTSTAT A ");
			sqlBuf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuf.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuf.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ");
			
			Object[] params = {portArray, statsDate, navType, keyCode};
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuf.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// A later row for the same port overwrites an earlier one.
				totalItemMap.put(rs.getString("C_PORT_CODE"), rs.getDouble("N_PORT_MV"));// 根据组合代码来保存合计项目的值
			}
			return totalItemMap;
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} catch (Exception e) {
			logger.log("获取数据时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return totalItemMap;
	}

}
