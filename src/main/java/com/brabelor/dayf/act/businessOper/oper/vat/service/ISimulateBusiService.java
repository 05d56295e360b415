/*
 * Empty marker interface; every operation is inherited from IBaseOper.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service;

import com.brabelor.framework.api.busoperservice.IBaseOper;

public interface ISimulateBusiService extends IBaseOper {

}
