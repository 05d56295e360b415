/*
 * Declares no constants, so it offers no column-name lookups.
 */
package com.brabelor.data.ac.zjlcashbrow.dao;

public enum ZjlCashBrowColumnName {
    ;
}
