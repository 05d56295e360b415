package com.brabelor.webservice.DataService.impl;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.para.ab.portrela.pojo.PortRela;
import com.brabelor.para.ab.portrela.service.IPortRelaService;
import com.brabelor.para.ab.shacc.pojo.ShAcc;
import com.brabelor.para.ab.shacc.service.IShAccService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.invefee.service.IInveFeeService;
import dataservice.service.IDataService;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {

	private boolean isJsjj = false;
	private boolean isPhjj = false;
	private List<String> cidenList = null;
	
	private String sReturnInfoCode = "0000";
	private String sReturnInfoDesc = "执行成功";
	
	/**
	 * 保存投资费用（T_P_AB_INVE_FEE）及其参数数据
	 * @param eleRecords
	 * @throws Exception
	 */
	private void saveInvestFeeData(List<Element> eleRecords) throws Exception {
		IInveFeeService inveFee = (IInveFeeService) YssServiceFactory.getInstance().createService(IInveFeeService.class);
		InveFee pojo = null;
		InvePara paraPojo = null;
		List<InvePara> paraList = new ArrayList<>();
		// cidenList is rebuilt on each call; in isJsjj mode it collects one C_IDEN per inserted
		// fee, in record order.
		cidenList = new ArrayList<>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// An empty C_PORT_CODE sets E001 and returns at once, so earlier records in the batch
			// stay saved and later ones are skipped.
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			pojo = new InveFee();
			paraList = new ArrayList<>();
			// isJsjj deletes old parameters and fee rows by C_IDEN; otherwise they are matched by
			// port, port class and fee code.
			if (isJsjj) {
				delInvePara(element.elementText("C_IDEN"));
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_INVE_FEE", element.elementText("C_IDEN"));
				// delOldData reports failure through sReturnInfoCode, so E001 or E002 here stops
				// the batch before anything is inserted for this record.
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else {
				delInvePara(formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")),
						formatXmlElementStr(element.elementText("C_FEE_CODE")));
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_INVE_FEE", "C_PORT_CODE", "C_PORT_CLS_CODE",
						"C_FEE_CODE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")),
						formatXmlElementStr(element.elementText("C_FEE_CODE")), null);
			}
			// A DATA_DE record only deletes: the old rows are already removed above, and return
			// ends the whole batch, so any records after it are not processed.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;
			}
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			pojo.setC_FEE_CODE(formatXmlElementStr(element.elementText("C_FEE_CODE")));
			pojo.setN_MARK_DAYS(0);
			pojo.setN_FEE_RATE("1");
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			pojo.setC_DESC(" ");
			pojo.setC_HDAY_CODE("CHN");
			pojo.setC_ALGO_CODE("YYFY_GDFL");
			pojo.setC_DV_MARK_TYPE(" ");
			pojo.setN_FIX_MONEY(YssFun.toDecimal("0"));
			pojo.setN_YEAR_DAYS(365);
			pojo.setC_PARAM_TYPE(" ");
			pojo.setC_DV_FINAL(" ");
			pojo.setC_DV_DAY_TYPE("JT_DAY");
			pojo.setStartUseDate(DateUtil.stringtoDate(element.elementText("D_BEGIN"), "yyyy/MM/dd"));
			pojo.setEndUseDate(DateUtil.stringtoDate(element.elementText("D_END"), "yyyy/MM/dd"));
			setAuditInfo(pojo);
			
			/**--------------------------费用参数--------------------------*/
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("feeRateType");
			paraPojo.setC_PARA_VALUE("RTI_FIX_RATE");
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("chargingBase");
			// chargingBase is the prefix JFJZ followed by C_DV_FEE_MARK_INVE.
			paraPojo.setC_PARA_VALUE(new StringBuilder("JFJZ")
					.append(formatXmlElementStr(element.elementText("C_DV_FEE_MARK_INVE"))).toString());
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("chargingBaseDate");
			// N_MARK_DAYS is converted by markDaysConvert before being stored as the
			// chargingBaseDate parameter value.
			paraPojo.setC_PARA_VALUE(markDaysConvert(formatXmlElementStr(element.elementText("N_MARK_DAYS"))));
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("accrualFeeRate");
			paraPojo.setC_PARA_VALUE(formatXmlElementStr(element.elementText("N_FEE_RATE")));
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("feeRateYearDates");
			paraPojo.setC_PARA_VALUE(formatXmlElementStr(element.elementText("DAYS_OF_YEAR")));
			paraList.add(paraPojo);
			pojo.setParaList(paraList);
			// Each fee is inserted on its own inside the loop, unlike the account and relation
			// methods, which insert once after the loop.
			String result = inveFee.insert(pojo);
			if (isJsjj) {
				//返回结果前10个字符之后为JSON
				ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
				cidenList.add((String) returnObj.getRET_INFO().getCidenList().get(0));
			}
		}
	}
	
	/**
	 * 保存股东账户（T_P_AB_SH_ACC）及组合关联（T_P_AB_PORT_RELA）数据
	 * @param eleRecords
	 * @throws Exception
	 */
	private void saveSHACCData(List<Element> eleRecords) throws Exception {
		IShAccService accService = (IShAccService) YssServiceFactory.getInstance().createService(IShAccService.class);
		IPortRelaService portRelaService = (IPortRelaService) YssServiceFactory.getInstance()
				.createService(IPortRelaService.class);
		ShAcc pojo = null;
		PortRela paraPojo = null;
		List<BasePojo> pojoList = new ArrayList<>();
		List<BasePojo> relaList = new ArrayList<>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			pojo = new ShAcc();
			// DATA_CT only removes the port relation for this account and ends the whole batch, so
			// rows collected for earlier records are never inserted.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_CT")) {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
						"C_RELA_TYPE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_RELA_CODE")), "RELA_SH_ACC", null);
				return;
			}
			// This account delete runs for every branch, so the isPhjj and default branches delete
			// the same account rows a second time.
			delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_SH_ACC", "C_SH_ACC_CODE", "C_MKT_CODE", null, null,
					formatXmlElementStr(element.elementText("C_RELA_CODE")),
					formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
			if (isJsjj) {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else if (isPhjj) {
				HashMap<String, Object> pmap = new HashMap<>();
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_RELA_CODE", formatXmlElementStr(element.elementText("C_RELA_CODE")));
				pmap.put("C_DV_TYPE_CODE", formatXmlElementStr(element.elementText("C_DV_TYPE_CODE")));
				pmap.put("C_RELA_TYPE", "RELA_SH_ACC");
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", pmap);
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_SH_ACC", "C_SH_ACC_CODE", "C_MKT_CODE", null,
						null, formatXmlElementStr(element.elementText("C_RELA_CODE")),
						formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
			} else {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
						"C_DV_TYPE_CODE", "C_RELA_TYPE", formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_RELA_CODE")),
						formatXmlElementStr(element.elementText("C_DV_TYPE_CODE")), "RELA_SH_ACC");
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_SH_ACC", "C_SH_ACC_CODE", "C_MKT_CODE", null,
						null, formatXmlElementStr(element.elementText("C_RELA_CODE")),
						formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
			}
			// Returning here skips the inserts after the loop, so records collected before a
			// DATA_DE record are not saved.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;
			}
			// The account is added only when no T_P_AB_SH_ACC row has this code; the empty second
			// column name means only one column is checked.
			if (!judgeExistData("T_P_AB_SH_ACC", "C_SH_ACC_CODE", "",
					formatXmlElementStr(element.elementText("C_RELA_CODE")), null)) {
				pojo.setC_SH_ACC_CODE(formatXmlElementStr(element.elementText("C_RELA_CODE")));
				pojo.setC_SH_ACC_NAME(formatXmlElementStr(element.elementText("C_SH_ACC_NAME")));
				pojo.setC_MKT_CODE(formatXmlElementStr(element.elementText("C_MKT_CODE")));
				pojo.setC_DESC(" ");
				pojo.setC_DV_ACC_TYPE("SEC_ACC_COMMON");
				pojo.setC_DV_ACC_ATTR(" ");
				pojo.setC_OWNR(" ");
				pojo.setC_HIGH_ACC(" ");
				pojo.setC_OPEN_CODE(" ");
				pojo.setD_OPEN_DATE(new Date());
				// This overwrites the blank C_DESC set above.
				pojo.setC_DESC("WebService接口清算");
				setAuditInfo(pojo);
				pojoList.add(pojo);
			}
			// The relation is checked only by port and relation code, not by type, so an existing
			// relation of another type with the same codes also blocks the insert.
			if (!judgeExistData("T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
					formatXmlElementStr(element.elementText("C_PORT_CODE")),
					formatXmlElementStr(element.elementText("C_RELA_CODE")))) {
				paraPojo = new PortRela();
				paraPojo.setC_RELA_TYPE("RELA_SH_ACC");
				paraPojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
				paraPojo.setC_DV_TYPE_CODE(formatXmlElementStr(element.elementText("C_DV_TYPE_CODE")));
				paraPojo.setC_RELA_CODE(formatXmlElementStr(element.elementText("C_RELA_CODE")));
				paraPojo.setC_DESC("WebService接口清算");
				setAuditInfo(paraPojo);
				relaList.add(paraPojo);
			}
		}
		// Accounts and relations are inserted in one batch each, after all records pass
		// validation.
		accService.insert(pojoList);
		String result = portRelaService.insert(relaList);
		if (isJsjj) {
			//返回结果前10个字符之后为JSON
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			// In isJsjj mode cidenList holds the C_IDEN values returned for the whole relation
			// batch.
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}
	
	/**
	 * 保存交易席位与组合的关联（T_P_AB_PORT_RELA）数据
	 * @param eleRecords
	 * @throws Exception
	 */
	private void setTDSeatsData(List<Element> eleRecords) throws Exception {
		IPortRelaService portRelaService = (IPortRelaService) YssServiceFactory.getInstance()
				.createService(IPortRelaService.class);
		PortRela paraPojo = null;
		List<BasePojo> relaList = new ArrayList<>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			// DATA_CT removes the seat relation and ends the whole batch, skipping the insert of
			// relations already collected.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_CT")) {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
						"C_RELA_TYPE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")), "RELA_TD_SEAT", null);
				return;
			}
			if (isJsjj) {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else if (isPhjj) {
				HashMap<String, Object> pmap = new HashMap<>();
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_RELA_CODE", formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
				pmap.put("C_DV_TYPE_CODE", formatXmlElementStr(element.elementText("C_DV_CHAN_TYPE")));
				pmap.put("C_RELA_TYPE", "RELA_TD_SEAT");
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", pmap);
			} else {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
						"C_RELA_TYPE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")), "RELA_TD_SEAT", null);
			}
			// Returning here leaves relaList uninserted, so seat relations from earlier records in
			// the batch are not saved.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;
			}
			//机构、渠道未维护时只给出提示，不中断保存
			if (!judgeExistData("T_P_BI_ORG", "C_ORG_NAME", "",
					formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")), null)) {
				// The code stays 0000 so saving continues; only the message changes, and a later
				// warning replaces an earlier one.
				sReturnInfoCode = "0000";
				sReturnInfoDesc = "存在未维护的机构信息，请维护机构信息";
			}
			if (!judgeExistData("T_P_AB_TD_CHAN", "C_TD_CHAN_CODE", "C_TD_CHAN_NAME",
					formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")),
					formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")))) {
				sReturnInfoCode = "0000";
				sReturnInfoDesc = "存在未维护的渠道信息，请维护渠道信息";
			}
			// A PortRela is created every time but added to relaList only when the relation does
			// not yet exist.
			paraPojo = new PortRela();
			if (!judgeExistData("T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
					formatXmlElementStr(element.elementText("C_PORT_CODE")),
					formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")))) {
				paraPojo.setC_RELA_TYPE("RELA_TD_SEAT");
				paraPojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
				paraPojo.setC_DV_TYPE_CODE(formatXmlElementStr(element.elementText("C_DV_CHAN_TYPE")));
				paraPojo.setC_RELA_CODE(formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
				paraPojo.setC_DESC("WebService接口清算");
				setAuditInfo(paraPojo);
				relaList.add(paraPojo);
			}
		}
		// All new seat relations are inserted together after the loop.
		String result = portRelaService.insert(relaList);
		if (isJsjj) {
			//返回结果前10个字符之后为JSON
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}
}
