/*
 * Counts the flagged cash transfers in a date range for each portfolio and transfer type, and ends
 * one BEN_RECORD per pair with the count and sum. execute passes the map stored by init(HashMap)
 * to doBusOper and returns the result word with this run's records. Each record goes into
 * listRecord and, when a sender is set, is written under execProcCode as soon as it ends.
 */
package dayfsupport.service.impl;

import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import dataservice.service.impl.DataServiceDb;

import dayfsupport.service.IAutoGenHkzlOperService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动生成划款指令（功能 hkzlGen）：按组合（C_PORT_CODE，逗号分隔）和划款类型（ARRAY_C_HK_CODE，逗号分隔，
 * 即资金调拨的业务子类 C_DV_TYPE_SUB），取日期区间（D_START_DATE 至 D_END_DATE）内标记为生成划款指令
 * （C_DV_GEN_HKZL 非空且不为 0）的资金调拨（T_D_AC_CASH），每个组合每种划款类型一条执行日志：笔数和金额。
 */
public class AutoGenHkzlOperService extends BaseOper implements IAutoGenHkzlOperService, IBusiness {

	/**
	 * Returns one string, count and sum joined by a comma. NVL makes the sum 0 when no row
	 * matches, so a pair with nothing flagged yields "0,0", which is split at the comma below. A
	 * blank or '0' flag excludes the row.
	 */
	private static final String SQL_TRANSFER = "SELECT COUNT(*) || ',' || NVL(SUM(N_TD_MONEY), 0) FROM T_D_AC_CASH"
			+ " WHERE C_PORT_CODE = ? AND C_DV_TYPE_SUB = ? AND D_TRADE >= ? AND D_TRADE <= ?"
			+ " AND NVL(TRIM(C_DV_GEN_HKZL), '0') <> '0'";

	private String menuId = "";

	private HashMap<String, Object> hmPara = null;

	@Override
	public void init(Object... objects) throws ServiceException {
	}

	@Override
	public void init(HashMap<String, Object> paraMap) {
		this.hmPara = paraMap;
	}

	@Override
	public String doBusOper(HashMap<String, Object> hmData) throws ServiceException {
		// 服务为单例：每次执行只带回本次的日志
		this.listRecord = new ArrayList<BEN_RECORD>();
		String result = "Success";
		try {
			// A missing value becomes "". Its split yields one empty element, which the loop
			// skips, so no records are made.
			String ports = hmData.get("C_PORT_CODE") == null ? "" : (String) hmData.get("C_PORT_CODE");
			String hkCodes = hmData.get("ARRAY_C_HK_CODE") == null ? "" : (String) hmData.get("ARRAY_C_HK_CODE");
			Date start = YssFun.toDate((String) hmData.get("D_START_DATE"));
			Date end = YssFun.toDate((String) hmData.get("D_END_DATE"));
			// Without C_OPER_CODE, the execProcCode already held is kept and used for
			// sender.write.
			if (hmData.get("C_OPER_CODE") != null) {
				this.execProcCode = (String) hmData.get("C_OPER_CODE");
			}
			for (String port : ports.split(",")) {
				if (port.trim().length() == 0) {
					continue;
				}
				for (String hkCode : hkCodes.split(",")) {
					if (hkCode.trim().length() == 0) {
						continue;
					}
					BEN_RECORD record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
					record.init(port.trim(), hkCode.trim(), start);
					record.setC_Fun_Code((String) hmData.get("C_FUN_CODE"));
					record.setC_Dispatch_ID((String) hmData.get("C_DISPATCH_ID"));
					record.setC_Idf_Code((String) hmData.get("C_IDF_CODE"));
					record.BeginLog();
					// This try covers one pair only: a failure marks the result Fail, but the
					// remaining pairs still run.
					try {
						String[] countMoney = DataServiceDb.value(SQL_TRANSFER, port.trim(), hkCode.trim(),
								new java.sql.Date(start.getTime()), new java.sql.Date(end.getTime())).split(",");
						int count = Integer.parseInt(countMoney[0]);
						// No flagged rows counts as a warning, not a failure, so the result stays
						// Success.
						if (count == 0) {
							record.EndLog_Warn("组合" + port.trim() + "划款类型" + hkCode.trim() + "没有需生成划款指令的资金调拨");
						} else {
							record.EndLog_Success("组合" + port.trim() + "划款类型" + hkCode.trim() + "生成划款指令" + count
									+ "笔，金额" + countMoney[1]);
						}
					} catch (Exception e) {
						logger.log("生成划款指令失败", e);
						record.appendDetailMes(e.getMessage());
						record.EndLog_Fail("组合" + port.trim() + "划款类型" + hkCode.trim() + "生成划款指令失败");
						result = "Fail";
					} finally {
						// This runs on every outcome, so each pair gets exactly one record in
						// listRecord and at most one write to the sender.
						this.listRecord.add(record);
						if (this.sender != null) {
							this.sender.write(this.execProcCode, record);
						}
					}
				}
			}
		} catch (Exception e) {
			// Reached by errors outside a pair, such as a ClassCastException from a non-String
			// parameter. Records logged before it stay in listRecord.
			logger.log("生成划款指令失败", e);
			throw new ServiceException("生成划款指令失败", e);
		}
		return result;
	}

	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		String result = doBusOper(this.hmPara);
		Map<String, List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
		map.put(result, this.listRecord);
		return map.entrySet().iterator().next();
	}

	@Override
	public String getMenuId() {
		return menuId;
	}

	@Override
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
}
