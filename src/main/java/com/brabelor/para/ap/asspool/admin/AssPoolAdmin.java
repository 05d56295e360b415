/*
 * Serves AssPool parameter data through the BaseAdmin contract, passing each lookup to an
 * AssPoolDao created on DbPoolFactory's default pool.
 */
package com.brabelor.para.ap.asspool.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ap.asspool.dao.AssPoolDao;
import com.brabelor.para.ap.asspool.dao.AssPoolSqlBuilder;

import java.util.HashMap;
import java.util.List;

public class AssPoolAdmin extends BaseAdmin {

	private AssPoolDao assPool = null;

	public AssPoolAdmin() {
		assPool = new AssPoolDao(DbPoolFactory.getInstance().getPool(), new AssPoolSqlBuilder());
	}

	@Override
	public <T extends BasePojo> List<T> getAllDataList() throws ServiceException {
		// The DAO's result goes through an unchecked cast to whatever pojo type the caller asks
		// for, so a wrong type argument only fails when elements are used.
		return (List<T>) assPool.getAllDataList();
	}

	@Override
	public <T extends BasePojo> T getDataByCode(String code) throws ServiceException {
		return (T) assPool.getDataByCode(code);
	}

	@Override
	public <T extends BasePojo> List<T> getDataListByTypes(String[] types) throws ServiceException {
		return (List<T>) assPool.getDataListByTypes(types);
	}

	@Override
	public <T extends BasePojo> List<T> getDataListByKeys(String[] keys) throws ServiceException {
		// Key-based lookup returns null for every input, so callers must handle null rather than
		// an empty list.
		return null;
	}

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		return assPool.getKeyConvertMap();
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> listKey) throws Exception {
		// This overload passes the key list on to the DAO and, unlike the no-argument version,
		// declares plain Exception.
		return assPool.getKeyConvertMap(listKey);
	}

}
