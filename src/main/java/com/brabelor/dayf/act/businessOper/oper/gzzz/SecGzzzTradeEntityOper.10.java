package com.brabelor.dayf.act.businessOper.oper.gzzz;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SecGzzzTradeEntityOper extends AbEntityOper {

    /**
     *先进先出公共删除逻辑
     * @param businesscode
     * @param tzfl
     * @param secCode
     * @throws Exception
     */
    public void xjxcdelete(String businesscode, String tzfl, String secCode) throws Exception{
        // Order matters: the main-table balances are rolled back from the detail rows before those
        // rows are deleted, so the detail rows must still exist when updateMainAmountbal reads
        // them.
        try{
            //刷新主表数据
            updateMainAmountbal(businesscode, tzfl, secCode);
            //删除先进先出明细表数据
            deleteDetailData(businesscode, tzfl, secCode);
            //涉及到先进先出相关的其他表数据
            ZqjyOper zqjyOper = new ZqjyOper(port, accDate);
            zqjyOper.setDbConn(getDbConn());
            zqjyOper.deleteAllDetailData(businesscode, tzfl, secCode);
        }catch (Exception e){
            // Any failure in the three steps is rethrown as DataAccessException with the cause
            // attached, but the first two steps catch their own SQL errors, so mostly errors from
            // ZqjyOper reach here.
            throw new DataAccessException("先进先出公共处理删除逻辑异常："+e.getMessage(), e);
        }
    }

    /**
     * 删除当日该证券、投资分类下、业务项顺序不小于指定业务的先进先出明细数据（C_DATA_IDF='Z'）
     *
     * @param businesscode 业务代码
     * @param tzfl 投资分类
     * @param secCode 证券代码
     */
    public void deleteDetailData(String businesscode, String tzfl, String secCode) throws SQLException {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        try {
            buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
            buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? AND A.C_SEC_CODE = ?");
            buf.append(" AND A.C_DATA_IDF ='Z'");
            // The subquery must return a single row; a business code absent from T_S_DVA_ITEM
            // yields NULL, so the comparison is never true and nothing is deleted.
            buf.append(" and a.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ? ) AND A.C_DV_INVEST_CLS= ?");
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
            // Parameter order must follow the placeholders: trade date, port, security, business
            // item code for the N_ORDER subquery, then investment class.
            Object[] paramsList = new Object[]{this.accDate, this.port, secCode, businesscode, tzfl};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (Exception e) {
            // Errors are only printed, not rethrown, so the caller continues as if the delete
            // succeeded.
            e.printStackTrace();
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }

    }

    /**
     * 计算数提前反涨的主表数据
     * @param businesscode
     */
    public void updateMainAmountbal(String businesscode, String tzfl, String secCode) {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            List<FifoSubData> sublist = new ArrayList<>();
            buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
            buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
            buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
            buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
            // The first branch takes rows from the accounting date onward whose N_ORDER is at or
            // after the business item; the second takes every row after that date whatever its
            // order. A row after the date with a high enough order matches both branches and, with
            // UNION ALL, is reversed twice.
            buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE>=? and a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) AND A.C_DV_INVEST_CLS= ? AND C_SEC_CODE = ?");
            buf.append(" UNION ALL");
            buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
            buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
            buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
            buf.append(" FROM T_D_AI_FIFOBAL_DETAIL B ");
            buf.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE > ? AND B.C_SEC_CODE = ? AND B.C_DV_INVEST_CLS= ?");
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
            // Nine parameters: five for the first branch in its placeholder order, then port,
            // date, security and investment class for the second branch.
            Object[] paramsList = new Object[]{this.port, this.accDate, businesscode, tzfl, secCode, this.port, this.accDate, secCode, tzfl};
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                FifoSubData subdata = beanProcessor.toBean(rs, FifoSubData.class);
                sublist.add(subdata);
            }
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
            // Each detail row undoes its effect on the main-table row named by C_RElA_CODE.
            for (FifoSubData detaildata : sublist) {
                // 更新fifo主表数据
                StringBuffer strbuff = new StringBuffer();
                StringBuffer uptbuff = new StringBuffer();
                strbuff.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
                strbuff.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
                strbuff.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
                strbuff.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and C_IDEN = ? ");
                sql = strbuff.toString();
                pst = this.getDbConn().prepareStatement(sql);
                Object[] paramsList1 = new Object[]{this.port, detaildata.getC_RElA_CODE()};
                QueryRunner.setPreStatementParams(pst, paramsList1);
                rs = pst.executeQuery();
                while (rs.next()) {
                    // getDouble returns 0 for SQL NULL, so a null balance is treated as zero
                    // before the reversal.
                    BigDecimal Amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
                    BigDecimal Costbal = BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
                    BigDecimal Lxbal = BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
                    BigDecimal Yzjbal = BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
                    BigDecimal Gzbal = BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
                    //把要更新的数据 计算出来
                    if (detaildata.getC_DT_CODE().equals("ZQJY_SELL") || detaildata.getC_DT_CODE().equals("ZQJY_DF")) {
                        Amountbal = YssD.addD(Amountbal, detaildata.getN_MOUNT());
                        Costbal = YssD.addD(Costbal, detaildata.getN_COST());
                        Lxbal = YssD.addD(Lxbal, detaildata.getN_INCOME());
                        Yzjbal = YssD.addD(Yzjbal, detaildata.getN_YZJ());
                        Gzbal = YssD.addD(Gzbal, detaildata.getN_PORT_IV());

                    }
                    // These rows had increased the balances, so their amounts are subtracted,
                    // except N_YZJ, which is still added.
                    if (detaildata.getC_DT_CODE().equals("RCJT_ZQLX") || detaildata.getC_DT_CODE().equals("ZCGZ_ZQKC")) {
                        Amountbal = YssD.subD(Amountbal, detaildata.getN_MOUNT());
                        Costbal = YssD.subD(Costbal, detaildata.getN_COST());
                        Lxbal = YssD.subD(Lxbal, detaildata.getN_INCOME());
                        Yzjbal = YssD.addD(Yzjbal, detaildata.getN_YZJ());
                        Gzbal = YssD.subD(Gzbal, detaildata.getN_PORT_IV());
                    }
                    // Only amount and income are reversed for this type; cost and valuation stay
                    // the same.
                    if (detaildata.getC_DT_CODE().equals("DJPX_FHPX")) {
                        Amountbal = YssD.addD(Amountbal, detaildata.getN_MOUNT());
                        Lxbal = YssD.subD(Lxbal, detaildata.getN_INCOME());
                    }
                    // Amount and cost are subtracted and N_YZJ is added; income and valuation stay
                    // the same.
                    if (detaildata.getC_DT_CODE().equals("ZQJY_HBFX")) {
                        Amountbal = YssD.subD(Amountbal, detaildata.getN_MOUNT());
                        Costbal = YssD.subD(Costbal, detaildata.getN_COST());
                        Yzjbal = YssD.addD(Yzjbal, detaildata.getN_YZJ());
                    }
                    //把计算好的数值 更新回去
                    uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
                    uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
                    uptbuff.append(" WHERE C.C_IDEN = ? ");
                     // A new statement is prepared for each main-table row, which replaces the
                     // earlier pstmt reference; only the last one is closed in finally.
                     pstmt = getDbConn().prepareStatement(uptbuff.toString());
                    pstmt.setBigDecimal(1, Amountbal);
                    pstmt.setBigDecimal(2, Costbal);
                    pstmt.setBigDecimal(3, Lxbal);
                    pstmt.setBigDecimal(4, Yzjbal);
                    pstmt.setBigDecimal(5, Gzbal);
                    pstmt.setString(6, rs.getString("C_IDEN"));
                    pstmt.addBatch();
                }
                // pstmt keeps its value from earlier iterations, so if a related row is missing,
                // the previous statement's already cleared batch runs again with no effect.
                if (pstmt!=null){
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                }
                StringUtil.clearStringBuffer(strbuff);
                StringUtil.clearStringBuffer(uptbuff);
            }
        } catch (SQLException e) {
            // SQL errors are only printed, so the balances can be partly updated while xjxcdelete
            // still goes on to delete the detail rows.
            e.printStackTrace();
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.closeStatementFinal(pstmt);
        }
    }

    /**
     * Sums N_PORT_IV of the day's FIFO detail rows that match the trade's class, attribute, issue
     * mode, business and security, and writes that total to both original and port money.
     */
    public GzzzTradeEntity xjxcStats(GzzzTradeEntity gzzzTrade, String businessCode) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        String sql = "";
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("select SUM(N_PORT_IV) AS N_COST from T_D_AI_FIFOBAL_DETAIL where c_port_code = ? and D_TRADE = ? and ");
            buf.append(" C_DV_INVEST_CLS=? and C_DTA_CODE= ? and C_DV_ISSUE_MODE=? and c_dt_code=?  and c_sec_code=?");
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
            Object[] paramsList = new Object[]{this.port, this.accDate ,gzzzTrade.getInvestClass(),
                    gzzzTrade.getTradeAttribute(), gzzzTrade.getIssueMode(), businessCode, gzzzTrade.getSecCode()};
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                // SUM over no rows gives one row holding NULL; in that case gzzzTrade keeps the
                // money values it already had.
                if (rs.getBigDecimal("N_COST") == null){
                    continue;
                }
                gzzzTrade.setOrigMoney(rs.getBigDecimal("N_COST").doubleValue());
                gzzzTrade.setPortMoney(rs.getBigDecimal("N_COST").doubleValue());
            }
        } catch (Exception e) {
            throw new DataAccessException("先进先出估增明细数据凭证生成分录汇总对应字段的值异常："+e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return gzzzTrade;
    }
}
