/*
 * Writes and deletes imitate records through ImitateDao, and after a query fills a QueryRes with
 * the rows, one port head key, paging data and a name-conversion map for each service id.
 * fillResultObject registers the head keys and then calls setShowConvertAssemble, which reads
 * those keys back to decide which services to resolve. For each service id it tries CacheManager
 * first and falls back to an OSGi or HTTP service proxy. getKeyMap trims a conversion map down to
 * the keys that appear in the result column. The column-to-keys map passed in is emptied
 * afterwards, along with each of its lists.
 */
package com.brabelor.data.ac.imitateadjust.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.imitateadjust.dao.ImitateDao;
import com.brabelor.data.ac.imitateadjust.dao.ImitateSqlBuilder;
import com.brabelor.data.ac.imitateadjust.service.IImitateService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImitateService extends ServiceBus<IImitateService> implements IImitateService
{

	/**
	 * Points to the same object as the inherited dao field, but keeps the concrete type so
	 * deleteCompareResult can call its dao-specific method.
	 */
	private ImitateDao imitateDao = null;
	/**
	 * Builds the dao on the UcoActivator database pool, and sets bundleContext only when the
	 * superclass has left it null.
	 */
	public ImitateService()
	{
		imitateDao = new ImitateDao(YssDbPoolFactory.getInstance().getDbPool(
				UcoActivator.class), new ImitateSqlBuilder());
		this.dao = imitateDao;
		if (bundleContext == null)
		{
			this.bundleContext = YssContextFactory.getInstance()
					.getBundleContext(UcoActivator.class);
		}
	}
		
	/**
	 * Runs on the connection the caller supplies rather than on a new pooled one.
	 */
	public List<String> insert(List<BasePojo> imitateList, Connection conn)
	{
		
		return dao.insert(imitateList, conn);
	}
	
	/**
	 * Removes stored comparison results for one port code, date and plan relation id on the given
	 * connection, and returns the dao's count.
	 */
	public int deleteCompareResult(Connection conn,
			                       String portCode,
			                       Date date,
			                       String planRelaId) throws Exception
	{
		
		return this.imitateDao.deleteCompareResult(conn, portCode, date, planRelaId);
	}
	
	/**
	 * Only one head key, for IPortDataService, is registered, so port names are the only
	 * conversion this query can resolve.
	 */
	@Override
	protected void fillResultObject(QueryRes queryRes,
									List<BasePojo> dataList,
									int countAll,
									PageInation page,
									String menuId) throws Exception 
	{
		HashMap<String, List<String>> lstMapKey = null;
		
		queryRes.setDataList(dataList);
		HeadKey portKey = new HeadKey();
		portKey.setServiceId("IPortDataService");
		List<HeadKey> list = new ArrayList<HeadKey>();
		list.add(portKey);
		queryRes.setHeadKeyList(list);
		// A missing page is replaced by a new PageInation that does not get countAll; only a page
		// passed in receives the total.
		if (page == null)
		{
			page = new PageInation();

		} else
		{
			page.setTotalNum(countAll);
		}
		// The page built or updated above is passed on to the result.
		queryRes.setPage(page);

		// This map is cleared by setShowConvertAssemble, so it is good for this one result only.
		lstMapKey = dao.getPojoListMapKey();

		this.setShowConvertAssemble(queryRes, lstMapKey);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
	}
	
	/**
	 * Builds a map from service id to a code-to-name map for every head key of a non-empty result,
	 * then stores it on queryRes.
	 */
	public void setShowConvertAssemble(QueryRes queryRes, HashMap<String, List<String>> lstMapKey) throws Exception
	{
		List<BasePojo> dataList = new ArrayList();
	
		List<HeadKey> listHeadInfo = new ArrayList();
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap();
		HashMap<String, String> showConvertElement = new HashMap();
		String dataId = "";
		List<String> keyList = null;

		
		List<String> lstKey = null;
		List<String> listAll = new ArrayList();//已获取全部转换数据的服务ID
		// Decides whether the fallback lookup uses an in-process OSGi service or an HTTP service
		// proxy.
		boolean isOSGI = YssContextFactory.getInstance().getOSGI();
		try{
			
				if (queryRes != null) {
					dataList = queryRes.getDataList();
				}
				// With no rows, no head keys are read, but an empty assemble map is still set on
				// queryRes.
				if (dataList.size() > 0) {
					listHeadInfo = queryRes.getHeadKeyList();
		
					for (HeadKey headKey : listHeadInfo) {
		
						dataId = headKey.getServiceId();
						if (dataId == null) {
							dataId = "";
						}
						
						// A head with no key list gets an empty list, so the later size check
						// still works.
						if (lstMapKey != null
								&& lstMapKey.containsKey(headKey.getKey())) {
							lstKey = lstMapKey.get(headKey.getKey());
						} else {
							lstKey = new ArrayList<String>();
						}
						
						
						// Empty service ids are skipped, and so are ids in listAll, whose full
						// conversion map has already been loaded for an earlier head.
						if (!"".equals(dataId) && !listAll.contains(dataId)) {
							
							//从缓存中  获取显示转换数据
							showConvertElement = CacheManager.getInstance().getConvertMapBySvcId(dataId, lstKey);
							
							//组合代码只保留C_PORT_CODE中出现的key
							if(dataId.equals("IPortDataService")) 
							{
								// Port names are cut down to the codes in C_PORT_CODE; if that
								// column has no list, getKeyMap returns the map unchanged, and a
								// null cache result stays null so the remote lookup below still
								// runs.
								keyList = lstMapKey.get("C_PORT_CODE");
								
								showConvertElement = getKeyMap(keyList, showConvertElement);
							}
							
							
							//缓存中没有从远端获取
							if (showConvertElement == null) {
								Object objService = null;
								if(isOSGI)
								{
									objService = YssServiceFactory.getInstance().createService(dataId);
								}else
								{
									objService = HttpServiceFactory.getInstance().createService(dataId);
								}
								
								IKeyConvertDataService convertSvc = (IKeyConvertDataService) objService;
			
								// A lookup by key is tried first; a null or empty answer falls
								// back to the service's whole map, and the id is then recorded in
								// listAll.
								if (lstKey.size() > 0) {
									showConvertElement = convertSvc
											.getKeyConvertMap(lstKey);
								}
								
								if (showConvertElement == null
										|| showConvertElement.size() == 0) {
									showConvertElement = convertSvc
											.getKeyConvertMap();
									listAll.add(dataId);
								}
								
								
								// User names are cut down to the C_UPDATE_BY values, but only on
								// this remote path, not for a cache hit.
								if(dataId.equals("IUserDataService")) 
								{
									keyList = lstMapKey.get("C_UPDATE_BY");
									
									showConvertElement = getKeyMap(keyList, showConvertElement);
								}
								
								
							}
							
							// Makes sure every resolved service id maps to a non-null map, even an
							// empty one.
							if(showConvertElement == null){
								
								showConvertElement = new HashMap<String, String>();
							}
							
							// Heads that share a service id have their conversions merged into one
							// map.
							if (showConvertAssemble.containsKey(dataId)) { 
								showConvertAssemble.get(dataId).putAll(
										showConvertElement);
							} else
								showConvertAssemble
										.put(dataId, showConvertElement);
						}
					}
		
				}
			
			
			if(queryRes!= null){
				
				queryRes.setShowConvertAssemble(showConvertAssemble);
			}
		}catch (Exception ex)
		{
			// Framework runtime exceptions are rethrown as they are; all other exceptions are
			// logged and wrapped in a ServiceException.
			if (ex instanceof YssRuntimeException) {
				throw ex;
			} else {
				logger.log(ex.getMessage());
				throw new ServiceException(ex);
			}
		}finally
		{
			// Clears the key lists even when the lookup fails, so the caller's map is empty after
			// this call.
			if(lstMapKey != null)
			{
				Iterator iterator = lstMapKey.entrySet().iterator();
				while(iterator.hasNext())
				{
					Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) iterator.next();
					entry.getValue().clear();
				}
				lstMapKey.clear();
				
			}
			lstMapKey = null;
		}

	}
	
	/**
	 * 按keyList过滤转换数据，只保留列表中的key；没有转换名称的key以自身作为名称。
	 * @param keyList
	 * @param showConvertElement
	 * @return
	 */
	public HashMap<String, String>	 getKeyMap(List<String> keyList, HashMap<String, String> showConvertElement)
	{
				// Example: keys [A, B, C] with map {A: Fund1, B: *} gives {A: Fund1, C: C}, since
				// B is dropped for its * name and C has no name, so it keeps its own code.
				HashMap<String, String> keyMap = new HashMap<String, String>();
				String convertKey = "";
				String convertName = "";
				// A null key list or a null map returns the input unchanged, null included.
				if(keyList == null || showConvertElement == null)
					return  showConvertElement;
				
				try
				{
					for (int i = 0; i < keyList.size(); i++) {
						//转换值为*的Key不进行转换
						convertKey = keyList.get(i);
			
						convertName = showConvertElement.get(convertKey);
						if ("*".equals(convertName)) {
							continue;
						}
			
						if (StringUtil.IsNullOrEmpty(convertName)) {
							convertName = convertKey;
						}
						keyMap.put(convertKey, convertName);
					}
					showConvertElement = keyMap;
					// The caller's key list is emptied, so calling again with the same list
					// returns an empty map.
					keyList.clear();
					
					return showConvertElement;
					
				}catch (Exception ex)
				{
					logger.log(ex.getMessage());
					throw new ServiceException(ex);
				}

	}
}
