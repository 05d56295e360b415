/*
 * Stores and reads per-security valuation rows of T_D_AC_ETF_SKEP, keyed by trade date and trade
 * code, through the connection held by BaseAct. delete and insert write the same date and trade
 * code key that the two map queries filter on. Both map queries turn rows into SkepValuePojo
 * through the shared toBean mapper and key the result by security code. The two HJETF methods
 * return plain amounts instead. Every query method returns null rather than an empty map when no
 * row comes back, and each releases its statement and result set in a finally block.
 */
package com.brabelor.etf.act.skep;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName: SkepValueDAO
 * <p>
 * 功能说明: 股票篮成分的估值数据逻辑处理
 * <p>
 */
public class SkepValueDAO extends BaseAct {

    /**
     * Sets no connection itself, so one has to be supplied through setDbConn before any method
     * here runs a statement.
     */
    public SkepValueDAO() {
        super();
    }

    /**
     * Every method in this class uses the connection bound here.
     */
    public SkepValueDAO(Connection conn) {
        super.setDbConn(conn);
    }


    /**
     * <p> 方法名: delete </p>
     * <p> 方法说明: 删除成分股的估值数据 </p>
     */
    public int delete(String tradeCode, Date accDate) throws SQLException {

        String sql = " DELETE FROM T_D_AC_ETF_SKEP A WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ?";

        // The date goes first and the trade code second, matching the placeholder order D_TRADE
        // then C_TRADE_CODE.
        final Object[] params = new Object[]{
                accDate,
                tradeCode,
        };

        // Returns the number of rows removed, which is zero when nothing was stored for that date
        // and code.
        int result = QueryRunner.update(getDbConn(), sql, params);

        return result;
    }

    /**
     * <p> 方法名: insert </p>
     * <p> 方法说明: 插入成分股估值数据 </p>
     */
    public void insert(List<SkepValuePojo> skepValuePojos) throws SQLException {
        PreparedStatement pst = null;

        // The insert names thirteen columns with thirteen placeholders, and the bind order in the
        // loop must follow this column list exactly.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" INSERT INTO T_D_AC_ETF_SKEP ");
        sqlBuffer.append("(D_TRADE, C_TRADE_CODE, C_SEC_CODE, N_AMOUNT, C_DC_CODE, N_VA_PRICE,");
        sqlBuffer.append(" N_ORIG_MV, N_PORT_MV, C_RATE_EXPR, C_SS_RATE_EXPR, C_MU_RATE_EXPR,N_PERHUNDREDINTEREST,N_FULL_PRICE  )");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?,?,?, ?, ?, ?)");

        String sql = sqlBuffer.toString();

        // Gathers the security codes whose main rate expression is null; it is read only to build
        // the error message.
        StringBuffer secCodeBuffer = new StringBuffer();
        Date tradeDate = null;
        try {

            // One prepared statement is reused for the whole list, and the rows are sent together
            // by the single executeBatch after the loop.
            pst = getDbConn().prepareStatement(sql);
            for (SkepValuePojo eachSkepValue : skepValuePojos) {
                // The index restarts at 1 for each pojo, so every row binds positions 1 to 13.
                int i = 1;
                pst.setDate(i++, YssFun.toSqlDate(eachSkepValue.getTradeDate()));
                pst.setString(i++, eachSkepValue.getTradeCode());
                pst.setString(i++, eachSkepValue.getSecCode());
                pst.setDouble(i++, eachSkepValue.getAmount());
                pst.setString(i++, eachSkepValue.getCury());
                pst.setDouble(i++, eachSkepValue.getValuePrice());
                pst.setDouble(i++, eachSkepValue.getOrigMarketValue());
                pst.setDouble(i++, eachSkepValue.getPortMarketValue());
                pst.setString(i++, eachSkepValue.getValueRateExpr());

                // A null main rate does not skip the row: null is still bound into C_SS_RATE_EXPR
                // below, and the collected codes only surface if the batch throws. tradeDate ends
                // up holding the date of the last such row.
                if (eachSkepValue.getMainRateExpr() == null) {
                    // 汇率不存在，则拼凑未设置的股票编号
                    secCodeBuffer.append(eachSkepValue.getSecCode() + ", ");
                    // 保留最后一个处理日期
                    tradeDate = eachSkepValue.getTradeDate();
                }
                pst.setString(i++, eachSkepValue.getMainRateExpr());
                pst.setString(i++, eachSkepValue.getMakeUpRateExpr());
                pst.setDouble(i++, eachSkepValue.getPerHundredInterest());
                pst.setDouble(i++, eachSkepValue.getFullPrice());
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (SQLException e) {
            // Removes the trailing ", " separator. If no row had a null main rate, both the code
            // list and tradeDate are empty, and the message shows the text "null" for the date.
            StringUtil.delLastSplitMark(secCodeBuffer, ", ");
            throw new SQLException(
                    "股票篮市值数据插入有误," + tradeDate + "不存在"
                            + secCodeBuffer + "估值行情，清手工维护或迁移估值汇率行情：",
                    e);
        } finally {
            // Runs on success and on failure, so the statement is closed and both buffers emptied
            // in either case.
            DBUtils.cleanUp(pst);
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(secCodeBuffer);
        }
    }

    /**
     * <p> 方法名: queryStockBasketValue </p>
     * <p> 方法说明: 查询当日股票篮市值数据 </p>
     */
    public HashMap<String, SkepValuePojo> queryStockBasketValue(String tradeCode, Date accDate) throws SQLException {
        // The map is created only when the first row arrives, so an empty result returns null.
        HashMap<String, SkepValuePojo> valuePojoMap = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        // SELECT * is used so that toBean can read every column it needs by name.
        String sql = "  SELECT * FROM T_D_AC_ETF_SKEP A WHERE A.D_TRADE = ? AND C_TRADE_CODE = ? ";

        Object[] params = new Object[]{
                accDate,
                tradeCode
        };

        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (valuePojoMap == null) {
                    valuePojoMap = new HashMap<String, SkepValuePojo>();
                }
                SkepValuePojo valuePojo = toBean(rs);
                // Rows are keyed by security code, so if two rows share a code, the later one
                // replaces the earlier one.
                valuePojoMap.put(valuePojo.getSecCode(), valuePojo);
            }

            return valuePojoMap;
        } catch (SQLException e) {
            logger.log("查询股票篮市值数据时失败!", e);
            // The failure is logged here and the original exception is rethrown unchanged.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * <p> 方法名: queryStocksValue </p>
     * <p> 方法说明: 查询当日股票篮成分股市值数据 </p>
     */
    public HashMap<String, SkepValuePojo> queryStocksValue(String tradeCode, Date accDate) throws SQLException {

        HashMap<String, SkepValuePojo> valuePojoMap = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        // The inner join with the detail table keeps only securities that have a detail row with
        // the same date, trade code and security code.
        String sql = "  SELECT * FROM T_D_AC_ETF_SKEP A, T_D_MP_ETF_SKEP_DETAIL B"
                + " WHERE A.D_TRADE= ? AND A.C_TRADE_CODE = ? AND A.D_TRADE = B.D_TRADE AND A.C_TRADE_CODE = B.C_TRADE_CODE AND A.C_SEC_CODE = B.C_SEC_CODE ";

        Object[] params = new Object[]{
                accDate,
                tradeCode
        };

        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (valuePojoMap == null) {
                    valuePojoMap = new HashMap<String, SkepValuePojo>();
                }
                SkepValuePojo valuePojo = toBean(rs);
                valuePojoMap.put(valuePojo.getSecCode(), valuePojo);
            }
            return valuePojoMap;
        } catch (SQLException e) {
            logger.log("查询当日股票篮成分股市值数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * <p>方法名: toBean</p>
     * <p>方法说明: 实体类转化</p>
     */
    private SkepValuePojo toBean(ResultSet rs) throws SQLException {
        // Maps only the current row and never advances the cursor; the caller's loop drives
        // rs.next().
        SkepValuePojo valuePojo = null;
        // Returns null only for a null result set, which the callers in this class never pass.
        if (rs == null) {
            return null;
        }
        valuePojo = new SkepValuePojo();
        valuePojo.setTradeDate(rs.getDate("D_TRADE"));
        valuePojo.setTradeCode(rs.getString("C_TRADE_CODE"));
        valuePojo.setSecCode(rs.getString("C_SEC_CODE"));
        valuePojo.setAmount(rs.getInt("N_AMOUNT"));
        valuePojo.setCury(rs.getString("C_DC_CODE"));
        valuePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
        valuePojo.setPerHundredInterest(rs.getDouble("N_PERHUNDREDINTEREST"));
        valuePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
        valuePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
        valuePojo.setValueRateExpr(rs.getString("C_RATE_EXPR"));
        valuePojo.setMainRateExpr(rs.getString("C_SS_RATE_EXPR"));
        valuePojo.setMakeUpRateExpr(rs.getString("C_MU_RATE_EXPR"));
        return valuePojo;
    }

    /**
     * <p> 方法名: queryStocksValueHJETFCfg </p>
     * <p> 方法说明: 查询黄金ETF当日股票篮成分股市值数据 </p>
     */
    public HashMap<String, Double> queryStocksValueHJETFCfg(String tradeCode, Date accDate) throws SQLException {
        HashMap<String, Double> valuePojoMap = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();

            // For each security, picks the latest checked coupon row with d_begin on or before the
            // date, and multiplies its n_td_amount by that day's closing price. For example, 1000
            // units at a close of 2.5 give 2500. The left join with nvl yields 0 when there is no
            // close price for the day.
            buff.append(" select a.c_sec_code , nvl(a.n_td_amount * mkt.n_price_close,0)  N_ORIG_MV ");
            buff.append("from T_P_AA_ETF_COUPONS a ");
            buff.append("join (select max(d_begin) d_begin, c_sec_code, c_port_code, c_mkt_code ");
            buff.append("        from T_P_AA_ETF_COUPONS where n_check_state = 1 and d_begin <= ? ");
            buff.append("       group by c_sec_code, c_port_code, c_mkt_code) d  ");
            buff.append("       on a.c_port_code = d.c_port_code   and a.c_sec_code = d.c_sec_code ");
            buff.append("        and a.d_begin =  d.d_begin   and a.c_mkt_code =  d.c_mkt_code ");
            buff.append("  left join (select c_sec_code,n_price_close from t_d_mp_sec_mkt where d_mkt = ?) mkt  ");
            buff.append("  on  a.c_sec_code = mkt.c_sec_code where a.c_port_code = ? ");

            // The date is bound twice, once as the d_begin cutoff and once as the market date, and
            // the trade code is matched against c_port_code.
            Object[] Params = new Object[]{accDate, accDate, tradeCode};
            pst = QueryRunner.preparedStatement(getDbConn(), buff.toString(), Params);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (valuePojoMap == null) {
                    valuePojoMap = new HashMap<String, Double>();
                }
                valuePojoMap.put(rs.getString("C_SEC_CODE"), rs.getDouble("N_ORIG_MV"));
            }
            return valuePojoMap;
        } catch (SQLException e) {
            // Wraps the error with a message and does not log it, unlike the two map queries
            // above.
            throw new SQLException("查询黄金ETF股票篮成分股市值报错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * <p> 方法名: queryStocksValueHJETF </p>
     * <p> 方法说明: 查询当日股票篮市值合计 </p>
     */
    public HashMap<String, Double> queryStocksValueHJETF(String tradeCode, Date accDate) throws SQLException {
        HashMap<String, Double> valuePojoMap = null;
        PreparedStatement pst = null;
        ResultSet rs = null;


        // A SUM with no GROUP BY always returns exactly one row, and nvl turns a sum over no rows
        // into 0.
        String sql = "    select nvl(sum(n_orig_mv),0) N_ORIG_MV from T_D_AC_ETF_SKEP where c_trade_code = ? and d_trade = ?";


        // Here the code comes before the date, following this statement's placeholder order.
        Object[] Params = new Object[]{tradeCode, accDate};
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, Params);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (valuePojoMap == null) {
                    valuePojoMap = new HashMap<String, Double>();
                }
                // The single entry sits under the fixed key "SKEPMV", so callers read the total by
                // that key.
                valuePojoMap.put("SKEPMV", rs.getDouble("N_ORIG_MV"));
            }
            return valuePojoMap;
        } catch (SQLException e) {
            throw new SQLException("查询股票篮市值出错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

}
