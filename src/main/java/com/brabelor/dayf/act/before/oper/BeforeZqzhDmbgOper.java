/*
 * Regenerates securities-conversion trade records for one portfolio and accounting date from
 * approved equity rows coded 'ZQZH_DMBG'. deleteHistory removes earlier rows in T_D_AC_TRADE_SE
 * for the port, date and data flag with that sub-type. beforeBusinessOper then reads matching
 * equity rows from T_D_MP_SEC_EQU, asks SecStatsHandler for ZQTZ_CB holdings of each security on
 * its registration date, and builds one Zqzh per statistics row. All of these are inserted in one
 * ZqzhService call. All steps share the connection from getDbConn(), and the builder reads the
 * port and accDate fields set through the constructor rather than method arguments.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.impl.ZqzhService;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 证券转换__代码变更__前置操作
 *
 */
public class BeforeZqzhDmbgOper extends AbBeforeBusinessOper {
    /**
     * Both values go to the base class, and zqzhEntityBuilder later reads them as the port and
     * accDate fields.
     */
    public BeforeZqzhDmbgOper(String port, Date accDate) {
        super(port, accDate);
    }

    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
        PreparedStatement pst = null;
        try {

            // The sub-type is fixed, so only this conversion kind is removed for the port, date
            // and data flag, and other trades on the same date stay. It matches what the builder
            // writes, because C_DV_TYPE_SUB is copied from the equity row's C_DS_CODE, which the
            // query limits to 'ZQZH_DMBG'.
            String deleteSql = " DELETE FROM T_D_AC_TRADE_SE" + " WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? "
                    + " AND C_DV_TYPE_SUB = 'ZQZH_DMBG'";

            pst = getDbConn().prepareStatement(deleteSql);
            Object[] paramsList = new Object[] { port, accDate, dataType };

            // The array order port, accDate, dataType must follow the three placeholders in the
            // SQL.
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("核算证券转换业务前置处理：删除历史自动产生的证券转换_代码变更数据失败", e);
            // The exception is rethrown after logging so the caller sees that the old rows may
            // still be present.
            throw e;
        } finally {
            // Only the statement is closed here; the connection from getDbConn() stays open for
            // the later query and insert.
            DbFun.closeStatementFinal(pst);
        }

    }

    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {

        try {
            // Null means no equity rows or no holdings, and then nothing is inserted. Per-record
            // failures are already swallowed inside createZqzhTradeData, so only equity query and
            // insert errors reach the catch below.
            List<Zqzh> zqzhTradeList = createZqzhTradeData(port, accDate);
            if (zqzhTradeList != null && !zqzhTradeList.isEmpty()) {
                ZqzhService zqzhService = new ZqzhService();
                List<BasePojo> pojoList = new ArrayList<>();
                for(Zqzh onePojo:zqzhTradeList){
                    // insert takes a List<BasePojo>, so each Zqzh is copied into a list of that
                    // element type.
                    BasePojo pojo = (BasePojo)onePojo;
                    pojoList.add(pojo);
                }
                // Every generated record goes in one insert call on the shared connection.
                zqzhService.insert(pojoList, getDbConn());
            }
        } catch (Exception e) {
            logger.log("核算证券转换业务前置处理：执行前置处理生成代码转换业务数据失败", e);
            // Logged and rethrown, so a failed query or insert reaches the caller.
            throw e;
        }
    }

    /**
     * 创建证券转换-代码变更业务数据<br>
     * 根据T_D_MP_SEC_EQU（证券权益处理表）的数据，获取所有权益信息 <br>
     * <li>按权益信息的登记日统计证券持仓，每条统计结果生成一笔证券转换数据
     *
     * @param port   组合代码
     * @param accDate 核算时间
     * @return 证券转换交易数据列表
     */


    private List<Zqzh> createZqzhTradeData(String port, Date accDate) {
        // The list is created on the first statistics row. If equity rows exist but none has
        // holdings, the method returns null, the same as having no equity rows.
        List<Zqzh> zqzhList = null;
        List<SecEqu> secEquityList = getSecTransferDataList(accDate);
        if (secEquityList == null || secEquityList.isEmpty()) {
            return null;
        } else {

            for (SecEqu secEqu : secEquityList) {
                try {

                    String secCode = secEqu.getC_SEC_CODE();
                    // SecEqu keeps D_REG as a formatted string, so it is turned back into a Date
                    // for the statistics call.
                    Date regDate = YssFun.toDate(secEqu.getD_REG());

                    // Holdings are counted on the registration date, which equals accDate because
                    // of the query filter. They are limited to the ZQTZ_CB account item.
                    List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, regDate, secCode, AccountItems.ZQTZ_CB.name());
                    if (statsPojoList == null || statsPojoList.isEmpty()) {
                        continue;
                    }
                    //如有数据，需要根据每一笔统计结果生成一笔数据
                    for (SecStatsPojo secStatsPojo:statsPojoList){
                        if (zqzhList == null) {
                            zqzhList = new ArrayList<>();
                        }
                        zqzhList.add(zqzhEntityBuilder(secStatsPojo,secEqu));
                    }
                } catch (Exception e) {
                    // One failing security is logged by message only and skipped, and the loop
                    // goes on with the next. Records already added for that security before the
                    // failure remain in the list.
                    logger.log(e.getMessage());
                }
            }
        }
        return zqzhList;

    }

    /**
     * 获取需要生成证券转换业务处理的数据列表<br>
     * 基础数据：
     * <li>T_D_MP_SEC_EQU（证券权益处理表）
     * 限制代码：
     * <li>C_DS_CODE = 'ZQZH_DMBG'
     * <li>N_CHECK_STATE = 1 审核状态为已审核
     * <li>D_REG = accDate
     *
     * @param accDate 核算时间
     * @return 权益数据列表，无数据时为null
     */
    private List<SecEqu> getSecTransferDataList( Date accDate) {

        List<SecEqu> secEquityList = null;

        // 根据查询设置查询条件，先查询出相应的所有记录
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT * FROM T_D_MP_SEC_EQU A ");

        sqlBuffer.append(" WHERE A.C_DS_CODE  = 'ZQZH_DMBG' ");
        // D_REG = ? is bound to accDate, so only equity whose registration date is the accounting
        // date is picked up.
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND D_REG = ? ");

        String queryEquitySql = sqlBuffer.toString();

        //pst 创建
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] paramsList = new Object[]{accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);

            rs = pst.executeQuery();

            // SQL errors are logged and rethrown, so a query failure is not mistaken for having
            // no data.
            while (rs.next()) {
                // The list is created lazily, so a query with no rows returns null rather than an
                // empty list.
                if (secEquityList == null) {
                    secEquityList = new ArrayList<>();
                }

                SecEqu equity = new SecEqu();

                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                equity.setC_SEC_CODE_TAG(rs.getString("C_SEC_CODE_TAG"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
                // The market code is read here, but the builder takes the market from the
                // statistics row instead.
                equity.setC_MKT_CODE(rs.getString("C_MKT_CODE"));


                secEquityList.add(equity);

            }

        } catch (SQLException e) {

            logger.log(e.getMessage());
            // The SQLException is wrapped because this method declares no checked exception. It is
            // thrown outside the per-security try block in createZqzhTradeData.
            throw new RuntimeException(e);
        } finally {
            // The result set is closed before its statement.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return secEquityList;
    }



    /**
     * Builds one record from one statistics row. Source fields come from the holding, the target
     * security from the equity row's C_SEC_CODE_TAG, and both currency sides use the same holding
     * currency.
     */
    private Zqzh zqzhEntityBuilder(SecStatsPojo secStat, SecEqu secEqu) {

        Zqzh zqzhEntity = new Zqzh();

        zqzhEntity.setC_PORT_CODE(port);

        zqzhEntity.setC_SEC_CODE(secStat.getSecCode());
        zqzhEntity.setC_SEC_CODE_I(secEqu.getC_SEC_CODE_TAG());

        zqzhEntity.setC_DC_CODE(secStat.getCury());
        zqzhEntity.setC_DC_CODE_I(secStat.getCury());

        // 权益代码
        zqzhEntity.setC_DV_TYPE_SUB(secEqu.getC_DS_CODE());
        // The data code and sub-type both come from C_DS_CODE, which is 'ZQZH_DMBG' for every row
        // the query returns.
        zqzhEntity.setC_DT_CODE(secEqu.getC_DS_CODE());
        zqzhEntity.setC_DT_CODE_I(secEqu.getC_DS_CODE());

        // 交易类型
        zqzhEntity.setC_TD_TYPE(TradeMarksConsts.ZQZH);

        //设置交易日
        zqzhEntity.setD_TRADE(YssFun.formatDate(accDate));

        // Platform, channel, account and settlement cash account are all left as
        // VocabularyConsts.Blank.
        zqzhEntity.setC_DV_PLAT(VocabularyConsts.Blank);

        /**证券品种*/
        zqzhEntity.setC_SEC_VAR_CODE(secStat.getSecVariety());
        zqzhEntity.setC_SEC_VAR_CODE_I(secStat.getSecVariety());

        /**证券市场*/
        zqzhEntity.setC_MKT_CODE(secStat.getMarket());
        zqzhEntity.setC_MKT_CODE_I(secStat.getMarket());

        /**交易属性*/
        zqzhEntity.setC_DTA_CODE(secStat.getTradeAttribute());
        zqzhEntity.setC_DTA_CODE_I(secStat.getTradeAttribute());

        /**投资类型*/
        zqzhEntity.setC_DV_INVEST_CLS(secStat.getInvestClass());
        zqzhEntity.setC_DV_INVEST_CLS_I(secStat.getInvestClass());

        // 交易渠道
        zqzhEntity.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        zqzhEntity.setC_TD_CHAN_CODE_I(VocabularyConsts.Blank);

        // 交易账户
        zqzhEntity.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        zqzhEntity.setC_SH_ACC_CODE_I(VocabularyConsts.Blank);

        zqzhEntity.setD_TRADE(YssFun.formatDate(accDate));
        zqzhEntity.setD_SETT_DUE(YssFun.formatDate(accDate));

        zqzhEntity.setD_SETT_FACT(YssFun.formatDate(accDate));

        //成交数量为0
        zqzhEntity.setN_TD_AMOUNT(new BigDecimal(0.0));
        // The quantity on both sides is zero, while the money fields below carry the holding's
        // getOrigMoney value unchanged on both sides.
        zqzhEntity.setN_TD_AMOUNT_I(new BigDecimal(0.0));

        zqzhEntity.setN_TD_MONEY_ZC(new BigDecimal(secStat.getArithResult().getOrigMoney()));
        zqzhEntity.setN_TD_MONEY_I(new BigDecimal(secStat.getArithResult().getOrigMoney()));

        zqzhEntity.setC_CA_CODE_SETT_DUE(VocabularyConsts.Blank);
        // Rows get the DATA_IDF_S data flag and are marked audited with state 1.
        zqzhEntity.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);

        //设置状态
        zqzhEntity.setAuditState(1);

        // 发行方式
        zqzhEntity.setC_DV_ISSUE_MODE(TradeMarksConsts.SS);
        zqzhEntity.setC_DV_ISSUE_MODE_I(TradeMarksConsts.SS);

        // The user code comes from the current context. Modify and audit times are taken from
        // separate new Date() calls, so they can differ slightly.
        zqzhEntity.setModifier(ContextFactory.getContext().getUserCode());
        zqzhEntity.setModifyDate(YssFun.formatDatetime(new Date()));
        zqzhEntity.setOperator(ContextFactory.getContext().getUserCode());
        zqzhEntity.setAuditDate(YssFun.formatDatetime(new Date()));

        return zqzhEntity;

    }

}
