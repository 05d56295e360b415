/*
 * Builds rows tagged XZSG_QR in T_D_AC_TRADE_IPO from the subscription rows a service returns for
 * one portfolio and date. deleteHistory first clears this portfolio's earlier 'S'-flagged XZSG_QR
 * rows for the trade date, and it reads no parameter. beforeBusinessOper then checks two global
 * parameters and the portfolio parameter AO_XZ_ZDFQ. If they allow it, createXzQrTradeData fetches
 * the source rows, buildXzQrTradeData maps each one, and insertList batch-inserts the result. The
 * actParams field is shared state: setActParams can inject a loaded set, and beforeBusinessOper
 * reuses it instead of loading its own.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.newShareIPO.service.INewShareIPOService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BeforeXzsgOper extends AbBeforeBusinessOper {

    /**
     * 前置处理-新债申购
     * @param port
     * @param accDate
     */
    public BeforeXzsgOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 删除自动生成的新债确认数据
     * @param port
     * @param accDate
     * @param dataType
     * @throws SQLException
     */
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        try {
            // Removes only rows with the literal tag 'XZSG_QR' and flag 'S' for this date and
            // portfolio. Other rows on the same date stay.
            buf.append(" delete from T_D_AC_TRADE_IPO a where A.D_trade = ? ");
            buf.append(" and a.C_PORT_CODE = ? and A.C_DATA_IDF = 'S' ");
            buf.append(" and a.C_DT_CODE = 'XZSG_QR' ");
            sql = buf.toString();

            pst = getDbConn().prepareStatement(sql);
            // The order must follow the placeholders: trade date first, then portfolio code.
            Object[] paramsList = new Object[]{
                    // 交易日期
                    accDate,
                    // 组合代码
                    port
            };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (Exception e) {
            logger.log("核算新债申购业务前置处理：删除库存数据失败", e);
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw new SQLException(e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
    }
    /**
     * Hands over an already loaded parameter set. beforeBusinessOper reuses it only when its
     * summary map is present and isReload reports false for this portfolio and date.
     */
    public void setActParams(AdmPortActParams actParams) {
        this.actParams = actParams;
    }

    /**
     * 核算新债申购业务前置处理
     * @param port
     * @param accDate
     * @param businessType
     */
    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        String xzsgSf = null;
        AdmPortActParams actParam1 = null;
        try{
            // 校验：CO_FGKFXXZZD_SH、CO_FGKFXXZZD_SZ均为是时才继续处理
            AdmPortActParams actParam = new AdmPortActParams(" ", accDate);
            actParam.setDbConn(getDbConn());
            String newPondParamSh = actParam.getActParamByParamCode(" ", "CO_FGKFXXZZD_SH", accDate, getDbConn());
            String newPondParamSz = actParam.getActParamByParamCode(" ", "CO_FGKFXXZZD_SZ", accDate, getDbConn());
            if(!(VocabularyConsts.ZHEN.equals(newPondParamSh) && VocabularyConsts.ZHEN.equals(newPondParamSz))){
                return;
            }
            if (actParams != null && actParams.actSummaryParams != null
                    && !actParams.isReload(port, accDate)) {
                actParam1 = actParams;
            } else {
                // Used when nothing reusable was injected: a fresh set is built for this portfolio
                // and date on the current connection and loaded by initActParams before its
                // summary map is read.
                actParam1 = new AdmPortActParams(port, accDate);
                actParam1.setDbConn(getDbConn());
                actParam1.initActParams();
            }

            //  该参数为‘否’时不生成新债确认数据，未配置时按‘是’处理
            xzsgSf = actParam1.actSummaryParams.get("AO_XZ_ZDFQ");
            xzsgSf = xzsgSf == null ? VocabularyConsts.ZHEN : xzsgSf;
            if (VocabularyConsts.JIA.equals(xzsgSf)) {
                return;
            }
            List<IPOTrade> xzqrTradeData = createXzQrTradeData(port, accDate);
            // createXzQrTradeData returns null rather than an empty list when the service finds
            // nothing, hence both checks.
            if (xzqrTradeData == null || xzqrTradeData.isEmpty()) {
                return;
            }
            insertList(xzqrTradeData);
            return;
        } catch (Exception e) {
            // Rethrown unchanged, so the caller still sees the original exception type.
            logger.log("核算新债申购业务前置处理：业务处理失败", e);
            throw e;
        }
    }

    /**
     * 根据新债申购数据生成新债确认数据
     * @param port
     * @param accDate
     * @return
     * @throws Exception
     */
    public List<IPOTrade> createXzQrTradeData(String port, Date accDate) throws Exception {
        // Asks INewShareIPOService for source rows filtered by portfolio code, trade type XZSG and
        // the date as a yyyyMMdd string. The result has one derived row per source row, in the
        // service's order, or is null when there is no source row. Each returned BasePojo must be
        // an IPOTrade, or the cast throws ClassCastException.
        List<IPOTrade> xzqrTradeData = new ArrayList<IPOTrade>();

        //1、只取申购数据
        IPOTrade ipoTrade = null;
        HashMap<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("ARRAY_C_PORT_CODE", port);
        paraMap.put("C_TD_TYPE", TradeMarksConsts.XZSG);
        paraMap.put("accDate", YssFun.formatDate(accDate, "yyyyMMdd"));
        INewShareIPOService newShareIPOService = (INewShareIPOService) YssServiceFactory.getInstance()
                .createService(INewShareIPOService.class);
        List<BasePojo> xzSqTradeData = newShareIPOService.getOnlyIPOSQ(paraMap, getDbConn());
        if(xzSqTradeData == null || xzSqTradeData.isEmpty()){
            return null;
        }
        for(BasePojo pojo : xzSqTradeData){
            ipoTrade = buildXzQrTradeData((IPOTrade) pojo);
            xzqrTradeData.add(ipoTrade);
        }
        return xzqrTradeData;
    }

    /**
     * Copies the security, account and classification fields of one source row. The trade date and
     * both settlement dates take the instance's accDate field, not the date passed to
     * beforeBusinessOper. Amount and money are "0", the source money moves to N_SETT_MONEY_DUE,
     * and C_IDEN_SUB keeps the source id as a back-link. For example, a source with N_TD_MONEY
     * 100000 yields money 0 and settlement due 100000. Operator and modifier are both the current
     * context user.
     */
    private IPOTrade buildXzQrTradeData(IPOTrade szsqTradeData) {
        IPOTrade ipoTrade = new IPOTrade();
        // 组合代码
        ipoTrade.setC_PORT_CODE(szsqTradeData.getC_PORT_CODE());
        // 证券代码
        ipoTrade.setC_SEC_CODE(szsqTradeData.getC_SEC_CODE());
        // 交易日期
        ipoTrade.setD_TRADE(accDate);
        // 应收/付日期
        ipoTrade.setD_SETT_DUE(accDate);
        // 交易金额
        ipoTrade.setN_TD_MONEY("0");
        // 交易数量
        ipoTrade.setN_TD_AMOUNT("0");
        // 应收/付款
        ipoTrade.setN_SETT_MONEY_DUE(szsqTradeData.getN_TD_MONEY());
        // 申购的id
        ipoTrade.setC_IDEN_SUB(szsqTradeData.getId());
        // 款项标记代码
        ipoTrade.setC_AUX_SIGN("返款");
        // 借贷方向
        ipoTrade.setC_DC_CODE(szsqTradeData.getC_DC_CODE());
        // 处理类型标识
        ipoTrade.setC_DT_CODE(TradeMarksConsts.XZSG_QR);
        // 交易类型
        ipoTrade.setC_TD_TYPE(TradeMarksConsts.XZSG);
        // 交易方式
        ipoTrade.setC_DTA_CODE(szsqTradeData.getC_DTA_CODE());
        // 投资类型
        ipoTrade.setC_DV_INVEST_CLS(szsqTradeData.getC_DV_INVEST_CLS());
        // 发行方式
        ipoTrade.setC_DV_ISSUE_MODE(szsqTradeData.getC_DV_ISSUE_MODE());
        // 渠道
        ipoTrade.setC_TD_CHAN_CODE(szsqTradeData.getC_TD_CHAN_CODE());
        // 结算日期
        ipoTrade.setD_SETT_FACT(accDate);
        // 交易价格
        ipoTrade.setN_TD_PRICE(szsqTradeData.getN_TD_PRICE());
        // 资金账户代码
        ipoTrade.setC_CA_CODE_SETT_DUE(szsqTradeData.getC_CA_CODE_SETT_DUE());
        // 描述
        ipoTrade.setC_DESC(szsqTradeData.getC_DESC());
        // 配置代码
        ipoTrade.setC_CFG_CODE(szsqTradeData.getC_CFG_CODE());
        // 发行平台
        ipoTrade.setC_DV_PLAT(szsqTradeData.getC_DV_PLAT());
        // 交易所
        ipoTrade.setC_MKT_CODE(szsqTradeData.getC_MKT_CODE());
        // 开户名称
        ipoTrade.setC_OPEN_ACC_NAME(szsqTradeData.getC_OPEN_ACC_NAME());
        // 开户账号
        ipoTrade.setC_OPEN_ACC_NO(szsqTradeData.getC_OPEN_ACC_NO());
        // 开户地址
        ipoTrade.setC_OPEN_ADDR(szsqTradeData.getC_OPEN_ADDR());

        // 申购类型
        ipoTrade.setC_DV_TYPE_SUB(TradeMarksConsts.XZSG_QR);
        // 品种
        ipoTrade.setC_SEC_VAR_CODE(szsqTradeData.getC_SEC_VAR_CODE());
        // 交易编号
        ipoTrade.setC_TD_NO(szsqTradeData.getC_TD_NO());
        // 股东账户
        ipoTrade.setC_SH_ACC_CODE(szsqTradeData.getC_SH_ACC_CODE());
        // 日期
        ipoTrade.setD_DATE(szsqTradeData.getD_DATE());
        // 审核状态
        ipoTrade.setAuditState(1);
        // 修改人
        ipoTrade.setModifier(ContextFactory.getContext().getUserCode());
        // 修改时间
        ipoTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        // 操作人
        ipoTrade.setOperator(ContextFactory.getContext().getUserCode());
        // 操作时间
        ipoTrade.setAuditDate(YssFun.formatDatetime(new Date()));
        // 数据标识
        ipoTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        // insertList does not bind the price, description, open-account fields or audit state set
        // here, and it writes its own literals for amount, money and check state.
        return ipoTrade;
    }

    /**
     * 批量插入新债确认数据
     * @param pojoList
     */
    private void insertList(List<IPOTrade> pojoList)throws Exception {
        // One prepared statement is reused for every row, and all rows are sent in a single
        // executeBatch.
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        try {
            // In the SQL itself, C_IDEN comes from sequ_d_ac_trade_ipo, N_TD_AMOUNT and N_TD_MONEY
            // are fixed at 0, and N_CHECK_STATE is fixed at 1. That leaves 29 placeholders, whose
            // order must match the setter indexes below.
            buf.append(
                    "insert into T_D_AC_TRADE_IPO (C_IDEN,C_IDEN_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DTA_CODE,C_TD_CHAN_CODE,");
            buf.append(
                    "C_TD_TYPE,C_DV_TYPE_SUB,C_DT_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,C_DV_PLAT,C_MKT_CODE,D_TRADE,N_TD_AMOUNT,N_TD_MONEY,C_DATA_IDF,");
            buf.append(
                    "C_SH_ACC_CODE,C_AUX_SIGN,N_SETT_MONEY_DUE,D_SETT_DUE,D_SETT_FACT,C_TD_NO,C_CA_CODE_SETT_DUE,N_CHECK_STATE,D_DATE,C_UPDATE_BY,");
            buf.append(
                    "C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_CFG_CODE)");
            buf.append(
                    "VALUES (sequ_d_ac_trade_ipo.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?)");
            sql = buf.toString();

            pst = getDbConn().prepareStatement(sql);

            // D_TRADE, D_SETT_DUE and D_SETT_FACT are bound from the accDate field, while D_DATE
            // comes from the pojo's copied source date. C_UPDATE_BY takes the operator and
            // C_CHECK_BY the modifier, and both hold the same context user.
            for (IPOTrade pojo : pojoList) {
                // C_IDEN_SUB
                pst.setString(1, pojo.getC_IDEN_SUB());
                // C_PORT_CODE
                pst.setString(2, pojo.getC_PORT_CODE());
                // C_SEC_CODE
                pst.setString(3, pojo.getC_SEC_CODE());
                // C_SEC_VAR_CODE
                pst.setString(4, pojo.getC_SEC_VAR_CODE());
                // C_DC_CODE
                pst.setString(5, pojo.getC_DC_CODE());
                // C_DTA_CODE
                pst.setString(6, pojo.getC_DTA_CODE());
                // C_TD_CHAN_CODE
                pst.setString(7, pojo.getC_TD_CHAN_CODE());
                // C_TD_TYPE
                pst.setString(8, pojo.getC_TD_TYPE());
                // C_DV_TYPE_SUB
                pst.setString(9, pojo.getC_DV_TYPE_SUB());
                // C_DT_CODE
                pst.setString(10, pojo.getC_DT_CODE());
                // C_DV_INVEST_CLS
                pst.setString(11, pojo.getC_DV_INVEST_CLS());
                // C_DV_ISSUE_MODE
                pst.setString(12, pojo.getC_DV_ISSUE_MODE());
                // C_DV_PLAT
                pst.setString(13, pojo.getC_DV_PLAT());
                // C_MKT_CODE
                pst.setString(14, pojo.getC_MKT_CODE());

                // D_TRADE
                pst.setDate(15, DbFun.sqlDate(accDate));
                // C_DATA_IDF
                pst.setString(16, pojo.getC_DATA_IDF());
                // C_SH_ACC_CODE
                pst.setString(17, pojo.getC_SH_ACC_CODE());
                // C_AUX_SIGN
                pst.setString(18, pojo.getC_AUX_SIGN());
                // N_SETT_MONEY_DUE
                pst.setString(19, pojo.getN_SETT_MONEY_DUE());
                // D_SETT_DUE
                pst.setDate(20, DbFun.sqlDate(accDate));
                // D_SETT_FACT accDate
                pst.setDate(21, DbFun.sqlDate(accDate));
                // C_TD_NO
                pst.setString(22, pojo.getC_TD_NO());
                // C_CA_CODE_SETT_DUE
                pst.setString(23, pojo.getC_CA_CODE_SETT_DUE());
                // D_DATE
                pst.setDate(24, DbFun.sqlDate(pojo.getD_DATE()));
                // C_UPDATE_BY
                pst.setString(25, pojo.getOperator());
                // C_UPDATE_TIME
                pst.setString(26, pojo.getAuditDate());
                // C_CHECK_BY
                pst.setString(27, pojo.getModifier());
                // C_CHECK_TIME
                pst.setString(28, pojo.getModifyDate());
                // C_CFG_CODE
                pst.setString(29, pojo.getC_CFG_CODE());
                pst.addBatch();
            }
            pst.executeBatch();
            pst.clearBatch();
        } catch (Exception e) {
            // A failure while binding or executing is logged and rethrown unchanged, and finally
            // still closes the statement.
            logger.log("核算新债申购业务前置处理：插入新债确认数据失败", e);
            throw e;
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
    }
}
