package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.data.ac.djpx.service.impl.DjpxService;
import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HbjjWfsyjtEntityOper extends AbEntityOper {
	/**
	 * The string is compared by reference against the enum names at line 233.
	 */
	private String flSyGrItem = AccountItems.ZQTZ_CB.name(); //分收益归到投资成本
	private HashMap<String, Double> arithResultMap = null; //用于存放计提收益，MAP类型的Key：组合代码+"\t"+证券代码
	private boolean exitProTwo = false; //为真时只保留收益，不生成后续业务数据

	/**
	 * 根据红利信息生成红利派息的交易数据
	 */
	private void insertHltz(SecBase sec, HbjjWfsyEntity hbjjPojo) throws Exception {
		StringBuffer buf = null;
		PreparedStatement pst = null;
		DjpxService djpxService = null;
		try {
			//生成业务数据前先根据组合、证券代码、发行方式、交易属性、投资类型删除原有交易数据
			List<Djpx> djpxTradeData = createHltzTradeData(port, accDate, sec, hbjjPojo);

			// With no trade data the method returns before any delete, so existing rows stay
			// untouched.
			if (djpxTradeData == null || djpxTradeData.isEmpty())
				return;
			djpxService = new DjpxService();

			for (Djpx onePojo : djpxTradeData) {
				// Each record deletes its own matching old row before it is inserted, so reruns
				// replace rows rather than add them.
				buf = new StringBuffer();
				buf.append(" delete from t_d_ac_trade_en where c_port_code = ? and c_sec_code = ? and ");
				buf.append(" c_dv_issue_mode = ? and c_dta_code = ? and c_dv_invest_cls = ? and d_trade = ? ");
				buf.append(" and d_reg = ? and d_sett_due = ? and c_dt_code = ? ");
				pst = getDbConn().prepareStatement(buf.toString());
				pst.setString(1, port);
				pst.setString(2, onePojo.getC_SEC_CODE());
				pst.setString(3, onePojo.getC_DV_ISSUE_MODE());
				pst.setString(4, onePojo.getC_DTA_CODE());
				pst.setString(5, onePojo.getC_DV_INVEST_CLS());
				pst.setDate(6, YssFun.toSqlDate(onePojo.getD_TRADE()));
				pst.setDate(7, YssFun.toSqlDate(onePojo.getD_REG()));
				pst.setDate(8, YssFun.toSqlDate(onePojo.getD_TRADE()));
				pst.setString(9, TradeMarksConsts.DJPX_HLTZ);
				pst.executeUpdate();
				djpxService.insert(onePojo);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 生成分红业务交易数据
	 *
	 * @param hbjjPojo:货币基金的业务数据
	 * @param wfsyWd:收益金额
	 * @param sec:证券基本信息
	 * @param dtMode：业务来源类型代码
	 * @param accDate:业务日期
	 */
	private void insertFhqztOrFhpx(HbjjWfsyEntity hbjjPojo, double wfsyWd, SecBase sec, String dtMode, Date accDate) throws SQLException {
		StringBuffer buf = null;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		try {
			//delete 原来的财务信息
			buf = new StringBuffer();
			// Old rows with the same key are deleted first so a rerun for the same day does not
			// duplicate the trade.
			buf.append(" delete from t_d_ac_trade_en where c_port_code = ? and c_sec_code = ? and ");
			buf.append(" c_dv_issue_mode = ? and c_dta_code = ? and c_dv_invest_cls = ? and d_trade = ? ");
			buf.append(" and d_reg = ? and c_dt_code = ? ");
			pst1 = getDbConn().prepareStatement(buf.toString());
			pst1.setString(1, port);//组合
			pst1.setString(2, hbjjPojo.getSecCode());//证券代码
			pst1.setString(3, hbjjPojo.getIssueMode());
			pst1.setString(4, hbjjPojo.getTradeAttribute());
			pst1.setString(5, hbjjPojo.getInvestClass());
			pst1.setDate(6, YssFun.toSqlDate(accDate));
			//如果是底稿的交易日期和登记日期不一样
			if (dtMode == TradeMarksConsts.DJPX_FHPX) {
				pst1.setDate(7, YssFun.toSqlDate(accDate));
			} else {
				pst1.setDate(7, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			}
			pst1.setString(8, dtMode);
			pst1.executeUpdate();
			//生成新的财务信息
			buf.setLength(0);
			buf.append(" insert into t_d_ac_trade_en(c_iden,c_td_type,c_port_code,c_sec_code,c_dt_code, ");
			buf.append(" c_sec_var_code,c_dc_code,c_dv_plat,c_mkt_code,c_dta_code,c_dv_issue_mode,c_td_chan_code, ");
			buf.append(" c_dv_invest_cls,c_sh_acc_code,c_aux_sign,d_trade,n_td_money,n_sett_money_due,d_sett_due, ");
			buf.append(" c_dc_code_sett,c_ca_code_sett_due,d_sett_fact,c_td_no,c_dv_state,c_data_idf,c_cfg_code, ");
			buf.append(" d_date,c_desc,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time,d_td_back, ");
			buf.append(" n_sett_money_fact,c_iden_sub,n_td_amount,d_reg,n_income,c_ca_code_sett_fact,n_rate, ");
			buf.append(" c_dc_code_equ,c_port_code_sub) values(sequ_d_ac_trade_en.nextval,'DJPX',?,?,?, ");
			buf.append(" ?,?,' ',?,?,?,?,?,' ',' ',?,?,?,?,' ',?,?,' ',' ','Z',' ',?,' ',1,?,?,' ',' ',null,0,?,?, ");
			buf.append(" ?,0,' ',1,' ',' ') ");

			pst = getDbConn().prepareStatement(buf.toString());
			int index = 1;
			pst.setString(index++, port);
			pst.setString(index++, hbjjPojo.getSecCode());
			pst.setString(index++, dtMode);
			pst.setString(index++, hbjjPojo.getSecVariety());
			pst.setString(index++, hbjjPojo.getCury());
			pst.setString(index++, hbjjPojo.getMarket());
			pst.setString(index++, hbjjPojo.getTradeAttribute());
			pst.setString(index++, hbjjPojo.getIssueMode());
			pst.setString(index++, hbjjPojo.getTradeThan());
			pst.setString(index++, hbjjPojo.getInvestClass());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setDouble(index++, wfsyWd);//n_td_money
			pst.setDouble(index++, wfsyWd);//n_sett_money_due
			pst.setDate(index++, YssFun.toSqlDate(accDate));

			if (dtMode == TradeMarksConsts.DJPX_FHPX) {//如果是底稿，获取交易结算账户，否则为空
				// Only dividend payouts look up a settlement cash account. Other modes store a
				// single space.
				TdSettCa tdSettCa = CashAccountHandler.getInstance().acquireTdSettleCa(getDbConn(), port, hbjjPojo.getMarket(),
						hbjjPojo.getCury(), hbjjPojo.getSecVariety(), dtMode, null);
				pst.setString(index++, tdSettCa.getC_CA_CODE());//交易结算账户
			} else {
				pst.setString(index++, " ");
			}
			//上面的交收日期赋值
			if (" ".equals(sec.getC_DV_ISSUE()) || "CF_DAY".equals(sec.getC_DV_ISSUE())) {//需要立即兑付
				pst.setDate(index++, YssFun.toSqlDate(accDate));
			} else { //常规的生成中间数据
				try {
					pst.setDate(index++, YssFun.toSqlDate(YssFun.toDate("9998-12-31")));
				} catch (YssException e) {
					logger.log("获取日期失败", new Object[] { e.getMessage() });
				}
			}
			pst.setDate(index++, YssFun.toSqlDate(accDate));//d_date
			pst.setString(index++, ContextFactory.getContext().getUserCode());
			pst.setString(index++, YssFun.formatDatetime(new java.util.Date()));
			pst.setString(index++, dtMode == TradeMarksConsts.DJPX_FHPX ? "[root]" : " ");
			// An empty face value counts as 1, so n_rate equals the income amount. n_rate is the
			// income per unit of face value.
			double fvIssue = Double.parseDouble("".equals(sec.getN_FV_ISSUE()) ? "1" : sec.getN_FV_ISSUE());
			pst.setDouble(index++, wfsyWd / fvIssue);//n_rate
			if (dtMode == TradeMarksConsts.DJPX_FHPX) {
				pst.setDate(index++, YssFun.toSqlDate(accDate));
			} else {
				pst.setDate(index++, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			}

			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage());
		} finally {
			DBUtils.cleanUp(pst);
			DBUtils.cleanUp(pst1);
		}

	}


	/**
	 * 非假日会计科目统计
	 */
	private void BeforeTDayWorkDay(HbjjWfsyEntity hbjjPojo, Date minus1Wd, double hlztfe) throws Exception {
		SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());//获取证券信息对象
		double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());//发行面值
		ArithResult cbItemMinus1Wd = null;//债权投资-（成本）
		double cbjeMinus1Wd = 0;//债权投资-（成本）金额
		cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
		//非假日债券投资（成本）科目的统计，对n_orig_money的值处理
		if (cbItemMinus1Wd != null) {
			// With a nonzero face value, cost is the held amount times face value. Otherwise it
			// falls back to the original money.
			cbjeMinus1Wd = 0.0 != fvIssue ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd.getOrigMoney();
		} else {
			cbjeMinus1Wd = 0;
		}
		//取非期末的收益率
		double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), minus1Wd,
				VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
		//获取该证券的RJHbjjDl参数
		String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
		double hlsr = 0;
		String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");//是否需要生产流程处理数据
		//计提方式为单利或者一天的日久基金直接乘以当天的收益率
		if ("TR_SI".equals(hbjjPojo.getAccrualMode())
				|| (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
			// The yield is per 10000 of cost. Example: cost 1,000,000 at 0.5 gives
			// 1,000,000*0.5/10000=50.
			hlsr = YssD.div(YssD.mul(cbjeMinus1Wd, wfsyMinus1Wd), 10000);//金额/10000*收益率则为非期末的收益
			// arithResultMap must be non-null whenever exitProTwo is true. The income is stored
			// under portCode+"\t"+secCode, and no voucher or trade data is made.
			if (exitProTwo) {  //只保留收益数据，不生成后续业务数据
				arithResultMap.put(hbjjPojo.getPortCode() + "\t" + hbjjPojo.getSecCode(), hlsr);
				return;  //直接返回方法，不执行后面的业务数据的生成
			} else {
				//先生成收益凭证
				if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
					buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
				}
			}
		}
		//计提方式为复利或TR_UI_JJR
		else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || "TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
			ArithResult ysglItemMinus1Wd = null;
			double ysglMinus1Wd = 0;
			//获取预付账款 余额
			ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
			ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
			//本金+非期末预付账款*非期末收益率
			hlsr = YssD.div(YssD.mul(YssD.add(cbjeMinus1Wd, ysglMinus1Wd, hlztfe), wfsyMinus1Wd), 10000);
			if (exitProTwo) {
				arithResultMap.put(hbjjPojo.getPortCode() + "\t" + hbjjPojo.getSecCode(), hlsr);
				return;  //直接返回方法，不执行后面的业务数据的生成
			} else {
				//先生成收益凭证
				if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
					buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
				}
			}
		}
		// Zero income makes no trade rows. An accrual mode other than TR_SI, TR_CI and TR_UI_JJR
		// leaves hlsr at 0, so it makes none either.
		if ("1".equals(isAutoBusi) && hlsr != 0) {
			if (flSyGrItem == AccountItems.YSK_GL.name() || (flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
				this.insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
			} else if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
				//分收益归投资成本的，生成分红派息并生成红利调整
				this.insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
				// Dividend-adjustment rows are built after the dividend row, and only for products
				// that neither settle immediately nor pay daily.
				this.insertHltz(sec, hbjjPojo);
			} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
				//日分红品种生成分红权转投数据
				this.insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd);
			}
		}
	}

	/**
	 * 节假日跨度期间按日计算收益
	 */
	private List<String[]> BeforeTDayHolPartMultiple(HbjjWfsyEntity hbjjPojo, Date minus2Wd, Date minus1Wd, Date minus1Wd1Nd, double Y)
			throws Exception {

		List<String[]> eachIncome = new ArrayList<String[]>();
		ArithResult cbItemMinus1Wd1Nd = null;//债权投资-（成本） 非期末
		ArithResult cbItemMinus2Wd = null;//债权投资-（成本） 上个交易日
		double cbjeMinus1Wd1Nd = 0;//上个工作日小于非期末流水的金额
		double cbjeMinus2Wd = 0;//上个工作日小于非期末流水的金额
		ArithResult ysglItemMinus2Wd = null;
		double ysglMinus2Wd = 0;

		SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());//获取证券信息对象
		double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());//发行面值

		String param = actParams.actSummaryParams.get("AO_JJ_HB_003");//获取计提模式方式
		// HBJJ_JT_BEFORE takes the cost balances at the span dates. Any other value, including
		// null, takes both at accDate.
		if (param != null && param.equals("HBJJ_JT_BEFORE")) {
			//休眠前统计
			cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd1Nd);
		} else {
			cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
		}
		//非假日债券投资（成本）科目的统计，对n_orig_money的值处理
		if (cbItemMinus1Wd1Nd != null) {
			cbjeMinus1Wd1Nd = 0.0 != fvIssue ? cbItemMinus1Wd1Nd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd1Nd.getOrigMoney();
		} else {
			cbjeMinus1Wd1Nd = 0;
		}

		if (param != null && param.equals("HBJJ_JT_BEFORE")) {
			//休眠前统计
			cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
		} else {
			cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
		}
		//非假日债券投资（成本）科目的统计，对n_orig_money的值处理
		if (cbItemMinus2Wd != null) {
			cbjeMinus2Wd = 0.0 != fvIssue ? cbItemMinus2Wd.getAmount().doubleValue() * fvIssue : cbItemMinus2Wd.getOrigMoney();
		} else {
			cbjeMinus2Wd = 0;
		}

		//获取预付账款 余额
		ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
		ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;

		double wfsyMinus2Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), minus2Wd,
				VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
		//取跨度期间的收益率
		double wfsyMinus1Wd1Nd = SecMpHandler.getInstance().getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(), minus2Wd,
				minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);

		//非期末的计息方式：单利and复利……
		String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");//判断单利还是复利
		// && binds tighter than ||, so TR_CI accrual takes this per-day branch whatever
		// AO_JJ_HB_005 holds.
		if (!StringUtil.IsNullOrEmptyT(jtfs) && jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN) || "TR_CI".equals(hbjjPojo.getAccrualMode())) {//按日进行累进到第N天
			String hbjjBlfs = actParams.actSummaryParams.get("AO_JJ_HB_004");
			// N counts the calendar days strictly between the two workdays. For example, Friday to
			// Monday gives a difference of 3, so N=2. If N is 0 or less the loop does not run and
			// the list comes back empty.
			int N = YssFun.dateDiff(minus2Wd, minus1Wd) - 1;
			//非期末计提基数是，非期末的持仓成本 + 非期末的预付账款
			double X = YssD.round(YssD.add(YssD.add(cbjeMinus1Wd1Nd, ysglMinus2Wd), YssD.round(
					(cbjeMinus2Wd + ysglMinus2Wd) * wfsyMinus2Wd / 10000, 2)), 2); //非期末本金

			// Y, the original-currency amount passed in by the caller, is added to the accrual
			// base.
			X = X + Y; //再加上交易的原币金额
			double wfsy = 0;
			double sum = 0;
			for (int i = 1; i <= N; i++) {
				wfsy = 0;
				//取收益率
				if (i == N && N != 1) { //最后一天倒挤
					// Last day of the span takes the remainder so the daily rates add up exactly
					// to the span rate. Example: span rate 1.00001 with N=3 gives a daily rate of
					// round(0.333336667,5)=0.33334, and the last day gets
					// 1.00001-0.33334*2=0.33333.
					wfsy = YssD.add(X, sum) * (wfsyMinus1Wd1Nd - YssD.round(wfsyMinus1Wd1Nd / N, 5) * (N - 1)) / 10000;
				} else {
					wfsy = YssD.add(X, sum) * YssD.round(wfsyMinus1Wd1Nd / N, 5) / 10000;
				}
				//四舍五入类型

				if (StringUtil.IsNullOrEmptyT(hbjjBlfs) || hbjjBlfs.equalsIgnoreCase(VocabularyConsts.JW_ROUND)) {//四舍五入
					wfsy = YssD.round(wfsy, 2);
				} else {
					wfsy = YssFun.roundIt(wfsy, 2, true);
				}
				// Entry i is dated minus2Wd plus i days, giving one [date, income] pair per
				// holiday day.
				String[] info = new String[] { YssFun.formatDate(YssFun.addDay(minus2Wd, i)), String.valueOf(wfsy) };
				eachIncome.add(info);
				// Each day's income is added to the base for the next day, so the accrual
				// compounds across the span.
				sum = sum + wfsy;
			}

		} else {//按照收益归并的数据处理
			ArithResult ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
			double ysgl = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
			// This branch makes one unrounded entry for the whole span, dated the first day after
			// minus2Wd.
			double wfsyl = wfsyMinus1Wd1Nd * (cbjeMinus2Wd + ysgl) / 10000;

			String[] info = new String[] { YssFun.formatDate(YssFun.addDay(minus2Wd, 1)), String.valueOf(wfsyl) };
			eachIncome.add(info);

		}

		return eachIncome;
	}

}
