/*
 * Serves ETF operating-parameter queries by handing them to the general parameter service,
 * restricted to the ETF display class. Single portfolio parameter values are read through
 * EtfProductDao. Each query method writes C_DSP_CLASS=ETF into the caller's map, so the map passed
 * in is changed. It then creates a new CoParamService, stores it in paraService and calls it.
 * Failures in these query methods are logged and a default is returned: an empty QueryRes or a
 * null list.
 */
package com.brabelor.etf.para.etfporduct.service.impl;

import com.brabelor.etf.para.etfporduct.dao.EtfProductDao;
import com.brabelor.etf.para.etfporduct.service.IEtfProductService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.para.bi.coparam.service.impl.CoParamService;

import java.util.HashMap;
import java.util.List;

/**
 * ETF营运参数 service层
 *
 */
public class EtfProductService extends ServiceBus<EtfProductService> implements IEtfProductService {
	private CoParamDao serviceDao = null;
	private ICoParamService paraService = null;	
	private EtfProductDao etfProductDao = null; 
	
	public EtfProductService() throws Exception {
		serviceDao = new CoParamDao(DbPoolFactory.getInstance().getPool("dbservice001"), new CoParamSqlBuilder());
		dao = serviceDao;	
		etfProductDao = new EtfProductDao(DbPoolFactory.getInstance().getPool("dbservice001"), new CoParamSqlBuilder());
	}


	@Override
	public QueryRes queryAcctParamByCondition(HashMap<String, Object> paraMap,
			PageInation pageInfo) {

		QueryRes res = new QueryRes();
		try {
			paraMap.put("C_DSP_CLASS", "ETF");
    		paraService = new CoParamService();
    		res = paraService.queryByCondition(paraMap, pageInfo);
    		// menuId is set on the result only after the delegate returns; on failure the empty
    		// QueryRes goes back without it.
    		res.setMenuId(menuId);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return res;
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap,
			PageInation pageInfo) {
		QueryRes res = new QueryRes();
		try {
			paraMap.put("C_DSP_CLASS", "ETF");
    		paraService = new CoParamService();
    		// Unlike queryAcctParamByCondition, this method also passes the menu id to the
    		// delegate before querying.
    		paraService.setMenuId(menuId);
    		res = paraService.queryByCondition(paraMap, pageInfo);
    		res.setMenuId(menuId);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return res;
	}
	@Override
	public List<BasePojo> queryAcctParamList(HashMap<String, Object> paraMap) {
		List<BasePojo> dataList = null;
		try {
			paraMap.put("C_DSP_CLASS", "ETF");
    		paraService = new CoParamService();
    		// Stays null if the delegate throws, so callers must handle a null list.
    		dataList = paraService.queryListByCondition(paraMap);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return dataList;
	}


	@Override
	public List<BasePojo> queryAcctParamListWithPage(HashMap<String, Object> paraMap,
			PageInation pageInfo) {
		List<BasePojo> dataList = null;
		try {
			paraMap.put("C_DSP_CLASS", "ETF");
    		paraService = new CoParamService();
    		dataList = paraService.queryPageListByCondition(paraMap, pageInfo);
		} catch (Exception e) {
			logger.log("核算参数分页查询", e);
		}
		return dataList;
	}
	/**
	 * 根据TYPE 查询对照表 plat_value
	 * @param dvType
	 * @return
	 * @throws Exception
	 */
	@Override
	public String getDvTypeDisp(String dvType) throws Exception {
		// There is no catch here: exceptions from the delegate reach the caller, unlike in the
		// query methods above.
		paraService = new CoParamService();
		return  paraService.getDvTypeDisp(dvType);
	}
	/**
	 * 根据组合代码和参数代码获得参数值
	 * @param portCode 组合代码
	 * @param paraName 参数代码
	 * @return
	 */
	public String queryParaByPortAndName(String portCode, String paraName) {
		// Gives the portfolio's own value if set, otherwise the platform default, or an empty
		// string when neither exists or the query fails.
		return etfProductDao.queryParaByPortAndName(portCode, paraName);
	}
	
}
