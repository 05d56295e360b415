/*
 * Returns the table name unchanged; no prefix is added.
 */
package com.brabelor.pub.util;

public class DbCommonFuns {
	public static String getTableNameWithPrefix(String tableName) {
		return tableName;
	}
}
