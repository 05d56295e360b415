package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.util.Date;

/**
 * 固定费用的限额回冲：按限制类型把当日固定费用限制在起点金额（限额）内，
 * 期间累计已计提超过限额时得到负数，冲回超出的部分
 */
public class InveFeeFixFeeLimitBackWash extends InveFeeBaseDao {

	private InveFeeFixFeeLimit limitDao = null;

	public InveFeeFixFeeLimitBackWash() {
		this.limitDao = new InveFeeFixFeeLimit();
	}

	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		this.limitDao.setDbConn(conn);
	}

	/**
	 * @param invefee
	 * @param accDate
	 * @param limitType 限制类型
	 * @param fixFee 当日固定费用
	 * @param feeYearDates 年计费天数
	 * @param chargingBaseDate 计费基准日
	 * @param chargingBase 计费基准
	 * @param accrualDaysXE 限额计提天数
	 * @param dateType 日期类型
	 * @param qnbc 是否折算
	 * @param startAmount 限额（起点金额）
	 * @param curyType 限额币种
	 * @return 限额内的当日费用（超限时为负数，回冲超出部分）
	 * @throws Exception
	 */
	public double GetFixFeeLimitBackWash(InveFee invefee, Date accDate, InvePara limitType, double fixFee,
			double feeYearDates, InvePara chargingBaseDate, InvePara chargingBase, InvePara accrualDaysXE,
			InvePara dateType, InvePara qnbc, InvePara startAmount, InvePara curyType) throws Exception {
		if (invefee == null || limitType == null) {
			return 0;
		}
		// A blank limit amount becomes 0 and is still passed on as the limit.
		double limitMoney = startAmount == null || startAmount.getC_PARA_VALUE() == null
				|| startAmount.getC_PARA_VALUE().trim().length() == 0 ? 0 : YssFun.toDouble(startAmount.getC_PARA_VALUE());
		// A blank limit-days value falls back to the fee-year days truncated to int, for example
		// 365.0 becomes 365.
		int limitDays = accrualDaysXE == null || accrualDaysXE.getC_PARA_VALUE() == null
				|| accrualDaysXE.getC_PARA_VALUE().trim().length() == 0 ? (int) feeYearDates
						: YssFun.toInt(accrualDaysXE.getC_PARA_VALUE());
		// The result of GetFixFeeLimit is returned as it is, so a negative value from it is the
		// write-back of the excess.
		return limitDao.GetFixFeeLimit(invefee, accDate, limitType, fixFee, limitMoney, 0, limitDays, dateType, qnbc,
				curyType);
	}
}
