/*
 * Holds only a connection set through setCon; it exposes no query functions.
 */
package com.brabelor.pub.func.algo;

import java.sql.Connection;

/**
 * 算法公式的 TaAPI 对象（algo.core.JythonFactory 在每个算法类中创建并设置连接）。
 * 树中没有算法调用它的函数，故只有连接。
 */
public class Act_InnovationGrading {

	private Connection con = null;

	public void setCon(Connection con) {
		this.con = con;
	}
}
