/*
 * Receives XML messages through a web service, parses them and writes the records they carry into
 * portfolio, account, fee, trade and relation tables, then answers with an XML status envelope.
 * saveData reads the message version into isJsjj or isPhjj and hands each recognised DS_MSG_BODY
 * child list to a save method. Each save method validates a record, removes the rows it replaces
 * through one of the delete helpers, builds a pojo and passes it, alone or in a batch, to a
 * service from the service factory. Outcome codes travel through sReturnInfoCode and
 * sReturnInfoDesc, which the savers and getErrorInfo overwrite and the response builders read at
 * the end. In isJsjj mode the identifiers returned by the insert services collect in cidenList and
 * are echoed in the response. seedMessage takes a separate path that turns a file list into user
 * notifications.
 */
package com.brabelor.webservice.DataService.impl;

import com.ibm.db2.jcc.c.SqlException;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.msgcenter.UserInfoProducer;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.ingmgr.dao.InvMgrSqlBuilder;
import dataservice.service.IDataService;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import com.brabelor.cache.CaCache;
import com.brabelor.data.ac.fundTransfer.service.IFundTransferService;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.service.IPaySettTradeService;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;
import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.PortCls;
import dataservice.service.IPortClsService;
import java.util.ArrayList;
import java.util.HashMap;
import com.brabelor.para.ab.portrela.pojo.PortRela;
import com.brabelor.para.ab.portrela.service.IPortRelaService;
import com.brabelor.para.ab.shacc.pojo.ShAcc;
import com.brabelor.para.ab.shacc.service.IShAccService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.invefee.service.IInveFeeService;
import com.brabelor.ams.base.information.support.bi.account.pojo.FundAcc;
import com.brabelor.para.ao.accrcashs.pojo.AccrCashs;
import com.brabelor.para.ao.accrcashs.service.IAccrCashsService;
import com.brabelor.para.ao.accrdefe.pojo.AccrDefe;
import com.brabelor.para.ao.accrdefe.service.IAccrDefeService;
import com.brabelor.para.bi.cashacc.service.ICashAccService;
import com.brabelor.para.bi.coparam.pojo.Param;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.para.bi.org.service.IOrgService;
import com.brabelor.para.fundacc.service.IFundAccService;
import dataservice.comm.pojo.Org;
import java.math.BigDecimal;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.data.ac.cktz.service.ICktzService;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.data.ac.zjzj.service.IZjzjTradeService;
import com.brabelor.para.bi.pubacc.pojo.PubAcc;
import com.brabelor.para.bi.pubacc.service.IPubAccService;
import com.brabelor.para.sv.secbase.service.ISecBaseCkService;
import dataservice.comm.pojo.SecBase;
import java.text.SimpleDateFormat;
import java.util.Map;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTrade.service.IOtcTradeService;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.IZqzhService;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import com.brabelor.cache.MktCache;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.newShareIPO.service.INewShareIPOService;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.data.ac.zqtrade.ZqTradeService;
import com.brabelor.data.ac.zqzhfee.pojo.ZqzhFee;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.msgcenter.TopicProducer;
import com.brabelor.framework.api.msgcenter.UserMessage;
import com.brabelor.framework.api.service.ServiceException;
import java.sql.Statement;

/**
 * Keeps per-call state in instance fields, so the mode flags, result codes and cidenList from one
 * saveData call are visible to every helper invoked during it; saveData and seedMessage reset the
 * result codes on entry, and the mode flags are set only after DS_MSG_BODY has been found.
 */
public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	/**
	 * Static, so all instances share it, and each constructor call replaces it with the producer
	 * instance; SJCLTZmessage sends its notifications through it.
	 */
	private static UserInfoProducer topicProduce = null;
	/**报文版本为 Yss1.0.0 时为真*/
	private boolean isJsjj = false;
	/**报文版本为 YSS1.0.1 时为真*/
	private boolean isPhjj = false;
	/**响应报文中返回的标识列表，生成响应后清空*/
	private List<String> cidenList = null;

	/**
	 * Binds the inherited dao to the pool named dbservice001 with an InvMgrSqlBuilder; every query
	 * helper below opens its own connection through this dao.
	 */
	public DataServiceImp() throws Exception {
		super();
		dao = new GeneralDao(DbPoolFactory.getInstance().getPool("dbservice001"),
				new InvMgrSqlBuilder());
		topicProduce = UserInfoProducer.getInstance();
	}

	/**
	 * 获取要返回的响应结果
	 * @param sRespCode 响应结果代码
	 * @param sRespDesc 响应结果描述
	 * @return 响应报文
	 */
	private String getResponse(String sRespCode, String sRespDesc) {
		// Unlike the three-argument overload, this one leaves cidenList untouched, so identifiers
		// collected during a call survive a non-isJsjj response.
		StringBuffer bufReturn = new StringBuffer();
		return buildResponse(bufReturn, sRespCode, sRespDesc);
	}

	/**
	 * 解析报文文本，不加载外部实体及外部 DTD
	 * @param text 报文文本
	 * @return 报文文档
	 */
	private static Document parseXml(String text) throws DocumentException, SAXException {
		// Each call builds a fresh reader, so the feature settings below apply only to this one
		// parse.
		SAXReader reader = new SAXReader();
		// Turning off external general and parameter entities and external DTD loading means
		// entity references and DOCTYPE declarations in the message are not resolved against
		// outside resources; the parser reads only the given text.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// A malformed message raises DocumentException here; saveData and seedMessage catch it,
		// and getErrorInfo maps it to code S002.
		return reader.read(new StringReader(text));
	}

	/**
	 * Appends a complete response envelope to bufReturn and returns the whole buffer as a string.
	 * The XML sits inside a CDATA section so the caller can embed it as text. For code E003 the
	 * result contains <DS_RESP_CODE>E003</DS_RESP_CODE> between the time and the description.
	 */
	private String buildResponse(StringBuffer bufReturn, String sRespCode, String sRespDesc) {
		bufReturn.append("<![CDATA[")
							.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		bufReturn.append("<RESPONSE>");
		// The response time is the current server time as fourteen digits in yyyyMMddHHmmss form.
		bufReturn.append("<DS_RESP_TM>").append(DateUtil.dateToString(new java.util.Date(), "yyyyMMddHHmmss")).append("</DS_RESP_TM>");
		bufReturn.append("<DS_RESP_CODE>").append(sRespCode).append("</DS_RESP_CODE>");
		bufReturn.append("<DS_RESP_DESC>").append(sRespDesc).append("</DS_RESP_DESC>");
		bufReturn.append("</RESPONSE>").append("]]>");
		return bufReturn.toString();
	}

	/**
	 * 获取要返回的响应结果，列表不为空时附带标识列表，并清空 cidenList
	 * @param sRespCode 响应结果代码
	 * @param sRespDesc 响应结果描述
	 * @param sCiden 标识列表
	 * @return 响应报文
	 */
	private String getResponse(String sRespCode, String sRespDesc, List sCiden) {
		StringBuffer bufReturn = new StringBuffer();
		bufReturn.append("<![CDATA[")
							.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		bufReturn.append("<RESPONSE>");
		bufReturn.append("<DS_RESP_TM>").append(DateUtil.dateToString(new java.util.Date(), "yyyyMMddHHmmss")).append("</DS_RESP_TM>");
		bufReturn.append("<DS_RESP_CODE>").append(sRespCode).append("</DS_RESP_CODE>");
		bufReturn.append("<DS_RESP_DESC>").append(sRespDesc).append("</DS_RESP_DESC>");
		// A null or empty list omits DS_RESP_CIDEN entirely; otherwise the list's toString form is
		// written, so identifiers a and b appear as [a, b].
		if (sCiden != null && !sCiden.isEmpty()) {
			bufReturn.append("<DS_RESP_CIDEN>").append(sCiden).append("</DS_RESP_CIDEN>");
		}
		bufReturn.append("</RESPONSE>").append("]]>");
		// Clears the shared list once it has been written, so a later response on the same
		// instance does not repeat identifiers from this call.
		cidenList = null;
		return bufReturn.toString();
	}

	/**
	 * 组装指令回执请求报文，报文体为空时返回当前的响应结果
	 * @param sResponseBody 报文体
	 * @return 请求报文
	 */
	private String getHKZLResponse(String sResponseBody) {
		StringBuffer bufReturn = new StringBuffer();
		// A null, empty or whitespace-only body falls through to a plain status response built
		// from the current result fields.
		if (sResponseBody != null && !sResponseBody.trim().equals("")) {
			bufReturn.append("<![CDATA[").append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			bufReturn.append("<REQUEST>");
			// Header values in this envelope are fixed: version 1.0.0, empty signature fields,
			// message type 00, system code FA and function W0000002; only the timestamp and body
			// vary.
			bufReturn.append("<DS_VER>1.0.0</DS_VER>");
			bufReturn.append("<DS_SIGN></DS_SIGN>");
			bufReturn.append("<DS_SIGNTYPE></DS_SIGNTYPE>");
			bufReturn.append("<DS_MSG_TYPE>00</DS_MSG_TYPE>");
			bufReturn.append("<DS_SYS_CODE>FA</DS_SYS_CODE>");
			bufReturn.append("<DS_FUNC>W0000002</DS_FUNC>");
			bufReturn.append("<DS_MSG_TM>").append(DateUtil.dateToString(new java.util.Date(), "yyyyMMddHHmmss")).append("</DS_MSG_TM>");
			bufReturn.append("<DS_MSG_BODY>");
			bufReturn.append(sResponseBody);
			bufReturn.append("</DS_MSG_BODY>");
			bufReturn.append("</REQUEST>");
			return bufReturn.toString();
		}
		// Reports whatever sReturnInfoCode and sReturnInfoDesc hold at this moment, so the result
		// depends on the calls made earlier in the same request.
		return getResponse(sReturnInfoCode, sReturnInfoDesc);
	}

	/**
	 * 组装指令回执报文体
	 * @param sPortCode 组合代码
	 * @param sOrdNum 序号
	 * @param sZLState 指令状态
	 * @param sZLDesc 指令描述
	 * @return 报文体
	 */
	private String getHKZLResponseBody(String sPortCode, String sOrdNum, String sZLState, String sZLDesc) {
		// Produces a single PORT_MGRZT element with port, order number, state and description, the
		// shape getHKZLResponse places inside DS_MSG_BODY; values are inserted as given.
		StringBuffer bufReturn = new StringBuffer();
		bufReturn.append("<PORT_MGRZT>");
		bufReturn.append("<C_PORT_CODE>").append(sPortCode).append("</C_PORT_CODE>");
		bufReturn.append("<N_ORD_NUM>").append(sOrdNum).append("</N_ORD_NUM>");
		bufReturn.append("<C_ZL_STATE>").append(sZLState).append("</C_ZL_STATE>");
		bufReturn.append("<C_ZL_DESC>").append(sZLDesc).append("</C_ZL_DESC>");
		bufReturn.append("</PORT_MGRZT>");
		return bufReturn.toString();
	}

	/**定义对应错误码*/
	private String sReturnInfoCode = "0000";
	/**定义对应错误信息*/
	private String sReturnInfoDesc = "执行成功";
	/**
	 * 根据异常类型及数据库错误码设置返回的错误码和错误信息
	 *
	 * @param throwable Throwable
	 */
	private void getErrorInfo(Throwable throwable) {
		// Database and data-access failures are sorted by searching the message text for fixed
		// codes; the first test that matches wins, so a message containing both 00903 and 00904
		// yields E005 with the invalid-table-name description.
		if (throwable instanceof SqlException ||
				throwable instanceof DataAccessException) {
			if (throwable.getMessage().indexOf("00903") >= 0) {
				sReturnInfoCode = "E005";
				sReturnInfoDesc = "无效表名";
			} else if (throwable.getMessage().indexOf("00904") >= 0) {
				sReturnInfoCode = "E006";
				sReturnInfoDesc = "无效数据库字段";
			} else if (throwable.getMessage().indexOf("01704") >= 0 ||
					   throwable.getMessage().indexOf("01768") >= 0) {
				sReturnInfoCode = "E007";
				sReturnInfoDesc = "数据库字段超长";
			} else {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = throwable.getMessage();
			}
		} else if (throwable instanceof DocumentException) {
			sReturnInfoCode = "S002";
			sReturnInfoDesc = "报文解析失败";
		} else {
			sReturnInfoCode = "E001";
			sReturnInfoDesc = throwable.getMessage();
		}
	}

	/**
	 * Entry point for storing records: parses data, reads DS_FUNC and DS_VER, and dispatches each
	 * recognised body element list to its saver in a fixed order, so one message may update
	 * several tables. systemTag and dataTag are not read. Failures are caught here, translated by
	 * getErrorInfo and returned as a response rather than thrown. In isJsjj mode the response also
	 * carries cidenList.
	 */
	public String saveData(String data, String systemTag, String dataTag)
		throws Exception {
		Element eleItems = null;
		Element elMsgBody = null;
		String ds_func = null;
		List<Element> eleRecords = null;
		// Resets the shared result fields for this call; savers overwrite them only on failure or
		// warning, so these values are what a fully successful call returns.
		sReturnInfoCode = "0000成功";
		sReturnInfoDesc = "";

		try {
			// Trimming before parsing removes leading whitespace, which would otherwise put text
			// ahead of the XML declaration and make the parse fail.
			Document document = parseXml(data.trim());
			// A message without DS_MSG_BODY is answered at once with S002 and no saver runs.
			if (document.getRootElement().element("DS_MSG_BODY") == null) {
				return getResponse("S002", "报文解析失败");
			}
			eleItems = document.getRootElement().element("DS_MSG_BODY");
			// DS_FUNC passes through formatXmlElementStr, so a blank function becomes a single
			// space; it matters only for choosing between the two PROT_XGXZ savers below.
			ds_func = formatXmlElementStr(document.getRootElement().element("DS_FUNC").getText());
			// Both comparisons are exact and case-sensitive and test different strings, so at most
			// one flag is true; any other version leaves both false and the savers use their
			// default column-based deletes.
			isJsjj = "Yss1.0.0".equals(document.getRootElement().element("DS_VER").getText());
			isPhjj = "YSS1.0.1".equals(document.getRootElement().element("DS_VER").getText());
			boolean isHaveData = false;

			// Each block runs only when the list for that element name is non-empty; isHaveData
			// records that at least one block matched, and eleRecords is reused for each list.
			if (eleItems.elements("PROT") != null && eleItems.elements("PROT").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT");
				savePortfolioData(eleRecords);

			}
			if (eleItems.elements("PROT_GDZH") != null && eleItems.elements("PROT_GDZH").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_GDZH");
				saveSHACCData(eleRecords);

			}
			if (eleItems.elements("PROT_JYXW") != null && eleItems.elements("PROT_JYXW").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_JYXW");
				setTDSeatsData(eleRecords);

			}
			if (eleItems.elements("PROT_SZJZ") != null && eleItems.elements("PROT_SZJZ").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_SZJZ");
				saveTradeSettData(eleRecords);

			}
			if (eleItems.elements("PROT_ZJHH") != null && eleItems.elements("PROT_ZJHH").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_ZJHH");
				saveCashTransData(eleRecords);

			}
			if (eleItems.elements("PROT_CLS") != null && eleItems.elements("PROT_CLS").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_CLS");
				savePortClsData(eleRecords);

			}
			if (eleItems.elements("PROT_YYFY") != null && eleItems.elements("PROT_YYFY").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_YYFY");
				saveInvestFeeData(eleRecords);

			}
			if (eleItems.elements("PROT_XJZH") != null && eleItems.elements("PROT_XJZH").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_XJZH");
				saveCashAccData(eleRecords);

			}
			if (eleItems.elements("PROT_GLJG") != null && eleItems.elements("PROT_GLJG").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_GLJG");
				setOrgInfoData(eleRecords);

			}
			if (eleItems.elements("PROT_YTDT") != null && eleItems.elements("PROT_YTDT").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_YTDT");
				saveACCRDFEEData(eleRecords);

			}
			if (eleItems.elements("PROT_GZHS") != null && eleItems.elements("PROT_GZHS").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_GZHS");
				saveCoParamData(eleRecords);

			}
			if (eleItems.elements("PROT_FUND_ACC") != null && eleItems.elements("PROT_FUND_ACC").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_FUND_ACC");
				saveFundAccData(eleRecords);
			}
			if (eleItems.elements("PROT_PUB_ACC") != null && eleItems.elements("PROT_PUB_ACC").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_PUB_ACC");
				savePubAccData(eleRecords);
			}
			if (eleItems.elements("PROT_CKTZ") != null && eleItems.elements("PROT_CKTZ").size() > 0) {
				isHaveData = true;
				eleRecords = eleItems.elements("PROT_CKTZ");
				saveDepData(eleRecords);
			}
			if(eleItems.elements("PROT_ZJZJTQ")!=null&&eleItems.elements("PROT_ZJZJTQ").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_ZJZJTQ");
				saveZJZJData(eleRecords);
			}
			// From here the checks form an else-if chain: in one message only the first present of
			// PROT_KFSS, PROT_JJZH, PROT_ZTG and PROT_XGXZ under W0000016 is processed.
			if(eleItems.elements("PROT_KFSS")!= null && eleItems.elements("PROT_KFSS").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_KFSS");
				saveKFSSData(eleRecords);
			}else if(eleItems.elements("PROT_JJZH")!=null&&eleItems.elements("PROT_JJZH").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_JJZH");
				saveJJZHData(eleRecords);
			}else if(eleItems.elements("PROT_ZTG")!=null&&eleItems.elements("PROT_ZTG").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_ZTG");
				saveZTGData(eleRecords);
			}else if("W0000016".equals(ds_func)&&eleItems.elements("PROT_XGXZ")!=null&&eleItems.elements("PROT_XGXZ").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_XGXZ");
				saveXGXZData(eleRecords);
			}
			// PROT_XGXZ is routed by DS_FUNC: W0000016 goes to saveXGXZData above and W0000017 to
			// saveZQFXData here; with any other function the element is not processed.
			if("W0000017".equals(ds_func)&&eleItems.elements("PROT_XGXZ")!=null&&eleItems.elements("PROT_XGXZ").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_XGXZ");
				saveZQFXData(eleRecords);
			}

			// E003 is set only when no block matched; a saver that returned early with its own
			// code still counts as having had data.
			if (!isHaveData) {
				sReturnInfoCode = "E003";
				sReturnInfoDesc = "没有对应业务处理";
			}
		} catch (Exception ye) {
			logger.log("WebService: 报错数据出错", ye);
			// A wrapped exception is unwrapped one level, so the database or parse error
			// underneath decides the reported code.
			getErrorInfo(ye.getCause() != null ? ye.getCause() : ye);
		}
		// Only isJsjj responses include the identifier list, and building that response clears
		// cidenList.
		if(isJsjj){
			return getResponse(sReturnInfoCode, sReturnInfoDesc, cidenList);
		}else{
			return getResponse(sReturnInfoCode, sReturnInfoDesc);
		}

	}

	/**
	 * Parses a notification message and, when DS_MSG_BODY holds a DS_FILE_LIST with DS_DATA
	 * children, sends one user message per file through SJCLTZmessage. Result codes start as
	 * success and are replaced by getErrorInfo on any failure; the response never carries
	 * identifiers, and systemTag and dataTag are not read.
	 */
	public String seedMessage(String data, String systemTag, String dataTag)
		throws Exception {
		Element eleItems = null;
		List<Element> eleRecords = null;
		sReturnInfoCode = "0000";
		sReturnInfoDesc = "执行成功";

		try {
			Document document = parseXml(data.trim());
			if (document.getRootElement().element("DS_MSG_BODY") == null) {
				return getResponse("S002", "报文解析失败");
			}
			eleItems = document.getRootElement().element("DS_MSG_BODY");
			if (eleItems.elements("DS_FILE_LIST") != null && eleItems.elements("DS_FILE_LIST").size() > 0) {
				// Only the first DS_FILE_LIST is read; further file lists in the same body are not
				// processed.
				Element elementdata = eleItems.element("DS_FILE_LIST");
				if(elementdata.element("DS_DATA")!=null){
					eleRecords = elementdata.elements("DS_DATA");
					// DS_MSG_TM is parsed with pattern yyyyMMddhhmmss and reformatted as
					// yyyy/MM/dd H:m:s for the notification text, so hour, minute and second
					// appear without leading zeros.
					String datatime = YssFun.formatDate(YssFun.toDate(
							document.getRootElement().elementTextTrim("DS_MSG_TM"),
							"yyyyMMddhhmmss"), "yyyy/MM/dd H:m:s").toString();
					SJCLTZmessage(eleRecords, datatime);

				}
			}

		} catch (Exception ye) {
			logger.log("中间基金WebService:发送消息出错", ye);
			getErrorInfo(ye.getCause() != null ? ye.getCause() : ye);
		}
		return getResponse(sReturnInfoCode, sReturnInfoDesc);
	}

	
	
	
	/**
	 * 保存交易结算信息
	 * @param eleRecords 要保存的信息
	 * @throws Exception 
	 */
	private void saveTradeSettData(List<Element> eleRecords) throws Exception{
		// Builds one PaySettTrade per PROT_SZJZ record and inserts them all in a single batch
		// after the loop, so a record that stops the loop keeps the whole batch from being
		// written.
		PaySettTrade pojo= null;
		List<BasePojo> alPojo= new ArrayList<>();

		IPaySettTradeService paySett= (IPaySettTradeService)YssServiceFactory.getInstance().createService(IPaySettTradeService.class);
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element= (Element)eleRecords.get(i);
			// A missing or blank port code sets E001 and returns before the batch insert; records
			// already built are discarded.
			if(element.elementText("C_PORT_CODE")==null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode= "E001" ;
				sReturnInfoDesc= "组合代码为空";
				return;
			}
			pojo= new PaySettTrade();
			// Stays a single space when neither amount is positive, for example when both
			// N_MONEY_ACC and N_MONEY_PAY are 0.
			String c_DV_SZ_TYPE= " ";
			//删除原来的数据
			if(isJsjj){
				//按唯一标识C_IDEN删除原数据
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SETT", element.elementText("C_IDEN"));
				// delOldData by C_IDEN signals a blank identifier with E001 and an identifier that
				// deleted nothing with E002 instead of throwing, so the code is checked right
				// after the call.
				if("E001".equals(sReturnInfoCode)||"E002".equals(sReturnInfoCode)){
					return;
				}
			}else if(isPhjj){
				//按组合代码、收支代码和交易日期删除原数据
				HashMap<String,Object> pmap= new HashMap<>();
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_IE_CODE", formatXmlElementStr(element.elementText("C_IE_CODE")));
				// The isPhjj path parses D_TRADE as yyyy-MM-dd, while the default path below
				// parses yyyy/MM/dd.
				pmap.put("D_TRADE", DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy-MM-dd"));
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SETT", pmap);
			}else{
				// The default path deletes by trade date, port, income code and fee code; a null
				// value would drop its term, but all four are supplied here.
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SETT", "D_TRADE","C_PORT_CODE","C_IE_CODE","C_FEE_CODE",
						DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"),formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_IE_CODE")),formatXmlElementStr(element.elementText("C_FEE_CODE")));
			}

			// Records flagged DATA_DE only remove old rows; the method returns here without
			// building or inserting anything.
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}

			//组装数据
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_IE_CODE(formatXmlElementStr(element.elementText("C_IE_CODE")));
			// Dates are stored as strings with slashes turned into dashes, keeping the same year,
			// month and day order.
			pojo.setD_TRADE(element.elementText("D_TRADE").replace("/", "-"));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			pojo.setN_MONEY_REC(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_REC"))));
			pojo.setN_MONEY_ACC(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_ACC"))));
			pojo.setN_MONEY_COP(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_COP"))));
			pojo.setN_MONEY_PAY(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_MONEY_PAY"))));
			// The receipt-or-payment type follows the amounts: a positive N_MONEY_ACC gives
			// SZLX_SK, otherwise a positive N_MONEY_PAY gives SZLX_FK; with ACC 0 and PAY 500 the
			// result is SZLX_FK.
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
			// The cash account is resolved by getZjzh from the port and the account type in
			// C_CA_CODE_TYPE rather than read from the message.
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
			// Due and actual settlement dates both take the trade date, so these records settle on
			// the day they are made.
			pojo.setD_SETT_DUE(element.elementText("D_TRADE").replace("/", "-"));
			pojo.setD_SETT_FACT(element.elementText("D_TRADE").replace("/", "-"));
			pojo.setC_TD_TYPE("ZFJZ");
			pojo.setC_DATA_IDF(" ");
			pojo.setC_IE_CODE(formatXmlElementStr(element.elementText("C_IE_CODE")));
			// This assignment replaces the HBZJ default set earlier with the message's own
			// C_DAI_CODE.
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

		// One insert call persists the whole batch; its string result is parsed only in isJsjj
		// mode.
		String result= paySett.insert(alPojo);
		if(isJsjj){
			// The service result carries a ten-character prefix before its JSON; the identifiers
			// inside replace cidenList, so when several savers run in one message the last one's
			// identifiers are reported.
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
		// Turns PROT_ZJHH records into FundTransferTrade objects marked with the ZJHH trade type
		// and inserts them as one batch through the fund transfer service.
		FundTransferTrade pojo= null;
		List<BasePojo> alPojo= new ArrayList<BasePojo>();

		IFundTransferService transferService= (IFundTransferService)YssServiceFactory.getInstance().createService(IFundTransferService.class);
		// The cash-account cache supplies each settlement account's currency without a query per
		// record.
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
				if("E001".equals(sReturnInfoCode)||"E002".equals(sReturnInfoCode)){
					return;
				}
			}else{
				// The default path deletes by trade date, port and sub-type; the fourth column is
				// null and adds no condition.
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
			// A settlement account absent from the cache leaves the currency as a single space
			// instead of failing.
			cashAcc= caCache.getCacheByKey(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE")));
			pojo.setC_DC_CODE(cashAcc==null?" ":cashAcc.getC_DC_CODE());
			cashAcc= caCache.getCacheByKey(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_I")));
			pojo.setC_DC_CODE_I(cashAcc==null?" ":cashAcc.getC_DC_CODE());
			pojo.setC_TD_TYPE(TradeMarksConsts.ZJHH);
			pojo.setC_DV_TYPE_SUB(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
			pojo.setC_BUSI_TYPE(" ");
			pojo.setD_TRADE(DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// Both legs of the transfer use the same port code, so the record moves money between
			// accounts of one portfolio.
			pojo.setC_PORT_CODE_I(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_DC_CODE(" ");
			pojo.setC_DC_CODE_I(" ");
			pojo.setN_TD_MONEY(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_TD_MONEY"))));
			pojo.setN_TD_MONEY_I(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_TD_MONEY_I"))));
			// Each leg has its own due and actual settlement date, each parsed as yyyy/MM/dd.
			pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_SETT_DUE"), "yyyy/MM/dd"));
			pojo.setD_SETT_DUE_I(DateUtil.stringtoDate(element.elementText("D_SETT_DUE_I"), "yyyy/MM/dd"));
			pojo.setD_SETT_FACT(DateUtil.stringtoDate(element.elementText("D_SETT_FACT"), "yyyy/MM/dd"));
			pojo.setD_SETT_FACT_I(DateUtil.stringtoDate(element.elementText("D_SETT_FACT_I"), "yyyy/MM/dd"));
			// These lines replace the account codes copied from the message above with accounts
			// chosen by getZjzh from the port and the leg's account-type field.
			pojo.setC_CA_CODE_SETT_DUE(getZjzh(formatXmlElementStr(element.elementText("C_PORT_CODE")),
					formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_TYPE"))));
			pojo.setC_CA_CODE_SETT_DUE_I(getZjzh(formatXmlElementStr(element.elementText("C_PORT_CODE")),
					formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_I_TYPE"))));
			pojo.setC_DATA_IDF(" ");
			// D_DATE is the moment of processing, not a date from the message.
			pojo.setD_DATE(new Date());
			//给创建审核信息赋值
			setAuditInfo(pojo);
			alPojo.add(pojo);
		}

		String result= transferService.insert(alPojo);
		if(isJsjj){
			ReturnObj returnObj= (ReturnObj)JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList= returnObj.getRET_INFO().getCidenList();
		}
	}
	
	
	/**
	 * 保存组合信息
	 */
	private void savePortfolioData(List<Element> eleRecords) throws Exception{
		// Inserts PROT records one call at a time and, after each insert, looks up the stored
		// C_IDEN by port code and adds it to a freshly started cidenList in every mode; only
		// isJsjj responses show the list.
		IPortDataService portDataService= null;
		Port pojo= null;
		portDataService= (IPortDataService)YssServiceFactory.getInstance().createService(IPortDataService.class);
		// Starting a new list discards identifiers collected by earlier savers in the same
		// message.
		cidenList= new ArrayList<>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element= (Element)eleRecords.get(i);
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
				// Outside isJsjj the old row is found by port code alone.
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
			// Build and close dates are kept as dash-separated strings, while the clear date is
			// parsed into a Date.
			pojo.setD_BUILD(formatXmlElementStr(element.elementText("D_BUILD")).replace("/", "-"));
			pojo.setD_CLOSE(formatXmlElementStr(element.elementText("D_CLOSE")).replace("/", "-"));
			pojo.setD_CLEAR(DateUtil.stringtoDate(element.elementText("D_CLEAR"), "yyyy/MM/dd"));
			pojo.setC_DESC(" ");
			pojo.setC_DV_PORT_CODE(formatXmlElementStr(element.elementText("C_DV_PORT_CODE")));
			// The parent port code is filled only when C_DV_PORT_CODE equals UNIT_LAYER, and then
			// with that same C_DV_PORT_CODE text; any other value gives a single space.
			pojo.setC_PORT_CODE_P(pojo.getC_DV_PORT_CODE().equals("UNIT_LAYER") ?formatXmlElementStr(element.elementText("C_DV_PORT_CODE")):" ");
			pojo.setC_HDAY_CODE(formatXmlElementStr(element.elementText("C_HDAY_CODE")));
			pojo.setC_DAT_CLS(formatXmlElementStr(element.elementText("C_DAT_CLS")));
			pojo.setC_DV_PROD_STATE(formatXmlElementStr(element.elementText("C_DV_PROD_STATE")));
			pojo.setC_PORT_UNIT(" ");
			pojo.setdATA_TYPE(" ");
			//给创建审核信息赋值
			setAuditInfo(pojo);
			// Inserting record by record lets getPortCiden find the row just written on the next
			// line.
			portDataService.insert(pojo);
			// getPortCiden returns the last c_iden stored for the port, or null when there is
			// none, and that value is added as is.
			cidenList.add(getPortCiden(element.elementText("C_PORT_CODE")));
		}
	}

	/**
	 * 保存组合分类信息
	 */
	private void savePortClsData(List<Element> eleRecords) throws Exception{
		// Batch-inserts PROT_CLS records as PortCls; outside isJsjj an old row is matched by port
		// and class code.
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
			// Message element names differ from the pojo fields here: C_INC_DIS feeds C_DV_INC_DIS
			// and N_YEAR_INCOM feeds N_YEAR_INCOME.
			pojo.setC_DV_INC_DIS(formatXmlElementStr(element.elementText("C_INC_DIS")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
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
	
	/**
	 * 保存投资费用（T_P_AB_INVE_FEE）及其参数数据
	 * @param eleRecords
	 * @throws Exception
	 */
	private void saveInvestFeeData(List<Element> eleRecords) throws Exception {
		// Each PROT_YYFY record becomes one InveFee with five InvePara rows and is inserted on its
		// own, so in isJsjj mode one identifier per record is added to cidenList.
		IInveFeeService inveFee = (IInveFeeService) YssServiceFactory.getInstance().createService(IInveFeeService.class);
		InveFee pojo = null;
		InvePara paraPojo = null;
		List<InvePara> paraList = new ArrayList<>();
		cidenList = new ArrayList<>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			pojo = new InveFee();
			// A fresh parameter list per record keeps one fee's parameters from carrying into the
			// next.
			paraList = new ArrayList<>();
			if (isJsjj) {
				// Parameter rows are removed before the fee row, and this happens for every data
				// state, DATA_IN included, since delInvePara has no state check.
				delInvePara(element.elementText("C_IDEN"));
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_INVE_FEE", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else {
				// This delete finds parameters through an EXISTS join on T_P_AB_INVE_FEE by port,
				// class and fee code, so it has to run before delOldData removes those fee rows,
				// or the join would match nothing.
				delInvePara(formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")),
						formatXmlElementStr(element.elementText("C_FEE_CODE")));
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_INVE_FEE", "C_PORT_CODE", "C_PORT_CLS_CODE",
						"C_FEE_CODE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")),
						formatXmlElementStr(element.elementText("C_FEE_CODE")), null);
			}
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;
			}
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			pojo.setC_FEE_CODE(formatXmlElementStr(element.elementText("C_FEE_CODE")));
			// Mark days, rate and algorithm on the fee row are fixed values; the message's actual
			// rate and mark days are stored in the parameter rows below.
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
			// The usage period comes from D_BEGIN and D_END, both parsed as yyyy/MM/dd.
			pojo.setStartUseDate(DateUtil.stringtoDate(element.elementText("D_BEGIN"), "yyyy/MM/dd"));
			pojo.setEndUseDate(DateUtil.stringtoDate(element.elementText("D_END"), "yyyy/MM/dd"));
			setAuditInfo(pojo);
			
			/**--------------------------费用参数--------------------------*/
			paraPojo = new InvePara();
			// feeRateType is always RTI_FIX_RATE.
			paraPojo.setC_PARA_CODE("feeRateType");
			paraPojo.setC_PARA_VALUE("RTI_FIX_RATE");
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("chargingBase");
			// chargingBase prefixes JFJZ to C_DV_FEE_MARK_INVE, so a mark of X becomes JFJZX and a
			// blank mark gives JFJZ followed by a space.
			paraPojo.setC_PARA_VALUE(new StringBuilder("JFJZ")
					.append(formatXmlElementStr(element.elementText("C_DV_FEE_MARK_INVE"))).toString());
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("chargingBaseDate");
			// chargingBaseDate maps 0, 1 and 2 through markDaysConvert; a blank N_MARK_DAYS first
			// becomes a single space and then PRE_WORKDAY.
			paraPojo.setC_PARA_VALUE(markDaysConvert(formatXmlElementStr(element.elementText("N_MARK_DAYS"))));
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("accrualFeeRate");
			paraPojo.setC_PARA_VALUE(formatXmlElementStr(element.elementText("N_FEE_RATE")));
			paraList.add(paraPojo);
			paraPojo = new InvePara();
			paraPojo.setC_PARA_CODE("feeRateYearDates");
			// feeRateYearDates carries DAYS_OF_YEAR as text, separate from the fixed 365 set on
			// the fee row.
			paraPojo.setC_PARA_VALUE(formatXmlElementStr(element.elementText("DAYS_OF_YEAR")));
			paraList.add(paraPojo);
			pojo.setParaList(paraList);
			String result = inveFee.insert(pojo);
			if (isJsjj) {
				//返回结果前10个字符之后为JSON
				ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
				// Each insert holds one fee, so only the first identifier of its result is kept.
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
		// Handles PROT_GDZH records, each describing a shareholder account and its link to a port;
		// a record may add a ShAcc row and a RELA_SH_ACC relation, and both lists are inserted
		// after the loop.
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
			// A DATA_CT record removes the port's RELA_SH_ACC relation for that account code and
			// ends the method at once, leaving the account row itself in place.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_CT")) {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
						"C_RELA_TYPE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_RELA_CODE")), "RELA_SH_ACC", null);
				return;
			}
			// Unless the state is DATA_IN, the account row keyed by account code and market is
			// deleted before the mode-specific relation delete; the isPhjj and default branches
			// repeat this same account delete.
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
				// The default relation delete matches port, account code, type code and the
				// RELA_SH_ACC relation type.
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE",
						"C_DV_TYPE_CODE", "C_RELA_TYPE", formatXmlElementStr(element.elementText("C_PORT_CODE")),
						formatXmlElementStr(element.elementText("C_RELA_CODE")),
						formatXmlElementStr(element.elementText("C_DV_TYPE_CODE")), "RELA_SH_ACC");
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_SH_ACC", "C_SH_ACC_CODE", "C_MKT_CODE", null,
						null, formatXmlElementStr(element.elementText("C_RELA_CODE")),
						formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
			}
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;
			}
			// An account row is built only when no row with this account code remains; the empty
			// second key name has a null value and adds no condition.
			if (!judgeExistData("T_P_AB_SH_ACC", "C_SH_ACC_CODE", "",
					formatXmlElementStr(element.elementText("C_RELA_CODE")), null)) {
				pojo.setC_SH_ACC_CODE(formatXmlElementStr(element.elementText("C_RELA_CODE")));
				pojo.setC_SH_ACC_NAME(formatXmlElementStr(element.elementText("C_SH_ACC_NAME")));
				pojo.setC_MKT_CODE(formatXmlElementStr(element.elementText("C_MKT_CODE")));
				pojo.setC_DESC(" ");
				// New accounts are created as SEC_ACC_COMMON, opened at the time of processing.
				pojo.setC_DV_ACC_TYPE("SEC_ACC_COMMON");
				pojo.setC_DV_ACC_ATTR(" ");
				pojo.setC_OWNR(" ");
				pojo.setC_HIGH_ACC(" ");
				pojo.setC_OPEN_CODE(" ");
				pojo.setD_OPEN_DATE(new Date());
				pojo.setC_DESC("WebService接口清算");
				setAuditInfo(pojo);
				pojoList.add(pojo);
			}
			// The relation is added only when the port and account-code pair is absent, so a
			// DATA_IN record for an existing link, which skips the deletes, adds nothing.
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
		// Accounts are inserted before relations; only the relation insert's result feeds
		// cidenList.
		accService.insert(pojoList);
		String result = portRelaService.insert(relaList);
		if (isJsjj) {
			//返回结果前10个字符之后为JSON
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}
	
	/**
	 * 保存交易席位与组合的关联（T_P_AB_PORT_RELA）数据
	 * @param eleRecords
	 * @throws Exception
	 */
	private void setTDSeatsData(List<Element> eleRecords) throws Exception {
		// Links ports to trading seats from PROT_JYXW records as RELA_TD_SEAT relations, storing
		// the channel code as the relation code, with one batch insert after the loop.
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
			// A DATA_CT record removes only the port's RELA_TD_SEAT link for that channel code and
			// ends the method.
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
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;
			}
			//机构、渠道未维护时只给出提示，不中断保存
			if (!judgeExistData("T_P_BI_ORG", "C_ORG_NAME", "",
					formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")), null)) {
				// The organisation check compares C_TD_CHAN_NAME with C_ORG_NAME; when both checks
				// fail, the channel warning, set second, is the description reported.
				sReturnInfoCode = "0000";
				sReturnInfoDesc = "存在未维护的机构信息，请维护机构信息";
			}
			// A channel counts as maintained only when a row has both the same code and the same
			// name.
			if (!judgeExistData("T_P_AB_TD_CHAN", "C_TD_CHAN_CODE", "C_TD_CHAN_NAME",
					formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")),
					formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")))) {
				sReturnInfoCode = "0000";
				sReturnInfoDesc = "存在未维护的渠道信息，请维护渠道信息";
			}
			// A PortRela is created for every record but added only when the port and channel pair
			// is absent.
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
		String result = portRelaService.insert(relaList);
		if (isJsjj) {
			//返回结果前10个字符之后为JSON
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}

	/**
	 * 保存账户信息
	 * 
	 * @param eleRecords 明细数据集合
	 * @throws Exception 执行异常
	 */
	private void saveCashAccData(List<Element> eleRecords) throws Exception {
		// Processes PROT_XJZH records into cash accounts and accrual settings: a CashAcc is
		// created only for an account code not yet stored, while an AccrCashs row is built for
		// every record that is not DATA_DE; both lists are inserted after the loop.
		ICashAccService cashAccService = (ICashAccService) YssServiceFactory.getInstance().createService(ICashAccService.class);
		IAccrCashsService accrCashsService = (IAccrCashsService) YssServiceFactory.getInstance().createService(IAccrCashsService.class);
		CashAcc pojo = null;
		AccrCashs relaPojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();// 批量插入的列表
		List<BasePojo> relaList = new ArrayList<BasePojo>();// 账户存款批量插入的列表

		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);

			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}

			// 账户代码不存在时才新增账户信息
			if (!judgeExistData("T_P_BI_CASH_ACC", "C_CA_CODE", null, formatXmlElementStr(element.elementText("C_CA_CODE")), null)) {

				// Runs only inside the absent-account branch, so when the account exists no
				// cash-account row is deleted.
				delOldData(element.elementText("C_DATA_STATE"), "T_P_BI_CASH_ACC", "C_DV_ACC_TYPE", "C_MKT_CODE", null, null,
						formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")), formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
				if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
					return;
				}
				pojo = new CashAcc();// 账户信息参数
				pojo.setC_CA_CODE(formatXmlElementStr(element.elementText("C_CA_CODE")));
				// The account name repeats the account code; no separate name is read from the
				// message.
				pojo.setC_CA_NAME(formatXmlElementStr(element.elementText("C_CA_CODE")));
				pojo.setC_DV_ACC_TYPE(formatXmlElementStr(element.elementText("C_DV_ACC_TYPE")));
				pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
				pojo.setC_DV_ACC_NATURE(formatXmlElementStr(element.elementText("C_DV_ACC_NATURE")));
				pojo.setC_DESC(" ");
				setAuditInfo(pojo);
				pojoList.add(pojo);
			}

			// In isJsjj mode the old accrual row is removed by C_IDEN; the other modes remove no
			// accrual row before adding one.
			if(isJsjj){
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AO_ACCR_CASH", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			}

			delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_TD_CHAN", "C_TD_CHAN_CODE", "C_MKT_CODE", null, null,
					formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")), formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
			// A DATA_DE record ends the method here after its deletes, whether or not the account
			// existed.
			if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
				return;
			}
			relaPojo = new AccrCashs();
			relaPojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// The account code is filled from C_CA_CODE.
			relaPojo.setC_CA_CODE(formatXmlElementStr(element.elementText("C_CA_CODE")));
			relaPojo.setD_BEGIN(DateUtil.stringtoDate(element.elementText("D_BEGIN"), "yyyy/MM/dd"));
			relaPojo.setD_END(DateUtil.stringtoDate(element.elementText("D_END"), "yyyy/MM/dd"));

			relaPojo.setC_DESC(" ");
			relaPojo.setC_PARAM_TYPE(" ");
			relaPojo.setC_ALGO_CODE(" ");
			relaPojo.setC_DV_SETT_FREQ(" ");
			// Mark days are parsed as an integer from N_MARK_DAYS.
			relaPojo.setN_MARK_DAYS(YssFun.toInt(formatXmlElementStr(element.elementText("N_MARK_DAYS"))));
			relaPojo.setC_DV_DATE_TYPE(" ");
			relaPojo.setC_HDAY_CODE(" ");
			setAuditInfo(relaPojo);
			relaList.add(relaPojo);
		}
		cashAccService.insert(pojoList);
		String result = accrCashsService.insert(relaList);
		if(isJsjj){
			ReturnObj returnObj = (ReturnObj)JsonUtil.toBean(result.substring(10), ReturnObj.class);
			this.cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}

	/**
	 * 保存机构信息
	 * 
	 * @param eleRecords 明细数据集合
	 * @throws Exception 执行异常
	 */
	private void setOrgInfoData(List<Element> eleRecords) throws Exception {
		// Registers organisations from PROT_GLJG records and links each to its port as a RELA_ORG
		// relation; organisations are added only when their code is new, relations for every
		// record that is not DATA_DE, and both lists are inserted after the loop.
		IOrgService orgService = (IOrgService) YssServiceFactory.getInstance().createService(IOrgService.class);
		IPortRelaService portRelaService = (IPortRelaService) YssServiceFactory.getInstance().createService(IPortRelaService.class);
		Org pojo = new Org();
		PortRela paraPojo = null;
		List<BasePojo> orgList = new ArrayList<BasePojo>();// 批量插入的列表
		List<BasePojo> relaList = new ArrayList<BasePojo>();// 组合交易机构关系批量插入的列表
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}


			// A DATA_CT record removes the port's RELA_ORG link to that organisation and ends the
			// method at once.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_CT")) {
				// 先删除之前已存在的记录
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE", "C_RELA_TYPE", null,
						formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_ORG_CODE")), "RELA_ORG", null);
				return;
			}
			// The organisation row is created only when no row with this code exists; existing
			// organisations are not changed.
			if (!judgeExistData("T_P_BI_ORG", "C_ORG_CODE", null, formatXmlElementStr(element.elementText("C_ORG_CODE")), null)) {
				delOldData(element.elementText("C_DATA_STATE"), "T_P_BI_ORG", "C_ORG_NAME", null, null, null,
						formatXmlElementStr(element.elementText("C_ORG_NAME")), null, null, null);
				if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
					return;
				}
				pojo = new Org();
				pojo.setC_ORG_CODE(formatXmlElementStr(element.elementText("C_ORG_CODE")));
				pojo.setC_ORG_NAME(formatXmlElementStr(element.elementText("C_ORG_NAME")));
				// 以下字段存空格
				pojo.setC_ORG_NAME_CN(" ");
				pojo.setC_ORG_NAME_ST(" ");
				pojo.setC_ORG_CODE_P(" ");
				pojo.setC_CORP_REP(" ");
				pojo.setC_DC_CODE(" ");
				// Registered capital is stored as zero rather than a blank.
				pojo.setN_REG_CAP(BigDecimal.ZERO);
				pojo.setC_REG_ADDR(" ");
				pojo.setC_OFFIC_ADDR(" ");
				// XML文档中获得
				pojo.setC_DV_ORG_TYPE(formatXmlElementStr(element.elementText("C_DV_ORG_TYPE")));

				pojo.setC_CORP_CODE(" ");
				pojo.setC_LINK_MAN(" ");
				pojo.setC_LINK_TEL(" ");
				pojo.setC_MO_TEL(" ");
				pojo.setC_EMAIL(" ");
				pojo.setC_REG_POST(" ");
				pojo.setC_DESC(" ");
				pojo.setC_OFFIC_POST(" ");
				pojo.setC_MKT_CODE(" ");
				pojo.setC_DV_MANAGER(" ");
				pojo.setC_DV_TRUSTEE(" ");
				pojo.setC_DV_TRUSTEE_SEC(" ");
				pojo.setC_DV_WARRANTOR(" ");
				pojo.setC_DV_INVEST_ADVISER(" ");
				pojo.setC_DV_TRUSTEE_XT(" ");
				pojo.setC_DV_SALES_CHANNELS(" ");
				pojo.setC_DV_CLEARING_MEMBER(" ");
				pojo.setC_QUALIFICATION(" ");
				pojo.setC_PLACE_SETTLEMENT(" ");
				pojo.setC_CLEAR_ACCOUNT(" ");
				pojo.setC_BROKER_ID(" ");
				pojo.setC_BROKER_NAME(" ");
				pojo.setC_BROKER_ID_TYPE(" ");
				pojo.setC_CLEARER_ID(" ");
				pojo.setC_CLEARER_NAME(" ");
				pojo.setC_CLEARER_ID_TYPE(" ");
				pojo.setC_LOGO_NAME(" ");
				pojo.setC_PAY_CODE(" ");
				pojo.setC_BANK_CODE(" ");
				pojo.setC_DV_TRD_CLIENT(" ");
				pojo.setC_DV_BX_CLIENT(" ");
				setAuditInfo(pojo);
				orgList.add(pojo);
			}

			// Outside isJsjj, unless the state is DATA_IN, every RELA_ORG relation of the port is
			// removed; inserts wait until after the loop, so several records for one port all end
			// up linked.
			if(isJsjj){
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			}else{
				// 判断机构交易关系是否存在
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_TYPE", null, null,
						formatXmlElementStr(element.elementText("C_PORT_CODE")), "RELA_ORG", null, null);
			}

			if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
				return;
			}
			paraPojo = new PortRela();
			paraPojo.setC_RELA_TYPE("RELA_ORG");
			paraPojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// The type and relation codes are taken from the record's organization type and code.
			paraPojo.setC_DV_TYPE_CODE(formatXmlElementStr(element.elementText("C_DV_ORG_TYPE")));
			paraPojo.setC_RELA_CODE(formatXmlElementStr(element.elementText("C_ORG_CODE")));
			setAuditInfo(paraPojo);
			relaList.add(paraPojo);
		}
		orgService.insert(orgList);
		String result = portRelaService.insert(relaList);

		if(isJsjj) {
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			this.cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}

	/**
	 * 保存应收付费用信息
	 * 
	 * @param eleRecords 明细数据集合
	 * @throws Exception 执行异常
	 */
	private void saveACCRDFEEData(List<Element> eleRecords) throws Exception {
		// Replaces accrual-fee settings from PROT_YTDT records, matched outside isJsjj by port,
		// fee type and fee code, and inserts the new AccrDefe rows as one batch.
		IAccrDefeService defeService = (IAccrDefeService) YssServiceFactory.getInstance().createService(IAccrDefeService.class);
		AccrDefe pojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();// 批量插入的列表
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}

			if(isJsjj){
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AO_ACCR_DEFE", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			}else {
				// 判断应收付费用是否存在，组合代码，费用核算顺序，费用代码
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AO_ACCR_DEFE", "C_PORT_CODE", "C_DV_FEE_TYPE", "C_FEE_CODE", null,
						formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_DV_FEE_TYPE")),
						formatXmlElementStr(element.elementText("C_FEE_CODE")), null);
			}
			if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
				return;
			}
			pojo = new AccrDefe();
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_DV_FEE_TYPE(formatXmlElementStr(element.elementText("C_DV_FEE_TYPE")));
			pojo.setC_FEE_CODE(formatXmlElementStr(element.elementText("C_FEE_CODE")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			// The total amount is passed as text; a blank value arrives as a single space.
			pojo.setN_TOT_MONEY(formatXmlElementStr(element.elementText("N_TOT_MONEY")));
			pojo.setD_BEGIN(DateUtil.stringtoDate(element.elementText("D_BEGIN"), "yyyy/MM/dd"));
			pojo.setD_END(DateUtil.stringtoDate(element.elementText("D_END"), "yyyy/MM/dd"));
			// D_FINAL is stored as a dash-separated string, while D_BEGIN and D_END are parsed
			// dates.
			pojo.setD_FINAL(formatXmlElementStr(element.elementText("D_FINAL")).replace("/", "-"));
			pojo.setC_DESC(" ");
			pojo.setC_DV_JTFS(formatXmlElementStr(element.elementText("C_DV_JTFS")));
			setAuditInfo(pojo);
			pojoList.add(pojo);


		}
		String result = defeService.insert(pojoList);

		if(isJsjj) {
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			this.cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}


	/**
	 * 保存参数设置
	 * 
	 * @param eleRecords 明细数据集合
	 * @throws Exception 执行异常
	 */
	private void saveCoParamData(List<Element> eleRecords) throws Exception {
		// Stores parameter settings from PROT_GZHS records. Field names are reused: C_DC_CODE
		// supplies the parameter code C_DSP_CODE, both in the delete key and in the new row, and
		// C_DV_FEE_TYPE supplies the parameter value.
		ICoParamService coParamService = (ICoParamService) YssServiceFactory.getInstance().createService(ICoParamService.class);
		Param pojo = null;// 参数设置对象
		List<BasePojo> pojoList = new ArrayList<BasePojo>();// 批量插入的列表

		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);// 得到明细记录

			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}

			if(isJsjj){
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AO_PARAMS", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			}else {
				// 判断费用分摊标准是否存在
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AO_PARAMS", "C_PORT_CODE", "C_PORT_CLS_CODE", "C_DSP_CODE", null,
						formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")),
						formatXmlElementStr(element.elementText("C_DC_CODE")), null);
			}
			if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
				return;
			}
			pojo = new Param();// 各明细记录参数设置对象创建
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			pojo.setC_DSP_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			pojo.setC_DV_PARAMS_VALUE(formatXmlElementStr(element.elementText("C_DV_FEE_TYPE")));
			pojo.setC_DESC(" ");// 描述
			setAuditInfo(pojo);// 设置审计字段
			pojoList.add(pojo);
		}
		String result = coParamService.insert(pojoList);// 参数设置批量插入

		if(isJsjj) {
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			this.cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}

	/**
	 * 保存资金账户信息
	 * 
	 * @param eleRecords 明细数据集合
	 * @throws Exception 执行异常
	 */
	private void saveFundAccData(List<Element> eleRecords) throws Exception {
		// Writes PROT_FUND_ACC records as fund accounts, one insert per record, and after each
		// insert creates port-account relation rows for the new account number. These records
		// carry no C_DATA_STATE; the state comes from ACCOUNT_FLG, and there is no port-code
		// check.
		IFundAccService fundAccService = (IFundAccService) YssServiceFactory.getInstance().createService(IFundAccService.class);
		FundAcc pojo = null;
		PortRela paraPojo = null;
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// 01 maps to DATA_UP, 02 to DATA_DE, and anything else, an absent flag included, to
			// DATA_IN, which skips the delete.
			String sDataState = getParaFromAccount_Flg(element.elementText("ACCOUNT_FLG"));
			// 判断组合基金账户是否存在 开户账号和开户行
			delOldData(sDataState, "T_P_BI_FUND_ACC", "C_OPEN_ACC_NO", "C_OPEN_ADDR", null, null,
					formatXmlElementStr(element.elementText("ACCOUNT_NUMBER")), formatXmlElementStr(element.elementText("OPEN_BANK")), null, null);
			if (sDataState.equalsIgnoreCase("DATA_DE")) {
				return;
			}
			pojo = new FundAcc();
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_OPEN_ACC_NAME(formatXmlElementStr(element.elementText("NAME")));
			pojo.setC_CA_CODE(formatXmlElementStr(element.elementText("CASH_ACCOUNT_CODE")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("CURRENCY")));
			pojo.setC_OPEN_ADDR(formatXmlElementStr(element.elementText("OPEN_BANK")));
			pojo.setC_OPEN_ACC_NO(formatXmlElementStr(element.elementText("ACCOUNT_NUMBER")));
			pojo.setC_ORG_CODE(" ");
			pojo.setC_PAY_CODE(formatXmlElementStr(element.elementText("PAY_BANK_NUMBER")));
			pojo.setC_ASS_CODE(" ");
			pojo.setC_HOLDER(" ");
			pojo.setC_USAGE(formatXmlElementStr(element.elementText("TRANSFER_APPLICATION")));
			pojo.setC_DESC(formatXmlElementStr(element.elementText("MARK")));
			pojo.setD_BEGIN(DateUtil.stringtoDate(element.elementText("OPEN_DATE"), "yyyy/MM/dd"));
			// The end date is fixed far in the future.
			pojo.setD_END(DateUtil.stringtoDate("9998-12-31", "yyyy-MM-dd"));
			setAuditInfo(pojo);
			// Modifier and modify date are set after setAuditInfo so the message's CREATOR and
			// MODIFY_DATE replace its blank and current-time defaults; moving setAuditInfo below
			// these lines would undo that.
			pojo.setModifier(formatXmlElementStr(element.elementText("CREATOR")));
			pojo.setModifyDate(formatXmlElementStr(element.elementText("MODIFY_DATE")));
			fundAccService.insert(pojo);
			// insertAccRela selects from T_P_BI_FUND_ACC by account number, so it has to follow
			// the insert; it adds a relation for every fund-account row with that number.
			insertAccRela(pojo.getC_OPEN_ACC_NO());
		}
	}

	/**
	 * Mirrors saveFundAccData for counterparty accounts: the state comes from ACCOUNT_FLG, old
	 * rows are matched by account number and bank, and all new PubAcc rows are inserted in one
	 * batch without collecting identifiers.
	 */
	private void savePubAccData(List<Element> eleRecords) throws Exception {
		IPubAccService pubAccService = YssServiceFactory.getInstance().createService(IPubAccService.class);
		PubAcc pojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// 组合代码为空时记录错误并返回
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}

			// 判断数据是否已存在，若存在则删除
			String sDataState = getParaFromAccount_Flg(element.elementText("ACCOUNT_FLG"));

			delOldData(sDataState, "T_C_CP_PUB_ACC", "C_OPEN_ACC_NO", // 账号
					"C_OPEN_ADDR", // 开户行
					null, null, formatXmlElementStr(element.elementText("ACCOUNT_NUMBER")), // 账号
					formatXmlElementStr(element.elementText("OPEN_BANK")), // 开户行
					null, null);
			if (sDataState.equalsIgnoreCase("DATA_DE")) {
				// 说明是删除 不需要后面的东西，直接返回
				return;
			}
			pojo = new PubAcc();
			// The counterparty relation flag is fixed at 0.
			pojo.setC_DV_OPPO_RELA("0");
			pojo.setC_OPEN_ACC_NAME(formatXmlElementStr(element.elementText("NAME"))); // 中文译名 取账户名称
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("CURRENCY"))); // 币种
			pojo.setC_OPEN_ADDR(formatXmlElementStr(element.elementText("OPEN_BANK"))); // 开户行
			pojo.setC_OPEN_ACC_NO(formatXmlElementStr(element.elementText("ACCOUNT_NUMBER"))); // 账户
			pojo.setC_SYS_CODE(formatXmlElementStr(element.elementText("PAY_BANK_NUMBER"))); // 大额支付行号
			pojo.setC_USAGE(formatXmlElementStr(element.elementText("TRANSFER_APPLICATION"))); // 转帐用途
			pojo.setC_DESC(formatXmlElementStr(element.elementText("MARK"))); // 备注
			setAuditInfo(pojo);
			pojo.setModifier(formatXmlElementStr(element.elementText("CREATOR"))); // 最后修改人取建账人
			pojo.setModifyDate(formatXmlElementStr(element.elementText("MODIFY_DATE"))); // 最后修改日期取建账日期
			pojoList.add(pojo);
		}
		pubAccService.insert(pojoList);
	}

	/**
	 * Stores deposit trades from PROT_CKTZ. A first-period record, sub-type CKTZ_SQ, is a root
	 * whose C_IDEN_SUB is [root]; every other sub-type is linked to the stored CKTZ_SQ record of
	 * the same port and deposit number, so a first period must be saved before its later records.
	 * New Cktz rows are inserted in one batch after the loop.
	 */
	private void saveDepData(List<Element> eleRecords) throws Exception {
		ISecBaseCkService secBaseService = YssServiceFactory.getInstance().createService(ISecBaseCkService.class);
		ICktzService cktzService = YssServiceFactory.getInstance().createService(ICktzService.class);
		SecBase secPojo = null;
		Cktz pojo = null;
		List<BasePojo> secList = new ArrayList<BasePojo>();// 存款品种List
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// Created per record; in isPhjj mode it first holds the delete key and is then reused,
			// with its sub-type replaced by CKTZ_SQ, to find the first-period record.
			Map<String, Object> pmap = new HashMap<String, Object>();
			// 组合代码为空时记录错误并返回
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			// A deposit number is required in every mode, since it ties later records to their
			// first period; a blank one ends the method with E002.
			if (element.elementText("C_TD_NO") == null || element.elementText("C_TD_NO").trim().isEmpty()) {
				sReturnInfoCode = "E002";
				sReturnInfoDesc = "存单编号为空";
				return;
			}
			// 新增数据时判断该组合相同业务类型的存单编号流水是否已存在
			if ("DATA_IN".equals(element.elementText("C_DATA_STATE"))) {
				Map<String, Object> para = new HashMap<String, Object>();
				para.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				para.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
				para.put("C_DV_TYPE_SUB", formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				if (judgeExistData("T_D_AC_TRADE_DEP", para)) {
					sReturnInfoCode = "E001";
					sReturnInfoDesc = "该组合相同业务类型的存单编号流水已存在";
					return;
				}
			}
			boolean isUpdateDqData = false;
			if (isJsjj) {
				// 根据C_IDEN删除已存在的数据
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_DEP", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else if (isPhjj) {
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
				pmap.put("C_DT_CODE", formatXmlElementStr(element.elementText("C_DT_CODE")));
				pmap.put("C_DV_TYPE_SUB", formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				pmap.put("D_TRADE", YssFun.parseDate(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));// 存款接口返回的格式可能是yyyy/MM/dd
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_DEP", pmap);
				// 删除首期数据时，清空关联的CKTZ_ZQ流水的子单号
				if ("CKTZ_SQ".equals(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB"))) && "DATA_DE".equals(formatXmlElementStr(element.elementText("C_DATA_STATE")))) {
					Map<String, Object> para = new HashMap<String, Object>();
					para.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
					para.put("C_DV_TYPE_SUB", "CKTZ_ZQ");
					// Clears the link on CKTZ_ZQ records so they no longer point at the removed
					// first period; the value written is a single space.
					updateAssocidata("T_D_AC_TRADE_DEP", "C_IDEN_SUB", " ", para); // 置空
				}
			} else { // 按组合代码、证券代码+OTC、市场代码、成交日删除
				// The default path matches port, security code with OTC appended, market and trade
				// date, so security code 123 is matched as 123 OTC.
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_DEP", "C_PORT_CODE", "C_SEC_CODE", "C_DT_CODE", "D_TRADE", formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_SEC_CODE")) + " OTC", formatXmlElementStr(element.elementText("C_DT_CODE")), DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			}
			// 说明是删除 不需要后面的东西，直接返回
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				return;

			}
			pojo = new Cktz();
			// 首期业务的子单号为[root]
			if ("CKTZ_SQ".equals(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")))) {
				pojo.setC_IDEN_SUB("[root]");
				isUpdateDqData = true;
				// 利率固定时存储利率，利率浮动时存储存款收益
				if (formatXmlElementStr(element.elementText("C_DV_RTA")).equals("RTA_FIX")) {
					pojo.setN_RATE(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_RATE"))));
				} else if (formatXmlElementStr(element.elementText("C_DV_RTA")).equals("RTA_INC")) {
					pojo.setN_RATE(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_CKSY"))));
				}
			} else {
				// 非首期业务关联首期流水的C_IDEN
				pmap.put("C_DV_TYPE_SUB", "CKTZ_SQ");
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
				// Market and trade date are added to pmap only in the isPhjj branch; every mode
				// filters by port and deposit number.
				String siden = (String) getSpecifiedData("T_D_AC_TRADE_DEP", "C_IDEN", pmap);
				// getSpecifiedData returns the last non-null C_IDEN among checked rows matching
				// the key, so null or blank means no stored first period matched and the method
				// ends with E002.
				if (siden == null || siden.trim().isEmpty()) {
					// 该组合没有相关联的首期业务
					sReturnInfoCode = "E002";
					sReturnInfoDesc = "该组合无相关联的首期业务 请先清算首期业务";
					return;
				}
				pojo.setC_IDEN_SUB(siden);
				pojo.setN_RATE_ZQ(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_RATE"))));
			}
			pojo.setC_TD_TYPE("CKTZ");
			pojo.setC_DV_TYPE_SUB(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE"))); // 组合代码

			// The security code is looked up from issuer and accrual expression; when none is
			// found a single space is stored.
			String seccode = getserByOrgExpr(formatXmlElementStr(element.elementText("C_ORG_CODE")), formatXmlElementStr(element.elementText("C_DV_AI_EXPR")));
			if (seccode != null && !seccode.equals("")) {
				pojo.setC_SEC_CODE(seccode); // 证券代码
			} else {
				pojo.setC_SEC_CODE(" "); // 证券代码必须非空
			}
			if (formatXmlElementStr(element.elementText("C_DT_CODE")) != null && !formatXmlElementStr(element.elementText("C_DT_CODE")).trim().equals("")) {
				pojo.setC_DT_CODE(formatXmlElementStr(element.elementText("C_DT_CODE"))); // 市场代码
			} else {
				// A blank market defaults to CFTY.
				pojo.setC_DT_CODE("CFTY"); // 市场代码
			}
			pojo.setC_DV_INVEST_CLS(" ");
			pojo.setC_TD_CHAN_CODE(" "); // 交易渠道
			pojo.setD_TRADE(DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd")); // 成交日
			pojo.setN_TD_MONEY(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_TD_MONEY")))); // 成交金额
			pojo.setN_INCOME(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_INCOME")))); // 采购利息
			pojo.setN_SETT_MONEY_DUE(BigDecimal.ZERO); // 应收金额
			pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd")); // 应收日期

			// 根据组合代码查找收款账户
			Map<String, Object> caMap = new HashMap<String, Object>();
			caMap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// The receivable account is the port's account from T_P_CO_TD_SETT_CA, or null when
			// the port has none.
			pojo.setC_CA_CODE_SETT_DUE((String) this.getSpecifiedData("T_P_CO_TD_SETT_CA", "C_CA_CODE", caMap)); // 应收账户
			// Slashes are turned into dashes before parsing, so the message may write D_SETT_FACT
			// with either separator.
			pojo.setD_SETT_FACT(YssFun.parseDate(formatXmlElementStr(element.elementText("D_SETT_FACT")).replace("/", "-")));
			/*
			 * 存单编号不为空时直接使用，为空时生成编号：成交日期yyyyMMdd+流水号
			 */
			if (formatXmlElementStr(element.elementText("C_TD_NO")) != null && !formatXmlElementStr(element.elementText("C_TD_NO")).equals("") && !formatXmlElementStr(element.elementText("C_TD_NO")).equals(" ")) {
				pojo.setC_TD_NO(formatXmlElementStr(element.elementText("C_TD_NO")));
			} else {
				String id = getIdenDep();
				pojo.setId(id);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				pojo.setC_TD_NO((sdf.format(YssFun.parseDate(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")))) + id);
			}
			// N_RATE is taken from N_RATE_ZQ here, replacing any rate set in the first-period
			// branch above.
			pojo.setN_RATE(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_RATE_ZQ"))));
			pojo.setC_EXPR_CODE(" ");
			if (formatXmlElementStr(element.elementText("C_DV_RTA")) != null && !formatXmlElementStr(element.elementText("C_DV_RTA")).trim().equals("")) {
				pojo.setC_DV_RTA(formatXmlElementStr(element.elementText("C_DV_RTA"))); // 利率类型
			} else {
				// A blank rate type defaults to RTA_FIX.
				pojo.setC_DV_RTA("RTA_FIX");
			}
			pojo.setC_DV_STATE(" ");
			if (formatXmlElementStr(element.elementText("N_SPREAD")) != null && !formatXmlElementStr(element.elementText("N_SPREAD")).trim().equals("")) {
				// The spread arrives in basis points and is divided by 10000, so 25 becomes
				// 0.0025; the division always terminates because 10000 has only 2 and 5 as prime
				// factors.
				pojo.setN_SPREAD(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_SPREAD"))).divide(new BigDecimal(10000))); // 利差
			} else {
				pojo.setN_SPREAD(new BigDecimal(0));
			}
			pojo.setN_UPPER_LIMIT(BigDecimal.ZERO);
			pojo.setN_LOWER_LIMIT(BigDecimal.ZERO);
			pojo.setC_DV_INV(formatXmlElementStr(element.elementText("C_DV_INV"))); // 收益转投标志
			pojo.setD_INS_BEGIN(YssFun.parseDate(formatXmlElementStr(element.elementText("D_INS_BEGIN")).replace("/", "-")));
			pojo.setC_DATA_IDF(" "); // 数据识别标识
			pojo.setC_DESC(" "); // 备注
			pojo.setC_DV_SETT(" "); // 分段结息标志
			pojo.setC_DTA_CODE(" ");
			// 对方开户行
			if (formatXmlElementStr(element.elementText("C_OPEN_ADDR")).equals(" ")) {
				// A blank bank address is stored as an empty string rather than the single space
				// formatXmlElementStr returns.
				pojo.setC_OPEN_ADDR("");
			} else {
				pojo.setC_OPEN_ADDR(formatXmlElementStr(element.elementText("C_OPEN_ADDR")));
			}
			// 对方账号
			pojo.setC_OPEN_ACC_NO(formatXmlElementStr(element.elementText("C_OPEN_ACC_NO")));
			pojo.setC_OPEN_ACC_NAME(formatXmlElementStr(element.elementText("C_OPEN_ACC_NAME"))); // 对方账户名称
			// 存单序号
			pojo.setN_TRADE_NO(formatXmlElementStr(element.elementText("C_SJ_ID")));

			pojo.setC_BUSI_TYPE(" ");
			pojo.setN_SETT_MONEY_FACT(BigDecimal.ZERO);
			// A non-blank C_IDEN_SUB from the XML overwrites the value set above ("[root]" for
			// CKTZ_SQ or the linked first-period C_IDEN).
			if (!formatXmlElementStr(element.elementText("C_IDEN_SUB")).trim().isEmpty()) {
				pojo.setC_IDEN_SUB(formatXmlElementStr(element.elementText("C_IDEN_SUB")));
			}
			setAuditInfo(pojo);
			pojoList.add(pojo);
			pojo = new Cktz();
		}
		secBaseService.insert(secList);
		// 存单信息保存返回的数据
		String result = cktzService.insert(pojoList);
		// In isJsjj mode the deposit service's result supplies cidenList.
		if (isJsjj) {
			ReturnObj returnObj = JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}


	/**
	 * Stores PROT_ZJZJTQ records as ZjzjTrade rows in one batch. Outside isJsjj, old rows are
	 * deleted by port, trade type and trade date; most classification columns are a single space,
	 * and several numeric fields are passed through as raw text.
	 */
	private void saveZJZJData(List<Element> eleRecords) throws Exception {
		IZjzjTradeService zjzjTrade = YssServiceFactory.getInstance().createService(IZjzjTradeService.class);
		ZjzjTrade pojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// 组合代码为空时记录错误并返回
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			if (isJsjj) {
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_ZJZJ", element.elementText("C_IDEN"));
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else {
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_ZJZJ", "C_PORT_CODE", "C_TD_TYPE", "D_TRADE", null, formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_TD_TYPE")) + " OTC", DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"), null);// 成交日期
			}
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				// 说明是删除 不需要后面的东西，直接返回
				return;
			}
			pojo = new ZjzjTrade();
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			pojo.setC_TD_TYPE(formatXmlElementStr(element.elementText("C_TD_TYPE")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
			// Settlement, trade and due dates keep string form with dashes; D_DATE is parsed
			// separately from D_TRADE below.
			pojo.setD_SETT(formatXmlElementStr(element.elementText("D_SETT")).replace("/", "-"));
			pojo.setN_TD_MONEY(formatXmlElementStr(element.elementText("N_TD_MONEY")));
			pojo.setN_TD_AMOUNT(formatXmlElementStr(element.elementText("N_TD_AMOUNT")));
			pojo.setD_TRADE(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"));
			pojo.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/", "-"));
			pojo.setN_QR_AMOUNT(formatXmlElementStr(element.elementText("N_QR_AMOUNT")));
			pojo.setC_KM_CODE(" ");// 暂填一空格

			// 全增量标志
			pojo.setC_DAT_CLS(formatXmlElementStr(element.elementText("C_DAT_CLS")));
			pojo.setC_DAI_CODE(formatXmlElementStr(element.elementText("C_DAI_CODE")));
			pojo.setC_CFG_CODE(" ");

			pojo.setD_DATE(DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			pojo.setC_DESC(" ");// 备注
			pojo.setC_DTA_CODE(" ");
			pojo.setC_DV_ISSUE_MODE(" ");
			pojo.setC_DV_VAR_DUR(" ");
			pojo.setC_DV_INVEST_CLS(" ");// 投资分类
			pojo.setC_CA_CODE(" ");
			pojo.setC_SEC_CODE(" ");
			pojo.setC_FEE_CODE(" ");
			pojo.setC_NET_CODE(" ");
			pojo.setC_MKT_CODE(" ");
			pojo.setC_SEC_VAR_CODE(" ");
			pojo.setC_DV_ACC_TYPE(" ");// 账户类型
			pojo.setC_DV_FEE_TYPE(" ");// 交易费用方式
			pojo.setC_DS_CODE(" ");
			pojo.setC_TD_CHAN_CODE(" ");
			pojo.setC_DATA_IDF(formatXmlElementStr(element.elementText("C_DATA_IDF")));
			// These rate and amount fields are copied as raw element text, so an absent element
			// gives null instead of a single space.
			pojo.setN_GLRATE(element.elementText("N_GLRATE"));
			pojo.setN_SBCB(element.elementText("N_SBCB"));
			pojo.setN_SBGZZZ(element.elementText("N_SBGZZZ"));
			pojo.setN_SBLRFP(element.elementText("N_SBLRFP"));
			pojo.setN_SBLXGL(element.elementText("N_SBLXGL"));
			pojo.setN_SBYZJ(element.elementText("N_SBYZJ"));
			pojo.setN_TGRATE(element.elementText("N_TGRATE"));
			pojo.setN_YJBJRATE(element.elementText("N_YJBJRATE"));
			// The account number is read from the C_NO element.
			pojo.setC_ACCOUNT_NB(formatXmlElementStr(element.elementText("C_NO")));
			pojo.setC_DV_ACT(formatXmlElementStr(element.elementText("C_DV_ACT")));
			// These assignments replace the blank account type and cash account set a few lines
			// earlier.
			pojo.setC_DV_ACC_TYPE(formatXmlElementStr(element.elementText("C_DV_ACC_TYPE")));
			pojo.setC_CA_CODE(formatXmlElementStr(element.elementText("C_CA_CODE")));
			setAuditInfo(pojo);
			pojoList.add(pojo);
		}
		String result = zjzjTrade.insert(pojoList);
		if (isJsjj) {
			ReturnObj returnObj = JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}
	
	private StringBuffer bufResponseBody = null;
	
	
	/**
	 * Stores off-exchange fund trades from PROT_KFSS. CWSS_SGSQ, CWSS_RGSQ and CWSS_SHSQ records
	 * become root records, while CWSS_SGQR and CWSS_RGQR records are linked to the matching stored
	 * record through getIDENRela; each record may carry one fee. All OtcTrade objects are inserted
	 * in one batch.
	 */
	private void saveKFSSData(List<Element> eleRecords) throws Exception {
		IOtcTradeService otcTradeService = (IOtcTradeService) YssServiceFactory.getInstance().createService(IOtcTradeService.class); 
		OtcTrade pojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		for(int i = 0 ;i< eleRecords.size();i++){
			Element element = eleRecords.get(i);
			if(element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "\u7ec4\u5408\u4ee3\u7801\u4e3a\u7a7a";
				return;
			}
			// A missing or blank trade number ends the method with E002 before any delete.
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
			
			// The sub-type drives both the unlinking of related records and which field set is
			// read below; comparisons ignore case.
			String sDVType = formatXmlElementStr(element.elementText("C_DV_TYPE_SUB"));
			
			if(isJsjj){
				this.delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SALE",element.elementText("C_IDEN"));
				if("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)){
					return;
				}
			}else if(isPhjj){
				// In isPhjj mode the delete goes through delJJZHData, which ignores the data
				// state, so even a DATA_IN record first removes rows with the same port, bare
				// security code, sub-type and order date D_ORD.
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_SEC_CODE", formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC");
				pmap.put("C_DT_CODE", formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				pmap.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
				// The delete key uses the bare security code, as setOtcTradeCommonInfo stores it.
				this.delJJZHData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SALE","C_PORT_CODE","C_SEC_CODE","C_DT_CODE","D_TRADE",formatXmlElementStr(element.elementText("C_PORT_CODE")),formatXmlElementStr(element.elementText("C_SEC_CODE")),formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")),DateUtil.stringtoDate(element.elementText("D_ORD"),"yyyy/MM/dd"));
				// Deleting a CWSS_SGSQ, CWSS_RGSQ or CWSS_SHQR record also unlinks its follow-up
				// records by blanking their C_IDEN_SUB.
				if((sDVType.equalsIgnoreCase("CWSS_SGSQ") || sDVType.equalsIgnoreCase("CWSS_RGSQ") || sDVType.equalsIgnoreCase("CWSS_SHQR")) && "DATA_DE".equals(formatXmlElementStr(element.elementText("C_DATA_STATE")))){
					HashMap<String, Object> para=new HashMap<String, Object>();
					para.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
					
					if(sDVType.equalsIgnoreCase("CWSS_SGSQ") || sDVType.equalsIgnoreCase("CWSS_RGSQ")){
						// The follow-up code is derived by replacing SQ with QR, so CWSS_SGSQ
						// targets CWSS_SGQR and CWSS_RGSQ targets CWSS_RGQR.
						para.put("C_DT_CODE", sDVType.replace("SQ", "QR"));
						this.updateAssocidata("T_D_AC_TRADE_SALE","C_IDEN_SUB"," ",para);
					}else{
						// For CWSS_SHQR the follow-up records are looked up under CWSS_SHDZ.
						para.put("C_DT_CODE", "CWSS_SHDZ");
						this.updateAssocidata("T_D_AC_TRADE_SALE","C_IDEN_SUB"," ",para);
					}					
				}
			}
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}
			String cDcCode = "";
			String cSecVarCode = "";
			// Port currency and security variety come from caches keyed by port code and by
			// security code plus OTC; they are read for every record but applied only in isJsjj
			// mode.
			PortCache cache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			cDcCode = cache.getCacheByKey(element.elementText("C_PORT_CODE")).getC_DC_CODE();
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			cSecVarCode = secCache.getCacheByKey(element.elementText("C_SEC_CODE")+" OTC").getC_SEC_VAR_CODE();
			                			
			// The SGSQ and RGSQ cases differ only in fee column, fee code and stored sub-type:
			// CWSS_SG with XSL_SGF, or CWSS_RG with XSL_RGF.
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
				// These records are roots of their chain, so C_IDEN_SUB is [root]; dates, account
				// and amount come from the unsuffixed and _SQ fields.
				pojo.setC_IDEN_SUB("[root]");
				pojo.setC_DV_TYPE_SUB(sDVTypeSub);
				pojo.setD_DATE(DateUtil.stringtoDate(element.elementText("D_DATE"),"yyyy/MM/dd"));
				pojo.setD_SETT_DUE(DateUtil.stringtoDate(element.elementText("D_SETT_DUE"),"yyyy/MM/dd")); 
				pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE_SQ"))); 
				pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY_SQ"))); 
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
				// A record with no stored counterpart ends the method silently, leaving the result
				// code unchanged and inserting none of the batch.
				String sIdenRela = this.getIDENRela(element);
				if(sIdenRela==null||sIdenRela.trim().equals("")){
					return;
				}
				pmap.put("C_DT_CODE", sDVTypeSub);
				pmap.put("C_DV_INVEST_CLS",formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
				pmap.put("D_TRADE",YssFun.parseDate(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-")));
				// The record's C_IDEN_SUB is the matched record's C_IDEN, and its values come from
				// the _QR fields.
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
				// CWSS_SHSQ records are roots read from the _SH fields, with income from N_INCOME.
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
			// Common fields are set after the type-specific ones because setOtcTradeCommonInfo
			// copies D_SETT_DUE into D_SETT_FACT and D_DATE into D_TRADE; a sub-type matching none
			// of the branches still reaches here with those dates unset.
			this.setOtcTradeCommonInfo(pojo,element);			
			this.setAuditInfo(pojo);
			pojoList.add(pojo);
		}
		String result = otcTradeService.insert(pojoList);
		pojoList.clear();
		if(isJsjj){
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();			
		}
	}
	
	
	/**
	 * Stores fund conversion records from PROT_JJZH as Zqzh rows with an outgoing and an incoming
	 * security, both suffixed with OTC, and inserts them in one batch with audit state 1.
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
				// Outside isJsjj, a stored row for the same port, date, security and sub-type
				// whose C_DATA_IDF is H or Z_H counts as manual data: the record is skipped with
				// E003 and the loop moves on, so those rows are not replaced.
				boolean boo = this.getC_DATA_IDF(formatXmlElementStr(element.elementText("C_PORT_CODE")),formatXmlElementStr(element.elementText("D_DATE")).replace("/","-"),formatXmlElementStr(element.elementText("C_SEC_CODE")+" OTC"),formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				if(boo){
					sReturnInfoCode = "E003";
					sReturnInfoDesc = "\u5b58\u5728\u624b\u5de5\u6570\u636e";
					continue;
				}
				// This delete runs for every state, DATA_IN included, because delJJZHData has no
				// state check.
				this.delJJZHData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_SE","C_PORT_CODE","C_SEC_CODE","C_DT_CODE","D_TRADE",formatXmlElementStr(element.elementText("C_PORT_CODE")),
				                 formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC",formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")),DateUtil.toDate(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-")));
			}
			if(element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				return;
			}	
			// The variety code is read from the security table; an unknown security gives an empty
			// string.
			String C_SEC_VAR_CODE = this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC");
			pojo.setC_SEC_VAR_CODE(C_SEC_VAR_CODE);
			pojo.setD_TRADE(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-"));
			pojo.setN_TD_AMOUNT(YssFun.toDecimal(element.elementText("N_TD_AMOUNT")));
			pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY")));
			// The incoming leg reads SEC_CODE_I, AMOUNT_I and N_MONEY_I.
			pojo.setC_SEC_VAR_CODE_I(this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("SEC_CODE_I"))+" OTC"));
			pojo.setN_TD_AMOUNT_I(YssFun.toDecimal(element.elementText("AMOUNT_I")));
			pojo.setN_TD_MONEY_I(YssFun.toDecimal(element.elementText("N_MONEY_I")));
			pojo.setN_SETT_MONEY_DUE(YssFun.toDecimal(element.elementText("N_SETT_MONEY_DUE")));
			pojo.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_SETT_DUE")).replace("/","-"));
			// The settlement account is the port's account from T_P_CO_TD_SETT_CA, the last one
			// found.
			pojo.setC_CA_CODE_SETT_DUE(this.getC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_PORT_CODE"))));
			pojo.setD_DATE(formatXmlElementStr(element.elementText("D_DATE")).replace("/","-"));
			// Investment class comes first from T_P_CO_TD_SETT_INVEST for the port, market COTC
			// and the security's variety, then from the message, and finally IC_TD when both are
			// blank.
			String C_DV_INVEST_CLS = this.getC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_PORT_CODE")),this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE"))+" OTC"));
			String C_DV_INVEST_CLS_I = this.getC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_PORT_CODE")),this.getC_SEC_VAR_CODE(formatXmlElementStr(element.elementText("SEC_CODE_I"))+" OTC"));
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
				if(pojo.getC_DV_INVEST_CLS().trim().equals("")||pojo.getC_DV_INVEST_CLS()==null){
					pojo.setC_DV_INVEST_CLS("IC_TD");
				}
				if(pojo.getC_DV_INVEST_CLS_I().trim().equals("")||pojo.getC_DV_INVEST_CLS_I()==null){ 
					pojo.setC_DV_INVEST_CLS_I("IC_TD");
				}
				
			}		
			// Fees and common fields come last; setZqzhCommonInfo copies D_SETT_DUE, set above,
			// into D_SETT_FACT and fixes both currencies to CNY and both markets to COTC.
			this.settZqzhFeeBean(pojo,element);
			this.setZqzhCommonInfo(pojo,element);
			this.setAuditInfo(pojo);
			// Set after setAuditInfo, which would otherwise leave the audit state at 0.
			pojo.setAuditState(1);
			pojoList.add(pojo);		
		}
		
		String result = zqzhService.insert(pojoList);
		if(isJsjj){
			ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();			
		}
	}

    /**
     * 保存ZTG数据
     *
     * @param eleRecords
     * @throws Exception
     */
    private void saveZTGData(List<Element> eleRecords) throws Exception {
        new YssServiceFactory();
        // Stores transfer-custody records from PROT_ZTG as Zqzh rows. Each leg's security code is
        // stored as the code, a space and the market number from getMkt, so code 123 in a market
        // numbered M becomes 123 M.
        IZqzhService zqzhService = YssServiceFactory.getInstance().createService(IZqzhService.class);
        Zqzh pojo = null;
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        for (int i = 0; i < eleRecords.size(); i++) {
            Element element = eleRecords.get(i);
            if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
                sReturnInfoCode = "E001";
                sReturnInfoDesc = "组合代码为空";
                return;
            }
            pojo = new Zqzh();
            if (isJsjj) {
                delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SE", element.elementText("C_IDEN"));
                if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
                    return;
                }
            } else {
                // Outside isJsjj the old row is removed by delZTGData, which matches all seven
                // keys and, like delJJZHData, does not consult the data state.
                delZTGData(formatXmlElementStr(element.elementText("C_DATA_STATE")), formatXmlElementStr(element.elementText("C_PORT_CODE")),
                        formatXmlElementStr(element.elementText("C_SEC_CODE")) + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE"))),
                        formatXmlElementStr(element.elementText("C_MKT_CODE")), formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"),
                        formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")), formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " " +
                                getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I"))), formatXmlElementStr(element.elementText("C_MKT_CODE_I")));
            }
            if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
                return;
            }
            String c_sec_var_code = "";
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            // Variety and currency for both legs are read from the security cache using the same
            // code-plus-market-number key.
            c_sec_var_code = secCache.getCacheByKey(element.elementText("C_SEC_CODE") + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE")))).getC_SEC_VAR_CODE();
            pojo.setC_SEC_VAR_CODE(c_sec_var_code);// 品种代码
            pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
            pojo.setC_TD_TYPE("ZQZH");
            pojo.setC_DV_PLAT(formatXmlElementStr(element.elementText(" ")));// 数据平台编号
            pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE")));
            pojo.setC_DV_TYPE_SUB(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
            pojo.setC_DT_CODE(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
            pojo.setC_DT_CODE_I(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
            pojo.setC_MKT_CODE(formatXmlElementStr(element.elementText("C_MKT_CODE")));
            pojo.setC_MKT_CODE_I(formatXmlElementStr(element.elementText("C_MKT_CODE_I")));
            pojo.setD_TRADE(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"));
            pojo.setC_SEC_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE")) + " "
                    + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE"))));// 证券代码
            pojo.setC_DTA_CODE("PT");// 数据来源编号
            pojo.setC_DIS_CODE(formatXmlElementStr(element.elementText("C_DIS_CODE")));// 券商代码
            pojo.setC_TD_CHAN_CODE(formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));// 渠道代码
            pojo.setN_TD_DFSY(YssFun.toDecimal(element.elementText("N_TD_DFSY")));
            pojo.setN_TD_GL_ZC(YssFun.toDecimal(element.elementText("N_TD_GL")));
            pojo.setN_TD_GZ_ZC(YssFun.toDecimal(element.elementText("N_TD_GZ")));
            pojo.setN_TD_AMOUNT(YssFun.toDecimal(element.elementText("N_TD_AMOUNT")));
            pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY")));
            pojo.setC_SEC_CODE_I(formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " "
                    + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I"))));
            pojo.setC_SEC_VAR_CODE_I(
                    secCache.getCacheByKey(formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " "
                            + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I"))))
                            .getC_SEC_VAR_CODE());
            pojo.setC_DTA_CODE_I("PT");
            pojo.setC_DIS_CODE_I(formatXmlElementStr(element.elementText("C_DIS_CODE_I")));// 券商代码
            pojo.setC_TD_CHAN_CODE_I(formatXmlElementStr(element.elementText("C_TD_CHAN_CODE_I")));// 渠道代码
            pojo.setN_TD_AMOUNT_I(YssFun.toDecimal(element.elementText("N_TD_AMOUNT_I")));
            pojo.setN_TD_MONEY_I(YssFun.toDecimal(element.elementText("N_TD_MONEY_I")));
            pojo.setN_SETT_MONEY_DUE(YssFun.toDecimal(element.elementText("N_SETT_MONEY_DUE")));// 应收应付金额
            // The due date is the trade date.
            pojo.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"));// 应收应付日期
            pojo.setC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
            pojo.setC_DV_INVEST_CLS_I(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS_I")));
            pojo.setC_DC_CODE_I(secCache.getCacheByKey(formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I")))).getC_DC_CODE());
            pojo.setC_DC_CODE(secCache.getCacheByKey(formatXmlElementStr(element.elementText("C_SEC_CODE")) + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE")))).getC_DC_CODE());
            // C_DATA_IDF is fixed to Z, the same marker setZqzhCommonInfo uses.
            pojo.setC_DATA_IDF("Z");
            // A blank issue mode defaults to SS, separately for each leg.
            if (formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")).trim().equals("") || formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")) == null) {
                pojo.setC_DV_ISSUE_MODE("SS");
            } else {
                pojo.setC_DV_ISSUE_MODE(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
            }
            if (formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE_I")).trim().equals("") || formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE_I")) == null) {
                pojo.setC_DV_ISSUE_MODE_I("SS");
            } else {
                pojo.setC_DV_ISSUE_MODE_I(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE_I")));
            }
            // A blank investment class on either leg becomes IC_TD.
            if (pojo.getC_DV_INVEST_CLS().trim().equals("") || pojo.getC_DV_INVEST_CLS() == null || pojo.getC_DV_INVEST_CLS_I().trim().equals("") || pojo.getC_DV_INVEST_CLS_I() == null) {
                if (pojo.getC_DV_INVEST_CLS().trim().equals("") || pojo.getC_DV_INVEST_CLS() == null) {
                    pojo.setC_DV_INVEST_CLS("IC_TD");
                }
                if (pojo.getC_DV_INVEST_CLS_I().trim().equals("") || pojo.getC_DV_INVEST_CLS_I() == null) {
                    pojo.setC_DV_INVEST_CLS_I("IC_TD");
                }
            }
            setAuditInfo(pojo);
            // Unlike saveJJZHData, transfer-custody rows keep audit state 0.
            pojo.setAuditState(0);
            pojoList.add(pojo);
        }
        String result = zqzhService.insert(pojoList);
        if (isJsjj) {
            ReturnObj returnObj = JsonUtil.toBean(result.substring(10), ReturnObj.class);
            cidenList = returnObj.getRET_INFO().getCidenList();
        }
    }

    /**
     * 根据交易市场代码获取交易市场编号
     *
     * @param MktCode
     * @return
     */
    private String getMkt(String MktCode) {
        // Each direct-query helper follows this pattern: a fresh connection from dao, a prepared
        // statement, and release of result set, statement and connection in finally.
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer str = new StringBuffer();
        str.append("  SELECT C_MKT_NO FROM T_P_BI_MKT A WHERE A.C_MKT_CODE=? ");
        String C_MKT_NO = "";
        try {
            Object[] paramsList = {MktCode};
            pstmt = QueryRunner.preparedStatement(conn, str.toString(), paramsList);
            rs = pstmt.executeQuery();
            // If several rows match, the last one read wins; no row or a SQL error yields an empty
            // string, which leaves the composed security code ending in a space.
            while (rs.next()) {
                C_MKT_NO = rs.getString("C_MKT_NO");
            }
            return C_MKT_NO;
        } catch (SQLException e) {
            e.printStackTrace();
            return C_MKT_NO;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * 获取流水号
     */
    private String getIdenDep() {
        // Draws the next value of the deposit sequence from dual; a SQL error returns an empty
        // string.
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer str = new StringBuffer();
        str.append(" SELECT seq_t_d_ac_trade_dep.nextval AS iden from  dual ");
        String iden = "";
        try {
            Object[] paramsList = new Object[]{};
            pstmt = QueryRunner.preparedStatement(conn, str.toString(), paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                iden = rs.getString("iden");
            }
            return iden;
        } catch (SQLException e) {
            e.printStackTrace();
            return iden;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * 根据发行者和估值表达式获取证券代码
     *
     * @param C_ORG_CODE
     * @param C_DV_AI_EXPR
     * @return
     */
    private String getserByOrgExpr(String C_ORG_CODE, String C_DV_AI_EXPR) {
        // Only securities with a null C_SJSSZQ are considered; the last matching code is returned,
        // or an empty string.
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer str = new StringBuffer();
        str.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE A WHERE A.C_ORG_CODE= ? AND A.C_DV_AI_EXPR= ?  AND A.C_SJSSZQ IS NULL ");
        String sec = "";
        try {
            Object[] paramsList = {C_ORG_CODE, C_DV_AI_EXPR};
            pstmt = QueryRunner.preparedStatement(conn, str.toString(), paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                sec = rs.getString("C_SEC_CODE");
            }
            return sec;
        } catch (SQLException e) {
            e.printStackTrace();
            return sec;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * 根据证券代码获取品种
     *
     * @param C_SEC_CODE
     */
    private String getC_SEC_VAR_CODE(String C_SEC_CODE) {
        // Returns the variety of the given full security code, the last match, or an empty string
        // when the code is unknown or the query fails.
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String c_sec_var_code = "";
        StringBuffer str = new StringBuffer();
        str.append(" SELECT C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE A WHERE A.C_SEC_CODE= ? ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_SEC_CODE};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                c_sec_var_code = rs.getString("C_SEC_VAR_CODE");
            }
            return c_sec_var_code;
        } catch (SQLException e) {
            e.printStackTrace();
            return c_sec_var_code;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * Reports whether T_D_AC_TRADE_SE already holds rows for this port, trade date, security and
     * sub-type whose C_DATA_IDF is H or Z_H. D_TRADE is a dash-separated string converted by
     * DateUtil.toDate; a SQL error is logged and treated as no match.
     */
    private boolean getC_DATA_IDF(String C_PORT_CODE, String D_TRADE, String C_SEC_CODE, String c_Dv_Type_Sub)
            throws Exception {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int num = 0;
        StringBuffer str = new StringBuffer();
        str.append("  SELECT COUNT(1) AS nub ");
        str.append("  FROM T_D_AC_TRADE_SE A ");
        str.append("  WHERE A.C_PORT_CODE = ?  ");
        str.append("  AND A.D_TRADE = ? ");
        str.append("  AND A.C_SEC_CODE= ? ");
        str.append("  AND A.C_DV_TYPE_SUB= ? ");
        str.append("  AND A.C_DATA_IDF IN ('H','Z_H') ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_PORT_CODE, DateUtil.toDate(D_TRADE), C_SEC_CODE, c_Dv_Type_Sub};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                num = rs.getInt("nub");
                if (num > 0) {
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            this.logger.log(e.getMessage(), e);
            return false;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * Looks up the investment class configured for a port and variety in market COTC; the last
     * match is returned, or an empty string on no match or error, which callers treat as not
     * configured.
     */
    private String getC_DV_INVEST_CLS(String C_PORT_CODE, String C_SEC_VAR_CODE) {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String C_DV_INVEST_CLS = "";
        StringBuffer str = new StringBuffer();
        str.append("  SELECT A.C_DV_INVEST_CLS ");
        str.append("  FROM T_P_CO_TD_SETT_INVEST A ");
        str.append("  WHERE A.C_PORT_CODE = ? ");
        str.append("  AND A.C_MKT_CODE = 'COTC'  ");
        str.append("  AND A.C_SEC_VAR_CODE = ? ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_PORT_CODE, C_SEC_VAR_CODE};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                C_DV_INVEST_CLS = rs.getString("C_DV_INVEST_CLS");
            }
            return C_DV_INVEST_CLS;
        } catch (SQLException e) {
            this.logger.log(e.getMessage(), e);
            return C_DV_INVEST_CLS;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * Returns the port's settlement account code from T_P_CO_TD_SETT_CA, the last row read, or an
     * empty string.
     */
    private String getC_CA_CODE_SETT_DUE(String C_PORT_CODE) {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String C_CA_CODE = "";
        StringBuffer str = new StringBuffer();
        str.append("  SELECT C_CA_CODE FROM T_P_CO_TD_SETT_CA A  WHERE A.C_PORT_CODE= ? ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_PORT_CODE};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                C_CA_CODE = rs.getString("C_CA_CODE");
            }
            return C_CA_CODE;
        } catch (SQLException e) {
            this.logger.log(e.getMessage(), e);
            return C_CA_CODE;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }
	
	/**
	 * Saves new-share subscription and allotment records. The result is reported
	 * through sReturnInfoCode and sReturnInfoDesc.
	 */
	private void saveXGXZData(List<Element> eleRecords) throws Exception {
		// Each record is inserted on its own, together with any placeholder security it needed, so
		// earlier records stay saved when a later one ends the method.
		IPOTrade iPOTrade = null;
		INewShareIPOService iNewShareIPOService = null;
	
		iNewShareIPOService = (INewShareIPOService) YssServiceFactory.getInstance().createService(INewShareIPOService.class);
		ISecBaseCkService secBaseService = (ISecBaseCkService) YssServiceFactory.getInstance().createService(ISecBaseCkService.class);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);

		List<BasePojo> secList = new ArrayList<BasePojo>();
		
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// A record without a port code falls to the final else and ends the method with E001.
			if (element.elementText("C_PORT_CODE") != null && !element.elementText("C_PORT_CODE").trim().isEmpty()) {
				if (element.elementText("C_TD_NO") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
					sReturnInfoCode = "E001";
					sReturnInfoDesc = "组合代码为空";
					return;
				}
				// For new records a row with the same port, trade number, type and trade details
				// counts as a duplicate; WXXG_QR and WXXZ_QR are checked under the codes they are
				// stored with, XGSG_QR and XZSG_QR.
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
					// A five-character code starting with 0 gives HKCG, a six-character code
					// starting with 0 or 3 gives XSHE, and one starting with 6 gives XSHG; any
					// other code leaves the market null.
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
						// With a market, the full code is the security code, a space and the
						// market number from the market cache, and it is looked up in the security
						// table.
						secmktcode = this.formatXmlElementStr(element.elementText("C_SEC_CODE")) + " " + mktCache.getCacheByKey(mktCode).getC_MKT_NO();
						sec = getSecInfo(secmktcode);
						if (sec == null) {
							// Unknown security: build a placeholder record to be saved with the trade
							sec = new SecBase();
							// Placeholders for XG and WXXG types get variety GP_GP_CYB when the
							// code starts with 3 and GP_GP otherwise; other types get no variety
							// and a 0000 warning in the result description.
							if (sTdtype.startsWith("XG") || sTdtype.startsWith("WXXG")) {
								if ("3".equals(this.formatXmlElementStr(element.elementText("C_SEC_CODE")).subSequence(0, 1))) {
									sec.setC_SEC_VAR_CODE("GP_GP_CYB");
								} else {
									sec.setC_SEC_VAR_CODE("GP_GP");
								}
							} else {
								sReturnInfoCode = "0000";
								sReturnInfoDesc = "提供的清算证券代码系统中不存在!提供系统中存在的证券代码";
							}
							sec.setC_SEC_CODE(secmktcode);
							sec.setC_SEC_NAME(this.formatXmlElementStr(element.elementText("C_SEC_CODE")));
							sec.setC_SEC_MKT_CODE(this.formatXmlElementStr(element.elementText("C_SEC_CODE")));
							sec.setC_MKT_CODE(mktCode);
							// Placeholders carry fixed values for currency, lot size, face value,
							// listing period and accrual dates, and are marked with audit state 1.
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
							// secList holds at most one entry per record, since it is cleared
							// after each insert below.
							if (!secList.contains(sec)) {
								secList.add(sec);
							}
						}
					}
				}
				if (isJsjj) {
					this.delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_IPO", element.elementText("C_IDEN"));
					if("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)){
						return;
					}
				} else if (isPhjj) {
					pmap.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
					pmap.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
					// destdtype stays null for every type except the two WX confirmations, and a
					// null value adds no condition, so other types are deleted without a C_DT_CODE
					// term.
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
					// Deleting an _SQ record also blanks C_IDEN_SUB on its confirmation, whose
					// code is the same type with _SQ replaced by _QR.
					if(sTdtype.contains("_SQ") && "DATA_DE".equals(this.formatXmlElementStr(element.elementText("C_DATA_STATE")))){
						HashMap<String, Object> para = new HashMap<String, Object>();
						para.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
						para.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
						para.put("C_DT_CODE", sTdtype.replace("_SQ", "_QR"));
						// The confirmation code is built from the incoming trade type.
						this.updateAssocidata("T_D_AC_TRADE_IPO", "C_IDEN_SUB", " ", para);
					}
				} else {
					// The default path matches port, full security code, trade number and trade
					// type.
					this.delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_IPO", "C_PORT_CODE", "C_SEC_CODE", "C_TD_NO", "C_TD_TYPE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")), sec.getC_SEC_CODE(), this.formatXmlElementStr(element.elementText("C_TD_NO")), this.formatXmlElementStr(element.elementText("C_TD_TYPE")));
				}
				if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
					// Here a DATA_DE record moves on to the next record instead of ending the
					// method.
					continue;
				}
				if(this.judgeExistData("T_D_AC_TRADE_IPO", "C_DT_CODE","C_TD_NO",this.formatXmlElementStr(element.elementText("C_TD_TYPE")),this.formatXmlElementStr(element.elementText("C_PORT_CODE")))){
					return;
				}
				boolean isUpdateQrData =false;
				// _SQ records are roots with zero amount and settlement money and are marked for
				// linking their confirmation after insert; _QR records take their amount from the
				// message and link to the record under the matching _SQ code; WX confirmations are
				// roots of their own.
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
					settmondue = " ".equals(this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")))? ((Double) this.getSpecifiedData("T_D_AC_TRADE_IPO", "N_TD_MONEY", pmap) - Double.valueOf(this.formatXmlElementStr(element.elementText("N_TD_MONEY"))))+ " " : this.formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE"));
					// The matched _SQ record's C_IDEN becomes this confirmation's parent.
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
				// Issue mode comes from the message when given; otherwise ordinary types read the
				// port parameter CO_XGXZFXFSYSS, mapping 0 to WSS_WX and 1 to SS, and WX
				// confirmations default to WSS_WX.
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
				// No parent, for instance a confirmation whose _SQ record is not stored, ends the
				// method with E002.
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
				// WX types are stored under the standard confirmation codes XGSG_QR and XZSG_QR.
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
				// A blank D_SETT_DUE makes both settlement dates equal the trade date.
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
				// The settlement account is chosen by port, the security's market and the stored
				// C_DT_CODE, with 0001 when nothing is configured.
				iPOTrade.setC_CA_CODE_SETT_DUE(getCashAcc(portCode, iPOTrade.getC_MKT_CODE(), iPOTrade.getC_DT_CODE()));
				iPOTrade.setC_DV_PLAT("PLAT_BID");
				iPOTrade.setC_SH_ACC_CODE(this.formatXmlElementStr(element.elementText("C_SH_ACC_CODE")));
				iPOTrade.setC_TD_CHAN_CODE(this.formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));
				
				// This replaces the class set a few lines up with the one from getTzfl, which
				// falls back to IC_TD.
				iPOTrade.setC_DV_INVEST_CLS(this.getTzfl(iPOTrade.getC_PORT_CODE(), iPOTrade.getC_MKT_CODE(), iPOTrade.getC_SEC_CODE(), iPOTrade.getC_SEC_VAR_CODE()));
				
				this.setAuditInfo(iPOTrade);
				iNewShareIPOService.insert(iPOTrade);
				// Link an existing confirmation record to the application record just inserted
				if(isUpdateQrData){
					HashMap<String, Object> para = new HashMap<String, Object>();
					para.put("C_PORT_CODE", this.formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", this.formatXmlElementStr(element.elementText("C_TD_NO")));
					para.put("C_DT_CODE", sTdtype);
					// Finds the C_IDEN of the _SQ record just inserted by port, trade number and
					// type; any confirmation stored earlier under the _QR code then receives it as
					// C_IDEN_SUB.
					String ciden = (String) this.getSpecifiedData("T_D_AC_TRADE_IPO", "C_IDEN", para);
					if(ciden != null && !ciden.trim().isEmpty()){
						para.put("C_DT_CODE", sTdtype.replace("_SQ", "_QR"));
						this.updateAssocidata("T_D_AC_TRADE_IPO", "C_IDEN_SUB", ciden, para);
					}
				}
				// Queued placeholders are inserted after each record and the list is then emptied.
				secBaseService.insert(secList);
				secList.clear();
			} else {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
		}
	}
	
	
	/**
	 * Stores PROT_XGXZ records sent with W0000017 as EtfMainTrade rows of type ZQJY with C_DT_CODE
	 * ZQJY_FX, each with up to two fee rows, and inserts them through ZqTradeService after the
	 * loop. DATA_DE records only delete and do not end the method.
	 */
	private void saveZQFXData(List<Element> eleRecords) throws Exception{
		EtfMainTrade etfMainTrade = null;
		IvtTradeFee ivtTradeFee = null;
		ZqTradeService zqTradeService = new ZqTradeService();
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		List<BasePojo> tradelist = new ArrayList<BasePojo>();
		for(int i = 0 ; i < eleRecords.size() ; i++){
			Element element = (Element) eleRecords.get(i);
			if(element.elementText("C_PORT_CODE") == null ||
					element.elementText("C_PORT_CODE").trim().isEmpty()){
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
			SecBase sec = null;
			List<IvtTradeFee> feelist = new ArrayList<IvtTradeFee>();
			Map<String,Object> pmap = new HashMap<String,Object>();
			// The security is found by scanning the whole cache for an exact match on the full
			// code; an unknown code gives a 0000 warning and a bare SecBase holding only that
			// code, so its market and variety stay unset.
			for(SecBase sec1 : secCache.getCacheList()){
				if(!sec1.getC_SEC_CODE().trim().isEmpty()){
					if(sec1.getC_SEC_CODE().equals(formatXmlElementStr(element.elementText("C_SEC_CODE")))){
						sec = sec1;
						break;
					}
				}
			}
			if(sec == null){
				sReturnInfoCode = "0000";
				sReturnInfoDesc = "提供的清算证券代码系统中不存在!提供系统中存在的证券代码";
				sec = new SecBase();
				sec.setC_SEC_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE")));
			}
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
				// In isPhjj mode the key is port, security, ZQJY_FX and trade date; fee rows are
				// deleted through C_IDEN_RELA first because they point at the trade's C_IDEN,
				// which can no longer be looked up once the trade row is gone.
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT_FEE","C_IDEN_RELA", null, null, null,
						(String) getSpecifiedData("T_D_AC_TRADE_IVT","C_IDEN", pmap), null, null, null);
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT",pmap);
			}else{
				// The default path uses the message's C_TD_TYPE as the C_DT_CODE value.
				delOldData(element.elementText("C_DATA_STATE"),"T_D_AC_TRADE_IVT",
						"C_PORT_CODE","C_SEC_CODE","C_DT_CODE","D_TRADE",
						formatXmlElementStr(element.elementText("C_PORT_CODE")),
						sec.getC_SEC_CODE(),
						formatXmlElementStr(element.elementText("C_TD_TYPE")),
						DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			}
			if(!element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")){
				etfMainTrade = new EtfMainTrade();
				etfMainTrade.setC_TD_TYPE("ZQJY");
				etfMainTrade.setC_DV_TYPE_SUB("ZQJY");
				etfMainTrade.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
				etfMainTrade.setC_SEC_CODE(sec.getC_SEC_CODE());
				etfMainTrade.setC_DT_CODE("ZQJY_FX");
				// A variety absent from the security record is stored as a dash.
				etfMainTrade.setC_SEC_VAR_CODE(StringUtil.IsNullOrEmpty(sec.getC_SEC_VAR_CODE()) ? "-" : sec.getC_SEC_VAR_CODE());
				etfMainTrade.setC_DC_CODE("CNY");
				etfMainTrade.setC_MKT_CODE(sec.getC_MKT_CODE());
				etfMainTrade.setC_DTA_CODE("PT");
				etfMainTrade.setC_DV_ISSUE_MODE(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
				etfMainTrade.setC_SH_ACC_CODE("0"); //股东代码
				// C_JGFS equal to 1 gives auxiliary sign QKDF; any other value, blank included,
				// gives JQFK.
				etfMainTrade.setC_AUX_SIGN("1".equals(formatXmlElementStr(element.elementText("C_JGFS"))) ? "QKDF" : "JQFK");//辅助标识
				etfMainTrade.setD_TRADE(formatXmlElementStr(element.elementText("D_TRADE")));	//成交日期
				etfMainTrade.setN_TD_AMOUNT(formatXmlElementStr(element.elementText("N_TD_AMOUNT")).trim());	//成交数量
				etfMainTrade.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_SETT_DUE")));	//应收应付日期
				etfMainTrade.setC_CA_CODE_SETT_DUE(getCashAcc(etfMainTrade.getC_PORT_CODE(), sec.getC_MKT_CODE(),
						etfMainTrade.getC_DT_CODE()));
				etfMainTrade.setD_SETT_FACT(formatXmlElementStr(element.elementText("D_SETT_DUE")));	//实际结算日期
				// Accrued interest is the amount times the per-unit income on the day before the
				// due date, rounded to two places; 1000 units at 0.0123 per unit give 12.3.
				double income = YssD.round(getIncome(etfMainTrade.getN_TD_AMOUNT(),etfMainTrade.getC_SEC_CODE(),etfMainTrade.getD_SETT_DUE(),
						etfMainTrade.getC_PORT_CODE()),2);
				etfMainTrade.setN_INCOME(String.valueOf(income));	//应计利息(单位：元)
				etfMainTrade.setN_SETT_MONEY_DUE(formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim().isEmpty() ? "0"
						: formatXmlElementStr(element.elementText("N_SETT_MONEY_DUE")).trim());	//应收应付款项(单位：元)
				// Trade money is settlement money minus interest, rounded to two places, so
				// 100012.30 minus 12.30 gives 100000.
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
				String cIDENRELA = (String) getSpecifiedData("T_D_AC_TRADE_IVT","C_IDEN", pmap);
				// A fee row is added only for a non-blank N_JSFWF or N_YHSXF, each in CNY.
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
		// The menu id is set on the newly created service before the insert.
		zqTradeService.setMenuId("bondtrade");
		zqTradeService.insert(tradelist);
	}
	
	/**
	 * Returns zero unless the port is one of the ASS_SBJJ ports and an income row exists for the
	 * security on the day before dDate. Slashes in dDate are replaced before java.sql.Date.valueOf
	 * parses it. Any error, a bad date or amount included, is logged and the value reached so far
	 * is returned.
	 */
	private double getIncome(String amount,String sec,String dDate,String port){
		double income = 0.00;
		PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        StringBuffer bufSql = new StringBuffer();
        try {
            bufSql.append(" SELECT N_INCOME_PT FROM T_D_SV_FI_INCOME WHERE C_SEC_CODE = ? AND D_INCOME = ? -1 AND ? IN (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DAT_CODE  = 'ASS_SBJJ' ) ");
            conn = dao.loadNewConnection();
            pst = conn.prepareStatement(bufSql.toString());
            pst.setString(1, sec); //证券代码
            pst.setDate(2, java.sql.Date.valueOf(dDate.replace("/", "-"))); //应收应付日期
            pst.setString(3, port);
            rs = pst.executeQuery();
            while (rs.next()) {
            	BigDecimal nIncomPt = rs.getBigDecimal("N_INCOME_PT");
            	// With several rows, the last product wins.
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
	 * Finds the stored record a confirmation belongs to: CWSS_SGQR looks for CWSS_SGSQ and any
	 * other sub-type for CWSS_RGSQ, matching port, security, variety, investment class, data
	 * source PT, issue mode and C_CA_CODE_SETT_DUE_SQ. Returns the last C_IDEN found or an empty
	 * string; errors are logged and rethrown.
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
	 * Attaches a single fee of the given code to the trade, replacing any fee list it had; an
	 * amount that parses to zero leaves the trade unchanged.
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
	/**
	 * Collects up to four fee rows, XSL_RGF, XSL_SGF, XSL_SHF and XSL_ZCF, skipping amounts equal
	 * to BigDecimal.ZERO, and always sets the list on the trade, even when empty.
	 */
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
	 * Fills the fields shared by conversion records; it has to run after D_SETT_DUE is set because
	 * it copies that value into D_SETT_FACT. It sets C_DC_CODE to CNY right after copying it from
	 * the message.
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
		pojo.setD_SETT_FACT(pojo.getD_SETT_DUE());//实际结算日期同默认为应收应付日期
		pojo.setC_DV_PLAT(" ");
		pojo.setC_MKT_CODE("COTC");
		pojo.setC_MKT_CODE_I("COTC");
		pojo.setC_DATA_IDF("Z");	
	}

	/**
	 * Sets shared OTC trade fields; callers set D_SETT_DUE and D_DATE first, since this method
	 * copies them into D_SETT_FACT and D_TRADE. In isJsjj mode variety and currency are left as
	 * the caller set them from the caches.
	 */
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
		pojo.setD_SETT_FACT(pojo.getD_SETT_DUE());//实际结算日期
		pojo.setD_TRADE(pojo.getD_DATE());
	}
	
	/**
	 * Deletes parameter rows whose C_IDEN_RELA points to a fee row of the given port, class and
	 * fee code; failures are logged and rethrown as YssException.
	 */
	private void delInvePara(String sPortCode, String sPortClsCode, String sFeeCode) throws YssException{
		PreparedStatement pst = null;
		StringBuffer bufSql = new StringBuffer();
		Connection conn = null;
		bufSql.append(" delete from T_P_AB_INVE_PARA a");
		bufSql.append(" where exists ");
		bufSql.append("(select c_iden from T_P_AB_INVE_FEE b where b.c_port_code = ? and C_PORT_CLS_CODE = ? and C_FEE_CODE = ?");
		bufSql.append(" and b.c_iden = a.c_iden_rela)");
		try{
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(bufSql.toString());
			pst.setString(1, sPortCode);
			pst.setString(2, sPortClsCode);
			pst.setString(3, sFeeCode);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("中间基金WebService:删除运营费用设置出错", ye);
			throw new YssException(ye);
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Deletes transfer-custody rows matching all seven keys; D_TRADE is a dash-separated string
	 * converted by DateUtil.toDate, and C_DATA_STATE is accepted but not consulted, so the delete
	 * runs for every state.
	 */
	private void delZTGData(String C_DATA_STATE, String C_PORT_CODE, String C_SEC_CODE, 
			String C_MKT_CODE, String D_TRADE, String C_DV_TYPE_SUB, String C_SEC_CODE_I, 
			String C_MKT_CODE_I) throws YssException{
		PreparedStatement pst = null;
		StringBuffer bufSql = new StringBuffer();
		Connection conn = null;
		bufSql.append(" delete from T_D_AC_TRADE_SE a");
		bufSql.append(" where a.c_port_code = ? ");
		bufSql.append(" and a.c_sec_code = ?"); 
		bufSql.append(" and a.C_MKT_CODE = ?");
		bufSql.append(" and a.D_TRADE = ?");
		bufSql.append(" and a.C_DV_TYPE_SUB = ?"); 
		bufSql.append(" and a.C_SEC_CODE_I = ?");
		bufSql.append(" and a.C_MKT_CODE_I = ?");
		try{
			conn = dao.loadNewConnection();
			Object []paramsList = new Object[] { C_PORT_CODE,C_SEC_CODE,C_MKT_CODE,DateUtil.toDate(D_TRADE),C_DV_TYPE_SUB,C_SEC_CODE_I,C_MKT_CODE_I };
			pst = QueryRunner.preparedStatement(conn,bufSql.toString(), paramsList);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("示例资管WebService:删除转托管出错", ye);
			throw new YssException(ye);
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Deletes parameter rows by their own c_iden, using the identifier given in the message.
	 */
	private void delInvePara(String sCiden) throws YssException{
		PreparedStatement pst = null;
		StringBuffer bufSql = new StringBuffer();
		Connection conn = null;
		bufSql.append(" delete from T_P_AB_INVE_PARA a");
		bufSql.append(" where c_iden = ?");
		try{
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(bufSql.toString());
			pst.setString(1, sCiden);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("WebService:删除运营费用设置出错", ye);
			throw new YssException(ye);
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Deletes rows of sTabName matching up to four column-value pairs. DATA_IN skips the delete;
	 * any other state, null included, deletes. A pair whose value is null, or neither a String nor
	 * a Date, adds no condition, and when no pair applies nothing is deleted, so an unconditional
	 * delete never runs. Failures become ServiceException.
	 */
	private void delOldData(String sDataState, String sTabName, String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4) throws YssException{
		StringBuffer buf = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			if(sDataState != null && sDataState.equalsIgnoreCase("DATA_IN")){
				return;
			}else{
				buf.append("delete from ").append(sTabName);
				List<String> params = new ArrayList<>();
				// For column C_PORT_CODE with value P1 and three null pairs, the statement becomes
				// delete from the table where 1 = 1 and C_PORT_CODE = ?, bound to P1.
				sWhereSql = getWhereSql(sColumnName1, sColumnName2, sColumnName3, sColumnName4, column1, 
								column2, column3, column4, params);
				if(sWhereSql != null && !sWhereSql.trim().equals("")){
					buf.append(sWhereSql);
				}else{
					return;
				}
				conn = dao.loadNewConnection();
				PreparedStatement pst = conn.prepareStatement(buf.toString());
				// st holds the statement so finally can close it even when execution fails.
				st = pst;
				setParams(pst, params);
				pst.executeUpdate();
			}
		}catch(Exception ye){
			logger.log("WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Same as the ten-argument delOldData except that sDataState is never checked, so DATA_IN
	 * records also delete matching rows.
	 */
	private void delJJZHData(String sDataState, String sTabName, String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4) throws YssException{
		StringBuffer buf = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			buf.append("delete from ").append(sTabName);
			List<String> params = new ArrayList<>();
			sWhereSql = getWhereSql(sColumnName1, sColumnName2, sColumnName3, sColumnName4, column1, 
							column2, column3, column4, params);
			if(sWhereSql != null && !sWhereSql.trim().equals("")){
				buf.append(sWhereSql);
			}else{
				return;
			}
			conn = dao.loadNewConnection();
			PreparedStatement pst = conn.prepareStatement(buf.toString());
			st = pst;
			setParams(pst, params);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Deletes one row by C_IDEN. Instead of throwing, it reports a blank identifier as E001 and a
	 * delete that removed no row as E002, and callers test those codes right after the call.
	 * DATA_IN skips everything, the blank check included.
	 */
	private void delOldData(String sDataState, String sTabName, String sCiden) throws YssException{
		StringBuffer buf = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			if(sDataState != null && sDataState.equalsIgnoreCase("DATA_IN")){
				return;
			}else{
				if(sCiden == null || sCiden.trim().length() == 0){
					sReturnInfoCode = "E001";
					sReturnInfoDesc = "流水号为空";
					return;
				}
				buf.append("delete from ").append(sTabName);
				buf.append(" where C_IDEN = ?");		
				conn = dao.loadNewConnection();
				PreparedStatement pst = conn.prepareStatement(buf.toString());
				st = pst;
				pst.setString(1, sCiden);
				int count = pst.executeUpdate();
				if(count==0){
					sReturnInfoCode = "E002";
					sReturnInfoDesc = "无效流水号";
				}
			}
		}catch(Exception ye){
			logger.log("WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 删除旧数据
	 * @param sDataState
	 * @param sTabName
	 * @param param
	 * @throws YssException
	 */
	private void delOldData(String sDataState, String sTabName, Map<String, Object> param) throws YssException{
		// Deletes rows matching every entry of param; placeholders and parameters come from the
		// same loop, so their order matches whatever order the map iterates in. An empty map, or
		// one whose values are all null or of other types, deletes nothing.
		StringBuffer buf = new StringBuffer();
		StringBuffer bufReturn = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			
			if(sDataState != null && sDataState.equalsIgnoreCase("DATA_IN")){	
				return;
			}else{
				buf.append("delete from ").append(sTabName);
				List<String> params = new ArrayList<>();
				for(String cname: param.keySet()){
					bufReturn.append(getFieldDetail(cname, param.get(cname), params));
				}
				if(!bufReturn.toString().trim().isEmpty())
					sWhereSql = " where 1 = 1 " + bufReturn.toString();
				if(sWhereSql != null && !sWhereSql.trim().equals("")){
					buf.append(sWhereSql);
				}else{
					return;
				}
				
				conn = dao.loadNewConnection();
				PreparedStatement pst = conn.prepareStatement(buf.toString());
				st = pst;
				setParams(pst, params);
				pst.executeUpdate();
			}
		}catch(Exception ye){
			logger.log("示例资管WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Builds a WHERE clause with values written into the SQL text by the two-argument
	 * getFieldDetail, returning an empty string when no pair applies.
	 */
	private String getWhereSql(String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4){
		StringBuffer bufReturn = new StringBuffer();
		bufReturn.append(getFieldDetail(sColumnName1, column1));
		bufReturn.append(getFieldDetail(sColumnName2, column2));
		bufReturn.append(getFieldDetail(sColumnName3, column3));		
		bufReturn.append(getFieldDetail(sColumnName4, column4));
		if(bufReturn.toString().trim().length() > 0){
			return " where 1 = 1 " + bufReturn.toString();
		}else{
			return "";
		}	
	}
	
	/**
	 * Writes the value into the SQL as a literal: a Date becomes to_date of its yyyy/MM/dd text,
	 * and a String is quoted with each single quote doubled, so a'b is written as 'a''b'. Other
	 * types and null add nothing. getSpecifiedData and updateAssocidata build their conditions
	 * with this form.
	 */
	private String getFieldDetail(String sColumnName, Object columnData){
		StringBuffer buf = new StringBuffer();
		if(columnData != null && columnData instanceof Date){
			buf.append(" and ").append(sColumnName).append(" = to_date(").append("'")
			   .append(DateUtil.dateToString(((Date)columnData), "yyyy/MM/dd"))
			   .append("','yyyy/MM/dd')"); 
		}else if(columnData != null && columnData instanceof String){
			// 单引号转义，防止值截断SQL字符串
			buf.append(" and ").append(sColumnName).append(" = ")
			   .append("'").append(((String)columnData).replace("'", "''")).append("'");
		}
		return buf.toString();
	}
	
	/**
	 * Placeholder form: each applicable pair adds and column = ? and appends its value to params
	 * in the same order.
	 */
	private String getWhereSql(String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4, List<String> params){
		StringBuffer bufReturn = new StringBuffer();
		bufReturn.append(getFieldDetail(sColumnName1, column1, params));
		bufReturn.append(getFieldDetail(sColumnName2, column2, params));
		bufReturn.append(getFieldDetail(sColumnName3, column3, params));
		bufReturn.append(getFieldDetail(sColumnName4, column4, params));
		if(bufReturn.toString().trim().length() > 0){
			return " where 1 = 1 " + bufReturn.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * Dates are bound as yyyy/MM/dd text and converted by to_date in SQL, so only the calendar day
	 * takes part in the match; Strings are bound as they are.
	 */
	private String getFieldDetail(String sColumnName, Object columnData, List<String> params){
		StringBuffer buf = new StringBuffer();
		if(columnData != null && columnData instanceof Date){
			buf.append(" and ").append(sColumnName).append(" = to_date(?,'yyyy/MM/dd')");
			params.add(DateUtil.dateToString(((Date)columnData), "yyyy/MM/dd"));
		}else if(columnData != null && columnData instanceof String){
			buf.append(" and ").append(sColumnName).append(" = ?");
			params.add((String)columnData);
		}
		return buf.toString();
	}
	
	/**
	 * Binds every collected value as a string at positions 1, 2 and so on, in list order.
	 */
	private void setParams(PreparedStatement pst, List<String> params) throws SQLException{
		for(int i = 0; i < params.size(); i++){
			pst.setString(i + 1, params.get(i));
		}
	}
	
	/**
	 * Returns a leading space followed by the first character of each space-separated word, so ab
	 * cd gives a space then ac; blank input gives a single space.
	 */
	private String getORGCODE(String sSS){
		String sReturn = " ";
		if(sSS != null && !sSS.trim().equals("")){
			String[] sHoldOn = sSS.trim().split(" ");
			for(int i = 0; i < sHoldOn.length; i++){
				if(!sHoldOn[i].trim().equals("")){
					sReturn += sHoldOn[i].substring(0, 1);
				}
			}
			return sReturn;
		}else{
			return " ";
		}		
	}
	
	/**
	 * Resets the audit columns: state 0, blank modifier and operator, and the current time for
	 * modify and audit dates. Values a caller wants to keep, such as audit state 1 or a modifier
	 * from the message, have to be set after this call.
	 */
	private void setAuditInfo(AuditableParamPojo pojo){
		pojo.setAuditState(0);
		pojo.setModifier(" ");
		pojo.setModifyDate(YssFun.formatDatetime(new Date()));
		pojo.setOperator(" ");
		pojo.setAuditDate(YssFun.formatDatetime(new Date()));
	}
	
	/**
	 * 处理标准日期转换
	 * WebService上的值 数据库上的值
	 * 0 THAT_DAY
	 * 1 PRE_DAY
	 * 2 PRE_WORKDAY
	 * @param sXmlValue
	 * @return String
	 */
	private String markDaysConvert(String sXmlValue){
		// Values other than 0, 1 and 2, such as 3, also fall back to PRE_WORKDAY.
		String sReturn = "PRE_WORKDAY";
		if(sXmlValue == null || sXmlValue.trim().equals("")){
			return "PRE_WORKDAY";
		}else{
			if(sXmlValue.equalsIgnoreCase("0")){
				sReturn = "THAT_DAY";
			}else if(sXmlValue.equalsIgnoreCase("1")){
				sReturn = "PRE_DAY";
			}else if(sXmlValue.equalsIgnoreCase("2")){
				sReturn = "PRE_WORKDAY";
			}
			return sReturn;
		}
	}
	
	/**
	 * 格式化XML字段，格式化后
	 * 如果是null或者空字符，则返回空格
	 * @param sXmlEle String
	 * @return String
	 */
	private String formatXmlElementStr(String sXmlEle){
		// Callers depend on this single space: several checks compare against a single space or
		// trim the result to detect an absent value.
		String sReturn = sXmlEle;
		if(sXmlEle == null || sXmlEle.trim().equals("")){
			sReturn = " ";
		}
		return sReturn;
	}
	
	/**
	 * 判断数据是否存在
	 */
	private boolean judgeExistData(String sTableName, Map<String, Object> param)throws Exception{
		// True when at least one row matches every applicable entry of param; only the first row
		// is fetched, and exceptions reach the caller unchanged.
		StringBuffer buf = new StringBuffer();
		StringBuffer bufReturn = new StringBuffer();
		String sWhereSql = null;
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		try{
			buf.append("select 1 from ").append(sTableName);
			List<String> params = new ArrayList<>();
			for(String cname: param.keySet())
				bufReturn.append(getFieldDetail(cname, param.get(cname), params));
			if(!bufReturn.toString().trim().isEmpty())
				sWhereSql = " where 1 = 1 " + bufReturn.toString();
			buf.append(sWhereSql);
			conn = dao.loadNewConnection();
			PreparedStatement pst = conn.prepareStatement(buf.toString());
			st = pst;
			setParams(pst, params);
			rs = pst.executeQuery();
			if(rs.next()){
				return true;
			}else{
				return false;
			}
		}catch(Exception ye){
			throw ye;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * True when any row matches the given keys; a key whose value is null adds no condition, so
	 * passing only the first pair checks one column. Exceptions are rethrown.
	 */
	private boolean judgeExistData(String sTableName, String sKeyName1, 
			String sKeyName2, String sKeyValue1, String sKeyValue2) throws Exception{
		StringBuffer bufSql = new StringBuffer();
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		try{
			bufSql.append(" select * from ").append(sTableName).append(" where 1 = 1 ");
			List<String> params = new ArrayList<>();
			bufSql.append(getFieldDetail(sKeyName1, sKeyValue1, params));
			bufSql.append(getFieldDetail(sKeyName2, sKeyValue2, params));
			conn = dao.loadNewConnection();
			PreparedStatement pst = conn.prepareStatement(bufSql.toString());
			st = pst;
			setParams(pst, params);
			rs = pst.executeQuery();
			if(rs.next()){
				return true;
			}else{
				return false;
			}
		}catch(Exception ye){
			throw ye;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}	
	}
	
	/**
	 * @方法名：getAccType
	 * @参数：
	 * @返回类型：String
	 * @说明: 根据账户代码查询账户类型。
	 */
	private String getAccType(String sAccCode) throws Exception {
		// Returns the account type of a cash account code, the last match, or a single space when
		// none; errors become a ServiceException with a fixed message.
		String sReturn = " ";
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			strSql = "select C_DV_ACC_TYPE from T_P_BI_CASH_ACC where C_CA_CODE = ?";
			pst = conn.prepareStatement(strSql);
			pst.setString(1, sAccCode);
			rs = pst.executeQuery();
			while(rs.next()) {
				sReturn = rs.getString("C_DV_ACC_TYPE");
			}
			return sReturn;
		} catch (Exception ye) {
			throw new ServiceException("获取账户类型时出错！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * @方法名：getParaFromAccount_Flg
	 * @参数：
	 * @返回类型：String
	 * @说明: 根据账号对账标志的值得到交易数据确认状态字段的值
	 * 01->DATA_UP
	 * 02->DATA_DE
	 */
	private String getParaFromAccount_Flg(String sAccountFlg) {
		// Everything other than 01 and 02, null included, maps to DATA_IN.
		String sReturn = "DATA_IN";
		if(sAccountFlg != null && sAccountFlg.equals("01")) {
			sReturn = "DATA_UP";
		} else if(sAccountFlg != null && sAccountFlg.equals("02")) {
			sReturn = "DATA_DE";
		}
		return sReturn;
	}
	
	/**
	 * Sends one notification per DS_DATA entry to every user who holds function assetclear. DS_NO
	 * values FTASS001 to FTASS010 choose a data-type label and any other number leaves the label
	 * empty; the text names the send time and DS_NAME.
	 */
	private void SJCLTZmessage(List<Element> eleRecords, String datatime) throws Exception {
		// Users are read once and reused for every message in the loop.
		List<User> users = getUserByFun("assetclear");
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			String sDSName = formatXmlElementStr(element.elementText("DS_NAME"));
			String sDSNo = formatXmlElementStr(element.elementText("DS_NO"));
			String sDSType = "";
			if (sDSNo.equals("FTASS001"))
				sDSType = "认购核算数据";
			else if (sDSNo.equals("FTASS002"))
				sDSType = "申购核算数据";
			else if (sDSNo.equals("FTASS003"))
				sDSType = "分红核算数据";
			else if (sDSNo.equals("FTASS004"))
				sDSType = "赎回核算数据";
			else if (sDSNo.equals("FTASS005"))
				sDSType = "基金份额调整和对账数据文件";
			else if (sDSNo.equals("FTASS006"))
				sDSType = "基金转换(出)核算数据";
			else if (sDSNo.equals("FTASS007"))
				sDSType = "基金转换(入)核算数据";
			else if (sDSNo.equals("FTASS008"))
				sDSType = "其它资金下发数据文件";
			else if (sDSNo.equals("FTASS009"))
				sDSType = "基金收益情况数据文件";
			else if (sDSNo.equals("FTASS010"))
				sDSType = "转托管数据";
			UserMessage um = TopicProducer.createNewMessage();
			um.setMsg("TA系统" + datatime + "发送的" + sDSType + "已接收，文件名称：" + sDSName);
			topicProduce.sendtoUsers(um, users);
		}
	}
	
	/**
	 * Walks from function to role to post to user: roles granted the function, posts holding those
	 * roles, and the distinct users in those posts. An empty list is returned when nothing
	 * matches; errors become a ServiceException.
	 */
	private List<User> getUserByFun(String sFunCode) throws Exception {
		List<User> users = new ArrayList<>();
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			strSql = "select DISTINCT C_USER_CODE from T_S_USER_RELA where C_POST_CODE in (select DISTINCT C_POST_CODE from T_S_POST_RELA WHERE C_ROLE_CODE IN (select C_ROLE_CODE from T_S_ROLE_RELA WHERE C_FUN_CODE=?))";
			pst = conn.prepareStatement(strSql);
			pst.setString(1, sFunCode);
			rs = pst.executeQuery();
			while(rs.next()) {
				User user = new User();
				user.setC_USER_CODE(rs.getString("C_USER_CODE"));
				users.add(user);
			}
			return users;
		} catch (Exception ye) {
			throw new ServiceException("获取用户列表时出错！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Returns the last c_iden stored for the port code, or null when the port has no row; errors
	 * are logged and rethrown as ServiceException.
	 */
	private String getPortCiden(String portCode) throws YssException{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String cIden = null;
		try{
			buf.append("select c_iden from T_P_AB_PORT where c_port_code = ?");
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			rs = pst.executeQuery();
			while(rs.next()){
				cIden = rs.getString("c_iden");
			}
			return cIden;
		}catch(Exception ye){
			logger.log("WebService:获取c_iden出错", ye);
			throw new ServiceException("获取c_iden出错：" + ye.getMessage());
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Returns a port's value for dspCode when a checked port-level setting is in force on date;
	 * otherwise the second part returns the platform default from T_S_DSP_PARA. The NOT EXISTS
	 * guard keeps both parts from returning rows together. With several rows the last value wins;
	 * null means neither source has one.
	 */
	private String getDspValue(String portCode, String dspCode, Date date)
			throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String rValue = null;
		try {
			buf.append(" SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE                           ");
			buf.append("   FROM V_P_AO_PARAMS                                                        ");
			buf.append("  WHERE N_CHECK_STATE = 1                                                    ");
			buf.append("    AND ? BETWEEN D_BEGIN AND D_END                                          ");
			buf.append("    AND C_DSP_CODE = ?                                                       ");
			buf.append("    AND C_PORT_CODE = ?                                                      ");
			buf.append(" UNION ALL                                                                   ");
			buf.append(" SELECT C_DSP_CODE, ' ' AS C_PORT_CODE, C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE ");
			buf.append("   FROM T_S_DSP_PARA                                                         ");
			buf.append("  WHERE C_DSP_CODE = ?                                                       ");
			buf.append("    AND NOT EXISTS (SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE        ");
			buf.append("           FROM V_P_AO_PARAMS                                                ");
			buf.append("          WHERE N_CHECK_STATE = 1                                            ");
			buf.append("            AND ? BETWEEN D_BEGIN AND D_END                                  ");
			buf.append("            AND C_DSP_CODE = ?                                               ");
			buf.append("            AND C_PORT_CODE = ?)                                             ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			// Seven placeholders: the date, the code and the port appear twice because the
			// port-level query is repeated inside NOT EXISTS.
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, dspCode);
			pst.setString(3, portCode);
			pst.setString(4, dspCode);
			pst.setDate(5, YssFun.toSqlDate(date));
			pst.setString(6, dspCode);
			pst.setString(7, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				rValue = rs.getString("C_DV_PARAMS_VALUE");
			}
			return rValue;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Picks a settlement cash account for port, market and business code, taking the first row
	 * returned and defaulting to 0001 when none. The first part selects rows for dtCode, filtering
	 * the variety by a LIKE pattern from DECODE: GP% for XGSG_QR, ZQ% for XZSG_QR, otherwise a
	 * single space; the second part adds rows with blank business code and variety.
	 */
	private String getCashAcc(String portCode, String mktCode, String dtCode)
			throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String rValue = "0001";
		try {
			buf.append(" select a.C_CA_CODE                         ");
			buf.append("   from V_P_CO_TD_SETT_CA a                 ");
			buf.append("   left join (select C_PORT_CODE, C_DAT_CODE ");
			buf.append("                from T_P_AB_PORT            ");
			buf.append("               where N_CHECK_STATE = 1) b   ");
			buf.append("     on b.C_PORT_CODE = a.C_PORT_CODE       ");
			buf.append("  where a.N_CHECK_STATE = 1                 ");
			buf.append("    AND a.C_PORT_CODE = ?                   ");
			buf.append("    and a.c_mkt_code = ?                    ");
			buf.append("    and a.c_dt_code = ?                     ");
			buf.append("    AND A.C_SEC_VAR_CODE LIKE DECODE(A.C_DT_CODE,'XGSG_QR','GP%','XZSG_QR','ZQ%',' ') ");
			buf.append(" union all                                  ");
			buf.append(" select a.C_CA_CODE                         ");
			buf.append("   from V_P_CO_TD_SETT_CA a                 ");
			buf.append("   left join (select C_PORT_CODE, C_DAT_CODE ");
			buf.append("                from T_P_AB_PORT            ");
			buf.append("               where N_CHECK_STATE = 1) b   ");
			buf.append("     on b.C_PORT_CODE = a.C_PORT_CODE       ");
			buf.append("  where a.N_CHECK_STATE = 1                 ");
			buf.append("    AND a.C_PORT_CODE = ?                   ");
			buf.append("    and a.c_mkt_code = ?                    ");
			buf.append("    and a.C_DT_CODE = ' '                   ");
			buf.append("    AND A.C_SEC_VAR_CODE = ' '              ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, mktCode);
			pst.setString(3, dtCode);
			pst.setString(4, portCode);
			pst.setString(5, mktCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				rValue = rs.getString("C_CA_CODE");
			}
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return rValue;
	}

	/**
	 * Chooses a CNY cash account of the given type. When at most one checked CNY account of that
	 * type exists, that account is used; when several exist, only one linked to the port in
	 * T_P_CO_TD_SETT_CA qualifies. The loop keeps the last non-null code, and null means no
	 * account qualified.
	 */
	private String getZjzh(String portcode, String acctype)
			throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String rValue = null;
		try {
			buf.append("\t\tselect case                                         ");
			// rowC counts checked CNY accounts of the type; for a type with three accounts rowC is
			// 3, so each row yields d.C_CA_CODE, which is null for accounts not configured for the
			// port.
			buf.append("         when c.rowC <= 1 then                              ");
			buf.append("          c.C_CA_CODE                                       ");
			buf.append("         else                                               ");
			buf.append("          d.C_CA_CODE                                       ");
			buf.append("       end as C_CA_CODE                                     ");
			buf.append("  from (select a.C_CA_CODE, b.rowC                          ");
			buf.append("          from T_P_BI_CASH_ACC a                            ");
			buf.append("          left join (select count(*) as rowC, C_DV_ACC_TYPE ");
			buf.append("                      from T_P_BI_CASH_ACC                  ");
			buf.append("                     where N_CHECK_STATE = 1                ");
			buf.append("                       and C_DC_CODE = 'CNY'                ");
			buf.append("                     group by C_DV_ACC_TYPE) b              ");
			buf.append("            on a.C_DV_ACC_TYPE = b.C_DV_ACC_TYPE            ");
			buf.append("         where a.C_DV_ACC_TYPE = ?                          ");
			buf.append("           and a.C_DC_CODE = 'CNY'                          ");
			buf.append("           and a.N_CHECK_STATE = 1) c                       ");
			buf.append("  left join (select td.C_CA_CODE                            ");
			buf.append("               from T_P_CO_TD_SETT_CA td                    ");
			buf.append("               join T_P_BI_CASH_ACC ca                      ");
			buf.append("                 on td.C_CA_CODE = ca.C_CA_CODE             ");
			buf.append("              where ca.C_DV_ACC_TYPE = ?                    ");
			buf.append("                and td.c_port_code = ?                      ");
			buf.append("                and td.C_DC_CODE = 'CNY'                    ");
			buf.append("                and td.N_CHECK_STATE = 1) d                 ");
			buf.append("    on c.C_CA_CODE = d.C_CA_CODE                            ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, acctype);
			pst.setString(2, acctype);
			pst.setString(3, portcode);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getString("C_CA_CODE") != null) {
					rValue = rs.getString("C_CA_CODE");
				}
			}
			return rValue;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Returns the last non-null value of speciColum among checked rows matching map, or null.
	 * Conditions are written into the SQL by the two-argument getFieldDetail, so only String and
	 * Date values take effect; an empty map matches every checked row.
	 */
	private Object getSpecifiedData(String tableName, String speciColum,
			Map<String, Object> map) throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		Object rValue = null;
		try {
			for (String key : map.keySet()) {
				buf.append(getFieldDetail(key, map.get(key)));
			}
			String sql = new StringBuilder(" select ")
					.append(speciColum).append(" from ").append(tableName)
					.append(" where n_check_state = 1 ")
					.append(buf.toString()).toString();
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getObject(speciColum) != null) {
					rValue = rs.getObject(speciColum);
				}
			}
			return rValue;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Sets speCol to value on checked rows matching para and returns the number of rows changed.
	 * With no usable condition no statement runs and 0 is returned, so an empty map never updates
	 * the whole table.
	 */
	private int updateAssocidata(String tableName, String speCol,
			String value, Map<String, Object> para) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		int rowN = 0;
		Connection conn = null;
		try {
			for (String key : para.keySet()) {
				buf.append(getFieldDetail(key, para.get(key)));
			}
			if (!buf.toString().trim().isEmpty()) {
				String sql = new StringBuilder(" update ")
						.append(tableName).append(" set ").append(speCol)
						.append(" = ?")
						.append(" where n_check_state = 1 ")
						.append(buf.toString()).toString();
				conn = this.dao.loadNewConnection();
				pst = conn.prepareStatement(sql);
				pst.setString(1, value);
				rowN = pst.executeUpdate();
			}
			return rowN;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Finds an investment class through six lookups joined by UNION ALL and keeps the first row
	 * through ROWNUM. They run from specific to general: security-level settings by exact variety,
	 * then by its two-character prefix, then blank-security settings by variety and by prefix,
	 * then settings of a group containing the port by variety and by prefix. The result is IC_TD
	 * when nothing matches.
	 */
	private String getTzfl(String port, String mkt, String sec, String serVar) {
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String s = "IC_TD";
		try {
			buffer.append(" SELECT C_DV_INVEST_CLS ");
			buffer.append(" FROM (SELECT C_DV_INVEST_CLS, ROWNUM AS RN ");
			buffer.append(" FROM (SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE ");
			// In Oracle a substr start of 0 behaves like 1, so a variety GP_GP is compared as GP.
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = substr(?,0,2) AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON 1 = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_SEC_CODE = ' ' AND A.N_CHECK_STATE = 1  ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON 1 = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = substr(?,0,2) AND A.C_SEC_CODE = ' ' AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_AB_GROUP_RELA B ON A.C_PORT_CODE = B.C_GROUP_CODE ");
			buffer.append(" WHERE B.C_PORT_CODE = ? AND A.C_MKT_CODE = ? ");
			buffer.append(" AND A.C_SEC_VAR_CODE = (SELECT C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ?) ");
			buffer.append(" AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_AB_GROUP_RELA B ON A.C_PORT_CODE = B.C_GROUP_CODE ");
			buffer.append(" WHERE B.C_PORT_CODE = ? AND A.C_MKT_CODE = ? ");
			buffer.append(" AND A.C_SEC_VAR_CODE = substr(?,0,2) ");
			buffer.append(" AND A.N_CHECK_STATE = 1)) ");
			buffer.append(" WHERE RN = 1 ");
			String sql = buffer.toString();
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			// Twenty placeholders follow the six parts in order: port, market, security and, where
			// a prefix is compared, the variety.
			pst.setString(1, port);
			pst.setString(2, mkt);
			pst.setString(3, sec);
			pst.setString(4, port);
			pst.setString(5, mkt);
			pst.setString(6, sec);
			pst.setString(7, serVar);
			pst.setString(8, port);
			pst.setString(9, mkt);
			pst.setString(10, sec);
			pst.setString(11, port);
			pst.setString(12, mkt);
			pst.setString(13, sec);
			pst.setString(14, serVar);
			pst.setString(15, port);
			pst.setString(16, mkt);
			pst.setString(17, sec);
			pst.setString(18, port);
			pst.setString(19, mkt);
			pst.setString(20, serVar);
			rs = pst.executeQuery();
			if (rs.next() && rs.getString("C_DV_INVEST_CLS") != null) {
				s = rs.getString("C_DV_INVEST_CLS");
			}
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return s;
	}

	/**
	 * Inserts one relation row per fund account with the given account number, taking C_IDEN from
	 * the sequence and copying port, the account's identifier and account type; errors become
	 * ServiceException.
	 */
	private void insertAccRela(String account) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			buf.append(" INSERT INTO T_P_AB_PORT_ACC_RELA (C_IDEN, C_PORT_CODE, C_RELA_CODE, C_ACCOUNT_TYPE) ");
			buf.append("SELECT SEQU_P_AB_PORT_ACC_RELA.NEXTVAL AS C_IDEN, ");
			buf.append("A.C_PORT_CODE AS C_PORT_CODE,A.C_IDEN AS C_RELA_CODE,A.C_ACCOUNT_TYPE AS C_ACCOUNT_TYPE ");
			buf.append("FROM T_P_BI_FUND_ACC A WHERE A.C_OPEN_ACC_NO = ? ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, account);
			pst.executeUpdate();
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Loads the first security row for the full code into a SecBase, copying only the listed
	 * columns, and returns null when the code is absent; errors become ServiceException.
	 */
	private SecBase getSecInfo(String secmktcode) {
		SecBase sec = null;
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			buf.append(" SELECT * FROM T_P_SV_SEC_BASE A WHERE A.C_SEC_CODE = ? ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, secmktcode);
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = new SecBase();
				sec.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				sec.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				sec.setC_SEC_MKT_CODE(rs.getString("C_SEC_MKT_CODE"));
				sec.setC_SEC_ISIN_CODE(rs.getString("C_SEC_ISIN_CODE"));
				sec.setC_FX_CODE(rs.getString("C_FX_CODE"));
				sec.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				sec.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				sec.setN_PRICE_FCR(rs.getString("N_PRICE_FCR"));
				sec.setN_AMOUNT_HD(rs.getString("N_AMOUNT_HD"));
				sec.setN_FV_ISSUE(rs.getString("N_FV_ISSUE"));
				sec.setD_TO_LIST(rs.getDate("D_TO_LIST"));
				sec.setD_OFF_LIST(rs.getDate("D_OFF_LIST"));
				sec.setD_AI_BEGIN(rs.getString("D_AI_BEGIN"));
				sec.setD_AI_END(rs.getString("D_AI_END"));
			}
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return sec;
	}
}
