package com.brabelor.framework.protocol.socket.tools;

/**
 * Switches of the checks the net-value confirmation runs (1 on, 0 off); System properties
 * check.weicha / check.duizhang set them, both on unless set.
 */
public class ConnectionConstants {

	/** 尾差检查 */
	public static final int CHECK_WEICHA = Integer.getInteger("check.weicha", 1);

	/** 对账检查 */
	public static final int CHECK_DUIZHANG = Integer.getInteger("check.duizhang", 1);
}
