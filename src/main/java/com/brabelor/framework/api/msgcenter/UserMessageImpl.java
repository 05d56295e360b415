/*
 * A message-center message, carried on the topic as JSON and stored per receiver when log2Db is
 * set. Every text field starts as an empty string, and log2Db starts as true, so a message is
 * stored unless a caller turns that off.
 */
package com.brabelor.framework.api.msgcenter;

/**
 * 消息中心的一条消息（以JSON在主题上传递）。
 */
public class UserMessageImpl implements UserMessage, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息标识 */
	private String id = "";
	/** 消息内容 */
	private String msg = "";
	/** 发送应用代码 */
	private String appCode = "";
	/** 发送应用名称 */
	private String appName = "";
	/** 功能代码 */
	private String funCode = "";
	/** 数据ID */
	private String dataId = "";
	/** 是否记入数据库 */
	private boolean log2Db = true;
	/** 接收用户 */
	private String userCode = "";
	/** 发送时间 */
	private String sendTime = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	/**
	 * True by default, so a message is kept in T_S_USER_MSG unless setLog2Db(false) was called.
	 */
	public boolean isLog2Db() {
		return log2Db;
	}

	public void setLog2Db(boolean log2Db) {
		this.log2Db = log2Db;
	}

	public String getUserCode() {
		return userCode;
	}

	/**
	 * Set by TopicProducer.publish on the copy made for each receiver.
	 */
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getSendTime() {
		return sendTime;
	}

	/**
	 * TopicProducer fills this in as "yyyy-MM-dd HH:mm:ss" at the moment of publishing.
	 */
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
