/*
 * Builds the VAT verification report: for each requested portfolio and reporting period it sets
 * the VAT ledger totals from T_R_FR_VAT_ZR and T_R_FR_VAT_DK against posted account amounts,
 * exemption amounts and trading fee amounts. queryByConditionPage first fills the exemption maps
 * through calExemption and the fee map through calTradeMoneyTotal, all keyed by port code, the
 * split mark and the period's start string. Then, for each period, it loads account totals with
 * the two getValMoneyTotal overloads, runs the ledger query from buildSql and passes each row to
 * transToBean. Portfolios with no ledger row in a period are reported from buildOtherSql. One
 * connection opened by queryByConditionPage is shared by every helper, and calTradeMoneyTotal
 * assigns the instance fields that getTaxSecVarCodes and its own later steps read.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.pojo.VatVerifyReport;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 增值税核对报表dao
 */
public class VatVerifyReportDao extends GeneralDao {

    public VatVerifyReportDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }
    /** 增值税计算参数方案 */
    private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
    /** 增值税明细设置-债券-map */
    private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<>();
    /** 增值税明细设置-债券变量-map */
    private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<>();

    /**
     * Returns one VatVerifyReport per portfolio per period, ordered by period and then by port
     * code within each ledger query. ARRAY_PORT_CODE is a comma-separated port list and
     * C_REPORT_TIME is a comma-separated list of "begin|end" pairs in yyyy-MM-dd form. The
     * exemption and fee maps are computed once for all periods before the period loop, because
     * transToBean looks them up by port and period start. Any failure is rethrown as
     * DataAccessException, and the connection is released in the finally block.
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation pageInation, Class<?> pojoClass) {

        // 资源
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection conn = null;

        // 免税_非居民金融商品转让金额
        HashMap<String, HashMap<String, BigDecimal>> n_BASE_E = new HashMap<>();
        // 免税_非居民金融服务转让成本
        HashMap<String, HashMap<String, BigDecimal>> n_PORT_COST_E = new HashMap<>();
        // 免税_非居民金融服务转让卖出价
        HashMap<String, HashMap<String, BigDecimal>> n_PORT_PRICE_E = new HashMap<>();
        // 免税_债券利息总额
        HashMap<String, HashMap<String, BigDecimal>> n_INTEREST_E = new HashMap<>();
        // 免税_非居民金融商品转让期末余额
        HashMap<String, HashMap<String, BigDecimal>> n_BASE_LAST_E = new HashMap<>();

        // 交易费用
        HashMap<String, HashMap<String, BigDecimal>> tdMoneyMap = new HashMap<>();

        LinkedList<VatVerifyReport> dataList = new LinkedList<>();
        List<BasePojo> finalPojos = new ArrayList<>();

        VatVerifyReport verifyReport = null;

        try {
            // The method owns this connection. It is passed to every helper, so all queries for
            // one report run on the same connection, and it is released only in the finally block.
            conn = this.loadNewConnection();//获得新的数据库连接

            // 获取组合代码
            if (StringUtil.IsNullOrEmpty((String) paraMap.get("ARRAY_PORT_CODE"))) {
                return finalPojos;
            }
            // A blank or missing port list returns the empty result before any query runs.
            // Otherwise the ports are bound as an array parameter to every TABLE(?) condition
            // below.
            String[] portCodes = ((String) paraMap.get("ARRAY_PORT_CODE")).split(",");
            if (portCodes == null || portCodes.length == 0) {
                return finalPojos;
            }
            // 获取报表类型与“,”分割的时间段
            String reportType = paraMap.get("C_REPORT_TYPE") == null ? null : (String) paraMap.get("C_REPORT_TYPE");
            String reportTimes = (String) paraMap.get("C_REPORT_TIME");
            // Each element must contain a "|" with both a begin and an end date, because date[0]
            // and date[1] are read for every period. Each date[0] string also becomes part of the
            // map keys, so it has to match the string used when the maps were filled.
            String[] times = reportTimes.split(",");

            // 计算免税金额
            this.calExemption(conn, n_BASE_E, n_PORT_COST_E, n_PORT_PRICE_E, n_INTEREST_E, n_BASE_LAST_E, portCodes, times);

            // 计算交易费用金额
            this.calTradeMoneyTotal(conn, tdMoneyMap, portCodes, times);

            // 表中显示的组合整个月都没有数据的组合，显示基本信息
            HashMap<String, String> portsMap = new HashMap<String, String>();
            // Every requested port starts in this map. A fresh copy is made for each period, and
            // ports found in that period's ledger query are removed from the copy, so whatever
            // remains is a port with no ledger data at all for that period.
            if (portCodes != null && portCodes.length > 0) {
                for (String port : portCodes) {
                    portsMap.put(port, VocabularyConsts.Blank);
                }
            }

            // One pass per period. Account totals, the ledger query and the fallback query are all
            // run again with that period's begin and end dates.
            for (int i = 0; i < times.length; i++) { // 时间段
                String[] date = times[i].split("\\|");// 时间端以`|`进行分割
                Date beginDate = DateUtil.stringtoDate(date[0], "yyyy-MM-dd");// 期初时间
                Date endDate = DateUtil.stringtoDate(date[1], "yyyy-MM-dd");// 期末时间

                //当前时间段没有核对数据的组合基本信息
                HashMap<String, String> portsCloneMap = mapClone(portsMap);

                // The three surcharge fee codes are summed under the YFK_SF account item.
                // transToBean reads the result with keys built as port code, split mark and fee
                // code.
                List<String> feeCodes = null;
                feeCodes = new ArrayList<>();
                feeCodes.add(FeeConsts.ZZS_FJ_JY);
                feeCodes.add(FeeConsts.ZZS_FJ_DFJY);
                feeCodes.add(FeeConsts.ZZS_FJ_CJF);
                // 根据组合代码、时间区间获取增值税附加金额
                HashMap<String, Double> surtaxMoneyMap = getValMoneyTotal(conn, portCodes, beginDate, endDate,
                        feeCodes, AccountItems.YFK_SF.name());

                // The transfer and interest VAT fee codes are summed under YFK_SF_ZQ_XXS.
                // transToBean uses these two amounts for the book VAT total and for the two
                // ledger-versus-book differences.
                feeCodes = new ArrayList<>();
                feeCodes.add(FeeConsts.ZZS_XX_ZR);
                feeCodes.add(FeeConsts.ZZS_XX_LX);
                // 根据组合代码、时间区间获取增值税账面金额
                HashMap<String, Double> feeCodeValMoneyMap = getValMoneyTotal(conn, portCodes, beginDate, endDate,
                        feeCodes, AccountItems.YFK_SF_ZQ_XXS.name());

                // 根据组合代码、时间区间获取利息收入账面金额
                HashMap<String, Double> lxsrValMoneyMap = getValMoneyTotal(conn, portCodes, beginDate, endDate,
                        AccountItems.LXSR_ZQ.name());

                // Both SQL texts are rebuilt for each period but contain no period-specific text;
                // the dates come only from the bound parameters.
                StringBuffer sql = this.buildSql();
                StringBuffer sqlOther = this.buildOtherSql();

                // The statement and result set left from the previous period, or from the fallback
                // query, are closed before the variables are reused. Otherwise they would stay
                // open until the finally block.
                closeResultSetFinal(rs);
                closeStatementFinal(pst);
                pst = conn.prepareStatement(sql.toString());

                // Fourteen parameters are bound in the order the placeholders appear in buildSql.
                // These are the ports and the period begin date for the transfer plan filter; the
                // ports, begin and end dates for the transfer totals; the ports and begin date for
                // the interest plan filter; the ports, begin and end dates for the interest
                // totals; the ports, begin and end dates for the closing balance; and the ports
                // for the trustee lookup. Adding a placeholder to buildSql needs a matching set
                // call in the same position.
                int index = 1;
                // 获取增值税台账资源
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                pst.setDate(index++, YssFun.toSqlDate(beginDate));

                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                pst.setDate(index++, YssFun.toSqlDate(beginDate));
                pst.setDate(index++, YssFun.toSqlDate(endDate));

                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                pst.setDate(index++, YssFun.toSqlDate(beginDate));

                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                pst.setDate(index++, YssFun.toSqlDate(beginDate));
                pst.setDate(index++, YssFun.toSqlDate(endDate));

                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                pst.setDate(index++, YssFun.toSqlDate(beginDate));
                pst.setDate(index++, YssFun.toSqlDate(endDate));

                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));

                rs = pst.executeQuery();

                // Each row is one portfolio that has transfer totals, interest totals, or both for
                // the period, because the query FULL JOINs the two aggregates by port.
                while (rs.next()) {//存在台账的数据
                    verifyReport = new VatVerifyReport();
                    String portCode = rs.getString("C_PORT_CODE");//组合代码
                    // Removing the port here is what keeps it out of the no-ledger fallback query
                    // for this period.
                    portsCloneMap.remove(portCode);

                    // 金融商品转让金额
                    verifyReport.setN_BASE_ZR(rs.getBigDecimal("N_BASE_JR"));
                    // 上期余额_金融商品转让
                    verifyReport.setN_BASE_BAL_TAX_ZR(rs.getBigDecimal("N_BASE_BAL_LAST"));
                    // 金融商品转让_账面价值总和
                    verifyReport.setN_VAL_MONEY_ZR(rs.getBigDecimal("N_VAL_MONEY_JR"));
                    // 金融商品转让成本
                    verifyReport.setN_PORT_COST_ZR(rs.getBigDecimal("N_PORT_COST"));

                    // 金融转让卖出价
                    BigDecimal sellPrice = rs.getBigDecimal("N_PORT_PRICE");
                    verifyReport.setN_PORT_MONEY_ZR(sellPrice);

                    // 卖出利息
                    BigDecimal INTEREST_Y = rs.getBigDecimal("N_INTEREST_Y");
                    verifyReport.setN_BASE_DK(INTEREST_Y);

                    // 利息账面价值总和
                    verifyReport.setN_VAL_MONEY_DK(rs.getBigDecimal("N_VAL_MONEY_DK"));

                    // 合计金额
                    BigDecimal saleMoney = YssD.addD(sellPrice, INTEREST_Y);
                    // The taxable sale total is the transfer sell price plus the taxable interest,
                    // for example 10000.00 + 350.00 = 10350.00.
                    verifyReport.setN_SALE_MONEY_TAX(saleMoney);

                    // 存在台账数据
                    this.transToBean(portCode, date[0], reportType, true, rs, verifyReport, n_BASE_E, n_PORT_COST_E, n_PORT_PRICE_E, n_INTEREST_E, n_BASE_LAST_E, tdMoneyMap, surtaxMoneyMap, feeCodeValMoneyMap, lxsrValMoneyMap);

                    // buildSql emits a constant marker column from each side of its FULL JOIN. A
                    // marker is null only when that side has no aggregate row for the port, so a
                    // null marks the ledger that is missing.
                    String zrMessage = rs.getString("EXISTSJR");
                    String dkMessage = rs.getString("EXISTSDK");

                    // The default text "是" is kept unless exactly one marker is empty. A missing
                    // transfer side produces the transfer-ledger message and a missing interest
                    // side produces the interest-ledger message, each carrying the period's begin
                    // and end strings.
                    String message = "是";
                    if (StringUtil.IsNullOrEmpty(zrMessage) && !StringUtil.IsNullOrEmpty(dkMessage)) { // 第一个变量为空，而第二个不为空
                        message = new StringBuilder("金融商品转让台账").append("【").append(date[0]).append("】").append("【").append(date[1]).append("】").append("没有台账数据!").toString();
                    } else if (!StringUtil.IsNullOrEmpty(zrMessage) && StringUtil.IsNullOrEmpty(dkMessage)) {
                        message = new StringBuilder("利息收入台账").append("【").append(date[0]).append("】").append("【").append(date[1]).append("】").append("没有台账数据!").toString();
                    }
                    verifyReport.setC_BOOK_CHECK(message);

                    dataList.add(verifyReport);
                }

                // 增值税台账数据全部不存在
                if (portsCloneMap.keySet().size() > 0) {
                    // The main query's resources are closed before the same variables are pointed
                    // at the fallback query.
                    closeResultSetFinal(rs);
                    closeStatementFinal(pst);
                    pst = conn.prepareStatement(sqlOther.toString());
                    // 获取增值税台账资源
                    int index2 = 1;
                    // Only the ports left in the per-period copy are bound, so the fallback
                    // returns name and trustee rows for ports that had no ledger data at all.
                    String[] balPorts = new String[portsCloneMap.keySet().size()];
                    portsCloneMap.keySet().toArray(balPorts);
                    pst.setArray(index2++, OraDbTool.newInstance().sqlOverLongCondition(balPorts, conn));
                    rs = pst.executeQuery();

                    while (rs.next()) {
                        verifyReport = new VatVerifyReport();
                        String portCode = rs.getString("C_PORT_CODE");//组合代码


                        // 不存在台账数据
                        this.transToBean(portCode, date[0], reportType, false, rs, verifyReport, n_BASE_E, n_PORT_COST_E, n_PORT_PRICE_E, n_INTEREST_E, n_BASE_LAST_E, tdMoneyMap, surtaxMoneyMap, feeCodeValMoneyMap, lxsrValMoneyMap);

                        // With isExistsBook false, transToBean uses zero for every ledger-side
                        // amount, so these rows show only account, exemption and fee figures,
                        // together with a message naming both missing ledgers.
                        String message = new StringBuilder("金融商品转让台账").append("【").append(date[0]).append("】").append("【").append(date[1]).append("】").append("没有台账数据!").append("利息收入台账").append("【").append(date[0]).append("】").append("【").append(date[1]).append("】").append("没有台账数据!").toString();

                        verifyReport.setC_BOOK_CHECK(message);
                        dataList.add(verifyReport);
                    }

                }
            }

            // The list is filled period by period, so the output groups rows by period, with
            // ledger-backed rows first and fallback rows after them in each period.
            finalPojos.addAll(dataList);
            return finalPojos;
        } catch (Exception ex) {
            // Any failure, including one thrown by the helpers, is rethrown with the original
            // exception attached.
            throw new DataAccessException("查询增值税核对报表数据失败：" + ex.getMessage(), ex);
        } finally {
            // The loops close each statement and result set before the next; the last ones are
            // closed here. The connection is released even when the query throws.
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }

    }

    /**
     * 计算免税非居民金融相关的信息
     *
     * @param conn
     * @throws Exception
     */
    private void calExemption(Connection conn, HashMap<String, HashMap<String, BigDecimal>> n_BASE_E, HashMap<String, HashMap<String, BigDecimal>> n_PORT_COST_E, HashMap<String, HashMap<String, BigDecimal>> n_PORT_PRICE_E, HashMap<String, HashMap<String, BigDecimal>> n_INTEREST_E, HashMap<String, HashMap<String, BigDecimal>> n_BASE_LAST_E, String[] portCodes, String[] dates) throws Exception {
        // Fills the five exemption maps. The outer key is port code, split mark and period start;
        // the inner key is the exemption item code, so transToBean can pick the amount for one
        // item. Only the four item codes listed here are loaded. Each active exemption record
        // builds one SQL text, which is then run once per period.
        List<String> itemCodes = new ArrayList<>();
        itemCodes.add("01081513");// 非居民金融商品转让免税
        itemCodes.add("01081507");// 合格境外机构投资者
        itemCodes.add("01081521");// 人民币合格境外机构投资者
        itemCodes.add("01081522");

        // Only active exemption rows are grouped by item code. If none of the four codes has a
        // row, the maps stay empty and transToBean reports zero for every exemption amount.
        HashMap<String, List<VatExemption>> vatExemptionMap = this.getExemptionInfo(conn, itemCodes);
        if (vatExemptionMap.size() == 0) {
            return;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        HashMap<String, BigDecimal> exemption_BASE = null;
        HashMap<String, BigDecimal> exemption_PORT_COST = null;
        HashMap<String, BigDecimal> exemption_PORT_PRICE = null;
        HashMap<String, BigDecimal> exemption_BASE_LAST = null;
        HashMap<String, BigDecimal> exemption_INTEREST = null;
        StringBuffer msbuffer = new StringBuffer();

        // The map key is the item code, so the amounts of several exemption records that share one
        // code are added together under that code.
        for (Map.Entry<String, List<VatExemption>> entry : vatExemptionMap.entrySet()) {
            String vatExemptionCode = entry.getKey();//免税条目代码
            List<VatExemption> vatExemptionList = entry.getValue();// 免税方案
            for (VatExemption vatExemption : vatExemptionList) {// 组装sql
                try {
                    // Item 01081513 is only processed for records whose income type is
                    // VAT_SRLX_JRSPZR. Its other records are skipped.
                    if ("01081513".equals(vatExemption.getC_EXEMPTION_CODE()) && !"VAT_SRLX_JRSPZR".equalsIgnoreCase(vatExemption.getC_DV_INCOME_TYPE())) {
                        continue; // 现在这个暂只处理 金融商品转让
                    }

                    // Items 01081507, 01081521 and 01081522 are only processed for records with
                    // income type VAT_SRLX_LXSR, so each item feeds only the interest-side
                    // amounts.
                    if (("01081507".equals(vatExemption.getC_EXEMPTION_CODE())//合格境外机构投资者
                            || "01081521".equals(vatExemption.getC_EXEMPTION_CODE())//人民币合格境外机构投资者
                            || "01081522".equals(vatExemption.getC_EXEMPTION_CODE()))
                            && !"VAT_SRLX_LXSR".equalsIgnoreCase(vatExemption.getC_DV_INCOME_TYPE()) ///利息所得
                            ) {
                        continue;
                    }

                    // 证券变量为 ZQ_JRZ 时使用的债券查询
                    String zrJRZSecCode = this.getJRZSecCodeSql(vatExemption, "VAT_SRLX_JRSPZR");// 金融转让JRZ
                    String dkJRZSecCode = this.getJRZSecCodeSql(vatExemption, "VAT_SRLX_LXSR");// 利息收入JRZ

                    //获取证券字段条件
                    String secCode = this.getSecSQL(vatExemption, conn);
                    StringUtil.clearStringBuffer(msbuffer);
                    // The outer query FULL JOINs the transfer totals (JR) and the interest totals
                    // (DK) per port. The port code is taken from whichever side exists, and
                    // missing sums become 0. The closing transfer balance (JREND) is then LEFT
                    // JOINed on the transfer side.
                    msbuffer.append(" SELECT NVL(JR.N_BASE, 0) AS N_BASE, ");
                    msbuffer.append(" NVL(JR.N_PORT_COST, 0) AS N_PORT_COST, ");
                    msbuffer.append(" NVL(JR.N_PORT_PRICE, 0) AS N_PORT_PRICE, ");

                    msbuffer.append(" NVL(JR.C_PORT_CODE, DK.C_PORT_CODE) AS C_PORT_CODE, ");//组合代码
                    msbuffer.append(" NVL(JREND.N_BASE, 0) AS N_BASE_LAST, ");
                    msbuffer.append(" NVL(DK.N_INTEREST, 0) AS N_INTEREST ");
                    msbuffer.append(" FROM ");
                    msbuffer.append(" (SELECT SUM(N_BASE) AS N_BASE,");
                    msbuffer.append("SUM(N_PORT_COST) AS N_PORT_COST, SUM(N_PORT_PRICE) AS N_PORT_PRICE,"); //金融转让成本
                    msbuffer.append("A.C_PORT_CODE ");//组合代码
                    msbuffer.append(" FROM T_R_FR_VAT_ZR A ");

                    //增加关联组合参数设置表
                    if (vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = '").append(vatExemption.getC_DAT_CODE()).append("' ");
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    // With a null security variable the clause opens as "(1 = 1", so no security
                    // filter applies. The following OR line closes the parenthesis in every
                    // branch, so the brackets balance whichever branch is taken.
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {
                        if (vatExemption.getC_SEC_VAR_CODE().equalsIgnoreCase("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    } else {
                        msbuffer.append(" AND (1 = 1 ");
                    }

                    // 01081513 条目下 C_SEC_CODE=C_PORT_CODE 的数据也计入
                    msbuffer.append(" OR ('01081513' = '").append(vatExemption.getC_EXEMPTION_CODE()).append("' and A.C_SEC_CODE = A.C_PORT_CODE)) ");

                    // Only per-security ledger rows are summed here. The '*' aggregate rows read
                    // by buildSql and blank codes are excluded.
                    msbuffer.append(" AND A.C_SEC_CODE NOT IN (' ','*') ");
                    msbuffer.append(" AND A.C_TAX_TYPE = 'XXS_QD' ");
                    msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
                    // This comparison of two constants is true only when the record's income type
                    // is VAT_SRLX_JRSPZR. For an interest record it empties the JR subquery, so
                    // only the DK side returns rows.
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = '").append(vatExemption.getC_DV_INCOME_TYPE()).append("'");
                    msbuffer.append(" GROUP BY A.C_PORT_CODE) JR ");

                    // The interest side takes three tax types and filters securities without the
                    // extra parenthesis or the port-code OR used on the transfer side. With a null
                    // security variable it applies no security filter.
                    msbuffer.append(" FULL JOIN (SELECT SUM(N_INTEREST) AS N_INTEREST,"); //债券利息免税
                    msbuffer.append("A.C_PORT_CODE ");
                    msbuffer.append(" FROM T_R_FR_VAT_DK A ");
                    //增加关联组合参数设置表
                    if (vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = '").append(vatExemption.getC_DAT_CODE()).append("' ");
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {
                        if (vatExemption.getC_SEC_VAR_CODE().equalsIgnoreCase("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" AND A.C_SEC_CODE NOT IN (' ','*') ");
                    msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" AND A.C_TAX_WAY='M_TAX'");
                    // Mirrors the transfer-side test, so a transfer record leaves the DK subquery
                    // empty and its interest column comes back as 0.
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = '").append(vatExemption.getC_DV_INCOME_TYPE()).append("'");
                    msbuffer.append(" GROUP BY A.C_PORT_CODE ) DK ");

                    // A FULL JOIN is used so a port present on only one side still returns a row.
                    // C_PORT_CODE is taken with NVL for the same reason.
                    msbuffer.append(" ON JR.C_PORT_CODE = DK.C_PORT_CODE ");

                    // 金融商品转让期末余额
                    msbuffer.append(" LEFT JOIN (");

                    // RANK orders each security's rows, partitioned by every column listed, by
                    // newest book date first. Rank 1 keeps the latest row per partition, or all
                    // rows tied on that date, and those N_BASE values are summed per port. The
                    // result is the latest balance per position, not a sum over the period.
                    msbuffer.append(" \tSELECT SUM(N_BASE) AS N_BASE, C_PORT_CODE FROM (SELECT A.*, ");
                    msbuffer.append("   \tRANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER ");
                    msbuffer.append("   \tFROM ( SELECT A.* FROM T_R_FR_VAT_ZR A ");
                    //增加关联组合参数设置表
                    if (vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = '").append(vatExemption.getC_DAT_CODE()).append("' ");
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {
                        if (vatExemption.getC_SEC_VAR_CODE().equalsIgnoreCase("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    } else {
                        msbuffer.append(" AND (1 = 1 ");
                    }
                    // 01081513 条目下 C_SEC_CODE=C_PORT_CODE 的数据也计入
                    msbuffer.append(" OR ('01081513' = '").append(vatExemption.getC_EXEMPTION_CODE()).append("' AND A.C_SEC_CODE = A.C_PORT_CODE)) ");

                    msbuffer.append(" \t\tAND A.C_SEC_CODE NOT IN (' ','*') ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = '").append(vatExemption.getC_DV_INCOME_TYPE()).append("'");
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");

                    msbuffer.append(" ) JREND ");
                    // JREND joins only to the transfer side, so for interest-only records
                    // N_BASE_LAST comes back as 0.
                    msbuffer.append(" ON JR.C_PORT_CODE = JREND.C_PORT_CODE ");
                    msbuffer.append(" ORDER BY C_PORT_CODE ");

                    // The SQL text is the same for every period, but it is prepared again for each
                    // one after the previous statement and result set are closed.
                    for (int i = 0; i < dates.length; i++) {
                        String date[] = dates[i].split("\\|");
                        closeResultSetFinal(rs);
                        closeStatementFinal(pst);
                        pst = conn.prepareStatement(msbuffer.toString());

                        // Nine parameters, three per subquery, each in the order ports, period
                        // begin, period end: JR, then DK, then JREND.
                        int index = 1;
                        pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                        pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));
                        pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                        pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));
                        pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
                        pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));
                        pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        rs = pst.executeQuery();

                        while (rs.next()) {
                            // 免税_非居民金融商品转让金额
                            String c_PORT_CODE = rs.getString("C_PORT_CODE");
                            // The key uses the raw period-start string, and transToBean builds its
                            // lookup key from the same string, so the two only meet if the
                            // caller's format is unchanged.
                            String key = c_PORT_CODE + VocabularyConsts.splitMark + date[0];
                            if (n_BASE_E.containsKey(key)) { // 是否包含
                                exemption_BASE = n_BASE_E.get(key);
                            } else {
                                exemption_BASE = new HashMap<>();
                                n_BASE_E.put(key, exemption_BASE);
                            }
                            // Each row adds to the running total for this item code, so amounts
                            // from several records with the same code accumulate.
                            BigDecimal N_BASE = rs.getBigDecimal("N_BASE");
                            this.getRSDate(N_BASE, exemption_BASE, vatExemptionCode);

                            // 免税_非居民金融服务转让成本
                            if (n_PORT_COST_E.containsKey(key)) {
                                exemption_PORT_COST = n_PORT_COST_E.get(key);
                            } else {
                                exemption_PORT_COST = new HashMap<>();
                                n_PORT_COST_E.put(key, exemption_PORT_COST);
                            }
                            BigDecimal N_PORT_COST = rs.getBigDecimal("N_PORT_COST");
                            this.getRSDate(N_PORT_COST, exemption_PORT_COST, vatExemptionCode);

                            // 免税_非居民金融服务转让卖出价
                            if (n_PORT_PRICE_E.containsKey(key)) {
                                exemption_PORT_PRICE = n_PORT_PRICE_E.get(key);
                            } else {
                                exemption_PORT_PRICE = new HashMap<>();
                                n_PORT_PRICE_E.put(key, exemption_PORT_PRICE);
                            }
                            BigDecimal N_PORT_PRICE = rs.getBigDecimal("N_PORT_PRICE");
                            this.getRSDate(N_PORT_PRICE, exemption_PORT_PRICE, vatExemptionCode);

                            // 免税_非居民金融商品转让期末余额
                            if (n_BASE_LAST_E.containsKey(key)) {
                                exemption_BASE_LAST = n_BASE_LAST_E.get(key);
                            } else {
                                exemption_BASE_LAST = new HashMap<>();
                                n_BASE_LAST_E.put(key, exemption_BASE_LAST);
                            }
                            BigDecimal n_BASE_LAST = rs.getBigDecimal("N_BASE_LAST");
                            this.getRSDate(n_BASE_LAST, exemption_BASE_LAST, vatExemptionCode);

                            // 免税_债券利息总额
                            if (n_INTEREST_E.containsKey(key)) {
                                exemption_INTEREST = n_INTEREST_E.get(key);
                            } else {
                                exemption_INTEREST = new HashMap<>();
                                n_INTEREST_E.put(key, exemption_INTEREST);
                            }
                            BigDecimal N_INTEREST = rs.getBigDecimal("N_INTEREST");
                            this.getRSDate(N_INTEREST, exemption_INTEREST, vatExemptionCode);
                        }
                    }
                } catch (Exception e) {
                    // An error in any record stops the whole calculation, and the statement and
                    // result set are still closed in the finally block.
                    throw new DataAccessException("查询失败：" + e.getMessage(), e);
                } finally {
                    closeResultSetFinal(rs);
                    closeStatementFinal(pst);
                }
            }
        }
    }

    /**
     * Adds newValue into map under key, or stores it if the key is new. For example, 100 followed
     * by 50 under the same key leaves 150.
     */
    private void getRSDate(BigDecimal newValue, HashMap<String, BigDecimal> map, String key) throws SQLException {
        if (map.containsKey(key)) {
            BigDecimal oldValue = map.get(key);
            map.put(key, YssD.addD(newValue, oldValue));
        } else {
            map.put(key, newValue);
        }
    }

    /**
     * 填充核对报表对象
     *
     * @param portCode
     * @param rs
     * @param verifyReport
     * @throws Exception
     */
    private void transToBean(String portCode, String accDate, String reportType, boolean isExistsBook, ResultSet rs, VatVerifyReport verifyReport, HashMap<String, HashMap<String, BigDecimal>> n_BASE_E, HashMap<String, HashMap<String, BigDecimal>> n_PORT_COST_E, HashMap<String, HashMap<String, BigDecimal>> n_PORT_PRICE_E, HashMap<String, HashMap<String, BigDecimal>> n_INTEREST_E, HashMap<String, HashMap<String, BigDecimal>> n_BASE_LAST_E, HashMap<String, HashMap<String, BigDecimal>> tdMoneyMap, HashMap<String, Double> surtaxMoneyMap, HashMap<String, Double> feeCodeValMoneyMap, HashMap<String, Double> lxsrValMoneyMap) throws Exception {
        // Fills a report bean from one ledger row (isExistsBook true) or one fallback row (false).
        // The map lookups use either port code, split mark and fee code, or port code, split mark
        // and the period start in accDate. A key that is absent gives 0. Only the period label,
        // trustee and port name are read from the row in both cases; ledger columns are read only
        // when isExistsBook is true, because the fallback query does not return them.
        verifyReport.setC_PORT_CODE(portCode);
        // 组合名称
        verifyReport.setC_PORT_NAME(rs.getString("C_PORT_NAME"));

        // 期间
        if ("REPORT_MONTH".equals(reportType)) {
            // A month report is labelled with the year and month of the period start. Any other
            // report type leaves the period label unset.
            verifyReport.setC_TAXES_DATE(DateUtil.getYear(DateUtil.toDate(accDate)) + "年" + DateUtil.getMonth(DateUtil.toDate(accDate)) + "月");
        } else if ("REPORT_SEASON".equals(reportType)) {
            // The quarter comes from the month of the period start: a getMonth value of 5 gives
            // quarter 2, 10 gives 4, and any value up to 3 keeps the default 1.
            int monthNum = DateUtil.getMonth(DateUtil.toDate(accDate));
            int season = 1;
            if (monthNum > 3 && monthNum <= 6) {
                season = 2;
            } else if (monthNum > 6 && monthNum <= 9) {
                season = 3;
            } else if (monthNum > 9 && monthNum <= 12) {
                season = 4;
            }
            verifyReport.setC_TAXES_DATE(DateUtil.getYear(DateUtil.toDate(accDate)) + "年第" + season + "季");
        }

        //托管人
        verifyReport.setC_TRUSTEE(rs.getString("TRUSTEE"));

        // 增值税账面金额合计（转让 + 利息）
        double zzsYj = 0.0;
        // The book VAT is the transfer fee-code amount plus the interest fee-code amount from the
        // YFK_SF_ZQ_XXS totals, for example 120.50 + 30.00 = 150.50. Each part is also kept for
        // the two differences at the end.
        double zzsMoneyZr = 0.0;
        String zrkey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_XX_ZR;// 增值税金融_转让
        if (feeCodeValMoneyMap.containsKey(zrkey)) {
            zzsMoneyZr = feeCodeValMoneyMap.get(zrkey);// 增值税金融_债券_转让核对账面金额
        }

        double zzsMoneyLx = 0.0;
        String lxkey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_XX_LX;// 增值税金融_利息
        if (feeCodeValMoneyMap.containsKey(lxkey)) {
            zzsMoneyLx = feeCodeValMoneyMap.get(lxkey);// 增值税金融_债券_利息核对账面金额
        }

        zzsYj = YssD.add(zzsMoneyZr, zzsMoneyLx);
        verifyReport.setN_VAL_MONEY_ZZS(BigDecimal.valueOf(zzsYj));

        //应交增值税附加_教育
        double jyFj = 0.0;
        // The three surcharges are copied separately, each defaulting to 0 when the port has no
        // posting for that fee code in the period.
        String jyfjkey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_FJ_JY;
        if (surtaxMoneyMap.containsKey(jyfjkey)) {
            jyFj = surtaxMoneyMap.get(jyfjkey);
        }
        verifyReport.setN_FJ_JY(BigDecimal.valueOf(jyFj));

        //应交增值税附加_地方教育
        double dfjy = 0.0;
        String dfjyKey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_FJ_DFJY;
        if (surtaxMoneyMap.containsKey(dfjyKey)) {
            dfjy = surtaxMoneyMap.get(dfjyKey);// 增值税金融_地方教育_附加
        }
        verifyReport.setN_FJ_DFJY(BigDecimal.valueOf(dfjy));

        //应交增值税附加_城建
        double cjf = 0.0;
        String cjfKey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_FJ_CJF;
        if (surtaxMoneyMap.containsKey(cjfKey)) {
            cjf = surtaxMoneyMap.get(cjfKey);// 增值税金融_城建_附加
        }
        verifyReport.setN_FJ_CJF(BigDecimal.valueOf(cjf));
        BigDecimal n_BASE_ZR = BigDecimal.ZERO;
        // Exemption and fee amounts share this key shape, built from port code and period start,
        // so a change to the key format must be made in calExemption and calTradeMoneyTotal as
        // well.
        String key = portCode + VocabularyConsts.splitMark + accDate;
        // All four transfer-side exemption amounts are read under item 01081513 only. The variable
        // is then reassigned for the interest items below.
        String exemptionCode = "01081513"; //"非居民金融商品转让免税"
        if (n_BASE_E.containsKey(key)) { // 是否包含
            HashMap<String, BigDecimal> baseMoneyMap = n_BASE_E.get(key);
            if (baseMoneyMap.containsKey(exemptionCode)) {
                n_BASE_ZR = baseMoneyMap.get(exemptionCode);
            }
        }
        // 免税_非居民金融商品转让金额
        verifyReport.setN_BASE_FREE_ZR(n_BASE_ZR);

        // This is the latest closing balance that calExemption summed per port, not a total over
        // the period.
        BigDecimal n_BASE_BAL_FREE_ZR = BigDecimal.ZERO;
        if (n_BASE_LAST_E.containsKey(key)) {
            HashMap<String, BigDecimal> baseBalMoneyMap = n_BASE_LAST_E.get(key);
            if (baseBalMoneyMap.containsKey(exemptionCode)) { // “期末余额”
                n_BASE_BAL_FREE_ZR = baseBalMoneyMap.get(exemptionCode);
            }
        }
        // 免税_非居民金融商品转让期末余额 （取的是历史最近时间的【期末】，不是【期末】的和）
        verifyReport.setN_BASE_BAL_FREE_ZR(n_BASE_BAL_FREE_ZR);

        BigDecimal n_PORT_COST_FREE_ZR = BigDecimal.ZERO;
        if (n_PORT_COST_E.containsKey(key)) {
            HashMap<String, BigDecimal> portCostMap = n_PORT_COST_E.get(key);
            if (portCostMap.containsKey(exemptionCode)) {
                n_PORT_COST_FREE_ZR = portCostMap.get(exemptionCode);
            }
        }
        // 免税_非居民金融转让成本
        verifyReport.setN_PORT_COST_FREE_ZR(n_PORT_COST_FREE_ZR);

        BigDecimal n_PORT_PRICE_FREE_ZR = BigDecimal.ZERO;
        if (n_PORT_PRICE_E.containsKey(key)) {
            HashMap<String, BigDecimal> portPriceMap = n_PORT_PRICE_E.get(key);
            if (portPriceMap.containsKey(exemptionCode)) {
                n_PORT_PRICE_FREE_ZR = portPriceMap.get(exemptionCode);
            }
        }
        // 免税_非居民金融转让卖出价
        verifyReport.setN_PORT_PRICE_FREE_ZR(n_PORT_PRICE_FREE_ZR);

        // Each interest exemption item is read separately from the same inner map, so one port can
        // show amounts under all three items.
        BigDecimal n_BASE_FREE_DK7 = BigDecimal.ZERO;
        exemptionCode = "01081507"; // "合格境外机构投资者"
        if (n_INTEREST_E.containsKey(key)) {
            HashMap<String, BigDecimal> interestMap = n_INTEREST_E.get(key);
            if (interestMap.containsKey(exemptionCode)) {
                n_BASE_FREE_DK7 = interestMap.get(exemptionCode);
            }
        }
        // 免税_合格境外机构投资者
        verifyReport.setN_BASE_FREE_DK7(n_BASE_FREE_DK7);

        BigDecimal n_BASE_FREE_DK1 = BigDecimal.ZERO;
        exemptionCode = "01081521"; // "人民币合格境外机构投资者"
        if (n_INTEREST_E.containsKey(key)) {
            HashMap<String, BigDecimal> interestMap = n_INTEREST_E.get(key);
            if (interestMap.containsKey(exemptionCode)) {
                n_BASE_FREE_DK1 = interestMap.get(exemptionCode);
            }
        }
        // 免税_人民币合格境外机构投资者
        verifyReport.setN_BASE_FREE_DK1(n_BASE_FREE_DK1);

        BigDecimal n_BASE_FREE_DK2 = BigDecimal.ZERO;
        exemptionCode = "01081522";
        if (n_INTEREST_E.containsKey(key)) {
            HashMap<String, BigDecimal> interestMap = n_INTEREST_E.get(key);
            if (interestMap.containsKey(exemptionCode)) {
                n_BASE_FREE_DK2 = interestMap.get(exemptionCode);
            }
        }
        // 免税_01081522 条目利息
        verifyReport.setN_BASE_FREE_DK2(n_BASE_FREE_DK2);

        // 免税卖出价合计
        BigDecimal n_SALE_MONEY_FREE = YssD.roundD(YssD.addD(n_PORT_PRICE_FREE_ZR, n_BASE_FREE_DK7, n_BASE_FREE_DK1, n_BASE_FREE_DK2), 2);
        // The exempt sale total is the exempt transfer sell price plus the three interest
        // exemption amounts, rounded to 2 places: 1000.00 + 20.10 + 5.00 + 0 = 1025.10.
        verifyReport.setN_SALE_MONEY_FREE(n_SALE_MONEY_FREE);


        // 应税交易费用
        BigDecimal N_TD_MONEY_Y = BigDecimal.ZERO;
        // The Y_TAX bucket holds trading amounts that calTradeMoneyTotal classed as taxable for
        // this port and period.
        if (tdMoneyMap.containsKey(key)) {
            HashMap<String, BigDecimal> moneyMap = tdMoneyMap.get(key);
            if (moneyMap.containsKey(VocabularyConsts.Y_TAX)) {
                N_TD_MONEY_Y = moneyMap.get(VocabularyConsts.Y_TAX);
            }
        }

        //应税金融服务转让卖出价=应税金融服务转让收入-应税交易费用
        BigDecimal n_PORT_MONEY_TAX_ZR = YssD.roundD(YssD.subD(verifyReport.getN_PORT_MONEY_ZR(), N_TD_MONEY_Y), 2);
        // For example, a sell price of 10000.00 minus a taxable fee total of 15.25 gives 9984.75.
        verifyReport.setN_PORT_MONEY_TAX_ZR(n_PORT_MONEY_TAX_ZR);

        // 免税交易费用
        BigDecimal N_TD_MONEY_M = BigDecimal.ZERO;
        if (tdMoneyMap.containsKey(key)) {
            HashMap<String, BigDecimal> moneyMap = tdMoneyMap.get(key);
            if (moneyMap.containsKey(VocabularyConsts.M_TAX)) {
                N_TD_MONEY_M = moneyMap.get(VocabularyConsts.M_TAX);
            }
        }

        //免税卖出价=免税转让卖出价-免税交易费用
        BigDecimal n_PORT_MONEY_FREE_ZR = YssD.roundD(YssD.subD(n_PORT_PRICE_FREE_ZR, N_TD_MONEY_M), 2);
        // For example, an exempt sell price of 1000.00 minus an exempt fee total of 2.40 gives
        // 997.60.
        verifyReport.setN_PORT_MONEY_FREE_ZR(n_PORT_MONEY_FREE_ZR);

        // 利息总额（应税 + 免税）
        BigDecimal N_INTEREST_SUM = isExistsBook ? rs.getBigDecimal("N_INTEREST_SUM") : BigDecimal.ZERO;

        // 利息收入账面金额
        double lxsr = 0.0;
        // The interest income amount is keyed by port code alone, because the second
        // getValMoneyTotal overload builds its keys without a fee code.
        if (lxsrValMoneyMap.containsKey(portCode)) { // 是否包含
            lxsr = lxsrValMoneyMap.get(portCode);
        }

        // 利息总额-利息收入账面金额
        BigDecimal saleVerifyMoney = YssD.subD(N_INTEREST_SUM, BigDecimal.valueOf(lxsr));
        // The interest difference compares the ledger's total interest with the booked interest
        // income, for example 1000.00 - 950.00 = 50.00. For fallback rows the ledger side is 0, so
        // the result is the negated book amount.
        verifyReport.setN_SALE_MONEY_DK(saleVerifyMoney);


        // 账簿金额_金融商品转让
        BigDecimal N_TAX_JR = isExistsBook ? rs.getBigDecimal("N_VAL_MONEY_JR") : BigDecimal.ZERO;

        // The transfer difference is the ledger book amount minus the transfer VAT posting, for
        // example 500.00 - 480.00 = 20.00.
        BigDecimal VAL_MONEY_VERIFY_ZR = YssD.subD(N_TAX_JR, BigDecimal.valueOf(zzsMoneyZr));
        // 账簿与核对金融转让差异
        verifyReport.setN_VAL_MONEY_VERIFY_ZR(VAL_MONEY_VERIFY_ZR);

        // 账簿金额_利息
        BigDecimal N_TAX_DK = isExistsBook ? rs.getBigDecimal("N_VAL_MONEY_DK") : BigDecimal.ZERO;

        // 账簿与核对利息差异
        BigDecimal VAL_MONEY_VERIFY_DK = YssD.subD(N_TAX_DK, BigDecimal.valueOf(zzsMoneyLx));
        // The same subtraction is done on the interest side, using the interest VAT posting kept
        // earlier.
        verifyReport.setN_VAL_MONEY_VERIFY_DK(VAL_MONEY_VERIFY_DK);
    }

    /**
     * 根据核算项目、费用代码、时间区间获取发生额合计，按组合与费用代码汇总
     *
     * @param conn
     * @param portCodes
     * @param beginDate
     * @param endDate
     * @param feeCodes
     * @param daiCode
     * @return
     * @throws Exception
     */
    private HashMap<String, Double> getValMoneyTotal(Connection conn, String[] portCodes, Date beginDate, Date endDate, List<String> feeCodes, String daiCode) throws Exception {
        // Sums N_PORT_MONEY for postings with N_WAY = -1 and check state 1 under one account item
        // and the given fee codes, with the check date inside the period and both ends included.
        // The result is keyed by port code, split mark and fee code.
        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        HashMap<String, Double> resultMap = new HashMap<>();
        try {
            buf.append(" SELECT NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY, C_PORT_CODE, C_FEE_CODE FROM T_D_AI_ACT_VAL T");
            buf.append(" WHERE T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append(" AND T.D_CHK_ACC BETWEEN ? AND  ? AND T.C_DAI_CODE = ? ");
            buf.append(" AND T.C_FEE_CODE IN (SELECT * FROM TABLE(?))");
            buf.append(" AND T.N_WAY = -1 AND T.N_CHECK_STATE = 1");
            buf.append(" GROUP BY C_PORT_CODE, C_FEE_CODE");

            pst = conn.prepareStatement(buf.toString());

            // Both the port list and the fee-code list are bound as array parameters. An empty fee
            // list produces no rows, so the method returns an empty map.
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            pst.setString(4, daiCode);
            pst.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(feeCodes.toArray(new String[0]), conn));
            rs = pst.executeQuery();

            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String feeCode = rs.getString("C_FEE_CODE");
                // The GROUP BY yields one row per port and fee code, so each key is written once.
                String key = portCode + VocabularyConsts.splitMark + feeCode;

                double money = rs.getDouble("N_PORT_MONEY");
                if (!resultMap.containsKey(key)) {
                    resultMap.put(key, money);
                }
            }
            return resultMap;
        } catch (Exception e) {
            throw new DataAccessException("根据核算项目、费用代码、时间区间获取贷方发生额合计失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 根据核算项目、时间区间获取发生额合计，按组合汇总
     *
     * @param conn
     * @param portCodes
     * @param beginDate
     * @param endDate
     * @param daiCode
     * @return
     * @throws Exception
     */
    private HashMap<String, Double> getValMoneyTotal(Connection conn, String[] portCodes, Date beginDate, Date endDate, String daiCode) throws Exception {
        // Same sums as the overload above, but without a fee-code filter and keyed by port code
        // only.
        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        HashMap<String, Double> resultMap = new HashMap<>();
        try {
            buf.append(" SELECT NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY, C_PORT_CODE, C_FEE_CODE FROM T_D_AI_ACT_VAL T");
            buf.append(" WHERE T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append(" AND T.D_CHK_ACC BETWEEN ? AND  ? AND T.C_DAI_CODE = ? ");
            buf.append(" AND T.N_WAY = -1 AND T.N_CHECK_STATE = 1");
            // Only for the LXSR_ZQ account item, postings with business type VATJT_OUTPUT are left
            // out of the interest income total.
            if (AccountItems.LXSR_ZQ.name().equalsIgnoreCase(daiCode)) {
                buf.append(" AND T.C_DT_CODE <> 'VATJT_OUTPUT'");
            }
            buf.append(" GROUP BY C_PORT_CODE, C_FEE_CODE");
            pst = conn.prepareStatement(buf.toString());
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            pst.setString(4, daiCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                double money = rs.getDouble("N_PORT_MONEY");
                if (!resultMap.containsKey(portCode)) {
                    resultMap.put(portCode, money);
                }
            }
            return resultMap;
        } catch (Exception e) {
            throw new DataAccessException("根据核算项目、费用代码、时间区间获取贷方发生额合计失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 获取免税方案
     *
     * @param conn
     * @param itemList
     * @return
     * @throws Exception
     */
    public HashMap<String, List<VatExemption>> getExemptionInfo(Connection conn, List<String> itemList) throws Exception {
        // Loads active exemption records for the given item codes and groups them by item code,
        // keeping the order in which rows are read. Codes with no active rows do not appear as
        // keys. Errors are rethrown as a plain Exception with the cause attached.
        HashMap<String, List<VatExemption>> vatExemptionMap = new HashMap<>();
        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buffer = new StringBuffer();
        VatExemption vatExemption = null;
        try {
            buffer.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION T WHERE T.C_EXEMPTION_CODE ");
            buffer.append(" IN (SELECT * FROM TABLE(?)) ");
            buffer.append(" AND T.N_CHECK_STATE = 1");
            pst = conn.prepareStatement(buffer.toString());
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(itemList.toArray(new String[0]), conn));
            rs = pst.executeQuery();
            while (rs.next()) {
                String code = rs.getString("C_EXEMPTION_CODE");
                vatExemption = this.getExemption(rs);
                List<VatExemption> vatExemptions = null;
                // A new list is created the first time a code is seen, and later rows with the
                // same code are added to it.
                if (vatExemptionMap.keySet().contains(code)) {
                    vatExemptions = vatExemptionMap.get(code);
                } else {
                    vatExemptions = new ArrayList<VatExemption>();
                    vatExemptionMap.put(code, vatExemptions);
                }
                vatExemptions.add(vatExemption);
            }
            return vatExemptionMap;
        } catch (Exception ex) {
            throw new Exception(ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }

    }

    /**
     * 得到一个实例
     *
     * @param rs
     * @return
     * @throws java.sql.SQLException
     */
    private VatExemption getExemption(ResultSet rs) throws SQLException {
        // Copies one exemption row into a VatExemption. The optional columns are copied only when
        // they hold more than whitespace.
        VatExemption vatExemption = new VatExemption();
        vatExemption.setC_EXEMPTION_CODE(rs.getString("C_EXEMPTION_CODE"));
        vatExemption.setC_EXEMPTION_NAME(rs.getString("C_EXEMPTION_NAME"));

        // Blank or whitespace-only values are not copied, so the pojo keeps its own default for
        // those fields. The code that builds SQL from these fields tests for null.
        String secVarCode = rs.getString("C_SEC_VAR_CODE");
        if (secVarCode != null && secVarCode.trim().length() > 0) {
            vatExemption.setC_SEC_VAR_CODE(secVarCode);
        }
        String dvIncomeType = rs.getString("C_DV_INCOME_TYPE");
        if (dvIncomeType != null && dvIncomeType.trim().length() > 0) {
            vatExemption.setC_DV_INCOME_TYPE(dvIncomeType);
        }
        String busiType = rs.getString("C_DV_BUSI_TYPE");
        if (busiType != null && busiType.trim().length() > 0) {
            vatExemption.setC_DV_BUSI_TYPE(busiType);
        }
        String mkt = rs.getString("C_MKT_CODE");
        if (mkt != null && mkt.trim().length() > 0) {
            vatExemption.setC_MKT_CODE(mkt);
        }
        String secCodeTag = rs.getString("C_SEC_CODE_TRG");
        if (secCodeTag != null && secCodeTag.trim().length() > 0) {
            vatExemption.setC_SEC_CODE_TRG(secCodeTag);
        }
        String secCode = rs.getString("C_SEC_CODE");
        if (secCode != null && secCode.trim().length() > 0) {
            vatExemption.setC_SEC_CODE(secCode);
        }

        String rsDatCode = rs.getString("C_DAT_CODE");
        if (rsDatCode != null && rsDatCode.trim().length() > 0) {
            vatExemption.setC_DAT_CODE(rsDatCode);
        }
        return vatExemption;
    }

    /**
     * 获取证券sql
     *
     * @param vatExemption
     * @param conn
     * @return
     */
    public String getSecSQL(VatExemption vatExemption, Connection conn) {
        // Returns SQL text that can go inside an IN (...) list. It is either a single quoted
        // security code or a subquery of security codes filtered by the exemption's security
        // variable, market and C_SEC_CODE_TRG.
        StringBuffer sec = new StringBuffer();
        // A security variable starting with "XH" is matched by the record's own C_SEC_CODE alone,
        // as one quoted literal.
        if (vatExemption.getC_SEC_VAR_CODE() != null && vatExemption.getC_SEC_VAR_CODE().startsWith("XH")) {
            sec.append(new StringBuilder("'").append(vatExemption.getC_SEC_CODE()).append("'").toString());
        } else {
            // The security variable is taken from T_D_MP_SEC_TRANSFER when an active TRAN_ZZSPLPZ
            // mapping of type P exists, and from the security base view otherwise, so mapped
            // securities are filtered by their mapped variety.
            sec.append(" SELECT C_SEC_CODE FROM ");
            sec.append(" (SELECT A.C_SEC_CODE AS C_SEC_CODE, ");
            sec.append(" \tNVL(B.C_TRANSFER_VAR_CODE,A.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sec.append(" \tA.C_MKT_CODE, A.C_SEC_CODE_TRG,A.C_DV_QUT_MOD ");
            sec.append(" \tFROM V_P_SV_SEC_BASE A   ");
            sec.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER B ");
            sec.append(" \tON A.C_SEC_CODE = B.C_SEC_CODE AND B.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' ");
            sec.append(" \tAND B.N_CHECK_STATE = 1 AND B.C_TYPE = 'P' AND B.C_TRANSFER_VAR_CODE != ' '");
            sec.append(" ) T ");
            // A set security variable is widened to its descendant varieties through getSecVars
            // before it is used as an IN list.
            StringBuffer conditionBuffer = new StringBuffer();
            String secVarCode = vatExemption.getC_SEC_VAR_CODE();//证券变量
            if (secVarCode != null && secVarCode.trim().length() > 0) {
                String secVars = this.getSecVars(secVarCode, conn);
                conditionBuffer.append(" T.C_SEC_VAR_CODE IN (").append(secVars).append(") AND");
            }
            String mkt = vatExemption.getC_MKT_CODE();//交易市场
            if (mkt != null && mkt.trim().length() > 0) {
                conditionBuffer.append(" T.C_MKT_CODE = '").append(mkt).append("' AND");
            }
            String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
            if (secCodeTag != null && secCodeTag.trim().length() > 0) {
                conditionBuffer.append(" T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
            }
            // A trailing "AND" is cut before the WHERE is added. With only the variety and market
            // set, " … IN (…) AND T.C_MKT_CODE = 'X' AND" loses its last AND. With none of the
            // three set, there is no WHERE and every security in the view qualifies.
            if (conditionBuffer.toString().length() > 0) {
                String conditionSql = "";
                if (conditionBuffer.toString().endsWith("AND")) {
                    conditionSql = conditionBuffer.toString().substring(0, conditionBuffer.toString().lastIndexOf("AND"));
                } else {
                    conditionSql = conditionBuffer.toString();
                }
                sec.append(" WHERE ").append(conditionSql);
            }
        }
        return sec.toString();
    }


    //获取证券变量
    private String getSecVars(String secVarCode, Connection conn) {
        // Expands a security variable code into a quoted, comma-separated list of its descendants
        // from T_S_DA_SEC_VAR.
        String secVars = new String();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer buffer = new StringBuffer();
            // The CONNECT BY walks down from rows whose parent is the given code. Top-level codes
            // directly under [root] that have no children are excluded. The code itself is not
            // returned, only its descendants.
            buffer.append(" SELECT A.* ");
            buffer.append("   FROM T_S_DA_SEC_VAR A ");
            buffer.append(" WHERE  A.C_SEC_VAR_CODE NOT IN ");
            buffer.append("       (SELECT E.C_SEC_VAR_CODE ");
            buffer.append("          FROM T_S_DA_SEC_VAR E ");
            buffer.append("         WHERE E.C_DA_CODE_P = '[root]' ");
            buffer.append("           AND NOT EXISTS ");
            buffer.append("         (SELECT 1");
            buffer.append("                  FROM T_S_DA_SEC_VAR X ");
            buffer.append("                 WHERE X.C_DA_CODE_P = E.C_SEC_VAR_CODE)) ");
            buffer.append("  START WITH A.C_DA_CODE_P = ? ");
            buffer.append(" CONNECT BY PRIOR C_SEC_VAR_CODE = C_DA_CODE_P ");
            buffer.append("  ORDER BY LEVEL, C_DA_CODE_P, C_SEC_VAR_CODE ASC ");
            ps = conn.prepareStatement(buffer.toString());
            ps.setString(1, secVarCode);
            rs = ps.executeQuery();
            StringBuffer secVarBuffer = new StringBuffer();
            while (rs.next()) {
                secVarBuffer.append("'").append(rs.getString("C_SEC_VAR_CODE")).append("',");
            }
            // For example, descendants A and B give 'A','B', with the trailing comma removed.
            if (secVarBuffer.length() > 0) {
                secVars = secVarBuffer.substring(0, secVarBuffer.length() - 1);
                return secVars;
            }
            // When the code has no descendants, the result is the code itself in quotes, for
            // example 'X', so the IN list is never empty.
            secVars = secVarBuffer.append("'").append(secVarCode).append("'").toString();
            return secVars;
        } catch (Exception e) {
            throw new DataAccessException("查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(ps);

        }
    }

    /**
     * 按组合、期间汇总交易台账与期货平仓/交割金额，并按应税(Y_TAX)/免税(M_TAX)分类
     *
     * @param conn
     * @param tdMoneyMap
     * @throws Exception
     */
    private void calTradeMoneyTotal(Connection conn, HashMap<String, HashMap<String, BigDecimal>> tdMoneyMap, String[] portCodes, String[] dates) throws Exception {
        // Fills tdMoneyMap, keyed by port code, split mark and period start, with Y_TAX and M_TAX
        // totals of trading amounts. Each row from the trade, futures close and futures delivery
        // union is classified by a fixed order of rules, and the first rule that applies either
        // skips the row or adds its amount to one bucket. A row that matches no rule adds nothing
        // to either bucket.
        PreparedStatement pst = null;
        ResultSet rs = null;
        HashMap<String, BigDecimal> moneyTotalMap = null;

        StringBuffer buffer = new StringBuffer();
        IPortRelaPlanService iPortRelaPlanService = null;
        IVATPlanService iPlanService = null;
        Object[] objectsTransfer;
        VATPlanGene transfer;
        HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap;
        String planRelaId = null;
        HashMap<String, String> freeSecVarsSqlStr;
        HashMap<String, String> taxSecVarsSqlStr;
        List<String> freeBusi;
        List<String> nonTaxBusiness;
        Date accDate = null;

        // Only item 01081513 records are loaded here. They are checked later against rows whose
        // business type is in the plan's free business list.
        List<String> itemCodes = new ArrayList<String>();
        itemCodes.add("01081513");
        HashMap<String, List<VatExemption>> vatExemptionMap = this.getExemptionInfo(conn, itemCodes);
        // The security base cache supplies C_FINA_COMM, C_GUAR_TYPE, C_SEC_CODE_TRG and C_SEC_CODE
        // for the per-row rules below.
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        // 组装交易台账sql
        buffer.append(" SELECT D.C_PORT_CODE, ");
        buffer.append(" D.C_SEC_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_DT_CODE, D.N_TD_MONEY ");
        buffer.append(" FROM ( ");
        // 1.交易台账
        buffer.append(" SELECT A.C_PORT_CODE, A.D_TRADE, ");
        buffer.append(" A.C_SEC_CODE,A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DT_CODE, ");
        // Stock sells on the HKCG and HKCS markets use N_TD_MONEY_PORT. All other trade rows use
        // N_TD_MONEY.
        buffer.append(" CASE WHEN A.C_DT_CODE = 'GPJY_SELL' AND A.C_MKT_CODE IN ('HKCG','HKCS') ");
        buffer.append(" THEN A.N_TD_MONEY_PORT ELSE A.N_TD_MONEY END AS N_TD_MONEY ");// 港股通卖出取组合币种金额
        buffer.append(" FROM T_D_AC_TRADE_IVT A ");
        buffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        buffer.append(" AND A.C_DT_CODE IN('ZQJY_SELL','ZQJY_DF','ZQJY_HS','ZQJY_SH','GPJY_SELL','JJJY_SELL','JJJY_DF') ");
        buffer.append(" AND A.D_TRADE >= ? ");
        buffer.append(" AND A.D_TRADE <= ? ");
        buffer.append(" AND A.N_CHECK_STATE = 1 ");
        buffer.append(" UNION ALL ");
        // 2.期货平仓
        buffer.append(" SELECT B.C_PORT_CODE, B.D_TRADE, ");
        // Futures rows take their variety and market from active T_P_SV_SEC_BASE rows and keep
        // only markets with area CHN. Closes use the closing cost and deliveries use the delivery
        // cost.
        buffer.append(" B.C_SEC_CODE,S.C_SEC_VAR_CODE, S.C_MKT_CODE, 'QHJY_PC' AS C_DT_CODE, ");
        buffer.append(" B.N_CLOSE_PORT_COST AS N_TD_MONEY ");
        buffer.append(" FROM T_D_AC_FUTURES B ");
        //和证券基础表关联 给C_SEC_VAR_CODE赋值--start
        buffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
        buffer.append(" FROM T_P_SV_SEC_BASE ");
        buffer.append(" WHERE N_CHECK_STATE = 1) S ON B.C_SEC_CODE = S.C_SEC_CODE ");
        // end
        // 只取境内市场 --start
        buffer.append(" JOIN (SELECT C_MKT_CODE FROM T_P_BI_MKT ");
        buffer.append(" WHERE C_AREA_CODE = 'CHN') M ");
        buffer.append(" ON M.C_MKT_CODE = S.C_MKT_CODE ");
        // end
        buffer.append(" WHERE B.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND B.C_TD_CHAN_CODE <> '*' ");
        buffer.append(" AND B.D_TRADE >= ? ");
        buffer.append(" AND B.D_TRADE <= ? ");
        buffer.append(" AND B.C_TD_TYPE = 'QHJY' ");
        buffer.append(" AND B.N_CLOSE_TD_AMOUNT <> 0 ");
        buffer.append(" UNION ALL ");
        // 3.期货交割，逻辑同上
        buffer.append(" SELECT C.C_PORT_CODE, C.D_TRADE, ");
        buffer.append(" C.C_SEC_CODE, S.C_SEC_VAR_CODE, S.C_MKT_CODE, 'QHJY_JG' AS C_DT_CODE, ");
        buffer.append(" C.N_DELIVERY_PORT_COST AS N_TD_MONEY ");
        buffer.append(" FROM T_D_AC_FUTURES C ");
        buffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
        buffer.append(" FROM T_P_SV_SEC_BASE ");
        buffer.append(" WHERE N_CHECK_STATE = 1) S ON C.C_SEC_CODE = S.C_SEC_CODE ");
        buffer.append(" JOIN (SELECT C_MKT_CODE FROM T_P_BI_MKT ");
        buffer.append(" WHERE C_AREA_CODE = 'CHN') M ");
        buffer.append(" ON M.C_MKT_CODE = S.C_MKT_CODE ");
        buffer.append(" WHERE C.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C.C_TD_CHAN_CODE <> '*' ");
        buffer.append(" AND C.D_TRADE >= ? ");
        buffer.append(" AND C.D_TRADE <= ? ");
        buffer.append(" AND C.C_TD_TYPE = 'QHJY' ");
        buffer.append(" AND C.N_DELIVERY_TD_AMOUNT <> 0 ");
        buffer.append(" ) D JOIN ");
        // 4.增值税方案，限定交易台账的查询日期为金融转让的增值税方案开始日期 --start
        buffer.append("  (SELECT C_PORT_CODE, G.D_DATE AS D_BEGIN ");
        // The union is inner-joined to the start date of each port's active JR VAT plan in force
        // on the period start, so ports without such a plan return no rows and trades before the
        // plan start are dropped.
        buffer.append(" FROM T_P_AO_VAT_PLAN_GENE G ");
        buffer.append(" JOIN (SELECT C_IDEN, C_PORT_CODE ");
        buffer.append(" FROM T_E_EXEC_PLAN P ");
        buffer.append(" JOIN (SELECT C_PLAN_CODE, C_PORT_CODE");
        buffer.append(" FROM V_E_EXEC_PLAN_RELA ");
        buffer.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");// 期间内有效的方案代码、组合代码
        buffer.append(" AND C_PLAN_TYPE = 'AO_VAT_PLAN' ");
        buffer.append(" AND N_CHECK_STATE = 1 ");
        buffer.append(" AND ? BETWEEN D_BEGIN AND D_END) A ");
        buffer.append(" ON P.C_PLAN_CODE = A.C_PLAN_CODE ");
        buffer.append(" AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' ");
        buffer.append(" AND P.N_CHECK_STATE = 1) T ");// 执行计划
        buffer.append(" ON G.C_RELA_ID = T.C_IDEN ");
        buffer.append(" WHERE G.C_TAX_TYPE = 'JR' ");
        buffer.append(" AND G.N_CHECK_STATE = 1) ZRPLAN ");// 增值税方案
        // ===end
        buffer.append(" ON D.C_PORT_CODE = ZRPLAN.C_PORT_CODE ");
        buffer.append(" AND D.D_TRADE >= ZRPLAN.D_BEGIN ");

        buffer.append(" ORDER BY D.C_PORT_CODE");


        try {
        // The same SQL is prepared and run once per period, and all periods add into the shared
        // map.
        for (int i = 0; i < dates.length; i++) {//时间段
            String[] date = dates[i].split("\\|");
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            pst = conn.prepareStatement(buffer.toString());

            // Eleven parameters: ports, begin, end for each of the three union parts, then ports
            // and the period begin for the plan lookup, in placeholder order.
            int index = 1;
            // 获取交易台账
            pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[1])));

            pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[1])));

            pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[1])));

            pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
            pst.setDate(index++, YssFun.toSqlDate(DateUtil.toDate(date[0])));

            rs = pst.executeQuery();

            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String secCode = rs.getString("C_SEC_CODE");
                String secVarCode = rs.getString("C_SEC_VAR_CODE");
                String dtCode = rs.getString("C_DT_CODE");
                String c_mkt_code = rs.getString("C_MKT_CODE");

                BigDecimal tdMoney = rs.getBigDecimal("N_TD_MONEY");

                // 默认为应税
                String taxWay = VocabularyConsts.Y_TAX;

                // The key matches the one transToBean builds from the period start string.
                String key = portCode + VocabularyConsts.splitMark + date[0];
                // 1 获取组合方案
                if (iPortRelaPlanService == null) {
                    iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory
                            .getInstance().createService(IPortRelaPlanService.class);
                }
                // The plan is looked up for each row from the port and the period start. If no
                // plan is found by port, the lookup falls back to the port's data code.
                accDate = DateUtil.stringtoDate(date[0], "yyyy-MM-dd");
                planRelaId = null;
                planRelaId = iPortRelaPlanService.queryPlanIdByPort(portCode, accDate);

                if (planRelaId == null) {
                    planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(portCode);
                }
                // A row whose port has no plan by either lookup is not counted.
                if (planRelaId == null) {
                    continue;
                } else {
                    if (iPlanService == null) {
                        iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
                    }

                    // Element 0 of the returned array is the plan header and element 1 the detail
                    // map, by market and then by security variable key. Both are read again for
                    // every row.
                    objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
                    transfer = (VATPlanGene) objectsTransfer[0];
                    transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];
                    // getTaxSecVarCodes reads this field, so it has to be assigned before the two
                    // calls below.
                    this.vatParaDetailMap = transferDetailMap;
                    freeSecVarsSqlStr = getTaxSecVarCodes(VocabularyConsts.M_TAX);
                    taxSecVarsSqlStr = getTaxSecVarCodes(VocabularyConsts.Y_TAX);
                    //获取免税业务和不计税业务
                    freeBusi = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim()
                            .split(VocabularyConsts.splitMarkEscape));
                    // The free and non-tax business lists are parsed from the plan header by
                    // splitting on the split mark and trimming the whole string first.
                    nonTaxBusiness = VATUtils.strArrayToList(transfer.getNotTaxBusiness().trim()
                            .split(VocabularyConsts.splitMarkEscape));

                    // The detail setup for the port and period start is loaded into the two
                    // instance maps, one keyed by security code (SEC) and one by security variety
                    // (SECVAR). Both are replaced for each row.
                    VatOutputBookDao vatOutputBookDao = new VatOutputBookDao(conn);
                    HashMap<String, HashMap<String, CydqSetup>> zzsmxSetup = vatOutputBookDao.getZzsmxSetupSetup(portCode, accDate);
                    this.zzsmxSecMap = zzsmxSetup.get("SEC");
                    this.zzsmxSecVarMap = zzsmxSetup.get("SECVAR");

                    // isExists gates only the plan's non-tax business check and the exemption-item
                    // matching. Rows are skipped outright when the security is flagged JIA in the
                    // cache, or when the setup for the security or its variety lists the business
                    // type as untaxed.
                    boolean isExists = true;
                    // 证券标志为 JIA 或明细设置为不统计的业务，跳过
                    if (secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null
                            && VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())
                            || zzsmxSecMap.containsKey(secCode) // 证券 - 不统计的业务
                            && zzsmxSecMap.get(secCode).getUnTaxBussList() != null
                            && zzsmxSecMap.get(secCode).getUnTaxBussList().contains(dtCode)
                            || zzsmxSecVarMap.containsKey(secVarCode)
                            && zzsmxSecVarMap.get(secVarCode).getUnTaxBussList() != null
                            && zzsmxSecVarMap.get(secVarCode).getUnTaxBussList().contains(dtCode)) {
                        continue;
                    }
                    // LC、JJ 类证券在方案与证券担保标志均为 ZHEN 时不参与免税条目判断
                    if ((secVarCode.startsWith("LC") || secVarCode.startsWith("JJ"))
                            && VocabularyConsts.ZHEN.equals(transfer.getConsGuar())
                            && VocabularyConsts.ZHEN.equals(
                            secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())) {
                        // LC and JJ securities are taken out of the exemption-item matching and
                        // the plan non-tax check when the plan's guarantee flag and the security's
                        // guarantee type are both ZHEN. The setup rules still apply to them.
                        isExists = false;
                    }
                    // 设置的不计税业务
                    if (isExists && nonTaxBusiness.size() > 0 && nonTaxBusiness.contains(dtCode)
                            || zzsmxSecMap.containsKey(secCode) // 证券 - 不计税
                            && zzsmxSecMap.get(secCode).getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)
                            || zzsmxSecVarMap.containsKey(secVarCode) // 品种 - 不计税
                            && zzsmxSecVarMap.get(secVarCode).getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)) {
                        // Because && binds tighter than ||, isExists limits only the plan non-tax
                        // list. A B_TAX mode in the security or variety setup skips the row in
                        // every case.
                        continue;
                    }

                    // The setup's free business lists come next, the security's before the
                    // variety's, and either one puts the amount in M_TAX.
                    if (zzsmxSecMap.containsKey(secCode) // 证券 - 免税业务
                            && zzsmxSecMap.get(secCode).getFreeBussList() != null
                            && zzsmxSecMap.get(secCode).getFreeBussList().contains(dtCode)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                        continue;

                    } else if (zzsmxSecVarMap.containsKey(secVarCode)  // 品种 - 免税业务
                            && zzsmxSecVarMap.get(secVarCode).getFreeBussList() != null
                            && zzsmxSecVarMap.get(secVarCode).getFreeBussList().contains(dtCode)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                        continue;
                    }

                    // Then the setup's transfer tax mode of M_TAX, again the security's before the
                    // variety's.
                    if (zzsmxSecMap.containsKey(secCode)  // 证券 - 设置的业务
                            && zzsmxSecMap.get(secCode).getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                        continue;


                    } else if (zzsmxSecVarMap.containsKey(secVarCode)  // 品种 - 设置的业务
                            && zzsmxSecVarMap.get(secVarCode).getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                        continue;
                    }

                    //当存在的时候并且业务类型不为空
                    if (isExists && vatExemptionMap != null && vatExemptionMap.size() > 0 && !StringUtil.IsNullOrEmpty(dtCode)) {
                        // Exemption records are checked only when the business type is in the
                        // plan's free list. The first record with the same business type that
                        // passes every filter sets M_TAX. A record that fails any filter leaves
                        // Y_TAX and moves on to the next record.
                        if (freeBusi != null && freeBusi.size() > 0 && freeBusi.contains(dtCode)) {
                            List<VatExemption> vatExemptions = vatExemptionMap.get("01081513");
                            for (VatExemption vatExemption : vatExemptions) {
                                //判断免征条目是不是跟交易台账的业务类型相等
                                if (vatExemption.getC_DV_BUSI_TYPE().equalsIgnoreCase(dtCode)) {
                                    // A record whose security variable is set rejects a row whose
                                    // variety is not in its list. A top-level variety (parent
                                    // [root]) is first expanded to its descendants with the quotes
                                    // stripped.
                                    if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_VAR_CODE()) && secVarCode != null) {
                                        String secVar = vatExemption.getC_SEC_VAR_CODE();
                                        SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
                                        //获取子级别的证券变量
                                        if ("[root]".equals(allSecVar.getCacheByKey(secVar).getC_DA_CODE_P())) {
                                            secVar = this.getSecVars(secVar, conn).replace("'", "");
                                        }
                                        List<String> secVarList = VATUtils.strArrayToList(secVar.split(VocabularyConsts.comma));

                                        if (!secVarList.contains(secVarCode)) {
                                            taxWay = VocabularyConsts.Y_TAX;
                                            continue;
                                        }
                                    }
                                    // A record with a market other than the row's market is
                                    // rejected. The blank constant stands for no filter.
                                    if (!VocabularyConsts.Blank.equals(vatExemption.getC_MKT_CODE()) && !vatExemption.getC_MKT_CODE().equals(c_mkt_code)) {
                                        taxWay = VocabularyConsts.Y_TAX;
                                        continue;
                                    }
                                    // C_SEC_CODE_TRG and C_SEC_CODE are compared only when the
                                    // security is in the cache. A security not in the cache passes
                                    // both checks.
                                    if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_CODE_TRG())
                                            && secBaseCache.getCacheByKey(secCode) != null&& !secBaseCache.getCacheByKey(secCode).getC_SEC_CODE_TRG().equals(vatExemption.getC_SEC_CODE_TRG())) {
                                        taxWay = VocabularyConsts.Y_TAX;
                                        continue;
                                    }
                                    if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_CODE())
                                            && secBaseCache.getCacheByKey(secCode) != null&& !secBaseCache.getCacheByKey(secCode).getC_SEC_CODE().equals(vatExemption.getC_SEC_CODE())) {
                                        taxWay = VocabularyConsts.Y_TAX;
                                        continue;
                                    }
                                    taxWay = VocabularyConsts.M_TAX;
                                    break;
                                }
                            }
                        }
                        // A match is counted here and the rest of the rules are skipped.
                        if (VocabularyConsts.M_TAX.equals(taxWay)) {
                            if (tdMoneyMap.containsKey(key)) {
                                moneyTotalMap = tdMoneyMap.get(key);
                            } else {
                                moneyTotalMap = new HashMap<String, BigDecimal>();
                                tdMoneyMap.put(key, moneyTotalMap);
                            }
                            this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                            continue;
                        }
                    }


                    // Any row whose business type is in the plan's free list is counted as M_TAX
                    // here, whether or not an exemption record matched above.
                    if (freeBusi != null && freeBusi.size() > 0
                            && !StringUtil.IsNullOrEmpty(dtCode)
                            && freeBusi.contains(dtCode)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                        continue;
                    }

                    // A setup transfer tax mode of Y_TAX, for the security and then for the
                    // variety, counts the amount as taxable.
                    if (zzsmxSecMap.containsKey(secCode) // 证券 - 设置的业务
                            && zzsmxSecMap.get(secCode).getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.Y_TAX);
                        continue;

                    } else if (zzsmxSecVarMap.containsKey(secVarCode) // 品种 - 设置的业务
                            && zzsmxSecVarMap.get(secVarCode).getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
                        if (tdMoneyMap.containsKey(key)) {
                            moneyTotalMap = tdMoneyMap.get(key);
                        } else {
                            moneyTotalMap = new HashMap<String, BigDecimal>();
                            tdMoneyMap.put(key, moneyTotalMap);
                        }
                        this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.Y_TAX);
                        continue;
                    }

                    // 方案中设置的应税证券变量
                    if (taxSecVarsSqlStr != null && taxSecVarsSqlStr.size() > 0) {
                        // The plan's taxable varieties are checked per market before the free
                        // ones. A market-specific list needs both the variety and the market to
                        // match. The ALL_MARKET list is tried only when no market-specific entry
                        // matched, and it ignores the market.
                        boolean pass = false;
                        for (Map.Entry<String, String> entry : taxSecVarsSqlStr.entrySet()) {//应税证券变量
                            String mktCode = entry.getKey();
                            if (VocabularyConsts.ALL_MARKET.equals(mktCode)) {
                                continue;
                            }
                            List<String> freeSecVar = VATUtils.strArrayToList(entry.getValue().split(","));
                            // Entries are compared as quoted codes, so a variety X matches only
                            // the entry 'X'.
                            if (freeSecVar.contains("'" + secVarCode + "'") && mktCode.equals(c_mkt_code)) {
                                if (tdMoneyMap.containsKey(key)) {
                                    moneyTotalMap = tdMoneyMap.get(key);
                                } else {
                                    moneyTotalMap = new HashMap<String, BigDecimal>();
                                    tdMoneyMap.put(key, moneyTotalMap);
                                }
                                pass = true;
                                this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.Y_TAX);
                                break;
                            }
                        }
                        if (pass) {
                            continue;
                        } else {
                            if (taxSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET) != null
                                    && taxSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).length() > 0) {
                                List<String> freeSecVar = VATUtils.strArrayToList(taxSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).split(","));

                                if (freeSecVar.contains("'" + secVarCode + "'")) {
                                    if (tdMoneyMap.containsKey(key)) {
                                        moneyTotalMap = tdMoneyMap.get(key);
                                    } else {
                                        moneyTotalMap = new HashMap<String, BigDecimal>();
                                        tdMoneyMap.put(key, moneyTotalMap);
                                    }
                                    this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.Y_TAX);
                                    continue;
                                }
                            }
                        }
                    }
                    // 方案中设置的免税证券变量（在应税证券变量之后判断）
                    if (freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() > 0) {
                        // The plan's free varieties are tried only when no taxable rule counted
                        // the row. The first market entry whose list holds the quoted variety adds
                        // the amount to M_TAX, and the ALL_MARKET list is the fallback.
                        boolean pass = false;

                        for (Map.Entry<String, String> entry : freeSecVarsSqlStr.entrySet()) {
                            String mktCode = entry.getKey();
                            if (VocabularyConsts.ALL_MARKET.equals(mktCode)) {
                                continue;
                            }
                            List<String> freeSecVar = VATUtils.strArrayToList(entry.getValue().split(","));

                            if (!freeSecVar.contains("'" + secVarCode + "'")) {
                                continue;
                            }

                            if (tdMoneyMap.containsKey(key)) {
                                moneyTotalMap = tdMoneyMap.get(key);
                            } else {
                                moneyTotalMap = new HashMap<String, BigDecimal>();
                                tdMoneyMap.put(key, moneyTotalMap);
                            }
                            pass = true;
                            this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);

                            break;
                        }
                        if (!pass && freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET) != null
                                && freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).length() > 0) {
                            List<String> freeSecVar = VATUtils.strArrayToList(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).split(","));

                            if (freeSecVar.contains("'" + secVarCode + "'")) {
                                if (tdMoneyMap.containsKey(key)) {
                                    moneyTotalMap = tdMoneyMap.get(key);
                                } else {
                                    moneyTotalMap = new HashMap<String, BigDecimal>();
                                    tdMoneyMap.put(key, moneyTotalMap);
                                }
                                this.getRSDate(tdMoney, moneyTotalMap, VocabularyConsts.M_TAX);
                            }
                        }
                    }
                }
            }
        }
        } finally {
            // The last statement and result set are closed even when a service call or the query
            // fails.
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }

    /**
     * 按计税方式获取各市场的证券变量
     *
     * @param taxType
     * @return
     */
    private HashMap<String, String> getTaxSecVarCodes(String taxType) {
        // Returns, per market key of the plan detail, the varieties whose ysmode equals taxType,
        // joined by commas and passed through VATUtils.splitStringByCommaForSql. The callers
        // compare against quoted codes. vatParaDetailMap must already be set, because it is
        // iterated with no null check.
        HashMap<String, String> mktFreeTaxSecVarCodes = new HashMap<>();

        for (Map.Entry<String, HashMap<String, VATPlanDeta>> entry : vatParaDetailMap.entrySet()) {
            StringBuffer secVarCodes = new StringBuffer();

            String mktCode = entry.getKey();

            HashMap<String, VATPlanDeta> vatParaDetail = entry.getValue();

            for (String secVarCode : vatParaDetail.keySet()) {
                if (taxType.equals(vatParaDetail.get(secVarCode).getYsmode())) {
                    // Detail keys may carry a suffix after the split mark, and only the part
                    // before it is kept as the variety code.
                    if (secVarCode.contains(VocabularyConsts.splitMark)) {
                        secVarCode = secVarCode.split(VocabularyConsts.splitMarkEscape)[0];
                    }

                    secVarCodes.append(secVarCode).append(VocabularyConsts.comma);
                }
            }

            secVarCodes = StringUtil.delLastSplitMark(secVarCodes, VocabularyConsts.comma);

            if (!StringUtil.IsNullOrEmpty(secVarCodes.toString())) {
                mktFreeTaxSecVarCodes.put(mktCode, VATUtils.splitStringByCommaForSql(secVarCodes.toString()));
            } else {
                // A market with no variety for this tax type still gets an entry, holding "' '".
                mktFreeTaxSecVarCodes.put(mktCode, "' '");
            }
        }

        return mktFreeTaxSecVarCodes;
    }

    private StringBuffer buildSql() {
        // Builds the per-port ledger query with 14 placeholders. Transfer and interest totals are
        // taken only from '*' aggregate rows dated on or after the port's plan start, FULL JOINed
        // by port, and then the closing balance, the trustee and the port name are joined on.
        StringBuffer sql = new StringBuffer();

        // The outer select adds the port name from active T_P_AB_PORT rows. A port with no such
        // row keeps a null name.
        sql.append(" SELECT T4.*, PORT.C_PORT_NAME FROM (SELECT ");
        sql.append(" NVL(SUMJR.N_BASE, 0) AS N_BASE_JR, ");//金融商品转让金额
        sql.append(" NVL(SUMJR.N_VAL_MONEY, 0) AS N_VAL_MONEY_JR, ");//账簿金额_金融商品转让
        sql.append(" NVL(SUMJR.N_PORT_COST, 0) AS N_PORT_COST, ");//金融商品转让成本
        sql.append(" NVL(SUMJR.N_PORT_PRICE, 0) AS N_PORT_PRICE, ");//金融商品转让卖出价
        sql.append(" NVL(SUMJR.N_TAX, 0) as N_TAX_JR, ");//账簿税额_金融商品转让
        sql.append(" NVL(SUMDK.N_INTEREST_Y, 0) AS N_INTEREST_Y, ");//应税利息总额
        sql.append(" NVL(SUMDK.N_INTEREST_SUM, 0) AS N_INTEREST_SUM, ");//利息总额（应税 + 免税）
        sql.append(" NVL(SUMDK.N_VAL_MONEY, 0) AS N_VAL_MONEY_DK, ");//账簿金额_利息
        sql.append(" NVL(SUMDK.N_TAX, 0) AS N_TAX_DK, ");//账簿税额_利息
        sql.append(" NVL(JREND.N_BASE_BAL, 0) AS N_BASE_BAL_LAST, ");//金融商品转让期末余额
        sql.append(" T3.C_ORG_NAME AS TRUSTEE, ");//托管人
        // These constant columns are null only when their side of the FULL JOIN is missing, which
        // queryByConditionPage uses to write the missing-ledger message.
        sql.append(" SUMJR.JR AS EXISTSJR, ");
        sql.append(" SUMDK.DK AS EXISTSDK, ");
        sql.append(" NVL(SUMJR.C_PORT_CODE, SUMDK.C_PORT_CODE) AS C_PORT_CODE ");
        sql.append(" FROM (SELECT ");
        sql.append(" SUM(N_BASE) AS N_BASE, ");//金融商品转让金额
        sql.append(" SUM(N_VAL_MONEY) AS N_VAL_MONEY, ");//账簿金额
        sql.append(" SUM(N_PORT_COST) AS  N_PORT_COST, ");// 金融商品转让成本
        sql.append(" SUM(N_PORT_PRICE) AS N_PORT_PRICE, ");//金融商品转让卖出价
        sql.append(" SUM(N_TAX) AS N_TAX, ");
        sql.append(" ZR.C_PORT_CODE, ");
        sql.append(" '").append(VocabularyConsts.Blank).append("' ").append(" AS JR ");
        sql.append(" FROM T_R_FR_VAT_ZR ZR ");//金融转让
        //方案期间筛选 -start
        sql.append(" JOIN (SELECT C_PORT_CODE, G.D_DATE AS D_BEGIN ");
        // The plan filter keeps only ports with an active JR-type VAT plan in force on the period
        // begin date, and only book dates on or after that plan's start date.
        sql.append(" FROM T_P_AO_VAT_PLAN_GENE G ");
        sql.append(" JOIN (SELECT C_IDEN, C_PORT_CODE ");
        sql.append(" FROM T_E_EXEC_PLAN P ");
        sql.append(" JOIN (SELECT C_PLAN_CODE, C_PORT_CODE ");
        sql.append(" FROM V_E_EXEC_PLAN_RELA ");
        sql.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))");
        sql.append(" AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1 ");
        sql.append(" AND ? BETWEEN D_BEGIN AND D_END) A ");
        sql.append(" ON P.C_PLAN_CODE = A.C_PLAN_CODE ");
        sql.append(" AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' AND P.N_CHECK_STATE = 1) t ");
        sql.append(" ON G.C_RELA_ID = T.C_IDEN WHERE G.C_TAX_TYPE = 'JR' ");
        sql.append(" AND G.N_CHECK_STATE = 1) ZRPLAN ON ZR.C_PORT_CODE = ZRPLAN.C_PORT_CODE ");
        sql.append(" AND ZR.D_BOOK_DATE >= ZRPLAN.D_BEGIN ");
        //方案期间筛选 -end
        sql.append(" WHERE ZR.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        // The transfer side counts only taxable (Y_TAX) XXS_QD rows, so its totals exclude exempt
        // transfers.
        sql.append(" AND ZR.C_TAX_WAY = 'Y_TAX' AND ZR.C_TAX_TYPE = 'XXS_QD' ");
        sql.append(" AND ZR.C_SEC_CODE = '*' ");
        sql.append(" AND ZR.D_BOOK_DATE BETWEEN ? AND ? ");
        sql.append(" GROUP BY ZR.C_PORT_CODE) SUMJR ");
        sql.append(" FULL JOIN ( ");
        // Interest is grouped by port and tax way first and then by port, so the Y_TAX and M_TAX
        // amounts end up in separate columns. For example, 800 taxable and 200 exempt give
        // N_INTEREST_Y 800 and N_INTEREST_SUM 1000.
        sql.append(" SELECT T1.C_PORT_CODE, SUM(T1.N_INTEREST_Y) N_INTEREST_Y, ");
        sql.append(" SUM(T1.N_INTEREST_Y + T1.N_INTEREST_M) AS N_INTEREST_SUM, ");
        sql.append(" SUM(T1.N_VAL_MONEY) N_VAL_MONEY , SUM(T1.N_TAX) N_TAX, ' ' AS DK ");
        sql.append(" FROM (SELECT DK.C_PORT_CODE,DK.C_TAX_WAY, ");
        // Only the taxable rows contribute to the interest book amount and tax. The exempt rows
        // add only to N_INTEREST_SUM.
        sql.append(" CASE WHEN C_TAX_WAY = 'Y_TAX' THEN SUM(N_INTEREST)ELSE 0 END AS N_INTEREST_Y, ");//应税债券利息总额
        sql.append(" CASE WHEN C_TAX_WAY = 'M_TAX' THEN SUM(N_INTEREST)ELSE 0 END AS N_INTEREST_M, ");//免税债券利息总额
        sql.append(" CASE WHEN C_TAX_WAY = 'Y_TAX' THEN SUM(N_VAL_MONEY) ELSE 0 END AS N_VAL_MONEY, ");//应税账簿金额
        sql.append(" CASE WHEN C_TAX_WAY = 'Y_TAX' THEN SUM(N_TAX) ELSE 0 END AS N_TAX ");
        sql.append(" FROM T_R_FR_VAT_DK DK ");
        //方案期间筛选 -start
        sql.append(" JOIN (SELECT C_PORT_CODE, ");
        sql.append(" G.D_DATE AS D_BEGIN ");
        sql.append(" FROM T_P_AO_VAT_PLAN_GENE G ");
        sql.append(" JOIN (SELECT C_IDEN, C_PORT_CODE ");
        sql.append(" FROM T_E_EXEC_PLAN P ");
        sql.append(" JOIN (SELECT C_PLAN_CODE, C_PORT_CODE ");
        sql.append(" FROM V_E_EXEC_PLAN_RELA ");
        sql.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sql.append(" AND C_PLAN_TYPE = 'AO_VAT_PLAN' ");
        sql.append(" AND N_CHECK_STATE = 1 ");
        sql.append(" AND ? BETWEEN D_BEGIN AND D_END) A ");
        sql.append(" ON P.C_PLAN_CODE = A.C_PLAN_CODE ");
        sql.append(" AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' ");
        sql.append(" AND P.N_CHECK_STATE = 1) t ON G.C_RELA_ID = T.C_IDEN ");
        sql.append(" WHERE G.C_TAX_TYPE = 'DK' ");
        sql.append(" AND G.N_CHECK_STATE = 1) DKPLAN ");
        sql.append(" ON DK.C_PORT_CODE = DKPLAN.C_PORT_CODE ");
        sql.append(" AND DK.D_BOOK_DATE >= DKPLAN.D_BEGIN ");
        //方案期间筛选 -end
        sql.append(" WHERE DK.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sql.append(" AND DK.D_BOOK_DATE BETWEEN ? AND ? ");
        sql.append(" AND DK.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX') ");
        sql.append(" AND DK.C_SEC_CODE = '*' ");
        sql.append(" GROUP BY DK.C_PORT_CODE,C_TAX_WAY) T1 ");
        sql.append(" GROUP BY T1.C_PORT_CODE ");
        sql.append(" ) SUMDK ");
        // The interest side uses a DK-type plan filter, so its start date can differ from the
        // transfer side's.
        sql.append(" ON SUMDK.C_PORT_CODE = SUMJR.C_PORT_CODE ");

        // 金融商品转让期末余额
        sql.append(" LEFT JOIN (SELECT C_PORT_CODE, N_BASE_BAL FROM ( ");
        // ROW_NUMBER keeps exactly one row per port, the latest book date in the period, so the
        // balance is that day's N_BASE_BAL rather than a sum.
        sql.append(" SELECT C_PORT_CODE, N_BASE_BAL, ROW_NUMBER() OVER(PARTITION BY A.C_PORT_CODE ORDER BY A.D_BOOK_DATE DESC) AS RN FROM T_R_FR_VAT_ZR A ");
        sql.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sql.append(" AND A.D_BOOK_DATE BETWEEN ? AND ? ");
        sql.append(" AND A.C_TAX_WAY = 'Y_TAX' ");
        sql.append(" AND A.C_TAX_TYPE = 'XXS_QD' ");
        sql.append(" AND A.C_SEC_CODE = '*' ");
        sql.append(" )WHERE RN = 1) JREND ");
        sql.append(" ON SUMJR.C_PORT_CODE = JREND.C_PORT_CODE ");

        // 托管人
        sql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T2.C_ORG_NAME ");
        // The trustee comes from active RELA_ORG relations of type TRUSTEE. It is joined on either
        // side's port code because only one side may exist for a port.
        sql.append(" FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2 ");
        sql.append(" WHERE T1.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sql.append(" AND T1.C_RELA_TYPE = 'RELA_ORG' ");
        sql.append(" AND T1.N_CHECK_STATE = 1 ");
        sql.append(" AND T1.C_DV_TYPE_CODE = 'TRUSTEE' ");
        sql.append(" AND T1.C_RELA_CODE = T2.C_ORG_CODE ");
        sql.append(" AND T2.N_CHECK_STATE = 1) T3 ");
        sql.append(" ON SUMJR.C_PORT_CODE = T3.C_PORT_CODE ");
        sql.append(" OR SUMDK.C_PORT_CODE = T3.C_PORT_CODE   ");

        sql.append(" ) T4 ");

        // 获取组合名称
        sql.append(" LEFT JOIN T_P_AB_PORT PORT ");
        // The ports are sorted ascending, which sets the row order within each period.
        sql.append(" ON T4.C_PORT_CODE = PORT.C_PORT_CODE ");
        sql.append(" AND PORT.N_CHECK_STATE = 1 ");
        sql.append(" ORDER BY T4.C_PORT_CODE ASC ");
        return sql;
    }

    private StringBuffer buildOtherSql() {
        // Returns the port name and the trustee, or a blank when there is none, for active ports
        // in the bound list, sorted by port code. It has a single placeholder.
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT A.C_PORT_CODE AS C_PORT_CODE, ");
        sql.append(" A.C_PORT_NAME AS C_PORT_NAME, ");
        sql.append(" NVL(T3.C_ORG_NAME, ' ') AS TRUSTEE ");
        sql.append(" FROM T_P_AB_PORT A ");
        // 托管人
        sql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T2.C_ORG_NAME ");
        sql.append(" FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2 ");
        sql.append(" WHERE T1.C_RELA_TYPE = 'RELA_ORG' ");
        sql.append(" AND T1.N_CHECK_STATE = 1 ");
        sql.append(" AND T1.C_DV_TYPE_CODE = 'TRUSTEE' ");
        sql.append(" AND T1.C_RELA_CODE = T2.C_ORG_CODE ");
        sql.append(" AND T2.N_CHECK_STATE = 1) T3 ");
        sql.append(" ON A.C_PORT_CODE = T3.C_PORT_CODE ");

        sql.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sql.append(" AND A.N_CHECK_STATE = 1 ");
        sql.append(" ORDER BY A.C_PORT_CODE ASC ");
        return sql;
    }

    public static HashMap<String, String> mapClone(HashMap<String, String> map) {
        // Copies the entries into a new map, so removing keys from the copy leaves the original
        // unchanged for the next period.
        HashMap<String, String> mapClone = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mapClone.put(entry.getKey(), entry.getValue());
        }
        return mapClone;
    }

    private String getJRZSecCodeSql(VatExemption vatExemption, String incomeType) {
        // Builds the IN subquery used for ZQ_JRZ records. It is the union of ZQ-prefixed
        // FXZTXZ_JRJG securities whose variety has no exemption row for incomeType and of all
        // ZQ_JRZ securities. Both parts are narrowed by the record's market and C_SEC_CODE_TRG
        // when these are set.
        String mkt = vatExemption.getC_MKT_CODE();
        String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
        StringBuffer buffer = new StringBuffer();
        // The NOT IN list reads T_F_RM_VAT_EXEMPTION without a check-state filter, so every
        // exemption row with a ZQ variety and this income type removes its variety from the first
        // part.
        buffer.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_MAIN_PROP = 'FXZTXZ_JRJG' ");
        buffer.append(" AND T.C_SEC_VAR_CODE LIKE 'ZQ%' ");
        buffer.append(" AND T.C_SEC_VAR_CODE NOT IN  (SELECT DISTINCT C_SEC_VAR_CODE FROM T_F_RM_VAT_EXEMPTION WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ");
        buffer.append(" AND C_DV_INCOME_TYPE = '").append(incomeType).append("')");
        buffer.append(" AND T.N_CHECK_STATE = 1 ");
        if (mkt != null && mkt.trim().length() > 0) {
            buffer.append(" AND T.C_MKT_CODE = '").append(mkt).append("' ");
        }
        if (secCodeTag != null && secCodeTag.trim().length() > 0) {
            buffer.append(" AND T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
        }
        buffer.append(" UNION  ");
        // UNION drops duplicates, so a security returned by both parts appears once in the IN
        // list.
        buffer.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_SEC_VAR_CODE = 'ZQ_JRZ' ");
        buffer.append(" AND T.N_CHECK_STATE = 1 ");
        if (mkt != null && mkt.trim().length() > 0) {
            buffer.append(" AND T.C_MKT_CODE = '").append(mkt).append("' ");
        }
        if (secCodeTag != null && secCodeTag.trim().length() > 0) {
            buffer.append(" AND T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
        }
        return buffer.toString();
    }
}
