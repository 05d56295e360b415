/*
 * Reads JDBT fee amounts from the value table for the portfolio on account YFK_QTK, keyed by fee
 * code. queryLastAct gives the previous day's checked amount and queryFeeStock gives the balance
 * built by the shared stock-statistics SQL. The list methods wrap these numbers: the occurrence
 * methods and jdbtYeOper return a single value, while the two balance methods repeat one balance
 * for each entity. The setters stamp a fixed fee code onto every entity and return the same list.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.JdbtEntity;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JDBT 费用发生额与余额的算法类
 */
public class JdbtOper extends AbAlgorithmOper {
    
    /**
     * 构造函数，实例化对象时使用
     * 
     * @param port
     *            组合代码
     * @param accDate
     *            当前核算日期
     */
    public JdbtOper(String port, Date accDate) {
        super(port, accDate);
    }
    
    public List<Object> cbzhFsOper(List<JdbtEntity> entityList) throws Exception {
        double cbzhFs = 0d;
        List<Object> result = new ArrayList<Object>();
        for (JdbtEntity jdbtEntity : entityList) {
            // The query runs once per entity, but only the last value is kept. The result always
            // holds exactly one element, 0 when the list is empty.
            cbzhFs = this.queryLastAct(FeeConsts.JDBT_CBZH);
        }
        result.add(cbzhFs);
        return result;
    }
    
    public List<Object> ygsjFsOper(List<JdbtEntity> entityList) throws Exception {
        double ygsjFs = 0d;
        List<Object> result = new ArrayList<Object>();
        for (JdbtEntity jdbtEntity : entityList) {
            ygsjFs = this.queryLastAct(FeeConsts.JDBT_YGSJ);
        }
        result.add(ygsjFs);
        return result;
    }
    
    public List<Object> cbzhYeOper(List<JdbtEntity> entityList) throws Exception {
        double cbzhYe = 0d;
        List<Object> result = new ArrayList<Object>();
        // The balance is queried once and then added once per entity, so the result matches the
        // input size.
        cbzhYe = this.queryFeeStock(FeeConsts.JDBT_CBZH);
        for (JdbtEntity jdbtEntity : entityList) {
            result.add(cbzhYe);
        }
        return result;
    }
    
    public List<Object> ygsjYeOper(List<JdbtEntity> entityList) throws Exception {
        double ygsjYe = 0d;
        List<Object> result = new ArrayList<Object>();
        ygsjYe = this.queryFeeStock(FeeConsts.JDBT_YGSJ);
        for (JdbtEntity jdbtEntity : entityList) {
            result.add(ygsjYe);
        }
        return result;
    }
    
    public List<Object> jdbtYeOper(List<JdbtEntity> entityList) throws Exception {
        double jdbtYe = 0d;
        List<Object> result = new ArrayList<Object>();
        for (JdbtEntity jdbtEntity : entityList) {
            // Like the occurrence methods, this gives one element and runs the same query
            // repeatedly.
            jdbtYe = this.queryFeeStock(FeeConsts.JDBT_JDBT);
        }
        result.add(jdbtYe);
        return result;
    }
    
    public double queryLastAct(String feeCode) throws Exception {
        double value = 0d;
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            sqlBuffer.append(" SELECT N_PORT_MONEY FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? ");
            // The accounting date minus one is computed in the SQL, so the row read is the
            // previous day's checked entry for the fee code.
            sqlBuffer.append(" AND D_CHK_ACC = ?-1 AND C_DAI_CODE = 'YFK_QTK' AND C_FEE_CODE = ? AND N_CHECK_STATE = 1 ");
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
            Object[] sqlParams = {port, accDate, feeCode};
            QueryRunner.setPreStatementParams(pst, sqlParams);
            rs = pst.executeQuery();
            // If several rows match, the last one read wins. No row gives 0.
            while (rs.next()) {
                value = rs.getDouble("N_PORT_MONEY");
            }
            return value;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    public double queryFeeStock(String feeCode) throws Exception {
        double value = 0d;
        String sql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // The stock date is the base date of the balance, from which movements up to accDate
            // are added by the wrapper's SQL.
            java.sql.Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
            sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, " AND a.C_DAI_CODE = 'YFK_QTK' AND C_FEE_CODE = ? ");
            // The parameters must follow the placeholder order of the wrapper's SQL. There are
            // three groups starting with port and stock date; the last two also take accDate, and
            // each ends with the fee code.
            Object[] params = {port, stockDate, feeCode, port, stockDate, accDate, feeCode, port, stockDate, accDate, feeCode};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pst.executeQuery();
            // Only the last row's N_ORIG_MONEY is kept. An empty result gives 0.
            while (rs.next()) {
                value = rs.getDouble("N_ORIG_MONEY");
            }
            return value;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    public List<JdbtEntity> setYgsjFeeCode(List<JdbtEntity> entityList) {
        for (JdbtEntity onePojo : entityList) {
            // Changes the entities in place, so the caller's list and the returned list are the
            // same objects.
            onePojo.setFeeCode(FeeConsts.JDBT_YGSJ);
        }
        return entityList;
    }
    
    public List<JdbtEntity> setCbzhFeeCode(List<JdbtEntity> entityList) {
        for (JdbtEntity onePojo : entityList) {
            onePojo.setFeeCode(FeeConsts.JDBT_CBZH);
        }
        return entityList;
    }

}
