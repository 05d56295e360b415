/*
 * Saves, updates and deletes cash coupon rows together with their fee rows. Both DAOs are built
 * once over the same pooled database. Insert writes the coupon first and uses the identifier it
 * returns as the relation id for its fees. Update rewrites the coupon, then replaces its fees by
 * deleting and reinserting them. Delete removes the coupon and then its fees. Failures are wrapped
 * in ErrorMessageException with a menu-specific message.
 */
package com.brabelor.data.mp.cashCoupon.service.impl;

import com.brabelor.data.mp.cashCoupon.dao.CashCouponDao;
import com.brabelor.data.mp.cashCoupon.dao.CashCouponSqlBuilder;
import com.brabelor.data.mp.cashCoupon.pojo.CashCoupon;
import com.brabelor.data.mp.cashCoupon.service.ICashCouponService;
import com.brabelor.data.mp.cashCouponFee.dao.CashCouponFeeDao;
import com.brabelor.data.mp.cashCouponFee.dao.CashCouponFeeSqlBuilder;
import com.brabelor.data.mp.cashCouponFee.pojo.CashCouponFee;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.annotation.DefaultDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.anotation.CacheReload;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.List;

/**
 * 投资信息-T_P_BI_CASH_COUPON Service implement 
 */
public class CashCouponService extends ServiceBus<CashCouponService> implements ICashCouponService {
	
	private CashCouponDao cashCouponDao = null;
	private CashCouponFeeDao cashCouponFeeDao = null;

    public CashCouponService() throws Exception{
    	
    	cashCouponDao = new CashCouponDao(DbPoolFactory.getInstance().getPool(), new CashCouponSqlBuilder());
    	cashCouponFeeDao = new CashCouponFeeDao(DbPoolFactory.getInstance().getPool(), new CashCouponFeeSqlBuilder());
        // Inherited operations and the unique-key message lookup in the catch blocks use this
        // field, so it must point at the coupon DAO.
        dao = cashCouponDao;
    }

    
	@Override
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.Add)
    public String insert(List<BasePojo> pojoList) {
		String retInfo = "";
		Logger logger = LogManager.getLogger(this.getClass());
		// 当前循环变量
		BasePojo currPojo = null;
		try{
			logger.log("================================= ");
			logger.log(" *******************************");
			logger.log("  Start Insert Data... ");
			// Audit fields are stamped only on the first element, and only when safeData is set
			// and its N_CHECK is zero or less. Later elements keep the audit values they arrived
			// with.
			if(safeData != null && safeData.getN_CHECK() <= 0){
				if(pojoList != null){
					if(pojoList.size() > 0){
						if(pojoList.get(0) instanceof AuditableParamPojo){
							AuditableParamPojo auditPojo = (AuditableParamPojo)pojoList.get(0);
							// 新增数据为未审核状态
							auditPojo.setAuditState(0);
							auditPojo.setOperator(ContextFactory.getContext().getUserCode());
							auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						}
					}
				}
			}
			if (pojoList != null)
			{
				for (BasePojo pojo : pojoList){
					if(pojo instanceof ParamPojo){
						((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					}
					currPojo = pojo;
					// currPojo is set before the write so that an error report names the failing
					// record. The returned string becomes the relation id of this coupon's fees.
					String rela_Id = dao.insert(pojo);
					// Every element must be a CashCoupon. Any other type fails this cast and ends
					// in the generic save error.
					CashCoupon cashCoupon = (CashCoupon)pojo;
					// 保存关联费用设置数据
					List<CashCouponFee>  cashCouponFeeList = cashCoupon.getFeeList();
					// A null list saves no fees. An empty list is still passed to the fee DAO.
					if (cashCouponFeeList != null){
						for (CashCouponFee cashCouponFee : cashCouponFeeList) {
							cashCouponFee.setC_IDEN_RELA(rela_Id);
						}
						cashCouponFeeDao.insert(cashCoupon.getFeeList());
					}
				}
			}
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId);
			logger.log("  Complete ");
			logger.log(" *******************************");
			logger.log("================================= ");
			return retInfo;
		}catch(Exception ex){
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint violation, so the message is built from the
			// duplicate key of currPojo. Every other failure gets the generic save message.
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
	}
	
	@Override
	@CacheReload
	@DefaultDataCheck()
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		// 当前循环变量
		BasePojo currPojo = null;
		try{
			// Stamps audit fields the same way insert does, but sets the audit state to 1 instead
			// of 0.
			if(safeData != null && safeData.getN_CHECK() <= 0){
				if(pojoList != null){
					if(pojoList.size() > 0){
						if(pojoList.get(0) instanceof AuditableParamPojo){
							AuditableParamPojo auditPojo = (AuditableParamPojo)pojoList.get(0);
							auditPojo.setAuditState(1);
							auditPojo.setOperator(ContextFactory.getContext().getUserCode());
							auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						}
					}
				}
			}
			if (pojoList != null)
			{
				for (BasePojo pojo : pojoList){
					if(pojo instanceof ParamPojo){
						((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					}
					currPojo = pojo;
					// After the coupon row is updated, its fee rows are deleted by the coupon's
					// own id and the sent list is reinserted, so the list fully replaces the
					// stored fees.
					cashCouponDao.updateById(pojo);
					CashCoupon cashCoupon = (CashCoupon)pojo;
					// 删除原有的关联费用设置数据
					cashCouponFeeDao.deleteByRelaId(cashCoupon.getId());
					// 保存关联费用设置数据
					List<CashCouponFee>  cashCouponFeeList = cashCoupon.getFeeList();
					// The delete has already run at this point, so a null list leaves the coupon
					// with no fee rows.
					if (cashCouponFeeList != null){
						for (CashCouponFee cashCouponFee : cashCouponFeeList) {
							cashCouponFee.setC_IDEN_RELA(cashCoupon.getId());
						}
						cashCouponFeeDao.insert(cashCoupon.getFeeList());
					}
				}
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
			return retInfo;
		}catch(Exception ex){
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUpdateErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
	}

	@Override
	@DefaultDataCheck()
	public String deleteById(List<BasePojo> pojoList) {

		String retInfo = "";
		try{
			// For each coupon, the parent row is removed before its fee rows. Any failure,
			// including a non-CashCoupon element, yields the generic delete message.
			for (BasePojo pojo : pojoList){
				dao.deleteById(pojo);
				CashCoupon cashCoupon = (CashCoupon)pojo;
				// 同时删除关联信息
				cashCouponFeeDao.deleteByRelaId(cashCoupon.getId());
			}
		    retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);
			return retInfo;
		}catch(Exception ex){
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId));
		}
	}
}
