/*
 * Assigns cash-flow codes to the accounting entries of one portfolio on one date by matching each
 * entry against a rule table held in a static cache that all instances share. The cache is filled
 * from the database when the first instance is built or on reload, and it groups rules by a
 * nine-bit mask of the fields each rule fills in, plus a dash-joined key of those fields.
 * updateCashFlowCode reads the day's entries and, for certain business types, inspects the other
 * entries of the same voucher to build flags. It then asks analyseCashFlowCode for the most
 * specific matching rule and batch-updates each voucher whose stored code differs. Lookups and
 * reloads both lock the cache map, so a reload cannot clear it in the middle of a match.
 */
package com.brabelor.dayf.cashflowcode.dao;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dict.cashflow.pojo.CashFlow;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpdateCashFlowCodeDao extends GeneralDao {
	/**
	 * The outer key is the mask of non-blank rule fields, from bit 8 for the first field down to
	 * bit 0 for the ninth. The inner key is the nine field values joined with "-". One mask and
	 * key can hold several rules, kept in load order.
	 */
	public static HashMap<Integer, HashMap<String, ArrayList<CashFlow>>> cashFlows = new HashMap<>();

	/**
	 * Read by analyseCashFlowCode for the AO_ZQ_DQBJLXQF switch, so it must be set through
	 * setActParams before updateCashFlowCode reaches a matching rule, or that call throws.
	 */
	private AdmPortActParams actParams;

	public UpdateCashFlowCodeDao(DbPool dbpool, SQLBuilder sqlBuilder) {
		super(dbpool, sqlBuilder);
		// Only an empty cache triggers a load, so later instances reuse what the first one loaded;
		// a failed load leaves the cache empty, and the next instance tries again.
		if (cashFlows.size() == 0) {
			initialAllCashFlowCode();
		}
	}

	public void setActParams(AdmPortActParams actParams) {
		this.actParams = actParams;
	}

	public AdmPortActParams getActParams() {
		return actParams;
	}

	private void initialAllCashFlowCode() {
		synchronized (cashFlows) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			ResultSetTools rsTools = null;

			// Clearing and refilling happen inside the lock that updateCashFlowCode also takes
			// around each lookup, so a lookup waits for the whole reload.
			cashFlows.clear();
			try {
				String sql = ((UpdateCashFlowCodeSqlBuilder) sqlbuilder).getSelectAllCashFlowCode();
				sql = setFilterSql(sql);
				conn = loadNewConnection();

				pstmt = conn.prepareStatement(sql);
				rs = pstmt.executeQuery();
				rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);

				while (rs.next()) {
					CashFlow cashFlow = (CashFlow) rsTools.ResultToPojoObject(rs, CashFlow.class);

					// The field order and "-" separators must match calCashFlowKey, which rebuilds
					// this key from an entry and writes a single space for each field it leaves
					// out.
					StringBuffer cashFlowKey = new StringBuffer();
					cashFlowKey.append(cashFlow.getC_DVA_ITEM_CODE()).append("-").append(cashFlow.getC_SEC_VAR_CODE())
							.append("-").append(cashFlow.getC_DT_CODE()).append("-").append(cashFlow.getC_FEE_CODE())
							.append("-").append(cashFlow.getC_DESC()).append("-").append(cashFlow.getC_DV_ACC_TYPE())
							.append("-").append(cashFlow.getC_DAI_CODE()).append("-").append(cashFlow.getN_WAY())
							.append("-").append(cashFlow.getN_ORIG_MONEY());

					// Each field that is not exactly a single space sets one bit, so a null field
					// counts as set. For example, a rule that fills only the first and third
					// fields, with every other field a single space, gets 256 | 64 = 320.
					int index = 0;
					index = (" ".equals(cashFlow.getC_DVA_ITEM_CODE()) ? index : (index | (1 << 8)))
							| (" ".equals(cashFlow.getC_SEC_VAR_CODE()) ? index : (index | (1 << 7)))
							| (" ".equals(cashFlow.getC_DT_CODE()) ? index : (index | (1 << 6)))
							| (" ".equals(cashFlow.getC_FEE_CODE()) ? index : (index | (1 << 5)))
							| (" ".equals(cashFlow.getC_DESC()) ? index : (index | (1 << 4)))
							| (" ".equals(cashFlow.getC_DV_ACC_TYPE()) ? index : (index | (1 << 3)))
							| (" ".equals(cashFlow.getC_DAI_CODE()) ? index : (index | (1 << 2)))
							| (" ".equals(cashFlow.getN_WAY()) ? index : (index | (1 << 1)))
							| (" ".equals(cashFlow.getN_ORIG_MONEY()) ? index : (index | (1 << 0)));

					// Rules that share both mask and key are appended to one list rather than
					// replacing each other.
					if (cashFlows.containsKey(index)) {
						if (!cashFlows.get(index).containsKey(cashFlowKey.toString())) {
							ArrayList cashList = new ArrayList<>();
							cashList.add(cashFlow);
							cashFlows.get(index).put(cashFlowKey.toString(), cashList);
						} else {
							cashFlows.get(index).get(cashFlowKey.toString()).add(cashFlow);
						}
					} else {
						HashMap<String, ArrayList<CashFlow>> newCashFlowList = new HashMap<String, ArrayList<CashFlow>>();
						ArrayList cashList = new ArrayList<>();
						cashList.add(cashFlow);
						newCashFlowList.put(cashFlowKey.toString(), cashList);
						cashFlows.put(index, newCashFlowList);
					}
				}
			} catch (Exception ex) {
				// A load failure leaves the cache empty rather than partly filled, and the
				// exception is not rethrown, so callers see the failure only as an empty cache.
				cashFlows.clear();
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pstmt);
				releaseConnection(conn);
			}
		}
	}

	/**
	 * Returns false when the rebuilt cache is empty, which covers both a failed load and a rule
	 * table with no rows that pass the filter.
	 */
	public boolean reloadCashFlowCodeTable() {
		initialAllCashFlowCode();
		if (cashFlows.size() == 0)
			return false;
		return true;
	}

	/**
	 * Keeps only rules with a value other than a single space in at least one of the first four
	 * fields.
	 */
	private String setFilterSql(String sql) {
		StringBuffer sb = new StringBuffer();
		sb.append("select *").append(" from(").append(sql).append(") t where")
				.append(" C_DVA_ITEM_CODE != ' ' or C_SEC_VAR_CODE != ' ' or C_DT_CODE != ' ' or C_FEE_CODE != ' '");
		return sb.toString();
	}

	/**
	 * Returns the number of update rows batched, or 0 at once when the cache is empty. The caller
	 * supplies the connection and it is not released here; after a successful update it is back in
	 * auto-commit mode.
	 */
	public int updateCashFlowCode(String portCode, Date date, Connection conn) throws Exception {
		if (cashFlows.size() == 0)
			return 0;
		PreparedStatement pstmt = null;
		PreparedStatement yskpstmt = null;
		ResultSet rs = null;
		ResultSet yskrs = null;
		int ret = 0;

		try {
			String sql = ((UpdateCashFlowCodeSqlBuilder) sqlbuilder).getSelectValRecordSql();

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, DbFun.sqlDate(date));

			rs = pstmt.executeQuery();

			// Maps each code to write to the voucher numbers it goes to; a single space is queued
			// for vouchers whose entries now match no rule.
			HashMap<String, ArrayList<Integer>> analyseResultMap = new HashMap<>();
			analyseResultMap.put(" ", new ArrayList<Integer>());
			// For each voucher, holds the {mask level, code} of the best match found so far among
			// its entries; the list stored here is later refilled in place.
			HashMap<Integer, ArrayList<String>> vchLevCsflMap = new HashMap<>();
			HashMap<String, String> rsmap = new HashMap<String, String>();		//存取同一凭证下分录的分析标记
			// Scrollable so the voucher's entries can be read a second time after beforeFirst.
			yskpstmt = conn.prepareStatement("select * from t_d_ai_act_val where d_chk_acc = ? and c_port_code = ? and n_vch_num = ? "
					, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			while (rs.next()) {
				Integer vchNum = rs.getInt("N_VCH_NUM");
				boolean isQTYSK = false;
				// Flags belong to one entry; flags left over from the previous entry would
				// otherwise steer this entry's lookup.
				rsmap.clear();
				//以下业务需查询同一凭证下的全部分录再判断现金流量
				if ((("JYJS_ZQ".equals(rs.getString("C_DVA_ITEM_CODE"))
						&&(("LC").equals(rs.getString("C_SEC_VAR_CODE")) || ("ZQ").equals(rs.getString("C_SEC_VAR_CODE"))))
						|| "JJJY_SELL".equals(rs.getString("C_DT_CODE"))
						|| "JJJY_DF".equals(rs.getString("C_DT_CODE"))
						|| "JJJY_HBFX".equals(rs.getString("C_DT_CODE"))
						|| "ZQJY_TQDF".equals(rs.getString("C_DT_CODE"))
						|| "ZQJY_DF".equals(rs.getString("C_DT_CODE"))
						|| "ZQJY_HBFX".equals(rs.getString("C_DT_CODE"))
						|| rs.getString("C_DT_CODE").equals("CKTZ_DQ")
						|| rs.getString("C_DT_CODE").equals("CKTZ_ZQ"))){
					// Loads every entry of this voucher on the date. num stays 0 if none of the
					// listed account codes appears, becomes 1 once one does, and becomes -1 when
					// the voucher is ruled out.
					yskpstmt.setDate(1, YssFun.toSqlDate(date));
					yskpstmt.setString(2, portCode);
					yskpstmt.setInt(3, vchNum);
					yskrs = yskpstmt.executeQuery();
					int num = 0;
					while(yskrs.next()){
						//理财/债券的交易结算
						if (("JYJS_ZQ").equals(rs.getString("C_DVA_ITEM_CODE")) && rs.getString("C_SEC_VAR_CODE") != null && (("ZQ").equals(rs.getString("C_SEC_VAR_CODE")) || ("LC").equals(rs.getString("C_SEC_VAR_CODE")))){
							// A later entry can overwrite PZTYPE, so the last matching account
							// code decides it.
							rsmap.put("DTTYPE", "LCZQJYJS");
							if(yskrs.getString("C_DAI_CODE").equals("YSK_QTK")){
								num = 1;
								rsmap.put("YSK_QTK","YSK_QTK");
								rsmap.put("PZTYPE", "LXTYPE");
							}else if(yskrs.getString("C_DAI_CODE").equals("HBZJ")){
								num = 1;
							}else if(yskrs.getString("C_DAI_CODE").equals("YSK_QTKBJ")){
								num = 1;
								rsmap.put("YSK_QTKBJ","YSK_QTKBJ");
								rsmap.put("PZTYPE", "BJTYPE");
							}
						}else if (!("JJJY_SELL".equals(rs.getString("C_DT_CODE")) || "JJJY_DF".equals(rs.getString("C_DT_CODE")) || "JJJY_HBFX".equals(rs.getString("C_DT_CODE")) || "ZQJY_TQDF".equals(rs.getString("C_DT_CODE")) || "ZQJY_DF".equals(rs.getString("C_DT_CODE")) || "ZQJY_HBFX".equals(rs.getString("C_DT_CODE")))){
							//存款业务
							if(rs.getString("C_SEC_VAR_CODE") != null && rs.getString("C_SEC_VAR_CODE").startsWith("CK") && (("CKTZ_ZQ".equals(rs.getString("C_DT_CODE")) || "CKTZ_DQ".equals(rs.getString("C_DT_CODE"))))){
								// Reached only for CKTZ_DQ or CKTZ_ZQ trades, since the outer test
								// admits no other trade codes on this path; the flags are set only
								// when the security variety starts with CK.
								rsmap.put("DTTYPE","CKYW");
								if(yskrs.getString("C_DAI_CODE").equals("YSLX_ZQ")){
									num = 1;
									rsmap.put("YSLX_ZQ","YSLX_ZQ");
									rsmap.put("PZTYPE", "LXTYPE");
								}else if(yskrs.getString("C_DAI_CODE").equals("HBZJ")){
									rsmap.put("HBZJ","HBZJ");
									num = 1;
								}else if(yskrs.getString("C_DAI_CODE").equals("HBZC_CK")){
									num = 1;
									rsmap.put("HBZC_CK","HBZC_CK");
									rsmap.put("PZTYPE", "BJTYPE");
								}else if(yskrs.getString("C_DAI_CODE").equals("YSK_QTK")){
									num = 1;
									rsmap.put("YSK_QTK","YSK_QTK");
									rsmap.put("PZTYPE", "LXTYPE");
								}else if(yskrs.getString("C_DAI_CODE").equals("YSK_QTKBJ")){
									num = 1;
									rsmap.put("YSK_QTKBJ", "YSK_QTKBJ");
								}
							}
						}else{
							// Reached for the six JJJY and ZQJY trade codes; YSLX_ZQ and ZQTZ_CB
							// count only on rows whose N_WAY is -1.
							rsmap.put("DTTYPE","LCZQYW");
							if(yskrs.getString("C_DAI_CODE").equals("YSLX_ZQ") && (yskrs.getInt("N_WAY") == -1)){
								num = 1;
								rsmap.put("PZTYPE", "LXTYPE");
							}else if(yskrs.getString("C_DAI_CODE").equals("ZQTZ_CB") && (yskrs.getInt("N_WAY") == -1)){
								num = 1;
								rsmap.put("PZTYPE", "BJTYPE");
							}else if(yskrs.getString("C_DAI_CODE").equals("HBZJ")){
								num = 1;
								rsmap.put("HBZJ" ,"HBZJ");
							}else if(yskrs.getString("C_DAI_CODE").equals("ZQQSK")){
								rsmap.put("ZQQSK", "ZQQSK");
								num = 1;
							}else if(yskrs.getString("C_DAI_CODE").equals("ZQQSK_SQK")){
								rsmap.put("ZQQSK_SQK", "ZQQSK_SQK");
								num = 1;
							}

							// Finding both ZQQSK and ZQQSK_SQK among the voucher's entries rules
							// the voucher out and stops the scan.
							if(rsmap.get("ZQQSK_SQK") != null && rsmap.get("ZQQSK") != null){
								num = -1;
								rsmap.clear();
								break;
							}
						}
					}
					// A second pass over the same entries uses the flags from the first pass to
					// settle the voucher type or rule it out.
					if (num == 1) {

						yskrs.beforeFirst();
						while (yskrs.next()) {
							// For LCZQJYJS with a YSK_QTK entry, that entry's codes are copied
							// into the flags, and analyseCashFlowCode may use its C_DS_CODE in
							// place of the trade code.
							if (rsmap.get("DTTYPE") != null && rsmap.get("DTTYPE").equals("LCZQJYJS")) {
								if (rsmap.get("PZTYPE") != null && rsmap.get("YSK_QTK") != null) {
									if (yskrs.getString("C_DAI_CODE").equals("YSK_QTK")) {
										rsmap.put("C_DVA_ITEM_CODE", yskrs.getString("C_DVA_ITEM_CODE"));
										rsmap.put("C_DAI_CODE", yskrs.getString("C_DAI_CODE"));
										rsmap.put("C_DS_CODE", yskrs.getString("C_DS_CODE"));
										rsmap.put("C_DT_CODE", yskrs.getString("C_DT_CODE"));
										break;
									}
								}
							} else if (rsmap.get("DTTYPE") != null && rsmap.get("DTTYPE").equals("LCZQYW")) {
								// Without an HBZJ or ZQQSK entry the voucher is ruled out;
								// otherwise the flags stay as gathered.
								if (rsmap.get("HBZJ") == null && rsmap.get("ZQQSK") == null) {
									num = -1;
									rsmap.clear();
									break;
								}
							} else if (rsmap.get("DTTYPE") != null && rsmap.get("DTTYPE").equals("CKYW")) {
								// A deposit voucher needs an HBZJ entry. With one, YSLX_ZQ or
								// YSK_QTK sets LXTYPE; failing that, HBZC_CK or YSK_QTKBJ sets
								// BJTYPE.
								if (rsmap.get("HBZJ") == null) {
									num = -1;
									rsmap.clear();
									break;
								} else if (rsmap.get("HBZJ") != null
										&& (rsmap.get("YSLX_ZQ") != null || rsmap.get("YSK_QTK") != null)) {
									rsmap.put("PZTYPE", "LXTYPE");
									break;
								} else if (rsmap.get("HBZJ") != null
										&& (rsmap.get("HBZC_CK") != null || rsmap.get("YSK_QTKBJ") != null)) {
									rsmap.put("PZTYPE", "BJTYPE");
									break;
								}
							} else if (rsmap.get("PZTYPE") == null) {
								num = -1;
								rsmap.clear();
								break;
							}
						}
					}
					// NOCASHFLOW makes analyseCashFlowCode return the blank code without a lookup.
					if (num == -1) {
						rsmap.put("NOCASHFLOW", "NOCASHFLOW");
					}
					closeResultSetFinal(yskrs);
					// Nulled so the finally block does not close it a second time.
					yskrs = null;
				}
				// The first entry of a voucher starts from level -1 and a blank code, which can
				// never trigger the -2 skip.
				ArrayList<String> oldLevCsfl = vchLevCsflMap.containsKey(vchNum) ? vchLevCsflMap.get(vchNum) : new ArrayList<String>();
				if (oldLevCsfl.size() == 0) {
					oldLevCsfl.addAll(Arrays.asList(new String[] { "-1", " " }));
				}
				int oldLev = Integer.parseInt(oldLevCsfl.get(0));
				String[] levCsfl;
				// The lock stops a concurrent reload from clearing the cache during the lookup.
				synchronized (cashFlows) {
					levCsfl = analyseCashFlowCode(rs, oldLev,rsmap);
				}

				// -2 means an earlier entry of this voucher already matched at this mask level or
				// a higher one, so this entry cannot change the voucher's code.
				if ("-2".equals(levCsfl[0])) {
					continue;
				}
				String cashFlowCode = levCsfl[1];

				// A code that differs from the stored one is queued, once per voucher, in place of
				// any code queued earlier for it. If the stored code already matches but a
				// different code was queued earlier for this voucher, that entry is withdrawn.
				if (!cashFlowCode.equals(rs.getString("C_CASH_FLOW_CODE"))) {
					if (!"-1".equals(oldLevCsfl.get(0)) && analyseResultMap.containsKey(oldLevCsfl.get(1))) {
						// vchNum is an Integer, so remove(Object) drops the voucher number rather
						// than the element at that index.
						analyseResultMap.get(oldLevCsfl.get(1)).remove(vchNum);
					}
					if (analyseResultMap.containsKey(cashFlowCode)) {
						if (!analyseResultMap.get(cashFlowCode).contains(vchNum)) {
							analyseResultMap.get(cashFlowCode).add(vchNum);
						}
					} else {
						ArrayList<Integer> idens = new ArrayList<Integer>();
						idens.add(vchNum);
						analyseResultMap.put(cashFlowCode, idens);
					}
				} else if (!" ".equals(cashFlowCode) && !"-1".equals(oldLevCsfl.get(0)) && !cashFlowCode.equals(oldLevCsfl.get(1))) {
					analyseResultMap.get(oldLevCsfl.get(1)).remove(vchNum);
				} else if (" ".equals(cashFlowCode)) {
					// A blank code that equals the stored code is neither queued nor recorded as
					// the voucher's level.
					continue;
				}
				// The list is stored on first use and then refilled in place, so the map entry
				// always holds the newest level and code.
				if ("-1".equals(oldLevCsfl.get(0))) {
					vchLevCsflMap.put(vchNum, oldLevCsfl);
				}
				oldLevCsfl.clear();
				oldLevCsfl.addAll(Arrays.asList(levCsfl));
			}

			// The blank key is always present, so this block runs on every call that gets this
			// far; ret counts only the rows actually added.
			if (analyseResultMap.size() > 0) {
				conn.setAutoCommit(false);
				sql = ((UpdateCashFlowCodeSqlBuilder) sqlbuilder).getUpdateCashFlowCodeSql();

				PreparedStatement pstmt2 = null;
				pstmt2 = conn.prepareStatement(sql);
				// Parameters 1 (code) and 5 (voucher number) change per row; 2 is the date as
				// six-digit year and month, 3 is the portfolio and 4 is the date.
				pstmt2.setString(2, DateUtil.dateToString(date, "yyyyMM"));
				pstmt2.setString(3, portCode);
				pstmt2.setDate(4, DbFun.sqlDate(date));

				for (Map.Entry<String, ArrayList<Integer>> analyseResultEntry : analyseResultMap.entrySet()) {
					for (int iden : analyseResultEntry.getValue()) {
						pstmt2.setString(1, analyseResultEntry.getKey());
						pstmt2.setInt(5, iden);
						pstmt2.addBatch();
						ret++;
					}
				}
				pstmt2.executeBatch();
				pstmt2.clearBatch();
				// All queued rows are committed together as one transaction.
				conn.commit();
				conn.setAutoCommit(true);
				closeStatementFinal(pstmt2);
			}
		} catch (Exception ex) {
			// Any failure, including one from the query over a voucher's entries, is rethrown
			// wrapped with this message.
			throw new Exception("更新核算数据现金流标记出错！", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			closeResultSetFinal(yskrs);
			closeStatementFinal(yskpstmt);
		}
		return ret;
	}

	/**
	 * Returns {mask, code} for the most specific matching rule; {"-2", " "} when no mask above lev
	 * is left to match; or {"0", " "} when nothing matches or the voucher carries NOCASHFLOW. rs
	 * must be positioned on the entry, and lev is the mask already held for its voucher.
	 */
	public String[] analyseCashFlowCode(ResultSet rs, int lev,  HashMap<String, String> rsmap) throws Exception {
		String[] ret = {"0", " "};
		String dsCode = " ";
		try {
			if(rsmap.get("NOCASHFLOW") != null){
				return ret;
			}
			boolean isQTYSK = false;
			boolean isQflx=false;
			// For an LCZQJYJS voucher whose copied C_DS_CODE is ZQJY_DF, ZQJY_TQDF or JJJY_DF,
			// that code replaces the entry's trade code in the lookup. Any voucher type flag sets
			// isQflx, which enables the code swaps below.
			if (rsmap.size() > 0 && rsmap.get("DTTYPE") != null && rsmap.get("DTTYPE").equals("LCZQJYJS") &&
					(("ZQJY_DF").equals(rsmap.get("C_DS_CODE")) || ("ZQJY_TQDF").equals(rsmap.get("C_DS_CODE")) || ("JJJY_DF").equals(rsmap.get("C_DS_CODE")))) {
				isQTYSK = true;
				isQflx=true;
				dsCode = rsmap.get("C_DS_CODE");
			}else if(rsmap.size()>0 && rsmap.get("DTTYPE") != null){
				isQflx=true;
			}

			// Dividends on LC or ZQ, the three DF trade codes and the listed CK varieties also
			// enable the swaps, with or without voucher flags.
			if (("DJPX_FHPX".equals(rs.getString("C_DT_CODE")) && rs.getString("C_SEC_VAR_CODE") != null && ((rs.getString("C_SEC_VAR_CODE").equals("LC") || rs.getString("C_SEC_VAR_CODE").equals("ZQ")))) ||
					("ZQJY_DF").equals(rs.getString("C_DT_CODE")) || ("ZQJY_TQDF").equals(rs.getString("C_DT_CODE")) || ("JJJY_DF").equals(rs.getString("C_DT_CODE"))) {
				isQflx=true;
			} else if (rs.getString("C_SEC_VAR_CODE") != null && ("CK_DQ".equals(rs.getString("C_SEC_VAR_CODE")) || "CK_XY".equals(rs.getString("C_SEC_VAR_CODE")) ||
					"CK_TZ".equals(rs.getString("C_SEC_VAR_CODE"))) || "CK_HQ".equals(rs.getString("C_SEC_VAR_CODE"))
					|| "CK_JG".equals(rs.getString("C_SEC_VAR_CODE"))) {
				isQflx=true;
			}
			//将该条记录的每个字段组合成一个字符串数组
			String[] attrs = new String[] { rs.getString("C_DVA_ITEM_CODE"), rs.getString("C_SEC_VAR_CODE"), isQTYSK ? dsCode : rs.getString("C_DT_CODE"),
					rs.getString("C_FEE_CODE"), rs.getString("C_DESC"), rs.getString("C_DV_ACC_TYPE"),
					rs.getString("C_DAI_CODE"), rs.getString("N_WAY"), rs.getString("N_ORIG_MONEY") };


			//生成该组合字符串的各级组合索引
			Integer[] ints = calIntKey(attrs);
			// Masks are tried from largest to smallest, so a rule filling an earlier field beats
			// one filling only later fields, and index 0 (all blank) is never tried. For example,
			// entries non-blank only in the first and third fields give masks 0, 64, 256 and 320,
			// tried in the order 320, 256, 64.
			for (int i = ints.length - 1; i > 0; --i) {
				// Once the masks fall to the level already held for the voucher, nothing better
				// can be found.
				if (ints[i] <= lev) {
					return new String[] { "-2", " " };
				}
				if (cashFlows.containsKey(ints[i])) {
					// The key writes a single space for each field outside the mask, which matches
					// how rules with blank fields were keyed at load.
					String cashFlowKey = calCashFlowKey(attrs, ints[i]);
					if (cashFlows.get(ints[i]).containsKey(cashFlowKey)) {
						// Only the first rule under a key is used, because every path through the
						// body returns.
						for(int j=0; j<cashFlows.get(ints[i]).get(cashFlowKey).size(); j++){
							// With AO_ZQ_DQBJLXQF at "0", a BJTYPE voucher swaps each listed rule
							// code for its paired code, and an LC dividend swaps S_LCLX_XJ for
							// S_QTTZ_XJ. With "1", the reverse pairs apply for LXTYPE. Any other
							// setting, or isQflx false, keeps the rule's own code.
							if("0".equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))&&isQflx){
								if(rs.getString("C_SEC_VAR_CODE") != null && rs.getString("C_SEC_VAR_CODE").equals("LC") && rs.getString("C_DT_CODE").equals("DJPX_FHPX") &&  "S_LCLX_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
									return new String[]{ ints[i].toString(),"S_QTTZ_XJ"};
								}
								if("BJTYPE".equals(rsmap.get("PZTYPE"))){
									if("S_ZQLX_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_ZQTZ_XJ"};
									}
									if("S_LCLX_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_QTTZ_XJ"};
									}
									if("S_DQCK_LX".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_DQCK_XJ"};
									}
									if("S_XYCK_LX".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_XYCK_XJ"};
									}
									if("S_JGCK_LX".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_JGCK_XJ"};
									}
									if("S_HQCK_LX".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE()) || "S_TZCK_LX".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_QTJY_XJ"};
									}
								}
							}else if("1".equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))&&isQflx){

								if(rs.getString("C_SEC_VAR_CODE") != null && rs.getString("C_SEC_VAR_CODE").equals("LC") && rs.getString("C_DT_CODE").equals("DJPX_FHPX") &&  "S_QTTZ_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
									return new String[]{ ints[i].toString(),"S_LCLX_XJ"};
								}
								if("LXTYPE".equals(rsmap.get("PZTYPE"))){
									if("S_ZQTZ_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_ZQLX_XJ"};
									}
									if("S_LCTZ_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_LCLX_XJ"};
									}
									if("S_DQCK_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_DQCK_LX"};
									}
									if("S_XYCK_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_XYCK_LX"};
									}
									if("S_JGCK_XJ".equals(cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE())){
										return new String[]{ ints[i].toString(),"S_JGCK_LX"};
									}
								}
							}
							// Falls back to the rule's own code when no swap applied.
							return new String[] { ints[i].toString(),cashFlows.get(ints[i]).get(cashFlowKey).get(j).getC_CASH_FLOW_CODE() };
						}
					}
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return ret;
	}

	/**
	 * Keeps a field where its bit is set, with the first field at the highest bit, writes a single
	 * space otherwise, and joins the fields with "-". For mask 320 and fields A, X, B and so on,
	 * the result is "A- -B- - - - - - ".
	 */
	private String calCashFlowKey(String[] attrs, int index) {
		StringBuffer sb = new StringBuffer();
		int bit = 1 << (attrs.length - 1);
		for (int i = 0; bit != 0; bit = bit >> 1, i++) {
			if ((index & bit) != 0) {
				sb.append(attrs[i]);
			} else {
				sb.append(" ");
			}
			//最后一个字段后不加分隔符
			if ((bit >> 1) != 0) {
				sb.append("-");
			}
		}
		return sb.toString();
	}

	/**
	 * Lists every subset of the non-blank fields as a mask, sorted ascending; a field equal to a
	 * single space is blank, and a null one is not. Each non-blank field doubles the list by
	 * OR-ing its bit into every existing mask, so k non-blank fields give 2^k masks, including 0.
	 * All-blank input yields just {0}, so analyseCashFlowCode tries no rule.
	 */
	private Integer[] calIntKey(String[] ss) {
		boolean validFlag = false;
		for (String s : ss) {
			if (!" ".equals(s)) {
				validFlag = true;
				break;
			}
		}
		if (!validFlag) {
			return new Integer[] { 0 };
		}

		ArrayList<Integer> ret = new ArrayList<Integer>();
		ret.add(0);
		int bit = 1 << (ss.length - 1);
		for (String s : ss) {
			if (!" ".equals(s)) {
				// Copied to an array first, so masks added in this pass are not iterated again.
				for (Integer existing : ret.toArray(new Integer[0])) {
					ret.add(existing | bit);
				}
			}
			bit = bit >> 1;
		}

		Integer[] ints = ret.toArray(new Integer[0]);
		Arrays.sort(ints);
		return ints;

	}
}
