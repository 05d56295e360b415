/*
 * Implements the cash-flow service by handing each call to a DAO or an admin object, both built in
 * the constructor over the same database pool, and by logging failures and rethrowing them as
 * ServiceException or DataAccessException. The main path is insertCashBook. It walks a date range
 * day by day, queries each working day through the admin, picks the records whose dates match two
 * targets derived from that day, and saves them through insertByList, which deletes each record
 * before inserting it. Several methods add keys to the caller's parameter map or remove keys from
 * it.
 */
package com.brabelor.data.ac.cashbrowph.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.cashbrowph.admin.CashBrowPhAdmin;
import com.brabelor.data.ac.cashbrowph.dao.CashBrowPhDao;
import com.brabelor.data.ac.cashbrowph.dao.CashBrowPhSqlBuilder;
import com.brabelor.data.ac.cashbrowph.pojo.CashBrowPh;
import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.data.ac.cashbrowph.service.ICashBrowPhService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.pub.util.HolidaysAide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @功能描述 头寸流水计算Service接口实现类
 */
public class CashBrowPhService extends ServiceBus<CashBrowPhService>  implements ICashBrowPhService  {
	
	private CashBrowPhDao serviceDao = null;

	private CashBrowPhAdmin serviceAdmin = null;

	private Logger logger = LogManager.getLogger(CashBrowPhService.class);

	public CashBrowPhService() throws Exception{
		serviceDao = new CashBrowPhDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new CashBrowPhSqlBuilder());
		// Sharing the instance through the inherited dao field means the delete and the insert in
		// insertByList go through one DAO object.
		this.dao = serviceDao;
		serviceAdmin = new CashBrowPhAdmin(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new CashBrowPhSqlBuilder());
	}
	/**
	 * 根据查询条件加载数据（境内环境）
	 * 
	 */
	@Override
	public QueryRes queryCashBookRes(HashMap<String, Object> paraMap) throws Exception {
		QueryRes res = new QueryRes();
		try {
			// Adds the inherited menuId to the caller's map, so the map stays changed after the
			// call; insertCashBook passes true to the same admin method where this passes false.
			paraMap.put("menuId", menuId);
			res = serviceAdmin.queryCashBookRes(paraMap,false);
			return res;
		} catch (Exception ex) {
			logger.log("头寸流水数据：查询报错", ex);
			throw new ServiceException(ex);
		}
	}

	/**
	 * 按日期区间逐个工作日查询并保存流水数据
	 */
	public String insertCashBook(HashMap<String, Object> paraMap) throws Exception {
		try {
			paraMap.put("menuId", menuId);
			Date beginDate = new Date();
			Date endDate = new Date();
			String beginDateStr=(String) paraMap.get("BEGINDATE");
			String endDateStr = (String) paraMap.get("ENDDATE");
			// With EXCUTEFLAG present, the BEGINDATE and ENDDATE strings are ignored and both ends
			// come from the current time through the same getWorkDay call; the flag is then
			// removed from the caller's map.
			if (paraMap.containsKey("EXCUTEFLAG")) {
				beginDate = HolidaysAide.getWorkDay(beginDate, "CN",1);
				endDate = HolidaysAide.getWorkDay(endDate, "CN",1);
				paraMap.remove("EXCUTEFLAG");
			} else {
				beginDate = YssFun.toDate(beginDateStr, "yyyy-MM-dd");
				endDate = YssFun.toDate(endDateStr, "yyyy-MM-dd");
			}
			// A begin date after the end date ends the method with an empty string and nothing
			// saved.
			if (beginDate.after(endDate)) {
				return "";

			}
			paraMap.remove("BEGINDATE");
			paraMap.remove("ENDDATE");
			HashMap<String, CashBrowPh> cashMap=new HashMap<>();
			// Gathers records across all days and is never cleared, so each insertByList call
			// receives every record collected so far, not only the current day's records.
			List<BasePojo> List1=new ArrayList<>();
			// The bound adds one so both ends are visited: a dateDiff of 4 gives offsets 0 to 4,
			// five days. Days that fail isWorkDay are skipped without a query.
			for (int i = 0; i < YssFun.dateDiff(beginDate, endDate)+1; i++) {
				Date dateT = YssFun.addDay(beginDate, i);
				if (HolidaysAide.isWorkDay(dateT,"CN")) {
					String dateWorkDay = YssFun.formatDate(dateT,"yyyy-MM-dd");
					// BEGDATE carries the current working day to the admin query and is removed
					// after saving, so each iteration queries only its own day.
					paraMap.put("BEGDATE",dateWorkDay);
					
					QueryRes res = serviceAdmin.queryCashBookRes(paraMap,true);
					List<BasePojo> pojoList = res.getDataList();
					if (pojoList != null && pojoList.size() > 0) {
						for (BasePojo basepojo : pojoList) {
							CashBrowPh cash=(CashBrowPh) basepojo;
							// Keys are D_DATE strings. A later row with the same date replaces an
							// earlier one, and entries stay in the map across days, so lookups
							// only hit when that string equals the sql date string built below.
							cashMap.put(cash.getD_DATE().toString(), cash);
						}
					// Both lookups are based on dateT. A key that matches no row
					// gives null, which is not added to the list.
					CashBrowPh cashBrowPh1=cashMap.get(DbFun.sqlDate(HolidaysAide.getTargetDateOnHoliday(dateT, "CN",1,"DATETYPE_WORK")).toString());
					CashBrowPh cashBrowPh0=cashMap.get(DbFun.sqlDate(HolidaysAide.getTargetDateOnHoliday(dateT, "CN",0,"DATETYPE_WORK")).toString());
					
					if (cashBrowPh0 != null) {
						List1.add(cashBrowPh0);
					}
					if (cashBrowPh1 != null) {
						List1.add(cashBrowPh1);
					}
					
					}
					//先删除后插入
					insertByList(List1);
					paraMap.remove("BEGDATE");
				}
				
			}
			
		} catch (Exception ex) {
			logger.log("头寸流水数据：查询报错", ex);
			throw new ServiceException(ex);
		}
		return "";
	}
	@Override
	public List<HeadKey> queryHeadList(HashMap<String, Object> paraMap) throws Exception {
		List<HeadKey> headList=null;
		try{
			// BEGDATE must be present, because a missing key makes toString throw, which surfaces
			// as ServiceException. DATEPARA may be absent and is then passed on as null.
			String begDate=paraMap.get("BEGDATE").toString();
			String dateCount=(String) paraMap.get("DATEPARA");
			headList = new ArrayList<HeadKey>();
			
			// Starts from the configured cashBrow headers, then hands the list to
			// setCustomHeaders3 with the date and the date count.
			headList.addAll(ServiceAssistance.getListHead("cashBrow", UcoActivator.class));	
		    	serviceAdmin.setCustomHeaders3(begDate, headList,dateCount);
						
		}catch(Exception ex){
			logger.log("头寸流水列头数据：查询报错", ex);
			throw new ServiceException(ex);
		}
		return headList;
		
	}
	
	/**
	 * @方法描述 获取动态加载的数据
	 */
	@Override
	public HashMap<String,HashMap<String, List<String>>> getDynamicData(String portCode,String beginDate) {
		// Returns null for any input; only the three-argument overload queries the admin.
		return null;
	}

	@Override
	public HashMap<String,HashMap<String, List<String>>> getDynamicData(String portCode,String beginDate,String dateCount) {
		HashMap<String,HashMap<String, List<String>>> mpList = new HashMap<>();
		try {
			mpList = serviceAdmin.getDynamicData(portCode,beginDate,dateCount);
			return mpList;
		} catch (Exception ex) {
			logger.log("获取动态加载的数据报错", ex);
			throw new ServiceException(ex);
		}
		
	}
	@Override
	public String queryPortType(String portCode) throws Exception{
		String type="";
		try {
			// The empty default is never returned, since this call either gives its value or
			// throws.
			type=serviceAdmin.getPortTypeByMkt(portCode);
			return type;
		} catch (Exception ex) {
			logger.log("获取组合资产类别报错", ex);
			throw new ServiceException(ex);
		}
	}
	
	
	/**
	 * 逐条删除已有数据后插入，返回插入条数
	 */
	@Override
	public String insertByList(List<BasePojo> pojoList)  throws Exception {
		List<String> rslist = new ArrayList<String>();
		String list = "";
		try {
			// A null or empty list skips the loop, and the method returns "0".
			if (pojoList != null && pojoList.size() > 0) {
				for (BasePojo pojo : pojoList) {
					// Records are handled one at a time, delete before insert; the count is of
					// records processed, so three records give "3".
					serviceDao.deleteByPojo(pojo);
					list = dao.insert(pojo);
					rslist.add(list);
				}
			}
		} catch (Exception ex) {
			logger.log("头寸流水数据：插入报错", ex);
			throw new ServiceException(ex);
		}
		return String.valueOf(rslist.size());
	}
	
	@Override
	public String getPortCodeByPortName(String portName) throws Exception {
		String portCode = null;

		try {
			// A null name returns null without touching the database.
			if (portName != null) {
				portCode = serviceDao.getPortCodeByPortName(portName);
			}
		} catch (Exception ex) {
			logger.log("查询组合代码失败：", ex);
			throw new ServiceException(ex);
		}

		return portCode;
	}
	
	@Override
	public String updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception {
		try {
			serviceDao.updateForecastDatePara(forecastDatePara);
		} catch (Exception e) {
			logger.log(e.getMessage());
			// The message starts with the update-failed prefix followed by the cause's message; on
			// success the method returns an empty string.
			throw new DataAccessException("更新失败：" + e.getMessage(), e);
		}
		return "";
	}
	
	@Override
	public List<ForecastDatePara> queryForecastDatePara() throws Exception {
		List<ForecastDatePara> result = null;
		try {
			// Reads forecast date parameters without a portfolio filter; failures become
			// DataAccessException with the query-failed prefix.
			result = serviceDao.queryForecastDatePara();
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		}
		return result;
	}
	
	@Override
	public List<ForecastDatePara> queryForecastDatePara(String portCode) throws Exception {
		List<ForecastDatePara> result = null;
		try {
			// Same as the no-argument overload, but passes the portfolio code to the DAO.
			result = serviceDao.queryForecastDatePara(portCode);
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		}
		return result;
	}


	
}
