package com.brabelor.framework.api.common.co;

import com.brabelor.framework.api.service.ServiceException;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the admins that answer one kind of basic data to the data services. An admin overrides the
 * look-ups its data offers; a look-up it does not offer fails with ServiceException.
 */
public abstract class BaseAdmin {

	/**
	 * Each look-up throws until a subclass overrides it. An admin overrides only what its data
	 * supports.
	 */
	public <T extends BasePojo> List<T> getAllDataList() throws Exception {
		throw unsupported("getAllDataList");
	}

	public <T extends BasePojo> T getDataByCode(String code) throws Exception {
		throw unsupported("getDataByCode");
	}

	public <T extends BasePojo> List<T> getDataListByTypes(String[] types) throws Exception {
		throw unsupported("getDataListByTypes");
	}

	public <T extends BasePojo> List<T> getDataListByKeys(String[] keys) throws Exception {
		throw unsupported("getDataListByKeys");
	}

	public HashMap<String, String> getKeyConvertMap() throws Exception {
		throw unsupported("getKeyConvertMap");
	}

	/**
	 * Both overloads report the same name, so the message does not say which one was called.
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws Exception {
		throw unsupported("getKeyConvertMap");
	}

	public <K extends BasePojo> List<K> getTreeViewDataListByTypes(String[] types) throws Exception {
		throw unsupported("getTreeViewDataListByTypes");
	}

	private ServiceException unsupported(String method) {
		// The simple name of the runtime subclass, so the message names the concrete admin.
		return new ServiceException(getClass().getSimpleName() + "不提供" + method);
	}
}
