/*
 * Turns paired trade records, which hold both an own side and an opposite side, into
 * SecTradeEntity objects. One mapping copies the own-side fields and the other copies the
 * opposite-side fields. The two list methods work the same way: each input element maps
 * one-to-one, in order, through its single-record method. The class holds no state.
 */
package com.brabelor.dayf.act.businessOper.dao.map;

import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;

import java.util.ArrayList;
import java.util.List;

public class CoupleTradeConverter {

	/**
	 * <p>批量转换CoupleSecTradeEntity到SecTradeEntity.</p>
	 * 
	 * @param coupleSecTradeList
	 * @return List<SecTradeEntity>
	 */
	public List<SecTradeEntity> convertSecTradeEntityList(List<CoupleSecTradeEntity> coupleSecTradeList) {
		// A null or empty input gives null, not an empty list, so callers must null-check the
		// result.
		List<SecTradeEntity> secTradeList = null;
		if (coupleSecTradeList != null && !coupleSecTradeList.isEmpty()) {
			secTradeList = new ArrayList<SecTradeEntity>(coupleSecTradeList.size());
			for (CoupleSecTradeEntity coupleTradePojo : coupleSecTradeList) {
				// A null element in the input list becomes a null entry, because
				// convertToSecTradeEntity returns null for it.
				secTradeList.add(convertToSecTradeEntity(coupleTradePojo));
			}
			return secTradeList;
		}

		return null;
	}

	/**
	 * <p>批量转换CoupleSecTradeEntity到SecTradeEntity（包含对手信息）.</p>
	 * 
	 * @param coupleSecTradeList
	 * @return List<SecTradeEntity>
	 */
	public List<SecTradeEntity> convertSecTradeEntityListWithOppTrade(List<CoupleSecTradeEntity> coupleSecTradeList) {
		List<SecTradeEntity> secTradeList = null;
		if (coupleSecTradeList != null && !coupleSecTradeList.isEmpty()) {
			secTradeList = new ArrayList<SecTradeEntity>(coupleSecTradeList.size());
			for (CoupleSecTradeEntity coupleTradePojo : coupleSecTradeList) {
				// Follows the same null and empty rules as convertSecTradeEntityList, but fills
				// each entry from the opposite-side getters.
				secTradeList.add(convertToSecTradeEntityWithOppTrade(coupleTradePojo));
			}
			return secTradeList;
		}

		return null;
	}
	
	/**
	 * <p>CoupleSecTradeEntity转SecTradeEntity.</p>
	 * @param coupleSecTradeEntity
	 * @return SecTradeEntity
	 */
	public SecTradeEntity convertToSecTradeEntity(CoupleSecTradeEntity coupleSecTradeEntity) {
		SecTradeEntity secTradeEntity = null;
		if (coupleSecTradeEntity == null) {
			return null;
		}
		secTradeEntity = new SecTradeEntity();
		secTradeEntity.setSecCode(coupleSecTradeEntity.getSecCode());
		secTradeEntity.setSecVariety(coupleSecTradeEntity.getSecVariety());
		secTradeEntity.setCury(coupleSecTradeEntity.getCury());
		
		secTradeEntity.setInvestClass(coupleSecTradeEntity.getInvestClass());
		secTradeEntity.setIssueMode(coupleSecTradeEntity.getIssueMode());
		secTradeEntity.setTradeAttribute(coupleSecTradeEntity.getTradeAttribute());
		
		// The variety due date is never copied from the source. It is always set to the blank
		// constant.
		secTradeEntity.setVarietyDue(VocabularyConsts.Blank);
		
		secTradeEntity.setJysl(coupleSecTradeEntity.getJysl());
		secTradeEntity.setCbzc(coupleSecTradeEntity.getCbzc());
		secTradeEntity.setGzzc(coupleSecTradeEntity.getGzzc());
		secTradeEntity.setGlzc(coupleSecTradeEntity.getGlzc());
		// 交易日期及结算日期
		secTradeEntity.setTradeDate(coupleSecTradeEntity.getTradeDate());
		// The source's actual settlement date is stored in the target's dueSettFact field.
		secTradeEntity.setDueSettFact(coupleSecTradeEntity.getSettDate());
		
		secTradeEntity.setMarket(coupleSecTradeEntity.getMarket());
		// The source's trade mode becomes the trade detail code. setBasisFields fills trade mode
		// from the mapper's business code.
		secTradeEntity.setTradeDtCode(coupleSecTradeEntity.getTradeMode());

		secTradeEntity.setActKeyWords(coupleSecTradeEntity.getActKeyWords());
		
		return secTradeEntity;
	}

	/**
	 * <p>CoupleSecTradeEntity的对手方信息转SecTradeEntity.</p>
	 * @param coupleSecTradeEntity
	 * @return SecTradeEntity
	 */
	private SecTradeEntity convertToSecTradeEntityWithOppTrade(CoupleSecTradeEntity coupleSecTradeEntity) {
		SecTradeEntity secTradeEntity = null;
		if (coupleSecTradeEntity == null) {
			return null;
		}
		secTradeEntity = new SecTradeEntity();
		secTradeEntity.setSecCode(coupleSecTradeEntity.getOppositeSecCode());
		secTradeEntity.setSecVariety(coupleSecTradeEntity.getOppositeSecVariety());
		secTradeEntity.setCury(coupleSecTradeEntity.getOppositeCury());
		
		// 投资分类
		secTradeEntity.setInvestClass(coupleSecTradeEntity.getOppositeInvestClass());
		// 发行方式
		secTradeEntity.setIssueMode(coupleSecTradeEntity.getOppositeIssueMode());
		// 交易属性
		secTradeEntity.setTradeAttribute(coupleSecTradeEntity.getOppositeTradeAttribute());
		
		secTradeEntity.setVarietyDue(VocabularyConsts.Blank);
		
		secTradeEntity.setJysl(coupleSecTradeEntity.getOppositeJysl());

		// 成交类型取本方的品种代码
		secTradeEntity.setTradeDtCode(coupleSecTradeEntity.getSecVariety());
		
		return secTradeEntity;
	}

}
