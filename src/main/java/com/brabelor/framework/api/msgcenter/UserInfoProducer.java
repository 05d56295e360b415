/*
 * Sends message-center messages to receivers through the inherited publish. A receiver can be one
 * user code, a list of users, or the users related to posts in T_S_USER_RELA. Each receiver gets
 * its own copy, and every copy keeps the id of the message from createMessage.
 */
package com.brabelor.framework.api.msgcenter;

import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.co.Post;
import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.msg.mq.MessageQueueException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends message-center messages to users: to one user, to a list of users, or to the users of posts
 * (T_S_USER_RELA).
 */
public class UserInfoProducer extends TopicProducer {

	/**
	 * One shared instance; the private constructor leaves getInstance as the only way to get it.
	 */
	private static final UserInfoProducer INSTANCE = new UserInfoProducer();

	private UserInfoProducer() {
	}

	public static UserInfoProducer getInstance() {
		return INSTANCE;
	}

	/**
	 * A message from the application, pointing to the function and data it is about.
	 */
	public static UserMessage createMessage(String msg, Application app, String funCode, String dataId) {
		// The cast holds because createNewMessage builds a UserMessageImpl.
		UserMessageImpl message = (UserMessageImpl) createNewMessage();
		message.setMsg(msg);
		if (app != null) {
			message.setAppCode(app.getAppCode());
			message.setAppName(app.getAppName());
		}
		message.setFunCode(funCode);
		message.setDataId(dataId);
		return message;
	}

	public void send(UserMessage msg, String userCode) throws MessageQueueException {
		// Only a UserMessageImpl can be sent; any other UserMessage fails this cast.
		publish((UserMessageImpl) msg, userCode);
	}

	public void sendtoUsers(UserMessage msg, List<User> users) throws MessageQueueException {
		for (User user : users) {
			if (user != null) {
				// Null entries are skipped. A failure stops the loop, and users earlier in the
				// list have already been sent the message.
				publish((UserMessageImpl) msg, user.getC_USER_CODE());
			}
		}
	}

	/**
	 * Sends to every user who holds one of the posts.
	 */
	public void send2UserByPosts(UserMessage msg, List<Post> posts) throws MessageQueueException {
		// A user who holds two of the posts is collected once, and the insertion order keeps the
		// order in which users were first found.
		Set<String> userCodes = new LinkedHashSet<String>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			// One statement serves every post; only the bound post code changes between runs.
			try (PreparedStatement pst = conn.prepareStatement("SELECT DISTINCT C_USER_CODE FROM T_S_USER_RELA WHERE C_POST_CODE = ?")) {
				for (Post post : posts) {
					pst.setString(1, post.getC_POST_CODE());
					try (ResultSet rs = pst.executeQuery()) {
						while (rs.next()) {
							userCodes.add(rs.getString(1));
						}
					}
				}
			}
		} catch (Exception ex) {
			throw new MessageQueueException("查询岗位用户失败：" + ex.getMessage(), ex);
		} finally {
			pool.releaseConnection(conn);
		}
		// Publishing starts only after the query connection is released, and only if the query
		// succeeded, so a query failure sends nothing.
		for (String userCode : userCodes) {
			publish((UserMessageImpl) msg, userCode);
		}
	}
}
