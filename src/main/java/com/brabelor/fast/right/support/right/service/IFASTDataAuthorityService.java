package com.brabelor.fast.right.support.right.service;

import java.util.List;

/**
 * 数据权限服务。
 */
public interface IFASTDataAuthorityService {

	/** 用户有权限的数据代码，authType为权限类型 */
	List<String> queryByUser(String authType, String userCode);
}
