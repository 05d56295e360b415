package com.brabelor.communicationProtocol.support.mail.policy.service;

public interface IMailPolicyService {
}
