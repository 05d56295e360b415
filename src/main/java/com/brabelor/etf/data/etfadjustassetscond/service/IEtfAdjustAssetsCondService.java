/*
 * Service contract for loading all adjustment conditions and for saving a batch of edited ones,
 * which returns a status string when it succeeds.
 */
package com.brabelor.etf.data.etfadjustassetscond.service;

import com.brabelor.etf.data.etfadjustassetscond.pojo.EtfAssetsCond;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IEtfAdjustAssetsCondService extends IServiceBus {

	String updateConds(List<BasePojo> pojoList);

	/**
	 * 获取ETF基金调整资产净值选择条件数据
	 */
	List<EtfAssetsCond> getCondList();

}
