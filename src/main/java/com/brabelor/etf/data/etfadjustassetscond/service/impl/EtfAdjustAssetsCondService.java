/*
 * Builds a condition DAO on the database pool registered for UcoActivator and stores it both in
 * condDao and in the inherited dao field. Reads pass straight through to the DAO. Updates loop
 * over the given pojos, write each row separately, and return the framework's update-success
 * message for the current menu.
 */
package com.brabelor.etf.data.etfadjustassetscond.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfadjustassetscond.dao.EtfAdjustAssetsCondDao;
import com.brabelor.etf.data.etfadjustassetscond.dao.EtfAdjustAssetsCondSqlBuilder;
import com.brabelor.etf.data.etfadjustassetscond.pojo.EtfAssetsCond;
import com.brabelor.etf.data.etfadjustassetscond.service.IEtfAdjustAssetsCondService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.List;

public class EtfAdjustAssetsCondService extends ServiceBus<EtfAdjustAssetsCondService> implements IEtfAdjustAssetsCondService{
	
	private EtfAdjustAssetsCondDao condDao = null;
	
	public EtfAdjustAssetsCondService() throws Exception {
		this.condDao = new EtfAdjustAssetsCondDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new EtfAdjustAssetsCondSqlBuilder());
		this.dao = this.condDao;
	}

	@Override
	public List<EtfAssetsCond> getCondList() {
		return this.condDao.getCondList();
	}

	@Override
	public String updateConds(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			for (BasePojo pojo : pojoList) {
				EtfAssetsCond cond = (EtfAssetsCond) pojo;
				
				this.condDao.updateById(cond);
			}
			
			retInfo = ReturnInfoGenerator.getUpdateOKStr(super.menuId);
			return retInfo;
		} catch (Exception ex) {
			throw new ErrorMessageException(ex);
		}
	}

}
