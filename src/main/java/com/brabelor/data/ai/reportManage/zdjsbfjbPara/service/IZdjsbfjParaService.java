package com.brabelor.data.ai.reportManage.zdjsbfjbPara.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Declares no methods of its own; all operations come through IServiceBus.
 */
public interface IZdjsbfjParaService extends IServiceBus {

}
