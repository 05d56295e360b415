/*
 * Policy classes that MailPolicyService resolves must extend this empty BasePojo subclass.
 */
package com.brabelor.communicationProtocol.support.mail.policy.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 邮件策略的基类。
 */
public class BaseMailPolicy extends BasePojo {

	private static final long serialVersionUID = 1L;
}
