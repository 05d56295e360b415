/*
 * Builds SQL text for the impairment table T_D_AI_IMPAIRMENT. It covers the query page's filtered
 * select, the lookup of a parent fee code, and an update that gives matching impairment rows a
 * subject code. It also loads the impairment subjects of a plan from the KM cache.
 * updateImpairmentKm runs buildDaeCond and then buildKmAuxSql over the same lstValue. Because of
 * that order, the bound values land in the order their placeholders appear after the port and date
 * placeholders. The caller must bind port and date first, then lstValue in sequence.
 */
package com.brabelor.data.ai.impairment.dao;

import com.brabelor.cache.KMCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import dataservice.comm.pojo.KM;
import dataservice.comm.pojo.KMAux;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** 减值页面SQL构建器
 * @ClassName: ImpairmentSqlBulider
 */
public class ImpairmentSqlBulider implements SQLBuilder {

	/**
	 * The insert, update, delete and plain select builders return null, so this class yields SQL
	 * only through its query and helper methods.
	 */
	public String buildInsertSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver nameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver nameResolver) {
		return nameResolver.getTableName(ImpairmentTableName.impairment);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver nameResolver,
			String propertyName) {
		// Enum valueOf throws IllegalArgumentException when the property name is not exactly a
		// constant of ImpairmentColumnName.
		return nameResolver.getColumnName(ImpairmentColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver nameResolver) {
		// The recycle table is the same table as the main one.
		return nameResolver.getTableName(ImpairmentTableName.impairment);
	}

	@Override
	public String getLogSequenceName(DBNameResolver nameResolver) {
		return nameResolver.getLogSequenceName(ImpairmentTableName.impairment);
	}
	private Logger logger = LogManager.getLogger(this.getClass());
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception{
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		buf.append(" select a.* from T_D_AI_IMPAIRMENT a  ");
		// This skips the WHERE keyword when no recognised name produced a clause, which would
		// otherwise leave the statement ending in a bare WHERE.
		if(valueFieldbuf.length()>0){
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		buf.append(" order by a.C_PORT_CODE , a.KM_CODE ");
		retSql = buf.toString();
		logger.debug(retSql);
		return retSql;
	}
	/**
	 * Every clause is appended with a trailing " AND ", and the last one is stripped after the
	 * loop. Names other than the two recognised ones are ignored, and a repeated name repeats its
	 * clause and its placeholder.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf,
			List<String> paraNameList) {
		for(String fieldedName:paraNameList){
			if(fieldedName.equals("ARRAY_C_PORT_CODE")){
				// TABLE(?) unnests the bound parameter, so this position expects a collection of
				// port codes rather than a single string.
				valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldedName.equals("D_DATETIME")){
				// The date is bound as text in yyyy-MM-dd form and converted by to_date.
				valueFieldbuf.append(" a.D_DATETIME = to_date(?,'yyyy-MM-dd') AND ");
			}
		}
		if(valueFieldbuf.length()>0){
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paramNameList)
			throws Exception {
		return null;
	}
	
	/**
	 * 获取控制版减值科目父节点数据
	 * @return
	 */
	public String getParentFeeCodeSql()
	{
		// There are three placeholders, in order: plan code, subject code and DAI code. Only
		// checked rows are returned, and the fee code tokens '<FEE>', '[NA]' and a single blank
		// are excluded.
		return "SELECT C_FEE_CODE " +
			   "FROM T_F_SC_KM " +
			   "WHERE C_PLAN_CODE = ? " +
			   "AND C_KM_CODE = ? " +
			   " AND C_DAI_CODE = ? " +
			   "AND N_CHECK_STATE = 1 " +
			   "AND C_FEE_CODE NOT IN ('<FEE>', '[NA]', ' ')";
	}

	/**
	 * 公共更新科目资产估值表代码 (减值报表使用)
	 * 适用其他模块不清楚
	 * @param kmbean 科目参数
	 * @param hmDae 辅助字段总比
	 * @param lstValue sql值
	 * @param feeCode_p 父节点费用代码
	 * @return
	 * @throws Exception
	 */
	public String updateImpairmentKm(KM kmbean, HashMap<String, Integer> hmDae, List<String> lstValue, String feeCode_p) throws Exception {
		// The WHERE fragments must be built before the statement head so that lstValue is filled
		// in placeholder order.
		StringBuffer bufSql = new StringBuffer();
		StringBuffer bufWhere = new StringBuffer();
		String sqlStr = "";
		try {
			/** 拼条件 */
			buildDaeCond(kmbean, hmDae, bufWhere, lstValue, feeCode_p);
			/** 拼接附表辅助字段 */
			buildKmAuxSql(kmbean, hmDae, lstValue, bufWhere);
			// This keeps the code up to and including its last dot, so "1101.01.05" becomes
			// "1101.01.". With no dot, lastIndexOf gives -1 and the prefix is empty. The new code
			// is this prefix joined with each row's own c_sec_code.
			String kmCode = kmbean.getC_KM_CODE();
			kmCode = kmCode.substring(0,kmCode.lastIndexOf(".")+1);
			/** 组装sql */
			bufSql.append("Update T_D_AI_IMPAIRMENT a set C_KM_CODE='"+kmCode+"'||a.c_sec_code");
			// The port and date placeholders come before any value in lstValue, and lstValue does
			// not carry them.
			bufSql.append(" where a.C_PORT_CODE=? ");// 组合
			bufSql.append(" and a.D_DATETIME=? ");// 日期
			// Only rows whose subject code is still a single blank are matched, so rows already
			// given a code are not rewritten by a later run.
			bufSql.append(" and a.C_KM_CODE=' '");// 科目代码
			bufSql.append(bufWhere);// 条件
			sqlStr = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The buffers are cleared after toString has captured the text, and they are also
			// cleared when an exception propagates.
			StringUtil.clearStringBuffer(bufSql);
			StringUtil.clearStringBuffer(bufWhere);
		}
		return sqlStr;
	}

	/**
	 * 拼科目辅助要素
	 * 
	 * @param kmbean
	 * @param hmDae
	 * @param buf
	 * @param lstValue
	 * @throws Exception
	 */
	private void buildDaeCond(KM kmbean, HashMap<String, Integer> hmDae, StringBuffer buf, List<String> lstValue, String feeCode_p) throws Exception {
		// Only hmDae entries whose value is 1 add a clause. HashMap iteration order decides the
		// clause order, but each clause and its value are added in the same step, so placeholders
		// and lstValue stay aligned.
		try {
			// The debit/credit code filter is always present and is always the first value added.
			buf.append(" and a.C_DC_CODE =? ");
			lstValue.add(kmbean.getC_DC_CODE());
			Iterator<String> iter = hmDae.keySet().iterator();
			while (iter.hasNext()) {
				String c_Dae = iter.next();
				// For each element, "[NA]" skips the filter. The angle-bracket token means any
				// non-blank value, and any other value is matched against the column.
				if (hmDae.get(c_Dae) == 1) {
					if (c_Dae.equals("N_ISSUE") && !kmbean.getC_DV_ISSUE_MODE().equals("[NA]")) {
						// 发行方式不等于全部
						if (!kmbean.getC_DV_ISSUE_MODE().equals("<ISSUE_MODE>")) {
							// Issue mode matches by prefix, so "01" also matches "0101".
							buf.append(" and a.C_DV_ISSUE_MODE like ?");
							lstValue.add(kmbean.getC_DV_ISSUE_MODE() + "%");
						} else {
							buf.append(" and a.C_DV_ISSUE_MODE != ' '");
						}
					} else if (c_Dae.equals("N_CODE_DUR") && !kmbean.getC_DV_VAR_DUR().equals("[NA]")) {
						// 变现期限不等于全部
						if (!kmbean.getC_DV_VAR_DUR().equals("<VAR_DUR>")) {
							buf.append(" and a.C_DV_VAR_DUR = ? ");
							lstValue.add(kmbean.getC_DV_VAR_DUR());
						} else {
							buf.append(" and a.C_DV_VAR_DUR != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_PTCLS") && !kmbean.getC_PORT_CLS_CODE().equals("[NA]")) {
						// 组合分类不等于全部
						if (!kmbean.getC_PORT_CLS_CODE().equals("<PORT_CLS>")) {
							// A single-blank class code matches rows whose class trims to null,
							// that is, blank or null.
							if(kmbean.getC_PORT_CLS_CODE().equals(" ")){
								buf.append(" and trim(a.C_PORT_CLS_CODE) is null ");
							}else{
								buf.append(" and a.C_PORT_CLS_CODE in (SELECT * FROM TABLE(?)) ");
								// The fixed text PORTCLS_PARAMS is added instead of the subject's
								// class code, so the caller must recognise this entry and bind the
								// class codes for the TABLE(?) position.
								lstValue.add("PORTCLS_PARAMS");
							}
						} else {
							buf.append(" and a.C_PORT_CLS_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_ACC") && !kmbean.getC_CA_CODE().equals("[NA]")) {
						// 账户代码不等于全部
						if (!kmbean.getC_CA_CODE().equals("<CA>")) {
							buf.append(" and a.C_CA_CODE = ? ");
							lstValue.add(kmbean.getC_CA_CODE());
						} else {
							buf.append(" and a.C_CA_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_SEC") && !kmbean.getC_SEC_CODE().equals("[NA]")) {
						// 证券代码不等于全部
						if (!kmbean.getC_SEC_CODE().equals("<SEC>")) {
							buf.append(" and a.C_SEC_CODE = ? ");
							lstValue.add(kmbean.getC_SEC_CODE());
						} else {
							buf.append(" and a.C_SEC_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_FEE") && !kmbean.getC_FEE_CODE().equals("[NA]")) {
						// 费用代码不等于全部
						if (!kmbean.getC_FEE_CODE().equals("<FEE>")) {
							buf.append(" and a.C_FEE_CODE = ? ");
							lstValue.add(kmbean.getC_FEE_CODE());
						} else {
							buf.append(" and a.C_FEE_CODE != ' ' ");
							// The parent fee code is written into the SQL text rather than bound,
							// so it adds no entry to lstValue. With feeCode_p "01", the clause is
							// LIKE '01%'.
							if(!StringUtil.IsNullOrEmptyT(feeCode_p)){
								buf.append(" AND A.C_FEE_CODE LIKE '");
								buf.append(feeCode_p).append("%'");
							}
						}
					} else if (c_Dae.equals("N_CODE_NET") && !kmbean.getC_NET_CODE().equals("[NA]")) {
						// 交易网络代码不等于全部
						if (!kmbean.getC_NET_CODE().equals("<NET>")) {
							buf.append(" and a.C_NET_CODE = ? ");
							lstValue.add(kmbean.getC_NET_CODE());
						} else {
							buf.append(" and a.C_NET_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_DT") && !kmbean.getC_DT_CODE().equals("[NA]")) {
						// 显示数据类型代码不等于全部
						if (!kmbean.getC_DT_CODE().equals("<DT>")) {
							buf.append(" and a.C_DT_CODE = ? ");
							lstValue.add(kmbean.getC_DT_CODE());
						} else {
							buf.append(" and a.C_DT_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_MKT") && !kmbean.getC_MKT_CODE().equals("[NA]")) {
						// 市场代码不等于全部
						if (!kmbean.getC_MKT_CODE().equals("<MKT>")) {
							buf.append(" and a.C_MKT_CODE = ? ");
							lstValue.add(kmbean.getC_MKT_CODE());
						} else {
							buf.append(" and a.C_MKT_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_SEC") && !kmbean.getC_SEC_VAR_CODE().equals("[NA]")) {
						// 证券变量代码子表不等于全部
						if (!kmbean.getC_SEC_VAR_CODE().equals("<SEC_VAR>")) {
							buf.append(" and a.C_SEC_VAR_CODE like ? ");
							lstValue.add(kmbean.getC_SEC_VAR_CODE() + "%");
						} else {
							buf.append(" and a.C_SEC_VAR_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_ACC") && !kmbean.getC_DV_ACC_TYPE().equals("[NA]")) {
						// 金融工具子类不等于全部
						if (!kmbean.getC_DV_ACC_TYPE().equals("<ACC_TYPE>")) {
							buf.append(" and a.C_DV_ACC_TYPE = ? ");
							lstValue.add(kmbean.getC_DV_ACC_TYPE());
						} else {
							buf.append(" and a.C_DV_ACC_TYPE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_FEE") && !kmbean.getC_DV_FEE_TYPE().equals("[NA]")) {
						// 费用类别不等于全部
						if (!kmbean.getC_DV_FEE_TYPE().equals("<FEE_TYPE>")) {
							buf.append(" and a.C_DV_FEE_TYPE = ? ");
							lstValue.add(kmbean.getC_DV_FEE_TYPE());
						} else {
							buf.append(" and a.C_DV_FEE_TYPE != ' ' ");
						}
					} else if (c_Dae.equals("N_VAR_DS") && !kmbean.getC_DS_CODE().equals("[NA]")) {
						// 估值方法代码不等于全部
						if (!kmbean.getC_DS_CODE().equals("<DS>")) {
							// TAXS_SG also matches ETFXS_SG and TAXS_SH also matches ETFXS_SH.
							// Each still binds one value.
							if(kmbean.getC_DS_CODE().equals("TAXS_SG")){
								buf.append(" and (a.C_DS_CODE = ? OR a.C_DS_CODE = 'ETFXS_SG') ");
								lstValue.add(kmbean.getC_DS_CODE());
							}else if(kmbean.getC_DS_CODE().equals("TAXS_SH")){
								buf.append(" and (a.C_DS_CODE = ? OR a.C_DS_CODE = 'ETFXS_SH') ");
								lstValue.add(kmbean.getC_DS_CODE());
							}else{
								buf.append(" and a.C_DS_CODE = ? ");
								lstValue.add(kmbean.getC_DS_CODE());
							}
						} else {
							buf.append(" and a.C_DS_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_CHAN") && !kmbean.getC_TD_CHAN_CODE().equals("[NA]")) {
						// 渠道代码不等于全部
						if (!kmbean.getC_TD_CHAN_CODE().equals("<TD_CHAN>")) {
							buf.append(" and a.C_TD_CHAN_CODE = ? ");
							lstValue.add(kmbean.getC_TD_CHAN_CODE());
						} else {
							buf.append(" and a.C_TD_CHAN_CODE != ' ' ");
						}
					} else if (c_Dae.equals("N_CODE_DTA") && !kmbean.getC_DTA_CODE().equals("[NA]")) {
						// 摊销代码子表不等于全部
						if (!kmbean.getC_DTA_CODE().equals("<DTA>")) {
							buf.append(" and a.C_DTA_CODE = ? ");
							lstValue.add(kmbean.getC_DTA_CODE());
						} else {
							buf.append(" and a.C_DTA_CODE != ' ' ");
						}
					}
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * <p> 构建科目设计辅表的辅助要素 </p>
	 * @param kmbean
	 * @param hmDae
	 * @param lstValue
	 * @param buf
	 */
	private void buildKmAuxSql(KM kmbean, HashMap<String, Integer> hmDae, List<String> lstValue,
			StringBuffer buf) throws Exception {
		// 如果存在附表辅助要素，那么需要关联附表生成KM_CODE
		if ("1".equals(kmbean.getC_DV_AUX_DAE())
				&& kmbean.getClsKMAux() != null) {
			// This block runs only when C_DV_AUX_DAE is "1" and an aux object is set. It appends
			// an EXISTS subquery against a table chosen by the DAI code.
			KMAux kmaux = kmbean.getClsKMAux();
			buf.append(" AND (EXISTS (");
			if("YFK_FY_YJ".equals(kmbean.getC_DAI_CODE())){
				buf.append(" SELECT * FROM T_P_AB_TD_CHAN aux WHERE aux.N_CHECK_STATE = 1 ");
				// The subquery is tied to the outer row only when that element is enabled.
				// Otherwise EXISTS just checks whether any checked row with the given aux
				// attributes exists.
				if(hmDae.containsKey("N_CODE_CHAN") && hmDae.get("N_CODE_CHAN") == 1){
					buf.append(" AND a.C_TD_CHAN_CODE = aux.C_TD_CHAN_CODE ");
				}
			}else if("HBZJ".equals(kmbean.getC_DAI_CODE()) || "YSLX_ZJ".equals(kmbean.getC_DAI_CODE()) || "LXSR_ZJ".equals(kmbean.getC_DAI_CODE())){
				buf.append(" SELECT * FROM T_P_BI_CASH_ACC aux WHERE aux.N_CHECK_STATE = 1 ");
				if(hmDae.containsKey("N_CODE_ACC") && hmDae.get("N_CODE_ACC") == 1){
					buf.append(" AND a.C_CA_CODE = aux.C_CA_CODE ");
				}
			}else{
				buf.append(" SELECT * FROM V_P_SECBASE_QUERY_AUX aux ");
				buf.append(" WHERE AUX.N_CHECK_STATE = 1 ");
				if(hmDae.containsKey("N_CODE_SEC") && hmDae.get("N_CODE_SEC") == 1){
					buf.append(" AND a.C_SEC_CODE = aux. C_SEC_CODE ");
				}
			}
			// 投资方式
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_INVEST_MODE())) {
				buf.append(" AND aux.C_DV_INVEST_MODE = ? ");
				lstValue.add(kmaux.getC_DV_INVEST_MODE());
			}
			// 证券期限
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_SEC_DUR())) {
				buf.append(" AND aux.C_DV_SEC_DUR = ? ");
				lstValue.add(kmaux.getC_DV_SEC_DUR());
			}
			// 证券行权方式
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_EXER_MODE())) {
				buf.append(" AND aux.C_EXER_MODE = ? ");
				lstValue.add(kmaux.getC_EXER_MODE());
			}
			// 证券发行机构代码
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_ORG_CODE())) {
				buf.append(" AND aux.C_ORG_CODE = ? ");
				lstValue.add(kmaux.getC_ORG_CODE());
			}
			// 证券权证类型
			if (!StringUtil.IsNullOrEmptyT(kmaux.getC_WART_TYPE())) {
				buf.append(" AND aux.C_WART_TYPE = ? ");
				lstValue.add(kmaux.getC_WART_TYPE());
			}
			// The first parenthesis closes EXISTS( and the second closes the opening " AND (".
			buf.append(") ");
			buf.append(") ");
		}
	}
	
	/**
	 * 获取 科目表 集合
	 * @param cPlanCode
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public List<KM> getKmList(String cPlanCode, Connection conn) throws Exception {
		// This selects detail subjects (n_detail = 1) with DAI code JZZB for the plan, ordered by
		// security variety and issue mode descending, then by code. Each KM comes from the cache
		// keyed by plan and code, not from the result set columns.
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<KM> kmList = new ArrayList<KM>();
		try {
			KMCache kmCache = (KMCache)CacheManager.getInstance().getCache(CacheGroup.KM);
			String sql = "select * from t_f_sc_km where c_dai_code='JZZB' and n_detail = 1 and c_plan_code=? ";
			sql +=" ORDER BY c_sec_var_code DESC, c_dv_issue_mode DESC, C_KM_CODE";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPlanCode);
			rs = pst.executeQuery();
			while(rs.next()){
				KM kmtmp = (KM)kmCache.getCacheByKey(cPlanCode, rs.getString("C_KM_CODE"));
				kmList.add(kmtmp);
			}
			return kmList;
		} catch (Exception e) {
			throw e;
		} finally{
			// The result set and statement are closed here, but the connection belongs to the
			// caller and stays open.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
}
