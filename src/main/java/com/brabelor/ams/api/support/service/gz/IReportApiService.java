package com.brabelor.ams.api.support.service.gz;

import java.sql.Connection;
import java.util.Date;

/**
 * 估值报表接口服务。
 */
public interface IReportApiService {

	/** 组合在date的指标项indexCode的值 */
	double getIndexItem(Connection conn, String portCode, Date date, String indexCode) throws Exception;

	/** 组合在date的合计项indexCode按金额类型moneyType的值 */
	double getToTalItem(Connection conn, String portCode, Date date, String indexCode, String moneyType) throws Exception;
}
