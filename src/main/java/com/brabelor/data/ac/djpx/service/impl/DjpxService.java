/*
 * Serves the records handled through DjpxDao: it updates and deletes batches of them in one
 * transaction each, reads holding amounts and receivable balances from the stock statistics
 * engine, works out equity amounts through BeforeDjpxFhpxOper, and builds derived child records
 * from existing ones. Most methods take their own connection from the dao and release it in a
 * finally block; the two insert methods instead write on the caller's connection and leave commit
 * to the caller. Accounting parameters are loaded per portfolio and date through AdmPortActParams
 * before any calculation that reads actSummaryParams. generateFHZT reports missing reference data
 * as status codes rather than exceptions.
 */
package com.brabelor.data.ac.djpx.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.djpx.dao.DjpxDao;
import com.brabelor.data.ac.djpx.service.IDjpxService;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.data.mp.secmkt.dao.SecMktDao;
import com.brabelor.data.mp.secmkt.dao.SecMktSqlBuilder;
import com.brabelor.dayf.act.before.oper.BeforeDjpxFhpxOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.HbjjWfsyjtEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.data.ac.djpx.dao.DjpxSqlBuilder;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DjpxService extends ServiceBus<DjpxService> implements IDjpxService {

    private Logger logger = LogManager.getLogger(getClass());
    /**
     * Typed as DjpxDao so its specific queries are reachable; the constructor also stores it in
     * the inherited dao, so base-class helpers and this class work on the same instance.
     */
    private DjpxDao serviceDao = null;

    public DjpxService() throws Exception {
        // The dao is bound to the database pool registered for UcoActivator.
        serviceDao = new DjpxDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new DjpxSqlBuilder());
        dao = serviceDao;
    }

    @Override
    public String updateById(List<BasePojo> pojoList) {
        Connection conn = null;
        String retInfo = "";
        try {
            conn = dao.loadNewConnection();
            conn.setAutoCommit(false);

            // A null or empty list commits nothing and still returns the update-OK message.
            if(pojoList != null && pojoList.size() > 0){
                for (BasePojo pojo : pojoList) {
                    serviceDao.updateById(pojo,conn);
                }
            }

            conn.commit();
            conn.setAutoCommit(true);
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
        } catch (Exception ex) {
            String errorMess = "";
            // The database text picks the message: a unique-key violation (ORA-00001) is explained
            // against the first pojo, an invalid date gets the date message, and anything else
            // gets the generic save error.
            if(ex.getMessage().contains("ORA-00001")){
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),dao,pojoList.get(0));
            }else if(ex.getMessage().contains("Invalid Date Data While oper UpdateById ! ")){
                errorMess = ReturnInfoGenerator.getDateErrStr();
            }else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}

            // The original exception is kept as the cause under the user-facing message.
            throw new ErrorMessageException(ex, errorMess);
        } finally {
            dao.releaseConnection(conn);
        }
        return retInfo;
    }
    /**
     * 按主键删除数据
     *
     * @param pojoList BasePojo 数据集
     * @return String 返回执行结果
     */
    @Override
    public String deleteById(List<BasePojo> pojoList) {
        Connection conn = null;
        String retInfo = "";
        try {
            conn = serviceDao.loadNewConnection();
            conn.setAutoCommit(false);

            // The whole list is deleted in one dao call inside the same transaction.
            serviceDao.deleteData(pojoList, conn);

            conn.commit();
            // The recycle-record and result-message steps that follow run after the commit, so an
            // exception from them still reaches the catch even though the rows are already
            // deleted.
            conn.setAutoCommit(true);
            //数据删除之后，如果数据在废弃数据存储中开启，则将该数据进行废弃！
            if (safeData != null && safeData.getN_RECYCLE() > 0) {
                //保存废弃数据
                retInfo = saveDelRecord(pojoList);
            }

            //生成返回结果
            retInfo = getDelInfo(retInfo);

        } catch (Exception ex) {
            throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId));
        } finally {
            serviceDao.releaseConnection(conn);
        }

        return retInfo;
    }

    /**
     * Returns the receivable-dividend (YSK_GL) balance at regDate for the statistics entry whose
     * unique condition equals uniqueStr, plus any holiday interest at exrDate; e.g. balance 100.5
     * and holiday interest 0.3 give "100.8". If the statistics list is null or empty the result
     * stays "0.0" and no holiday interest is added.
     */
    public String getYsgl(String port, String regDate, SecBase secBase, String uniqueStr, String exrDate) throws Exception {
    	String result = "0.0";
    	//获取应收股利的凭证信息。
    	double ysgl = 0.00;
    	Connection conn = null;
    	SecStatsPojo secStatsPojo = null;
    	try
    	{
    		conn = serviceDao.loadNewConnection();
    		List<SecStatsPojo> statsGLPojoList = SecStatsHandler.getInstance()
    		.statsSecStock(conn,port, YssFun.parseDate(regDate), secBase.getC_SEC_CODE(), AccountItems.YSK_GL.name());

    		if(statsGLPojoList != null && !statsGLPojoList.isEmpty()){
    			for (SecStatsPojo pojo : statsGLPojoList) {
    				// The first matching entry wins; with no match the balance stays 0 but holiday
    				// interest is still added.
    				if(uniqueStr.equals(pojo.getUniqueCondition())){
    					secStatsPojo = pojo;
    					break;
    				}
    			}

    			if(secStatsPojo != null){
    				ysgl = secStatsPojo.getArithResult().getPortMoney();
    			}

    			// Holiday interest is computed on this same connection, which that method switches
    			// to manual commit and back.
    			ysgl = YssD.add(ysgl,getHolidayInterest(port, secBase.getC_SEC_CODE(), conn, YssFun.toDate(exrDate)));
    			result = String.valueOf(ysgl);
        	}
    	}
    	catch (Exception e)
    	{
    		// Only this fixed message is logged and thrown; the original exception is not
    		// attached.
    		Exception e1 = new Exception("获取应收股利出错！");
    		logger.log("对价派息: 获取应收股利出错！", e1);
    		throw e1;
    	}finally{
    		serviceDao.releaseConnection(conn);
    	}
    	return result;
    }

    /**
     * 计算ysgl中的节假日金额
     */
    private double getHolidayInterest(String port, String secCode,
                                      Connection conn, Date exrDate) throws Exception {
        // Stays 0 unless every condition in the check below passes and the operation reports a
        // HOLIDAY_INCOME value.
        double interest = 0.0;
        conn.setAutoCommit(false);

        // Parameters are loaded for exrDate; the AO_JJ_HB_001 and AO_JJ_HB_003 switches tested
        // below come from them.
        AdmPortActParams actParams = new AdmPortActParams(port, exrDate);
        actParams.setDbConn(conn);
        actParams.initActParams();

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
                CacheGroup.PORT);
        Port portEntity = portCache.getCacheByKey(port);

        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
                .getCache(CacheGroup.SECBASE);
        SecBase secBase = secCache.getCacheByKey(secCode);

        // The holiday calendar comes from the cached portfolio, falling back to "CN" when the
        // portfolio is not in the cache.
        String holidayCode = portEntity == null ? "CN" : portEntity
                .getC_HDAY_CODE();
        // The date checked for a holiday is reached by stepping back one working day from exrDate
        // and then one natural day from that result.
        Date tempDate = HolidaysAide.getTargetDateOnHoliday(exrDate,
                holidayCode, -1, "DATETYPE_WORK");
        tempDate = HolidaysAide.getTargetDateOnHoliday(tempDate, holidayCode, -1,
                "DATETYPE_NATURE");

        // Any one of these returns 0: the first switch is not ZHEN, the second is not
        // HBJJ_JT_BEFORE, the security is not cached, its variety code lacks "HB", or the derived
        // date is not a holiday.
        if (!VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_HB_001")) ||
                !("HBJJ_JT_BEFORE").equals(actParams.actSummaryParams.get("AO_JJ_HB_003")) ||
                secBase == null ||
                !secBase.getC_SEC_VAR_CODE().contains("HB") ||
                !HolidaysAide.isHoliday(tempDate, holidayCode)) {
            conn.setAutoCommit(true);
            return interest;
        }

        // The account type RCJT_JJ and business code DJPX_HLTZ are handed to the operation as its
        // business element.
        Business business = new Business();
        business.setAccountType(AccountTypes.RCJT_JJ);
        business.setBusinessCode(BusinessCodes.DJPX_HLTZ);

        // 执行方法
        final HbjjWfsyjtEntityOper holidayInterestOper = new HbjjWfsyjtEntityOper(port,
                exrDate);
        holidayInterestOper.actParams = actParams;
        holidayInterestOper.setExitProc(true, secCode);
        holidayInterestOper.setDbConn(conn);
        holidayInterestOper.businessElement = business;

        // The operation fills its arith result map, which is read right after.
        holidayInterestOper.hbjjWfsyOper(0);

        if (holidayInterestOper.getArithResultMap() != null &&
                holidayInterestOper.getArithResultMap().containsKey(
                        "HOLIDAY_INCOME")) {

            // The HOLIDAY_INCOME value is rounded to two decimals; a missing map or key leaves the
            // result at 0.
            interest = YssD.round(((Double) holidayInterestOper
                    .getArithResultMap().get("HOLIDAY_INCOME")).doubleValue(), 2);
        }
        conn.setAutoCommit(true);
        return interest;
    }

    /**
     * 获取关联数据
     *
     * @param ids
     * @return 处理结果
     */
    public QueryRes getRelaDataList(String ids) throws Exception {

        // Wraps the dao rows with this service's menuId; any failure is logged and rethrown
        // unchanged.
        QueryRes res = new QueryRes();
        List<BasePojo> pojoList = null;

        try {
            pojoList = serviceDao.getRelaDataList(ids);
            //返回Datalist
            res.setDataList(pojoList);

            //返回业务MenuID
            res.setMenuId(this.menuId);

            return res;
        } catch (Exception e) {
            logger.log("对价派息：获取数据时失败!", e);
            throw e;
        }
    }

    /**
     * 根据传入参数，通过dao插入对价派息数据
     *
     * @param pojo, Djpx类型,conn, Connection类型
     * @return String
     */
    public String insert(Djpx pojo, Connection conn) {
        // Writes on the caller's connection; commit and rollback belong to the caller.
        return serviceDao.insert(pojo, conn);
    }

    /**
     * Looks up the registration date from the dao, then reads the cost-item (ZQTZ_CB) holding
     * amount on that date. A null date or empty statistics gives "0"; otherwise the double is
     * appended to "", so 1500 becomes "1500.0". Exceptions are only logged, so a failure before
     * result is set returns "".
     */
    public String getDjrcc(String secCode, String port, String exrDate, String TdMode) throws Exception {
        double nAmount = 0;
        String result = "";
        Date RegDate = null;
        Connection conn = null;
        List<SecStatsPojo> statsPojoList = null;
        try {
            conn = serviceDao.loadNewConnection();
            RegDate = serviceDao.getRegDate(secCode, port, exrDate, TdMode);
            if (RegDate != null) {
                statsPojoList = SecStatsHandler
                        .getInstance().statsSecStock(conn, port, RegDate, secCode, AccountItems.ZQTZ_CB.name());
                if (statsPojoList != null && !statsPojoList.isEmpty()) {
                	// 对价派息日持仓数量未进行小数取舍。
                    nAmount = statsPojoList.get(0).getArithResult().getAmount().doubleValue();
                    result += nAmount;
                } else {
                    result = "0";
                }
            } else {
                result = "0";
            }
        } catch (Exception e) {
            logger.log("获取对价日持仓数量出错：", new Object[]{e.getMessage()});
        } finally {
            serviceDao.releaseConnection(conn);
        }

        return result;
    }

    /**
     * Same as the four-argument variant, but the registration date is passed in as a string and
     * converted with YssFun.toSqlDate, so there is no dao lookup and no null-date branch.
     */
    public String getDjrcc(String port, String regDate, String secCode) {
        double nAmount = 0;
        String result = "";
        Connection conn = null;
        List<SecStatsPojo> statsPojoList = null;
        try {
            conn = serviceDao.loadNewConnection();
            statsPojoList = SecStatsHandler
                    .getInstance().statsSecStock(conn, port, YssFun.toSqlDate(regDate), secCode, AccountItems.ZQTZ_CB.name());
            if (statsPojoList != null && !statsPojoList.isEmpty()) {
            	// 对价派息日持仓数量未进行小数取舍。
                nAmount = statsPojoList.get(0).getArithResult().getAmount().doubleValue();
                result += nAmount;
            } else {
                result = "0";
            }
        } catch (Exception e) {
            logger.log("获取对价日持仓数量出错：", new Object[]{e.getMessage()});
        } finally {
            serviceDao.releaseConnection(conn);
        }

        return result;
    }

    /**
     * Batch insert through the GeneralDao list overload, on the caller's connection.
     */
    public void insert(List<Djpx> tradeData, Connection conn) {
    	((GeneralDao)serviceDao).insert(tradeData,conn);
    }

    /**
     * Computes an equity amount for the securities found by BeforeDjpxFhpxOper and formats it with
     * grouping and two decimals, e.g. 1234567.891 gives "1,234,567.89" and zero gives "0.00".
     * Exceptions are logged and swallowed, so a failure returns "0.00".
     */
    public String getQyje(String secCode, String tradeDate, String portCode, String djri) throws Exception {
        double equtiyMoney = 0.0D;
        Connection conn = null;
        List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
        BeforeDjpxFhpxOper djpx = new BeforeDjpxFhpxOper(portCode, YssFun.parseDate(djri));
        AdmPortActParams actParams = new AdmPortActParams(portCode, YssFun.parseDate(djri));
        HashMap<String, Double> aMap = null;
        HashMap<String, Double> bMap = null;
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
        try {
            conn = dao.loadNewConnection();
            conn.setAutoCommit(false);
            actParams.setDbConn(conn);
            actParams.initActParams();
            djpx.setActParams(actParams);

            // When AO_PX_FH_SCRQ equals DJ_DJRQ, djri is used to select securities; otherwise
            // tradeDate is used.
            String isQcrq = actParams.actSummaryParams.get("AO_PX_FH_SCRQ");
            if(isQcrq != null && isQcrq.equals("DJ_DJRQ")) {
                djpx.setParams(conn, portCode, YssFun.parseDate(djri), secCode);
            } else {
                djpx.setParams(conn, portCode, YssFun.parseDate(tradeDate), secCode);
            }

            secList = djpx.getSecList();
            // Both maps are built from the whole list, but only the first entity's amount is
            // computed.
            if(secList.size() > 0) {
                aMap = djpx.calcAForOther(secList);
                bMap = djpx.getTradeIncomeForOther(secList);
                equtiyMoney = djpx.calcTradeMoneyForOther(secList.get(0), aMap, bMap);
            } else {
                equtiyMoney = 0.0D;
            }

            conn.setAutoCommit(true);
        } catch (Exception ex) {
            logger.log("获取证券权益金额失败！", new Object[]{ex.getMessage()});
        } finally {
            DbFun.releaseConnection(conn);
        }

        return decimalFormat.format(equtiyMoney);
    }

    /**
     * Builds a single trade entity from the given attributes instead of querying, skips the
     * AO_PX_FH_SCRQ choice, and leaves auto-commit unchanged. The result is unformatted, e.g.
     * 1234.5 gives "1234.5", and a swallowed failure gives "0.0".
     */
    public String getQyje(String secCode, String secVariety, String investClass, String issueMode, String tradeAttribute, String cury,
                          String portCode, String djri) throws Exception {
        double equtiyMoney = 0.0D;
        Connection conn = null;
        List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
        SecTradeEntity tradeEn = new SecTradeEntity();
        tradeEn.setSecCode(secCode);
        tradeEn.setSecVariety(secVariety);
        tradeEn.setInvestClass(investClass);
        tradeEn.setIssueMode(issueMode);
        tradeEn.setTradeAttribute(tradeAttribute);
        tradeEn.setCury(cury);
        secList.add(tradeEn);
        BeforeDjpxFhpxOper djpx = new BeforeDjpxFhpxOper(portCode, YssFun.parseDate(djri));
        AdmPortActParams actParams = new AdmPortActParams(portCode, YssFun.parseDate(djri));
        HashMap<String, Double> aMap = null;
        HashMap<String, Double> bMap = null;
        try {
            conn = dao.loadNewConnection();
            actParams.setDbConn(conn);
            actParams.initActParams();
            djpx.setActParams(actParams);
            djpx.setDbConn(conn);
            aMap = djpx.calcAForOther(secList);
            bMap = djpx.getTradeIncomeForOther(secList);
            equtiyMoney = djpx.calcTradeMoneyForOther(tradeEn, aMap, bMap);
        } catch (Exception ex) {
            logger.log("获取证券权益金额失败！", new Object[]{ex.getMessage()});
        } finally {
            DbFun.releaseConnection(conn);
        }

        return String.valueOf(equtiyMoney);
    }

    /**
     * Like getYsgl but reads the receivable-interest item YSLX_ZQ and adds no holiday interest; a
     * null or empty statistics list returns "0.0".
     */
    public String getYslx(String port, String regDate, SecBase secBase, String uniqueStr, String exrDate) throws Exception {
        String result = "0.0";
        double yslx = 0.00;
        Connection conn = null;
        SecStatsPojo secStatsPojo = null;
        try {
        	conn = serviceDao.loadNewConnection();

        	List<SecStatsPojo> statsGLPojoList = SecStatsHandler
        			.getInstance().statsSecStock(conn, port, YssFun.parseDate(regDate), secBase.getC_SEC_CODE(), AccountItems.YSLX_ZQ.name());

        	if(statsGLPojoList != null && !statsGLPojoList.isEmpty()){
        		for (SecStatsPojo pojo : statsGLPojoList) {
        			if(uniqueStr.equals(pojo.getUniqueCondition())){
        				secStatsPojo = pojo;
        				break;
        			}
        		}

        		if(secStatsPojo != null){
        			yslx = secStatsPojo.getArithResult().getPortMoney();
        		}
        		result = String.valueOf(yslx);
        	}
        }
        catch (Exception e)
        {
        	Exception e1 = new Exception("获取应收利息出错！");
        	logger.log("对价派息: 获取应收利息出错！", e1);
        	throw e1;
        }finally{
        	serviceDao.releaseConnection(conn);
        }
        return result;
    }
    /**
     * 生成对价派息的分红转投数据
     *
     * @param ids
     * @return 处理结果标识
     * @throws Exception
     */
    public String generateFHZT(String ids) throws Exception {
        // Each record selected by ids is cloned into a new child row whose amounts come from the
        // equity ratio, the cost holding on the registration date and the off-exchange price, and
        // all inserts are committed together. Returns "true" on success, "005" when no equity
        // entry matches and "006" when no price exists. In both code cases the transaction is
        // rolled back and the code is returned instead of an exception.
        List<BasePojo> result = serviceDao.queryByIds(ids,Djpx.class);
        Connection connection =null;
        String success = "true";
        try {
            // All inserts run in one transaction, so a mid-loop failure rolls back earlier rows.
            connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            connection.setAutoCommit(false);

            for (BasePojo item : result) {
                // Works on a clone so item keeps its id, which is later stored as the child's
                // C_IDEN_SUB.
                Djpx pojo = (Djpx)item.clone();

                //获取对价分拆信息
                SecEquDao secEquDao = new SecEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                        new  SecEquSqlBuilder());
                HashMap<String,Object> secEquParaMap = new HashMap<String,Object>();
                // The equity lookup uses class DJ, source DJPX_FHPX, and both date bounds set to
                // the record's trade date.
                secEquParaMap.put("ARRAY_C_SEC_CODE",pojo.getC_SEC_CODE());
                secEquParaMap.put("C_EQU_CLS","DJ");
                secEquParaMap.put("D_BEGIN",pojo.getD_TRADE());
                secEquParaMap.put("D_END",pojo.getD_TRADE());
                secEquParaMap.put("C_DS_CODE","DJPX_FHPX");

                List<BasePojo> secEqus = secEquDao.queryByCondition(secEquParaMap,SecEqu.class);

                if (secEqus == null || secEqus.isEmpty()){
                    success = "005";
                    throw new Exception("没有匹配上对价派息信息!");
                }

                // With several matches, only the first is used.
                SecEqu secEqu = (SecEqu)secEqus.get(0);

                //根据权益、份额投资成本，计算总权益日持仓反推的原数据信息
                Date djrq = YssFun.parseDate(secEqu.getD_REG());

                BigDecimal secCb = BigDecimal.ZERO;
                // Single quotes are doubled so the code can sit inside the SQL literal, e.g. AB'C
                // becomes 'AB''C'; a null code is appended as the text null.
                String secCodeLiteral = pojo.getC_SEC_CODE() == null ? null : pojo.getC_SEC_CODE().replace("'", "''");
                String andClause = new StringBuilder("AND a.C_SEC_CODE = '").append(secCodeLiteral).append("'").toString();
                ArithResult arithResult = AdmStockStats.statsActItemBalance(connection, pojo.getC_PORT_CODE(),
                        " ", djrq, AccountItems.ZQTZ_CB.toString(), andClause);
                secCb = arithResult.getAmount();

                //获取场外净值
                SecMktDao secMktDao = new SecMktDao(DbPoolFactory.getInstance().getPool(), new SecMktSqlBuilder());
                // The price is read through the default DbPoolFactory pool, not the UcoActivator
                // pool used elsewhere.
                Double secMktPrice = secMktDao.querySecMarketForCW(pojo.getC_SEC_CODE(),djrq);
                if (secMktPrice == null){
                    success = "006";
                    throw new Exception("没有场外净值行情!");
                }

                // The child row has zero settlement due, and its D_REG is replaced by the equity
                // entry's D_FINAL.
                pojo.setN_SETT_MONEY_DUE("0");
                pojo.setD_REG(secEqu.getD_FINAL());

                //获取派息金额的舍入参数
                AdmPortActParams actParams = new AdmPortActParams(pojo.getC_PORT_CODE(), YssFun.parseDate(secEqu.getD_FINAL()));
                actParams.setDbConn(connection);
                actParams.initActParams();
                String jwfs = actParams.actSummaryParams.get("AO_PX_FH_BLWS");

                // Example: cost 10000 and ratio 0.05 give money 500; with price 1.25 the amount is
                // 500 / 1.25 = 400.00. The amount is rounded with YssD.round, not the parameter's
                // method. A non-numeric ratio string throws from new BigDecimal, and because the
                // status is still "true", that exception is rethrown.
                String n_TD_MONEY = String.valueOf(YssFun.formatValue(YssD.mul(secCb, new BigDecimal(secEqu.getN_EQU_RATIO_PT())),jwfs,2));
                pojo.setN_TD_MONEY(n_TD_MONEY);
                pojo.setN_TD_AMOUNT(String.valueOf(YssD.round(
                        YssD.div(YssD.mul(secCb, new BigDecimal(secEqu.getN_EQU_RATIO_PT())), secMktPrice.doubleValue()), 2)));


                // Clearing the id lets the insert create a new row; the audit fields reset it to
                // unaudited.
                pojo.setId(null);
                pojo.setC_IDEN_SUB(item.getId());	//将从的标示置为主的ID
                pojo.setAuditState(0);			//审核状态置为未审核
                pojo.setAuditDate(null);		//审核日期置为空
                pojo.setC_DATA_IDF("H");		//状态置为新插入

                pojo.setOperator(ContextFactory.getContext().getUserCode());
                pojo.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd hh:mm:ss"));
                pojo.setModifier(ContextFactory.getContext().getUserCode());
                serviceDao.insert(pojo,connection);
            }
            connection.commit();
            connection.setAutoCommit(true);
        } catch (Exception e){
            // 出错时返回已设置的结果标识，未设置时抛出异常
            if (connection != null) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
            // Only the preset status codes suppress the exception; any other failure is rethrown
            // after the rollback.
            if ("true".equals(success)) {
                throw e;
            }
        } finally {
            DbFun.releaseConnection(connection);
        }
        return success;
    }

    /**
     * Derives the holiday calendar from the market code, steps back one working day and then one
     * natural day from d_trade, and returns "success" when that date is not a working day,
     * otherwise "false".
     */
    public String isJjr(String c_mkt_code ,String d_trade) throws YssException{
        String holCode = HolidaysAide.getHolidaysCode(c_mkt_code);
        // 检查前1日是否为节假日，如果是节假日则返回success，否则返回false
        Date cqrq = YssFun.parseDate(d_trade);
        Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(cqrq, holCode, -1, "DATETYPE_WORK");
        Date minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holCode, -1, "DATETYPE_NATURE");
        if(!HolidaysAide.isWorkDay(minus1Wd1Nd, holCode)){
            return "success";
        }

        return "false";
    }

}
