/*
 * Builds the key-product index trend list. The DAO fills each port code from ARRAY_C_PORT_CODE
 * into its own ProDayfIndex, together with the requested index codes, and the same DAO looks up
 * index names.
 */
package com.brabelor.workspace.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.VocabularyConsts;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.workspace.dao.ProIndexWorkSpaceDao;
import com.brabelor.workspace.dao.ProIndexWorkSpaceSqlBuilder;
import com.brabelor.workspace.pojo.ProDayfIndex;
import com.brabelor.workspace.service.IProIndexWorkSpaceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 重点产品指数服务 
 *
 */
public class ProIndexWorkSpaceService extends ServiceBus<ProIndexWorkSpaceService> implements IProIndexWorkSpaceService  {
	private ProIndexWorkSpaceDao serviceDao  = null;
	/**
	 * The DAO is bound to the default database pool when the service is constructed, so a pool
	 * failure surfaces from the constructor.
	 */
	public ProIndexWorkSpaceService() throws Exception{
		serviceDao = new  ProIndexWorkSpaceDao(DbPoolFactory.getInstance().getPool(),new ProIndexWorkSpaceSqlBuilder());
	}
	@Override
	public List<ProDayfIndex> doBusOper(HashMap<String, Object> paraMap) throws Exception {
		List<ProDayfIndex> dataList = new ArrayList<ProDayfIndex>();
		List<String> portList = new ArrayList<String>();
		// 重点产品
		String ports = (String) paraMap.get("ARRAY_C_PORT_CODE");
		// ARRAY_C_PORT_CODE is split without a null check, so it must be present. Its entries are
		// separated by VocabularyConsts.splitMark.
		portList = Arrays.asList(ports.split(VocabularyConsts.splitMarkEscape));
		// 指数代码
		List<String> codeList = new ArrayList<String>();
		String indexCode = (String) paraMap.get("ARRAY_C_INDEX_CODE");
		if (indexCode != null) {
			codeList = Arrays.asList(indexCode.split(VocabularyConsts.splitMarkEscape));
		}
		for (String port : portList) {
			if(StringUtil.IsNullOrEmpty(port)) {
				continue;
			}
			ProDayfIndex proDayfIndex = new ProDayfIndex();
			// A port is kept only if getMainData reports success and has set a non-empty port code
			// on the pojo. Empty entries from the split are skipped before the DAO call.
			boolean result = serviceDao.getMainData(port,paraMap,proDayfIndex,codeList);
			if(result && !StringUtil.IsNullOrEmpty(proDayfIndex.getC_PORT_CODE())) {
				dataList.add(proDayfIndex);
			}
		}
		return dataList;
	}
	@Override
	public HashMap<String, String> getIndexInfo(List<String> codeList) {
		HashMap<String, String> indexMap = serviceDao.getIndexInfoMap(codeList);
		return indexMap;
	}
}
