package com.brabelor.webservice.DataService.impl;
import com.brabelor.ams.base.information.support.bi.account.pojo.FundAcc;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.para.ab.portrela.pojo.PortRela;
import com.brabelor.para.ab.portrela.service.IPortRelaService;
import com.brabelor.para.ao.accrcashs.pojo.AccrCashs;
import com.brabelor.para.ao.accrcashs.service.IAccrCashsService;
import com.brabelor.para.ao.accrdefe.pojo.AccrDefe;
import com.brabelor.para.ao.accrdefe.service.IAccrDefeService;
import com.brabelor.para.bi.cashacc.service.ICashAccService;
import com.brabelor.para.bi.coparam.pojo.Param;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.para.bi.org.service.IOrgService;
import com.brabelor.para.fundacc.service.IFundAccService;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.Org;
import dataservice.service.IDataService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {

	private List<String> cidenList = null;

	private boolean isJsjj = false;

	private String sReturnInfoCode = "0000";

	private String sReturnInfoDesc = "执行成功";

	/**
	 * 保存账户信息
	 * 
	 * @param eleRecords 明细数据集合
	 * @throws Exception 执行异常
	 */
	private void saveCashAccData(List<Element> eleRecords) throws Exception {
		ICashAccService cashAccService = (ICashAccService) YssServiceFactory.getInstance().createService(ICashAccService.class);
		IAccrCashsService accrCashsService = (IAccrCashsService) YssServiceFactory.getInstance().createService(IAccrCashsService.class);
		CashAcc pojo = null;
		AccrCashs relaPojo = null;
		List<BasePojo> pojoList = new ArrayList<BasePojo>();// 批量插入的列表
		List<BasePojo> relaList = new ArrayList<BasePojo>();// 账户存款批量插入的列表

		// Each record is validated and staged; nothing is written until the loop ends, so an early
		// return leaves the database holding only the deletes already done.
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);

			// A missing or blank portfolio code stops the whole batch with E001 and leaves earlier
			// records uninserted.
			if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
				sReturnInfoCode = "E001";
				sReturnInfoDesc = "组合代码为空";
				return;
			}

			// 账户代码不存在时才新增账户信息
			if (!judgeExistData("T_P_BI_CASH_ACC", "C_CA_CODE", null, formatXmlElementStr(element.elementText("C_CA_CODE")), null)) {

				// Old rows are matched by the channel name and market code of the record, while
				// the skip check above uses the account code, so the two tests can look at
				// different rows.
				delOldData(element.elementText("C_DATA_STATE"), "T_P_BI_CASH_ACC", "C_DV_ACC_TYPE", "C_MKT_CODE", null, null,
						formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")), formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
				// A DATA_DE record returns from the whole method, not just this iteration, so
				// later records are skipped and the batches built so far are never inserted.
				if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
					return;
				}
				pojo = new CashAcc();// 账户信息参数
				pojo.setC_CA_CODE(formatXmlElementStr(element.elementText("C_CA_CODE")));
				pojo.setC_CA_NAME(formatXmlElementStr(element.elementText("C_CA_CODE")));
				pojo.setC_DV_ACC_TYPE(formatXmlElementStr(element.elementText("C_DV_ACC_TYPE")));
				pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
				pojo.setC_DC_CODE(formatXmlElementStr(element.elementText("C_DC_CODE")));
				pojo.setC_DV_ACC_NATURE(formatXmlElementStr(element.elementText("C_DV_ACC_NATURE")));
				pojo.setC_DESC(" ");
				setAuditInfo(pojo);
				pojoList.add(pojo);
			}

			if(isJsjj){
				// In this mode old rows are removed by the record's C_IDEN instead of by business
				// key fields.
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AO_ACCR_CASH", element.elementText("C_IDEN"));
				// The per-identifier delete reports failure only through sReturnInfoCode, so this
				// check must follow it directly; an E001 or E002 aborts the method before any
				// batch insert.
				if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
					return;
				}
			}

			delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_TD_CHAN", "C_TD_CHAN_CODE", "C_MKT_CODE", null, null,
					formatXmlElementStr(element.elementText("C_TD_CHAN_NAME")), formatXmlElementStr(element.elementText("C_MKT_CODE")), null, null);
			if ((element.elementText("C_DATA_STATE")).equalsIgnoreCase("DATA_DE")) {
				return;
			}
			relaPojo = new AccrCashs();
			relaPojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// The account code is filled from C_PORT_CODE, not from C_CA_CODE.
			relaPojo.setC_CA_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
			// Dates are parsed with slashes, for example 2020/01/31; other layouts depend on
			// DateUtil's handling.
			relaPojo.setD_BEGIN(DateUtil.stringtoDate(element.elementText("D_BEGIN"), "yyyy/MM/dd"));
			relaPojo.setD_END(DateUtil.stringtoDate(element.elementText("D_END"), "yyyy/MM/dd"));

			relaPojo.setC_DESC(" ");
			relaPojo.setC_PARAM_TYPE(" ");
			relaPojo.setC_ALGO_CODE(" ");
			relaPojo.setC_DV_SETT_FREQ(" ");
			// N_MARK_DAYS is converted with YssFun.toInt after formatting.
			relaPojo.setN_MARK_DAYS(YssFun.toInt(formatXmlElementStr(element.elementText("N_MARK_DAYS"))));
			relaPojo.setC_DV_DATE_TYPE(" ");
			relaPojo.setC_HDAY_CODE(" ");
			setAuditInfo(relaPojo);
			relaList.add(relaPojo);
		}
		// Accounts are inserted before their deposit relations, and both inserts run even when the
		// lists are empty.
		cashAccService.insert(pojoList);
		String result = accrCashsService.insert(relaList);
		if(isJsjj){
			// The insert result is parsed from its eleventh character on, so anything the service
			// puts before the JSON must be exactly ten characters; the parsed identifier list then
			// replaces cidenList for the caller.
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
		IOrgService orgService = (IOrgService) YssServiceFactory.getInstance().createService(IOrgService.class);
		IPortRelaService portRelaService = (IPortRelaService) YssServiceFactory.getInstance().createService(IPortRelaService.class);
		// This initial instance is replaced for every new organization and is never inserted
		// itself.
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


			// A DATA_CT record only deletes the portfolio-organization relation for this portfolio
			// and organization, then ends the method, so records after it are not processed and
			// nothing is inserted.
			if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_CT")) {
				// 先删除之前已存在的记录
				delOldData(element.elementText("C_DATA_STATE"), "T_P_AB_PORT_RELA", "C_PORT_CODE", "C_RELA_CODE", "C_RELA_TYPE", null,
						formatXmlElementStr(element.elementText("C_PORT_CODE")), formatXmlElementStr(element.elementText("C_ORG_CODE")), "RELA_ORG", null);
				return;
			}
			// The organization is created only when no row with this code exists; old rows with
			// the same name are cleared first.
			if (!judgeExistData("T_P_BI_ORG", "C_ORG_CODE", formatXmlElementStr(element.elementText("C_ORG_CODE")), null, null)) {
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
			// The type and relation codes are set to the literal column names, not to values from
			// the record.
			paraPojo.setC_DV_TYPE_CODE("C_DV_TYPE_CODE");
			paraPojo.setC_RELA_CODE("C_RELA_CODE");
			setAuditInfo(paraPojo);
			relaList.add(paraPojo);
		}
		// Organizations are inserted before relations; cidenList is taken only from the relation
		// insert.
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
			// The total amount is passed as text without numeric checking.
			pojo.setN_TOT_MONEY(formatXmlElementStr(element.elementText("N_TOT_MONEY")));
			pojo.setD_BEGIN(DateUtil.stringtoDate(element.elementText("D_BEGIN"), "yyyy/MM/dd"));
			pojo.setD_END(DateUtil.stringtoDate(element.elementText("D_END"), "yyyy/MM/dd"));
			// The final date keeps its text form with slashes turned into dashes, for example
			// 2020/12/31 becomes 2020-12-31.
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
			// The parameter value is read from the C_DV_FEE_TYPE element.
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
		IFundAccService fundAccService = (IFundAccService) YssServiceFactory.getInstance().createService(IFundAccService.class);
		FundAcc pojo = null;
		PortRela paraPojo = null;
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			// The data state comes from ACCOUNT_FLG here, not from C_DATA_STATE, and no portfolio
			// code check is made.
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
			// The end date is fixed far in the future; the text uses dashes while the pattern uses
			// slashes, so the result depends on DateUtil.
			pojo.setD_END(DateUtil.stringtoDate("9998-12-31", "yyyy/MM/dd"));
			setAuditInfo(pojo);
			// The audit fields set just above are overwritten by the record's creator and modify
			// date.
			pojo.setModifier(formatXmlElementStr(element.elementText("CREATOR")));
			pojo.setModifyDate(formatXmlElementStr(element.elementText("MODIFY_DATE")));
			// Unlike the other savers, each fund account is inserted immediately and then linked,
			// so rows before a DATA_DE record stay written.
			fundAccService.insert(pojo);
			insertAccRela(pojo.getC_OPEN_ACC_NO());
		}
	}
}
