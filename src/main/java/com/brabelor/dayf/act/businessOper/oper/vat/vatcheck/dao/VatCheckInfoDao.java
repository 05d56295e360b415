/*
 * Collects VAT-relevant amounts for one portfolio from voucher tables T_D_AI_ACT_VAL (checked rows
 * inside a date window) and R_D_AI_ACT_VAL (no date filter), and from trade tables for interest
 * adjustments. It returns them as Val objects keyed "security code/variety", with the amounts
 * summed per key. Each public query method first reloads the temp table R_D_FEE_ID with the
 * caller's security list on the same connection, and its Oracle SQL keeps only those securities,
 * so every call overwrites that shared table. Private helpers return SQL fragments whose ?
 * placeholders the public methods bind in a fixed order. insertBook and deleteCheckInfos store and
 * clear the check results.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税校验信息存储
 */
public class VatCheckInfoDao extends GeneralDao {

	/**
	 * Hands the pool and SQL builder to GeneralDao, whose inherited insert does the actual writing
	 * in insertBook.
	 */
	public VatCheckInfoDao(DbPool dbPool, SQLBuilder builder) {
		super(dbPool, builder);
	}
	
	/**
	 * Returns the size of the list that the inherited insert gives back, or 0 when that list is
	 * null or empty; the records go through the supplied connection.
	 */
	public int insertBook(List<BasePojo> oVatCheckInfos, Connection connection) throws Exception
    {
		// The count is taken from the returned SQL list, not from any update counts, so it equals
		// the number of statements produced for the given records.
		List<String> lsSqls = super.insert(oVatCheckInfos, connection);
		int iSucCount = 0;
        // A null list and an empty list both leave the count at 0, so callers cannot tell "nothing
        // to insert" from "insert returned nothing".
        if (lsSqls != null && !lsSqls.isEmpty())
        	iSucCount = lsSqls.size();
        return iSucCount;
    }
    
    /**
     * 
     * <B>描述:</B> <br/>
     * 删除对应表
     * @param connection
     * @param sPortCode
     * @param dBookDate
     * @throws Exception
     */
    public static void deleteCheckInfos(Connection connection, String sPortCode, Date dBookDate) throws Exception {
    	// The early return happens only when both keys are null; if just one is null the delete
    	// still runs with a NULL bind, and a SQL "= NULL" comparison matches no row.
    	if(sPortCode == null && dBookDate == null) {
    		return;
    	}
    	PreparedStatement pst = null;
        // Rows are removed only when both the portfolio and the book date match, so other dates of
        // the same portfolio are kept.
        String delSql = "DELETE FROM T_R_FR_VAT_CHECK WHERE C_PORT_CODE = ? AND d_Book_Date = ?  ";
        try{
        	pst = connection.prepareStatement(delSql);
        	pst.setString(1, sPortCode);
        	// The java.util.Date is turned into a java.sql.Date before binding, which is the type
        	// PreparedStatement.setDate requires.
        	pst.setDate(2, YssFun.toSqlDate(dBookDate));
        	pst.executeUpdate();
        }catch (SQLException e) {
        	throw e;
        }finally{
        	// The statement is closed on both the success and the failure path; the connection
        	// itself stays open and belongs to the caller.
        	DbFun.closeStatementFinal(pst);
        }
    }

	/**
	 * 
	 * <B>描述:</B> <br/>
	 * 从T_D_AI_ACT_VAL和R_D_AI_ACT_VAL表中查询
	 * 一、证券变动代码为 TZSY_CJSR、QTZHSY 且方向为 -1 的数据。
	 * 二、利息调整选项不是实收确认时，再加入证券变动代码为 ZQTZ_YZJ 的本金减持数据。
	 * 按证券代码和证券品种汇总金额。
     * 
	 * @param connection
	 * @param sPortCode 组合
	 * @param dTaxableDate 上次校验日期
	 * @param dCheckDate 本次校验日期
	 * @param oValSet 证券集合
	 * @param sInterestAdjust 利息调整选项
	 * @param alTradeTypeCodes 增值税不征税交易类别
	 * @param sXdPointCodes 附加的过滤条件
	 * @param bIsSecVarZtMxb 为 false 时排除 CNSS_SH 交易类别
	 * @return
	 * @throws Exception
	 */
	public Map<String, Val> queryTransferValValues(Connection connection, String sPortCode,
			Date dTaxableDate, Date dCheckDate, List<String> oValSet, String sInterestAdjust,
			List<String> alTradeTypeCodes, StringBuffer sXdPointCodes, boolean bIsSecVarZtMxb) throws Exception {
		// Rows come back already grouped by security, variety, invest class, issue mode, asset
		// class, market and trade type, and are then merged again in Java on the narrower
		// "security/variety" key.
		Map<String, Val> rMap = new HashMap<>(); // 返回的结果
		// 清空临时表 R_D_FEE_ID 中的数据
		TempTableUtil.clearTempFeeId(connection);
		// 将入参 oValSet 插入到临时表 R_D_FEE_ID 中
		TempTableUtil.insertTempFeeId(connection, oValSet);
		
		// The temp table must be filled before this SQL runs, because every union branch filters
		// C_SEC_CODE against R_D_FEE_ID on this same connection.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT ");
        sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");			//证券代码
        // Nulls are replaced by a single space so that the GROUP BY and later Java keys never
        // contain null, for example "S1/ " rather than "S1/null".
        sBuilder.append(" NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");			//证券品种
        sBuilder.append(" NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");			//投资类型
        sBuilder.append(" NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE, ");			//资产大类
        sBuilder.append(" NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");			//发行方式
        sBuilder.append(" NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, "); 			//市场代码
        sBuilder.append(" NVL(T.C_DT_CODE, ' ') AS C_DT_CODE,");    //交易类别
        // The summed amount is exposed as N_VAL, and that column name is what the result loop
        // reads.
        sBuilder.append(" T.N_PORT_MONEY AS N_VAL ");
        sBuilder.append(" FROM ( ");
        // This inner aggregation sums the per-voucher sums produced by the helper fragments into
        // one amount per attribute combination.
        sBuilder.append(" SELECT  SUM(R.N_PORT_MONEY) AS N_PORT_MONEY,  R.C_SEC_CODE, ");
        sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE,  R.C_DT_CODE ");
        sBuilder.append(" FROM ( ");
        // The T_D fragment carries three placeholders (portfolio and two dates) and the R_D
        // fragment carries one (portfolio), which is why four binds follow for this pair.
        sBuilder.append(getActDataSqlForCjsr("T_D_AI_ACT_VAL"));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getActDataSqlForCjsr("R_D_AI_ACT_VAL"));
        // The same condition gates the extra binds below; if the two tests ever disagree, the
        // placeholder count and the bind count no longer match and the statement fails.
        if (!VocabularyConsts.INTEREST_SRQR.equalsIgnoreCase(sInterestAdjust)) { // 利息调整选项不是实收确认的情况下，增加一笔本金减持的总和
        	sBuilder.append(" UNION ALL ");
        	sBuilder.append(getActDataSqlYzj("T_D_AI_ACT_VAL"));
        	sBuilder.append(" UNION ALL ");
        	sBuilder.append(getActDataSqlYzj("R_D_AI_ACT_VAL"));
        }
        sBuilder.append(" ) R  ");
        // The filter is applied to the unioned rows before grouping, so CNSS_SH amounts never
        // enter any sum.
        if(!bIsSecVarZtMxb) { // 排除 CNSS_SH 交易类别
        	sBuilder.append(" where R.C_DT_CODE <> 'CNSS_SH' ");
        }
        sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_DT_CODE ");
        sBuilder.append(" ) T  ");
        // Markets listed in T_S_VAT_MKTFILTER are removed after aggregation, so their amounts are
        // dropped as whole groups.
        sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) "); //去掉不交增值税的市场
        // sXdPointCodes must be non-null, because its length is read. Its text is pasted verbatim
        // after the WHERE clause, so it has to start with a connective such as " AND" and must not
        // add ? placeholders, since the bind list below is fixed.
        if(sXdPointCodes.length()>0){
        	sBuilder.append(sXdPointCodes);
        }
        // 排除上级事项为 SYJZ_JZSY、SYJZ_SYJZ 的交易类别
        sBuilder.append(" AND T.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM t_s_dva_item ")
        		.append("WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");

        PreparedStatement pst = null;
        ResultSet res = null;
        try{
        	// The full SQL is compiled only once, after every optional part has been appended.
        	pst = connection.prepareStatement(sBuilder.toString());
            // Bind order follows the fragments' order: T_D Cjsr (port, lower date, upper date),
            // R_D Cjsr (port), then, when present, T_D Yzj (port, lower, upper) and R_D Yzj
            // (port). That is 4 or 8 binds.
            int i = 1;
            pst.setString(i++, sPortCode);
            pst.setDate(i++, YssFun.toSqlDate(dTaxableDate));
            pst.setDate(i++, YssFun.toSqlDate(dCheckDate));
            pst.setString(i++, sPortCode);
            // This mirrors the condition that appended the two Yzj fragments, so the extra four
            // placeholders are filled exactly when they exist.
            if (!VocabularyConsts.INTEREST_SRQR.equalsIgnoreCase(sInterestAdjust)) { // 利息调整选项不是实收确认的情况下，增加一笔本金减持的总和
	            pst.setString(i++, sPortCode);
	            pst.setDate(i++, YssFun.toSqlDate(dTaxableDate));
	            pst.setDate(i++, YssFun.toSqlDate(dCheckDate));
	            pst.setString(i++, sPortCode);
            }
            res = pst.executeQuery();
            // Each row becomes a Val stamped with the caller's portfolio and check date, not
            // values read from the row.
            while (res.next()){           
            	Val val = new Val();
            	val.setC_PORT_CODE(sPortCode);
				val.setD_CHK_ACC(dCheckDate);
            	val.setC_DT_CODE(res.getString("C_DT_CODE"));
            	// Trade types the caller lists as exempt are skipped before any amount is read, so
            	// they never reach the merged totals; a null or empty list skips nothing.
            	if(alTradeTypeCodes!= null && alTradeTypeCodes.size() > 0 && alTradeTypeCodes.contains(val.getC_DT_CODE())){
            		continue;
            	}
            	val.setN_PORT_MONEY(res.getBigDecimal("N_VAL"));
            	val.setC_SEC_CODE(res.getString("C_SEC_CODE"));
            	val.setC_SEC_VAR_CODE(res.getString("C_SEC_VAR_CODE"));
            	val.setC_DV_INVEST_CLS(res.getString("C_DV_INVEST_CLS"));
            	val.setC_DTA_CODE(res.getString("C_DTA_CODE"));
            	val.setC_DV_ISSUE_MODE(res.getString("C_DV_ISSUE_MODE"));
            	val.setC_MKT_CODE(res.getString("C_MKT_CODE"));
            	
            	// The key ignores invest class, market and trade type, so rows that differ only in
            	// those collapse into one entry.
            	String key = val.getC_SEC_CODE() + "/" + val.getC_SEC_VAR_CODE();
	            // If rows (S1, ZQ_JRZ, type A, 100) and (S1, ZQ_JRZ, type B, 50) arrive in that
	            // order, the map keeps the first Val with type A and 150; the SQL has no ORDER BY,
	            // so which attributes survive depends on row order.
	            if(rMap.containsKey(key)){	//证券品种相同，则将金额累加
	           		Val oldval = rMap.get(key);
            		oldval.setN_PORT_MONEY(YssD.addD(oldval.getN_PORT_MONEY(), val.getN_PORT_MONEY()));
	           	}else {
	           		rMap.put(key, val);
            	}
            }
            // The map is returned from inside the try, so the finally block still closes the
            // result set and statement.
            return rMap;
        }catch (SQLException e) {
        	logger.log(e.getMessage(), e);
			throw e;
		} finally{
        	// Closes the result set and statement on every path; the temp table contents are left
        	// in place.
        	DBUtils.cleanUp(res, pst);
        }
	}
	
	/**
	 * 
	 * <B>描述:</B> <br/>
	 * 取证券变动代码为 TZSY_CJSR、QTZHSY 且方向为 -1 的数据
	 * @param tableName
	 * @return
	 */
	private String getActDataSqlForCjsr(String tableName) {
		// Builds one SELECT over the given voucher table for change codes TZSY_CJSR and QTZHSY
		// with direction -1. Only the T_D_AI_ACT_VAL variant gets the date window and check-state
		// filter.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE, ");			//组合
		// The amount is taken as stored, without multiplying by N_WAY, and a null amount counts as
		// 0.
		sBuilder.append(" NVL(A.N_PORT_MONEY, 0)  AS N_PORT_MONEY, ");
		sBuilder.append(" A.C_SEC_CODE, ");			//证券代码
		sBuilder.append(" NVL(A.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");			//证券品种
		sBuilder.append(" NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");			//投资类型
		sBuilder.append(" NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE, ");			//资产大类
		sBuilder.append(" NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");			//发行方式
		sBuilder.append(" NVL(A.C_MKT_CODE, ' ') AS C_MKT_CODE, "); 			//市场代码
		sBuilder.append(" NVL(A.C_DT_CODE, ' ') AS C_DT_CODE "); 			//交易类别
		// The inner GROUP BY includes voucher number, check date and direction, so it yields one
		// sum per voucher rather than per security; the caller sums these further.
		sBuilder.append(" FROM (SELECT SUM(N_PORT_MONEY) AS N_PORT_MONEY,C_SEC_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");
		sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE,N_VCH_NUM,D_CHK_ACC, N_WAY, C_PORT_CODE ");
		sBuilder.append(" ");
		sBuilder.append(" FROM  (");
		// A bond-like variety (starting ZQ) of a security whose main property is FXZTXZ_JRJG is
		// relabelled ZQ_JRZ unless it is already one of the four ZQ_JRZ codes. For example, a ZQ_X
		// security of that property becomes ZQ_JRZ, while ZQ_JRZ_YH stays as it is.
		sBuilder.append(" 	SELECT CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') ");
		sBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG'  AND SEC.C_SEC_VAR_CODE LIKE 'ZQ%' ");
		sBuilder.append(" 		THEN 'ZQ_JRZ' ELSE  NVL(SEC.C_SEC_VAR_CODE,ST.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS, ");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE, ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY ");
		sBuilder.append(" 	FROM ").append(tableName).append(" ST   ");
		// The LEFT JOIN keeps vouchers whose security is missing from T_P_SV_SEC_BASE; for those
		// the CASE falls back to the voucher's own variety.
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ? AND ST.C_DAI_CODE IN ('TZSY_CJSR', 'QTZHSY') ");
		// The table name decides whether two date placeholders exist, so callers must bind two
		// dates only for T_D_AI_ACT_VAL.
		if(tableName != null && tableName.equalsIgnoreCase("T_D_AI_ACT_VAL")){
			sBuilder.append("  AND ST.D_CHK_ACC > ? AND ST.D_CHK_ACC <= ? AND ST.N_CHECK_STATE = 1  ");	
		}
		// The lower date is exclusive and the upper date inclusive, so consecutive windows such as
		// (d1, d2] and (d2, d3] never count a day twice.
		sBuilder.append(" AND ST.N_WAY = -1) GROUP BY C_SEC_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");
		sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE,N_VCH_NUM,D_CHK_ACC, N_WAY, C_PORT_CODE ) A");
		sBuilder.append(" WHERE  A.N_WAY = -1  ");
		// Only securities loaded into R_D_FEE_ID by the caller pass, so an empty security list
		// gives no rows.
		sBuilder.append(" AND A.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		return sBuilder.toString();
	}
	
	/**
	 * 
	 * <B>描述:</B> <br/>
	 * 本金减持取数
	 * 	证券变动代码为 ZQTZ_YZJ，交易类别为 RCJT_ZQLX，统一记为 ZQJY_SELL
	 * @param tableName
	 * @return
	 */
	private String getActDataSqlYzj(String tableName) {
		// Builds the principal-reduction SELECT: vouchers with change code ZQTZ_YZJ and trade type
		// RCJT_ZQLX, which are reported under trade type ZQJY_SELL.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE, ");			//组合
		// Unlike the Cjsr fragment, the amount is signed by N_WAY; for example a stored 200 with
		// N_WAY -1 contributes -200.
		sBuilder.append(" NVL(A.N_PORT_MONEY, 0) * A.N_WAY AS N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,");			//证券代码
		sBuilder.append(" NVL(A.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");			//证券品种
		sBuilder.append(" NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");			//投资类型
		sBuilder.append(" NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE, ");			//资产大类
		sBuilder.append(" NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");			//发行方式
		sBuilder.append(" NVL(A.C_MKT_CODE, ' ') AS C_MKT_CODE, "); 			//市场代码
		// Every row of this fragment carries the fixed trade type ZQJY_SELL, so the caller's
		// exempt-type list and the CNSS_SH filter see ZQJY_SELL, not RCJT_ZQLX.
		sBuilder.append(" 'ZQJY_SELL' AS C_DT_CODE ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" 	SELECT CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') ");
		sBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' AND  SEC.C_SEC_VAR_CODE LIKE 'ZQ%'   ");
		sBuilder.append(" 		THEN 'ZQ_JRZ' ELSE  NVL(SEC.C_SEC_VAR_CODE,ST.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS, ");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE, ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,");
		sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE");
		sBuilder.append(" 	FROM ").append(tableName).append(" ST   ");
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON  ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		// There is no direction filter here, so both directions are included, each signed by the
		// multiplication above.
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
		if(tableName != null && tableName.equalsIgnoreCase("T_D_AI_ACT_VAL")){
			sBuilder.append("  AND ST.D_CHK_ACC > ? AND ST.D_CHK_ACC <= ? AND ST.N_CHECK_STATE = 1 ");	
		}
		// These two conditions come after the optional date filter, which keeps the placeholder
		// order as port, lower date, upper date.
		sBuilder.append(" AND ST.C_DAI_CODE = 'ZQTZ_YZJ' AND ST.C_DT_CODE = 'RCJT_ZQLX' ");
		sBuilder.append(" ) A  ");
		// The security restriction is applied outside the inner select, on the joined rows.
		sBuilder.append(" WHERE   A.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		return sBuilder.toString();
	}
	
	/**
	 * 
	 * <B>描述:</B> <br/>
	 * 	按事项分别取收入数据：红利事项取红利收入，其他事项取一般收入
     *   
	 * @param connection
	 * @param sPortCode
	 * @param dTaxableDate
	 * @param dCheckDate
	 * @param oValSet
	 * @param alTradeTypeCodes
	 * @param interestMode
	 * @param taxBasicSecVarsMap 事项与证券品种列表的映射
	 * @param interestModeMapByVar
	 * @param sSecVarInterestModeByTrans 证券品种是否利息的增值税算法
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Val> querySRQRIncomeValValues(Connection connection, String sPortCode,
			Date dTaxableDate, Date dCheckDate, List<String> oValSet, List<String> alTradeTypeCodes,String interestMode,HashMap<String, List<String>> taxBasicSecVarsMap,
			HashMap<String,String> interestModeMapByVar,String sSecVarInterestModeByTrans) throws Exception {
		// Runs one query per entry of taxBasicSecVarsMap (item code to variety list) and merges
		// the results. This map must be non-null, and each list must be non-null too, since it is
		// turned into an array. Each per-item call reloads R_D_FEE_ID with the same oValSet.
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>(); // 返回的结果
		// Each item is queried on its own, and entries with the same "sec/variety" key are added
		// together.
		for(Map.Entry<String, List<String>> entry : taxBasicSecVarsMap.entrySet()){
			String actItem = entry.getKey();
			List<String> secVarList = entry.getValue();
			// The item name is compared case-insensitively; only TZSY_HLSR takes the dividend
			// query, which also requires trade type DJPX_FHPX, and every other item takes the
			// general income query.
			if(AccountItems.TZSY_HLSR.name().equalsIgnoreCase(actItem)){ // 红利事项
				addValsByKey(detailVchMap, queryDividendIncomeValValues(connection, sPortCode,
						dTaxableDate, dCheckDate,actItem, oValSet, secVarList,  alTradeTypeCodes,interestMode,interestModeMapByVar,sSecVarInterestModeByTrans));
			}else{ // 非红利事项
				addValsByKey(detailVchMap, queryIncomeValValues(connection, sPortCode,
						dTaxableDate, dCheckDate,actItem, oValSet, secVarList,  alTradeTypeCodes,interestMode,interestModeMapByVar,sSecVarInterestModeByTrans));
			}
		}
		return detailVchMap;
	}

	/**
	 * Folds each source entry into target by key: an existing Val has its amount increased in
	 * place, and a new key stores the source Val object itself, so later merges change that same
	 * object.
	 */
	private static void addValsByKey(HashMap<String, Val> target, Map<String, Val> source) {
		for (Map.Entry<String, Val> e : source.entrySet()) {
			// A key mapped to null in target is treated as absent, and the source Val replaces it.
			Val oldval = target.get(e.getKey());
			if (oldval != null) {
				oldval.setN_PORT_MONEY(YssD.addD(oldval.getN_PORT_MONEY(), e.getValue().getN_PORT_MONEY()));
			} else {
				target.put(e.getKey(), e.getValue());
			}
		}
	}
	/**
	 * 
	 * <B>描述:</B> <br/> 债券利息分红
	 * @param connection
	 * @param sPortCode
	 * @param dTaxableDate
	 * @param dCheckDate
	 * @param actItem
	 * @param oValSet
	 * @param secVarList
	 * @param alTradeTypeCodes
	 * @param sSecVarInterestModeByTrans 证券品种是否利息的增值税算法
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Val> queryDividendIncomeValValues(Connection connection, String sPortCode,
			Date dTaxableDate, Date dCheckDate, String actItem, List<String> oValSet, List<String> secVarList, List<String> alTradeTypeCodes,String interestMode,HashMap<String, String> interestModeMapByVar, String sSecVarInterestModeByTrans) throws Exception {
		// Fetches dividend income for one item: the SQL sums per attribute combination, the rows
		// are filtered in Java by interest mode, guarantee type and exempt trade types, and what
		// remains is merged on "security/variety".
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuilder sBuilder = new StringBuilder();
		try{
			// The temp table is reloaded on every call, so R_D_FEE_ID always holds this call's
			// oValSet when the query runs.
			TempTableUtil.clearTempFeeId(connection);
			TempTableUtil.insertTempFeeId(connection, oValSet);
			sBuilder.append(" SELECT C_PORT_CODE, ");
			sBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sBuilder.append(" C_SEC_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS, ");
			sBuilder.append(" C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_DTA_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, ");
			sBuilder.append(" C_MKT_CODE, ");
			sBuilder.append(" C_DT_CODE ");
			sBuilder.append(" FROM ( ");
			sBuilder.append(getActDataSqlForDividendIncome("T_D_AI_ACT_VAL"));
			sBuilder.append(" UNION ALL  ");
			sBuilder.append(getActDataSqlForDividendIncome("R_D_AI_ACT_VAL"));
			sBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE ");
			// The statement combines the T_D fragment (port, item, two dates, variety array) and
			// the R_D fragment (port, item, variety array), eight placeholders in all.
			pst = connection.prepareStatement(sBuilder.toString());
			// Binds follow the fragment text: port, item, lower date, upper date and variety array
			// for T_D, then port, item and variety array for R_D.
			int i = 1;
			pst.setString(i++, sPortCode);
			pst.setString(i++, actItem); // 事项
			pst.setDate(i++, YssFun.toSqlDate(dTaxableDate));
			pst.setDate(i++, YssFun.toSqlDate(dCheckDate));
			// 限定证券品种范围
			pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(secVarList.toArray(new String[secVarList.size()]), connection)); // 证券品种列表
			pst.setString(i++, sPortCode);
			pst.setString(i++, actItem); // 事项
			// A second array is built for the R_D fragment; both come from the same secVarList, so
			// both union branches use the same variety range.
			pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(secVarList.toArray(new String[secVarList.size()]), connection)); // 证券品种列表
			res = pst.executeQuery();
			// The security cache is used below to read guarantee types for LC varieties. A row is
			// kept only if its variety has a non-empty entry in interestModeMapByVar equal to
			// sSecVarInterestModeByTrans, which must be non-null once any row is returned.
			SecBaseCache secBaseCache =  (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			while(res.next()) {
				// 仅处理证券品种计息方式与传入方式一致的数据
				if(!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(res.getString("C_SEC_VAR_CODE")))
						&&sSecVarInterestModeByTrans.equals(interestModeMapByVar.get(res.getString("C_SEC_VAR_CODE")))) { 
					// LC 开头的品种，担保类型为空或为 JIA 时跳过
					if(res.getString("C_SEC_VAR_CODE").startsWith("LC")){
						// For an LC-prefixed variety, a guarantee type equal to JIA
						// (case-insensitive) drops the row; an empty type drops it in the next
						// test, so only LC securities with some other type survive.
						if(VocabularyConsts.JIA.equalsIgnoreCase(secBaseCache.getCacheByKey(res.getString("C_SEC_CODE")).getC_GUAR_TYPE())){
							continue;
						}
						if(StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(res.getString("C_SEC_CODE")).getC_GUAR_TYPE())){
							continue;
						}
					}
				}else{
					// Varieties missing from the interest-mode map, or mapped to a different mode,
					// are dropped here.
					continue;
				}
				Val val = new Val();
	        	val.setC_DT_CODE(res.getString("C_DT_CODE"));
	        	// The exempt-trade-type check comes before the amount is read, the same order as
	        	// in the other query methods.
	        	if(alTradeTypeCodes != null && alTradeTypeCodes.size() > 0 && alTradeTypeCodes.contains(val.getC_DT_CODE())){
	        		continue;
	        	}
	        	val.setC_PORT_CODE(res.getString("C_PORT_CODE"));
	        	val.setN_PORT_MONEY(res.getBigDecimal("N_PORT_MONEY"));
	        	val.setC_SEC_CODE(res.getString("C_SEC_CODE"));
	        	val.setC_DV_INVEST_CLS(res.getString("C_DV_INVEST_CLS"));
	        	val.setC_DV_ISSUE_MODE(res.getString("C_DV_ISSUE_MODE"));
	        	val.setC_DTA_CODE(res.getString("C_DTA_CODE"));
	        	val.setC_SEC_VAR_CODE(res.getString("C_SEC_VAR_CODE"));
	        	val.setC_MKT_CODE(res.getString("C_MKT_CODE"));
		        // The "security/variety" key uses the mapped variety, so a security relabelled
		        // ZQ_JRZ is keyed as "S1/ZQ_JRZ".
		        String key = val.getC_SEC_CODE() + "/" + val.getC_SEC_VAR_CODE();
		        if(detailVchMap.containsKey(key)){	//证券品种相同，则将金额累加
		        	Val oldval = detailVchMap.get(key);
		        	oldval.setN_PORT_MONEY(YssD.addD(oldval.getN_PORT_MONEY(), val.getN_PORT_MONEY()));
		        }else{
		        	detailVchMap.put(key, val);
		        }
	        }
		}catch(SQLException e){
			// The same exception is logged twice, once with the bare message and once with a
			// descriptive prefix.
			logger.log(e.getMessage(), e);
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			// Callers receive a plain Exception with a fixed message; the SQLException's detail
			// reaches only the log.
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		}finally{
			// The statement and result set are closed even when the rethrow above is taken.
			DBUtils.cleanUp(res, pst);
		}
		
		return detailVchMap;
	}
	/**
	 * Builds the per-row dividend SELECT for one voucher table: item code bound by the caller,
	 * trade type DJPX_FHPX, and the variety restricted to a bound array.
	 */
	private String getActDataSqlForDividendIncome(String tableName){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" A.NEWN_PORT_MONEY as N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append(" A.C_SEC_VAR_CODE,  ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" A.C_DT_CODE ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" 	SELECT ");
		// The join below makes N_WAY equal N_FUND_WAY, so for directions 1 or -1 the two factors
		// multiply to 1 and the amount keeps its stored sign: 100 * -1 * -1 = 100.
		sBuilder.append(" 	st.N_PORT_MONEY * st.N_WAY * D.N_FUND_WAY AS NEWN_PORT_MONEY ,");
		sBuilder.append(" 	 CASE  WHEN SEC.C_SEC_VAR_CODE NOT IN('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') AND");
		// The variety is relabelled to ZQ_JRZ with the same rule as the other fragments, and the
		// later IN (TABLE(?)) filter compares against this relabelled value.
		sBuilder.append(" 	SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' AND SEC.C_SEC_VAR_CODE LIKE 'ZQ%' THEN  'ZQ_JRZ' ELSE  NVL(SEC.C_SEC_VAR_CODE,ST.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE,");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.N_WAY,ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE");
		sBuilder.append(" 	FROM ").append(tableName).append(" ST   ");
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON  ST.c_sec_code = sec.c_sec_code");
		// This inner join keeps only rows whose direction matches a T_S_DAI_ITEM entry for the
		// same change code, so rows with any other direction are dropped.
		sBuilder.append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
		sBuilder.append(" AND ST.C_DAI_CODE = ?  ");
		// The dividend fragment is limited to trade type DJPX_FHPX, which the general income
		// fragment does not require.
		sBuilder.append(" AND ST.C_DT_CODE = 'DJPX_FHPX'  ");
		if(tableName != null && tableName.equalsIgnoreCase("T_D_AI_ACT_VAL")){
			// As in the other helpers, only the T_D table gets the two date placeholders, so the
			// R_D fragment has three placeholders and the T_D one has five.
			sBuilder.append(" AND ST.D_CHK_ACC > ?  AND ST.D_CHK_ACC <= ?   AND ST.N_CHECK_STATE = 1  ");	
		}
		// Rows where both the security code and the variety are a single space are excluded,
		// because they cannot be keyed to a security.
		sBuilder.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) A  where ");
		sBuilder.append("  A.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		// Filtered markets are removed per row here. The next line compares against a bound
		// collection via TABLE(?), which lets a variety list of any length be passed as one
		// parameter.
		sBuilder.append("  AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		// 限定证券品种范围
		sBuilder.append("  AND A.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) ");
		return sBuilder.toString();
	}
	
	/**
	 * 
	 * <B>描述:</B> <br/>
	 * 利息计算 
	 * @param connection
	 * @param sPortCode
	 * @param dTaxableDate
	 * @param dCheckDate
	 * @param actItem
	 * @param oValSet
	 * @param secVarList
	 * @param alTradeTypeCodes
	 * @param sInterestMode
	 * @param interestModeMapByVar
	 * @param sSecVarInterestModeByTrans 证券品种是利息的增值算法
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Val> queryIncomeValValues(Connection connection, String sPortCode,
			Date dTaxableDate, Date dCheckDate, String actItem, List<String> oValSet, List<String> secVarList, List<String> alTradeTypeCodes, String sInterestMode, HashMap<String, String> interestModeMapByVar, String sSecVarInterestModeByTrans) throws Exception {
		// Same flow as the dividend query, but over any item code, and with the interest mode
		// deciding which detail items qualify; the Java filtering and merging are identical.
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuilder sBuilder = new StringBuilder();
		try{
			// Reloading the temp table here keeps this method correct when called on its own as
			// well as from querySRQRIncomeValValues.
			TempTableUtil.clearTempFeeId(connection);
			TempTableUtil.insertTempFeeId(connection, oValSet);
			sBuilder.append(" SELECT C_PORT_CODE, ");
			sBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sBuilder.append(" C_SEC_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS, ");
			sBuilder.append(" C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_DTA_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, ");
			sBuilder.append(" C_MKT_CODE, ");
			sBuilder.append(" C_DT_CODE ");
			sBuilder.append(" FROM ( ");
			// sInterestMode is passed to both fragments, so the T_D and R_D rows are filtered by
			// the same rule.
			sBuilder.append(getActDataSqlForIncome("T_D_AI_ACT_VAL", sInterestMode));
			sBuilder.append(" UNION ALL  ");
			sBuilder.append(getActDataSqlForIncome("R_D_AI_ACT_VAL", sInterestMode));
			sBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE ");
			pst = connection.prepareStatement(sBuilder.toString());
			// Placeholder layout matches the dividend query: five for T_D (port, item, two dates,
			// array) and three for R_D (port, item, array).
			int i = 1;
			pst.setString(i++, sPortCode);
			pst.setString(i++, actItem); // 事项
			pst.setDate(i++, YssFun.toSqlDate(dTaxableDate));
			pst.setDate(i++, YssFun.toSqlDate(dCheckDate));
			// The variety list is converted to an SQL array through OraDbTool on this connection,
			// as the TABLE(?) clause expects.
			pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(secVarList.toArray(new String[secVarList.size()]),connection)); // 证券品种列表
			pst.setString(i++, sPortCode);
			pst.setString(i++, actItem); // 事项
			pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(secVarList.toArray(new String[secVarList.size()]),connection)); // 证券品种列表
			res = pst.executeQuery();
			// As above, a row survives only if its variety's mode in interestModeMapByVar equals
			// sSecVarInterestModeByTrans and, for LC varieties, its guarantee type is neither JIA
			// nor empty.
			SecBaseCache secBaseCache =  (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			while(res.next()) {
				// 仅处理证券品种计息方式与传入方式一致的数据
				if(!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(res.getString("C_SEC_VAR_CODE")))
						&&sSecVarInterestModeByTrans.equals(interestModeMapByVar.get(res.getString("C_SEC_VAR_CODE")))) { 
					// LC 开头的品种，担保类型为空或为 JIA 时跳过
					if(res.getString("C_SEC_VAR_CODE").startsWith("LC")){
						// The cache is looked up by security code each time; both tests read the
						// same entry.
						if(VocabularyConsts.JIA.equalsIgnoreCase(secBaseCache.getCacheByKey(res.getString("C_SEC_CODE")).getC_GUAR_TYPE())){
							continue;
						}
						if(StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(res.getString("C_SEC_CODE")).getC_GUAR_TYPE())){
							continue;
						}
					}
				}else{
					// Rows whose variety has no mode, or a different one, are skipped before any
					// Val is built.
					continue;
				}
				Val val = new Val();
	        	val.setC_DT_CODE(res.getString("C_DT_CODE"));
	        	if(alTradeTypeCodes != null && alTradeTypeCodes.size() > 0 && alTradeTypeCodes.contains(val.getC_DT_CODE())){
	        		continue;
	        	}
	        	val.setC_PORT_CODE(res.getString("C_PORT_CODE"));
	        	val.setN_PORT_MONEY(res.getBigDecimal("N_PORT_MONEY"));
	        	val.setC_SEC_CODE(res.getString("C_SEC_CODE"));
	        	val.setC_DV_INVEST_CLS(res.getString("C_DV_INVEST_CLS"));
	        	val.setC_DV_ISSUE_MODE(res.getString("C_DV_ISSUE_MODE"));
	        	val.setC_DTA_CODE(res.getString("C_DTA_CODE"));
	        	val.setC_SEC_VAR_CODE(res.getString("C_SEC_VAR_CODE"));
	        	val.setC_MKT_CODE(res.getString("C_MKT_CODE"));
		        // Keys and merging match the other methods, so results from this method and the
		        // dividend method can be folded together by addValsByKey.
		        String key = val.getC_SEC_CODE() + "/" + val.getC_SEC_VAR_CODE();
		        if(detailVchMap.containsKey(key)){	//证券品种相同，则将金额累加
		        	Val oldval = detailVchMap.get(key);
		        	oldval.setN_PORT_MONEY(YssD.addD(oldval.getN_PORT_MONEY(), val.getN_PORT_MONEY()));
		        }else{
		        	detailVchMap.put(key, val);
		        }
	        }
		}catch(SQLException e){
			logger.log(e.getMessage(), e);
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			// Failures surface as a generic Exception with a fixed message, after both log calls.
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		}finally{
			DBUtils.cleanUp(res, pst);
		}
		
		return detailVchMap;
	}
	/**
	 * Builds the general income SELECT for one voucher table; unlike the dividend fragment, it has
	 * no trade-type restriction and adds an interest-mode dependent filter.
	 */
	private String getActDataSqlForIncome(String tableName, String sInterestMode){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" A.NEWN_PORT_MONEY as N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append(" A.C_SEC_VAR_CODE,  ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" A.C_DT_CODE ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" 	SELECT ");
		// Same sign rule as the dividend fragment: the join forces N_WAY equal to N_FUND_WAY, so
		// the stored sign is kept.
		sBuilder.append(" 	st.N_PORT_MONEY * st.N_WAY * D.N_FUND_WAY AS NEWN_PORT_MONEY ,");
		sBuilder.append(" 	 CASE  WHEN SEC.C_SEC_VAR_CODE NOT IN('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') AND");
		sBuilder.append(" 	SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' AND SEC.C_SEC_VAR_CODE LIKE 'ZQ%' THEN  'ZQ_JRZ' ELSE  NVL(SEC.C_SEC_VAR_CODE,ST.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE,");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.N_WAY,ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE");
		sBuilder.append(" 	FROM ").append(tableName).append(" ST   ");
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON  ST.c_sec_code = sec.c_sec_code");
		// The inner join also drops rows whose change code has no T_S_DAI_ITEM entry with a
		// matching direction.
		sBuilder.append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
		sBuilder.append(" AND ST.C_DAI_CODE = ?  ");
		// The date window and check state apply only to T_D_AI_ACT_VAL; R_D rows are taken without
		// any date.
		if(tableName != null && tableName.equalsIgnoreCase("T_D_AI_ACT_VAL")){
			sBuilder.append(" AND ST.D_CHK_ACC > ?  AND ST.D_CHK_ACC <= ?   AND ST.N_CHECK_STATE = 1  ");	
		}
		sBuilder.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) A  where ");
		sBuilder.append("  A.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		// Under CYQJ only detail items starting with RCJT_ are kept, and the SYJZ exclusion of the
		// other branch is not applied.
		if(VocabularyConsts.INTEREST_CYQJ.equalsIgnoreCase(sInterestMode)){ // 利息调整为持有期间时
			sBuilder.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
		}else{ // 利息调整选项 不为 持有期间时，剔除上级事项为 SYJZ_JZSY、SYJZ_SYJZ 的交易类别
			sBuilder.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
		}
		// The market and variety filters come last, so the array placeholder is always the final ?
		// of each fragment.
		sBuilder.append("  AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		// 限定证券品种范围
		sBuilder.append("  AND A.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) ");
		return sBuilder.toString();
	}

	/**
	 * 
	 * <B>描述:</B> <br/>
	 * 	增值税－估值分录的取数
	 * 	证券变动代码为 ZQTZ_GYBD、YSGJ_GYBD、ZQFZ_GYBD，其中 ZQFZ_GYBD 金额取反
	 * 
	 * @param connection
	 * @param sPortCode
	 * @param dTaxableDate
	 * @param dCheckDate
	 * @param oValSet
	 * @param alTradeTypeCodes  配置界面 增值税不征税交易类别
	 * @param mxBTaxCodeBuffer 附加的过滤条件
	 * @return
	 * @throws Exception
	 */
	public Map<String, Val> queryValuationValValues(Connection connection, String sPortCode,
			Date dTaxableDate, Date dCheckDate, List<String> oValSet, List<String> alTradeTypeCodes, StringBuffer mxBTaxCodeBuffer) throws Exception {
		// Fetches valuation-change amounts: the SQL sums signed amounts per attribute combination,
		// drops filtered markets and the caller's extra conditions, and Java removes exempt trade
		// types and merges on "security/variety".
		Map<String, Val> rMap = new HashMap<>(); // 返回的结果 		
		// R_D_FEE_ID is refilled before the SQL is prepared, because both fragments filter on it
		// inside their inner select.
		TempTableUtil.clearTempFeeId(connection);
		TempTableUtil.insertTempFeeId(connection, oValSet);
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT ");
        sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");			//证券代码
        sBuilder.append(" NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");			//证券品种
        sBuilder.append(" NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");			//投资类型
        sBuilder.append(" NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE, ");			//资产大类
        sBuilder.append(" NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");			//发行方式
        sBuilder.append(" NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, "); 			//市场代码
        sBuilder.append(" NVL(T.C_DT_CODE, ' ') AS C_DT_CODE,");    //交易类别
        sBuilder.append(" T.N_PORT_MONEY AS N_VAL ");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" SELECT  SUM(R.N_PORT_MONEY) AS N_PORT_MONEY,  R.C_SEC_CODE, ");
        sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE,  R.C_DT_CODE ");
        sBuilder.append(" FROM ( ");
        // The T_D fragment has three placeholders and the R_D fragment one, giving the four binds
        // below.
        sBuilder.append(getActDataSqlForValuation("T_D_AI_ACT_VAL"));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getActDataSqlForValuation("R_D_AI_ACT_VAL"));
        sBuilder.append(" ) R  ");
        sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_DT_CODE ");
        sBuilder.append(" ) T  ");
        // Market filtering happens after aggregation, so a filtered market removes whole groups.
        sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) "); //去掉不交增值税的市场
        // mxBTaxCodeBuffer must be non-null; it is appended verbatim, so it needs a leading
        // connective and must add no ? placeholders to the four bound below.
        if(mxBTaxCodeBuffer.length() > 0){
        	sBuilder.append(mxBTaxCodeBuffer);
        }
        PreparedStatement pst = null;
        ResultSet res = null;
        try{
        	pst = connection.prepareStatement(sBuilder.toString());
            // Binds: port and the two window dates for T_D, then port for R_D.
            int i = 1;
            pst.setString(i++, sPortCode);
            pst.setDate(i++, YssFun.toSqlDate(dTaxableDate));
            pst.setDate(i++, YssFun.toSqlDate(dCheckDate));
            
            pst.setString(i++, sPortCode);
            res = pst.executeQuery();
            // Each Val gets the caller's portfolio and check date; exempt trade types are skipped
            // before the amount is set.
            while (res.next()){           
            	Val val = new Val();
            	val.setC_PORT_CODE(sPortCode);
				val.setD_CHK_ACC(dCheckDate);
            	val.setC_DT_CODE(res.getString("C_DT_CODE"));
            	if(alTradeTypeCodes!= null && alTradeTypeCodes.size() > 0 && alTradeTypeCodes.contains(val.getC_DT_CODE())){
            		continue;
            	}
            	val.setN_PORT_MONEY(res.getBigDecimal("N_VAL"));
            	val.setC_SEC_CODE(res.getString("C_SEC_CODE"));
            	val.setC_SEC_VAR_CODE(res.getString("C_SEC_VAR_CODE"));
            	val.setC_DV_INVEST_CLS(res.getString("C_DV_INVEST_CLS"));
            	val.setC_DTA_CODE(res.getString("C_DTA_CODE"));
            	val.setC_DV_ISSUE_MODE(res.getString("C_DV_ISSUE_MODE"));
            	val.setC_MKT_CODE(res.getString("C_MKT_CODE"));
	            // Merging uses the same "security/variety" key, so differing trade types or
	            // markets of one security fold into the first row's Val.
	            String key = val.getC_SEC_CODE() + "/" + val.getC_SEC_VAR_CODE();
	            if(rMap.containsKey(key)){	//证券品种相同，则将金额累加
	           		Val oldval = rMap.get(key);
            		oldval.setN_PORT_MONEY(YssD.addD(oldval.getN_PORT_MONEY(), val.getN_PORT_MONEY()));
	           	}else{
	           		rMap.put(key, val);
            	}
            }
            return rMap;
        }catch (SQLException e) {
        	logger.log(e.getMessage(), e);
			throw e;
		} finally{
        	DBUtils.cleanUp(res, pst);
        }
	}
	
	/**
	 * Builds the valuation SELECT for change codes ZQTZ_GYBD, YSGJ_GYBD and ZQFZ_GYBD, signing
	 * each amount by direction, fund direction and, for ZQFZ_GYBD, an extra -1.
	 */
	private String getActDataSqlForValuation(String tableName){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE, ");
		// For example, a ZQFZ_GYBD row of 50 with N_WAY 1 and N_FUND_WAY -1 gives 50 * 1 * -1 * -1
		// = 50, while a ZQTZ_GYBD row with the same values gives -50.
		sBuilder.append(" CASE WHEN A.C_DAI_CODE ='ZQFZ_GYBD' THEN  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY *-1 ");
		sBuilder.append(" ELSE  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY END AS N_PORT_MONEY, ");
		sBuilder.append(" A.C_SEC_CODE, ");
		sBuilder.append(" A.C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_DTA_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE, ");
		sBuilder.append(" A.C_DT_CODE ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" 	SELECT CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') ");
		sBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' AND  SEC.C_SEC_VAR_CODE LIKE 'ZQ%' ");
		sBuilder.append(" 		THEN 'ZQ_JRZ' ELSE NVL(SEC.C_SEC_VAR_CODE,st.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE");
		sBuilder.append(" 	FROM ").append(tableName).append(" ST   ");
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ? AND ST.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD')  ");
		if(tableName != null && tableName.equalsIgnoreCase("T_D_AI_ACT_VAL")){
			sBuilder.append(" AND ST.D_CHK_ACC > ? AND ST.D_CHK_ACC <= ? AND ST.N_CHECK_STATE = 1 ");	
		}
		// Here the security restriction is inside the inner select, before the join to
		// T_S_DAI_ITEM.
		sBuilder.append(" AND ST.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		sBuilder.append(" ) A  ");
		// This join matches on change code only, not on direction, so N_WAY * N_FUND_WAY can be
		// -1; a code with several T_S_DAI_ITEM rows would repeat the voucher row once per match.
		sBuilder.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		
		return sBuilder.toString();
	}

	 /**
     * 利息调增、调减的取数：交易数据与应收利息凭证数据
     */
    
	public Map<String, Val> queryLXDZIncomeValValues(Connection connection,
			String portCode, Date dDBookDate, Date date, List<String> oValSet,
			List<String> alTradeTypeCodes,
			HashMap<String, List<String>> taxBasicSecVarsMap,
			HashMap<String, String> interestModeMapByVar,
			String sSecVarInterestModeByTrans) throws Exception {

		// Collects interest adjustment amounts for one check date: trade-side income from
		// settlements on that date, plus accrued interest vouchers netted against interest income
		// on the same voucher. These are filtered by interest mode and exempt types and merged on
		// "security/variety". taxBasicSecVarsMap is not read here.
		HashMap<String, Val> divmentIncomeValMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			// Both SQL parts filter on R_D_FEE_ID, so the temp table must hold oValSet before the
			// query; R_D_ACT_AIDE is read as is and is not loaded by this method.
			TempTableUtil.clearTempFeeId(connection);
			TempTableUtil.insertTempFeeId(connection, oValSet);

			sqlBuilder.append(" SELECT C_PORT_CODE, ");
			sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sqlBuilder.append(" C_SEC_CODE, ");
			sqlBuilder.append(" C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE, ");
			sqlBuilder.append(" C_DTA_CODE, ");
			sqlBuilder.append(" C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, ");
			sqlBuilder.append(" C_DAI_CODE, ");
			sqlBuilder.append(" C_FEE_CODE, ");
			sqlBuilder.append(" NVL(C_DT_CODE, ' ') AS C_DT_CODE ");
			sqlBuilder.append(" FROM(  ");
			// The trade part takes no date window; it uses only the exact settlement date bound as
			// date.
			sqlBuilder.append(getTradeDataSql());
			sqlBuilder.append(" union all ");
			sqlBuilder.append(getLXDZIncomeActDataSql());
			// Change code and fee code are part of the grouping, so trade rows (blank codes) and
			// voucher rows stay separate until the Java merge.
			sqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_DT_CODE ");
			
			pst = connection.prepareStatement(sqlBuilder.toString());
			// Nine binds belong to getTradeDataSql: port and date for the three settlement
			// branches, then port, first-settlement date and interest accrual date for the GP
			// branch.
			int i = 1;
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setString(i++, portCode);
			// The next seven belong to getLXDZIncomeActDataSql: port and the window (dDBookDate,
			// date] for the YSLX_ZQ side, the same three for its LXSR_ZQ join, then port for the
			// R_D part.
			pst.setDate(i++, YssFun.toSqlDate(dDBookDate));
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(dDBookDate));
			pst.setDate(i++, YssFun.toSqlDate(date));
			pst.setString(i++, portCode);
			res = pst.executeQuery();
			while (res.next()) {
				// The interest-mode check comes before any Val is built: a missing mode or one
				// unequal to sSecVarInterestModeByTrans skips the row.
				if (StringUtil.IsNullOrEmptyT(interestModeMapByVar .get(res.getString("C_SEC_VAR_CODE")))
						|| !sSecVarInterestModeByTrans.equals(interestModeMapByVar.get(res .getString("C_SEC_VAR_CODE")))) {
					continue;
				}

				Val val = new Val();
				val.setC_PORT_CODE(res.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(res.getBigDecimal("N_PORT_MONEY"));
				val.setC_DT_CODE(res.getString("C_DT_CODE"));
				if (alTradeTypeCodes != null && alTradeTypeCodes.size() > 0
						&& alTradeTypeCodes.contains(val.getC_DT_CODE())) {
					continue;
				}
				val.setC_SEC_CODE(res.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(res.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(res.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(res.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(res.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(res.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(res.getString("C_DAI_CODE"));
				// Every result is tagged with the fee code ZZS_XX_LX, whatever fee code the row
				// carried.
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);

				// Trade and voucher rows of the same security and variety merge into one amount,
				// and the first row seen supplies the remaining attributes.
				String key = val.getC_SEC_CODE() + "/"
						+ val.getC_SEC_VAR_CODE();
				if (divmentIncomeValMap.containsKey(key)) {
					Val oldval = divmentIncomeValMap.get(key);
					oldval.setN_PORT_MONEY(YssD.addD(oldval.getN_PORT_MONEY(), val.getN_PORT_MONEY()));
				} else {
					divmentIncomeValMap.put(key, val);
				}
			}
		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			// Only the prefixed message is logged here before the generic Exception is thrown.
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(res, pst);
		}

		return divmentIncomeValMap;
	}

	/**
	 * Builds four unioned trade branches (trade_en settlement, ZQJY trades, HGJY_NHG repos,
	 * HGJY_GP repos), each restricted to checked trades and checked securities, and to trade codes
	 * listed in R_D_ACT_AIDE.
	 */
	private String getTradeDataSql() {
		StringBuffer sBuilder = new StringBuffer();
		sBuilder.append(" SELECT AA.C_PORT_CODE, ");
		sBuilder.append(" AA.N_PORT_MONEY, ");
		sBuilder.append(" AA.C_SEC_CODE, ");
		sBuilder.append(" AA.C_DV_INVEST_CLS, ");
		sBuilder.append(" AA.C_DV_ISSUE_MODE, ");
		sBuilder.append(" AA.C_DTA_CODE, ");
		sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
		sBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' AND  SEC.C_SEC_VAR_CODE LIKE 'ZQ%' ");
		sBuilder.append(" 		THEN 'ZQ_JRZ' ELSE NVL(SEC.C_SEC_VAR_CODE,AA.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" AA.C_MKT_CODE, ");
		sBuilder.append(" AA.C_DAI_CODE, ");
		sBuilder.append(" AA.C_FEE_CODE, ");
		sBuilder.append(" AA.c_dt_code ");
		sBuilder.append(" FROM(  ");
		
		sBuilder.append("  select A.C_PORT_CODE,   ");//组合
	    // For trade_en rows the amount is the settlement money due, taken as stored with no sign
	    // applied.
	    sBuilder.append("         A.n_sett_money_due AS N_PORT_MONEY,   ");//本金
	    sBuilder.append("         A.C_SEC_CODE,   ");//证券代码
	    sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,   ");//投资类型
	    sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,   ");//发行方式
	    sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");//资产大类
	    sBuilder.append("         A.C_SEC_VAR_CODE,    ");//证券品种
	    sBuilder.append("         A.C_MKT_CODE,    ");//市场代码
	    sBuilder.append("         ' ' AS C_DAI_CODE,    ");//证券变动代码
	    sBuilder.append("         ' ' AS C_FEE_CODE,    ");//费用代码
	    sBuilder.append("         A.c_dt_code    ");// 交易类别
	    // The inner join to T_P_SV_SEC_BASE with check state 1 drops trades whose security is
	    // unchecked or missing.
	    sBuilder.append("    from t_d_ac_trade_en a    ");
	    sBuilder.append("    join t_p_sv_sec_base sv    ");
	    sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
	    sBuilder.append("     and sv.n_check_state = 1    ");
	    sBuilder.append("   where a.c_port_code = ?    ");
	    // R_D_ACT_AIDE's C_VALUE1 acts as the allowed trade-type list; if it is empty, all four
	    // branches return nothing.
	    sBuilder.append("     and a.c_dt_code in (select C_VALUE1 from R_D_ACT_AIDE) ");
	    // The settlement date must equal the bound date exactly, not fall inside a window.
	    sBuilder.append("     and a.d_sett_fact = ?    ");
	    sBuilder.append("     and a.n_check_state = 1    ");
	    
	    sBuilder.append("  union all    ");
	    sBuilder.append("  select A.C_PORT_CODE,    ");//组合
	    // For ZQJY_DF the amount is the actual settlement money, or the due money when actual is
	    // 0, minus quantity times issue price (100 when null). For example, actual 0, due 10,500
	    // and 100 units give 10,500 - 100 * 100 = 500.
	    sBuilder.append("         case    ");
	    sBuilder.append("           when A.C_DT_CODE = 'ZQJY_DF' THEN    ");
	    sBuilder.append("            nvl(DECODE(A.N_SETT_MONEY_FACT,    ");
	    sBuilder.append("                       0,    ");
	    sBuilder.append("                       A.N_SETT_MONEY_DUE,    ");
	    sBuilder.append("                       A.N_SETT_MONEY_FACT),    ");
	    sBuilder.append("                0) - a.n_td_amount * nvl(sv.N_PRICE_ISSUE, 100)    ");
	    sBuilder.append("           ELSE    ");
	    sBuilder.append("            A.n_income    ");
	    sBuilder.append("         END AS N_PORT_MONEY,    ");
	    sBuilder.append("         A.C_SEC_CODE,    ");//证券代码
	    sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");//投资类型
	    sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");//发行方式
	    sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");//资产大类
	    sBuilder.append("         A.C_SEC_VAR_CODE,    ");//证券品种
	    sBuilder.append("         A.C_MKT_CODE,    ");//市场代码
	    sBuilder.append("         ' ' AS C_DAI_CODE,    ");//证券变动代码
	    sBuilder.append("         ' ' AS C_FEE_CODE,    ");//费用代码
	    sBuilder.append("         A.c_dt_code    ");// 交易类别
	    sBuilder.append("    from t_d_ac_trade_ivt a    ");
	    sBuilder.append("    join t_p_sv_sec_base sv    ");
	    sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
	    sBuilder.append("     and sv.n_check_state = 1    ");
	    sBuilder.append("   where a.c_port_code = ?    ");
	    // This branch is limited to ZQJY trades; other trade types of t_d_ac_trade_ivt are left to
	    // the branches below.
	    sBuilder.append("     and a.c_td_type = 'ZQJY'     ");
	    sBuilder.append("     and a.c_dt_code in (select C_VALUE1 from R_D_ACT_AIDE) ");
	    sBuilder.append("     and a.D_SETT_FACT = ? ");
	    sBuilder.append("     and a.n_check_state = 1    ");
	    
	    sBuilder.append("  union all    ");
	    sBuilder.append("  select A.C_PORT_CODE,    ");//组合
	    sBuilder.append("         A.n_income AS N_PORT_MONEY,    ");
	    sBuilder.append("         A.C_SEC_CODE,    ");//证券代码
	    sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");//投资类型
	    sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");//发行方式
	    sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");//资产大类
	    sBuilder.append("         A.C_SEC_VAR_CODE,    ");//证券品种
	    sBuilder.append("         A.C_MKT_CODE,    ");//市场代码
	    sBuilder.append("         ' ' AS C_DAI_CODE,    ");//证券变动代码
	    sBuilder.append("         ' ' AS C_FEE_CODE,    ");//费用代码
	    // The repo branch filters and reports on the business subtype rather than the trade type,
	    // so exempt-type checks later compare against the subtype.
	    sBuilder.append("         A.c_dv_type_sub as c_dt_code   ");// 交易类别取业务子类型
	    sBuilder.append("    from t_d_ac_trade_ivt a    ");
	    sBuilder.append("    join t_p_sv_sec_base sv    ");
	    sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
	    sBuilder.append("     and sv.n_check_state = 1    ");
	    sBuilder.append("   where a.c_port_code = ?    ");
	    // Only HGJY_NHG repos of type HGJY are taken, and then only when their subtype is listed
	    // in R_D_ACT_AIDE.
	    sBuilder.append("     and a.c_td_type = 'HGJY'    ");
	    sBuilder.append("     and a.c_dt_code  ='HGJY_NHG' ");
	    sBuilder.append("     and a.c_dv_type_sub in (select C_VALUE1 from R_D_ACT_AIDE)  ");
	    sBuilder.append("     and a.D_SETT_FACT = ? ");
	    sBuilder.append("     and a.n_check_state = 1    ");
	    
	    sBuilder.append("  union all    ");
	    sBuilder.append("  select A.C_PORT_CODE,    ");//组合
	    // When the summed GP interest for the trade is non-zero, it replaces the trade's own
	    // income. With no interest rows, income.N_INCOME is null, the comparison is not true, and
	    // the trade's N_INCOME is used.
	    sBuilder.append("         case    ");
	    sBuilder.append("           when income.N_INCOME != 0 then    ");
	    sBuilder.append("            income.N_INCOME    ");
	    sBuilder.append("           else    ");
	    sBuilder.append("            A.N_INCOME    ");
	    sBuilder.append("         end AS N_PORT_MONEY,    ");
	    sBuilder.append("         A.C_SEC_CODE,    ");//证券代码
	    sBuilder.append("         A.C_DV_INVEST_CLS,    ");//投资类型
	    sBuilder.append("         A.C_DV_ISSUE_MODE,    ");//发行方式
	    sBuilder.append("         A.C_DTA_CODE,    ");//资产大类
	    sBuilder.append("         A.C_SEC_VAR_CODE,    ");//证券品种
	    sBuilder.append("         A.C_MKT_CODE,    ");//市场代码
	    sBuilder.append("         A.C_DAI_CODE,    ");//证券变动代码
	    sBuilder.append("         A.C_FEE_CODE,    ");//费用代码
	    sBuilder.append("         A.c_dv_type_sub as c_dt_code   ");  // 交易类别      
	    sBuilder.append("    from (select ivt.C_PORT_CODE,    ");//组合
	    sBuilder.append("                 ivt.N_INCOME,    ");
	    sBuilder.append("                 ivt.C_SEC_CODE,    ");//证券代码
	    sBuilder.append("                 NVL(ivt.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");//投资类型
	    sBuilder.append("                 NVL(ivt.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");//发行方式
	    sBuilder.append("                 NVL(ivt.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");//资产大类
	    sBuilder.append("                 ivt.C_SEC_VAR_CODE,    ");//证券品种
	    sBuilder.append("                 ivt.C_MKT_CODE,    ");//市场代码
	    sBuilder.append("                 ' ' AS C_DAI_CODE,    ");//证券变动代码
	    sBuilder.append("                 ' ' AS C_FEE_CODE,    ");//费用代码
	    sBuilder.append("                 ivt.c_iden,    ");
	    sBuilder.append("                 ivt.c_dv_type_sub    ");// 交易类别
	    sBuilder.append("            from t_d_ac_trade_ivt ivt    ");
	    sBuilder.append("            join t_p_sv_sec_base sv    ");
	    sBuilder.append("              on ivt.c_sec_code = sv.c_sec_code    ");
	    sBuilder.append("             and sv.n_check_state = 1    ");
	    sBuilder.append("           where ivt.c_port_code = ?    ");
	    sBuilder.append("             and ivt.c_td_type = 'HGJY_GP'    ");
	    // GP repos are matched on first settlement date rather than actual settlement date, and
	    // the interest join below uses the same bound date as accrual date.
	    sBuilder.append("             and ivt.D_SETT_FIRST = ?   ");
	    sBuilder.append("             and ivt.n_check_state = 1    ");
	    sBuilder.append("             and ivt.c_dv_type_sub in (select C_VALUE1 from R_D_ACT_AIDE)) A    ");
	    // Interest is summed per related trade id, so each GP trade joins at most one total.
	    sBuilder.append("    left join (select nvl(sum(a.n_acc_money), 0) as N_INCOME, a.c_iden_rela    ");
	    sBuilder.append("                 from T_D_AC_GPHG_INTEREST a    ");
	    sBuilder.append("                where a.d_to_acc = ?   ");
	    sBuilder.append("                group by a.c_iden_rela) income    ");
	    sBuilder.append("      on A.c_iden = income.c_iden_rela     ");
	    sBuilder.append(" ) AA ");
	    // The variety is relabelled to ZQ_JRZ here, after the union, with the same rule the
	    // voucher fragments use.
	    sBuilder.append("  LEFT JOIN T_P_SV_SEC_BASE SEC ON AA.C_SEC_CODE=SEC.C_SEC_CODE  ");
	    sBuilder.append("  WHERE AA.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
	    // Filtered markets and securities outside R_D_FEE_ID are removed from all four trade
	    // branches at once.
	    sBuilder.append(" AND AA.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
	    
	    return sBuilder.toString();
	}

	/**
	 * Builds two unioned voucher parts: T_D YSLX_ZQ rows in the window, netted against the same
	 * voucher's LXSR_ZQ total, and R_D YSLX_ZQ rows for listed trade types netted against R_D
	 * LXSR_ZQ. Both are reported as absolute values.
	 */
	private String getLXDZIncomeActDataSql() {
		StringBuffer sBuilder = new StringBuffer();
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" A.N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append("  CASE WHEN SECA.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
		sBuilder.append(" 		AND SECA.C_MAIN_PROP = 'FXZTXZ_JRJG' AND  SECA.C_SEC_VAR_CODE LIKE 'ZQ%' ");
		sBuilder.append(" 		THEN 'ZQ_JRZ' ELSE NVL(SECA.C_SEC_VAR_CODE,A.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" A.C_DAI_CODE, ");
		sBuilder.append(" A.C_FEE_CODE, ");
		sBuilder.append(" A.C_DT_CODE ");
		sBuilder.append(" FROM (  ");
		//应收利息
		sBuilder.append(" SELECT yslx.C_PORT_CODE,  ");
		// For example, a YSLX_ZQ row of 100 with N_WAY 1 and an LXSR_ZQ voucher total of -30 gives
		// ABS(100 - 30) = 70; with no matching LXSR_ZQ the total counts as 0.
		sBuilder.append(" ABS(nvl(yslx.NEWN_PORT_MONEY,0) +nvl(lxsr.N_PORT_MONEY,0)) as N_PORT_MONEY,  ");
		sBuilder.append(" yslx.C_SEC_CODE,  ");
		sBuilder.append(" yslx.C_DV_INVEST_CLS,  ");
		sBuilder.append(" yslx.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" yslx.C_DTA_CODE,  ");
		sBuilder.append(" yslx.C_SEC_VAR_CODE,  ");
		sBuilder.append(" yslx.C_MKT_CODE,  ");
		sBuilder.append(" ' ' AS C_DAI_CODE, ");
		sBuilder.append(" yslx.C_FEE_CODE, ");
		sBuilder.append(" yslx.C_DT_CODE ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" 	SELECT ");
		sBuilder.append(" 	st.N_PORT_MONEY * st.N_WAY  AS NEWN_PORT_MONEY ,");
		sBuilder.append(" 	 ST.C_SEC_VAR_CODE,");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
		sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE ");
		// This part reads only T_D_AI_ACT_VAL; the R_D table is handled by the second half of the
		// union.
		sBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.c_sec_code = sec.c_sec_code");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
		// Only accrued bond interest vouchers (YSLX_ZQ) are taken, further limited to trade types
		// listed in R_D_ACT_AIDE.
		sBuilder.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ");
		sBuilder.append(" AND ST.C_DT_CODE in (select C_VALUE1 from R_D_ACT_AIDE)");
		// The window is (dDBookDate, date], the first two dates bound after the trade part.
		sBuilder.append(" AND ST.D_CHK_ACC > ?   ");
		sBuilder.append(" AND ST.D_CHK_ACC <= ?  ");
		// Detail item SYJZ_JZSY is excluded, and so are rows whose detail item is null, since a
		// "<>" test on null is not true.
		sBuilder.append(" AND ST.N_CHECK_STATE = 1  AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
		sBuilder.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
		sBuilder.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) yslx   ");
		
		// LXSR_ZQ amounts are signed by direction and summed per portfolio, check date, voucher
		// and security, with the same filters as the YSLX_ZQ side.
		sBuilder.append(" left join (select AA.C_PORT_CODE,AA.D_CHK_ACC,AA.N_VCH_NUM,AA.C_SEC_CODE,SUM(AA.N_PORT_MONEY * AA.N_WAY) AS N_PORT_MONEY ");
		sBuilder.append(" from T_D_AI_ACT_VAL aa WHERE aa.C_PORT_CODE = ? AND aa.C_DAI_CODE = 'LXSR_ZQ' ");
		sBuilder.append(" AND aa.C_DT_CODE in (select C_VALUE1 from R_D_ACT_AIDE) ");
		sBuilder.append(" AND aa.D_CHK_ACC > ? ");
		sBuilder.append(" AND aa.D_CHK_ACC <= ? ");
		sBuilder.append(" AND aa.N_CHECK_STATE = 1 AND aa.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
		sBuilder.append(" group by AA.C_PORT_CODE,AA.D_CHK_ACC,AA.N_VCH_NUM,AA.C_SEC_CODE ) lxsr ");
		// The lxsr side is summed per voucher and security, so each YSLX_ZQ row meets at most
		// one LXSR_ZQ total of its own security.
		sBuilder.append(" on yslx.C_PORT_CODE = lxsr.C_PORT_CODE and yslx.D_CHK_ACC = lxsr.D_CHK_ACC  ");
		sBuilder.append(" and yslx.N_VCH_NUM = lxsr.N_VCH_NUM and yslx.C_SEC_CODE = lxsr.C_SEC_CODE ");
		sBuilder.append("  ) A   ");
		sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SECA ON A.C_SEC_CODE=SECA.C_SEC_CODE   ");
		sBuilder.append(" where  A.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		sBuilder.append(" UNION ALL  ");
		
		//应收利息发生款
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		// lxsr here is the LXSR_ZQ total in R_D_AI_ACT_VAL on the same voucher and security.
		// When there is no match, it counts as 0.
		sBuilder.append(" ABS(A.N_PORT_MONEY * A.N_WAY +nvl(lxsr.N_PORT_MONEY,0)) AS N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append("  CASE WHEN SECB.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
		sBuilder.append(" 		AND SECB.C_MAIN_PROP = 'FXZTXZ_JRJG' AND  SECB.C_SEC_VAR_CODE LIKE 'ZQ%' ");
		sBuilder.append(" 		THEN 'ZQ_JRZ' ELSE NVL(SECB.C_SEC_VAR_CODE,A.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" ' ' AS C_DAI_CODE, ");
		sBuilder.append(" A.C_FEE_CODE,  ");
		sBuilder.append(" A.C_DT_CODE  ");
		sBuilder.append(" FROM (  ");
		// This inner select has no filter; portfolio, change code, trade type and security are
		// tested only after the joins.
		sBuilder.append(" 	SELECT ST.C_SEC_VAR_CODE, ");
		sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		sBuilder.append(" 		ST.C_DAI_CODE,st.C_DVA_ITEM_CODE ");
		// R_D rows carry no date or check-state filter, so everything in that table for the
		// portfolio is included.
		sBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
		sBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		sBuilder.append(" ) A  ");
		// The inner join keeps only rows whose direction matches a T_S_DAI_ITEM entry for the
		// change code; the fund direction itself is not used in the amount.
		sBuilder.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
		sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SECB ON A.C_SEC_CODE=SECB.C_SEC_CODE   ");
		
		sBuilder.append(" left join (select C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_SEC_CODE,SUM(N_PORT_MONEY * N_WAY) AS N_PORT_MONEY ");
		sBuilder.append(" from R_D_AI_ACT_VAL where C_DAI_CODE = 'LXSR_ZQ' group by C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_SEC_CODE) lxsr ");
		sBuilder.append(" on A.C_PORT_CODE = lxsr.C_PORT_CODE and A.D_CHK_ACC = lxsr.D_CHK_ACC  ");
		sBuilder.append(" and A.N_VCH_NUM = lxsr.N_VCH_NUM and A.C_SEC_CODE = lxsr.C_SEC_CODE ");
		
		// This is the last placeholder of the whole statement and takes the portfolio code.
		sBuilder.append(" WHERE A.C_PORT_CODE = ?  ");
		sBuilder.append(" AND A.C_DAI_CODE = 'YSLX_ZQ' ");
		// Only these trade types count for R_D accrued interest; R_D_ACT_AIDE is not consulted in
		// this part.
		sBuilder.append(" AND A.C_DT_CODE in ('CWSS_SHQR','JJJY_SH','JJJY_SH','CWSS_KSQR','JJJY_DF')");
		sBuilder.append(" AND ( A.C_SEC_CODE <> ' ' OR A.C_SEC_VAR_CODE <> ' ' ) ");
		
		
		// Security and market filters repeat here because the second union part does not pass
		// through the first part's WHERE clause.
		sBuilder.append(" AND A.C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
		
		return sBuilder.toString();
	}

}
