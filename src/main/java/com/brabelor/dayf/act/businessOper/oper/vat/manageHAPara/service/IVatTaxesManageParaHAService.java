/*
 * Service contract for the VAT management audit option settings: a batch update of parameter beans
 * that returns a status message, and a lookup of all parameters keyed by item code.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.service;

import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.pojo.VatTaxesMagageParaHA;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IVatTaxesManageParaHAService extends IServiceBus{
	
	/**
	 * 更新增值税纳税管理参数
	 * @param pojoList
	 * @return
	 */
	public String updateConds(List<BasePojo> pojoList );
	/**
	 * 查询所有参数
	 * @return
	 */
	public HashMap<String,VatTaxesMagageParaHA>queryAllPara();

}
