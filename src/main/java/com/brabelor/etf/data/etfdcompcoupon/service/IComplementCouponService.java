package com.brabelor.etf.data.etfdcompcoupon.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Marker contract; the generate and query methods are only on the implementation.
 */
public interface IComplementCouponService extends IServiceBus {

}
