package com.brabelor.dayf.act.businessOper.oper.vat.surtax.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * 附加税业务清算数据服务
 */
public interface ISurtaxBookService extends IServiceBus {

    /**
     * 获取最新一笔业务清算数据日期
     * @param portCode
     * @param accDate
     * @param conn
     * @return
     * @throws Exception
     */
    public Date getLastBookDate(String portCode,Date accDate,Connection conn)
            throws Exception;

    /**
     * 获取贷款业务的业务清算数据分录
     * @param portCode
     * @param startDate
     * @param endDate
     * @param taxType
     * @param conn
     * @return
     * @throws Exception
     */
    public BigDecimal getVatDkBookMoneyByType(String portCode, Date startDate, Date endDate, String taxType,
            Connection conn) throws Exception;

    /**
     * 获取金融商品转让或其他非贷款业务的业务清算数据分录
     * @param portCode
     * @param startDate
     * @param endDate
     * @param taxType
     * @param conn
     * @return
     * @throws Exception
     */
    public BigDecimal getVatJRBookMoneyByType(String portCode, Date startDate, Date endDate, String taxType,
            Connection conn) throws Exception;

    /**
     * 更新锁定信息
     * @param info
     * @param lockState
     * @throws Exception
     */
    public void updateLockInfo(List<String> info, String lockState) throws Exception;

    /**
     * 批量插入数据
     * @param listPojo
     * @param conn
     * @return
     * @throws Exception
     */
    public int insertList(List<BasePojo> listPojo, Connection conn) throws Exception;

}
