/*
 * Loads fee rows for batches of trade-record IDs and attaches them to trade entities as FeeBean
 * objects. Each batch method first clears and refills a temporary ID table through TempTableUtil
 * on the given connection. It then runs a join of a fee table with R_D_FEE_ID, so those three
 * steps must happen on the same connection in that order. Rows are grouped per ID into one
 * FeeBean, keyed by fee code and, where the query selects it, by currency code; one method instead
 * sums the fees per ID. The queryAttached methods collect IDs from the entities, call a batch
 * method, then write each entity's FeeBean back through setFeeInfo.
 */
package com.brabelor.dayf.act.util;

import com.brabelor.dayf.act.businessOper.entity.MultipleFeeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询交易数据费用工具类
 */
public class TradeFeeUtil {

	private static Logger logger = LogManager.getLogger(TradeFeeUtil.class);

	/*
	 * 批量查询费用,先将ID入临时表，再链接费用表查询
	 */
	public static HashMap<String, FeeBean> getBatchFee(Connection conn,
			List<String> idList) throws SQLException {
		HashMap<String, FeeBean> feeMap = null;
		Statement stat = null;
		ResultSet rs = null;
		// A null or empty list returns null, not an empty map, so every caller checks for null
		// before use.
		if (idList == null || idList.size() == 0)
			return feeMap;
		// C_DC_CODE is trimmed in SQL so padded currency codes come back without trailing blanks.
		String sql = "SELECT A.C_IDEN_RELA AS ID, C_FEE_CODE,N_FEE_MONEY,trim(C_DC_CODE) as C_DC_CODE"+
				" FROM T_D_AC_TRADE_IVT_FEE A , R_D_FEE_ID B"+
				" WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT ";

		try {
			// Clearing first stops IDs left by an earlier call on this connection from joining
			// into this result, and the insert must finish before the query runs.
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, idList);
			stat = conn.createStatement();

			rs = stat.executeQuery(sql);

			// 封装HashMap
			feeMap = new HashMap<String, FeeBean>();
			FeeBean feeInfo = null;
			// Each row is one fee of one ID, so several rows merge into one bean; rows (X, F1,
			// 10.0, CNY) and (X, F2, 2.5, CNY) give X one FeeBean with F1 10.0 and F2 2.5, each
			// marked CNY.
			while (rs.next()) {
				String feeCode = rs.getString("C_FEE_CODE");
				// JDBC getDouble returns 0 for a SQL NULL amount, so a fee row with no amount is
				// stored as 0.0.
				Double feeMoney = rs.getDouble("N_FEE_MONEY");
				String curCode = rs.getString("C_DC_CODE");

				// 如果已存在该ID，则将该费用加入已有的费用信息
				if (feeMap.containsKey(rs.getString("ID"))) {
					feeInfo = feeMap.get(rs.getString("ID"));
					feeInfo.putFee(feeCode, feeMoney);
					feeInfo.putCurFee(feeCode, curCode);

				} else {// 不存在，生成新的对应费用信息
					feeInfo = new FeeBean();
					feeInfo.putFee(feeCode, feeMoney);
					feeInfo.putCurFee(feeCode, curCode);
					feeMap.put(rs.getString("ID"), feeInfo);
				}
			}
		} catch (SQLException e) {
			logger.log("核算交易费用处理：根据一组id号从投资交易数据费用字表T_D_AC_TRADE_IVT_FEE中查询费用信息出错", e);
			throw e;
		} finally {
			// Only the result set and statement are closed here; the connection belongs to the
			// caller and stays open.
			DBUtils.cleanUp(rs, stat);
		}
		return feeMap;
	}

	/*
	 * 批量查询费用,先将ID入临时表，再链接指定的费用表查询
	 */
	public static HashMap<String, FeeBean> getBatchFee(Connection conn,
			List<String> idList, String feeTableName) throws SQLException {
		HashMap<String, FeeBean> feeMap = null;
		Statement stat = null;
		ResultSet rs = null;
		if (idList == null || idList.size() == 0)
			return feeMap;
		// The table name goes straight into the SQL text, so it must name a table having
		// C_IDEN_RELA, C_FEE_CODE and N_FEE_MONEY. No currency column is read, so putCurFee is
		// never called here.
		String sql = new StringBuilder(
				"SELECT A.C_IDEN_RELA AS ID, C_FEE_CODE,N_FEE_MONEY/*,C_DC_CODE*/ FROM ")
				.append(feeTableName).append(" A ,")
				.append(" R_D_FEE_ID B WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT ")
				.toString();

		try {
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, idList);
			stat = conn.createStatement();

			rs = stat.executeQuery(sql);

			// 封装HashMap
			feeMap = new HashMap<String, FeeBean>();
			FeeBean feeInfo = null;
			while (rs.next()) {
				String feeCode = rs.getString("C_FEE_CODE");
				Double feeMoney = rs.getDouble("N_FEE_MONEY");

				// 如果已存在该ID，则将该费用加入已有的费用信息
				if (feeMap.containsKey(rs.getString("ID"))) {
					feeInfo = feeMap.get(rs.getString("ID"));
					feeInfo.putFee(feeCode, feeMoney);

				} else {// 不存在，生成新的对应费用信息
					feeInfo = new FeeBean();
					feeInfo.putFee(feeCode, feeMoney);
					feeMap.put(rs.getString("ID"), feeInfo);
				}
			}
		} catch (SQLException e) {
			logger.log("核算交易费用处理：根据一组id号从投资交易数据费用字表T_D_AC_TRADE_IVT_FEE中查询费用信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, stat);
		}
		return feeMap;
	}

	/*
	 * 批量查询费用,先将ID入临时表，再链接费用表查询,包含货币字段
	 */
	public static HashMap<String, FeeBean> getBatchFeeContainCury(Connection conn,
			List<String> idList, String feeTableName) throws SQLException {
		HashMap<String, FeeBean> feeMap = null;
		Statement stat = null;
		ResultSet rs = null;
		if (idList == null || idList.size() == 0)
			return feeMap;
		// Same as the table-name variant above, but this one also selects C_DC_CODE and records a
		// currency code for each fee code.
		String sql = new StringBuilder(
				"SELECT A.C_IDEN_RELA AS ID, C_FEE_CODE,N_FEE_MONEY,trim(C_DC_CODE) as C_DC_CODE FROM ")
				.append(feeTableName).append(" A ,")
				.append(" R_D_FEE_ID B WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT ")
				.toString();

		try {
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, idList);
			stat = conn.createStatement();

			rs = stat.executeQuery(sql);

			// 封装HashMap
			feeMap = new HashMap<String, FeeBean>();
			FeeBean feeInfo = null;
			while (rs.next()) {
				String feeCode = rs.getString("C_FEE_CODE");
				Double feeMoney = rs.getDouble("N_FEE_MONEY");
				String curCode = rs.getString("C_DC_CODE");

				// 如果已存在该ID，则将该费用加入已有的费用信息
				if (feeMap.containsKey(rs.getString("ID"))) {
					feeInfo = feeMap.get(rs.getString("ID"));
					feeInfo.putFee(feeCode, feeMoney);
					feeInfo.putCurFee(feeCode, curCode);

				} else {// 不存在，生成新的对应费用信息
					feeInfo = new FeeBean();
					feeInfo.putFee(feeCode, feeMoney);
					feeInfo.putCurFee(feeCode, curCode);
					feeMap.put(rs.getString("ID"), feeInfo);
				}
			}
		} catch (SQLException e) {
			logger.log("核算交易费用处理：根据一组id号从交易数据费用表中查询中查询费用信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, stat);
		}
		return feeMap;
	}

	/*
	 * 批量根据id查询费用,先将ID入临时表，再链接费用表查询
	 */
	public static HashMap<String, Double> getBatchTotalFee(Connection conn,
			List<String> idList) throws SQLException {
		HashMap<String, Double> feeMap = null;
		Statement stat = null;
		ResultSet rs = null;
		if (idList == null || idList.size() == 0)
			return feeMap;

		// This query joins on ID_D_AC_TD_IVT rather than C_IDEN_RELA and sums in SQL, so fees 10.0
		// and 2.5 for ID X give X 12.5, with one row per ID.
		String sql = "SELECT A.ID_D_AC_TD_IVT AS ID, SUM(N_FEE_MONEY) AS N_FEE_MONEY"
				+" FROM T_D_AC_TRADE_IVT_FEE A ,"
				+" R_D_FEE_ID B WHERE A.ID_D_AC_TD_IVT = B.ID_D_AC_TD_IVT "
				+"GROUP BY A.ID_D_AC_TD_IVT ";

		try {
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, idList);
			stat = conn.createStatement();

			rs = stat.executeQuery(sql);

			// 封装HashMap
			feeMap = new HashMap<String, Double>();
			while (rs.next()) {
				feeMap.put(rs.getString("ID"), rs.getDouble("N_FEE_MONEY"));
			}
			// Returning inside the try still runs the finally block, so the result set and
			// statement are closed before the map reaches the caller.
			return feeMap;
		} catch (SQLException e) {
			logger.log("核算交易费用处理：根据一组id号从投资交易数据费用字表T_D_AC_TRADE_IVT_FEE中查询费用信息,并且根据ID号汇总费用出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, stat);
		}
	}

	/*
	 * 根据交易数据集合信息，按照下划线拆分ID，导入该ID对应的所有费用信息
	 */
	public static void queryAttachedFee(Connection conn,
			List<? extends MultipleFeeEntity> tradePojos) throws SQLException {
		if (tradePojos == null || tradePojos.isEmpty())
			return;
		HashMap<String, FeeBean> feeMap;

		List<String> idList = new ArrayList<String>();
		// IDs starting with "A_" are queried whole, other IDs are split on "_" and every part is
		// queried, and null IDs are skipped; "101_102" adds "101" and "102", while "A_7" adds only
		// "A_7".
		for (MultipleFeeEntity feeEntity : tradePojos) {
			String id = feeEntity.getID();
			if (id != null && id.startsWith("A_")) {
				idList.add(id);
				continue;
			} else if (id == null) {
				continue;
			}
			String[] idNumber = id.split("_");
			for (int i = 0; i < idNumber.length; i++) {
				idList.add(idNumber[i]);
			}
		}
		feeMap = getBatchFee(conn, idList);

		if (feeMap == null || feeMap.isEmpty())
			return;
		FeeBean temFee = null;
		HashMap<String, Double> temFeeMap = new HashMap<String, Double>();
		HashMap<String, Double> currFeeMap = new HashMap<String, Double>();
		for (MultipleFeeEntity feeEntity : tradePojos) {
			if (feeEntity.getID() == null)
				continue;
			String[] idNumber = null;
			// The split here must match the one used to build idList, so that every part found
			// here was part of the batch query.
			if (feeEntity.getID().startsWith("A_")) {
				idNumber = new String[] { feeEntity.getID() };
			} else {
				idNumber = feeEntity.getID().split("_");
			}

			// The first part is the main ID, and the fees of the other parts are added into the
			// fee map of its bean.
			temFee = feeMap.get(idNumber[0]);// 存放临时费用
			if (temFee != null)
				// 获取临时费用中费用集合
				temFeeMap = temFee.getFeeMap();
			else
				temFeeMap = new HashMap<String, Double>();
			// Merging happens only when the main ID has fees. Example: 101 with F1 10, and 102
			// with F1 3 and F2 1, gives F1 13 and F2 1. If 101 has no fees, temFee is null, the
			// entity gets null and 102's fees are not used.
			if (idNumber.length > 1 && !temFeeMap.isEmpty()) {
				for (int i = 1; i < idNumber.length; i++) {
					FeeBean subFee = feeMap.get(idNumber[i]);
					if (subFee == null)
						continue;
					currFeeMap = subFee.getFeeMap();
					for (String key : currFeeMap.keySet()) {
						// 如果当前对象中已经有费用和临时费用中费用代码相同，将费用信息相加
						if (temFeeMap.containsKey(key)) {
							// Amounts with the same fee code are added together; a fee code found
							// only in a later part is copied over unchanged.
							double fee = temFeeMap.get(key) + currFeeMap.get(key);
							temFeeMap.remove(key);
							temFeeMap.put(key, fee);
						} else {
							temFeeMap.put(key, currFeeMap.get(key));
						}
					}
				}
			}
			feeEntity.setFeeInfo(temFee);// 把ID对应的费用BEAN 加入到交易数据BEAN
			// The entity's ID is cut down to its first part, so "101_102" becomes "101", and a
			// second call on the same entities would only query 101.
			feeEntity.setID(idNumber[0]);
		}
	}

	/*
	 * 根据交易数据集合信息,导入该ID对应的所有费用信息
	 */
	public static void queryAttachedFeeByIdList(Connection conn,
			List<String> subidList,
			List<? extends MultipleFeeEntity> tradePojos,
			HashMap<String, String> idMap) throws SQLException {
		// subidList holds the IDs to query, and idMap maps each entity ID to one of them. Entities
		// not in idMap keep their fee info, while mapped entities whose ID has no fees get null.
		if (subidList == null || subidList.isEmpty())
			return;
		HashMap<String, FeeBean> feeMap;
		feeMap = getBatchFee(conn, subidList);
		if (feeMap == null || feeMap.isEmpty())
			return;
		for (MultipleFeeEntity feeEntity : tradePojos) {
			if (idMap.containsKey(feeEntity.getID())) {
				feeEntity.setFeeInfo(feeMap.get(idMap.get(feeEntity.getID())));// 把ID对应的费用BEAN
																				// 加入到交易数据BEAN
			}
		}
	}

	/*
	 * 根据交易数据集合信息,从指定费用表导入该ID对应的所有费用信息
	 */
	public static void queryAttachedFee(Connection conn,
			List<? extends MultipleFeeEntity> tradePojos, String feeTableName)
			throws SQLException {
		if (tradePojos == null || tradePojos.isEmpty())
			return;
		HashMap<String, FeeBean> feeMap;

		List<String> idList = new ArrayList<String>();
		for (MultipleFeeEntity feeEntity : tradePojos) {
			// IDs are passed whole with no splitting, and null IDs are added as they are.
			idList.add(feeEntity.getID());
		}
		feeMap = getBatchFee(conn, idList, feeTableName);

		// When no fees are found at all, the entities are left untouched. Otherwise every entity
		// is set, and an entity with no fee rows gets null.
		if (feeMap == null || feeMap.isEmpty())
			return;
		for (MultipleFeeEntity feeEntity : tradePojos) {
			feeEntity.setFeeInfo(feeMap.get(feeEntity.getID()));
		}
	}

	/*
	 * 根据交易数据集合信息,导入该ID对应的所有费用信息(包含货币信息)
	 */
	public static void queryAttachedFeeContainCury(Connection conn,
			List<? extends MultipleFeeEntity> tradePojos, String feeTableName)
			throws SQLException {
		if (tradePojos == null || tradePojos.isEmpty())
			return;
		HashMap<String, FeeBean> feeMap;

		List<String> idList = new ArrayList<String>();
		for (MultipleFeeEntity feeEntity : tradePojos) {
			idList.add(feeEntity.getID());
		}
		// Same flow as the table-name version, but it uses the query that also fills the currency
		// code of each fee.
		feeMap = getBatchFeeContainCury(conn, idList, feeTableName);

		if (feeMap == null || feeMap.isEmpty())
			return;
		for (MultipleFeeEntity feeEntity : tradePojos) {
			feeEntity.setFeeInfo(feeMap.get(feeEntity.getID()));
		}
	}

	/**
	 * Builds per-ID FeeBeans with currency codes like getBatchFee, but from T_D_AC_TRADE_SE_FEE,
	 * and on error it prints the stack trace rather than logging before rethrowing.
	 */
	public static HashMap<String, FeeBean> getBatchSeFee(Connection conn,
			List<String> idList) throws SQLException {
		HashMap<String, FeeBean> feeMap = null;
		Statement stat = null;
		ResultSet rs = null;
		if (idList == null || idList.size() == 0)
			return feeMap;
		String sql = "SELECT A.C_IDEN_RELA AS ID, C_FEE_CODE,N_FEE_MONEY,trim(C_DC_CODE) as C_DC_CODE"+
				" FROM T_D_AC_TRADE_SE_FEE A , R_D_FEE_ID B"+
				" WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT ";

		try {
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, idList);
			stat = conn.createStatement();

			rs = stat.executeQuery(sql);

			// 封装HashMap
			feeMap = new HashMap<String, FeeBean>();
			FeeBean feeInfo = null;
			while (rs.next()) {
				String feeCode = rs.getString("C_FEE_CODE");
				Double feeMoney = rs.getDouble("N_FEE_MONEY");
				String curCode = rs.getString("C_DC_CODE");

				// 如果已存在该ID，则将该费用加入已有的费用信息
				if (feeMap.containsKey(rs.getString("ID"))) {
					feeInfo = feeMap.get(rs.getString("ID"));
					feeInfo.putFee(feeCode, feeMoney);
					feeInfo.putCurFee(feeCode, curCode);

				} else {// 不存在，生成新的对应费用信息
					feeInfo = new FeeBean();
					feeInfo.putFee(feeCode, feeMoney);
					feeInfo.putCurFee(feeCode, curCode);
					feeMap.put(rs.getString("ID"), feeInfo);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, stat);
		}
		return feeMap;
	}

	/**
	 * Attaches fees from T_D_AC_TRADE_SE_FEE using whole entity IDs, with no "_" splitting, and
	 * sets null for entities without fees when any fees were found.
	 */
	public static void queryAttachedSeFee(Connection conn,
			List<? extends MultipleFeeEntity> tradePojos) throws SQLException {
		if (tradePojos == null || tradePojos.isEmpty())
			return;
		HashMap<String, FeeBean> feeMap;

		List<String> idList = new ArrayList<String>();
		for (MultipleFeeEntity feeEntity : tradePojos) {
			idList.add(feeEntity.getID());
		}
		feeMap = getBatchSeFee(conn, idList);

		if (feeMap == null || feeMap.isEmpty())
			return;
		for (MultipleFeeEntity feeEntity : tradePojos) {
			feeEntity.setFeeInfo(feeMap.get(feeEntity.getID()));
		}
	}
}
