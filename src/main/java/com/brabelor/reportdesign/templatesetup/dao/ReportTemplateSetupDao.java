/*
 * Data access for report compilation-unit settings kept in T_F_RC_REP_UNIT, keyed by portfolio
 * code and report code. The single lookups each open their own connection, run one prepared
 * statement, release resources in finally and wrap any failure in DataAccessException. These
 * lookups return the stored rate date, say whether unit rows exist, say whether an exchange-rate
 * market quote matches a unit, and fetch that quote's close price. The paged list and count
 * queries take their SQL from the injected SQLBuilder and bind pipe-separated portfolio and report
 * codes as SQL arrays for TABLE(?) conditions. whethersetupunit checks that the selected
 * portfolios and reports resolve to one consistent unit, and uses each portfolio's cached DC code
 * where no unit row exists.
 */
package com.brabelor.reportdesign.templatesetup.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.reportdesign.templatesetup.pojo.ReportTemplateSetup;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 报表模板编制单位设置dao
 */
public class ReportTemplateSetupDao extends GeneralDao {
    /**
     * Pool and builder go to GeneralDao; the builder supplies the SQL that queryByConditionCount
     * and queryByConditionPage run.
     */
    public ReportTemplateSetupDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * 查询组合和报表代码对应的编制单位数据中的汇率日期
     * 
     * @param port
     *            当前选择组合
     * @exception DataAccessException
     */
    public String whetherexist(String port, String reportcode, boolean beforeCal) {
        // A single space is returned when no unit row matches, so the result is non-null but blank
        // rather than a rate date.
        String rateDate = " ";
        StringBuffer stbuffer = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            stbuffer.append(" SELECT M.C_DV_RATE_DATE AS C_DV_RATE_DATE FROM T_F_RC_REP_UNIT M ");
            // With beforeCal the unit row must also join a template whose group has type
            // FINANCIAL, so units of reports in other groups are not found and the default is
            // returned.
            if (beforeCal) {
                stbuffer.append(" JOIN T_F_RC_REP_TPL TPL ON M.C_REPORT_CODE = TPL.C_REPORT_CODE ");
                stbuffer.append(" JOIN T_F_RC_REP_GROUP G ON TPL.C_GROUP_CODE = G.C_GROUP_CODE AND G.C_GROUP_TYPE = 'FINANCIAL' ");
            }
            stbuffer.append(" WHERE M.C_PORT_CODE = ? AND M.C_REPORT_CODE = ? ");
            pstmt = conn.prepareStatement(stbuffer.toString());
            pstmt.setString(1, port);
            pstmt.setString(2, reportcode);
            rs = pstmt.executeQuery();
            // Only the first row is read; if several rows match, which one is used depends on
            // database order, since there is no ORDER BY.
            if (rs.next()) {
                rateDate = rs.getString("C_DV_RATE_DATE");
            }
        } catch (Exception e) {
            throw new DataAccessException("查询表条数失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
        return rateDate;
    }

    /**
     * 查询组合和报表代码对应的编制单位表有没有数据
     * 
     * @param port
     *            当前选择组合
     * @exception DataAccessException
     */
    public String exist(String port, String reportcode) {
        // The result is the string "true" or "false", not a boolean.
        String flag = "false";
        StringBuffer stbuffer = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            stbuffer.append(" select count(*) as cnt from T_F_RC_REP_UNIT m where m.c_port_code = ? ");
            stbuffer.append(" and m.c_report_code in (select * from table(?)) ");
            pstmt = conn.prepareStatement(stbuffer.toString());
            pstmt.setString(1, port);
            // reportcode may hold several codes joined by '|'; "R1|R2" becomes {"R1","R2"} and is
            // bound as one array for the TABLE(?) subquery, so the flag is "true" if any of them
            // has a unit row for the portfolio.
            String[] reprtCodes = reportcode.split("\\|");
            pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(reprtCodes, conn));
            rs = pstmt.executeQuery();
            if (rs.next()) {
                int count = rs.getInt("CNT");
                if (count > 0) {
                    flag = "true";
                }
            }
        } catch (Exception e) {
            throw new DataAccessException("查询表条数失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
        return flag;
    }

    /**
     * 查询行情资料里面的数据和初始化编制单位及其编制证券品种是否匹配
     * 
     * @param port
     *            当前选择组合
     * @exception DataAccessException
     */
    public boolean whetherexistprice(String port, String reportcode, Date date) {
        boolean flag = false;
        StringBuffer stbuffer = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            // A market row's security code must equal the unit's DC code and unit code joined by
            // '/' (DC code D1 and unit U1 give "D1/U1"), and it must be on the same platform.
            stbuffer.append(" select count(*) from T_D_MP_SEC_MKT a ");
            stbuffer.append(" join (select (cc.c_dc_code || '/' || cc.c_unit_code) as c_sec_code, ");
            stbuffer.append(" cc.c_dv_plat from T_F_RC_REP_UNIT cc ");
            stbuffer.append(" where cc.c_port_code = ? and cc.c_report_code= ?) c");
            stbuffer.append(" on a.C_SEC_CODE = c.c_sec_code and a.c_dv_plat = c.c_dv_plat");
            // Only checked quotes (N_CHECK_STATE = 1) of market class 'ER' on exactly the given
            // date are counted.
            stbuffer.append("  WHERE a.N_CHECK_STATE = 1 AND a.C_MKT_CLS = 'ER'");
            stbuffer.append(" AND a.D_MKT = ?");
            pstmt = conn.prepareStatement(stbuffer.toString());
            pstmt.setString(1, port);
            pstmt.setString(2, reportcode);
            pstmt.setDate(3, new java.sql.Date(date.getTime()));
            rs = pstmt.executeQuery();
            // COUNT(*) returns one row, so the flag ends true exactly when at least one quote
            // matches.
            while (rs.next()) {
                int result = rs.getInt(1);
                if (result == 0) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
        } catch (Exception e) {
            throw new DataAccessException("查询表条数失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
        return flag;
    }

    /**
     * 查询收盘价 默认值为1 ：行情资料中查询到相匹配的数据时取其收盘价
     * 
     * @param port
     * @param reportcode
     * @param date
     */
    public double closeprice(String port, String reportcode, Date date) {
        // 1.0 is returned when no quote matches the unit on that date.
        double result = 1.0;
        StringBuffer stbuffer = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection con = null;
        try {
            con = loadNewConnection();
            // The join and filters are the same as in whetherexistprice, so a true result there
            // means a close price is found here.
            stbuffer.append(" select a.n_price_close as n_price_close from T_D_MP_SEC_MKT a ");
            stbuffer.append(" join (select (cc.c_dc_code || '/' || cc.c_unit_code) as c_sec_code, ");
            stbuffer.append(" cc.c_dv_plat from T_F_RC_REP_UNIT cc ");
            stbuffer.append(" where cc.c_port_code = ? and cc.c_report_code= ?) c");
            stbuffer.append(" on a.C_SEC_CODE = c.c_sec_code and a.c_dv_plat = c.c_dv_plat");
            stbuffer.append("  WHERE a.N_CHECK_STATE = 1 AND a.C_MKT_CLS = 'ER'");
            stbuffer.append(" AND a.D_MKT = ?");
            pstmt = con.prepareStatement(stbuffer.toString());
            pstmt.setString(1, port);
            pstmt.setString(2, reportcode);
            pstmt.setDate(3, new java.sql.Date(date.getTime()));
            rs = pstmt.executeQuery();
            // With several matching quotes each one overwrites result, so the last row returned
            // wins.
            while (rs.next()) {
                result = rs.getDouble("n_price_close");
            }
        } catch (Exception e) {
            throw new DataAccessException("匹配汇率行情资料里面的汇率,查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(con);
        }
        return result;
    }

    /**
     * Counts rows matching the same filters as queryByConditionPage, using the builder's count
     * SQL, which wraps the list query.
     */
    @Override
    public int queryByConditionCount(HashMap<String, Object> paraMap) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int retCount = 0;
        String countSql = "";
        try {
            conn = this.loadNewConnection();
            // The order of paraNameList is the binding order and has to match the order in which
            // the builder appended its placeholders.
            List<String> paraNameList = getParaName(paraMap);
            countSql = this.sqlbuilder.getQueryConditionCountSql(paraNameList);
            pstmt = conn.prepareStatement(countSql);
            // When the SQL has no placeholders, nothing is bound and the unfiltered count runs.
            if (countSql.indexOf("?") > -1) {
                int index = 1;
                Object paraValue = null;
                for (String valueFieldName : paraNameList) {
                    paraValue = paraMap.get(valueFieldName);
                    // Portfolio and report values are pipe-separated strings: "P1|P2" is split
                    // into {"P1","P2"} and bound as one array for the TABLE(?) condition. Any
                    // other name is bound as-is with setObject.
                    if (valueFieldName.equals("C_PORT_CODE") || valueFieldName.equals("C_REPORT_CODE")) {
                        String[] portValues = paraValue.toString().split("\\|");
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn));
                    } else {
                        pstmt.setObject(index, paraValue);
                    }
                    index++;
                }
            }
            rs = pstmt.executeQuery();
            // The count query yields one row; retCount stays 0 only if no row comes back.
            while (rs.next()) {
                retCount = rs.getInt(1);
            }
        } catch (Exception ex) {
            throw new DataAccessException("计数失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

        return retCount;
    }

    /**
     * Lists unit rows for the filters one page at a time, with the report name taken from the
     * joined template table.
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            List<String> paraNameList = getParaName(paraMap);
            conn = this.loadNewConnection();
            sql = this.sqlbuilder.getQueryConditionSql(paraNameList);
            // 生效标志处理
            if (this.showState != null && this.showState.isShow() && !this.showState.getIsPlm()) {
                sql = buildStateSql(sql, this.sqlbuilder.getTableName(this.dbNameResolver));
            } else if (this.showState != null && this.showState.getIsPlm()) {
                sql = buildRelaSql(sql, this.sqlbuilder.getTableName(this.dbNameResolver), this.showState);
            }
            // 分页处理
            sql = buildPagingSql(sql, page);
            // The statement is prepared from the final SQL, so it already includes the state and
            // paging wrappers.
            pstmt = conn.prepareStatement(sql);
            // When SqlUtil.isSearchTypeValueExists reports true, the last parameter name is
            // dropped so no value is bound for it.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
            if (sql.indexOf("?") > -1) {
                int index = 1;
                Object paraValue = null;
                for (String valueFieldName : paraNameList) {
                    paraValue = paraMap.get(valueFieldName);

                    // Codes are split on '|' and bound as arrays exactly as in
                    // queryByConditionCount.
                    if (valueFieldName.equals("C_PORT_CODE") || valueFieldName.equals("C_REPORT_CODE")) {
                        String[] portValues = paraValue.toString().split("\\|");
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn));
                    } else {
                        pstmt.setObject(index, paraValue);
                    }
                    index++;
                }
            }
            rs = pstmt.executeQuery();
            // This instance serves only to read the property descriptors once; they are reused for
            // every row.
            BasePojo t = (BasePojo) clazz.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(t);
            while (rs.next()) {
                // setResultSet builds a new pojo per row; the cast that follows requires clazz to
                // be ReportTemplateSetup or a subclass.
                t = setResultSet(rsTools, rs, clazz, props);
                // 设置名称
                ReportTemplateSetup dataPojo = (ReportTemplateSetup) t;
                // C_REPORT_NAME comes from a left join, so a unit with no template yields null and
                // the name is left null.
                dataPojo.setC_REPORT_NAME(rs.getString("C_REPORT_NAME"));
                getConvertKey(props, t);
                pojoList.add(t);
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * 判断选择的组合和报表的编制单位是否为同一个
     * 
     * @param paraMap
     * @exception DataAccessException
     */
    public String whethersetupunit(HashMap<String, Object> paraMap) {
        StringBuffer stbuffer = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection con = null;
        // Both keys are read before the try block, so a missing key fails with a
        // NullPointerException instead of a DataAccessException. The codes here are
        // comma-separated, unlike the '|' split used by the other methods.
        String reprtCy = (String) paraMap.get("ARRAY_C_REPORT_CODE");
        String[] reprtCodes = reprtCy.split(",");
        String portCy = (String) paraMap.get("ARRAY_C_PORT_CODE");
        String[] portCodes = portCy.split(",");
        // portCodesList starts as every selected portfolio; portfolios that have a unit row are
        // removed below, leaving only those without one.
        List<String> portCodesList = new ArrayList<String>();
        for (int j = 0; j < portCodes.length; j++) {
            portCodesList.add(portCodes[j]);
        }
        boolean isSame = true;
        HashMap<String, String> reportUnit = new HashMap<String, String>();
        String noUnitDcCode = "";
        try {
            con = this.loadNewConnection();
            stbuffer.append(" SELECT C_PORT_CODE,C_REPORT_CODE, C_UNIT_CODE");
            stbuffer.append(" FROM T_F_RC_REP_UNIT P ");
            stbuffer.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))");
            stbuffer.append(" AND C_REPORT_CODE IN (SELECT * FROM TABLE(?))");
            pstmt = con.prepareStatement(stbuffer.toString());
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCodes, con));
            pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(reprtCodes, con));
            rs = pstmt.executeQuery();
            // First pass: the first unit code seen for each report is recorded, and a later row of
            // the same report with a different unit ends the scan with false. For example, rows
            // (P1,R1,U1) and (P2,R1,U2) give false.
            while (rs.next()) {
                String reportCode = rs.getString("C_REPORT_CODE");
                String portCode = rs.getString("C_PORT_CODE");
                if (!reportUnit.containsKey(reportCode)) {
                    reportUnit.put(reportCode, rs.getString("C_UNIT_CODE"));
                } else {
                    String unit = reportUnit.get(reportCode);
                    // 判断是否有相同的单位代码
                    if (!rs.getString("C_UNIT_CODE").equals(unit)) {
                        isSame = false;
                        break;
                    }
                }

                // remove drops one occurrence, so a portfolio with rows for several reports is
                // removed once and later removals change nothing.
                portCodesList.remove(portCode);
            }
            // 初始化数据中的单位资料与当前编制单位一致，进入后续循环校验
            if (isSame && portCodesList.size() > 0) {
                PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                for (int i = 0; i < portCodesList.size(); i++) {
                    String noUnitPortCode = portCodesList.get(i);
                    Port port = (Port) portCache.getCacheByKey(noUnitPortCode);
                    String dcCode = port.getC_DC_CODE();
                    // The first portfolio without a unit sets the reference DC code; a later one
                    // with a different DC code gives false.
                    if (StringUtil.IsNullOrEmptyT(noUnitDcCode)) {
                        noUnitDcCode = dcCode;
                    } else if (!noUnitDcCode.equals(dcCode)) {
                        isSame = false;
                        break;
                    }
                    if (reportUnit.size() > 0) {
                        for (String unit : reportUnit.values()) {
                            if (!unit.equals(noUnitDcCode)) {
                                isSame = false;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new DataAccessException("编制单位不一致，查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(con);
        }
        // Returned as the string "true" or "false". With no unit rows at all, it is "true" when
        // every selected portfolio shares one DC code.
        return String.valueOf(isSame);
    }

}
