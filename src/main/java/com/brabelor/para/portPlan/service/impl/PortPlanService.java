/*
 * Business layer for plans, delegating storage to a PortPlanDao built on the default pool. insert
 * expands each incoming plan into one row per attached item before handing the list to the
 * inherited insert, while query and delete calls pass straight to the DAO. qsgzHs opens one
 * connection and uses it for the existing-voucher check, the accounting run through AccountProcess
 * and the final voucher count. It releases that connection at the end on every path.
 */
package com.brabelor.para.portPlan.service.impl;

import com.brabelor.busoper.status.runlog.BusLogger;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.dayf.act.control.PortPallHandler;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.process.AccountProcess;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.portPlan.dao.PortPlanDao;
import com.brabelor.para.portPlan.dao.PortPlanSqlBuilder;
import com.brabelor.para.portPlan.pojo.CopyData;
import com.brabelor.para.portPlan.pojo.PortPlan;
import com.brabelor.para.portPlan.service.IPortPlanService;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 方案设置Service业务层实现类
 */
public class PortPlanService extends ServiceBus<PortPlanService> implements IPortPlanService {

    /**dao层对象*/
    private PortPlanDao serviceDao = null;

    //构造函数
    public PortPlanService() {
        serviceDao = new PortPlanDao(DbPoolFactory.getInstance().getPool(), new PortPlanSqlBuilder());
        // Assigning the same DAO to the inherited dao field lets inherited ServiceBus code see the
        // same DAO object as this class.
        this.dao = serviceDao;
    }

    @Override
    public String insert(List<BasePojo> pojoList) {
        List<CopyData> itemList = new ArrayList<>();
        List<BasePojo> pojoListNew = new ArrayList<>();
        for(BasePojo pojo : pojoList){
            PortPlan portPlan = ((PortPlan)pojo);
            itemList = portPlan.getItemList();
            if(itemList.size() != 0){
                for(CopyData item : itemList){
                    PortPlan newPojo = new PortPlan();
                    newPojo = getNewBusinessPlanPojo(portPlan, item);
                    pojoListNew.add(newPojo);
                }
            }
        }
        return super.insert(pojoListNew);
    }

    /**
     * Copies the parent plan's fields, including its id and audit dates, into a fresh pojo and
     * takes the item code from the CopyData's C_DATA_CODE; the copy's own itemList stays null.
     */
    private PortPlan getNewBusinessPlanPojo(PortPlan portPlan, CopyData item) {
        PortPlan newPojo = new PortPlan();
        String itemCode = item.getC_DATA_CODE();
        newPojo.setAuditDate(portPlan.getAuditDate());
        newPojo.setAuditState(portPlan.getAuditState());
        newPojo.setC_DESC(portPlan.getC_DESC());
        newPojo.setC_ITEM_CODE(itemCode);
        newPojo.setC_PLAN_CODE(portPlan.getC_PLAN_CODE());
        newPojo.setC_PLAN_NAME(portPlan.getC_PLAN_NAME());
        newPojo.setC_PLAN_TYPE(portPlan.getC_PLAN_TYPE());
        newPojo.setEndUseDate(portPlan.getEndUseDate());
        newPojo.setId(portPlan.getId());
        newPojo.setModifier(portPlan.getModifier());
        newPojo.setModifyDate(portPlan.getModifyDate());
        newPojo.setOperator(portPlan.getOperator());
        newPojo.setStartUseDate(portPlan.getStartUseDate());
        return newPojo;
    }

    /**
     * 根据方案类型获取相应的方案pojo
     * queryPlanPojo
     */
    public QueryRes queryPlanPojo(HashMap<String, Object> paraMap) {
        List<BasePojo> dataList = null;
        QueryRes queryRes = new QueryRes();
        try {
            // getPlanPojo catches its own exceptions, so what this catch mainly sees comes from
            // fillResultObject.
            dataList = this.serviceDao.getPlanPojo(paraMap, this.bundleContext);
            super.fillResultObject(queryRes, dataList, 0, null,this.menuId);
        } catch (Exception e) {
            logger.log("查询方案失败", e);
        }
        return queryRes;
    }

    public String deleteByPlanCode(String planCode) {
        return this.serviceDao.deleteByPlanCode(planCode);
    }

    @Override
    public String deleteByPlanCode(String bussUse, String planCode) {
        return this.serviceDao.deleteByPlanCode(bussUse, planCode);
    }

    public String qsgzHs(String portCode, String strDate) throws Exception {
        Connection conn = null;
        String count = "";
        ActDvaItem actDvaItem = null;
        // Parsed outside the try, so a failure here reaches the caller instead of the fallback
        // count.
        Date accDate = YssFun.toDate(strDate);
        try {
            List<String> actItemList = new ArrayList<>();
            // LinkedHashMap keeps the sub-items in the order they are put, from SYJZ_JZSR through
            // SCCW_SCPZ_KMH.
            LinkedHashMap<ActDvaItem, String> busiItemMap = new LinkedHashMap<>();
            /* <科目代码, 凭证数量>*/
            HashMap<String, Integer> mapActItemSubCount = new HashMap<>();

            conn = this.serviceDao.loadNewConnection();
            // SYJZ_JZSY and its three sub-items are scheduled only when isExistSyjz finds no
            // matching row for this port and date; its sub-count of 3 equals the three sub-items
            // registered below.
            if (!isExistSyjz(portCode, accDate, conn)) {
                actItemList.add("SYJZ_JZSY");
                mapActItemSubCount.put("SYJZ_JZSY", 3);
                actDvaItem = new ActDvaItem();
                actDvaItem.setDvaItemCode("SYJZ_JZSR");
                actDvaItem.setDvaItemCodeP("SYJZ_JZSY");
                actDvaItem.setDvaItemName("损益结转(收入)");
                busiItemMap.put(actDvaItem, VocabularyConsts.ZHEN);

                actDvaItem = new ActDvaItem();
                actDvaItem.setDvaItemCode("SYJZ_JZZC");
                actDvaItem.setDvaItemCodeP("SYJZ_JZSY");
                actDvaItem.setDvaItemName("损益结转(支出)");
                busiItemMap.put(actDvaItem, VocabularyConsts.ZHEN);

                actDvaItem = new ActDvaItem();
                actDvaItem.setDvaItemCode("SYJZ_JZQY");
                actDvaItem.setDvaItemCodeP("SYJZ_JZSY");
                actDvaItem.setDvaItemName("权益结转业务");
                busiItemMap.put(actDvaItem, VocabularyConsts.ZHEN);
            }

            // These two items are always added after the optional SYJZ_JZSY, so the list order is
            // SYJZ_JZSY, SCCW_SCPZ, QSGZ, or just SCCW_SCPZ, QSGZ.
            actItemList.add("SCCW_SCPZ");
            actItemList.add("QSGZ");

            mapActItemSubCount.put("QSGZ", 1);
            mapActItemSubCount.put("SCCW_SCPZ", 1);

            actDvaItem = new ActDvaItem();
            actDvaItem.setDvaItemCode("QSGZ_DC");
            actDvaItem.setDvaItemCodeP("QSGZ");
            actDvaItem.setDvaItemName("清算关账对冲");
            busiItemMap.put(actDvaItem, VocabularyConsts.ZHEN);


            // This item is registered in busiItemMap as the sole sub-item of SCCW_SCPZ.
            actDvaItem = new ActDvaItem();
            actDvaItem.setDvaItemCode("SCCW_SCPZ_KMH");
            actDvaItem.setDvaItemCodeP("SCCW_SCPZ");
            actDvaItem.setDvaItemName("生成财务凭证");
            busiItemMap.put(actDvaItem, VocabularyConsts.ZHEN);

            List<EConfirm> lstPojo = new ArrayList<>();

            // This local logger is a separate BusLogger for the run log; the catch block below is
            // outside its scope and logs through the class's logger field.
            BusLogger logger = new BusLogger();

            PortPallHandler portPallHadler = new PortPallHandler(conn);
            // Whether the port passes isPortPall is decided on the same connection, and the result
            // is passed to run.
            boolean flag = portPallHadler.isPortPall(portCode);
            AccountProcess actOper = new AccountProcess(actItemList, busiItemMap, portCode, accDate, new AccountLogNew(logger, ""));
            AdmPortActParams actParams = initPortValueParams(portCode, accDate, conn);
            actParams.setDetailLog(new AccountDetailLog());
            actOper.setActParams(actParams);

            actOper.setList(lstPojo);
            actOper.setDbConn(conn);

            actOper.setDVA_Item(mapActItemSubCount);
            actOper.run(flag);

            // After the run, the result is the number of distinct tagged vouchers for this port
            // and date, as text.
            count = this.selectPzsl(portCode, accDate, conn);
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            // On failure the count is still queried on the same connection; Java evaluates this
            // return before the finally block releases it.
            return this.selectPzsl(portCode, accDate, conn);
        } finally {
            this.serviceDao.releaseConnection(conn);
        }
        return count;
    }

    private AdmPortActParams initPortValueParams(String portCode, Date accDate, Connection conn) throws Exception {
        AdmPortActParams actParams = new AdmPortActParams(portCode, accDate);
        // The parameters get the caller's connection before initActParams, so they share it with
        // AccountProcess.
        actParams.setDbConn(conn);
        actParams.initActParams();
        return actParams;
    }

    private boolean isExistSyjz(String portCode, Date accDate, Connection conn) throws Exception {
        return this.serviceDao.isExistSyjz(portCode, accDate, conn);
    }

    private String selectPzsl(String portCode, Date accDate, Connection conn) throws Exception {
        return this.serviceDao.selectPzsl(portCode, accDate, conn);
    }
}
