/*
 * Routes each interbank trade to a clearer chosen by market indicator and returns the trades whose
 * clearing reported success. One DVP parameter is read for the whole batch using the first trade's
 * date, and one map is loaded from ZqApiTradeClearDao. Each goes only to the clearers that accept
 * it. Trades that are cancelled, flagged with the ZHEN error, or missing fund name, market
 * indicator or side are skipped, as are indicators outside the handled set.
 */
package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTradeClear.dao.ZqApiTradeClearDao;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 同业交易数据清算服务类
 */

public class ApiTradeClearService {
	
	/**
	 * @param apiTradeList 同业交易数据
	 * @param isHander 标识手动清算或自动清算
	 * @throws Exception 
	 */
	public List<ApiTrade> apiTradeClear(List<ApiTrade> apiTradeList,boolean isHander) throws Exception{
		//定义 commandList 返回已清算的数据list
		List<ApiTrade> commandList = new ArrayList<>();
		String sfDvpParam = null;
		String apiHgParam = null;
		if(apiTradeList != null) {
			if(apiTradeList.size() > 0){
				IBaseServiceFactory serviceFactory = null;
				serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
				IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
					// The first trade's date selects CO_YHJAPIAQSRCLCC for the whole batch, so a
					// batch spanning several dates uses one value.
					sfDvpParam = aoParaService.getPubParams("CO_YHJAPIAQSRCLCC", YssFun.toDate(apiTradeList.get(0).getC_TradeDate(), "yyyyMMdd"));
			}
			// 获取推展转发路径参数 start
			ZqApiTradeClearDao zqApiTradeClearDao = new ZqApiTradeClearDao(DbPoolFactory.getInstance().getPool(), new EtfMainTradeSqlBuilder());
			// Loaded even for an empty list, and handed only to the bond clearer.
			HashMap<String, String> tzflMap = zqApiTradeClearDao.getMap();
			// 获取推展转发路径参数 end
			for (ApiTrade clearData : apiTradeList) {// 按市场标识调用对应的清算接口
				// 判断以下几个条件：1.状态非撤单 2.C_error不为ZHEN 3.组合名称、市场标识和方向不为空
				if (!clearData.getC_State().equals("撤单") &&
						!VocabularyConsts.ZHEN.equals(clearData.getC_error()) &&
						clearData.getC_FundName()!= null &&
						clearData.getC_MktIndct()!=null && clearData.getC_Side()!=null){
					// Indicators 9, 10 or an HG prefix go to repo clearing, 4, 6 or a ZQ prefix to
					// bond clearing, and 8 and 53 to their own clearers; for example "HG01" takes
					// the first branch. A value matching none of these leaves the trade uncleared
					// and out of the result.
					if(clearData.getC_MktIndct().equals("9") || clearData.getC_MktIndct().equals("10") || clearData.getC_MktIndct().startsWith("HG")){
						HgApiTradeClear zysHgApiTradeClear = new HgApiTradeClear();
						// Repo trades get a remark naming the kind, HG_ZYS for 9 and HG_MDS for
						// 10, while HG-prefixed ones keep their existing remark.
						if ("9".equals(clearData.getC_MktIndct())) {
							clearData.setC_Remark("HG_ZYS");
						} else if (clearData.getC_MktIndct().equals("10")) {
							clearData.setC_Remark("HG_MDS");
						}
						if(sfDvpParam != null) { // 传递DVP参数
							zysHgApiTradeClear.setDvpParam(sfDvpParam);
						}
						if(apiHgParam != null) { // 传递回购品种参数
							HgApiTradeClear.setApiHgParam(apiHgParam);
						}
						// A new clearer is created for each trade, so the DVP value and the manual
						// flag must be set on it before tradeClear runs.
						zysHgApiTradeClear.setIsHander(isHander); //手动清算和自动清算的标识
						boolean flag = zysHgApiTradeClear.tradeClear(clearData);
						// Only trades whose tradeClear returns true are collected; a false result
						// drops the trade from the returned list without any other record.
						if(flag) {
							commandList.add(clearData);
						}

					} else if(clearData.getC_MktIndct().equals("4") || clearData.getC_MktIndct().equals("6") || clearData.getC_MktIndct().startsWith("ZQ")) {
						IApiTradeClear xqmmApiTradeClear = new ZqApiTradeClear();
						if(sfDvpParam != null) { // 传递DVP参数
							xqmmApiTradeClear.setDvpParam(sfDvpParam); 
						}
						// 获取推展转发路径参数 start
						xqmmApiTradeClear.setHashMap(tzflMap);
						// 获取推展转发路径参数 end
						boolean flag = xqmmApiTradeClear.tradeClear(clearData);
						if(flag) {
							commandList.add(clearData);
						}
					} else if(clearData.getC_MktIndct().equals("8")) {
						JdApiTradeClear iapiTradeClear = new JdApiTradeClear();
						boolean flag = iapiTradeClear.tradeClear(clearData);
						if(flag) {
							commandList.add(clearData);
						}
					} else if(clearData.getC_MktIndct().equals("53")) {
						TyckApiTradeClear tyckApiTradeClear = new TyckApiTradeClear();
						boolean flag = tyckApiTradeClear.tradeClear(clearData);
						if(flag) {
							commandList.add(clearData);
						}

					}
				}
				
				
				
			}
			return commandList;
		}else {
			// A null input list yields an empty list rather than null.
			return commandList;
		}
		
	}
	
}
