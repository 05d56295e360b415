/*
 * Answers a browse query. It reads the menu id, the dates, the currency and the port from a
 * parameter map. It builds the column headers from the menu's configured heads plus one column for
 * each day in the range. It fills the rows from ZjlCashBrowDao.queryBook, and returns headers and
 * data together in one QueryRes.
 */
package com.brabelor.data.ac.zjlcashbrow.admin;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.zjlcashbrow.dao.ZjlCashBrowDao;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZjlCashBrowAdmin extends BaseAdmin {

	protected String  _menuIdTag = "menuId";   //校验浏览界面占用

    // 声明dao调用
	private ZjlCashBrowDao svcDao = null;	

	
	/**
	 * 构造函数
	 * @param pool
	 * @param sqlBuilder
	 */
	public ZjlCashBrowAdmin(DbPool pool, SQLBuilder sqlBuilder) {
		// Each admin builds its own DAO from the given pool and builder; queryBook on it is the
		// only database access in this class.
		svcDao = new ZjlCashBrowDao(pool, sqlBuilder);
	}

	
	/**
	 * 校验浏览界面查询
	 * @param paraMap HashMap<String,Object>
	 * @return QueryRes
	 */
	@SuppressWarnings("unchecked")
	public QueryRes queryZjlCashBookRes(HashMap<String, Object> paraMap) {
		QueryRes res = new QueryRes();
		String menuId = "";
		try {
			menuId = (String) paraMap.get(_menuIdTag);
			// Removing the menu id changes the caller's map, so later readers of that map no
			// longer see it.
			paraMap.remove(_menuIdTag);
			res.setMenuId(menuId);
			
			String begDate = (String)paraMap.get("BEGDATE");
			String endDate = (String)paraMap.get("ENDDATE");
			String curyCode = (String)paraMap.get("CURYCODE");
			String portCode = (String)paraMap.get("PORTCODE");
		
			List<HeadKey> headList = new ArrayList<HeadKey>();
			// The configured headers come first, so the per-day headers added next always follow
			// them.
			headList.addAll(ServiceAssistance.getListHead(menuId,UcoActivator.class));
			setCustomHeaders(begDate, endDate, headList);
			
			res.setHeadKeyList(headList);
		
			List<BasePojo> dataList = svcDao.queryBook(portCode, begDate, endDate, curyCode);
			res.setDataList(dataList);
	        return res;

		} catch (Exception ex ) {
			throw new ServiceException(ex);
		}

	}
	
    /**
     * 动态设置头
     * @param begDateStr
     * @param endDateStr
     * @param headKeyList
     * @throws YssException
     */
    public void setCustomHeaders(String begDateStr,String endDateStr,List<HeadKey> headKeyList) throws YssException{
                
        Date begDate = YssFun.toDate(begDateStr);//开始日期
        Date endDate = YssFun.toDate(endDateStr);//结束日期
        Date date = null;//定义头
        
        // One header is added for each i from 0 to times inclusive, so a times of 2 gives three
        // headers at offsets 0, 1 and 2 from begDate, and a negative times adds none. Each
        // header's key and text are the same formatted date, aligned right.
        int times = YssFun.dateDiff(begDate,endDate);
        for (int i = 0; i <= times; i++){
            date = YssFun.addDay(begDate, i);
            HeadKey headKey = new HeadKey();
            
            headKey.setKey(YssFun.formatDate(date,"yyyy-MM-dd"));
            headKey.setText(YssFun.formatDate(date,"yyyy-MM-dd"));
            headKey.setAlign("R");
            headKeyList.add(headKey);
        }     
    }
    

}
