/*
 * Declares the workspace valuation-progress service: overall completion figures for the home page,
 * either for today or for a chosen business date with index codes, plus two lookups that link port
 * codes to asset categories and their finish states.
 */
package com.brabelor.workspace.service;

import com.brabelor.fast.webplus.support.service.IBaseService;

import java.util.HashMap;
import java.util.List;

public interface IFinishValuationWorkSpaceService extends IBaseService {
	
	/*
	 * 首页业务办理总体完成情况
	 */
	HashMap<String, Object> doBusOper();

	/**
	 * 调度跑批执行情况获取业务数据
	 * 
	 * @param paramList
	 *            C_BIZ_DATE:选定业务日期
	 */
	HashMap<String, Object> doBusOper(HashMap<String, String> paramList) throws Exception;
	/**
	 * 根据组合群代码集合查询出该集合下的资产类别和完成情况
	 * @param portCodes
	 */
	HashMap<String,HashMap<String,Integer>> findAssetNameByPortCodes(HashMap<String,String> portCodes) throws Exception;
	
	/**
	 * 根据资产分类和组合群集合，返回在该资产分类下的组合群信息
	 * @param assetName 资产分类
	 * @param portCodes 组合群代码集合
	 */
	List<String> findPortCodesByAssetName(String assetName ,List<String> portCodes) ;
}
