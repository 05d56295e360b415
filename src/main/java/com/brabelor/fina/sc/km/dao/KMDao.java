/*
 * Reads and writes account (科目) rows in T_F_SC_KM together with their auxiliary rows in
 * T_F_SC_KM_AUX over JDBC, and keeps the shared KMDataCache in step with the database; cache keys
 * have the form plan-code-order. Write paths open one connection with autocommit off, run the main
 * and aux statements on it, and touch the cache only after commit; the one exception is
 * insert(bean, conn), which fills the cache before its caller commits. Read paths select main and
 * aux columns in one row and map each row twice, into a KM and into a KMAux whose id comes from
 * C_IDEN_RELA. The yearly history rewrite builds literal UPDATE SQL from the BEN_ASSIST relation
 * table and nested REGEXP_REPLACE calls. Its result depends on the AO_QT_JNZQKMYSSDM field, which
 * updateKmForHistotyDate reloads before any SQL is built.
 */
package com.brabelor.fina.sc.km.dao;

import com.brabelor.cache.KMCache;
import com.brabelor.fina.sc.km.cache.KMDataCache;
import com.brabelor.fina.sc.km.pojo.KMCore;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.pub.dae.DaeMapping;

import corecls.util.CIConst;

import dataservice.comm.pojo.KM;
import dataservice.comm.pojo.KMAux;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * DAO for the account table and its aux table. The SQL builder passed to the constructor must be a
 * KMSqlBuilder, because it is cast to that type here and again in many queries.
 */
public class KMDao extends GeneralDao {
	/**
	 * Same object as the inherited sqlbuilder, held with its concrete type so the KM-specific
	 * statements can be built: parent, sub-node, core, fee and same-key.
	 */
	private KMSqlBuilder kmSqlBuilder;
	/**
	 * Aux builder passed to getConvertKey when converting KMAux fields. The read paths create
	 * their own KMAuxSqlBuilder for ResultSetTools.
	 */
	private KMAuxSqlBuilder kmAuxSqlBuilder;
	/**
	 * Shared between updateKmForHistotyDate, which reloads it from t_s_dsp_para, and
	 * buildReplaceSql, which reads it. A direct call to buildUpdateSql before any reload sees the
	 * initial false.
	 */
	private Boolean AO_QT_JNZQKMYSSDM = false;

	/**
	 * Casting the builder throws ClassCastException if a builder of any other type is passed.
	 */
	public KMDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		kmSqlBuilder = (KMSqlBuilder) sqlBuilder;
		kmAuxSqlBuilder = new KMAuxSqlBuilder();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> queryByIds(String ids, Class<?> clazz) {
		List<K> dataList = new ArrayList<>();
		K pojo = null;
		PreparedStatement ptmt = null;
		Connection conn = null;
		String sql = "";
		ResultSet rs = null;
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;
		StringBuffer sqlBuffer = new StringBuffer();
		ArrayList<String> paraNameList = new ArrayList<String>();

		try {
			pojo = (K) clazz.newInstance();
			conn = loadNewConnection();
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());

			// ARRAY_IDEN is the only condition name, so the built SQL has a single placeholder, at
			// position 1.
			paraNameList.add("ARRAY_IDEN");

			sql = ((KMSqlBuilder) sqlbuilder)
					.getQueryConditionSql(paraNameList);
			ptmt = openPreparedStatement(sql, conn);

			// The whole ids string goes to OraDbTool as one value and is bound as a SQL array
			// rather than expanded into a long literal list.
			ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
					String.valueOf(ids), conn));

			rs = ptmt.executeQuery();
			while (rs.next()) {
				pojo = (K) toBeanTools.ResultToBeanGeneric(rs, KM.class);

				// The same row is mapped a second time with the aux builder's column mapping,
				// which fills the KMAux fields.
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class);
				// The aux id is read from C_IDEN_RELA, because the row's own id column is taken by
				// the KM mapping.
				kmAux.setId(rs.getString("C_IDEN_RELA"));
				((KM) pojo).setClsKMAux(kmAux);

				dataList.add(pojo);
			}
			return dataList;
		} catch (Exception ex) {
			throw new DataAccessException("SQL[" + sqlBuffer.toString() + "]查询失败："
					+ ex.getMessage(), ex);
		} finally {
			// Closed in reverse order of opening; the connection is released even when mapping
			// throws.
			closeResultSetFinal(rs);
			closeStatementFinal(ptmt);
			releaseConnection(conn);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends BaseBean> String insert(T bean, Connection conn)
			throws DataAccessException {
		String ciden = "";
		String cidenAux = "";
		try {

			// The generated main-row id, returned as this method's result.
			ciden = super.insert(bean, conn);// 生成科目信息

			// The aux row takes its id from its own sequence, independent of ciden. Then
			// updateParentDetail with false sets the parent's N_DETAIL to 0.
			cidenAux = insertKmAuxByPlanAndKmCode(bean, conn);// 生成科目辅助元素信息

			// 更新上级科目明细
			updateParentDetail(bean, false, conn);

			// The cast assumes bean is a KM whose aux object is non-null, since the new aux id is
			// written onto it.
			KM km = (KM) bean;
			km.getClsKMAux().setId(cidenAux);
			// --刷新缓存---
			String key = km.getC_PLAN_CODE() + "-" + km.getC_KM_CODE() + "-"
					+ km.getN_ORDER();
			// Key example: plan P1, code 1002.01 and order 0 give P1-1002.01-0. Any existing entry
			// is removed first so addKmData stores this object.
			if (KMDataCache.getKmData(key) != null) {
				KMDataCache.removeKmData(key);
			}
			KMDataCache.addKmData(km);

			// 更新父级科目缓存
			String parentKey = km.getC_PLAN_CODE() + "-"
					+ km.getC_KM_CODE_P() + "-" + km.getN_ORDER();
			// The cached parent object is changed in place to mirror the database update made
			// earlier by updateParentDetail(false); an uncached parent is left alone.
			if (KMDataCache.getKmData(parentKey) != null) {
				KM parentKM = KMDataCache.getKmData(parentKey);
				parentKM.setN_DETAIL(0);// 父级科目为非明细级
			}
			return ciden;
		} catch (Exception e) {
			// Framework runtime exceptions are rethrown as they are; anything else is wrapped in
			// DataAccessException with the cause kept.
			if (e instanceof YssRuntimeException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePojo> void updateById(List<T> lstPojo)
			throws DataAccessException {

		Connection conn = null;
		try {
			// A null or empty list fails before any connection is opened.
			if (lstPojo == null || lstPojo.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}

			// N_DETAIL 为 0 表示非明细级，此时需同步处理下级科目
			boolean r_bool = ((KM) lstPojo.get(0)).getN_DETAIL() == 0;

			// The main update and the optional child update share one connection with autocommit
			// off, so both are committed together.
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			updateById(lstPojo.get(0), conn);

			// N_DETAIL 0 (non-detail) triggers updateSubNode, which binds the KM id into both
			// placeholders of the builder's sub-node statement.
			if (r_bool) {
				updateSubNode(lstPojo.get(0), conn);
			}

			// The cache is changed only after commit, so a failure before this point leaves the
			// cached entries as they were.
			conn.commit();
			conn.setAutoCommit(true);

			// 更新科目缓存
			KM km = (KM) lstPojo.get(0);
			String key = km.getC_PLAN_CODE() + "-" + km.getC_KM_CODE() + "-"
					+ km.getN_ORDER();
			if (KMDataCache.getKmData(key) != null) {
				KMDataCache.removeKmData(key);
			}
			KMDataCache.addKmData(km);

			// refreshSubKM reads the children back from the database after commit. If it throws,
			// the exception is reported as an update failure even though the rows are already
			// committed.
			if (r_bool) {
				refreshSubKM(km); // 刷新子科目缓存
			}
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePojo> void deleteById(T basePojo)
			throws DataAccessException {
		// 参数验证
		Connection conn = null;
		// bTrans is true only after the transaction is opened and before it is closed, so
		// endTransFinal in finally gets true exactly when an exception interrupted it.
		boolean bTrans = false;
		try {
			if (basePojo == null) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}

			conn = this.loadNewConnection();
			// bTrans is still false here, so this call turns autocommit off.
			conn.setAutoCommit(bTrans);
			bTrans = true;

			// The inherited by-id delete of the main row, on this transaction's connection.
			deleteById(basePojo, conn);

			// The aux delete runs on the same connection, inside the transaction that removes the
			// main row.
			this.deleteKmAuxByPlanAndKmCode(basePojo, conn);

			KM pojo = (KM) basePojo;
			// A fresh KM carries only plan, class, parent code and order. Its C_KM_CODE_P serves
			// both as the parent whose children are counted and as the row updated by
			// updateParentDetail.
			KM km = new KM();
			km.setC_PLAN_CODE(pojo.getC_PLAN_CODE());
			km.setC_DV_KM_CLS(pojo.getC_DV_KM_CLS());
			km.setC_KM_CODE_P(pojo.getC_KM_CODE_P());
			km.setN_ORDER(pojo.getN_ORDER());
			/* 父科目下已无其他科目时，将父科目更新为明细级 */
			boolean flag = checkKMIsDetail(km, conn);
			if (flag) {
				updateParentDetail(km, true, conn);
			}

			conn.commit();
			// bTrans is true at this point, so this call restores autocommit before the flag is
			// cleared.
			conn.setAutoCommit(bTrans);
			bTrans = false;

			// 删除0级次明细科目后，将该科目其余级次中最小的调整为0级次
			if (pojo.getN_ORDER().equals("0") && pojo.getN_DETAIL() == 1) {
				this.updateKmbh(pojo);
			}

			// 更新科目缓存
			String key = km.getC_PLAN_CODE() + "-" + pojo.getC_KM_CODE() + "-"
					+ km.getN_ORDER();
			if (KMDataCache.getKmData(key) != null) {
				KMDataCache.removeKmData(key);
			}
			// 更新父级科目缓存
			String parentKey = km.getC_PLAN_CODE() + "-"
					+ km.getC_KM_CODE_P() + "-" + km.getN_ORDER();
			// The cached parent is flipped to detail (1) only when the database update above
			// actually ran.
			if (flag) {
				if (KMDataCache.getKmData(parentKey) != null) {
					KM parentKM = KMDataCache.getKmData(parentKey);
					parentKM.setN_DETAIL(1);
				}
			}
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	// 刷新旧的0级次数据
	private void updateKmbh(KM pojo) {
		// min over no rows yields one NULL row, which nvl turns into -1, so -1 means no other
		// order exists.
		String sql = "select nvl(min(n_order),-1) as N_ORDER from t_f_sc_km b where b.c_plan_code = ? and b.c_km_code = ? and n_order <> 0 ";
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs = null;
		int n_order = -1;

		Connection conn = this.loadNewConnection();
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pojo.getC_PLAN_CODE());
			pstmt.setString(2, pojo.getC_KM_CODE());
			rs = pstmt.executeQuery();
			// The aggregate returns exactly one row; the loop just reads it.
			while (rs.next()) {
				n_order = rs.getInt("N_ORDER");
			}
			if (n_order == -1) { // 不存在所在级次大于0
				return;
			} else {
				// 更新科目表
				sql = "update t_f_sc_km a set n_order = 0 where a.c_plan_code = ? and a.c_km_code = ? and n_order = ? ";
				// Both tables get the same order value so main and aux rows stay paired by plan,
				// code and order.
				pstmt1 = conn.prepareStatement(sql);
				pstmt1.setString(1, pojo.getC_PLAN_CODE());
				pstmt1.setString(2, pojo.getC_KM_CODE());
				pstmt1.setInt(3, n_order);
				pstmt1.executeUpdate();

				// 更新科目属性表
				sql = "update t_f_sc_km_aux a set a.n_order = 0 where a.c_plan_code = ? and a.c_km_code = ? and n_order = ? ";
				pstmt2 = conn.prepareStatement(sql);
				pstmt2.setString(1, pojo.getC_PLAN_CODE());
				pstmt2.setString(2, pojo.getC_KM_CODE());
				pstmt2.setInt(3, n_order);
				pstmt2.executeUpdate();

				return;
			}

		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt2);
			closeStatementFinal(pstmt1);
			closeStatementFinal(pstmt);
			rs = null;
			releaseConnection(conn);
		}

	}

	/** 更新父级科目代码 */
	private <T extends BaseBean> void updateParentDetail(T baseBean,
			boolean detailState, Connection conn)
			throws Exception, SQLException {

		List<String> list = new ArrayList<>();
		PreparedStatement pst = null;

		try {
			KM kmBean = (KM) baseBean;

			// These names shape the WHERE clause of buildUpdateParentSql. The value bound for
			// C_KM_CODE is the child's parent code, not the child's own code.
			list.add("C_PLAN_CODE");
			list.add("C_DV_KM_CLS");
			list.add("C_KM_CODE");

			String sql = kmSqlBuilder.buildUpdateParentSql(list);

			pst = conn.prepareStatement(sql);
			// Placeholder 1 is the new N_DETAIL value; placeholders 2 to 4 follow the order of the
			// list above.
			pst.setInt(1, detailState ? 1 : 0);
			pst.setString(2, kmBean.getC_PLAN_CODE());
			pst.setString(3, kmBean.getC_DV_KM_CLS());
			pst.setString(4, kmBean.getC_KM_CODE_P());

			pst.execute();
		} catch (Exception e) {
			// Any failure is rewrapped with a fixed message, and the cause is kept.
			throw new Exception("更新父级科目代码出错！", e);
		} finally {
			closeStatementFinal(pst);
			list.clear();
			list = null;
		}
	}

	/** 检查父级科目下是否已无科目（即父级应为明细级） */
	private <T extends BaseBean> boolean checkKMIsDetail(T baseBean,
			Connection conn) throws Exception, SQLException {

		List<String> list = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isDeatal = false;

		try {
			KM kmBean = (KM) baseBean;

			list.add("C_PLAN_CODE");
			list.add("C_DV_KM_CLS");
			list.add("C_KM_CODE_P");// 取父级代码

			String sql = kmSqlBuilder.buildCheckKmSql(list);

			pst = conn.prepareStatement(sql);
			pst.setString(1, kmBean.getC_PLAN_CODE());
			pst.setString(2, kmBean.getC_DV_KM_CLS());
			pst.setString(3, kmBean.getC_KM_CODE_P());// 取父级代码

			rs = pst.executeQuery();

			if (rs.next()) {
				isDeatal = rs.getInt("N_CNT") == 0 ? true : false;
			}
		} catch (Exception e) {
			throw new Exception("更新父级科目代码出错！", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			list.clear();
			list = null;
		}
		return isDeatal;
	}

	/** 更新子级科目代码 */
	private <T extends BaseBean> void updateSubNode(T baseBean, Connection conn)
			throws Exception, SQLException {

		PreparedStatement pst = null;

		try {
			KM kmBean = (KM) baseBean;
			String sql = kmSqlBuilder.buildUpdateSubNodeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, kmBean.getId());
			pst.setString(2, kmBean.getId());
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("更新下级科目代码出错！", e);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/** 更新下级科目编号（未使用） */
	private <T extends BaseBean> void updateSubNodeBh(T baseBean,
			Connection conn) throws Exception, SQLException {

		PreparedStatement pst = null;

		try {
			KM kmBean = (KM) baseBean;
			String sql = kmSqlBuilder.buildUpdateSubNodeBhSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, kmBean.getId());
			pst.setString(2, kmBean.getId());
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("更新下级科目代码出错！", e);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Looks up one KM with its aux data by plan and code. With several matches only the first row
	 * is used; with none an empty KM is returned, never null.
	 */
	public KM getKmInfo(HashMap<String, Object> paraDict) throws Exception {
		List<String> list = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		KM km = null;
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;

		try {
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			conn = loadNewConnection();
			list.add("C_PLAN_CODE");
			list.add("C_KM_CODE");
			String sql = kmSqlBuilder.getQueryConditionSql(list);
			pst = conn.prepareStatement(sql);
			// String.valueOf turns a missing map key into the text "null", which is then bound as
			// an ordinary value.
			pst.setString(1, String.valueOf(paraDict.get("C_PLAN_CODE")));
			pst.setString(2, String.valueOf(paraDict.get("C_KM_CODE")));
			rs = pst.executeQuery();
			if (rs.next()) {
				km = (KM) toBeanTools.ResultToBeanGeneric(rs, KM.class);
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class);
				kmAux.setId(rs.getString("C_IDEN_RELA"));

				km.setClsKMAux(kmAux);
			} else {
				km = new KM();
			}
			return km;
		} catch (Exception e) {
			throw new Exception("获取科目代码出错！", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
			list.clear();
			list = null;
		}
	}

	/**
	 * Same lookup as the map-based getKmInfo, but the SQL comes from getQueryConditionSqlForEdit,
	 * which also receives the KM and type. Plan and code still take placeholders 1 and 2.
	 */
	public KM getKmInfo(KM kms, String type) throws Exception {
		List<String> list = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		KM km = null;
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;
		try {
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			conn = loadNewConnection();
			list.add("C_PLAN_CODE");
			list.add("C_KM_CODE");
			String sql = kmSqlBuilder.getQueryConditionSqlForEdit(list, kms,
					type);
			pst = conn.prepareStatement(sql);
			pst.setString(1, String.valueOf(kms.getC_PLAN_CODE()));
			pst.setString(2, String.valueOf(kms.getC_KM_CODE()));
			rs = pst.executeQuery();
			if (rs.next()) {
				km = (KM) toBeanTools.ResultToBeanGeneric(rs, KM.class);
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class);
				kmAux.setId(rs.getString("C_IDEN_RELA"));
				km.setClsKMAux(kmAux);
			} else {
				km = new KM();
			}
			return km;
		} catch (Exception e) {
			throw new Exception("获取科目代码出错！", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
			list.clear();
			list = null;
		}
	}

	/**
	 * Answers from the KM cache for the given plan without querying the database. C_KM_CODE_LIKE
	 * filters the cached list by substring tests in both directions.
	 */
	public List<KM> getKmInfos(HashMap<String, Object> paraDict)
			throws Exception {
		List<String> list = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		List<KM> lstKm = new ArrayList<KM>();
		try {
			conn = loadNewConnection();
			list = getParaName(paraDict);
			// 通过缓存查询，不与数据库进行交互
			KMCache kmCache = (KMCache) CacheManager.getInstance().getCache(
					CacheGroup.KM);
			List<BasePojo> kmList = kmCache.getCacheList(String
					.valueOf(paraDict.get("C_PLAN_CODE")));
			// Without C_KM_CODE_LIKE, every cached KM of the plan is returned.
			Object kmCodeSec = paraDict.get("C_KM_CODE_LIKE");
			for (BasePojo basePojo : kmList) {
				if (kmCodeSec != null) {
					// First test: the search text contains the code. Example: search 1002%
					// contains code 1002, and also the shorter code 10.
					if (kmCodeSec.toString().indexOf(
							((KM) basePojo).getC_KM_CODE()) >= 0) {
						lstKm.add((KM) basePojo);
						continue;
					}
					// Second test: the code contains the search text with % removed. Example: %02%
					// becomes 02, which matches 1002.01. The continue above keeps a KM from being
					// added twice.
					if (((KM) basePojo).getC_KM_CODE().indexOf(
							kmCodeSec.toString().replaceAll("%", "")) >= 0) {
						lstKm.add((KM) basePojo);
					}
				} else {
					lstKm.add((KM) basePojo);
				}
			}
			return lstKm;

		} catch (Exception e) {
			throw new Exception("获取科目代码出错！", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
			list.clear();
			list = null;
		}
	}

	/**
	 * Copies the cache-filtered result into a BasePojo-typed list for callers that need that
	 * element type.
	 */
	public List<BasePojo> getBaseTypeKmInfos(HashMap<String, Object> paraDict)
			throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.addAll(getKmInfos(paraDict));
		return list;
	}

	/**
	 * Reads core account rows for the check-mapping list. The plan value is bound at position 1
	 * and the C_KM_CODE_EX value at position 2, matched by name; other parameter names are
	 * ignored.
	 */
	public List<BasePojo> getKmCoreInfo(HashMap<String, Object> paraDict)
			throws Exception {
		List<BasePojo> listBasePojo = new ArrayList<BasePojo>();
		List<String> list = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		List<KMCore> listKMCore = new ArrayList<KMCore>();
		try {
			conn = loadNewConnection();
			list = getParaName(paraDict);
			String sql = kmSqlBuilder.getKMCoreSQL();

			pstmt = conn.prepareStatement(sql);

			// A trailing searchType entry is dropped so it is not taken for a field name.
			if (SqlUtil.isSearchTypeValueExists(list)) {
				list.remove(list.size() - 1); // 去掉searchType字段
			}
			for (int i = 0; i < list.size(); i++) {
				if ("C_PLAN_CODE".equals(list.get(i))) {
					pstmt.setObject(1, paraDict.get(list.get(i)));
				} else if ("C_KM_CODE_EX".equals(list.get(i))) {
					pstmt.setObject(2, paraDict.get(list.get(i)));
				}
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				KMCore km = new KMCore();
				km.setC_KM_CODE(rs.getString("C_KM_CODE"));
				km.setC_KM_NAME(rs.getString("C_KM_NAME"));
				// When C_DV_NAME is null, the value is taken from CIConst.hashTrustJDFX under the
				// key JD_JDSF.
				km.setC_DV_TJFX(rs.getString("C_DV_NAME") == null ? (String) CIConst.hashTrustJDFX
						.get("JD_JDSF") : rs.getString("C_DV_NAME"));
				km.setC_CODE_TCX(rs.getString("C_CODE_TCX"));
				km.setC_KM_CODE_P(rs.getString("C_KM_CODE_P"));
				// A null or empty C_DV_TJFX falls back to the code JD_JDSF for C_DV_KM_CLS.
				if ((rs.getString("C_DV_TJFX") != null)
						&& !"".equals(rs.getString("C_DV_TJFX"))) {
					km.setC_DV_KM_CLS(rs.getString("C_DV_TJFX"));
				} else {
					km.setC_DV_KM_CLS("JD_JDSF");
				}

				// Every core entry is marked as audited (1).
				km.setAuditState(1);
				listKMCore.add(km);
				// 3001证券清算款需补充非T+1的子科目
				if ("3001".equals(km.getC_KM_CODE())) {
					KMCore kmcore2 = new KMCore();
					kmcore2.setC_KM_CODE("3001.11");
					kmcore2.setC_KM_NAME("证券清算款-非T+1_债券");
					kmcore2.setC_KM_CODE_P("3001");
					kmcore2.setC_DV_TJFX("借贷双方");
					kmcore2.setC_CODE_TCX(" ");
					kmcore2.setC_DV_KM_CLS("JD_JDSF");
					kmcore2.setAuditState(1);
					listKMCore.add(kmcore2);
					KMCore kmcore3 = new KMCore();
					kmcore3.setC_KM_CODE("3001.12");
					kmcore3.setC_KM_NAME("证券清算款-非T+1_理财");
					kmcore3.setC_KM_CODE_P("3001");
					kmcore3.setC_DV_TJFX("借贷双方");
					kmcore3.setC_CODE_TCX(" ");
					kmcore3.setC_DV_KM_CLS("JD_JDSF");
					kmcore3.setAuditState(1);
					listKMCore.add(kmcore3);
				}
			}
			listBasePojo.addAll(listKMCore);
			return listBasePojo;
		} catch (Exception e) {
			throw new Exception("获取科目代码 关联核对映射表出错！", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	// 获取所有T_F_SC_KM数据
	public List<KM> getAllDataList() throws ServiceException {
		List<KM> pojoList = new ArrayList<KM>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;
		try {
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			conn = loadNewConnection();
			sql = ((KMSqlBuilder) sqlbuilder).getAllDataSql();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			// Descriptors are taken once from fresh instances and reused for every row, so per-row
			// mapping skips repeated reflection lookups.
			PropertyDescriptor[] propsKM = PojoUtils
					.getPropertyDescriptors((KM) KM.class.newInstance());
			PropertyDescriptor[] propsKMAux = PojoUtils
					.getPropertyDescriptors((KMAux) KMAux.class.newInstance());
			while (rs.next()) {
				KM km = (KM) toBeanTools.ResultToBeanGeneric(rs, KM.class,
						propsKM);
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class, propsKMAux);
				kmAux.setId(rs.getString("C_IDEN_RELA"));
				km.setClsKMAux(kmAux);
				pojoList.add(km);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	// 获取指定账套T_F_SC_KM数据
	public List<BasePojo> getAllDataListByPlan(String plan)
			throws ServiceException {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;
		try {
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			conn = loadNewConnection();
			sql = ((KMSqlBuilder) sqlbuilder).getAllDataByPlanSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, plan);
			rs = pstmt.executeQuery();
			PropertyDescriptor[] propsKM = PojoUtils
					.getPropertyDescriptors((KM) KM.class.newInstance());
			PropertyDescriptor[] propsKMAux = PojoUtils
					.getPropertyDescriptors((KMAux) KMAux.class.newInstance());
			while (rs.next()) {
				KM km = (KM) toBeanTools.ResultToBeanGeneric(rs, KM.class,
						propsKM);
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class, propsKMAux);
				kmAux.setId(rs.getString("C_IDEN_RELA"));
				km.setClsKMAux(kmAux);
				pojoList.add(km);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	// 获取指定账套、科目代码的KM数据
	public BasePojo getDataByPlanAndKmCode(String plan, String kmCode)
			throws ServiceException {
		KM km = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;
		try {
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			conn = loadNewConnection();
			sql = ((KMSqlBuilder) sqlbuilder).getKmByPlanAndKmCodeSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, plan);
			pstmt.setString(2, kmCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				km = (KM) toBeanTools.ResultToBeanGeneric(rs, KM.class);
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class);
				kmAux.setId(rs.getString("C_IDEN_RELA"));
				km.setClsKMAux(kmAux);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return km;
	}

	// 获取同步时间后的数据，时间格式为 yyyy-MM-dd HH:mm:ss
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools toBeanTools = null;
		ResultSetTools toBeanToolsAux = null;
		try {
			toBeanTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			toBeanToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			conn = loadNewConnection();
			sql = ((KMSqlBuilder) sqlbuilder).getDataListByTimestamp();
			pstmt = conn.prepareStatement(sql);
			// Input must be yyyy-MM-dd HH:mm:ss. It is rewritten as yyyyMMdd HH:mm:ss, dropping
			// the dashes from the date part, which is the same layout insert(List) stamps as the
			// modify date.
			pstmt.setString(1, YssFun.formatDate(
					YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"),
					"yyyyMMdd HH:mm:ss"));
			rs = pstmt.executeQuery();
			PropertyDescriptor[] propsKM = PojoUtils
					.getPropertyDescriptors((KM) KM.class.newInstance());// 缓存PropertyDescriptor
			PropertyDescriptor[] propsKMAux = PojoUtils
					.getPropertyDescriptors((KMAux) KMAux.class.newInstance());
			while (rs.next()) {
				KM km = (KM) toBeanTools.ResultToBeanGeneric(rs, KM.class,
						propsKM);
				KMAux kmAux = (KMAux) toBeanToolsAux.ResultToBeanGeneric(rs,
						KMAux.class, propsKMAux);
				kmAux.setId(rs.getString("C_IDEN_RELA"));
				km.setClsKMAux(kmAux);
				pojoList.add(km);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		ResultSetTools rsToolsAux = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			rsToolsAux = new ResultSetTools(dbNameResolver, new KMAuxSqlBuilder());

			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			pstmt = conn.prepareStatement(sql);

			// The searchType entry is removed by position, as the last list element, before
			// binding.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1); // 去掉searchType字段
			}

			// 判断是否含有 ARRAY_DV_KM_CLS 这个字段 有就要它
			for (String fieldName : paraNameList) {
				if (fieldName.equalsIgnoreCase("ARRAY_DV_KM_CLS")) {
					paraNameList.add("ARRAY_DV_KM_CLS");
					break;
				}
			}
			// Binding is skipped entirely when the SQL has no placeholder.
			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					// continue also skips index++, so N_CHECK_STATE takes no placeholder position.
					if ("N_CHECK_STATE".equals(valueFieldName)) {
						continue;
					} else if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(
								index,
								OraDbTool
										.newInstance()
										.sqlOverLongCondition(
												String.valueOf(paraMap
														.get(valueFieldName)),
												conn));
						
					} else {
						paraValue = paraMap.get(valueFieldName);

						// java.util.Date values are converted to java.sql.Date for setDate;
						// everything else goes through setObject.
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(
									((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			// 预先取得PropertyDescriptor，避免逐行反射
			PropertyDescriptor[] propsKM = PojoUtils
					.getPropertyDescriptors((KM) KM.class.newInstance());// 缓存PropertyDescriptor
			PropertyDescriptor[] propsKMAux = PojoUtils
					.getPropertyDescriptors((KMAux) KMAux.class.newInstance());

			while (rs.next()) {
				// A cache hit hands back the shared cached instance itself, so changes made by
				// callers show up in the cache.
				KM km = KMDataCache.getKmData(rs.getString("C_PLAN_CODE") + "-"
						+ rs.getString("c_km_code") + "-"
						+ rs.getString("N_ORDER"));
				if (km == null) {
					// Cache miss: map the row into a new KM and KMAux, convert default fields with
					// each class's own builder, then cache the pair.
					km = (KM) rsTools.ResultToBeanGeneric(rs, KM.class,
							propsKM);
					BasePojo tAux = rsToolsAux.ResultToBeanGeneric(
							rs, KMAux.class, propsKMAux);

					// 每个类中单独处理默认转换的字段
					getConvertKey(propsKM, km, kmSqlBuilder);
					getConvertKey(propsKMAux, tAux, kmAuxSqlBuilder);
					tAux.setId(rs.getString("C_IDEN_RELA"));
					km.setClsKMAux((KMAux) tAux);
					KMDataCache.addKmData(km);
				} else {
					// Cache hit: cached field values are kept, but they are converted again and
					// both ids are overwritten from the current row.
					BasePojo tAux = km.getClsKMAux();
					getConvertKey(propsKM, km, kmSqlBuilder);
					getConvertKey(propsKMAux, tAux, kmAuxSqlBuilder);
					km.getClsKMAux().setId(rs.getString("C_IDEN_RELA"));
					km.setId(rs.getString("c_iden"));
				}
				pojoList.add(km);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	@Override
	public <T extends BaseBean> List<String> insert(List<T> list)
			throws DataAccessException {
		List<String> cidenList = new ArrayList<String>();
		Connection conn = null;
		try {
			// A null list is rejected; an empty list commits nothing and returns an empty list.
			if (list == null) {
				throw new DataAccessException("list数据不能为空");
			}
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			for (T pojo : list) {
				if (pojo instanceof ParamPojo) {
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow(
							"yyyyMMdd HH:mm:ss"));
				}
				// insert(bean, conn) already updates the cache before commit, which is why the
				// catch below removes those entries.
				String ciden = insert(pojo, conn);
				((KM) pojo).setId(ciden);
				cidenList.add(ciden);
			}

			conn.commit();
			conn.setAutoCommit(true);

			return cidenList;
		} catch (Exception ex) {
			// 回滚后移除本批次科目及其父级科目缓存，父级科目下次加载时从数据库读取
			if (list != null) {
				for (T pojo : list) {
					KM km = (KM) pojo;
					String key = km.getC_PLAN_CODE() + "-" + km.getC_KM_CODE()
							+ "-" + km.getN_ORDER();
					String parentKey = km.getC_PLAN_CODE() + "-"
							+ km.getC_KM_CODE_P() + "-" + km.getN_ORDER();
					// Example: plan P1, code 1002.01, parent 1002 and order 0 remove P1-1002.01-0
					// and P1-1002-0 if present.
					if (KMDataCache.getKmData(key) != null) {
						KMDataCache.removeKmData(key);
					}
					if (KMDataCache.getKmData(parentKey) != null) {
						KMDataCache.removeKmData(parentKey);
					}
				}
			}
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException) ex;
			} else {
				logger.log("保存失败：" + ex.getMessage());
				throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
			}
		} finally {
			releaseConnection(conn);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void auditById(List<BasePojo> pojoList, int auditState)
			throws DataAccessException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuffer buf = new StringBuffer();

		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;

			// Column names come from the builder's property mapping for auditState, operator,
			// auditDate and id, so the statement follows the table's actual column names.
			buf.append(" UPDATE ");
			buf.append(sqlbuilder.getTableName(dbNameResolver));
			buf.append(" SET ").append(
					sqlbuilder.getColumnNameByProperty(dbNameResolver,
							"auditState"));
			buf.append(" = ?, ");
			buf.append(sqlbuilder.getColumnNameByProperty(dbNameResolver,
					"operator"));
			buf.append(" = ?, ");
			buf.append(sqlbuilder.getColumnNameByProperty(dbNameResolver,
					"auditDate"));
			buf.append(" = ? ");
			buf.append(" WHERE ").append(
					sqlbuilder.getColumnNameByProperty(dbNameResolver, "id"));
			buf.append(" = ? ");
			pstmt = conn.prepareStatement(buf.toString());
			for (BasePojo pojo : pojoList) {
				AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
				// The date is set on the pojo first, so the bound value and the object carry the
				// same timestamp.
				auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pstmt.setInt(1, auditState);
				pstmt.setString(2, auditPojo.getOperator());
				pstmt.setString(3, auditPojo.getAuditDate());
				pstmt.setString(4, auditPojo.getId());
				// The pojo is updated in memory too, and that object is what enters the cache
				// after commit.
				auditPojo.setAuditState(auditState);
				pstmt.executeUpdate();
			}

			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;

			// 更新科目缓存
			for (BasePojo pojo : pojoList) {
				KM km = (KM) pojo;
				String key = km.getC_PLAN_CODE() + "-" + km.getC_KM_CODE()
						+ "-" + km.getN_ORDER();
				if (KMDataCache.getKmData(key) != null) {
					KMDataCache.removeKmData(key);
				}
				KMDataCache.addKmData(km);
			}
		} catch (Exception ex) {
			// The catch ends the transaction with true before rethrowing; finally then calls
			// endTransFinal again with the current flag.
			endTransFinal(conn, true);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 刷新所有科目缓存
	 */
	public void refreshALLKM() {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			ResultSetTools rsTools = null;
			ResultSetTools rsToolsAux = null;
			try {
				rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
				rsToolsAux = new ResultSetTools(dbNameResolver,
						new KMAuxSqlBuilder());
				conn = loadNewConnection();
				String sql = ((KMSqlBuilder) sqlbuilder).getAllKMSQL();

				pstmt = conn.prepareStatement(sql);

				rs = pstmt.executeQuery();

				PropertyDescriptor[] propsKM = PojoUtils
						.getPropertyDescriptors((KM) KM.class.newInstance());// 缓存PropertyDescriptor
				PropertyDescriptor[] propsKMAux = PojoUtils
						.getPropertyDescriptors((KMAux) KMAux.class
								.newInstance());
				while (rs.next()) {
					// Both objects are mapped from the same row with the descriptors prepared
					// above the loop.
					BasePojo t = setResultSet(rsTools, rs, KM.class, propsKM);
					BasePojo tAux = setResultSet(rsToolsAux, rs, KMAux.class,
							propsKMAux);

					// 每个类中单独处理默认转换的字段
					getConvertKey(propsKM, t, kmSqlBuilder);
					getConvertKey(propsKMAux, tAux, kmAuxSqlBuilder);
					tAux.setId(rs.getString("C_IDEN_RELA"));

					KM km = (KM) t;
					km.setClsKMAux((KMAux) tAux);
					KMDataCache.addKmData(km);
				}
			} catch (Exception ex) {
				// Failures are logged, not rethrown, so callers cannot tell a failed refresh from
				// a successful one.
				logger.log("刷新科目缓存失败!" + ex.getMessage());
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pstmt);
				releaseConnection(conn);
			}
	}

	// 根据科目代码（逗号分隔）获取费用代码
	public String getFeeCodeByKmCode(String kmCode) {
		String feeCode = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = ((KMSqlBuilder) sqlbuilder).getFeeCodeSQL();
			pstmt = conn.prepareStatement(sql);
			pstmt.setArray(1,
					this.sqlOverLongCondition(kmCode.split(","), conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				feeCode = rs.getString(1);
			}
		} catch (Exception ex) {
			logger.log("刷新科目缓存失败!" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return feeCode;
	}

	/**
	 * 移除父级科目旗下的科目缓存，并重新刷新缓存
	 */
	private void refreshSubKM(KM parentKm) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("C_PLAN_CODE", parentKm.getC_PLAN_CODE());
			// Example: parent code 1002 gives 1002%, which also matches grandchildren whose parent
			// code is 1002.01.
			paraMap.put("C_KM_CODE_P_LIKE", parentKm.getC_KM_CODE() + "%");

			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			pstmt = conn.prepareStatement(sql);

			// Binding follows the same rules as queryByCondition: searchType is removed,
			// N_CHECK_STATE takes no position, and ARRAY_ names are bound as arrays.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1); // 去掉searchType字段
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName)) {
						continue;
					} else if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(
								index,
								OraDbTool
										.newInstance()
										.sqlOverLongCondition(
												String.valueOf(paraMap
														.get(valueFieldName)),
												conn));
					} else {
						paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(
									((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();

			PropertyDescriptor[] propsKM = PojoUtils
					.getPropertyDescriptors((KM) KM.class.newInstance());// 缓存PropertyDescriptor

			ResultSetTools rsToolsAux = new ResultSetTools(dbNameResolver,
					new KMAuxSqlBuilder());
			PropertyDescriptor[] propsKMAux = PojoUtils
					.getPropertyDescriptors((KMAux) KMAux.class.newInstance());

			while (rs.next()) {
				KM subKm = (KM) rsTools.ResultToBeanGeneric(rs, KM.class,
						propsKM);

				// 每个类中单独处理默认转换的字段
				getConvertKey(propsKM, subKm);
				BasePojo tAux = rsToolsAux.ResultToBeanGeneric(rs,
						KMAux.class, propsKMAux);
				getConvertKey(propsKMAux, tAux, kmAuxSqlBuilder);
				tAux.setId(rs.getString("C_IDEN_RELA"));
				subKm.setClsKMAux((KMAux) tAux);
				String subKey = subKm.getC_PLAN_CODE() + "-"
						+ subKm.getC_KM_CODE() + "-" + subKm.getN_ORDER();
				// The old entry is removed first so the freshly loaded object replaces it.
				if (KMDataCache.getKmData(subKey) != null) {
					KMDataCache.removeKmData(subKey);
				}
				KMDataCache.addKmData(subKm);
			}

		} catch (Exception ex) {
			throw new DataAccessException("更新子科目缓存失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Updates the KM and its aux row in one transaction. When no aux row matches the aux id, it
	 * inserts one and returns its new id; otherwise it returns an empty string.
	 */
	public <T extends BasePojo> String updateKmById(List<BasePojo> lstPojo)
			throws DataAccessException {
		String ciden = "";
		Connection conn = null;
		try {
			if (lstPojo == null || lstPojo.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}

			conn = loadNewConnection();
			conn.setAutoCommit(false);
			updateById(lstPojo.get(0), conn);

			int count = updateKmAuxByPlanAndKmCode(lstPojo.get(0), conn);
			// count is the number of rows matched by C_IDEN; zero means the aux id matched no row,
			// so a new aux row is inserted.
			if (count == 0) {
				ciden = insertKmAuxByPlanAndKmCode(lstPojo.get(0), conn);
			}

			// The cache is refreshed only after commit, and only for the first element.
			conn.commit();
			conn.setAutoCommit(true);

			// 更新科目缓存
			KM km = (KM) lstPojo.get(0);
			String key = km.getC_PLAN_CODE() + "-" + km.getC_KM_CODE() + "-"
					+ km.getN_ORDER();
			if (KMDataCache.getKmData(key) != null) {
				KMDataCache.removeKmData(key);
			}
			KMDataCache.addKmData(km);
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
		return ciden;
	}

	/**
	 * Deletes aux rows by plan, code and order taken from the KM's aux object, on its own
	 * connection, separate from any other transaction.
	 */
	public <T extends BasePojo> void deleteKmAuxByPlanAndKmCode(T basePojo)
			throws DataAccessException {

		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			KMAux kmAux = ((KM) basePojo).getClsKMAux();

			conn = this.loadNewConnection();

			String sql = " DELETE FROM T_F_SC_KM_AUX WHERE C_PLAN_CODE = ? AND C_KM_CODE = ? AND N_ORDER = ? ";

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, kmAux.getC_PLAN_CODE());
			pstmt.setString(2, kmAux.getC_KM_CODE());
			pstmt.setString(3, kmAux.getN_ORDER());
			pstmt.executeUpdate();

		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Same delete on the caller's connection. SQLException propagates, so deleteById's transaction
	 * ends with the failure.
	 */
	private <T extends BasePojo> void deleteKmAuxByPlanAndKmCode(T basePojo,
			Connection conn) throws SQLException {
		KMAux kmAux = ((KM) basePojo).getClsKMAux();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(" DELETE FROM T_F_SC_KM_AUX WHERE C_PLAN_CODE = ? AND C_KM_CODE = ? AND N_ORDER = ? ");
			pstmt.setString(1, kmAux.getC_PLAN_CODE());
			pstmt.setString(2, kmAux.getC_KM_CODE());
			pstmt.setString(3, kmAux.getN_ORDER());
			pstmt.executeUpdate();
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * Updates the aux row whose C_IDEN equals the aux id and returns the number of rows changed.
	 * Placeholders 1 to 15 are the SET columns in statement order; 16 is the id.
	 */
	public <T extends BasePojo> int updateKmAuxByPlanAndKmCode(T basePojo,
			Connection conn) throws DataAccessException {

		PreparedStatement pstmt = null;
		int count = 0;
		int i = 1;
		try {

			KMAux kmAux = ((KM) basePojo).getClsKMAux();

			String sql = " UPDATE T_F_SC_KM_AUX SET C_PLAN_CODE = ?, C_KM_CODE = ?,  C_ORG_CODE = ?, C_DV_INVEST_MODE = ?, C_DV_SEC_DUR = ?,  C_WART_TYPE = ?, C_EXER_MODE = ? ,C_DV_VAR_DUR_R=? ,C_PLAT_CODE = ?,C_GUAR_TYPE = ? ,C_ORG_TYPE = ? ,C_KZCD_GQ = ? ,C_DV_AI_MOD = ?, C_DV_PI_TYPE = ? , N_ORDER = ? WHERE C_IDEN = ? ";

			// The binding order below must match this statement's column order, which differs from
			// the insert statement.
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(i++, kmAux.getC_PLAN_CODE());
			pstmt.setString(i++, kmAux.getC_KM_CODE());
			pstmt.setString(i++, kmAux.getC_ORG_CODE());
			pstmt.setString(i++, kmAux.getC_DV_INVEST_MODE());
			pstmt.setString(i++, kmAux.getC_DV_SEC_DUR());
			pstmt.setString(i++, kmAux.getC_WART_TYPE());
			pstmt.setString(i++, kmAux.getC_EXER_MODE());
			pstmt.setString(i++, kmAux.getC_DV_VAR_DUR_R());
			pstmt.setString(i++, kmAux.getC_PLAT_CODE());
			pstmt.setString(i++, kmAux.getC_GUAR_TYPE());
			pstmt.setString(i++, kmAux.getC_ORG_TYPE());
			pstmt.setString(i++, kmAux.getC_KZCD_GQ());
			pstmt.setString(i++, kmAux.getC_DV_AI_MOD());
			pstmt.setString(i++, kmAux.getC_DV_PI_TYPE());
			pstmt.setString(i++, kmAux.getN_ORDER());
			pstmt.setString(i++, kmAux.getId());

			count = pstmt.executeUpdate();

		} catch (Exception ex) {
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
		return count;
	}

	/**
	 * Inserts an aux row with a new sequence id on the caller's connection and returns that id.
	 */
	public <T extends BaseBean> String insertKmAuxByPlanAndKmCode(T baseBean,
			Connection conn) throws DataAccessException {

		PreparedStatement pstmt = null;
		String ciden = "";
		int i = 1;
		try {

			// The sequence name is derived from the aux table name resolved through
			// dbNameResolver.
			ciden = getSequenceNextNumber(conn, getSequanceName(new KMAuxSqlBuilder()
					.getTableName(dbNameResolver)));

			KMAux kmAux = ((KM) baseBean).getClsKMAux();

			String sql = " INSERT INTO T_F_SC_KM_AUX (C_IDEN, C_PLAN_CODE, C_KM_CODE,  C_ORG_CODE, C_DV_INVEST_MODE, C_DV_SEC_DUR, C_WART_TYPE, C_EXER_MODE,C_DV_VAR_DUR_R,C_DV_AI_MOD,C_DV_PI_TYPE,C_PLAT_CODE,C_GUAR_TYPE,C_ORG_TYPE,C_KZCD_GQ, N_ORDER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

			pstmt = conn.prepareStatement(sql);

			// 16 placeholders: id first, then fields in the insert's column order, where AI_MOD
			// and PI_TYPE come before PLAT_CODE, unlike the update.
			pstmt.setString(i++, ciden);
			pstmt.setString(i++, kmAux.getC_PLAN_CODE());
			pstmt.setString(i++, kmAux.getC_KM_CODE());
			pstmt.setString(i++, kmAux.getC_ORG_CODE());
			pstmt.setString(i++, kmAux.getC_DV_INVEST_MODE());
			pstmt.setString(i++, kmAux.getC_DV_SEC_DUR());
			pstmt.setString(i++, kmAux.getC_WART_TYPE());
			pstmt.setString(i++, kmAux.getC_EXER_MODE());
			pstmt.setString(i++, kmAux.getC_DV_VAR_DUR_R());
			pstmt.setString(i++, kmAux.getC_DV_AI_MOD());
			pstmt.setString(i++, kmAux.getC_DV_PI_TYPE());
			pstmt.setString(i++, kmAux.getC_PLAT_CODE());
			pstmt.setString(i++, kmAux.getC_GUAR_TYPE());
			pstmt.setString(i++, kmAux.getC_ORG_TYPE());
			pstmt.setString(i++, kmAux.getC_KZCD_GQ());
			pstmt.setString(i++, kmAux.getN_ORDER());
			pstmt.executeUpdate();

		} catch (Exception ex) {
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
		return ciden;
	}

	/**
	 * 校验科目代码
	 */
	public String verifyKM(KM paraDict) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strSql = null;
		String flag = "0";
		int i = 1;
		try {
			conn = this.loadNewConnection();
			strSql = "SELECT 1"
					+ " FROM T_F_SC_KM km"
					+ " WHERE km.C_PLAN_CODE = ?"
					+ " AND km.C_DAI_CODE = ?"
					+ " AND km.C_SEC_CODE = ?"
					+ " AND km.c_SEC_VAR_CODE = ?"
					+ " AND km.C_MKT_CODE = ? "
					+ " AND km.C_FEE_CODE = ?"
					+ " AND km.C_DTA_CODE = ?"
					+ " AND km.c_Dv_Invest_Cls = ?" // 投资类型
					+ " AND km.C_CA_CODE = ?"
					+ " AND km.c_Dv_Issue_Mode = ? " // 发行方式
					+ " AND km.C_PORT_CLS_CODE = ?"
					+ " AND km.C_DV_ACC_TYPE = ?" // 核算类型
					+ " AND km.c_Td_Chan_Code = ?"
					+ " AND km.c_DS_CODE = ?"
					+ " AND km.c_NET_CODE = ?"
					+ " AND km.n_ORDER = ?";

			// Each field is bound with setString. Under SQL equality a NULL never matches, so a KM
			// with any null field here yields "0".
			pst = conn.prepareStatement(strSql);
			pst.setString(i++, paraDict.getC_PLAN_CODE());
			pst.setString(i++, paraDict.getC_DAI_CODE());
			pst.setString(i++, paraDict.getC_SEC_CODE());
			pst.setString(i++, paraDict.getC_SEC_VAR_CODE());
			pst.setString(i++, paraDict.getC_MKT_CODE());
			pst.setString(i++, paraDict.getC_FEE_CODE());
			pst.setString(i++, paraDict.getC_DTA_CODE());
			pst.setString(i++, paraDict.getC_DV_INVEST_CLS());
			pst.setString(i++, paraDict.getC_CA_CODE());
			pst.setString(i++, paraDict.getC_DV_ISSUE_MODE());
			pst.setString(i++, paraDict.getC_PORT_CLS_CODE());
			pst.setString(i++, paraDict.getC_DV_ACC_TYPE());
			pst.setString(i++, paraDict.getC_TD_CHAN_CODE());
			pst.setString(i++, paraDict.getC_DS_CODE());
			pst.setString(i++, paraDict.getC_NET_CODE());
			pst.setString(i++, paraDict.getN_ORDER());
			rs = pst.executeQuery();
			if (rs.next()) {
				flag = "1";
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return flag;
	}

	/**
	 * 查询是否有相同的辅助元素科目控制
	 */
	public String querySameKm(KM km, String type) {
		String retInfo = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> paraList = new ArrayList<String>();

		try {
			// Each entry is column,value, and a null or empty value becomes a single space, so
			// every entry carries a non-empty value for the builder.
			paraList.add("KM.C_DV_AUX_DAE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DV_AUX_DAE()) ? " " : km
							.getC_DV_AUX_DAE()));
			paraList.add("KM.C_DC_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DC_CODE()) ? " " : km
							.getC_DC_CODE()));
			paraList.add("KM.C_SP_MARK,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_SP_MARK()) ? " " : km
							.getC_SP_MARK()));
			paraList.add("KM.C_DV_INVEST_CLS,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DV_INVEST_CLS()) ? " "
							: km.getC_DV_INVEST_CLS()));
			paraList.add("KM.C_DTA_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DTA_CODE()) ? " " : km
							.getC_DTA_CODE()));
			paraList.add("KM.C_DV_ISSUE_MODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DV_ISSUE_MODE()) ? " " : km
							.getC_DV_ISSUE_MODE()));
			paraList.add("KM.C_DV_VAR_DUR,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DV_VAR_DUR()) ? " " : km
							.getC_DV_VAR_DUR()));
			paraList.add("KM.C_PORT_CLS_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_PORT_CLS_CODE()) ? " "
							: km.getC_PORT_CLS_CODE()));
			paraList.add("KM.C_CA_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_CA_CODE()) ? " " : km
							.getC_CA_CODE()));
			paraList.add("KM.C_NET_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_NET_CODE()) ? " " : km
							.getC_NET_CODE()));
			paraList.add("KM.C_SEC_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_SEC_CODE()) ? " " : km
							.getC_SEC_CODE()));
			paraList.add("KM.C_FEE_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_FEE_CODE()) ? " " : km
							.getC_FEE_CODE()));
			paraList.add("KM.C_DT_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DT_CODE()) ? " " : km
							.getC_DT_CODE()));

			paraList.add("KM.C_MKT_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_MKT_CODE()) ? " " : km
							.getC_MKT_CODE()));
			paraList.add("KM.C_SEC_VAR_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_SEC_VAR_CODE()) ? " " : km
							.getC_SEC_VAR_CODE()));
			paraList.add("KM.C_DV_ACC_TYPE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DV_ACC_TYPE()) ? " " : km
							.getC_DV_ACC_TYPE()));
			paraList.add("KM.C_DV_FEE_TYPE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DV_FEE_TYPE()) ? " " : km
							.getC_DV_FEE_TYPE()));
			paraList.add("KM.C_DS_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_DS_CODE()) ? " " : km
							.getC_DS_CODE()));
			paraList.add("KM.C_TD_CHAN_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getC_TD_CHAN_CODE()) ? " " : km
							.getC_TD_CHAN_CODE()));

			// The last four entries read from the aux object, which must be non-null.
			paraList.add("AUX.C_ORG_CODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getClsKMAux().getC_ORG_CODE()) ? " "
							: km.getClsKMAux().getC_ORG_CODE()));
			paraList.add("AUX.C_DV_INVEST_MODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getClsKMAux()
							.getC_DV_INVEST_MODE()) ? " " : km.getClsKMAux()
							.getC_DV_INVEST_MODE()));
			paraList.add("AUX.C_WART_TYPE,"
					+ (StringUtil.IsNullOrEmptyT(km.getClsKMAux().getC_WART_TYPE()) ? " "
							: km.getClsKMAux().getC_WART_TYPE()));
			paraList.add("AUX.C_EXER_MODE,"
					+ (StringUtil.IsNullOrEmptyT(km.getClsKMAux().getC_EXER_MODE()) ? " "
							: km.getClsKMAux().getC_EXER_MODE()));

			conn = this.loadNewConnection();
			String sql = kmSqlBuilder.getSameKmSql(paraList);
			// For EDIT, the KM's own row is excluded by id, which adds placeholder 4.
			if ("EDIT".equals(type)) {
				sql += " AND KM.C_IDEN <> ?"; // 修改时去掉自身数据
			}
			pstmt = conn.prepareStatement(sql);
			// Positions 1 to 3 bind plan, code and C_DAI_CODE in that order, ahead of anything the
			// builder adds.
			pstmt.setString(1, km.getC_PLAN_CODE());
			pstmt.setString(2, km.getC_KM_CODE());
			pstmt.setString(3, km.getC_DAI_CODE());
			if ("EDIT".equals(type)) {
				pstmt.setString(4, km.getId());
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				retInfo += rs.getString("C_KM_NAME") + "("
						+ rs.getString("C_KM_CODE") + "),";
			}
			// Example: rows A/1001 and B/1002 build A(1001),B(1002), and the trailing comma is
			// cut.
			if (retInfo.length() > 0) {
				retInfo = retInfo.substring(0, retInfo.length() - 1);
			}
		} catch (Exception ex) {
			logger.log("查询相同辅助元素科目出错!" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return retInfo;
	}

	/**
	 * 查询科目是否被本年度存在历史数据
	 */
	public String queryKmForHistotyDate(KM km) {
		String retInfo = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// trunc(sysdate,'yy') is the first day of this year and
			// add_months(trunc(sysdate,'yyyy'),12)-1 is its last day, so each branch covers the
			// whole current year.
			String sql = "select * "
					+ "   from (select 1 "
					+ " \t          from T_D_AI_STOCK T "
					+ " \t         where T.C_KM_CODE_T = ? "
					+ " \t         and D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 "
					+ " \t        union all "
					+ " \t        select 1  "
					+ " \t          from T_D_AI_ACT_VAL T "
					+ " \t         where T.C_KM_CODE_T = ? "
					+ " \t         and D_CHK_ACC  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1"
					+ " \t        union all"
					+ " \t        select 1 "
					+ " \t          from T_R_FR_ASTSTAT T"
					+ " \t         where T.C_KM_CODE_T = ?"
					+ " \t         and D_ASTSTAT  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 "
					+ " \t        union all"
					+ " \t        select 1"
					+ " \t          from T_D_AI_STOCK_SEC T"
					+ " \t         where T.C_KM_CODE_T = ?"
					+ " \t         and D_STOCK between  trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 "
					+ " )  ";

			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// All four placeholders take C_KM_CODE_P, the code these tables still hold in
			// C_KM_CODE_T.
			pstmt.setString(1, km.getC_KM_CODE_P());
			pstmt.setString(2, km.getC_KM_CODE_P());
			pstmt.setString(3, km.getC_KM_CODE_P());
			pstmt.setString(4, km.getC_KM_CODE_P());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				retInfo = "Exist";
			}
		} catch (Exception ex) {
			logger.log("判断科目代码是否本年度有历史数据出错!" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return retInfo;
	}

	/**
	 * 更新本年度关于科目代码的历史数据关于科目代码
	 */
	public String updateKmForHistotyDate(KM km) {
		// Must run before any SQL is built, because buildReplaceSql reads this field.
		AO_QT_JNZQKMYSSDM = isAO_QT_JNZQKMYSSDM();
		String retInfo = "false";
		Connection conn = null;
		PreparedStatement pst = null;

		try {
			String[] arrDaeKey = DaeMapping.getAllKey();

			conn = loadNewConnection();

			String[] tableNames = new String[] { "T_D_AI_ACT_VAL",
					"T_D_AI_STOCK", "T_R_FR_ASTSTAT", "T_D_AI_STOCK_SEC" };

			boolean isHaveDaeItem = false;

			// The first key contained in the code wins; break stops after its four updates even if
			// other keys also appear.
			for (String sDae : arrDaeKey) {
				if (km.getC_KM_CODE().contains(sDae)) {
					isHaveDaeItem = true;

					for (String tableName : tableNames) {
						String sql = "";

						sql = buildUpdateSql(km, sDae, tableName);

						// A key unknown to get_DAE_Relation yields null SQL, and that table is
						// skipped.
						if (sql != null && sql.length() > 0) {
							pst = conn.prepareStatement(sql);
							pst.executeUpdate();

							// Each statement is closed after use; the close in finally covers the
							// last one if an update throws.
							closeStatementFinal(pst);
						}
					}

					break;

				}

			}

			// Runs only when no DaeMapping key appears in the code, falling back to plain literal
			// updates.
			if (!isHaveDaeItem) // 完全没有对应枚举
			{

				for (String tableName : tableNames) {
					String sql = "";

					sql = buildUpdateSqlNoDaeItem(km, tableName);

					if (sql != null && sql.length() > 0) {
						pst = conn.prepareStatement(sql);
						pst.executeUpdate();

						closeStatementFinal(pst);
					}
				}
			}

			// Reached only when every update ran without an exception.
			retInfo = "Success";
		} catch (Exception ex) {
			logger.log("更新本年度关于科目代码的历史数据关于科目代码出错!" + ex.getMessage());
		} finally {
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return retInfo;
	}

	// 转义SQL字符串字面量中的单引号
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// 创建更新sql
	public String buildUpdateSqlNoDaeItem(KM km, String tableName)
			throws Exception {
		String sqlStr = null;

		StringBuffer buf = new StringBuffer();

		// Each value is escaped once here and reused in every literal below.
		String kmCode = escapeSql(km.getC_KM_CODE());
		String kmName = escapeSql(km.getC_KM_NAME());
		String kmCodeP = escapeSql(km.getC_KM_CODE_P());

		if (tableName.equals("T_D_AI_ACT_VAL")) {
			buf.append(" UPDATE T_D_AI_ACT_VAL x ");
			buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
			buf.append("'" + kmCode + "',");
			buf.append("'" + kmName + "',");
			buf.append("'" + kmCode + "'");
			buf.append(" from T_D_AI_ACT_VAL a  ");
			buf.append(" where ");
			buf.append(" a.C_KM_CODE_T = '" + kmCodeP + "'");

			buf.append(" and a.D_CHK_ACC  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

			// The subquery is tied to the row being updated by c_iden; the other tables use
			// TD_D_AI_STOCK or ID_R_FR_ASTSTAT for the same purpose.
			buf.append(" and a.c_iden=x.c_iden ");
			buf.append("   )");
			buf.append(" where ");
			buf.append(" x.C_KM_CODE_T = '" + kmCodeP + "'");

			buf.append(" and x.D_CHK_ACC  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

		} else if (tableName.equals("T_D_AI_STOCK")) {
			buf.append(" UPDATE T_D_AI_STOCK x ");
			buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
			buf.append("'" + kmCode + "',");
			buf.append("'" + kmName + "',");
			buf.append("'" + kmCode + "'");
			buf.append(" from T_D_AI_STOCK a ");
			buf.append(" where ");
			buf.append(" a.C_KM_CODE_T = '" + kmCodeP + "'");
			buf.append(" and a.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

			buf.append(" and a.TD_D_AI_STOCK=x.TD_D_AI_STOCK ");
			buf.append("   )");
			buf.append(" where ");

			buf.append("  x.C_KM_CODE_T = '" + kmCodeP + "'");
			buf.append(" and x.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1  ");

		} else if (tableName.equals("T_R_FR_ASTSTAT")) {
			buf.append(" UPDATE T_R_FR_ASTSTAT x ");
			buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
			buf.append("'" + kmCode + "',");
			buf.append("'" + kmName + "',");
			buf.append("'" + kmCode + "'");
			buf.append(" from T_R_FR_ASTSTAT a ");
			buf.append(" where ");
			buf.append(" a.C_KM_CODE_T = '" + kmCodeP + "'");
			buf.append(" and a.D_ASTSTAT between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

			buf.append(" and a.ID_R_FR_ASTSTAT=x.ID_R_FR_ASTSTAT ");
			buf.append("   )");
			buf.append(" where ");
			buf.append(" x.C_KM_CODE_T = '" + kmCodeP + "'");
			buf.append(" and x.D_ASTSTAT between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

		} else {
			buf.append(" UPDATE T_D_AI_STOCK_SEC x ");
			buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
			buf.append("'" + kmCode + "',");
			buf.append("'" + kmName + "',");
			buf.append("'" + kmCode + "'");
			buf.append(" from T_D_AI_STOCK_SEC a  ");
			buf.append(" where ");
			buf.append(" a.C_KM_CODE_T = '" + kmCodeP + "'");
			buf.append(" and a.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

			buf.append(" and a.TD_D_AI_STOCK=x.TD_D_AI_STOCK ");
			buf.append("   )");
			buf.append(" where ");

			buf.append("  x.C_KM_CODE_T = '" + kmCodeP + "'");
			buf.append(" and x.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1  ");

		}

		sqlStr = buf.toString();

		return sqlStr;
	}

	// 创建更新sql
	public String buildUpdateSql(KM km, String c_DaeKey, String tableName)
			throws Exception {
		BEN_ASSIST assist = get_DAE_Relation(c_DaeKey);
		String sqlStr = null;

		if (assist != null) {

			sqlStr = buildValSql(km, assist, tableName);

		}
		return sqlStr;
	}

	// 创建更新sql
	private String buildValSql(KM km, BEN_ASSIST assist, String tableName)
			throws Exception {
		String sqlStr = "";

		String cKmCodeSql = "";
		String cKmNameSql = "";

		StringBuffer buf = new StringBuffer();

		String kmCode = escapeSql(km.getC_KM_CODE());
		String kmCodeP = escapeSql(km.getC_KM_CODE_P());

		try {

			// The raw code and name are passed here; buildReplaceSql escapes them itself.
			cKmCodeSql = buildReplaceSql(km.getC_KM_CODE(), assist.c_DAE_Codes,
					assist.c_DAE_Field_Codes, true);
			// Names use the name fields and never the market-code branch, because isC_KM_CODE is
			// false.
			cKmNameSql = buildReplaceSql(km.getC_KM_NAME(), assist.c_DAE_Codes,
					assist.c_DAE_Field_Names, false);

			if (tableName.equals("T_D_AI_ACT_VAL")) {
				buf.append(" UPDATE T_D_AI_ACT_VAL x ");
				buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
				buf.append(cKmCodeSql).append(",");
				buf.append(cKmNameSql).append(",");
				buf.append("'" + kmCode + "'");
				buf.append(" from T_D_AI_ACT_VAL a, ");
				buf.append(assist.c_Select).append(" b ");
				buf.append(" where ").append(assist.c_Where);
				buf.append(" and a.C_KM_CODE_T = '" + kmCodeP + "'");

				buf.append(" and a.D_CHK_ACC  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

				buf.append(" and a.c_iden=x.c_iden ");
				buf.append("   )");
				buf.append(" where ");
				buf.append("  x.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and x.D_CHK_ACC  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

			} else if (tableName.equals("T_D_AI_STOCK")) {
				buf.append(" UPDATE T_D_AI_STOCK x ");
				buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
				buf.append(cKmCodeSql).append(",");
				buf.append(cKmNameSql).append(",");
				buf.append("'" + kmCode + "'");
				buf.append(" from T_D_AI_STOCK a, ");
				buf.append(assist.c_Select).append(" b ");
				buf.append(" where ").append(assist.c_Where);
				buf.append(" and a.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and a.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

				buf.append(" and a.TD_D_AI_STOCK=x.TD_D_AI_STOCK ");
				buf.append("   )");
				buf.append(" where ");

				buf.append("  x.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and x.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1  ");

			} else if (tableName.equals("T_R_FR_ASTSTAT")) {
				buf.append(" UPDATE T_R_FR_ASTSTAT x ");
				buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
				buf.append(cKmCodeSql).append(",");
				buf.append(cKmNameSql).append(",");
				buf.append("'" + kmCode + "'");
				buf.append(" from T_R_FR_ASTSTAT a, ");
				buf.append(assist.c_Select).append(" b ");
				buf.append(" where ").append(assist.c_Where);
				buf.append(" and a.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and a.D_ASTSTAT between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

				buf.append(" and a.ID_R_FR_ASTSTAT=x.ID_R_FR_ASTSTAT ");
				buf.append("   )");
				buf.append(" where ");
				buf.append(" x.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and x.D_ASTSTAT between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

			} else {
				buf.append(" UPDATE T_D_AI_STOCK_SEC x ");
				buf.append(" set (C_KM_CODE, C_KM_NAME,\tC_KM_CODE_T) = (select ");
				buf.append(cKmCodeSql).append(",");
				buf.append(cKmNameSql).append(",");
				buf.append("'" + kmCode + "'");
				buf.append(" from T_D_AI_STOCK_SEC a, ");
				buf.append(assist.c_Select).append(" b ");
				buf.append(" where ").append(assist.c_Where);
				buf.append(" and a.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and a.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1 ");

				buf.append(" and a.TD_D_AI_STOCK=x.TD_D_AI_STOCK ");
				buf.append("   )");
				buf.append(" where ");

				buf.append("  x.C_KM_CODE_T = '" + kmCodeP + "'");
				buf.append(" and x.D_STOCK  between trunc(sysdate,'yy') and  add_months(trunc(sysdate, 'yyyy'), 12)-1  ");

			}

			 sqlStr = buf.toString();

		} catch (Exception ex) {
			// Rethrown unchanged; finally clears the buffer after its string has been taken.
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}

		return sqlStr;

	}

	/**
	 * Describes one enum relation. c_DAE_Codes lists placeholder names; c_DAE_Field_Codes and
	 * c_DAE_Field_Names list the matching b columns in the same order; c_Select is the inline view
	 * aliased b, and c_Where joins it to a.
	 */
	private class BEN_ASSIST {

		/**
		 * Comma list whose entry count must equal that of both field lists, or buildReplaceSql
		 * indexes past the end of its field array.
		 */
		private String c_DAE_Codes = "";
		private String c_DAE_Field_Codes = "";
		private String c_DAE_Field_Names = "";
		private String c_Select = "";
		private String c_Where = "";
		private List<String> lstParam = new ArrayList<String>();
	};

	// 获取对应数据枚举表的相关
	private BEN_ASSIST get_DAE_Relation(String c_DAE_Code) {
		BEN_ASSIST ben_assist = new BEN_ASSIST();

		if (c_DAE_Code.equalsIgnoreCase("DVA")) {
			ben_assist.c_DAE_Codes = "DVA";
			ben_assist.c_DAE_Field_Codes = "b.c_Dva_Item_Code";

			ben_assist.c_DAE_Field_Names = "b.c_Dva_Item_Name";

			ben_assist.c_Where = "a.C_DVA_ITEM_CODE = b.c_Dva_Item_Code";

			ben_assist.c_Select = " (select c_Dva_Item_Code,c_Dva_Item_Name from V_S_DVA_ITEM) ";

		} else if (c_DAE_Code.equalsIgnoreCase("DTA")) {
			ben_assist.c_DAE_Codes = "DTA";
			ben_assist.c_DAE_Field_Codes = "b.c_Dta_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Dta_Name";
			ben_assist.c_Where = "a.C_DTA_CODE = b.c_Dta_Code";
			ben_assist.c_Select = " (select C_DTA_Code,c_DTA_Name from V_S_DTA_TD_ATTR) ";

		} else if (c_DAE_Code.equalsIgnoreCase("ISSUE_MODE")) {
			ben_assist.c_DAE_Codes = "ISSUE_MODE";
			ben_assist.c_DAE_Field_Codes = "b.c_Dv_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Dv_Name";
			ben_assist.c_Where = "a.C_DV_ISSUE_MODE = b.c_Dv_Code";
			ben_assist.c_Select = " (select C_DV_CODE,C_DV_NAME from v_s_dv_voc where c_Dv_Type = 'ISSUE_MODE') ";

		} else if (c_DAE_Code.equalsIgnoreCase("VAR_DUR")) {
			ben_assist.c_DAE_Codes = "VAR_DUR";
			ben_assist.c_DAE_Field_Codes = "b.c_Dv_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Dv_Name";
			ben_assist.c_Where = "a.C_DV_VAR_DUR = b.c_Dv_Code";
			ben_assist.c_Select = " (select C_DV_CODE,C_DV_NAME from v_s_dv_voc where c_Dv_Type = 'VAR_DUR') ";

		} else if (c_DAE_Code.equalsIgnoreCase("CA")) {
			// Composite relation: CA also replaces <ACC_TYPE> and <DC>, so its view carries those
			// columns and all three lists stay aligned at three entries.
			ben_assist.c_DAE_Codes = "ACC_TYPE,DC,CA";
			ben_assist.c_DAE_Field_Codes = "b.C_DV_Acc_Type,b.C_DC_Code,b.c_CA_Code";
			ben_assist.c_DAE_Field_Names = "b.C_DV_ACC_TYPE_NAME,b.C_DC_Name,b.c_Ca_Name";
			ben_assist.c_Where = "a.C_CA_CODE = b.c_Ca_Code";
			ben_assist.c_Select = " (select t1.C_CA_Code,t1.C_CA_Name,t1.C_DV_Acc_Type,t1.C_DC_Code,t2.C_Dc_Name,t3.C_DV_ACC_TYPE_NAME  from T_P_BI_CASH_ACC t1,T_S_DC_CURY t2,(select C_DV_CODE,C_DV_NAME as C_DV_ACC_TYPE_NAME from v_s_dv_voc where c_Dv_Type = 'ACC_TYPE') t3  where t1.N_Check_State =1 and t1.C_Dc_Code = t2.C_Dc_Code and t1.C_DV_Acc_Type = t3.C_DV_CODE )";

		} else if (c_DAE_Code.equalsIgnoreCase("SEC")) {
			// The SEC view also exposes C_SEC_MKT_CODE, which the market-code branch of
			// buildReplaceSql reads.
			ben_assist.c_DAE_Codes = "MKT,SEC_VAR,DC,SEC";
			ben_assist.c_DAE_Field_Codes = "b.C_MKT_Code,b.C_SEC_Var_Code,b.C_DC_Code,b.c_SEC_Code";
			ben_assist.c_DAE_Field_Names = "b.C_MKT_Name,b.C_SEC_Var_Name,b.C_DC_Name,b.c_SEC_Name";
			ben_assist.c_Where = "a.C_SEC_CODE = b.c_Sec_Code";
			ben_assist.c_Select = " (select t1.C_Sec_Code,C_SEC_MKT_CODE,t1.C_Sec_Name,t1.C_MKT_Code,t2.C_MKT_Name,t1.C_SEC_Var_Code,t3.C_SEC_Var_Name,t1.C_DC_Code,t4.C_DC_Name  from T_P_SV_SEC_BASE t1 left join T_P_BI_MKT t2 on t1.C_MKT_Code = t2.C_MKT_Code left join T_S_DA_SEC_VAR t3 on t1.C_Sec_Var_Code= t3.C_Sec_Var_Code  left join T_S_DC_CURY t4 on t1.C_DC_Code = t4.C_DC_Code where t1.N_Check_State=1 ) ";

		} else if (c_DAE_Code.equalsIgnoreCase("FEE")) {
			ben_assist.c_DAE_Codes = "FEE";
			ben_assist.c_DAE_Field_Codes = "b.c_Fee_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Fee_Name";
			ben_assist.c_Where = "a.C_FEE_CODE = b.c_Fee_Code";
			ben_assist.c_Select = " (select A.C_Fee_Code,A.C_Fee_Name from T_P_BI_IE A where A.n_Check_State =1 ) ";

		} else if (c_DAE_Code.equalsIgnoreCase("NET")) {
			ben_assist.c_DAE_Codes = "NET";
			ben_assist.c_DAE_Field_Codes = "b.C_Net_Code";
			ben_assist.c_DAE_Field_Names = "b.C_Net_Name";
			ben_assist.c_Where = "a.C_NET_CODE = b.c_Net_Code";
			ben_assist.c_Select = " (select C_Net_Code,C_Net_Name,C_DV_Net_Type from T_P_BI_SALES_NET where N_Check_State =1) ";

		} else if (c_DAE_Code.equalsIgnoreCase("DT")) {
			ben_assist.c_DAE_Codes = "DT";
			ben_assist.c_DAE_Field_Codes = "b.c_DT_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Dt_Name";
			ben_assist.c_Where = "a.C_DT_CODE = b.c_Dt_Code";
			ben_assist.c_Select = " (select C_DT_Code,C_DT_Name from V_S_DT_TD_MODE where c_Busi_Type != 'TAXS-TA')";

		} else if (c_DAE_Code.equalsIgnoreCase("MKT")) {
			ben_assist.c_DAE_Codes = "MKT";
			ben_assist.c_DAE_Field_Codes = "b.c_MKT_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Mkt_Name";
			ben_assist.c_Where = "a.C_MKT_CODE = b.c_Mkt_Code";
			ben_assist.c_Select = " (select C_MKT_Code,C_MKT_Name,C_DV_MKT_Type from T_P_BI_MKT where N_Check_State =1 ) ";

		} else if (c_DAE_Code.equalsIgnoreCase("SEC_VAR")) {
			ben_assist.c_DAE_Codes = "SEC_VAR";
			ben_assist.c_DAE_Field_Codes = "b.c_SEC_Var_Code";
			ben_assist.c_DAE_Field_Names = "b.c_SEC_Var_Name";
			ben_assist.c_Where = "a.C_SEC_VAR_CODE = b.c_Sec_Var_Code";
			ben_assist.c_Select = " (select c_Sec_Var_Code,c_Sec_Var_Name from V_S_DA_SEC_VAR ) ";

		} else if (c_DAE_Code.equalsIgnoreCase("ACC_TYPE")) {
			ben_assist.c_DAE_Codes = "ACC_TYPE";
			ben_assist.c_DAE_Field_Codes = "b.c_Dv_Code";
			ben_assist.c_DAE_Field_Names = "b.c_Dv_Name";
			ben_assist.c_Where = "a.C_DV_ACC_TYPE = b.c_Dv_Code";
			ben_assist.c_Select = " (select C_DV_CODE,C_DV_NAME from v_s_dv_voc where c_Dv_Type = 'ACC_TYPE') ";

		} else if (c_DAE_Code.equalsIgnoreCase("FEE_TYPE")) {
			ben_assist.c_DAE_Codes = "FEE_TYPE";
			ben_assist.c_DAE_Field_Codes = "b.C_IE_CODE";
			ben_assist.c_DAE_Field_Names = "b.C_IE_NAME";
			ben_assist.c_Where = "a.C_DV_FEE_TYPE = b.C_IE_CODE";
			ben_assist.c_Select = " (select C_IE_CODE,C_IE_NAME from T_S_IE_ITEM ) ";

		} else if (c_DAE_Code.equalsIgnoreCase("DS")) {
			ben_assist.c_DAE_Codes = "DS";
			ben_assist.c_DAE_Field_Codes = "b.c_DT_Code";
			ben_assist.c_DAE_Field_Names = "b.c_DT_Name";
			ben_assist.c_Where = "a.C_DS_CODE = b.c_Dt_Code";
			ben_assist.c_Select = " (select C_DT_Code,C_DT_Name from V_S_DT_TD_MODE where C_DT_Code in ('TAXS_SG','TAXS_SH','TAXS_ZR','TAXS_ZC','ETFXS_SG','ETFXS_SH'))";

		} else if (c_DAE_Code.equalsIgnoreCase("TD_CHAN")) {
			ben_assist.c_DAE_Codes = "MKT,TD_CHAN";
			ben_assist.c_DAE_Field_Codes = "b.C_MKT_Code,b.C_TD_CHAN_CODE";
			// The name list reuses C_MKT_Code for MKT, so both code and name substitute the market
			// code there.
			ben_assist.c_DAE_Field_Names = "b.C_MKT_Code,b.C_TD_CHAN_NAME";
			ben_assist.c_Where = "a.C_TD_CHAN_CODE = b.C_TD_CHAN_CODE";
			ben_assist.c_Select = " (select C_TD_CHAN_CODE,C_Td_Chan_Name,C_MKT_Code from T_P_AB_TD_CHAN where N_Check_State =1 /*and C_DV_CHAN_TYPE <> 'CHAN_ORG'*/) ";

		} else if (c_DAE_Code.equalsIgnoreCase("DC")) {
			ben_assist.c_DAE_Codes = "DC";
			ben_assist.c_DAE_Field_Codes = "b.c_DC_Code";
			ben_assist.c_DAE_Field_Names = "b.c_DC_Name";
			ben_assist.c_Where = "a.C_DC_CODE = b.c_Dc_Code";
			ben_assist.c_Select = " (select c_Dc_Code,c_Dc_Name from T_S_DC_CURY) ";

		} else if (c_DAE_Code.equalsIgnoreCase("INVEST_CLS")) {
			ben_assist.c_DAE_Codes = "INVEST_CLS";
			ben_assist.c_DAE_Field_Codes = "b.C_DV_CODE";
			ben_assist.c_DAE_Field_Names = "b.c_DV_Name";
			ben_assist.c_Where = "a.C_DV_INVEST_CLS = b.c_DV_Code";
			ben_assist.c_Select = " (select C_DV_CODE,C_DV_NAME from v_s_dv_voc where c_DV_Type = 'IVT_CLS') ";

		} else if (c_DAE_Code.equalsIgnoreCase("ORG1")) {
			ben_assist.c_DAE_Codes = "ORG1";
			ben_assist.c_DAE_Field_Codes = "b.C_ORG_CODE";
			ben_assist.c_DAE_Field_Names = "b.C_ORG_NAME";
			ben_assist.c_Where = "a.C_BANK_CODE = b.C_ORG_CODE";
			ben_assist.c_Select = " (select C_ORG_CODE,C_ORG_NAME from T_P_BI_ORG  where C_DV_ORG_TYPE = 'ORG_SYYH') ";

		} else if (c_DAE_Code.equalsIgnoreCase("ORG2")) {
			ben_assist.c_DAE_Codes = "ORG2";
			ben_assist.c_DAE_Field_Codes = "b.C_ORG_CODE";
			ben_assist.c_DAE_Field_Names = "b.C_ORG_NAME";
			ben_assist.c_Where = "a.C_BRANCH_BANK_CODE = b.C_ORG_CODE";
			ben_assist.c_Select = " (select C_ORG_CODE,C_ORG_NAME from T_P_BI_ORG  where C_DV_ORG_TYPE = 'ORG_SYYH') ";

		} else {
			ben_assist = null;
		}

		return ben_assist;
	}

	// 构建SQL，cFieldCode为最原始的编码字符串，依次将其中的<枚举>替换为对应字段
	private String buildReplaceSql(String cFieldCode, String cDaeFields,
			String cDaeFieldCodes, Boolean isC_KM_CODE) throws Exception {

		String[] arr_DAE = cDaeFields.split(",");

		String[] arr_Field = cDaeFieldCodes.split(",");

		String sResult = "";

		for (int i = 0; i < arr_DAE.length; i++) {
			// The placeholder is quoted as a SQL literal with angle brackets, for example '<SEC>'.
			String cDae = "'<" + arr_DAE[i] + ">'";// 要替换的字符

			// 开启参数AO_QT_JNZQKMYSSDM时，科目代码中的<SEC>对债券品种使用证券市场代码替换
			if (cDae.equals("'<SEC>'") && AO_QT_JNZQKMYSSDM && isC_KM_CODE) {
				sResult = "case when a.c_sec_var_code like 'ZQ%' "
						+ "then "
						+ "REGEXP_REPLACE("
						+ (i == 0 ? "'" + escapeSql(cFieldCode) + "'" : sResult)
						+ ","
						+ cDae
						+ ","
						+ "b.C_SEC_MKT_CODE"
						+ "||"
						+ "substr("
						+ arr_Field[i]
						+ ",instr("
						+ arr_Field[i]
						+ ",' ',-1))"
						+ ")"
						+ " else "
						// 其他品种按原字段替换
						+ "REGEXP_REPLACE("
						+ (i == 0 ? "'" + escapeSql(cFieldCode) + "'" : sResult)
						+ ","
						+ cDae + "," + arr_Field[i] + ")"
						+ " end";
			} else {
				sResult = "REGEXP_REPLACE("

						+ (i == 0 ? "'" + escapeSql(cFieldCode) + "'" : sResult) + ","
						+ cDae + "," + arr_Field[i] + ")";
			}

		}

		return sResult;
	}

	/**
	 * 判断参数AO_QT_JNZQKMYSSDM
	 */
	public Boolean isAO_QT_JNZQKMYSSDM() {
		Boolean retInfo = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String aa = "";
		try {
			conn = this.loadNewConnection();
			String sql = " select C_DV_PLAT_VALUE from t_s_dsp_para where c_dsp_code = 'AO_QT_JNZQKMYSSDM' ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				aa = rs.getString("C_DV_PLAT_VALUE");
			}
			if (aa == "" || aa.equals("否") || aa.equals("0")) {
				retInfo = false;
			} else {
				retInfo = true;
			}
		} catch (Exception ex) {
			logger.log("查询参数AO_QT_JNZQKMYSSDM出错!" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return retInfo;
	}

	/**
	 * 取得同科目的最大顺号
	 */
	public String getOrderByKm(KM km) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String order = null;
		try {
			conn = this.loadNewConnection();
			String sql = " select max(n_order) as n_order from t_f_sc_km a where a.c_plan_code = ? and c_km_code = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, km.getC_PLAN_CODE());
			pstmt.setString(2, km.getC_KM_CODE());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				order = rs.getString("n_order");
			}
		} catch (Exception ex) {
			logger.log("查询参数科目最大编号出错!" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return order;
	}
}
