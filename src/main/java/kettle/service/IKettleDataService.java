package kettle.service;

import java.util.HashMap;
import java.util.List;

/**
 * The ETL jobs run for the report data after a confirmation.
 */
public interface IKettleDataService {

	String[] getJobNames();

	/**
	 * Every job in jobNames gets the same params map.
	 */
	void runJobs(List<String> jobNames, HashMap<String, String> params);
}
