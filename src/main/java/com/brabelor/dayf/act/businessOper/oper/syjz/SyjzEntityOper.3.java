package com.brabelor.dayf.act.businessOper.oper.syjz;

import com.brabelor.algo.core.JythonFactory;
import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import dataservice.comm.pojo.PortCls;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyjzEntityOper extends AbEntityOper {

	/**
	 * 基金估值所用净值
	 */
	private HashMap<String, Double> detailsNetWorth=null;
	/**
	 * 基金估值所用份额
	 */
	private HashMap<String, Double> detailsShare=null;
	private boolean isClassPort_Rqfii=false;
	/**
	 * RQFII 各分级子组合的份额比例
	 */
	private HashMap<String,Double> clsPortProportion_Rqfii=null;

	private double srMinusZc=0;
	
	/**
	 * 结转收入与支出操作
	 *
	 * 
	 */
	private List<SyjzEntity> fjSyjzSrAndZcOper() throws Exception {
		
		List<SyjzEntity> pojos = null;
		List<String> items = null;
		String pzly = null;
		List<SyjzEntity> srPojos = null;
		List<SyjzEntity> srWsxPojos = null;
		List<SyjzEntity> zcPojos = null;
		List<SyjzEntity> zcWsxPojos = null;
		List<SyjzEntity> srTruePojos = null;
		List<SyjzEntity> srFalsePojos = null;
		List<SyjzEntity> srWsxTruePojos = null;
		List<SyjzEntity> srWsxFalsePojos = null;
		List<SyjzEntity> zcTruePojos = null;
		List<SyjzEntity> zcFalsePojos = null;
		List<SyjzEntity> zcWsxTruePojos = null;
		List<SyjzEntity> zcWsxFalsePojos = null;
		FjcpOper fjcp = new FjcpOper(port, accDate);
		boolean flag=false;
		PortClsCache portClsCache=(PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		List<PortCls> portcls=portClsCache.getCashListByPort(port);
		if(portcls!=null && portcls.size()>0){
			PortCls cls=portcls.get(0);
			// Only the first class entry of the portfolio is checked.
			if(cls.getC_DV_PORT_CLS_TYPE().equalsIgnoreCase("PCT_FEE") && cls.getC_ALGO_CODE().equals("FJCP_SCBZFJSYFP")){
				flag=true;
			}
		}
		
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portObject = portCache.getCacheByKey(port);
		// On a cache miss the portfolio is read from the data service. A cache refresh is then
		// asked for, so later lookups can hit the cache.
		if(portObject==null){
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			portObject = (Port) portDataService.getDataByCode(port);
			portCache.update(new CacheRefreshInfo());
		}
		
		// The portfolio currency is put on the share-out rows made below, because those rows have
		// no source entry to take it from.
		String portCury=portObject.getC_DC_CODE();
		
		// 生成结转收入所需查询条目
		items = getYsxSyItems(-1);
		srPojos = statsActItems(items, -1, accDate);
		// The item list is cleared after each query, before the getter for the next query is
		// called.
		items.clear();
		
		// 生成结转收入(未实现)所需查询条目
		items = getWsxSyItems(-1);
		srWsxPojos = statsActItems(items, -1, accDate);
		items.clear();
		
		// 生成结转支出所需查询条目
		items = getYsxSyItems(1);
		zcPojos = statsActItems(items, 1, accDate);
		
		items.clear();
		
		// 生成结转支出(未实现)所需查询条目
		items = getWsxSyItems(1);
		zcWsxPojos = statsActItems(items, 1, accDate);
		
		if (srPojos != null) {
			for (SyjzEntity onePojo : srPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					// When the first class of the portfolio has the matched type and algorithm,
					// every non-blank class portfolio counts as real, and the node lookup is
					// skipped. This override applies only to realised items; unrealised items
					// always go through the lookup.
					if(!flag){
						// A class portfolio with no node in the class tree is treated as a real
						// sub-portfolio. One that has a node, or whose class code is blank, goes
						// to the virtual list.
						if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
							if (srTruePojos == null) {
								srTruePojos = new ArrayList<SyjzEntity>();
							}
							srTruePojos.add(onePojo);
						} else {
							if (srFalsePojos == null) {
								srFalsePojos = new ArrayList<SyjzEntity>();
							}
							
							srFalsePojos.add(onePojo);
						}
					}else{
						if (srTruePojos == null) {
							srTruePojos = new ArrayList<SyjzEntity>();
						}
						srTruePojos.add(onePojo);
					}
				} else {
					if (srFalsePojos == null) {
						srFalsePojos = new ArrayList<SyjzEntity>();
					}
					
					srFalsePojos.add(onePojo);
				}
			}
		}

		if (srWsxPojos != null) {
			for (SyjzEntity onePojo : srWsxPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
						if (srWsxTruePojos == null) {
							srWsxTruePojos = new ArrayList<SyjzEntity>();
						}
						srWsxTruePojos.add(onePojo);
					} else {
						if (srWsxFalsePojos == null) {
							srWsxFalsePojos = new ArrayList<SyjzEntity>();
						}
						srWsxFalsePojos.add(onePojo);
					}
				} else {
					if (srWsxFalsePojos == null) {
						srWsxFalsePojos = new ArrayList<SyjzEntity>();
					}
					srWsxFalsePojos.add(onePojo);
				}
			}
		}
		
		if (zcPojos != null) {
			for (SyjzEntity onePojo : zcPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if(!flag){
						if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
							if (zcTruePojos == null) {
								zcTruePojos = new ArrayList<SyjzEntity>();
							}
							zcTruePojos.add(onePojo);
						} else {
							if (zcFalsePojos == null) {
								zcFalsePojos = new ArrayList<SyjzEntity>();
							}
							
							zcFalsePojos.add(onePojo);
						}
					}else{
						if (zcTruePojos == null) {
							zcTruePojos = new ArrayList<SyjzEntity>();
						}
						zcTruePojos.add(onePojo);
					}
				} else {
					if (zcFalsePojos == null) {
						zcFalsePojos = new ArrayList<SyjzEntity>();
					}
					zcFalsePojos.add(onePojo);
				}
			}
		}
		
		if (zcWsxPojos != null) {
			for (SyjzEntity onePojo : zcWsxPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
						if (zcWsxTruePojos == null) {
							zcWsxTruePojos = new ArrayList<SyjzEntity>();
						}
						zcWsxTruePojos.add(onePojo);
					} else {
						if (zcWsxFalsePojos == null) {
							zcWsxFalsePojos = new ArrayList<SyjzEntity>();
						}
						
						zcWsxFalsePojos.add(onePojo);
					}
				} else {
					if (zcWsxFalsePojos == null) {
						zcWsxFalsePojos = new ArrayList<SyjzEntity>();
					}
					
					zcWsxFalsePojos.add(onePojo);
				}
			}
		}
		
		// 生成真实分级子组合的结转收入调账预览
		pzly = TradeMarksConsts.SYJZ_JZSR;
		if (srTruePojos != null) {
			srTruePojos = commonFjSyjzTrueClsPort(srTruePojos, 1,
					AccountItems.BNLR_YSX.name(), -1, pzly);
		}
		
		if (srWsxTruePojos != null) {
			srWsxTruePojos = commonFjSyjzTrueClsPort(srWsxTruePojos, 1,
					AccountItems.BNLR_YSX.name(), -1, pzly);
		}
		
		// 生成真实分级子组合的结转支出调账预览
		pzly = TradeMarksConsts.SYJZ_JZZC;
		if (zcTruePojos != null) {
			zcTruePojos = commonFjSyjzTrueClsPort(zcTruePojos, -1,
					AccountItems.BNLR_YSX.name(), 1, pzly);
		}
		
		if (zcWsxTruePojos != null) {
			zcWsxTruePojos = commonFjSyjzTrueClsPort(zcWsxTruePojos, -1,
					AccountItems.BNLR_YSX.name(), 1, pzly);
		}
		
		// 生成虚拟分级子组合的结转收入/支出调账预览
		if ( actParams.actSummaryParams.get("AO_QT_JZSY_FJ_002") != null &&
				actParams.actSummaryParams.get("AO_QT_JZSY_FJ_002").equalsIgnoreCase(VocabularyConsts.ZHEN)
				|| isClassPort_Rqfii
		   ) {
			double srSum = 0;
			double zcSum = 0;
			int i = 0;
			// Income and spending rows in this branch are all tagged as spending vouchers. The
			// direction is carried by the way argument (1 for income, -1 for spending).
			pzly = TradeMarksConsts.SYJZ_JZZC;
			
			// The realised entries of the virtual sub-portfolios, together with their share-out
			// rows, take one new voucher number, and only when there is something to post.
			if(srFalsePojos!=null ||
				zcFalsePojos!=null){
				maxVoucherNum++;
			}
			
			if (srFalsePojos != null) {
				for (SyjzEntity onePojo : srFalsePojos) {
					onePojo.setActResult(buildActResult(onePojo.getActItem(),
							1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
							i++));
					buildVoucherInfo(onePojo, maxVoucherNum,
							pzly, null);
					
					srSum = YssD.add(srSum, onePojo.getPortMoney());
					
				}
			}
			
			
			if (zcFalsePojos != null) {
				for (SyjzEntity onePojo : zcFalsePojos) {
					onePojo.setActResult(buildActResult(onePojo.getActItem(),
							-1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
							i++));
					buildVoucherInfo(onePojo, maxVoucherNum,
							pzly, null);
					zcSum = YssD.add(zcSum, onePojo.getPortMoney());
					
				}
			}
			
					
			// 按各分级份额把收支差额分配到各分级子组合
			if (detailsNetWorth!=null && detailsShare!=null && !isClassPort_Rqfii) {
				
				HashMap<String, Double> mapClsIncome=null;
				
				 // Income minus spending is rounded to 2 decimals before it is shared out. For
				 // example, 1000.456 - 200.001 gives 800.46.
				 srMinusZc = YssD.round(YssD.sub(srSum, zcSum), 2);
				
				// A result of zero or less (spending at least equal to income) books way 1; a
				// positive result books way -1. The absolute value is then shared out, so
				// clsCalculateIncome always gets an amount of 0 or more.
				int way = srMinusZc <= 0 ? 1 : -1;
				srMinusZc=Math.abs(srMinusZc);
				HashMap<String, Double> clsIncome = clsCalculateIncome("[root]", mapClsIncome, srMinusZc);
				PortParameter portParam=new PortParameter();
				portParam.setDbConn(getDbConn());
				
				for (Map.Entry<String, Double> entry : clsIncome
						.entrySet()) {
					String clsPort = entry.getKey();
					double portMoney = entry.getValue();
					SyjzEntity syjzPojo = new SyjzEntity();
					
					buildBaseInfo(syjzPojo);
					syjzPojo.setClassPort(clsPort);
					syjzPojo.setCury(portCury);
					syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
							.name(), way, portMoney, portMoney, i++));
					buildVoucherInfo(syjzPojo,
							maxVoucherNum, pzly, null);
					
					// The share-out rows are added to the spending list, so they are merged after
					// the entries they balance.
					if (zcFalsePojos == null) {
						zcFalsePojos = new ArrayList<SyjzEntity>();
					}
					zcFalsePojos.add(syjzPojo);
				}
				
				
			}else if(clsPortProportion_Rqfii!=null
					&&isClassPort_Rqfii
					){
				int way = srSum-zcSum <= 0 ? 1 : -1;
				Double money;
				int size=0;
				double sumExceptLastOne=0;//除最后一个以外的其他数据加总
				double fqNav=0;//父级组合的利润分配总和
				double fqfjNav=0;//子级组合分配的利润分配数
				HashMap<String, Object> map =null;
				if(map==null) {
					map = new HashMap<String, Object>();
				}
				// portCode and actDate are written again just before the algorithm runs, with
				// actDate as the raw date rather than the SQL date.
				map.put("portCode", port);
				map.put("actDate", YssFun.toSqlDate(accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(accDate));
				map.put("endDate", YssFun.toSqlDate(accDate));
				if(actParams.actSummaryParams.get("SV_ZB_FQJZ_001")!=null&&
						!"".equals(actParams.actSummaryParams.get("SV_ZB_FQJZ_001").trim())){
					IAdvAlgoService advAlgoService = (IAdvAlgoService) YssServiceFactory
							.getInstance()
							.createService(IAdvAlgoService.class);
					AdvAlgo ben = advAlgoService.getAdvAlgo(actParams.actSummaryParams.get("SV_ZB_FQJZ_001"));
					if(ben!=null){
						IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
						map.put("portCode", port);
						map.put("actDate", accDate);
						fqNav=factory
								.executeAlgo(ben.getC_ALGO_CODE(), map, getDbConn());
					}
				}
				/*
				 * 这里需要遍历子组合，并把对应份额比例*父基金净利润换成子基金利润
				 * 作为参与计算的净利润
				 * 1.遍历子组合
				 * 2.父基金利润*子组合比例=子基金利润
				 * */
				if(fqNav!=0){
				
					for (Map.Entry<String, Double> entry : clsPortProportion_Rqfii
							.entrySet()) {
						// size counts the entries visited so far, so it equals the map size only
						// on the final entry. The map's iteration order decides which
						// sub-portfolio takes the rounding remainder.
						size++;
						String clsPort = entry.getKey();
						 money = entry.getValue();
						SyjzEntity syjzPojo = new SyjzEntity();
						buildBaseInfo(syjzPojo);
						syjzPojo.setClassPort(clsPort);
						syjzPojo.setCury(portCury);
						double portMoney=0;
						double qyMoney=0;
						// These items make up the equity that the sub-portfolio already holds.
						// They are summed per class portfolio on the accounting date.
						List<String> jrItems = new ArrayList<>();
						jrItems.add(AccountItems.SSZB.name());
						jrItems.add(AccountItems.SSZB_FETZ.name());
						jrItems.add(AccountItems.SYPZJ_WSX.name());
						jrItems.add(AccountItems.SYPZJ_YSX.name());
						jrItems.add(AccountItems.BNLR_WSX.name());
						jrItems.add(AccountItems.BNLR_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_WSX.name());
						HashMap<String, Double> jrNumerator = calcEveryClsPortSumItems(
								jrItems, accDate, false);
						if (jrNumerator != null) {
							for (Map.Entry<String, Double> entryQy : jrNumerator
									.entrySet()) {
								// The equity is taken from the sums for this sub-portfolio only.
								// If no matching key is found, qyMoney stays 0 and the whole share
								// is posted.
								if (entry.getKey().equals(entryQy.getKey())) {
									qyMoney = entryQy.getValue();
								}
							}
						}
						/*
						 * 最后一个子组合取父级利润减去其他子组合之和，避免四舍五入产生误差
						 */
						if(clsPortProportion_Rqfii.size()!=size){
							// Every sub-portfolio except the last gets its ratio of the parent
							// profit, rounded to 2 decimals, and that amount is added to
							// sumExceptLastOne.
							fqfjNav=YssFun.roundIt(fqNav * money.doubleValue(), 2);
							sumExceptLastOne=YssD.add(sumExceptLastOne,fqfjNav);
						}else{
							// The last sub-portfolio takes the parent profit minus the rounded
							// shares of the others, so the parts always add up to fqNav exactly.
							// Example: fqNav 100.00 with ratios 1/3 each gives 33.33 and 33.33,
							// and the last gets 33.34.
							fqfjNav=YssD.add(fqNav,-sumExceptLastOne);
						}
						// 子组合应分利润减去其已有权益即为调整金额
						portMoney=fqfjNav-qyMoney;
						way = portMoney <= 0 ? 1 : -1;
						portMoney=Math.abs(portMoney);
						syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
								.name(), way, portMoney, portMoney, i++));
						buildVoucherInfo(syjzPojo, maxVoucherNum,
								pzly, null);
						if (zcFalsePojos == null) {
							zcFalsePojos = new ArrayList<SyjzEntity>();
						}
						zcFalsePojos.add(syjzPojo);
					}
				}
			}
			
			// The totals and the row index are reset, so the unrealised pass starts from zero and
			// does not carry over realised amounts.
			srSum = 0;
			zcSum = 0;
			i = 0;
			pzly=TradeMarksConsts.SYJZ_JZZC;
			
			
			// The unrealised entries take a second, separate voucher number, so realised and
			// unrealised results never share a voucher.
			if(srWsxFalsePojos!=null ||
				zcWsxFalsePojos!=null
					){
				maxVoucherNum++;
			}
			
			
		if (srWsxFalsePojos != null) {
			for (SyjzEntity onePojo : srWsxFalsePojos) {
				onePojo.setActResult(buildActResult(onePojo.getActItem(),
						1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
						i++));
				buildVoucherInfo(onePojo, maxVoucherNum,
						pzly, null);
				
				srSum = YssD.add(srSum, onePojo.getPortMoney());
				
			}
		}
		
		
		if (zcWsxFalsePojos != null) {
			for (SyjzEntity onePojo : zcWsxFalsePojos) {
				onePojo.setActResult(buildActResult(onePojo.getActItem(),
						-1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
						i++));
				buildVoucherInfo(onePojo, maxVoucherNum,
						pzly, null);
				zcSum = YssD.add(zcSum, onePojo.getPortMoney());
				
			}
		}
			
		
		// 按各分级份额把收支差额分配到各分级子组合
		if (detailsNetWorth!=null && detailsShare!=null && !isClassPort_Rqfii
				   ) {
				
				HashMap<String, Double> mapClsIncome=null;
				
				// Unlike the realised pass, this difference is not rounded before it is shared
				// out.
				srMinusZc = srSum - zcSum;
				int way = srMinusZc <= 0 ? 1 : -1;
				srMinusZc=Math.abs(srMinusZc);
				HashMap<String, Double> clsIncome = clsCalculateIncome("[root]", mapClsIncome, srMinusZc);
				PortParameter portParam=new PortParameter();
				portParam.setDbConn(getDbConn());
				
				for (Map.Entry<String, Double> entry : clsIncome
						.entrySet()) {
					String clsPort = entry.getKey();
					double portMoney= entry.getValue();
					
					
					
					SyjzEntity syjzPojo = new SyjzEntity();
					buildBaseInfo(syjzPojo);
					syjzPojo.setClassPort(clsPort);
					syjzPojo.setCury(portCury);
					syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
							.name(), way, portMoney, portMoney, i++));
					buildVoucherInfo(syjzPojo,
							maxVoucherNum, pzly, null);
					
					if (zcWsxFalsePojos == null) {
						zcWsxFalsePojos = new ArrayList<SyjzEntity>();
					}
					zcWsxFalsePojos.add(syjzPojo);
				}
				
				
			}else if(clsPortProportion_Rqfii!=null
					&&isClassPort_Rqfii
					){
				int way = srSum-zcSum <= 0 ? 1 : -1;
				Double money;
				int size=0;
				double sumExceptLastOne=0;//除最后一个以外的其他数据加总
				double fqNav=0;//父级组合的利润分配总和
				double fqfjNav=0;//子级组合分配的利润分配数
				HashMap<String, Object> map =null;
				if(map==null) {
					map = new HashMap<String, Object>();
				}
				map.put("portCode", port);
				map.put("actDate", YssFun.toSqlDate(accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(accDate));
				map.put("endDate", YssFun.toSqlDate(accDate));
				// The unrealised pass reads the algorithm from the algorithm cache and runs it
				// through JythonFactory. The realised pass gets it from the service layer.
				if(actParams.actSummaryParams.get("SV_ZB_FQJZ_001")!=null&&
						!"".equals(actParams.actSummaryParams.get("SV_ZB_FQJZ_001").trim())){
					BaseCache<AdvAlgo> algoCache = (BaseCache<AdvAlgo>)CacheManager.getInstance().getCache(CacheGroup.ALGO);
					AdvAlgo ben = algoCache.getCacheByKey(actParams.actSummaryParams.get("SV_ZB_FQJZ_001"));
					if(ben!=null){
						JythonFactory algoFactory = JythonFactory.getInstance();
						map.put("portCode", port);
						map.put("actDate", accDate);
						fqNav=algoFactory
								.executeAlgo(ben.getC_ALGO_CODE(), map, getDbConn());
					}
				}
				/*
				 * 这里需要遍历子组合，并把对应份额比例*父基金净利润换成子基金利润
				 * 作为参与计算的净利润
				 * 1.遍历子组合
				 * 2.父基金利润*子组合比例=子基金利润
				 * */
				if(fqNav!=0){
				
					for (Map.Entry<String, Double> entry : clsPortProportion_Rqfii
							.entrySet()) {
						size++;
						String clsPort = entry.getKey();
						 money = entry.getValue();
						SyjzEntity syjzPojo = new SyjzEntity();
						buildBaseInfo(syjzPojo);
						syjzPojo.setClassPort(clsPort);
						syjzPojo.setCury(portCury);
						double portMoney=0;
						double qyMoney=0;
						List<String> jrItems = new ArrayList<>();
						jrItems.add(AccountItems.SSZB.name());
						jrItems.add(AccountItems.SSZB_FETZ.name());
						jrItems.add(AccountItems.SYPZJ_WSX.name());
						jrItems.add(AccountItems.SYPZJ_YSX.name());
						jrItems.add(AccountItems.BNLR_WSX.name());
						jrItems.add(AccountItems.BNLR_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_WSX.name());
						HashMap<String, Double> jrNumerator = calcEveryClsPortSumItems(
								jrItems, accDate, false);
						if (jrNumerator != null) {
							for (Map.Entry<String, Double> entryQy : jrNumerator
									.entrySet()) {
								if (entry.getKey().equals(entryQy.getKey())) {
									qyMoney = entryQy.getValue();
								}
							}
						}
						/*
						 * 最后一个子组合取父级利润减去其他子组合之和，避免四舍五入产生误差
						 */
						if(clsPortProportion_Rqfii.size()!=size){
							fqfjNav=YssFun.roundIt(fqNav * money.doubleValue(), 2);
							sumExceptLastOne=YssD.add(sumExceptLastOne,fqfjNav);
						}else{
							fqfjNav=YssD.add(fqNav,-sumExceptLastOne);
						}
						// 子组合应分利润减去其已有权益即为调整金额
						portMoney=fqfjNav-qyMoney;
						way = portMoney <= 0 ? 1 : -1;
						portMoney=Math.abs(portMoney);
						syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
								.name(), way, portMoney, portMoney, i++));
						buildVoucherInfo(syjzPojo, maxVoucherNum,
								pzly, null);
						if (zcWsxFalsePojos == null) {
							zcWsxFalsePojos = new ArrayList<SyjzEntity>();
						}
						zcWsxFalsePojos.add(syjzPojo);
					}
				}
			}
		}else {
			
			// 生成非真实分级子组合的结转收入调账预览
			pzly=TradeMarksConsts.SYJZ_JZSR;
			if (srFalsePojos != null) {
				srFalsePojos = commonFjSyjzFalseClsPort(srFalsePojos, 1,
						AccountItems.BNLR_YSX.name(), -1, pzly);
			}
			
			if (srWsxFalsePojos != null) {
				srWsxFalsePojos = commonFjSyjzFalseClsPort(srWsxFalsePojos, 1,
						AccountItems.BNLR_YSX.name(), -1, pzly);
			}
			
			// 生成非真实分级子组合的结转支出调账预览
			pzly=TradeMarksConsts.SYJZ_JZZC;
			if (zcFalsePojos != null) {
				zcFalsePojos = commonFjSyjzFalseClsPort(zcFalsePojos, -1,
						AccountItems.BNLR_YSX.name(), 1, pzly);
			}
			
			if (zcWsxFalsePojos != null) {
				zcWsxFalsePojos = commonFjSyjzFalseClsPort(zcWsxFalsePojos, -1,
						AccountItems.BNLR_YSX.name(), 1, pzly);
			}
		}
		
		// 合并所有结转结果
		if (pojos == null) {
			pojos = new ArrayList<SyjzEntity>();
			if (srTruePojos != null) {
				pojos.addAll(srTruePojos);
			}
			
			if (srWsxTruePojos != null) {
				pojos.addAll(srWsxTruePojos);
			}
			
			if (zcTruePojos != null) {
				pojos.addAll(zcTruePojos);
			}
			
			if (zcWsxTruePojos != null) {
				pojos.addAll(zcWsxTruePojos);
			}
			
			if (srFalsePojos != null) {
				pojos.addAll(srFalsePojos);
			}
			
			if (srWsxFalsePojos != null) {
				pojos.addAll(srWsxFalsePojos);
			}
			
			if (zcFalsePojos != null) {
				pojos.addAll(zcFalsePojos);
			}
			
			if (zcWsxFalsePojos != null) {
				pojos.addAll(zcWsxFalsePojos);
			}
			
		}

		return pojos;
	}
	

}
