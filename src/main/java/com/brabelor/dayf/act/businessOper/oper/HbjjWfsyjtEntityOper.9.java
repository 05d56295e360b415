package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Builds and reads the records used to carry over the undistributed income of money-market funds,
 * scoped to the portfolio held in the inherited port field.
 */
public class HbjjWfsyjtEntityOper extends AbEntityOper {

	/**
     * @fun   返回构建好的对象
     * @return 红利投资交易对象
     */
    private Djpx buildDjpxTrade(String C_PORT_CODE, SecStatsPojo secStatsPojo,
                                    double reduceIncome, Date d_Trade, SecBase rdSecVarRela,String c_TD_CHAN_CODE) {
    	Djpx touzi = new Djpx();
		touzi.setC_IDEN_SUB("[root]");
        touzi.setC_PORT_CODE(C_PORT_CODE);//组合
        touzi.setC_TD_TYPE(TradeMarksConsts.DJPX);
        touzi.setC_DT_CODE(TradeMarksConsts.DJPX_HLTZ);//HLTZ
        // Trade, settlement-due, actual-settlement and general date all use the same trade date,
        // so the record settles on the day it is booked.
        touzi.setD_TRADE(YssFun.formatDate(d_Trade,"yyyy-MM-dd"));//业务日期
        touzi.setC_SEC_CODE(secStatsPojo.getSecCode());//证券代码
        touzi.setC_SEC_VAR_CODE(rdSecVarRela.getC_SEC_VAR_CODE());//证券品种
        touzi.setC_DC_CODE(secStatsPojo.getCury());//币种
        touzi.setC_DC_CODE_EQU(secStatsPojo.getCury());//对应币种
        touzi.setC_MKT_CODE(secStatsPojo.getMarket());//市场代码
        double secValue;
        // Face value falls back to 1 when blank, whitespace-only or zero, so the amount division
        // below never divides by zero; e.g. income 250 with face value 100 gives amount 2.5, with
        // no face value amount 250.
        if(rdSecVarRela.getN_FV_ISSUE() == null || " ".equals(rdSecVarRela.getN_FV_ISSUE()) || "".equals(rdSecVarRela.getN_FV_ISSUE())){
            secValue=1;
        } else{
            // A non-numeric face value string makes Double.valueOf throw NumberFormatException,
            // which is not caught here.
            secValue=Double.valueOf(rdSecVarRela.getN_FV_ISSUE())==0?1:Double.valueOf(rdSecVarRela.getN_FV_ISSUE());
        }
        // Amount is income divided by face value, while money, income and settlement money all
        // carry the undivided income.
        touzi.setN_TD_AMOUNT(String.valueOf(YssD.div(reduceIncome, secValue)));//成交数量
        touzi.setN_TD_MONEY(String.valueOf(reduceIncome));//成交金额
        // The registration date is set one calendar day before the trade date, with no
        // business-day adjustment; e.g. trade 2nd gives registration on the 1st.
        touzi.setD_REG(YssFun.formatDate(YssFun.addDay(d_Trade, -1)));//登记日期
        touzi.setN_INCOME(String.valueOf(reduceIncome));//利息或现金红利
        touzi.setC_DATA_IDF(VocabularyConsts.DATA_IDF_Z);//数据标识
        touzi.setC_DV_PLAT(VocabularyConsts.PLAT_BID);//平台
        touzi.setC_DTA_CODE(secStatsPojo.getTradeAttribute());//交易属性
        touzi.setC_DV_INVEST_CLS(secStatsPojo.getInvestClass());//投资分类
        touzi.setC_DV_ISSUE_MODE(secStatsPojo.getIssueMode());//发行方式
        touzi.setC_DC_CODE_SETT(secStatsPojo.getCury());//结算币种
        touzi.setC_CA_CODE_SETT_DUE(" ");//结算账户
        touzi.setD_SETT_DUE(YssFun.formatDate(d_Trade, "yyyy-MM-dd"));//结算到期日
        touzi.setD_SETT_FACT(YssFun.formatDate(d_Trade, "yyyy-MM-dd"));//实际结算日
        touzi.setN_SETT_MONEY_DUE(String.valueOf(reduceIncome));//结算金额（到期）
        touzi.setD_DATE(YssFun.formatDate(d_Trade, "yyyy-MM-dd"));//日期
        touzi.setC_TD_CHAN_CODE(c_TD_CHAN_CODE);//交易渠道
        touzi.setC_SH_ACC_CODE(VocabularyConsts.Blank);//股东账户
        // The record is created already audited, with the current context user as both modifier
        // and operator.
        touzi.setAuditState(1);//审核状态
        touzi.setModifier(ContextFactory.getContext().getUserCode());//修改人
        touzi.setModifyDate(YssFun.formatDatetime(new Date()));//修改时间
        touzi.setOperator(ContextFactory.getContext().getUserCode());
        touzi.setAuditDate(YssFun.formatDatetime(new Date()));
        return touzi;
    }

    /**
     * @param date
     * @return
     * @throws Exception
     * @fun 查询召回转中签聚合数据
     */
    private CoupleSecTradeEntity getZqzhEntity(Date date, String secCode, String zhType) throws Exception {
        StringBuilder sb = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        CoupleSecTradeEntity zqzh = new CoupleSecTradeEntity();
        try {
            sb = new StringBuilder();
            sb.append(" SELECT MAX(C_IDEN) AS ID, ");
            sb.append(" MAX(A.C_SEC_CODE) AS C_SEC_CODE, ");
            sb.append(" MAX(A.D_TRADE) AS D_TRADE, ");
            sb.append(" MAX(SEC.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sb.append(" MAX(SEC.C_MKT_CODE) AS C_MKT_CODE, ");
            sb.append(" MAX(A.C_DC_CODE) AS C_DC_CODE, ");
            sb.append(" MAX(A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, ");
            sb.append(" MAX(A.C_DV_ISSUE_MODE) AS C_DV_ISSUE_MODE, ");
            sb.append(" MAX(A.C_DTA_CODE) AS C_DTA_CODE, ");
            sb.append(" SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sb.append(" SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, ");// 轧差数据
            sb.append(" SUM(A.N_TD_MONEY_ZC) AS N_TD_MONEY_ZC, ");//轧差数据
            // N_TD_GZ_ZC is summed but never read into the entity; Gzzc takes N_TD_MONEY_ZC
            // instead.
            sb.append(" SUM(A.N_TD_GZ_ZC) AS N_TD_GZ_ZC, ");
            sb.append(" SUM(A.N_TD_GL_ZC) AS N_TD_GL_ZC, ");//轧差数据
            sb.append(" MAX(A.C_CA_CODE_SETT_DUE) AS C_CA_CODE, ");
            sb.append(" MAX(A.C_SEC_CODE_I) AS OPP_C_SEC_CODE, ");//对效债券代码
            sb.append(" MAX(SEC_I.C_SEC_VAR_CODE) AS OPP_C_SEC_VAR_CODE, ");//对效债券证券品种
            sb.append(" MAX(SEC_I.C_MKT_CODE) AS OPP_C_MKT_CODE, ");//对效债券市场代码
            sb.append(" MAX(A.C_DC_CODE_I) AS OPP_C_DC_CODE, ");//对效债券币种
            sb.append(" MAX(A.C_DV_INVEST_CLS_I) AS OPP_C_DV_INVEST_CLS, ");//对效债券投资类型
            sb.append(" MAX(A.C_DV_ISSUE_MODE_I) AS OPP_C_DV_ISSUE_MODE, ");//对效债券转股方式
            sb.append(" MAX(A.C_DTA_CODE_I) AS OPP_C_DTA_CODE, ");//对效债券交易属性
            sb.append(" SUM(A.N_TD_AMOUNT_I) AS OPP_N_TD_AMOUNT, ");//对效债券申购数量
            sb.append(" SUM(A.N_TD_MONEY_I) AS OPP_N_TD_MONEY, "); // 对效债券款项
            sb.append(" SUM(A.N_TD_DFSY) AS N_TD_DFSY, ");
            sb.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, ");//-- 申购金额
            sb.append(" MAX(STOCK.C_DV_ACCOUNT_CODE) AS C_DV_ACCOUNT_CODE ");
            sb.append(" FROM T_D_AC_TRADE_SE A ");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            sb.append(" FROM T_P_SV_SEC_BASE ");
            sb.append(" WHERE N_CHECK_STATE = 1) SEC ");
            sb.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            sb.append(" FROM T_P_SV_SEC_BASE ");
            sb.append(" WHERE N_CHECK_STATE = 1) SEC_I ");
            sb.append(" ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE ");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE, C_DV_ACCOUNT_CODE ");
            sb.append(" FROM T_D_MP_PRE_STOCK ");
            sb.append(" WHERE N_CHECK_STATE = 1) STOCK ");
            sb.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE ");
            // Requiring STOCK to match both A and SEC means an unchecked or missing security base
            // row also leaves C_DV_ACCOUNT_CODE null.
            sb.append(" AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
            // Every column is an aggregate with no GROUP BY, so the query returns exactly one row
            // even when nothing matches; sums then read as null and getDouble turns them into 0.
            sb.append(" WHERE A.C_TD_TYPE = 'ZQZH' ");
            sb.append(" AND A.C_DV_TYPE_SUB = ? ");
            sb.append(" AND A.C_PORT_CODE = ? ");
            sb.append(" AND A.C_SEC_CODE = ? ");
            sb.append(" AND A.D_TRADE = ? ");
            sb.append(" AND A.N_CHECK_STATE = 1 ");
            String sql = sb.toString();
            ps = getDbConn().prepareStatement(sql);
            // Parameter order must follow the placeholders: sub-type, portfolio, security code,
            // trade date.
            ps.setString(1, zhType);
            ps.setString(2, port);
            ps.setString(3, secCode);
            ps.setDate(4, YssFun.toSqlDate(date));
            rs = ps.executeQuery();
            // Because the aggregate always yields a row, the entity is filled even with no
            // matching trades, with null strings and zero amounts rather than staying untouched.
            if (rs.next()) {
                zqzh.setID(rs.getString("ID"));
                zqzh.setSecCode(rs.getString("C_SEC_CODE"));
                zqzh.setAccDate(rs.getDate("D_TRADE"));
                zqzh.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                zqzh.setMarket(rs.getString("C_MKT_CODE"));
                zqzh.setCury(rs.getString("C_DC_CODE"));
                zqzh.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                zqzh.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                zqzh.setTradeAttribute(rs.getString("C_DTA_CODE"));
                zqzh.setJysl(rs.getDouble("N_TD_AMOUNT"));
                zqzh.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));//轧差数据需要
                zqzh.setGzzc(rs.getDouble("N_TD_MONEY_ZC"));//轧差数据需要
                zqzh.setGlzc(rs.getDouble("N_TD_GL_ZC"));//轧差数据需要
                zqzh.setCashAccount(rs.getString("C_CA_CODE"));
                zqzh.setOppositeSecCode(rs.getString("OPP_C_SEC_CODE"));
                zqzh.setOppositeSecVariety(rs.getString("OPP_C_SEC_VAR_CODE"));
                zqzh.setOppositeMarket(rs.getString("OPP_C_MKT_CODE"));
                zqzh.setOppositeCury(rs.getString("OPP_C_DC_CODE"));
                zqzh.setOppositeInvestClass(rs.getString("OPP_C_DV_INVEST_CLS"));
                zqzh.setOppositeIssueMode(rs.getString("OPP_C_DV_ISSUE_MODE"));
                zqzh.setOppositeTradeAttribute(rs.getString("OPP_C_DTA_CODE"));
                zqzh.setOppositeJysl(rs.getDouble("OPP_N_TD_AMOUNT"));
                zqzh.setDfsy(rs.getDouble("N_TD_DFSY")); // -- 对效盈亏
                zqzh.setOppositeJyje(rs.getDouble("OPP_N_TD_MONEY"));   //-- 对效债券款项
                zqzh.setAccountCode(rs.getString("C_DV_ACCOUNT_CODE"));
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            // The message is logged and the same exception rethrown, so callers see the original
            // failure; cleanup still runs in finally.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, ps);
        }
        return zqzh;
    }

    /**
     * @param date
     * @return
     * @throws Exception
     * @fun 初始化申购确认聚合数据
     */
    private SecTradeEntity getShqrEntity(Date date, String secCode) throws Exception {
        StringBuilder sb = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        SecTradeEntity shqr = new SecTradeEntity();
        try {
            sb = new StringBuilder();
            sb.append(" SELECT MAX(A.C_IDEN) AS ID, ");
            sb.append(" MAX(A.C_DV_ISSUE_MODE) AS C_DV_ISSUE_MODE, ");
            sb.append(" MAX(A.C_DTA_CODE) AS C_DTA_CODE, ");
            sb.append(" MAX(A.C_SEC_CODE) AS C_SEC_CODE, ");
            sb.append(" MAX(SEC.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sb.append(" MAX(A.C_DC_CODE) AS C_DC_CODE, ");
            sb.append(" MAX(SEC.C_MKT_CODE) AS C_MKT_CODE, ");
            sb.append(" MAX(A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, ");
            sb.append(" MAX(A.D_TRADE) AS D_TRADE, ");
            sb.append(" MAX(A.D_SETT_DUE) AS D_SETT_DUE, ");
            sb.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, ");
            sb.append(" SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sb.append(" MAX(A.C_TD_TYPE) AS C_TD_TYPE, ");
            sb.append(" MAX(A.C_DV_TYPE_SUB) AS C_DV_TYPE_SUB, ");
            sb.append(" MAX(A.C_DT_CODE) AS C_DT_CODE, ");
            sb.append(" SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, ");
            sb.append(" SUM(A.N_INCOME) AS N_INCOME, ");
            sb.append(" MAX(A.C_CA_CODE_SETT_DUE) AS C_CA_CODE, ");
            sb.append(" MAX(SEC.C_DV_PI_MOD) AS C_DV_PI_MOD, ");
            // NVL makes the subscription fee 0 rather than null when no XSL_SHF fee row exists.
            sb.append(" NVL(SUM(FEE.N_FEE_MONEY),0) AS N_SHF");
            sb.append(" FROM T_D_AC_TRADE_SALE A ");
            // Joining fees before aggregation repeats each trade row once per matching fee row, so
            // with more than one XSL_SHF row per trade the trade sums are multiplied.
            sb.append(" LEFT JOIN  T_D_AC_TRADE_SALE_FEE FEE ");
            sb.append(" ON A.C_IDEN = FEE.C_IDEN_RELA AND FEE.C_FEE_CODE = 'XSL_SHF'");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
            sb.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
            // This is an inner join, so trades whose security has no checked base row or no
            // variety row are dropped from the totals.
            sb.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ");
            sb.append(" ON SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
            // Only checked subscription-confirmation trades of the CWSS_SH sub-type on the given
            // portfolio, security and date are totalled.
            sb.append(" WHERE A.C_TD_TYPE = 'CWSS' ");
            sb.append(" AND A.C_DV_TYPE_SUB = 'CWSS_SH' ");
            sb.append(" AND A.C_DT_CODE = 'CWSS_SHQR' ");
            sb.append(" AND A.C_PORT_CODE = ? ");
            sb.append(" AND A.C_SEC_CODE = ? ");
            sb.append(" AND A.D_TRADE = ? ");
            sb.append(" AND A.N_CHECK_STATE = 1 ");
            String sql = sb.toString();
            ps = getDbConn().prepareStatement(sql);
            ps.setString(1, port);
            ps.setString(2, secCode);
            ps.setDate(3, YssFun.toSqlDate(date));
            rs = ps.executeQuery();
            // The query always yields one row, so the fee bean is always set, with a 0 fee when
            // nothing matched.
            if (rs.next()) {
                shqr.setID(rs.getString("ID"));
                shqr.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                shqr.setTradeAttribute(rs.getString("C_DTA_CODE"));
                shqr.setSecCode(rs.getString("C_SEC_CODE"));
                shqr.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                shqr.setCury(rs.getString("C_DC_CODE"));
                shqr.setMarket(rs.getString("C_MKT_CODE"));
                shqr.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                shqr.setTradeDate(rs.getDate("D_TRADE"));
                shqr.setDueSettleDate(rs.getDate("D_SETT_DUE"));
                shqr.setJysl(rs.getDouble("N_TD_AMOUNT"));//申购数量
                shqr.setJyje(rs.getDouble("N_TD_MONEY"));//-发生金额
                shqr.setAccType(rs.getString("C_TD_TYPE"));
                shqr.setTradeMode(rs.getString("C_DV_TYPE_SUB"));
                shqr.setTradeDtCode(rs.getString("C_DT_CODE"));
                shqr.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));
                // N_INCOME is stored in the Glzc field here, not in an income field.
                shqr.setGlzc(rs.getDouble("N_INCOME"));    //-- 申购金额
                shqr.setCashAccount(rs.getString("C_CA_CODE"));
                shqr.setC_DV_PI_MOD(rs.getString("C_DV_PI_MOD"));//估值方式
                FeeBean feeInfo = new FeeBean();
                feeInfo.putFee("XSL_SHF", rs.getDouble("N_SHF"));
                shqr.setFeeInfo(feeInfo);
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, ps);
        }
        return shqr;
    }


    /**
     * 这里要注意，hbjjPojos的内容会被改变，计划调整方式为TR_UI的项会被移除
     */
    private boolean removeNotJtWfsyPlan(List<HbjjWfsyEntity> hbjjPojos, HashMap<String, WFSYPlan> wfsyPlanMap) {
        boolean isJtByPlan = false;
        // Matches are gathered first and removed after the loop, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        List<HbjjWfsyEntity> tempRemove = new ArrayList<HbjjWfsyEntity>();
        // A null or empty list returns false without touching the map; the map itself must be
        // non-null for a non-empty list.
        if (hbjjPojos == null || hbjjPojos.size() == 0) return isJtByPlan;
        for (HbjjWfsyEntity onePojo : hbjjPojos) {
            if (wfsyPlanMap.get(onePojo.getSecCode()) != null) {
                WFSYPlan wfsyPlan = wfsyPlanMap.get(onePojo.getSecCode());
                //有计划才结转，计划调整方式是TR_UI，取平台记录(TR：平台  UI：照搬)
                if ("TR_UI".equals(wfsyPlan.getC_DV_AI_MOD())) {//	平台记录
                    tempRemove.add(onePojo);
                } else {//	计划结转
                    isJtByPlan = true;
                }
            }
        }
        if (tempRemove.size() > 0){
            // removeAll drops every element equal to a collected one, so with an equals override
            // duplicates of a TR_UI entry are removed too.
            hbjjPojos.removeAll(tempRemove);
        }
        return isJtByPlan;//是否按计划结转
    }

}
