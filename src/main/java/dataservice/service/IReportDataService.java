package dataservice.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * Implemented by dataservice.service.impl.ReportDataService.
 */
public interface IReportDataService extends IKeyConvertDataService {
}
