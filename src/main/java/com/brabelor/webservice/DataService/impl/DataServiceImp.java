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

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	/**
	 * Static and reassigned by every constructor call, so all instances share the most recently
	 * fetched producer.
	 */
	private static UserInfoProducer topicProduce = null;
	/**报文版本为 Yss1.0.0 时为真*/
	private boolean isJsjj = false;
	/**报文版本为 YSS1.0.1 时为真*/
	private boolean isPhjj = false;
	/**响应报文中返回的标识列表，生成响应后清空*/
	private List<String> cidenList = null;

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
		StringBuffer bufReturn = new StringBuffer();
		return buildResponse(bufReturn, sRespCode, sRespDesc);
	}

	/**
	 * 解析报文文本，不加载外部实体及外部 DTD
	 * @param text 报文文本
	 * @return 报文文档
	 */
	private static Document parseXml(String text) throws DocumentException, SAXException {
		SAXReader reader = new SAXReader();
		// Turns off external general entities so an entity declared in the message text cannot
		// pull in outside content while parsing.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Stops the parser fetching an external DTD named in the DOCTYPE, so parsing needs no
		// outside resource.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(text));
	}

	private String buildResponse(StringBuffer bufReturn, String sRespCode, String sRespDesc) {
		bufReturn.append("<![CDATA[")
							.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		bufReturn.append("<RESPONSE>");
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
		if (sCiden != null && !sCiden.isEmpty()) {
			// The list is appended through its toString form, for example "[a, b]", without any
			// XML element per entry.
			bufReturn.append("<DS_RESP_CIDEN>").append(sCiden).append("</DS_RESP_CIDEN>");
		}
		bufReturn.append("</RESPONSE>").append("]]>");
		// The list is reset after every response that goes through this method, so identifiers are
		// not carried into the next call on this instance.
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
		if (sResponseBody != null && !sResponseBody.trim().equals("")) {
			bufReturn.append("<![CDATA[").append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			bufReturn.append("<REQUEST>");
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
		// With an empty body, the response carries whatever code and description the latest call
		// or error left in the instance fields.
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
		if (throwable instanceof SqlException ||
				throwable instanceof DataAccessException) {
			// Database errors are classified by searching the message text for these codes. The
			// first match wins, and anything else falls back to E001 with the raw message.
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

	public String saveData(String data, String systemTag, String dataTag)
		throws Exception {
		Element eleItems = null;
		Element elMsgBody = null;
		String ds_func = null;
		List<Element> eleRecords = null;
		// The default success code here is "0000成功" with an empty description, which differs from
		// the "0000"/"执行成功" pair used by seedMessage and the field initializers.
		sReturnInfoCode = "0000成功";
		sReturnInfoDesc = "";

		try {
			// The text is trimmed first because a leading blank before the XML declaration makes
			// the parser reject the document.
			Document document = parseXml(data.trim());
			if (document.getRootElement().element("DS_MSG_BODY") == null) {
				return getResponse("S002", "报文解析失败");
			}
			eleItems = document.getRootElement().element("DS_MSG_BODY");
			// DS_FUNC and DS_VER are read without a null check, so a message that has a body but
			// lacks either element fails here and is answered from the catch block.
			ds_func = formatXmlElementStr(document.getRootElement().element("DS_FUNC").getText());
			// The two version checks compare exactly and are case-sensitive: "Yss1.0.0" sets only
			// isJsjj, "YSS1.0.1" sets only isPhjj, and any other value leaves both false.
			isJsjj = "Yss1.0.0".equals(document.getRootElement().element("DS_VER").getText());
			isPhjj = "YSS1.0.1".equals(document.getRootElement().element("DS_VER").getText());
			boolean isHaveData = false;

			// Each record kind is checked on its own, so one message may carry several kinds and
			// they are saved in this fixed order. A failure in one save skips all later kinds, and
			// the kinds saved before it are not undone here.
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
			// From here on, only the first matching branch of this chain runs. A message carrying
			// PROT_KFSS therefore never reaches PROT_JJZH, PROT_ZTG or the W0000016 PROT_XGXZ
			// handling.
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
			// PROT_XGXZ is routed by DS_FUNC. W0000016 goes to saveXGXZData inside the chain
			// above, and W0000017 goes to saveZQFXData here. Under any other function code,
			// PROT_XGXZ records are ignored.
			if("W0000017".equals(ds_func)&&eleItems.elements("PROT_XGXZ")!=null&&eleItems.elements("PROT_XGXZ").size()>0){
				isHaveData=true;
				eleRecords=eleItems.elements("PROT_XGXZ");
				saveZQFXData(eleRecords);
			}

			// If the body held no recognised, non-empty record list, E003 is reported in place of
			// success.
			if (!isHaveData) {
				sReturnInfoCode = "E003";
				sReturnInfoDesc = "没有对应业务处理";
			}
		} catch (Exception ye) {
			logger.log("WebService: 报错数据出错", ye);
			// The cause is preferred because save errors may arrive wrapped, and getErrorInfo
			// matches on the type and message of the database or parse exception.
			getErrorInfo(ye.getCause() != null ? ye.getCause() : ye);
		}
		// Only version Yss1.0.0 gets the identifier list in its response. Building that response
		// also resets cidenList.
		if(isJsjj){
			return getResponse(sReturnInfoCode, sReturnInfoDesc, cidenList);
		}else{
			return getResponse(sReturnInfoCode, sReturnInfoDesc);
		}

	}

	public String seedMessage(String data, String systemTag, String dataTag)
		throws Exception {
		Element eleItems = null;
		List<Element> eleRecords = null;
		// The result code and description are instance fields reset at the start of each call, so
		// concurrent calls on one instance can overwrite each other's result.
		sReturnInfoCode = "0000";
		sReturnInfoDesc = "执行成功";

		try {
			Document document = parseXml(data.trim());
			if (document.getRootElement().element("DS_MSG_BODY") == null) {
				return getResponse("S002", "报文解析失败");
			}
			eleItems = document.getRootElement().element("DS_MSG_BODY");
			if (eleItems.elements("DS_FILE_LIST") != null && eleItems.elements("DS_FILE_LIST").size() > 0) {
				Element elementdata = eleItems.element("DS_FILE_LIST");
				// A DS_FILE_LIST that has no DS_DATA child is accepted silently and still reported
				// as success.
				if(elementdata.element("DS_DATA")!=null){
					eleRecords = elementdata.elements("DS_DATA");
					// The pattern "hh" reads a 12-hour clock, so an hour above 12 in DS_MSG_TM may
					// not parse as intended. The output uses an unpadded 24-hour form, so 20240105
					// 09:05:03 becomes 2024/01/05 9:5:3.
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
}
