package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.hbjj.HbjjIndexBusinessOper;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.math.BigDecimal;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.framework.api.util.JsonUtil;
import dataservice.comm.pojo.PortCls;
import java.util.Calendar;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.util.YssD;
import java.util.LinkedHashMap;
import com.brabelor.framework.db.OraDbTool;
import java.sql.Array;
import java.text.DecimalFormat;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;
import com.brabelor.para.ao.sevenDayParam.service.impl.SevenDayParamService;
import java.util.Arrays;
import com.brabelor.etf.act.cashDiff.EtfCashDiffProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.dayf.assetStats.netValueStats.fun.zqQskEnum;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

public class AdmTotalItemStats extends AbAssetStats {
   
    private String port = null;
    
    private Date assetStatsDate = null;
    
    private Port portPojo = null;
    
    private double jrdwjzw = 0;
    
    private double zrdwjzw = 0;
    
    /**
     * This sets the port and date and loads summary parameters without the group-port check or the
     * portPojo lookup done in assetStats. Unlike assetStats, parameter errors propagate to the
     * caller.
     */
    public void initParam(String port, Date assetStatsDate)
        throws Exception
    {
        this.port = port;
        this.assetStatsDate = assetStatsDate;
        
        getActSummaryParams(port, assetStatsDate);
    }

    public AdmTotalItemStats(Connection conn) {
    	super(conn);
	}
    
    @Override
    public void assetStats(String port, Date assetStatsDate)
        throws Exception
    {
        this.port = port;
        this.assetStatsDate = assetStatsDate;
        
        // Group ports and ordinary ports load their summary parameters differently. A failure in
        // either is only logged as a warning, so statistics continue with whatever statsParams
        // then holds.
        if(isGroupPort(port))
        {
            try
            {
                getActSummaryParams_Group(port, assetStatsDate);
            }
            catch(Exception e)
            {
                detailLog.setBusiItemName("警告");
                detailLog.createWarnTableLog("获取综合参数出错");
            }
        }
        else
        {
            try
            {
                getActSummaryParams(port, assetStatsDate);
            }
            catch(Exception e)
            {
                detailLog.setBusiItemName("警告");
                detailLog.createWarnTableLog("获取综合参数出错");
            }
        }

        // Without the port cache, portPojo cannot be resolved, so this failure aborts the run
        // instead of being treated as a warning.
        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        if(portCache == null)
        {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        portPojo = portCache.getCacheByKey(port);
    }

    /**
     * This computes today's available position total from the HBZJ item balance. The balance can
     * be filtered to the configured cash account types. The result is saved as a TOTAL row with
     * key JRKYTC.
     */
    public void jrkytcOper()
    throws SQLException{

    	String insertSql=" SELECT ' ' C_PORT_CLS_CODE,"+
    			 		" ? C_NAV_TYPE,"+
    			 		" 0 N_WAY,"+
    			 		" 0 N_VA_PRICE,"+
    			 		" 0 N_VA_RATE ,"+
    			 		" 0 N_AMOUNT,"+
    			 		" 0 N_ORIG_COST,"+
    			 		" 0 N_ORIG_MV,"+
    			 		" 0 N_ORIG_IV,"+
    			 		" ? AS N_PORT_COST,"+
    			 		" ? AS N_PORT_MV,"+
    			 		" 0 N_PORT_IV,"+
    			 		" ? C_KEY_CODE,"+
    			 		" ? C_KEY_NAME,"+
    			 		" ? C_KM_CODE,"+
    			 		" ' ' C_KM_NAME,"+
    			 		" ' ' C_DV_KM_CLS," +
    				 	" ' ' C_DC_CODE " +
    				 	" FROM DUAL ";
    	
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	List<AssetStatsPojo> pojoList = null;

    	String tccode = "";
    	try{
    		
    		// Autocommit is turned off so the save below is committed only once, after it
    		// completes. The finally block always restores autocommit, including on failure.
    		conn.setAutoCommit(false);

    		tccode = querytccode(conn);	
    		// querytccode returns each code quoted with a trailing comma, for example "'A','B',".
    		// The last character is dropped here to form a valid IN list. An empty result leaves
    		// tccode empty, so no account-type filter is applied.
    		if(!StringUtil.IsNullOrEmpty(tccode)){
    			// 去掉末尾的逗号
    			tccode = tccode.substring(0, tccode.length()-1);
    			tccode = "AND C_DV_ACC_TYPE IN ("+ tccode +")";
    		}
    		
    		ArithResult arithResult = AdmStockStats.statsActItemBalance(conn, port, "", assetStatsDate,"HBZJ", tccode,null);
    		
    	    pst = conn.prepareStatement(insertSql);

        	// C_NAV_TYPE
        	pst.setString(1, AssetItemsConsts.TOTAL);

        	// N_PORT_COST
        	pst.setDouble(2, arithResult.getPortMoney());

        	// N_PORT_MV
        	pst.setDouble(3, arithResult.getPortMoney());

        	// C_KEY_CODE
        	pst.setString(4, "JRKYTC");

        	// C_KEY_NAME
        	pst.setString(5, "今日可用头寸");

        	// C_KM_CODE
        	pst.setString(6, "60001");

        	rs = pst.executeQuery();
        	pojoList = null;
        	pojoList = setTotalEntity(rs);
        	// 保存合计项数据
        	saveAssetStatsData(pojoList);
        	logger.debug("插入合计项-今日头寸"
        			+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
        	conn.commit();
    	}catch(SQLException e){
    		logger.log("统计分析_指标计算：今日头寸计算出错", e);
    		throw e;
    	}catch(Exception e){
    		logger.log("统计分析_指标计算：今日头寸计算出错", e);
    	}finally{
    		conn.setAutoCommit(true);
    		DbFun.closeResultSetFinal(rs);
    		DbFun.closeStatementFinal(pst);
    	}
    }

	/**
	 * This builds a quoted, comma-terminated list of the cash item codes configured for this port
	 * under the CPTC_GZB scope. Each value from the result set is concatenated directly into the
	 * list.
	 */
	private String querytccode(Connection conn)
	throws SQLException{
		String tccode = "";
		StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select C_CASH_ITEM_CODE from V_P_AB_CASH_ITEM_RELA where C_PORT_CODE = ? AND C_DV_APP_SCOPE= 'CPTC_GZB' ");
        Object[] objArray = new Object[] {port};
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        try {
        	pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), objArray);
            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), objArray));
            rs = pst.executeQuery();
            while(rs.next()){
            	tccode = tccode + "'" + rs.getString("C_CASH_ITEM_CODE") + "',";
            }
            return tccode;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：查询头寸设置出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * This computes the paid-in capital total from SSZB and SSZB_ZYZJ stock rows on the statistics
	 * date, weighted by each item's fund direction. Month-end rows whose year-month suffix is '00'
	 * are excluded.
	 */
	public void sszbOper()
    throws SQLException{
		
		String sszbsl = null;
		try{
			// A missing parameter map is logged as an error. The exception is caught just below,
			// though, so execution continues with sszbsl null.
			if(statsParams == null){
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
			sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		}catch(Exception e){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		
		String sszbjezb = null;
		try{
			// This lookup has its own try block, so a failure here is only logged as a warning. If
			// statsParams is null, this call throws and is caught, leaving sszbjezb null.
			sszbjezb = statsParams.get(ParamsConsts.SV_ZB_SSZBJEZB);
		}catch(Exception e){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}	
		// A value of "0" for the amount-based capital switch skips the whole capital total; null
		// or any other value proceeds with the query.
		if("0".equals(sszbjezb)){
			return;
		}
		HbjjIndexBusinessOper hbjj = new HbjjIndexBusinessOper();
		hbjj.setDbConn(conn);
		String commonAssetSql = "";
		double dwcb = hbjj.getDwcbFromCpqyxx(port,assetStatsDate);
		
		// 单位成本不为0或1时数量按除法折算，否则按乘法折算
		if(dwcb!=0 && dwcb != 1){
			commonAssetSql = " SELECT 1,"
			    + " ? D_ASTSTAT,"
			    + " ? C_PORT_CODE,"
			    + " 'TOTAL' C_NAV_TYPE,"
			    + " 0 N_WAY,"
			    + " 0 N_VA_PRICE,"
			    + " 0 N_VA_RATE ,"
			    + " NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/"+sszbsl+"),0) N_AMOUNT," 
			    + " case when NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) = 0 then NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/"+sszbsl+"),0) else NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) end as N_ORIG_COST,"
			    + " case when NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) = 0 then NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/"+sszbsl+"),0) else NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) end as N_ORIG_MV ,"
			    + " 0 N_ORIG_IV,"
			    + " case when NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) = 0 then NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/"+sszbsl+"),0) else NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) end as N_PORT_COST,"
			    + " case when NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) = 0 then NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/"+sszbsl+"),0) else NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) end as N_PORT_MV ,"
			    + " 0 N_PORT_IV,"
			    + " ? C_KEY_CODE,"
			    + " ? C_KEY_NAME,"
			    + " ? C_KM_CODE,"
			    + " ' ' C_KM_NAME,"
			    + " ' ' C_DV_KM_CLS,"
			    + " ' ' C_DC_CODE,"
			    + " ' ' C_SEC_CODE,"
			    + " ' ' C_SEC_VAR_CODE,"
			    + " ' ' C_MKT_CODE,"
			    + " ' ' C_DTA_CODE,"
			    + " ' ' C_DV_ISSUE_MODE,"
			    + " ' ' C_DV_VAR_DUR,"
			    + " ' ' C_DV_INVEST_CLS,"
			    + " ' ' C_DAI_CODE,"
			    + " ' ' C_CA_CODE,"
			    + " ' ' C_FEE_CODE,"
			    + " ' ' C_NET_CODE,"
			    + " ' ' C_DV_ACC_TYPE,"
			    + " ' ' C_DV_FEE_TYPE,"
			    + " ' ' C_DS_CODE,"
			    + " ' ' C_TD_CHAN_CODE,"
			    + " ' ' C_SUSPENSION,"
			    + " ' ' AS C_RT_IF,"
			    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_CLOSE_ORIG_MV," 
			    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_CLOSE_PORT_MV ,"
			    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_COST_ORIG_MV," 
			    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_COST_PORT_MV ," 
			    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_BUY_ORIG_MV," 
			    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_BUY_PORT_MV ,"
			    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_SELL_ORIG_MV," 
			    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_SELL_PORT_MV "
			    + " FROM     T_D_AI_STOCK A "
			    + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE"
			    + " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?"
			    + "   AND A.C_DAI_CODE in (?,?) ";
		}else{
					commonAssetSql = " SELECT 1,"
				    + " ? D_ASTSTAT,"
				    + " ? C_PORT_CODE,"
				    + " 'TOTAL' C_NAV_TYPE,"
				    + " 0 N_WAY,"
				    + " 0 N_VA_PRICE,"
				    + " 0 N_VA_RATE ,"
				    + " NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0) N_AMOUNT," 
				    + " case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0)= 0 then NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0) end as N_ORIG_COST,"
				    + " case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0)= 0 then NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0) end as N_ORIG_MV ,"	
				    + " 0 N_ORIG_IV,"
				    + " case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0)=0 then NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0) end as N_PORT_COST,"		
				    + " case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0)=0 then NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*"+sszbsl+"),0) end as N_PORT_MV ,"
				    + " 0 N_PORT_IV,"
				    + " ? C_KEY_CODE,"
				    + " ? C_KEY_NAME,"
				    + " ? C_KM_CODE,"
				    + " ' ' C_KM_NAME,"
				    + " ' ' C_DV_KM_CLS,"
				    + " ' ' C_DC_CODE,"
				    + " ' ' C_SEC_CODE,"
				    + " ' ' C_SEC_VAR_CODE,"
				    + " ' ' C_MKT_CODE,"
				    + " ' ' C_DTA_CODE,"
				    + " ' ' C_DV_ISSUE_MODE,"
				    + " ' ' C_DV_VAR_DUR,"
				    + " ' ' C_DV_INVEST_CLS,"
				    + " ' ' C_DAI_CODE,"
				    + " ' ' C_CA_CODE,"
				    + " ' ' C_FEE_CODE,"
				    + " ' ' C_NET_CODE,"
				    + " ' ' C_DV_ACC_TYPE,"
				    + " ' ' C_DV_FEE_TYPE,"
				    + " ' ' C_DS_CODE,"
				    + " ' ' C_TD_CHAN_CODE,"
				    + " ' ' C_SUSPENSION,"
				    + " ' ' AS C_RT_IF,"
				    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_CLOSE_ORIG_MV," 
				    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_CLOSE_PORT_MV ,"
				    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_COST_ORIG_MV," 
				    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_COST_PORT_MV ," 
				    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_BUY_ORIG_MV," 
				    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_BUY_PORT_MV ,"
				    + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_SELL_ORIG_MV," 
				    + " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_SELL_PORT_MV "
				    + " FROM     T_D_AI_STOCK A "
				    + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE"
				    + " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?"
				    + "   AND A.C_DAI_CODE in (?,?) ";
		}
	    // The placeholders are bound in order. The five select-list values come first, then the
	    // port, the stock date and the two item codes from the WHERE clause. Any change to either
	    // SQL string must keep that order.
	    String insertSszbSql = commonAssetSql;
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	List<AssetStatsPojo> pojoList = null;
    	
    	java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
    	
    	try{
    	    pst = conn.prepareStatement(insertSszbSql);

        	// D_ASTSTAT
        	pst.setDate(1, sqlAssetStatsDate);

        	// C_PORT_CODE
        	pst.setString(2, port);

        	// C_KEY_CODE
        	pst.setString(3, AccountItems.SSZB.name());

        	// C_KEY_NAME
        	pst.setString(4, "实收资本");

        	// C_KM_CODE
        	pst.setString(5, "811");
        	
        	// C_PORT_CODE2
        	pst.setString(6, port);
        	
        	// D_STOCK
        	pst.setDate(7, sqlAssetStatsDate);

        	// C_DAI_CODE
        	pst.setString(8, AccountItems.SSZB.name());

        	// C_DAI_CODE2
        	pst.setString(9, AccountItems.SSZB_ZYZJ.name());

        	rs = pst.executeQuery();

        	pojoList = setTotalEntity(rs);
        	// 保存合计项数据
        	saveAssetStatsData(pojoList);
        	logger.debug("插入合计项-实收资本"
        			+ (pojoList == null ? 0 : pojoList.size()) + "条记录");

    	}catch(SQLException e){
    		detailLog.setBusiItemName("警告");
        	detailLog.createWarnTableLog("实收资本指标计算出错" + e.getMessage());
    		logger.log("统计分析_指标计算：实收资本指标计算出错", e);
    		throw e;
    	}finally{
    		DBUtils.cleanUp(rs, pst);
    	}
		

	}

	/**
	 * Builds total-item rows of the net value statistics: paid-in capital, its
	 * share adjustment and the realised / unrealised equalization reserve.
	 */
	/**
	 * 实收资本（AccountItems.SSZB）
	 *
	 * @throws SQLException
	 */
	public void sszbJeOper() throws SQLException {

		String sszbsl = null;// 实收资本面值，作为份额折算的除数
		try {
			// The YssException raised here is caught just below, so a missing map only logs a
			// warning and leaves sszbsl null.
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		} catch (Exception e1) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}

		String sszbjezb = null;// "0"为实收资本，其他为实收资本金额
		try {
			sszbjezb = statsParams.get(ParamsConsts.SV_ZB_SSZBJEZB);
		} catch (Exception e1) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		// Unlike the two lookups above, this call is not guarded, so a null statsParams throws a
		// NullPointerException here.
		String sszbjetjfw = statsParams.get(ParamsConsts.SV_ZB_SSZBJE);// 实收资本取数范围，SSZB_HSX_PZJ 时包含损益平准金

		// sszbsl is spliced into the SQL text, not bound, so it must be a numeric literal; if the
		// parameter lookup failed it stays null and the query reads "/null", which yields a null
		// amount that NVL turns into 0.
		String commonAssetSql = new StringBuilder(" SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/")
				.append(sszbsl).append("),0) N_AMOUNT,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_COST,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_MV ,").append(" 0 N_ORIG_IV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_COST,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_MV ,").append(" 0 N_PORT_IV,")

				.append(" ? C_KEY_CODE,").append(" ? C_KEY_NAME,").append(" ? C_KM_CODE,").append(" ' ' C_KM_NAME,")
				.append(" ' ' C_DV_KM_CLS,").append(" ' ' C_DC_CODE,").append(" ' ' C_SEC_CODE,")
				.append(" ' ' C_SEC_VAR_CODE,").append(" ' ' C_MKT_CODE,").append(" ' ' C_DTA_CODE,")
				.append(" ' ' C_DV_ISSUE_MODE,").append(" ' ' C_DV_VAR_DUR,").append(" ' ' C_DV_INVEST_CLS,")
				.append(" ' ' C_DAI_CODE,").append(" ' ' C_CA_CODE,").append(" ' ' C_FEE_CODE,")
				.append(" ' ' C_NET_CODE,").append(" ' ' C_DV_ACC_TYPE,").append(" ' ' C_DV_FEE_TYPE,")
				.append(" ' ' C_DS_CODE,").append(" ' ' C_TD_CHAN_CODE,").append(" ' ' C_SUSPENSION,")
				.append(" ' ' AS C_RT_IF,").append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_CLOSE_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_CLOSE_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_COST_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_COST_PORT_MV ,")

				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_BUY_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_BUY_PORT_MV ,")

				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_SELL_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_SELL_PORT_MV ")

				.append(" FROM     T_D_AI_STOCK A ")
				.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE")
				.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?").toString();

		String insertSszbSql = "";
		// In SSZB_HSX_PZJ mode the amount row sums paid-in capital plus both equalization reserve
		// items; otherwise only paid-in capital is summed.
		if ("SSZB_HSX_PZJ".equals(sszbjetjfw)) {// 实收资本金额取数口径为实收资本+未实现平准金+已实现平准金
			insertSszbSql = new StringBuilder(commonAssetSql).append("  AND A.C_DAI_CODE in (?,?,?)").toString();
		} else {
			insertSszbSql = new StringBuilder(commonAssetSql).append("  AND A.C_DAI_CODE = ? ").toString();
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			// Placeholder order: 1 date and 2 port fill the selected columns, 3 to 5 the key code,
			// key name and KM code, 6 and 7 the WHERE port and date, then the item codes.
			pst = conn.prepareStatement(insertSszbSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			// sszbjezb "0" selects the paid-in capital key (SSZB, 811); any other value, including
			// null, selects the paid-in capital amount key (SSZBJE, 810).
			if ("0".equals(sszbjezb)) {
				pst.setString(3, AccountItems.SSZB.name());
			} else {
				pst.setString(3, AccountItems.SSZBJE.name());
			}
			if ("0".equals(sszbjezb)) {
				pst.setString(4, "实收资本");
			} else {
				pst.setString(4, "实收资本金额");
			}
			if ("0".equals(sszbjezb)) {
				pst.setString(5, "811");
			} else {
				pst.setString(5, "810");
			}
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			// Parameters 8 to 10 must follow the placeholders added at line 89; binding three
			// values against the single-placeholder SQL would fail.
			if ("SSZB_HSX_PZJ".equals(sszbjetjfw)) {
				pst.setString(8, AccountItems.SSZB.name());
				pst.setString(9, AccountItems.SYPZJ_WSX.name());
				pst.setString(10, AccountItems.SYPZJ_YSX.name());
			} else {
				pst.setString(8, AccountItems.SSZB.name());
			}

			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			// The "0" mode always saves, even an empty list; the amount mode skips saving when the
			// share total equals the portfolio cost rounded to 2 places, or is zero.
			if ("0".equals(sszbjezb) || pojoList == null || pojoList.isEmpty()) {

			} else if (pojoList.get(0).getAmount()
					.equals(new BigDecimal(pojoList.get(0).getPortCost()).setScale(2, BigDecimal.ROUND_HALF_UP))
					|| pojoList.get(0).getAmount().equals(BigDecimal.ZERO)) {// 份额等于成本或为0时，不保存实收资本金额的合计行
				return;
			}
			saveAssetStatsData(pojoList);
			if ("0".equals(sszbjezb)) {
				logger.debug(("插入合计项-实收资本") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
			} else {
				logger.debug(("插入合计项-实收资本金额") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
			}

		} catch (SQLException e) {
			if ("0".equals(sszbjezb)) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog(("实收资本指标计算出错") + e.getMessage());
				logger.log(("统计分析_指标计算：实收资本指标计算出错"), e);
			} else {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog(("实收资本金额指标计算出错") + e.getMessage());
				logger.log(("统计分析_指标计算：实收资本金额指标计算出错"), e);
			}
			// The error is logged as a warning and rethrown, so the caller still decides whether
			// the run stops; the finally block closes rs and pst either way.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 实收资本份额调整
	 */

	public void sszbFezsOper() throws SQLException {

		// Unlike sszbJeOper, the amount here is not divided by the face value, and the close,
		// cost, buy and sell columns are not selected.
		String commonAssetSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE "
				+ ", NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY),0) N_AMOUNT," + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_COST,"
				+ " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_MV , 0 N_ORIG_IV,"
				+ " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_COST,"
				+ " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_MV , 0 N_PORT_IV,"

				+ " ? C_KEY_CODE," + " ? C_KEY_NAME," + " ? C_KM_CODE," + " ' ' C_KM_NAME," + " ' ' C_DV_KM_CLS,"
				+ " ' ' C_DC_CODE," + " ' ' C_SEC_CODE," + " ' ' C_SEC_VAR_CODE," + " ' ' C_MKT_CODE," + " ' ' C_DTA_CODE,"
				+ " ' ' C_DV_ISSUE_MODE," + " ' ' C_DV_VAR_DUR," + " ' ' C_DV_INVEST_CLS," + " ' ' C_DAI_CODE," + " ' ' C_CA_CODE,"
				+ " ' ' C_FEE_CODE," + " ' ' C_NET_CODE," + " ' ' C_DV_ACC_TYPE," + " ' ' C_DV_FEE_TYPE," + " ' ' C_DS_CODE,"
				+ " ' ' C_TD_CHAN_CODE," + " ' ' C_SUSPENSION," + " ' ' AS C_RT_IF" + " FROM     T_D_AI_STOCK A "
				+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE" + " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
				+ " AND A.D_STOCK = ? " + " AND A.C_DAI_CODE = ?";

		String insertFezsSql = commonAssetSql;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertFezsSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			pst.setString(3, AccountItems.SSZB_FETZ.name());
			pst.setString(4, "实收资本-份额调整");
			pst.setString(5, "812");
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AccountItems.SSZB_FETZ.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug(("插入合计项-实收资本份额调整") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(("实收资本份额调整指标计算出错") + e.getMessage());
			logger.log(("统计分析_指标计算：实收资本份额调整指标计算出错"), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 损益平准金已实现（AccountItems.SYPZJ_YSX）
	 */

	public void sypzjYsxOper() throws SQLException {

		String commonAssetSql = getTotalItemCommonSelectSql();

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		ResultSet rs = null;
		try {
			// Realised reserve has no share amount, so N_AMOUNT is 0; only port-currency money is
			// summed, and the MV fields other than N_PORT_MV are 0.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"+
							 "SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST,"+
							 "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV, 0 AS N_CLOSE_PORT_MV, "+
							 " 0 AS N_COST_PORT_MV, "+
							 " 0 AS N_BUY_PORT_MV, "+
							 " 0 AS N_SELL_PORT_MV  "+
							 " FROM T_D_AI_STOCK A "+
							 " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "+
							 " WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ?";

			// The inner query is wrapped as derived table A, so its placeholders come after the
			// three bound into the common select (date, port, TOTAL).
			String insertYsxWsxSql = new StringBuilder(commonAssetSql).append("(").append(sypzjSql)
					.append(")A").toString();

			pst = conn.prepareStatement(insertYsxWsxSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			// Parameters 1 to 6 belong to getTotalItemCommonSelectSql; 7 to 9 are port, date and
			// item code for the inner query.
			pst.setString(3, AssetItemsConsts.TOTAL);

			pst.setString(4, AccountItems.SYPZJ_YSX.name());
			pst.setString(5, "损益平准金-已实现");
			pst.setString(6, "821");

			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_YSX.name());

			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);

			saveAssetStatsData(pojoList);
			logger.debug(("插入合计项-损益平准金已实现") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(("损益平准金已实现指标计算出错") + e.getMessage());
			logger.log(("统计分析_指标计算：损益平准金已实现指标计算出错"), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 损益平准金未实现（AccountItems.SYPZJ_WSX）
	 */
	public void sypzjWsxOper() throws SQLException {
		String commonAssetSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// Same inner query as the realised reserve; only the bound item code (SYPZJ_WSX), key
			// name and KM code 822 differ.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"+
							  "SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST," +
							 "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV, 0 AS N_CLOSE_PORT_MV, "+
							 " 0 AS N_COST_PORT_MV, "+
							 " 0 AS N_BUY_PORT_MV, "+
							 " 0 AS N_SELL_PORT_MV "+
							 " FROM T_D_AI_STOCK A "+
							 " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "+
							 " WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ?";

			String insertWsxSql = new StringBuilder(commonAssetSql).append("(").append(sypzjSql)
					.append(")A").toString();
			pst = conn.prepareStatement(insertWsxSql);

			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);

			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "损益平准金-未实现");
			pst.setString(6, "822");

			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug(("插入合计项-损益平准金未实现") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(("损益平准金未实现指标计算出错") + e.getMessage());
			logger.log(("统计分析_指标计算：损益平准金未实现指标计算出错"), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 合计项统计.
	 */
	

	
	/**
	 * Gathers the SYPZ_YSX and SYPZ_WSX total rows for the port and date into one 损益平准金 item and
	 * saves it. Any exception is logged as a warning and swallowed, so the caller carries on with
	 * the other items.
	 */
	public void sypzjOper() throws SQLException {
		String commonSelectSql = getTotalItemCommonSelectSql();
    	PreparedStatement statement = null;
    	java.sql.Date date = YssFun.toSqlDate(assetStatsDate);
    	ResultSet rs = null;
    	List<AssetStatsPojo> list = null;
    	try {
    		//获取[损益平准金]
    		StringBuilder sypzjSql = new StringBuilder(
    			" SELECT 0 AS N_AMOUNT," +
    				  "NVL(SUM(N_PORT_COST),0) AS N_PORT_COST, " +
    				  "NVL(SUM(N_PORT_MV),0) AS N_PORT_MV," +
    				  "NVL(SUM(N_PORT_IV),0) AS N_PORT_IV,"+
    				  " 0 AS N_CLOSE_PORT_MV, " +
    				  " 0 AS N_COST_PORT_MV, " +
    				  " 0 AS N_BUY_PORT_MV, " +
    				  " 0 AS N_SELL_PORT_MV " +
    				  " FROM  " + switchAststatTable() +
    				  " A " +
    				  "WHERE " +
    				  " A.C_PORT_CODE = ? " +
    				  " AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' " +
    				  "AND (A.C_KEY_CODE = 'SYPZ_YSX' OR A.C_KEY_CODE = 'SYPZ_WSX') AND INSTR(A.C_KM_CODE, '_') = 0");
    		// The outer common SELECT owns placeholders 1 to 6 and the wrapped sum query owns 7
    		// and 8. The inner query takes port before date, while the outer one takes date before
    		// port, so keep the binding order below in step with both texts.
    		StringBuilder sql = new StringBuilder(String.valueOf(commonSelectSql)).append("(").append(sypzjSql).append(")A");
    		statement = conn.prepareStatement(sql.toString());
    		statement.setDate(1, date);
    		statement.setString(2, port);
    		statement.setString(3, AssetItemsConsts.TOTAL);
    		statement.setString(4, AccountItems.SYPZJ.name());
    		statement.setString(5, "损益平准金");
    		statement.setString(6, "820");
    		
    		statement.setString(7, port);
    		statement.setDate(8, date);
    		
    		rs = statement.executeQuery();
    		list = setTotalEntity(rs);
    		saveAssetStatsData(list);
    		// A null list is logged as 0 records.
    		logger.debug("插入合计项-损益平准金" + (list == null? 0:list.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createWarnTableLog("损益平准金指标计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：损益平准金指标计算出错", e);
		}finally{
			DBUtils.cleanUp(rs, statement);
		}
    	
        
	}



/**
	 * 资产合计.
	 */
	public void zchjOper() throws SQLException, YssException {
		
    	PreparedStatement statement = null;
    	ResultSet rs = null;
		try {
			String commonSelectSql = getTotalItemCommonSelectSql();
			java.sql.Date date = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> list = null;
			
			double nPortCost = 0;//组合库存成本
			double nPortMV = 0;//组合库存市值
			double nPortIV = 0;//组合库存估值增值
			double nClosePortMV = 0;//组合平仓市值
			double NCostPortMv = 0; //组合成本市值
			double NBuyPortmv = 0;//买入总额
			double NSellPortmv = 0;//卖出总额
			
			ArrayList<Object> arrayList = AdmSumAssetStats.getPlanLevel(port, conn, detailLog, assetStatsDate);
			// Without an accounting-level plan the subject join cannot be built, so this logs an
			// error and aborts. Only the first entry is used as the plan code.
			if(arrayList.size() == 0){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("请检查组合" + port + "是否设置对应的核算级别方案！");
				throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
			}
			String strPlanCode = arrayList.get(0).toString();
			
			//获取组合合计项的组合总资产
			String sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST, NVL(SUM(A.N_PORT_MV),0) AS N_PORT_MV,";
			// A null setting counts as off. When it is on, YSGJ rows add nothing to N_PORT_IV.
			if(statsParams.get("SV_ZB_FWFZJSYSGJ")!=null && statsParams.get("SV_ZB_FWFZJSYSGJ").equals(VocabularyConsts.ZHEN)){
				sql += " NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV , " ;
			}else{
				sql += "  NVL(sum(A.N_PORT_IV),0) AS N_PORT_IV ," ;
			}
			if("1".equals(statsParams.get("SV_ZB_KTTDGZ"))){//计算组合总资产是否收取可退替代
				// This replaces the opening of the SELECT, including the N_PORT_IV choice made
				// just above. Both CASE branches for cost yield N_PORT_COST, so ZQQSK_KTTD_GYBD
				// cost is kept, while its valuation gain is zeroed together with YSGJ rows.
				sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' /*and b.C_DV_KM_CLS = 'KC_ZC'*/ then A.N_PORT_COST else A.N_PORT_COST end), 0) AS N_PORT_COST, " +
				"NVL(SUM(A.N_PORT_MV),0) AS N_PORT_MV,NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC') THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV,";
			}
			sql += " NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV, " +
			" NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV, " +
			" NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV, " +
			" NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV " +
			" FROM " + switchAststatTable() + " A " +
			" join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa " +
			" where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE  AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = 0) b on a.c_km_code_t = b.C_KM_CODE "  +
			" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE " +
			" WHERE  A.C_PORT_CODE = ? " +
			" AND A.D_ASTSTAT = ? AND ";
			// When SV_ZB_FWFZJSYSGJ is on, only KC_ZC rows count. Otherwise qualifying KC_GT YSGJ
			// rows and KC_ZC ZQQSK_KTTD_GYBD subjects count as well.
			if(statsParams.get("SV_ZB_FWFZJSYSGJ")!=null && statsParams.get("SV_ZB_FWFZJSYSGJ").equals(VocabularyConsts.ZHEN)){
				sql += "A.C_DV_KM_CLS = 'KC_ZC'" ;
			}else{
				sql +=   "(A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE" +
					"'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ' and A.C_SEC_VAR_CODE NOT LIKE 'YQ_WH') "+
					"or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			}
			// When SV_ZB_CYDQ_SZL is "1", the whole statement is rebuilt. The earlier
			// SV_ZB_FWFZJSYSGJ choices are dropped, as is the SEC join, and the broad KC_ZC/KC_GT
			// filter always applies. IC_HM holdings count at cost in N_PORT_MV.
			if("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))){
				//持有到期的投资按成本计入市值
				sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST, " +
				"NVL(SUM(CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END),0) AS N_PORT_MV, " +
				"NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV,";
				if("1".equals(statsParams.get("SV_ZB_KTTDGZ"))){//计算组合总资产是否收取可退替代
					sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' /*and b.C_DV_KM_CLS = 'KC_ZC'*/ then A.N_PORT_COST else A.N_PORT_COST end), 0) AS N_PORT_COST, " +
					"NVL(SUM(CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END),0) AS N_PORT_MV, " +
					"NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC') THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV,";
				}
				sql += " NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV, " +
				" NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV, " +
				" NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV, " +
				" NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV " +
				" FROM " + switchAststatTable() + " A " +
				" join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa " +
				" where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE  AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = 0) b on a.c_km_code_t = b.C_KM_CODE "  +
				" WHERE  A.C_PORT_CODE = ? " +
				" AND A.D_ASTSTAT = ? AND " +
				" (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE" +
				"'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ' and A.C_SEC_VAR_CODE NOT LIKE 'YQ_WH') "+
				"or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			}
			
			// The computed totals are passed in as binds on a one-row DUAL select. This lets the
			// shared common SELECT shape the 资产合计 row the same way as the other total items.
			String selectSql = " SELECT 0 AS N_AMOUNT, ? AS N_PORT_COST,? AS N_PORT_MV,? AS N_PORT_IV,? AS N_CLOSE_PORT_MV,? AS N_COST_PORT_MV,? AS N_BUY_PORT_MV,? AS N_SELL_PORT_MV FROM DUAL ";
			StringBuilder sqlTmp =new StringBuilder(String.valueOf(commonSelectSql)).append("( ").append(selectSql).append(") A ");
			
			/**组合资产***/
			statement = conn.prepareStatement(sql);
			// The bind order is plan code, then port, then date. It matches the join subquery
			// first and the WHERE clause after it.
			statement.setString(1, strPlanCode);
			statement.setString(2, port);
			statement.setDate(3, date);
			rs = statement.executeQuery();
			// The aggregate query yields one row, and NVL turns empty sums into 0. If no row came
			// back, the totals would stay at their starting 0.
			while(rs.next()){
				nPortCost = rs.getDouble("N_PORT_COST");
				nPortMV = rs.getDouble("N_PORT_MV");
				nPortIV = rs.getDouble("N_PORT_IV");
				nClosePortMV = rs.getDouble("N_CLOSE_PORT_MV");
				NCostPortMv = rs.getDouble("N_COST_PORT_MV");
				NBuyPortmv = rs.getDouble("N_BUY_PORT_MV");
				NSellPortmv = rs.getDouble("N_SELL_PORT_MV");
			}
			// The first cursor and statement are closed here because both variables are reused for
			// the insert. The finally block closes only the second pair.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(statement);
			
			/****加上应收-清算******/
			HashMap<String, Double> map = getZqqsk("ZCL");
			// Clearing receivables from getZqqsk are added on top of the query sums. An N_PORT_MV
			// entry raises all five market-value totals alike, so a market value of 1000 and an
			// entry of 50 give 1050 in each of them.
			if(map != null && !map.isEmpty()){
				for (Map.Entry<String, Double> entry : map.entrySet()) {
					if("N_PORT_COST".equalsIgnoreCase(entry.getKey())){
						nPortCost = nPortCost+entry.getValue();
					}else if("N_PORT_MV".equalsIgnoreCase(entry.getKey())){
						nPortMV = nPortMV+entry.getValue();
						nClosePortMV = nClosePortMV+entry.getValue();
						NCostPortMv = NCostPortMv+entry.getValue();
						NBuyPortmv = NBuyPortmv+entry.getValue();
						NSellPortmv = NSellPortmv+entry.getValue();
					}else if("N_PORT_IV".equalsIgnoreCase(entry.getKey())){
						nPortIV = nPortIV+entry.getValue();
					}
				}
			}
			
			// Placeholders 1 to 6 go to the common select, and 7 to 13 carry the seven totals in
			// the same column order as selectSql.
			statement = conn.prepareStatement(sqlTmp.toString());
			statement.setDate(1, date);
			statement.setString(2, port);
			statement.setString(3, AssetItemsConsts.TOTAL);
			statement.setString(4, AssetItemsConsts.ZCHJ);
			statement.setString(5, "资产合计");
			statement.setString(6, "831");
			statement.setDouble(7, nPortCost);
			statement.setDouble(8, nPortMV);
			statement.setDouble(9, nPortIV);
			statement.setDouble(10, nClosePortMV);
			statement.setDouble(11, NCostPortMv);
			statement.setDouble(12, NBuyPortmv);
			statement.setDouble(13, NSellPortmv);
			rs = statement.executeQuery();
			
			list = setTotalEntity(rs);
			saveAssetStatsData(list);
			logger.debug("插入合计项-资产合计" + (list == null? 0:list.size()) + "条记录");
		
	   }catch(SQLException ex){
		   detailLog.setBusiItemName("警告");
		   detailLog.createWarnTableLog("资产合计出错" + ex.getMessage());
		   throw ex;
	   } finally {
		   DbFun.closeResultSetFinal(rs);
		   DbFun.closeStatementFinal(statement);
	   }
	}

	/**
	 * 合计项计算方法类
	 * 
	 * */
	
	/**
	 * 负债合计
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public void fzhjOper() throws SQLException, YssException {
		// Any SQLException from reading the totals or from the insert step is passed on to the
		// caller; only the insert step also writes a warning log first.
		try {
			// The common insert part holds the first six placeholders: date, port, item type, key
			// code, name and sort code. The seven amounts come after them.
			String commonSelectSql =  getTotalItemCommonSelectSql();// 获取统计项插入的通用部分
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			// 存入统计项的字段
			double n_Port_Cost = 0.0;
			double n_Port_Mv = 0.0;
			double n_Port_Iv = 0.0;
			double n_Close_Port_Mv = 0.0;
			double n_Cost_Port_Mv = 0.0;
			double n_Buy_Port_Mv = 0.0;
			double n_Sell_Port_Mv = 0.0;
			
			// 计算负债类科目的合计额
			String zclSql = new StringBuilder(" SELECT ")
					.append("NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST,")
					.append("NVL(SUM(A.N_PORT_MV*A.N_WAY),0) AS N_PORT_MV,")
					.append("NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, ") 
					.append("NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV, ") 
					.append(" NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV, ") 
					.append(" NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV, ") 
					.append(" NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV ") 
					.append(" FROM ") 
					.append(switchAststatTable()).append(" A ")
					.append(" WHERE ") 
					.append(" A.C_DV_KM_CLS = 'KC_FZ' ")
					.append("AND A.C_PORT_CODE = ? ") 
					.append(" AND A.D_ASTSTAT = ? ")
					.append(" ").toString();
			
			// 参数开启时，持有到期类按成本计入市值
			if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))) {
				// This replaces the default query. Holdings in class IC_HM count at cost in
				// N_PORT_MV. All other columns and both placeholders stay the same, so the binding
				// below fits either query.
				zclSql = new StringBuilder(" SELECT ")
						.append("NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST, ")
						.append("NVL(SUM((CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END)*A.N_WAY),0) AS N_PORT_MV, ")
						.append("NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, ") 
						.append("NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV, ") 
						.append(" NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV, ") 
						.append(" NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV, ") 
						.append(" NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV ") 
						.append(" FROM ")
						.append(switchAststatTable()).append(" A ") 
						.append(" WHERE ") 
						.append(" A.C_DV_KM_CLS = 'KC_FZ' ") 
						.append("AND A.C_PORT_CODE = ? ") 
						.append(" AND A.D_ASTSTAT = ? ") 
						.toString();
			}
			
			// 负债合计的SQL的最后查询部分
			String selSql = " SELECT 0 AS N_AMOUNT, "
					+ "? AS N_PORT_COST,"
					+ "? AS N_PORT_MV,"
					+ "? AS N_PORT_IV,"
					+ "? AS N_CLOSE_PORT_MV,"
					+ "? AS N_COST_PORT_MV,"
					+ "? AS N_BUY_PORT_MV,"
					+ "? AS N_SELL_PORT_MV FROM DUAL ";
			// The derived table A exists only to feed the seven bound amounts into the common
			// insert select.
			String insertZchjSql = new StringBuilder(String.valueOf(commonSelectSql)).append("( ")
					.append(selSql).append(") A ").toString();
			
			pst = conn.prepareStatement(zclSql);
			pst.setString(1, port);
			pst.setDate(2, sqlAssetStatsDate);
			
			rs = pst.executeQuery();
			// An aggregate without GROUP BY returns exactly one row, so this loop reads that row
			// once.
			while (rs.next()) {
				n_Port_Cost = rs.getDouble("N_PORT_COST");
				n_Port_Mv = rs.getDouble("N_PORT_MV");
				n_Port_Iv = rs.getDouble("N_PORT_IV");
				n_Close_Port_Mv = rs.getDouble("N_CLOSE_PORT_MV");
				n_Cost_Port_Mv = rs.getDouble("N_COST_PORT_MV");
				n_Buy_Port_Mv = rs.getDouble("N_BUY_PORT_MV");
				n_Sell_Port_Mv = rs.getDouble("N_SELL_PORT_MV");
			}
			DBUtils.cleanUp(rs, pst);
			
			// 处理清算衍生信息负债部分
			HashMap<String, Double> mapQsk = getZqqsk("FZL");
			if (mapQsk != null && !mapQsk.isEmpty()) {
				for (Map.Entry<String, Double> entry : mapQsk.entrySet()) { 
					if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
						n_Port_Cost += entry.getValue();
					}else if("N_PORT_MV".equalsIgnoreCase(entry.getKey())){
						// A market-value amount also goes into the four analysis columns, so they
						// stay in step with N_PORT_MV.
						n_Port_Mv += entry.getValue();
						// 统计分析部分的字段同样累加市值
						n_Close_Port_Mv += entry.getValue();
						n_Cost_Port_Mv += entry.getValue();
						n_Buy_Port_Mv += entry.getValue();
						n_Sell_Port_Mv += entry.getValue();
					}else if ("N_PORT_IV".equalsIgnoreCase(entry.getKey())) {
						n_Port_Iv += entry.getValue();
					}
				}
			}
			
			try {	
				pst = conn.prepareStatement(insertZchjSql);
				// Placeholders 1-6 belong to the common insert part and 7-13 to selSql, in that
				// order.
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3,AssetItemsConsts.TOTAL);// 合计项
				pst.setString(4, AssetItemsConsts.FZHJ);// 负债合计
				pst.setString(5, "负债合计");
				// "832" is passed as text in the sixth placeholder.
				pst.setString(6,"832");
				pst.setDouble(7, n_Port_Cost);
				pst.setDouble(8, n_Port_Mv);
				pst.setDouble(9, n_Port_Iv);
				pst.setDouble(10, n_Close_Port_Mv);
				pst.setDouble(11, n_Cost_Port_Mv);
				pst.setDouble(12, n_Buy_Port_Mv);
				pst.setDouble(13, n_Sell_Port_Mv);
				
				rs = pst.executeQuery();
				pojoList = setTotalEntity(rs);
				
				// 保存数据
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-负债合计" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			
			}catch(SQLException e) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("负债合计计算出错" + e.getMessage());
				logger.log("统计分析_指标计算：负债合计计算出错" , e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
			
		}catch(SQLException ex) {
			throw ex;
		}
		return ;
	}
	
	
	/**
	 *  费前资产净值，由综合参数指定的算法计算
	 * 
	 * */
	public void fqzzcjzOper() throws SQLException, YssException {
		
		// Runs only for a port that belongs to CLS_PT and whose C_DAT_CODE equals ASS_RQFII. Any
		// other port writes no pre-fee row.
		if (portPojo == null || !ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_PT) 
				|| !portPojo.getC_DAT_CODE().equalsIgnoreCase(VocabularyConsts.ASS_RQFII)) {
			return;
		}

		double fqzjj = 0; // 算法计算出来的费前
		String algorithmCode = ""; // 费前计算算法
		PreparedStatement pst = null;
		PreparedStatement pstz = null;
		ResultSet rs = null;
		String commonSelectSql =  getTotalItemCommonSelectSql();// 获取统计项插入的通用部分
		HashMap<String, Object> map = null;// 算法所需参数
		if (map == null) {
			map = new HashMap<>();
		}
		// The same statistics date is used as the accounting, start and end date, so the algorithm
		// covers a single day.
		map.put("portCode", port);
		map
				.put("actDate",
						YssFun.toSqlDate(assetStatsDate));
		map
				.put("startDate",
						YssFun.toSqlDate(assetStatsDate));
		map
				.put("endDate",
						YssFun.toSqlDate(assetStatsDate));

		// If the parameters cannot be read, only a warning is logged. algorithmCode stays empty,
		// and the row is still written with zero amounts.
		try {
			if(statsParams == null ){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");

				throw new YssException("核算综合参数map为空");
			}

			algorithmCode  = statsParams.get("SV_ZB_FQJZ_001");

		}catch(Exception e1){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		
		
		try {
			// 只有算法不为空时才计算出费前
			if (algorithmCode != null
					&& !"".equals(algorithmCode.trim())) {
				// 获取算法执行服务
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
						.getInstance().createService(
								IJythonFactoryWrap.class);
				fqzjj = factory.executeAlgo(algorithmCode,
						map, conn);

			}

			// 费前资产净值统计项应该是只有费前净值和费前资产净值
			String insertZcjzSql = new StringBuilder(String.valueOf(commonSelectSql)).append("(SELECT ")
					.append(fqzjj)
					.append(" AS N_PORT_COST,0 AS N_AMOUNT,")
					.append(fqzjj).append(" AS N_PORT_MV,0 AS N_PORT_IV ,")
					.append(" 0 AS N_CLOSE_PORT_MV, ")
					.append(" 0 AS N_COST_PORT_MV, ")
					.append(" 0 AS N_BUY_PORT_MV, ")
					.append(" 0 AS N_SELL_PORT_MV ").append(" FROM DUAL ) A ").toString();
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			pst = conn.prepareStatement(insertZcjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3,AssetItemsConsts.TOTAL);// 合计项
			pst.setString(4, AssetItemsConsts.FQZCJZ);// 费前资产净值
			pst.setString(5, "费前资产净值");
			pst.setString(6,"840");
			
			rs = pst.executeQuery();
			// 正常情况下 这个结果集应该只有一条记录
			pojoList = setTotalEntity(rs);
			
			// 保存数据
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-费前资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("费前资产净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：费前资产净值计算出错" , e);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("费前资产净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：费前资产净值计算出错" , e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst, pstz);
		} 
	}

	/**
	 * 资产净值
	 * @throws SQLException 
	 * 资产合计 - 负债合计
	 */
	public void zcjzOper() throws SQLException {
		String commonSelectSql =  getTotalItemCommonSelectSql();// 获取统计项插入的通用部分
		// This reads the ZCHJ and FZHJ total rows already saved for this port and date. Those rows
		// must be stored before this method runs, or they count as missing.
		String zcjzSql = new StringBuilder(" SELECT 0 AS N_AMOUNT, ")
					.append("SUM(ZC_PORT_COST-FZ_PORT_COST) AS N_PORT_COST, ")
					.append("SUM(ZC_PORT_MV-FZ_PORT_MV) AS N_PORT_MV ,") 
					.append("SUM(ZC_PORT_IV-FZ_PORT_IV) AS N_PORT_IV , ")
					.append("SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,")
					.append("SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) AS N_COST_PORT_MV, ")
					.append("SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV) AS N_BUY_PORT_MV,")
					.append("SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV) AS N_SELL_PORT_MV  ")
					.append("FROM (  ")
					.append("SELECT N_PORT_COST AS ZC_PORT_COST,N_PORT_MV AS ZC_PORT_MV ,")
					.append("N_PORT_IV AS ZC_PORT_IV ,0 AS FZ_PORT_COST,0 AS FZ_PORT_MV,0 AS FZ_PORT_IV , ")
					.append("N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,N_COST_PORT_MV AS ZC_COST_PORT_MV, ")
					.append("N_BUY_PORT_MV AS ZC_BUY_PORT_MV,N_SELL_PORT_MV AS ZC_SELL_PORT_MV,  ")
					.append("0 AS FZ_CLOSE_PORT_MV,0 AS FZ_COST_PORT_MV, ")
					.append("0 AS FZ_BUY_PORT_MV,0 AS FZ_SELL_PORT_MV  ")
					.append("FROM ").append(switchAststatTable()).append(" A  ")
					.append(" WHERE ")
					.append(" A.C_PORT_CODE = ? ")
					.append("AND A.D_ASTSTAT = ? ")
					.append(" AND A.C_NAV_TYPE = 'TOTAL' ")
					.append(" AND A.C_KEY_CODE = 'ZCHJ' ")
					.append("AND INSTR(A.C_KM_CODE, '_') = 0 ")
					.toString();
		
		// The two halves put assets in ZC_* and liabilities in FZ_*, with zeros in the other set.
		// Summing the union then gives assets minus liabilities. For example, ZCHJ 1000 and FZHJ
		// 300 give 700. If neither row exists, the sums are NULL because there is no NVL.
		zcjzSql = new StringBuilder(zcjzSql).append(" UNION ALL")
				.append(" SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,")
				.append("0 AS ZC_PORT_IV ,N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, ")
				.append("0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, ")
				.append("0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV,  ")
				.append("N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, ")
				.append("N_BUY_PORT_MV AS FZ_BUY_PORT_MV,N_SELL_PORT_MV AS FZ_SELL_PORT_MV  ")
				.append("FROM ").append(switchAststatTable()).append(" A  ")
				.append("WHERE ")
				.append(" A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_NAV_TYPE = 'TOTAL' ")
				.append(" AND A.C_KEY_CODE = 'FZHJ' ")
				.append("AND INSTR(A.C_KM_CODE, '_') = 0")
				.append(")").toString();
		
		String insertZcjzSql = new StringBuilder(String.valueOf(commonSelectSql)).append("(").append(zcjzSql).append(") A  ").toString();
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		
		try {
			pst = conn.prepareStatement(insertZcjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3,AssetItemsConsts.TOTAL);// 合计项
			pst.setString(4, AssetItemsConsts.ZCJZ);// 资产净值
			pst.setString(5, "资产净值");
			pst.setString(6,"841");
			// Placeholders 7-8 bind the asset half and 9-10 the liability half, each in
			// port-then-date order.
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			
			// 保存数据
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		
		}catch(SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("资产净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：资产净值计算出错" , e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		return ;
	}

	/**
	 * Builds and stores the total-item net value statistics: the asset net value
	 * used for fee calculation, today's unit net value, and the unit net value at
	 * the start of the period.
	 */
	
	
	public void zcjzJfOper() throws SQLException {
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		String daiItemPara = null;
        double hsxmye = 0;
        
        StringBuffer sb = new StringBuffer();
        sb.append(" select a.*,b.* from T_P_AB_INVE_FEE a ");
        sb.append(" left join T_P_AB_INVE_PARA b ");
        sb.append(" on a.c_iden = b.c_iden_rela ");
        sb.append(" where a.c_port_code = ? ");
        sb.append(" and ? between a.d_begin and a.d_end ");
        sb.append(" and a.n_check_state = '1' ");
        sb.append(" and b.c_para_code = 'chargingBase' ");
        // rownum = 1 keeps only the first matching configuration row, so if several fee rows
        // match, which one is used depends on the database's row order.
        sb.append(" and b.c_para_value = 'JFJZ_ZCJZ_HSXMYE' and rownum =1 ");

        pst1 = conn.prepareStatement(sb.toString());
        pst1.setString(1, port);
        pst1.setDate(2, YssFun.toSqlDate(assetStatsDate));
        rs1 = pst1.executeQuery();
        if (rs1.next()) {
            daiItemPara = rs1.getString("c_ctl_extend");
        }
        List<DaiItemPara> list = null;

        ArithResult resultArith = null;
        
        // With no matching fee configuration row, or a null c_ctl_extend, the adjustment total
        // stays 0 and the net value is assets minus liabilities unchanged.
        if (daiItemPara != null) {
        	//将json对象转化为list
            list = JsonUtil.toList(daiItemPara, DaiItemPara.class);
          //-------查询调整项目的余额-------
    		ActCache actCache = ActCache.newInstance();
    		ActPortCache portCache = actCache.getPortCache(port);
       	   for (DaiItemPara daiPara : list) {
         		String key = portCache.buildSecBalanceKey(daiPara.getC_DAI_CODE(), daiPara.getC_SEC_CODE(), daiPara.getC_SEC_VAR_CODE(), 
    						daiPara.getC_DV_INVEST_CLS(), daiPara.getC_DV_ISSUE_MODE(), daiPara.getC_DTA_CODE(), daiPara.getC_DC_CODE(),
    						daiPara.getC_MKT_CODE(), daiPara.getC_DV_VAR_DUR(), daiPara.getC_CA_CODE(), daiPara.getC_DV_ACC_TYPE(), 
    						daiPara.getC_FEE_CODE(), daiPara.getC_DV_FEE_TYPE(), daiPara.getC_DS_CODE(), daiPara.getC_TD_CHAN_CODE(), 
    						daiPara.getC_NET_CODE());
         		// A balance key with no entry for the date adds nothing, so missing items count as
         		// zero rather than failing.
         		resultArith = portCache.getSecBalanceMap(assetStatsDate, key);
         		if (resultArith != null) {
         			hsxmye += resultArith.getPortMoney();
         		} else {
         			hsxmye += 0;
         		}
    	   }
        } else {
        	hsxmye = 0;
        }
		
		String commonSelectSql = getTotalItemCommonSelectSql();
		
		// The net value is assets (ZCHJ rows) minus liabilities (FZHJ rows), less the adjustment
		// total; for example 1000 assets, 200 liabilities and 50 adjustment give 750 for both cost
		// and market value. Only the cost and market value columns subtract the adjustment.
		String zcjzSql = new StringBuilder(" SELECT 0 AS N_AMOUNT, SUM(ZC_PORT_MV-FZ_PORT_MV - ?) AS N_PORT_COST, SUM(ZC_PORT_MV-FZ_PORT_MV - ?) AS N_PORT_MV ,0 AS N_PORT_IV , ")
				.append("SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,")
				.append("SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) AS N_COST_PORT_MV, SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV) AS N_BUY_PORT_MV,SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV) AS N_SELL_PORT_MV ")
				.append(" FROM ( ")
				.append(" SELECT N_PORT_COST AS ZC_PORT_COST,N_PORT_MV AS ZC_PORT_MV ,N_PORT_IV AS ZC_PORT_IV ,0 AS FZ_PORT_COST,0 AS FZ_PORT_MV,0 AS FZ_PORT_IV , ")
				.append("N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,N_COST_PORT_MV AS ZC_COST_PORT_MV, N_BUY_PORT_MV AS ZC_BUY_PORT_MV,N_SELL_PORT_MV AS ZC_SELL_PORT_MV, ")
				.append(" 0 AS FZ_CLOSE_PORT_MV,0 AS FZ_COST_PORT_MV, 0 AS FZ_BUY_PORT_MV,0 AS FZ_SELL_PORT_MV ")
				.append(" FROM ").append(switchAststatTable()).append(" A  ")
				.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCHJ' AND INSTR(A.C_KM_CODE, '_') = 0 ")
				.toString();
		
		zcjzSql += new StringBuilder(" UNION ALL SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,0 AS ZC_PORT_IV ,N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, ")
				.append("0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, 0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV, ")
				.append(" N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, N_BUY_PORT_MV AS FZ_BUY_PORT_MV,N_SELL_PORT_MV AS FZ_SELL_PORT_MV ")
				.append(" FROM ").append(switchAststatTable()).append(" A  ")
				.append("WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'FZHJ' AND INSTR(A.C_KM_CODE, '_') = 0")
				.append(")").toString();
		
		// The assembled statement binds 12 parameters in order: the first six fill the common
		// select columns, 7 and 8 are the adjustment total subtracted in the two SUMs, then port
		// and date for the ZCHJ branch and port and date for the FZHJ branch. Adding a placeholder
		// anywhere shifts every later index.
		String insertZcjzSql = new StringBuilder(String.valueOf(commonSelectSql))
				.append("(")
				.append(zcjzSql)
				.append(") A  ")
				.toString();

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertZcjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, "ZCJZJF");
			pst.setString(5, "资产净值(计费)");
			pst.setString(6, "49999");
			pst.setDouble(7, hsxmye);
			pst.setDouble(8, hsxmye);
			pst.setString(9, port);		
			pst.setDate(10, sqlAssetStatsDate);	
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-资产净值计费"+(pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("资产净值计费计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：资产净值计费计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}
	
	public void jrdwjzOper() throws SQLException {
		
		//获取合计项公共查询语句
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		
		String sszbsl = null; 
		try {
			// A missing parameter map is logged as an error, but the exception is caught just
			// below only as a warning, and statsParams is read again afterwards.
			if (statsParams == null ) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		} catch(Exception e1) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		
		String dwjzSql = "";
		String dwjzValue = statsParams.get(ParamsConsts.SV_ZB_FELDWJZY)!= null? statsParams.get(ParamsConsts.SV_ZB_FELDWJZY):"0";
		// Ports in the CLS_HB class take the net value from N_PORT_COST; all other ports use
		// N_PORT_MV.
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
			// The unit net value is the net value divided by the paid-in shares (amount times the
			// sszbsl parameter); if shares sum to 0 it divides by the paid-in amount instead, then
			// falls back to 1 when the FELDWJZY parameter is "1", otherwise 0. Example: net value
			// 1,200,000 over 1,000,000 shares gives 1.2.
			dwjzSql = new StringBuilder(" SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE) WHEN '")
			.append(dwjzValue).append("' = '1' THEN 1  ").append(" ELSE 0 END ) AS N_PORT_COST FROM ( ")
			.append(" SELECT N_PORT_COST AS ZCJZ,0 AS SSZB,0 AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(" UNION ALL").append(" SELECT 0 AS ZCJZ, N_AMOUNT*").append(sszbsl).append(" AS SSZB,N_PORT_MV AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(")").toString();
		}else{
			dwjzSql = new StringBuilder(" SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE) WHEN '")
			.append(dwjzValue).append("' = '1' THEN 1  ").append(" ELSE 0 END ) AS N_PORT_COST FROM ( ")
			.append(" SELECT N_PORT_MV AS ZCJZ,0 AS SSZB,0 AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(" UNION ALL").append(" SELECT 0 AS ZCJZ, N_AMOUNT*").append(sszbsl).append(" AS SSZB,N_PORT_MV AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(")").toString();
		}
		
		String insertDwjzSql = new StringBuilder(String.valueOf(commonSelectSql))
				.append("(").append(dwjzSql)
				.append(") A  ")
				.toString();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		//获取指标综合参数
		String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) !=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0? statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
		String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) !=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0? statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertDwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.DWJZ);
			pst.setString(5, "今日单位净值");
			pst.setString(6, "901");
			pst.setString(7, port);		
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);	
			pst.setDate(10, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// The unrounded rate is kept in jrdwjzw before rounding, so it keeps full precision.
			jrdwjzw = pojoList.get(0).getValueRate();
			//按保留位数和进位方式处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
            //参数为不显示且组合有分级时，清空科目名称
            String xs = statsParams.get("SV_ZB_JRDWJZXS");
            PortParameter portParameter = new PortParameter();
            portParameter.setDbConn(conn);
            List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
            // The item name is blanked only when the display parameter is "0" and the port has
            // share classes; the name is kept when the port has no classes.
            if (xs.equals("0") && protClsList.size() > 0) {
                pojoList.get(0).setKmName(" ");
            }
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-单位净值"+(pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("单位净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	public void qcdwjzOper() throws SQLException {

		// 获取合计项公共查询语句
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		String lastYearJzSql = "";
		Date jzDate = null;
		boolean flag = false;

		try {
			String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;

			// Last year's final day: subtract one year, then move to the last day of that year, so
			// 2024-03-15 gives 2023-12-31.
			Calendar cale = Calendar.getInstance();
			cale.setTime(assetStatsDate);
			cale.add(Calendar.YEAR, -1);
			cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
			Date lastYearEndDay = cale.getTime();

			Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
			Date lastyearFinalDate = AdmStockStats.getLastFrAststatDate(conn,
					port, sqlAssetStatsDate);

			if (lastYearEndDay == null || buildDate == null) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("去年最后一日的日期或基金成立日期为空");
				throw new YssException("去年最后一日的日期或基金成立日期为空");
			}

			// A fund built after last year-end takes the opening unit value recorded on its build
			// date, and NVL turns a missing value into 1.
			if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
				jzDate = buildDate;
				lastYearJzSql = " SELECT  NVL(SUM(case when  n_unit_money_at = 0 then N_UNIT_MONEY_PT else  n_unit_money_at end),1) AS N_PORT_COST FROM T_P_AB_ASS_EQU "
						+ "WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ' ' AND D_EXR = ? AND C_DS_CODE = 'AE_QC' and N_CHECK_STATE = 1";
			} else if (lastyearFinalDate == null) {
				jzDate = sqlAssetStatsDate;
				lastYearJzSql = " select * from (SELECT NVL(N_UNIT_MONEY_PT,1) AS N_PORT_COST FROM T_P_AB_ASS_EQU "
						+ "WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ' ' AND D_EXR <= ? AND C_DS_CODE = 'AE_QC' ORDER BY D_EXR DESC )  WHERE ROWNUM = 1 ";
			} else {
				jzDate = lastYearEndDay;
				lastYearJzSql = new StringBuilder(
						" SELECT A.N_VA_RATE AS N_PORT_COST FROM ")
						.append(switchAststatTable())
						.append(" A ")
						.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE, '_') = 0 ")
						.toString();
				flag = true;
			}

			String insertQcdwjzSql = new StringBuilder(String.valueOf(commonSelectSql))
					.append("(").append(lastYearJzSql).append(" )A ")
					.toString();

			// All three queries take exactly two inner parameters, port and reference date, at
			// positions 7 and 8 after the six common columns.
			pst = conn.prepareStatement(insertQcdwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.QCDWJZ);
			pst.setString(5, "期初单位净值");
			pst.setString(6, "900");
			pst.setString(7, port);
			pst.setDate(8, YssFun.toSqlDate(jzDate));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// 按保留位数和进位方式处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			// The fallback runs only on the DWJZ branch when rounding returned null, re-querying
			// opening records on or before last year-end.
			if (pojoList == null && flag) {
				jzDate = lastYearEndDay;
				lastYearJzSql = " select * from (SELECT NVL(N_UNIT_MONEY_PT,1) AS N_PORT_COST FROM T_P_AB_ASS_EQU "
						+ "WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ' ' AND D_EXR <= ? AND C_DS_CODE = 'AE_QC' ORDER BY D_EXR DESC )  WHERE ROWNUM = 1 ";
				insertQcdwjzSql = new StringBuilder(String.valueOf(commonSelectSql))
						.append("(").append(lastYearJzSql).append(" )A ")
						.toString();
				pojoList = getqcdwjz(jzDate, sqlAssetStatsDate,
						insertQcdwjzSql, pst, rs);
			}
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-期初单位净值"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("期初单位净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：期初单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * 期初单位净值的实现。
     *
     * @param jzDate
     *            计算日期
     * @param sqlAssetStatsDate
     *            统计日期
     * @param insertQcdwjzSql
     *            执行sql
     */
    private List<AssetStatsPojo> getqcdwjz(Date jzDate,
                                           java.sql.Date sqlAssetStatsDate, String insertQcdwjzSql,
                                           PreparedStatement pst, ResultSet rs) {
        // Null is returned when the query fails with an SQLException.
        List<AssetStatsPojo> pojoList = null;
        try {
            // Bind order is: the first six parameters fill the common select, and 7-8 are the port
            // and the calculation date of the inner query.
            pst = conn.prepareStatement(insertQcdwjzSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);// 组合代码
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
            pst.setString(4, AssetItemsConsts.QCDWJZ);// 统计指标代码
            pst.setString(5, "期初单位净值");// 统计指标名称
            pst.setString(6, "900");// 统计指标顺序号

            pst.setString(7, port);// 组合代码
            pst.setDate(8, YssFun.toSqlDate(jzDate));// 日期
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
        }
        return pojoList;
    }

    /**
     * 统计分析字段：昨日单位净值，计算方法说明：初始化时单位净值取“期初单位净值”，其他：昨天的期末资产净值 除以 昨天当前日期的份额份数
     *
     * @throws SQLException
     */
    public void zrdwjzOper() throws SQLException {

        String commonSelectSql = this.getTotalAllItemCommonSelectSql();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String zrjzSql = "";
        Date lastDay = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);//当前统计日期(保存明细表用)
        List<AssetStatsPojo> pojoList = null;
        String holidaysCode = null;
        try {
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // Precision defaults to 8 decimal places and the rounding mode to JW_ROUND when the
            // parameter is missing or blank.
            String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ?
                    statsParams.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
            String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ?
                    statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
            String qzfs = statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
            //昨日单位净值取值方式（SV_JD_JZRZZ_003）
            String dwjzblws1 = statsParams.get(ParamsConsts.SV_JD_JZRZZ_003);
            //取缓存中的holidaysCode，用于按自然日、工作日推算昨日日期
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            // If the port is not cached, holidaysCode stays null and is passed on as such.
            Port portInfo = portCache.getCacheByKey(port);
            if (portInfo != null) {
            	holidaysCode = portInfo.getC_HDAY_CODE();
            }
            //组合成立日
            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
            //上一统计日期
            Date lastyearFinalDate = AdmStockStats.getLastFrAststatDate(conn, port, sqlAssetStatsDate);
            //设置了昨日单位净值取值方式时，由FR表中的资产净值和实收资本计算
            if ("" != dwjzblws1.trim() && dwjzblws1.trim().length() != 0) {
                //1、第一日：取当日数据计算
                if (YssFun.dateDiff(sqlAssetStatsDate, buildDate) == 0) {
                	lastDay = sqlAssetStatsDate;
                	// Day-one rule: the unit value is SUM(ZCJZ) / SUM(SSZB), falling back to
                	// SUM(SSJE) when paid-in capital is zero, else 0. For example, 1,050,000 /
                	// 1,000,000 = 1.05. The two UNION ALL branches put their value in separate
                	// columns so one SUM per column totals them. On this day ZCJZ comes from
                	// N_PORT_COST.
                	zrjzSql = " SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE)  ELSE 0 END ) AS N_PORT_COST FROM ( " + 
                    		" SELECT N_PORT_COST AS ZCJZ,0 AS SSZB,0 AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0 UNION ALL " + 
                    		"SELECT 0 AS ZCJZ, N_AMOUNT AS SSZB,N_PORT_MV AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0)" ;
                    
                } else {
                	//2、第二日及以后：昨日单位净值从FR表中取
                    if ("ZRDWJZ_NATURAL".equals(qzfs)) {//自然日
                    	// Steps back one day, counting natural days or working days of the port's
                    	// holiday calendar as SV_ZB_ZRDWJZ chooses. Any value other than
                    	// ZRDWJZ_NATURAL counts working days.
                    	lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_NATURE");
                    } else {
                    	lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_WORK");
                    }
                    // Same ratio as the day-one query, but ZCJZ is read from N_PORT_MV instead of
                    // N_PORT_COST, for the previous stats day.
                    zrjzSql = " SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE)  ELSE 0 END ) AS N_PORT_COST FROM ( " + 
                    		" SELECT N_PORT_MV AS ZCJZ,0 AS SSZB,0 AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0 UNION ALL " + 
                    		"SELECT 0 AS ZCJZ, N_AMOUNT AS SSZB,N_PORT_MV AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0)" ;
                }

				// The day query becomes derived table A after commonSelectSql. Parameters 1-6
				// belong to the common select and 7 onward to the inner query, so both blocks must
				// keep that placeholder order.
				String insertZrdwjzSql = new StringBuilder().append(commonSelectSql)
						.append("(").append(zrjzSql).append(" )A ").toString();
                pst = conn.prepareStatement(insertZrdwjzSql);
                pst.setDate(1, sqlAssetStatsDate);
                pst.setString(2, port);// 组合代码
                pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
                pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
                pst.setString(5, "昨日单位净值");// 统计指标名称
                pst.setString(6, "902");// 统计指标顺序号
                //总资产净值
                
                pst.setString(7, port);// 组合代码
                pst.setDate(8, YssFun.toSqlDate(lastDay));// 昨日的日期
                //组合金额
                pst.setString(9, port);// 组合代码
                pst.setDate(10, YssFun.toSqlDate(lastDay));// 昨日的日期
                
                rs = pst.executeQuery();
                pojoList = setTotalAllEntity(rs);
                
                // The value is taken before rounding, so zrdwjzw holds the raw rate, not the
                // rounded value that gets saved.
                zrdwjzw = pojoList.get(0).getValueRate();
                
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
                        YssFun.toInt(blws), jwfs, "");
                saveAssetStatsData(pojoList);
                //未取到昨日净值时取库里最近一日的净值，作为当天的计算净值
                logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
						.append(pojoList == null ? 0 : pojoList.size())
						.append("条记录").toString());
				// When no rows come back, the query is repeated for the latest FR stats date
				// before today.
				if(pojoList==null){//库里最近一日数据
					Date balDate = AdmStockStats.getLastFrAststatDate(conn, port, assetStatsDate);
                	pst = conn.prepareStatement(insertZrdwjzSql);
                    pst.setDate(1, sqlAssetStatsDate);
                    pst.setString(2, port);// 组合代码
                    pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
                    pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
                    pst.setString(5, "昨日单位净值");// 统计指标名称
                    pst.setString(6, "902");// 统计指标顺序号

                    //总资产净值
                    pst.setString(7, port);// 组合代码
                    pst.setDate(8, YssFun.toSqlDate(balDate));// 昨日的日期
                    //组合金额
                    pst.setString(9, port);// 组合代码
                    pst.setDate(10, YssFun.toSqlDate(balDate));// 昨日的日期
                    
                    rs = pst.executeQuery();
                    pojoList = setTotalAllEntity(rs);
                    
                    zrdwjzw = pojoList.get(0).getValueRate();
                    
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
                            YssFun.toInt(blws), jwfs, "");
                    saveAssetStatsData(pojoList);
                    logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
    						.append(pojoList == null ? 0 : pojoList.size())
    						.append("条记录").toString());
				}
                return;
            }

			// 非成立日且有上一统计日期时，取昨日的单位净值
			if (YssFun.dateDiff(sqlAssetStatsDate, buildDate) != 0
					&& lastyearFinalDate != null) {
				if ("ZRDWJZ_NATURAL".equals(qzfs)) {//自然日
					lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_NATURE");
				} else {
					lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_WORK");
				}
				zrjzSql = " SELECT N_VA_RATE AS N_PORT_COST FROM "+ switchAststatTable() +"  A" +
						" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +
						" AND A.C_NAV_TYPE = 'TOTAL_ALL' " +
						" AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE, '_') = 0";
			} else {//组合成立日或无历史统计数据
				lastDay = sqlAssetStatsDate;
				zrjzSql = " SELECT 0 AS N_PORT_COST FROM "+ switchAststatTable() +"  A" +
						" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +
						" AND A.C_NAV_TYPE = 'TOTAL_ALL' " +
						" AND A.C_KEY_CODE = 'QCDWJZ' AND INSTR(A.C_KM_CODE, '_') = 0";
			}
			
			
			
			String insertZrdwjzSql = new StringBuilder().append(commonSelectSql)
					.append("(").append(zrjzSql).append(" )A ").toString();
			pst = conn.prepareStatement(insertZrdwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);// 组合代码
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
			pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
			pst.setString(5, "昨日单位净值");// 统计指标名称
			pst.setString(6, "902");// 统计指标顺序号

			//总资产净值
			pst.setString(7, port);// 组合代码
			pst.setDate(8, YssFun.toSqlDate(lastDay));// 昨日的日期
			
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
					.append(pojoList == null ? 0 : pojoList.size())
					.append("条记录").toString());
			// A non-null list means this pass saved its result. Otherwise the latest earlier FR
			// stats date is tried.
			if(pojoList!=null){
				return;
			}
			

			Date balDate = AdmStockStats.getLastFrAststatDate(conn, port, assetStatsDate);
			// With no earlier stats date, nothing is saved and the method ends quietly.
			if (balDate != null) {
				pst = conn.prepareStatement(insertZrdwjzSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);// 组合代码
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
				pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
				pst.setString(5, "昨日单位净值");// 统计指标名称
				pst.setString(6, "902");// 统计指标顺序号

				//总资产净值
				pst.setString(7, port);// 组合代码
				pst.setDate(8, YssFun.toSqlDate(balDate));// 昨日的日期


				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);


				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), jwfs, "");
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
						.append(pojoList == null ? 0 : pojoList.size())
						.append("条记录").toString());
				return;
			}
			
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("昨日单位净值计算出错" + e.getMessage());
            logger.log("统计分析_指标计算：昨日单位净值计算出错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 统计分析字段：累计派现金额，计算方法为组合代码=? AND 权益登记日<=? AND
     * 拆带类型代码='AE_FH' 的已审核权益数据汇总作为派现金额
     *
     * @throws SQLException
     */
	public void ljpxjeOper() throws SQLException {

		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);//当前统计日期(保存明细表用)
		List<AssetStatsPojo> pojoList = null;

		try {
			StringBuffer sql = new StringBuffer();
			// NVL makes an empty set sum to 0, so one row is always produced. DECODE maps 0 to
			// 0.00.
			sql.append("SELECT DECODE(N_PORT_COST, 0, 0.00,N_PORT_COST) AS N_PORT_COST,N_AMOUNT " +
					"FROM (SELECT NVL(SUM(N_UNIT_MONEY_AT),0) AS N_PORT_COST,COUNT(*) AS N_AMOUNT FROM ( ");
			sql.append("SELECT * FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND " +
					"D_EXR <= ? AND C_DS_CODE = 'AE_FH' and TRIM(C_PORT_CLS_CODE) IS NULL ");
			sql.append(" AND N_CHECK_STATE = 1 )");
			
			String sql2 = new  StringBuilder()
			.append(sql.toString())
			.append(" ) ")
			.toString();//未分级的派现记录
			
			pst2=conn.prepareStatement(sql2);
			pst2.setString(1, port);// 组合代码
			pst2.setDate(2, sqlAssetStatsDate);// 统计日期
			rs2 = pst2.executeQuery();
            // N_AMOUNT counts checked AE_FH rows with no class code. If any exist, only those
            // unclassed rows are summed.
            if (rs2 != null && rs2.next() && rs2.getInt("N_AMOUNT") > 0) {
    			String ljpxjeSql = sql.toString();
    			// The inner SQL leaves one parenthesis open, so ") ) A" closes both the inner
    			// subquery and the bracket opened here.
    			String insertLjpxje = new StringBuilder().append(commonSelectSql)
    					.append("(").append(ljpxjeSql).append(" )) A  ").toString();
    			pst = conn.prepareStatement(insertLjpxje);
    			pst.setDate(1, sqlAssetStatsDate);
    			pst.setString(2, port);// 组合代码
    			pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
    			pst.setString(4, AssetItemsConsts.LJPXJE);// 统计指标代码
    			pst.setString(5, "累计派现金额");// 统计指标名称
    			pst.setString(6, "903");// 统计指标顺序号
    			pst.setString(7, port);// 组合代码
    			pst.setDate(8, sqlAssetStatsDate);// 统计日期
    			rs = pst.executeQuery();
    			pojoList = setTotalAllEntity(rs);
				
			}else{//无未分级记录时，汇总分级组合的派现记录
				StringBuffer sql1 = new StringBuffer();
				sql1.append(" SELECT DECODE(N_PORT_COST, 0, 0.00,N_PORT_COST) AS N_PORT_COST FROM " +
								"(SELECT NVL(SUM(N_UNIT_MONEY_AT),0) AS N_PORT_COST FROM ( ");
				sql1.append(" SELECT * FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND " +
						"D_EXR <= ? AND C_DS_CODE = 'AE_FH' and TRIM(C_PORT_CLS_CODE) IS NOT NULL ");
				sql1.append(" AND N_CHECK_STATE = 1 )");
				String ljpxjeSql1 = sql1.toString();
				String insertLjpxje1 = new StringBuilder().append(commonSelectSql)
				.append("(").append(ljpxjeSql1).append(" )) A  ").toString();
				pst1 = conn.prepareStatement(insertLjpxje1);
				pst1.setDate(1, sqlAssetStatsDate);
				pst1.setString(2, port);// 组合代码
				pst1.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
				pst1.setString(4, AssetItemsConsts.LJPXJE);// 统计指标代码
				pst1.setString(5, "累计派现金额");// 统计指标名称
				pst1.setString(6, "903");// 统计指标顺序号
				pst1.setString(7, port);// 组合代码
				pst1.setDate(8, sqlAssetStatsDate);// 统计日期
				rs1 = pst1.executeQuery();
				pojoList = setTotalAllEntity(rs1);
			}

			// A missing or blank SV_JD_LJPXJE gives "0", and with "0" no rounding is applied to
			// the summed amount.
			String blws = statsParams.get("SV_JD_LJPXJE") != null
					&& statsParams.get("SV_JD_LJPXJE").trim().length() > 0 ? statsParams
					.get("SV_JD_LJPXJE") : "0";
			if (!"0".equals(blws)) {
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), VocabularyConsts.JW_ROUND,"");
			}
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-累计派现金额")
					.append(pojoList == null ? 0 : pojoList.size())
					.append("条记录").toString());
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("累计派现金额计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：累计派现金额计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
			DBUtils.cleanUp(rs2, pst2);
		}
	}

  /**
   * <p>Function:net value stats </p>
   * 单个统计指标的异常不能影响其他指标
   * @see AbAssetStats
   */
  /**
   * 累计单位净值指标
   */
  public void ljdwjzOper() throws SQLException{
	//创新产品未开启累计单位净值参数时不计算
	  String isSCLJDWJZ=VocabularyConsts.JIA;

	  if (statsParams.get("SV_ZB_LJDWJZ") != null && statsParams.get("SV_ZB_LJDWJZ").equals(VocabularyConsts.ZHEN))
	  {
		  isSCLJDWJZ=VocabularyConsts.ZHEN;
	  }

	  // Innovation ports skip this index unless SV_ZB_LJDWJZ is set to ZHEN. Other ports always
	  // compute it.
	  if(ActUtil.isClssPort_Innovation(port) && isSCLJDWJZ.equals(VocabularyConsts.JIA)) return;

		String commonSelectSql = getTotalAllItemCommonSelectSql();
	    PreparedStatement pst  = null;
	    ResultSet rs = null;
	    java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
	    List<AssetStatsPojo> pojoList = null;
	    Port portObj = null;
	    double douLjdwjz = 0;//初始化累计单位净值
	    LinkedHashMap<Date, Double> fhPojos = null;
	    LinkedHashMap<Date,Double> zsPojos = null;
	    double sszb=0;
	    PreparedStatement pst1 = null;
	    ResultSet rs1 = null;
	    String strSql = "SELECT D_ENABLE FROM V_P_AO_INDEX t " +
	                    "WHERE t.C_PORT_CODE = ? AND t.C_INDEX_CODE = 'LJDWJZ' AND " +
	                    "t.N_CHECK_STATE = 1 ";
	  try{
		  if (statsParams == null) {
		      detailLog.setBusiItemName("净值统计表");
		      detailLog.createErrorTableLog("核算综合参数map为空");
		      throw new YssException("核算综合参数map为空");
		  }
	      // Defaults to 8 decimal places when the parameter is missing or blank. The rounding mode
	      // defaults to JW_ROUND.
	      String blws=(statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0)?
	    		  statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";

	      String jwfs=(statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0)?
	    		  statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
		      detailLog.setBusiItemName("净值统计表");
		      detailLog.createErrorTableLog("缓存获取失败");
		      throw new YssException("缓存获取失败");
		}
		portObj = portCache.getCacheByKey(port);
		if(portObj==null){
			// An uncached port gets an empty Port, so the build date below comes from an empty
			// object.
			portObj = new Port();
		}

		// 累计单位净值默认以组合成立日开始计算，指标已启用时取其启用日期
		Date startDate=YssFun.toDate(YssFun.formatDate(portObj.getD_BUILD()));

				Date qyrq = startDate;
				pst1 = conn.prepareStatement(strSql);
				pst1.setString(1, port);
				rs1 = pst1.executeQuery();
				// If several enabled rows exist, the last one read wins. If none exist, the build
				// date is used.
				while(rs1.next()){
					qyrq = rs1.getDate("D_ENABLE");
				}

		//期初单位净值
		douLjdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, " ", assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ,isAststat_One);

			//取分红的结果集
	            fhPojos = queryAssetEquity(conn, qyrq,
	                                                           assetStatsDate,
	                                                           TradeMarksConsts.AE_FH); //AE_FH 分红
	    String flag=statsParams.get("SV_ZB_LJDWJZMJBJSFS");
	    // Only mode "1" changes the dividend set. When plain dividends are missing, dividends
	    // scaled by the share ratio are used, and a zero ratio means no dividends.
	    if (!"1".equals(flag))
            {
            	fhPojos=fhPojos;
			} else
            {
			   if(fhPojos != null)
			   {
				fhPojos=fhPojos;
			   }else
			   {
				    AssetStatsService assertStats=new AssetStatsService();
					assertStats.setDbConn(conn);
					sszb=assertStats.assetShare(port,assetStatsDate);
					if(0.0==sszb){
						fhPojos=null;
					}else{
						 //按份额占比取分红的结果集
						 fhPojos=queryAssetEquityS(conn,qyrq,assetStatsDate,"%FH",sszb);
					}
				}
			}

	            zsPojos = queryAssetEquity(conn, qyrq,assetStatsDate,
	                    TradeMarksConsts.AE_CF);


	            	if(zsPojos!=null){
	            		if(fhPojos!=null){
	            			// 重构LinkedHashMap顺序
	            			LinkedHashMap<Integer,Map.Entry<Date,Double>> zsMap=new LinkedHashMap<Integer,Map.Entry<Date,Double>>();
	            			// Rebuilds the split entries keyed by position in reverse, so index 0
	            			// holds the last entry of zsPojos and the highest index holds the
	            			// first. The inner loop decrements i itself, so the outer loop runs
	            			// its body once.
	            			for(int i=zsPojos.size()-1;i>=0;i--){
	            				for(Map.Entry<Date,Double> zsEntry:zsPojos.entrySet()){
	            					zsMap.put(i, zsEntry);
	            					i--;
	            				}
	            			}
							// Walks the splits from index 0 (the last in zsPojos) upward. Each
							// step scales the running value by (1 + split rate) and then adds the
							// dividends collected for that period. With 1.2, a rate of 0.5 and 0.1
							// dividends, the result is 1.2 * 1.5 + 0.1 = 1.9.
							for(int i=0;i<zsPojos.size();i++){
	            				Date zsDate=zsMap.get(i).getKey();
	            				double zsRate=zsMap.get(i).getValue();
	            				double ljfh = 0;;
	                            for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
	                            	//表示期初
	                            	   if (i==0&&fhentry.getKey().after(zsDate)) {
	                            		   douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
	                            	   } else if(i+1!=zsPojos.size()&&fhentry.getKey().after(zsMap.get(i+1).getKey())&&(fhentry.getKey().before(zsDate)||fhentry.getKey().equals(zsDate))){
	                            	       //表示中间期
	                            	       ljfh = YssD.add(ljfh, fhentry.getValue());
	                            	   } else if((fhentry.getKey().before(zsDate)||fhentry.getKey().equals(zsDate))&&i+1==zsPojos.size()){
	                            		   //表示当期
	                            		   ljfh = YssD.add(ljfh, fhentry.getValue());
	                            	   }
	                            }
	                            // Scaling happens before the period's dividends are added, so
	                            // those dividends are not multiplied by this split's rate.
	                            douLjdwjz = YssD.add(YssD.mul(douLjdwjz,YssD.add(1, zsRate)),ljfh);
	            			}
	            		} else if(zsPojos!=null) {
		               		// With splits but no dividends, the value is only compounded: 1.0 with
		               		// rates 0.1 and 0.2 gives 1.0 * 1.1 * 1.2 = 1.32.
		               		for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
		               			// 累计单位净值与（1+比例）的积
		               			douLjdwjz = YssD.mul(douLjdwjz, YssD.add(1, zsentry.getValue()));
		               		}
	            		}
	            	} else{
		              if(fhPojos!=null){
	               		// With dividends but no splits, each dividend is added once to the opening
	               		// unit net value.
	               		for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
	                   		// 累计单位净值与累计分红的和
	                   		douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
	               		}
	            	}
	            }
	    // The computed value is joined into the SQL text as a literal, not bound as a parameter.
	    // The six placeholders below must line up with the ones in commonSelectSql.
	    String insertLjdwjz = commonSelectSql + "(SELECT "+ douLjdwjz +" AS N_PORT_COST FROM DUAL ) A  ";
        pst = conn.prepareStatement(insertLjdwjz);
        pst.setDate(1, sqlAssetStatsDate);
        pst.setString(2, port);
        pst.setString(3, AssetItemsConsts.TOTAL_ALL);
        pst.setString(4, AssetItemsConsts.LJDWJZ);
        pst.setString(5, "累计单位净值");
        pst.setString(6, "904");
        rs = pst.executeQuery();

        pojoList = setTotalAllEntity(rs);
        //处理保留位数
        pojoList=StatsUtil.convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"");

        // 累计单位净值取值控制
        String xs = statsParams.get("SV_ZB_LJDWJZXS");
        PortParameter portParameter = new PortParameter();
        portParameter.setDbConn(conn);
        List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);
        // With SV_ZB_LJDWJZXS set to "0" and share classes present for the port, the first row's
        // subject name is blanked.
        if (!StringUtil.IsNullOrEmptyT(xs) && xs.equals("0")) {
            if (protClsList.size() > 0) {
            	if("LJDWJZ".equals(pojoList.get(0).getKeyCode())){
            		pojoList.get(0).setKmName(" ");
            	}
            }
        }

        //插入累计单位净值统计项
        saveAssetStatsData(pojoList);
        logger.debug("插入合计项-累计单位净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
    } catch (Exception e) {
      detailLog.setBusiItemName("警告");
      detailLog.createWarnTableLog("累计单位净值计算出错" + e.getMessage());
      logger.log("统计分析_指标计算：累计单位净值计算出错", e);
    } finally {
      DBUtils.cleanUp(rs, pst);
    }
  }


  /**
   * 日净值增长率指标
   * @throws SQLException
   */
  public void rjzzzlOper() throws SQLException, YssException {
	String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
		                       + ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
		                       + ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE "
		                       + ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE "
		                       + ", ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
      if (statsParams == null) {
        detailLog.setBusiItemName("净值统计表");
        detailLog.createErrorTableLog("核算综合参数map为空");
        throw new YssException("核算综合参数map为空");
     }
      // Growth rate defaults to 2 decimal places. The "%" suffix is added in the conversion below.
      String blws=(statsParams.get(ParamsConsts.SV_JD_JZRZZ_001)!=null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length()>0)?
    		  statsParams.get(ParamsConsts.SV_JD_JZRZZ_001):"2";

      String jwfs=(statsParams.get(ParamsConsts.SV_JD_JZRZZ_002)!=null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length()>0)?
    		  statsParams.get(ParamsConsts.SV_JD_JZRZZ_002):VocabularyConsts.JW_ROUND;


      String dwjzblws=statsParams.get(ParamsConsts.SV_JD_JZRZZ_003);
      String dwjzjwfs=(statsParams.get(ParamsConsts.SV_JD_JZRZZ_004)!=null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_004).trim().length()>0)?
              statsParams.get(ParamsConsts.SV_JD_JZRZZ_004):VocabularyConsts.JW_ROUND;

      PreparedStatement pst = null;
      PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
      // This throws before the try block if the port is not cached, so the error reaches the
      // caller instead of being logged as a warning.
      String holidayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();
      Date baseDate = null;
      // 根据参数增长率计算方式确定基准值计算日期
      String baseDateType = statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS) != null
      && statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS).trim().length() > 0 ?
       statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS)
                      : ParamsConsts.SV_ZB_RJZZZLJSFS_001;
      // Parameter 001 steps back one working day on the port's holiday calendar, and 002 steps
      // back one natural day. Any other value leaves baseDate null.
      if (ParamsConsts.SV_ZB_RJZZZLJSFS_001.equals(baseDateType)) {
          baseDate = HolidaysAide.getTargetDateOnHoliday(assetStatsDate,
                  holidayCode, -1, "DATETYPE_WORK");

      } else if (ParamsConsts.SV_ZB_RJZZZLJSFS_002.equals(baseDateType)) {
          baseDate = HolidaysAide.getTargetDateOnHoliday(assetStatsDate,
                  holidayCode, -1, "DATETYPE_NATURE");
      }

  	  ResultSet rs = null;
  	  java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
  	  List<AssetStatsPojo> pojoList = null;

  	  // The fields are copied to locals so this calculation reads fixed values.
  	  double jrdwjzwCache = jrdwjzw;
  	  double zrdwjzwCache = zrdwjzw;
      try {
  		  double jrdwjz=0;
  		  double zrdwjz=0;
  		  // A configured net value precision means the cached field values are rounded before use.
  		  // Otherwise fresh values are read from the database. dwjzblws is dereferenced here, so a
  		  // missing SV_JD_JZRZZ_003 throws inside the try and is only logged as a warning.
  		  if(!"".equals(dwjzblws.trim())&&dwjzblws.trim().length()!=0){
  			  jrdwjz=jrdwjzwCache;
  			  //今日单位净值
  			  jrdwjz =StatsUtil.convertTotalDwjz(jrdwjz,YssFun.toInt(dwjzblws),dwjzjwfs);
      		  zrdwjz=zrdwjzwCache;

      		  // A cached zero for yesterday means no value was held, so the previous stock date is
      		  // used to fetch one.
      		  if(0.0==zrdwjz){
                   //取出昨日单位净值
                   Date lastStockDate = AdmStockStats.getLastStockDate(conn, port, assetStatsDate);
                   zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, lastStockDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
      		  }

      		  // A base of 0 becomes 1, so the division below never divides by zero from a missing
      		  // previous net value.
      		  zrdwjz= (zrdwjz == 0)?1:zrdwjz;

      		    //昨日单位净值
      		  zrdwjz = StatsUtil.convertTotalDwjz(zrdwjz, YssFun.toInt(dwjzblws),dwjzjwfs);

  		  }else{

      		  // 今日单位净值
  			  if(isAststat_One){
  				jrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, " ", assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ,isAststat_One);
  			  }else{
  				jrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
  			  }
      		  // 昨日单位净值
      		  zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, baseDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);

      		// If no value exists on the base date (for example a non-valuation day), fall back to
      		// the last stock date before today.
      		if(0.0==zrdwjz){
                                           //取出昨日单位净值
                        Date lastStockDate = AdmStockStats.getLastStockDate(conn, port, assetStatsDate);
                        zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, lastStockDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
      		  }

      		  zrdwjz= (zrdwjz == 0)?1:zrdwjz;
  		  }

  		  double  brfhje=0 ;// 本日分红金额
  		  double  brcfje=0 ;
          brfhje=AdmTempAssetStats.getAssEquValue(conn, port, " ", assetStatsDate, "AE_FH");
		  double  jrzsqdwjz=0;
		  brcfje=AdmTempAssetStats.getAssEquValue(conn, port, " ", assetStatsDate, "AE_CF");
		  jrzsqdwjz=YssD.mul(jrdwjz,YssD.add(1, brcfje)); // 今日增送期单位净值
		  // 日净值增长率=（今日增送期单位净值-昨日单位净值+本日分红金额）/（昨日单位净值-本日分红金额）*100
          double rzjzzl = YssD.mul(YssD.div((jrzsqdwjz - zrdwjz + brfhje ),(zrdwjz - brfhje)),100);
  		  pst = conn.prepareStatement(commonSelectSql);
  		  pst.setDate(1, sqlAssetStatsDate);
  		  pst.setString(2, port);
  		  pst.setString(3, AssetItemsConsts.TOTAL_ALL);
  		  pst.setDouble(4, rzjzzl );
  		  pst.setString(5, AssetItemsConsts.RJZZZL);
  		  pst.setString(6, "日净值增长率");
  		  pst.setString(7, "910");
  		  pst.setString(8, rzjzzl+"%");
  		  rs = pst.executeQuery();
  		  pojoList = setTotalAllEntity(rs);
  		//处理保留位数
          pojoList=StatsUtil.convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"%");

        // 插入日净值增长率统计项
        saveAssetStatsData(pojoList);
        logger.debug("插入合计项-日净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
      } catch (Exception e) {
    	detailLog.setBusiItemName("警告");
    	detailLog.createWarnTableLog("日净值增长率计算出错" + e.getMessage());
        logger.log("统计分析_指标计算：日净值增长率计算出错", e);
      } finally{
    	  DBUtils.cleanUp(rs,pst);
      }
  }

	public void zjzzzlOper() throws SQLException, YssException {
		// A one-row SELECT FROM DUAL that fills every column expected by setTotalAllEntity. Only
		// the rate, the key code/name and the account code/name vary; the other columns are fixed
		// zeros or blanks.
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
				+ ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
				+ ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE"
				+ ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE"
				+ ", ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF"
				+ " FROM DUAL";
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// Uses the configured decimal places, or 2 when the parameter is missing or blank. The
		// value must parse as an integer for YssFun.toInt.
		String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_JZRZZ_001) : "2"; // 默认值取2
		String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_JZRZZ_002)
				: VocabularyConsts.JW_ROUND; // 默认四舍五入
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// -----------插入合计项的 日净值增长率------------
		List<AssetStatsPojo> pojoList = null;
		try {
			double jrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
					assetStatsDate, AssetItemsConsts.TOTAL_ALL,
					AssetItemsConsts.DWJZ);
			double zrdwjz = 0;
			zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
					assetStatsDate, AssetItemsConsts.TOTAL_ALL,
					AssetItemsConsts.ZRDWJZ);
			// 获取昨日单位净值：当日没有净值，则取上一库存日的净值。
			if (0 == zrdwjz) {
				Date lastStockDate = AdmStockStats.getLastStockDate(conn, port,
						assetStatsDate);
				zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
						lastStockDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ);
			}
			// 份额发生期初值
			if (0 == zrdwjz) {
				zrdwjz = AdmTempAssetStats.getAssAftValue(conn, port, " ",
						assetStatsDate, "AE_QC");

			}
			// Replacing zero with 1 protects only the zrdwjz value itself, not the zrdwjz − brfhje
			// divisor.
			zrdwjz = zrdwjz == 0 ? 1 : zrdwjz; // 保证除数不为0。
			double brfhje = 0;
			brfhje = AdmTempAssetStats.getAssEquValue(conn, port, " ",
					assetStatsDate, "AE_FH");

			// Daily growth percent = (today − yesterday + dividend) / (yesterday − dividend) ×
			// 100. Example: yesterday 1.00, today 0.95, dividend 0.05 gives 0 / 0.95 = 0%. If
			// yesterday's NAV equals the dividend, the divisor is zero.
			double rzjzzl = YssD.mul(YssD.div(jrdwjz - zrdwjz + brfhje,
					zrdwjz - brfhje), 100.0);

			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate); // 插入当前核算日期
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, rzjzzl);
			pst.setString(5, AssetItemsConsts.RJZZZL);
			pst.setString(6, "日净值增长率");
			pst.setString(7, "910");
			// The account name carries the unrounded rate followed by "%".
			// convertTotalAllAssetPojos then applies the configured decimal places and rounding
			// mode.
			pst.setString(8, rzjzzl + "%");
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs); // 生成合计项明细
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "%");
			// 保存值
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-日净值增长率"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("周净值增长率出错" + e.getMessage());
			logger.log(e.getMessage(), e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算本期净值增长率
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */

	public void bqjzzzlOper() throws SQLException, YssException {
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
				+ ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
				+ ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE"
				+ ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE"
				+ ", ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF"
				+ " FROM DUAL";
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001)
				: "2"; // 默认值取2
		String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002)
				: VocabularyConsts.JW_ROUND; // 默认四舍五入
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// -----------插入合计项的 本期净值增长率------------
		List<AssetStatsPojo> pojoList = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			portPojo = portCache.getCacheByKey(port);
			// A Port built with no data is used when the cache has no entry. getD_BUILD() is then
			// formatted and parsed, and its result decides the start date.
			if (portPojo == null) { // 若为空则初始化
				portPojo = new Port();
			}
			Calendar cale = Calendar.getInstance();
			cale.setTime(assetStatsDate);
			// The period starts on 1 January of the accounting year, or on the portfolio build
			// date if that is later.
			cale.set(cale.get(Calendar.YEAR), Calendar.JANUARY, 1); // 重置日期为报表日期所在年份的第1日。
			Date beginPeriodDate = cale.getTime(); // 本期初日期
			// 如果日期差大于0，则说明组合建帐日期在本期初之后。那么本期初日期就应该为组合建帐日期
			if (YssFun.dateDiff(beginPeriodDate, YssFun.toDate(YssFun
					.formatDate(portPojo.getD_BUILD()))) > 0) {
				beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo
						.getD_BUILD()));
			}
			String total = "bqjzzzl";
			double bqjzzzl = calcBqjzzzl(conn, beginPeriodDate, total);
			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate); // 插入当前核算日期
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, YssD.mul(bqjzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.BQJZZZL);
			pst.setString(6, "本期净值增长率");
			pst.setString(7, "911");
			pst.setString(8, YssD.mul(bqjzzzl, 100.0) + "%");
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs); // 生成合计项明细
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "%");
			// 保存值
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本期净值增长率"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			// 本期净值增长率计算出错
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("本期净值增长率计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：本期净值增长率计算出错", e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算累计净值增长率
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void ljjzzzlOper() throws SQLException, YssException {
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
				+ ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
				+ ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE"
				+ ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE"
				+ ", ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF"
				+ " FROM DUAL";
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		String blws = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_LJJZZZ_001) : "2"; // 默认值取2
		String jwfs = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_LJJZZZ_002)
				: VocabularyConsts.JW_ROUND; // 默认四舍五入
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// -----------插入合计项的 累计净值增长率------------
		List<AssetStatsPojo> pojoList = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			portPojo = portCache.getCacheByKey(port);
			if (portPojo == null) { // 若为空则初始化
				portPojo = new Port();
			}
			// Cumulative growth starts from the portfolio build date.
			Date beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo
					.getD_BUILD()));
			double ljjzzzl = calcLjjzzzl(conn, beginPeriodDate);
			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate); // 插入当前核算日期
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, YssD.mul(ljjzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.LJJZZZL);
			pst.setString(6, "累计净值增长率");
			pst.setString(7, "912");
			pst.setString(8, YssD.mul(ljjzzzl, 100.0) + "%");
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs); // 生成合计项明细
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "%");
			// 保存值
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-累计净值增长率"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			// 累计净值增长率计算出错
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("累计净值增长率计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：累计净值增长率计算出错", e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Chains growth across each dividend date: the first segment is pre-dividend NAV over the
	 * opening NAV, and each later segment is pre-dividend NAV over the previous ex-dividend NAV.
	 * The result is the period growth ratio minus 1; callers multiply it by 100 to get a
	 * percentage.
	 */
	private double calcBqjzzzl(Connection conn, Date beginPeriodDate,
			String total) throws SQLException, YssException { // 本期初日期
		double zzl = 0; // 增长率
		double sc_cqjz = 0; // 上次除权净值
		double beginPeriodUnitValue = 0; // 期初单位净值
		LinkedHashMap<Date, Double> cfPojos = null;
		try {
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn,
					beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_FH);
			// Only the value "bqjzzzl" reads the opening NAV stored on the accounting date. Any
			// other value reads it on the period start date.
			if ("bqjzzzl".equals(total)) {// 查询期初值为当前核算日的期初值。
				beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(
						conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.QCDWJZ);
			} else {// 查询期初值为本期初日的期初值。
				beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(
						conn, port, beginPeriodDate,
						AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
			}
			// 没有期初单位净值时，取上一年末的单位净值。
			if (0 == beginPeriodUnitValue) {
				String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(
						assetStatsDate, -1)));
				beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(
						conn, port, YssFun
								.toDate(lastYear + "-12-31"),
						AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
			}
			// A zero opening NAV is replaced by 1, so the first segment ratio becomes the raw NAV.
			beginPeriodUnitValue = beginPeriodUnitValue == 0 ? 1
					: beginPeriodUnitValue; // 保证除数不为0。
			String qzfs = statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
			if (fhPojos != null) {
				int count = 0;
				double ScCqjz = 0;
				PortCache portCache = (PortCache) CacheManager.getInstance()
						.getCache(CacheGroup.PORT);
				if (portCache == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("缓存获取失败");
					throw new YssException("缓存获取失败");
				}
				Port port1 = portCache.getCacheByKey(port);
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
					Date fhDate = entry.getKey();
					// The pre-dividend NAV is taken from the date one step before the dividend
					// date. It counts natural days by default, or work days when the parameter is
					// ZRDWJZ_WORKDAY. port1 comes from the cache without a null check.
					Date preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,
							port1.getC_HDAY_CODE(), -1, "DATETYPE_NATURE");
					if ("ZRDWJZ_WORKDAY".equals(qzfs)) {
						preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,
								port1.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
					}
					double beforeFhNetValue = AdmTempAssetStats
							.getTotalItemValue(conn, port, preDay,
									AssetItemsConsts.TOTAL_ALL,
									AssetItemsConsts.DWJZ);
					// A missing pre-dividend NAV falls back to 1 so that it can act as a divisor
					// in later segments.
					beforeFhNetValue = beforeFhNetValue == 0 ? 1
							: beforeFhNetValue;
					if (count == 1) {
						zzl = (beforeFhNetValue / beginPeriodUnitValue);
						sc_cqjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					} else {
						// Links the segments. Example: opening 1.00, NAV 1.10 before the first
						// dividend of 0.10, so the ex-dividend NAV is 1.00; NAV 1.20 before the
						// second dividend gives 1.10 × 1.20 / 1.00 = 1.32.
						zzl = ((zzl * beforeFhNetValue) / sc_cqjz);
						sc_cqjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					}
					// Keeps only the last dividend's ex-dividend NAV, which becomes the divisor
					// for the final segment up to the current NAV.
					ScCqjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
				}
				double curNetValue = 0; // 当前单位净值
				if (isAststat_One) {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, " ", assetStatsDate,
							AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ, isAststat_One);
				} else {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, assetStatsDate,
							AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				// If there was no dividend record, or the ex-dividend NAV came out as 0, the
				// divisor falls back to 1 to avoid division by zero.
				ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
				// Closes the chain with the current NAV. In the example, a current NAV of 1.21
				// after a second dividend of 0.20 gives 1.32 × 1.21 / 1.00 = 1.597, so the method
				// returns 0.597.
				zzl = YssD.div(zzl * curNetValue, ScCqjz);
			} else {
				double curNetValue = 0; // 当前单位净值
				if (isAststat_One) {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, " ", assetStatsDate,
							AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ, isAststat_One);
				} else {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, assetStatsDate,
							AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				zzl = YssD.div(curNetValue, beginPeriodUnitValue);
			}
			cfPojos = queryAssetEquity(conn, beginPeriodDate,
					assetStatsDate, TradeMarksConsts.AE_CF);
			if (cfPojos != null) {
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each split entry multiplies growth by (1 + value), applied after the
					// dividend chain. This treats the stored value as a fractional share change,
					// so 0.5 scales growth by 1.5.
					zzl *= (1 + entry.getValue());
				}
			}
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值增长率出错" + ex.getMessage());
			throw ex;
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值增长率出错" + ex.getMessage());
			throw ex;
		}
		zzl = zzl - 1;
		return zzl;
	}

	/**
	 * Cumulative net-value growth rate from beginPeriodDate to assetStatsDate, chain-linked across
	 * each dividend (AE_FH) so the payout does not show as a loss, then scaled by each AE_CF
	 * factor. Returns the rate minus 1. Example: opening unit value 1.0, unit value 1.2 before a
	 * 0.1 dividend, current value 1.32: 1.2/1.0 * 1.32/(1.2-0.1) = 1.44, so 0.44 is returned.
	 */
	private double calcLjjzzzl(Connection conn,Date beginPeriodDate) throws SQLException ,YssException{
		
		double zzl = 0.0d;
		double scCqhDwjz = 0.0d;
		try {
			LinkedHashMap<Date,Double> fhPojos = queryAssetEquity(conn,beginPeriodDate,assetStatsDate,TradeMarksConsts.AE_FH);
			double beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn,port,
					beginPeriodDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
			// A zero opening unit value is treated as 1 so the first division cannot divide by
			// zero.
			beginPeriodUnitValue = beginPeriodUnitValue == 0.0d ? 1.0d
					: beginPeriodUnitValue;
	
			String qzfs = statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
			if(fhPojos != null){
				int count = 0;
				double ScCqjz = 0.0d;
	
				PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
				Port port1 = portCache.getCacheByKey(port);
					// The map is walked in its insertion order, which the chain-linking relies on:
					// each period divides by the ex-dividend value left by the previous entry.
					for(Map.Entry<Date,Double> entry : fhPojos.entrySet()){
							count++;
							Date fhDate =  entry.getKey();
							// The value before the dividend is read on the prior natural day, or
							// on the prior working day when the parameter is ZRDWJZ_WORKDAY.
							Date preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,port1.getC_HDAY_CODE(),-1, "DATETYPE_NATURE");
							if("ZRDWJZ_WORKDAY".equals(qzfs) ){
								preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,port1.getC_HDAY_CODE(),-1, "DATETYPE_WORK");
							}
							double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
									preDay, AssetItemsConsts.TOTAL_ALL,
									AssetItemsConsts.DWJZ);
							
							beforeFhNetValue = beforeFhNetValue == 0.0d ? 1.0d
									: beforeFhNetValue ;
							// First dividend: growth is measured from the opening value. Later
							// dividends link from the previous ex-dividend value.
							if(count == 1){
								zzl = beforeFhNetValue/beginPeriodUnitValue;
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}else{
								// A zero previous ex-dividend value resets the chain to 0 instead
								// of dividing.
								if(scCqhDwjz == 0.0){
									zzl = 0;
								}else{
									zzl = YssD.div(zzl*beforeFhNetValue,scCqhDwjz);
								}
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}
						// Holds the ex-dividend value of the last dividend, which the current
						// value is divided by below.
						ScCqjz = beforeFhNetValue - fhPojos.get(fhDate);
					}
					double curNetValue = 0.0d;
					if(isAststat_One){
						curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
								" ", assetStatsDate, AssetItemsConsts.TOTAL_ALL,
								AssetItemsConsts.DWJZ,isAststat_One);
					}else{
						curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
								assetStatsDate, AssetItemsConsts.TOTAL_ALL,
								AssetItemsConsts.DWJZ);
					}
					// A zero ex-dividend value is replaced by 1 so the division is defined.
					ScCqjz = ScCqjz == 0.0d ? 1.0d : ScCqjz;
					zzl = YssD.div(zzl*curNetValue,ScCqjz);
					
			}else{
				double curNetValue = 0.0d;
				if(isAststat_One){
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
							" ", assetStatsDate, AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ,isAststat_One);
				}else{
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
							assetStatsDate, AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ);
				}
				// With no dividends the rate is simply current value over opening value.
				zzl = YssD.div(curNetValue ,beginPeriodUnitValue);
				
			}
			
			
			LinkedHashMap<Date,Double> cfPojos = queryAssetEquity(conn,beginPeriodDate,assetStatsDate,TradeMarksConsts.AE_CF);
			if(cfPojos!= null ){
				for (Map.Entry<Date,Double> entry : cfPojos.entrySet()) {
					// Each AE_CF entry multiplies the running ratio by (1 + value), e.g. 1.44 with
					// 0.1 gives 1.584.
					zzl = zzl * (1+entry.getValue());
				}
			}
		
			
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错"+ex.getMessage());
			throw ex ;
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错"+ex.getMessage());
			throw ex ;
		}
		zzl = zzl - 1.0d;
		return zzl;
	}

	/**
	 * Computes the realized-income total item and saves it. Parameters are bound by position
	 * across commonSelectSql, then sxsySql, then the getYflr suffix, so every params.add below
	 * must keep the order of the '?' marks in that combined text.
	 */
	public void sxsyOper() throws SQLException {
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		String sxsySql = null;
		List<Object> params = new ArrayList<Object>();
		String cons = getYflr();
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// JSFS_DQYE takes balances on the stats date from T_D_AI_STOCK. Rows whose c_year_month
		// ends in '00' are excluded throughout.
		if ("JSFS_DQYE".equals(statsParams.get("SV_ZB_JSFS_SXSY"))) {
			sxsySql = new StringBuilder(
					" SELECT ROUND(SUM(N_PORT_MONEY),2) AS N_PORT_COST  FROM ( "
							+ "SELECT SUM(A.N_PORT_MONEY"
							+ "*B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B "
							+ "WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
							+ "AND A.D_STOCK = ? "
							+ "AND A.C_DAI_CODE IN(SELECT * FROM TABLE(?)) AND A.C_DAI_CODE = B.C_DAI_CODE"
							+" UNION ALL "
							+ "SELECT SUM(A.N_PORT_MONEY*B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B "
							+ "WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
							+ "AND A.D_STOCK = ? "
							+ "AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND "
							+ "A.C_DAI_CODE NOT LIKE 'GYBD%'  AND A.C_DAI_CODE = B.C_DAI_CODE"
							+" UNION ALL "
						    + "SELECT SUM(A.N_PORT_MONEY*B.N_FUND_WAY) * (-1) AS N_PORT_MONEY "
							+ "FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B "
							+ "WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
							+ "AND A.D_STOCK = ? "
							+ "AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1  AND "
							+"A.C_DAI_CODE <> 'ZZSF_ZG' AND A.C_DAI_CODE = B.C_DAI_CODE"
					).toString()
					+ cons
					+ " )"
							;
	
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.SXSY);
			params.add("实现收益");
			params.add("920");
			params.add(port);
			params.add(sqlAssetStatsDate);
			String daiCodes =  getQyYsxDaiCodes();
			try {
				OraDbTool dbTool = OraDbTool.newInstance();
				
				// The comma-separated codes are bound as one array for TABLE(?) in the first
				// subquery.
				Array array = dbTool.sqlOverLongCondition(daiCodes.split(","),conn);
				params.add(array);
				
			} catch (Exception e) {
				logger.log(e.getMessage(),e);
			}
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			// The suffix from getYflr adds three placeholders (port, date, date) for DFFSE and
			// LJFSE and two (port, date) for KMYE. This block must stay in step with it.
			if("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))||
					"YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
				params.add(port);
				params.add(sqlAssetStatsDate);
				params.add(sqlAssetStatsDate);
			}else if("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
				params.add(port);
				params.add(sqlAssetStatsDate);
			}
			
		} else if ("JSFS_DNLJFSE".equals(statsParams
				.get("SV_ZB_JSFS_SXSY"))) {
			sxsySql = new StringBuilder(
					" SELECT ROUND ( SUM (N_PORT_MONEY),2) AS N_PORT_COST FROM  ("
							+ "SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00' "
							+ "  AND A.C_DAI_CODE IN ('SYPZJ_YSX', 'BNLR_YSX', 'LRFP_WFP_YSX') "
							+ " AND A.C_DVA_ITEM_CODE IN ('SYJZ_JZSY','SYJZ_JZQY') AND A.C_PORT_CODE = ? "
							+ "AND A.N_CHECK_STATE = 1   " + "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? "
							+ "  UNION ALL "
							+ "  SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00' "
							+ "  AND A.C_DAI_CODE NOT LIKE 'GYBD%' AND A.C_DV_KM_CLS = 'KC_SY' "
							+ "  AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY','SYJZ_JZQY','SYJZ_SYFP','SYJZ_SYJZ') "
							+ "  AND A.C_PORT_CODE = ? " + "AND A.N_CHECK_STATE = 1    "
							+ "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? ").toString()
					+ cons + " )";
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.SXSY);
			params.add("实现收益");
			params.add("920");
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(sqlAssetStatsDate);
			if("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))||
					"YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
				params.add(port);
				params.add(sqlAssetStatsDate);
				params.add(sqlAssetStatsDate);
			}else if("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
				params.add(port);
				params.add(sqlAssetStatsDate);
			}
		}
		
		
				
		// The realized-income query is wrapped as subquery A of the common select, which supplies
		// the fixed item columns.
		String insertSxsySql = commonSelectSql + "(" + sxsySql + ") A";

		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(conn, insertSxsySql, params);
			rs = pst.executeQuery();

			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-实现收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("实现收益计算出错"+e.getMessage());
			logger.log("统计分析_指标计算：实现收益计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * Returns the UNION ALL branch for the profit-distribution item chosen by SV_ZB_SXSY_YFLR, or
	 * a blank string that adds no placeholders when no option matches.
	 */
	private String getYflr(){
		String cons = " ";
		if("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
			// DFFSE counts only entries with N_WAY of -1 in the year to date, while LJFSE counts
			// both directions.
			cons = " UNION ALL "
			+ "SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY " + ") AS N_PORT_MONEY "
			+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
			+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
			+ " WHERE substr(a.c_year_month,-2,2) <> '00' and "
			+ " A.N_WAY = '-1' "
			+ "  AND A.C_DAI_CODE IN ('LRFP_YFLR') "
			+ " AND A.C_PORT_CODE = ? " + "AND A.N_CHECK_STATE = 1   "
			+ "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ?  "
			;
		}else if("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
			cons = " UNION ALL "
			+ "SELECT  SUM(A.N_PORT_MONEY * B.N_FUND_WAY" + ") AS N_PORT_MONEY   FROM T_D_AI_STOCK A, T_S_DAI_ITEM B  "
			+ " WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?  AND A.C_DAI_CODE IN ('LRFP_YFLR')  AND A.C_DAI_CODE = B.C_DAI_CODE"
			;
		}else if("YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			cons = " UNION ALL "
			+ "SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY" + ") AS N_PORT_MONEY "
			+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
			+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
			+ " WHERE substr(a.c_year_month,-2,2) <> '00' "
			+ "  AND A.C_DAI_CODE IN ('LRFP_YFLR') "
			+ " AND A.C_PORT_CODE = ? " + "AND A.N_CHECK_STATE = 1   "
			+ "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ?  "
			;
		}
		return cons;
	}

	/**
	 * ljysxsy 从成立日开始的累计已实现收益
	 */
	public void ljysxsyOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String sypzjSql = "";
		
		if (statsParams.get("SV_ZB_SYPZJ_YSX") != null
				&& statsParams.get("SV_ZB_SYPZJ_YSX").trim().equals("0")) { // 为0时损益平准金取发生额，否则取余额
			sypzjSql = " UNION ALL"
					+ " SELECT "
					+ "-SUM(A.N_PORT_MONEY) AS N_PORT_MONEY "
					+ "FROM T_D_AI_ACT_VAL A "
					+ "WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? AND A.N_WAY= 1 AND A.C_DT_CODE NOT LIKE 'TAXS%' AND A.C_DT_CODE NOT LIKE 'ZJZJTQ%' AND A.C_DAI_CODE in ('SYPZJ_YSX') "
					+ " UNION ALL SELECT "
					+ "SUM(A.N_PORT_MONEY) AS N_PORT_MONEY "
					+ "FROM T_D_AI_ACT_VAL A "
					+ "WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? AND A.N_WAY= -1 AND A.C_DT_CODE NOT LIKE 'TAXS%'  AND A.C_DT_CODE NOT LIKE 'ZJZJTQ%' AND A.C_DAI_CODE in ('SYPZJ_YSX') "
					+ " )";
		} else {
			sypzjSql = " UNION ALL"
					+ " SELECT "
					+ "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY "
					+ "FROM T_D_AI_STOCK A, T_S_DAI_ITEM B "
					+ "WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE in ('SYPZJ_YSX')"
					+ " AND A.C_DAI_CODE = B.C_DAI_CODE "
					+ " )";
		}
		
		// 内层子查询的右括号由 sypzjSql 补齐
		String ljysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY),2) AS N_PORT_COST "
				+ " FROM ("
				// 已实现损益
				+ " SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK A, T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00'  and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.C_DAI_CODE NOT LIKE 'GYBD%'"
				+ " AND A.C_DAI_CODE = B.C_DAI_CODE "
				+ " UNION ALL"
				+ " SELECT -SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK A, T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ?  AND A.D_STOCK = ? AND A.C_DV_KM_CLS = 'KC_SY'"
				+ " AND B.N_FUND_WAY = 1 AND A.C_DAI_CODE NOT LIKE '%ZG' AND A.C_DAI_CODE = B.C_DAI_CODE "
				+ " UNION ALL"
				+ " SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK A, T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00'  and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE in ('BNLR_YSX','LRFP_WFP_YSX','LRFP_YFLR','LRFP_YFXJGLLR','LRFP_YFTDXTJHLY') "
				+ " AND A.C_DAI_CODE = B.C_DAI_CODE "
				// 利润分配-已分配
				+ " UNION ALL"
				+ " SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_ACT_VAL A"
				+ " WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? "
				+ " AND A.N_WAY= 1 AND A.C_DAI_CODE in ('LRFP_YFLR', 'LRFP_YFXJGLLR', 'LRFP_YFTDXTJHLY') ";

		// sypzjSql ends with the closing parenthesis of the inner FROM subquery, so the outer "("
		// ... ") A" wraps a complete derived table; dropping either part breaks the statement.
		String insertLjysxsySqlSql = commonSelectSql + "(" + ljysxsySql
				+ sypzjSql + ") A";

		PreparedStatement pst = null;
		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;

		try {			
			
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);

			List<Object> params = new ArrayList<Object>();
			
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.LJYSXSY);
			params.add("成立日开始的累计已实现收益");
			params.add("910");
			
			// Bind order must follow the placeholders in SQL text order: the four subqueries of
			// ljysxsySql each take port then date, and the six values above go to the common
			// select columns.
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			
			// Must test the same condition as the SQL branch above: the incurred-amount branch has
			// two subqueries (four binds), the balance branch one (two binds); a mismatch shifts
			// every later bind.
			if (statsParams.get("SV_ZB_SYPZJ_YSX") != null
					&& statsParams.get("SV_ZB_SYPZJ_YSX").trim().equals("0")) { // 为0时损益平准金取发生额，否则取余额
				params.add( port);
				params.add(sqlAssetStatsDate);
				params.add(port);
				params.add(sqlAssetStatsDate);
			}else{
				params.add( port);
				params.add(sqlAssetStatsDate);
			}

			logger.debug(SqlWrapper.getExecutableSql(insertLjysxsySqlSql,
					params));

			pst = QueryRunner.preparedStatement(conn,insertLjysxsySqlSql,
					params);

			rs = pst.executeQuery();

			pojoList = this.setTotalAllEntity(rs);

			// 持久化
			saveAssetStatsData(pojoList);

			logger
					.debug("插入合计项-从成日日开始的累计已实现收益"
							+ (pojoList == null ? 0 : pojoList.size())
							+ "条记录");

		} catch (Exception e) {
			logger
					.log("统计分析_指标计算：从成日日开始的累计已实现收益出错",
							e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * kfpsy 可分配收益
	 * 
	 */
	public void kfpsyOper() throws SQLException {

		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		// 可分配收益的计算公式放在别一个字段中，动态计算赋值
		commonSelectSql = commonSelectSql.split("FROM")[0] + ",MONEYSTR FROM";

		// MONEYSTR joins each subquery amount with commas in UNION ALL order; calcKfpsyByParam
		// reads them by position, so reordering or adding subqueries changes which amount each
		// index means.
		String kfpsySql = "SELECT ROUND(SUM(N_PORT_MONEY),2) AS N_PORT_COST, "
				+ "TO_CHAR( F_CONCAT_ARRAY( CAST (collect(to_char(N_PORT_MONEY)) AS VARTABLETYPE),',') ) MONEYSTR"
				+
				// 1 资产净值合计
				" FROM ( SELECT N_PORT_MV AS N_PORT_MONEY FROM "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'ZCHJ' AND INSTR(C_KM_CODE, '_') = 0"
				+ " UNION ALL" +
				// 2 负债合计
				" SELECT NVL(N_PORT_MV, 0) AS N_PORT_MONEY FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'FZHJ' AND INSTR(C_KM_CODE, '_') = 0"
				+ " UNION ALL" +
				// 3 所有者权益(含平准金)
				" SELECT NVL(N_PORT_MV, 0) AS N_PORT_MONEY FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZB' AND INSTR(C_KM_CODE, '_') = 0"
				+ " AND not exists( SELECT 1 FROM "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZBJE' AND INSTR(C_KM_CODE, '_') = 0)"
				+ " UNION ALL" +
				// 4 所有者权益(未扣平准金)
				" SELECT NVL(N_PORT_MV, 0) AS N_PORT_MONEY FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZBJE' AND INSTR(C_KM_CODE, '_') = 0"
				+ " AND  exists( SELECT 1 FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZB' AND INSTR(C_KM_CODE, '_') = 0)"
				+ " UNION ALL" +
				// 5 期初平准金-期初公允价值变动收益 +期初本年累计已实现收益
				" SELECT NVL(SUM(N_PORT_MONEY*-1), 0) AS N_PORT_MONEY FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' and D_STOCK = ? AND C_PORT_CODE = ?  AND C_DAI_CODE = 'SSZB_FETZ'"
				+ " UNION ALL"
				+
				// 6 利润分配科目
				" SELECT NVL(SUM(CASE WHEN A.C_DAI_CODE = 'ZZSF_ZG' THEN -A.N_PORT_MONEY * B.N_FUND_WAY ELSE A.N_PORT_MONEY*B.N_FUND_WAY END), 0) AS N_PORT_MONEY FROM T_D_AI_STOCK A,T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and D_STOCK = ? AND C_PORT_CODE = ?  AND A.C_DAI_CODE IN (SELECT * FROM TABLE(?)) AND A.C_DAI_CODE = B.C_DAI_CODE"
				+ " UNION ALL" +
				// 7 公允价值变动损益
				" SELECT NVL(SUM(A.N_PORT_MONEY*B.N_FUND_WAY), 0) AS N_PORT_MONEY FROM T_D_AI_STOCK A,T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and D_STOCK = ? AND C_PORT_CODE = ?  AND A.C_DAI_CODE = 'ZQFZ_GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE"
				+ ")";
		String insertKfpsySql = commonSelectSql + "(" + kfpsySql + ") A";

		PreparedStatement pst = null;
		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;
		List<AssetStatsPojo> pojoList2 = null;

		try {
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);

			List<Object> params = new ArrayList<Object>();
			// 公共字段
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.KFPSY);
			params.add("可分配收益");
			params.add("921");
			// 1 资产净值合计
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 2 负债合计
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 3 所有者权益(含平准金)
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 4 所有者权益(未扣平准金)
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 5 期初平准金-期初公允价值变动收益 +期初本年累计已实现收益
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 6 利润分配科目
			params.add(sqlAssetStatsDate);
			params.add(port);
			String daiCodes = getKfpsyDaiCodes();
			
			OraDbTool dbTool = OraDbTool.newInstance();
			// The dai codes are bound as one collection for TABLE(?), so the IN list does not grow
			// with the number of codes.
			Array array=dbTool.sqlOverLongCondition(daiCodes.split(","), conn);

			// This single array fills the TABLE(?) placeholder of subquery 6, between its
			// date/port and those of subquery 7.
			params.add(array);

			// 7 公允价值变动损益
			params.add(sqlAssetStatsDate);
			params.add(port);

			logger.debug(SqlWrapper.getExecutableSql(insertKfpsySql,
					params));
			pst = QueryRunner.preparedStatement(conn,insertKfpsySql,
					params);

			rs = pst.executeQuery();

			// Rows are read with the MONEYSTR column, which the calculation below parses; the
			// plain overload used for ljysxsy does not take it.
			pojoList = this.setTotalAllEntity(rs, null);

			calcKfpsyByParam(pojoList);

			// Runs after the calculation, because it parses the kmName that calcKfpsyByParam has
			// replaced with the single result.
			pojoList2 = beforeKfpsySaveOper(pojoList);

			// 持久化
			saveAssetStatsData(pojoList2);
			logger
					.debug("插入合计项-可分配收益"
							+ (pojoList2 == null ? 0 : pojoList2.size())
							+ "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("可分配收益计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：可分配收益计算出错",
					e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 按参数 SV_ZB_KFPSYJF（为空时按0）由 kmName 中逗号分隔的各项金额计算可分配收益，
	 * 结果写回 kmName 与 valueRate
	 */
	private void calcKfpsyByParam(List<AssetStatsPojo> pojoList) {
		// Only logs when the map is null; the exception is caught here, so the next statement
		// still dereferences statsParams.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}

		String kfpsyjf = statsParams.get("SV_ZB_KFPSYJF");
		if (StringUtil.IsNullOrEmpty(kfpsyjf)) {
			kfpsyjf = "0";
		}

		// Indexes 0-5 follow MONEYSTR order: 0 total assets, 1 liabilities, 2 and 3 owner equity,
		// 4 opening equalization item, 5 profit distribution. Subqueries 3 and 4 are mutually
		// exclusive, so normally one of them yields no row and later positions move down by one.
		for (AssetStatsPojo assetStatsPojo : pojoList) {
			String[] moneyArray = assetStatsPojo.getKmName().split(",");

			double kfpsy = 0D;
			// Mode "0": the fifth amount is subtracted only when it is zero or positive. Example:
			// 100,20,30,10,5 gives 100-20-30-10-5=35; with -5 instead it gives 40.
			if (kfpsyjf.equals("0")) {				
				if (0D > YssFun.toDouble(moneyArray[4])) // 第5项为负时不参与扣减
				{
					kfpsy = YssD.sub(YssFun.toDouble(moneyArray[0]),
							YssFun.toDouble(moneyArray[1]), YssFun
									.toDouble(moneyArray[2]), YssFun
									.toDouble(moneyArray[3]));
				} else
				{
					kfpsy = YssD.sub(YssFun.toDouble(moneyArray[0]),
							YssFun.toDouble(moneyArray[1]), YssFun
									.toDouble(moneyArray[2]), YssFun
									.toDouble(moneyArray[3]), YssFun
									.toDouble(moneyArray[4]));
				}
			} else if (kfpsyjf.equals("1"))
			{
				double ysxsy = YssD.sub(YssFun.toDouble(moneyArray[0]),
						YssFun.toDouble(moneyArray[1]), YssFun
								.toDouble(moneyArray[2]), YssFun
								.toDouble(moneyArray[3]), YssFun
								.toDouble(moneyArray[5]));
				if (YssFun.toDouble(moneyArray[4]) > 0)
				{
					kfpsy = YssD.sub(ysxsy, YssFun.toDouble(moneyArray[4]));
				} else if (YssFun.toDouble(moneyArray[4]) < 0)
				{
					// For a negative fifth amount, the larger of its magnitude and amount 3
					// decides: if |a4| < |a3| the absolute a3 is subtracted, otherwise a4 itself
					// (negative, so it adds).
					if (Math.abs(YssFun.toDouble(moneyArray[4])) < Math
							.abs(YssFun.toDouble(moneyArray[3]))) {
						kfpsy = YssD.sub(ysxsy, Math.abs(YssFun
								.toDouble(moneyArray[3])));
					} else {
						kfpsy = YssD.sub(ysxsy, YssFun
								.toDouble(moneyArray[4]));
					}
				}
			}

			// At most five decimals with no trailing zeros; beforeKfpsySaveOper parses this text
			// back with Double.parseDouble.
			DecimalFormat df = new DecimalFormat("#.#####");
			assetStatsPojo.setKmName(StatsUtil.buildValue(df
					.format(kfpsy)));
			assetStatsPojo.setValueRate(kfpsy);

			
		}

	}
	
	/**
	 * 可分配收益保存前验证
	 * @param pojoList
	 */
	public List<AssetStatsPojo> beforeKfpsySaveOper(List<AssetStatsPojo> pojoList) {
		List<AssetStatsPojo> pojoList2 = null;
		try {
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			// Clamping applies only when SV_ZB_KFPSY is "1" after trimming; otherwise the list is
			// returned unchanged.
			if (statsParams.get("SV_ZB_KFPSY") == null
					|| statsParams.get("SV_ZB_KFPSY").trim().equals("1") == false) {
				return pojoList;
			}

			pojoList2 = new ArrayList<AssetStatsPojo>();
			if (pojoList != null) {
				for (AssetStatsPojo assetStatsPojo : pojoList) {
					double kfpsy = Double.parseDouble(assetStatsPojo.getKmName());
					// Negative results are stored as zero, both as text and as value rate; zero
					// and positive values pass through.
					if (kfpsy < 0) {
						assetStatsPojo.setKmName("0.00");
						assetStatsPojo.setValueRate(0D);
					}
					pojoList2.add(assetStatsPojo);
				}
				return pojoList2;
			}
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("可分配收益保存前验证出错" + e.getMessage());
			logger.log("统计分析_指标计算：可分配收益保存前验证出错",
					e);
		}
		// Reached with null when pojoList is null or an exception occurs, and saveAssetStatsData
		// then receives null.
		return pojoList2;
	}


    /**
     * 净值中 合计项：Total _all 的单位可分配收益
     * 单位可分配收益 = 可分配收益 / 实收资本
     */
    public void dwKfpsyOper() throws SQLException {
        // The null check only logs; execution continues and the statsParams.get on the next line
        // then throws NullPointerException.
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }

        String sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
        String commonSelectSql = getTotalAllItemCommonSelectSql();

        // Unit distributable income is the sum of KFPSY over the sum of SSZB; DECODE turns a zero
        // denominator into 1, and the outer SUM_SSZB != 0 filter then drops that row, so nothing
        // is written when paid-in capital is zero. For example, KFPSY 1,000,000 over SSZB
        // 50,000,000 gives 0.02.
        String kfpsySql = new StringBuilder(
                " SELECT  SUM(KFPSY)/ decode(SUM(SSZB),0,1,SUM(SSZB)) AS N_PORT_COST," +
                        " SUM(SSZB) AS SUM_SSZB FROM ( " +
                        "SELECT TO_NUMBER(C_KM_NAME) AS KFPSY,0 AS SSZB FROM ").append(switchAststatTable()).append(" A ")
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'KFPSY' AND INSTR(A.C_KM_CODE, '_') = 0 ")
                .append(" UNION ALL ")
                .append(" SELECT 0 AS KFPSY,DECODE(A.N_AMOUNT,0,A.N_PORT_MV,A.N_AMOUNT*").append(sszbsl).append(")")
                .append(" AS SSZB FROM ").append(switchAststatTable()).append(" A ")
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0 ")
                .append(")").toString();

        String insertKfpsySql = new StringBuilder(commonSelectSql)
                .append("(")
                .append(kfpsySql)
                .append(") A WHERE A.SUM_SSZB != 0").toString();
        PreparedStatement pst = null;
        ResultSet rs = null;

        List<AssetStatsPojo> pojoList = null;
        List<AssetStatsPojo> pojoList2 = null;

        // The decimal places default to "2" and the rounding mode to JW_ROUND when the parameter
        // is missing or blank; a non-numeric value makes toInt fail, which the catch below turns
        // into a warning.
        String blws = (statsParams.get(ParamsConsts.SV_JD_DWSY_001) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_001).trim().length() > 0) ?
                statsParams.get(ParamsConsts.SV_JD_DWSY_001) : "2";
        String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWSY_002) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_002).trim().length() > 0) ?
                statsParams.get(ParamsConsts.SV_JD_DWSY_002) : VocabularyConsts.JW_ROUND;

        try {

            pst = conn.prepareStatement(insertKfpsySql);
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            // Parameters 1–6 fill the leading placeholders of the common select prefix, so the
            // indexes depend on that prefix's column order; 7–10 then bind port and date for the
            // two branches of the union, in the order C_PORT_CODE, D_ASTSTAT each time.
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setString(4, AssetItemsConsts.DWKFPSY);
            pst.setString(5, "单位可分配收益");
            pst.setString(6, "922");
            pst.setString(7, port);
            pst.setDate(8, sqlAssetStatsDate);
            pst.setString(9, port);
            pst.setDate(10, sqlAssetStatsDate);
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
            // An empty list is used when conversion returns null, so the save step always receives
            // a list.
            if (pojoList == null) {
                pojoList = new ArrayList<AssetStatsPojo>();
            }
            pojoList2 = beforeKfpsySaveOper(pojoList);
            saveAssetStatsData(pojoList2);
            logger.debug(new StringBuilder("插入合计项-单位可分配收益").append(pojoList2 == null ? 0 : pojoList2.size()).append("条记录").toString());
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("单位可分配收益出错").append(e.getMessage()).toString());
            logger.log("统计分析_指标计算：单位可分配收益出错", e);
            return;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 现金类、资产净值比
     */
    public void xjlZjzbOper() throws SQLException {
        String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT, " +
                "0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, " +
                "? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, " +
                "' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                "' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, " +
                "' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";

        // The ratio is (cash + qualifying bond value) / net asset value × 100, rounded to 2
        // places; for example (2,000,000 + 3,000,000) / 50,000,000 gives 10.00, stored with a
        // trailing "%" in C_KM_NAME.
        StringBuilder sql = new StringBuilder(
                " SELECT ROUND( ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100 ,2) AS N_PORT_COST " +
                        " FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ FROM ")
                .append(switchAststatTable()).append(" A ")
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'CACH' AND A.C_DAI_CODE IN('HBZJ'/*,'HBZJ_ZQ'*/) ")
                .append(" and A.c_Dv_Acc_Type not like 'ACC_%TD_BAIL%' ");
        String xjlZjzbSql = sql.toString();
        // The SV_ZB_XJLZB setting decides which excess-reserve account types are left out of cash;
        // any other value keeps them all.
        if (statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHBFJ".equalsIgnoreCase(statsParams.get("SV_ZB_XJLZB"))) {
            xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%EX_RES%' ";
        } else if (statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHZD".equalsIgnoreCase(statsParams.get("SV_ZB_XJLZB"))) {
            xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%LOW_EX_RES%' ";
        }
        xjlZjzbSql += " UNION ALL";
        // Money-market portfolios count bonds at cost, and the others at market value.
        if (portPojo != null && ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)) {
            xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A ";
        } else {
            xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A ";
        }

        String secVarString = "";
        // The value "0" leaves ZQ_YHPJ out of the counted security varieties, and any other value
        // includes it.
        if (statsParams.get("SV_ZB_XJLYHPJ") != null && "0".equalsIgnoreCase(statsParams.get("SV_ZB_XJLYHPJ"))) {
            secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC'/*,'ZQ_YHPJ'*/ ";
        } else {
            secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC','ZQ_YHPJ' ";
        }

        // Only bonds whose D_AI_END falls within twelve months from the statistics date count; a
        // bond with no base record has a null end date and drops out.
        xjlZjzbSql += " LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN(" + secVarString + ")" +
                " AND ( C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END)" +
                " ) " +
                " UNION ALL";


        // This check comes after statsParams has already been read above, so a null map fails
        // before it is reached.
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                e.printStackTrace();
            }
        }

        // The denominator uses N_PORT_COST only for money-market portfolios with HB_SZ_XJLZB set
        // to "1"; a zero value is replaced by 1.
        if (statsParams.get("HB_SZ_XJLZB") != null && "1".equalsIgnoreCase(statsParams.get("HB_SZ_XJLZB"))
                && portPojo != null && ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)) {
            xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_COST,0,1,N_PORT_COST) AS ZCJZ FROM " + switchAststatTable() + " A";
        } else {
            xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_MV,0,1,N_PORT_MV) AS ZCJZ FROM " + switchAststatTable() + " A";
        }

        xjlZjzbSql += " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)";

        String insetXjzZjzbSql = commonSelectSql + "( " + xjlZjzbSql + ") A ";
        PreparedStatement pst = null;
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList;
        try {
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            // The order must follow the placeholders: six for the prefix, then port/date for cash,
            // port/date plus two dates for the maturity window in the bond branch, and port/date
            // for net assets.
            ArrayList<Object> sqlParams = new ArrayList<Object>();
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(AssetItemsConsts.TOTAL_ALL);
            sqlParams.add(AssetItemsConsts.XJLZJZB);
            sqlParams.add("现金类占净值比");
            sqlParams.add("999");
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            logger.debug(SqlWrapper.getExecutableSql(insetXjzZjzbSql, sqlParams));
            pst = QueryRunner.preparedStatement(conn, insetXjzZjzbSql, sqlParams);
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-现金类占净值比").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
        } catch (SQLException e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("现金类占净值比计算出错").append(e.getMessage()).toString());
            logger.log("统计分析_指标计算：现金类占净值比计算出错", e);
            return;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 七日可变现资产
     */
    public void qrkbxzcOper() throws SQLException {
        try {
            double qrkbxzc = 0.0;
            SevenDayParamService paramService = new SevenDayParamService();
            // With no parameter rows the total stays 0.0, and a zero record is still saved.
            List<BasePojo> setlist = paramService.queryPortRelaAuditSet(port, assetStatsDate);
            // 查询该组合关联的七日可变现参数设置
            if (setlist != null && !setlist.isEmpty()) {

                SevenDayParam tz = new SevenDayParam();  //股票、债券、基金投资
                SevenDayParam yhck = new SevenDayParam();// 银行存款
                SevenDayParam ckt = new SevenDayParam(); // 存款投资
                SevenDayParam nhg = new SevenDayParam(); // 逆回购
                SevenDayParam tcxm = new SevenDayParam(); // 剔除项目
                // Categories are matched by their Chinese name; when a name repeats, the last row
                // wins, and a category with no row keeps an empty SevenDayParam.
                for (BasePojo basePojo : setlist) {
                    SevenDayParam tempPojo = (SevenDayParam) basePojo;
                    if ("股票、债券、基金投资".equals(tempPojo.getC_DSP_CODE())) { //股票、债券、基金投资
                        tz = tempPojo;
                    } else if ("银行存款".equals(tempPojo.getC_DSP_CODE())) { //银行存款
                        yhck = tempPojo;
                    } else if ("存款投资".equals(tempPojo.getC_DSP_CODE())) {
                        ckt = tempPojo;   //存款投资
                    } else if ("逆回购".equals(tempPojo.getC_DSP_CODE())) {
                        nhg = tempPojo; //逆回购
                    } else if ("剔除项目".equals(tempPojo.getC_DSP_CODE())) {
                        tcxm = tempPojo;  //剔除项目
                    }
                }

                // 查询 股票、债券、基金投资市值list
                List<AssetStatsPojo> gpzqPojoList = qrkbxgpzq(tz);
                for (AssetStatsPojo assetStatsPojo : gpzqPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                //查询 银行存款市值list
                List<AssetStatsPojo> yhckPojoList = qrkbxyhck(yhck);
                for (AssetStatsPojo assetStatsPojo : yhckPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 存款投资市值list
                List<AssetStatsPojo> cktzPojoList = qrkbxcktz(ckt);
                for (AssetStatsPojo assetStatsPojo : cktzPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 逆回购市值list
                List<AssetStatsPojo> nhgPojoList = qrkbxnhg(nhg);
                for (AssetStatsPojo assetStatsPojo : nhgPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 其他应收款 市值list
                List<AssetStatsPojo> qtyskPojoList = qrkbxqtysk(setlist);
                for (AssetStatsPojo assetStatsPojo : qtyskPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 剔除项目 市值list
                List<AssetStatsPojo> tcxmPojoList = qrkbxtcxm(tcxm);
                for (AssetStatsPojo assetStatsPojo : tcxmPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }
            }

            //装入 七日内可变现资产 数据
            AssetStatsPojo onePojo = new AssetStatsPojo();
            onePojo.setAssetStatsDate(assetStatsDate);
            onePojo.setPort(port);
            onePojo.setType(AssetItemsConsts.TOTAL_ALL);
            onePojo.setWay(0);
            onePojo.setValuePrice(0.0);
            // The total is stored in N_VA_RATE, and a two-decimal text copy goes in C_KM_NAME.
            onePojo.setValueRate(qrkbxzc);
            onePojo.setAmount(0.0);
            onePojo.setOrigCost(0.0);
            onePojo.setOrigMarketValue(0.0);
            onePojo.setOrigIncreaseValue(0.0);
            onePojo.setPortCost(0.0);
            onePojo.setPortMarketValue(0.0);
            onePojo.setPortIncreaseValue(0.0);
            onePojo.setKeyCode(AssetItemsConsts.QRKBXZC);
            onePojo.setKeyName("七日可变现资产");
            onePojo.setKmCode("992");

            DecimalFormat df = new DecimalFormat("0.00");
            onePojo.setKmName(df.format(qrkbxzc));
            onePojo.setKmClass(" ");
            onePojo.setCury(" ");
            onePojo.setSuspension(" ");
            onePojo.setRights(" ");
            onePojo.setKmCode_T(" ");

            List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
            pojoList.add(onePojo);
            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-七日可变现资产")
                    .append(pojoList == null ? 0 : pojoList.size())
                    .append("条记录")
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 七日可变现资产(7个工作日其他应收款)计算
	 * @param setlist List<>
	 * @return List<AssetStatsPojo>
	 * @throws SQLException 
	 */
	private List<AssetStatsPojo> qrkbxqtysk(List<BasePojo> setlist) throws SQLException {
		// Every query block below reuses sqlbuf, sqlParams, pst and rs in turn. Each block must
		// clear the buffer and the parameter list and release rs and pst before the next block
		// appends or binds again, or the next statement inherits stale SQL and parameters.
		StringBuffer sqlbuf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			SevenDayParam tz = new SevenDayParam();
			SevenDayParam yhck = new SevenDayParam();
			SevenDayParam ckt = new SevenDayParam();
			SevenDayParam nhg = new SevenDayParam();
			SevenDayParam qt = new SevenDayParam();
			// Each parameter row is routed by its display code. If a code repeats, the last row
			// wins. A code that never appears leaves the default SevenDayParam in place.
			for (BasePojo basePojo : setlist) {
				SevenDayParam tempPojo = (SevenDayParam) basePojo;
				if ("股票、债券、基金投资".equals(tempPojo.getC_DSP_CODE())) {
					tz = tempPojo;
					continue;
				} else if ("银行存款".equals(tempPojo.getC_DSP_CODE())) {
					yhck = tempPojo;
					continue;
				} else if ("存款投资".equals(tempPojo.getC_DSP_CODE())) {
					ckt = tempPojo;
					continue;
				} else if ("逆回购".equals(tempPojo.getC_DSP_CODE())) {
					nhg = tempPojo;
					continue;
				} else if ("其他应收款".equals(tempPojo.getC_DSP_CODE())) {
					qt = tempPojo;
					continue;
				}
			}
			// Both the statistics date and the port come from the fields, so they must be set
			// before this method runs.
			java.sql.Date d_ASTSTAT = YssFun.toSqlDate(assetStatsDate);

			ArrayList<Object> sqlParams = new ArrayList<Object>();
			// The "other receivables" parameter value is a "|"-separated list of switches. Each
			// branch below runs only when its switch is in this list.
			List<String> splitList = Arrays.asList(qt.getC_DV_PARAMS_VALUE().split("\\|"));

			if (splitList.contains("YSK_SGK")) {
				sqlbuf.append(" SELECT (CASE A.C_DAI_CODE          ");
				sqlbuf.append("          WHEN 'HBZJ' THEN          ");
				sqlbuf.append("           A.C_KM_CODE              ");
				sqlbuf.append("          ELSE                      ");
				sqlbuf.append("           B.C_SEC_MKT_CODE         ");
				sqlbuf.append("        END) AS C_SEC_MKT_CODE,     ");
				sqlbuf.append("        N_PORT_MV AS KBXZC          ");
				sqlbuf.append("   FROM T_R_FR_ASTSTAT A            ");
				sqlbuf.append("   LEFT JOIN T_P_SV_SEC_BASE B      ");
				sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
				sqlbuf.append("  WHERE A.C_PORT_CODE = ?           ");
				sqlbuf.append("    AND A.D_ASTSTAT = ?             ");
				sqlbuf.append("    AND A.C_DAI_CODE = 'YSK_SGK'    ");

				sqlParams.add(port);
				sqlParams.add(d_ASTSTAT);

				logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
				pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
				rs = pst.executeQuery();
				AssetStatsPojo onePojo = null;
				// Each row becomes its own AssetStatsPojo. The same market code can be added more
				// than once across the branches, and no merging happens in this method.
				while (rs.next()) {
					onePojo = new AssetStatsPojo();
					onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
					onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
					pojoList.add(onePojo);
				}

				DBUtils.cleanUp(rs, pst);
				com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
				sqlParams.clear();
			}

			if (splitList != null && !splitList.isEmpty()) {
				List<String> zqqskList = new ArrayList<String>();
				for (String item : splitList) {
					// Every entry with the ZQQSK prefix is collected and matched exactly against
					// C_DAI_CODE. The guard at line 109 prevents an empty IN list.
					if (item.startsWith("ZQQSK")) {
						zqqskList.add(item);
					}
				}

				if (!zqqskList.isEmpty()) {
					sqlbuf.append(" SELECT (CASE A.C_DAI_CODE            ");
					sqlbuf.append("          WHEN 'HBZJ' THEN            ");
					sqlbuf.append("           A.C_KM_CODE                ");
					sqlbuf.append("          ELSE                        ");
					sqlbuf.append("           B.C_SEC_MKT_CODE           ");
					sqlbuf.append("        END) AS C_SEC_MKT_CODE,       ");
					sqlbuf.append("        N_PORT_MV AS KBXZC            ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A              ");
					sqlbuf.append("   LEFT JOIN T_P_SV_SEC_BASE B        ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE   ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?             ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?               ");
					// Only positive market values are counted for these receivables. Zero and
					// negative balances are excluded.
					sqlbuf.append("    AND A.N_PORT_MV > 0               ");
					sqlbuf.append("    AND A.C_DAI_CODE in (").append(placeholders(zqqskList.size())).append(")");

					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.addAll(zqqskList);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			if (splitList.contains("ZQ_YSLX")) {

				String secvar = tz.getC_DV_PARAMS_VALUE();
				if (!com.brabelor.framework.api.util.StringUtil.IsNullOrEmptyT(secvar)) {
					// The limit -1 keeps trailing empty entries, so a value ending in "|" adds an
					// empty string to the IN list and its bind values. The plain split on line 65
					// drops trailing empties instead.
					List<String> secvarList = Arrays.asList(secvar.split("\\|", -1));
					sqlbuf.append(" \tSELECT B.C_SEC_MKT_CODE,                                                    ");
					// A security whose portfolio class is CLS_HB contributes its cost, and all
					// others contribute market value. The class comes from the portfolio table
					// joined in the subquery.
					sqlbuf.append("        (CASE B.C_DAT_CLS                                                        ");
					sqlbuf.append("          WHEN 'CLS_HB' THEN                                                     ");
					sqlbuf.append("           A.N_PORT_COST                                                         ");
					sqlbuf.append("          ELSE                                                                   ");
					sqlbuf.append("           A.N_PORT_MV                                                           ");
					sqlbuf.append("        END) AS KBXZC                                                            ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A                                                         ");
					sqlbuf.append("   join (SELECT C.C_SEC_MKT_CODE, A.C_SEC_CODE, B.C_DAT_CLS                      ");
					sqlbuf.append("           FROM T_R_FR_ASTSTAT A                                                 ");
					sqlbuf.append("           LEFT JOIN T_P_AB_PORT B                                               ");
					sqlbuf.append("             ON A.C_PORT_CODE = B.C_PORT_CODE                                    ");
					sqlbuf.append("           LEFT JOIN T_P_SV_SEC_BASE C                                           ");
					sqlbuf.append("             ON A.C_SEC_CODE = C.C_SEC_CODE                                      ");
					sqlbuf.append("          WHERE A.C_PORT_CODE = ?                                                ");
					sqlbuf.append("            AND A.D_ASTSTAT = ?                                                  ");
					// Only listed, non-suspended stock, bond and fund holdings whose variety code
					// is also in the configured list feed the receivable-interest rows below.
					sqlbuf.append("            AND A.C_NAV_TYPE = 'SEC'                                             ");
					sqlbuf.append("            AND A.C_DV_ISSUE_MODE = 'SS'                                         ");
					sqlbuf.append("            AND A.C_SEC_VAR_CODE in (").append(placeholders(secvarList.size())).append(")");
					sqlbuf.append("            AND (A.C_SEC_VAR_CODE LIKE 'GP%' OR A.C_SEC_VAR_CODE LIKE 'ZQ%' OR   ");
					sqlbuf.append("                A.C_SEC_VAR_CODE LIKE 'JJ%')                                     ");
					sqlbuf.append("            AND NVL(A.C_SUSPENSION, ' ') NOT LIKE '停牌%') B                     ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE                                              ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?                                                        ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?                                                          ");
					sqlbuf.append("    AND A.C_DAI_CODE = 'YSLX_ZQ'                                                 ");

					// Port and date are bound twice. The first pair serves the inner security
					// filter and the second pair serves the outer YSLX_ZQ query, matching their
					// order in the SQL. The variety codes sit between the two pairs because their
					// IN list comes first.
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.addAll(secvarList);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			if (splitList.contains("CK_YSLX")) {

				String ckvar = ckt.getC_DV_PARAMS_VALUE();
				if (!com.brabelor.framework.api.util.StringUtil.IsNullOrEmptyT(ckvar)) {
					// Same -1 split as line 149. Each entry, including empty ones, becomes one
					// bind value, and the list is used twice.
					List<String> ckvarList = Arrays.asList(ckvar.split("\\|", -1));
					sqlbuf.append(" SELECT (CASE A.C_DAI_CODE                                               ");
					sqlbuf.append("          WHEN 'HBZJ' THEN                                               ");
					sqlbuf.append("           A.C_KM_CODE                                                   ");
					sqlbuf.append("          ELSE                                                           ");
					sqlbuf.append("           B.C_SEC_MKT_CODE                                              ");
					sqlbuf.append("        END) AS C_SEC_MKT_CODE,                                          ");
					sqlbuf.append("        N_PORT_MV AS KBXZC                                               ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A                                                 ");
					sqlbuf.append("   JOIN (SELECT B.C_SEC_MKT_CODE, B.C_SEC_CODE                      ");
					sqlbuf.append("                FROM T_D_AC_TRADE_DEP T                                  ");
					sqlbuf.append("                JOIN T_P_SV_SEC_BASE B                                   ");
					sqlbuf.append("                  ON T.C_SEC_CODE = B.C_SEC_CODE                         ");
					sqlbuf.append("                 AND B.C_SEC_VAR_CODE IN (").append(placeholders(ckvarList.size())).append(")");
					sqlbuf.append("                LEFT JOIN (SELECT T.C_IDEN,                              ");
					sqlbuf.append("                                 SUM(NVL(C.N_TD_MONEY, 0)) AS N_TD_MONEY ");
					sqlbuf.append("                            FROM T_D_AC_TRADE_DEP T                      ");
					sqlbuf.append("                            JOIN T_P_SV_SEC_BASE B                       ");
					sqlbuf.append("                              ON T.C_SEC_CODE = B.C_SEC_CODE             ");
					sqlbuf.append("                             AND B.C_SEC_VAR_CODE IN (").append(placeholders(ckvarList.size())).append(")");
					sqlbuf.append("                            LEFT JOIN T_D_AC_TRADE_DEP C                 ");
					sqlbuf.append("                              ON T.C_IDEN = C.C_IDEN_SUB                 ");
					sqlbuf.append("                             AND C.N_CHECK_STATE = 1                     ");
					sqlbuf.append("                             AND C.C_DV_TYPE_SUB = 'CKTZ_ZQ'             ");
					sqlbuf.append("                             AND C.D_TRADE <= ?                          ");
					sqlbuf.append("                           WHERE T.C_PORT_CODE = ?                       ");
					sqlbuf.append("                             AND T.C_TD_TYPE = 'CKTZ'                    ");
					sqlbuf.append("                             AND T.C_DV_TYPE_SUB = 'CKTZ_SQ'             ");
					sqlbuf.append("                             AND T.D_TRADE <= ?                          ");
					sqlbuf.append("                             AND T.D_SETT_FACT > ?                       ");
					sqlbuf.append("                             AND T.D_SETT_FACT <=                        ");
					// The settlement date must fall after the statistics date and no later than
					// seven working days after it, as computed by GETDAY_SEC for that security.
					sqlbuf.append("                                 GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W')     ");
					sqlbuf.append("                             AND T.N_CHECK_STATE = 1                     ");
					// Only root trades are taken. Child rows linked through C_IDEN_SUB are summed
					// separately in this subquery by the join on line 224.
					sqlbuf.append("                             AND T.C_IDEN_SUB = '[root]'                 ");
					sqlbuf.append("                           GROUP BY T.C_IDEN) C                          ");
					sqlbuf.append("                  ON T.C_IDEN = C.C_IDEN                                 ");
					sqlbuf.append("               WHERE T.C_PORT_CODE = ?                                   ");
					sqlbuf.append("                 AND T.C_TD_TYPE = 'CKTZ'                                ");
					sqlbuf.append("                 AND T.C_DV_TYPE_SUB = 'CKTZ_SQ'                         ");
					sqlbuf.append("                 AND T.D_TRADE <= ?                                      ");
					sqlbuf.append("                 AND T.D_SETT_FACT > ?                                   ");
					sqlbuf.append("                 AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W')");
					sqlbuf.append("                 AND T.N_CHECK_STATE = 1                                 ");
					sqlbuf.append("                 AND T.C_IDEN_SUB = '[root]'                             ");
					sqlbuf.append("               GROUP BY C_SEC_MKT_CODE, B.C_SEC_CODE                     ");
					sqlbuf.append("               ORDER BY C_SEC_MKT_CODE                                   ");
					sqlbuf.append("                                                                         ");
					sqlbuf.append("              ) B                                                        ");
					sqlbuf.append("                                                                         ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE                                      ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?                                                ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?                                                  ");
					sqlbuf.append("    AND A.C_DAI_CODE = 'YSLX_ZQ'                                         ");

					// Bind order follows the placeholder order in the SQL text. First come the two
					// IN lists, at lines 216 and 222. Then the aggregate subquery: sub-trade date,
					// port, trade date, settle lower bound, settle window date. Then the same port
					// and three dates for the middle query, and finally port and date for the
					// outer query. With two variety codes this is 2 + 2 + 11 = 15 values.
					sqlParams.addAll(ckvarList);
					sqlParams.addAll(ckvarList);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			if (splitList.contains("HQ_YSLX")) {
				List<String> yhckList = Arrays.asList(yhck.getC_DV_PARAMS_VALUE().split("\\|"));
				// The demand-deposit query runs only when the bank-deposit parameter also lists
				// YHCK_HQCK, in addition to HQ_YSLX being switched on.
				if (yhckList.contains("YHCK_HQCK")) {
					sqlbuf.append(" SELECT (CASE A.C_DAI_CODE          ");
					sqlbuf.append("          WHEN 'HBZJ' THEN          ");
					sqlbuf.append("           A.C_KM_CODE              ");
					sqlbuf.append("          ELSE                      ");
					sqlbuf.append("           B.C_SEC_MKT_CODE         ");
					sqlbuf.append("        END) AS C_SEC_MKT_CODE,     ");
					sqlbuf.append("        N_PORT_MV AS KBXZC          ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A            ");
					sqlbuf.append("   JOIN T_P_SV_SEC_BASE B      ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
					// An inner join is used here, unlike the other branches, so only rows whose
					// security is of variety CK_HQ are returned.
					sqlbuf.append("    and B.C_SEC_VAR_CODE = 'CK_HQ'  ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?           ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?             ");
					sqlbuf.append("    AND A.C_DAI_CODE ='YSLX_ZQ'     ");

					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}

			if (splitList.contains("HG_YSLX")) {
				List<String> cktzList = Arrays.asList(nhg.getC_DV_PARAMS_VALUE().split("\\|"));
				if (!cktzList.isEmpty()) {
					String nhgSelectSql = "";
					String str0 = " select C_SEC_MKT_CODE, SUM(KBXZC) AS KBXZC  from (";
					// This fragment has nine placeholders, in this order: sub-trade date, port,
					// trade date, first-settle lower bound, first-settle upper bound, then port,
					// trade date, lower bound and upper bound for the outer query. The block at
					// line 347 binds them in exactly that order.
					String str1 = " \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_INCOME, 0) - NVL(B.N_INCOME, 0)) AS KBXZC \t\t  FROM T_D_AC_TRADE_IVT T \t\t  LEFT JOIN ( SELECT T.C_IDEN, SUM(NVL(B.N_INCOME, 0)) AS N_INCOME \t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T \t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B \t\t    \t\t\t\tON T.C_IDEN = B.C_IDEN_SUB \t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 \t\t   \t\t\t\t\tAND B.D_TRADE <= ? \t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_ZQ' AND B.C_SEC_VAR_CODE LIKE 'HG_ZYS_XY%' \t\t \t\t\t    WHERE T.C_PORT_CODE = ? \t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY' \t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' \t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_SQ' \t\t   \t\t\t\t\tAND T.D_TRADE <= ? \t\t   \t\t\t\t\tAND T.D_SETT_FIRST > ? \t\t   \t\t\t\t\tAND T.D_SETT_FIRST <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 \t\t   \t\t\t\t\tAND T.C_IDEN_SUB = '[root]' \t\t \t\t\t\tGROUP BY T.C_IDEN ) B \t\t    ON T.C_IDEN = B.C_IDEN \t\t  LEFT JOIN T_P_SV_SEC_BASE C\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE\t\t WHERE T.C_PORT_CODE = ? \t\t   AND T.C_TD_TYPE = 'HGJY' \t\t   AND T.C_DT_CODE = 'HGJY_NHG' \t\t   AND T.C_DV_TYPE_SUB = 'HGJY_SQ' \t\t   AND T.D_TRADE <= ? \t\t   AND T.D_SETT_FIRST > ? \t\t   AND T.D_SETT_FIRST <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   AND T.N_CHECK_STATE = 1 \t\t   AND T.C_IDEN_SUB = '[root]' \t\t GROUP BY C_SEC_MKT_CODE ";
					String str2 = " UNION ALL ";
					// This fragment also has nine placeholders in the same positional pattern as
					// str1, but it filters on D_SETT_FACT and C_TD_NO instead. The block at line
					// 358 binds them. Keep the parameter blocks in the same order as the fragments
					// are appended.
					String str3 = " \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_INCOME, 0) - NVL(B.N_INCOME, 0)) AS KBXZC \t\t  FROM T_D_AC_TRADE_IVT T \t\t  LEFT JOIN ( SELECT T.C_TD_NO, SUM(NVL(B.N_INCOME, 0)) AS N_INCOME \t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T \t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B \t\t    \t\t\t\tON T.C_TD_NO = B.C_TD_NO \t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 \t\t   \t\t\t\t\tAND B.D_SETT_FACT <= ? \t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_GHJY' \t\t \t\t\t    WHERE T.C_PORT_CODE = ? \t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY_GP' \t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' \t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_CSHG' \t\t   \t\t\t\t\tAND T.D_TRADE <= ? \t\t   \t\t\t\t\tAND T.D_SETT_FACT > ? \t\t   \t\t\t\t\tAND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 \t\t \t\t\t\tGROUP BY T.C_TD_NO ) B \t\t    ON T.C_TD_NO = B.C_TD_NO \t\t  LEFT JOIN T_P_SV_SEC_BASE C\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE\t\t WHERE T.C_PORT_CODE = ? \t\t   AND T.C_TD_TYPE = 'HGJY_GP' \t\t   AND T.C_DT_CODE = 'HGJY_NHG' \t\t   AND T.C_DV_TYPE_SUB = 'HGJY_CSHG' \t\t   AND T.D_TRADE <= ? \t\t   AND T.D_SETT_FACT > ? \t\t   AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   AND T.N_CHECK_STATE = 1 \t\t GROUP BY C_SEC_MKT_CODE ";
					String str4 = " )   GROUP BY C_SEC_MKT_CODE  ORDER BY C_SEC_MKT_CODE ";

					// The SQL is assembled from optional pieces. UNION ALL is inserted only when
					// both flags are present, so either branch can stand alone inside the outer
					// wrapper. The outer query then sums KBXZC again per market code, because one
					// code can appear in both branches.
					nhgSelectSql = str0;
					if (cktzList.contains("HGLX_HGJY")) {
						nhgSelectSql += str1;
					}
					if (cktzList.contains("HGLX_HGJY") && cktzList.contains("HGLX_GPZYS")) {
						nhgSelectSql += str2;
					}
					if (cktzList.contains("HGLX_GPZYS")) {
						nhgSelectSql += str3;
					}
					nhgSelectSql += str4;

					// Parameters are positional. Each flag adds its nine values only when its
					// fragment was appended, and in the same order as the fragments (HGLX_HGJY
					// before HGLX_GPZYS). Reordering either list mismatches the binds.
					if (cktzList.contains("HGLX_HGJY")) {
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
					}
					if (cktzList.contains("HGLX_GPZYS")) {
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
					}

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(nhgSelectSql, sqlParams));
					pst = QueryRunner.preparedStatement(conn, nhgSelectSql, sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日其他应收款)计算出错", e);
		} finally {
			// This releases whatever statement was open when an exception left a block early. On
			// the normal path this is a second cleanup of objects already released.
			DBUtils.cleanUp(rs, pst);
			com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
		}
		return pojoList;
	}

	/**
	 * Builds a comma-separated placeholder list, for example 3 gives "?,?,?". A count of 0 returns
	 * an empty string, which would produce "IN ()", so callers pass non-empty lists.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * 查询七日可变现资产(7个工作日可剔除项目)
	 */
	private List<AssetStatsPojo> qrkbxtcxm(SevenDayParam sevenDayParam) throws SQLException {
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		// An empty parameter value skips the query and returns an empty list. Otherwise the value
		// plays no part in the SQL.
		if(StringUtil.IsNullOrEmptyT(sevenDayParam.getC_DV_PARAMS_VALUE())){
			return pojoList;
		}
		
		// For HBZJ rows the subject code stands in for the market code, since those rows are not
		// tied to a security in T_P_SV_SEC_BASE. Other rows take the market code from the LEFT
		// JOIN and get null when no security matches.
		String tcxmSql
		= " SELECT (CASE A.C_DAI_CODE " +
		  "\t       WHEN 'HBZJ' THEN  " +
		  "\t\t\t    A.C_KM_CODE " +
		  "\t\t           ELSE " +
		  "\t            B.C_SEC_MKT_CODE " +
		  "\t\t  END) AS C_SEC_MKT_CODE,-1*N_WAY *N_PORT_MV AS KBXZC " +
		  "\tFROM T_R_FR_ASTSTAT A " +
		  "\tLEFT JOIN T_P_SV_SEC_BASE B   " +
		  "\t\tON A.C_SEC_CODE = B.C_SEC_CODE " +
		  "\tWHERE A.C_PORT_CODE = ? " +
		  "\t\tAND A.D_ASTSTAT = ? " +
		  "\t\tAND A.C_DAI_CODE ='YFK_SHK'";

		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			
			logger.debug(SqlWrapper.getExecutableSql(tcxmSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, tcxmSql, sqlParams);
			rs = pst.executeQuery();

			AssetStatsPojo onePojo = null;
			while(rs.next()){
				onePojo = new AssetStatsPojo();					

				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));					
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}
			
			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可剔除项目)计算出错", e);
			return pojoList;
		} finally{
			// cleanUp runs after either return, so the statement and result set are released on
			// both the normal and the error path.
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 查询七日可变现资产(7个工作日可变现逆回购)
	 */
	private List<AssetStatsPojo> qrkbxnhg(SevenDayParam sevenDayParam) throws SQLException {
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		// 获取参数的类型
		String cktz = sevenDayParam.getC_DV_PARAMS_VALUE().replace("|", "','");
		if (StringUtil.IsNullOrEmptyT(cktz)) {
			return pojoList;
		}

		// C_BHGZR 为 "1" 时日期区间取 [统计日, 7个工作日后)，否则取 (统计日, 7个工作日后]
		String settFirstGtSql = "\tAND T.D_SETT_FIRST > ? AND T.D_SETT_FIRST <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";
		String settFirstGeSql = "\tAND T.D_SETT_FIRST >= ? AND T.D_SETT_FIRST < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";
		
		String settFactGtSql = "\tAND T.D_SETT_FACT > ? AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";
		String settFactGeSql = "\tAND T.D_SETT_FACT >= ? AND T.D_SETT_FACT < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";

		String nhgSelectSql = "";
		String unionHeadSql = " select C_SEC_MKT_CODE, SUM(KBXZC) AS KBXZC  from (";
		// SQL的Branch：逆回购
		String hgjyBranchSql = new StringBuilder()
		  .append(" \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_TD_MONEY, 0) - NVL(B.N_TD_MONEY, 0)) AS KBXZC ")
		  .append("\t\t  FROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  LEFT JOIN ( SELECT T.C_IDEN, SUM(NVL(B.N_TD_MONEY, 0)) AS N_TD_MONEY ")
		  .append("\t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B ")
		  .append("\t\t    \t\t\t\tON T.C_IDEN = B.C_IDEN_SUB ")
		  .append("\t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 ")
		  .append("\t\t   \t\t\t\t\tAND B.D_TRADE <= ? ")
		  .append("\t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_ZQ' AND B.C_SEC_VAR_CODE LIKE 'HG_ZYS_XY%' ")
		  .append("\t\t \t\t\t    WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY' ")
		  .append("\t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_SQ' ")
		  .append("\t\t   \t\t\t\t\tAND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFirstGeSql : settFirstGtSql)
		  .append("\t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 ")
		  .append("\t\t   \t\t\t\t\tAND T.C_IDEN_SUB = '[root]' ")
		  .append("\t\t \t\t\t\tGROUP BY T.C_IDEN ) B ")
		  .append("\t\t    ON T.C_IDEN = B.C_IDEN ")
		  .append("\t\t  LEFT JOIN T_P_SV_SEC_BASE C")
		  .append("\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE")
		  .append("\t\t WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   AND T.C_TD_TYPE = 'HGJY' ")
		  .append("\t\t   AND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t   AND T.C_DV_TYPE_SUB = 'HGJY_SQ' ")
		  .append("\t\t   AND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFirstGeSql : settFirstGtSql)
		  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
		  .append("\t\t   AND T.C_IDEN_SUB = '[root]' ")
		  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
		  .toString();
		  String unionAllSql = " UNION ALL ";
		  
		// SQL的Branch：HGLX_GPZYS
		String gpzysBranchSql = new StringBuilder()
		  .append(" \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_TD_MONEY, 0) - NVL(B.N_TD_MONEY, 0)) AS KBXZC ")
		  .append("\t\t  FROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  LEFT JOIN ( SELECT T.C_TD_NO, SUM(NVL(B.N_TD_MONEY, 0)) AS N_TD_MONEY ")
		  .append("\t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B ")
		  .append("\t\t    \t\t\t\tON T.C_TD_NO = B.C_TD_NO ")
		  .append("\t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 ")
		  .append("\t\t   \t\t\t\t\tAND B.D_SETT_FACT <= ? ")
		  .append("\t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_GHJY' ")
		  .append("\t\t \t\t\t    WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY_GP' ")
		  .append("\t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_CSHG' ")
		  .append("\t\t   \t\t\t\t\tAND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFactGeSql : settFactGtSql)
		  .append("\t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 ")
		  .append("\t\t \t\t\t\tGROUP BY T.C_TD_NO ) B ")
		  .append("\t\t    ON T.C_TD_NO = B.C_TD_NO ")
		  .append("\t\t  LEFT JOIN T_P_SV_SEC_BASE C")
		  .append("\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE")
		  .append("\t\t WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   AND T.C_TD_TYPE = 'HGJY_GP' ")
		  .append("\t\t   AND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t   AND T.C_DV_TYPE_SUB = 'HGJY_CSHG' ")
		  .append("\t\t   AND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFactGeSql : settFactGtSql)
		  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
		  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
		  .toString();
		String unionTailSql = " )   GROUP BY C_SEC_MKT_CODE  ORDER BY C_SEC_MKT_CODE ";
		
		// Branches are appended in the same order as their parameters are added below. Reordering
		// one side alone misaligns the bind values.
		nhgSelectSql = unionHeadSql;
		
		// 根据参数中的回购类型动态增加查询项
		if (cktz.contains("HGLX_HGJY")) {
			nhgSelectSql += hgjyBranchSql; // 增加逆回购
		}
		
		// UNION ALL goes in only when both branches are present. Otherwise the inner select would
		// start or end with a dangling UNION ALL. Each branch already groups by market code, and
		// unionTailSql sums the branches again per code.
		if (cktz.contains("HGLX_HGJY") && cktz.contains("HGLX_GPZYS")) {
			nhgSelectSql += unionAllSql; // 增加Union All
		}
		
		if (cktz.contains("HGLX_GPZYS")) {
			nhgSelectSql += gpzysBranchSql; // 增加HGLX_GPZYS分支
		}
		
		nhgSelectSql += unionTailSql;
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			ArrayList<Object> sqlParams = new ArrayList<Object>();	
			// 增加逆回购交易的参数
			if (cktz.contains("HGLX_HGJY")) {
				// The order must match the "?" markers of hgjyBranchSql, nine in all. In the
				// subquery they are B.D_TRADE, T.C_PORT_CODE, T.D_TRADE and the two settlement
				// bounds. The outer query repeats port, trade date and the two bounds. Every date
				// is the statistics date.
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
			}
			
			// 增加HGLX_GPZYS分支的参数
			if (cktz.contains("HGLX_GPZYS")) {
				// These nine values follow the same order for gpzysBranchSql. Here the first date
				// bounds B.D_SETT_FACT instead of B.D_TRADE. This block must stay after the
				// reverse repo block because that branch comes first in the SQL.
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
			}

			logger.debug(SqlWrapper.getExecutableSql(nhgSelectSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, nhgSelectSql,
					sqlParams);
			rs = pst.executeQuery();

			AssetStatsPojo onePojo = null;
			while (rs.next()) {
				onePojo = new AssetStatsPojo();
				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}

			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可变现逆回购)计算出错", e);
			return pojoList;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 查询七日可变现资产(7个工作日可变现存款投资)
	 */
	private List<AssetStatsPojo> qrkbxcktz(SevenDayParam sevenDayParam) throws SQLException {
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		String cktzSelectSql = null;		
		// 获取参数的类型，单引号转义后拼入 IN 列表
		String cktz = sevenDayParam.getC_DV_PARAMS_VALUE().replace("'", "''").replace("|", "','");
		if (StringUtil.IsNullOrEmptyT(cktz)) {
			return pojoList;
		}
		
		// C_BHGZR 为 "1" 时交割日期取 [统计日, 7个工作日后) 且扣减利息，否则取 (统计日, 7个工作日后]
		if ("1".equals(sevenDayParam.getC_BHGZR())) {
			cktzSelectSql = new StringBuilder()
			  .append(" SELECT B.C_SEC_MKT_CODE,SUM(NVL(T.N_TD_MONEY,0) - NVL(C.N_TD_MONEY, 0)) AS KBXZC ")
			  .append("\t\t  FROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  JOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append(" \t\t  LEFT JOIN (SELECT T.C_IDEN,(SUM(NVL(C.N_TD_MONEY, 0)) + SUM(NVL(C.N_RATE, 0))) AS N_TD_MONEY ")
			  .append("\t\t  \t\t\t\tFROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  \t\t\t\tJOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\t\t\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\t\t\t\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append("\t\t  \t\t\t\tLEFT JOIN T_D_AC_TRADE_DEP C ")
			  .append("\t\t    \t\t\t\tON T.C_IDEN = C.C_IDEN_SUB ")
			  .append("\t\t   \t\t\t\t\tAND C.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\t\tAND C.C_DV_TYPE_SUB = 'CKTZ_ZQ' ")
			  .append("\t\t   \t\t\t\t\tAND C.D_TRADE <= ? ")
			  .append("\t\t \t\t\t\tWHERE T.C_PORT_CODE = ? ")
			  .append("\t\t  \t\t\t\tAND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   \t\t\t\tAND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   \t\t\t\tAND T.D_TRADE <= ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT >= ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   \t\t\t\tAND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\tAND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t \t\t\t\tGROUP BY T.C_IDEN ) C")
			  .append("\t\t    ON T.C_IDEN = C.C_IDEN ")
			  .append("\t\t WHERE T.C_PORT_CODE = ? ")
			  .append("\t\t   AND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   AND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   AND T.D_TRADE <= ? ")
			  .append("\t\t   AND T.D_SETT_FACT >= ? ")
			  .append("\t\t   AND T.D_SETT_FACT < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   AND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
			  .append("\t\t ORDER BY C_SEC_MKT_CODE ")
			  .toString();
		} else {
			// This variant deducts repaid principal only and uses the half-open range (statistics
			// date, seventh working day]. A deal settling on the statistics date itself is left
			// out here but counted in the "1" variant.
			cktzSelectSql = new StringBuilder()
			  .append(" SELECT B.C_SEC_MKT_CODE,SUM(NVL(T.N_TD_MONEY,0) - NVL(C.N_TD_MONEY, 0)) AS KBXZC ")
			  .append("\t\t  FROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  JOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append(" \t\t  LEFT JOIN (SELECT T.C_IDEN,SUM(NVL(C.N_TD_MONEY, 0)) AS N_TD_MONEY ")
			  .append("\t\t  \t\t\t\tFROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  \t\t\t\tJOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\t\t\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\t\t\t\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append("\t\t  \t\t\t\tLEFT JOIN T_D_AC_TRADE_DEP C ")
			  .append("\t\t    \t\t\t\tON T.C_IDEN = C.C_IDEN_SUB ")
			  .append("\t\t   \t\t\t\t\tAND C.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\t\tAND C.C_DV_TYPE_SUB = 'CKTZ_ZQ' ")
			  .append("\t\t   \t\t\t\t\tAND C.D_TRADE <= ? ")
			  .append("\t\t \t\t\t\tWHERE T.C_PORT_CODE = ? ")
			  .append("\t\t  \t\t\t\tAND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   \t\t\t\tAND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   \t\t\t\tAND T.D_TRADE <= ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT > ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   \t\t\t\tAND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\tAND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t \t\t\t\tGROUP BY T.C_IDEN ) C")
			  .append("\t\t    ON T.C_IDEN = C.C_IDEN ")
			  .append("\t\t WHERE T.C_PORT_CODE = ? ")
			  .append("\t\t   AND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   AND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   AND T.D_TRADE <= ? ")
			  .append("\t\t   AND T.D_SETT_FACT > ? ")
			  .append("\t\t   AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   AND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
			  .append("\t\t ORDER BY C_SEC_MKT_CODE ")
			  .toString();
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			ArrayList<Object> sqlParams = new ArrayList<Object>();				
			// The nine values follow the "?" order of either cktzSelectSql variant: subquery
			// C.D_TRADE, port, T.D_TRADE, two settlement bounds, then outer port, T.D_TRADE and
			// two bounds. Both variants have the same placeholder layout.
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);

			logger.debug(SqlWrapper.getExecutableSql(cktzSelectSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, cktzSelectSql,
					sqlParams);
			rs = pst.executeQuery();

			AssetStatsPojo onePojo = null;
			while (rs.next()) {
				onePojo = new AssetStatsPojo();
				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}

			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可变现存款投资)计算出错", e);
			return pojoList;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Computes asset statistics items for one portfolio on one valuation date. This covers the
	 * seven-day realizable-asset items and the ETF unit cash difference total.
	 */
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

	/**
	 * Computes total-level statistic rows for one portfolio on the statistics date: the restored
	 * cumulative NAV for ETF portfolios, and the Shanghai and Shenzhen seat margin items.
	 */
	
	
	/**
	 * 合计-还原后份额累计净值
	 */
	public void hyhljjzOper() throws Exception {
		// 仅ETF组合计算
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)) {
			return;
		}
		
		// 获取公共部分SQL
		String commonSelectSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, "
				+ "0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, "
				+ "' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, "
				+ "' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, "
				+ "' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, "
				+ "' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

		try {
			PreparedStatement pst = null;
			ResultSet rs = null;
			HashMap<String, HashMap<Date, Double>> zcqyMap = null; //记录统计日前所有的权益事件（分红、拆分）
			HashMap<Date, Double> cfMap = null; //拆分单位档
			HashMap<Date, Double> fhMap = null; //分红单位档
			List<Date> cfDateLis = null; //存储拆分日期
			
			double hyhljjz = 0;
			double dwjz = 0; //单位净值
			String dwjzSql = new StringBuilder(" SELECT N_VA_RATE AS DWJZ FROM ").append(switchAststatTable())
					.append(" A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ").toString();
			
			String zcqySql = " SELECT N_UNIT_MONEY_AT,D_EXR,C_DS_CODE FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND D_EXR <= ? AND C_PORT_CODE = ? AND C_DS_CODE IN('AE_FH','AE_CF') ORDER BY C_DS_CODE,D_EXR DESC ";

			
			// 获取保留位数
			String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
			// 获取舍位方式
			String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;

			String insertHyhljjzSql = "";
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			//计算单位净值
			try {
				pst = this.conn.prepareStatement(dwjzSql);

				pst.setString(1, this.port);
				pst.setDate(2, sqlAssetStatsDate);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWJZ);
				rs = pst.executeQuery();

				// If several rows match, the last row read wins; with no row, dwjz stays 0.
				while (rs.next()) {
					dwjz = rs.getDouble("DWJZ");
				}
			} catch (SQLException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("还原后份额累计净值计算出错" + e.getMessage());
				this.logger.log("统计分析_指标计算： 还原后份额累计净值计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
			//获取资本权益事件数据
			try {
				pst = this.conn.prepareStatement(zcqySql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, this.port);
				rs = pst.executeQuery();

				while (rs.next()) {
					if (zcqyMap == null) {
						zcqyMap = new HashMap<String, HashMap<Date, Double>>();
					}
					
					// Rows come only as AE_FH or AE_CF, so every row that is not a split is
					// treated as a dividend. Rows for both kinds on one date are kept in separate
					// maps.
					if (rs.getString("C_DS_CODE").equalsIgnoreCase(TradeMarksConsts.AE_CF)) {
						if (cfMap == null) {
							cfMap = new HashMap<Date, Double>();
						}
						if (cfDateLis == null) {
							cfDateLis = new ArrayList<Date>();
						}
						cfDateLis.add(rs.getDate("D_EXR"));
						// Two split rows on the same date give a duplicate in the list but a
						// single map entry, the last one read.
						cfMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
					} else {
						if (fhMap == null) {
							fhMap = new HashMap<Date, Double>();
						}
						fhMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
					}
				}
				
				if (cfMap != null) {
					zcqyMap.put(TradeMarksConsts.AE_CF, cfMap);
				}
				
				if (fhMap != null) {
					zcqyMap.put(TradeMarksConsts.AE_FH, fhMap);
				}
			} catch (SQLException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("还原后份额累计净值计算出错" + e.getMessage());
				this.logger.log("统计分析_指标计算： 还原后份额累计净值计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			this.portPojo = portCache.getCacheByKey(this.port);

			// If the portfolio is not in the cache, an empty Port is used so the build date lookup
			// can still be made.
			if (this.portPojo == null) {
				this.portPojo = new Port();
			}

			Date buildDate = YssFun.toDate(YssFun.formatDate(this.portPojo.getD_BUILD()));
			
			// With no dividend or split rows, the restored cumulative NAV is just the unit NAV,
			// which stays 0 when no NAV row was found.
			if (zcqyMap == null) {
				hyhljjz += dwjz;
			} else {
				//计算前，先获取累计分红
				if (cfDateLis != null) {
					double ljjz = 0;
					double tempLjjz = 0;
					double tempLjjz1 = 0;
					Date cfDate = null;
					Date cfDate1 = null;
					// cfDateLis is in descending date order because the query sorts by D_EXR DESC,
					// so index 0 is the split closest to the statistics date and the last index is
					// the oldest.
					for (int i = 0; i < cfDateLis.size(); i++) {
						cfDate = cfDateLis.get(i);
						if (i == cfDateLis.size() - 1) {
							// The oldest split is paired with the portfolio build date, so
							// dividends before that split are collected back to inception.
							cfDate1 = buildDate;
						} else {
							cfDate1 = cfDateLis.get(i + 1);
						}
						
						if (zcqyMap.containsKey(TradeMarksConsts.AE_FH)) {
							tempLjjz1 = calcLjjz(cfDate1, cfDate, zcqyMap.get(TradeMarksConsts.AE_FH)); //累计分红
						}
						
						if (i == 0) {
							if (zcqyMap.containsKey(TradeMarksConsts.AE_FH)) {
								// The end date is the statistics date plus one day, so a dividend
								// dated on the statistics date is still counted.
								tempLjjz = calcLjjz(cfDate, YssFun.addDay(assetStatsDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH)); //累计分红
							}	
							
							// First split (the latest, since dates are read in descending order):
							// dividends after this split up to the statistics date are added back
							// to the unit NAV, the sum is scaled by (1 + split ratio), then
							// dividends between this split and the next older one are added.
							// Example: dwjz 1.0, later dividends 0.1, ratio 1.0, earlier dividends
							// 0.05 gives (1.0+0.1)*2+0.05 = 2.25.
							ljjz = (dwjz + tempLjjz) * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
						} else {
							// Older splits compound onto the running value: each one multiplies by
							// (1 + its ratio), then adds the dividends between it and the next
							// older split, or the build date for the last split.
							ljjz = ljjz * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
						}
					}
					hyhljjz += ljjz;
				} else {
					double fhje = 0;//分红金额，累计分红，需要处理一天
					if (zcqyMap.containsKey(TradeMarksConsts.AE_FH)) {
						fhje = calcLjjz(buildDate, YssFun.addDay(assetStatsDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH)); 
					}
					
					hyhljjz += dwjz + fhje;
				}
			}
			
			insertHyhljjzSql = commonSelectSql;
			try {
				pst = this.conn.prepareStatement(insertHyhljjzSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, this.port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(4, hyhljjz);
				pst.setString(5, AssetItemsConsts.HYHLJJZ);
				pst.setString(6, "还原后份额累计净值");

				// The value is bound both as N_VA_RATE and as the key name column. The result rows
				// are then rounded with the configured decimals and rounding mode.
				pst.setString(7, "974");
				pst.setString(8, String.valueOf(hyhljjz));
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				// 根据舍位方式和保留位数进行处理
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,""); // 根据配置进行处理,默认4舍5入保留8位小数
				// 保存插入的数据
				this.saveAssetStatsData(pojoList);
				this.logger.debug("插入合计项-还原后份额累计净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("还原后份额累计净值计算出错" + e.getMessage());
				this.logger.log("统计分析_指标计算： 还原后份额累计净值计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		} catch (SQLException e) {
			throw e;
		}
	}
	
	/**
	 * 根据交易市场与日期区间，获取该区间内的交易日天数
	 * @param mktCode
	 *            交易市场
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期 终止日期
	 * @return 返回交易天数
	 */
	public double queryJytsByMkt(String mktCode, java.util.Date startDate, java.util.Date endDate) throws Exception {
        double result = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			// Trading days = calendar days in [start, end] inclusive minus holidays of type 'H' in
			// the market's calendar. Example: 1st to 31st with 9 holidays gives 31-1+1-9 = 22.
			buf.append(" select (?-?+1-jjrts) as jyts from ( select count(*)  as jjrts ");
			buf.append(" from T_P_BI_HDAY_SUB h where h.d_hday between ? and ? and h.c_date_type = 'H' ");
			buf.append(" and h.c_hday_code = (select C_HDAY_CODE from T_P_BI_MKT WHERE C_MKT_CODE = ? )) ");			
			pst = this.conn.prepareStatement(buf.toString());
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setDate(2,YssFun.toSqlDate(startDate));
			pst.setDate(3,YssFun.toSqlDate(startDate));
			pst.setDate(4,YssFun.toSqlDate(endDate));
			pst.setString(5,mktCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				// With no result row, 0 is returned.
				result = rs.getInt("jyts");		
			}
		} catch (SQLException e) {
			this.logger.log("获取交易天数时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		
		return result;
	}

	
	public void shxwbzjOper() throws Exception  {
		String qybl = "0.2";
		try {
			qybl = this.statsParams.get("SV_ZB_SHBZJ_QY");
			// The parameter is a whole percent, so 20 becomes 0.2. If the value is missing or not
			// an integer, the exception is swallowed, and qybl may be left as the raw string or
			// null rather than "0.2".
			qybl = Double.valueOf(Integer.valueOf(qybl)/100d ).toString();
		} catch (Exception e) {
		}
		String gsbl = "0.2";
		try {
			gsbl = this.statsParams.get("SV_ZB_SHBZJ_GS");
			gsbl = Double.valueOf(Integer.valueOf(gsbl)/100d ).toString();
		} catch (Exception e) {
		}
		String jyts = "0";
		java.util.Date accDate = assetStatsDate;
		// The trading day count runs from the day after the statistics date to the end of the
		// following month. Any failure leaves jyts at "0".
		java.util.Date startDate = YssFun.addDay(YssFun.endOfDate(accDate),1);
		java.util.Date monthEndDate =  YssFun.endOfDate(YssFun.addMonth(accDate, 1));
		java.util.Date endDate = accDate;		
		// Shanghai market code, which selects that market's holiday calendar.
		String mkt = "XSHG";
		try {			
			double ts = queryJytsByMkt(mkt,startDate,monthEndDate);
			jyts = Double.valueOf(ts).toString();
		} catch (Exception e) {
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("C_MKT_CODE", mkt);
		param.put("D_START", YssFun.formatDate(startDate));
		param.put("D_END", YssFun.formatDate(endDate));
		param.put("QYBL", qybl);
		param.put("GSBL", gsbl);
		param.put("JYTS", jyts);
		param.put("C_KEY_CODE", "XWBZJ_SH");
		param.put("C_KEY_NAME", "上交所席位保证金");
		param.put("C_KM_CODE", "947");		
		xwbzjOper(param);
	}
	
	/**
	 * Same steps as the Shanghai version, but with the Shenzhen parameters, market code, key and
	 * account code.
	 */
	public void szxwbzjOper() throws Exception {
		String qybl = "0.2";
		try {
			qybl = this.statsParams.get("SV_ZB_SZBZJ_QY");
			qybl = Double.valueOf(Integer.valueOf(qybl)/100d ).toString();
		} catch (Exception e) {
		}
		String gsbl = "0.2";
		try {
			gsbl = this.statsParams.get("SV_ZB_SZBZJ_GS");
			gsbl = Double.valueOf(Integer.valueOf(gsbl)/100d ).toString();
		} catch (Exception e) {
		}
		String jyts = "0";
		java.util.Date accDate = assetStatsDate;
		java.util.Date startDate = YssFun.addDay(YssFun.endOfDate(accDate),1);
		java.util.Date monthEndDate =  YssFun.endOfDate(YssFun.addMonth(accDate, 1));
		java.util.Date endDate = accDate;		
		// Shenzhen market code, which selects that market's holiday calendar.
		String mkt = "XSHE";
		try {
			double ts = queryJytsByMkt(mkt,startDate,monthEndDate);
			jyts = Double.valueOf(ts).toString();
		} catch (Exception e) {
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("C_MKT_CODE", mkt);
		param.put("D_START", YssFun.formatDate(startDate));
		param.put("D_END", YssFun.formatDate(endDate));
		param.put("QYBL", qybl);
		param.put("GSBL", gsbl);
		param.put("JYTS", jyts);
		param.put("C_KEY_CODE", "XWBZJ_SZ");
		param.put("C_KEY_NAME", "深交所席位保证金");
		param.put("C_KM_CODE", "948");		
		xwbzjOper(param);
	}

	// 分别汇总 QY 与 GS 类交收金额，按各自比例折算后除以交易天数，作为合计项写入
	private void xwbzjOper(Map<String, String> param) throws Exception {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT NVL(SUM(CASE ");
	    sb.append("                  WHEN MTYPE = 'QY' THEN ");
	    sb.append("                   MONEY ");
	    sb.append("                 ELSE ");
	    sb.append("                  0 ");
	    sb.append("                END), ");
	    sb.append("            0) AS QY_MONEY, ");
	    sb.append("        NVL(SUM(CASE ");
	    sb.append("                  WHEN MTYPE = 'GS' THEN ");
	    sb.append("                   MONEY ");
	    sb.append("                 ELSE ");
	    sb.append("                  0 ");
	    sb.append("                END), ");
	    sb.append("            0) AS GS_MONEY ");
	    sb.append("   FROM ( ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY AS MONEY, ");
	    sb.append("                 'QY' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE IN ('GPJY_BUY', ");
	    sb.append("                                       'QZJY_BUY', ");
	    sb.append("                                       'JJJY_BUY', ");
	    sb.append("                                       'CNSS_SG', ");
	    sb.append("                                       'CNSS_XJCE_SG') ");
	    sb.append("                     AND N_CHECK_STATE = 1) ");
	    sb.append("         UNION ALL ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY + N_INCOME AS MONEY, ");
	    sb.append("                 'GS' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE = 'ZQJY_BUY' ");
	    sb.append("                     AND N_CHECK_STATE = 1) ");
	    sb.append("         UNION ALL ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY AS MONEY, ");
	    sb.append("                 'GS' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE = 'HGJY_NHG' ");
	    sb.append("                     AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
	    sb.append("                     AND N_CHECK_STATE = 1) ");
	    sb.append("         UNION ALL ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY + N_INCOME AS MONEY, ");
	    sb.append("                 'GS' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE = 'HGJY_ZHG' ");
	    sb.append("                     AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
	    sb.append("                     AND N_CHECK_STATE = 1 ");
	    sb.append("                     AND EXISTS (SELECT 1 ");
	    sb.append("                            FROM T_D_AC_TRADE_IVT TT ");
	    sb.append("                           WHERE TT.C_IDEN = T.C_IDEN_SUB ");
	    sb.append("                             AND TT.D_SETT_DUE <= ? and TT.C_PORT_CODE =? AND TT.C_MKT_CODE =?  ");
	    sb.append("                             AND TT.N_CHECK_STATE = 1))) ");
		String xwbzjSql = sb.toString();
		// The single bound value becomes A.N_PORT_COST; the common select copies it into N_VA_RATE
		// and, through decode, into C_KM_NAME, with null or 0 turned into 0.00, while N_PORT_COST
		// itself is written as 0.
		String xwbzjInsertSql = new StringBuilder(commonSelectSql).append(" (SELECT ? AS N_PORT_COST FROM DUAL) A").toString();
		PreparedStatement pst = null, pst1 = null;
		ResultSet rs = null, rs1 = null;
		List<AssetStatsPojo> pojoList = null;
		String mkt = param.get("C_MKT_CODE"); // 市场
		java.util.Date startDate = YssFun.toDate(param.get("D_START")); // 开始时间
		java.util.Date endDate = YssFun.toDate(param.get("D_END")); // 结束时间
		// Ratios above 1 are replaced by 0.2, so a value such as 20 is treated as 0.2. Values of 1
		// or less, including negatives, are used as they are.
		double qybl = Double.parseDouble(param.get("QYBL"));
		if(qybl >1 ) {
			qybl = 0.2;
		}
		double gsbl = Double.parseDouble(param.get("GSBL"));
		if(gsbl >1 ) {
			gsbl = 0.2;
		}
		// JYTS is the divisor of the result; it is parsed with no check for zero. A missing or
		// non-numeric QYBL, GSBL or JYTS throws before the try block, so that failure reaches the
		// caller instead of being logged here.
		double jyts = Double.parseDouble(param.get("JYTS")); // 交易天数
		String keyCode = param.get("C_KEY_CODE"); // 关键字编号
		String keyName = param.get("C_KEY_NAME"); // 关键字名称
		String kmCode = param.get("C_KM_CODE"); // 科目编号
		try {
		    double result = 0;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Parameters bind in text order: four groups of port, market, start and end date, one
			// per UNION ALL branch, then the three EXISTS parameters, 19 in all. Adding or
			// reordering a branch shifts every later index.
			pst = conn.prepareStatement(xwbzjSql);
			pst.setString(1, port);
			pst.setString(2, mkt);
			pst.setDate(3, YssFun.toSqlDate(startDate));
			pst.setDate(4, YssFun.toSqlDate(endDate));
			pst.setString(5, port);
			pst.setString(6, mkt);
			pst.setDate(7, YssFun.toSqlDate(startDate));
			pst.setDate(8, YssFun.toSqlDate(endDate));
			pst.setString(9, port);
			pst.setString(10, mkt);
			pst.setDate(11, YssFun.toSqlDate(startDate));
			pst.setDate(12, YssFun.toSqlDate(endDate));
			pst.setString(13, port);
			pst.setString(14, mkt);
			pst.setDate(15, YssFun.toSqlDate(startDate));
			pst.setDate(16, YssFun.toSqlDate(endDate));
			// Parameters 17 to 19 belong to the EXISTS subquery of the HGJY_ZHG branch; the linked
			// TT row must settle on or before endDate, in the same port and market.
			pst.setDate(17, YssFun.toSqlDate(endDate));
			pst.setString(18, port);
			pst.setString(19, mkt);
			rs = pst.executeQuery();
			if(rs.next()) {
			    double qyje = rs.getDouble("QY_MONEY");
			    double gsje = rs.getDouble("GS_MONEY");
			    
			    // Example: QY 1000000 at 0.2 and GS 500000 at 0.1 over 20 days gives (200000 +
			    // 50000) / 20 = 12500. With no matching rows both sums are 0 through NVL, so the
			    // result is 0.
			    result = YssD.div(YssD.add(YssD.mul(qyje, qybl), YssD.mul(gsje, gsbl)), jyts);
			}
			pst1 = conn.prepareStatement(xwbzjInsertSql);
			pst1.setDate(1, sqlAssetStatsDate);
			pst1.setString(2, port);
			pst1.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst1.setString(4, keyCode);
			pst1.setString(5, keyName);
			pst1.setString(6, kmCode);
			pst1.setDouble(7, result);
			rs1 = pst1.executeQuery();
			pojoList = this.setTotalAllEntity(rs1);
			// When the insert select yields no entity, the list is built from the key fields
			// alone, so the total item is still saved.
			if(pojoList == null) {
			    pojoList = this.setTotalAllEntity(keyCode, keyName, kmCode);
			}
			// The total is rounded to 2 decimal places with the JW_ROUND rule before saving.
			int blws = 2;
	        String jwfs = VocabularyConsts.JW_ROUND;
	        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,blws,jwfs, "");
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-" + keyName + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
		    logger.log("统计分析_指标计算：" + keyName + "计算出错", e);
		}
		finally {
			// Both statement pairs are cleaned up, including when the second one was never opened.
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
	}

	/**
	 * Sums the fhMap values whose dates are on or after beginDate and strictly before endDate,
	 * judging by the signs tested on dateDiff. A null map gives 0.0.
	 */
	private double calcLjjz(java.util.Date beginDate, java.util.Date endDate, HashMap<java.util.Date, Double> fhMap) {
		double ljjz = 0.0;
		if (fhMap != null) {
			java.util.Set<java.util.Date> fhDateSet = fhMap.keySet();
			for (java.util.Date fhDate : fhDateSet) {
				// Keys come from a HashMap, so they are visited in no fixed order; this only
				// affects summation order.
				if (YssFun.dateDiff(beginDate, fhDate) >= 0) {
					if (YssFun.dateDiff(fhDate, endDate) > 0) {
						ljjz += fhMap.get(fhDate);
					}
				}
			}
		}
		return ljjz;
	}

	/**
	 * 查询一个时间段的资产权益信息
	 *
	 * @param conn
	 *            Connection 数据库联接
	 * @param beginDate
	 *            java.util.Date 开始日期（不包括）
	 * @param endDate
	 *            java.util.Date 结束日期（包括）
	 * @param qyType
	 *            String 权益类型：参见数据字典 权益类型
	 * @return LinkedHashMap 无数据返回null
	 * @throws SQLException
	 */
	public LinkedHashMap<java.util.Date, Double> queryAssetEquity(Connection conn, java.util.Date beginDate, java.util.Date endDate, String qyType)
			throws SQLException, YssException {
		LinkedHashMap<java.util.Date, Double> qyInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer strsql = null;
		try {
			strsql = new StringBuffer();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			strsql.append("SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 ");
			// For class ports, the class whose level is PCFT_BASE_CUR supplies the class code. If
			// several match, the last one wins; if none matches or its class is null, a single
			// space is used, the same as for non-class ports.
			if (ActUtil.isClssPort_Curry(port)) {
				List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
				PortCls portls = null;
				for (PortCls portCls : protClsList) {
					if ("PCFT_BASE_CUR".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						portls = portCls;
					}
				}
				// The class code is put into the SQL text directly rather than bound as a
				// parameter.
				strsql.append("AND C_PORT_CLS_CODE ='").append(portls != null && portls.getC_DV_PORT_CLS() != null ? portls.getC_PORT_CLS_CODE() : ' ').append("' ");
			} else {
				strsql.append("AND C_PORT_CLS_CODE = ' '  ");
			}
			// The window excludes beginDate and includes endDate, as the Javadoc states.
			strsql.append(" AND D_EXR > ? AND D_EXR <= ?  ");
			strsql.append(" AND C_PORT_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ");
			pst = conn.prepareStatement(strsql.toString());
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (qyInfo == null) {
					qyInfo = new LinkedHashMap<java.util.Date, Double>();
				}
				// Rows come in ascending D_EXR order, so the LinkedHashMap keeps date order. A
				// repeated date keeps the last amount, and the map stays null when no rows are
				// found.
				qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错" + e.getMessage());
			logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
			// The warning is logged, then the exception is rethrown so the caller still sees the
			// failure.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}

	/**
	 * 查询一个时间段的资产权益信息
	 *
	 * @param conn
	 *            Connection 数据库联接
	 * @param beginDate
	 *            java.util.Date 开始日期（不包括）
	 * @param endDate
	 *            java.util.Date 结束日期（包括）
	 * @param qyType
	 *            String 权益类型：参见数据字典 权益类型
	 * @return LinkedHashMap 无数据返回null
	 */
	public LinkedHashMap<java.util.Date, Double> queryAssetEquityS(Connection conn, java.util.Date beginDate,
			java.util.Date endDate, String qyType, double sszb) throws SQLException, YssException {
		LinkedHashMap<java.util.Date, Double> qyInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			// C_DS_CODE is matched with LIKE, so qyType may hold SQL wildcards. Amounts are summed
			// per ex-date across all matching codes.
			strsql = "SELECT nvl(sum(N_EQU_MONEY),0) N_EQU_MONEY,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND D_EXR > ? AND D_EXR <= ?  AND C_PORT_CODE = ? AND C_DS_CODE LIKE ? GROUP BY D_EXR ORDER BY D_EXR ASC ";
			pst = conn.prepareStatement(strsql);
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (qyInfo == null) {
					qyInfo = new LinkedHashMap<java.util.Date, Double>();
				}
				// Each day's sum is divided by sszb, for example 5000 / 10000 = 0.5 per unit; sszb
				// is not checked for zero.
				qyInfo.put(rs.getDate("D_EXR"), YssD.div(rs.getDouble("N_EQU_MONEY"), sszb));
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("净警告");
			detailLog.createWarnTableLog("权益数据查询出错" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}

	private String getTotalItemCommonSelectSql() {
		// The leading 1 is a constant first column where the total-all select draws from a
		// sequence. Amount, cost and market values come from alias A, with NVL turning nulls into
		// 0.
		String commonSelectSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE, NVL(A.N_AMOUNT,0) N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, NVL(A.N_PORT_COST,0) N_PORT_COST, NVL(A.N_PORT_MV,0) N_PORT_MV , NVL(A.N_PORT_IV,0) N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF, NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV , NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV, NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV , NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV FROM ";
		return commonSelectSql;
	}
	private String getTotalAllItemCommonSelectSql() {
		// Each row takes a fresh sequence value. The four placeholders bind, in order, the stats
		// date, port, NAV type and key code; key name and subject code bind next.
		String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, decode(A.N_PORT_COST,null,0.00,0,0.00,A.N_PORT_COST) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
		return commonSelectSql;
	}
	
	/**
	 * 根据查询结果集直接封装AssetStatsPojo对象
	 * @param rs
	 */
	private List<AssetStatsPojo> setTotalEntity(ResultSet rs){
		// The list stays null until at least one row is read, so an empty result set, or a SQL
		// error before the first row, returns null rather than an empty list.
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getBigDecimal("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(rs.getString("C_KM_NAME"));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				// 合计类指标额外读取收盘、成本、买入、卖出市值
				if (!StringUtil.IsNullOrEmptyT(onePojo.getKeyCode()) && 
						(onePojo.getKeyCode().equals(AssetItemsConsts.ZCHJ) || 
								onePojo.getKeyCode().equals(AssetItemsConsts.FZHJ) ||
								onePojo.getKeyCode().equals(AssetItemsConsts.SSZB) ||
								onePojo.getKeyCode().equals(AssetItemsConsts.ZCJZ))){
					onePojo.setClosePortMktValue(rs.getDouble("N_CLOSE_PORT_MV"));
					onePojo.setCostPortMktValue(rs.getDouble("N_COST_PORT_MV"));
					onePojo.setBuyPortMktValue(rs.getDouble("N_BUY_PORT_MV"));
					onePojo.setSellPortMktValue(rs.getDouble("N_SELL_PORT_MV"));
					if (onePojo.getKeyCode().equals(AssetItemsConsts.SSZB)){
						onePojo.setCloseOrigMktValue(rs.getDouble("N_CLOSE_ORIG_MV"));
						onePojo.setCostOrigMktValue(rs.getDouble("N_COST_ORIG_MV"));
						onePojo.setBuyOrigMktValue(rs.getDouble("N_BUY_ORIG_MV"));
						onePojo.setSellOrigMktValue(rs.getDouble("N_SELL_ORIG_MV"));
					}
				}
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据查询结果集封装资产统计对象出错" + e.getMessage());
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}
	/**
	 * This matches setTotalEntity except that the amount is read as a double, the account name
	 * goes through StatsUtil.buildValue, and the total-row market values are not read.
	 */
	private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs){
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(StatsUtil.buildValue(rs.getString("C_KM_NAME")));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));

				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据查询结果集封装资产统计对象出错" + e.getMessage());
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}
	
	/**
	 * The moneyString argument is not used here; the account name is taken from the MONEYSTR
	 * column, so the query must return that column.
	 */
	private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs,String moneyString){
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(rs.getString("MONEYSTR"));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据查询结果集封装资产统计对象出错" + e.getMessage());
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}
	
	/**
	 * 创新类组合：将单位份额净值重置为份额折算日登记的单位份额净值
	 * @param pojoList
	 * @throws YssException
	 * @throws SQLException
	 */
	private void setInnoClsNAV(List<AssetStatsPojo> pojoList) throws YssException, SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		// Only innovation-class ports are adjusted; for any other port the list is left as it is.
		if (ActUtil.isClssPort_Innovation(this.port)) {
			for (AssetStatsPojo pojo : pojoList) {
				double douDwjz = 0;
				try {
					// This reads the unit NAV recorded on a conversion day whose open day equals
					// each row's statistics date, with the class code set to a single blank.
					sql = "SELECT NVL(A.N_SHARE_NET,0) AS N_SHARE_NET"
							+ " FROM T_P_AA_PORT_CLS_SUB "
							+ " A WHERE A.N_CHECK_STATE =1 AND  A.C_DV_PORT_CLS_DAY = 'DAY_TYPE_CONV'"
							+ " AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE= ' ' AND A.D_OPEN_DAY = ? ";
					pst = conn.prepareStatement(sql);
					pst.setString(1, this.port);
					pst.setDate(2, YssFun.toSqlDate(pojo.getAssetStatsDate()));
					rs = pst.executeQuery();
					if (rs.next()) {
						douDwjz = rs.getDouble("N_SHARE_NET");
						// A missing row or a stored NAV of 0 (NVL turns NULL into 0) keeps the
						// computed value rate instead of zeroing it.
						if (douDwjz != 0) {
							pojo.setValueRate(douDwjz);
						}
					}
				} catch (SQLException e) {
					detailLog.setBusiItemName("警告");
					detailLog.createWarnTableLog("份额折算后重置总份额净值出错" + e.getMessage());
					logger.log("统计分析_指标计算：份额折算后重置总份额净值出错", e);
				}finally{
					DBUtils.cleanUp(rs, pst);
				}
			}
		}
	}
	/**
	 * ETF基金指标计算
	 * @throws Exception 
	 */
	public void etfIndexOper() throws Exception{
		EtfCashDiffProcess cashDiffProcess = new EtfCashDiffProcess(port,assetStatsDate);
		try {
			cashDiffProcess.setDbConn(conn);
			cashDiffProcess.cashDiffOper();
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("ETF基金指标处理出错" + e.getMessage());
			logger.log("统计分析_指标计算：ETF基金指标处理出错", e);
			throw e;
		}
		dwxjceOper();
		hyhljjzOper();
	}
	/**
	 * This passes no last-stock date and no result object, so the default branch of the full
	 * overload gets a null arithResult.
	 */
	public HashMap<String, Double> getZqqsk(String strType) throws SQLException, YssException{
		return getZqqsk(strType,null,null);
	}

	/**
	 * 根据综合参数SV_ZB_QSK选择期初科目的汇总方式，计算期初科目指标
	 * QSK_ZC/FZ_SC：按市场汇总
	 * QSK_ZC/FZ_EJKM：按二级科目汇总
	 * QSK_ZC/FZ_SCGGT：按市场（含港股通）汇总
	 * QSK_ZC/FZ_ETFSSSC：ETF基金按市场汇总
	 * QSK_ZC/FZ_SCHSXM：按市场或证券代码汇总
	 * QSK_ZC/FZ_MXKM：按明细科目汇总
	 * QSK_ZC/FZ_BZ：按币种汇总
	 * QSK_ZC/FZ_SCXXHSFB：按市场及明细证券代码汇总
	 * 其他：默认计算方式
	 * @param strType
	 * @param lastStockDate
	 * @param arithResult
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public HashMap<String, Double> getZqqsk(String strType, Date lastStockDate, ArithResult arithResult)
			throws SQLException, YssException {
		HashMap<String, Double> mapQsk = null;
		HashMap<String, HashMap<String, Double>>qskMktMap =null;
		String params = null;
		// The SV_ZB_QSK lookup below needs the parameter map, so a missing map is logged to the
		// detail table and stops the run instead of falling back to a default method.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		if ("QSK_ZC/FZ_SC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {// 1.按二级期初科目的市场区分汇总
			mapQsk = calcQskByMkt(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_EJKM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {// 2.按二级期初科目对应下的二级科目汇总
			mapQsk = calcQskBySecondKm(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {// 3.按二级期初科目的市场、港股通权属汇总
			mapQsk = calcQskByMkt(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_ETFSSSC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//4 ETF基金买卖证券期初科目
			qskMktMap = calcQskByMktETFSSSC(strType, lastStockDate);
			// In ETF mode the per-market results go to qskMktMap, and mapQsk starts empty so the
			// code-based additions below have a map to write into.
			mapQsk = new HashMap<>();
		} else if ("QSK_ZC/FZ_SCHSXM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//5 按期初科目与市场、证券代码或子科目区分汇总
			mapQsk = calcQskByMktAndDai(strType);
		} else if ("QSK_ZC/FZ_MXKM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//6 明细科目按市场区分汇总
			mapQsk = calcQskByMktAndKm(strType);
		} else if ("QSK_ZC/FZ_BZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//7 按币种区分汇总
			mapQsk = calcQskByDC(strType, lastStockDate);
		}  else if ("QSK_ZC/FZ_SCXXHSFB".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//8 按期初科目下明细科目、市场及证券代码汇总
			mapQsk = calcQskByMktAndMxDai(strType);
		}else {
			mapQsk = calcQsk(strType, arithResult);
		}
		// 参数SV_ZB_FWFZJSYSGJ为真时，再按calcQskByYsl重新计算期初科目
		if (statsParams.get("SV_ZB_FWFZJSYSGJ") != null
				&& statsParams.get("SV_ZB_FWFZJSYSGJ").equals(VocabularyConsts.ZHEN)){
			mapQsk = calcQskByYsl(strType, mapQsk);
		}
		// 按各参数配置的代码累加期初科目指标
		params = installDaiCode("QSK_ZC/FZ_SC");
		if (params !=null && !params.isEmpty()) {
			String[]  mktArray= params.split(",");
			// Each comma-separated code is applied on its own, so "A,B" calls calcQskzxByMkt twice
			// with the same map.
			for (int i = 0;i<=mktArray.length-1;i++) {
				calcQskzxByMkt(strType,mapQsk,mktArray[i]);
			}
		}
		params = installDaiCode("QSK_ZC/FZ_SCGGT");
		if (params !=null && !params.isEmpty()) {
			String[]  mktArray= params.split(",");
			for (int i = 0;i<=mktArray.length-1;i++) {
				calcQskzxByMkt(strType,mapQsk,mktArray[i]);
			}
		}
		// This block passes qskMktMap, which is null unless SV_ZB_QSK selected the ETF mode, so
		// configured ETF codes under another mode reach calcQskzxByMktETFSSSC with a null map.
		params = installDaiCode("QSK_ZC/FZ_ETFSSSC");
		if (params !=null && !params.isEmpty()) {
			String[]  mktArray= params.split(",");
			for (int i = 0;i<=mktArray.length-1;i++) {
				calcQskzxByMktETFSSSC(strType,qskMktMap,mktArray[i]);
			}
		}
		// The order matters: codes set under QSK_ZC/FZ are applied before the asset-only codes
		// (QSK_ZC) and then the liability-only codes (QSK_FZ), all into the same map.
		params = installDaiCode("QSK_ZC/FZ");
		if (params != null && !params.isEmpty()) {//首先计算资产/负债下的参数
			String[] mktArray = params.split(",");
			for (int i = 0; i <= mktArray.length - 1; i++) {
				calcQskzx(strType, mapQsk, mktArray[i],params,"QSK_ZC/FZ");
			}
		}
		params = installDaiCode("QSK_ZC");
		if (params != null && !params.isEmpty()) {//计算资产下的参数
			String[] mktArray = params.split(",");
			for (int i = 0; i <= mktArray.length - 1; i++) {
				calcQskzx(strType, mapQsk, mktArray[i],params,"QSK_ZC");
			}
		}
		params = installDaiCode("QSK_FZ");
		if (params != null && !params.isEmpty()) {//再计算负债下的参数
			String[] mktArray = params.split(",");
			for (int i = 0; i <= mktArray.length - 1; i++) {
				calcQskzx(strType, mapQsk, mktArray[i],params,"QSK_FZ");
			}
		}
		
		// When SV_ZB_QSK selects the ETF mode, the map filled in the steps above is replaced here
		// by a fresh one built from qskMktMap, so only the per-market ETF results reach the
		// caller.
		if ("QSK_ZC/FZ_ETFSSSC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			mapQsk = calcQskByMktETFSSSC(strType, qskMktMap, lastStockDate);
		} 
		return mapQsk;
	}

	/**
	 * Gathers the asset and liability figures of the securities clearing items for the portfolio in
	 * port on the date in assetStatsDate.
	 */
	/**
	 * 计算证券清算款资产、负债的值
	 *
	 * @param strType
	 *            字符串类型： ZCL：资产类 FZL：负债类
	 * @param mapQsk
	 *            和hsx对应的结果Map
	 * @param hsx
	 *            套账代码
	 * @param params
	 *            综合参数
	 * @param zclx
	 *            清算款资产、负债类型 QSK_ZC:清算款资产 QSK_FZ:清算款负债
	 * @throws SQLException
	 * @throws YssException
	 */
	private void calcQskzx(String strType, HashMap<String, Double> mapQsk,
			String hsx, String params, String zclx) throws SQLException,
			YssException {
		// Sums the rows for one account code and adds them into mapQsk. zclx picks the query
		// shape: QSK_ZC reads everything as assets, QSK_FZ reads everything as liabilities, and
		// any other value splits the sum by sign.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		if ("QSK_ZC".equalsIgnoreCase(zclx)) {
			// For SV_ZB_QSK_KTTDGZ the cost column is forced to 0 while market value and valuation
			// increment are still summed.
			if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
				strsql = "SELECT 0 AS N_PORT_COST,";
			} else {
				strsql = "SELECT NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) AS N_PORT_COST,";
			}
			strsql += "NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) AS N_PORT_MV,"
					+ " NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV,"
					+ "0 AS N_PORT_COST_FZ,0 AS N_PORT_MV_FZ,0 AS N_PORT_IV_FZ FROM "
					+ switchAststatTable() + " A"
					+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ "AND A.C_DV_KM_CLS = 'KC_GT'  AND A.C_DAI_CODE = "
					+ hsx;

		} else if ("QSK_FZ".equalsIgnoreCase(zclx)) {
			if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
				strsql = "SELECT 0 AS N_PORT_COST,0 AS N_PORT_MV,0 AS N_PORT_IV,0 AS N_PORT_COST_FZ, ";
			} else {
				strsql = "SELECT 0 AS N_PORT_COST,0 AS N_PORT_MV,0 AS N_PORT_IV,NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) AS N_PORT_COST_FZ, ";
			}
			strsql += " NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) AS N_PORT_MV_FZ,"
					+ "NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV_FZ FROM "
					+ switchAststatTable()
					+ " A "
					+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ "AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE = " + hsx;
		} else {
			if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
				strsql = "SELECT 0 AS N_PORT_COST,0 AS N_PORT_COST_FZ,";
			} else {
				// For net mode one aggregate row yields both sides: a non-negative sum fills the
				// asset column and leaves the liability column NULL, a negative sum does the
				// reverse. getDouble reads NULL as 0, so e.g. a sum of -120 gives asset 0 and
				// liability -120.
				strsql = "SELECT CASE WHEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) >=0 THEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) END AS N_PORT_COST, CASE WHEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) < 0 THEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) END AS N_PORT_COST_FZ,";
			}
			strsql += " CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)  >=0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) END AS N_PORT_MV,"
					+ " CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)  < 0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) END AS N_PORT_MV_FZ,"
					+ " CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) >=0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV,"
					+ " CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) < 0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV_FZ FROM "
					+ switchAststatTable()
					+ " A "
					+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ "AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE = " + hsx;

		}
		try {
			pst = conn.prepareStatement(strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			// The aggregate query has no GROUP BY, so it returns exactly one row even when nothing
			// matches; NVL turns the empty sum into 0.
			while (rs.next()) {
				if ("ZCL".equalsIgnoreCase(strType)) {
					// The map may already hold totals from earlier calls, and the presence of
					// N_PORT_COST is taken to mean all three keys exist, so new values are added
					// rather than replacing them.
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + rs.getDouble("N_PORT_COST"));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + rs.getDouble("N_PORT_IV"));
					} else {
						mapQsk.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
						mapQsk.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
					}
				} else if ("FZL".equalsIgnoreCase(strType) && !"QSK_FZ".equalsIgnoreCase(zclx)) {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + Math.abs(rs.getDouble("N_PORT_COST_FZ")));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + Math.abs(rs.getDouble("N_PORT_MV_FZ")));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + Math.abs(rs.getDouble("N_PORT_IV_FZ")));
					} else {
						mapQsk.put("N_PORT_COST", Math.abs(rs.getDouble("N_PORT_COST_FZ")));
						mapQsk.put("N_PORT_MV", Math.abs(rs.getDouble("N_PORT_MV_FZ")));
						mapQsk.put("N_PORT_IV", Math.abs(rs.getDouble("N_PORT_IV_FZ")));
					}
				} else if ("FZL".equalsIgnoreCase(strType) && "QSK_FZ".equalsIgnoreCase(zclx)) {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") - rs.getDouble("N_PORT_COST_FZ"));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") - rs.getDouble("N_PORT_MV_FZ"));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") - rs.getDouble("N_PORT_IV_FZ"));
					} else {
						mapQsk.put("N_PORT_COST", -rs.getDouble("N_PORT_COST_FZ"));
						mapQsk.put("N_PORT_MV", -rs.getDouble("N_PORT_MV_FZ"));
						mapQsk.put("N_PORT_IV", -rs.getDouble("N_PORT_IV_FZ"));
					}
				}
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据参数值设置统计证券清算款子项出错" + e.getMessage());
			// The warning is logged and the exception rethrown, so the caller still sees the
			// failure; the finally block closes rs and pst on both paths.
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
	}

	/***
	 * 根据市场进行证券清算款子项正进资产负进负债统计
	 *
	 * @param strType
	 * @param mapQsk
	 * @param hsx
	 * @throws SQLException
	 * @throws YssException
	 */
	private void calcQskzxByMkt(String strType, HashMap<String, Double> mapQsk, String hsx) throws SQLException, YssException {
		// Nets each market separately, then routes the result by sign: a market whose total is
		// non-negative counts as an asset, a negative one counts as a liability. This way a gain
		// in one market does not offset a loss in another.
		double N_PORT_COST = 0;
		double N_PORT_COST_FZ = 0;
		double N_PORT_MV = 0;
		double N_PORT_MV_FZ = 0;
		double N_PORT_IV = 0;
		double N_PORT_IV_FZ = 0;
		try {
			// statsParams must be present because it decides which per-market query is used.
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			HashMap<String, HashMap<String, Double>> qskmap = null;
			if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
				qskmap = getQskzxByMktSCGGT(hsx);
			} else {
				qskmap = getQskzxByMkt(hsx);
			}
			HashMap<String, Double> ysgjmap = new HashMap<String, Double>();
			for (String strMKT : qskmap.keySet()) {
				// The per-market totals are reset on every pass; only mapQsk accumulates across
				// markets.
				N_PORT_COST = 0;
				N_PORT_COST_FZ = 0;
				N_PORT_MV = 0;
				N_PORT_MV_FZ = 0;
				N_PORT_IV = 0;
				N_PORT_IV_FZ = 0;
				HashMap<String, Double> qskstat = qskmap.get(strMKT);
				// 非负值计入资产，负值计入负债
				if (qskSubYsgj("N_PORT_COST", strMKT, qskstat, ysgjmap) >= 0)
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgj("N_PORT_COST", strMKT, qskstat, ysgjmap));
				else
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgj("N_PORT_COST", strMKT, qskstat, ysgjmap));
				if (qskSubYsgj("N_PORT_MV", strMKT, qskstat, ysgjmap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", strMKT, qskstat, ysgjmap));

				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgj("N_PORT_MV", strMKT, qskstat, ysgjmap));
				}
				// Valuation increment is never split here, so both of its variables stay 0 and IV
				// always adds 0 on both sides.
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + N_PORT_COST);
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + N_PORT_MV);
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + N_PORT_IV);
					} else {
						mapQsk.put("N_PORT_COST", N_PORT_COST);
						mapQsk.put("N_PORT_MV", N_PORT_MV);
						mapQsk.put("N_PORT_IV", N_PORT_IV);
					}
				} else {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + Math.abs(N_PORT_COST_FZ));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + Math.abs(N_PORT_MV_FZ));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + Math.abs(N_PORT_IV_FZ));
					} else {
						mapQsk.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
						mapQsk.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
						mapQsk.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
					}
				}
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("统计证券清算款子项选择根据市场正进资产负进负债出错" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 根据市场类别统计证券清算款子项
	 * @param hsx String 套账设置查询语句特殊符号传过来
	 * @throws SQLException
	 * @throws YssException
	 * @return HashMap<String,HashMap<String,Double>>
	 */
	private HashMap<String, HashMap<String, Double>> getQskzxByMkt(String hsx) throws SQLException, YssException {
		HashMap<String, HashMap<String, Double>> qskmap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		String hsxTemp = hsx;
		//若hsx为SV_ZB_QSK_YTTB，则改用套账明细中"QSK_YTTBK"对应的套账代码
		if (new StringBuilder("'").append(zqQskEnum.SV_ZB_QSK_YTTB.toString()).append("'").toString()
				.equalsIgnoreCase(hsx)) {
			String _hsx = installDaiCode("QSK_YTTBK");
			if (!StringUtil.IsNullOrEmptyT(_hsx)) {
				hsxTemp = _hsx;
			}
		}
		// This compares the unquoted enum name, unlike the quoted comparison above, so it matches
		// only when hsx is passed without quotes.
		if(zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)){
		buff.append(" SELECT 0 AS N_PORT_COST, ");
		}else{
		buff.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");}
		buff.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buff.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buff.append(" A.C_MKT_CODE ");
		buff.append(" FROM " + switchAststatTable() + " A ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buff.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buff.append(" AND A.C_DAI_CODE IN (").append(hsxTemp)
				.append(")");
		buff.append(" GROUP BY A.C_MKT_CODE ");
		try {
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> hm = new HashMap<String, Double>();
				hm.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				hm.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				hm.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// Each market code is a key in the result; a market with no rows is simply absent
				// from the map.
				qskmap.put(rs.getString("C_MKT_CODE"), hm);
			}
			return qskmap;
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券清算款子项按市场别统计" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/***
	 * 根据市场类别统计证券清算款子项，港股通市场并入对应的沪深市场
	 * @param hsx String 套账设置查询语句特殊符号传过来
	 * @throws SQLException
	 * @throws YssException
	 * @return HashMap<String,HashMap<String,Double>>
	 */
	private HashMap<String, HashMap<String, Double>> getQskzxByMktSCGGT(String hsx) throws SQLException, YssException {
		HashMap<String, HashMap<String, Double>> qskmap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		// This path does not zero the cost column for SV_ZB_QSK_KTTDGZ, and does not remap the
		// SV_ZB_QSK_YTTB account code.
		buff.append("SELECT NVL(SUM(B.N_PORT_COST), 0) AS N_PORT_COST,");
		buff.append("NVL(SUM(B.N_PORT_MV), 0) AS N_PORT_MV,");
		buff.append("NVL(SUM(B.N_PORT_IV), 0) AS N_PORT_IV,");
		buff.append("B.C_MKT_CODE ");
		buff.append("FROM ( ");
		buff.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buff.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buff.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		// HKCG归入XSHG，HKCS归入XSHE
		buff.append(" (CASE A.C_MKT_CODE WHEN 'HKCG' THEN 'XSHG' WHEN 'HKCS' THEN 'XSHE' ELSE C_MKT_CODE END) AS C_MKT_CODE ");
		buff.append(" FROM " + switchAststatTable() + " A ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buff.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buff.append(" AND A.C_DAI_CODE IN (").append(hsx)
				.append(")");
		buff.append(" GROUP BY A.C_MKT_CODE ");
		buff.append(" ) B GROUP BY B.C_MKT_CODE");
		try {
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> hm = new HashMap<String, Double>();
				hm.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				hm.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				hm.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				qskmap.put(rs.getString("C_MKT_CODE"), hm);
			}
			return qskmap;
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券清算款子项按市场别统计" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * ClassName: AdmTotalItemStats <br/>
	 * Function: 净值统计表—各种明细统计. <br/>
	  */
	
	/**
	 * getQskzxByMktETFSSSC: 按市场代码（ETF组合取ETF的市场代码）汇总清算款. <br/>
	 * @param hsx
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private HashMap<String, HashMap<String, Double>> getQskzxByMktETFSSSC(String hsx) throws SQLException, YssException {
		// Keyed by market code; for ETF-class portfolios the key is the ETF's market code from
		// T_P_AA_ETF, otherwise the row's own code. A null key is possible when an ETF portfolio
		// has no checked ETF row.
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// hsx 为 SV_ZB_QSK_KTTDGZ 时成本按 0 统计
		if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
			// For this code set the cost column is forced to 0 while market value and valuation
			// increase are still summed with their N_WAY signs.
			buffer.append(" SELECT 0 AS N_PORT_COST, ");
			buffer.append("    NVL(SUM(D.N_PORT_MV * D.N_WAY), 0) AS N_PORT_MV, ");
			buffer.append("    NVL(SUM(D.N_PORT_IV * D.N_WAY), 0) AS N_PORT_IV, ");
			buffer.append("     D.C_MKT_CODE ");
			buffer.append(" FROM (select A.N_PORT_COST, ");
			buffer.append(" A.N_WAY, ");
			buffer.append(" A.N_PORT_MV, ");
			buffer.append(" A.N_PORT_IV, ");
			buffer.append(" CASE WHEN C.C_DAT_CLS = 'CLS_ETF' THEN B.C_MKT_CODE   ELSE A.C_MKT_CODE END AS C_MKT_CODE ");
			buffer.append(" FROM " + switchAststatTable() + " A ");
			buffer.append("  left  JOIN T_P_AA_ETF B ");
			buffer.append(" \t            ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buffer.append(" \t           AND B.N_CHECK_STATE = 1 ");
			buffer.append(" \t          JOIN T_P_AB_PORT C ");
			buffer.append(" \t            ON A.C_PORT_CODE = c.C_PORT_CODE ");
			buffer.append("            AND C.N_CHECK_STATE = 1");
			buffer.append("          WHERE A.C_PORT_CODE = ? ");
			buffer.append("            AND A.D_ASTSTAT = ? ");
			buffer.append("            AND A.C_DV_KM_CLS = 'KC_GT' ");
			// hsx is placed into the IN list as written, so it must already be a comma-separated
			// list of quoted codes.
			buffer.append("            AND A.C_DAI_CODE IN (" + hsx + ")");
			buffer.append("         ) D ");
			buffer.append(" \t GROUP BY D.C_MKT_CODE ");
		} else {
			buffer.append(" SELECT NVL(SUM(D.N_PORT_COST * D.N_WAY), 0) AS N_PORT_COST, ");
			buffer.append("    NVL(SUM(D.N_PORT_MV * D.N_WAY), 0) AS N_PORT_MV, ");
			buffer.append("    NVL(SUM(D.N_PORT_IV * D.N_WAY), 0) AS N_PORT_IV, ");
			buffer.append("     D.C_MKT_CODE ");
			buffer.append(" FROM (select A.N_PORT_COST, ");
			buffer.append(" A.N_WAY, ");
			buffer.append(" A.N_PORT_MV, ");
			buffer.append(" A.N_PORT_IV, ");
			buffer.append(" CASE WHEN C.C_DAT_CLS = 'CLS_ETF' THEN B.C_MKT_CODE   ELSE A.C_MKT_CODE END AS C_MKT_CODE ");
			buffer.append(" FROM " + switchAststatTable() + " A ");
			buffer.append("  left  JOIN T_P_AA_ETF B ");
			buffer.append(" \t            ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buffer.append(" \t           AND B.N_CHECK_STATE = 1 ");
			buffer.append(" \t          JOIN T_P_AB_PORT C ");
			buffer.append(" \t            ON A.C_PORT_CODE = c.C_PORT_CODE ");
			buffer.append("            AND C.N_CHECK_STATE = 1");
			buffer.append("          WHERE A.C_PORT_CODE = ? ");
			buffer.append("            AND A.D_ASTSTAT = ? ");
			buffer.append("            AND A.C_DV_KM_CLS = 'KC_GT' ");
			buffer.append("            AND A.C_DAI_CODE IN (" + hsx + ")");
			buffer.append("         ) D ");
			buffer.append(" \t GROUP BY D.C_MKT_CODE ");
		}
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));

			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// GROUP BY makes each market code appear once, so put never overwrites an earlier
				// market.
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 证券清算款统计pojo. <br/>
	 */
	public HashMap<String, Double> getZqqskStock(String strType)
			throws SQLException, YssException {
		// A null lastStockDate is passed through to whichever calculation the SV_ZB_QSK parameter
		// selects.
		return getZqqskStock(strType, null);
	}

	/**
	 * getZqqskStock:证券清算款统计pojo<br/>
	 * @param strType
	 * @param lastStockDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 * @see com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats#calcQskByMktStock(java.lang.String, java.util.Date)
	 * @see com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats#calcQskByMktAndDaiStock(java.lang.String)
	 * @see com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats#calcQskStock(java.lang.String, java.util.Date)
	 */
	public HashMap<String, Double> getZqqskStock(String strType,
			Date lastStockDate) throws SQLException, YssException {
		HashMap<String, Double> mapQsk = null;
		// Every branch below reads statsParams, so a missing parameter map is logged and rejected
		// first.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		if ("QSK_ZC/FZ_SC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) { // 按交易市场统计
			mapQsk = this.calcQskByMktStock(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_SCHSXM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// 按交易市场和划分细目统计
			mapQsk = this.calcQskByMktAndDaiStock(strType);
		} else {
			// Any SV_ZB_QSK value other than the two market-based ones, including null, falls
			// through to this path.
			mapQsk = this.calcQskStock(strType, lastStockDate);
		}
		return mapQsk;
	}
	
	/**
	 * calcQsk:清算款统计. <br/>
	 * 
	 * @param strType
	 * @param arithResult 期货、远期估值增值的统计结果，为空时在此统计
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 * @see com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult
	 * @see com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats#statsActItemBalance(java.sql.Connection, java.lang.String, 
	 *                                                                    java.lang.String, java.util.Date, java.lang.String, java.lang.String)
	 */
	private HashMap<String, Double> calcQsk(String strType, ArithResult arithResult)
			throws SQLException, YssException {
		// 返回的Map
		HashMap<String, Double> mapQsk = new HashMap<String, Double>();
		// 数据库连接相关
		PreparedStatement pst = null;
		ResultSet rs = null;
		String hzsql = "";
		// 存放sql
		String strsql = "";
		// 期货、远期估值增值金额
		double YsgjMoney = 0;
		// 期权成本金额
		double qqMoney = 0;
		// When the caller has no precomputed futures/forward result, it is computed here; the
		// variable is then reused for the option cost result.
		if (arithResult == null) {
			arithResult = AdmStockStats.statsActItemBalance(conn, port, "", assetStatsDate, "YSGJ_GYBD", " AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH' ) ");
		}
		// 获取期货、远期估值增值金额
		YsgjMoney = arithResult.getPortMoney();
		// 期权成本
		arithResult = AdmStockStats.statsActItemBalance(conn, port, "", assetStatsDate, "YSGJ_CB", " AND A.C_SEC_VAR_CODE LIKE'QQ%' ");
		// 获取期权成本金额
		qqMoney = arithResult.getPortMoney();
		// 根据核算综合中的参数值，取划分细目条件
		String condition = this.installDaiCode("QSK_QSK");
		// Holds the inner WHERE clause and closes the outer "FROM (" opened by hzsql.
		String sql = null;
		// 根据核算综合参数确定外层汇总语句
		if ("QSK_ZC/FZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// 正负合计后再按方向拆分
			hzsql = " select "
					+ "CASE WHEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) > 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_COST, "
					+ " CASE WHEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) < 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_COST_FZ, "
					+ " CASE WHEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) > 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_MV, "
					+ " CASE WHEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) < 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_MV_FZ, "
					+ " NVL(SUM(N_PORT_IV), 0) AS N_PORT_IV,NVL(SUM(N_PORT_IV_FZ), 0) AS N_PORT_IV_FZ FROM ( ";
		} else {
			hzsql = " select "
					+ "NVL(SUM(N_PORT_COST),0) AS N_PORT_COST,NVL(SUM(N_PORT_COST_FZ),0) AS N_PORT_COST_FZ,"
					+ "NVL(SUM(N_PORT_MV),0) AS N_PORT_MV, "
					+ " NVL(SUM(N_PORT_MV_FZ),0) AS N_PORT_MV_FZ,NVL(SUM(N_PORT_IV),0) AS N_PORT_IV,"
					+ "NVL(SUM(N_PORT_IV_FZ),0) AS N_PORT_IV_FZ FROM ( ";
		}
		// With no configured detail codes, the fixed ZQQSK code list below is used.
		if (condition != null && !condition.isEmpty()) {
			sql = " WHERE A.C_PORT_CODE = ? "
					+ "AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = 'KC_GT' "
					+ " AND A.C_DAI_CODE IN (" + condition + ")"
					+ " ) ";
		} else {
			sql = " WHERE A.C_PORT_CODE = ? "
					+ "AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = 'KC_GT' "
					+ " AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG','ZQQSK_XJCE_YG','ZQQSK_XJTD'," +
					"'ZQQSK_XJCE','ZQQSK_YTTD_KS','ZQQSK_YTTD','ZQQSK_XJTD_KS') ) ";
		}
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}

		// 按清算款方向参数拼接内层统计语句
		if ("QSK_ZC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// This branch ignores the configured condition and matches every ZQQSK-prefixed code.
			// It appends its own WHERE and closing parenthesis instead of using sql.
			strsql = new StringBuilder(
					"SELECT NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END) * A.N_WAY), 0)+ ").append(YsgjMoney)	
					.append("  AS N_PORT_COST,").append("NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ")
			        .append(YsgjMoney).append(" AS N_PORT_MV,")
					.append(" NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV,0 AS N_PORT_COST_FZ,0 AS N_PORT_MV_FZ,0 AS N_PORT_IV_FZ").append(" FROM ")
					.append(this.switchAststatTable()).append(" A ").toString();
			strsql += " WHERE A.C_PORT_CODE = ? ";
			strsql += "AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE LIKE 'ZQQSK%' )";
		} else if ("QSK_FZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// 全部计入负债方向
			strsql = new StringBuilder(
					"SELECT 0 AS N_PORT_COST,0 AS N_PORT_MV,0 AS N_PORT_IV,")
					.append("NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney).append(" AS N_PORT_COST_FZ, ")
			        .append(" NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ")
			                .append(YsgjMoney).append(" AS N_PORT_MV_FZ,")
					.append("NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV_FZ FROM ")
					.append(this.switchAststatTable()).append(" A ").toString();
			strsql += sql;
		} else {
			// 按正负方向分别计入资产和负债
			strsql = new StringBuilder(
					"SELECT CASE WHEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" >=0 THEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END )*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_COST,")
					.append(" CASE WHEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" < 0 THEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_COST_FZ,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) + ").append(YsgjMoney).append(" >=0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_MV,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) + ").append(YsgjMoney).append(" < 0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_MV_FZ,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) >=0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) < 0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV_FZ")
					.append(" FROM ").append(this.switchAststatTable()).append(" A ").toString();
			strsql += sql;
		}
		try {
			// Both inner variants carry exactly two placeholders, in the order portfolio code then
			// statistics date.
			pst = conn.prepareStatement(hzsql + strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			// The outer query aggregates without GROUP BY, so it yields one row even when no
			// detail rows match.
			while (rs.next()) {
				if ("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						// The futures/forward amount added in SQL is moved from cost into
						// valuation increase. For example, SQL cost 1000 with YsgjMoney 200 gives
						// cost 800 and valuation increase +200. Market value is unchanged.
						mapQsk.put("N_PORT_COST", rs.getDouble("N_PORT_COST") - YsgjMoney
								- (VocabularyConsts.JIA.equals(statsParams.get("SV_ZB_QQJCB")) ? qqMoney : 0.0));
						mapQsk.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", rs.getDouble("N_PORT_IV") + YsgjMoney);
					}else {
						mapQsk.put("N_PORT_COST", rs.getDouble("N_PORT_COST")
								- (VocabularyConsts.JIA.equals(statsParams.get("SV_ZB_QQJCB")) ? qqMoney : 0.0));
						mapQsk.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
					}
				} else if ("FZL".equalsIgnoreCase(strType)) {
					// Liability amounts are negative in SQL and are returned as positives, e.g.
					// -200 becomes 200. Any strType other than ZCL or FZL leaves the map empty.
					mapQsk.put("N_PORT_COST",
							YssD.sub(0, rs.getDouble("N_PORT_COST_FZ")));
					mapQsk.put("N_PORT_MV", YssD.sub(0, rs.getDouble("N_PORT_MV_FZ")));
					mapQsk.put("N_PORT_IV", YssD.sub(0, rs.getDouble("N_PORT_IV_FZ")));
				}
			}

			return mapQsk;
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("calcQsk出错" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 计算证券清算款（含衍生工具公允价值）的资产类或负债类金额
	 * 
	 * @param strType
	 *            ZCL-资产类；FZL-负债类
	 */
	private HashMap<String, Double> calcQskStock(String strType, Date lastStockDate) throws SQLException, YssException{
		HashMap<String, Double> mapQsk = new HashMap<String, Double>();
		//衍生工具公允价值
		double YsgjMoney = 0;

		ArithResult arithResult = AdmStockStats.statsActItemBalance(conn, port,"", assetStatsDate, "YSGJ_GYBD"," AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH' )  ",lastStockDate);
		
		//证券清算款余额
		ArithResult qskResult = AdmStockStats.statsActItemBalanceLike(conn, port,null, assetStatsDate, "ZQQSK%"," AND A.C_DV_KM_CLS = 'KC_GT' ",lastStockDate);	
		
		
		YsgjMoney = arithResult.getPortMoney();
		
		HashMap<String, Double> tempMap = new HashMap<String,Double>();
		tempMap.put("N_PORT_COST",0.0);
		tempMap.put("N_PORT_MV",0.0);
		tempMap.put("N_PORT_IV", 0.0);

		tempMap.put("N_PORT_COST_FZ",0.0);
		tempMap.put("N_PORT_MV_FZ",0.0);
		tempMap.put("N_PORT_IV_FZ", 0.0);
		
		// Checked only after both balance queries have run, so a missing parameter map still costs
		// two database calls before failing.
		if (statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		
		// QSK_ZC forces the whole net amount to assets and QSK_FZ to liabilities regardless of
		// sign, so a negative total can appear as an asset.
		if ("QSK_ZC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			
			tempMap.put("N_PORT_COST", YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_MV", YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_IV", 0.0);
			
			tempMap.put("N_PORT_COST_FZ",0.0);
			tempMap.put("N_PORT_MV_FZ",0.0);
			tempMap.put("N_PORT_IV_FZ", 0.0);			
		}else if("QSK_FZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
		
			tempMap.put("N_PORT_COST",0.0);
			tempMap.put("N_PORT_MV",0.0);
			tempMap.put("N_PORT_IV", 0.0);
			
			tempMap.put("N_PORT_COST_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_MV_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_IV_FZ", 0.0);	
		}else {
			// Sign decides the side when neither QSK_ZC nor QSK_FZ is configured: zero or positive
			// goes to assets, negative to liabilities. Example: clearing 100, fair value -150
			// gives -50, so the liability fields get -50 and assets keep 0.
			if (0 <= YssD.add(qskResult.getPortMoney(),YsgjMoney)) {
				tempMap.put("N_PORT_COST", YssD.add(qskResult.getPortMoney(),YsgjMoney));
				tempMap.put("N_PORT_MV", YssD.add(qskResult.getPortMoney(),YsgjMoney));
			} else {
				tempMap.put("N_PORT_COST_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
				tempMap.put("N_PORT_MV_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
			}
			tempMap.put("N_PORT_IV", 0.0);
			tempMap.put("N_PORT_IV_FZ", 0.0);
				
		}
		
		
		if ("ZCL".equalsIgnoreCase(strType)) {
			
			// 参数SV_ZB_WFZJZC为“是”时，成本和估增中扣除衍生工具公允价值
			if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {
				// Fair value was added into the combined total above, so subtracting it here
				// leaves cost and valuation change net of derivatives while market value still
				// includes them. Example: total 120 with fair value 20 gives cost 100, MV 120, IV
				// -20.
				mapQsk.put("N_PORT_COST", YssD.sub(tempMap.get("N_PORT_COST"), YsgjMoney));
				mapQsk.put("N_PORT_MV", tempMap.get("N_PORT_MV"));
				mapQsk.put("N_PORT_IV", YssD.sub(tempMap.get("N_PORT_IV"), YsgjMoney));
			} else {
				mapQsk.put("N_PORT_COST", tempMap.get("N_PORT_COST"));
				mapQsk.put("N_PORT_MV", tempMap.get("N_PORT_MV"));
				mapQsk.put("N_PORT_IV", tempMap.get("N_PORT_IV"));
			}
		} else if ("FZL".equalsIgnoreCase(strType)) {
			// Liability fields hold negative sums; callers receive the absolute value. Any strType
			// other than ZCL or FZL returns an empty map.
			mapQsk.put("N_PORT_COST", Math.abs(tempMap.get("N_PORT_COST_FZ")));
			mapQsk.put("N_PORT_MV", Math.abs(tempMap.get("N_PORT_MV_FZ")));
			mapQsk.put("N_PORT_IV", Math.abs(tempMap.get("N_PORT_IV_FZ")));
		}
			
        		
		return mapQsk;
	}
	
	/**
	 * Adds the group's fair value for this key to the named amount. Only returns 0 when ysgjMap is
	 * null; a null ysgjMap means the key's own amount is dropped entirely, not kept unadjusted.
	 */
	private double qskSubYsgj(String field,String mktCode, HashMap<String,Double> moneyMap,HashMap<String,Double> ysgjMap ){
		
		if (ysgjMap != null) {
			if (ysgjMap.containsKey(mktCode)) {
				return moneyMap.get(field) + ysgjMap.get(mktCode);
			} else {
				return moneyMap.get(field);
			}
		}
		
		return 0;		
	}

	/**
	 * 根据市场计算证券清算款，正数计入资产，负数计入负债
	 * 
	 * @param strType
	 *            ZCL-返回资产类金额；其他-返回负债类金额的绝对值
	 */
	private HashMap<String, Double> calcQskByMkt(String strType, Date lastStockDate) {
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		
		try {
			
			HashMap<String, HashMap<String, Double>> qskMktMap = null;
			
			if (statsParams == null) {
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			
			// QSK_ZC/FZ_SCGGT selects a different per-market source; any other value, including
			// null, uses the plain market grouping.
			if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
				qskMktMap = getQskByMktSCGGT();
			} else {
				qskMktMap = getQskByMkt();
			}
					
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt(lastStockDate);
			HashMap<String,Double> qqMap = getQqCbByMkt(lastStockDate);
			
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			// Each market is classified separately, so positive and negative markets are not
			// netted against each other. Example: markets +80 and -30 give asset 80 and liability
			// 30, not asset 50.
			for (String mktCode : qskMktMap.keySet()) {
								
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode);
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				// The sign test uses the fair-value-adjusted valuation change, but only the raw
				// N_PORT_IV from moneyMap is accumulated, so the sign and the amount added can
				// come from different figures.
				if (qskSubYsgj("N_PORT_IV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV += moneyMap.get("N_PORT_IV");
				} else {
					N_PORT_IV_FZ += moneyMap.get("N_PORT_IV");
				}
				
				// 参数SV_ZB_WFZJZC为“是”时，成本中扣除该市场的衍生工具公允价值并计入估增
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						// Throws if ysgjMap is null; the catch below then logs a warning and
						// returns whatever entries qskMap holds, which is empty since it is filled
						// only after the loop.
						if (ysgjMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_IV = YssD.add(N_PORT_IV, ysgjMap.get(mktCode));
						}
					}						
				}
				
				// With SV_ZB_QQJCB set to JIA, this market's option cost is taken out of the asset
				// cost after the sign split, independent of the fair-value parameter.
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (VocabularyConsts.JIA.equals(statsParams.get("SV_ZB_QQJCB"))) {
						if (qqMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, qqMap.get(mktCode));
						}						
					}
				}				
				
			}
			
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
			
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款根据市场正进资产负进负债计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：证券清算款根据市场正进资产负进负债计算出错", e);
		}
		return qskMap;
	}

	/**
	 * 根据二级科目计算证券清算款，正数计入资产，负数计入负债
	 * 
	 * @param strType
	 *            ZCL-返回资产类金额；其他-返回负债类金额的绝对值
	 */
	private HashMap<String, Double> calcQskBySecondKm(String strType, Date lastStockDate) {
		
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		
		try {
			// Fair values are grouped by market code but looked up here by second-level subject
			// code, so an adjustment only applies where the two codes coincide.
			HashMap<String, HashMap<String, Double>> qskMktMap = getQskBySecondKm();
			
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt(lastStockDate);
			
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			// Valuation change is never accumulated in this variant; both IV outputs are always 0.
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			for (String secondKmCode : qskMktMap.keySet()) {
								
				HashMap<String, Double> moneyMap = qskMktMap.get(secondKmCode);
				if (qskSubYsgj("N_PORT_COST", secondKmCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,qskSubYsgj("N_PORT_COST", secondKmCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,qskSubYsgj("N_PORT_COST", secondKmCode, moneyMap, ysgjMap));
				}
				
				if (qskSubYsgj("N_PORT_MV", secondKmCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", secondKmCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,qskSubYsgj("N_PORT_MV", secondKmCode, moneyMap, ysgjMap));
				}
				
				// 参数SV_ZB_WFZJZC为“是”时，成本和市值中扣除衍生工具公允价值
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (ysgjMap.containsKey(secondKmCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(secondKmCode));
							N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(secondKmCode));					
						}
					}						
				}
				
			}			
			
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
			
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款根据二级科目正进资产负进负债计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：证券清算款根据二级科目正进资产负进负债计算出错", e);
		}

		return qskMap;
	}

	/**
	 * 根据市场库存计算证券清算款，正数计入资产，负数计入负债
	 * 
	 * @param strType
	 *            ZCL-返回资产类金额；其他-返回负债类金额的绝对值
	 */
	private HashMap<String, Double> calcQskByMktStock(String strType, Date lastStockDate) {
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		
		try {
			
			HashMap<String, HashMap<String, Double>> qskMktMap = getQskByMktStock(lastStockDate);
					
			// Called without a last stock date, unlike the market clearing amounts fetched with
			// lastStockDate just above.
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();
			
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			for (String mktCode : qskMktMap.keySet()) {
								
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode);
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				
				// 参数SV_ZB_WFZJZC为“是”时，成本和市值中扣除该市场的衍生工具公允价值
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (ysgjMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(mktCode));
						}
					}						
				}
				
			}
			
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
			
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款根据市场正进资产负进负债计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：证券清算款根据市场正进资产负进负债计算出错", e);
		}
		return qskMap;
	}

	/**
	 * 按市场获取衍生工具公允价值，不指定最后库存日期
	 */
	private HashMap<String, Double> getYsgjGybdByMkt() throws Exception {
		return getYsgjGybdByMkt(null);
	}

	/**
	 * 按市场分组获取衍生工具公允价值
	 * 
	 * @param lastStockDate
	 *            最后库存日期
	 */
	private HashMap<String, Double> getYsgjGybdByMkt(Date lastStockDate) throws Exception {

		// Results are keyed by C_MKT_CODE, which is the key the per-market loops look up.
		GroupCondition group = new GroupCondition();
		group.addField("C_MKT_CODE");

		HashMap<String, Double> ysgjMap = new HashMap<String, Double>();

		try {
			ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(conn, port,"", assetStatsDate, "YSGJ_GYBD"," AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH' )", group,lastStockDate);

		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取不同市场衍生工具公允价值出错" + e.getMessage());
		}

		return ysgjMap;
	}

	/**
	 * 按市场分组获取清算款
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMkt() throws Exception {
		
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// N_WAY carries the direction sign, so sums are net per market; NVL makes a group with
		// all-null amounts return 0.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_MKT_CODE ");
		buffer.append(" FROM " + switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' " );
		// Configured daily codes under QSK_QSK replace the default clearing subjects; the defaults
		// apply only when no codes are configured.
		String condition = installDaiCode("QSK_QSK");
		if (condition != null && !condition.isEmpty()) {
			buffer.append(" AND A.C_DAI_CODE IN (" + condition + ")");
		} else {
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}
		
		buffer.append(" GROUP BY A.C_MKT_CODE ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST",rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV",rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV",rs.getDouble("N_PORT_IV"));
				// One entry per market; a null market code becomes a single null key.
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据市场分组出错" + e.getMessage());
			logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		} finally {
			// Releases the result set and statement on every path; the connection stays open for
			// the other queries.
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	/**
	 * 按二级科目分组统计证券清算款（不含期货市场）
	 * @return 分组后，各清算款金额集合
	 * @throws Exception 
	 */
	private HashMap<String, HashMap<String, Double>> getQskBySecondKm() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		// SUBSTR from position 0 acts like position 1 in Oracle, so this groups by the first 7
		// characters of the subject code.
		buffer.append(" SUBSTR(A.C_KM_CODE,0,7) SECOND_KM_CODE ");
		buffer.append(new StringBuilder(" FROM ").append(this.switchAststatTable()).append(" A ").toString());
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		String condition = this.installDaiCode("QSK_QSK");
		if(condition!=null && !condition.isEmpty()){
			buffer.append(new StringBuilder(" AND A.C_DAI_CODE IN (").append(condition).append(")").toString());
		}else{//未配置参数，按默认值计算
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}
		// Futures and commodity markets are excluded, so their settlement balances are not
		// included in this grouping.
		buffer.append(" AND A.C_MKT_CODE NOT IN ('CCFX','XDCE','XSGE','XZCE','SGEX') ");
		buffer.append(" GROUP BY SUBSTR(A.C_KM_CODE,0,7) ");
		
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while(rs.next()){
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// A key that repeats would overwrite the earlier entry, but GROUP BY returns each
				// code only once. When the query fails, the caller receives an empty map rather
				// than an exception.
				qskMap.put(rs.getString("SECOND_KM_CODE"), tempMap);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据二级科目分组出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取清算款，根据二级科目分组出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	/**
	 * 按市场分组统计证券清算款，港股通市场并入对应的交易所
	 * @return 分组后，各清算款金额集合
	 * @throws Exception 
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMktSCGGT() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT NVL(SUM(B.N_PORT_COST), 0) AS N_PORT_COST,");
		buffer.append("NVL(SUM(B.N_PORT_MV), 0) AS N_PORT_MV,");
		buffer.append("NVL(SUM(B.N_PORT_IV), 0) AS N_PORT_IV,");
		buffer.append("B.C_MKT_CODE ");
		buffer.append("FROM ( ");
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		// Southbound Stock Connect markets are renamed to their home exchange, HKCG to XSHG and
		// HKCS to XSHE. The outer query then sums again by the renamed code, so each exchange ends
		// up with one row holding its Connect amounts.
		buffer.append(" (CASE A.C_MKT_CODE WHEN 'HKCG' THEN 'XSHG' WHEN 'HKCS' THEN 'XSHE' ELSE C_MKT_CODE END) AS C_MKT_CODE ");
		buffer.append(new StringBuilder(" FROM ").append(this.switchAststatTable()).append(" A ").toString());
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		String condition = this.installDaiCode("QSK_QSK");
		if(condition!=null && !condition.isEmpty()){
			buffer.append(new StringBuilder(" AND A.C_DAI_CODE IN (").append(condition).append(")").toString());
		}else{//未配置参数，按默认值计算
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}
		// The inner grouping uses the raw market code, so XSHG and HKCG still come out as separate
		// rows here. The outer GROUP BY B.C_MKT_CODE is what merges them.
		buffer.append(" GROUP BY A.C_MKT_CODE ");
		buffer.append(" ) B GROUP BY B.C_MKT_CODE");
		
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while(rs.next()){
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据市场分组出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	private String installDaiCode(String param) throws YssException, SQLException {
		// 获取核算计划
		ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port, conn, detailLog, assetStatsDate);
		// The first element of the plan list is used as the plan code. An empty list is a
		// configuration error that is logged and then thrown, not swallowed like the SQL errors
		// below.
		if (list.size() == 0) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("请检查组合" + port + "是否设置对应的核算级别方案！");
			throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
		}
		String planCode = list.get(0).toString();
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean flag = true;
		String condition = "";
		//查询核算方案中是否存在资产类的过渡科目
		buffer.append(" select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE ");
        buffer.append(" from t_f_sc_km a,t_f_sc_km aa where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE ");
        buffer.append(" AND A.C_PLAN_CODE = aa.C_PLAN_CODE and a.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and aa.C_DV_KM_CLS = 'KC_ZC' AND A.N_ORDER = 0 ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, planCode);
			rs = pst.executeQuery();
			 if (rs.next()) {
				 flag = false;
			}
			//匹配封包中枚举类
			for(zqQskEnum qslx:zqQskEnum.values()){
				//拼接条件 启用
				if(param.equalsIgnoreCase(statsParams.get(qslx.name())) ){
					//核算方案中已有过渡科目时，跳过过渡清算款类型
					if(zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(qslx.toString()) && !flag){
						continue;
					} 
					// Each selected type is quoted and followed by a comma. For QSK_QSK and
					// QSK_YTTBK the trailing comma is absorbed by the default types appended
					// below. For any other param it is cut off at the end.
					condition+="'"+qslx.toString()+"'" + ",";
				}	
			}
			// When no enum entry matches, these two params still return their default types, so a
			// non-empty condition here does not mean the parameters were configured.
			if("QSK_QSK".equals(param)){ //证券清算款默认包含的类型
				condition+="'ZQQSK','ZQQSK_SQK','ZQQSK_XG'";
			}else if("QSK_YTTBK".equals(param)){
				condition+="'ZQQSK_YTTD','ZQQSK_YTTD_KS'";//应退退补款默认包含的类型
			}else{//去掉末尾的逗号
				if(condition.length() > 0){
					condition = condition.substring(0,condition.length() - 1);
				}
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据市场分组出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		// On a SQLException the condition can stop partway, for example ending in a comma. The
		// error is only logged, and callers paste the result straight into an IN clause.
		return condition;//直接返回逗号分割的条件
	}
	
	/**
	 * 根据市场分组,获取市场对应的清算款
	 * @return
	 * @throws Exception 
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMktStock(Date lastStockDate) throws Exception{
		GroupCondition group = new GroupCondition();
		group.addField("C_MKT_CODE");
		//过滤过渡科目
		HashMap<String, Double> mktQskMap = AdmStockStats.statsActItemBalanceWithGroupLike(conn, port, "", assetStatsDate, "ZQQSK%", " AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE<>'ZQQSK_KTTD_GYBD' ", group, lastStockDate);
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		HashMap<String, Double> tempMap = null;
		for (String mktCode : mktQskMap.keySet()) {
			tempMap = new HashMap<String, Double>();
			tempMap.put("N_PORT_COST", mktQskMap.get(mktCode));
			tempMap.put("N_PORT_MV", mktQskMap.get(mktCode));
			tempMap.put("N_PORT_IV", 0D);
			qskMap.put(mktCode,tempMap);
		}
		return qskMap;
	}
	
	/**
	 * 根据参数拼接核算代码，逗号分隔
	 * 
	 * @return
	 */
	private String getQyYsxDaiCodes() {

		StringBuffer buf = new StringBuffer();

		// A missing parameter map is logged and its exception caught on the spot, so execution
		// continues. The statsParams.get call below would then fail with a NullPointerException.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				e.printStackTrace();
			}
		}
		// A flag must equal "1" after trimming to be enabled. The enabled codes are joined with
		// commas and no quotes; for example, the first two enabled gives "BNLR_YSX,LRFP_WFP_YSX".
		// If none are enabled, the result is an empty string.
		if (statsParams.get(ParamsConsts.SV_ZB_SXSY_QYLSY)!=null&&statsParams.get(ParamsConsts.SV_ZB_SXSY_QYLSY).trim().equals("1")) {
			buf.append(AccountItems.BNLR_YSX.name());
		}
		if (statsParams.get("SV_ZB_LRFP_WFP_YSX")!=null&&statsParams.get("SV_ZB_LRFP_WFP_YSX").trim().equals("1")
				) {
			if (buf.length() > 0) {
				buf.append(",");
			}

			buf.append(AccountItems.LRFP_WFP_YSX.name());
		}
		if (statsParams.get("SV_ZB_SYPZJ_YSX")!=null&&statsParams.get("SV_ZB_SYPZJ_YSX").trim().equals("1")) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(AccountItems.SYPZJ_YSX.name());
		}
		return buf.toString();
	}
	
	/**
	 * 汇兑损益
	 * 
	 * @throws Exception
	 */
	public void hdsy() throws Exception {
		// 汇兑损益
		String commonAssetSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST,  0 N_ORIG_MV" + 
				" , 0  N_ORIG_IV, 0 N_PORT_COST,  NVL(a.N_PORT_MONEY*b.N_FUND_WAY,0)  N_PORT_MV ,  0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE,"
				+ " ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF" +
				" FROM     T_D_AI_STOCK A  JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE   WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ?  AND A.D_STOCK = ?  AND A.C_DAI_CODE = ?";
		String insertFezsSql = commonAssetSql;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertFezsSql);
			
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AccountItems.HDSY.name());
			pst.setString(4, "汇兑损益");
			pst.setString(5, "800");
			pst.setString(6, this.port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AccountItems.HDSY.name());
			
			rs = pst.executeQuery();
			pojoList = this.setTotalEntity(rs);
			this.saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-汇兑损益-").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("汇兑损益指标计算出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：汇兑损益指标计算出错", e);
			// Unlike the query helpers, this method rethrows the error, so a failure here stops
			// the calling statistics run.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取期权成本 根据市场分组
	 * @return
	 * @throws Exception 
	 */
	private HashMap<String, Double> getQqCbByMkt(Date lastStockDate) throws Exception{
		GroupCondition group = new GroupCondition();
		group.addField("C_MKT_CODE");
		HashMap<String, Double> ysgjMap = null;
		try {
			// If the lookup fails, only a warning is written and null is returned, so callers must
			// check for null.
			ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(conn, port, "", assetStatsDate, "YSGJ_CB", " AND A.C_SEC_VAR_CODE LIKE'QQ%'", group, lastStockDate);
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取不同市场核算项目金额出错" + e.getMessage());
		}
		return ysgjMap;
	}
	
	/**
	 * 汇总截至统计日的估值增值（ZQTZ_GYBD）金额
	 * 
	 * @return 估值增值汇总金额
	 * @throws Exception 
	 */
	public HashMap<String, Double> getGzzz() throws Exception {
		HashMap<String, Double> mapGzzz = new HashMap<String, Double>();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buffer = new StringBuffer();
		
		// The current table and the R_ table are both summed up to the statistics date. UNION ALL
		// keeps both rows even when their values are equal, and the outer SUM adds them together.
		// Original-currency money goes into N_PORT_COST, and portfolio money is copied into every
		// market-value key.
		buffer.append(" SELECT SUM(N_PORT_COST) AS N_PORT_COST ,SUM(N_PORT_MV) AS N_PORT_MV, 0 AS N_PORT_IV FROM(");
		buffer.append(" SELECT NVL(SUM(A.N_ORIG_MONEY * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MONEY * A.N_WAY),0) AS N_PORT_MV ");
		buffer.append(" FROM t_d_ai_act_val A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? ");
		buffer.append(" AND A.C_DAI_CODE = 'ZQTZ_GYBD' ");
		buffer.append(" UNION ALL");
		buffer.append(" SELECT NVL(SUM(A.N_ORIG_MONEY * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MONEY * A.N_WAY),0) AS N_PORT_MV ");
		buffer.append(" FROM R_d_ai_act_val A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? ");
		buffer.append(" AND A.C_DAI_CODE = 'ZQTZ_GYBD' )");
		
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			// The outer SUM returns exactly one row. Since each inner part already applies NVL,
			// the totals come out as 0 rather than null when no rows match.
			if(rs.next()){
				mapGzzz.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				mapGzzz.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_CLOSE_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_COST_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_BUY_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_SELL_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取当日估值增值发和总额出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取当日估值增值发和总额出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return mapGzzz;
	}
	
	/**
	 * 获取已锁定的资产净值(合计项ZCJZ的本位币市值)
	 * @return 资产净值，无数据时为0
	 * @throws Exception
	 */
	public double getAssetLockNetValue() throws Exception {
		// Returns 0 when no locked ZCJZ total row exists for the port and date. Only the first row
		// is read.
		double netValue = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT N_PORT_MV FROM T_R_FR_ASTSTAT A  WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE='ZCJZ' ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				netValue = rs.getDouble("N_PORT_MV");
			}
		} catch (Exception ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取已锁定的资产净值数据出错" + ex.getMessage());
			// Unlike the indicator methods, this failure is rethrown after logging.
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return netValue;
	}
	
	/**
	 * 本季度净值增长率<br>
	 * 期间开始日期取本季度第一天，组合建账日期晚于该日时取建账日期
	 */
	public void bjdjzzzlOper() throws SQLException, YssException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		
		try {
    		if(statsParams == null){
    			detailLog.setBusiItemName("净值统计表");
    			detailLog.createErrorTableLog("核算综合参数map为空");
    			throw new YssException("核算综合参数map为空");
    		}
			
			String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, " +
                    " 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                    " 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, " +
                    " 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, " +
                    " ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                    " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, " +
                    " ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, " +
                    " ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                    " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                    " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' AS C_RT_IF FROM DUAL";
			
			//取参数 无则使用默认值
			String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001)!=null 
					&& statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length()>0
					?statsParams.get(ParamsConsts.SV_JD_JZZZ_001):"2";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002)!=null 
					&& statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length()>0
					?statsParams.get(ParamsConsts.SV_JD_JZZZ_002):VocabularyConsts.JW_ROUND;

			//组合信息
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(
					CacheGroup.PORT);
			portPojo = portCache.getCacheByKey(port);
			// A portfolio missing from the cache gets an empty Port so the build-date read does
			// not start from null.
			if(portPojo==null){
				portPojo = new Port();
			}
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			//获取本季度开始日期
			Date beginPeriodDate = DateUtil.getFirstNatureDayOnQuarter(assetStatsDate);
			// When the portfolio was built after the quarter's first day, the period starts on the
			// build date. This keeps the start NAV from being read from before the portfolio
			// existed.
			if(YssFun.dateDiff(beginPeriodDate, YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()))) > 0){
				//组合建账日期 晚于本期第一天
				beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));
			}
			//计算本季度净值增长率
			double bjdjzzzl = calcBjdjzzzl(conn, beginPeriodDate);
			
			// Bind order must match the eight placeholders of commonSelectSql: date, port, nav
			// type, rate, key code, key name, km code, km name.
			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The stored rate is the ratio times 100. Line 138 writes the same figure with a "%"
			// suffix as the display name.
			pst.setDouble(4, YssD.mul(bjdjzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.BJDJZZZL);
			pst.setString(6, "本季度净值增长率");
			pst.setString(7, "923");
			pst.setString(8, YssD.mul(bjdjzzzl, 100.0)+"%");
			rs = pst.executeQuery();
			
			pojoList = setTotalAllEntity(rs);
			// Decimal places come from parameter SV_JD_JZZZ_001, default "2". The rounding mode
			// comes from SV_JD_JZZZ_002, default JW_ROUND.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本季度净值增长率" + (pojoList==null?0:pojoList.size())+ "条记录");			
			
		} catch (Exception ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本季度净值增长率错误" + ex.getMessage());
			logger.log("计算本季度净值增长率错误:" + ex.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 计算本季度净值增长率<br>
	 * 期间内每次分红按分红前一工作日单位净值与上次除权后单位净值连乘，
	 * 再乘以各次份额拆分的比例，最后减1
	 * 
	 * @param conn
	 * @param beginPeriodDate 期间开始日期：本季度开始日期
	 * @return 增长率(未乘100)
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcBjdjzzzl(Connection conn, Date beginPeriodDate) throws SQLException, YssException {
		
		double zzl = 0;
		double scCqhDwjz = 0;
		try{
			
			//本季度分红[资产类_权益变动_分红]
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn, beginPeriodDate, assetStatsDate
					, TradeMarksConsts.AE_FH);
			
			//期间开始日期的单位净值
			double lastQuarteEndUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, beginPeriodDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
			// With no unit NAV on the start date, the start value is taken as 1. The result is
			// then the current NAV itself minus 1.
			lastQuarteEndUnitValue = lastQuarteEndUnitValue==0?1:lastQuarteEndUnitValue;
			
			
			if( fhPojos!=null ){
				int count = 0;
				double beforeFhNetValue;
				double curNetValue = 0;
				PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portInfo = portCache.getCacheByKey(port);
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
				    Date fhDate = entry.getKey();
				    //分红前的单位净值 即 上个工作日的单位净值
				    Date preWorkDay=HolidaysAide.getTargetDateOnHoliday(fhDate,portInfo.getC_HDAY_CODE() , -1 ,"DATETYPE_WORK");
					
					beforeFhNetValue=AdmTempAssetStats.getTotalItemValue(conn, port, preWorkDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					
					// A missing or zero NAV for the prior workday is treated as 1. This keeps the
					// chain from collapsing to zero.
					beforeFhNetValue = beforeFhNetValue==0?1:beforeFhNetValue;
					// The first dividend is measured against the unit NAV on the period start.
					// Each later one is measured against the ex-dividend NAV left by the previous
					// dividend, so the ratios chain across the whole period.
					if (count==1) {
						zzl = beforeFhNetValue / lastQuarteEndUnitValue ;
					} else {
						zzl = zzl * beforeFhNetValue / scCqhDwjz;
					}
					//本次分红后的单位净值, 即下一次计算的分母
					scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
					// A zero result is replaced by 1 so the next division cannot divide by zero.
					scCqhDwjz = scCqhDwjz==0?1:scCqhDwjz;
				}
				
				//本期最新净值
				curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				
				// Final link of the chain: the latest unit NAV over the ex-dividend NAV left by
				// the last dividend. Example: start 1.00, the day before the dividend 1.10,
				// dividend 0.05, so ex-dividend 1.05; now 1.12. The ratio is 1.10/1.00 × 1.12/1.05
				// ≈ 1.1733, which gives a growth rate of 0.1733.
				zzl = zzl * curNetValue / scCqhDwjz;
				
			} else {
				//无分红: 本季度净值 / 期间开始日期单位净值
				double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				zzl = curNetValue / lastQuarteEndUnitValue;
			}
			//期间内的份额拆分(可以有多次)
			LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(conn, beginPeriodDate, assetStatsDate,
					TradeMarksConsts.AE_FECF);
			if (cfPojos!=null) {
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each split multiplies by (1 + ratio); a ratio of 0.5 scales by 1.5. The
					// order of splits does not change the product, so they are applied after the
					// dividends.
					zzl *= 1 + entry.getValue();
				}
			}
			// The result is a plain ratio. The caller multiplies it by 100 for the percentage.
			zzl = zzl - 1;

		}catch(SQLException ex){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("SQL错误:" + ex.getMessage());
			logger.log("SQL错误:" + ex.getMessage());
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本季度净值增长率错误" + ex.getMessage());
			logger.log("计算本季度净值增长率错误:" + ex.getMessage());
		}
		
		return zzl;
	}
	
	/**
	 * 获取可分配收益相关的科目代码, 以逗号分隔
	 * @return String
	 */
	private String getKfpsyDaiCodes(){

		StringBuffer buf = new StringBuffer();
		//不论什么条件都要有
		buf.append(AccountItems.BNLR_WSX.name()).append(",");
		buf.append(AccountItems.LRFP_WFP_WSX.name()).append(",");
		buf.append(AccountItems.GYBD.name()).append(",");
		buf.append(AccountItems.GYBD_KTTD.name()).append(",");

		// Only a null parameter falls back to true. Any other value, including an empty string,
		// must equal ZHEN to include the item.
		String sypzj = statsParams.get(ParamsConsts.SV_ZB_KFPSY_SYJWSX);
		//参数未设置时默认为真
		sypzj = sypzj == null?VocabularyConsts.ZHEN:sypzj;
		if(VocabularyConsts.ZHEN.equals(sypzj)){
			buf.append(AccountItems.SYPZJ_WSX.name()).append(",");
		}
		String zbgj = statsParams.get(ParamsConsts.SV_ZB_KFPSYJZBGJ);
		zbgj = zbgj == null?VocabularyConsts.ZHEN:zbgj;
		if(VocabularyConsts.ZHEN.equals(zbgj)){
			buf.append(AccountItems.ZBGJ.name()).append(",");
		}
		buf.append(AccountItems.GYBD_ZZS_CD.name()).append(",");
		buf.append(AccountItems.ZBGJ_ZZS_CD.name()).append(",");
		// The last code is appended without a comma, so the list has no trailing separator.
		buf.append(AccountItems.ZZSF_ZG.name());
		
		return buf.toString();
	}
	
	
	
	/**
	 * 设置合计项实体(一条的情况)
	 * @param keyCode
	 * @param keyName
	 * @param kmCode
	 * @return 合计项实体
	 */
	private List<AssetStatsPojo> setTotalAllEntity(String keyCode, String keyName, String kmCode) {
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		
		// Always true here, since assetPojos was just set to null. Each call returns a new
		// single-element list.
		if (assetPojos == null) {
			assetPojos = new ArrayList<AssetStatsPojo>();
		} 
		//处理资产字段
		onePojo = new AssetStatsPojo();
		onePojo.setAssetStatsDate(assetStatsDate);
		onePojo.setPort(port);
		// "TOTAL_ALL"表示合计
		onePojo.setType("TOTAL_ALL");
		onePojo.setWay(0);
		onePojo.setValuePrice(0);
		onePojo.setValueRate(0);
		
		onePojo.setAmount(0);
		
		onePojo.setOrigCost(0);
		onePojo.setOrigMarketValue(0);
		onePojo.setOrigIncreaseValue(0);
		
		onePojo.setPortCost(0);
		onePojo.setPortMarketValue(0);
		onePojo.setPortIncreaseValue(0);
		
		onePojo.setKeyCode(keyCode);
		onePojo.setKeyName(keyName);
		onePojo.setKmCode(kmCode);
		// The placeholder row carries zeros for every amount so the item is still saved when no
		// source data exists.
		onePojo.setKmName("0");
		onePojo.setKmClass(" ");
		onePojo.setCury(" ");
		
		assetPojos.add(onePojo);
		
		
		return assetPojos;
	}
	
	/**
	 * 单位现金差额AU9995数值计算(仅ETF组合)
	 */
	public void dwxjceAu9995Oper() throws Exception {
		if( ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF) ) {
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			
			String dwxjceSql = 
					" SELECT A.N_CASH_DIF AS N_PORT_COST FROM  T_D_AC_CASH_DIF A " +
					" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ? AND A.C_TYPE = ? ";
			String dwxjceInsertSql = commonSelectSql + "( " + dwxjceSql + ") A ";
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			List<AssetStatsPojo> pojoList = null;
			
			try {
				// Placeholders 1–6 fill the common select. Placeholders 7–9 fill the subquery:
				// trade date, portfolio code and cash-difference type.
				pst = conn.prepareStatement(dwxjceInsertSql);
				
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWXJCE_AU9995);
				pst.setString(5, "单位现金差额AU9995");
				pst.setString(6, "972");
				pst.setDate(7, sqlAssetStatsDate);
				// portPojo is only assigned in bjdjzzzlOper, so that method must run first.
				// Otherwise this call fails and the error is only logged.
				pst.setString(8, portPojo.getC_ASS_CODE());
				// Type "2" selects the AU9995 cash difference; AU9999 uses "3".
				pst.setString(9, "2");
				
				rs = pst.executeQuery();
				
				pojoList = setTotalAllEntity(rs);
				// With no cash-difference row, a zero-valued entry with the same key is saved
				// instead.
				if(pojoList == null){
					pojoList = setTotalAllEntity(AssetItemsConsts.DWXJCE_AU9995, "单位现金差额AU9995", "972");
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-单位现金差额AU9995" + (pojoList==null?0:pojoList.size())+ "条记录");			
			} catch (Exception e) {
				// The error is logged with its stack and not rethrown.
				logger.log("统计分析_指标计算：单位现金差额AU9995计算出错", e);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
		
	/**
	 * 单位现金差额AU9999数值计算(仅ETF组合)
	 */
	public void dwxjceAu9999Oper() throws Exception {
		if( ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF) ) {
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			
			String dwxjceSql = 
					" SELECT A.N_CASH_DIF AS N_PORT_COST FROM  T_D_AC_CASH_DIF A " +
					" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ? AND A.C_TYPE = ? ";
			String dwxjceInsertSql = commonSelectSql + "( " + dwxjceSql + ") A ";
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			List<AssetStatsPojo> pojoList = null;
			
			try {
				pst = conn.prepareStatement(dwxjceInsertSql);
				
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWXJCE_AU9999);
				pst.setString(5, "单位现金差额AU9999");
				pst.setString(6, "973");
				pst.setDate(7, sqlAssetStatsDate);
				// Same portPojo ordering rule as for AU9995: bjdjzzzlOper must have run first.
				pst.setString(8, portPojo.getC_ASS_CODE());
				pst.setString(9, "3");
				
				rs = pst.executeQuery();
				
				pojoList = setTotalAllEntity(rs);
				// With no row, a zero-valued AU9999 entry is saved so the item still exists.
				if(pojoList == null){
					pojoList = setTotalAllEntity(AssetItemsConsts.DWXJCE_AU9999, "单位现金差额AU9999", "973");
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-单位现金差额AU9999" + (pojoList==null?0:pojoList.size())+ "条记录");			
			} catch (Exception e) {
				logger.log("统计分析_指标计算：单位现金差额AU9999计算出错", e);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * Aggregates the securities settlement amounts of portfolio `port` on `assetStatsDate` into one
	 * asset-side or one liability-side total.
	 */
	/**
	 * 获取拟合后的应收清算款
	 * @param strType String:ZCL(资产类)、FZL（负债类）
	 * @return HashMap<String, Double>：key：N_PORT_COST（成本）、N_PORT_MV（市值）、N_PORT_IV；资产类取正数合计，其它取负数合计的绝对值
	 */
	private HashMap<String, Double> calcQskByMktAndMxDai(String strType) {
		// If anything below throws, the exception is only logged and this map may come back empty
		// or without some keys, so callers must expect missing keys.
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			// ---- 准备数据--------------------------------------------------
			// 证券清算款
			HashMap<String, HashMap<String, Double>> qskMap1 = getQskForZQQSKSQK();
			// 证券清算款--按市场
			HashMap<String, HashMap<String, Double>> qskMap4 = getQskForZQQSKSQKByMkt();
			// key：C_MKT_CODE+C_DAI_CODE+C_KM_CODE ,value：N_PORT_COST，N_PORT_MV，N_PORT_IV
			HashMap<List<String>, HashMap<String, Double>> qskMap2 = getQskForCWSC();
			// key：市场代码
			HashMap<String, HashMap<String, Double>> qskMap3 = getQskForQTSC();
			// key：市场代码
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();

			// -----------------------------------------------
			// 正数计入资产类合计，负数计入负债类合计
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			// Every amount is routed by its own sign, separately for each of the three measures.
			// One group can therefore add to the asset cost and to the liability market value at
			// the same time.
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			// 取证券清算款
			for (String dataType : qskMap1.keySet()) {
				HashMap<String, Double> moneyMap = qskMap1.get(dataType);
				// 成本
				if (moneyMap.get("N_PORT_COST") >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, moneyMap.get("N_PORT_COST"));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, moneyMap.get("N_PORT_COST"));
				}
				// 市值
				if (moneyMap.get("N_PORT_MV") >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, moneyMap.get("N_PORT_MV"));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, moneyMap.get("N_PORT_MV"));
				}
				// N_PORT_IV
				if (moneyMap.get("N_PORT_IV") >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
			}
			// 取证券清算款--按市场
			for (String mktCode : qskMap4.keySet()) {
				HashMap<String, Double> moneyMap = qskMap4.get(mktCode);
				// 成本
				if (moneyMap.get("N_PORT_COST") >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, moneyMap.get("N_PORT_COST"));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, moneyMap.get("N_PORT_COST"));
				}
				// 市值
				if (moneyMap.get("N_PORT_MV") >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, moneyMap.get("N_PORT_MV"));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, moneyMap.get("N_PORT_MV"));
				}
				// N_PORT_IV
				if (moneyMap.get("N_PORT_IV") >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
			}
			// 取按市场、核算项目、科目汇总的清算款
			for (List<String> mktAndDaiKm : qskMap2.keySet()) {
				HashMap<String, Double> moneyMap = qskMap2.get(mktAndDaiKm);
				// 成本
				if (qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				}
				// 市值
				if (qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				}
				// N_PORT_IV
				if (qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
				// 资产类且参数 SV_ZB_WFZJZC 为是时，减去 ysgjMap 中对应市场的金额
				if ("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC")!= null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (mktAndDaiKm.get(1).equals("ZQQSK")
								&&ysgjMap.containsKey(mktAndDaiKm.get(0))){
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDaiKm.get(0)));
							N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDaiKm.get(0)));
						}
					}
				}
			}
			// 取按市场汇总的清算款
			for (String mktCode : qskMap3.keySet()) {
				HashMap<String, Double> moneyMap = qskMap3.get(mktCode);
				// 成本
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				// 市值
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				// 资产类且参数 SV_ZB_WFZJZC 为是时，减去 ysgjMap 中对应市场的金额
				if ("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC")!= null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (ysgjMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(mktCode));
						}
					}
				}
			}
			// -----------------------------------------------
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}

		} catch (Exception e) {
			logger.log("根据市场和详细核算项目分别进共同类(正进资产负进负债)计算证券清算款出错！",e);
		}
		return qskMap;
	}

	/**
	 * 计算证券清算款(情况一)
	 * 
	 * @return HashMap<String, HashMap<String, Double>>:<br>
	 *         key：XGXZ：新股新债，JJKFS：开放式基金<br>
	 *         value：N_PORT_COST、N_PORT_MV、N_PORT_IV<br>
	 */
	private HashMap<String, HashMap<String, Double>> getQskForZQQSKSQK() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The first element of the plan level list is used as the plan code that filters
		// `T_F_SC_KM`.
		ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port,conn,detailLog,assetStatsDate);
		if (list.size() == 0)
			logger.log("请检查组合" + port + "是否设置对应的核算级别方案！");
		String planCode = list.get(0)
				.toString();
		StringBuffer buffer = new StringBuffer();
		// Multiplying by `N_WAY` applies each row's direction, so the sums are signed net amounts.
		// `NVL` turns a sum over no rows into 0 instead of null.
		buffer.append(" SELECT 'XGXZ' AS DTTYPE, ")// 新股新债
				.append(" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ")
				.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ")
				.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE , aux.c_plat_code ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA, T_F_SC_KM_AUX aux  WHERE A.C_PLAN_CODE = ?")
				.append(
						" AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE and a.c_km_code = aux.c_km_code and a.c_plan_code = aux.c_plan_code")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND B.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND ((B.C_DS_CODE = 'XGSG' AND B.C_DV_ISSUE_MODE IN ('WSS_WX', 'WSS_WX_FGK')) OR B.C_DS_CODE = 'XZSG') ")
				.append(" UNION ALL ")
				.append(" SELECT 'JJKFS' AS DTTYPE, ") // 开放式基金
				.append(" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ")
				.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ")
				.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA WHERE A.C_PLAN_CODE = ?")
				.append(
						" AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND A.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_RG', 'TAXS_SH') ")
				.append(" AND B.C_SEC_VAR_CODE LIKE 'JJ_KFS%' ");
		
			try {
				pst = conn.prepareStatement(buffer.toString());
				// The bind order follows the placeholders as they appear in the text: plan code,
				// portfolio and date for the first branch, then the same three for the second
				// branch.
				int i = 1;
				pst.setString(i++, planCode);
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
				pst.setString(i++, planCode);
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
				rs = pst.executeQuery();
				// Each branch is an aggregate without `GROUP BY`, so it yields exactly one row.
				// `DTTYPE` ("XGXZ" or "JJKFS") becomes the map key, and each value holds cost,
				// market value and `N_PORT_IV`.
				while (rs.next()) {
					HashMap<String, Double> tempMap = new HashMap<String, Double>();
					tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
					tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
					tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
					qskMap.put(rs.getString("DTTYPE"), tempMap);
				}
			} catch (Exception ex) {
				// A query failure is logged rather than rethrown, so the caller receives whatever
				// rows were read before the failure.
				logger.log("计算情况一证券清算款出错！", ex);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		return qskMap;
	}
	

	/**
	 * 计算证券清算款-按市场
	 * 
	 * @return HashMap<String, HashMap<String, Double>>：目前始终为空map
	 */
	private HashMap<String, HashMap<String, Double>> getQskForZQQSKSQKByMkt() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		return qskMap;
	}
		
	/**
	 * 按市场、核算项目、科目汇总 COTC、XCFE 市场的证券清算款，排除情况一已计入的新股新债及开放式基金部分
	 * @return HashMap<List<String>, HashMap<String, Double>>,key:C_MKT_CODE+C_DAI_CODE+C_KM_CODE ,value：N_PORT_COST，N_PORT_MV，N_PORT_IV
	 */
	private HashMap<List<String>, HashMap<String, Double>> getQskForCWSC() throws Exception {
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port,conn,detailLog,assetStatsDate);
		if (list.size() == 0)
			logger.log("请检查组合" + port + "是否设置对应的核算级别方案！");
		String planCode = list.get(0)
				.toString();
		StringBuffer buffer = new StringBuffer();
		
		// The result rows are grouped by market, `C_DAI_CODE` and `C_KM_CODE`, limited to the COTC
		// and XCFE markets and to `C_DAI_CODE` values starting with "ZQQSK".
		buffer.append(" SELECT A.C_MKT_CODE, A.C_DAI_CODE, A.C_KM_CODE, ")
				.append(
						" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ")
				.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ")
				.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ")
				.append(" AND A.C_MKT_CODE IN ('COTC', 'XCFE') ")
				// 排除情况一已计入的数据
				.append(" AND NOT EXISTS( ")
				.append(" SELECT '1' FROM ( ")
				.append(" SELECT ID_R_FR_ASTSTAT ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE , aux.c_plat_code  ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA , T_F_SC_KM_AUX aux WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE  and a.c_km_code = aux.c_km_code and a.c_plan_code = aux.c_plan_code  ")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND B.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND ((B.C_DS_CODE = 'XGSG' AND B.C_DV_ISSUE_MODE IN ('WSS_WX', 'WSS_WX_FGK')) OR B.C_DS_CODE = 'XZSG') ")
				.append(" UNION ALL ")
				.append(" SELECT ID_R_FR_ASTSTAT ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND A.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_RG', 'TAXS_SH') ")
				.append(" AND B.C_SEC_VAR_CODE LIKE 'JJ_KFS%' ")
				.append(
						" ) P WHERE P.ID_R_FR_ASTSTAT = A.ID_R_FR_ASTSTAT ")
				.append(
						" ) GROUP BY A.C_MKT_CODE, A.C_DAI_CODE, A.C_KM_CODE ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			// The outer `WHERE` comes first in the text, so its portfolio and date are bound
			// first. After that come plan code, portfolio and date for each of the two subquery
			// branches, eight values in all.
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
			pst.setString(i++, planCode);
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
			pst.setString(i++, planCode);
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				// An `ArrayList` key compares by content, so a list with the same three codes in
				// the same order finds the entry. The order market, `C_DAI_CODE`, `C_KM_CODE` is
				// relied on in `calcQskByMktAndMxDai`.
				List<String> mktAndDaiKm = new ArrayList<String>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				mktAndDaiKm.add(rs.getString("C_MKT_CODE"));
				mktAndDaiKm.add(rs.getString("C_DAI_CODE"));
				mktAndDaiKm.add(rs.getString("C_KM_CODE"));
				// `GROUP BY` gives one row per key combination, so no entry is overwritten here.
				qskMap.put(mktAndDaiKm, tempMap);
			}
		} catch (Exception ex) {
			logger.log("计算情况二证券清算款出错！", ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}


    /**
     * 取得情况三证券清算款 根据组合、统计日期按市场代码汇总成本、市值、估增
     */
    private HashMap<String, HashMap<String, Double>> getQskForQTSC()
            throws Exception {
        // Keyed by market code. The GROUP BY makes each code appear once, so put() never
        // overwrites an entry.
        HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
        PreparedStatement pst = null;
        ResultSet rs = null;

        // 取得核算级别方案
        ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port, conn,
                detailLog, assetStatsDate);
        // This only logs. It does not return, so the get(0) below still runs on an empty list.
        if (0 == list.size()) {
            logger.log("请检查组合" + port + "是否设置对应的核算级别方案！");
        }
        // The first element of the plan-level list is used as the plan code for both subqueries.
        String planCode = list.get(0).toString();

        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT A.C_MKT_CODE, ");
        // Each amount is multiplied by N_WAY before summing, so rows with opposite direction net
        // out. NVL turns an all-null group into 0.
        buffer.append(" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ");
        buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ");
        buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ");
        buffer.append(" FROM " + switchAststatTable() + " A ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
        buffer.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ");
        buffer.append(" AND A.C_MKT_CODE NOT IN ('COTC', 'XCFE') ");
        // Rows found by either subquery below are left out of the totals. The match is by
        // ID_R_FR_ASTSTAT, so the subqueries only pick ids and never add amounts.
        buffer.append(" AND NOT EXISTS( ");
        buffer.append(" SELECT '1' FROM ( ");
        buffer.append(" SELECT ID_R_FR_ASTSTAT ");
        buffer.append(" FROM " + switchAststatTable() + " A ");
        buffer
                .append(" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ");
        // 加入平台
        buffer
                .append(" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE , aux.c_plat_code  ");
        // This branch also joins T_F_SC_KM_AUX on code, plan and order. It only matches subjects
        // that have an aux row for the same plan.
        buffer
                .append(" FROM T_F_SC_KM A, T_F_SC_KM AA  , T_F_SC_KM_AUX aux WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE and a.c_km_code = aux.c_km_code and a.c_plan_code = aux.c_plan_code  ");
        buffer
                .append(" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
        buffer.append(" AND B.C_DAI_CODE = 'ZQQSK_SQK' ");
        buffer
                .append(" AND ((B.C_DS_CODE = 'XGSG' AND B.C_DV_ISSUE_MODE IN ('WSS_WX', 'WSS_WX_FGK')) OR B.C_DS_CODE = 'XZSG') ");
        // UNION ALL is enough here, because NOT EXISTS only checks for presence, so duplicate ids
        // make no difference.
        buffer.append(" UNION ALL ");
        buffer.append(" SELECT ID_R_FR_ASTSTAT ");
        buffer.append(" FROM " + switchAststatTable() + " A ");
        buffer
                .append(" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ");
        buffer
                .append(" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE ");
        buffer
                .append(" FROM T_F_SC_KM A, T_F_SC_KM AA WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ");
        buffer
                .append(" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
        buffer.append(" AND A.C_DAI_CODE = 'ZQQSK_SQK' ");
        buffer.append(" AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_RG', 'TAXS_SH') ");
        buffer.append(" AND B.C_SEC_VAR_CODE LIKE 'JJ_KFS%' ");
        buffer.append(" ) P WHERE P.ID_R_FR_ASTSTAT = A.ID_R_FR_ASTSTAT ");
        buffer.append(" ) GROUP BY A.C_MKT_CODE ");
        try {
            // Bind order follows the placeholders in text order. 1–2 are the outer port/date, 3–5
            // the first subquery's plan/port/date, and 6–8 the second subquery's. Adding a
            // placeholder shifts every later index.
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
            pst.setString(3, planCode);
            pst.setString(4, port);
            pst.setDate(5, YssFun.toSqlDate(assetStatsDate));
            pst.setString(6, planCode);
            pst.setString(7, port);
            pst.setDate(8, YssFun.toSqlDate(assetStatsDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                HashMap<String, Double> tempMap = new HashMap<String, Double>();
                tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
                tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
                tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
                qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed. The caller gets whatever rows were read before the
            // failure, possibly an empty map, and never an exception.
            logger.log("计算情况三证券清算款出错！", ex);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qskMap;
    }

    /**
     * 计算周初单位净值
     *
     * @throws java.sql.SQLException
     */
    public void zcdwjzOper() throws java.sql.SQLException {
        // This is a one-row SELECT from DUAL that builds a TOTAL_ALL record with all amounts zero.
        // The net value goes into N_VA_RATE, and the source date goes into C_KM_NAME. The column
        // order has to match what setTotalAllEntity reads.
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
                + " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                + " , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
                + " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, "
                + " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, "
                + " ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, "
                + " ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, "
                + " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        double zcdwjz = 0.0d;
        Date jzDate = null;
        try {
            // Without the parameter map the precision and rounding settings below cannot be read.
            // The thrown exception ends up in the catch below as a warning.
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // A null or blank setting falls back to 8 decimal places.
            String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_001) : "8";
            // 取得计算周初单位净值的取位方式
            String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_002)
                    : VocabularyConsts.JW_ROUND;

            Calendar cale = Calendar.getInstance();
            Date date = YssFun.addDate(assetStatsDate, -1, 5);
            cale.setTime(date);
            // Steps back one week, then sets the day to 6, which is Calendar.FRIDAY. The result is
            // the Friday of the previous week relative to the shifted date.
            cale.add(Calendar.WEEK_OF_YEAR, -1);
            cale.set(Calendar.DAY_OF_WEEK, 6);
            // 上周五
            Date lastFriday = cale.getTime();

            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());

            // 本周第一天
            Date firstDayOfWeek = DateUtil
                    .getFirstNatureDayOnWeek(assetStatsDate);

            // 本周第一天或者成立日期为空时记录错误日志
            if (firstDayOfWeek == null || buildDate == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("周末或成立日期为空");
            }

            // 本周第一天减去建立日期>0，说明本周中间建立，那么建立日期当天，没有统计，那么周初单位净值取建立当日的
            if (YssFun.dateDiff(firstDayOfWeek, buildDate) > 0) {
                jzDate = buildDate;
                zcdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        buildDate, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            } else {
                // 否则周初单位净值取上周五的
                jzDate = lastFriday;
                zcdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        lastFriday, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            }

            // This is a query, not an insert. The row it returns is saved through
            // saveAssetStatsData.
            String insertQcdwjzSql = commonSelectSql;

            pst = conn.prepareStatement(insertQcdwjzSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            // The looked-up unit net value is carried as the rate column of the TOTAL_ALL row.
            pst.setDouble(4, zcdwjz);
            pst.setString(5, AssetItemsConsts.ZCDWJZ);
            pst.setString(6, "周初单位净值");
            pst.setString(7, "904");
            // Stores the date the value was taken from (build date or last Friday), so the source
            // of the figure can be traced.
            pst.setDate(8, YssFun.toSqlDate(jzDate));
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            // Rounds to blws places using jwfs before saving. A non-numeric blws fails in toInt
            // and is reported as a warning.
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
                    .toInt(blws), jwfs, "");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算周初单位净值错误" + e.getMessage());
            logger.log("计算周初单位净值错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 获取年初单位净值
     */
    public void ncdwjzOper() throws SQLException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
                + " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                + " , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
                + " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, "
                + " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, "
                + " ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, "
                + " ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, "
                + " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        double ncdwjz = 0.0d;
        Date jzDate = null;
        try {
            // Same precondition as the week-start calculation. Both methods read the same
            // precision and rounding parameters.
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // A null or blank setting falls back to 8 decimal places, the same as for the
            // week-start value.
            String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_001) : "8";
            // 取得计算年初单位净值的取位方式
            String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_002)
                    : VocabularyConsts.JW_ROUND;
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            // 把时间设成上一年的最后一天
            cale.add(Calendar.YEAR, -1);
            // After moving back one year, setting DAY_OF_YEAR to its actual maximum gives 31
            // December of the previous year. That is day 365, or day 366 in a leap year.
            cale.set(Calendar.DAY_OF_YEAR, cale
                    .getActualMaximum(Calendar.DAY_OF_YEAR));
            Date lastYearEndDay = cale.getTime();

            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());

            // 如果去年最后一天-建立日期>0，说明在去年最后一天之后建立，那么年初单位净值取建立当日的
            if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
                jzDate = buildDate;
                ncdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        buildDate, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            } else {
                // 否则年初单位净值取去年最后一天的
                jzDate = lastYearEndDay;
                ncdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        lastYearEndDay, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            }

            String insertQcdwjzSql = commonSelectSql;

            pst = conn.prepareStatement(insertQcdwjzSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(4, ncdwjz);
            pst.setString(5, AssetItemsConsts.NCDWJZ);
            pst.setString(6, "年初单位净值");
            pst.setString(7, "905");
            // Records which date the opening-of-year value came from.
            pst.setDate(8, YssFun.toSqlDate(jzDate));
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
                    .toInt(blws), jwfs, "");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算年初单位净值错误 " + e.getMessage());
            logger.log("计算年初单位净值错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

	
	/**
	 * 计算本月已实现收益
	 * 
	 * @throws SQLException
	 */
	public void byysxsyOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String byysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM (" +

				// 已实现资本利得（账面和估值） 累计
				" SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE" +
			    " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 货币基金的分配（账面和估值） 累计
				" SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1" +
				" AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE" +
				" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 计提负债类型的实现收益   累计  （计提明细）
				" SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
                " WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
                " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 AND A.N_WAY = 1" +
                " AND A.C_DAI_CODE = B.C_DAI_CODE " +
                " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" )";

		// The subquery is wrapped as table A so the common select can read its N_PORT_COST; an
		// empty match sums to NULL rather than zero.
		String insertSxsySql = commonSelectSql + "(" + byysxsySql + ") A";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// 计算开始日期
			Date beginMonthDate = null;
			Calendar cale = Calendar.getInstance();
			cale.setTime(this.assetStatsDate);
			// First day of the stats month; the stats date itself is the inclusive upper bound of
			// BETWEEN.
			cale.set(Calendar.DAY_OF_MONTH, 1);
			beginMonthDate = cale.getTime();

			// 成立日期
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD());

			// 上月月末日期
			Calendar cale1 = Calendar.getInstance();
			cale1.setTime(this.assetStatsDate);
			cale1.add(Calendar.MONTH, -1);
			// Day is set after the month shift so the result is the true last day, e.g. stats date
			// 31 March gives 28 or 29 February rather than rolling into March.
			cale1.set(Calendar.DAY_OF_MONTH, cale1.getActualMaximum(Calendar.DAY_OF_MONTH));
			Date lastMonthEndDay = cale1.getTime();
			// If the fund was built after the end of last month, counting starts from the build
			// date instead of the first of this month. For example, built on 10 March and stats
			// date 20 March: the range is 10 March to 20 March.
			if (YssFun.dateDiff(lastMonthEndDay, buildDate) > 0) {
				beginMonthDate = buildDate;
			}
						
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginMonthDate);
			// Order must match the placeholders: six for the common select (date, port, total
			// item, item code, name, subject code), then port, start and end date once for each of
			// the three unioned branches. Adding a branch means adding another triple here.
			List<Object> params = new ArrayList<Object>();
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.BYYSXSY);
			params.add("本月已实现收益");
			params.add("918");
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(this.conn, insertSxsySql, params);
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本月已实现收益错误" + e.getMessage());
			logger.log("计算本月已实现收益错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算本年已实现收益
	 * 
	 * @throws SQLException
	 */
	public void bnysxsyOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String bnysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM (" +

				// 已实现资本利得（账面和估值） 累计
				" SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE" +
			    " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 货币基金的分配（账面和估值） 累计
				" SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1" +
				" AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE" +
				" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 计提负债类型的实现收益   累计  （计提明细）
				" SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
                " WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
                " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 AND A.N_WAY = 1" +
                " AND A.C_DAI_CODE = B.C_DAI_CODE " +
				" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" )";

		// Same assembly as the monthly figure; only the start date and item code differ.
		String insertSxsySql = commonSelectSql + "(" + bnysxsySql + ") A";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// 计算开始日期
			Date beginYearDate = null;
			Calendar cale = Calendar.getInstance();
			cale.setTime(this.assetStatsDate);
			// Month 0 is January in Calendar, so this is 1 January of the stats year.
			cale.set(cale.get(Calendar.YEAR), 0, 1);
			beginYearDate = cale.getTime();

			// 成立日期
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD());

			// 上一年年末日期
			Calendar cale1 = Calendar.getInstance();
			cale1.setTime(this.assetStatsDate);
			cale1.add(Calendar.YEAR, -1);
			// Last day of the previous year, 365 or 366 depending on leap year.
			cale1.set(Calendar.DAY_OF_YEAR, cale1.getActualMaximum(Calendar.DAY_OF_YEAR));
			Date lastYearEndDay = cale1.getTime();
			// A fund built during the current year counts from its build date instead of 1
			// January.
			if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
				beginYearDate = buildDate;
			}
				
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginYearDate);
			// Thirteen extra placeholders follow the first six, three per unioned branch in the
			// same order.
			List<Object> params = new ArrayList<Object>();
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.BNYSXSY);
			params.add("本年已实现收益");
			params.add("919");
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(this.conn, insertSxsySql, params);
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本年已实现收益错误" + e.getMessage());
			logger.log("计算本年已实现收益错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 计算实现收益社保
	 * 
	 * @throws SQLException
	 */
	public void sxsysbOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		// Unlike the monthly and yearly figures, this version also takes BNLR_YSX and
		// LRFP_WFP_YSX, excludes GYBD_KTTD, and only counts rows with N_CHECK_STATE = 1; the last
		// two branches do not exclude SYJZ_JZSY.
		String bnysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM (" +

				// 已实现资本利得（账面和估值） 累计
				" SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DAI_CODE IN ('BNLR_YSX','SYPZJ_YSX','LRFP_WFP_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE" +
			    " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') AND A.N_CHECK_STATE = 1" +
				" UNION ALL " +

				// 货币基金的分配（账面和估值） 累计
				" SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1" +
				" AND A.C_DAI_CODE not in ('GYBD','GYBD_KTTD') AND A.C_DAI_CODE = B.C_DAI_CODE " +
				" AND A.N_CHECK_STATE = 1" +
				" UNION ALL " +

				// 计提负债类型的实现收益   累计  （计提明细）
				" SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
                " WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
                " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 AND A.N_WAY = 1" +
                " AND A.C_DAI_CODE = B.C_DAI_CODE " +
                " AND A.N_CHECK_STATE = 1" +
				" )";

		String insertSxsySql = commonSelectSql + "(" + bnysxsySql + ") A";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// 计算开始日期
			Date beginYearDate = null;
			Calendar cale = Calendar.getInstance();
			cale.setTime(this.assetStatsDate);
			cale.set(cale.get(Calendar.YEAR), 0, 1);
			beginYearDate = cale.getTime();

			// 成立日期
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD());

			// 上一年年末日期
			Calendar cale1 = Calendar.getInstance();
			cale1.setTime(this.assetStatsDate);
			cale1.add(Calendar.YEAR, -1);
			cale1.set(Calendar.DAY_OF_YEAR, cale1.getActualMaximum(Calendar.DAY_OF_YEAR));
			Date lastYearEndDay = cale1.getTime();
			if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
				beginYearDate = buildDate;
			}
				
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginYearDate);
			List<Object> params = new ArrayList<Object>();
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			// Item code is a literal here, not taken from AssetItemsConsts; the subject code
			// repeats the yearly one.
			params.add("SXSYSB");
			params.add("实现收益");
			params.add("919");
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(this.conn, insertSxsySql, params);
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			logger.log("计算实现收益社保错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算净值周增长率
	 * @throws SQLException
	 * @throws YssException 
	 */
	public void jzzzzlOper() throws SQLException, YssException {
		// Builds a single constant row from DUAL so the rate can pass through the same entity
		// mapping and saving path as the SQL-derived items.
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
							", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV" +
							", ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME" +
							", ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE" +
							", ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE" +
							", ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE" +
							", ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

		// Without the parameter map the precision and rounding cannot be chosen, so this is the
		// one failure that stops the caller instead of being logged.
		if (this.statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}

		// 页面参数：净值周增长保留位数
		String blws = (this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0)
						? this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001)
						: "2";

		// 页面参数：净值周增长进位方式
		String jwfs = (this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0)
					 	? this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002)
						: VocabularyConsts.JW_ROUND;

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			this.portPojo = portCache.getCacheByKey(this.port);
			// An unknown port gets an empty Port so the code can continue; the build date read
			// from it may then be unusable and end up in the catch below.
			if (this.portPojo == null) {
				this.portPojo = new Port();
			}
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD()); // 成立日期

			// 计算上周五日期
			Calendar cale = Calendar.getInstance();
			// The date is first shifted by the library's own offset, then moved back one week and
			// pinned to that week's Friday, giving the previous Friday as the start point.
			Date date = YssFun.addDate(this.assetStatsDate, -1, 5);
			cale.setTime(date);
			cale.add(Calendar.WEEK_OF_YEAR, -1);
			cale.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			Date lastFriday = cale.getTime(); // 上周五日期
			
			// 成立不足一周时从成立日起算
			Date beginDate;
			// A fund built within the last six days, inclusive, has no full week yet, so growth is
			// measured from its build date.
			if (YssFun.dateDiff(buildDate, sqlAssetStatsDate) >= 0 &&
				YssFun.dateDiff(buildDate, sqlAssetStatsDate) <= 6) {
				beginDate = buildDate;
			} else {
				beginDate = lastFriday;
			}
			
			double jzzzzl = this.calcJzzzl(this.conn, beginDate);
			
			pst = this.conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The growth is a fraction; multiplying by 100 stores it as a percentage, e.g. 0.0123
			// becomes 1.23.
			pst.setDouble(4, YssD.mul(jzzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.ZJZZZL);
			pst.setString(6, "净值周增长率");
			pst.setString(7, "913");
			// The same percentage with a "%" sign goes into the name column for display.
			pst.setString(8, YssD.mul(jzzzzl, 100.0) + "%");
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			// Rounding to the configured places and mode happens after the query, on the mapped
			// pojos, before saving.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值周增长率错误" + e.getMessage());
			logger.log("计算净值周增长率错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * This class writes the total-level net value growth items for one port and one stats date. Each
     * item (monthly, quarterly, yearly) is built as a single row and then rounded and saved.
     */
    /**
     * 月增长率率
     */
    public void jzyzzlOper() throws SQLException, YssException {
        // The eight placeholders are bound by position below, in this order: date, port, nav type,
        // rate, key code, key name, km code, km name. Adding a column before C_KM_NAME shifts
        // every later index.
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                " ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , " +
                " 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , " +
                " 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                " ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, " +
                " ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, " +
                " ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        // This is the only failure raised to the caller before the try block. Everything after it
        // is caught and logged as a warning.
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        //获取位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 获取舍位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            portPojo = portCache.getCacheByKey(port);
            // An unknown port code falls back to an empty Port. Its build date then comes from an
            // unset D_BUILD instead of stopping the run.
            if (portPojo == null) {
                portPojo = new Port();
            }
            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            cale.add(Calendar.MONTH, -1);
            // Calendar.add clamps the day first, so 2024-03-31 becomes 2024-02-29 and 2024-03-15
            // becomes 2024-02-15. Setting the actual maximum then moves both to the month end,
            // 2024-02-29.
            cale.set(Calendar.DATE, cale.getActualMaximum(Calendar.DATE));
            Date lastMonthEndDay = cale.getTime();
            Date beginDate;
            // The base date is the later of the previous month-end and the portfolio build date. A
            // portfolio built mid-month is measured from its build date.
            if (YssFun.dateDiff(lastMonthEndDay, buildDate) > 0) {
                beginDate = buildDate;
            } else {
                beginDate = lastMonthEndDay;
            }
            double jzyzzl = calcJzzzl(conn, beginDate);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            // The rate is stored multiplied by 100, so a growth of 0.0123 is written as 1.23 in
            // N_VA_RATE.
            pst.setDouble(4, YssD.mul(jzyzzl, 100.0));
            pst.setString(5, AssetItemsConsts.JZYZZL);
            pst.setString(6, "净值月增长率");
            pst.setString(7, "914");
            // The name column carries the same percentage as text, for example "1.23%". At this
            // point the text is unrounded; decimals and rounding are applied afterwards at line
            // 108.
            pst.setString(8, YssD.mul(jzyzzl, 100.0) + "%");
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            //转换小数位数
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算净值月增长率错误" + e.getMessage());
            logger.log("计算净值月增长率错误:" + e.getMessage());
        } finally {
            // The result set and statement are released on both the success and failure paths.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 季度增长率
     */
    public void jzjdzzlOper() throws SQLException, YssException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                " ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , " +
                " 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , " +
                " 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                " ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, " +
                " ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, " +
                " ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        //获取位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 获取舍位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            portPojo = portCache.getCacheByKey(port);
            if (portPojo == null) {
                portPojo = new Port();
            }
            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
            Date beginPeriodDate = null;
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            int thisYear = cale.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; the quarter ranges below use 1..12
            int month = cale.get(Calendar.MONTH) + 1;
            // Each quarter takes its base from the month that closes the previous quarter. Q1 uses
            // December of the previous year, Q2 uses March, Q3 uses June and Q4 uses September.
            // Month is always 1..12 here, so exactly one branch sets beginPeriodDate.
            if (month > 0 && month < 4) {//本年一季度
                // The year is derived from assetStatsDate minus one year, so a January stats date
                // still picks the prior year's December.
                String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate, -1)));
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(lastYear + "-12-01"));
            }
            if (month > 3 && month < 7) {//本年二季度
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear + "-03-01"));
            }
            if (month > 6 && month < 10) {//本年三季度
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear + "-06-01"));
            }
            if (month > 9 && month < 13) {//本年四季度
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear + "-09-01"));
            }
            Date beginDate;
            // The two tests together mean the difference is strictly negative. A zero difference,
            // meaning the period start and the build date are the same day, falls to the else
            // branch and uses buildDate. The same applies to any positive difference.
            if (YssFun.dateDiff(beginPeriodDate, buildDate) <= 0 && YssFun.dateDiff(beginPeriodDate, buildDate) != 0) {
                beginDate = beginPeriodDate;
            } else {
                beginDate = buildDate;
            }
            double jzjdzzl = calcJzzzl(conn, beginDate);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(4, YssD.mul(jzjdzzl, 100.0));
            pst.setString(5, AssetItemsConsts.JZJDZZL);
            pst.setString(6, "净值季度增长率");
            pst.setString(7, "915");
            pst.setString(8, YssD.mul(jzjdzzl, 100.0) + "%");
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            //转换小数位数
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算净值季度增长率错误" + e.getMessage());
            logger.log("计算净值季度增长率错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 年增长率
     */
    public void jznzzlOper() throws SQLException, YssException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                " ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , " +
                " 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , " +
                " 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                " ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, " +
                " ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, " +
                " ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        //获取位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 获取舍位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            portPojo = portCache.getCacheByKey(port);
            if (portPojo == null) {
                portPojo = new Port();
            }
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            // The month argument is 0-based, so 0 means January 1 of the stats year. Line 252 then
            // steps back one day, so 2023-05-10 gives 2022-12-31 as the base date for the yearly
            // rate.
            cale.set(cale.get(Calendar.YEAR), 0, 1);
            Date beginPeriodDate = cale.getTime();
            beginPeriodDate = YssFun.addDay(beginPeriodDate, -1);
            // If the portfolio was built after that year-end, the build date replaces it as the
            // base date. Both sides are passed through formatDate/toDate so the comparison uses
            // the date part only.
            if (YssFun.dateDiff(beginPeriodDate, YssFun.toDate(
                    YssFun.formatDate(portPojo.getD_BUILD()))) > 0) {
                beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));
            }
            String total = "jznzzl";
            // The yearly rate goes through calcBqjzzzl with the key "jznzzl", while the monthly
            // and quarterly rates use calcJzzzl.
            double jznzzl = calcBqjzzzl(conn, beginPeriodDate, total);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(4, YssD.mul(jznzzl, 100.0));
            pst.setString(5, AssetItemsConsts.JZNZZL);
            pst.setString(6, "净值年增长率");
            pst.setString(7, "916");
            pst.setString(8, YssD.mul(jznzzl, 100.0) + "%");
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            //转换小数位数
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            saveAssetStatsData(pojoList);
            // This logs zero when pojoList is null, so the debug line never throws.
            logger.debug("插入合计项-净值年增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算净值年增长率错误" + e.getMessage());
            logger.log("计算净值年增长率错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

	/**
	 * Builds the total rows for one portfolio and stat date. port, assetStatsDate and portPojo are
	 * per-instance state, so each method here reads them rather than taking parameters.
	 */
	/**
	 * 资产合计_计费
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void zchjjfOper() throws SQLException, YssException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			// 计算转让金额
			double zrje = calcZrje(conn, assetStatsDate);
			String selSql = "";// 返回统计结果的查询sql
			String insertZchjSql = "";// 保存资产合计数据的sql
			String commonSelectSql = getTotalItemCommonSelectSql();
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			double zcl_N_PORT_COST, zcl_N_PORT_MV, zcl_N_PORT_IV, zcl_N_CLOSE_PORT_MV, zcl_N_COST_PORT_MV, zcl_N_BUY_PORT_MV, zcl_N_SELL_PORT_MV;
			// All market-value style totals start at minus the transfer amount, so the later sums
			// come out already net of it. For example, zrje = 100 and assets of 1000 give 900.
			zcl_N_PORT_COST = zcl_N_PORT_MV = zcl_N_CLOSE_PORT_MV = zcl_N_COST_PORT_MV = zcl_N_BUY_PORT_MV = zcl_N_SELL_PORT_MV = 0 - zrje;// 先扣除转让金额
			// Interest is kept gross: it starts at 0, not at -zrje, in line with the net-value
			// calculation further down.
			zcl_N_PORT_IV = 0;// 利息不扣除转让金额
			
			ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port, conn,
					detailLog, assetStatsDate);

			// Without an accounting-level plan the subject join below has no plan code to bind, so
			// the method stops here rather than writing a total.
			if (list.size() == 0) {
				throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
			}

			// Only the first plan returned is used.
			String planCode = list.get(0).toString();// 核算级别方案

			// 资产类
			String zclSql = " SELECT "
					+ "NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST,";
			// portPojo is loaded from the port cache only once and then reused on later calls. A
			// port code that is missing from the cache gives a null here, and the next line then
			// fails.
			if (portPojo == null) {
				// 查询组合类型
				PortCache portCache = (PortCache) CacheManager.getInstance()
						.getCache(CacheGroup.PORT);
				portPojo = portCache.getCacheByKey(port);
			}
			// For money-market portfolios, ETF holdings count at cost instead of market value in
			// N_PORT_MV. The SV_ZB_CYDQ_SZL branch below replaces this whole query, so this rule
			// does not apply when that parameter is on.
			if (portPojo.getC_DAT_CLS().equals("CLS_HB")) {
				// 货币型组合中ETF取成本
				zclSql += "NVL(SUM(decode(SEC.C_SEC_VAR_CODE, 'JJ_KFS_ETF', A.N_PORT_COST, N_PORT_MV)),0) AS N_PORT_MV,";
			} else {
				zclSql += "NVL(SUM(N_PORT_MV),0) AS N_PORT_MV,";
			}
			zclSql += "NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV, "
					+ "NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV,  NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV,  NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV,  NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV "
					+ " FROM "
					+ switchAststatTable()
					+ " A "
					+ " join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa "
					+ " where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE "
					+ " AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER) b on a.c_km_code_t = b.C_KM_CODE "
					+ " LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE "
					+ " WHERE "
					+ " A.C_PORT_CODE = ? "
					+ " AND A.D_ASTSTAT = ? "
					+ "AND (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ') "
					+ "or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			
			// 参数SV_ZB_CYDQ_SZL开启时，持有至到期类按成本取市值
			if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))) {
				// This variant swaps the ETF rule for held-to-maturity (IC_HM) at cost. It has no
				// SEC join and no XH_YQ exclusion. It binds the same three parameters in the same
				// order as the default query.
				zclSql = " SELECT "
						+ "NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST, "
						+ "NVL(SUM(CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END),0) AS N_PORT_MV, "
						+ "NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV, "
						+ "NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV,  NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV,  NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV,  NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV "
						+ " FROM "
						+ switchAststatTable()
						+ " A "
						+ " join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa "
						+ " where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE "
						+ " AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER) b on a.c_km_code_t = b.C_KM_CODE "
						+ " WHERE "
						+ " A.C_PORT_CODE = ? "
						+ " AND A.D_ASTSTAT = ? "
						+ "AND (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE'QH%') or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			}
			
			// This is a one-row DUAL select that feeds the totals computed in Java into the shared
			// insert-select. Its seven placeholders follow the six header placeholders of
			// commonSelectSql, giving indexes 7 to 13.
			selSql = " SELECT 0 AS N_AMOUNT, ? AS N_PORT_COST,"
					+ "? AS N_PORT_MV," + "? AS N_PORT_IV,"
					+ "? AS N_CLOSE_PORT_MV," + "? AS N_COST_PORT_MV,"
					+ "? AS N_BUY_PORT_MV," + "? AS N_SELL_PORT_MV"
					+ " FROM DUAL ";

			insertZchjSql = commonSelectSql + "( " + selSql + ") A ";
			
			pst = conn.prepareStatement(zclSql);

			pst.setString(1, planCode);
			pst.setString(2, port);
			pst.setDate(3, sqlAssetStatsDate);
			rs = pst.executeQuery();
			
			// The query is an aggregate and returns one row. NVL makes empty data add 0, so the
			// totals stay at -zrje.
			while(rs.next()){
				zcl_N_PORT_COST += rs.getDouble("N_PORT_COST");
				zcl_N_PORT_MV += rs.getDouble("N_PORT_MV");
				zcl_N_PORT_IV += rs.getDouble("N_PORT_IV");
				zcl_N_CLOSE_PORT_MV += rs.getDouble("N_CLOSE_PORT_MV");
				zcl_N_COST_PORT_MV += rs.getDouble("N_COST_PORT_MV");
				zcl_N_BUY_PORT_MV += rs.getDouble("N_BUY_PORT_MV");
				zcl_N_SELL_PORT_MV += rs.getDouble("N_SELL_PORT_MV");
			}

			// These are closed early because pst and rs are reassigned below. The finally block
			// only sees the second statement.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);

			// 按资产类取出清算款数据并累加
			HashMap<String, Double> mapQsk = getZqqsk("ZCL");
			if(mapQsk != null){
				for(Map.Entry<String, Double> entry : mapQsk.entrySet()){
					// Key matching ignores case. A settlement N_PORT_MV amount is added to every
					// market-value variant, while N_PORT_COST and N_PORT_IV go only to their own
					// total. Any other key is ignored.
					if("N_PORT_COST".equalsIgnoreCase(entry.getKey())){
						zcl_N_PORT_COST += entry.getValue();
					}else if("N_PORT_MV".equalsIgnoreCase(entry.getKey())){
						zcl_N_PORT_MV += entry.getValue();
						zcl_N_CLOSE_PORT_MV += entry.getValue();
						zcl_N_COST_PORT_MV += entry.getValue();
						zcl_N_BUY_PORT_MV += entry.getValue();
						zcl_N_SELL_PORT_MV += entry.getValue();
					}else if("N_PORT_IV".equalsIgnoreCase(entry.getKey())){
						zcl_N_PORT_IV += entry.getValue();
					}
				}
			}
			
			pst = conn.prepareStatement(insertZchjSql);
			pst.setDate(1, sqlAssetStatsDate);// -日期
			pst.setString(2, port);// -组合代码
			pst.setString(3, AssetItemsConsts.TOTAL);// -统计大类代码
			pst.setString(4, "ZCHJJF");// -统计子类代码
			pst.setString(5, "资产合计(计费)");// -统计子类名称
			pst.setString(6, "611");// -业务细类
			pst.setDouble(7, zcl_N_PORT_COST);
			pst.setDouble(8, zcl_N_PORT_MV);
			pst.setDouble(9, zcl_N_PORT_IV);
			pst.setDouble(10, zcl_N_CLOSE_PORT_MV);
			pst.setDouble(11, zcl_N_COST_PORT_MV);
			pst.setDouble(12, zcl_N_BUY_PORT_MV);
			pst.setDouble(13, zcl_N_SELL_PORT_MV);
			// The insert SQL is a select, so the row to save is read back through setTotalEntity
			// and not written directly.
			rs = pst.executeQuery();

			pojoList = setTotalEntity(rs);

			saveAssetStatsData(pojoList);

			logger.debug("插入合计项-资产合计(计费)"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException ex) {
			// SQL errors go to the caller unchanged. The finally block still closes both
			// resources.
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	
	/**
	 * 资产净值_社保（计费）：资产合计减负债合计再减转让金额，利息不扣除转让金额
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void zcjzsbjfOper() throws SQLException, YssException {
		// Net value is computed in SQL: (ZCHJ - FZHJ) - zrje for every value column except
		// interest. The amount is concatenated into the SQL text as a Java double, not bound.
		double zrje = calcZrje(conn, assetStatsDate);

		// 查询sql块
		String commonSelectSql = getTotalItemCommonSelectSql();
		
		String insertZcjzSql = "";// 保存资产净值数据的sql
		String zcjzSql = " SELECT 0 AS N_AMOUNT, "
				+ "SUM(ZC_PORT_COST-FZ_PORT_COST) - "
				+ zrje
				+ " AS N_PORT_COST, "
				+ "SUM(ZC_PORT_MV-FZ_PORT_MV) -" + zrje + " AS N_PORT_MV ,"
				+ "SUM(ZC_PORT_IV-FZ_PORT_IV) AS N_PORT_IV ,"
				+ " SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) -"
				+ zrje
				+ " AS N_CLOSE_PORT_MV,"
				+ "SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) -"
				+ zrje
				+ " AS N_COST_PORT_MV,"
				+ " SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV)-"
				+ zrje
				+ " AS N_BUY_PORT_MV,"
				+ "SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV)- "
				+ zrje
				+ " AS N_SELL_PORT_MV "
				+ " FROM ( "
				+ " SELECT N_PORT_COST AS ZC_PORT_COST,"
				+ "N_PORT_MV AS ZC_PORT_MV ,"
				+ "N_PORT_IV AS ZC_PORT_IV ,"
				+ "0 AS FZ_PORT_COST,"
				+ "0 AS FZ_PORT_MV,"
				+ "0 AS FZ_PORT_IV ,"
				+ "N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,"
				+ "N_COST_PORT_MV AS ZC_COST_PORT_MV,"
				+ "N_BUY_PORT_MV AS ZC_BUY_PORT_MV,"
				+ "N_SELL_PORT_MV AS ZC_SELL_PORT_MV, "
				+ "0 AS FZ_CLOSE_PORT_MV,"
				+ "0 AS FZ_COST_PORT_MV,"
				+ "0 AS FZ_BUY_PORT_MV,"
				+ "0 AS FZ_SELL_PORT_MV "
				+ " FROM "
				+ switchAststatTable()
				+ " A  "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL' "
				+ " AND A.C_KEY_CODE = 'ZCHJ' AND INSTR(A.C_KM_CODE, '_') = 0 ";
		// The liability rows carry FZ_* values with zero ZC_* values, so a single SUM of (ZC - FZ)
		// gives the difference. With no rows at all, SUM is NULL rather than 0.
		zcjzSql += " UNION ALL SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,0 AS ZC_PORT_IV ,"
				+ "N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, "
				+ "0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, 0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV, "
				+ " N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, N_BUY_PORT_MV AS FZ_BUY_PORT_MV,N_SELL_PORT_MV AS FZ_SELL_PORT_MV "
				+ " FROM "
				+ switchAststatTable()
				+ " A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL' "
				+ " AND A.C_KEY_CODE = 'FZHJ' AND INSTR(A.C_KM_CODE, '_') = 0"
				+ ")";
		// Parameter order follows the text: six header fields first, then port and date for the
		// asset branch, then port and date for the liability branch.
		insertZcjzSql = commonSelectSql + "(" + zcjzSql + ") A ";

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		List<AssetStatsPojo> pojoList = null;

		try {
			pst = conn.prepareStatement(insertZcjzSql);

			pst.setDate(1, sqlAssetStatsDate);// -日期
			pst.setString(2, port);// -组合代码
			pst.setString(3, AssetItemsConsts.TOTAL);// -统计大类代码
			pst.setString(4, "ZCJZSBJF");// -统计子类代码
			pst.setString(5, "资产净值_社保（计费）");// -统计子类名称
			pst.setString(6, "711");// -业务细类

			// Positions 7 to 10 must match the two WHERE clauses of zcjzSql in order.
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);

			rs = pst.executeQuery();

			pojoList = setTotalEntity(rs);

			// 保存资产净值统计数据
			saveAssetStatsData(pojoList);

			logger.debug("插入合计项-资产净值_社保（计费）"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			// Unlike zchjjfOper, SQL errors are only logged, so the caller continues without a
			// ZCJZSBJF row.
			logger.log("统计分析_指标计算：资产净值_社保（计费）计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}


	
	/**
	 * 计算转让金额：追加金额减去提取金额，小于0时取0
	 * 
	 * @param conn
	 *            数据库连接
	 * @param actDate
	 *            截止日期
	 * @return 转让金额
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcZrje(Connection conn, Date actDate)
			throws SQLException, YssException {
		// Transfer amount equals additions (ZJZJTQ_ZQZJ_SB) minus withdrawals (ZJZJTQ_ZQTQ_SB),
		// counting only checked trades up to actDate. For example, 500 added and 300 withdrawn
		// gives 200.
		double zrje = 0;

		PreparedStatement pst = null;
		ResultSet rs = null;

		String strsql = "";

		try {
			strsql = " SELECT "
					+ "sum(case when c_td_type = 'ZJZJTQ_ZQZJ_SB' then n_td_money else 0-n_td_money end)"
					+ " FROM t_d_ac_trade_zjzj"
					+ " WHERE c_port_code = ?"
					+ " and d_trade <= ?"
					+ " and c_td_type in ('ZJZJTQ_ZQZJ_SB','ZJZJTQ_ZQTQ_SB')"
					+ " and n_check_state = 1";

			pst = conn.prepareStatement(strsql);

			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();

			// A null SUM, meaning no trades, reads as 0. A negative result is clamped to 0, so
			// withdrawals never raise the net value.
			if (rs.next()) {
				zrje = rs.getDouble(1);
				if (zrje < 0) {
					zrje = 0;
				}
			}
		} catch (SQLException e) {
			logger.log("计算资金追加提取出错!", e);
			// On error this returns the value reached so far, which is usually 0, so callers
			// cannot tell a failure from "no transfer".
			return zrje;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return zrje;
	}

	/**
	 * 计算净值增长率：按分红日分段，连乘各段单位净值之比，再乘以各次拆分的（1+比例），最后减1
	 * 
	 * @param conn
	 *            数据库连接
	 * @param beginDate
	 *            区间开始日期
	 * @return double 计算出的净值增长率
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcJzzzl(Connection conn, Date beginDate)
			throws SQLException, YssException {
		// Chain-links unit NAV across dividend dates. For example, begin 1.0, then 1.2 before a
		// 0.2 dividend, then 1.1 at the end gives 1.2/1.0 × 1.1/1.0 - 1 = 0.32.
		double zzl = 0;// 收益率
		double scCqhDwjz = 0;// 上次除权除息日单位净值
		try {
			// 取出开始日期的单位净值，若没有数据则为1
			double beginNetValue = AdmTempAssetStats.getTotalItemValue(conn,
					this.port, beginDate, AssetItemsConsts.TOTAL_ALL,
					AssetItemsConsts.DWJZ);// 期初数据
			// Missing NAV values are read as 0 and replaced by 1, which avoids dividing by zero.
			beginNetValue = (beginNetValue == 0) ? 1 : beginNetValue;
			// 取得区间内的分红数据
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn,
					beginDate, this.assetStatsDate, TradeMarksConsts.AE_FH);
			// ScCqjz duplicates scCqhDwjz, but it is also forced to 1 when zero. Only the final
			// segment divides by it.
			double ScCqjz = 0;// 上期除权净值
			double curNetValue = 0.0;
			if (fhPojos != null) {
				int count = 0;
				// The LinkedHashMap keeps date order, which the segment chaining depends on.
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
					Date fhDate = entry.getKey();
					// 取出分红日前一天的单位净值
					double beforeFhNetValue = 0;
					beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							this.port, YssFun.addDay(fhDate, -1), AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ);
					beforeFhNetValue = (beforeFhNetValue == 0) ? 1
							: beforeFhNetValue;
					// 第一段：分红前一天单位净值/区间开始日单位净值
					if (count == 1) {
						zzl = beforeFhNetValue / beginNetValue;
						scCqhDwjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					} else {// 其他各段：本段分红前单位净值/上一段除权后单位净值
						// scCqhDwjz is not guarded against 0 here, so a dividend equal to the
						// prior NAV yields Infinity or NaN.
						zzl = (zzl * beforeFhNetValue) / scCqhDwjz;
						scCqhDwjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					}

					ScCqjz = beforeFhNetValue
							- fhPojos.get(fhDate).doubleValue();
					ScCqjz = (ScCqjz == 0) ? 1 : ScCqjz;
				}
				// 最后一段：统计日单位净值/最后一次除权后单位净值
				curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, this.assetStatsDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ);
				// This runs even when fhPojos is empty but not null. zzl is then 0, and the result
				// becomes 0 - 1 = -1 before splits.
				zzl = (zzl * curNetValue) / ScCqjz;
			}else{
				curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, this.assetStatsDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ);
				zzl = curNetValue / beginNetValue;
			} 

			LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(conn,
					beginDate, this.assetStatsDate, TradeMarksConsts.AE_CF);
			if (cfPojos != null) {
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each split with ratio r scales cumulative growth by (1 + r). For example, a
					// 10-for-1 split stored as 9 multiplies by 10.
					zzl = zzl * (1 + entry.getValue().doubleValue());
				}
			}

			zzl = zzl - 1;
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog
					.createWarnTableLog("SQL错误" + ex.getMessage());
			logger.log("SQL错误:" + ex.getMessage());
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值增长率错误"
					+ ex.getMessage());
			logger.log("计算净值增长率错误:" + ex.getMessage());
		}

		return zzl;
	}
	
	/**
	 * 计算清算款(科目代码:ZQQSK)的数据-->从资产统计表取数据
	 * <p>按市场和核算项目分组的清算款加上对应市场的预收估计公允变动后,
	 * 非负值计入资产类,负值计入负债类;核算项目为ZQQSK_KTTD_GYBD的只统计余额.</p>
	 * @param strType
	 * 	ZCL:资产类,其他取负债类(负值的绝对值).
	 * @return
	 * 	返回由成本,市值,余额成对组成的map对象
	 */
	private HashMap<String, Double> calcQskByMktAndDai(String strType){
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			// Map iteration order is unspecified, but the totals are plain sums, so the order does
			// not change the result beyond floating rounding.
			HashMap<List<String>, HashMap<String, Double>> qskMktMap = getQskByMktAndDai();
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();
			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for(List<String> mktAndDai : qskMktMap.keySet()){
				HashMap<String, Double> moneyMap = qskMktMap.get(mktAndDai);
				//ZQQSK_KTTD_GYBD项目不统计成本和市值
				if(mktAndDai != null && !mktAndDai.isEmpty() && mktAndDai.get(1).equals("ZQQSK_KTTD_GYBD")) {
					
				}else {
					if(qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap) >= 0) {
						N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
					}else {
						N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
					}
					if(qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap) >= 0) {
						N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
					}else {
						N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
					}
				}

				// The balance is accumulated for every item, including ZQQSK_KTTD_GYBD, whose cost
				// and market value are skipped above.
				if(qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}

				//核算综合参数为空时报错
				if(statsParams == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				if("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {
						// The adjustment added per market in qskSubYsgjByMktAndDai is taken back
						// out of cost and balance here, but market value keeps it. With cost 1000
						// and adjustment 200, the asset total first gets 1200 and is then reduced
						// to 1000.
						if(mktAndDai.get(1).equals("ZQQSK") && ysgjMap.containsKey(mktAndDai.get(0))) {
							// The subtraction happens whether the adjusted amount went to the
							// asset or the liability total, so the asset total can drop below zero
							// for a market whose adjusted amount was negative.
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDai.get(0)));
							N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDai.get(0)));
						}
					}
				}
			}
			if("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			}else {
				// Negative sums are reported as positive liability amounts. For example, per-item
				// values of -50 and -30 give 80.
				N_PORT_COST_FZ = Math.abs(N_PORT_COST_FZ);
				N_PORT_MV_FZ = Math.abs(N_PORT_MV_FZ);
				N_PORT_IV_FZ = Math.abs(N_PORT_IV_FZ);
				qskMap.put("N_PORT_COST", N_PORT_COST_FZ);
				qskMap.put("N_PORT_MV", N_PORT_MV_FZ);
				qskMap.put("N_PORT_IV", N_PORT_IV_FZ);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return qskMap;
	}
	/***
	 * 计算清算款(科目代码:ZQQSK)的数据-->从库存取数据
	 * @param strType
	 * 	ZCL:资产类,其他取负债类(负值的绝对值).
	 * @return
	 * 	返回由成本,市值,余额成对组成的map对象
	 */
	private HashMap<String, Double> calcQskByMktAndDaiStock(String strType){
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			HashMap<List<String>, HashMap<String, Double>> qskMktMap = getQskByMktAndDaiStock();
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();
			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for(List<String> mktAndDai : qskMktMap.keySet()){
				HashMap<String, Double> moneyMap = qskMktMap.get(mktAndDai);
				if(qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
				}
				if(qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
				}
				if(qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}
				// statsParams is not null-checked on this path. A null value throws, the catch
				// below logs a warning, and an empty map is returned.
				if("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {
						if(mktAndDai.get(1).equals("ZQQSK") && ysgjMap.containsKey(mktAndDai.get(0))) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDai.get(0)));
							N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDai.get(0)));
						}
					}
				}
			}
			if("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			}else {
				N_PORT_COST_FZ = Math.abs(N_PORT_COST_FZ);
				N_PORT_MV_FZ = Math.abs(N_PORT_MV_FZ);
				N_PORT_IV_FZ = Math.abs(N_PORT_IV_FZ);
				qskMap.put("N_PORT_COST", N_PORT_COST_FZ);
				qskMap.put("N_PORT_MV", N_PORT_MV_FZ);
				qskMap.put("N_PORT_IV", N_PORT_IV_FZ);
			}
		}catch(Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("执行 calcQskByMktAndDaiStock出错"+e.getMessage());
			e.printStackTrace();
		}
		return qskMap;
	}
	/**
	 * 根据投资市场和核算项目分组统计资产统计表中的清算款的数据(科目代码:ZQQSK)
	 * @return
	 * 返回由投资市场和核算项目为key,成本,市值,余额组合成的map对象
	 * 	key			--->	[C_MKT_CODE, C_DAI_CODE]
	 * 	value,key	--->	'N_PORT_COST':组合成本  'N_PORT_MV':组合市值  'N_PORT_IV':组合余额
	 * @throws SQLException 
	 */
	private HashMap<List<String>, HashMap<String, Double>> getQskByMktAndDai() throws SQLException{
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// N_WAY supplies the direction sign, so each sum is a net signed amount per market and
		// item. NVL turns an all-null group into 0.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_MKT_CODE, A.C_DAI_CODE ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buffer.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ");
		buffer.append(" GROUP BY A.C_MKT_CODE, A.C_DAI_CODE ");
		try{
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				List<String> mktAndDai = new ArrayList<String>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				mktAndDai.add(rs.getString("C_MKT_CODE"));
				mktAndDai.add(rs.getString("C_DAI_CODE"));
				// The key is a List, so its equality is by content, and each market/item pair
				// appears once, as the GROUP BY guarantees.
				qskMap.put(mktAndDai, tempMap);
			}
		}catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取清算款，根据市场和核算项目分组出错"+e.getMessage());
			e.printStackTrace();
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	/**
	 * 根据投资市场和核算项目分组统计库存表中的清算款的数据(科目代码:ZQQSK)
	 * @return
	 * 返回由投资市场和核算项目为key,成本,市值,余额组合成的map对象
	 * 	key			--->	[C_MKT_CODE, C_DAI_CODE]
	 * 	value,key	--->	'N_PORT_COST':组合成本  'N_PORT_MV':组合市值  'N_PORT_IV':组合余额(恒为0)
	 * @throws SQLException 
	 */
	private HashMap<List<String>, HashMap<String, Double>> getQskByMktAndDaiStock() throws SQLException{
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		java.sql.Date stockDate = null;
		GroupCondition group = new GroupCondition();
		try {
			group.addField("C_MKT_CODE");
			group.addField("C_DAI_CODE");
			// The stock date can differ from the statistics date. The parameter order below has to
			// match the placeholder order in the SQL that the wrapper generates.
			stockDate = AdmStockStats.getStatsStockDate(conn, port, assetStatsDate);
	        sql = StockStatsSqlWrapper.getCommonStockStatsSql(group," AND a.C_DAI_CODE LIKE 'ZQQSK%' AND A.C_DV_KM_CLS = 'KC_GT' ");
	        
	        // There are eight bind values in a fixed sequence of port, stock date and statistics
	        // date. Changing the extra condition or the group fields must keep the count and order
	        // in step with the generated SQL.
	        Object[] params = new Object[] {
	                port,        
	                stockDate,    
	                port,    
	                stockDate,    
	                assetStatsDate,    
	                port,    
	                stockDate,
	                assetStatsDate
	        };
	        pst = QueryRunner.preparedStatement(conn, sql, params);
	        logger.debug(SqlWrapper.getExecutableSql(sql, params));
	        rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				List<String> mktAndDai = new ArrayList<String>();
				// Stock rows carry a single money amount, so cost and market value are equal and
				// the balance is always 0.
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_MONEY"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MONEY"));
				tempMap.put("N_PORT_IV", 0d);
				mktAndDai.add(rs.getString("C_MKT_CODE"));
				mktAndDai.add(rs.getString("C_DAI_CODE"));
				qskMap.put(mktAndDai, tempMap);
			}
		}catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据组合代码,日期,查询条件获取核算项目的余额数据时失败"+e.getMessage());
			logger.log("根据组合代码,日期,查询条件获取核算项目的余额数据时失败!",e);
			// SQL errors are rethrown after logging. The caller's catch then turns them into an
			// empty result.
			throw e;
		} catch (YssException e) {
			e.printStackTrace();
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return qskMap;
	}
	/**
	 * 获取清算款金额,核算项目为ZQQSK且该市场有预收估计公允变动时加上其金额
	 * @param field
	 * @param mktAndDai
	 * @param moneyMap
	 * @param ysgjMap
	 * @return
	 * 	ysgjMap为空时返回0
	 */
	private double qskSubYsgjByMktAndDai(String field,List<String> mktAndDai,HashMap<String, Double> moneyMap,HashMap<String, Double> ysgjMap) {
        if(ysgjMap != null) {
            // The ZQQSK adjustment applies only when the item code is exactly "ZQQSK"; codes such
            // as ZQQSK_KTTD_GYBD keep their own amount. With a stock amount of -300 and a market
            // adjustment of 500, the result is 200.
            if(ysgjMap.containsKey(mktAndDai.get(0)) && mktAndDai.get(1).equals("ZQQSK")) {
                return moneyMap.get(field) + ysgjMap.get(mktAndDai.get(0));
            }else {
                return moneyMap.get(field);
            }
        }else {
            // A null ysgjMap makes every field 0, so nothing is added to either the asset or the
            // liability totals.
            return 0;
        }
	}

	/**
	 * 计算 "最近一年净值增长率"
	 * @throws Exception
	 */
	public void zynjjzzl() throws Exception {
		// This selects a single constant row from DUAL so that setTotalAllEntity can build the
		// total-item pojo from an ordinary result set. The placeholders are the date, port, NAV
		// type, rate, key code, key name, account code and account name.
		final String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ ", ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE"
				+ ", ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE"
				+ ", ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE"
				+ ", ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		String mwfsy = "";

		PortCache cache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		// Without the port cache the set-up date cannot be read, so the run stops with an error
		// log.
		if (cache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port p = cache.getCacheByKey(port);

		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);

		// 查询配置指标库中配置的指标
		IndexManage indexManage = null;

		indexManage = portParam.queryIndexManager(port, " ",
				AssetItemsConsts.ZJYNJZZZL);
		// 接收查询数据存储Pojo
		List<AssetStatsPojo> pojoList = null;
		// Nothing is computed or saved unless this index is configured for the port.
		if (indexManage != null) {

			// The window starts one year back plus one day, so 15 March gives 16 March of the
			// previous year and the statistics date closes the window.
			Date startDay = YssFun.addDay(YssFun.addYear(assetStatsDate, -1), 1);

			
			// The four UNION ALL branches are told apart by NUMM. 1 is the unit NAV on each
			// ex-dividend date in the window, with its per-unit payout. 2 is the unit NAV on the
			// day before each ex-dividend date. 3 is the NAV on the start day and 4 is the NAV on
			// the statistics date. Sorting by D_ASTSTAT puts each NUMM 2 row before its matching
			// NUMM 1 row, and the loop depends on that order.
			mwfsy = "select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ? ) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ?  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ? ) order by d_aststat";
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// When the parameter is missing or blank, the precision digits default to "2". A
			// non-numeric value reaches YssFun.toInt later.
			String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_001) : "2";
			// When the parameter is missing or blank, the rounding mode defaults to JW_ROUND.
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_002) : VocabularyConsts.JW_ROUND;
			// 起始日期不早于组合成立日期
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			// A positive difference means the portfolio was set up after the computed start, so
			// the window begins on the set-up date.
			if(YssFun.dateDiff(startDay, buildDate) > 0){
				startDay = buildDate;
			}
			try {
				// 查询区间内的单位净值及分红数据
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setDate(2, YssFun.toSqlDate(startDay));
				pst1.setDate(3, sqlAssetStatsDate);
				pst1.setString(4, port);
				pst1.setDate(5, YssFun.toSqlDate(startDay));
				pst1.setDate(6, sqlAssetStatsDate);
				pst1.setString(7, port);
				pst1.setDate(8, YssFun.toSqlDate(startDay));
				pst1.setString(9, port);
				pst1.setDate(10, sqlAssetStatsDate);

				rs1 = pst1.executeQuery();
				double qc = 1;
				double qm = 1;
				double zjynjjzzl = 0;
				double zjynjjzzlq = 1;//分红调整累乘因子
				double fhqytjz = 0; //分红前一天的净值
				// Any row that never arrives leaves its default in place. With no start or end NAV
				// the ratio uses 1, and with no dividends the adjustment factor stays 1.
				while (rs1.next()) {
					if (rs1.getDouble("NUMM") == 2) {
						fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if (rs1.getDouble("NUMM") == 1) {
						// Each dividend multiplies the factor by NAV on the ex-date / (previous
						// day NAV − payout). Example: previous day 1.20, payout 0.20, ex-date 1.02
						// gives 1.02 / 1.00 = 1.02.
						zjynjjzzlq *= YssFun.toDouble(rs1.getString("C_KM_NAME"))
						/ (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT"));
					} else if (rs1.getDouble("NUMM") == 3) {
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					} else if (rs1.getDouble("NUMM") == 4) {
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				
				// Growth = (end NAV / start NAV) × dividend factor − 1. Example: start 1.00, end
				// 1.10, factor 1.02 gives 1.122 − 1 = 0.122, which is 12.2%.
				zjynjjzzl = YssD.sub(
						YssD.mul(YssD.div(qm, qc), zjynjjzzlq), 1);

				double zjynjjzzlbfb = YssD.mul(zjynjjzzl, 100.0);

				
				pst = conn.prepareStatement(insertSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				// The rate bound here is the plain ratio, while the percentage goes into the
				// account name.
				pst.setDouble(4, zjynjjzzl);
				pst.setString(5, AssetItemsConsts.ZJYNJZZZL);
				pst.setString(6, "最近一年净值增长率");
				pst.setString(7, "9997");
				// The account name holds the percentage text with up to eight decimals. Its final
				// precision is applied afterwards by convertTotalAllAssetPojos.
				pst.setString(8, YssFun.formatNumber(zjynjjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				//根据精度方式格式化
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
				// 数据入库
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-最近一年净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

			} catch (Exception e) {
				e.printStackTrace();

				// 写入日志
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("最近一年净值增长率计算出错"
						+ e.getMessage());

				logger.log("统计分析_指标计算：最近一年净值增长率计算出错", e);

				// The exception is rethrown after the warning log so that the caller still sees
				// the failure.
				throw e;
			} finally {

				// Both statements are released in every case, including when the query or the save
				// throws.
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}
		}
	}

	/**
	 * 计算 "今年以来净值增长率"
	 * @throws Exception
	 */
	public void jnyljzzzl() throws Exception {
		final String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ ", ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE"
				+ ", ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE"
				+ ", ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE"
				+ ", ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		String mwfsy = "";

		PortCache cache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		if (cache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port p = cache.getCacheByKey(port);

		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);

		// 查询配置指标库中配置的指标
		IndexManage indexManage = null;

		indexManage = portParam.queryIndexManager(port, " ",
				AssetItemsConsts.JNYLJZZZL);
		// 接收查询数据存储Pojo
		List<AssetStatsPojo> pojoList = null;
		if (indexManage != null) {
			// The window starts on 1 January of the statistics year, and it is moved later if the
			// portfolio was set up after that day.
			Date startDay = YssFun.toDate(String.valueOf(YssFun
					.getYear(assetStatsDate))
					+ "-1-1");
			mwfsy = "select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ?  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ? ) order by d_aststat";
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);			
			String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_001) : "2";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_002) : VocabularyConsts.JW_ROUND;
			// 起始日期不早于组合成立日期
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			if(YssFun.dateDiff(startDay, buildDate) > 0){
				startDay = buildDate;
			}
			try {
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setDate(2, YssFun.toSqlDate(startDay));
				pst1.setDate(3, sqlAssetStatsDate);
				pst1.setString(4, port);
				pst1.setDate(5, YssFun.toSqlDate(startDay));
				pst1.setDate(6, sqlAssetStatsDate);
				pst1.setString(7, port);
				pst1.setDate(8, YssFun.toSqlDate(startDay));
				pst1.setString(9, port);
				pst1.setDate(10, sqlAssetStatsDate);

				rs1 = pst1.executeQuery();
				double qc = 1;
				double qm = 1;
				double jnyljjzzl = 0;
				double zjynjjzzlq = 1;//分红调整累乘因子
				double fhqytjz = 0; //分红前一天的净值
				while (rs1.next()) {
					if(rs1.getDouble("NUMM") == 2){
					fhqytjz = YssFun
							.toDouble(rs1.getString("C_KM_NAME"));
					} else if (rs1.getDouble("NUMM") == 1){
						zjynjjzzlq	*= YssFun
						.toDouble(rs1.getString("C_KM_NAME"))
						/ (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT")) ;
					}else if (rs1.getDouble("NUMM") == 3) {
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					} else if (rs1.getDouble("NUMM") == 4) {
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				jnyljjzzl = YssD.sub(
						YssD.mul(YssD.div(qm, qc), zjynjjzzlq), 1);

				double jnyljjzzlbfb = YssD.mul(jnyljjzzl, 100.0);

				pst = conn.prepareStatement(insertSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				// The rate bound here is the percentage value.
				pst.setDouble(4, jnyljjzzlbfb);
				pst.setString(5, AssetItemsConsts.JNYLJZZZL);
				pst.setString(6, "今年以来净值增长率");
				pst.setString(7, "9998");
				pst.setString(8, YssFun.formatNumber(jnyljjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				//根据精度方式格式化
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
				// 数据入库
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-今年以来净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

			} catch (SQLException e) {
				// 写入日志
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("今年以来净值增长率计算出错" + e.getMessage());

				logger.log("统计分析_指标计算：今年以来净值增长率计算出错", e);

				throw e;
			} finally {

				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}

		}
	}

    /**
     * 计算成立以来净值增长率指标并保存指标数值到统计分析数据表中
     * 
     * @throws Exception
     */
    public void clyljzzzl() throws Exception {
        String mwfsy = "";
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p = portCache.getCacheByKey(port);
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        Date startDay = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
        List<AssetStatsPojo> pojoList = null;
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        indexManage = portParam.queryIndexManager(port, " ", AssetItemsConsts.CLYLJZZZL);
        // 查询是否启用
        if (indexManage != null) {
            // Builds a single statistics-table-shaped row from DUAL out of the bound values.
            // setTotalAllEntity then turns it into a pojo, so the save path is shared with the
            // other indicators.
            String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, " + "? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "
                    + "? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                    + ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
                    + ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, " + "? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, "
                    + "' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, "
                    + "' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, "
                    + "' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, "
                    + "' ' C_CA_CODE, " + "' ' C_FEE_CODE, ' ' C_NET_CODE, "
                    + "' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, " + "' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, "
                    + "' ' C_SUSPENSION, ' ' AS C_RT_IF " + "FROM DUAL";
            // Each row carries a NUMM tag. 1 is the unit NAV on an ex-dividend date, with the
            // per-unit dividend from T_P_AB_ASS_EQU. 2 is the unit NAV on the day before that
            // ex-date. 3 is the unit NAV on startDay. 4 is the unit NAV on assetStatsDate. The
            // unit NAV is read from C_KM_NAME. Sorting by d_aststat puts each tag-2 row before its
            // tag-1 row.
            mwfsy="select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ?  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ? ) order by d_aststat";
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            if (this.statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // Falls back to 2 decimal places and the default rounding mode when the parameter is
            // absent or blank.
            String blws = this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) == null
                            || this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() <= 0 ? "2" : this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
            String jwfs = this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) == null
                            || this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND : this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);
            
            Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));  //成立日期
            if (YssFun.dateDiff(startDay, buildDate) >0) {
                startDay = buildDate;
            }
            double qc = 1;  //期初单位净值
            double qm = 1;  //期末单位净值
            double clyljjzzl=0;  //累计净值增长率
            double zjynjjzzlq = 1;
            double fhqytjz = 0;
            try {
                pst1 = conn.prepareStatement(mwfsy);
                pst1.setString(1, port);
                pst1.setDate(2, YssFun.toSqlDate(startDay));
                pst1.setDate(3, sqlAssetStatsDate);
                pst1.setString(4, port);
                pst1.setDate(5, YssFun.toSqlDate(startDay));
                pst1.setDate(6, sqlAssetStatsDate);
                pst1.setString(7, port);
                pst1.setDate(8, YssFun.toSqlDate(startDay));
                pst1.setString(9, port);
                pst1.setDate(10, sqlAssetStatsDate);
                rs1 = pst1.executeQuery();
                while (rs1.next()) {
                	if(rs1.getInt("NUMM")==2){
                		fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
                	}else if(rs1.getInt("NUMM")==1){
                		// Relies on the tag-2 row of the same dividend having set fhqytjz just
                		// before. For example, NAV 1.20 the day before, dividend 0.10 and NAV 1.12
                		// on the ex-date give a factor of 1.12 / (1.20 - 0.10) ≈ 1.01818. If no
                		// tag-2 row was read yet, fhqytjz is still 0 or holds the previous
                		// dividend's value.
                		zjynjjzzlq *= YssFun.toDouble(rs1.getString("C_KM_NAME")) / (fhqytjz-rs1.getDouble("N_UNIT_MONEY_PT"));
                	}else if(rs1.getInt("NUMM")==3){
                		qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
                	}else if(rs1.getInt("NUMM")==4){
                		qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
                	}
                }
                // Growth since inception is (qm / qc) × product of the dividend factors, minus 1.
                // With qc 1.00, qm 1.10 and one factor of 1.01818, this gives about 0.12, stored
                // as 12. If no start or end NAV row exists, qc or qm stays at 1.
                clyljjzzl = YssD.sub(YssD.mul(YssD.div(qm, qc),zjynjjzzlq), 1);
                double clyljjzzlbfb = YssD.mul(clyljjzzl, 100);

                pst = conn.prepareStatement(insertSql);
                pst.setDate(1, sqlAssetStatsDate);
                pst.setString(2, port);
                pst.setString(3, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(4, clyljjzzlbfb);
                pst.setString(5, AssetItemsConsts.CLYLJZZZL);
                pst.setString(6, "成立以来净值增长率");
                pst.setString(7, "9999");
                // The display text keeps up to 8 decimals plus "%". The stored rate is rounded
                // afterwards to blws places by convertTotalAllAssetPojos.
                pst.setString(8, YssFun.formatNumber(clyljjzzlbfb, "#.########") +"%");
                rs = pst.executeQuery();
                pojoList = setTotalAllEntity(rs);

                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");

                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-成立以来净值增长率净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            } catch (SQLException e) {
                detailLog.setBusiItemName("警告");
                detailLog.createWarnTableLog("成立以来净值增长率净值增长率计算出错" + e.getMessage());
                logger.log("统计分析_指标计算：成立以来净值增长率净值增长率计算出错", e);
                // The warning log and the logger entry are written first, and the original
                // SQLException is then rethrown to the caller.
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
                // Both statements are released whether or not the query or the save failed.
                DBUtils.cleanUp(rs1, pst1);
            }
        }
    }

    /**
     * 计算最近一年的年化收益率指标
     * @throws SQLException
     * @throws YssException
     */
    public void zjynnhsylOper() throws SQLException, YssException {
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, " + "? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "
                        + "? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, "
                        + "0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, "
                        + "? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
                        + " FROM DUAL ";
        ResultSet rs = null;
        ResultSet rs1 = null;
        // 指标查询出来的结果
        List<AssetStatsPojo> pojoList = null;
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;

        if (this.statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        // Falls back to 4 decimal places and the default rounding mode when the parameter is
        // absent or blank.
        String blws = this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001) == null
                        || this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() <= 0 ? "4" : this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001);
        String jwfs = this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002) == null
                        || this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND : this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002);

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port portTemp = portCache.getCacheByKey(port);
        Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
        double zjynnhsyl = 0;// 该指标值

        try {
        	int year = YssFun.getYear(assetStatsDate);//年份
        	int month = YssFun.getMonth(assetStatsDate);//月份
        	int day = YssFun.getDay(assetStatsDate);//日期
        	double NAV0 = 1;//期初的资产净值	
        	int Dy;//一年的天数
        	// Dy is the length of the year window ending on assetStatsDate. It is 366 when this
        	// year is a leap year and the date is on or after Feb 29. It is also 366 when the
        	// prior year passes the % 4 / % 400 test and the date falls before late February.
        	// Otherwise it is 365.
        	if(YssFun.isLeapYear(assetStatsDate) && (month > 2 || (month == 2 && day == 29))){//今年是闰年
        		Dy = 366;
        	}else if(((year -1) % 400 == 0 || (year -1) % 4 == 0) && (month < 2 || (month == 2 && day < 28))){//去年是闰年
        		Dy = 366;
			} else {
				Dy = 365;
			}	      
	        
	        String ljdwzjSql=" SELECT N_VA_RATE AS LJDWJZ,D_ASTSTAT "+
						     " FROM T_R_FR_ASTSTAT A "+
						     " WHERE  A.C_PORT_CODE = ? "+ 
						     "  AND A.D_ASTSTAT = ? "+
						     " AND A.C_NAV_TYPE = 'TOTAL_ALL' "+ 
						     "  AND A.C_KEY_CODE = 'LJDWJZ' ";
	        pst = conn.prepareStatement(ljdwzjSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
	        if(rs.next()){
	        	double NAVt = rs.getDouble("LJDWJZ");//t期末的资产净值
	        	// If the fund was built on or before the date Dy-1 days back, the plain one-year
	        	// return of the cumulative unit NAV is used. Otherwise the return since inception
	        	// is annualised from a starting NAV of 1.
	        	if(YssFun.dateDiff(buildDate, YssFun.addDay(assetStatsDate, - (Dy -1))) >= 0){
	        		pst1 = conn.prepareStatement(ljdwzjSql);
	        		pst1.setString(1, port);
	        		pst1.setDate(2, YssFun.toSqlDate(YssFun.addDay(assetStatsDate, - (Dy -1))));//获取一年前的累计单位净值
	        		rs1 = pst1.executeQuery();
	        		if(rs1.next()){
	        			double NAV1 = rs1.getDouble("LJDWJZ");
	        			 // A zero NAV a year back leaves the indicator at 0, which also skips the
	        			 // save below.
	        			 if(NAV1 != 0){        			
	        				zjynnhsyl = YssD.mul(YssD.div(YssD.sub(NAVt, NAV1), NAV1), 100);
	                     }
	        		}
	        		// Released inside the branch because pst1 is not covered by the finally block.
	        		DBUtils.cleanUp(rs1, pst1);
	        	}else{
	        		if(NAV0 != 0){
	    				// Annualised return since inception is (NAVt - 1) / 1 × Dy / (days since
	    				// build + 1) × 100. For example, NAVt 1.05, 99 days between build and
	    				// date, and Dy 365 give 0.05 × 365 / 100 = 18.25.
	    				zjynnhsyl = YssD.mul(YssD.div(YssD.mul(YssD.div(YssD.sub(NAVt, NAV0), NAV0),Dy), YssD.add(YssFun.dateDiff(buildDate, assetStatsDate), 1)), 100);
	        		}
	        	}
	        }
	        // The statement is closed before pst is reused for the insert query.
	        DBUtils.cleanUp(rs,pst);
	        
	        // A zero result is never written, so no row is saved when no cumulative NAV exists for
	        // assetStatsDate.
	        if (zjynnhsyl != 0) {
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(2, zjynnhsyl);
				pst.setString(3, AssetItemsConsts.ZJYNNHSYL);
				pst.setString(4, "最近一年年化收益率");
				pst.setString(5, "970");
				pst.setString(6, YssFun.formatNumber(zjynnhsyl,
						"0.########")
						+ "%");
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), jwfs, "%");
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-最近一年年化收益率"
						+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
	        }
        } catch (SQLException e) {
        	// The error is logged to the detail log and then rethrown to the caller.
        	e.printStackTrace();
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("最近一年年化收益率指标项业务处理出错" + e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Adds the dividend-receivable cost, market value and valuation gain to qskMap for asset type
     * "ZCL", and subtracts them for any other type. A null map is replaced by an empty one. The
     * map must already hold all three keys, or the lookup fails. Any exception is only logged as a
     * warning, and the map is returned with whatever updates were made.
     */
    private HashMap<String, Double> calcQskByYsl(String strType, HashMap<String, Double> qskMap) {
        if (qskMap == null) {
            qskMap = new HashMap<String, Double>();
        }
        try {
            HashMap<String, Double> ysgjMap = getComYsgjGybdByKmmx(strType);
            double N_PORT_COST = ysgjMap.get("N_PORT_COST").doubleValue();
            double N_PORT_MV = ysgjMap.get("N_PORT_MV").doubleValue();
            double N_PORT_IV = ysgjMap.get("N_PORT_IV").doubleValue();
            if ("ZCL".equals(strType)) {
                qskMap.put("N_PORT_COST", qskMap.get("N_PORT_COST").doubleValue() + N_PORT_COST);
                qskMap.put("N_PORT_MV", qskMap.get("N_PORT_MV").doubleValue() + N_PORT_MV);
                qskMap.put("N_PORT_IV", qskMap.get("N_PORT_IV").doubleValue() + N_PORT_IV);
            } else {
                qskMap.put("N_PORT_COST", qskMap.get("N_PORT_COST").doubleValue() - N_PORT_COST);
                qskMap.put("N_PORT_MV", qskMap.get("N_PORT_MV").doubleValue() - N_PORT_MV);
                qskMap.put("N_PORT_IV", qskMap.get("N_PORT_IV").doubleValue() - N_PORT_IV);
            }
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("证券清算款进资产负债统计错误" + e.getMessage());
            logger.log("证券清算款进资产负债统计错误:" + e.getMessage());
        }
        return qskMap;
    }

    /**
     * 按资产类或负债类查询应收股利余额
     * @param type ZCL 表示资产类（市值不小于0），其他表示负债类（市值小于0）
     * @return HashMap
     * @throws Exception
     */
    private HashMap<String, Double> getComYsgjGybdByKmmx(String type) throws Exception {
        String addclause = "";
        if ("ZCL".equalsIgnoreCase(type)) {
            // Futures varieties (QH prefix) and XH_YQ are excluded. The sign of N_PORT_MV splits
            // asset rows (>= 0) from liability rows (< 0).
            addclause = " AND (A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE !='XH_YQ') AND N_PORT_MV >= 0 ";
        } else {
            addclause = " AND (A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE !='XH_YQ') AND N_PORT_MV < 0 ";
        }
        HashMap<String, Double> ysgjMap = AdmStockStats.statsActItemBalanceFromFr(conn, port, "KC_GT", assetStatsDate, "YSGJ", addclause);
        return ysgjMap;
    }

    /**
     * 查询一个时间段的资产权益信息，时间段大于起始日期，小于结束日期
     * @param conn 数据库连接
     * @param beginDate 起始日期
     * @param endDate 结束日期
     * @param qyType 权益类型
     * @return LinkedHashMap
     * @throws SQLException
     * @throws YssException
     */
    public LinkedHashMap<Date, Double> queryAssetEquityNotEqual(Connection conn, Date beginDate, Date endDate, String qyType) throws SQLException, YssException {
        LinkedHashMap<Date, Double> qyInfo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strsql = "";
        try {
            // 查询资产权益信息
            strsql = "SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND C_PORT_CLS_CODE = ' ' AND D_EXR > ? AND D_EXR < ?  AND C_PORT_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ";
            pst = conn.prepareStatement(strsql);
            pst.setDate(1, YssFun.toSqlDate(beginDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setString(3, port);
            pst.setString(4, qyType);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The map is created lazily, so the method returns null rather than an empty map
                // when no rows match.
                if (qyInfo == null) {
                    qyInfo = new LinkedHashMap<Date, Double>();
                }
                // Insertion order follows ascending D_EXR. A second row on the same date
                // overwrites the first value but keeps the original position.
                qyInfo.put(rs.getDate("D_EXR"), Double.valueOf(rs.getDouble("N_UNIT_MONEY_AT")));
            }
        } catch (SQLException e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错" + e.getMessage());
            logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qyInfo;
    }

	/**
	 * 获取投资类资产，清算款整体进资产负债统计
	 * 
	 * @param strType      strType="ZCL",计算资产合计，即正值角度统计；
	 *                     其他值计算负债合计，即负值角度统计
	 * @return {"N_PORT_COST":0.123,"N_PORT_MV":0.456,"N_PORT_IV":0.789}、
	 *         N_PORT_COST投资成本、N_PORT_MV投资市值、N_PORT_IV投资估值增值
	 */
	private HashMap<String, Double> calcQskByMktAndKm(String strType) {// 计算下轧差
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {// 正值之和和负值之和计算
			HashMap<List<String>, HashMap<String, Double>> qskMktMap = this.getQskByMktAndKm();

			HashMap<String, Double> ysgjMap = this.getYsgjGybdByMkt();
			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for (List<String> mktAndDaiKm : qskMktMap.keySet()) {// 减下应收估值
				HashMap<String, Double> moneyMap = qskMktMap.get(mktAndDaiKm);

				if (this.qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,
							this.qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,
							this.qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				}

				if (this.qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV,
							this.qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,
							this.qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				}
				if (this.qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					// Unlike cost and market value, the valuation increment added here is the raw
					// N_PORT_IV, not the adjusted figure; the adjusted figure only decides which
					// side (positive or negative total) receives it.
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
				// Checked inside the loop, so with no settlement rows a missing parameter map is
				// never detected here; when thrown, the outer catch only logs a warning and an
				// empty map is returned.
				if (this.statsParams == null) {
					this.detailLog.setBusiItemName("净值统计表");
					this.detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				if ("ZCL".equalsIgnoreCase(strType)) {// 成本、增值剔除应收估值
					// Only when SV_ZB_WFZJZC equals ZHEN and the key's second element is exactly
					// "ZQQSK" is the market's receivable valuation subtracted; keys carrying other
					// ZQQSK-prefixed item codes are left as summed. The subtraction hits the
					// positive totals even if this key fell into the negative branch.
					if (this.statsParams.get("SV_ZB_WFZJZC") != null && this.statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN) && mktAndDaiKm.get(1).equals("ZQQSK") && ysgjMap.containsKey(mktAndDaiKm.get(0))) {
						N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDaiKm.get(0)));
						N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDaiKm.get(0)));
					}
				}
			}

			if ("ZCL".equalsIgnoreCase(strType)) {// 资产角度取正值之和
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
				return qskMap;
			} else {// 负债角度取负值之和的绝对值
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
				return qskMap;
			}

		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款进资产负债统计错误" + e.getMessage());
			logger.log("证券清算款进资产负债统计错误:" + e.getMessage());
		}
		return qskMap;
	}

	// 获取清算基础配置里面正负进资产负债包含
	private HashMap<List<String>, HashMap<String, Double>> getQskByMktAndKm() throws SQLException {
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();// key为：市场代码+核算项代码+行号,value为一个map，其中key为对应的MONEY字段，值为余额
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// ROWNUM is taken outside the grouped subquery so each grouped row gets a distinct number;
		// without it two accounts under the same market and item code would produce equal keys and
		// the later one would overwrite the earlier in the map.
		buffer.append(" SELECT A.*,ROWNUM RN FROM ( ");
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_MKT_CODE, A.C_DAI_CODE ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buffer.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ");
		// Grouping includes C_KM_CODE, so one market and item code can yield several rows, one per
		// account; this is why the row number is part of the map key.
		buffer.append(" GROUP BY A.C_MKT_CODE, A.C_DAI_CODE, A.C_KM_CODE) A ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				List<String> mktAndDaiKm = new ArrayList<String>(); // 市场代码+核算项代码+行号唯一
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				mktAndDaiKm.add(rs.getString("C_MKT_CODE"));
				mktAndDaiKm.add(rs.getString("C_DAI_CODE"));
				// The key is a three-element list [market, item code, row number]; list equality
				// makes the map key on all three values, and callers read index 0 as market and
				// index 1 as item code.
				mktAndDaiKm.add(rs.getString("RN"));// 行号区分同市场同核算项下的不同科目
				qskMap.put(mktAndDaiKm, tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款进资产负债统计错误" + e.getMessage());
			logger.log("证券清算款进资产负债统计错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

	// 按C_DC_CODE分组统计应收估值（公允变动）余额
	private HashMap<String, Double> getYsgjGybdByDC(Date lastStockDate) throws Exception {
		GroupCondition group = new GroupCondition();
		group.addField("C_DC_CODE");
		HashMap<String, Double> ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(conn, port, "", assetStatsDate,
				"YSGJ_GYBD",
				" AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE LIKE'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH')",
				group, lastStockDate);
		return ysgjMap;
	}

	// 待抵扣负金融商品转让税
	public void queryDdkFJrspzrs() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		// Only a negative tax balance survives; a positive or zero sum becomes 0. SUM over no rows
		// gives NULL, and the CASE then yields NULL rather than 0.
		String jrspzrSql = " select case when N_PORT_COST >= 0 then 0 else  N_PORT_COST end as N_PORT_COST from  "
				+ "(select sum(a.N_TAX_BAL) as N_PORT_COST from t_r_fr_vat_zr a where  a.d_book_date = ? and a.c_port_code = ? "
				+ "and a.c_fee_code = 'ZZS_XX_ZR' and c_tax_type = 'XXS_QD' and a.c_tax_way <> 'M_TAX' "
				+ " ) ";

		String jrspzrInsertSql = commonSelectSql + "( " + jrspzrSql + ") A ";

		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = this.conn.prepareStatement(jrspzrInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Parameters 1 and 2 bind the inner tax query; 3 to 8 bind placeholders in the shared
			// select prefix, so their order must follow that prefix's placeholder order.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);

			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.DDKFJRSPZRS);
			pst.setString(5, "待抵扣负金融商品转让税");
			pst.setString(6, "975");
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, this.port);
			rs = pst.executeQuery();

			pojoList = this.setTotalAllEntity(rs);
			// When the query yields nothing usable, a default entry with the same item code, name
			// and sequence is saved instead, so the total line is always written.
			if (pojoList == null) {// 待抵扣负金融商品转让税

				pojoList = this.setTotalAllEntity(AssetItemsConsts.DDKFJRSPZRS, "待抵扣负金融商品转让税", "975");
			}
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-待抵扣负金融商品转让税" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

		} catch (Exception e) {
			logger.log("统计分析_指标计算：待抵扣负金融商品转让税", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 待抵扣负估值增值暂估税
	public void queryDdkFGybdzgs() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String jrspzrSql = " select case when N_PORT_COST >= 0 then 0 else  N_PORT_COST end as N_PORT_COST from  "

				+ "(select sum(a.N_TAX_BAL) as N_PORT_COST from t_r_fr_vat_zr a where  a.d_book_date = ? and a.c_port_code = ? "
				+ "and a.c_fee_code = 'ZZS_XX_GZ' and c_tax_type = 'XXS_ZG' and a.c_tax_way <> 'M_TAX' "
				+ ") ";

		String jrspzrInsertSql = commonSelectSql + "( " + jrspzrSql + ") A ";

		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;

		try {
			pst = this.conn.prepareStatement(jrspzrInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);

			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.DDKFGYBDZGS);
			pst.setString(5, "待抵扣负估值增值暂估税");
			pst.setString(6, "976");
			pst.setDate(7, sqlAssetStatsDate);
			// Here the eighth parameter is the portfolio's asset code, whereas the transfer-tax
			// method binds the port code in the same position.
			pst.setString(8, this.portPojo.getC_ASS_CODE());
			rs = pst.executeQuery();

			pojoList = this.setTotalAllEntity(rs);
			if (pojoList == null) {// 待抵扣负估值增值暂估税

				pojoList = this.setTotalAllEntity(AssetItemsConsts.DDKFGYBDZGS, "待抵扣负估值增值暂估税", "976");
			}
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-待抵扣负估值增值暂估税" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

		} catch (Exception e) {
			logger.log("统计分析_指标计算：待抵扣负估值增值暂估税", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 按C_DC_CODE计算证券清算款进资产负债
	private HashMap<String, Double> calcQskByDC(String strType, Date lastStockDate) {// 计算下轧差
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {

			HashMap<String, HashMap<String, Double>> qskMktMap = this.getQskByDC();
			HashMap<String, HashMap<String, Double>> qskT1Map = this.getQskQSKAndZQByDC();

			HashMap<String, Double> ysgjMap = this.getYsgjGybdByDC(lastStockDate);

			HashMap<String, Double> ysgjMap2 = this.getYsgjNoYQTZGybdByDC(lastStockDate);

			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for (String dcCode : qskMktMap.keySet()) {// 减下应收估值
				HashMap<String, Double> moneyMap = qskMktMap.get(dcCode);

				// Cost is adjusted with the second receivable map while market value below uses
				// the first, so the two figures can be reduced by different amounts for the same
				// DC code.
				if (this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				}

				if (this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,
							this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				}

				// Unlike the market-keyed variant, this branch reads statsParams without a null
				// check, and it adjusts cost and market value rather than cost and valuation
				// increment.
				if ("ZCL".equalsIgnoreCase(strType) && this.statsParams.get("SV_ZB_WFZJZC") != null
						&& this.statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {// 成本、市值剔除应收估值
					if (ysgjMap.containsKey(dcCode)) {
						N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(dcCode));
						N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(dcCode));
					}
				}
			}
			// DC codes that have receivable valuation but no settlement row are processed with
			// zero balances, so the receivable alone decides which side they land on, e.g. a
			// receivable of 50 gives -50 and goes to the negative totals.
			for (String dcCode : ysgjMap.keySet()) {// 清算款中无该DC但有应收估值时，也参与计算
				if (qskMktMap.containsKey(dcCode)) {
					continue;
				}
				HashMap<String, Double> moneyMap = new HashMap<String, Double>();
				moneyMap.put("N_PORT_COST", 0.0);
				moneyMap.put("N_PORT_MV", 0.0);
				moneyMap.put("N_PORT_IV", 0.0);
				// This map is filled but never read afterwards.
				HashMap<String, HashMap<String, Double>> qskMaps = new HashMap<String, HashMap<String, Double>>();
				qskMaps.put(dcCode, moneyMap);
				if (this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				}

				if (this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,
							this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				}
			}
			// These amounts are added to the positive totals without a sign test, so a negative
			// entry here lowers the asset total instead of moving to the liability side.
			for (String dcCode : qskT1Map.keySet()) {
				HashMap<String, Double> moneyMap = qskT1Map.get(dcCode);
				N_PORT_COST = YssD.add(N_PORT_COST, moneyMap.get("N_PORT_COST"));
				N_PORT_MV = YssD.add(N_PORT_MV, moneyMap.get("N_PORT_MV"));
			}
			// Valuation increment is never accumulated in this method, so both branches report 0
			// for N_PORT_IV.
			if ("ZCL".equalsIgnoreCase(strType)) {// 资产角度取正值之和
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
				return qskMap;
			} else {// 负债角度取负值之和的绝对值
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
				return qskMap;
			}

		} catch (Exception e) {
			logger.log("统计分析_指标计算：证券清算款根据市场正进资产负进负债计算出错", e);
		}
		return qskMap;
	}

	// 获取清算基础配置里面正负进资产负债包含,按C_DC_CODE分组
	private HashMap<String, HashMap<String, Double>> getQskByDC() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();// key为：DCCODE
																											// ,value为一个map，其中key为对应的MONEY字段，值为余额
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_DC_CODE ");
		buffer.append(" FROM " + this.switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		// Securities whose variety code starts with ZQ are excluded from these settlement sums.
		buffer.append(" and a.c_sec_var_code not like 'ZQ%' ");

		// When no configured item codes exist for QSK_QSK, the fixed pair ZQQSK and ZQQSK_XG is
		// used instead.
		String condition = this.installDaiCode("QSK_QSK");
		if (condition != null && !condition.isEmpty())
			buffer.append(" AND A.C_DAI_CODE IN (" + condition + ")");
		else {
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_XG') ");
		}
		buffer.append(" GROUP BY A.C_DC_CODE ");
		try {
			pst = this.conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();

				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// Rows are keyed by DC code only; a null DC code forms one group stored under a
				// null key.
				qskMap.put(rs.getString("C_DC_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

	/**
	 * <p>
	 * Description: sums the bond clearing deposits (ZQQSK_SQK) grouped by C_DC_CODE
	 * </p>
	 * 
	 * @return HashMap[C_DC_CODE{N_PORT_COST,N_PORT_MV,N_PORT_IV}]
	 * @throws Exception
	 */
	private HashMap<String, HashMap<String, Double>> getQskQSKAndZQByDC()
			throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// Multiplying by N_WAY nets opposite-direction rows within each C_DC_CODE.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_DC_CODE ");
		buffer.append(" FROM " + switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buffer.append(" and a.c_sec_var_code  like 'ZQ%' ");
		// Only the ZQQSK_SQK item on ZQ-prefixed securities is counted, unlike the market version,
		// which takes a configurable list.
		buffer.append(" AND A.C_DAI_CODE ='ZQQSK_SQK' ");
		buffer.append(" GROUP BY A.C_DC_CODE ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// A null C_DC_CODE group becomes the null key of the map.
				qskMap.put(rs.getString("C_DC_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u83b7\u53d6\u6e05\u7b97\u6b3e\uff0c\u6839\u636e\u5e02\u573a\u5206\u7ec4\u51fa\u9519", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

	/**
	 * <p>
	 * Description: YSGJ_GYBD balance of futures and XH_YQ items grouped by C_DC_CODE
	 * </p>
	 * 
	 * @return HashMap[C_DC_CODE,N_PORT_MV]
	 * @throws Exception
	 */
	private HashMap<String, Double> getYsgjNoYQTZGybdByDC(Date lastStockDate)
			throws Exception {
		GroupCondition group = new GroupCondition();
		group.addField("C_DC_CODE");
		HashMap<String, Double> ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(
				conn, port, "", assetStatsDate, "YSGJ_GYBD",
				" AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE LIKE'XH_YQ')",
				group, lastStockDate);
		return ysgjMap;
	}

	/**
	 * <p>
	 * Description: clearing deposits per market; an empty map if loading fails
	 * </p>
	 */
	private HashMap<String, HashMap<String, Double>> calcQskByMktETFSSSC(
			String strType, Date lastStockDate) {
		HashMap<String, HashMap<String, Double>> qskMktMap = new HashMap<String, HashMap<String, Double>>();
		try {
			// Any failure is logged and an empty map is returned, so callers see no markets rather
			// than an error.
			qskMktMap = getQskByMktSCGGTETFSSSC();
		} catch (Exception e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u8bc1\u5238\u6e05\u7b97\u6b3e\u6839\u636e\u5e02\u573a\u6b63\u8fdb\u8d44\u4ea7\u8d1f\u8fdb\u8d1f\u503a\u8ba1\u7b97\u51fa\u9519", e);
		}
		return qskMktMap;
	}
	
	// Per market, a non-negative net balance goes to the asset side and a negative one to the
	// liability side; "ZCL" returns the asset totals, any other type the absolute liability totals
	private HashMap<String, Double> calcQskByMktETFSSSC(String strType,
			HashMap<String, HashMap<String, Double>> qskMktMap, Date lastStockDate) {
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			// Loaded once and looked up per market in qskSubYsgj and in the ZHEN adjustment below.
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt(lastStockDate);
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			for (String mktCode : qskMktMap.keySet()) {
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode);
				// Which side a market lands on depends on the sign of its deposit net of ysgjMap,
				// recomputed per call; a market at exactly 0 counts as asset.
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgj(
							"N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgj(
							"N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV",
							mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgj(
							"N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				// The side is chosen from the netted N_PORT_IV, but the raw N_PORT_IV from
				// moneyMap is what gets summed.
				if (qskSubYsgj("N_PORT_IV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = N_PORT_IV + moneyMap.get("N_PORT_IV");
				} else {
					N_PORT_IV_FZ = N_PORT_IV_FZ + moneyMap.get("N_PORT_IV");
				}
				// With SV_ZB_WFZJZC = ZHEN the market's ysgjMap value moves from cost to valuation increment
				if ("ZCL".equalsIgnoreCase(strType)) {	
					// The parameter is compared by equals on ZHEN, so a null parameter or any
					// other value skips the move.
					if(statsParams.get("SV_ZB_WFZJZC") != null &&  statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if(ysgjMap.containsKey(mktCode)){
							// This runs after the sign tests, so the asset cost total can drop
							// below zero. Example: cost 100 and a ysgjMap value of 10 give cost 90
							// and valuation increment +10.
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_IV = YssD.add(N_PORT_IV, ysgjMap.get(mktCode));
						}
					}
				}
				
			}
			// Any strType other than "ZCL", including null, returns the liability side.
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				// Liability sums are negative, so they are reported as magnitudes. Example:
				// markets at -30 and -20 give 50.
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
		} catch (Exception e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u8bc1\u5238\u6e05\u7b97\u6b3e\u6839\u636e\u5e02\u573a\u6b63\u8fdb\u8d44\u4ea7\u8d1f\u8fdb\u8d1f\u503a\u8ba1\u7b97\u51fa\u9519", e);
		}
		return qskMap;
	}

	/**
	 * <p>
	 * Description: sums the clearing deposits grouped by market
	 * </p>
	 * 
	 * @return HashMap[C_MKT_CODE{N_PORT_COST,N_PORT_MV,N_PORT_IV}]
	 * @throws Exception
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMktSCGGTETFSSSC()
			throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT NVL(SUM(B.N_PORT_COST), 0) AS N_PORT_COST,");
		buffer.append("NVL(SUM(B.N_PORT_MV), 0) AS N_PORT_MV,");
		buffer.append("NVL(SUM(B.N_PORT_IV), 0) AS N_PORT_IV,");
		buffer.append("B.C_MKT_CODE ");
		buffer.append("FROM ( ");
		// N_WAY gives each row's direction, so the sums are net balances per market.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append("  A.C_MKT_CODE AS C_MKT_CODE ");
		buffer.append(" FROM " + switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		// Configured item codes, else the default clearing deposit codes
		String condition = installDaiCode("QSK_QSK");
		if(condition == null || condition.isEmpty()){
			// An empty or missing configuration falls back to these three clearing deposit codes.
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}else{
			// The configured list is pasted into the SQL as-is, so it must already be a
			// comma-separated list of quoted codes.
			buffer.append(" AND A.C_DAI_CODE IN (" + condition + ")");
		}
		buffer.append(" GROUP BY A.C_MKT_CODE ");
		// The outer query regroups rows that are already one per market, so each market keeps its
		// inner totals.
		buffer.append(" ) B GROUP BY B.C_MKT_CODE");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u83b7\u53d6\u6e05\u7b97\u6b3e\uff0c\u6839\u636e\u5e02\u573a\u5206\u7ec4\u51fa\u9519", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	// Adds the ETF amounts per market into the given market map's entries
	private void calcQskzxByMktETFSSSC(String strType,
			HashMap<String, HashMap<String, Double>> qskMktMap, String hsx) throws SQLException, YssException {
		try {
			HashMap<String, HashMap<String, Double>> qskMktMapetf = null;
			qskMktMapetf = getQskzxByMktETFSSSC(hsx);
			// Markets found only in the ETF result are added as new entries. A market missing an
			// amount in the target map counts it as 0 before the ETF value is added.
			for (String mktCode : qskMktMapetf.keySet()) {
				double N_PORT_COST = 0, N_PORT_MV = 0, N_PORT_IV = 0;
				HashMap<String, Double> moneyMapetf = qskMktMapetf.get(mktCode);
				if (qskMktMap == null) {
					qskMktMap = new HashMap<String, HashMap<String, Double>>();
				}
				// The entry is updated in place and put back, so the caller's map sees the
				// combined amounts.
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode) != null ? qskMktMap.get(mktCode) : new HashMap<String, Double>();
				N_PORT_COST = YssD.add((moneyMap.get("N_PORT_COST")!= null ? moneyMap.get("N_PORT_COST") :0), moneyMapetf.get("N_PORT_COST"));
				N_PORT_MV = YssD.add((moneyMap.get("N_PORT_MV")!= null ? moneyMap.get("N_PORT_MV") :0), moneyMapetf.get("N_PORT_MV"));
				N_PORT_IV = YssD.add((moneyMap.get("N_PORT_IV")!= null ? moneyMap.get("N_PORT_IV") :0), moneyMapetf.get("N_PORT_IV"));
				
				moneyMap.put("N_PORT_COST", N_PORT_COST);
				moneyMap.put("N_PORT_MV", N_PORT_MV);
				moneyMap.put("N_PORT_IV", N_PORT_IV);
				qskMktMap.put(mktCode, moneyMap);
			}
		} catch (SQLException e) {
			throw new SQLException("\u6c47\u603b\u8d44\u4ea7\u5408\u8ba1\u51fa\u9519", e);
		}
	}
	
	/**
	 * <p>
	 * Description: Shanghai (XSHG) stock 20-day average market value
	 * </p> 
	 * 
	 */
	public void shgpesrpjszOper() throws Exception {
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		double totalSz = 0;
		String holidaysCode = "";
		// This selects a single constant row from DUAL, shaped like an asset stats record, for
		// setTotalAllEntity to map. It writes nothing itself; saveAssetStatsData stores the
		// result.
		String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		// Daily stock market values of the last 20 working days
		String stockSql = "select * from(select sum(a.n_port_money*c.n_fund_way) AS N_PORT_MONEY from t_d_ai_stock a left join T_P_BI_HDAY_sub b on a.d_stock = b.d_hday and b.c_hday_code=? left join T_S_DAI_ITEM c on a.c_dai_code=c.c_dai_code where a.c_port_code = ? and a.d_stock <= ? and substr(a.c_year_month, -2, 2) <> '00' and b.d_hday is null and a.c_sec_var_code like 'GP%' and a.c_mkt_code='XSHG' and a.c_dai_code in ('ZQTZ_CB','ZQTZ_GYBD') group by a.d_stock order by a.d_stock desc) where rownum < 21";
		try {	
			PortCache cache = (PortCache) (CacheManager.getInstance()
					.getCache(CacheGroup.PORT));
			// The portfolio's own holiday calendar comes first. Only when it is null or empty does
			// the exchange default apply.
			holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE();
			if (StringUtil.IsNullOrEmpty(holidaysCode)) {
				holidaysCode = HolidaysAide.getHolidaysCode("XSHG");
			}
			pst = conn.prepareStatement(stockSql);
			pst.setString(1, holidaysCode);
			pst.setString(2, this.port);
			pst.setDate(3, sqlAssetStatsDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				totalSz += rs.getDouble("N_PORT_MONEY");
			}
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, sqlAssetStatsDate);
			pst1.setString(2, this.port);
			pst1.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The divisor is always 20, even when fewer working days have data. Example: 15 days
			// summing 3000 give 150, not 200.
			pst1.setDouble(4, YssD.div(totalSz, 20.0, 2));
			pst1.setString(5, AssetItemsConsts.SHGPESRPJSZ);
			pst1.setString(6, "\u4e0a\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c");
			pst1.setString(7, "9999");
			// The KM name holds the same average as text with two decimals, e.g. 150.00.
			pst1.setString(8, YssFun.formatNumber(
					YssD.divD(totalSz, 20.0, 2), "#.00"));

			rs1 = pst1.executeQuery();
			pojoList = setTotalAllEntity(rs1);
			saveAssetStatsData(pojoList);
			logger.debug("\u63d2\u5165\u5408\u8ba1\u9879-\u4e0a\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c" + (pojoList == null ? 0 : pojoList.size()) + "\u6761\u8bb0\u5f55");
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u4e0a\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c\u8ba1\u7b97\u51fa\u9519", e);
			// Unlike the helpers above, a SQL failure here is logged and rethrown, so the caller
			// sees it.
			throw e;
		} finally {
			// Both statement and result set pairs are released whether or not the calculation
			// succeeded.
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
	}

	/**
	 * <p>
	 * Description: Shenzhen (XSHE) stock 20-day average market value
	 * </p>
	 */
	public void szgpesrpjszOper() throws Exception {
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		double totalSz = 0;
		String holidaysCode = "";
		// Same row template as the Shanghai method; the column order must match what
		// setTotalAllEntity reads.
		String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		// Daily stock market values of the last 20 working days
		String stockSql = "select * from(select sum(a.n_port_money*c.n_fund_way) AS N_PORT_MONEY from t_d_ai_stock a left join T_P_BI_HDAY_sub b on a.d_stock = b.d_hday and b.c_hday_code=? left join T_S_DAI_ITEM c on a.c_dai_code=c.c_dai_code where a.c_port_code = ? and a.d_stock <= ? and substr(a.c_year_month, -2, 2) <> '00' and b.d_hday is null and a.c_sec_var_code like 'GP%' and a.c_mkt_code='XSHE' and a.c_dai_code in ('ZQTZ_CB','ZQTZ_GYBD') group by a.d_stock order by a.d_stock desc) where rownum < 21";
		try {	
			PortCache cache = (PortCache) (CacheManager.getInstance()
					.getCache(CacheGroup.PORT));
			// Falls back to the Shenzhen calendar when the portfolio has none.
			holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE();
			if (StringUtil.IsNullOrEmpty(holidaysCode)) {
				holidaysCode = HolidaysAide.getHolidaysCode("XSHE");
			}
			pst = conn.prepareStatement(stockSql);
			pst.setString(1, holidaysCode);
			pst.setString(2, this.port);
			pst.setDate(3, sqlAssetStatsDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				totalSz += rs.getDouble("N_PORT_MONEY");
			}
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, sqlAssetStatsDate);
			pst1.setString(2, this.port);
			pst1.setString(3, AssetItemsConsts.TOTAL_ALL);
			// Same fixed divisor of 20 as the Shanghai figure, however many days are found.
			pst1.setDouble(4, YssD.div(totalSz, 20.0, 2));
			pst1.setString(5, AssetItemsConsts.SZGPESRPJSZ);
			pst1.setString(6, "\u6df1\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c");
			pst1.setString(7, "9999");
			pst1.setString(8, YssFun.formatNumber(
					YssD.divD(totalSz, 20.0, 2), "#.00"));

			rs1 = pst1.executeQuery();
			pojoList = setTotalAllEntity(rs1);
			saveAssetStatsData(pojoList);
			logger.debug("\u63d2\u5165\u5408\u8ba1\u9879-\u6df1\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c" + (pojoList == null ? 0 : pojoList.size()) + "\u6761\u8bb0\u5f55");
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u6df1\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c\u8ba1\u7b97\u51fa\u9519", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
	}

	/**
	 * Computes the ETF sales-adjusted fund net value for one port and date and saves it as a total
	 * item; ports outside the ETF class are skipped. Errors are logged and swallowed, not
	 * rethrown.
	 */
	public void xstzjjjzOper() throws Exception {
		if(!ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_ETF)){
			return;
		}
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		
		//ETF销售调整后基金净值：
		// 资产净值+(申购数额-赎回数额)/1000000*DWXJCE项成本（均取当日数据）
		
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT  ");
		sb.append(" A.C_PORT_CODE, ");
		sb.append(" A.D_ASTSTAT, "); 
		// Missing B or C rows count as zero through NVL, so the value falls back to plain net
		// assets. Example: 10,000,000 net assets, 3,000,000 subscribed, 1,000,000 redeemed, DWXJCE
		// cost 500 gives 10,000,000 + 2 * 500 = 10,001,000.
		sb.append(" NVL(A.N_PORT_COST,0)+(NVL(B.SG_AMOUNT,0) - NVL(B.SH_AMOUNT,0))/1000000*NVL(C.N_PORT_COST,0) AS N_PORT_COST ");
		sb.append(" FROM "); 
		sb.append(" ( ");
		sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_COST FROM "); 
		sb.append(" T_R_FR_ASTSTAT "); 
		sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'ZCJZ' "); 
        sb.append(" )A ");
        sb.append(" LEFT JOIN  ");
        sb.append(" ( ");
        sb.append("   SELECT C_PORT_CODE, ");
        sb.append("          D_TRADE, ");
        sb.append("          SUM(CASE WHEN C_DT_CODE = 'ETFXS_SG' THEN N_TD_AMOUNT ELSE 0 END) AS SG_AMOUNT, ");
        sb.append("          SUM(CASE WHEN C_DT_CODE = 'ETFXS_SH' THEN N_TD_AMOUNT ELSE 0 END) AS SH_AMOUNT ");
        sb.append("    FROM T_D_AC_ETF_TA  ");
        // Only checked root rows are summed, and the GROUP BY yields at most one row per port and
        // day, so the join to A cannot multiply rows.
        sb.append("    WHERE C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_IDEN_RELA = '[root]' AND C_DT_CODE IN('ETFXS_SG','ETFXS_SH') ");
        sb.append("    GROUP BY C_PORT_CODE,D_TRADE ");
        sb.append(" )B ");
        sb.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_TRADE ");
		sb.append(" LEFT JOIN  ");
		sb.append(" ( ");
		sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_COST FROM "); 
		sb.append(" T_R_FR_ASTSTAT "); 
		sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'DWXJCE' ");
		sb.append(" )C ");
		sb.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.D_ASTSTAT = C.D_ASTSTAT ");
		String xstzjjjzSql = sb.toString();
		// The final statement is the common select with this query nested as alias A; parameters
		// 1-6 are assumed to belong to that common prefix, so the inner placeholders start at
		// index 7.
		String xstzjjjzInsertSql = new StringBuilder(String.valueOf(commonSelectSql)).append("( ").append(xstzjjjzSql).append(") A ").toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// ETF销售调整后基金净值有可能没有结果，需要赋0值并保存结果
		List<AssetStatsPojo> pojoList = null;
		try{
			pst = conn.prepareStatement(xstzjjjzInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Indexes 1-6 fill the common select's leading placeholders (date, port, type, key
			// code, key name, km code); 7-12 fill subqueries A, B and C in that order, two each.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XSTZJJJZ);
			pst.setString(5, "销售调整后基金净值");
			pst.setString(6, "973");
			pst.setString(7, this.portPojo.getC_PORT_CODE());
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, this.portPojo.getC_PORT_CODE());
			pst.setDate(10, sqlAssetStatsDate);
			
			pst.setString(11, this.portPojo.getC_PORT_CODE());
			pst.setDate(12, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// A null list means the query returned nothing usable; a zero-valued item with key 973
			// is then saved so the item always exists for the day.
			if(pojoList ==null){
				pojoList = setTotalAllEntity(AssetItemsConsts.XSTZJJJZ, "销售调整后基金净值", "973");
			}
						//封装资产统计项数据，设置货币、权益等其他信息
			int blws = 2;
    		String jwfs = VocabularyConsts.JW_ROUND;
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, blws, jwfs, "");
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-销售调整后基金净值").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
			
		}catch (Exception e) {
    		logger.log("统计分析_指标计算：销售调整后基金净值计算出错", e);
    	}finally{
    		DBUtils.cleanUp(rs, pst);
    	}
	}
	
	/**
	 * Computes the creation unit net value; ETF ports only. The SQL shape, and so the parameter
	 * count, depends on the ETF setting's N_CONFIRM, and errors are logged and swallowed.
	 */
	public void csdwjzOper() throws Exception{
		if(!ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_ETF)){
			return;
		}
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		//创设单位净值：
		//N_CONFIRM为0时----资产净值/实收资本份额*基准份额
		//其他情况----取现金差额表的净值/份额*基准份额
		EtfParamDAO dao = new EtfParamDAO(conn);
		Etf etf = dao.queryEtfSetting(this.port, this.assetStatsDate);
		
		StringBuilder sb = new StringBuilder();
		// A missing ETF setting falls to the cash difference branch, same as any nonzero
		// N_CONFIRM.
		if (etf != null && etf.getN_CONFIRM() == 0) {
			sb.append(" SELECT  ");
			sb.append(" A.C_PORT_CODE, ");
			sb.append(" A.D_ASTSTAT, ");
			// DECODE returns 0 when shares are null or zero, so there is no divide by zero.
			// Example: 2,000,000 net value / 1,000,000 shares * 500,000 base = 1,000,000.
			sb.append(" DECODE(NVL(B.N_AMOUNT,0),0,0,NVL(A.N_PORT_MV,0)/B.N_AMOUNT*NVL(C.N_BASE_AMOUNT,0)) AS N_PORT_COST ");
			sb.append(" FROM ");
			sb.append(" ( ");
			sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_MV FROM ");
			sb.append(" T_R_FR_ASTSTAT_ONE ");
			sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'ZCJZ' ");
			sb.append(" and C_KM_CODE = '841' ");
			sb.append(" )A ");
			sb.append(" LEFT JOIN  ");
			sb.append(" ( ");
			sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_AMOUNT FROM ");
			sb.append(" T_R_FR_ASTSTAT_ONE ");
			sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'SSZB' ");
			sb.append(" and C_KM_CODE = '811' ");
			sb.append(" )B ");
			sb.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_ASTSTAT ");
			sb.append(" LEFT JOIN  ");
			sb.append(" ( ");
			// The setting must be checked and in effect on the stat date; if several such rows
			// overlap, A rows are duplicated.
			sb.append("   SELECT C_PORT_CODE,N_BASE_AMOUNT AS N_BASE_AMOUNT FROM T_P_AA_ETF WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ");
			sb.append(" )C ");
			sb.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
			
		} else {
			sb.append(" SELECT  ");
            sb.append(" A.C_PORT_CODE, ");
            sb.append(" A.D_ASTSTAT, ");
            sb.append(" DECODE(NVL(A.N_AMOUNT,0),0,0,NVL(A.N_PORT_MV,0)/A.N_AMOUNT*NVL(C.N_BASE_AMOUNT,0)) AS N_PORT_COST ");
            sb.append(" FROM ");
            sb.append(" ( ");
            sb.append(" SELECT C_TRADE_CODE AS C_PORT_CODE, D_TRADE AS D_ASTSTAT, N_PORT_MV, N_AMOUNT ");
            sb.append(" FROM T_D_AC_CASH_DIF ");
            sb.append(" WHERE C_TRADE_CODE = ? AND D_TRADE = ? AND C_TYPE = 1 ");
            sb.append(" )A ");
            sb.append(" LEFT JOIN  ");
            sb.append(" ( ");
            sb.append("   SELECT C_PORT_CODE,N_BASE_AMOUNT AS N_BASE_AMOUNT FROM T_P_AA_ETF WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ");
            sb.append(" )C ");
            sb.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
		}

		String csdwjzSql = sb.toString();
		String csdwjzInsertSql = new StringBuilder(String.valueOf(commonSelectSql)).append("( ").append(csdwjzSql).append(") A ").toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// 创设单位净值有可能没有结果，需要赋0值并保存结果
		List<AssetStatsPojo> pojoList = null;
		try{
			pst = conn.prepareStatement(csdwjzInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// A running index is used because the branch with subquery B needs two more
			// parameters; this check must stay identical to the one that built the SQL, or the
			// placeholder count will not match.
			int index = 1;
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, this.port);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.CSDWJZ);
			pst.setString(index++, "创设单位净值");
			pst.setString(index++, "975");
			// When the asset code equals the port code it is bound as the port; either way the B
			// subquery always takes the port code.
			if(this.portPojo.getC_ASS_CODE().equals(this.portPojo.getC_PORT_CODE())){
				pst.setString(index++, this.portPojo.getC_ASS_CODE());
				pst.setDate(index++, sqlAssetStatsDate);
				
				// 仅第一种查询含B子查询的参数
				if (etf != null && etf.getN_CONFIRM() == 0) {
					pst.setString(index++, this.portPojo.getC_PORT_CODE());
					pst.setDate(index++, sqlAssetStatsDate);
				}
				
				pst.setString(index++, this.portPojo.getC_ASS_CODE());
				pst.setDate(index++, sqlAssetStatsDate);
			}else{
				pst.setString(index++, this.portPojo.getC_PORT_CODE());
				pst.setDate(index++, sqlAssetStatsDate);	
				
				if (etf != null && etf.getN_CONFIRM() == 0) {
					pst.setString(index++, this.portPojo.getC_PORT_CODE());
					pst.setDate(index++, sqlAssetStatsDate);
				}
				
				pst.setString(index++, this.portPojo.getC_PORT_CODE());
				pst.setDate(index++, sqlAssetStatsDate);
			}
			
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			if(pojoList ==null){
				pojoList = setTotalAllEntity(AssetItemsConsts.CSDWJZ, "创设单位净值", "975");
			}
			//封装资产统计项数据，设置货币、权益等其他信息
			int blws = 2;
    		String jwfs = VocabularyConsts.JW_ROUND;
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, blws, jwfs, "");
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-创设单位净值").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
			
		}catch (Exception e) {
    		logger.log("统计分析_指标计算：创设单位净值计算出错", e);
    	}finally{
    		DBUtils.cleanUp(rs, pst);
    	}
	}
	
	/**
	 * 增值税发生额
	 */
	public void zzsfseOper() throws SQLException{
		// Stays zero when no row is read; getBigDecimal may return null, which would make the
		// format below fail.
		BigDecimal zzsfse = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			StringBuffer buffer = new StringBuffer();
			// Each branch already yields one NVL-wrapped sum, so the outer SUM always returns
			// exactly one row, even with no tax records.
			buffer.append(" SELECT SUM(N_VAL_MONEY) AS N_VAL_MONEY FROM ");
			buffer.append("   	(SELECT NVL(SUM(N_VAL_MONEY), 0) AS N_VAL_MONEY ");
			buffer.append("			FROM T_R_FR_VAT_DK T ");
			buffer.append("         WHERE T.C_PORT_CODE = ? AND T.D_BOOK_DATE = ? ");
			buffer.append("           AND T.C_SEC_CODE = '*' ");
			buffer.append("           AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX', 'XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ') ");
			buffer.append("           AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1 ");
			buffer.append("        UNION ALL ");
			buffer.append("        SELECT NVL(SUM(N_VAL_MONEY), 0) AS N_VAL_MONEY ");
			buffer.append("          FROM T_R_FR_VAT_ZR T ");
			buffer.append("         WHERE T.C_PORT_CODE = ? AND T.D_BOOK_DATE = ? ");
			buffer.append("           AND T.C_SEC_CODE = '*' AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_JZ') ");
			buffer.append("           AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1");
			buffer.append(" 	) ");
			pst = conn.prepareStatement(buffer.toString());
			
			pst.setString(1, this.port);
			pst.setDate(2, sqlAssetStatsDate);
			pst.setString(3, this.port);
			pst.setDate(4, sqlAssetStatsDate);
			
			rs = pst.executeQuery();
			// With the single-row query above, the loop keeps just that one value.
			while(rs.next()){
				zzsfse = rs.getBigDecimal("N_VAL_MONEY");
			}
			//保存增值税发生额合计数据
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.ZZSFSE);
			onePojo.setKeyName("增值税发生额");
			// The amount is stored as text in the km name field, formatted to two decimals, e.g.
			// 1234.5 becomes "1234.50"; the numeric fields stay zero.
			onePojo.setKmCode("1801");
			DecimalFormat df = new DecimalFormat("0.00");
			onePojo.setKmName(df.format(zzsfse));
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-增值税发生额").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			this.detailLog.createWarnTableLog("增值税发生额计算出错"+e.getMessage());
			logger.log("增值税发生额计算出错", e);
			// Unlike the ETF items, SQL failures here are logged to the warning table and rethrown
			// to the caller.
			throw e;
		} finally{
    		DBUtils.cleanUp(rs, pst);
    	}
		
	}
	

	/**
	 * 增值税余额
     * <p>
	 * 增值税余额=getZRZZSYE()所得余额+抵扣余额
	 */
	public void zzsyeOper() throws SQLException {
		BigDecimal zzsye =  BigDecimal.ZERO;
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			BigDecimal zrye = getZRZZSYE();
			BigDecimal dkye = getDKZZSYE();
			// Both parts are added without a null check; either method returning null would throw
			// here.
			zzsye = zrye.add(dkye);
			//保存增值税余额合计数据
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.ZZSYE);
			onePojo.setKeyName("增值税余额");
			onePojo.setKmCode("1802");
			DecimalFormat df = new DecimalFormat("0.00");
			// Formatted to two decimals and kept in the km name, as for the VAT amount item.
			onePojo.setKmName(df.format(zzsye));
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-增值税余额").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			this.detailLog.createWarnTableLog("增值税余额计算出错"+e.getMessage());
			logger.log("增值税余额计算出错", e);
			throw e;
		}
	}

    /**
     * 抵扣余额：存在JZ类数据时取JZ类余额合计，否则取其他类余额合计
     */
    private BigDecimal getDKZZSYE() throws SQLException {
        BigDecimal n_KM_BAL = BigDecimal.ZERO;// JZ类以外的抵扣余额
        BigDecimal n_KM_BAL_JZ = BigDecimal.ZERO;// JZ类抵扣余额
        boolean flag = false;// 存在JZ类数据标志
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT NVL(N_KM_BAL,0) AS N_KM_BAL,C_TAX_TYPE FROM T_R_FR_VAT_DK T ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append("   AND T.D_BOOK_DATE = ?  AND T.C_SEC_CODE = '*'");
            buffer.append("   AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX', 'XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ')");
            buffer.append("   AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1");
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, this.port);
            pst.setDate(2, sqlAssetStatsDate);
            
            rs = pst.executeQuery();
            
            while (rs.next()) {
                String taxType = rs.getString("C_TAX_TYPE");// 获取计提类别
                
                // Null or empty tax types go to the non-JZ total.
                if (!StringUtil.IsNullOrEmptyT(taxType)
                        && (taxType.equals(VocabularyConsts.XXS_JZ)
                                || taxType.equals(VocabularyConsts.XXS_QDMC_JZ) || taxType
                                    .equals(VocabularyConsts.XXS_QDPX_JZ))) {
                    // JZ类抵扣余额
                    n_KM_BAL_JZ = n_KM_BAL_JZ.add(rs.getBigDecimal("N_KM_BAL"));
                    // A single JZ row is enough to switch the result to the JZ total for the whole
                    // day, even when its balance is zero.
                    flag = true;
                } else {
                    // JZ类以外的抵扣余额
                    n_KM_BAL = n_KM_BAL.add(rs.getBigDecimal("N_KM_BAL"));
                }
            }
        } catch (SQLException e) {
            this.detailLog.createWarnTableLog("增值税余额计算出错" + e.getMessage());
            logger.log("增值税余额计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        // The two totals are never added. Example: QD 100 and JZ 30 returns 30; with no JZ row,
        // 100.
        return flag ? n_KM_BAL_JZ : n_KM_BAL;
    }

	/**
	 * Total-item statistics calculations: each operation builds a query, runs it
	 * and saves the resulting rows.
	 */
	/**
	 * 获取增值税余额
	 * 
	 * @throws SQLException
	 */
	private BigDecimal getZRZZSYE() throws SQLException {
		BigDecimal n_KM_BAL = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT SUM(NVL(N_KM_BAL, 0)) as N_KM_BAL ");
			// RANK ranks by C_TAX_TYPE within one port and date, so only rows of the lowest tax
			// type present are summed; if both XXS_JZ and XXS_QD exist, only XXS_JZ rows count.
			// Ties in rank all pass, so several rows of that type are all added.
			buffer.append(" FROM (SELECT T.*, RANK() OVER(PARTITION BY C_PORT_CODE, D_BOOK_DATE ORDER BY C_TAX_TYPE) AS ROW_NUMBER");
			buffer.append("         FROM T_R_FR_VAT_ZR t");
			buffer.append("        WHERE T.C_PORT_CODE = ? " + " AND T.D_BOOK_DATE = ? ");
			buffer.append("          AND T.C_SEC_CODE = '*' AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_JZ')");
			buffer.append("          AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1)");
			buffer.append(" WHERE ROW_NUMBER = 1");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, sqlAssetStatsDate);
			rs = pst.executeQuery();
			if (rs.next()) {
				// SUM over no rows yields one row holding SQL NULL, so this can return null rather
				// than zero; callers must allow for that.
				n_KM_BAL = rs.getBigDecimal("N_KM_BAL");
			}
		} catch (SQLException e) {
			detailLog.createWarnTableLog("增值税余额计算出错" + e.getMessage());
			logger.log("增值税余额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return n_KM_BAL;
	}

	/**
	 * 附加税发生额
	 * 
	 * @throws SQLException
	 */
	public void fjsfseOper() throws SQLException {
		BigDecimal fjsfse = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT SUM(NVL(N_VAL_MONEY, 0)) AS N_VAL_MONEY ");
			buffer.append("   FROM T_R_FR_VAT_SURTAX T ");
			buffer.append("  WHERE T.C_PORT_CODE = ? ");
			buffer.append("    AND T.D_BOOK_DATE = ? ");
			buffer.append("    AND T.C_FEE_CODE LIKE 'ZZS_FJ_%' ");
			buffer.append("    AND T.C_TAX_TYPE = 'FJS_QD' " + "    AND T.N_CHECK_STATE = 1 ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, sqlAssetStatsDate);
			rs = pst.executeQuery();
			// The aggregate returns exactly one row, so the loop runs once; with no matching rows
			// the value read is null, which the null check below turns into "0.00".
			while (rs.next()) {
				fjsfse = rs.getBigDecimal("N_VAL_MONEY");
			}
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.FJSFSE);
			onePojo.setKeyName("附加税发生额");
			onePojo.setKmCode("1803");
			// The amount is stored as text in the name field, formatted to two decimals, e.g.
			// 1234.5 becomes "1234.50"; the numeric fields stay zero.
			if (fjsfse != null) {
				DecimalFormat df = new DecimalFormat("0.00");
				onePojo.setKmName(df.format(fjsfse));
			} else {
				onePojo.setKmName("0.00");
			}
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-附加税发生额" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.createWarnTableLog("附加税发生额计算出错" + e.getMessage());
			logger.log("附加税发生额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 附加税余额
	 * 
	 * @throws SQLException
	 */
	public void fjsyeOper() throws SQLException {
		BigDecimal fjsye = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("  SELECT SUM(NVL(N_KM_BAL, 0)) as N_KM_BAL ");
			buffer.append("   FROM (SELECT T.*, ");
			// Partitioning also by C_FEE_CODE keeps one tax type per fee code: each fee code
			// contributes its FJS_JZ rows when present, otherwise its FJS_QD rows, and the
			// per-code balances are then summed.
			buffer.append("                RANK() OVER(PARTITION BY C_PORT_CODE, D_BOOK_DATE, C_FEE_CODE ORDER BY C_TAX_TYPE) AS ROW_NUMBER ");
			buffer.append("           FROM T_R_FR_VAT_SURTAX t ");
			buffer.append("          WHERE T.C_PORT_CODE = ? ");
			buffer.append("            AND T.D_BOOK_DATE = ? ");
			buffer.append("            AND T.C_FEE_CODE LIKE 'ZZS_FJ_%' ");
			buffer.append("            AND T.C_TAX_TYPE IN ('FJS_QD', 'FJS_JZ') ");
			buffer.append("            AND T.N_CHECK_STATE = 1) ");
			buffer.append("  WHERE ROW_NUMBER = 1 ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, sqlAssetStatsDate);
			rs = pst.executeQuery();
			if (rs.next()) {
				fjsye = rs.getBigDecimal("N_KM_BAL");
			}
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.FJSYE);
			onePojo.setKeyName("附加税余额");
			onePojo.setKmCode("1804");
			if (fjsye != null) {
				DecimalFormat df = new DecimalFormat("0.00");
				onePojo.setKmName(df.format(fjsye));
			} else {
				onePojo.setKmName("0.00");
			}
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-附加税余额" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.createWarnTableLog("附加税余额计算出错" + e.getMessage());
			logger.log("附加税余额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 虚拟资产净值
	 * 
	 * @throws Exception
	 */
	public void xnzcjzOper() throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		boolean withFee = true;// 是否扣减费用
		String insertSql = "";
		try {
			// Any matching class-day row of type KFR for the whole portfolio (blank class code) on
			// this date switches off the fee deduction below.
			String yyfySql = "select 1 from T_P_AA_PORT_CLS_DAY a where a.c_port_code = ? and a.c_port_cls_code = ' ' and ? >= a.d_to_list and ? <= a.d_off_list and a.c_dv_date_type = 'KFR' and a.n_check_state = 1 ";
			pst = conn.prepareStatement(yyfySql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				withFee = false;
			}
			// The first statement and result set are closed here because pst and rs are reused for
			// the insert query; the finally block only closes the last pair.
			pst.clearBatch();
			DBUtils.cleanUp(rs, pst);
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			// The fee is joined on port and date, so a day with no fee row subtracts zero through
			// NVL; several fee rows for one day would give several result rows.
			String insertSqlWithFee = "select N_PORT_MV - NVL(FEE.N_MONEY,0) as N_PORT_COST, 0 as N_AMOUNT, 0 as N_PORT_MV, 0 as N_PORT_IV, 0 as N_CLOSE_PORT_MV, 0 as N_COST_PORT_MV, 0 as N_BUY_PORT_MV, 0 as N_SELL_PORT_MV from T_R_FR_ASTSTAT AST left join T_D_AI_INVEFEE FEE on AST.C_PORT_CODE = FEE.c_port_code and AST.D_ASTSTAT = FEE.D_DATE AND trim(FEE.C_PORT_CLS_CODE) IS null where AST.C_PORT_CODE = ? and D_ASTSTAT = ? and C_KEY_CODE = 'ZCJZ' and C_KEY_NAME = '资产净值' ";
			String insertSqlWithoutFee = "select N_PORT_MV as N_PORT_COST, 0 as N_AMOUNT, 0 as N_PORT_MV, 0 as N_PORT_IV, 0 as N_CLOSE_PORT_MV, 0 as N_COST_PORT_MV, 0 as N_BUY_PORT_MV, 0 as N_SELL_PORT_MV  from T_R_FR_ASTSTAT AST where AST.C_PORT_CODE = ? and D_ASTSTAT = ? and C_KEY_CODE = 'ZCJZ' AND trim(C_PORT_CLS_CODE) IS null and C_KEY_NAME = '资产净值' ";

			if (withFee) {
				insertSql = commonSelectSql + "(" + insertSqlWithFee + ")A";
			} else {
				insertSql = commonSelectSql + "(" + insertSqlWithoutFee + ")A";
			}

			// Parameter order must match the placeholders: the common select takes the first six
			// (date, port, nav type, key code, key name, km code), the inner query takes the last
			// two.
			pst = conn.prepareStatement(insertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XNZCJZ);
			pst.setString(5, "虚拟资产净值");
			pst.setString(6, "1603");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：虚拟资产净值计算出错", e);
			e.printStackTrace();
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 虚拟单位净值
	 * 
	 * @throws SQLException
	 */
	public void xndwjzOper() throws SQLException {
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		String dwjzSql = "";
		// Net value is divided by paid-in units when nonzero, otherwise by paid-in amount,
		// otherwise the result is 0; e.g. 1,050,000 over 1,000,000 units gives 1.05. This reads
		// the XNZCJZ row, so xnzcjzOper must run first for the same date.
		dwjzSql = " SELECT" + " ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB) "
				+ " WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE) "
				+ " ELSE 0 END ) AS N_PORT_COST, 0 as N_AMOUNT, 0 as N_PORT_MV, 0 as N_PORT_IV, 0 as N_CLOSE_PORT_MV, 0 as N_COST_PORT_MV, 0 as N_BUY_PORT_MV, 0 as N_SELL_PORT_MV  FROM ( "
				+ " SELECT to_number(C_KM_NAME) AS ZCJZ, 0 AS SSZB,0 AS SSJE"
				+ " FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = 'TOTAL_ALL' "
				+ " AND A.C_KEY_CODE = 'XNZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0 "
				+ "UNION ALL "
				+ "SELECT 0 AS ZCJZ, N_AMOUNT AS SSZB,N_PORT_MV AS SSJE FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = 'TOTAL' "
				+ " AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0)";

		String insertDwjzSql = commonSelectSql + "(" + dwjzSql
				+ ") A  ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		// Decimal places default to 8 and rounding mode to JW_ROUND when the parameter is missing
		// or blank; a non-numeric setting goes through YssFun.toInt unchecked.
		String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
		String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;

		try {
			pst = conn.prepareStatement(insertDwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XNDWJZ);
			pst.setString(5, "虚拟单位净值");
			pst.setString(6, "1604");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			// Placeholders 7-8 bind the first branch of the union and 9-10 the second; both must
			// be the same port and date.
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// Rounding is applied in Java after the query, so the stored unit value carries the
			// configured precision rather than the raw division.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟单位净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：虚拟单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 虚拟累计单位净值
	 * 
	 * @throws SQLException
	 */
	public void xnljdwjzOper() throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		String xnljdwjz = null;
		// This adds the virtual unit value to the accumulated distribution amount (LJPXJE), so it
		// depends on xndwjzOper having saved XNDWJZ for the date; a missing distribution row
		// simply adds nothing.
		xnljdwjz = "SELECT SUM(ZCJZ) AS N_PORT_COST ,0 as N_AMOUNT,0 as N_PORT_MV,0 as N_PORT_IV,0 as N_CLOSE_PORT_MV,0 as N_COST_PORT_MV,0 as N_BUY_PORT_MV,0 as N_SELL_PORT_MV FROM ("
				+ "SELECT to_number(C_KM_NAME) AS ZCJZ, 0 AS SSZB, 0 AS SSJE "
				+ "FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'XNDWJZ' AND INSTR(A.C_KM_CODE, '_') = 0 "
				+ "UNION ALL "
				+ "SELECT NVL(to_number(C_KM_NAME),0) AS ZCJZ, N_AMOUNT AS SSZB, N_PORT_MV AS SSJE "
				+ "FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'LJPXJE' AND INSTR(A.C_KM_CODE, '_') = 0)";

		xnljdwjz = commonSelectSql + "(" + xnljdwjz + ")A ";
		try {
			pst = conn.prepareStatement(xnljdwjz);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XNLJDWJZ);
			pst.setString(5, "虚拟累计单位净值");
			pst.setString(6, "1605");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟累计单位净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：虚拟累计单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	//预算最低备付金：两个交易所的查询结果各自保留两位小数后相加
	public void yszdbfjOper() throws Exception {
		// This SELECT FROM DUAL reads no table. It only shapes the bound values into one row with
		// the full column layout that setTotalAllEntity expects. Every column other than the bound
		// ones is a fixed 0 or a single space.
		String yszdbfjInsertSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		PreparedStatement pst = null;
		PortParameter portParameter = new PortParameter();
		double yszdbfjSz = 0;
		double yszdbfjSh = 0;
		double yszdbfj = 0;
		Date startDate = YssFun.addDay(YssFun.endOfDate(assetStatsDate), 1);
		portParameter.setDbConn(conn);
		yszdbfjSz = portParameter.queryYszdbfj(port, "XSHG", startDate, assetStatsDate);
		yszdbfjSh = portParameter.queryYszdbfj(port, "XSHE", startDate, assetStatsDate);
		// Each exchange's amount is rounded to two decimals before the two are added, so the total
		// equals the sum of the figures shown per exchange. For example, 100.004 and 200.006
		// become 100.00 + 200.01 = 300.01, not the 300.01 of the raw sum rounded once, which could
		// differ by a cent in other cases.
		yszdbfj = YssD.add(YssD.round(yszdbfjSz, 2), YssD.round(yszdbfjSh, 2));
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {
			pst = conn.prepareStatement(yszdbfjInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The unformatted amount goes into N_VA_RATE. Parameter 8 carries the same value as
			// text.
			pst.setDouble(4, yszdbfj);
			pst.setString(5, AssetItemsConsts.YSZDBFJ);
			pst.setString(6, "预算最低备付金");
			pst.setString(7, "950");
			// The display name is the amount formatted with "#.##". It has at most two decimals
			// and drops trailing zeros, so 300.10 shows as "300.1" and 300 shows as "300".
			pst.setString(8, YssFun.formatNumber(yszdbfj, "#.##"));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// Rows are saved only after the result set has been mapped. The finally block then
			// closes rs and pst, so any failure in saving still releases them.
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-预算最低备付金" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so a failed item stops the caller instead
			// of being skipped silently.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	//其中上海预算最低备付金
	public void yszdbfjForShOper() throws Exception {
		// The row layout and bindings are the same as in yszdbfjOper. Only the item code, name,
		// subject code and the exchange passed to queryYszdbfj differ.
		String yszdbfjForShInsertSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		PreparedStatement pst = null;
		PortParameter portParameter = new PortParameter();
		double yszdbfjForSh = 0;
		Date startDate = YssFun.addDay(YssFun.endOfDate(assetStatsDate), 1);
		portParameter.setDbConn(conn);
		yszdbfjForSh = portParameter.queryYszdbfj(port, "XSHG", startDate, assetStatsDate);
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			pst = conn.prepareStatement(yszdbfjForShInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, yszdbfjForSh);
			pst.setString(5, AssetItemsConsts.YSZDBFJ_SH);
			pst.setString(6, "其中上海预算最低备付金");
			pst.setString(7, "951");
			// This single-exchange figure is not rounded before formatting, unlike the combined
			// total in yszdbfjOper.
			pst.setString(8, YssFun.formatNumber(yszdbfjForSh, "#.##"));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-其中上海预算最低备付金" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	//其中深圳预算最低备付金
	public void yszdbfjForSzOper() throws Exception {
		// This uses the same fixed-row SELECT as the other two reserve items. Parameter positions
		// 1 to 8 must stay in the order of the placeholders.
		String yszdbfjForShInsertSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		PreparedStatement pst = null;
		PortParameter portParameter = new PortParameter();
		double yszdbfjForSz = 0;
		Date startDate = YssFun.addDay(YssFun.endOfDate(assetStatsDate), 1);
		portParameter.setDbConn(conn);
		yszdbfjForSz = portParameter.queryYszdbfj(port, "XSHE", startDate, assetStatsDate);
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			pst = conn.prepareStatement(yszdbfjForShInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, yszdbfjForSz);
			pst.setString(5, AssetItemsConsts.YSZDBFJ_SZ);
			pst.setString(6, "其中深圳预算最低备付金");
			pst.setString(7, "951");
			pst.setString(8, YssFun.formatNumber(yszdbfjForSz, "#.##"));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-其中深圳预算最低备付金" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public void queryJSJZYE() throws SQLException {

		// The common header's placeholders come first (parameters 1 to 6). The appended subquery's
		// placeholders follow (7 and 8), so the binding order depends on the concatenation order.
		String jsjzyeInsertSql = getTotalAllItemCommonSelectSql();//合计类型下通用sql头

		// The subquery sums N_BASE_BAL over all matching rows. It returns one row even when
		// nothing matches, with N_PORT_COST null in that case.
		String jrspzrSql = " select  N_PORT_COST from (select sum(a.N_BASE_BAL) as N_PORT_COST from t_r_fr_vat_zr a where a.d_book_date = ? and a.c_port_code = ? AND A.C_SEC_CODE = '*' and a.c_tax_type = 'XXS_QD'  and a.c_tax_way = 'Y_TAX' ) ";
		jsjzyeInsertSql = jsjzyeInsertSql + "( " + jrspzrSql + ") A ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(jsjzyeInsertSql);

			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.ZZS_JSJZYE);
			pst.setString(5, "计税基准余额(差价收入)");
			pst.setString(6, "974");

			//子查询的业务日期与资产代码
			pst.setDate(7, sqlAssetStatsDate);
			// The subquery filters c_port_code by the portfolio's asset code from portPojo, not by
			// the port field. portPojo must therefore be set before this call.
			pst.setString(8, portPojo.getC_ASS_CODE());

			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-计税基准余额(差价收入)" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：计税基准余额(差价收入)", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}



	/*
	 * 损益平准金未实现-申购
	 */
	public void sypzjWsxsgOper() throws SQLException {
		// The common total-item header supplies parameters 1 to 6. The appended subquery supplies
		// 7 to 9, which are port, stock date and item code, in that order.
		String sypzjWsxInsertSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// The amount is signed by multiplying it with N_FUND_WAY from the item definition.
			// Cost and market value get the same signed amount. The condition on the last two
			// characters of c_year_month excludes rows whose month part is '00'. Only subscription
			// data sources (TAXS_SG, ETFXS_SG) are included.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"
							  + "A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST,"
							  + "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV,"
							  + " 0 AS N_CLOSE_PORT_MV,  0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV,  0 AS N_SELL_PORT_MV "
							  + " FROM T_D_AI_STOCK A "
							  + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
							  + " WHERE " + " substr(a.c_year_month, -2, 2) <> '00'"
							  + " and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SG','ETFXS_SG') ";
			sypzjWsxInsertSql += "(" + sypzjSql + ")A";
			pst = conn.prepareStatement(sypzjWsxInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "— —申购");
			pst.setString(6, "822_SG");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			rs = pst.executeQuery();
			// setTotalEntity is used here rather than setTotalAllEntity, because this SQL comes
			// from the TOTAL header and not the TOTAL_ALL header.
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-损益平准金未实现-申购" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：损益平准金未实现-申购指标计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/*
	 * 损益平准金未实现-赎回
	 */
	public void sypzjWsxshOper() throws SQLException {
		String sypzjInsertSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// This is the same query as the subscription variant, but it is restricted to
			// redemption data sources (TAXS_SH, ETFXS_SH).
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"
							  + "A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST,"
							  + "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV,"
							  + " 0 AS N_CLOSE_PORT_MV,  0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV,  0 AS N_SELL_PORT_MV "
							  + " FROM T_D_AI_STOCK A "
							  + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
							  + " WHERE " + " substr(a.c_year_month, -2, 2) <> '00'"
							  + " and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SH','ETFXS_SH') ";
			sypzjInsertSql += "(" + sypzjSql + ")A";
			pst = conn.prepareStatement(sypzjInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "— —赎回");
			// The subject code suffix _SH separates this redemption row from the _SG subscription
			// row under the same item.
			pst.setString(6, "822_SH");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-损益平准金未实现-赎回" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：损益平准金未实现-赎回指标计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/*
	 * 损益平准金已实现-申购
	 */
	public void sypzjYsxsgOper() throws SQLException {
		String sypzjInsertSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// The SQL here is identical to sypzjWsxsgOper. The realised and unrealised items
			// differ only in the item code bound to parameters 4 and 9.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"
							  + "A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST,"
							  + "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV,"
							  + " 0 AS N_CLOSE_PORT_MV,  0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV,  0 AS N_SELL_PORT_MV "
							  + " FROM T_D_AI_STOCK A "
							  + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
							  + " WHERE " + " substr(a.c_year_month, -2, 2) <> '00'"
							  + " and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SG','ETFXS_SG') ";
			sypzjInsertSql += "(" + sypzjSql + ")A";
			pst = conn.prepareStatement(sypzjInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			// The same item code must be bound again at parameter 9, so that the row label and the
			// selected stock data stay consistent.
			pst.setString(4, AccountItems.SYPZJ_YSX.name());
			pst.setString(5, "— —申购");
			pst.setString(6, "821_SG");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_YSX.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-损益平准金已实现-申购" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：损益平准金已实现-申购指标计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * Writes total-level statistic rows for one portfolio on one statistics date, read from port and
     * assetStatsDate.
     */
    /**
     * 损益平准金已实现-赎回
     *
     * @throws SQLException
     */

    public void sypzjYsxshOper() throws SQLException {
        String commonAssetSql = getTotalItemCommonSelectSql();
        PreparedStatement psmt = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
        try {
            // 从T_D_AI_STOCK中获取赎回的数据
            String sypzjSql = " SELECT 0 AS N_AMOUNT,A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST," +
                    "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV," +
                    " 0 AS N_CLOSE_PORT_MV, " +
                    " 0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV," +
                    " 0 AS N_SELL_PORT_MV  FROM T_D_AI_STOCK A " +
                    " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
                    " WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? " +
                    "AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SH','ETFXS_SH') ";
            // The common select prefix takes six bind values (date, port, nav type, key code, key
            // name, km code). The inner query's three come after them, so the indexes below follow
            // that order.
            String insertWsxSql = commonAssetSql + "(" +
                    sypzjSql + ")A";
            psmt = this.conn.prepareStatement(insertWsxSql);
            psmt.setDate(1, SqlAssetStatsDate);
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL);
            psmt.setString(4, AccountItems.SYPZJ_YSX.name());
            psmt.setString(5, "— —赎回");
            // Indexes 1 to 6 fill the prefix. 7 to 9 fill the inner WHERE: port, stock date, then
            // item code.
            psmt.setString(6, "821_SH");
            psmt.setString(7, this.port);
            psmt.setDate(8, SqlAssetStatsDate);
            psmt.setString(9, AccountItems.SYPZJ_YSX.name());
            rs = psmt.executeQuery();

            pojoList = this.setTotalEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-损益平准金已实现-赎回" +
                    ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：损益平准金已实现-赎回指标计算出错", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
    }

    /**
     * FOF外部投资占比计算
     *
     * @throws SQLException
     */
    public void fofwbtzzbOper() throws SQLException {
        // 基础sql
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                "? N_VA_RATE , 0 N_AMOUNT, " +
                "0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, " +
                "? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                "' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, " +
                "' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, " +
                "' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

        PreparedStatement psmt = null;
        ResultSet rs = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            double fofwbtzzb = getFOFwbtzzb();
            psmt = this.conn.prepareStatement(commonSelectSql);
            psmt.setDate(1, SqlAssetStatsDate);
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL_ALL);
            // This is the same scaled value as index 8, kept numeric as N_VA_RATE for the
            // 4-decimal rounding below.
            psmt.setDouble(4, YssD.mul(fofwbtzzb, 100.0));
            psmt.setString(5, "FOFWBTZZB");
            psmt.setString(6, "FOF外部投资占比");
            psmt.setString(7, "1800");
            psmt.setString(8, (YssD.mul(fofwbtzzb, 100.0)) + "%");
            rs = psmt.executeQuery();

            pojoList = this.setTotalAllEntity(rs);  // 生成pojo列表
            // Rounds to 4 places with the JW_ROUND rule and adds the "%" suffix.
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, 4, VocabularyConsts.JW_ROUND, "%");
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-FOF外部投资占比" +
                    ((pojoList == null) ? 0 : pojoList.size()) + "条记录");


        } catch (Exception ex) {
            logger.log("统计分析_指标计算：FOF外部投资占比计算出错", ex);
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
    }

    /**
     * Returns (net assets - internal investment) / net assets. For example, net assets 1000 and
     * internal holdings 200 give 0.8. Any exception gives 0.
     */
    private double getFOFwbtzzb() throws SQLException {
        PreparedStatement psmt = null;
        ResultSet rs = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        double nbjjsz = 0;
        double fofwbtzzb = 0;
        StringBuffer sql = new StringBuffer();
        double zcjj = 0;
        try {
            // Internal investment is the money in the bond, convertible and receivable items. It
            // only counts securities whose variety code starts with LC or JJ and whose issuer org
            // is linked to this portfolio as MANAGER.
            sql.append(" select nvl(sum(a.n_port_money),0) as n_port_money from T_D_AI_STOCK a join ");
            sql.append(" ( select a.c_sec_code from T_P_SV_SEC_BASE a where(a.c_sec_var_code LIKE 'LC%' OR a.c_sec_var_code LIKE 'JJ%') and a.C_ORG_CODE  in (");
            sql.append(" SELECT");
            sql.append(" A.C_RELA_CODE AS C_ORG_CODE");
            sql.append(" FROM T_P_AB_PORT_RELA A");
            sql.append(" LEFT JOIN (SELECT * FROM T_P_BI_ORG WHERE N_CHECK_STATE = 1) B");
            sql.append(" ON B.C_ORG_CODE = A.C_RELA_CODE");
            sql.append(" WHERE a.N_CHECK_STATE >= 0");
            sql.append(" AND a.C_PORT_CODE = ? ");
            sql.append(" AND a.C_RELA_TYPE = 'RELA_ORG'");
            sql.append(" and a.C_DV_TYPE_CODE = 'MANAGER'");
            sql.append(" ))b on a.c_sec_code = b.c_sec_code");
            sql.append(" where a.c_dai_code in ( 'ZQTZ_GZZZ','ZQTZ_CB','YSK_GL') and a.c_port_code = ? and a.d_stock = ? ");


            psmt = this.conn.prepareStatement(sql.toString());
            // The port is bound twice: once for the org subquery and once for the outer stock
            // filter.
            psmt.setString(1, this.port);
            psmt.setString(2, this.port);
            psmt.setDate(3, SqlAssetStatsDate);
            rs = psmt.executeQuery();

            // An aggregate with nvl always yields one row, so 0 is used when nothing matches.
            if (rs.next()) {
                nbjjsz = rs.getDouble(1);
                System.out.println("?");
            }


            // Net assets are recomputed here, not read from a saved row.
            zcjj = getZCJZ();

            // (资产净值 - 内部投资市值) / 资产净值
            fofwbtzzb = (zcjj - nbjjsz) / zcjj;
            return fofwbtzzb;
        } catch (Exception ex) {
            logger.log("统计分析_指标计算：获取FOF外部投资占比计算出错", ex);
        } finally {
            DBUtils.cleanUp(rs, psmt);


        }
        return 0;
    }

    /**
     * 获取资产净值
     *
     * @throws SQLException
     */
    private double getZCJZ() throws SQLException {
        // Net assets are the sum of the asset total (ZCHJ) minus the liability total (FZHJ) for
        // each money column. Each side fills its own columns and zero-fills the other's, so the
        // UNION ALL aggregates line up.
        String commonSelectSql = getTotalItemCommonSelectSql();// 获取基础sql

        String zcjzSql = " SELECT 0 AS N_AMOUNT, SUM(ZC_PORT_COST-FZ_PORT_COST) AS N_PORT_COST, " +
                "SUM(ZC_PORT_MV-FZ_PORT_MV) AS N_PORT_MV ,SUM(ZC_PORT_IV-FZ_PORT_IV) AS N_PORT_IV , " +
                "SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) AS N_COST_PORT_MV, " +
                "SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV) AS N_BUY_PORT_MV,SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV) AS N_SELL_PORT_MV  " +
                "FROM (  " + // 资产
                "SELECT N_PORT_COST AS ZC_PORT_COST,N_PORT_MV AS ZC_PORT_MV ,N_PORT_IV AS ZC_PORT_IV ," +
                "0 AS FZ_PORT_COST,0 AS FZ_PORT_MV,0 AS FZ_PORT_IV , " +
                "N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,N_COST_PORT_MV AS ZC_COST_PORT_MV, N_BUY_PORT_MV AS ZC_BUY_PORT_MV," +
                "N_SELL_PORT_MV AS ZC_SELL_PORT_MV,  " +
                "0 AS FZ_CLOSE_PORT_MV,0 AS FZ_COST_PORT_MV, 0 AS FZ_BUY_PORT_MV,0 AS FZ_SELL_PORT_MV  " +
                "FROM T_R_FR_ASTSTAT A  " +
                " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCHJ' " +
                "AND INSTR(A.C_KM_CODE, '_') = 0 ";// 资产

        zcjzSql = zcjzSql + " UNION ALL " +
                "SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,0 AS ZC_PORT_IV ," +
                "N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, " +
                "0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, 0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV, " +
                " N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, N_BUY_PORT_MV AS FZ_BUY_PORT_MV," +
                "N_SELL_PORT_MV AS FZ_SELL_PORT_MV  " +
                "FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL' " +
                " AND A.C_KEY_CODE = 'FZHJ' AND INSTR(A.C_KM_CODE, '_') = 0)";// 负债

        String insertZcjzSql = commonSelectSql + "(" + zcjzSql + ") A  ";

        PreparedStatement psmt = null;
        ResultSet rs = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {

            psmt = this.conn.prepareStatement(insertZcjzSql);
            psmt.setDate(1, SqlAssetStatsDate);
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL);
            psmt.setString(4, AssetItemsConsts.ZCJZ);
            psmt.setString(5, "资产净值");
            psmt.setString(6, "841");
            // Indexes 7 and 8 belong to the asset branch, 9 and 10 to the liability branch, in
            // UNION order.
            psmt.setString(7, this.port);
            psmt.setDate(8, SqlAssetStatsDate);
            psmt.setString(9, this.port);
            psmt.setDate(10, SqlAssetStatsDate);

            rs = psmt.executeQuery();

            pojoList = this.setTotalEntity(rs);
        } catch (SQLException ex) {
            // A SQL failure is logged and turned into 0, which the ratio caller then uses as net
            // assets.
            logger.log("统计分析_指标计算：资产净值计算出错", ex);
            return 0;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }

        // Only market value is used, not cost or intrinsic value.
        return pojoList.get(0).getPortMarketValue();
    }


    /**
     * 每日收益，数据保留2位小数
     *
     * @throws Exception
     */
    public void calMrsy() throws Exception {
        PreparedStatement psmt = null;
        ResultSet rs = null;
        String WSXSY = statsParams.get("SV_ZB_MRSY_WSX");
        String SYPZJ = statsParams.get("SV_ZB_MRSY_PZJ");
        HashMap<String, Double> rsMap = new HashMap<String, Double>();
        try {
            String sqlbuf = "select C_DV_KM_CLS,C_DAI_CODE,N_WAY,N_PORT_MONEY  from t_d_ai_act_val " +
                    "where c_port_code = ? and d_trade = ?  and c_dva_item_code <> 'SYJZ_JZSY' and  N_check_state = 1 ";
            psmt = this.conn.prepareStatement(sqlbuf);
            psmt.setString(1, this.port);
            psmt.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
            rs = psmt.executeQuery();
            //净损益
            while (rs.next()) {
                //收益类科目：方向-1计入R1（不含GYBD），方向1计入C1（不含ZCJZSS）
                if ("KC_SY".equals(rs.getString("C_DV_KM_CLS")) && !rs.getString("C_DAI_CODE").equals("GYBD") && rs.getInt("N_WAY") == -1) {
                    if (rsMap.containsKey("R1")) {
                        rsMap.put("R1", rsMap.get("R1") + rs.getDouble("N_PORT_MONEY"));
                    } else rsMap.put("R1", rs.getDouble("N_PORT_MONEY"));
                }
                if ("KC_SY".equals(rs.getString("C_DV_KM_CLS")) && !rs.getString("C_DAI_CODE").equals("ZCJZSS") && rs.getInt("N_WAY") == 1) {
                    if (rsMap.containsKey("C1")) {
                        rsMap.put("C1", rsMap.get("C1") + rs.getDouble("N_PORT_MONEY"));
                    } else rsMap.put("C1", rs.getDouble("N_PORT_MONEY"));
                }
                //GYBD 按方向计入R2
                if ("GYBD".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("R2")) {
                            rsMap.put("R2", rsMap.get("R2") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R2", -rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("R2")) {
                            rsMap.put("R2", rsMap.get("R2") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R2", rs.getDouble("N_PORT_MONEY"));
                    }
                }
                //ZCJZSS 按方向计入C2
                if ("ZCJZSS".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("C2")) {
                            rsMap.put("C2", rsMap.get("C2") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("C2", rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("C2")) {
                            rsMap.put("C2", rsMap.get("C2") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("C2", -rs.getDouble("N_PORT_MONEY"));
                    }
                }
                //损益平准金已实现
                if ("SYPZJ_YSX".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("R3")) {
                            rsMap.put("R3", rsMap.get("R3") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R3", -rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("R3")) {
                            rsMap.put("R3", rsMap.get("R3") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R3", rs.getDouble("N_PORT_MONEY"));
                    }
                }
                //损益平准金未实现
                if ("SYPZJ_WSX".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("R4")) {
                            rsMap.put("R4", rsMap.get("R4") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R4", -rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("R4")) {
                            rsMap.put("R4", rsMap.get("R4") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R4", rs.getDouble("N_PORT_MONEY"));
                    }
                }
            }
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
        try {
            // A missing bucket counts as 0. WSX alone adds R2 - C2. PZJ alone adds R3. Both flags
            // add R2, R3, R4 and subtract C2. For example, R1=100, C1=30, R2=10, C2=5 with only
            // WSX gives 75.
            double rValue = 0;// 确定收益指标
            // A null parameter is treated as "not 0", so that part is included.
            if ("0".equals(WSXSY) && "0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) - (rsMap.get("C1") == null ? 0 : rsMap.get("C1"));
            else if (!"0".equals(WSXSY) && "0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) + (rsMap.get("R2") == null ? 0 : rsMap.get("R2")) - (rsMap.get("C1") == null ? 0 : rsMap.get("C1")) - (rsMap.get("C2") == null ? 0 : rsMap.get("C2"));
            else if ("0".equals(WSXSY) && !"0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) + (rsMap.get("R3") == null ? 0 : rsMap.get("R3")) - (rsMap.get("C1") == null ? 0 : rsMap.get("C1"));
            else if (!"0".equals(WSXSY) && !"0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) + (rsMap.get("R2") == null ? 0 : rsMap.get("R2"))
                        + (rsMap.get("R3") == null ? 0 : rsMap.get("R3")) + (rsMap.get("R4") == null ? 0 : rsMap.get("R4"))
                        - (rsMap.get("C1") == null ? 0 : rsMap.get("C1")) - (rsMap.get("C2") == null ? 0 : rsMap.get("C2"));

            String commonSelectSql = getTotalAllItemCommonSelectSql();// 获取基础sql

            String mrsySql = "SELECT ? AS N_PORT_COST from dual";// 每日收益

            // The inner select has one placeholder, so the prefix takes indexes 1 to 6 and the
            // income value is index 7.
            String insertMrsySql = commonSelectSql + "(" + mrsySql + " )A ";

            psmt = this.conn.prepareStatement(insertMrsySql);
            psmt.setDate(1, YssFun.toSqlDate(this.assetStatsDate));
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL_ALL);
            psmt.setString(4, "MRSY");
            psmt.setString(5, "每日收益");
            psmt.setString(6, "931");
            // Rounded to 2 decimals before storing, as the method note requires.
            psmt.setDouble(7, YssFun.roundIt(rValue, 2));// 每日收益指标
            rs = psmt.executeQuery();

            List<AssetStatsPojo> pojoList = null;
            pojoList = this.setTotalAllEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-每日收益" +
                    ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
    }

    public void calMrwfsy() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double rValue = 0;
        try {
            // 今日万份收益=当日万份收益/当日份额或市值
            // 查询当日份额或市值

            String calSql = "SELECT N_VA_RATE,C_KEY_CODE,N_AMOUNT,N_PORT_MV FROM T_R_FR_ASTSTAT A WHERE " +
                    " A.C_NAV_TYPE in ('TOTAL_ALL','TOTAL')  " +
                    " AND A.C_KEY_CODE in ('MRSY','SSZB') " +
                    "AND A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ";
            pst = conn.prepareStatement(calSql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(assetStatsDate));

            rs = pst.executeQuery();
            double sszbValue = 0;
            double mrsyValue = 0;
            while (rs.next()) {
                if (rs.getString("C_KEY_CODE").equals("SSZB")) {
                    // A zero share amount falls back to the portfolio market value, so the divisor
                    // is either shares or market value.
                    if (rs.getDouble("N_AMOUNT") == 0) {
                        sszbValue = rs.getDouble("N_PORT_MV");
                    } else {
                        sszbValue = rs.getDouble("N_AMOUNT");
                    }
                } else if (rs.getString("C_KEY_CODE").equals("MRSY")) {
                    mrsyValue = rs.getDouble("N_VA_RATE");
                }
            }

            // With no divisor found the result stays 0 rather than dividing by zero. Example:
            // daily income 500 on 1,000,000 shares gives 500 / 1,000,000 * 10000 = 5 per ten
            // thousand shares.
            if (sszbValue != 0) {
                rValue = mrsyValue / sszbValue * 10000;
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        try {
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001);
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002);
            // 插入万份收益记录
            String commonSelectSql = getTotalAllItemCommonSelectSql();
            // The computed value is fed through dual so the common select can shape it as a full
            // stats row.
            String mrwfsySql = " SELECT ? AS N_PORT_COST from dual ";
            String insertMrsySql = commonSelectSql + "(" + mrwfsySql + " )A ";
            pst = conn.prepareStatement(insertMrsySql);
            pst.setDate(1, YssFun.toSqlDate(assetStatsDate));
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setString(4, "MRWFSY");
            pst.setString(5, "每日万份收益");
            pst.setString(6, "932");
            pst.setDouble(7, rValue);
            // Parameter 1 is set again with the same date, which leaves the bound values
            // unchanged.
            pst.setDate(1, YssFun.toSqlDate(assetStatsDate));

            rs = pst.executeQuery();
            List<AssetStatsPojo> pojoList = null;
            pojoList = setTotalAllEntity(rs);
            // The result is rounded to the configured precision and rounding mode, taken as given
            // with no default here.
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");

            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-每日万份收益").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算成立至今净值增长率，作为合计项（标签代码938）保存
     *
     * @throws SQLException
     * @throws YssException
     */
    public void fnjzzzlOper() throws SQLException, YssException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ?" + " C_KEY_CODE, ? C_KEY_NAME," + " ? C_KM_CODE, ? C_KM_NAME," + " ' ' C_DV_KM_CLS, ' ' C_DC_CODE," + " ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE," + " ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS," + " ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE," + " ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE," + " ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION," + " ' ' AS C_RT_IF FROM DUAL";

        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        // 取字段精度位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null
                && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 取进位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null
                && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;

        PreparedStatement pst = null;
        ResultSet rs = null;
//		报表期间止日期
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            portPojo = portCache.getCacheByKey(port);
            // An unknown portfolio uses an empty Port so the build date lookup does not throw a
            // null pointer.
            if (portPojo == null) portPojo = new Port();// 防止出现空指针异常。
            Date beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));// 成立日期
            // 查询从成立日之前一天开始到当前日期的增長率
            double fnjzzzl = calcTsJzzzl(conn, YssFun.addDay(beginPeriodDate, -1), TradeMarksConsts.AE_CLLJ);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            // The rate is stored as a percentage, and the same value with a percent sign becomes
            // the item name.
            pst.setDouble(4, YssD.mul(fnjzzzl, 100));
            pst.setString(5, AssetItemsConsts.FNJZZZL);
            pst.setString(6, "成立至今净值增长率");
            pst.setString(7, "938");
            pst.setString(8, YssD.mul(fnjzzzl, 100) + "%");

            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");

            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-成立至今净值增长率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("计算成立至今净值增长率错误").append(e.getMessage()).toString());
            logger.log(new StringBuilder("计算成立至今净值增长率错误:").append(e.getMessage()).toString());
            e.printStackTrace();
            return;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算指定 投资组合 从指定某个日期到当前时间期间的 各区间净值增长率，再算出连接净值增长率。
     *
     * @param conn      数据库连接
     * @param beginDate 开始日期（成立日。）
     * @param dsType    资产权益类别
     * @throws SQLException
     * @throws YssException
     */
    private double calcTsJzzzl(Connection conn, Date beginDate, String dsType) throws SQLException, YssException {
        double zzl = 0.0; //小区间净值增长率
        double scCqhDwjz = 0.0; //上次净值
        double beginNetValue = 0.0;
        try {
            // 查询区间内最近的一条资产权益信息
            LinkedHashMap<Date, Double> tsPojo = queryTsAssetEquity(conn, beginDate, assetStatsDate, dsType);
            if (tsPojo != null) {
                // Only one entry is ever present, so this loop just takes the latest equity
                // record's date and unit value as the new start point.
                for (Map.Entry<Date, Double> entry : tsPojo.entrySet()) {
                    beginDate = entry.getKey();
                    beginNetValue = entry.getValue().doubleValue();
                }
            } else {
                beginNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, beginDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
            }
            // A zero base is replaced by 1 so the first ratio never divides by zero; with a
            // missing base net value the growth rate is then measured against a unit value of 1.
            beginNetValue = beginNetValue == 0 ? 1 : beginNetValue;
            // 查询该区间的所有分红/拆分数据 该区间即指从成立日之始到当前日期间的有效资产。若返回null，该区间只有初始有效资产，中间没有分红/拆分。
            LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn, beginDate, assetStatsDate, TradeMarksConsts.AE_FH);
            if (fhPojos != null) {
                int count = 0;
                double ScCqjz = 0.0; //分红除权的上一期净值
                for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
                    count++;
                    Date fhDate = entry.getKey();
                    double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, YssFun.addDay(fhDate, -1), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    beforeFhNetValue = beforeFhNetValue == 0 ? 1 : beforeFhNetValue;
                    // The first dividend links the base value to the net value the day before the
                    // ex date; later dividends link from the previous ex-dividend value. Example:
                    // base 1.00, value 1.20 before a 0.10 dividend gives 1.20, then ex value 1.10.
                    if (count == 1) {
                        zzl = beforeFhNetValue / beginNetValue;
                        scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
                    } else {
                        // Each later interval multiplies the running ratio by that interval's
                        // growth from the previous ex-dividend value, so dividends do not appear
                        // as a fall in value.
                        zzl = zzl * beforeFhNetValue / scCqhDwjz;
                        scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
                    }
                    // Only the value after the last dividend in the map is used below for the
                    // final interval, and it is forced to 1 when it would be zero to avoid
                    // dividing by zero.
                    ScCqjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
                    ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
                }
                double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                // The final interval runs from the last ex-dividend value to the net value on the
                // stats date. Continuing the example, a current value of 1.21 gives 1.20 * 1.21 /
                // 1.10 = 1.32, so growth is 32%.
                zzl = zzl * curNetValue / ScCqjz;
            } else {
                double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                zzl = curNetValue / beginNetValue;
            }
            // Subtracting 1 turns the linked ratio into a growth rate; on any caught error the
            // rate falls back to whatever was built so far, which is 0 before the first step.
            zzl = zzl - 1;
        } catch (SQLException ex) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("SQL错误").append(ex.getMessage()).toString());
            logger.log(new StringBuilder("SQL错误:").append(ex.getMessage()).toString());
        } catch (YssException ex) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("计算净值增长率错误").append(ex.getMessage()).toString());
            logger.log(new StringBuilder("计算净值增长率错误:").append(ex.getMessage()).toString());
        }
        return zzl;
    }

    /**
     * 查询日期区间内最近的一条资产权益信息
     *
     * @param conn      数据库连接
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @param qyType    资产组合权益类别
     * @throws SQLException
     * @throws YssException
     */
    private LinkedHashMap<Date, Double> queryTsAssetEquity(Connection conn, Date beginDate, Date endDate, String qyType) throws SQLException, YssException {
        LinkedHashMap<Date, Double> qyInfo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strsql = "";
        try {
            // Descending order makes the first row the most recent record in the range; only that
            // row is read.
            strsql = "SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU " + "WHERE N_CHECK_STATE = 1 AND C_PORT_CLS_CODE = ' '" + " AND D_EXR >= ? AND D_EXR <= ?  AND C_PORT_CODE = ?" + " AND C_DS_CODE = ? ORDER BY D_EXR DESC ";
            pst = conn.prepareStatement(strsql);
            pst.setDate(1, YssFun.toSqlDate(beginDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setString(3, port);
            pst.setString(4, qyType);
            rs = pst.executeQuery();

            if (rs.next()) {
                if (qyInfo == null) qyInfo = new LinkedHashMap<Date, Double>();
                qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qyInfo;
    }
    
}
