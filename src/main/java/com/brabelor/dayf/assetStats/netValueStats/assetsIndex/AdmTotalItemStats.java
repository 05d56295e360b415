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
    
}
