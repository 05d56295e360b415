package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HgsyAccrualEntityOper extends AbEntityOper {

    /**
     * 进行股票质押回购业务数据抽取（数据项：计提期间的利息）
     * 也就是所提取的数据为每日的利息数据
     * @param hgMode
     * @param secVar 如"ZQ","SF_ZQ"
     * @return
     * @throws Exception
     */
    private List<AccrualEntity> acquireGpHgsyJtSub(String hgMode, String secVar) throws Exception {
        List<AccrualEntity> accrEntityList = null;
        List<AccrualEntity> hgMsgList = null;
        HashMap<String, Date> bczyMap = null;
        AccrualEntity accrEnty = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String hgjxMode = "";   //回购计息方式：HGJX_JT 或 HGJX_JW
        String hgjxrMode = ""; //回购起息日方式

        //获取回购计息方式
        if ("ZQ".equals(secVar)) {
            hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG");
        } else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
            hgjxMode = actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
        } else {//其他证券品种
            hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
            hgjxrMode = actParams.actSummaryParams.get("AO_M2_HG_JX_005");
        }
        String sql = buildGpHgsyJtSubSql(secVar);
        try {
            // Parameters are bound purely by position, so this sequence of port, hgMode and
            // accDate must match the placeholder order in the generated SQL exactly.
            int index = 1;
            pst = getDbConn().prepareStatement(sql);
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            // The number of trailing date parameters depends on the interest mode: one for
            // HGJX_JT, two for HGJX_JW, none otherwise. The SQL from buildGpHgsyJtSubSql must
            // expect exactly this count, or binding fails or leaves a placeholder unset.
            if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            } else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }
            rs = pst.executeQuery();
            accrEntityList = new ArrayList();
            hgMsgList = new ArrayList<AccrualEntity>();
            List<String> idList = new ArrayList<>();
            while (rs.next()) {
                Date closingDate = rs.getDate("D_SETT_DUE");   //完结日期
                accrEnty = new AccrualEntity();
                super.setEntity(rs, accrEnty);

                //查询补充质押，收集回购及其补充质押的ID
                idList.clear();
                idList.add(accrEnty.getID());
                bczyMap = new HashMap<String, Date>();
                // The pledge map is keyed by the pledge trade ID; only the keys are used here to
                // collect fees.
                bczyMap = getBczyMsg(port, rs.getString("C_SEC_CODE"), rs.getString("C_TD_NO"));
                for (Iterator iter = bczyMap.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<String, Date> mapEntry = (Map.Entry) iter.next();
                    String iden = mapEntry.getKey();
                    idList.add(iden);
                }
                //批量获取该回购交易及其补充质押的费用
                HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(getDbConn(), idList);

                accrEnty.setFinalDate(rs.getDate("GhDate"));
                accrEnty.setSecCode(rs.getString("C_SEC_CODE"));
                accrEnty.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                accrEnty.setCury(rs.getString("C_DC_CODE"));
                accrEnty.setMktCode(rs.getString("C_MKT_CODE"));
                accrEnty.setCjbh(rs.getString("C_TD_NO"));
                accrEnty.setRate(rs.getDouble("N_RATE"));
                accrEnty.setTotalMoney(rs.getDouble("N_TD_MONEY"));
                accrEnty.setInterest(rs.getDouble("N_INCOME"));
                accrEnty.setStartDate(rs.getDate("D_TRADE"));
                accrEnty.setEndDate(rs.getDate("d_ghDate"));
                accrEnty.setOrgCode(rs.getString("C_ORG_CODE"));
                accrEnty.setSettDate(rs.getDate("d_ghDate"));
                accrEnty.setSettFirst(rs.getDate("D_TRADE"));   //起息日

                Date endDate = null;
                //根据计息方式的不同，天数有变化
                boolean sfjw = false;
                // sfjw marks the HGJX_JW mode, which counts the end date itself as an accrual day.
                // Otherwise the last accrual day is one day before the final date.
                sfjw = VocabularyConsts.HGJX_JW.equalsIgnoreCase(hgjxMode) ? true : false;
                if (accrEnty.getFinalDate() != null) {
                    if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
                        endDate = accrEnty.getFinalDate();
                        sfjw = true;
                    } else {
                        // When the final date is null, endDate stays null and the final-day branch
                        // below can never match.
                        endDate = YssFun.addDay(accrEnty.getFinalDate(), -1);
                    }
                }
                hgMsgList = getHgDetailMsg(port, accrEnty.getSecCode(), accrEnty.getCjbh());   //获取回购明细
                double allInterest = 0;
                double jtInterest = 0;
                Date oriDate = rs.getDate("D_SETT_ORI"); //原始结算日期
                HashMap<String, String> hgMap = getHgRelaInfo(accrEnty);
                if (hgMap.get("jxfs") != null && "JXFS_MRJX".equals(hgMap.get("jxfs"))) {
                    //按日计息：起息日取结算日期时，原始结算日之前不计提
                    if (sfjw || !"HG_QXR_JSRQ".equals(hgjxrMode) || oriDate == null || YssFun.dateDiff(oriDate, accDate) >= 0) {
                        double nhts = YssFun.toNumber(hgMap.get("nhts"));
                        double money = YssFun.toNumber(hgMap.get("money"));
                        double rate = YssFun.toNumber(hgMap.get("rate"));
                        // One day's interest is money times rate divided by the days-per-year
                        // figure, rounded to 2 places. For example, 365000 × 0.05 / 365 gives
                        // 50.00.
                        allInterest = YssD.round(YssD.div(YssD.mul(money, rate), nhts), 2);
                    } else {
                        continue;
                    }
                } else {
                    if (accDate.equals(endDate)) {    //实际日期是否等于终止日期
                        if ("situation4".equals(rs.getString("c_fs"))) {
                            allInterest = getLastDayInterest(hgMode, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                        } else {
                            allInterest = getFinalDayInterest(hgMode, accrEnty, hgMsgList, sfjw, bczyMap, fee);   //获取最终利息
                            //统计此前各日已计提的利息合计值
                            int dday = YssFun.dateDiff(accrEnty.getStartDate(), accrEnty.getFinalDate());
                            if (sfjw) {
                                for (int i = 1; i <= dday - 1; i++) {
                                    Date jtDate = YssFun.addDay(accrEnty.getStartDate(), i);
                                    jtInterest += getCommonDayInterest(hgMode, jtDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                                }
                            } else {
                                for (int i = 0; i < dday - 1; i++) {
                                    Date jtDate = YssFun.addDay(accrEnty.getStartDate(), i);
                                    jtInterest += getCommonDayInterest(hgMode, jtDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                                }
                            }
                            // The last day books the total interest minus everything already
                            // accrued. This makes the sum of the daily amounts equal the final
                            // interest, with rounding differences absorbed on this day.
                            allInterest -= jtInterest;   //在最后一天要减掉之前已计提的利息合计值

                        }
                        // Only reverse repos are written to the daily interest store. The final
                        // day uses the HGJY_DQ tag, while ordinary days use a single space.
                        if (hgMode.equals(TradeMarksConsts.NHG)) {
                            // The existing record for this date is deleted before inserting, so
                            // rerunning the same date replaces it instead of duplicating it.
                            this.deleteDailyInterest(accrEnty, accDate, "HGJY_DQ");
                            this.insertDailyInterest(accrEnty, allInterest, "HGJY_DQ", accDate);
                            calQCGpzyNhgInterest(hgMode, hgMsgList, bczyMap, accrEnty, closingDate, fee, sfjw, allInterest);
                        }

                    } else {
                        allInterest = getCommonDayInterest(hgMode, accDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);  //计算当日利息
                        if (hgMode.equals(TradeMarksConsts.NHG)) {
                            this.deleteDailyInterest(accrEnty, accDate, " ");
                            this.insertDailyInterest(accrEnty, allInterest, " ", accDate);
                            calQCGpzyNhgInterest(hgMode, hgMsgList, bczyMap, accrEnty, closingDate, fee, sfjw, allInterest);
                        }
                    }

                }
                accrEnty.setInterest(allInterest);
                accrEntityList.add(accrEnty);
            }
        } catch (SQLException e) {
            logger.log("\u56de\u8d2d\u6536\u76ca\u8ba1\u63d0\u6838\u7b97\u4e1a\u52a1\u5904\u7406\uff1a\u83b7\u53d6\u80a1\u7968\u8d28\u62bc\u56de\u8d2d\u6536\u76ca\u8ba1\u63d0\u7c7b\u5b9e\u4f53(\u6709\u56de\u8d2d\u5229\u7387\u53d8\u52a8\u7684\u60c5\u51b5)\u51fa\u9519", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return accrEntityList;
    }


    /**
     * 计算期初状态的逆回购的收益，并入库
     *
     * @param hgMode
     * @param hgMsgList
     * @param bczyMap
     * @param accrEnty
     * @param closingDate
     * @param fee
     * @param sfjw
     * @param allInterest
     * @throws Exception
     */
    private void calQCGpzyNhgInterest(String hgMode, List<AccrualEntity> hgMsgList, HashMap<String, Date> bczyMap, AccrualEntity accrEnty, Date closingDate, HashMap<String, FeeBean> fee, boolean sfjw, double allInterest) throws Exception {
        Date vatPlanFirstDate = getVatPlanStartDate();
        // Missed days are backfilled only when the accrual date is strictly after the value date.
        // On the value date itself there are no earlier days to fill.
        if (vatPlanFirstDate != null && YssFun.dateDiff(accrEnty.getSettFirst(), accDate) > 0) { // 计提日期大于该回购起息日，才需要补提收益
            int historyCount = queryDailyInterestCount(accrEnty, vatPlanFirstDate); // 查询已有的日常计提记录数
            // accDate is an instance field that the loop below overwrites for each backfilled day.
            // It must be restored afterwards, or later records in the caller's loop would use a
            // past date.
            Date saveAccDate = accDate; //保留原计提日期，方法用完后恢复该值。
            // 无历史计提记录时，补提此前各日的利息
            if (historyCount == 0) {
                List<Date> dates = new ArrayList<Date>();
                // The backfill starts at the later of the VAT plan start date and the value date,
                // and ends the day before accDate. For example, with value date 3, plan start 1
                // and accDate 6, it fills days 3 to 5.
                if (YssFun.dateDiff(accrEnty.getSettFirst(), vatPlanFirstDate) >= 0) {
                    dates = getBetweenDates(vatPlanFirstDate, YssFun.addDay(accDate, -1));
                } else {
                    dates = getBetweenDates(accrEnty.getSettFirst(), YssFun.addDay(accDate, -1));
                }
                for (Date date : dates) {
                    accDate = date;
                    allInterest = getCommonDayInterest(hgMode, accDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                    insertDailyInterest(accrEnty, allInterest, " ", accDate);
                }
            }
            accDate = saveAccDate;
        }
    }
}
