/*
 * Adapts the futures entity operation to the XHJY trade mark: the constructor passes that mark to
 * the parent, getFuturesBookHandler supplies an XhYqBookHandler, and the three fee queries forward
 * to inherited queries with XHJY_KC, XHJY_PC or XHJY_JG.
 */
package com.brabelor.dayf.act.businessOper.oper.hjxh;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.futures.AbsFutureOper;
import com.brabelor.dayf.act.businessOper.oper.futures.FuturesBookHandler;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class XhYqEntityOper extends AbsFutureOper {

	public XhYqEntityOper(String port, Date accDate) {
		super(port, accDate, TradeMarksConsts.XHJY);
	}


	/**
	 * Each call returns a new handler, so no handler state is shared between calls.
	 */
	@Override
	protected FuturesBookHandler getFuturesBookHandler() {
		return new XhYqBookHandler();
	}
	
	public List<SecTradeEntity> queryKcFee() throws SQLException {
		return super.queryKcFee(TradeMarksConsts.XHJY_KC);
	}

	public List<SecTradeEntity> queryPcFee() throws SQLException {
		return super.queryPcFee(TradeMarksConsts.XHJY_PC);
	}
	/**
	 * 汇金现货专用 交割费查询，处理成期货的交易记录形式
	 */
	public  List<SecTradeEntity> queryJgFee() throws SQLException{
		return super.queryXhJgFee(TradeMarksConsts.XHJY_JG);
	}

}
