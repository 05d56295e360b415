/*
 * Totals the base-currency or quantity balances of configured accounting items, each read on its
 * own base date. Every public method goes through itemBalance. It turns one DaiItemPara into a
 * dynamic AND clause with matching parameters and asks AdmStockStats.statsActItemBalanceByParams
 * for the balance. sumPortMoney and getActItemBalanceAmount then add the results with BigDecimal.
 * The connection given to the constructor is shared by the base-date DAO and every balance query.
 */
package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiKmPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.para.ao.invefee.pojo.InveFee;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计费基准中的核算项目余额：按计费参数控制扩展中设置的核算项目及其核算属性，
 * 统计各项目在其基准日期的库存余额并汇总。
 */
public class ZcjzSumService {

	/** 贷方的借贷方向，余额按负数汇总 */
	private static final String JDFX_DF = "YYFY_JDFX_DF";
	/** 标记资产净值本身的配置项（不是核算项目） */
	private static final String ZCJZ_SEC_VAR = "资产净值-已配置证券品种";

	/**
	 * Passed to each AdmStockStats call; nothing in this class closes it.
	 */
	private Connection conn = null;
	private InveFeeBaseDateDao baseDateDao = null;

	public ZcjzSumService(Connection conn) {
		this.conn = conn;
		this.baseDateDao = new InveFeeBaseDateDao();
		// The DAO gets the same connection, so base-date lookups and balance queries run on one
		// connection.
		this.baseDateDao.setDbConn(conn);
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Appends the column test and its value together, so placeholders and params stay in the same
	 * order. A blank value adds nothing, and that attribute then does not narrow the balance. The
	 * field name is concatenated as text, while the value goes through a parameter.
	 */
	private static void addCond(StringBuffer cond, List<Object> params, String field, String value) {
		if (isBlank(value)) {
			return;
		}
		cond.append(" AND A.").append(field).append(" = ? ");
		params.add(value);
	}

	/**
	 * 一个核算项目设置在其基准日期的余额
	 */
	private ArithResult itemBalance(InveFee inveFee, Date accDate, DaiItemPara para) throws Exception {
		// A blank C_DV_BASE_DATE uses the accounting date directly. Otherwise the DAO works out
		// the base date, and a null answer from it also falls back to accDate.
		Date baseDate = isBlank(para.getC_DV_BASE_DATE()) ? accDate : baseDateDao.GetBaseDate(inveFee, accDate, para);
		if (baseDate == null) {
			baseDate = accDate;
		}
		StringBuffer cond = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		addCond(cond, params, "C_DC_CODE", para.getC_DC_CODE());
		addCond(cond, params, "C_FEE_CODE", para.getC_FEE_CODE());
		addCond(cond, params, "C_SEC_CODE", para.getC_SEC_CODE());
		addCond(cond, params, "C_SEC_VAR_CODE", para.getC_SEC_VAR_CODE());
		addCond(cond, params, "C_MKT_CODE", para.getC_MKT_CODE());
		addCond(cond, params, "C_DV_VAR_DUR", para.getC_DV_VAR_DUR());
		addCond(cond, params, "C_CA_CODE", para.getC_CA_CODE());
		addCond(cond, params, "C_DS_CODE", para.getC_DS_CODE());
		addCond(cond, params, "C_DTA_CODE", para.getC_DTA_CODE());
		addCond(cond, params, "C_DV_ACC_TYPE", para.getC_DV_ACC_TYPE());
		addCond(cond, params, "C_DV_FEE_TYPE", para.getC_DV_FEE_TYPE());
		addCond(cond, params, "C_DV_INVEST_CLS", para.getC_DV_INVEST_CLS());
		addCond(cond, params, "C_DV_ISSUE_MODE", para.getC_DV_ISSUE_MODE());
		addCond(cond, params, "C_NET_CODE", para.getC_NET_CODE());
		addCond(cond, params, "C_TD_CHAN_CODE", para.getC_TD_CHAN_CODE());
		// Only DaiKmPara carries an account code, so this filter comes after all the common ones
		// and its parameter is added last.
		if (para instanceof DaiKmPara) {
			addCond(cond, params, "C_KM_CODE", ((DaiKmPara) para).getC_KM_CODE());
		}
		// The item's own class code overrides the fee's. For example, a fee of class A with a para
		// of class B queries class B, while a blank para class queries class A.
		String classPort = isBlank(para.getC_PORT_CLS_CODE()) ? inveFee.getC_PORT_CLS_CODE() : para.getC_PORT_CLS_CODE();
		return AdmStockStats.statsActItemBalanceByParams(this.conn, inveFee.getC_PORT_CODE(), classPort, baseDate,
				para.getC_DAI_CODE(), cond.toString(), params);
	}

	/**
	 * With signed set, JDFX_DF items are subtracted: a debit item of 100 and a JDFX_DF item of 30
	 * give 70 signed and 130 unsigned. Entries with a blank dai code are skipped, and a null or
	 * empty list gives 0. BigDecimal.valueOf keeps the running sum in decimal until the final
	 * doubleValue.
	 */
	private double sumPortMoney(InveFee inveFee, Date accDate, List<? extends DaiItemPara> list, boolean signed)
			throws Exception {
		BigDecimal sum = BigDecimal.ZERO;
		if (list == null) {
			return 0;
		}
		for (DaiItemPara para : list) {
			if (isBlank(para.getC_DAI_CODE())) {
				continue;
			}
			BigDecimal money = BigDecimal.valueOf(itemBalance(inveFee, accDate, para).getPortMoney());
			sum = signed && JDFX_DF.equals(para.getC_DV_JDFX()) ? sum.subtract(money) : sum.add(money);
		}
		return sum.doubleValue();
	}

	/**
	 * 核算项目本位币余额合计
	 */
	public double getActItemBalance(InveFee inveFee, Date accDate, List<DaiItemPara> list) throws Exception {
		return sumPortMoney(inveFee, accDate, list, false);
	}

	/**
	 * 核算项目（可按科目）本位币余额合计
	 */
	public double getActItemBalanceByKm(InveFee inveFee, Date accDate, List<DaiKmPara> list) throws Exception {
		return sumPortMoney(inveFee, accDate, list, false);
	}

	/**
	 * 核算项目本位币余额按借贷方向的合计：贷方项目取负数
	 */
	public double getHsxmyeSum(InveFee inveFee, Date accDate, List<DaiItemPara> list) throws Exception {
		return sumPortMoney(inveFee, accDate, list, true);
	}

	/**
	 * 核算项目数量余额合计
	 */
	public double getActItemBalanceAmount(InveFee inveFee, Date accDate, List<DaiItemPara> list) throws Exception {
		// Uses the same skipping and null-list rules as sumPortMoney, but adds quantities and
		// never applies the credit sign.
		BigDecimal sum = BigDecimal.ZERO;
		if (list == null) {
			return 0;
		}
		for (DaiItemPara para : list) {
			if (isBlank(para.getC_DAI_CODE())) {
				continue;
			}
			sum = sum.add(itemBalance(inveFee, accDate, para).getAmount());
		}
		return sum.doubleValue();
	}

	/**
	 * 资产净值中需扣除的核算项目本位币余额合计
	 */
	public double getZcjzSum(InveFee inveFee, Date accDate, List<DaiItemPara> list) throws Exception {
		return sumPortMoney(inveFee, accDate, list, false);
	}

	/**
	 * 资产净值（已按配置的基准日取得）减去其余配置的核算项目本位币余额
	 * @param zcjz 资产净值
	 */
	public double getZcjzSecCode(InveFee inveFee, Date accDate, List<DaiItemPara> list, double zcjz) throws Exception {
		// Entries whose security variety equals ZCJZ_SEC_VAR are left out of the sum; only the
		// remaining items are subtracted from zcjz. For example, zcjz 1000 with remaining items
		// totalling 150 returns 850, and a null list returns zcjz unchanged.
		List<DaiItemPara> items = new ArrayList<DaiItemPara>();
		if (list != null) {
			for (DaiItemPara para : list) {
				if (!ZCJZ_SEC_VAR.equals(para.getC_SEC_VAR_CODE())) {
					items.add(para);
				}
			}
		}
		return BigDecimal.valueOf(zcjz).subtract(BigDecimal.valueOf(sumPortMoney(inveFee, accDate, items, false)))
				.doubleValue();
	}
}
