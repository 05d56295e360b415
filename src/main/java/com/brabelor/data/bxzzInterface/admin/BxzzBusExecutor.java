/*
 * Rebuilds one portfolio's voucher rows in the CUX or CGL investment interface table for a date
 * range and returns a readable status message. init stores the run parameters; the public execute
 * then borrows a pooled connection and calls the private execute. That method deletes the range's
 * old rows, fills and adjusts temporary voucher data with statements from BxzzInterfaceSqlBulider,
 * runs one INSERT ... SELECT built in place, and then compares debit and credit totals. The
 * delete, the temporary steps and the insert share one transaction on that connection. Exceptions
 * are logged and reported in the returned text rather than thrown.
 */
package com.brabelor.data.bxzzInterface.admin;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.data.bxzzInterface.dao.BxzzInterfaceSqlBulider;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.DbLink;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IDbLinkDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import tools.db.DBConnection;

/**
 * 保险资管中间表数据产生类
 */
public final class BxzzBusExecutor {

    /**
     * Run parameters set only by init and read by every later step, so init must be called before
     * execute; nothing here checks them for null.
     */
    private String portCode;
    private Date startDate;
    private Date endDate;
    /**
     * Exactly "CUX" selects the CUX table and its column layout in deleteData and the insert; any
     * other value, null included, selects CGL.
     */
    private String interfaceCode;  //CGL CUX
    /**
     * "PLAT_CM" and "PLAT_CUS_TPBX" take exchange rates for the single rateDate; any other value,
     * null included, matches PLAT_CM rates day by day across startDate..endDate.
     */
    private String rateType;  //汇率来源
    private Date rateDate;  //汇率日期

    /**
     * Supplies the SQL for the temporary-table insert, the three cash-flow updates and the balance
     * check; the final insert is built in this class.
     */
    private BxzzInterfaceSqlBulider bxzzInterfaceSqlBulider = new BxzzInterfaceSqlBulider();

    private Logger logger = LogManager.getLogger(this.getClass());

    /**
     * Only copies the arguments into fields; call it again before each execute when one instance
     * serves several portfolios or periods.
     */
    public void init(String portCode, Date startDate, Date endDate, String interfaceCode,
                     String rateType, Date rateDate) {
        this.portCode = portCode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.interfaceCode = interfaceCode;
        this.rateType = rateType;
        this.rateDate = rateDate;

    }

    /**
     * 从连接池获取连接执行
     *
     * @return 执行结果信息
     * @throws Exception
     */
    public String execute() throws Exception {
        // Errors from the connection-backed run are only logged and named in the string that
        // callers always receive.
        Connection conn = null;
        String result = "";
        try {
            // The pool is looked up by the UcoActivator class, so all runs draw from that bundle's
            // pool.
            conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            // The private execute catches failures in its own inner try, so this catch only sees
            // exceptions raised before that point, such as a missing port or a failed delete;
            // result is still "" then, and the reply is just the failure text.
            result = this.execute(conn);
        } catch (Exception e) {
            logger.error(e.getMessage());
            // 异常只记录日志，不向上抛出
            return result + "批量生成凭证数据到Of中间表失败!" + e.getMessage() + "\n";
        } finally {
            // Runs on both the normal and the failure return, so the pooled connection is handed
            // back either way.
            DbFun.releaseConnection(conn);
        }
        return result;
    }

    /**
     * 通过指定连接执行
     *
     * @param conn
     * @return 执行结果信息
     * @throws Exception
     */
    private String execute(Connection conn) throws Exception {
        String result = "";

        // Autocommit is switched off here, so the delete and the temp-table steps stay uncommitted
        // until autocommit is turned back on after the final insert.
        conn.setAutoCommit(false);
        int count = 0;
        //删除原数据
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // Throws a NullPointerException if the port code is not in the port cache; the outer
        // execute logs it and returns a failure message.
        Port port = portCache.getCacheByKey(portCode);
        // The port's C_ASS_CODE is the key deleteData uses on JSZ_SET_ID, and the insert writes
        // PORT.C_ASS_CODE into that column, so a rerun over the same range replaces its own
        // earlier rows.
        String assCode = port.getC_ASS_CODE();

        count = deleteData(conn, assCode);
        // For example interfaceCode "CUX", portCode "P1" and 5 deleted rows give
        // "CUX_P1_组合删除了5条数据!</br>".
        result += this.interfaceCode + "_" + portCode + "_组合删除了" + count + "条数据!</br>";


        String insertSql = bxzzInterfaceSqlBulider.getInsertToTempValSql();
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        try {
            /**
             * 0、首先生成临时数据
             */
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(startDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            // The row count of this first step decides whether there is anything to send.
            count=pst.executeUpdate();

            // With no source vouchers the method returns before any intermediate-table insert or
            // balance check, committing the delete first.
            if(count==0){
                result += port.getC_PORT_NAME() + portCode + "在本月份无凭证数据!\n";
                conn.setAutoCommit(true);
                return result;
            }

            /**
             * 1、更新银行账户的现金流代码
             */
            insertSql = bxzzInterfaceSqlBulider.getUpdateYhzhCashFlowCodeSql();
            // Each update closes the previous statement before reassigning pst; the last one
            // is closed in finally.
            DbFun.closeStatementFinal(pst);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1,portCode);
            pst.setDate(2,YssFun.toSqlDate(startDate));
            pst.setDate(3,YssFun.toSqlDate(endDate));
            pst.executeUpdate();

            /**
             * 2、更新债券清算款的现金流代码
             */
            insertSql = bxzzInterfaceSqlBulider.getUpdateZqqskCashFlowCodeSql();
            DbFun.closeStatementFinal(pst);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1,portCode);
            pst.setDate(2,YssFun.toSqlDate(startDate));
            pst.setDate(3,YssFun.toSqlDate(endDate));
            pst.executeUpdate();

            /**
             * 3、更新证券交易结算的现金流
             */
            insertSql = bxzzInterfaceSqlBulider.getUpdateZqjyjsCashFlowSql();
            DbFun.closeStatementFinal(pst);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1,portCode);
            pst.setDate(2,YssFun.toSqlDate(startDate));
            pst.setDate(3,YssFun.toSqlDate(endDate));
            pst.executeUpdate();


            /**
             * 4、然后生成凭证到中间表
             */
            buf.setLength(0);
            // The table name is chosen with equals here and in deleteData, but
            // checkVoucherBalanced picks its table with contains("CUX").
            if("CUX".equals(this.interfaceCode)){
                buf.append("INSERT INTO CUX_INVESTMENT_INTERFACE_R");
            }else {
                buf.append("INSERT INTO CGL_INVESTMENT_INTERFACE_R");
            }
            /**
             * 取账套编码在斜线之前的数据
             */
            buf.append(" SELECT TO_NUMBER(substr(E.c_t_code,0,instr(E.c_t_code,'/')-1)) as set_of_books_id, ");
            buf.append(" A.D_CHK_ACC as accounting_date, ");
            buf.append(" NVL(F.C_T_CODE,A.C_DC_CODE) as currency_code, ");
            buf.append(" SYSDATE as date_created, ");
            buf.append(" '-1' as created_by, ");
            buf.append(" 'A' as actual_flag, ");
            buf.append(" 'TPL投资'  as USER_JE_CATEGORY_NAME, ");
            buf.append(" 'TPL投资系统' as USER_JE_SOURCE_NAME, ");
            buf.append(" 'User' as USER_CURRENCY_CONVERSION_TYPE, ");
            // When no rate row matches, the conversion date falls back to the accounting date and
            // the rate to 1, so amounts pass through unconverted.
            buf.append(" NVL(B.d_mkt,A.D_CHK_ACC) as CURRENCY_CONVERSION_DATE, ");
            buf.append(" nvl(B.n_price_close,1) as CURRENCY_CONVERSION_RATE, ");
            buf.append(" a.c_crop as SEGMENT1, ");
            buf.append(" a.c_zzkm as SEGMENT2, ");
            buf.append(" a.c_cblrzx as SEGMENT3, ");
            buf.append(" a.c_product as SEGMENT4, ");
            buf.append(" a.c_unit_rele as SEGMENT5, ");
            buf.append(" a.c_detail as SEGMENT6,  ");

            // The CUX and CGL layouts differ from SEGMENT7 on. The INSERT has no column list, so
            // each branch must match its table's column order exactly.
            if("CUX".equals(this.interfaceCode)){
                buf.append(" a.c_manage as SEGMENT7, ");
                buf.append(" a.c_channel as SEGMENT8, ");
                buf.append(" a.c_budg_cnt as SEGMENT9, ");
                buf.append(" a.c_back_seg as SEGMENT10, ");
            }else {
                buf.append(" A.c_budg_cnt as SEGMENT7, ");
                buf.append(" a.c_channel as SEGMENT8, ");
            }
            // Direction decides the side: N_WAY 1 is debit, -1 is credit, and any other value puts
            // 0 on both. For example a summed 100 with N_WAY 1 and rate 7 gives ENTERED_DR 100,
            // ACCOUNTED_DR 700 and both credits 0.
            buf.append(" decode(a.n_way,1,SUM(A.N_PORT_MONEY),0) as ENTERED_DR, ");
            buf.append(" decode(a.n_way,-1,SUM(A.N_PORT_MONEY),0) as ENTERED_CR, ");
            buf.append(" decode(a.n_way,1,SUM(A.N_PORT_MONEY)*nvl(b.n_price_close,1),0) as ACCOUNTED_DR, ");
            buf.append(" decode(a.n_way,-1,SUM(A.N_PORT_MONEY)*nvl(b.n_price_close,1),0) as ACCOUNTED_CR, ");
            if("CUX".equals(this.interfaceCode)){
                buf.append(" a.c_crop||'-'||to_char(a.d_chk_acc,'yyyyMMdd')||'-01' as REFERENCE1, ");
                buf.append(" a.c_crop||'-'||to_char(a.d_chk_acc,'yyyyMMdd')||'-01' as REFERENCE4, ");
            }else {
                buf.append(" NULL as REFERENCE1, ");
                buf.append(" NULL as REFERENCE4, ");
            }
            buf.append(" NULL as REFERENCE5, ");
            buf.append(" NULL as REFERENCE6, ");
            buf.append(" NULL as REFERENCE7, ");
            if("CUX".equals(this.interfaceCode)){
                buf.append(" to_char(a.d_chk_acc,'yyyyMMdd')||'投资系统数据' as REFERENCE10, ");
            } else {
                buf.append(" NULL as REFERENCE10, ");
            }

            // A cash-flow mapping specific to this portfolio (C) wins; the shared mapping with a
            // null portfolio code (G) is the fallback.
            buf.append(" NVL(C.c_cash_flow_out, G.c_cash_flow_out) as ATTRIBUTE1, ");
            buf.append(" NULL as ATTRIBUTE2, ");
            if ("CUX".equals(this.interfaceCode)){
                buf.append(" a.d_chk_acc as ATTRIBUTE3, ");
            }else {
                // For CGL the date is filled only when the portfolio-specific mapping C gives a
                // non-blank value; a G-only match leaves it null.
                buf.append(" case when trim(C.c_cash_flow_out) is null then null else a.d_chk_acc end as ATTRIBUTE3, ");
            }
            buf.append(" substr(E.c_t_code,instr(E.c_t_code,'/')+1) as ATTRIBUTE4, ");
            if("CUX".equals(this.interfaceCode)){
                buf.append(" null as ATTRIBUTE5, ");
            }else {
                buf.append(" '1' as ATTRIBUTE5, ");
            }
            // The date is formatted in Java while the statement is built and embedded as a
            // literal, so every row of one run gets the same value.
            buf.append(" '"+YssFun.formatDate(new Date(), "yyMMdd1")+"' AS ATTRIBUTE6, ");

            buf.append(" null AS ATTRIBUTE7, ");
            buf.append(" null AS ATTRIBUTE8, ");
            buf.append(" null AS ATTRIBUTE9, ");
            buf.append(" null AS ATTRIBUTE10, ");
            buf.append(" null AS ATTRIBUTE11, ");
            buf.append(" null AS ATTRIBUTE12, ");
            buf.append(" null AS ATTRIBUTE13, ");
            buf.append(" null AS ATTRIBUTE14, ");
            buf.append(" null AS ATTRIBUTE15, ");
            buf.append(" null AS ATTRIBUTE16, ");
            buf.append(" null AS ATTRIBUTE17, ");
            buf.append(" null AS ATTRIBUTE18, ");
            buf.append(" null AS ATTRIBUTE19, ");
            buf.append(" null AS ATTRIBUTE20, ");
            buf.append(" 'NEW' AS STATUS, ");
            buf.append(" NULL AS ERROR_MESSAGE, ");
            buf.append(" NULL AS GROUP_ID, ");
            buf.append(" NULL AS REFERENCE2, ");
            if("CUX".equals(this.interfaceCode)){
                buf.append(" 1 AS JSZ_BATCH_ID, ");
            }else {
                buf.append(" 1 AS JSZ_BATCH_ID, ");
            }

            buf.append(" NULL AS JSZ_RVRSD_BATCH_ID, ");
            buf.append(" 'N' AS RVRS_BATCH, ");
            buf.append(" PORT.C_ASS_CODE AS JSZ_SET_ID, ");
            buf.append(" 'N' AS C_SENT_MARK ");
            buf.append(" FROM ( ");

            // Inner query A pairs each source row with its subject mapping E and exposes the
            // mapping columns under A for the outer select.
            buf.append(" SELECT A.C_PORT_CODE,A.D_CHK_ACC,A.N_ORIG_MONEY,A.C_DC_CODE,A.N_PORT_MONEY,A.C_CASH_FLOW_CODE,A.C_DVA_ITEM_CODE, ");
            buf.append("  E.C_CROP,E.C_ZZKM,E.C_CBLRZX,E.C_PRODUCT,E.C_UNIT_RELE,E.C_DETAIL,E.C_MANAGE,A.N_WAY, ");
            buf.append(" E.C_CHANNEL,E.C_RULE_NAME,E.C_CONT_RELA,E.C_BUDG_CNT,E.C_BACK_SEG,E.C_KH_BOOKS,E.C_ID,E.C_GROUP_ID ");
            buf.append(" FROM (SELECT C_YEAR_MONTH,C_PORT_CODE,D_CHK_ACC,C_DVA_ITEM_CODE,N_WAY,N_ORIG_MONEY, ");
            buf.append(" C_DC_CODE,N_PORT_MONEY,C_KM_CODE,C_CASH_FLOW_CODE ");
            buf.append("  FROM  R_D_AI_ACT_VAL_ORA ");
            buf.append(" ) A ");
            buf.append(" LEFT JOIN (SELECT * FROM T_D_BXZZ_KM_MAP WHERE C_PORT_CODE = ?"
                    + " AND N_CHECK_STATE=1) E ");
            // Mapping codes match as prefixes of the source subject code. A source row with no
            // mapping gets a null E.C_KM_CODE, fails the length filter below and is dropped.
            buf.append(" ON A.C_PORT_CODE = E.C_PORT_CODE AND A.C_KM_CODE  LIKE E.C_KM_CODE||'%' ");
            buf.append(" WHERE A.C_PORT_CODE=? AND A.D_CHK_ACC>=? AND A.D_CHK_ACC<=? ");
            // 只取匹配最长的科目映射
            buf.append(" AND LENGTH(E.C_KM_CODE) = (SELECT MAX(LENGTH(C_KM_CODE)) FROM ");
            // For example source code 100201 with mappings 1002 and 100201 keeps only the 100201
            // mapping, so each row is counted once.
            buf.append(" T_D_BXZZ_KM_MAP WHERE A.C_KM_CODE LIKE  C_KM_CODE||'%'  AND C_PORT_CODE = E.C_PORT_CODE AND N_CHECK_STATE=1)) A ");
            // Inner join: if the portfolio has no checked row in T_P_AB_PORT, nothing is inserted.
            buf.append(" JOIN (SELECT * FROM T_P_AB_PORT WHERE C_PORT_CODE = ? AND N_CHECK_STATE=1) PORT");
            buf.append(" ON  PORT.C_PORT_CODE=A.C_PORT_CODE ");

            buf.append(" LEFT JOIN (SELECT D_MKT,C_SEC_CODE,N_PRICE_CLOSE FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS='ER' ");
            // Each branch adds one date parameter for the two single-date types and two for the
            // range, so the binding below must follow the same branches.
            if ("PLAT_CM".equals(rateType)) {
                buf.append(" AND D_MKT=? AND C_DV_PLAT='PLAT_CM'");
            } else if("PLAT_CUS_TPBX".equals(rateType)){
                buf.append(" AND D_MKT=? AND C_DV_PLAT='PLAT_CUS_TPBX'");
            } else {
                buf.append(" AND D_MKT >=? AND D_MKT<=? AND C_DV_PLAT='PLAT_CM'");
            }
            buf.append(" ) B ");
            if ("PLAT_CM".equals(rateType)) {
                buf.append(" ON 1=1 AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'");
            } else if("PLAT_CUS_TPBX".equals(rateType)){
                buf.append(" ON 1=1 AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'");
            } else {
                // For the range type, a rate is matched per accounting date. When ISHOLIDAY
                // returns 1, GETDAY_HDAY('CN', date, -1, 'W') supplies the date used instead.
                buf.append(" ON DECODE(ISHOLIDAY('CN',A.D_CHK_ACC ),1,GETDAY_HDAY('CN',A.D_CHK_ACC,-1,'W'),A.D_CHK_ACC)=B.D_MKT AND B.C_SEC_CODE = PORT.C_DC_CODE||'/CNY'");
            }
            buf.append(" LEFT JOIN (SELECT C_CASH_FLOW_CODE,C_CASH_FLOW_OUT FROM T_D_CASH_FLOW_MAP WHERE C_PORT_CODE = ?"
                    + " AND N_CHECK_STATE = 1 )  C ");
            buf.append(" ON A.C_CASH_FLOW_CODE=C.C_CASH_FLOW_CODE ");
            buf.append(" LEFT JOIN (SELECT C_CASH_FLOW_CODE,C_CASH_FLOW_OUT FROM T_D_CASH_FLOW_MAP WHERE C_PORT_CODE IS NULL AND  N_CHECK_STATE = 1 )  G ");
            buf.append(" ON A.C_CASH_FLOW_CODE=G.C_CASH_FLOW_CODE ");
            buf
                    .append(" LEFT JOIN (SELECT * FROM T_S_BXZZ_BUSINESS_CONFIG WHERE C_PORT_CODE=?"
                            + ") D ");
            buf.append(" ON A.C_DVA_ITEM_CODE = D.C_DVA_ITEM_CODE ");
            // This outer alias E is the group-detail lookup that feeds set_of_books_id and
            // ATTRIBUTE4, not the mapping table E inside A.
            buf
                    .append(" LEFT JOIN (SELECT C_S_CODE,C_T_CODE FROM T_V_D_GROUP_DETAIL WHERE C_GROUP_CODE = 'TPZCBXZZZHXX' AND N_CHECK_STATE=1) E ");
            buf.append(" ON A.C_PORT_CODE=E.C_S_CODE ");
            buf
                    .append(" LEFT JOIN (SELECT C_S_CODE,C_T_CODE FROM T_V_D_GROUP_DETAIL WHERE C_GROUP_CODE = 'TPZCBXZZBZZH' AND N_CHECK_STATE=1) F ");
            // Maps the source currency code to a target code; currency_code falls back to the
            // original code when there is no entry.
            buf.append(" ON A.C_DC_CODE=F.C_S_CODE ");

            buf.append(" WHERE A.C_PORT_CODE=? ");
            buf.append(" AND A.D_CHK_ACC>=? AND A.D_CHK_ACC<=? ");

            // Every non-aggregated column of the select appears here. N_PORT_MONEY is summed per
            // group, and grouping on a.c_id keeps rows from different mappings apart.
            buf.append(" GROUP BY A.C_PORT_CODE,A.D_CHK_ACC,A.C_DC_CODE,B.D_MKT,B.N_PRICE_CLOSE,A.C_CROP,A.N_WAY,PORT.C_ASS_CODE,");
            buf
                    .append(" A.C_ZZKM,A.C_CBLRZX, A.C_PRODUCT,A.C_UNIT_RELE,A.C_DETAIL,a.c_id,");
            buf
                    .append(" A.C_MANAGE, A.C_CHANNEL,A.C_BUDG_CNT,A.C_BACK_SEG, C.C_CASH_FLOW_OUT, G.C_CASH_FLOW_OUT, E.C_T_CODE,F.C_T_CODE ");

            DbFun.closeStatementFinal(pst);
            pst = conn.prepareStatement(buf.toString());
            // 参数顺序：子查询组合代码与日期区间、组合代码、汇率日期（或区间）、外层组合代码与日期区间
            int idx = 1;
            pst.setString(idx++, portCode);
            pst.setString(idx++, portCode);
            pst.setDate(idx++, YssFun.toSqlDate(startDate));
            pst.setDate(idx++, YssFun.toSqlDate(endDate));
            pst.setString(idx++, portCode);
            if ("PLAT_CM".equals(rateType)) {
                pst.setDate(idx++, YssFun.toSqlDate(rateDate));
            } else if("PLAT_CUS_TPBX".equals(rateType)){
                pst.setDate(idx++, YssFun.toSqlDate(rateDate));
            } else {
                pst.setDate(idx++, YssFun.toSqlDate(startDate));
                pst.setDate(idx++, YssFun.toSqlDate(endDate));
            }
            pst.setString(idx++, portCode);
            pst.setString(idx++, portCode);
            pst.setString(idx++, portCode);
            pst.setDate(idx++, YssFun.toSqlDate(startDate));
            pst.setDate(idx++, YssFun.toSqlDate(endDate));

            // Turning autocommit back on after the final insert commits it together with the
            // pending delete and temp updates.
            count = pst.executeUpdate();
            // The success message and the balance check run only after this commit, so a balance
            // failure cannot undo the insert.
            conn.setAutoCommit(true);
            result = result + this.interfaceCode + "_" + "组合"+port.getC_PORT_NAME()+"_" + portCode  + "产生" + count + "条数据到中间表!\n</br>";
            // The check swallows its own errors and then yields "", so this line only appends
            // text.
            result = result + this.checkVoucherBalanced(conn, assCode)+"\n";

        } catch (Exception ex) {
            logger.error("批量生成凭证数据到Of中间表失败!"+ex.getMessage());
            logger.debug(ex.getMessage());
            if (!conn.getAutoCommit()) {
                conn.rollback();
                conn.setAutoCommit(true);
            }
            return result + "批量生成凭证数据到Of中间表失败!" + ex.getMessage() + "\n";
        } finally {
            // Closes the last statement prepared in the chain, whichever step failed.
            DbFun.closeStatementFinal(pst);
        }
        return result;
    }

    /**
     * 删除原数据
     *
     * @param conn
     * @throws Exception
     */
    private int deleteData(Connection conn, String assCode) throws Exception {
        // A failed delete is logged and rethrown, so the run stops.
        int count = 0;
        // This is the table the insert targets for the same interfaceCode, so the delete clears
        // exactly the rows a rerun would recreate.
        String tableName = "";
        if ("CUX".equals(this.interfaceCode)) {
            tableName = "CUX_INVESTMENT_INTERFACE_R";
        } else {
            tableName = "CGL_INVESTMENT_INTERFACE_R";
        }
        PreparedStatement pst = null;
        // BETWEEN includes both startDate and endDate, matching the >= and <= bounds used by the
        // insert.
        String sql = "delete from " + tableName + " where jsz_set_id = ?"
                + " and ACCOUNTING_DATE between ? and ? ";
        try {
            pst = conn.prepareStatement(sql);
            pst.setString(1, assCode);
            pst.setDate(2, YssFun.toSqlDate(this.startDate));
            pst.setDate(3, YssFun.toSqlDate(this.endDate));
            count = pst.executeUpdate();
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
        return count;
    }

    /**
     * 接口上传前检验，借贷方金额是否平衡
     *
     * @param conn
     */
    private String checkVoucherBalanced(Connection conn, String assCode) {
        String result = "";
        // Unlike the equals tests elsewhere, any interfaceCode containing "CUX" selects the CUX
        // table here.
        String tableName = !StringUtil.IsNullOrEmpty(this.interfaceCode)
                && this.interfaceCode.contains("CUX") ? "CUX_INVESTMENT_INTERFACE_R"
                : "CGL_INVESTMENT_INTERFACE_R";
        String sql = bxzzInterfaceSqlBulider.checkVoucherBalanced(tableName);
        PreparedStatement pst = null;
        ResultSet res = null;
        try {
            pst = conn.prepareStatement(sql);
            // Binds this.portCode and the run's dates; the assCode argument is not used in this
            // method.
            pst.setString(1, this.portCode);
            pst.setDate(2, YssFun.toSqlDate(this.startDate));
            pst.setDate(3, YssFun.toSqlDate(this.endDate));
            res = pst.executeQuery();

            // Only the first result row is read; with no row the result stays "".
            if (res.next()) {
                double enteredDr = res.getDouble("ENTERED_DR");
                double enteredCr = res.getDouble("ENTERED_CR");
                double balance = enteredDr - enteredCr;
                // Exact double comparison: totals of 100.5 and 100.5 report balanced, while 100
                // against 90 reports both totals in the message.
                if (balance == 0.00d) {
                    return "检查借贷方金额汇总平衡!";
                } else {
                    result = "借贷不平衡!" + "借方金额汇总为:" + enteredDr + ",贷方金额汇总为:"
                            + enteredCr;
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
        }

        return result;
    }



    /**
     * 按数据库连接代码获取接口库连接
     *
     * @param Interface 数据库连接代码
     * @return 连接，未配置或失败时为null
     */
    private Connection getInterfaceConn(String Interface) {
        Connection conn = null;
        DBConnection dbConn = null;
        try {
            IDbLinkDataService dbLinkDataService = YssServiceFactory.getInstance().createService(IDbLinkDataService.class);
            // Looks the link up by its code through the platform service; without a configured
            // link the method returns null.
            DbLink dbLink = dbLinkDataService.getPojoByCode(Interface);

            if (dbLink != null) {
                dbConn = DBConnection.getInstance();
                conn = dbConn.getConnection(dbLink);
            }
        } catch (Exception ex) {
            // Errors are logged and the method returns null instead of throwing.
            logger.log(ex.getMessage());
        } finally {
            dbConn = null;
        }
        return conn;
    }


}
