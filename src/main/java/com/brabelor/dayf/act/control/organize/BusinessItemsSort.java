/*
 * Reorders the business items of an accounting run: startBusinessOrganize asks the DAO for the
 * default order, keyed by item code, then applies a fixed chain of moves, each driven by a setting
 * in actParams.actSummaryParams. The first six steps share the bizCodes list and change it in
 * place. Index moves rebuild a LinkedHashMap in the new bizCodes order, while slot swaps put
 * clones under existing keys. The map values are then flattened into a list, and the remaining
 * steps move items inside that list with a ListIterator. Each step reads the positions left by the
 * one before it, so the call order matters.
 */
package com.brabelor.dayf.act.control.organize;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.dao.AccountValueItemDao;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * 业务大项的排序调整
 *
 */
public class BusinessItemsSort {
	
	
	/**
	 * Source of every ordering setting: actSummaryParams is read by key in each step, and isClsLJ
	 * and isEtfLJ gate the linked-fund steps.
	 */
	private AdmPortActParams actParams;
	
	/**
	 * Only getDefaultBizOrder is called, once per startBusinessOrganize, to get the starting
	 * order.
	 */
	private AccountValueItemDao accountDao = null;
	
	/**
	 * Read only by the RQFII/ETF check at the end of startBusinessOrganize.
	 */
	private String portCode = null;
	/**
	 * 带组合代码的构造函数
	 * @param portCode
	 * @param actParams
	 * @param accountDao
	 */
	public BusinessItemsSort(String portCode, AdmPortActParams actParams, AccountValueItemDao accountDao){
		this.actParams = actParams;
		this.accountDao = accountDao;
		this.portCode = portCode;
	}
	
	/**
	 * Leaves portCode null, so the RQFII/ETF check receives null.
	 */
	public BusinessItemsSort(AdmPortActParams actParams, AccountValueItemDao accountDao){
		this.actParams = actParams;
		this.accountDao = accountDao;
	}
	
	/**
	 * 业务大项排序的开始 先得到默认顺序的业务大项数据
	 * 得到后 按各参数依次调整顺序
	 * @param mapActItemSubCount
	 * @param actItemList
	 * @param accDate
	 * @return List<ActDvaItem>
	 * @throws Exception
	 */
	public List<ActDvaItem> startBusinessOrganize(HashMap<String, Integer> mapActItemSubCount,
			List<String> actItemList, Date accDate ) throws Exception{
		
		HashMap<String, ActDvaItem> detailBusiMap = null;
		//添加收益结转的参数判断 如果已包含收益结转的大项 就不进行
		String para = actParams.actSummaryParams.get("AO_QT_JZSY_FJ_003");
		if(!actItemList.contains("SYJZ_JZSY")&&para!=null){
			if (para.equals("JZSY_PL_MR")) {
				actItemList.add("SYJZ_JZSY");
			} else if (para.equals("JZSY_PL_MY")
					&& YssFun.getDay(YssFun.addDay(accDate, 1)) == 1) {
				actItemList.add("SYJZ_JZSY");
			} else if (para.equals("JZSY_PL_MN")
					&& YssFun.getYear(YssFun.addDay(accDate, 1)) > YssFun
							.getYear(accDate)) {
				actItemList.add("SYJZ_JZSY");
			}
		}
		// The returned map is keyed by item code; its key order is the starting order that
		// bizCodes copies.
		detailBusiMap = accountDao.getDefaultBizOrder(actItemList, mapActItemSubCount);
		
		// bizCodes is passed to the next six calls, and the move-style steps remove and insert
		// codes in it in place. Each later step therefore computes its indexes from the order the
		// earlier ones left.
		List<String> bizCodes = new ArrayList<String>(detailBusiMap.keySet());
		/**
		 * 参数为1的时候 不进行排序处理
		 * AO_RZRQ_HSSX_002
		 */
		detailBusiMap = 
				adjustDBHCOrder(bizCodes, detailBusiMap);
		
		// Runs after the RZRQ_DBHC step, so the RZRQ_RZMR index it reads is the already moved one.
		detailBusiMap = 
				adjustRZMROrder(bizCodes, detailBusiMap);
		/**
		 * ZQSP_SG / ZQLT_ZQLT / GPJY_SELL 的位置调整
		 * 由参数 AO_RZRQ_HSSX_PTZH 决定
		 */
		detailBusiMap = 
				adjustDBHZOrder(bizCodes, detailBusiMap);
		
		/**
		 * 计提回购收益与回购交易的顺序调整
		 */
		detailBusiMap = adjustHgJyOrder(bizCodes, detailBusiMap);
				
		/**
		 * 证券买入与证券转托管的顺序调整
		 * 由参数 AO_ZQ_ZTG_HSSX 决定
		 */
		detailBusiMap = 
				adjustZQJYOrder(bizCodes, detailBusiMap);
		
		/**
		 * 业务大项的重排序
		 * 
		 */
		detailBusiMap = adjustBusinessOrder(bizCodes, detailBusiMap);
		
		
		// From here on the order is carried by a list of items; detailBusiMap is passed along only
		// for key checks and removals.
		List<ActDvaItem> detailBusinessList = 
				adjustHbjjCwshOrder(detailBusiMap);
		
		/**
		 * 联接基金 CNSS_TZ 与 JJJY_SELL 的位置调整
		 * 由参数 LJ_YS_PZSX 决定
		 */
		detailBusinessList = adjustLjjjCnshOrder(detailBusiMap,
				detailBusinessList);
		
		/**
		 * 基金拆分与基金卖出的顺序调整
		 * 由参数 AO_JJ_LOFCFYWSX 决定
		 */
		detailBusinessList = adjustSplitSellOrder(detailBusinessList);
		
		detailBusinessList = adjustSplitJJHBOrder(detailBusinessList);

		detailBusinessList = adjustETFOrder(detailBusinessList);
		//此处为RQFII 的特殊处理
		if (ActUtil.isPortBelongTo(portCode,
				VocabularyConsts.ASS_RQFII)&&ActUtil.isBelongTo(portCode, VocabularyConsts.CLS_ETF)) {
			// Applied last, so the stock-trade items are moved after every other reordering.
			detailBusinessList=this.adjustRQFIIETFOrder(mapActItemSubCount, detailBusinessList);
		}
		return detailBusinessList;
	}


	/**
	 * RQFII ETF 组合的业务处理
	 * 存在股票交易和 ZCGZ_ZQ 时 将股票交易的业务项移到 ZCGZ_ZQKC 之后
	 * 
	 * @param mapActItemSubCount
	 * @param detailBusinessList
	 * @return 新排序后的detailBusinessList
	 * @throws Exception 
	 */
	private List<ActDvaItem> adjustRQFIIETFOrder(
			HashMap<String, Integer> mapActItemSubCount,
			List<ActDvaItem> detailBusinessList) throws Exception {
		
		// Holds clones of the removed GPJY-parented items in list order, so they are re-inserted
		// with the same relative order.
		List<ActDvaItem> gpjyItems = new ArrayList<ActDvaItem>();
		ListIterator<ActDvaItem>  it = null;
		//判断 存在股票交易 且 ZCGZ_ZQ
		if(mapActItemSubCount.containsKey(TradeMarksConsts.GPJY)&&mapActItemSubCount.containsKey("ZCGZ_ZQ")){
			it = detailBusinessList.listIterator();
			while(it.hasNext()){
				ActDvaItem item =(ActDvaItem) it.next();
				if(TradeMarksConsts.GPJY.equals(item.getDvaItemCodeP())){
					gpjyItems.add((ActDvaItem)item.clone());
					//remove 本条记录
					it.remove();
				}
			}
			// Second pass over the shortened list. ListIterator.add inserts after the ZCGZ_ZQKC
			// just returned by next(), and the iterator does not revisit inserted items, so each
			// ZCGZ_ZQKC item is followed by the whole group.
			it = detailBusinessList.listIterator();
			while(it.hasNext()){
				ActDvaItem item =(ActDvaItem) it.next();
				if(("ZCGZ_ZQKC").equals(item.getDvaItemCode())){
					for (ActDvaItem gpjyItem : gpjyItems) {
						//在 ZCGZ_ZQKC 之后添加股票交易的记录
						it.add(gpjyItem);
					}
				}
			}
		}
		return detailBusinessList;
	}
	
	/**
	 * AO_JJ_ETF_005的值为 JIA 的时候
	 * 将 CNSS_SG 从原位置移除 并插入到 CNSS_YGSHTD 之后
	 * 
	 * @param detailBusinessList
	 * @return
	 */
	private List<ActDvaItem> adjustETFOrder(
			List<ActDvaItem> detailBusinessList) {
		
		boolean insertFlag = false;
		//查找到对应的参数AO_JJ_ETF_005
		String paramValue = actParams.actSummaryParams.get("AO_JJ_ETF_005");
		// This first pass only detects CNSS_SG, so the move is skipped when CNSS_SG is absent.
		for (ActDvaItem actDvaItem : detailBusinessList) {
			if(actDvaItem.getDvaItemCode().equals(TradeMarksConsts.CNSS_SG)){
				insertFlag = true;
			}
		}
		
		if(paramValue!=null&&paramValue.equals(VocabularyConsts.JIA)&&insertFlag){
			
			ListIterator<ActDvaItem> listIterator = detailBusinessList.listIterator();
			// Placeholder until CNSS_SG is found; the code check on it keeps a CNSS_YGSHTD met
			// earlier from triggering the insert.
			ActDvaItem etftz = new ActDvaItem();
			int sgIndex = -1;
			
			while(listIterator.hasNext()){
				ActDvaItem bizItem = listIterator.next();
				if(bizItem.getDvaItemCode().equals(TradeMarksConsts.CNSS_SG)){
					/*
					 * 保存 CNSS_SG 记录
					 * 并将原记录的位置删除
					 */
					etftz = bizItem;
					// previousIndex() right after next() is CNSS_SG's own index, kept so the item
					// can be restored if no CNSS_YGSHTD follows.
					sgIndex = listIterator.previousIndex();
					listIterator.remove();
				}else if(bizItem.getDvaItemCode().equals("CNSS_YGSHTD")&&
						!StringUtil.IsNullOrEmptyT(etftz.getDvaItemCode())&&
						etftz.getDvaItemCode().equals(TradeMarksConsts.CNSS_SG)){
				
					//将缓存的记录加入
					listIterator.add(etftz);
					// add() places CNSS_SG right after CNSS_YGSHTD; returning stops the scan.
					return detailBusinessList;
				}
			}
			// Reached when no CNSS_YGSHTD came after CNSS_SG: the item goes back to its old index,
			// e.g. removed from 4 and re-added at 4, leaving the list as it was.
			if(sgIndex != -1){
				detailBusinessList.add(sgIndex, etftz);
			}
			return detailBusinessList;
		}
		return detailBusinessList;
	}
	
	/**
	 * 存在 RCJT_HBSY 且存在 DJPX_HLTZ / CWSS_SHQR / ZQZH_JJZH 之一
	 * 并且参数 AO_JJ_HB_003 为 HBJJ_JT_BEFORE 的时候
	 * 先移除原来的 RCJT_HBSY 再把它插入到这三种业务中第一个出现的之前
	 * 
	 * @param detailBusiMap
	 * @return List<ActDvaItem>
	 */
	private List<ActDvaItem> adjustHbjjCwshOrder(
			HashMap<String, ActDvaItem> detailBusiMap) {
		
		boolean insertFlag = false;
		
		String paramValue = actParams.actSummaryParams.get("AO_JJ_HB_003");
		
		// The test uses map keys; with HBJJ_JT_BEFORE the existing RCJT_HBSY entry is dropped from
		// the map so it does not reach the list.
		if(detailBusiMap.containsKey(TradeMarksConsts.RCJT_HBSY)&&
				(detailBusiMap.containsKey(TradeMarksConsts.DJPX_HLTZ)||
						detailBusiMap.containsKey(TradeMarksConsts.CWSS_SHQR)||
						detailBusiMap.containsKey(TradeMarksConsts.ZQZH_JJZH))){
			
			if(paramValue!=null && paramValue.equals("HBJJ_JT_BEFORE")){
				insertFlag =true;
				detailBusiMap.remove(TradeMarksConsts.RCJT_HBSY);
			}
		}
		
		// Flattens the map values into a new list in the map's iteration order; every later step
		// works on this list.
		List<ActDvaItem> detailBusinesses = new ArrayList<ActDvaItem>(
				detailBusiMap.values());

		if(insertFlag){
			ListIterator<ActDvaItem> listIterator = 
					detailBusinesses.listIterator();
			/*
			 * 构造计提收益万份的记录
			 */
			ActDvaItem hbsy = new ActDvaItem();
			hbsy.setDvaItemCode("RCJT_HBSY");
			hbsy.setDvaItemCodeP("RCJT_JJ");
			hbsy.setDvaItemName("计提收益万份");
			
			while(listIterator.hasNext()){
				ActDvaItem bizItem = listIterator.next();
				//如果存在以下三种大项的记录 就把计提收益万份添加到这条记录的前面
				if(bizItem.getDvaItemCode().equals(TradeMarksConsts.DJPX_HLTZ)||
						bizItem.getDvaItemCode().equals(TradeMarksConsts.CWSS_SHQR)||
						bizItem.getDvaItemCode().equals(TradeMarksConsts.ZQZH_JJZH)){
					
					// previous() returns the same matched item and moves the cursor in front of
					// it. set() writes that item back unchanged, and add() then inserts RCJT_HBSY
					// before it, e.g. [A, CWSS_SHQR, B] becomes [A, RCJT_HBSY, CWSS_SHQR, B].
					ActDvaItem beforShqr = listIterator.previous();
					listIterator.set(beforShqr);
					listIterator.add(hbsy);
					// Returning here means only the first matching item of the three codes gets
					// RCJT_HBSY in front of it.
					return detailBusinesses;
				}
			}
			return detailBusinesses;
		}
		
		return detailBusinesses;
	}
	
	/**
	 * 联接基金的 CNSS_TZ 与 JJJY_SELL 位置调整
	 * 
	 * LJ_YS_PZSX 为 PZSX_LLJJ_2 的时候
	 * 		JJJY_SELL 放到 CNSS_SG 之后 CNSS_TZ 放到 CNSS_SH 之后
	 * 否则
	 * 		CNSS_TZ 和 JJJY_SELL 都放到 CNSS_SG 之后
	 * 
	 * @param detailBusiMap 
	 * @param detailBusinessList
	 * @throws Exception 
	 */
	private List<ActDvaItem> adjustLjjjCnshOrder(
			HashMap<String, ActDvaItem> detailBusiMap,List<ActDvaItem> detailBusinessList) throws Exception {
		// Only linked-fund portfolios are reordered.
		if (actParams.isClsLJ()) {
			String paramValue = actParams.actSummaryParams.get("LJ_YS_PZSX");
			// The two codes are dropped from the caller's map; the reorder itself is done on the
			// list.
			detailBusiMap.remove("CNSS_TZ");
			detailBusiMap.remove("JJJY_SELL");
			ListIterator<ActDvaItem> listIterator = detailBusinessList
					.listIterator();
			// 用来临时保存 CNSS_TZ 和 JJJY_SELL 的bizItem
			ActDvaItem temp_CNSS_TZ = null;
			ActDvaItem temp_JJJY_SELL = null;
			// CNSS_TZ 只在其参照业务（PZSX_LLJJ_2 时为 CNSS_SH，否则为 CNSS_SG）存在时移动，否则留在原位
			String tzAnchor = TradeMarksConsts.PZSX_LLJJ_2.equals(paramValue) ? TradeMarksConsts.CNSS_SH : TradeMarksConsts.CNSS_SG;
			boolean existsTzAnchor = false;
			for (ActDvaItem actDvaItem : detailBusinessList) {
				if (tzAnchor.equals(actDvaItem.getDvaItemCode())) {
					existsTzAnchor = true;
				}
			}
			// Single pass: a CNSS_TZ or JJJY_SELL met before its anchor is removed and held, then
			// re-added when the scan reaches the anchor. ListIterator.add inserts after the
			// current item.
			while (listIterator.hasNext()) {
				ActDvaItem bizItem = listIterator.next();
				if (existsTzAnchor && TradeMarksConsts.CNSS_TZ.equals(bizItem.getDvaItemCode())) {
					temp_CNSS_TZ = bizItem;
					listIterator.remove();
				}
				if (TradeMarksConsts.JJJY_SELL.equals(bizItem.getDvaItemCode())) {
					temp_JJJY_SELL = bizItem;
					listIterator.remove();
				}
				// With PZSX_LLJJ_2, JJJY_SELL goes after CNSS_SG and the scan continues to CNSS_SH
				// for CNSS_TZ, e.g. [TZ, SELL, SG, SH] becomes [SG, SELL, SH, TZ].
				if (TradeMarksConsts.PZSX_LLJJ_2.equals(paramValue)
						&& TradeMarksConsts.CNSS_SG.equals(bizItem
								.getDvaItemCode())) {
					if (temp_JJJY_SELL != null) {
						listIterator.add(temp_JJJY_SELL);
					}
				} else if (TradeMarksConsts.PZSX_LLJJ_2.equals(paramValue)
						&& TradeMarksConsts.CNSS_SH.equals(bizItem
								.getDvaItemCode())) {
					if (temp_CNSS_TZ != null) {
						listIterator.add(temp_CNSS_TZ);
					}
					return detailBusinessList;
				} else if (!TradeMarksConsts.PZSX_LLJJ_2.equals(paramValue)
						&& TradeMarksConsts.CNSS_SG.equals(bizItem
								.getDvaItemCode())) {
					// Otherwise both go after CNSS_SG, CNSS_TZ first, e.g. [SELL, TZ, SG] becomes
					// [SG, TZ, SELL].
					if (temp_CNSS_TZ != null) {
						listIterator.add(temp_CNSS_TZ);
					}
					if (temp_JJJY_SELL != null) {
						listIterator.add(temp_JJJY_SELL);
					}
					return detailBusinessList;
				}
			}
		}
		return detailBusinessList;
	}

	/**
	 * 业务的重排序
	 * 
	 * 涉及业务为
	 * 股票买入 股票卖出 债券买入 债券卖出 债券转债转股
	 * 
	 * 参数 AO_ZQ_SX_ZZG 为 JIA 的时候 顺序为
	 * 		债券买入-股票买入-债券卖出-转债转股-股票卖出
	 * 否则
	 * 		股票买入-债券买入-股票卖出-债券卖出-转债转股
	 * 重排后的业务依次放到这些业务原来所占的位置上
	 * @param bizCodes
	 * @param detailBusiMap
	 * @throws Exception 
	 */
	private HashMap<String, ActDvaItem> adjustBusinessOrder(
			List<String> bizCodes, HashMap<String, ActDvaItem> detailBusiMap) throws Exception {
		
		String param = actParams.actSummaryParams.get("AO_ZQ_SX_ZZG");
		
		int gpBuyIndex;
		int gpSellIndex;
		int zqBuyIndex;
		int zqSellIndex;
		int zqzhZzgIndex;

		gpBuyIndex = bizCodes.indexOf(TradeMarksConsts.GPJY_BUY);
		gpSellIndex = bizCodes.indexOf(TradeMarksConsts.GPJY_SELL);
		zqBuyIndex = bizCodes.indexOf(TradeMarksConsts.ZQJY_BUY);
		zqSellIndex = bizCodes.indexOf(TradeMarksConsts.ZQJY_SELL);
		zqzhZzgIndex = bizCodes.indexOf(TradeMarksConsts.ZQZH_ZZG);
		//这5个业务都没有时就返回不进行后面的处理
		
		List<Integer> defaultOrder = null;
		// With none of the five codes present, nothing is rearranged.
		if(gpBuyIndex == -1 && gpSellIndex == -1 && zqBuyIndex == -1 && zqSellIndex == -1 && zqzhZzgIndex == -1) return detailBusiMap;

		// The slots are the positions of the present codes, sorted ascending, so the set of
		// occupied positions stays the same and only which item sits in each slot changes.
		defaultOrder = new ArrayList<Integer>();
		if(gpBuyIndex != -1)
		defaultOrder.add(gpBuyIndex);
		if(gpSellIndex != -1)
		defaultOrder.add(gpSellIndex);
		if(zqBuyIndex != -1)
		defaultOrder.add(zqBuyIndex);
		if(zqSellIndex != -1)
		defaultOrder.add(zqSellIndex);
		if(zqzhZzgIndex != -1)
		defaultOrder.add(zqzhZzgIndex);
		
		
		//按顺序排列
		Collections.sort(defaultOrder);
		
		List<Integer> targetIndex = null;
		
		if(param!=null&&param.equals(VocabularyConsts.JIA)){
		 
			targetIndex = 
					new ArrayList<Integer>(
									Arrays.asList(zqBuyIndex, gpBuyIndex, zqSellIndex, zqzhZzgIndex,gpSellIndex));	
		}else{
			
			targetIndex = 
					new ArrayList<Integer>(
									Arrays.asList(gpBuyIndex, zqBuyIndex, gpSellIndex, zqSellIndex,zqzhZzgIndex));
			
		}
		
		//此处为了预防出现 中间有一部分业务没有的情况 所以先把没有的业务摘出去
		Iterator<Integer> targetIndexIterator = targetIndex.iterator();
		// Absent codes (-1) are dropped so that targetIndex and defaultOrder have equal length and
		// pair up by position.
		while(targetIndexIterator.hasNext()){
			if(targetIndexIterator.next() == -1) targetIndexIterator.remove();
		}
		
		List<ActDvaItem> targetBusiness = 
				new ArrayList<ActDvaItem>();
		
		for (Integer index : targetIndex) {
			targetBusiness.add((ActDvaItem) detailBusiMap.get(bizCodes.get(index)).clone());
		}
		
		// Values are replaced under unchanged keys, so key order stays and a key can now hold
		// another code's item. Example without JIA: GPJY_BUY at 5, ZQJY_BUY at 2, GPJY_SELL at 8,
		// ZQZH_ZZG at 6, no ZQJY_SELL gives slots [2,5,6,8] and targets [5,2,8,6]. Slot 2 then
		// gets the stock buy, 5 the bond buy, 6 the stock sell and 8 the conversion.
		for (int i = 0; i < defaultOrder.size(); i++) {
			detailBusiMap.put(bizCodes.get(defaultOrder.get(i)), targetBusiness.get(i));
		}
		return detailBusiMap;
	}

	/**
	 * RZRQ_RZMR 与 RZRQ_MC 的顺序处理
	 * 两者都存在且 AO_RZMR_DBMC 不为 1 的时候
	 * 将 RZRQ_MC 移到 RZRQ_RZMR 原来所在的位置
	 * 
	 * @param bizCodes
	 * @param detailBusiMap
	 * @return retBusiMap
	 * @throws Exception 
	 */
	private HashMap<String, ActDvaItem> adjustRZMROrder(List<String> bizCodes,
			HashMap<String, ActDvaItem> detailBusiMap) throws Exception {
		
		HashMap<String, ActDvaItem> retBusiMap = new LinkedHashMap<String, ActDvaItem>();
		
		int rzmr = bizCodes.indexOf(TradeMarksConsts.RZRQ_RZMR);
		int dbmc = bizCodes.indexOf(TradeMarksConsts.RZRQ_MC);
		
		if(rzmr == -1 || dbmc == -1) return detailBusiMap;
		
		// A value of "1" keeps the order; an absent setting or any other value moves RZRQ_MC.
		if("1".equals(actParams.actSummaryParams.get("AO_RZMR_DBMC"))){
			return detailBusiMap;
		}else{
			// The insert uses RZRQ_RZMR's index from before the removal. When RZRQ_MC was after
			// it, RZRQ_MC takes that index and pushes RZRQ_RZMR down one; when it was before, it
			// lands right after RZRQ_RZMR. E.g. [RZMR, x, MC] becomes [MC, RZMR, x].
			bizCodes.remove(TradeMarksConsts.RZRQ_MC);
			bizCodes.add(rzmr, TradeMarksConsts.RZRQ_MC);
		}
		
		// The map is rebuilt as a LinkedHashMap in the new bizCodes order, which is how the move
		// reaches the caller.
		for (String bizCode : bizCodes) {
			retBusiMap.put(bizCode, detailBusiMap.get(bizCode));
		}
		
		return retBusiMap;
	}
	

	/**
	 * 计提回购收益与回购交易的顺序处理
	 * 存在 RCJT_HGSY 和 ZHG_GHJY 的时候
	 * 将 计提回购收益、正回购、逆回购 依次放到
	 * 原 正回购、逆回购、计提回购收益 所在的位置
	 * @param bizCodes
	 * @param detailBusiMap
	 * @throws Exception 
	 */
	private HashMap<String, ActDvaItem> adjustHgJyOrder(List<String> bizCodes,
			HashMap<String, ActDvaItem> detailBusiMap) throws Exception {

		int jtHgSy = bizCodes.indexOf(TradeMarksConsts.RCJT_HGSY);
		int nhg_gHjy = bizCodes.indexOf(TradeMarksConsts.NHG_GHJY);
		int zhg_gHjy = bizCodes.indexOf(TradeMarksConsts.ZHG_GHJY);
		
		List<Integer> defaultOrder = null;
		List<Integer> targetIndex = null;
		// RCJT_HGSY and ZHG_GHJY must both exist; NHG_GHJY is optional.
		if(jtHgSy == -1 || zhg_gHjy == -1) return detailBusiMap;
		
			// Slots are taken in the order ZHG_GHJY, NHG_GHJY, RCJT_HGSY without sorting. The
			// ZHG_GHJY and RCJT_HGSY checks always pass here, given the return above.
			defaultOrder = new ArrayList<Integer>();
			if(zhg_gHjy != -1)
			defaultOrder.add(zhg_gHjy);
			if(nhg_gHjy != -1)
			defaultOrder.add(nhg_gHjy);
			if(jtHgSy != -1)
			defaultOrder.add(jtHgSy);
			
		targetIndex = 
				new ArrayList<Integer>(
				Arrays.asList(jtHgSy, zhg_gHjy, nhg_gHjy));
		
		//不存在的业务不参与重排
		Iterator<Integer> targetIndexIterator = targetIndex.iterator();
		while(targetIndexIterator.hasNext()){
			if(targetIndexIterator.next() == -1) targetIndexIterator.remove();
		}
		
		List<ActDvaItem> targetBusiness = 
				new ArrayList<ActDvaItem>();
		
		for (Integer index : targetIndex) {
			targetBusiness.add((ActDvaItem) detailBusiMap.get(bizCodes.get(index)).clone());
		}
		
		// Example: ZHG_GHJY at 3, NHG_GHJY at 4 and RCJT_HGSY at 7 give slot 3 the accrual item,
		// slot 4 the ZHG item and slot 7 the NHG item. Without NHG_GHJY, the accrual and ZHG items
		// swap.
		for (int i = 0; i < defaultOrder.size(); i++) {
			detailBusiMap.put(bizCodes.get(defaultOrder.get(i)), targetBusiness.get(i));
		}
		
		return detailBusiMap;
	}


	/**
	 * 基金拆分与基金卖出的顺序处理
	 * AO_JJ_LOFCFYWSX 为 JIA 且 ZQSP_JJFC 与 JJJY_SELL 都存在的时候
	 * 将 ZQSP_JJFC 移到 JJJY_SELL 之后
	 * 
	 * ETF联接的时候 存在 CNSS 业务则将 CNSS_TZ 移到 CNSS_SH 之后
	 * @throws Exception 
	 */
	private List<ActDvaItem> adjustSplitSellOrder(
			List<ActDvaItem> detailBusinessList) throws Exception {
		
		
		String paramValue = actParams.actSummaryParams.get("AO_JJ_LOFCFYWSX");
		boolean existsZQSP_JJFC = false;
		boolean existsJJJY_SELL = false;
		for (ActDvaItem actDvaItem : detailBusinessList) {
			if(actDvaItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJFC)){
				existsZQSP_JJFC = true;
			}else if(actDvaItem.getDvaItemCode().equals(TradeMarksConsts.JJJY_SELL)){
				existsJJJY_SELL = true;
			}
		}
		if(paramValue!=null&&paramValue.equals(VocabularyConsts.JIA)&&
				existsZQSP_JJFC&&existsJJJY_SELL){
			
			ListIterator<ActDvaItem> listIterator = detailBusinessList.listIterator();
			// The checks on jjfcItem in the JJJY_SELL branch make the insert wait for the stored
			// ZQSP_JJFC, so it happens only when ZQSP_JJFC was met earlier in the scan.
			ActDvaItem jjfcItem = new ActDvaItem();
			while(listIterator.hasNext()){
				ActDvaItem bizItem = listIterator.next();
				if(bizItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJFC)){
					//暂存 ZQSP_JJFC 并从原位置删除
					jjfcItem = bizItem;
					listIterator.remove();
				}else if(bizItem.getDvaItemCode().equals(TradeMarksConsts.JJJY_SELL)&&
						!StringUtil.IsNullOrEmptyT(jjfcItem.getDvaItemCode())&&
						jjfcItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJFC)){
				
					// add() places ZQSP_JJFC right after JJJY_SELL.
					listIterator.add(jjfcItem);
					break;
				}
			}
		}
		
		//ETF联接 将 CNSS_TZ 移到 CNSS_SH 之后
		if (actParams.isEtfLJ()){
			// This part runs only when some item's parent code is CNSS.
			boolean flag = false;
			for (ActDvaItem item : detailBusinessList) {
				if(item.getDvaItemCodeP().equals(TradeMarksConsts.CNSS)){
					flag= true;
					break;
				}
			}
			ListIterator<ActDvaItem> listIterator = detailBusinessList.listIterator();
			List<ActDvaItem> gpjyItemList = new ArrayList<ActDvaItem>();
			List<Integer> tzIndexes = new ArrayList<Integer>();
			if(flag){
				while(listIterator.hasNext()){
					ActDvaItem bizItem = listIterator.next();
					if(bizItem.getDvaItemCode().equals("CNSS_TZ")){
						// previousIndex() counts in the shortened list; adding the number already
						// removed gives the original index. E.g. CNSS_TZ at 2 and 4: the first
						// gives 2+0, and the second, now at 3, gives 3+1=4.
						tzIndexes.add(listIterator.previousIndex() + gpjyItemList.size());
						gpjyItemList.add((ActDvaItem)bizItem.clone());
						listIterator.remove();
					}else if(bizItem.getDvaItemCode().equals("CNSS_SH")&& gpjyItemList.size()>0){
						for (ActDvaItem adi : gpjyItemList) {
							listIterator.add(adi);
						}
						return detailBusinessList;
					}
				}
				// No CNSS_SH followed, so the items are re-added at their recorded indexes in
				// ascending order, which restores the original list.
				for (int k = 0; k < gpjyItemList.size(); k++) {
					detailBusinessList.add(tzIndexes.get(k), gpjyItemList.get(k));
				}
			}else{
				return detailBusinessList;
			}
			
		}
		
		return detailBusinessList;
	}
	
	
	
	/**
	 * ZQSP_SG / ZQLT_ZQLT / GPJY_SELL 的位置处理
	 * 
	 * 不存在 RZRQ_DBHR、RZRQ_DBHC、ZQSP_SG 的时候不处理
	 * AO_RZRQ_HSSX_PTZH 为 PTZH_HSSX_DS 的时候不处理
	 * AO_RZRQ_HSSX_PTZH 为 PTZH_HSSX_SD 的时候
	 * 		调整 ZQSP_SG 以及同时存在 RZRQ_DBHR 和 RZRQ_DBHC 时的 ZQLT_ZQLT、GPJY_SELL
	 * 否则
	 * 		ZQSP_SG 不在最前的时候 只调整 ZQSP_SG
	 * @param bizCodes
	 * @param detailBusiMap
	 * @throws Exception 
	 * 
	 */
	private HashMap<String, ActDvaItem> adjustDBHZOrder(List<String> bizCodes,
			HashMap<String, ActDvaItem> detailBusiMap) throws Exception {

		//最小值默认为0
		int min = 0;
		
		// min tracks the smallest index among the six codes. A running 0 counts as unset, so any
		// later present code replaces it. Example: GPJY_BUY 4, RZRQ_DBHR 6, RZRQ_DBHC 2, ZQSP_SG
		// 7, GPJY_SELL 9 give min 2.
		int gpmr = bizCodes.indexOf(TradeMarksConsts.GPJY_BUY);
		min = gpmr!=-1?gpmr:min;
		int dbhr = bizCodes.indexOf(TradeMarksConsts.RZRQ_DBHR);
		min = dbhr!=-1&&(dbhr<min||min==0)?dbhr:min;
		int dbhc = bizCodes.indexOf(TradeMarksConsts.RZRQ_DBHC);
		min = dbhc!=-1&&(dbhc<min||min==0)?dbhc:min;
		int sg = bizCodes.indexOf(TradeMarksConsts.ZQSP_SG); 
		min = sg!=-1&&(sg<min||min==0)?sg:min;
		int zqlt = bizCodes.indexOf(TradeMarksConsts.ZQLT_ZQLT);
		min = zqlt!=-1&&(zqlt<min||min==0)?zqlt:min;
		int gpmc =  bizCodes.indexOf(TradeMarksConsts.GPJY_SELL);
		min = gpmc!=-1&&(gpmc<min||min==0)?gpmc:min;
		
		HashMap<String, ActDvaItem> retBusiMap = new LinkedHashMap<String, ActDvaItem>();
		
		List<String> editbizCodes = null;
		
		// Nothing is done without RZRQ_DBHR, RZRQ_DBHC or ZQSP_SG.
		if(dbhr == -1 && dbhc == -1 && sg == -1) return detailBusiMap;
		
		
		String params = actParams.actSummaryParams.get("AO_RZRQ_HSSX_PTZH");
		
		if("PTZH_HSSX_DS".equals(params)){
			return detailBusiMap;
		}else{
			editbizCodes = new ArrayList<String>();
			// SD collects up to three codes in the order ZQSP_SG, ZQLT_ZQLT, GPJY_SELL, and that
			// order becomes their final order.
			if("PTZH_HSSX_SD".equals(params)){
				
				if(sg != -1) editbizCodes.add(TradeMarksConsts.ZQSP_SG);
				//如果有 ZQLT_ZQLT 且同时有 RZRQ_DBHR 和 RZRQ_DBHC 的时候
				if(zqlt!=-1&&dbhr!=-1&&dbhc!=-1) editbizCodes.add(TradeMarksConsts.ZQLT_ZQLT);
				//如果有股票卖出且同时有 RZRQ_DBHR 和 RZRQ_DBHC 的时候
				if(gpmc!=-1&&dbhr!=-1&&dbhc!=-1) editbizCodes.add(TradeMarksConsts.GPJY_SELL);
			}else{
				// Outside the SD setting, ZQSP_SG absent or already at the smallest position of
				// the six codes means there is nothing to move.
				if(sg == -1 || sg == min){
					return detailBusiMap;
				}else{
					editbizCodes.add(TradeMarksConsts.ZQSP_SG);
				}
			}
		}
		
		// i shifts each insert by the number of codes already placed, so the moved codes form one
		// run in edit order.
		int i = 0;
		
		for (String bizcode : editbizCodes) {
			bizCodes.remove(bizcode);
			if(bizcode.equals(TradeMarksConsts.ZQSP_SG)&&gpmr!=-1){
				//放到最小位置
				bizCodes.add(min, bizcode);
			}else{
				//依次放到 RZRQ_DBHC 与 RZRQ_DBHR 中较小的位置；只有其一时放到它的位置，两者都没有时 ZQSP_SG 放回原位
				int dbhPos = dbhc == -1 || dbhr == -1 ? Math.max(dbhc, dbhr) : Math.min(dbhc, dbhr);
				bizCodes.add((dbhPos == -1 ? sg : dbhPos)+i, bizcode);
			}
			i++;
		}
		
		// Rebuilding in bizCodes order passes the moves on to the caller.
		for (String bizCode : bizCodes) {
			retBusiMap.put(bizCode, detailBusiMap.get(bizCode));
		}
		
		return retBusiMap;
	}
	
	/**
	 * RZRQ_RZMR 与 RZRQ_DBHC 的顺序处理
	 * 两者都存在且 AO_RZRQ_HSSX_002 不为 1 的时候
	 * 将 RZRQ_RZMR 移到 RZRQ_DBHC 原来所在的位置
	 */
	private HashMap<String, ActDvaItem> adjustDBHCOrder(List<String> bizCodes,
			HashMap<String, ActDvaItem> detailBusiMap) throws Exception {
		
		HashMap<String, ActDvaItem> retBusiMap = new LinkedHashMap<String, ActDvaItem>();
		
		int rzmr = bizCodes.indexOf(TradeMarksConsts.RZRQ_RZMR);
		int dbhc = bizCodes.indexOf(TradeMarksConsts.RZRQ_DBHC);
		
		// Both codes are needed. The reorder then runs when AO_RZRQ_HSSX_002 is absent, null or
		// anything but "1". RZRQ_RZMR is inserted at RZRQ_DBHC's pre-removal index, so it takes
		// that slot if it was after RZRQ_DBHC and lands right after RZRQ_DBHC if it was before.
		if(rzmr == -1 || dbhc == -1) return detailBusiMap;
		//如果字段不为空且等于1 则不进行重排序
		if(!(actParams.actSummaryParams.containsKey("AO_RZRQ_HSSX_002") 
				&& actParams.actSummaryParams.get("AO_RZRQ_HSSX_002") != null)|| 
				!actParams.actSummaryParams.get("AO_RZRQ_HSSX_002").equals("1")){
			//RZRQ_RZMR从原先的位置删除
			bizCodes.remove(TradeMarksConsts.RZRQ_RZMR);
			//插入到 RZRQ_DBHC 原来的位置
			bizCodes.add(dbhc, TradeMarksConsts.RZRQ_RZMR);
		}else{
			return detailBusiMap;
		}
		
		for (String bizCode : bizCodes) {
			retBusiMap.put(bizCode, detailBusiMap.get(bizCode));
		}
		
		return retBusiMap;
	}

	/**
	 * 证券买入与证券转托管的顺序处理
	 * AO_ZQ_ZTG_HSSX 为 ZQMR_ZTG 的时候不处理
	 * 否则 存在证券转托管时将其移到证券买入原来所在的位置
	 */
	private HashMap<String, ActDvaItem> adjustZQJYOrder(List<String> bizCodes,
			HashMap<String, ActDvaItem> detailBusiMap) throws Exception {
		
		HashMap<String, ActDvaItem> retBusiMap = new LinkedHashMap<String, ActDvaItem>();
		//证券买入
		int ZQMR = bizCodes.indexOf(TradeMarksConsts.ZQJY_BUY);
		//证券转托管
		int ZTG = bizCodes.indexOf(TradeMarksConsts.ZQZH_ZTG);
		
		// Without ZQJY_BUY nothing moves.
		if(ZQMR == -1) return detailBusiMap;
		
		// The nested if lets an absent or null AO_ZQ_ZTG_HSSX fall through to the move; only
		// ZQMR_ZTG keeps the order.
		if(actParams.actSummaryParams.containsKey("AO_ZQ_ZTG_HSSX") 
				&& actParams.actSummaryParams.get("AO_ZQ_ZTG_HSSX") != null)
		if(actParams.actSummaryParams.get("AO_ZQ_ZTG_HSSX").equals("ZQMR_ZTG")){
				return detailBusiMap;
			}
		
		//如果存在证券转托管
		if(ZTG != -1){
			// ZQZH_ZTG takes ZQJY_BUY's original index, so a ZTG after the buy lands in front of
			// it and one before it lands right after it.
			bizCodes.remove(TradeMarksConsts.ZQZH_ZTG);
			bizCodes.add(ZQMR, TradeMarksConsts.ZQZH_ZTG);
		}

		// The map is rebuilt even without ZQZH_ZTG, in which case the order is unchanged.
		for (String bizCode : bizCodes) {
			retBusiMap.put(bizCode, detailBusiMap.get(bizCode));
		}
		
		return retBusiMap;
	}
	/**
	 * ZQSP_JJHB 与基金卖出/基金赎回的顺序处理
	 * A0_JJ_HB_SH 为 JIA 的时候
	 * 存在 JJJY_SH 则将 ZQSP_JJHB 移到 JJJY_SH 之后
	 * 否则将 ZQSP_JJHB 移到 JJJY_SELL 之后
	 */
	private List<ActDvaItem> adjustSplitJJHBOrder(
			List<ActDvaItem> detailBusinessList) throws Exception {
		
		String paramValue = actParams.actSummaryParams.get("A0_JJ_HB_SH");
		boolean existsZQSP_JJHB = false;
		boolean existsJJJY_SELL = false;
		boolean existsJJJY_SH = false;
		for (ActDvaItem actDvaItem : detailBusinessList) {
			if(actDvaItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJHB)){
				existsZQSP_JJHB = true;
			}else if(actDvaItem.getDvaItemCode().equals(TradeMarksConsts.JJJY_SELL)){
				existsJJJY_SELL = true;
			}else if(actDvaItem.getDvaItemCode().equals(TradeMarksConsts.JJJY_SH)){
				existsJJJY_SH = true;
			}
		}
		// Runs when ZQSP_JJHB exists together with JJJY_SELL or JJJY_SH.
		if(paramValue!=null&&paramValue.equals(VocabularyConsts.JIA)&&
				((existsZQSP_JJHB&&existsJJJY_SELL)||(existsZQSP_JJHB&&existsJJJY_SH))){
			
			ListIterator<ActDvaItem> listIterator = detailBusinessList.listIterator();
			// Placeholder; the code checks below make an insert wait until ZQSP_JJHB has been
			// stored.
			ActDvaItem jjhbItem = new ActDvaItem();
			while(listIterator.hasNext()){
				ActDvaItem bizItem = listIterator.next();
				if(bizItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJHB)){
					jjhbItem = bizItem;
					listIterator.remove();
				}else if(bizItem.getDvaItemCode().equals(TradeMarksConsts.JJJY_SELL)&&
						!StringUtil.IsNullOrEmptyT(jjhbItem.getDvaItemCode())&&
						jjhbItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJHB)&&!existsJJJY_SH){
				
					// The !existsJJJY_SH guard skips this branch when JJJY_SH exists, so JJJY_SH
					// is the target even if JJJY_SELL comes first.
					listIterator.add(jjhbItem);
					return detailBusinessList;
				}else if(bizItem.getDvaItemCode().equals(TradeMarksConsts.JJJY_SH)&&
						!StringUtil.IsNullOrEmptyT(jjhbItem.getDvaItemCode())&&
						jjhbItem.getDvaItemCode().equals(TradeMarksConsts.ZQSP_JJHB)){
					// add() places ZQSP_JJHB right after JJJY_SH, and the scan ends.
					listIterator.add(jjhbItem);
					return detailBusinessList;
				}
			}
			return detailBusinessList;
		}
		return detailBusinessList;
	}
}
