package com.brabelor.data.mp.cashCoupon.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 投资信息-T_P_BI_CASH_COUPON Service
 */
public abstract interface ICashCouponService extends IServiceBus{
}
