package com.brabelor.etf.data.etfngsbook.service;

import com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * Reconciliation entry points for the ETF book. In the implementation every date argument is first
 * moved to a working day using the holiday calendar of the port's fund.
 */
public interface IETFNonGSBookService extends IServiceBus {

	/**
	 * 沪深非隔市轧账方法(ETF)
	 * @param sccode
	 * @param settDate
	 * @return
	 * @throws Exception
	 */
	public int generateETFData(String sccode, String settDate)  throws Exception;
	
	/**
	 * 沪深隔日轧账方法(ETF)
	 * @param sccode
	 * @param settDate
	 * @return
	 * @throws YssException
	 */
	public int generateETFDataDS(String sccode, String settDate)  throws YssException;
	
	/**
	 * The implementation passes the working day of settDate, offset 0, on to the voucher service.
	 */
	public String calculateSZJZ_XJCE(String sccode, String settDate)  throws YssException;
	
	/**
	 * 每日现金差额T+1
	 * @param sccode
	 * @param settDate
	 * @return
	 * @throws YssException
	 */
	public String calculateSZJZ_XJCET1(String sccode, String settDate)  throws YssException;
	
	/**
	 * 获取申购赎回信息
	 * @param capitalType 代销收获入账种类
	 * @return
	 * @throws YssException
	 */
	public List<ETFNonGSBook> getETFNGSInfos(String inSccode, String settDate,String capitalType) throws YssException ;  

	/**
	 * Unlike getETFNGSInfos, this reads the working day at offset 0 from the same-day book instead
	 * of the next working day.
	 */
	public List<ETFNonGSBook> getETFNGSInfos_SF(String inSccode, String settDate,String ofType) throws YssException ;

	/**
	 * 根据组合代码和日期取得T日该组合的现金差额
	 * @param portCode
	 * @param dTrade
	 * @return
	 * @throws YssException
	 */
	public ETFNonGSBook getEtfXJTDPojo(String portCode, String dTrade) throws YssException;
	
	/**
	 * Looks up the ETF type for the given port code.
	 */
	public String getETFTypeByPortCode(String sccode) throws YssException;

	/**
	 * 获取沪深的报表类型
	 * @param sccode
	 * @param strDate
	 * @return
	 * @throws YssException
	 */
	String getNonGSReportType(String sccode, String strDate) throws YssException;
}
