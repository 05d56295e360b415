package com.brabelor.etf.data.etfxjcemxhdbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF现金差额明细表头底表ETF代码层业务接口.
 *
 */
public interface IEtfXjceMxHDBookService extends IServiceBus {

	/**
	 * 根据查询的条件,将结果从数据库底表中拼装，形成List结构.
	 *@param paraMap
	 *            保存查询条件参数的MAP集合
	 *@return List 结果数据结构数组
	 *@throws Exception 异常
	 */
	List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap)throws Exception;

}
