/*
 * Configures a BaseServlet subclass purely through overrides that return fixed values: a null
 * service, the bundle path "/valuation-auto" held in a field, and the function code
 * "FinishValuationWorkSpace".
 */
package com.brabelor.workspace.servlet;

import com.brabelor.fast.webplus.support.service.IBaseService;
import com.brabelor.fast.webplus.support.servlet.BaseServlet;

public class FinishValuationServlet extends BaseServlet {
	private static final long serialVersionUID = 3438196545923537383L;

	private final String VALUATION_AUTO_PATH = "/valuation-auto";
	
	@Override
	public IBaseService getService() {
		return null;
	}

	@Override
	public String getBundlePath() {
		return VALUATION_AUTO_PATH;
	}

	@Override
	public String getFuncCode() {
		return "FinishValuationWorkSpace";
	}

}
