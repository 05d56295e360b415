/*
 * Declares nothing beyond IServiceBus; FutureBookService implements it.
 */
package com.brabelor.data.ac.futurebook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFutureBookService extends IServiceBus {

}
