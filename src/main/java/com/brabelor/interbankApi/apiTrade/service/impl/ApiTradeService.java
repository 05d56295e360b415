/*
 * Receives interbank trade records, stores the ones worth keeping, and passes them on to clearing,
 * deletion, cancel and display. saveDataToDb parses a JSON array and keeps records with market
 * indicators 4, 6, 9, 10 and 53. It stamps each with a state and receipt time, inserts new ones,
 * and appends every accepted record to clearList, which a caller reads through getClearList. The
 * query overrides run the inherited DAO lookup, then rewrite each row's state, error text and
 * security remark for display. Clearing is handed to ApiTradeClearService; deletion, error flags
 * and cancellation go straight to ApiTradeDao.
 */
package com.brabelor.interbankApi.apiTrade.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTrade.service.IApiTradeService;
import com.brabelor.interbankApi.apiTradeClear.ApiTradeClearService;
import com.brabelor.interbankApi.apiTradeClear.ApiTradeCommomConvert;
import com.brabelor.interbankApi.apiTradeClear.apiTradeCons.ApiTradeCons;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ApiTradeService extends ServiceBus<ApiTradeService> implements IApiTradeService {

    public ApiTradeDao apiTradeDao = null;
    /**
     * Accumulates across calls of saveDataToDb on the same instance and is never emptied here, so
     * a second batch is appended after the first.
     */
    List<ApiTrade> clearList = new ArrayList<>();    // 清算list对象

    public List<ApiTrade> getClearList() {
        return clearList;
    }

    public void setClearList(List<ApiTrade> clearList) {
        this.clearList = clearList;
    }

    /**
     * 构造器
     *
     * @throws Exception 异常
     */
    public ApiTradeService() throws Exception {
        this.apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(), new ApiTradeSqlBuilder());
        // The query overrides call the inherited dao, so this assignment is what makes them reach
        // the same ApiTradeDao as the delete, update and cancel methods.
        this.dao = apiTradeDao;
    }

    /**
     * 把数据放入数据库
     *
     * @param clientStr json格式的字符串
     * @return 结果
     */
    public String saveDataToDb(String clientStr) {
        // A null parse result returns an empty string, while an empty array leaves flag true and
        // yields "success".
        List<ApiTrade> apiTradeList = JsonUtil.toList(clientStr, ApiTrade.class);
        String resInfo = "";
        boolean flag = true;
        if (apiTradeList == null)
            return resInfo;
        Date date = new Date();
        for (ApiTrade pojo : apiTradeList) {
            // 只处理市场标识为 4、6、9、10、53 的数据
            if (pojo.getC_MktIndct() == null) continue;
            if ((pojo.getC_MktIndct().equals("4") || pojo.getC_MktIndct().equals("6") || pojo.getC_MktIndct().equals("9") || pojo.getC_MktIndct().equals("10") || pojo.getC_MktIndct().equals("53"))) {
                // Every kept record starts in state "11", and an order status of "2" resets it to
                // "0", which updateErrInfo later shows as success (any state at or below 0).
                pojo.setC_State("11");
                if ("2".equals(pojo.getC_OrdStatus())) {
                    pojo.setC_State("0");
                }
                pojo.setC_ReceiptTime(YssFun.formatDatetime(date)); // 增加接收时间的字段
                boolean flg = true;
                try {
                    // Only records from source "CFETS-RMB" or "RESEND" are inserted, and only when
                    // queryByCondition finds no match. A match skips the record entirely, so it is
                    // neither failed nor queued. Records from any other source are not inserted,
                    // but flg stays true, so they are still queued for clearing.
                    if ("CFETS-RMB".equals(pojo.getC_OnBehalfOfCompID())) {
                        if (apiTradeDao.queryByCondition(pojo)) continue;
                        flg = apiTradeDao.insert(pojo);
                    } else if ("RESEND".equals(pojo.getC_OnBehalfOfCompID())) {
                        if (apiTradeDao.queryByCondition(pojo)) continue;
                        flg = apiTradeDao.insert(pojo);
                    }
                } catch (Exception e) {
                    // Any DAO exception ends the whole batch at once: the result is earlier
                    // failures plus this ExecID and ":", and later records are neither saved nor
                    // queued.
                    resInfo += pojo.getC_ExecID() + ":";
                    return resInfo;
                }
                if (!flg) { // 插入失败，返回信息追加成交编号
                    resInfo += pojo.getC_ExecID() + ":";
                    // Failed IDs build up as, for example, "T01:T05:", and flag false keeps the
                    // result from being replaced by "success".
                    flag = false;
                } else {
                    clearList.add(pojo);
                }
            }
        }
        if (flag) {
            resInfo = "success";
        }
        setClearList(clearList);
        return resInfo;
    }

    /**
     * 对象清算服务
     *
     * @param apiTradeList list对象
     * @return 返回错误信息
     */
    @Override
    public String apiTradeClear(List<BasePojo> apiTradeList) throws Exception {
        // Each element must be an ApiTrade, otherwise the cast throws ClassCastException.
        List<ApiTrade> list = new ArrayList<>();
        for (BasePojo pojo : apiTradeList) {
            list.add((ApiTrade) pojo);
        }
        // True marks a manual clearing; the cleared list returned by ApiTradeClearService is
        // discarded and this method returns an empty string.
        new ApiTradeClearService().apiTradeClear(list,true);
        return "";
    }

    /**
     * 查询数据,加入错误信息
     *
     * @param paraMap 参数map
     * @param clazz   对象class
     * @return 返回reply对象list
     */
    @Override
    protected List<BasePojo> query(HashMap<String, Object> paraMap, Class<?> clazz) {
        List<BasePojo> dataList = null;
        dataList = dao.queryByCondition(paraMap, clazz);
        // Rows are rewritten in place before being returned, so callers see display labels rather
        // than the stored numeric state.
        updateErrInfo(dataList);
        return dataList;
    }

    /**
     * 查询数据,加入错误信息
     *
     * @param paraMap 参数map
     * @param page    页码
     * @param clazz   对象class
     * @return 返回reply对象list
     */
    @Override
    protected List<BasePojo> query(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
        List<BasePojo> dataList = null;
        dataList = dao.queryByConditionPage(paraMap, page, clazz);
        // Same rewriting as the unpaged query, applied only to the rows of the current page.
        updateErrInfo(dataList);
        return dataList;
    }

    /**
     * 根据状态更新错误信息
     *
     * @param list 查询表信息
     */
    private void updateErrInfo(List<BasePojo> list) {
        ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
        IBaseServiceFactory serviceFactory = null;
        try {
            // A failure to get the parameter factory is only logged; aoParaService and apiHgParam
            // then stay null and rows take the limit-days lookups below.
            serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        } catch (Exception e) {
            logger.log(e.getMessage());
        }
        IAoParamService aoParaService = null;
        if (serviceFactory != null)
            aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        String apiHgParam = null;
        // pubParam caches CO_APIHG_JYZQ by parsed date and paraMap by the raw trade-date string,
        // so a date already fetched is not fetched again.
        HashMap<String, String> pubParam = new HashMap<>();
        if (list != null && list.size() > 0) {
            HashMap<String, String> paraMap = new HashMap<>();
            for (BasePojo pojo : list) {
                ApiTrade trade = (ApiTrade) pojo;
                try {
                    // 按交易日期缓存公共参数，避免重复查询
                    if (paraMap.containsKey(trade.getC_TradeDate())) {
                        apiHgParam = paraMap.get(trade.getC_TradeDate());
                    } else {
                        if (aoParaService != null) {
                            if (pubParam.containsKey("CO_APIHG_JYZQ"+YssFun.toDate(trade.getC_TradeDate(), "yyyyMMdd"))) {
                                apiHgParam = pubParam.get("CO_APIHG_JYZQ"+YssFun.toDate(trade.getC_TradeDate(), "yyyyMMdd"));
                            } else {
                                apiHgParam = aoParaService.getPubParams("CO_APIHG_JYZQ", YssFun.toDate(trade.getC_TradeDate(), "yyyyMMdd"));
                                pubParam.put("CO_APIHG_JYZQ"+YssFun.toDate(trade.getC_TradeDate(), "yyyyMMdd"), apiHgParam);
                            }
                        }
                        // The date is recorded even when aoParaService is null, storing null so
                        // that date is not looked up again.
                        paraMap.put(trade.getC_TradeDate(), apiHgParam);
                    }
                } catch (YssException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // C_State must parse as an integer here. A value of 0 or below means success, 1
                // means cancel and above 1 means failure; for example "11" becomes 失败 and keeps 11
                // for the error text.
                int state = Integer.parseInt(trade.getC_State());
                if (state <= 0) { // 成功
                    trade.setAuditState(1);
                    trade.setC_State("成功");
                    SecBase secBase = null;
                    // The CO_APIHG_JYZQ value picks the security lookup: "APIHG_CODE" finds it by
                    // SecurityID, and anything else, null included, by LimitDays. A found but
                    // unaudited security (AuditState 0) switches the error code to 8 while the
                    // label stays 成功.
                    if ("APIHG_CODE".equals(apiHgParam)) {
                        secBase = apiTradeCommonConvert.querySecBySecurityId(trade.getC_SecurityID(), trade.getC_TradeDate());
                    } else {
                        secBase = apiTradeCommonConvert.querySecByLimitDays(trade.getC_LimitDays(), trade.getC_TradeDate());
                    }
                    if (secBase != null) {
                        int checkState = secBase.getAuditState();
                        if (checkState == 0) {
                            state = 8; // 证券信息未审核
                        }
                    }
                } else if (state > 1) { // 失败
                    trade.setC_State("失败");
                } else { // 撤单
                    trade.setC_State("撤单");
                }
                // C_error "1" resets AuditState to 0, even on a success row that was just set to
                // 1.
                if (trade.getC_error().equals("1")) {
                    trade.setAuditState(0);
                }
                // C_OnBehalfOfCompID is reused to carry the display error text; for state 12 the
                // ExecID placeholder in that text is replaced by the trade's own ExecID.
                trade.setC_OnBehalfOfCompID(ApiTradeCons.getErrorInfo(state));
                if (12 == state) { // 错误信息中替换成交编号
                    trade.setC_OnBehalfOfCompID(ApiTradeCons.getErrorInfo(state).replaceAll("ExecID", trade.getC_ExecID()));
                }
                // Uses the same APIHG_CODE switch as the lookup above: the remark is built from
                // SecurityID alone, or from SecurityID plus LimitDays.
                if ("APIHG_CODE".equals(apiHgParam)) {
                    trade.setC_Remark(apiTradeCommonConvert.getSec(trade.getC_SecurityID(), trade.getC_TradeDate()));
                } else {
                    trade.setC_Remark(apiTradeCommonConvert.getSecByLimitDays(trade.getC_SecurityID(), trade.getC_LimitDays(), trade.getC_TradeDate()));
                }
            }
        }
    }

    /**
     * 根据成交编号删除数据
     *
     * @param apiTradeList 参数list
     * @return
     */
    @Override
    public String deletDataByTdNo(List<BasePojo> apiTradeList) {
        String tdNo = "";
        for (BasePojo pojo : apiTradeList) {
            ApiTrade apiTrade = (ApiTrade) pojo;
            // Builds a comma-joined ExecID string with a trailing comma, for example "T01,T02,";
            // an empty list passes an empty string to the DAO.
            tdNo += apiTrade.getC_ExecID() + ",";
        }
        return apiTradeDao.deletDataByTdNo(tdNo);
    }

    /**
     * 根据成交编号和组合代码删除数据
     *
     * @param apiTradeList 参数list
     * @return
     */
    @Override
    public String deletTradeDataByTdNoAndPortNo(List<BasePojo> apiTradeList) {
        String tdNo = "";
        String portNo = "";
        ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
        for (BasePojo pojo : apiTradeList) {
            ApiTrade apiTrade = (ApiTrade) pojo;
            tdNo += apiTrade.getC_ExecID() + ",";
            // Port codes are resolved from each fund name in the same loop as tdNo, so the n-th
            // entries of both strings come from the same record.
            portNo += apiTradeCommonConvert.queryPortCodeByFundName(apiTrade.getC_FundName()) + ",";
        }
        return apiTradeDao.deletTradeDataByTdNoAndPortNo(tdNo, portNo);
    }

    /**
     * 更新数据的错误状态标志
     *
     * @param cExcelId 参数
     * @param state    状态
     * @return 结果
     */
    @Override
    public String updateErrorStatus(String cExcelId, String state) {
        return apiTradeDao.updateErrorStatus(cExcelId, state);
    }

    /**
     * Deduplicates by ExecID, keeping the last occurrence. Because it walks from the end, the
     * result is reversed: [A(1), B, A(2)] gives [A(2), B]. The kept records go to updateByStates,
     * and a failure there is only printed, so the list is still returned. A null input is returned
     * as is.
     */
    public List<ApiTrade> filter(List<ApiTrade> apiTrades) {
        if (apiTrades == null)
            return apiTrades;
        List<ApiTrade> list = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        for (int i = (apiTrades.size() - 1); i >= 0; i--) {
            if (!idList.contains(apiTrades.get(i).getC_ExecID())) {
                idList.add(apiTrades.get(i).getC_ExecID());
                list.add(apiTrades.get(i));
            }
        }
        try {
            apiTradeDao.updateByStates(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取待返回处理的数据
     *
     * @return 结果
     */
    @Override
    public List<String> getDataListConvert(String srcCode, String sceneType) {
        return apiTradeDao.getDataListConvert(srcCode, sceneType);
    }


    /**
     * 同业交易数据撤单
     *
     * @param apiTradeList
     * @return
     */
    @Override
    public String apiTradeCancle(List<BasePojo> apiTradeList) throws Exception {
        List<ApiTrade> list = new ArrayList<>();
        for (BasePojo pojo : apiTradeList) {
            list.add((ApiTrade) pojo);
        }
        // Elements are cast as in apiTradeClear, and the DAO's result string is returned
        // unchanged.
        return apiTradeDao.updateCancleOfOrder(list);
    }
}
