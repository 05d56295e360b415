package com.brabelor.framework.api.busoperservice;

import java.io.Serializable;

/**
 * Base of the parameter objects a business operation hands to the workers it starts.
 */
public abstract class ParamClass implements Serializable {

	/**
	 * Subclasses inherit Serializable, so their fields must be serializable too.
	 */
	private static final long serialVersionUID = 1L;
}
