package com.brabelor.uco.clear.api.common;

import java.sql.Connection;

/**
 * 临时表服务：把组合代码放进会话内的组合代码临时表，供同一连接上的查询关联。
 */
public interface ITempTableService {

	/** 把逗号分隔的组合代码写入组合代码临时表 */
	void insertTempPortCodeTable(Connection conn, String portCodes) throws Exception;

	/** 清空组合代码临时表 */
	void deleteTempPortCodeTable(Connection conn) throws Exception;
}
