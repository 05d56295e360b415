package com.brabelor.busoper.status;

import java.util.List;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 业务运行日志服务。
 */
public interface IBizRunLogService {

	/** 写入运行日志（BEN_RECORD） */
	void insert(List<BasePojo> recordList);
}
