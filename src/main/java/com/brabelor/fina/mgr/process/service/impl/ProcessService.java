/*
 * Exposes voucher processing for the accounting platform as a service, handing every call to one
 * ProcessDao that the constructor creates and also stores in the base class's dao field. Boolean
 * checks from the DAO come back as the strings "true" or "false", while audit, sort, voucher-check
 * and balance calls return the DAO's string unchanged. Queries look up a pojo class from the
 * parameter map, fetch rows through the same DAO and fill a QueryRes with data, headers and
 * display conversions.
 */
package com.brabelor.fina.mgr.process.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.fina.mgr.process.dao.ProcessDao;
import com.brabelor.fina.mgr.process.service.IProcessService;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.service.ServiceAssistance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 会计平台处理Service层的处理 <br>
 */
public class ProcessService extends ServiceBus<ProcessService> implements IProcessService {
	/**
	 * Kept as its own field so DAO-specific methods can be called without a cast; it points to the
	 * same object as the inherited dao.
	 */
	private ProcessDao serviceDao = null;

	public ProcessService() throws Exception {
		serviceDao = new ProcessDao(DbPoolFactory.getInstance().getPool(), null);
		// Assigning the base-class field lets inherited ServiceBus logic work against this same
		// DAO instance.
		this.dao = serviceDao;
	}

	public ProcessService(String execCode) throws Exception {
		serviceDao = new ProcessDao(DbPoolFactory.getInstance().getPool(), null);
		this.dao = serviceDao;
		// The execution code is set on the DAO after construction, so only services built with
		// this constructor carry one.
		serviceDao.setExecProcCode(execCode);
	}

	/**
	 * 重写该方法
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		try {
			// String.valueOf turns a missing "dataClass" entry into the text "null" rather than a
			// null reference, and that text is what the class lookup receives.
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, this.bundleContext);
			List<BasePojo> dataList = serviceDao.queryByCondition(paraMap, clazz);
			queryRes.setDataList(dataList);
			// Header keys depend on the menuId held by this service, which is also copied into the
			// result below.
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(this.menuId, UcoActivator.class));
			// 设置下拉框的显示值
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(this.menuId);
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			// A failure in the lookup, query or header step is logged and reported only as
			// "Fault"; anything already set on queryRes stays there.
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 重写该分页查询方法，忽略分页参数，返回QueryRes
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		// The page argument is ignored, so every call returns the full unpaged result.
		return queryByCondition(paraMap);
	}

	@Override
	public String AuditVch(String cPortCode, Date dStartDate, Date dEndDate) throws Exception{
		// Audit and unaudit share one DAO method; the last flag picks the direction, true here and
		// false in UnAuditVch.
		return serviceDao.AuditVch(cPortCode, dStartDate, dEndDate,true);
	}
	
	@Override
	public String UnAuditVch(String cPortCode, Date dStartDate, Date dEndDate) throws Exception{
		return serviceDao.AuditVch(cPortCode, dStartDate, dEndDate,false);
	}

	@Override
	public String checkFLKmIsDetail(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkFLKmIsDetail(cPortCode, dStartDate, dEndDate);

		// The primitive boolean always becomes "true" or "false", never null; each check method
		// below uses the same conversion.
		return String.valueOf(bResult);
	}

	@Override
	public String checkFLNum(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkFLNum(cPortCode, dStartDate, dEndDate);

		return String.valueOf(bResult);
	}

	@Override
	public String checkMoneyAndAmount(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkMoneyAndAmount(cPortCode, dStartDate, dEndDate);

		return String.valueOf(bResult);
	}

	@Override
	public String checkVchDateTime(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkVchDateTime(cPortCode, dStartDate, dEndDate);
		
		return String.valueOf(bResult);
	}

	@Override
	public String checkVchWay(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {

		boolean bResult = serviceDao.checkVchWay(cPortCode, dStartDate, dEndDate);
		
		return String.valueOf(bResult);
	}

	@Override
	public String sortVchNum(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		return serviceDao.sortVchNum(cPortCode, dStartDate, dEndDate);
	}

	@Override
	public String checkVchKmIsNull(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkVchKmIsNull(cPortCode, dStartDate, dEndDate);

		return String.valueOf(bResult);
	}
	
	@Override
	public String checkVchKmDC(String cPortCode,Date dStartDate,Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkVchKmDC(cPortCode, dStartDate, dEndDate);

		return String.valueOf(bResult);
	}

	@Override
	public String VchCheck(String cPortCode, Date dStartDate, Date dEndDate, BEN_RECORD ben_Record) throws Exception {
		return serviceDao.VchCheck(cPortCode, dStartDate, dEndDate, ben_Record);
	}

	@Override
	public String VchCheckNew(String cPortCode, Date dStartDate, Date dEndDate, AccountLogNew accountLog, HashMap<String, HashMap<String, Integer>> hmDaeLevel, String planCode) throws Exception {
		return serviceDao.VchCheckNew(cPortCode, dStartDate, dEndDate, accountLog, hmDaeLevel, planCode);
	}

	@Override
	public String checkVchPzIsNull(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkVchPzIsNull(cPortCode, dStartDate, dEndDate);

		return String.valueOf(bResult);
	}
	
	@Override
	public String checkVchKmFzNoTNull(String cPortCode,Date dStartDate,Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkVchKmFzNoTNull(cPortCode, dStartDate, dEndDate);
		
		return String.valueOf(bResult);
	}

	@Override
	public String SumAstatat(String cPortCode, Date dStartDate, Date dEndDate) throws  Exception {
		return serviceDao.SumAstatat(cPortCode, dStartDate, dEndDate);
	}

	@Override
	public String checkDifAmount(String cPortCode, Date dStartDate, Date dEndDate) {
		return serviceDao.checkDifAmount(cPortCode, dStartDate, dEndDate);
	}

	@Override
	public String aststatCheckDifAmont(String cPortCode, String startDateStr, String endDateStr) {
		// Stays empty when parsing or the DAO call throws, so callers get an empty string instead
		// of an exception.
		String dataStr ="";
		try{
			// Both strings must follow yyyy-MM-dd; SimpleDateFormat is lenient by default, so an
			// out-of-range month or day rolls over instead of failing, and a new formatter per
			// call avoids sharing this non-thread-safe class.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Date startDate=sdf.parse(startDateStr);
			Date endDate=sdf.parse(endDateStr);
			dataStr=serviceDao.checkDifAmount(cPortCode, startDate, endDate);
		}catch (Exception e){
			logger.log(e.getMessage(),e);
		}
		return dataStr;
	}

	@Override
	public String checkVchUser(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		boolean bResult = serviceDao.checkVchUser(cPortCode, dStartDate, dEndDate);

		return String.valueOf(bResult);
	}

}
