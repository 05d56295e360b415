/*
 * Posts one valuation voucher per security with derivative cost. Candidate codes come from three
 * tables, and each code's YSGJ_CB and YSGJ_GYBD balances are read. The quantity is valued at the
 * day's price, and the gap between that value and cost plus earlier fair-value change is booked
 * between YSGJ_GYBD and GYBD. Subclasses narrow the securities through varietyCondition and rename
 * the summary through summaryName. Voucher numbers continue from the caller's maximum.
 */
package com.brabelor.dayf.act.businessOper.oper.gzzz;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssD;

import dataservice.comm.pojo.SecBase;

/**
 * 衍生工具估值增值处理类（场内衍生工具，期货、期权、场外衍生及现货延期除外）：
 * 按证券取核算日衍生工具成本（YSGJ_CB）与已有公允价值变动（YSGJ_GYBD）余额，
 * 以估值价格乘持仓数量为市值，市值与成本加已有公允价值变动之差生成估值增值凭证
 * （借/贷 衍生工具-公允价值变动，贷/借 公允价值变动损益）。
 */
public class YsGjGzzzTradeEntityOper extends AbEntityOper {

	public YsGjGzzzTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 参与估值的证券品种条件
	 * 
	 * @param alias 表别名
	 * @return sql条件
	 */
	protected String varietyCondition(String alias) {
		// Appended to each branch of the code query with that branch's alias; this default drops
		// codes starting QH, QQ or CWYS and the code XH_YQ.
		return new StringBuilder(" AND ").append(alias).append(".C_SEC_VAR_CODE NOT LIKE 'QH%' AND ")
				.append(alias).append(".C_SEC_VAR_CODE NOT LIKE 'QQ%' AND ").append(alias)
				.append(".C_SEC_VAR_CODE NOT LIKE 'CWYS%' AND ").append(alias).append(".C_SEC_VAR_CODE <> 'XH_YQ' ")
				.toString();
	}

	/**
	 * 凭证摘要
	 */
	protected String summaryName() {
		return "衍生工具估值增值";
	}

	@Override
	public int businessOper(int maxVoucherNum) throws Exception {
		this.maxVoucherNum = maxVoucherNum;
		for (String secCode : querySecCodes()) {
			// Single quotes are doubled because the code is placed inside a SQL literal, so O'X
			// becomes 'O''X'.
			String secCond = new StringBuilder(" AND C_SEC_CODE = '").append(secCode.replace("'", "''")).append("'")
					.toString();
			ArithResult cost = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
					AccountItems.YSGJ_CB.name(), secCond);
			ArithResult gybd = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
					AccountItems.YSGJ_GYBD.name(), secCond);
			// Quantity comes from the cost balance only; a missing cost result or a zero quantity
			// skips the security.
			double amount = cost == null || cost.getAmount() == null ? 0 : cost.getAmount().doubleValue();
			if (amount == 0) {
				continue;
			}
			// A missing price gives 0 and values the holding at zero.
			double price = queryValPrice(secCode);
			double marketValue = YssD.round(YssD.mul(price, amount), 2);
			double book = YssD.add(cost.getOrigMoney(), gybd == null ? 0 : gybd.getOrigMoney());
			double bookPort = YssD.add(cost.getPortMoney(), gybd == null ? 0 : gybd.getPortMoney());
			// Example: quantity 10 at 105.5 gives 1055.00; cost 1000.00 plus earlier change 30.00
			// is 1030.00, so origMoney is 25.00.
			double origMoney = YssD.round(YssD.sub(marketValue, book), 2);
			// The same market value is compared with the portfolio-currency book, with no rate
			// applied.
			double portMoney = YssD.round(YssD.sub(marketValue, bookPort), 2);
			if (origMoney == 0 && portMoney == 0) {
				continue;
			}
			// Without a security base row, variety, market and currency stay unset.
			SecBase sec = ActUtil.getSecBase(secCode);
			AccountingEntity accEntity = new AccountingEntity(port, accDate, businessElement.getAccountType().name());
			accEntity.setSecCode(secCode);
			if (sec != null) {
				accEntity.setSecVariety(sec.getC_SEC_VAR_CODE());
				accEntity.setMarket(sec.getC_MKT_CODE());
				accEntity.setCury(sec.getC_DC_CODE());
			}
			String summary = VoucherHelper.buildSummary(accDate, summaryName(), secCode);
			// The side follows portMoney alone; amounts go in as absolute values, so a negative
			// portMoney credits YSGJ_GYBD and debits GYBD.
			int way = portMoney >= 0 ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_D;
			List<RecordPojo> records = new ArrayList<RecordPojo>();
			records.add(VoucherHelper.createRecord(accEntity, AccountItems.YSGJ_GYBD.name(), 0, Math.abs(origMoney),
					Math.abs(portMoney), way, summary));
			records.add(VoucherHelper.createRecord(accEntity, AccountItems.GYBD.name(), 0, Math.abs(origMoney),
					Math.abs(portMoney), -way, summary));
			// Incremented before the insert, so the first voucher takes the input number plus one.
			this.maxVoucherNum++;
			VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, this.maxVoucherNum,
					businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
					actParams.actLevel, actKmConfigList);
		}
		return this.maxVoucherNum;
	}

	/**
	 * 核算日前有衍生工具成本的证券（库存及核算数据）
	 */
	private List<String> querySecCodes() throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.C_SEC_CODE FROM T_D_AI_STOCK A WHERE A.C_PORT_CODE = ? AND A.D_STOCK <= ? ");
		// Each branch takes codes with YSGJ_CB data on or before the accounting date; UNION
		// removes duplicates across the three tables.
		sql.append(" AND A.C_DAI_CODE = 'YSGJ_CB' ").append(varietyCondition("A"));
		sql.append(" UNION SELECT B.C_SEC_CODE FROM T_D_AI_ACT_VAL B WHERE B.C_PORT_CODE = ? AND B.D_CHK_ACC <= ? ");
		sql.append(" AND B.C_DAI_CODE = 'YSGJ_CB' ").append(varietyCondition("B"));
		sql.append(" UNION SELECT C.C_SEC_CODE FROM R_D_AI_ACT_VAL C WHERE C.C_PORT_CODE = ? AND C.D_CHK_ACC <= ? ");
		sql.append(" AND C.C_DAI_CODE = 'YSGJ_CB' ").append(varietyCondition("C"));
		List<String> secCodes = new ArrayList<String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Port and date are bound three times, once per branch, in that order.
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), port, accDate, port, accDate, port, accDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				// Blank codes are dropped, and the contains check keeps first-seen order without
				// repeats.
				if (secCode != null && secCode.trim().length() > 0 && !secCodes.contains(secCode)) {
					secCodes.add(secCode);
				}
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return secCodes;
	}

	/**
	 * 核算日估值价格（组合专用价格优先），没有时为0
	 */
	private double queryValPrice(String secCode) throws Exception {
		// Descending C_PORT_CODE puts this portfolio's row ahead of the shared single-space row
		// when its code sorts above a space; only the first row is read.
		String sql = " SELECT N_VA_PRICE FROM T_D_AI_VAL_PR WHERE C_VAL_PR_CODE = ? AND C_PR_TYPE = 'P' "
				+ " AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') ORDER BY C_PORT_CODE DESC ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, secCode, accDate, port);
			rs = pst.executeQuery();
			return rs.next() ? rs.getDouble("N_VA_PRICE") : 0;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
}
