/*
 * Wraps a TdChanDao built from the given pool and SQL builder, and forwards each call to it
 * unchanged. Untyped lists and records are cast to whatever BasePojo subtype the caller asks for.
 */
package com.brabelor.para.ab.tdchan.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ab.tdchan.dao.TdChanDao;

import java.util.HashMap;
import java.util.List;

/**
 * 交易席位数据管理：把每个调用交给 TdChanDao。元素类型不在这里检查。
 */
@SuppressWarnings("unchecked")
public class SecSeatDataAdmin extends BaseAdmin {

	private TdChanDao svcDao = null;

	/**
	 * sqlBuilder must be a TdChanSqlBuilder, because the TdChanDao constructor casts it to that
	 * type.
	 */
	public SecSeatDataAdmin(DbPool dbPool, SQLBuilder sqlBuilder) {
		this.svcDao = new TdChanDao(dbPool, sqlBuilder);
	}

	/**
	 * The cast is unchecked and happens at list level only. The DAO builds TdChan rows, so asking
	 * for another subtype fails with ClassCastException when an element is read, not here.
	 */
	public <T extends BasePojo> List<T> getAllDataList() throws Exception {
		return (List<T>) svcDao.getAllDataList();
	}

	/**
	 * Returns null when no checked channel has the code, as the DAO does.
	 */
	public <T extends BasePojo> T getDataByCode(String code) throws Exception {
		return (T) svcDao.getDataByCode(code);
	}

	public <T extends BasePojo> List<T> getDataListByTypes(String[] types) throws Exception {
		return (List<T>) svcDao.getDataListByTypes(types);
	}

	public <T extends BasePojo> List<T> getDataListByKeys(String[] keys) throws Exception {
		return (List<T>) svcDao.getDataListByKeys(keys);
	}

	public HashMap<String, String> getKeyConvertMap() throws Exception {
		return svcDao.getKeyConvertMap();
	}

	/**
	 * Unlike the other methods, this one returns List<BasePojo> uncast, and a bad timestamp
	 * surfaces as the DAO's DataAccessException.
	 */
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		return svcDao.getDataListByTimestamp(timestamp);
	}

	/**
	 * The array goes to getDataListByComm, which matches it against C_MKT_CODE.
	 */
	public <K extends BasePojo> List<K> getDataListByComm(String[] types) {
		return (List<K>) svcDao.getDataListByComm(types);
	}

	public <K extends BasePojo> List<K> getDataListByPort(String[] portCodes) {
		return (List<K>) svcDao.getDataListByPort(portCodes);
	}
}
