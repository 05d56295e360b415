package com.brabelor.fast.webplus.support.service;

/**
 * Base of the workspace web services.
 */
public abstract class BaseService implements IBaseService {
}
