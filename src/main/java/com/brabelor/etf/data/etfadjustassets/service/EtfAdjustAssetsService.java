/*
 * Builds, saves and queries ETF net asset value adjustment rows, and all data access goes through
 * one EtfAdjustAssetsDao. insertZzjzData does the main work for each requested portfolio. It reads
 * the portfolio's detail holdings, filters their security codes against the configured conditions,
 * marks the securities that qualify with "*", and adds their valuation differences to the net
 * asset value. It then saves the detail rows plus five summary rows through saveETFzcjzTables. The
 * other methods hand paged or unpaged queries, updates and portfolio code lookups to the same DAO.
 */
package com.brabelor.etf.data.etfadjustassets.service;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.etf.data.etfadjustassets.IEtfAdjustAssetsService;
import com.brabelor.etf.data.etfadjustassets.dao.EtfAdjustAssetsDao;
import com.brabelor.etf.data.etfadjustassets.dao.EtfAdjustAssetsSqlBuilder;
import com.brabelor.etf.data.etfadjustassets.pojo.EtfAdjustAssets;
import com.brabelor.etf.data.etfadjustassetscond.pojo.EtfAssetsCond;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtfAdjustAssetsService extends ServiceBus<EtfAdjustAssetsService> implements IEtfAdjustAssetsService {

    private Logger logger = LogManager.getLogger(getClass());

    /**
     * Typed reference to the DAO, kept so the ETF-specific methods can be called; the constructor
     * also stores it in the inherited dao field.
     */
    private EtfAdjustAssetsDao assetsDao = null;

    /**
     * 构造函数
     * @throws Exception
     */
    public EtfAdjustAssetsService() throws Exception {
        // The DAO takes its connections from the database pool registered for UcoActivator and its
        // SQL from a new EtfAdjustAssetsSqlBuilder.
        this.assetsDao = new EtfAdjustAssetsDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new EtfAdjustAssetsSqlBuilder());
        // Sharing the instance makes the generic dao calls in queryByCondition use the same pool
        // and SQL builder as the ETF-specific calls.
        this.dao = this.assetsDao;
    }

    @Override
    public int adjustDataProcess(List<EtfAdjustAssets> adjustList) throws Exception {
        // Works on a copy, so the caller's list is not handed to the DAO. The date and portfolio
        // for the save come from the first element only, and an empty list throws
        // IndexOutOfBoundsException.
        List<EtfAdjustAssets> datalist = new ArrayList<EtfAdjustAssets> ();
        datalist.addAll(adjustList);
        Date date = YssFun.toSqlDate(datalist.get(0).getD_MP());
        String portCode = datalist.get(0).getC_PORT_CODE();
        int status = this.assetsDao.saveETFzcjzTables(datalist, portCode, date);
        return status;
    }

    @Override
    public int adjustDataValueRate(EtfAdjustAssets stockData) {
        // Passes the row straight to the DAO and returns its status unchanged.
        int status = this.assetsDao.adjustDataValueRate(stockData);
        return status;
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = this.dao.queryByCondition(paraMap, EtfAdjustAssets.class);
            // The data list is set only when rows exist; otherwise the result keeps whatever
            // default QueryRes has.
            if (dataList != null && dataList.size() > 0) {
                queryRes.setDataList(dataList);
            }
            this.setShowConvertAssemble(queryRes);
            // Reached only when no exception occurs; on failure the error is logged and the result
            // is returned without "Success" or a menu id.
            queryRes.setOperRes("Success");
            queryRes.setMenuId(this.menuId);
        } catch (Exception e) {
            logger.log("ETF基金调整资产净值表查询时失败!", e);
        }
        return queryRes;
    }

    @Override
    public List<EtfAdjustAssets> insertZzjzData(HashMap<String, String> paraMap) throws Exception {
        // The connection is opened before the try block, so a failure here propagates directly;
        // once the try is entered, the finally block always releases it.
        Connection conn = this.assetsDao.loadNewConnection();

        Date date = YssFun.toSqlDate(paraMap.get("D_Hqdate"));    //传入业务日期
        String arrayPortCode = paraMap.get("ARRAY_C_PORT_CODE");
        // Portfolio codes arrive as one comma-separated string, for example "A,B" gives two passes
        // of the loop below.
        String[] portCodes = arrayPortCode.split(",");          //传入组合代码
        // Conditions are read once and applied to every portfolio in the request.
        List<EtfAssetsCond> condlist = this.assetsDao.getEtfFcond(conn);         //获取数据库表的条件
        List<EtfAdjustAssets> datalist = new ArrayList<> ();

        try {
            //遍历组合
            for (String portCode: portCodes) {
                //获取零结组合代码
                String LJPortCode = this.getETFCode(portCode);

                AssetReportStatistic apStat = new AssetReportStatistic();
                // All statistics for this portfolio are computed on the shared connection.
                apStat.setDbConn(conn);

                // zcjz is the divisor for the per-security threshold test and for the final rate,
                // and it is the starting point for xzzcjz.
                double zcjz = apStat.assetNetValue(portCode, date);                   //计算基金资产净值、
                BigDecimal xzzcjz = BigDecimal.valueOf(zcjz);                   //默认修正后基金资产净值为资产净值
                double sszb = apStat.sszbAmount(portCode, date);              //实收资本
                double dwjz = apStat.calcPortdwjz(portCode, date);                  //计算基金单位净值
                BigDecimal xzjjdwjz = BigDecimal.valueOf(dwjz);                   //默认修正后基金单位净值等于基金单位净值
                List<EtfAdjustAssets> list = new ArrayList();

                //读取资产净值明细数据
                Map<String, EtfAdjustAssets> aststatMap = this.assetsDao.getEtfZCJZMX(conn, portCode, date);

                // A portfolio with no detail rows adds nothing to the result and saves nothing.
                if (aststatMap.size() != 0) {
                    PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                    Port port = (Port) portCache.getCacheByKey(portCode);
                    List<String> aststatTPGP = new ArrayList<> ();           //停牌股票
                    List<String> aststatGYJZ = new ArrayList<> ();           //估值价值
                    List<String> aststatSFYFP = new ArrayList<> ();          //是否有分配
                    List<String> secCodeList = new ArrayList<> ();           //全量数据证券代码集合

                    // Each condition type narrows its own copy of the codes, so one filter never
                    // sees another filter's output.
                    for (String key : aststatMap.keySet()) {
                        aststatTPGP.add(key);
                        aststatGYJZ.add(key);
                        aststatSFYFP.add(key);
                        secCodeList.add(key);
                    }

                    if (secCodeList.size() == 0) {
                        continue;
                    }

                    List<String> listUnion1 = new ArrayList<> ();
                    List<String> listInter1 = new ArrayList<> ();
                    List<String> listUnion2 = new ArrayList<> ();
                    List<String> listInter2 = new ArrayList<> ();
                    List<String> listUnion3 = new ArrayList<> ();
                    List<String> listInter3 = new ArrayList<> ();
                    List<String> listInter4 = new ArrayList<> ();
                    // Every enabled condition places its result in a bucket. "LJ_OR" results go to
                    // a union bucket and all others to an intersection bucket; listInter4 has no
                    // union counterpart.
                    if (condlist != null && !condlist.isEmpty()) {
                        for (EtfAssetsCond cond: condlist) {

                            if (VocabularyConsts.SUSPENDED_EXCEED_DAY.equals(cond.getC_ITEM_CODE())) { //表示停牌停满指定日期
                                // An "LJ_NOT_ENABLED" condition is skipped entirely and leaves its
                                // bucket empty.
                                if (cond.getC_LOGICAL_JUDGMENT().equals("LJ_NOT_ENABLED")) {
                                    continue;
                                }

                                Date tpDate = date;
                                // The item value must be an integer string; otherwise
                                // NumberFormatException goes to the outer catch.
                                int tpDays = Integer.parseInt(cond.getC_ITEM_VALUE());

                                // The cutoff date is tpDays natural or working days before the
                                // business date on the portfolio's holiday calendar; any other
                                // value type keeps the business date itself.
                                if (VocabularyConsts.DT_NATURAL.equals(cond.getC_VALUE_TYPE())) {
                                    tpDate = HolidaysAide.getTargetDateOnHoliday(date, port.getC_HDAY_CODE(), -tpDays, "DATETYPE_NATURE");
                                } else if ("DT_WORKDAY".equals(cond.getC_VALUE_TYPE())) {
                                    tpDate = HolidaysAide.getWorkDay(date, port.getC_HDAY_CODE(), -tpDays);
                                }

                                // The narrowed list replaces aststatTPGP, so a second condition of
                                // this type filters the already narrowed codes.
                                aststatTPGP = this.assetsDao.getEtfTPGP(conn, aststatTPGP, date, tpDate);
                                if ("LJ_OR".equals(cond.getC_LOGICAL_JUDGMENT())) {
                                    listUnion1 = aststatTPGP;
                                } else {
                                    listInter1 = aststatTPGP;
                                }
                            }

                            if (VocabularyConsts.ASSET_VALUE_RATE.equals(cond.getC_ITEM_CODE())) {        //表示资产总值占比、
                                if (cond.getC_LOGICAL_JUDGMENT().equals("LJ_NOT_ENABLED")) {
                                    continue;
                                }

                                List<String> listSecCode = new ArrayList<> ();
                                for (String secCode: aststatGYJZ) {
                                    // Both price maps are fetched again for every security in this
                                    // loop.
                                    Map<String, Double> xzhqMap = this.assetsDao.getEtfXZHQ(conn, LJPortCode, date, portCode);
                                    Map<String, Double> gzhlHqMap =  this.assetsDao.getGzhlHq(conn, portCode, date);
                                    EtfAdjustAssets astTmp =  aststatMap.get(secCode);
                                    // The adjusted price is used when it is present and non-zero.
                                    // Otherwise the price from gzhlHqMap is used, or 0 when that
                                    // map has no entry. These writes change the shared detail
                                    // objects, and the final loop recomputes the same fields.
                                    if (xzhqMap.get(secCode) != null) {
                                        if (xzhqMap.get(secCode) != 0) {
                                            astTmp.setN_XZ_PRICE(BigDecimal.valueOf(xzhqMap.get(secCode)));
                                        } else {
                                            astTmp.setN_XZ_PRICE(BigDecimal.valueOf(gzhlHqMap.get(secCode) == null ? 0 : gzhlHqMap.get(secCode)));
                                        }
                                    } else {
                                        if (gzhlHqMap != null) {
                                            astTmp.setN_XZ_PRICE(BigDecimal.valueOf(gzhlHqMap.get(secCode) == null ? 0 : gzhlHqMap.get(secCode)));
                                        }
                                    }
                                    // The adjusted value is price × amount − cost, and the
                                    // difference is that value minus N_PORT_IV. For example, price
                                    // 10, amount 1000, cost 8000 gives 2000; with N_PORT_IV 1500
                                    // the difference is 500.
                                    astTmp.setN_XZ_PORT_IV(YssD.subD(YssD.mulD(astTmp.getN_XZ_PRICE(), astTmp.getN_AMOUNT()), astTmp.getN_PORT_COST()));
                                    astTmp.setN_DIF_PORT_IV(YssD.subD(astTmp.getN_XZ_PORT_IV(), astTmp.getN_PORT_IV()));

                                    //估值价值、
                                    double c_GYJZBD = YssD.div(astTmp.getN_DIF_PORT_IV(), BigDecimal.valueOf(zcjz));
                                    double c_ITEM_VALUE = Double.valueOf(cond.getC_ITEM_VALUE());

                                    // A security is dropped when the threshold is above its
                                    // difference as a percent of zcjz. With threshold 2 and zcjz
                                    // 100000, a difference of 3000 (3%) is kept, while 1000 (1%)
                                    // or any negative difference is dropped.
                                    if (YssD.sub(c_ITEM_VALUE, YssD.mul(c_GYJZBD, 100.0)) > 0 ) {
                                        listSecCode.add(secCode);
                                    }
                                }
                                // Only securities at or above the threshold percentage stay in
                                // this bucket.
                                aststatGYJZ.removeAll(listSecCode);
                                if ("LJ_OR".equals(cond.getC_LOGICAL_JUDGMENT())) {
                                    listUnion2 = aststatGYJZ;
                                } else {
                                    listInter2 = aststatGYJZ;
                                }
                            }

                            if (VocabularyConsts.PRETDAY_RESU_STOCK.equals(cond.getC_ITEM_CODE())) {      //表示前一个工作日复牌股票、
                                if (cond.getC_LOGICAL_JUDGMENT().equals("LJ_NOT_ENABLED")) {
                                    continue;
                                }

                                // Item value "1" selects the DAO overload that also takes the
                                // previous working day and the portfolio; any other value uses the
                                // business date only.
                                if (cond.getC_ITEM_VALUE().equals("1")) {
                                    Date tdate = HolidaysAide.getWorkDay(date, port.getC_HDAY_CODE(), -1);
                                    aststatSFYFP = this.assetsDao.getSFYFP(conn, aststatSFYFP, tdate, date, portCode);
                                } else {
                                    aststatSFYFP = this.assetsDao.getSFYFP(conn, aststatSFYFP, date);
                                }

                                if ("LJ_OR".equals(cond.getC_LOGICAL_JUDGMENT())) {
                                    listUnion3 = aststatSFYFP;
                                } else {
                                    listInter3 = aststatSFYFP;
                                }
                            }

                            if (VocabularyConsts.SGGZRTZGDGPMRTZ.equals(cond.getC_ITEM_CODE())) {             //表示申购股转融通股东股票买入时间、
                                // This condition has no "LJ_NOT_ENABLED" check and always fills
                                // the intersection bucket. It runs only when the item value is
                                // "1", and it starts from every detail code, not from a narrowed
                                // copy.
                                if(cond.getC_ITEM_VALUE().equals("1")) {
                                    List<String> aststatMRTZ = new ArrayList<String>();
                                    for (String key: aststatMap.keySet()) {
                                        aststatMRTZ.add(key);
                                    }
                                    Date tdate = HolidaysAide.getWorkDay(date, port.getC_HDAY_CODE(), -1);
                                    aststatMRTZ = this.assetsDao.getMRTZ(conn, portCode, tdate, aststatMRTZ);
                                    listInter4 = aststatMRTZ;
                                }
                            }
                        }
                    }

                    //去重合并并集
                    listUnion1.removeAll(listUnion2);
                    // removeAll before addAll keeps the union free of duplicates, for example
                    // [a,b] merged with [b,c] gives [a,b,c].
                    listUnion1.addAll(listUnion2);

                    listUnion1.removeAll(listUnion3);
                    listUnion1.addAll(listUnion3);

                    //求交集
                    List<String> hzList = new ArrayList<> ();
                    // The first non-empty intersection bucket becomes the base, and every other
                    // non-empty bucket narrows it. An empty bucket is ignored rather than emptying
                    // the result; if all four are empty, hzList stays empty.
                    if (!listInter1.isEmpty()) {
                        if (!listInter2.isEmpty()) {
                            listInter1.retainAll(listInter2);
                        }
                        if (!listInter3.isEmpty()) {
                            listInter1.retainAll(listInter3);
                        }
                        if (!listInter4.isEmpty()) {
                            listInter1.retainAll(listInter4);
                        }
                        hzList = listInter1;
                    } else if (listInter1.isEmpty() && !listInter2.isEmpty()) {
                        if (!listInter3.isEmpty()) {
                            listInter2.retainAll(listInter3);
                        }
                        if (!listInter4.isEmpty()) {
                            listInter2.retainAll(listInter4);
                        }
                        hzList = listInter2;
                    } else if (listInter1.isEmpty() && !listInter3.isEmpty()) {
                        if (!listInter2.isEmpty()) {
                            listInter3.retainAll(listInter2);
                        }
                        if (!listInter4.isEmpty()) {
                            listInter3.retainAll(listInter4);
                        }
                        hzList = listInter3;
                    } else if (listInter1.isEmpty() && !listInter4.isEmpty()) {
                        if (!listInter2.isEmpty()) {
                            listInter4.retainAll(listInter2);
                        }
                        if (!listInter3.isEmpty()) {
                            listInter4.retainAll(listInter3);
                        }
                        hzList = listInter4;
                    }

                    // The intersection result is merged into the union the same duplicate-free
                    // way, so a security is marked if it satisfies any "LJ_OR" condition or all
                    // non-empty "LJ_AND"-style buckets.
                    listUnion1.removeAll(hzList);
                    listUnion1.addAll(hzList);

                    //取全量集合、
                    listUnion1.retainAll(secCodeList);

                    double xzgzzzcha = 0.00;
                    double xzhgzzzce = 0.00;
                    // Unlike the threshold loop, the final loop fetches both price maps once per
                    // portfolio.
                    Map<String, Double> xzhqMap = this.assetsDao.getEtfXZHQ(conn, LJPortCode, date, portCode);
                    Map<String, Double> gzhlHqMap =  this.assetsDao.getGzhlHq(conn, portCode, date);
                    for (String secCode: secCodeList) {
                        EtfAdjustAssets astTmp = new EtfAdjustAssets();
                        // Every detail row is reused from the map. "*" marks rows whose difference
                        // goes into the adjusted net value; the rest get an empty mode.
                        if (listUnion1.contains(secCode)) {
                            astTmp = aststatMap.get(secCode);
                            astTmp.setC_DF_MODE("*");
                        } else {
                            astTmp = aststatMap.get(secCode);
                            astTmp.setC_DF_MODE("");
                        }

                        if (xzhqMap.get(secCode) != null) {
                            if (xzhqMap.get(secCode) != 0) {
                                astTmp.setN_XZ_PRICE(BigDecimal.valueOf(xzhqMap.get(secCode)));
                            } else {
                                astTmp.setN_XZ_PRICE(BigDecimal.valueOf(gzhlHqMap.get(secCode) == null ? 0 : gzhlHqMap.get(secCode)));
                            }
                        } else {
                            if (gzhlHqMap != null) {
                                astTmp.setN_XZ_PRICE(BigDecimal.valueOf(gzhlHqMap.get(secCode) == null ? 0 : gzhlHqMap.get(secCode)));
                            }
                        }
                        astTmp.setN_XZ_PORT_IV(YssD.subD(YssD.mulD(astTmp.getN_XZ_PRICE(), astTmp.getN_AMOUNT()), astTmp.getN_PORT_COST()));
                        astTmp.setN_DIF_PORT_IV(YssD.subD(astTmp.getN_XZ_PORT_IV(), astTmp.getN_PORT_IV()));
                        // xzgzzzcha sums the differences of all securities, marked or not, and is
                        // used for the rate only when nothing is marked.
                        xzgzzzcha = YssD.add(xzgzzzcha, Double.valueOf(astTmp.getN_DIF_PORT_IV().toString()));

                        //获取行情估值
                        astTmp = this.assetsDao.getEtfHQGZ(portCode, date, astTmp);

                        // Previous working day on the portfolio's holiday calendar, passed to
                        // getEtfTZRQ as tdate.
                        Date tdate = HolidaysAide.getWorkDay(date, port.getC_HDAY_CODE(), -1);
                        astTmp = this.assetsDao.getEtfTZRQ(portCode, LJPortCode, date, astTmp, tdate);

                        //获取分配日期
                        astTmp = this.assetsDao.getEtfFPRQ(astTmp, date, portCode);
                        // The mode is read from the object returned by the DAO chain. For a marked
                        // row, xzzcjz grows by its difference: zcjz 1000000 with marked
                        // differences −5000 and 2000 gives xzzcjz 997000.
                        if (astTmp.getC_DF_MODE().equals("*")) {
                            xzhgzzzce = YssD.add(xzhgzzzce, Double.valueOf(astTmp.getN_DIF_PORT_IV().toString()));
                            xzzcjz = YssD.addD(xzzcjz, astTmp.getN_DIF_PORT_IV());
                        }
                        astTmp.setC_KEY_CODE("DETAIL");
                        list.add(astTmp);
                    }

                    // Adjusted unit value = xzzcjz / sszb, rounded half-down to 4 places. For
                    // example, 997000 / 1000000 = 0.997, stored as 0.9970.
                    xzjjdwjz = YssD.divD(xzzcjz, BigDecimal.valueOf(sszb));
                    xzjjdwjz = xzjjdwjz.setScale(4, BigDecimal.ROUND_HALF_DOWN);

                    // The summary rows reuse the detail fields. The label goes in C_SEC_CODE, the
                    // value as text in C_KM_CODE, and C_KEY_CODE tells them apart from "DETAIL"
                    // rows.
                    EtfAdjustAssets adjustassetszcjz = new EtfAdjustAssets();
                    adjustassetszcjz.setC_SEC_CODE("基金资产净值");
                    adjustassetszcjz.setC_KM_CODE(BigDecimal.valueOf(zcjz).toString());
                    adjustassetszcjz.setC_KEY_CODE("ZCJZ");

                    EtfAdjustAssets adjustassetsxzzcjz = new EtfAdjustAssets();
                    adjustassetsxzzcjz.setC_SEC_CODE("修正后基金资产净值");
                    adjustassetsxzzcjz.setC_KM_CODE(xzzcjz.toString());
                    adjustassetsxzzcjz.setC_KEY_CODE("XZZCJZ");

                    EtfAdjustAssets adjustassetsdwjz = new EtfAdjustAssets();
                    adjustassetsdwjz.setC_SEC_CODE("基金单位净值");
                    adjustassetsdwjz.setC_KM_CODE(BigDecimal.valueOf(dwjz).toString());
                    adjustassetsdwjz.setC_KEY_CODE("DWJZ");

                    EtfAdjustAssets adjustassetsxzdwjz = new EtfAdjustAssets();
                    adjustassetsxzdwjz.setC_SEC_CODE("修正后基金单位净值");
                    adjustassetsxzdwjz.setC_KM_CODE(xzjjdwjz.toString());

                    // This row alone also carries sszb, in N_PORT_COST.
                    adjustassetsxzdwjz.setN_PORT_COST(BigDecimal.valueOf(sszb));   //实收资本
                    adjustassetsxzdwjz.setC_KEY_CODE("XZJJDWJZ");

                    //估值调整占基金资产净值比例：
                    double gztzzcjzrate = 0.00;
                    EtfAdjustAssets adjustassetsrate = new EtfAdjustAssets();
                    // With securities marked, the rate uses only their differences; otherwise it
                    // uses the differences of all securities. The ratio to net assets is converted
                    // to a percent, rounded to 3 places and shown with "%" appended. For example,
                    // 1230 / 100000 = 0.0123, which is shown as 1.23%.
                    if (listUnion1.size() != 0 && listUnion1 != null) {
                        gztzzcjzrate = YssD.round(YssD.mul(YssD.div(xzhgzzzce, zcjz), 100.0), 3);
                    } else {
                        gztzzcjzrate = YssD.round(YssD.mul(YssD.div(xzgzzzcha, zcjz), 100.0), 3);
                    }

                    adjustassetsrate.setC_SEC_CODE("估值调整占基金资产净值比例 ");
                    adjustassetsrate.setC_KM_CODE(BigDecimal.valueOf(gztzzcjzrate) + "%");
                    adjustassetsrate.setC_KEY_CODE("XZJZRATE");

                    // The summary rows follow the detail rows in a fixed order: ZCJZ, XZZCJZ,
                    // DWJZ, XZJJDWJZ, XZJZRATE.
                    list.add(adjustassetszcjz);
                    list.add(adjustassetsxzzcjz);
                    list.add(adjustassetsdwjz);
                    list.add(adjustassetsxzdwjz);
                    list.add(adjustassetsrate);

                    //保存资产净值数据
                    this.assetsDao.saveETFzcjzTables(list, portCode, date);
                    // The returned list holds the rows of every processed portfolio, in input
                    // order.
                    datalist.addAll(list);
                }
            }
        } catch (Exception e) {
            // Every failure inside the loop is logged and rethrown as DataAccessException with the
            // original message appended, and processing stops at that portfolio.
            logger.log("ETF基金资产净值生成时失败!", e);
            throw new DataAccessException("ETF基金资产净值生成失败：" +e.getMessage(), e);
        } finally {
            // Runs on success and on failure, so the connection from loadNewConnection goes back
            // to the DAO.
            this.assetsDao.releaseConnection(conn);
        }
        return datalist;
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        ListHeadDtl listHeadInfo = null;
        try {
            List<BasePojo> dataList = this.dao.queryByConditionPage(paraMap, page, EtfAdjustAssets.class);
            if (dataList != null && dataList.size() > 0) {
                queryRes.setDataList(dataList);
            }

            // Column headers come from the bundle's application context under OSGi, and from the
            // global AppContext otherwise, both keyed by this menu id.
            boolean isOSGI = YssContextFactory.getInstance().getOSGI();
            if (isOSGI) {
                Context context = YssContextFactory.getInstance().getAppContext(this.bundleContext.getAppCode());
                listHeadInfo = context.getListHeadMap(this.menuId);
            } else {
                listHeadInfo = AppContext.getInstance().getListHeadMap(this.menuId);
            }

            // If no header entry exists for the menu, the resulting exception is caught below and
            // the result is returned without "Success".
            List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
            queryRes.setHeadKeyList(headKeyList);
            this.setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");
            queryRes.setMenuId(this.menuId);
        } catch (Exception e) {
            logger.log("ETF基金调整资产净值表查询时失败!", e);
        }
        return queryRes;
    }

    @Override
    public String updateById(List<BasePojo> pojoList) {
        String retInfo = null;
        try {
            // On failure the error is logged and null is returned instead of the success message.
            this.assetsDao.updateID(pojoList);
            retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
        } catch (Exception e) {
            logger.log("ETF基金调整资产净值表查询时失败!", e);
        }
        return retInfo;
    }

    @Override
    public HashMap<String, String> getLJEtfPortDict(HashMap<String, String> paraMap) throws Exception {
        // The DAO's returned map replaces the argument and is returned as is.
        paraMap = this.assetsDao.getLJEtfPortDict(paraMap);
        return paraMap;
    }

    @Override
    public String getLJEtfPort(String portCode) throws Exception {
        // Returns the DAO's lookup result for the given portfolio code.
        portCode = this.assetsDao.getLJEtfPort(portCode);
        return portCode;
    }

    public String getETFCode(String portCode) {
        // Returns the DAO's lookup, which insertZzjzData uses as LJPortCode for each portfolio.
        portCode = this.assetsDao.getETFCode(portCode);
        return portCode;
    }
}
