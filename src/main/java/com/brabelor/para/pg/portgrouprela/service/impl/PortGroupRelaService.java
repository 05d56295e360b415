/*
 * Manages which ports belong to a port group: it finds selectable and selected ports, replaces a
 * group's membership, deletes by port code and copies one port's group rows to other ports. The
 * relation DAO is installed as the inherited dao, so inherited insert and query calls go through
 * it, while a second DAO serves group-level lookups. Several lookups branch on
 * RightConstants.isFastRight, switching to the NewRihgt DAO methods and, for selectable ports, to
 * a filter by the current user's authorised ports. The QueryRes methods log any exception and set
 * OperRes to "Fault" rather than throwing, and the list helpers edit the lists passed to them in
 * place.
 */
package com.brabelor.para.pg.portgrouprela.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.fast.right.support.right.service.IFASTDataAuthorityService;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.pg.portgroup.dao.PortGroupDao;
import com.brabelor.para.pg.portgroup.dao.PortGroupSqlBuilder;
import com.brabelor.para.pg.portgrouprela.dao.PortGroupRelaDao;
import com.brabelor.para.pg.portgrouprela.dao.PortGroupRelaSqlBuilder;
import com.brabelor.para.pg.portgrouprela.pojo.PortGroupRela;
import com.brabelor.para.pg.portgrouprela.service.IPortGroupRelaService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.right.constants.RightConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品群组模块：群组关联产品数据Service层（数据处理层）
 * Service层接口负责数据的逻辑处理环节，
 * 该类中负责 实例化 与 该功能节点有关的Dao层（增删改查）
 *
 */
public class PortGroupRelaService extends ServiceBus<PortGroupRelaService> implements IPortGroupRelaService {

    //本类中使用到的Dao类,指的是增删改查的接口实现类
    private PortGroupRelaDao serviceDao = null;
    /**
     * Second DAO on the same pool, used only by getPortGroupA for group-level rows and not wired
     * into the inherited dao.
     */
    private PortGroupDao serviceDaoGroup = null;
    /**
     * List-head menu id read by getPortGroupA, whose result is still labelled "portRelaGroup".
     */
    String portGroupMemuId = "portGroup";

    public PortGroupRelaService() throws Exception
    {
        // Both DAOs take the database pool registered for UcoActivator's bundle, each with its own
        // SQL builder.
        serviceDao = new PortGroupRelaDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new PortGroupRelaSqlBuilder());
        // Setting the inherited dao is what routes super.insert, super.query and this.dao.insert
        // in this class through PortGroupRelaDao.
        super.dao = serviceDao;
        serviceDaoGroup = new PortGroupDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new PortGroupSqlBuilder());
    }

    /**
     * Returns the ports that may still be added to group c_group_code. With isFastRight it reads
     * the selected codes through the NewRihgt method and filters queryAllPortList by both the
     * user's authorised ports and those codes; otherwise it only removes the selected codes from
     * queryPortList. Either way, blank parent codes become "[root]".
     */
    public List<Port> querySelectablePortList(String c_group_code) {
        List<String> selectPortCode = null;
        if (RightConstants.isFastRight) {
            selectPortCode = serviceDao.querySelectedPortCodeListNewRihgt(c_group_code);
            return this.convertAndFilterPortNewRight(serviceDao.queryAllPortList(), selectPortCode);
        }
        selectPortCode = serviceDao.querySelectedPortCodeList(c_group_code);
        return this.convertAndFilterPort(serviceDao.queryPortList(), selectPortCode);
    }

    /**
     * Resolves the group's selected codes to Port objects through the port cache, choosing the
     * code query by isFastRight as querySelectableportList does.
     */
    public List<Port> querySelectedPortList(String c_group_code) {
        List<String> selectPortCode = null;
        if (RightConstants.isFastRight) {
            selectPortCode = serviceDao.querySelectedPortCodeListNewRihgt(c_group_code);
        } else {
            selectPortCode = serviceDao.querySelectedPortCodeList(c_group_code);
        }
        List<Port> selectPort = new ArrayList<Port>();
        // Codes with no cache entry are skipped, so three codes of which one is not cached yield
        // two ports.
        @SuppressWarnings("unchecked")
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        //for cached
        for (String c_port_code : selectPortCode) {
            if (portCache.getCacheByKey(c_port_code) != null) {
                selectPort.add(portCache.getCacheByKey(c_port_code));
            }
        }
        return this.convertPort(selectPort);
    }

    /**
     * Uses the same cache lookup as querySelectedPortList, but is driven by
     * querySelectPortCodeList with no isFastRight branch and no convertPort, so blank parent codes
     * are returned unchanged.
     */
    public List<Port> querySelectPortList(String c_group_code) {
        List<String> selectPortCode = serviceDao.querySelectPortCodeList(c_group_code);
        List<Port> selectPort = new ArrayList<Port>();
        @SuppressWarnings("unchecked")
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        //for cached
        for (String c_port_code : selectPortCode) {
            if (portCache.getCacheByKey(c_port_code) != null) {
                selectPort.add(portCache.getCacheByKey(c_port_code));
            }
        }
        return selectPort;
    }

    /**
     * Returns only the code list, from the DAO method that isFastRight selects.
     */
    public List<String> querySelectedPortCode(String c_group_code) {
        List<String> selectPortCode = null;
        if (RightConstants.isFastRight) {
            selectPortCode = serviceDao.querySelectedPortCodeListNewRihgt(c_group_code);
        } else {
            selectPortCode = serviceDao.querySelectedPortCodeList(c_group_code);
        }
        return selectPortCode;
    }

    /**
     * Returns every port from IPortDataService whose code is absent from querySelectPortCodeList.
     * For example, codes [P1] checked against ports P1, P2 and P3 give P2 and P3, and their blank
     * parents are then set to "[root]".
     */
    public List<Port> querySelectPortCode(String c_group_code) {
        List<String> selectPortCode = serviceDao.querySelectPortCodeList(c_group_code);
        List<Port> selectPort = new ArrayList<Port>();

        IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);

        @SuppressWarnings("unchecked")
        List<BasePojo> pojoList = portDataService.getDataList();
        for (BasePojo pojo : pojoList) {
            // The cast needs every entry of getDataList to be a Port; any other BasePojo throws
            // ClassCastException.
            Port port = (Port) pojo;
            if (!selectPortCode.contains(port.getC_PORT_CODE())) {
                selectPort.add(port);
            }
        }
        return this.convertPort(selectPort);
    }

    /**
     * Returns the group's selected ports as full records for the "portfolio_A" list, picking the
     * DAO query by isFastRight. Any exception, for example from the DAO or the list-head lookup,
     * is logged and yields a QueryRes holding only OperRes "Fault".
     */
    public QueryRes querySelectedPort(String c_group_code) {
        QueryRes queryRes = new QueryRes();
        try {
            //1、从数据库中获取数据对象
            List<BasePojo> dataList = null;
            if (RightConstants.isFastRight) {
                dataList = serviceDao.querySelectedPortListNewRihgt(c_group_code);
            } else {
                dataList = serviceDao.querySelectedPortList(c_group_code);
            }
            //2、获取list 列表头信息
            ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap("portfolio_A");
            List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
            //3、填充QueryRes对象
            queryRes.setDataList(dataList);
            queryRes.setHeadKeyList(headKeyList);
            queryRes.setOperRes("Success");
            queryRes.setMenuId("portfolio_A");
        } catch (Exception ex) {
            logger.log("产品群组模块：根据群组代码查询组合失败", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Edits the given ports in place and returns the same list. A parent code that is null or only
     * whitespace, such as "  ", is replaced by "[root]"; non-blank parents are left alone.
     */
    public List<Port> convertPort(List<Port> list) {
        for (Port port : list) {
            if (port.getC_PORT_CODE_P() == null || port.getC_PORT_CODE_P().trim().length() == 0) {
                port.setC_PORT_CODE_P("[root]");
            }
        }
        return list;
    }

    /**
     * Marks blank parents as convertPort does, then removes from the same list every port whose
     * code is in selectPortCode, so the list passed in must be modifiable.
     */
    public List<Port> convertAndFilterPort(List<Port> list, List<String> selectPortCode) {
        for (int i = 0; i < list.size(); i++) {
            Port port = list.get(i);
            if (port.getC_PORT_CODE_P() == null || port.getC_PORT_CODE_P().trim().length() == 0) {
                port.setC_PORT_CODE_P("[root]");
            }
            for (String portCode : selectPortCode) {
                if (portCode.equals(port.getC_PORT_CODE())) {
                    // After a removal at i, the next port shifts into slot i, so i is stepped back
                    // to read it again. For [A,B,C] with A selected, A goes at i=0, i becomes -1,
                    // and the loop resumes at B. The parent is marked before the removal check.
                    list.remove(i);
                    i--;
                    break;
                }
            }
        }
        return list;
    }

    public List<Port> convertAndFilterPortNewRight(List<Port> list, List<String> selectPortCode) {
        // The authorised port codes are looked up for the user held in the UcoActivator app
        // context.
        String userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
        IFASTDataAuthorityService authorService = (IFASTDataAuthorityService) YssServiceFactory.getInstance().createService(IFASTDataAuthorityService.class);
        List<String> userPortCodes = null;
        try {
            // If this lookup throws, userPortCodes stays null and the permission filter below is
            // skipped, so every port not already selected is kept.
            userPortCodes = authorService.queryByUser("1", userCode);
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        }

        for (int i = 0; i < list.size(); i++) {
            Port port = list.get(i);
            if (port.getC_PORT_CODE_P() == null || port.getC_PORT_CODE_P().trim().length() == 0) {
                port.setC_PORT_CODE_P("[root]");
            }
            // The permission check runs for every port, also when selectPortCode is empty.
            if (userPortCodes != null && !userPortCodes.contains(port.getC_PORT_CODE())) {
                list.remove(i);
                i--;
                continue;
            }
            // Only ports that passed the permission check reach here. They are dropped when their
            // code is already in the group, using the same index step-back as
            // convertAndFilterPort.
            for (String portCode : selectPortCode) {
                if (((userPortCodes != null && !userPortCodes.contains(port.getC_PORT_CODE())) || portCode.equals(port.getC_PORT_CODE()))) {
                    list.remove(i);
                    i--;
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Removes from list, in place, every relation whose port code appears in selectPortCode,
     * stepping the index back after each removal; every entry must be a PortGroupRela or the cast
     * throws.
     */
    public List<BasePojo> filterExistPort(List<BasePojo> list, List<String> selectPortCode) {
        List<BasePojo> needSaveList = new ArrayList<BasePojo>();
        for (int i = 0; i < list.size(); i++) {
            PortGroupRela portGroup = (PortGroupRela) list.get(i);
            for (String portCode : selectPortCode) {
                if (portCode.equals(portGroup.getC_PORT_CODE())) {
                    list.remove(i);
                    i--;
                    break;
                }
            }
        }
        return needSaveList;
    }

    /**
     * Mutates and returns selectPortCode, keeping only the codes that no relation in list carries.
     * For example, selected [A,B,C] with a list holding B gives [A,C]. Each relation's port code
     * must be non-null, because equals is called on it.
     */
    public List<String> getNeedDeleteData(List<BasePojo> list, List<String> selectPortCode) {
        for (int i = 0; i < selectPortCode.size(); i++) {
            for (BasePojo pojo : list) {
                PortGroupRela portGroup = (PortGroupRela) pojo;
                if (portGroup.getC_PORT_CODE().equals(selectPortCode.get(i))) {
                    selectPortCode.remove(i);
                    i--;
                    break;
                }
            }
        }
        return selectPortCode;
    }


    /**
     * Replaces a group's membership: it deletes the group's rows, then inserts every element
     * through the inherited insert. The insert must come after the delete, or the delete-by-group
     * would remove the new rows.
     */
    public String updateById(List<BasePojo> pojoList) {
        //1、先将该群组的所有数据删除
        if (pojoList != null && !pojoList.isEmpty() && pojoList.get(0) != null) {
            // Only the first element's group is cleared, so the list is expected to hold a single
            // group. With a null or empty list, or a null first element, nothing is deleted.
            String groupCode = ((PortGroupRela) (pojoList.get(0))).getC_GROUP_CODE();
            serviceDao.deleteByGroupCode(groupCode);
        }

        //2、再添加前台传递过来的所有数据
        super.insert(pojoList);
        return ReturnInfoGenerator.getUpdateOKStr(this.menuId);
    }

    /**
     * Deletes relation rows for the given port codes. Any exception is rethrown as
     * ErrorMessageException carrying the _CodeSaveErr message for this.menuId.
     */
    public String deleteByPortCodes(String[] portCodes) {
        String retInfo = "";
        try {
            this.serviceDao.deleteByPortCodes(portCodes);
            retInfo = ReturnInfoGenerator.getDeleteOKStr(this.menuId);
        } catch (Exception ex) {
            throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId));
        }
        return retInfo;
    }

    /**
     * Pages the relation rows matched by paraMap; a null page is replaced by getDefaultPageInation
     * before the DAO call.
     */
    public QueryRes queryByGroup(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        try {
            if (page == null) {
                page = getDefaultPageInation();
            }
            //1、从数据库中获取数据对象
            List<BasePojo> dataList = this.serviceDao.queryByGroup(paraMap, page);
            // A record count of 0 is handed to fillResultObject together with the page and
            // "portGroup", and the menu id is then set to "portRelaGroup".
            int recCount = 0;
            fillResultObject(queryRes, dataList, recCount, page, "portGroup");
            queryRes.setMenuId("portRelaGroup");
        } catch (Exception ex) {
            logger.log("产品群组模块：查询群组失败", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Loads group rows through the group DAO with the inherited bundleContext and attaches the
     * "portGroup" list heads. It applies setShowConvertAssemble before marking the result
     * "Success".
     */
    public QueryRes getPortGroupA(HashMap<String, Object> paraMap) {
        QueryRes queryRes = new QueryRes();
        try {
            //1、从数据库中获取数据对象
            List<BasePojo> dataList = this.serviceDaoGroup.getPortGroupA(paraMap, bundleContext);

            //2、获取list 列表头信息
            ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(portGroupMemuId);
            List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
            //3、填充QueryRes对象
            queryRes.setDataList(dataList);
            queryRes.setHeadKeyList(headKeyList);
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");
            queryRes.setMenuId("portRelaGroup");
        } catch (Exception ex) {
            logger.log("产品群组模块：查询群组失败", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Pages like queryByGroup, but calls queryPortGroup and passes "portRelaGroup" to
     * fillResultObject; no menu id is set afterwards.
     */
    public QueryRes queryPortGroup(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        try {
            if (page == null) {
                page = getDefaultPageInation();
            }
            //1、从数据库中获取数据对象
            List<BasePojo> dataList = this.serviceDao.queryPortGroup(paraMap, page);
            int recCount = 0;
            fillResultObject(queryRes, dataList, recCount, page, "portRelaGroup");
        } catch (Exception ex) {
            logger.log("产品群组模块：查询群组失败", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Copies the group relations of reference port portCode to each port in portCodeList. It
     * writes one process-log record per target through ILogger under execProcCode, and returns
     * null.
     */
    public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode) {

        ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);

        logger.debug("产品群组复制开始");
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ARRAY_C_PORT_CODE", portCode);
        paraMap.put("N_CHECK_STATE", "SearchAudit");
        // Reads the reference rows once, with a null page, the port passed as ARRAY_C_PORT_CODE
        // and the "SearchAudit" check state; these same objects are reused for every target.
        List<BasePojo> basepojos = this.serviceDao.queryByGroup(paraMap, null);
        List<BasePojo> saveList = new ArrayList<BasePojo>();
        String userCode = ContextFactory.getContext().getUserCode();
        //遍历组合
        for (int i = 0; i < portCodeList.length; i++) {
            BEN_RECORD ben_Record = new BEN_RECORD(userCode);
            //遍历数据
            for (int j = 0; j < basepojos.size(); j++) {
                PortGroupRela pojo = (PortGroupRela) basepojos.get(j);
                // Each round overwrites the port code, id, user fields and yyyyMMdd HH:mm:ss
                // timestamps on the shared objects, so saveList holds the reference rows
                // retargeted to the current port.
                pojo.setC_PORT_CODE(portCodeList[i]);
                pojo.setId("");
                pojo.setOperator(userCode);
                pojo.setModifier(userCode);
                pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                saveList.add(pojo);
            }

            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            // The key-convert map supplies the port's display text for log messages; a code
            // missing from the map prints as "null".
            HashMap<String, String> map = portDataService.getKeyConvertMap();
            String pre = "组合" + map.get(portCodeList[i]) + "产品群组管理";


            try {
                ben_Record.init(portCodeList[i], dataCode, null);
                ben_Record.BeginLog();
                // The record is written once after BeginLog and again in finally, so each target
                // gets a start entry and an end entry even when the insert throws.
                log.write(execProcCode, ben_Record);

                ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
                this.dao.insert(saveList);

                String end = "复制成功" + saveList.size() + "条数据，参照组合共" + saveList.size() + "条数据！";
                ben_Record.appendDetailMes(pre + end);
                ben_Record.EndLog_Success(end);
            } catch (Exception e) {
                logger.log("产品群组管理模块：产品群组复制失败", e);
                ben_Record.appendDetailMes(pre + "已有数据，不允许进行复制！");
                ben_Record.EndLog_Fail("复制数据错误！");
            } finally {
                // Clearing saveList here stops one target's rows from being inserted again for the
                // next target.
                saveList.clear();
                ben_Record.setC_User_Code(userCode);
                log.write(execProcCode, ben_Record);
            }
            logger.debug("复制组合  " + portCodeList[i]);
        }
        logger.debug("产品群组复制开始");
        return null;
    }

    /**
     * Reads the reference rows through the inherited query and copies only rows with audit state
     * 1. Copies can be stored unaudited, depending on the "portGroupRela" safe-data setting and
     * checkState.
     */
    public List<String> copy(String portCode, String[] portCodeList, String dataCode,
                             String execProcCode, String checkState) {

        ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);

        logger.debug("产品群组设置复制开始");
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("C_PORT_CODE", portCode);
        List<BasePojo> basepojos = super.query(paraMap, PortGroupRela.class);
        List<BasePojo> saveList = new ArrayList<BasePojo>();
        String userCode = ContextFactory.getContext().getUserCode();
        ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
        // Safe data is fetched once for all targets; when it is null, no copy is downgraded.
        SafeData safeData = safeDataService.getByFunCode("portGroupRela");
        //遍历组合
        for (int i = 0; i < portCodeList.length; i++) {
            BEN_RECORD ben_Record = new BEN_RECORD(userCode);
            //遍历数据
            for (int j = 0; j < basepojos.size(); j++) {
                PortGroupRela pojo = (PortGroupRela) basepojos.get(j);
                if (pojo.getAuditState() == 1) {
                    // A copy is stored with audit state 0 only when the setting exists, its
                    // N_CHECK is 1 and checkState is "0". For example, N_CHECK 1 with checkState
                    // "1" keeps state 1.
                    if (safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState)) {
                        pojo.setAuditState(0);
                    }
                    pojo.setC_PORT_CODE(portCodeList[i]);
                    pojo.setId("");
                    pojo.setOperator(userCode);
                    pojo.setModifier(userCode);
                    pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    saveList.add(pojo);
                }
            }

            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            HashMap<String, String> map = portDataService.getKeyConvertMap();
            String pre = "组合" + map.get(portCodeList[i]) + "产品群组设置";


            try {
                ben_Record.init(portCodeList[i], dataCode, null);
                ben_Record.BeginLog();
                log.write(execProcCode, ben_Record);
                ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
                this.dao.insert(saveList);

                String end = "复制成功" + saveList.size() + "条数据，参照组合共" + saveList.size() + "条数据！";
                ben_Record.appendDetailMes(pre + end);
                ben_Record.EndLog_Success(end);

            } catch (Exception e) {
                // The failure goes to standard error rather than the class logger; the record is
                // ended as failed and the loop moves on.
                e.printStackTrace();
                ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
                ben_Record.EndLog_Fail("复制数据错误！");
            } finally {
                // The same objects are reused for every target, so audit state is put back to 1
                // here. Otherwise, rows downgraded to 0 would fail the == 1 check and be skipped
                // for all later ports.
                for (BasePojo saved : saveList) {
                    ((PortGroupRela) saved).setAuditState(1);
                }
                saveList.clear();
                ben_Record.setC_User_Code(userCode);
                log.write(execProcCode, ben_Record);
            }
            logger.debug("复制组合  " + portCodeList[i]);
        }
        logger.debug("产品群组设置复制结束");
        return null;
    }


}
