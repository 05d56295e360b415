/*
 * Rewrites option trade entities in place. It swaps the sell attribute between BD_SELL and
 * FBD_SELL, makes the adjustment wording in the description match the attribute, and, when a
 * summary parameter is set, turns BD_BUY/FBD_BUY entries into their sell form. Each method edits
 * the description by literal substring replacement and returns the same list it was given.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

import java.util.Date;
import java.util.List;

public class QqOper extends AbAlgorithmOper {

	public QqOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 转换场内期权的交易属性：如果A卖出采用备兑方式，则修改后A卖出采用非备兑方式，摘要对应修改；
	 * 如果A卖出采用非备兑方式，修改后A卖出采用备兑方式，摘要对应修改；
	 * 
	 * @param tradeEntity
	 * @return
	 */
	public List<SecTradeEntity> changeDtaCode(List<SecTradeEntity> tradeEntity) {
		for (SecTradeEntity secTradeEntity : tradeEntity) {
			String desc = secTradeEntity.getDesc();

			// The else-if means an entity switched in this branch is not tested against the second
			// branch in the same pass, so it is not flipped straight back.
			if ("BD_SELL".equals(secTradeEntity.getTradeAttribute())) {
				// desc must be non-null for any entity with a matched attribute, because
				// String.replace on a null reference throws NullPointerException; entities with
				// other attributes pass through untouched.
				desc = desc.replace("备兑_卖方", "非备兑_卖方");
				secTradeEntity.setDesc(desc);
				secTradeEntity.setTradeAttribute(TradeMarksConsts.FBD_SELL);

			} else if ("FBD_SELL".equals(secTradeEntity.getTradeAttribute())) {
				desc = desc.replace("非备兑_卖方", "备兑_卖方").replace("期权备兑调仓", "期权非备兑调仓");
				secTradeEntity.setDesc(desc);
				secTradeEntity.setTradeAttribute(TradeMarksConsts.BD_SELL);
			}
		}
		return tradeEntity;
	}

	/**
	 * 按交易属性修正摘要中的调仓描述：备兑卖出为期权备兑调仓，非备兑卖出为期权非备兑调仓
	 * 
	 * @param tradeEntity
	 *            交易流水
	 * @return
	 */
	public List<SecTradeEntity> changeFbdCode(List<SecTradeEntity> tradeEntity) {

		// Only the description is written here; the attribute is read, so the wording is made to
		// follow the attribute.
		for (SecTradeEntity secTradeEntity : tradeEntity) {
			String desc = secTradeEntity.getDesc();
			if ("BD_SELL".equals(secTradeEntity.getTradeAttribute())) {
				desc = desc.replace("期权非备兑调仓", "期权备兑调仓");
				secTradeEntity.setDesc(desc);
			} else if ("FBD_SELL".equals(secTradeEntity.getTradeAttribute())) {

				desc = desc.replace("期权备兑调仓", "期权非备兑调仓");
				secTradeEntity.setDesc(desc);
			}
		}

		return tradeEntity;
	}

	/**
	 * 参数AO_QQ_QQDCCJSR为QQDC_CJSR_SELL时，将备兑/非备兑买方指令转换为对应的卖方指令，摘要对应修改
	 * 
	 * @param tradeEntity
	 * @return
	 */
	public List<SecTradeEntity> changeDtaCodeQqdc(List<SecTradeEntity> tradeEntity) {
		for (SecTradeEntity secTradeEntity : tradeEntity) {
			String desc = secTradeEntity.getDesc();
			// The parameter is looked up again for each entity. If get returns null,
			// equalsIgnoreCase is false and nothing changes. Case is ignored, so qqdc_cjsr_sell
			// also matches.
			String para = actParams.actSummaryParams.get("AO_QQ_QQDCCJSR");
			if ("QQDC_CJSR_SELL".equalsIgnoreCase(para)) {
				if ("BD_BUY".equals(secTradeEntity.getTradeAttribute())) {
					desc = desc.replace("备兑_买方", "备兑_卖方");
					secTradeEntity.setDesc(desc);
					secTradeEntity.setTradeAttribute(TradeMarksConsts.BD_SELL);

				} else if ("FBD_BUY".equals(secTradeEntity.getTradeAttribute())) {
					desc = desc.replace("非备兑_买方", "非备兑_卖方");
					secTradeEntity.setDesc(desc);
					secTradeEntity.setTradeAttribute(TradeMarksConsts.FBD_SELL);
				}
			}
		}
		return tradeEntity;
	}

}
