package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.data.ac.fofxsfwffhbook.service.impl.FofXsfwffhBookService;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 实现由估值表生成相关实体对象.
 */
public class YyszAccrualEntityOper extends AbEntityOper {

    private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);

    /**
     * 构造单动核心结果
     *
     * @param actItem   科目
     * @param way       金额行为
     * @param origMoney 原币
     * @param portMoney 本位币
     * @param order     顺序
     * @return SingleActResultBean
     */
    private SingleActResultBean buildActResult(String actItem,
                                               int way,
                                               double origMoney,
                                               double portMoney,
                                               int order) {
        // Bundles one account line, with way, original-currency and portfolio-currency amounts and
        // position, for the single-action core.
        SingleActResultBean result = new SingleActResultBean();
        result.setAccountItem(actItem);
        result.setWay(way);
        result.setOriginMoney(origMoney);
        result.setPortMoney(portMoney);
        result.setOrder(order);
        return result;
    }

    /**
     * Sets voucher number, trade mode and currency, then builds the description as
     * "(yyyy-MM-dd)[part1][part2]…", skipping null parts.
     */
    private void buildVoucherInfo(AccrualEntity pojo,
                                  int voucherNum,
                                  String tradeMode,
                                  String cury,
                                  String[] summaryComponents) {
        if (pojo == null) return;

        pojo.setVoucherNum(voucherNum);
        pojo.setTradeMode(tradeMode);
        pojo.setCury(cury);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder("(").append(YssFun.formatDate(accDate, "yyyy-MM-dd")).append(")").toString());
        // When summaryComponents is null, the description is left as it was, not set to the
        // date-only text.
        if (summaryComponents == null) return;

        for (String s : summaryComponents) {
            if (s != null) {
                buff.append("[").append(s).append("]");
            }
        }

        pojo.setDesc(buff.toString());
    }

    /**
     * 按凭证代码 HYFXJMBKS 获取风险准备金计提实体.
     *
     * @return List<AccrualEntity>
     * @throws Exception
     */
    public List<AccrualEntity> acquireYyszJtHYFXJMBKS() throws Exception {
        // Delegates with voucher code HYFXJMBKS to the shared risk-reserve lookup.
        return acquireYyszJtRiskReserveByVchCode("HYFXJMBKS");
    }

    /**
     * 按凭证代码 RCJT_YYSZ_AX_JX 获取计提实体.
     *
     * @return List<AccrualEntity>
     * @throws Exception
     */
    public List<AccrualEntity> acquireYyszJtAxjxrz() throws Exception {
        // INVEFEE_FINAL is passed as the related settlement item for voucher code RCJT_YYSZ_AX_JX.
        return acquireYyszJtWithVchRelaSett("RCJT_YYSZ_AX_JX", "INVEFEE_FINAL");
    }

    /**
     * 销售服务费计提处理.
     *
     * @return List<AccrualEntity>
     * @throws Exception
     */
    public List<AccrualEntity> acquireJtxsfwffhsr() throws Exception {
        // 如果不是fof 组合，则不处理.
        if (!fofType()) {
            // Non-FOF portfolios get an empty list, with no query and no book rows.
            return new ArrayList<>();
        }
        String jsconduct = actParams.actSummaryParams.get("AO_JJ_FOF_005");
        List<FofXsfwffhBookPojo> fofXsfwffhBookList = new ArrayList<FofXsfwffhBookPojo>();
        List<AccrualEntity> accrEntityList = new ArrayList<>();
        String baseDateType = actParams.actSummaryParams.get("AO_JJ_FOF_001");
        String jjhlDateType = actParams.actSummaryParams.get("AO_JJ_FOF_004");
        CacheManager cache = CacheManager.getInstance();// 得到缓存管理类的单例。

        PortCache portCache = (PortCache) cache.getCache(CacheGroup.PORT);
        String holidayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();

        Date baseDate = null;
        // Only these three values set baseDate. Any other AO_JJ_FOF_001 value leaves it null.
        if ("XSFWF_PRE_DAY".equals(baseDateType)) {
            baseDate = CalendarUtil.GetPreDate(accDate);
        } else if ("XSFWF_PRE_WORKDAY".equals(baseDateType)) {
            // Steps back one working day on the portfolio's holiday calendar.
            baseDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_WORK");
        } else if ("XSFWF_THAT_DAY".equals(baseDateType)) {
            baseDate = accDate;
        }
        String days = actParams.actSummaryParams.get("AO_JJ_FOF_002");
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" SELECT A.* ,nvl(B.YSJJHL,'0') as YSJJHL from ( ");
            sqlBuffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
            sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY, C_SEC_CODE,C_DC_CODE,C_PORT_CLS_CODE,");
            sqlBuffer.append("       SUM(N_XSFWFL) AS N_XSFWFL ");
            sqlBuffer.append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE,C.N_XSFWFL AS N_XSFWFL");
            sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            // Stock rows whose year-month ends in '00' are excluded from the holding sum.
            sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
            sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('ZQTZ_CB') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_STOCK = ?");
            sqlBuffer.append("        UNION ALL");
            // N_WAY gives the direction of each posting and N_FUND_WAY the direction of the item,
            // so buys and sells net out in the SUM.
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE,C.N_XSFWFL AS N_XSFWFL");
            sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('ZQTZ_CB') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE,C.N_XSFWFL AS N_XSFWFL");
            sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('ZQTZ_CB') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           ) X GROUP BY X.C_SEC_CODE, X.C_DC_CODE,X.C_PORT_CLS_CODE");
            sqlBuffer.append("           ) A left join ( ");
            sqlBuffer.append("    SELECT   SUM(N_ORIG_MONEY) AS YSJJHL, C_SEC_CODE,C_DC_CODE,C_PORT_CLS_CODE ");
            sqlBuffer.append("  FROM ( SELECT A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY ,A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE ");
            sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
            sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('YSK_GL') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_STOCK = ?");
            sqlBuffer.append("        UNION ALL");
            // Rows with C_DT_CODE DJPX_HLTZ enter the YSJJHL sum with the opposite sign of the
            // item's N_FUND_WAY.
            sqlBuffer.append("   SELECT A.N_ORIG_MONEY * DECODE(A.C_DT_CODE ,'DJPX_HLTZ' ,-B.N_FUND_WAY ,B.N_FUND_WAY) AS N_ORIG_MONEY ,A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE ");
            sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('YSK_GL') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("   SELECT A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY ,A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE ");
            sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('YSK_GL') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           ) X GROUP BY X.C_SEC_CODE, X.C_DC_CODE,X.C_PORT_CLS_CODE");
            // Blank or null class codes on both sides are mapped to 'A', so unclassed rows still
            // join. Securities with no YSK_GL rows get YSJJHL '0' through the nvl above.
            sqlBuffer.append("           ) B on A.C_SEC_CODE = B.C_SEC_CODE and  A.C_DC_CODE = B.C_DC_CODE and nvl(trim(A.C_PORT_CLS_CODE),'A') = nvl(trim(B.C_PORT_CLS_CODE),'A') ");
            // The stock date is looked up from the base date, but when the base date is the
            // accounting date itself, the previous day is used instead. The same substitute date
            // is also the upper bound of every D_CHK_ACC window below. This keeps holdings and
            // postings within the days before the accounting date.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(),
                    port,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate));
            // The order must match the 16 placeholders exactly. Each D_STOCK subquery takes (port,
            // stockDate). Each D_CHK_ACC subquery takes (port, stockDate, end date). The blocks
            // run in SQL order: ZQTZ_CB stock, T_ and R_ postings, then YSK_GL stock, T_ and R_
            // postings. Postings are counted strictly after the stock date and up to and including
            // the end date, so stock plus later postings gives the position at the end date.
            Object[] params = {port,
                    stockDate,
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate),
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate),
                    port,
                    stockDate,
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate),
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate)};
            pst = QueryRunner.preparedStatement(getDbConn(),
                    sqlBuffer.toString(),
                    params);
            rs = pst.executeQuery();
            SecBaseCache secBaseCache = (SecBaseCache) cache.getCache(CacheGroup.SECBASE);
            while (rs.next()) {

                //变量N_AMOUNT 满足库存命中逻辑（是根据估值日期D_STOCK那天的库存命中的那条份额记录)
                double fl;
                // The closing price is read from the PLAT_CWJZ source on the base date.
                double hq = SecMpHandler.getInstance().getMPOnValuePriceType(getDbConn(),
                        rs.getString("C_SEC_CODE"), baseDate, VocabularyConsts.VMP_CLOSE, "PLAT_CWJZ");
                // On a non-working base date the price is re-read from the previous working day,
                // replacing the first lookup.
                if (!HolidaysAide.isWorkDay(baseDate, holidayCode)) {
                    hq = SecMpHandler.getInstance().getMPOnValuePriceType(getDbConn(),
                            rs.getString("C_SEC_CODE"), HolidaysAide.getWorkDay(baseDate, holidayCode, -1), VocabularyConsts.VMP_CLOSE, "PLAT_CWJZ");
                }
                // The security must be in the SecBase cache. Its variety code, face value and rate
                // are read without a check.
                SecBase sec = secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE"));

                // 无行情时按发行面值取价，面值为0则取1
                if (hq == 0 && (sec.getC_SEC_VAR_CODE().indexOf("HB") > 0 && sec.getC_SEC_VAR_CODE().indexOf("JJ_KFS_HBX_JY") < 0 || "MGAINS".equals(sec.getC_DV_PI_MOD()))) {
                    hq = Double.parseDouble(sec.getN_FV_ISSUE()) == 0 ? 1 : Double.parseDouble(sec.getN_FV_ISSUE());
                }
                fl = sec.getN_XSFWFL();
                double feeMoney = 0;
                // indexOf("HB") > 0 does not match a code that starts with HB. For money funds the
                // price is forced to 1. YSJJHL is added to the share amount only when
                // AO_JJ_FOF_004 is "1". Example: (100000 + 50) * 0.004 / 365 ≈ 1.0964.
                if (sec.getC_SEC_VAR_CODE().indexOf("HB") > 0) {//货币型基金的
                    hq = 1;
                    feeMoney = YssD.div(YssD.mul(YssD.add(YssD.mul(1.0, rs.getDouble("N_AMOUNT")), "1".equals(jjhlDateType) ? rs.getDouble("YSJJHL") : 0.0), fl), Double.valueOf(days).doubleValue());
                } else {
                    // Daily fee is price * amount * rate / days. Example: 1.2 * 100000 * 0.004 /
                    // 365 = 480 / 365 ≈ 1.3151.
                    feeMoney = YssD.div(YssD.mul(YssD.mul(hq, rs.getDouble("N_AMOUNT")), fl), Double.valueOf(days).doubleValue());
                }

                // The market value always uses hq, which is 1 for money funds even when YSJJHL was
                // added to the fee base.
                double secValue = YssD.mul(hq, rs.getDouble("N_AMOUNT"));
                BigDecimal secValueBd = new BigDecimal(secValue);
                // The book stores the fee rounded to 2 places (1.3151 becomes 1.32). The accrual
                // entity below keeps the unrounded feeMoney.
                BigDecimal feeMoneyBd = new BigDecimal(YssD.round(feeMoney, 2));
                // Entities are built only in XSFWF_AUTO_DAY mode. Book rows are built for every
                // mode.
                if ("XSFWF_AUTO_DAY".equals(jsconduct)) {
                    AccrualEntity accrEntity = new AccrualEntity();
                    accrEntity.setInterest(feeMoney);
                    accrEntity.setFeeCode("YYL_XSF");
                    accrEntity.setDesc("销售服务费");
                    accrEntity.setCury(rs.getString("C_DC_CODE"));
                    accrEntity.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                    // A single space is used as the ID of an auto-built entity.
                    accrEntity.setID(" ");
                    accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
                    accrEntity.setPortCode(port);
                    accrEntity.setAccDate(accDate);
                    accrEntity.setAccType(businessElement.getAccountType().value());
                    accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                    accrEntityList.add(accrEntity);
                }
                FofXsfwffhBookPojo fofXsfwffhBook = new FofXsfwffhBookPojo();
                fofXsfwffhBook.setC_PORT_CODE(port);
                fofXsfwffhBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                fofXsfwffhBook.setD_TRADE(accDate);
                fofXsfwffhBook.setN_SEC_VALUE(secValueBd);
                fofXsfwffhBook.setN_SALE_FEE_RATE(rs.getBigDecimal("N_XSFWFL"));
                fofXsfwffhBook.setN_SALE_FEE_VALUE(feeMoneyBd);
                fofXsfwffhBook.setC_BILL_BASE_DATE(baseDateType);
                // AO_JJ_FOF_002 must be an integer string here. The fee formulas above parse it as
                // a double.
                fofXsfwffhBook.setN_BILL_EFFECTIVE_DAYS(Integer.valueOf(days));
                fofXsfwffhBook.setAuditState(1);
                fofXsfwffhBookList.add(fofXsfwffhBook);
            }

            FofXsfwffhBookService fofXsfwffhBookService = new FofXsfwffhBookService();
            // Existing book rows are deleted before the insert, so a rerun for the same day
            // replaces the rows instead of adding to them.
            deleteTzMessage();
            fofXsfwffhBookService.insertList(fofXsfwffhBookList);
            // XSFWF_NOT_AUTO records the book only and accrues nothing. XSFWF_READ_HS takes its
            // entities from accrEntityListbyHS. Any other mode returns the entities built in the
            // loop.
            if ("XSFWF_NOT_AUTO".equals(jsconduct)) {
                return new ArrayList<>();
            } else if ("XSFWF_READ_HS".equals(jsconduct)) {
                return accrEntityListbyHS(holidayCode);
            } else {
                return accrEntityList;
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return accrEntityList;
    }

}
