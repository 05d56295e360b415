package com.brabelor.etf.data.etftzbbparacond.service;

import com.brabelor.etf.data.etftzbbparacond.pojo.EtfTzb;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * ETF投资比例设置
 */
public interface IEtfTzbService extends IServiceBus {

    /***
     * 更新ETF投资比例
     * @param basePojos
     * @return
     */
    public String updateConds(List<BasePojo> basePojos);

    /***
     * 获取ETF投资比例条件列表
     * @return
     */
    public List<EtfTzb> getCondList();
}
