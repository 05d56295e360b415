package com.brabelor.framework.api.common;

/**
 * Constants shared by the framework.
 */
public class YssConstant {

	/** Kinds of database the SQL builders write for */
	public enum DbType {
		/**
		 * Keep these names exactly as written wherever a kind is read back with valueOf.
		 */
		ORA, MSSQL, DB2
	}
}
