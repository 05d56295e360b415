/*
 * Reads port-class entries for the condition's port from the PORTCLS cache. It keeps those whose
 * currency and class type agree with the condition, with matches deciding which fields act as
 * filters.
 */
package com.brabelor.pub.cache.filter;

import com.brabelor.cache.PortClsCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;

import dataservice.comm.pojo.PortCls;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合分级过滤：取条件组合下的分级，条件中有币种、分级类型时再按其过滤（空、[NA] 及 &lt;...&gt; 占位不作条件）。
 */
public class PORTCLS_FILTER implements IFilter<PortCls> {

	@Override
	public List<PortCls> filter(PortCls condition) throws Exception {
		List<PortCls> list = new ArrayList<PortCls>();
		PortClsCache cache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		// With no cache or no condition the result is an empty list, not null.
		if (cache == null || condition == null) {
			return list;
		}
		for (PortCls portCls : cache.getCashListByPort(condition.getC_PORT_CODE())) {
			if (matches(condition.getC_DC_CODE(), portCls.getC_DC_CODE())
					&& matches(condition.getC_DV_PORT_CLS(), portCls.getC_DV_PORT_CLS())) {
				list.add(portCls);
			}
		}
		return list;
	}

	private static boolean matches(String cond, String value) {
		// A condition applies only when it holds a real value. For example, null, "  ", "[NA]" or
		// "<DC>" matches every entry, while "CNY" matches only an entry whose value equals "CNY",
		// so a null value there fails.
		if (cond == null || cond.trim().length() == 0 || "[NA]".equals(cond) || cond.startsWith("<")) {
			return true;
		}
		return cond.equals(value);
	}
}
