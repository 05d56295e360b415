/*
 * Service contract for formula records that declares no members beyond IServiceBus.
 */
package com.brabelor.data.ac.syhhformula.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISyhhFormulaService extends IServiceBus {}
