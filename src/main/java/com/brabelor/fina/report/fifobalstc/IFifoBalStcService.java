package com.brabelor.fina.report.fifobalstc;

import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Service contract for the FIFO balance report; each query narrows by portfolio, security and a
 * begin/end date range, with most also taking a data source code.
 */
public interface IFifoBalStcService extends IServiceBus {

    /**
     * 获取发行方式
     *
     * @param portCode  组合代码
     * @param secCode   证券代码
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @param dtCode    数据源
     */
    String queryIssueMode(String portCode, String secCode, String beginDate, String endDate, String dtCode);

    /**
     * 获取证券品种
     */
    int querysecvarcode(String portCode, String secCode, String beginDate, String endDate);

    /**
     * 获取债券投资品种
     */
    String fvissue(String secCode, String varCode);

    /**
     * 获取在手头寸实际利率加权
     */
    String queryfactrate(String portCode, String secCode, String beginDate, String endDate, String tdNo, String dtCode);

    /**
     * 获取最近一次数据
     */
    FifoSubData Getrecentdetaildata(String portCode, String secCode, String beginDate, String endDate, String tdNo, String dtCode);

}
