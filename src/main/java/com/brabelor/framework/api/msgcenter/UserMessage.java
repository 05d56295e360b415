package com.brabelor.framework.api.msgcenter;

/**
 * A message to users of the message center.
 */
public interface UserMessage {

	/**
	 * The interface has only setters; values are read back through UserMessageImpl.
	 */
	void setMsg(String msg);

	/** 是否记入数据库 */
	void setLog2Db(boolean log2Db);

	/** 消息指向的功能 */
	void setFunCode(String funCode);

	/** 消息指向的数据 */
	void setDataId(String dataId);
}
