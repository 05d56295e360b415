/*
 * Loads checked trade records for this object's portfolio and accounting date through the trade
 * DAO, with fees attached. Both methods take the DAO's base select and add the same filters:
 * portfolio, business code, trade type, trade date, check state 1 and C_DTA_CODE 'PT'. The two
 * methods differ only in the sign test on N_TD_MONEY. Each one binds its parameters, calls
 * readyPersistent before persistent, and then runs attachFee on the loaded list.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class CwysTradeEntityOper extends AbEntityOper {

	public CwysTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Keeps rows whose N_TD_MONEY is zero or negative, so zero-amount trades come back here and
	 * not from acquireCwysSf.
	 */
	public List<SecTradeEntity> acquireCwysBf() throws SQLException {

		StringBuffer buffer = new StringBuffer();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
		buffer.append(tradeDAO.getBaseSelectSql(null));
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
		buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
		buffer.append(" AND A.C_DTA_CODE IN ('PT') AND A.N_TD_MONEY <= 0  ");

		// Values bind in placeholder order: port, business code, trade type, trade date.
		Object[] params = new Object[] { port, businessElement.getBusinessCode().name(), businessElement.getTradeType().name(), accDate };

		// The DAO is prepared with port, date, account type and business code before the query
		// runs on it.
		tradeDAO.readyPersistent(port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}

	public List<SecTradeEntity> acquireCwysSf() throws SQLException {

		StringBuffer buffer = new StringBuffer();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
		buffer.append(tradeDAO.getBaseSelectSql(null));
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
		buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
		// This is the strict positive side of the split, so across both methods each matching PT
		// row appears exactly once.
		buffer.append(" AND A.C_DTA_CODE IN ('PT') AND A.N_TD_MONEY > 0 ");

		Object[] params = new Object[] { port, businessElement.getBusinessCode().name(), businessElement.getTradeType().name(), accDate };

		tradeDAO.readyPersistent(port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}

	
}
