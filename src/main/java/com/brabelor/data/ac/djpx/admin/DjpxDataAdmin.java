/*
 * Computes each security's receivable-dividend balance (account item YSK_GL) as of the
 * registration date of dividend records, and passes inserts and trade-data creation straight to
 * DjpxDao. statsSecYSGLByParam groups the records by portfolio and reads a per-portfolio
 * parameter. Based on it, each group goes to statsSecYSGLNoCb, statsSecYSGLCdt2 or
 * statsSecYSGLCdt3, and their maps, keyed "portfolio,security", are merged. Balances come from
 * SecStatsHandler and ActStatistic, holiday interest comes from HbjjWfsyjtEntityOper, and dates
 * are classified against the portfolio's holiday calendar through HolidaysAide. D_REG and D_TRADE
 * are always parsed as yyyy-MM-dd strings, and each stats method logs an exception and returns the
 * result it holds at that point.
 */
package com.brabelor.data.ac.djpx.admin;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.djpx.dao.DjpxDao;
import com.brabelor.dayf.act.businessOper.oper.HbjjWfsyjtEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state besides the DAO. Every calculation works on the connection passed in, so
 * transaction scope is left to the caller.
 */
public class DjpxDataAdmin extends BaseAdmin {
    /**
     * Receives the failure messages of every calculation method, which swallow their exceptions
     * after logging.
     */
    private Logger logger = LogManager.getLogger(this.getClass());

    /**
     * Created once in the constructor; used only by insert and createDjpxTradeDataByStock.
     */
    private DjpxDao svcDao = null;

    /**
     * The pool and SQL builder are handed to the DAO only; the statistics methods use the
     * Connection given to each call instead.
     */
    public DjpxDataAdmin(DbPool pool , SQLBuilder sqlBuilder) {
        svcDao = new DjpxDao(pool, sqlBuilder);
    }

    /**
     * Copies the records into a List<BasePojo> because the DAO insert takes the base type; an
     * empty list is passed on unchanged.
     */
    public void insert(List<Djpx> pojoList) throws Exception {
        List<BasePojo> dataList = new ArrayList<BasePojo>();
        dataList.addAll(pojoList);
        svcDao.insert(dataList);
    }

    /**
     * Pure delegation: the portfolio codes, date string and configuration code go to the DAO as
     * they are.
     */
    public List<Djpx> createDjpxTradeDataByStock(List<String> portCodes, String date, String cfgCode) throws Exception {
        return svcDao.createDjpxTradeDataByStock(portCodes, date, cfgCode);
    }

    /**
     * 查出证券登记日与证券投资成本匹配的应收股利余额
     *
     * @param connection
     * @param pojoList   证券登记日数据
     * @return 返回证券登记日的应收股利余额
     */
    public double statsSecStock(Connection connection, List<Djpx> pojoList) {
        // Stays 0 when no cost row finds a matching receivable row, so a zero return can mean
        // either "no match" or "failure".
        double n_YSK_GL = 0;
        try {
            // A fresh SimpleDateFormat per call, since D_REG is parsed once per record for each of
            // the two lookups below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            List<SecStatsPojo> statsGLPojoList = new ArrayList<>();
            List<SecStatsPojo> statsCBPojoList = new ArrayList<>();
    		
    		/* 1 根据证券登记汇总出应收股利余额和证券投资成本 */
            if (pojoList != null && pojoList.size() > 0) {
                for (int i = 0; i < pojoList.size(); i++) {
                    // Receivable-dividend balances of this record's portfolio and security as of
                    // its registration date; rows from all records are pooled into one list with
                    // no portfolio grouping.
                    List<SecStatsPojo> GL = SecStatsHandler.getInstance().statsSecStock(connection, pojoList.get(i).getC_PORT_CODE(), DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), pojoList.get(i).getC_SEC_CODE(), AccountItems.YSK_GL.name());
                    if (GL != null && GL.size() > 0) {
                        if (statsGLPojoList == null) {
                            statsGLPojoList = new ArrayList<>();
                        }
                        for (int j = 0; j < GL.size(); j++) {
                            statsGLPojoList.add(GL.get(j));
                        }
                    }

                    // Same lookup for the securities investment cost item. The two pooled lists
                    // are matched against each other in the next step.
                    List<SecStatsPojo> CB = SecStatsHandler.getInstance().statsSecStock(connection, pojoList.get(i).getC_PORT_CODE(), DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), pojoList.get(i).getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
                    if (CB != null && CB.size() > 0) {
                        if (statsCBPojoList == null) {
                            statsCBPojoList = new ArrayList<>();
                        }

                        for (int k = 0; k < CB.size(); k++) {
                            statsCBPojoList.add(CB.get(k));
                        }
                    }

                }
            }
    		
    		/* 2 按证券及唯一条件将成本与应收股利余额匹配，每条成本取第一条匹配的应收股利 */
            if (statsCBPojoList == null || statsCBPojoList.isEmpty())
                return n_YSK_GL;
            // Label used by the continue below to skip to the next cost row when there are no
            // receivable rows at all.
            loop1:
            for (SecStatsPojo secCBStatsPojo : statsCBPojoList) {
                String strCb = secCBStatsPojo.getUniqueCondition();
                // Removes the row's own security code and account item from its unique condition,
                // so a cost row and a receivable row compare equal only on the rest of the
                // condition.
                String strCbUnique = strCb.replace(secCBStatsPojo.getSecCode(), " ").replace(secCBStatsPojo.getAccountItem(), " ");

                if (statsGLPojoList == null || statsGLPojoList.isEmpty())
                    continue loop1;
                for (SecStatsPojo secGLStatsPojo : statsGLPojoList) {
                    String strGl = secGLStatsPojo.getUniqueCondition();
                    String strGlUnique = strGl.replace(secGLStatsPojo.getSecCode(), " ").replace(secGLStatsPojo.getAccountItem(), " ");

                    // Cost and receivable rows must be for the same security; a security with cost
                    // but no receivable row adds nothing.
                    if (!secCBStatsPojo.getSecCode().equals(secGLStatsPojo.getSecCode()))
                        continue;
                    if (!strCbUnique.equals(strGlUnique))
                        continue;

                    // Overwrites rather than adds: after the loops the result is the receivable
                    // balance matched by the last cost row that found a match. The break keeps
                    // only the first match for that cost row.
                    n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();
                    break;
                }
            }

            return n_YSK_GL;
        } catch (Exception e) {
            // Also reached when D_REG does not parse, which ends the whole calculation with the
            // value held so far.
            logger.log("处理证券登记日应收股利余额时失败", e);
        }
        return n_YSK_GL;
    }

    /**
     * Like statsSecStock, but it keeps portfolios apart and returns one value per
     * "portfolio,security" key, adding holiday interest from getLastFridayInterest as of the first
     * record's trade date.
     */
    public HashMap<String, Double> statsSecYSGL(Connection connection, List<Djpx> pojoList) {
        double n_YSK_GL = 0;
        Date exrDate = null;
        HashMap<String, Double> ysglList = new HashMap<>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The ex-right date is taken from the first record only, so all records passed in are
            // expected to share one D_TRADE.
            if (pojoList != null && pojoList.size() > 0)
                exrDate = DbFun.sqlDate(sdf.parse(pojoList.get(0).getD_TRADE()));
            //应收股利余额
            HashMap<String, List<SecStatsPojo>> statsGLPojoList = new HashMap<>();
            //证券投资成本
            HashMap<String, List<SecStatsPojo>> statsCBPojoList = new HashMap<>();

    		/* 1 根据证券登记汇总出应收股利余额和证券投资成本 */
            if (pojoList != null && pojoList.size() > 0) {
                for (int i = 0; i < pojoList.size(); i++) {
                    // The first non-empty receivable list for a portfolio is stored as the map
                    // value; lists for later records of that portfolio are appended to it.
                    List<SecStatsPojo> GL = SecStatsHandler.getInstance().statsSecStock(connection, pojoList.get(i).getC_PORT_CODE(), DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), pojoList.get(i).getC_SEC_CODE(), AccountItems.YSK_GL.name());
                    if (GL != null && GL.size() > 0) {
                        if (statsGLPojoList.containsKey(pojoList.get(i).getC_PORT_CODE())) {
                            List<SecStatsPojo> listYs = new ArrayList<>();
                            listYs = statsGLPojoList.get(pojoList.get(i).getC_PORT_CODE());
                            for (SecStatsPojo sec : GL) {
                                listYs.add(sec);
                            }
                            statsGLPojoList.put(pojoList.get(i).getC_PORT_CODE(), listYs);
                        } else {
                            statsGLPojoList.put(pojoList.get(i).getC_PORT_CODE(), GL);
                        }
                    }
                    // Cost rows are grouped per portfolio the same way. Only portfolios present
                    // here are visited in step 2, so a portfolio with receivables but no cost gets
                    // no key.
                    List<SecStatsPojo> CB = SecStatsHandler.getInstance().statsSecStock(connection, pojoList.get(i).getC_PORT_CODE(), DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), pojoList.get(i).getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
                    if (CB != null && CB.size() > 0) {
                        if (statsCBPojoList.containsKey(pojoList.get(i).getC_PORT_CODE())) {
                            List<SecStatsPojo> listCb = new ArrayList<>();
                            listCb = statsCBPojoList.get(pojoList.get(i).getC_PORT_CODE());
                            for (SecStatsPojo secCb : CB) {
                                listCb.add(secCb);
                            }
                            statsCBPojoList.put(pojoList.get(i).getC_PORT_CODE(), listCb);
                        } else {
                            statsCBPojoList.put(pojoList.get(i).getC_PORT_CODE(), CB);
                        }

                    }
                }
            }
    		
    		/* 2 按组合、证券及唯一条件将成本与应收股利余额匹配 */
            if (statsCBPojoList == null || statsCBPojoList.isEmpty())
                return ysglList;

            // Walks portfolios that have cost rows and pairs them only with receivable rows of the
            // same portfolio.
            for (Map.Entry<String, List<SecStatsPojo>> entry : statsCBPojoList.entrySet()) {
                String PortCode = entry.getKey();
                List<SecStatsPojo> SecCbList = entry.getValue();
                List<SecStatsPojo> YsList = statsGLPojoList.get(PortCode);//根据投资组合取值
                String keyName = null;//应收股利存储的key.
                loop1:
                for (SecStatsPojo secCBStatsPojo : SecCbList) {
                    String strCb = secCBStatsPojo.getUniqueCondition();
                    String strCbUnique = strCb.replace(secCBStatsPojo.getSecCode(), " ").replace(secCBStatsPojo.getAccountItem(), " ");

                    // For a portfolio with no receivable rows, each cost row writes its key with
                    // holiday interest alone. Several cost rows of one security rewrite the same
                    // key.
                    if (YsList == null || YsList.size() == 0) {//如果证券只有成本没有应收，只取节假日利息
                        keyName = PortCode + "," + secCBStatsPojo.getSecCode();
                        n_YSK_GL = getLastFridayInterest(PortCode, secCBStatsPojo.getSecCode(), connection, exrDate);
                        ysglList.put(keyName, n_YSK_GL);
                        continue;
                    }
                    boolean isHave = false;
                    // Every matching receivable row is used, not just the first. Each writes the
                    // balance plus holiday interest with put, so a later match for the same key
                    // replaces an earlier one.
                    for (SecStatsPojo secGLStatsPojo : YsList) {
                        String strGl = secGLStatsPojo.getUniqueCondition();
                        String strGlUnique = strGl.replace(secGLStatsPojo.getSecCode(), " ").replace(secGLStatsPojo.getAccountItem(), " ");

                        if (!secCBStatsPojo.getSecCode().equals(secGLStatsPojo.getSecCode())) {
                            continue;
                        }
                        if (!strCbUnique.equals(strGlUnique)) {
                            continue;
                        }
                        isHave = true;
                        n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();//根据考虑剔除利息情况后，取证券statspojo中的应收股利余额数据
                        keyName = PortCode + "," + secGLStatsPojo.getSecCode();
                        // Holiday interest is added on top of the balance. For example, a balance
                        // of 1000.00 and interest of 3.21 store 1003.21 under "P1,S1".
                        n_YSK_GL += getLastFridayInterest(PortCode, secGLStatsPojo.getSecCode(), connection, exrDate);
                        //将找到的金额存入应收股利余额关键字映射中
                        ysglList.put(keyName, n_YSK_GL);
                    }

                    // When nothing matched and the security has no entry yet, only the holiday
                    // interest is stored for it.
                    if (!isHave) {
                        //应收中找不到对应证券时只计算节假日利息
                        keyName = PortCode + "," + secCBStatsPojo.getSecCode();
                        n_YSK_GL = getLastFridayInterest(PortCode, secCBStatsPojo.getSecCode(), connection, exrDate);
                        ysglList.putIfAbsent(keyName, n_YSK_GL);
                    }

                }//end for

            }//for

            // Returns an empty map when no record has a cost row; records are never reported with
            // a zero default.
            return ysglList;
        } catch (Exception e) {
            logger.log("处理证券登记日应收股利余额时失败", e);
        }
        return ysglList;
    }

    /**
     * 只根据应收股利余额计算证券登记日的应收股利，不按成本过滤
     *
     * @param connection
     * @param pojoList
     */

    public HashMap<String, Double> statsSecYSGLNoCb(Connection connection, List<Djpx> pojoList) {
        // Reused across records; each branch below assigns it before it is stored, so no value
        // carries over between records.
        double n_YSK_GL = 0;
        Date exrDate = null;
        HashMap<String, Double> ysglList = new HashMap<>();
        Date stockDate = null;
        Date regDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // As in statsSecYSGL, the first record's trade date stands for the whole list and is
            // compared with each record's registration date.
            if (pojoList != null && pojoList.size() > 0)
                exrDate = DbFun.sqlDate(sdf.parse(pojoList.get(0).getD_TRADE()));
            //应收股利余额
            HashMap<String, List<SecStatsPojo>> statsGLPojoList = new HashMap<>();
    		
            /*1 根据证券登记日汇总出应收股利余额*/
            if (pojoList != null && pojoList.size() > 0) {
                for (int i = 0; i < pojoList.size(); i++) {
                    regDate = DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG()));
                    // When the registration date equals the ex-right date, the balance is read one
                    // natural day earlier. For example, a registration date and trade date that
                    // are both 2 days after month end read the balance of the day before.
                    if (YssFun.dateDiff(exrDate, regDate) == 0) {
                        stockDate = YssFun.addDay(regDate, -1);
                    } else {
                        stockDate = regDate;
                    }

                    // Receivable balance for this record only, as of stockDate; no cost rows are
                    // fetched, which is what distinguishes this variant.
                    List<SecStatsPojo> GL = SecStatsHandler.getInstance().statsSecStock(connection, pojoList.get(i).getC_PORT_CODE(), stockDate, pojoList.get(i).getC_SEC_CODE(), AccountItems.YSK_GL.name());
                    if (GL != null && GL.size() > 0) {
                        // The per-portfolio map is filled in the same way as in statsSecYSGL, but
                        // the values written below are built from GL directly.
                        if (statsGLPojoList.containsKey(pojoList.get(i).getC_PORT_CODE())) {
                            List<SecStatsPojo> listYs = new ArrayList<>();
                            listYs = statsGLPojoList.get(pojoList.get(i).getC_PORT_CODE());
                            for (SecStatsPojo sec : GL) {
                                listYs.add(sec);
                            }
                            statsGLPojoList.put(pojoList.get(i).getC_PORT_CODE(), listYs);
                        } else {
                            statsGLPojoList.put(pojoList.get(i).getC_PORT_CODE(), GL);
                        }
                    }
                    // This branch runs whenever the current record has produced no receivable
                    // row.
                    if (GL == null || GL.isEmpty()) {
                        //没有应收股利余额时，登记日与除权日相同则只取节假日利息
                        String keyName = pojoList.get(i).getC_PORT_CODE() + "," + pojoList.get(i).getC_SEC_CODE();
                        // Holiday interest is counted only when the registration date is the
                        // ex-right date; otherwise the key is stored as 0 so the record still
                        // appears in the result.
                        if (YssFun.dateDiff(YssFun.toDate(pojoList.get(i).getD_REG()), exrDate) == 0) {
                            n_YSK_GL = getLastFridayInterest(pojoList.get(i).getC_PORT_CODE(), pojoList.get(i).getC_SEC_CODE(), connection, exrDate);
                        } else {
                            n_YSK_GL = 0;
                        }
                        ysglList.put(keyName, n_YSK_GL);
                        continue;
                    }
                    // Only the rows of the current record are written, and the holiday-interest
                    // decision uses that record's D_REG.
                    {
                        String PortCode = pojoList.get(i).getC_PORT_CODE();
                        List<SecStatsPojo> YsList = GL;//根据投资组合取值

                        // One entry per receivable row, keyed by the row's own security code. A
                        // later record for the same key replaces the earlier value.
                        for (SecStatsPojo secGLStatsPojo : YsList) {
                            n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();//根据考虑剔除利息情况后，取证券statspojo中的应收股利余额数据
                            String keyName = PortCode + "," + secGLStatsPojo.getSecCode();
                            // Same rule as the no-balance branch: holiday interest is added only
                            // when registration and ex-right dates coincide.
                            if (YssFun.dateDiff(YssFun.toDate(pojoList.get(i).getD_REG()), exrDate) == 0) {
                                n_YSK_GL += getLastFridayInterest(PortCode, secGLStatsPojo.getSecCode(), connection, exrDate);
                            }
                            //将找到的金额存入应收股利余额关键字映射中
                            ysglList.put(keyName, n_YSK_GL);
                        }
                    }

                }
            }

            return ysglList;
        } catch (Exception e) {
            logger.log("处理证券登记日应收股利余额，不根据成本来过滤数据，只根据应收股利来进行业务时失败", e);
        }
        return ysglList;
    }


    /**
     * 实现利息过滤公式，实现得到最后一个周五带来的利息
     *
     * @param port    组合
     * @param secCode 证券代码
     * @param conn    数据库连接
     * @param exrDate 业务生成当前时间
     * @return 上一个周五带来的利息
     * @throws Exception
     */
    private double getLastFridayInterest(String port, String secCode, Connection conn, Date exrDate) throws Exception {
        // Stays 0 when the date test fails, when either parameter check fails, or when the
        // operation produces no value for this portfolio and security.
        double interest = 0;
        //为得到当前基金的节假日群
        //基金默认节假日群:取失败或为空默认为:"CN"
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // A portfolio missing from the cache falls back to the CN holiday group; a cached
        // portfolio's own code is used as stored.
        Port portEntity = portCache.getCacheByKey(port);
        String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();

        // Runs the accrual only on a working exrDate where either the previous natural day is a
        // holiday in the portfolio calendar or the previous working day tests as a working day.
        if ((HolidaysAide.isWorkDay(exrDate, holidayCode) && HolidaysAide.isHoliday(HolidaysAide.getTargetDateOnHoliday(exrDate, holidayCode, -1, "DATETYPE_NATURE"), holidayCode)) ||
                (HolidaysAide.isWorkDay(exrDate, holidayCode) && HolidaysAide.isWorkDay(HolidaysAide.getTargetDateOnHoliday(exrDate, holidayCode, -1/*前一工作日*/, "DATETYPE_WORK"), holidayCode))) {

            // Portfolio parameters as of exrDate. The two exchange-rate expression sets are loaded
            // before the parameters are given to the entity operation below.
            AdmPortActParams actParams = new AdmPortActParams(port, exrDate);
            actParams.setDbConn(conn);
            actParams.initActParams();
            actParams.eRExpressions = actParams.getExchangeRateExpressions();
            actParams.erPlatExpressions = actParams.getExchangeRatePlatExpressions();

            // Holiday interest is computed only when AO_JJ_HB_001 equals VocabularyConsts.ZHEN and
            // AO_JJ_HB_003 is HBJJ_JT_BEFORE; any other setting returns 0.
            if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_HB_001")) &&
                    "HBJJ_JT_BEFORE".equals(actParams.actSummaryParams.get("AO_JJ_HB_003"))) {
                // The business descriptor marks the run as daily money-fund accrual for the
                // DJPX_HLTZ business, so the operation computes the accrual that belongs to
                // dividend reinvestment.
                Business business = new Business();
                business.setAccountType(AccountTypes.RCJT_JJ);
                business.setBusinessCode(BusinessCodes.DJPX_HLTZ);

                HbjjWfsyjtEntityOper holidayInterestOper = new HbjjWfsyjtEntityOper(port, exrDate);
                holidayInterestOper.actParams = actParams;
                // Restricts the operation to this one security before it runs; setDbConn and the
                // parameter fields must all be set before hbjjWfsyOper is called.
                holidayInterestOper.setExitProcTwo(true, secCode);
                holidayInterestOper.setDbConn(conn);
                holidayInterestOper.businessElement = business;
                holidayInterestOper.hbjjWfsyOper(0);

                String keyStr = port + "\t" + secCode; //底层operEntity处理会不负责处理空利息等情况，所以这里利息值可能不存在，要判断
                // Reads only the entry for this portfolio and security; any other entries the
                // operation produces are ignored.
                if (holidayInterestOper.getArithResultMap() != null && holidayInterestOper.getArithResultMap().containsKey(keyStr)) {
                    interest = (Double) holidayInterestOper.getArithResultMap().get(keyStr);
                    // Rounded to two decimals, so 12.3456 becomes 12.35 before it is added to a
                    // balance.
                    interest = YssD.round(interest, 2);
                }
            }
        }
        return interest;
    }

    /**
     * 按组合分组，根据红利投资参数选择证券登记日应收股利余额的计算方式
     *
     * @param conn      数据库连接
     * @param pojoList
     * @param tradeDate
     */
    public HashMap<String, Double> statsSecYSGLByParam(Connection conn, List<Djpx> pojoList, Date tradeDate) throws Exception {
        // Records grouped by portfolio code in the order first met; the list held in the map is
        // appended to directly.
        HashMap<String, List<Djpx>> ysglMap = new HashMap<>();
        HashMap<String, Double> secYsgl = new HashMap<>();//放入的最后结果

        try {
            List<Djpx> keyValue = new ArrayList<>();

            // A null pojoList throws here, and the catch below turns that into an empty result.
            for (Djpx onePojo : pojoList) {
                if (ysglMap.containsKey(onePojo.getC_PORT_CODE())) {
                    keyValue = ysglMap.get(onePojo.getC_PORT_CODE());
                    keyValue.add(onePojo);
                } else {
                    keyValue = new ArrayList<>();
                    keyValue.add(onePojo);
                    ysglMap.put(onePojo.getC_PORT_CODE(), keyValue);
                }
            }

            //执行过滤参数并放入到map里面，下面为根据组合号来过滤，同一组合下的过滤参数都是相同的
            Iterator<Map.Entry<String, List<Djpx>>> it = ysglMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, List<Djpx>> entry = it.next();

                String portKey = entry.getKey().toString();
                List<Djpx> ysglList = entry.getValue();
                // Parameters are read once per portfolio as of the trade date passed in, because
                // every record of one portfolio shares the same setting.
                AdmPortActParams actParams = new AdmPortActParams(portKey, tradeDate);
                actParams.setDbConn(conn);
                actParams.initActParams();
                // Selects the calculation for the whole group; a value that matches none of the
                // three constants adds no key for that portfolio.
                String truncType = actParams.actSummaryParams.get("CO_TPKFSJJ_HLTZ_01");

                if (VocabularyConsts.TPKFSJJ_HLTZ_011.equals(truncType)) {
                    // 只根据应收股利余额计算，不按成本过滤
                    secYsgl.putAll(statsSecYSGLNoCb(conn, ysglList));
                }

                // Keys from different portfolios cannot collide because each key starts with the
                // portfolio code, so putAll only merges.
                if (VocabularyConsts.TPKFSJJ_HLTZ_012.equals(truncType)) {
                    // 登记日余额，节假日后首个工作日特殊处理
                    secYsgl.putAll(statsSecYSGLCdt2(conn, ysglList, portKey));
                }

                if (VocabularyConsts.TPKFSJJ_HLTZ_023.equals(truncType)) {
                    // 按日结发生额计算
                    secYsgl.putAll(statsSecYSGLCdt3(conn, ysglList, portKey, tradeDate));
                }
            }

            return secYsgl;
        } catch (Exception e) {
            // Any failure ends processing of the remaining portfolios, and the results of
            // portfolios already handled are returned.
            logger.log("处理证券登记日应收股利余额，根据参数判断证券登记日应收股利余额方式时失败", e);
        }

        return secYsgl;
    }

    /**
     * 按登记日余额计算应收股利；登记日为工作日且前一自然日为节假日时，
     * 加上前一自然日的货币基金收益计提发生额
     *
     * @param conn     数据库连接
     * @param pojoList
     * @param portKey  组合
     */
    public HashMap<String, Double> statsSecYSGLCdt2(Connection conn, List<Djpx> pojoList, String portKey) {
        // Reset for each record in the holiday list below, so balances of different records are
        // not added together by accident.
        double n_YSK_GL = 0;
        HashMap<String, Double> ysglMap = new HashMap<String, Double>();
        Date regDate = null;
        List<Djpx> ysList = new ArrayList<Djpx>();
        List<Djpx> glList = new ArrayList<Djpx>();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ActStatistic actApi = new ActStatistic();
            actApi.setDbConn(conn);
            //为得到当前基金的节假日群
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port portEntity = portCache.getCacheByKey(portKey);
            // The same fallback to CN as in getLastFridayInterest; this calendar drives every date
            // split and shift in the method.
            String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();

            if (pojoList != null && pojoList.size() > 0) {
                for (int i = 0; i < pojoList.size(); i++) {
                    regDate = DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())); //登记日
                    // Records whose registration date is a working day right after a holiday (for
                    // example a Monday after a Sunday holiday) get the special handling. All other
                    // records go to statsSecYSGLNoCb.
                    if (HolidaysAide.isWorkDay(regDate, holidayCode) && HolidaysAide.isHoliday(HolidaysAide.getTargetDateOnHoliday(regDate, holidayCode, -1, "DATETYPE_NATURE"), holidayCode)) {
                        ysList.add(pojoList.get(i));
                    } else {
                        glList.add(pojoList.get(i));
                    }
                }
            }

            if (ysList != null && ysList.size() > 0) {
                for (int i = 0; i < ysList.size(); i++) {
                    n_YSK_GL = 0;
                    String keyName = portKey + "," + ysList.get(i).getC_SEC_CODE();
                    regDate = DbFun.sqlDate(sdf.parse(ysList.get(i).getD_REG())); //登记日

                    // Registration-date accruals are booked on the next working day, so the lookup
                    // date is moved forward while the description filter names the previous
                    // natural day.
                    Date nextWd = HolidaysAide.getTargetDateOnHoliday(regDate, holidayCode, 1, "DATETYPE_WORK");//登记日后一工作日
                    Date lastNt = HolidaysAide.getTargetDateOnHoliday(regDate, holidayCode, -1, "DATETYPE_NATURE");

                    String lastNtDay = sdf.format(lastNt);
                    // Filters the daily money-fund income entries to the one whose description
                    // contains the previous natural day's date and whose security and dividend
                    // dimensions match the record. quoteLiteral doubles single quotes in each
                    // value.
                    String condString = "  AND A.C_DT_CODE='RCJT_HBSY' AND A.C_DESC LIKE'%" + lastNtDay + "%'" + " AND A.C_SEC_CODE= '" + quoteLiteral(ysList.get(i).getC_SEC_CODE()) + "' and A.C_DC_CODE = '" + quoteLiteral(ysList.get(i).getC_DC_CODE()) + "' AND A.C_DTA_CODE= '" + quoteLiteral(ysList.get(i).getC_DTA_CODE()) + "' AND A.C_DV_ISSUE_MODE='" + quoteLiteral(ysList.get(i).getC_DV_ISSUE_MODE()) + "'" + " AND A.C_DV_INVEST_CLS= '" + quoteLiteral(ysList.get(i).getC_DV_INVEST_CLS()) + "'";
                    ArithResult income = actApi.accrualByDaiCode(portKey, null, nextWd, AccountItems.YSK_GL.name(), condString);
                    // Only a non-zero accrual creates the key, so a record with no accrual and no
                    // balance leaves no entry.
                    if (income.getPortMoney() != 0)
                        ysglMap.put(keyName, income.getPortMoney());

                    // The registration-date balance is then added on top of any accrual already
                    // stored under the same key.
                    List<SecStatsPojo> gl = SecStatsHandler.getInstance().statsSecStock(conn, portKey, regDate, ysList.get(i).getC_SEC_CODE(), AccountItems.YSK_GL.name());
                    if (gl != null && gl.size() > 0) {
                        for (SecStatsPojo secGLStatsPojo : gl) {
                            n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();//根据考虑剔除利息情况后，取证券statspojo中的应收股利余额数据
                            keyName = portKey + "," + secGLStatsPojo.getSecCode();

                            // Zero balances are skipped, so a key exists only if its accrual or
                            // its balance is non-zero.
                            if (n_YSK_GL != 0) {
                                if (ysglMap.containsKey(keyName)) {
                                    n_YSK_GL += ysglMap.get(keyName);
                                    ysglMap.put(keyName, n_YSK_GL);
                                } else {
                                    ysglMap.put(keyName, n_YSK_GL);
                                }
                            }
                        }
                    }
                }
            }

            // Runs after the holiday records, so for a key produced by both paths the
            // statsSecYSGLNoCb value replaces the one built above.
            if (glList != null && glList.size() > 0) {
                ysglMap.putAll(statsSecYSGLNoCb(conn, glList));
            }

            return ysglMap;
        } catch (Exception e) {
            // A failure keeps whatever was put into the map before it, including partial sums for
            // the current record.
            logger.log("根据参数判断处理证券登记日应收股利余额，参数=登记日余额(周一特殊处理)时，处理失败", e);
        }

        return ysglMap;
    }

    /**
     * Builds each record's value from movements rather than a single balance. The base is YSK_GL
     * movement from the last reinvestment date to the registration date, then holiday income is
     * added or taken off according to the date type and the accrual parameters.
     */
    public HashMap<String, Double> statsSecYSGLCdt3(Connection conn, List<Djpx> pojoList, String portKey, Date tradeDate) {
        double n_YSK_GL = 0;
        HashMap<String, Double> ysglMap = new HashMap<String, Double>();
        HashMap<String, String> condMap = new HashMap<String, String>();
        Date lastWkDate = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ActStatistic actApi = new ActStatistic();
            actApi.setDbConn(conn);
            //为得到当前基金的节假日群
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port portEntity = portCache.getCacheByKey(portKey);

            String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();
            /** 取货币基金收益计提方式参数 */
            AdmPortActParams actParams = new AdmPortActParams(portKey, tradeDate);
            actParams.setDbConn(conn);
            actParams.initActParams();
            // AO_JJ_HB_003 chooses between the HBJJ_JT_BEFORE and HBJJ_JT_NOW rules below; when it
            // is null or another value, only the base movement is kept.
            String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
            if (pojoList != null && pojoList.size() > 0) {
                for (int i = 0; i < pojoList.size(); i++) {
                    // Reset per record. Records sharing a security are summed through the map at
                    // the end rather than here.
                    n_YSK_GL = 0;
                    String keyName = portKey + "," + pojoList.get(i).getC_SEC_CODE();
                    // Start of the movement window: the registration date of the latest earlier
                    // DJPX_HLTZ trade, or the working day before this registration date.
                    lastWkDate = getLastHltzDate(conn, pojoList.get(i), "DJPX_HLTZ", holidayCode);
                    // condMap is shared across records, but all six keys are overwritten on every
                    // pass, so no filter value leaks from the previous record.
                    condMap.put("A.C_SEC_CODE", pojoList.get(i).getC_SEC_CODE());
                    condMap.put("A.C_DC_CODE", pojoList.get(i).getC_DC_CODE());
                    condMap.put("A.C_DTA_CODE", pojoList.get(i).getC_DTA_CODE());
                    condMap.put("A.C_DV_ISSUE_MODE", pojoList.get(i).getC_DV_ISSUE_MODE());
                    condMap.put("A.C_DV_INVEST_CLS", pojoList.get(i).getC_DV_INVEST_CLS());
                    condMap.put("A.C_DAI_CODE", AccountItems.YSK_GL.name());

                    // YSK_GL movement for this record's dimensions between lastWkDate and the
                    // registration date.
                    ArithResult income = actApi.actStatistic(portKey, lastWkDate, DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), condMap);
                    n_YSK_GL += income.getPortMoney();
                    // Classified against the holiday calendar; a registration date that fits none
                    // of the three patterns yields null and adds nothing below.
                    String regDateLx = getRegDateLx(conn, pojoList.get(i).getD_REG(), holidayCode);
                    // Base filter for daily money-fund income entries; the branches below add a
                    // description date to pick a single day's accrual.
                    String condStr = " AND A.C_DT_CODE='RCJT_HBSY'" + " AND A.C_SEC_CODE= '" + quoteLiteral(pojoList.get(i).getC_SEC_CODE())
                            + "' AND A.C_DC_CODE = '" + quoteLiteral(pojoList.get(i).getC_DC_CODE()) + "' AND A.C_DTA_CODE= '" + quoteLiteral(pojoList.get(i).getC_DTA_CODE())
                            + "' AND A.C_DV_ISSUE_MODE='" + quoteLiteral(pojoList.get(i).getC_DV_ISSUE_MODE()) + "'"
                            + " AND A.C_DV_INVEST_CLS= '" + quoteLiteral(pojoList.get(i).getC_DV_INVEST_CLS()) + "'";

                    if (param != null && "HBJJ_JT_BEFORE".equals(param)) {
                        // A non-working registration day followed by a working day: the accrual
                        // booked on the next day is added without a description filter.
                        if ("stateOne".equals(regDateLx)) {// 登记日为非工作日且次日为工作日
                            Date add1Nd = YssFun.addDay(DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), 1);
                            ArithResult incomeOne = actApi.accrualByDaiCode(portKey, null, add1Nd, AccountItems.YSK_GL.name(), condStr);
                            n_YSK_GL += incomeOne.getPortMoney();
                        }
                        // A working registration day after a non-working day: only the accrual
                        // whose description names the previous day is added, booked on the next
                        // day.
                        if ("stateTwo".equals(regDateLx)) {// 登记日为工作日且前一日为非工作日
                            Date sub1Nd = YssFun.addDay(DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), -1);
                            Date add1Nd = YssFun.addDay(DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), 1);
                            String condString = condStr + "   AND A.C_DESC LIKE'%" + sdf.format(sub1Nd) + "%'";
                            ArithResult incomeTwo = actApi.accrualByDaiCode(portKey, null, add1Nd, AccountItems.YSK_GL.name(), condString);
                            n_YSK_GL += incomeTwo.getPortMoney();
                        }
                        // The income named two days back is taken off only if the last
                        // reinvestment date was itself a stateTwo day, since the window starting
                        // at that date already contains it.
                        if ("stateThree".equals(regDateLx)) {// 登记日及前一日为工作日且前两日为节假日
                            String lstHltzLx = getRegDateLx(conn, sdf.format(lastWkDate), holidayCode);
                            if ("stateTwo".equals(lstHltzLx)) {
                                Date sub2Nd = YssFun.addDay(DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), -2);
                                String condString = condStr + "  AND A.C_DESC LIKE'%" + sdf.format(sub2Nd) + "%'";
                                ArithResult incomeThree = actApi.accrualByDaiCode(portKey, null, DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), AccountItems.YSK_GL.name(), condString);
                                n_YSK_GL -= incomeThree.getPortMoney();
                            }
                        }
                    } else if (param != null && "HBJJ_JT_NOW".equals(param)) {
                        // Under HBJJ_JT_NOW the adjustments apply only when the sub-parameter is
                        // HBJJ_JJR_JT_WDAY.
                        String paramAo = actParams.actSummaryParams.get("AO_JJ_HB_003_002");
                        if (paramAo != null && "HBJJ_JJR_JT_WDAY".equals(paramAo)) {
                            if ("stateOne".equals(regDateLx)) {// 登记日为非工作日且次日为工作日
                                Date add1Nd = YssFun.addDay(DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), 1);
                                // Here the description must contain the registration date itself,
                                // formatted by YssFun.toSqlDate.
                                String condString = condStr + "   AND A.C_DESC LIKE'%" + YssFun.toSqlDate(pojoList.get(i).getD_REG()) + "%'";
                                ArithResult incomeOne = actApi.accrualByDaiCode(portKey, null, add1Nd, AccountItems.YSK_GL.name(), condString);
                                n_YSK_GL += incomeOne.getPortMoney();
                            }
                            if ("stateTwo".equals(regDateLx)) {// 登记日为工作日且前一日为非工作日
                                String LstHltzLx = getRegDateLx(conn, sdf.format(lastWkDate), holidayCode);
                                // If the last reinvestment date was a stateOne day, the income
                                // dated on it falls inside the window and is taken off at the
                                // registration date.
                                if ("stateOne".equals(LstHltzLx)) {
                                    String condString = condStr + "  AND A.C_DESC LIKE'%" + sdf.format(lastWkDate) + "%'";
                                    ArithResult incomeTwo = actApi.accrualByDaiCode(portKey, null, DbFun.sqlDate(sdf.parse(pojoList.get(i).getD_REG())), AccountItems.YSK_GL.name(), condString);
                                    n_YSK_GL -= incomeTwo.getPortMoney();
                                }
                            }
                        }
                    }
                    // A zero total adds no key; non-zero totals for the same "portfolio,security"
                    // are summed across records.
                    if (n_YSK_GL != 0) {
                        if (ysglMap.containsKey(keyName)) {
                            n_YSK_GL += ysglMap.get(keyName);
                            ysglMap.put(keyName, n_YSK_GL);
                        } else {
                            ysglMap.put(keyName, n_YSK_GL);
                        }
                    }
                }
            }
            return ysglMap;
        } catch (Exception e) {
            logger.log("根据参数判断处理证券登记日应收股利余额，参数=日结取发生额 时，处理失败", e);
        }
        return ysglMap;
    }

    /**
     * 获取交易日前最近一笔红利投资流水的登记日，取不到时取登记日前一工作日
     *
     * @param conn
     * @param djpx
     * @param ywlx
     * @param holidayCode
     * @return
     */
    private Date getLastHltzDate(Connection conn, Djpx djpx, String ywlx, String holidayCode) throws Exception {
        // Null until a row is read or the fallback runs; still null if an exception is caught
        // before the fallback.
        Date hltzDay = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            buf.setLength(0);
            // The subquery finds the latest DJPX trade date of this business type strictly before
            // the record's trade date, and the outer query reads D_REG on that date under the same
            // filters.
            buf.append(" SELECT B.D_REG FROM T_D_AC_TRADE_EN B WHERE D_TRADE = ");
            buf.append(" (select MAX(A.D_TRADE) from  T_D_AC_TRADE_EN A WHERE A.C_TD_TYPE='DJPX' AND A.C_DT_CODE= ? ");
            buf.append(" AND C_PORT_CODE = ? AND C_SEC_CODE = ? AND C_DC_CODE = ? ");
            buf.append(" AND C_DTA_CODE = ?  AND C_DV_ISSUE_MODE = ? AND C_DV_INVEST_CLS = ? AND D_TRADE < ?) ");
            buf.append(" AND B.C_TD_TYPE='DJPX' AND B.C_DT_CODE= ? ");
            buf.append(" AND C_PORT_CODE = ? AND C_SEC_CODE = ? AND C_DC_CODE = ? ");
            buf.append(" AND C_DTA_CODE = ?  AND C_DV_ISSUE_MODE = ? AND C_DV_INVEST_CLS = ? ");

            // The order must follow the placeholders: eight values for the subquery, ending with
            // the trade date, then the same seven filters for the outer query.
            Object[] sqlParams = new Object[]
                    {
                            ywlx,
                            djpx.getC_PORT_CODE(),
                            djpx.getC_SEC_CODE(),
                            djpx.getC_DC_CODE(),
                            djpx.getC_DTA_CODE(),
                            djpx.getC_DV_ISSUE_MODE(),
                            djpx.getC_DV_INVEST_CLS(),
                            DbFun.sqlDate(sdf.parse(djpx.getD_TRADE())),

                            ywlx,
                            djpx.getC_PORT_CODE(),
                            djpx.getC_SEC_CODE(),
                            djpx.getC_DC_CODE(),
                            djpx.getC_DTA_CODE(),
                            djpx.getC_DV_ISSUE_MODE(),
                            djpx.getC_DV_INVEST_CLS()
                    };
            pst = QueryRunner.preparedStatement(conn, buf.toString(), sqlParams);

            rs = pst.executeQuery();
            // If several rows share that trade date, the D_REG of the last row read is kept.
            while (rs.next()) {
                hltzDay = rs.getDate("D_REG");
            }
            // With no earlier reinvestment, the working day before the registration date becomes
            // the start of the movement window in statsSecYSGLCdt3.
            if (hltzDay == null) {
                hltzDay = HolidaysAide.getTargetDateOnHoliday(DbFun.sqlDate(sdf.parse(djpx.getD_REG())), holidayCode, -1, "DATETYPE_WORK");//取不到时默认取登记日前一工作日
            }

        } catch (Exception e) {
            // The exception is logged without its stack trace, and the method returns whatever
            // hltzDay held.
            logger.log("取除权日最近的一次红利投资流水数据错误");
        } finally {
            // Closed in finally so statement and result set are released on both success and
            // failure; the connection itself stays open for the caller.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            if (buf != null) {
                StringUtil.clearStringBuffer(buf);
            }
        }
        return hltzDay;
    }

    /**
     * 判断日期相对节假日的类型
     *
     * @param conn
     * @param dateStr
     * @param holidayCode
     * @return
     * @throws Exception
     */

    private String getRegDateLx(Connection conn, String dateStr, String holidayCode) throws Exception {
        // Null when no pattern matches or the date string does not parse.
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date judgeDate = DbFun.sqlDate(sdf.parse(dateStr));
            Date minusAdd1Nd = YssFun.addDay(judgeDate, 1);
            Date minus1Nd = YssFun.addDay(judgeDate, -1);
            Date minus2Nd = YssFun.addDay(judgeDate, -2);
            boolean isWorkOnRegDate = HolidaysAide.isWorkDay(judgeDate, holidayCode);
            boolean isWorkOnMinusAdd1Nd = HolidaysAide.isWorkDay(minusAdd1Nd, holidayCode);
            boolean isWorkOnMinus1Nd = HolidaysAide.isWorkDay(minus1Nd, holidayCode);
            boolean isHolidayOnMinus2Nd = HolidaysAide.isHoliday(minus2Nd, holidayCode);
            // The tests run in this order, so the first match wins. If Saturday and Sunday are
            // non-working, a Sunday gives stateOne and the Monday gives stateTwo. A Saturday gives
            // null, and the Tuesday gives stateThree only when isHoliday reports the Sunday as a
            // holiday.
            if (!isWorkOnRegDate && isWorkOnMinusAdd1Nd) {// 当日为非工作日且次日为工作日
                result = "stateOne";
            } else if (!isWorkOnMinus1Nd && isWorkOnRegDate) {// 当日为工作日且前一日为非工作日
                result = "stateTwo";
            } else if (isHolidayOnMinus2Nd && isWorkOnMinus1Nd && isWorkOnRegDate) {// 当日及前一日为工作日且前两日为节假日
                result = "stateThree";
            }
        } catch (Exception e) {
            // The message is logged without the exception, and result stays null.
            logger.log("判断日期类型错误");
        }
        return result;
    }

    /**
     * Doubles each single quote so a value can sit inside a SQL string literal, for example O'B
     * becomes O''B; null is returned as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
