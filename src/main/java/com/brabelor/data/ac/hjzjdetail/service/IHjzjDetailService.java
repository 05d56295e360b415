/*
 * Service contract for the detail records that declares nothing beyond the inherited IServiceBus
 * operations.
 */
package com.brabelor.data.ac.hjzjdetail.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IHjzjDetailService extends IServiceBus {
}
