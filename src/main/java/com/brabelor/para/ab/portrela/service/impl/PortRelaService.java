/*
 * Reads and writes port relation records for the port relation screens, using one PortRelaDao that
 * serves both the inherited ServiceBus methods and the DAO-specific queries. The paged query
 * methods share one flow: init() fills bundleContext, the pojo class is resolved from the
 * "dataClass" entry in paraMap, a default page is built when none is given, and the DAO returns
 * the list and the count. A header key list and setShowConvertAssemble then complete the QueryRes,
 * which is marked "Success", or "Fault" when any exception occurs. The write paths are insert,
 * which checks for an existing trustee, delInsert and delByYwId, which translate database errors
 * into user messages, and copy, which clones audited RELA_ORG rows from one reference port into
 * several target ports and writes a run log for each target.
 */
package com.brabelor.para.ab.portrela.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ab.portrela.dao.PortRelaDao;
import com.brabelor.para.ab.portrela.dao.PortRelaSqlBuilder;
import com.brabelor.para.ab.portrela.pojo.PortRela;
import com.brabelor.para.ab.portrela.service.IPortRelaService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on members inherited from ServiceBus: dao, logger, menuId, safeData, bundleContext,
 * insert(BasePojo) and query(...).
 */
public class PortRelaService extends ServiceBus<PortRelaService>
implements IPortRelaService 
{

	/**
	 * Holds the same DAO object as the inherited dao field, typed as PortRelaDao so the
	 * relation-specific queries such as queryOrganCount and queryCashAccountDao can be called.
	 */
	private PortRelaDao serviceDao = null;

	/**
	 * Builds the DAO on the "dbservice001" pool with a PortRelaSqlBuilder; any failure in the pool
	 * lookup propagates out of the constructor.
	 */
	public PortRelaService() throws Exception {
		super();

		this.serviceDao = new PortRelaDao(DbPoolFactory.getInstance().getPool("dbservice001"), 
				new PortRelaSqlBuilder());

		// The assignment makes super.insert, query and the error helpers run against this same
		// DAO.
		this.dao=this.serviceDao;
	}

	/**
	 * Fills bundleContext lazily, and only when it is still null, so repeated calls cost nothing.
	 * PojoLoader.getPojoClassById needs this context, so every paged query calls init() first.
	 */
	private void init()
	{
		if(bundleContext == null)
			this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
	}

	/**
	 * 逐条插入数据；关联类型为机构且品种类型为托管人时，若该组合已有托管人则返回警告信息
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {
		// The value is replaced on each loop pass, so the returned string is the result for the
		// last pojo in the list only.
		String retInfo  = "";
		if(pojoList != null && pojoList.size() > 0){
			for( BasePojo basePojo : pojoList) {	
				if(basePojo instanceof com.brabelor.para.ab.portrela.pojo.PortRela){
					PortRela portRela = (PortRela) basePojo;
					// Both codes are compared ignoring case, so a row with type "rela_org" and
					// type code "Trustee" also goes through the trustee check.
					if(portRela.getC_RELA_TYPE().equalsIgnoreCase("RELA_ORG") && portRela.getC_DV_TYPE_CODE().equalsIgnoreCase("TRUSTEE")){
						// Counts the relation rows that already exist for this port code and type
						// code. This is the two-argument overload, which is separate from the
						// paraMap count used by queryPortRelaOrganPage.
						int num = serviceDao.queryOrganCount(portRela.getC_PORT_CODE(),portRela.getC_DV_TYPE_CODE());
						// Any count of 1 or more skips the insert for this pojo only and returns
						// save warning "008" for menuId. The remaining pojos in the list are still
						// processed.
						if(num > 0){
							retInfo = ReturnInfoGenerator.getSaveWarnStr("008",this.menuId);
						}else{
							retInfo =super.insert(basePojo);
						}

					}else{
						retInfo =super.insert(basePojo);
					}
				}else{
					retInfo =super.insert(basePojo);
				}
			}
			return retInfo;
		}
		// A null or empty list reaches no DAO call and returns an empty string.
		return "";
		
	}

	/**
	 * 将参照组合的关联机构参数复制到目标组合
	 * 
	 */
	@SuppressWarnings("unused")
	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode, String checkState) {
		// The ILogger writes the BEN_RECORD for each target port twice: once after BeginLog and
		// once in the finally block with the final outcome.
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(
				ILogger.class);
		logger.debug("电子对账参数设置复制开始");
		// The reference rows are the RELA_ORG relations of portCode, loaded with a default
		// PageInation. These pojo objects are changed in place and reused for every target port.
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		paraMap.put("C_RELA_TYPE", "RELA_ORG");
		List<BasePojo> basepojos = query(paraMap,new PageInation(),PortRela.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		// The current user's code stamps the operator and modifier of each copied row and the
		// owner of each log record.
		String userCode = ContextFactory.getContext().getUserCode();
		
		ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory
				.getInstance().createService(ISafeDataDataService.class);
		// With N_CHECK equal to 1 for function "organ" and checkState "0", the copied rows are
		// saved as unaudited (state 0). Otherwise they keep state 1.
		SafeData safeData = safeDataService.getByFunCode("organ");
		for (int i = 0; i < portCodeList.length; i++) {
			// Each target port gets its own log record, so a failure for one target does not mark
			// the others as failed.
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			for (int j = 0; j < basepojos.size(); j++) {
				PortRela pojo = (PortRela) basepojos.get(j);
				// Only audited rows (state 1) are copied. Rows whose state was set to 0 for an
				// earlier target are set back to 1 after that target's insert.
				if(pojo.getAuditState() == 1){
					 // Example: with N_CHECK 1 and checkState "0", a reference row in state 1 is
					 // saved with state 0. The finally block then restores it to 1, so the check
					 // above still selects it for the next target.
					 if(safeData != null && safeData.getN_CHECK() == 1  && "0".equals(checkState)){
						 pojo.setAuditState(0);
					 }
					 
					// The shared pojo is pointed at the current target, and its id is cleared so
					// the reference row's id is not carried into the insert.
					pojo.setC_PORT_CODE(portCodeList[i]);
					pojo.setId("");
					pojo.setOperator(userCode);
					pojo.setModifier(userCode);
					// The modify and audit dates use the same "yyyyMMdd HH:mm:ss" format, but they
					// come from two separate getNow calls.
					pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(pojo);
				}				
			}
			// The key convert map is fetched once for each target port and is used only to name
			// the port in the log text; a code missing from the map is printed as "null".
			IPortDataService portDataService = (IPortDataService)YssServiceFactory.getInstance()
					.createService(IPortDataService.class);
			HashMap<String ,String > map = portDataService.getKeyConvertMap();
			
			String pre = "组合" + map.get(portCodeList[i]) + "电子对账参数设置";
			try{
				// The record is set up with the target port and dataCode and started, then written
				// once before the insert so the run shows up before it finishes.
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
				// All selected rows for this target go in one dao.insert call. Any exception falls
				// to the catch, is logged, and the loop moves on to the next target.
				dao.insert(saveList);
				// Both counts in the message come from saveList.size(); for example, 3 audited
				// reference rows produce 3 and 3.
				String end = "复制成功" + saveList.size() + "条数据，参照组合共"
						+ saveList.size() + "条数据！";
				ben_Record.appendDetailMes(pre + end);
				ben_Record.EndLog_Success(end);
			}catch (Exception e) {
				logger.log("复制数据错误失败", e);
				// Every exception, whatever its cause, is recorded with the same detail and
				// failure text.
				ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally {
				// Puts state 1 back on the shared pojos; without this, rows set to 0 for one
				// target would fail the state check for every later target. Clearing saveList
				// stops rows from one target being inserted again for the next.
				for (BasePojo saved : saveList) {
					((PortRela) saved).setAuditState(1);
				}
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				// The second write stores the finished record (success or failure) under the
				// current user.
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合  " + portCodeList[i]);
		}
		logger.debug("电子对账参数设置复制结束");
		// Always returns null; the outcome is reported only through the run log.
		return null;
	}

	/**
	 * Returns one page of cash account relations together with the total row count, the
	 * "portcashaccount" column headers and menu id.
	 */
	@Override
	public QueryRes queryPortRelaCashAccountPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			// String.valueOf turns a missing "dataClass" entry into the text "null", which is then
			// passed to PojoLoader.
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			// Without a page, the method returns page 1 with 5 rows and paging enabled; the
			// one-argument wrappers rely on this.
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryCashAccountDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			// The count ignores the page, so TotalNum is the full number of matching rows, for
			// example 12 rows shown as pages of 5.
			recCount=serviceDao.queryCashAccountDaoCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portcashaccount", UcoActivator.class));  			               			

			// Runs after the data list is set, so the display conversion applies to the loaded
			// rows.
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portcashaccount");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息交易账户分页数据失败", ex);
			// The result can still hold a data list that was set before the failure; callers
			// should check OperRes first.
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}

	/**
	 * Same flow as the cash account page, but uses the Id-based DAO list and count and the
	 * "portcashaccountid" headers and menu.
	 */
	@Override
	public QueryRes queryPortRelaCashAccountIdPage(
			HashMap<String, Object> paraMap, PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryCashAccountIdDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryCashAccountDaoIdCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portcashaccountid", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portcashaccountid");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息交易账户分页数据记录数失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}

	/**
	 * Trade seat page; here setShowConvertAssemble runs after "Success" is set, so an exception
	 * inside it turns OperRes into "Fault".
	 */
	@Override
	public QueryRes queryPortRelaTradeSeatPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryTradeSeatDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryTradeSeatCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portTradeSeat", UcoActivator.class));  			               			

			queryRes.setOperRes("Success");
			queryRes.setMenuId("portTradeSeat");
			setShowConvertAssemble(queryRes);
		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息交易席位分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}
	/**
	 * Trade organisation page, using "portTradeOrg" headers and menu.
	 */
	@Override
	public QueryRes queryPortRelaTradeOrgPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryTradeOrgDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryTradeOrgCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portTradeOrg", UcoActivator.class));  			               			

			queryRes.setOperRes("Success");
			queryRes.setMenuId("portTradeOrg");
			setShowConvertAssemble(queryRes);
		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息交易机构分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}
	
	/**
	 * The list comes from queryTradeOrgSetDao, while the total comes from queryTradeOrgCount, the
	 * same counter used by queryPortRelaTradeOrgPage.
	 */
	public QueryRes queryPortRelaTradeOrgSetPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryTradeOrgSetDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryTradeOrgCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portTradeOrg", UcoActivator.class));  			               			

			queryRes.setOperRes("Success");
			queryRes.setMenuId("portTradeOrg");
			setShowConvertAssemble(queryRes);
		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息期货公司分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}

	/**
	 * The default page size here is 9999, so a call without a page returns up to 9999 rows on one
	 * page; the total comes from queryTradeOrgCount.
	 */
	public QueryRes getPortRelaTdOrg(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(9999);
				page.setUsePage(true);
			}
			dataList = serviceDao.getPortRelaTdOrgDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryTradeOrgCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portTradeOrg", UcoActivator.class));  			               			

			queryRes.setOperRes("Success");
			queryRes.setMenuId("portTradeOrg");
			setShowConvertAssemble(queryRes);
		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息期货公司新增界面数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}
	
	/**
	 * Investment manager page, using "portinvestmanager" headers and menu.
	 */
	@Override
	public QueryRes queryPortRelaInvestMgrPage(
			HashMap<String, Object> paraMap, PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryInvestMgrDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryInvestMgrCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portinvestmanager", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portinvestmanager");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息投资经理分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}

	/**
	 * Relation organisation page, counted by the paraMap overload of queryOrganCount.
	 */
	@Override
	public QueryRes queryPortRelaOrganPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryOrganDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryOrganCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portorgan", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portorgan");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息关联机构分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	
	}

	/**
	 * Each one-argument variant passes a null page, so the paged method uses its default page;
	 * init() runs again inside that method.
	 */
	@Override
	public QueryRes queryPortRelaCashAccountId(
			HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaCashAccountIdPage(paraMap,null);
	}

	@Override
	public QueryRes queryPortRelaInvestMgr(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaInvestMgrPage(paraMap,null);
	}

	@Override
	public QueryRes queryPortRelaOrgan(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaOrganPage(paraMap,null);
	}

	@Override
	public QueryRes queryPortRelaTradeSeat(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaTradeSeatPage(paraMap,null);
	}
	@Override
	public QueryRes queryPortRelaTradeOrg(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaTradeOrgPage(paraMap,null);
	}
	
	/**
	 * Passes a null page, so this variant gets the 9999-row default.
	 */
	public QueryRes getPortRelaTdOrg(HashMap<String, Object> paraMap) {
		init();
		return getPortRelaTdOrg(paraMap,null);
	}
	
	@Override
	public QueryRes queryPortRelaTradeOrgSet(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaTradeOrgSetPage(paraMap,null);
	}

	@Override
	public QueryRes queryPortRelaCashAccount(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaCashAccountPage(paraMap,null);
	}
	/**
	 * Index page, using "portindex" headers and menu.
	 */
	@Override
	public QueryRes queryPortRelaIndexPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryIndexDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryIndexCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portindex", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portindex");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息指标分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes; 	
	}
	
	@Override
	public QueryRes queryPortRelaIndex(HashMap<String, Object> paraMap) {
		init();
		return
		queryPortRelaIndexPage(paraMap,null);
	}

	/**
	 * Deletes and reinserts the given rows through serviceDao.delInsert and returns the update-OK
	 * message for menuId.
	 */
	public String delInsert(List<BasePojo> pojoList) {
		String retInfo  = "";
		try 
		{ 
			// Runs only when the inherited safeData exists and N_CHECK is 0 or below; with a null
			// safeData the rows are saved as given.
			if(safeData != null && safeData.getN_CHECK() <= 0)
			{
				// Only the first element is marked audited with the current user and time; the
				// other rows keep their own audit fields.
				if(pojoList != null && pojoList.size() > 0 && pojoList.get(0) instanceof AuditableParamPojo){
					AuditableParamPojo auditPojo=(AuditableParamPojo)pojoList.get(0);
					auditPojo.setAuditState(1);
					auditPojo.setOperator(ContextFactory.getContext().getUserCode());
					auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
			}
			
			
			serviceDao.delInsert(pojoList);
			retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
			return retInfo;
		}catch (Exception ex) 
		{
			String errorMess  = "";
			// Failures are mapped by message text: "ORA-00001" (Oracle's unique-constraint error)
			// builds a duplicate-key message from dao and the first pojo, the invalid-date text
			// gives the date message, and anything else gives the generic save error. Every case
			// is rethrown wrapped in ErrorMessageException.
			if(ex.getMessage().contains("ORA-00001"))
			{
				errorMess  = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),this.dao,pojoList.get(0));
			}
			else if(ex.getMessage().contains("Invalid Date Data While oper UpdateById ! "))
			{
				errorMess  = ReturnInfoGenerator.getDateErrStr();
			}
			else
			{
				errorMess  = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
			}
			throw new ErrorMessageException(ex,errorMess);
		}
	}
	
	/**
	 * Deletes rows through deleteByYwId and maps failures with the same message-text rules as
	 * delInsert.
	 */
	public String delByYwId(List<BasePojo> pojoList) {
		String retInfo  = "";
		try 
		{ 
			serviceDao.deleteByYwId(pojoList);
			retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
			return retInfo;
		}catch (Exception ex) 
		{
			String errorMess  = "";
			if(ex.getMessage().contains("ORA-00001"))
			{
				errorMess  = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),this.dao,pojoList.get(0));
			}
			else if(ex.getMessage().contains("Invalid Date Data While oper UpdateById ! "))
			{
				errorMess  = ReturnInfoGenerator.getDateErrStr();
			}
			else
			{
				errorMess  = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
			}
			throw new ErrorMessageException(ex,errorMess);
		}
	}
	
	
	/**
	 * Returns the ports from the '|'-separated list that do not yet hold the pojo's relation code
	 * and type code under its relation type. Example: ports "P1|P2", with an existing row
	 * P1/ORG1/TRUSTEE and a pojo ORG1/TRUSTEE, returns [P2].
	 */
	public List<String> getPortEexptExistByCopy(String ports, BasePojo pojo) {
		List<String> portList = new ArrayList<String>();
		List<String> portsRes = new ArrayList<String>();
		String[] portRes = null;
		String sql = "select distinct c_port_code,c_rela_code,c_dv_type_code from t_p_ab_port_rela t where t.c_rela_type = ?";
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			// A null ports string skips the database and returns an empty list.
			if (ports != null) {
				portRes = ports.split("\\|");
				conn = dao.loadNewConnection();
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1,  ((PortRela)pojo).getC_RELA_TYPE());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					// Each existing row becomes a tab-joined key of port, relation code and type
					// code; a null column appears as "null" in the key.
					portList.add(rs.getString("c_port_code") + "\t" + rs.getString("c_rela_code") + "\t" + rs.getString("c_dv_type_code"));
				}
				for (String port : portRes) {
					if (!portList.contains(port + "\t" + ((PortRela)pojo).getC_RELA_CODE() + "\t" + ((PortRela)pojo).getC_DV_TYPE_CODE())) {
						portsRes.add(port);
					}
				}
			}
		} catch (Exception e) {
			// On failure the method logs the error and returns whatever ports were collected so
			// far.
			logger.log("产品关联信息：根据关联类型查询关联信息失败", e);
		} finally {
			// Result set, statement and connection are released through the DAO helpers whether or
			// not the query ran.
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(pstmt);
			dao.releaseConnection(conn);
		}

		return portsRes;
	}
	/**
	 * Passes a null page, so the member query gets the default page of 5 rows.
	 */
	@Override
	public QueryRes queryPortRelaMember(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaMemberPage(paraMap,null);
	}
	
	/**
	 * Passes a null page, so the cash account query gets the default page of 5 rows.
	 */
	@Override
	public QueryRes queryPortRelaCashAcc(HashMap<String, Object> paraMap) {
		init();
		return queryPortRelaCashAccPage(paraMap,null);
	}

	/**
	 * Member page, using "portOrgMbr" headers and menu.
	 */
	@Override
	public QueryRes queryPortRelaMemberPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryMemberDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryMemberCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portOrgMbr", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portOrgMbr");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息客户编号分页数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	

	}
	
	/**
	 * The list comes from queryCashAccDao, while the total comes from queryMemberCount, the same
	 * counter as the member page.
	 */
	@Override
	public QueryRes queryPortRelaCashAccPage(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryCashAccDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryMemberCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"portCashAcc", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("portCashAcc");

		}catch (Exception ex) 
		{
			logger.log("产品关联信息：查询产品关联信息现金账户信息分页数据失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	

	}
	/**
	 * Unlike the other methods without "Page" in the name, this one takes a page. It uses the Tc
	 * DAO list and count and the "RmbTcSet" headers and menu.
	 */
	@Override
	public QueryRes queryPortRelaRmbTcSet(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		Class clazz = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();;
		int recCount = 0;
		try 
		{                                   
			init();
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz =  PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			dataList = serviceDao.queryTcDao(paraMap, page, clazz);	
			queryRes.setDataList(dataList);
			recCount=serviceDao.queryTcCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);                            		
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(
					"RmbTcSet", UcoActivator.class));  			               			

			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("RmbTcSet");

		}catch (Exception ex) 
		{
			logger.log("头寸数据账户设置：查询头寸数据账户设置数据失败", ex);   					
			queryRes.setOperRes("Fault");
		}
		return queryRes;	                                                                    	

	}
	
	
}
