/*
 * Runs the SQL reads and deletes for one portfolio (port) and one accounting date (accDate), both
 * fixed at construction, over TA sale rows (T_D_AC_SELL_TA), fund add and withdraw trades
 * (T_D_AC_TRADE_ZJZJ), product equity rows (T_P_AB_ASS_EQU), class settings (T_P_AA_PORT_CLS) and
 * asset statistics. setDbConn must be called before any query, and every method works on that one
 * caller-owned connection without opening, committing or closing it. The existHand* checks and the
 * delete* methods filter rows by data flag (C_DATA_IDF) and check state. The share methods add the
 * previous day's share from AssetStatsService to the day's signed share movements, and fhEquityCls
 * uses that share to price a per-unit dividend.
 */
package com.brabelor.dayf.act.before.oper.taxsoper;

import com.brabelor.data.ac.sellta.dao.SellTaSqlBuilder;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.aa.portcls.dao.PortClsSqlBuilder;
import com.brabelor.para.ab.assequ.dao.AssEquSqlBuilder;
import com.brabelor.para.ab.assequ.pojo.AssEqu;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each query binds the same port and accDate taken by the constructor, so all results from one
 * instance refer to one portfolio and one accounting date.
 */
public class BeforeTaxsOperDao {


    /**
     * 链接
     */
    Connection conn = null;
    /**
     * 组合代码
     */
    String port = "";
    /**
     * 核算日期
     */
    Date accDate = null;

    /**
     * 日志器
     */
    private Logger logger = LogManager.getLogger(getClass() );

    /**
     * 构造函数
     * @param port 账户组合
     * @param accDate 清算日期
     */
    public BeforeTaxsOperDao(String port,Date accDate){
        // port is the C_PORT_CODE filter in every query. accDate is the date filter in all but
        // tradeDayLjdwjz, compared against D_CONFIRM, D_SETT_DUE, D_EXR, D_SELL or D_LIQUID_DATE
        // depending on the table.
        this.port = port;
        this.accDate = accDate;
    }

    /**
     * 设置数据库链接
     * @param conn 数据库链接
     */
    public void setDbConn(Connection conn){
        // The caller keeps ownership. The share methods hand this same connection to each
        // AssetStatsService they create, so those reads run in the same session as the deletes
        // made here.
        this.conn = conn;
    }


    /**
     * 查询交易数据的ta交易
     * @param type  交易类型
     * @return ta交易列表
     * @throws Exception 异常
     */
    public List<SellTa> taTrades(String type) throws Exception{
        // Builds one of three query shapes from type: ZJZJTQ_ZJ_LJJZ_FH gives grouped sums over
        // TAXS_FH rows, ZJZJTQ_ZJ_LJJZ_SS gives raw TAXS_SG and TAXS_SH rows, and any other type
        // gives raw rows of every code. All shapes keep only check-state-1 rows confirmed on
        // accDate for port. A null type throws NullPointerException at type.equals.
        List<SellTa> taTrades = null;
        StringBuffer sqlBuffer = new StringBuffer();
        if(type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH)){
            // The FH shape selects only the grouped and summed columns, so no other T_D_AC_SELL_TA
            // column is present in its result set.
            sqlBuffer.append(" SELECT A.C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, D_CONFIRM, sum(N_SELL_AMOUNT) AS N_SELL_AMOUNT, sum(N_SELL_MONEY) AS N_SELL_MONEY,D_SETT FROM T_D_AC_SELL_TA A WHERE A.N_CHECK_STATE = 1");
        }else{
            sqlBuffer.append(" SELECT A.* FROM T_D_AC_SELL_TA A WHERE A.N_CHECK_STATE = 1");
        }
        if(type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_SS)){
            sqlBuffer.append(" AND A.C_DS_CODE IN ('TAXS_SG','TAXS_SH') ");
        }
        if(type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH)){
            sqlBuffer.append(" AND A.C_DS_CODE IN ('TAXS_FH') ");
        }
        // Placeholder order is D_CONFIRM then C_PORT_CODE, which is why params lists accDate
        // before port.
        sqlBuffer.append(" AND A.D_CONFIRM = ? AND A.C_PORT_CODE = ? ");
        if(type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH)){
            // GROUP BY is added only for the FH shape, whose SELECT uses SUM. The other shapes
            // select A.* and cannot be grouped this way.
            sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_PORT_CLS_CODE, A.D_CONFIRM, A.C_DS_CODE,D_SETT ");
        }
        Object[] params = new Object[] { accDate, port };
        taTrades = QueryRunner.query(conn, sqlBuffer.toString(), params,
                new SellTaSqlBuilder(), SellTa.class);

        return taTrades;
    }

    /**
     * 查询交易日期累计单位净值
     * @param tradeDate 交易日期
     * @return 累计单位净值
     * @throws Exception 异常
     */
    public double tradeDayLjdwjz(Date tradeDate) throws Exception{

        PreparedStatement pst = null;
        ResultSet rs = null;
        // Returned as 0.0 when no statistics row exists on or before tradeDate.
        double result = 0.0D;
        // 资产统计
        try {
            // With the rows sorted newest first and only the first one read, the value comes from
            // the latest LJDWJZ row dated on or before tradeDate. A date with no row of its own
            // therefore falls back to the closest earlier one. The number is read from C_KM_NAME
            // through getDouble.
            String sql = " SELECT C_KM_NAME FROM T_R_FR_ASTSTAT WHERE C_KEY_CODE = 'LJDWJZ' AND C_KM_CODE = '904' AND C_PORT_CODE = ? AND D_ASTSTAT <= ?  ORDER BY D_ASTSTAT DESC ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, tradeDate };
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            if (rs.next()) {
                result = rs.getDouble("C_KM_NAME");
            }
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：查询交易日期累计单位净值出错",
                    e);
            // Logs, then rethrows the same SQLException so the caller still sees the failure. The
            // finally block closes rs and pst on both paths.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }// end throw of finally
        return result;
    }

    /**
     * 核算日期是否存在确认日为核算日期的非自动的交易数据
     * @param tdType 交易类型
     * @return 存在标识
     * @throws Exception 异常
     */
    public boolean existHandTrades(String tdType) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Starts true and turns false once one matching row is found. So true means no such row
        // exists for port, accDate and tdType.
        boolean result = true;
        try {
            // A row matches if its flag is not 'Z', or if C_CFG_CODE has non-blank text. A NULL
            // flag fails the <> test, and a NULL config code fails the TRIM test. deleteAutoTrades
            // removes 'Z' rows without looking at C_CFG_CODE.
            String sql = " SELECT 1 FROM T_D_AC_TRADE_ZJZJ WHERE c_port_Code = ? AND D_SETT_DUE = ? AND c_td_type = ? AND (c_data_idf <> 'Z' OR TRIM(C_CFG_CODE) IS NOT NULL) AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, tdType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            if (rs.next()) {
                result = false;
            }
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：检查是否存在确认日为核算日的非自动数据出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }// end throw of finally
        return result;
    }

    /**
     * 核算日期是否存在处理产品权益信息数据
     * @param tdType 交易类型
     * @return 存在标识
     * @throws Exception 异常
     */
    public boolean existHandEquity(String tdType) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Same convention as existHandTrades: the result is false once a checked row with ex-date
        // accDate and code tdType has a flag other than 'Z'. Rows with a NULL flag are not
        // counted.
        boolean result = true;
        try {
            String sql = " SELECT 1 FROM T_P_AB_ASS_EQU WHERE c_port_Code = ? AND D_EXR = ? AND C_DS_CODE = ? AND c_data_idf <> 'Z' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, tdType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            if (rs.next()) {
                result = false;
            }
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：检查是否存在确认日为核算日的非自动权益信息数据出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }// end throw of finally
        return result;
    }

    /**
     * 核算日期删除自动生成的资金追加提取数据
     * @param tdType 交易类型
     * @throws Exception 异常
     */
    public void deleteAutoTrades(String tdType) throws Exception{

        PreparedStatement pst = null;
        try {
            // Removes only checked 'Z' rows whose D_SETT_DUE is accDate. Rows in any other check
            // state remain, and nothing is committed here.
            String sql = " DELETE T_D_AC_TRADE_ZJZJ WHERE C_PORT_CODE = ? AND D_SETT_DUE = ? AND C_TD_TYPE = ? AND C_DATA_IDF = 'Z' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate,tdType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            // The affected-row count is ignored, so deleting zero rows is not an error.
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：删除自动删除的资金追加提取业务数据出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }
    /**
     * Deletes checked 'Z' TA rows with code tdType, matched on sale date D_SELL rather than
     * D_CONFIRM, and ignores C_CFG_CODE. On failure only the exception message is logged before
     * the rethrow.
     */
    public void deleteAutoFH(String tdType) throws Exception{

        PreparedStatement pst = null;
        try {
            String sql = " DELETE T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND D_SELL = ? AND C_DS_CODE = ? AND C_DATA_IDF = 'Z' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, tdType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
        	logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }
    
    
    /**
     * 核算日期删除自动生成且来源为接口的权益数据
     * @param tdType 交易类型
     * @throws Exception 异常
     */
    public void deleteHisAutoEquity(String tdType) throws Exception{

        PreparedStatement pst = null;
        try {
            // Same filters as deleteAutoEquity but for flag 'S'. Between them the two methods
            // clear both flags for the ex-date and code.
            String sql = " DELETE T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND D_EXR = ? AND C_DS_CODE = ? AND C_DATA_IDF = 'S' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, tdType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：删除自动删除的产品权益信息数据出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }
    
    /**
     * 核算日期删除自动生成的权益数据(自动为权益分红生成的权益子项不能删除)
     * @param tdType 交易类型
     * @throws Exception 异常
     */
    public void deleteAutoEquity(String tdType) throws Exception{

        PreparedStatement pst = null;
        try {
            // Removes only checked rows flagged 'Z'. Rows with any other flag, including 'S', stay
            // in place.
            String sql = " DELETE T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND D_EXR = ? AND C_DS_CODE = ? AND C_DATA_IDF = 'Z' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate,tdType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：删除自动删除的产品权益信息数据出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }


    /**
     * 核算日期是否存在确认日为核算日期的非自动的交易数据
     * @param taFh 交易信息
     * @return 存在标识
     * @throws Exception 异常
     */
    public boolean existHandTaFh(String taFh) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Becomes false once a checked TA row confirmed on accDate with code taFh carries any flag
        // other than 'S', 'Z' included. It matches on D_CONFIRM, while deleteAutoTaFh and
        // deleteAutoFH match on D_SELL.
        boolean result = true;
        try {
            String sql = " SELECT 1 FROM T_D_AC_SELL_TA WHERE c_port_Code = ? AND D_CONFIRM = ? AND C_DS_CODE = ? AND c_data_idf <> 'S' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, taFh };
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            if (rs.next()) {
                result = false;
            }
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：查询核算日是否存在手工录入的产品销售分红流水失败",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }// end throw of finally
        return result;
    }

    /**
     * 核算日期删除自动的且非来源自接口的分红数据
     * @param taFh 交易类型
     * @throws Exception 异常
     */
    public void deleteAutoTaFh(String taFh) throws Exception{

        PreparedStatement pst = null;
        try {
            // Narrower than deleteAutoFH: 'Z' rows whose C_CFG_CODE is blank or NULL are kept, and
            // only those with non-blank config text are removed.
            String sql = " DELETE T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND D_SELL = ? AND C_DS_CODE = ? AND C_DATA_IDF = 'Z' AND TRIM(C_CFG_CODE) IS NOT NULL AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, taFh };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：删除自动的且非来源自接口的分红数据失败",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }

    /**
     * Deletes checked 'S' TA rows with code taFh whose confirm date D_CONFIRM equals accDate.
     */
    public void deleteHisTaFh(String taFh) throws Exception{

        PreparedStatement pst = null;
        try {
            String sql = " DELETE T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND D_CONFIRM = ? AND C_DS_CODE = ? AND C_DATA_IDF = 'S' AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate, taFh };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：删除自动产生的分红数据失败",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }
    /**
     * 查询交易数据的权益分红交易
     * @return 产品权益信息列表
     * @throws Exception 异常
     */
    public List<AssEqu> fhEquity() throws Exception{

        List<AssEqu> assList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.* FROM T_P_AB_ASS_EQU A WHERE A.N_CHECK_STATE = 1");
        sqlBuffer.append(" AND A.C_DS_CODE IN ('AE_FH') ");
        // Placeholders run D_EXR then C_PORT_CODE, matching the params order accDate, port. Only
        // rows with code AE_FH are returned.
        sqlBuffer.append(" AND A.D_EXR = ? AND A.C_PORT_CODE = ? ");
        Object[] params = new Object[] { accDate, port };
        assList = QueryRunner.query(conn, sqlBuffer.toString(), params,
                new AssEquSqlBuilder(), AssEqu.class);

        return assList;
    }

    /**
     * 查询分红结算设置
     * @param assEqu 产品权益信息
     * @return 分红兑付日数据  SELL 卖出日期
     *                       SETT 结算日期
     *                       CA  现金账户
     *                       NETCODE 销售网点
     * @throws Exception 异常
     */
    public HashMap<String,Object> taFhSettSetting(AssEqu assEqu) throws Exception{

        PreparedStatement pst = null;
        ResultSet rs = null;
        // Stays null when no V_P_CO_SETT row matches the identifier, so callers get null rather
        // than an empty map.
        HashMap<String, Object> settMap = null;
        // 结算
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT N_SETT, N_CONFIRM, C_CA_CODE_SETT, C_HDAY_CODE, C_SELL_NET_CODE ");
            sqlBuffer.append(" FROM V_P_CO_SETT ");
            // The database function GET_TASETT_IDEN gets accDate, port and the class code of
            // assEqu, then two NULL trailing arguments. The business code 'TAXS_FH' and currency
            // 'CNY' are fixed in the SQL, and its result is compared with C_IDEN.
            sqlBuffer.append(" WHERE C_IDEN = GET_TASETT_IDEN(?,?,'TAXS_FH','CNY',?,?,?) ");
            pst = conn.prepareStatement(sqlBuffer.toString());
            // 后两个参数留空
            Object[] params = new Object[5];
            params[0] = accDate;
            params[1] = port;
            params[2] = assEqu.getC_PORT_CLS_CODE();
            QueryRunner.setPreStatementParams(pst, params);
            rs = pst.executeQuery();
            // Only the first matching settings row is read; any further rows are ignored.
            if (rs.next()) {
                if (settMap == null) {
                    settMap = new HashMap<String, Object>();
                }//end of if 
                // SELL is accDate offset by -N_CONFIRM on holiday calendar C_HDAY_CODE with
                // DATETYPE_WORK. SETT is computed from SELL, so SELL must be stored first. For
                // example, with N_CONFIRM 1 and N_SETT 2, SELL lies one step before accDate and
                // SETT two steps after SELL.
                settMap.put("SELL",
                            HolidaysAide.getTargetDateOnHoliday(accDate,rs.getString("C_HDAY_CODE"),
                                                           -rs.getInt("N_CONFIRM"),
                                                           "DATETYPE_WORK"));
                settMap.put("SETT",
                            HolidaysAide.getTargetDateOnHoliday((Date)settMap.get("SELL"),rs
                                                           .getString("C_HDAY_CODE"),
                                                           rs.getInt("N_SETT"),
                                                           "DATETYPE_WORK"));
                settMap.put("CA", rs.getString("C_CA_CODE_SETT"));
                settMap.put("NETCODE", rs.getString("C_SELL_NET_CODE"));
            }
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：查询核算日分红权益信息失败",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }// end throw of finally
        return settMap;
    }

    /**
     * 查询清算日期等于核算日期的分级产品设置
     * @return 是否存在清算日期等于核算日期标识
     * @throws Exception 异常
     */
    public boolean existPortCls() throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Unlike the existHand* checks, true here means at least one checked class row has
        // liquidation date accDate. It uses the same filter as portClsRecords.
        boolean result = false;
        try {
            String sql = " SELECT 1 FROM T_P_AA_PORT_CLS WHERE c_port_Code = ? AND D_LIQUID_DATE = ?  AND N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { port, accDate };
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            if (rs.next()) {
                result = true;
            }
        } catch (SQLException e) {
            logger.log(
                    "估值核算产品销售业务前置处理：是否存在清算日期等于核算日的分级产品参数设置失败",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }// end throw of finally
        return result;

    }

    /**
     * 查询清算日期等于核算日期的分级产品参数设置
     * @return 分级产品列表
     * @throws Exception 异常
     */
    public List<PortCls> portClsRecords() throws Exception{

        List<PortCls> portCls = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.* FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1");
        // Parameter order accDate, port follows the placeholders D_LIQUID_DATE then C_PORT_CODE.
        sqlBuffer.append(" AND A.D_LIQUID_DATE = ? AND A.C_PORT_CODE = ? ");
        Object[] params = new Object[] { accDate, port };
        portCls = QueryRunner.query(conn, sqlBuffer.toString(), params,
                new PortClsSqlBuilder(), PortCls.class);

        return portCls;
    }

    /**
     * 查询产品分红数据按分级产品统计
     * @return 产品权益信息列表
     * @throws Exception 异常
     */
    public List<AssEqu> fhEquityCls() throws Exception{

        List<AssEqu> assList = null;
        AssEqu asscls = null;
        StringBuffer sqlBuffer = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
        	 // sszb is the whole portfolio's share for the day before accDate, as computed by
        	 // YssFun.addDay(accDate, -1), read through AssetStatsService on this connection.
        	 AssetStatsService assetStatsService = new AssetStatsService();
             assetStatsService.setDbConn(conn);
             double sszb = assetStatsService.assetShare(
                     this.port, YssFun.addDay(this.accDate, -1));
        	// Subquery A sums N_EQU_MONEY per code over checked rows whose code contains FH and
        	// whose ex-date is accDate.
        	sqlBuffer.append(" select A.*,B.drfse from(SELECT SUM(A.N_EQU_MONEY) AS N_EQU_MONEY,A.C_DS_CODE,A.C_PORT_CODE FROM  T_P_AB_ASS_EQU A ");
        	sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_DS_CODE  like ('%FH%') AND A.D_EXR = ? AND A.C_PORT_CODE = ? ");
        	// NOT EXISTS drops any code that already has a checked row with class code ' ' on that
        	// date. A second call after such a row is saved returns nothing for that code.
        	// deleteStateAutoEquity removes 'S' rows with that class value.
        	sqlBuffer.append(" and not exists(select 1 from T_P_AB_ASS_EQU b where b.D_EXR = a.d_exr AND b.C_PORT_CODE = A.C_PORT_CODE ");
            sqlBuffer.append(" AND b.c_port_cls_code = ' ' and b.c_ds_code=a.c_ds_code and B.N_CHECK_STATE = 1 ) GROUP BY C_PORT_CODE,C_DS_CODE ");
            // Subquery B nets the day's share movement drfse. SELL_TA amounts are added for the
            // first code list, subtracted for the second, and counted as 0 otherwise. ZJZJ
            // confirmed amounts are added for ZJZJTQ_ZJ and subtracted for ZJZJTQ_TQ, the same
            // formula getAssetShare uses.
            sqlBuffer.append(" ) A left join(SELECT X.C_PORT_CODE, SUM(X.N_TD_AMOUNT) AS drfse FROM( ");
            sqlBuffer.append(" select A.C_PORT_CODE,(CASE WHEN A.c_ds_code IN('TAXS_JJCL','TAXS_SG','TAXS_FHTZ','TAXS_ZR','TAXS_QZ','TAXS_FETZ','TAXS_LXZFE','TAXS_FECF') ");
            sqlBuffer.append(" THEN n_sell_amount WHEN A.c_ds_code IN('TAXS_SH','TAXS_ZC','TAXS_QJ','TAXS_QJ_FE','TAXS_YJBC') THEN -1*n_sell_amount ELSE 0 END) as n_td_amount ");
            sqlBuffer.append(" from T_D_AC_SELL_TA A where A.C_PORT_CODE = ? AND A.D_CONFIRM = ?  AND A.N_CHECK_STATE = 1 ");
            sqlBuffer.append(" UNION ALL ");
            sqlBuffer.append(" select A.C_PORT_CODE,(case when a.c_td_type in('ZJZJTQ_ZJ') then a.n_qr_amount when a.c_td_type in('ZJZJTQ_TQ') then -1*a.n_qr_amount else 0 end) as n_td_amount ");
            sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ A where A.C_PORT_CODE = ? AND A.D_SETT_DUE = ?  AND A.N_CHECK_STATE = 1 ");
            // LEFT JOIN keeps the dividend sum even when the day has no movements. drfse is then
            // NULL, which getDouble reads as 0.
            sqlBuffer.append(" ) X GROUP BY X.C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            pst = conn.prepareStatement(sqlBuffer.toString());
            // The order must follow the placeholders: accDate, port for subquery A, then port,
            // accDate for the TA branch, then port, accDate for the ZJZJ branch.
            Object[] params = new Object[] { this.accDate, this.port,this.port,this.accDate,this.port,this.accDate };
            QueryRunner.setPreStatementParams(pst, params);
            rs = pst.executeQuery();
            // Only the first result row becomes an AssEqu. If sums for several FH codes come back,
            // the rest are not read.
            if(rs.next()){
            	asscls = new AssEqu();
            	asscls.setC_PORT_CODE(this.port);
            	asscls.setC_PORT_CLS_CODE(VocabularyConsts.Blank);
            	asscls.setC_DS_CODE(rs.getString("C_DS_CODE"));
            	asscls.setD_EXR(this.accDate);
            	// The benefit share is the day's net movement plus the previous day's share,
            	// stored as text.
            	asscls.setN_BEN_SHARE(YssD.add(rs.getDouble("drfse"),sszb)+"");
            	asscls.setN_EQU_MONEY(rs.getString("N_EQU_MONEY"));
            	// Unit money is the dividend sum divided by the same share, rounded to 12
            	// decimals. For example, N_EQU_MONEY 1000 with drfse 200 and sszb 9800 gives 1000
            	// / 10000 = 0.1, stored for both AT and PT.
            	BigDecimal taxMoney = YssD.roundD(YssD.divD(YssFun.toDouble(rs.getString("N_EQU_MONEY")),YssD.add(rs.getDouble("drfse"),sszb)), 12);//产品分红  /本级基金份额使用净数据
        		asscls.setN_UNIT_MONEY_AT(taxMoney.toString());
        		asscls.setN_UNIT_MONEY_PT(taxMoney.toString());
            	asscls.setC_DATA_IDF(VocabularyConsts.S);
            	asscls.setAuditState(1);
            	// Operator and modifier are the current context user, and the modify and audit
            	// times are both now.
            	asscls.setModifier(ContextFactory.getContext().getUserCode());  
            	asscls.setModifyDate(YssFun.formatDatetime(new Date()));
            	asscls.setOperator(ContextFactory.getContext().getUserCode());
            	asscls.setAuditDate(YssFun.formatDatetime(new Date()));
            	// assList stays null when the query returns no row, so callers get null rather
            	// than an empty list.
            	if (assList == null) {
            		assList = new ArrayList<AssEqu>();
            	}
            	assList.add(asscls);
            }
        }catch (SQLException e) {
            // Rethrown without logging, unlike most methods here.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return assList;
    }
    
    
    /**
     * 删除核算日期系统自动数据
     * @throws Exception 异常
     */
    public void deleteStateAutoEquity() throws Exception{

        PreparedStatement pst = null;
        try {
            // Matches 'S' rows with FH in the code and class code ' ' for port and ex-date
            // accDate, with no check-state filter. These are rows that make fhEquityCls skip a
            // code.
            String sql = " DELETE T_P_AB_ASS_EQU WHERE C_PORT_CODE = ?  AND D_EXR = ? AND C_DS_CODE LIKE '%FH%' AND C_DATA_IDF = 'S' AND C_PORT_CLS_CODE = ' '  ";
            pst = conn.prepareStatement(sql);
            Object[] paramsList = new Object[] { this.port, this.accDate };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
        	logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }// end throw of finally
    }

    /**
     * 获取核算日期的基金份额 = 昨日净份额 + 当日申购 -  当日赎回 + 产品分红
     * @return 基金份额
     * @throws Exception 异常
     */
    public BigDecimal getAssetShare() throws Exception{
        StringBuffer sqlBuffer = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        BigDecimal assetShare = BigDecimal.ZERO;
        try {
            AssetStatsService assetStatsService = new AssetStatsService();
            assetStatsService.setDbConn(conn);
               // sszb is the portfolio-wide share for the day before accDate.
               double sszb = assetStatsService.assetShare(
                   this.port, YssFun.addDay(this.accDate, -1));
            // NVL(SUM(...),0) with no GROUP BY always yields one row, 0 when there are no
            // movements. For example, sszb 10000 with TAXS_SG 500, TAXS_SH 200 and ZJZJTQ_ZJ 100
            // gives drfse 400 and a result of 10400.
            sqlBuffer.append(" SELECT NVL(SUM(N_TD_AMOUNT),0) AS drfse FROM( ");
            sqlBuffer.append(" select A.C_PORT_CODE,(CASE WHEN A.c_ds_code IN('TAXS_JJCL','TAXS_SG','TAXS_FHTZ','TAXS_ZR','TAXS_QZ','TAXS_FETZ','TAXS_LXZFE','TAXS_FECF') ");
            sqlBuffer.append(" THEN n_sell_amount WHEN A.c_ds_code IN('TAXS_SH','TAXS_ZC','TAXS_QJ','TAXS_QJ_FE','TAXS_YJBC') THEN -1*n_sell_amount ELSE 0 END) as n_td_amount ");
            // TA rows are matched on confirm date D_CONFIRM, and ZJZJ rows on D_SETT_DUE, both
            // equal to accDate.
            sqlBuffer.append(" from T_D_AC_SELL_TA A where A.C_PORT_CODE = ? AND A.D_CONFIRM = ?  AND A.N_CHECK_STATE = 1 ");
            sqlBuffer.append(" UNION ALL ");
            sqlBuffer.append(" select A.C_PORT_CODE,(case when a.c_td_type in('ZJZJTQ_ZJ') then a.n_qr_amount when a.c_td_type in('ZJZJTQ_TQ') then -1*a.n_qr_amount else 0 end) as n_td_amount ");
            sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ A where A.C_PORT_CODE = ? AND A.D_SETT_DUE = ?  AND A.N_CHECK_STATE = 1 ");
            sqlBuffer.append(" ) ");
            pst = conn.prepareStatement(sqlBuffer.toString());
            Object[] params = new Object[]{this.port,this.accDate,this.port,this.accDate};
            QueryRunner.setPreStatementParams(pst, params);
            rs = pst.executeQuery();
            double toDayShare = 0;
            if(rs.next()){
               toDayShare = rs.getDouble("drfse");
            }
            // The day's movement is added to the previous day's share; with no movement rows the
            // result is just sszb.
            assetShare = YssD.addD(toDayShare,sszb);
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return assetShare;
    }

    /**
     * 获取分级产品下核算日期的基金份额 = 昨日净份额 + 当日申购 -  当日赎回 + 产品分红
     * @param portCls 分级组合代码，为空时按产品统计
     * @return 基金份额
     * @throws Exception 异常
     */
    public BigDecimal getAssetShare(String portCls) throws Exception{
        StringBuffer sqlBuffer = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        BigDecimal assetShare = BigDecimal.ZERO;
        try {
            // A null or blank class code falls back to the whole-portfolio version, so no class
            // filter is applied.
            if(portCls == null || portCls.trim().length() ==0 ){
               return getAssetShare();
            }
            AssetStatsService assetStatsService = new AssetStatsService();
            assetStatsService.setDbConn(conn);
               // Uses the three-argument assetShare, so sszb here is the previous-day share of
               // this class only.
               double sszb = assetStatsService.assetShare(
                   this.port, portCls, YssFun.addDay(this.accDate, -1));
            sqlBuffer.append(" SELECT NVL(SUM(N_TD_AMOUNT),0) AS drfse FROM( ");
            sqlBuffer.append(" select A.C_PORT_CODE,A.C_PORT_CLS_CODE,(CASE WHEN A.c_ds_code IN('TAXS_JJCL','TAXS_SG','TAXS_FHTZ','TAXS_ZR','TAXS_QZ','TAXS_FETZ','TAXS_LXZFE','TAXS_FECF') ");
            sqlBuffer.append(" THEN n_sell_amount WHEN A.c_ds_code IN('TAXS_SH','TAXS_ZC','TAXS_QJ','TAXS_QJ_FE','TAXS_YJBC') THEN -1*n_sell_amount ELSE 0 END) as n_td_amount ");
            // The unqualified C_PORT_CLS_CODE refers to table A's column in each branch.
            sqlBuffer.append(" from T_D_AC_SELL_TA A where A.C_PORT_CODE = ? AND C_PORT_CLS_CODE  = ? AND A.D_CONFIRM = ?  AND A.N_CHECK_STATE = 1 ");
            sqlBuffer.append(" UNION ALL ");
            sqlBuffer.append(" select A.C_PORT_CODE,A.C_PORT_CLS_CODE,(case when a.c_td_type in('ZJZJTQ_ZJ') then a.n_qr_amount when a.c_td_type in('ZJZJTQ_TQ') then -1*a.n_qr_amount else 0 end) as n_td_amount ");
            sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ A where A.C_PORT_CODE = ? AND C_PORT_CLS_CODE  = ? AND A.D_SETT_DUE = ?  AND A.N_CHECK_STATE = 1 ");
            sqlBuffer.append(" ) ");
            pst = conn.prepareStatement(sqlBuffer.toString());
            // Order port, class, date is repeated once per UNION branch, matching its
            // placeholders.
            Object[] params = new Object[]{this.port,portCls,this.accDate,this.port,portCls,this.accDate};
            QueryRunner.setPreStatementParams(pst, params);
            rs = pst.executeQuery();
            double toDayShare = 0;
            if(rs.next()){
               toDayShare = rs.getDouble("drfse");
            }
            assetShare = YssD.addD(toDayShare,sszb);
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return assetShare;
    }
    
    /**
     * 查询交易数据的ta交易
     * @param type  交易类型
     * @return ta交易列表
     * @throws Exception 异常
     */
    public List<SellTa> sumTaTrades(String type) throws Exception{
    	 List<SellTa> taTrades = null;
         StringBuffer sqlBuffer = new StringBuffer();
         // Always grouped, unlike taTrades, and grouped without D_SETT. TA rows with different
         // settlement dates but the same class and code therefore fall into one sum. Types other
         // than SS and FH sum every code.
         sqlBuffer.append(" SELECT A.C_PORT_CODE,A.C_PORT_CLS_CODE,A.C_DS_CODE,A.D_CONFIRM,sum(A.N_SELL_AMOUNT) as N_SELL_AMOUNT,sum(A.N_SELL_MONEY) as N_SELL_MONEY FROM T_D_AC_SELL_TA A WHERE A.N_CHECK_STATE = 1");
         if(type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_SS)){
             sqlBuffer.append(" AND A.C_DS_CODE IN ('TAXS_SG','TAXS_SH') ");
         }
         if(type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH)){
             sqlBuffer.append(" AND A.C_DS_CODE IN ('TAXS_FH') ");
         }
         sqlBuffer.append(" AND A.D_CONFIRM = ? AND A.C_PORT_CODE = ? ");
         sqlBuffer.append(" GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE,A.C_DS_CODE,A.D_CONFIRM ");
         Object[] params = new Object[] { accDate, port };
         taTrades = QueryRunner.query(conn, sqlBuffer.toString(), params,
                 new SellTaSqlBuilder(), SellTa.class);

         return taTrades;
    }
    
    /**
     * 获取核算日期的基金某分级组合份额 = 昨日净份额 + 当日申购 -  当日赎回 + 产品分红
     * @return 基金份额
     * @throws Exception 异常
     */
    public BigDecimal getAssetClsShare(SellTa sellTa) throws Exception{
        StringBuffer sqlBuffer = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        BigDecimal assetShare = BigDecimal.ZERO;
        try {
            AssetStatsService assetStatsService = new AssetStatsService();
            assetStatsService.setDbConn(conn);
               // The class comes from sellTa, and a null sellTa throws NullPointerException.
               // Unlike getAssetShare(String), a blank class is not redirected; it is bound as is,
               // so only rows with exactly that class value count.
               double sszb = assetStatsService.assetShare(
            		this.port, sellTa.getC_PORT_CLS_CODE(), YssFun.addDay(this.accDate, -1));
            sqlBuffer.append(" SELECT NVL(SUM(N_TD_AMOUNT),0) AS drfse FROM( ");
            sqlBuffer.append(" select A.C_PORT_CODE,(CASE WHEN A.c_ds_code IN('TAXS_JJCL','TAXS_SG','TAXS_FHTZ','TAXS_ZR','TAXS_QZ','TAXS_FETZ','TAXS_LXZFE','TAXS_FECF') ");
            sqlBuffer.append(" THEN n_sell_amount WHEN A.c_ds_code IN('TAXS_SH','TAXS_ZC','TAXS_QJ','TAXS_QJ_FE','TAXS_YJBC') THEN -1*n_sell_amount ELSE 0 END) as n_td_amount ");
            sqlBuffer.append(" from T_D_AC_SELL_TA A where A.C_PORT_CODE = ? AND A.D_CONFIRM = ?  AND A.N_CHECK_STATE = 1  AND A.C_PORT_CLS_CODE = ? ");
            sqlBuffer.append(" UNION ALL ");
            sqlBuffer.append(" select A.C_PORT_CODE,(case when a.c_td_type in('ZJZJTQ_ZJ') then a.n_qr_amount when a.c_td_type in('ZJZJTQ_TQ') then -1*a.n_qr_amount else 0 end) as n_td_amount ");
            sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ A where A.C_PORT_CODE = ? AND A.D_SETT_DUE = ?  AND A.N_CHECK_STATE = 1 AND A.C_PORT_CLS_CODE = ? ");
            sqlBuffer.append(" ) ");
            pst = conn.prepareStatement(sqlBuffer.toString());
            // Order port, accDate, class is repeated for both UNION branches, matching the
            // placeholders.
            Object[] params = new Object[]{this.port,this.accDate,sellTa.getC_PORT_CLS_CODE(),this.port,this.accDate,sellTa.getC_PORT_CLS_CODE()};
            QueryRunner.setPreStatementParams(pst, params);
            rs = pst.executeQuery();
            double toDayShare = 0;
            if(rs.next()){
               toDayShare = rs.getDouble("drfse");
            }
            assetShare = YssD.addD(toDayShare,sszb);
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return assetShare;
    }
    
}
