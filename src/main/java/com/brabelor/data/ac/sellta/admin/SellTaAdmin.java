package com.brabelor.data.ac.sellta.admin;

import com.brabelor.data.ac.sellta.dao.SellTaDao;
import com.brabelor.data.ac.sellta.dao.SellTaSqlBuilder;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.HashMap;

/**
 * TA 销售数据管理: the TA figures other modules read.
 */
public class SellTaAdmin extends BaseAdmin {

	private SellTaDao sellTaDao = null;

	public SellTaAdmin() {
		// Uses the default pool of DbPoolFactory, not a bundle pool as the ServiceBus classes do.
		sellTaDao = new SellTaDao(DbPoolFactory.getInstance().getPool(), new SellTaSqlBuilder());
	}

	/**
	 * 待交收资金: per portfolio, the settle money of the audited TA trades that settle after
	 * today. paraMap may name one portfolio (C_PORT_CODE); null or no portfolio means all.
	 */
	public HashMap<String, Double> getPdSettMoney(HashMap<String, Object> paraMap) {
		String portCode = null;
		// Only the exact key C_PORT_CODE is read. Any non-null value is turned into text with
		// String.valueOf, so a non-String value is used as its toString.
		if (paraMap != null && paraMap.get("C_PORT_CODE") != null) {
			portCode = String.valueOf(paraMap.get("C_PORT_CODE"));
		}
		return sellTaDao.getPdSettMoney(portCode);
	}
}
