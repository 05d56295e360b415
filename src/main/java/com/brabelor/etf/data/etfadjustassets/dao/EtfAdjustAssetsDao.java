/*
 * Reads and writes the adjusted asset report table T_R_FR_ETFAJASSETS and gathers the prices,
 * dates and security lists used to build its rows. saveETFzcjzTables replaces a portfolio's rows
 * for one day inside one transaction, and updateID later edits single rows by C_IDEN.
 * adjustDataValueRate reads the 'XZZCJZ' row saved for that day through getXzhzcjz and writes a
 * derived price into T_D_AI_VAL_PR, so it depends on that row already being saved. Methods that
 * take a Connection argument close only their own statements and result sets, leaving the
 * connection and its transaction to the caller. The other methods get a connection from
 * loadNewConnection and release it in finally.
 */
package com.brabelor.etf.data.etfadjustassets.dao;

import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.etf.data.etfadjustassets.pojo.EtfAdjustAssets;
import com.brabelor.etf.data.etfadjustassetscond.pojo.EtfAssetsCond;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dao层
 */
public class EtfAdjustAssetsDao extends GeneralDao {

    /**
     * The constructor's SQLBuilder cast to the ETF builder type, so queryByCondition can call its
     * getQueryConditionSql; it is set once and never replaced.
     */
    private EtfAdjustAssetsSqlBuilder adjustassetsSqlBuilder = null;

    private Logger logger = LogManager.getLogger(this.getClass());

    /**
     * The builder passed in must be an EtfAdjustAssetsSqlBuilder, or the cast below throws
     * ClassCastException while the DAO is being built.
     */
    public EtfAdjustAssetsDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        adjustassetsSqlBuilder = (EtfAdjustAssetsSqlBuilder) sqlBuilder;
    }

    /**
     * Picks the UPDATE for each pojo by its C_KEY_CODE. The three summary keys only rewrite
     * C_KM_CODE, which holds the number that getXzhzcjz and getDwjz read back. Every other key
     * rewrites the five adjustment columns. A null list runs no statement, and the first failing
     * row ends the loop with a DataAccessException.
     */
    public void updateID(List<BasePojo> pojoList) {

        // 定义数据库连接
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuffer sqlBuff = null;
        EtfAdjustAssets pojo = null;
        try {

            // 获取连接
            conn = loadNewConnection();
            sqlBuff = new StringBuffer();
            if (pojoList != null) {
                for (BasePojo basePojo : pojoList) {
                    pojo = (EtfAdjustAssets) basePojo;
                    // The buffer is emptied for each pojo, so every branch builds its SQL from
                    // nothing instead of adding to the previous row's text.
                    StringUtil.clearStringBuffer(sqlBuff);

                    // For summary rows the key code is fixed in the SQL as well as matched here,
                    // so a row with that C_IDEN but a different key code is not changed.
                    if ("XZJZRATE".equals(pojo.getC_KEY_CODE())) {
                        sqlBuff.append("update T_R_FR_ETFAJASSETS A set A.C_KM_CODE = ? where A.C_key_code = 'XZJZRATE' and A.C_IDEN = ?");
                        pstmt = conn.prepareStatement(sqlBuff.toString());
                        pstmt.setString(1, pojo.getC_KM_CODE());
                        pstmt.setString(2, pojo.getId());
                    } else if ("XZZCJZ".equals(pojo.getC_KEY_CODE())) {
                        sqlBuff.append("update T_R_FR_ETFAJASSETS A set A.C_KM_CODE = ? where A.C_key_code = 'XZZCJZ' and A.C_IDEN = ?");
                        pstmt = conn.prepareStatement(sqlBuff.toString());
                        pstmt.setString(1, pojo.getC_KM_CODE());
                        pstmt.setString(2, pojo.getId());
                    } else if ("XZJJDWJZ".equals(pojo.getC_KEY_CODE())) {
                        sqlBuff.append("update T_R_FR_ETFAJASSETS A set A.C_KM_CODE = ? where A.C_key_code = 'XZJJDWJZ' and A.C_IDEN = ?");
                        pstmt = conn.prepareStatement(sqlBuff.toString());
                        pstmt.setString(1, pojo.getC_KM_CODE());
                        pstmt.setString(2, pojo.getId());
                    } else {
                        // Other rows, such as the 'DETAIL' rows that saveETFzcjzTables writes, are
                        // matched on C_IDEN alone and get the price flag, adjusted price, adjusted
                        // value, difference and adjustment date from the pojo.
                        sqlBuff.append(" UPDATE T_R_FR_ETFAJASSETS A SET A.C_HQGZ = ?, A.N_XZ_PRICE = ?,A.N_XZ_PORT_IV=? ,A.N_DIF_PORT_IV= ? ,A.D_ADJUST = ?");
                        sqlBuff.append(" where A.C_IDEN = ? ");
                        pstmt = conn.prepareStatement(sqlBuff.toString());
                        pstmt.setString(1, pojo.getC_HQGZ());
                        pstmt.setBigDecimal(2, pojo.getN_XZ_PRICE());
                        pstmt.setBigDecimal(3, pojo.getN_XZ_PORT_IV());
                        pstmt.setBigDecimal(4, pojo.getN_DIF_PORT_IV());
                        // D_ADJUST is held as a string and is parsed only when present; a null
                        // string is written as SQL NULL.
                        if (pojo.getD_ADJUST() != null) {
                            pstmt.setDate(5, YssFun.toSqlDate(pojo.getD_ADJUST()));
                        } else {
                            pstmt.setDate(5, null);
                        }
                        pstmt.setString(6, pojo.getId());
                    }

                    // Runs one statement per pojo, with no batching.
                    pstmt.executeUpdate();
                }


            }
        } catch (Exception e) {
            this.logger.log("更新ETF调整基金净值报表错误!", e);
            throw new DataAccessException("更新ETF调整基金净值报表错误：" + e.getMessage(), e);

        } finally {
            // 关闭statement
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(sqlBuff);
            // 关闭连接
            releaseConnection(conn);
        }
    }

    /**
     * 根据条件查询
     */
    @Override
    public List<BasePojo> queryByCondition(
            HashMap<String, Object> paraMap, Class<?> clazz) {

        // 定义返回值
        List<BasePojo> pojoList = new ArrayList();

        // 定义数据库连接
        Connection conn = null;
        // 定义执行语句
        PreparedStatement pstmt = null;
        // 定义结果集
        ResultSet rs = null;
        // 查询语句
        String sql = "";
        // 构造处理Blob的ResultSetTools
        ResultSetTools rsTools = null;
        try {

            rsTools = new ResultSetTools(this.dbNameResolver,
                    this.sqlbuilder);
            // 获取参数的名称
            List<String> paraNameList = getParaName(paraMap);
            // 获取数据库连接
            conn = loadNewConnection();

            // 获得查询语句，拼接后的语句
            sql = adjustassetsSqlBuilder.getQueryConditionSql(paraNameList);

            // 如果有searchType，则移除掉
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                // The search-type entry is removed only after the SQL is built from the full name
                // list, so it takes no placeholder during binding.
                paraNameList.remove(paraNameList.size() - 1);
            }

            // 定义执行语句
            pstmt = conn.prepareStatement(sql);
            // 如果携带的参数
            if (sql.indexOf("?") > -1) {
                // JDBC placeholders start at 1 and index counts only the names that actually bind
                // a value.
                int index = 1;
                Object paraValue = null;
                // 给查询对象设置参数
                for (String valueFieldName : paraNameList) {
                    // The continue also skips index++ below, so the next bound name takes this
                    // placeholder number instead.
                    if ("N_CHECK_STATE".equals(valueFieldName)) {
                        continue;
                    } else if (valueFieldName.startsWith("ARRAY_")) {
                        // The map value is converted to a string and handed to
                        // sqlOverLongCondition, which builds the SQL array for the placeholder.
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                    } else {
                        paraValue = paraMap.get(valueFieldName);
                        // 如果是时间类型的
                        if (valueFieldName.startsWith("D")) {
                            pstmt.setDate(index,
                                    YssFun.toSqlDate(paraValue.toString()));
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    index++;
                }
            }
            // 获取结果集
            rs = pstmt.executeQuery();
            // Each row becomes a new instance of clazz through setResultSet.
            while (rs.next()) {
                // 说明：这里采用泛型，主要是尽量写一个方法可以处理所有的pojo。
                BasePojo t = setResultSet(rsTools, rs, clazz);
                pojoList.add(t);
            }
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so the caller gets the rows read so far,
            // possibly an empty list, and never null.
            this.logger.log("ETF基金净值表查询数据失败", ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            // 关闭连接
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * Uses the caller's connection. It loads one day's rows for a portfolio from T_R_FR_ASTSTAT,
     * limited to c_dai_code 'ZQTZ_CB' and variety codes matching 'GP_%'; in LIKE the underscore
     * matches any single character. The result is keyed by c_sec_code.
     */
    public Map<String, EtfAdjustAssets> getEtfZCJZMX(Connection conn, String portCode, Date date) {
        Map<String, EtfAdjustAssets> resultMap = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            resultMap = new HashMap<String, EtfAdjustAssets>();
            buff.append(" SELECT c_km_code,c_port_code,c_km_name,c_sec_code,n_amount,");
            buff.append(" n_port_cost,n_port_mv,n_port_iv from T_R_FR_ASTSTAT");
            buff.append(" where c_port_code = ? and d_aststat = ? and c_sec_var_code like 'GP_%' and c_dai_code = 'ZQTZ_CB'");
            pstmt = conn.prepareStatement(buff.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                EtfAdjustAssets etfAdjust = new EtfAdjustAssets();
                etfAdjust.setC_PORT_CODE(rs.getString("c_port_code"));
                etfAdjust.setC_KM_CODE(rs.getString("c_km_code"));
                etfAdjust.setC_SEC_CODE(rs.getString("c_sec_code"));
                etfAdjust.setC_SEC_NAME(rs.getString("c_km_name"));
                // getDouble returns 0 for SQL NULL, so a null column becomes BigDecimal 0.
                // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 rather than
                // its full binary expansion.
                etfAdjust.setN_AMOUNT(BigDecimal.valueOf(rs.getDouble("n_amount")));
                etfAdjust.setN_PORT_COST(BigDecimal.valueOf(rs.getDouble("n_port_cost")));
                etfAdjust.setN_PORT_MV(BigDecimal.valueOf(rs.getDouble("n_port_mv")));
                etfAdjust.setN_PORT_IV(BigDecimal.valueOf(rs.getDouble("n_port_iv")));
                // Only the first row seen for a security code is kept. The query has no ORDER BY,
                // so when one security appears under two km codes it does not fix which row wins.
                if (!resultMap.containsKey(rs.getString("c_sec_code"))) {
                    resultMap.put(rs.getString("c_sec_code"), etfAdjust);
                }
            }
        } catch (Exception e) {
            this.logger.log("查询ETF资产净值表明细数据出错!", e);
            throw new DataAccessException("查询ETF资产净值表明细数据出错：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
        }
        return resultMap;
    }

    /**
     * Builds a price per security code from two sources. Valuation prices are read for LJPortCode
     * on date. Fixed prices come from this portfolio's earlier report rows, that is, portCode
     * before date, and they override the valuation prices.
     */
    public Map<String, Double> getEtfXZHQ(Connection conn, String LJPortCode, Date date, String portCode) {
        Map<String, Double> resultMap = new HashMap<String, Double>();
        Map<String, Double> secCodeMap = new HashMap<String, Double>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sqlBuff = null;

        try {
            sqlBuff = new StringBuffer();
            // Only rows with c_Hqgz = '1' are ranked. ROW_NUMBER, ordered by d_Mp descending
            // within each security, gives rn = 1 to the most recent such row, so each security
            // yields its latest fixed price, not its latest row.
            sqlBuff.append("SELECT * FROM (SELECT ROW_NUMBER() OVER(PARTITION BY c_Sec_Code ORDER BY d_Mp DESC) rn, A.c_Sec_Code, A.n_Xz_Price FROM T_R_FR_ETFAJASSETS A where A.c_Port_Code = ? and A.d_Mp < ? and A.c_Hqgz = '1') WHERE rn = 1");
            pstmt = conn.prepareStatement(sqlBuff.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String secCode = rs.getString("c_Sec_Code");
                // getDouble turns a NULL n_Xz_Price into 0.0.
                Double price = rs.getDouble("n_Xz_Price");
                secCodeMap.put(secCode, price);
            }

            StringUtil.clearStringBuffer(sqlBuff);
            // The CASE yields NULL when c_data_idf is 'Z' or blank, and getDouble then stores 0.0.
            // Rows written by adjustDataValueRate carry 'H' and 'IC_TD', so their price is read
            // here.
            sqlBuff.append("select case when A.c_data_idf <> 'Z' and trim(A.c_data_idf) is not null then A.N_VA_PRICE end as n_xz_price, A.C_VAL_PR_CODE from T_D_AI_VAL_PR A where ");
            sqlBuff.append(" A.C_PORT_CODE = ? and A.d_Val_Acct = ? and A.C_DV_INVEST_CLS = 'IC_TD' ");
            pstmt = conn.prepareStatement(sqlBuff.toString());
            pstmt.setString(1, LJPortCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String secCode = rs.getString("C_VAL_PR_CODE");
                Double price = rs.getDouble("n_xz_price");
                // The first valuation row per code is kept and later duplicates are ignored.
                if (!resultMap.containsKey(secCode)) {
                    resultMap.put(secCode, price);
                }
            }

            // Entries from the first query replace valuation prices with the same code. For
            // example, with a valuation price of 10.5 and an earlier fixed 9.8, the map ends with
            // 9.8.
            if (secCodeMap != null && resultMap != null) {
                for (String secCode : secCodeMap.keySet()) {
                    Double price = secCodeMap.get(secCode);
                    resultMap.put(secCode, price);
                }
            }

        } catch (Exception ex) {
            this.logger.log("查询停牌行情信息修正行情出错!", ex);
            throw new DataAccessException("查询停牌行情信息修正行情出错：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(sqlBuff);
        }
        return resultMap;
    }

    //获取是否固定行情
    public EtfAdjustAssets getEtfHQGZ(String portCode, Date date, EtfAdjustAssets astTmp) {
        // 定义数据库连接
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Uses its own connection. If the portfolio has no earlier report row for this security,
        // max() gives NULL, d_mp = NULL matches nothing, and astTmp comes back unchanged.
        try {
            // 获取数据库连接
            conn = loadNewConnection();
            StringBuffer sqlBuff = new StringBuffer();
            // The subquery picks the latest report date before the given date for this portfolio
            // and security. The outer query then reads that date's row for the portfolio and
            // security.
            sqlBuff.append(" select b.n_xz_price,b.c_hqgz from T_R_FR_ETFAJASSETS B where B.d_mp = (select max(A.d_Mp) as D_mp from T_R_FR_ETFAJASSETS A ");
            sqlBuff.append(" where A.d_Mp < ? and A.c_Port_Code = ? and A.C_SEC_CODE = ? ) and B.C_SEC_CODE = ? and B.c_Port_Code = ? ");
            pstmt = conn.prepareStatement(sqlBuff.toString());
            // Placeholder order follows the SQL text: date, portfolio and security belong to the
            // subquery, then security and portfolio to the outer query.
            pstmt.setDate(1, YssFun.toSqlDate(date));
            pstmt.setString(2, portCode);
            pstmt.setString(3, astTmp.getC_SEC_CODE());
            pstmt.setString(4, astTmp.getC_SEC_CODE());
            pstmt.setString(5, portCode);
            rs = pstmt.executeQuery();
            // Only rows flagged '1' copy their flag and adjusted price into astTmp. Any other row
            // leaves whatever values astTmp already held.
            while (rs.next()) {
                if (rs.getString("c_hqgz") != null && rs.getString("c_hqgz").equals("1")) {
                    astTmp.setC_HQGZ(rs.getString("c_hqgz"));
                    astTmp.setN_XZ_PRICE(rs.getBigDecimal("n_xz_price"));
                }
            }
            // Returns the same object it was given, changed in place.
            return astTmp;
        } catch (Exception ex) {
            this.logger.log("查询是否固定行情!", ex);
            throw new DataAccessException("查询是否固定行情：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            // 关闭连接
            releaseConnection(conn);
        }
    }

    //查找调整日期
    public EtfAdjustAssets getEtfTZRQ(String portCode, String LJPortCode, Date date, EtfAdjustAssets astTmp, Date tdate) {
        // 定义数据库连接
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        // Sets D_ADJUST on astTmp in two steps. When C_HQGZ is "0" or null, it first takes D_HQYRQ
        // from the valuation price row for LJPortCode on date. When D_ADJUST is still null, or
        // C_HQGZ is "1", it then takes d_Adjust from this portfolio's report row dated tdate.
        try {
            StringBuffer sqlBuff = new StringBuffer();
            conn = loadNewConnection();

            //未固定行情时，取估值行情表中的行情日期作为调整日期
            if ("0".equals(astTmp.getC_HQGZ()) || astTmp.getC_HQGZ() == null) {
                // The security is matched on C_VAL_PR_CODE under invest class 'IC_TD', the same
                // keys getEtfXZHQ reads prices from.
                sql = " select A.D_HQYRQ from T_D_AI_VAL_PR A where A.C_PORT_CODE = ? and A.d_Val_Acct = ? and A.C_DV_INVEST_CLS = 'IC_TD' and A.C_VAL_PR_CODE= ? ";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, LJPortCode);
                pstmt.setDate(2, YssFun.toSqlDate(date));
                pstmt.setString(3, astTmp.getC_SEC_CODE());
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    if (rs.getString("D_HQYRQ") != null) {
                        // With several rows, the last non-null D_HQYRQ wins.
                        astTmp.setD_ADJUST(rs.getString("D_HQYRQ").toString());
                    }
                }
            }
            // Example: C_HQGZ "0" and a valuation date found, so this step is skipped. C_HQGZ "1"
            // always runs it, carrying the tdate row's adjustment date forward. A flag other than
            // "0", "1" or null reaches this step only when D_ADJUST is null.
            if (astTmp.getD_ADJUST() == null || "1".equals(astTmp.getC_HQGZ())) {
                sqlBuff.append(" select A.d_Adjust as d_Adjust from T_R_FR_ETFAJASSETS A where A.C_PORT_CODE=? and A.d_Mp = ? and A.C_SEC_CODE= ?");
                pstmt = conn.prepareStatement(sqlBuff.toString());
                pstmt.setString(1, portCode);
                pstmt.setDate(2, YssFun.toSqlDate(tdate));
                pstmt.setString(3, astTmp.getC_SEC_CODE());
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    if (rs.getDate("d_Adjust") != null) {
                        // java.sql.Date.toString gives yyyy-mm-dd, the text that YssFun.toSqlDate
                        // parses again when the row is saved.
                        astTmp.setD_ADJUST(rs.getDate("d_Adjust").toString());
                    }
                }
                // If the tdate row has no d_Adjust, D_ADJUST keeps whatever it held on entry.
                return astTmp;
            }

        } catch (Exception ex) {
            this.logger.log("查询调整日期!", ex);
            throw new DataAccessException("查询调整日期：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            // 关闭连接
            releaseConnection(conn);
        }

        return astTmp;
    }


    /**
     * Sets D_ESP from T_P_SV_SUSPENDED rows of type 'TPGP_TFP_F' for this security, portfolio and
     * date, formatted yyyy-MM-dd. With no matching row D_ESP is set to null, so an earlier value
     * on the pojo is always overwritten. Uses its own connection.
     */
    public EtfAdjustAssets getEtfFPRQ(EtfAdjustAssets assets, Date date, String portCode) {
        // 定义数据库连接
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Date fpdate = null;
        try {
            // 获取数据库连接
            conn = loadNewConnection();
            StringBuffer stbBuff = new StringBuffer();
            stbBuff.append(" select  D_SUSPEND from T_P_SV_SUSPENDED A where A.c_Sec_Code=? and A.d_Mp = ? and A.c_Port_Code=? and A.c_Dv_Type='TPGP_TFP_F' ");
            pstmt = conn.prepareStatement(stbBuff.toString());
            pstmt.setString(1, assets.getC_SEC_CODE());
            pstmt.setDate(2, YssFun.toSqlDate(date));
            pstmt.setString(3, portCode);
            rs = pstmt.executeQuery();
            // With several rows, the last non-null D_SUSPEND is used.
            while (rs.next()) {
                if (rs.getDate("D_SUSPEND") != null) {
                    fpdate = rs.getDate("D_SUSPEND");
                }
            }
            if (fpdate != null) {
                assets.setD_ESP(YssFun.formatDate(fpdate, "yyyy-MM-dd"));
            } else {
                assets.setD_ESP(null);
            }
        } catch (Exception ex) {
            this.logger.log("查询复牌日期出错!", ex);
            throw new DataAccessException("ETF基金资产净值生成失败：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            // 关闭连接
            releaseConnection(conn);
        }
        return assets;
    }


    /**
     * 查询ETF调整条件配置
     */
    public List<EtfAssetsCond> getEtfFcond(Connection conn) {

        // 定义返回值
        List<EtfAssetsCond> condList = null;
        // 定义执行语句
        PreparedStatement pstmt = null;
        // 定义结果集
        ResultSet rs = null;
        StringBuffer stbBuff = null;
        // Reads every row of T_R_FR_ETFAJASSETS_COND with no filter and no ORDER BY, on the
        // caller's connection. It returns an empty list when the table is empty and never null on
        // success.
        try {
            stbBuff = new StringBuffer();
            condList = new ArrayList<EtfAssetsCond>();
            stbBuff.append(" select C_ITEM_CODE, C_ITEM_NAME, C_DEFAULT_VALUE, C_ITEM_VALUE, C_VALUE_TYPE, C_LOGICAL_JUDGMENT From T_R_FR_ETFAJASSETS_COND");
            pstmt = conn.prepareStatement(stbBuff.toString());
            // 获取结果集
            rs = pstmt.executeQuery();
            while (rs.next()) {
                EtfAssetsCond etfassetscond = new EtfAssetsCond();
                etfassetscond.setC_ITEM_CODE(rs.getString("C_ITEM_CODE"));
                etfassetscond.setC_ITEM_NAME(rs.getString("C_ITEM_NAME"));
                etfassetscond.setC_DEFAULT_VALUE(rs.getString("C_DEFAULT_VALUE"));
                etfassetscond.setC_ITEM_VALUE(rs.getString("C_ITEM_VALUE"));
                etfassetscond.setC_VALUE_TYPE(rs.getString("C_VALUE_TYPE"));
                etfassetscond.setC_LOGICAL_JUDGMENT(rs.getString("C_LOGICAL_JUDGMENT"));
                condList.add(etfassetscond);
            }
        } catch (Exception ex) {
            this.logger.log("获取联结基金对应的etf组合!", ex);
            throw new DataAccessException("获取联结基金对应的etf组合：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(stbBuff);
        }
        return condList;
    }

    /**
     * 将修正后的基金单位净值写入估值行情表
     *
     * @return
     */
    public int adjustDataValueRate(EtfAdjustAssets stockData) {
        // Derives hq for the portfolio in stockData, then in one transaction replaces the 'IC_TD'
        // valuation prices on D_MP for the securities tied to that portfolio with hq.
        int count = 0;
        // 定义数据库连接
        Connection conn = null;
        // 定义结果集
        ResultSet rs = null;
        // 获取数据库连接
        conn = loadNewConnection();
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        // These starting values never reach the SQL: all three are reassigned inside the try
        // before use, and a failure there goes to the catch.
        int blws = 4; //基金单位净值保留位数
        double hq = 1; //修正后基金单位净值
        double sszb = 1;  //实收资本
        double zcjz = 0d;  //调整后总ETF资产净值

        try {
            AssetReportStatistic assetReportStatistic = new AssetReportStatistic();
            assetReportStatistic.setDbConn(conn);
            // Decimal places come from summary parameter SV_JD_DWJZ_001. D_MP is parsed here and
            // also bound as text to to_date(?, 'yyyy-mm-dd') below, so it must be in yyyy-mm-dd
            // form.
            blws = YssFun.toInt(assetReportStatistic.getActSummaryParams(stockData.getC_PORT_CODE(), YssFun.toDate(stockData.getD_MP()), ParamsConsts.SV_JD_DWJZ_001));
            sszb = assetReportStatistic.sszbAmount(stockData.getC_PORT_CODE(), YssFun.toDate(stockData.getD_MP()));
            // Reads the 'XZZCJZ' row saved by saveETFzcjzTables for this portfolio and day. With
            // no such row zcjz stays 0, so hq becomes 0.
            zcjz = getXzhzcjz(conn, stockData.getC_PORT_CODE(), YssFun.toDate(stockData.getD_MP()), "XZZCJZ");
            // Example: zcjz 1,234,567.89 over sszb 1,000,000 is 1.23456789, which rounds to 1.2346
            // with blws 4.
            hq = YssD.round(YssD.div(zcjz, sszb), blws);
            //启用事务
            conn.setAutoCommit(false);
            StringBuffer stringBuff = new StringBuffer();
            //将当天估值汇率行情删除
            stringBuff.append("delete from T_D_AI_VAL_PR pr where c_port_code in (select c_port_code from v_p_ao_params");
            stringBuff.append(" where c_dv_params_value = ? and c_dsp_code = 'LJ_YS_001' and to_date(?, 'yyyy-mm-dd') between D_BEGIN and D_END) ");
            stringBuff.append(" and EXISTS (select 1 from T_P_AA_ETF a LEFT JOIN T_P_SV_SEC_BASE SEC ");
            stringBuff.append(" ON A.C_TRADE_CODE = SEC.C_SEC_MKT_CODE AND A.c_Mkt_Code = SEC.C_MKT_CODE ");
            stringBuff.append(" WHERE SEC.C_SEC_CODE = PR.C_VAL_PR_CODE AND A.N_CHECK_STATE = 1) ");
            stringBuff.append(" and D_VAL_ACCT = to_date(?, 'yyyy-mm-dd')");
            pstmt1 = conn.prepareStatement(stringBuff.toString());
            pstmt1.setString(1, stockData.getC_PORT_CODE());
            // D_MP fills both date placeholders: the parameter validity check and D_VAL_ACCT.
            pstmt1.setString(2, stockData.getD_MP());
            pstmt1.setString(3, stockData.getD_MP());
            pstmt1.executeUpdate();
            StringUtil.clearStringBuffer(stringBuff);

            // Inserts one row for each checked 'LJ_YS_001' parameter row pointing at this
            // portfolio, with the security found by that parameter value as market code and
            // variety 'JJ_KFS_ETF'. The single hq value fills N_VA_PRICE and the buy, sell and
            // close prices.
            stringBuff.append(" insert into T_D_AI_VAL_PR (C_IDEN, C_VAL_PR_CODE, C_DV_INVEST_CLS, D_VAL_ACCT, C_PORT_CODE, C_PR_TYPE, N_VA_PRICE, C_RATE_EXPR,  ");
            stringBuff.append("  C_SUSPENSION, N_FV_ISSUE, C_DV_ISSUE_MODE, C_DATA_IDF, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_PRICE_BUY, ");
            stringBuff.append("  N_PRICE_SELL, N_PRICE_CLOSE, N_PRICE_FACTOR, C_MKT_CODE, D_HQYRQ, N_PRICE_DIGIT, C_HYZQXX) ");
            stringBuff.append(" select sequ_D_AI_VAL_PR.nextval as c_iden,sec.c_sec_code,'IC_TD',to_date(?, 'yyyy-mm-dd'),a.c_port_code,'P',?,' ','【AMAC指数收益】', ");
            stringBuff.append(" 1,'SS','H','1',?,?,?,?,?,?,?,1,' ','',2,''from v_p_ao_params a ");
            stringBuff.append(" left join t_p_sv_sec_base sec on a.C_DV_PARAMS_VALUE = sec.c_sec_mkt_code and sec.n_check_state = 1 and sec.c_sec_var_code = 'JJ_KFS_ETF' ");
            stringBuff.append(" where c_dv_params_value = ? and c_dsp_code = 'LJ_YS_001' and a.N_CHECK_STATE = 1 ");
            pstmt2 = conn.prepareStatement(stringBuff.toString());
            pstmt2.setString(1, stockData.getD_MP());
            pstmt2.setDouble(2, hq);
            // Placeholders 3 to 6 are the updating and checking user and time, both taken from the
            // current context user and the current clock.
            pstmt2.setString(3, YssContextFactory.getInstance().getUserCode());
            pstmt2.setString(4, YssFun.formatDatetime(new Date()));
            pstmt2.setString(5, YssContextFactory.getInstance().getUserCode());
            pstmt2.setString(6, YssFun.formatDatetime(new Date()));
            pstmt2.setDouble(7, hq);
            pstmt2.setDouble(8, hq);
            pstmt2.setDouble(9, hq);
            // The last placeholder, 10, is the WHERE filter on the parameter value.
            pstmt2.setString(10, stockData.getC_PORT_CODE());
            pstmt2.executeUpdate();
            //提交
            conn.commit();
            //恢复自动提交
            conn.setAutoCommit(true);
            StringUtil.clearStringBuffer(stringBuff);
        } catch (Exception ex) {
            this.logger.log("修正后基金单位净值插入估值汇率行情表失败!", ex);
            DbFun.endTransFinal(conn, true);
            throw new DataAccessException("ETF基金资产净值生成失败：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt1);
            // 关闭statement
            closeStatementFinal(pstmt2);
            // 关闭连接
            releaseConnection(conn);
        }
        return count;
    }

    /**
     * 将生成出来的数据保存到数据库中，保存前先将当天的数据删除
     *
     * @param portCode  当天的组合代码
     * @param date      当天的日期
     * @return 删除的记录数
     * @throws Exception
     */
    public int saveETFzcjzTables(List<EtfAdjustAssets> list, String portCode, Date date) throws Exception {
        // 将ETF数据保存到数据库，先删后增
        int count = 0;
        //定义数据库连接
        Connection conn = null;
        //定义prepare statement
        PreparedStatement pstmt = null;
        // Deletes this portfolio's rows for date, then inserts every list element, all in one
        // transaction. The returned count is the number of deleted rows.
        try {
            //获取全新的连接
            conn = loadNewConnection();
            //启用事务
            conn.setAutoCommit(false);
            //删除数据库表里面的数据
            String delSQL = "delete from T_R_FR_ETFAJASSETS A where a.c_port_code = ? and a.d_mp = ?";
            pstmt = conn.prepareStatement(delSQL);
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
            count = pstmt.executeUpdate();
            //释放statement
            closeStatementFinal(pstmt);

            //准备执行新增语句
            StringBuffer addSQLBuff = new StringBuffer();
            addSQLBuff.append(" insert into");
            addSQLBuff.append(" T_R_FR_ETFAJASSETS");
            addSQLBuff.append(" (c_iden,c_port_code,d_mp,c_km_code,c_sec_name, ");
            addSQLBuff.append(" c_sec_code,n_amount,n_port_cost,n_port_mv,");
            addSQLBuff.append(" n_port_iv,c_df_mode,n_xz_price,n_xz_port_iv,n_dif_port_iv,d_adjust,d_esp,c_key_code,c_hqgz, c_gyjzbd)");
            addSQLBuff.append(" values(sequ_r_fr_etfajassets.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            pstmt = conn.prepareStatement(addSQLBuff.toString());
            // The net asset value is computed on the same connection, so it runs inside the open
            // transaction after the delete.
            AssetReportStatistic apStat = new AssetReportStatistic();
            apStat.setDbConn(conn);
            double zcjz = apStat.assetNetValue(portCode, date);
            //遍历list执行新增
            for (EtfAdjustAssets adjustassets : list) {
                //设置参数
                pstmt.setString(1, portCode);
                pstmt.setDate(2, YssFun.toSqlDate(date));
                pstmt.setString(3, adjustassets.getC_KM_CODE());
                pstmt.setString(4, adjustassets.getC_SEC_NAME());
                pstmt.setString(5, adjustassets.getC_SEC_CODE());
                pstmt.setBigDecimal(6, adjustassets.getN_AMOUNT());
                pstmt.setBigDecimal(7, adjustassets.getN_PORT_COST());
                pstmt.setBigDecimal(8, adjustassets.getN_PORT_MV());
                pstmt.setBigDecimal(9, adjustassets.getN_PORT_IV());
                pstmt.setString(10, adjustassets.getC_DF_MODE());
                pstmt.setBigDecimal(11, adjustassets.getN_XZ_PRICE());
                pstmt.setBigDecimal(12, adjustassets.getN_XZ_PORT_IV());
                pstmt.setBigDecimal(13, adjustassets.getN_DIF_PORT_IV());
                // Adjustment and resumption dates are strings on the pojo. Each is parsed when
                // present and written as NULL when null.
                String adjustdate = adjustassets.getD_ADJUST();
                if (adjustdate != null) {
                    pstmt.setDate(14, YssFun.toSqlDate(adjustdate));
                } else {
                    pstmt.setDate(14, null);
                }
                String espdate = adjustassets.getD_ESP();
                if (espdate != null) {
                    pstmt.setDate(15, YssFun.toSqlDate(espdate));
                } else {
                    pstmt.setDate(15, null);
                }
                pstmt.setString(16, adjustassets.getC_KEY_CODE());
                pstmt.setString(17, adjustassets.getC_HQGZ());

                // Every element needs a non-null C_KEY_CODE, or equals() throws here. For 'DETAIL'
                // rows c_gyjzbd is N_DIF_PORT_IV / zcjz * 100; for example 5,000 over 1,000,000
                // gives 0.5. A zero zcjz writes NULL and skips the division.
                if (adjustassets.getC_KEY_CODE().equals("DETAIL") && zcjz != 0d) {
                    pstmt.setBigDecimal(18, YssD.mulD(YssD.divD(adjustassets.getN_DIF_PORT_IV(), new BigDecimal(zcjz)), new BigDecimal(100)));
                } else {
                    pstmt.setBigDecimal(18, null);
                }

                //执行新增
                pstmt.executeUpdate();

            }
            //提交
            conn.commit();
            //恢复自动提交
            conn.setAutoCommit(true);

        } catch (Exception ex) {
            this.logger.log("生成ETF基金调整资产净值报表数据失败!", ex);
            DbFun.endTransFinal(conn, true);
            // Rethrows as a checked Exception, unlike most methods here, so callers must declare
            // or catch it.
            throw new Exception("生成ETF基金调整资产净值报表数据失败!", ex);
        } finally {
            //关闭PrepareStatement
            closeStatementFinal(pstmt);
            //关闭连接
            releaseConnection(conn);
        }
        return count;
    }

    /**
     * 获取修正后基金单位净值
     *
     * @param conn     数据库连接
     * @param portCode 投资组合
     * @param actDate  日期
     */
    public static double getDwjz(Connection conn, String portCode, Date actDate) {
        // Reads the number stored in C_KM_CODE of the 'XZJJDWJZ' row for this portfolio and day,
        // on the caller's connection. It gives the same result as getXzhzcjz with that key. With
        // several rows the last wins, and with none it returns 0.
        double dwjz = 0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer stbBuff = null;
        try {
            stbBuff = new StringBuffer();
            stbBuff.append(" SELECT C_KM_CODE FROM T_R_FR_ETFAJASSETS WHERE C_KEY_CODE = 'XZJJDWJZ' AND C_PORT_CODE = ? AND D_MP = ?");
            pstmt = conn.prepareStatement(stbBuff.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, DbFun.sqlDate(actDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                dwjz = rs.getDouble("C_KM_CODE");
            }
        } catch (Exception ex) {
            throw new BusinessException("查询调整后基金单位净值出错!", ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(stbBuff);
        }
        return dwjz;
    }

    /**
     * Maps security code to N_VA_PRICE from one day's T_R_FR_ASTSTAT rows, on the caller's
     * connection. N_VA_PRICE <> 0 drops zero and NULL prices, and the first row per code is kept.
     * The map is created only when a row exists, so with no rows this returns null.
     */
    public Map<String, Double> getGzhlHq(Connection conn, String portCode, Date date) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        Map<String, Double> returnMap = null;
        try {
            buff = new StringBuffer();
            buff.append(" select case when trim(a.n_va_price) is not null then a.N_VA_PRICE end as n_xz_price, a.C_SEC_CODE from T_R_FR_ASTSTAT a where c_port_code = ? and  ");
            buff.append(" D_ASTSTAT = ? and a.N_VA_PRICE <> 0 ");
            pstmt = conn.prepareStatement(buff.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, DbFun.sqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (returnMap == null) {
                    returnMap = new HashMap<String, Double>();
                }
                if (!returnMap.containsKey(rs.getString("C_SEC_CODE"))) {
                    returnMap.put(rs.getString("C_SEC_CODE"), rs.getDouble("n_xz_price"));
                }
            }
        } catch (Exception ex) {
            throw new BusinessException("查找当天的估值汇率行情!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(buff);
        }
        return returnMap;
    }


    /**
     * Static reader for any summary key. It returns the C_KM_CODE value read as a double, taking
     * the last row when there are several and 0 when there are none. The caller's connection stays
     * open.
     */
    public static double getXzhzcjz(Connection conn, String portCode, Date actDate, String KeyCode) {
        double zcjz = 0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer stbBuff = null;
        try {
            stbBuff = new StringBuffer();
            stbBuff.append(" SELECT C_KM_CODE FROM T_R_FR_ETFAJASSETS WHERE C_KEY_CODE = ? AND C_PORT_CODE = ? AND D_MP = ?");
            pstmt = conn.prepareStatement(stbBuff.toString());
            pstmt.setString(1, KeyCode);
            pstmt.setString(2, portCode);
            pstmt.setDate(3, DbFun.sqlDate(actDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                zcjz = rs.getDouble("C_KM_CODE");
            }
        } catch (Exception ex) {
            throw new BusinessException("查询调整后基金资产净值出错!", ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(stbBuff);
        }
        return zcjz;
    }

    //基金资产净值明细分页查看
    /**
     * 根据条件并分页查询
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
        // 定义返回值
        List<BasePojo> pojoList = new ArrayList();

        // 定义数据库连接
        Connection conn = null;
        // 定义执行语句
        PreparedStatement pstmt = null;
        // 定义结果集
        ResultSet rs = null;
        // 查询语句
        String sql = "";
        // 构造处理Blob的ResultSetTools
        ResultSetTools rsTools = null;

        // Builds the condition SQL, applies the state or relation wrapper chosen by showState,
        // then wraps it for paging before binding the values.
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            // 获取参数的名称
            List<String> paraNameList = getParaName(paraMap);

            // 获取数据库连接
            conn = loadNewConnection();
            // 获得查询语句，拼接后的语句
            sql = this.sqlbuilder.getQueryConditionSql(paraNameList);
            // 这里判断是否启用了启用状态
            if (showState != null && showState.isShow() && !showState.getIsPlm()) {
                // The state wrapper applies only when showState is shown and not plm; when plm is
                // set, the relation wrapper is used even if show is false.
                sql = buildStateSql(sql, this.sqlbuilder.getTableName(this.dbNameResolver));
            } else if (showState != null && showState.getIsPlm()) {
                sql = buildRelaSql(sql, this.sqlbuilder.getTableName(this.dbNameResolver), showState);
            }
            sql = buildPagingSql(sql, page);
            // 定义执行语句
            pstmt = conn.prepareStatement(sql);

            // 如果有searchType，则移除掉
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                // The search-type entry is dropped after the statement is prepared but before
                // binding, as in queryByCondition.
                paraNameList.remove(paraNameList.size() - 1);
            }
            // 如果携带的参数
            if (sql.indexOf("?") > -1) {
                int index = 1;
                Object paraValue = null;
                // 给查询对象设置参数
                for (String valueFieldName : paraNameList) {
                    // These three names bind nothing, and continue skips index++, so the next
                    // bound name takes this placeholder number.
                    if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)
                            || "N_AUTHORG".equals(valueFieldName)) {
                        continue;
                    } else if (valueFieldName.startsWith("ARRAY_")) {
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));

                    } else {
                        paraValue = paraMap.get(valueFieldName);
                        // 如果是时间类型的
                        if (valueFieldName.startsWith("D")) {
                            pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    index++;
                }
            }

            // 获取结果集
            rs = pstmt.executeQuery();
            // One template instance supplies the property descriptors once for all rows.
            // clazz.newInstance needs an accessible no-argument constructor.
            BasePojo pojo = (BasePojo) clazz.newInstance();
            PropertyDescriptor props[] = PojoUtils.getPropertyDescriptors(pojo);
            while (rs.next()) {
                // 说明：这里采用泛型，主要是尽量写一个方法可以处理所有的pojo。
                BasePojo t = setResultSet(rsTools, rs, clazz, props);
                // Each mapped row then goes through getConvertKey with the same descriptors before
                // being added.
                getConvertKey(props, t);
                pojoList.add(t);
            }
        } catch (Exception ex) {
            // Unlike queryByCondition, a failure here is rethrown instead of returning a partial
            // list.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            // 关闭结果集
            closeResultSetFinal(rs);
            // 关闭statement
            closeStatementFinal(pstmt);
            // 关闭连接
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * 获取已生成的联结基金联结组合代码
     *
     * @param paraMap
     */
    public HashMap<String, String> getLJEtfPortDict(HashMap<String, String> paraMap) throws Exception {
        //定义数据库连接
        Connection conn = null;
        //定义执行语句
        PreparedStatement pstmt = null;
        // Replaces the comma-separated codes under ARRAY_C_PORT_CODE with their 'LJ_YS_001'
        // parameter values and returns the same map, changed in place.
        ResultSet rs = null;
        //准备sql执行语句
        String sql = "select C_DV_PARAMS_VALUE from T_P_AO_PARAMS sd where sd.c_dsp_code='LJ_YS_001' and sd.c_port_code in (select * from table(?))";
        // This runs before the try, so a missing key throws NullPointerException directly. The
        // regex "\\," matches a literal comma.
        String[] portCode = paraMap.get("ARRAY_C_PORT_CODE").split("\\,");
        try {
            //加载新建连接
            conn = loadNewConnection();
            //预编译
            pstmt = conn.prepareStatement(sql);
            //赋值
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCode, conn));
            //设置结果集
            rs = pstmt.executeQuery();
            //遍历输出
            StringBuilder etfCodes = new StringBuilder();
            // Non-null values are joined with commas. The query has no ORDER BY, so the order of
            // the codes is not fixed.
            while (rs.next()) {
                if (rs.getString("C_DV_PARAMS_VALUE") != null) {
                    if (etfCodes.length() > 0) {
                        etfCodes.append(",");
                    }
                    etfCodes.append(rs.getString("C_DV_PARAMS_VALUE"));
                }
            }
            // Example: "P1,P2" mapping to E1 and E2 becomes "E1,E2". If nothing maps, the key
            // keeps the original codes.
            if (etfCodes.length() > 0) {
                paraMap.put("ARRAY_C_PORT_CODE", etfCodes.toString());
            }
            return paraMap;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataAccessException("获取联结基金对应的etf组合失败：" + e.getMessage(), e);
        } finally {
            //关闭结果集
            closeResultSetFinal(rs);
            //关闭preparestatement
            closeStatementFinal(pstmt);
            //关闭连接
            releaseConnection(conn);
        }
    }

    /**
     * Narrows aststatTPGP in place and returns it. Any code with a checked market row from tpdate
     * inclusive to date exclusive, where none of the three status columns is 'HQZT_TPCQ', is
     * removed. The codes left had no such row in that window.
     */
    public List<String> getEtfTPGP(Connection conn, List<String> aststatTPGP, Date date, Date tpdate) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            buff.append(" select distinct A.d_mkt, A.c_Sec_Code from T_D_MP_SEC_MKT A where A.c_Sec_Code in (select * from table(?)) and A.d_Mkt >= ? and A.d_Mkt < ?");
            buff.append(" and nvl(A.C_HQZT_CODE,' ') <> 'HQZT_TPCQ' and nvl(A.N_STATE,' ') <>'HQZT_TPCQ' and nvl(A.C_MKT_STATUS,' ') <>'HQZT_TPCQ' and A.N_CHECK_STATE = 1 ");
            pstmt = conn.prepareStatement(buff.toString());
            // The list goes to the Oracle table(?) as an array built by sqlOverLongCondition.
            String[] array = aststatTPGP.toArray(new String[aststatTPGP.size()]);
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(array, conn));
            pstmt.setDate(2, YssFun.toSqlDate(tpdate));
            pstmt.setDate(3, YssFun.toSqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (rs.getString("c_SEC_CODE") != null) {
                    // Collecting every equal entry makes removeAll drop all duplicates. For
                    // example, [A, B, A] with a qualifying row for A becomes [B].
                    List<String> list = new ArrayList<String>();
                    for (String sec : aststatTPGP) {
                        if (sec.equals(rs.getString("c_SEC_CODE"))) {
                            list.add(sec);
                        }
                    }
                    aststatTPGP.removeAll(list);

                }
            }
            return aststatTPGP;
        } catch (Exception e) {
            throw new DataAccessException("停牌股票超过天数失败：" + e.getMessage(), e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Filters the codes in two passes over two copies of the input. The result keeps codes that
     * have a non-null d_Adjust on this portfolio's tdate row and a checked non-zero close on date.
     * Codes without that close on date are then appended.
     */
    public List<String> getSFYFP(Connection conn, List<String> aststatSFYFP, Date tdate, Date date, String portCode) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        ArrayList<String> list = new ArrayList<String>(aststatSFYFP);
        ArrayList<String> listSecCode = new ArrayList<String>(aststatSFYFP);
        try {
            buff = new StringBuffer();
            buff.append("select A.d_Adjust,A.C_SEC_CODE from T_R_FR_ETFAJASSETS A join  ");
            // The inner select limits the report rows to codes that have a checked, non-zero
            // closing price on date.
            buff.append(" (select C_SEC_CODE from T_D_MP_SEC_MKT where C_SEC_CODE in (select * from table(?)) and d_Mkt = ? and N_CHECK_STATE = 1 and N_PRICE_CLOSE <> 0) B ");
            buff.append("on B.C_SEC_CODE = A.C_SEC_CODE where A.d_mp = ?  and A.c_Port_Code = ? ");
            pstmt = conn.prepareStatement(buff.toString());
            String[] array = aststatSFYFP.toArray(new String[aststatSFYFP.size()]);
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(array, conn));
            pstmt.setDate(2, YssFun.toSqlDate(date));
            pstmt.setDate(3, YssFun.toSqlDate(tdate));
            pstmt.setString(4, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (rs.getDate("d_Adjust") != null && rs.getString("C_SEC_CODE") != null) {
                    Date dAdjust = rs.getDate("d_Adjust");
                    String secCode = rs.getString("C_SEC_CODE");
                    if (dAdjust != null && secCode != null) {
                        // Codes left in list after this loop are the ones to drop from the input.
                        list.remove(secCode);
                    }
                }
            }
            // 只保留上个工作日已调整且当天有行情的股票
            aststatSFYFP.removeAll(list);
            StringUtil.clearStringBuffer(buff);
            // The second pass starts again from the full input copy, so codes dropped above can
            // still come back.
            buff.append(" select C_SEC_CODE from T_D_MP_SEC_MKT where C_SEC_CODE in (select * from table(?)) and d_Mkt = ? and N_CHECK_STATE = 1 and N_PRICE_CLOSE <> 0 ");
            pstmt = conn.prepareStatement(buff.toString());
            String[] arr = listSecCode.toArray(new String[listSecCode.size()]);
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(arr, conn));
            pstmt.setDate(2, YssFun.toSqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (rs.getString("C_SEC_CODE") != null) {
                    listSecCode.remove(rs.getString("C_SEC_CODE"));
                }
            }
            // 追加当天没有有效行情的股票
            aststatSFYFP.removeAll(listSecCode);
            aststatSFYFP.addAll(listSecCode);
            return aststatSFYFP;
        } catch (Exception e) {
            throw new DataAccessException("是否显示已复牌上个工作日停牌调整的股票：" + e.getMessage(), e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Replaces the list contents with the codes among them whose report row for this portfolio has
     * D_ADJUST equal to tdate.
     */
    public List<String> getMRTZ(Connection conn, String portCode, Date tdate, List<String> aststatMRTZ) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            buff.append("select  A.C_SEC_CODE from T_R_FR_ETFAJASSETS A where A.C_PORT_CODE = ? and A.D_ADJUST = ? ");
            buff.append("and A.C_SEC_CODE in (select * from table(?))");
            pstmt = conn.prepareStatement(buff.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(tdate));
            // The array must be taken before clear() below, because clear() empties the same list
            // that the query filter is built from.
            String[] array = aststatMRTZ.toArray(new String[aststatMRTZ.size()]);
            pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(array, conn));
            rs = pstmt.executeQuery();
            aststatMRTZ.clear();
            while (rs.next()) {
                if (rs.getString("C_SEC_CODE") != null) {
                    String secCode = rs.getString("C_SEC_CODE");
                    if (secCode != null) {
                        // The query has no DISTINCT, so a code with several matching rows is added
                        // once per row.
                        aststatMRTZ.add(secCode);
                    }
                }
            }
            return aststatMRTZ;
        } catch (Exception e) {
            this.logger.log("上个工作日调整过的股票默认调整!", e);
            throw new DataAccessException("上个工作日调整过的股票默认调整失败：" + e.getMessage(), e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Returns the 'LJ_YS_001' parameter value for portCode, taking the last non-null value when
     * there are several rows. With no row it returns portCode unchanged. Only SQLException is
     * wrapped.
     */
    public String getLJEtfPort(String portCode) {
        //定义数据库连接
        Connection conn = null;
        //定义执行语句
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        //准备sql执行语句
        String sql = "select C_DV_PARAMS_VALUE from T_P_AO_PARAMS sd where sd.c_dsp_code='LJ_YS_001' and sd.c_port_code = ?";
        try {
            //加载新建连接
            conn = loadNewConnection();
            //预编译
            pstmt = conn.prepareStatement(sql);
            //赋值
            pstmt.setString(1, portCode);
            //设置结果集
            rs = pstmt.executeQuery();
            //遍历输出
            while (rs.next()) {
                if (rs.getString("C_DV_PARAMS_VALUE") != null) {
                    portCode = rs.getString("C_DV_PARAMS_VALUE");
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("获取联结基金对应的etf组合失败：" + e.getMessage(), e);
        } finally {
            //关闭结果集
            closeResultSetFinal(rs);
            //关闭preparestatement
            closeStatementFinal(pstmt);
            //关闭连接
            releaseConnection(conn);
        }
        return portCode;
    }

    /**
     * Reverse of getLJEtfPort: it returns the portfolio whose 'LJ_YS_001' value equals the given
     * code, or the input unchanged when none matches.
     */
    public String getETFCode(String portCode) {
        //定义数据库连接
        Connection conn = null;
        //定义执行语句
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        //准备sql执行语句
        String sql = "  select sd.c_port_code from T_P_AO_PARAMS sd where sd.c_dsp_code='LJ_YS_001' and sd.C_DV_PARAMS_VALUE = ?";
        try {
            //加载新建连接
            conn = loadNewConnection();
            //预编译
            pstmt = conn.prepareStatement(sql);
            //赋值
            pstmt.setString(1, portCode);
            //设置结果集
            rs = pstmt.executeQuery();
            //遍历输出
            while (rs.next()) {
                if (rs.getString("c_port_code") != null) {
                    portCode = rs.getString("c_port_code");
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("获取联结基金对应的etf组合失败：" + e.getMessage(), e);
        } finally {
            //关闭结果集
            closeResultSetFinal(rs);
            //关闭preparestatement
            closeStatementFinal(pstmt);
            //关闭连接
            releaseConnection(conn);
        }
        return portCode;
    }

    /**
     * Removes from aststatSFYFP the codes with a checked, non-zero close on date, leaving those
     * without one. remove(Object) drops one occurrence per returned row, so a code listed twice
     * with one market row stays once.
     */
    public List<String> getSFYFP(Connection conn, List<String> aststatSFYFP, Date date) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            buff.append("select C_SEC_CODE from T_D_MP_SEC_MKT where C_SEC_CODE in (select * from table(?)) and d_Mkt = ? and N_PRICE_CLOSE <> 0 and N_CHECK_STATE = 1");
            pstmt = conn.prepareStatement(buff.toString());
            String[] array = aststatSFYFP.toArray(new String[aststatSFYFP.size()]);
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(array, conn));
            pstmt.setDate(2, YssFun.toSqlDate(date));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (rs.getString("C_SEC_CODE") != null) {
                    String secCode = rs.getString("C_SEC_CODE");
                    aststatSFYFP.remove(secCode);
                }
            }
            return aststatSFYFP;
        } catch (Exception e) {
            throw new DataAccessException("是否显示已复牌上个工作日停牌调整的股票失败：" + e.getMessage(), e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(buff);
        }

    }

}
