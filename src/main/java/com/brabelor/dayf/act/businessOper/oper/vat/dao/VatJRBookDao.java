/*
 * Data access for the VAT transfer ledger table T_R_FR_VAT_ZR, where rows with C_SEC_CODE '*' hold
 * per-key totals and the other rows hold per-security detail. Detail rows are keyed by port, tax
 * type, tax way and book date. The public insert, updateById and deleteById each change detail
 * rows on one connection with auto-commit off. Before committing, each calls sumDetailBook, so the
 * matching '*' row is recalculated in the same transaction. The read methods list detail rows for
 * a date range, run the framework's paged condition query with lock columns added, and total
 * subject balances across this table and T_R_FR_VAT_DK.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends GeneralDao to reuse its connection, SQL builder, paging and close helpers, and overrides
 * the write methods so every change also refreshes the summary row.
 */
public class VatJRBookDao extends GeneralDao{
    public VatJRBookDao(DbPool dbPool, SQLBuilder sqlbuilder) {
        super(dbPool, sqlbuilder);
    }

    /**
     * 查询转让台账明细数据
     */

    public List<VatJRBook> queryDetailJRBookList(Connection conn,String port ,Date startDate ,Date endDate,String taxType) throws Exception{
        // Uses the caller's connection and never closes it; only the statement and result set are
        // released here.
        List<VatJRBook> result = new ArrayList<VatJRBook>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder sBuilder = new StringBuilder();
        try {
            // When the security's variety code is none of the four ZQ_JRZ codes, its main property
            // is FXZTXZ_JRJG and the code starts with ZQ, the row reports 'ZQ_JRZ'. For example
            // 'ZQ_ABC' with that property becomes 'ZQ_JRZ'. Otherwise the security base's code is
            // used, falling back to the ledger's own code when the join finds no security.
            sBuilder.append(" SELECT CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') ");
            sBuilder.append("	 AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG'  AND   SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  THEN 'ZQ_JRZ' ELSE  NVL(SEC.C_SEC_VAR_CODE,ST.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
            sBuilder.append("	 st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
            sBuilder.append("	 , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
            sBuilder.append("	 , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
            sBuilder.append("	 , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
            sBuilder.append("	 , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
            sBuilder.append("	 , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
            sBuilder.append("	 , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
            sBuilder.append("	 , ST.N_LAST_DEDU_BAL, ST.C_DAI_CODE, ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT,ST.N_SELL_AMOUNT ");
            sBuilder.append(" 	 , ST.C_KM_CODE, ST.C_KM_NAME ");
            sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            // A LEFT JOIN keeps ledger rows whose security has no entry in T_P_SV_SEC_BASE, which
            // is why the CASE needs the NVL fallback.
            sBuilder.append("  LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE  ");
            // BETWEEN includes both the start and the end date.
            sBuilder.append(" WHERE  ST.D_BOOK_DATE between ? and ? AND ST.C_PORT_CODE = ? ");
            // Excludes the '*' summary rows, so only detail rows are returned.
            sBuilder.append(" AND ST.C_SEC_CODE <> '*' ");
            // A null taxType means all tax types. The extra placeholder added here must match the
            // conditional binding of parameter 4 below.
            if(taxType != null){
                sBuilder.append("  AND ST.C_TAX_TYPE = ? ");
            }
            pst = conn.prepareStatement(sBuilder.toString());
            pst.setDate(1, YssFun.toSqlDate(startDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setString(3, port);
            if(taxType != null){
                pst.setString(4, taxType);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                // BeanProcessor maps each row's columns onto VatJRBook properties by name, so
                // every selected alias must match a property.
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook oPojo = (VatJRBook)beanProcessor.toBean(rs, VatJRBook.class);
                result.add(oPojo);
            }
            return result;
        } catch (SQLException e) {
            logger.log(e.getMessage(),e);
            logger.log("\r\n" + "查询台账明细出错！" + "\r\n"+e.getMessage(),e);
            throw new Exception("查询台账明细出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * 查询结果集
     * @param paraMap 查询条件
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
                                               PageInation page, java.lang.Class<?> clazz) {
        // Overrides the framework's paged query so that each result also carries the row's lock
        // status, locker and lock time.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        java.lang.String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            // 获取column名称集合
            List<String> paraNameList = getParaName(paraMap);
            //获取动态查询语句
            conn = loadNewConnection();
            // The parameter names taken from paraMap decide both the generated WHERE clause and
            // the order in which values are bound below.
            sql = sqlbuilder.getQueryConditionSql(paraNameList);
            // Wraps the condition SQL with the paging given by page before the statement is
            // prepared.
            sql = buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            // When the helper reports a search-type entry, the last name is removed from the
            // binding list after the SQL has been built.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
            // 参数不存在，就不用添加参数，不然会报错
            if (sql.indexOf("?") > -1) {
                int index = 1;
                for (String valueFieldName : paraNameList) {
                    // N_CHECK_STATE is skipped without advancing index, so the generated SQL is
                    // expected to have no placeholder for it.
                    if ("N_CHECK_STATE".equalsIgnoreCase(valueFieldName)) continue;
                    // Names prefixed ARRAY_ have their value turned into a database array through
                    // OraDbTool, which allows long value lists in one condition.
                    if (valueFieldName.startsWith("ARRAY_")) {
                        pstmt.setArray(index, OraDbTool.newInstance()
                                .sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),conn));
                    } else {
                        Object paraValue = paraMap.get(valueFieldName);
                        // Converts a java.util.Date value to java.sql.Date, which the JDBC setDate
                        // call requires.
                        if (paraValue instanceof java.util.Date) {
                            java.sql.Date dateValue = new java.sql.Date(
                                    ((java.util.Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else if ("C_SEC_VAR_CODE".equalsIgnoreCase(valueFieldName
                                .toString().trim())) {
                            // The security variety code is bound with a trailing '%'. For example
                            // 'ZQ' becomes 'ZQ%'.
                            pstmt.setObject(index, paraValue + "%");
                        } else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    index++;
                }
            }
            rs = pstmt.executeQuery();
            // A throwaway instance is created only to obtain the property descriptors once, and
            // they are reused for every row.
            BasePojo pojo = (BasePojo) clazz.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            // The lock columns are read straight from the result set, so the generated SQL must
            // return N_LOCK_STATUS, C_LOCK_BY and C_LOCK_TIME, and clazz must be VatJRBook for the
            // casts to succeed.
            while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, clazz, props);
                getConvertKey(props, t);
                ((VatJRBook) t).setLockstatus(rs.getInt("N_LOCK_STATUS"));
                ((VatJRBook) t).setC_LOCK_BY(rs.getString("C_LOCK_BY"));
                ((VatJRBook) t).setC_LOCK_TIME(rs.getString("C_LOCK_TIME"));
                pojoList.add(t);
            }

        } catch (java.lang.Exception ex) {
            // Any failure, including SQL, binding or reflection errors, is wrapped in
            // DataAccessException.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return pojoList;
    }


    /**
     * Updates the detail rows and then recalculates the summary row in one transaction; nothing is
     * committed unless both steps succeed.
     */
    @Override
    public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false;
        try {
            // A null or empty list is rejected before a connection is opened.
            if(pojoList == null||pojoList.size()==0){
                throw new InvalidParametersException("baseBean数据实例不能为空");
            }
            conn = loadNewConnection();
            // bTrans tracks whether a transaction is still open. It is true from here until the
            // commit, so endTransFinal receives true only when the commit was not reached.
            conn.setAutoCommit(bTrans);
            bTrans = true;

            updateById(pojoList, conn);
            // Only the first pojo's port, tax type, tax way and book date choose which summary row
            // is recalculated.
            VatJRBook vatJRBook = (VatJRBook) pojoList.get(0);
            // Runs after the detail updates on the same connection, so the sums read the
            // uncommitted new values.
            sumDetailBook(conn,vatJRBook);

            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
        } finally {
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }

    }

    /**
     * 按明细数据汇总更新汇总记录
     */
    private void sumDetailBook(Connection conn,VatJRBook vatJRBook) {
        PreparedStatement detailPstmt = null;
        ResultSet detailRs = null;
        PreparedStatement mainPstmt = null;
        ResultSet mainRs = null;
        StringBuilder sqlBuilder = new StringBuilder();
        // Each sum is wrapped in nvl(...,0), so a key with no detail rows writes zeros into the
        // summary rather than nulls.
        sqlBuilder.append(" select nvl(sum(N_INITGZ_BAL),0) as N_INITGZ_BAL,");
        sqlBuilder.append(" nvl(sum(N_LAST_DEDU_BAL),0) as N_LAST_DEDU_BAL,nvl(sum(N_DEDU_MONEY),0) as N_DEDU_MONEY,nvl(sum(N_DEDU_BAL),0) as N_DEDU_BAL,");
        sqlBuilder.append(" nvl(sum(N_VAL),0) as N_VAL,nvl(sum(n_base),0) as n_base,nvl(sum(n_base_bal),0) as n_base_bal,nvl(sum(n_taxbal_last),0) as n_taxbal_last,");
        sqlBuilder.append(" nvl(sum(n_tax),0) as n_tax,nvl(sum(n_tax_bal),0) as n_tax_bal,nvl(sum(n_kmbal_last),0) as n_kmbal_last,");
        sqlBuilder.append(" nvl(sum(n_val_money),0) as n_val_money,nvl(sum(n_km_bal),0) as n_km_bal,nvl(sum(n_port_cost),0) as n_port_cost,");
        sqlBuilder.append(" nvl(sum(n_port_price),0) as n_port_price from t_r_fr_vat_zr");
        //查询明细的汇总数据
        sqlBuilder.append(" where c_port_code = ? and c_tax_type = ? and c_tax_way = ? and d_book_date = ?");
        // Leaves the '*' row out of its own total.
        sqlBuilder.append(" and c_sec_code != '*'");
        //查询数据
        try {
            detailPstmt = conn.prepareStatement(sqlBuilder.toString());
            detailPstmt.setString(1,vatJRBook.getC_PORT_CODE());
            detailPstmt.setString(2,vatJRBook.getC_TAX_TYPE());
            detailPstmt.setString(3,vatJRBook.getC_TAX_WAY());
            detailPstmt.setDate(4, DbFun.sqlDate(vatJRBook.getD_BOOK_DATE()));
            detailRs = detailPstmt.executeQuery();
            StringBuilder updateSQLBuilder = new StringBuilder();
            // The update has 21 placeholders: 14 amounts, user, update time, N_INITGZ_BAL, then
            // the four key values. The setter indexes below must follow this order.
            updateSQLBuilder.append(" update t_r_fr_vat_zr");
            updateSQLBuilder.append(" set N_LAST_DEDU_BAL=?,N_DEDU_MONEY=?,N_DEDU_BAL=?,N_VAL=?,n_base = ?,n_base_bal = ?,n_taxbal_last = ?,");
            updateSQLBuilder.append(" n_tax = ?,n_tax_bal = ?,n_kmbal_last = ?,");
            updateSQLBuilder.append(" n_val_money = ?,n_km_bal = ?,n_port_cost = ?,");
            updateSQLBuilder.append(" n_port_price = ?,c_data_idf = 'Z_H',");
            updateSQLBuilder.append(" c_update_by = ?,c_update_time = ?,N_INITGZ_BAL=?");
            updateSQLBuilder.append(" where c_port_code = ? and c_tax_type = ? and c_tax_way = ? and d_book_date = ?");
            // Only the existing '*' row for the same four keys is updated. If no such row exists,
            // zero rows change and no row is inserted.
            updateSQLBuilder.append(" and c_sec_code = '*'");
            mainPstmt = conn.prepareStatement(updateSQLBuilder.toString());
            // An aggregate without GROUP BY always returns exactly one row, so this branch runs
            // even when there are no detail rows.
            if(detailRs.next()){
                mainPstmt.setBigDecimal(1,detailRs.getBigDecimal("n_last_dedu_bal"));
                mainPstmt.setBigDecimal(2,detailRs.getBigDecimal("n_dedu_money"));
                mainPstmt.setBigDecimal(3,detailRs.getBigDecimal("n_dedu_bal"));
                mainPstmt.setBigDecimal(4,detailRs.getBigDecimal("n_val"));
                mainPstmt.setBigDecimal(5,detailRs.getBigDecimal("n_base"));
                mainPstmt.setBigDecimal(6,detailRs.getBigDecimal("n_base_bal"));
                mainPstmt.setBigDecimal(7,detailRs.getBigDecimal("n_taxbal_last"));
                mainPstmt.setBigDecimal(8,detailRs.getBigDecimal("n_tax"));
                mainPstmt.setBigDecimal(9,detailRs.getBigDecimal("n_tax_bal"));
                mainPstmt.setBigDecimal(10,detailRs.getBigDecimal("n_kmbal_last"));
                mainPstmt.setBigDecimal(11,detailRs.getBigDecimal("n_val_money"));
                mainPstmt.setBigDecimal(12,detailRs.getBigDecimal("n_km_bal"));
                mainPstmt.setBigDecimal(13,detailRs.getBigDecimal("n_port_cost"));
                mainPstmt.setBigDecimal(14,detailRs.getBigDecimal("n_port_price"));
                mainPstmt.setString(15, ContextFactory.getContext().getUserCode());
                // The update time is stored as a string in the yyyyMMdd HH:mm:ss pattern.
                mainPstmt.setString(16,DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                mainPstmt.setBigDecimal(17,detailRs.getBigDecimal("N_INITGZ_BAL"));
                mainPstmt.setString(18,vatJRBook.getC_PORT_CODE());
                mainPstmt.setString(19,vatJRBook.getC_TAX_TYPE());
                mainPstmt.setString(20,vatJRBook.getC_TAX_WAY());
                mainPstmt.setDate(21,DbFun.sqlDate(vatJRBook.getD_BOOK_DATE()));
                mainPstmt.executeUpdate();
            }
        }catch (Exception ex){
            // Wrapped in BusinessException so the calling write method's catch wraps it again and
            // the transaction is not committed.
            throw new BusinessException("利息台账汇总明细数据失败!"+ex.getMessage(),ex);
        }finally {
            closeResultSetFinal(detailRs);
            closeStatementFinal(detailPstmt);
            closeResultSetFinal(mainRs);
            closeStatementFinal(mainPstmt);
        }
    }

    /**
     * 根据id 更新数据（支持单条记录和批量操作），只适用与实体基础类型
     * @param pojoList 传入 BasePojo 集合
     */
    private <T extends BasePojo> void updateById(List<T> pojoList, Connection conn)
            throws DataAccessException {
        // One statement is prepared for the first pojo and reused for the rest. This assumes every
        // pojo yields the same filtered property list.
        PreparedStatement pstmt = null;
        try {
            for (int i = 0; i < pojoList.size(); i++) {
                VatJRBook basePojo = (VatJRBook) pojoList.get(i);
                // The modifier and modify date are set before the properties are read, so they are
                // written with the row.
                basePojo.setModifier(ContextFactory.getContext().getUserCode());
                basePojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                PropertyDescriptor[] proDescriptors = getPropertyDescriptors(basePojo);
                if (i == 0) {
                    StringBuffer sets = new StringBuffer();
                    for (PropertyDescriptor prop : proDescriptors) {
                        // Skips Class-typed properties (such as getClass), the id, and any
                        // non-basic type. The binding loop below applies the same filter so the
                        // placeholders line up.
                        if (!prop.getPropertyType().isAssignableFrom(Class.class)// 忽略Class类型
                                && !"id".equalsIgnoreCase(prop.getName())// 忽略id属性
                                && com.brabelor.framework.api.util.SysUtil
                                .isBaseType(prop.getPropertyType())) {// 只支持基本类型
                            logger.debug(prop.getName());
                            // Appends each column's assignment and separator. The trailing
                            // separator is cut off when the SQL is assembled below.
                            buildFieldByEqual(sets, prop, basePojo);
                            buildWildcardsByComma(sets, prop, basePojo);
                        }
                    }
                    StringBuffer sqlBuffer = new StringBuffer();
                    sqlBuffer.append("update ");
                    sqlBuffer.append(sqlbuilder.getTableName(dbNameResolver));
                    sqlBuffer.append(" set ");
                    // A pojo with no writable basic property cannot form a SET clause and is
                    // rejected.
                    if (sets.length() <= 0) {
                        throw new InvalidDataException(basePojo.getClass()
                                .toString() + "的实例没有属性值");
                    }
                    // Drops the last character of the assignments, for example "A=?,B=?," becomes
                    // "A=?,B=?".
                    sqlBuffer.append(sets.substring(0, sets.length() - 1));
                    String columnName = sqlbuilder.getColumnNameByProperty(
                            dbNameResolver, "id");
                    sqlBuffer.append(" where ");
                    sqlBuffer.append(columnName);
                    sqlBuffer.append("=");
                    sqlBuffer.append("?");
                    pstmt = conn.prepareStatement(sqlBuffer.toString());
                }
                // setFieldsValue binds one property and returns the next index, so after the loop
                // index points at the WHERE placeholder for the id.
                int index = 1;
                for (PropertyDescriptor dataprop : proDescriptors) {
                    if (!dataprop.getPropertyType().isAssignableFrom(Class.class)// 忽略Class类型
                            && !"id".equalsIgnoreCase(dataprop.getName())// 忽略id属性
                            && com.brabelor.framework.api.util.SysUtil
                            .isBaseType(dataprop.getPropertyType())) {// 只支持基本类型
                        logger.debug(dataprop.getName());
                        index = setFieldsValue(dataprop, basePojo, index, pstmt);
                    }
                }
                String value = basePojo.getId();
                // A null id aborts the batch; earlier rows stay uncommitted because the caller
                // then skips the commit.
                if (value == null) {
                    throw new InvalidParametersException("id不能为空");
                }
                pstmt.setString(index, value);
                pstmt.executeUpdate();
            }
        } catch (Exception ex) {
            throw new BusinessException("更新失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * Looks up a single id through queryByIds and returns the first match, or null when none is
     * found.
     */
    public VatJRBook queryDataById(String id) {
        List<VatJRBook> list = this.queryByIds(id, VatJRBook.class);
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    /**
     * Deletes the detail rows and recalculates the summary in one transaction, following the same
     * bTrans pattern as updateById.
     */
    @Override
    public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false;
        try {
            if(pojoList == null||pojoList.size()==0){
                throw new InvalidParametersException("baseBean数据实例不能为空");
            }
            conn = loadNewConnection();
            conn.setAutoCommit(bTrans);
            bTrans = true;

            deleteById(pojoList, conn);
            VatJRBook vatJRBook = (VatJRBook) pojoList.get(0);
            // Recalculated after the deletes, so the removed rows drop out of the summary's sums.
            sumDetailBook(conn,vatJRBook);

            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
        } finally {
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }

    /**
     * 根据id 删除数据（支持单条记录和批量操作）
     * @param pojoList 传入 BasePojo 集合
     */
    private <T extends BasePojo> void deleteById(List<T> pojoList, Connection conn)
            throws DataAccessException {
        // The delete statement is prepared once for the first item, and only the id at index 1 is
        // rebound for each row.
        PreparedStatement pstmt = null;
        try {
            for (int i = 0; i < pojoList.size(); i++) {
                T basePojo = pojoList.get(i);
                if (i == 0) {
                    StringBuffer sql = new StringBuffer();
                    sql.append("delete from ");
                    sql.append(sqlbuilder.getTableName(dbNameResolver));
                    java.lang.String columnName = sqlbuilder.getColumnNameByProperty(dbNameResolver, "id");
                    sql.append(" where ");
                    sql.append(columnName);
                    sql.append("=");
                    sql.append("?");
                    pstmt = conn.prepareStatement(sql.toString());
                }
                String value = basePojo.getId();
                // A null id stops the batch before that row is deleted.
                if (value == null) {
                    throw new InvalidParametersException("id不能为空");
                }
                pstmt.setString(1, value);
                pstmt.executeUpdate();
            }
        } catch (Exception ex) {
            throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
        }
    }

    @Override
    public <T extends BaseBean> List<java.lang.String> insert(List<T> list) throws DataAccessException {
        // Collects the value returned for each inserted row, in the same order as the input list.
        List<java.lang.String> cidenList = new ArrayList<java.lang.String>();
        Connection conn = null;
        try {
            // Only null is rejected here. An empty list reaches list.get(0) below, which throws,
            // and the error is reported as a save failure.
            if (list == null) {
                throw new InvalidParametersException("list数据不能为空");
            }
            conn = loadNewConnection();
            // Auto-commit is off, so the inserts and the summary recalculation are committed
            // together at the end.
            conn.setAutoCommit(false);
            for (T pojo : list) {
                VatJRBook basePojo = (VatJRBook) pojo;
                // The modifier and modify date are stamped on each row before it is inserted.
                basePojo.setModifier(ContextFactory.getContext().getUserCode());
                basePojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                java.lang.String ciden = insert(pojo, conn);
                cidenList.add(ciden);
            }
            VatJRBook vatJRBook = (VatJRBook) list.get(0);
            // The summary recalculation uses the first row's keys, as in updateById.
            sumDetailBook(conn,vatJRBook);
            conn.commit();
            conn.setAutoCommit(true);
            return cidenList;
        } catch (Exception ex) {
            // Framework runtime exceptions are rethrown as they are; any other failure is logged
            // and wrapped with a 保存失败 message.
            if (ex instanceof YssRuntimeException) {
                throw (DataAccessException) ex;
            } else {
                logger.log("保存失败：" + ex.getMessage());
                throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
            }
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * 汇总转让台账确认数据的科目余额
     */
    public double getZrQdKmBal(Connection conn,String port,Date accdate){
        // Starts at 0, so this method returns 0 when no summary rows match.
        double kmBal = 0;
        PreparedStatement detailPstmt = null;
        ResultSet detailRs = null;
        ResultSet mainRs = null;
        StringBuilder sqlBuilder = new StringBuilder();
        // The first branch reads the '*' row of this table for tax type XXS_QD and tax way Y_TAX.
        // The second reads the '*' rows of T_R_FR_VAT_DK for three tax types. UNION ALL keeps rows
        // with equal balances so each one is counted.
        sqlBuilder.append(" SELECT N_KM_BAL FROM T_R_FR_VAT_ZR WHERE C_SEC_CODE = '*' AND C_TAX_TYPE = 'XXS_QD' AND C_TAX_WAY = 'Y_TAX' AND C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
        sqlBuilder.append(" UNION ALL ");
        sqlBuilder.append(" SELECT N_KM_BAL FROM T_R_FR_VAT_DK WHERE C_SEC_CODE = '*' AND C_TAX_TYPE IN('XXS_QD','XXS_QDPX','XXS_QDMC') AND C_TAX_WAY = 'Y_TAX' AND C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
        //查询数据
        try {
            detailPstmt = conn.prepareStatement(sqlBuilder.toString());
            // The port and date are bound twice because each UNION branch has its own pair of
            // placeholders.
            detailPstmt.setString(1,port);
            detailPstmt.setDate(2, YssFun.toSqlDate(accdate));
            detailPstmt.setString(3,port);
            detailPstmt.setDate(4, YssFun.toSqlDate(accdate));
            detailRs = detailPstmt.executeQuery();
            // getDouble returns 0 for a null balance, so such rows add nothing. For example, rows
            // holding 100.5 and 20 give 120.5.
            while(detailRs.next()){
                kmBal = detailRs.getDouble("N_KM_BAL")+kmBal;
            }
        }catch (Exception ex){
            throw new BusinessException("查询转让台账确认数据的科目余额!"+ex.getMessage(),ex);
        }finally {
            closeResultSetFinal(detailRs);
            closeStatementFinal(detailPstmt);
            closeResultSetFinal(mainRs);
        }
        return kmBal;
    }
}
