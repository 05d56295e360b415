package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.dayf.assetStats.netValueStats.pojo.IndexPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStatsCls extends AbAssetStats{

	private String port = null;
	private Date assetStatsDate = null;
	private String clsPort = null;
	
	private List<PortCls> clsPortLis = null;
	
	/**
	 * 获取实收资本单位净值更新语句
	 * @return
	 */
	public String getUpdateDwjzSql(){
		// Copies C_KM_NAME and N_VA_RATE of a class's TOTAL_ALL row onto itself, and only when
		// that class's SSZB row of type TOTAL has N_AMOUNT = 0. The 11 placeholders bind in order:
		// port, class, date and key for the subquery, the same four for the target row, then date,
		// port and class for the EXISTS test.
		String insertSql = "UPDATE T_R_FR_ASTSTAT                " +
			       "  SET (C_KM_NAME,N_VA_RATE) =                   " +
			       "      (SELECT C_KM_NAME,N_VA_RATE          " +
			       "         FROM T_R_FR_ASTSTAT         " +
			       "        WHERE C_PORT_CODE = ?           " +
			       "          AND nvl(SUBSTR(C_KM_CODE, 5), ' ') = ?           " +
			       "          AND D_ASTSTAT = ?           " +
			       "          AND C_NAV_TYPE = 'TOTAL_ALL'           " +
			       "          AND C_KEY_CODE = ?) " +
			       "WHERE C_PORT_CODE = ?   " +
			       "  AND nvl(SUBSTR(C_KM_CODE, 5), ' ') = ?   " +
			       "  AND D_ASTSTAT = ?   " +
			       "  AND C_NAV_TYPE = 'TOTAL_ALL'   " +
			       "  AND C_KEY_CODE = ?   " +
			       "  AND EXISTS (SELECT 1 FROM T_R_FR_ASTSTAT                " +
			       "               WHERE D_ASTSTAT = ?                  " +
			       "                 AND C_PORT_CODE = ?                  " +
			       "                 AND nvl(SUBSTR(C_KM_CODE, 5), ' ') = ?                  " +
			       "                 AND C_NAV_TYPE = 'TOTAL'                  " +
			       "                 AND C_KEY_CODE = 'SSZB'                  " +
			       "                 AND N_AMOUNT = 0)" ;
		return insertSql;
	}
	/**
	 * 获取分级组合的综合参数
	 * @param param
	 * @param clsPortCode
	 * @param defaltValue
	 */
	public String getClsParam(String param , String clsPortCode ,String defaltValue){
		
		 if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			 try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}	
		 }
		 
		 // The lookup key is the parameter code, a tab, then the class code. A null or all-blank
		 // value falls back to defaltValue.
		 String  value = (statsParams.get(param+"\t"+clsPortCode)!= null && statsParams.get(param+"\t"+clsPortCode).trim().length()>0 ) ?
				 statsParams.get(param+"\t"+clsPortCode):defaltValue;
		
		return value;
	}
	/**
	 * 给组合中定义但尚无数据的组合分类补充记录
	 * @param pojoList
	 * @throws SQLException 
	 */
	private void getAllPortCls(List<AssetStatsPojo> pojoList) throws SQLException{
		//组合中所有的组合分类
		PortParameter portSvc = new PortParameter();
		portSvc.setDbConn(conn);
		List<PortCls> allCls = portSvc.queryPortCls(port, assetStatsDate);
		//得到未设置数据的组合分类
		List<PortCls> clsList = new ArrayList<PortCls>();
		for(PortCls portCls  : allCls ){
			boolean hasValue = false;
			for (AssetStatsPojo statsPojo : pojoList){
				// The class code is the part of the km code after the first underscore, so "901_A"
				// gives "A". A code with no underscore gives indexOf -1 and is compared whole.
				if(statsPojo.getKmCode().substring(statsPojo.getKmCode().indexOf("_")+1).equals(portCls.getC_PORT_CLS_CODE())){
					hasValue = true;
					break;
				}
			}
			// Only classes with no record at all get a default DWJZ row. A class that already has
			// any row is left alone.
			if(hasValue == false){
				clsList.add(portCls);
			}
		}	
		setAssetStatsByPortCls(pojoList, clsList);
	}
	/**
	 * 给组合分类补充默认的单位净值记录
	 * @param pojoList
	 * @param clsList
	 */
	private void setAssetStatsByPortCls(List<AssetStatsPojo> pojoList, List<PortCls> clsList){
		AssetStatsPojo onePojo = null;
		for(PortCls portCls : clsList){
			onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(assetStatsDate);
			onePojo.setPort(port);
			onePojo.setType("TOTAL_ALL");
			onePojo.setWay(0);
			onePojo.setValuePrice((double)0);
			onePojo.setValueRate((double)0);
			onePojo.setAmount((double)0);
			onePojo.setOrigCost((double)0);
			onePojo.setOrigMarketValue((double)0);
			onePojo.setOrigIncreaseValue((double)0);
			onePojo.setPortCost((double)0);
			onePojo.setPortMarketValue((double)0);
			onePojo.setPortIncreaseValue((double)0);
			onePojo.setKeyCode("DWJZ");
			onePojo.setKeyName("－－单位净值其中["+portCls.getC_PORT_CLS_CODE()+"]["+portCls.getC_PORT_CLS_NAME()+"]");
			// Builds the km code in the "901_<class>" form that getAllPortCls and setPortClsNAV
			// split on the underscore.
			onePojo.setKmCode("901"+"_"+portCls.getC_PORT_CLS_CODE());
			onePojo.setKmClass(" ");
			// The text "0" matches the zero rate, because TOTAL_ALL rows also keep their value as
			// text in C_KM_NAME.
			onePojo.setKmName("0");
			onePojo.setCury(" ");
			pojoList.add(onePojo);
		}
	} 
	
	/**
	 * 按分级组合清算日期给缺少数据的分级组合补默认值，再按指标算法计算各分级组合的值
	 * @param pojoList
	 * @param indexCode
	 * @throws Exception 
	 */
	private void setPortClsNAV(List<AssetStatsPojo> pojoList , String indexCode) throws Exception{
		if(pojoList == null){
			return;
		}
		AssetStatsPojo onePojo = null;
		
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		//得到清算日期到期的分级组合
		List<PortCls> protClsList = portParameter.queryPortClsByLiquid(port,assetStatsDate);
		for (PortCls portCls :  protClsList){
			// Skips classes not yet listed on the statistics date and classes already liquidated
			// before it. Both boundary days still count as active.
			if(portCls.getD_TO_LIST().after(assetStatsDate) || portCls.getD_LIQUID_DATE().before(assetStatsDate)){
				continue;
			}
			//组合分类没有1条数据
			 boolean flag = false;
			 for(AssetStatsPojo statsPojo : pojoList){
				 String portClsCode = statsPojo.getKmCode().substring(statsPojo.getKmCode().indexOf("_")+1);
				 if(portClsCode.equals(portCls.getC_PORT_CLS_CODE())){
					 flag = true;
					 break;
				 }
			 }
			 if(flag == true){
				 continue;
			 }else{
				 onePojo = new AssetStatsPojo();
				 onePojo.setAssetStatsDate(assetStatsDate);
				 onePojo.setPort(port);
				 // ZCJZ and SSZB are amounts, so they become TOTAL rows. The other indexes are
				 // per-unit values and become TOTAL_ALL rows.
				 if(indexCode.equals("ZCJZ") || indexCode.equals("SSZB")){
					 onePojo.setType("TOTAL");
				 }else{
					 onePojo.setType("TOTAL_ALL");
				 }
				 onePojo.setWay(0);
				 onePojo.setValuePrice((double)0);
				 onePojo.setValueRate((double)0);
				 onePojo.setAmount((double)0);
				 onePojo.setOrigCost((double)0);
				 onePojo.setOrigMarketValue((double)0);
				 onePojo.setOrigIncreaseValue((double)0);
				 onePojo.setPortCost((double)0);
				 onePojo.setPortMarketValue((double)0);
				 onePojo.setPortIncreaseValue((double)0);
				 
				 String tempString = "";
				 String kmString = "";
				 onePojo.setKeyCode(indexCode);
				 if(indexCode.equals("ZCJZ")){
					 tempString = "资产净值";
					 kmString = "841";
				 }else if(indexCode.equals("DWJZ")){
					 tempString = "单位净值";
					 kmString = "901";
				 }else if(indexCode.equals("LJDWJZ")){
					 tempString = "累积单位净值";
					 kmString = "904";
				 }else if(indexCode.equals("SSZB")){
					 tempString = "实收资本";
					 kmString = "811";
				 }
				 onePojo.setKeyName("－－"+tempString+"其中["+portCls.getC_PORT_CLS_CODE()+"]["+portCls.getC_PORT_CLS_NAME()+"]");
				 onePojo.setKmCode(kmString+"_"+portCls.getC_PORT_CLS_CODE());
				 onePojo.setKmClass(" ");
				 // TOTAL rows carry a blank km name. TOTAL_ALL rows carry the value as text,
				 // starting at "0".
				 if(onePojo.getType().equals("TOTAL")){
					 onePojo.setKmName(" ");
				 }else{
					 onePojo.setKmName("0");
				 }
				 onePojo.setCury(" ");
				 pojoList.add(onePojo);
			 }
		}
		List<AssetStatsPojo> pojoLast = sortListByPortCls(pojoList);
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		IndexManage indexManage = null;
		//同种指标 同种算法 属于同一算法核算，同一算法核算时 针对组合分类 只需要算1次
		Map<String, HashMap<String, Double>> algoResults = new HashMap<String, HashMap<String, Double>>();
		IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
		
		for(AssetStatsPojo pojo : pojoLast){
			String clsPortCode = "";
			double calcResult = 0;
			clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
			//获取指标管理信息
			
			if(indexCode.equals(AssetItemsConsts.ZCJZ)){
				indexCode = "ZCJZCLS";
			}else if(indexCode.equals(AssetItemsConsts.DWJZ)){
				indexCode = "DWJZCLS";
			}else if(indexCode.equals(AssetItemsConsts.LJDWJZ)){
				indexCode = "LJDWJZCLS";
			}else if(indexCode.equals(AssetItemsConsts.SSZB)){
				indexCode = "SSZBCLS";
			}
			
			indexManage = portParam.queryIndexManage(port, clsPortCode, indexCode);
			
			String algorithmCode =  null;
			if (indexManage != null) {
				algorithmCode = indexManage.getC_DATA_SOURCE();
			}
			//当前算法不在已有的列表里 计算
			if(algorithmCode != null && !"".equals(algorithmCode.trim())){
				if(algoResults.get(algorithmCode) != null && algoResults.get(algorithmCode).containsKey(clsPortCode)){
					calcResult = algoResults.get(algorithmCode).get(clsPortCode);
				}else{
					HashMap<String, Object> map = new HashMap<String, Object>();
					AssetStatsPojo aStatsPojo = new AssetStatsPojo();
					IndexPojo indexPojo = new IndexPojo();
					indexPojo.setC_PORT_CLS_CODE(clsPortCode);
					indexPojo.setC_INDEX_CODE(indexManage.getC_INDEX_CODE());
					
					map.put("portCode", port);
					map.put("actDate", assetStatsDate);
					map.put("index", indexPojo);
					map.put("aStatsPojo", aStatsPojo);
					
					//执行数据源算法
					calcResult= jythonService.executeAlgo(algorithmCode, map, conn);
					// Caches whatever the script put into indexPojo's results, not only
					// calcResult.
					algoResults.put(algorithmCode, indexPojo.getResults());
					
					//处理aStatsPojo
					if(map.containsKey("aStatsPojo") && (map.get("aStatsPojo") != null) ){
						aStatsPojo = (AssetStatsPojo) map.get("aStatsPojo");
						// A returned record with a non-empty key code replaces the default row in
						// pojoList.
						if(!StringUtil.IsNullOrEmptyT(aStatsPojo.getKeyCode())){
							//算法返回了记录时以其替换原记录
							pojoList.remove(pojo);
							pojoList.add(aStatsPojo);
						}
					}
				}
				// TOTAL_ALL rows hold the result as a rate and as C_KM_NAME text. TOTAL rows hold
				// it as the port market value. The other field is set to zero in each case.
				if(pojo.getType().equals("TOTAL_ALL")){
					pojo.setValueRate(calcResult);
					pojo.setPortMarketValue((double)0);
					pojo.setKmName(calcResult+"");
				}else{
					pojo.setPortMarketValue(calcResult);
					pojo.setValueRate((double)0);
				}
				
			}
		}
	}
	/**
	 * 各组合分类的 期初单位净值
	 * @throws Exception 
	 */
	public void qcdwjzOper() throws Exception{
		//判断是否为分级组合  ，如果是分级母组合下的币种 不核算单位净值、实收等复权数据 
		if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
			ResultSet rs = null;
			PreparedStatement pst = null;
			List<AssetStatsPojo>  pojoList = null;
			try {
				double value = 0D;
				//上年年末日期  用于查询期初
				Calendar cale = Calendar.getInstance();
				cale.setTime(assetStatsDate);
				cale.add(Calendar.YEAR, -1);
				cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
				Date lastYearEndDay = cale.getTime();
				
				if (statsParams == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");	
				}
				//不管是什么计算 方式(FJQCDWJZ_MJ  FJQCDWJZ_FJ) 单位净值的保留位数一致
				//获取单位净值并且插入数据库
				String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0 ? 
						statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
				
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0) ? 
						statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
				
				// Selects from DUAL, so the query returns one row built from its 8 bound
				// parameters. setEntity then turns that row into a pojo.
				String qcdwjzSql = 
					"   SELECT ? C_PORT_CODE," +//组合
					"          ? C_PORT_CLS_CODE," +
					"          ? C_NAV_TYPE," +
					"          0 N_WAY," +
					"          0 N_VA_PRICE," +
					"          ? N_VA_RATE, " +
					"          0 N_AMOUNT,  " +
					"          0 N_ORIG_COST," +
					"          0 N_ORIG_MV," +
					"          0 N_ORIG_IV, " +
					"          0 AS N_PORT_COST ," +
					"          0 AS N_PORT_MV ,   " +
					"          0 N_PORT_IV," +
					"          ? C_KEY_CODE," +
					"          ? C_KEY_NAME," +
					"          ? C_KM_CODE ," +
					"          ? AS C_KM_NAME ," +
					"          ' ' AS C_DV_KM_CLS ," +
					"          ' ' AS C_DC_CODE " +
					"     FROM DUAL ";
				
				//将期初单位净值 分别插入到各组合分类中
				for(PortCls clsPort : this.clsPortLis ){
					try{
						Date buildDate = clsPort.getD_TO_LIST();//建仓日
						
						//优先取该组合分类的期初单位净值计算方式，没有则取综合参数中的设置
						if (statsParams == null) {
							detailLog.setBusiItemName("净值统计表");
							detailLog.createErrorTableLog("核算综合参数map为空");
							try {
								throw new YssException("核算综合参数map为空");
							} catch (YssException e) {
								e.printStackTrace();
							}
						}
						// A per-class setting takes priority over the port-wide SV_ZB_FJQCDWJZ.
						// Any value other than FJQCDWJZ_MJ, including null, uses the class's own
						// prior-year value.
						String qzfs = (statsParams.get("SV_ZB_FJQCDWJZ"+"\t"+clsPort.getC_PORT_CLS_CODE())!= null 
								&& statsParams.get("SV_ZB_FJQCDWJZ"+"\t"+clsPort.getC_PORT_CLS_CODE()).trim().length()>0 ? 
								statsParams.get("SV_ZB_FJQCDWJZ"+"\t"+clsPort.getC_PORT_CLS_CODE()) : statsParams.get(ParamsConsts.SV_ZB_FJQCDWJZ));
						
						if ("FJQCDWJZ_MJ".equals(qzfs)) { // 混合组：取组合上年年末单位净值
							value = AdmTempAssetStats.getTotalItemValue(conn,port,lastYearEndDay,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						}else{ // 分级组：取该分级组合上年年末单位净值
							value = AdmTempAssetStats.getTotalItemValue(conn, port, clsPort.getC_PORT_CLS_CODE(), lastYearEndDay,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						}
						//上年无数据且建仓日晚于上年年末时，取建仓日的期初值，仍为0则默认为1
						if ((0 == value) && (YssFun.dateDiff(lastYearEndDay, buildDate) > 0)) {
							value = AdmTempAssetStats.getAssEquValue(conn,port,clsPort.getC_PORT_CLS_CODE(),buildDate,TradeMarksConsts.AE_QC);
							// compareTo treats 0.0 and -0.0 as equal, which == on a BigDecimal
							// would not.
							if(BigDecimal.ZERO.compareTo(BigDecimal.valueOf(value))==0){
								value = 1D;
							}
						}
						
						//某个分级组合  末位尾差处理
						String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001 ,clsPort.getC_PORT_CLS_CODE() , blws);
						String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002 ,clsPort.getC_PORT_CLS_CODE() , jwfs);
						
						pst = conn.prepareStatement(qcdwjzSql);
						pst.setString(1, port);
						pst.setString(2, clsPort.getC_PORT_CLS_CODE());
						pst.setString(3, AssetItemsConsts.TOTAL_ALL);
						pst.setDouble(4, value);
						pst.setString(5, AssetItemsConsts.QCDWJZ);
						pst.setString(6, "期初单位净值");
						pst.setString(7, "900");
						// The same value goes into N_VA_RATE and, as text, into C_KM_NAME,
						// following the TOTAL_ALL convention.
						pst.setString(8, String.valueOf(value));
						rs = pst.executeQuery();
						pojoList = setEntity(rs);
						
						// Rounds the value to the class's own decimal places and rounding mode
						// before it is saved.
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
								// 单位净值小数位
								YssFun.toInt(blwscls),
								// 进位方式
								jwfscls, "");
						
						// 保存到数据库
						saveAssetStatsData(pojoList);
						logger.debug("插入合计项-期初单位净值_分级组合_"+clsPort.getC_PORT_CLS_CODE()+(pojoList == null ? 0 : pojoList.size())+"条记录");
					}catch(SQLException e){
						logger.log("统计分析_指标计算：期初单位净值_分级组合计算出错", e);
						throw e;
					}finally{
						// The statement and result set are opened fresh for each class, so they
						// are closed at the end of every pass rather than after the loop.
						DBUtils.cleanUp(rs, pst);
					}
				}
			}catch(SQLException ex){
				throw ex;
			}catch(YssException ex){
				throw ex;
			}
		}
	}

}
