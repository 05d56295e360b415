/*
 * Builds SQL strings that assign, clear and query account codes (C_KM_CODE) on rows of
 * T_D_AI_ACT_VAL, and that read the account plan (t_f_sc_km) and its dimension flags (T_P_AO_DAI).
 * Every method returns text with JDBC-style ? markers and runs no SQL itself. For updateKm, the
 * private helpers buildDaeCond and then buildKmAuxSql append WHERE fragments to one shared buffer
 * and push each matching bind value onto the caller's list in that same order. The caller must
 * bind the fixed markers of the UPDATE first and then the list entries in sequence. The SQLBuilder
 * interface methods are stubs that return null.
 */
package com.brabelor.fina.val.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import dataservice.comm.pojo.KM;
import dataservice.comm.pojo.KMAux;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ValKmSqlBuilder implements SQLBuilder {

	/**
	 * Each SQLBuilder member from here down to getTableName returns null, and so does
	 * getLogSequenceName further down; the class does its work only through the named builder
	 * methods below.
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 取票面金额部分组合相关的科目
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getKmList() throws Exception {
		// Needs nine bind values in this order: plan code, portfolio code, trade date, repeated
		// once for each of the three UNION ALL branches.
		String sqlStr = "";
		StringBuffer buf = new StringBuffer();
		try {
			// Account class codes that the first two branches treat apart, split by whether market
			// and security-variety codes are concrete; the third branch takes every other class
			// code.
			String itemWithMore = "'LXSR_ZQ','YSLX_ZQ','ZQTZ_CB','ZQTZ_GYBD','TZSY_CJSR','GYBD','YSK_GL','TZSY_HLSR','ZQTZ_YZJ'";

			// nvl turns missing aux values into ' ' so that, under the descending ORDER BY below,
			// rows without aux data sort after filled ones instead of first, where Oracle puts
			// nulls in descending order.
			buf.append(" select h.* from (SELECT a.*, nvl(aux.c_dv_invest_mode, ' ') as c_dv_invest_mode, nvl(aux.c_org_code,' ') as c_org_code ");
			buf.append("    FROM (SELECT *");
			buf.append("            FROM t_f_sc_km a");
			buf.append("           WHERE     a.c_plan_code = ?");
			buf.append("                 AND a.N_detail = 1");
			buf.append("                 AND a.n_check_state = 1");
			buf.append("                 AND c_dai_code IN (").append(itemWithMore).append(")");
			// Branch one takes only accounts whose market and security-variety codes are both
			// concrete (not blank, '[NA]' or a tag), so the EXISTS can also match market and a
			// security-variety prefix.
			buf.append("                 AND  (a.c_mkt_code <>' ' and a.c_mkt_code<> '[NA]' and a.c_mkt_code<> '<MKT>') ");
			buf.append("                 AND (a.c_sec_Var_code <>' ' and a.c_sec_Var_code<> '[NA]' and a.c_sec_Var_code<> '<SEC_VAR>')");
			buf.append("                 AND EXISTS");
			buf.append("                        (SELECT 1");
			buf.append("                           FROM t_d_ai_act_val b");
			buf.append("                          WHERE     b.c_port_code = ?");
			buf.append("                                AND b.D_TRADE = ?");
			buf.append("                                AND a.c_dai_code = b.c_dai_code");
			buf.append("                                AND a.c_mkt_code = b.c_mkt_code");
			// Prefix match: an account with variety 'ZQ' matches activity rows with 'ZQ_GSZ',
			// 'ZQ_QYZ' and so on.
			buf.append("                                AND b.c_sec_var_code LIKE");
			buf.append("                                       a.c_sec_var_code || '%')");
			buf.append("         UNION ALL");
			buf.append("          SELECT *");
			buf.append("            FROM t_f_sc_km a");
			buf.append("           WHERE     a.c_plan_code = ?");
			buf.append("                AND a.N_detail = 1");
			buf.append("                 AND a.n_check_state = 1");
			buf.append("                 AND c_dai_code IN (").append(itemWithMore).append(")");
			// This OR list is the negation of branch one's AND list, so a listed-class account
			// falls in exactly one of the two branches; here the EXISTS checks only the class
			// code.
			buf.append("                      AND (  a.c_mkt_code=' ' or a.c_mkt_code='[NA]' or  a.c_mkt_code='<MKT>' ");
			buf.append("                           or a.c_sec_Var_code=' ' or   a.c_sec_Var_code='[NA]'  or   a.c_sec_Var_code='<SEC_VAR>') ");
			buf.append("                 AND EXISTS");
			buf.append("                        (SELECT 1");
			buf.append("                           FROM t_d_ai_act_val b");
			buf.append("                          WHERE     b.c_port_code = ?");
			buf.append("                                AND b.D_TRADE = ?");
			buf.append("                                AND a.c_dai_code = b.c_dai_code)");
			// -----追加非三级科目对应的科目sql--start
			buf.append("          UNION ALL");
			buf.append("          SELECT *");
			buf.append("            FROM t_f_sc_km a");
			buf.append("           WHERE     a.c_plan_code = ?");
			buf.append("                 AND a.N_detail = 1");
			buf.append("                 AND a.n_check_state = 1");
			buf.append("                 AND c_dai_code not IN (").append(itemWithMore).append(")");
			buf.append("                 AND EXISTS");
			buf.append("                        (SELECT 1");
			buf.append("                           FROM t_d_ai_act_val b");
			buf.append("                          WHERE     b.c_port_code = ?");
			buf.append("                                AND b.D_TRADE = ?");
			// The alias a on the union result is the one the aux left join and the outer select
			// use.
			buf.append("                                AND a.c_dai_code = b.c_dai_code)) a");
			// -----追加非三级科目对应的科目sql--end
			buf.append(" left join T_F_SC_KM_AUX aux on a.c_plan_code = aux.c_plan_code and a.c_km_code = aux.c_km_code and a.n_ORDER = aux.n_ORDER) h ");
			// Descending order on each attribute puts accounts with more specific values first;
			// C_KM_CODE ascending breaks ties.
			buf.append(" ORDER BY h.c_sec_var_code DESC, h.c_dv_issue_mode DESC,h.c_dv_aux_dae desc,h.c_dv_invest_mode desc,h.c_org_code DESC,h.c_dv_acc_type desc, h.C_KM_CODE ");

			sqlStr = buf.toString();

		} catch (Exception ex) {
			throw ex;
		} finally {
			// toString has already copied the text into sqlStr, so clearing the buffer here does
			// not affect the returned value.
			StringUtil.clearStringBuffer(buf);
		}
		return sqlStr;
	}

	// 取有票面金额部分组合相关的科目，wb与wbj不用参与计算
	public String getKmList2() throws Exception {
		// Needs three bind values: plan code, portfolio code, trade date.
		String sqlStr = "";
		StringBuffer buf = new StringBuffer();
		try {
			String itemWithMore = "'LXSR_ZQ','YSLX_ZQ','ZQTZ_CB','ZQTZ_GYBD','TZSY_CJSR','GYBD','YSK_GL','TZSY_HLSR','ZQTZ_YZJ'";
			buf.append(" SELECT *");
			buf.append("    FROM (SELECT *");
			buf.append("            FROM t_f_sc_km a");
			buf.append("           WHERE     a.c_plan_code = ?");
			buf.append("                 AND a.N_detail = 1");
			buf.append("                 AND a.n_check_state = 1");
			buf.append("                 AND c_dai_code IN (").append(itemWithMore).append(")");
			buf.append("                 AND  (a.c_mkt_code <>' ' or a.c_mkt_code<> '[NA]' or a.c_mkt_code<> '<MKT>') ");
			buf.append("                 AND (a.c_sec_Var_code <>' ' or a.c_sec_Var_code<> '[NA]' or a.c_sec_Var_code<> '<SEC_VAR>')");
			// Limits the accounts to the combined variety 'ZQ_QYGSZ'; the subquery ties it to
			// activity rows whose variety is one of the eight codes listed, with matching market
			// and class.
			buf.append("                 AND A.C_SEC_VAR_CODE = 'ZQ_QYGSZ'");
			buf.append("                 AND EXISTS");
			buf.append("                        (SELECT 1");
			buf.append("                           FROM t_d_ai_act_val b");
			buf.append("                          WHERE     b.c_port_code = ?");
			buf.append("                                AND b.D_TRADE = ?");
			buf.append("                                AND a.c_dai_code = b.c_dai_code");
			buf.append("                                AND a.c_mkt_code = b.c_mkt_code");// 市场代码
			buf.append("                                AND B.C_SEC_VAR_CODE IN ('ZQ_GSZ','ZQ_QYZ','ZQ_ZQPJ','ZQ_SMZQ','ZQ_SMZQ_BGCZ','ZQ_SMZQ_KJH','ZQ_JRZ','ZQ_JRZ_FYH')");// 证券品种代码
			// Only activity rows that still have a blank account code count, so accounts are
			// offered only where rows are still unassigned.
			buf.append("                                AND B.C_KM_CODE = ' ')) a");
			buf.append(" ORDER BY a.c_sec_var_code DESC, a.c_dv_issue_mode DESC, a.C_KM_CODE ");

			sqlStr = buf.toString();

		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sqlStr;
	}

	// 取得层次
	public String getDaeLevel() throws Exception {
		// Needs one bind value, the plan code; only checked rows (N_CHECK_STATE=1) are read.
		StringBuffer buf = new StringBuffer();
		String sqlStr = "";
		try {
			buf.append("select C_DAI_CODE,");
			// These column names are the same strings buildDaeCond tests as keys of hmDae, where a
			// value of 1 switches that dimension on.
			buf.append("N_ISSUE,");
			buf.append("N_CODE_DUR,");
			buf.append("N_CODE_PTCLS,");
			buf.append("N_CODE_ACC,");
			buf.append("N_CODE_SEC,");
			buf.append("N_CODE_FEE,");
			buf.append("N_CODE_NET,");
			buf.append("N_VAR_DT,");
			buf.append("N_MKT,");
			buf.append("N_VAR_SEC,");
			buf.append("N_VAR_ACC,");
			buf.append("N_VAR_FEE,");
			buf.append("N_VAR_DS,");
			buf.append("N_CODE_CHAN,");
			buf.append("N_CODE_DTA,");
			buf.append("N_VAR_INV ");
			buf.append(" from T_P_AO_DAI ");
			buf.append(" where C_Plan_Code=? and N_CHECK_STATE=1");
			sqlStr = buf.toString();
			// The return inside try is evaluated before finally clears the buffer, so the string
			// returned is complete.
			return sqlStr;
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
	}

	/**
	 * 更新导入的科目
	 * 
	 * @param kmbean
	 * @return
	 * @throws Exception
	 */
	public String updateKm(KM kmbean, HashMap<String, Integer> hmDae,
			List<String> lstValue, String feeCode_p) throws Exception {
		// bufWhere collects the dimension and aux conditions; it is appended to the fixed UPDATE
		// text only after both helpers have run.
		StringBuffer bufSql = new StringBuffer();
		StringBuffer bufWhere = new StringBuffer();
		String sqlStr = "";
		try {

			// Order matters: buildDaeCond appends its conditions and values before buildKmAuxSql,
			// and both write in step to bufWhere and lstValue, so marker order and list order stay
			// aligned.
			buildDaeCond(kmbean, hmDae, bufWhere, lstValue, feeCode_p);
			// 科目辅助属性部分拼接
			buildKmAuxSql(kmbean, hmDae, lstValue, bufWhere);

			// The five markers in this fixed part (code, second code, name, portfolio, trade date)
			// are not put in lstValue; the caller binds them first, then every entry of lstValue.
			bufSql.append("Update T_D_AI_ACT_VAL a set C_KM_CODE=?,C_KM_CODE_T=?,C_KM_NAME =? ");
			bufSql.append(" where /*(a.C_DATA_IDF='Z' or a.C_DATA_IDF='C') and*/ a.C_PORT_CODE=? ");
			bufSql.append(" and a.D_TRADE=? ");
			// Only rows whose account code is still blank are updated, so a row already assigned
			// by an earlier call keeps its code.
			bufSql.append(" and a.C_KM_CODE =' ' ");
			bufSql.append(bufWhere);

			sqlStr = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
			StringUtil.clearStringBuffer(bufWhere);
		}
		return sqlStr;

	}

	/**
	 * Resets the three account fields on 'Z' rows for one portfolio and trade date; binds
	 * portfolio, date and, only when ruleOutId is not null or empty, a third collection marker for
	 * the C_IDEN values to skip.
	 */
	public String clearKm(String ruleOutId) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		String sqlStr = "";
		try {
			bufSql.append("Update T_D_AI_ACT_VAL a set C_KM_CODE=' ',C_KM_CODE_T=' ',C_KM_NAME =' ' ");
			bufSql.append(" where (a.C_DATA_IDF='Z' /*or a.C_DATA_IDF='C'*/) and a.C_PORT_CODE=? ");
			bufSql.append(" and a.D_TRADE=? ");
			// Rows with item code 'RCJT_ZDY' are never cleared by this statement.
			bufSql.append(" AND a.C_DVA_ITEM_CODE <> 'RCJT_ZDY' ");
			if (!StringUtil.IsNullOrEmpty(ruleOutId)) {
				bufSql.append(" AND A.C_IDEN NOT IN (SELECT * FROM TABLE(?)) ");
			}
			sqlStr = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
		}
		return sqlStr;
	}

	/**
	 * Same reset as the single-argument clearKm, with an optional item-code filter; when both
	 * filters are present the ruleOutId marker comes before the bizTypeT marker, and the binding
	 * must follow that order.
	 */
	public String clearKm(String bizTypeT, String ruleOutId) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		String sqlStr = "";
		try {
			bufSql.append("Update T_D_AI_ACT_VAL a set C_KM_CODE=' ',C_KM_CODE_T=' ',C_KM_NAME =' ' ");
			bufSql.append(" where (a.C_DATA_IDF='Z' /*or a.C_DATA_IDF='C'*/) and a.C_PORT_CODE=? ");
			bufSql.append(" and a.D_TRADE=? ");
			bufSql.append(" AND a.C_DVA_ITEM_CODE <> 'RCJT_ZDY' ");
			if (!StringUtil.IsNullOrEmpty(ruleOutId)) {
				bufSql.append(" AND A.C_IDEN NOT IN (SELECT * FROM TABLE(?)) ");
			}
			if (!StringUtil.IsNullOrEmpty(bizTypeT)) {
				bufSql.append(" AND A.C_DVA_ITEM_CODE IN (SELECT * FROM TABLE(?)) ");
			}
			sqlStr = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
		}
		return sqlStr;
	}
	
	/**
	 * Clears account fields on 'Z' rows selected by check date D_CHK_ACC instead of trade date;
	 * binds portfolio, check date and, when dtCode is not null or empty, a collection of C_DT_CODE
	 * values.
	 */
	public String clearVatAdjustKm(String dtCode) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		String sqlStr = "";
		try {
			bufSql.append(" Update T_D_AI_ACT_VAL A SET C_KM_CODE=' ',C_KM_CODE_T=' ',C_KM_NAME =' ' ");
			bufSql.append(" WHERE (A.C_DATA_IDF='Z') AND A.C_PORT_CODE= ? ");
			bufSql.append(" and A.D_CHK_ACC = ? ");
			if (!StringUtil.IsNullOrEmpty(dtCode)) {
				bufSql.append(" AND A.C_DT_CODE IN (SELECT * FROM TABLE(?)) ");
			}
			sqlStr = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
		}
		return sqlStr;
	}

	/**
	 * Seven bind values in order: account code, account name, portfolio, check date, C_KM_CODE_T,
	 * class code, C_DC_CODE; C_KM_CODE_T is used only to find the rows and is left unchanged.
	 */
	public String updateMxKm(String cMxKmCode, String cMxKmName) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		String sqlStr = "";
		try {
			bufSql.append("Update T_D_AI_ACT_VAL a set C_KM_CODE = ?,C_KM_NAME = ? ");
			bufSql.append(" where a.C_DATA_IDF='Z' and a.C_PORT_CODE = ? ");
			bufSql.append(" and a.D_CHK_ACC = ? ");
			bufSql.append(" and a.C_KM_CODE_T = ? ");
			bufSql.append(" and a.C_DAI_CODE = ? ");
			bufSql.append(" and a.C_DC_CODE = ? ");
			sqlStr = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
		}
		return sqlStr;
	}

	/**
	 * Appends one condition per enabled dimension to buf and, for each ? it writes, adds one value
	 * to lstValue. Each KM getter it reads must be non-null, since equals is called on it
	 * directly.
	 */
	private void buildDaeCond(KM kmbean, HashMap<String, Integer> hmDae, StringBuffer buf, List<String> lstValue, String feeCode_p) throws Exception {
		try {

			// Class code, C_DC_CODE and C_DV_KM_CLS are always matched, giving the first three
			// list entries.
			buf.append(" and a.C_DAI_CODE = ?");
			lstValue.add(kmbean.getC_DAI_CODE());

			buf.append(" and a.C_DC_CODE =? ");
			lstValue.add(kmbean.getC_DC_CODE());

			buf.append(" and a.C_DV_KM_CLS =? ");
			lstValue.add(kmbean.getC_DV_KM_CLS());

			// HashMap iteration order decides the order of the appended conditions; it does not
			// matter, because each value is added at the same moment as its marker.
			Iterator<String> iter = hmDae.keySet().iterator();
			while (iter.hasNext()) {
				String c_Dae = iter.next();
				// An entry with value 1 enables the dimension; a null value would fail on
				// intValue. For each dimension, '[NA]' skips the condition, a tag such as
				// '<ISSUE_MODE>' requires any non-blank value, and a real code gives an equality
				// or prefix match.
				if (hmDae.get(c_Dae).intValue() == 1) {
					if (c_Dae.equals("N_ISSUE") && kmbean.getC_DV_ISSUE_MODE().equals("[NA]") == false) {
						if (kmbean.getC_DV_ISSUE_MODE().equals("<ISSUE_MODE>") == false) {
							buf.append(" and a.C_DV_ISSUE_MODE like ?");
							// Prefix match: issue mode 'AB' binds 'AB%', so 'AB1' and 'AB2' both
							// match.
							lstValue.add(kmbean.getC_DV_ISSUE_MODE() + "%");
						} else {
							buf.append(" and a.C_DV_ISSUE_MODE != ' '");
						}

					} else if (c_Dae.equals("N_CODE_DUR") && kmbean.getC_DV_VAR_DUR().equals("[NA]") == false) {
						if (kmbean.getC_DV_VAR_DUR().equals("<VAR_DUR>") == false) {
							buf.append(" and a.C_DV_VAR_DUR = ? ");
							lstValue.add(kmbean.getC_DV_VAR_DUR());
						} else {
							buf.append(" and a.C_DV_VAR_DUR != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_PTCLS") && kmbean.getC_PORT_CLS_CODE().equals("[NA]") == false) {
						if (kmbean.getC_PORT_CLS_CODE().equals("<PORT_CLS>") == false) {
							// A single-space code matches rows whose class code trims to null,
							// which in Oracle includes both blank and null.
							if (kmbean.getC_PORT_CLS_CODE().equals(" ")) {
								buf.append(" and trim(a.C_PORT_CLS_CODE) is null ");
							} else {
								buf.append(" and a.C_PORT_CLS_CODE in (SELECT * FROM TABLE(?)) ");
								// One entry is added for the single collection marker, keeping
								// list and markers aligned.
								lstValue.add("PORTCLS_PARAMS");
							}
						} else {
							buf.append(" and a.C_PORT_CLS_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_ACC") && kmbean.getC_CA_CODE().equals("[NA]") == false) {
						if (kmbean.getC_CA_CODE().equals("<CA>") == false) {
							buf.append(" and a.C_CA_CODE = ? ");
							lstValue.add(kmbean.getC_CA_CODE());
						} else {
							buf.append(" and a.C_CA_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_SEC") && kmbean.getC_SEC_CODE().equals("[NA]") == false) {
						if (kmbean.getC_SEC_CODE().equals("<SEC>") == false) {
							buf.append(" and a.C_SEC_CODE = ? ");
							lstValue.add(kmbean.getC_SEC_CODE());
						} else {
							buf.append(" and a.C_SEC_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_FEE") && (kmbean.getC_FEE_CODE().equals("[NA]") == false || !StringUtil.IsNullOrEmptyT(feeCode_p))) {
						if (kmbean.getC_FEE_CODE().equals("<FEE>") == false) {
							// 匹配科目代码，若为子级费用且并为大类费用（即不存在子级科目）则可直接进行匹配
							if (!StringUtil.IsNullOrEmptyT(feeCode_p) && kmbean.getC_FEE_CODE().equals(feeCode_p)) {
								// When the account's fee code equals the parent code, rows match
								// if their fee code lies under feeCode_p in T_P_BI_IE_RELA and has
								// no detail account of its own in this plan under a different
								// parent for this class, or if it equals the account's fee code
								// exactly.
								buf.append(" AND ((A.C_FEE_CODE IN (SELECT B.C_FEE_CODE FROM T_P_BI_IE_RELA B where b.c_fee_code!=a.c_fee_code connect by prior ").append(" b.C_FEE_CODE = b.C_FEE_CODE_P START WITH b.C_FEE_CODE = ?").append(" AND b.N_CHECK_STATE = 1) and not exists (select 1 from t_f_sc_km tf where TF.C_PLAN_CODE = ?").append(" and TF.C_KM_CODE_P <> ?").append(" and TF.N_DETAIL = 1 and TF.C_FEE_CODE = A.C_FEE_CODE and tf.C_DAI_CODE = ?").append("))");
								// Five values are added in marker order: feeCode_p, plan code,
								// parent account code, class code, then the account's fee code for
								// the trailing OR.
								lstValue.add(feeCode_p);
								lstValue.add(kmbean.getC_PLAN_CODE());
								lstValue.add(kmbean.getC_KM_CODE_P());
								lstValue.add(kmbean.getC_DAI_CODE());
								buf.append(" or A.C_FEE_CODE = ?)");
								lstValue.add(kmbean.getC_FEE_CODE());
							} else {
								buf.append(" and a.C_FEE_CODE = ? ");
								lstValue.add(kmbean.getC_FEE_CODE());
							}
						} else {
							buf.append(" and a.C_FEE_CODE != ' ' ");
							// 匹配科目的大类代码，此处与上面的子级费用的小类代码做区分
							if (!StringUtil.IsNullOrEmptyT(feeCode_p)) {
								// With the '<FEE>' tag and a parent code 'F1', rows need a
								// non-blank fee code starting with 'F1', e.g. 'F101'.
								buf.append(" AND A.C_FEE_CODE LIKE ?");
								lstValue.add(feeCode_p + "%");
							}
						}
					} else if (c_Dae.equals("N_CODE_NET") && kmbean.getC_NET_CODE().equals("[NA]") == false) {
						if (kmbean.getC_NET_CODE().equals("<NET>") == false) {
							buf.append(" and a.C_NET_CODE = ? ");
							lstValue.add(kmbean.getC_NET_CODE());
						} else {
							buf.append(" and a.C_NET_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_DT") && kmbean.getC_DT_CODE().equals("[NA]") == false) {
						if (kmbean.getC_DT_CODE().equals("<DT>") == false) {
							// The value compared is C_DS_CODE when it is 'CKTZ_TYCF' or
							// 'CKTZ_CFTY', or when the row's C_DT_CODE is one of the two listed
							// and C_DS_CODE is in the seven-code list; otherwise C_DT_CODE. So an
							// account code 'ZQJY_DF' matches a row with C_DT_CODE 'JYJS_ZQJS' and
							// C_DS_CODE 'ZQJY_DF'.
							buf.append(" and (CASE WHEN a.C_DS_CODE IN ('CKTZ_TYCF','CKTZ_CFTY') THEN a.C_DS_CODE ")
									.append("WHEN a.C_DT_CODE IN ('JYJS_ZQJS','JYJS_ZQDF') AND a.C_DS_CODE IN ('ZQJY_DF','ZQJY_HBFX','CKTZ_TYCF','CKTZ_CFTY','DJPX_FHPX','JJJY_DF','JJJY_HBFX') ").append(" THEN a.C_DS_CODE ")
									.append("ELSE a.C_DT_CODE END ) = ? ");
							lstValue.add(kmbean.getC_DT_CODE());
						} else {
							buf.append(" and a.C_DT_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_MKT") && kmbean.getC_MKT_CODE().equals("[NA]") == false) {
						if (kmbean.getC_MKT_CODE().equals("<MKT>") == false) {
							buf.append(" and a.C_MKT_CODE = ? ");
							lstValue.add(kmbean.getC_MKT_CODE());
						} else {
							buf.append(" and a.C_MKT_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_SEC") && kmbean.getC_SEC_VAR_CODE().equals("[NA]") == false) {
						
						// 'ZQ_QYGSZ' expands to six fixed prefixes written into the SQL, so this
						// case adds no marker and no list entry.
						if (kmbean.getC_SEC_VAR_CODE().equals("ZQ_QYGSZ")) {
							
							buf.append(" and (a.C_SEC_VAR_CODE like 'ZQ_GSZ%' OR A.C_SEC_VAR_CODE LIKE 'ZQ_JRZ_FYH%' or a.C_SEC_VAR_CODE like 'ZQ_QYZ%' or a.C_SEC_VAR_CODE like 'ZQ_JRZ%' ")
									.append(" or a.C_SEC_VAR_CODE like 'ZQ_ZQPJ%' or a.C_SEC_VAR_CODE like 'ZQ_SMZQ%') ");
						} else {
							if (kmbean.getC_SEC_VAR_CODE().equals("<SEC_VAR>") == false) {
								buf.append(" and a.C_SEC_VAR_CODE like ? ");
								lstValue.add(kmbean.getC_SEC_VAR_CODE()+ "%");
							} else {
								buf.append(" and a.C_SEC_VAR_CODE != ' ' ");
							}
						}
						

					} else if (c_Dae.equals("N_VAR_ACC") && kmbean.getC_DV_ACC_TYPE().equals("[NA]") == false) {
						if (kmbean.getC_DV_ACC_TYPE().equals("<ACC_TYPE>") == false) {
							// 判断如果总账科目属性包含_CC或_LOW，那么就不是模糊查询，应严格匹配
							if (kmbean.getC_DV_ACC_TYPE().contains("_CC") || kmbean.getC_DV_ACC_TYPE().contains("_LOW")) {
								buf.append(" and a.C_DV_ACC_TYPE = ? ");
								lstValue.add(kmbean.getC_DV_ACC_TYPE());
							} else {
								// The row value is stripped of '_CC' if it contains 'TD_BAIL',
								// otherwise of '_LOW', and then prefix-matched; account 'TD_BAIL'
								// matches row 'TD_BAIL_CC' because the stripped text 'TD_BAIL' is
								// like 'TD_BAIL%'.
								buf.append(" and  (case when a.C_DV_ACC_TYPE like '%TD_BAIL%' ")
										.append("then replace(a.C_DV_ACC_TYPE,'_CC','') else replace(a.C_DV_ACC_TYPE,'_LOW','') end) like ? ");
								lstValue.add(kmbean.getC_DV_ACC_TYPE() + "%");
							}
						} else {
							buf.append(" and a.C_DV_ACC_TYPE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_FEE") && kmbean.getC_DV_FEE_TYPE().equals("[NA]") == false) {
						if (kmbean.getC_DV_FEE_TYPE().equals("<FEE_TYPE>") == false) {
							buf.append(" and a.C_DV_FEE_TYPE = ? ");
							lstValue.add(kmbean.getC_DV_FEE_TYPE());
						} else {
							buf.append(" and a.C_DV_FEE_TYPE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_DS") && kmbean.getC_DS_CODE().equals("[NA]") == false) {
						if (kmbean.getC_DS_CODE().equals("<DS>") == false) {
							// 'TAXS_SG' also matches rows coded 'ETFXS_SG', and 'TAXS_SH' matches
							// 'ETFXS_SH'; only one value is bound, since the second code is
							// written into the SQL.
							if (kmbean.getC_DS_CODE().equals("TAXS_SG")) {
								buf.append(" and (a.C_DS_CODE = ? OR a.C_DS_CODE = 'ETFXS_SG') ");
								lstValue.add(kmbean.getC_DS_CODE());
							} else if (kmbean.getC_DS_CODE().equals("TAXS_SH")) {
								buf.append(" and (a.C_DS_CODE = ? OR a.C_DS_CODE = 'ETFXS_SH') ");
								lstValue.add(kmbean.getC_DS_CODE());
							} else {
								buf.append(" and a.C_DS_CODE = ? ");
								lstValue.add(kmbean.getC_DS_CODE());
							}
						} else {
							buf.append(" and a.C_DS_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_CHAN") && kmbean.getC_TD_CHAN_CODE().equals("[NA]") == false) {
						if (kmbean.getC_TD_CHAN_CODE().equals("<TD_CHAN>") == false) {
							buf.append(" and a.C_TD_CHAN_CODE = ? ");
							lstValue.add(kmbean.getC_TD_CHAN_CODE());
						} else {
							buf.append(" and a.C_TD_CHAN_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_DTA") && kmbean.getC_DTA_CODE().equals("[NA]") == false) {
						if (kmbean.getC_DTA_CODE().equals("<DTA>") == false) {
							buf.append(" and a.C_DTA_CODE = ? ");
							lstValue.add(kmbean.getC_DTA_CODE());
						} else {
							buf.append(" and a.C_DTA_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_INV") && kmbean.getC_DV_INVEST_CLS().equals("[NA]") == false) {
						if (kmbean.getC_DV_INVEST_CLS().equals("<INVEST_CLS>") == false) {
							buf.append(" and a.C_DV_INVEST_CLS = ? ");
							lstValue.add(kmbean.getC_DV_INVEST_CLS());
						} else {
							buf.append(" and a.C_DV_INVEST_CLS != ' ' ");
						}
					}
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Adds an aux-attribute condition only when C_DV_AUX_DAE is "1" and the KM carries a KMAux;
	 * otherwise buf and lstValue are left as they were. The result has the form AND (EXISTS(...)
	 * [or EXISTS(...)]).
	 */
	private void buildKmAuxSql(KM kmbean, HashMap<String, Integer> hmDae, List<String> lstValue, StringBuffer buf) throws Exception {
		if ("1".equals(kmbean.getC_DV_AUX_DAE()) && kmbean.getClsKMAux() != null) {
			KMAux kmaux = kmbean.getClsKMAux();

			buf.append(" AND (EXISTS (");
			// 	应付费用（预估）或者银行费用（预估）
			if ("YFK_FY_YJ".equals(kmbean.getC_DAI_CODE())) {
				buf.append(" SELECT * FROM T_P_AB_TD_CHAN aux WHERE aux.N_CHECK_STATE = 1 ");

				// 如果核算维度包含了交易渠道核算维度
				if (hmDae.containsKey("N_CODE_CHAN") && hmDae.get("N_CODE_CHAN") == 1) {
					buf.append(" AND a.C_TD_CHAN_CODE = aux.C_TD_CHAN_CODE ");
				}
			} else if ("HBZJ".equals(kmbean.getC_DAI_CODE())|| "YSLX_ZJ".equals(kmbean.getC_DAI_CODE())||"LXSR_ZJ".equals(kmbean.getC_DAI_CODE())) {
				buf.append(" SELECT * FROM T_P_BI_CASH_ACC aux WHERE aux.N_CHECK_STATE = 1 ");

				// 如果核算维度包含了现金账户核算维度
				if (hmDae.containsKey("N_CODE_ACC") && hmDae.get("N_CODE_ACC") == 1) {
					buf.append(" AND a.C_CA_CODE = aux.C_CA_CODE ");
				}
			} else if("JYFY".equals(kmbean.getC_DAI_CODE())||"QTFY".equals(kmbean.getC_DAI_CODE())){
				//增加或者，取交易渠道表和证券品种表的属性即可
				//和由于taux表多个C_DV_INVEST_MODE属性 ，所以各TAUX科目属性表之前需要先做union
				
				buf.append(" select *from(select aux.c_org_code as C_ORG_CODE, '' as C_DV_INVEST_MODE,'' as C_DV_SEC_DUR,'' as C_EXER_MODE,'' as C_WART_TYPE,")
				.append(" '' as C_DV_VAR_DUR_R,'' as C_SEC_CODE,'' as C_GUAR_TYPE,'' as C_ORG_TYPE,'' as C_DV_PI_TYPE,'' as C_DV_AI_MOD,aux.n_check_state  from t_p_ab_td_chan aux ")
				.append(" union select C_ORG_CODE,C_DV_INVEST_MODE,C_DV_SEC_DUR,C_EXER_MODE,C_WART_TYPE,C_DV_VAR_DUR_R,C_SEC_CODE,C_GUAR_TYPE,C_ORG_TYPE,C_DV_PI_TYPE,C_DV_AI_MOD,n_check_state from V_P_SECBASE_QUERY_AUX")
				.append("  ) aux where aux.n_check_state=1");
				
				// 如果核算维度包含了证券代码核算维度
				if (hmDae.containsKey("N_CODE_SEC") && hmDae.get("N_CODE_SEC") == 1) {
					buf.append(" AND a.C_SEC_CODE = aux. C_SEC_CODE ");
				}
			} else{
				// 其他
				buf.append(" SELECT * FROM V_P_SECBASE_QUERY_AUX aux ");
				buf.append(" WHERE AUX.N_CHECK_STATE = 1 ");

				// 如果核算维度包含了证券代码核算维度
				if (hmDae.containsKey("N_CODE_SEC") && hmDae.get("N_CODE_SEC") == 1) {
					buf.append(" AND a.C_SEC_CODE = aux. C_SEC_CODE ");
				}
			}
			
			// 科目辅助属性部分拼接
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_INVEST_MODE())) {
				buf.append(" AND aux.C_DV_INVEST_MODE = ? ");
				lstValue.add(kmaux.getC_DV_INVEST_MODE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_SEC_DUR())) {
				buf.append(" AND aux.C_DV_SEC_DUR = ? ");
				lstValue.add(kmaux.getC_DV_SEC_DUR());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_EXER_MODE())) {
				buf.append(" AND aux.C_EXER_MODE = ? ");
				lstValue.add(kmaux.getC_EXER_MODE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_ORG_CODE())) {
				buf.append(" AND aux.C_ORG_CODE = ? ");
				lstValue.add(kmaux.getC_ORG_CODE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_WART_TYPE())) {
				buf.append(" AND aux.C_WART_TYPE = ? ");
				lstValue.add(kmaux.getC_WART_TYPE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_GUAR_TYPE())) {
				buf.append(" AND aux.C_GUAR_TYPE = ? ");
				lstValue.add(kmaux.getC_GUAR_TYPE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_ORG_TYPE())) {
				buf.append(" AND aux.C_ORG_TYPE = ? ");
				lstValue.add(kmaux.getC_ORG_TYPE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_VAR_DUR_R())) {
				buf.append(" AND aux.C_DV_VAR_DUR_R = ? ");
				lstValue.add(kmaux.getC_DV_VAR_DUR_R());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_PI_TYPE())) {
				buf.append(" AND aux.C_DV_PI_TYPE = ? ");
				lstValue.add(kmaux.getC_DV_PI_TYPE());
			}
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_AI_MOD())) {
				buf.append(" AND aux.C_DV_AI_MOD = ? ");
				lstValue.add(kmaux.getC_DV_AI_MOD());
			}
			// Closes the first EXISTS; the closing parenthesis for the whole group comes after the
			// optional second EXISTS.
			buf.append(") ");
			// 按投资模式匹配R_ZZS_VAL中的增值税记录
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_INVEST_MODE())) {
				buf.append(" or EXISTS (");
				buf.append(" SELECT * FROM R_ZZS_VAL aux WHERE ");
				// NVL makes a null aux.N_FL_NUM compare equal to any row value, so such records
				// match on voucher and portfolio alone.
				buf.append(" a.N_FL_NUM = NVL(aux.N_FL_NUM,a.N_FL_NUM) AND ");
				buf.append(" a.N_VCH_NUM = aux.N_VCH_NUM AND");
				buf.append("  a.C_PORT_CODE = aux.C_PORT_CODE ");
				buf.append(" AND aux.C_DV_INVEST_MODE = ? and aux.D_DAI = ? ");
				buf.append(" AND (a.C_FEE_CODE = 'SFL_ZZS_DKFWLXS' or a.C_FEE_CODE = 'SFL_ZZS_JRZCZRS') ");
				// Two entries are added in marker order: the invest mode, then the literal text
				// "DATE" for the D_DAI marker.
				lstValue.add(kmaux.getC_DV_INVEST_MODE());
				lstValue.add("DATE");
				buf.append(") ");
			}
			buf.append(") ");
		}
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 查找科目对应费用代码的sql语句表达式
	 * @return
	 */
	public String getParentFeeCodeSql() {
		// Three bind values: plan code, account code, class code; the tag, '[NA]' and blank fee
		// codes are excluded, so a result row always holds a real fee code.
		return "SELECT C_FEE_CODE FROM T_F_SC_KM WHERE C_PLAN_CODE = ? AND C_KM_CODE = ?  AND C_DAI_CODE = ? AND N_CHECK_STATE = 1 AND C_FEE_CODE NOT IN ('<FEE>', '[NA]', ' ')";
	}
	
	/**
	 * 查询空明细科目$账务处理当前时间段
	 * @return
	 * @throws Exception 
	 */
	public String getCheckModifyUnDetailKmSql() throws Exception {
		
		String sqlStr = "";
		StringBuffer buf = new StringBuffer();
		try {
			
			// Three bind values: portfolio code, then start and end trade dates, inclusive; finds
			// rows whose account code still contains any of the listed tags, meaning a dimension
			// was never replaced by a concrete value.
			buf.append(" SELECT * FROM T_D_AI_ACT_VAL ");
			buf.append(" WHERE C_PORT_CODE = ? ");
			buf.append(" AND D_TRADE BETWEEN ? AND ? ");
			buf.append(" AND (");
			buf.append(" REGEXP_LIKE(C_KM_CODE, '").append("<ACC_TYPE>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<CA>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<DC>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<DS>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<DT>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<DTA>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<FEE>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<FEE_TYPE>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<INVEST_CLS>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<ISSUE_MODE>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<MKT>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<NET>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<PORT_CLS>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<SEC>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<SEC_VAR>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<TD_CHAN>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<VAR_DUR>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<ORG1>").append("') ");
			buf.append(" OR REGEXP_LIKE(C_KM_CODE, '").append("<ORG2>").append("') ");
			buf.append(" ) ");
			
			sqlStr = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sqlStr;
	}
	
	/**
	 * 清空科目信息$账务处理根据账务IDEN清空科目信息
	 * 
	 * @return
	 * @throws Exception 
	 */
	public String updateKmCodeName() throws Exception {
		// One bind value, the row identifier C_IDEN; unlike the clearKm methods it has no
		// data-type, date or item-code filter.
		return "UPDATE T_D_AI_ACT_VAL SET C_KM_CODE = ' ', C_KM_NAME = ' ', C_KM_CODE_T = ' ' WHERE C_IDEN = ? ";
	}
}
