package com.brabelor.ams.aval.support.service;

import com.brabelor.ams.aval.support.pojo.AdvAlgo;

/**
 * 高级算法服务。
 */
public interface IAdvAlgoService {

	/** 按算法代码取算法，没有时为null */
	AdvAlgo getAdvAlgo(String algoCode);
}
