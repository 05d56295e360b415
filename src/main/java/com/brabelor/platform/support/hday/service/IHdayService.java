package com.brabelor.platform.support.hday.service;

import java.util.Date;
import java.util.List;

/**
 * 节假日服务。
 */
public interface IHdayService {

	/** 节假日群的节假日 */
	List<Date> getHoidayByCode(String hdayCode);
}
