/*
 * Looks up fund-account rows and record ids for API trade commands, using SQL text from
 * ApiTradeCommandSqlBuilder. Each public method opens its own connection, binds parameters by
 * position, reads at most the first row, and closes the result set, statement and connection in
 * finally. Any failure is rethrown as ServiceException. The SQLBuilder passed to the constructor
 * must be an ApiTradeCommandSqlBuilder, because both methods cast this.sqlbuilder to that type.
 */
package com.brabelor.interbankApi.apiTradeCommand.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.para.fundacc.dao.FundAccSqlBuilder;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import dataservice.comm.pojo.FundAcc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ApiTradeCommandDao extends GeneralDao {

    public ApiTradeCommandDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * Binds portCode and the trade's two account numbers (getC_SAccNo, getC_BAccNo) to the first
     * query, so a row whose C_OPEN_ACC_NO equals either number matches. For example, with accounts
     * "A" and "B", a row with "B" matches. The first row is mapped to FundAcc through
     * ResultSetTools and FundAccSqlBuilder. Returns null only when neither query finds a row for
     * the portfolio.
     */
    public FundAcc setAccCondition(String portCode, ApiTrade apiTrade) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection conn = null;
        ResultSetTools rstool = null;
        FundAcc fundAcc = null;
        try {
            rstool = new ResultSetTools(dbNameResolver, new FundAccSqlBuilder());
            conn = loadNewConnection();
            String sql = ((ApiTradeCommandSqlBuilder) this.sqlbuilder).buildQueryAccSql();
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setString(2, apiTrade.getC_SAccNo());
            pst.setString(3, apiTrade.getC_BAccNo());
            rs = pst.executeQuery();
            if (rs.next()) {
                // Only the first row is used, and the query has no ORDER BY, so when several
                // accounts match, the database decides which one is returned.
                fundAcc = rstool.ResultToBeanGeneric(rs, FundAcc.class);
            } else {
                // no account matches the trade's account numbers: take any account of the portfolio
                closeResultSetFinal(rs);
                closeStatementFinal(pst);
                String strSql = ((ApiTradeCommandSqlBuilder) this.sqlbuilder).buildQueryAccTwoSql();
                pst = conn.prepareStatement(strSql);
                pst.setString(1, portCode);
                rs = pst.executeQuery();
                if (rs.next()) {
                    fundAcc = rstool.ResultToBeanGeneric(rs, FundAcc.class);
                }
            }

        } catch (Exception ex) {
            // Checked SQL errors and runtime errors alike are wrapped. The finally block still
            // runs first and releases the connection.
            throw new ServiceException(ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            this.releaseConnection(conn);
        }
        return fundAcc;
    }

    /**
     * Returns the C_IDEN column of the first T_C_CM_MGR row that matches the portfolio code and
     * order number. Returns an empty string, not null, when no row matches.
     */
    public String getIdByPortCodeAndOrdNum(String portCode, String ordNum) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection conn = null;
        String id = "";
        try {
            conn = loadNewConnection();
            String sql = ((ApiTradeCommandSqlBuilder) this.sqlbuilder).buildQueryIdSql();
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setString(2, ordNum);
            rs = pst.executeQuery();
            if (rs.next()) {
                id = rs.getString("C_IDEN");
            }
        } catch (Exception ex) {
            throw new ServiceException(ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            this.releaseConnection(conn);
        }
        return id;
    }
}
