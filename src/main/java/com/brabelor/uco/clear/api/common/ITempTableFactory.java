package com.brabelor.uco.clear.api.common;

import com.brabelor.uco.clear.api.IBaseServiceFactory;

/**
 * 临时表服务（ITempTableService）工厂。
 */
public interface ITempTableFactory extends IBaseServiceFactory {
}
