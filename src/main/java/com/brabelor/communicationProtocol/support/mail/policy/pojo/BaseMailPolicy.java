package com.brabelor.communicationProtocol.support.mail.policy.pojo;

public class BaseMailPolicy {
}
