/*
 * Serves the portfolio asset tree. It queries tree and relation data through the B-table data
 * access object, and copies one reference portfolio's tree rows to other portfolios, writing a
 * business log record for each target. It also deletes, audits and unaudits nodes in a single
 * transaction. Nodes with isParent equal to 1 go to the A-table data access object; all other
 * nodes go to the B-table one. Both use the one connection opened from the B side. The constructor
 * sets the inherited dao to the B object, so inherited calls such as query and loadNewConnection
 * act on the B table.
 */
package com.brabelor.para.ab.assetstree_b.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ab.assetsTree_a.dao.AssetsTree_ADao;
import com.brabelor.para.ab.assetsTree_a.dao.AssetsTree_ASqlBuilder;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetsTree_A;
import com.brabelor.para.ab.assetstree_b.dao.AssetsTree_BDao;
import com.brabelor.para.ab.assetstree_b.dao.AssetsTree_BSqlBuilder;
import com.brabelor.para.ab.assetstree_b.pojo.AssetsTree_B;
import com.brabelor.para.ab.assetstree_b.service.IAssetsTree_BService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetsTree_BService extends ServiceBus<AssetsTree_BService>
        implements IAssetsTree_BService {

    private AssetsTree_BDao serviceDao = null;

    private AssetsTree_ADao serviceDao_A = null;

    /**
     * Throws if either pool lookup fails. The B dao uses the pool named dbservice001; the A dao
     * uses the pool registered for UcoActivator.
     */
    public AssetsTree_BService() throws Exception {
        serviceDao = new AssetsTree_BDao(
                DbPoolFactory.getInstance().getPool(
                        "dbservice001"), new AssetsTree_BSqlBuilder());
        serviceDao_A = new AssetsTree_ADao(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new AssetsTree_ASqlBuilder());
        // Every inherited call that uses dao, including super.query in copy and loadNewConnection
        // in the transactional methods, depends on this assignment.
        dao = serviceDao;
    }

    /**
     * 资产树形结构-查询树形结构 赋值-树形左右对应同步
     */
    @Override
    public QueryRes queryPortRelaTree(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        try {
            // A null page falls back to the inherited default paging, so the list query below
            // always receives a page.
            if (page == null)
                page = getDefaultPageInation();
            List<BasePojo> dataList = serviceDao.queryPortRelaTree(paraMap, page);

            int recCount = 0;
            // The count runs as a separate unpaged query over the same parameters. The result can
            // therefore report the total number of matches while dataList holds only one page.
            recCount = queryPortRelaTdTreeCount(paraMap);
            fillResultObject(queryRes, dataList, recCount, page, "portRelaTree");
        } catch (Exception e) {
            logger.log("产品树形结构查询错误", e);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    // 树形左右同步查询总数
    private int queryPortRelaTdTreeCount(HashMap<String, Object> paraMap) {
        return serviceDao.queryPortRelaTreeCount(paraMap);
    }

    /**
     * 查询产品树形结构的数据
     */
    @Override
    public QueryRes getTreeViewData(HashMap<String, Object> paramMap) {
        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = serviceDao.queryTreeViewData(paramMap);

            // Rows come from the B dao, but the menu id and column headers are taken from the
            // assetsTree_A definitions.
            queryRes.setMenuId("assetsTree_A");
            queryRes.setDataList(dataList);
            queryRes.setHeadKeyList(ServiceAssistance.getListHead("assetsTree_A", UcoActivator.class));
            // Called only after the data list and headers are set, and before the result is marked
            // Success.
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");

        } catch (Exception eie) {
            logger.log("查询资产属性数据出错", eie);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    @Override
    public QueryRes getTreeViewOnlyData(HashMap<String, Object> paramMap) {
        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = serviceDao.queryTreeViewOnlyData(paramMap);

            queryRes.setMenuId("assetsTree_A");
            queryRes.setDataList(dataList);
            queryRes.setHeadKeyList(ServiceAssistance.getListHead("assetsTree_A", UcoActivator.class));
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");

        } catch (Exception eie) {
            logger.log("查询资产属性数据出错", eie);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * 复制创建产品树形结构
     *
     * @param portCode     参照组合
     * @param portCodeList 复制到的组合集合
     * @param dataCode     数据项代码
     * @return 始终为null
     */
    public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {

        // The business log service writes the per-portfolio BEN_RECORD entries; the field logger
        // is used only for debug and error text.
        ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
        logger.debug("产品树形结构复制开始");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("C_PORT_CODE", portCode);
        // Reads the reference portfolio's rows once. The same pojo objects are then modified in
        // place and inserted again for every target portfolio.
        List<BasePojo> basepojos = super.query(paramMap, AssetsTree_B.class);
        List<BasePojo> saveList = new ArrayList<BasePojo>();
        //当前操作用户ID
        String userCode = ContextFactory.getContext().getUserCode();
        //保密数据
        ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
        // The secrecy setting for the assetsTree function decides below whether copied rows lose
        // their audit state.
        SafeData safeData = safeDataService.getByFunCode("assetsTree");
        // An empty target array skips the loop, so nothing is inserted or logged. A null array
        // throws here, and the exception is not caught in this method.
        for (int i = 0; i < portCodeList.length; i++) {
            // Each target portfolio gets its own log record, stamped with the current user.
            BEN_RECORD ben_Record = new BEN_RECORD(userCode);
            for (int j = 0; j < basepojos.size(); j++) {
                AssetsTree_B pojo = (AssetsTree_B) basepojos.get(j);
                //保密处理
                if (safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState))
                    pojo.setAuditState(0);
                pojo.setC_PORT_CODE(portCodeList[i]);
                // The id is cleared before insertion, so the reference rows' ids are not carried
                // over to the copies.
                pojo.setId("");
                pojo.setOperator(userCode);
                pojo.setModifier(userCode);
                // Modify and audit dates both take the current time in the yyyyMMdd HH:mm:ss
                // format.
                pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                saveList.add(pojo);
            }
            IPortDataService portDataService = (IPortDataService) YssServiceFactory
                    .getInstance().createService(IPortDataService.class);
            HashMap<String, String> map = portDataService.getKeyConvertMap();
            // The key convert map supplies the display text for the target code in the log prefix.
            // A code missing from the map makes StringBuilder append the text null.
            String pre = new StringBuilder("组合").append(map.get(portCodeList[i])).append("产品树形结构").toString();
            try {
                // The record is started and written once before the insert, then written again in
                // finally with its end state. Each target portfolio therefore produces two log
                // writes.
                ben_Record.init(portCodeList[i], dataCode, null);
                ben_Record.BeginLog();
                log.write(execProcCode, ben_Record);
                ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
                // All rows for this portfolio are inserted in one call. Any exception marks only
                // this portfolio as failed, and the loop goes on to the next one.
                dao.insert(saveList);
                // Both counts in the message are saveList.size(). For example, 5 reference rows
                // give "copied 5 rows, reference portfolio has 5 rows".
                String end = new StringBuilder("复制成功").append(saveList.size()).append("条数据，参照组合共").append(saveList.size()).append("条数据！").toString();
                ben_Record.appendDetailMes(pre + end);
                ben_Record.EndLog_Success(end);
            } catch (Exception e) {
                logger.log("产品树形结构模块：产品树形结构复制失败", e);
                // Every exception is reported with the message that data already exists, whatever
                // the real cause was.
                String end = "已有数据，不允许进行复制！";
                ben_Record.appendDetailMes(pre + end);
                ben_Record.EndLog_Fail("复制数据错误！");
            } finally {
                // Clearing here empties the list before the next portfolio, whether or not the
                // insert succeeded. Without it, the next insert would also contain the earlier
                // entries, which are the same objects now pointing at the new portfolio.
                saveList.clear();
                ben_Record.setC_User_Code(userCode);
                log.write(execProcCode, ben_Record);
            }


            logger.debug(new StringBuilder().append("复制组合  ").append(portCodeList[i]).toString());
        }
        logger.debug("产品树形结构复制开始");

        // The method returns null whether the copies succeeded or failed; the outcome is recorded
        // only in the business logs.
        return null;
    }

    @Override
    public String getUserId(String quyCon) throws SQLException {
        return serviceDao.getUserId(quyCon);
    }

    @Override
    public String getCodeByCId(String id) {

        return serviceDao.getCodeByCId(id);
    }


    // 删除节点：组合节点删除A表记录，其余节点删除B表记录
    @Override
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
    public String deleteById(List<BasePojo> pojoList) {
        String retInfo = "";
        // The connection comes from the B dao and is passed to the A dao as well, so deletes in
        // both tables share one transaction.
        Connection conn = dao.loadNewConnection();
        boolean bTrans = false;
        try {
            // Auto-commit is turned off first. bTrans then records that a transaction is open, for
            // endTransFinal in the finally block.
            conn.setAutoCommit(bTrans);
            bTrans = true;
            AssetsTree_A assetsTree_A = null;

            for (BasePojo pojo : pojoList) {
                AssetsTree_B assetsTree_B = (AssetsTree_B) pojo;
                // 判断传递的删除节点是否为组合节点
                if (assetsTree_B.getIsParent() == 1) {
                    assetsTree_A = new AssetsTree_A();
                    assetsTree_A.setId(assetsTree_B.getId());
                    serviceDao_A.deleteById(assetsTree_A, conn);
                } else {
                    assetsTree_B = (AssetsTree_B) pojo;
                    if (assetsTree_B != null)
                        dao.deleteById(pojo, conn);
                }
            }
            // If an exception is thrown in the loop, this line is never reached and the method
            // returns the empty string.
            retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);
            conn.commit();
            conn.setAutoCommit(bTrans);
            // bTrans is cleared only after commit and the auto-commit reset, so the finally block
            // can tell whether the transaction completed.
            bTrans = false;
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown; callers learn of the failure only through
            // the returned text.
            logger.log("产品树形结构:删除数据时失败!", ex);
        } finally {
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
        return retInfo;
    }

    @Override
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Audit)
    public String auditById(List<BasePojo> pojoList) {
        String retInfo = "";

        Connection conn = dao.loadNewConnection();
        boolean bTrans = false;
        try {
            conn.setAutoCommit(bTrans);
            bTrans = true;
            for (BasePojo pojo : pojoList) {
                AssetsTree_B assetsTree_B = (AssetsTree_B) pojo;
                // A parent node is audited in the A table through a new pojo that carries only its
                // id and the audit fields set below.
                if (assetsTree_B.getIsParent() == 1) {
                    AssetsTree_A assetTree_A = new AssetsTree_A();
                    assetTree_A.setId(assetsTree_B.getId());
                    //设置审核人 审核日期 审核状态
                    if (assetTree_A instanceof AuditableParamPojo) {
                        // Marks the record as audited (state 1), with the current user as operator
                        // and the current time as audit date.
                        assetTree_A.setAuditState(1);
                        assetTree_A.setOperator(ContextFactory.getContext().getUserCode());
                        assetTree_A.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    }
                    serviceDao_A.auditById(assetTree_A, conn);
                } else {
                    assetsTree_B = (AssetsTree_B) pojo;
                    if (assetsTree_B != null) {
                        //设置审核时间
                        assetsTree_B.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                        serviceDao.auditById(assetsTree_B, conn);
                    }
                }
            }
            // The success text is built before commit, using the audit-OK code and operation
            // constants.
            retInfo = ReturnInfoGenerator.getOperOKStr(MvcConstant._CodeCheckOK,
                    MvcConstant._OPER_AUDIT, menuId);
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            logger.log("产品树形结构:审核数据时失败!", ex);
        } finally {
            // Same transaction ending as deleteById: endTransFinal receives bTrans, which is still
            // true if commit was not reached.
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
        return retInfo;
    }

    @Override
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.UnAudit)
    public String unAuditById(List<BasePojo> pojoList) {
        String retInfo = "";

        Connection conn = dao.loadNewConnection();
        boolean bTrans = false;
        try {
            conn.setAutoCommit(bTrans);
            bTrans = true;
            for (BasePojo pojo : pojoList) {
                AssetsTree_B assetsTree_B = (AssetsTree_B) pojo;
                if (assetsTree_B.getIsParent() == 1) {
                    AssetsTree_A assetTree_A = new AssetsTree_A();
                    assetTree_A.setId(assetsTree_B.getId());
                    //设置审核人 审核日期 审核状态
                    if (assetTree_A instanceof AuditableParamPojo) {
                        // Unaudit mirrors auditById but sets state 0, and still records the
                        // current user and time.
                        assetTree_A.setAuditState(0);
                        assetTree_A.setOperator(ContextFactory.getContext().getUserCode());
                        assetTree_A.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    }
                    serviceDao_A.unAuditById(assetTree_A, conn);
                } else {
                    assetsTree_B = (AssetsTree_B) pojo;
                    // Unlike auditById, B nodes are passed to the dao with no audit date set.
                    if (assetsTree_B != null)
                        dao.unAuditById(pojo, conn);

                }
            }
            retInfo = ReturnInfoGenerator.getOperOKStr(MvcConstant._CodeUnCheckOK,
                    MvcConstant._OPER_UNAUDIT, menuId);
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            logger.log("产品树形结构:反审核数据时失败!", ex);
        } finally {
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
        return retInfo;
    }

    @Override
    public String isSameAssetType(String portCode, String dragPortCode) {
        return serviceDao.isSameAssetType(portCode, dragPortCode);
    }

    @Override
    public int updateOrdelete(String id, String trCode, String isParent, String type) {

        return serviceDao.updateOrdelete(id, trCode, isParent, type);
    }

    public Map<String, String> quertAllNodeCode(String topParentCode) {
        return serviceDao.quertAllNodeCode(topParentCode);
    }

    /**
     * Same result-filling flow as getTreeViewData, using the dao query for trees without a
     * portfolio.
     */
    public QueryRes getTreeWithOutPort(HashMap<String, Object> paraMap) {
        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = serviceDao.queryTreeWithOutPort(paraMap);

            queryRes.setMenuId("assetsTree_A");
            queryRes.setDataList(dataList);
            queryRes.setHeadKeyList(ServiceAssistance.getListHead("assetsTree_A", UcoActivator.class));
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");

        } catch (Exception eie) {
            logger.log("查询资产属性数据出错", eie);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    @Override
    public String insert(List<BasePojo> pojoList) {
        // 批量插入获取所有的ID值
        List<String> cidenList = serviceDao.batchInsert(pojoList);
        // The ids returned by the batch insert go into the save-OK text along with menuId.
        return ReturnInfoGenerator.getSaveOKStr(menuId,cidenList);
    }

}
