package com.brabelor.data.ai.paysetttrade.service;

import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service for trade settlement relations, fee payment queries and group maintenance.
 */
public interface IPaySettTradeService extends IServiceBus {

    /**
     *
     * 查询对应id的所有实体信息，特定查询sql。
     *
     * @param dataConditionMap Map集合，实体类中的成员变量名，以及对应的值
     * @return 对应id的类库数据
     */
    public QueryRes queryStockItems (HashMap<String, String> dataConditionMap);

    /**
     *
     * 查询id对应的所有实体信息。
     *
     * @param id 主键id
     * @param classTypeId 类型
     * @return 对应id的成员信息
     */
    public QueryRes queryDataConditionById(String id,String classTypeId);

    /**
    *
    * 删除id对应实体信息。
    *
    * @param ids id字符串，用逗号分割
    * @param portCodeRelative 组合代码
    * @return 返回提示语
    */
    public String deleteRealData(String ids,String portCodeRelative);

    /**
    *
    * 插入实体，同时做复核。
    *
    * @param savePojoList 通用实体列表
    * @param portCodeRelative 组合代码
    * @param itemIds id字符串，用逗号分割
    * @return 返回提示语
    */
    public String insertRealData(List<BasePojo> savePojoList,String portCodeRelative, String itemIds);

    /**
     *
     * 对列表表格查询sql。
     *
     * @param dataConditionMap Map集合，实体类中的成员变量名，以及对应的值
     * @param pageInation 分页信息
     * @param actionSource 功能代码
     * @return 查询结果
     */
    public QueryRes queryFeePayData (HashMap<String, Object> dataConditionMap,PageInation pageInation, String actionSource);

    /**
     * 保存组合群维护数据
     * @param portGroupCode 组合群代码
     * @param portGroupInfo  组合群信息
     * @return 返回成功或失败
     */
    public String savePortGroupInfo(String portGroupCode,String portGroupInfo);

    /**
     * 查询组合群维护数据
     * @param portGroupCode 组合群代码
     * @return 返回组合群信息
     */
    public String queryPortGroupInfo(String portGroupCode);

    /**
     * 将台帐信封收发费用日录变成深圳的信封收发费用日录
     * @param bookPojoMap 台帐实体集合
     * @param portCode  组合代码
     */
    public void tZToSz(Map<String, FofXsfwffhBookPojo> bookPojoMap, String portCode) throws Exception;

    /**
     * 查询最近的现金账户（和币种）
     * @param portCode 组合代码
     * @param dFinish  支付日期
     * @param cCurrencyCode 货币代码
     */
    public String getRecentCashAcc(String portCode, String dFinish, String cCurrencyCode);

    /**
     *
     * 查询开始清算日，返回一个日期字符串。
     *
     * @param portcode 组合代码
     * @param sqlId 关联标识ID
     * @param cAttrCode 属性类型
     * @param dFinish 结束清算日
     * @return 开始清算日
     */
    public String queryStartDate(String portcode, String sqlId, String cAttrCode, String dFinish);
}
