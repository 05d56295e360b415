/*
 * Declares lookups returning SecMkt rows by code and date, optionally filtered by mktCls. It also
 * declares a SecNetSett lookup, a date-range map of SecMkt keyed by String, and
 * insertMpIndexWarningInfo returning an int.
 */
package com.brabelor.dayf.actProvider.port.module;

import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.para.ao.secNetSett.pojo.SecNetSett;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * 指数行情查询接口
 */
public interface IIndexMarket {

	SecMkt queryIndexInfo(String indexCode, Date accDate) throws SQLException;

	SecMkt queryIndexInfo(String indexCode, Date accDate, String mktCls) throws SQLException;

	SecMkt queryIndexInfoBySecMktCode(String secMktCode, Date accDate) throws SQLException;

	/**
	 * Declares Exception rather than SQLException, as do queryMaxSecNetSett and
	 * queryLastIndexInfo.
	 */
	int insertMpIndexWarningInfo(Date dMkt, Date actDate, String indexCode) throws Exception;

	SecNetSett queryMaxSecNetSett(String secCode,String dvCode,Date actDate,String valueType) throws Exception;

	SecMkt queryNearIndexInfo(String secMktCode, Date accDate, String secCode,String dvPortCls,Date build,Date close) throws SQLException;

	SecMkt queryLastIndexInfo(String indexCode, Date accDate, String mktCls) throws Exception;

	HashMap<String, SecMkt> queryIndexInfoMap (String secMktCode, Date startDate, Date endDate, String mktCls) throws SQLException;

}
