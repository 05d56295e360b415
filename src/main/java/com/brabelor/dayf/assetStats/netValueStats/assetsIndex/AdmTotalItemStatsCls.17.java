package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.algo.core.JythonFactory;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.dayf.assetStats.netValueStats.pojo.IndexPojo;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AdmTotalItemStatsCls extends AbAssetStats{
	
	/**
	 * 组合代码
	 */
	private String port=null;
	
	/**
	 * 资产统计日期
	 */
	private Date assetStatsDate=null;
	
	/**
	 * 分级组合代码
	 */
	private String clsPort=null;
	
	/**
	 * 分级组合列表
	 */
	private List<PortCls> clsPortLis=null;
	
	/**
	 * 计算虚拟分级累计单位净值<br/>
	 * 虚拟分级累计单位净值=资产净值+累计派现金额
	 * @throws Exception
	 */
	public void xnfjljdwjzOper() throws Exception{
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			//获取指标值取数SQL，初始化资产指标对象和集合
			String commonAssetSql=" SELECT AA.C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, SUM(ZCJZ) + SUM(PXJE) as N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, SUM(ZCJZ) + SUM(PXJE) as C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM  ( SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,6) AS C_PORT_CLS_CODE, NVL(to_number(C_KM_NAME),0) AS ZCJZ, 0 AS PXJE FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'XNFJDWJZ' AND INSTR(A.C_KM_CODE,'_') > 0  and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ?  UNION ALL  SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS ZCJZ, NVL(to_number(C_KM_NAME), 0) AS PXJE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'LJPXJE' AND INSTR(A.C_KM_CODE,'_') > 0 and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ? ) AA  where not exists(select 1 from T_R_FR_ASTSTAT where C_PORT_CODE = ? and SUBSTR(C_KM_CODE,instr(C_KM_CODE,'_')+1) = ? and D_ASTSTAT = ? and C_KEY_CODE = 'XNFJLJDWJZ')  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			// A blank or missing parameter falls back to the default, the same way as an absent
			// one.
			String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0)?statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0)?statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
			try
			{
				List<AssetStatsPojo> tempAssets = new ArrayList<AssetStatsPojo>();
				List<AssetStatsPojo> pojoList = null;
				// Runs one query per class of the portfolio; clsPortLis must be set before this
				// method is called.
				for(PortCls pojo : clsPortLis){
					pst=conn.prepareStatement(commonAssetSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.XNFJLJDWJZ);
					pst.setString(3, "虚拟分级累计单位净值");
					pst.setString(4, "1605");
					pst.setString(5, port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7, pojo.getC_PORT_CLS_CODE());
					
					
					pst.setString(8, port);
					pst.setDate(9, sqlAssetStatsDate);
					pst.setString(10, pojo.getC_PORT_CLS_CODE());
					
					pst.setString(11, port);
					pst.setString(12, pojo.getC_PORT_CLS_CODE());
					pst.setDate(13, sqlAssetStatsDate);
					
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					//同一张数据共享库存表，分级累计单位净值应只记一条数据，不应为多条
					if(pojoList.size()>0)
					tempAssets.add(pojoList.get(0));
				}
				// Applies the configured decimal places, default 8, and rounding mode, default
				// JW_ROUND, to the collected rows.
				tempAssets = StatsUtil.convertTotalAllAssetPojos(tempAssets,YssFun.toInt(blws),jwfs,"");
				List<AssetStatsPojo> lstList = new ArrayList<AssetStatsPojo>();
				if(tempAssets!=null){
					for(AssetStatsPojo assetPojo : tempAssets){
						// Rows whose value is non-numeric or exactly zero are not saved.
						if( YssFun.isNumeric(assetPojo.getKmName()) && 0 != YssFun.toNumber(assetPojo.getKmName())){
							lstList.add(assetPojo);
						}
					}
				}
				
				this.saveAssetStatsData(lstList);
				logger.debug("插入合计项-虚拟分级累计单位净值"+(lstList==null?0:lstList.size())+"条记录");	
			}
			catch (SQLException e){
				logger.log("统计分析_指标计算：虚拟分级累计单位净值计算出错",e);
				throw e;
			}
			finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
	
	
	
	
	/**
	 * 设置资产净值分级指标(包含了资产净值、实收资本等)
	 * @param pojoList
	 * @param indexCode
	 * @throws Exception
	 */
	private void setZCJZPortClsNAV(List<AssetStatsPojo> pojoList, String indexCode) throws Exception {
		if (pojoList == null) {
			return;
		}
		AssetStatsPojo onePojo = null;
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		//查询组合分级
		List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);
		//当前资产净值成本总值
		Double zcjzCbTotal = queryZCJZCBTotal(port, assetStatsDate);
		List<String> rootPortClsList = new ArrayList<>();
		//有子级的分级代码（非root分级的父级代码）
		Set<String> rootWithLeaf = new TreeSet<>();
 		for(PortCls portCls : protClsList){
			// A class whose parent is "[root]" is a root class; every other parent code is
			// collected, so a root class that appears there has children.
			if("[root]".equals(portCls.getC_PORT_CLS_CODE_P())){
				rootPortClsList.add(portCls.getC_PORT_CLS_CODE());
			}else{
				rootWithLeaf.add(portCls.getC_PORT_CLS_CODE_P());
			}
		}
		//根据分级求资产净值数据
		for(PortCls portCls : protClsList){
			//不在上市期间内的分级则过滤掉
			if (portCls.getD_TO_LIST().after(assetStatsDate) || portCls.getD_OFF_LIST().before(assetStatsDate)) {
				continue;
			}
			boolean flag = false;// 是否存在
			for(AssetStatsPojo statsPojo : pojoList){
				String portClsCode = statsPojo.getKmCode().substring(statsPojo.getKmCode().indexOf("_")+1);
				if (portClsCode.equals(portCls.getC_PORT_CLS_CODE())) {
					flag = true;
					break;
				}
			}
			//存在这个分级，则不再新增
			if (flag) {
				// On the first listed class already present in pojoList this leaves the whole
				// loop, so classes after it get no placeholder row even when they are missing.
				break;
			}
			onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(assetStatsDate);
			onePojo.setPort(port);
			//除指标为实收资本，还有资产净值之外，其他的都写为TOTAL_ALL
			if(!indexCode.equals("ZCJZ") && !indexCode.equals("SSZB") ){
				onePojo.setType("TOTAL_ALL");
			}else{
				onePojo.setType("TOTAL");
			}
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			//成本
			onePojo.setOrigCost(0.0);
			//市值
			onePojo.setOrigMarketValue(0.0);
			//增值
			onePojo.setOrigIncreaseValue(0.0);
			// 估值成本
			onePojo.setPortCost(0.0);
			// 估值市值
			onePojo.setPortMarketValue(0.0);
			// 估值增值
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(indexCode);
			String s = "";
			String kmString = "";
			if (indexCode.equals("ZCJZ")) {
				s = "资产净值";
				kmString ="841";
			}
			onePojo.setKeyName("－－" + s + "其中[" + portCls.getC_PORT_CLS_CODE() + "][" + portCls.getC_PORT_CLS_NAME() + "]");
			onePojo.setKmCode(kmString+"_"+portCls.getC_PORT_CLS_CODE());
			onePojo.setKmClass(" ");
			//TOTAL类型科目名称为空，其他默认值是0
			if(onePojo.getType().equals("TOTAL")){
				onePojo.setKmName(" ");
			}else{
				onePojo.setKmName("0");
			}
			
			onePojo.setCury(" ");
			pojoList.add(onePojo);
		}
		//按分级代码排序
		List<AssetStatsPojo> pojoLast = sortListByPortCls(pojoList);
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		IndexManage indexManage = null;
		Map<String, HashMap<String, Double>> algoResults = new HashMap<String, HashMap<String, Double>>();
		for (int i = 0; i < pojoLast.size(); i++) {
			AssetStatsPojo pojo = pojoLast.get(i);
			String clsPortCode = "";
			double calcResult = 0;
			double costResult = 0;
			clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
			// Once indexCode has been rewritten to ZCJZCLS, the checks for "ZCJZ" later in this
			// method no longer match, so the rewrite has to happen inside the loop after the
			// placeholder rows are built.
			if (indexCode.equals(AssetItemsConsts.ZCJZ)) {
				indexCode = "ZCJZCLS";
			}
			//查询是否有配置算法
			indexManage = portParam.queryIndexManage(port, clsPortCode, indexCode);
			String algorithmCode = null;
			if ( indexManage != null) {
				algorithmCode = indexManage.getC_DATA_SOURCE();
			}
			if (algorithmCode == null || "".equals(algorithmCode.trim())) {
				continue;
			}
			// Results are cached per algorithm code and class code, so an algorithm that fills
			// results for several classes in one run is executed once and later classes reuse its
			// output.
			if (algoResults.get(algorithmCode)!=null && algoResults.get(algorithmCode).containsKey(clsPortCode)) {
				calcResult = algoResults.get(algorithmCode).get(clsPortCode);
			}else{
				HashMap<String, Object> map = new HashMap<String, Object>();
				IndexPojo indexPojo = new IndexPojo();
				indexPojo.setC_PORT_CLS_CODE(clsPortCode);
				indexPojo.setC_INDEX_CODE(indexManage.getC_INDEX_CODE());
				map.put("portCode", port);
				map.put("actDate", assetStatsDate);
				map.put("index", indexPojo);
				JythonFactory algoFactory = JythonFactory.getInstance();
				calcResult = algoFactory.executeAlgo(algorithmCode, map, conn);
				// This stores the whole results map from indexPojo, not calcResult, so a later
				// cache hit returns the value the algorithm wrote for that class, which may not be
				// its return value.
				algoResults.put(algorithmCode, indexPojo.getResults());
			}
			if (pojo.getType().equals("TOTAL_ALL")) {
				pojo.setValueRate(calcResult);
				pojo.setPortMarketValue(0.0);
				pojo.setKmName(calcResult+"");
			}else{
				//最后一个无子级的根分级，成本取资产净值成本总值减去其他根分级成本后的余额
				if(i==(pojoLast.size()-1) && !rootWithLeaf.contains(clsPortCode) && rootPortClsList.contains(clsPortCode)){
					pojo.setPortCost(zcjzCbTotal);
				}else{
					// Cost is the algorithm result minus the row's increase value; for a
					// placeholder row the increase value is 0, so cost equals the result. For
					// example, a result of 100 with an increase of 10 gives a cost of 90.
					costResult = calcResult - pojo.getPortIncreaseValue();
					pojo.setPortCost(costResult);
					if(rootPortClsList.contains(clsPortCode)){
						// Only root classes reduce the remaining total; child costs are already
						// part of their root's share and would be subtracted twice.
						zcjzCbTotal = zcjzCbTotal - costResult;
					}
				}
				
				pojo.setPortMarketValue(calcResult);
				pojo.setValueRate(0.0);
			}
		}
	}
	
	
	public Double queryZCJZCBTotal(String port ,Date assetStatsDate) throws SQLException{
		ResultSet rs = null;
		PreparedStatement pst =	null;		
		String sql = "select a.n_port_cost  from T_R_FR_ASTSTAT a  where a.d_aststat = ? and a.c_port_code = ? and a.c_key_name = '资产净值'";
		try{
			Object[] params = {assetStatsDate,port};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			// Only the first matching row is read; the cost column is parsed from its string form.
			if(rs.next()){
				return new Double(rs.getString("n_port_cost"));
			}
		}catch(SQLException e){
			logger.log("查找当前资产净值成本总值出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return null;
	}
	
	
	
	/**
	 * 统计本期利润-已实现（分级组合）
	 * @throws Exception 
	 */
	public void bqlrYsxOper() throws Exception{
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// Sums stock amounts signed by N_FUND_WAY for one class and one item code, skipping
			// year-month values ending in "00". The class code is bound from clsPort, not from
			// port.
			String commonAssetSql=" SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE   FROM (SELECT A.C_PORT_CODE,   A.C_PORT_CLS_CODE,  A.C_DAI_CODE,  NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV FROM T_D_AI_STOCK A  JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE  WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CLS_CODE = ?  AND A.D_STOCK =  ?  AND A.C_DAI_CODE = ?  AND A.C_PORT_CLS_CODE != ' ' )  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			try
			{
				pst=conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);
				pst.setString(2, AccountItems.BNLR_YSX.name());
				pst.setString(3, "本期利润-已实现");
				pst.setString(4, "823");
				pst.setString(5, clsPort);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.BNLR_YSX.name());
				
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				this.saveAssetStatsData(pojoList);
				logger.debug("插入合计项-本期利润-已实现_分级组合"+(pojoList==null?0:pojoList.size())+"条记录");	
			}
			catch (SQLException e){
				logger.log("统计分析_指标计算：本期利润-已实现_分级组合指标计算出错",e);
				throw e;
			}
			finally{
				DBUtils.cleanUp(rs, pst);
			}
			
		}
	}
	
	
	
	/**
	 * 统计本期利润-未实现（分级组合）
	 * @throws Exception 
	 */
	public void bqlrWsxOper() throws Exception{
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// This is the same query as for realised profit; only the bound item code, key name
			// and account code are different.
			String commonAssetSql=" SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE   FROM (SELECT A.C_PORT_CODE,   A.C_PORT_CLS_CODE,  A.C_DAI_CODE,  NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV FROM T_D_AI_STOCK A  JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE  WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CLS_CODE = ?  AND A.D_STOCK =  ?  AND A.C_DAI_CODE = ?  AND A.C_PORT_CLS_CODE != ' ' )  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			try
			{
				pst=conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);
				pst.setString(2, AccountItems.BNLR_WSX.name());
				pst.setString(3, "本期利润-未实现");
				pst.setString(4, "824");
				pst.setString(5, clsPort);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.BNLR_WSX.name());
				
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				this.saveAssetStatsData(pojoList);
				logger.debug("插入合计项-本期利润-未实现_分级组合"+(pojoList==null?0:pojoList.size())+"条记录");	
			}
			catch (SQLException e){
				logger.log("统计分析_指标计算：本期利润-未实现_分级组合指标计算出错",e);
				throw e;
			}
			finally{
				DBUtils.cleanUp(rs, pst);
			}
			
		}
	}
	
}
