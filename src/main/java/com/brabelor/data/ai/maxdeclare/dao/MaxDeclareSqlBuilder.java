/*
 * Builds SQL text with ? placeholders for max-declare data in T_D_AC_MAX_DECLARE and its settings
 * table T_D_AC_MAX_DECLARE_SET. getTableDataSql is the core detail query, with filters that
 * setWhereString adds from parameter names; getAllDatasSql and getTableDataCountSql wrap that
 * query. The table and log-sequence names are resolved through DBNameResolver using
 * MaxDeclareTableName constants. The class holds no state, so each call returns new text, and
 * callers bind values in the order the placeholders appear.
 */
package com.brabelor.data.ai.maxdeclare.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 *
 * <p> 说明： 最大申报的SQL拼接</p>
 */
public class MaxDeclareSqlBuilder implements SQLBuilder {

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        // The main table comes from the userInfo constant, which getLogSequenceName also uses,
        // while the recycle table uses its own constant.
        return dbNameResolver.getTableName(MaxDeclareTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property) {
        return dbNameResolver.getColumnName(MaxDeclareColumnName.valueOf(property));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(MaxDeclareTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(MaxDeclareTableName.userInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }

    /**
     * 拼接报表原始数据SQL
     */
    public String getTableDataSql(List<String> paraNameList) throws Exception {
        // Stays empty only if an exception is rethrown before the final string is taken.
        String querySql = "";

        StringBuffer querySqlBuffer = new StringBuffer();
        StringBuffer whereStr = new StringBuffer();

        try {

            // WHERE 1=1 lets every filter from setWhereString start with AND, whether or not
            // others come before it.
            querySqlBuffer.append("SELECT T1.D_SENT,T3.C_ORG_NAME C_TRUSTEE,T1.C_MKT,T1.C_MANAGER_CODE,"
            		+ "T1.C_MANAGER_NAME,T2.C_DV_NAME C_DV_MANAGER_TYPE,T1.N_SUM_ASSET,T1.N_MAX,T1.N_FLUCTUATION,"
            		+ "T1.C_FUND_CODE,T1.C_FUND_NAME,T1.D_VALUATION,T1.C_DV_TYPE,T1.C_DV_SOUCES,T1.C_UPDATE_BY,"
            		+ " T1.C_UPDATE_TIME,T1.C_CFG_CODE FROM T_D_AC_MAX_DECLARE T1 LEFT JOIN T_S_DV_VOC T2 "
            		+ "ON T1.C_DV_MANAGER_TYPE = T2.C_DV_CODE LEFT JOIN T_P_BI_ORG T3 ON T1.C_TRUSTEE = T3.C_ORG_CODE WHERE 1=1 ");


            setWhereString(whereStr, paraNameList);

            // 拼接主表筛选条件
            if (whereStr.length() > 0) {

                querySqlBuffer.append(whereStr.toString());
            }
            
            // The columns in the sort are named without a table prefix, so they refer to the
            // select list's output names; C_TRUSTEE therefore sorts by the joined organisation
            // name.
            querySqlBuffer.append(" ORDER BY D_SENT, C_TRUSTEE, C_MKT, C_MANAGER_CODE, C_DV_MANAGER_TYPE, C_FUND_CODE, D_VALUATION, C_DV_TYPE, C_DV_SOUCES  ");

            // The text is taken here, before the finally block clears the buffers.
            querySql = querySqlBuffer.toString();
        } catch (Exception exception) {
            throw exception;
        } finally {
            StringUtil.clearStringBuffer(whereStr);
            StringUtil.clearStringBuffer(querySqlBuffer);
        }

        return querySql.toString();
    }



    /**
     * 按参数名拼接查询条件
     */
    private void setWhereString(StringBuffer whereStr, List<String> paraNameList) {
    	// Each recognised name adds exactly one placeholder, in list order, so the bind values
    	// must follow the same order. Unknown names add nothing, and an empty list leaves only
    	// WHERE 1=1. For example, [D_BEGIN, D_END, A1C_TRUSTEE] gives three placeholders: begin
    	// date, end date, trustee collection.
    	for(String fieldName : paraNameList)
    	{
    		// D_BEGIN adds its clause only when D_END is also in the list; on its own it adds no
    		// placeholder.
    		if ("D_BEGIN".equals(fieldName) && paraNameList.contains("D_END") ) {
                whereStr.append(" AND T1.D_SENT >= TO_DATE(?,'YYYY-MM-DD') ");
    		}
    		else if ("A0D_SENT".equals(fieldName) ) {
                whereStr.append(" AND T1.D_SENT = TO_DATE(?,'YYYY-MM-DD') ");
            } else
            if("D_END".equals(fieldName))
            {
                whereStr.append(" AND T1.D_SENT <= TO_DATE(?,'YYYY-MM-DD') ");
            }
            else
            if("A1C_TRUSTEE".equals(fieldName))
            {
                //受托人
                whereStr.append(" AND T1.C_TRUSTEE IN (SELECT * FROM TABLE(?) ) ");
            }
            else
            if("A2C_MANAGER_CODE".equals(fieldName))
            {
                //基金经理
                whereStr.append(" AND T1.C_MANAGER_CODE IN (SELECT * FROM TABLE(?) ) ");
            }
            else
            if("A3PORTCODE".equals(fieldName))
            {   //通过高级搜索，选择的基金
                // The bound port codes are mapped to asset codes through T_P_AB_PORT, and rows
                // whose C_DV_SOUCES is 'Z' pass this filter no matter what codes are bound.
                whereStr.append(" AND (T1.C_FUND_CODE IN (SELECT C_ASS_CODE FROM T_P_AB_PORT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))) OR T1.C_DV_SOUCES = 'Z' )");
            }
    	}
    }



    /**
     * 获取所有的数据:完全和报表展示的保持一致，即：原始的+总和的
     */
    public String getAllDatasSql(List<String> paraNameList) throws Exception
    {
        // The result is the grouped totals (TODAY) joined to the totals for the date that
        // getDay_HDay derives from one bound date (LAST), followed by UNION ALL with the detail
        // rows. The placeholders come in this order: the detail filters, then the one date for
        // LAST, then the detail filters again. For example, three filters need 3 + 1 + 3 = 7
        // values.
        StringBuffer dataSql = new StringBuffer();
        String sql = "";
    	try
    	{
    		 //获取所有的数据:完全和报表展示的保持一致，即：原始的+总和的
    		dataSql.append("SELECT TODAY.D_SENT,TODAY.C_TRUSTEE,TODAY.C_MKT,TODAY.C_MANAGER_CODE,TODAY.C_MANAGER_NAME,TODAY.C_DV_MANAGER_TYPE,TODAY.N_SUM_ASSET,TODAY.N_MAX, "
    		+ "CASE WHEN LAST.N_PORT_MV is null THEN 100 WHEN LAST.N_PORT_MV = 0  THEN 100 ELSE (TODAY.N_SUM_ASSET - LAST.N_PORT_MV) / LAST.N_PORT_MV  END  N_FLUCTUATION,'*' C_FUND_CODE,"
             + " '*' C_FUND_NAME, NULL D_VALUATION, NULL C_DV_TYPE, NULL C_DV_SOUCES, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CFG_CODE  FROM (   SELECT "
             + "T.D_SENT,SUM(T.N_SUM_ASSET) AS N_SUM_ASSET, SUM(T.N_MAX) AS N_MAX, T.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE, T.C_MANAGER_NAME, T.C_DV_MANAGER_TYPE "
             + "FROM ( ");
    		// The detail query is nested as a derived table, and its rows are summed per sent
    		// date, trustee, market, manager and manager type.
    		dataSql.append(getTableDataSql(paraNameList));
    		// In N_FLUCTUATION, a missing or zero previous total gives 100. Otherwise it is (today
    		// - last) / last; for example, today 120 and last 100 give 0.2.
    		dataSql.append(" ) T GROUP BY T.D_SENT,T.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE,T.C_MANAGER_NAME,T.C_DV_MANAGER_TYPE ) TODAY  LEFT JOIN"
    		+ " (SELECT T.D_SENT,SUM(T.N_SUM_ASSET) AS N_PORT_MV, SUM(T.N_MAX) AS N_MAX, T.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE, "
    		+ "T.C_MANAGER_NAME, T.C_DV_MANAGER_TYPE FROM T_D_AC_MAX_DECLARE T WHERE T.D_SENT = getDay_HDay('CN', to_date(?,'yyyy-MM-dd'), -1, 'W') "
    		+ "GROUP BY T.D_SENT,T.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE,T.C_MANAGER_NAME,T.C_DV_MANAGER_TYPE ) LAST ON "
    		+ "TODAY.C_TRUSTEE = LAST.C_TRUSTEE AND TODAY.C_MKT = LAST.C_MKT "
    		+ " AND TODAY.C_MANAGER_CODE = LAST.C_MANAGER_CODE AND TODAY.C_MANAGER_NAME = LAST.C_MANAGER_NAME AND TODAY.C_DV_MANAGER_TYPE = LAST.C_DV_MANAGER_TYPE");
    		// Both branches must return the same columns in the same order, so the summary branch
    		// fills the detail-only columns with '*' or NULL.
    		dataSql.append(" UNION ALL ");
    		dataSql.append(getTableDataSql(paraNameList));
    		sql = dataSql.toString();
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    	finally {
            StringUtil.clearStringBuffer(dataSql);
        }

    	return sql;
    } 

    /**
     * 拼接获取数据条数的SQL
     */
    public String getTableDataCountSql(List<String> paraNameList) throws Exception {
        // Counts the rows of the detail query, so it takes the same placeholders as
        // getTableDataSql.
        String countSql =
                new StringBuilder(" SELECT COUNT(*) FROM ( ").append(getTableDataSql(paraNameList)).append(" )").toString();
        return countSql;
    }

    public String getMangerSql() {

    	// Takes one placeholder, the value matched against C_DV_MANAGER.
    	return "SELECT O.C_ORG_CODE,O.C_ORG_NAME FROM T_P_BI_ORG O WHERE O.C_DV_MANAGER= ? ";
    }
    
    public String getLastCountSql(String portsSqlCond) {
    	// Takes two date placeholders, both usually the same day: the first matches F on that
    	// date, the second goes through getDay_HDay with the port's own C_HDAY_CODE for G. Every
    	// join is a LEFT JOIN, so a port with no manager, trustee or value rows still appears,
    	// with NULLs.
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("  SELECT A.C_PORT_CODE, A.C_PORT_NAME, B.C_RELA_CODE AS C_MANAGER_CODE, D.C_RELA_CODE AS C_TRUSTEE_CODE, ");
    	buffer.append("        F.N_PORT_MV AS N_PORT_MV,G.N_PORT_MV AS N_PORT_MV_B ");
    	buffer.append("   FROM T_P_AB_PORT A ");
    	buffer.append("   LEFT JOIN T_P_AB_PORT_RELA B ");
    	buffer.append("     ON A.C_PORT_CODE = B.C_PORT_CODE AND B.N_CHECK_STATE = 1 ");
    	buffer.append("        AND B.C_RELA_TYPE = 'RELA_ORG' AND B.C_DV_TYPE_CODE = 'MANAGER' ");
    	buffer.append("   LEFT JOIN T_P_AB_PORT_RELA D ");
    	buffer.append("     ON A.C_PORT_CODE = D.C_PORT_CODE AND D.N_CHECK_STATE = 1 ");
    	buffer.append("        AND D.C_RELA_TYPE = 'RELA_ORG'AND D.C_DV_TYPE_CODE = 'TRUSTEE' ");
    	buffer.append("   LEFT JOIN T_R_FR_ASTSTAT F ");
    	buffer.append("     ON F.C_PORT_CODE = A.C_PORT_CODE AND F.D_ASTSTAT = to_date(?,'yyyy-MM-dd') ");
    	buffer.append("        AND F.C_NAV_TYPE = 'TOTAL' AND F.C_KEY_CODE ='ZCJZ' ");
    	buffer.append("   LEFT JOIN T_R_FR_ASTSTAT G ");
    	buffer.append("     ON G.C_PORT_CODE = A.C_PORT_CODE AND G.D_ASTSTAT = getDay_HDay(a.C_HDAY_CODE, to_date(?,'yyyy-MM-dd'), -1, 'W') ");
    	buffer.append("        AND G.C_NAV_TYPE = 'TOTAL' AND G.C_KEY_CODE = 'ZCJZ' ");
    	buffer.append(" WHERE A.N_CHECK_STATE = 1 ");
    	// portsSqlCond is spliced into the IN list as given, so it must already be a valid
    	// comma-separated list.
    	buffer.append("  AND A.C_PORT_CODE IN (").append(portsSqlCond).append(")");
        return buffer.toString();
    }    
    
    public String getReportSql(String portsSqlCond, String trusteesSqlCond, String managersSqlCond) {
    	// The inner JOINs drop any port that lacks a manager link, a trustee link, a settings row
    	// or an F value row on the date. Only G is optional. Each port can yield up to two rows,
    	// one for each of the two F.C_KEY_CODE values.
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("  SELECT A.C_PORT_CODE, A.C_ASS_CODE, A.C_PORT_NAME, D.C_RELA_CODE AS C_TRUSTEE_CODE, ");
    	buffer.append("     S.C_DV_MANAGER_TYPE AS C_TYPE_SET, S.C_ORG_CODE AS C_ORG_CODE_SET,S.C_ORG_NAME AS C_ORG_NAME_SET, ");
    	buffer.append("     F.C_KEY_CODE,");
    	// When C_DAT_CLS is 'CLS_HB' the value is taken from N_PORT_COST, otherwise from
    	// N_PORT_MV. NVL turns a missing value into 0, and for G that includes a missing row.
    	buffer.append("\t\tCASE WHEN A.C_DAT_CLS = 'CLS_HB' THEN NVL(F.N_PORT_COST, 0) ");
    	buffer.append("\t\tELSE NVL(F.N_PORT_MV, 0) END AS N_PORT_MV, ");
    	buffer.append("\t\tCASE WHEN A.C_DAT_CLS = 'CLS_HB' THEN NVL(G.N_PORT_COST, 0) ");
    	buffer.append("\t\tELSE NVL(G.N_PORT_MV, 0) END AS N_PORT_MV_B, ");   
    	buffer.append("\t\tF.D_ASTSTAT ");
    	buffer.append("   from T_P_AB_PORT A ");
    	buffer.append("   JOIN T_P_AB_PORT_RELA B ");
    	buffer.append("     ON A.C_PORT_CODE = B.C_PORT_CODE AND B.N_CHECK_STATE = 1 ");
    	buffer.append("        AND B.C_RELA_TYPE = 'RELA_ORG' AND B.C_DV_TYPE_CODE = 'MANAGER' ");
    	// The manager and trustee filters are added only when StringUtil.IsNullOrEmptyT is false
    	// for their text, and they are spliced in as given, like portsSqlCond.
    	if( !StringUtil.IsNullOrEmptyT(managersSqlCond) ) buffer.append("    AND B.C_RELA_CODE IN (").append(managersSqlCond).append(") ");
    	buffer.append("   JOIN T_P_BI_ORG C ");
    	buffer.append("     ON C.C_ORG_CODE = B.C_RELA_CODE ");
    	buffer.append("   JOIN T_D_AC_MAX_DECLARE_SET S ");
    	buffer.append("     ON C.C_ORG_CODE = S.C_MANAGER_CODE AND S.C_ORG_CODE != '*' ");
    	buffer.append("   JOIN T_P_AB_PORT_RELA D ");
    	buffer.append("     ON A.C_PORT_CODE = D.C_PORT_CODE AND D.N_CHECK_STATE = 1 ");
    	buffer.append("        AND D.C_RELA_TYPE = 'RELA_ORG'AND D.C_DV_TYPE_CODE = 'TRUSTEE' ");
    	if( !StringUtil.IsNullOrEmptyT(trusteesSqlCond) ) buffer.append("    AND D.C_RELA_CODE IN (").append(trusteesSqlCond).append(") ");
    	buffer.append("  JOIN T_P_BI_ORG E ");
    	buffer.append("     ON E.C_ORG_CODE = D.C_RELA_CODE ");
    	buffer.append("  JOIN T_R_FR_ASTSTAT F ");
    	buffer.append("     ON F.C_PORT_CODE = A.C_PORT_CODE AND F.D_ASTSTAT = to_date(?,'yyyy-MM-dd') ");
    	buffer.append("        AND F.C_NAV_TYPE = 'TOTAL' AND F.C_KEY_CODE IN ('ZCHJ', 'ZCJZ') ");
    	buffer.append("  LEFT JOIN T_R_FR_ASTSTAT G ");
    	buffer.append("     ON G.C_PORT_CODE = F.C_PORT_CODE AND G.D_ASTSTAT = getDay_HDay(a.C_HDAY_CODE, to_date(?,'yyyy-MM-dd'), -1, 'W') ");
    	buffer.append("        AND G.C_NAV_TYPE = 'TOTAL' AND G.C_KEY_CODE IN ('ZCHJ', 'ZCJZ') ");
    	// Matching G to F's key code pairs each current value with the previous value of the same
    	// kind.
    	buffer.append("        AND G.C_KEY_CODE = F.C_KEY_CODE ");    	
    	buffer.append(" WHERE A.N_CHECK_STATE = 1 ");
    	buffer.append("  AND A.C_PORT_CODE IN (").append(portsSqlCond).append(")");
        return buffer.toString();
    }      
    
    
    public String deleteSumReportSql() {
    	StringBuffer buffer = new StringBuffer();
    	// Takes one date placeholder, and deletes only the summary rows that match all of the
    	// literal conditions.
    	buffer.append(" DELETE FROM T_D_AC_MAX_DECLARE WHERE D_SENT = to_date(?,'yyyy-MM-dd') AND C_DV_TYPE = 'YG45' AND C_FUND_CODE = '*' AND C_DV_SOUCES = 'S'");    	
        return buffer.toString();
    }     
    
    public String genSumReportSql() {
    	StringBuffer buffer = new StringBuffer();
    	// Takes two date placeholders. The first selects today's rows and the second goes through
    	// getDay_HDay for the previous totals. Rows whose C_FUND_CODE is '*' are excluded on both
    	// sides, so summary rows are not summed again. If the trustee code has no organisation,
    	// C_ORG_NAME falls back to that code.
    	buffer.append(" SELECT TODAY.*,NVl(LAST.N_PORT_MV,0) AS N_PORT_MV_B,NVL(ORG.C_ORG_NAME,TODAY.C_TRUSTEE) AS C_ORG_NAME FROM (");
    	buffer.append(" \tSELECT T.D_SENT,SUM(T.N_SUM_ASSET) AS N_PORT_MV, SUM(T.N_MAX) AS N_MAX,");
    	buffer.append("    \t\tT.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE, T.C_MANAGER_NAME, T.C_DV_MANAGER_TYPE");
    	buffer.append("    \t\tFROM T_D_AC_MAX_DECLARE T");
    	buffer.append("   \t\tWHERE T.D_SENT = to_date(?,'yyyy-MM-dd') and t.C_FUND_CODE != '*'");
    	buffer.append("      GROUP BY T.D_SENT,T.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE,T.C_MANAGER_NAME,T.C_DV_MANAGER_TYPE" );
    	buffer.append("    ) TODAY ");
    	buffer.append("   LEFT JOIN (SELECT T.D_SENT,SUM(T.N_SUM_ASSET) AS N_PORT_MV, SUM(T.N_MAX) AS N_MAX,");
    	buffer.append("    \t\tT.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE, T.C_MANAGER_NAME, T.C_DV_MANAGER_TYPE");
    	buffer.append("    \t\tFROM T_D_AC_MAX_DECLARE T");
    	buffer.append("   \t\tWHERE T.D_SENT = getDay_HDay('CN', to_date(?,'yyyy-MM-dd'), -1, 'W') and t.C_FUND_CODE != '*'");
    	buffer.append("      GROUP BY T.D_SENT,T.C_TRUSTEE, T.C_MKT, T.C_MANAGER_CODE,T.C_MANAGER_NAME,T.C_DV_MANAGER_TYPE ) LAST");
    	buffer.append("     ON TODAY.C_TRUSTEE = LAST.C_TRUSTEE AND TODAY.C_MKT = LAST.C_MKT AND ");
    	buffer.append("        TODAY.C_MANAGER_CODE = LAST.C_MANAGER_CODE AND TODAY.C_MANAGER_NAME = LAST.C_MANAGER_NAME AND ");
    	buffer.append("        TODAY.C_DV_MANAGER_TYPE = LAST.C_DV_MANAGER_TYPE ");
    	buffer.append("  LEFT JOIN T_P_BI_ORG ORG ");
    	buffer.append("     ON ORG.C_ORG_CODE = TODAY.C_TRUSTEE ");
        return buffer.toString();
    }    
    
    public String getTrusteeSql() {

    	return "SELECT O.C_ORG_CODE,O.C_ORG_NAME FROM T_P_BI_ORG O WHERE O.C_DV_TRUSTEE= ? ";
    }
    
    public String getMaxValueSql() {
    	// Uses equality, not LIKE, so '%' here matches only the row whose C_ORG_CODE is literally
    	// '%'.
    	return " SELECT * FROM T_D_AC_MAX_DECLARE_SET WHERE C_ORG_CODE = '%' ";
    }
    
    public String getReaTableSql() {
    	// Returns every settings row except the '%' row read by getMaxValueSql.
    	return " SELECT T3.C_ORG_NAME C_MANAGER_NAME,T1.C_MANAGER_CODE,T2.C_DV_NAME C_DV_MANAGER_TYPE_NAME,T1.C_DV_MANAGER_TYPE,"
    			+ "T1.C_ORG_CODE,T1.C_ORG_NAME FROM T_D_AC_MAX_DECLARE_SET  T1  LEFT JOIN T_S_DV_VOC T2 ON T1.C_DV_MANAGER_TYPE = T2.C_DV_CODE  "
    			+ "LEFT JOIN T_P_BI_ORG T3 ON T1.C_MANAGER_CODE = T3.C_ORG_CODE WHERE T1.C_ORG_CODE != '%' ";
    }
    
    public String getMaxSql() {
    	return " SELECT C_DV_MANAGER_TYPE FROM T_D_AC_MAX_DECLARE_SET WHERE C_ORG_CODE = '%' AND C_MANAGER_CODE  = 'QYZT_ENAB' ";
    }
    
    public String getSaveMaxValueSql() {
    	// Takes four placeholders, in order: manager code, manager type, updater, update time. It
    	// changes every row whose C_ORG_CODE is '%'.
    	return " UPDATE T_D_AC_MAX_DECLARE_SET SET C_MANAGER_CODE  = ? ,C_DV_MANAGER_TYPE = ? , C_UPDATE_BY = ? ,"
    			+ "C_UPDATE_TIME = ? where C_ORG_CODE = '%' ";
    }
    
    public String getSaveReaTableDatasSql() {
    	// The insert names no columns, so the sequence value and the six placeholders must follow
    	// the table's column order exactly.
    	return "INSERT INTO T_D_AC_MAX_DECLARE_SET VALUES (SEQU_D_AC_MAX_DECLARE.NEXTVAL,?,?,?,?,?,?) ";
    }
    
}
