/*
 * Serves ledger operations by delegating to FifoBalStcDao, which the constructor builds over the
 * UcoActivator database pool. queryByCondition returns the matching rows together with the
 * list-header layout for the current menuId. The lookup methods pass their arguments straight to
 * the DAO and return its result unchanged. deleteById removes each main record and then its detail
 * rows inside one transaction, on a connection taken from DbPoolFactory rather than from the
 * constructor's pool.
 */
package com.brabelor.fina.report.fifobalstc.service;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.IFifoBalStcService;
import com.brabelor.fina.report.fifobalstc.dao.FifoBalStcDao;
import com.brabelor.fina.report.fifobalstc.dao.FifoBalStcSqlBuilder;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

public class FifoBalStcService extends ServiceBus<FifoBalStcService> implements IFifoBalStcService{

	private FifoBalStcDao fifobalstcDao = null;
	
	public FifoBalStcService() throws Exception {
		super();
		this.fifobalstcDao = new FifoBalStcDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new FifoBalStcSqlBuilder());
		// One DAO instance fills both fields. deleteById uses the inherited dao for the main-row
		// delete and fifobalstcDao for the detail deletes.
		this.dao = this.fifobalstcDao;
	}

	@Override
	public QueryRes queryByCondition(HashMap<String,Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		
		try {		
			List<BasePojo> dataList = this.fifobalstcDao.queryByCondition(paraMap,FifoBalStc.class);
			// A null or empty result leaves the data list unset instead of setting an empty list.
			if((dataList != null )&&(dataList.size() > 0)) {
				queryRes.setDataList(dataList);
			}
			// this.menuId selects the header layout from the application context and is copied
			// into the result, so it must be set before this call.
			ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(this.menuId);
			List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
			queryRes.setHeadKeyList(headKeyList);
			
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(this.menuId);
		}catch(Exception e) {
			// The exception is only printed, so the caller gets a partly filled QueryRes without
			// the Success status.
			e.printStackTrace();
		}
		return queryRes;
	}

	@Override
	public String queryIssueMode(String port,String accDate,String investcls,String dtcode,String dtacode) {
		String IssueMode = this.fifobalstcDao.queryIssueMode(port,accDate,investcls,dtcode,dtacode);
		return  IssueMode ;
	}
	@Override
	public int querysecvarcode(String port,String accDate,String dtcode,String dtacode) {
		return  this.fifobalstcDao.querysecvarcode(port,accDate,dtcode,dtacode) ;
	}

	@Override
	public String fvissue(String seccode,String mktcode) {
		return  this.fifobalstcDao.fvissue(seccode,mktcode) ;
	}
	
	@Override
	public String queryfactrate(String port,String accDate,String seccode,String investCls, String issuemode, String dtacode) {
		return  this.fifobalstcDao.queryfactrate(port,accDate,seccode,investCls,issuemode,dtacode) ;
	}
	
	@Override
	public FifoSubData Getrecentdetaildata(String port,String accDate,String investcls,String issuemode,String dtcode,String dtacode) {
		return  this.fifobalstcDao.Getrecentdetaildata(port,accDate,investcls,issuemode,dtcode,dtacode) ;
	}
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
	@Override
	public String  deleteById(List<BasePojo> pojoList) {
		String retInfo = "";
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			// Auto-commit is switched off by passing bTrans while it is still false. bTrans then
			// becomes true to mark an open transaction for the finally block.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// 先删除主表，然后再删除从表
			for (BasePojo pojo : pojoList) {
				FifoBalStc balStc = (FifoBalStc)pojo;
				
				// The main row is deleted first. Its detail rows are then matched by the record's
				// id and, for exchange-rate details, by its trade number.
				this.dao.deleteById(balStc, conn);
				
				// 删除子表
				this.fifobalstcDao.deleteAllDetailRelaMainData(conn, balStc.getId());
				this.fifobalstcDao.deleteFactRateDetailData(conn, balStc.getC_TD_NO());
			}
			retInfo = ReturnInfoGenerator.getDeleteOKStr(this.menuId);
			conn.commit();
			// After the commit, auto-commit is restored and the flag cleared, so the finally block
			// is told that no transaction is still open.
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			// On failure the error is logged and retInfo stays "", so callers can tell failure
			// from an empty return value.
			logger.log("先进先出台账主数据：删除数据失败", ex);
		} finally {
			// Runs on both success and failure. It receives true only when the transaction was
			// opened but never committed.
			DbFun.endTransFinal(conn, bTrans);
			DbFun.releaseConnection(conn);
		}
		return retInfo;
	}
}
