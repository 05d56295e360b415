/*
 * Subscribes a given TopicListener to the message-center MSGCENTER topic through a TopicSubscriber
 * held for the life of this object. Any failure while creating the subscriber or attaching the
 * listener is rethrown as YssException, with the original exception kept as its cause.
 */
package com.brabelor.message;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.msg.TopicSubscriber;
import com.brabelor.framework.msg.mq.TopicListener;
import com.brabelor.framework.msg.mq.TopicNames;

public class OrderMsgSubscriber {
    private TopicSubscriber topicSubscriber = null;

    public OrderMsgSubscriber(TopicListener event) throws YssException {
        try {
            this.topicSubscriber = new TopicSubscriber(TopicNames.MSGCENTER);
            this.topicSubscriber.setListener(event);
        } catch (Exception ex) {
            throw new YssException("实例化消息中心主题监听器出错。", ex);
        }
    }
}
