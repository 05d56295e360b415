/*
 * Turns ZqtPayEntity pay records into SecTradeEntity trades and hands them to JqsfOper, and reads
 * closing market prices for their securities on the accounting date. shjqYzjOper copies
 * identifying fields onto new trade objects and uses the shzq amount as trade quantity. It then
 * passes the list to a JqsfOper built with the same port, date, connection, parameters, business
 * element and detail log.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqtPayEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 债券借贷
 */
public class ZqtOper extends AbAlgorithmOper {

	public ZqtOper(String port, Date accDate) {
		super(port, accDate);		
	}
	
	public List<Object> shjqYzjOper(List<ZqtPayEntity> entityPojos) throws Exception {
		List<SecTradeEntity> secTradeList = null;// 标准库的list
		SecTradeEntity secTradeEntity = null;// 标准库entity
		// Null or empty input returns null rather than an empty list, and no JqsfOper is created.
		if (entityPojos == null || entityPojos.isEmpty()) {
			return null;
		}
		secTradeList = new ArrayList<SecTradeEntity>(entityPojos.size());
		for (ZqtPayEntity zqtPayEntity : entityPojos) {
			secTradeEntity = new SecTradeEntity();
			secTradeEntity.setSecCode(zqtPayEntity.getSecCode());
			secTradeEntity.setSecVariety(zqtPayEntity.getSecVariety());// 证券品种
			secTradeEntity.setCury(zqtPayEntity.getCury());
			secTradeEntity.setInvestClass(zqtPayEntity.getInvestClass());
			secTradeEntity.setIssueMode(zqtPayEntity.getIssueMode());
			secTradeEntity.setTradeAttribute(zqtPayEntity.getTradeAttribute());
			secTradeEntity.setVarietyDue(VocabularyConsts.Blank);
			// The shzq amount becomes the trade quantity (jysl), and variety due is blanked on
			// every record.
			secTradeEntity.setJysl(zqtPayEntity.getShzqAmount());
			secTradeList.add(secTradeEntity);
		}
		
		// A new delegate is built on each call. Its fields are set directly rather than through
		// initVariable, so only the connection, actParams, bizElement and detail log are passed
		// on.
		JqsfOper jqsfOper=new JqsfOper(port,accDate);
		jqsfOper.setDbConn(this.getDbConn());
		jqsfOper.actParams=this.actParams;
		jqsfOper.bizElement=this.bizElement;
		jqsfOper.setDetailLog(this.detailLog);
		return jqsfOper.mccbOper(secTradeList);

	}

	/**
	 * Returns one closing price per input entity, in input order, each looked up on accDate. The
	 * list must be non-null.
	 */
	public List<Object> getMarkData(List<ZqtPayEntity> entityPojos)throws Exception{
		double mp = 0 ;
		List<Object> mpList = new ArrayList<Object>();
		for(ZqtPayEntity coupleTradePojo:entityPojos){
			mp = SecMpHandler.getInstance().getSecMP(getDbConn(), coupleTradePojo.getSecCode(), accDate, VocabularyConsts.N_PRICE_CLOSE);
			mpList.add(mp);
		}
		return mpList;
	}
}
