/*
 * Serves the ETF book queries. The filtered query reads its filters from the parameter map and
 * picks a DAO query overload according to which filters are set. It then passes the resulting map
 * of EtfBook rows to fillCustomResultObject, which puts the column head, the rows, a success
 * status and the menu id on a QueryRes. The column head is built once per service instance and
 * shared by every later result. For the "bothexport" export, queryEtfBookResBoth runs a main query
 * and a sub query and merges them so each main row is followed by its sub rows.
 */
package com.brabelor.etf.data.etfrqfiibook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfrqfiibook.dao.EtfRqfiiBookDao;
import com.brabelor.etf.data.etfrqfiibook.dao.EtfRqfiiBookSqlBuilder;
import com.brabelor.etf.data.etfrqfiibook.service.EtfRqfiiListHeadProcess;
import com.brabelor.etf.data.etfrqfiibook.service.IEtfRqfiiBookService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF账簿信息查询
 */
public class EtfRqfiiBookService extends ServiceBus<EtfRqfiiBookService> implements IEtfRqfiiBookService
{

	/**
	 * The same DAO instance as the inherited dao field, kept with its concrete type so the
	 * queryBookBrow overloads can be called on it.
	 */
	private EtfRqfiiBookDao serviceDao = null;

	/**
	 * Head columns cached by the first fillCustomResultObject call; null until then.
	 */
	private List<HeadKey> headKeyList = null;
	
	/**
	 * Builds the DAO on the database pool registered for UcoActivator, then assigns it to the
	 * inherited dao field so the base service works on the same instance.
	 */
	public EtfRqfiiBookService() throws Exception{
		serviceDao = new EtfRqfiiBookDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new EtfRqfiiBookSqlBuilder());
		dao = serviceDao;
	}
	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page)
	{
		QueryRes res = new QueryRes();
		HashMap<String , EtfBook> etfBookMap = new HashMap<String, EtfBook>();
		try {
			fillCustomResultObject(res, etfBookMap);
		} catch (Exception e){
			throw new ServiceException(e);
		}
		return res;
	}

	@Override
	public QueryRes queryEtfBookRes(HashMap<String, Object> paraMap) throws Exception {
		QueryRes res = new QueryRes();

		try{
			List<BasePojo> dataList = new ArrayList<BasePojo>();
			fillResultObject(res, dataList, 0, null, menuId);

		}catch(Exception e){
			throw new ServiceException(e);
		}
		return res;

	}
	
	/**
	 * Every filter is read with a String cast, so a non-String value fails with
	 * ClassCastException, which is rethrown as ServiceException.
	 */
	public QueryRes queryEtfBookRes(HashMap<String, Object> paraMap, PageInation page) throws Exception {
		QueryRes res = new QueryRes();
		HashMap<String , EtfBook> etfBookMap = null;
		try{
			String export =  (String) paraMap.get("EXPORT");
			// The combined export takes its own path and ignores XSSYWQSSJ.
			if(export!=null&&export.equals("bothexport")){
				return queryEtfBookResBoth(paraMap, page);
			}
			String begDate = (String) paraMap.get("BEGDATE");
			String endDate = (String) paraMap.get("ENDDATE");
			String xsType = (String) paraMap.get("XSTYPE");
			String queryDate = (String) paraMap.get("QUERYDATE");
			String portCode = (String) paraMap.get("PORTCODE");
			String secCode = (String) paraMap.get("SECCODE");
			String funCode = (String) paraMap.get("FUNCODE");
			String remBegDate = (String) paraMap.get("REMBEGDATE");
			String remEndDate = (String) paraMap.get("REMENDDATE");
			String islj = (String) paraMap.get("ISLJ");
			// Stays null when CHANCODE is absent, and the DAO receives it as null.
			String chanCode = null;
			if(paraMap.get("CHANCODE")!=null){
				chanCode = (String) paraMap.get("CHANCODE");
			}
			//现折算业务情况
			String xssywqssj = (String) paraMap.get("XSSYWQSSJ");
			//查询状态
			String state=(String) paraMap.get("TYPE");
			// Only the value "0" selects the overloads with the full filter set. Null or any other
			// value falls to the shorter query with begDate and a fixed end date, which drops the
			// security, REMBEGDATE/REMENDDATE, ISLJ, channel and state filters.
			if("0".equals(xssywqssj)){
				// The overload without date ranges is used only when all four date bounds are
				// absent; if even one is set, all four are passed, with the missing ones as null.
				if(begDate==null&&endDate==null&&remBegDate==null&&remEndDate==null){
					etfBookMap = this.serviceDao.queryBookBrow(funCode,portCode,queryDate,
							xsType,secCode,page,islj,chanCode,state);
				}else{
					etfBookMap = this.serviceDao.queryBookBrow(funCode,portCode,queryDate,begDate,
							endDate,xsType,secCode,remBegDate,remEndDate,page,islj,chanCode,state);
				}
			}else{
				etfBookMap = this.serviceDao.queryBookBrow(funCode,portCode,queryDate,begDate,
						"9998-12-31",xsType,page);
			}
			// 组装自定义的Result
			fillCustomResultObject(res, etfBookMap);

		}catch(Exception e){
			throw new ServiceException(e);
		}
		return res;
	}


	/**
	 * Runs the main query, then a second query over the security codes the main query returned,
	 * and merges the two into one list.
	 */
	public QueryRes queryEtfBookResBoth(HashMap<String, Object> paraMap, PageInation page) throws Exception {
		QueryRes res = new QueryRes();
		QueryRes subRes = new QueryRes();
		List<BasePojo> bothList = new ArrayList<BasePojo>();
		HashMap<String , EtfBook> etfBookMap = null;
		HashMap<String , EtfBook> etfBookSubMap = null;
		HashMap<String,List<EtfBook>> sortEtfBookSubMap = new HashMap<String,List<EtfBook>>();
		
		try{
			String begDate = (String) paraMap.get("BEGDATE");
			String endDate = (String) paraMap.get("ENDDATE");
			String xsType = (String) paraMap.get("XSTYPE");
			String queryDate = (String) paraMap.get("QUERYDATE");
			String portCode = (String) paraMap.get("PORTCODE");
			String secCode = (String) paraMap.get("SECCODE");
			String funCode = (String) paraMap.get("FUNCODE");
			String remBegDate = (String) paraMap.get("REMBEGDATE");
			String remEndDate = (String) paraMap.get("REMENDDATE");
			String islj = (String) paraMap.get("ISLJ");
			String chanCode = null;
			if(paraMap.get("CHANCODE")!=null){
				chanCode = (String) paraMap.get("CHANCODE");
			}
			String state=(String) paraMap.get("TYPE");
			etfBookMap = this.serviceDao.queryBookBrow(funCode,portCode,queryDate,begDate,
					endDate,xsType,secCode,remBegDate,remEndDate,page,islj,chanCode,state);
			// 组装自定义的Result
			fillCustomResultObject(res, etfBookMap);
			
			// One code per main row, in the order fillCustomResultObject added them, which is the
			// main map's iteration order.
			String[] secCodes = new String[res.getDataList().size()];
			
			for(int i=0;i<res.getDataList().size();i++){
				secCodes[i]=((EtfBook) res.getDataList().get(i)).getC_SEC_CODE();
			}
			
			// The "etfbookbrowsub" function code and the code array take the places of FUNCODE and
			// SECCODE; all other filters match the main query.
			etfBookSubMap= this.serviceDao.queryBookBrow("etfbookbrowsub",portCode,queryDate,begDate,
					endDate,xsType,secCodes,remBegDate,remEndDate,page,islj,chanCode,state);
			
			// 组装自定义的Result
			fillCustomResultObject(subRes, etfBookSubMap);
			

			// Groups sub rows by Para_NODE, keeping their list order within each group.
			for(int i=0;i<subRes.getDataList().size();i++){
				String key=((EtfBook) subRes.getDataList().get(i)).getPara_NODE();
				if(sortEtfBookSubMap.containsKey(key)){
					sortEtfBookSubMap.get(key).add((EtfBook) subRes.getDataList().get(i));
				}else{
					List<EtfBook> list = new ArrayList<EtfBook>();
					list.add((EtfBook) subRes.getDataList().get(i));
					sortEtfBookSubMap.put(key,list);
				}
			}


			// Example: main rows with nodes A and B, and sub rows with nodes A, A and C, give A,
			// then A's two sub rows, then B. Sub rows whose node matches no main row, like C, are
			// left out.
			for(int i=0;i<res.getDataList().size();i++){
				String key=((EtfBook) res.getDataList().get(i)).getNode();	
				List<EtfBook> list1 =null;
				if(sortEtfBookSubMap.containsKey(key)){
					list1=sortEtfBookSubMap.get(key);
				}
				bothList.add((BasePojo) res.getDataList().get(i));//主
				if(list1!=null){
					bothList.addAll(list1);//子
				}
			}

			// Replaces the main rows with the merged list; the rows in subRes go no further.
			res.setDataList(bothList);		
			
		}catch(Exception e){
			throw new ServiceException(e);
		}
		return res;
	}
	
	
	
	/**
	 * 组装自定义的Result
	 * @param res
	 * @param etfBookMap
	 * @throws Exception
	 */
	private void fillCustomResultObject(QueryRes res, HashMap<String , EtfBook> etfBookMap)throws Exception
	{
		// The head is built only from the map passed on the first call, so later calls reuse it
		// whatever their own map holds.
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		// table head
		if (headKeyList == null) {
			EtfRqfiiListHeadProcess process = new EtfRqfiiListHeadProcess();
			headKeyList = process.buildListHead(etfBookMap);
		}
		res.setHeadKeyList(headKeyList);
		// With a null map no data list is set on res, but the head, status and menu id are still
		// filled.
		if(etfBookMap!=null){
			dataList.addAll(etfBookMap.values());
			res.setDataList(dataList);
		}

		setShowConvertAssemble(res);
		res.setOperRes("Success");
		res.setMenuId(menuId);
	}	
}
