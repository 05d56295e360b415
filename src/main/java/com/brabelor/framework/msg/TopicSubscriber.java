package com.brabelor.framework.msg;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.msg.mq.TopicListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subscription to a topic of the program's message bus: what is published on the topic is handed to
 * the listener set on it.
 */
public class TopicSubscriber {

	private static final Logger logger = LogManager.getLogger(TopicSubscriber.class);
	/**
	 * Subscribers are never removed; each one constructed stays on its topic.
	 */
	private static final Map<String, List<TopicSubscriber>> TOPICS = new ConcurrentHashMap<String, List<TopicSubscriber>>();

	private final String topicName;
	/**
	 * volatile so a listener set on one thread is seen by the thread that publishes.
	 */
	private volatile TopicListener listener = null;

	public TopicSubscriber(String topicName) {
		this.topicName = topicName;
		// Registers at construction, before any listener is set; publish skips a subscriber until
		// it has one.
		TOPICS.computeIfAbsent(topicName, k -> new CopyOnWriteArrayList<TopicSubscriber>()).add(this);
	}

	public void setListener(TopicListener listener) {
		this.listener = listener;
	}

	public String getTopicName() {
		return topicName;
	}

	/**
	 * Hands the message to every listener on the topic.
	 */
	public static void publish(String topicName, String msg) {
		// With no subscriber on the topic the message is dropped without notice.
		List<TopicSubscriber> subscribers = TOPICS.get(topicName);
		if (subscribers == null) {
			return;
		}
		// CopyOnWriteArrayList iterates a snapshot: a subscriber added during publish misses that
		// message, and iteration never throws ConcurrentModificationException.
		for (TopicSubscriber s : subscribers) {
			TopicListener l = s.listener;
			if (l != null) {
				try {
					l.doMessage(msg);
				} catch (RuntimeException ex) {
					logger.log("主题" + topicName + "的消息处理失败：" + ex.getMessage(), ex);
				}
			}
		}
	}
}
