/*
 * Serves the port-to-investment-account mapping screen on top of YmrsTzzhDao. Queries return a
 * QueryRes carrying the data rows plus the column heads of list-head "ymrstzzhset", and they
 * report failure through its operation result instead of throwing. Saving collects the port codes
 * of the submitted rows, deletes their existing mappings, then inserts the rows, all on one
 * connection with auto-commit off.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.service.iml;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ymrsBXZZ.investAccount.dao.YmrsTzzhDao;
import com.brabelor.data.ymrsBXZZ.investAccount.dao.YmrsTzzhSqlBulider;
import com.brabelor.data.ymrsBXZZ.investAccount.pojo.YmrsTzzhMap;
import com.brabelor.data.ymrsBXZZ.investAccount.service.IYmrsTzzhService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class YmrsTzzhService extends ServiceBus<YmrsTzzhService> implements IYmrsTzzhService {

    private YmrsTzzhDao tzzhDao = null;

    public YmrsTzzhService() {
        // The DAO is also stored in the inherited dao field, so inherited code works with this
        // same instance.
        tzzhDao = new YmrsTzzhDao(DbPoolFactory.getInstance().getPool(), new YmrsTzzhSqlBulider());
        dao = tzzhDao;
    }

    /**
     * 查询组合关联的投资账户
     */
    @Override
    public QueryRes queryInvestAcc(String ports) {
        QueryRes queryResult = new QueryRes();
        try {
            List<BasePojo> pojoList = new ArrayList<BasePojo>();
            // A null or blank ports string skips the database entirely and returns an empty data
            // list, still with headers.
            if (ports != null && ports.trim().length() != 0) {
                pojoList = tzzhDao.queryInvestAcc(ports);
            }
            queryResult.setDataList(pojoList);
            Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
            ListHeadDtl dtl = context.getListHeadMap("ymrstzzhset");
            List<HeadKey> list = dtl.getHeadKeyList();
            queryResult.setHeadKeyList(list);
            setShowConvertAssemble(queryResult);
            queryResult.setOperRes("Success");
            queryResult.setMenuId("ymrstzzh");
        } catch (Exception ex) {
            logger.log("查询示例保险投资组合与投资账户映射时失败!", ex);
            queryResult.setOperRes("Fault");
        }
        return queryResult;
    }

    /**
     * 保存 新增/修改投资账户映射
     */
    @Override
    public String insertAndDelete(List<BasePojo> pojoList) {
        String retInfo = "";
        BasePojo currPojo = null; // 异常信息用的当前类
        String ports = "";
        Connection conn = null;
        try {
            // Builds the comma-separated port list for the delete; for example, rows for P1, P2,
            // P1 give "P1,P2,P1", and a repeat only repeats the array entry.
            for (BasePojo pojo : pojoList) {
                YmrsTzzhMap tzzh = (YmrsTzzhMap) pojo;
                if (ports.length() > 0) {
                    ports = ports + ",";
                }
                ports = ports + tzzh.getC_PORT_CODE();
            }
            // Delete runs before insert so saving replaces each port's mappings instead of adding
            // to them. Both run in one transaction, so a failed insert leaves the old mappings.
            conn = tzzhDao.loadNewConnection();
            conn.setAutoCommit(false);
            tzzhDao.deleteByPort(ports, conn);
            tzzhDao.insertByPort(pojoList, conn);
            conn.commit();
            // Auto-commit is restored only after a successful commit, before the connection is
            // released.
            conn.setAutoCommit(true);
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
        } catch (Exception ex) {
            String errorMess = "";
            // ORA-00001 is Oracle's unique-constraint violation and gets a message built from the
            // error text. Every other error gets the generic save-error message, and both are
            // rethrown wrapped in ErrorMessageException.
            if (ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), tzzhDao, currPojo);
            } else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        } finally {
            tzzhDao.releaseConnection(conn);
        }
        return retInfo;
    }

    /**
     * 获取 表头
     */
    @Override
    public QueryRes getParaListHead() {
        // Returns only the column heads of "ymrstzzhset", with an empty data list and the
        // inherited menuId, whereas the query sets the fixed menu id "ymrstzzh".
        QueryRes res = new QueryRes();
        ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(
                "ymrstzzhset");
        List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
        res.setHeadKeyList(headKeyList);
        List<BasePojo> dataList = new ArrayList<BasePojo>();
        res.setDataList(dataList);
        res.setMenuId(menuId);
        return res;
    }

}
