/*
 * Declares a copy from one portfolio to many, and two date-driven operations keyed by system and
 * data tags that may throw any exception.
 */
package dataservice.service;

import java.util.List;

/**
 * Implemented by com.brabelor.para.ab.portPdAttribute.service.impl.PortPdAttributeCopyService.
 */
public interface IPortPdAttributeCopyService {

	List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode,String checkState);

	String saveData(String date, String systemTag, String dataTag) throws Exception;

	String seedMessage(String date, String systemTag, String dataTag) throws Exception;
}
