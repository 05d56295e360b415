package com.brabelor.webservice.DataService.impl;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTrade.service.IOtcTradeService;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.IZqzhService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnObj;
import dataservice.service.IDataService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	
	/**
	 * isJsjj and isPhjj choose how old rows are removed before insert and which extra codes are
	 * filled. They are fields, so they hold state across calls on one instance.
	 */
	private boolean isJsjj = false;
	
	private boolean isPhjj = false;

	private List<String> cidenList = null;

	/**
	 * sReturnInfoCode and sReturnInfoDesc start as the success code and are overwritten by the
	 * E00x checks. Because they are fields, they carry over to later calls on the same instance.
	 */
	private String sReturnInfoCode = "0000";
	
	private String sReturnInfoDesc = "\u6267\u884c\u6210\u529f";
	
	private StringBuffer bufResponseBody = null;
	
	
	/**
	 * Converts each XML record into an OtcTrade and inserts them as one batch. Old rows for the
	 * record are removed first, in the way isJsjj or isPhjj selects.
	 */
	private void saveKFSSData(List<Element> eleRecords) throws Exception {
		IOtcTradeService otcTradeService = (IOtcTradeService) YssServiceFactory.getInstance().createService(IOtcTradeService.class); 
		OtcTrade pojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		for(int i = 0 ;i< eleRecords.size();i++){
			Element element = eleRecords.get(i);
			// Any record without a port code aborts the whole batch with E001 before insert, so
			// earlier valid records in this call are not saved either.
			if(element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "\u7ec4\u5408\u4ee3\u7801\u4e3a\u7a7a";
				return;
			}
			if(element.elementText("C_TD_NO") == null || element.elementText("C_TD_NO").trim().isEmpty()){
				sReturnInfoCode = "E002";
				sReturnInfoDesc = "\u4ea4\u6613\u7f16\u53f7\u4e3a\u7a7a";
				return;
			}
			String sFeeColumnName = "";
			String sFeeType = "";
			String sDVTypeSub = "";
			HashMap<String, Object> pmap=new HashMap<String, Object>();
			pojo = new OtcTrade();
			
			String sDVType = formatXmlElementStr(element.elementText("C_DV_TYPE_SUB"));
			
			if(isJsjj){
				this.delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SALE",element.elementText("C_IDEN"));
				// delOldData reports failure only through sReturnInfoCode, so the code is checked
				// right after the call and the batch stops without inserting.
				if("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)){
					return;
				}
			}else if(isPhjj){
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				// Security keys in the OTC tables and caches carry the " OTC" suffix, so the bare
				// code from the XML is extended before lookup.
				pmap.put("C_SEC_CODE", formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC");
				pmap.put("C_DT_CODE", formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				pmap.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
				this.delJJZHData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SALE","C_PORT_CODE","C_SEC_CODE","C_DT_CODE","D_TRADE",formatXmlElementStr(element.elementText("C_PORT_CODE")),DateUtil.stringtoDate(element.elementText("C_SEC_CODE"),"yyyy/MM/dd"),formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")),DateUtil.stringtoDate(element.elementText("D_ORD"),"yyyy/MM/dd"));
				if((sDVType.equalsIgnoreCase("CWSS_SGSQ") || sDVType.equalsIgnoreCase("CWSS_RGSQ") || sDVType.equalsIgnoreCase("CWSS_SHQR")) && "DATA_DE".equals(formatXmlElementStr(element.elementText("C_DATA_STATE")))){
					HashMap<String, Object> para=new HashMap<String, Object>();
					para.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
					
					if(sDVType.equalsIgnoreCase("CWSS_SGSQ") || sDVType.equalsIgnoreCase("CWSS_RGSQ")){
						// The confirmation type is built from the application type, e.g. CWSS_SGSQ
						// becomes CWSS_SGQR and CWSS_RGSQ becomes CWSS_RGQR.
						para.put("C_DT_CODE", sDVType.replace("SQ", "QR"));
						this.updateAssocidata("T_D_AC_TRADE_SALE","C_IDEN_SUB"," ",para);
					}else{
						// A redemption application has no QR pair in this mapping; its linked
						// record is looked up as CWSS_SHDZ instead.
						para.put("C_DT_CODE", "CWSS_SHDZ");
						this.updateAssocidata("T_D_AC_TRADE_SALE","C_IDEN_SUB"," ",para);
					}					
				}
			}
			// A delete record ends the whole method here, so nothing gathered in pojoList so far
			// is inserted, and any later records in the batch are not read.
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}
			String cDcCode = "";
			String cSecVarCode = "";
			PortCache cache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			cDcCode = cache.getCacheByKey(element.elementText("C_PORT_CODE")).getC_DC_CODE();
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			// The security base cache is keyed by code plus " OTC", the same form stored in the
			// trade tables.
			cSecVarCode = secCache.getCacheByKey(element.elementText("C_SEC_CODE")+" OTC").getC_SEC_VAR_CODE();
			                			
			// Subscription and purchase applications are root records: C_IDEN_SUB is "[root]" and
			// the amounts come from the *_SQ columns.
			if(sDVType.equalsIgnoreCase("CWSS_SGSQ")||sDVType.equalsIgnoreCase("CWSS_RGSQ")){
				if(sDVType.equalsIgnoreCase("CWSS_SGSQ")){
					sFeeColumnName = "N_FEE_MONEY_SG";
					sFeeType = "XSL_SGF";
					sDVTypeSub = "CWSS_SG";
				}else{
					sFeeColumnName = "N_FEE_MONEY_RG";
					sFeeType = "XSL_RGF";
					sDVTypeSub = "CWSS_RG";
				}
				pojo.setC_IDEN_SUB("[root]");
				pojo.setC_DV_TYPE_SUB(sDVTypeSub);
				pojo.setD_DATE(DateUtil.stringtoDate(element.elementText("D_DATE"),"yyyy/MM/dd"));
				pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_SETT_DUE"),"yyyy/MM/dd")); 
				pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_SQ"))); 
				pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY_SQ"))); 
				// The variety and department codes are set from the caches only for isJsjj; other
				// callers leave them unset on the pojo.
				if(isJsjj){
					pojo.setC_SEC_VAR_CODE(cSecVarCode); 
					pojo.setC_DC_CODE(cDcCode);
				}
				this.setOtcTradeFeeBean(pojo,sFeeType,element.elementText(sFeeColumnName));
			}else if(sDVType.equalsIgnoreCase("CWSS_SGQR")||sDVType.equalsIgnoreCase("CWSS_RGQR")){
				if(sDVType.equalsIgnoreCase("CWSS_SGQR")){
					sFeeColumnName = "N_FEE_MONEY_SG";
					sFeeType = "XSL_SGF";
					sDVTypeSub = "CWSS_SG";
				}else{
					sFeeColumnName = "N_FEE_MONEY_RG";
					sFeeType = "XSL_RGF";
					sDVTypeSub = "CWSS_RG";
				}
				String sIdenRela = this.getIDENRela(element);
				if(sIdenRela==null||sIdenRela.trim().equals("")){
					return;
				}
				pmap.put("C_DT_CODE", sDVTypeSub);
				pmap.put("C_DV_INVEST_CLS",formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
				// D_DATE arrives as yyyy/MM/dd; the slashes are swapped for dashes so
				// YssFun.parseDate reads it as yyyy-MM-dd.
				pmap.put("D_TRADE",YssFun.parseDate(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-")));
				pojo.setC_IDEN_SUB(sIdenRela);
				pojo.setC_DV_TYPE_SUB(sDVTypeSub);			    			
				pojo.setD_DATE(DateUtil.stringtoDate(element.elementText("D_DATE_QR"),"yyyy/MM/dd"));
				pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_SETT_DUE_QR"),"yyyy/MM/dd")); 
				pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_QR"))); 
				pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY_QR"))); 
				pojo.setN_TD_AMOUNT(YssFun.toDecimal(element.elementText("N_TD_AMOUNT_QR"))); 			    				
				pojo.setN_SETT_MONEY_DUE(YssFun.toDecimal(element.elementText("N_SETT_MONEY_DUE_QR"))); 
				if(isJsjj){
					pojo.setC_SEC_VAR_CODE(cSecVarCode); 
					pojo.setC_DC_CODE(cDcCode);
				}
				this.setOtcTradeFeeBean(pojo,sFeeType,element.elementText(sFeeColumnName));
			}else if(sDVType.equalsIgnoreCase("CWSS_SHSQ")){
				sFeeColumnName = "N_FEE_MONEY_SH";
				sFeeType = "XSL_SHF";
				sDVTypeSub = "CWSS_SH";
				pojo.setC_IDEN_SUB("[root]");
				pojo.setC_DV_TYPE_SUB(sDVTypeSub);
				pojo.setD_DATE(DateUtil.stringtoDate(element.elementText("D_DATE_SH"),"yyyy/MM/dd")); 
				pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_SETT_DUE_SH"),"yyyy/MM/dd")); 
				pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_SH"))); 
				pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY_SH"))); 
				pojo.setN_TD_AMOUNT(YssFun.toDecimal(element.elementText("N_TD_AMOUNT_SH"))); 	
				pojo.setN_INCOME(YssFun.toDecimal(element.elementText("N_INCOME"))); 	
				pojo.setN_SETT_MONEY_DUE(YssFun.toDecimal(element.elementText("N_SETT_MONEY_DUE_SH")));
				if(isJsjj){
					pojo.setC_SEC_VAR_CODE(cSecVarCode); 
					pojo.setC_DC_CODE(cDcCode);
				}
				this.setOtcTradeFeeBean(pojo,sFeeType,element.elementText(sFeeColumnName));
			}
			this.setOtcTradeCommonInfo(pojo,element);			
			this.setAuditInfo(pojo);
			pojoList.add(pojo);
		}
		// All records are inserted in one call, and only after every record in the list has passed
		// the checks.
		String result = otcTradeService.insert(pojoList);
		// The list is emptied once the insert has returned; the returned string is still used
		// below.
		pojoList.clear();
		if(isJsjj){
			// The insert result carries a fixed 10-character prefix before its JSON body. Cutting
			// it off lets JsonUtil parse a ReturnObj, whose C_IDEN list is kept in cidenList for
			// the isJsjj caller.
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();			
		}
	}
	
	
	/**
	 * Converts each XML record into a Zqzh fund account trade and inserts them as one batch.
	 * Records that already have manual data are skipped.
	 */
	private void saveJJZHData(List<Element> eleRecords) throws Exception{
		IZqzhService zqzhService = (IZqzhService) YssServiceFactory.getInstance().createService(IZqzhService.class);
		Zqzh pojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		for(int i = 0 ;i< eleRecords.size();i++){
			Element element = eleRecords.get(i);
			if(element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "\u7ec4\u5408\u4ee3\u7801\u4e3a\u7a7a";
				return;
			}
			pojo = new Zqzh();
			if(isJsjj){
				this.delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SE",	element.elementText("C_IDEN"));
				if("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)){
					return;
				}
			}else{
				boolean boo = this.getC_DATA_IDF(formatXmlElementStr(element.elementText("C_PORT_CODE")),formatXmlElementStr(element.elementText("D_DATE")).replace("/","-"),formatXmlElementStr(element.elementText("C_SEC_CODE")+" OTC"),formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				// A record that already has manual data is skipped with E003 and the loop goes on.
				// The code stays E003 for the response unless a later step sets another one.
				if(boo){
					sReturnInfoCode = "E003";
					sReturnInfoDesc = "\u5b58\u5728\u624b\u5de5\u6570\u636e";
					continue;
				}
				this.delJJZHData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SE","C_PORT_CODE","C_SEC_CODE","C_DT_CODE","D_TRADE",formatXmlElementStr(element.elementText("C_PORT_CODE")),
				                 formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC",formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")),DateUtil.toDate(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-")));
			}
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}	
			// The variety code is looked up from the OTC-suffixed security code, the same key used
			// again for the investment class below.
			String C_SEC_VAR_CODE = this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC");
			pojo.setC_SEC_VAR_CODE(C_SEC_VAR_CODE);
			pojo.setD_TRADE(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-"));
			pojo.setN_TD_AMOUNT(YssFun.toDecimal(element.elementText("N_TD_AMOUNT")));
			pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY")));
			pojo.setC_SEC_VAR_CODE_I(this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("SEC_CODE_I"))+" OTC"));
			pojo.setN_TD_AMOUNT_I(YssFun.toDecimal(element.elementText("AMOUNT_I")));
			pojo.setN_TD_MONEY_I(YssFun.toDecimal(element.elementText("N_MONEY_I")));
			pojo.setN_SETT_MONEY_DUE(YssFun.toDecimal(element.elementText("N_SETT_MONEY_DUE")));
			pojo.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/","-"));
			pojo.setC_CA_CODE_SETT_DUE(this.getC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_PORT_CODE"))));
			pojo.setD_DATE(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-"));
			String C_DV_INVEST_CLS = this.getC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_PORT_CODE")),this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC"));
			String C_DV_INVEST_CLS_I = this.getC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_PORT_CODE")),this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("SEC_CODE_I"))+" OTC"));
			// The investment class looked up for the port and variety wins. The XML value is used
			// only when that lookup gives nothing.
			if((C_DV_INVEST_CLS!=null)&&!(C_DV_INVEST_CLS.equals(""))){
				pojo.setC_DV_INVEST_CLS(C_DV_INVEST_CLS);
			}else{
				pojo.setC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
			}
			if((C_DV_INVEST_CLS_I!=null)&&!(C_DV_INVEST_CLS_I.equals(""))){
				pojo.setC_DV_INVEST_CLS_I(C_DV_INVEST_CLS_I);
			}else{
				pojo.setC_DV_INVEST_CLS_I(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS_I")));
			}			
			if(pojo.getC_DV_INVEST_CLS().trim().equals("")||pojo.getC_DV_INVEST_CLS()==null||pojo.getC_DV_INVEST_CLS_I().trim().equals("")||pojo.getC_DV_INVEST_CLS_I()==null){
				// Whatever is still blank after the lookup and the XML fallback defaults to IC_TD,
				// each side on its own.
				if(pojo.getC_DV_INVEST_CLS().trim().equals("")||pojo.getC_DV_INVEST_CLS()==null){
					pojo.setC_DV_INVEST_CLS("IC_TD");
				}
				if(pojo.getC_DV_INVEST_CLS_I().trim().equals("")||pojo.getC_DV_INVEST_CLS_I()==null){ 
					pojo.setC_DV_INVEST_CLS_I("IC_TD");
				}
				
			}		
			this.settZqzhFeeBean(pojo,element);
			this.setZqzhCommonInfo(pojo,element);
			this.setAuditInfo(pojo);
			// Fund account records are stored with audit state 1, set after setAuditInfo so that
			// call cannot overwrite it.
			pojo.setAuditState(1);
			pojoList.add(pojo);		
		}
		
		String result = zqzhService.insert(pojoList);
		if(isJsjj){
			// The same 10-character prefix is cut off before parsing, and cidenList is filled only
			// for isJsjj, as in saveKFSSData.
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();			
		}
	}
	
}
