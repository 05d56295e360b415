package com.brabelor.mvc.sessionmsg.msgmgr;

/**
 * Session message cache handed to services through setMsgCache(MsgCache).
 */
public class MsgCache {
}
