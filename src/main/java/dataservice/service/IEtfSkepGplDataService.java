/*
 * Service-bus contract for reads by code, as a list or as a QueryRes, and for reads driven by
 * dDate, which is passed as a String.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.etf.data.etfskepgpl.service.impl.EtfSkepGplDataService.
 */
public interface IEtfSkepGplDataService extends IServiceBus {

	<K extends BasePojo> K getDataByCode(String code) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	List<BasePojo> getEtfSkepData(String dDate,String sourceFlag);

	/**
	 * Returns nothing, so its only possible effect is on the passed list or on state outside the
	 * call.
	 */
	void getSjsGplPojos1(List<BasePojo> pojos);

	int getEtfSkepData2(String dDate);

	void getSjsGplPojo2(List<BasePojo> pojos);
}
