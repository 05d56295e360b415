/*
 * Implements voucher operations by passing most calls to a VchDao built on the framework's
 * database pool, which is also installed as the inherited dao. Insert, update and combined-voucher
 * delete map failures to ErrorMessageException: a uniqueness message when the error text contains
 * ORA-00001, otherwise the menu's save-error message. The detail query and the rate lookup each
 * open their own connection and release it in finally. Rate expressions come from IGzPriceService
 * first, then from ValueERProcess, and fall back to "1".
 */
package com.brabelor.fina.vc.vch.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.datacheck.annotation.DefaultDataCheck;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.fina.vc.vch.dao.VchDao;
import com.brabelor.fina.vc.vch.dao.VchSqlBuilder;
import com.brabelor.fina.vc.vch.pojo.VchQuery;
import com.brabelor.fina.vc.vch.pojo.VchQueryFactor;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.anotation.CacheReload;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.aa.gzhq.service.IGzPriceService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 会计明细逻辑
 */
public class VchService extends ServiceBus<VchService> implements IVchService {

	/**
	 * Typed reference to the same object as the inherited dao, so that VchDao-specific methods can
	 * be called.
	 */
	private VchDao serviceDao = null;
	
	public VchService() throws Exception{
		serviceDao = new VchDao(DbPoolFactory.getInstance().getPool(),new VchSqlBuilder());
		dao = serviceDao;
	}
	
	/**
	 * Runs the base display conversion first, then the DAO's extra conversions on the same result.
	 */
	protected void setShowConvertAssemble(QueryRes queryRes) throws Exception{
		super.setShowConvertAssemble(queryRes);
		serviceDao.buildOtherConvert(queryRes);
	}
	
	@Override
	public String getPlanCode(HashMap<String, Object> paraMap) throws Exception{
		return serviceDao.getPlanCode(paraMap);
	}
	
	public String getPortsPlanCode(HashMap<String, Object> paraMap)throws Exception{
		return serviceDao.getPortsPlanCode(paraMap);
	}
	
	/**
	 * Builds the save-OK text from the ids the DAO returns for the inserted rows.
	 */
	@CacheReload
    @Override
    public String insert(List<BasePojo> pojoList) {
        String retInfo = "";
        try {
            List<String> list = serviceDao.insert(pojoList);
            retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, list);
            return retInfo;
        } catch (Exception ex) {
            String errorMess = "";
            // ORA-00001 is Oracle's unique-constraint violation; that case builds a duplicate-key
            // message from the first pojo, and any other failure gets the generic save error.
            if (ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), serviceDao, pojoList.get(0));
            } else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        }
    }

	@DefaultDataCheck
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			serviceDao.updateById(pojoList);
			// The success text lists the ids read back from each pojo. Each pojo must therefore be
			// a Val, or the cast fails inside the try and surfaces as a save error.
			List<String> cidenList = new ArrayList<String>();
			for (BasePojo pojo : pojoList) {
				Val val = (Val)pojo;
				cidenList.add(val.getId());
			}
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
			return retInfo;
		} catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), serviceDao, pojoList.get(0));
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
	}

	@Override
	public List<VchQuery> getVchInfo(HashMap<String, Object> paraMap) throws Exception {
		return serviceDao.getPZInfo(paraMap);
	}

	@Override
	public String getMinMaxVchNum(String cPortCode, String cYear, String cPeriod) throws Exception {
		// The period arrives as a string and is converted to int with YssFun.toInt before the DAO
		// call.
		return serviceDao.getMinMaxVchNum(cPortCode,cYear,YssFun.toInt(cPeriod));
	}

	@Override
	public List<String> getAllPriintVch(HashMap<String, Object> paraMap) throws Exception {
		return serviceDao.getAllPriintVch(paraMap);
	}

	public String deleteZHVch(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			serviceDao.deleteZHVoucher(pojoList);
			retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			String errorMess = "";
			// Failures are mapped exactly as in insert.
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), serviceDao, pojoList.get(0));
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
	}
	
	private <T extends BasePojo> List<T> getVchDvaItemT(HashMap<String, Object> paraMap, Connection conn) throws Exception{
		// The double cast through a raw List returns the DAO's list as a list of any BasePojo
		// subtype; no element is checked here.
		return (List<T>) (List) serviceDao.getVchByDvaItem(paraMap,conn);
	}
	
	// 明细查询
	public QueryRes getVchDvaItemRes(HashMap<String, Object> paraMap)throws Exception{
		QueryRes res = new QueryRes();
		Connection conn = null;
		try{
			conn = serviceDao.loadNewConnection();
			// Replaces the entry with its String.valueOf form, altering the caller's map in place;
			// a missing entry becomes the text "null".
			String portString = String.valueOf(paraMap.get("ARRAY_PORT_CODE"));
			paraMap.put("ARRAY_PORT_CODE", portString);
			List<BasePojo> pojoList = getVchDvaItemT(paraMap, conn);
			res.setDataList(pojoList);
			// Menu id and header keys are fixed to valuation_vch, whatever the service's menuId
			// field holds.
			res.setMenuId("valuation_vch");
			res.setHeadKeyList(ServiceAssistance.getListHead("valuation_vch",UcoActivator.class));
			setShowConvertAssemble(res);
		}catch(Exception e){
			// Any failure is rethrown as ServiceException, and the finally block releases the
			// connection on both paths.
			throw new ServiceException(e);
		}finally{
			DbFun.releaseConnection(conn);
		}
		return res;
	}
	

	public String isLockedByCodeAndDate(String PORT_CODE, String STRING_DATE) {
		return serviceDao.isLockedByCodeAndDate(PORT_CODE, STRING_DATE);
	}
	
	// get rate Express
	public String getRateExpress(String dcCury, String portCode, String sDate) throws Exception {
		String sExpress = null;
		Connection conn = null;
		try {
			conn = serviceDao.loadNewConnection();
			Date date = YssFun.toDate(sDate);
			IGzPriceService gzPriceService = (IGzPriceService) YssServiceFactory.getInstance()
					.createService(IGzPriceService.class);
			sExpress = gzPriceService.getGzRateExpress(dcCury, portCode, date);
			// When the price service gives null or empty, ValueERProcess evaluates the expression
			// on this method's connection.
			if (sExpress == null || "".equals(sExpress)) {
				ValueERProcess valuePress = new ValueERProcess();
				valuePress.setDbConn(conn);
				sExpress = valuePress.proceedExpr(portCode, date, dcCury);
			}
			// A missing rate or a literal "0" becomes "1"; e.g. a currency with no rate from
			// either source yields "1".
			if(sExpress == null || "".equals(sExpress) || "0".equals(sExpress))
				sExpress = "1";
		} catch (Exception ex) {
			// Errors propagate unchanged here, unlike the detail query, which wraps them.
			throw ex;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return sExpress;
	}

	public String getZQNameByCode(String c_sec_code) throws Exception {
		return serviceDao.getZQNameByCode(c_sec_code);
	}

	@Override
	public String getBalMoneyByCode(HashMap<String, Object> paraMap)throws Exception{
		return serviceDao.getBalMoneyByCode(paraMap);
	}
	
	@Override
	public HashMap<String, String> isLockedByCodeAndDate(List<String> portDateList) {
		return serviceDao.isLockedByCodeAndDate(portDateList);
	}

	@Override
	public HashMap<String, String> getPlanInfo(HashMap<String, Object> paraMap) throws Exception {
		return serviceDao.getPlanInfo(paraMap);
	}

	@Override
	public QueryRes queryByCondition(List<VchQueryFactor> factorList,
			PageInation p)  throws Exception{
		QueryRes res = new QueryRes();
		List<BasePojo> pojoList = null;
		try{
			// The DAO applies the paging, and fillResultObject then fills res from these rows, the
			// paging object and menuId.
			pojoList = serviceDao.queryByConditionPage(factorList, p);
			fillResultObject(res, pojoList, 0, p, menuId);
		}catch(Exception e){
			throw new ServiceException(e);
		}
		
		return res;
	}

	@Override
	public String queryDataTotal(List<VchQueryFactor> factorList) {
		if(serviceDao != null){
			// The DAO's count is returned as text, so a count of 12 comes back as "12".
			return String.valueOf(serviceDao.queryByConditionCount(factorList));
		}
		return "0";
	}
	
	public String calculateSZJZ_XJCE(String portCode, String date){
		return serviceDao.calculateSZJZ_XJCE(portCode, date);
	}
	
	public String queryYwlsFuncode(String accBusItem){
		return serviceDao.queryYwlsFuncode(accBusItem);
	}

	@Override
	public String getPortPall(String ports) throws Exception {
		return serviceDao.getPortPall(ports);
	}

	@Override
	public String getPortParamInfo(String dspCode, String actDate, String portCode) {
		return serviceDao.getPortParamInfo(dspCode, actDate, portCode);
	}

	@Override
	public HashMap<String, String> getSelectedPortPlanMap(HashMap<String, Object> paraMap) {
		return serviceDao.getSelectedPortPlanMap(paraMap);
	}
}
