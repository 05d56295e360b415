/*
 * Exposes unified-payment parameters through a CoParamDao, which the inherited service-bus
 * operations also use, plus one lookup of a business type's display name.
 */
package com.brabelor.para.unifypay.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.unifypay.service.IUnifyPayParamService;

/**
 * @ClassName: UnifyPayParamService
 * @Description: 统一支付参数service类，参数存于公共参数表（同货币基金核算参数）
 */
public class UnifyPayParamService extends ServiceBus<UnifyPayParamService> implements IUnifyPayParamService {

	/** service对表进行增、删、改、查询数据库操作的类 */
	private CoParamDao serviceDao = null;

	public UnifyPayParamService() throws Exception {
		// The DAO takes DbPoolFactory's default pool rather than the bundle-specific pool used by
		// the securities services.
		serviceDao = new CoParamDao(DbPoolFactory.getInstance().getPool(), new CoParamSqlBuilder());
		this.dao = this.serviceDao;
	}

	/**
	 * 获取业务类型显示名称（词汇表 V_S_DV_VOC 中该代码的名称，没有时为空串）
	 */
	@Override
	public String getDvTypeDisp(String dvType) throws Exception {
		// Delegates the lookup to the DAO with the code unchanged.
		return serviceDao.getDvTypeDisp(dvType);
	}
}
