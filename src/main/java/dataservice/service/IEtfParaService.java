/*
 * Service-bus contract with a check by portfolio code and two date-based lookups that take the
 * caller's JDBC Connection as an argument; inferReturnDate returns a Set, which holds no
 * duplicates.
 */
package dataservice.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.Date;
import java.util.Set;

/**
 * Implemented by com.brabelor.etf.act.service.impl.EtfParaService.
 */
public interface IEtfParaService extends IServiceBus {

	boolean isEtfType(String portCode);

	String getEtfSettleSetting(String portCode, Date accDate, Connection conn) throws Exception;

	Set<String> inferReturnDate(String portCode, String sellMode, Date accDate, String etfSetting, Connection conn) throws Exception;
}
