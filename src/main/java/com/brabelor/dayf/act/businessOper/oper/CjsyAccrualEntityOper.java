/*
 * Collects accrual entities for lending income for one portfolio and business date, with one
 * public method per deal direction (TYCR, TYCC). Each public method takes three steps. It reads
 * qualifying rows from the investment trade table. It has JxBookHandler compute interest-book
 * temporary statistics for that direction. It then reads interest-book rows joined back to their
 * root trade by order number and appends them. The two private readers apply the same in-period
 * test in Java and fill each AccrualEntity through the inherited setEntity plus row values. They
 * differ in settlement mode constant, how money is derived and how days are derived.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.oper.tycf.JxBookHandler;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当日成交投资收益类实体信息处理类
 * 
 * @ClassName: CjsyAccrualEntityOper
 */
public class CjsyAccrualEntityOper extends AbEntityOper {
    
    /**
     * 构造函数
     * 
     * @param port 组合代码
     * @param accDate 业务日期
     */
    public CjsyAccrualEntityOper(String port, Date accDate) {
        super(port, accDate);
    }
    
    /**
     * 当日成交投资收益类实体信息处理类采集TYCR方向的计提数据
     * 
     * @return 实体结果集
     * @throws Exception 抛出异常
     */
    public List<AccrualEntity> acquireCrJt() throws Exception {
        // Rows here come only from T_D_AC_TRADE_IVT whose security has issue mode HSFS_DB or no
        // checked base record.
        List<AccrualEntity> accrEntityList = acquireCjsyJt(TradeMarksConsts.TYCR);

        //统计计息账簿临时数据
        JxBookHandler jxBook = new JxBookHandler(this.getDbConn(),this.port,this.accDate);
        // Runs after the trade-table read and before the interest-book read, on the same
        // connection and for the same direction.
        jxBook.statJxBookTemp(TradeMarksConsts.TYCR);

        //获取按委托编号关联的计息账簿数据
        List<AccrualEntity> accrOrderList = acquireCjsyJtByOrder(TradeMarksConsts.TYCR);
        // The result lists trade-table entities first, then interest-book entities.
        if (!accrOrderList.isEmpty()) {
            accrEntityList.addAll(accrOrderList);
        }
        
        return accrEntityList;
    }

    /**
     * 当日成交投资收益类实体信息处理类采集TYCC方向的计提数据
     * 
     * @return 实体结果集
     * @throws Exception 抛出异常
     */
    public List<AccrualEntity> acquireCcJt() throws Exception {
        // Same three steps as acquireCrJt, with TYCC as the direction.
        List<AccrualEntity> accrEntityList = acquireCjsyJt(TradeMarksConsts.TYCC);

        //统计计息账簿临时数据
        JxBookHandler jxBook = new JxBookHandler(this.getDbConn(),this.port,this.accDate);
        jxBook.statJxBookTemp(TradeMarksConsts.TYCC);

        //获取按委托编号关联的计息账簿数据
        List<AccrualEntity> accrOrderList = acquireCjsyJtByOrder(TradeMarksConsts.TYCC);
        if (!accrOrderList.isEmpty()) {
            accrEntityList.addAll(accrOrderList);
        }

        return accrEntityList;
    }

    /**
     * 从交易表T_D_AC_TRADE_IVT中提取相应的实体数据
     * 
     * @param cjMode 成交方向
     * @return 实体结果集
     * @throws SQLException sql异常
     */
    private List<AccrualEntity> acquireCjsyJt(String cjMode) throws SQLException {
        List<AccrualEntity> accrEntityList = null;
        AccrualEntity accrEntity = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        String secCode = null;
        // The chosen column is spliced into both the SELECT list and the join condition, and is
        // then aliased back to C_SEC_CODE.
        if (actParams.actSummaryParams.get("AO_ZJCF_MXHS").equals("1")) {
            secCode = "C_VIR_SEC_CODE";
        } else {
            secCode = "C_SEC_CODE";
        }
        // C_IDEN is aliased to ID because setEntity reads the ID column.
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.");
        sqlBuffer.append(secCode);
        sqlBuffer.append(" AS C_SEC_CODE, B.C_SEC_VAR_CODE,B.C_MKT_CODE, C_DC_CODE, D_TRADE,");
        sqlBuffer.append(" D_SETT_FIRST,D_SETT_DUE, D_SETT_FACT,N_INCOME,N_TD_MONEY, N_SETT_MONEY_DUE,N_INTEREST, ");
        sqlBuffer.append(" B.C_DV_VAR_DUR AS C_DV_VAR_DUR FROM T_D_AC_TRADE_IVT A ");
        sqlBuffer.append("   LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_ISSUE,C_DV_VAR_DUR FROM T_P_SV_SEC_BASE ");
        sqlBuffer.append(" WHERE N_CHECK_STATE = 1) B ON A.");
        sqlBuffer.append(secCode);
        sqlBuffer.append(" = B.C_SEC_CODE ");
        // The SQL keeps rows whose first settlement is on or after the trade date, whose trade is
        // on or before the business date, and whose first settlement is on or after it; the loop
        // then narrows the last test to strictly after.
        sqlBuffer.append(" WHERE C_TD_TYPE = 'CJJY' /*AND C_DV_TYPE_SUB = 'CJJY_SQ'*/ AND C_PORT_CODE = ? AND D_SETT_FIRST >= D_TRADE ");
        // Because the join is a left join, "B.C_DV_ISSUE is null" also keeps trades whose security
        // has no checked base record.
        sqlBuffer.append("  AND C_DT_CODE = ?  AND D_TRADE <= ? AND D_SETT_FIRST >= ? AND N_CHECK_STATE = 1 AND (B.C_DV_ISSUE is null or B.C_DV_ISSUE = ?) ");
        String sql = sqlBuffer.toString();
        
        try {
            pst = this.getDbConn().prepareStatement(sql);
            pst.setString(1, this.port);
            pst.setString(2, cjMode);
            pst.setDate(3, YssFun.toSqlDate(this.accDate));
            pst.setDate(4, YssFun.toSqlDate(this.accDate));
            pst.setString(5, VocabularyConsts.HSFS_DB);
            rs = pst.executeQuery();
            accrEntityList = new ArrayList<>();
            HgjyOper hgsf = new HgjyOper(this.port, this.accDate);
            hgsf.initVariable(this.businessElement, this.entityElement, this.actParams);

            while (rs.next()) {
            	// 筛选有效期拆借业务
                if (YssFun.dateDiff(rs.getDate("D_TRADE"), this.accDate) >= 0 && YssFun.dateDiff(this.accDate, rs.getDate("D_SETT_FIRST")) > 0) {
                    accrEntity = new AccrualEntity();
                    super.setEntity(rs, accrEntity);
                    // Total money is due settlement minus trade amount, rounded to 2 places; for
                    // instance 1000500.00 - 1000000.00 gives 500.00.
                    accrEntity.setTotalMoney(YssD.round(rs.getDouble("N_SETT_MONEY_DUE") - rs.getDouble("N_TD_MONEY"), 2));
                    // Accrual days come from the security's duration text; a security with no
                    // checked base record or no duration takes the days from trade to first
                    // settlement instead. A non-numeric value throws NumberFormatException, which
                    // is not an SQLException and is not logged here.
                    String varDur = rs.getString("C_DV_VAR_DUR");
                    accrEntity.setAccrualDays(varDur == null ? YssFun.dateDiff(rs.getDate("D_TRADE"), rs.getDate("D_SETT_FIRST")) : Integer.parseInt(varDur));
                    // The final accrual date is the day before first settlement, which matches the
                    // strict bound in the filter above.
                    accrEntity.setFinalDate(YssFun.addDay(rs.getDate("D_SETT_FIRST"), -1));
                    accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
                    accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                    accrEntity.setCury(rs.getString("C_DC_CODE"));
                    accrEntity.setMktCode(rs.getString("C_MKT_CODE"));
                    accrEntity.setInterest(rs.getDouble("N_INTEREST"));
                    accrEntityList.add(accrEntity);
                }
            }
            
            return accrEntityList;
        } catch (SQLException e) {
            // Logs and rethrows the same SQLException; other exceptions skip this log but still
            // run the finally block.
            this.logger.log("核算拆借收益计提：获取拆借收益计提类实体失败", e);
            throw e;
        } finally {
            // Closes the result set and statement on every path; the connection is not passed
            // here.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 从计息账簿T_D_AI_JX_BOOK（关联交易表T_D_AC_TRADE_IVT）中提取相应的实体数据
     * 
     * @param cjMode 成交方向
     * @return 实体结果集
     * @throws SQLException sql异常
     */
    private List<AccrualEntity> acquireCjsyJtByOrder(String cjMode) throws SQLException {
        List<AccrualEntity> accrEntityList = null;
        AccrualEntity accrEntity = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        String secCode = null;
        if (actParams.actSummaryParams.get("AO_ZJCF_MXHS").equals("1")) {
            secCode = "C_VIR_SEC_CODE";
        } else {
            secCode = "C_SEC_CODE";
        }
        // Interest-book columns are aliased to the names setEntity and the loop read: d_ins_begin
        // stands for the trade, due and actual settlement dates, d_td_due for first settlement,
        // n_st_money for both money columns, and N_INTEREST is fixed at 0.
        sqlBuffer.append(" SELECT ivt.c_iden AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" ivt.C_DC_CODE, a.d_ins_begin as D_TRADE,a.d_td_due as D_SETT_FIRST, ");
        sqlBuffer.append("  a.d_ins_begin as D_SETT_DUE, a.d_ins_begin as D_SETT_FACT, a.N_INCOME, ");
        sqlBuffer.append("  a.n_st_money as N_TD_MONEY,a.n_st_money as N_SETT_MONEY_DUE, 0 as N_INTEREST,A.C_ORDER_NO as C_TD_NO ");
        sqlBuffer.append(" FROM T_D_AI_JX_BOOK A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
        sqlBuffer.append("  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // Joins only checked CJJY trades whose C_IDEN_SUB is [root], matched on portfolio, trade
        // number equal to order number, and the configured security code column.
        sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE N_CHECK_STATE = 1 AND C_TD_TYPE = 'CJJY' AND C_IDEN_SUB = '[root]') IVT ");
        sqlBuffer.append(" ON IVT.C_PORT_CODE = A.C_PORT_CODE AND IVT.C_TD_NO = A.C_ORDER_NO AND IVT.");
        sqlBuffer.append(secCode);
        sqlBuffer.append(" = A.C_SEC_CODE ");
        // Because IVT and SEC columns are tested in WHERE, book rows without a matching trade or
        // security are dropped, so both left joins behave as inner joins; the issue mode here is
        // HSFS_YE.
        sqlBuffer.append("  WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND IVT.c_Dt_Code = ? and sec.c_dv_issue = ? ");
        String sql = sqlBuffer.toString();
        try {
            pst = this.getDbConn().prepareStatement(sql);
            pst.setString(1, this.port);
            // D_STOCK is bound to the business date, so only that day's book rows are read.
            pst.setDate(2, YssFun.toSqlDate(this.accDate));
            pst.setString(3, cjMode);
            pst.setString(4, VocabularyConsts.HSFS_YE);
            rs = pst.executeQuery();
            accrEntityList = new ArrayList<>();
            HgjyOper hgsf = new HgjyOper(this.port, this.accDate);
            hgsf.initVariable(this.businessElement, this.entityElement, this.actParams);

            while (rs.next()) {
                // 筛选有效期拆借业务
                if (YssFun.dateDiff(rs.getDate("D_SETT_DUE"), this.accDate) >= 0 && YssFun.dateDiff(this.accDate, rs.getDate("D_SETT_FIRST")) > 0) {
                    accrEntity = new AccrualEntity();
                    super.setEntity(rs, accrEntity);
                    // Total money is the book's N_INCOME used as is, unlike the rounded difference
                    // in the trade-table reader.
                    accrEntity.setTotalMoney(rs.getDouble("N_INCOME"));
                    // Accrual days run from d_ins_begin to d_td_due; there is no duration fallback
                    // as in the trade-table reader.
                    accrEntity.setAccrualDays(YssFun.dateDiff(rs.getDate("D_SETT_DUE"), rs.getDate("D_SETT_FIRST")));
                    accrEntity.setFinalDate(YssFun.addDay(rs.getDate("D_SETT_FIRST"), -1));
                    accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
                    accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                    accrEntity.setCury(rs.getString("C_DC_CODE"));
                    accrEntity.setMktCode(rs.getString("C_MKT_CODE"));
                    accrEntity.setInterest(rs.getDouble("N_INTEREST"));
                    // Only entities from this reader carry cjbh; the trade-table reader never sets
                    // it.
                    accrEntity.setCjbh(rs.getString("C_TD_NO"));
                    
                    accrEntityList.add(accrEntity);
                }
            }
            
            return accrEntityList;
        } catch (SQLException e) {
            // Uses the same log message as the trade-table reader, so the log text alone does not
            // tell which query failed.
            this.logger.log("核算拆借收益计提：获取拆借收益计提类实体失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

}
