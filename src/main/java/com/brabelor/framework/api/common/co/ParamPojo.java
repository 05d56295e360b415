package com.brabelor.framework.api.common.co;

/**
 * Pojo of a parameter table (the tables the users maintain through the parameter screens).
 */
public class ParamPojo extends BasePojo {

	private static final long serialVersionUID = 1L;
}
