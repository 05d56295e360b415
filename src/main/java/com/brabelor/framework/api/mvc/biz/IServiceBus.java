/*
 * The contract a client uses to work on one function's maintained data. It covers inserting,
 * updating, deleting, auditing and unauditing pojos, and querying them with or without paging. The
 * setters wire a service to its function: menu id, audit and recycle settings, bundle context,
 * display state, and the class of the result rows.
 */
package com.brabelor.framework.api.mvc.biz;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.servlet.pojo.ShowState;

import java.util.HashMap;
import java.util.List;

/**
 * The operations every maintained-data service offers the client: query, insert, update, delete, audit.
 * Write operations answer the return string of ReturnInfoGenerator.
 */
public interface IServiceBus {

	/**
	 * The single-pojo and typed-list forms carry the same operation for one pojo or for a generic
	 * list.
	 */
	String insert(List<BasePojo> pojoList);

	<K extends BasePojo> String insert(K pojo);

	<K extends BasePojo> String insertList(List<K> pojoList);

	String updateById(List<BasePojo> pojoList);

	<K extends BasePojo> String updateById(K pojo);

	String deleteById(List<BasePojo> pojoList);

	String deleteById(BasePojo pojo);

	/**
	 * Audit and unaudit take the same list of pojos and differ only in the audit state written.
	 */
	String auditById(List<BasePojo> pojoList);

	String unAuditById(List<BasePojo> pojoList);

	/** 保存删除的数据到回收站 */
	String saveDelRecord(List<BasePojo> pojoList);

	/**
	 * Answers the rows together with what the client shows with them; the paged form limits the
	 * rows to the page.
	 */
	QueryRes queryByCondition(HashMap<String, Object> paraMap);

	QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page);

	/**
	 * Plain row lists, with checked exceptions passed to the caller.
	 */
	List<BasePojo> queryListByCondition(HashMap<String, Object> paraMap) throws Exception;

	List<BasePojo> queryPageListByCondition(HashMap<String, Object> paraMap, PageInation page) throws Exception;

	/** 查询的总行数 */
	String queryDataTotal(HashMap<String, Object> paraMap);

	<K extends BasePojo> void setServiceBindingClass(Class<K> clazz);

	void setSafeData(SafeData safeData);

	void setBundlContext(BundleContextWrapper bundleContext);

	String getMenuId();

	void setMenuId(String menuId);

	ShowState getShowState();

	void setShowState(ShowState showState);
}
