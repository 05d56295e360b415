package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import dataservice.comm.pojo.Dai;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TaEntityOper extends AbEntityOper {

    private SingleActResultBean buildActResult(String actItem, int way, double amount, double originMoney,
                                               double portMoney, int order) {
        SingleActResultBean actResult = new SingleActResultBean();
        actResult.setAccountItem(actItem);
        actResult.setWay(way);
        actResult.setAmount(amount);
        actResult.setOriginMoney(originMoney);
        actResult.setPortMoney(portMoney);
        actResult.setOrder(order);
        return actResult;
    }

    /**
     * Same as the double overload except the amount keeps BigDecimal precision.
     */
    private SingleActResultBean buildActResult(String actItem, int way, BigDecimal amount, double originMoney,
                                               double portMoney, int order) {
        SingleActResultBean actResult = new SingleActResultBean();
        actResult.setAccountItem(actItem);
        actResult.setWay(way);
        actResult.setAmount(amount);
        actResult.setOriginMoney(originMoney);
        actResult.setPortMoney(portMoney);
        actResult.setOrder(order);
        return actResult;
    }

    /**
     * 完善凭证信息
     *
     * @param pojo
     * @param voucherNum
     * @param actItem
     */
    private void buildVoucherInfo(TaEntity pojo, int voucherNum, String tradeMode, String sellMode, String actItem,
                                  String desc) {
        if (pojo != null) {
            pojo.setVoucherNum(voucherNum);
            pojo.setTradeMode(tradeMode);
            String tempStr = "";
            // Any sell mode other than TA_QZ is labelled 强减; getSellMode must not be null here or
            // this throws NullPointerException.
            tempStr = pojo.getSellMode().equalsIgnoreCase(TradeMarksConsts.TA_QZ) ? "强增" : "强减";
            // With no account item given, the item already set on the entity's result is used, and
            // the lookup may still receive null.
            if (actItem == null) {
                SingleActResultBean actResult = (SingleActResultBean) pojo.getActResult();
                actItem = actResult != null ? actResult.getAccountItem() : null;
            }
            Dai action = null;
            // A failed item lookup is logged and not rethrown; the description is still built with
            // a null name.
            try {
                action = ActUtil.getActItem(actItem);
            } catch (Exception e) {
                logger.log("产品销售核算业务处理：完善凭证信息出错", e);
            }
            String actName = action != null ? action.getC_DAI_NAME() : null;
            // The default description is (date)[item name][强增/强减], with [class code] appended when
            // the entity has one; a non-null desc argument replaces it entirely.
            if (StringUtil.IsNullOrEmptyT(pojo.getClassPort())) {
                pojo.setDesc(desc == null ? (new StringBuilder().append('(').append(YssFun.formatDate(accDate)).append(')')).append(
                        '[').append(actName).append(']').append('[').append(tempStr).append(']').toString() : desc);
            } else {
                pojo.setDesc(desc == null ? (new StringBuilder().append('(').append(YssFun.formatDate(accDate)).append(')')).append(
                        '[').append(actName).append(']').append('[').append(tempStr).append(']').append('[').append(
                        pojo.getClassPort()).append(']').toString() : desc);
            }
        }
    }

    private void saveData(List<TaEntity> pojos) throws Exception {
        List<BaseEntity> tmpPojos = new ArrayList<BaseEntity>();
        if (pojos != null) {
            for (TaEntity onePojo : pojos) {
                // Each entity is saved in its own call because the account item passed to
                // saveActData is taken per entity; the list is reused and cleared each time.
                tmpPojos.clear();
                tmpPojos.add(onePojo);

                // Every entity must already carry a SingleActResultBean, or this cast and
                // getAccountItem throw.
                ActSave.saveActData(getDbConn(), tmpPojos, ((SingleActResultBean) onePojo.getActResult()).getAccountItem(),
                        accDate, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**
     * Copies the listed fields only; the act result object is shared with the source, and fee
     * info, net, voucher and trade mode are not copied.
     */
    private TaEntity getNewEntity(TaEntity taEntity) {
        TaEntity pojo = new TaEntity();
        pojo.setSellDate(taEntity.getSellDate());
        pojo.setTotalAmount(taEntity.getTotalAmount());
        pojo.setTotalIncome(taEntity.getTotalIncome());
        pojo.setTotalMoney(taEntity.getTotalMoney());
        pojo.setTotalSettleMoney(taEntity.getTotalSettleMoney());
        pojo.setActResult(taEntity.getActResult());
        pojo.setCury(taEntity.getCury());
        pojo.setClassPort(taEntity.getClassPort());
        pojo.setPortCode(taEntity.getPortCode());
        pojo.setAccDate(taEntity.getAccDate());
        pojo.setAccType(taEntity.getAccType());
        pojo.setCashAccount(taEntity.getCashAccount());
        pojo.setCaType(taEntity.getCaType());
        pojo.setID(taEntity.getID());
        pojo.setSellMode(taEntity.getSellMode());
        return pojo;
    }

    private void addWarningLog(String portCode, Date accDate, ILogger sender, String execProcCode,
                               List<String> listDate) {
        // The date list is printed by trimming the brackets from List.toString, for example [a, b]
        // becomes "a, b"; an empty list gives an empty string.
        String errorMsg = new StringBuilder().append("组合【").append(portCode).append("】【").append(
                listDate.toString().substring(1, listDate.toString().length() - 1)).append("】日存在与【").append(YssFun.formatDate(accDate)).append(
                "】日相同的产品销售数据！").toString();
        BEN_RECORD perRec = new BEN_RECORD(ContextFactory.getContext().getUserCode());
        // The log is written twice with the same record: once after the start message and again
        // after the warning end.
        perRec.init(portCode, "TAXS_CFSJJY", accDate);
        perRec.BeginLog();
        perRec.appendDetailMes("开始检查产品销售重复数据数据....");
        sender.write(execProcCode, perRec);
        for (String recordNum : listDate) {
            String happendTitle = new StringBuilder().append("组合【").append(portCode).append("】【").append(recordNum).append("】日存在与【").append(
                    YssFun.formatDate(accDate)).append("】日相同的产品销售数据！").toString();
            perRec.appendDetailMes_Red(happendTitle);
        }

        perRec.appendDetailMes("检查产品销售重复数据数据完成");
        perRec.EndLog_Warn(errorMsg);
        sender.write(execProcCode, perRec);
    }

    /**
     * 判断组合分级在业务日期是否存在已审核的TQDZMS核算模式设置。
     *
     * @param port
     * @param portcls
     * @param accDate
     * @param ieItem
     * @return true：存在，false：不存在
     * @throws Exception
     */
    public Boolean isTQDZ(String port, String portcls, Date accDate, String ieItem) throws Exception {
        Boolean res = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strSql = " SELECT * " +
                " FROM V_P_AO_SETT_ACT A " +
                " WHERE A.C_PORT_CODE = ? " +
                " AND A.C_PORT_CLS_CODE = ? " +
                " AND A.D_BEGIN <= ? " +
                " AND A.D_END >= ? " +
                " AND A.C_DS_CODE = ? " +
                " AND A.C_HS_MODE = 'TQDZMS' " +
                " AND A.N_CHECK_STATE = 1 ";
        Object[] args = {port, portcls, accDate, accDate, ieItem};

        try {
            pst = QueryRunner.preparedStatement(getDbConn(), strSql, args);
            rs = pst.executeQuery();
            // Any matching row sets the result to true; the loop reads every row but the outcome
            // is the same as stopping at the first.
            while (rs.next()) {
                res = true;
            }
            return res;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 判断组合在业务日期是否存在FZDJS交收模式设置，或TQDZFZDJS交收模式且交收日早于确认日的数据
     *
     * @param port
     * @param accDate
     * @param ieItem
     * @return
     * @throws Exception
     */
    public Boolean isnotJSPZ(String port, Date accDate, String ieItem) throws Exception {
        Boolean res = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        // The join on B.D_SETT makes the TQDZFZDJS branch true only when a sale settles on the
        // business date before its confirm date; FZDJS matches regardless of sales.
        String strSql = " SELECT * " +
                " FROM V_P_AO_SETT_ACT A " +
                " LEFT JOIN T_D_AC_SELL_TA B " +
                " ON B.C_PORT_CODE = A.C_PORT_CODE " +
                " AND B.C_DS_CODE = A.C_DS_CODE " +
                " AND B.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE " +
                " AND B.D_SETT = ? " +
                " WHERE A.C_PORT_CODE = ? " +
                " AND A.D_BEGIN <= ? " +
                " AND A.D_END >= ? " +
                " AND A.C_DS_CODE = ? " +
                " AND ((A.C_JS_MODE = 'TQDZFZDJS' AND B.D_SETT < B.D_CONFIRM) " +
                " OR A.C_JS_MODE = 'FZDJS') " +
                " AND A.N_CHECK_STATE = 1 ";
        // Argument order follows the placeholders: the join's settlement date comes before the
        // WHERE clause parameters.
        Object[] args = {accDate, port, accDate, accDate, ieItem};
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), strSql, args);
            rs = pst.executeQuery();
            while (rs.next()) {
                res = true;
            }
            return res;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 按组合分级返回交收日为业务日期的销售数据是否匹配FZDJS或TQDZFZDJS交收模式设置
     *
     * @param port
     * @param accDate
     * @param ieItem
     * @return 分级代码（为空时取" "）到"TRUE"/"FALSE"的映射，无数据时为null
     * @throws Exception
     */
    public HashMap<String, String> noJSPZ(String port, Date accDate, String ieItem) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        HashMap<String, String> map = null;
        // NVL2 yields the setting's class code and TRUE when a matching setting row joins, else
        // the sale's own class code and FALSE; a class with several sale rows keeps the flag of
        // the last one read.
        String strSql = " SELECT NVL2(B.C_PORT_CLS_CODE,B.C_PORT_CLS_CODE,A.C_PORT_CLS_CODE) AS C_PORT_CLS_CODE, " +
                " NVL2(B.C_PORT_CLS_CODE,'TRUE','FALSE') AS FLAG " +
                " FROM T_D_AC_SELL_TA A " +
                " LEFT JOIN V_P_AO_SETT_ACT B " +
                " ON B.C_PORT_CODE = A.C_PORT_CODE " +
                " AND B.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE " +
                " AND B.D_BEGIN <= A.D_SETT " +
                " AND B.D_END >= A.D_SETT " +
                " AND B.C_DS_CODE = ? " +
                " AND ((B.C_JS_MODE = 'TQDZFZDJS' AND A.D_SETT < A.D_CONFIRM) " +
                " OR B.C_JS_MODE = 'FZDJS') " +
                " AND B.N_CHECK_STATE = 1 " +
                " WHERE A.C_PORT_CODE = ? " +
                " AND A.D_SETT = ? " +
                " AND A.N_CHECK_STATE = 1 ";
        Object[] args = {ieItem, port, accDate};
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), strSql, args);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The map is created on the first row, so no matching sales returns null rather
                // than an empty map.
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                String portClsCode = rs.getString("C_PORT_CLS_CODE");
                // A null class code is stored under a single space so unclassed sales still get a
                // map key.
                if (portClsCode == null) {
                    portClsCode = " ";
                }
                map.put(portClsCode, rs.getString("FLAG"));
            }
            return map;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 获取确认日为业务日期的TAXS_SGSB销售数据
     *
     * @return
     * @throws Exception
     */
    public List<TaEntity> acquireSgsb() throws Exception {
        List<TaEntity> listTSell = null;
        TaEntity taPojo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        businessElement.getBusinessCode();
        String strQuery = "";
        String strGroup = "";
        HashMap<String, Integer> actLevel = null;
        String strSql = null;
        boolean isHaveNet = false;
        //读取YSK_SGK科目级别参数
        actLevel = actParams.actLevel.get("YSK_SGK");
        //读取产品销售凭证汇总方式参数
        String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
        String strSettFild = "";
        String strSettSql = "";
        if (actLevel != null) {
            // A missing N_CODE_NET key in a present YSK_SGK map throws NullPointerException on
            // unboxing; any value other than 1 leaves rows unsplit by network.
            if (actLevel.get("N_CODE_NET") == 1) {
                strQuery = ",C_SELL_NET_CODE";
                isHaveNet = true;
                strGroup = ", C_SELL_NET_CODE";
            }
        }
        // Same rule as in acquireShsb: QRR_PZHZFS_JSRQ adds D_SETT to the grouping, any other
        // value (including null) takes MAX(D_SETT).
        if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
            strSettFild = "D_SETT";
            strSettSql = ", D_SETT";
        } else {
            strSettFild = "MAX(D_SETT) AS D_SETT";
        }
        strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT," +
                "SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY," +
                "'TAXS_SG' AS C_DS_CODE,D_SELL,D_CONFIRM," + strSettFild + strQuery +
                " FROM T_D_AC_SELL_TA" +
                " WHERE C_PORT_CODE = ?" +
                " AND C_DS_CODE = 'TAXS_SGSB'" +
                " AND D_CONFIRM = ?" +
                " AND N_CHECK_STATE = 1" +
                " GROUP BY D_SELL,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, D_CONFIRM" + strSettSql +
                strGroup;
        try {
            pst = getDbConn().prepareStatement(strSql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (listTSell == null) {
                    listTSell = new ArrayList<TaEntity>();
                }
                taPojo = new TaEntity();
                setPubField(rs, taPojo);
                taPojo.setSellMode(rs.getString("C_DS_CODE"));
                taPojo.setTradeMode("TAXS_SGSB");
                if (isHaveNet) {
                    taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
                }
                listTSell.add(taPojo);
            }
            return listTSell;
        } catch (SQLException e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 获取确认日为业务日期的TAXS_SHSB销售数据及其费用
     *
     * @return
     * @throws Exception
     */
    public List<TaEntity> acquireShsb() throws Exception {
        List<TaEntity> taPojos = null;
        TaEntity oneTaPojo = null;
        HashMap<String, Integer> yfkShkActLevel = null;
        String shkQueryField = "";
        boolean isHaveNet = false;
        String strSettField = "";
        String strSettGroup = "";

        //读取产品销售凭证汇总方式参数
        String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
        // With settlement-date summary, D_SETT is selected and grouped, so one confirm date can
        // give several rows; otherwise rows merge and carry the latest settlement date.
        if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
            strSettField = ",D_SETT";
            strSettGroup = ",D_SETT";
        } else {
            strSettField = ",MAX(D_SETT) AS D_SETT";
        }
        // 读取应付款赎回科目级别参数
        yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
        if (yfkShkActLevel != null) {
            // The network code is queried and grouped only when YFK_SHK is leveled by network and
            // not by N_VAR_DS; if either key is missing from the map, unboxing throws
            // NullPointerException.
            if (yfkShkActLevel.get("N_CODE_NET") == 1 && yfkShkActLevel.get("N_VAR_DS") == 0) {
                shkQueryField = ",C_SELL_NET_CODE";
                isHaveNet = true;
            }
        }
        StringBuffer buff = new StringBuffer();
        buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT,'TAXS_SH' AS C_DS_CODE ").append(
                shkQueryField).append(",");
        // Amounts are negated so redemption rows carry the opposite sign to subscription rows; the
        // fee sums are negated again inside the subquery, so a stored fee of 5.00 arrives as
        // -5.00.
        buff
                .append(
                        " SUM(N_SELL_AMOUNT)*-1 AS N_SELL_AMOUNT,SUM(N_SELL_MONEY)*-1 AS N_SELL_MONEY,SUM(N_INCOME)*-1 AS N_INCOME,SUM(N_SETT_MONEY)*-1 AS N_SETT_MONEY,");
        buff
                .append(
                        " SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,")
                .append(
                        " SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ");
        buff.append(strSettField);
        buff.append(",D_CONFIRM");
        buff.append(" FROM T_D_AC_SELL_TA A ");
        buff.append(" LEFT JOIN (");
        buff.append(" SELECT   c_IDEN_RELA,");
        buff
                .append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY))*-1 AS XSL_SHF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY))*-1 AS XSL_SHFGZC,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY))*-1 AS XSL_ZCF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY))*-1 AS XSL_WYF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY))*-1 AS XSL_WYFGZC,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY))*-1 AS XSL_BCF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY))*-1 AS XSL_BCFGZC,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY))*-1 AS XSL_HDSGF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY))*-1 AS XSL_HDZCF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY))*-1 as YYL_YJBCF");
        buff.append(" FROM   T_D_AC_SELL_TA_FEE A ");
        // The fee subquery matches parent rows with C_DS_CODE TAXS_SHSB or TAXS_ZC, but the outer
        // query keeps only TAXS_SHSB rows, so fees linked to TAXS_ZC rows are summed here and then
        // dropped by the join.
        buff.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_CONFIRM = ? AND " +
                "B.C_DS_CODE IN ('TAXS_SHSB', 'TAXS_ZC') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
        buff.append(" GROUP BY   c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN");
        buff.append(
                " WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DS_CODE = 'TAXS_SHSB' AND A.N_CHECK_STATE = 1 ").append(
                " GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT,D_CONFIRM ").append(strSettGroup).append(shkQueryField);
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Parameter order must follow placeholder order in the text: subquery port and confirm
        // date first, then the outer port and confirm date, all four bound from the same two
        // values.
        int i = 1;
        java.sql.Date confirmDate = YssFun.toSqlDate(accDate);
        try {
            pst = getDbConn().prepareStatement(buff.toString());
            pst.setString(i++, port);
            pst.setDate(i++, confirmDate);
            pst.setString(i++, port);
            pst.setDate(i++, confirmDate);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (taPojos == null) {
                    taPojos = new ArrayList<TaEntity>();
                }
                oneTaPojo = new TaEntity();
                setPubField(rs, oneTaPojo);
                oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
                oneTaPojo.setTradeMode("TAXS_SHSB");
                if (isHaveNet) {
                    oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
                }
                FeeBean fee = new FeeBean();
                fee.putFee(FeeConsts.XSL_SHF, rs.getDouble("XSL_SHF"));
                fee.putFee(FeeConsts.XSL_SHFGZC, rs.getDouble("XSL_SHFGZC"));
                fee.putFee(FeeConsts.XSL_ZCF, rs.getDouble("XSL_ZCF"));
                fee.putFee(FeeConsts.XSL_WYF, rs.getDouble("XSL_WYF"));
                fee.putFee(FeeConsts.XSL_WYFGZC, rs.getDouble("XSL_WYFGZC"));
                fee.putFee(FeeConsts.XSL_BCF, rs.getDouble("XSL_BCF"));
                fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
                fee.putFee(FeeConsts.XSL_HDSGF, rs.getDouble("XSL_HDSGF"));
                fee.putFee(FeeConsts.XSL_HDZCF, rs.getDouble("XSL_HDZCF"));
                fee.putFee(FeeConsts.YYL_YJBCF, rs.getDouble("YYL_YJBCF"));
                oneTaPojo.setFeeInfo(fee);
                taPojos.add(oneTaPojo);
            }
            return taPojos;
        } catch (SQLException e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }
}
