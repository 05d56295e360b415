/*
 * Reads and prepares valuation price data for one portfolio and accounting date over the JDBC
 * connection given at construction. Holding queries add the stock snapshot at the stock date from
 * AdmStockStats, checked acts after that date up to the accounting date, and rows from
 * R_D_AI_ACT_VAL, then return MarketPricePojo lists of securities that need a price. The private
 * lookups read T_D_AI_VAL_PR and the public lookups read T_D_MP_SEC_MKT. Both join to
 * R_D_ACT_AIDE, which each lookup empties and refills through TempTableUtil just before querying.
 * The ETF methods first look for a manual or AMAC price and otherwise derive one from
 * T_R_FR_ASTSTAT statistics, moving to the previous working day on holidays.
 */
package com.brabelor.dayf.act.valuePara.mp;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.cache.VocCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no state besides the connection and logger, so one instance can serve several calls in a
 * row. The lookups that rewrite R_D_ACT_AIDE should not overlap on the same connection, because
 * each expects the table to hold only its own condition rows.
 */
public class AdmValueMpDao {

    /**
     * Every statement in the class is prepared on this connection. The class closes its statements
     * and result sets through DBUtils.cleanUp but does not close the connection, so the caller
     * owns the connection and its transaction.
     */
    private Connection conn              = null;


    private Logger     logger            = LogManager.getLogger(getClass());

    /**
     * Keeps the caller's connection as is. The constructor runs no query, so a bad connection only
     * shows up on the first method call.
     */
    public AdmValueMpDao(Connection conn) {
        this.conn = conn;
    }




    /**
     * 删除核算日期的历史行情数据
     *
     * @param accDate 核算日期
     * @param port    组合代码
     * @throws SQLException
     */
    public void deleteHistoryMP(Date accDate, String port) throws SQLException {

        PreparedStatement pst = null;

        try {

            // Deletes only rows of price type 'P' whose data flag is Z or S, so rows with other
            // flags, such as manual H rows, stay. In Oracle, NOT IN and <> are unknown for a null
            // C_SUSPENSION, so the TRIM(...) IS NULL alternatives are what let rows with a blank
            // description be deleted. Rows described by the two bracketed labels or by 'AMAC行情'
            // are kept. The parameters bind as port first, then accDate.
            String sql = "DELETE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_PR_TYPE = 'P' AND C_DATA_IDF IN('Z','S')  AND (" +
                "C_SUSPENSION NOT IN  ('【AMAC指数收益】','【并行组合行情】') OR  TRIM(C_SUSPENSION) IS NULL)  and   (C_SUSPENSION <>  ('AMAC行情') OR TRIM(C_SUSPENSION) IS NULL) ";
            //删除Z、S标识的行情
            pst = QueryRunner.preparedStatement(conn, sql, new Object[]{port, accDate});
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("估值汇率行情处理： 删除核算日期历史行情数据失败", e);
            // The exception is rethrown after logging so the caller sees the failure. The finally
            // block still closes the statement.
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }

    }

    /**
     * 统计当前核算日需要产生行情的库存证券
     *
     * @param port        组合
     * @param accDate     核算时间
     * @param checkExists 是否排除当日已存在估值行情的证券
     * @return
     * @throws Exception
     */
    public List<MarketPricePojo> statsSecStock(String port, Date accDate, boolean checkExists) throws Exception {

        // Created up front, so this method returns an empty list, not null, when nothing is held.
        // The later null check on list never fires here.
        ArrayList<MarketPricePojo> list = new ArrayList<MarketPricePojo>();

        //入库Pojo
        MarketPricePojo mpPojo = null;

        //数据库操作
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();

        try {

            // Holdings are the snapshot at stockDate plus checked acts dated after stockDate up to
            // accDate. stockDate can therefore be earlier than accDate, and the acts fill the gap.
            Date stockDate = AdmStockStats.getStatsStockDate(conn, port, accDate);

            // T holds one row per held combination of security, issue mode, invest class, market,
            // accrued-interest mode and variety. The DECODE keeps the base contract multiplier
            // only for varieties starting with QQ or QH and uses 1 for the rest. For example, a QH
            // contract with N_FV_ISSUE 300 gets 300, while a stock gets 1.
            buffer.append(" SELECT T.*, B.C_DA_CODE_P,");
            buffer.append(" DECODE(SUBSTR(B.C_SEC_VAR_CODE,1,2),'QQ',C.N_FV_ISSUE,'QH',C.N_FV_ISSUE,1) AS N_FV_ISSUE, ");
            // When the portfolio parameter AO_QT_ZSBGPSFHYZRL is '1' (NVL defaults a missing value
            // to '0'), the type comes from the ZQZR supplement row with the fixed end date (e1)
            // and falls back to the row valid on accDate (e). Any other value uses e alone.
            buffer.append(" n_price_fcr,decode (NVL(PARAM.C_DV_PARAMS_VALUE,'0'),'1',nvl(e1.c_dv_type,e.c_dv_type), e.c_dv_type) as c_dv_type ");
            // Non-null when a checked sold-back setting covers accDate. A setting that carries a
            // portfolio list (D) is preferred over one without a list (D1). Only null versus
            // non-null matters to the flag set later.
            buffer.append(" ,nvl(D.C_SEC_CODE,D1.C_SEC_CODE) as isSoldBack  ");
            buffer.append(" , C.C_DV_QUT_MOD  ");
            buffer.append(" , C.C_JZFS_CODE ");
            buffer.append(",  STOCK.C_DV_ACCOUNT_CODE AS C_DV_ACCOUNT_CODE ");
            buffer.append("  FROM (");
            // DISTINCT over columns that leave out C_DTA_CODE merges the per-DTA groups below. A
            // security held under two DTA codes therefore yields one row.
            buffer.append(" SELECT DISTINCT C_SEC_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_MKT_CODE, C_DV_AI_MOD, C_SEC_VAR_CODE FROM ( ");
            buffer.append(" SELECT C_SEC_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_AI_MOD, SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_PORT_MONEY) AS N_PORT_MONEY,C_DTA_CODE FROM ");
            buffer.append(" ( ");
            //库存、业务数据与红冲业务数据合并统计持仓
            buffer.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS,sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_STOCK A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            // Snapshot branch: rows at stockDate for the four DAI codes, signed by N_FUND_WAY from
            // T_S_DAI_ITEM. Rows whose c_year_month ends in '00' are excluded.
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB' OR A.C_DAI_CODE = 'ZQTZ_GYBD') AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
            buffer.append(" AND substr(a.c_year_month, -2, 2) <> '00' ");
            buffer.append(" UNION ALL ");
            // Act branch: checked acts with D_CHK_ACC in (stockDate, accDate]. Amounts are signed
            // by both N_WAY and N_FUND_WAY. For example, an act for 100 units with N_WAY -1 and
            // N_FUND_WAY 1 contributes -100 and reduces the snapshot holding.
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_PORT_MONEY * A.N_WAY* B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS,  sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB' OR A.C_DAI_CODE = 'ZQTZ_GYBD') AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
            buffer.append(" UNION ALL ");
            // The branch over R_D_AI_ACT_VAL is limited to D_CHK_ACC equal to accDate and has no
            // check-state filter. It is summed together with the other two branches, so its signed
            // amounts offset them.
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_PORT_MONEY * A.N_WAY* B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS, sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM R_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB' OR A.C_DAI_CODE = 'ZQTZ_GYBD') AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
            buffer.append(" ) M ");
            buffer.append(" GROUP BY ");
            buffer.append(" M.C_SEC_CODE, M.C_DV_ISSUE_MODE , M.C_DV_INVEST_CLS, M.C_MKT_CODE, M.C_DV_AI_MOD, M.C_SEC_VAR_CODE,M.C_DTA_CODE  ");
            buffer.append(" ) group by C_SEC_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_MKT_CODE, C_DV_AI_MOD, C_SEC_VAR_CODE,C_DTA_CODE  ");
            // A combination stays if either the summed amount or the summed money is nonzero. For
            // example, amount 100 - 100 = 0 with money 50 is kept, while both sums at 0 drops the
            // security.
            buffer.append(" having sum(N_AMOUNT)<>0 OR sum(N_PORT_MONEY)<>0 ) T ");
            // These inner joins drop securities whose variety is missing from V_S_DA_SEC_VAR or
            // that have no checked base row, even when they are held.
            buffer.append(" JOIN (SELECT C_SEC_VAR_CODE ,C_DA_CODE_P FROM V_S_DA_SEC_VAR ) B ON B.C_SEC_VAR_CODE = T.C_SEC_VAR_CODE ");
            // A blank or null C_JZFS_CODE comes back as a single space, so the pojo does not get
            // null for it.
            buffer.append(" JOIN (SELECT N_FV_ISSUE ,n_price_fcr, C_SEC_CODE, C_DV_QUT_MOD, nvl(trim(C_JZFS_CODE),' ') as C_JZFS_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1)C ON C.C_SEC_CODE = T.C_SEC_CODE ");
            buffer.append(" left join (SELECT C_SEC_CODE,d_soldback_begin,d_soldback_end  FROM T_P_SV_SEC_soldback WHERE N_CHECK_STATE = 1 AND C_PORT_CODE_LIST IS NOT NULL) D ");
            // This is the first of the accDate placeholders after the three holding branches. The
            // order of the placeholders must match the parameter arrays built below.
            buffer.append(" on D.C_SEC_CODE = T.C_SEC_CODE AND ? BETWEEN D.d_soldback_begin AND D.d_soldback_end "); //parms : accDate
            //未指定组合的返售设置
            buffer.append(" left join (SELECT C_SEC_CODE,d_soldback_begin,d_soldback_end  FROM T_P_SV_SEC_soldback WHERE N_CHECK_STATE = 1 AND C_PORT_CODE_LIST IS NULL) D1 ");
            buffer.append(" on D1.C_SEC_CODE = T.C_SEC_CODE AND ? BETWEEN D1.d_soldback_begin AND D1.d_soldback_end "); //parms : accDate
            buffer.append(" left JOIN (SELECT c_dv_type, C_SEC_CODE FROM T_P_AO_VAL_SUPP WHERE N_CHECK_STATE = 1 and c_supp_type = 'ZQZR' AND ? BETWEEN D_BEGIN AND D_END) e ON e.C_SEC_CODE = T.C_SEC_CODE "); //有效期内的
            buffer.append(" left JOIN (SELECT c_dv_type, C_SEC_CODE FROM T_P_AO_VAL_SUPP WHERE N_CHECK_STATE = 1 and c_supp_type = 'ZQZR' AND D_END = DATE'2018-01-14' ) e1 ON e1.C_SEC_CODE = T.C_SEC_CODE "); //结束日期为2018-01-14的
            // The parameter row is joined on the portfolio code bound to the placeholder, not on
            // anything in T, so every held row sees the same portfolio setting.
            buffer.append(" left JOIN (SELECT C_DV_PARAMS_VALUE,C_PORT_CODE FROM V_P_AO_PARAMS WHERE C_DSP_CODE = 'AO_QT_ZSBGPSFHYZRL') PARAM ON PARAM.C_PORT_CODE = ? ");
            // Joined on security code alone, so the pre-stock account code is taken whatever the
            // pre-stock row's market is.
            buffer.append(" left join (SELECT C_SEC_CODE,C_MKT_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
            buffer.append(" ON STOCK.C_SEC_CODE = C.C_SEC_CODE ");
            //排除当日已存在估值行情的证券
            if (checkExists) {
                // Excludes combinations that already have a 'P' price row on accDate for the same
                // security, invest class and issue mode, whatever the row's data flag.
                buffer.append(" WHERE NOT EXISTS (SELECT * FROM T_D_AI_VAL_PR X WHERE X.D_VAL_ACCT = ? AND X.C_PORT_CODE = ? AND C_PR_TYPE = 'P' AND X.C_VAL_PR_CODE = T.C_SEC_CODE ");
                buffer.append(" AND X.C_DV_INVEST_CLS = T.C_DV_INVEST_CLS AND X.C_DV_ISSUE_MODE = T.C_DV_ISSUE_MODE ) ");
            }

            // Binding order: port and stockDate for the snapshot; port, stockDate and accDate for
            // the acts; port and accDate for the third branch; accDate for D, D1 and e; port for
            // PARAM. With checkExists, accDate and port follow for NOT EXISTS, giving 13 values
            // instead of 11. Adding a placeholder means updating both arrays.
            pst = QueryRunner.preparedStatement(conn, buffer.toString(), checkExists ? new Object[]{port, stockDate, port, stockDate, accDate, port, accDate, accDate, accDate, accDate, port, accDate, port} : new Object[]{port, stockDate, port, stockDate, accDate, port, accDate, accDate, accDate, accDate, port});
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null) {
                    list = new ArrayList<MarketPricePojo>();
                }

                mpPojo = new MarketPricePojo();
                //组合代码
                mpPojo.setPort(port);
                //证券代码
                mpPojo.setSecCode(rs.getString("C_SEC_CODE"));
                //市场代码
                mpPojo.setMarket(rs.getString("C_MKT_CODE"));
                //证券品种
                mpPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                mpPojo.setAiMod(rs.getString("C_DV_AI_MOD"));
                //发行方式
                mpPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                //投资分类
                mpPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                //大品种
                mpPojo.setParentVariety(rs.getString("C_DA_CODE_P"));
                //合约乘数
                mpPojo.setContractMultiplier(rs.getDouble("N_FV_ISSUE"));
                //非基准货币汇率
                mpPojo.setPriceFcr(rs.getDouble("n_price_fcr"));
                //证券返售
                if (StringUtil.IsNullOrEmpty(rs.getString("isSoldBack"))) {
                    // The constants record only whether a sold-back setting covered accDate. The
                    // sold-back dates themselves are not carried into the pojo.
                    mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
                } else {
                    mpPojo.setSecSOLDBACK(VocabularyConsts.SOLDBACT_TIME);
                }

                mpPojo.setTransType(rs.getString("C_DV_TYPE"));

                mpPojo.setSecInvestment(rs.getString("C_DV_QUT_MOD"));
                mpPojo.setC_JZFS_CODE(rs.getString("C_JZFS_CODE"));

                //同一证券、投资分类、发行方式重复时按唯一约束错误报出
                if (list.size() > 0) {
                    // Each new row is compared with every row already collected, so the cost grows
                    // with the square of the row count. Earlier rows whose variety starts with QH
                    // or QQ are skipped, so futures and options may repeat without error. The test
                    // looks at the earlier row's variety, not the new row's.
                    for (MarketPricePojo pojo : list) {
                        //期货、期权不做重复检查
                        if (pojo.getSecVariety().startsWith("QH") || pojo.getSecVariety().startsWith("QQ")) {

                        } else {
                            // A duplicate means the same security code, invest class and issue
                            // mode. Market and variety are not compared. For example, one code
                            // under IC_TD and SS reached from two markets raises the error.
                            if (pojo.getSecCode() != null
                                && pojo.getInvestClass() != null
                                && pojo.getIssueMode() != null
                                && pojo.getSecVariety() != null
                                && pojo.getSecCode().equals(mpPojo.getSecCode())
                                && pojo.getInvestClass().equals(mpPojo.getInvestClass())
                                && pojo.getIssueMode().equals(mpPojo.getIssueMode())) {

                                // The caches are fetched only after a duplicate is found, so the
                                // normal path makes no cache calls.
                                VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
                                MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
                                SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);

                                //缓存中缺少名称信息时跳过
                                if (vocCache.getCacheByKey(pojo.getInvestClass()) == null ||
                                    vocCache.getCacheByKey(pojo.getIssueMode()) == null ||
                                    secVarCache.getCacheByKey(pojo.getSecVariety()) == null ||
                                    mktCache.getCacheByKey(pojo.getMarket()) == null) {
                                    // When any of the earlier row's four keys has no cache entry,
                                    // that pair is not reported and the loop moves on, so the new
                                    // row can still be added to the list.
                                    continue;
                                }

                                // Builds text shaped like Oracle's unique-constraint error, naming
                                // the connection's user and index IDX_D_AI_VAL_PR. It then lists
                                // both rows as code|issue mode|invest class|market|variety names,
                                // separated by <br> for display.
                                String message = new StringBuilder("ORA-00001: 违反唯一约束条件 (")
                                    .append(conn.getMetaData().getUserName()).append(".IDX_D_AI_VAL_PR)")
                                    .append("<br>")
                                    .append("造成重复的数据如下：").append("<br>")
                                    .append("证券代码|发行方式|投资分类|交易市场|证券品种").append("<br>")
                                    .append(pojo.getSecCode()).append("|")
                                    .append(vocCache.getCacheByKey(pojo.getIssueMode()).getC_DV_NAME()).append("|")
                                    .append(vocCache.getCacheByKey(pojo.getInvestClass()).getC_DV_NAME()).append("|")
                                    .append(mktCache.getCacheByKey(pojo.getMarket()).getC_MKT_NAME_ST()).append("|")
                                    .append(secVarCache.getCacheByKey(pojo.getSecVariety()).getC_SEC_VAR_NAME())
                                    .append("<br>")
                                    .append(mpPojo.getSecCode()).append("|")
                                    .append(vocCache.getCacheByKey(mpPojo.getIssueMode()).getC_DV_NAME()).append("|")
                                    .append(vocCache.getCacheByKey(mpPojo.getInvestClass()).getC_DV_NAME()).append("|")
                                    .append(mktCache.getCacheByKey(mpPojo.getMarket()).getC_MKT_NAME_ST()).append("|")
                                    .append(secVarCache.getCacheByKey(mpPojo.getSecVariety()).getC_SEC_VAR_NAME())
                                    .toString();

                                // A plain Exception skips the SQLException handler, so it is not
                                // logged here. The finally block still closes the result set and
                                // statement.
                                throw new Exception(message);
                            }
                        }
                    }
                }

                list.add(mpPojo);
            }
        } catch (SQLException e) {
            // Only SQL failures are logged before being rethrown. The duplicate error above
            // propagates without a log entry.
            logger.log("估值汇率行情处理：临时统计库存证券，查询需要产生行情的证券信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        if (list != null) {
            // Shrinks the backing array to the element count. The returned list is a mutable
            // ArrayList.
            list.trimToSize();
        }

        return list;

    }



    /**
     * 判断当天是否存在手工录入的估值汇率行情
     *
     * @param marketPricePojo 当日库存行情
     * @param accDate         核算日期
     * @return
     * @throws Exception
     */
    public boolean checkHandleVarPrExists(MarketPricePojo marketPricePojo, Date accDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();

        try {

            buffer.append(" SELECT 1 FROM T_D_AI_VAL_PR WHERE D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_PR_TYPE = 'P' AND C_VAL_PR_CODE = ? ");
            // LIKE '%H%' matches any data flag containing H, such as 'H', 'S_H' or 'Z_H'. The
            // check is scoped to the pojo's portfolio, security, invest class and issue mode on
            // accDate, with type 'P'.
            buffer.append(" AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? AND C_DATA_IDF LIKE '%H%' ");
            pst = QueryRunner.preparedStatement(conn, buffer.toString(), new Object[]{accDate, marketPricePojo.getPort(), marketPricePojo.getSecCode(), marketPricePojo.getInvestClass(), marketPricePojo.getIssueMode()});
            rs = pst.executeQuery();
            // Returning from inside try still runs the finally block, so the statement is closed
            // on both outcomes. One matching row is enough for true.
            if (!rs.next()) {
                return false;
            }

        } catch (SQLException e) {
            logger.log("判断当天是否存在手工估值汇率行情失败：", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }


        return true;
    }

    /**
     * 统计权证持仓对应的标的证券
     *
     * @param port    组合
     * @param accDate 核算日期
     * @return
     * @throws Exception
     */
    public List<MarketPricePojo> qzWithoutTagStock(String port, Date accDate) throws Exception {

        // Created up front, so an empty list, not null, comes back when no warrant is held.
        ArrayList<MarketPricePojo> list = new ArrayList<MarketPricePojo>();

        //入库Pojo
        MarketPricePojo mpPojo = null;

        //数据库操作
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();

        try {
            // Uses the same stock date as statsSecStock, so warrant holdings are measured on the
            // same basis.
            Date stockDate = AdmStockStats.getStatsStockDate(conn, port, accDate);

            //以权证的标的证券代码作为证券代码
            buffer.append(" SELECT C.C_SEC_CODE_TRG C_SEC_CODE,T.C_MKT_CODE, 'GP_GP' C_SEC_VAR_CODE ");
            buffer.append("  FROM ");
            buffer.append(" (SELECT DISTINCT C_SEC_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_MKT_CODE, C_DV_AI_MOD,C_SEC_VAR_CODE FROM ");
            buffer.append(" ( ");
            buffer.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS,sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD, A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_STOCK A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            // Unlike statsSecStock, this uses three DAI codes without ZQTZ_GYBD. Each row must
            // have a nonzero amount before summing.
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB') AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
            buffer.append(" AND substr(a.c_year_month, -2, 2) <> '00' ");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS,  sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB')  AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS, sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM R_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            // The R_D_AI_ACT_VAL branch has no date condition, so every such row of the portfolio
            // for these DAI codes is added to the sum.
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB')  AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? ");
            buffer.append(" ) M ");
            buffer.append(" GROUP BY ");
            buffer.append(" M.C_SEC_CODE, M.C_DV_ISSUE_MODE , M.C_DV_INVEST_CLS, M.C_MKT_CODE, M.C_DV_AI_MOD, M.C_SEC_VAR_CODE,M.c_Dta_Code ");
            // Only the summed amount decides. Money is not selected in this query.
            buffer.append(" having sum(N_AMOUNT)<>0 ) T ");
            buffer.append(" JOIN (SELECT C_SEC_VAR_CODE ,C_DA_CODE_P FROM T_S_DA_SEC_VAR ) B ON B.C_SEC_VAR_CODE = T.C_SEC_VAR_CODE ");
            // Warrant rows with no checked base row are dropped. C_SEC_CODE_TRG becomes the output
            // security code.
            buffer.append(" JOIN (SELECT N_FV_ISSUE ,n_price_fcr, C_SEC_CODE,C_SEC_CODE_TRG FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1)C ON C.C_SEC_CODE = T.C_SEC_CODE ");
            // Only held varieties starting with QZ are kept. Each row yields the warrant's target
            // code with the warrant's market and the fixed variety GP_GP. There is no DISTINCT, so
            // two warrants on one target, or one warrant under two invest classes, give two
            // entries.
            buffer.append(" WHERE T.C_SEC_VAR_CODE LIKE 'QZ%'");

            // Six values: port and stockDate for the snapshot; port, stockDate and accDate for the
            // acts; port for the undated branch.
            pst = QueryRunner.preparedStatement(conn, buffer.toString(),
                new Object[]{port, stockDate, port, stockDate, accDate, port});
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null) {
                    list = new ArrayList<MarketPricePojo>();
                }
                mpPojo = new MarketPricePojo();
                //组合代码
                mpPojo.setPort(port);
                //证券代码
                mpPojo.setSecCode(rs.getString("C_SEC_CODE"));
                //市场代码
                mpPojo.setMarket(rs.getString("C_MKT_CODE"));
                //证券品种
                mpPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                //发行方式
                mpPojo.setIssueMode("SS");
                //投资分类
                mpPojo.setInvestClass("IC_TD");
                //大品种
                mpPojo.setParentVariety("GP");
                // Issue mode SS, invest class IC_TD and parent variety GP are fixed for every
                // target entry, and the trg flag marks it as derived from a warrant rather than
                // held directly.
                mpPojo.setTrg(true);
                list.add(mpPojo);
            }
        } catch (SQLException e) {
            // Rethrown without logging, unlike the other holding queries.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        if (list != null) {
            list.trimToSize();
        }

        return list;
    }

    /**
     * 统计需要产生行情的库存证券（返售期间按回售结束日判断）
     *
     * @param port    组合
     * @param accDate 核算日期
     * @return
     * @throws Exception
     */
    public List<MarketPricePojo> statsSoldBackSecStock(String port, Date accDate) throws Exception {

        // Left null until a row arrives, so this method returns null, not an empty list, when
        // nothing qualifies. Callers must check for null.
        ArrayList<MarketPricePojo> list = null;

        //入库Pojo
        MarketPricePojo mpPojo = null;

        //数据库操作
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        PortParameter portParameter = new PortParameter();
        PortClsDaySett daySett = null;

        try {
            // The parameter helper runs on this DAO's connection.
            portParameter.setDbConn(conn);
            daySett = portParameter.queryPortClsDaySett(port, " ", accDate);
            Date stockDate = AdmStockStats.getStatsStockDate(conn, port, accDate);

            buffer.append(" SELECT T.*, B.C_DA_CODE_P,");
            buffer.append(" DECODE(SUBSTR(B.C_SEC_VAR_CODE,1,2),'QQ',C.N_FV_ISSUE,'QH',C.N_FV_ISSUE,1) AS N_FV_ISSUE, ");
            buffer.append(" n_price_fcr,e.c_dv_type ");
            buffer.append(" , D.C_SEC_CODE as isSoldBack  ");
            buffer.append(" , C.C_DV_QUT_MOD  ");
            buffer.append(",  STOCK.C_DV_ACCOUNT_CODE AS C_DV_ACCOUNT_CODE ");
            buffer.append("  FROM (");
            buffer.append(" SELECT C_SEC_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_MKT_CODE, C_DV_AI_MOD, C_SEC_VAR_CODE, C_DV_PLAT FROM ( ");
            // The inner group also splits by C_DV_PLAT from the security base, which later becomes
            // the pojo's price source. Only the summed amount must be nonzero, unlike
            // statsSecStock, which also keeps rows with nonzero money.
            buffer.append(" SELECT DISTINCT C_SEC_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_AI_MOD,C_DTA_CODE, C_DV_PLAT, SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM ");
            buffer.append(" ( ");
            buffer.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS,sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD, sec.C_DV_PLAT, A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_STOCK A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB' OR A.C_DAI_CODE = 'ZQTZ_GYBD') AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
            buffer.append(" AND substr(a.c_year_month, -2, 2) <> '00' ");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_PORT_MONEY * A.N_WAY* B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS,  sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD, sec.C_DV_PLAT, A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB' OR A.C_DAI_CODE = 'ZQTZ_GYBD') AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_PORT_MONEY * A.N_WAY* B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS, sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD, sec.C_DV_PLAT, A.C_SEC_VAR_CODE,A.c_Dta_Code FROM R_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            // The R_D_AI_ACT_VAL branch is undated here, unlike statsSecStock, which limits it to
            // accDate.
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB' OR A.C_DAI_CODE = 'ZQTZ_GYBD') AND A.C_PORT_CODE = ? ");
            buffer.append(" ) M ");
            buffer.append(" GROUP BY ");
            buffer.append(" M.C_SEC_CODE, M.C_DV_ISSUE_MODE , M.C_DV_INVEST_CLS, M.C_MKT_CODE, M.C_DV_AI_MOD, M.C_SEC_VAR_CODE, M.C_DTA_CODE, M.C_DV_PLAT ");
            // The outer group drops C_DTA_CODE, so holdings under different DTA codes merge into
            // one row per remaining key.
            buffer.append(" having sum(N_AMOUNT)<>0 ) group by C_SEC_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_MKT_CODE, C_DV_AI_MOD, C_SEC_VAR_CODE, C_DV_PLAT ) T ");
            buffer.append(" JOIN (SELECT C_SEC_VAR_CODE ,C_DA_CODE_P FROM V_S_DA_SEC_VAR ) B ON B.C_SEC_VAR_CODE = T.C_SEC_VAR_CODE ");
            buffer.append(" JOIN (SELECT N_FV_ISSUE ,n_price_fcr, C_SEC_CODE, C_DV_QUT_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1)C ON C.C_SEC_CODE = T.C_SEC_CODE ");
            // The sold-back window here ends at d_final instead of d_soldback_end, and
            // portfolio-specific and general settings are not told apart.
            buffer.append(" left join (SELECT C_SEC_CODE,d_soldback_begin,d_final  FROM T_P_SV_SEC_soldback WHERE N_CHECK_STATE = 1) D ");
            buffer.append(" on D.C_SEC_CODE = T.C_SEC_CODE AND ? BETWEEN d_soldback_begin AND d_final "); //parms : accDate
            buffer.append(" left JOIN (SELECT c_dv_type, C_SEC_CODE FROM T_P_AO_VAL_SUPP WHERE N_CHECK_STATE = 1 and c_supp_type = 'ZQZR' AND ? BETWEEN D_BEGIN AND D_END) e ON e.C_SEC_CODE = T.C_SEC_CODE "); //有效期内的
            buffer.append(" left join (SELECT C_SEC_CODE,C_MKT_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
            buffer.append(" ON STOCK.C_SEC_CODE = C.C_SEC_CODE ");

            // Eight values: port and stockDate; port, stockDate and accDate; port for the undated
            // branch; accDate for the sold-back window; accDate for the supplement validity.
            pst = QueryRunner.preparedStatement(conn, buffer.toString(),
                new Object[]{port, stockDate, port, stockDate, accDate, port, accDate, accDate});
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null) {
                    list = new ArrayList<MarketPricePojo>();
                }
                mpPojo = new MarketPricePojo();
                //组合代码
                mpPojo.setPort(port);
                //证券代码
                mpPojo.setSecCode(rs.getString("C_SEC_CODE"));
                //市场代码
                mpPojo.setMarket(rs.getString("C_MKT_CODE"));
                //证券品种
                mpPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                mpPojo.setAiMod(rs.getString("C_DV_AI_MOD"));
                //发行方式
                mpPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                //投资分类
                mpPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                //大品种
                mpPojo.setParentVariety(rs.getString("C_DA_CODE_P"));
                //合约乘数
                mpPojo.setContractMultiplier(rs.getDouble("N_FV_ISSUE"));
                //非基准货币汇率
                mpPojo.setPriceFcr(rs.getDouble("n_price_fcr"));
                //行情来源
                mpPojo.setMpSrc(rs.getString("C_DV_PLAT"));
                //证券返售
                if (StringUtil.IsNullOrEmpty(rs.getString("isSoldBack"))) {
                    mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
                } else {
                    mpPojo.setSecSOLDBACK(VocabularyConsts.SOLDBACT_TIME);
                }
                mpPojo.setTransType(rs.getString("C_DV_TYPE"));
                mpPojo.setSecInvestment(rs.getString("C_DV_QUT_MOD"));

                //同一证券、投资分类、发行方式重复时按唯一约束错误报出
                if (list.size() > 0) {
                    for (MarketPricePojo pojo : list) {
                        // Every earlier row is compared, QH and QQ varieties included, and a match
                        // on code, invest class and issue mode always throws. For example, one
                        // security under IC_TD and SS from two markets stops the whole query.
                        if (pojo.getSecCode().equals(mpPojo.getSecCode())
                            && pojo.getInvestClass().equals(mpPojo.getInvestClass())
                            && pojo.getIssueMode().equals(mpPojo.getIssueMode())) {

                            VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
                            MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
                            SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);

                            // Same message layout as in statsSecStock. Here the cache lookups are
                            // used without a missing-name skip.
                            String message = new StringBuilder("ORA-00001: 违反唯一约束条件 (")
                                .append(conn.getMetaData().getUserName()).append(".IDX_D_AI_VAL_PR)")
                                .append("<br>")
                                .append("造成重复的数据如下：").append("<br>")
                                .append("证券代码|发行方式|投资分类|交易市场|证券品种").append("<br>")
                                .append(pojo.getSecCode()).append("|")
                                .append(vocCache.getCacheByKey(pojo.getIssueMode()).getC_DV_NAME()).append("|")
                                .append(vocCache.getCacheByKey(pojo.getInvestClass()).getC_DV_NAME()).append("|")
                                .append(mktCache.getCacheByKey(pojo.getMarket()).getC_MKT_NAME_ST()).append("|")
                                .append(secVarCache.getCacheByKey(pojo.getSecVariety()).getC_SEC_VAR_NAME())
                                .append("<br>")
                                .append(mpPojo.getSecCode()).append("|")
                                .append(vocCache.getCacheByKey(mpPojo.getIssueMode()).getC_DV_NAME()).append("|")
                                .append(vocCache.getCacheByKey(mpPojo.getInvestClass()).getC_DV_NAME()).append("|")
                                .append(mktCache.getCacheByKey(mpPojo.getMarket()).getC_MKT_NAME_ST()).append("|")
                                .append(secVarCache.getCacheByKey(mpPojo.getSecVariety()).getC_SEC_VAR_NAME())
                                .toString();

                            throw new Exception(message);
                        }
                    }
                }

                list.add(mpPojo);
            }
        } catch (SQLException e) {
            logger.log("估值汇率行情处理：临时统计库存证券，查询需要产生行情的证券信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        if (list != null) {
            list.trimToSize();
        }

        // A null list means no rows. A non-null list has at least one element.
        return list;
    }

    /**
     * 获取证券私有市场行情
     *
     * @param secConditions
     * @param port
     * @return
     * @throws SQLException
     */
    public HashMap<String, SecMkt> privateSecMkt(List<Object[]> secConditions, String port) throws SQLException {

        //数据库访问
        PreparedStatement pst = null;
        ResultSet rs = null;

        //数据封装
        SecMkt secMkt = null;
        HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();

        try {

            StringBuffer buffer = new StringBuffer();
            // Close, average, high, low and settlement prices all take N_VA_PRICE, with NVL
            // turning a null into 0. Only buy price, sell price and the suspension text come from
            // their own columns.
            buffer.append(" SELECT PR.C_VAL_PR_CODE AS C_SEC_CODE, PR.D_VAL_ACCT, NVL(PR.N_VA_PRICE, 0) AS N_PRICE_CLOCE,PR.C_DATA_IDF ");
            buffer.append(" ,NVL(PR.N_VA_PRICE, 0) AS N_VA_PRICE, PR.C_DV_ISSUE_MODE, PR.C_DV_INVEST_CLS ");
            buffer.append(" ,PR.N_PRICE_BUY, PR.N_PRICE_SELL, PR.C_SUSPENSION ");
            // Rows match the temp table on security code (C_VALUE1), valuation date (D_DATE1) and
            // issue mode (C_VALUE4). Invest class is not part of the join, so one condition row
            // can match rows of several invest classes.
            buffer.append(" FROM T_D_AI_VAL_PR PR  JOIN R_D_ACT_AIDE AIDE ON PR.C_VAL_PR_CODE = AIDE.C_VALUE1 ");
            buffer.append(" AND PR.D_VAL_ACCT = AIDE.D_DATE1 ");
            buffer.append(" AND PR.C_DV_ISSUE_MODE = AIDE.C_VALUE4 ");
            // Only checked 'P' rows of the given portfolio are returned, whatever their data flag,
            // so generated Z rows appear alongside manual ones.
            buffer.append(" AND PR.D_VAL_ACCT = AIDE.D_DATE1 WHERE N_CHECK_STATE = 1 AND C_PR_TYPE = 'P' AND C_PORT_CODE = ? /*AND PR.C_DATA_IDF <>'Z'*/");

            //生成TempTable存储证券代码

            TempTableUtil.deleteActAideTable(conn);
            // Clearing first matters because the query reads whatever R_D_ACT_AIDE holds. Leftover
            // rows from an earlier lookup would otherwise widen the result.
            TempTableUtil.insertActAideTable(conn, secConditions);

            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();

            while (rs.next()) {

                secMkt = new SecMkt();
                //收盘价
                secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOCE"));
                //平均价
                secMkt.setN_PRICE_AVG(rs.getString("N_VA_PRICE"));
                //最高价
                secMkt.setN_PRICE_HIGH(rs.getString("N_VA_PRICE"));
                //最低价
                secMkt.setN_PRICE_LOW(rs.getString("N_VA_PRICE"));
                //申买价
                secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
                //申卖价
                secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
                //结算价
                secMkt.setN_PRICE_SETT(rs.getString("N_VA_PRICE"));

                // The suspension text is carried as the SecMkt description.
                secMkt.setC_DESC(rs.getString("C_SUSPENSION"));
                //行情类型
                secMkt.setC_DATA_IDF(rs.getString("C_DATA_IDF"));

                //不包含核算日期
                secMktMap.put(rs.getString("C_SEC_CODE") + "-" + rs.getString("C_DV_ISSUE_MODE"), secMkt);
            }
            // Keys are code-issueMode, without date or invest class. For example, '600000-SS' rows
            // for two invest classes keep only the one read last.
            return secMktMap;

        } catch (SQLException ex) {
            logger.log("估值汇率行情处理：根据证券条件查询估值汇率行情失败", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 获取证券私有市场行情，并同步写入上次行情缓存
     *
     * @param secConditions
     * @param port
     * @param lastMarketMpMap
     * @return
     * @throws SQLException
     */
    public HashMap<String, SecMkt> privateSecMkt(List<Object[]> secConditions, String port, HashMap<String, Object> lastMarketMpMap) throws SQLException {

        //数据库访问
        PreparedStatement pst = null;
        ResultSet rs = null;

        //数据封装
        SecMkt secMkt = null;
        HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();

        try {

            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT PR.C_VAL_PR_CODE AS C_SEC_CODE, PR.D_VAL_ACCT, NVL(PR.N_VA_PRICE, 0) AS N_PRICE_CLOCE,PR.C_DATA_IDF ");
            buffer.append(" ,NVL(PR.N_VA_PRICE, 0) AS N_VA_PRICE, PR.C_DV_ISSUE_MODE, PR.C_DV_INVEST_CLS ");
            buffer.append(" ,PR.N_PRICE_BUY, PR.N_PRICE_SELL, PR.C_SUSPENSION ");
            buffer.append(" FROM T_D_AI_VAL_PR PR  JOIN R_D_ACT_AIDE AIDE ON PR.C_VAL_PR_CODE = AIDE.C_VALUE1 ");
            buffer.append(" AND PR.D_VAL_ACCT = AIDE.D_DATE1 ");
            buffer.append(" AND PR.C_DV_ISSUE_MODE = AIDE.C_VALUE4 ");
            buffer.append(" AND PR.D_VAL_ACCT = AIDE.D_DATE1 WHERE N_CHECK_STATE = 1 AND C_PR_TYPE = 'P' AND C_PORT_CODE = ? /*AND PR.C_DATA_IDF <>'Z'*/");

            //生成TempTable存储证券代码

            TempTableUtil.deleteActAideTable(conn);
            // Refilled the same way as the two-argument version. The SQL and the row mapping match
            // it.
            TempTableUtil.insertActAideTable(conn, secConditions);

            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();

            while (rs.next()) {

                secMkt = new SecMkt();
                //收盘价
                secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOCE"));
                //平均价
                secMkt.setN_PRICE_AVG(rs.getString("N_VA_PRICE"));
                //最高价
                secMkt.setN_PRICE_HIGH(rs.getString("N_VA_PRICE"));
                //最低价
                secMkt.setN_PRICE_LOW(rs.getString("N_VA_PRICE"));
                //申买价
                secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
                //申卖价
                secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
                //结算价
                secMkt.setN_PRICE_SETT(rs.getString("N_VA_PRICE"));

                secMkt.setC_DESC(rs.getString("C_SUSPENSION"));
                //行情类型
                secMkt.setC_DATA_IDF(rs.getString("C_DATA_IDF"));

                //不包含核算日期
                secMktMap.put(rs.getString("C_SEC_CODE") + "-" + rs.getString("C_DV_ISSUE_MODE"), secMkt);

                //同步更新上次行情缓存，key包含核算日期
                lastMarketMpMap.put(port + VocabularyConsts.JointSymbol + rs.getString("C_SEC_CODE") + VocabularyConsts.JointSymbol + rs.getString("C_DV_ISSUE_MODE") + VocabularyConsts.JointSymbol + rs.getString("C_DV_INVEST_CLS") + VocabularyConsts.JointSymbol + YssFun.formatDate(rs.getString("D_VAL_ACCT")), secMkt);
            }
            // Both maps receive the same SecMkt instance. lastMarketMpMap is keyed by portfolio,
            // code, issue mode, invest class and formatted valuation date, joined with
            // JointSymbol, so unlike the returned map it keeps one entry per date and invest
            // class.
            return secMktMap;

        } catch (SQLException ex) {
            logger.log("估值汇率行情处理：根据证券条件查询估值汇率行情失败", ex);
            throw ex;
        } catch (RuntimeException e) {
            logger.log("估值汇率行情处理：根据证券条件查询估值汇率行情失败-缓存行情", e);
            return secMktMap;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 获取证券公共市场行情
     *
     * @param secConditions 证券条件
     * @param isEtfPort     是否是ETF组合
     * @return
     * @throws SQLException
     */
    public HashMap<String, SecMkt> publicSecMkt(List<Object[]> secConditions, String port, boolean isEtfPort) throws SQLException {

        //数据库访问
        PreparedStatement pst = null;
        ResultSet rs = null;

        //数据封装
        SecMkt secMkt = null;
        HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();

        //去掉条件第4列中的单引号
        for (int i = 0; i < secConditions.size(); i++) {

            // Removes every single quote from element 3 of each condition row before it is written
            // to the temp table, changing the caller's arrays in place. For example, 'A','B'
            // becomes A,B.
            String str = secConditions.get(i)[3].toString();
            str = str.replace("'", "");
            secConditions.get(i)[3] = str;
        }
        try {

            StringBuffer buffer = new StringBuffer();
            // The first branch serves condition rows with a blank C_VALUE2, so any platform
            // matches. It requires the same trading date and the same NVL'd C_KXD (compared with
            // C_VALUE5) and a market class of IN or OU.
            buffer.append(" SELECT A.C_SEC_CODE, A.N_PRICE_CLOSE,C.C_VALUE4,A.N_PRICE_SETT, ");
            buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.C_HQZT_CODE,C.C_VALUE3,NVL(A.C_KXD,' ') C_KXD FROM T_D_MP_SEC_MKT A ");
            buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1  ");
            buffer.append(" AND trim(C.C_VALUE2) IS NULL AND NVL(A.C_KXD,' ') =NVL( C.C_VALUE5,' ') AND A.D_MKT = C.D_DATE1  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");

            //ETF组合排除AMAC行情状态的行情
            if (isEtfPort) {

                // Drops rows whose status is HQZT_AMAC and keeps rows with a blank status.
                buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
            }

            buffer.append(" UNION ALL ");

            buffer.append(" SELECT A.C_SEC_CODE,A.N_PRICE_CLOSE,C.C_VALUE4,A.N_PRICE_SETT, ");
            buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.C_HQZT_CODE,C.C_VALUE3,NVL(A.C_KXD,' ') C_KXD FROM T_D_MP_SEC_MKT A ");
            // The second branch serves condition rows with a non-blank C_VALUE2, which must equal
            // the price row's platform. The two branches cannot both match the same condition row.
            buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_MKT = C.D_DATE1 AND A.C_DV_PLAT = C.C_VALUE2 AND NVL(A.C_KXD,' ') = NVL(C.C_VALUE5,' ') ");
            buffer.append(" AND trim(C.C_VALUE2) IS NOT NULL  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");
            //ETF组合排除AMAC行情状态的行情
            if (isEtfPort) {

                buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
            }

            //生成TempTable存储证券代码
            TempTableUtil.deleteActAideTable(conn);
            // The temp table is rewritten after the SQL text is built but before it runs, so the
            // query sees only this call's conditions.
            TempTableUtil.insertActAideTable(conn, secConditions);

            pst = conn.prepareStatement(buffer.toString());
            rs = pst.executeQuery();
            while (rs.next()) {

                // 行情状态代码
                String hqzt = rs.getString("C_HQZT_CODE");
                String v3 = rs.getString("C_VALUE3").toString();
                // && binds tighter than ||. A row passes when its status is empty and C_VALUE3
                // contains HQZT_ZCJY, or when its non-null status appears inside C_VALUE3. For
                // example, with C_VALUE3 'HQZT_ZCJY,HQZT_TP', an empty status or HQZT_TP passes
                // and HQZT_XX fails. contains() matches substrings, not list items.
                if (StringUtil.IsNullOrEmptyT(hqzt) && v3.contains("HQZT_ZCJY") || (hqzt != null && v3.contains(hqzt))) {
                    secMkt = new SecMkt();
                    //收盘价
                    secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
                    //平均价
                    secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
                    //最高价
                    secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
                    //最低价
                    secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
                    //申买价
                    secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
                    //申卖价
                    secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
                    secMkt.setC_KXD(rs.getString("C_KXD"));
                    //结算价
                    secMkt.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
                    secMkt.setC_HQZT_CODE(hqzt);
                    //证券代码和交易市场为key
                    secMktMap.put(rs.getString("C_SEC_CODE") + "-" + rs.getString("C_VALUE4"), secMkt);
                    secMkt.setC_KXD(rs.getString("C_KXD"));
                }
            }

            // Keys are code-C_VALUE4. If several accepted rows share a key, the last row read
            // replaces the earlier ones.
            return secMktMap;

        } catch (SQLException ex) {
            logger.log("估值汇率行情处理：根据证券条件查询公共行情失败", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * Returns at most one net-value-based price, from the most recent statistic not after the
     * cut-off date. Returns null when nothing matches or a manual or AMAC price already exists on
     * accDate.
     */
    public MarketPricePojo getDwjjMpETF(String port, Date accDate) throws SQLException, YssException {

        ResultSet rs = null;
        PreparedStatement pst = null;
        MarketPricePojo secMktPojo = null;

        StringBuffer buffer = null;
        //获取当前组合对应的交易日历
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

        // The portfolio's holiday calendar code is taken from this cached entry. A portfolio
        // missing from the cache makes the later getC_HDAY_CODE call fail.
        Port portCode = portCache.getCacheByKey(port);

        try {
            buffer = new StringBuffer();

            // The LJ_YS_001 parameter, checked and valid on accDate for the portfolio, links two
            // things: the statistics' portfolio, and the security whose C_SEC_MKT_CODE equals the
            // parameter value. C_KEY_CODE is fixed to DWJZ.
            buffer.append(" SELECT  A.C_KM_NAME,C.C_SEC_CODE, D_ASTSTAT,C.C_MKT_CODE,c.C_SEC_VAR_CODE FROM  T_R_FR_ASTSTAT  A ");
            buffer.append("  JOIN  (SELECT C_DSP_CODE,C_DV_PARAMS_VALUE FROM  V_P_AO_PARAMS WHERE C_DSP_CODE  =  'LJ_YS_001' and N_CHECK_STATE =1  and ? between d_begin and  d_end AND C_PORT_CODE  =  ?)  B ");
            buffer.append(" ON A.C_PORT_CODE  =  B.C_DV_PARAMS_VALUE");
            buffer.append(" JOIN  (SELECT C_SEC_MKT_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE)  C ");
            buffer.append(" ON  B.C_DV_PARAMS_VALUE  =  C.C_SEC_MKT_CODE ");
            buffer.append(" WHERE  A.C_KEY_CODE  =  'DWJZ' ");
            // Together with ORDER BY D_ASTSTAT DESC, this makes the first row the latest statistic
            // on or before the cut-off.
            buffer.append(" AND A.D_ASTSTAT <= ? ");
            //已有手工或AMAC行情时不处理
            buffer.append(" AND  NOT  EXISTS  (SELECT  1  FROM  T_D_AI_VAL_PR P");
            buffer.append("                                 WHERE  P.C_PORT_CODE  =  ? ");
            buffer.append("                                 AND  P.C_VAL_PR_CODE  =  C.C_SEC_CODE ");
            buffer.append("                                 AND  P.C_PR_TYPE  =  'P' AND N_CHECK_STATE = 1 ");
            buffer.append("                                 AND  P.D_VAL_ACCT  =  ? ");
            // Skips the security when a checked 'P' row with the AMAC label or flag H, S_H or Z_H
            // already exists for the portfolio on accDate.
            buffer.append("                                 AND  (P.C_SUSPENSION  =  '【AMAC指数收益】'  OR  P.C_DATA_IDF  IN  ('H','S_H','Z_H'))) ");

            //按时间排序
            buffer.append("  order by D_ASTSTAT desc ");

            pst = conn.prepareStatement(buffer.toString());
            int index = 1;
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            //节假日且非半年末、年末时取前一工作日
            if (HolidaysAide.isHoliday(accDate, portCode.getC_HDAY_CODE()) && !"0630".equals(YssFun.formatDate(accDate, "MMdd")) && !"1231".equals(YssFun.formatDate(accDate, "MMdd"))) {
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getWorkDay(accDate, portCode.getC_HDAY_CODE(), -1)));

            } else {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();

            // Only the first, latest row is used. Older statistics are ignored.
            if (rs.next()) {
                secMktPojo = new MarketPricePojo();

                //获取到的数据
                secMktPojo.setSecCode(rs.getString("C_SEC_CODE"));
                // The statistic value stored in C_KM_NAME is read as a number and used as close,
                // buy, sell and valuation price. Issue mode SS, invest class IC_TD, rate 1, DTA
                // PT, 15 decimals, source Z and multiplier 1 are fixed. The price date is the
                // statistic's date, which may be before accDate.
                secMktPojo.setClosePrice(rs.getDouble("C_KM_NAME"));//收盘价
                secMktPojo.setInvestClass("IC_TD");//投资分类
                //停牌状态
                secMktPojo.setSuspension("正常交易");
                secMktPojo.setIssueMode("SS"); //发行方式
                secMktPojo.setPriceFcr(1);
                secMktPojo.setBuyPrice(rs.getDouble("C_KM_NAME"));//申买价
                secMktPojo.setSellPrice(rs.getDouble("C_KM_NAME"));//申卖价
                secMktPojo.setPrice(rs.getDouble("C_KM_NAME"));//价格
                secMktPojo.setMarket(rs.getString("C_MKT_CODE"));// 行情市场
                secMktPojo.setPort(port);

                secMktPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                secMktPojo.setDtaCode("PT");
                secMktPojo.setMpType(VocabularyConsts.VMP_CLOSE);
                secMktPojo.setPriceDigit(15);  //小数位数
                secMktPojo.setMpDate(rs.getDate("D_ASTSTAT"));
                secMktPojo.setMpSrc("Z");//行情来源
                //合约乘数
                secMktPojo.setContractMultiplier((double) 1);

            }

        } catch (SQLException ex) {
            // Logs only the message text and rethrows the exception.
            logger.log(ex.getMessage());
            throw ex;

        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        return secMktPojo;
    }

    /**
     * Same flow as publicSecMkt: quotes are stripped from element 3, the temp table is refilled
     * and rows are filtered by status. The price date is matched through D_PUB instead of D_MKT,
     * C_KXD is neither matched nor copied, and the same code-C_VALUE4 key is used.
     */
    public HashMap<String, SecMkt> publicjjSecMkt(List<Object[]> secConditions, String port, boolean isEtfPort) throws SQLException {
        //数据库访问
        PreparedStatement pst = null;
        ResultSet rs = null;

        //数据封装
        SecMkt secMkt = null;
        HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();

        //去掉条件第4列中的单引号
        for (int i = 0; i < secConditions.size(); i++) {

            String str = secConditions.get(i)[3].toString();
            str = str.replace("'", "");
            secConditions.get(i)[3] = str;
        }
        try {

            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT A.C_SEC_CODE, A.N_PRICE_CLOSE,C.C_VALUE4,A.N_PRICE_SETT, ");
            buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.C_HQZT_CODE,C.C_VALUE3 FROM T_D_MP_SEC_MKT A ");
            // The first branch again serves condition rows with a blank C_VALUE2, and the second
            // branch requires the platform to equal C_VALUE2.
            buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_PUB = C.D_DATE1 ");
            buffer.append(" AND trim(C.C_VALUE2) IS NULL  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");

            //ETF组合排除AMAC行情状态的行情
            if (isEtfPort) {

                buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
            }

            buffer.append(" UNION ALL ");

            buffer.append(" SELECT A.C_SEC_CODE,A.N_PRICE_CLOSE,C.C_VALUE4,A.N_PRICE_SETT, ");
            buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.C_HQZT_CODE,C.C_VALUE3 FROM T_D_MP_SEC_MKT A ");
            buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_PUB = C.D_DATE1 AND A.C_DV_PLAT = C.C_VALUE2 ");
            buffer.append(" AND trim(C.C_VALUE2) IS NOT NULL  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");
            //ETF组合排除AMAC行情状态的行情
            if (isEtfPort) {

                buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
            }

            //生成TempTable存储证券代码
            TempTableUtil.deleteActAideTable(conn);
            TempTableUtil.insertActAideTable(conn, secConditions);

            pst = conn.prepareStatement(buffer.toString());
            rs = pst.executeQuery();
            while (rs.next()) {

                // 行情状态代码
                String hqzt = rs.getString("C_HQZT_CODE");
                String v3 = rs.getString("C_VALUE3").toString();
                if (StringUtil.IsNullOrEmptyT(hqzt) && v3.contains("HQZT_ZCJY") || (hqzt != null && v3.contains(hqzt))) {
                    secMkt = new SecMkt();
                    //收盘价
                    secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
                    //平均价
                    secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
                    //最高价
                    secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
                    //最低价
                    secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
                    //申买价
                    secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
                    //申卖价
                    secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
                    //结算价
                    secMkt.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
                    secMkt.setC_HQZT_CODE(hqzt);
                    //证券代码和交易市场为key
                    secMktMap.put(rs.getString("C_SEC_CODE") + "-" + rs.getString("C_VALUE4"), secMkt);
                }
            }

            return secMktMap;

        } catch (SQLException ex) {
            logger.log("估值汇率行情处理：根据证券条件查询公共行情失败", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }


    }

    /**
     * Computes unit cost as portfolio money divided by amount, from the ZQTZ_CB stock statistics.
     * Returns null when the statistics produce no rows.
     */
    public Map<String, Double> getDWCB(String port, Date accDate) throws Exception {
        double dwcb = 0;
        Map<String, Double> decbMap = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {

            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
            // The shared stock-statistics SQL is grouped by these eight fields and narrowed to DAI
            // code ZQTZ_CB.
            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            Date stockDate = AdmStockStats.getStatsStockDate(conn, port, accDate);
            // Must match the placeholders of the SQL from StockStatsSqlWrapper. The values are
            // port, stockDate, port, stockDate, accDate, port, stockDate and accDate, in that
            // order.
            Object[] params = new Object[]{port, stockDate, port, stockDate, accDate, port, stockDate, accDate};
            pst = QueryRunner.preparedStatement(conn, zqtzcbSql, params);
            rs = pst.executeQuery();
            double amount = 0;
            while (rs.next()) {

                if (decbMap == null) {
                    decbMap = new HashMap<String, Double>();
                }
                amount = rs.getDouble("N_AMOUNT");
                // A zero amount gives cost 0 instead of dividing by zero. For example, money 1000
                // and amount 200 give 5, while amount 0 gives 0.
                if (0 == amount) {
                    dwcb = 0;
                } else {
                    dwcb = YssD.div(rs.getDouble("N_PORT_MONEY"),amount);
                }

                // Keyed by security code only, while the grouping also splits by variety,
                // currency, market, invest class, issue mode, DTA and duration. When one code has
                // several groups, the last one read replaces the others.
                decbMap.put(rs.getString("C_SEC_CODE"), dwcb);
            }

        } catch (Exception e) {
            logger.log("获取单位成本失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return decbMap;
    }

    /**
     * Gives a price for the ETF security linked to the portfolio. It returns null when accDate
     * already has a manual or AMAC price. Otherwise it tries the previous working day's manual
     * price on non-working days, then falls back to the net-value methods.
     */
    public MarketPricePojo getLastHandMpETF(String port, Date accDate, String targetPort,Boolean isCW) throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        ResultSet rs1 = null;
        PreparedStatement pst1 = null;
        MarketPricePojo secMktPojo = null;
        StringBuffer buffer = null;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portCode = portCache.getCacheByKey(port);
        String hdayCode = portCode.getC_HDAY_CODE();
        String isCWSql = "";
        try {
            // isCW null adds no market filter, true restricts to COTC, and false restricts to XSHG
            // and XSHE. The text is spliced into the subquery on the security base.
            if (isCW==null) {
                isCWSql=" ";
            } else if(isCW) {
                isCWSql= " WHERE C_MKT_CODE = 'COTC' ";
            } else if (!isCW) {
                isCWSql= " WHERE C_MKT_CODE IN ('XSHG','XSHE') ";
            }
            //取当日本组合的手工或AMAC行情
            buffer = new StringBuffer();
            // D_ASTSTAT is the bound date, not a table column, so a pojo built from this query
            // carries the date that was bound here, not the price row's own date.
            buffer.append(" select TO_CHAR(P.N_VA_PRICE) C_KM_NAME, ");
            buffer.append("        C.C_SEC_CODE, ");
            buffer.append("        ? AS D_ASTSTAT, ");
            buffer.append("        C.C_MKT_CODE, ");
            buffer.append("        c.C_SEC_VAR_CODE, ");
            buffer.append("        0 N_ORDER ");
            buffer.append("   from T_D_AI_VAL_PR P ");
            buffer.append("   JOIN (SELECT C_SEC_MKT_CODE, C_SEC_CODE, C_MKT_CODE, C_SEC_VAR_CODE ");
            buffer.append("           FROM T_P_SV_SEC_BASE  ");
            buffer.append(isCWSql);
            buffer.append("        ) C  ");
            buffer.append("     ON P.C_VAL_PR_CODE = C.C_SEC_CODE ");
            buffer.append("   JOIN (SELECT C_DSP_CODE, C_DV_PARAMS_VALUE ");
            buffer.append("           FROM V_P_AO_PARAMS ");
            buffer.append("          WHERE C_DSP_CODE = 'LJ_YS_001' ");
            buffer.append("            AND C_PORT_CODE = ?) B ");
            // Unlike getDwjjMpETF, this parameter join has no validity-date or check-state filter.
            buffer.append("     ON C.C_SEC_MKT_CODE = B.C_DV_PARAMS_VALUE ");
            buffer.append("  WHERE P.C_PORT_CODE = ? ");
            buffer.append("    AND P.C_PR_TYPE = 'P' ");
            buffer.append("    AND N_CHECK_STATE = 1 ");
            buffer.append("    AND P.D_VAL_ACCT = ? ");
            buffer.append("    AND (P.C_SUSPENSION = '【AMAC指数收益】' OR ");
            buffer.append("        P.C_DATA_IDF IN ('H', 'S_H', 'Z_H')) ");
            // Binding order: accDate for the selected date, port for the parameter, port and
            // accDate for the price row.
            pst = conn.prepareStatement(buffer.toString());
            int index = 1;
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();

            if (rs.next()) {
                // The pojo here only records that a row exists. It is discarded just below.
                secMktPojo = new MarketPricePojo();

                //获取到的数据
                secMktPojo.setSecCode(rs.getString("C_SEC_CODE"));
                secMktPojo.setClosePrice(rs.getDouble("C_KM_NAME"));//收盘价
                secMktPojo.setInvestClass("IC_TD");//投资分类
                //停牌状态
                secMktPojo.setSuspension("正常交易");
                secMktPojo.setIssueMode("SS"); //发行方式
                secMktPojo.setPriceFcr(1);
                secMktPojo.setBuyPrice(rs.getDouble("C_KM_NAME"));//申买价
                secMktPojo.setSellPrice(rs.getDouble("C_KM_NAME"));//申卖价
                secMktPojo.setPrice(rs.getDouble("C_KM_NAME"));//价格
                secMktPojo.setMarket(rs.getString("C_MKT_CODE"));// 行情市场
                secMktPojo.setPort(port);

                secMktPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                secMktPojo.setDtaCode("PT");
                secMktPojo.setMpType(VocabularyConsts.VMP_CLOSE);
                secMktPojo.setPriceDigit(15);  //小数位数
                secMktPojo.setMpDate(rs.getDate("D_ASTSTAT"));
                secMktPojo.setMpSrc("Z");//行情来源
                //合约乘数
                secMktPojo.setContractMultiplier((double) 1);
            }
            //当日已有手工或AMAC行情时不再生成
            if (secMktPojo != null) {

                // A manual or AMAC price already on accDate means no price is generated.
                return null;
            }

            //半年末、年末标志
            boolean dateFlag = (YssFun.getMonth(accDate) == 12 && YssFun.getDay(accDate) == 31) ||
                (YssFun.getMonth(accDate) == 6 && YssFun.getDay(accDate) == 30);
            // Asks whether any market of the target ETF's latest basket detail is open on accDate.
            boolean isSecMktWorkDay = isSecMktWorkDay(targetPort, accDate);

            // Looks back only when accDate is not a working day for the portfolio, no basket
            // market is open, and it is not half-year or year end. In any other case the else
            // branch goes straight to the net value with no look-back.
            if (!HolidaysAide.isWorkDay(accDate, portCode.getC_HDAY_CODE()) && !isSecMktWorkDay && !dateFlag) {
                //取前一工作日本组合的手工或AMAC行情
                index = 1;
                pst1 = conn.prepareStatement(buffer.toString());
                pst1.setDate(index++, YssFun.toSqlDate(accDate));
                pst1.setString(index++, port);
                pst1.setString(index++, port);
                // Reuses the same SQL and keeps accDate as the selected date, but reads the price
                // row of the previous working day, so the pojo carries accDate as its price date.
                pst1.setDate(index++, YssFun.toSqlDate(HolidaysAide.getWorkDay(accDate, hdayCode, -1)));
                rs1 = pst1.executeQuery();
                if (rs1.next()) {
                    secMktPojo = new MarketPricePojo();

                    //获取到的数据
                    secMktPojo.setSecCode(rs1.getString("C_SEC_CODE"));
                    secMktPojo.setClosePrice(rs1.getDouble("C_KM_NAME"));//收盘价
                    secMktPojo.setInvestClass("IC_TD");//投资分类
                    //停牌状态
                    secMktPojo.setSuspension("正常交易");
                    secMktPojo.setIssueMode("SS"); //发行方式
                    secMktPojo.setPriceFcr(1);
                    secMktPojo.setBuyPrice(rs1.getDouble("C_KM_NAME"));//申买价
                    secMktPojo.setSellPrice(rs1.getDouble("C_KM_NAME"));//申卖价
                    secMktPojo.setPrice(rs1.getDouble("C_KM_NAME"));//价格
                    secMktPojo.setMarket(rs1.getString("C_MKT_CODE"));// 行情市场
                    secMktPojo.setPort(port);

                    secMktPojo.setSecVariety(rs1.getString("C_SEC_VAR_CODE"));
                    secMktPojo.setDtaCode("PT");
                    secMktPojo.setMpType(VocabularyConsts.VMP_CLOSE);
                    secMktPojo.setPriceDigit(15);  //小数位数
                    secMktPojo.setMpDate(rs1.getDate("D_ASTSTAT"));
                    secMktPojo.setMpSrc("Z");//行情来源
                    //合约乘数
                    secMktPojo.setContractMultiplier((double) 1);
                }
                //前一工作日也无行情时取单位净值
                if (secMktPojo == null) {
                    if (isCW != null&&isCW) {
                        // In this branch isSecMktWorkDay and dateFlag are both false, so false is
                        // passed and the net-value methods may move their cut-off back. For OTC
                        // the security code passed is targetPort followed by " OTC".
                        secMktPojo = getDwjjMpETFForSec(port, accDate, targetPort, isSecMktWorkDay || dateFlag, targetPort + " OTC");
                    } else {
                        secMktPojo = getDwjjMpETF(port, accDate, targetPort,isSecMktWorkDay || dateFlag);
                    }
                }
            } else {
                // A working day, an open basket market or a period end passes true, so the
                // net-value cut-off stays at accDate.
                if (isCW != null&&isCW) {
                    secMktPojo = getDwjjMpETFForSec(port, accDate, targetPort, true, targetPort + " OTC");
                } else {
                    secMktPojo = getDwjjMpETF(port, accDate, targetPort,true);
                }
            }
        } catch (SQLException ex) {
            // SQL failures are logged with their stack trace and rethrown. YssException passes
            // through unlogged.
            logger.log(ex.getMessage(), ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
            DBUtils.cleanUp(rs1, pst1);
            if (buffer != null) {
                StringUtil.clearStringBuffer(buffer);
            }
        }

        return secMktPojo;
    }

    /**
     * Passing null for isCW means no market filter and the non-OTC net-value path.
     */
    public MarketPricePojo getLastHandMpETF(String port, Date accDate, String targetPort) throws SQLException, YssException {
        return getLastHandMpETF(port, accDate, targetPort, null);
    }

    /**
     * Net-value price for the ETF security, taken from statistics of targetPort with C_KM_CODE
     * 901. The ETF's own market must equal the security's market. dateFlag true keeps the cut-off
     * at accDate.
     */
    public MarketPricePojo getDwjjMpETF(String port, Date accDate,String targetPort,boolean dateFlag) throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        MarketPricePojo secMktPojo = null;

        StringBuffer buffer = null;
        //获取当前组合对应的交易日历
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

        Port portCode = portCache.getCacheByKey(port);

        try {
            buffer = new StringBuffer();

            buffer.append(" SELECT  A.C_KM_NAME,C.C_SEC_CODE, D_ASTSTAT,C.C_MKT_CODE,c.C_SEC_VAR_CODE FROM  T_R_FR_ASTSTAT  A ");
            buffer.append("  JOIN  (SELECT C_DSP_CODE,C_DV_PARAMS_VALUE FROM  V_P_AO_PARAMS WHERE C_DSP_CODE  =  'LJ_YS_001' AND C_PORT_CODE  =  ?)  B ");
            buffer.append(" ON A.C_PORT_CODE  =  B.C_DV_PARAMS_VALUE");
            // A checked T_P_AA_ETF row must exist for the parameter's portfolio, and its market
            // must equal the security's market, so only the ETF's home listing is matched.
            buffer.append(" JOIN (SELECT C_PORT_CODE, C_MKT_CODE FROM T_P_AA_ETF WHERE N_CHECK_STATE = 1) D ");
            buffer.append(" ON B.C_DV_PARAMS_VALUE = D.C_PORT_CODE ");
            buffer.append(" JOIN  (SELECT C_SEC_MKT_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE)  C ");
            buffer.append(" ON  B.C_DV_PARAMS_VALUE  =  C.C_SEC_MKT_CODE ");
            buffer.append(" AND D.C_MKT_CODE = C.C_MKT_CODE ");
            buffer.append(" WHERE  A.C_KEY_CODE  =  'DWJZ' ");
            buffer.append(" AND A.D_ASTSTAT <= ? ");
            // Besides DWJZ, statistics are limited to item code 901 and to the target portfolio
            // bound after the cut-off.
            buffer.append(" and a.c_km_code = '901' ");
            buffer.append(" and a.c_port_code = ? ");
            //已有手工或AMAC行情时不处理
            buffer.append(" AND  NOT  EXISTS  (SELECT  1  FROM  T_D_AI_VAL_PR P");
            buffer.append("                                 WHERE  P.C_PORT_CODE  =  ? ");
            buffer.append("                                 AND  P.C_VAL_PR_CODE  =  C.C_SEC_CODE ");
            buffer.append("                                 AND  P.C_PR_TYPE  =  'P' AND N_CHECK_STATE = 1 ");
            buffer.append("                                 AND  P.D_VAL_ACCT  =  ? ");
            buffer.append("                                 AND  (P.C_SUSPENSION  =  '【AMAC指数收益】'  OR  P.C_DATA_IDF  IN  ('H','S_H','Z_H'))) ");
            //按时间排序
            buffer.append("  order by D_ASTSTAT desc ");

            pst = conn.prepareStatement(buffer.toString());
            int index = 1;
            pst.setString(index++, port);

            boolean isSecMktWorkDay = isSecMktWorkDay(targetPort, accDate);
            // The cut-off moves to the previous working day only when accDate is a portfolio
            // holiday, no basket market is open and dateFlag is false.
            if (HolidaysAide.isHoliday(accDate, portCode.getC_HDAY_CODE()) && !isSecMktWorkDay && !dateFlag) {
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getWorkDay(accDate, portCode.getC_HDAY_CODE(), -1)));

            } else {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }
            pst.setString(index++, targetPort);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();

            if (rs.next()) {
                secMktPojo = new MarketPricePojo();

                //获取到的数据
                secMktPojo.setSecCode(rs.getString("C_SEC_CODE"));
                secMktPojo.setClosePrice(rs.getDouble("C_KM_NAME"));//收盘价
                secMktPojo.setInvestClass("IC_TD");//投资分类
                //停牌状态
                secMktPojo.setSuspension("正常交易");
                secMktPojo.setIssueMode("SS"); //发行方式
                secMktPojo.setPriceFcr(1);
                secMktPojo.setBuyPrice(rs.getDouble("C_KM_NAME"));//申买价
                secMktPojo.setSellPrice(rs.getDouble("C_KM_NAME"));//申卖价
                secMktPojo.setPrice(rs.getDouble("C_KM_NAME"));//价格
                secMktPojo.setMarket(rs.getString("C_MKT_CODE"));// 行情市场
                secMktPojo.setPort(port);

                secMktPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                secMktPojo.setDtaCode("PT");
                secMktPojo.setMpType(VocabularyConsts.VMP_CLOSE);
                secMktPojo.setPriceDigit(15);  //小数位数
                secMktPojo.setMpDate(rs.getDate("D_ASTSTAT"));
                secMktPojo.setMpSrc("Z");//行情来源
                //合约乘数
                secMktPojo.setContractMultiplier((double) 1);

            }

        } catch (SQLException ex) {
            // An SQLException is logged and not rethrown, and execution continues to the return.
            logger.log(ex.getMessage(), ex);

        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        return secMktPojo;
    }

    /**
     * Finds the latest basket trade date on or before accDate for the ETF of the given portfolio.
     * It returns true when ISHOLIDAY gives 0 on accDate for at least one market in that day's
     * detail, and false when there are no rows.
     */
    public boolean isSecMktWorkDay(String port, Date accDate) throws SQLException {

        boolean ret = false;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {

            StringBuffer buffer = new StringBuffer();
            // Binding order: accDate for ISHOLIDAY, port and accDate for the latest-date subquery,
            // port for the outer filter.
            buffer.append("SELECT DISTINCT ISHOLIDAY(SKEP.C_MKT_CODE, ?) DAY ");
            buffer.append("  FROM T_D_MP_ETF_SKEP_DETAIL SKEP ");
            buffer.append("  JOIN T_P_AA_ETF ETF ");
            buffer.append("    ON SKEP.C_TRADE_CODE = ETF.C_TRADE_CODE ");
            buffer.append("  JOIN (SELECT MAX(D_TRADE) D_TRADE ");
            buffer.append("          FROM T_D_MP_ETF_SKEP_DETAIL SKEP ");
            buffer.append("          JOIN T_P_AA_ETF ETF ");
            buffer.append("            ON SKEP.C_TRADE_CODE = ETF.C_TRADE_CODE ");
            buffer.append("           AND ETF.C_PORT_CODE = ? ");
            buffer.append("           AND SKEP.D_TRADE <= ?) MD ");
            buffer.append("    ON SKEP.D_TRADE = MD.D_TRADE ");
            buffer.append(" WHERE ETF.C_PORT_CODE = ? ");
            buffer.append("   AND ETF.N_CHECK_STATE = 1 ");

            pst = conn.prepareStatement(buffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.setString(4, port);

            rs = pst.executeQuery();
            while (rs.next()) {
                // A result of 0 is read as a working day. For example, if the detail lists two
                // markets and only one returns 0, the method still returns true.
                if (rs.getInt("DAY") == 0) {
                    ret = true;
                }
            }
            return ret;
        } catch (SQLException ex) {
            logger.log(ex.getMessage(), ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Same net-value lookup as getDwjjMpETF, but it selects the checked security whose code equals
     * secCode and does not compare the ETF market with the security's market.
     */
    public MarketPricePojo getDwjjMpETFForSec(String port, Date accDate, String targetPort, boolean dateFlag, String secCode) throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        MarketPricePojo secMktPojo = null;

        StringBuffer buffer = null;
        //获取当前组合对应的交易日历
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

        Port portCode = portCache.getCacheByKey(port);

        try {
            buffer = new StringBuffer();

            buffer.append(" SELECT  A.C_KM_NAME,C.C_SEC_CODE, D_ASTSTAT,C.C_MKT_CODE,c.C_SEC_VAR_CODE FROM  T_R_FR_ASTSTAT  A ");
            buffer.append("  JOIN  (SELECT C_DSP_CODE,C_DV_PARAMS_VALUE FROM  V_P_AO_PARAMS WHERE C_DSP_CODE  =  'LJ_YS_001' AND C_PORT_CODE  =  ?)  B ");
            buffer.append(" ON A.C_PORT_CODE  =  B.C_DV_PARAMS_VALUE");
            buffer.append(" JOIN (SELECT C_PORT_CODE, C_MKT_CODE FROM T_P_AA_ETF WHERE N_CHECK_STATE = 1) D ");
            buffer.append(" ON B.C_DV_PARAMS_VALUE = D.C_PORT_CODE ");
            // The security code is bound right after the portfolio, which makes it the second
            // parameter.
            buffer.append(" JOIN  (SELECT C_SEC_MKT_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ? AND N_CHECK_STATE = 1 )  C ");
            buffer.append(" ON  B.C_DV_PARAMS_VALUE  =  C.C_SEC_MKT_CODE ");
            buffer.append(" WHERE  A.C_KEY_CODE  =  'DWJZ' ");
            buffer.append(" AND A.D_ASTSTAT <= ? ");
            buffer.append(" and a.c_km_code = '901' ");
            buffer.append(" and a.c_port_code = ? ");
            //已有手工或AMAC行情时不处理
            buffer.append(" AND  NOT  EXISTS  (SELECT  1  FROM  T_D_AI_VAL_PR P");
            buffer.append("                                 WHERE  P.C_PORT_CODE  =  ? ");
            buffer.append("                                 AND  P.C_VAL_PR_CODE  =  C.C_SEC_CODE ");
            buffer.append("                                 AND  P.C_PR_TYPE  =  'P' AND N_CHECK_STATE = 1 ");
            buffer.append("                                 AND  P.D_VAL_ACCT  =  ? ");
            buffer.append("                                 AND  (P.C_SUSPENSION  =  '【AMAC指数收益】'  OR  P.C_DATA_IDF  IN  ('H','S_H','Z_H'))) ");
            //按时间排序
            buffer.append("  order by D_ASTSTAT desc ");

            pst = conn.prepareStatement(buffer.toString());
            int index = 1;
            pst.setString(index++, port);
            pst.setString(index++, secCode);
            // Unlike the four-argument getDwjjMpETF, only the portfolio calendar and dateFlag
            // decide the cut-off. The basket market check is not repeated here.
            if (HolidaysAide.isHoliday(accDate, portCode.getC_HDAY_CODE()) && !dateFlag) {
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getWorkDay(accDate, portCode.getC_HDAY_CODE(), -1)));

            } else {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }
            pst.setString(index++, targetPort);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();

            if (rs.next()) {
                secMktPojo = new MarketPricePojo();

                //获取到的数据
                secMktPojo.setSecCode(rs.getString("C_SEC_CODE"));
                secMktPojo.setClosePrice(rs.getDouble("C_KM_NAME"));//收盘价
                secMktPojo.setInvestClass("IC_TD");//投资分类
                //停牌状态
                secMktPojo.setSuspension("正常交易");
                secMktPojo.setIssueMode("SS"); //发行方式
                secMktPojo.setPriceFcr(1);
                secMktPojo.setBuyPrice(rs.getDouble("C_KM_NAME"));//申买价
                secMktPojo.setSellPrice(rs.getDouble("C_KM_NAME"));//申卖价
                secMktPojo.setPrice(rs.getDouble("C_KM_NAME"));//价格
                secMktPojo.setMarket(rs.getString("C_MKT_CODE"));// 行情市场
                secMktPojo.setPort(port);

                secMktPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                secMktPojo.setDtaCode("PT");
                secMktPojo.setMpType(VocabularyConsts.VMP_CLOSE);
                secMktPojo.setPriceDigit(15);  //小数位数
                secMktPojo.setMpDate(rs.getDate("D_ASTSTAT"));
                secMktPojo.setMpSrc("Z");//行情来源
                //合约乘数
                secMktPojo.setContractMultiplier((double) 1);

            }

        } catch (SQLException ex) {
            // As in getDwjjMpETF, the failure is logged and the method goes on to return.
            logger.log(ex.getMessage(), ex);

        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        return secMktPojo;
    }

    /**
     * Returns the single most recent public price before the condition date, or null when none
     * qualifies.
     */
    public SecMkt publicSecMktLd(List<Object[]> secConditions, String port, boolean isEtfPort, String mktCode) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;

        //数据封装
        SecMkt secMkt = null;

        // Only the first condition row supplies the status list. Its element 4 is replaced with a
        // space before the temp table is written, changing the caller's array, and an empty list
        // throws IndexOutOfBoundsException. The list is pasted into IN (...), so it must already
        // be quoted codes separated by commas.
        String hqztCode = secConditions.get(0)[4].toString();
        secConditions.get(0)[4] = " ";
        try {

            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT A.*,TO_CHAR(D_MKT,'YYYY-MM-DD')  AS TPRQ FROM (SELECT A.*, ROWNUM RN FROM  ( ( ");
            buffer.append(" SELECT A.C_SEC_CODE, A.N_PRICE_CLOSE,A.N_PRICE_SETT, ");
            buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.C_HQZT_CODE,NVL(A.C_KXD,' ') C_KXD , A.D_MKT FROM T_D_MP_SEC_MKT A ");
            // D_MKT must be strictly before the condition date, so the condition date's own price
            // is never returned. C_KXD is compared with C_VALUE3 here, not C_VALUE5.
            buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_MKT < C.D_DATE1 ");
            buffer.append(" AND trim(C.C_VALUE2) IS NULL AND NVL(A.C_KXD,' ') =NVL( C.C_VALUE3,' ') WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");
            buffer.append(" AND (A.C_HQZT_CODE IN (");
            buffer.append(hqztCode);
            buffer.append(") OR (trim(A.C_HQZT_CODE) IS NULL AND 'HQZT_ZCJY' IN (");
            buffer.append(hqztCode);
            buffer.append("))) ");
            // ISHOLIDAY on the bound market code must give 0 for the price date, so only prices
            // from that market's trading days count.
            buffer.append(" AND ISHOLIDAY(?,A.D_MKT) = 0 ");

            //ETF组合排除AMAC行情状态的行情
            if (isEtfPort) {

                buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
            }

            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.C_SEC_CODE,A.N_PRICE_CLOSE,A.N_PRICE_SETT, ");
            buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.C_HQZT_CODE,NVL(A.C_KXD,' ') C_KXD, A.D_MKT FROM T_D_MP_SEC_MKT A ");
            buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_MKT < C.D_DATE1 AND A.C_DV_PLAT = C.C_VALUE2 AND NVL(A.C_KXD,' ') = NVL(C.C_VALUE3,' ') ");
            buffer.append(" AND trim(C.C_VALUE2) IS NOT NULL  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");
            buffer.append(" AND (A.C_HQZT_CODE IN (");
            buffer.append(hqztCode);
            buffer.append(") OR (trim(A.C_HQZT_CODE) IS NULL AND 'HQZT_ZCJY' IN (");
            buffer.append(hqztCode);
            buffer.append("))) ");
            //ETF组合排除AMAC行情状态的行情
            if (isEtfPort) {

                buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
            }

            //取最近一个交易日的行情
            buffer.append(" AND ISHOLIDAY(?,A.D_MKT) = 0) ORDER BY D_MKT DESC)A) A WHERE RN =1  ");

            //生成TempTable存储证券代码
            TempTableUtil.deleteActAideTable(conn);
            TempTableUtil.insertActAideTable(conn, secConditions);

            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, mktCode);
            pst.setString(2, mktCode);
            rs = pst.executeQuery();
            // The loop runs at most once because of RN = 1. TPRQ gives the price date formatted as
            // YYYY-MM-DD.
            while (rs.next()) {

                secMkt = new SecMkt();
                //收盘价
                secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
                //平均价
                secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
                //最高价
                secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
                //最低价
                secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
                //申买价
                secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
                //申卖价
                secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
                //结算价
                secMkt.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
                //行情状态代码
                secMkt.setC_HQZT_CODE(rs.getString("C_HQZT_CODE"));
                secMkt.setC_KXD(rs.getString("C_KXD"));
                //行情日期
                secMkt.setD_MKT(rs.getString("TPRQ"));
            }

            return secMkt;

        } catch (SQLException ex) {
            logger.log(ex.getMessage(), ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * Collects OTC index options (QQ_ZS on COTC, DAI codes YSGJ_CB or YSGJ_GYBD) that have no 'P'
     * price on accDate. Returns null when nothing qualifies.
     */
    public List<MarketPricePojo> statsNoCBSecStock(String port, Date accDate) throws Exception {

        ArrayList<MarketPricePojo> list = null;

        //入库Pojo
        MarketPricePojo mpPojo = null;

        //数据库操作
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();

        try {
            Date stockDate = AdmStockStats.getStatsStockDate(conn, port, accDate);

            // The accrued-interest mode depends on the pre-stock account code: HSLX_JRFZ takes the
            // pre-stock row's mode, HSLX_QYGJ gives a space, and anything else keeps the security
            // base mode.
            buffer.append(" SELECT T.C_SEC_CODE,T.C_DV_ISSUE_MODE ,T.C_DV_INVEST_CLS,T.C_MKT_CODE, ");
            //按核算类型确定C_DV_AI_MOD
            buffer.append(" CASE WHEN STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ' THEN STOCK.C_DV_AI_MOD ");
            buffer.append(" WHEN STOCK.C_DV_ACCOUNT_CODE = 'HSLX_QYGJ' THEN ' ' ");
            buffer.append(" ELSE T.C_DV_AI_MOD END AS C_DV_AI_MOD, T. C_SEC_VAR_CODE,B.C_DA_CODE_P, ");
            buffer.append(" DECODE(SUBSTR(B.C_SEC_VAR_CODE,1,2),'QQ',C.N_FV_ISSUE,'QH',C.N_FV_ISSUE,1) AS N_FV_ISSUE, ");
            buffer.append(" n_price_fcr,e.c_dv_type ");
            buffer.append(" , D.C_SEC_CODE as isSoldBack  ");
            buffer.append(",  STOCK.C_DV_ACCOUNT_CODE AS C_DV_ACCOUNT_CODE ");
            buffer.append("  FROM ");
            buffer.append(" (SELECT DISTINCT C_SEC_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_MKT_CODE,C_DV_AI_MOD,C_SEC_VAR_CODE FROM ");
            buffer.append(" ( ");

            //场外期权（QQ_ZS、COTC）持仓
            buffer.append(" SELECT A.C_SEC_CODE,DECODE(A.C_DV_ISSUE_MODE,' ','SS',A.C_DV_ISSUE_MODE) C_DV_ISSUE_MODE,DECODE(A.C_DV_INVEST_CLS,' ','IC_TD',A.C_DV_INVEST_CLS) C_DV_INVEST_CLS,sec.C_MKT_CODE as C_MKT_CODE ,sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_STOCK A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            // A blank issue mode becomes SS and a blank invest class becomes IC_TD, so the NOT
            // EXISTS check and the pojo see those defaults.
            buffer.append(" WHERE A.C_DAI_CODE in ('YSGJ_CB','YSGJ_GYBD') AND A.C_SEC_VAR_CODE ='QQ_ZS' AND A.C_MKT_CODE = 'COTC' AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
            buffer.append(" AND substr(a.c_year_month, -2, 2) <> '00' ");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.C_SEC_CODE,DECODE(A.C_DV_ISSUE_MODE,' ','SS',A.C_DV_ISSUE_MODE) C_DV_ISSUE_MODE,DECODE(A.C_DV_INVEST_CLS,' ','IC_TD',A.C_DV_INVEST_CLS) C_DV_INVEST_CLS,  sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM T_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE A.C_DAI_CODE in ('YSGJ_CB','YSGJ_GYBD') AND A.C_SEC_VAR_CODE = 'QQ_ZS' AND A.C_MKT_CODE = 'COTC' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.C_SEC_CODE,DECODE(A.C_DV_ISSUE_MODE,' ','SS',A.C_DV_ISSUE_MODE) C_DV_ISSUE_MODE,DECODE(A.C_DV_INVEST_CLS,' ','IC_TD',A.C_DV_INVEST_CLS) C_DV_INVEST_CLS, sec.C_MKT_CODE as C_MKT_CODE, sec.C_DV_AI_MOD,A.C_SEC_VAR_CODE,A.c_Dta_Code FROM R_D_AI_ACT_VAL A ");
            buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" left join T_P_SV_SEC_BASE sec on  A.c_sec_code = sec.c_sec_code ");
            buffer.append(" WHERE A.C_DAI_CODE in ('YSGJ_CB','YSGJ_GYBD') AND A.C_SEC_VAR_CODE = 'QQ_ZS' AND A.C_MKT_CODE = 'COTC' AND A.C_PORT_CODE = ? ");
            buffer.append(" ) M ");
            buffer.append(" GROUP BY ");
            // There is no sum or HAVING, so a position counts as held whenever any row exists,
            // even when its amounts cancel to zero.
            buffer.append(" M.C_SEC_CODE, M.C_DV_ISSUE_MODE , M.C_DV_INVEST_CLS, M.C_MKT_CODE, M.C_DV_AI_MOD, M.C_SEC_VAR_CODE,M.c_Dta_Code ) T ");
            buffer.append(" JOIN (SELECT C_SEC_VAR_CODE ,C_DA_CODE_P FROM T_S_DA_SEC_VAR ) B ON B.C_SEC_VAR_CODE = T.C_SEC_VAR_CODE ");
            buffer.append(" JOIN (SELECT N_FV_ISSUE ,n_price_fcr, C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1)C ON C.C_SEC_CODE = T.C_SEC_CODE ");
            buffer.append(" left join (SELECT C_SEC_CODE,d_soldback_begin,d_soldback_end  FROM T_P_SV_SEC_soldback WHERE N_CHECK_STATE = 1) D ");
            buffer.append(" on D.C_SEC_CODE = T.C_SEC_CODE AND ? BETWEEN d_soldback_begin AND d_soldback_end "); //parms : accDate
            buffer.append(" left JOIN (SELECT c_dv_type, C_SEC_CODE FROM T_P_AO_VAL_SUPP WHERE N_CHECK_STATE = 1 and c_supp_type = 'ZQZR' AND ? BETWEEN D_BEGIN AND D_END) e ON e.C_SEC_CODE = T.C_SEC_CODE "); //有效期内的
            buffer.append(" left join (SELECT C_SEC_CODE,C_MKT_CODE,C_DV_ACCOUNT_CODE, C_DV_AI_MOD FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
            buffer.append(" ON STOCK.C_SEC_CODE = C.C_SEC_CODE ");
            //排除当日已存在估值行情的证券
            buffer.append(" WHERE NOT EXISTS (SELECT * FROM T_D_AI_VAL_PR X WHERE X.D_VAL_ACCT = ? AND X.C_PORT_CODE = ? AND C_PR_TYPE = 'P' AND X.C_VAL_PR_CODE = T.C_SEC_CODE ");
            // The check for an existing price is always applied here and uses the defaulted issue
            // mode and invest class.
            buffer.append(" AND X.C_DV_INVEST_CLS = T.C_DV_INVEST_CLS AND X.C_DV_ISSUE_MODE = T.C_DV_ISSUE_MODE ) ");

            // Ten values: port and stockDate; port, stockDate and accDate; port for the undated
            // branch; accDate for sold-back and supplement; accDate and port for NOT EXISTS.
            pst = QueryRunner.preparedStatement(conn, buffer.toString(),
                new Object[]{port, stockDate, port, stockDate, accDate, port, accDate, accDate, accDate, port});
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null) {
                    list = new ArrayList<MarketPricePojo>();
                }
                mpPojo = new MarketPricePojo();
                //组合代码
                mpPojo.setPort(port);
                //证券代码
                mpPojo.setSecCode(rs.getString("C_SEC_CODE"));
                //市场代码
                mpPojo.setMarket(rs.getString("C_MKT_CODE"));
                //证券品种
                mpPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                mpPojo.setAiMod(rs.getString("C_DV_AI_MOD"));
                //发行方式
                mpPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                //投资分类
                mpPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                //大品种
                mpPojo.setParentVariety(rs.getString("C_DA_CODE_P"));
                //合约乘数
                mpPojo.setContractMultiplier(rs.getDouble("N_FV_ISSUE"));
                //非基准货币汇率
                mpPojo.setPriceFcr(rs.getDouble("n_price_fcr"));
                //证券返售
                if (StringUtil.IsNullOrEmpty(rs.getString("isSoldBack"))) {
                    mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
                } else {
                    mpPojo.setSecSOLDBACK(VocabularyConsts.SOLDBACT_TIME);
                }
                mpPojo.setTransType(rs.getString("C_DV_TYPE"));
                //核算类型
                if (rs.getString("C_DV_ACCOUNT_CODE") == null) {
                    // A missing account code is stored as the three-character text of a quoted
                    // space, not as null.
                    mpPojo.setAccountType("' '");
                } else {
                    mpPojo.setAccountType(rs.getString("C_DV_ACCOUNT_CODE"));
                }
                list.add(mpPojo);
            }
        } catch (SQLException e) {
            logger.log("估值汇率行情处理：临时统计库存证券，查询需要产生行情的证券信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }

        if (list != null) {
            list.trimToSize();
        }

        // No duplicate check runs here. A null return means no rows.
        return list;
    }
    /**
     * Adds up the dividend per unit for one security whose ex-dates fall after mpDate and up to
     * accDate.
     */
    public double getTotalMoneyDWFH(String secCode, Date mpDate, Date accDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        double dwfh_total =0 ;
        try {
            // The range is (mpDate, accDate]. For example, ex-dates on days 3 and 5 with 0.1 and
            // 0.2 give 0.3 for mpDate day 1 and accDate day 5. An ex-date equal to mpDate is
            // excluded.
            buffer.append("SELECT SUM(N_EQU_RATIO_AT) as dwfh_total FROM T_D_MP_SEC_EQU WHERE c_sec_code = ? AND (D_EXR > ? AND D_EXR <= ?) AND n_check_state = '1' ");
            pst = QueryRunner.preparedStatement(conn, buffer.toString(), new Object[]{secCode, mpDate, accDate});
            rs = pst.executeQuery();
            while (rs.next()) {
                // SUM over no rows gives NULL, and getDouble reads NULL as 0, so the result is 0.
                // The aggregate returns one row.
                dwfh_total = rs.getDouble("dwfh_total");
            }
        } catch (Exception e) {
            logger.log("获取单位单位分红金额之和失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }
        return dwfh_total;
    }






}
