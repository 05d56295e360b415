/*
 * Service for these row objects that builds one DAO on the pool named dbservice001 and sends
 * deletes, saves and queries through it. Delete and save skip empty lists and turn any failure
 * into a logged DataAccessException; the query loads the POJO class named in the request and wraps
 * the rows in a QueryRes.
 */
package com.brabelor.para.ab.zqyzjTxjg.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.para.ab.tdchan.service.impl.TdChanService;
import com.brabelor.para.ab.zqyzjTxjg.dao.ZqyzjTxjgDao;
import com.brabelor.para.ab.zqyzjTxjg.dao.ZqyzjTxjgSqlBuilder;
import com.brabelor.para.ab.zqyzjTxjg.pojo.ZqyzjTxjg;
import com.brabelor.para.ab.zqyzjTxjg.service.IZqyzjTxjgService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZqyzjTxjgService extends ServiceBus<TdChanService> implements IZqyzjTxjgService {

	private ZqyzjTxjgDao serviceDao = null;

	public ZqyzjTxjgService() {
		super();
		serviceDao = new ZqyzjTxjgDao(DbPoolFactory.getInstance().getPool("dbservice001"), new ZqyzjTxjgSqlBuilder());
		// Assigning the same DAO to the inherited dao field makes the base class's query calls use
		// it too.
		this.dao = serviceDao;
	}

	/**
	 * A null list throws inside the try and comes out as DataAccessException; the connection is
	 * neither opened nor closed here, so the caller controls its transaction.
	 */
	public void deleteBondAmortize(List<ZqyzjTxjg> txjgList, Connection conn) {
		try 
		{
			if (txjgList.size() > 0)
			{
				serviceDao.deleteBondAmortize(txjgList, conn);
			}
		}
		catch (Exception ex) 
		{
			logger.log("溢折价摊销结果：删除数据失败", ex);
			throw new DataAccessException("删除数据失败：" + ex.getMessage(), ex);
		}
	}
	
	public void saveBondAmortize(List<ZqyzjTxjg> txjgList, Connection conn) 
	{
		try 
		{
			if (txjgList.size() > 0)
			{
				serviceDao.saveBondAmortize(txjgList, conn);
			}
		}
		catch (Exception ex) 
		{
			logger.log("溢折价摊销结果：保存数据失败", ex);
			throw new DataAccessException("保存数据失败：" + ex.getMessage(), ex);
		}
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) 
	{
		QueryRes queryRes = new QueryRes();

		String classString = "";
		int recCount = 0;
		List<BasePojo> dataLists = null;
		List<BasePojo> dataList = null;
		try 
		{
			// String.valueOf turns a missing dataClass key into the text "null", not a Java null,
			// so the class lookup receives that string.
			classString = String.valueOf(paraMap.get("dataClass"));

			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			dataLists = query(paraMap, clazz);
			if (dataLists != null && dataLists.size() > 0) 
			{
				fillResultObject(queryRes, dataLists, recCount, getDefaultPageInation(), menuId);
			}
			else
			{
				// A null or empty result is replaced by a new empty list so the result object
				// holds a list in both branches.
				dataList = new ArrayList<BasePojo>();
				fillResultObject(queryRes, dataList, recCount, getDefaultPageInation(), menuId);
			}
			// The total equals the number of rows returned, for example 3 rows gives 3, with no
			// separate count query.
			queryRes.getPage().setTotalNum(queryRes.getDataList().size());
		}
		catch (Exception ex) 
		{
			if (ex instanceof YssRuntimeException)
			{
				throw (ServiceException)ex;
			}
			logger.log(ex.getMessage());
			throw new ServiceException(ex);
		}
		return queryRes;
	}
}
