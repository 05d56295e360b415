/*
 * Serves plate reference data to IPlateDataService callers by delegating to one PlateDataAdmin.
 * The constructor builds that admin from the pool YssDbPoolFactory returns for UcoActivator and a
 * new PlateSqlBuilder. That admin is the only state, shared by every call on the instance. Both
 * key-conversion lookups wrap any Exception from the admin in a ServiceException, while
 * getPojoByCode lets the admin's exceptions pass through as thrown.
 */
package com.brabelor.para.bi.plate.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.plate.admin.PlateDataAdmin;
import com.brabelor.para.bi.plate.dao.PlateSqlBuilder;

import dataservice.service.IPlateDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 板块基础数据业务实现类
 *
 */
public class PlateDataService implements IPlateDataService {

    /**
     * Assigned once in the constructor; the null initialiser is overwritten before any method can
     * run.
     */
    private PlateDataAdmin plateDataAdmin = null;
    
    /**
     * 构造函数
     */
    public PlateDataService() {
    	 // The pool is looked up at construction, so a failure in the factory surfaces from the
    	 // constructor itself.
    	 this.plateDataAdmin = new PlateDataAdmin(YssDbPoolFactory.getInstance()
                 .getDbPool(UcoActivator.class), new PlateSqlBuilder());
	}

    @Override
    public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
        return null;
    }

    @Override
    public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
        return null;
    }

    @Override
    public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
        return null;
    }

    @Override
    public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
        return null;
    }

    @Override
    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    @Override
    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    @Override
    public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
        return null;
    }

    @Override
    public String getMenuId() {
        return null;
    }

    @Override
    public void setMenuId(String menuId) {
        
    }

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		try {
			// Catching Exception also re-wraps a ServiceException thrown by the admin, so the
			// caller receives it as the cause of a new one.
			return plateDataAdmin.getConvertKeyMap();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
    @Override
    public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
        // K is inferred from the caller's target type, and the admin's result is returned
        // unchanged.
        return this.plateDataAdmin.getPojoByCode(pojoCode);
    }
    
    @Override
	public HashMap<String, String> getKeyConvertMap(List<String> paraList) throws ServiceException {
		try {
			return plateDataAdmin.getKeyConvertMap(paraList);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
}
