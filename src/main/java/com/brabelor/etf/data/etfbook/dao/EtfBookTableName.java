/*
 * Declares no fields or methods, so it supplies no table names.
 */
package com.brabelor.etf.data.etfbook.dao;

public class EtfBookTableName 
{
}
