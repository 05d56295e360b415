/*
 * Static helpers that build cost-book ledger rows. The setDeatilBookProperty variants copy
 * identifying fields from trade records into a CostBookDetail. updateCostBook then adds each
 * detail into a CostBook held in a map under a six-field key, and calcBalAndIv rolls that book
 * forward into balances and valuation gains. The two key builders join the same fields in the same
 * order, so a detail's key finds its book. No state is kept between calls; the map passed to
 * updateCostBook is the only shared store.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.utils;

import com.brabelor.data.ac.bussseclt.pojo.BussSecLt;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBook;
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBookDetail;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/** 
* 成本台帐工具类.
* 
*/
public class CostBookUtils {
	
	/**
	 * Joins security code, variety, market, invest class, issue mode and DTA code with
	 * JointSymbol. Portfolio and book date are not in the key, so two books that differ only there
	 * share a key. A null field is appended as the text "null".
	 */
	public static String getCostBookPrimaryKey(CostBook costBook)
	{
		StringBuffer buf=new StringBuffer();
		buf.append(costBook.getC_SEC_CODE()).append(VocabularyConsts.JointSymbol)
		.append(costBook.getC_SEC_VAR_CODE()).append(VocabularyConsts.JointSymbol)
		.append(costBook.getC_MKT_CODE()).append(VocabularyConsts.JointSymbol)
		.append(costBook.getC_DV_INVEST_CLS()).append(VocabularyConsts.JointSymbol)
		.append(costBook.getC_DV_ISSUE_MODE()).append(VocabularyConsts.JointSymbol)
		.append(costBook.getC_DTA_CODE());
		String key  = buf.toString();
		// toString has already copied the characters, so clearing the buffer does not affect the
		// returned key.
		StringUtil.clearStringBuffer(buf);
	 	return key;
	}
	
	
	/**
	 * Uses the same six fields in the same order as getCostBookPrimaryKey, so a detail and the
	 * book it belongs to produce equal keys.
	 */
	public static String getCostBookDtlPrimaryKey(CostBookDetail dtlBook)
	{
		StringBuffer buf=new StringBuffer();
		buf.append(dtlBook.getC_SEC_CODE()).append(VocabularyConsts.JointSymbol)
		.append(dtlBook.getC_SEC_VAR_CODE()).append(VocabularyConsts.JointSymbol)
		.append(dtlBook.getC_MKT_CODE()).append(VocabularyConsts.JointSymbol)
		.append(dtlBook.getC_DV_INVEST_CLS()).append(VocabularyConsts.JointSymbol)
		.append(dtlBook.getC_DV_ISSUE_MODE()).append(VocabularyConsts.JointSymbol)
		.append(dtlBook.getC_DTA_CODE());
		String key  = buf.toString();
		StringUtil.clearStringBuffer(buf);
	 	return key;
	}
	
	/**
	 * Copies portfolio, book date and the six key fields onto a new book; amounts and costs are
	 * left untouched.
	 */
	public static void setBookProperty(CostBook book,CostBookDetail dtlBook){
		book.setC_PORT_CODE(dtlBook.getC_PORT_CODE());
		book.setD_BOOK_DATE(dtlBook.getD_BOOK_DATE());
		book.setC_SEC_CODE(dtlBook.getC_SEC_CODE());
		book.setC_SEC_VAR_CODE(dtlBook.getC_SEC_VAR_CODE());
		book.setC_MKT_CODE(dtlBook.getC_MKT_CODE());
		book.setC_DV_INVEST_CLS(dtlBook.getC_DV_INVEST_CLS());
		book.setC_DV_ISSUE_MODE(dtlBook.getC_DV_ISSUE_MODE());
		book.setC_DTA_CODE(dtlBook.getC_DTA_CODE());
	}
	/**
	 * Rolls a book forward one period. The current balances become the "last" values, then the new
	 * balances are last + in - out. Valuation gain is market value minus cost balance, and the
	 * period change is new gain minus last gain.
	 */
	public static void calcBalAndIv(CostBook book,Date accDate,BigDecimal price,BigDecimal rate){
		
		// These copies must come first, because the balance setters below overwrite the values
		// they read.
		book.setN_AMOUNT_LAST(book.getN_AMOUNT_BAL());
		book.setN_COST_LAST(book.getN_COST_BAL());
		book.setN_IV_LAST(book.getN_IV_BAL());
		book.setN_IV_LAST_ORIG(book.getN_IV_BAL_ORIG());
		book.setN_COST_LAST_ORIG(book.getN_COST_BAL_ORIG());
		
		// Example: last amount 100, in 50, out 30 gives a balance of 120.
		book.setN_AMOUNT_BAL(YssD.subD(YssD.addD(book.getN_AMOUNT_LAST(),book.getN_AMOUNT_IN()), book.getN_AMOUNT_OUT()));
		
		book.setN_COST_BAL(YssD.subD(YssD.addD(book.getN_COST_LAST(),book.getN_COST_IN()), book.getN_COST_OUT()));
		//本币计价的原币成本余额
		book.setN_COST_BAL_ORIG(YssD.subD(YssD.addD(book.getN_COST_LAST_ORIG(), book.getN_COST_IN_ORIG()), book.getN_COST_OUT_ORIG()));
		book.setN_PRICE(price);
		//本币计价的原币估增值余额
		book.setN_IV_BAL_ORIG(YssD.roundD(YssD.subD(YssD.mulD(YssD.roundD(price,8), book.getN_AMOUNT_BAL()),book.getN_COST_BAL_ORIG()),2));
		// Same as above, but rate is also passed to mulD and the product is rounded to 2 places
		// before the cost balance is subtracted.
		book.setN_IV_BAL(YssD.roundD(YssD.subD(YssD.roundD(YssD.mulD(YssD.roundD(price,8), book.getN_AMOUNT_BAL(),rate),2), book.getN_COST_BAL()),2));
		// Must run after the balance gain is set; with last gain 15 and new gain 20 this stores 5.
		book.setN_IV_VAL(YssD.subD(book.getN_IV_BAL(), book.getN_IV_LAST()));
		book.setN_IV_VAL_ORIG(YssD.subD(book.getN_IV_BAL_ORIG(), book.getN_IV_LAST_ORIG()));
	}

	
	/**
	 * 设置成本台帐的默认属性.
	 */
	public static void setBookDafaultPropery(CostBook book) {
		// Stamps the current context user and the current time as last modifier.
		book.setModifier(YssContextFactory.getInstance().getUserCode());
		book.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		//主要更新的字段都设置成空格，（null）可以用来判断需要更新
		 book.setC_PORT_CLS_CODE(" ");
		 book.setC_DV_VAR_DUR(" ");   //摊销期分类

		 book.setC_CA_CODE(" ");          //记账科目代码
		 book.setC_DV_ACC_TYPE(" ");  //记账凭证类型
		 book.setC_FEE_CODE(" ");         //费用代码
		 book.setC_DV_FEE_TYPE(" ");  //费用类型
		 book.setC_NET_CODE(" ");         //净价代码
		 book.setC_DT_CODE(" ");  //交易类型代码
		 book.setC_DS_CODE(" "); //交收类型代码
		 book.setC_TD_CHAN_CODE(" "); //渠道代码
	}
	/**
	 * Copies the trade's portfolio, key fields, trade type and id. The trade date is converted
	 * with YssFun.toDate, which is declared to throw YssException.
	 */
	public static void setDeatilBookProperty(CostBookDetail dtlBook,EtfMainTrade etfMainTrade) throws YssException {
		dtlBook.setC_PORT_CODE(etfMainTrade.getC_PORT_CODE());
		dtlBook.setD_BOOK_DATE(YssFun.toDate(etfMainTrade.getD_TRADE()));
		dtlBook.setC_SEC_CODE(etfMainTrade.getC_SEC_CODE());
		dtlBook.setC_SEC_VAR_CODE(etfMainTrade.getC_SEC_VAR_CODE());
		dtlBook.setC_MKT_CODE(etfMainTrade.getC_MKT_CODE());
		dtlBook.setC_DV_INVEST_CLS(etfMainTrade.getC_DV_INVEST_CLS());
		dtlBook.setC_DV_ISSUE_MODE(etfMainTrade.getC_DV_ISSUE_MODE());
		dtlBook.setC_DTA_CODE(etfMainTrade.getC_DTA_CODE());
		dtlBook.setC_DT_CODE(etfMainTrade.getC_DT_CODE());
		dtlBook.setC_TRADE_ID(etfMainTrade.getId());
	}
	
	/**
	 * Same as the ETF variant, except the IPO trade date is assigned without conversion.
	 */
	public static void setDeatilBookPropertyIPO(CostBookDetail dtlBook,IPOTrade ipoTrade) throws YssException {
		dtlBook.setC_PORT_CODE(ipoTrade.getC_PORT_CODE());
		dtlBook.setD_BOOK_DATE(ipoTrade.getD_TRADE());
		dtlBook.setC_SEC_CODE(ipoTrade.getC_SEC_CODE());
		dtlBook.setC_SEC_VAR_CODE(ipoTrade.getC_SEC_VAR_CODE());
		dtlBook.setC_MKT_CODE(ipoTrade.getC_MKT_CODE());
		dtlBook.setC_DV_INVEST_CLS(ipoTrade.getC_DV_INVEST_CLS());
		dtlBook.setC_DV_ISSUE_MODE(ipoTrade.getC_DV_ISSUE_MODE());
		dtlBook.setC_DTA_CODE(ipoTrade.getC_DTA_CODE());
		dtlBook.setC_DT_CODE(ipoTrade.getC_DT_CODE());
		dtlBook.setC_TRADE_ID(ipoTrade.getId());
	}
	
	/**
	 * 计算总的费用
	 * 
	 * @param etfMainTrade
	 * @return
	 */
	public static BigDecimal calcTatalFee(EtfMainTrade etfMainTrade) {
		// 总费用
		BigDecimal totalFee = BigDecimal.ZERO;
		// Each commission holds only the last matching fee seen, so a repeated fee code replaces
		// the earlier amount instead of adding to it.
		BigDecimal yfyj = BigDecimal.ZERO;
		BigDecimal jyj = BigDecimal.ZERO;
		// A null or empty fee list returns zero.
		if (etfMainTrade.getTradeFee() != null && !etfMainTrade.getTradeFee().isEmpty()) {
			for (IvtTradeFee fee : etfMainTrade.getTradeFee()) {
				// jyj
				if (FeeConsts.YJ_JYJ.equalsIgnoreCase(fee.getC_FEE_CODE())) {
					jyj = new BigDecimal(fee.getN_FEE_MONEY());
					// yfyj
				} else if (FeeConsts.YFL_YJ.equalsIgnoreCase(fee.getC_FEE_CODE())) {
					yfyj = new BigDecimal(fee.getN_FEE_MONEY());
				} else {
					totalFee = YssD.addD(totalFee, new BigDecimal(fee.getN_FEE_MONEY()));
				}
			}
		}
		// One commission is added: yfyj, or the jyj amount when yfyj equals zero.
		// equals also compares scale, so 0.00 does not count as zero here.
		if (yfyj.equals(BigDecimal.ZERO)) {
			yfyj = jyj;
		}
		// Example: other fees 2 and 3 plus jyj 5 with no yfyj fee gives 10. Adding a yfyj of 4
		// gives 9, and jyj is then ignored.
		totalFee = YssD.addD(totalFee, yfyj);
		return totalFee;
	}
	
	/**
	 * fundWay 1 copies the security's base fields. Any other value copies the fields with the _I
	 * suffix instead. Portfolio, date and id are set the same way in both cases.
	 */
	public static void setDeatilBookProperty(CostBookDetail dtlBook, Zqzh zqzh,int fundWay) throws YssException {
		dtlBook.setC_PORT_CODE(zqzh.getC_PORT_CODE());
		dtlBook.setD_BOOK_DATE(YssFun.toDate(zqzh.getD_TRADE()));
		dtlBook.setC_TRADE_ID(zqzh.getId());
		if(fundWay ==1)
		{
			dtlBook.setC_SEC_CODE(zqzh.getC_SEC_CODE());
			dtlBook.setC_SEC_VAR_CODE(zqzh.getC_SEC_VAR_CODE());
			dtlBook.setC_MKT_CODE(zqzh.getC_MKT_CODE());
			dtlBook.setC_DV_INVEST_CLS(zqzh.getC_DV_INVEST_CLS());
			dtlBook.setC_DV_ISSUE_MODE(zqzh.getC_DV_ISSUE_MODE());
			dtlBook.setC_DTA_CODE(zqzh.getC_DTA_CODE());
			dtlBook.setC_DT_CODE(zqzh.getC_DT_CODE());
		}else{
			
			dtlBook.setC_SEC_CODE(zqzh.getC_SEC_CODE_I());
			dtlBook.setC_SEC_VAR_CODE(zqzh.getC_SEC_VAR_CODE_I());
			dtlBook.setC_MKT_CODE(zqzh.getC_MKT_CODE_I());
			dtlBook.setC_DV_INVEST_CLS(zqzh.getC_DV_INVEST_CLS_I());
			dtlBook.setC_DV_ISSUE_MODE(zqzh.getC_DV_ISSUE_MODE_I());
			dtlBook.setC_DTA_CODE(zqzh.getC_DTA_CODE_I());
			dtlBook.setC_DT_CODE(zqzh.getC_DT_CODE_I());
		}
	}
	
	
	public static void setDeatilBookProperty(CostBookDetail dtlBook, BussSecLt bussSecLt,int fundWay) throws YssException {
		dtlBook.setC_PORT_CODE(bussSecLt.getC_PORT_CODE());
		dtlBook.setD_BOOK_DATE(YssFun.toDate(bussSecLt.getD_TRADE()));
		dtlBook.setC_TRADE_ID(bussSecLt.getId());
		dtlBook.setC_SEC_CODE(bussSecLt.getC_SEC_CODE());
		dtlBook.setC_SEC_VAR_CODE(bussSecLt.getC_SEC_VAR_CODE());
		dtlBook.setC_MKT_CODE(bussSecLt.getC_MKT_CODE());
		dtlBook.setC_DV_INVEST_CLS(bussSecLt.getC_DV_INVEST_CLS());
		dtlBook.setC_DV_ISSUE_MODE(bussSecLt.getC_DV_ISSUE_MODE());
		dtlBook.setC_DTA_CODE(bussSecLt.getC_DTA_CODE());
		// The trade type is always fixed to the name of ZQLT_ZQLT, whatever the record holds.
		dtlBook.setC_DT_CODE(BusinessCodes.ZQLT_ZQLT.name());
		// This overrides the issue mode copied a few lines above, so it must stay after that copy.
		if (fundWay == -1) {
			dtlBook.setC_DV_ISSUE_MODE(TradeMarksConsts.SS);
		}
		
	}
	/**
	 * 更新成本台帐.
	 * 
	 * @param bookMap
	 * @param dtlBook
	 * @param key
	 */
	public static void updateCostBook(HashMap<String, CostBook> bookMap,
			CostBookDetail dtlBook,String key) {
		// Gets the book for the key, or creates one. A new book takes its identifying fields from
		// this first detail. The key is used as given and is not checked against the detail.
		CostBook book = null;
		if (bookMap.containsKey(key)) {
			book = bookMap.get(key);
		} else {
			book = new CostBook();
			setBookProperty(book, dtlBook);
			bookMap.put(key, book);
		}
		// Fund way "-1" adds to the in totals; any other value adds to the out totals. A null fund
		// way throws a NullPointerException here. Example: two details under one key, -1 with
		// amount 100 and 1 with amount 40, give IN 100 and OUT 40, which calcBalAndIv later nets.
		if(dtlBook.getC_DV_FUND_WAY().equalsIgnoreCase("-1")){
			book.setN_AMOUNT_IN(YssD.addD(book.getN_AMOUNT_IN(), dtlBook.getN_AMOUNT()));
			book.setN_COST_IN(YssD.addD(book.getN_COST_IN(), dtlBook.getN_COST()));
			book.setN_COST_IN_ORIG(YssD.addD(book.getN_COST_IN_ORIG(),dtlBook.getN_COST_ORIG()));
		}else{
			book.setN_AMOUNT_OUT(YssD.addD(book.getN_AMOUNT_OUT(), dtlBook.getN_AMOUNT()));
			book.setN_COST_OUT(YssD.addD(book.getN_COST_OUT(), dtlBook.getN_COST()));
			book.setN_COST_OUT_ORIG(YssD.addD(book.getN_COST_OUT_ORIG(), dtlBook.getN_COST_ORIG()));
		}
	}
	
	/**
	 * Book date comes from the register date when dvaItemCode equals DJPX_FHPX ignoring case, and
	 * from the trade date otherwise. dvaItemCode is also stored as the trade type. A null
	 * dvaItemCode throws a NullPointerException at the comparison.
	 */
	public static void setEnDeatilBookProperty(CostBookDetail dtlBook, Djpx djpx,String dvaItemCode) throws YssException {
		dtlBook.setC_PORT_CODE(djpx.getC_PORT_CODE());
		if(dvaItemCode.equalsIgnoreCase(TradeMarksConsts.DJPX_FHPX))
		{
			dtlBook.setD_BOOK_DATE(YssFun.toDate(djpx.getD_REG()));
		}else {
			dtlBook.setD_BOOK_DATE(YssFun.toDate(djpx.getD_TRADE()));
		}
		dtlBook.setC_TRADE_ID(djpx.getId());
		dtlBook.setC_SEC_CODE(djpx.getC_SEC_CODE());
		dtlBook.setC_SEC_VAR_CODE(djpx.getC_SEC_VAR_CODE());
		dtlBook.setC_MKT_CODE(djpx.getC_MKT_CODE());
		dtlBook.setC_DV_INVEST_CLS(djpx.getC_DV_INVEST_CLS());
		dtlBook.setC_DV_ISSUE_MODE(djpx.getC_DV_ISSUE_MODE());
		dtlBook.setC_DTA_CODE(djpx.getC_DTA_CODE());
		dtlBook.setC_DT_CODE(dvaItemCode);
	}
	
}
