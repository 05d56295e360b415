/*
 * Copies, clears and reads simulated VAT ledgers on one JDBC connection given to the constructor.
 * The insert methods copy a port's transfer, loan-interest and surtax rows for a date range into
 * the matching _S tables under a simulate port code. The delete methods clear those tables by
 * port, date or tax type, and the query methods map rows into VatJRBook and VatDKBook beans, often
 * relabelled with the original port code. Three private builders supply the column lists, so the
 * target and source of each copy, and the select lists, stay aligned. Other methods fill an
 * Imitate result with summed simulated taxes, keep adjustment log rows and adjustment vouchers,
 * and check open days; none of them commits or closes the connection.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.simulate;

import com.brabelor.data.ac.imitateadjust.pojo.Adjust;
import com.brabelor.data.ac.imitateadjust.pojo.Imitate;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 增值税模拟dao
 */
public class SimulateDao {

    /**
     * Caller-supplied connection used by every method. Each method closes the statements and
     * result sets it opens in a finally block, but never commits, rolls back or closes the
     * connection itself.
     */
    private Connection connection = null;
    /**
     * Logger bound to the runtime class, so a subclass logs under its own name. Several methods
     * log a failure here and then return a default instead of throwing.
     */
    protected Logger logger = LogManager.getLogger(this.getClass());

    /**
     * Stores the connection without checking it; a null connection only fails later, when a method
     * tries to prepare a statement.
     */
    public SimulateDao(Connection conn) {
        this.connection = conn;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     * @param value
     * @return
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so a value spliced between quotes stays one SQL literal, e.g.
        // O'K becomes O''K. Null is returned as null, and appending null to a StringBuffer writes
        // the four letters null, so the literal becomes 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 插入金融商品转让和估值增值
     * @param portCode
     * @param simulatePort
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public int insertTransSimulateBooks(String portCode, String simulatePort, Date startDate, Date endDate) throws Exception {

        // Copies original transfer rows of portCode whose book date lies from startDate to endDate
        // inclusive into T_R_FR_VAT_ZR_S. Each copy gets a new sequence id and simulatePort in
        // place of the original port code. The return value is the number of rows inserted.
        // Existing simulated rows are not checked, so copying the same range twice leaves two
        // copies of each row.
        int count = 0;
        // Running placeholder index. Binding must follow the order of the placeholders in the SQL
        // text, where the simulate port in the SELECT list comes before the WHERE conditions.
        int i = 1;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" INSERT INTO T_R_FR_VAT_ZR_S ");
        sqlBuffer.append(" (C_IDEN, C_PORT_CODE, ");
        // Called with null so the names are unqualified. The same builder call follows SELECT
        // below, so target and source columns pair up position by position, and any edit to
        // buildTransFields changes both sides together.
        sqlBuffer.append(buildTransFields(null)).append(")");
        sqlBuffer.append(" SELECT SEQU_R_FR_VAT_ZR_S.NEXTVAL, ?, ");
        sqlBuffer.append(buildTransFields(null));
        sqlBuffer.append(" FROM T_R_FR_VAT_ZR ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND (D_BOOK_DATE BETWEEN ? AND ?) ");

        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(sqlBuffer.toString());
            // First placeholder: the constant simulate port code written into every copied row.
            pst.setString(i++, simulatePort);
            // Second placeholder: the original port whose rows are read.
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(startDate));
            pst.setDate(i++, YssFun.toSqlDate(endDate));
            count = pst.executeUpdate();
        } catch (Exception e) {
            // Rethrown unchanged so the caller sees the failure; the finally block still closes
            // the statement.
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return count;
    }

    /**
     * 插入贷款利息收入
     * @param portCode
     * @param simulatePort
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public int insertIncomeSimulateBooks(String portCode, String simulatePort, Date startDate, Date endDate) throws Exception {

        // Same copy as insertTransSimulateBooks, from T_R_FR_VAT_DK into T_R_FR_VAT_DK_S with the
        // income column list and its own sequence, and the same binding order.
        int count = 0;
        int i = 1;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" INSERT INTO T_R_FR_VAT_DK_S ");
        sqlBuffer.append(" (C_IDEN, C_PORT_CODE, ");
        // Unqualified income columns; the second call after SELECT must produce the same list so
        // the columns line up.
        sqlBuffer.append(buildIncomeFields(null)).append(")");
        sqlBuffer.append(" SELECT SEQU_R_FR_VAT_DK_S.NEXTVAL, ?, ");
        sqlBuffer.append(buildIncomeFields(null));
        sqlBuffer.append(" FROM T_R_FR_VAT_DK ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND (D_BOOK_DATE BETWEEN ? AND ?) ");

        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(i++, simulatePort);
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(startDate));
            pst.setDate(i++, YssFun.toSqlDate(endDate));
            count = pst.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return count;
    }

    /**
     * 插入附加税
     * @param portCode
     * @param simulatePort
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public int insertSurtaxSimulateBooks(String portCode, String simulatePort, Date startDate, Date endDate) throws Exception {

        // Same copy for surtax rows, from T_R_FR_VAT_SURTAX into T_R_FR_VAT_SURTAX_S, using the
        // surtax column list twice so the insert and select sides line up.
        int count = 0;
        int i = 1;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" INSERT INTO T_R_FR_VAT_SURTAX_S ");
        sqlBuffer.append(" (C_IDEN, C_PORT_CODE, ");
        sqlBuffer.append(buildSurtaxFields(null)).append(")");
        sqlBuffer.append(" SELECT SEQU_R_FR_VAT_SURTAX_S.NEXTVAL, ?, ");
        sqlBuffer.append(buildSurtaxFields(null));
        sqlBuffer.append(" FROM T_R_FR_VAT_SURTAX ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND (D_BOOK_DATE BETWEEN ? AND ?) ");

        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(i++, simulatePort);
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(startDate));
            pst.setDate(i++, YssFun.toSqlDate(endDate));
            count = pst.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return count;
    }

    /**
     * 删除贷款利息
     * @param portCode
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public int deleteIncomeSimulateBooks(String portCode, Date startDate, Date endDate) throws Exception {

        // Removes simulated loan-interest rows of one port whose book date lies in the inclusive
        // range and returns how many went. Running it before insertIncomeSimulateBooks on the same
        // range keeps that range from holding two copies of each row.
        int count = 0;
        int i = 1;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE T_R_FR_VAT_DK_S ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND (D_BOOK_DATE BETWEEN ? AND ?) ");

        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(sqlBuffer.toString());
            // Only three placeholders here: port, then the start and end of the range.
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(startDate));
            pst.setDate(i++, YssFun.toSqlDate(endDate));
            count = pst.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return count;
    }

    /**
     * 删除金融商品转让和估值增值
     * @param portCode
     * @param taxType
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public int deleteTransSimulateBooks(String portCode, String taxType, Date startDate, Date endDate) throws Exception {

        // Removes simulated transfer rows of one port in the inclusive date range, optionally
        // limited by tax type, and returns the count.
        int count = 0;
        int i = 1;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE T_R_FR_VAT_ZR_S ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND (D_BOOK_DATE BETWEEN ? AND ?) ");
        // With a tax type, rows of that type and rows typed 'XXS_JZ' are removed together. Only
        // null skips the filter; an empty string still adds the clause and binds the empty value.
        if (null != taxType) {
            sqlBuffer.append(" AND (C_TAX_TYPE = ? OR C_TAX_TYPE = 'XXS_JZ') ");
        }

        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(startDate));
            pst.setDate(i++, YssFun.toSqlDate(endDate));
            // Mirrors the test above, so the fourth placeholder is bound exactly when the clause
            // that holds it was appended.
            if (null != taxType) {
                pst.setString(i++, taxType);
            }
            count = pst.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return count;
    }

    /**
     * 删除模拟台账
     * @param port
     * @param bookDate
     * @param taxType
     * @param isBeginDate
     * @throws SQLException 
     */
    public void deleteSimulateTranfer(String port, Date bookDate, String taxType, boolean isBeginDate) throws SQLException {
        // Deletes simulated transfer rows of one port for one book date or a two-day window,
        // matching the tax type value or 'XXS_JZ'. Parameters go to QueryRunner as an array whose
        // order must match the placeholders.
        String sql = null;
        Object[] params = null;
        // In begin-date mode the window starts one day earlier: for a book date D, rows dated D-1
        // through D inclusive are removed. Otherwise only rows dated D are removed.
        if (isBeginDate) {
            sql = " DELETE FROM T_R_FR_VAT_ZR_S WHERE C_PORT_CODE = ? AND (D_BOOK_DATE BETWEEN ? AND ? ) AND (C_TAX_TYPE IN ? OR C_TAX_TYPE = 'XXS_JZ')";
            // Order: port, window start (bookDate minus one day), window end (bookDate), then the
            // tax type value.
            params = new Object[] {port, YssFun.addDay(bookDate, -1), bookDate, taxType};
        } else {
            sql = " DELETE FROM T_R_FR_VAT_ZR_S WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND (C_TAX_TYPE IN ? OR C_TAX_TYPE = 'XXS_JZ')";
            params = new Object[] {port, bookDate, taxType};
        }
        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * Clears every simulated transfer row of the simulate port, whatever its date or tax type.
     */
    public void deleteSimulateTranfer(String simulatePort) throws SQLException {
        String sql = null;
        Object[] params = null;
        sql = " DELETE FROM T_R_FR_VAT_ZR_S WHERE C_PORT_CODE = ? ";
        params = new Object[] {simulatePort};

        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * Clears every row of the simulate port from T_R_FR_VAT_OA_S. No copy or query method in this
     * class reads or fills that table.
     */
    public void deleteOA(String simulatePort) throws SQLException {
        String sql = null;
        Object[] params = null;
        sql = " DELETE FROM T_R_FR_VAT_OA_S WHERE C_PORT_CODE = ? ";
        params = new Object[] {simulatePort};

        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * Deletes simulated interest rows on exactly one book date. The overload that takes only a
     * port clears all dates.
     */
    public void deleteSimulateIncome(String port, Date bookDate) throws SQLException {
        String sql = " DELETE FROM T_R_FR_VAT_DK_S WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ";
        Object[] params = {port, bookDate};

        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * Deletes simulated surtax rows of one port on exactly one book date.
     */
    public void deleteSimulateSurtax(String port, Date bookDate) throws SQLException {
        String sql = " DELETE FROM T_R_FR_VAT_SURTAX_S WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ";
        Object[] params = {port, bookDate};

        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * Clears every simulated interest row of the simulate port, whatever the date.
     */
    public void deleteSimulateIncome(String simulatePort) throws SQLException {
        String sql = " DELETE FROM T_R_FR_VAT_DK_S WHERE C_PORT_CODE = ? ";
        Object[] params = {simulatePort};

        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * Clears every simulated surtax row of the simulate port, whatever the date.
     */
    public void deleteSimulateSurtax(String simulatePort) throws SQLException {
        String sql = " DELETE FROM T_R_FR_VAT_SURTAX_S WHERE C_PORT_CODE = ? ";
        Object[] params = {simulatePort};

        QueryRunner.update(this.connection, sql, params);
    }

    public void deleteSimulateIncomeSett(String port, Date bookDate) throws SQLException {
        // LIKE '%JZ' matches any tax type ending in JZ, such as 'XXS_JZ', 'XXS_QDPX_JZ' and
        // 'XXS_QDMC_JZ', so only those rows on the given date are removed and the other interest
        // rows stay.
        String sql = " DELETE FROM T_R_FR_VAT_DK_S WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_TAX_TYPE LIKE '%JZ' ";
        Object[] params = {port, bookDate};

        QueryRunner.update(this.connection, sql, params);
    }

    /**
     * 查询金融商品转让和估值增值台账
     * @param simulatePort
     * @return
     * @throws Exception
     */
    public List<VatJRBook> queryTransBookList(String simulatePort) throws Exception {

        // Returns every simulated transfer row of the simulate port, newest book date first, with
        // the port code replaced by the original one.
        List<VatJRBook> transBookList = new ArrayList<VatJRBook>();
        // The original code is derived from the simulate port. It labels every returned row, while
        // the WHERE filter still uses the simulate port.
        String portCode = VATUtils.getOrigPortCode(simulatePort);

        // SQL语句
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT T.C_IDEN, ");
        // Spliced in as a quoted literal, not bound as a placeholder; escapeSqlLiteral keeps any
        // quote inside it from ending the literal early.
        sqlBuffer.append(" '").append(escapeSqlLiteral(portCode)).append("' AS C_PORT_CODE, ");
        // 获取字段
        sqlBuffer.append(buildTransFields("T."));

        sqlBuffer.append(" FROM T_R_FR_VAT_ZR_S T ");

        // 查询条件
        sqlBuffer.append(" WHERE T.C_PORT_CODE = ? ");

        // 排序
        sqlBuffer.append(" ORDER BY T.D_BOOK_DATE DESC ");

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            pst = connection.prepareStatement(sqlBuffer.toString());
            // The only placeholder is the simulate port in the WHERE clause.
            pst.setString(1, simulatePort);
            resultSet = pst.executeQuery();

            while (resultSet.next()) {
                // A new BeanProcessor for each row turns the current row into a VatJRBook, which
                // is appended in result-set order.
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook transBook = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                transBookList.add(transBook);
            }

            return transBookList;
        } catch (Exception e) {
            // On any failure the exception is only logged, without its stack trace, and the list
            // built so far is returned instead of throwing. Rows read before the failure stay in
            // it.
            logger.log("查询" + portCode + "组合模拟方案金融商品转让和估值增值台账失败！");
            return transBookList;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询原台账金融商品转让和估值增值
     * @param portCode
     * @param taxType
     * @param bookDate
     * @return
     * @throws Exception
     */
    public List<VatJRBook> queryOrigTransBookList(String portCode, String taxType, Date bookDate) throws Exception {

        // Reads original transfer rows of one port for one book date, optionally limited to one
        // tax type. Unlike queryTransBookList, it returns the stored C_PORT_CODE column.
        List<VatJRBook> transBookList = new ArrayList<VatJRBook>();

        // SQL语句
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT T.C_IDEN, T.C_PORT_CODE, ");
        // 获取字段
        sqlBuffer.append(buildTransFields("T."));

        sqlBuffer.append(" FROM T_R_FR_VAT_ZR T ");

        // 查询条件
        sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
        // A null or empty tax type leaves out the filter. The binding below repeats the same test,
        // so placeholder 3 exists exactly when it is bound.
        if (!StringUtil.IsNullOrEmptyT(taxType)) {
            sqlBuffer.append(" AND T.C_TAX_TYPE = ? ");
        }

        // 排序
        sqlBuffer.append(" ORDER BY T.D_BOOK_DATE DESC ");

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            // Placeholder 2 is the book date, converted to a SQL date.
            pst.setDate(2, YssFun.toSqlDate(bookDate));
            if (!StringUtil.IsNullOrEmptyT(taxType)) {
                pst.setString(3, taxType);
            }
            resultSet = pst.executeQuery();

            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook transBook = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                transBookList.add(transBook);
            }

            return transBookList;
        } catch (Exception e) {
            // Failures are logged and whatever was mapped so far is returned, so an error looks
            // like a shorter or empty list to the caller.
            logger.log("查询" + portCode + "组合模拟方案金融商品转让和估值增值台账失败！");
            return transBookList;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询贷款利息收入台账
     * @param simulatePort
     * @return
     * @throws Exception
     */
    public List<VatDKBook> queryIncomeBookList(String simulatePort) throws Exception {

        // Returns every simulated loan-interest row of the simulate port, newest book date first,
        // relabelled with the original port code the same way as queryTransBookList.
        List<VatDKBook> incomeBookList = new ArrayList<VatDKBook>();
        String portCode = VATUtils.getOrigPortCode(simulatePort);

        // SQL语句
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT T.C_IDEN, ");
        // The original code goes in as an escaped literal, so the bean's port code differs from
        // the simulate port used in the filter.
        sqlBuffer.append(" '").append(escapeSqlLiteral(portCode)).append("' AS C_PORT_CODE, ");
        // 获取字段
        sqlBuffer.append(buildIncomeFields("T."));

        sqlBuffer.append(" FROM T_R_FR_VAT_DK_S T ");

        // 查询条件
        sqlBuffer.append(" WHERE T.C_PORT_CODE = ? ");

        // 排序
        sqlBuffer.append(" ORDER BY T.D_BOOK_DATE DESC ");

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(1, simulatePort);
            resultSet = pst.executeQuery();

            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                // Each row becomes a new VatDKBook through its own BeanProcessor.
                VatDKBook incomeBook = (VatDKBook) beanProcessor.toBean(resultSet, VatDKBook.class);
                incomeBookList.add(incomeBook);
            }

            return incomeBookList;
        } catch (Exception e) {
            // Any failure is logged and the partial or empty list is returned instead of throwing.
            logger.log("查询" + portCode + "组合模拟方案贷款利息收入台账失败！");
            return incomeBookList;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询原台账贷款利息收入
     * @param portCode
     * @param bookDate
     * @return
     * @throws Exception
     */
    public List<VatDKBook> queryOrigIncomeBookList(String portCode, Date bookDate) throws Exception {

        // Reads original loan-interest rows of one port for one book date. The projected port
        // literal is the same value as the filter, so it equals the stored column.
        List<VatDKBook> incomeBookList = new ArrayList<VatDKBook>();

        // SQL语句
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT T.C_IDEN, ");
        // Lower-case alias; the same C_PORT_CODE column in the other queries.
        sqlBuffer.append(" '").append(escapeSqlLiteral(portCode)).append("' as c_port_code, ");
        // 获取字段
        sqlBuffer.append(buildIncomeFields("T."));

        sqlBuffer.append(" FROM T_R_FR_VAT_DK T ");

        // 查询条件
        sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND D_BOOK_DATE = ? ");

        // 排序
        sqlBuffer.append(" ORDER BY T.D_BOOK_DATE DESC ");

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(bookDate));
            resultSet = pst.executeQuery();

            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatDKBook incomeBook = (VatDKBook) beanProcessor.toBean(resultSet, VatDKBook.class);
                incomeBookList.add(incomeBook);
            }

            return incomeBookList;
        } catch (Exception e) {
            // As in the other readers, an error is logged and the rows mapped so far are returned.
            logger.log("查询" + portCode + "组合模拟方案贷款利息收入台账失败！");
            return incomeBookList;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 构建金融商品转让和估值增值台账字段
     * @param prefix 字段前缀
     * @return
     */
    private StringBuffer buildTransFields(String prefix) {

        // Builds a fresh buffer on each call. Every column name starts with a space, so the prefix
        // "T." yields "T. D_BOOK_DATE". The last name has no trailing comma, so callers can append
        // FROM directly after it.
        StringBuffer fieldBuffer = new StringBuffer();

        // A null or empty prefix gives bare column names, which the INSERT ... SELECT statements
        // need for both the target list and the source list.
        String preStr = (StringUtil.IsNullOrEmptyT(prefix) ? "" : prefix);
        fieldBuffer.append(preStr).append(" D_BOOK_DATE, ");
        fieldBuffer.append(preStr).append(" C_SEC_CODE, ");
        fieldBuffer.append(preStr).append(" C_SEC_VAR_CODE, ");
        fieldBuffer.append(preStr).append(" C_DV_INVEST_CLS, ");
        fieldBuffer.append(preStr).append(" C_DTA_CODE, ");
        fieldBuffer.append(preStr).append(" C_DV_ISSUE_MODE, ");
        fieldBuffer.append(preStr).append(" C_MKT_CODE, ");
        fieldBuffer.append(preStr).append(" C_FEE_CODE, ");
        fieldBuffer.append(preStr).append(" C_TAX_TYPE, ");
        fieldBuffer.append(preStr).append(" C_TAX_WAY, ");
        fieldBuffer.append(preStr).append(" N_BASE, ");
        fieldBuffer.append(preStr).append(" N_BASE_BAL, ");
        fieldBuffer.append(preStr).append(" N_TAXBAL_LAST, ");
        fieldBuffer.append(preStr).append(" N_TAX, ");
        fieldBuffer.append(preStr).append(" N_TAX_BAL, ");
        fieldBuffer.append(preStr).append(" N_KMBAL_LAST, ");
        fieldBuffer.append(preStr).append(" N_VAL_MONEY, ");
        fieldBuffer.append(preStr).append(" N_KM_BAL, ");
        fieldBuffer.append(preStr).append(" N_PORT_COST, ");
        fieldBuffer.append(preStr).append(" N_PORT_PRICE, ");
        fieldBuffer.append(preStr).append(" C_DT_CODE, ");
        fieldBuffer.append(preStr).append(" C_DATA_IDF, ");
        fieldBuffer.append(preStr).append(" C_DESC, ");
        fieldBuffer.append(preStr).append(" N_CHECK_STATE, ");
        fieldBuffer.append(preStr).append(" C_UPDATE_BY, ");
        fieldBuffer.append(preStr).append(" C_UPDATE_TIME, ");
        fieldBuffer.append(preStr).append(" C_CHECK_BY, ");
        fieldBuffer.append(preStr).append(" C_CHECK_TIME, ");
        fieldBuffer.append(preStr).append(" C_CA_CODE_O, ");
        fieldBuffer.append(preStr).append(" C_CA_CODE_I, ");
        fieldBuffer.append(preStr).append(" C_DC_CODE_O, ");
        fieldBuffer.append(preStr).append(" C_DC_CODE_I, ");
        fieldBuffer.append(preStr).append(" N_VAL, ");
        fieldBuffer.append(preStr).append(" N_DEDU_BAL, ");
        fieldBuffer.append(preStr).append(" N_LAST_DEDU_BAL, ");
        fieldBuffer.append(preStr).append(" C_DAI_CODE, ");
        fieldBuffer.append(preStr).append(" N_INIT_AMOUNT, ");
        fieldBuffer.append(preStr).append(" N_DEDU_MONEY, ");
        fieldBuffer.append(preStr).append(" N_INITGZ_BAL, ");
        fieldBuffer.append(preStr).append(" N_SELL_AMOUNT, ");
        fieldBuffer.append(preStr).append(" C_KM_CODE, ");
        // Final column without a comma. A new column must go before this line with its own
        // trailing comma, and the change reaches every insert and query that uses this builder.
        fieldBuffer.append(preStr).append(" C_KM_NAME ");

        return fieldBuffer;
    }

    /**
     * 构建贷款利息收入字段
     * @param prefix 字段前缀
     * @return
     */
    private StringBuffer buildIncomeFields(String prefix) {

        // Income counterpart of buildTransFields: the same prefix rule, and a list that is reused
        // for both sides of the interest copy and for the interest queries.
        StringBuffer fieldBuffer = new StringBuffer();

        // A null or empty prefix gives unqualified names.
        String preStr = (StringUtil.IsNullOrEmptyT(prefix) ? "" : prefix);
        fieldBuffer.append(preStr).append(" D_BOOK_DATE, ");
        fieldBuffer.append(preStr).append(" C_SEC_CODE, ");
        fieldBuffer.append(preStr).append(" C_SEC_VAR_CODE, ");
        fieldBuffer.append(preStr).append(" C_DV_INVEST_CLS, ");
        fieldBuffer.append(preStr).append(" C_DTA_CODE, ");
        fieldBuffer.append(preStr).append(" C_DV_ISSUE_MODE, ");
        fieldBuffer.append(preStr).append(" C_MKT_CODE, ");
        fieldBuffer.append(preStr).append(" C_FEE_CODE, ");
        fieldBuffer.append(preStr).append(" C_TAX_TYPE, ");
        fieldBuffer.append(preStr).append(" C_TAX_WAY, ");
        fieldBuffer.append(preStr).append(" N_INTEREST_LAST, ");
        fieldBuffer.append(preStr).append(" N_INTEREST, ");
        fieldBuffer.append(preStr).append(" N_INTEREST_BAL, ");
        fieldBuffer.append(preStr).append(" N_TAX, ");
        fieldBuffer.append(preStr).append(" N_TAX_BAL, ");
        fieldBuffer.append(preStr).append(" N_TAX_LAST, ");
        fieldBuffer.append(preStr).append(" N_KMBAL_LAST, ");
        fieldBuffer.append(preStr).append(" N_VAL_MONEY, ");
        fieldBuffer.append(preStr).append(" N_KM_BAL, ");
        fieldBuffer.append(preStr).append(" N_CONFIRM_BAL, ");
        fieldBuffer.append(preStr).append(" C_DATA_IDF, ");
        fieldBuffer.append(preStr).append(" C_DESC, ");
        fieldBuffer.append(preStr).append(" N_CHECK_STATE, ");
        fieldBuffer.append(preStr).append(" C_UPDATE_BY, ");
        fieldBuffer.append(preStr).append(" C_UPDATE_TIME, ");
        fieldBuffer.append(preStr).append(" C_CHECK_BY, ");
        fieldBuffer.append(preStr).append(" C_CHECK_TIME, ");
        fieldBuffer.append(preStr).append(" C_RESTORE_TAX, ");
        fieldBuffer.append(preStr).append(" N_INTEREST_RESTORE, ");
        // Last income column, without a trailing comma; add new columns above it.
        fieldBuffer.append(preStr).append(" C_TAX_BASIC ");
        return fieldBuffer;
    }

    /**
     * 构建附加税字段
     * @param prefix 字段前缀
     * @return
     */
    private StringBuffer buildSurtaxFields(String prefix) {

        // Surtax column list, used only unprefixed, for both sides of insertSurtaxSimulateBooks.
        StringBuffer fieldBuffer = new StringBuffer();

        String preStr = (StringUtil.IsNullOrEmptyT(prefix) ? "" : prefix);
        fieldBuffer.append(preStr).append(" D_BOOK_DATE, ");
        fieldBuffer.append(preStr).append(" C_FEE_CODE, ");
        fieldBuffer.append(preStr).append(" C_DV_JT_MODE, ");
        fieldBuffer.append(preStr).append(" C_TAXBASE_DESC, ");
        fieldBuffer.append(preStr).append(" C_TAX_TYPE, ");
        fieldBuffer.append(preStr).append(" N_BASE, ");
        fieldBuffer.append(preStr).append(" N_BASE_BAL, ");
        fieldBuffer.append(preStr).append(" N_KMBAL_LAST, ");
        fieldBuffer.append(preStr).append(" N_VAL_MONEY, ");
        fieldBuffer.append(preStr).append(" N_KM_BAL, ");
        fieldBuffer.append(preStr).append(" C_DATA_IDF, ");
        fieldBuffer.append(preStr).append(" C_DESC, ");
        fieldBuffer.append(preStr).append(" C_LOCK_BY, ");
        fieldBuffer.append(preStr).append(" C_LOCK_TIME, ");
        fieldBuffer.append(preStr).append(" C_LOCK_STATUS, ");
        fieldBuffer.append(preStr).append(" N_CHECK_STATE, ");
        fieldBuffer.append(preStr).append(" C_UPDATE_BY, ");
        fieldBuffer.append(preStr).append(" C_UPDATE_TIME, ");
        fieldBuffer.append(preStr).append(" C_CHECK_BY, ");
        // Last surtax column, without a trailing comma.
        fieldBuffer.append(preStr).append(" C_CHECK_TIME ");
        return fieldBuffer;
    }

    /**
     * 获取某一期间内的最大凭证号
     * @param portCode 组合代码
     * @param accDate 期间日
     * @return
     * @throws Exception
     */
    public int getMaxVoucherNum(String portCode, Date accDate) throws Exception {

        // Returns the highest N_VCH_NUM of the port in the year-month that contains accDate. The
        // NVL below makes a month with no vouchers return 0, so this starting value of 1 survives
        // only if the query yields no row at all.
        int maxNum = 1;

        PreparedStatement pst = null;
        ResultSet rs = null;

        // 格式化日期yyyyMM
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(accDate);
        // Calendar months start at 0, so one is added: a September date gives 8 + 1 = 9.
        int month = calendar.get(Calendar.MONTH) + 1;
        // '0' is a char, and char plus String concatenates, so 9 becomes "09". Months 10 to 12
        // stay two digits, and the year is prefixed to form a six-character yyyyMM key.
        String strMonth = (month < 10 ? ('0' + String.valueOf(month)) : String.valueOf(month));
        String yearMonth = (String.valueOf(calendar.get(Calendar.YEAR)) + strMonth);

        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // An aggregate without GROUP BY returns one row, and NVL turns the MAX of no rows into
            // 0. The loop therefore reads one value: the highest voucher number, or 0 when the
            // port has none that month.
            sqlBuffer.append("SELECT nvl(MAX(N_VCH_NUM),0) AS MAXNUM");
            sqlBuffer.append(" FROM T_D_AI_ACT_VAL ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_YEAR_MONTH = ? ");
            pst = connection.prepareStatement(sqlBuffer.toString());

            pst.setString(1, portCode);
            pst.setString(2, yearMonth);

            rs = pst.executeQuery();
            while (rs.next()) {
                maxNum = rs.getInt("MAXNUM");
            }
            return maxNum;
        } catch (SQLException e) {
            // Only SQLException is caught; it is logged with its stack trace and rethrown. Other
            // exceptions pass through, and the finally block still closes both resources.
            logger.log("调整模拟增值税凭证获取当前组合当前月份最大凭证号失败", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * Deletes vouchers with check state 1 and data flag 'Z' for one port and trade date, running
     * one batched DELETE per code in dtCodes. The total removed is only logged, not returned.
     */
    public void deleteAdjustVoucher(List<String> dtCodes, String port, Date accDate) throws Exception {

        String sql = null;
        PreparedStatement pst = null;
        int[] updateCounts = null;
        // Fixed conditions: only rows with N_CHECK_STATE = 1 and C_DATA_IDF = 'Z' match. Port,
        // date and code are the three placeholders.
        sql = "DELETE FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ?" + " AND D_TRADE = ? AND C_DATA_IDF = 'Z' AND C_DT_CODE = ? ";
        try {
            pst = connection.prepareStatement(sql);
            // Port and date are bound again for every code, so each addBatch entry carries its
            // full parameter set. A null list throws before any delete runs.
            for (String dtCode : dtCodes) {
                pst.setString(1, port);
                pst.setDate(2, YssFun.toSqlDate(accDate));
                pst.setString(3, dtCode);
                pst.addBatch();
            }
            updateCounts = pst.executeBatch();
            // Clears the batch on the statement, which is closed in finally right after.
            pst.clearBatch();
            int sumNum = 0;
            for (int i = 0; i < updateCounts.length; i++) {
                // A driver may report Statement.SUCCESS_NO_INFO (a negative constant) for a
                // statement whose row count it does not know. That entry counts as 0, so the
                // logged sum is never lowered by it.
                int count = updateCounts[i] == Statement.SUCCESS_NO_INFO ? 0 : updateCounts[i];
                sumNum += count;
            }
            logger.debug("删除历史增值税调整凭证  " + sumNum + "  条记录");
        } catch (SQLException e) {
            // Logged and rethrown, so the caller decides what happens to the deletes that already
            // ran on the shared connection.
            logger.log("删除历史核算数据失败", e);
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 插入增值税调整日志
     * @param adjustLog
     * @return
     */
    public int insertAdjustLog(Adjust adjustLog) {

        // Inserts one adjustment log row and returns the number of rows inserted. Any failure,
        // including a null adjust date, is logged and 0 is returned instead of throwing.
        int counter = 0;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" INSERT INTO T_R_FR_VAT_ADJUSTLOG ");
        sqlBuffer.append(" (C_IDEN, C_PORT_CODE, C_PLAN_ID, C_PLAN_CODE, C_PLAN_NAME, ");
        sqlBuffer.append(" C_SIMULATE_ID, C_SIMULATE_CODE, C_SIMULATE_NAME, ");
        sqlBuffer.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME,D_ADJUST) ");
        // C_IDEN comes from the sequence. The 14 placeholders that follow line up with the 14
        // remaining columns in the order listed above.
        sqlBuffer.append(" VALUES (SEQU_R_FR_VAT_ADJUSTLOG.NEXTVAL, ?, ?, ?, ?, ");
        sqlBuffer.append(" ?, ?, ?, ");
        sqlBuffer.append(" ?, ?, ?, ?, ?, ?,?) ");

        PreparedStatement pst = null;
        try {

            int index = 1;
            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(index++, adjustLog.getC_PORT_CODE());
            pst.setString(index++, adjustLog.getC_PLAN_ID());
            pst.setString(index++, adjustLog.getC_PLAN_CODE());
            pst.setString(index++, adjustLog.getC_PLAN_NAME());

            pst.setString(index++, adjustLog.getC_SIMULATE_ID());
            pst.setString(index++, adjustLog.getC_SIMULATE_CODE());
            pst.setString(index++, adjustLog.getC_SIMULATE_NAME());

            // C_DESC always receives VocabularyConsts.Blank, not a value from adjustLog.
            pst.setString(index++, VocabularyConsts.Blank);
            pst.setInt(index++, adjustLog.getAuditState());
            // Modifier and modify date fill C_UPDATE_BY and C_UPDATE_TIME; operator and audit date
            // fill C_CHECK_BY and C_CHECK_TIME.
            pst.setString(index++, adjustLog.getModifier());
            pst.setString(index++, adjustLog.getModifyDate());
            pst.setString(index++, adjustLog.getOperator());
            pst.setString(index++, adjustLog.getAuditDate());
            // Only the date part is stored in D_ADJUST. A null adjust date raises
            // NullPointerException here, which the catch below turns into a return value of 0.
            pst.setDate(index++, new java.sql.Date(adjustLog.getAdjustDate().getTime()));
            counter = pst.executeUpdate();
        } catch (Exception e) {
            // The exception itself is not logged, only this message.
            logger.log("插入增值税调整日志失败！");
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return counter;
    }

    /**
     * 删除增值税调整日志
     * @param portCode
     * @param simulatePlanId
     * @param adjustDate
     * @return
     */
    public int deleteAdjustLog(String portCode, String simulatePlanId, Date adjustDate) {

        // Deletes the log rows of one port, simulate plan and adjust date, and returns how many
        // went. Errors, including a null adjustDate, are logged and give 0.
        int counter = 0;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE T_R_FR_VAT_ADJUSTLOG ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_SIMULATE_ID = ?  AND D_ADJUST = ?");
        PreparedStatement pst = null;
        try {

            int index = 1;
            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(index++, portCode);
            pst.setString(index++, simulatePlanId);
            // Converted to java.sql.Date by epoch milliseconds; the column is compared by date.
            pst.setDate(index++, new java.sql.Date(adjustDate.getTime()));
            counter = pst.executeUpdate();
        } catch (Exception e) {
            logger.log("删除增值税调整日志失败！");
        } finally {
            DbFun.closeStatementFinal(pst);
        }

        return counter;
    }

    /**
     * 判断日志存在
     * @param portCode
     * @param simulatePlanId
     * @param adjustDate
     * @return
     */
    public boolean existsAdjustLog(String portCode, String simulatePlanId, Date adjustDate) {

        // Tells whether any log row exists for the port and adjust date, for one simulate plan or
        // for any plan.
        boolean existsAdjustLog = false;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT 1 FROM T_R_FR_VAT_ADJUSTLOG ");
        // A null or empty plan id drops the plan condition, so a log for any plan on that date
        // counts.
        if (StringUtil.IsNullOrEmptyT(simulatePlanId)) {
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_ADJUST = ?");
        } else {
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_SIMULATE_ID = ?  AND D_ADJUST = ?");
        }
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            int index = 1;
            pst = connection.prepareStatement(sqlBuffer.toString());
            pst.setString(index++, portCode);
            // Bound only when the plan condition was added, keeping the date at index 2 or 3 to
            // match the SQL text.
            if (!StringUtil.IsNullOrEmptyT(simulatePlanId)) {
                pst.setString(index++, simulatePlanId);
            }
            pst.setDate(index++, new java.sql.Date(adjustDate.getTime()));
            resultSet = pst.executeQuery();
            // One row is enough; the query returns 1 for each match, and only the first is read.
            if (resultSet.next()) {
                existsAdjustLog = true;
            }
        } catch (Exception e) {
            // On failure the message is logged and the method returns false, the same as when no
            // row exists.
            logger.log("删除增值税调整日志失败！");
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }

        return existsAdjustLog;
    }

    /**
     * 判断是否为开放日
     * @param portCode
     * @param actDate
     * @return
     * @throws Exception 
     */
    public boolean isOpenDate(String portCode, Date actDate) throws Exception {

        // Returns true when actDate falls inside an approved 'KFR' range of the port, or when the
        // port has no approved 'KFR' entries at all. In any other case, and on error, it returns
        // false.
        boolean isOpenDate = false;

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            // Checks whether the date lies within some approved range; BETWEEN includes both
            // D_TO_LIST and D_OFF_LIST.
            String sql = "SELECT 1 FROM T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = ?" + " AND ? BETWEEN D_TO_LIST AND D_OFF_LIST AND C_DV_DATE_TYPE = 'KFR' AND N_CHECK_STATE = 1 ";

            pst = connection.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(actDate));
            resultSet = pst.executeQuery();
            if (resultSet.next()) {
                isOpenDate = true;
            }
            // 若该组合没有进行开放日配置,则工作日全部计算
            if (!isOpenDate) {
                // Second check: whether the port has any approved 'KFR' entry, whatever its range.
                sql = "SELECT 1 FROM T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = ?" + " AND C_DV_DATE_TYPE = 'KFR' AND N_CHECK_STATE = 1 ";
                // The first result set and statement are closed before the variables are reused;
                // the finally block only sees the second pair.
                DbFun.closeResultSetFinal(resultSet);
                DbFun.closeStatementFinal(pst);
                pst = connection.prepareStatement(sql);
                pst.setString(1, portCode);
                resultSet = pst.executeQuery();
                // No entries at all means every date is treated as open, as the comment above
                // states.
                if (!resultSet.next()) {
                    isOpenDate = true;
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed. isOpenDate keeps the value it had when the error
            // occurred, usually false.
            logger.log("判断日期是否为开放日错误！", e);
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }

        return isOpenDate;
    }

    /**
     * 根据模拟台账赋值转让税额、估增税额、利息税额、暂估利息税额
     * @param simulatePortCode
     * @param compareDate
     * @param compareResult
     * @throws Exception
     */
    public void setSimulateTax(String simulatePortCode, Date compareDate, Imitate compareResult) throws Exception {

        // Sums simulated amounts of the simulate port on one book date into four Imitate fields:
        // transfer tax ('XXS_QD'), 'XXS_ZG' transfer rows, interest tax (three QD types) and
        // 'XXS_ZG' interest rows. Only rows with C_TAX_WAY = 'Y_TAX' whose security code is not
        // '*' count.
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // The formatted date is placed inside DATE'...' literals, so the query only works if
            // YssFun.formatDate returns a form the database accepts there.
            String dateStr = YssFun.formatDate(compareDate);
            // SELECT * over four one-row subqueries cross joined with ON 1 = 1. Each SUM is
            // wrapped in NVL, so exactly one row comes back and every empty subset reads as 0.
            sqlBuffer.append("  SELECT *                                                   ");
            sqlBuffer.append("  FROM                                                       ");
            sqlBuffer.append("      (SELECT NVl(sum(N_VAL_MONEY),                          ");
            sqlBuffer.append("           0) n_MN_ZRSE                                      ");
            sqlBuffer.append("      FROM T_R_FR_VAT_ZR_S zr                                  ");
            // Port code spliced as an escaped literal, as in every subquery below; no placeholders
            // are bound.
            sqlBuffer.append("      WHERE zr.c_port_code = '").append(escapeSqlLiteral(simulatePortCode)).append("' ");
            sqlBuffer.append("              AND zr.d_book_date = DATE'").append(dateStr).append("' ");
            // Rows whose security code is '*' are left out of every sum.
            sqlBuffer.append("              AND zr.c_sec_code <> '*'                      ");
            sqlBuffer.append("              AND zr.C_TAX_WAY = 'Y_TAX'                     ");
            sqlBuffer.append("              AND zr.C_TAX_TYPE = 'XXS_QD')                  ");
            sqlBuffer.append("  JOIN                                                       ");
            sqlBuffer.append("      (SELECT NVL(sum(N_VAL_MONEY),                          ");
            sqlBuffer.append("           0) AS n_MN_GZSE                                   ");
            // Alias dk on the transfer table is only a subquery name; the rows still come from
            // T_R_FR_VAT_ZR_S.
            sqlBuffer.append("      FROM T_R_FR_VAT_ZR_S dk                                  ");
            sqlBuffer.append("      WHERE dk.c_port_code = '").append(escapeSqlLiteral(simulatePortCode)).append("' ");
            sqlBuffer.append("              AND dk.d_book_date = DATE'").append(dateStr).append("' ");
            sqlBuffer.append("              AND dk.c_sec_code <> '*'                      ");
            sqlBuffer.append("              AND dk.C_TAX_WAY = 'Y_TAX'                     ");
            sqlBuffer.append("              AND dk.C_TAX_TYPE = 'XXS_ZG')                  ");
            sqlBuffer.append("      ON 1 = 1                                               ");
            sqlBuffer.append("  JOIN                                                       ");
            sqlBuffer.append("      (SELECT NVL(sum(N_VAL_MONEY),                          ");
            sqlBuffer.append("           0) AS n_MN_LXSE                                   ");
            sqlBuffer.append("      FROM T_R_FR_VAT_DK_S dk                                  ");
            sqlBuffer.append("      WHERE dk.c_port_code = '").append(escapeSqlLiteral(simulatePortCode)).append("' ");
            sqlBuffer.append("              AND dk.d_book_date = DATE'").append(dateStr).append("' ");
            sqlBuffer.append("              AND dk.c_sec_code <> '*'                      ");
            sqlBuffer.append("              AND dk.C_TAX_WAY = 'Y_TAX'                     ");
            // Interest tax sums three tax types together, unlike the single-type transfer sums.
            sqlBuffer.append("              AND dk.C_TAX_TYPE IN ('XXS_QDPX', 'XXS_QDMC','XXS_QD')) ");
            sqlBuffer.append("      ON 1 = 1                                               ");
            sqlBuffer.append("  JOIN                                                       ");
            sqlBuffer.append("      (SELECT NVL(sum(N_VAL_MONEY),                          ");
            sqlBuffer.append("           0) AS n_MN_ZGLX                                   ");
            sqlBuffer.append("      FROM T_R_FR_VAT_DK_S dk                                  ");
            sqlBuffer.append("      WHERE dk.c_port_code = '").append(escapeSqlLiteral(simulatePortCode)).append("' ");
            sqlBuffer.append("              AND dk.d_book_date = DATE'").append(dateStr).append("' ");
            sqlBuffer.append("              AND dk.c_sec_code <> '*'                      ");
            sqlBuffer.append("              AND dk.C_TAX_WAY = 'Y_TAX'                     ");
            sqlBuffer.append("              AND dk.C_TAX_TYPE = 'XXS_ZG')                  ");
            sqlBuffer.append("      ON 1 = 1                                               ");
            pst = connection.prepareStatement(sqlBuffer.toString());
            resultSet = pst.executeQuery();
            // When the row is read, all four setters run together; if the query fails, the Imitate
            // fields keep their earlier values.
            if (resultSet.next()) {
                compareResult.setN_MN_ZRSE(resultSet.getBigDecimal("N_MN_ZRSE"));
                compareResult.setN_MN_GZSE(resultSet.getBigDecimal("N_MN_GZSE"));
                compareResult.setN_MN_LXSE(resultSet.getBigDecimal("N_MN_LXSE"));
                compareResult.setN_MN_ZGLX(resultSet.getBigDecimal("N_MN_ZGLX"));
            }
        } catch (Exception e) {
            // Despite the throws clause, errors are logged and swallowed here, so callers get no
            // signal beyond unchanged fields.
            logger.log("根据模拟台账赋值转让税额、估增税额、利息税额、暂估利息税额错误！", e);
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 根据模拟台账赋值暂估附加税和附加税额
     * @param simulatePortCode
     * @param compareDate
     * @param compareResult
     * @throws Exception
     */
    public void setSimulateSurtax(String simulatePortCode, Date compareDate, Imitate compareResult) throws Exception {

        // Sums simulated surtax of one port and date into two Imitate fields: estimated surtax
        // ('FJS_ZG') and surtax amount ('FJS_QD').
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            String dateStr = YssFun.formatDate(compareDate);
            // Here NVL wraps the outer columns rather than the SUMs. The two aggregate subqueries
            // each still return one row, so an empty subset reads as 0 after the join.
            sqlBuffer.append(" SELECT NVL(ZG.N_MN_ZGFJ, 0) AS N_MN_ZGFJ, NVL(QD.N_MN_FJSE, 0) AS N_MN_FJSE FROM ( ");
            sqlBuffer.append(" SELECT SUM(N_VAL_MONEY) AS N_MN_ZGFJ FROM T_R_FR_VAT_SURTAX_S ");
            sqlBuffer.append(" WHERE C_PORT_CODE = '").append(escapeSqlLiteral(simulatePortCode)).append("'");
            sqlBuffer.append(" AND D_BOOK_DATE = DATE'").append(dateStr).append("' ");
            // 'FJS_ZG' rows whose C_DV_JT_MODE is 'MRZRLXAQDYYGDZZSFBJT' are left out of the
            // estimated sum; 'FJS_QD' rows have no such filter.
            sqlBuffer.append(" AND C_TAX_TYPE = 'FJS_ZG' AND C_DV_JT_MODE <> 'MRZRLXAQDYYGDZZSFBJT') ZG ");
            sqlBuffer.append(" JOIN ( ");
            sqlBuffer.append(" SELECT SUM(N_VAL_MONEY) AS N_MN_FJSE FROM T_R_FR_VAT_SURTAX_S ");
            sqlBuffer.append(" WHERE C_PORT_CODE = '").append(escapeSqlLiteral(simulatePortCode)).append("'");
            sqlBuffer.append(" AND D_BOOK_DATE = DATE'").append(dateStr).append("' ");
            sqlBuffer.append(" AND C_TAX_TYPE = 'FJS_QD') QD ");
            sqlBuffer.append(" ON 1 = 1 ");
            pst = connection.prepareStatement(sqlBuffer.toString());
            resultSet = pst.executeQuery();
            if (resultSet.next()) {
                // Both fields are set from the same row; on error neither changes.
                compareResult.setN_MN_ZGFJ(resultSet.getBigDecimal("N_MN_ZGFJ"));
                compareResult.setN_MN_FJSE(resultSet.getBigDecimal("N_MN_FJSE"));
            }
        } catch (Exception e) {
            // Logged and swallowed, like setSimulateTax.
            logger.log("根据模拟台账赋值暂估附加税、附加税额错误！", e);
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询结转金融商品转让和估值增值台账
     * @param simulatePort
     * @param portCode
     * @param startDate
     * @param endDate
     * @param freeTaxSett 是否包含免税结转
     * @return
     * @throws Exception
     */
    public List<VatJRBook> queryTransSettBookList(String simulatePort, String portCode, Date startDate, Date endDate, boolean freeTaxSett) throws Exception {

        // Returns rows typed 'XXS_JZ' in the inclusive date range, sorted by security code. Rows
        // come from the simulated table when simulatePort is given, otherwise from the original
        // table.
        List<VatJRBook> transBookList = new ArrayList<VatJRBook>();

        // SQL语句
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT T.C_IDEN, ");
        // With a simulate port, rows are labelled with the passed portCode. Without one, the
        // stored column is returned, which equals portCode because of the filter.
        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
        	sqlBuffer.append(" '").append(escapeSqlLiteral(portCode)).append("' AS C_PORT_CODE, ");
        } else {
        	sqlBuffer.append(" T.C_PORT_CODE, ");
        }
        // 获取字段
        sqlBuffer.append(buildTransFields(" T."));

        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
        	// Simulated table name taken from VocabularyConsts, while the original table is
        	// written out below.
        	sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" T ");
        } else {
        	sqlBuffer.append(" FROM T_R_FR_VAT_ZR T ");
        }

        // 查询条件
        sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
        sqlBuffer.append(" AND T.C_TAX_TYPE = 'XXS_JZ' ");
        // Unless freeTaxSett is true, only 'Y_TAX' rows are kept; true also returns rows with any
        // other tax way.
        if (!freeTaxSett) {
            sqlBuffer.append(" AND T.C_TAX_WAY = 'Y_TAX' ");
        }

        // 排序
        sqlBuffer.append(" ORDER BY T.C_SEC_CODE ASC ");

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            pst = connection.prepareStatement(sqlBuffer.toString());
            // The filter port follows the same choice as the table: the simulate port for the
            // simulated table, portCode for the original one.
            if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
            	pst.setString(1, simulatePort);
            } else {
            	pst.setString(1, portCode);
            }
            pst.setDate(2, YssFun.toSqlDate(startDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            resultSet = pst.executeQuery();

            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook transBook = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                transBookList.add(transBook);
            }

            return transBookList;
        } catch (Exception e) {
            // Errors are logged and the rows mapped so far are returned.
            logger.log("查询" + portCode + "组合原台账模拟期间的结转台账失败！");
            return transBookList;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询结转贷款利息收入台账
     * @param simulatePort
     * @param portCode
     * @param startDate
     * @param endDate
     * @param freeTaxSett 是否含免税结转
     * @return
     * @throws Exception
     */
    public List<VatDKBook> queryIncomeSettBookList(String simulatePort, String portCode, Date startDate, Date endDate, boolean freeTaxSett) throws Exception {

        // Interest counterpart of queryTransSettBookList. It chooses between the simulated and
        // original interest tables by simulatePort in the same way and returns rows sorted by
        // security code.
        List<VatDKBook> incomeBookList = new ArrayList<VatDKBook>();

        // SQL语句
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT T.C_IDEN, ");
        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
        	// Same labelling rule: the passed portCode when reading simulated rows, the stored
        	// column otherwise.
        	sqlBuffer.append(" '").append(escapeSqlLiteral(portCode)).append("' AS C_PORT_CODE, ");
        } else {
        	sqlBuffer.append(" T.C_PORT_CODE, ");
        }
        // 获取字段
        sqlBuffer.append(buildIncomeFields(" T."));

        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
        	sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" T ");
        } else {
        	sqlBuffer.append(" FROM T_R_FR_VAT_DK T ");
        }

        // 查询条件
        sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
        // Three tax types ending in JZ are included here, the same ones that
        // deleteSimulateIncomeSett removes through LIKE '%JZ'.
        sqlBuffer.append(" AND T.C_TAX_TYPE IN ('XXS_JZ','XXS_QDPX_JZ','XXS_QDMC_JZ') ");
        // Without freeTaxSett only 'Y_TAX' rows are returned.
        if (!freeTaxSett) {
            sqlBuffer.append(" AND T.C_TAX_WAY = 'Y_TAX' ");
        }

        // 排序
        sqlBuffer.append(" ORDER BY T.C_SEC_CODE ASC ");

        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {

            pst = connection.prepareStatement(sqlBuffer.toString());
            // Binding must follow the same simulatePort test as the FROM clause, or the filter
            // would use the wrong port for the table.
            if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
            	pst.setString(1, simulatePort);
            } else {
            	pst.setString(1, portCode);
            }
            pst.setDate(2, YssFun.toSqlDate(startDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            resultSet = pst.executeQuery();

            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatDKBook incomeBook = (VatDKBook) beanProcessor.toBean(resultSet, VatDKBook.class);
                incomeBookList.add(incomeBook);
            }

            return incomeBookList;
        } catch (Exception e) {
            // Any error is logged and the partial or empty list is returned instead of throwing.
            logger.log("查询" + portCode + "组合原台账模拟期间的结转台账失败！");
            return incomeBookList;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

}
