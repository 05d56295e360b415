/*
 * Runs tail-adjustment vouchers for every port on every day of a date range, and can also carry
 * forward income. doBusOper reads the parameter map, borrows one pooled connection for the whole
 * run and loops day by day and then port by port. Each port-day gets its own log record, and a
 * failure in one is logged without stopping the others. execute runs doBusOper on the map stored
 * by init(HashMap) and returns "Success" or "Fail" paired with the collected records.
 */
package com.brabelor.dayf.collect.control.service.impl;

import com.brabelor.dayf.act.businessOper.oper.syjz.SyjzEntityOper;
import com.brabelor.dayf.collect.businessOper.AdjustableTail;
import com.brabelor.dayf.collect.businessOper.HjTwOper;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;

import dayfsupport.service.collect.ICollControlService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据汇集控制：按组合和日期区间执行汇集调尾（尾差调整凭证），需要时执行收益结转。
 * 参数：C_PORT_CODE（逗号分隔的组合）、D_START、D_END、C_OPER_ITEM（逗号分隔的核算项目）、
 * C_OPER_CODE（执行流程代码）、C_SYJZ（为1时执行收益结转）；无 C_OPER_ITEM 时取 C_DVA_ITEM_CODE_TW（调尾项目）。
 */
public class CollControlService extends BaseOper implements ICollControlService, IBusiness {

	private String menuId = "";

	/**
	 * Set only by init(HashMap); if execute runs without it, hmData.get throws inside doBusOper's
	 * try and comes back as ServiceException.
	 */
	private HashMap<String, Object> hmPara = null;

	@Override
	public void init(Object... objects) throws ServiceException {
	}

	@Override
	public void init(HashMap<String, Object> paraMap) {
		this.hmPara = paraMap;
	}

	@Override
	public String getMenuId() {
		return menuId;
	}

	@Override
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	@Override
	public String doBusOper(HashMap<String, Object> hmData) throws ServiceException {
		String result = "Success";
		Connection conn = null;
		try {
			String ports = (String) hmData.get("C_PORT_CODE");
			Date start = YssFun.toDate((String) hmData.get("D_START"));
			Date end = YssFun.toDate((String) hmData.get("D_END"));
			// The task (TaskColl) sends its tail-adjust items under C_DVA_ITEM_CODE_TW.
			String items = hmData.get("C_OPER_ITEM") != null ? (String) hmData.get("C_OPER_ITEM")
					: hmData.get("C_DVA_ITEM_CODE_TW") == null ? "" : (String) hmData.get("C_DVA_ITEM_CODE_TW");
			// "1".equals tolerates a missing C_SYJZ, which means no carry-forward.
			boolean isSyjz = "1".equals(hmData.get("C_SYJZ"));
			// The inherited process code is replaced only when the map supplies one, so it is
			// reused by sender.write below.
			if (hmData.get("C_OPER_CODE") != null) {
				this.execProcCode = (String) hmData.get("C_OPER_CODE");
			}
			ArrayList<String> itemList = new ArrayList<String>();
			// Splits on commas, trims each part and drops blanks; "A, ,B" gives [A, B], while an
			// empty string gives an empty list that is passed on unchanged.
			for (String item : items.split(",")) {
				if (item.trim().length() > 0) {
					itemList.add(item.trim());
				}
			}
			// One connection is shared across all ports and days, and the outer finally returns it
			// to the pool even if a step throws.
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			// A missing port list yields nothing to process, and the method still returns
			// "Success".
			List<String> portList = ports == null ? new ArrayList<String>() : Arrays.asList(ports.split(","));
			// Both ends of the range are included; when start equals end the loop runs once, and a
			// start after the end runs nothing.
			for (Date day = start; !day.after(end); day = YssFun.addDay(day, 1)) {
				for (String port : portList) {
					port = port.trim();
					if (port.length() == 0) {
						continue;
					}
					// A fresh record for each port-day keeps separate success or failure logs,
					// tagged with the current user and the COLL_ADJUST operation.
					BEN_RECORD record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
					record.init(port, "COLL_ADJUST", day);
					record.BeginLog();
					try {
						AdjustableTail tail = new AdjustableTail(port, day);
						tail.setDbConn(conn);
						tail.setHaveSyjz(isSyjz);
						tail.adjustmentDifferential(itemList);
						record.EndLog_Success("组合" + port + " " + YssFun.formatDate(day) + "汇集调尾完成");
					} catch (Exception e) {
						logger.log("汇集调尾处理失败", e);
						record.appendDetailMes(e.getMessage());
						record.EndLog_Fail("组合" + port + " " + YssFun.formatDate(day) + "汇集调尾失败");
						result = "Fail";
					} finally {
						// Records are kept and sent in finally, so failed port-days are reported
						// as well; sending is skipped when no sender is set.
						this.listRecord.add(record);
						if (this.sender != null) {
							this.sender.write(this.execProcCode, record);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.log("数据汇集处理失败", e);
			// Only errors outside the port-day loop, such as parsing or connection failures, end
			// here and abort the whole run.
			throw new ServiceException("数据汇集处理失败", e);
		} finally {
			if (conn != null) {
				DbPoolFactory.getInstance().getPool().releaseConnection(conn);
			}
		}
		return result;
	}

	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		String result = doBusOper(this.hmPara);
		Map<String, List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
		map.put(result, this.listRecord);
		// A one-entry map turns the status and record list into a single Map.Entry.
		return map.entrySet().iterator().next();
	}

	/**
	 * 组合核算日的收益结转：凭证号从当月最大凭证号起
	 * @param port
	 * @param accDate
	 * @param conn
	 * @return 最大凭证号
	 * @throws Exception
	 */
	public int syjzOper(String port, Date accDate, Connection conn) throws Exception {
		// Both helpers share the caller's connection; carry-forward vouchers are numbered from the
		// current month maximum, which is at least 1.
		HjTwOper hjtw = new HjTwOper(port, accDate);
		hjtw.setDbConn(conn);
		SyjzEntityOper oper = new SyjzEntityOper(port, accDate);
		oper.setDbConn(conn);
		return oper.syjzOper(hjtw.getMaxVoucherNum());
	}
}
