package com.brabelor.ams.api.support.service.gz;

import java.sql.Connection;
import java.util.Date;

import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;

/**
 * 估值库存接口服务。
 */
public interface IStockApiService {

	/** 组合在date的单位净值 */
	String unitNetValue(Connection conn, String portCode, Date date) throws Exception;

	/** 组合在date的资产净值 */
	ArithResult getNetAssetValue(Connection conn, String portCode, Date date) throws Exception;

	/** 组合在date的实收资本 */
	ArithResult getPaidUpCapital(Connection conn, String portCode, Date date) throws Exception;
}
