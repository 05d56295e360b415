/*
 * Rewrites the subject (KM) codes on accounting data for one portfolio and business date, using
 * SQL from a ValKmSqlBuilder and from KmCfgBuilder. getKmList or getKmList2 yields the subject
 * list and getLevel yields per-category level settings, which are the inputs of the updateVal
 * overloads and updateVal2. Those methods may first run a clearing statement, then run one update
 * per subject in the order given by Func.checkKMLevel, and end with updateKm. The overloads taking
 * cRuleOutCatas, and updateVal2, open their own connection and transaction; the dtCodes overload
 * works on the connection set through setConnection and never commits. CheckAndModifyUnDetailKm is
 * a separate pass that runs sqlbuilder.updateKmCodeName for each row its check query returns and
 * reports those rows as an HTML log.
 */
package com.brabelor.fina.val.dao;

import com.brabelor.cache.KMCache;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.fina.sc.km.cache.KMDataCache;
import com.brabelor.fina.val.fun.Func;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.cache.filter.IFilter;
import com.brabelor.pub.cache.filter.PORTCLS_FILTER;
import com.brabelor.pub.dae.DaeMapping;

import dataservice.comm.pojo.KM;
import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 更新核算数据的科目代码
 */
public class UpdateValKmDao extends GeneralDao {
	/**
	 * Marker in the lstParam list filled by KmCfgBuilder.buildUpdateSql; updateKm binds the
	 * portfolio code for it and binds the business date for any other entry.
	 */
	public static final String PORT = "PORT";		//组合代码
	/**
	 * Marker in the lstValue list filled by sqlbuilder.updateKm; it is matched case-sensitively
	 * and bound as the business date instead of as a string.
	 */
	public static final String DATE = "DATE";		//业务日期
	/**
	 * Marker in the bind list; the portfolio class codes from getPortCls are bound in its place
	 * as one array. It is compared ignoring case.
	 */
	public static final String PORTCLS = "PORTCLS_PARAMS";	//组合分类参数
	/**
	 * Static, so every instance and thread shares it; updateKm resets it before each
	 * buildUpdateSql call, to true only when the port parameter AO_QT_JNZQKMYSSDM is "1".
	 */
	public static boolean state_SEC = false; //科目参数关联证券状态

	/**
	 * The constructor's builder cast to ValKmSqlBuilder; it supplies the SQL here except the
	 * security lookup built inline in the per-subject updateVal and the statements from
	 * KmCfgBuilder.
	 */
	private ValKmSqlBuilder sqlbuilder;

	/**
	 * Optional caller-owned connection, null by default; when set, getKmList, the per-subject
	 * update and updateKm prepare on it instead of the connection they were given, and the dtCodes
	 * overload of updateVal requires it.
	 */
	private Connection connection = null;

	public UpdateValKmDao(DbPool sourceACS, SQLBuilder sqlBuilder) {
		super(sourceACS, sqlBuilder);
		// Throws ClassCastException unless the builder passed in is a ValKmSqlBuilder.
		sqlbuilder = (ValKmSqlBuilder) sqlBuilder;
	}

	/**
	 * 取得方案下某组合某核算日的可用于核算数据的科目列表
	 * @param cPlanCode
	 * @param cPortCode
	 * @param dDate
	 * @return
	 * @throws Exception
	 */
	public List<KM> getKmList(String cPlanCode, String cPortCode, Date dDate) throws Exception {
		//无任何参数设置的科目和启用了相应科目的核算参数的科目都要使用
		List<KM> listKm = new ArrayList<KM>();
		String sql = "";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			KMCache kmCache = (KMCache) CacheManager.getInstance().getCache(CacheGroup.KM);
			sql = sqlbuilder.getKmList();
			// With an external connection, conn stays null, so the finally block only releases a
			// connection this method opened itself.
			if (connection != null) {
				pst = connection.prepareStatement(sql);
			} else {
				conn = loadNewConnection();
				pst = conn.prepareStatement(sql);
			}
			//将前三个和后三个的参数个数都设置为一样的
			pst.setString(1, cPlanCode);
			pst.setString(2, cPortCode);
			pst.setDate(3, YssFun.toSqlDate(dDate));
			pst.setString(4, cPlanCode);
			pst.setString(5, cPortCode);
			pst.setDate(6, YssFun.toSqlDate(dDate));
			// The same plan, portfolio and date triple fills positions 1-3, 4-6 and 7-9, so the
			// getKmList statement must take exactly nine placeholders in that order.
			pst.setString(7, cPlanCode);
			pst.setString(8, cPortCode);
			pst.setDate(9, YssFun.toSqlDate(dDate));

			rs = pst.executeQuery();
			while (rs.next()) {
				// The cache key joins plan, subject code and order with hyphens, e.g. plan P1,
				// code 1002, order 3 gives "P1-1002-3"; a miss adds null, which the update loops
				// skip.
				KM kmtmp = (KM) KMDataCache.getKmData(rs.getString("C_PLAN_CODE") +"-"+ rs.getString("c_km_code")+"-"+rs.getString("N_ORDER"));
				listKm.add(kmtmp);
			}
			return listKm;
		} catch (Exception ex) {
			throw new Exception("获取科目列表出错！", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 取得方案下某组合某核算日的可用于核算数据的科目列表
	 * @param cPlanCode
	 * @param cPortCode
	 * @param dDate
	 * @return
	 * @throws Exception
	 */
	public List<KM> getKmList2(String cPlanCode, String cPortCode, Date dDate) throws Exception {
		//只获取有启用核算参数的数据
		List<KM> listKm = new ArrayList<KM>();
		String sql = "";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			KMCache kmCache = (KMCache) CacheManager.getInstance().getCache(CacheGroup.KM);
			// Always opens a new connection, ignoring any external connection.
			conn = loadNewConnection();
			sql = sqlbuilder.getKmList2();
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPlanCode);
			pst.setString(2, cPortCode);
			pst.setDate(3, YssFun.toSqlDate(dDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// Looks the subject up in KMCache by plan and code; a miss adds null to the list.
				KM kmtmp = (KM) kmCache.getCacheByKey(cPlanCode, rs.getString("C_KM_CODE"));
				listKm.add(kmtmp);
			}
			return listKm;
		} catch (Exception ex) {
			throw new Exception("获取科目列表出错！", ex);
		} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
		}
	}

	/**
	 * 取得方案下各个分户各个核算层级的核算详细参数
	 * @param cPlanCode
	 * @return
	 */
	public HashMap<String,HashMap<String,Integer>> getLevel(String cPlanCode) throws Exception {
		HashMap<String,HashMap<String,Integer>> hmDai = new HashMap<String,HashMap<String,Integer>>();
		String sql = "";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			sql = sqlbuilder.getDaeLevel();
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPlanCode);
			rs = pst.executeQuery();
			// One map of 16 integer settings per C_DAI_CODE; getInt reads SQL NULL as 0, and a
			// repeated C_DAI_CODE overwrites the earlier row's map.
			while(rs.next()){
				HashMap<String, Integer> itemInfo = new HashMap<String, Integer>();
				itemInfo.put("N_ISSUE", rs.getInt("N_ISSUE"));
				itemInfo.put("N_CODE_DUR", rs.getInt("N_CODE_DUR"));
				itemInfo.put("N_CODE_PTCLS", rs.getInt("N_CODE_PTCLS"));
				itemInfo.put("N_CODE_ACC", rs.getInt("N_CODE_ACC"));
				itemInfo.put("N_CODE_SEC", rs.getInt("N_CODE_SEC"));
				itemInfo.put("N_CODE_FEE", rs.getInt("N_CODE_FEE"));
				itemInfo.put("N_CODE_NET", rs.getInt("N_CODE_NET"));
				itemInfo.put("N_VAR_DT", rs.getInt("N_VAR_DT"));
				itemInfo.put("N_MKT", rs.getInt("N_MKT"));
				itemInfo.put("N_VAR_SEC", rs.getInt("N_VAR_SEC"));
				itemInfo.put("N_VAR_ACC", rs.getInt("N_VAR_ACC"));
				itemInfo.put("N_VAR_FEE", rs.getInt("N_VAR_FEE"));
				itemInfo.put("N_VAR_DS", rs.getInt("N_VAR_DS"));
				itemInfo.put("N_CODE_CHAN", rs.getInt("N_CODE_CHAN"));
				itemInfo.put("N_CODE_DTA", rs.getInt("N_CODE_DTA"));
				itemInfo.put("N_VAR_INV", rs.getInt("N_VAR_INV"));
				hmDai.put(rs.getString("C_DAI_CODE"), itemInfo);
			}
			return hmDai;
		} catch (Exception ex) {
			throw new Exception("获取核算级别信息出错！", ex);
		} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
		}
	}

	/**
	 * 更新核算数据到底层的核算数据表
	 * @param cPortCode     组合代码
	 * @param dDate         业务日期
	 * @param lstKM         需要使用的核算科目(系统科目)
	 * @param hmDaeLevel    各个分户各个核算层级的核算详细参数
	 * @param cRuleOutCatas   核算规则排除的大类代码
	 * @return
	 * @throws Exception
	 */
	public int updateVal(String cPortCode, Date dDate, List<KM> lstKM, HashMap<String,HashMap<String, Integer>> hmDaeLevel,String cRuleOutCatas) throws Exception {
		int nUpdateRows = 0;
		boolean bTrans = false;
		Connection conn = null;
		PreparedStatement pst = null;
		String sql = "";

		HashMap<Integer, HashMap<String, List<KM>>> kmListMap = null;
		try {
			conn = loadNewConnection();
			// Autocommit is turned off before bTrans becomes true, so endTransFinal in finally is
			// told a transaction is open only once one exists.
			conn.setAutoCommit(bTrans);
			bTrans = true; // 开始事务

			// The clearing SQL takes portfolio and date, plus a third array parameter only when
			// cRuleOutCatas is non-empty.
			sql = sqlbuilder.clearKm(cRuleOutCatas);
			pst = conn.prepareStatement(sql);

			//清空底层指定组合、指定日期的科目
			pst.setString(1, cPortCode);
			pst.setDate(2, YssFun.toSqlDate(dDate));

			if(!StringUtil.IsNullOrEmpty(cRuleOutCatas))
				pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(cRuleOutCatas, conn));

			pst.executeUpdate();

			//必须要按优先级排序，优先级越高越先处理
			kmListMap = Func.checkKMLevel(lstKM);

			// Only level keys 0 to 7 are visited, in ascending order, so subjects grouped under
			// any other key are never updated.
			for (int i = 0; i < 8; i++) {
				if(kmListMap.containsKey(i)) {
					HashMap<String, List<KM>> kmList = kmListMap.get(i);
					if (kmList != null) {
						Object[] key = kmList.keySet().toArray();
						// Keys are sorted by natural order, so String keys sort lexicographically,
						// e.g. "10" before "9"; keys must be mutually comparable or the sort
						// throws.
						Arrays.sort(key);
						for(int j = 0 ; j < key.length ;j++){
							List<KM> list = kmList.get(key[j]);
							for(KM km : list) {
								// Null entries come from cache misses in getKmList or getKmList2.
								if(km == null) {
									continue;//考虑上层没有核算数据的情况下
								}
								// A subject whose category has no entry from getLevel is neither
								// updated nor counted.
								HashMap<String, Integer> hmDae = hmDaeLevel.get(km.getC_DAI_CODE());
								if(hmDae != null) { //核算编码级别参数为空的科目不用保存
									nUpdateRows += updateVal(km, cPortCode, dDate, hmDae, conn);
								}
							}
						}
					}
				}
			}

			// Runs after every subject update and inside the same transaction, so its statements
			// see the codes written above and roll back with them.
			updateKm(cPortCode,dDate,conn);

			// Commits first, then restores autocommit and clears bTrans so the finally block no
			// longer treats the transaction as open.
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false; // 结束事务

			// The count covers only the main per-subject updates; rows changed by the
			// security-code fill and by updateKm are not included.
			return nUpdateRows;
		} catch (Exception ex) {
			throw new Exception("更新核算数据科目代码出错！", ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);

			//释放内存
			if(kmListMap != null) {
				kmListMap.clear();
				kmListMap = null;
			}
		}
	}

	/**
	 * 更新核算数据到底层的核算数据表
	 * @param bizTypes         所用到的业务大类集合
	 * @param cPortCode        组合代码
	 * @param dDate            业务日期
 	 * @param lstKM            需要使用的核算科目(系统科目)
	 * @param hmDaeLevel       各个分户各个核算层级的核算详细参数
	 * @param cRuleOutCatas    核算规则排除的大类代码
	 * @return
	 * @throws Exception
	 */
	public int updateVal(List<String>bizTypes,String cPortCode, Date dDate, List<KM> lstKM, HashMap<String,HashMap<String, Integer>> hmDaeLevel,String cRuleOutCatas) throws Exception {
		int nUpdateRows = 0;
		boolean bTrans = false;
		Connection conn = null;
		PreparedStatement pst = null;
		String sql = "";

		HashMap<Integer, HashMap<String, List<KM>>> kmListMap = null;
		try {
			StringBuffer bizTypeBuf = new StringBuffer();
			String bizTypeT = null;
			// Joins the business types with a trailing comma, e.g. ["01","02"] gives "01,02,"; an
			// empty list gives "", so no type array is bound.
			for(int i=0;i<bizTypes.size();i++){
				bizTypeBuf.append(bizTypes.get(i)+",");
			}
			bizTypeT = bizTypeBuf.toString();

			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true; // 开始事务

			sql = sqlbuilder.clearKm(bizTypeT,cRuleOutCatas);
			pst = conn.prepareStatement(sql);

			//清空底层指定组合、指定日期的科目
			pst.setString(1, cPortCode);
			pst.setDate(2, YssFun.toSqlDate(dDate));

			if(!StringUtil.IsNullOrEmpty(cRuleOutCatas)){
				pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(cRuleOutCatas, conn));
			}


            // Position of the type array depends on the exclusions: at 3 when cRuleOutCatas is
            // empty, at 4 after the exclusion array otherwise; with neither, only portfolio and
            // date are bound.
            if(StringUtil.IsNullOrEmpty(cRuleOutCatas) && !StringUtil.IsNullOrEmpty(bizTypeT))
            {
            	pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(bizTypeT, conn));
            }
            else if(!StringUtil.IsNullOrEmpty(cRuleOutCatas) && !StringUtil.IsNullOrEmpty(bizTypeT))
            {
               pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(bizTypeT, conn));
            }
            pst.executeUpdate();


			//必须要按优先级排序，优先级越高越先处理
			kmListMap = Func.checkKMLevel(lstKM);


			for (int i = 0; i < 8; i++) {
				if(kmListMap.containsKey(i)) {
					HashMap<String, List<KM>> kmList = kmListMap.get(i);
					if (kmList != null) {
						Object[] key = kmList.keySet().toArray();
						Arrays.sort(key);
						for(int j = 0 ; j < key.length ;j++){
							List<KM> list = kmList.get(key[j]);
							for(KM km : list) {
								if(km == null) {
									continue;//考虑上层没有核算数据的情况下
								}
								HashMap<String, Integer> hmDae = hmDaeLevel.get(km.getC_DAI_CODE());
								if(hmDae != null) { //核算编码级别参数为空的科目不用保存
									nUpdateRows += updateVal(km, cPortCode, dDate, hmDae, conn);
								}
							}
						}
					}
				}
			}

			updateKm(cPortCode,dDate,conn);

			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false; // 结束事务

			return nUpdateRows;
		} catch (Exception ex) {
			throw new Exception("更新核算数据科目代码出错！", ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);

			//释放内存
			if(kmListMap != null) {
				kmListMap.clear();
				kmListMap = null;
			}
		}
	}
	
	/**
	 * 使用外部设置的数据库连接更新指定业务类型的核算数据（不单独开启事务）
	 * @param dtCodes          业务类型代码集合
	 * @param cPortCode        组合代码
	 * @param dDate            业务日期
	 * @param lstKM            需要使用的核算科目(系统科目)
	 * @param hmDaeLevel       各个分户各个核算层级的核算详细参数
	 * @return
	 * @throws Exception
	 */
	public int updateVal(List<String> dtCodes,String cPortCode, Date dDate, List<KM> lstKM, HashMap<String,HashMap<String, Integer>> hmDaeLevel) throws Exception {
		int nUpdateRows = 0;
		PreparedStatement pst = null;
		String sql = "";

		HashMap<Integer, HashMap<String, List<KM>>> kmListMap = null;
		try {
			StringBuffer bizTypeBuf = new StringBuffer();
			String dtCodeSql = null;
			// Same comma-joined form as the bizTypes overload, e.g. ["V1"] gives "V1,".
			for(int i=0;i<dtCodes.size();i++){
				bizTypeBuf.append(dtCodes.get(i)+",");
			}
			dtCodeSql = bizTypeBuf.toString();

			sql = sqlbuilder.clearVatAdjustKm(dtCodeSql);
			// Uses the field connection directly, so setConnection must be called first; this
			// overload neither commits nor changes autocommit nor releases the connection, leaving
			// the transaction to the caller.
			pst = connection.prepareStatement(sql);

			//清空底层指定组合、指定日期的科目
			pst.setString(1, cPortCode);
			pst.setDate(2, YssFun.toSqlDate(dDate));

			// The third parameter is bound only when at least one code was given.
			if(!StringUtil.IsNullOrEmpty(dtCodeSql)){
				pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(dtCodeSql, connection));
			}

            pst.executeUpdate();

			//必须要按优先级排序，优先级越高越先处理
			kmListMap = Func.checkKMLevel(lstKM);


			for (int i = 0; i < 8; i++) {
				if(kmListMap.containsKey(i)) {
					HashMap<String, List<KM>> kmList = kmListMap.get(i);
					if (kmList != null) {
						Object[] key = kmList.keySet().toArray();
						Arrays.sort(key);
						for(int j = 0 ; j < key.length ;j++){
							List<KM> list = kmList.get(key[j]);
							for(KM km : list) {
								if(km == null) {
									continue;//考虑上层没有核算数据的情况下
								}
								HashMap<String, Integer> hmDae = hmDaeLevel.get(km.getC_DAI_CODE());
								if(hmDae != null) { //核算编码级别参数为空的科目不用保存
									nUpdateRows += updateVal(km, cPortCode, dDate, hmDae, connection);
								}
							}
						}
					}
				}
			}

			// Runs on the same external connection, so its work is committed or rolled back
			// together with the caller's transaction.
			updateKm(cPortCode,dDate,connection);

			return nUpdateRows;
		} catch (Exception ex) {
			throw new Exception("更新核算数据科目代码出错！", ex);
		} finally {
			closeStatementFinal(pst);

			//释放内存
			if(kmListMap != null) {
				kmListMap.clear();
				kmListMap = null;
			}
		}
	}

	/**
	 * 更新核算数据（不清空底层科目）
	 * @param cPortCode     组合代码
	 * @param dDate         业务日期
	 * @param lstKM         需要使用的核算科目(系统科目)
	 * @param hmDaeLevel    各个分户各个核算层级的核算详细参数
	 * @return
	 * @throws Exception
	 */
	public int updateVal2(String cPortCode, Date dDate, List<KM> lstKM, HashMap<String,HashMap<String, Integer>> hmDaeLevel) throws Exception {
		int nUpdateRows = 0;
		boolean bTrans = false;
		Connection conn = null;
		PreparedStatement pst = null;

		HashMap<Integer, HashMap<String, List<KM>>> kmListMap = null;
		try {
			// Unlike the updateVal overloads, no clearing statement runs first, so existing codes
			// stay unless a subject's update overwrites them.
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true; // 开始事务

			//必须要按优先级排序，优先级越高越先处理
			kmListMap = Func.checkKMLevel(lstKM);
			for (int i = 0; i < 8; i++) {
				if(kmListMap.containsKey(i)) {
					HashMap<String, List<KM>> kmList = kmListMap.get(i);
					if (kmList != null) {
						Object[] key = kmList.keySet().toArray();
						Arrays.sort(key);
						for(int j = 0 ; j < key.length ;j++){
							List<KM> list = kmList.get(key[j]);
							for(KM km : list) {
								if(km == null) {
									continue;//考虑上层没有核算数据的情况下
								}
								HashMap<String, Integer> hmDae = hmDaeLevel.get(km.getC_DAI_CODE());
								if(hmDae != null) { //核算编码级别参数为空的科目不用保存
									nUpdateRows += updateVal(km, cPortCode, dDate, hmDae, conn);
								}
							}
						}
					}
				}
			}
			updateKm(cPortCode,dDate,conn);

			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false; // 结束事务

			return nUpdateRows;
		} catch (Exception ex) {
			throw new Exception("更新核算数据科目代码出错！", ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 更新单条科目的相关核算数据
	 * @param kmbean            被更新的科目(系统科目）
	 * @param cPortCode         组合代码
	 * @param dDate             业务日期
	 * @param hmDae             单条科目的核算详细参数
     * @param conn              数据库连接
	 * @return
	 * @throws Exception
	 */
	private int updateVal(KM kmbean, String cPortCode, Date dDate, HashMap<String, Integer> hmDae, Connection conn) throws Exception {
		int nCnt = 0;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		String sql = "";
		List<String> lstValue = new ArrayList<String>();

		List<String> AuxLstValue = new ArrayList<String>();

		int index = 1;
		int auxIndex = 1;

		StringBuffer buffer = new StringBuffer();


		ResultSet rs = null;
		try {
			// 当需要对费用进行汇总的时候取得费用的上级费用
			String feeCode_p = null;
			// Maps from getLevel always hold N_CODE_FEE; the parent fee code is looked up only
			// when its value is 1, otherwise null is passed to the builder.
			if (hmDae.get("N_CODE_FEE") == 1) {
				feeCode_p = getParentFeeCode(kmbean, conn);
			}

			// The builder returns the update SQL and appends to lstValue the bind values that
			// follow the five fixed ones.
			sql = sqlbuilder.updateKm(kmbean, hmDae, lstValue, feeCode_p);
			// The main update prefers the external connection, while the fee lookup above and the
			// security lookup below use conn.
			if (connection != null) {
				pst = connection.prepareStatement(sql);
			} else {
				pst = conn.prepareStatement(sql);
			}
			// 依次设置科目代码（两次）、科目名称、组合代码、业务日期
			pst.setString(index++, kmbean.getC_KM_CODE());
			pst.setString(index++, kmbean.getC_KM_CODE());
			pst.setString(index++, kmbean.getC_KM_NAME());
			pst.setString(index++, cPortCode);
			pst.setDate(index++, YssFun.toSqlDate(dDate));
			// After the five fixed values, each lstValue entry binds as the date for DATE, as an
			// array of portfolio class codes for PORTCLS (any case), or else as a string.
			for (String value : lstValue) {
				if (DATE.equals(value)) {
					pst.setDate(index ++, YssFun.toSqlDate(dDate));
				} else {
					if (value.equalsIgnoreCase(PORTCLS)) {
						// getPortCls gives e.g. "A','B", which split("','") turns into ["A","B"];
						// with no classes it gives " ", bound as the one-element array [" "].
						pst.setArray(index ++, sqlOverLongCondition(getPortCls(kmbean, cPortCode).split("','"), conn));
						continue;
					}
					// For category ZQQSK_SQK, values containing " %" lose only their outer
					// whitespace, e.g. " AB %" becomes "AB %" with the inner space kept.
					if(value.contains(" %") && "ZQQSK_SQK".equals(kmbean.getC_DAI_CODE())) {
						value = value.trim();
					}
					pst.setString(index ++ , value);
				}
			}
			nCnt = pst.executeUpdate();
			closeStatementFinal(pst);

			/*
			 * 科目参数关联证券的处理
			 */
			if("[NA]".equals(kmbean.getC_SEC_CODE()) && "1".equals(kmbean.getC_DV_AUX_DAE())){
				buffer.append(" SELECT C_SEC_CODE FROM V_P_SECBASE_QUERY_AUX aux ");
				buffer.append(" WHERE AUX.N_CHECK_STATE = 1 ");
				// getClsKMAux() must be non-null for such subjects, as each attribute is read
				// through it.
				if (!StringUtil.IsNullOrEmptyT(kmbean.getClsKMAux().getC_DV_INVEST_MODE()))
				{
					buffer.append(" AND aux.C_DV_INVEST_MODE = ? ");
					AuxLstValue.add(kmbean.getClsKMAux().getC_DV_INVEST_MODE());
				}
				if (!StringUtil.IsNullOrEmptyT(kmbean.getClsKMAux().getC_DV_SEC_DUR()))
				{
					buffer.append(" AND aux.C_DV_SEC_DUR = ? ");
					AuxLstValue.add(kmbean.getClsKMAux().getC_DV_SEC_DUR());
				}
				if (!StringUtil.IsNullOrEmptyT(kmbean.getClsKMAux().getC_EXER_MODE()))
				{
					buffer.append(" AND aux.C_EXER_MODE = ? ");
					AuxLstValue.add(kmbean.getClsKMAux().getC_EXER_MODE());
				}
				if (!StringUtil.IsNullOrEmptyT(kmbean.getClsKMAux().getC_ORG_CODE()))
				{
					buffer.append(" AND aux.C_ORG_CODE = ? ");
					AuxLstValue.add(kmbean.getClsKMAux().getC_ORG_CODE());
				}
				if (!StringUtil.IsNullOrEmptyT(kmbean.getClsKMAux().getC_WART_TYPE()))
				{
					buffer.append(" AND aux.C_WART_TYPE = ? ");
					AuxLstValue.add(kmbean.getClsKMAux().getC_WART_TYPE());
				}
				// rownum = 1 limits the Oracle query to a single row, so the loop below updates at
				// most once.
				buffer.append(" and  rownum = 1 ");
				pst1 = conn.prepareStatement(buffer.toString());
				for (String value : AuxLstValue) {
					if (DATE.equals(value)) {
						pst1.setDate(auxIndex ++, YssFun.toSqlDate(dDate));
					} else {

						// Same marker handling as the main update, except that PORTCLS is bound as
						// the joined string from getPortCls rather than as an array.
						if (value.equalsIgnoreCase(PORTCLS)) {
							value = getPortCls(kmbean, cPortCode);
						}
						if(value.contains(" %") && "ZQQSK_SQK".equals(kmbean.getC_DAI_CODE())) {
							value = value.trim();
						}
						pst1.setString(auxIndex ++ , value);
					}
				}
				rs = pst1.executeQuery();
				String sql2 = "";
				while(rs.next()){
				     // Fills C_SEC_CODE only on rows of this portfolio, date and subject whose
				     // security code is blank after trimming, so existing codes are kept.
				     sql2 = "Update T_D_AI_ACT_VAL a set C_SEC_CODE = ?  where a.C_PORT_CODE = ? " +
					" and a.D_TRADE = ?  and a.C_KM_CODE = ?  and TRIM(a.C_SEC_CODE) IS NULL ";
					pst2 = conn.prepareStatement(sql2);
					pst2.setString(1, rs.getString("C_SEC_CODE"));
					pst2.setString(2, cPortCode);
					pst2.setDate(3, YssFun.toSqlDate(dDate));
					pst2.setString(4, kmbean.getC_KM_CODE());
					pst2.executeUpdate();
					closeStatementFinal(pst2);
				}
			}
			/*
			 * 科目参数关联证券 end
			 */

			return nCnt;
		} catch (Exception ex) {
			// Wraps the cause without a message; the public callers add their own message around
			// it.
			throw new Exception(ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			closeStatementFinal(pst, pst1);
			closeStatementFinal(pst2);
		}
	}

	/**
	 * 修改单条科目相关的核算详细参数
     * @param cPortCode
     * @param dDate
     * @param conn
     * @throws Exception
	 */
	private void updateKm(String cPortCode, Date dDate, Connection conn)throws Exception {
		//当使用大类的时候需要进行更新
		PreparedStatement pst = null;
		String sql = "";
		List<String> lstParam = null;
		try {
			// One update is built and run per key from DaeMapping.getAllKey(); a key whose builder
			// returns null or empty SQL is skipped.
			String[] arrDaeKey = DaeMapping.getAllKey();
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			String qtStr = "";
			// The parameter is read once per call, so state_SEC gets the same value for every key
			// in this call.
			qtStr = parameter.queryStatsParam(cPortCode,"AO_QT_JNZQKMYSSDM",dDate);
			for(String sDae : arrDaeKey) {
				lstParam = new ArrayList<String>();
				KmCfgBuilder builder = new KmCfgBuilder();
				if (!StringUtil.IsNullOrEmptyT(qtStr) && "1".equals(qtStr))
				{
					state_SEC = true;
				}else
				{
					state_SEC = false;
				};
				sql = builder.buildUpdateSql(sDae, lstParam);
				int index = 1;
				if (sql != null && sql.length() > 0) {
					if (connection != null) {
						pst = connection.prepareStatement(sql);
					} else {
						pst = conn.prepareStatement(sql);
					}


					// Bind layout is lstParam, portfolio and date twice, lstParam again, then
					// portfolio and date; e.g. lstParam [PORT, DATE] fills ten placeholders, 2n+6
					// in general.
					for(String sParam : lstParam) {
						if(sParam.equals(PORT)) {
							pst.setString(index ++, cPortCode);
						} else {
							pst.setDate(index ++, YssFun.toSqlDate(dDate));
						}
					}

					pst.setString(index ++, cPortCode);
					pst.setDate(index ++, YssFun.toSqlDate(dDate));
					pst.setString(index ++, cPortCode);
					pst.setDate(index ++, YssFun.toSqlDate(dDate));

					for(String sParam : lstParam) {
						if(sParam.equals(PORT)) {
							pst.setString(index ++, cPortCode);
						} else {
							pst.setDate(index ++, YssFun.toSqlDate(dDate));
						}
					}

					pst.setString(index ++, cPortCode);
					pst.setDate(index ++, YssFun.toSqlDate(dDate));


					pst.executeUpdate();
					// Closed on each pass so statements do not pile up across keys; the finally
					// block only covers the last one.
					closeStatementFinal(pst);
				}
				builder = null;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 取得组合对应分类参数的代码，多个代码之间用单引号引起来作为一个字符串拼接，且用逗号分割多个代码
	 * @param kmbean
	 * @param portCode
	 * @return
	 * @throws Exception
	 */
	private String getPortCls(KM kmbean, String portCode) throws Exception {
		String portCls = "";
		StringBuffer buf = new StringBuffer();
		
		PortCls filterBean = new PortCls();
		filterBean.setC_PORT_CODE(portCode);
		filterBean.setC_DC_CODE(kmbean.getC_DC_CODE());
		filterBean.setC_DV_PORT_CLS(kmbean.getC_PORT_CLS_CODE());

		// Selects portfolio classes matching the portfolio, the subject's C_DC_CODE and its
		// portfolio class kind.
		IFilter<PortCls> filter = new PORTCLS_FILTER();
		List<PortCls> list = filter.filter(filterBean);
		// For example, codes A and B build "'A','B',". Trimming gives "A','B", which the caller
		// splits at ',' to bind each code.
		for (PortCls pojo:list) {
			buf.append("'").append(pojo.getC_PORT_CLS_CODE()).append("',");
		}
		portCls = buf.toString();
		// Removing the first quote and the final "'," leaves the codes joined by "','", e.g. one
		// code A gives "'A'," and then "A".
		if (portCls.startsWith("'")) {
			portCls = portCls.substring(1);
		}
		if (portCls.endsWith("',")) {
			portCls = portCls.substring(0, portCls.length() - 2);
		}
		buf = null;
		// No matching class yields a single space instead of an empty string.
		if (portCls.length() == 0) {
			portCls = " ";
		}
		return portCls;
	}

	/**
	 * 取得费用的上级费用代码
	 * @param kmbean  系统科目
	 * @param conn
	 */
	private String getParentFeeCode(KM kmbean, Connection conn) throws Exception {
		String feeCode_p = null;
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			int index = 1;
			sql = sqlbuilder.getParentFeeCodeSql();
			pst = conn.prepareStatement(sql);

			// Binds plan, the subject's parent code and its category; only the first row's
			// C_FEE_CODE is used, and null is returned when there is none.
			pst.setString(index ++, kmbean.getC_PLAN_CODE());
			// 取费用的上级费用代码
			pst.setString(index ++, kmbean.getC_KM_CODE_P());
			pst.setString(index ++, kmbean.getC_DAI_CODE());

			rs = pst.executeQuery();
			if (rs.next()) {
				feeCode_p = rs.getString("C_FEE_CODE");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return feeCode_p;
	}

	/**
	 * 需要对未更新成功的未展开明细科目进行自动修正处理
	 * @return 返回需要修正的告警日志信息
	 */
	public String CheckAndModifyUnDetailKm(String cPortCode, Date dStart, Date dEnd) throws Exception {
		Connection conn = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		boolean bTrans = false;
		StringBuffer bufLog = new StringBuffer();
		String sResult = "";
		try {
			//开启事务
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// The reset statement is prepared once and batched with one C_IDEN per flagged row, so
			// all resets run together before the commit.
			String sql = sqlbuilder.updateKmCodeName();
			pst2 = conn.prepareStatement(sql);

			sql = sqlbuilder.getCheckModifyUnDetailKmSql();
			pst1 = conn.prepareStatement(sql);

			pst1.setString(1, cPortCode);
			pst1.setDate(2, DbFun.sqlDate(dStart));
			pst1.setDate(3, DbFun.sqlDate(dEnd));
			rs = pst1.executeQuery();
			while(rs.next()){
				// findKmDae supplies a label at index 0 and, at index 1, the column name read from
				// the same row for the log.
				String[] arrDae = Func.findKmDae(rs.getString("C_KM_CODE"));
				bufLog.append("<Font color=red>");
				bufLog.append(" 组合代码：").append(rs.getString("C_PORT_CODE"));
				bufLog.append(" 业务日期：").append(DateUtil.dateToString(rs.getDate("D_TRADE"),"yyyy-MM-dd"));
				bufLog.append(" 凭证号：").append(rs.getInt("N_VCH_NUM"));
				bufLog.append(" 分录号：").append(rs.getInt("N_FL_NUM"));
				// Angle brackets in the subject code are escaped so the code shows as text inside
				// the HTML log.
				bufLog.append(" 分录的科目代码为：").append(rs.getString("C_KM_CODE").replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
				bufLog.append(" ").append(arrDae[0]).append("：").append(rs.getString(arrDae[1]));
				bufLog.append("</font><br>");
				pst2.setString(1,rs.getString("C_IDEN"));
				pst2.addBatch();
			}
			// Runs even when nothing was added, leaving an empty batch.
			pst2.executeBatch();
			pst2.clearBatch();

			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false; // 结束事务
			// The header and the list of likely reasons are added only when rows were found;
			// otherwise an empty string is returned.
			if(bufLog.length() > 0){
				bufLog.insert(0, "因参数原因导致以下科目未转换成明细的科目，系统强行重置：<br>") ;
				bufLog.append("可能原因有：<br>");
				bufLog.append("1、参数不存在或者是被反审核;<br>");
				bufLog.append("2、参数相关条件错误：比如证券类证券类型、市场、币种不匹配；账户类账户类型、币种不匹配；<br>");
				bufLog.append("3、参数不在业务日期区间；<br>");
				bufLog.append(" =================================");
			}
			sResult = bufLog.toString();
			return sResult;
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst1, pst2);
			endTransFinal(conn, bTrans);
			DbFun.releaseConnection(conn);
			// Clears the buffer only after its text was copied to sResult, so the returned value
			// is unaffected.
			StringUtil.clearStringBuffer(bufLog);
		}
	}

	/**
	 * Returns the external connection, or null when none has been set.
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Must be set before the dtCodes overload of updateVal; the value stays in use until replaced
	 * with null, and this class never closes it.
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

}
