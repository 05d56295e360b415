/*
 * Serves security base data through a SecBaseJfDao built on the UcoActivator pool, which is also
 * handed to the base class as dao. Two paged list queries take filter conditions in a map: each
 * runs a data query and a separate count query, then assembles a QueryRes. Both methods catch
 * every failure, log it, and return a result marked "Fault" instead of throwing.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.sv.secbase.dao.SecBaseJfDao;
import com.brabelor.para.sv.secbase.dao.SecBaseJfSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseJfService;

import java.util.HashMap;
import java.util.List;

/**
 * JF证券基本信息业务层类
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseJfService extends ServiceBus<SecBaseService> implements ISecBaseJfService {

	// DAO
	private SecBaseJfDao secBaseJfDao = null;

	/**
	 * JF证券基本信息业务层类
	 * 
	 * @throws Exception
	 */
	public SecBaseJfService() throws Exception {
		secBaseJfDao = new SecBaseJfDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseJfSqlBuilder());
		// The typed field and the inherited dao refer to one instance.
		dao = secBaseJfDao;
	}

	/**
	 * 获取证券及代码List分页的QueryRes
	 * 
	 * @param paraMap
	 *            查询条件
	 * @param pageIns
	 *            分页信息
	 * @return QueryRes
	 */
	@Override
	public QueryRes queryRelaChargingSec(HashMap<String, Object> paraMap, PageInation pageIns) {
		QueryRes queryRes = new QueryRes();
		try {
			// The DAO receives pageIns as passed, which may be null. The default paging is
			// substituted only afterwards, for the count and the result fill.
			List<BasePojo> dataList = secBaseJfDao.queryRelaChargingSec(paraMap, pageIns);
			//pageIns为空时使用默认分页信息
			if (pageIns == null) {
				pageIns = getDefaultPageInation();
			}
			//查询记录总数
			int recCount = 0;
			// The total comes from a separate count query with the same conditions, so it can
			// differ from the page if rows change in between.
			recCount = queryRelaChargingSecCount(paraMap);
			// Uses the list key "portRelaChargingSec" when filling data, total and paging into the
			// result.
			fillResultObject(queryRes, dataList, recCount, pageIns, "portRelaChargingSec");
		} catch (Exception ex) {
			logger.log("嵌套窗体LIST界面查询计费证券信息出错", ex);
			// The partially filled queryRes is still returned, with its status set to "Fault".
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 获取证券及代码List分页的QueryRes查询条数
	 * 
	 * @param paraMap
	 *            查询条件
	 * @return int
	 */
	private int queryRelaChargingSecCount(HashMap<String, Object> paraMap) {
		return secBaseJfDao.queryRelaChargingSecCount(paraMap);
	}
	
	/**
	 * 获取证券代码List分页的QueryRes,用于证券页面关联查询
	 * 
	 * @param paraMap
	 *            查询条件
	 * @param pageIns
	 *            分页信息
	 * @return QueryRes
	 */
	@Override
	public QueryRes queryPortRelaChargingSec(HashMap<String, Object> paraMap, PageInation pageIns) throws Exception {
		QueryRes res = new QueryRes();
		String classString = "";
		int recCount = 0;
		try {
			//获取Bundle上下文
			if (bundleContext == null) {
				// The bundle context is looked up once and then reused from the inherited field.
				bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
			}
			// String.valueOf turns a missing dataClass into the text "null", which is then used as
			// the pojo id.
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);//根据dataClass获取Pojo类
			//pageIns为空时使用默认分页信息
			if (pageIns == null) {
				// Here the default paging is applied before the DAO call, so the query always
				// receives a page.
				pageIns = getDefaultPageInation();
			}
			List<BasePojo> dataList = secBaseJfDao.queryPortRelaChargingSec(paraMap, pageIns,clazz);
			res.setDataList(dataList);
			//设置分页信息
			recCount = secBaseJfDao.queryPortRelaChargingSecCount(paraMap);//获取表格的总记录数
			// The page object is updated in place with the total, so a caller-supplied PageInation
			// is changed as well.
			pageIns.setTotalNum(recCount);
			res.setPage(pageIns);
			//设置表头
			res.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			//设置中文转换
			setShowConvertAssemble(res);
			// "Success" is set only after every step above has completed.
			res.setOperRes("Success");
			res.setMenuId(menuId);
		} catch (Exception ex) {
			logger.log("嵌套窗体LIST界面查询计费证券信息出错", ex);
			res.setOperRes("Fault");
		}
		return res;
	}
}
