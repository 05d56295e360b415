/*
 * Implemented per cached type; PORTCLS_FILTER is the implementation for PortCls.
 */
package com.brabelor.pub.cache.filter;

import java.util.List;

/**
 * 缓存数据过滤：按条件对象中已赋值的字段从缓存中取出匹配的数据。
 */
public interface IFilter<T> {

	List<T> filter(T condition) throws Exception;
}
