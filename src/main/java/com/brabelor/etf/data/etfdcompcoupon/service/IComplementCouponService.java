/*
 * Declares the complement-coupon service. Two generate overloads rebuild tables for a port and
 * date, either all together or one chosen by interface code. Three read methods each return one
 * table's rows.
 */
package com.brabelor.etf.data.etfdcompcoupon.service;

import com.brabelor.etf.data.etfdcompcoupon.pojo.BalanceCompCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.DCComplementCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.XSJGCompCoupon;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * 深市ETF补券：按组合、日期重建并查询销售机构补券信息表、数据中心补券信息表与投资系统应补深圳余额表
 */
public interface IComplementCouponService extends IServiceBus {

	/** 重建三张表，返回余额表的行数 */
	int generateComplCoupons(String portCode, String date) throws YssException;

	/** 只重建接口代码对应的一张表 */
	void generateComplCoupons(String portCode, String date, String interfaceCode);

	/**
	 * Dates are passed as strings here, as in the generate methods.
	 */
	List<XSJGCompCoupon> queryXSJGComplCoupons(String portCode, String date);

	List<DCComplementCoupon> queryDCComplCoupons(String portCode, String date);

	List<BalanceCompCoupon> queryBalanceCompCoupon(String portCode, String date);
}
