/*
 * Sets six settlement-account flags for bond, LC and JJ trades and stores them in each entity's
 * KeyWordBean for later steps to read. Four summary parameters are read once before the loop. Each
 * flag depends on how the trade date compares with the actual settlement date, on those
 * parameters, and on whether the market is XCFE. The method returns null, so its only output is
 * the change to the entities.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.util.Date;
import java.util.List;

/**
 * DJPX 相关算法解析类
 * 
 */
public class DjpxOper extends AbAlgorithmOper {

	public DjpxOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * DJPX_FHPXCondition 
	 * isYFK_QTK; isZQQSK;isYSK_QTK;isZQQSK_SQK;isHBZJ;isLXSR_ZQ 
	 * 解析出上述值，存入关键字字典，供后续动态调用
	 * 
	 * @param entityPojos
	 * @return null
	 */
	public List<Object> init_DJPX_FHPXConditionOper(List<SecTradeEntity> entityPojos) throws YssException {

		// 读取核算参数
		String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
		String AO_ZQ_GSXW_ZQQSK = actParams.actSummaryParams.get("AO_ZQ_GSXW_ZQQSK");
		String AO_QT_SBZCZJS = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
		String AO_QT_SBZCZJS_YHJ = actParams.actSummaryParams.get("AO_QT_SBZCZJS_YHJ");
		// 遍历所有的交易记录数
		for (SecTradeEntity entityPojo : entityPojos) {
			KeyWordBean keyWord = null;
			// The bean is attached before the variety filter, so even skipped entities end up with
			// one.
			if(entityPojo.getActKeyWords() == null){
				keyWord = new KeyWordBean();
				entityPojo.setActKeyWords(keyWord); // 设置黑板
			}else{
				keyWord = entityPojo.getActKeyWords(); // 取黑板
			}
			
			// 只处理 ZQ、LC、JJ 开头的品种
			if(!entityPojo.getSecVariety().startsWith("ZQ") && !entityPojo.getSecVariety().startsWith("LC") && !entityPojo.getSecVariety().startsWith("JJ")){
				// Entities of other varieties keep whatever keywords they already had.
				continue;
			}
			boolean isYFK_QTK = false;
			boolean isZQQSK = false;
			boolean isYSK_QTK = false;
			boolean isZQQSK_SQK = false;
			boolean isHBZJ = false;
			boolean isLXSR_ZQ = false;
			
			Date tradeDate = entityPojo.getTradeDate(); // 成交日期
			Date dueSettFactDate = entityPojo.getDueSettFact(); // 结算日期
			boolean isOneDay = false;  
			// True when settlement falls on the next working day of the market's calendar, e.g. a
			// Friday trade settling the following Monday when the weekend is not worked.
			if(HolidaysAide.getWorkDayByHdayCode(tradeDate, 1, entityPojo.getMarket()).equals(dueSettFactDate)){
				isOneDay = true; // 结算日期为成交日期的下一工作日
			}
			// The negative case sets the advance-payment flag together with the interest flag.
			if(YssFun.dateDiff(tradeDate, dueSettFactDate)<0){
				isYFK_QTK = true;
				isLXSR_ZQ = true;
			} else if (YssFun.dateDiff(tradeDate, dueSettFactDate) > 0) {
				// The positive case is the only one that consults isOneDay. Under JSR,
				// next-working-day settlement gives isZQQSK. Otherwise isZQQSK_SQK is set by
				// AO_QT_SBZCZJS outside XCFE, or by AO_QT_SBZCZJS_YHJ on XCFE.
				if("ZQGSXW_QSK_JSR".equals(AO_ZQ_GSXW_ZQQSK)) {
					
					if(isOneDay	){
						isZQQSK = true;
					}else if(("SBZC_MXJZ".equals(AO_QT_SBZCZJS) || "SBZC_HZJZ".equals(AO_QT_SBZCZJS) )&& !"XCFE".equals(entityPojo.getMarket())) {
						isZQQSK_SQK = true;
					}else if(("SBZC_MXJZ".equals(AO_QT_SBZCZJS_YHJ) || "SBZC_HZJZ".equals(AO_QT_SBZCZJS_YHJ) )&& "XCFE".equals(entityPojo.getMarket())) {
						isZQQSK_SQK = true;
					}
					
				} else if ("ZQGSXW_QSK_QSK".equals(AO_ZQ_GSXW_ZQQSK)) {
					isZQQSK = true;
				} else if ("ZQGSXW_QSK_QSK1".equals(AO_ZQ_GSXW_ZQQSK)) { 
					
					// QSK1 applies the same SBZC test as JSR but skips the next-working-day check.
					if(("SBZC_MXJZ".equals(AO_QT_SBZCZJS) || "SBZC_HZJZ".equals(AO_QT_SBZCZJS) )&& !"XCFE".equals(entityPojo.getMarket())) {
						isZQQSK_SQK = true;
					}else if(("SBZC_MXJZ".equals(AO_QT_SBZCZJS_YHJ) || "SBZC_HZJZ".equals(AO_QT_SBZCZJS_YHJ) )&& "XCFE".equals(entityPojo.getMarket())) {
						isZQQSK_SQK = true;
					}
				} else if ("ZQGSXW_QSK_QTYSK".equals(AO_ZQ_GSXW_ZQQSK)) {
					isYSK_QTK = true;
				}
			} else if ( YssFun.dateDiff(tradeDate, dueSettFactDate) == 0 ) { // 成交日期=结算日期 
				
				// For same-day settlement, the JIA value of AO_QT_DRJSGZ takes precedence over
				// every AO_ZQ_GSXW_ZQQSK option.
				if (VocabularyConsts.JIA.equals(AO_QT_DRJSGZ)) {
					isHBZJ = true;
					isLXSR_ZQ = true;
				} else if ("ZQGSXW_QSK_QSK".equals(AO_ZQ_GSXW_ZQQSK)) {
					isZQQSK = true;
				} else if ("ZQGSXW_QSK_QTYSK".equals(AO_ZQ_GSXW_ZQQSK)) {
					isYSK_QTK = true;
				} else if ("ZQGSXW_QSK_JSR".equals(AO_ZQ_GSXW_ZQQSK)) {
					isZQQSK_SQK = true;
				} else if ("ZQGSXW_QSK_QSK1".equals(AO_ZQ_GSXW_ZQQSK)) {
					isZQQSK_SQK = true;
				}
			}
			
			// isLXSR_ZQ is left out because it is only set together with isYFK_QTK or isHBZJ. E.g.
			// a positive difference under JSR, not next-day and with no SBZC option, falls back to
			// isZQQSK.
			if(!isZQQSK && !isYFK_QTK && !isYSK_QTK && !isZQQSK_SQK && !isHBZJ )// 以上均未命中时默认 isZQQSK
				isZQQSK = true;
			
			// All six keys are written for each processed entity, overwriting values from any
			// earlier call.
			keyWord.putKeyWord("isYFK_QTK", isYFK_QTK);
			keyWord.putKeyWord("isZQQSK", isZQQSK);
			keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
			keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
			keyWord.putKeyWord("isHBZJ", isHBZJ);
			keyWord.putKeyWord("isLXSR_ZQ", isLXSR_ZQ);
			
		}
		
		// Callers get null, and the results exist only in each entity's KeyWordBean.
		return null;
	}
	
}
