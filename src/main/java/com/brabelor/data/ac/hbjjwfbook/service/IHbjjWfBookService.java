/*
 * Declares the service calls around the book. One generates the book from a parameter map and
 * returns a string. Others compute a balance and checks for one portfolio, group code and confirm
 * date, sum shares by mode, and find previous dates, group codes and book rows of a portfolio on a
 * date.
 */
package com.brabelor.data.ac.hbjjwfbook.service;

import com.brabelor.data.ac.hbjjwfbook.pojo.HbjjWfBook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IHbjjWfBookService extends IServiceBus {

	String gernerateBook(HashMap<String, Object> paraMap) throws Exception;

	BigDecimal calcSszbAmonutBalance(String port, String groupCode, Date confirmDate, HbjjWfBook lastBook, HbjjWfBook hbjjWfBook, boolean isQyjz, boolean isSyzfe) throws Exception;

	boolean isGroupShqrAll(String port, String groupCode, Date confirmDate, HbjjWfBook lastBook) throws Exception;

	double sumGroupCodeTaAsshare(String port, String groupCode, Date confirmDate, String mode) throws Exception;

	double sumGroupCodeZjAsshare(String port, String groupCode, Date confirmDate, String mode) throws Exception;

	/**
	 * This overload also takes a group code; the one after it works on the portfolio alone.
	 */
	Date getLastDate(String port, Date businessDate, String groupCode) throws Exception;

	Date getLastDate(String port, Date businessDate) throws Exception;

	List<String> queryPortGroupCodesFromBook(String port, Date businessDate) throws Exception;

	List<String> queryPortGroupCodesToday(String port, Date businessDate) throws Exception;

	List<HbjjWfBook> queryHbjjWfBooks(String port, Date bookDate) throws Exception;

	HbjjWfBook queryHbjjWfBooks(String port, Date bookDate, String groupCode) throws Exception;

	HashMap<String, HbjjWfBook> queryAllHbjjWfBooks(String port, Date bookDate) throws Exception;

}
