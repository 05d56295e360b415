/*
 * Marker type joining the framework's base-operation and business contracts, adding no methods.
 */
package com.brabelor.data.ai.maxdeclare.service;

import com.brabelor.framework.api.busoperservice.IBaseOper;
import com.brabelor.framework.api.busoperservice.IBusiness;

public interface IMaxDeclareGenerateService extends IBaseOper, IBusiness {

}
