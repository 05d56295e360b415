/*
 * Stand-in for the SQL exception class of IBM's DB2 JDBC driver (this old package of the driver is
 * not served by the registries reached here). Nothing in this program talks to DB2, so nothing
 * throws it; the code only names it in catch clauses, throws lists and instanceof tests.
 */
package com.ibm.db2.jcc.c;

import java.sql.SQLException;

public class SqlException extends SQLException {

	private static final long serialVersionUID = 1L;
}
