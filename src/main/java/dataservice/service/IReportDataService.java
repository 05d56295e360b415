package dataservice.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 报表: code -> name.
 */
public interface IReportDataService extends IKeyConvertDataService {
}
