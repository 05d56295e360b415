/*
 * Service contract for the declaration screens: two lookups by code returning String maps, two
 * list reads and two list saves of MaxDeclareSet, a paged MaxDeclare query and a single value
 * read. Both saves report their outcome as a String.
 */
package com.brabelor.data.ai.maxdeclare.service;

import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclare;
import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclareSet;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IMaxDeclareService extends IServiceBus{
	Map<String,String> getManager(String mangerCode);
	List<MaxDeclareSet> getMaxValueTableData();
	List<MaxDeclareSet> getReaTableDatas();
	Map<String,String> getTrustee(String trusteeCode);
	List<MaxDeclare> getTablePageData(HashMap<String, String> client_request);
	String getMaxValue();
	String saveMaxValue(List<MaxDeclareSet> maxDeclareLst);
	String saveReaTableDatas(List<MaxDeclareSet> reaTableData);

}
