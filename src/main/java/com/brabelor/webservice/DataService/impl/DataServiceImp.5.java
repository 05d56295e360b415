package com.brabelor.webservice.DataService.impl;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.data.ac.cktz.service.ICktzService;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.data.ac.zjzj.service.IZjzjTradeService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.para.bi.pubacc.pojo.PubAcc;
import com.brabelor.para.bi.pubacc.service.IPubAccService;
import com.brabelor.para.sv.secbase.service.ISecBaseCkService;
import dataservice.comm.pojo.SecBase;
import dataservice.service.IDataService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	/**
	 * These flags choose the delete key and whether cidenList is filled after insert.
	 */
	private boolean isJsjj = false;
	private boolean isPhjj = false;
	private List<String> cidenList = null;

	/** 返回信息代码及描述（全局变量记录） */
	private String sReturnInfoCode = "0000";
	private String sReturnInfoDesc = "执行成功";

	/**
	 * Saves public account rows, deleting any existing row with the same account number and bank
	 * first.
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

			// The data state comes from ACCOUNT_FLG. An existing row is removed before the new one
			// is built, so an update is a delete followed by an insert.
			delOldData(sDataState, "T_C_CP_PUB_ACC", "C_OPEN_ACC_NO", // 账号
					"C_OPEN_ADDR", // 开户行
					null, null, formatXmlElementStr(element.elementText("ACCOUNT_NUMBER")), // 账号
					formatXmlElementStr(element.elementText("OPEN_BANK")), // 开户行
					null, null);
			// Returning on DATA_DE leaves the loop and skips pubAccService.insert, so records
			// collected before a delete record are never saved.
			if (sDataState.equalsIgnoreCase("DATA_DE")) {
				// 说明是删除 不需要后面的东西，直接返回
				return;
			}
			pojo = new PubAcc();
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
	};

	/**
	 * Saves deposit trades. The delete key depends on the mode: C_IDEN when isJsjj, port, number,
	 * market, sub-type and date when isPhjj, otherwise port, security, market and date.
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
			Map<String, Object> pmap = new HashMap<String, Object>();
			// 组合代码为空时记录错误并返回
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}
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
				// On insert the port, deposit number and sub-type must not already exist together
				// in T_D_AC_TRADE_DEP; a duplicate stops the whole batch with E001.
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
				// delOldData reports failure through sReturnInfoCode instead of throwing, so the
				// code is checked straight after the call.
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			} else if (isPhjj) {
				pmap.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pmap.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
				pmap.put("C_DT_CODE", formatXmlElementStr(element.elementText("C_DT_CODE")));
				pmap.put("C_DV_TYPE_SUB", formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
				// Slashes are turned into dashes before parsing, so yyyy/MM/dd and yyyy-MM-dd
				// inputs both reach parseDate in the same form.
				pmap.put("D_TRADE", YssFun.parseDate(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")));// 存款接口返回的格式可能是yyyy/MM/dd
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_DEP", pmap);
				// 删除首期数据时，清空关联的CKTZ_ZQ流水的子单号
				if ("CKTZ_SQ".equals(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB"))) && "DATA_DE".equals(formatXmlElementStr(element.elementText("C_DATA_STATE")))) {
					Map<String, Object> para = new HashMap<String, Object>();
					para.put("C_PORT_CODE", formatXmlElementStr(element.elementText("C_PORT_CODE")));
					para.put("C_TD_NO", formatXmlElementStr(element.elementText("C_TD_NO")));
					para.put("C_DV_TYPE_SUB", "CKTZ_ZQ");
					updateAssocidata("T_D_AC_TRADE_DEP", "C_IDEN_SUB", " ", para); // 置空
				}
			} else { // 按组合代码、证券代码+OTC、市场代码、成交日删除
				// " OTC" is appended to the security code so the delete matches rows stored with
				// that suffix; the trade date is parsed as yyyy/MM/dd only.
				delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_DEP", "C_PORT_CODE", "C_SEC_CODE", "C_DT_CODE", "D_TRADE", formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_SEC_CODE")) + " OTC", formatXmlElementStr(element.elementText("C_DT_CODE")), DateUtil.stringtoDate(element.elementText("D_TRADE"), "yyyy/MM/dd"));
			}
			// 说明是删除 不需要后面的东西，直接返回
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				// A DATA_DE record ends the whole method, not just this record: later records are
				// skipped and nothing in pojoList reaches cktzService.insert.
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
				// pmap is only filled with port, deposit number, market and trade date in the
				// isPhjj branch; in the other branches the lookup runs with C_DV_TYPE_SUB alone. A
				// null result throws on trim.
				String siden = (String) getSpecifiedData("T_D_AC_TRADE_DEP", "C_IDEN", pmap);
				if (siden.trim().isEmpty()) {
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

			String seccode = getserByOrgExpr(formatXmlElementStr(element.elementText("C_ORG_CODE")), formatXmlElementStr(element.elementText("C_DV_AI_EXPR")));
			if (seccode != null && !seccode.equals("")) {
				pojo.setC_SEC_CODE(seccode); // 证券代码
			} else {
				// An empty security code is stored as one space because the column must not be
				// empty.
				pojo.setC_SEC_CODE(" "); // 证券代码必须非空
			}
			if (formatXmlElementStr(element.elementText("C_DT_CODE")) != null && !formatXmlElementStr(element.elementText("C_DT_CODE")).trim().equals("")) {
				pojo.setC_DT_CODE(formatXmlElementStr(element.elementText("C_DT_CODE"))); // 市场代码
			} else {
				// A blank market code falls back to CFTY.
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
			pojo.setC_CA_CODE_SETT_DUE((String) this.getSpecifiedData("T_P_CO_TD_SETT_CA", "C_CA_CODE", caMap)); // 应收账户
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
				// The generated number is the trade date plus the new id, e.g. D_TRADE 2020/03/05
				// with id 17 gives "2020030517"; the id is also stored as the pojo id.
				pojo.setC_TD_NO((sdf.format(YssFun.parseDate(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-")))) + id);
			}
			// This overwrites the N_RATE set above for CKTZ_SQ from N_RATE or N_CKSY, so the
			// stored rate always comes from N_RATE_ZQ.
			pojo.setN_RATE(YssFun.toDecimal(formatXmlElementStr(element.elementText("N_RATE_ZQ"))));
			pojo.setC_EXPR_CODE(" ");
			if (formatXmlElementStr(element.elementText("C_DV_RTA")) != null && !formatXmlElementStr(element.elementText("C_DV_RTA")).trim().equals("")) {
				pojo.setC_DV_RTA(formatXmlElementStr(element.elementText("C_DV_RTA"))); // 利率类型
			} else {
				// A blank rate type falls back to RTA_FIX.
				pojo.setC_DV_RTA("RTA_FIX");
			}
			pojo.setC_DV_STATE(" ");
			if (formatXmlElementStr(element.elementText("N_SPREAD")) != null && !formatXmlElementStr(element.elementText("N_SPREAD")).trim().equals("")) {
				// N_SPREAD arrives in basis points and is stored as a fraction, e.g. 25 / 10000 =
				// 0.0025. Division by 10000 always terminates, so no rounding mode is needed.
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
			// This overwrites the C_IDEN_SUB set above ("[root]" for CKTZ_SQ or the linked
			// first-period C_IDEN), so the stored value is whatever the XML sends.
			pojo.setC_IDEN_SUB(formatXmlElementStr(element.elementText("C_IDEN_SUB")));
			setAuditInfo(pojo);
			pojoList.add(pojo);
			pojo = new Cktz();
		}
		// secList is never filled in this method, so this insert always receives an empty list.
		secBaseService.insert(secList);
		// 存单信息保存返回的数据
		String result = cktzService.insert(pojoList);
		if (isJsjj) {
			// The first ten characters of the insert result are skipped before the rest is parsed
			// as JSON into ReturnObj; a result shorter than ten characters throws here. Only the
			// isJsjj path reads the returned C_IDEN list into cidenList.
			ReturnObj returnObj = JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}


	/**
	 * Saves fund transfer trades, deleting by C_IDEN when isJsjj and otherwise by port, trade type
	 * with " OTC" and trade date.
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
			// Returning on DATA_DE skips zjzjTrade.insert, so earlier records in the same batch
			// are dropped along with the later ones.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
				// 说明是删除 不需要后面的东西，直接返回
				return;
			}
			pojo = new ZjzjTrade();
			pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			pojo.setC_PORT_CLS_CODE(formatXmlElementStr(element.elementText("C_PORT_CLS_CODE")));
			pojo.setC_TD_TYPE(formatXmlElementStr(element.elementText("C_TD_TYPE")));
			pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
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
			// The N_ rate and amount fields are passed raw, without formatXmlElementStr, so
			// missing elements stay null.
			pojo.setN_GLRATE(element.elementText("N_GLRATE"));
			pojo.setN_SBCB(element.elementText("N_SBCB"));
			pojo.setN_SBGZZZ(element.elementText("N_SBGZZZ"));
			pojo.setN_SBLRFP(element.elementText("N_SBLRFP"));
			pojo.setN_SBLXGL(element.elementText("N_SBLXGL"));
			pojo.setN_SBYZJ(element.elementText("N_SBYZJ"));
			pojo.setN_TGRATE(element.elementText("N_TGRATE"));
			pojo.setN_YJBJRATE(element.elementText("N_YJBJRATE"));
			pojo.setC_ACCOUNT_NB(formatXmlElementStr(element.elementText("C_NO")));
			pojo.setC_DV_ACT(formatXmlElementStr(element.elementText("C_DV_ACT")));
			pojo.setC_DV_ACC_TYPE(formatXmlElementStr(element.elementText("C_DV_ACC_TYPE")));
			pojo.setC_CA_CODE(formatXmlElementStr(element.elementText("C_CA_CODE")));
			setAuditInfo(pojo);
			pojoList.add(pojo);
		}
		String result = zjzjTrade.insert(pojoList);
		if (isJsjj) {
			// Same rule as the deposit path: the first ten characters of the insert result are
			// skipped before JSON parsing, and cidenList is replaced only when isJsjj is set.
			ReturnObj returnObj = JsonUtil.toBean(result.substring(10), ReturnObj.class);
			cidenList = returnObj.getRET_INFO().getCidenList();
		}
	}
}
