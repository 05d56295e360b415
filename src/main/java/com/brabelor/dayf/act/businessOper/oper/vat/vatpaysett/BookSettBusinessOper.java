/*
 * Generates the VAT carry-over vouchers for one port on one accounting date: the financial-product
 * transfer carry-over and the reconciling-income carry-over, first for taxed amounts (Y_TAX) and
 * then, when enabled, for tax-exempt amounts (M_TAX). businessOper gives a new DAO the connection,
 * loads the transfer (JR) and income (DK) plans through the port's plan relation, then runs
 * vatBookSettOper. simulateOper does the same with a simulation DAO, using a plan relation id
 * passed in directly. The plans must be loaded before vatBookSettOper runs, because its gating and
 * branch choices read incomeVatPlan and transferPlan. Each carry-over step deletes the existing
 * vouchers for its tax flag before creating new ones.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;

import java.sql.Connection;
import java.util.Date;

/**
 * 增值税--结转业务
 * 收入结转
 */
public class BookSettBusinessOper extends AbEntityOper {	
	/**
	 * 常量定义
	 */
	enum CONSTS {
		// 金融商品转让账户为单一账户或明细账户的判断值
		BALANCE, GROUP,
		// 佣金
		COMMISION,
		// 成本
		FEE,
		// 结转出来的盈亏
		OFFSET,
		// 调和性收入账户
		INCOME,
		// 转让账户
		TRANS
	}

	/** 数据库操作 */
	private PaySettBusiDao busiDao = null;
	/** 应交增值税计划参数 */
	private VATPlanGene incomeVatPlan = null;
	/**
	 * Transfer (JR) plan; when its carry-over frequency is set, it takes precedence over the
	 * income plan in deciding whether today is a carry-over day.
	 */
	private VATPlanGene transferPlan = null;

	/**
	 * 构造函数
	 * 
	 * @param port
	 * @param accDate
	 */
	public BookSettBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}

	@Override
	public int businessOper(int voucherNum) throws Exception {
		// Stored in the inherited maxVoucherNum field, which is what this method returns.
		this.maxVoucherNum = voucherNum;
		this.busiDao = new PaySettBusiDao();
		// The DAO needs the connection before any of the money queries or voucher deletes and
		// creates below.
		this.busiDao.setDbConn(getDbConn());
		// 获取增值税计划
		initParams();
		// 增值税结转处理
		vatBookSettOper(voucherNum);
		return maxVoucherNum;
	}

	public void simulateOper(String planRelaId) throws Exception {
		this.busiDao = new PaySettBusiDao();
		this.busiDao.setDbConn(getDbConn());
		// Marks the DAO as running a simulation, unlike businessOper.
		this.busiDao.setSimulation(true);
		// From here on the port key is port + splitMark + planRelaId, for example "P1" and "R9"
		// give "P1" + splitMark + "R9". Every later DAO call and the year-end setup lookup use
		// this combined key.
		this.port = new StringBuilder(String.valueOf(this.port)).append(VocabularyConsts.splitMark).append(planRelaId).toString();
		// 获取增值税计划
		initSimulateParams(planRelaId);
		// 增值税结转处理
		vatBookSettOper(0);
	}

	/**
	 * 收入结转业务逻辑处理
	 * 
	 * @param voucherNum
	 * @return
	 */
	private int vatBookSettOper(int voucherNum) {
		try {
			// Gating: a transfer plan with a frequency decides first, otherwise an income plan
			// with a frequency; with neither, nothing is carried over. isSettProceed tests the
			// plan's frequency against accDate.
			if (null != this.transferPlan && !StringUtil.IsNullOrEmptyT(this.transferPlan.getJzfreq())) {
				if (!VATUtils.isSettProceed(this.transferPlan, this.accDate)) {
					return voucherNum;
				}
			} else if (null != this.incomeVatPlan && !StringUtil.IsNullOrEmptyT(this.incomeVatPlan.getJzfreq())) {
				if (!VATUtils.isSettProceed(this.incomeVatPlan, this.accDate)) {
					return voucherNum;
				}
			} else {
				return voucherNum;
			}
			// 获取可抵扣结转金额与金融商品转让结转金额
			double incomBookMoney = this.busiDao
					.getVatDkBookSettMoney(this.port, this.accDate, VocabularyConsts.Y_TAX, getDbConn()).doubleValue();
			double transBookMoney = this.busiDao
					.getVatJRBookSettMoney(this.port, this.accDate, VocabularyConsts.Y_TAX, getDbConn()).doubleValue();

			// Transfer carry-over runs when the balance is non-negative, or at year end. A
			// negative balance at year end is carried over only when isSettYearEnd allows it. For
			// example, -50 outside year end is skipped, and -50 at year end on the clear-zero date
			// is also skipped.
			if (0 <= transBookMoney || VATUtils.isYearEnd(this.accDate)) {
				if (VATUtils.isYearEnd(this.accDate) && 0 > transBookMoney) {
					boolean isSett = isSettYearEnd();
					if (!isSett) {
						// 非免征增值税结转
						transSettBookProcess(this.port, this.accDate, getDbConn(), false);
					}
				} else {
					// 非免征增值税结转
					transSettBookProcess(this.port, this.accDate, getDbConn(), false);
				}
			}
			// 根据计划的收入结转方式进行调和性收入结转
			if (null != this.incomeVatPlan && VocabularyConsts.DQRECORD_DQ.equalsIgnoreCase(this.incomeVatPlan.getIncomeMtMode())) {
				// DQ mode deletes and then confirms income data through confirmIncomeSettProcess
				// instead of building carry-over vouchers.
				confirmIncomeSettProcess(this.port, this.accDate, getDbConn(), false);
			} else if (null != this.incomeVatPlan && VocabularyConsts.DQRECORD_BOOK.equalsIgnoreCase(this.incomeVatPlan.getIncomeMtMode())) {
				// BOOK mode always generates vouchers; the last argument is true only when the
				// income amount is negative, and it is passed on to createIncomeCarryOverBook.
				if (0 > incomBookMoney) {
					incomeSettBookProcess(this.port, this.accDate, getDbConn(), false, true);
				} else {
					incomeSettBookProcess(this.port, this.accDate, getDbConn(), false, false);
				}
			} else if (0 <= incomBookMoney) {
				// No recognised plan mode and a non-negative amount.
				incomeSettBookProcess(this.port, this.accDate, getDbConn(), false, false);
			} else {
				// 判断是否是按年结转
				IVatYearEndSetupService yearEndService = (IVatYearEndSetupService) YssServiceFactory.getInstance()
						.createService(IVatYearEndSetupService.class);
				// 查询年结参数
				VatYearEndSetup setupPojo = yearEndService.queryPortSetupInfo(this.port);
				// A negative amount with no recognised plan mode is carried over only when the
				// port's year-end setup income option equals ZZS_NMFSY_BSY; otherwise no income
				// voucher is made.
				if (null != setupPojo && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(setupPojo.getC_DV_FSY_INCOME())) {
					incomeSettBookProcess(this.port, this.accDate, getDbConn(), false, true);
				}
			}

			// The exempt pass runs when the summary parameter AO_JTSF_009 equals ZHEN, or on a
			// year-end date regardless of that parameter.
			if ((this.actParams.actSummaryParams.containsKey("AO_JTSF_009")
					&& VocabularyConsts.ZHEN.equalsIgnoreCase(this.actParams.actSummaryParams.get("AO_JTSF_009")))
					|| VATUtils.isYearEnd(this.accDate)) {
				// 免征增值税结转
				freeTaxBookSettOper();
			}
			return voucherNum;
		} catch (Exception e) {
			// Any failure is only logged, and the caller gets back the voucher number it passed
			// in.
			logger.log("增值税结转错误", e);
			return voucherNum;
		}
	}

	/**
	 * 进行可抵扣金额结转确认
	 */
	private void confirmIncomeSettProcess(String port, Date accDate, Connection dbConn, boolean isFreeTaxSett)
			throws Exception {
		// Defaults to the single day accDate; when an income plan exists, the range comes from its
		// carry-over frequency.
		Date[] range = { accDate, accDate };
		if (this.incomeVatPlan != null) {
			range = VATUtils.getTaxRangeDate(this.incomeVatPlan.getJzfreq(), accDate);
		}
		// 删除原有的结算凭证--传入免征增值税标识
		if (isFreeTaxSett) {
			// The delete is scoped by tax flag, so an exempt run does not remove the taxed
			// vouchers, and the reverse.
			this.busiDao.deleteIncomeSettBook(port, accDate, VocabularyConsts.M_TAX);
		} else {
			this.busiDao.deleteIncomeSettBook(port, accDate, VocabularyConsts.Y_TAX);
		}
		// 进行数据的确认操作
		if (VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get(ParamsConsts.AO_JTSF_DQBD_JZ))) {
			// When parameter AO_JTSF_DQBD_JZ equals JIA, only data inside the frequency range is
			// confirmed; any other value confirms everything for the port and date.
			this.busiDao.confirmIncomeBookSett(port, accDate, range[0], range[1], isFreeTaxSett);
		} else {
			this.busiDao.confirmIncomeBookSettAll(port, accDate, isFreeTaxSett);
		}
	}

	/**
	 * 免征增值税结转业务
	 */
	private void freeTaxBookSettOper() {
		// Mirrors the taxed pass using M_TAX amounts. It has no separate BOOK-mode branch, so a
		// BOOK plan here falls through to the amount-sign checks.
		try {
			double incomBookMoney = this.busiDao
					.getVatDkBookSettMoney(this.port, this.accDate, VocabularyConsts.M_TAX, getDbConn()).doubleValue();
			double transBookMoney = this.busiDao
					.getVatJRBookSettMoney(this.port, this.accDate, VocabularyConsts.M_TAX, getDbConn()).doubleValue();

			if (0 <= transBookMoney || VATUtils.isYearEnd(this.accDate)) {
				if (VATUtils.isYearEnd(this.accDate) && 0 > transBookMoney) {
					boolean isSett = isSettYearEnd();
					if (!isSett) {
						// 免征增值税结转
						transSettBookProcess(this.port, this.accDate, getDbConn(), true);
					}
				} else {
					// 免征增值税结转
					transSettBookProcess(this.port, this.accDate, getDbConn(), true);
				}
			}

			// Amounts come from the M_TAX queries above, so the branch choice can differ from the
			// taxed pass for the same plan.
			if (null != this.incomeVatPlan && VocabularyConsts.DQRECORD_DQ.equalsIgnoreCase(this.incomeVatPlan.getIncomeMtMode())) {
				confirmIncomeSettProcess(this.port, this.accDate, getDbConn(), true);
			} else if (0 <= incomBookMoney) {
				incomeSettBookProcess(this.port, this.accDate, getDbConn(), true, false);
			} else {
				// 判断是否是按年结转
				IVatYearEndSetupService yearEndService = (IVatYearEndSetupService) YssServiceFactory.getInstance()
						.createService(IVatYearEndSetupService.class);
				// 查询年结参数
				VatYearEndSetup setupPojo = yearEndService.queryPortSetupInfo(this.port);
				if (null != setupPojo && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(setupPojo.getC_DV_FSY_INCOME())) {
					incomeSettBookProcess(this.port, this.accDate, getDbConn(), true, true);
				}
			}

		} catch (Exception e) {
			// Errors are logged and not rethrown, so vatBookSettOper carries on to its normal
			// return.
			logger.log("增值税结转错误", e);
		}
	}

	/**
	 * 金融商品转让结转处理
	 * 
	 * @param port
	 * @param accDate
	 * @param conn
	 * @param isFreeTaxSett
	 * @throws Exception
	 */
	public void transSettBookProcess(String port, Date accDate, Connection conn, boolean isFreeTaxSett)
			throws Exception {
		// 删除原有的金融商品转让结转凭证
		if (isFreeTaxSett) {
			// Existing transfer vouchers for the same tax flag are removed first, so a rerun for
			// the date regenerates them.
			this.busiDao.deleteTransSettBook(port, accDate, VocabularyConsts.M_TAX);
		} else {
			this.busiDao.deleteTransSettBook(port, accDate, VocabularyConsts.Y_TAX);
		}
		// 生成金融商品转让结转凭证
		this.busiDao.createTransferCarryOverBook(port, accDate, VocabularyConsts.XXS_JZ, isFreeTaxSett);
	}

	/**
	 * 调和性收入结转处理
	 * 
	 * @param port
	 * @param accDate
	 * @param conn
	 * @param isFreeTaxSett
	 * @param flag
	 * @throws Exception
	 */
	public void incomeSettBookProcess(String port, Date accDate, Connection conn, boolean isFreeTaxSett, boolean flag)
			throws Exception {
		// 删除原有的调和性收入结转凭证
		if (isFreeTaxSett) {
			// Removes prior income vouchers for this tax flag before createIncomeCarryOverBook
			// writes new ones.
			this.busiDao.deleteIncomeSettBook(port, accDate, VocabularyConsts.M_TAX);
		} else {
			this.busiDao.deleteIncomeSettBook(port, accDate, VocabularyConsts.Y_TAX);
		}
		// 进行调和性收入结转
		this.busiDao.createIncomeCarryOverBook(port, accDate, isFreeTaxSett, flag);
	}

	/**
	 * 初始化应交增值税参数
	 */
	public void initParams() {
		// 获取计划参数管理
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance()
				.createService(IPortRelaPlanService.class);
		// The relation is looked up by port and date first, then falls back to the data-code
		// lookup.
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(this.port, this.accDate);
		if (planRelaId == null) {
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(this.port);
		}
		if (planRelaId == null) {
			// With no relation, a warning is logged and both plans keep their current values. If
			// they were never set, vatBookSettOper's gating then returns without doing anything.
			VATUtils.addWarnLog(this.port, this.detailLog);
			return;
		}
		/** 查询增值税计算参数 */
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance()
				.createService(IVATPlanService.class);
		// JR fills the transfer plan and DK fills the income plan; only the first element of each
		// result is used, and an empty result leaves the field unchanged.
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, this.accDate);
		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, this.accDate);
		if (null != objectsIncome && objectsIncome.length > 0) {
			this.incomeVatPlan = (VATPlanGene) objectsIncome[0];
		}
		if (null != objectsTransfer && objectsTransfer.length > 0) {
			this.transferPlan = (VATPlanGene) objectsTransfer[0];
		}
	}

	/**
	 * 模拟计算场景，获得vat参数
	 * 
	 * @param planRelaId
	 */
	public void initSimulateParams(String planRelaId) {
		/** 查询增值税计算参数 */
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance()
				.createService(IVATPlanService.class);
		// Same loading as initParams, but with the given relation id and no port lookup or
		// warning.
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, this.accDate);
		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, this.accDate);
		if (null != objectsIncome && objectsIncome.length > 0) {
			this.incomeVatPlan = (VATPlanGene) objectsIncome[0];
		}
		if (null != objectsTransfer && objectsTransfer.length > 0) {
			this.transferPlan = (VATPlanGene) objectsTransfer[0];
		}
	}

	public VATPlanGene getIncomeVatPlan() {
		return incomeVatPlan;
	}

	public void setIncomeVatPlan(VATPlanGene incomeVatPlan) {
		this.incomeVatPlan = incomeVatPlan;
	}

	/**
	 * Lets a caller supply the transfer plan directly instead of loading it through initParams.
	 */
	public void setTransferVatPlan(VATPlanGene transferPlan) {
		this.transferPlan = transferPlan;
	}

	/**
	 * Returns false only when accDate exactly equals the configured clear-zero date. The port's
	 * year-end setup is used when its FJC option is BSY; when that option is blank, or no setup
	 * exists, the transfer plan's year-end option and date are used. Any other case returns true.
	 */
	private boolean isSettYearEnd() throws Exception {
		// 设置锁定值为true，标记是否需要对数据进行结转
		boolean isSett = true;
		// 按年结转时
		IVatYearEndSetupService yearEndService = (IVatYearEndSetupService) YssServiceFactory.getInstance()
				.createService(IVatYearEndSetupService.class);
		// 查询年结参数
		VatYearEndSetup setupPojo = yearEndService.queryPortSetupInfo(this.port);

		// 如果年结的方式是个空，则取计划中的参数
		if (setupPojo != null) {
			String fjcStr = setupPojo.getC_DV_FJC();
			if (VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(fjcStr)) {
				// Date.compareTo compares to the millisecond, so a time component on either date
				// prevents a match.
				if (setupPojo.getD_FJC_CLEAR_ZERO().compareTo(this.accDate) == 0) {
					isSett = false;
				}
			} else if ((fjcStr == null || StringUtil.IsNullOrEmpty(fjcStr.trim())) && this.transferPlan != null && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(this.transferPlan.getFsyYearEnd())) {
				// The plan holds the clear-zero date as a "yyyy-MM-dd" string, so it is parsed
				// before the comparison.
				Date endDate = DateUtil.stringtoDate(this.transferPlan.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd");
				if (endDate.compareTo(this.accDate) == 0) {
					isSett = false;
				}
			}
		} else if (this.transferPlan != null
				&& VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(this.transferPlan.getFsyYearEnd())) {
			// 增值税参数-计划上的年结清零日期
			Date endDate = DateUtil.stringtoDate(this.transferPlan.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd");
			if (endDate.compareTo(this.accDate) == 0) {
				isSett = false;
			}
		}
		return isSett;
	}
}
