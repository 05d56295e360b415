/*
 * Rebuilds and reads three complement-coupon tables for one port and date through a single
 * ComplementCouponDao. Each generate call opens a connection, resolves the port from the port
 * cache, and runs table helpers. Each helper deletes the port's rows for the date before
 * regenerating them, so reruns replace rows rather than add to them. Helper failures surface as
 * BusinessException with a per-table message, and the connection is released in finally.
 */
package com.brabelor.etf.data.etfdcompcoupon.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.etf.data.etfdcompcoupon.dao.ComplementCouponDao;
import com.brabelor.etf.data.etfdcompcoupon.dao.ComplementCouponSQLBuilder;
import com.brabelor.etf.data.etfdcompcoupon.pojo.BalanceCompCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.DCComplementCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.XSJGCompCoupon;
import com.brabelor.etf.data.etfdcompcoupon.service.IComplementCouponService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class ComplementCouponService extends ServiceBus<ComplementCouponService> implements IComplementCouponService{
	
	/**
	 * Built in the field initializer, which runs before the constructor body. The pool lookup for
	 * UcoActivator therefore happens at instantiation, and a failure there aborts construction.
	 */
	private ComplementCouponDao compcouponDao = new ComplementCouponDao(YssDbPoolFactory.getInstance()
			.getDbPool(UcoActivator.class), new ComplementCouponSQLBuilder()); 
	
	
	public ComplementCouponService(){
		this.dao = compcouponDao;
	}

	public int generateComplCoupons(String portCode,String date) throws YssException{
		Connection conn = null;
		int result = 0;
		try{
			// A fresh connection is taken for each call and shared by all three helpers below. It
			// is released in finally whether generation succeeds or throws.
			conn = compcouponDao.loadNewConnection();
			
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			// If the cache has no entry for portCode and this yields null, the first helper's
			// port.getC_PORT_CODE() throws NullPointerException. That helper catches it and
			// rethrows it as BusinessException.
			Port port = portCache.getCacheByKey(portCode);
			// Runs in the order XSJG, DC, balance; if one throws, the later ones do not run. The
			// first two row counts are discarded.
			generateXSJGCompplCoupons(port,YssFun.toDate(date),conn);
			generateDCComplCoupons(port,YssFun.toDate(date),conn);
			result = generateBalanceComplCoupons(port,YssFun.toDate(date),conn);
			
		}catch(YssException e){
			throw new BusinessException("生成补券的数据中心补券表和余额表!", e);
		}finally{
			DbFun.releaseConnection(conn);
		}
		return result;
	}


	

	private int generateXSJGCompplCoupons(Port port,Date date,Connection conn) {
		try {
			compcouponDao.deleteXSJGComplCoupons(port.getC_PORT_CODE(), date, conn);
			return compcouponDao.generateXSJGComplCoupons(port.getC_PORT_CODE(), conn, date);
		} catch (Exception ex) {
			throw new BusinessException("生成销售机构补券信息表失败!", ex);
		}
	}




	private int generateDCComplCoupons(Port port, Date date, Connection conn) {
		try {
			compcouponDao.deleteDCComplCoupons(port.getC_PORT_CODE(), date, conn);
			// DC rows are generated for a -1 working-day offset under the port's holiday code.
			// Deletion still uses the requested date, and that date is also passed last to the
			// DAO.
			Date makeUpDate = HolidaysAide.getWorkDay(date, port.getC_HDAY_CODE(), -1);
			return compcouponDao.generateDCComplCoupons(port.getC_PORT_CODE(), makeUpDate, conn,date);
		} catch (Exception ex) {
			throw new BusinessException("生成数据中心补券信息表失败!", ex);
		}
	}




	private int generateBalanceComplCoupons(Port port, Date date, Connection conn) {
		try {
			compcouponDao.deleteBalanceomplCoupons(port.getC_PORT_CODE(), date, conn);
			// This DAO call takes the date before the connection and the +1 offset date last, an
			// argument order unlike the XSJG and DC calls.
			Date nextWorkDay = HolidaysAide.getWorkDay(date, port.getC_HDAY_CODE(), 1);
			return compcouponDao.generateBalanceComplCoupons(port.getC_PORT_CODE(),date, conn,nextWorkDay);
		} catch (Exception ex) {
			throw new BusinessException("生成投资系统应补深圳余额表失败!", ex);
		}
	}




	public List<XSJGCompCoupon> queryXSJGComplCoupons(String portCode,String date) {
		return compcouponDao.queryXSJGComplCoupons(portCode,date);
	}




	public List<DCComplementCoupon> queryDCComplCoupons(String portCode,String date) {
		return compcouponDao.queryDCComplCoupons(portCode,date);
	}




	public List<BalanceCompCoupon> queryBalanceCompCoupon(String portCode,String date) {
		return compcouponDao.queryBalanceCompCoupon(portCode,date);
	}




	/**
	 * Rebuilds only the table that matches interfaceCode, by exact case-sensitive match. An
	 * unmatched or null code still opens a connection and looks up the port, but generates
	 * nothing.
	 */
	public void generateComplCoupons(String portCode, String date,
			String interfaceCode) {
		Connection conn = null;
		try{
			conn = compcouponDao.loadNewConnection();
			
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			if ("INFO_PL_ETFImpStock".equals(interfaceCode)){
				generateBalanceComplCoupons(port,YssFun.toDate(date),conn);
			} else if ("INFO_PL_BQXX".equals(interfaceCode)){
				generateDCComplCoupons(port,YssFun.toDate(date),conn);
			} else if ("INFO_PL_XSJGBQXX".equals(interfaceCode)){
				generateXSJGCompplCoupons(port,YssFun.toDate(date),conn);
			}
		} catch (YssException e){
			throw new BusinessException("生成补券的数据中心补券表和余额表!", e);
		} finally{
			DbFun.releaseConnection(conn);
		}
		
	}
	
}
