/*
 * An enum with no constants, so it defines no values.
 */
package com.brabelor.data.ac.cashbrow.dao;

public enum CashBrowColumnName {
}
