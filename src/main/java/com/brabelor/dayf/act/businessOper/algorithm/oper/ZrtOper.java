/*
 * Computes interest amounts for ZRT trades held as SecTradeEntity lists, and hands cost, valuation
 * and interest work to one JqsfOper built in the constructor with the same port and accounting
 * date. The interest methods read rate, dates and principal from each entity, may replace some of
 * them with the matching application trade in T_D_AC_TRADE_IVT, and return one rounded double per
 * entity in input order. The delegating methods first stamp each entity's trade attribute as "PT"
 * or "ZRT". They then push this object's connection, business and entity elements, parameters and
 * detail log into the shared JqsfOper before calling it.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZrtOper extends AbAlgorithmOper {

	/**
	 * Shared by every delegating method. It is created once per ZrtOper and re-synchronised with
	 * the connection and settings before each delegated call.
	 */
	private JqsfOper jqsfOper = null;

	public ZrtOper(String port, Date accDate) {
		super(port, accDate);
		jqsfOper = new JqsfOper(port, accDate);
	}

	/**
	 * Returns, for each entity, the interest between the application date and the trade date on
	 * the trade amount (getJyje), less the income already booked for it. The rate starts as
	 * getPrice and the start date as getFirstSettleDate until the lookup below replaces them.
	 */
	public List<Object> scjxtz(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<Object> result = new ArrayList<Object>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		double cb = 0;
		double cjje = 0;
		String dzsf = "";
		double jxll = 0;
		java.util.Date hydq = null;
		java.util.Date hysq = null;

		try {
			for (SecTradeEntity tradeEntity : entityPojos) {
				dzsf = tradeEntity.getAssistCury();
				jxll = tradeEntity.getPrice();
				hydq = tradeEntity.getTradeDate();
				hysq = tradeEntity.getFirstSettleDate();
				cjje = tradeEntity.getJyje();

				// 按成交编号查找对应的申请交易，取申请日期和利率
				sql = "SELECT A.D_TRADE,A.N_TD_PRICE"
						+ " FROM T_D_AC_TRADE_IVT A"
						+ " WHERE  A.C_PORT_CODE = ?"
						+ " AND A.C_SEC_CODE = ? AND A.C_CA_CODE_OT = ? AND A.C_TD_TYPE = ? "
						+ " AND A.C_DT_CODE IN('ZRT_ZQSQ','ZRT_ZJSQ')";
				// A new statement is prepared per entity because the parameters differ, and only
				// the first matching row is read.
				pst = this.getDbConn().prepareStatement(sql);
				pst.setString(1, tradeEntity.getPortCode());
				pst.setString(2, tradeEntity.getSecCode());
				pst.setString(3, tradeEntity.getCjbh());
				pst.setString(4, "ZRT");
				rs = pst.executeQuery();

				// When no application row matches, the entity's first settle date and price stay
				// as start date and rate.
				if (rs.next()) {
					hysq = rs.getDate("D_TRADE");
					jxll = rs.getDouble("N_TD_PRICE");
				}
				// Closed inside the loop so each statement is released before the next is
				// prepared. The finally block covers an exception partway through an iteration.
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);

				// getAssistCury must be non-null because equals is called on it directly. MRGC
				// rounds once over the whole period: 1,000,000 × 0.03 × 7 / 360 = 583.333 →
				// 583.33. The other branch rounds the daily amount first: 1,000,000 × 0.03 / 360 =
				// 83.333 → 83.33, then × 7 = 583.31.
				if (dzsf.equals("MRGC")) {
					cb = YssD
							.round(YssD.div(YssD.mul(YssD.mul(cjje, jxll),
									YssFun.dateDiff(hysq, hydq)), 360), 2);
				} else {
					cb = YssD.round(YssD.mul(YssD.round(YssD.div(YssD.mul(cjje,
							jxll), 360), 2), YssFun.dateDiff(hysq, hydq)), 2);
				}

				// Subtracting getIncome leaves only the part still to book, e.g. 583.33 − 500.00 =
				// 83.33.
				cb = cb - tradeEntity.getIncome();
				result.add(cb);
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		return result;
	}

	/**
	 * Returns one day's interest on the trade amount for the accounting date, per entity. T is the
	 * dateDiff from the trade date to accDate plus one, so the accounting date itself counts as a
	 * day.
	 */
	public List<Object> rczjjx(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<Object> result = new ArrayList<Object>();
		double cb = 0;
		String dzsf = "";
		double cjje = 0;
		double jxll = 0;
		java.util.Date sqrq = null;
		double T = 0;

		for (SecTradeEntity tradeEntity : entityPojos) {
			sqrq = tradeEntity.getTradeDate();// 成交日期
			T = YssFun.dateDiff(sqrq, this.accDate) + 1;
			dzsf = tradeEntity.getAssistCury();
			cjje = tradeEntity.getJyje();
			jxll = tradeEntity.getPrice();
			// MRGC takes the rounded cumulative interest for T days minus that for T − 1 days, so
			// the daily amounts add up exactly to the rounded total. At 1,000,000 and 0.03, T = 2
			// gives 166.67 − 83.33 = 83.34 and T = 3 gives 250.00 − 166.67 = 83.33. A null assist
			// currency falls to the flat branch, which books 83.33 every day.
			if (dzsf != null && (dzsf.equals("MRGC") || dzsf == "MRGC")) {
				cb = YssD.round(YssD.div(YssD.mul(YssD.mul(cjje, jxll), T),
						360), 2)
						- YssD.round(YssD.div(
								YssD.mul(YssD.mul(cjje, jxll), T - 1), 360), 2);
			} else {
				cb = YssD.round(YssD.div(YssD.mul(cjje, jxll), 360), 2);
			}
			result.add(cb);
		}
		return result;
	}

	/**
	 * Same daily accrual as rczjjx, but the principal is the quantity (getJysl) times the
	 * security's closing valuation price on the trade date.
	 */
	public List<Object> rczqjx(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<Object> result = new ArrayList<Object>();
		double cb = 0;
		double spj = 0;
		String dzsf = "";
		double cjsl = 0;
		double jxll = 0;
		java.util.Date sqrq = null;
		double T = 0;
		for (SecTradeEntity tradeEntity : entityPojos) {
			sqrq = tradeEntity.getTradeDate();
			// The price is taken on the trade date, not on accDate, so the principal stays fixed
			// for every later accounting date.
			spj = SecMpHandler.getInstance().getMPOnValuePriceType(
					this.getDbConn(), tradeEntity.getSecCode(), sqrq,
					VocabularyConsts.VMP_CLOSE, null);
			T = YssFun.dateDiff(sqrq, this.accDate) + 1;
			dzsf = tradeEntity.getAssistCury();
			cjsl = tradeEntity.getJysl();
			jxll = tradeEntity.getPrice();
			if (dzsf != null && (dzsf.equals("MRGC") || dzsf == "MRGC")) {
				cb = YssD.round(
						YssD.div(YssD.mul(YssD.mul(YssD.mul(cjsl, spj), jxll),
								T), 360), 2)
						- YssD.round(YssD.div(YssD.mul(YssD.mul(YssD.mul(cjsl,
								spj), jxll), T - 1), 360), 2);
			} else {
				cb = YssD.round(
						YssD.div(YssD.mul(YssD.mul(cjsl, spj), jxll), 360), 2);
			}
			result.add(cb);
		}
		return result;
	}

	// 按照申请日期到实际交收之间的资金量算
	public List<Object> scjxtzdq(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<Object> result = new ArrayList<Object>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		double cb = 0;
		java.util.Date sqrq = null;
		double spj = 0;
		String dzsf = "";
		double cjsl = 0;
		double jxll = 0;
		java.util.Date hydq = null;
		java.util.Date hysq = null;

		try {
			for (SecTradeEntity tradeEntity : entityPojos) {
				dzsf = tradeEntity.getAssistCury();
				jxll = tradeEntity.getPrice();
				hydq = tradeEntity.getTradeDate();
				hysq = tradeEntity.getFirstSettleDate();
				// sqrq and hysq start equal: sqrq drives the price lookup, while hysq starts the
				// day count.
				sqrq = hysq;
				cjsl = tradeEntity.getJysl();

				// 按成交编号查找对应的申请交易，取申请日期、利率和数量
				sql = "SELECT A.D_TRADE,A.N_TD_PRICE,A.N_TD_AMOUNT "
						+ " FROM T_D_AC_TRADE_IVT A"
						+ " WHERE  A.C_PORT_CODE = ?"
						+ " AND A.C_SEC_CODE = ? AND A.C_CA_CODE_OT = ? AND A.C_TD_TYPE = ? "
						+ " AND A.C_DT_CODE IN('ZRT_ZQSQ','ZRT_ZJSQ')";
				pst = this.getDbConn().prepareStatement(sql);
				pst.setString(1, tradeEntity.getPortCode());
				pst.setString(2, tradeEntity.getSecCode());
				pst.setString(3, tradeEntity.getCjbh());
				pst.setString(4, "ZRT");
				rs = pst.executeQuery();

				// A matching application row overrides the start date, rate and quantity taken from
				// the entity. With no row, the entity's first settle date, price and quantity are used.
				if (rs.next()) {
					sqrq = rs.getDate("D_TRADE");
					hysq = rs.getDate("D_TRADE");
					jxll = rs.getDouble("N_TD_PRICE");
					cjsl = rs.getDouble("N_TD_AMOUNT");
				}
				spj = SecMpHandler.getInstance().getMPOnValuePriceType(
						this.getDbConn(), tradeEntity.getSecCode(), sqrq,
						VocabularyConsts.VMP_CLOSE, null);

				// Same two rounding modes as scjxtz. For example, 10,000 units at 100.00 and 0.03
				// over 7 days give 583.33 under MRGC and 583.31 otherwise.
				if (dzsf.equals("MRGC")) {
					cb = YssD.round(
							YssD.div(
									YssD.mul(YssD.mul(YssD.mul(cjsl, spj), jxll),
											YssFun.dateDiff(hysq, hydq)), 360), 2);
				} else {
					cb = YssD.round(
							YssD.mul(
									YssD.round(
											YssD.div(
													YssD.mul(YssD.mul(cjsl, spj),
															jxll), 360), 2),
									YssFun.dateDiff(hysq, hydq)), 2);
				}

				cb = cb - tradeEntity.getIncome();
				result.add(cb);
				// Released on each iteration; the finally block repeats the cleanup for an
				// iteration cut short by an exception.
				DBUtils.cleanUp(rs, pst);
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * Stamps each entity's trade attribute as "PT" and its variety due as " " in place, so the
	 * caller's objects change, then calls JqsfOper.mccbOper. The ZRT-suffixed variants below
	 * differ only in stamping "ZRT".
	 */
	public List<Object> mccbOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("PT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDbConn(this.getDbConn());
		// initVariable runs before every delegation so JqsfOper uses this object's current
		// bizElement, entityElement and actParams, not values from an earlier call.
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		this.jqsfOper.setDetailLog(this.detailLog);
		return this.jqsfOper.mccbOper(newEntityPojos);
	}
	
	public List<Object> mccbOperZRT(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("ZRT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		this.jqsfOper.setDetailLog(this.detailLog);
		return this.jqsfOper.mccbOper(newEntityPojos);
	}

	/**
	 * Delegates to JqsfOper.zqtzGybdOper after the same in-place "PT" stamping; zqtzGybdOperZRT
	 * stamps "ZRT" instead.
	 */
	public List<Object> zqtzGybdOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("PT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDetailLog(this.detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		return this.jqsfOper.zqtzGybdOper(newEntityPojos);
	}
	
	public List<Object> zqtzGybdOperZRT(List<SecTradeEntity> entityPojos)
			throws Exception {
		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("ZRT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDetailLog(this.detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		return this.jqsfOper.zqtzGybdOper(newEntityPojos);
	}

	/**
	 * Delegates to JqsfOper.yslxZqOper after the in-place stamping used by mccbOper.
	 */
	public List<Object> yslxZqOper(List<SecTradeEntity> entityPojos)
			throws Exception {

		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("PT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.setDetailLog(this.detailLog);
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		return this.jqsfOper.yslxZqOper(newEntityPojos);
	}
	
	public List<Object> yslxZqOperZRT(List<SecTradeEntity> entityPojos)
			throws Exception {

		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("ZRT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.setDetailLog(this.detailLog);
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		return this.jqsfOper.yslxZqOper(newEntityPojos);
	}

	/**
	 * Delegates to JqsfOper.zqtzYzjOper after the same in-place stamping.
	 */
	public List<Object> zqtzYzjOper(List<SecTradeEntity> entityPojos)
			throws Exception {

		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("PT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.setDetailLog(this.detailLog);
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		return this.jqsfOper.zqtzYzjOper(newEntityPojos);
	}
	
	public List<Object> zqtzYzjOperZRT(List<SecTradeEntity> entityPojos)
			throws Exception {

		List<SecTradeEntity> newEntityPojos = entityPojos;
		for (SecTradeEntity tradeEntity : newEntityPojos) {
			tradeEntity.setTradeAttribute("ZRT");
			tradeEntity.setVarietyDue(" ");
		}
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.setDetailLog(this.detailLog);
		this.jqsfOper.initVariable(this.bizElement, this.entityElement,
				this.actParams);
		return this.jqsfOper.zqtzYzjOper(newEntityPojos);
	}	
	
	
	/**
	 * Stamps "PT" and " " in place and returns the same list object, so callers can prepare
	 * entities without delegating.
	 */
	public List<SecTradeEntity> changeSxPT(List<SecTradeEntity> entityPojos)throws Exception {
		
		for(SecTradeEntity tradeEntity :entityPojos){
			tradeEntity.setTradeAttribute("PT");
			tradeEntity.setVarietyDue(" ");
		}
		return entityPojos;
	}
	/**
	 * Sets only the trade attribute to "ZRT" and leaves variety due as it was, unlike the
	 * delegating ZRT methods.
	 */
	public List<SecTradeEntity> changeSxZRT(List<SecTradeEntity> entityPojos)throws Exception {
		
		for(SecTradeEntity tradeEntity :entityPojos){
			tradeEntity.setTradeAttribute("ZRT");
		}
		return entityPojos;
	}
}
