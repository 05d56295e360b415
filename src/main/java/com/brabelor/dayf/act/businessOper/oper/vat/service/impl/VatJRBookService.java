/*
 * Serves paged queries over VatJRBook records through a VatJRBookDao and builds the
 * code-to-description maps the client uses to show them. fillResultObject fills the QueryRes with
 * data, paging and a list of head keys naming cache services. setShowConvertAssemble then walks
 * those keys, gets each service's map from CacheManager or, on a cache miss, from the service
 * itself. getKeyMap narrows each map to the values the DAO gathered for the matching columns.
 * VatDKBookService calls setShowConvertAssemble on its own results, which is why it checks for
 * VatDKBook rows. queryDataById and getZrQdKmBal go straight to the DAO.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatJRBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatJRSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatJRBookService;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatJRBookService extends ServiceBus<VatJRBookService> implements
        IVatJRBookService {

    public VatJRBookService() {
        super();
        // queryDataById and getZrQdKmBal cast the inherited dao to VatJRBookDao, so it must stay
        // of that type.
        this.dao = new VatJRBookDao(DbPoolFactory.getInstance().getPool(),
                new VatJRSqlBuilder());
    }

    /**
     * Unlike the DK variant, the list also names ICADataService and IDCDataService, so account and
     * debit-credit columns get descriptions here.
     */
    @Override
    protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList,
                                    int countAll, PageInation page, String menuId) throws Exception {
        HashMap<String, List<String>> lstMapKey = null;
        queryRes.setDataList(dataList);// 将分页后的数据返回到前台
        HeadKey secHeadKey = new HeadKey();
        secHeadKey.setServiceId("ISecBaseInfoDataService");// 缓存服务名称
        HeadKey secVarHeadKey = new HeadKey();
        secVarHeadKey.setServiceId("ISecVarDataService");// 缓存服务名称
        HeadKey vocHeadKey = new HeadKey();
        vocHeadKey.setServiceId("IVocDataService");// 缓存服务名称
        List<HeadKey> list = new ArrayList<HeadKey>();
        HeadKey portKey = new HeadKey();
        portKey.setServiceId("IPortDataService");// 缓存服务名称
        HeadKey userKey = new HeadKey();
        userKey.setServiceId("IUserDataService");// 缓存服务名称
        HeadKey caKey = new HeadKey();
        caKey.setServiceId("ICADataService");// 缓存服务名称
        HeadKey dcKey = new HeadKey();
        dcKey.setServiceId("IDCDataService");// 缓存服务名称
        HeadKey mktKey = new HeadKey();
        mktKey.setServiceId("IMktDataService");// 缓存服务名称
        HeadKey dtaKey = new HeadKey();
        dtaKey.setServiceId("IDtaTdAttrDataService");// 缓存服务名称
        list.add(secHeadKey);
        list.add(secVarHeadKey);
        list.add(vocHeadKey);
        list.add(portKey);
        list.add(userKey);
        list.add(caKey);
        list.add(dcKey);
        list.add(mktKey);
        list.add(dtaKey);
        // setShowConvertAssemble visits services in this list order; a service id left out of the
        // list gets no description map.
        queryRes.setHeadKeyList(list);
        page.setTotalNum(countAll);
        queryRes.setPage(page);
        // Column name to the values to translate; setShowConvertAssemble clears every list and the
        // map itself when it finishes.
        lstMapKey = dao.getPojoListMapKey();// 查询有需要引用换的列

        // Must follow setDataList and setHeadKeyList, since the method reads both back from
        // queryRes; with an empty data list no maps are built.
        this.setShowConvertAssemble(queryRes, lstMapKey);

        queryRes.setOperRes("Success");
        queryRes.setMenuId(menuId);// 设置菜单ID

        // 补充汇总差价收入的描述
        if (queryRes.getShowConvertAssemble() != null
                && !queryRes.getShowConvertAssemble().isEmpty()
                && queryRes.getShowConvertAssemble().containsKey(
                "ISecBaseInfoDataService")) {
            // Added only when a security map exists so the cast and putAll succeed; the fixed
            // TZSY_CJSR text overrides any cached description for that name.
            HashMap<String, String> cjsrConvertMap = new HashMap<String, String>();
            cjsrConvertMap.put(AccountItems.TZSY_CJSR.name(), "汇总差价收入");
            ((HashMap<String, String>) queryRes.getShowConvertAssemble().get(
                    "ISecBaseInfoDataService"))
                    .putAll(cjsrConvertMap);
        }
    }

    @Override
    public VatJRBook queryDataById(String id) {
        // Reads one record by id straight from the DAO.
        return ((VatJRBookDao) dao).queryDataById(id);
    }


    // 将服务名与对应的描述封装成Map
    @SuppressWarnings("unchecked")
    public void setShowConvertAssemble(QueryRes queryRes, HashMap<String, List<String>> lstMapKey)
            throws Exception {
        // For each head key with a non-empty service id not yet loaded in full, the cached
        // description map is fetched, narrowed to the relevant column values and merged into
        // showConvertAssemble under that id; the finished map replaces the assemble map on
        // queryRes.
        List<BasePojo> dataList = new ArrayList<BasePojo>();// 储存执行结果集
        List<HeadKey> listHeadInfo = new ArrayList<HeadKey>();// 存储表头信息
        HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>();// 储存转换对应关系（服务名，描述集合）
        HashMap<String, String> showConvertElement = new HashMap<String, String>();// 存储具体的对应关系(key:描述)
        String dataId = "";// 服务名
        List<String> keyList = null;// 描述集合
        List<String> lstKey = null;
        // Service ids whose complete, unfiltered map was loaded; later head keys naming one of
        // these are skipped.
        List<String> listAll = new ArrayList<String>();
        // Decides whether the cache-miss path creates services through the OSGi or the HTTP
        // factory.
        boolean isOSGI = YssContextFactory.getInstance().getOSGI();
        try {
            // 得到Service中处理完成需要进行前台显示的执行结果集
            if (queryRes != null) {
                dataList = queryRes.getDataList();// 执行或处理结果集
            }
            // When queryRes is null, dataList stays the empty list, so no maps are built and
            // nothing is set.
            if ((dataList.size() > 0)) {
                listHeadInfo = queryRes.getHeadKeyList();// 表头信息
                for (HeadKey headKey : listHeadInfo) {
                    dataId = headKey.getServiceId();// 缓存服务名称
                    if (dataId == null) {
                        dataId = "";
                    }
                    // 查找有需要翻译的字段
                    if ((lstMapKey != null) && lstMapKey.containsKey(headKey.getKey())) {
                        // 获取需要转换的字段名集合						
                        lstKey = lstMapKey.get(headKey.getKey());
                    } else {
                        // A key with no listed values gives an empty list, which on a cache miss
                        // skips the filtered request and loads the full map.
                        lstKey = new ArrayList<String>();
                    }
                    // Blank ids and services already loaded in full are skipped.
                    if (!"".equalsIgnoreCase(dataId) && !listAll.contains(dataId)) {
                        //调用缓存类直接获取将要显示描述Map
                        showConvertElement = CacheManager.getInstance().getConvertMapBySvcId(dataId, lstKey);
                        //处理部分特殊的服务
                        if (dataId.equalsIgnoreCase("ISecBaseInfoDataService")) {
                            // getKeyMap keeps only the codes listed under C_SEC_CODE and clears
                            // that list inside lstMapKey, so each column's values are used once;
                            // with no such column keyList is null and the cached map passes
                            // through unfiltered.
                            keyList = lstMapKey.get("C_SEC_CODE");// 证券代码
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("ISecVarDataService")) {
                            keyList = lstMapKey.get("C_SEC_VAR_CODE");// 证券品种
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("IVocDataService")) {
                            //只针对特定的服务数据进行过滤
                            if (keyList == null) {
                                // keyList may still refer to the list used by an earlier branch;
                                // whatever it holds is filtered together with the vocabulary
                                // columns appended below, in one getKeyMap call.
                                keyList = new ArrayList<String>();
                            }
                            if (lstMapKey.containsKey("C_TAX_WAY")) {//缴税方式
                                keyList.addAll(lstMapKey.get("C_TAX_WAY"));
                            }
                            if (lstMapKey.containsKey("C_TAXBASE_DESC")) {//计税特征
                                keyList.addAll(lstMapKey.get("C_TAXBASE_DESC"));
                            }
                            if (lstMapKey.containsKey("C_DV_ISSUE_MODE")) {//分派方式
                                keyList.addAll(lstMapKey.get("C_DV_ISSUE_MODE"));
                            }
                            if (lstMapKey.containsKey("C_TAX_TYPE")) {//征税事由
                                keyList.addAll(lstMapKey.get("C_TAX_TYPE"));
                            }
                            if (lstMapKey.containsKey("C_DV_INVEST_CLS")) {//投资分类
                                keyList.addAll(lstMapKey.get("C_DV_INVEST_CLS"));
                            }
                            //数据标识
                            if (lstMapKey.containsKey("C_DATA_IDF")) {
                                keyList.addAll(lstMapKey.get("C_DATA_IDF"));
                            }
                            if (lstMapKey.containsKey("C_DV_JT_MODE")) {//内部结转方式
                                keyList.addAll(lstMapKey.get("C_DV_JT_MODE"));
                            }
                            // 抵扣台账另需转换C_RESTORE_TAX
                            if (dataList.get(0) instanceof VatDKBook) {
                                // The type of the first row decides whether C_RESTORE_TAX values
                                // join the filter, which lets VatDKBookService share this method.
                                keyList.addAll(lstMapKey.get("C_RESTORE_TAX"));
                            }
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("IPortDataService")) {
                            keyList = lstMapKey.get("C_PORT_CODE");// 投资组合
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("ICADataService")) {
                            // C_CA_CODE_O values are appended into the C_CA_CODE_I list itself, so
                            // both columns are filtered in one pass and that list in lstMapKey
                            // grows.
                            keyList = lstMapKey.get("C_CA_CODE_I");// 会计科目
                            keyList.addAll(lstMapKey.get("C_CA_CODE_O"));
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("IDCDataService")) {
                            // Same merge as for accounts: the output list is appended into the
                            // input list before one filtering pass.
                            keyList = lstMapKey.get("C_DC_CODE_I");// 借贷关系
                            keyList.addAll(lstMapKey.get("C_DC_CODE_O"));
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("IMktDataService")) {
                            keyList = lstMapKey.get("C_MKT_CODE");// 市场
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        if (dataId.equalsIgnoreCase("IDtaTdAttrDataService")) {
                            keyList = lstMapKey.get("C_DTA_CODE");
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                        //交易费用
                        if (dataId.equalsIgnoreCase("IIeDataService")) {
                            
                            //内部结转方式
                            if(lstMapKey.containsKey("C_DV_JT_MODE")) {
                                // Fee codes are filtered only when the result also has a
                                // C_DV_JT_MODE column; otherwise the cached map is kept whole.
                                keyList = lstMapKey.get("C_FEE_CODE");// 费用代码
                                showConvertElement = getKeyMap(keyList, showConvertElement);
                            }
                        }
                        if (showConvertElement == null) {
                            // Reached when the cache gave no map for this service: the service is
                            // created by its id and asked directly.
                            Object objService = null;
                            if (isOSGI) {
                                objService = YssServiceFactory.getInstance().createService(dataId);
                            } else {
                                objService = HttpServiceFactory.getInstance().createService(dataId);
                            }
                            IKeyConvertDataService convertSvc = (IKeyConvertDataService) objService;
                            // A filtered request is tried first; if it returns null or nothing,
                            // the full map is loaded and the id goes into listAll so it is not
                            // queried again.
                            if (lstKey.size() > 0) {
                                showConvertElement = convertSvc.getKeyConvertMap(lstKey);
                            }
                            if (showConvertElement == null || showConvertElement.size() == 0) {
                                showConvertElement = convertSvc.getKeyConvertMap();
                                listAll.add(dataId);
                            }
                            // The operator filter by C_UPDATE_BY applies only on this cache-miss
                            // path.
                            if (dataId.equalsIgnoreCase("IUserDataService")) {
                                keyList = lstMapKey.get("C_UPDATE_BY");// 操作员
                                showConvertElement = getKeyMap(keyList, showConvertElement);
                            }
                        }
                        if (showConvertElement == null) {
                            // An empty map is stored so every visited service id gets an entry.
                            showConvertElement = new HashMap<String, String>();
                        }
                        //找到对应的描述Map，放到最后返回给前台全部描述Map中，用于前台显示
                        if (showConvertAssemble.containsKey(dataId)) {
                            // Merging rather than replacing keeps earlier entries when several
                            // head keys share a service id.
                            showConvertAssemble.get(dataId).putAll(showConvertElement);
                        } else {
                            showConvertAssemble.put(dataId, showConvertElement);
                        }
                    }
                }
            }
            if (queryRes != null) {
                queryRes.setShowConvertAssemble(showConvertAssemble);
            }
        } catch (Exception ex) {
            // YssRuntimeException passes through unchanged; any other exception is logged and
            // wrapped in ServiceException.
            if (ex instanceof YssRuntimeException) {
                throw ex;
            } else {
                logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        }
        finally{
            // Runs on every exit and empties the caller's lists and map, so the map passed in
            // cannot be read again afterwards; nulling the parameter affects only this method.
            if (lstMapKey != null) {
                for (Map.Entry<String, List<String>> list : lstMapKey.entrySet()) {
                    list.getValue().clear();
                }
                lstMapKey.clear();
            }
            lstMapKey = null;
        }
    }

    // 通过字段列表获取对应的描述Map
    public HashMap<String, String> getKeyMap(List<String> keyList, HashMap<String, String> showConvertElement) {
        // Builds a new map with one entry per listed code: its description, or the code itself
        // when the description is missing or empty; codes described as "*" are left out. Example:
        // keys [A, B, C] over {A: Alpha, B: *} give {A: Alpha, C: C}.
        HashMap<String, String> keyMap = new HashMap<String, String>();// 找到对应的描述集合
        String convertKey = "";// 字段值
        String convertName = "";// 字段对应的描述
        try {
            // 找出活动服务所需要的描述
            if (keyList != null && showConvertElement != null) {
                for (int i = 0; i < keyList.size(); i++) {
                    convertKey = keyList.get(i);
                    convertName = showConvertElement.get(convertKey);
                    if (!"*".equalsIgnoreCase(convertName)) {
                        if (StringUtil.IsNullOrEmpty(convertName)) {
                            convertName = convertKey;
                        }
                        keyMap.put(convertKey, convertName);
                    }
                }
                showConvertElement = keyMap;
                // Clears the caller's list, usually one held in lstMapKey; when either argument is
                // null nothing is filtered or cleared and the input map is returned as it came.
                keyList.clear();
            }
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            // Any failure is logged and wrapped in ServiceException.
            throw new ServiceException(ex);
        }
        return showConvertElement;
    }
    
    @Override
    public List<VatJRBook> queryMainBookList(String portCode, Date bookDate) {
        return null;
    }
    @Override
    public double getZrQdKmBal(Connection conn, String port, Date accdate){
        // The caller's connection is passed through to the DAO, so the query runs on it.
        return ((VatJRBookDao) dao).getZrQdKmBal(conn,port,accdate);
    }
}
