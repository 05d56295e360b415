/*
 * A data permission bean that adds only a serial version to BasePojo.
 */
package com.brabelor.right.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 数据权限。
 */
public class DataRight extends BasePojo {

	private static final long serialVersionUID = 1L;
}
