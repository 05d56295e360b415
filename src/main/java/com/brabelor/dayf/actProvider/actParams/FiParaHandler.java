/*
 * Loads fixed-income accounting settings and resolves one setting for each security. The
 * queryFiActSettings overloads read approved rows that are valid on the accounting date from a
 * product-level table and a plan-level table. They put the rows into a HashMap keyed by joined
 * classification codes, and product-level rows mask plan-level rows with the same codes. The
 * getters take that map with a security's market, variety, AI mode, investment class and security
 * code. They try a fixed list of ever looser keys for the variety and then for its parent, and
 * return one column of the first hit or a VocabularyConsts default.
 */
package com.brabelor.dayf.actProvider.actParams;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.StockPojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * <p> 与固定收益核算有关的参数处理 </p>
 */
public class FiParaHandler {

	/**
	 * Used only by the two query methods, to log an SQLException before rethrowing it.
	 */
	private Logger logger = LogManager.getLogger(getClass());
	
	/**
	 * Created eagerly when the class loads. With the private constructor below, getInstance always
	 * hands out this same object. No per-call state lives in fields, so one map can serve many
	 * getter calls.
	 */
	private static FiParaHandler instance = new FiParaHandler();
	private FiParaHandler() {
	}

	/**
	 * 获取实例
	 * 
	 */
	public static FiParaHandler getInstance() {
		return instance;
	}

	
	/**
	 * 查询债券核算设置
	 * @param conn
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,FiAct> queryFiActSettings(Connection conn,String port,Date accDate) throws SQLException {
		
		// Callers always get a map, never null. With a null connection, port or date, the empty
		// map is returned without touching the database, and a getter given it falls through every
		// lookup to its default.
		HashMap<String,FiAct> fiActSettings=new HashMap<String,FiAct>(); 
		
		if(conn==null||port==null||accDate==null){
			return fiActSettings;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The statement is a UNION of two branches. The first gives product-level rows from
		// T_P_AO_FI_ACT_METHOD for this port; the alias puts the port code into C_PLAN_CODE. The
		// second gives plan-level rows from T_P_AO_FI_ACT for the plan linked to the port. Both
		// keep only rows with N_CHECK_STATE = 1 whose D_BEGIN..D_END span, inclusive at both ends,
		// covers accDate.
		StringBuffer sqlBuffer=new StringBuffer();
		try{
			
			//先查产品级
			sqlBuffer.append(" SELECT C_PORT_CODE as C_PLAN_CODE,C_MKT_CODE, C_SEC_VAR_CODE,C_DV_ACC_MODE_ACT, C_DV_INT_MODE, C_DV_PF_FAX_DIV, D_BEGIN, D_END,");
			sqlBuffer.append(" C_DV_ACC_MODE_MTV, C_DV_AI_MOD, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE=1");
			//再查策略级的未被产品级覆盖到的剩余部分
			sqlBuffer.append(" UNION ");
			sqlBuffer.append(" SELECT C_PLAN_CODE,C_MKT_CODE, C_SEC_VAR_CODE,C_DV_ACC_MODE_ACT, C_DV_INT_MODE, C_DV_PF_FAX_DIV, D_BEGIN, D_END,");
			sqlBuffer.append(" C_DV_ACC_MODE_MTV, C_DV_AI_MOD, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT a");
			sqlBuffer.append(" WHERE C_PLAN_CODE = ");
			sqlBuffer.append(" (");
			sqlBuffer.append(" SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			// ROWNUM = 1 keeps at most one plan code for the port. With several linked plans, the
			// query does not determine which one is taken. With none, the comparison has nothing
			// to match and the plan branch returns no rows.
			sqlBuffer.append(" WHERE N_CHECK_STATE = 1 AND C_PLAN_TYPE = 'AO_FI' AND C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND ROWNUM = 1 ");
			sqlBuffer.append(" )");
			sqlBuffer.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1 ");
			// Product-level settings win here: a plan row whose market, variety, security,
			// investment class and AI-mode tuple already appears at product level is dropped
			// before it can reach the map.
			sqlBuffer.append(" AND (C_MKT_CODE,C_SEC_VAR_CODE,C_SEC_CODE,C_DV_INVEST_CLS,C_DV_AI_MOD) NOT IN ");
			sqlBuffer.append(" (SELECT C_MKT_CODE,C_SEC_VAR_CODE,C_SEC_CODE,C_DV_INVEST_CLS,C_DV_AI_MOD FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1)");
		
		
			// Eleven values for the eleven placeholders, in statement order. Port and date twice
			// go to the product branch, port and date twice to the plan lookup, date twice to the
			// plan rows' own validity, and port and date twice to the exclusion subquery. Adding
			// or moving a ? in the SQL means editing this array in step.
			Object[] sqlParams1={port,accDate,accDate
					,port,accDate,accDate
					,accDate,accDate
					,port,accDate,accDate};
			pst=QueryRunner.preparedStatement(conn,sqlBuffer.toString(),	sqlParams1);
			rs = pst.executeQuery();
			
			while(rs.next()){
				FiAct fiAct=toBean(rs);
				StringBuffer key=new StringBuffer();
				// The key is market, variety, AI mode, investment class and security code joined
				// with JointSymbol. Any part that StringUtil.IsNullOrEmptyT flags is written as
				// the text "null"; the market code is appended as read. Example, writing
				// JointSymbol as +: market M, variety V, no AI mode, class C and no security code
				// give M+V+null+C+null, the shape the getters build after their own "null"
				// substitution.
				key.append(fiAct.getC_MKT_CODE()).append(VocabularyConsts.JointSymbol).append(StringUtil.IsNullOrEmptyT(fiAct.getC_SEC_VAR_CODE())?"null":fiAct.getC_SEC_VAR_CODE());
				key.append(VocabularyConsts.JointSymbol).append(StringUtil.IsNullOrEmptyT(fiAct.getC_DV_AI_MOD())?"null":fiAct.getC_DV_AI_MOD());
				key.append(VocabularyConsts.JointSymbol).append(StringUtil.IsNullOrEmptyT(fiAct.getC_DV_INVEST_CLS())?"null":fiAct.getC_DV_INVEST_CLS());
				key.append(VocabularyConsts.JointSymbol).append(StringUtil.IsNullOrEmptyT(fiAct.getC_SEC_CODE())?"null":fiAct.getC_SEC_CODE());
				
				// If two rows yield the same key, the row read later replaces the earlier one in
				// the map.
				fiActSettings.put(key.toString(),fiAct);
			}
		}catch (SQLException e){
			// The failure is logged here and rethrown, so callers still see the SQLException.
			this.logger.log("查询债券核算设置时失败!",e);
			throw e;
		}finally{
			// Runs on success and on failure. It is handed only the result set and the statement,
			// not conn.
			DBUtils.cleanUp(rs, pst);
		}
		return fiActSettings;
	}
	
	
	/**
	 * 查询债券核算设置
	 * @param conn
	 * @param ports
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,FiAct> queryFiActSettings(Connection conn,Array ports,Date accDate) throws SQLException {
		
		// Same contract as the single-port overload: a null argument yields an empty map without a
		// query.
		HashMap<String,FiAct> fiActSettings=new HashMap<String,FiAct>(); 
		
		if(conn==null||ports==null||accDate==null){
			return fiActSettings;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer=new StringBuffer();
		// Same UNION shape as the single-port query, widened to many ports. Each IN (SELECT * FROM
		// TABLE(?)) reads the bound java.sql.Array as a table of port codes. Product rows get a
		// single space as C_PLAN_CODE and keep their own C_PORT_CODE; plan rows take C_PORT_CODE
		// from the joined plan relation.
		try{
			
			//先查产品级
			sqlBuffer.append(" SELECT C_PORT_CODE ,' ' as C_PLAN_CODE,C_MKT_CODE, C_SEC_VAR_CODE,C_DV_ACC_MODE_ACT, C_DV_INT_MODE, C_DV_PF_FAX_DIV, D_BEGIN, D_END,");
			sqlBuffer.append(" C_DV_ACC_MODE_MTV, C_DV_AI_MOD, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE=1");
			//再查策略级的未被产品级覆盖到的剩余部分
			sqlBuffer.append(" UNION ");
			sqlBuffer.append(" SELECT PLAN.C_PORT_CODE, A.C_PLAN_CODE,A.C_MKT_CODE, A.C_SEC_VAR_CODE,A.C_DV_ACC_MODE_ACT, A.C_DV_INT_MODE, A.C_DV_PF_FAX_DIV, A.D_BEGIN, A.D_END,");
			sqlBuffer.append(" A.C_DV_ACC_MODE_MTV, A.C_DV_AI_MOD, A.C_DV_PF_ACC_DIV, A.C_DV_INVEST_CLS, A.C_SEC_CODE, A.N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT A ");
			// There is no ROWNUM here, so a port linked to several valid plans receives rows from
			// each of them.
			sqlBuffer.append(" JOIN (SELECT C_PLAN_CODE, C_PORT_CODE FROM V_E_EXEC_PLAN_RELA ");
			sqlBuffer.append(" WHERE N_CHECK_STATE = 1 AND C_PLAN_TYPE = 'AO_FI' ");
			sqlBuffer.append(" AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append(" AND D_BEGIN <= ? AND D_END >= ?) PLAN ");
			sqlBuffer.append(" ON A.C_PLAN_CODE = PLAN.C_PLAN_CODE ");
		  	sqlBuffer.append(" WHERE A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1 ");
		  	// The exclusion tuple now includes C_PORT_CODE, so a product-level setting masks plan
		  	// rows only for its own port.
		  	sqlBuffer.append(" AND (C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_SEC_CODE,C_DV_INVEST_CLS,C_DV_AI_MOD) NOT IN ");
		  	sqlBuffer.append(" (SELECT C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_SEC_CODE,C_DV_INVEST_CLS,C_DV_AI_MOD FROM T_P_AO_FI_ACT_METHOD ");
		  	sqlBuffer.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1)");
			
			// Eleven binds in statement order, with the ports array standing where the single-port
			// query bound port.
			Object[] sqlParams1={ports,accDate,accDate
					,ports,accDate,accDate
					,accDate,accDate
					,ports,accDate,accDate};
			pst=QueryRunner.preparedStatement(conn,sqlBuffer.toString(),	sqlParams1);
			rs = pst.executeQuery();
			
			while(rs.next()){
				FiAct fiAct=toBean(rs);
				// Only rows whose AI mode is empty are kept; a row with any AI mode set is skipped
				// entirely.
				if(!StringUtil.IsNullOrEmptyT(fiAct.getC_DV_AI_MOD())){ //不考虑分类法
					continue;
				}
				StringBuffer key=new StringBuffer();
				// The key layout differs from the single-port overload. It starts with the port
				// code, ends with a trailing JointSymbol, and appends values as read. A null
				// column therefore becomes "null" through StringBuffer.append, while an empty
				// string stays empty. With + for JointSymbol, port P, market M, variety V, a null
				// AI mode, class C and security S give P+M+V+null+C+S+.
				key.append(rs.getString("C_PORT_CODE")).append(VocabularyConsts.JointSymbol).append(fiAct.getC_MKT_CODE()).append(VocabularyConsts.JointSymbol).append(fiAct.getC_SEC_VAR_CODE())
				.append(VocabularyConsts.JointSymbol).append(fiAct.getC_DV_AI_MOD()).append(VocabularyConsts.JointSymbol).append(fiAct.getC_DV_INVEST_CLS())
				.append(VocabularyConsts.JointSymbol).append(fiAct.getC_SEC_CODE()).append(VocabularyConsts.JointSymbol);
				
				// As in the other overload, a later row with the same key overwrites the earlier
				// one.
				fiActSettings.put(key.toString(),fiAct);
			}
		}catch (SQLException e){
			this.logger.log("查询债券核算设置时失败!",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return fiActSettings;
	}
	
	
	
	
	/**
	 * 债券核算方式（全价、净价、摊余成本）
	 * @param fiActSettings 债券核算设置
	 * @param marketCode
	 * @param secVartiet
	 * @param aiMode
	 * @param investClsCode 投资大类
	 * @param secCode
	 * @return
	 */
	public String getFiActMode(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
			String aiMode,String investClsCode,String secCode) {
		
		String fiActMode = null;
		// A null map means no settings were loaded, and the answer is NP_ADDTAX without any
		// lookup.
		if(fiActSettings == null) {
			fiActMode = VocabularyConsts.NP_ADDTAX;
		}else {
		
			// marketCode and secVartiet go into concat unchecked, so both must be non-null here or
			// String.concat throws NullPointerException. The variety is not mapped to "null" the
			// way the other three parts are.
			String key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet) ;
			String parentVarity=null;
			//按 市场代码+品种+资产类型+投资大类+证券代码 查询
	
			if(StringUtil.IsNullOrEmptyT(aiMode)){
				aiMode="null";
				key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			}else{
				key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			}
			if(StringUtil.IsNullOrEmptyT(investClsCode)){
				investClsCode="null";
				key=key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			}else{
				key=key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			}
			if(StringUtil.IsNullOrEmptyT(secCode)){
				secCode="null";
				key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			}else{
				key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			}
			

			// The exact five-part key is tried first, for example M+V+A+C+S with + standing for
			// JointSymbol.
			FiAct fiAct = (FiAct)fiActSettings.get(key);
			
			// When no exact match is found, fallbacks run in this order for the variety: drop
			// secCode, then drop aiMode, then also drop secCode, then drop investCls and keep
			// aiMode (with and without secCode), then secCode only, then all three empty. The
			// first hit stops the search, so reordering these blocks changes which setting wins.
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			// When aiMode came in empty it is already "null", so this key equals the exact key and
			// the lookup misses again. The same holds for any later block that blanks a part that
			// is already "null".
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
	
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
				
			// Every variety-level key has missed, so the parent variety from
			// ActUtil.getParentSecVar is tried with eight shapes. In order: full key, drop
			// security, drop AI mode, drop AI mode and security, drop investment class, drop class
			// and security, drop AI mode and class, then drop all three.
			if(fiAct == null) {//搜索父品种
				parentVarity = ActUtil.getParentSecVar(secVartiet);
				// With no parent, the variety part becomes "null". These passes then look for
				// settings stored with an empty variety under the same market.
				if(parentVarity == null) {
					parentVarity = "null";
				}
					
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
	
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			
			// The first hit supplies C_DV_ACC_MODE_ACT, and no hit falls back to NP_ADDTAX.
			fiActMode = fiAct!=null?fiAct.getC_DV_ACC_MODE_ACT():VocabularyConsts.NP_ADDTAX;
		}
	
		// Also covers a matched row whose accounting-mode column is empty, so such a row still
		// yields NP_ADDTAX.
		if(StringUtil.IsNullOrEmptyT(fiActMode)){
			fiActMode = VocabularyConsts.NP_ADDTAX;
		}
		return fiActMode;
	
	}
	
	/**
	 *  债券分红派息方式（分红派息后、分红派息前）
	 * @param fiActSettings 债券核算设置
	 * @param marketCode
	 * @param secVartiet
	 * @param fiFhpxAiMode
	 * @param investClsCode 投资大类
	 * @param secCode
	 * @return
	 */
	public String getFiFhpxMode(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
			String fiFhpxAiMode,String investClsCode,String secCode){
		
		String fiFhpxMode = null;
		if(fiActSettings == null) {
			// A null map short-circuits to SHARE_MODE_AFTER.
			fiFhpxMode = VocabularyConsts.SHARE_MODE_AFTER;
		}else {
			// The match comes from getFiAct, so the key order there decides which setting is read.
			FiAct fiAct=getFiAct(fiActSettings,marketCode, secVartiet,fiFhpxAiMode,investClsCode, secCode);
			// Unlike getFiActMode, an empty C_DV_PF_FAX_DIV on the matched row is returned as is.
			// Only a null match gives the default.
			fiFhpxMode = fiAct!=null?fiAct.getC_DV_PF_FAX_DIV():VocabularyConsts.SHARE_MODE_AFTER;
		}
	
		return fiFhpxMode;
	}
	
	/**
	 * 获取债券利息方式
	 */
	public String getFiInterestMode(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
			String fiInterestAiMode,String investClsCode,String secCode) {
		String fiInterestMode = null;
		if(fiActSettings == null) {
			// A null map gives INTEREST_MODE_AFTER without a lookup.
			fiInterestMode = VocabularyConsts.INTEREST_MODE_AFTER;
		}else {
			FiAct fiAct=getFiAct(fiActSettings,marketCode, secVartiet,fiInterestAiMode,investClsCode, secCode);
			// A matched row's C_DV_INT_MODE is returned even when empty; only no match gives
			// INTEREST_MODE_AFTER.
			fiInterestMode = fiAct!=null?fiAct.getC_DV_INT_MODE():VocabularyConsts.INTEREST_MODE_AFTER;
		}
	
		return fiInterestMode;
	}
	
	/**
	 * Shared resolver behind the fhpx, interest, account and flow getters. It needs a non-null
	 * map, market and variety, and returns null when no key matches. At variety level it drops the
	 * security code, then the investment class, then both, before it ever drops AI mode. For the
	 * same input it can therefore pick a different row than getFiActMode, which drops AI mode
	 * second.
	 */
	public FiAct getFiAct(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
	String aiMode,String investClsCode,String secCode){
		 
		String key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
		// Starts empty and is filled only after the third lookup misses. Any path that reaches the
		// parent-level passes has gone through that miss, so those passes always see the resolved
		// parent or "null".
		String parentVarity="";
		// Same "null" substitution as getFiActMode. The three parts are normalised once and reused
		// by every key below.
		if(StringUtil.IsNullOrEmptyT(aiMode)){
			aiMode="null";
		}
		if(StringUtil.IsNullOrEmptyT(investClsCode)){
		    investClsCode="null";
		}
		if(StringUtil.IsNullOrEmptyT(secCode)){
			secCode="null";
		}
		key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
		key=key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
		key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
		FiAct fiAct = (FiAct)fiActSettings.get(key);
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key=key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key=key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key=key.concat(VocabularyConsts.JointSymbol).concat("null");
			key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			fiAct = (FiAct)fiActSettings.get(key);
			// The parent variety is looked up only once the first three shapes have missed, so a
			// hit on one of them never calls ActUtil.
			if(fiAct ==null){
					parentVarity = ActUtil.getParentSecVar(secVartiet);
					if(parentVarity == null) {
						parentVarity = "null";
					}
			}
		}
		
		// Keeps AI mode only: market+variety+A+null+null.
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key=key.concat(VocabularyConsts.JointSymbol).concat("null");
			key=key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		
		
		// From here AI mode is dropped, trying class plus security, then class only, then security
		// only, then nothing.
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		
		
		// The parent-level passes use the same eight shapes as getFiActMode's parent passes, not
		// this method's variety-level order.
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			fiAct = (FiAct)fiActSettings.get(key);
		}

		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		
		if(fiAct == null) {
			key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			key = key.concat(VocabularyConsts.JointSymbol).concat("null");
			
			fiAct = (FiAct)fiActSettings.get(key);
		}
		// Null when all sixteen keys miss; each getter in this class turns that into its own
		// default.
		return fiAct;
	}
	
	
	
	/**
	 * 获取债券投资账户核算方式
	 */
	public String getFiAccountMode(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
			String fiAccountAiMode,String investClsCode,String secCode){
		
		String fiAccountMode = null;
		if(fiActSettings == null) {
			// A null map gives SHARE_MODE_AFTER, the same constant getFiFhpxMode uses.
			fiAccountMode = VocabularyConsts.SHARE_MODE_AFTER;
		}else {
			FiAct fiAct=getFiAct(fiActSettings,marketCode, secVartiet,fiAccountAiMode,investClsCode, secCode);
			// Reads C_DV_PF_ACC_DIV from the getFiAct match and returns it as is, even when empty.
			fiAccountMode = fiAct!=null?fiAct.getC_DV_PF_ACC_DIV():VocabularyConsts.SHARE_MODE_AFTER;
		}
	
		return fiAccountMode;
	}
	
	/**
	 * 获取债券估值方法（全价，净价，摊余）
	 */
	public String getFiValueMethod(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
			String aiMod,String quoteMode,String investClsCode,String secCode){
		
		String fiValueMode = null;
		if(fiActSettings == null) {
			// quoteMode decides the default: QUT_MOD_FULL gives NP_ADDTAX, and anything else gives
			// NET_PRICE. quoteMode.equals throws on a null quoteMode, both here and in the
			// no-match fallback at the end.
			fiValueMode = quoteMode.equals(VocabularyConsts.QUT_MOD_FULL)?VocabularyConsts.NP_ADDTAX:VocabularyConsts.NET_PRICE;
		}else {
			
			
			// Unlike the other getters, aiMod, investClsCode and secCode are joined as passed,
			// with no "null" substitution. A null one makes concat throw. An empty one yields an
			// empty segment that only a key with that same empty segment can match.
			String key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet).concat(VocabularyConsts.JointSymbol).concat(aiMod).
			concat(VocabularyConsts.JointSymbol).concat(investClsCode).concat(VocabularyConsts.JointSymbol).concat(secCode);
			
			//获取记录
			FiAct fiAct = (FiAct)fiActSettings.get(key);
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet).concat(VocabularyConsts.JointSymbol).concat(aiMod).
				concat(VocabularyConsts.JointSymbol).concat(investClsCode).concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			String parentVarity="";
			// This pass looks up a two-part key, market+variety alone. queryFiActSettings writes
			// only five-part keys, so entries from its maps never match this shape.
			if(fiAct == null){//搜索父品种
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			
				fiAct = (FiAct)fiActSettings.get(key);
				if(fiAct ==null){
					// Each miss recomputes the same parent from secVartiet, and the value is
					// identical every time.
					parentVarity = ActUtil.getParentSecVar(secVartiet);
				}
			}
			if(fiAct == null){//搜索父品种
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key=key.concat(VocabularyConsts.JointSymbol).concat(aiMod);
				key=key.concat(VocabularyConsts.JointSymbol).concat("null");
				key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				fiAct = (FiAct)fiActSettings.get(key);
				if(fiAct ==null){
					parentVarity = ActUtil.getParentSecVar(secVartiet);
				}
			}
			
			if(fiAct == null){//搜索父品种
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key=key.concat(VocabularyConsts.JointSymbol).concat(aiMod);
				key=key.concat(VocabularyConsts.JointSymbol).concat("null");
				key=key.concat(VocabularyConsts.JointSymbol).concat("null");
				fiAct = (FiAct)fiActSettings.get(key);
				if(fiAct ==null){
					parentVarity = ActUtil.getParentSecVar(secVartiet);
				}
			}
			
			// AI mode is then dropped, trying class plus security, class only, security only, then
			// nothing, the same order getFiAct uses.
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			
			// parentVarity is used as ActUtil returned it, without turning null into "null". These
			// passes therefore need a non-null parent for concat to succeed.
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMod);
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMod);
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMod);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat(aiMod);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				

				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
				
				

				fiAct = (FiAct)fiActSettings.get(key);
			}
			if(fiAct == null) {
				key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				key = key.concat(VocabularyConsts.JointSymbol).concat("null");
				
				

				fiAct = (FiAct)fiActSettings.get(key);
			}
			
			
			// A matched row's C_DV_ACC_MODE_MTV is returned even when empty; only no match uses
			// the quote-mode default.
			fiValueMode = fiAct!=null?fiAct.getC_DV_ACC_MODE_MTV():quoteMode.equals(VocabularyConsts.QUT_MOD_FULL)?VocabularyConsts.NP_ADDTAX:VocabularyConsts.NET_PRICE;
		}
	
		return fiValueMode;
	}
	
	
	/**
	 * 获取对应品种的债券核算方式（全价（含税）、全价（不含税）、净价、摊成）
	 */
	public String getAoMode(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet){
		
		String fiAoMode = null;
		if(fiActSettings == null) {
			// A null map gives NET_PRICE, a different default from getFiActMode although both read
			// C_DV_ACC_MODE_ACT.
			fiAoMode = VocabularyConsts.NET_PRICE;
		}else {
			
			
			// Only two-part keys (market+variety) are tried here, never the five-part keys that
			// queryFiActSettings writes.
			String key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
			
			FiAct fiAct = (FiAct)fiActSettings.get(key);
			if(fiAct ==null){
				// A miss climbs at most two levels: the parent, then the parent's parent. A null
				// parent stops the climb and leaves the default.
				String parentVarity = ActUtil.getParentSecVar(secVartiet);
				if(parentVarity != null){
					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
					
					fiAct = (FiAct)fiActSettings.get(key);
					// The second climb depends on the length of the passed-in variety code, not of
					// the parent: a variety of three or more characters tries the grandparent. If
					// ActUtil returns null for that grandparent, concat throws
					// NullPointerException.
					if(fiAct ==null&&secVartiet.length()>2){
						parentVarity = ActUtil.getParentSecVar(parentVarity);
						key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
						
						fiAct = (FiAct)fiActSettings.get(key);
					}
				}
			}
			// The first hit at any level supplies C_DV_ACC_MODE_ACT; otherwise the result is
			// NET_PRICE.
			fiAoMode = fiAct!=null?fiAct.getC_DV_ACC_MODE_ACT():VocabularyConsts.NET_PRICE;
		}
		return fiAoMode;
	}
	
	/**
	 * 债券流程处理方式
	 */
	public boolean getIsFc(HashMap<String,FiAct> fiActSettings,String marketCode,String secVartiet,
			String fiAccountAiMode,String investClsCode,String secCode){
		
		boolean IsFc = false;
		if(fiActSettings == null) {
			// With no map the answer is false.
			IsFc  = false;
		}else {
			FiAct fiAct=getFiAct(fiActSettings,marketCode, secVartiet,fiAccountAiMode,investClsCode, secCode);
			// True only when the matched row's N_FCLX is exactly "1". "1".equals tolerates a null
			// column, and no match gives false.
			IsFc = fiAct!=null?("1".equals(fiAct.getN_FCLX())):false;
		}
		return IsFc;
	}

	
	/**
	 * 构造FiAct
	 */
    private FiAct toBean(ResultSet rs) throws SQLException {

        FiAct fiAct = null;
        // A null result set yields null. Otherwise each call reads the row the cursor is on, so
        // the caller must already have advanced it with next().
        if (rs == null) {
            return null;
        }
        fiAct = new FiAct();
        // In the single-port query, product rows carry the port code here through the column
        // alias. In the multi-port query they carry a single space.
        fiAct.setC_PLAN_CODE(rs.getString("C_PLAN_CODE")); //方案代码
        fiAct.setC_MKT_CODE(rs.getString("C_MKT_CODE")); // 市场代码
        fiAct.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE")); // 品种代码
        fiAct.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD")); // 分类法 
        fiAct.setC_DV_ACC_MODE_ACT(rs.getString("C_DV_ACC_MODE_ACT")); // 债券核算方式
        fiAct.setC_DV_INT_MODE(rs.getString("C_DV_INT_MODE")); // 债券计息方式
        fiAct.setC_DV_PF_FAX_DIV(rs.getString("C_DV_PF_FAX_DIV")); // 债券分红派息方式
        fiAct.setC_DV_ACC_MODE_MTV(rs.getString("C_DV_ACC_MODE_MTV")); // 债券估值方法
        fiAct.setC_DV_PF_ACC_DIV(rs.getString("C_DV_PF_ACC_DIV")); // 债券投资账户核算
        fiAct.setC_DV_INVEST_CLS (rs.getString("C_DV_INVEST_CLS")); // 投资大类
        fiAct.setC_SEC_CODE (rs.getString("C_SEC_CODE")); // 证券代码
        // Read as a string; getIsFc compares it with "1".
        fiAct.setN_FCLX (rs.getString("N_FCLX")); // 流程处理方式
        return fiAct;
    }
    
    
    /**
   	 * 获取债券计息方式并形成  StockPojo-->用来存放封装得到的债券计息方式值
   	 * @param fiActSettings 债券核算设置
   	 * @param stockPojos 库存记录
   	 * @return
   	 */
   	public ArrayList getFiInterestModeToTemp(HashMap<String,FiAct> fiActSettings,ArrayList<StockPojo> stockPojos) {
   		// A new list is always returned. When stockPojos is null, neither branch runs and the list
   		// comes back empty.
   		ArrayList<StockPojo> sp_list=new ArrayList<StockPojo>();
   		String fiInterestMode = null;
   		
   		// With no settings, every stock gets INTEREST_MODE_AFTER. Only the security code and
   		// investment class are copied into the new StockPojo, one per input, in the same order.
   		if(fiActSettings == null && stockPojos != null) 
   		{
   			//如果核算设置为空 则取默认计息方式
   			fiInterestMode = VocabularyConsts.INTEREST_MODE_AFTER;
   			for(StockPojo stockPojo:stockPojos)
   			{
   				StockPojo sp=new StockPojo();
   				sp.setC_SEC_CODE(stockPojo.getC_SEC_CODE());
   				sp.setC_DV_INT_MODE(fiInterestMode);
   				sp.setC_DV_INVEST_CLS(stockPojo.getC_DV_INVEST_CLS());
   				
   				sp_list.add(sp);
   			}
   			return sp_list;
   		}
   		else if(fiActSettings != null && stockPojos != null)
   		{
   			fiInterestMode = VocabularyConsts.INTEREST_MODE_AFTER;
   			String aiMode=null;
   			String marketCode=null;
   			String secVartiet=null;
   			String investClsCode=null;
   			String secCode=null;
   			
   			// Each stock is resolved on its own. The five parts are re-read from the StockPojo on
   			// every pass, so one stock's "null" substitution never leaks into the next.
   			for(StockPojo stockPojo:stockPojos)
   			{
   				marketCode=stockPojo.getC_MKT_CODE();
   				secVartiet=stockPojo.getC_SEC_VAR_CODE();
   				investClsCode=stockPojo.getC_DV_INVEST_CLS();
   				aiMode=stockPojo.getC_DV_AI_MOD();
   				secCode=stockPojo.getC_SEC_CODE();
   				
   				
   				// marketCode and secVartiet must be non-null for concat.
   				String key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet) ;
			
   				// Reset for each stock. It is filled only when the third lookup misses, and every
   				// path into the parent passes goes through that miss.
   				String parentVarity="";
   				
   				//按 市场代码+品种+资产类型+投资大类+证券代码 查询
   				if(StringUtil.IsNullOrEmptyT(aiMode)){
   					aiMode="null";
   				}
   				if(StringUtil.IsNullOrEmptyT(investClsCode)){
   				    investClsCode="null";
   				}
   					key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key=key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   				
   				// From here the lookup repeats getFiAct's sixteen keys in the same order, finding
   				// the parent at the third miss. Only the unsubstituted security code differs.
   				FiAct fiAct = (FiAct)fiActSettings.get(key);
   						
   				//按 市场代码+品种+资产类型+投资大类 查询
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key=key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key=key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				
   				
   				//按照市场代码+证券类别+资产类型+证券代码 查询 如果没数据 在循环查找父品种对应的债券计息方式
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key=key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key=key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   					if(fiAct ==null){
   							parentVarity = ActUtil.getParentSecVar(secVartiet);
   							if(parentVarity == null) {
   								parentVarity = "null";
   							}
   					}
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key=key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key=key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key=key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(secVartiet);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(investClsCode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					

   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat(aiMode);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat(secCode);
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				if(fiAct == null) {
   					key = marketCode.concat(VocabularyConsts.JointSymbol).concat(parentVarity);
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					key = key.concat(VocabularyConsts.JointSymbol).concat("null");
   					
   					fiAct = (FiAct)fiActSettings.get(key);
   				}
   				
   				// An empty interest mode on a matched row is replaced by the default too, unlike
   				// in getFiInterestMode.
   				fiInterestMode = fiAct!=null?fiAct.getC_DV_INT_MODE():VocabularyConsts.INTEREST_MODE_AFTER;
   				
   				if(StringUtil.IsNullOrEmptyT(fiInterestMode)){
   					fiInterestMode = VocabularyConsts.INTEREST_MODE_AFTER;
   				}
   				
   				// 赋值 stockPojo
   				StockPojo sp=new StockPojo();
   				// The output copies the StockPojo's own security code and investment class, not
   				// the "null"-substituted locals, so an empty class stays empty in the result.
   				sp.setC_SEC_CODE(stockPojo.getC_SEC_CODE()); //证券代码
   				sp.setC_DV_INT_MODE(fiInterestMode); // 债券计息方式
   				sp.setC_DV_INVEST_CLS(stockPojo.getC_DV_INVEST_CLS());
   				
   				sp_list.add(sp);
   			}
   		}
   		// One output per input stock, in input order.
   		return sp_list;
   	}
}
