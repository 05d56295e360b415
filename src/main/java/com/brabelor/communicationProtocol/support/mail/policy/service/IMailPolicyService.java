package com.brabelor.communicationProtocol.support.mail.policy.service;

import java.util.List;

import com.brabelor.communicationProtocol.support.mail.policy.pojo.BaseMailPolicy;

/**
 * 邮件策略服务。
 */
public interface IMailPolicyService {

	/**
	 * 功能funCode下策略类policyClass的策略中，属性propName含values中任一值的策略
	 */
	List<BaseMailPolicy> getPoliciesByFunAndPropInfo(String funCode, String policyClass, String propName,
			List<String> values);
}
