package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.etf.act.cashDiff.EtfCashDiffProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Computes asset statistics items for one portfolio on one valuation date. This covers the
 * seven-day realizable-asset items and the ETF unit cash difference total.
 */
public class AdmTotalItemStats extends AbAssetStats {
	
	/**投资组合*/
	private String port = null;
	/**估值日期*/
	private Date assetStatsDate = null;
	
	/**投资组合的pojo*/
	private Port portPojo = null;



	/**
	 * 七日可变现资产：银行存款
	 * @param sevenDayParam
	 * @return List<AssetStatsPojo>
	 * @throws SQLException 
	 */
	private List<AssetStatsPojo> qrkbxyhck(SevenDayParam sevenDayParam) throws SQLException{
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		/**下面是SQL拼写部分*/
		List<String> zhxxList = Arrays.asList(sevenDayParam.getC_DV_PARAMS_VALUE().split("\\|"));
		if(zhxxList.isEmpty()){
			return pojoList;
		}

		/** 银行存款设置参数分别设置 */
		boolean ishqck = false;
		
			boolean isyhck = false;
			if (zhxxList.contains("YHCK_HQCK")) {
				ishqck = true;
		    }
			if (zhxxList.contains("YHCK_YHCK")) {
				isyhck = true;
		    }

		// HBZJ rows report their account code (C_KM_CODE) as the market code. Other rows take it
		// from the security base table.
		String yhckSelectSql = " SELECT (CASE A.C_DAI_CODE " + 
				"\t       WHEN 'HBZJ' THEN  " + 
				"\t\t\t    A.C_KM_CODE " + 
				"\t\t           ELSE " + 
				"\t            B.C_SEC_MKT_CODE " + 
				"\t\t  END) AS C_SEC_MKT_CODE,N_PORT_MV AS KBXZC " + 
				"\tFROM T_R_FR_ASTSTAT A " + 
				"\tLEFT JOIN T_P_SV_SEC_BASE B   " + 
				"\t\tON A.C_SEC_CODE = B.C_SEC_CODE " + 
				"\tWHERE A.C_PORT_CODE = ? " + 
				"\t\tAND A.D_ASTSTAT = ?  AND (";
		String yhckHbzjCondition = "\t\t(A.C_DAI_CODE = 'HBZJ' and A.C_CA_CODE in (select C_CA_CODE from  T_P_BI_CASH_ACC  where C_DV_ACC_TYPE='ACC_SAV' And N_CHECK_STATE=1) )  ";
		String orClause = "    or ";
		String yhckHqCondition = "\t\t ( A.C_DAI_CODE = 'HBZC_CK' AND A.C_SEC_VAR_CODE = 'CK_HQ')\t ";
		String orderClause = "     ) ORDER BY C_SEC_MKT_CODE ";

		
		if(isyhck) {
			yhckSelectSql += yhckHbzjCondition;
		}
		// The "or" is added only when both conditions are present, so a single condition is not
		// preceded by a dangling operator.
		if(ishqck && isyhck) {
			yhckSelectSql += orClause;
		}
		if(ishqck) {
			yhckSelectSql += yhckHqCondition;
		}
				
		yhckSelectSql += orderClause;
		
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			// Port and date are bound in the order of the two "?" marks in the SELECT.
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(yhckSelectSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, yhckSelectSql, sqlParams);
			rs = pst.executeQuery();
			
			AssetStatsPojo onePojo = null;
			while(rs.next()){
				onePojo = new AssetStatsPojo();
				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}
			
		}catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可变现银行存款)计算出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return pojoList;
	}

	

	/**
	 * 七日可变现资产：股票投资、债券投资、非金融企业债务融资工具及同业存单
	 * @param sevenDayParam 
	 * @throws SQLException 
	 * 
	 */
	private List<AssetStatsPojo> qrkbxgpzq(SevenDayParam sevenDayParam) throws SQLException{
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		/**下面是SQL拼写部分*/
		String secvar = sevenDayParam.getC_DV_PARAMS_VALUE().replace("|", "','");
		if(StringUtil.IsNullOrEmptyT(secvar)){
			return pojoList;
		}
		// 品种代码以绑定参数传入 IN 条件
		String[] secvarCodes = sevenDayParam.getC_DV_PARAMS_VALUE().split("\\|", -1);
		StringBuilder secvarMarks = new StringBuilder();
		// Builds one placeholder per code. For example, "GP|ZQ" gives "?,?".
		for (int i = 0; i < secvarCodes.length; i++) {
			secvarMarks.append(i > 0 ? "," : "").append("?");
		}
		// Portfolios whose C_DAT_CLS is CLS_HB count cost, not market value. Suspended securities
		// ("停牌…") and non-SS issue modes are excluded.
		String gpzqSelectSql = " SELECT C.C_SEC_MKT_CODE,  " + 
				"\t  (CASE B.C_DAT_CLS " + 
				"\t      WHEN 'CLS_HB' THEN " + 
				"\t          A.N_PORT_COST " + 
				"\t      ELSE " + 
				"\t          A.N_PORT_MV " + 
				"\t   END) AS KBXZC " + 
				"\t FROM T_R_FR_ASTSTAT A " + 
				"\t LEFT JOIN T_P_AB_PORT B " + 
				"\t    ON A.C_PORT_CODE = B.C_PORT_CODE " + 
				"\t LEFT JOIN T_P_SV_SEC_BASE C " + 
				"\t\tON A.C_SEC_CODE = C.C_SEC_CODE " + 
				"\t WHERE A.C_PORT_CODE = ? " + 
				"\t   AND A.D_ASTSTAT = ? " + 
				"\t   AND A.C_NAV_TYPE = 'SEC' " + 
				"\t   AND A.C_DV_ISSUE_MODE = 'SS' " + 
				"\t   AND A.C_SEC_VAR_CODE in (" + secvarMarks + ") "
				+ "\t   AND (A.C_SEC_VAR_CODE LIKE 'GP%' OR A.C_SEC_VAR_CODE LIKE 'ZQ%' OR A.C_SEC_VAR_CODE LIKE 'JJ%') "
				+ "\t   AND NVL(A.C_SUSPENSION,' ') NOT LIKE '停牌%' "
				+ "   ORDER BY C_SEC_MKT_CODE ";

		
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			// Binding order must follow the SQL text: port, date, then the codes in the same order
			// as the placeholders.
			for (String secvarCode : secvarCodes) {
				sqlParams.add(secvarCode);
			}
			logger.debug(SqlWrapper.getExecutableSql(gpzqSelectSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, gpzqSelectSql, sqlParams);
			rs = pst.executeQuery();
			AssetStatsPojo onePojo = null;
			while(rs.next()){
				onePojo = new AssetStatsPojo();
				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}
		}catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可变现股票投资、债券投资、非金融企业债务融资工具及同业存单)计算出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return pojoList;
	}
	
	
	/**
	 * Only for portfolios in the ETF class. It first refreshes the cash difference for the date,
	 * then reads it back as the DWXJCE total item and saves it.
	 */
	public void dwxjceOper() throws Exception{
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			String dwxjceSql = " SELECT A.N_CASH_DIF AS N_PORT_COST FROM  T_D_AC_CASH_DIF A WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ? AND A.C_TYPE = ? ";
			
			
			// The cash-difference query is wrapped as subquery A under the shared total-item
			// SELECT. Parameters are indexed across the whole concatenated statement.
			String dwxjceInsertSql = commonSelectSql + "( " + dwxjceSql + ") A ";

			
			PreparedStatement pst = null;
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			
			EtfCashDiffProcess cashDiffProcess = new EtfCashDiffProcess(port,assetStatsDate);
			PortCache cache =(PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			String holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE(); //获取指定组合的假日
			try{
				cashDiffProcess.setDbConn(this.conn);//设置连接
				// Must run before the query below, so that T_D_AC_CASH_DIF holds this date's
				// figures on the same connection.
				cashDiffProcess.cashDiffOper();
				pst = conn.prepareStatement(dwxjceInsertSql);
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWXJCE);
				pst.setString(5, "单位现金差额");
				pst.setString(6, "971");
				
				pst.setDate(7, sqlAssetStatsDate);
				pst.setString(8, portPojo.getC_ASS_CODE());
				
				EtfParamDAO dao=new EtfParamDAO(this.conn);
				Etf etf = dao.queryEtfSetting(port, assetStatsDate);
				// Parameter 9 is "0" only when an ETF setting exists and its N_CONFIRM is 0. A
				// missing setting falls to "1".
				if(etf !=null && etf.getN_CONFIRM() == 0){
					pst.setString(9, "0");
				}else{
					pst.setString(9, "1");
				}
				rs = pst.executeQuery();
				pojoList = this.setTotalAllEntity(rs);
				// A null result or a holiday for the portfolio's calendar replaces the queried
				// rows with a default DWXJCE entry, so the item is always saved.
				if(pojoList == null || HolidaysAide.isHoliday(assetStatsDate,holidaysCode)){
					pojoList = setTotalAllEntity(AssetItemsConsts.DWXJCE, "单位现金差额", "971");
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-单位现金差额"+(pojoList==null?0:pojoList.size()) +"条记录");
			}catch (Exception e) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("单位现金差额计算出错" + e.getMessage());
				logger.log("统计分析_指标计算：单位现金差额计算出错", e);
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

}
