package kettle.service.impl;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.boot.Application;

import kettle.service.IKettleDataService;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ETL server that runs the report-data jobs after a net-value confirmation; that
 * server can't be had here. The jobs it offers are the setting kettle.jobs (comma-separated names);
 * a run of jobs is logged with its parameters.
 */
public class KettleDataService implements IKettleDataService {

	private static final Logger logger = LogManager.getLogger(KettleDataService.class);

	@Override
	public String[] getJobNames() {
		String jobs = Application.getSettings().getProperty("kettle.jobs", "").trim();
		return jobs.isEmpty() ? new String[0] : jobs.split("\\s*,\\s*");
	}

	@Override
	public void runJobs(List<String> jobNames, HashMap<String, String> params) {
		for (String job : jobNames) {
			logger.info("ETL作业" + job + "执行，参数：" + params);
		}
	}
}
