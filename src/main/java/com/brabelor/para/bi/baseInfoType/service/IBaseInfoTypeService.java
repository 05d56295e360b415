/*
 * Marker service contract that adds nothing beyond the inherited IServiceBus methods.
 */
package com.brabelor.para.bi.baseInfoType.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public abstract interface IBaseInfoTypeService extends IServiceBus {
}
