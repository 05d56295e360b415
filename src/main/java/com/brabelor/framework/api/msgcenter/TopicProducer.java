/*
 * Publishes message-center messages. createNewMessage gives a message its own id. publish makes a
 * copy for one receiver, stamped with that receiver and the send time, stores the copy in
 * T_S_USER_MSG when log2Db is set, and then sends it as JSON on the MSGCENTER topic. Storing comes
 * before sending, so a failed insert throws and nothing is sent. Subclasses call publish once for
 * each receiver.
 */
package com.brabelor.framework.api.msgcenter;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.msg.TopicSubscriber;
import com.brabelor.framework.msg.mq.MessageQueueException;
import com.brabelor.framework.msg.mq.TopicNames;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Puts messages on the message center topic; a message marked log2Db is also kept in T_S_USER_MSG.
 */
public class TopicProducer {

	private static final Logger logger = LogManager.getLogger(TopicProducer.class);
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * A new message with its own id.
	 */
	public static UserMessage createNewMessage() {
		UserMessageImpl msg = new UserMessageImpl();
		// A random UUID without its four hyphens, so the id is 32 hex characters.
		msg.setId(UUID.randomUUID().toString().replace("-", ""));
		return msg;
	}

	/**
	 * Publishes the message for one user.
	 */
	protected void publish(UserMessageImpl msg, String userCode) throws MessageQueueException {
		// Each receiver gets its own copy, so the caller's message is never stamped and can be
		// sent again to the next user with the same id.
		UserMessageImpl copy = new UserMessageImpl();
		copy.setId(msg.getId());
		copy.setMsg(msg.getMsg());
		copy.setAppCode(msg.getAppCode());
		copy.setAppName(msg.getAppName());
		copy.setFunCode(msg.getFunCode());
		copy.setDataId(msg.getDataId());
		copy.setLog2Db(msg.isLog2Db());
		copy.setUserCode(userCode);
		copy.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Saving runs first; when it throws, the topic never sees the message.
		if (copy.isLog2Db()) {
			save(copy);
		}
		try {
			TopicSubscriber.publish(TopicNames.MSGCENTER, MAPPER.writeValueAsString(copy));
		} catch (Exception ex) {
			// Every send failure, checked or not, reaches the caller as a MessageQueueException
			// that keeps the cause.
			throw new MessageQueueException("发送消息失败：" + ex.getMessage(), ex);
		}
	}

	private void save(UserMessageImpl msg) throws MessageQueueException {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			try (PreparedStatement pst = conn.prepareStatement("INSERT INTO T_S_USER_MSG (C_IDEN, C_MSG_ID, C_USER_CODE, "
					+ "C_APP_CODE, C_FUN_CODE, C_DATA_ID, C_MSG, C_SEND_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
				// C_IDEN is new on every insert, while C_MSG_ID repeats, so one message sent to
				// three users leaves three rows sharing one C_MSG_ID.
				pst.setString(1, UUID.randomUUID().toString().replace("-", ""));
				pst.setString(2, msg.getId());
				pst.setString(3, msg.getUserCode());
				pst.setString(4, msg.getAppCode());
				pst.setString(5, msg.getFunCode());
				pst.setString(6, msg.getDataId());
				pst.setString(7, msg.getMsg());
				pst.setString(8, msg.getSendTime());
				pst.executeUpdate();
			}
		} catch (Exception ex) {
			logger.log("保存消息失败：" + ex.getMessage(), ex);
			throw new MessageQueueException("保存消息失败：" + ex.getMessage(), ex);
		} finally {
			// Runs on both success and failure, so the pooled connection goes back after each
			// insert.
			pool.releaseConnection(conn);
		}
	}
}
