/*
 * Produces valuation-appreciation vouchers for one port and accounting date, limited to securities
 * of variety QQ_ZS on market COTC. businessOper copies the caller's voucher counter into
 * this.maxVoucherNum. getCwysNoCBGzzzPojos then runs one three-branch UNION ALL query that
 * compares the day's valuation price with a prior price, a trade amount or balances built by
 * getCwysActItemSql, and setEntity turns each row into a GzzzTradeEntity. cwysGzzzOper drops zero
 * rows, numbers the rest from the shared counter and saves each amount twice: first as YSGJ_GYBD
 * with direction 1, then as GYBD with direction -1. getCwysGzzzPojos builds a different query over
 * the same balances and picks its formula with isExistActVal.
 */
package com.brabelor.dayf.act.businessOper.oper.gzzz;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.holiday.service.impl.HolidaysAideService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 场外衍生业务实体类估值增值处理类
 */
public class CwysGzzzTradeEntityOper extends AbEntityOper {

	/**
	 * The port code and accounting date go to the base constructor; the methods below read them
	 * back as this.port and this.accDate.
	 */
	public CwysGzzzTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Returns the voucher counter after this run: the input value plus one for each entity with a
	 * nonzero original or port amount. Example: input 40 and three kept entities give 43.
	 */
	@Override
	public int businessOper(int maxVocherNumPara) throws Exception {
		int maxVocherNum = maxVocherNumPara;

		// cwysGzzzOper increments the field, not a local, so the counter must be seeded here
		// before it runs and read back afterwards.
		this.maxVoucherNum = maxVocherNum;
		// When the query finds no rows the list is null, and cwysGzzzOper returns without
		// numbering or saving anything.
		List<GzzzTradeEntity> cwysGzzzPojos = getCwysNoCBGzzzPojos();
		cwysGzzzOper(cwysGzzzPojos);

		maxVocherNum = this.maxVoucherNum;
		return maxVocherNum;
	}

	/**
	 * 从库存和会计表获取场外衍生估值增值数据
	 */
	private List<GzzzTradeEntity> getCwysGzzzPojos() throws Exception {
		String strSql = "";
		//成本科目基础数据
		String cwysCbSql = "", cwysGybdSql = "";
		//平仓成本科目基础数据
		String pcCwysCbSql = "", pcCwysGybdSql = "";
		String fields = "", returnfields = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<GzzzTradeEntity> gzzzPojos = null;
		Date stockDate = null;
		int index = 1;
		try {
			// A and B are full balances of the cost item YSGJ_CB and of YSGJ_GYBD. Each takes six
			// parameters: port, stock date, port, lower and upper D_CHK_ACC bounds, port.
			cwysCbSql = getCwysActItemSql(AccountItems.YSGJ_CB.name(), "");
			cwysGybdSql = getCwysActItemSql(AccountItems.YSGJ_GYBD.name(), "");
			// The closing subqueries keep only postings whose C_DTA_CODE equals CWYS_PC and take
			// four parameters each: port, lower bound, upper bound, port. P1 and P2 below both
			// join pcCwysCbSql.
			pcCwysCbSql = getCwysActItemSql(AccountItems.YSGJ_CB.name(),
					new StringBuilder(" AND A.C_DTA_CODE = '").append(TradeMarksConsts.CWYS_PC).append("' ").toString());
			pcCwysGybdSql = getCwysActItemSql(AccountItems.YSGJ_GYBD.name(),
					new StringBuilder(" AND A.C_DTA_CODE = '").append(TradeMarksConsts.CWYS_PC).append("' ").toString());

			fields = "A.C_SEC_CODE,A.C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_DV_VAR_DUR, A.C_SEC_VAR_CODE, A.C_DC_CODE, "
					+ "A.N_AMOUNT AS N_AMOUNT1,D.N_VA_PRICE AS N_VA_PRICE1,D.N_FV_ISSUE AS N_FV_ISSUE1,A.N_ORIG_MONEY AS N_ORIG_MONEY1,B.N_ORIG_MONEY AS N_ORIG_MONEY2";
			// The formula depends on the day's trades. With CWYS_PC present and CWYS_FQXQ absent,
			// the amount is the rounded price less the full balance and the closing postings;
			// otherwise it is the change from a prior price.
			if (isExistActVal(TradeMarksConsts.CWYS_PC) && !isExistActVal(TradeMarksConsts.CWYS_FQXQ)) {
				// Trace: price 1200.004 rounds to 1200.00; A 1000 plus B 150 gives 1150.00;
				// missing P1 and P2 count as 0; the result is 50.00. A price of 0 uses
				// A.N_ORIG_MONEY in place of the price. N_PORT_MONEY multiplies the price by the
				// evaluated rate expression from E, or by 1 when E has none.
				returnfields = "ROUND(DECODE(D.N_VA_PRICE,0,A.N_ORIG_MONEY, "
						+ "ROUND(D.N_VA_PRICE, 2)) - ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY, 0)),2) - (NVL(P1.N_ORIG_MONEY, 0) + NVL(P2.N_ORIG_MONEY, 0)), 2)  "
						+ " AS N_ORIG_MONEY,   "
						+ "ROUND(DECODE(D.N_VA_PRICE * NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1) ,0,A.N_ORIG_MONEY, "
						+ "ROUND(D.N_VA_PRICE * NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1), 2)) - (A.N_ORIG_MONEY " + "+ NVL(B.N_ORIG_MONEY, 0)) - (NVL(P1.N_ORIG_MONEY, 0) + NVL(P2.N_ORIG_MONEY, 0)), 2)  "
						+ " AS N_PORT_MONEY,  ";
			} else {
				// The prior value is D1's price on the day GETDAY_MKT gives for the market,
				// accDate, -1 and 'W'. Failing that it is D2's YSGJ_CB N_PORT_MV on that day, and
				// failing that 0. Example: 1050.456 less 1000 rounds to 50.46. A zero difference
				// falls back to A.N_ORIG_MONEY.
				returnfields = "ROUND(DECODE((D.N_VA_PRICE - NVL(D1.N_VA_PRICE,NVL(D2.N_PORT_MV,0))),0,A.N_ORIG_MONEY, "
						+ "(D.N_VA_PRICE - NVL(D1.N_VA_PRICE,NVL(D2.N_PORT_MV,0)))),2)  "
						+ " AS N_ORIG_MONEY,   "
						+ "ROUND(DECODE((D.N_VA_PRICE - NVL(D1.N_VA_PRICE,NVL(D2.N_PORT_MV,0))) * NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1) ,0,A.N_ORIG_MONEY, "
						+ "((D.N_VA_PRICE - NVL(D1.N_VA_PRICE,NVL(D2.N_PORT_MV,0))) * NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1))),2)  "
						+ " AS N_PORT_MONEY,  ";
			}

			// Placeholders follow the text order, 28 in all: A (6), B (6), P1 (4), P2 (4), then D,
			// D1, D2 and E with two each.
			strSql = new StringBuilder("SELECT ").append(returnfields).append(fields).append(" FROM").append(" (")
					.append(cwysCbSql).append(") A").append(" LEFT JOIN ").append("(").append(cwysGybdSql).append(") B")
					.append(" ON A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE ")
					.append(" AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_DC_CODE = B.C_DC_CODE")
					.append(" LEFT JOIN ").append("(").append(pcCwysCbSql).append(") P1")
					.append(" ON A.C_SEC_CODE = P1.C_SEC_CODE AND A.C_MKT_CODE = P1.C_MKT_CODE ")
					.append(" AND A.C_DTA_CODE = P1.C_DTA_CODE AND A.C_DV_VAR_DUR = P1.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = P1.C_SEC_VAR_CODE AND A.C_DC_CODE = P1.C_DC_CODE")
					.append(" LEFT JOIN ").append("(").append(pcCwysCbSql).append(") P2")
					.append(" ON A.C_SEC_CODE = P2.C_SEC_CODE AND A.C_MKT_CODE = P2.C_MKT_CODE ")
					.append(" AND A.C_DTA_CODE = P2.C_DTA_CODE AND A.C_DV_VAR_DUR = P2.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = P2.C_SEC_VAR_CODE AND A.C_DC_CODE = P2.C_DC_CODE")
					.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ")
					.append("ON A.C_SEC_CODE = D.C_VAL_PR_CODE ")
					.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE,D_VAL_ACCT "
							+ "FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D1 ")
					.append(" ON A.C_SEC_CODE = D1.C_VAL_PR_CODE AND D1.D_VAL_ACCT = GETDAY_MKT(A.C_MKT_CODE,?,-1,'W') ")
					.append(" LEFT JOIN (SELECT C_SEC_CODE,D_ASTSTAT, C_PORT_CODE,N_PORT_MV,C_DTA_CODE,C_MKT_CODE,C_DC_CODE "
							+ "FROM T_R_FR_ASTSTAT WHERE  C_DAI_CODE = 'YSGJ_CB' AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D2 ")
					.append(" ON A.C_SEC_CODE = D2.C_SEC_CODE AND D2.D_ASTSTAT = GETDAY_MKT(A.C_MKT_CODE,?,-1,'W') AND A.C_DTA_CODE = D2.C_DTA_CODE AND A.C_MKT_CODE = D2.C_MKT_CODE ")
					.append(" AND A.C_DC_CODE = D2.C_DC_CODE ")
					.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ' ) E ")
					.append("ON A.C_DC_CODE = E.C_VAL_PR_CODE ").toString();

			// The stock date is both the D_STOCK filter for A and B and the exclusive lower bound
			// of their posting window. It comes from getLastStockDate for accDate, or from
			// getStockDateWhenNoStock when that returns null.
			stockDate = AdmStockStats.getLastStockDate(this.getDbConn(), this.port, this.accDate);
			if (stockDate == null) {
				stockDate = YssFun.toSqlDate(AdmStockStats.getStockDateWhenNoStock(this.port, this.accDate));
			}
			pst = this.getDbConn().prepareStatement(strSql);
			// A's binding: stock rows at stockDate, checked postings in (stockDate, accDate], then
			// temporary postings with no date filter. B repeats the same six.
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setString(index++, this.port);

			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setString(index++, this.port);

			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			// P1 and P2 are bound with accDate as both the lower and the upper bound of their
			// window.
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			// D is the P-type price valued on accDate for this port or for the blank port.
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));

			pst.setString(index++, this.port);
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);

			rs = pst.executeQuery();

			// The list is created on the first row, so an empty result returns null rather than an
			// empty list.
			while (rs.next()) {
				if (gzzzPojos == null) {
					gzzzPojos = new ArrayList<GzzzTradeEntity>();
				}
				GzzzTradeEntity onePojo = new GzzzTradeEntity();
				setEntity(rs, onePojo);
				gzzzPojos.add(onePojo);
			}
		} catch (SQLException e) {
			// The failure is logged and rethrown; finally closes the result set and statement on
			// either path.
			logger.log("场外衍生业务类估值增值业务处理：场外衍生业务成本类估值增值计算失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// trimToSize only drops spare capacity; a null result for no rows reaches the caller
		// unchanged.
		if (gzzzPojos != null) {
			gzzzPojos.trimToSize();
		}
		return gzzzPojos;
	}

	/**
	 * 拼接指定科目的场外衍生汇总 SQL：andConditionStr 为空时汇总库存、会计表及临时会计表数据，
	 * 否则只汇总会计表及临时会计表中满足附加条件的数据
	 */
	private String getCwysActItemSql(String actItem, String andConditionStr) {
		// The item code is quoted and inlined into the SQL text, so it adds no placeholder.
		String actItemSql = new StringBuilder("'").append(actItem).append("'").toString();
		// A blank investment class becomes IC_TD and a blank issue mode becomes SS, so blank and
		// explicit values fall into the same group.
		String fields = "A.C_SEC_CODE,A.C_MKT_CODE,decode( A.C_DV_INVEST_CLS,' ','IC_TD',A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, DECODE(A.C_DV_ISSUE_MODE,' ','SS',A.C_DV_ISSUE_MODE) C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_DV_VAR_DUR, A.C_SEC_VAR_CODE, A.C_DC_CODE";
		String orderbyFileds = "A.C_SEC_CODE,A.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_DV_VAR_DUR, A.C_SEC_VAR_CODE, A.C_DC_CODE";
		// Stock rows are already balances and are taken as stored, while posting rows are signed
		// by N_WAY. Example: amount 100 with N_WAY -1 contributes -100.
		String stockFields = "A.N_AMOUNT, A.N_ORIG_MONEY, A.N_PORT_MONEY,";
		String actFields = "A.N_AMOUNT * A.N_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY, A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,";
		// Stock rows whose C_YEAR_MONTH ends in 00 are excluded; this part binds the port and then
		// D_STOCK.
		String stockTableSql = new StringBuilder(
				" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ?  AND A.D_STOCK = ? AND A.C_DAI_CODE =  ")
						.append(actItemSql).append(andConditionStr).toString();
		// Only checked postings (N_CHECK_STATE = 1) with D_CHK_ACC in the half-open window (lower,
		// upper] count; this part binds port, lower and upper.
		String dataTableSql = new StringBuilder(
				" FROM T_D_AI_ACT_VAL A    WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 AND A.C_DAI_CODE =  ")
						.append(actItemSql).append(andConditionStr).toString();
		// Temporary postings have no date or check filter and bind the port only.
		String TmpTableSql = new StringBuilder(" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? AND A.C_DAI_CODE =  ")
				.append(actItemSql).append(andConditionStr).toString();
		// The ON 1=1 join pairs every row with the item's N_FUND_WAY. The sums multiply both money
		// columns by it, while N_AMOUNT is summed without it.
		String accountWaySql = new StringBuilder(
				" SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = ").append(actItemSql).toString();
		String actItemSql2 = " ";
		// The test compares references. Callers pass the literal "" for a full balance; it is
		// interned, so they take the else branch, while a StringBuilder-built condition is a new
		// object and lands here. This branch drops the stock part and N_AMOUNT, which leaves four
		// placeholders.
		if (andConditionStr != "") {// 加入了平仓业务条件
			actItemSql2 = new StringBuilder(
					" SELECT SUM(A.N_ORIG_MONEY * A.N_FUND_WAY) AS N_ORIG_MONEY,SUM(A.N_PORT_MONEY * A.N_FUND_WAY) AS N_PORT_MONEY,")
							.append(fields).append(" FROM ( ").append("SELECT A.*,B.* FROM ").append("(")
							.append(" SELECT ").append(actFields).append(fields).append(dataTableSql)
							.append(" UNION ALL").append(" SELECT ").append(actFields).append(fields)
							.append(TmpTableSql).append(") A").append(" LEFT JOIN ").append("(")
							.append(accountWaySql).append(") B ON 1=1").append(" ) ")
							.append(" A , T_S_DA_SEC_VAR B ")
							.append(" WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_SEC_VAR_CODE ='QQ_ZS'  AND A.C_MKT_CODE = 'COTC' ")
							.append(" GROUP BY ").append(orderbyFileds).toString();
		} else {
			// Full balance over stock, checked postings and temporary postings, with six
			// placeholders. The join with T_S_DA_SEC_VAR keeps only QQ_ZS rows on COTC, grouped by
			// the eight key columns.
			actItemSql2 = new StringBuilder(
					" SELECT SUM(A.N_AMOUNT) AS N_AMOUNT,SUM(A.N_ORIG_MONEY * A.N_FUND_WAY) AS N_ORIG_MONEY,SUM(A.N_PORT_MONEY * A.N_FUND_WAY) AS N_PORT_MONEY,")
							.append(fields).append(" FROM ( ").append("SELECT A.*,B.* FROM ").append("(")
							.append(" SELECT ").append(stockFields).append(fields).append(stockTableSql)
							.append(" UNION ALL").append(" SELECT ").append(actFields).append(fields)
							.append(dataTableSql).append(" UNION ALL").append(" SELECT ").append(actFields)
							.append(fields).append(TmpTableSql).append(") A").append(" LEFT JOIN ").append("(")
							.append(accountWaySql).append(") B ON 1=1").append(" ) ")
							.append(" A , T_S_DA_SEC_VAR B ")
							.append(" WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_SEC_VAR_CODE = 'QQ_ZS' AND A.C_MKT_CODE = 'COTC' ")
							.append(" GROUP BY ").append(orderbyFileds).toString();
		}
		return actItemSql2;
	}

	/**
	 * 判断当日会计表或临时会计表中是否存在指定交易类型的数据
	 */
	private boolean isExistActVal(String type) throws Exception {
		// Returns true when checked postings and temporary postings together hold at least one row
		// whose C_DT_CODE equals type inside the bound D_CHK_ACC window.
		boolean existFlag = false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// type is inlined as a literal. The six placeholders are port, lower bound and upper
			// bound for each of the two tables.
			String strSql = new StringBuilder(
					"SELECT COUNT(1) AS NUMS from ( SELECT 1 FROM T_D_AI_ACT_VAL A  WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = '")
							.append(type).append("' ").append(" UNION ALL  ")
							.append(" SELECT 1 FROM R_D_AI_ACT_VAL B  ")
							.append(" WHERE B.C_PORT_CODE = ? AND B.D_CHK_ACC > ? AND B.D_CHK_ACC <= ? AND B.C_DT_CODE = '")
							.append(type).append("' ").append(" ) ").toString();
			pst = this.getDbConn().prepareStatement(strSql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			pst.setDate(3, YssFun.toSqlDate(this.accDate));
			pst.setString(4, this.port);
			pst.setDate(5, YssFun.toSqlDate(this.accDate));
			pst.setDate(6, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// COUNT without GROUP BY yields exactly one row, so this loop runs once.
			while (rs.next()) {
				if (rs.getInt("NUMS") > 0)
					existFlag = true;
			}
			return existFlag;
		} catch (Exception ex) {
			// Logged and rethrown; finally closes the resources before the return or the throw.
			logger.log("场外衍生业务类估值增值业务处理：场外衍生业务成本类估值增值计算失败", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * Does nothing for a null entity. Otherwise it sets the voucher number, the trade mode and a
	 * description in the form (yyyy-MM-dd)[desc] built from accDate.
	 */
	private void buildVoucherInfo(GzzzTradeEntity pojo, int maxVocherNum, String cwzxbdlxCode, String desc) {
		if (pojo != null) {
			pojo.setVoucherNum(maxVocherNum);
			pojo.setTradeMode(cwzxbdlxCode);
			pojo.setDesc(new StringBuilder("(").append(YssFun.formatDate(this.accDate, "yyyy-MM-dd")).append(")[")
					.append(desc).append("]").toString());
		}
	}

	/**
	 * Packs one posting leg: item code, direction, original and port amounts, and the leg's order
	 * within the voucher.
	 */
	private SingleActResultBean buildActResult(String accoutItem, int way, double orignMoney, double portMoney,
			int order) {
		SingleActResultBean actResult = new SingleActResultBean();
		actResult.setAccountItem(accoutItem);
		actResult.setWay(way);
		actResult.setOriginMoney(orignMoney);
		actResult.setPortMoney(portMoney);
		actResult.setOrder(order);
		return actResult;
	}

	/**
	 * The list must be mutable: zero rows are removed from it in place, and the same result
	 * objects are saved twice.
	 */
	private void cwysGzzzOper(List<GzzzTradeEntity> cwysGzzzPojos) throws Exception {
		if (cwysGzzzPojos == null)
			return;

		// The iterator's remove lets rows be deleted during the walk without a
		// ConcurrentModificationException.
		Iterator<GzzzTradeEntity> it = cwysGzzzPojos.iterator();
		while (it.hasNext()) {
			GzzzTradeEntity cwysGzzzPojo = it.next();
			// Rows with both amounts exactly 0 get no voucher. This covers a first-branch security
			// whose prior price fell back to today's price.
			if (cwysGzzzPojo.getOrigMoney() == 0 && cwysGzzzPojo.getPortMoney() == 0) {
				it.remove();
			} else {
				// Pre-increment: with the counter at 40 the first kept entity gets 41 and the next
				// 42, and the field ends at the last number used.
				this.buildVoucherInfo(cwysGzzzPojo, ++this.maxVoucherNum, TradeMarksConsts.ZCGZ_ZQKC,
						"证券(场外衍生）库存估值");
				// First leg: YSGJ_GYBD, direction 1, order 1, with the entity's own amounts.
				cwysGzzzPojo.setActResult(
						buildActResult(AccountItems.YSGJ_GYBD.name(), 1, cwysGzzzPojo.getOrigMoney(),
								cwysGzzzPojo.getPortMoney(), 1));
			}
		}
		// This save must run before the loop below, which rewrites the same result objects in
		// place; doing the rewrite first would store both legs as GYBD.
		ActSave.saveActData(this.getDbConn(), cwysGzzzPojos, AccountItems.YSGJ_GYBD.name(), this.accDate,
				this.actParams.actLevel, this.actKmConfigList);
		// The second leg reuses each entity's result object: the amounts stay, the direction
		// becomes -1, the order 2 and the item GYBD, so both legs share one voucher number. The
		// cast holds because the loop above gave a SingleActResultBean to every entity left in the
		// list.
		for (GzzzTradeEntity oneGzzzPojo : cwysGzzzPojos) {// 处理完衍生工具类科目后，再处理公允价值变动损益类科目
			SingleActResultBean actResult = (SingleActResultBean) oneGzzzPojo.getActResult();
			actResult.setWay(-1);
			actResult.setOrder(2);
			actResult.setAccountItem(AccountItems.GYBD.name());
		}
		// Saves the offsetting GYBD leg for the same entities.
		ActSave.saveActData(this.getDbConn(), cwysGzzzPojos, AccountItems.GYBD.name(), this.accDate,
				this.actParams.actLevel, this.actKmConfigList);
	}

	@Override
	public void setEntity(ResultSet rs, BaseEntity ent) {
		// Port, date, account type and business code come from this object, the rest from the
		// current row. buildVoucherInfo later replaces this trade mode for each row that
		// cwysGzzzOper keeps.
		GzzzTradeEntity pojo = (GzzzTradeEntity) ent;
		// A SQLException is logged and not rethrown, so the caller still adds the partly filled
		// entity.
		try {
			if (rs != null && ent != null) {
				pojo.setPortCode(this.port);
				pojo.setAccDate(this.accDate);
				pojo.setAccType(this.businessElement.getAccountType().value());
				pojo.setTradeMode(this.businessElement.getBusinessCode().value());

				pojo.setSecCode(rs.getString("C_SEC_CODE"));
				pojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				pojo.setCury(rs.getString("C_DC_CODE"));
				pojo.setMarket(rs.getString("C_MKT_CODE"));
				// This label differs only in case from the selected column; JDBC matches column
				// labels without regard to case.
				pojo.setInvestClass(rs.getString("C_DV_INVEST_ClS"));
				pojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				pojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				// getDouble returns 0 for SQL NULL, so a NULL difference in both columns becomes a
				// zero row that cwysGzzzOper drops.
				pojo.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				pojo.setPortMoney(rs.getDouble("N_PORT_MONEY"));
				pojo.setID("0");
			}
		} catch (SQLException e) {
			logger.log("场外衍生业务类估值增值业务处理：根据结果集为实体字段赋值失败", e);
		}
	}

	/**
	 * 获取场外衍生（QQ_ZS）估值增值数据集，按当日交易情形分三段查询后合并
	 */
	private List<GzzzTradeEntity> getCwysNoCBGzzzPojos() throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<GzzzTradeEntity> gzzzPojos = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer pcFilter = new StringBuffer();
		try {
			// lastMonthDate is the date HolidaysAideService returns for accDate with offset -1 and
			// calendar CN. It serves as the prior-price date and as the end of the accumulated
			// balance.
			Date lastMonthDate = new HolidaysAideService().getWorkDayByHolidayCode(this.accDate, -1, "CN");
			// The stock snapshot is taken relative to lastMonthDate, so CB and GYBD give balances
			// as of that date. If no snapshot date is found, getStockDateWhenNoStock supplies one.
			Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(), this.port, lastMonthDate);
			if (stockDate == null) {
				stockDate = YssFun.toSqlDate(AdmStockStats.getStockDateWhenNoStock(this.port, lastMonthDate));
			}

			// CB and GYBD take six parameters each. CB1 and GYBD1, restricted to C_DTA_CODE =
			// CWYS_PC, take four each.
			String cwysCbSql = getCwysActItemSql(AccountItems.YSGJ_CB.name(), "");
			String cwysGybdSql = getCwysActItemSql(AccountItems.YSGJ_GYBD.name(), "");
			String pcCwysCbSql = getCwysActItemSql(AccountItems.YSGJ_CB.name(),
					new StringBuilder(" AND A.C_DTA_CODE = '").append(TradeMarksConsts.CWYS_PC).append("' ").toString());
			String pcCwysGybdSql = getCwysActItemSql(AccountItems.YSGJ_GYBD.name(),
					new StringBuilder(" AND A.C_DTA_CODE = '").append(TradeMarksConsts.CWYS_PC).append("' ").toString());

			// pcFilter matches a CWYS_PC trade with nonzero N_TD_AMOUNT on the valuation day for
			// the same port and security, provided there is no CWYS_FQXQ trade for that port, day
			// and security. The second branch uses it through EXISTS.
			pcFilter.append(" (SELECT 1 FROM T_D_AC_TRADE_IVT IVT where IVT.C_PORT_CODE = A.C_PORT_CODE AND IVT.D_TRADE = A.D_VAL_ACCT ");
			pcFilter.append(" AND IVT.C_SEC_CODE = A.C_VAL_PR_CODE AND IVT.C_DT_CODE = 'CWYS_PC' AND IVT.N_TD_AMOUNT !=0");
			pcFilter.append(" AND ");
			pcFilter.append(" NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT FQXQ ");
			pcFilter.append(" WHERE FQXQ.C_PORT_CODE = IVT.C_PORT_CODE AND FQXQ.D_TRADE = IVT.D_TRADE AND FQXQ.C_SEC_CODE = IVT.C_SEC_CODE AND FQXQ.C_DT_CODE = 'CWYS_FQXQ')) ");
			
			// 当日无 CWYS_PC、CWYS_KC 交易时
			sql.append(
					" select round(A.N_VA_PRICE - NVL(B.N_VA_PRICE,NVL(ASTSTAT.N_PORT_MV,A.N_VA_PRICE)),2) AS N_ORIG_MONEY,")
					.append("round(A.N_VA_PRICE - NVL(B.N_VA_PRICE,NVL(ASTSTAT.N_PORT_MV,A.N_VA_PRICE)),2) AS N_PORT_MONEY, ")
					.append("A.C_PORT_CODE C_PORT_CODE, BASE.C_SEC_CODE, BASE.C_SEC_VAR_CODE, ").append(
							"'CNY' C_DC_CODE, 'COTC' C_MKT_CODE, A.C_DV_INVEST_ClS, ")
					.append("A.C_DV_ISSUE_MODE, 'PT' AS C_DTA_CODE from T_D_AI_VAL_PR A ")
					.append("LEFT join T_D_AI_VAL_PR B ")
					.append("on A.C_PORT_CODE = B.C_PORT_CODE AND B.D_VAL_ACCT = ? ").append("")
			        .append(" AND A.C_VAL_PR_CODE = B.C_VAL_PR_CODE AND A.C_PR_TYPE = B.C_PR_TYPE ")
					.append(" JOIN T_P_SV_SEC_BASE BASE ")
					.append(" ON A.C_VAL_PR_CODE = BASE.C_SEC_CODE AND BASE.C_SEC_VAR_CODE = 'QQ_ZS' AND BASE.C_MKT_CODE = 'COTC' ")
					.append("LEFT join T_R_FR_ASTSTAT ASTSTAT ON  ASTSTAT.C_DAI_CODE = '")
					.append("YSGJ_CB").append("'").append("")
					.append(" AND A.C_VAL_PR_CODE = ASTSTAT.C_SEC_CODE AND ASTSTAT.D_ASTSTAT = ? ")
					.append(" AND ASTSTAT.C_PORT_CODE = A.C_PORT_CODE ")
					.append(" AND ASTSTAT.C_DTA_CODE = 'PT' ")
					.append("AND ASTSTAT.C_DC_CODE = 'CNY' AND ASTSTAT.C_MKT_CODE = 'COTC' ").append(" ")
					.append("WHERE A.C_PR_TYPE = 'P' AND A.c_port_code = ? and A.D_VAL_ACCT = ? ")
					.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT C WHERE C.C_PORT_CODE = A.C_PORT_CODE AND C.D_TRADE = A.D_VAL_ACCT AND C.C_SEC_CODE = A.C_VAL_PR_CODE AND C.C_DT_CODE IN('CWYS_PC','CWYS_KC')) ")
					.append("");

			// 当日有 CWYS_PC 交易且无 CWYS_FQXQ 交易时
			sql.append(" UNION ALL ");
			// Second branch, for closing days: the rounded price less the balances to
			// lastMonthDate and the closing postings after it. Example: price 1200.004 gives
			// 1200.00; with CB 1000, GYBD 150 and no CB1 or GYBD1, the result is 50.00. All four
			// subqueries join on security code alone.
			sql.append(
					" SELECT ROUND( ROUND(A.N_VA_PRICE,2) - NVL(CB.N_ORIG_MONEY,0) - NVL(GYBD.N_ORIG_MONEY,0) - NVL(CB1.N_ORIG_MONEY,0) - NVL(GYBD1.N_ORIG_MONEY,0), 2) AS N_ORIG_MONEY, ");
			sql.append(
					" ROUND( ROUND(A.N_VA_PRICE,2) - NVL(CB.N_PORT_MONEY,0) - NVL(GYBD.N_PORT_MONEY,0) - NVL(CB1.N_PORT_MONEY ,0)- NVL(GYBD1.N_PORT_MONEY,0), 2) AS N_PORT_MONEY, ");
			sql.append("A.C_PORT_CODE C_PORT_CODE, BASE.C_SEC_CODE, BASE.C_SEC_VAR_CODE, ").append(
					"'CNY' C_DC_CODE, 'COTC' C_MKT_CODE, A.C_DV_INVEST_ClS, ");
			sql.append("A.C_DV_ISSUE_MODE, 'PT' AS C_DTA_CODE from T_D_AI_VAL_PR A ");
			sql.append(
					" JOIN T_P_SV_SEC_BASE BASE ON A.C_VAL_PR_CODE = BASE.C_SEC_CODE AND BASE.C_SEC_VAR_CODE = 'QQ_ZS' AND BASE.C_MKT_CODE = 'COTC' ");
			sql.append(" LEFT JOIN ( ").append(cwysCbSql).append(" ) CB ON CB.C_SEC_CODE = A.C_VAL_PR_CODE ");
			sql.append("");
			sql.append(" LEFT JOIN ( ").append(cwysGybdSql).append(" ) GYBD ON GYBD.C_SEC_CODE = A.C_VAL_PR_CODE ");
			sql.append(" LEFT JOIN ( ").append(pcCwysCbSql).append(" ) CB1 ON CB1.C_SEC_CODE = A.C_VAL_PR_CODE ");
			sql.append("");
			sql.append(" LEFT JOIN ( ").append(pcCwysGybdSql).append(" ) GYBD1 ON GYBD1.C_SEC_CODE = A.C_VAL_PR_CODE ");
			// Zero prices are excluded from this branch only.
			sql.append("WHERE A.C_PR_TYPE = 'P' AND A.c_port_code = ? and A.D_VAL_ACCT = ? AND A.N_VA_PRICE != 0 ");
			sql.append(" AND EXISTS ").append(pcFilter);

			// 当日有 CWYS_KC 交易时
			sql.append(" UNION ALL ");
			// Third branch: one row per CWYS_KC trade on the valuation day, the price less that
			// trade's N_TD_MONEY. Example: 1020.5 less 1000 gives 20.5.
			sql.append(
					" select round(A.N_VA_PRICE - C.N_TD_MONEY,2) AS N_ORIG_MONEY,round(A.N_VA_PRICE - C.N_TD_MONEY,2) AS N_PORT_MONEY, ");
			sql.append("A.C_PORT_CODE C_PORT_CODE, BASE.C_SEC_CODE, BASE.C_SEC_VAR_CODE, ").append(
					"'CNY' C_DC_CODE, 'COTC' C_MKT_CODE, A.C_DV_INVEST_ClS, ");
			sql.append("A.C_DV_ISSUE_MODE, 'PT' AS C_DTA_CODE from T_D_AI_VAL_PR A ").append(" ")
					.append("JOIN T_P_SV_SEC_BASE BASE ")
					.append(" ON A.C_VAL_PR_CODE = BASE.C_SEC_CODE AND BASE.C_SEC_VAR_CODE = 'QQ_ZS' AND BASE.C_MKT_CODE = 'COTC' ")
					.append(" JOIN T_D_AC_TRADE_IVT C ON C.C_PORT_CODE = A.C_PORT_CODE AND C.D_TRADE = A.D_VAL_ACCT AND C.C_SEC_CODE = A.C_VAL_PR_CODE AND C.C_DT_CODE = 'CWYS_KC' ")
					.append(" ").append("WHERE A.C_PR_TYPE = 'P' AND A.c_port_code = ? and A.D_VAL_ACCT = ? ")
					.append("");

			int index = 1;
			pst = this.getDbConn().prepareStatement(sql.toString());
			// First branch, for days with no CWYS_PC or CWYS_KC trade: today's price less the
			// price on lastMonthDate. Failing that it uses the YSGJ_CB N_PORT_MV for PT, CNY and
			// COTC on lastMonthDate, and failing that today's price, which gives 0. Example:
			// 1050.456 less 1000 rounds to 50.46. Its four parameters are B's date, ASTSTAT's
			// date, port and accDate.
			pst.setDate(index++, YssFun.toSqlDate(lastMonthDate));
			pst.setDate(index++, YssFun.toSqlDate(lastMonthDate));
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));

			// CB binds port, stock date, port, then the window (stockDate, lastMonthDate], then
			// port; GYBD repeats the same pattern.
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(lastMonthDate));

			pst.setString(index++, this.port);
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(lastMonthDate));
			pst.setString(index++, this.port);
			
			// These eight fill the two closing-position subqueries, which carry no stock part.
			// Each binds the port, the range (lastMonthDate, accDate] and the port.
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(lastMonthDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(lastMonthDate));
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			
			// Port and accDate for the second branch's WHERE; the last two bindings serve the
			// third branch, for 28 placeholders in all.
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();

			// Rows from all three branches are mapped the same way; a security that meets both the
			// second and third branches yields a row from each.
			while (rs.next()) {
				if (gzzzPojos == null) {
					gzzzPojos = new ArrayList<GzzzTradeEntity>();
				}
				GzzzTradeEntity onePojo = new GzzzTradeEntity();
				setEntity(rs, onePojo);
				gzzzPojos.add(onePojo);
			}
		} catch (SQLException ex) {
			logger.log("场外衍生业务类估值增值业务处理：场外衍生业务成本类估值增值计算失败", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sql);
		}
		// As in getCwysGzzzPojos, an empty result stays null, which cwysGzzzOper treats as nothing
		// to do.
		if (gzzzPojos != null) {
			gzzzPojos.trimToSize();
		}
		return gzzzPojos;
	}

}
