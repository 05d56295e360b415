/*
 * Base of the maintained-data services. A subclass sets dao, and service wiring then calls the
 * setters; setSafeData hands its value to dao only if dao is already set. Write operations stamp
 * the current user and time on the pojos, pass them to dao, and answer a ReturnInfoGenerator
 * string; on failure they log and throw ErrorMessageException with the operation's error code.
 * Queries resolve the row class, fetch rows through dao (paged or not), count them, and fill a
 * QueryRes with the menu's list head, the page and code-to-name maps. safeData decides auto-audit
 * on save and the recycle bin on delete.
 */
package com.brabelor.framework.api.mvc.biz;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.servlet.pojo.ShowState;
import com.brabelor.framework.service.ServiceRegistry;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Base of the maintained-data services: holds the dao its subclass sets and gives every service the
 * generic operations of IServiceBus through it. Subclasses override what their data needs.
 *
 * @param <T> the service class itself
 */
public abstract class ServiceBus<T> implements IServiceBus {

	/** 时间戳格式 */
	private static final String TIME_FORMAT = "yyyyMMdd HH:mm:ss";

	/** 数据访问对象，由子类设置 */
	protected GeneralDao dao = null;
	/** 菜单（功能）代码 */
	protected String menuId = null;

	/** 本线程正在经由单参数的 queryByCondition 查询 */
	private final ThreadLocal<Boolean> inQuery = new ThreadLocal<Boolean>();
	/**
	 * Named after the runtime subclass, so log lines show the concrete service.
	 */
	protected Logger logger = LogManager.getLogger(this.getClass());
	protected BundleContextWrapper bundleContext = null;
	/** 功能的审核、回收站设置 */
	protected SafeData safeData = null;
	/**
	 * Looked up for the concrete class when the service is built; it supplies the user code and
	 * the list heads.
	 */
	protected Context context = YssContextFactory.getInstance().getAppContext(this.getClass());
	protected ShowState showState = null;
	/** 查询结果的数据类 */
	protected Class<?> serviceBindingClass = null;

	public String insert(List<BasePojo> pojoList) {
		return insertPojos(pojoList);
	}

	/** Saves the pojos; insert(K) comes here directly, since an override of insert(List) may call insert(K) per pojo. */
	private String insertPojos(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			// One timestamp, an eight-digit date then the time, serves every pojo of the call.
			String now = now();
			String userCode = context.getUserCode();
			for (BasePojo pojo : pojoList) {
				pojo.setModifier(userCode);
				pojo.setModifyDate(now);
				// 不需要审核的功能，保存即为已审核
				if (safeData != null && safeData.getN_CHECK() <= 0) {
					// With a null safeData the audit fields are left as the caller set them.
					pojo.setAuditState(1);
					pojo.setOperator(userCode);
					pojo.setAuditDate(now);
				}
			}
			// The ids that dao.insert answers go into the save-OK string.
			List<String> cidenList = dao.insert(pojoList);
			retInfo = ReturnInfoGenerator.getSaveOKStr(this.menuId, cidenList);
		} catch (Exception ex) {
			logger.log("保存数据失败：" + ex.getMessage(), ex);
			// Any exception, runtime ones too, becomes the save error of this menu, with the
			// original kept as the cause.
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId));
		}
		return retInfo;
	}

	public <K extends BasePojo> String insert(K pojo) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		pojoList.add(pojo);
		return insertPojos(pojoList);
	}

	public <K extends BasePojo> String insertList(List<K> pojoList) {
		// Copies into a List<BasePojo> and calls insert(List), so a subclass override of that form
		// also covers insertList.
		return insert(new ArrayList<BasePojo>(pojoList));
	}

	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			String now = now();
			String userCode = context.getUserCode();
			for (BasePojo pojo : pojoList) {
				pojo.setModifier(userCode);
				pojo.setModifyDate(now);
			}
			// Update stamps only the modifier fields; the audit state and auditor stay as the pojo
			// carries them.
			dao.updateById(pojoList);
			retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
		} catch (Exception ex) {
			logger.log("修改数据失败：" + ex.getMessage(), ex);
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUpdateErr, this.menuId));
		}
		return retInfo;
	}

	public <K extends BasePojo> String updateById(K pojo) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		pojoList.add(pojo);
		return updateById(pojoList);
	}

	public String deleteById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			// The recycle step runs only after dao.deleteById returns, and if it throws, the whole
			// call answers the delete error.
			dao.deleteById(pojoList);
			// 开启回收站的功能，删除的数据保存到回收站
			if (safeData != null && safeData.getN_RECYCLE() > 0) {
				retInfo = saveDelRecord(pojoList);
			}
			// With the recycle bin off, retInfo is still empty here, and getDelInfo turns that
			// into the plain delete message.
			retInfo = getDelInfo(retInfo);
		} catch (Exception ex) {
			logger.log("删除数据失败：" + ex.getMessage(), ex);
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, this.menuId));
		}
		return retInfo;
	}

	public String deleteById(BasePojo pojo) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		pojoList.add(pojo);
		return deleteById(pojoList);
	}

	public String auditById(List<BasePojo> pojoList) {
		return audit(pojoList, 1);
	}

	public String unAuditById(List<BasePojo> pojoList) {
		return audit(pojoList, 0);
	}

	/**
	 * Shared by audit (state 1) and unaudit (state 0); both write the current user and time as the
	 * auditor.
	 */
	private String audit(List<BasePojo> pojoList, int auditState) {
		try {
			String now = now();
			String userCode = context.getUserCode();
			for (BasePojo pojo : pojoList) {
				pojo.setAuditState(auditState);
				pojo.setOperator(userCode);
				pojo.setAuditDate(now);
			}
			dao.auditById(pojoList, auditState);
			if (auditState == 1) {
				return ReturnInfoGenerator.getOperOKStr(MvcConstant._CodeCheckOK, MvcConstant._OPER_AUDIT, this.menuId);
			}
			return ReturnInfoGenerator.getOperOKStr(MvcConstant._CodeUnCheckOK, MvcConstant._OPER_UNAUDIT, this.menuId);
		} catch (Exception ex) {
			logger.log((auditState == 1 ? "审核" : "反审核") + "数据失败：" + ex.getMessage(), ex);
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(
					auditState == 1 ? MvcConstant._CodeCheckErr : MvcConstant._CodeUnCheckErr, this.menuId));
		}
	}

	/**
	 * Keeps the deleted rows in the recycle bin (T_S_DEL_RECORD), one row each with the pojo as JSON.
	 */
	public String saveDelRecord(List<BasePojo> pojoList) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			// Each deleted pojo is kept as the JSON of its bean properties.
			ObjectMapper mapper = new ObjectMapper();
			String now = now();
			// A separate connection from dao, not the one dao.deleteById used; the finally block
			// hands it back through dao.
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement("INSERT INTO T_S_DEL_RECORD (C_IDEN, C_FUN_CODE, C_DATA_CLASS, C_DATA_IDEN, "
					+ "C_DATA, C_DEL_BY, C_DEL_TIME) VALUES (?, ?, ?, ?, ?, ?, ?)");
			for (BasePojo pojo : pojoList) {
				// A fresh 32-character id for each recycle row, while C_DATA_IDEN keeps the id of
				// the deleted row.
				pst.setString(1, UUID.randomUUID().toString().replace("-", ""));
				pst.setString(2, this.menuId);
				pst.setString(3, pojo.getClass().getName());
				pst.setString(4, pojo.getId());
				pst.setString(5, mapper.writeValueAsString(pojo));
				pst.setString(6, context.getUserCode());
				pst.setString(7, now);
				pst.addBatch();
			}
			// All rows go in one batch; an empty list runs an empty batch and still answers the
			// delete message.
			pst.executeBatch();
		} catch (Exception ex) {
			logger.log("保存删除数据到回收站失败：" + ex.getMessage(), ex);
			throw new ServiceException("保存删除数据到回收站失败：" + ex.getMessage(), ex);
		} finally {
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception ex) {
					logger.log(ex.getMessage(), ex);
				}
			}
			dao.releaseConnection(conn);
		}
		return ReturnInfoGenerator.getDeleteOKStr(this.menuId);
	}

	/**
	 * The answer of a delete: what the recycle step answered, or the plain delete message.
	 */
	protected String getDelInfo(String retInfo) {
		// Null and "" are treated alike, as "no recycle answer".
		if (retInfo == null || retInfo.length() == 0) {
			return ReturnInfoGenerator.getDeleteOKStr(this.menuId);
		}
		return retInfo;
	}

	/**
	 * Goes through the two-argument form, which services override; a service whose override calls
	 * this form back gets the query itself.
	 */
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		// Guard against endless recursion. A service that overrides the two-argument form and
		// calls this one from it finds the flag already set and gets queryResult directly, instead
		// of being sent back into its own override. The ThreadLocal keeps parallel requests to the
		// shared service apart.
		if (Boolean.TRUE.equals(inQuery.get())) {
			return queryResult(paraMap, null);
		}
		inQuery.set(Boolean.TRUE);
		try {
			return queryByCondition(paraMap, null);
		} finally {
			// Cleared in finally, so the next query on this thread starts over even after an
			// exception.
			inQuery.remove();
		}
	}

	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		return queryResult(paraMap, page);
	}

	/**
	 * The query itself.
	 */
	private QueryRes queryResult(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes queryRes = new QueryRes();
		try {
			// Without paging, the total is the number of rows fetched, so 25 rows give 25; with
			// paging a separate count query gives the total across all pages.
			List<BasePojo> dataList = query(paraMap, page, dataClass(paraMap));
			int countAll = dataList.size();
			if (page != null && page.isUsePage()) {
				countAll = queryCount(paraMap);
			}
			fillResultObject(queryRes, dataList, countAll, page, this.menuId);
		} catch (Exception ex) {
			// Framework runtime exceptions pass through unchanged and unlogged; every other
			// exception is logged and wrapped.
			if (ex instanceof YssRuntimeException) {
				throw (YssRuntimeException) ex;
			}
			logger.log("查询数据失败：" + ex.getMessage(), ex);
			throw new ServiceException("查询数据失败：" + ex.getMessage(), ex);
		}
		return queryRes;
	}

	public List<BasePojo> queryListByCondition(HashMap<String, Object> paraMap) throws Exception {
		// Unlike queryByCondition, these answer bare rows with no list head or conversions, and
		// exceptions reach the caller as thrown.
		return query(paraMap, dataClass(paraMap));
	}

	public List<BasePojo> queryPageListByCondition(HashMap<String, Object> paraMap, PageInation page) throws Exception {
		return query(paraMap, page, dataClass(paraMap));
	}

	/**
	 * The pojo class of the rows: the bound class, else the one the condition names by "dataClass".
	 */
	private Class<?> dataClass(HashMap<String, Object> paraMap) {
		if (serviceBindingClass != null) {
			return serviceBindingClass;
		}
		// The name is trimmed, so " Foo " is looked up as "Foo", relative to this service's class.
		Object name = paraMap == null ? null : paraMap.get("dataClass");
		if (name == null || String.valueOf(name).trim().length() == 0) {
			throw new ServiceException("查询条件没有指明数据类（dataClass）");
		}
		Class<?> clazz = ServiceRegistry.findProgramClass(String.valueOf(name).trim(), this.getClass());
		if (clazz == null) {
			throw new ServiceException("数据类" + name + "不存在");
		}
		return clazz;
	}

	public String queryDataTotal(HashMap<String, Object> paraMap) {
		// Without a dao the total is "0". The display state is pushed into dao before counting so
		// the count sees the same filter.
		if (dao != null) {
			if (showState != null) {
				dao.setShowState(showState);
			}
			return String.valueOf(queryCount(paraMap));
		}
		return "0";
	}

	/**
	 * The rows of the condition, one page of them when a page is given.
	 */
	protected List<BasePojo> query(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		// A null page and a page with paging off both answer all rows.
		if (page == null || !page.isUsePage()) {
			return dao.queryByCondition(paraMap, clazz);
		}
		return dao.queryByConditionPage(paraMap, page, clazz);
	}

	protected List<BasePojo> query(HashMap<String, Object> paraMap, Class<?> clazz) {
		return query(paraMap, null, clazz);
	}

	protected int queryCount(HashMap<String, Object> paraMap) {
		return dao.queryByConditionCount(paraMap);
	}

	/**
	 * Fills the answer of a query: the rows, the menu's list head, paging, the code-to-name conversions.
	 */
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page,
			String menuId) throws Exception {
		queryRes.setDataList(dataList);
		ListHeadDtl listHead = context.getListHeadMap(menuId);
		queryRes.setHeadKeyList(listHead.getHeadKeyList());
		if (page == null) {
			// The default page is page 1 with paging off; its total is countAll.
			page = getDefaultPageInation();
		}
		page.setTotalNum(countAll);
		queryRes.setPage(page);
		setShowConvertAssemble(queryRes);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
	}

	protected PageInation getDefaultPageInation() {
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setUsePage(false);
		return page;
	}

	protected void setShowConvertAssemble(QueryRes queryRes) throws Exception {
		// dao supplies the codes it saw in the rows, keyed by column; without a dao the map is
		// null and every column starts with no codes.
		setShowConvertAssemble(queryRes, dao == null ? null : dao.getPojoListMapKey());
	}

	/**
	 * For every column of the list head that names a data service (HeadKey.serviceId), puts the
	 * code -> name map of the codes the rows hold (lstMapKey: column -> codes) into the answer.
	 */
	protected void setShowConvertAssemble(QueryRes queryRes, HashMap<String, List<String>> lstMapKey) throws Exception {
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>();
		List<HeadKey> headKeyList = queryRes.getHeadKeyList();
		if (headKeyList != null && queryRes.getDataList() != null && queryRes.getDataList().size() > 0) {
			List<String> listAll = new ArrayList<String>();
			for (HeadKey headKey : headKeyList) {
				String dataId = headKey.getServiceId();
				// A service already fetched whole is skipped for later columns. Two columns with
				// the same service that was fetched by code get their maps merged below.
				if (dataId == null || dataId.length() == 0 || listAll.contains(dataId)) {
					continue;
				}
				List<String> lstKey = null;
				if (lstMapKey != null && lstMapKey.containsKey(headKey.getKey())) {
					lstKey = lstMapKey.get(headKey.getKey());
				} else {
					lstKey = new ArrayList<String>();
				}
				// The cache is asked first; the data service is created only on a cache miss.
				HashMap<String, String> showConvertElement = CacheManager.getInstance().getConvertMapBySvcId(dataId, lstKey);
				if (showConvertElement == null) {
					IKeyConvertDataService convertSvc = (IKeyConvertDataService) YssServiceFactory.getInstance()
							.createService(dataId);
					// With no codes the by-code call is skipped and the full map is fetched. So
					// columns A then B on service S, where A's codes find nothing, fetch all of S
					// once and skip B.
					if (lstKey.size() > 0) {
						showConvertElement = convertSvc.getKeyConvertMap(lstKey);
					}
					// 按代码取不到时取全部，该服务之后的列不再重复取
					if (showConvertElement == null || showConvertElement.size() == 0) {
						showConvertElement = convertSvc.getKeyConvertMap();
						listAll.add(dataId);
					}
				}
				// A service that answered nothing still gets an empty map, so every service
				// consulted appears in the answer.
				if (showConvertElement == null) {
					showConvertElement = new HashMap<String, String>();
				}
				if (showConvertAssemble.containsKey(dataId)) {
					showConvertAssemble.get(dataId).putAll(showConvertElement);
				} else {
					showConvertAssemble.put(dataId, showConvertElement);
				}
			}
		}
		// Always set, and empty when there are no rows or no list head.
		queryRes.setShowConvertAssemble(showConvertAssemble);
	}

	public <K extends BasePojo> void setServiceBindingClass(Class<K> clazz) {
		this.serviceBindingClass = clazz;
	}

	public void setSafeData(SafeData safeData) {
		this.safeData = safeData;
		// dao must be assigned before this is called for the audit and recycle settings to reach
		// it.
		if (dao != null) {
			dao.setSafeData(safeData);
		}
	}

	public void setBundlContext(BundleContextWrapper bundleContext) {
		this.bundleContext = bundleContext;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public ShowState getShowState() {
		return showState;
	}

	public void setShowState(ShowState showState) {
		this.showState = showState;
	}

	private static String now() {
		// A new formatter on every call, since SimpleDateFormat instances are not shared between
		// threads here.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}
}
