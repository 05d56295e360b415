/*
 * Builds, stores and reads a monthly VAT report for one tax code, consigner and month. Detail rows
 * live in t_p_ao_vat_m_report, typed MonthRepCons.YSSR for taxable income and MonthRepCons.SFJE
 * for tax amounts, and positioned totals live in t_p_ao_vat_m_statis. calculate drives the main
 * path and does all its writes in one transaction: it clears the month, sets the shared jtLast
 * flag from last month's stored income, has calculateTaxableIncome insert income rows through SQL
 * chosen by tax mode, tax code, tax base and asset-class prefix, then reads those uncommitted rows
 * back on the same connection to derive tax amounts and statistics that saveCalculateInfo stores.
 * jtLast must be set before the income inserts, because they read it to decide where their date
 * range starts. editReport replaces single rows with manual edits flagged C_FLAG '1', which
 * getFlag counts, and the query methods read a stored month back for display.
 */
package com.brabelor.data.ac.vatmonth.dao;

import com.brabelor.cache.DaiCache;
import com.brabelor.data.ac.vatmonth.cons.MonthRepCons;
import com.brabelor.data.ac.vatmonth.pojo.MonthFirstHead;
import com.brabelor.data.ac.vatmonth.pojo.MonthKmInfo;
import com.brabelor.data.ac.vatmonth.pojo.MonthMoneyStatisc;
import com.brabelor.data.ac.vatmonth.pojo.MonthRep;
import com.brabelor.data.ac.vatmonth.pojo.MonthSecondHead;
import com.brabelor.dayf.act.businessOper.dao.ZzsDao;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.vatProvision.pojo.VATProvision;
import com.brabelor.para.ao.vatProvision.pojo.VATProvisionAssetOrder;
import com.brabelor.para.ao.vatProvision.pojo.VATProvisionDai;
import com.brabelor.para.ao.vatProvision.service.IVATProvisionService;

import dataservice.comm.pojo.Dai;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 月报Dao
 * 
 */
public class MonthRepDao extends GeneralDao {

    public MonthRepDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * Reads every stored detail row of one month, income and tax-amount alike, for display,
     * ordered by group, asset class and km code. The provision valid at the end of that month
     * supplies the id used to look up asset-class names. The method runs on its own connection.
     * Any failure, including a null provision (getId on null), is rethrown as BusinessException.
     */
    public List<MonthRep> queryMonthRepInfo(String taxCode,
            String taxConsigner, String dMonth) {
        List<MonthRep> list = new ArrayList<MonthRep>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            IVATProvisionService vatProvisionService = (IVATProvisionService) YssServiceFactory
                    .getInstance().createService(IVATProvisionService.class);
            // dMonth is split on '-' into year and month number. Calendar.MONTH is zero-based, so
            // the month number is reduced by one before the day is moved to that month's actual
            // maximum, and that date is passed to queryVatBaseInfo.
            String[] times = dMonth.split("-");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.valueOf(times[0]));
            calendar.set(Calendar.MONTH, Integer.valueOf(times[1]) - 1);
            int day = calendar.getActualMaximum(Calendar.DATE);
            calendar.set(Calendar.DATE, day);

            Date date = calendar.getTime();
            // The provision's id is bound as the asset-order key of the join below, so the class
            // names shown depend on the provision valid for that month.
            VATProvision vatProvision = vatProvisionService.queryVatBaseInfo(
                    taxCode, taxConsigner, date);
            conn = this.loadNewConnection();

            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" select t1.c_port_group_code,");
            // A group code with no t_p_ab_ass_tr row falls back to the investment port's name.
            // getPortGroup maps a port without a group to its own port code as group code, so such
            // rows display the port name.
            sqlBuilder
                    .append(" nvl(t4.c_tr_name,t5.c_port_name) as c_tr_name,");
            sqlBuilder.append(" t1.c_port_invst_code,");
            sqlBuilder.append(" t5.c_port_name,");
            sqlBuilder.append(" t1.c_sec_var_code,");
            sqlBuilder.append(" t1.c_km_code,");
            sqlBuilder.append(" t1.c_km_name,");
            sqlBuilder.append(" t1.n_money,");
            sqlBuilder.append(" t1.c_type,");
            sqlBuilder.append(" t2.c_tax_sec_var_name");
            sqlBuilder.append(" from t_p_ao_vat_m_report t1");
            // The asset-order join is limited to the current provision's id (parameter 1).
            // c_tax_sec_var_name therefore comes from that provision's class settings and is null
            // for any class it does not list.
            sqlBuilder
                    .append(" left join t_p_ao_vat_assetorder t2 on t1.c_sec_var_code = t2.c_tax_sec_var_code and t2.c_asset_iden = ?");
            sqlBuilder
                    .append(" left join t_p_ab_ass_tr t4 on t1.c_port_group_code = t4.c_tr_code");
            sqlBuilder
                    .append(" left join t_p_ab_port t5 on t1.c_port_invst_code = t5.c_port_code");
            // Parameters 2 to 4 bind tax code, consigner and month in that order. c_month is
            // compared as text, so dMonth must be written exactly as calculate stored it.
            sqlBuilder
                    .append(" where t1.c_tax_code = ? and t1.c_tax_consigner = ? and t1.c_month = ?");
            sqlBuilder
                    .append(" order by t1.c_port_group_code,t1.c_sec_var_code,t1.c_km_code");
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, vatProvision.getId());
            pstmt.setString(2, taxCode);
            pstmt.setString(3, taxConsigner);
            pstmt.setString(4, dMonth);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                MonthRep monthRep = new MonthRep();
                // Each result row becomes one MonthRep, keeping the SQL order. The classification
                // columns are not read here.
                monthRep.setC_port_group_code(rs
                        .getString("c_port_group_code"));
                monthRep.setC_port_group_name(rs.getString("c_tr_name"));
                monthRep.setC_port_invst_code(rs
                        .getString("c_port_invst_code"));
                monthRep.setC_port_invst_name(rs.getString("c_port_name"));
                monthRep.setC_sec_var_code(rs.getString("c_sec_var_code"));
                monthRep.setC_sec_var_name(rs.getString("c_tax_sec_var_name"));
                monthRep.setC_km_code(rs.getString("c_km_code"));
                monthRep.setC_km_name(rs.getString("c_km_name"));
                // getDouble yields 0 when n_money is SQL NULL, so a null amount shows as 0.
                monthRep.setN_money(rs.getDouble("n_money"));
                monthRep.setC_type(rs.getString("c_type"));
                list.add(monthRep);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询增值税月报失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Returns every statistic of the month as JSON, keyed first by c_locatey and then by
     * c_locatex, with amounts turned into strings by String.valueOf(double). For rows (Y1, X1, 10)
     * and (Y1, X2, 5) the result maps Y1 to {X1: '10.0', X2: '5.0'}. A repeated (y, x) pair keeps
     * the last row read, and a month with no rows serializes an empty map.
     */
    public String getStatisMoneyInfo(String taxCode, String taxConsigner,
            String dMonth) {
        Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            String sql = "select n_money,c_locatex,c_locatey from t_p_ao_vat_m_statis where c_tax_code = ? and c_tax_consigner = ? and c_month = ?";
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, taxCode);
            pstmt.setString(2, taxConsigner);
            pstmt.setString(3, dMonth);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                Map<String, String> moneyMap = null;
                String locatey = rs.getString("c_locatey");
                String locatex = rs.getString("c_locatex");
                double money = rs.getDouble("n_money");
                // Each distinct c_locatey gets its own inner map the first time it is seen. Later
                // rows for it reuse that map, so all x positions of one y end up together.
                if (!map.containsKey(locatey)) {
                    moneyMap = new HashMap<String, String>();
                    moneyMap.put(locatex, String.valueOf(money));
                    map.put(locatey, moneyMap);
                } else {
                    moneyMap = map.get(locatey);
                }
                moneyMap.put(locatex, String.valueOf(money));
            }
        } catch (Exception ex) {
            throw new BusinessException("查询增值税月报金额统计失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        // Serialization happens after the connection is released, so a JSON failure is not wrapped
        // by the catch above.
        return JsonUtil.toString(map);
    }

    /**
     * Recomputes a whole month for one tax code and consigner. Income rows are inserted first,
     * then read back on the same uncommitted connection to derive tax amounts as income × rate /
     * (1 + rate). The amounts are split by asset class, by group and by km code so that each
     * rounding difference lands on one chosen entry, and everything is stored with its statistics.
     * assetList gives the class order, and its first entry takes the class-level difference. Any
     * failure is rethrown as BusinessException.
     */
    public void calculate(String taxCode, String taxConsigner, String month,
            VATProvision vatProvision, List<VATProvisionAssetOrder> assetList) {
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            // All deletes, inserts and updates below share this connection with auto-commit off.
            // They become visible together at the commit, and the summary queries can see rows
            // inserted earlier in the same run.
            conn.setAutoCommit(false);
            // Removes every row of the month from both tables, whatever its type or flag,
            // including earlier manual edits. The previous month's rows stay in place, and the
            // carry-over steps below read them.
            deleteMoneyInfo(conn, taxConsigner, taxCode, month);

            // The previous period is built without zero padding: '2024-3' gives '2024-2', and
            // month 1 gives year-0. The January test below compares times[1] with "1", so the
            // month number must also be stored unpadded for that test to work.
            String[] times = month.split("-");
            String lastmonth = new StringBuilder(String.valueOf(times[0]))
                    .append("-").append(Integer.valueOf(times[1]) - 1)
                    .toString();
            // Sums last month's stored income rows (type YSSR) for this tax code and consigner.
            // With no rows the result is 0, because SUM returns NULL and getDouble maps NULL to 0.
            double lastMonthYssrMoney = calculateGroupsSecsMoney(conn, taxCode,
                    taxConsigner, lastmonth);
            // jtLast becomes true only when the month is not January and last month's income total
            // was negative. It has to be set here, before calculateTaxableIncome, because the
            // income inserts read it to move their start date back to the previous month.
            if (!times[1].equals("1") && lastMonthYssrMoney < 0) {
                jtLast = true;
            } else {
                jtLast = false;
            }

            // Inserts this month's income rows, then converts currency and carries amounts over.
            // The three summaries below are built from these rows, so this call must come first.
            calculateTaxableIncome(conn, month, vatProvision, assetList);

            // Three views of the same income rows: per group and class, per class over all groups,
            // and the grand total. Each filters on type YSSR, so tax-amount rows never enter them.
            Map<String, Map<String, Double>> yssrGroupSecMap = calculateGroupSecMoney(
                    conn, taxCode, taxConsigner, month);
            Map<String, Double> yssrGroupsSecMap = calculateGroupsSecMoney(conn,
                    taxCode, taxConsigner, month);
            double yssrGroupsSecsMoney = calculateGroupsSecsMoney(conn,
                    taxCode, taxConsigner, month);
            // This group receives each class's residual after the tax of all other groups is
            // subtracted. It must be non-null, because equals is called on it.
            String netGroupCode = vatProvision.getC_NET_GROUP();
            // The configured rate is a percentage divided by 100, so a rate of 6 becomes 0.06 and
            // the factor rate / (1 + rate) is 0.06 / 1.06.
            double rate = YssD.div(vatProvision.getN_TAX_RATE(), 100.0, 2);
            // Tax on the grand total, rounded to 2 places. For example, income 1060 at 6% gives
            // 1060 × 0.06 / 1.06 = 60.00. The per-class and per-group splits below are forced to
            // add up to this figure.
            double sfjeGroupsSecsMoney = YssD.round(YssD.mul(yssrGroupsSecsMoney,
                    YssD.div(rate, YssD.add(rate, 1.0))), 2);
            Map<String, Double> sfjeGroupsSecMap = new HashMap<String, Double>();
            Map<String, Map<String, Double>> sfjeGroupSecMap = new HashMap<String, Map<String, Double>>();

            // 合计金额按资产类型拆分，差额计入排在第一位的资产类型
            if (assetList.size() > 1) { // 组合的税费分类设置只有一个时,不需要迭代比较
                // Entries 1 to n-1 each get their own rounded tax, and entry 0 gets the total tax
                // minus their sum. With total income 1000, class B 300 and class C 200 at 6%: B
                // gets 16.98, C gets 11.32, the total is 56.60, and the first class gets 56.60 -
                // 28.30 = 28.30. Income of classes missing from assetList is counted in the total
                // but has no entry of its own, so it also lands on the first class.
                double totalMoney = 0.0;
                for (int i = 1; i < assetList.size(); i++) {
                    // A class in assetList with no income this month gets 0 from the default
                    // below. It still gets an entry, so it shows up in the statistics with 0.
                    VATProvisionAssetOrder asset = assetList.get(i);
                    double money = yssrGroupsSecMap.get(asset.getTaxSecVarCode()) == null ? 0
                            : yssrGroupsSecMap.get(asset.getTaxSecVarCode()); // 默认值为0
                    double sfjeMoney = YssD.round(YssD.mul(money,
                            YssD.div(rate, YssD.add(rate, 1.0))), 2);
                    sfjeGroupsSecMap.put(asset.getTaxSecVarCode(), sfjeMoney);
                    totalMoney += sfjeMoney;
                }
                VATProvisionAssetOrder asset = assetList.get(0);
                sfjeGroupsSecMap.put(asset.getTaxSecVarCode(),
                        sfjeGroupsSecsMoney - totalMoney);
            } else {
                // With exactly one entry, the whole total tax goes to it. An empty assetList makes
                // get(0) throw, and the run ends in BusinessException.
                VATProvisionAssetOrder asset = assetList.get(0);
                sfjeGroupsSecMap.put(asset.getTaxSecVarCode(),
                        sfjeGroupsSecsMoney);
            }

            // 组合明细与合计的差额计入净值
            Map<String, Double> reduceSecVarMap = new HashMap<String, Double>(); // 资产类型、差额
            // Each class's residual starts at its total tax, and every non-net group's tax for
            // that class is subtracted from it. What remains becomes the net group's tax map. For
            // class A with total tax 56.60, group G1 income 500 (28.30) and G2 income 300 (16.98),
            // the net group gets 56.60 - 28.30 - 16.98 = 11.32.
            reduceSecVarMap.putAll(sfjeGroupsSecMap); // 先将合计金额放入
            for (String groupCode : yssrGroupSecMap.keySet()) {
                // The net group's own income is never taxed directly. Its tax is whatever the
                // other groups leave of each class total, so it also absorbs the group-level
                // rounding.
                if (netGroupCode.equals(groupCode)) {
                    continue; // 由“净值”直接得。
                }
                Map<String, Double> secMap = yssrGroupSecMap.get(groupCode); // 资产类型、金额
                // Inner maps are created on first use, so every non-net group with income rows
                // ends up with a tax map, even if all its amounts are 0.
                Map<String, Double> sfjeSecMap = sfjeGroupSecMap.get(groupCode);
                if (sfjeSecMap == null) {
                    sfjeSecMap = new HashMap<String, Double>();
                    sfjeGroupSecMap.put(groupCode, sfjeSecMap);
                }
                for (String secVarCode : secMap.keySet()) {
                    double money = secMap.get(secVarCode) == null ? 0.0 : secMap
                            .get(secVarCode);
                    double sfjeMoney = YssD.round(YssD.mul(money,
                            YssD.div(rate, YssD.add(rate, 1.0))), 2);
                    // Each group's tax for a class is rounded on its own. Their sum can differ
                    // from the class total by rounding, and that difference flows into the net
                    // group's residual.
                    sfjeSecMap.put(secVarCode, sfjeMoney);

                    // 差额用合计金额减去
                    double reduceMoney = reduceSecVarMap.get(secVarCode) == null ? 0
                            : reduceSecVarMap.get(secVarCode);
                    reduceMoney -= sfjeMoney;
                    reduceSecVarMap.put(secVarCode, reduceMoney);
                }
            }
            // 净值=合计金额-其余产品组合-资产类型
            sfjeGroupSecMap.put(netGroupCode, reduceSecVarMap);

            // 挂钩港股通,构建挂钩组合列头
            Map<String, LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>>> gzPortHeadsMap = buildGZPortListHead(
                    conn, vatProvision.getId(), taxCode, taxConsigner, month);
            // 按会计科目计算税费金额，资产类型的差额计入第一个金额不为0的科目
            Map<String, Map<String, Map<String, Double>>> groupSecKmMap = calculateGroupSecKmMoney(
                    conn, taxCode, taxConsigner, month);
            // Holds the tax-amount detail rows per km code. Only groups that appear in
            // gzPortHeadsMap receive them, that is, groups with a GZ-type port that has income
            // rows this month.
            List<MonthRep> monthRepList = new ArrayList<MonthRep>();

            // For each group, its single header port, each class and each km code in header order,
            // the group's class tax is split across km codes. Every km code except one gets its
            // own rounded tax, and the remaining one takes the difference.
            for (String groupCode : gzPortHeadsMap.keySet()) {
                LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>> portLevelMap = gzPortHeadsMap
                        .get(groupCode); // 产品、资产类型、会计科目
                // May be null for a group with no income rows. The header only contains groups
                // that do have such rows, so the lookup finds them.
                Map<String, Map<String, Double>> secKmMoneyMap = groupSecKmMap
                        .get(groupCode); // 资产类型、会计科目、金额
                // Holds the tax per class after both splits above. For the net group this is the
                // residual map, not a tax on its own income.
                Map<String, Double> sfjeSecMap = sfjeGroupSecMap.get(groupCode); // 资产类型、金额
                for (String portCode : portLevelMap.keySet()) {
                    Map<String, List<MonthKmInfo>> secLevelMap = portLevelMap
                            .get(portCode);
                    for (String secCode : secLevelMap.keySet()) {
                        if (!sfjeSecMap.containsKey(secCode)) {
                            continue; // 过滤资产类型有设置科目无详细数据的组合
                        }
                        // The header lists every class and km code found anywhere in the month, so
                        // a group can meet classes it has no tax for; those were skipped above.
                        // reduceMoney starts at the group's tax for this class and shrinks as km
                        // rows are written.
                        double reduceMoney = sfjeSecMap.get(secCode); // 获取运算后的金额
                        List<MonthKmInfo> list = secLevelMap.get(secCode); // 会计科目
                        Map<String, Double> kmMoneyMap = secKmMoneyMap
                                .get(secCode); // 会计科目、金额

                        // The group has no income rows for this class, so no km rows are written
                        // for it.
                        if (kmMoneyMap == null) {
                            continue;
                        }
                        int index = 0;
                        boolean isFind = false;
                        // The first km code with a nonzero income amount is reserved, and every
                        // other km code, before or after it, is written with its own rounded tax,
                        // which is then subtracted. For example, with km codes K1 = 0, K2 = 100,
                        // K3 = 50 and a class tax of 8.49 at 6%: K1 gets 0.00, K3 gets 2.83, and
                        // K2 gets 8.49 - 0 - 2.83 = 5.66.
                        for (int i = 0; i < list.size(); i++) {
                            MonthKmInfo kmInfo = list.get(i);
                            double money = 0.0;
                            if (kmMoneyMap.containsKey(kmInfo.getKmCode())) {
                                money = kmMoneyMap.get(kmInfo.getKmCode());
                            }

                            // 第一个金额不为0的科目留作承接差额，其余科目按比例计算税费金额
                            if ((YssD.compare(money, 0.0) != 0) && !isFind) {
                                // Only the first nonzero km code is reserved. After isFind is set,
                                // every later km code, including those with nonzero amounts, takes
                                // the else branch.
                                isFind = true;
                                index = i;
                            } else {
                                // When no km code has a nonzero amount, the loop stops at the last
                                // one without writing it and index stays 0. The row below then
                                // puts the whole class tax on the first km code, which also got a
                                // 0.00 row in this loop.
                                if ((i == list.size() - 1) && !isFind) {
                                    break; // 所有科目金额都为0
                                }
                                // Uses the same rate factor and 2-place rounding as the class and
                                // group levels, so the remainder row absorbs only km-level
                                // rounding.
                                double sfjeMoney = YssD.round(YssD.mul(money,
                                        YssD.div(rate, YssD.add(rate, 1.0))), 2);
                                MonthRep monthRep = new MonthRep();
                                monthRep.setC_port_group_code(groupCode);
                                monthRep.setC_port_invst_code(portCode);
                                monthRep.setC_sec_var_code(secCode);
                                monthRep.setC_km_code(kmInfo.getKmCode());
                                monthRep.setC_km_name(kmInfo.getKmName());
                                monthRep.setN_money(sfjeMoney);
                                monthRep.setC_type(MonthRepCons.SFJE);
                                // Fills the classification columns by splitting the km code on '/'
                                // according to the class, in the form the income inserts built
                                // those codes.
                                makeUpGZData(monthRep, secCode, kmInfo.getKmCode());
                                monthRepList.add(monthRep);
                                // The remainder left after this subtraction is what the reserved
                                // km code receives below.
                                reduceMoney -= sfjeMoney;
                            }
                        }

                        // Writes the remainder row for the reserved km code, so the km rows of one
                        // class add up exactly to the group's class tax.
                        MonthKmInfo kmInfo = list.get(index);
                        MonthRep monthRep = new MonthRep();
                        monthRep.setC_port_group_code(groupCode);
                        monthRep.setC_port_invst_code(portCode);
                        monthRep.setC_sec_var_code(secCode);
                        monthRep.setC_km_code(kmInfo.getKmCode());
                        monthRep.setC_km_name(kmInfo.getKmName());
                        monthRep.setN_money(reduceMoney);
                        makeUpGZData(monthRep, secCode, kmInfo.getKmCode());
                        monthRepList.add(monthRep);
                        // The row is already in the list, but the list holds the same object, so
                        // setting the type after adding still reaches saveCalculateInfo.
                        monthRep.setC_type(MonthRepCons.SFJE);
                    }
                }
            }

            // Statistics are addressed by position. c_locatey is MonthRepCons.SFPZ for totals or a
            // group code for group rows, and c_locatex is the type constant alone or the type, '_'
            // and a class code. getStatisMoneyInfo and the edit keys (locatey_locatex) read them
            // back in that form.
            List<MonthMoneyStatisc> staticsList = new ArrayList<MonthMoneyStatisc>();

            // 本月实现收入合计
            MonthMoneyStatisc yssrStatisc = new MonthMoneyStatisc();
            // The grand income total, under locatey SFPZ and locatex YSSR.
            yssrStatisc.setMoney(yssrGroupsSecsMoney);
            yssrStatisc.setLocatey(MonthRepCons.SFPZ);
            yssrStatisc.setLocatex(MonthRepCons.YSSR);
            staticsList.add(yssrStatisc);

            // 本月应税金额合计
            MonthMoneyStatisc sfjeStatisc = new MonthMoneyStatisc();
            // The grand tax total. It equals the sum of the per-class tax rows below, because the
            // first class absorbed the difference.
            sfjeStatisc.setMoney(sfjeGroupsSecsMoney);
            sfjeStatisc.setLocatey(MonthRepCons.SFPZ);
            sfjeStatisc.setLocatex(MonthRepCons.SFJE);
            staticsList.add(sfjeStatisc);

            // 大类资产实现收入
            for (String secVarCode : yssrGroupsSecMap.keySet()) {
                // One income row per class over all groups. Its locatex is YSSR, '_' and the class
                // code.
                MonthMoneyStatisc statisc = new MonthMoneyStatisc();
                statisc.setMoney(yssrGroupsSecMap.get(secVarCode));
                statisc.setLocatey(MonthRepCons.SFPZ);
                statisc.setLocatex(new StringBuilder(String
                        .valueOf(MonthRepCons.YSSR)).append("_")
                        .append(secVarCode).toString());
                staticsList.add(statisc);
            }

            // 大类资产应税合计
            for (String secVarCode : sfjeGroupsSecMap.keySet()) {
                // Per-class tax totals include the first class's absorbed difference, and classes
                // in assetList without income appear with 0.
                MonthMoneyStatisc statisc = new MonthMoneyStatisc();
                statisc.setMoney(sfjeGroupsSecMap.get(secVarCode));
                statisc.setLocatey(MonthRepCons.SFPZ);
                statisc.setLocatex(new StringBuilder(String
                        .valueOf(MonthRepCons.SFJE)).append("_")
                        .append(secVarCode).toString());
                staticsList.add(statisc);
            }

            // 单个产品组合实现收入
            for (String groupCode : yssrGroupSecMap.keySet()) { // 如果产品组合下存在资产类型才有数据
                // Group rows use the group code as c_locatey. A group with no income rows is
                // absent from this map and produces no rows.
                for (String secVarCode : yssrGroupSecMap.get(groupCode).keySet()) {
                    Map<String, Double> moneyMap = yssrGroupSecMap
                            .get(groupCode);
                    MonthMoneyStatisc statisc = new MonthMoneyStatisc();
                    statisc.setMoney(moneyMap.get(secVarCode));
                    statisc.setLocatey(groupCode);
                    statisc.setLocatex(new StringBuilder(String
                            .valueOf(MonthRepCons.YSSR)).append("_")
                            .append(secVarCode).toString());
                    staticsList.add(statisc);
                }
            }

            // 单个产品组合应税金额
            for (String groupCode : sfjeGroupSecMap.keySet()) {
                // Includes the net group, whose amounts are the residuals computed above, even if
                // it had no income rows of its own.
                for (String secVarCode : sfjeGroupSecMap.get(groupCode).keySet()) {
                    Map<String, Double> moneyMap = sfjeGroupSecMap
                            .get(groupCode);
                    MonthMoneyStatisc statisc = new MonthMoneyStatisc();
                    statisc.setMoney(moneyMap.get(secVarCode));
                    statisc.setLocatey(groupCode);
                    statisc.setLocatex(new StringBuilder(String
                            .valueOf(MonthRepCons.SFJE)).append("_")
                            .append(secVarCode).toString());
                    staticsList.add(statisc);
                }
            }

            // Inserts the tax-amount detail rows and statistics, and for the JXS tax code copies
            // classification columns onto the tax rows. It must run after every read above, since
            // those reads filter on YSSR and were built before any tax rows existed.
            saveCalculateInfo(conn, taxConsigner, taxCode, month, monthRepList,
                    staticsList);
            // The month's deletes and inserts become visible to other connections only here, and
            // auto-commit is restored before the connection is released.
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new BusinessException("税费金额合计失败!", ex);
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * @param conn
     * @param month
     * @param vatProvision
     * @param assetList
     * @throws Exception
     */
    private void calculateTaxableIncome(Connection conn, String month,
            VATProvision vatProvision, List<VATProvisionAssetOrder> assetList)
            throws Exception {
        // Inserts this month's income rows only when the provision's tax mode is ZZS_JSMS_1; any
        // other mode inserts nothing. The date range is the calendar month of month. The ports are
        // the provision ports of type MonthRepCons.JS_PORT, and the insert helper is chosen by tax
        // code and tax base. After inserting, it adds zero rows for GZ ports, converts
        // foreign-currency amounts and, for a negative previous month, carries last month's
        // amounts forward, in that order.
        String[] times = month.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.valueOf(times[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(times[1]) - 1);
        // Day 1 is set explicitly, so the date lies inside the target month before the first and
        // last days are derived from it.
        calendar.set(Calendar.DATE, 1);
        Date date = calendar.getTime();
        // firstDayDate and lastDayDate bound the accounting dates read by the inserts, both ends
        // inclusive. When jtLast is set, some inserts replace the start with an earlier one.
        Date firstDayDate = DateUtil.getFirstNatureDayOnMonth(date);
        Date lastDayDate = DateUtil.getLastNatureDayOnMonth(date);
        if ("ZZS_JSMS_1".equals(vatProvision.getC_TAX_MODE())) {
            // These are the ports whose valuation data is read; they are distinct per provision id
            // and port type.
            List<String> ports = getCalPorts(vatProvision,
                    MonthRepCons.JS_PORT);
            String vatPort = "";
            // Joins the ports as 'P1,P2,' with a trailing comma, the form passed to the plan
            // lookup.
            for (String portCode : ports) {
                vatPort = new StringBuilder(String.valueOf(vatPort))
                        .append(portCode).append(",").toString();
            }

            // With no ports nothing is inserted, and the GZ, conversion and carry-over steps are
            // skipped as well.
            if (ports.size() == 0 || ports.isEmpty()) {
                return;
            }

            // Plan lookup arguments are the joined port list and the month's last day as
            // yyyy-MM-dd. The result maps each port to the plan code its km rows are read under,
            // and the inserts skip ports missing from it.
            HashMap<String, Object> paraMap = new HashMap<String, Object>();
            paraMap.put("ARRAY_C_PORT_CODE", vatPort);
            paraMap.put("D_DATE", YssFun.formatDate(lastDayDate, "yyyy-MM-dd"));
            IVchService vchService = new VchService();
            HashMap<String, String> planMap = vchService
                    .getSelectedPortPlanMap(paraMap);

            // Maps each port to its group code, which is written as c_port_group_code on every
            // inserted row.
            HashMap<String, String> portGroupHashMap = getPortGroup(ports,
                    vatProvision.getC_TAX_CONSIGNER());

            // These two tax codes use the per-class inserts driven by assetList. SFL_ZZS_JXS
            // passes null instead, which selects the JXS inserts. Other tax codes, and tax bases
            // other than ZZS_JSJZ_1 and ZZS_JSJZ_2, insert nothing here.
            if ("SFL_ZZS_JRZCZRS".equals(vatProvision
                    .getC_TAX_CODE())
                    || "SFL_ZZS_DKFWLXS".equals(vatProvision
                            .getC_TAX_CODE())) {
                // ZZS_JSJZ_1 selects km rows by the provision's km code prefixes, and ZZS_JSJZ_2
                // by its accounting-item groups.
                if ("ZZS_JSJZ_1".equals(vatProvision.getC_TAX_BASE())) {
                    /*** 会计科目 */
                    calculateTaxableIncomeByKM(conn, firstDayDate, lastDayDate,
                            month, ports, vatProvision, assetList,
                            portGroupHashMap, planMap);
                }
                else if ("ZZS_JSJZ_2".equals(vatProvision
                        .getC_TAX_BASE())) {
                    /*** 核算项目 */
                    calculateTaxableIncomeByHSXM(conn, firstDayDate,
                            lastDayDate, month, ports, vatProvision, assetList,
                            portGroupHashMap, planMap);
                }
            }
            else if ("SFL_ZZS_JXS".equals(vatProvision
                    .getC_TAX_CODE())) {
                // A null assetList is the only signal the dispatchers use to choose the JXS
                // variants.
                if ("ZZS_JSJZ_1".equals(vatProvision.getC_TAX_BASE())) {
                    /*** 会计科目 */
                    calculateTaxableIncomeByKM(conn, firstDayDate, lastDayDate,
                            month, ports, vatProvision, null, portGroupHashMap,
                            planMap);
                }
                else if ("ZZS_JSJZ_2".equals(vatProvision
                        .getC_TAX_BASE())) {
                    /*** 核算项目 */
                    calculateTaxableIncomeByHSXM(conn, firstDayDate,
                            lastDayDate, month, ports, vatProvision, null,
                            portGroupHashMap, planMap);
                }
            }

            // Must run after the income inserts, because it copies its columns from rows already
            // inserted for each group.
            isExistsGZPort(conn, vatProvision, month);// 保存挂钩港股通列头
            // Converts before any carry-over, so the amounts added from last month's rows are not
            // divided by this update.
            exchangeByRate(conn, vatProvision, month, ports, lastDayDate); // 增值税汇率转换

            // 增值税留抵
            ZzsDao zzsDao = new ZzsDao(conn);
            // Uses the same unpadded year-month form that calculate builds, e.g. '2024-5' for
            // month 6.
            String preMonth = new StringBuilder(String.valueOf(month.substring(
                    0, 4))).append("-").append(Integer.parseInt(times[1]) - 1).toString();
            // Reads the previous month's figure from ZzsDao on the same connection. Both
            // carry-over steps below run only when it is negative.
            double preMonthTaxSumMoney = zzsDao.queryYssrMonthRep(
                    vatProvision.getC_TAX_CODE(),
                    vatProvision.getC_TAX_CONSIGNER(), preMonth);
            // Zero rows are inserted first, so that every row present last month has a row this
            // month for excessVatPaid to add onto; that update only changes rows that already
            // exist.
            if (preMonthTaxSumMoney < 0) { // 前月增值税合计数为负则写数据
                // 补齐上月存在而本月缺失的应税收入行，金额写0
                isExistsVarAndInvest(conn, vatProvision, month, preMonth);
            }
            // 上月合计为负时，将上月应税收入金额累加到本月
            if (preMonthTaxSumMoney < 0) {
                excessVatPaid(conn, vatProvision, month, ports, lastDayDate); // 增值税的留抵处理
            }
        }
    }

    /**
     * 将上月存在、本月缺失的应税收入行以金额0写入本月
     *
     * @param conn
     * @param vatProvision
     * @param month
     * @param preMonth
     */
    private void isExistsVarAndInvest(Connection conn,
            VATProvision vatProvision, String month, String preMonth) {
        // January has no earlier period in the same year to copy from, so nothing is inserted.
        String[] times = month.split("-");
        if ("1".equals(times[1])) {
            return; // 1月不处理
        }

        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        try {
            // Copies each previous-month income row of this tax code and consigner that has no
            // current-month counterpart. The copy gets n_money 0, the current month, the current
            // user and date, and a null c_flag. Rows count as counterparts when group, port, km
            // code, type and each classification column agree, with two nulls treated as equal.
            buf.append("insert into T_P_AO_VAT_M_REPORT ");
            buf.append("(c_iden,c_tax_consigner,c_tax_code,   ");
            buf.append(" c_port_group_code,c_port_invst_code, ");
            buf.append(" c_sec_var_code,c_km_code,c_km_name,  ");
            buf.append(" n_money,c_type,c_month,c_update_by,  ");
            buf.append(" c_update_time,c_sec_var_code1,c_dv_issue_mode,   ");
            buf.append(" c_dv_invest_cls,c_dv_invest_mode,c_fee_code,c_flag) ");
            // New ids come from the sequence, so copied rows never reuse last month's c_iden.
            buf.append("select sequ_P_AO_VAT_M_REPORT.Nextval as c_iden,  ");
            buf.append(
                    " a.c_tax_consigner,a.c_tax_code,a.c_port_group_code, ");
            buf.append(
                    " a.c_port_invst_code,a.c_sec_var_code,a.c_km_code,   ");
            buf.append(
                    " a.c_km_name,0 as n_money,a.c_type,? as c_month,  ");
            buf.append(
                    " ? as c_update_by,? as c_update_time,a.c_sec_var_code1, ");
            buf.append(
                    " a.c_dv_issue_mode,a.c_dv_invest_cls,a.c_dv_invest_mode,   ");
            buf.append(" a.c_fee_code,null as c_flag ");
            buf.append("  from (select * from T_P_AO_VAT_M_REPORT   ");
            buf.append(
                    "   where c_tax_consigner = ? and c_tax_code = ? and c_type = ?   ");
            buf.append(
                    "  and  c_month = ? ) a   ");
            buf.append(" where not exists (select 1   ");
            buf.append(" from T_P_AO_VAT_M_REPORT b  ");
            buf.append("   where b.c_tax_consigner = ? and b.c_tax_code = ? and b.c_type = ? and b.c_month = ? ");
            buf.append(
                    "  and a.c_port_group_code = b.c_port_group_code   ");
            buf.append(
                    "  and a.c_port_invst_code = b.c_port_invst_code   ");
            buf.append("  and a.c_km_code = b.c_km_code  ");
            buf.append(" and a.c_type = b.c_type ");
            buf.append(
                    " and ((a.c_sec_var_code1 is null and ");
            buf.append(
                    "     b.c_sec_var_code1 is null) or (a.c_sec_var_code1 = b.c_sec_var_code1))    ");
            buf.append(
                    " and ((a.c_dv_issue_mode is null and ");
            buf.append(
                    "     b.c_dv_issue_mode is null) or (a.c_dv_issue_mode = b.c_dv_issue_mode))    ");
            buf.append(
                    " and ((a.c_dv_invest_cls is null and ");
            buf.append(
                    "     b.c_dv_invest_cls is null) or (a.c_dv_invest_cls = b.c_dv_invest_cls))    ");
            buf.append(
                    " and ((a.c_dv_invest_mode is null and ");
            buf.append(
                    "     b.c_dv_invest_mode is null) or (a.c_dv_invest_mode = b.c_dv_invest_mode))  ");
            buf.append(
                    " and ((a.c_fee_code is null and  ");
            buf.append(
                    "     b.c_fee_code is null) or (a.c_fee_code = b.c_fee_code)) ");
            buf.append(
                    " and ((a.c_flag is null and b.c_flag is null) or (a.c_flag = b.c_flag))  )  ");
            // Parameters 1 to 3 give the month, user and date written on the new rows. Parameters
            // 4 to 7 select last month's rows, and 8 to 11 identify this month's rows for the
            // not-exists check.
            pst = conn.prepareCall(buf.toString());
            pst.setString(1, month);
            pst.setString(2, AppContext.getInstance().getUserCode());
            pst.setString(3,
                    YssFun.formatDate(new Date(), "yyyy-MM-dd"));
            pst.setString(4, vatProvision.getC_TAX_CONSIGNER());
            pst.setString(5, vatProvision.getC_TAX_CODE());
            pst.setString(6, MonthRepCons.YSSR);
            pst.setString(7, preMonth);
            pst.setString(8, vatProvision.getC_TAX_CONSIGNER());
            pst.setString(9, vatProvision.getC_TAX_CODE());
            pst.setString(10, MonthRepCons.YSSR);
            pst.setString(11, month);
            pst.executeUpdate();
        } catch (Exception ex) {
            throw new BusinessException("保存应税收入出错", ex);
        } finally {
            buf.delete(0, buf.length());
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 将上月的应税收入金额累加到本月相同行的金额上
     *
     * @param conn
     * @param vatProvision
     * @param month
     * @param ports
     * @param lastDayDate
     * @throws Exception
     */
    private void excessVatPaid(Connection conn, VATProvision vatProvision,
            String month, List<String> ports, Date lastDayDate)
            throws Exception {
        String[] times = month.split("-");
        if ("1".equals(times[1])) {
            return; // 1月份不需要考虑期初留抵
        }

        PreparedStatement pstmt = null;
        StringBuffer buf = new StringBuffer();
        // For every current-month income row of a checked port in the list, adds the amount of
        // last month's row that matches on tax code, group, port, class, km code and name, and on
        // each classification column (two nulls count as equal). A row with no match adds 0
        // through the outer nvl. Rows of ports outside the list are untouched.
        buf.append("UPDATE T_P_AO_VAT_M_REPORT T ");
        buf.append(" SET T.N_MONEY = nvl(T.N_MONEY,0) + ");
        buf.append(" nvl((select  nvl(f.n_money, 0) ");
        buf.append(" from T_P_AO_VAT_M_REPORT f ");
        buf.append(" where f.c_tax_consigner = ? ");
        buf.append(" and f.c_month = ? ");
        buf.append(" and f.c_tax_code = t.c_tax_code ");
        buf.append(" and f.c_port_group_code = t.c_port_group_code ");
        buf.append(" and f.c_port_invst_code = t.c_port_invst_code ");
        buf.append(" and f.c_sec_var_code = t.c_sec_var_code ");
        buf.append(" and f.c_km_code = t.c_km_code ");
        buf.append(" and f.c_km_name = t.c_km_name ");
        buf.append(" and f.c_type = ? ");
        buf.append(" and ((f.c_sec_var_code1 is null and ");
        buf.append(" t.c_sec_var_code1 is null) or ");
        buf.append(" (f.c_sec_var_code1 = t.c_sec_var_code1)) ");
        buf.append(" and ((f.c_dv_issue_mode is null and ");
        buf.append(" t.c_dv_issue_mode is null) or ");
        buf.append(" (f.c_dv_issue_mode = t.c_dv_issue_mode)) ");
        buf.append(" and ((f.c_dv_invest_cls is null and ");
        buf.append(" t.c_dv_invest_cls is null) or ");
        buf.append(" (f.c_dv_invest_cls = t.c_dv_invest_cls)) ");
        buf.append(" and ((f.c_dv_invest_mode is null and ");
        buf.append(" t.c_dv_invest_mode is null) or ");
        buf.append(" (f.c_dv_invest_mode = t.c_dv_invest_mode)) ");
        buf.append(" and ((f.c_fee_code is null and ");
        buf.append(" t.c_fee_code is null) or ");
        buf.append(" (f.c_fee_code = t.c_fee_code)) ");
        buf.append(" and ((f.c_flag is null and t.c_flag is null) or ");
        buf.append(" (f.c_flag = t.c_flag)) ), 0) ");
        // The outer filter fixes the consigner, month, type and tax code of the rows being raised.
        // The inner query takes the tax code from each row itself.
        buf.append(" where T.C_TAX_CONSIGNER = ? ");
        buf.append(" AND T.C_MONTH = ? ");
        buf.append(" AND T.C_TYPE = ? ");
        buf.append(" AND T.C_TAX_CODE = ? ");
        buf.append(" AND T.C_PORT_INVST_CODE IN ");
        buf.append(" (SELECT C_PORT_CODE ");
        buf.append(" FROM T_P_AB_PORT ");
        buf.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        buf.append(" AND N_CHECK_STATE = 1) ");

        try {
            String[] portArray = ports.toArray(new String[ports.size()]);
            pstmt = conn.prepareStatement(buf.toString());
            pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
            // The previous period is year-(month-1) without padding, derived from the month's last
            // day; a last day in June gives year-5. January never reaches here.
            pstmt.setString(2,
                    new StringBuilder(String.valueOf(YssFun.getYear(lastDayDate)))
                            .append("-").append(YssFun.getMonth(lastDayDate) - 1)
                            .toString()); // 上个期间
            pstmt.setString(3, MonthRepCons.YSSR);
            pstmt.setString(4, vatProvision.getC_TAX_CONSIGNER());
            // The current period is formed the same way and must match the c_month text the
            // inserts wrote.
            pstmt.setString(5, new StringBuilder(String.valueOf(YssFun.getYear(lastDayDate)))
                    .append("-").append(YssFun.getMonth(lastDayDate)).toString()); // 当前期间
            pstmt.setString(6, MonthRepCons.YSSR);
            pstmt.setString(7, vatProvision.getC_TAX_CODE());
            pstmt.setArray(8, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn)); // 表函数优化

            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("汇率行情转换错误", ex);
        } catch (Exception e) {
            // Non-SQL failures, such as from building the port array, are logged and rethrown
            // unchanged.
            logger.error(
                    new StringBuilder("增值税留抵更新外币金额错误!").append(e.getMessage())
                            .toString());
            throw e;
        } finally {
            this.closeStatementFinal(pstmt);
        }

    }

    /**
     * 将非人民币产品的应税收入按最近的人民币汇率折算
     *
     * @param conn
     * @param vatProvision
     * @param month
     * @param ports
     * @param lastDayDate
     * @throws Exception
     */
    private void exchangeByRate(Connection conn, VATProvision vatProvision,
            String month, List<String> ports, Date lastDayDate) throws Exception {
        // Rewrites each income row of a checked non-CNY port in the list. Its amount is divided by
        // F_EXPRESS of the rate expression from the latest checked 'R' price row with code CNY
        // dated on or before the month's last day, and the result is rounded to 2 places. A port
        // with no such price row uses expression 1. If the division yields NULL, the amount is
        // kept. For example, 700 with F_EXPRESS returning 7 becomes 100.00.
        PreparedStatement pstmt = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" UPDATE T_P_AO_VAT_M_REPORT T ");
        buffer.append("		SET T.N_MONEY = ");
        buffer.append(
                "			(SELECT ROUND(NVL(F.N_MONEY / F_EXPRESS(E.C_RATE_EXPR), F.N_MONEY),2) AS N_MONEY ");
        buffer.append("				FROM T_P_AO_VAT_M_REPORT F ");
        buffer.append(
                " 			LEFT JOIN (SELECT D.C_PORT_CODE AS C_PORT_CODE, ");
        buffer.append(
                "				                  NVL(C.C_RATE_EXPR, 1) AS C_RATE_EXPR ");
        buffer.append(
                "                              FROM T_P_AB_PORT D ");
        buffer.append(
                "             			  LEFT JOIN (SELECT B.C_PORT_CODE,NVL(B.C_RATE_EXPR, 1) AS C_RATE_EXPR ");
        buffer.append(
                "                       					FROM T_D_AI_VAL_PR B ");
        // Finds, per port, the latest valuation date not after parameter 1, then joins back on
        // that date to take its rate expression.
        buffer.append(
                "                       				  JOIN (SELECT C_PORT_CODE, ");
        buffer.append(
                "																	     MAX(D_VAL_ACCT) AS D_VAL_ACCT ");
        buffer.append(
                "                                            				     FROM T_D_AI_VAL_PR ");
        buffer.append(
                "                              									 WHERE D_VAL_ACCT <= ? ");
        buffer.append(
                "                               								 AND C_PORT_CODE IN (SELECT * FROM TABLE(?))");
        buffer.append(
                "                               							     AND C_PR_TYPE = 'R' ");
        buffer.append(
                "                               								 AND N_CHECK_STATE = 1 ");
        buffer.append(
                "                               								 AND C_VAL_PR_CODE = 'CNY' ");
        buffer.append(
                "                             								 GROUP BY C_PORT_CODE) A ");
        buffer.append(
                "                          								    ON A.C_PORT_CODE = B.C_PORT_CODE ");
        buffer.append(
                "                        								AND A.D_VAL_ACCT = B.D_VAL_ACCT AND B.N_CHECK_STATE = 1 ");
        buffer.append(
                "                                                 AND B.C_PR_TYPE = 'R' AND B.C_VAL_PR_CODE = 'CNY') C ");
        buffer.append(
                "             							 	 ON D.C_PORT_CODE = C.C_PORT_CODE ");
        buffer.append(
                "          							 	 WHERE D.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        // Ports whose currency code is CNY are excluded here and in both filters below, so their
        // amounts are never rewritten.
        buffer.append(
                "             							 AND D.C_DC_CODE != 'CNY' ");
        buffer.append(
                "              							 AND D.N_CHECK_STATE = 1) E ");
        buffer.append(
                "    							  ON E.C_PORT_CODE = F.C_PORT_INVST_CODE ");
        // T.C_IDEN = F.C_IDEN makes each row take its own converted amount rather than another
        // row's.
        buffer.append(
                "           					   WHERE T.C_IDEN = F.C_IDEN ");
        buffer.append(
                "           					   AND F.C_TAX_CONSIGNER = ? ");
        buffer.append(
                "           					   AND F.C_MONTH = ? ");
        buffer.append(
                "           					   AND F.C_TYPE = ? ");
        buffer.append(
                "           					   AND F.C_PORT_INVST_CODE IN (SELECT C_PORT_CODE ");
        buffer.append(
                "                                              					  FROM T_P_AB_PORT ");
        buffer.append(
                "                                              					  WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        buffer.append(
                "                                     		      				  AND C_DC_CODE != 'CNY' ");
        buffer.append(
                "                                     		      				  AND N_CHECK_STATE = 1)            ");
        buffer.append(
                "    		) ");
        // The outer filter matches the inner one, so only rows that the subquery can find are
        // updated, and no row is set to NULL by a missing match.
        buffer.append("   WHERE T.C_TAX_CONSIGNER = ? ");
        buffer.append("         AND T.C_MONTH = ? ");
        buffer.append("         AND T.C_TYPE = ? ");
        buffer.append("         AND T.C_TAX_CODE = ? ");
        buffer.append(
                "         AND T.C_PORT_INVST_CODE IN (SELECT C_PORT_CODE ");
        buffer.append(
                "                                            FROM T_P_AB_PORT ");
        buffer.append(
                "                                            WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        buffer.append(
                "                                    		 AND C_DC_CODE != 'CNY' ");
        buffer.append(
                "                                    		 AND N_CHECK_STATE = 1) ");

        try {
            String[] portArray = ports.toArray(new String[ports.size()]);
            pstmt = conn.prepareStatement(buffer.toString());
            // Parameter order: 1 is the date and 2 to 3 the port array for the rate lookup; 4 to 6
            // are consigner, month and type, with 7 the port array, for the inner row; 8 to 11 and
            // 12 repeat them for the outer filter.
            pstmt.setDate(1, new java.sql.Date(lastDayDate.getTime()));
            pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn));
            pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn));

            pstmt.setString(4, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(5, month);
            pstmt.setString(6, MonthRepCons.YSSR);
            pstmt.setArray(7, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn));

            pstmt.setString(8, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(9, month);
            pstmt.setString(10, MonthRepCons.YSSR);
            pstmt.setString(11, vatProvision.getC_TAX_CODE());
            pstmt.setArray(12, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn));

            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("汇率行情转换错误", ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }

    }

    /**
     * 为挂钩组合下尚无应税收入的产品补充金额为0的应税收入行。
     *
     * @param conn
     * @param vatProvision
     * @param month
     */
    private void isExistsGZPort(Connection conn, VATProvision vatProvision,
            String month) {
        // For each group that already has income rows this month, adds one zero-amount row for
        // every checked member port that is a GZ-type port of this provision but has no income row
        // yet. The new row copies tax code, class, km code and the other columns from the group's
        // income row with the largest c_iden. buildGZPortListHead only picks ports that have
        // income rows, so these rows let GZ ports without income still become header ports.
        PreparedStatement pstmt = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
        buffer.append(
                " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
        buffer.append(
                " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_SEC_VAR_CODE1,");
        buffer.append(
                " C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_DV_INVEST_MODE,C_FEE_CODE) ");
        buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL, ");
        buffer.append(" H.C_TAX_CONSIGNER AS C_TAX_CONSIGNER, ");
        buffer.append(" H.C_TAX_CODE AS C_TAX_CODE, ");
        buffer.append(" H.C_TR_CODE AS C_PORT_GROUP_CODE, ");
        buffer.append(" H.C_PORT_CODE AS C_PORT_INVST_CODE, ");
        buffer.append(" H.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
        buffer.append(" H.C_KM_CODE AS C_KM_CODE, ");
        buffer.append(" H.C_KM_NAME AS C_KM_NAME, ");
        buffer.append(" 0 AS N_MONEY, ");
        buffer.append(" H.C_TYPE AS C_TYPE, ");
        buffer.append(" H.C_MONTH AS C_MONTH, ");
        buffer.append(" H.C_UPDATE_BY AS C_UPDATE_BY, ");
        buffer.append(" H.C_UPDATE_TIME AS C_UPDATE_TIME, ");
        buffer.append(" H.C_SEC_VAR_CODE1 as C_SEC_VAR_CODE1,");
        buffer.append(" H.C_DV_ISSUE_MODE as C_DV_ISSUE_MODE, ");
        buffer.append(" H.C_DV_INVEST_CLS as C_DV_INVEST_CLS, ");
        buffer.append(" H.C_DV_INVEST_MODE as C_DV_INVEST_MODE, ");
        buffer.append(" H.C_FEE_CODE as C_FEE_CODE ");
        buffer.append(" FROM ");
        buffer.append("  (SELECT F.C_TR_CODE,F.C_PORT_CODE, G.C_TAX_CONSIGNER, ");
        buffer.append("  G.C_TAX_CODE,G.C_SEC_VAR_CODE,G.C_KM_CODE, ");
        buffer.append("  G.C_KM_NAME,G.C_TYPE, ");
        buffer.append("  G.C_MONTH,G.C_UPDATE_BY,G.C_UPDATE_TIME, ");
        buffer.append("  G.C_SEC_VAR_CODE1,G.C_DV_ISSUE_MODE,G.C_DV_INVEST_CLS, ");
        buffer.append("  G.C_DV_INVEST_MODE,G.C_FEE_CODE ");
        // MAX(C_IDEN) picks one template row per group and port pair. E joins on the group, not
        // the port, so the template is the group's newest income row of the month.
        buffer.append("  FROM (SELECT C_TR_CODE, C_PORT_CODE, MAX(C_IDEN) AS C_IDEN ");
        buffer.append("          FROM (SELECT C_TR_CODE, C_PORT_CODE, E.C_IDEN ");
        buffer.append("                  FROM T_P_AB_ASS_TR_SUB A ");
        buffer.append("                  JOIN T_P_AO_VAT_M_REPORT E ");
        buffer.append("                    ON A.C_TR_CODE = E.C_PORT_GROUP_CODE ");
        buffer.append("                   AND E.C_TAX_CONSIGNER = ? ");
        buffer.append("                   AND E.C_TAX_CODE = ? ");
        buffer.append("                   AND E.C_MONTH = ? ");
        buffer.append("                   AND E.C_TYPE = ? ");
        buffer.append("                 WHERE A.N_CHECK_STATE = 1 ");
        buffer.append("                   AND EXISTS (SELECT * ");
        buffer.append("                          FROM T_P_AO_VAT_PORT B ");
        buffer.append("                         WHERE B.C_PORT_IDEN = ? ");
        buffer.append("                           AND B.C_PORT_TYPE = 'GZ' ");
        buffer.append("                           AND A.C_PORT_CODE = B.C_PORT_CODE) ");
        // This check excludes ports that already have a row in the group, so repeated calls add no
        // duplicates.
        buffer.append("                   AND NOT EXISTS (SELECT * ");
        buffer.append("                          FROM T_P_AO_VAT_M_REPORT C ");
        buffer.append("                         WHERE C.C_TAX_CONSIGNER = ? ");
        buffer.append("                           AND C.C_TAX_CODE = ? ");
        buffer.append("                           AND C.C_MONTH = ? ");
        buffer.append("                           AND C.C_TYPE = ? ");
        buffer.append("                           AND A.C_TR_CODE = C.C_PORT_GROUP_CODE ");
        buffer.append("                           AND A.C_PORT_CODE = C.C_PORT_INVST_CODE)) ");
        buffer.append("         GROUP BY C_TR_CODE, C_PORT_CODE) F ");
        buffer.append("  LEFT JOIN T_P_AO_VAT_M_REPORT G ");
        buffer.append("    ON F.C_IDEN = G.C_IDEN ");
        buffer.append(" ) H ");
        try {
            // Parameters 1 to 4 select the group's existing rows, 5 is the provision id for the GZ
            // ports, and 6 to 9 drive the not-exists check on the port.
            pstmt = conn.prepareStatement(buffer.toString());
            pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(2, vatProvision.getC_TAX_CODE());
            pstmt.setString(3, month);
            pstmt.setString(4, MonthRepCons.YSSR);
            pstmt.setString(5, vatProvision.getId());
            pstmt.setString(6, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(7, vatProvision.getC_TAX_CODE());
            pstmt.setString(8, month);
            pstmt.setString(9, MonthRepCons.YSSR);
            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("保存应税收入出错", ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 按会计科目保存应税收入
     *
     * @param conn
     * @param firstDayDate
     * @param lastDayDate
     * @param month
     * @param ports
     * @param vatProvision
     * @param assetList
     * @param portGroupHashMap
     * @param planMap
     * @throws Exception
     */
    private void calculateTaxableIncomeByKM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            List<String> ports, VATProvision vatProvision,
            List<VATProvisionAssetOrder> assetList,
            HashMap<String, String> portGroupHashMap, HashMap<String,
                    String> planMap) throws Exception {

        // Loads the provision's km code prefixes. With none configured nothing is inserted, which
        // also keeps the helpers from trimming an empty condition.
        List<String> kmList = getKM(vatProvision.getId());
        if (kmList.isEmpty()) {
            return;
        }

        // Builds 'like prefix%' tests joined by or, each ending in ' or', and the helpers drop the
        // last two characters. For prefixes 6011 and 6111 the trimmed text is " t.c_km_code like
        // '6011%' or t.c_km_code like '6111%' ". Single quotes in a prefix are doubled.
        StringBuffer kmBuffer = new StringBuffer();
        for (String km : kmList) {
            kmBuffer.append(" t.c_km_code like '")
                    .append(String.valueOf(km).replace("'", "''")).append("%' or");
        }

        String planCode = "";
        // A non-null assetList means per-class rows for the first two tax codes; null means the
        // JXS path with one aggregated row per port.
        if (null != assetList) {
            // Ports without a plan code are skipped. planCode always holds the plan of the port
            // being processed.
            for (String port : ports) {
                if (!planMap.containsKey(port)) {
                    continue;
                }
                planCode = planMap.get(port);
                // One insert runs per port and asset-order entry, chosen by the class code prefix:
                // GP, ZQ, or JJ/LC. Entries with any other prefix add no rows.
                for (VATProvisionAssetOrder vatProvisionAssetOrder : assetList) {
                    if (vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("GP")) {
                        calculateTaxableIncomeGPByKM(conn, firstDayDate,
                                lastDayDate, month, vatProvision, kmBuffer,
                                port, planCode, vatProvisionAssetOrder, portGroupHashMap);
                    }
                    else if (vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("ZQ")) {
                        calculateTaxableIncomeZQByKM(conn, firstDayDate,
                                lastDayDate, month, vatProvision, kmBuffer,
                                port, planCode, vatProvisionAssetOrder, portGroupHashMap);
                    }
                    else if (vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("JJ") || vatProvisionAssetOrder
                            .getTaxSecVarCode().startsWith("LC")) {
                        calculateTaxableIncomeByKM(conn, firstDayDate,
                                lastDayDate, month, vatProvision, kmBuffer,
                                port, planCode,
                                vatProvisionAssetOrder, portGroupHashMap);
                    }
                }
            }
        }
        else {
            // On the JXS path the asset order is not consulted, and each port with a plan gets one
            // insert.
            for (String port : ports) {
                if (!planMap.containsKey(port)) {
                    continue;
                }
                planCode = planMap.get(port);
                calculateJXSTaxableIncomeByKM(conn, firstDayDate, lastDayDate,
                        month, vatProvision, kmBuffer, port, planCode, portGroupHashMap);
            }
        }
    }

    /**
     * 按核算项目保存应税收入
     *
     * @param conn
     * @param firstDayDate
     * @param lastDayDate
     * @param month
     * @param ports
     * @param vatProvision
     * @param assetList
     * @param portGroupHashMap
     * @param planMap
     * @throws Exception
     */
    private void calculateTaxableIncomeByHSXM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            List<String> ports, VATProvision vatProvision,
            List<VATProvisionAssetOrder> assetList,
            HashMap<String, String> portGroupHashMap,
            HashMap<String, String> planMap) throws Exception {

        // Uses the same dispatch as calculateTaxableIncomeByKM, but the inserts pick km rows by
        // the provision's accounting-item groups instead of km prefixes.
        String planCode = "";
        if (null != assetList) {
            for (String port : ports) {
                if (!planMap.containsKey(port)) {
                    continue;
                }
                planCode = planMap.get(port);
                for (VATProvisionAssetOrder vatProvisionAssetOrder : assetList) {
                    if (vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("GP")) {
                        calculateTaxableIncomeGPByHSXM(conn, firstDayDate,
                                lastDayDate, month, vatProvision, port,
                                planCode, vatProvisionAssetOrder,
                                portGroupHashMap);
                    }
                    else if (vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("ZQ")) {
                        calculateTaxableIncomeZQByHSXM(conn, firstDayDate,
                                lastDayDate, month, vatProvision, port,
                                planCode, vatProvisionAssetOrder,
                                portGroupHashMap);
                    }
                    else if (vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("JJ")
                            || vatProvisionAssetOrder.getTaxSecVarCode()
                            .startsWith("LC")) {
                        calculateTaxableIncomeByHSXM(conn, firstDayDate,
                                lastDayDate, month, vatProvision, port,
                                planCode, vatProvisionAssetOrder,
                                portGroupHashMap);
                    }
                }
            }
        }
        else {
            for (String port : ports) {
                if (!planMap.containsKey(port)) {
                    continue;
                }
                planCode = planMap.get(port);
                calculateJXSTaxableIncomeByHSXM(conn, firstDayDate, lastDayDate,
                        month, vatProvision, port, planCode,
                        portGroupHashMap);
            }
        }
    }

    /**
     * JXS income by accounting item for one port. For each item group it inserts one row holding
     * the sum of checked valuation amounts over detail km rows that match the group's item code
     * and conditions. The row's class code is MonthRepCons.JXS_YSSR, and its km code and name are
     * both MonthRepCons.SFL_ZZS_JXS.
     */
    private void calculateJXSTaxableIncomeByHSXM(Connection conn,
            Date firstDay, Date lastDayDate, String month,
            VATProvision vatProvision, String port, String planCode,
            HashMap<String, String> portGroupHashMap) {
        // Item settings are loaded on each call on a separate connection. With none, nothing is
        // inserted for this port.
        List<VATProvisionDai> vatProvisionDais = getVATProvisionDai(vatProvision
                .getId());
        if (vatProvisionDais.isEmpty()) {
            return;
        }

        // Maps each group number to its item code (first seen wins) and to its item conditions.
        // Each group becomes one insert.
        HashMap<String, String> daiCodes = getDaiCodesOfGroup(vatProvisionDais);
        HashMap<String, HashMap<String, String>> daeElems = getDaeElemsOfGroup(vatProvisionDais);
        for (String groupnum : daiCodes.keySet()) {
            String daiCode = daiCodes.get(groupnum);
            // The cached item record supplies N_FUND_WAY, which is bound to T.N_WAY so that only
            // valuation rows with that N_WAY value are summed.
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
                    CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(daiCode);

            HashMap<String, String> daeItems = daeElems.get(groupnum);
            StringBuffer daeItemsBuffer = getDeaItemCondition(daeItems);

            PreparedStatement pstmt = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append(
                    " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
            buffer.append(
                    " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
            buffer.append(
                    " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_FEE_CODE)");
            buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
            buffer.append(" ? AS C_TAX_CONSIGNER,");
            buffer.append(" ? AS C_TAX_CODE,");
            buffer.append(" ? AS C_PORT_GROUP_CODE,");
            buffer.append(" ? AS C_PORT_INVST_CODE,");
            buffer.append(" ? AS C_SEC_VAR_CODE,");
            buffer.append(" ? AS C_KM_CODE,");
            buffer.append(" ? AS C_KM_NAME,");
            buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
            buffer.append(" ? AS C_TYPE,");
            buffer.append(" ? AS C_MONTH,");
            buffer.append(" ? AS C_UPDATE_BY,");
            buffer.append(" ? AS C_UPDATE_TIME,");
            buffer.append(" B.C_FEE_CODE AS C_FEE_CODE");
            // Aggregating without GROUP BY always yields one row. A row is therefore inserted even
            // when nothing matches, with amount 0 from NVL and a null fee code from MAX.
            buffer.append(" FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY,MAX(C_FEE_CODE) as C_FEE_CODE");
            buffer.append(
                    "       FROM (SELECT T.N_PORT_MONEY,A.C_FEE_CODE ");
            buffer.append("              FROM T_D_AI_ACT_VAL T ");
            buffer.append(
                    "              JOIN (SELECT T.C_KM_CODE,T.C_FEE_CODE ");
            buffer.append("                     FROM T_F_SC_KM T ");
            buffer.append(
                    "                     WHERE T.C_PLAN_CODE = ? ");
            buffer.append(
                    "                     AND T.N_CHECK_STATE = 1 ");
            buffer.append(
                    "                     AND T.C_DAI_CODE = ? ");
            // Adds extra ' and column = value' filters from the group's item conditions, appended
            // as literal text.
            buffer.append(daeItemsBuffer);
            buffer.append(
                    "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0) A ");
            buffer.append(
                    "              ON T.C_KM_CODE_T = A.C_KM_CODE ");
            buffer.append(
                    "              WHERE T.D_CHK_ACC >= ? ");
            buffer.append(
                    "                AND T.D_CHK_ACC <= ? ");
            buffer.append("                AND T.N_WAY = ? ");
            buffer.append(
                    "                AND T.C_PORT_CODE = ? ");
            buffer.append("                AND T.N_CHECK_STATE = 1) ");
            buffer.append(" ) B ");

            try {
                pstmt = conn.prepareStatement(buffer.toString());
                pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
                pstmt.setString(2, vatProvision.getC_TAX_CODE());
                // A port missing from the group map binds null here, so its row has no group code.
                pstmt.setString(3, portGroupHashMap.get(port));
                pstmt.setString(4, port);
                pstmt.setString(5, MonthRepCons.JXS_YSSR);
                pstmt.setString(6, MonthRepCons.SFL_ZZS_JXS);
                pstmt.setString(7, MonthRepCons.SFL_ZZS_JXS);
                pstmt.setString(8, MonthRepCons.YSSR);
                pstmt.setString(9, month);
                pstmt.setString(10, AppContext.getInstance().getUserCode());
                pstmt.setString(11,
                        YssFun.formatDate(new Date(), "yyyy-MM-dd"));
                pstmt.setString(12, planCode);
                pstmt.setString(13, daiCode);
                // When jtLast is set, the start moves back to the first day of the month that
                // contains the day before firstDay, i.e. the previous month. The end stays at
                // lastDayDate.
                if (jtLast) {
                    pstmt.setDate(
                            14,
                            new java.sql.Date(
                                    DateUtil.getFirstNatureDayOnMonth(
                                            DateUtil.nextDay(
                                                    new java.sql.Date(firstDay
                                                            .getTime()), -1))
                                            .getTime()));
                }
                else {
                    pstmt.setDate(14, new java.sql.Date(firstDay.getTime()));
                }
                pstmt.setDate(15, new java.sql.Date(lastDayDate.getTime()));
                // Parameters 1 to 11 fill the inserted columns, 12 to 13 pick km rows by plan and
                // item code, 14 to 15 give the date range, 16 is N_WAY and 17 the port.
                pstmt.setInt(16, actItemBean.getN_FUND_WAY());
                pstmt.setString(17, port);
                pstmt.execute();
            }
            catch (SQLException ex) {
                throw new BusinessException("保存应税收入出错", ex);
            }
            finally {
                this.closeStatementFinal(pstmt);
            }
        }
    }

    /**
     * 按分组获取核算项目条件
     *
     * @param vatProvisionDais
     * @return
     */
    private HashMap<String, HashMap<String, String>> getDaeElemsOfGroup(
            List<VATProvisionDai> vatProvisionDais) {
        // Collects item code to value per group number. If an item code repeats within one group,
        // the last value read is kept.
        HashMap<String, HashMap<String, String>> daeElems = new HashMap<String, HashMap<String, String>>();
        for (VATProvisionDai vatProvisionDai : vatProvisionDais) {
            String groupNUM = vatProvisionDai.getGroupNum();
            String taxDaiItemCode = vatProvisionDai.getTaxDaiItemCode();
            String taxDaiItemValue = vatProvisionDai.getTaxDaiItemValue();
            if (!daeElems.keySet().contains(groupNUM)) {
                HashMap<String, String> daeElem = new HashMap<String, String>();
                daeElem.put(taxDaiItemCode, taxDaiItemValue);
                daeElems.put(groupNUM, daeElem);
            }
            else {
                HashMap<String, String> daeElem = daeElems.get(groupNUM);
                daeElem.put(taxDaiItemCode, taxDaiItemValue);
                daeElems.put(groupNUM, daeElem);
            }
        }

        return daeElems;
    }

    /**
     * 按分组获取核算项目代码
     *
     * @param vatProvisionDais
     * @return
     */
    private HashMap<String, String> getDaiCodesOfGroup(
            List<VATProvisionDai> vatProvisionDais) {
        // Keeps the first item code seen per group; later rows of the same group with another code
        // are ignored.
        HashMap<String, String> daiCodes = new HashMap<String, String>();
        for (VATProvisionDai vatProvisionDai : vatProvisionDais) {
            String groupNUM = vatProvisionDai.getGroupNum();
            String taxDaiCode = vatProvisionDai.getTaxDaiCode();
            if (!daiCodes.keySet().contains(groupNUM)) {
                daiCodes.put(groupNUM, taxDaiCode);
            }
        }
        return daiCodes;
    }

    /**
     * Income by accounting item for one port and one JJ or LC asset-order entry. Per item group,
     * it sums checked valuation amounts over detail km rows whose class code starts with the
     * entry's code, grouped by class code, invest class and invest mode. Each result becomes a row
     * whose km code is class/invest class/invest mode, the three-part form makeUpGZData splits
     * back.
     */
    private void calculateTaxableIncomeByHSXM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, String port, String planCode,
            VATProvisionAssetOrder vatProvisionAssetOrder,
            HashMap<String, String> portGroupHashMap) {
        List<VATProvisionDai> vatProvisionDais = getVATProvisionDai(vatProvision
                .getId());
        if (vatProvisionDais.isEmpty()) {
            return;
        }

        HashMap<String, String> daiCodes = getDaiCodesOfGroup(vatProvisionDais);
        HashMap<String, HashMap<String, String>> daeElems = getDaeElemsOfGroup(vatProvisionDais);
        for (String groupnum : daiCodes.keySet()) {
            String daiCode = daiCodes.get(groupnum);
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
                    CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(daiCode);

            HashMap<String, String> daeItems = daeElems.get(groupnum);
            StringBuffer daeItemsBuffer = getDeaItemCondition(daeItems);

            PreparedStatement pstmt = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append(
                    " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
            buffer.append(
                    " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
            buffer.append(
                    " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_SEC_VAR_CODE1,C_DV_INVEST_CLS,C_DV_INVEST_MODE)");
            buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
            buffer.append(" ? AS C_TAX_CONSIGNER,");
            buffer.append(" ? AS C_TAX_CODE,");
            buffer.append(" ? AS C_PORT_GROUP_CODE,");
            buffer.append(" ? AS C_PORT_INVST_CODE,");
            buffer.append(" ? AS C_SEC_VAR_CODE,");
            // Oracle treats NULL as empty in ||, so a missing part leaves an empty segment such as
            // 'S1//M1'. The km name joins dictionary names in the same way.
            buffer.append(
                    " B.C_SEC_VAR_CODE||'/'||B.C_DV_INVEST_CLS||'/'||B.C_DV_INVEST_MODE AS C_KM_CODE,");
            buffer.append(
                    " C.C_SEC_VAR_NAME||'/'||D.C_DV_NAME||'/'||E.C_DV_NAME AS C_KM_NAME,");
            buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
            buffer.append(" ? AS C_TYPE,");
            buffer.append(" ? AS C_MONTH,");
            buffer.append(" ? AS C_UPDATE_BY,");
            buffer.append(" ? AS C_UPDATE_TIME,");
            buffer.append(" B.C_SEC_VAR_CODE as C_SEC_VAR_CODE1,");
            buffer.append(" B.C_DV_INVEST_CLS as C_DV_INVEST_CLS, ");
            buffer.append(" B.C_DV_INVEST_MODE as C_DV_INVEST_MODE ");
            buffer.append(
                    " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DV_INVEST_MODE ");
            buffer.append(
                    "       FROM (SELECT T.N_PORT_MONEY, A.* ");
            buffer.append("              FROM T_D_AI_ACT_VAL T ");
            buffer.append(
                    "              JOIN (SELECT T.C_KM_CODE, T.C_SEC_VAR_CODE, T.C_DV_INVEST_CLS,TT.C_DV_INVEST_MODE ");
            buffer.append("                     FROM T_F_SC_KM T ");
            // The invest mode comes from the km auxiliary table for the same plan and order, and
            // is NULL when there is no auxiliary row.
            buffer.append(
                    "                     LEFT JOIN T_F_SC_KM_AUX TT ON t.C_KM_CODE = tt.C_KM_CODE and tt.C_PLAN_CODE = ? AND T.N_ORDER = TT.N_ORDER");
            buffer.append(
                    "                     WHERE T.C_PLAN_CODE = ? ");
            buffer.append(
                    "                     AND T.N_CHECK_STATE = 1 ");
            // Bound to the entry's code plus '%', so entry code JJ matches JJ, JJ01 and so on.
            buffer.append(
                    "                     AND T.C_SEC_VAR_CODE LIKE ? ");
            buffer.append(
                    "                     AND T.C_DAI_CODE = ? ");
            buffer.append(daeItemsBuffer);
            buffer.append(
                    "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0");
            buffer.append("                    ) A ");
            buffer.append(
                    "              ON T.C_KM_CODE_T = A.C_KM_CODE ");
            buffer.append(
                    "              WHERE T.D_CHK_ACC >= ? ");
            buffer.append(
                    "                AND T.D_CHK_ACC <= ? ");
            buffer.append("                AND T.N_WAY = ? ");
            buffer.append(
                    "                AND T.C_PORT_CODE = ? ");
            buffer.append("                AND T.N_CHECK_STATE = 1) ");
            // Unlike the JXS variant, this query groups, so nothing is inserted when no valuation
            // rows match.
            buffer.append(
                    "       GROUP BY C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DV_INVEST_MODE) B ");
            buffer.append(
                    " LEFT JOIN T_S_DA_SEC_VAR C ON B.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
            buffer.append(
                    " LEFT JOIN T_S_DV_VOC D ON B.C_DV_INVEST_CLS = D.C_DV_CODE");
            buffer.append(
                    " LEFT JOIN T_S_DV_VOC E ON B.C_DV_INVEST_MODE = E.C_DV_CODE");

            try {
                pstmt = conn.prepareStatement(buffer.toString());
                pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
                pstmt.setString(2, vatProvision.getC_TAX_CODE());
                pstmt.setString(3, portGroupHashMap.get(port));
                pstmt.setString(4, port);
                // c_sec_var_code is the asset-order code, while the km row's own class code goes
                // into c_sec_var_code1.
                pstmt.setString(5, vatProvisionAssetOrder.getTaxSecVarCode());
                pstmt.setString(6, MonthRepCons.YSSR);
                pstmt.setString(7, month);
                pstmt.setString(8, AppContext.getInstance().getUserCode());
                pstmt.setString(9,
                        YssFun.formatDate(new Date(), "yyyy-MM-dd"));
                // The plan code is bound twice, once for the auxiliary join and once for the km
                // filter.
                pstmt.setString(10, planCode);
                pstmt.setString(11, planCode);
                pstmt.setString(12,
                        new StringBuilder(String.valueOf(vatProvisionAssetOrder
                                .getTaxSecVarCode())).append("%").toString());
                pstmt.setString(13, daiCode);
                if (jtLast) {
                    pstmt.setDate(
                            14,
                            new java.sql.Date(
                                    DateUtil.getFirstNatureDayOnMonth(
                                            DateUtil.nextDay(
                                                    new java.sql.Date(firstDayDate
                                                            .getTime()), -1))
                                            .getTime()));
                }
                else {
                    pstmt.setDate(14, new java.sql.Date(firstDayDate.getTime()));
                }
                pstmt.setDate(15, new java.sql.Date(lastDayDate.getTime()));
                pstmt.setInt(16, actItemBean.getN_FUND_WAY());
                pstmt.setString(17, port);
                pstmt.execute();
            }
            catch (SQLException ex) {
                throw new BusinessException("保存应税收入出错", ex);
            }
            finally {
                this.closeStatementFinal(pstmt);
            }
        }
    }

    /**
     * Same as the JJ/LC accounting-item insert, but grouped by class code and invest class only,
     * with no auxiliary join. The km code has two parts, class/invest class, and each later
     * parameter number is one lower.
     */
    private void calculateTaxableIncomeZQByHSXM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, String port, String planCode,
            VATProvisionAssetOrder vatProvisionAssetOrder,
            HashMap<String, String> portGroupHashMap) {
        List<VATProvisionDai> vatProvisionDais = getVATProvisionDai(vatProvision
                .getId());
        if (vatProvisionDais.isEmpty()) {
            return;
        }

        HashMap<String, String> daiCodes = getDaiCodesOfGroup(vatProvisionDais);
        HashMap<String, HashMap<String, String>> daeElems = getDaeElemsOfGroup(vatProvisionDais);
        for (String groupnum : daiCodes.keySet()) {
            String daiCode = daiCodes.get(groupnum);
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
                    CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(daiCode);
            HashMap<String, String> daeItems = daeElems.get(groupnum);
            StringBuffer daeItemsBuffer = getDeaItemCondition(daeItems);

            PreparedStatement pstmt = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append(
                    " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
            buffer.append(
                    " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
            buffer.append(
                    " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_SEC_VAR_CODE1,C_DV_INVEST_CLS)");
            buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
            buffer.append(" ? AS C_TAX_CONSIGNER,");
            buffer.append(" ? AS C_TAX_CODE,");
            buffer.append(" ? AS C_PORT_GROUP_CODE,");
            buffer.append(" ? AS C_PORT_INVST_CODE,");
            buffer.append(" ? AS C_SEC_VAR_CODE,");
            // This two-part code is the form makeUpGZData reads for the ZQ class.
            buffer.append(
                    " B.C_SEC_VAR_CODE||'/'||B.C_DV_INVEST_CLS AS C_KM_CODE,");
            buffer.append(
                    " C.C_SEC_VAR_NAME||'/'||D.C_DV_NAME AS C_KM_NAME,");
            buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
            buffer.append(" ? AS C_TYPE,");
            buffer.append(" ? AS C_MONTH,");
            buffer.append(" ? AS C_UPDATE_BY,");
            buffer.append(" ? AS C_UPDATE_TIME,");
            buffer.append(" B.C_SEC_VAR_CODE as C_SEC_VAR_CODE1,");
            buffer.append(" B.C_DV_INVEST_CLS as C_DV_INVEST_CLS ");
            buffer.append(
                    " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, C_SEC_VAR_CODE, C_DV_INVEST_CLS ");
            buffer.append(
                    "       FROM (SELECT T.N_PORT_MONEY, A.* ");
            buffer.append("              FROM T_D_AI_ACT_VAL T ");
            buffer.append(
                    "              JOIN (SELECT T.C_KM_CODE, T.C_SEC_VAR_CODE, T.C_DV_INVEST_CLS ");
            buffer.append("                     FROM T_F_SC_KM T ");
            buffer.append(
                    "                     WHERE T.C_PLAN_CODE = ? ");
            buffer.append(
                    "                     AND T.N_CHECK_STATE = 1 ");
            buffer.append(
                    "                     AND T.C_SEC_VAR_CODE LIKE ? ");
            buffer.append(
                    "                     AND T.C_DAI_CODE = ? ");
            buffer.append(daeItemsBuffer);
            buffer.append(
                    "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0) A ");
            buffer.append(
                    "              ON T.C_KM_CODE_T = A.C_KM_CODE ");
            buffer.append(
                    "              WHERE T.D_CHK_ACC >= ? ");
            buffer.append(
                    "                AND T.D_CHK_ACC <= ? ");
            buffer.append("                AND T.N_WAY = ? ");
            buffer.append(
                    "                AND T.C_PORT_CODE = ? ");
            buffer.append("                AND T.N_CHECK_STATE = 1) ");
            buffer.append(
                    "       GROUP BY C_SEC_VAR_CODE, C_DV_INVEST_CLS) B ");
            buffer.append(
                    " LEFT JOIN T_S_DA_SEC_VAR C ON B.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
            buffer.append(
                    " LEFT JOIN T_S_DV_VOC D ON B.C_DV_INVEST_CLS = D.C_DV_CODE");
            try {
                pstmt = conn.prepareStatement(buffer.toString());
                pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
                pstmt.setString(2, vatProvision.getC_TAX_CODE());
                pstmt.setString(3, portGroupHashMap.get(port));
                pstmt.setString(4, port);
                pstmt.setString(5, vatProvisionAssetOrder.getTaxSecVarCode());
                pstmt.setString(6, MonthRepCons.YSSR);
                pstmt.setString(7, month);
                pstmt.setString(8, AppContext.getInstance().getUserCode());
                pstmt.setString(9,
                        YssFun.formatDate(new Date(), "yyyy-MM-dd"));
                pstmt.setString(10, planCode);
                pstmt.setString(11,
                        new StringBuilder(String.valueOf(vatProvisionAssetOrder
                                .getTaxSecVarCode())).append("%").toString());
                pstmt.setString(12, daiCode);
                if (jtLast) {
                    pstmt.setDate(
                            13,
                            new java.sql.Date(
                                    DateUtil.getFirstNatureDayOnMonth(
                                            DateUtil.nextDay(
                                                    new java.sql.Date(firstDayDate
                                                            .getTime()), -1))
                                            .getTime()));
                }
                else {
                    pstmt.setDate(13, new java.sql.Date(firstDayDate.getTime()));
                }
                pstmt.setDate(14, new java.sql.Date(lastDayDate.getTime()));
                pstmt.setInt(15, actItemBean.getN_FUND_WAY());
                pstmt.setString(16, port);
                pstmt.execute();
            }
            catch (SQLException ex) {
                throw new BusinessException("保存应税收入出错", ex);
            }
            finally {
                this.closeStatementFinal(pstmt);
            }
        }
    }

    /**
     * Accounting-item insert for GP entries, grouped by issue mode and invest class. The km code
     * is issue mode/invest class with both dictionary names, and c_sec_var_code1 is the literal
     * 'GP'.
     */
    private void calculateTaxableIncomeGPByHSXM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, String port, String planCode,
            VATProvisionAssetOrder vatProvisionAssetOrder,
            HashMap<String, String> portGroupHashMap) {
        List<VATProvisionDai> vatProvisionDais = getVATProvisionDai(vatProvision
                .getId());
        if (vatProvisionDais.isEmpty()) {
            return;
        }

        HashMap<String, String> daiCodes = getDaiCodesOfGroup(vatProvisionDais);
        HashMap<String, HashMap<String, String>> daeElems = getDaeElemsOfGroup(vatProvisionDais);
        for (String groupnum : daiCodes.keySet()) {
            String daiCode = daiCodes.get(groupnum);
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
                    CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(daiCode);
            HashMap<String, String> daeItems = daeElems.get(groupnum);
            StringBuffer daeItemsBuffer = getDeaItemCondition(daeItems);

            PreparedStatement pstmt = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append(
                    " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
            buffer.append(
                    " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
            buffer.append(
                    " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_SEC_VAR_CODE1)");
            buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
            buffer.append(" ? AS C_TAX_CONSIGNER,");
            buffer.append(" ? AS C_TAX_CODE,");
            buffer.append(" ? AS C_PORT_GROUP_CODE,");
            buffer.append(" ? AS C_PORT_INVST_CODE,");
            buffer.append(" ? AS C_SEC_VAR_CODE,");
            // Issue mode comes first in the code, and makeUpGZData's GP branch reads the parts in
            // that order.
            buffer.append(
                    " B.C_DV_ISSUE_MODE||'/'||B.C_DV_INVEST_CLS AS C_KM_CODE,");
            buffer.append(
                    " C.C_DV_NAME||'/'||D.C_DV_NAME AS C_KM_NAME,");
            buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
            buffer.append(" ? AS C_TYPE,");
            buffer.append(" ? AS C_MONTH,");
            buffer.append(" ? AS C_UPDATE_BY,");
            buffer.append(" ? AS C_UPDATE_TIME,");
            buffer.append(" B.C_DV_ISSUE_MODE as C_DV_ISSUE_MODE,");
            buffer.append(" B.C_DV_INVEST_CLS as C_DV_INVEST_CLS, ");
            buffer.append(" 'GP' as C_SEC_VAR_CODE1 ");
            buffer.append(
                    " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, C_DV_ISSUE_MODE, C_DV_INVEST_CLS ");
            buffer.append(
                    "       FROM (SELECT T.N_PORT_MONEY, A.* ");
            buffer.append("              FROM T_D_AI_ACT_VAL T ");
            buffer.append(
                    "              JOIN (SELECT T.C_KM_CODE, T.C_DV_ISSUE_MODE, T.C_DV_INVEST_CLS ");
            buffer.append("                     FROM T_F_SC_KM T ");
            buffer.append(
                    "                     WHERE T.C_PLAN_CODE = ? ");
            buffer.append(
                    "                     AND T.N_CHECK_STATE = 1 ");
            buffer.append(
                    "                     AND T.C_SEC_VAR_CODE LIKE ? ");
            buffer.append(
                    "                     AND T.C_DAI_CODE = ? ");
            buffer.append(daeItemsBuffer);
            buffer.append(
                    "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0) A ");
            buffer.append(
                    "              ON T.C_KM_CODE_T = A.C_KM_CODE ");
            buffer.append(
                    "              WHERE T.D_CHK_ACC >= ? ");
            buffer.append(
                    "                AND T.D_CHK_ACC <= ? ");
            buffer.append("                AND T.N_WAY = ? ");
            buffer.append(
                    "                AND T.C_PORT_CODE = ? ");
            buffer.append("                AND T.N_CHECK_STATE = 1) ");
            buffer.append(
                    "       GROUP BY C_DV_ISSUE_MODE, C_DV_INVEST_CLS) B ");
            buffer.append(
                    " LEFT JOIN T_S_DV_VOC C ON B.C_DV_ISSUE_MODE = C.C_DV_CODE");
            buffer.append(
                    " LEFT JOIN T_S_DV_VOC D ON B.C_DV_INVEST_CLS = D.C_DV_CODE");
            try {
                pstmt = conn.prepareStatement(buffer.toString());
                pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
                pstmt.setString(2, vatProvision.getC_TAX_CODE());
                pstmt.setString(3, portGroupHashMap.get(port));
                pstmt.setString(4, port);
                pstmt.setString(5, vatProvisionAssetOrder.getTaxSecVarCode());
                pstmt.setString(6, MonthRepCons.YSSR);
                pstmt.setString(7, month);
                pstmt.setString(8, AppContext.getInstance().getUserCode());
                pstmt.setString(9,
                        YssFun.formatDate(new Date(), "yyyy-MM-dd"));
                pstmt.setString(10, planCode);
                pstmt.setString(11,
                        new StringBuilder(String.valueOf(vatProvisionAssetOrder
                                .getTaxSecVarCode())).append("%").toString());
                pstmt.setString(12, daiCode);
                if (jtLast) {
                    pstmt.setDate(
                            13,
                            new java.sql.Date(
                                    DateUtil.getFirstNatureDayOnMonth(
                                            DateUtil.nextDay(
                                                    new java.sql.Date(firstDayDate
                                                            .getTime()), -1))
                                            .getTime()));
                }
                else {
                    pstmt.setDate(13, new java.sql.Date(firstDayDate.getTime()));
                }
                pstmt.setDate(14, new java.sql.Date(lastDayDate.getTime()));
                pstmt.setInt(15, actItemBean.getN_FUND_WAY());
                pstmt.setString(16, port);
                pstmt.execute();
            }
            catch (SQLException ex) {
                throw new BusinessException("保存应税收入出错", ex);
            }
            finally {
                this.closeStatementFinal(pstmt);
            }
        }
    }

    /**
     * Turns item conditions into clauses of the form " and T.column = 'value'" on the km table.
     * Only the listed item codes produce a clause, and a null or blank value adds nothing. For
     * {CA: C1, MKT: ''} the result is " and T.C_CA_CODE = 'C1'". Single quotes in values are
     * doubled, and clause order follows HashMap iteration.
     */
    private StringBuffer getDeaItemCondition(HashMap<String, String> daeItems) {
        StringBuffer daeItemsBuffer = new StringBuffer();
        for (String daeItem : daeItems.keySet()) {
            String daeValue = daeItems.get(daeItem) == null ? "" : daeItems.get(daeItem);
            if (daeValue != null) {
                daeValue = daeValue.replace("'", "''"); // 转义单引号
            }
            if ("ACC_TYPE".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DV_ACC_TYPE = '")
                        .append(daeValue).append("'");
            }
            else if ("CA".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_CA_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("DC".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DC_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("DS".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DS_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("DT".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DT_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("DTA".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DTA_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("FEE".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_FEE_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("FEE_TYPE".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DV_FEE_TYPE = '")
                        .append(daeValue).append("'");
            }
            else if ("INVEST_CLS".equals(daeItem)
                    && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DV_INVEST_CLS = '")
                        .append(daeValue).append("'");
            }
            else if ("ISSUE_MODE".equals(daeItem)
                    && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DV_ISSUE_MODE = '")
                        .append(daeValue).append("'");
            }
            else if ("MKT".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_MKT_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("NET".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_NET_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("PORT_CLS".equals(daeItem)
                    && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_PORT_CLS_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("SEC".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_SEC_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("SEC_VAR".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_SEC_VAR_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("TD_CHAN".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_TD_CHAN_CODE = '")
                        .append(daeValue).append("'");
            }
            else if ("VAR_DUR".equals(daeItem) && daeValue.trim().length() > 0) {
                daeItemsBuffer.append(" and T.C_DV_VAR_DUR = '")
                        .append(daeValue).append("'");
            }
        }
        return daeItemsBuffer;
    }

    /**
     * Loads the item settings rows of one provision id on a separate connection, outside any
     * transaction of the caller.
     */
    private List<VATProvisionDai> getVATProvisionDai(String id) {
        List<VATProvisionDai> VATProvisionDais = new ArrayList<VATProvisionDai>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder
                    .append(" SELECT * FROM T_P_AO_VAT_DAI A WHERE A.C_DAI_IDEN = ? ");

            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, id);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                VATProvisionDai vatProvisionDai = new VATProvisionDai();
                String taiDaiIden = rs.getString("C_DAI_IDEN");
                String taxDaiCode = rs.getString("C_TAX_DAI_CODE");
                String taxDaiItemCode = rs.getString("C_TAX_DAI_ITEM_CODE");
                String taxDaiItemValue = rs.getString("C_TAX_DAI_ITEM_VALUE");
                String groupNum = rs.getString("C_GROUP_NUM");

                vatProvisionDai.setTaiDaiIden(taiDaiIden);
                vatProvisionDai.setTaxDaiCode(taxDaiCode);
                vatProvisionDai.setTaxDaiItemCode(taxDaiItemCode);
                vatProvisionDai.setTaxDaiItemValue(taxDaiItemValue);
                vatProvisionDai.setGroupNum(groupNum);
                VATProvisionDais.add(vatProvisionDai);
            }
            return VATProvisionDais;
        } catch (Exception ex) {
            throw new BusinessException("获取核算项目失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 获取产品组合和组合代码
     *
     * @param ports
     * @param C_TAX_CONSIGNER
     * @return
     */
    private HashMap<String, String> getPortGroup(List<String> ports,
            String C_TAX_CONSIGNER) {
        // Maps each port to its group. A port under this consigner that is a checked member of a
        // group whose c_tr_code_r is a checked TREE_TYPE_WTR entry maps to that group code. A
        // listed port with a CONSIGNER relation but no such membership maps to its own code. If a
        // port belongs to several groups, the last row read wins.
        HashMap<String, String> portGroupHashMap = new HashMap<String, String>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" select C_TR_CODE,C_PORT_CODE ");
            sqlBuilder.append(" from T_P_AB_ASS_TR_SUB A ");
            sqlBuilder.append(" where A.N_CHECK_STATE = 1 AND EXISTS ("); // 产品是当前委托人下的
            sqlBuilder.append("         SELECT T.C_PORT_CODE FROM T_P_AB_PORT_RELA T ");
            sqlBuilder.append("         WHERE T.C_RELA_TYPE='RELA_ORG' ");
            sqlBuilder.append("         AND T.C_RELA_CODE = ? ");
            sqlBuilder.append("         AND T.C_DV_TYPE_CODE ='CONSIGNER' ");
            sqlBuilder.append("         AND T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            sqlBuilder.append("         AND A.C_PORT_CODE = T.C_PORT_CODE");
            sqlBuilder.append("         )");
            sqlBuilder.append(" and exists(");
            // 组合属于委托管理的组合
            sqlBuilder.append(
                    " select 1 from T_P_AB_ASS_TR  tpaatr"
                            + " where tpaatr.c_tr_code = a.c_tr_code_r");
            sqlBuilder.append(" and tpaatr.c_dv_tr = 'TREE_TYPE_WTR'"
                    + " and tpaatr.n_check_state = 1)");
            // 加上没有设置组合的产品
            sqlBuilder.append(" union ");
            // This branch returns the port code in both columns, so ungrouped ports act as their
            // own group.
            sqlBuilder.append(" select rela.c_port_code, rela.c_port_code ");
            sqlBuilder.append(" from T_P_AB_PORT_RELA rela");
            sqlBuilder.append(" where rela.n_check_state = 1");
            sqlBuilder.append(" and rela.C_DV_TYPE_CODE = 'CONSIGNER'");
            sqlBuilder.append(" and rela.C_PORT_CODE IN (SELECT * FROM TABLE(?))");
            sqlBuilder.append(" and not EXISTS"); // 该产品未设置组合
            sqlBuilder.append(" (select C_PORT_CODE ");
            sqlBuilder.append(" from T_P_AB_ASS_TR_SUB A ");
            sqlBuilder.append(" where A.N_CHECK_STATE = 1 ");
            sqlBuilder.append(" AND EXISTS (SELECT T.C_PORT_CODE ");
            sqlBuilder.append(" FROM T_P_AB_PORT_RELA T ");
            sqlBuilder.append(" WHERE T.C_RELA_TYPE = 'RELA_ORG' ");
            sqlBuilder.append(" AND T.C_RELA_CODE = ? ");
            sqlBuilder.append(" AND T.C_DV_TYPE_CODE = 'CONSIGNER' ");
            sqlBuilder.append(" AND T.C_PORT_CODE = rela.C_PORT_CODE ");
            sqlBuilder.append(" AND A.C_PORT_CODE = T.C_PORT_CODE) ");
            sqlBuilder.append(" and exists (select 1 ");
            sqlBuilder.append(" from T_P_AB_ASS_TR tpaatr");
            sqlBuilder.append(" where tpaatr.c_tr_code = a.c_tr_code_r");
            sqlBuilder.append(" and tpaatr.c_dv_tr = 'TREE_TYPE_WTR'");
            sqlBuilder.append(" and tpaatr.n_check_state = 1)) ");

            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            String[] portArray = ports.toArray(new String[ports.size()]);
            // Parameter order: 1 is the consigner, 2 and 3 the port array for each branch, and 4
            // the consigner for the not-exists check.
            pstmt.setString(1, C_TAX_CONSIGNER);
            pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn));
            pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(
                    portArray, conn));
            pstmt.setString(4, C_TAX_CONSIGNER);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String trCode = rs.getString("C_TR_CODE");
                String portCode = rs.getString("C_PORT_CODE");

                // A port not returned here gets null from get later, and its rows are inserted
                // with a null group code.
                portGroupHashMap.put(portCode, trCode);
            }
            return portGroupHashMap;
        } catch (Exception ex) {
            throw new BusinessException("获取计税组合的产品组失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 按会计科目保存，集合类
     *
     * @param conn
     * @param firstDayDate
     * @param lastDayDate
     * @param month
     * @param vatProvision
     * @param kmBuffer
     * @param port
     * @param planCode
     * @param portGroupHashMap
     */
    private void calculateJXSTaxableIncomeByKM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, StringBuffer kmBuffer, String port,
            String planCode, HashMap<String, String> portGroupHashMap) {
        // JXS income by km prefix for one port. It inserts one aggregated row holding the summed
        // checked valuation amounts of detail km rows matching any prefix, where the km row's JD_J
        // or JD_D setting matches N_WAY 1 or -1. It always starts at firstDayDate, whatever jtLast
        // holds, and it inserts a row with amount 0 even when nothing matches.
        PreparedStatement pstmt = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
        buffer.append(
                " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
        buffer.append(
                " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_FEE_CODE)");
        buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
        buffer.append(" ? AS C_TAX_CONSIGNER,");
        buffer.append(" ? AS C_TAX_CODE,");
        buffer.append(" ? AS C_PORT_GROUP_CODE,");
        buffer.append(" ? AS C_PORT_INVST_CODE,");
        buffer.append(" ? AS C_SEC_VAR_CODE,");
        buffer.append(" ? AS C_KM_CODE,");
        buffer.append(" ? AS C_KM_NAME,");
        buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
        buffer.append(" ? AS C_TYPE,");
        buffer.append(" ? AS C_MONTH,");
        buffer.append(" ? AS C_UPDATE_BY,");
        buffer.append(" ? AS C_UPDATE_TIME,");
        buffer.append(" B.C_FEE_CODE AS C_FEE_CODE");
        buffer.append(
                " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY,MAX(C_FEE_CODE) AS C_FEE_CODE ");
        buffer.append(
                "       FROM (SELECT T.N_PORT_MONEY,A.C_FEE_CODE ");
        buffer.append("              FROM T_D_AI_ACT_VAL T ");
        buffer.append(
                "              JOIN (SELECT T.C_KM_CODE,T.C_FEE_CODE,T.C_DV_JD_WAY ");
        buffer.append("                     FROM T_F_SC_KM T ");
        buffer.append(
                "                     WHERE T.C_PLAN_CODE = ? ");
        buffer.append(
                "                     AND T.N_CHECK_STATE = 1 ");
        // This is kmBuffer without its trailing 'or', inlined as text inside parentheses.
        buffer.append(
                "                     AND (").append(kmBuffer
                        .substring(0, kmBuffer.length() - 2))
                .append(" )");
        buffer.append(
                "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0) A ");
        buffer.append("              ON T.C_KM_CODE_T = A.C_KM_CODE ");
        // A km row whose C_DV_JD_WAY is neither value gives a NULL case result and never joins.
        buffer.append("                 AND (CASE WHEN A.C_DV_JD_WAY = 'JD_J' THEN 1 ");
        buffer.append("                          WHEN A.C_DV_JD_WAY = 'JD_D' THEN -1 ");
        buffer.append("                      END = T.N_WAY) ");
        buffer.append("              WHERE T.D_CHK_ACC >= ? ");
        buffer.append(
                "                AND T.D_CHK_ACC <= ? ");
        buffer.append("                AND T.C_PORT_CODE = ? ");
        buffer.append("                AND T.N_CHECK_STATE = 1) ");
        buffer.append(" ) B ");

        try {
            pstmt = conn.prepareStatement(buffer.toString());
            pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(2, vatProvision.getC_TAX_CODE());
            pstmt.setString(3, portGroupHashMap.get(port));
            pstmt.setString(4, port);
            pstmt.setString(5, MonthRepCons.JXS_YSSR);
            pstmt.setString(6, MonthRepCons.SFL_ZZS_JXS);
            pstmt.setString(7, MonthRepCons.SFL_ZZS_JXS);
            pstmt.setString(8, MonthRepCons.YSSR);
            pstmt.setString(9, month);
            pstmt.setString(10, AppContext.getInstance().getUserCode());
            pstmt.setString(11, YssFun.formatDate(new Date(), "yyyy-MM-dd"));
            pstmt.setString(12, planCode);
            // Parameters 1 to 11 fill the columns, 12 is the plan, 13 to 14 the dates and 15 the
            // port.
            pstmt.setDate(13, new java.sql.Date(firstDayDate.getTime()));
            pstmt.setDate(14, new java.sql.Date(lastDayDate.getTime()));
            pstmt.setString(15, port);
            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("保存应税收入出错", ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 按会计科目保存基金、理财类应税收入
     *
     * @param conn
     * @param firstDayDate
     * @param lastDayDate
     * @param month
     * @param vatProvision
     * @param kmBuffer
     * @param port
     * @param planCode
     * @param vatProvisionAssetOrder
     * @param portGroupHashMap
     */
    private void calculateTaxableIncomeByKM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, StringBuffer kmBuffer, String port,
            String planCode, VATProvisionAssetOrder vatProvisionAssetOrder,
            HashMap<String, String> portGroupHashMap) {
        // Km-prefix counterpart of the JJ/LC accounting-item insert. It uses the same grouping and
        // three-part km code, but picks km rows by the prefix list and the JD_J/JD_D match to
        // N_WAY instead of by item code and fund way. jtLast moves the start date back a month.
        PreparedStatement pstmt = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
        buffer.append(
                " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
        buffer.append(
                " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_SEC_VAR_CODE1,C_DV_INVEST_CLS,C_DV_INVEST_MODE)");
        buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
        buffer.append(" ? AS C_TAX_CONSIGNER,");
        buffer.append(" ? AS C_TAX_CODE,");
        buffer.append(" ? AS C_PORT_GROUP_CODE,");
        buffer.append(" ? AS C_PORT_INVST_CODE,");
        buffer.append(" ? AS C_SEC_VAR_CODE,");
        buffer.append(
                " B.C_SEC_VAR_CODE||'/'||B.C_DV_INVEST_CLS||'/'||B.C_DV_INVEST_MODE AS C_KM_CODE,");
        buffer.append(
                " C.C_SEC_VAR_NAME||'/'||D.C_DV_NAME||'/'||E.C_DV_NAME AS C_KM_NAME,");
        buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
        buffer.append(" ? AS C_TYPE,");
        buffer.append(" ? AS C_MONTH,");
        buffer.append(" ? AS C_UPDATE_BY,");
        buffer.append(" ? AS C_UPDATE_TIME,");
        buffer.append(" B.C_SEC_VAR_CODE as C_SEC_VAR_CODE1,");
        buffer.append(" B.C_DV_INVEST_CLS as C_DV_INVEST_CLS, ");
        buffer.append(" B.C_DV_INVEST_MODE as C_DV_INVEST_MODE ");
        buffer.append(
                " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DV_INVEST_MODE ");
        buffer.append(
                "       FROM (SELECT T.N_PORT_MONEY, A.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS,A.C_DV_INVEST_MODE ");
        buffer.append("              FROM T_D_AI_ACT_VAL T ");
        // C_DV_JD_WAY is selected only so the join can compare it with N_WAY.
        buffer.append(
                "              JOIN (SELECT T.C_KM_CODE, T.C_SEC_VAR_CODE, T.C_DV_INVEST_CLS,TT.C_DV_INVEST_MODE,T.C_DV_JD_WAY ");
        buffer.append("                     FROM T_F_SC_KM T ");
        buffer.append(
                "                     LEFT JOIN T_F_SC_KM_AUX TT ON t.C_KM_CODE = tt.C_KM_CODE and tt.C_PLAN_CODE = ? AND T.N_ORDER = TT.N_ORDER");
        buffer.append(
                "                     WHERE T.C_PLAN_CODE = ? ");
        buffer.append(
                "                     AND T.N_CHECK_STATE = 1 ");
        buffer.append(
                "                     AND T.C_SEC_VAR_CODE LIKE ? ");
        // kmBuffer minus its trailing 'or' is inlined as text, so every configured prefix becomes
        // part of this SQL.
        buffer.append(
                "                     AND (").append(kmBuffer
                        .substring(0, kmBuffer.length() - 2))
                .append(" )");
        buffer.append(
                "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0");
        buffer.append("                    ) A ");
        buffer.append("              ON T.C_KM_CODE_T = A.C_KM_CODE ");
        buffer.append("                 AND (CASE WHEN A.C_DV_JD_WAY = 'JD_J' THEN 1 ");
        buffer.append("                          WHEN A.C_DV_JD_WAY = 'JD_D' THEN -1 ");
        buffer.append("                      END = T.N_WAY) ");
        buffer.append("              WHERE T.D_CHK_ACC >= ? ");
        buffer.append(
                "                AND T.D_CHK_ACC <= ? ");
        buffer.append("                AND T.C_PORT_CODE = ? ");
        buffer.append("                AND T.N_CHECK_STATE = 1) ");
        buffer.append(
                "       GROUP BY C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DV_INVEST_MODE) B ");
        buffer.append(
                " LEFT JOIN T_S_DA_SEC_VAR C ON B.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
        buffer.append(
                " LEFT JOIN T_S_DV_VOC D ON B.C_DV_INVEST_CLS = D.C_DV_CODE");
        buffer.append(
                " LEFT JOIN T_S_DV_VOC E ON B.C_DV_INVEST_MODE = E.C_DV_CODE");
        try {
            pstmt = conn.prepareStatement(buffer.toString());
            pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(2, vatProvision.getC_TAX_CODE());
            pstmt.setString(3, portGroupHashMap.get(port));
            pstmt.setString(4, port);
            pstmt.setString(5, vatProvisionAssetOrder.getTaxSecVarCode());
            pstmt.setString(6, MonthRepCons.YSSR);
            pstmt.setString(7, month);
            pstmt.setString(8, AppContext.getInstance().getUserCode());
            pstmt.setString(9, YssFun.formatDate(new Date(), "yyyy-MM-dd"));
            pstmt.setString(10, planCode);
            pstmt.setString(11, planCode);
            pstmt.setString(12,
                    new StringBuilder(String.valueOf(vatProvisionAssetOrder
                            .getTaxSecVarCode())).append("%").toString());
            // Parameters 13 to 15 are the start date, end date and port.
            if (jtLast) {
                pstmt.setDate(13,
                        new java.sql.Date(DateUtil.getFirstNatureDayOnMonth(
                                DateUtil.nextDay(
                                        new java.sql.Date(firstDayDate.getTime()),
                                        -1)).getTime()));
            } else {
                pstmt.setDate(13, new java.sql.Date(firstDayDate.getTime()));
            }
            pstmt.setDate(14, new java.sql.Date(lastDayDate.getTime()));
            pstmt.setString(15, port);
            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("保存应税收入出错", ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 按会计科目保存债券类应税收入
     *
     * @param conn
     * @param firstDayDate
     * @param lastDayDate
     * @param month
     * @param vatProvision
     * @param kmBuffer
     * @param port
     * @param planCode
     * @param vatProvisionAssetOrder
     * @param portGroupHashMap
     */
    private void calculateTaxableIncomeZQByKM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, StringBuffer kmBuffer, String port,
            String planCode, VATProvisionAssetOrder vatProvisionAssetOrder,
            HashMap<String, String> portGroupHashMap) {
        // Km-prefix insert for ZQ entries. It builds the two-part km code class/invest class,
        // grouped by class and invest class, and has no auxiliary join; parameters 12 to 14 are
        // start, end and port.
        PreparedStatement pstmt = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
        buffer.append(
                " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
        buffer.append(
                " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_SEC_VAR_CODE1,C_DV_INVEST_CLS)");
        buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
        buffer.append(" ? AS C_TAX_CONSIGNER,");
        buffer.append(" ? AS C_TAX_CODE,");
        buffer.append(" ? AS C_PORT_GROUP_CODE,");
        buffer.append(" ? AS C_PORT_INVST_CODE,");
        buffer.append(" ? AS C_SEC_VAR_CODE,");
        buffer.append(
                " B.C_SEC_VAR_CODE||'/'||B.C_DV_INVEST_CLS AS C_KM_CODE,");
        buffer.append(
                " C.C_SEC_VAR_NAME||'/'||D.C_DV_NAME AS C_KM_NAME,");
        buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
        buffer.append(" ? AS C_TYPE,");
        buffer.append(" ? AS C_MONTH,");
        buffer.append(" ? AS C_UPDATE_BY,");
        buffer.append(" ? AS C_UPDATE_TIME,");
        buffer.append(" B.C_SEC_VAR_CODE as C_SEC_VAR_CODE1,");
        buffer.append(" B.C_DV_INVEST_CLS as C_DV_INVEST_CLS ");
        buffer.append(
                " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, C_SEC_VAR_CODE, C_DV_INVEST_CLS ");
        buffer.append(
                "       FROM (SELECT T.N_PORT_MONEY, A.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS ");
        buffer.append("              FROM T_D_AI_ACT_VAL T ");
        buffer.append(
                "              JOIN (SELECT T.C_KM_CODE, T.C_SEC_VAR_CODE, T.C_DV_INVEST_CLS,T.C_DV_JD_WAY ");
        buffer.append("                     FROM T_F_SC_KM T ");
        buffer.append(
                "                     WHERE T.C_PLAN_CODE = ? ");
        buffer.append(
                "                     AND T.N_CHECK_STATE = 1 ");
        buffer.append(
                "                     AND T.C_SEC_VAR_CODE LIKE ? ");
        // The prefix list goes inside parentheses, so its or terms do not weaken the other
        // filters.
        buffer.append(
                "                     AND (").append(kmBuffer
                        .substring(0, kmBuffer.length() - 2))
                .append(" )");
        buffer.append(
                "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0) A ");
        buffer.append("              ON T.C_KM_CODE_T = A.C_KM_CODE ");
        buffer.append("                 AND (CASE WHEN A.C_DV_JD_WAY = 'JD_J' THEN 1 ");
        buffer.append("                          WHEN A.C_DV_JD_WAY = 'JD_D' THEN -1 ");
        buffer.append("                      END = T.N_WAY) ");
        buffer.append("              WHERE T.D_CHK_ACC >= ? ");
        buffer.append(
                "                AND T.D_CHK_ACC <= ? ");
        buffer.append("                AND T.C_PORT_CODE = ? ");
        buffer.append("                AND T.N_CHECK_STATE = 1) ");
        buffer.append(
                "       GROUP BY C_SEC_VAR_CODE, C_DV_INVEST_CLS) B ");
        buffer.append(
                " LEFT JOIN T_S_DA_SEC_VAR C ON B.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
        buffer.append(
                " LEFT JOIN T_S_DV_VOC D ON B.C_DV_INVEST_CLS = D.C_DV_CODE");
        try {
            pstmt = conn.prepareStatement(buffer.toString());
            pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(2, vatProvision.getC_TAX_CODE());
            pstmt.setString(3, portGroupHashMap.get(port));
            pstmt.setString(4, port);
            pstmt.setString(5, vatProvisionAssetOrder.getTaxSecVarCode());
            pstmt.setString(6, MonthRepCons.YSSR);
            pstmt.setString(7, month);
            pstmt.setString(8, AppContext.getInstance().getUserCode());
            pstmt.setString(9, YssFun.formatDate(new Date(), "yyyy-MM-dd"));
            pstmt.setString(10, planCode);
            pstmt.setString(11,
                    new StringBuilder(String.valueOf(vatProvisionAssetOrder
                            .getTaxSecVarCode())).append("%").toString());
            // Applies the same jtLast start rule as the other per-class inserts.
            if (jtLast) {
                pstmt.setDate(12,
                        new java.sql.Date(DateUtil.getFirstNatureDayOnMonth(
                                DateUtil.nextDay(
                                        new java.sql.Date(firstDayDate.getTime()),
                                        -1)).getTime()));
            } else {
                pstmt.setDate(12, new java.sql.Date(firstDayDate.getTime()));
            }
            pstmt.setDate(13, new java.sql.Date(lastDayDate.getTime()));
            pstmt.setString(14, port);
            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("保存应税收入出错", ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 按会计科目保存GP类应税收入
     *
     * @param conn
     * @param firstDayDate
     * @param lastDayDate
     * @param month
     * @param vatProvision
     * @param kmBuffer
     * @param port
     * @param planCode
     * @param vatProvisionAssetOrder
     * @param portGroupHashMap
     */
    private void calculateTaxableIncomeGPByKM(Connection conn,
            Date firstDayDate, Date lastDayDate, String month,
            VATProvision vatProvision, StringBuffer kmBuffer, String port,
            String planCode, VATProvisionAssetOrder vatProvisionAssetOrder,
            HashMap<String, String> portGroupHashMap) {
        // Km-prefix insert for GP entries. It builds the two-part km code issue mode/invest class
        // and sets c_sec_var_code1 to the literal 'GP'; parameters 12 to 14 are start, end and
        // port.
        PreparedStatement pstmt = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                " INSERT INTO T_P_AO_VAT_M_REPORT(C_IDEN,C_TAX_CONSIGNER,C_TAX_CODE,");
        buffer.append(
                " C_PORT_GROUP_CODE,C_PORT_INVST_CODE,C_SEC_VAR_CODE,C_KM_CODE,C_KM_NAME,");
        buffer.append(
                " N_MONEY,C_TYPE,C_MONTH,C_UPDATE_BY,C_UPDATE_TIME,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_SEC_VAR_CODE1)");
        buffer.append(" SELECT SEQU_P_AO_VAT_M_REPORT.NEXTVAL,");
        buffer.append(" ? AS C_TAX_CONSIGNER,");
        buffer.append(" ? AS C_TAX_CODE,");
        buffer.append(" ? AS C_PORT_GROUP_CODE,");
        buffer.append(" ? AS C_PORT_INVST_CODE,");
        buffer.append(" ? AS C_SEC_VAR_CODE,");
        buffer.append(
                " B.C_DV_ISSUE_MODE||'/'||B.C_DV_INVEST_CLS AS C_KM_CODE,");
        buffer.append(
                " C.C_DV_NAME||'/'||D.C_DV_NAME AS C_KM_NAME,");
        buffer.append(" B.N_PORT_MONEY AS N_MONEY,");
        buffer.append(" ? AS C_TYPE,");
        buffer.append(" ? AS C_MONTH,");
        buffer.append(" ? AS C_UPDATE_BY,");
        buffer.append(" ? AS C_UPDATE_TIME,");
        buffer.append(" B.C_DV_ISSUE_MODE as C_DV_ISSUE_MODE,");
        buffer.append(" B.C_DV_INVEST_CLS as C_DV_INVEST_CLS, ");
        // The literal marks every row from this insert, independent of the km row's own class
        // code.
        buffer.append(" 'GP' as C_SEC_VAR_CODE1 ");
        buffer.append(
                " FROM (SELECT NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, C_DV_ISSUE_MODE, C_DV_INVEST_CLS ");
        buffer.append(
                "       FROM (SELECT T.N_PORT_MONEY, A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS ");
        buffer.append("              FROM T_D_AI_ACT_VAL T ");
        buffer.append(
                "              JOIN (SELECT T.C_KM_CODE, T.C_DV_ISSUE_MODE, T.C_DV_INVEST_CLS,T.C_DV_JD_WAY ");
        buffer.append("                     FROM T_F_SC_KM T ");
        buffer.append(
                "                     WHERE T.C_PLAN_CODE = ? ");
        buffer.append(
                "                     AND T.N_CHECK_STATE = 1 ");
        buffer.append(
                "                     AND T.C_SEC_VAR_CODE LIKE ? ");
        buffer.append(
                "                     AND (").append(kmBuffer
                        .substring(0, kmBuffer.length() - 2))
                .append(" )");
        buffer.append(
                "                     AND T.N_DETAIL = 1 AND T.N_ORDER = 0) A ");
        buffer.append("              ON T.C_KM_CODE_T = A.C_KM_CODE  ");
        buffer.append("                 AND (CASE WHEN A.C_DV_JD_WAY = 'JD_J' THEN 1 ");
        buffer.append("                          WHEN A.C_DV_JD_WAY = 'JD_D' THEN -1 ");
        buffer.append("                      END = T.N_WAY) ");
        buffer.append("              WHERE T.D_CHK_ACC >= ? ");
        buffer.append(
                "                AND T.D_CHK_ACC <= ? ");
        buffer.append("                AND T.C_PORT_CODE = ? ");
        buffer.append("                AND T.N_CHECK_STATE = 1) ");
        buffer.append(
                "       GROUP BY C_DV_ISSUE_MODE, C_DV_INVEST_CLS) B ");
        buffer.append(
                " LEFT JOIN T_S_DV_VOC C ON B.C_DV_ISSUE_MODE = C.C_DV_CODE");
        buffer.append(
                " LEFT JOIN T_S_DV_VOC D ON B.C_DV_INVEST_CLS = D.C_DV_CODE");
        try {
            pstmt = conn.prepareStatement(buffer.toString());
            pstmt.setString(1, vatProvision.getC_TAX_CONSIGNER());
            pstmt.setString(2, vatProvision.getC_TAX_CODE());
            pstmt.setString(3, portGroupHashMap.get(port));
            pstmt.setString(4, port);
            pstmt.setString(5, vatProvisionAssetOrder.getTaxSecVarCode());
            pstmt.setString(6, MonthRepCons.YSSR);
            pstmt.setString(7, month);
            pstmt.setString(8, AppContext.getInstance().getUserCode());
            pstmt.setString(9, YssFun.formatDate(new Date(), "yyyy-MM-dd"));
            pstmt.setString(10, planCode);
            pstmt.setString(11,
                    new StringBuilder(String.valueOf(vatProvisionAssetOrder
                            .getTaxSecVarCode())).append("%").toString());
            if (jtLast) {
                pstmt.setDate(12,
                        new java.sql.Date(DateUtil.getFirstNatureDayOnMonth(
                                DateUtil.nextDay(
                                        new java.sql.Date(firstDayDate.getTime()),
                                        -1)).getTime()));
            } else {
                pstmt.setDate(12, new java.sql.Date(firstDayDate.getTime()));
            }
            pstmt.setDate(13, new java.sql.Date(lastDayDate.getTime()));
            pstmt.setString(14, port);
            pstmt.execute();
        } catch (SQLException ex) {
            throw new BusinessException("保存应税收入出错", ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 获取产品在指定日期的方案代码
     *
     * @param cPortCode
     * @param dDate
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unused")
    private String getPlanCode(String cPortCode, Date dDate) throws Exception {
        // Asks VchService for the plan code of one port on one date, passing the port and the
        // formatted date as parameters.
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ARRAY_PORT_CODE", cPortCode);
        paraMap.put("D_CHK_ACC_BETEEN", YssFun.formatDate(dDate));
        IVchService vchService = new VchService();
        return vchService.getPlanCode(paraMap);
    }

    /**
     * 获取计算科目
     *
     * @param id
     * @return
     */
    private List<String> getKM(String id) {
        // Returns the distinct km prefixes configured for the provision id, read on a separate
        // connection. An empty list stops the km path before any SQL is built.
        List<String> kms = new ArrayList<String>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" select distinct C_TAX_KM_CODE ");
            sqlBuilder.append(" from T_P_AO_VAT_KM ");
            sqlBuilder.append(" where C_KM_IDEN = ? ");

            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, id);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String km = rs.getString("C_TAX_KM_CODE");
                kms.add(km);
            }
            return kms;
        } catch (Exception ex) {
            throw new BusinessException("获取计税科目失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 获取计算组合
     *
     * @param vatProvision
     * @param C_PORT_TYPE
     * @return
     */
    private List<String> getCalPorts(VATProvision vatProvision,
            String C_PORT_TYPE) {
        // Returns the distinct ports of the given type configured for the provision id, read on a
        // separate connection. calculateTaxableIncome asks for type MonthRepCons.JS_PORT.
        List<String> ports = new ArrayList<String>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" select distinct C_PORT_CODE ");
            sqlBuilder.append(" from t_p_ao_vat_port ");
            sqlBuilder.append(" where C_PORT_IDEN = ? and C_PORT_TYPE = ? ");

            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, vatProvision.getId());
            pstmt.setString(2, C_PORT_TYPE);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String port = rs.getString("C_PORT_CODE");
                ports.add(port);
            }
            return ports;
        } catch (Exception ex) {
            throw new BusinessException("获取计税组合失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 统计单个产品分组单个资产类型的小计,按照会计科目
     *
     * @param conn
     * @param taxCode
     * @param taxConsigner
     * @param month
     * @return
     */
    public Map<String, Map<String, Map<String, Double>>> calculateGroupSecKmMoney(
            Connection conn, String taxCode, String taxConsigner, String month) {
        // Returns group → class → km code → summed income. It uses the caller's connection, so it
        // sees income rows inserted earlier in the same transaction.
        Map<String, Map<String, Map<String, Double>>> groupMap = new HashMap<String, Map<String, Map<String, Double>>>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder
                    .append(" select c_port_group_code,c_sec_var_code,c_km_code,sum(n_money) as n_money");
            sqlBuilder.append(" from t_p_ao_vat_m_report");
            sqlBuilder
                    .append(" where c_tax_code = ? and c_tax_consigner = ? and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            sqlBuilder
                    .append(" group by c_port_group_code,c_sec_var_code,c_km_code");
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxCode);
            pstmt.setString(2, taxConsigner);
            pstmt.setString(3, month);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String groupCode = rs.getString("c_port_group_code");
                String secVarCode = rs.getString("c_sec_var_code");
                String kmCode = rs.getString("c_km_code");
                double money = rs.getDouble("n_money");

                Map<String, Map<String, Double>> secMap = null;
                if (groupMap.containsKey(groupCode)) {
                    secMap = groupMap.get(groupCode);
                } else {
                    secMap = new HashMap<String, Map<String, Double>>();
                    groupMap.put(groupCode, secMap);
                }
                Map<String, Double> kmMap = null;
                if (secMap.containsKey(secVarCode)) {
                    kmMap = secMap.get(secVarCode);
                }
                else {
                    kmMap = new HashMap<String, Double>();
                    secMap.put(secVarCode, kmMap);
                }
                // GROUP BY makes each (group, class, km) triple unique, so put never overwrites an
                // earlier value.
                kmMap.put(kmCode, money);
            }
            return groupMap;
        } catch (Exception ex) {
            throw new BusinessException("统计单个产品分组单个资产类型的小计失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 统计单个产品分组单个资产类型的小计
     *
     * @param conn
     * @param taxCode
     * @param taxConsigner
     * @param month
     * @return
     */
    public Map<String, Map<String, Double>> calculateGroupSecMoney(
            Connection conn, String taxCode, String taxConsigner, String month) {
        // Returns group → class → summed income for the month, on the caller's connection.
        Map<String, Map<String, Double>> map = new HashMap<String, Map<String, Double>>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder
                    .append(" select c_port_group_code,c_sec_var_code,sum(n_money) as n_money");
            sqlBuilder.append(" from t_p_ao_vat_m_report");
            sqlBuilder
                    .append(" where c_tax_code = ? and c_tax_consigner = ? and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            sqlBuilder.append(" group by c_port_group_code,c_sec_var_code");
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxCode);
            pstmt.setString(2, taxConsigner);
            pstmt.setString(3, month);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String groupCode = rs.getString("c_port_group_code");
                String secVarCode = rs.getString("c_sec_var_code");
                double money = rs.getDouble("n_money");

                Map<String, Double> moneyMap = null;
                if (map.containsKey(groupCode)) {
                    moneyMap = map.get(groupCode);
                } else {
                    moneyMap = new HashMap<String, Double>();
                    map.put(groupCode, moneyMap);
                }
                moneyMap.put(secVarCode, money);
            }
            return map;
        } catch (Exception ex) {
            throw new BusinessException("统计单个产品分组单个资产类型的小计失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 统计所有产品组合单个资产类型的小计
     *
     * @param conn
     * @param taxCode
     * @param taxConsigner
     * @param dMonth
     * @return
     */
    public Map<String, Double> calculateGroupsSecMoney(Connection conn,
            String taxCode, String taxConsigner, String dMonth) {
        // Returns class → summed income across all groups. calculate uses it to split the total
        // tax by class.
        Map<String, Double> map = new HashMap<String, Double>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder
                    .append(" select c_sec_var_code,sum(n_money) as n_money from t_p_ao_vat_m_report");
            sqlBuilder
                    .append(" where c_tax_code = ? and c_tax_consigner = ? and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            sqlBuilder.append(" group by c_sec_var_code");
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxCode);
            pstmt.setString(2, taxConsigner);
            pstmt.setString(3, dMonth);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String secVarCode = rs.getString("c_sec_var_code");
                double money = rs.getDouble("n_money");
                map.put(secVarCode, money);
            }
            return map;
        } catch (Exception ex) {
            throw new BusinessException("统计所有产品分组单个资产类型的小计失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 统计所有产品组合小计
     *
     * @param conn
     * @param taxCode
     * @param taxConsigner
     * @param dMonth
     * @return
     */
    public double calculateGroupsSecsMoney(Connection conn, String taxCode,
            String taxConsigner, String dMonth) {
        // Returns the month's total income. calculate also calls it for the previous month to set
        // jtLast. With no rows the result is 0, since SUM yields NULL and getDouble maps NULL to
        // 0.
        double sumMoney = 0.0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" select sum(n_money) n_money from t_p_ao_vat_m_report");
            sqlBuilder
                    .append(" where c_tax_code = ? and c_tax_consigner = ? and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxCode);
            pstmt.setString(2, taxConsigner);
            pstmt.setString(3, dMonth);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                sumMoney = rs.getDouble("n_money");
            }
        } catch (Exception ex) {
            throw new BusinessException("");
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
        return sumMoney;
    }

    /**
     * 构建挂钩组合列头
     *
     * @param conn
     * @param id
     * @param taxCode
     * @param taxConsigner
     * @param dMonth
     * @return
     */
    public Map<String, LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>>> buildGZPortListHead(
            Connection conn, String id, String taxCode, String taxConsigner,
            String dMonth) {
        // Builds group → header port → class → km list for groups that have income rows on a
        // GZ-type port of provision id. Each group gets one header port: the lowest port code
        // among its GZ ports with income rows. Every distinct class/km pair found in the month's
        // income rows of any group is attached, so a group's header can list classes and km codes
        // it has no money for. LinkedHashMaps keep the SQL order of group, class and km code.
        Map<String, LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>>> map = new LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>>>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            // 每个组合只取排序第一的产品
            sqlBuilder.append(" select * from (select * from (");
            // row_number per group ordered by port code makes orderid = 1 the lowest port code,
            // keeping one header port per group.
            sqlBuilder
                    .append(" select row_number() over(partition by c_port_group_code order by c_port_invst_code) orderid,c_port_group_code,c_port_invst_code");
            sqlBuilder.append(" from t_p_ao_vat_m_report a ");
            sqlBuilder.append(" where c_tax_consigner = ?");
            sqlBuilder.append(" and c_tax_code = ?");
            sqlBuilder.append(" and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            sqlBuilder.append(" and exists ");
            sqlBuilder
                    .append(" (select 1 from t_p_ao_vat_port b where a.c_port_invst_code = b.c_port_code");
            sqlBuilder.append(" and b.c_port_type = 'GZ'");
            sqlBuilder.append(" and b.c_port_iden = ?))");
            sqlBuilder.append(" where orderid = 1)");
            sqlBuilder.append(" left join");
            sqlBuilder
                    .append(" (select distinct c_sec_var_code, c_km_code, c_km_name");
            sqlBuilder
                    .append(" from t_p_ao_vat_m_report where c_tax_consigner = ?");
            sqlBuilder.append(" and c_tax_code = ?");
            sqlBuilder.append(" and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            sqlBuilder.append(" order by c_sec_var_code, c_km_code)");
            // on 1 = 1 pairs each header port with every class/km pair. With no income rows at
            // all, the result is empty.
            sqlBuilder.append(" on 1 = 1");
            sqlBuilder
                    .append(" order by c_port_group_code,c_sec_var_code,c_km_code");
            // Parameters 1 to 4 pick the header ports, and 5 to 7 the class/km pairs.
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxConsigner);
            pstmt.setString(2, taxCode);
            pstmt.setString(3, dMonth);
            pstmt.setString(4, id);

            pstmt.setString(5, taxConsigner);
            pstmt.setString(6, taxCode);
            pstmt.setString(7, dMonth);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String goupCode = rs.getString("c_port_group_code");// 产品组合代码
                String portCode = rs.getString("c_port_invst_code"); // 产品代码
                String secCode = rs.getString("c_sec_var_code"); // 资产类型代码
                LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>> portLevelMap = map
                        .get(goupCode);
                if (portLevelMap == null) {
                    portLevelMap = new LinkedHashMap<String, LinkedHashMap<String, List<MonthKmInfo>>>();
                    map.put(goupCode, portLevelMap);
                }
                LinkedHashMap<String, List<MonthKmInfo>> secLevelMap = portLevelMap
                        .get(portCode);
                if (secLevelMap == null) {
                    secLevelMap = new LinkedHashMap<String, List<MonthKmInfo>>();
                    portLevelMap.put(portCode, secLevelMap);
                }
                // Km infos are appended in row order, so each list is sorted by km code.
                List<MonthKmInfo> list = secLevelMap.get(secCode);
                if (list == null) {
                    list = new ArrayList<MonthKmInfo>();
                    secLevelMap.put(secCode, list);
                }
                MonthKmInfo kmInfo = new MonthKmInfo();
                String kmCode = rs.getString("c_km_code");
                String kmName = rs.getString("c_km_name");
                kmInfo.setKmCode(kmCode);
                kmInfo.setKmName(kmName);
                list.add(kmInfo);
            }
            return map;
        } catch (Exception ex) {
            throw new BusinessException("构建估值组合列头失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 保存税费金额明细及科目金额统计
     *
     * @param conn
     * @param repList
     * @param staticsList
     */
    private void saveCalculateInfo(Connection conn, String taxConsigner,
            String taxCode, String month, List<MonthRep> repList,
            List<MonthMoneyStatisc> staticsList) {
        // Writes three things on the caller's connection without committing: the tax-amount detail
        // rows, one statistic row per entry and, for tax code SFL_ZZS_JXS, an update of the tax
        // rows' classification and fee columns. c_fee_code is not in the detail insert, so for JXS
        // it comes only from that update.
        PreparedStatement pstmt = null;
        PreparedStatement tjPstmt = null;
        PreparedStatement updatePstmt = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" insert into t_p_ao_vat_m_report");
            sqlBuilder.append(" (");
            sqlBuilder
                    .append(" c_iden,c_tax_consigner,c_tax_code,c_port_group_code,c_port_invst_code,c_sec_var_code,c_km_code,c_km_name,");
            sqlBuilder
                    .append(" n_money,c_type,c_month,c_update_by,c_update_time,c_sec_var_code1,c_dv_issue_mode,c_dv_invest_cls,c_dv_invest_mode");
            sqlBuilder.append(" )");
            sqlBuilder
                    .append(" values(sequ_p_ao_vat_m_report.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // One prepared insert is reused for every detail row and sent as one batch. c_flag is
            // left unset, so computed rows never count as manual edits.
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            for (MonthRep monthRep : repList) {
                pstmt.setString(1, taxConsigner);
                pstmt.setString(2, taxCode);
                pstmt.setString(3, monthRep.getC_port_group_code());
                pstmt.setString(4, monthRep.getC_port_invst_code());
                pstmt.setString(5, monthRep.getC_sec_var_code());
                pstmt.setString(6, monthRep.getC_km_code());
                pstmt.setString(7, monthRep.getC_km_name());
                pstmt.setDouble(8, monthRep.getN_money());
                pstmt.setString(9, monthRep.getC_type());
                pstmt.setString(10, month);
                pstmt.setString(11, AppContext.getInstance().getUserCode());
                pstmt.setString(12,
                        YssFun.formatDate(new Date(), "yyyy-MM-dd"));
                pstmt.setString(13, monthRep.getC_sec_var_code1()); // 基金、债券、新股、国债
                pstmt.setString(14, monthRep.getC_dv_issue_mode()); // 上市类型
                pstmt.setString(15, monthRep.getC_dv_invest_cls()); // 投资分类
                pstmt.setString(16, monthRep.getC_dv_invest_mode()); // 投资方式
                pstmt.addBatch();
            }
            pstmt.executeBatch();

            StringBuilder tjSQLBuilder = new StringBuilder();
            tjSQLBuilder
                    .append(" insert into t_p_ao_vat_m_statis(c_tax_consigner,c_tax_code,c_month,n_money,c_locatex,c_locatey)");
            tjSQLBuilder
                    .append(" values(?,?,?,?,?,?)");
            // The statistic rows are batched the same way and carry no c_flag either.
            tjPstmt = conn.prepareStatement(tjSQLBuilder.toString());
            for (MonthMoneyStatisc statisc : staticsList) {
                tjPstmt.setString(1, taxConsigner);
                tjPstmt.setString(2, taxCode);
                tjPstmt.setString(3, month);
                tjPstmt.setDouble(4, statisc.getMoney());
                tjPstmt.setString(5, statisc.getLocatex());
                tjPstmt.setString(6, statisc.getLocatey());
                tjPstmt.addBatch();
            }
            tjPstmt.executeBatch();

            // 集合类：税费金额行的分类字段取自对应的应税收入行
            if (MonthRepCons.SFL_ZZS_JXS.equals(taxCode)) {
                // Each tax row takes the columns of the income row with the same consigner, tax
                // code, group, class, port, km code and month whose class is JXS_YSSR. JXS income
                // rows all carry that class and tax rows copy the class from them, so each tax row
                // can find its source; a tax row without a match has these columns set to NULL.
                StringBuilder updateSQLBuilder = new StringBuilder();
                updateSQLBuilder.append(" update t_p_ao_vat_m_report a");
                updateSQLBuilder
                        .append(" set(c_sec_var_code1,c_dv_issue_mode,c_dv_invest_cls,c_dv_invest_mode,c_fee_code)");
                updateSQLBuilder
                        .append(" = (select c_sec_var_code1,c_dv_issue_mode,c_dv_invest_cls,c_dv_invest_mode,c_fee_code from t_p_ao_vat_m_report b");
                updateSQLBuilder
                        .append(" where a.c_tax_consigner = b.c_tax_consigner and a.c_tax_code = b.c_tax_code and a.c_port_group_code = b.c_port_group_code");
                updateSQLBuilder
                        .append(" and a.c_sec_var_code = b.c_sec_var_code and a.c_port_invst_code = b.c_port_invst_code");
                updateSQLBuilder
                        .append(" and a.c_km_code = b.c_km_code and a.c_month = b.c_month");
                updateSQLBuilder.append(new StringBuilder(" and b.c_type = '")
                        .append(MonthRepCons.YSSR).append("'").toString());
                updateSQLBuilder.append(
                        new StringBuilder(" and b.c_sec_var_code = '")
                                .append(MonthRepCons.JXS_YSSR).append("')")
                        .toString());
                // Applies to all tax rows of the month, which after deleteMoneyInfo are exactly
                // the rows just inserted.
                updateSQLBuilder.append(
                        " where a.c_tax_consigner = ? and a.c_tax_code = ? and a.c_month = ?");
                updateSQLBuilder.append(new StringBuilder(" and a.c_type = '")
                        .append(MonthRepCons.SFJE).append("'").toString());

                updatePstmt = conn.prepareStatement(updateSQLBuilder
                        .toString());
                updatePstmt.setString(1, taxConsigner);
                updatePstmt.setString(2, taxCode);
                updatePstmt.setString(3, month);
                updatePstmt.executeUpdate();
            }
        } catch (Exception ex) {
            throw new BusinessException("保存税费金额科目金额以及统计金额失败!",
                    ex);
        } finally {
            this.closeStatementFinal(pstmt);
            this.closeStatementFinal(tjPstmt);
            this.closeStatementFinal(updatePstmt);
        }
    }

    /**
     * 删除采集的科目金额以及统计数据
     *
     * @param conn
     */
    private void deleteMoneyInfo(Connection conn, String taxConsigner,
            String taxCode, String month) {
        // Deletes the month's detail rows and statistics for the tax code and consigner, of every
        // type and flag. It runs on the caller's connection, so the delete is committed together
        // with the rest of calculate.
        PreparedStatement repPstmt = null;
        PreparedStatement statiscPstmt = null;
        try {
            StringBuilder repSQLBuilder = new StringBuilder();
            repSQLBuilder
                    .append("delete from t_p_ao_vat_m_report where c_tax_code = ? and c_tax_consigner = ? and c_month = ?");
            repPstmt = conn.prepareStatement(repSQLBuilder.toString());
            repPstmt.setString(1, taxCode);
            repPstmt.setString(2, taxConsigner);
            repPstmt.setString(3, month);
            repPstmt.executeUpdate();

            StringBuilder statiscSQLBuilder = new StringBuilder();
            statiscSQLBuilder
                    .append("delete from t_p_ao_vat_m_statis where c_tax_code = ? and c_tax_consigner = ? and c_month = ?");
            statiscPstmt = conn.prepareStatement(statiscSQLBuilder.toString());
            statiscPstmt.setString(1, taxCode);
            statiscPstmt.setString(2, taxConsigner);
            statiscPstmt.setString(3, month);
            statiscPstmt.executeUpdate();
        } catch (Exception ex) {
            throw new BusinessException("删除月报信息以及关联统计信息失败!",
                    ex);
        } finally {
            this.closeStatementFinal(repPstmt);
            this.closeStatementFinal(statiscPstmt);
        }
    }

    /**
     * 查询月报的列头
     *
     * @param taxConsigner
     *            委托人
     * @param taxCode
     *            计税代码
     * @param month
     *            月份
     * @return
     */
    public String queryListHead(String taxConsigner, String taxCode,
            String month) {
        // Returns the month's column headers as JSON. There is one entry per income class, sorted
        // by class code through the TreeMap, each carrying its km codes and names in km-code
        // order.
        List<MonthFirstHead> list = new ArrayList<MonthFirstHead>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = this.loadNewConnection();
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder
                    .append(" select distinct c_sec_var_code,c_km_code,c_km_name from t_p_ao_vat_m_report");
            sqlBuilder.append(" where c_tax_consigner = ?");
            sqlBuilder.append(" and c_tax_code = ?");
            sqlBuilder.append(" and c_month = ?");
            sqlBuilder.append(new StringBuilder(" and c_type = '")
                    .append(MonthRepCons.YSSR).append("'").toString());
            sqlBuilder.append(" order by c_sec_var_code,c_km_code");

            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxConsigner);
            pstmt.setString(2, taxCode);
            pstmt.setString(3, month);
            rs = pstmt.executeQuery();
            // The TreeMap sorts classes by code, while each inner list keeps the SQL order of km
            // codes within its class.
            Map<String, List<MonthSecondHead>> map = new TreeMap<String, List<MonthSecondHead>>();
            while (rs.next()) {
                String secVarCode = rs.getString("c_sec_var_code");
                String kmCode = rs.getString("c_km_code");
                String kmName = rs.getString("c_km_name");
                List<MonthSecondHead> secondHeadList = null;
                if (map.containsKey(secVarCode)) {
                    secondHeadList = map.get(secVarCode);
                } else {
                    secondHeadList = new ArrayList<MonthSecondHead>();
                    map.put(secVarCode, secondHeadList);
                }
                MonthSecondHead secondHead = new MonthSecondHead();
                secondHead.setCode(kmCode);
                secondHead.setName(kmName);
                secondHeadList.add(secondHead);
            }

            for (String secVarCode : map.keySet()) {
                MonthFirstHead firstHead = new MonthFirstHead();
                firstHead.setCode(secVarCode);
                firstHead.setSecondHeadist(map.get(secVarCode));
                list.add(firstHead);
            }
        } catch (Exception ex) {
            throw new BusinessException("查询月报列头失败!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return JsonUtil.toString(list);
    }

    /**
     * 获取标识
     *
     * @param taxCode
     * @param taxConsigner
     * @param dMonth
     * @return
     */
    public String getFlag(String taxCode, String taxConsigner, String dMonth) {
        // Counts rows of the month in both tables whose C_FLAG is non-blank, the mark
        // editTaxableIncome sets on manual edits, and returns the count as text. In Oracle, TRIM
        // of a blank string is NULL, so blank flags are not counted. Errors are logged, and the
        // method then returns '0'.
        String result = "0";
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = this.loadNewConnection();

            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" SELECT COUNT(*) AS CNT ");
            sqlBuilder.append(" FROM ( ");
            sqlBuilder.append(" SELECT A.C_FLAG ");
            sqlBuilder.append(" FROM T_P_AO_VAT_M_REPORT A ");
            sqlBuilder.append(" WHERE A.C_TAX_CONSIGNER = ? ");
            sqlBuilder.append(" AND A.C_TAX_CODE = ? ");
            sqlBuilder.append(" AND A.C_MONTH = ? ");
            sqlBuilder.append(" AND TRIM(A.C_FLAG) IS NOT NULL ");
            sqlBuilder.append(" UNION ALL ");
            sqlBuilder.append(" SELECT A.C_FLAG ");
            sqlBuilder.append(" FROM T_P_AO_VAT_M_STATIS A ");
            sqlBuilder.append(" WHERE A.C_TAX_CONSIGNER = ? ");
            sqlBuilder.append(" AND A.C_TAX_CODE = ? ");
            sqlBuilder.append(" AND A.C_MONTH = ? ");
            sqlBuilder.append(" AND TRIM(A.C_FLAG) IS NOT NULL ");
            sqlBuilder.append(" ) ");

            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, taxConsigner);
            pstmt.setString(2, taxCode);
            pstmt.setString(3, dMonth);
            pstmt.setString(4, taxConsigner);
            pstmt.setString(5, taxCode);
            pstmt.setString(6, dMonth);
            rs = pstmt.executeQuery();

            // COUNT(*) always returns one row, so result is replaced on every successful query.
            while (rs.next()) {
                result = rs.getString("CNT");
            }
            return result;
        } catch (Exception ex) {
            this.logger.log(ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * 保存人工调整报表信息
     *
     * @param taxCode
     *            税费代码
     * @param taxConsigner
     *            委托人
     * @param month
     *            年月
     * @param monthReps
     *            明细信息
     * @param sumMoney
     *            明细信息总金额
     */
    public void editReport(String taxCode, String taxConsigner, String month,
            List<MonthRep> monthReps, HashMap<String, Object> sumMoney) {
        // Applies manual edits in one transaction. Rows with the same keys are deleted and then
        // inserted again from monthReps and sumMoney, flagged '1'. On any failure the transaction
        // is rolled back, auto-commit is restored and a BusinessException is thrown.
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            conn.setAutoCommit(false);
            // deleteEditMoney logs its own failures instead of throwing, so the inserts below run
            // even if a delete failed.
            deleteEditMoney(conn, taxConsigner, taxCode, month, monthReps,
                    sumMoney);
            editTaxableIncome(conn, taxConsigner, taxCode, month, monthReps,
                    sumMoney);
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            this.logger.log(ex.getMessage(), ex);
            if (conn != null) {
                try {
                    conn.rollback();
                    conn.setAutoCommit(true);
                } catch (SQLException e) {
                    this.logger.log(e.getMessage(), e);
                }
            }
            throw new BusinessException("保存人工调整报表信息失败!", ex);
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * 删除调整后的数据
     *
     * @param conn
     * @param monthReps
     * @param sumMoney
     */
    private void deleteEditMoney(Connection conn, String taxConsigner,
            String taxCode, String month, List<MonthRep> monthReps,
            HashMap<String, Object> sumMoney) {
        // Deletes the detail rows named by monthReps, matched on group, port, class, km code and
        // type, and the statistics named by sumMoney keys. A null or empty input skips its part.
        PreparedStatement repPstmt = null;
        PreparedStatement statiscPstmt = null;
        try {
            if (monthReps != null && monthReps.size() != 0) {
                StringBuilder repSQLBuilder = new StringBuilder();
                repSQLBuilder
                        .append(" DELETE FROM T_P_AO_VAT_M_REPORT A ")
                        .append(" WHERE A.C_TAX_CODE = ? ")
                        .append(" AND A.C_TAX_CONSIGNER = ? ")
                        .append(" AND A.C_MONTH = ? ")
                        .append(" AND A.C_PORT_GROUP_CODE = ? ")
                        .append(" AND A.C_PORT_INVST_CODE = ? ")
                        .append(" AND A.C_SEC_VAR_CODE = ? ")
                        .append(" AND A.C_KM_CODE = ? ")
                        .append(" AND A.C_TYPE = ? ");
                repPstmt = conn.prepareStatement(repSQLBuilder.toString());
                for (MonthRep monthRep : monthReps) {
                    repPstmt.setString(1, taxCode);
                    repPstmt.setString(2, taxConsigner);
                    repPstmt.setString(3, month);
                    repPstmt.setString(4, monthRep.getC_port_group_code());
                    repPstmt.setString(5, monthRep.getC_port_invst_code());
                    repPstmt.setString(6, monthRep.getC_sec_var_code());
                    repPstmt.setString(7, monthRep.getC_km_code());
                    repPstmt.setString(8, monthRep.getC_type());
                    repPstmt.addBatch();
                }
                repPstmt.executeBatch();
                repPstmt.clearBatch();
            }

            if (sumMoney != null && sumMoney.size() != 0) {
                StringBuilder statiscSQLBuilder = new StringBuilder();
                statiscSQLBuilder.append(" DELETE FROM T_P_AO_VAT_M_STATIS A ")
                        .append(" WHERE A.C_TAX_CODE = ? ")
                        .append(" AND A.C_TAX_CONSIGNER = ? ")
                        .append(" AND A.C_MONTH = ? ")
                        .append(" AND A.C_LOCATEX = ? ")
                        .append(" AND A.C_LOCATEY = ? ");
                statiscPstmt = conn.prepareStatement(statiscSQLBuilder
                        .toString());

                Iterator iter = sumMoney.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = entry.getKey().toString();
                    // Keys have the form locatey_locatex and are split at the first '_': key
                    // 'G01_ABC_X' gives locatey 'G01' and locatex 'ABC_X'. A key without '_' makes
                    // substring throw.
                    String stry = key.split("_")[0];
                    String strx = key.substring(stry.length() + 1, key.length());
                    statiscPstmt.setString(1, taxCode);
                    statiscPstmt.setString(2, taxConsigner);
                    statiscPstmt.setString(3, month);
                    statiscPstmt.setString(4, strx);
                    statiscPstmt.setString(5, stry);
                    statiscPstmt.addBatch();
                }
                statiscPstmt.executeBatch();
                statiscPstmt.clearBatch();
            }
        } catch (Exception ex) {
            // A failure stops the remaining deletes of this call, but it is only logged and
            // editReport continues.
            this.logger.log(ex.getMessage(), ex);
        } finally {
            this.closeStatementFinal(repPstmt);
            this.closeStatementFinal(statiscPstmt);
        }
    }

    /**
     * 编辑应税收入
     *
     * @param conn
     * @param taxConsigner
     *            委托人
     * @param taxCode
     *            计税代码
     * @param monthReps
     *            明细信息
     * @param sumMoney
     *            明细信息总金额
     */
    private void editTaxableIncome(Connection conn, String taxConsigner,
            String taxCode, String month, List<MonthRep> monthReps,
            HashMap<String, Object> sumMoney) {
        // Inserts the edited detail rows and statistics with C_FLAG '1', the user from
        // ContextFactory and today's date. Classification columns are filled from each row's km
        // code by makeUpGZData before binding, so each km code must have the '/'-separated form of
        // its class.
        PreparedStatement repPstmt = null;
        PreparedStatement statiscPstmt = null;
        PreparedStatement updatePstmt = null;
        try {
            if (monthReps != null && monthReps.size() != 0) {
                StringBuilder repSQLBuilder = new StringBuilder();
                repSQLBuilder
                        .append(" INSERT INTO T_P_AO_VAT_M_REPORT ")
                        .append(" (C_IDEN, C_TAX_CONSIGNER, C_TAX_CODE, C_PORT_GROUP_CODE, C_PORT_INVST_CODE, ")
                        .append(" C_SEC_VAR_CODE, C_KM_CODE, C_KM_NAME, N_MONEY, C_TYPE, ")
                        .append(" C_MONTH, C_UPDATE_BY, C_UPDATE_TIME, C_SEC_VAR_CODE1, C_DV_ISSUE_MODE, ")
                        .append(" C_DV_INVEST_CLS, C_DV_INVEST_MODE, C_FEE_CODE, C_FLAG) ")
                        .append(" VALUES(SEQU_P_AO_VAT_M_REPORT.NEXTVAL, ? , ? , ? , ?, ")
                        .append(" ?, ?, ?, ?, ?, ")
                        .append(" ?, ?, ?, ?, ?, ")
                        .append(" ?, ?, ?, ?) ");
                repPstmt = conn.prepareStatement(repSQLBuilder.toString());
                for (MonthRep monthRep : monthReps) {
                    // 按科目代码补充分类字段
                    makeUpGZData(monthRep, monthRep.getC_sec_var_code(),
                            monthRep.getC_km_code());
                    repPstmt.setString(1, taxConsigner);
                    repPstmt.setString(2, taxCode);
                    repPstmt.setString(3, monthRep.getC_port_group_code());
                    repPstmt.setString(4, monthRep.getC_port_invst_code());
                    repPstmt.setString(5, monthRep.getC_sec_var_code());
                    repPstmt.setString(6, monthRep.getC_km_code());
                    repPstmt.setString(7, monthRep.getC_km_name());
                    repPstmt.setDouble(8, monthRep.getN_money());
                    repPstmt.setString(9, monthRep.getC_type());
                    repPstmt.setString(10, month);
                    repPstmt.setString(11, ContextFactory.getContext()
                            .getUserCode());
                    repPstmt.setString(12, DateUtil.getNow("yyyy-MM-dd"));
                    repPstmt.setString(13, monthRep.getC_sec_var_code1()); // 基金、债券、新股、国债
                    repPstmt.setString(14, monthRep.getC_dv_issue_mode()); // 上市类型
                    repPstmt.setString(15, monthRep.getC_dv_invest_cls()); // 投资分类
                    repPstmt.setString(16, monthRep.getC_dv_invest_mode()); // 投资方式

                    repPstmt.setString(17, monthRep.getC_fee_code()); // 费用代码
                    // The '1' flag is what getFlag counts and what the JXS update below selects
                    // on.
                    repPstmt.setString(18, "1");
                    repPstmt.addBatch();
                }
                repPstmt.executeBatch();
                repPstmt.clearBatch();

                // For the JXS tax code, every flagged tax row of the month takes its
                // classification and fee columns from the matching JXS_YSSR income row, as
                // saveCalculateInfo does for computed rows.
                if (MonthRepCons.SFL_ZZS_JXS.equals(taxCode)) {
                    StringBuilder updateSQLBuilder = new StringBuilder();
                    updateSQLBuilder.append(" update t_p_ao_vat_m_report a");
                    updateSQLBuilder
                            .append(" set(c_sec_var_code1,c_dv_issue_mode,c_dv_invest_cls,c_dv_invest_mode,c_fee_code)");
                    updateSQLBuilder
                            .append(" = (select c_sec_var_code1,c_dv_issue_mode,c_dv_invest_cls,c_dv_invest_mode,c_fee_code from t_p_ao_vat_m_report b");
                    updateSQLBuilder
                            .append(" where a.c_tax_consigner = b.c_tax_consigner and a.c_tax_code = b.c_tax_code and a.c_port_group_code = b.c_port_group_code");
                    updateSQLBuilder
                            .append(" and a.c_sec_var_code = b.c_sec_var_code and a.c_port_invst_code = b.c_port_invst_code");
                    updateSQLBuilder
                            .append(" and a.c_km_code = b.c_km_code and a.c_month = b.c_month");
                    updateSQLBuilder
                            .append(new StringBuilder(" and b.c_type = '")
                                    .append(MonthRepCons.YSSR).append("'")
                                    .toString());
                    updateSQLBuilder.append(
                            new StringBuilder(" and b.c_sec_var_code = '")
                                    .append(MonthRepCons.JXS_YSSR)
                                    .append("')").toString());
                    updateSQLBuilder
                            .append(" where a.c_tax_consigner = ? and a.c_tax_code = ? and a.c_month = ?");
                    updateSQLBuilder
                            .append(new StringBuilder(" and a.c_type = '")
                                    .append(MonthRepCons.SFJE).append("'")
                                    .toString());
                    updateSQLBuilder.append(" and a.c_flag is not null ");

                    updatePstmt = conn.prepareStatement(updateSQLBuilder
                            .toString());
                    updatePstmt.setString(1, taxConsigner);
                    updatePstmt.setString(2, taxCode);
                    updatePstmt.setString(3, month);
                    updatePstmt.executeUpdate();
                }
            }

            // Statistic amounts come from the sumMoney values, and keys are split the same way as
            // in deleteEditMoney.
            if (sumMoney != null && sumMoney.size() != 0) {
                StringBuilder statiscSQLBuilder = new StringBuilder();
                statiscSQLBuilder
                        .append(" INSERT INTO T_P_AO_VAT_M_STATIS ")
                        .append(" (C_TAX_CONSIGNER, C_TAX_CODE, N_MONEY, C_MONTH, C_LOCATEX, C_LOCATEY, C_FLAG) ")
                        .append(" VALUES(?, ?, ?, ?, ?, ?, ?) ");
                statiscPstmt = conn.prepareStatement(statiscSQLBuilder
                        .toString());

                Iterator iter = sumMoney.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = entry.getKey().toString();
                    // A key whose locatey part contains '_' would be split at that first '_', so
                    // locatey values are expected to have none.
                    String stry = key.split("_")[0];
                    String strx = key.substring(stry.length() + 1, key.length());
                    // Each value must parse as a number. A value that does not parse makes the
                    // edit fail, and the error is passed to the caller.
                    double money = Double.parseDouble(entry.getValue()
                            .toString());
                    statiscPstmt.setString(1, taxConsigner);
                    statiscPstmt.setString(2, taxCode);
                    statiscPstmt.setDouble(3, money);
                    statiscPstmt.setString(4, month);
                    statiscPstmt.setString(5, strx);
                    statiscPstmt.setString(6, stry);
                    statiscPstmt.setString(7, "1");
                    statiscPstmt.addBatch();
                }
                statiscPstmt.executeBatch();
                statiscPstmt.clearBatch();
            }
        } catch (Exception ex) {
            throw new BusinessException("编辑应税收入失败!", ex);
        } finally {
            this.closeStatementFinal(repPstmt);
            this.closeStatementFinal(statiscPstmt);
            this.closeStatementFinal(updatePstmt);
        }
    }

    /**
     * 按资产类型从科目代码拆出分类字段补充到月报记录
     *
     * @param monthRep
     * @param secVarCode
     * @param kmCode
     */
    public void makeUpGZData(MonthRep monthRep, String secVarCode,
            String kmCode) {
        // Splits kmCode on '/' and copies the parts into classification fields by class. For
        // MonthRepCons.GP the parts are issue mode and invest class, and c_sec_var_code1 becomes
        // GP. For JJ and LC they are class code, invest class and invest mode; for ZQ, class code
        // and invest class. Other classes leave the record unchanged. kmCode must be non-null, and
        // split drops trailing empty parts, so 'S1/C1/' yields two parts and reading a third
        // throws.
        String[] datas = kmCode.split("/");
        if (MonthRepCons.GP.equals(secVarCode)) {
            monthRep.setC_sec_var_code1(MonthRepCons.GP);
            monthRep.setC_dv_issue_mode(datas[0]);
            monthRep.setC_dv_invest_cls(datas[1]);
        } else if (MonthRepCons.JJ.equals(secVarCode)) {
            monthRep.setC_sec_var_code1(datas[0]);
            monthRep.setC_dv_invest_cls(datas[1]);
            monthRep.setC_dv_invest_mode(datas[2]);
        } else if (MonthRepCons.ZQ.equals(secVarCode)) {
            monthRep.setC_sec_var_code1(datas[0]);
            monthRep.setC_dv_invest_cls(datas[1]);
        } else if (MonthRepCons.LC.equals(secVarCode)) {
            monthRep.setC_sec_var_code1(datas[0]);
            monthRep.setC_dv_invest_cls(datas[1]);
            monthRep.setC_dv_invest_mode(datas[2]);
        }
    }

    /**
     * Set by calculate before any income insert and read by the inserts that apply the
     * previous-month start. It lives on the instance, so it keeps the value from the last
     * calculate call.
     */
    private boolean jtLast = false;
}
