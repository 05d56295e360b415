/*
 * Serves money-fund accounting parameter queries by handing each one to a newly built
 * CoParamService after forcing the filter C_DSP_CLASS to "HB". The constructor binds a CoParamDao
 * to the pool "dbservice001" and installs it as the inherited dao. Query failures are logged and
 * swallowed, so callers get an unfilled QueryRes or a null list instead of an exception.
 * getDvTypeDisp is the only method that lets exceptions reach the caller.
 */
package com.brabelor.para.aa.moneyporduct.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.moneyporduct.service.IMoneyProductService;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.para.bi.coparam.service.impl.CoParamService;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MoneyProductService 
 * @Description: 货币基金核算模块service类
 *
 */
public class MoneyProductService extends ServiceBus<MoneyProductService> implements IMoneyProductService {

	/** service对表进行增、删、改、查询数据库操作的类 */
	private CoParamDao serviceDao = null;

	/**
	 * Reassigned to a new CoParamService on every call, so nothing carries over between calls;
	 * concurrent calls on one instance overwrite each other's reference.
	 */
	private ICoParamService paraService = null;
	
	public MoneyProductService() throws Exception{
		serviceDao = new CoParamDao(DbPoolFactory.getInstance().getPool("dbservice001"), new CoParamSqlBuilder());
		// Assigning the DAO to the inherited dao lets the generic ServiceBus operations work on
		// the same pool and builder.
		this.dao = this.serviceDao;
	}

	@Override
	public QueryRes queryAcctParamByCondition(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes res = new QueryRes();
		// Putting C_DSP_CLASS into the caller's own map overwrites any class the caller sent, so
		// every result is limited to HB rows; a null map fails here and is only logged.
		try {
			// 设置核算类型为货币，以HB表示
			paraMap.put("C_DSP_CLASS", "HB");
			paraService = new CoParamService();
			res = paraService.queryByCondition(paraMap, page);
			// The menuId is copied onto the result only; unlike queryByCondition, the delegate
			// service is not given it before querying.
			res.setMenuId(this.menuId);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return res;
	}

	/**
	 * Overrides the generic framework query so that path also applies the HB filter and passes
	 * this service's menuId to the delegate before it runs.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes res = new QueryRes();
		try {
			// 设置核算类型为货币，以HB表示
			paraMap.put("C_DSP_CLASS", "HB");
			paraService = new CoParamService();
			// 设置公共参数的menuId
			paraService.setMenuId(this.menuId);
			res = paraService.queryByCondition(paraMap, page);
			res.setMenuId(this.menuId);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return res;
	}

	@Override
	public List<BasePojo> queryAcctParamList(HashMap<String, Object> paraMap) {
		// Stays null if the lookup throws, so callers must handle null as well as an empty list.
		List<BasePojo> dataList = null;
		try {
			// 设置核算类型为货币，以HB表示
			paraMap.put("C_DSP_CLASS", "HB");
			paraService = new CoParamService();
			dataList = paraService.queryListByCondition(paraMap);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return dataList;
	}
	
	@Override
	public List<BasePojo> queryAcctParamListWithPage(HashMap<String, Object> paraMap, PageInation page) {
		// Null on failure, just like queryAcctParamList; the page argument is passed on unchanged.
		List<BasePojo> dataList = null;
		try {
			// 设置核算类型为货币，以HB表示
			paraMap.put("C_DSP_CLASS", "HB");
			paraService = new CoParamService();
			dataList = paraService.queryPageListByCondition(paraMap, page);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return dataList;
	}

	/**
	 * 获取业务类型显示名称
	 * 
	 * @throws Exception
	 * @see com.brabelor.para.aa.moneyporduct.service.IMoneyProductService#getDvTypeDisp(java.lang.String)
	 */
	@Override
	public String getDvTypeDisp(String type) throws Exception {
		// No HB filter applies here; the display name comes straight from CoParamService, and any
		// exception propagates.
		paraService = new CoParamService();
		return paraService.getDvTypeDisp(type);
	}
}
