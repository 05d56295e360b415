package com.brabelor.uco.elecreco.support.service;

import com.brabelor.framework.api.common.co.BEN_RECORD;

import java.util.HashMap;
import java.util.List;

/**
 * 电子对账任务服务。
 */
public interface IElecTaskService {

	/** 执行电子对账业务（生成申请单等） */
	String doBusOper(HashMap<String, Object> paraMap);

	/** 上次执行的日志记录 */
	List<BEN_RECORD> getListRecord();
}
