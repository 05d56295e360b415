/*
 * Validates subject-code records before handing inserts and updates to the generic ServiceBus
 * write path. insert and updateById both run valueCheck first and write only when it returns null;
 * otherwise its fault string becomes their result. valueCheck walks the batch in order. It rejects
 * a blank code, a code that equals an earlier item's code or is a prefix relative of it within the
 * same portfolio, and a code that clashes the same way with rows already stored for that
 * portfolio. One connection and one prepared query serve the whole batch.
 */
package com.brabelor.bookSubMap.service.iml;

import com.brabelor.bookSubMap.dao.SubMapDao;
import com.brabelor.bookSubMap.dao.SubMapSqlBuilder;
import com.brabelor.bookSubMap.pojo.BXBookSubMap;
import com.brabelor.bookSubMap.service.IBookSubService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BookSubService extends ServiceBus<BookSubService> implements IBookSubService {

	private SubMapDao serviceDao = null;

	public BookSubService() throws Exception {
		// The pool is looked up by a fixed name at construction, and any failure in that lookup
		// propagates out of the constructor.
		serviceDao = new SubMapDao(DbPoolFactory.getInstance().getPool("dbservice001"), new SubMapSqlBuilder());
		// Assigning the inherited dao field makes the base write methods and valueCheck use the
		// same pool and builder.
		dao = serviceDao;
	}

	@Override
	public String updateById(List<BasePojo> pojoList) {
		// A null result means the batch passed; a non-null result is the fault message, returned
		// in place of the write so nothing is stored.
		String value = valueCheck(pojoList);
		if (value == null) {
			return super.updateById(pojoList);
		}
		return value;
	}
	
	@Override
	public String insert(List<BasePojo> pojoList) {
		String value = valueCheck(pojoList);
		if (value == null) {
			return super.insert(pojoList);
		}
		return value;
	}

	/**
	 * Returns null when every item passes, or the first fault string found, scanning items in list
	 * order.
	 */
	public String valueCheck(List<BasePojo> pojoList) {
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// A null or empty list throws InvalidParametersException, which the SQLException catch
			// does not intercept, so it reaches the caller.
			if (pojoList == null || pojoList.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}
			// Opened once for the whole batch; the query is prepared once and only its portfolio
			// parameter is rebound per item.
			conn = dao.loadNewConnection();
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("SELECT KM.C_IDEN, KM.C_KM_CODE FROM  T_D_BXZZ_KM_MAP KM WHERE KM.C_PORT_CODE = ?");
			pstmt = conn.prepareStatement(sqlBuffer.toString());
			for (int i = 0; i < pojoList.size(); i++) {
				// Every element must be a BXBookSubMap; any other type throws ClassCastException,
				// and the finally block still releases resources.
				BXBookSubMap pojo = (BXBookSubMap) pojoList.get(i);
				if (pojo.getC_KM_CODE() == null || pojo.getC_KM_CODE().trim().length() == 0) {
					return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "组合[科目编码]不能为空");
				}

				String code = pojo.getC_KM_CODE().trim();
				// Compares only with earlier items that share the portfolio. For example, "1002"
				// followed by "100201" fails at index 1 because "100201" starts with "1002".
				for (int j = 0; j < i; j++) {
					BXBookSubMap other = (BXBookSubMap) pojoList.get(j);
					if (!Objects.equals(pojo.getC_PORT_CODE(), other.getC_PORT_CODE())) {
						continue;
					}
					// The earlier item already passed the blank check at its own index, so its
					// code is non-null here.
					String o = other.getC_KM_CODE().trim();
					if (o.equals(code)) {
						return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "该组合已有相同的[科目代码]" + code);
					} else if (o.startsWith(code)) {
						return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "已维护下一级科目" + o + "，不能维护上一级科目" + code);
					} else if (code.startsWith(o)) {
						return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "已维护上一级科目" + o + "，不能维护下一级科目" + code);
					}
				}

				// Rebinding the portfolio code and re-executing replaces rs, and the finally block
				// closes whichever ResultSet was opened last.
				pstmt.setString(1, pojo.getC_PORT_CODE());
				rs = pstmt.executeQuery();

				// record id -> subject code of the same portfolio
				Map<String, String> kMCodelist = new HashMap<String, String>();
				while (rs.next()) {
					kMCodelist.put(rs.getString(1), rs.getString(2));
				}
				String s = null;
				String km_id = null;
				// Compares with prefix checks, so "1002" and "100201" count as parent and
				// child. HashMap order decides which conflict is reported first.
				for (Map.Entry<String, String> entry : kMCodelist.entrySet()) {
					km_id = entry.getKey();
					s = entry.getValue();

					// Stored rows with a blank code are ignored entirely.
					if (s != null && s.trim().length() != 0) {
						// 如果id为空
						if (pojo.getId() == null || pojo.getId().trim().isEmpty()) {
							if (s.equals(pojo.getC_KM_CODE().trim())) {
								return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "该组合已有相同的[科目代码]" + pojo.getC_KM_CODE().trim());
							} else if (s.startsWith(pojo.getC_KM_CODE().trim())) {
								return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "已维护下一级科目" + s + "，不能维护上一级科目" + pojo.getC_KM_CODE().trim());
							} else if (pojo.getC_KM_CODE().trim().startsWith(s)) {
								return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "已维护上一级科目" + s + "，不能维护下一级科目" + pojo.getC_KM_CODE().trim());
							}

						}

						// 如果id不为空
						else {
							// the stored row is the record being edited
							if (pojo.getId().trim().equals(km_id.trim())) {
								if (s.equals(pojo.getC_KM_CODE().trim())) {
									continue;

								} else if (s.contains(pojo.getC_KM_CODE().trim())) {
									continue;
								} else if (pojo.getC_KM_CODE().trim().contains(s)) {
									continue;
								}

							} else {

								// Any other stored row gets the same equal-or-prefix checks as a
								// new record would.
								if (s.equals(pojo.getC_KM_CODE().trim())) {
									return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "该组合已有相同的[科目代码]" + pojo.getC_KM_CODE().trim());
								} else if (s.startsWith(pojo.getC_KM_CODE().trim())) {
									return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "已维护下一级科目" + s + "，不能维护上一级科目" + pojo.getC_KM_CODE().trim());
								} else if (pojo.getC_KM_CODE().trim().startsWith(s)) {
									return ReturnInfoGenerator.getDataCheckFaultStr(this.getMenuId(), "已维护上一级科目" + s + "，不能维护下一级科目" + pojo.getC_KM_CODE().trim());
								}

							}

						}

					}
					
				}

			}
		} catch (SQLException e) {
			// Database errors become an unchecked DataAccessException carrying the original cause.
			throw new DataAccessException("更新失败：" + e.getMessage(), e);
		} finally {
			// Runs on every exit, including the early fault-string returns, so the connection is
			// released even when validation stops midway.
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(pstmt);
			dao.releaseConnection(conn);
		}
		// Reached only when every item passed, and callers read null as permission to write.
		return null;
	}
}
