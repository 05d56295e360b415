/*
 * Generates securities conversion (ZQZH) trade rows for one portfolio and accounting date, ahead
 * of the main business processing. beforeBusinessOper runs three stages in a fixed order. First,
 * doQzqjProcess copies ZQZH_QZQJ rows forward and writes them itself. Second, index-adjustment
 * conversions are built from constituents that start on accDate compared with earlier
 * constituents. Third, new-lock conversions are built from NewLock records; the lists from the
 * second and third stages are merged and inserted through ZqzhService. deleteHistory removes
 * earlier generated rows for the same port, date and data flag, except the sub-types it names.
 * Every method reads the inherited port, accDate, actParams and the connection from getDbConn, and
 * failures in the main path are logged rather than rethrown.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.data.ac.newlock.service.INewLockService;
import com.brabelor.data.ac.newlock.service.impl.NewLockService;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.impl.ZqzhService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.HbjjWfsyjtEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.ReflectionUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 证券转换业务前置处理
 * 1.证券转换业务保护调整期解锁数据生成证券转换保护调整期解锁数据
 * 2.证券转换业务生成指数成分股证券转换数据。
 * 
 */
public class BeforeZqzhOper extends AbBeforeBusinessOper {

    /**
     * Passes port and accDate to the superclass; the other methods read them back as the inherited
     * fields port and accDate, not only through their parameters.
     */
    public BeforeZqzhOper(String port, Date accDate) {
        super(port, accDate);

    }

    /**
     * <p>
     * Description:[删除上次生成的证券转换数据]
     * </p>
     * 
     * @param port
     * @param accDate
     * @param dataType
     * @throws SQLException void
     */
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
        // Deletes by port, trade date and data flag, but keeps rows whose sub-type is ZQZH_QHZH,
        // ZQZH_QQZH or ZQZH_DMBG. Rows of other sub-types written on an earlier run are removed
        // before this run regenerates them.
        PreparedStatement pst = null;
        try {
            String deleteSql =
                    " DELETE FROM T_D_AC_TRADE_SE WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? AND C_DV_TYPE_SUB not in ('ZQZH_QHZH','ZQZH_QQZH','ZQZH_DMBG') ";
            pst = this.getDbConn().prepareStatement(deleteSql);
            // The order must follow the three placeholders: portfolio code, trade date, then data
            // flag.
            Object[] paramsList = {port, accDate, dataType};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logErroMsg(CommInfoType.DELETE_ERROR, "证券转换交易", null);
            logger.log("核算证券转换业务前置处理：删除历史自动产生的证券转换交易数据失败", e);
            // After logging, the exception is rethrown so the caller learns the delete failed; the
            // finally block still closes the statement.
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * Runs the stages in order. doQzqjProcess writes its own rows and catches its own errors, so a
     * failure there does not stop the later stages. Any exception from the index or new-lock
     * stages, or from the insert, is logged here and not rethrown, so the caller sees the method
     * return normally.
     */
    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        try {
            doQzqjProcess();
            List<Zqzh> zqzhTradeList = indexStockAdjust(port, accDate);
            List<Zqzh> zqzhList = getZqzhDataList(port, accDate);
            // indexStockAdjust returns null when no constituent starts on accDate. getZqzhDataList
            // returns a list in both of its branches. When the index list exists, addAll appends
            // the new-lock rows to that same list.
            if (zqzhTradeList == null) {
                zqzhTradeList = zqzhList;
            } else {
                zqzhTradeList.addAll(zqzhList);
            }
            // The insert runs only when at least one row was built, so an empty result writes
            // nothing.
            if (zqzhTradeList != null && !zqzhTradeList.isEmpty()) {
                ZqzhService zqzhService = new ZqzhService();
                List<BasePojo> pojoList = new ArrayList<BasePojo>();
                // Java generics are invariant, so a List<Zqzh> cannot be passed where
                // List<BasePojo> is expected; each element is copied into a new list of the wider
                // type.
                for (Zqzh onePojo : zqzhTradeList) {
                    BasePojo pojo = onePojo;
                    pojoList.add(pojo);
                }
                // Uses the same connection as the deletes and queries above, so the insert shares
                // their transaction context.
                zqzhService.insert(pojoList, this.getDbConn());
            }
        } catch (Exception e) {
            logErroMsg(CommInfoType.INSERT_ERROR, "证券转换", null);
            logger.log("核算证券转换业务前置处理：执行证券转换前置处理失败", e);
        }
    }

    /**
     * 对比指数成分股变更情况，将指数成分股的变更作为新增证券编码的直接作为证券转换数据进行计提，将被剔除的证券编码作为证券转换数据生成
     * 
     * @param port
     * @param accDate
     * @return
     * @throws Exception
     */
    private List<Zqzh> indexStockAdjust(String port, Date accDate) throws Exception {
        // Returns null when no constituent of a linked index starts on accDate, and a list
        // (possibly empty) otherwise. Example: new = [A, B] and old = [B, C] give newSecList = [A]
        // and oldSecList = [C]. A is looked up under PT and becomes a PT to ZS row; C is looked up
        // under ZS and becomes a ZS to PT row; B produces nothing.
        List<Zqzh> zqzhTrades = new ArrayList<Zqzh>();
        // 去指数成分券信息中找与本组合关联的指数在新纳入的股票
        List<String> newStockList = indexStocks(port, accDate, true);
        // With nothing starting today there is no index change to record, and the caller falls
        // back to the new-lock rows alone.
        if (newStockList == null) {
            return null;
        } else {
            // The old list holds every constituent whose latest start date is before
            // accDate, so it excludes the ones that start today.
            List<String> oldStockList = indexStocks(port, accDate, false);
            // When no earlier constituents exist, every new code is treated as newly included,
            // without any filtering.
            if (oldStockList == null) { // 无剔除的股票
                zqzhTrades = indexStockAdjust(newStockList, true);
            } else if (oldStockList != null) {
                List<String> newSecList = newStocksFilter(newStockList, oldStockList);
                List<String> oldSecList = oldStocksFilter(newStockList, oldStockList);
                // Either call may return null when none of its codes has a positive holding, so
                // each result is checked before it is appended.
                List<Zqzh> newStockZhTrades = indexStockAdjust(newSecList, true); // 将新成分股设置为被转证券
                if (newStockZhTrades != null) {
                    zqzhTrades.addAll(newStockZhTrades);
                }
                List<Zqzh> oldStockZhTrades = indexStockAdjust(oldSecList, false); // 将被调剔除的成分股设置为转换证券code
                if (oldStockZhTrades != null) {
                    zqzhTrades.addAll(oldStockZhTrades);
                }
            }
            return zqzhTrades;
        }

    }

    /**
     * 根据纳入的新股、剔除的老股计算出的市值，生产证券转换业务数据直接计提
     * 
     * @param secList
     * @param isNew
     * @return
     * @throws Exception
     */
    private List<Zqzh> indexStockAdjust(List<String> secList, boolean isNew) throws Exception {
        // Fetches ZQTZ_CB stock statistics for the given codes on accDate and keeps entries with a
        // positive amount whose trade attribute matches the direction: PT when isNew is true, ZS
        // otherwise. Returns null when no entry has a positive amount. The list is created as soon
        // as any positive entry appears, so it can come back empty when none of those entries has
        // the matching attribute.
        List<Zqzh> zqzhTrades = null;
        List<SecStatsPojo> secStatsPojo = SecStatsHandler.getInstance().statsSecBatchStock(
                this.getDbConn(), port, accDate, secList, AccountItems.ZQTZ_CB.name());
        if (secStatsPojo != null) {
            for (SecStatsPojo secStat : secStatsPojo) {
                // Zero and negative holdings are skipped, so a code held in quantity 0 yields no
                // conversion row.
                if (secStat.getArithResult().getAmount().doubleValue() > 0) { // 非0有效数据
                    if (zqzhTrades == null) {
                        zqzhTrades = new ArrayList<Zqzh>();
                    }
                    // Example: a newly included code held as PT with amount 1000 yields one row
                    // that moves 1000 from PT to ZS. A removed code held as ZS yields a row moving
                    // it from ZS to PT. Any other attribute is ignored.
                    if ((isNew && secStat.getTradeAttribute().equals(VocabularyConsts.PT))
                            || (!isNew && secStat.getTradeAttribute().equals(VocabularyConsts.ZS))) {
                        zqzhTrades.add(zqzhEntityBuilder(secStat, isNew));
                    }
                }
            }
            return zqzhTrades;
        } else {
            return zqzhTrades;
        }
    }

    /**
     * 根据在指数成分中找到的新纳入或者被剔除的证券信息，计算持仓市值，组装证券转换业务数据
     * 
     * @param secStat
     * @param isNew
     * @return
     */
    private Zqzh zqzhEntityBuilder(SecStatsPojo secStat, boolean isNew) {
        // Builds a conversion in which the security, currency, variety, market, issue mode and
        // invest class are the same on both sides. Only the trade attribute (C_DTA_CODE versus
        // C_DTA_CODE_I) changes. The row is stamped with DATA_IDF_S, audit state 1, the current
        // user and the current time.
        Zqzh zqzhEntity = new Zqzh();
        zqzhEntity.setC_SEC_CODE(secStat.getSecCode());
        zqzhEntity.setC_SEC_CODE_I(secStat.getSecCode());
        zqzhEntity.setC_DC_CODE(secStat.getCury());
        zqzhEntity.setC_DC_CODE_I(secStat.getCury());
        zqzhEntity.setC_DV_TYPE_SUB(TradeMarksConsts.ZQZH_ZSTZ);
        zqzhEntity.setC_DT_CODE(TradeMarksConsts.ZQZH_ZSTZ);
        zqzhEntity.setC_DT_CODE_I(TradeMarksConsts.ZQZH_ZSTZ);
        zqzhEntity.setC_TD_TYPE(TradeMarksConsts.ZQZH);
        zqzhEntity.setC_PORT_CODE(port);
        zqzhEntity.setD_TRADE(YssFun.formatDate(accDate));
        zqzhEntity.setC_DV_PLAT(VocabularyConsts.Blank);
        zqzhEntity.setC_SEC_VAR_CODE(secStat.getSecVariety());
        zqzhEntity.setC_SEC_VAR_CODE_I(secStat.getSecVariety());
        zqzhEntity.setC_MKT_CODE(secStat.getMarket());
        zqzhEntity.setC_MKT_CODE_I(secStat.getMarket());
        // New constituents move from PT to ZS; removed constituents move from ZS to PT, the mirror
        // direction.
        if (isNew) {
            zqzhEntity.setC_DTA_CODE(VocabularyConsts.PT);
            zqzhEntity.setC_DTA_CODE_I(VocabularyConsts.ZS);
        } else {
            zqzhEntity.setC_DTA_CODE(VocabularyConsts.ZS);
            zqzhEntity.setC_DTA_CODE_I(VocabularyConsts.PT);
        }
        zqzhEntity.setC_DV_ISSUE_MODE(secStat.getIssueMode());
        zqzhEntity.setC_DV_ISSUE_MODE_I(secStat.getIssueMode());
        zqzhEntity.setC_DV_INVEST_CLS(secStat.getInvestClass());
        zqzhEntity.setC_DV_INVEST_CLS_I(secStat.getInvestClass());
        zqzhEntity.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        zqzhEntity.setC_TD_CHAN_CODE_I(VocabularyConsts.Blank);
        zqzhEntity.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        zqzhEntity.setC_SH_ACC_CODE_I(VocabularyConsts.Blank);
        zqzhEntity.setD_TRADE(YssFun.formatDate(accDate));
        zqzhEntity.setD_SETT_DUE(YssFun.formatDate(accDate));
        zqzhEntity.setD_SETT_FACT(YssFun.formatDate(accDate));
        // The quantity from the statistics is used for both sides. Money is set only on the
        // incoming side, taken from the original-currency money of the holding.
        zqzhEntity.setN_TD_AMOUNT(secStat.getArithResult().getAmount());
        zqzhEntity.setN_TD_AMOUNT_I(secStat.getArithResult().getAmount());
        zqzhEntity.setN_TD_MONEY_I(new BigDecimal(secStat.getArithResult().getOrigMoney()));
        zqzhEntity.setC_CA_CODE_SETT_DUE(VocabularyConsts.Blank);
        zqzhEntity.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        zqzhEntity.setAuditState(1);
        zqzhEntity.setModifier(ContextFactory.getContext().getUserCode());
        zqzhEntity.setModifyDate(YssFun.formatDatetime(new Date()));
        zqzhEntity.setOperator(ContextFactory.getContext().getUserCode());
        zqzhEntity.setAuditDate(YssFun.formatDatetime(new Date()));
        return zqzhEntity;
    }

    /**
     * Returns the codes in newStockList that are absent from oldStockList, in their original
     * order; each check is a linear contains scan. Example: new [A, B] and old [B, C] give [A].
     */
    private List<String> newStocksFilter(List<String> newStockList, List<String> oldStockList) {
        List<String> newSecList = new ArrayList<String>();
        for (String newSecCode : newStockList) {
            if (!oldStockList.contains(newSecCode)) {
                newSecList.add(newSecCode);
            }
        }
        return newSecList;
    }

    /**
     * The mirror of newStocksFilter: returns the codes in oldStockList that are absent from
     * newStockList. Example: new [A, B] and old [B, C] give [C].
     */
    private List<String> oldStocksFilter(List<String> newStockList, List<String> oldStockList) {
        List<String> oldSecList = new ArrayList<String>();
        for (String oldSecCode : oldStockList) {
            if (!newStockList.contains(oldSecCode)) {
                oldSecList.add(oldSecCode);
            }
        }
        return oldSecList;
    }

    /**
     * 指数成分股变更查找
     * 
     * @param port
     * @param accDate
     * @param isNew
     * @return
     */
    private List<String> indexStocks(String port, Date accDate, boolean isNew) {
        // Both query shapes join the index constituent table to the indexes linked to the
        // portfolio through T_P_AB_PORT_RELA, with relation type RELA_INDEX and checked state 1.
        // The new shape has no GROUP BY, so a code present in two linked indexes comes back twice.
        // The old shape groups by code; its MAX(D_BEGIN) column is selected but only C_SEC_CODE is
        // read below.
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        List<String> indexStocks = null;
        try {
            if (isNew) {
                sqlBuffer.append(" SELECT STOCK.C_SEC_CODE ");
            } else {
                sqlBuffer.append(" SELECT MAX(STOCK.D_BEGIN) D_BEGIN, STOCK.C_SEC_CODE ");
            }
            sqlBuffer.append(" FROM T_P_SV_INDEX_STOCK STOCK ");
            sqlBuffer
                    .append(" JOIN (SELECT C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE FROM T_P_AB_PORT_RELA ");
            sqlBuffer
                    .append(" WHERE C_RELA_TYPE = ? AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 )RELA ");
            sqlBuffer.append(" ON RELA.C_RELA_CODE = STOCK.C_INDEX_CODE ");
            if (isNew) {
                // The new list uses an exact start date, and the old list uses a start date
                // before accDate.
                sqlBuffer
                        .append(" WHERE STOCK.D_BEGIN = ? AND STOCK.N_CHECK_STATE = 1 ");
            } else {
                sqlBuffer.append(" WHERE STOCK.D_BEGIN < ? AND STOCK.N_CHECK_STATE = 1 ");
                sqlBuffer.append(" GROUP BY STOCK.C_SEC_CODE ");
            }
            // The same three parameters serve both query shapes; accDate binds to the = or the <
            // comparison.
            Object[] paramsList = {VocabularyConsts.RELA_INDEX, port, accDate};
            // QueryRunner.preparedStatement prepares the SQL and binds paramsList positionally, in
            // the order the placeholders appear.
            pStatement = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rSet = pStatement.executeQuery();
            while (rSet.next()) {
                // The list is created only when the first row arrives, so an empty result returns
                // null rather than an empty list.
                if (indexStocks == null) {
                    indexStocks = new ArrayList<String>();
                }
                indexStocks.add(rSet.getString("C_SEC_CODE"));
            }
        } catch (SQLException e) {
            // A query failure is only logged. The method then returns null, or the rows read
            // before the error, and the caller handles that like a normal result.
            logger.log("核算证券转换业务前置处理：找组合关联指数在指数成份券信息中是否有启用日期等于业务日期的数据失败", e);
        } finally {
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return indexStocks;

    }

    /**
     * 处理强增强减流水信息
     */
    private void doQzqjProcess(){
        // Runs only when AO_JJ_HB_001 equals ZHEN, AO_JJ_HB_003 equals HBJJ_JT_BEFORE, the
        // previous working day is not a holiday and the natural day before it is. Example: accDate
        // Tuesday, minus1Wd Monday and minus1Wd1Nd Sunday; the copy goes ahead if the calendar
        // marks Sunday as a holiday.
        try{
            List<CoupleSecTradeEntity> coupleSecTradePojos = null;
            // 获取预处理前一个工作日
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port portEntity = portCache.getCacheByKey(port);
            // Falls back to the CN calendar when the portfolio is not in the cache.
            String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();
            Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_WORK");
            Date minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holidayCode, -1, "DATETYPE_NATURE");           
            if (VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams.get("AO_JJ_HB_001"))
                    && "HBJJ_JT_BEFORE"
                            .equals(this.actParams.actSummaryParams.get("AO_JJ_HB_003"))
                    && HolidaysAide.isHoliday(minus1Wd1Nd, holidayCode)
                    && !HolidaysAide.isHoliday(minus1Wd, holidayCode)) { // 货币基金业务取证券维度的节假日收益
                // 查询前一个最近工作日零组合的证券转换数据
                StringBuffer sqlBuffer = new StringBuffer();
                // Selects checked ZQZH_QZQJ rows from the previous working day with invest class
                // JYL on both sides, a variety code containing HB and N_TD_DFSY equal to 0. The
                // parameters follow the four placeholders of getCommonSql: sub-type, port, invest
                // class, trade date.
                sqlBuffer.append(getCommonSql());
                sqlBuffer.append(" AND A.C_DV_INVEST_CLS_I = " + SqlWrapper.quoteStr(TradeMarksConsts.JYL));
                sqlBuffer.append(" AND A.C_SEC_VAR_CODE LIKE " + SqlWrapper.quoteStr("%" + "HB" + "%"));
                sqlBuffer.append(" AND A.N_TD_DFSY = 0 ");
                Object[] paramsList = new Object[]{TradeMarksConsts.ZQZH_QZQJ,port,TradeMarksConsts.JYL,minus1Wd};                             
                coupleSecTradePojos = queryTradePojos(sqlBuffer.toString(),paramsList);
                // insertQzqj is called only when at least one source row was found. Any exception
                // from the query or the insert ends up in the catch below, where it is logged and
                // not rethrown.
                if(coupleSecTradePojos !=null && coupleSecTradePojos.size()>0){
                    insertQzqj(coupleSecTradePojos);
                }
            } 
        }catch (Exception e) {
            logger.log(e.getMessage());
            logger.log("核算证券转换业务前置处理：处理强增强减流水信息数据失败", e);
        }
    }
    
    /**
     * 将强增，强减产生的零组合的修改级联到，组合下
     * @param pojoList
     */
    private void insertQzqj(List<CoupleSecTradeEntity> pojoList ) throws Exception{      
        // First deletes today's Z-flagged ZQZH_QZQJ rows for the same security codes that have a
        // positive N_TD_GL_ZC and zero amount and money, so a rerun replaces its own rows instead
        // of adding to them. Then inserts one row per source trade that carries a prorated holiday
        // income.
        StringBuffer buf = null;   
        PreparedStatement pst = null;  
        PreparedStatement pst1 = null;  
        try{
            buf = new StringBuffer();
            buf.append(" DELETE FROM T_D_AC_TRADE_SE WHERE C_TD_TYPE = 'ZQZH' AND C_DV_TYPE_SUB = 'ZQZH_QZQJ' AND C_PORT_CODE = ? ");
            buf.append(" AND D_TRADE = ? AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND N_TD_GL_ZC > 0 AND N_TD_AMOUNT = 0 AND N_TD_MONEY = 0 AND C_DATA_IDF = 'Z' ");
            pst1 = this.getDbConn().prepareStatement(buf.toString());
            pst1.setString(1, port);
            pst1.setDate(2, YssFun.toSqlDate(accDate));
            // The security codes of the source trades are joined into one comma-separated string.
            // OraDbTool turns it into a database array, which TABLE(?) unnests for the IN
            // condition.
            pst1.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(sqlArrayByField(pojoList,"secCode"), this.getDbConn()));
            pst1.executeUpdate();
            
            buf.setLength(0);
            buf.append(" insert into t_d_ac_trade_se ");
            buf.append(" (c_iden, c_td_type, c_dv_type_sub, c_port_code, d_trade, c_dv_plat, c_aux_sign, c_sec_code, c_dt_code, c_sec_var_code, c_dc_code, c_mkt_code, c_dta_code, c_dv_issue_mode, c_td_chan_code, c_dv_invest_cls, c_sh_acc_code, n_td_amount, n_td_money, c_sec_code_i, c_dt_code_i, c_sec_var_code_i, c_dc_code_i, c_mkt_code_i, c_dta_code_i, c_dv_issue_mode_i, c_td_chan_code_i, c_dv_invest_cls_i, c_sh_acc_code_i, n_td_amount_i, n_td_money_i, n_sett_money_due, d_sett_due, c_ca_code_sett_due, d_sett_fact, c_td_no, c_dv_state, c_data_idf, c_cfg_code, d_date, c_desc, n_check_state, c_update_by, c_update_time, c_check_by, c_check_time, n_td_gl_zc, n_td_money_zc, n_td_gz_zc, n_td_dfsy) ");
            buf.append(" values ");
            buf.append("(sequ_d_ac_trade_se.nextval, 'ZQZH', 'ZQZH_QZQJ', ?, ?, ' ', ' ', ?, 'ZQZH_QZQJ', ?, ?, ?, ?, ?, ' ', ?, ' ', 0, 0, ?, 'ZQZH_QZQJ', ?, ?, ?, ?, ?, ' ', ?, ' ', 0, 0, ?, ?, ?, ?, ' ', ' ', 'Z', ' ', null, ' ', 1, ?, to_char(sysdate, 'yyyyMMdd HH:mm:ss'), ?, to_char(sysdate, 'yyyyMMdd HH:mm:ss'), ?, 0, 0, ?) ");
            pst = this.getDbConn().prepareStatement(buf.toString());
            // The holding date is the natural day before the previous working day, computed with
            // the fixed CN calendar.
            Date tempDate = HolidaysAide.getTargetDateOnHoliday(accDate, "CN", -1, "DATETYPE_WORK");
            tempDate = HolidaysAide.getTargetDateOnHoliday(tempDate, "CN", -1, "DATETYPE_NATURE");
            // One statistics call covers every trade. Each trade is mapped to its condition, and
            // each condition to its ArithResult, so the loop looks up the holding through two
            // maps.
            HashMap<CoupleSecTradeEntity, SecStatsCondition>  amountStatsCond = buildStatsCond(pojoList, AccountItems.ZQTZ_CB.name());
            HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats.statsSecStock(this.getDbConn(), port, tempDate, new ArrayList<SecStatsCondition>(amountStatsCond.values()),
                    actParams.actLevel);
            for(CoupleSecTradeEntity pojo : pojoList){                
                SecStatsCondition secStatsCond = amountStatsCond.get(pojo);
                ArithResult moneyItemResult = amountStatsResult.get(secStatsCond);
                // Trades with no holding or a zero holding are skipped, which also keeps the
                // division below from running with a zero divisor.
                if (moneyItemResult == null || moneyItemResult.getAmount().doubleValue() == 0) {
                    continue;
                }
                double jtsy = 0.0;
                jtsy = getHolidayInterest(port, pojo.getSecCode(), getDbConn(), accDate);
                // Prorates the security's holiday income by the trade's share of the holding,
                // rounded to 2 places. Example: income 150.00, getJysl() 200 and holding 1000 give
                // 150 × 0.2 = 30.00.
                jtsy = YssFun.roundIt(jtsy * (pojo.getJysl() / moneyItemResult.getAmount().doubleValue()), 2);
                SecBase sec = ActUtil.getSecBase(pojo.getSecCode());
                SecBase tarsec = ActUtil.getSecBase(pojo.getOppositeSecCode());
                // The 24 bindings follow the placeholders of the VALUES clause in order. jtsy goes
                // into n_sett_money_due, n_td_gl_zc and n_td_dfsy, while amount and money stay 0,
                // which matches the delete condition above on the next run.
                int index = 1;
                pst.setString(index++, port);
                pst.setDate(index++, YssFun.toSqlDate(accDate));
                pst.setString(index++, sec.getC_SEC_CODE());
                pst.setString(index++, sec.getC_SEC_VAR_CODE());
                pst.setString(index++, sec.getC_DC_CODE());
                pst.setString(index++, sec.getC_MKT_CODE());
                pst.setString(index++, pojo.getTradeAttribute());
                pst.setString(index++, pojo.getIssueMode());
                pst.setString(index++, pojo.getInvestClass());
                pst.setString(index++, tarsec.getC_SEC_CODE());
                pst.setString(index++, tarsec.getC_SEC_VAR_CODE());
                pst.setString(index++, tarsec.getC_DC_CODE());
                pst.setString(index++, tarsec.getC_MKT_CODE());
                pst.setString(index++, pojo.getOppositeTradeAttribute());
                pst.setString(index++, pojo.getOppositeIssueMode());
                pst.setString(index++, pojo.getOppositeInvestClass());
                pst.setDouble(index++, jtsy);
                pst.setDate(index++, YssFun.toSqlDate(accDate));
                pst.setString(index++, pojo.getCashAccount());
                pst.setDate(index++, YssFun.toSqlDate(accDate));
                pst.setString(index++, ContextFactory.getContext().getUserCode());
                pst.setString(index++, ContextFactory.getContext().getUserCode());
                pst.setDouble(index++, jtsy);            
                pst.setDouble(index++, jtsy);
                pst.addBatch();              
            }
            // The whole batch runs once after the loop. A SQLException is only logged here; other
            // exceptions reach doQzqjProcess, which logs them.
            pst.executeBatch();
        }catch(SQLException e){
            logger.log(e.getMessage());     
        } finally {
            DBUtils.cleanUp(pst);
            DBUtils.cleanUp(pst1);
        }
    }
    
    /**
     * Returns null for a null or empty list, or a null account item. Otherwise it maps each entity
     * to a new condition in which every null dimension becomes a single space and the variety-due
     * field is blank.
     */
    private HashMap<CoupleSecTradeEntity, SecStatsCondition>  buildStatsCond(List<CoupleSecTradeEntity> entityPojos, String accountItem) {
        HashMap<CoupleSecTradeEntity, SecStatsCondition> result = null;
        if (entityPojos == null || entityPojos.size() == 0 || accountItem == null) {
            return result;
        }
        result = new HashMap<CoupleSecTradeEntity, SecStatsCondition>();
        SecStatsCondition statsCond = null;

        for (CoupleSecTradeEntity pojo : entityPojos) {
            statsCond = new SecStatsCondition();
            statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
            statsCond.setAccountItem(accountItem);
            statsCond.setCury(pojo.getCury() == null ? " " : pojo.getCury());
            statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
            statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
            statsCond.setSecVariety(pojo.getSecVariety() == null ? " " : pojo.getSecVariety());
            statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " " : pojo.getTradeAttribute());
            statsCond.setVarietyDue(VocabularyConsts.Blank);

            // The condition is reshaped by the level settings configured for its account item, so
            // holdings are matched at the same granularity that AdmStockStats aggregates at.
            HashMap<String, Integer> itemLevel = actParams.actLevel.get(statsCond.getAccountItem());
            statsCond = AdmStockStats.modifyStatsConditionByLevel(itemLevel, statsCond);

            result.put(pojo, statsCond);
        }

        return result;
    }
    
    
    /**
     * Collects the named property from every entity and joins the values with commas for
     * sqlOverLongCondition; an empty list yields an empty string.
     */
    private String sqlArrayByField(List<CoupleSecTradeEntity> pojoList,String fieldName){
        String ports = "";
        for (String port : extractStockPojoField(pojoList,fieldName)) {
            ports += port + ",";
        }
        if (ports.length() > 0) {
            StringUtil.delLastSplitMark(ports, ",");
        }
        return ports;
    }
    
    /**
     * Reads the named bean property from each entity by reflection and casts it to String. If
     * reading fails, the error is logged and the values gathered so far are returned.
     */
    private List<String> extractStockPojoField(List<CoupleSecTradeEntity> pojoList,String fieldName){
        List<String> fieldList =  new ArrayList<String>();
        try{
            for(CoupleSecTradeEntity stockPojo : pojoList){
                fieldList.add((String)ReflectionUtil.getProperty(stockPojo, fieldName));
            }   
        }catch (Exception e) {
            logger.log(e.getMessage());
        }
        return fieldList;
    }  
    
    /**
     * 查询交易数据
     * 
     * @return
     * @throws SQLException
     */
    private List<CoupleSecTradeEntity> queryTradePojos(String sql, Object[] paramsList) throws SQLException {
        // Runs the given SQL with positional parameters and maps each row through
        // CoupleTradeMapper, set up for this port and date with type ZQZH and sub-type ZQZH_QZQJ.
        // A SQLException is logged and rethrown, and the result set and statement are closed
        // either way.
        List<CoupleSecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {     
            pst = this.getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            CoupleTradeMapper coupleTradeEntityMap = new CoupleTradeMapper(port, accDate,"ZQZH","ZQZH_QZQJ");
            tradePojos = coupleTradeEntityMap.toList(rs);
            
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return tradePojos;
    }
    
    /**
     * Returns the base query with opposite-side columns aliased OPP_, and the security base table
     * joined twice, once for each side's code. It leaves four placeholders (sub-type, port, invest
     * class, trade date), and callers append further AND conditions after it.
     */
    private String getCommonSql(){
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer
            .append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer
            .append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer
            .append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer
            .append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY , A.N_TD_DFSY AS N_TD_DFSY ,A.N_TD_MONEY AS N_TD_MONEY, STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer
            .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer
            .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        // The STOCK join requires both A and SEC to match its code, so C_DV_ACCOUNT_CODE is null
        // whenever the security base row is missing.
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }
    
    /**
     * 获取节假日日收益
     * 
     * @throws Exception
     */
    public double getHolidayInterest(String port, String secCode, Connection conn, Date exrDate) throws Exception {
        // Reuses this.actParams unless it is null, has no summary parameters, or reports that it
        // must be reloaded for this port and date; in that case fresh parameters are loaded on
        // conn. Returns 0 unless every condition below holds. Otherwise it returns the
        // HOLIDAY_INCOME value computed by HbjjWfsyjtEntityOper for this one security, rounded to
        // 2 places.
        double interest = 0d;
        AdmPortActParams actParams = null;
        if (this.actParams == null || this.actParams.actSummaryParams == null
                || this.actParams.isReload(port, exrDate)) {
            actParams = new AdmPortActParams(port, exrDate);
            actParams.setDbConn(conn);
            actParams.initActParams();
        } else {
            actParams = this.actParams;
        }
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portEntity = portCache.getCacheByKey(port);
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase secBase = secCache.getCacheByKey(secCode);
        String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();
        Date tempDate = HolidaysAide.getTargetDateOnHoliday(exrDate, holidayCode, -1, "DATETYPE_WORK");// 获取上一个工作日
        // tempDate is the natural day before the previous working day of exrDate, using the
        // portfolio's calendar or CN as the fallback.
        tempDate = HolidaysAide.getTargetDateOnHoliday(tempDate, holidayCode, -1, "DATETYPE_NATURE");

        // 只处理证券维度的节假日收益
        if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_HB_001"))
                && "HBJJ_JT_BEFORE".equals(actParams.actSummaryParams.get("AO_JJ_HB_003"))
                && secBase != null
                && (secBase.getC_SEC_VAR_CODE().contains("HB") || (secBase.getC_SEC_VAR_CODE()
                        .startsWith("LC_") && "MGAINS".equals(secBase.getC_DV_PI_MOD())))
                && HolidaysAide.isHoliday(tempDate, holidayCode)) { // 货币基金/金融理财/理财产品/理财计划，在前一自然日也是非交易日的情况下，才能产生节假日收益
            Business business = new Business();
            business.setAccountType(AccountTypes.RCJT_JJ);
            business.setBusinessCode(BusinessCodes.DJPX_HLTZ);
            // The operation is limited to secCode through setExitProc, and it works on conn with
            // the parameters and the business element built just above.
            HbjjWfsyjtEntityOper holidayInterestOper = new HbjjWfsyjtEntityOper(port, exrDate);
            holidayInterestOper.actParams = actParams;
            holidayInterestOper.setExitProc(true, secCode);
            holidayInterestOper.setDbConn(conn);
            holidayInterestOper.businessElement = business;
            holidayInterestOper.hbjjWfsyOper(9999);
            if (holidayInterestOper.getArithResultMap() != null) {
                if (holidayInterestOper.getArithResultMap().containsKey("HOLIDAY_INCOME")) {
                    // The map value is cast to Double; when the map or the key is absent, interest
                    // stays 0.
                    interest = YssD.round((Double) holidayInterestOper.getArithResultMap().get(
                            "HOLIDAY_INCOME"), 2);
                }
            }
        }
        return interest;
    }
    
    /**
     * 获取新增、排泄生成的证券转换数据
     * @param port
     * @param accDate
     * @return
     * @throws Exception
     */
    private List<Zqzh> getZqzhDataList(String port,Date accDate) throws Exception{
        // Reads AO_XG_WSFXFS from reused or freshly loaded parameters, treating an absent value as
        // ZHEN. Rows are built only when the value equals JIA; in every other case an empty list
        // is returned, never null.
        AdmPortActParams actParam = null;
        if (actParams == null || actParams.actSummaryParams == null || actParams.isReload(port, accDate)) {
            actParam = new AdmPortActParams(port, accDate);
            actParam.setDbConn(getDbConn());
            actParam.initActParams();
        } else {
            actParam = actParams;
        }
        String zqzhParam = actParam.actSummaryParams.get("AO_XG_WSFXFS");
        zqzhParam =  zqzhParam == null? VocabularyConsts.ZHEN:zqzhParam;
        List<Zqzh> zqzhList = new ArrayList<Zqzh>();
        if(VocabularyConsts.JIA.equals(zqzhParam)){
            List<NewLock> dataList = new ArrayList<NewLock>();
            List<BasePojo> newLockList = getNewLockData();
            if(newLockList != null && !newLockList.isEmpty()){
                Iterator<BasePojo> iterator = newLockList.iterator();
                while(iterator.hasNext()){
                    NewLock newLock = (NewLock)iterator.next();
                    boolean result = getSecStatsResult(port, accDate, newLock.getC_SEC_CODE());
                    boolean exists = getDzsxGpBuyData(port, accDate, newLock.getC_SEC_CODE());
                    // A lock record is kept only when it has a nonzero valuation row on accDate,
                    // no matching H-flag conversion already exists, and there is no block-limited
                    // buy trade for the security today. Each check issues its own query per
                    // record.
                    if(result && !isOrNotExistsZqzhData(newLock) && !exists){
                        dataList.add(newLock);
                    }
                }
            }
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                    CacheGroup.SECBASE);
            for(NewLock newLock:dataList){
                Zqzh zqzhTrade = buildZqzhTradeData(newLock, secCache);
                zqzhList.add(zqzhTrade);
            }
            return zqzhList;
        }else{
            return zqzhList;
        }
    }
    
    /**
     * 获取新增证券锁定--未拆分数据
     * 
     * @return
     */
    private List<BasePojo> getNewLockData() throws Exception{
        // Queries audited NewLock records for this portfolio with issue mode WSS_WS_DZSX. The lock
        // window and the date range are both bounded by accDate formatted through
        // YssFun.formatDate. The result list may be null, which the caller checks.
        List<BasePojo> newLockList = null;
        INewLockService nlService = new NewLockService();
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("dataClass", "NewLock");
        paraMap.put("C_PORT_CODE", port);
        paraMap.put("N_CHECK_STATE", "SearchAudit");
        String sqlDate = YssFun.formatDate(accDate);
        paraMap.put("D_LOCK_BEGIN", sqlDate);
        paraMap.put("D_LOCK_END", sqlDate);
        paraMap.put("D_BEGIN", sqlDate);
        paraMap.put("D_END", sqlDate);
        paraMap.put("C_DV_ISSUE_MODE", TradeMarksConsts.WSS_WS_DZSX);
        BundleContextWrapper bundleContext = YssContextFactory.getInstance().getBundleContext(
                UcoActivator.class);
        nlService.setBundlContext(bundleContext);
        nlService.setMenuId("newlock"); 

        QueryRes res = nlService.queryByCondition(paraMap);
        newLockList = res.getDataList();
        return newLockList;
    }
  
    /**
     * builder证券转换数据
     * 
     * @param newLock
     * @param secCache
     */
    private Zqzh buildZqzhTradeData(NewLock newLock,SecBaseCache secCache) {
        // The security must be present in the SecBase cache, because secBase is dereferenced
        // without a null check. The outgoing side gets issue mode SS and the incoming side gets
        // the lock's issue mode; amount and money come from the lock record.
        Zqzh zqzhEntity = new Zqzh();
        SecBase secBase = secCache.getCacheByKey(newLock.getC_SEC_CODE());
        zqzhEntity.setC_SEC_CODE(newLock.getC_SEC_CODE());
        zqzhEntity.setC_SEC_CODE_I(newLock.getC_SEC_CODE());
        zqzhEntity.setC_DC_CODE(secBase.getC_DC_CODE());
        zqzhEntity.setC_DC_CODE_I(secBase.getC_DC_CODE());
        zqzhEntity.setC_DV_TYPE_SUB(TradeMarksConsts.ZQZH_XSTZ);
        zqzhEntity.setC_DT_CODE(TradeMarksConsts.ZQZH_XSTZ);
        zqzhEntity.setC_DT_CODE_I(TradeMarksConsts.ZQZH_XSTZ);
        zqzhEntity.setC_TD_TYPE(TradeMarksConsts.ZQZH);
        zqzhEntity.setC_PORT_CODE(port);
        // The trade and settlement-due dates come from the lock's begin date, not from accDate.
        zqzhEntity.setD_TRADE(newLock.getD_LOCK_BEGIN());
        zqzhEntity.setC_DV_PLAT(VocabularyConsts.Blank);
        zqzhEntity.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());
        zqzhEntity.setC_SEC_VAR_CODE_I(secBase.getC_SEC_VAR_CODE());
        zqzhEntity.setC_MKT_CODE(secBase.getC_MKT_CODE());
        zqzhEntity.setC_MKT_CODE_I(secBase.getC_MKT_CODE());
        zqzhEntity.setC_DV_ISSUE_MODE(TradeMarksConsts.SS);
        zqzhEntity.setC_DV_ISSUE_MODE_I(newLock.getC_DV_ISSUE_MODE());
        zqzhEntity.setC_DTA_CODE(newLock.getC_DTA_CODE());
        zqzhEntity.setC_DTA_CODE_I(newLock.getC_DTA_CODE());
        zqzhEntity.setC_DV_INVEST_CLS(newLock.getC_DV_INVEST_CLS());
        zqzhEntity.setC_DV_INVEST_CLS_I(newLock.getC_DV_INVEST_CLS());
        zqzhEntity.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        zqzhEntity.setC_TD_CHAN_CODE_I(VocabularyConsts.Blank);
        zqzhEntity.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        zqzhEntity.setC_SH_ACC_CODE_I(VocabularyConsts.Blank);
        zqzhEntity.setD_SETT_DUE(newLock.getD_LOCK_BEGIN());
        // The actual settlement date is taken from the system clock at build time rather than from
        // accDate.
        zqzhEntity.setD_SETT_FACT(YssFun.formatDate(new Date()));
        zqzhEntity.setN_TD_AMOUNT(new BigDecimal(newLock.getN_TD_AMOUNT()));
        zqzhEntity.setN_TD_AMOUNT_I(new BigDecimal(newLock.getN_TD_AMOUNT()));
        zqzhEntity.setN_TD_MONEY_ZC(new BigDecimal(newLock.getN_TD_MONEY()));
        zqzhEntity.setN_TD_MONEY_I(new BigDecimal(newLock.getN_TD_MONEY()));
        zqzhEntity.setC_CA_CODE_SETT_DUE(VocabularyConsts.Blank);
        zqzhEntity.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        zqzhEntity.setAuditState(1);
        zqzhEntity.setModifier(ContextFactory.getContext().getUserCode());
        zqzhEntity.setModifyDate(YssFun.formatDatetime(new Date()));
        zqzhEntity.setOperator(ContextFactory.getContext().getUserCode());
        zqzhEntity.setAuditDate(YssFun.formatDatetime(new Date()));
        return zqzhEntity;
    }
    
    /** 判断是否存在证券转换数据
     * boolean
     */
    private boolean isOrNotExistsZqzhData(NewLock newLock) throws Exception {
        // Looks for an existing row that matches every value the builder would write, but with
        // data flag DATA_IDF_H. D_LOCK_BEGIN is parsed with the yyyy-mm-dd mask, so it must be in
        // that text form. Any failure is logged and rethrown, wrapped in a new Exception.
        boolean exists = false;
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        try {
            sqlBuffer
                    .append(" SELECT *FROM T_D_AC_TRADE_SE A WHERE A.C_PORT_CODE = ? AND A.C_SEC_CODE = ? AND A.C_SEC_CODE_I = ? ");
            sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? AND A.C_DT_CODE = ? ");
            sqlBuffer
                    .append(" AND A.C_DV_ISSUE_MODE_I = ? AND A.N_TD_AMOUNT = ? AND A.N_TD_MONEY_ZC = ? ");
            sqlBuffer
                    .append(" AND A.N_TD_AMOUNT_I = ? AND A.N_TD_MONEY_I = ? AND A.D_TRADE = to_date(?, 'yyyy-mm-dd') AND A.D_SETT_DUE = to_date(?, 'yyyy-mm-dd') AND A.C_DATA_IDF = ? ");
            Object[] paramsList = {port, newLock.getC_SEC_CODE(), newLock.getC_SEC_CODE(),
                    TradeMarksConsts.ZQZH_XSTZ, TradeMarksConsts.ZQZH_XSTZ,
                    newLock.getC_DV_ISSUE_MODE(), newLock.getN_TD_AMOUNT(), newLock.getN_TD_MONEY(),
                    newLock.getN_TD_AMOUNT(), newLock.getN_TD_MONEY(), newLock.getD_LOCK_BEGIN(),
                    newLock.getD_LOCK_BEGIN(), VocabularyConsts.DATA_IDF_H};
            pStatement = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rSet = pStatement.executeQuery();
            // The loop only sets the flag, so any number of matching rows gives true.
            while (rSet.next()) {
                exists = true;
            }
            return exists;
        } catch (Exception e) {
            logger.log("判断是否生成证券转换业务数据出错",e);
            throw new Exception("判断是否生成证券转换业务数据出错",e);
        } finally{
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
    
    /**
     * 获取新增昨日持仓数据证券(剔除大宗买入数据的证券)
     * 
     * @param port
     * @param accDate
     * @param secCode
     * @return boolean
     */ 
    private boolean getSecStatsResult(String port,Date accDate,String secCode){
        // Checks both T_D_AI_ACT_VAL (checked rows only) and R_D_AI_ACT_VAL for a row dated
        // accDate with DT code GPJY_BUY, nonzero amount, original money and port money, a variety
        // ending in GP, and issue mode SS. The four parameters repeat once for each half of the
        // UNION ALL. A SQLException is logged and the flag reached so far is returned.
        boolean flag = false;
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rs = null;
        try{         
            sqlBuffer.append(" SELECT C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,");
            sqlBuffer.append(" C_SEC_CODE,C_MKT_CODE, C_SEC_VAR_CODE, C_DC_CODE");
            sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE=? AND  D_CHK_ACC= ? AND C_DT_CODE = ? AND C_SEC_CODE = ?");
            sqlBuffer.append(" AND N_AMOUNT <> 0 AND N_ORIG_MONEY <> 0 AND N_PORT_MONEY <>0 ");
            sqlBuffer.append(" AND C_SEC_VAR_CODE LIKE '%GP' AND C_DV_ISSUE_MODE = 'SS' AND N_CHECK_STATE = 1");
            sqlBuffer.append(" UNION ALL ");
            sqlBuffer.append(" SELECT C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,");
            sqlBuffer.append(" C_SEC_CODE,C_MKT_CODE, C_SEC_VAR_CODE, C_DC_CODE");
            sqlBuffer.append(" FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE=? AND  D_CHK_ACC= ? AND C_DT_CODE = ? AND C_SEC_CODE = ?");
            sqlBuffer.append(" AND N_AMOUNT <> 0 AND N_ORIG_MONEY <> 0 AND N_PORT_MONEY <>0 ");
            sqlBuffer.append(" AND C_SEC_VAR_CODE LIKE '%GP' AND C_DV_ISSUE_MODE = 'SS'");
            
            Object[] paramsList = {port,accDate,TradeMarksConsts.GPJY_BUY,secCode,port,accDate,TradeMarksConsts.GPJY_BUY,secCode};
            pStatement = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rs = pStatement.executeQuery();
            while(rs.next()){
                flag = true;
            }
            return flag;
        } catch (SQLException e) {
            logger.log("核算证券转换业务前置处理：统计证券是否存在大宗买入的股票失败",e);
            return flag;
        } finally{
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
    
    /**
     * Returns true when a checked GPJY trade exists for this portfolio, date and security with
     * issue mode WSS_WS_DZSX, DT code GPJY_BUY and a variety ending in GP. Errors are wrapped and
     * rethrown; they leave getZqzhDataList and are logged by beforeBusinessOper.
     */
    private boolean getDzsxGpBuyData(String port,Date accDate,String secCode) throws Exception{
        boolean flag = false;
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        try{          
            sqlBuffer.append(" SELECT 1 FROM T_D_AC_TRADE_IVT A");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?");
            sqlBuffer.append(" AND A.C_SEC_CODE = ? AND A.C_DV_ISSUE_MODE = ?");
            sqlBuffer.append(" AND A.C_DT_CODE = ? AND C_DV_TYPE_SUB = 'GPJY'");
            sqlBuffer.append(" AND C_SEC_VAR_CODE LIKE '%GP' AND A.N_CHECK_STATE = 1");
            
            Object[] paramsList = {port,accDate,secCode,TradeMarksConsts.WSS_WS_DZSX,TradeMarksConsts.GPJY_BUY};
            pStatement = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rSet = pStatement.executeQuery();
            while(rSet.next()){
                flag = true;
            }
        } catch (Exception e) {
            logger.log("判断是否存在大宗受限买入数据出错",e);
            throw new Exception("判断是否存在大宗受限买入数据出错",e);
        } finally{
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return flag;
    } 
}
