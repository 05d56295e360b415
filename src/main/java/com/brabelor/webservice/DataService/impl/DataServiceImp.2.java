package com.brabelor.webservice.DataService.impl;
import com.brabelor.cache.CaCache;
import com.brabelor.data.ac.fundTransfer.service.IFundTransferService;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.service.IPaySettTradeService;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.PortCls;
import dataservice.service.IDataService;
import dataservice.service.IPortClsService;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.dom4j.Element;

/**
 * Writes incoming XML records to settlement, cash transfer, portfolio and portfolio class tables.
 * The mode flags, the result list and the return status live in instance fields, so one instance
 * must not serve concurrent calls.
 */
@SuppressWarnings("unchecked")
public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService{

	/**
	 * Selects the delete strategy: when set, old rows are removed by the unique C_IDEN, and after
	 * the insert the generated identifiers are read back into cidenList.
	 */
	private boolean isJsjj= false;
	
	/**
	 * Only the settlement save checks this flag. When it is set, old rows are deleted by port
	 * code, income code and trade date.
	 */
	private boolean isPhjj= false;
	
	/**
	 * Holds the identifiers returned to the caller. The settlement, cash and class saves fill it
	 * only when isJsjj is set; the portfolio save always rebuilds it.
	 */
	private List<String> cidenList= null;
	/**
	 * "0000" means success. The save methods and delOldData write E001 or E002 here, and callers
	 * read it together with the description below.
	 */
	private String sReturnInfoCode= "0000" ;
	private String sReturnInfoDesc= "执行成功";
	
	
	
	/**
	 * 保存交易结算信息
	 * @param eleRecords 要保存的信息
	 * @throws Exception 
	 */
	private void saveTradeSettData(List<Element> eleRecords) throws Exception{
		PaySettTrade pojo= null;
		List<BasePojo> alPojo= new ArrayList<>();

		IPaySettTradeService paySett= (IPaySettTradeService)YssServiceFactory.getInstance().createService(IPaySettTradeService.class);
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element= (Element)eleRecords.get(i);
			// A record with a missing or blank port code stops the whole batch with E001. The
			// batch insert runs after the loop, so no record from this batch is stored.
			if(element.elementText("C_PORT_CODE")==null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode= "E001" ;
				sReturnInfoDesc= "组合代码为空";
				return;
			}
			pojo= new PaySettTrade();
			// Stays blank when neither the accounted amount nor the paid amount is positive.
			String c_DV_SZ_TYPE= " ";
			//删除原来的数据
			if(isJsjj){
				//按唯一标识C_IDEN删除原数据
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SETT", element.elementText("C_IDEN"));
				// delOldData reports failure only through sReturnInfoCode. Returning here ends the
				// batch before anything is inserted.
				if("E001".equals(sReturnInfoCode)||"E002".equals(sReturnInfoCode)){
					return;
				}
			}else if(isPhjj){
				//按组合代码、收支代码和交易日期删除原数据
				HashMap<String,Object> pmap= new HashMap<>();
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_IE_CODE", formatXmlElementStr(element.elementText("C_IE_CODE")));
				// This branch parses D_TRADE as yyyy-MM-dd, while the other delete paths expect
				// yyyy/MM/dd.
				pmap.put("D_TRADE", DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy-MM-dd"));
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SETT", pmap);
			}else{
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SETT", "D_TRADE","C_PORT_CODE","C_IE_CODE","C_FEE_CODE",
						DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"),formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_IE_CODE")),formatXmlElementStr(element.elementText("C_FEE_CODE")));
			}

			// A record in DATA_DE state only deletes old data. The return leaves the method, so
			// the batch insert below does not run.
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}

			//组装数据
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_IE_CODE(formatXmlElementStr(element.elementText("C_IE_CODE")));
			pojo.setD_TRADE(element.elementText("D_TRADE").replace("/", "-"));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			pojo.setN_MONEY_REC(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_REC"))));
			pojo.setN_MONEY_ACC(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_ACC"))));
			pojo.setN_MONEY_COP(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_COP"))));
			pojo.setN_MONEY_PAY(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_PAY"))));
			// N_MONEY_ACC is checked first. For example, ACC=100 and PAY=50 gives SZLX_SK, and
			// ACC=0 with PAY=50 gives SZLX_FK.
			if(pojo.getN_MONEY_ACC().doubleValue()>0){
				c_DV_SZ_TYPE= "SZLX_SK";
			}else if(pojo.getN_MONEY_PAY().doubleValue()>0){
				c_DV_SZ_TYPE= "SZLX_FK";
			}
			pojo.setC_FEE_CODE(formatXmlElementStr(element.elementText("C_FEE_CODE")));
			pojo.setC_DTA_CODE(" ");
			pojo.setC_DV_ISSUE_MODE(" ");
			pojo.setC_DV_VAR_DUR(" ");
			pojo.setC_DV_INVEST_CLS(" ");
			pojo.setC_DV_SZ_TYPE(c_DV_SZ_TYPE);
			pojo.setC_PORT_CLS_CODE(" ");
			pojo.setC_DAI_CODE("HBZJ");
			// The cash account code comes from the port code and account type through getZjzh, not
			// from an account code in the record.
			pojo.setC_CA_CODE(getZjzh(formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_CA_CODE_TYPE"))));
			pojo.setC_SEC_CODE(" ");
			pojo.setC_NET_CODE(" ");
			pojo.setC_MKT_CODE(" ");
			pojo.setC_SEC_VAR_CODE(" ");
			
			pojo.setC_DV_ACC_TYPE(formatXmlElementStr(element.elementText("C_CA_CODE_TYPE")));
			pojo.setC_DV_FEE_TYPE(formatXmlElementStr(element.elementText("C_DV_FEE_TYPE")));
			pojo.setC_DS_CODE(formatXmlElementStr(element.elementText("C_DS_CODE")));
			pojo.setC_TD_CHAN_CODE(formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			pojo.setN_MONEY_REC(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_REC"))));
			pojo.setN_MONEY_ACC(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_ACC"))));
			pojo.setN_MONEY_COP(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_COP"))));
			pojo.setN_MONEY_PAY(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_PAY"))));
			pojo.setD_TRADE(element.elementText("D_TRADE").replace("/", "-"));
			// The due and actual settlement dates are both taken from the trade date, with "/"
			// turned into "-".
			pojo.setD_SETT_DUE(element.elementText("D_TRADE").replace("/", "-"));
			pojo.setD_SETT_FACT(element.elementText("D_TRADE").replace("/", "-"));
			pojo.setC_TD_TYPE("ZFJZ");
			pojo.setC_DATA_IDF(" ");
			pojo.setC_IE_CODE(formatXmlElementStr(element.elementText("C_IE_CODE")));
			// This replaces the HBZJ set earlier; the later setter wins.
			pojo.setC_DAI_CODE(formatXmlElementStr(element.elementText("C_DAI_CODE")));
			pojo.setC_DESC(formatXmlElementStr(element.elementText("C_DESC")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			//根据金额再次判断收支类型
			if(pojo.getN_MONEY_ACC().doubleValue()>0){
				c_DV_SZ_TYPE= "SZLX_SK";
			}else if(pojo.getN_MONEY_PAY().doubleValue()>0){
				c_DV_SZ_TYPE= "SZLX_FK";
			}
			pojo.setC_TD_TYPE("ZFJZ");
			setAuditInfo(pojo);
			alPojo.add(pojo);
		}

		String result= paySett.insert(alPojo);
		if(isJsjj){
			// The insert result must carry a 10-character prefix before its JSON body. A shorter
			// result throws StringIndexOutOfBoundsException.
			ReturnObj returnObj= (ReturnObj)JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList= returnObj.getRET_INFO().getCidenList();
		}
	}
	/**
	 * 保存资金调拨信息
	 * @param eleRecords 要保存的信息
	 * @throws Exception 
	 */
	private void saveCashTransData(List<Element> eleRecords) throws Exception{
		FundTransferTrade pojo= null;
		List<BasePojo> alPojo= new ArrayList<BasePojo>();

		IFundTransferService transferService= (IFundTransferService)YssServiceFactory.getInstance().createService(IFundTransferService.class);
		CaCache caCache= (CaCache)CacheManager.getInstance().getCache(CacheGroup.CA);
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element= (Element)eleRecords.get(i);
			if(element.elementText("C_PORT_CODE")==null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode= "E001" ;
				sReturnInfoDesc= "组合代码为空";
				return;
			}
			pojo= new FundTransferTrade();
			//删除原来的数据
			if(isJsjj){
				//按唯一标识C_IDEN删除原数据
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_CASH", element.elementText("C_IDEN"));
				// Same failure check as the settlement save: E001 or E002 from delOldData ends the
				// batch before the insert.
				if("E001".equals(sReturnInfoCode)||"E002".equals(sReturnInfoCode)){
					return;
				}
			}else{
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_CASH", "D_TRADE","C_PORT_CODE","C_DV_TYPE_SUB",null,
						DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"),formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")),null);
			}
			
			CashAcc cashAcc= null;
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}
			//组装数据
			pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE")));
			pojo.setC_CA_CODE_SETT_DUE_I(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_I")));
			// The cache lookups use the account codes as sent in the record. The codes finally
			// stored are set further down from getZjzh.
			cashAcc= caCache.getCacheByKey(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE")));
			pojo.setC_DC_CODE(cashAcc==null?" ":cashAcc.getC_DC_CODE());
			cashAcc= caCache.getCacheByKey(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_I")));
			pojo.setC_DC_CODE_I(cashAcc==null?" ":cashAcc.getC_DC_CODE());
			pojo.setC_TD_TYPE(TradeMarksConsts.ZJHH);
			pojo.setC_DV_TYPE_SUB(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
			pojo.setC_BUSI_TYPE(" ");
			pojo.setD_TRADE(DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// The counterparty port is always the same port as the record's own.
			pojo.setC_PORT_CODE_I(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_DC_CODE(" ");
			pojo.setC_DC_CODE_I(" ");
			pojo.setN_TD_MONEY(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_TD_MONEY"))));
			pojo.setN_TD_MONEY_I(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_TD_MONEY_I"))));
			pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_SETT_DUE"), "yyyy/MM/dd"));
			pojo.setD_SETT_DUE_I(DateUtil.stringtoDate(element.elementText("D_SETT_DUE_I"), "yyyy/MM/dd"));
			pojo.setD_SETT_FACT(DateUtil.stringtoDate(element.elementText("D_SETT_FACT"), "yyyy/MM/dd"));
			pojo.setD_SETT_FACT_I(DateUtil.stringtoDate(element.elementText("D_SETT_FACT_I"), "yyyy/MM/dd"));
			// Overwrites the settlement account codes set at the top of the loop with the accounts
			// resolved for this port and account type.
			pojo.setC_CA_CODE_SETT_DUE(getZjzh(formatXmlElementStr(element.elementText("C_PORT_CODE")),
					formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_TYPE"))));
			pojo.setC_CA_CODE_SETT_DUE_I(getZjzh(formatXmlElementStr(element.elementText("C_PORT_CODE")),
					formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_I_TYPE"))));
			pojo.setC_DATA_IDF(" ");
			pojo.setD_DATE(new Date());
			//给创建审核信息赋值
			setAuditInfo(pojo);
			alPojo.add(pojo);
		}

		String result= transferService.insert(alPojo);
		if(isJsjj){
			// Same 10-character prefix rule on the result as in the settlement save.
			ReturnObj returnObj= (ReturnObj)JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList= returnObj.getRET_INFO().getCidenList();
		}
	}
	
	
	/**
	 * 保存组合信息
	 */
	private void savePortfolioData(List<Element> eleRecords) throws Exception{
		IPortDataService portDataService= null;
		Port pojo= null;
		portDataService= (IPortDataService)YssServiceFactory.getInstance().createService(IPortDataService.class);
		// Reset here, so every mode returns one identifier per stored port, looked up after each
		// insert.
		cidenList= new ArrayList<>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element= (Element)eleRecords.get(i);
			// Unlike the batch saves, each port is inserted inside the loop. An E001 on a later
			// record leaves the earlier ports already stored.
			if(element.elementText("C_PORT_CODE")==null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode= "E001" ;
				sReturnInfoDesc= "组合代码为空";
				return;
			}
			pojo= new Port();
			//删除原来的数据
			if(isJsjj){
				//按唯一标识C_IDEN删除原数据
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT", element.elementText("C_IDEN"));
				if("E001".equals(sReturnInfoCode)||"E002".equals(sReturnInfoCode)){
					return;
				}
			}else{
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT", "C_PORT_CODE",null,null,null,
						formatXmlElementStr(element.elementText("C_PORT_CODE")),null,null,null);
			}
			
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_NAME(formatXmlElementStr(element.elementText("C_PORT_NAME")));
			pojo.setC_PORT_NAME_ST(formatXmlElementStr(element.elementText("C_PORT_NAME_ST")));
			pojo.setC_PORT_NAME_EN(formatXmlElementStr(element.elementText("C_PORT_NAME_EN")));
			pojo.setC_ASS_CODE(formatXmlElementStr(element.elementText("C_ASS_CODE")));
			pojo.setC_DAT_CODE(formatXmlElementStr(element.elementText("C_DAT_CODE")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			// D_BUILD and D_CLOSE are kept as strings with "-" separators, while D_CLEAR is parsed
			// as a yyyy/MM/dd date.
			pojo.setD_BUILD(formatXmlElementStr(element.elementText("D_BUILD")).replace("/", "-"));
			pojo.setD_CLOSE(formatXmlElementStr(element.elementText("D_CLOSE")).replace("/", "-"));
			pojo.setD_CLEAR(DateUtil.stringtoDate(element.elementText("D_CLEAR"), "yyyy/MM/dd"));
			pojo.setC_DESC(" ");
			pojo.setC_DV_PORT_CODE(formatXmlElementStr(element.elementText("C_DV_PORT_CODE")));
			// A parent port code is set only when C_DV_PORT_CODE is UNIT_LAYER, and then it holds
			// that same text; otherwise it is blank.
			pojo.setC_PORT_CODE_P(pojo.getC_DV_PORT_CODE().equals("UNIT_LAYER") ?formatXmlElementStr(element.elementText("C_DV_PORT_CODE")):" ");
			pojo.setC_HDAY_CODE(formatXmlElementStr(element.elementText("C_HDAY_CODE")));
			pojo.setC_DAT_CLS(formatXmlElementStr(element.elementText("C_DAT_CLS")));
			pojo.setC_DV_PROD_STATE(formatXmlElementStr(element.elementText("C_DV_PROD_STATE")));
			pojo.setC_PORT_UNIT(" ");
			pojo.setdATA_TYPE(" ");
			//给创建审核信息赋值
			setAuditInfo(pojo);
			portDataService.insert(pojo);
			// The identifier is looked up by the raw port code text, without formatXmlElementStr.
			cidenList.add(getPortCiden(element.elementText("C_PORT_CODE")));
		}
	}

	/**
	 * 保存组合分类信息
	 */
	private void savePortClsData(List<Element> eleRecords) throws Exception{
		IPortClsService portClsSvc= (IPortClsService)YssServiceFactory.getInstance().createService(IPortClsService.class);
		PortCls pojo= null;
		List<BasePojo> alPojo= new ArrayList<BasePojo>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element= (Element)eleRecords.get(i);
			if(element.elementText("C_PORT_CODE")==null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode= "E001" ;
				sReturnInfoDesc= "组合代码为空";
				return;
			}
			pojo= new PortCls();
			//删除原来的数据
			if(isJsjj){
				//按唯一标识C_IDEN删除原数据
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AA_PORT_CLS", element.elementText("C_IDEN"));
				if("E001".equals(sReturnInfoCode)||"E002".equals(sReturnInfoCode)){
					return;
				}
			}else{
				// Old class rows are matched on port code and class code.
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AA_PORT_CLS", "C_PORT_CODE","C_PORT_CLS_CODE",
						null,null,formatXmlElementStr(element.elementText("C_PORT_CODE")),formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")),
						null,null);
			}
			
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			pojo.setC_PORT_CLS_CODE_P(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE_P")));
			pojo.setC_PORT_CLS_NAME(formatXmlElementStr(element.elementText("C_PORT_CLS_NAME")));
			pojo.setC_DV_PORT_CLS_TYPE(formatXmlElementStr(element.elementText("C_DV_PORT_CLS_TYPE")));
			pojo.setC_DV_PORT_CLS_LEVEL(formatXmlElementStr(element.elementText("C_DV_PORT_CLS_LEVEL")));
			pojo.setC_ALGO_CODE(" ");
			pojo.setC_DESC(" ");
			pojo.setC_DV_NETTING(formatXmlElementStr(element.elementText("C_DV_NETTING")));
			pojo.setD_TO_LIST(DateUtil.stringtoDate(element.elementText("D_TO_LIST"), "yyyy/MM/dd"));
			pojo.setD_OFF_LIST(DateUtil.stringtoDate(element.elementText("D_OFF_LIST"), "yyyy/MM/dd"));
			pojo.setC_DV_PORT_CLS(formatXmlElementStr(element.elementText("C_DV_PORT_CLS")));
			// The XML tag is C_INC_DIS, which differs from the field name.
			pojo.setC_DV_INC_DIS(formatXmlElementStr(element.elementText("C_INC_DIS")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			// The XML tag is N_YEAR_INCOM, which differs from the field name.
			pojo.setN_YEAR_INCOME(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_YEAR_INCOM"))));
			pojo.setC_ALGO_CODE_I(" ");
			pojo.setC_INCOME_TYPE(" ");
			pojo.setC_FORMULA_CODE(" ");
			//给创建审核信息赋值
			setAuditInfo(pojo);
			alPojo.add(pojo);
		}

		String result= portClsSvc.insert(alPojo);
		if(isJsjj){
			ReturnObj returnObj= (ReturnObj)JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList= returnObj.getRET_INFO().getCidenList();
		}
	}
	
}
