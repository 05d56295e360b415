package com.brabelor.webservice.DataService.impl;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.data.ac.zqtrade.ZqTradeService;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzhfee.pojo.ZqzhFee;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.SecBase;
import dataservice.service.IDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	
	private boolean isJsjj = false;
	private boolean isPhjj = false; 
	
	private String sReturnInfoCode = "0000";
	private String sReturnInfoDesc = "执行成功";
	
	
	/**
	 * Builds one bond trade per XML record and inserts them all in one call at the end; an empty
	 * port code stops the whole batch before anything is inserted.
	 */
	private void saveZQFXData(List<Element> eleRecords) throws Exception{
		EtfMainTrade etfMainTrade = null;
		IvtTradeFee ivtTradeFee = null;
		ZqTradeService zqTradeService = new ZqTradeService();
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		List<BasePojo> tradelist = new ArrayList<BasePojo>();
		for(int i = 0 ; i < eleRecords.size() ; i++){
			Element element = (Element) eleRecords.get(i);
			// Returning here leaves any trades already built for earlier records uninserted, and
			// the error is reported only through sReturnInfoCode and sReturnInfoDesc.
			if(element.elementText("C_PORT_CODE") == null ||
					element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			SecBase sec = null;
			List<IvtTradeFee> feelist = new ArrayList<IvtTradeFee>();
			Map<String,Object> pmap = new HashMap<String,Object>();
			// The security is matched by exact code against the cache, skipping cache entries with
			// a blank code.
			for(SecBase sec1 : secCache.getCacheList()){
				if(!sec1.getC_SEC_CODE().trim().isEmpty()){
					if(sec1.getC_SEC_CODE().equals(formatXmlElementStr(element.elementText("C_SEC_CODE")))){
						sec = sec1;
						break;
					}
				}
			}
			// An unknown security code does not fail the record: code stays 0000 and a bare
			// SecBase with just the code is used, so market and variety fields come out empty or
			// "-".
			if(sec == null){
				sReturnInfoCode = "0000";
				sReturnInfoDesc = "提供的清算证券代码系统中不存在!提供系统中存在的证券代码";
				sec = new SecBase();
				sec.setC_SEC_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE")));
			}
			// The three delete branches are exclusive and picked by the isJsjj and isPhjj flags;
			// only the isJsjj branch checks for a delete failure before going on.
			if(isJsjj){
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT",element.elementText("C_IDEN"));
				if("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)){//发生了异常,停止操作
					return;
				}
			}else if(isPhjj){
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_SEC_CODE", sec.getC_SEC_CODE());
				pmap.put("C_DT_CODE", "ZQJY_FX");
				pmap.put("D_TRADE", YssFun.toDate(element.elementText("D_TRADE").replace("/", "-")));
				// Fees are deleted before the trade rows because their lookup key is the C_IDEN of
				// the trade that still exists at this point.
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT_FEE","C_IDEN_RELA", null, null, null,
						(String) getSpecifiedData("T_D_AC_TRADE_IVT","C_IDEN", pmap), null, null, null);
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT",pmap);
			}else{
				// This branch matches old rows on C_TD_TYPE from the XML stored as C_DT_CODE,
				// while the new row uses ZQJY_FX; D_TRADE must be in yyyy/MM/dd form.
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT",
						"C_PORT_CODE","C_SEC_CODE","C_DT_CODE","D_TRADE",
						formatXmlElementStr(element.elementText("C_PORT_CODE")),
						sec.getC_SEC_CODE(),
						formatXmlElementStr(element.elementText("C_TD_TYPE")),
						DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			}
			// C_DATA_STATE of DATA_DE only deletes the old rows; every other state deletes and
			// then rebuilds the trade, so a missing C_DATA_STATE throws here.
			if(!element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				etfMainTrade = new EtfMainTrade();
				etfMainTrade.setC_TD_TYPE("ZQJY");
				etfMainTrade.setC_DV_TYPE_SUB("ZQJY");
				etfMainTrade.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
				etfMainTrade.setC_SEC_CODE(sec.getC_SEC_CODE());
				etfMainTrade.setC_DT_CODE("ZQJY_FX");
				etfMainTrade.setC_SEC_VAR_CODE(StringUtil.IsNullOrEmpty(sec.getC_SEC_VAR_CODE()) ? "-" : sec.getC_SEC_VAR_CODE());
				etfMainTrade.setC_DC_CODE("CNY");
				etfMainTrade.setC_MKT_CODE(sec.getC_MKT_CODE());
				etfMainTrade.setC_DTA_CODE("PT");
				etfMainTrade.setC_DV_ISSUE_MODE(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
				etfMainTrade.setC_SH_ACC_CODE("0"); //股东代码
				etfMainTrade.setC_AUX_SIGN("1".equals(formatXmlElementStr(element.elementText("C_JGFS"))) ? "QKDF" : "JQFK");//辅助标识
				etfMainTrade.setD_TRADE(formatXmlElementStr(element.elementText("D_TRADE")));	//成交日期
				etfMainTrade.setN_TD_AMOUNT(formatXmlElementStr(element.elementText("N_TD_AMOUNT")).trim());	//成交数量
				etfMainTrade.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_SETT_DUE")));	//应收应付日期
				etfMainTrade.setC_CA_CODE_SETT_DUE(getCashAcc(etfMainTrade.getC_PORT_CODE(), sec.getC_MKT_CODE(),
						etfMainTrade.getC_DT_CODE()));
				etfMainTrade.setD_SETT_FACT(formatXmlElementStr(element.elementText("D_SETT_DUE")));	//实际结算日期
				// Income is looked up from the day before the settlement date and is zero when no
				// row matches, so trade money then equals settlement money.
				double income = YssD.round(getIncome(etfMainTrade.getN_TD_AMOUNT(),etfMainTrade.getC_SEC_CODE(),etfMainTrade.getD_SETT_DUE(),
						etfMainTrade.getC_PORT_CODE()),2);
				etfMainTrade.setN_INCOME(String.valueOf(income));	//应计利息(单位：元)
				etfMainTrade.setN_SETT_MONEY_DUE(formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim().isEmpty() ? "0"
						: formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim());	//应收应付款项(单位：元)
				// Trade money is derived as settlement money minus accrued interest, rounded to 2
				// places; e.g. settlement 1000.50 with income 12.34 gives 988.16.
				etfMainTrade.setN_TD_MONEY(String.valueOf(YssD.round(YssD.sub(new BigDecimal(etfMainTrade.getN_SETT_MONEY_DUE()),new BigDecimal(etfMainTrade.getN_INCOME())),2)));	//成交金额(单位：元)
				etfMainTrade.setN_TD_MONEY_PORT(formatXmlElementStr(element.elementText("N_TD_MONEY")).trim());	//组合币种金额
				etfMainTrade.setC_SETT_ORG(formatXmlElementStr(element.elementText("C_SETT_ORG"))); //结算机构
				etfMainTrade.setC_SEC_CODE_TAG(" "); //关联证券代码
				etfMainTrade.setC_DV_PLAT(" "); //交易平台
				etfMainTrade.setC_DV_VAR_DUR(" "); //品种属性
				etfMainTrade.setC_TD_CHAN_CODE(" "); //交易渠道
				etfMainTrade.setC_DATA_IDF(" "); //数据标识
				etfMainTrade.setN_SETT_MONEY_FIRST(formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim().isEmpty() ? "0"
						: formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim()); //初始应收应付款项
				etfMainTrade.setD_SETT_FIRST(formatXmlElementStr(element.elementText("D_SETT_DUE"))); //初始结算日期
				Map<String,Object> pm = new HashMap<String,Object>();
				etfMainTrade.setC_DV_INVEST_CLS(getTzfl(etfMainTrade.getC_PORT_CODE(),
						etfMainTrade.getC_MKT_CODE(), etfMainTrade.getC_SEC_CODE(),
						etfMainTrade.getC_SEC_VAR_CODE())); 
				setAuditInfo(etfMainTrade);
				// pmap is only filled in the isPhjj branch, so in the other modes this lookup runs
				// with an empty map.
				String cIDENRELA = (String) getSpecifiedData("T_D_AC_TRADE_IVT","C_IDEN", pmap);
				// A fee is added only when its XML value is non-blank; a blank value means no fee
				// row rather than a zero fee.
				if(!formatXmlElementStr(element.elementText("N_JSFWF")).trim().isEmpty()){
					ivtTradeFee = new IvtTradeFee();
					ivtTradeFee.setC_FEE_CODE("ZQL_JSFWF");
					ivtTradeFee.setN_FEE_MONEY(formatXmlElementStr(element.elementText("N_JSFWF")));
					ivtTradeFee.setC_DC_CODE("CNY");
					feelist.add(ivtTradeFee);
				}
				if(!formatXmlElementStr(element.elementText("N_YHSXF")).trim().isEmpty()){
					ivtTradeFee = new IvtTradeFee();
					ivtTradeFee.setC_FEE_CODE("ZQL_YHSXF");
					ivtTradeFee.setN_FEE_MONEY(formatXmlElementStr(element.elementText("N_YHSXF")));
					ivtTradeFee.setC_DC_CODE("CNY");
					feelist.add(ivtTradeFee);
				}
				etfMainTrade.setTradeFee(feelist);
				tradelist.add(etfMainTrade);
			}
		}
		zqTradeService.setMenuId("bondtrade");
		zqTradeService.insert(tradelist);
	}
	
	private double getIncome(String amount,String sec,String dDate,String port){
		double income = 0.00;
		PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        StringBuffer bufSql = new StringBuffer();
        try {
            // The "? -1" steps the settlement date back one day; the port test limits income to
            // ports whose C_DAT_CODE is ASS_SBJJ, and other ports get zero.
            bufSql.append(" SELECT N_INCOME_PT FROM T_D_SV_FI_INCOME WHERE C_SEC_CODE = ? AND D_INCOME = ? -1 AND ? IN (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DAT_CODE  = 'ASS_SBJJ' ) ");
            conn = dao.loadNewConnection();
            pst = conn.prepareStatement(bufSql.toString());
            pst.setString(1, sec); //证券代码
            pst.setDate(2, java.sql.Date.valueOf(dDate)); //应收应付日期
            pst.setString(3, port);
            rs = pst.executeQuery();
            // When several rows match, the last row read wins, since each row overwrites income.
            while (rs.next()) {
            	BigDecimal nIncomPt = rs.getBigDecimal("N_INCOME_PT");
            	income = YssD.mul(new BigDecimal(amount),nIncomPt);
            }
            return income;
        } catch (Exception ye) {
        	logger.log("示例WebService:获取参数出错", ye);
            return income;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
	}
	
	/**
	 * Finds the C_IDEN of the matching application row for a confirmation: CWSS_SGQR links to
	 * CWSS_SGSQ, any other subtype to CWSS_RGSQ. With several matches the last read wins, with
	 * none it returns an empty string, and errors are logged and rethrown.
	 */
	private String getIDENRela(Element element) throws Exception{
		String sReturn = "";
		Connection conn = null;
		PreparedStatement pst = null;
        ResultSet rs = null;
		StringBuffer bufSql = new StringBuffer();
		try {
			String sDtCode = formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")).equals("CWSS_SGQR") ? "CWSS_SGSQ" : "CWSS_RGSQ";
			bufSql.append("select C_IDEN from T_D_AC_TRADE_SALE");
			bufSql.append(" where ");
			bufSql.append(" C_PORT_CODE = ?");
			bufSql.append(" and C_SEC_CODE = ?");
			bufSql.append(" and C_SEC_VAR_CODE = ?");
			bufSql.append(" and C_DT_CODE = ?");
			bufSql.append(" and C_DV_INVEST_CLS = ?");
			bufSql.append(" and C_DTA_CODE = ?");
			bufSql.append(" and C_DV_ISSUE_MODE = ?");
			bufSql.append(" and C_CA_CODE_SETT_DUE = ?");

			conn = dao.loadNewConnection();
            pst = conn.prepareStatement(bufSql.toString());
            pst.setString(1, formatXmlElementStr(element.elementText("C_PORT_CODE")));
            pst.setString(2, formatXmlElementStr(element.elementText("C_SEC_CODE")));
            pst.setString(3, formatXmlElementStr(element.elementText("C_SEC_VAR_CODE")));
            pst.setString(4, sDtCode);
            pst.setString(5, formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
            pst.setString(6, "PT");
            pst.setString(7, formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
            pst.setString(8, formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_SQ")));
            rs = pst.executeQuery();
            while (rs.next()) {
            	sReturn = rs.getString("C_IDEN");
			}
            return sReturn;
        } catch (Exception ye) {
        	logger.log("中间基金WebService:查询确认数据关联ID出错", ye);
        	throw ye;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
	}
	
	/**
	 * A zero fee is skipped and the pojo keeps its former fee list; a non-zero fee replaces that
	 * list with a single-item one.
	 */
	private void setOtcTradeFeeBean(OtcTrade pojo,String sFeeCode,String sFeeMoney) throws Exception{
		OtcTradeFee feePojo = new OtcTradeFee();
		BigDecimal nFeeMoney = YssFun.toDecimal(sFeeMoney);
		if(nFeeMoney != null && nFeeMoney.compareTo(BigDecimal.ZERO) == 0) return ;//手续费为零 不处理
		feePojo.setC_FEE_CODE(sFeeCode);
		feePojo.setN_FEE_MONEY(YssFun.toDecimal(sFeeMoney));
		List<OtcTradeFee> list = new ArrayList<OtcTradeFee>();
		list.add(feePojo);
		pojo.setOtcTradeFee(list);
	}
	private void settZqzhFeeBean(Zqzh pojo,Element element) throws Exception{
		List<ZqzhFee> list = new ArrayList<ZqzhFee>();
		//认购费用
		
		BigDecimal N_FEE_MONEY_RG = YssFun.toDecimal(element.elementText("N_FEE_MONEY_RG"));
		//申购费
		BigDecimal N_FEE_MONEY_SG = YssFun.toDecimal(element.elementText("N_FEE_MONEY_SG"));
		//赎回费
		BigDecimal N_FEE_MONEY_SH = YssFun.toDecimal(element.elementText("N_FEE_MONEY_SH"));
		//转换费
		BigDecimal N_FEE_ZH = YssFun.toDecimal(element.elementText("N_FEE_ZH"));
		// BigDecimal.equals also compares scale, so a value such as 0.00 is not equal to ZERO and
		// still makes a fee row; a missing element may throw here if toDecimal returns null.
		if(!N_FEE_MONEY_RG.equals(BigDecimal.ZERO)){
		//认购费
		ZqzhFee zqzhFee = new ZqzhFee();
		zqzhFee.setC_FEE_CODE("XSL_RGF");
		zqzhFee.setN_FEE_MONEY(N_FEE_MONEY_RG);
		list.add(zqzhFee);
		}
		if(!N_FEE_MONEY_SG.equals(BigDecimal.ZERO)){
		//申购费
		ZqzhFee zqzhFee = new ZqzhFee();
		zqzhFee.setC_FEE_CODE("XSL_SGF");
		zqzhFee.setN_FEE_MONEY(N_FEE_MONEY_SG);
		list.add(zqzhFee);
		}
		if(!N_FEE_MONEY_SH.equals(BigDecimal.ZERO)){
		//赎回费
		ZqzhFee zqzhFee = new ZqzhFee();
		zqzhFee.setC_FEE_CODE("XSL_SHF");
		zqzhFee.setN_FEE_MONEY(N_FEE_MONEY_SH);
		list.add(zqzhFee);
		}
		if(!N_FEE_ZH.equals(BigDecimal.ZERO)){
		//转换费
		ZqzhFee zqzhFee = new ZqzhFee();
		zqzhFee.setC_FEE_CODE("XSL_ZCF");
		zqzhFee.setN_FEE_MONEY(N_FEE_ZH);
		list.add(zqzhFee);
		}
		pojo.setZqzhFee(list);
	}
	/**
	 * Security codes get an " OTC" suffix and both legs use the COTC market; C_DV_TYPE_SUB doubles
	 * as both transaction codes.
	 */
	private void setZqzhCommonInfo(Zqzh pojo, Element element) {
		if(element == null) return ;
		pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
		pojo.setC_SEC_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC");
		pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
		pojo.setC_DV_TYPE_SUB(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
		pojo.setC_DT_CODE(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));//同上
		pojo.setC_DT_CODE_I(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));//同上
		pojo.setC_TD_TYPE("ZQZH");//证券转换
		// This overwrites the C_DC_CODE set from the XML above, so the currency is always CNY.
		pojo.setC_DC_CODE("CNY");//默认人民币
		pojo.setC_DTA_CODE("PT");
		if(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")).equals("")
				|| formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")) == null){
		pojo.setC_DV_ISSUE_MODE("SS");
		}else{
		pojo.setC_DV_ISSUE_MODE(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
		}
		pojo.setC_SEC_CODE_I(formatXmlElementStr(element.elementText("SEC_CODE_I"))+" OTC");
		pojo.setC_DC_CODE_I("CNY");
		pojo.setC_DTA_CODE_I("PT");
		pojo.setC_DV_ISSUE_MODE_I("SS");
		// This copies whatever settlement due date the pojo already holds, so D_SETT_DUE has to be
		// set before this call.
		pojo.setD_SETT_FACT(pojo.getD_SETT_DUE());//实际结算日期同默认为应收应付日期
		pojo.setC_DV_PLAT(" ");
		pojo.setC_MKT_CODE("COTC");
		pojo.setC_MKT_CODE_I("COTC");
		pojo.setC_DATA_IDF("Z");	
	}

	private void setOtcTradeCommonInfo(OtcTrade pojo, Element element) {
		if(element == null) return ;
		pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
		pojo.setC_SEC_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE")));
		//清算基金接口 无证券品种代码和交易货币
		if(!isJsjj){
		pojo.setC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("C_SEC_VAR_CODE")));
		pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
		}
		pojo.setC_DT_CODE(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
		pojo.setC_TD_TYPE("CWSS");//场外证券
		pojo.setC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
		pojo.setC_DTA_CODE("PT");
		pojo.setC_DV_ISSUE_MODE(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));//发行方式
		// Settlement and trade dates are copied from fields already on the pojo, so D_SETT_DUE and
		// D_DATE must be set before this call.
		pojo.setD_SETT_FACT(pojo.getD_SETT_DUE());//实际结算日期
		pojo.setD_TRADE(pojo.getD_DATE());
	}	


}
