package com.brabelor.framework.api.common.co;

/**
 * Parameter pojo whose rows go through audit (N_CHECK_STATE) before they take effect.
 */
public class AuditableParamPojo extends ParamPojo {

	/**
	 * Adds no fields; extending this type is what marks rows as going through audit.
	 */
	private static final long serialVersionUID = 1L;
}
