/*
 * Supplies SQL text for positions of products whose trading has ended. One query picks the ended
 * products out of a candidate list, and the other sums their position amounts by item code. Both
 * use Oracle's TABLE(?) to turn a bound collection into rows, so the collection must be bound
 * before the date.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 *  持仓信息统计Sql生成器
 */
public class StockStaticsSqlBuilder implements SQLBuilder {

    @Override
    public String buildDeleteSql(DBNameResolver resolver) {
        return null;
    }

    public String buildInsertSql(DBNameResolver resolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver resolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver resolver) {
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver resolver, String property) {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver resolver) {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> list) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> list) throws Exception {
        return null;
    }

    @Override
    public String getRecycleTableName(DBNameResolver resolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver resolver) {
        return null;
    }

    /**
     * 交易结束产品查询
     */
    public String getPrdExp() {
        // Binds the collection of product codes first and the end date D_END second; DISTINCT
        // keeps one row per code even if the product table holds several rows for it.
        String sql = "SELECT DISTINCT C_PD_CODE FROM T_L_PD_PRODUCT A WHERE A.C_PD_CODE IN (SELECT * FROM TABLE(?)) AND D_END = ?";
        return sql;
    }

    /**
     * 交易结束产品持仓金额查询
     */
    public String getPrdExpStockState() {
        StringBuffer bufSql = new StringBuffer();
        bufSql.append(" SELECT * ");
        // The inner query totals N_PORT_MONEY per portfolio and item code. Wrapping it lets the
        // outer WHERE filter on the alias N_STOCK, so a portfolio whose rows for one code are +500
        // and -500 totals 0 and is dropped.
        bufSql.append(" FROM (SELECT SUM(A.N_PORT_MONEY) N_STOCK, A.C_PORT_CODE, A.C_DAI_CODE ");
        bufSql.append(" FROM T_D_AI_STOCK A ");
        bufSql.append(" WHERE A.C_DAI_CODE IN ('HBZC_CK', ");
        bufSql.append(" 'HBZC_CJ', ");
        bufSql.append(" 'HBFZ_CK', ");
        bufSql.append(" 'HBFZ_CJ', ");
        bufSql.append(" 'ZQTZ_CB', ");
        bufSql.append(" 'YSPJ', ");
        bufSql.append(" 'MRFSJRZC', ");
        bufSql.append(" 'MCHGJRZC') ");
        // Binds the collection of portfolio codes first, then the stock date D_STOCK.
        bufSql.append(" AND A.C_PORT_CODE IN(SELECT * FROM TABLE(?)) ");
        bufSql.append(" AND A.D_STOCK = ? ");
        bufSql.append(" GROUP BY A.C_PORT_CODE, A.C_DAI_CODE) ");
        bufSql.append(" WHERE N_STOCK <> 0 ");
        return bufSql.toString();

    }
}
