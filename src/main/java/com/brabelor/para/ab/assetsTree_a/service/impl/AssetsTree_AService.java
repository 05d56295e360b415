/*
 * Serves the asset tree on top of ServiceBus, which does the generic CRUD through the DAO assigned
 * to its inherited dao field in the constructor. The tree queries pass the request map straight to
 * AssetsTree_ADao. getTreeViewData wraps the rows in a QueryRes with the list head for menu
 * "assetsTree_A", while getTreeViewDataList returns them bare. updateAssOrder opens its own
 * connection and runs one DAO update per node code inside a single transaction.
 */
package com.brabelor.para.ab.assetsTree_a.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ab.assetsTree_a.dao.AssetsTree_ADao;
import com.brabelor.para.ab.assetsTree_a.dao.AssetsTree_ASqlBuilder;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetsTree_A;
import com.brabelor.para.ab.assetsTree_a.service.IAssetsTree_AService;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

/**
 * 资产树（T_P_AB_ASS_TR）服务：树形菜单、轧差分组、节点顺序调整；增删改查继承自 ServiceBus。
 */
public class AssetsTree_AService extends ServiceBus<AssetsTree_AService>
        implements IAssetsTree_AService {

    /**
     * Typed reference to the same DAO object given to the inherited dao field, kept so the
     * tree-specific queries can be called.
     */
    private AssetsTree_ADao serviceDao = null;

    public AssetsTree_AService() throws Exception {
        serviceDao = new AssetsTree_ADao(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new AssetsTree_ASqlBuilder());
        //在服务中一定要进行父类进行Dao层的关联（serviceDao以父类的方式传给ServiceBus来进行统一的CRUD）
        dao = serviceDao;
    }

    /**
     * 树形菜单：当前用户及公用的资产树节点，带列表头
     */
    @Override
    public QueryRes getTreeViewData(HashMap<String, Object> hmRequest) {
        QueryRes queryRes = new QueryRes();
        // Failures are logged and reported as operRes "Fault" instead of being thrown, so callers
        // must check operRes. A result marked "Fault" may still hold whatever was set before the
        // failure.
        try {
            List<BasePojo> dataList = serviceDao.queryTreeViewData(hmRequest);

            queryRes.setMenuId("assetsTree_A");
            queryRes.setDataList(dataList);
            queryRes.setHeadKeyList(ServiceAssistance.getListHead("assetsTree_A", UcoActivator.class));
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");
        } catch (Exception eie) {
            logger.log("查询资产树数据出错", eie);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * 获取树形菜单数据（只有数据）
     */
    @Override
    public List<BasePojo> getTreeViewDataList(HashMap<String, Object> hmRequest) {
        // Unlike getTreeViewData, any exception from the DAO reaches the caller here.
        return serviceDao.queryTreeViewData(hmRequest);
    }

    /**
     * 获取可供选择的净值组合（轧差分组）
     */
    @Override
    public List<AssetsTree_A> getNettingGroup() {
        return serviceDao.getNettingGroup();
    }

    /**
     * 修改资产树顺序：按 props 中节点代码的先后依次取新的顺序号，同一事务中提交
     */
    @Override
    public String updateAssOrder(List<String> props) {
        Connection conn = null;
        // bTrans is true only while autocommit is off and the work is not yet committed. The
        // finally block passes it to DbFun.endTransFinal, so a failure inside the loop ends the
        // transaction with the flag still set.
        boolean bTrans = false;
        try {
            conn = serviceDao.loadNewConnection();
            conn.setAutoCommit(false);
            bTrans = true;
            // All updates share conn, so they commit together. An empty list commits nothing and
            // still returns the OK message.
            for (String trCode : props) {
                serviceDao.updateAssOrder(conn, trCode);
            }
            conn.commit();
            conn.setAutoCommit(true);
            bTrans = false;
            return ReturnInfoGenerator.getUpdateOKStr(this.menuId);
        } catch (Exception ex) {
            logger.log("修改资产树顺序失败", ex);
            throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUpdateErr, this.menuId));
        } finally {
            // Runs after the return as well; the transaction is ended before the connection is
            // released.
            DbFun.endTransFinal(conn, bTrans);
            serviceDao.releaseConnection(conn);
        }
    }
}
