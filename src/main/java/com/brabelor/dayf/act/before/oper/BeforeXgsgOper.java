/*
 * Prepares trade rows in T_D_AC_TRADE_IPO and T_D_AC_TRADE_SL for one port and accounting date,
 * driven by accounting parameters. beforeBusinessOper first calls chcekIssueMode. For each of the
 * issue modes WSS_WS and WSS_WX whose switch is ZHEN, chcekIssueMode adds a T_D_AC_TRADE_SL row
 * for any port and security in that mode's confirmation rows that has none yet. If CO_FGKFXXGZD
 * and AO_XG_ZDFQ allow it, beforeBusinessOper then builds one confirmation row per application row
 * returned by the service and batch-inserts them. When AO_XG_ZDFQ is "1", it also moves the dates
 * of stored confirmation rows to a day derived from their linked application's trade date. Every
 * statement runs on the connection from getDbConn.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.newShareIPO.service.INewShareIPOService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.util.HolidaysAide;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * buildXgqrTradeData and insertList read the inherited accDate field rather than a method
 * argument. Their dates therefore follow this object's state, not the date passed to
 * beforeBusinessOper.
 */
public class BeforeXgsgOper extends AbBeforeBusinessOper {

    public BeforeXgsgOper(String port,Date accDate) {
        super(port,accDate);
    }


    /**
     * Removes this port's rows on accDate that have C_DATA_IDF 'S' and C_DT_CODE 'XGSG_QR'. Any
     * failure is logged and rethrown as an SQLException; other exception types become its cause.
     */
    @Override
    public void deleteHistory(String port,Date accDate,String dataType) throws SQLException {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";

        try {
            buf.append(" delete from T_D_AC_TRADE_IPO a where A.D_trade = ? ");
            buf.append(" and a.C_PORT_CODE = ? and A.C_DATA_IDF = 'S' ");
            buf.append(" and a.C_DT_CODE = 'XGSG_QR' ");
            sql = buf.toString();

            pst = getDbConn().prepareStatement(sql);
            // The array order follows the placeholders: accDate binds D_trade, then port binds
            // C_PORT_CODE.
            Object[] paramsList = new Object[] {accDate,port};

            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (Exception e) {
            logErroMsg(CommInfoType.DELETE_ERROR, "新股申购数据", null);
            logger.log("核算新股申购业务前置处理：删除库存数据失败", e);
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
    }


    /**
     * Lets a caller hand in parameters that are already loaded. beforeBusinessOper and
     * chcekIssueMode reuse them only while actSummaryParams is set and isReload(port, accDate) is
     * false; otherwise each loads its own AdmPortActParams.
     */
    public void setActParams(AdmPortActParams actParams) {
        this.actParams = actParams;
    }

    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        AdmPortActParams actParam = null;
        AdmPortActParams actParam1 = null;
        String xgsgSf = null;
        try {
            // This runs before every parameter gate below, so the T_D_AC_TRADE_SL check happens
            // even when CO_FGKFXXGZD or AO_XG_ZDFQ later stop the method. It also runs before
            // insertList, so it does not see the confirmation rows inserted later in this call.
            chcekIssueMode(port,accDate);

            // Built with a port code of one space instead of port. It is used only for the
            // CO_FGKFXXGZD lookup below and for the null check in the catch block.
            actParam = new AdmPortActParams(" ", accDate);
            actParam.setDbConn(getDbConn());
            // Both warnings only log a key missing from the caller's parameters; processing
            // continues either way.
            if(actParams != null && actParams.actSummaryParams != null && !actParams.actSummaryParams.containsKey("AO_XG_ZDFQ")) {
                logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_XG_ZDFQ.toString(), null);
            }
            if(actParams != null && actParams.actSummaryParams != null && !actParams.actSummaryParams.containsKey("CO_FGKFXXGZD")) {
                logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FGKFXXGZD.toString(), null);
            }
            String paramValue = actParam.getActParamByParamCode(" ", "CO_FGKFXXGZD", accDate, getDbConn());

            // Stops when CO_FGKFXXGZD is JIA, null or empty, before any port parameters are
            // loaded. No confirmation rows are created and no dates are moved.
            if (VocabularyConsts.JIA.equals(paramValue) || paramValue == null || "".equals(paramValue)){
                return;
            }
            // This is the same reuse rule as in chcekIssueMode: the caller's parameters are kept
            // unless they are unloaded or isReload says the port and date need a fresh load.
            if (actParams != null && actParams.actSummaryParams != null && !actParams.isReload(port, accDate)) {
                actParam1 = actParams;
            } else {
                actParam1 = new AdmPortActParams(port, accDate);
                actParam1.setDbConn(getDbConn());
                actParam1.initActParams();
            }

            xgsgSf = actParam1.actSummaryParams.get("AO_XG_ZDFQ");
            // A missing AO_XG_ZDFQ is treated as ZHEN, so it does not hit the JIA return below.
            xgsgSf = xgsgSf == null ? VocabularyConsts.ZHEN : xgsgSf;

            if(VocabularyConsts.JIA.equals(xgsgSf)) {
                return;
            }

            // createXgqrTradeData returns null rather than an empty list when the service finds no
            // application rows, hence the null check.
            List<IPOTrade> xgqrTradeData = createXgqrTradeData(port,accDate);
            if(xgqrTradeData != null && !xgqrTradeData.isEmpty()) {
                insertList(xgqrTradeData);
            }
            if(!"1".equals(xgsgSf)) { // AO_XG_ZDFQ：仅为 1 时调整确认数据日期
                return;
            }
            INewShareIPOService newShareIPOService  = YssServiceFactory.getInstance().createService(INewShareIPOService.class);
            //获取 申请，确认 数据
            Map<String, List<Map<String, Object>>> map = newShareIPOService.queryXgsgData(port, accDate, getDbConn());
            // Keys of jztsMap are market code, asset type and C_SEC_VAR_CODE joined by '-'. The
            // mapped Integer is passed as the count argument of getTargetDateOnHoliday below.
            Map<String, Integer> jztsMap = newShareIPOService.queryjztsData(this.getDbConn());
            PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            // The port cache entry supplies the asset type for the first lookup key and the
            // holiday code for the date shift.
            String assetType = cache.getCacheByKey(port).getC_DAT_CODE();
            String holidayCode = cache.getCacheByKey(port).getC_HDAY_CODE();
            List<Map<String, Object>> qrList = map.get("qrList");
            List<Map<String, Object>> sgList = map.get("sgList");

            //确认数据 以及申请数据为空
            if(qrList == null || sgList == null) {
                return;
            }else if(qrList.isEmpty() || sgList.isEmpty()) {
                return;
            }

            Map<String , Map<String, Object>> sgMap = new HashMap<>();
            //申请 交易日期map
            for(Map<String, Object> objMap : sgList) {
                sgMap.put(objMap.get("C_IDEN").toString(), objMap);
            }

            List<Map<String, Object>> updateList = new ArrayList<>();

            for(Map<String, Object> objMap : qrList) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期解析格式
                // Only confirmation rows whose D_TRADE and D_SETT_DUE both equal 9998-12-31 get a
                // new date; rows with any other date keep theirs. Both values must be
                // java.util.Date instances for the cast.
                if(sdf.parse("9998-12-31").equals((java.util.Date)objMap.get("D_TRADE")) && sdf.parse("9998-12-31").equals((java.util.Date)objMap.get("D_SETT_DUE"))) {
                    // Worked case: C_MKT_CODE CG, asset type AT and C_SEC_VAR_CODE V1 give
                    // keyFirst "CG-AT-V1" and keySec "CG- -V1". The entry for the port's asset
                    // type wins, and the entry with a blank asset type is the fallback.
                    String keyFirst = objMap.get("C_MKT_CODE") + "-" +assetType + "-" + objMap.get("C_SEC_VAR_CODE");
                    String keySec = objMap.get("C_MKT_CODE") + "-" +" " + "-" +  objMap.get("C_SEC_VAR_CODE");
                    Map<String , Object> updateMap = new HashMap<>();
                    // The base date is the D_TRADE of the application row whose C_IDEN equals this
                    // row's C_IDEN_SUB. buildXgqrTradeData fills that field from the application's
                    // id.
                    Date sgDate = (Date) sgMap.get(objMap.get("C_IDEN_SUB").toString()).get("D_TRADE");
                    if(jztsMap.get(keyFirst) != null && !"".equalsIgnoreCase(jztsMap.get(keyFirst).toString())) {

                        updateMap.put("C_IDEN", objMap.get("C_IDEN"));
                        // The new date comes from the application date, the port's holiday code,
                        // the count found under keyFirst and the DATETYPE_WORK type. It is stored
                        // with the confirmation row's C_IDEN.
                        Date updateDate = HolidaysAide.getTargetDateOnHoliday(sgDate, holidayCode, jztsMap.get(keyFirst), "DATETYPE_WORK");
                        updateMap.put("date", updateDate);
                        updateList.add(updateMap);
                    } else if(jztsMap.get(keySec)  != null && !"".equals(jztsMap.get(keySec))) {
                        updateMap.put("C_IDEN", objMap.get("C_IDEN"));
                        Date updateDate = HolidaysAide.getTargetDateOnHoliday(sgDate, holidayCode, jztsMap.get(keySec), "DATETYPE_WORK");
                        updateMap.put("date", updateDate);
                        updateList.add(updateMap);
                    }
                }
            }
            // Called even when no row qualified; updateXgqrData returns at once on an empty list.
            this.updateXgqrData(updateList);

        } catch (Exception e) {
            // actParam is still null when chcekIssueMode threw, so that failure also logs the
            // parameter-cache error before the insert error.
            if (actParam == null || actParam.actSummaryParams == null) {
                logCacheErro(FunEnum.acctparams.toString());
            }
            logErroMsg(CommInfoType.INSERT_ERROR, "新股申购数据", null);
            logger.log("核算新股申购业务前置处理：业务处理失败", e);
            throw e;
        }
    }

    /**
     * Writes one date into D_TRADE, D_SETT_DUE and D_SETT_FACT for each listed C_IDEN in a single
     * batch. Each map needs a Date under "date" and a non-null "C_IDEN". Errors are only logged,
     * so beforeBusinessOper completes normally even if no row was changed.
     */
    public void updateXgqrData(List<Map<String, Object>> cidenList) {
        String sql = " update T_D_AC_TRADE_IPO set D_TRADE = ? ,D_SETT_DUE =? ,D_SETT_FACT =? where c_iden = ? ";
        PreparedStatement pst = null;
        Connection conn = this.getDbConn();
        try {
            if (cidenList.size() <= 0){
                return;
            }
            pst = conn.prepareStatement(sql);
            for (Map<String, Object> map : cidenList) {
                pst.setDate(1, DbFun.sqlDate((Date) map.get("date")));
                pst.setDate(2, DbFun.sqlDate((Date) map.get("date")));
                pst.setDate(3, DbFun.sqlDate((Date) map.get("date")));
                pst.setString(4, map.get("C_IDEN").toString());
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (Exception e) {
            logger.log(e.getMessage());
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * Asks the service for application rows of the port, with trade type XGSG and accDate as
     * yyyyMMdd digits. Returns one confirmation object per application, in the service's order.
     * Returns null when the service returns null or an empty list.
     */
    public List<IPOTrade> createXgqrTradeData(String port, Date accDate) throws Exception {
        List<IPOTrade> xgqrTradeData = new ArrayList<>();
        IPOTrade ipoTrade = null;
        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("ARRAY_C_PORT_CODE", port);
        paraMap.put("C_TD_TYPE", TradeMarksConsts.XGSG);
        paraMap.put("accDate", YssFun.formatDate(accDate, "yyyyMMdd"));

        INewShareIPOService newShareIPOService  = YssServiceFactory.getInstance().createService(INewShareIPOService.class);
        List<BasePojo> xgsqTradeData = newShareIPOService.getOnlyIPOSQ(paraMap, getDbConn());

        if (xgsqTradeData != null && !xgsqTradeData.isEmpty()) {
            for (BasePojo pojo : xgsqTradeData) {
                ipoTrade = buildXgqrTradeData((IPOTrade) pojo);
                xgqrTradeData.add(ipoTrade);
            }
            return xgqrTradeData;
        }
        return null;
    }


    /**
     * Derives a confirmation row from one application row. Trade and settlement dates become the
     * accDate field, traded money and amount are "0", and the due settlement money takes the
     * application's traded money. C_IDEN_SUB keeps the application's id as the link used by the
     * date adjustment. Audit state 1, the current user and the current time are stamped on it.
     */
    private IPOTrade buildXgqrTradeData(IPOTrade sgsqTradeData) {
        IPOTrade ipoTrade = new IPOTrade();
        ipoTrade.setC_PORT_CODE(sgsqTradeData.getC_PORT_CODE());
        ipoTrade.setC_SEC_CODE(sgsqTradeData.getC_SEC_CODE());
        ipoTrade.setD_TRADE(accDate);
        ipoTrade.setD_SETT_DUE(accDate);
        ipoTrade.setN_TD_MONEY("0");
        ipoTrade.setN_TD_AMOUNT("0");
        ipoTrade.setN_SETT_MONEY_DUE(sgsqTradeData.getN_TD_MONEY());
        ipoTrade.setC_IDEN_SUB(sgsqTradeData.getId());
        ipoTrade.setC_AUX_SIGN("返款");
        ipoTrade.setC_DC_CODE(sgsqTradeData.getC_DC_CODE());
        ipoTrade.setC_DT_CODE(TradeMarksConsts.XGSG_QR);
        ipoTrade.setC_TD_TYPE(TradeMarksConsts.XGSG);
        ipoTrade.setC_DTA_CODE(sgsqTradeData.getC_DTA_CODE());
        ipoTrade.setC_DV_INVEST_CLS(sgsqTradeData.getC_DV_INVEST_CLS());
        ipoTrade.setC_DV_ISSUE_MODE(sgsqTradeData.getC_DV_ISSUE_MODE());
        ipoTrade.setC_TD_CHAN_CODE(sgsqTradeData.getC_TD_CHAN_CODE());
        ipoTrade.setD_SETT_FACT(accDate);
        ipoTrade.setN_TD_PRICE(sgsqTradeData.getN_TD_PRICE());
        ipoTrade.setC_CA_CODE_SETT_DUE(sgsqTradeData.getC_CA_CODE_SETT_DUE());
        ipoTrade.setC_DESC(sgsqTradeData.getC_DESC());
        ipoTrade.setC_CFG_CODE(sgsqTradeData.getC_CFG_CODE());
        ipoTrade.setC_DV_PLAT(sgsqTradeData.getC_DV_PLAT());
        ipoTrade.setC_MKT_CODE(sgsqTradeData.getC_MKT_CODE());
        ipoTrade.setC_OPEN_ACC_NAME(sgsqTradeData.getC_OPEN_ACC_NAME());
        ipoTrade.setC_OPEN_ACC_NO(sgsqTradeData.getC_OPEN_ACC_NO());
        ipoTrade.setC_OPEN_ADDR(sgsqTradeData.getC_OPEN_ADDR());
        ipoTrade.setC_DV_TYPE_SUB(TradeMarksConsts.XGSG_QR);
        ipoTrade.setC_SEC_VAR_CODE(sgsqTradeData.getC_SEC_VAR_CODE());
        ipoTrade.setC_TD_NO(sgsqTradeData.getC_TD_NO());
        ipoTrade.setC_SH_ACC_CODE(sgsqTradeData.getC_SH_ACC_CODE());
        ipoTrade.setD_DATE(sgsqTradeData.getD_DATE());
        ipoTrade.setAuditState(1);
        ipoTrade.setModifier(ContextFactory.getContext().getUserCode());
        ipoTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        ipoTrade.setOperator(ContextFactory.getContext().getUserCode());
        ipoTrade.setAuditDate(YssFun.formatDatetime(new Date()));
        ipoTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        return ipoTrade;
    }

    /**
     * Inserts all confirmation rows with one executeBatch. C_IDEN comes from sequ_d_ac_trade_ipo,
     * and N_TD_AMOUNT, N_TD_MONEY and N_CHECK_STATE are SQL literals, so those object fields are
     * not bound. Errors are logged and rethrown, which ends beforeBusinessOper through its own
     * catch.
     */
    private void insertList(List<IPOTrade> pojoList) throws Exception {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";

        try {
            buf.append("insert into T_D_AC_TRADE_IPO (C_IDEN,c_iden_sub,C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DTA_CODE,C_TD_CHAN_CODE,");
            buf.append("C_TD_TYPE,C_DV_TYPE_SUB,C_DT_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,C_DV_PLAT,C_MKT_CODE,D_TRADE,N_TD_AMOUNT,N_TD_MONEY,C_DATA_IDF,");
            buf.append("C_SH_ACC_CODE,C_AUX_SIGN,N_SETT_MONEY_DUE,D_SETT_DUE,D_SETT_FACT,C_TD_NO,C_CA_CODE_SETT_DUE,N_CHECK_STATE,D_DATE,C_UPDATE_BY,");
            buf.append("C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_CFG_CODE)");
            buf.append("VALUES (sequ_d_ac_trade_ipo.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?)");
            sql = buf.toString();
            pst = getDbConn().prepareStatement(sql);

            // Placeholder numbers skip the literal columns: 15 is D_TRADE, 16 is C_DATA_IDF after
            // the two zeros, and 24 is D_DATE after N_CHECK_STATE. Adding a column means shifting
            // every later index.
            for(IPOTrade pojo : pojoList) {
                pst.setString(1, pojo.getC_IDEN_SUB());
                pst.setString(2, pojo.getC_PORT_CODE());
                pst.setString(3, pojo.getC_SEC_CODE());
                pst.setString(4, pojo.getC_SEC_VAR_CODE());
                pst.setString(5, pojo.getC_DC_CODE());
                pst.setString(6, pojo.getC_DTA_CODE());
                pst.setString(7, pojo.getC_TD_CHAN_CODE());
                pst.setString(8, pojo.getC_TD_TYPE());
                pst.setString(9, pojo.getC_DV_TYPE_SUB());
                pst.setString(10, pojo.getC_DT_CODE());
                pst.setString(11, pojo.getC_DV_INVEST_CLS());
                pst.setString(12, pojo.getC_DV_ISSUE_MODE());
                pst.setString(13, pojo.getC_DV_PLAT());
                pst.setString(14, pojo.getC_MKT_CODE());
                // D_TRADE here, D_SETT_DUE at 20 and D_SETT_FACT at 21 are bound from the accDate
                // field, not from the row's own date fields.
                pst.setDate(15, DbFun.sqlDate(accDate));
                pst.setString(16, pojo.getC_DATA_IDF());
                pst.setString(17, pojo.getC_SH_ACC_CODE());
                pst.setString(18, pojo.getC_AUX_SIGN());
                pst.setString(19, pojo.getN_SETT_MONEY_DUE());
                pst.setDate(20, DbFun.sqlDate(accDate));
                pst.setDate(21, DbFun.sqlDate(accDate));
                pst.setString(22, pojo.getC_TD_NO());
                pst.setString(23, pojo.getC_CA_CODE_SETT_DUE());
                pst.setDate(24, DbFun.sqlDate(pojo.getD_DATE()));
                pst.setString(25, pojo.getOperator());
                pst.setString(26, pojo.getAuditDate());
                pst.setString(27, pojo.getModifier());
                pst.setString(28, pojo.getModifyDate());
                pst.setString(29, pojo.getC_CFG_CODE());

                pst.addBatch();
            }

            pst.executeBatch();
            pst.clearBatch();

        } catch (Exception e) {
            logger.log("核算新股申购业务前置处理：插入新股确认数据失败", e);
            throw e;
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * Each mode is on only when its parameter equals ZHEN: AO_XG_WSFXFS selects WSS_WS and
     * AO_XG_WXFXFS selects WSS_WX. A missing key only logs a warning and leaves that mode off.
     * Parameter-loading errors are logged and rethrown, stopping beforeBusinessOper before its
     * gates.
     */
    private void chcekIssueMode(String port,Date accDate)throws Exception {
        AdmPortActParams actParam = null;
         try {
            if (actParams != null && actParams.actSummaryParams != null && !actParams.isReload(port, accDate)) {
                actParam = actParams;
            } else {
                actParam = new AdmPortActParams(port, accDate);
                actParam.setDbConn(getDbConn());
                actParam.initActParams();
            }
             if(!actParam.actSummaryParams.containsKey("AO_XG_WXFXFS")) {
                 logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_XG_WXFXFS.toString(), null);
             }
             if(!actParam.actSummaryParams.containsKey("AO_XG_WSFXFS")) {
                 logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_XG_WSFXFS.toString(), null);
             }
            String wsMode = actParam.actSummaryParams.get("AO_XG_WSFXFS");
            if(VocabularyConsts.ZHEN.equals(wsMode)) {
                List<IPOTrade> pojoList = getXgsgTradeData(port,accDate,"WSS_WS");
                if(pojoList == null) {
                    return;
                }
                // Each check queries the table right after any previous insert on the same
                // connection. A second confirmation row for the same port and security therefore
                // finds the row the first one added and is skipped.
                for(IPOTrade pojo : pojoList) {
                    if(this.checkLtTradeData(pojo)) {
                        this.insertLt(pojo);
                    }
                }
            }
             String wxMode = actParam.actSummaryParams.get("AO_XG_WXFXFS");
             if(!VocabularyConsts.ZHEN.equals(wxMode)) {
                 return;
             }

             List<IPOTrade> pojoList = getXgsgTradeData(port,accDate,"WSS_WX");
             if(pojoList != null) {
                 for(IPOTrade pojo : pojoList) {
                     if(this.checkLtTradeData(pojo)) {
                         this.insertLt(pojo);
                     }
                 }
             }
         } catch (Exception e) {
             if (actParam == null || actParam.actSummaryParams == null) {
                 logCacheErro(FunEnum.acctparams.toString());
             }
             logger.log(e.getMessage());
             throw e;
         }

    }

    /**
     * Returns true, meaning insert, when T_D_AC_TRADE_SL has no row for the port and security on
     * any date or trade type. Returns false when one exists. A failed query is logged and also
     * returns true.
     */
    private boolean checkLtTradeData(IPOTrade pojo) {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";

        try {
            buf.append("SELECT * FROM T_D_AC_TRADE_SL WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? ");
            sql = buf.toString();

            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, pojo.getC_PORT_CODE());
            pst.setString(2, pojo.getC_SEC_CODE());

            rs = pst.executeQuery();

            if(!rs.next()) {
                return true;
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            return true;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
        }

        return false;
    }

    /**
     * Loads the confirmation rows (C_DT_CODE XGSG_QR) of the port, issue mode and accDate. Each
     * result carries just the ten fields insertLt binds. On error it logs and returns the rows
     * read so far, so the result is a list, possibly empty, and never null.
     */
    private List<IPOTrade> getXgsgTradeData(String port, Date accDate, String issueMode) {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";

        List<IPOTrade> pojoList = new ArrayList<>();

        try {
            buf.append("SELECT * FROM T_D_AC_TRADE_IPO WHERE C_PORT_CODE = ? AND C_DV_ISSUE_MODE = ? AND C_DT_CODE = ? AND D_TRADE = ? ");
            sql = buf.toString();

            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, port);
            pst.setString(2, issueMode);
            pst.setString(3, TradeMarksConsts.XGSG_QR);
            pst.setDate(4, DbFun.sqlDate(accDate));

            rs = pst.executeQuery();

            while(rs.next()) {
                IPOTrade pojo = new IPOTrade();

                pojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                pojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                pojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                pojo.setC_DC_CODE(rs.getString("C_DC_CODE"));
                pojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                pojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                pojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                pojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                // D_TRADE is taken from the accDate argument, which matches the query filter,
                // instead of from the result set.
                pojo.setD_TRADE(accDate);
                pojo.setN_TD_AMOUNT(rs.getString("N_TD_AMOUNT"));

                pojoList.add(pojo);
            }
            return pojoList;
        } catch (Exception e) {
            logger.log(e.getMessage());
            return pojoList;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
        }
    }

    /**
     * Inserts one T_D_AC_TRADE_SL row with C_TD_TYPE 'ZQLT', C_DATA_IDF 'Z', N_CHECK_STATE 1, and
     * one-space values in C_DT_CODE, C_TD_CHAN_CODE and C_SH_ACC_CODE. D_DATE is today's date, not
     * accDate. Failures are logged and not rethrown, so chcekIssueMode moves on to the next row.
     */
    private void insertLt(IPOTrade pojo) throws Exception {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        String userCode = ContextFactory.getContext().getUserCode();
        try {
            buf.append("INSERT INTO T_D_AC_TRADE_SL (C_IDEN,C_TD_TYPE,C_PORT_CODE,C_SEC_CODE,C_DT_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE,D_TRADE,N_TD_AMOUNT,C_DATA_IDF,D_DATE,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME) ");
            buf.append(" VALUES(SEQU_D_AC_TRADE_SL.NEXTVAL,'ZQLT',?,?,' ',?,?,?,?,?,' ',?,' ',?,?,'Z',?,1,?,?,?,?)");

            sql = buf.toString();
            pst = getDbConn().prepareStatement(sql);
            // Placeholders 1 to 8 take the copied codes, 9 is D_TRADE, 10 is N_TD_AMOUNT, 11 is
            // D_DATE, and 12 to 15 are the update and check user and time.
            pst.setString(1, pojo.getC_PORT_CODE());
            pst.setString(2, pojo.getC_SEC_CODE());
            pst.setString(3, pojo.getC_SEC_VAR_CODE());
            pst.setString(4, pojo.getC_DC_CODE());
            pst.setString(5, pojo.getC_MKT_CODE());
            pst.setString(6, pojo.getC_DTA_CODE());
            pst.setString(7, pojo.getC_DV_ISSUE_MODE());
            pst.setString(8, pojo.getC_DV_INVEST_CLS());
            pst.setDate(9, DbFun.sqlDate(pojo.getD_TRADE()));
            pst.setString(10, pojo.getN_TD_AMOUNT());
            pst.setDate(11, DbFun.sqlDate(new Date()));
            pst.setString(12, userCode);
            pst.setString(13, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            pst.setString(14, userCode);
            pst.setString(15, DateUtil.getNow("yyyyMMdd HH:mm:ss"));

            // A batch of one statement: executeBatch sends it at once, so the next
            // checkLtTradeData on this connection sees the new row.
            pst.addBatch();
            pst.executeBatch();
            pst.clearBatch();
        } catch (Exception e) {
            logErroMsg(CommInfoType.INSERT_ERROR, "上市流通数据", null);
            logger.log(e.getMessage());
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
    }
}
