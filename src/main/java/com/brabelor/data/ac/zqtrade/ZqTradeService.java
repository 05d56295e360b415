/*
 * Serves bond trade data for a menu. Query, save, update, delete, revoke and un-revoke each hand
 * off to a new TradeDataCommonService created per call and given this service's menuId. The
 * EtfMainTradeDao built in the constructor is called directly only by updateSecCode; through the
 * inherited dao field, it is also passed when unique-key error text is built. Failures become
 * ErrorMessageException with text chosen from the exception message, or ServiceException for
 * YssRuntimeException. queryByCondition reports failure in its result, while
 * queryRevokeDataByCondition throws.
 */
package com.brabelor.data.ac.zqtrade;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.ITradeDataCommonService;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZqTradeService extends ServiceBus<ZqTradeService> implements IZqTradeService {

    /**
     * Concrete dao used by updateSecCode; the constructor also stores this instance in the
     * inherited dao field.
     */
    private EtfMainTradeDao tradeIvtDao = null;

    public ZqTradeService() throws Exception {
        super();
        tradeIvtDao = new EtfMainTradeDao(
                DbPoolFactory.getInstance().getPool(),
                new EtfMainTradeSqlBuilder());
        dao = tradeIvtDao;
    }


    /**
     * 根据条件查询交易数据相关信息
     */
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        ITradeDataCommonService tradeIvtService = null;
        QueryRes queryRes = new QueryRes();
        try {
            tradeIvtService = new TradeDataCommonService();
            tradeIvtService.setMenuId(menuId);

            // For the bondtrade menu an isWBCJRQ entry is written into the caller's own paraMap
            // before the shared query runs.
            if(menuId != null && "bondtrade".equals(menuId)) {
                paraMap.put("isWBCJRQ", "bondtrade");
            }
            queryRes = tradeIvtService.queryByCondition(paraMap, page);
            Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
            // Column headers always come from the bondtrade list layout, whatever menuId is.
            List<HeadKey> list = context.getListHeadMap("bondtrade").getHeadKeyList();
            queryRes.setHeadKeyList(list);
        } catch (Exception ex) {
            logger.log("重写基类查询方法查询时出错！",ex);
            // Errors are logged and signalled only through operRes, so callers must check it;
            // whatever the result already held before the failure stays in place.
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * 保存交易相关信息
     */
    public String insert(List<BasePojo> pojoList) {
        ITradeDataCommonService service = null;
        String retInfo = "";
        try {
            service = new TradeDataCommonService();
            service.setMenuId(menuId);
            retInfo = service.commonInsert(pojoList);
            return retInfo;
        } catch (Exception ex) {
            String errorMess = "";
            // ORA-00001 is Oracle's unique-constraint violation; the message is built against the
            // first pojo of the batch, even when a later one clashed.
            if (ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, pojoList.get(0));
            } else if (ex.getMessage().contains("Invalid Date Data While oper UpdateById ! ")) {
                errorMess = ReturnInfoGenerator.getDateErrStr();
            } else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            logger.log(ex.getMessage());
            throw new ErrorMessageException(ex, errorMess);
        }
    }

    @Override
    public String updateById(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService service = null;
        try {
            service = new TradeDataCommonService();
            service.setMenuId(menuId);
            retInfo = service.commonUpdateById(pojoList);
            return retInfo;
        } catch (Exception ex) {
            String errorMess = "";
            // Same error mapping as insert, but the message is not logged here.
            if (ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, pojoList.get(0));
            } else if (ex.getMessage().contains("Invalid Date Data While oper UpdateById ! ")) {
                errorMess = ReturnInfoGenerator.getDateErrStr();
            } else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        }
    }

    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
    public String deleteById(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService service = null;
        try {
            service = new TradeDataCommonService();
            service.setMenuId(menuId);
            retInfo = service.commonDeleteById(pojoList);
            return retInfo;
        } catch (Exception ex) {
            // YssRuntimeException is wrapped in a new ServiceException instead of getting the
            // generic delete error text.
            if (ex instanceof YssRuntimeException) {
                throw new ServiceException(ex);
            }
            retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId);
            logger.log(ex.getMessage());
            throw new ErrorMessageException(ex, retInfo);
        }
    }

    /**
     * 批量修改证券代码
     *
     * @param emtList
     * @return
     */
    public String updateSecCode(List<EtfMainTrade> emtList) {
        // 当前交易数据的外部系统证券代码
        String fxCode = null;
        // 初始化要执行的操作
        String flag2 = null;
        // 记录选中的交易数据条数
        int countOfChecked = 0;
        // 记录选中的并且外部系统证券代码不为null的交易数据条数
        int countOfFxCode = 0;
        // 初始化外部系统证券代码的集合
        List<String> fxCodeList = new ArrayList<>();

        // Only non-null, non-empty codes go to the dao; rows with blank codes still count as
        // selected.
        for (EtfMainTrade etfMainTrade : emtList) {
            fxCode = etfMainTrade.getC_FX_CODE();
            if (fxCode != null && !fxCode.equals("")) {
                fxCodeList.add(etfMainTrade.getC_FX_CODE());
            }
        }
        // The dao result is combined with the two counts below to choose a status string.
        boolean flag = tradeIvtDao.updateSecCode(fxCodeList);
        countOfChecked = emtList.size();
        countOfFxCode = fxCodeList.size();
        // Statuses: none when the update fails for a single selection, port2 when it fails
        // otherwise (including an empty list), null when it succeeds but no row had a code, port
        // when only some rows had one, and all when every row did. Example: 3 selected, 2 with
        // codes, update true gives port.
        if (!flag && countOfChecked == 1) {
            flag2 = "none";
            return flag2;
        }

        if (!flag) {
            flag2 = "port2";
            return flag2;
        } else {
            // Reached only when the update returned true; for example, 2 selected rows that both
            // have blank codes give null.
            if (countOfFxCode == 0) {
                flag2 = "null";
                return flag2;
            } else {
                if (countOfFxCode < countOfChecked) {
                    flag2 = "port";
                    return flag2;
                } else {
                    flag2 = "all";
                    return flag2;
                }
            }
        }
    }



    /**
     * 债券-债券交易-撤销
     */
    public String revoke(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService service = null;

        try {
            service = new TradeDataCommonService();
            service.setMenuId(menuId);
            retInfo = service.commonRevoke(pojoList);
            return retInfo;
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            // YssRuntimeException is rethrown as is via a cast to ServiceException; any other
            // failure gets the un-check error text.
            if(ex instanceof YssRuntimeException){
                throw (ServiceException)ex;
            }
            // Uses the same un-check error code as unRevoke.
            retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUnCheckErr, menuId);
            logger.log(ex.getMessage());
            throw new ErrorMessageException(ex, retInfo);
        }
    }

    /**
     * 债券-债券交易-取消撤销
     */
    public String unRevoke(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService service = null;

        try {
            service = new TradeDataCommonService();
            service.setMenuId(menuId);
            retInfo = service.commonUnRevoke(pojoList);
            return retInfo;
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            // Same handling as revoke: runtime errors pass through as is, and other failures get
            // the un-check error text.
            if(ex instanceof YssRuntimeException){
                throw (ServiceException)ex;
            }
            retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUnCheckErr, menuId);
            logger.log(ex.getMessage());
            throw new ErrorMessageException(ex, retInfo);
        }
    }


    /**
     * 债券-债券交易-查询撤销数据
     */
    public QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page){
        ITradeDataCommonService tradeIvtService = null;
        QueryRes queryRes = new QueryRes();
        try {
            tradeIvtService = new TradeDataCommonService();
            tradeIvtService.setMenuId(menuId);
            queryRes = tradeIvtService.commonQueryRevokeData(paraMap, page);
            // The result carries this service's menuId, set after the shared query returns.
            queryRes.setMenuId(menuId);
            return queryRes;
        } catch (Exception ex) {
            // Unlike queryByCondition, failures here are thrown, not reported in the result.
            if(ex instanceof YssRuntimeException){
                throw (ServiceException)ex;
            }
            logger.log(ex.getMessage());
            throw new ServiceException(ex);
        }
    }
}
