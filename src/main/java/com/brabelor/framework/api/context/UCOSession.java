package com.brabelor.framework.api.context;

import javax.servlet.http.HttpServletRequest;
import java.io.Serializable;

/**
 * The session of a logged-in user as kept in the global user cache.
 */
public class UCOSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final String remoteAddr;

	private UCOSession(String sessionId, String remoteAddr) {
		this.sessionId = sessionId;
		this.remoteAddr = remoteAddr;
	}

	public static UCOSession getInstance(HttpServletRequest request) {
		// getSession() creates an HTTP session when the request has none; id and address are fixed
		// at creation.
		return new UCOSession(request.getSession().getId(), request.getRemoteAddr());
	}

}
