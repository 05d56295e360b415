/*
 * Copies a batch of bond subscription trade rows into the trade table through the IPO trade dao,
 * giving each row the current modify time and an audit state of 0. The work runs in two passes
 * over the same list. Rows whose type is not XZSG_QR go first so that they get ids. Each XZSG_QR
 * row is then paired with an unused XZSG_SQ row that has the same security, portfolio and issue
 * mode, and is inserted with that row's id in C_IDEN_SUB. A failure on a single row is recorded in
 * the returned list, and the loop goes on.
 */
package com.brabelor.data.ac.newBondIPO.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.newBondIPO.service.INewBondIPOService;
import com.brabelor.data.ac.newShareIPO.dao.IPOTradeDao;
import com.brabelor.data.ac.newShareIPO.dao.IPOTradeSqlBuilder;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * title:新债申购服务类实现
 * </p>
 *
 */
public class NewBondIPOservice extends ServiceBus<NewBondIPOservice> implements
		INewBondIPOService {
	private IPOTradeDao ipoTradeDao = null;
	/**
	 * Not used by copyList, which collects failures in a per-call list.
	 */
	private List<CopyRes> copyResList = new ArrayList<>();
	public NewBondIPOservice() {
		ipoTradeDao = new IPOTradeDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new IPOTradeSqlBuilder());
		super.dao = ipoTradeDao;
	}

	/**
	 * 复制功能.
	 * 
	 * @param ipoTradeList 新债申购list集合
	 * @return List 
	 */
	public List<CopyRes> copyList(List<BasePojo> ipoTradeList) {
		// This local list hides the field, so each call starts with an empty result and calls do
		// not share failures.
		List<CopyRes> copyResList = new ArrayList<>();
		try {
			//向正常表插入数据
			for(BasePojo ipoTrade : ipoTradeList){
				((ParamPojo) ipoTrade).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				IPOTrade entity = (IPOTrade) ipoTrade;
				if("XZSG_QR".equals(entity.getC_DT_CODE())){//交易类型是‘XZSG_QR’的新债申购 本轮不插入正常表
					continue;
				}
				entity.setAuditState(0);
				try{
					// The id returned by the insert is written back onto the pojo. The second pass
					// reads these ids from the XZSG_SQ rows to fill C_IDEN_SUB.
					entity.setId(ipoTradeDao.insertReturnId(entity));
				}catch(Exception ex){
					final CopyRes copyRes = new CopyRes();
					copyRes.setCopyData(entity);
					copyRes.setErrMessage(ex.getMessage());
					copyResList.add(copyRes);
				}
			}
			//向正常表插入数据
			List<String> idUsedLists = new ArrayList<>();
			for(BasePojo ipoTrade : ipoTradeList){
				((ParamPojo) ipoTrade).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				IPOTrade entity = (IPOTrade) ipoTrade;
				// Only XZSG_QR rows are inserted here; every other row was inserted in the first pass.
				if(!"XZSG_QR".equals(entity.getC_DT_CODE())){//交易类型不是‘XZSG_QR’的新债申购 已在上一轮插入
					continue;
				}
				// Example: with one XZSG_SQ row A and two XZSG_QR rows B and C that share its
				// security, portfolio and issue mode, B takes A's id and the used list grows from
				// 0 to 1, so B is inserted. For C, A is already used, the size stays at 1, and C
				// is reported as unmatched.
				int idUsedListsSize = idUsedLists.size();
				for(BasePojo temp:ipoTradeList){
					IPOTrade tempEntity = (IPOTrade) temp;
					if("XZSG_SQ".equals(tempEntity.getC_DT_CODE()) //交易类型为XZSG_SQ
							&& tempEntity.getC_SEC_CODE().equals(entity.getC_SEC_CODE())  //证券代码相等
							&& tempEntity.getC_PORT_CODE().equals(entity.getC_PORT_CODE())  //组合代码相等
							&& tempEntity.getC_DV_ISSUE_MODE().equals(entity.getC_DV_ISSUE_MODE())  //发行方式相等
							&& !idUsedLists.contains(tempEntity.getId())){
						entity.setC_IDEN_SUB(tempEntity.getId());
						idUsedLists.add(tempEntity.getId());
						break;}
					}
				// The list grows only when a partner was found. Rows with no partner are not
				// inserted and are added to the returned error list.
				if(idUsedListsSize < idUsedLists.size()){ 
					entity.setAuditState(0);
					try{
						entity.setId(ipoTradeDao.insertReturnId(entity));
					}catch(Exception ex){
						final CopyRes copyRes = new CopyRes();
						copyRes.setCopyData(entity);
						copyRes.setErrMessage(ex.getMessage());
						copyResList.add(copyRes);
					}
				}else{
					final CopyRes copyRes = new CopyRes();
					copyRes.setCopyData(entity);
					copyRes.setErrMessage("未找到对应的新债申购申请数据");
					copyResList.add(copyRes);
				}
			}
		} catch (Exception ex) {
			// Exceptions outside the per-row catches, such as a failed cast when an element is not
			// an IPOTrade, end the whole call, and the failures gathered so far are not returned.
			throw new ErrorMessageException(ex, ex.getMessage());
		}
		return copyResList;
	}

}
