/*
 * Builds, stores and reads bond coupon periods in T_D_SV_FI_PAY. A run creates an instance with
 * its base date and loads pay factors with one of the getFiPayFactors queries; three of the four
 * also record codes in lstSec, which the later batch lookups read. generateFiHistoryPayData then
 * has produceHistoryPayData project each security's periods from its accrual start, resuming after
 * the latest stored non-'S' row, and deleteHistoryPaybyData and saveHistoryPayData replace
 * outdated 'S' rows in one transaction. Static and instance readers return the period covering a
 * date, the latest period or period counts. generateFiHistoryPayDatafromZQHBAndFXZQ is a separate
 * path that stages codes in R_D_CLR_PARAM and writes 'Z' rows from two daily feed tables through
 * handlezqhb and handlefxzq.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecurityHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.pojo.FiPayFactorBean;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;

import dataservice.comm.pojo.SecBase;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 债券历史付息数据的生成与查询
 */
public class AdmFiHistoryPay extends BaseBean {
    private static final long serialVersionUID = 2707041541399106808L;

    /**
     * Base date bound by every getFiPayFactors query. Only the Date constructor sets it, truncated
     * to midnight there; the no-argument constructor leaves it null.
     */
    private Date markDate = null;           // 跑批基准日
    /**
     * Pattern for every yyyy-MM-dd string this class writes into FiPay fields and parses back in
     * the delete step. Strings produced by format and read by parse must keep using this same
     * pattern.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  // 日期格式
    /**
     * Connection source for every instance method. The static methods instead take the caller's
     * Connection and leave it open for the caller to release.
     */
    private GeneralDao dao = null;          // 数据库操作对象
    /**
     * Filled by getFiPayFactorsWhereMarkDateInPayPeriod, getFiPayFactorsWhereEqualsPayInterestDate
     * and the preferred-stock query, and read through getSec by getUniqueHistoryPay(Date, ...) and
     * getFiInfo(log, record). Nothing in this class clears it, so repeated loads on one instance
     * keep appending, duplicates included.
     */
    private List<String> lstSec = new ArrayList<String>();   // 存债券代码
    private Logger logger = LogManager.getLogger(AdmFiHistoryPay.class);

    /**
     * Formats the date to yyyy-MM-dd and parses it back, which drops the time of day: a value at
     * 14:30 becomes midnight of the same day, so the SQL comparisons against D_BEGIN and D_END
     * work on whole days. A ParseException is only logged, the untruncated value is kept, and dao
     * is not created because its line follows the parse.
     */
    public AdmFiHistoryPay(Date generateDate) {
        try {
            generateDate = dateFormat.parse(dateFormat.format(generateDate));
            dao = new GeneralDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), null);
        } catch (ParseException e) {
            logger.log("初始化债券每百元：债券历史付息信息的处理类初始化出错", e);
        }
        // Assigned after the try, so markDate is set even when the truncation fails.
        markDate = generateDate;
    }

    /**
     * Suits the lookup, delete and feed methods that take their dates as arguments; markDate stays
     * null here.
     */
    public AdmFiHistoryPay() {
        try {
            dao = new GeneralDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), null);
        } catch (Exception e) {
            logger.log("初始化债券每百元：债券历史付息信息的处理类初始化出错", e);
        }
    }

    /**
     * Copies lstSec into a new array. With nothing collected it returns an empty array rather than
     * null.
     */
    private String[] getSec() {
        String[] arrSec = new String[lstSec.size()];
        return lstSec.toArray(arrSec);
    }

    /**
     * 生成历史付息数据
     *
     * @param fiPayFactors
     * @throws Exception
     */
    public void generateFiHistoryPayData(List<FiPayFactorBean> fiPayFactors,
                                         PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord, String userCode) throws Exception {
        // A null or empty list returns before any connection is taken. The null result that
        // produceHistoryPayData gives for an empty list therefore never reaches the loop below.
        if (fiPayFactors == null || fiPayFactors.size() == 0) {
            return;
        }
        // Each key is a per-security FiPay holding the code and the accrual start; each value is
        // that security's projected 'S' periods. Securities skipped during projection get no key:
        // NETWORTH pricing, or a manual row already reaching the accrual end. Their stored rows
        // are therefore neither deleted nor replaced.
        HashMap<FiPay, List<FiPay>> fiPayHistroyMap
                = produceHistoryPayData(fiPayFactors, pubInitExecuteDetailLog, benRecord);
        List<FiPay> fiPayHistroyList = new ArrayList<FiPay>();

        // Flattens every security's periods into one list so they go to the database as a single
        // JDBC batch.
        for (FiPay fiPay : fiPayHistroyMap.keySet()) {
            fiPayHistroyList.addAll(fiPayHistroyMap.get(fiPay));
        }

        Connection dbConn = null;
        try {
            // Delete and insert share this connection with autocommit off, so old generated rows
            // are removed and new ones added in one transaction. The commit runs only when both
            // steps succeed. Any exception skips it and propagates after the connection has been
            // handed back.
            dbConn = dao.loadNewConnection();
            dbConn.setAutoCommit(false);
            // 按数据删除--即生成的历史付息信息存在那一段时间，就删除
            deleteHistoryPaybyData(fiPayHistroyMap, dbConn, pubInitExecuteDetailLog, benRecord);
            // 以批量的方式往T_D_SV_FI_PAY表中插入历史付息信息
            saveHistoryPayData(fiPayHistroyList, dbConn, pubInitExecuteDetailLog, benRecord, userCode);
            dbConn.commit();
            // Autocommit is switched back on before the connection returns to the pool.
            dbConn.setAutoCommit(true);
        } catch (Exception ex) {
            throw ex;
        } finally {
            dao.releaseConnection(dbConn); // 归还连接
        }
    }

    // 债券付息参数中计息期间不包含基准日期
    public ArrayList<FiPayFactorBean> getFiPayFactorsWherePeroidNotHasMarkDate() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<FiPayFactorBean> fiPayFactors = null;
        FiPayFactorBean fiPayFactor = null;
        // Selects checked securities whose variety has a C_DA_CODE starting with ZQ and that have
        // no checked T_D_SV_FI_PAY row with D_BEGIN <= markDate <= D_END. Factor fields come
        // straight from T_P_SV_SEC_BASE here, not from the security cache. The codes are not added
        // to lstSec and no licai begin date is set.
        String sql = " SELECT C_SEC_CODE,C_MKT_CODE,N_FV_ISSUE,N_FV_IR,C_DV_VAR_DUR AS FREQUENCY,D_AI_BEGIN,D_AI_END " +
                " FROM T_P_SV_SEC_BASE A " +
                " JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR WHERE C_DA_CODE LIKE 'ZQ%' ) B " +
                "ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
                "WHERE A.N_CHECK_STATE = 1 " +
                " AND NOT EXISTS (SELECT C_SEC_CODE, D_BEGIN, D_END FROM  T_D_SV_FI_PAY B " +
                " WHERE B.N_CHECK_STATE = 1 AND B.D_BEGIN <= ? AND B.D_END >= ? AND A.C_SEC_CODE = B.C_SEC_CODE)";
        Connection conn = null;
        try {
            conn = dao.loadNewConnection();
            pst = dao.openPreparedStatement(sql, conn);
            pst.setDate(1, YssFun.toSqlDate(markDate));
            pst.setDate(2, YssFun.toSqlDate(markDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                // The list is created on the first row, so the method returns null, not an empty
                // list, when nothing matches; callers must test for null.
                if (fiPayFactors == null) {
                    fiPayFactors = new ArrayList<FiPayFactorBean>();
                }
                fiPayFactor = new FiPayFactorBean();
                fiPayFactor.setSecCode(rs.getString("C_SEC_CODE"));
                fiPayFactor.setMarket(rs.getString("C_MKT_CODE"));
                fiPayFactor.setIssueFaceValue(rs.getDouble("N_FV_ISSUE"));
                fiPayFactor.setCouponRate(rs.getDouble("N_FV_IR"));
                fiPayFactor.setPayFrequency(rs.getString("FREQUENCY"));
                fiPayFactor.setBondBeginDate(rs.getDate("D_AI_BEGIN"));
                fiPayFactor.setBondEndDate(rs.getDate("D_AI_END"));
                fiPayFactors.add(fiPayFactor);
            }
            if (fiPayFactors != null) fiPayFactors.trimToSize();
            return fiPayFactors;
        } catch (SQLException e) {
            logger.log("初始化债券每百元：从证券信息表中查询历史付息期间不包含基准日期的债券出错", e);
            throw e;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    /**
     * 债券付息参数中计息期间需要包含基准日期的债券
     *
     * @return ArrayList<FiPayFactorBean> 债券付息参数
     * @throws Exception
     */
    public ArrayList<FiPayFactorBean> getFiPayFactorsWhereMarkDateInPayPeriod(PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // The shared security cache supplies the factor data. If it is not loaded, the record is
        // marked failed, an E002 entry is written to the run log and a BusinessException stops the
        // run before any query runs.
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        if (secCache == null) {
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券付息因子");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E002, infoPlaceHolder, UcoActivator.class);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw new BusinessException("证券缓存加载失败!");
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<FiPayFactorBean> fiPayFactors = null;
        FiPayFactorBean fiPayFactor = null;
        // Two branches joined by UNION ALL, each limited to checked securities whose
        // D_AI_BEGIN..D_AI_END contains markDate. The first takes varieties with C_DA_CODE
        // starting with ZQ. The second takes codes starting with LC or JJ whose C_DV_PI_MOD is
        // FIXED or FLOAT. All four placeholders are markDate, two per branch.
        String sql = " SELECT C_SEC_CODE   FROM T_P_SV_SEC_BASE A" +
                " JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR WHERE C_DA_CODE LIKE 'ZQ%' ) B " +
                "ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
                "WHERE A.N_CHECK_STATE = 1 AND A.D_AI_BEGIN <= ? AND A.D_AI_END >= ? ";
        sql += " UNION ALL SELECT C_SEC_CODE   FROM T_P_SV_SEC_BASE A" +
                " JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR WHERE C_DA_CODE LIKE 'LC%' OR C_DA_CODE LIKE 'JJ%') B " +
                "ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
                "WHERE A.N_CHECK_STATE = 1 AND A.C_DV_PI_MOD IN('FIXED','FLOAT') AND A.D_AI_BEGIN <= ? AND A.D_AI_END >= ? ";
        Connection conn = null;
        try {
            conn = dao.loadNewConnection();
            pst = dao.openPreparedStatement(sql, conn);
            pst.setDate(1, YssFun.toSqlDate(markDate));
            pst.setDate(2, YssFun.toSqlDate(markDate));
            pst.setDate(3, YssFun.toSqlDate(markDate));
            pst.setDate(4, YssFun.toSqlDate(markDate));
            rs = pst.executeQuery();
            // The cache is refreshed through update after the query has run and before the per-row
            // lookups read from it.
            secCache.update(new CacheRefreshInfo());
            while (rs.next()) {
                if (fiPayFactors == null) {
                    fiPayFactors = new ArrayList<FiPayFactorBean>();
                }
                // A code missing from the cache gives a null SecBase; buildFiPayFactorBeanBySec
                // turns it into null and the check below drops it. When every row is dropped the
                // method returns an empty list rather than null.
                SecBase secInfo = secCache.getCacheByKey(rs.getString("C_SEC_CODE"));
                fiPayFactor = buildFiPayFactorBeanBySec(secInfo);
                if (fiPayFactor != null) {
                    fiPayFactors.add(fiPayFactor);
                    // Recorded in lstSec so the later batch lookups by base date and getFiInfo
                    // include this security.
                    lstSec.add(fiPayFactor.getSecCode());
                }
            }
            if (fiPayFactors != null) fiPayFactors.trimToSize();
            return fiPayFactors;
        } catch (SQLException ex) {
            logger.log("初始化债券每百元：查询债券中计息起始日期和计息截息日期包含基准日期的债券，并构造为债券付息因子出错", ex);
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券付息因子");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E001, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    // 历史付息中付息结束日等于基准日期的债券
    public ArrayList<FiPayFactorBean> getFiPayFactorsWhereEqualsPayInterestDate(PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<FiPayFactorBean> fiPayFactors = null;
        FiPayFactorBean fiPayFactor = null;
        // Takes securities with a checked period whose D_END equals markDate. A security with
        // several such rows yields one factor per row. Unlike the in-period query, this one does
        // not refresh the cache before the lookups.
        String sql = "SELECT C_SEC_CODE FROM T_D_SV_FI_PAY " +
                " WHERE D_END = ? AND N_CHECK_STATE = 1 ";
        Connection conn = null;
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        if (secCache == null) {
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券付息因子");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E002, infoPlaceHolder, UcoActivator.class);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw new BusinessException("证券缓存加载失败!");
        }
        try {
            conn = dao.loadNewConnection();
            pst = dao.openPreparedStatement(sql, conn);
            pst.setDate(1, YssFun.toSqlDate(markDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (fiPayFactors == null) {
                    fiPayFactors = new ArrayList<FiPayFactorBean>();
                }
                SecBase secInfo = secCache.getCacheByKey(rs.getString("C_SEC_CODE"));
                // Codes no longer in the cache are skipped after the list already exists, so the
                // result can be an empty list.
                if (secInfo == null)
                    continue;
                // 将secBase的债券信息拿出，并转化为fipayFactor
                fiPayFactor = buildFiPayFactorBeanBySec(secInfo);
                if (fiPayFactor != null) {
                    fiPayFactors.add(fiPayFactor);
                    lstSec.add(fiPayFactor.getSecCode());
                }
            }
            if (fiPayFactors != null) fiPayFactors.trimToSize();
            return fiPayFactors;
        } catch (SQLException ex) {
            logger.log("初始化债券每百元：查询债券中计息起始日期和计息截息日期包含基准日期的债券，并构造为债券付息因子", ex);
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券付息因子");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E001, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    /**
     * 债券因子转换
     *
     * @param secBase
     * @return
     * @throws YssException
     */
    private FiPayFactorBean buildFiPayFactorBeanBySec(SecBase secBase) throws YssException {
        // A missing security returns null, which every caller tests before adding the factor.
        if (secBase == null)
            return null;
        FiPayFactorBean fiPayFactor = new FiPayFactorBean();
        fiPayFactor.setSecCode(secBase.getC_SEC_CODE());  // 证券代码
        fiPayFactor.setMarket(secBase.getC_MKT_CODE()); // 市场代码
        // N_FV_ISSUE is held as text and parsed here. A blank or non-numeric value throws
        // NumberFormatException, which the callers' SQLException handlers do not catch.
        fiPayFactor.setIssueFaceValue(Double.parseDouble(secBase.getN_FV_ISSUE())); // 面值
        fiPayFactor.setCouponRate(secBase.getN_FV_IR().doubleValue()); // 票面利率
        fiPayFactor.setPayFrequency(secBase.getC_DV_VAR_DUR()); // 计息周期
        // 利率开始日期取计息起始日
        if (secBase.getN_TODAY_INTEREST() == 1.0) {
            fiPayFactor.setBondBeginDate(YssFun.addDay(YssFun.toDate(secBase.getD_AI_BEGIN()), 1));     //计息起始日后一天才开始计息
        } else {
            fiPayFactor.setBondBeginDate(YssFun.toDate(secBase.getD_AI_BEGIN()));
        }
        fiPayFactor.setBondEndDate(YssFun.toDate(secBase.getD_AI_END()));  // 利率结束日期为计息截止日
        // A null or empty D_SQAI_BEGIN falls back to a fixed early floor date. As a result,
        // factors built here always carry a licai begin date, which produceHistoryPayData reads as
        // firstPayDate.
        if (secBase.getD_SQAI_BEGIN() != null && !"".equals(secBase.getD_SQAI_BEGIN())) {
            fiPayFactor.setLicaiBeginDate(YssFun.toDate(secBase.getD_SQAI_BEGIN(), "yyyy-MM-dd"));
        } else {
            fiPayFactor.setLicaiBeginDate(YssFun.toDate("1900-01-01", "yyyy-MM-dd"));
        }
        // Carries the assurance type; produceHistoryPayData re-derives period ends through
        // HolidaysAide when it equals DT_NA_WD.
        fiPayFactor.setC_DV_ASSURE(secBase.getC_DV_ASSURE());
        return fiPayFactor;
    }

    /**
     * 根据债券付息参数因子生成债券历史付息数据
     *
     * @param fiPayFactors 债券付息因子
     * @return HashMap<FiPay, List<FiPay>> 每只债券的历史付息数据
     * @throws Exception
     */

    private HashMap<FiPay, List<FiPay>> produceHistoryPayData(List<FiPayFactorBean> fiPayFactors, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // The result map stays empty when every factor is skipped.
        HashMap<FiPay, List<FiPay>> fiHistoryPayMap = new HashMap<FiPay, List<FiPay>>();
        ArrayList<FiPay> fiHistoryPayData = null;
        FiPay fiHistoryPayPojo = null;
        // Same cache check as the factor queries, logged under the interest-calculation item name.
        // It throws before a connection is opened.
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        if (secCache == null) {
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券每百元利息初始化计算");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E002, infoPlaceHolder, UcoActivator.class);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw new BusinessException("证券缓存加载失败!");
        }
        Connection conn = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            conn = dao.loadNewConnection();
            // The connection opened just above is still handed back by the finally block when this
            // early null return is taken.
            if (fiPayFactors == null || fiPayFactors.isEmpty()) {
                return null;
            }
            double remainMoney = 0.00;  //剩余本金
            double couponRate = 0.00;   //票面利率
            String secCode = null;
            Date curBeginRateDay = null;
            List<String> secCodeList = new ArrayList<String>();
            for (FiPayFactorBean payFactor : fiPayFactors) {
                secCodeList.add(payFactor.getSecCode());
            }
            // 批量查询出此次跑批的债券的利率修改信息
            HashMap<String, List<FiPay>> fiPays = getChangedHistoryPay(conn, secCodeList);
            for (FiPayFactorBean fiPayFactor : fiPayFactors) {
                fiHistoryPayData = new ArrayList<FiPay>();
                Date handEnd = null;
                secCode = fiPayFactor.getSecCode();
                // 如果为净值型证券，不用计算每百元数据
                SecBase sec = secCache.getCacheByKey(secCode);
                // Securities whose C_DV_PI_MOD is NETWORTH get no periods and no map entry.
                if (sec != null && "NETWORTH".equals(sec.getC_DV_PI_MOD())) {
                    continue;
                }
                // firstPayDate is the date at which one period may be cut short by the redemption
                // handling inside the loop.
                Date firstPayDate = fiPayFactor.getLicaiBeginDate();    // 赎回日期
                boolean isFirst = false;
                // 以证券代码和计息起始日作为该债券结果的键
                FiPay fiPay = new FiPay();
                fiPay.setC_SEC_CODE(secCode);
                fiPay.setD_BEGIN(dateFormat.format(fiPayFactor.getBondBeginDate()));
                // 从历史付息表(T_D_SV_FI_PAY)中获取最后一条非生成的历史付息数据
                FiPay lastPayMap = getLastEditHistoryPay(conn, secCode);
                List<FiPay> changedPays = fiPays.get(fiPayFactor.getSecCode());
                Date lastEndDate = null;
                double pmll = 0.00;
                double sybj = 0.00;
                // Walks the stored periods newest first to find where the rate or remaining
                // principal last changed. pmll and sybj start as the newest row's values, and the
                // first older row that differs supplies lastEndDate plus its own rate and
                // principal. The oldest row is compared with the factor's coupon and face value
                // instead. Example with A(5, 100), B(5, 100), C(4, 100) in D_BEGIN order: C
                // matches itself, B differs in rate, so lastEndDate is B's end and pmll is 5. If
                // nothing differs, lastEndDate stays null.
                if (changedPays != null) {
                    pmll = changedPays.get(changedPays.size() - 1).getN_COUP_RATE().doubleValue();
                    sybj = changedPays.get(changedPays.size() - 1).getN_REM_COR().doubleValue();
                    for (int j = changedPays.size() - 1; j >= 0; j--) {
                        FiPay changePay = changedPays.get(j);
                        if (j != 0) {
                            if (pmll != changePay.getN_COUP_RATE().doubleValue() || sybj != changePay.getN_REM_COR().doubleValue()) {
                                lastEndDate = YssFun.toDate(changePay.getD_END());
                                pmll = changePay.getN_COUP_RATE().doubleValue();
                                sybj = changePay.getN_REM_COR().doubleValue();
                                break;
                            }
                        } else {
                            if (changePay.getN_COUP_RATE().doubleValue() != fiPayFactor.getCouponRate() || changePay.getN_REM_COR().doubleValue() != fiPayFactor.getIssueFaceValue()) {
                                lastEndDate = YssFun.toDate(changePay.getD_END());
                                pmll = changePay.getN_COUP_RATE().doubleValue();
                                sybj = changePay.getN_REM_COR().doubleValue();
                                break;
                            }
                        }
                    }
                }
                // Generation always starts at the accrual start. Periods ending before a manual
                // anchor are filtered out later rather than skipped here.
                curBeginRateDay = fiPayFactor.getBondBeginDate();
                // 3重新设置第一条历史付息数据的票面利率和面值
                if (lastPayMap == null) {
                    remainMoney = fiPayFactor.getIssueFaceValue();
                    couponRate = fiPayFactor.getCouponRate();
                } else {
                    // 在数据库中找到最后一天的利率和票面利率
                    if (lastEndDate == null || lastEndDate == null || lastPayMap == null ||
                            lastEndDate.compareTo(YssFun.toDate(lastPayMap.getD_END())) <= 0) {
                        remainMoney = lastPayMap.getN_REM_COR().doubleValue();
                        couponRate = lastPayMap.getN_COUP_RATE().doubleValue();
                    } else {
                        remainMoney = sybj;
                        couponRate = pmll;
                    }
                    // 最后一条数据已到计息截止日则不再生成
                    if (YssFun.toDate(lastPayMap.getD_END()).compareTo(fiPayFactor.getBondEndDate()) != 0) {
                        if (lastEndDate == null || lastEndDate == null || lastPayMap == null ||
                                lastEndDate.compareTo(YssFun.toDate(lastPayMap.getD_END())) <= 0) {
                            // 存最后一比历史付息的时间为每百元数据的开始时间
                            handEnd = sdf.parse(lastPayMap.getD_END());
                        } else {
                            // 发生最后一比利率的修改,第一笔利率修改的结束日期为且利息调整的最早日期(结束日期)
                            handEnd = lastEndDate;
                        }
                    } else {
                        continue;
                    }
                }

                // m is the month offset from firstDate that gives the next period start. n is the
                // step added to m after each period, and also the period length used once periods
                // restart after handEnd. i counts the periods kept after handEnd.
                Date nextBegin = null;
                int m = 0;
                int n = 1;
                int i = 0;
                String payFrequency = fiPayFactor.getPayFrequency();
                // Month steps by frequency code: FI_1M or an FI_MN prefix gives 1; FI_3M or FI_QN
                // gives 3; FI_HALF_Y gives 6; FI_1Y or FI_YN gives 12; FI_4M gives 4. Any other
                // code starts with m = 0 and n = 1. The first month-based end is then the day
                // before firstDate, unless a special end rule below replaces it.
                if (payFrequency.equals("FI_1M") || (!StringUtil.IsNullOrEmptyT(payFrequency) && payFrequency.substring(0, 5).equals("FI_MN"))) {
                    m = 1;
                    n = 1;
                } else if (payFrequency.equals("FI_3M") || (!StringUtil.IsNullOrEmptyT(payFrequency) && payFrequency.substring(0, 5).equals("FI_QN"))) {
                    m = 3;
                    n = 3;
                } else if (payFrequency.equals("FI_HALF_Y")) {
                    m = 6;
                    n = 6;
                } else if (payFrequency.equals("FI_1Y") || (!StringUtil.IsNullOrEmptyT(payFrequency) && payFrequency.substring(0, 5).equals("FI_YN"))) {
                    m = 12;
                    n = 12;
                } else if (payFrequency.equals("FI_4M")) {
                    m = 4;
                    n = 4;
                }

                // firstDate anchors every month offset, so clipping a day to a short month in one
                // period does not shift later periods.
                Date firstDate = curBeginRateDay;
                //有手工断点的情况
                if (handEnd != null && firstDate.compareTo(YssFun.addDay(handEnd, 1)) >= 0) {
                    remainMoney = fiPayFactor.getIssueFaceValue();
                    couponRate = fiPayFactor.getCouponRate();
                }
                boolean isDo = true;
                // The loop ends by break: when a period reaches the accrual end, when an end is
                // empty or not a date, or when the holiday lookup fails. isDo is cleared only in
                // the not-a-date case.
                while (isDo && (!fiPayFactor.getBondEndDate().after(YssFun.toDate("3000-1-1")) || VocabularyConsts.FI_ONCE.equalsIgnoreCase(fiPayFactor.getPayFrequency()) && VocabularyConsts.FI_QT.equalsIgnoreCase(fiPayFactor.getPayFrequency()))) { // 债券付息期间没有结束
                    fiHistoryPayPojo = new FiPay(); // 新建历史付息信息对象
                    fiHistoryPayPojo.setC_SEC_CODE(fiPayFactor.getSecCode());
                    fiHistoryPayPojo.setC_MKT_CODE(fiPayFactor.getMarket());
                    fiHistoryPayPojo.setN_COUP_RATE(BigDecimal.valueOf(couponRate));
                    fiHistoryPayPojo.setN_REM_COR(BigDecimal.valueOf(remainMoney));
                    fiHistoryPayPojo.setC_DV_BOOL_TYPE(String.valueOf(0));
                    // Each period starts where the previous one's next start landed; D_ADJ below
                    // copies this start.
                    fiHistoryPayPojo.setD_BEGIN(dateFormat.format(curBeginRateDay));
                    // 开始日期的日大于等于那一月最大天数时取月末
                    int x = m / 12;
                    int y = m % 12;
                    int year = YssFun.getYear(firstDate) + x;
                    int month = YssFun.getMonth(firstDate) + y;
                    int day = YssFun.getDay(firstDate);
                    int realDay = YssFun.endOfMonth(year, month);
                    if (day >= realDay) {
                        nextBegin = YssFun.toDate(year, month, realDay);
                    } else {
                        nextBegin = YssFun.toDate(year, month, day);
                    }
                    fiHistoryPayPojo.setD_END(dateFormat.format(YssFun.addDay(nextBegin, -1)));
                    fiHistoryPayPojo.setD_ADJ(fiHistoryPayPojo.getD_BEGIN());  // 历史付息日期
                    // 'S' marks generated rows. getLastEditHistoryPay and the delete queries use
                    // this flag to tell them apart from all other rows.
                    fiHistoryPayPojo.setC_DATA_IDF("S"); // 生成的数据是S
                    // The special end rules below run in order, and a later match overwrites an
                    // earlier end. FI_ONCE, FI_QT or a single space ends at the accrual end. FI_1W
                    // ends six days after the start. Codes containing FI_CUSTOM use getZDYPLDate.
                    // Codes containing FI_QN, FI_YN or FI_MN use getFxDate, whose date becomes the
                    // end itself.
                    if (VocabularyConsts.FI_ONCE.equalsIgnoreCase(fiPayFactor.getPayFrequency()) || fiPayFactor.getPayFrequency().equals(" ") || VocabularyConsts.FI_QT.equalsIgnoreCase(fiPayFactor.getPayFrequency())) {
                        fiHistoryPayPojo.setD_END(dateFormat.format(fiPayFactor.getBondEndDate()));
                    }
                    if (VocabularyConsts.FI_1W.equalsIgnoreCase(fiPayFactor.getPayFrequency())) {
                        fiHistoryPayPojo.setD_END(dateFormat.format(YssFun.addDay(YssFun.addDay(curBeginRateDay, 7), -1)));
                    }
                    if (fiPayFactor.getPayFrequency().contains(VocabularyConsts.FI_CUSTOM)) {
                        fiHistoryPayPojo.setD_END(getZDYPLDate(fiPayFactor.getPayFrequency(), curBeginRateDay));
                    }
                    if (fiPayFactor.getPayFrequency().contains(VocabularyConsts.FI_QN)) {
                        fiHistoryPayPojo.setD_END(dateFormat.format(getFxDate(fiPayFactor.getPayFrequency(), curBeginRateDay)));
                    }
                    if (fiPayFactor.getPayFrequency().contains(VocabularyConsts.FI_YN)) {
                        fiHistoryPayPojo.setD_END(dateFormat.format(getFxDate(fiPayFactor.getPayFrequency(), curBeginRateDay)));
                    }
                    if (fiPayFactor.getPayFrequency().contains(VocabularyConsts.FI_MN)) {
                        fiHistoryPayPojo.setD_END(dateFormat.format(getFxDate(fiPayFactor.getPayFrequency(), curBeginRateDay)));
                    }
                    // An empty end stops this security's schedule but keeps the periods already
                    // built.
                    if (fiHistoryPayPojo.getD_END().trim().length() == 0) {
                        break;
                    }
                    // An end that is not a date adds a red detail line with the security and
                    // market to the record and marks it failed. Generation then moves on to the
                    // next security, and the periods built so far are still stored.
                    if (!YssFun.isDate(fiHistoryPayPojo.getD_END())) {
                        isDo = false;
                        String detail = fiHistoryPayPojo.getC_SEC_CODE()
                                + "----" + fiHistoryPayPojo.getC_MKT_CODE() + " 参数有误!";
                        benRecord.appendDetailMes_Red(detail);
                        benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
                        break;
                    }
                    // No period may run past the accrual end date.
                    if (YssFun.toDate(fiHistoryPayPojo.getD_END()).after(fiPayFactor.getBondEndDate())) {
                        fiHistoryPayPojo.setD_END(dateFormat.format(fiPayFactor.getBondEndDate()));
                    }
                    // Applies to DT_NA_WD securities whose frequency is neither FI_ONCE nor FI_QT.
                    // getNextBegin finds the first scheduled start after this period's start. The
                    // day before that start goes to HolidaysAide with the security's market,
                    // offset 1 and DATETYPE_WORK, and the period ends the day before the date it
                    // returns. A null from HolidaysAide ends this security's schedule.
                    if ("DT_NA_WD".equals(fiPayFactor.getC_DV_ASSURE())) {
                        if (!VocabularyConsts.FI_ONCE.equalsIgnoreCase(fiPayFactor.getPayFrequency()) &&
                                !VocabularyConsts.FI_QT.equalsIgnoreCase(fiPayFactor.getPayFrequency())) {
                            Date d_next = getNextBegin(fiPayFactor.getPayFrequency(), curBeginRateDay, fiPayFactor.getBondBeginDate());
                            // A frequency that getNextBegin cannot step keeps the end date computed above.
                            if (d_next != null) {
                                Date d_correctHoliday = HolidaysAide.getTargetDateOnMkt(YssFun.addDay(d_next, -1), fiPayFactor.getMarket(), 1, "DATETYPE_WORK");
                                if (d_correctHoliday == null) {
                                    break;
                                }
                                fiHistoryPayPojo.setD_END(YssFun.formatDate(YssFun.addDay(d_correctHoliday, -1)));
                            }
                        }
                    }
                    // With a manual anchor, only periods ending after handEnd are kept. The first
                    // kept period (i == 1) starts the day after handEnd, or at its own start if
                    // that is later. firstDate moves to that start and m is reset to 0. Example
                    // with monthly steps and handEnd on day 15: the first kept period runs from
                    // day 16 to day 15 of the next month.
                    if (handEnd != null) {
                        if (YssFun.toDate(fiHistoryPayPojo.getD_END()).after(handEnd)) {
                            if (++i == 1) {
                                Date Sdate = YssFun.addDay(handEnd, 1);
                                if (curBeginRateDay.compareTo(Sdate) >= 0) {
                                    Sdate = curBeginRateDay;
                                }
                                fiHistoryPayPojo.setD_BEGIN(dateFormat.format(Sdate));
                                fiHistoryPayPojo.setD_ADJ(dateFormat.format(Sdate));
                            }
                            // In this branch the end is recomputed as the start plus n months
                            // minus one day, replacing any end from the rules above, then clipped
                            // to the accrual end. nextBegin is the day after the clipped end, so
                            // periods chain back to back.
                            Date endBD = YssFun.addDay(YssFun.addMonth(YssFun.toDate(fiHistoryPayPojo.getD_BEGIN()), n), -1);
                            fiHistoryPayPojo.setD_END(dateFormat.format(endBD));
                            if (endBD.after(fiPayFactor.getBondEndDate())) {
                                fiHistoryPayPojo.setD_END(dateFormat.format(fiPayFactor.getBondEndDate()));
                            }
                            nextBegin = YssFun.addDay(YssFun.toDate(fiHistoryPayPojo.getD_END()), 1);
                            if (i == 1) {
                                firstDate = YssFun.toDate(fiHistoryPayPojo.getD_BEGIN());
                                m = 0;
                            }
                            // lastPayMap is never null here, because handEnd is set only when it
                            // exists. A period is added only when YssFun.dateDiff from the last
                            // manual end to this period's end is positive.
                            if (lastPayMap != null) {
                                if (YssFun.dateDiff(YssFun.toDate(lastPayMap.getD_END()), YssFun.addDay(nextBegin, -1)) > 0) {
                                    fiHistoryPayData.add(fiHistoryPayPojo);
                                }
                            } else {
                                fiHistoryPayData.add(fiHistoryPayPojo);
                            }
                        }
                    } else {
                        //对赎回日的处理
                        if (!isFirst && firstPayDate != null && YssFun.dateDiff(YssFun.toDate(fiHistoryPayPojo.getD_BEGIN(), "yyyy-MM-dd"), firstPayDate) > 0 && YssFun.dateDiff(fiPayFactor.getBondEndDate(), firstPayDate) < 0) {
                            fiHistoryPayPojo.setD_END(YssFun.formatDate(YssFun.addDay(firstPayDate, -1), "yyyy-MM-dd"));
                            nextBegin = firstPayDate;
                            firstDate = nextBegin;
                        }
                        fiHistoryPayData.add(fiHistoryPayPojo);
                    }
                    // Reaching the accrual end exactly is the normal way the schedule finishes.
                    if (YssFun.toDate(fiHistoryPayPojo.getD_END()).compareTo(fiPayFactor.getBondEndDate()) == 0) {
                        break;
                    }
                    curBeginRateDay = nextBegin;
                    // Re-tests the redemption condition on the same period start. When it held, m
                    // and n are reset to one base step from the new anchor, and isFirst stops any
                    // later cut. Otherwise m grows by n; for FI_3M, m goes 3, 6, 9 from the same
                    // firstDate.
                    if (!isFirst && firstPayDate != null && YssFun.dateDiff(YssFun.toDate(fiHistoryPayPojo.getD_BEGIN(), "yyyy-MM-dd"), firstPayDate) > 0 && YssFun.dateDiff(fiPayFactor.getBondEndDate(), firstPayDate) < 0) {
                        if (payFrequency.equals("FI_1M") || payFrequency.substring(0, 5).equals("FI_MN")) {
                            m = 1;
                            n = 1;
                        } else if (payFrequency.equals("FI_3M") || payFrequency.substring(0, 5).equals("FI_QN")) {
                            m = 3;
                            n = 3;
                        } else if (payFrequency.equals("FI_HALF_Y")) {
                            m = 6;
                            n = 6;
                        } else if (payFrequency.equals("FI_1Y") || payFrequency.substring(0, 5).equals("FI_YN")) {
                            m = 12;
                            n = 12;
                        } else if (payFrequency.equals("FI_4M")) {
                            m = 4;
                            n = 4;
                        }
                        isFirst = true;
                    } else {
                        m = m + n;
                    }
                } // end-while

                // Each security reaching this point gets an entry, with an empty list when its
                // schedule stopped before adding a period. fiHistoryPayData is never null here.
                if (fiHistoryPayData != null) {
                    fiHistoryPayData.trimToSize();
                    fiHistoryPayMap.put(fiPay, fiHistoryPayData);
                }
            }

        } catch (Exception ex) {
            logger.log("债券每百元利息初始化计算失败", ex);
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券每百元利息初始化计算");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E003, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw new BusinessException(ex);
        } finally {
            dao.releaseConnection(conn);
        }
        return fiHistoryPayMap;
    }

    /**
     * Reads a custom frequency of the form text|count|unit: the count lies between the first and
     * last '|', and the unit follows the last one. The end is the start plus count days, weeks,
     * months, quarters (3 × count months) or years for units DA, WK, MO, SE and YR, minus one day.
     * Example: count 2 in months from day 10 ends on day 9 two months later. Any other unit
     * returns null. A code with a single '|' leaves the count empty, and Integer.parseInt throws.
     */
    public String getZDYPLDate(String payFrequency, Date curBeginRateDay) {
        String pf = payFrequency;
        int pfInt = Integer.parseInt(pf.substring(pf.indexOf("|") + 1, pf.lastIndexOf("|")));
        String unit = pf.substring(pf.lastIndexOf("|") + 1, pf.length());
        if (VocabularyConsts.DA.equals(unit)) {
            return dateFormat.format(YssFun.addDay(YssFun.addDay(curBeginRateDay, pfInt), -1));
        } else if (VocabularyConsts.WK.equals(unit)) {
            return dateFormat.format(YssFun.addDay(YssFun.addDay(curBeginRateDay, pfInt * 7), -1));
        } else if (VocabularyConsts.MO.equals(unit)) {
            return dateFormat.format(YssFun.addDay(YssFun.addMonth(curBeginRateDay, pfInt), -1));
        } else if (VocabularyConsts.SE.equals(unit)) {
            return dateFormat.format(YssFun.addDay(YssFun.addMonth(curBeginRateDay, 3 * pfInt), -1));
        } else if (VocabularyConsts.YR.equals(unit)) {
            return dateFormat.format(YssFun.addDay(YssFun.addYear(curBeginRateDay, pfInt), -1));
        }
        return null;
    }

    /**
     * <p>批量获取债券已审核的历史付息数据（按开始日期排序）</p>
     *
     * @param conn     Connection 数据库连接
     * @param secCodes List<String> 债券临时表中的证券代码
     * @return HashMap<String, List < FiPay>> 债券付息信息集合
     * @throws Exception
     */
    public static HashMap<String, List<FiPay>> getChangedHistoryPay(Connection conn, List<String> secCodes) throws Exception {
        // Stages the codes in R_D_CLR_PARAM with a batch insert. It then reads every checked
        // period whose code is in that table, ordered by D_BEGIN so each per-security list is
        // oldest first, which the backward walk in produceHistoryPayData relies on. Autocommit is
        // turned off first and switched back on only after a successful commit; after an exception
        // the connection is left with autocommit off.
        String sql1 = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
        PreparedStatement pst1 = null;
        boolean bTrans = false;
        conn.setAutoCommit(bTrans);
        HashMap<String, List<FiPay>> fiPayMap = new HashMap<String, List<FiPay>>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        if (secCodes == null) {
            return null;
        }
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_SEC_CODE, A.D_BEGIN, A.D_END, A.N_COUP_RATE, A.N_REM_COR ");
        sqlBuffer.append(" FROM T_D_SV_FI_PAY A ");
        sqlBuffer.append(" WHERE A.C_SEC_CODE IN (SELECT * FROM R_D_CLR_PARAM) ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ORDER BY A.D_BEGIN ");
        String sql = sqlBuffer.toString();
        try {
            pst1 = conn.prepareStatement(sql1);
            for (int i = 0; i < secCodes.size(); i++) {
                pst1.setString(1, secCodes.get(i));
                pst1.addBatch();
            }
            pst1.executeBatch();
            pst1.clearBatch();

            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                List<FiPay> fiPays = null;
                FiPay fiHistoryPay = new FiPay();
                fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 证券代码
                fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString()); // 开始日期
                fiHistoryPay.setD_END(rs.getDate("D_END").toString()); // 结束日期
                fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR"))); // 剩余本金
                // Rows are appended to the list for their code, so each list keeps the query's
                // D_BEGIN order.
                if (fiPayMap.containsKey(rs.getString("C_SEC_CODE"))) {
                    fiPays = fiPayMap.get(rs.getString("C_SEC_CODE"));
                } else {
                    fiPays = new ArrayList<FiPay>();
                }
                fiPays.add(fiHistoryPay);
                fiPayMap.put(fiHistoryPay.getC_SEC_CODE(), fiPays);
            }
            conn.commit();
            bTrans = true;
            conn.setAutoCommit(bTrans);
            return fiPayMap;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            DbFun.closeStatementFinal(pst1);
        }
    }

    /**
     * Reads codes of the form prefix|number. FI_QN: the candidate is HolidaysAide's CN-calendar
     * result for DateUtil.getFirstNatureDayOnQuarterEnd of the start with offset number - 2; it is
     * used if strictly after the start, otherwise moved 3 months on. FI_YN: same with the year-end
     * day, but the fallback is that year-end day plus one year. FI_MN: begins from the first day
     * of the start's month, accepts a candidate on or after the start, and otherwise returns that
     * first day plus one month. Other prefixes return null.
     */
    public Date getFxDate(String payFrequency, Date curBeginRateDay) throws Exception {
        String pf = payFrequency;
        String pl = pf.substring(0, pf.indexOf("|"));
        int pfInt = Integer.parseInt(pf.substring(pf.indexOf("|") + 1));
        Date date1 = null;
        Date date2 = null;
        Date date = null;
        // Only FI_QN is compared ignoring case; FI_YN and FI_MN need an exact match. A code
        // without '|' makes the substring call above throw.
        if (VocabularyConsts.FI_QN.equalsIgnoreCase(pl)) {
            date1 = DateUtil.getFirstNatureDayOnQuarterEnd(curBeginRateDay);
            date2 = HolidaysAide.getTargetDateOnHoliday(date1, "CN", pfInt - 2, "DATETYPE_NATURE");
            if (date2.after(curBeginRateDay)) {
                date = date2;
            } else {
                date = YssFun.addMonth(date2, 3);
            }
        }
        if (VocabularyConsts.FI_YN.equals(pl)) {
            date1 = DateUtil.getFirstNatureDayOnYearEnd(curBeginRateDay);
            date2 = HolidaysAide.getTargetDateOnHoliday(date1, "CN", pfInt - 2, "DATETYPE_NATURE");
            if (date2.after(curBeginRateDay)) {
                date = date2;
            } else {
                date = YssFun.addYear(date1, 1);
            }
        }
        if (VocabularyConsts.FI_MN.equals(pl)) {
            Date one = DateUtil.getFirstNatureDayOnMonth(curBeginRateDay);
            date1 = HolidaysAide.getTargetDateOnHoliday(one, "CN", pfInt - 2, "DATETYPE_NATURE");
            if (date1.after(curBeginRateDay) || date1.equals(curBeginRateDay)) {
                date = date1;
            } else {
                date = YssFun.addMonth(one, 1);
            }
        }
        return date;
    }

    /**
     * 从数据库中获取历史付息数据表中证券结束日期最晚的历史付息数据
     *
     * @param conn    Connection 数据库连接
     * @param secCode String 证券代码
     * @return fiHistoryPay 返回数据表中证券结束日期最晚的付息数据
     * @throws SQLException
     * @throws YssException
     */
    public static FiPay getLastHistoryPay(Connection conn, String secCode) throws SQLException, YssException {
        // Returns the checked period with the latest D_END for one security, generated rows
        // included. If several rows share that end, the last one read wins. A null code or no row
        // gives null.
        FiPay fiHistoryPay = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT C_SEC_CODE,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR" +
                " FROM T_D_SV_FI_PAY" +
                " WHERE N_CHECK_STATE = 1 " +
                " AND D_END = (SELECT MAX(D_END) FROM T_D_SV_FI_PAY" +
                " WHERE N_CHECK_STATE = 1 AND C_SEC_CODE = ?)" +
                " AND C_SEC_CODE = ?";
        if (secCode != null) {
            try {
                pst = conn.prepareStatement(sql);
                pst.setString(1, secCode);
                pst.setString(2, secCode);
                rs = pst.executeQuery();
                while (rs.next()) {
                    fiHistoryPay = new FiPay();
                    fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                    fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                    fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                    fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                    fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR"))); // 剩余本金
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
        return fiHistoryPay;
    }

    /**
     * 从数据库中获取历史付息数据表中证券结束日期最晚的非生成(C_DATA_IDF != 'S')历史付息数据
     *
     * @param conn    Connection 数据库连接
     * @param secCode String 证券代码
     * @return fiHistoryPay 返回数据表中证券结束日期最晚的非生成付息数据
     * @throws SQLException
     * @throws YssException
     */
    public static FiPay getLastEditHistoryPay(Connection conn, String secCode) throws SQLException, YssException {
        // Like getLastHistoryPay, but 'S' rows are left out of both the MAX and the outer filter,
        // so the result is the latest non-generated period. produceHistoryPayData and both
        // deleteHistoryPaybyData variants treat its end as the point after which generated periods
        // may be replaced.
        FiPay fiHistoryPay = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT C_SEC_CODE,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR" +
                " FROM T_D_SV_FI_PAY" +
                " WHERE N_CHECK_STATE = 1 " +
                " AND D_END = (SELECT MAX(D_END) FROM T_D_SV_FI_PAY" +
                " WHERE N_CHECK_STATE = 1 AND C_DATA_IDF != 'S' AND C_SEC_CODE = ?)" +
                " AND C_SEC_CODE = ? " +
                " AND C_DATA_IDF != 'S' ";
        if (secCode != null) {
            try {
                pst = conn.prepareStatement(sql);
                pst.setString(1, secCode);
                pst.setString(2, secCode);
                rs = pst.executeQuery();
                while (rs.next()) {
                    fiHistoryPay = new FiPay();
                    fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                    fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                    fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                    fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                    fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR"))); // 剩余本金
                }
                // An SQLException is passed on to the caller.
                return fiHistoryPay;
            } catch (SQLException e) {
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
        return fiHistoryPay;
    }

    /**
     * <p>批量获取债券结束日期最晚的历史付息数据</p>
     *
     * @param conn     Connection 数据库连接
     * @param secCodes List<String> 证券代码
     * @return fiPayMap 历史付息数据集合(KEY:证券代码)
     * @throws Exception
     */
    public static HashMap<String, FiPay> getLastHistoryPay(Connection conn, List<String> secCodes) throws Exception {
        // Batch form keyed by code. It stages the codes in R_D_CLR_PARAM and joins each code's
        // latest checked D_END back to T_D_SV_FI_PAY. When several rows share that end, the last
        // one read for a code wins. Autocommit is handled as in getChangedHistoryPay.
        String sql1 = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
        PreparedStatement pst1 = null;
        boolean bTrans = false;
        conn.setAutoCommit(bTrans);
        HashMap<String, FiPay> fiPayMap = new HashMap<String, FiPay>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        if (secCodes == null) {
            return null;
        }
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_SEC_CODE, A.D_BEGIN, A.D_END, A.N_COUP_RATE, A.N_REM_COR ");
        sqlBuffer.append(" FROM T_D_SV_FI_PAY A ");
        sqlBuffer.append(" JOIN (SELECT MAX(P.D_END) as D_END, P.C_SEC_CODE ");
        sqlBuffer.append(" FROM T_D_SV_FI_PAY P WHERE P.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" GROUP BY P.C_SEC_CODE) B  on A.D_END = B.D_END ");
        sqlBuffer.append(" AND A.C_SEC_CODE = B.C_SEC_CODE ");
        sqlBuffer.append(" JOIN R_D_CLR_PARAM C  ON A.C_SEC_CODE = C.C_PORT_CODE");
        String sql = sqlBuffer.toString();
        try {
            pst1 = conn.prepareStatement(sql1);
            for (int i = 0; i < secCodes.size(); i++) {
                pst1.setString(1, secCodes.get(i));
                pst1.addBatch();
            }
            pst1.executeBatch();
            pst1.clearBatch();

            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                FiPay fiHistoryPay = new FiPay();
                fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 证券代码
                fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString()); // 开始日期
                fiHistoryPay.setD_END(rs.getDate("D_END").toString()); // 结束日期
                fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR"))); // 剩余本金
                fiPayMap.put(fiHistoryPay.getC_SEC_CODE(), fiHistoryPay);
            }
            conn.commit();
            bTrans = true;
            conn.setAutoCommit(bTrans);
            return fiPayMap;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            DbFun.closeStatementFinal(pst1);
        }
    }

    /**
     * <p>从数据库中获取历史付息数据表中的一只债券基准日在历史付息数据区间之内</p>
     *
     * @param conn    Connection 数据库连接
     * @param secCode String 证券代码
     * @param date    Date 基准日期
     * @return fiHistoryPay 返回历史付息表中的一只债券基准日所在期间的付息数据
     * @throws SQLException
     * @throws YssException
     */
    public static FiPay getUniqueHistoryPay(Connection conn, String secCode,
                                            Date date) throws SQLException, YssException {
        // Returns the checked period with D_BEGIN <= date <= D_END. When periods overlap, the last
        // row read wins. A null code or date, or no match, gives null.
        FiPay fiHistoryPay = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT C_SEC_CODE,D_ADJ,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR " +
                " FROM T_D_SV_FI_PAY " +
                " WHERE N_CHECK_STATE = 1 " +
                " AND D_BEGIN <= ? AND D_END >= ? AND C_SEC_CODE = ?";

        if (secCode != null && date != null) {
            try {
                pst = conn.prepareStatement(sql);
                pst.setDate(1, YssFun.toSqlDate(date));
                pst.setDate(2, YssFun.toSqlDate(date));
                pst.setString(3, secCode);
                rs = pst.executeQuery();
                while (rs.next()) {
                    fiHistoryPay = new FiPay();
                    fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                    fiHistoryPay.setD_ADJ(rs.getDate("D_ADJ").toString());    // 日期
                    fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                    fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                    fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                    fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR")));    // 剩余本金
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        } else {
            return null;
        }

        return fiHistoryPay;
    }

    /**
     * <p>从数据库中获取历史付息数据表中的一批债券基准日在历史付息数据区间之内</p>
     *
     * @param conn         Connection 数据库连接
     * @param secCodeArray Array 证券代码
     * @param date         Date 基准日期
     * @return hisInterestMap 返回历史付息表中债券基准日所在期间的付息数据
     * @throws SQLException
     * @throws YssException
     */
    public static HashMap<String, FiPay> getUniqueHistoryPay(Connection conn, Array secCodeArray,
                                                              Date date) throws SQLException, YssException {
        // secCodeArray must be a SQL array usable with TABLE(?), such as the ones
        // OraDbTool.sqlOverLongCondition builds elsewhere in this class. The map holds one entry
        // per code, with the last row winning. Null arguments return null, not an empty map.
        HashMap<String, FiPay> hisInterestMap = new HashMap<String, FiPay>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT C_SEC_CODE,D_ADJ,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR " +
                " FROM T_D_SV_FI_PAY " +
                " WHERE N_CHECK_STATE = 1 " +
                " AND D_BEGIN <= ? AND D_END >= ? AND C_SEC_CODE IN (SELECT * FROM TABLE(?))";
        if (secCodeArray != null && date != null) {
            try {
                pst = conn.prepareStatement(sql);
                pst.setDate(1, YssFun.toSqlDate(date));    // 开始日期
                pst.setDate(2, YssFun.toSqlDate(date));    // 结算日期
                pst.setArray(3, secCodeArray);
                rs = pst.executeQuery();
                while (rs.next()) {
                    FiPay fiHistoryPay = new FiPay();
                    fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                    fiHistoryPay.setD_ADJ(rs.getDate("D_ADJ").toString());    // 日期
                    fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                    fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                    fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                    fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR")));    // 剩余本金
                    hisInterestMap.put(rs.getString("C_SEC_CODE"), fiHistoryPay);
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pst);
            }
        } else {
            return null;
        }
        return hisInterestMap;
    }

    /**
     * 计算债券总付息次数
     *
     * @param secCode     String 证券代码
     * @param bondEndDate Date 产品到期日
     * @return totalPayTimes 债券总付息次数
     * @throws SQLException
     */
    public static int calcFiTotalPayTimes(Connection conn, String secCode, Date bondEndDate) throws SQLException {
        // Counts checked periods ending on or before bondEndDate and leaves out rows whose D_BEGIN
        // is after their D_END. Example: four quarterly rows inside the bond's life plus one
        // inverted row gives 4. A null code returns 0 without a query.
        int totalPayTimes = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        if (secCode == null) {
            return 0;
        }
        String sql = "SELECT COUNT(*) AS COUNT " +
                " FROM T_D_SV_FI_PAY " +
                " WHERE N_CHECK_STATE = 1 " +
                " AND C_SEC_CODE = ? and d_end <= ? AND D_BEGIN<=D_END ";
        try {
            pst = conn.prepareStatement(sql);
            pst.setString(1, secCode);    // 证券代码
            pst.setDate(2, YssFun.toSqlDate(bondEndDate));    // 产品结束日期
            rs = pst.executeQuery();
            while (rs.next()) {
                totalPayTimes = rs.getInt("COUNT");
            }
            return totalPayTimes;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算债券已付息次数
     *
     * @param secCode  String 证券代码
     * @param markDate Date 基准日期
     * @return alreadyPayTimes 债券已付息次数
     * @throws SQLException
     */
    public static int calcFiAlreadyPayTimes(Connection conn, String secCode, Date markDate) throws SQLException {
        // Counts checked, non-inverted periods ending strictly before markDate, so a period ending
        // on markDate itself is not counted yet. A null code or date returns 0.
        int alreadyPayTimes = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT COUNT(*) AS COUNT " +
                " FROM T_D_SV_FI_PAY " +
                " WHERE N_CHECK_STATE = 1 " +
                " AND  D_END < ? AND C_SEC_CODE = ? AND D_BEGIN <= D_END";
        if (secCode != null && markDate != null) {
            try {
                pst = conn.prepareStatement(sql);
                pst.setDate(1, YssFun.toSqlDate(markDate));
                pst.setString(2, secCode);
                rs = pst.executeQuery();
                while (rs.next()) {
                    alreadyPayTimes = rs.getInt("COUNT");
                }
                return alreadyPayTimes;
            } catch (SQLException e) {
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        } else {
            return 0;
        }
    }

    /**
     * 批量保存生成的历史付息数据
     *
     * @param historyPayData ArrayList<FiPay> 历史付息数据集合
     * @throws Exception
     */
    private void saveHistoryPayData(List<FiPay> historyPayData, Connection dbConn, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord, String userCode) throws Exception {
        PreparedStatement pst = null;
        String strSql = "";
        try {
            if (historyPayData == null || historyPayData.isEmpty()) {
                return;
            }

            // Holds existing checked rows of these securities, except 'Z' rows, keyed as code +
            // splitMark + D_ADJ; generated periods matching a key are left out of the batch. 'Z'
            // rows are absent from this map, but the NOT EXISTS in the insert still blocks any
            // period whose code and D_ADJ already exist under any flag.
            HashMap<String, String> handHisPayMap = checkHandHistoryPayData(historyPayData, dbConn);
            String curTime = YssFun.formatDatetime(new Date());
            // The updater and checker fall back from the argument to the context user, then to
            // "sys" when still blank.
            userCode = StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode;
            userCode = StringUtil.IsNullOrEmpty(userCode) ? "sys" : userCode;
            // Inserting through SELECT ... FROM DUAL makes the NOT EXISTS check run per row inside
            // the database. A later item in the same batch with the same code and D_ADJ sees the
            // earlier row in this transaction and inserts nothing. C_IDEN comes from
            // SEQU_D_SV_FI_PAY, and rows are stored already checked (N_CHECK_STATE 1), with one
            // user as both updater and checker.
            strSql = "INSERT INTO T_D_SV_FI_PAY ( C_IDEN, C_SEC_CODE, D_ADJ, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END, C_DESC, N_CHECK_STATE"
                    + ",C_UPDATE_BY,C_UPDATE_TIME,C_DV_BOOL_TYPE,C_MKT_CODE,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF) SELECT SEQU_D_SV_FI_PAY.NEXTVAL,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,? FROM DUAL WHERE" +
                    " NOT EXISTS ( SELECT '1' FROM T_D_SV_FI_PAY A WHERE A.C_SEC_CODE = ? AND A.D_ADJ = ?)";
            pst = dbConn.prepareStatement(strSql);
            FiPay fi;
            for (int i = 0; i < historyPayData.size(); i++) {
                fi = historyPayData.get(i);
                // Built with YssFun.formatDate like the keys in checkHandHistoryPayData; both must
                // produce the same text for a period to be skipped.
                String continueCond = fi.getC_SEC_CODE() + VocabularyConsts.splitMark + YssFun.formatDate(fi.getD_ADJ());   // 分拆条件
                if (!handHisPayMap.containsKey(continueCond)) {
                    pst.setString(1, fi.getC_SEC_CODE());
                    pst.setDate(2, YssFun.toSqlDate(fi.getD_ADJ()));
                    pst.setBigDecimal(3, fi.getN_COUP_RATE());
                    pst.setBigDecimal(4, fi.getN_REM_COR());
                    pst.setDate(5, YssFun.toSqlDate(fi.getD_BEGIN()));
                    pst.setDate(6, YssFun.toSqlDate(fi.getD_END()));
                    pst.setString(7, fi.getC_DESC());
                    pst.setInt(8, 1);
                    pst.setString(9, userCode);
                    pst.setString(10, curTime);
                    pst.setString(11, fi.getC_DV_BOOL_TYPE());
                    pst.setString(12, fi.getC_MKT_CODE());
                    pst.setString(13, userCode);
                    pst.setString(14, curTime);
                    pst.setString(15, fi.getC_DATA_IDF());
                    pst.setString(16, fi.getC_SEC_CODE());
                    pst.setDate(17, YssFun.toSqlDate(fi.getD_ADJ()));
                    pst.addBatch();
                }
            }
            // No commit here; generateFiHistoryPayData commits once this batch has run.
            pst.executeBatch();
            pst.clearBatch();
        } catch (Exception ex) {
            logger.log("初始化债券每百元：保存债券历史付息出错", ex);
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券历史付息");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            infoPlaceHolder.setOperation("保存");
            loginBuilder.buildSelfInfo(SelfInfoType.E005, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeStatementFinal(pst);
        }
    }

    /**
     * 删除历史付息表中生成的数据
     *
     * @throws Exception
     */
    private void deleteHistoryPayData(List<FiPay> historyPayData) throws Exception {
        // Deletes generated rows matching code, D_ADJ, D_BEGIN and D_END exactly, on its own
        // connection. It commits there, separately from any caller's transaction. A null list
        // returns without a query.
        PreparedStatement pst = null;
        Connection conn = null;
        if (historyPayData == null)
            return;
        try {
            String sql = "DELETE FROM T_D_SV_FI_PAY WHERE C_DATA_IDF = 'S' AND C_SEC_CODE = ? AND D_ADJ = ? AND D_BEGIN = ? AND D_END = ?";
            conn = dao.loadNewConnection();
            pst = conn.prepareStatement(sql);
            FiPay fi;
            for (int i = 0; i < historyPayData.size(); i++) {
                fi = historyPayData.get(i);
                pst.setString(1, fi.getC_SEC_CODE());
                pst.setDate(2, YssFun.toSqlDate(fi.getD_ADJ()));
                pst.setDate(3, YssFun.toSqlDate(fi.getD_BEGIN()));
                pst.setDate(4, YssFun.toSqlDate(fi.getD_END()));
                pst.addBatch();
            }
            pst.executeBatch();
            pst.clearBatch();
            conn.commit();
        } catch (SQLException e) {
            logger.log("初始化债券每百元：删除债券历史付息出错", e);
            throw e;
        } finally {
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    /**
     * 删除历史付息表中生成的数据，如果数据已经生成，则不能重复生成，即先删后插。
     * 删除从历史付息生成后，没有入库的全部历史付息数据
     *
     * @throws Exception
     */
    private void deleteHistoryPaybyData(HashMap<FiPay, List<FiPay>> fiPayHistroyMap, Connection dbConn, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        if (fiPayHistroyMap == null)
            return;
        PreparedStatement pst = null;
        Connection conn = null;
        Connection conn1 = null;
        Date handBegin = null;
        String secCode = null;
        StringBuffer sql = new StringBuffer();
        try {
            conn = dbConn;
            // For each security, deletes rows ending after handBegin that are either generated
            // (C_DESC null or not containing 更新) or unchecked non-'S' rows. It also deletes every
            // row of that security, of any flag or state, whose D_BEGIN is before the key's
            // D_BEGIN.
            sql.append(" DELETE FROM T_D_SV_FI_PAY WHERE C_SEC_CODE = ? AND ");
            sql.append(" ((( (C_DATA_IDF = 'S' AND (C_DESC NOT LIKE '%更新%' or C_DESC IS NULL)) or (C_DATA_IDF != 'S' and N_CHECK_STATE = 0)) and D_END > ?) or ");
            sql.append(" D_BEGIN < ?)");
            // The last manual row is read on a second pooled connection, while the deletes run on
            // the caller's transactional connection. Only the second connection is released here;
            // the caller owns the first.
            conn1 = dao.loadNewConnection();
            pst = conn.prepareStatement(sql.toString());
            for (FiPay fiPay : fiPayHistroyMap.keySet()) {
                secCode = fiPay.getC_SEC_CODE();
                FiPay lastPayMap = getLastEditHistoryPay(conn1, secCode);
                // handBegin is the earlier of the last manual end and the key's D_END. With no
                // manual row it is the key's D_END, or the floor date when that is empty. Example:
                // manual end on day 20 and key end on day 25 give handBegin day 20, so generated
                // rows ending after day 20 are deleted.
                if (lastPayMap == null) {
                    if (!"".equals(fiPay.getD_END())) {
                        handBegin = dateFormat.parse(fiPay.getD_END());
                    } else {
                        handBegin = dateFormat.parse("1900-01-01");
                    }
                } else {
                    if (!"".equals(fiPay.getD_END())) {
                        if (dateFormat.parse(lastPayMap.getD_END()).compareTo(dateFormat.parse(fiPay.getD_END())) <= 0) {
                            handBegin = dateFormat.parse(lastPayMap.getD_END());
                        } else {
                            handBegin = dateFormat.parse(fiPay.getD_END());
                        }
                    } else {
                        handBegin = dateFormat.parse(lastPayMap.getD_END());
                    }
                }
                pst.setString(1, secCode);
                pst.setDate(2, YssFun.toSqlDate(handBegin));
                pst.setDate(3, YssFun.toSqlDate(fiPay.getD_BEGIN()));
                pst.addBatch();
            }
            pst.executeBatch();
            pst.clearBatch();
        } catch (SQLException ex) {
            logger.log("删除非库存数据截息日之后的债券历史付息数据出错", ex);
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券历史付息");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E006, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn1);
        }
    }


    /**
     * 删除历史付息表中生成的数据(之前的数据)，如果数据已经生成，则不能重复生成，即先删后插。
     * 删除有变化的历史付息生成
     *
     * @throws Exception
     */
    private void deleteHistoryPaybyData(List<FiPayFactorBean> fiPayFactors) throws Exception {
        // Factor-based variant. For each security it deletes generated rows and unchecked non-'S'
        // rows ending after the last manual end, or after the floor date when no manual row
        // exists. It uses two pooled connections, and SQL errors are logged and not rethrown.
        if (fiPayFactors == null)
            return;
        PreparedStatement pst = null;
        Connection conn = null;
        Connection conn1 = null;
        Date handBegin = null;
        String secCode = null;
        StringBuffer sql = new StringBuffer();
        try {
            conn = dao.loadNewConnection();
            sql.append(" DELETE FROM T_D_SV_FI_PAY WHERE (C_DATA_IDF = 'S' or (C_DATA_IDF != 'S' and N_CHECK_STATE = 0)) AND C_SEC_CODE = ? AND D_END > ?");
            conn1 = dao.loadNewConnection();
            pst = conn.prepareStatement(sql.toString());
            for (FiPayFactorBean payFactor : fiPayFactors) {
                secCode = payFactor.getSecCode();
                FiPay lastPayMap = getLastEditHistoryPay(conn1, secCode);
                if (lastPayMap != null) {
                    handBegin = dateFormat.parse(lastPayMap.getD_END());
                } else {
                    handBegin = dateFormat.parse("1900-01-01");
                }
                pst.setString(1, secCode);
                pst.setDate(2, YssFun.toSqlDate(handBegin));
                pst.addBatch();
            }
            pst.executeBatch();
            pst.clearBatch();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
        } finally {
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
            dao.releaseConnection(conn1);
        }
    }

    /**
     * Removes every generated 'S' row of one security and leaves all other rows in place.
     */
    public void deleteHistoryPayData(String secCode) throws Exception {
        PreparedStatement pst = null;
        Connection conn = null;
        try {
            // 只需删除通过计算生成的标志
            String sql = " DELETE FROM T_D_SV_FI_PAY WHERE C_SEC_CODE = ?  AND C_DATA_IDF = 'S' ";
            conn = dao.loadNewConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, secCode);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("初始化债券每百元：删除单只债券历史付息数据出错", e);
            throw e;
        } finally {
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    /**
     * Removes all rows of one security from T_D_SV_FI_INCOME, whatever their origin.
     */
    public void deleteHistoryPerHundData(String secCode) throws Exception {
        PreparedStatement pst = null;
        Connection conn = null;
        try {
            String sql = " DELETE FROM T_D_SV_FI_INCOME WHERE C_SEC_CODE = ? ";
            conn = dao.loadNewConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, secCode);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("初始化债券每百元：删除单只债券历史付息数据出错", e);
            throw e;
        } finally {
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    /**
     * 检查债券历史付息数据是否已存在，只插入不存在债券历史付息不存在的数据
     *
     * @param fiPayList 待插入数据库的债券付息数据
     * @param conn      数据库连接
     * @return handHisPayMap 返回债券历史付息表中已存在的（证券代码+分隔符+调整日期）的Map
     * @throws Exception
     */
    public HashMap<String, String> checkHandHistoryPayData(List<FiPay> fiPayList, Connection conn) throws Exception {
        HashMap<String, String> handHisPayMap = new HashMap<String, String>();
        PreparedStatement pst = null;
        ResultSet rsResultSet = null;
        try {
            // Reads checked rows of the batch's securities, leaving out the 'Z' rows that
            // handlezqhb and handlefxzq write. The codes go in as one comma-joined string, which
            // OraDbTool.sqlOverLongCondition turns into the array for TABLE(?).
            String sql = " SELECT C_SEC_CODE, D_ADJ FROM T_D_SV_FI_PAY WHERE C_SEC_CODE IN (SELECT * FROM TABLE(?))"
                    + " AND C_DATA_IDF <> 'Z' AND N_CHECK_STATE = 1";
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(buildSecCodesString(fiPayList), conn));
            rsResultSet = pst.executeQuery();
            while (rsResultSet.next()) {
                // 形如：证券代码+分隔符+调整日期
                handHisPayMap.put(rsResultSet.getString("C_SEC_CODE") + VocabularyConsts.splitMark +
                        YssFun.formatDate(rsResultSet.getDate("D_ADJ")), "");
            }
            return handHisPayMap;
        } catch (SQLException e) {
            logger.log("初始化债券每百元：获取手动债券历史付息数据出错", e);
            throw e;
        } finally {
            dao.closeResultSetFinal(rsResultSet);
            dao.closeStatementFinal(pst);
        }
    }

    /**
     * 提取批量债券的证券代码组合
     *
     * @param fiPayList 债券历史付息集合
     * @return secCodes 证券代码字符串
     */
    private String buildSecCodesString(List<FiPay> fiPayList) {
        // Appends each code not already contained in the text built so far, each with a leading
        // comma, then drops the first comma: codes A, B, A give "A,B". An empty list would make
        // substring(1) throw; saveHistoryPayData returns early on an empty list before calling
        // this.
        String secCodes = "";
        for (FiPay fiPay : fiPayList) {
            if (!secCodes.contains(fiPay.getC_SEC_CODE())) {
                secCodes += "," + fiPay.getC_SEC_CODE();
            }
        }
        secCodes = secCodes.substring(1, secCodes.length());
        return secCodes;
    }

    /**
     * 从数据库中获取历史付息数据表中的一只债券基准日在历史付息数据区间之内
     *
     * @param secCode 证券代码
     * @param date    基准日期
     * @return fiHistoryPay 返回历史付息表中的一只债券基准日所在期间的付息数据
     * @throws SQLException
     */
    public FiPay getUniqueHistoryPay(String secCode, Date date) throws SQLException {
        // Instance form of the single-period lookup. It opens its own connection and also returns
        // C_MKT_CODE. Numbers go through getDouble, so a SQL NULL rate or principal becomes 0. SQL
        // errors are logged and rethrown.
        FiPay fiHistoryPay = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        StringBuffer buff = new StringBuffer();
        buff.append(" SELECT C_SEC_CODE,D_ADJ,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR, ");
        buff.append(" C_MKT_CODE FROM T_D_SV_FI_PAY WHERE N_CHECK_STATE = 1 ");
        buff.append(" AND D_BEGIN <= ? AND D_END >= ? AND C_SEC_CODE = ? ");

        if (secCode != null && date != null) {
            try {
                conn = dao.loadNewConnection();
                pst = conn.prepareStatement(buff.toString());
                pst.setDate(1, YssFun.toSqlDate(date));
                pst.setDate(2, YssFun.toSqlDate(date));
                pst.setString(3, secCode);
                rs = pst.executeQuery();
                while (rs.next()) {
                    fiHistoryPay = new FiPay();
                    fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                    fiHistoryPay.setD_ADJ(rs.getDate("D_ADJ").toString());    // 日期
                    fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                    fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                    fiHistoryPay.setN_COUP_RATE(BigDecimal.valueOf(rs.getDouble("N_COUP_RATE")));    // 票面利率
                    fiHistoryPay.setN_REM_COR(BigDecimal.valueOf(rs.getDouble("N_REM_COR")));    // 剩余本金
                    fiHistoryPay.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                }
            } catch (SQLException e) {
                logger.log("初始化债券每百元：获取一只债券历史付息数据出错", e);
                throw e;
            } finally {
                dao.closeResultSetFinal(rs);
                dao.closeStatementFinal(pst);
                dao.releaseConnection(conn);
            }
        } else {
            return null;
        }

        return fiHistoryPay;
    }

    /**
     * 从数据库中获取历史付息数据表中本次债券基准日在历史付息数据区间之内的数据
     *
     * @param date 基准日期
     * @return mapFi 返回历史付息表中债券基准日所在期间的付息数据
     * @throws SQLException
     */
    public HashMap<String, FiPay> getUniqueHistoryPay(Date date, PubInitExecuteDetailLog pubInitExecuteDetailLog,
                                                      BEN_RECORD benRecord) throws SQLException {
        // Looks up the period containing date for every code in lstSec. A factor query that fills
        // lstSec must therefore run first on this instance; otherwise the array is empty and the
        // query matches nothing. A null date returns an empty map. Failures are logged as E005
        // with the query operation and rethrown wrapped.
        HashMap<String, FiPay> mapFi = new HashMap<String, FiPay>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        StringBuffer buff = new StringBuffer();
        String[] arrSec = getSec();
        buff.append(" SELECT C_SEC_CODE,D_ADJ,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR, ");
        buff.append(" C_MKT_CODE FROM T_D_SV_FI_PAY WHERE N_CHECK_STATE = 1 ");
        buff.append(" AND D_BEGIN <= ? AND D_END >= ? AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
        if (arrSec != null && date != null) {
            try {
                conn = dao.loadNewConnection();
                pst = conn.prepareStatement(buff.toString());
                pst.setDate(1, YssFun.toSqlDate(date));
                pst.setDate(2, YssFun.toSqlDate(date));
                pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(arrSec, conn));
                rs = pst.executeQuery();
                while (rs.next()) {
                    FiPay fiHistoryPay = new FiPay();
                    fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                    fiHistoryPay.setD_ADJ(rs.getDate("D_ADJ").toString());    // 日期
                    fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                    fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                    fiHistoryPay.setN_COUP_RATE(BigDecimal.valueOf(rs.getDouble("N_COUP_RATE")));    // 票面利率
                    fiHistoryPay.setN_REM_COR(BigDecimal.valueOf(rs.getDouble("N_REM_COR")));    // 剩余本金
                    fiHistoryPay.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                    mapFi.put(fiHistoryPay.getC_SEC_CODE(), fiHistoryPay);
                }
                return mapFi;
            } catch (Exception ex) {
                logger.log("初始化债券每百元：获取一只债券历史付息数据出错", ex);
                benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
                pubInitExecuteDetailLog.setBusiItemName("债券历史付息");
                LogInfoBuilder loginBuilder = new LogInfoBuilder();
                InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
                infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
                infoPlaceHolder.setOperation("查询");
                loginBuilder.buildSelfInfo(SelfInfoType.E005, infoPlaceHolder, UcoActivator.class, ex);
                pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
                throw new BusinessException(ex);
            } finally {
                dao.closeResultSetFinal(rs);
                dao.closeStatementFinal(pst);
                dao.releaseConnection(conn);
            }
        } else {
            return mapFi;
        }
    }

    /**
     * 获取债券理财的进行证券代码，年利率，面值，以及付息频率等基本信息
     *
     * @param secCode 证券代码
     * @return SecInfo 返回证券代码，年利率，面值，以及付息频率等基本信息
     * @throws YssException
     */
    public SecBase getFiInfo(String secCode) throws YssException {
        // Loads one checked security whose variety C_DA_CODE starts with ZQ, LC or JJ, mapped to
        // SecBase by SecurityHandler. No match gives null, and any failure becomes a YssException.
        SecBase secInfo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = dao.loadNewConnection();
            StringBuffer buff = new StringBuffer();
            buff.append("SELECT A.*,B.C_DA_CODE FROM T_P_SV_SEC_BASE A JOIN ");
            buff.append(" (SELECT C_SEC_VAR_CODE ,C_DA_CODE FROM V_S_DA_SEC_VAR ) B ");
            buff.append(" ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
            buff.append(" WHERE A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 AND (B.C_DA_CODE LIKE 'ZQ%' ");
            buff.append(" OR B.C_DA_CODE LIKE 'LC%' OR B.C_DA_CODE LIKE 'JJ%' )");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, secCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                secInfo = SecurityHandler.getInstance().toBean(rs);
            }
            return secInfo;
        } catch (Exception e) {
            logger.log("初始化债券每百元：获取债券理财基本信息出错", e);
            throw new YssException(e);
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
    }

    /**
     * 批量获取本次债券理财的证券代码，年利率，面值，以及付息频率等基本信息
     *
     * @return mapSec 返回证券代码，年利率，面值，以及付息频率等基本信息(KEY:证券代码)
     */
    public HashMap<String, SecBase> getFiInfo(PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws YssException {
        // Batch form over lstSec, keyed by code. Besides ZQ, LC and JJ it admits C_DA_CODE values
        // containing YXG when a checked T_D_MP_PRE_STOCK row has account code HSLX_JRFZ. Failures
        // mark the record failed, log E008 and are rethrown wrapped.
        HashMap<String, SecBase> mapSec = new HashMap<String, SecBase>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        String[] arrSec;
        try {
            arrSec = getSec();
            if (arrSec == null) {
                return mapSec;
            }
            conn = dao.loadNewConnection();
            StringBuffer buff = new StringBuffer();
            buff.append("SELECT A.*,B.C_DA_CODE FROM T_P_SV_SEC_BASE A JOIN ");
            buff.append(" (SELECT C_SEC_VAR_CODE ,C_DA_CODE FROM V_S_DA_SEC_VAR ) B ");
            buff.append(" ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
            buff.append(" LEFT JOIN (select C_SEC_CODE,N_Check_State,c_DV_ACCOUNT_CODE from T_D_MP_PRE_STOCK WHERE N_Check_State = 1) PRE");
            buff.append(" ON PRE.C_SEC_CODE = A.C_SEC_CODE ");
            buff.append(" WHERE A.C_SEC_CODE IN(SELECT * FROM TABLE(?)) AND A.N_CHECK_STATE = 1 AND (B.C_DA_CODE LIKE 'ZQ%' ");
            buff.append(" OR B.C_DA_CODE LIKE 'LC%' OR B.C_DA_CODE LIKE 'JJ%' OR (B.C_DA_CODE LIKE '%YXG%' AND PRE.c_DV_ACCOUNT_CODE = 'HSLX_JRFZ') )");
            pst = conn.prepareStatement(buff.toString());
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(arrSec, conn));
            rs = pst.executeQuery();
            while (rs.next()) {
                SecBase secInfo = SecurityHandler.getInstance().toBean(rs);
                mapSec.put(secInfo.getC_SEC_CODE(), secInfo);
            }
        } catch (Exception ex) {
            logger.log("初始化债券每百元：获取债券理财基本信息出错", ex);
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券理财基本信息");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E008, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw new BusinessException(ex);
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
        return mapSec;
    }

    /**
     * 计算下一个付息款结束日期
     *
     * @param frequency    付息频率
     * @param curBeginRateDay 上一个利息处理日
     * @param D_start         计息开始日
     * @return 下一个计息起始日
     */
    private Date getNextBegin(String frequency, Date curBeginRateDay, Date D_start) {
        // Example: bond start on day 10 with FI_3M and a current start on day 10 three months
        // later. The first step lands on the current start, which is not after it, so a second
        // step returns start plus six months.
        Date d_next = D_start;
        // This steps from the bond start by the frequency until it passes the current start. An
        // unlisted frequency cannot be stepped and returns null.
        while (!d_next.after(curBeginRateDay)) {
            Date d_prev = d_next;
            if (VocabularyConsts.FI_1M.equalsIgnoreCase(frequency))
                d_next = YssFun.addMonth(d_next, 1);
            if (VocabularyConsts.FI_3M.equalsIgnoreCase(frequency))
                d_next = YssFun.addMonth(d_next, 3);
            if (VocabularyConsts.FI_HALF_Y.equalsIgnoreCase(frequency))
                d_next = YssFun.addMonth(d_next, 6);
            if (VocabularyConsts.FI_4M.equalsIgnoreCase(frequency))
                d_next = YssFun.addMonth(d_next, 4);
            if (VocabularyConsts.FI_1Y.equalsIgnoreCase(frequency))
                d_next = YssFun.addYear(d_next, 1);
            if (!d_next.after(d_prev)) {
                return null;
            }
        }
        return d_next;
    }

    // 计息期间包含基准日期、按金融负债核算(HSLX_JRFZ)的优先股付息因子
    public ArrayList<FiPayFactorBean> getFiPayFactorsWhereMarkDateInPayPeriodYxg(PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<FiPayFactorBean> fiPayFactors = null;
        // Joins T_D_MP_PRE_STOCK to its security, limited to security varieties starting with GP,
        // account code HSLX_JRFZ, checked pre-stock rows, and a pre-stock accrual period
        // containing markDate. Rate, frequency, accrual dates and market come from the pre-stock
        // row; face value and assurance type come from T_P_SV_SEC_BASE.
        String sql = "select C.C_SEC_CODE,D.C_DV_QUT_MOD,D.N_FV_ISSUE,D.N_PRICE_ISSUE,C.N_RATE,C.C_DV_AI_MOD,C.C_DV_AI_EXPR,c.C_MKT_CODE,C.C_DV_PI_MOD,C.D_AI_BEGIN,C.D_AI_END,C.C_DV_VAR_DUR,D.C_DV_ASSURE,C.N_FV_IR from T_D_MP_PRE_STOCK C ";
        sql += "  JOIN T_P_SV_SEC_BASE D ON C.C_SEC_CODE = D.C_SEC_CODE WHERE C.N_CHECK_STATE = 1 and D.C_SEC_VAR_CODE like 'GP%' ";
        sql += " and c.c_DV_ACCOUNT_CODE = 'HSLX_JRFZ' and c.D_AI_BEGIN <= ? AND c.D_AI_END >= ? ";
        Connection conn = null;
        try {
            conn = dao.loadNewConnection();
            pst = dao.openPreparedStatement(sql, conn);
            pst.setDate(1, YssFun.toSqlDate(markDate));
            pst.setDate(2, YssFun.toSqlDate(markDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (fiPayFactors == null) {
                    fiPayFactors = new ArrayList<FiPayFactorBean>();
                }
                FiPayFactorBean fiPayFactor = new FiPayFactorBean();
                fiPayFactor.setSecCode(rs.getString("C_SEC_CODE"));
                fiPayFactor.setMarket(rs.getString("C_MKT_CODE"));
                // Face value is parsed from the text column; a non-numeric value throws
                // NumberFormatException.
                fiPayFactor.setIssueFaceValue(Double.parseDouble(rs.getString("N_FV_ISSUE")));
                fiPayFactor.setCouponRate(rs.getDouble("N_FV_IR"));
                fiPayFactor.setPayFrequency(rs.getString("C_DV_VAR_DUR"));
                fiPayFactor.setBondBeginDate(rs.getDate("D_AI_BEGIN"));
                // setLicaiBeginDate is not called here, so firstPayDate in produceHistoryPayData
                // is whatever FiPayFactorBean holds by default.
                fiPayFactor.setBondEndDate(rs.getDate("D_AI_END"));
                //赋值资金保障类型
                fiPayFactor.setC_DV_ASSURE(rs.getString("C_DV_ASSURE"));
                if (fiPayFactor != null) {
                    fiPayFactors.add(fiPayFactor);
                }
                // Each code goes into lstSec for the later batch lookups. A SQL error marks the
                // record failed, writes E001 and is rethrown.
                lstSec.add(fiPayFactor.getSecCode());
            }
            if (fiPayFactors != null) {
                fiPayFactors.trimToSize();
            }
            return fiPayFactors;
        } catch (SQLException ex) {
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            pubInitExecuteDetailLog.setBusiItemName("债券付息因子");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E001, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }

    }

    /**
     * <p>批量获取非生成(C_DATA_IDF != 'S')历史付息数据的调整日期</p>
     *
     * @param conn     Connection 数据库连接
     * @param secCodes List<String> 证券代码
     * @return HashMap<String, List<String>> 调整日期集合(KEY:证券代码)
     * @throws Exception
     */
    public static HashMap<String, List<String>> getAllHistoryPayNotS(Connection conn, List<String> secCodes) throws Exception {
        // Collects, per code, the D_ADJ dates as yyyy-MM-dd text of all non-'S' rows, checked or
        // not. The array is built without passing the connection. A null list returns null.
        HashMap<String, List<String>> hisInterestMap = new HashMap<String, List<String>>();
        List<String> hisInterest = new ArrayList<String>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT C_SEC_CODE, TO_CHAR(D_ADJ,'yyyy-MM-dd') AS D_ADJ FROM T_D_SV_FI_PAY WHERE C_DATA_IDF != 'S' AND C_SEC_CODE IN(SELECT * FROM TABLE(?)) ";
        if (secCodes == null) {
            return null;
        }
        try {
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCodes.toArray(new String[0])));
            rs = pst.executeQuery();
            while (rs.next()) {
                String sec = rs.getString("C_SEC_CODE");
                if (hisInterestMap.containsKey(sec)) {
                    hisInterest = hisInterestMap.get(sec);
                    hisInterest.add(rs.getString("D_ADJ"));
                } else {
                    hisInterest = new ArrayList<String>();
                    hisInterest.add(rs.getString("D_ADJ"));
                    hisInterestMap.put(sec, hisInterest);
                }
            }
            return hisInterestMap;
        } catch (SQLException e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }


    /**
     * 批量获取债券历史付息数据
     *
     * @param secCodes 证券代码
     * @param conn     数据库连接
     * @return fiPayMap 返回债券付息数据(key:证券代码，value:债券历史付息数据集合)
     * @throws Exception
     */
    public HashMap<String, List<FiPay>> getBatchHistoryPay(String secCodes, Connection conn) throws Exception {
        // Loads every checked period, with its repayment amount, for the comma-joined codes into
        // per-code lists in no defined order. getDouble turns SQL NULL numbers into 0.
        HashMap<String, List<FiPay>> fiPayMap = new HashMap<String, List<FiPay>>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buff = new StringBuffer();
        buff.append(" SELECT C_SEC_CODE,D_ADJ,D_BEGIN, D_END,N_COUP_RATE,N_REM_COR,N_REPAY_AMOUNT, ");
        buff.append(" C_MKT_CODE FROM T_D_SV_FI_PAY WHERE N_CHECK_STATE = 1 ");
        buff.append(" AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
        try {
            pst = conn.prepareStatement(buff.toString());
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCodes, conn));
            rs = pst.executeQuery();
            while (rs.next()) {
                FiPay fiHistoryPay = new FiPay();
                fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));    // 证券代码
                fiHistoryPay.setD_ADJ(rs.getDate("D_ADJ").toString());    // 日期
                fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString());    // 开始日期
                fiHistoryPay.setD_END(rs.getDate("D_END").toString());    // 结算日期
                fiHistoryPay.setN_COUP_RATE(BigDecimal.valueOf(rs.getDouble("N_COUP_RATE")));    // 票面利率
                fiHistoryPay.setN_REM_COR(BigDecimal.valueOf(rs.getDouble("N_REM_COR")));    // 剩余本金
                fiHistoryPay.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                fiHistoryPay.setN_REPAY_AMOUNT(BigDecimal.valueOf(rs.getDouble("N_REPAY_AMOUNT")));
                if (fiPayMap.containsKey(fiHistoryPay.getC_SEC_CODE())) {
                    List<FiPay> list = fiPayMap.get(fiHistoryPay.getC_SEC_CODE());
                    list.add(fiHistoryPay);
                    fiPayMap.put(fiHistoryPay.getC_SEC_CODE(), list);
                } else {
                    List<FiPay> list = new ArrayList<FiPay>();
                    list.add(fiHistoryPay);
                    fiPayMap.put(fiHistoryPay.getC_SEC_CODE(), list);
                }
            }
            return fiPayMap;
        } catch (Exception e) {
            logger.log("初始化债券每百元：批量获取债券历史付息数据出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * <p>从数据库中获取历史付息数据表中证券在基准日的付息数据</p>
     *
     * @param conn     Connection 数据库连接
     * @param secCodes String 证券代码集合(格式：code1,code2,code3...)
     * @param endDate  Date 基准日期
     * @return fiPayMap 历史付息数据表中证券在基准日的付息数据集合(KEY:证券代码)
     * @throws Exception
     */
    public static HashMap<String, FiPay> getHistoryPay(Connection conn, String secCodes, Date endDate) throws Exception {
        // Returns, per code, the checked period whose D_BEGIN..D_END contains endDate, both ends
        // inclusive through BETWEEN. Codes are matched through TABLE(?) on COLUMN_VALUE. Blank
        // input returns an empty map without a query.
        HashMap<String, FiPay> fiPayMap = new HashMap<String, FiPay>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        if (StringUtil.IsNullOrEmptyT(secCodes)) {
            return fiPayMap;
        }
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_SEC_CODE, A.D_BEGIN, A.D_END, A.N_COUP_RATE, A.N_REM_COR ");
        sqlBuffer.append(" FROM T_D_SV_FI_PAY A ");
        sqlBuffer.append(" JOIN TABLE(?) C  ON A.C_SEC_CODE = C.COLUMN_VALUE");
        sqlBuffer.append(" WHERE ? BETWEEN D_BEGIN AND A.D_END AND A.N_CHECK_STATE = 1 ");
        String sql = sqlBuffer.toString();
        try {
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCodes, conn));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                FiPay fiHistoryPay = new FiPay();
                fiHistoryPay.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 证券代码
                fiHistoryPay.setD_BEGIN(rs.getDate("D_BEGIN").toString()); // 计息开始日期
                fiHistoryPay.setD_END(rs.getDate("D_END").toString()); // 计息结束日期
                fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));    // 票面利率
                fiHistoryPay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR"))); // 剩余本金
                fiPayMap.put(fiHistoryPay.getC_SEC_CODE(), fiHistoryPay);
            }
            return fiPayMap;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Stages the factor codes in R_D_CLR_PARAM, then runs handlezqhb and handlefxzq on one
     * connection with autocommit off. isTrue is set, so every statement is limited to the staged
     * codes and neither method releases the connection. The markDate argument is used, not the
     * field. Success commits. Any exception rolls back, is logged and is not rethrown, so callers
     * get no signal. handlefxzq absorbs its own errors, so a failure there still lets handlezqhb's
     * changes commit.
     */
    public void generateFiHistoryPayDatafromZQHBAndFXZQ(List<FiPayFactorBean> fiPayFactors, Date markDate) {
        if (fiPayFactors == null || fiPayFactors.size() == 0) {
            return;
        }
        List<String> secCodeList = new ArrayList<String>();
        for (FiPayFactorBean payFactor : fiPayFactors) {
            secCodeList.add(payFactor.getSecCode());
        }

        String sql1 = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
        PreparedStatement pst1 = null;
        boolean bTrans = false;
        boolean isTrue = true;
        Connection conn = null;
        conn = dao.loadNewConnection();//获取最新连接

        try {
            conn.setAutoCommit(bTrans);
            pst1 = conn.prepareStatement(sql1);
            for (int i = 0; i < secCodeList.size(); i++) {
                pst1.setString(1, secCodeList.get(i));
                pst1.addBatch();
            }
            pst1.executeBatch();
            pst1.clearBatch();
            //债券还本
            handlezqhb(markDate, conn, isTrue);
            //分销债券
            handlefxzq(markDate, conn, isTrue);
            conn.commit();
            bTrans = true;
            conn.setAutoCommit(bTrans);
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (SQLException re) {
                logger.log(re.getMessage(), re);
            }
            logger.log(e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pst1);
            dao.releaseConnection(conn); // 归还连接
        }
    }

    /**
     * Applies one day's bond-repayment feed from T_D_OD_PAR_BOND_PAYMENT in three statements on
     * the given connection. It stages matching rows, updates existing 'Z' periods, then inserts
     * new 'Z' periods. It returns the number of rows staged. Errors are logged and rethrown as
     * BusinessException, and the connection is released here only when isTrue is false.
     */
    public int handlezqhb(Date markDate2, Connection conn, boolean isTrue) {
        PreparedStatement st = null;
        PreparedStatement pst = null;
        PreparedStatement pst3 = null;
        try {
            StringBuffer buf = new StringBuffer();
            IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
            IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
            // When the public parameter CO_ZQHB_INFO_JYS for the date equals ZQHB_FROM_JYSSJ, feed
            // rows whose SSDD names 上交所 or 深交所 are left out.
            String pubParamValue = aoParaService.getPubParams("CO_ZQHB_INFO_JYS", markDate2);
            buf.append(" INSERT INTO ").append("R_D_OD_PAR_BOND_PAYMENT");
            buf.append(" NOLOGGING (")
                    .append("ZQDM,ZQMC,JXQSR,PMJE,FXJG,SSDD,C_HDAY_CODE,N_ADJUST,C_CFG_CODE,C_USER,C_PATH_TYPE,C_PATH,D_DATE,C_MKT_CODE,C_SEC_CODE")
                    .append(" ) ");
            buf.append(" SELECT A.*,B.C_SEC_CODE FROM (");
            buf.append(" SELECT A.ZQDM,A.ZQMC,A.JXQSR,A.PMJE,A.FXJG,A.SSDD,A.C_HDAY_CODE,A.N_ADJUST,A.C_CFG_CODE,A.C_USER,A.c_Path_Type,A.c_Path,A.D_DATE ");
            // Maps SSDD exchange names to market codes XSHG, XSHE and XCFE, with anything else
            // becoming a single space, so feed rows can join securities on exchange code plus
            // market.
            buf.append(" ,DECODE(TRIM(A.SSDD),'上交所','XSHG','深交所','XSHE','银行间','XCFE',' ') AS C_MKT_CODE");
            buf.append(" FROM T_D_OD_PAR_BOND_PAYMENT A WHERE");
            if ("ZQHB_FROM_JYSSJ".equals(pubParamValue)) {
                buf.append(" TRIM(A.SSDD) NOT IN ('上交所','深交所') AND ");
            }
            // Only feed rows for the given D_DATE with a non-zero PMJE or FXJG are staged, joined
            // to checked securities whose variety starts with ZQ.
            buf.append(" (A.PMJE <> 0 OR A.FXJG <> 0) ");
            buf.append(" AND A.D_DATE = ? ) A");
            buf.append(" JOIN (SELECT C_SEC_CODE,C_MKT_CODE,C_SEC_MKT_CODE FROM ");
            buf.append(" T_P_SV_SEC_BASE WHERE N_CHECK_STATE=1 AND C_SEC_VAR_CODE LIKE 'ZQ%' ");
            if (isTrue) {
                buf.append("and C_SEC_CODE IN (SELECT * FROM R_D_CLR_PARAM)");
            }
            buf.append(") B");
            buf.append(" ON A.ZQDM=B.C_SEC_MKT_CODE AND A.C_MKT_CODE=B.C_MKT_CODE ");
            st = conn.prepareStatement(buf.toString());
            st.setDate(1, DbFun.sqlDate(markDate2));
            int rowCount = 0;
            rowCount += st.executeUpdate();

            StringBuffer buf2 = new StringBuffer();
            // Updates existing 'Z' rows whose D_ADJ equals a staged JXQSR. When FXJG is 0 the
            // principal is kept and PMJE becomes the repayment; otherwise FXJG becomes the
            // principal and the repayment is 0. Example: FXJG 0 and PMJE 5 leave N_REM_COR
            // unchanged with N_REPAY_AMOUNT 5; FXJG 95 gives N_REM_COR 95 and N_REPAY_AMOUNT 0.
            buf2.append("UPDATE T_D_SV_FI_PAY A ");
            buf2.append(" SET (A.N_REM_COR, A.N_REPAY_AMOUNT,A.C_DESC,a.C_DATA_IDF) = ");
            buf2.append(" (SELECT DECODE(B.FXJG, 0, A.N_REM_COR, B.FXJG), ");
            buf2.append(" DECODE(B.FXJG, 0, B.PMJE, 0),'财汇债券还本信息接口','Z' ");
            buf2.append(" FROM R_D_OD_PAR_BOND_PAYMENT B  ");
            buf2.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE ");
            buf2.append(" AND A.D_ADJ = B.JXQSR ");
            if (isTrue) {
                buf2.append(" and B.C_SEC_CODE IN (SELECT * FROM R_D_CLR_PARAM)");
            }
            buf2.append(") ");
            buf2.append(" WHERE EXISTS (SELECT 1 ");
            buf2.append(" FROM R_D_OD_PAR_BOND_PAYMENT C ");
            buf2.append(" WHERE A.C_SEC_CODE = C.C_SEC_CODE ");
            buf2.append(" AND A.D_ADJ = C.JXQSR AND A.C_DATA_IDF = 'Z') ");
            pst = conn.prepareStatement(buf2.toString());
            pst.executeUpdate();

            StringBuffer buf3 = new StringBuffer();
            String curTime = YssFun.formatDatetime(new Date());
            String userCode = ContextFactory.getContext().getUserCode();
            userCode = StringUtil.IsNullOrEmpty(userCode) ? "sys" : userCode;
            // Inserts a checked 'Z' period for each staged row in markets XCFE, XSHG or XSHE when
            // the security has no row beginning on JXQSR; the period both begins and adjusts on
            // JXQSR.
            buf3.append(" INSERT INTO /*+APPEND*/ T_D_SV_FI_PAY NOLOGGING ");
            buf3.append(" (C_IDEN, C_SEC_CODE, C_MKT_CODE,C_DV_BOOL_TYPE, D_ADJ, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END, C_DESC, ");
            buf3.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_REPAY_AMOUNT, C_DATA_IDF, N_QNHB,  D_QNHB) ");
            buf3.append(" SELECT SEQU_D_SV_FI_PAY.NEXTVAL AS C_IDEN, ");
            buf3.append(" C_SEC_CODE AS C_SEC_CODE, ");
            buf3.append(" C_MKT_CODE AS C_MKT_CODE, ");
            buf3.append(" 0 AS C_DV_BOOL_TYPE, ");
            buf3.append(" D_ADJ AS D_ADJ, ");
            buf3.append(" N_COUP_RATE AS N_COUP_RATE, ");
            buf3.append(" NVL(N_REM_COR, 100) AS N_REM_COR, ");
            buf3.append(" D_BEGIN AS D_BEGIN, ");
            buf3.append(" CASE WHEN D_AI_END < D_END THEN  D_AI_END  ELSE  D_END  END AS D_END, ");
            buf3.append(" '财汇债券还本信息接口' AS C_DESC, ");
            buf3.append(" 1 AS N_CHECK_STATE, ");
            buf3.append(" ? AS C_UPDATE_BY, ");
            buf3.append(" ? AS C_UPDATE_TIME, ");
            buf3.append(" ? AS C_CHECK_BY, ");
            buf3.append(" ? AS C_CHECK_TIME, ");
            buf3.append(" N_REPAY_AMOUNT AS N_REPAY_AMOUNT, ");
            buf3.append(" 'Z' AS C_DATA_IDF, ");
            buf3.append(" 0 AS N_QNHB, ");
            buf3.append(" null AS D_QNHB ");
            buf3.append(" FROM ( ");
            buf3.append(" SELECT * FROM (SELECT A.C_SEC_CODE, ");
            buf3.append(" A.JXQSR AS D_ADJ, ");
            // The rate and the fallback principal come from the security's checked row with the
            // latest D_ADJ, or else from N_FV_IR and N_FV_ISSUE. A principal still null becomes
            // 100.
            buf3.append(" NVL(C.N_COUP_RATE, A.N_FV_IR) AS N_COUP_RATE, ");

            // Principal is FXJG when only FXJG is given; otherwise FXJG, unless FXJG is 0, in
            // which case the prior principal is used. Repayment is PMJE when only PMJE is given,
            // PMJE when FXJG is 0, and 0 otherwise.
            buf3.append(" case when A.FXJG is not null and A.PMJE is null then A.Fxjg else DECODE(A.FXJG, 0, NVL(C.N_REM_COR, A.N_FV_ISSUE), A.FXJG) end as N_REM_COR, ");
            buf3.append(" A.JXQSR AS D_BEGIN, ");
            // Ends JXQSR plus 1, 3, 6 or 12 months minus one day for FI_1M, FI_3M, FI_HALF_Y and
            // FI_1Y, and D_AI_END otherwise. Example: FI_3M from day 15 ends on day 14 three
            // months later. The outer filter drops rows whose computed end falls after D_AI_END.
            buf3.append(" DECODE(A.C_DV_VAR_DUR, 'FI_ONCE',A.D_AI_END, 'FI_1M', ADD_MONTHS(A.JXQSR, 1) - 1, 'FI_3M', ADD_MONTHS(A.JXQSR, 3) - 1, 'FI_HALF_Y', ADD_MONTHS(A.JXQSR, 6) - 1, 'FI_1Y', ADD_MONTHS(A.JXQSR, 12) - 1, A.D_AI_END) AS D_END, ");
            buf3.append(" case when A.Pmje is not null and A.Fxjg is null then A.Pmje else DECODE(A.FXJG, 0, A.PMJE, 0) end AS N_REPAY_AMOUNT, ");
            buf3.append(" A.C_MKT_CODE, ");
            buf3.append(" A.D_AI_END ");
            buf3.append(" FROM (SELECT A.JXQSR, A.PMJE, A.FXJG, B.* ");
            buf3.append(" FROM R_D_OD_PAR_BOND_PAYMENT A ");
            buf3.append(" JOIN (SELECT C_SEC_CODE,C_MKT_CODE, C_SEC_MKT_CODE, C_DV_VAR_DUR, N_FV_IR, N_FV_ISSUE, D_AI_BEGIN, D_AI_END ");
            buf3.append(" FROM T_P_SV_SEC_BASE ");
            buf3.append(" WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ");
            buf3.append(" AND N_CHECK_STATE = 1 ");
            buf3.append(" AND C_MKT_CODE IN ('XCFE', 'XSHG', 'XSHE')) B ");
            buf3.append(" ON A.C_SEC_CODE = B.C_SEC_CODE");
            if (isTrue) {
                buf3.append(" and A.C_SEC_CODE IN (SELECT * FROM R_D_CLR_PARAM)");
            }
            buf3.append(") A ");
            buf3.append(" LEFT JOIN ( ");
            buf3.append(" SELECT DISTINCT A.C_SEC_CODE, A.N_COUP_RATE, A.N_REM_COR,A.D_ADJ,A.D_BEGIN, A.D_END ");
            buf3.append(" FROM T_D_SV_FI_PAY A ");
            buf3.append(" JOIN (SELECT C_SEC_CODE, MAX(D_ADJ) AS D_ADJ ");
            buf3.append(" FROM T_D_SV_FI_PAY ");
            buf3.append(" WHERE N_CHECK_STATE = 1 ");
            buf3.append(" GROUP BY C_SEC_CODE) B ");
            buf3.append(" ON A.C_SEC_CODE = B.C_SEC_CODE ");
            buf3.append(" AND A.D_ADJ = B.D_ADJ ");
            buf3.append(" WHERE A.N_CHECK_STATE = 1) C ");
            buf3.append(" ON A.C_SEC_CODE = C.C_SEC_CODE ");
            buf3.append(" WHERE NOT EXISTS ");
            buf3.append(" (SELECT '1' FROM T_D_SV_FI_PAY D ");
            buf3.append(" WHERE D.D_BEGIN = A.JXQSR ");
            buf3.append(" AND D.C_SEC_CODE = A.C_SEC_CODE) ");
            buf3.append("  ) WHERE D_AI_END >= D_END) ");

            pst3 = conn.prepareStatement(buf3.toString());
            // The four placeholders are the user and the time, written as both updater and
            // checker; the user falls back to "sys".
            pst3.setString(1, userCode);
            pst3.setString(2, curTime);
            pst3.setString(3, userCode);
            pst3.setString(4, curTime);
            pst3.executeUpdate();
            return rowCount;
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
            throw new BusinessException(ex);
        } finally {
            if (!isTrue) {
                dao.releaseConnection(conn);
            }
            DbFun.closeStatementFinal(st);
            DbFun.closeStatementFinal(pst);
            DbFun.closeStatementFinal(pst3);
        }
    }

    /**
     * Applies the T_D_OD_PAR_BOND_FXZ feed for one FDATE in four ordered statements on the given
     * connection: delete, close the prior period, fill zero rates, insert. Errors are logged and
     * absorbed. The count returned is the rows inserted by the last statement, or 0 if that
     * statement never ran. The connection is released here only when isTrue is false.
     */
    public int handlefxzq(Date markDate2, Connection conn, boolean isTrue) {
        PreparedStatement st = null;
        PreparedStatement pst = null;
        PreparedStatement pst3 = null;
        PreparedStatement pst4 = null;
        int rowCount = 0;

        StringBuffer buf = new StringBuffer();
        try
        {
            // Removes 'Z' and 'S' rows adjusting on the date for securities in that day's feed,
            // matched by exchange code or by security code. A rerun for the same date therefore
            // replaces them instead of being blocked by them in the insert below.
            buf.append(" DELETE FROM T_D_SV_FI_PAY pay ");
            buf.append(" WHERE exists (select * ");
            buf.append(" FROM T_D_SV_FI_PAY a ");
            buf.append(" left join T_P_SV_SEC_BASE b ");
            buf.append(" on a.C_SEC_CODE = b.C_SEC_CODE ");
            buf.append(" and a.C_MKT_CODE = b.C_MKT_CODE ");
            buf.append(" where a.D_ADJ = ? ");
            buf.append(" and a.c_data_idf in ('Z', 'S') ");
            buf.append(" AND (b.c_sec_mkt_code IN ");
            buf.append(" (SELECT FZQDM FROM T_D_OD_PAR_BOND_FXZ WHERE FDATE = ?) or ");
            buf.append(" a.C_SEC_CODE IN ");
            buf.append(" (SELECT FZQDM FROM T_D_OD_PAR_BOND_FXZ WHERE FDATE = ?)) ");
            buf.append(" and a.c_iden = pay.c_iden ");
            if (isTrue) {
                buf.append(" and a.C_SEC_CODE IN (SELECT * FROM R_D_CLR_PARAM) ");
            }
            buf.append(" ) ");

            st = conn.prepareStatement(buf.toString());
            st.setDate(1, DbFun.sqlDate(markDate2));
            st.setDate(2, DbFun.sqlDate(markDate2));
            st.setDate(3, DbFun.sqlDate(markDate2));

            st.executeUpdate();

            StringBuffer buf2 = new StringBuffer();
            // The latest period before the mark date is closed on the day before the mark date for
            // securities in the feed that have no non-Z row on that date.
            buf2.append(" UPDATE T_D_SV_FI_PAY PAY SET PAY.D_END = ? WHERE ");
            // The subquery picks, per security, the row with the latest D_ADJ before the date,
            // across all check states. The three placeholders are the day before the date, the
            // date and the feed date. Example: a date on day 20 sets that period's D_END to day
            // 19.
            buf2.append(" C_IDEN IN ( select C_IDEN from ");
            buf2.append(" (select row_number() over(partition by c_sec_code order by d_adj desc ) rn, p.* ");
            buf2.append(" from T_D_SV_FI_PAY p where p.d_adj < ? ) pm where pm.rn = 1 ) ");
            buf2.append(" and pay.c_sec_code in (  SELECT B.C_SEC_CODE ");
            buf2.append(" FROM T_D_OD_PAR_BOND_FXZ A ");
            buf2.append(" LEFT JOIN (SELECT T1.*, T2.C_MKT_NAME_ST ");
            buf2.append(" FROM T_P_SV_SEC_BASE T1 ");
            buf2.append(" LEFT JOIN T_P_BI_MKT T2 ");
            buf2.append(" ON T1.C_MKT_CODE = T2.C_MKT_CODE) B ");
            buf2.append(" ON TRIM(A.FZQDM) = B.C_SEC_MKT_CODE ");
            buf2.append(" AND TRIM(A.FEXCODE) = B.C_MKT_NAME_ST ");
            buf2.append(" WHERE ? = A.FDATE ");
            buf2.append(" AND NOT EXISTS (SELECT '1' ");
            buf2.append(" FROM T_D_SV_FI_PAY M ");
            buf2.append(" LEFT JOIN T_P_SV_SEC_BASE N ");
            buf2.append(" ON M.C_SEC_CODE = N.C_SEC_CODE ");
            buf2.append(" WHERE N.C_SEC_MKT_CODE = TRIM(A.FZQDM) ");
            buf2.append(" AND M.D_ADJ = A.FDATE and M.c_data_idf<>'Z' AND M.n_check_state=1) )");
            if (isTrue) {
                buf2.append(" and pay.c_sec_code in (SELECT * FROM R_D_CLR_PARAM) ");
            }

            pst = conn.prepareStatement(buf2.toString());
            pst.setDate(1, DbFun.sqlDate(YssFun.addDay(markDate2, -1)));
            pst.setDate(2, DbFun.sqlDate(markDate2));
            pst.setDate(3, DbFun.sqlDate(markDate2));

            pst.executeUpdate();

            StringBuffer buf3 = new StringBuffer();
            // Fills N_COUP_RATE from FSQLV only for rows whose rate is 0 and that have a feed row
            // with the same adjust date and D_DATE equal to the date. The feed row is matched on
            // the code text up to its first space and on an exchange name chosen from the code's
            // last two characters: SH, SZ, otherwise 银行间.
            buf3.append(" UPDATE T_D_SV_FI_PAY A SET N_COUP_RATE = (SELECT FSQLV FROM T_D_OD_PAR_BOND_FXZ B  ");
            buf3.append(" WHERE A.D_ADJ = B.FDATE   ");
            buf3.append(" AND substr(A.C_SEC_CODE,1,instr(A.C_SEC_CODE,' '))  = TRIM(B.FZQDM)  AND TRIM(B.FEXCODE)= ");
            buf3.append(" CASE WHEN SUBSTR(A.C_SEC_CODE,-2) ='SH' THEN '上交所' WHEN SUBSTR(A.C_SEC_CODE,-2) ='SZ' THEN '深交所' ELSE '银行间' END) ");
            buf3.append(" WHERE A.N_COUP_RATE = 0  ");
            buf3.append(" AND EXISTS(SELECT 1 FROM T_D_OD_PAR_BOND_FXZ OD WHERE A.D_ADJ = OD.FDATE ");
            buf3.append(" AND substr(A.C_SEC_CODE,1,instr(A.C_SEC_CODE,' '))  = TRIM(OD.FZQDM)  AND TRIM(OD.FEXCODE)= ");
            buf3.append(" CASE WHEN SUBSTR(A.C_SEC_CODE,-2) ='SH' THEN '上交所' WHEN SUBSTR(A.C_SEC_CODE,-2) ='SZ' THEN '深交所' ELSE '银行间' END ");
            buf3.append(" AND D_DATE = ?  )  ");
            if (isTrue) {
                buf3.append(" and A.c_sec_code in (SELECT * FROM R_D_CLR_PARAM) ");
            }
            pst3 = conn.prepareStatement(buf3.toString());
            pst3.setDate(1, DbFun.sqlDate(markDate2));
            pst3.executeUpdate();

            StringBuffer buf4 = new StringBuffer();
            // Inserts a checked 'Z' period for each feed row of the date whose security, matched
            // by trimmed exchange code and market short name, has no checked row adjusting on that
            // date. Only the latest D_DATE per code and date is used. The rate is FSQLV,
            // C_DV_BOOL_TYPE is the trimmed FJXLX, the principal is N_FV_ISSUE or 100, and the
            // outer select writes repayment 0.
            buf4.append(" INSERT INTO /*+APPEND*/ T_D_SV_FI_PAY NOLOGGING ");
            buf4.append(" (C_IDEN, C_SEC_CODE, C_MKT_CODE, C_DV_BOOL_TYPE, D_ADJ, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END, C_DESC, ");
            buf4.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_REPAY_AMOUNT, C_DATA_IDF, N_QNHB, D_QNHB) ");
            buf4.append(" SELECT SEQU_D_SV_FI_PAY.NEXTVAL AS C_IDEN, ");
            buf4.append(" TRIM(C_SEC_CODE) AS C_SEC_CODE, ");
            buf4.append(" C_MKT_CODE AS C_MKT_CODE, ");
            buf4.append(" C_DV_BOOL_TYPE AS C_DV_BOOL_TYPE, ");
            buf4.append(" D_ADJ AS D_ADJ, ");
            buf4.append(" N_COUP_RATE AS N_COUP_RATE, ");
            buf4.append(" NVL(N_REM_COR, 100) AS N_REM_COR, ");
            buf4.append(" D_AI_BEGIN AS D_BEGIN, ");
            buf4.append(" D_AI_END AS D_END, ");
            buf4.append(" '' AS C_DESC, ");
            buf4.append(" 1 AS N_CHECK_STATE, ");
            buf4.append(" ? AS C_UPDATE_BY, ");
            buf4.append(" ? AS C_UPDATE_TIME, ");
            buf4.append(" ? AS C_CHECK_BY, ");
            buf4.append(" ? AS C_CHECK_TIME, ");
            buf4.append(" 0 AS N_REPAY_AMOUNT, ");
            buf4.append(" 'Z' AS C_DATA_IDF, ");
            buf4.append(" 0 AS N_QNHB, ");
            buf4.append(" null AS D_QNHB ");
            buf4.append(" FROM ( ");
            buf4.append(" SELECT B.C_SEC_CODE, ");
            buf4.append(" A.FDATE AS D_ADJ, ");
            buf4.append(" A.FSQLV AS N_COUP_RATE, ");
            buf4.append(" TRIM(A.FJXLX) AS C_DV_BOOL_TYPE, ");
            buf4.append(" B.N_FV_ISSUE AS N_REM_COR, ");
            // FI_ONCE periods begin at D_AI_BEGIN; every other period begins on FDATE.
            buf4.append(" B.C_MKT_CODE,(case when b.C_DV_VAR_DUR = 'FI_ONCE' then B.D_AI_BEGIN else a.FDate end) as D_AI_BEGIN, ");

            // 针对付息频率为FI_ONCE的数据特殊处理
            buf4.append(" (case when b.C_DV_VAR_DUR = 'FI_ONCE' then B.D_AI_END ");
            buf4.append(" when b.C_DV_VAR_DUR = 'FI_1M' then add_months(a.FDate,1) ");
            buf4.append(" when b.C_DV_VAR_DUR = 'FI_3M' then add_months(a.FDate,3) ");
            buf4.append(" when b.C_DV_VAR_DUR = 'FI_HALF_Y' then add_months(a.FDate,6) ");
            buf4.append(" when b.C_DV_VAR_DUR = 'FI_1Y' then add_months(a.FDate,12) ");
            // The - 1 after the CASE applies to every branch. FI_3M from day 15 ends on day 14
            // three months later, and FI_ONCE or an unlisted code ends the day before D_AI_END.
            buf4.append(" else B.D_AI_END end) - 1 as D_AI_END,B.N_FV_ISSUE as N_REPAY_AMOUNT ");
            buf4.append(" FROM T_D_OD_PAR_BOND_FXZ A ");
            buf4.append(" JOIN (SELECT T1.*, T2.C_MKT_NAME_ST ");
            buf4.append(" FROM T_P_SV_SEC_BASE T1 ");
            buf4.append(" LEFT JOIN T_P_BI_MKT T2 ");
            buf4.append(" ON T1.C_MKT_CODE = T2.C_MKT_CODE) B ");
            buf4.append(" ON TRIM(A.FZQDM) = B.C_SEC_MKT_CODE ");
            buf4.append(" AND TRIM(A.FEXCODE) = B.C_MKT_NAME_ST ");
            buf4.append(" WHERE ? = A.FDATE ");
            buf4.append(" AND NOT EXISTS (SELECT '1' ");
            buf4.append(" FROM T_D_SV_FI_PAY M ");
            buf4.append(" LEFT JOIN T_P_SV_SEC_BASE N ");
            buf4.append(" ON M.C_SEC_CODE = N.C_SEC_CODE ");
            buf4.append(" WHERE N.C_SEC_MKT_CODE = TRIM(A.FZQDM) ");
            buf4.append(" AND M.D_ADJ = A.FDATE AND M.n_check_state=1) ");
            buf4.append(" and (a.fzqdm,a.fdate,a.d_date) in( ");
            buf4.append(" select  a.fzqdm,a.fdate,max(a.d_date) FROM T_D_OD_PAR_BOND_FXZ a ");
            buf4.append(" WHERE  a.fdate= ? ");
            buf4.append(" group by a.fzqdm,a.fdate) ");
            if (isTrue) {
                buf4.append(" and B.C_SEC_CODE in (SELECT * FROM R_D_CLR_PARAM)");
            }
            buf4.append(") ");

            String curTime = YssFun.formatDatetime(new Date());
            String userCode = ContextFactory.getContext().getUserCode();
            userCode = StringUtil.IsNullOrEmpty(userCode) ? "sys" : userCode;

            pst4 = conn.prepareStatement(buf4.toString());
            pst4.setString(1, userCode);
            pst4.setString(2, curTime);
            pst4.setString(3, userCode);
            pst4.setString(4, curTime);
            // Placeholders 5 and 6 bind the feed date, once for the outer filter and once for the
            // latest-D_DATE subquery.
            pst4.setDate(5, DbFun.sqlDate(markDate2));
            pst4.setDate(6, DbFun.sqlDate(markDate2));

            rowCount += pst4.executeUpdate();
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
        } finally {
            if (!isTrue) {
                dao.releaseConnection(conn);
            }
            DbFun.closeStatementFinal(st);
            DbFun.closeStatementFinal(pst);
            DbFun.closeStatementFinal(pst3);
            DbFun.closeStatementFinal(pst4);
        }
        return rowCount;
    }

}
