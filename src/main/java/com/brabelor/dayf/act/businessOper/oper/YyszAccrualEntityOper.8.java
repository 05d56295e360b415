package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YyszAccrualEntityOper extends AbEntityOper {
    private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);


    private List<AccrualEntity> accrEntityListbyHS(String holidayCode) throws Exception {
        List<AccrualEntity> accrEntityList = new ArrayList<>();
        String jjrjtfs = actParams.actSummaryParams.get("AO_JJ_FOF_006");
        // In holiday-summary mode nothing is accrued on a holiday; the amounts are picked up on
        // the next working day's run.
        if (HolidaysAide.isHoliday(accDate, holidayCode) && "XSFWF_JJR_HZ".equals(jjrjtfs)) {
            return accrEntityList;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sBuffer = new StringBuffer();
        try {
            sBuffer.append(" select sum(t.n_money_rec) as n_money_rec,t.c_sec_code, ");
            sBuffer.append(" t.c_dc_code from T_D_FOF_XSFWFH_HS t                    ");
            sBuffer.append(" where t.c_port_code = ?                                 ");
            // Any other value of AO_JJ_FOF_006 adds no date filter, so every checked row of the
            // portfolio is summed.
            if ("XSFWF_JJR_DAY".equals(jjrjtfs)) {
                sBuffer.append(" and t.d_trade = ? ");
            } else if ("XSFWF_JJR_HZ".equals(jjrjtfs)) {
                // Summary mode covers the span from the previous working day to the previous
                // natural day, so the holidays between are accrued together.
                sBuffer.append(" and t.d_trade between ? and ? ");
            }
            sBuffer.append(" and t.n_check_state = '1'                               ");
            sBuffer.append(" group by t.c_sec_code,t.c_dc_code                       ");

            pst = getDbConn().prepareStatement(sBuffer.toString());

            int index = 1;
            // Placeholders are numbered in the order they were appended: portfolio first, then one
            // or two dates depending on the mode.
            pst.setString(index++, port);

            if ("XSFWF_JJR_DAY".equals(jjrjtfs)) {
                // 日
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_NATURE")));
            } else if ("XSFWF_JJR_HZ".equals(jjrjtfs)) {
                // 汇总
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_WORK")));
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_NATURE")));
            }

            rs = pst.executeQuery();
            while (rs.next()) {
                AccrualEntity accrEntity = new AccrualEntity();
                accrEntity.setInterest(rs.getDouble("N_MONEY_REC"));
                accrEntity.setFeeCode("YYL_XSF");
                accrEntity.setDesc("销售服务费");
                accrEntity.setCury(rs.getString("C_DC_CODE"));
                accrEntity.setClassPort(" ");
                accrEntity.setID(" ");
                accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
                accrEntity.setPortCode(port);
                accrEntity.setAccDate(accDate);
                accrEntity.setAccType(businessElement.getAccountType().value());
                accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                accrEntityList.add(accrEntity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sBuffer);
        }
        return accrEntityList;
    }

    public boolean fofType() {
        boolean bool = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = new Object[]{port};
        try {

            sqlBuffer.append(" SELECT c_dat_code FROM T_P_AB_PORT where c_port_code =? ");
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            // True if any row for the portfolio has the data code ASS_FOF; no rows gives false.
            while (rs.next()) {
                String datCode = rs.getString(1);
                if ("ASS_FOF".equals(datCode)) {
                    bool = true;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return bool;
    }

    public void deleteTzMessage() {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = new Object[]{port, DbFun.sqlDate(accDate)};
        try {

            sqlBuffer.append(" delete  FROM T_D_FOF_XSFWFH_BOOK A where c_port_code =?  ");
            sqlBuffer.append(" AND A.D_TRADE =? ");
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            // The delete runs through executeQuery, so no affected-row count comes back.
            rs = pst.executeQuery();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

    }

    public List<AccrualEntity> acquireYyszJtRiskReserveYJBCJTFXJ() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("RiskReserveYJBCFXJ");
    }

    /**
     * 逆回购到期计提
     */
    public List<AccrualEntity> acquireAccountLoss() throws Exception {
        List<AccrualEntity> accrEntityList = null;
        boolean flag1 = false, flag2 = false;
        Date beginDate1 = null;
        Date beginDate2 = null;
        Date endDate1 = null;
        Date endDate2 = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            accrEntityList = new ArrayList<>();
            //查询费用余额
            ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, "", accDate, "YFK_QTK", " and a.c_fee_code = 'YYL_FXZBJ' ");
            double fxzbjMoney = result.getOrigMoney();
            // A balance of zero or less leaves nothing to accrue against, so an empty list comes
            // back and the repo tables are not touched.
            if (fxzbjMoney <= 0) {
                return accrEntityList;
            }
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(getDbConn());
            //查询周期
            PortClsDaySett todaySett = paramAPI.queryPortClsDaySett(port, "", "FHQYQ", accDate);
            //防止前期没有设置证券周期 造成问题
            if (todaySett != null) {
                beginDate2 = todaySett.getD_TO_LIST();
                endDate2 = todaySett.getD_OFF_LIST();
                flag2 = true;
                //查询该组合在该日期前最后的赎回逆回购数据 以及当日的逆回购数据相关属性值
                Date lastZqDate = queryLastZqVal(port, accDate);
                //防止在该组合中 该证券属性未设置
                if (lastZqDate != null) {
                    // The period holding the last day on which a risk-reserve loss draw was posted
                    // supplies the purchase-side start and end. When it is found, every row uses
                    // it.
                    PortClsDaySett lastZqSett = paramAPI.queryPortDaySettByType(port, "FHQYQ", lastZqDate);
                    if (lastZqSett != null) {
                        beginDate1 = lastZqSett.getD_TO_LIST();
                        endDate1 = lastZqSett.getD_OFF_LIST();
                        flag1 = true;
                    }
                }
                //根据套号关联查询符合条件的申购逆回购数据
                sql = "select a.c_port_code, " +
                        "       a.c_sec_code," +
                        "a.d_trade," +
                        "b.d_trade as d_trade_zq," +
                        "B.C_IDEN," +
                        "        a.c_dt_code, " +
                        "       a.n_rate, " +
                        "       b.n_td_money, " +
                        "       b.n_rate_zq " +
                        "  from T_D_AC_TRADE_DEP a " +
                        "  left join (select * " +
                        "               from T_D_AC_TRADE_DEP " +
                        "              where c_iden_sub != '[root]' " +
                        "                and c_dv_type_sub = 'CKTZ_ZQ' " +
                        "                and d_trade <= ? " +
                        "                and n_check_state = 1 and (c_desc is null or c_desc not like 'LOSS_RECOVERED%' or " +
                        "substr(c_desc,instr(c_desc,'-')+1,length(c_desc)-1)=?) ) b " +
                        "    on a.c_iden = b.c_iden_sub " +
                        "   and a.c_td_no = b.c_td_no " +
                        "   and a.c_port_code = b.c_port_code " +
                        "   and a.c_sec_code = b.c_sec_code " +
                        " where a.c_dv_type_sub = 'CKTZ_SQ' " +
                        "   and a.c_iden_sub = '[root]' " +
                        "   and a.c_port_code = ? " +
                        "   and a.d_trade <= ? " +
                        "   and a.n_check_state = 1 ";

                // Today's date as yyyyMMdd. It is compared with the text after the first '-' in
                // the LOSS_RECOVERED- marker and written into the marker by the update, so both
                // places must use this same format.
                String today = YssFun.formatDate(accDate, "yyyyMMdd");
                Object[] params = new Object[]{
                        accDate, today, port, accDate
                };
                pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
                rs = pst.executeQuery();

                while (rs.next()) {
                    // Without a prior period (flag1 false), the purchase trade date of each row
                    // sets the start. endDate1 comes from that date's period; if none is found,
                    // endDate1 keeps its value from an earlier row.
                    if (!flag1) {
                        //没有设置证券周期兜底
                        beginDate1 = rs.getDate("D_TRADE");
                        PortClsDaySett clsSett = paramAPI.queryPortDaySettByType(port, "FHQYQ", beginDate1);
                        // clsSett is a PortClsDaySett, so it never equals "". Only the null check
                        // has any effect.
                        if (clsSett != null && !("".equals(clsSett))) {
                            endDate1 = clsSett.getD_OFF_LIST();
                        }

                    }


                    //如果申购到期日不存在，或者申购日不存在不做计提处理
                    if (!(endDate1 == null || beginDate1 == null)) {
                        // Accrue only when the purchase-side period ends on or before today's
                        // period end (dayDiff(endDate1, endDate2) >= 0). Otherwise the row is
                        // skipped, and no C_DESC marker is written.
                        if (DateUtil.dayDiff(endDate1, endDate2) >= 0) {
                            //花费天数
                            int cxDays = YssFun.dateDiff(beginDate1, endDate2) + 1;
                            //实际产生的收益
                            double s1 = YssD.round(YssD.mul(YssD.div(YssD.mul(YssD.sub(
                                    rs.getDouble("N_RATE"),
                                    rs.getDouble("N_RATE_ZQ")),
                                    rs.getDouble("N_TD_MONEY")),




                                    360.0), cxDays), 2);


                            AccrualEntity accrEntity = new AccrualEntity();
                            accrEntity.setFeeCode("YYL_FXZBJ");
                            accrEntity.setCury("CNY");
                            accrEntity.setID(" ");
                            accrEntity.setPortCode(port);
                            accrEntity.setAccDate(accDate);
                            accrEntity.setAccType(businessElement.getAccountType().value());
                            accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                            // The fee balance is drawn down row by row in query order. The first
                            // row whose yield covers what is left takes the whole remainder and
                            // ends the loop. Later rows are neither accrued nor marked.
                            if (fxzbjMoney <= s1) {
                                //账上现有费用小于逆回购期间产生的收益，或者相等的情况，按照账上现有费用计提
                                accrEntity.setTotalMoney(fxzbjMoney);
                                accrEntityList.add(accrEntity);
                                //逆回购计提过后更新，套号中的C_DESC的描述信息
                                updateTradeLossRecovered(today, port, rs.getDate("D_TRADE"), rs.getString("C_IDEN"), rs.getString("C_SEC_CODE"));
                                // Leave once the balance is used up; a further accrual would take
                                // the balance below zero.
                                break;
                            } else {
                                //按照收益计提
                                accrEntity.setTotalMoney(s1);
                                //更新账上费用
                                fxzbjMoney = fxzbjMoney - s1;
                                accrEntityList.add(accrEntity);
                                //逆回购计提过后更新，套号中的C_DESC的描述信息
                                updateTradeLossRecovered(today, port, rs.getDate("D_TRADE"), rs.getString("C_IDEN"), rs.getString("C_SEC_CODE"));
                            }
                        }
                    }


                }


            }


        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return accrEntityList;
    }

    private Date queryLastZqVal(String port, Date accDate) throws Exception {
        Date date = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            // Latest earlier check date (strictly before accDate) with a checked RCJT_YYSZ entry
            // whose description names a risk-reserve loss draw. Descending order makes the first
            // row the newest; with no match it returns null.
            sql = " SELECT D_CHK_ACC FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? " +
                    " AND D_CHK_ACC < ? AND N_CHECK_STATE = 1 AND " +
                    "C_DESC LIKE '%风险金弥补支取亏损%' " +
                    " AND C_DT_CODE = 'RCJT_YYSZ' ORDER" +
                    " BY D_CHK_ACC DESC ";
            Object[] params = new Object[]{
                    port, accDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            if (rs.next()) {
                date = rs.getDate("D_CHK_ACC");
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return date;
    }

    //逆回购计提完成更新C_DESC存储计提日期确保防止重复计提
    private void updateTradeLossRecovered(String today, String port, Date tradeDate, String iden, String secCode) throws Exception {
        PreparedStatement pst = null;
        String sql = "";
        try {
            // The filter here is C_IDEN_SUB != 'root', but the query that reads these rows
            // compares against '[root]'.
            sql = " UPDATE T_D_AC_TRADE_DEP SET C_DESC =" +
                    " 'LOSS_RECOVERED-'||? WHERE C_IDEN = ? AND C_PORT_CODE = ? " +
                    " AND D_TRADE = ? AND C_SEC_CODE = ? AND C_IDEN_SUB != 'root'" +
                    " AND C_DV_TYPE_SUB = 'CKTZ_ZQ' AND N_CHECK_STATE = 1 ";
            Object[] params = new Object[]{
                    today, iden, port, tradeDate, secCode
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.executeUpdate();
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 证券回购正式到期或者卖出费用已实现亏损计提
     */
    public List<AccrualEntity> acquireZqRealizeLoss() throws Exception {
        List<AccrualEntity> accrEntityList = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            accrEntityList = new ArrayList<>();
            //查询费用余额
            ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, "", accDate, "YFK_QTK", " and a.c_fee_code = 'YYL_FXZBJ' ");
            double fxzbjMoney = result.getOrigMoney();
            if (fxzbjMoney <= 0) {
                return accrEntityList;
            }
            sql = "SELECT * FROM ( " +
                    " SELECT C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM,SUM(N_PORT_MONEY) AS N_PORT_MONEY " +
                    "FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? " +
                    " AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1 AND (C_TD_NO IS NULL OR C_TD_NO not like 'LOSS_RECOVERED%' or substr(C_TD_NO,instr(C_TD_NO,'-')+1,length(C_TD_NO)-1) = ?) " +
                    " AND C_DAI_CODE = 'TZSY_CJSR' AND N_PORT_MONEY < 0 " +
                    " GROUP BY C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM " +
                    " UNION ALL " +
                    " SELECT C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM,SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM R_D_AI_ACT_VAL WHERE " +
                    "C_PORT_CODE = ? " +
                    " AND D_CHK_ACC = ?  AND C_DAI_CODE = 'TZSY_CJSR' AND N_PORT_MONEY < 0 " +
                    " GROUP BY C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM " +
                    " ) VAL WHERE EXISTS ( " +
                    "SELECT 1 FROM T_P_AB_INVE_FEE FEE where FEE.C_PORT_CODE = VAL.C_PORT_CODE " +
                    "and FEE.C_FEE_CODE = 'YYL_FXZBJ' AND FEE.C_ALGO_CODE = 'YYFY_FXJAYJBCQJJTMB'" +
                    "  ) ";
            String today = YssFun.formatDate(accDate, "yyyyMMdd");
            Object[] params = new Object[]{
                    port, accDate, today, port, accDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // N_PORT_MONEY is a sum of negative amounts, so s1 is the positive loss. For
                // example, -1500.00 becomes 1500.00.
                double s1 = -rs.getDouble("N_PORT_MONEY");
                AccrualEntity accrEntity = new AccrualEntity();
                accrEntity.setFeeCode("YYL_FXZBJ");
                accrEntity.setCury(rs.getString("C_DC_CODE"));
                accrEntity.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                accrEntity.setID(rs.getString("N_VCH_NUM"));
                accrEntity.setPortCode(port);
                accrEntity.setAccDate(accDate);
                accrEntity.setAccType(businessElement.getAccountType().value());
                accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                // Same draw-down as for repos. A loss at least as large as the remaining balance
                // uses up the remainder, and the loop stops.
                if (fxzbjMoney <= s1) {
                    //账上现有费用小于或等于已实现亏损，按照账上现有费用计提
                    accrEntity.setTotalMoney(fxzbjMoney);
                    accrEntityList.add(accrEntity);
                    // Marks every TZSY_CJSR voucher row with the same number, portfolio and date
                    // with today's date. R_D rows are not updated.
                    updateValLossRecovered(today, port, rs.getDate("D_CHK_ACC"),rs.getInt("N_VCH_NUM"));
                    break;
                } else {
                    //按照已实现亏损计提
                    accrEntity.setTotalMoney(s1);
                    //更新账上费用
                    fxzbjMoney = fxzbjMoney - s1;
                    accrEntityList.add(accrEntity);
                    updateValLossRecovered(today, port, rs.getDate("D_CHK_ACC"),rs.getInt("N_VCH_NUM"));
                }

            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return accrEntityList;
    }

    private void updateValLossRecovered(String today, String port, Date tradeDate, int vchNum) throws Exception {
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = " UPDATE T_D_AI_ACT_VAL A SET C_TD_NO = " +
                    "'LOSS_RECOVERED-'||? WHERE EXISTS (SELECT 1 FROM T_D_AI_ACT_VAL B " +
                    " WHERE B.N_VCH_NUM = ? AND B.C_PORT_CODE = ? AND B.D_CHK_ACC = ? " +
                    "AND B.C_DAI_CODE = 'TZSY_CJSR' " +
                    " AND A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE" +
                    " AND A.D_CHK_ACC = B.D_CHK_ACC) ";
            Object[] params = new Object[]{
                    today, vchNum, port, tradeDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.executeUpdate();
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    public List<AccrualEntity> acquireYyszJtRiskReserveYJBCJZFXZBJ() throws Exception {
        return queryInveFeeForFXZBJSett("yjbcjzfxzbj");
    }

    public List<AccrualEntity> acquireYyszJtFcYfGlf() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("FCYFGLF");
    }

    public List<AccrualEntity> acquireYyszJtFcYfYjbc() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("FCYFYJBC");
    }

}
