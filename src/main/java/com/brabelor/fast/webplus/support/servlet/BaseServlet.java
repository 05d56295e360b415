package com.brabelor.fast.webplus.support.servlet;

import javax.servlet.http.HttpServlet;

import com.brabelor.fast.webplus.support.service.IBaseService;

/**
 * Base of the workspace servlets: each names its service, the path it is served under and its
 * function code.
 */
public abstract class BaseServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses supply the service, bundle path and function code. The base class holds no state.
	 */
	public abstract IBaseService getService();

	public abstract String getBundlePath();

	public abstract String getFuncCode();
}
