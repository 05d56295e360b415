package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Function:net value stats </p>
 * 单个统计指标的异常不能影响其他指标
 * @see AbAssetStats
 */
public class AdmTotalItemStats extends AbAssetStats {

  private String port = null;//组合编号
  private Date assetStatsDate = null;//估值日期

  private double jrdwjzw = 0;//当日单位净值（无）
  private double zrdwjzw = 0;//昨日单位净值（无）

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

}
