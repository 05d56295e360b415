/*
 * Regenerates securities-conversion trade records for one portfolio and accounting date. The
 * conversion code comes from the inherited delCondition: ZQZH_QHZH when it equals that constant,
 * otherwise ZQZH_QQZH. deleteHistory uses the code to remove earlier rows of that sub-type, and
 * getSecTransferDataList uses it to pick approved equity rows registered on accDate. Each equity's
 * YSGJ_CB holdings on its registration date become one Zqzh per statistics row, with quantity and
 * money copied from the holding. All records are inserted in one ZqzhService call. Every step
 * shares the connection from getDbConn(), and the builder reads the port and accDate fields set by
 * the constructor.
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

import executlog.CommInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 证券转换__前置操作
 *
 */
public class BeforeZqzhYspOper extends AbBeforeBusinessOper {
    /**
     * The port and date passed here become the fields that zqzhEntityBuilder reads.
     */
    public BeforeZqzhYspOper(String port, Date accDate) {
        super(port, accDate);
    }

    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
        PreparedStatement pst = null;
        // dtCode is assigned in both branches, so the parameter array always gets one of the two
        // codes.
        final String dtCode;
        try {

            String deleteSql = " DELETE FROM T_D_AC_TRADE_SE" + " WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? " + " AND C_DV_TYPE_SUB = ? ";

            // The equals call is made on the constant, so a null delCondition takes the else
            // branch and deletes ZQZH_QQZH rows. getSecTransferDataList uses the same rule, so the
            // delete and the query agree on the code.
            if (TradeMarksConsts.ZQZH_QHZH.equals(delCondition)) {
                dtCode = TradeMarksConsts.ZQZH_QHZH;
            } else {
                dtCode = TradeMarksConsts.ZQZH_QQZH;
            }

            pst = getDbConn().prepareStatement(deleteSql);
            // The array order port, accDate, dataType, dtCode must follow the four placeholders.
            Object[] paramsList = new Object[]{port, accDate, dataType, dtCode};

            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            // The failure is reported through logErroMsg as DELETE_ERROR before the detailed log
            // and rethrow.
            logErroMsg(CommInfoType.DELETE_ERROR, "证券转换交易", null);
            logger.log("核算证券转换业务前置处理：删除历史自动产生的证券转换交易数据失败", e);
            throw e;
        } finally {
            // Only the statement is closed; the shared connection stays open for the insert that
            // follows.
            DbFun.closeStatementFinal(pst);
        }
    }

    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {

        try {
            // A null or empty list means no equity rows or no holdings, and then nothing is
            // inserted.
            List<Zqzh> zqzhTradeList = createZqzhTradeData(port, accDate);
            if (zqzhTradeList != null && !zqzhTradeList.isEmpty()) {
                ZqzhService zqzhService = new ZqzhService();
                List<BasePojo> pojoList = new ArrayList<>();
                for(Zqzh onePojo:zqzhTradeList){
                    // insert takes List<BasePojo>, so each Zqzh is copied into a list of that
                    // type.
                    BasePojo pojo = (BasePojo)onePojo;
                    pojoList.add(pojo);
                }
                // One insert call on the shared connection writes every generated record.
                zqzhService.insert(pojoList, getDbConn());
            }
        } catch (Exception e) {
            logger.log("核算证券转换业务前置处理：执行前置处理失败", e);
            // Any equity query or insert failure is logged and rethrown to the caller.
            throw e;
        }
    }

    /**
     * 创建证券转换业务数据<br>
     * 根据T_D_MP_SEC_EQU（证券权益处理表）的数据，获取所有权益信息 <br>
     * <li>按权益信息的登记日统计证券持仓，每条统计结果生成一笔证券转换数据
     *
     * @param port   组合代码
     * @param accDate 核算时间
     * @return 证券转换交易数据列表
     */


    private List<Zqzh> createZqzhTradeData(String port, Date accDate) {
        // The list stays null until the first statistics row, so equity rows with no holdings give
        // the same null result as no equity rows.
        List<Zqzh> zqzhList = null;
        List<SecEqu> secEquityList = getSecTransferDataList(accDate);
        if (secEquityList == null || secEquityList.isEmpty()) {
            return null;
        } else {

            for (SecEqu secEqu : secEquityList) {
                try {

                    String secCode = secEqu.getC_SEC_CODE();
                    // D_REG is a formatted string in SecEqu and is parsed back into a Date here.
                    Date regDate = YssFun.toDate(secEqu.getD_REG());

                    // Holdings are taken for the YSGJ_CB account item as of the registration date,
                    // which the query fixes to accDate.
                    List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, regDate, secCode, AccountItems.YSGJ_CB.name());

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
                    // A failure on one security is logged by message and skipped. Records already
                    // built for it stay in the list.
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
     * <li>C_DS_CODE = 权益代码
     * <li>N_CHECK_STATE = 1 审核状态为已审核
     * <li>D_REG = accDate
     *
     * @param accDate 核算时间
     * @return 权益数据列表，无数据时为null
     */
    private List<SecEqu> getSecTransferDataList( Date accDate) {

        List<SecEqu> secEquityList = null;
        String dtCode = "";
        // 根据查询设置查询条件，先查询出相应的所有记录
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT * FROM T_D_MP_SEC_EQU A ");

        sqlBuffer.append(" WHERE A.C_DS_CODE = ? ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND D_REG = ? ");


        // Example: if delCondition equals ZQZH_QHZH, equity rows coded ZQZH_QHZH are read and
        // deleteHistory removes that sub-type. Any other value selects ZQZH_QQZH for both.
        if (TradeMarksConsts.ZQZH_QHZH.equals(delCondition)) {
            dtCode =  TradeMarksConsts.ZQZH_QHZH;
        } else {
            dtCode =  TradeMarksConsts.ZQZH_QQZH;
        }

        String queryEquitySql = sqlBuffer.toString();

        //pst 创建
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // dtCode must come before accDate to match the placeholder order C_DS_CODE then D_REG.
            Object[] paramsList = new Object[]{dtCode, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);

            rs = pst.executeQuery();

            // On SQLException the error is logged and rethrown, so an empty result means no data.
            while (rs.next()) {
                // The list is created lazily, so no matching rows yields null.
                if (secEquityList == null) {
                    secEquityList = new ArrayList<>();
                }

                SecEqu equity = new SecEqu();

                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                // 获取标的证券
                equity.setC_SEC_CODE_TAG(rs.getString("C_SEC_CODE_TAG"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));

                secEquityList.add(equity);

            }

        } catch (SQLException e) {

            logger.log(e.getMessage());
            // Wrapped in a RuntimeException because the method declares no checked exception. The
            // call sits outside the per-security try, so the failure reaches beforeBusinessOper.
            throw new RuntimeException(e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return secEquityList;
    }


    /**
     * C_DS_CODE on the equity row equals the selected dtCode, so the sub-type written here is the
     * one deleteHistory removes for the same delCondition.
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
        zqzhEntity.setC_DT_CODE(secEqu.getC_DS_CODE());
        zqzhEntity.setC_DT_CODE_I(secEqu.getC_DS_CODE());

        // 交易类型
        zqzhEntity.setC_TD_TYPE(TradeMarksConsts.ZQZH);

        //设置交易日
        zqzhEntity.setD_TRADE(YssFun.formatDate(accDate));

        // Platform, channel, account and settlement cash account fields are written as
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

        // 结算日期和交易日一致
        zqzhEntity.setD_TRADE(YssFun.formatDate(accDate));
        zqzhEntity.setD_SETT_DUE(YssFun.formatDate(accDate));

        zqzhEntity.setD_SETT_FACT(YssFun.formatDate(accDate));

        //成交数量
        zqzhEntity.setN_TD_AMOUNT(secStat.getArithResult().getAmount());
        // The quantity on both sides is the holding amount from the statistics result. The money
        // fields carry getOrigMoney unchanged on both sides.
        zqzhEntity.setN_TD_AMOUNT_I(secStat.getArithResult().getAmount());

        zqzhEntity.setN_TD_MONEY_ZC(new BigDecimal(secStat.getArithResult().getOrigMoney()));
        zqzhEntity.setN_TD_MONEY_I(new BigDecimal(secStat.getArithResult().getOrigMoney()));

        //待结算款账号 (C_CA_CODE_SETT_DUE)：数据默认为空
        zqzhEntity.setC_CA_CODE_SETT_DUE(VocabularyConsts.Blank);
        // Generated rows get the DATA_IDF_S data flag and audit state 1.
        zqzhEntity.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);

        //设置状态
        zqzhEntity.setAuditState(1);

        // 发行方式
        zqzhEntity.setC_DV_ISSUE_MODE(TradeMarksConsts.SS);
        zqzhEntity.setC_DV_ISSUE_MODE_I(TradeMarksConsts.SS);

        // Modifier and operator are both the context user. The two timestamps come from separate
        // new Date() calls.
        zqzhEntity.setModifier(ContextFactory.getContext().getUserCode());
        zqzhEntity.setModifyDate(YssFun.formatDatetime(new Date()));
        zqzhEntity.setOperator(ContextFactory.getContext().getUserCode());
        zqzhEntity.setAuditDate(YssFun.formatDatetime(new Date()));

        return zqzhEntity;

    }

}
