/*
 * Marker service interface for ZRT trades that adds nothing to IServiceBus.
 */
package com.brabelor.data.ac.zrttrade;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IZRTService extends IServiceBus {
}
