/*
 * A permission dimension bean that adds only a serial version to BasePojo.
 */
package com.brabelor.right.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 数据权限维度。
 */
public class DataDimension extends BasePojo {

	private static final long serialVersionUID = 1L;
}
