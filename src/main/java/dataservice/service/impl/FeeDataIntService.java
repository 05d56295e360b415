package dataservice.service.impl;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.co.tdfee.dao.TdFeeDao;
import com.brabelor.para.co.tdfee.dao.TdFeeSqlBuilder;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.TdFee;

import dataservice.service.IFeeDataIntService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 交易费用 of an interface trade: the checked fee settings of T_P_CO_TD_FEE that apply to the trade on the
 * date (TdFeeDao.getFeeListAPI: market, variety or its two-letter prefix, platform, trade way, security and
 * portfolio, blank for "any"; the first row of each fee code), each giving one fee of the trade, in CNY,
 * rounded to 2 places (as the interface's own fixed-rate handling fee is), tied to the trade by its
 * execution id.
 * <p>
 * The tree names no values of C_DV_RATE_TYPE_TD or C_DV_CALC_MARK, so the plainest reading is taken:
 * <ul>
 * <li>C_DV_CALC_MARK names the amount the rate applies to: {@value #CALC_AMOUNT} the quantity,
 * {@value #CALC_FACE} the face amount (the trade money for a trade not charged by face value), any other
 * value or blank the trade money;</li>
 * <li>C_DV_RATE_TYPE_TD {@value #RATE_TYPE_FIXED} makes N_RATE_VALUE the fee itself (a fixed fee per
 * trade); any other value or blank makes it a proportion of that amount (fee = amount × N_RATE_VALUE, the
 * rate a plain fraction, e.g. 0.0001);</li>
 * <li>a positive N_MIN_VALUE raises a smaller fee to it, a positive N_MAX_VALUE lowers a larger fee to
 * it.</li>
 * </ul>
 */
public class FeeDataIntService implements IFeeDataIntService {

	/** 计算标识：按数量 */
	public static final String CALC_AMOUNT = "AMOUNT";

	/** 计算标识：按面值 */
	public static final String CALC_FACE = "FACE";

	/** 费率类型：固定金额 */
	public static final String RATE_TYPE_FIXED = "FIXED";

	/**
	 * Built once per service instance, on the program's pool.
	 */
	private final TdFeeDao feeDao;

	public FeeDataIntService() {
		this.feeDao = new TdFeeDao(DbPoolFactory.getInstance().getPool(), new TdFeeSqlBuilder());
	}

	@Override
	public void getFeeList(TdFee fee, List<IvtTradeFee> feeList, ApiTrade apiTrade, Date date, double tradeMoney,
			double amount, double faceMoney, String ywCode) {
		addFees(fee, feeList, apiTrade, date, tradeMoney, amount, faceMoney);
	}

	@Override
	public void getFeeList(TdFee fee, List<IvtTradeFee> feeList, ApiTrade apiTrade, Date date, double tradeMoney,
			double amount, String ywCode) {
		// Passes tradeMoney as the face amount, so FACE-marked fees are charged on the trade
		// money.
		addFees(fee, feeList, apiTrade, date, tradeMoney, amount, tradeMoney);
	}

	private void addFees(TdFee fee, List<IvtTradeFee> feeList, ApiTrade apiTrade, Date date, double tradeMoney,
			double amount, double faceMoney) {
		// Adds one fee per returned setting to the caller's feeList and removes nothing. No
		// settings leaves feeList unchanged.
		for (TdFee para : feeDao.getFeeListAPI(fee, date)) {
			// A mark other than AMOUNT or FACE, including null, keeps the trade money as the base.
			// equals is called on the constant, so a null mark is handled.
			double base = tradeMoney;
			if (CALC_AMOUNT.equals(para.getC_DV_CALC_MARK())) {
				base = amount;
			} else if (CALC_FACE.equals(para.getC_DV_CALC_MARK())) {
				base = faceMoney;
			}
			// A null rate reads as 0, giving a fee of 0 unless N_MIN_VALUE raises it.
			double rate = value(para.getN_RATE_VALUE());
			// Example: base 100000 with rate 0.0003 gives 30. A FIXED setting with rate 5 gives 5
			// whatever the base.
			double money = RATE_TYPE_FIXED.equals(para.getC_DV_RATE_TYPE_TD()) ? rate : YssD.mul(base, rate);
			double min = value(para.getN_MIN_VALUE());
			double max = value(para.getN_MAX_VALUE());
			// The minimum is applied before the maximum, so when min > max the result is max.
			// Example: 30 with min 5 and max 20 gives 20; 3 with min 5 gives 5.
			if (min > 0 && money < min) {
				money = min;
			}
			if (max > 0 && money > max) {
				money = max;
			}
			IvtTradeFee tradeFee = new IvtTradeFee();
			tradeFee.setC_FEE_CODE(para.getC_FEE_CODE());
			// Rounded once, after the min/max limits, so the limits compare unrounded amounts.
			tradeFee.setN_FEE_MONEY(String.valueOf(YssD.round(money, 2)));
			// Every fee of one trade carries the same execution id.
			tradeFee.setC_IDEN_RELA(apiTrade.getC_ExecID());
			// The currency is always CNY, whatever the trade.
			tradeFee.setC_DC_CODE("CNY");
			feeList.add(tradeFee);
		}
	}

	/**
	 * A null amount reads as 0. For N_MIN_VALUE and N_MAX_VALUE, 0 means no limit.
	 */
	private static double value(BigDecimal value) {
		return value == null ? 0 : value.doubleValue();
	}
}
