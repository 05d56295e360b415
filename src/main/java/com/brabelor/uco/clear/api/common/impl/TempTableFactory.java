/*
 * Creates the temporary table service, returning a new TempTableService on each call.
 */
package com.brabelor.uco.clear.api.common.impl;

import com.brabelor.uco.clear.api.common.ITempTableFactory;

/**
 * 临时表服务工厂。
 */
public class TempTableFactory implements ITempTableFactory {

	@Override
	public Object getNewInstance() {
		return new TempTableService();
	}
}
