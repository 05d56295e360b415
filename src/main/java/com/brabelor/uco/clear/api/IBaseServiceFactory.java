/*
 * A factory contract whose service comes back as Object, for callers to cast.
 */
package com.brabelor.uco.clear.api;

/**
 * 清算服务工厂：每次给出一个新的服务实例。
 */
public interface IBaseServiceFactory {

	Object getNewInstance();
}
