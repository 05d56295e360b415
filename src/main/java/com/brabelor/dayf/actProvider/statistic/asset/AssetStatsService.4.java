package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.TaStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.pojo.Asset;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.pojo.InveFee;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssetStatsService extends BaseAct implements IAssetStatsService {
	private AssetStatsReportDAO assetReportDAO = null;
	private StockStatsDAO stockStatsDAO = null;
	private AssetStatsDAO assetStatsDAO = null;
	
	@Override
	public double statsActItemBalanceLike(String port, String classPort,Date accDate, String actItemCode, String andClause) throws SQLException, YssException {
		ArithResult arithResult = AdmStockStats.statsActItemBalanceLike(getDbConn(), port,classPort, accDate, actItemCode, andClause);
		if(arithResult == null){
			return 0.00;
		}
		return arithResult.getPortMoney();	
	}
    
	@Override
	public double statsActKmBalance(String port, String classPort, Date accDate, String kmType) throws SQLException, YssException {
		
		List<String> daiList = queryActItems(kmType);
		
		double kmBalance = 0.00;
		if (daiList == null) {
			return kmBalance;
		}
		for (String actItemCode : daiList) {
			
			ArithResult arithResult = AdmStockStats.statsActItemBalance(getDbConn(), port, classPort, accDate, actItemCode, "");
			
			double daiBalan = 0.00;
			if(arithResult != null) daiBalan = arithResult.getPortMoney();
			
			kmBalance += daiBalan;
		}
		
		return kmBalance;
	}
	
	
	private List<String> queryActItems(String kmType) throws SQLException {
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Returns null, not an empty list, when no item matches kmType; callers must handle
			// null.
			String sql = "SELECT A.C_DAI_CODE FROM　T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS =  ? ";
			pst = getDbConn().prepareStatement(sql);

			pst.setString(1, kmType);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created only on the first row, so an empty result leaves actItems
				// null.
				if (actItems == null) {
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}
		} catch (SQLException e) {
			logger.log("根据科目类型 获取所有的核算项目时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return actItems;
	}
	


   @Override
   public double accrualFunc(String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,String balanceType,List<String> elementList) throws SQLException {
	   ResultSet rs = null;
	   String str = "";
	   String strCond = "";
	   String queryFieldsClause = null;
	   double value = 0.00;
	   PreparedStatement pst = null;
	   
	   // productgrade is inlined as a literal with single quotes doubled, so the placeholder count
	   // stays at eight. A null or empty grade adds no class filter.
	   if (!StringUtil.IsNullOrEmptyT(productgrade))strCond = new StringBuilder(" AND A.C_PORT_CLS_CODE = '").append(productgrade.replace("'", "''")).append("' ").toString();
	   // This adds the placeholder for actDaiCode. It is bound as the 4th and 8th parameter, so
	   // the wrapper SQL is expected to put three placeholders ahead of it in each branch.
	   strCond = new StringBuilder(strCond).append(" AND A.C_DAI_CODE = ? ").toString();

	   try {
		   strCond = new StringBuilder(strCond).append(getactElementSql(elementList)).toString();
		   String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
		   String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null,strCond);
		   StringBuffer buff = new StringBuffer();
		   buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		   buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
		   // The committed table and the temp table are combined with UNION ALL so that rows in
		   // both are counted twice rather than merged. The parameters below therefore repeat in
		   // two blocks of four, one block per branch.
		   buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
		   str= buff.toString();
		   //根据金额方式，决定取那个字段的值
		   pst = getDbConn().prepareStatement(str);
		   // Parameters 1-4 bind the first branch (act table) and 5-8 bind the second (temp
		   // table). The order must match the placeholder order the wrapper produces, with
		   // portCode, then the date range, then the item code.
		   pst.setString(1, portCode);//组合代码
		   pst.setDate(2, YssFun.toSqlDate(startDate));//业务日期from
		   pst.setDate(3, YssFun.toSqlDate(endDate));//业务日期to
		   pst.setString(4, actDaiCode);//科目代码
		   // now for TEMP TB, step 2
		   // === Now for conditions in act_temp ===
		   pst.setString(5, portCode);
		   pst.setDate(6, YssFun.toSqlDate(startDate));//业务日期from
		   pst.setDate(7, YssFun.toSqlDate(endDate));//业务日期to
		   pst.setString(8, actDaiCode);//科目代码
		   
				
		   rs = pst.executeQuery();
				
		   // SUM over no rows yields one row of NULLs, and getDouble reads NULL as 0, so an empty
		   // period returns 0.
		   if(rs.next()){
			   // "1" returns the original-currency amount and "0" returns the quantity. Any other
			   // value, including null, returns the port-currency amount.
			   if("1".equals(balanceType)){
				   value = rs.getDouble("N_ORIG_MONEY");
			   }else if("0".equals(balanceType)){
				   value = rs.getDouble("N_AMOUNT");
			   }else{
				   value = rs.getDouble("N_PORT_MONEY");
			   }
		   }
		   
		} catch (SQLException e) {
			logger.log("根据组合代码，期间列表，分级组合 ，核算项 核算元素获取发生额时失败!", e);
		   return value;
		} finally { 
		   DBUtils.cleanUp(rs,pst);
	    }
		return value;
	}
	
	
	/**
	 * Each entry is a comma-separated record of nine fields: port, three dates, business type,
	 * then four integers. An entry with fewer fields throws ArrayIndexOutOfBoundsException.
	 */
	public void deleteBn(List<String> list) throws SQLException{
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		try{
			buf.append(" delete T_D_WTZC_TZB ");
			buf.append(" where c_port_code = ? ");
			buf.append(" and d_yzksr = ? ");
			buf.append(" and d_yzjsr = ? ");
			buf.append(" and d_date = ? ");
			buf.append(" and c_busi_type = ? ");
			buf.append(" and n_money_xj = ? ");
			buf.append(" and n_yjbjjz = ? ");
			buf.append(" and n_yzts = ? ");
			buf.append(" and n_yqwtzcjz = ? ");
			for(String strs : list){
				// A new statement is prepared for each entry. Only the last one is closed in
				// finally.
				pst = getDbConn().prepareStatement(buf.toString());
				String[] str = strs.split(",");
				int index = 1;
				pst.setString(index++, str[0]);
				try {
					pst.setDate(index++, YssFun.toSqlDate(str[1]));
					pst.setDate(index++, YssFun.toSqlDate(str[2]));
					pst.setDate(index++, YssFun.toSqlDate(str[3]));
				} catch (YssException e) {
					logger.log(e.getMessage(),e);
				}
				pst.setString(index++, str[4]);
				// n_money_xj, n_yjbjjz, n_yzts and n_yqwtzcjz are matched as integers, so
				// fractional values in the input cannot match.
				pst.setInt(index++, YssFun.toInt(str[5]));
				pst.setInt(index++, YssFun.toInt(str[6]));
				pst.setInt(index++, YssFun.toInt(str[7]));
				pst.setInt(index++, YssFun.toInt(str[8]));
				pst.executeUpdate();
			}
		}catch(SQLException e){
			logger.log(e.getMessage(),e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
	 * Same as accrualFunc, except entries with C_DT_CODE 'SYJZ_JZZC' are excluded.
	 */
	public double accrualFuncNotSyjz(String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,String balanceType,List<String> elementList) throws SQLException {
		   ResultSet rs = null;
		   String str = "";
		   String strCond = "";
		   String queryFieldsClause = null;
		   double value = 0.00;
		   PreparedStatement pst = null;
		   
		   if (!StringUtil.IsNullOrEmptyT(productgrade))strCond = new StringBuilder(" AND A.C_PORT_CLS_CODE = '").append(productgrade.replace("'", "''")).append("' ").toString();
		   // The extra condition has no placeholder, so the eight-parameter binding below stays
		   // the same as in accrualFunc.
		   strCond = new StringBuilder(strCond).append(" AND A.C_DAI_CODE = ? AND A.C_DT_CODE != 'SYJZ_JZZC' ").toString();

		   try {
			   strCond = new StringBuilder(strCond).append(getactElementSql(elementList)).toString();
			   String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			   String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null,strCond);
			   StringBuffer buff = new StringBuffer();
			   buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			   buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
			   buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
			   str= buff.toString();
			   //根据金额方式，决定取那个字段的值
			   pst = getDbConn().prepareStatement(str);
			   pst.setString(1, portCode);//组合代码
			   pst.setDate(2, YssFun.toSqlDate(startDate));//业务日期from
			   pst.setDate(3, YssFun.toSqlDate(endDate));//业务日期to
			   pst.setString(4, actDaiCode);//科目代码
			   // now for TEMP TB, step 2
			   // === Now for conditions in act_temp ===
			   pst.setString(5, portCode);
			   pst.setDate(6, YssFun.toSqlDate(startDate));//业务日期from
			   pst.setDate(7, YssFun.toSqlDate(endDate));//业务日期to
			   pst.setString(8, actDaiCode);//科目代码
			   
					
			   rs = pst.executeQuery();
					
			   if(rs.next()){
				   if("1".equals(balanceType)){
					   value = rs.getDouble("N_ORIG_MONEY");
				   }else if("0".equals(balanceType)){
					   value = rs.getDouble("N_AMOUNT");
				   }else{
					   value = rs.getDouble("N_PORT_MONEY");
				   }
			   }
			   
			} catch (SQLException e) {
				logger.log("根据组合代码，期间列表，分级组合 ，核算项 核算元素获取发生额时失败!", e);
			   return value;
			} finally { 
			   DBUtils.cleanUp(rs,pst);
		    }
			return value;
		}
	/**
	 * 获取资产净值总和
	 */
	public double getZcjzSum(InveFee inveFee, Date accDate, List<DaiItemPara> daiItemParas) throws Exception {
		ZcjzSumService zcjzsum = new ZcjzSumService(getDbConn());
		return zcjzsum.getZcjzSum(inveFee,  accDate,daiItemParas);
	}

	 

	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	@Override
	public void setMenuId(String menuId) {
		
	}

	@Override
	public Asset queryAssetList(String portCode, String date, String secCode,String daiCode) {
		Connection conn = null;
		Asset assetObj = null;
		try {
			// This uses its own pooled connection, not getDbConn(). The connection is released in
			// finally on every path.
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			assetObj = assetStatsDAO.queryAssetList(portCode,date,secCode,daiCode,conn);
		} catch (Exception e) {
			// Failures are logged and null is returned.
			logger.log("根据参数查询资产统计表T_R_FR_ASTSTAT,并封装成Asset对象时失败!",e);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return assetObj;
	}

	@Override
	public double assetItemBlanace(String port, Date accDate, String actItemCode,String andClause) throws SQLException {
		double itemBlanace = 0;
		// A blank port or a null date returns 0 without touching the database.
		if(port == null || port.trim().length() == 0 || accDate == null){
			return 0;
		}
		Connection connection = null;
		try {
			// The DAO gets a connection only if it has none. The connection is then released in
			// finally while the DAO still holds it, so later calls see a non-null but released
			// connection.
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			itemBlanace = assetReportDAO.assetItemBlanace(port,accDate,actItemCode,andClause);
		} catch (Exception e) {
			logger.log("获取数据时失败!",e);
		} finally {
			DbFun.releaseConnection(connection);
		}
		return itemBlanace;
	}

	@Override
	public double cashBalance(String portCode, Date busiDate) throws Exception {
		double cashBalance = 0;
		if(portCode == null || portCode.trim().length() == 0 || busiDate == null){
			return 0;
		}
		
		//查询组合信息
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		// An unknown port code returns 0.
		Port port = portCache.getCacheByKey(portCode);
		if(port == null){
			return cashBalance;
		}
		
		Connection connection = null;
		try {
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			
			// On the port's build date, cash comes from the TA sell amount rather than the HBZJ
			// item balance. When the DAO already had a connection, taService gets a null
			// connection here.
			if(YssFun.dateDiff(busiDate,YssFun.toDate(port.getD_BUILD())) == 0){
				TaStatistic taService = new TaStatistic();
				taService.setDbConn(connection);
				cashBalance = YssFun.toDouble(taService.buildDateSellMoney(portCode, busiDate).toString());
			}else{
				cashBalance = assetReportDAO.assetItemBlanace(portCode,busiDate,"HBZJ","");
			}
		} catch (Exception e) {
			// 取数失败时返回当前已得余额
		} finally {
			DbFun.releaseConnection(connection);
		}
		return cashBalance;
	}


	@SuppressWarnings("unchecked")
	public HashMap<String,BigDecimal> cashBalance(List<String> portList, Date busiDate) throws Exception {
		HashMap<String,BigDecimal> map = null;
		// An empty port list or a null date returns null, not an empty map. On a failure, null is
		// returned too.
		if(portList == null || portList.isEmpty() || busiDate == null){
			return null;
		}
		Connection connection = null;
		try {
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			map = assetReportDAO.assetItemBlanace(portList,busiDate,"HBZJ","");
		} catch (Exception e) {
			logger.log("获取数据时失败!",e);
		} finally {
			DbFun.releaseConnection(connection);
		}
		return map;
	}
	
	
	public double queryAzcjzValue(String port,String classPort, Date dDate) throws Exception {
		double depositeValue = 0;
		// classPort may be null; only port and date are checked.
		if (port == null || dDate == null) {
			return 0;
		}
		depositeValue =  assetReportDAO.assetAzcjzValue(port,classPort,dDate);
		return depositeValue;
	}
	
	public double queryAzcjzValue(String port, Date dDate) throws Exception {
		double depositeValue = 0;
		if (port == null || dDate == null) {
			return 0;
		}
		depositeValue =  assetReportDAO.assetAzcjzValue(port,dDate);
		return depositeValue;
	}
	
	
	@SuppressWarnings("unused")
	@Override
	public HashMap<String, BigDecimal> statsActItemBalance(Array ports, Date accDate, Array actItemCodes,Array secCodes) throws Exception {
		HashMap<String,BigDecimal> daiItemMoneyMap = AdmStockStats.statsActItemBalance(getDbConn(),ports, accDate, actItemCodes, secCodes);
		return daiItemMoneyMap;
	}
	
	
	@Override
	public double assetSykmSumValue(String port, Date accDate, String foundWay) throws Exception {
		double depositeValue = 0;
		if (port == null || accDate == null) {
			return 0;
		}
		depositeValue =  assetReportDAO.assetSykmSumValue(port,accDate,foundWay);
		return depositeValue;
	}
	
	@Override
	public double accrualFunc(Connection conn, String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,int way,String balanceType,List<String> elementList) throws SQLException{
	   if(this.getDbConn() == null){
		   this.setDbConn(conn);
	   }
	   // The injected connection is used only when this service has none. An existing connection
	   // takes priority.
	   return accrualFunc(portCode,startDate,endDate,productgrade,actDaiCode,way,balanceType,elementList);
	}


	@Override
	public double getMaxNetValue(String portCode, Date startDate,  Date endDate) throws Exception {
		double result = 0.00 , sszb = 0.00 , zcjz = 0.00,yyf = 0.00;
		Date actDate = null;
		
		// The range is inclusive. For example, startDate 1 Jan to endDate 3 Jan gives dateDiff 2,
		// so the loop covers 3 days. If endDate is before startDate, no days run and the result is
		// 0.
		for (int i = 0 ; i < (YssFun.dateDiff(startDate, endDate) + 1) ; i++){
			
			actDate = YssFun.addDay(startDate, i);
			
			sszb = this.assetShare(portCode, actDate);
			zcjz = this.assetNetValue(portCode, actDate);
			yyf = this.getYYF(portCode, actDate);
			// Unit net value with fees added back is (net asset value + yyf) / shares. For
			// example, (1,000,000 + 500) / 1,000,000 = 1.0005. The largest daily value is kept,
			// starting from 0, so negative values never win. How a zero share count is handled
			// depends on YssD.div.
			if(YssD.div(YssD.add(zcjz, yyf), sszb) > result){
				result = YssD.div(YssD.add(zcjz, yyf), sszb);
			}
		}
		
		return result;
	}
	
	@Override
	public double getYYF(String portCode, Date actDate) throws Exception {
		return assetReportDAO.getYYF(portCode,actDate);
	}
	
	@Override
	public double getQhkhqy(String portCode, Date actDate) throws Exception {
		ResultSet rs = null;
		double result = 0.00;
		PreparedStatement pst = null;
		
		try { 
			StringBuffer buffer = new StringBuffer();
			
			// Each row's market value is weighted by the item's n_fund_way. nvl makes the result 0
			// when nothing matches.
			buffer.append(" SELECT nvl(sum(a.n_port_mv*b.n_fund_way),0) as n_port_mv FROM T_R_FR_ASTSTAT A ");
			buffer.append(" JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE ");
			buffer.append(" where a.c_port_code = ? and a.d_aststat = ? and a.c_key_code in(");
			buffer.append(" select c_ca_code_sett from T_P_CO_CASH_SETT "); 
			buffer.append(" where c_port_code = ? and n_check_state=1 and c_busi_type='ZJHH_QHBZJ'");
			// "rownum = 1" keeps only one settlement account and one bail account per branch. The
			// same portCode and date are bound once for the outer query and again for each branch.
			buffer.append(" and ? between d_begin and d_end and rownum = 1");
			buffer.append(" union all ");
			buffer.append(" select c_ca_code_bail from T_P_CO_CASH_SETT ");
			buffer.append(" where c_port_code = ? and n_check_state=1 and c_busi_type='ZJHH_QHBZJ'");
			buffer.append(" and ? between d_begin and d_end and rownum = 1)");
			

			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			pst.setString(5, portCode);
			pst.setDate(6, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDouble(1);
			}

			
		} catch (SQLException e) {
			logger.log("获取数据时失败!",e);
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		
		return result;
	}
	
	@Override
	  public double assetShareRange(String port, Date beginDate,Date accDate) throws SQLException, YssException {
	      
	      double share = 0.00;
	      
	      if (port == null || accDate == null) {
	         return 0.00;
	      }
	      
	      ArithResult result = null;
	      // Shares are summed day by day over an inclusive range, so this is a share-day total
	      // rather than a balance. A null beginDate is not checked.
	      int cnt = YssFun.dateDiff(beginDate, accDate) + 1;
	      for (int i = 0; i < cnt; i++) {
	         result = stockStatsDAO.statsAssetShare(port, YssFun.addDay(beginDate, i));
	         if(result!=null){
	            share+=result.getAmount().doubleValue();
	         }
	      }
	      return share;
	   }
	

	@Override
	public double queryTotalItem(String port, Date statsDate, String navType, String keyCode) throws SQLException {

		return assetReportDAO.queryTotalItem(port, statsDate, navType, keyCode);
	}
	
		
}
