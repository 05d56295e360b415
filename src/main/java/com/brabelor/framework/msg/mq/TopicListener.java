package com.brabelor.framework.msg.mq;

/**
 * Receives the messages published on a topic (the message as JSON text).
 */
public interface TopicListener {

	/**
	 * Called on the publishing thread. A RuntimeException thrown here is logged by
	 * TopicSubscriber.publish.
	 */
	void doMessage(String msg);
}
