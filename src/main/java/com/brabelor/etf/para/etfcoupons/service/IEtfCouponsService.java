package com.brabelor.etf.para.etfcoupons.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 接口功能说明：ETF现金替代. <br>
 *
 ********************************************************************/

public interface IEtfCouponsService extends IServiceBus
{



}
