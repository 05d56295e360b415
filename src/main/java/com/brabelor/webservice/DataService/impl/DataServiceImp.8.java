package com.brabelor.webservice.DataService.impl;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.newShareIPO.service.INewShareIPOService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.sv.secbase.service.ISecBaseCkService;
import dataservice.comm.pojo.SecBase;
import dataservice.service.IDataService;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.dom4j.Element;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	
	private boolean isJsjj = false;
	
	private boolean isPhjj = false;
	
	private String sReturnInfoCode = "0000";
	
	private String sReturnInfoDesc = "执行成功";
	
	/**
	 * Saves new-share subscription and allotment records. The result is reported
	 * through sReturnInfoCode and sReturnInfoDesc.
	 */
	private void saveXGXZData(List<Element> eleRecords) throws Exception {
		IPOTrade iPOTrade = null;
		INewShareIPOService iNewShareIPOService = null;
	
		iNewShareIPOService = (INewShareIPOService) YssServiceFactory.getInstance().createService(INewShareIPOService.class);
		ISecBaseCkService secBaseService = (ISecBaseCkService) YssServiceFactory.getInstance().createService(ISecBaseCkService.class);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);

		List<BasePojo> secList = new ArrayList<BasePojo>();
		
		// Records are handled in order, and a failure returns at once; rows already written by
		// earlier records stay.
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			if (element.elementText("C_PORT_CODE") != null && !element.elementText("C_PORT_CODE").trim().isEmpty()) {
				if (element.elementText("C_TD_NO") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
					sReturnInfoCode = "E001";
					sReturnInfoDesc = "组合代码为空";
					return;
				}
				// For incoming data, a record with the same port, trade number, mapped type and
				// other keys makes the batch stop before anything is written.
				if ("DATA_IN".equals(element.elementText("C_DATA_STATE"))) {
					HashMap<String, Object> para = new HashMap<String, Object>();
					para.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
					if ("WXXG_QR".equalsIgnoreCase(this.formatXmlElementStr(element.elementText("C_TD_TYPE")))) {
						para.put("C_DT_CODE", "XGSG_QR");
					} else if ("WXXZ_QR".equalsIgnoreCase(this.formatXmlElementStr(element.elementText("C_TD_TYPE")))) {
						para.put("C_DT_CODE", "XZSG_QR");
					} else {
						para.put("C_DT_CODE", this.formatXmlElementStr(element.elementText("C_TD_TYPE")));
					}
					para.put("C_SEC_CODE", this.formatXmlElementStr(element.elementText("C_SEC_CODE")));
					para.put("C_SEC_VAR_CODE", this.formatXmlElementStr(element.elementText("C_SEC_VAR_CODE")));
					para.put("C_DC_CODE", this.formatXmlElementStr(element.elementText("C_DC_CODE")));
					para.put("C_DTA_CODE", this.formatXmlElementStr(element.elementText("C_DTA_CODE")));
					para.put("C_DV_ISSUE_MODE", this.formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
					para.put("D_SETT_DUE", YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/", "-")));
					para.put("D_TRADE", YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));
					para.put("C_MKT_CODE", this.formatXmlElementStr(element.elementText("C_MKT_CODE")));
					para.put("C_SH_ACC_CODE", this.formatXmlElementStr(element.elementText("C_SH_ACC_CODE")));
					para.put("C_TD_CHAN_CODE", this.formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
					if (this.judgeExistData("T_D_AC_TRADE_IPO", para)) {
						sReturnInfoCode = "E001";
						sReturnInfoDesc = "该组合相同业务类型的交易编号流水已存在";
						return;
					}
				}
				iPOTrade = new IPOTrade();
				SecBase sec = null;
				String tdType = null;
				String issueMode = null;
				String tdAmount = null;
				String settmondue = null;
				String idensub = null;
				HashMap<String, Object> pmap = new HashMap<String, Object>();
				String portCode = this.formatXmlElementStr(element.elementText("C_PORT_CODE"));
				String sTdtype = this.formatXmlElementStr(element.elementText("C_TD_TYPE"));
				String mktCode = null;
				String secmktcode = null;
				// Without a market code, the market is inferred from the security code's length and first digit
				if (this.formatXmlElementStr(element.elementText("C_MKT_CODE")).trim().isEmpty()) {
					// A five-digit code starting with 0 maps to HKCG, a six-digit code starting
					// with 0 or 3 to XSHE, and one starting with 6 to XSHG; any other code leaves
					// mktCode null, so no security is looked up.
					if (this.formatXmlElementStr(element.elementText("C_SEC_CODE")).length() == 5 && "0".equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")).subSequence(0, 1))) {
						mktCode = "HKCG";
					} else if (this.formatXmlElementStr(element.elementText("C_SEC_CODE")).length() == 6 && ("0".equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")).subSequence(0, 1)) || "3".equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")).subSequence(0, 1)))) {
						mktCode = "XSHE";
					} else if (this.formatXmlElementStr(element.elementText("C_SEC_CODE")).length() == 6 && "6".equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")).subSequence(0, 1))) {
						mktCode = "XSHG";
					}
				} else {
					mktCode = this.formatXmlElementStr(element.elementText("C_MKT_CODE")).trim();
				}
				if (mktCode != null) {
					// An empty market code falls back to a scan of the security cache by exchange
					// security code, taking the first match.
					if (mktCode.isEmpty()) {
						for (SecBase sec1 : secCache.getCacheList()) {
							if (!sec1.getC_SEC_MKT_CODE().trim().isEmpty() && sec1.getC_SEC_MKT_CODE().equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")))) {
								sec = sec1;
								break;
							}
						}
						if(sec == null){
							sReturnInfoCode = "E001";
							sReturnInfoDesc = "提供的清算证券代码系统中不存在!需要同时提供证券代码和市场代码";
							return;
						}
					} else {
						// The composite key is the exchange code, a space, and the market number
						// from the market cache, for example "600000 " followed by the number of
						// XSHG.
						secmktcode = this.formatXmlElementStr(element.elementText("C_SEC_CODE")) + " " + mktCache.getCacheByKey(mktCode).getC_MKT_NO();
						sec = getSecInfo(secmktcode);
						if (sec == null) {
							// Unknown security: build a placeholder record to be saved with the trade
							sec = new SecBase();
							if (sTdtype.startsWith("XG") || sTdtype.startsWith("WXXG")) {
								if ("3".equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")).subSequence(0, 1))) {
									sec.setC_SEC_VAR_CODE("GP_GP_CYB");
								} else {
									sec.setC_SEC_VAR_CODE("GP_GP");
								}
							} else {
								// For types other than new-share applications the placeholder is
								// still built and queued, and the code stays "0000", so the batch
								// goes on.
								sReturnInfoCode = "0000";
								sReturnInfoDesc = "提供的清算证券代码系统中不存在!提供系统中存在的证券代码";
							}
							sec.setC_SEC_CODE(secmktcode);
							sec.setC_SEC_NAME(this.formatXmlElementStr(element.elementText("C_SEC_CODE")));
							sec.setC_SEC_MKT_CODE(this.formatXmlElementStr(element.elementText("C_SEC_CODE")));
							sec.setC_MKT_CODE(mktCode);
							sec.setC_DC_CODE("CNY");
							sec.setN_PRICE_FCR("1");
							sec.setN_AMOUNT_HD("100");
							sec.setN_FV_ISSUE("1");
							sec.setD_TO_LIST(YssFun.toDate("1900-01-01"));
							sec.setD_OFF_LIST(YssFun.toDate("9998-12-31"));
							sec.setD_AI_BEGIN("1900-01-01");
							sec.setD_AI_END("1900-01-01");
							this.setAuditInfo(sec);
							sec.setAuditState(1);
							// This skips a placeholder already queued by an earlier record in the
							// same batch, as far as SecBase equality allows.
							if (!secList.contains(sec)) {
								secList.add(sec);
							}
						}
					}
				}
				// The delete style depends on the mode flags: by C_IDEN, by a full key map, or by
				// port, security, trade number and trade type.
				if (isJsjj) {
					this.delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_IPO", element.elementText("C_IDEN"));
					if("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)){
						return;
					}
				} else if (isPhjj) {
					pmap.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
					pmap.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
					String destdtype = null;
					if ("WXXG_QR".equalsIgnoreCase(sTdtype)) {
						destdtype = "XGSG_QR";
					} else if ("WXXZ_QR".equalsIgnoreCase(sTdtype)) {
						destdtype = "XZSG_QR";
					}
					pmap.put("C_DT_CODE", destdtype);
					pmap.put("C_SEC_CODE", sec.getC_SEC_CODE());
					pmap.put("C_SEC_VAR_CODE", sec.getC_SEC_VAR_CODE());
					pmap.put("C_DC_CODE", this.formatXmlElementStr(element.elementText("C_DC_CODE")));
					pmap.put("C_DTA_CODE", this.formatXmlElementStr(element.elementText("C_DTA_CODE")));
					pmap.put("C_DV_ISSUE_MODE", this.formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
					pmap.put("D_SETT_DUE", YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/", "-")));
					pmap.put("D_TRADE", YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));
					pmap.put("C_MKT_CODE", sec.getC_MKT_CODE());
					pmap.put("C_SH_ACC_CODE", this.formatXmlElementStr(element.elementText("C_SH_ACC_CODE")));
					pmap.put("C_TD_CHAN_CODE", this.formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
					this.delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_IPO", pmap);
					if(sTdtype.contains("_SQ") && "DATA_DE".equals(this.formatXmlElementStr(element.elementText("C_DATA_STATE")))){
						HashMap<String, Object> para = new HashMap<String, Object>();
						para.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
						para.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
						// Deleting an application clears the link on the matching confirmation
						// record by turning the code's _SQ suffix into _QR and blanking its
						// C_IDEN_SUB.
						para.put("C_DT_CODE", ((String)pmap.get("C_DT_CODE")).replace("_SQ", "_QR"));
						// This uses pmap's C_DT_CODE, which is set only for WXXG_QR and WXXZ_QR;
						// for other types it is null and the cast value cannot be rewritten.
						this.updateAssocidata("T_D_AC_TRADE_IPO", "C_IDEN_SUB", " ", para);
					}
				} else {
					this.delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_IPO", "C_PORT_CODE", "C_SEC_CODE", "C_TD_NO", "C_TD_TYPE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")), sec.getC_SEC_CODE(), this.formatXmlElementStr(element.elementText("C_TD_NO")), this.formatXmlElementStr(element.elementText("C_TD_TYPE")));
				}
				// Deletion records stop here once the old data is removed, so nothing is inserted
				// for them.
				if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
					continue;
				}
				// If a record with this trade type and trade number already exists for the port,
				// processing stops with the current return code unchanged.
				if(this.judgeExistData("T_D_AC_TRADE_IPO", "C_DT_CODE","C_TD_NO",this.formatXmlElementStr(element.elementText("C_TD_TYPE")),this.formatXmlElementStr(element.elementText("C_PORT_CODE")))){
					return;
				}
				boolean isUpdateQrData =false;
				// Applications start a new chain with "[root]" and zero amount and money due;
				// confirmations take their amounts from the input and their link from the stored
				// application.
				if ("XGSG_SQ".equalsIgnoreCase(sTdtype)) {
					tdType = "XGSG";
					tdAmount = "0";
					settmondue = "0";
					idensub = "[root]";
					isUpdateQrData =true;
				} else if ("XGSG_QR".equalsIgnoreCase(sTdtype)) {
					tdType = "XGSG";
					tdAmount = this.formatXmlElementStr(element.elementText("N_TD_AMOUNT"));
					pmap.put("C_DT_CODE", "XGSG_SQ");
					// When N_SETT_MONEY_DUE is a single space, the amount due is the application
					// record's N_TD_MONEY minus this record's N_TD_MONEY, kept as text with a
					// trailing space; for example 10000.0 minus 2500.0 gives "7500.0 ".
					settmondue = " ".equals(this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")))? ((Double) this.getSpecifiedData("T_D_AC_TRADE_IPO", "N_TD_MONEY", pmap) - Double.valueOf(this.formatXmlElementStr(element.elementText("N_TD_MONEY"))))+ " " : this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE"));
					// The confirmation links to its application record through C_IDEN_SUB; when no
					// application is found, the check before the trade is built stops the batch
					// with E002.
					idensub = (String) this.getSpecifiedData("T_D_AC_TRADE_IPO", "C_IDEN", pmap);
				} else if ("XZSG_SQ".equalsIgnoreCase(sTdtype)) {
					tdType = "XZSG";
					tdAmount = "0";
					settmondue = "0";
					idensub = "[root]";
					isUpdateQrData =true;
				} else if ("XZSG_QR".equalsIgnoreCase(sTdtype)) {
					tdType = "XZSG";
					tdAmount = this.formatXmlElementStr(element.elementText("N_TD_AMOUNT")).trim();
					pmap.put("C_DT_CODE", "XZSG_SQ");
					settmondue = " ".equals(this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")))? ((Double) this.getSpecifiedData("T_D_AC_TRADE_IPO", "N_TD_MONEY", pmap) - Double.valueOf(this.formatXmlElementStr(element.elementText("N_TD_MONEY"))))+ " " : this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE"));
					idensub = (String) this.getSpecifiedData("T_D_AC_TRADE_IPO", "C_IDEN", pmap);
				} else if ("WXXG_QR".equalsIgnoreCase(sTdtype)) {
					tdType = "XGSG";
					idensub = "[root]";
					tdAmount = this.formatXmlElementStr(element.elementText("N_TD_AMOUNT")).trim();
				} else if ("WXXZ_QR".equalsIgnoreCase(sTdtype)) {
					tdType = "XZSG";
					idensub = "[root]";
					tdAmount = this.formatXmlElementStr(element.elementText("N_TD_AMOUNT")).trim();
				}
				if (!this.formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")).trim().isEmpty()) {
					issueMode = this.formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE"));
				} else if(!"WXXG_QR".equalsIgnoreCase(sTdtype) && !"WXXZ_QR".equalsIgnoreCase(sTdtype)) {
					issueMode = this.getDspValue(portCode, "CO_XGXZFXFSYSS", new Date());
					if ("0".equals(issueMode)) {
						issueMode = "WSS_WX";
					} else if ("1".equals(issueMode)) {
						issueMode = "SS";
					}
				}else{
					issueMode = "WSS_WX";
				}
				if(idensub==null || idensub.trim().equals("")){
					sReturnInfoCode = "E002";
					sReturnInfoDesc = "清算失败 无相关联申请业务数据流水";
					return;
				}
				iPOTrade.setC_PORT_CODE(portCode);
				iPOTrade.setC_IDEN_SUB(idensub);
				iPOTrade.setC_SEC_CODE(sec.getC_SEC_CODE());
				iPOTrade.setC_SEC_VAR_CODE(this.formatXmlElementStr(element.elementText("C_SEC_VAR_CODE")).trim().isEmpty() ? sec.getC_SEC_VAR_CODE() : this.formatXmlElementStr(element.elementText("C_SEC_VAR_CODE")));
				iPOTrade.setC_DC_CODE(this.formatXmlElementStr(element.elementText("C_DC_CODE")).trim().isEmpty() ? "CNY" : this.formatXmlElementStr(element.elementText("C_DC_CODE")));
				iPOTrade.setC_TD_NO(this.formatXmlElementStr(element.elementText("C_TD_NO")));
				iPOTrade.setC_TD_TYPE(tdType);
				iPOTrade.setC_DV_TYPE_SUB(tdType);
				// WX confirmation types are stored under the ordinary confirmation codes, so later
				// lookups by C_DT_CODE find them.
				if ("WXXG_QR".equalsIgnoreCase(sTdtype)) {
					sTdtype = "XGSG_QR";
				} else if ("WXXZ_QR".equalsIgnoreCase(sTdtype)) {
					sTdtype = "XZSG_QR";
				}
				iPOTrade.setC_DT_CODE(sTdtype);
				iPOTrade.setC_DTA_CODE(this.formatXmlElementStr(element.elementText("C_DTA_CODE")));
				iPOTrade.setC_DV_ISSUE_MODE(issueMode);
				iPOTrade.setC_DV_INVEST_CLS(this.formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")).trim().isEmpty() ? "IC_TD" : this.formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
				iPOTrade.setD_TRADE(YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));
				iPOTrade.setD_DATE(new Date());
				iPOTrade.setN_TD_AMOUNT(tdAmount);
				iPOTrade.setN_TD_MONEY(this.formatXmlElementStr(element.elementText("N_TD_MONEY")).trim());
				// Without a due settlement date, both due and actual settlement fall on the trade
				// date.
				if (this.formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/", "-").trim().isEmpty()) {
					iPOTrade.setD_SETT_DUE(YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));
					iPOTrade.setD_SETT_FACT(YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));
				} else {
					iPOTrade.setD_SETT_DUE(YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/", "-")));
					iPOTrade.setD_SETT_FACT(YssFun.parseDate(this.formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/", "-")));
				}
				if (!this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).replace("/", "-").trim().isEmpty()) {
					iPOTrade.setN_SETT_MONEY_DUE(this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim());
				} else {
					iPOTrade.setN_SETT_MONEY_DUE("0");
				}
				iPOTrade.setC_MKT_CODE(sec.getC_MKT_CODE());
				iPOTrade.setC_CA_CODE_SETT_DUE(getCashAcc(portCode, iPOTrade.getC_MKT_CODE(), iPOTrade.getC_DT_CODE()));
				iPOTrade.setC_DV_PLAT("PLAT_BID");
				iPOTrade.setC_SH_ACC_CODE(this.formatXmlElementStr(element.elementText("C_SH_ACC_CODE")));
				iPOTrade.setC_TD_CHAN_CODE(this.formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
				
				// This replaces the investment class set earlier from the input or the IC_TD
				// default.
				iPOTrade.setC_DV_INVEST_CLS(this.getTzfl(iPOTrade.getC_PORT_CODE(), iPOTrade.getC_MKT_CODE(), iPOTrade.getC_SEC_VAR_CODE(), iPOTrade.getC_SEC_VAR_CODE()));
				
				this.setAuditInfo(iPOTrade);
				iNewShareIPOService.insert(iPOTrade);
				// Link an existing confirmation record to the application record just inserted
				if(isUpdateQrData){
					HashMap<String, Object> para = new HashMap<String, Object>();
					para.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
					para.put("C_DT_CODE", sTdtype);
					String ciden = (String) this.getSpecifiedData("T_D_AC_TRADE_IPO", "C_IDEN", para);
					if(ciden != null && !ciden.trim().isEmpty()){
						para.put("C_DT_CODE", sTdtype.replace("_SQ", "_QR"));
						this.updateAssocidata("T_D_AC_TRADE_IPO", "C_IDEN_SUB", ciden, para);
					}
				}
				// The whole placeholder list is inserted again after every record, so it grows
				// across the batch.
				secBaseService.insert(secList);
			} else {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
		}
	}

}
