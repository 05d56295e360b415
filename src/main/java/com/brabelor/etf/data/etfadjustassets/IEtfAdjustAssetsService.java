package com.brabelor.etf.data.etfadjustassets;

import com.brabelor.etf.data.etfadjustassets.pojo.EtfAdjustAssets;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF基金调整资产净值服务
 */
public interface IEtfAdjustAssetsService extends IServiceBus {

	/**
	 * 保存调整数据并重算资产净值相关表，返回处理状态
	 */
	int adjustDataProcess(List<EtfAdjustAssets> adjustList) throws Exception;

	/**
	 * 调整单只证券的估值价格，返回处理状态
	 */
	int adjustDataValueRate(EtfAdjustAssets stockData);

	/**
	 * 按组合、日期生成调整资产净值数据
	 */
	List<EtfAdjustAssets> insertZzjzData(HashMap<String, String> paraMap) throws Exception;

	/**
	 * 联接基金组合字典
	 */
	HashMap<String, String> getLJEtfPortDict(HashMap<String, String> paraMap) throws Exception;

	/**
	 * 组合对应的联接基金组合
	 */
	String getLJEtfPort(String portCode) throws Exception;
}
