/*
 * Reads and writes the maximum-quota declaration table T_D_AC_MAX_DECLARE and its settings table
 * T_D_AC_MAX_DECLARE_SET over JDBC, with most SQL text supplied by MaxDeclareSqlBuilder. The
 * generate path queries per-port asset values for a report date. It turns each qualifying row into
 * a market "01" record plus a market "02" copy, then deletes that date's port-level rows and
 * batch-inserts the new ones on one connection inside one transaction. Summary records with fund
 * code '*' are built and removed by separate private helpers that take a caller's connection.
 * Other public methods serve the screens: option maps of managers and trustees, a row count and a
 * row list driven by a parameter map, and reads and replacing writes of threshold and association
 * settings. Each public method opens its own connection and releases it in finally, and reports
 * database errors as DataAccessException.
 */
package com.brabelor.data.ai.maxdeclare.dao;

import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclare;
import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclareSet;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DESC: 最高额度常规申报表
 */
public class MaxDeclareDao extends GeneralDao {

    /**
     * Same object as the builder handed to the superclass, kept with its concrete type so the
     * report-specific SQL methods can be called.
     */
    private MaxDeclareSqlBuilder maxDeclarSqlbuilder;

    public MaxDeclareDao(DbPool dbPool, SQLBuilder sqlbuilder) {
        super(dbPool, sqlbuilder);
        // The cast requires a MaxDeclareSqlBuilder; any other SQLBuilder fails construction with
        // ClassCastException.
        maxDeclarSqlbuilder = (MaxDeclareSqlBuilder) sqlbuilder;
    }


    /**
     * java:用于获取管理人下拉框信息
     */
    public Map<String, String> getManager(String mangerCode) {
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        // Keyed by org code, so a code returned twice keeps the name from the later row; HashMap
        // gives the options no order.
        Map<String, String> managerInfoMap = new HashMap<String, String>();
        try {
            cnn = this.loadNewConnection();
            sql = maxDeclarSqlbuilder.getMangerSql();
            pstmt = cnn.prepareStatement(sql);
            // The manager code is the single bind parameter of the builder's query.
            pstmt.setString(1, mangerCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                managerInfoMap.put(rs.getString("c_org_code"), rs.getString("c_org_name"));
            }
            return managerInfoMap;
        } catch (Exception ex) {
            logger.log("获取管理人下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
    }

    /**
     * java:用于检查生成申报表所需的组合数据是否完整
     */
    public List<String> check(String reportDate, String portsSqlCondition) {
        List<String> warning = new ArrayList<String>();
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            cnn = this.loadNewConnection();
            //先检查数值是否完整
            String sql = maxDeclarSqlbuilder.getLastCountSql(portsSqlCondition);
            pstmt = cnn.prepareStatement(sql);
            pstmt.setString(1, reportDate);
            pstmt.setString(2, reportDate);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // A fresh buffer per port collects the label of each empty field, each followed by
                // a comma.
                StringBuffer param = new StringBuffer();
                if(StringUtil.IsNullOrEmptyT(rs.getString("C_MANAGER_CODE"))){
                    param.append("管理人,");
                }
                if(StringUtil.IsNullOrEmptyT(rs.getString("C_TRUSTEE_CODE"))){
                    param.append("托管人,");
                }
                if(StringUtil.IsNullOrEmptyT(rs.getString("N_PORT_MV"))){
                    param.append("当日资产净值或资产合计,");
                }
                if(StringUtil.IsNullOrEmptyT(rs.getString("N_PORT_MV_B"))){
                    param.append("上一工作日资产净值或资产合计,");
                }
                // Ports with all four fields present add no warning, so an empty list means every
                // returned port is complete. Example: missing manager and trustee gives
                // "管理人,托管人,", and the substring drops the final comma before the text follows the
                // port code and name.
                if(param.length() > 0) {
                    warning.add("组合 [" + rs.getString("C_PORT_CODE") + "_" + rs.getString("C_PORT_NAME") + "] 缺少以下数据：" + param.substring(0, param.length()-1).toString());
                }
            }
            return warning;
        } catch (Exception ex) {
            throw new DataAccessException("检查【最高额度常规申报表】参数失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
    }

    /**
     * java:用于生成最高额度常规申报表对应的数据
     */
    public List<String> generate(String reportDate, String portsSqlCondition, String trusteesSqlCondition, String managersSqlCondition) {
        List<String> warning = new ArrayList<String>();
        List<MaxDeclare> maxDeclares = new ArrayList<MaxDeclare>();
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MaxDeclare declareSH = null;
        MaxDeclare declareSZ = null;
        try {
            cnn = this.loadNewConnection();
            // Auto-commit is off so that the delete and the insert below commit or roll back
            // together.
            cnn.setAutoCommit(false);
            String sql = maxDeclarSqlbuilder.getReportSql(portsSqlCondition, trusteesSqlCondition, managersSqlCondition);
            pstmt = cnn.prepareStatement(sql);
            // Both placeholders take the same report date string.
            pstmt.setString(1, reportDate);
            pstmt.setString(2, reportDate);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // toBean returns null for rows whose key code does not match the port's type set,
                // so those rows add no record.
                declareSH = toBean(rs);
                if(declareSH != null){
                    maxDeclares.add(declareSH);
                    //上海、深圳各一条
                    declareSZ = (MaxDeclare) declareSH.clone();
                    // The copy differs from the original only in market code, since toBean always
                    // sets "01" on the original.
                    declareSZ.setC_MKT("02");
                    maxDeclares.add(declareSZ);
                }
            }
            //删除原数据
            if (maxDeclares.size() > 0) {
                // Deletion happens only when there is at least one new record, so a date with no
                // qualifying rows keeps its existing data. Deleting before inserting on the same
                // connection replaces the port rows rather than duplicating them.
                deleteRecord(reportDate, portsSqlCondition, cnn);
                saveData(maxDeclares, cnn);
            }
            cnn.commit();
            // Auto-commit is restored so the connection is not left in manual-commit mode after
            // release.
            cnn.setAutoCommit(true);
            return warning;
        } catch (Exception ex) {
            // Undoes a partial delete or insert before the exception is wrapped.
            rollbackQuietly(cnn);
            throw new DataAccessException("查询【最高额度常规申报表】失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
    }

    //回滚未提交的事务并恢复自动提交
    private void rollbackQuietly(Connection cnn) {
        // Null when loadNewConnection itself failed, leaving nothing to undo.
        if (cnn == null) {
            return;
        }
        try {
            cnn.rollback();
            cnn.setAutoCommit(true);
        } catch (SQLException e) {
            // A rollback failure is only logged, so the caller's original exception is the one
            // that propagates.
            logger.log("回滚失败：" + e.getMessage(), e);
        }
    }

    //删除日期对应的组合数据
    private void deleteRecord(String reportDate, String portsSqlCondition, Connection cnn) {
        PreparedStatement pstmt = null;
        try {
            StringBuffer strBuff = new StringBuffer();
            strBuff.append(" DELETE FROM T_D_AC_MAX_DECLARE ");
            strBuff.append(" WHERE D_SENT = to_date(?,'yyyy-MM-dd') ");
            strBuff.append(" AND C_FUND_CODE IN (");
            strBuff.append("   SELECT DISTINCT A.C_ASS_CODE from T_P_AB_PORT A  ");
            strBuff.append("  WHERE A.N_CHECK_STATE = 1 ");
            // portsSqlCondition is appended to the statement text as the body of an IN list, so it
            // must already be valid SQL for that list; only the date is bound.
            strBuff.append("  AND A.C_PORT_CODE IN (").append(portsSqlCondition).append("))");
            // Only generated port-level rows are removed: type YG45, source 'S', and fund codes
            // other than '*', the code that the summary rows from toSumBean carry.
            strBuff.append(" AND C_DV_TYPE = 'YG45' AND C_FUND_CODE != '*' AND C_DV_SOUCES = 'S'");
            pstmt = cnn.prepareStatement(strBuff.toString());
            pstmt.setString(1, reportDate);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new DataAccessException("删除【最高额度常规申报表】数据失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeStatementFinal(pstmt);
        }
    }

    //生成数据
    private void saveData(List<MaxDeclare> maxDeclares, Connection cnn) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer sqlBuff = new StringBuffer();
        try {
            sqlBuff.append(" INSERT INTO T_D_AC_MAX_DECLARE ");
            sqlBuff.append("  (C_IDEN,D_SENT,C_TRUSTEE,C_MKT,C_MANAGER_CODE,C_MANAGER_NAME,");
            sqlBuff.append("\tC_DV_MANAGER_TYPE,N_SUM_ASSET,N_MAX,");
            sqlBuff.append("\tN_FLUCTUATION,C_FUND_CODE,C_FUND_NAME,");
            sqlBuff.append("\tD_VALUATION,C_DV_TYPE,C_DV_SOUCES,C_UPDATE_BY,C_UPDATE_TIME,C_CFG_CODE) ");
            // C_IDEN comes from the sequence, so the seventeen placeholders map to the columns
            // after it in the order listed.
            sqlBuff.append(" VALUES (SEQU_D_AC_MAX_DECLARE.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            pstmt = cnn.prepareStatement(sqlBuff.toString());
            for (MaxDeclare pojo : maxDeclares) {
                // The setter indexes must follow the column list above; a shift would store values
                // in the wrong columns.
                pstmt.setDate(1, YssFun.toSqlDate(pojo.getD_SENT()));
                pstmt.setString(2, pojo.getC_TRUSTEE());
                pstmt.setString(3, pojo.getC_MKT());
                pstmt.setString(4, pojo.getC_MANAGER_CODE());
                pstmt.setString(5, pojo.getC_MANAGER_NAME());
                pstmt.setString(6, pojo.getC_DV_MANAGER_TYPE());
                pstmt.setDouble(7, pojo.getN_SUM_ASSET());
                pstmt.setDouble(8, pojo.getN_MAX());
                pstmt.setDouble(9, pojo.getN_FLUCTUATION());
                pstmt.setString(10, pojo.getC_FUND_CODE());
                pstmt.setString(11, pojo.getC_FUND_NAME());
                pstmt.setDate(12, YssFun.toSqlDate(pojo.getD_VALUATION()));
                pstmt.setString(13, pojo.getC_DV_TYPE());
                pstmt.setString(14, pojo.getC_DV_SOUCES());
                pstmt.setString(15, pojo.getModifier());
                pstmt.setString(16, pojo.getModifyDate());
                // C_CFG_CODE is written as a single space, not as null.
                pstmt.setString(17, " ");
                pstmt.addBatch();
            }
            // All rows go in one batch. A failure throws out of here and leaves commit or rollback
            // to the caller that owns the connection.
            pstmt.executeBatch();
            pstmt.clearBatch();
        } catch (Exception ex) {
            logger.log("插入数据到最高额度常规申报数据失败!" + ex.getMessage(), ex);
            // Rethrown as a plain Exception with the cause attached, which generate catches and
            // wraps after rolling back.
            throw new Exception("插入数据到最高额度常规申报数据失败!" + ex.getMessage(), ex);
        } finally {
            DbFun.closeStatementFinal(pstmt);
        }
    }

    //基于组合数据生成
    private List<String> geneSumRecord(String reportDate, Connection cnn) throws SQLException {
        List<String> warning = new ArrayList<String>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MaxDeclare declare = null;
        List<MaxDeclare> maxDeclares = new ArrayList<MaxDeclare>();
        try {
            String gensumsql = maxDeclarSqlbuilder.genSumReportSql();
            pstmt = cnn.prepareStatement(gensumsql);
            pstmt.setString(1, reportDate);
            pstmt.setString(2, reportDate);
            rs = pstmt.executeQuery();
            // Each row yields one summary record; rows with a zero previous value also add a
            // warning naming the manager, the market and the manager org code.
            while (rs.next()) {
                declare = toSumBean(rs);
                if(declare != null) {
                    maxDeclares.add(declare);
                    // Same zero test that makes toSumBean use a fluctuation of 100.
                    if(YssD.compare(rs.getDouble("N_PORT_MV_B"), 0) == 0){
                        warning.add("管理人:" + rs.getString("C_ORG_NAME") + ",市场代码：" + rs.getString("C_MKT") + ",管理人机构代码：" + rs.getString("C_MANAGER_CODE"));
                    }
                }
            }
            // Nothing is inserted when the query returns no rows, and this method deletes nothing
            // itself.
            if(maxDeclares.size() > 0){
                saveData(maxDeclares, cnn);
            }
            return warning;
        } catch (Exception ex) {
            throw new DataAccessException("生成【最高额度常规申报表】汇总数据失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
        }
    }

    //设置汇总值
    private MaxDeclare toSumBean(ResultSet rs) throws SQLException {
        MaxDeclare pojo = new MaxDeclare();
        pojo.setD_SENT(rs.getDate("D_SENT"));
        pojo.setC_TRUSTEE(rs.getString("C_TRUSTEE"));
        pojo.setC_MKT(rs.getString("C_MKT"));
        pojo.setC_MANAGER_CODE(rs.getString("C_MANAGER_CODE"));
        pojo.setC_MANAGER_NAME(rs.getString("C_MANAGER_NAME"));
        pojo.setC_DV_MANAGER_TYPE(rs.getString("C_DV_MANAGER_TYPE"));
        // Unlike toBean, the market and N_MAX are taken from the query unchanged.
        pojo.setN_SUM_ASSET(rs.getDouble("N_PORT_MV"));
        pojo.setN_MAX(rs.getDouble("N_MAX"));
        // A zero previous value would divide by zero, so the fluctuation is fixed at 100 instead.
        // Otherwise it is the percentage change: 110 now and 100 before gives (110-100)/100 = 0.1,
        // times 100 = 10.
        if(YssD.compare(rs.getDouble("N_PORT_MV_B"), 0) == 0){
            pojo.setN_FLUCTUATION(100);
        }else {
            pojo.setN_FLUCTUATION(YssD.mul(YssD.div(YssD.sub(rs.getDouble("N_PORT_MV"), rs.getDouble("N_PORT_MV_B")),
                    rs.getDouble("N_PORT_MV_B"), 2), 100));
        }
        // The '*' fund code and name mark the record as a summary, which deleteRecord excludes
        // from its delete.
        pojo.setC_FUND_CODE("*");
        pojo.setC_FUND_NAME("*");
        pojo.setD_VALUATION(rs.getDate("D_SENT"));
        pojo.setC_DV_TYPE("YG45");
        pojo.setC_DV_SOUCES(VocabularyConsts.DATA_IDF_S);
        pojo.setModifier(ContextFactory.getContext().getUserCode());
        // The modifier and the modify time come from the current context user and the clock when
        // the record is built, not from the query.
        pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        return pojo;
    }

    //删除日期对应的汇总数据
    private void deleteSumRecord(String reportDate, Connection cnn) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            // Only the report date is bound; the builder's statement decides which rows are
            // removed.
            String deletesql = maxDeclarSqlbuilder.deleteSumReportSql();
            pstmt = cnn.prepareStatement(deletesql);
            pstmt.setString(1, reportDate);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new DataAccessException("删除【最高额度常规申报表】汇总数据失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeStatementFinal(pstmt);
        }
    }

    //设置值
    private MaxDeclare toBean(ResultSet rs) throws SQLException {
        // C_TYPE_SET must be non-null, since equals is called on it.
        String typeSet = rs.getString("C_TYPE_SET");
        // Type ORG_KZLB_1 keeps only the ZCJZ key row and every other type keeps only the ZCHJ
        // row; returning null tells generate to skip the row.
        if(typeSet.equals(VocabularyConsts.ORG_KZLB_1)) {
            if(!rs.getString("C_KEY_CODE").equals("ZCJZ")) {
                return null;
            }
        } else {
            if(!rs.getString("C_KEY_CODE").equals("ZCHJ")) {
                return null;
            }
        }
        MaxDeclare pojo = new MaxDeclare();
        pojo.setD_SENT(rs.getDate("D_ASTSTAT"));
        pojo.setC_TRUSTEE(rs.getString("C_TRUSTEE_CODE"));
        // Market "01" is set here, and generate adds the "02" copy.
        pojo.setC_MKT("01");
        pojo.setC_MANAGER_CODE(rs.getString("C_ORG_CODE_SET"));
        pojo.setC_MANAGER_NAME(rs.getString("C_ORG_NAME_SET"));
        pojo.setC_DV_MANAGER_TYPE(rs.getString("C_TYPE_SET"));
        pojo.setN_SUM_ASSET(rs.getDouble("N_PORT_MV"));
        // ORG_KZLB_1 ports get a quota of 2.5 times the current value, so 1000 gives 2500; other
        // types use the value itself.
        if(typeSet.equals(VocabularyConsts.ORG_KZLB_1)) {
            pojo.setN_MAX(YssD.mul(rs.getDouble("N_PORT_MV"), 2.5));
        } else {
            pojo.setN_MAX(rs.getDouble("N_PORT_MV"));
        }
        // Same fluctuation rule as toSumBean: 100 when the previous value is zero, otherwise the
        // percentage change from the previous value.
        if(YssD.compare(rs.getDouble("N_PORT_MV_B"), 0) == 0){
            pojo.setN_FLUCTUATION(100);
        }else {
            pojo.setN_FLUCTUATION(YssD.mul(YssD.div(YssD.sub(rs.getDouble("N_PORT_MV"), rs.getDouble("N_PORT_MV_B")),
                    rs.getDouble("N_PORT_MV_B"), 2), 100));
        }
        // The fund code is the asset code C_ASS_CODE, which deleteRecord matches through
        // T_P_AB_PORT.
        pojo.setC_FUND_CODE(rs.getString("C_ASS_CODE"));
        pojo.setC_FUND_NAME(rs.getString("C_PORT_NAME"));
        pojo.setD_VALUATION(rs.getDate("D_ASTSTAT"));
        pojo.setC_DV_TYPE("YG45");
        pojo.setC_DV_SOUCES(VocabularyConsts.DATA_IDF_S);
        pojo.setModifier(ContextFactory.getContext().getUserCode());
        pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        return pojo;
    }

    @Override
    public int queryByConditionCount(HashMap<String, Object> valueMap) {
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int retCount = 0;
        String countSql = "";
        try {
            cnn = this.loadNewConnection();
            //countsql 动态条件语句给与元数据,获取按照字典从小到大排列的字段名称 属性map
            final List<String> paraNameList = getParaName(valueMap);
            // Placeholders are bound below in this list's order, so the builder's SQL must place
            // them in the same order.
            countSql = maxDeclarSqlbuilder.getQueryConditionCountSql(paraNameList);
            pstmt = cnn.prepareStatement(countSql);
            //动态条件语句
            if (countSql.indexOf("?") > -1) {
                //当有值时，对动态条件值占位符赋值
                int index = 1;
                for (String valueFieldName : paraNameList) {
                    Object paraValue = valueMap.get(valueFieldName);
                    // Trustee and manager conditions take several codes joined by "|"; "T01|T02"
                    // becomes two elements, bound as one array parameter built by OraDbTool.
                    if (valueFieldName.equals("C_TRUSTEE") || valueFieldName.equals("C_MANAGER_CODE")) {
                        String[] portValues = paraValue.toString().split("\\|");
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(portValues, cnn));
                    } else {
                        if (Date.class.equals(paraValue)) {
                            java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    // index advances once per name, so every name in the list must have exactly
                    // one placeholder.
                    index++;
                }
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Only the first column is read. With several rows the last one wins, and no rows
                // gives 0.
                retCount = rs.getInt(1);
            }
            return retCount;
        } catch (Exception ex) {
            throw new DataAccessException("计数失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(cnn);
        }

    }

    /**
     * java: 最高额度常规申报表界面查询主查询列表的方法
     */
    public List<MaxDeclare> getTablePageData(Map<String, String> parameters) {
        List<MaxDeclare> pojoList = new ArrayList<MaxDeclare>();
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            cnn = this.loadNewConnection();
            // countsql 动态条件语句给与元数据,获取按照字典从小到大排列的字段名称 属性map
            final List<String> paraNameList = new ArrayList<String>(parameters.keySet());
            // Names are sorted ignoring case so the bind order does not depend on HashMap key
            // order; the builder must emit placeholders in this order.
            Collections.sort(paraNameList, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    String str1 = (String) o1;
                    String str2 = (String) o2;
                    if (str1.compareToIgnoreCase(str2) < 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            sql = maxDeclarSqlbuilder.getAllDatasSql(paraNameList);
            pstmt = cnn.prepareStatement(sql);
            // 动态条件语句
            if (sql.indexOf("?") > -1) {
                // 当有值时，对动态条件值占位符赋值
                int index = 1;
                for (String valueFieldName : paraNameList) {
                    Object paraValue = parameters.get(valueFieldName);
                    // dataClass is skipped before index++, so it takes no placeholder and does not
                    // shift the later indexes.
                    if ("dataClass".equals(valueFieldName)) {
                        continue;
                    } else if (valueFieldName.equals("A1C_TRUSTEE") || valueFieldName.equals("A2C_MANAGER_CODE")
                            || "A3PORTCODE".equals(valueFieldName) || valueFieldName.equals("A6C_TRUSTEE")
                            || valueFieldName.equals("A7C_MANAGER_CODE") || "A8PORTCODE".equals(valueFieldName)) {
                        // These six keys hold "|"-joined codes bound as one array, like the
                        // trustee and manager keys in queryByConditionCount.
                        String[] portValues = paraValue.toString().split("\\|");
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(portValues, cnn));
                    } else {
                        if (Date.class.equals(paraValue)) {
                            java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    index++;
                }
            }
            rs = pstmt.executeQuery();
            // A sample instance supplies the property descriptors once, and they are reused to map
            // every row.
            BasePojo pojo = MaxDeclare.class.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            while (rs.next()) {
                // setResultSet fills a new MaxDeclare from the current row using those
                // descriptors.
                BasePojo t = setResultSet(rsTools, rs, MaxDeclare.class, props);
                MaxDeclare dataPojo = (MaxDeclare) t;
                getConvertKey(props, dataPojo);
                pojoList.add(dataPojo);
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(cnn);
        }
        // Reached only on success; an empty result gives an empty list.
        return pojoList;
    }

    /**
     * java:用于获取托管人下拉框信息
     */
    public Map<String, String> getTrustee(String trusteeCode) {
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        // Keyed by trustee org code, so a repeated code keeps the name from the later row.
        Map<String, String> managerInfoMap = new HashMap<String, String>();
        try {
            cnn = this.loadNewConnection();
            sql = maxDeclarSqlbuilder.getTrusteeSql();
            pstmt = cnn.prepareStatement(sql);
            pstmt.setString(1, trusteeCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                managerInfoMap.put(rs.getString("c_org_code"), rs.getString("c_org_name"));
            }
            return managerInfoMap;
        } catch (Exception ex) {
            logger.log("获取托管行下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
    }

    /**
     * java:用于获取阀值设置列表信息
     */
    public List<MaxDeclareSet> getMaxValueTableData() {
        List<MaxDeclareSet> pojoList = new ArrayList<MaxDeclareSet>();
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            cnn = this.loadNewConnection();
            sql = maxDeclarSqlbuilder.getMaxValueSql();
            pstmt = cnn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            BasePojo pojo = MaxDeclareSet.class.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, MaxDeclareSet.class, props);
                MaxDeclareSet dataPojo = (MaxDeclareSet) t;
                // The org code and name are set from the row directly. toString requires both
                // columns to be non-null, or the call fails as a DataAccessException.
                dataPojo.setC_ORG_CODE(rs.getObject("C_ORG_CODE").toString());
                dataPojo.setC_ORG_NAME(rs.getObject("C_ORG_NAME").toString());
                getConvertKey(props, dataPojo);
                pojoList.add(dataPojo);
            }
        } catch (Exception ex) {
            logger.log("获取阈值设置信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
        return pojoList;
    }

    /**
     * java:用于获取关联设置中的机构及阀值设置表格信息
     */
    public List<MaxDeclareSet> getResTableDatas() {
        List<MaxDeclareSet> pojoList = new ArrayList<MaxDeclareSet>();
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            cnn = this.loadNewConnection();
            sql = maxDeclarSqlbuilder.getReaTableSql();
            pstmt = cnn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            BasePojo pojo = MaxDeclareSet.class.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, MaxDeclareSet.class, props);
                MaxDeclareSet dataPojo = (MaxDeclareSet) t;
                dataPojo.setC_ORG_CODE(rs.getObject("C_ORG_CODE").toString());
                dataPojo.setC_ORG_NAME(rs.getObject("C_ORG_NAME").toString());
                // The same non-null requirement holds for the four columns read here.
                dataPojo.setC_DV_MANAGER_TYPE_NAME(rs.getObject("C_DV_MANAGER_TYPE_NAME").toString());
                dataPojo.setC_MANAGER_NAME(rs.getObject("C_MANAGER_NAME").toString());
                getConvertKey(props, dataPojo);
                pojoList.add(dataPojo);
            }
        } catch (Exception ex) {
            logger.log("获取关联设置信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
        return pojoList;
    }

    /**
     * java:用于获取阀值的类型组合信息
     *
     * @return 不同编号阀值
     */
    public String getMaxValue() {
        //阀值
        String maxVlaue = "";
        Connection cnn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            cnn = this.loadNewConnection();
            sql = maxDeclarSqlbuilder.getMaxSql();
            pstmt = cnn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Every row overwrites the value, so the last row returned is the result; no rows
                // returns "".
                maxVlaue = rs.getObject("C_DV_MANAGER_TYPE").toString();
            }
        } catch (Exception ex) {
            logger.log("获取关联设置信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
        return maxVlaue;
    }

    /**
     * java:用于保存阀值设置数据
     */
    public String saveMaxValue(List<MaxDeclareSet> datas) {
        Connection cnn = null;
        PreparedStatement pstmt = null;
        String sql = "";
        try {
            cnn = this.loadNewConnection();
            sql = maxDeclarSqlbuilder.getSaveMaxValueSql();
            pstmt = cnn.prepareStatement(sql);
            // Auto-commit is switched off after the statement is prepared, and the whole batch
            // then commits at once.
            cnn.setAutoCommit(false);
            for (MaxDeclareSet pojo : datas) {
                // Four parameters per row, in the builder's order: manager code, manager type,
                // updater and update time.
                pstmt.setString(1, pojo.getC_MANAGER_CODE());
                pstmt.setString(2, pojo.getC_DV_MANAGER_TYPE());
                pstmt.setString(3, pojo.getC_UPDATE_BY());
                pstmt.setString(4, pojo.getC_UPDATE_TIME());
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            cnn.commit();
            cnn.setAutoCommit(true);
        } catch (Exception ex) {
            logger.log("保存阈值信息失败：" + sql, ex);
            throw new DataAccessException("保存阈值信息失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
        // "success" is returned only when no exception was thrown.
        return "success";
    }

    /**
     * java:用于保存关联信息设置数据
     */
    public String saveReaTableDatas(List<MaxDeclareSet> datas) {
        Connection cnn = null;
        PreparedStatement pstmt = null;
        String sql = "";
        try {
            cnn = this.loadNewConnection();
            // The delete and the inserts share one transaction, so a failed insert also restores
            // the deleted rows.
            cnn.setAutoCommit(false);

            // Every settings row is removed, making the list below the full new content; an empty
            // list commits an empty table.
            sql = "DELETE FROM T_D_AC_MAX_DECLARE_SET ";
            pstmt = cnn.prepareStatement(sql);
            pstmt.execute();
            // Closed before the variable is reused, so the delete statement is not left open.
            DbFun.closeStatementFinal(pstmt);

            sql = maxDeclarSqlbuilder.getSaveReaTableDatasSql();
            pstmt = cnn.prepareStatement(sql);
            for (MaxDeclareSet pojo : datas) {
                // toString on each getter means a null field fails the batch, which rolls
                // everything back, the deleted rows included.
                pstmt.setString(1, pojo.getC_MANAGER_CODE().toString());
                pstmt.setString(2, pojo.getC_DV_MANAGER_TYPE().toString());
                pstmt.setString(3, pojo.getC_ORG_CODE().toString());
                pstmt.setString(4, pojo.getC_ORG_NAME().toString());
                pstmt.setString(5, pojo.getC_UPDATE_BY().toString());
                pstmt.setString(6, pojo.getC_UPDATE_TIME().toString());
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            cnn.commit();
            cnn.setAutoCommit(true);
        } catch (Exception ex) {
            rollbackQuietly(cnn);
            logger.log("保存关联信息信息失败：" + sql, ex);
            throw new DataAccessException("保存关联信息信息失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(cnn);
        }
        return "success";
    }

}
