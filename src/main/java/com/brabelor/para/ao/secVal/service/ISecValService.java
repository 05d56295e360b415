/*
 * Declares nothing beyond IServiceBus; SecValService is its implementation.
 */
package com.brabelor.para.ao.secVal.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISecValService extends IServiceBus {
}
