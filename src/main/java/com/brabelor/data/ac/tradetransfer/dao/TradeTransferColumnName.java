/*
 * Column-name enum for transfer trades that declares no constants.
 */
package com.brabelor.data.ac.tradetransfer.dao;

public enum TradeTransferColumnName {
	;
}
