package com.brabelor.para.bi.templatedi.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 指标库业务层接口
 */
public interface ITemplatediService extends IServiceBus {

}
