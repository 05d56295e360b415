package com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.service;

/**
 * @Description: 附加税减免
 */
public interface ITaxRelifesService {
	
}
