/*
 * Reads and writes report parameter rows, their child rows and relation-port rows through two
 * DAOs. The parameter DAO handles parent and relation-port rows and is also installed as the
 * inherited dao, so connections come from it. The child DAO writes only child rows. Both query
 * methods open a connection, load every row without reading the passed map, attach list headers
 * and display conversion, and mark the result Success or Fault. insert replaces parameter rows and
 * their children in one transaction, while saveList replaces relation-port rows without one.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao.ZdjsbfjParaDao;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao.ZdjsbfjParaSqlBuilder;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjRelaPortPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.service.IZdjsbfjParaService;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.dao.ZdjsbfjPSubDao;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.dao.ZdjsbfjPSubSqlBuilder;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo.ZdjsbfjParaSub;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZdjsbfjParaService extends ServiceBus<IZdjsbfjParaService> implements IZdjsbfjParaService {
	private ZdjsbfjParaDao zdjsbfjParaDao = null;
	private ZdjsbfjPSubDao subDao = null;
 	
	public ZdjsbfjParaService() throws Exception {
		zdjsbfjParaDao = new ZdjsbfjParaDao(DbPoolFactory.getInstance().getPool(), new ZdjsbfjParaSqlBuilder());
		// The inherited dao supplies connections, insertReturnId and transaction ending, so it
		// must be this same parameter DAO.
		dao = zdjsbfjParaDao;
		// The child DAO gets its own builder, whose table and column names come from the
		// ZdjsbfjPSub enums.
		subDao = new ZdjsbfjPSubDao(DbPoolFactory.getInstance().getPool(), new ZdjsbfjPSubSqlBuilder());
	}

	/**
	 * Loads every parameter row; paraMap is never read. Headers and menu id come from the
	 * inherited menuId.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		Connection conn = null;

		try {
			conn = dao.loadNewConnection();
			List<BasePojo> dataList = zdjsbfjParaDao.queryPara(conn);
			queryRes.setDataList(dataList);
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
		} catch (Exception ex) {
			// On failure the result is marked Fault and carries no menu id; the finally block
			// still releases the connection.
			logger.log("重写基类查询方法查询时出错！", ex);
			queryRes.setOperRes("Fault");
			return queryRes;
		} finally {
			dao.releaseConnection(conn);
		}
		return queryRes;
	}
	
	/**
	 * Follows the same flow as queryByCondition but loads relation-port rows. Headers and menu id
	 * use the fixed key settCoverRelaPortPara, not menuId.
	 */
	public QueryRes queryRelaPortByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		Connection conn = null;

		try {
			conn = dao.loadNewConnection();
			List<BasePojo> dataList = zdjsbfjParaDao.queryRelaPortPara(conn);
			queryRes.setDataList(dataList);
			queryRes.setHeadKeyList(ServiceAssistance.getListHead("settCoverRelaPortPara", UcoActivator.class));
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId("settCoverRelaPortPara");
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			queryRes.setOperRes("Fault");
			return queryRes;
		} finally {
			dao.releaseConnection(conn);
		}
		return queryRes;
	}

	/**
	 * Replaces all relation-port rows: existing rows are deleted, then each pojo is inserted. If
	 * an insert fails, the error is logged and passed on, leaving the rows already written.
	 */
	public String saveList(List<ZdjsbfjRelaPortPara> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		try {
			zdjsbfjParaDao.deleteRelaPortPara();
			for (ZdjsbfjRelaPortPara pojo : pojoList) {
				// Returned ids go into the save message in input order. An empty list deletes the
				// existing rows and inserts nothing.
				String id = zdjsbfjParaDao.insertAndReturnId(pojo);
				cidenList.add(id);
			}
			retInfo = ReturnInfoGenerator.getSaveOKStr("settCoverRelaPortPara", cidenList);
			return retInfo;
		} catch (Exception e) {
			logger.log("插入数据时失败!", e);
			throw new ErrorMessageException(e, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, "settCoverRelaPortPara"));
		}
	}
	
	/**
	 * Every element must be a ZdjsbfjPara, or the cast throws and the whole save fails. On success
	 * it returns the save message built from the parent ids only.
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		Connection conn = null;
		boolean bTrans = false;
		try {
			// The delete and every insert run in one transaction, so a failed insert keeps the
			// parameter rows that were there.
			conn = dao.loadNewConnection();
			conn.setAutoCommit(false);
			// bTrans is true only while the transaction is open and uncommitted, which tells
			// endTransFinal whether an exception left it open.
			bTrans = true;
			zdjsbfjParaDao.deletePara(conn);
			for (BasePojo pojo : pojoList) {
				ZdjsbfjPara para = (ZdjsbfjPara)pojo;
				// Each parent is inserted before its children because its returned id becomes
				// their C_IDEN_RELA. For example, a parent given id 42 has every child stamped 42.
				String id = dao.insertReturnId(para, conn);
				cidenList.add(id);
				if (para.getZdjsbfjParaRela() != null) {
					for (ZdjsbfjParaSub paraSub : para.getZdjsbfjParaRela()) {
						paraSub.setC_IDEN_RELA(id);
						subDao.insert(paraSub, conn);
					}
				}
				
			}
			conn.commit();
			bTrans = false;
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
			return retInfo;
		} catch (Exception e) {
			logger.log("插入数据时失败!", e);
			// Any failure, a bad cast included, is logged and rethrown as ErrorMessageException
			// with the save-error code for menuId.
			throw new ErrorMessageException(e, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId));
		} finally {
			// Runs on both success and failure. Because bTrans is reset right after commit, only a
			// transaction left open by an exception is passed as open.
			dao.endTransFinal(conn, bTrans);
			dao.releaseConnection(conn);
		}
	}
	
}
