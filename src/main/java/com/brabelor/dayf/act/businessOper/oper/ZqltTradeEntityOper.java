/*
 * Loads one day's checked securities-circulation trades for a portfolio and decides which business
 * keys those trades raise. Every public acquire method runs the same query builder with a
 * different investment class and a code-prefix filter: ZQ for bonds, GP or QZ for stocks and
 * warrants. The parameter AO_QT_SZLT_PZKFYHZFL decides which method of each pair returns data.
 * queryTradePojos runs the statement and maps the rows through SecTradeMapper. aquireBusiness
 * reads the same trades and returns the distinct keys built from investment class, parameter value
 * and code group.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 描述：证券流通类业务交易数据查询服务类
*/
public class ZqltTradeEntityOper extends AbEntityOper {

	public ZqltTradeEntityOper(String port, Date accDate) {
		super(port,accDate);  
	}
	/**
	 * 
	* 描述：获取投资分类为交易类,核算日期等于成交日期,交易类型和交易方式等于配置值的债券交易数据
	* @return
	* @throws Exception
	 */
	public List<SecTradeEntity> acquireXzJy() throws Exception {
		// A value of "0" returns an empty list without querying. Any other value, null included,
		// runs the query. So under "0" the bond trading-class rows come only from
		// acquireXzJyForNoHzfl.
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		return acquireZqltDataOnClass(TradeMarksConsts.JYL.toString(), " and b.C_DA_CODE like 'ZQ%'");
	}
	
	/**
	 * 
	* 描述：获取投资分类为交易类,核算日期等于成交日期,交易类型和交易方式等于配置值的债券交易数据(无回转方案的)
	* @return
	* @throws Exception
	 */
	public List<SecTradeEntity> acquireXzJyForNoHzfl() throws Exception {
		// This gate is close to the reverse of acquireXzJy. Null or "1" gives an empty list, and
		// "0" runs the query. Any other value, such as "2", makes both methods of the pair run the
		// same query, so the same rows can be loaded twice.
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.JYL.toString(), " and b.C_DA_CODE like 'ZQ%'");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	
	/**
	 * 
	* 描述：获取投资分类为可供出售类,核算日期等于成交日期,交易类型和交易方式等于配置值的债券交易数据
	* @return
	 */
	public List<SecTradeEntity> acquireXzKgcs() {
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		// Uses the same "0" gate as acquireXzJy. Only the investment class passed to the query
		// differs.
		return acquireZqltDataOnClass(TradeMarksConsts.KGCSL.toString(), " and b.C_DA_CODE like 'ZQ%'");
	}
	
	public List<SecTradeEntity> acquireXzKgcsForNoHzfl() {
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.KGCSL.toString(), " and b.C_DA_CODE like 'ZQ%'");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	/**
	 * 
	* 描述：获取投资分类为持有到期类,核算日期等于成交日期,交易类型和交易方式等于配置值的债券交易数据
	* @return
	 */
	public List<SecTradeEntity> acquireXzCydq() {
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		return acquireZqltDataOnClass(TradeMarksConsts.CYDQL.toString(), " and b.C_DA_CODE like 'ZQ%'");
	}

	public List<SecTradeEntity> acquireXzCydqForNoHzfl() {
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.CYDQL.toString(), " and b.C_DA_CODE like 'ZQ%'");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	
	/**
	 * 
	* 描述：获取投资分类为应收待款类,核算日期等于成交日期,交易类型和交易方式等于配置值的债券交易数据
	* @return
	 */
	public List<SecTradeEntity> acquireXzYsdk() {
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		return acquireZqltDataOnClass(TradeMarksConsts.YSDKL.toString(), " and b.C_DA_CODE like 'ZQ%'");
	}
	
	/**
	 * 
	* 描述：获取投资分类为应收待款类,核算日期等于成交日期,交易类型和交易方式等于配置值的债券交易数据(无回转方案的)
	* @return
	 */
	public List<SecTradeEntity> acquireXzYsdkForNoHzfl() {
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.YSDKL.toString(), " and b.C_DA_CODE like 'ZQ%'");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	
	
	/**
	 * 
	* 描述：获取投资分类为交易类,核算日期等于成交日期,交易类型和交易方式等于配置值的股票或权证交易数据
	* @return
	* @throws Exception
	 */
	public List<SecTradeEntity> acquireXgQZJy() throws Exception {
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		// The two LIKE tests sit in parentheses so the OR stays inside this filter. Without them,
		// any GP row would slip past the port, date and class conditions placed before it.
		return acquireZqltDataOnClass(TradeMarksConsts.JYL.toString(), " and (b.C_DA_CODE like 'GP%' or b.C_DA_CODE like 'QZ%')");
	}
	
	/**
	 * 
	* 描述：获取投资分类为交易类,核算日期等于成交日期,交易类型和交易方式等于配置值的股票或权证交易数据(无回转方案的)
	* @return
	* @throws Exception
	 */
	public List<SecTradeEntity> acquireXgQZJyForNoHzfl() throws Exception {
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.JYL.toString(), " and (b.C_DA_CODE like 'GP%' or b.C_DA_CODE like 'QZ%')");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	
	/**
	 * 
	* 描述：获取投资分类为应收待款类,核算日期等于成交日期,交易类型和交易方式等于配置值的股票或权证交易数据
	* @return
	 */
	public List<SecTradeEntity> acquireXgQZYsdk() {
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		return acquireZqltDataOnClass(TradeMarksConsts.YSDKL.toString(), " and (b.C_DA_CODE like 'GP%' or b.C_DA_CODE like 'QZ%')");
	}
	
	/**
	 * 
	* 描述：获取投资分类为应收待款类,核算日期等于成交日期,交易类型和交易方式等于配置值的股票或权证交易数据(无回转方案的)
	* @return
	 */
	public List<SecTradeEntity> acquireXgQZYsdkForNoHzfl() {
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.YSDKL.toString(), " and (b.C_DA_CODE like 'GP%' or b.C_DA_CODE like 'QZ%')");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	
	
	

	/**
	 * 
	* 描述：获取投资分类为可供出售类的股票或权证交易数据
	* @return
	 */
	public List<SecTradeEntity> acquireXgQZKgcs() {
		if("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return new ArrayList<SecTradeEntity>();
		}
		return acquireZqltDataOnClass(TradeMarksConsts.KGCSL.toString(), " and (b.C_DA_CODE like 'GP%' or b.C_DA_CODE like 'QZ%')");
	}
	
	public List<SecTradeEntity> acquireXgQZKgcsForNoHzfl() {
		if(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")!= null && !"1".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL"))){
			return acquireZqltDataOnClass(TradeMarksConsts.KGCSL.toString(), " and (b.C_DA_CODE like 'GP%' or b.C_DA_CODE like 'QZ%')");
		}
		return new ArrayList<SecTradeEntity>();
	}
	
	
	
	/**
	 * 获取指定投资分类,核算日期等于成交日期,交易类型等于核算类型的证券流通交易数据
	 * @param investClass 投资分类
	 * @param sType 附加的品种过滤条件
	 * @return 查询失败时返回null
	 */
	private List<SecTradeEntity> acquireZqltDataOnClass(String investClass,
			String sType) {
		String querySql = null;
		List<SecTradeEntity> entities = null;
		// sType is pasted into the SQL as it stands. It must start with " and " and be a complete
		// condition, because it is the last text of the WHERE clause.
		querySql = new StringBuilder(
				" SELECT C_IDEN AS ID ,a.C_SEC_CODE,SEC.C_SEC_VAR_CODE,a.C_DC_CODE,a.C_DT_CODE,a.C_DV_INVEST_ClS, a.C_DV_ISSUE_MODE,a.C_DTA_CODE,a.C_TD_CHAN_CODE, a.N_TD_AMOUNT,SEC.C_MKT_CODE  FROM T_D_AC_TRADE_SL a  LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC     ON A.C_SEC_CODE = SEC.C_SEC_CODE left join (select C_DA_CODE,C_SEC_VAR_CODE from V_S_DA_SEC_VAR)b on b.C_SEC_VAR_CODE = SEC.C_SEC_VAR_CODE")
				.append(" WHERE a.C_PORT_CODE = ? AND a.C_TD_TYPE = ? ")
				.append(" AND a.N_CHECK_STATE = 1 ").append(" AND a.D_TRADE = ?")
				.append(" AND a.C_DV_INVEST_CLS = ? ").append(sType).toString();
		
		// The values line up with the four placeholders in order. The account type's enum name is
		// compared with C_TD_TYPE, accDate with D_TRADE, and investClass with C_DV_INVEST_CLS.
		Object[] paramArrays = { port, businessElement.getAccountType().name(), accDate, investClass };
		try {
			entities = this.queryTradePojos(querySql, paramArrays);
		} catch (SQLException e) {
			logger.log("核算证券流通业务处理类：获取投资分类为交易类或可供出售类或者持有到期类,核算日期等于成交日期,交易类型和交易方式等于配置值的交易数据失败", e);
		}

		return entities;
	}
	
	/**
	 * 执行查询并将结果映射为交易实体
	* @param sql
	* @param paramsList
	* @return
	 * @throws SQLException 
	 */
	private List<SecTradeEntity> queryTradePojos(String sql,
			Object[] paramsList) throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			// Only the result set and statement are released in the finally block. The connection
			// from getDbConn is left open for other queries.
			pst = this.getDbConn().prepareStatement(sql);
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			// The mapper gets the port, date, account type and business code, so each entity can
			// carry context that is not in the selected columns.
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(port,accDate,businessElement.getAccountType().name(),businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
		} catch (SQLException e) {
			logger.log("核算证券流通业务处理类：查询证券流通交易数据失败", e);
			// The exception is rethrown after logging, and acquireZqltDataOnClass then logs it a
			// second time.
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		
		return tradePojos;
	}
	
	/**
	 * 描述：针对指定账期对应交易触发对应的业务类型
	 */
	public Map<String, Object> aquireBusiness() throws Exception {
		Map<String, Object> resMap = new HashMap<String, Object>();

		PreparedStatement pst = null;
		ResultSet rs = null;

		StringBuffer buf = new StringBuffer();

		try {
			/**
			 * 流通类交易业务 1. 根据投资分类进行业务分类，其中交易类或可供出售类或者持有到期类，配置【港股业务品种控制市值法浮盈和回转方案】，合成的业务细分需要加
		     * 浮盈和回转的标识        2.应收待款业务合成需要加浮盈和回转的标识        3.港股、权证业务合成需要加浮盈和回转的标识
			 */
			String paraValue = actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL");
			// Treating null as "1" matches the acquire gates, where null behaves like "1": the
			// plain methods query and the ForNoHzfl methods return nothing.
			if(paraValue == null){
				paraValue = "1";
			}
			buf.append(" SELECT   'ZQLT_ZQLT' AS C_BUSINESS_CODE, ");
			buf.append("            b.C_DA_CODE, ");
			buf.append("            D_TRADE, ");
			buf.append("            a.C_DV_INVEST_ClS ");
			buf.append("     FROM T_D_AC_TRADE_SL a  ");
			buf.append("   LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
			buf.append("                FROM T_P_SV_SEC_BASE ");
			buf.append("               WHERE N_CHECK_STATE = 1) SEC ");
			buf.append("      ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
			buf.append("    left join (select C_DA_CODE, C_SEC_VAR_CODE ");
			buf.append("         from V_S_DA_SEC_VAR) b ");
			buf.append("    on b.C_SEC_VAR_CODE = SEC.C_SEC_VAR_CODE ");
			buf.append("   WHERE a.C_PORT_CODE = ? ");
			// The trade type here is the literal 'ZQLT', while the per-class queries compare
			// C_TD_TYPE with the account type's enum name.
			buf.append("    AND a.C_TD_TYPE = 'ZQLT' ");
			buf.append("    AND a.N_CHECK_STATE = 1 ");
			buf.append("   AND a.D_TRADE = ? ");


			Object[] params = { port, accDate };
			pst = this.getDbConn().prepareStatement(buf.toString());
			QueryRunner.setPreStatementParams(pst, params);

			rs = pst.executeQuery();
			while (rs.next()) {
				
				String daCode = rs.getString("C_DA_CODE");
				String investCls = rs.getString("C_DV_INVEST_ClS");
				// Rows whose variety code is null or empty, for example when a left join found no
				// match, add no key. A code not starting with ZQ falls into the stock and warrant
				// group.
				if (!StringUtil.IsNullOrEmptyT(daCode)
						&& !daCode.startsWith("ZQ")) {
					// Key and value are the same string, so the map works as a set and repeated
					// trades of one class and group collapse into one entry. For example, class K,
					// parameter "0" and code ZQ01 give the key K0ZQ.
					resMap.put(
							investCls + paraValue
									+ "GPQZ",
							investCls  + paraValue
									+ "GPQZ");
				}
				else if (!StringUtil.IsNullOrEmptyT(daCode)
						&& daCode.startsWith("ZQ")) {
					resMap.put(
							investCls + paraValue
									+ "ZQ",
							investCls  + paraValue + "ZQ");
				}
			}

			return resMap;

		} catch (SQLException e) {
			logger.log("核算证券流通业务处理类：查询证券流通交易数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
