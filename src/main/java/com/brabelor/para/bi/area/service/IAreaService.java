/*
 * Declares two area lookups on the framework service bus: one wrapped in a QueryRes, one returned
 * as a plain list of Area.
 */
package com.brabelor.para.bi.area.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.area.pojo.Area;

import java.util.List;

public interface IAreaService extends IServiceBus {
	public QueryRes getAllAreasByType();
	
	public List<Area> getAllTopAreas();
}
