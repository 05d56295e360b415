/*
 * An enum that declares no constants, so it has no values and no behavior.
 */
package com.brabelor.data.ac.secDelivery.dao;

public enum SecDeliveryColumnName {
	;
}
