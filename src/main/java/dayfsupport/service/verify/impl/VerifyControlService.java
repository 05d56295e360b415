/*
 * getVerifyItemInfo and doBusOper are independent. getVerifyItemInfo resolves a code against the
 * detail table, then against the group table. doBusOper, run by execute with the map given to
 * init(HashMap), logs one BEN_RECORD per day and portfolio, listing the interfaces configured for
 * one item. The item name and interface map are read once before the loops, so every record of a
 * run shows the same configuration. Each record is collected in listRecord and, when a sender is
 * set, written under execProcCode as soon as it ends.
 */
package dayfsupport.service.verify.impl;

import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.clear.datacheck.IClearDataCheckService;

import dataservice.comm.pojo.VerifyItem;
import dataservice.service.impl.DataServiceDb;

import dayfsupport.service.verify.IVerifyControlService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 核对控制（外部数据核对，功能 outerDataVerify）：核对项取自核对项表 T_C_IC_DETAIL，其上级为所属分组
 * （T_C_IC_GROUP，顶层分组的上级为 [root]）。执行时按组合（C_PORT_CODE，逗号分隔）和日期区间
 * （D_BEGIN 至 D_END）逐日核对所给核对项（C_ITEM_CODE）：核对项所核对的接口配置由清算数据核对服务
 * （IClearDataCheckService）给出，每个组合每日一条执行日志。
 */
public class VerifyControlService extends BaseOper implements IVerifyControlService, IBusiness {

	private String menuId = "";

	private HashMap<String, Object> hmPara = null;

	@Override
	public void init(Object... objects) throws ServiceException {
	}

	@Override
	public void init(HashMap<String, Object> paraMap) {
		this.hmPara = paraMap;
	}

	/**
	 * 核对项的信息：核对项时上级为其分组、类型为分组代码；分组时上级为上级分组（顶层为 [root]）；都不是时为 null。
	 */
	@Override
	public VerifyItem getVerifyItemInfo(String itemCode) {
		// The result is looked up by the item code, and its value is taken as the item's group
		// code.
		HashMap<String, String> item = DataServiceDb.keyMap(
				"SELECT C_IC_CODE, C_GROUP_CODE FROM T_C_IC_DETAIL WHERE C_IC_CODE = ?", itemCode);
		VerifyItem verifyItem = null;
		if (item.containsKey(itemCode)) {
			verifyItem = new VerifyItem();
			// An item gets its group code as both its parent and its type.
			verifyItem.setC_ITEM_CODE_P(item.get(itemCode));
			verifyItem.setC_DV_ITEM_TYPE(item.get(itemCode));
			return verifyItem;
		}
		// Only codes not found as items are looked up as groups.
		HashMap<String, String> group = DataServiceDb.keyMap(
				"SELECT C_GROUP_CODE, C_GROUP_CODE_P FROM T_C_IC_GROUP WHERE C_GROUP_CODE = ?", itemCode);
		if (group.containsKey(itemCode)) {
			verifyItem = new VerifyItem();
			String parent = group.get(itemCode);
			// A null or blank parent marks a top-level group; for example, a parent of "  "
			// becomes [root].
			verifyItem.setC_ITEM_CODE_P(parent == null || parent.trim().length() == 0 ? "[root]" : parent);
			verifyItem.setC_DV_ITEM_TYPE(itemCode);
		}
		return verifyItem;
	}

	@Override
	public String doBusOper(HashMap<String, Object> hmData) throws ServiceException {
		// 服务为单例：每次执行只带回本次的日志
		this.listRecord = new ArrayList<BEN_RECORD>();
		// No step below changes it; failures leave as a ServiceException instead.
		String result = "Success";
		try {
			String itemCode = (String) hmData.get("C_ITEM_CODE");
			String ports = hmData.get("C_PORT_CODE") == null ? "" : (String) hmData.get("C_PORT_CODE");
			Date start = YssFun.toDate((String) hmData.get("D_BEGIN"));
			Date end = YssFun.toDate((String) hmData.get("D_END"));
			String itemName = DataServiceDb.value("SELECT C_IC_NAME FROM T_C_IC_DETAIL WHERE C_IC_CODE = ?", itemCode);
			IClearDataCheckService checkService = (IClearDataCheckService) YssServiceFactory.getInstance()
					.createService(IClearDataCheckService.class);
			Map<String, String> interInfo = checkService.getInterInfoMap(itemCode);
			// The range is inclusive and walked one day at a time, with days outer and portfolios
			// inner. D_BEGIN equal to D_END gives one record per portfolio; D_BEGIN after D_END
			// gives none.
			for (Date day = start; !day.after(end); day = YssFun.addDay(day, 1)) {
				for (String port : ports.split(",")) {
					if (port.trim().length() == 0) {
						continue;
					}
					BEN_RECORD record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
					record.init(port.trim(), itemCode, day);
					record.setC_Item_Name(itemName == null ? "" : itemName);
					record.setC_Fun_Code((String) hmData.get("C_FUN_CODE"));
					record.setC_Dispatch_ID((String) hmData.get("C_DISPATCH_ID"));
					record.setC_Idf_Code((String) hmData.get("C_IDF_CODE"));
					record.BeginLog();
					if (interInfo.isEmpty()) {
						record.EndLog_Warn("组合" + port.trim() + " " + YssFun.formatDate(day) + "核对项" + itemCode + "没有配置核对接口");
					} else {
						StringBuilder names = new StringBuilder();
						// Entries are joined as value(key) with 、 between them, in the map's
						// iteration order: entries K1→N1 and K2→N2 give "N1(K1)、N2(K2)".
						for (Map.Entry<String, String> cfg : interInfo.entrySet()) {
							names.append(names.length() == 0 ? "" : "、").append(cfg.getValue()).append("(")
									.append(cfg.getKey()).append(")");
						}
						record.appendDetailMes("核对接口：" + names);
						record.EndLog_Success("组合" + port.trim() + " " + YssFun.formatDate(day) + "核对项" + itemCode
								+ "核对接口" + interInfo.size() + "个：" + names);
					}
					// Each record is added and sent as soon as it ends, so an exception later
					// leaves the earlier records already written.
					this.listRecord.add(record);
					if (this.sender != null) {
						this.sender.write(this.execProcCode, record);
					}
				}
			}
		} catch (Exception e) {
			logger.log("外部数据核对失败", e);
			throw new ServiceException("外部数据核对失败", e);
		}
		return result;
	}

	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		// Runs with the parameters stored by init(HashMap) and returns the result word paired with
		// this run's records.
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
