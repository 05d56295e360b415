/*
 * Resolves the working day each request applies to and delegates ETF book generation,
 * cash-difference lookups and record queries to two DAOs or a voucher service. Most methods take
 * the same path: look up the Port for the port code in the PORT cache, pass its holiday calendar
 * code to HolidaysAide.getWorkDay with an offset of 0 or 1, format the Date and hand it on.
 * Offset-1 calls reach DsbookDao or getETFXjceByTrade; offset-0 calls reach bookDao or VchService.
 */
package com.brabelor.etf.data.etfngsbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.etf.data.etfngsbook.dao.ETFNonDSFBookDao;
import com.brabelor.etf.data.etfngsbook.dao.ETFNonGSBookDao;
import com.brabelor.etf.data.etfngsbook.dao.ETFNonGSBookSqlBuilder;
import com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook;
import com.brabelor.etf.data.etfngsbook.service.IETFNonGSBookService;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.util.Date;
import java.util.List;

import org.osgi.framework.ServiceException;

public class ETFNonGSBookService extends ServiceBus<IETFNonGSBookService> implements
		IETFNonGSBookService {
	
	/**
	 * Both DAOs use the pool YssDbPoolFactory returns for UcoActivator, each with its own
	 * ETFNonGSBookSqlBuilder instance.
	 */
	private ETFNonGSBookDao bookDao = new ETFNonGSBookDao(YssDbPoolFactory
			.getInstance().getDbPool(UcoActivator.class),
			new ETFNonGSBookSqlBuilder());
	
	private ETFNonDSFBookDao DsbookDao = new ETFNonDSFBookDao(YssDbPoolFactory
			.getInstance().getDbPool(UcoActivator.class),
			new ETFNonGSBookSqlBuilder());
	
	
	public ETFNonGSBookService() {
		// Field initializers run before the constructor body, so bookDao is already built here;
		// this points the inherited dao field at bookDao, and DsbookDao is reached only through
		// the methods below that name it.
		this.dao = bookDao;
	}
	
	@Override
	public int generateETFData(String portCode, String date) throws Exception {
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(portCode);
		Date oDate=HolidaysAide.getWorkDay(YssFun.toDate(date), port.getC_HDAY_CODE(), 0);
		String innDate = YssFun.formatDate(oDate);
		return bookDao.generateETFData(portCode, innDate,date);
	}
	
	@Override
	public int generateETFDataDS(String portCode, String date) throws YssException {
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(portCode);
		Date oDate=HolidaysAide.getWorkDay(YssFun.toDate(date), port.getC_HDAY_CODE(), 1);//取得该日的下一个工作日
		String innDate = YssFun.formatDate(oDate);
		// Same sequence as generateETFData, but offset 1 resolves the date and DsbookDao receives
		// it along with the original date string.
		return DsbookDao.generateETFData(portCode, innDate,date);
	}
	
	@Override
	public String calculateSZJZ_XJCE(String portCode, String date)
			throws YssException {
		IVchService vchService = null;
		String innDate=  "" ;
		// VchService creation and date resolution share this try, so a failure in either,
		// including a NullPointerException from a null Port, is rethrown as the unchecked OSGi
		// ServiceException rather than the declared YssException.
		try {
			vchService = new VchService();
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			Date oDate=HolidaysAide.getWorkDay(YssFun.toDate(date), port.getC_HDAY_CODE(), 0);
			innDate = YssFun.formatDate(oDate);
		} catch (Exception ex) {
			throw new ServiceException("创建凭证服务实例失败!" + ex.getMessage(), ex);
		}
		// This call sits outside the try, so its exceptions reach the caller unwrapped.
		return vchService.calculateSZJZ_XJCE(portCode, innDate);
	}
	
	@Override
	public String calculateSZJZ_XJCET1(String portCode, String date)
			throws YssException {
		double innDate = 0;
		try {
			
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			Date oDate=HolidaysAide.getWorkDay(YssFun.toDate(date), port.getC_HDAY_CODE(), 1);//取得该日的下一个工作日
			innDate = bookDao.getETFXjceByTrade(portCode,oDate);
		} catch (Exception ex) {
			throw new ServiceException("创建凭证服务实例失败!" + ex.getMessage(), ex);
		}
		// String.valueOf on the double gives Java's default text: 1250.5 becomes "1250.5", 0
		// becomes "0.0" and 10000000 becomes "1.0E7", so callers parsing this must accept
		// scientific notation.
		return String.valueOf(innDate );
	}

	@Override
	public List<ETFNonGSBook> getETFNGSInfos(String inSccode, String settDate,
			String ofType) throws YssException {
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(inSccode);
		Date oDate=HolidaysAide.getWorkDay(YssFun.toDate(settDate), port.getC_HDAY_CODE(), 1);//取得该日的下一个工作日
		String innDate = YssFun.formatDate(oDate);
		return DsbookDao.getETFNGSInfos(inSccode, innDate, ofType);
	}	
	
	@Override
	public List<ETFNonGSBook> getETFNGSInfos_SF(String inSccode, String settDate,
			String ofType) throws YssException {
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(inSccode);
		Date oDate=HolidaysAide.getWorkDay(YssFun.toDate(settDate), port.getC_HDAY_CODE(), 0);
		String innDate = YssFun.formatDate(oDate);
		return bookDao.getETFNGSInfos(inSccode, innDate, ofType);
	}	
	
	@Override
	public ETFNonGSBook getEtfXJTDPojo(String portCode, String dTrade)
			throws YssException {
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(portCode);
		// The cache lookup above runs first, but the Port is not used when
		// StringUtil.IsNullOrEmptyT accepts dTrade; that case returns a new instance whose
		// empty-string fields are "" and other fields null.
		if(StringUtil.IsNullOrEmptyT(dTrade))return new ETFNonGSBook();
		// Only this method parses its date with an explicit yyyyMMdd pattern, so dTrade must be an
		// eight-digit string; the other methods use the single-argument YssFun.toDate.
		Date oDate =  HolidaysAide.getWorkDay(YssFun.toDate(dTrade,"yyyyMMdd"), port.getC_HDAY_CODE(), 0);
		
		String innDate = YssFun.formatDate(oDate);
		return bookDao.getEtfXJTDPojo(portCode,innDate);
	}
	
	@Override
	public String getETFTypeByPortCode(String sccode) throws YssException {
		return bookDao.getETFTypeByPortCode(sccode);
	}

	@Override
	public String getNonGSReportType(String sccode, String strDate)
			throws YssException {
		return null;
	}

}
