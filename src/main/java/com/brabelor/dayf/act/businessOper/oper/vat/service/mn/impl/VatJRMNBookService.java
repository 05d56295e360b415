/*
 * Serves VatJRBook records through the service bus and turns the coded columns of a page of
 * results into display names. fillResultObject fills the query result with data, nine head keys
 * naming lookup services and paging, then calls setShowConvertAssemble. That method walks the head
 * keys in order and fetches each service's code-to-name map from the cache or from the service
 * itself. It then narrows each map with getKeyMap to the codes listed for that service's column in
 * lstMapKey. The column-to-codes map passed in is consumed: getKeyMap empties each list it reads
 * and the finally block empties the rest. VatDKMNBookService reuses setShowConvertAssemble for its
 * own records.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.mn.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatJRBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatJRMNSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.mn.IVatJRMNBookService;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VatJRMNBookService  extends ServiceBus<VatJRMNBookService> implements IVatJRMNBookService {


	public VatJRMNBookService() {
		super();
		this.dao = new VatJRBookDao(DbPoolFactory.getInstance().getPool(), new VatJRMNSqlBuilder());
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page,
			String menuId) throws Exception {
		HashMap<String, List<String>> lstMapKey = null;
		queryRes.setDataList(dataList);// 传入符合查询条件的分页数据
		// 这里需要注意序号的对应
        HeadKey secHeadKey = new HeadKey();
        secHeadKey.setServiceId("ISecBaseInfoDataService");
        HeadKey secVarHeadKey = new HeadKey();
        secVarHeadKey.setServiceId("ISecVarDataService");
        HeadKey vocHeadKey = new HeadKey();
        vocHeadKey.setServiceId("IVocDataService");
        List<HeadKey> list = new ArrayList<HeadKey>();
        HeadKey portKey = new HeadKey();
        portKey.setServiceId("IPortDataService");
        HeadKey userKey = new HeadKey();
        userKey.setServiceId("IUserDataService");
        HeadKey caKey = new HeadKey();
        caKey.setServiceId("ICADataService" );
        HeadKey dcKey = new HeadKey();
        dcKey.setServiceId("IDCDataService" );
        HeadKey mktKey = new HeadKey();
        mktKey.setServiceId("IMktDataService");
        HeadKey dtaKey = new HeadKey();
        dtaKey.setServiceId("IDtaTdAttrDataService" );
        list.add(secHeadKey);
        list.add(secVarHeadKey);
        list.add(vocHeadKey);
        list.add(portKey);
        list.add(userKey);
        list.add(caKey);
        list.add(dcKey);
        list.add(mktKey);
        list.add(dtaKey);
        queryRes.setHeadKeyList(list);
		page.setTotalNum(countAll);
		queryRes.setPage(page);// 分页信息
		// setShowConvertAssemble reads the data list and head keys from queryRes, so both must be
		// stored on it before this call.
		lstMapKey = ((VatJRBookDao) this.dao).getPojoListMapKey();
		this.setShowConvertAssemble(queryRes, lstMapKey);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
		// Added after setShowConvertAssemble because that call replaces the whole display map; the
		// cast holds because every value it stores is a HashMap.
		if (queryRes.getShowConvertAssemble() != null && !queryRes.getShowConvertAssemble().isEmpty() 
				&& queryRes.getShowConvertAssemble().containsKey("ISecBaseInfoDataService")) {
	    	HashMap<String, String> cjsrConvertMap = new HashMap<>();
	    	cjsrConvertMap.put(AccountItems.TZSY_CJSR.name(), "汇总差价收入");
	    	((HashMap<String, String>) queryRes.getShowConvertAssemble().get("ISecBaseInfoDataService")).putAll(cjsrConvertMap);
		}
	}

	/**查询单条结果数据**/
	@Override
	public VatJRBook  queryDataById(String id) {
		VatJRBookDao dao = (VatJRBookDao) this.dao;
		return dao.queryDataById(id);
	}

    /**
     * Builds, per service id, a map from code to display name and stores it on queryRes. With a
     * null queryRes or an empty data list nothing is looked up, and a non-null queryRes then
     * receives an empty map. Keys of lstMapKey are column names such as C_SEC_CODE or C_PORT_CODE,
     * each mapped to the list of codes looked up with the matching service.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public void setShowConvertAssemble(QueryRes queryRes, HashMap<String, List<String>> lstMapKey) throws Exception {
        List<BasePojo> dataList = new ArrayList<>();
        List<HeadKey> listHeadInfo = new ArrayList<HeadKey>();
        HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> showConvertElement = new HashMap<String, String>();

        String dataId = "";
        List<String> keyList = null;
        List<String> lstKey = null;
        List<String> listAll = new ArrayList<String>();
        // Decides between YssServiceFactory and HttpServiceFactory when a service must be called
        // directly.
        boolean isOSGI = YssContextFactory.getInstance().getOSGI();
        try {
            if (queryRes != null) {
                dataList = queryRes.getDataList();
            }
            // Head keys are read only when there is at least one row; the first row's type is
            // checked later.
            if (dataList.size() > 0) {
                //get HeadKeyList
                listHeadInfo = queryRes.getHeadKeyList();
                // get showConvertElement

                for (HeadKey headKey : listHeadInfo) {
                	dataId = headKey.getServiceId();
                	if(dataId == null) {
                		dataId = "";
                	}
                    // lstKey holds the codes filed under the head key's own key and is what a
                    // direct service call asks for; a missing entry gives an empty list.
                    if (lstMapKey != null && lstMapKey.containsKey(headKey.getKey())) {
                        lstKey = lstMapKey.get(headKey.getKey());
                    } else {
                        lstKey = new ArrayList<String>();
                    }

                    // listAll records services whose complete map was already fetched, so a
                    // repeated service id is not fetched again.
                    if ("".equalsIgnoreCase(dataId) || listAll.contains(dataId)) {
                        continue;
                    }

                    // The cached map comes first. Each branch below that matches dataId narrows it
                    // to the codes of that service's column, and a null result falls through to
                    // the direct service call further down.
                    showConvertElement = CacheManager
                            .getInstance().getConvertMapBySvcId(dataId, lstKey);
                    if (dataId.equalsIgnoreCase("ISecBaseInfoDataService")) {
                        keyList = lstMapKey.get("C_SEC_CODE");
                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    if (dataId.equalsIgnoreCase("ISecVarDataService")) {
                        keyList = lstMapKey.get("C_SEC_VAR_CODE");
                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    // keyList may still point at the list used by the previous head key, which
                    // getKeyMap has already emptied; with fillResultObject's order that is the
                    // C_SEC_VAR_CODE list when present. Codes from several dictionary columns are
                    // appended into it and looked up together in one map, and a new list is made
                    // only if keyList is null.
                    if (dataId.equalsIgnoreCase("IVocDataService")) {
                    	
                        if (keyList == null) {
                            keyList = new ArrayList<String>();
                        }

                        if (lstMapKey.containsKey("C_TAX_WAY")) {
                            keyList.addAll(lstMapKey.get("C_TAX_WAY"));
                        }
                        if (lstMapKey.containsKey("C_TAXBASE_DESC")) {
                            keyList.addAll(lstMapKey.get("C_TAXBASE_DESC"));
                        }
                        if (lstMapKey.containsKey("C_DV_ISSUE_MODE")) {
                            keyList.addAll(lstMapKey.get("C_DV_ISSUE_MODE"));
                        }
                        
                        if (lstMapKey.containsKey("C_TAX_TYPE")) {
                            keyList.addAll(lstMapKey.get("C_TAX_TYPE"));
                        }
                        if (lstMapKey.containsKey("C_DV_INVEST_CLS")) {
                            keyList.addAll(lstMapKey.get("C_DV_INVEST_CLS"));
                        }
                        if (lstMapKey.containsKey("C_DATA_IDF")) {
                            keyList.addAll(lstMapKey.get("C_DATA_IDF"));
                        }
                        if (lstMapKey.containsKey("C_DV_JT_MODE")) {
                            keyList.addAll(lstMapKey.get("C_DV_JT_MODE"));
                        }
                        
                        // Only VatDKBook pages add the C_RESTORE_TAX codes, and the type of the
                        // first row alone decides this.
                        if(dataList.get(0) instanceof VatDKBook) {
                        	keyList.addAll(lstMapKey.get("C_RESTORE_TAX"));
                        }

                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    if (dataId.equalsIgnoreCase("IPortDataService")) {
                        keyList = lstMapKey.get("C_PORT_CODE");
                        // Port codes may be composite; only the text before "|" is looked up. A
                        // code without "|" is looked up whole.
                        List<String> keylist = new ArrayList <String> ();
                        // 组合代码取 "|" 之前的部分
                        for(String str : keyList){
                            int sepIndex = str.indexOf("|");
                            keylist.add(sepIndex < 0 ? str : str.substring(0, sepIndex));
                        }
                        showConvertElement = getKeyMap(keylist, showConvertElement);
                    }
                    // The outgoing codes are appended into the incoming list held in lstMapKey, so
                    // one lookup covers both columns.
                    if (dataId.equalsIgnoreCase("ICADataService")) {
                        keyList = lstMapKey.get("C_CA_CODE_I");
                        keyList.addAll(lstMapKey.get("C_CA_CODE_O"));
                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    if (dataId.equalsIgnoreCase("IDCDataService")) {
                        keyList = lstMapKey.get("C_DC_CODE_I");
                        keyList.addAll(lstMapKey.get("C_DC_CODE_O"));
                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    if (dataId.equalsIgnoreCase("IMktDataService")) {
                        keyList = lstMapKey.get("C_MKT_CODE");
                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    if (dataId.equalsIgnoreCase("IDtaTdAttrDataService")) {
                        keyList = lstMapKey.get("C_DTA_CODE");
                        showConvertElement = getKeyMap(keyList, showConvertElement);
                    }
                    // C_FEE_CODE is used only when the C_DV_JT_MODE column is present.
                    if (dataId.equalsIgnoreCase("IIeDataService")) {
                        if (lstMapKey.containsKey("C_DV_JT_MODE")) {
                            keyList = lstMapKey.get("C_FEE_CODE");
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                    }
                    // This is the direct call used when no cached map was available. The service
                    // is first asked for lstKey's codes; only if that gives nothing is its full
                    // map loaded and the service marked in listAll.
                    if (showConvertElement == null) {
                    	Object objService = null;
                        if (isOSGI) {
                            objService = YssServiceFactory.getInstance().createService(dataId);
                        } else {
                        	objService = HttpServiceFactory.getInstance().createService(dataId);
                        }
                        IKeyConvertDataService convertSvc = (IKeyConvertDataService) objService;
                        if (lstKey.size() > 0) {
                            showConvertElement = convertSvc.getKeyConvertMap(lstKey);
                        }
                        if (showConvertElement == null || showConvertElement.size() == 0) {
                            showConvertElement = convertSvc.getKeyConvertMap();
                            listAll.add(dataId);
                        }
                        // User names are narrowed to the C_UPDATE_BY codes only on this direct
                        // path, because the user service has no branch above; a cached user map is
                        // stored whole.
                        if (dataId.equalsIgnoreCase("IUserDataService")) {
                            keyList = lstMapKey.get("C_UPDATE_BY");
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }
                    }
                    // An empty map is stored rather than null, so a later head key for the same
                    // service can merge into it.
                    if (showConvertElement == null) {
                        showConvertElement = new HashMap<String, String>();
                    }
                    // A service seen twice has its names merged into the map already stored.
                    if (showConvertAssemble.containsKey(dataId)) {
                    	showConvertAssemble.get(dataId).putAll(showConvertElement);
                    } else {
                    	showConvertAssemble.put(dataId, showConvertElement);
                    }
                }
            }
            if (queryRes != null) {
                queryRes.setShowConvertAssemble(showConvertAssemble);
            }
        } catch (Exception ex) {
            // A YssRuntimeException passes through unchanged; any other failure is logged and
            // wrapped in ServiceException.
            if (ex instanceof YssRuntimeException) {
                throw ex;
            } else {
                this.logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        } finally {
            // Runs on success and failure alike, emptying every code list and then the map itself,
            // so the caller must not rely on the map's contents afterwards.
            if (lstMapKey != null) {
            	Iterator it = lstMapKey.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<String>> list = (Map.Entry) it.next();
                    list.getValue().clear();
                }
                lstMapKey.clear();
                lstMapKey = null;
            }
        }
    }


    /**
     * Returns a new map holding only the codes in keyList, each with its name from
     * showConvertElement, or the code itself when that name is null or empty; codes whose name is
     * "*" are dropped. For example keyList [A, B, C] with names {A: Alpha, B: *} gives {A: Alpha,
     * C: C}. When either argument is null, showConvertElement is returned as it is.
     */
    public HashMap<String, String> getKeyMap(List<String> keyList, HashMap<String, String> showConvertElement) {
        HashMap<String, String> keyMap = new HashMap<>();
        String convertKey = "";
        String convertName = "";
        if (keyList == null || showConvertElement == null) {
            return showConvertElement;
        } else {
            try {
                for (int i = 0; i < keyList.size(); i++) {
                    convertKey = keyList.get(i);
                    convertName = (String) showConvertElement.get(convertKey);
                    if ("*".equalsIgnoreCase(convertName)) {
                        continue;
                    }
                    if (StringUtil.IsNullOrEmpty(convertName)) {
                        convertName = convertKey;
                    }
                    keyMap.put(convertKey, convertName);
                }
                showConvertElement = keyMap;
                // Emptying keyList also empties the same list inside lstMapKey, since callers pass
                // lists taken straight from it.
                keyList.clear();
                return showConvertElement;
            } catch (Exception ex) {
                this.logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        }
    }

	@Override
	public List<VatJRBook> queryMainBookList(String portCode,Date dDate) {
		return null;
	}
}
