package com.brabelor.framework.msg.mq;

/**
 * Names of the message topics.
 */
public class TopicNames {

	/** 消息中心 */
	public static final String MSGCENTER = "MSGCENTER";
}
