/*
 * Contract for ledger locking: lock or unlock entries described by a string map, list locked
 * entries for a code and date, and lock or unlock everything for a portfolio and date, including
 * an unlock overload that takes a connection.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IVatLockBookService extends IServiceBus {

    public String lockData(HashMap<String, String> hashMap);

    public String unLockData(HashMap<String, String> hashMap);

    public List<String> getLockData(String body, Date sDate);

    void lockAllData(String portCode, Date date);

    void unLockAllData(String portCode, Date date);

    void unLockAllData(String portCode, Date date, Connection conn);

}
