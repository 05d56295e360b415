/*
 * Exposes ETF parameter lookups through one shared EtfParamDAO: a check of a portfolio code
 * against the ETF class, a JSON snapshot of a portfolio's ETF settlement setting with its
 * component list attached, and a return-date inference. The DAO is built once per service;
 * getEtfSettleSetting rebinds it to the caller's connection, while inferReturnDate hands the
 * connection to the DAO directly.
 */
package com.brabelor.etf.act.service.impl;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.JsonUtil;

import dataservice.service.IEtfParaService;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class EtfParaService extends ServiceBus<EtfParaService> implements IEtfParaService {
    private EtfParamDAO etfParamDAO = null;
    
    public EtfParaService() {
        this.etfParamDAO = new EtfParamDAO();
    }
    
    @Override
    public boolean isEtfType(String portCode) {
        boolean flag = false;
        if (ActUtil.isBelongTo(portCode, VocabularyConsts.CLS_ETF)) {
            flag = true;
        }
        return flag;
    }

    @Override
    public String getEtfSettleSetting(String portCode, Date accDate, Connection conn)
            throws Exception {
        Etf etfSetting = null;
        List<EtfStd> etfStdList = null;
        // The DAO holds the connection as state, so it is rebound on every call; both queries
        // below then run on the caller's connection.
        this.etfParamDAO.setDbConn(conn);
        etfSetting = this.etfParamDAO.queryEtfSetting(portCode, accDate);
        etfStdList = this.etfParamDAO.queryEtfMakeUpSettingList(portCode, accDate);
        etfSetting.setEtfStdList(etfStdList);
        return JsonUtil.toString(etfSetting);
    }

    @Override
    public Set<String> inferReturnDate(String portCode, String sellMode,
            Date accDate, String etfSetting, Connection conn) throws Exception {
        return this.etfParamDAO.inferReturnDate(portCode, sellMode, accDate, etfSetting, conn);
    }

}
