/*
 * Loads the portfolio's trade records for the accounting date under the current business code and
 * the XHJY trade mark, then passes them to attachFee before returning them.
 */
package com.brabelor.dayf.act.businessOper.oper.hjxh;

import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 汇金现货-商品交易处理entityOper
 *
 */
public class XhSpTradeEntityOper extends AbEntityOper {

	public XhSpTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	public List<SecTradeEntity> queryData() throws SQLException {
		List<SecTradeEntity> entities =null;
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(),this.port,this.accDate, this.businessElement.getAccountType().name(), this.businessElement.getBusinessCode().name());
		entities=tradeDAO.querySecTrade(port, accDate, businessElement.getBusinessCode().name(), TradeMarksConsts.XHJY);
		// The return value of attachFee is ignored, so any fee data reaches callers only through
		// the entities already in the list.
		tradeDAO.attachFee(entities);
		return entities;
	}
}
