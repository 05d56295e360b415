/*
 * Day-end futures valuation: the book handler processes the day's ledger first. Then each summary
 * row of T_D_AC_FUTURES ('[root]' C_IDEN_SUB) with nonzero daily income becomes one two-line
 * voucher between YSGJ_GYBD and GYBD. Voucher numbers continue from the caller's maximum, and the
 * last one used is returned.
 */
package com.brabelor.dayf.act.businessOper.oper.futures;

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
import com.brabelor.framework.api.database.DbFun;

/**
 * 期货——日终：生成当日期货台账后，按台账中各合约（汇总行）的当日收益（浮动盈亏）生成估值增值凭证：
 * 借（贷）衍生工具-公允价值变动，贷（借）公允价值变动损益。现货延期等品种由子类换用对应的台账处理器。
 */
public class QhDayFinalOper extends AbEntityOper {

	/** 台账处理器：决定交易类型、参数名与交易方式代码 */
	protected FuturesBookHandler bookHandler = null;

	public QhDayFinalOper(String port, Date accDate) {
		super(port, accDate);
		bookHandler = new QhBookHandle();
	}

	/**
	 * 日终估值增值处理
	 * 
	 * @param maxVoucherNum 最大凭证号
	 * @return 处理后的最大凭证号
	 * @throws Exception
	 */
	@Override
	public int businessOper(int maxVoucherNum) throws Exception {
		// Kept on the instance because each voucher increments it; input 40 with three rows writes
		// vouchers 41 to 43 and returns 43, and with no rows it returns 40.
		this.maxVoucherNum = maxVoucherNum;
		// Runs before the query so the rows selected already reflect the handler's work for this
		// date.
		bookHandler.handleFuturesBook(getDbConn(), port, accDate, actParams);
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.C_SEC_CODE, A.C_DTA_CODE, A.N_ORIG_DRSY, A.N_PORT_DRSY, ");
		sql.append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE ");
		sql.append(" FROM T_D_AC_FUTURES A JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sql.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.C_IDEN_SUB = '[root]' ");
		// Rows with both incomes zero make no voucher; the ordering fixes which security gets
		// which voucher number.
		sql.append(" AND (A.N_ORIG_DRSY <> 0 OR A.N_PORT_DRSY <> 0) ORDER BY A.C_SEC_CODE, A.C_DTA_CODE ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The trade type comes from the handler, so a subclass that swaps handlers reads its
			// own rows.
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), port, accDate, bookHandler.c_td_type);
			rs = pst.executeQuery();
			while (rs.next()) {
				double origMoney = rs.getDouble("N_ORIG_DRSY");
				double portMoney = rs.getDouble("N_PORT_DRSY");
				AccountingEntity accEntity = new AccountingEntity(port, accDate,
						businessElement.getAccountType().name());
				accEntity.setSecCode(rs.getString("C_SEC_CODE"));
				accEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				accEntity.setMarket(rs.getString("C_MKT_CODE"));
				accEntity.setTdAttr(rs.getString("C_DTA_CODE"));
				// A null currency on the security falls back to the portfolio currency.
				accEntity.setCury(rs.getString("C_DC_CODE") == null ? ActUtil.getPortCury(port) : rs.getString("C_DC_CODE"));
				String summary = VoucherHelper.buildSummary(accDate, "期货日终估值", rs.getString("C_SEC_CODE"));
				// 收益为正时借记资产、贷记损益；为负时方向相反，金额取绝对值
				int way = portMoney >= 0 ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_D;
				// Only portMoney picks the side: portMoney -800.00 with origMoney -100.00 credits
				// YSGJ_GYBD and debits GYBD, each line carrying 100.00 and 800.00.
				List<RecordPojo> records = new ArrayList<RecordPojo>();
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YSGJ_GYBD.name(), 0,
						Math.abs(origMoney), Math.abs(portMoney), way, summary));
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.GYBD.name(), 0,
						Math.abs(origMoney), Math.abs(portMoney), -way, summary));
				// Incremented before the insert, so the first voucher gets the input number plus
				// one.
				this.maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, this.maxVoucherNum,
						businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
						actParams.actLevel, actKmConfigList);
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return this.maxVoucherNum;
	}
}
