/*
 * Builds a per-portfolio cash position forecast from trade, deposit, fee and manually entered
 * cash-position tables. queryBookPt and queryBookEtf first run per-day pre-processing on one
 * shared connection. They then fill one CashBrowPh per forecast date from many small aggregate
 * queries and derive the available-funds totals for T, T+1 and T+2 on the start date's entry.
 * getDynamicData gathers the manual items and repo details as per-date columns. Most helpers use
 * the caller's connection and leave it open, while a few open and release their own. Amounts are
 * mostly divided by 10,000, rounded, and kept as strings with their last two characters cut off.
 */
package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brabelor.data.ac.cashbrowph.pojo.CashBrowPh;
import com.brabelor.dayf.act.before.BeforeHandler;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.util.HolidaysAide;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import com.brabelor.pub.util.CashTool;
import dataservice.comm.pojo.FundTransSet;
import java.util.Calendar;
import java.util.Map;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import java.sql.SQLException;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.oper.zfjz.ZfjzTradeHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.para.ao.paysett.dao.PaySettSqlBuilder;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;

public class CashBrowPhDao extends GeneralDao {
    private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

    public CashBrowPhDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast requires the builder passed in to be a CashBrowPhSqlBuilder; any other
        // SQLBuilder makes construction fail with ClassCastException.
        sqlbuilder = (CashBrowPhSqlBuilder) sqlBuilder;
    }

    /**
     * 获取动态加载的数据
     */
    public HashMap<String, HashMap<String, List<String>>> getDynamicData(
            String portCode, String beginDate, List<Date> dateList) {
        // The result is keyed by section: the four cash-way codes for manually entered items,
        // RZRQSC for repo rows from getHgRzrq and DYZ for pledged bonds from getHgDyzq. Each
        // section maps a row label to a list of per-column strings.
        HashMap<String, HashMap<String, List<String>>> mpList = new HashMap<String, HashMap<String, List<String>>>();
        Connection conn = null;
        try {
            // One connection serves every query in the loop and is released in finally, also when
            // a query throws.
            conn = this.loadNewConnection();
            HashMap<String, List<String>> cashBlowZjlrList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowCyzjlrList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowZjlcList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowCyzjlcList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowHgRzrqList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowHgDyzqList = new HashMap<String, List<String>>();
            // i is the column index. queryCashBlowSet writes slot i of a five-slot list, so
            // dateList may hold at most five dates here. getHgRzrq and getHgDyzq take i as their
            // type selector, so the position of a date decides which field that column shows.
            int i = 0;
            for (Date dateT : dateList) {
                // The date filter is built as date'<dateT>', so dateT.toString() must render as
                // yyyy-MM-dd (as java.sql.Date does) for the SQL literal to parse.
                cashBlowZjlrList = this.queryCashBlowSet(portCode,
                        "ZJLFX_ZJLR", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowZjlrList, i, conn);

                cashBlowCyzjlrList = this.queryCashBlowSet(portCode,
                        "ZJLFX_CYZJLR", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowCyzjlrList, i, conn);

                cashBlowZjlcList = this.queryCashBlowSet(portCode,
                        "ZJLFX_ZJLC", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowZjlcList, i, conn);

                cashBlowCyzjlcList = this.queryCashBlowSet(portCode,
                        "ZJLFX_CYZJLC", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowCyzjlcList, i, conn);

                // Repo rows are always selected by the start date, not by dateT; only the type
                // index changes per pass. Each pass therefore appends a different field of the
                // same trades: term, amount, trade date, first settlement date, then fact
                // settlement date.
                cashBlowHgRzrqList = this.getHgRzrq(portCode,
                        YssFun.toDate(beginDate), i, cashBlowHgRzrqList, conn);

                // Pledged bonds are selected per dateT. With type i the rows get name, pledged
                // quantity, holding minus pledged and holding; for i of 4 an empty string is
                // appended.
                cashBlowHgDyzqList = this.getHgDyzq(portCode, dateT, i,
                        cashBlowHgDyzqList, conn);
                i++;
            }
            mpList.put("ZJLFX_ZJLR", cashBlowZjlrList);
            mpList.put("ZJLFX_CYZJLR", cashBlowCyzjlrList);
            mpList.put("ZJLFX_ZJLC", cashBlowZjlcList);
            mpList.put("ZJLFX_CYZJLC", cashBlowCyzjlcList);
            mpList.put("RZRQSC", cashBlowHgRzrqList);
            mpList.put("DYZ", cashBlowHgDyzqList);
        } catch (Exception ex) {
            // Any failure is logged and rethrown as ServiceException. The finally block still
            // releases the connection.
            logger.log("获取动态加载的数据报错", ex);
            throw new ServiceException(ex);
        } finally {
            this.releaseConnection(conn);
        }
        return mpList;
    }

	/**
	 * 头寸预测表
	 * @param portCode
	 * @param begDate
	 * @param dateList
	 * @param portType
	 * @return List<BasePojo>
	 * @throws YssException
	 */
	public List<BasePojo> queryBookPt(String portCode,String begDate,List<Date> dateList,String portType) throws YssException{
		
		// begDate must be parseable by YssFun.toDate. After the loop it is also used directly as a
		// map key, so it must be in yyyy-MM-dd form.
		Date beginDate = YssFun.toDate(begDate);
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		// Holds one CashBrowPh per forecast date, keyed by dateT.toString(). The T, T+1 and T+2
		// lookups after the loop rebuild keys as yyyy-MM-dd strings, so the list elements must
		// render the same way.
		HashMap<String,CashBrowPh> cashMap = new HashMap<String,CashBrowPh>();
		AssetStatsService assetService = new AssetStatsService();
		DecimalFormat decimalFormat =new DecimalFormat("##0.00");//格式化设置
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			assetService.setDbConn(conn);
			int i = 0;
			// dateFirstD is the first day of the start date's month. The dates below step back
			// from it to the previous month and to the month before that.
			Date dateFirstD = HolidaysAide.getFirstDay(beginDate);
			// Working-day counts (XSHE calendar) of those two months. getBFJCE runs only when both
			// are positive, otherwise ZDJSBFJJJZCE stays "0".
			int qjdays = 0;
			int jzqjdays = 0;
			String ZDJSBFJJJZCE = "0";
			// Both tests reduce to "dateList has entries". An empty list skips the month set-up
			// and the pre-processing entirely.
			if(!dateList.isEmpty() || dateList.size() >0 ){//按上月与上上月的区间计算ZDJSBFJJJZCE
				Date lastEndDate = DateUtil.nextDay(dateFirstD, -1);//上月末
				Date lastStartDate = HolidaysAide.getFirstDay(lastEndDate);//上月第一天
				Date lastLEndDate = DateUtil.nextDay(lastStartDate, -1);//上上月末
				Date lastLStartDate = HolidaysAide.getFirstDay(lastLEndDate);//上上月第一天
				// For a start date anywhere in month M, qjdays covers month M−1 and jzqjdays month
				// M−2, counting the first day of each range.
				qjdays = HolidaysAide.getWorkDaysContainBeginDate(lastStartDate, lastEndDate, "XSHE");//上月工作日天数
				jzqjdays = HolidaysAide.getWorkDaysContainBeginDate(lastLStartDate, lastLEndDate, "XSHE");//上上月工作日天数
				// Pre-processing errors are only logged, so a failure here does not stop the
				// forecast. The loop still uses the shared connection afterwards.
				try{
					// preDate is the previous CN working day. k runs from 1 to the day difference,
					// so currentDate steps one calendar day at a time from the day after preDate.
					// Example: a difference of 3 visits three days, which covers a weekend in
					// between.
					Date preDate = HolidaysAide.getWorkDay(beginDate, "CN", -1);
					for(int k=1;k<(YssFun.dateDiff(preDate, YssFun.toDate(begDate,"yyyy-MM-dd")) +1);k++){
						Date currentDate = YssFun.addDay(preDate, k);
						AdmPortActParams actParams = new AdmPortActParams(portCode, currentDate);
						actParams.setDbConn(conn);
						// The act parameters are initialised for each visited day, because
						// beforeBusinessOper receives them together with that date.
						actParams.initActParams();								
						BeforeHandler beforeOperHandler = new BeforeHandler();
						beforeOperHandler.setDbConn(conn);
						// Autocommit is turned off on the shared connection, so the generated
						// trades for one day are committed together by the commit below. It is
						// then switched back on.
						beforeOperHandler.getDbConn().setAutoCommit(false);
						// DJPX_FHPX generation runs only when no T_D_AC_TRADE_EN row is registered
						// for that day. A repeated run therefore skips days already generated.
						boolean isExist1 = isExistTradeEnData(portCode,currentDate,conn);
						if (!isExist1) {
							beforeOperHandler.beforeBusinessOper(portCode,currentDate,actParams,"DJPX_FHPX");
						}
						// ZQJY_DF and ZQJY_HBFX are generated together, and only when no ZQJY_DF
						// trade with that D_INS_BEGIN exists yet for the portfolio.
						boolean isExist = isExistTradeIvtData(portCode,currentDate,"ZQJY_DF",conn);
						if (!isExist) {
							beforeOperHandler.beforeBusinessOper(portCode,currentDate,actParams,"ZQJY_DF");
							beforeOperHandler.beforeBusinessOper(portCode,currentDate,actParams,"ZQJY_HBFX");
						}
						beforeOperHandler.getDbConn().commit();
						beforeOperHandler.getDbConn().setAutoCommit(true);
					}
				} catch (Exception e) {
					logger.log("生成兑付和分红派息流水报错!", e);
				}
				// getBFJCE hands both month ranges as yyyy-MM-dd strings, plus their working-day
				// counts, to the database function excuteBFJ.
				if (qjdays > 0 && jzqjdays > 0 ){
					double n_ZDJSBFJJJZCE = getBFJCE(portCode, YssFun.formatDate(lastStartDate,"yyyy-MM-dd"), YssFun.formatDate(lastEndDate,"yyyy-MM-dd"), 
							YssFun.formatDate(lastLStartDate,"yyyy-MM-dd"), YssFun.formatDate(lastLEndDate,"yyyy-MM-dd"), qjdays, jzqjdays , conn);
					// isJw false picks the rounding pair where non-negative amounts use flag
					// false. The substring below then drops the trailing ".0".
					ZDJSBFJJJZCE = getJKJE(n_ZDJSBFJJJZCE,false);
					ZDJSBFJJJZCE = ZDJSBFJJJZCE.substring(0,ZDJSBFJJJZCE.length()-2);
				}
			}
			// Main pass. i is the position in dateList and gates which items are filled: several
			// only on row 0, some on rows 0–1 or 1–2, and the subscription figures on rows 0–2.
			for (Date dateT : dateList) {
				double zzkyzjxj = 0 ;//资金用项总计
				double zjlrxj = 0;//资金流入小计
				double zjlcxj = 0;//资金流出小计
				double jssghje = 0;//净申购和金额
				// Every row starts empty. Fields that a row does not set keep whatever CashBrowPh
				// defaults to, while the later sums re-parse only the fields set on that row.
				CashBrowPh cashBrowPh = new CashBrowPh();
				cashBrowPh.setC_PORT_CODE(portCode);
				cashBrowPh.setD_DATE(YssFun.formatDate(dateT,"yyyy-MM-dd"));
				// Opening balances and the first Connect settlement are taken only for the first
				// forecast date.
				if (i == 0) {
					//list中第一条预测数据的昨日银行存款存出保证金
					double yhckye = assetService.statsActItemBalanceLike(portCode," ",YssFun.addDay(dateT, -1),"HB%","and (a.C_DAI_CODE='HBZC_CK' or (a.C_DAI_CODE='HBZJ' and a.c_dv_acc_type='ACC_SAV')) ");
					// yhckye is the previous day's balance of HB% items limited to HBZC_CK or HBZJ
					// savings accounts. Non-negative and negative balances are rounded with
					// opposite flags, the same split getJKJE makes with isJw true.
					String n_YXCK = "0";
					if(yhckye >=0){
						n_YXCK =String.valueOf(YssFun.roundIt(yhckye/10000,0,true));
					}else{
						n_YXCK =String.valueOf(YssFun.roundIt(yhckye/10000,0,false));
					}
					// String.valueOf of a whole-number double ends in ".0", so dropping two
					// characters leaves the digits; for example 35.0 becomes "35". The same trim
					// follows almost every amount in this method.
					cashBrowPh.setN_YXCK(n_YXCK.substring(0,n_YXCK.length()-2));				
					zzkyzjxj += Double.parseDouble(cashBrowPh.getN_YXCK());
					// The reserve item is fixed at zero: "0.0" trims to "0". N_QSBFJDVP and
					// N_CNSGK also start at "0".
					String n_QSBFJ = "0.0";
					cashBrowPh.setN_QSBFJ(n_QSBFJ.substring(0,n_QSBFJ.length()-2));
					zzkyzjxj += Double.parseDouble(cashBrowPh.getN_QSBFJ());
					cashBrowPh.setN_QSBFJDVP("0");
					cashBrowPh.setN_CNSGK("0");
					// Deposit subscription money is queried only for one hard-coded portfolio
					// code; every other portfolio keeps "0".
					if (portCode.equals("002318")) {//获取存出申购款
						cashBrowPh.setN_CNSGK(getCNSGK(portCode,dateT,true,conn));
					}
					zzkyzjxj += Double.parseDouble(cashBrowPh.getN_CNSGK());
					// N_ZZKYZJXJ is the sum of N_YXCK, N_QSBFJ and N_CNSGK re-parsed from their
					// trimmed strings, so it adds the rounded values rather than the raw ones.
					cashBrowPh.setN_ZZKYZJXJ(String.valueOf(zzkyzjxj).substring(0,String.valueOf(zzkyzjxj).length()-2));
					// The Connect settlement figure is computed and added to inflows only when
					// dateT is an HG working day. Otherwise N_GGTQSK is left unset on row 0.
					if(HolidaysAide.isWorkDay(dateT, "HG")){//判断是否为港股工作日
						//沪港通
						int JMR1 = getTdSettDays(portCode,"HKCG","GP%") + getZJHHDays(portCode,"HKCG",dateT,"GP%","ZJJSFS_JMRJE");
						// The offset is the HKCG settlement days (default 2) plus the days from
						// the cash settlement set-up (default 1), negated. Example: 2 + 1 gives
						// "-3", so trades dated three HG working days before dateT are summed.
						double n_ggtQSK1 = getGpTradeDataOffset(portCode,dateT,conn,"HKCG",-JMR1+"","GPJY_BUY");//证券买入资金小于0
						double n_ggtQSK = 0;
						// The buy leg counts only when negative and the sell leg only when
						// positive. A leg that nets the other way is dropped instead of reducing
						// the total.
						if(n_ggtQSK1 < 0){
							n_ggtQSK +=n_ggtQSK1;
						}
						// The sell leg uses the ZJJSFS_JMCJE set-up, so its offset can differ from
						// the buy leg's.
						int JMR3 = getTdSettDays(portCode,"HKCG","GP%") + getZJHHDays(portCode,"HKCG",dateT,"GP%","ZJJSFS_JMCJE");
						double n_ggtQSK3 = getGpTradeDataOffset(portCode,dateT,conn,"HKCG",-JMR3+"","GPJY_SELL");//证券卖出资金大于0
						if(n_ggtQSK3 > 0){
							n_ggtQSK +=n_ggtQSK3;
						}
						//深港通
						int SGTJMR1 = getTdSettDays(portCode,"HKCS","GP%") + getZJHHDays(portCode,"HKCS",dateT,"GP%","ZJJSFS_JMRJE");
						// The HKCS pair repeats the same steps and adds into the same n_ggtQSK
						// total as HKCG.
						double n_sgtQSK1 = getGpTradeDataOffset(portCode,dateT,conn,"HKCS",-SGTJMR1+"","GPJY_BUY");//证券买入资金小于0
						if(n_sgtQSK1 < 0){
							n_ggtQSK +=n_sgtQSK1;
						}
						int sgtJMR3 = getTdSettDays(portCode,"HKCS","GP%") + getZJHHDays(portCode,"HKCS",dateT,"GP%","ZJJSFS_JMCJE");
						double n_sgtQSK3 = getGpTradeDataOffset(portCode,dateT,conn,"HKCS",-sgtJMR3+"","GPJY_SELL");//证券卖出资金大于0
						if(n_sgtQSK3 > 0){
							n_ggtQSK +=n_sgtQSK3;
						}
				
						// getJKJE with isJw true rounds the combined Connect amount in units of
						// 10,000. The result is then added to inflows.
						String ggtQSK =getJKJE(n_ggtQSK,true);
						cashBrowPh.setN_GGTQSK(ggtQSK.substring(0,ggtQSK.length()-2));
						zjlrxj += Double.parseDouble(cashBrowPh.getN_GGTQSK());
					}
				}
				// Securities settlement money is filled only on the first two rows. Later rows
				// leave N_MMZQQSK unset.
				if (i == 0 || i == 1) {//list中第一条和第二条预测数据的买卖证券清算款
					double mmzqqsk = 0;
					double ggtQSK2 = 0.0d;
					double mmzqqsk1 = 0.0d;
					double maiRuZJ = 0;
					// In each helper the amount is N_SETT_MONEY_DUE × N_FUND_WAY, so the buy query
					// (fund way < 0) returns a negative amount and the sell queries a positive
					// one.
					if(i == 0){//第一条预测数据：卖出A、B、C及买入证券清算款
						// On row 0, part A takes trades one CN working day before dateT that
						// settle on dateT. Part B shifts both trade and fact settlement date back
						// one working day and excludes bulk/fixed-income platform trades. Part C
						// takes XSHE ETF sells traded two days back and settled one back.
						mmzqqsk1 = getMcZqQskA(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ","-1",conn);
						ggtQSK2 = getMcZqQskB(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ","-1",conn);
						mmzqqsk = getMcZqQskC(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ","-2","-1",conn);
						maiRuZJ = getMrZqQsk(portCode,dateT," and A.N_FUND_WAY < 0  and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",conn);
					}else{//第二条预测数据：仅深市卖出清算款
						// On row 1 only the XSHE ETF sell part is queried; the A, B and buy parts
						// stay zero.
						mmzqqsk = getMcZqQskC(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ","-2","-1",conn);
					}
					String N_MMZQQSK = "0.00";
					// The rounding flag follows the sign of the four-part sum, the same pattern as
					// getJKJE with isJw true. The sum is rounded once, not part by part.
					if(mmzqqsk1+maiRuZJ+ggtQSK2+mmzqqsk >=0){
						N_MMZQQSK =String.valueOf(YssFun.roundIt((mmzqqsk1+ggtQSK2+maiRuZJ+mmzqqsk)/10000,0,true));
					}else{
						N_MMZQQSK =String.valueOf(YssFun.roundIt((mmzqqsk1+ggtQSK2+maiRuZJ +mmzqqsk)/10000,0,false));
					}
					// The rounded value re-enters zjlrxj through the trimmed string, so inflows
					// add whole units of 10,000.
					cashBrowPh.setN_MMZQQSK(N_MMZQQSK.substring(0,N_MMZQQSK.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_MMZQQSK());
				}
				//list中第二条和第三条预测数据的港股通
				if(HolidaysAide.isWorkDay(dateT, "HG") && (i == 1 || i == 2)){
					double n_ggtQSK = 0;
					int JMR3 = getTdSettDays(portCode,"HKCG","GP%") + getZJHHDays(portCode,"HKCG",dateT,"GP%","ZJJSFS_JMCJE");
					double n_ggtQSK3 = getGpTradeDataOffset(portCode,dateT,conn,"HKCG",-JMR3+"","GPJY_SELL");//证券卖出资金大于0
					if(n_ggtQSK3 > 0){
						n_ggtQSK +=n_ggtQSK3;
					}
					int sgtJMR3 = getTdSettDays(portCode,"HKCS","GP%") + getZJHHDays(portCode,"HKCS",dateT,"GP%","ZJJSFS_JMCJE");
					double n_sgtQSK3 = getGpTradeDataOffset(portCode,dateT,conn,"HKCS",-sgtJMR3+"","GPJY_SELL");//证券卖出资金大于0
					if(n_sgtQSK3 > 0){
						n_ggtQSK +=n_sgtQSK3;
					}
					String ggtQSK3 =getJKJE(n_ggtQSK,true);
					cashBrowPh.setN_GGTQSK(ggtQSK3.substring(0,ggtQSK3.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_GGTQSK());
				}
				// Each getTradeData call sums one column of the table named by getQueryCond for
				// the given item key, restricted to rows dated exactly dateT. With no match the
				// default "0.0" trims to "0".
				String WSXGSGZJFH = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WSXGSGZJFH"),false);
				cashBrowPh.setN_WSXGSGZJFH(WSXGSGZJFH.substring(0,WSXGSGZJFH.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_WSXGSGZJFH());
				// These three items are filled on every row. Each one adds into zjlrxj after
				// rounding with isJw false.
				String WXXGFH = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WXXGFH"),false);
				cashBrowPh.setN_WXXGFH(WXXGFH.substring(0,WXXGFH.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_WXXGFH());
				String WSXZSGZJFH = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WSXZSGZJFH"),false);
				cashBrowPh.setN_WSXZSGZJFH(WSXZSGZJFH.substring(0,WSXZSGZJFH.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_WSXZSGZJFH());
				// Items gated to row 0: deferred allotment money and the two repo financing
				// inflows.
				if (i == 0) {//list中第一条预测数据
					String WXXZFH = "0.00";
					// This sums rows whose start column is on or before dateT and whose end column
					// is on or after getday_hday('CN', dateT, "0", 'W'). Only a negative total is
					// kept, rounded with isJw false.
					double n_WXXZFHQR = getSpellTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WXXZFHQR"),"0");
					if(n_WXXZFHQR < 0.0){
						WXXZFH = getJKJE(n_WXXZFHQR,false);	
					}
					cashBrowPh.setN_WXXZFH(WXXZFH.substring(0,WXXZFH.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_WXXZFH());
					// Repo financing inflows for the exchange and interbank markets are counted
					// only on the first forecast row.
					String JYSHGRZ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSHGRZ"),false);
					cashBrowPh.setN_JYSHGRZ(JYSHGRZ.substring(0,JYSHGRZ.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_JYSHGRZ());
					String YXTYHGRZ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXTYHGRZ"),false);
					cashBrowPh.setN_YXTYHGRZ(YXTYHGRZ.substring(0,YXTYHGRZ.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_YXTYHGRZ());
				}
				// getTradeDataOfNext resolves to the Boolean overload because of the argument
				// order. It filters on querCond[3] but groups by querCond[4].
				String JYSSHCCZJ = getTradeDataOfNext(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSSHCCZJ"),false);
				cashBrowPh.setN_JYSSHCCZJ(JYSSHCCZJ.substring(0,JYSSHCCZJ.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_JYSSHCCZJ());
				String YXJSHCCZJ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXJSHCCZJ"),false);
				cashBrowPh.setN_YXJSHCCZJ(YXJSHCCZJ.substring(0,YXJSHCCZJ.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YXJSHCCZJ());
				// The default "0.0" trims to "0" when no ZJLXM_JYSZQPX row exists.
				String JYSZQPXJDF = "0.0";
				// The exchange bond items are counted only when the portfolio has a ZJLXM_JYSZQPX
				// row in T_D_AI_CASH_POSITION_PARA, whatever its date.
				boolean isExistJyspxdf = isExistJyspxdf(portCode,conn);
				if(isExistJyspxdf){
					double n_JYSZQPX = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSZQPXJDF"));//配售流程
					double n_JYSZQDF = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSZQDF"));//垫付流程
					// The two raw amounts are summed before rounding, so a negative part can
					// offset a positive one.
					JYSZQPXJDF = getJKJE(n_JYSZQPX+n_JYSZQDF,true);
					// A negative rounded total is replaced by "0.0". Net outflows never reduce
					// this inflow item.
					if(new BigDecimal(JYSZQPXJDF).compareTo(BigDecimal.ZERO)<0){
						JYSZQPXJDF = "0.0";
					}
				}
				cashBrowPh.setN_JYSZQPXJDF(JYSZQPXJDF.substring(0,JYSZQPXJDF.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_JYSZQPXJDF());
				// Starts as "0.00", which trims to "0." and still parses as zero.
				String YHJZQPXJDF = "0.00";
				// The interbank redemption amount comes from the n_YHJZQDF query; the second call
				// sums XCFE ZQJY_HBFX repayments excluding ZQ_TYCD.
				double n_YHJZQDF = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YHJZQDF"));
				double n_YHJZQHB = getTradeDataOfMoney(portCode,dateT,conn,false);
				//不存在申报兑付利息时才计入
				boolean isSbdhlx1 = isExistSbdhlx(portCode,conn);
				if(!isSbdhlx1){
					YHJZQPXJDF = getJKJE(n_YHJZQDF+n_YHJZQHB,true);
				}
				if(new BigDecimal(YHJZQPXJDF).compareTo(BigDecimal.ZERO)<0){
					YHJZQPXJDF = "0.00";
				}
				cashBrowPh.setN_YHJZQPXJDF(YHJZQPXJDF.substring(0,YHJZQPXJDF.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YHJZQPXJDF());
				String YHJZQPXJDF_TYCD = "0.00";
				double n_YHJZQDF_TYCD = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YHJZQDF_TYCD"));
				// The ZQ_TYCD counterpart uses the same two sources restricted to ZQ_TYCD. It is
				// counted with no SBDHLX check.
				double n_YHJZQHB_TYCD = getTradeDataOfMoney(portCode,dateT,conn,true);
				//全部作为TYCD取值
				YHJZQPXJDF_TYCD = getJKJE(n_YHJZQDF_TYCD+n_YHJZQHB_TYCD,true);
				if(new BigDecimal(YHJZQPXJDF_TYCD).compareTo(BigDecimal.ZERO)<0){
					YHJZQPXJDF_TYCD = "0.00";
				}
				cashBrowPh.setN_YHJZQPXJDF_TYCD(YHJZQPXJDF_TYCD.substring(0,YHJZQPXJDF_TYCD.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YHJZQPXJDF_TYCD());
				// Rounded with isJw true, unlike the neighbouring items which use false.
				String YHJZQMC = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YHJZQMC"),true);
				cashBrowPh.setN_YHJZQMC(YHJZQMC.substring(0,YHJZQMC.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YHJZQMC());
				// N_TDMDZHGHK, N_LXGXSRD (row 0) and N_TDMDZHGFK are fixed at "0" and add nothing.
				cashBrowPh.setN_TDMDZHGHK("0");
				if (i == 0) {//list中第一条预测数据
					cashBrowPh.setN_LXGXSRD("0");
				}
				// getYxckYwdqhkTradeData nets CKTZ_SQ deposits whose fact settlement is dateT
				// against the early withdrawals linked to them. It yields "0.0" when the net is
				// negative.
				String YXCKYWDQHKJE = getYxckYwdqhkTradeData(portCode,dateT,conn,false);
				cashBrowPh.setN_YXCKYWDQHKJE(YXCKYWDQHKJE.substring(0,YXCKYWDQHKJE.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YXCKYWDQHKJE());
				// Early withdrawals traded on dateT, principal plus accrued interest, rounded with
				// isJw false.
				String YXCKYWZQHKJE = getYxckYwzqhkTradeData(portCode,dateT,conn,false);
				cashBrowPh.setN_YXCKYWZQHKJE(YXCKYWZQHKJE.substring(0,YXCKYWZQHKJE.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YXCKYWZQHKJE());
				// ZJLFX_ZJLR rows for dateT only, plus every ZJLFX_CYZJLR row regardless of date;
				// both exclude ZJLXM_HSDJK. These sums are added as stored, without dividing by
				// 10,000.
				double zjlrTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_ZJLR' and D_CASH_DATE = date'"+dateT+"'"+"and c_cash_project not in ('ZJLXM_HSDJK')");
				// Recurring inflow rows carry no date filter, so the same total joins every
				// forecast row.
				double cyzjlrTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLR' and c_cash_project not in ('ZJLXM_HSDJK')");
				zjlrxj += zjlrTotal+cyzjlrTotal;
				// decimalFormat gives two decimals before the last two characters are cut off.
				cashBrowPh.setN_ZJLRXJ(String.valueOf(decimalFormat.format(zjlrxj)).substring(0,String.valueOf(decimalFormat.format(zjlrxj)).length()-2));
				// Only the confirmed (QR) amount is used here. queryBookEtf nets the application
				// (SQ) amount against it.
				double SGXGJK_QR = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SGXGJK_QR"));
				String SGXGJK = getJKJE(SGXGJK_QR,false);
				cashBrowPh.setN_SGXGJK(SGXGJK.substring(0,SGXGJK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_SGXGJK());
				// Outflow items follow the same query-and-trim pattern and accumulate into zjlcxj.
				String SGXZJK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SGXZJK"),false);
				cashBrowPh.setN_SGXZJK(SGXZJK.substring(0,SGXZJK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_SGXZJK());
				// Repo financing repayments due on dateT are counted on every row. The new repo
				// lending items below are counted on row 0 only.
				String JYSHGRZDQHK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSHGRZDQHK"),false);
				cashBrowPh.setN_JYSHGRZDQHK(JYSHGRZDQHK.substring(0,JYSHGRZDQHK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_JYSHGRZDQHK());
				String YXTYHGRZDQHK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXTYHGRZDQHK"),false);
				cashBrowPh.setN_YXTYHGRZDQHK(YXTYHGRZDQHK.substring(0,YXTYHGRZDQHK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_YXTYHGRZDQHK());
				// A fixed zero outflow.
				cashBrowPh.setN_TDMDZHGFK("0");
				if (i == 0) {//list中第一条预测数据
					String JYSHGRQ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSHGRQ"),false);
					cashBrowPh.setN_JYSHGRQ(JYSHGRQ.substring(0,JYSHGRQ.length()-2));
					zjlcxj += Double.parseDouble(cashBrowPh.getN_JYSHGRQ());
					String YXTYHGRQ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXTYHGRQ"),false);
					cashBrowPh.setN_YXTYHGRQ(YXTYHGRQ.substring(0,YXTYHGRQ.length()-2));
					zjlcxj += Double.parseDouble(cashBrowPh.getN_YXTYHGRQ());
					String MRYXJZQ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_MRYXJZQ"),false);
					cashBrowPh.setN_MRYXJZQ(MRYXJZQ.substring(0,MRYXJZQ.length()-2));
					zjlcxj += Double.parseDouble(cashBrowPh.getN_MRYXJZQ());
				}
				// Rounded with isJw true, like N_YHJZQMC on the inflow side.
				String ZQFXK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_ZQFXK"),true);
				cashBrowPh.setN_ZQFXK(ZQFXK.substring(0,ZQFXK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZQFXK());
				// The deposit amount is stored on every row but is added to outflows only on row
				// 0.
				String YXCKYWJE = getYhckYwjeTradeData(portCode,dateT,false,conn);//银行存款(有息存出)
				cashBrowPh.setN_YXCKYWJE(YXCKYWJE.substring(0,YXCKYWJE.length()-2));
				if(i == 0){//第一条预测有息存出
					zjlcxj += Double.parseDouble(cashBrowPh.getN_YXCKYWJE());
				}
				// Both month anchors are derived from beginDate, not dateT, so every row compares
				// against the same two days.
				Date dateFirstWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate, "CN", 0);//当月第一个工作日
				Date dateFirstTWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate, "CN", 1);//下月第一个工作日
				// ZDJSBFJJJZCE goes on row 1 when the start date is the month's first CN working
				// day, or on row 0 when it equals the day returned for argument 1. It is used only
				// when positive; otherwise the row gets "0".
				if(i == 1 && YssFun.dateDiff(dateFirstWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0){//当月第一个工作日同时i=1
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else if(i == 0 && YssFun.dateDiff(dateFirstTWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0){//下月第一个工作日同时i=0
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else{
					cashBrowPh.setN_ZDJSBFJJJZCE("0");
				}
				if (Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE()) >= 0){
					zjlcxj += Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE());
				}
				// getPayTwoFee sums fee balances whose computed payment date is dateT.
				// Non-negative amounts round with false, the isJw false direction of getJKJE.
				double N_ZFLF=getPayTwoFee(portCode,dateT,conn);//支付两费
				String ZFLF = "0";
				if(N_ZFLF >= 0.0){
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF/10000,0,false));
				}else{
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF/10000,0,true));
				}
				cashBrowPh.setN_ZFLF(ZFLF.substring(0,ZFLF.length()-2));	
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZFLF());
				// Commission payable whose payment date is dateT, rounded the same way as the two
				// fees.
				double N_ZFYJ=getYJPayFee(portCode,dateT,conn);//支付佣金
				String ZFYJ = "0";
				if(N_ZFYJ >= 0.0){
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ/10000,0,false));
				}else{
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ/10000,0,true));
				}
				cashBrowPh.setN_ZFYJ(ZFYJ.substring(0,ZFYJ.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZFYJ());
				// All ZJLXM_HSDJK rows of either outflow way, regardless of date. They are shown
				// rounded without dividing by 10,000, while the unrounded N_HSDJK is what enters
				// zjlcxj.
				double N_HSDJK = queryCashBlowTotalMoney(portCode, conn, "and c_cash_project = 'ZJLXM_HSDJK' and c_cash_way in ('ZJLFX_CYZJLC','ZJLFX_ZJLC') ");
				String HSDJK = String.valueOf(YssFun.roundIt(N_HSDJK,0,true));
				cashBrowPh.setN_HSDJK(HSDJK.substring(0, HSDJK.length()-2));
				zjlcxj += N_HSDJK;
				// getZzsByJzDate sums VAT payable whose payment date computed from the settings is
				// dateT.
				double N_ZZS =getZzsByJzDate(portCode,YssFun.toSqlDate(dateT),conn);
				String ZZS = "0";
				if(N_ZFLF >= 0.0){
					ZZS = String.valueOf(YssFun.roundIt(N_ZZS/10000,0,false));
				}else{
					ZZS = String.valueOf(YssFun.roundIt(N_ZZS/10000,0,true));
				}
				cashBrowPh.setN_ZFZZS(ZZS.substring(0,ZZS.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZFZZS());
				//存在申报兑付利息时取上一工作日数据
				boolean isSbdhlx = isExistSbdhlx(portCode,conn);
				// With a ZJLXM_SBDHLX row present, settlement money from the previous CN working
				// day is added. getSbdhlxTradeData already returns whole units, so for example 4.0
				// becomes "4".
				if(isSbdhlx){
					double N_SBDHLX = getSbdhlxTradeData(portCode, HolidaysAide.getWorkDay(dateT, "CN", -1), conn);
					String SBDHLX = String.valueOf(N_SBDHLX);
					cashBrowPh.setN_SBDHLX(SBDHLX.substring(0, SBDHLX.length()-2));
					zjlcxj += N_SBDHLX;
				}
				// The settlement deposit advance is computed for rows 0 and 1. It is recorded only
				// on the row whose date is the second CN working day of its own month.
				if(i <= 1){//list中第一条和第二条预测数据  
					double JSBZJDZ = 0.0;//交易保证金金额
					// date1 is the first day of the month before dateT's month. lastEndWorkDate is
					// the last working day of the month before date1, endWorkDate the last working
					// day of date1's month, and lastSecondDate the working day before endWorkDate.
					// The four sums below cover trades between lastEndWorkDate and lastSecondDate.
					Date dateDQY = YssFun.addMonth(dateT, -1);//预测日期的上个月
					Date date1 = HolidaysAide.getFirstDay(dateDQY);//预测月份的上个月的第一天
					Date date2 = HolidaysAide.getFirstDay(dateT);//预测月份的第一天
					Date lastEndDateZD = DateUtil.nextDay(date1, -1);
					Date lastEndWorkDate = HolidaysAide.getEndWorkDayOnMonth(lastEndDateZD, "CN");
					Date endWorkDate = HolidaysAide.getEndWorkDayOnMonth(date1, "CN");
					Date lastSecondDate = HolidaysAide.getTargetDateOnHoliday(endWorkDate, "CN", -1, "DATETYPE_WORK");
					
					// The equity sums (Shanghai and Shenzhen) take the absolute net of buys and
					// sells per trade date; the fixed-income sums do the same for bond flows.
					double paymoney1 = getQYAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHG", conn);//权益类(沪)
					double paymoney2 = getGSAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHG", conn);//固收类(沪)
					double paymoney3 = getQYAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHE", conn);//权益类(深)
					double paymoney4 = getGSAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHE", conn);//固收类(深)
					
					// Six months back from the day before endWorkDate gives the window whose XSHE
					// working days serve as the divisor.
					Date beforeLastWorkDate = YssFun.addDay(endWorkDate, -1);
					Date sixMonthAgo = DateUtil.nextMonth(beforeLastWorkDate, -6);
					int days;
					
					// Each of the four sums is divided by days and weighted 0.14, 0.04, 0.16 and
					// 0.02. Example: only paymoney1 = 1,000,000 with days = 100 gives 10,000 ×
					// 0.14 = 1,400.00 before the 10,000 division below.
					days=HolidaysAide.getWorkDaysContainBeginDate(sixMonthAgo, beforeLastWorkDate, "XSHE");
					//计算交易保证金金额
					JSBZJDZ=YssD.round(YssD.add(YssD.mul(YssD.div(paymoney1, days),0.14),YssD.mul(YssD.div(paymoney2, days),0.04),
							YssD.mul(YssD.div(paymoney3, days),0.16),YssD.mul(YssD.div(paymoney4, days),0.02)),2);
					// equals compares exact Date values, so dateT must carry the same time part as
					// the computed second working day for the item to be recorded.
					Date secondWorkDay = HolidaysAide.getXthWorkDayOnMonth(date2, "CN", 2);
					if(secondWorkDay.equals(dateT)){
						String N_JSBZJDZ = "0";
						if(JSBZJDZ >= 0.0){
							N_JSBZJDZ = String.valueOf(YssFun.roundIt(JSBZJDZ/10000,0,false));
						}else{
							N_JSBZJDZ = String.valueOf(YssFun.roundIt(JSBZJDZ/10000,0,true));
						}
						cashBrowPh.setN_JSBZJDZ(N_JSBZJDZ.substring(0,N_JSBZJDZ.length()-2));//计算交易保证金金额
						zjlcxj += Double.parseDouble(cashBrowPh.getN_JSBZJDZ());
					}
				}
				//资金流出小计加上现金流中的流出合计
				double zjlcTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_ZJLC' and D_CASH_DATE = date'"+dateT+"'"+"and c_cash_project not in ('ZJLXM_HSDJK')");
				// Custom outflow rows: ZJLFX_ZJLC rows for dateT plus every ZJLFX_CYZJLC row.
				// ZJLXM_HSDJK is excluded (already added above), and the recurring sum also leaves
				// out ZJLXM_CKDQHK.
				double cyzjlcTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLC' and c_cash_project not in ('ZJLXM_HSDJK','ZJLXM_CKDQHK')");
				zjlcxj += zjlcTotal+cyzjlcTotal;
				cashBrowPh.setN_ZJLCXJ(String.valueOf(decimalFormat.format(zjlcxj)).substring(0,String.valueOf(decimalFormat.format(zjlcxj)).length()-2));
				//资金流量金额 = 资金流入小计-资金流出小计
				BigDecimal LRXJ = new BigDecimal(zjlrxj);
				// BigDecimal built from the doubles; setScale(0, 4) uses rounding mode 4,
				// ROUND_HALF_UP. Example: 12.5 becomes 13 and −12.5 becomes −13.
				BigDecimal LCXJ = new BigDecimal(zjlcxj);
				cashBrowPh.setN_ZJLLJE(LRXJ.subtract(LCXJ).setScale(0,4).toString());
				// Only row 0 gets N_ZJYQ. The T calculations below parse it from the start date's
				// row.
				if(i == 0){//第一条预测数据：资金盈缺 =资金用项总计+资金流入小计-资金流出小计
					cashBrowPh.setN_ZJYQ(String.valueOf(zzkyzjxj+zjlrxj-zjlcxj).substring(0,String.valueOf(zzkyzjxj+zjlrxj-zjlcxj).length()-2));
				}
				//净申购和金额 = 申购款+转入金额-赎回款-转出金额
				String N_SGK = "0.0";
				// Rows beyond the third keep these "0.0" defaults, which trim to "0" and add
				// nothing.
				String N_ZRJE = "0.0";
				String N_SHK = "0.0";
				String N_ZCJE = "0.0";
				// Subscription and redemption figures are read for the first three rows only.
				if (i <= 2) {//前三条预测数据取申购赎回数据
					// This overload sums rows whose querCond[4] date is on or before beginDate and
					// whose querCond[3] date equals dateT. Each row therefore sees entries
					// recorded up to the start date that fall on the forecast day.
					N_SGK = getSpellTradeData(portCode,beginDate,dateT,true,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SGK"));//申购款
					cashBrowPh.setN_SGK(N_SGK.substring(0,N_SGK.length()-2));
					N_ZRJE = getSpellTradeData(portCode,beginDate,dateT,true,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_ZRJE"));//转入金额
					// Redemption money also adds the fee amount joined on C_IDEN_RELA (NVL to zero
					// when there is no fee row).
					N_SHK = getSpellTradeDataWithFee(portCode,beginDate,dateT,false,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SHK"));//赎回款
					N_ZCJE = getSpellTradeData(portCode,beginDate,dateT,false,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_ZCJE"));//转出金额
				}
				// N_SGK is set only inside the block above, so on later rows it is whatever the
				// new CashBrowPh holds for that field.
				jssghje += Double.parseDouble(cashBrowPh.getN_SGK());
				cashBrowPh.setN_ZRJE(N_ZRJE.substring(0,N_ZRJE.length()-2));
				jssghje += Double.parseDouble(cashBrowPh.getN_ZRJE());
				cashBrowPh.setN_SHK(N_SHK.substring(0,N_SHK.length()-2));
				jssghje -= Double.parseDouble(cashBrowPh.getN_SHK());
				cashBrowPh.setN_ZCJE(N_ZCJE.substring(0,N_ZCJE.length()-2));
				jssghje -= Double.parseDouble(cashBrowPh.getN_ZCJE());
				// Net subscription = subscriptions + transfers in − redemptions − transfers out,
				// all in whole units of 10,000.
				cashBrowPh.setN_JSGSHJE(String.valueOf(jssghje).substring(0,String.valueOf(jssghje).length()-2));
				
				//以下项目暂按0处理
				cashBrowPh.setN_XJCE("0");
				// These ETF-related fields are fixed at "0" in this forecast; queryBookEtf fills
				// them per product type.
				cashBrowPh.setN_XJTDTBK("0");
				cashBrowPh.setN_XJTBK("0");
				cashBrowPh.setN_MMETFQSQ("0");
				cashBrowPh.setN_DVPGCJE("0");
				
				// Financing capacity = previous day's XCFE bond holdings at issue face value −
				// unsettled XSHE bond buys − XSHE repo collateral. Each query drops securities
				// whose off-list date is null or not more than 7 days after the date.
				double ccamount = getZqBalance(portCode, DateUtil.nextDay(dateT, -1), "XCFE", "ZQ%",conn);//前一日银行间债券余额
				double wjgamount = getNotPayZqAmount(portCode,dateT,"XSHE","ZQJY_BUY",conn);//尚未交割债券买入(深市)
				double hgzyamount = getRzHgZqAmount(portCode, dateT,"XSHE","HGJY_ZHG","HGJY_SQ", conn);//回购质押债券(深市)
				String N_YXTYJKNLJKMCZQ ="0";
				// The sign decides the rounding flag, the same split as getJKJE with isJw true.
				if(ccamount-wjgamount-hgzyamount >=0){
					N_YXTYJKNLJKMCZQ =String.valueOf(YssFun.roundIt((ccamount-wjgamount-hgzyamount)/10000,0,true));
				}else{
					N_YXTYJKNLJKMCZQ =String.valueOf(YssFun.roundIt((ccamount-wjgamount-hgzyamount)/10000,0,false));
				}
				cashBrowPh.setN_YXTYJKNLJKMCZQ(N_YXTYJKNLJKMCZQ.substring(0,N_YXTYJKNLJKMCZQ.length()-2));
				// N_CZNLXJ copies the single capacity item; it feeds N_ZDKYJE for the start date.
				cashBrowPh.setN_CZNLXJ(cashBrowPh.getN_YXTYJKNLJKMCZQ());//除资金注入小计
				// The key uses dateT.toString(). A later date with the same rendered string would
				// replace an earlier entry.
				cashMap.put(dateT.toString(), cashBrowPh);
				i++;
			}
			// If the start date produced no row (for example a non-working day missing from
			// dateList), the next CN working day becomes T. Both beginDate and begDate are
			// updated, so every later lookup and query uses it.
			if (cashMap.get(begDate) == null ) {//T日无数据时取下一工作日
				beginDate=HolidaysAide.getTargetDateOnHoliday(beginDate, "CN", 1, "DATETYPE_WORK");
				begDate = YssFun.formatDate(beginDate,"yyyy-MM-dd");
			}
			// cashT is the start date's row. All derived totals below are written onto it only.
			CashBrowPh cashT = cashMap.get(begDate);//T
			// T+1 and T+2 are the first and second CN working days after T, keyed through
			// DbFun.sqlDate(...).toString(). Either may be null when dateList is shorter.
			CashBrowPh cashT1 = cashMap.get(DbFun.sqlDate(HolidaysAide.getTargetDateOnHoliday(beginDate, "CN", 1, "DATETYPE_WORK")).toString());//T+1
			CashBrowPh cashT2 = cashMap.get(DbFun.sqlDate(HolidaysAide.getTargetDateOnHoliday(beginDate, "CN", 2, "DATETYPE_WORK")).toString());//T+2
			// For non-money-market products, available funds = N_JSGSHJE + N_ZJYQ. N_ZJYQ is set
			// only on row 0, so T is expected to be the first date in dateList.
			if (!"CLS_HB".equals(portType)) {//非货币产品
				//T日可用资金余额 = 净申购和金额 + 资金盈缺
				String n_SJKYTC = "0.0";
				// A zero sum keeps "0.0", which trims to "0". Otherwise the double's own string is
				// trimmed.
				if(Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_ZJYQ()) != 0.0){
					n_SJKYTC =String.valueOf(Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_ZJYQ()));
				}
				cashT.setN_SJKYTC(n_SJKYTC.substring(0,n_SJKYTC.length()-2));	
			} else {//货币产品
				//T日可用资金余额 = 银行存款（有息存出）+ 资金流量金额+净申购和金额+存出申购款
				String n_SJKYTC = "0.0";
				// For money-market products, available funds = N_YXCK + N_ZJLLJE + N_JSGSHJE +
				// N_CNSGK. N_YXCK and N_CNSGK come from row 0 as well.
				if(Double.parseDouble(cashT.getN_YXCK())+Double.parseDouble(cashT.getN_ZJLLJE())
				+Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_CNSGK()) != 0.0) {
					n_SJKYTC = String.valueOf(Double.parseDouble(cashT.getN_YXCK())+Double.parseDouble(cashT.getN_ZJLLJE())
							+Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_CNSGK()));
				}
				cashT.setN_SJKYTC(n_SJKYTC.substring(0,n_SJKYTC.length()-2));	
			}
			// Without a T+1 row, N_T1RHKYKKZC, N_MRKYTC and N_HRKYTC stay unset on cashT.
			if (cashT1 != null) {
				//T+1日 = 资金流量金额+净申购和金额-(常用资金流入-常用资金流出)
				double cyzjlr = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLR'");
				double cyzjlc = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLC'");
				// These recurring totals take every ZJLFX_CYZJLR and ZJLFX_CYZJLC row with no
				// project exclusions. Example: N_ZJLLJE 120, N_JSGSHJE 30, cyzjlr 50 and cyzjlc 20
				// give 120 + 30 − 30 = 120.
				double t1RHKYKKZC = Double.parseDouble(cashT1.getN_ZJLLJE())+Double.parseDouble(cashT1.getN_JSGSHJE()) - (cyzjlr-cyzjlc);
				String n_T1RHKYKKZC = "0.0";
				// Zero keeps "0.0"; any other value is formatted to two decimals before the trim.
				if(t1RHKYKKZC != 0.0){
					n_T1RHKYKKZC =String.valueOf(decimalFormat.format(t1RHKYKKZC));	
				}
				cashT.setN_T1RHKYKKZC(n_T1RHKYKKZC.substring(0,n_T1RHKYKKZC.length()-2));
				//明日可用头寸 = 可用资金余额+T+1日数据
				String n_MRKYTC = "0.0";
				// N_MRKYTC = N_SJKYTC + N_T1RHKYKKZC, both re-parsed from the strings just stored
				// on cashT.
				if(Double.parseDouble(cashT.getN_SJKYTC())+Double.parseDouble(cashT.getN_T1RHKYKKZC()) != 0.0){
					n_MRKYTC =String.valueOf(decimalFormat.format(Double.parseDouble(cashT.getN_SJKYTC())+Double.parseDouble(cashT.getN_T1RHKYKKZC())));
				}
				cashT.setN_MRKYTC(n_MRKYTC.substring(0,n_MRKYTC.length()-2));
				//后日可用头寸 = 明日可用头寸+T+2日资金流量金额+T+2日净申购和金额-(常用资金流入-常用资金流出)
				if (cashT2 != null) {
					// N_HRKYTC = N_MRKYTC + T+2's N_ZJLLJE + T+2's N_JSGSHJE − (cyzjlr − cyzjlc).
					// It is computed only when the T+2 row exists.
					double hRKYTC = Double.parseDouble(cashT.getN_MRKYTC())+Double.parseDouble(cashT2.getN_ZJLLJE()) + Double.parseDouble(cashT2.getN_JSGSHJE())-(cyzjlr-cyzjlc);
					String n_HRKYTC = "0.0";
					if(hRKYTC != 0.0){
						n_HRKYTC =String.valueOf(decimalFormat.format(hRKYTC));	
					}
					cashT.setN_HRKYTC(String.valueOf(n_HRKYTC.substring(0,n_HRKYTC.length()-2)));
				}
			}
			//资金注入
			double ZJZT = zjztMoney(portCode,conn,beginDate);
			// zjztMoney sums confirmed IPO subscriptions that settle after T and whose application
			// has already settled by T. The sign of the sum picks the rounding flag.
			String n_ZJZT = "0";
			if(ZJZT >= 0.0){
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT/10000,0,true));
			}else{
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT/10000,0,false));
			}
			cashT.setN_ZJZT(n_ZJZT.substring(0,n_ZJZT.length()-2));
			//ZDKYJE = 除资金注入小计+可用资金余额
			double N_ZDKYJE = Double.parseDouble(cashT.getN_CZNLXJ())+Double.parseDouble(cashT.getN_SJKYTC());
			// N_ZDKYJE = N_CZNLXJ + N_SJKYTC, trimmed the same way as the other amounts.
			String zdkytc = String.valueOf(N_ZDKYJE);
			cashT.setN_ZDKYJE(zdkytc.substring(0, zdkytc.length()-2));
			//取T-1日的基金资产净值
			AssetReportStatistic assetReport =new AssetReportStatistic();
			// The asset report shares the method's connection. The net asset value is taken for
			// the calendar day before T.
			assetReport.setDbConn(conn);
			double n_JJZCJZ = assetReport.assetNetValue(portCode, DateUtil.nextDay(beginDate, -1));
			String JJZCJZ = "0";
			if(ZJZT >= 0.0){
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ/10000,0,true));
			}else{
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ/10000,0,false));
			}
			cashT.setN_JJZCJZ(JJZCJZ.substring(0,JJZCJZ.length()-2));
			// The output follows HashMap iteration order of the date keys, not dateList order.
			// Only the T row carries the position totals.
			for (String dateStr : cashMap.keySet()) {
				dataList.add(cashMap.get(dateStr));
			}
			return dataList;
		} catch (Exception e) {
			// Every failure, including those from helpers, is wrapped in BusinessException with
			// the original message appended. The finally block releases the connection.
			throw new BusinessException("根据组合代码获取头寸预测表（远航）出错!"+e.getMessage(),e); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 根据组合代码和日期列表查询头寸预测数据
	 * 
	 * @throws YssException
	 */
	@SuppressWarnings("unchecked")
	public List<BasePojo> queryBookEtf(String portCode, String begDate,
			List<Date> dateList, String portType) throws YssException {
		// Same flow as queryBookPt, with ETF and feeder-fund items chosen by portType and a
		// different rule for available funds.
		Date beginDate = YssFun.toDate(begDate);
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		// Keyed by dateT.toString() exactly as in queryBookPt. The same yyyy-MM-dd rendering is
		// required for the T lookups.
		HashMap<String, CashBrowPh> cashMap = new HashMap<String, CashBrowPh>();
		AssetStatsService assetService = new AssetStatsService();
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			assetService.setDbConn(conn);
			int i = 0;
			Date dateFirstD = HolidaysAide.getFirstDay(beginDate);
			// ZDJSBFJJJZCE stays "0" for an empty dateList or when either month has no working
			// days.
			String ZDJSBFJJJZCE = "0";
			// The empty first branch makes an empty dateList skip the month set-up and the
			// pre-processing.
			if (dateList.isEmpty() || dateList.size() <= 0) {
			} else {
				// 上期期末的日期
				Date lastEndDate = DateUtil.nextDay(dateFirstD, -1);
				// 上期期初的日期
				Date lastStartDate = HolidaysAide.getFirstDay(lastEndDate);
				// 上上期期末的日期
				Date lastLEndDate = DateUtil.nextDay(lastStartDate, -1);
				// 上上期期初的日期
				Date lastLStartDate = HolidaysAide.getFirstDay(lastLEndDate);
				// Working days of the previous month and of the month before it, both counted on
				// the XSHE calendar.
				int qjdays = HolidaysAide.getWorkDaysContainBeginDate(
						lastStartDate, lastEndDate, "XSHE");
				int jzqjdays = HolidaysAide.getWorkDaysContainBeginDate(
						lastLStartDate, lastLEndDate, "XSHE");

				// Pre-processing errors are only logged, so a failure in one day's generation does
				// not stop the forecast.
				try {
					// Visits each calendar day from the day after the previous CN working day up
					// to the start date, as in queryBookPt.
					Date preDate = HolidaysAide.getWorkDay(beginDate,
							"CN", -1);
					for (int k = 1; k < YssFun.dateDiff(preDate,
							YssFun.toDate(begDate, "yyyy-MM-dd")) + 1; k++) {
						Date currentDate = YssFun.addDay(preDate, k);
						AdmPortActParams actParams = new AdmPortActParams(
								portCode, currentDate);
						actParams.setDbConn(conn);
						actParams.initActParams();

						// Both generation steps for one day run on the shared connection with
						// autocommit off. They are committed together at the end of that day's
						// pass.
						BeforeHandler beforeOperHandler = new BeforeHandler();
						beforeOperHandler.setDbConn(conn);
						beforeOperHandler.getDbConn().setAutoCommit(false);

						boolean isExist1 = isExistTradeEnData(portCode,
								currentDate, conn);
						// 不存在当日的交易数据时才生成分红派息数据
						if (!isExist1) {
							beforeOperHandler.beforeBusinessOper(portCode,
									currentDate, actParams, "DJPX_FHPX");
						}
						boolean isExist = isExistTradeIvtData(portCode,
								currentDate, "ZQJY_DF", conn);
						// 不存在当日的兑付数据时才生成兑付数据
						if (!isExist) {
							beforeOperHandler.beforeBusinessOper(portCode,
									currentDate, actParams, "ZQJY_DF");
							beforeOperHandler.beforeBusinessOper(portCode,
									currentDate, actParams, "ZQJY_HBFX");
						}
						// Autocommit is restored after each day's commit, so the reads that follow
						// run in normal autocommit mode.
						beforeOperHandler.getDbConn().commit();
						beforeOperHandler.getDbConn().setAutoCommit(true);
					}
				} catch (Exception e) {
					logger.log("生成兑付和分红派息流水报错!", e);
				}
				// getBFJCE's result is rounded with isJw false and trimmed before being placed on
				// a single row near the month start.
				if (qjdays > 0 && jzqjdays > 0) {
					double n_ZDJSBFJJJZCE = getBFJCE(portCode, YssFun
							.formatDate(lastStartDate, "yyyy-MM-dd"), YssFun
							.formatDate(lastEndDate, "yyyy-MM-dd"), YssFun
							.formatDate(lastLStartDate, "yyyy-MM-dd"), YssFun
							.formatDate(lastLEndDate, "yyyy-MM-dd"), qjdays,
							jzqjdays, conn);
					ZDJSBFJJJZCE = getJKJE(n_ZDJSBFJJJZCE, false);
					ZDJSBFJJJZCE = ZDJSBFJJJZCE.substring(0, ZDJSBFJJJZCE
							.length() - 2);
				}
			}
			// QSBFJDVP2 is set on row 0 by the CLS_ETF_SZ and CLS_LJ_SZ branches and read on row
			// 1. It holds a raw amount, which is divided by 10,000 when shown.
			double QSBFJDVP2 = 0;
			// nt1zjyq keeps row 1's surplus (funds + inflows − outflows). It is used for the T+1
			// figure because row 1 does not store N_ZJYQ.
			double nt1zjyq = 0;
			// i gates the items per row, as in queryBookPt; rows 0 and 1 also carry the
			// ETF-specific items.
			for (Date dateT : dateList) {// 遍历所有批量维护的日期
				// 可用资金小计
				double zzkyzjxj = 0;
				// 资金流入小计
				double zjlrxj = 0;
				// 资金流出小计
				double zjlcxj = 0;
				// 净申购和赎回金额
				double jssghje = 0;
				// One new CashBrowPh per date. Fields not set for a given row or product type keep
				// the object's defaults.
				CashBrowPh cashBrowPh = new CashBrowPh();
				cashBrowPh.setC_PORT_CODE(portCode);
				cashBrowPh.setD_DATE(YssFun.formatDate(dateT, "yyyy-MM-dd"));

				// 可用资金
				if (i == 0) {
					// 银行存款，单位：万元
					double yhckye = assetService
							.statsActItemBalanceLike(
									portCode, " ", YssFun.addDay(dateT, -1),
									"HB%",
									"and (a.C_DAI_CODE='HBZC_CK' or (a.C_DAI_CODE='HBZJ' and a.c_dv_acc_type='ACC_SAV')) ");// 查询银行存款的科目余额

					// The sign of the previous day's bank deposit balance picks the rounding flag,
					// as in queryBookPt.
					String n_YXCK = "0";
					if (yhckye >= 0)
						n_YXCK = String.valueOf(YssFun
								.roundIt(yhckye / 10000, 0, true));
					else
						n_YXCK = String.valueOf(YssFun.roundIt(yhckye / 10000,
								0, false));
					cashBrowPh.setN_YXCK(n_YXCK.substring(0,
							n_YXCK.length() - 2));
					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh
							.getN_YXCK());

					// 清算备付金
					String n_QSBFJ = "0.0";
					// N_QSBFJ is always zero. The DVP reserve starts at "0.0" and is replaced only
					// for the SZ and other non-SH product types.
					String n_QSBFJDVP = "0.0";
					cashBrowPh.setN_QSBFJ(n_QSBFJ.substring(0,
							n_QSBFJ.length() - 2));
					cashBrowPh.setN_QSBFJDVP(n_QSBFJDVP.substring(0,
							n_QSBFJDVP.length() - 2));
					// Product types CLS_ETF_SH and CLS_LJ_SH keep a zero DVP reserve; all other
					// types read the HBZJ balance on ACC_EX_RES% accounts.
					if (!"CLS_ETF_SH".equals(portType)
							&& !"CLS_LJ_SH".equals(portType)) {
						double bfjdvp = assetService.statsActItemBalance(
								portCode, " ", YssFun.addDay(dateT, -1),
								"HBZJ",
								"and (A.C_DV_ACC_TYPE like 'ACC_EX_RES%') "); // 查询DVP备付金的科目余额
						if (bfjdvp >= 0)
							n_QSBFJDVP = String.valueOf(YssFun.roundIt(bfjdvp
									/ 10000, 0, true));
						else
							n_QSBFJDVP = String.valueOf(YssFun.roundIt(bfjdvp
									/ 10000, 0, false));
						cashBrowPh.setN_QSBFJDVP(n_QSBFJDVP.substring(0,
								n_QSBFJDVP.length() - 2));
					}
					// Row 0's usable funds = deposits + reserve + DVP reserve, each added from its
					// trimmed string.
					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh.getN_QSBFJ());
					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh.getN_QSBFJDVP());

					// The trim assumes the double renders with a ".0" suffix.
					cashBrowPh.setN_ZZKYZJXJ(String.valueOf(zzkyzjxj)
							.substring(0, String.valueOf(zzkyzjxj).length() - 2));

					// 港股通清算款，港股休息日不显示
					if (HolidaysAide.isWorkDay(dateT, "HG")) {
						// 港股通买入清算款
						int JMR1 = getTdSettDays(portCode, "HKCG", "GP%")
								+ getZJHHDays(portCode, "HKCG", dateT,
										"GP%", "ZJJSFS_JMRJE");
						// The Connect settlement block matches queryBookPt's row-0 block: HKCG and
						// HKCS buy legs count only when negative, sell legs only when positive.
						double n_ggtQSK1 = getGpTradeDataOffset(portCode, dateT,
								conn, "HKCG", String.valueOf(-JMR1),
								"GPJY_BUY");
						double n_ggtQSK = 0;
						if (n_ggtQSK1 < 0) {
							n_ggtQSK = n_ggtQSK + n_ggtQSK1;
						}

						// 港股通卖出清算款
						int JMR3 = getTdSettDays(portCode, "HKCG", "GP%")
								+ getZJHHDays(portCode, "HKCG", dateT,
										"GP%", "ZJJSFS_JMCJE");
						double n_ggtQSK3 = getGpTradeDataOffset(portCode, dateT,
								conn, "HKCG", String.valueOf(-JMR3),
								"GPJY_SELL");
						if (n_ggtQSK3 > 0) {
							n_ggtQSK = n_ggtQSK + n_ggtQSK3;
						}

						// The HKCS offsets come from their own settlement-day set-up, so they can
						// differ from the HKCG offsets.
						int SGTJMR1 = this.getTdSettDays(portCode, "HKCS", "GP%")
								+ this.getZJHHDays(portCode, "HKCS", dateT, "GP%", "ZJJSFS_JMRJE");
						double n_sgtQSK1 = this.getGpTradeDataOffset(portCode, dateT,
								conn, "HKCS", String.valueOf(-SGTJMR1),
								"GPJY_BUY");
						if (n_sgtQSK1 < 0) {
							n_ggtQSK = n_ggtQSK + n_sgtQSK1;
						}
						int sgtJMR3 = this.getTdSettDays(portCode, "HKCS",
								"GP%")
								+ this.getZJHHDays(portCode, "HKCS", dateT,
										"GP%", "ZJJSFS_JMCJE");
						double n_sgtQSK3 = this.getGpTradeDataOffset(portCode,
								dateT, conn, "HKCS",
								String.valueOf(-sgtJMR3), "GPJY_SELL");
						if (n_sgtQSK3 > 0) {
							n_ggtQSK = n_ggtQSK + n_sgtQSK3;
						}

						// The combined Connect amount is rounded with isJw true and added to
						// inflows.
						String ggtQSK = getJKJE(n_ggtQSK, true);
						cashBrowPh.setN_GGTQSK(ggtQSK.substring(0, ggtQSK.length() - 2));
						zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_GGTQSK());
					}

				} else if (i == 1) {
					// 第二个日期的清算备付金DVP取第一个日期计算出的金额
					String n_QSBFJDVP = "0.0";
					// Row 1's DVP reserve is the raw QSBFJDVP2 from row 0, divided by 10,000 with
					// sign-dependent rounding. For types whose row-0 branch does not set it, it
					// stays 0.
					if (QSBFJDVP2 >= 0)
						n_QSBFJDVP = String.valueOf(YssFun.roundIt(QSBFJDVP2
								/ 10000, 0, true));
					else
						n_QSBFJDVP = String.valueOf(YssFun.roundIt(QSBFJDVP2
								/ 10000, 0, false));
					cashBrowPh.setN_QSBFJDVP(n_QSBFJDVP.substring(0,
							n_QSBFJDVP.length() - 2));

					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh.getN_QSBFJDVP());
					cashBrowPh.setN_ZZKYZJXJ(String.valueOf(zzkyzjxj)
							.substring(0, String.valueOf(zzkyzjxj).length() - 2));
				}
				// 买卖证券清算款
				double sellqskA = 0;
				// The four parts stay zero on rows where they are not queried, so row 1 uses only
				// part C.
				double sellqskB = 0;
				double sellqskC = 0;
				double buyqsk = 0;
				// Rows 0 and 1 only. Row 0 also computes the cash substitution net (xjtdjsje) for
				// the SH product types.
				if (i == 0 || i == 1) {
					// xjtdjsje stays 0 for the SZ types and on row 1.
					double xjtdjsje = 0;
					if (i == 0) {
						// 卖出清算款A
						sellqskA = getMcZqQskA(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",
								"-1", conn);
						// 卖出清算款B
						sellqskB = getMcZqQskB(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",
								"-1", conn);
						// 卖出清算款C（深市）
						sellqskC = getMcZqQskC(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ", "-2","-1", conn);
						// Buys are selected by fact settlement date only, with the same exclusions
						// as in queryBookPt.
						buyqsk = getMrZqQsk(portCode, dateT, " and A.N_FUND_WAY < 0  and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",conn);
						// For CLS_ETF_SH the cash substitution is subscription (SGTD) minus
						// redemption (SHTD) from T_D_AC_ETF_TA. For CLS_LJ_SH it is SHTD minus
						// SGTD from the CNSS data.
						if ("CLS_ETF_SH".equals(portType)) {
							xjtdjsje = getETFTradeData(portCode, dateT, conn,
									" and c_dt_code in ('ETFXS_SGTD','ETFXS_SGTD_KS') ")
									- getETFTradeData(
											portCode,
											dateT,
											conn,
											" and c_dt_code in ('ETFXS_SHTD','ETFXS_SHTD_KS') ");
						} else if ("CLS_LJ_SH".equals(portType)) {
							xjtdjsje = getETFCNSSData(portCode, dateT, conn,
									" and c_dt_code in ('CNSS_SHTD','CNSS_SHTD_KS')  ")
									- getETFCNSSData(portCode, dateT, conn,
											" and c_dt_code in ('CNSS_SGTD','CNSS_SGTD_KS')  ");
						}
					} else {
						// 卖出清算款C（深市）
						sellqskC = getMcZqQskC(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ", "-2","-1", conn);
					}
					// 买卖证券清算款合计，单位：万元
					String n_MMZQQSK = "0.00";

					// For a positive total, sells and buys are rounded separately and then added;
					// otherwise the whole sum is rounded once with flag false. Rounding the parts
					// apart can differ from rounding their sum by one unit.
					double MMSZQQSKTotal = 0;
					if ((sellqskA + sellqskB + sellqskC + buyqsk) > 0) {
						double MSZQQSKTotal = 0;
						// The sell part's rounding flag follows its own sign.
						if ((sellqskA + sellqskB + sellqskC) > 0)
							MSZQQSKTotal = YssFun.roundIt(
									(sellqskA + sellqskB + sellqskC) / 10000, 0, true);
						else
							MSZQQSKTotal = YssFun.roundIt(
									(sellqskA + sellqskB + sellqskC) / 10000, 0, false);
						// The buy part is rounded on its own, with its flag chosen by its sign.
						double MMZQQSKTotal = 0;
						if (buyqsk > 0)
							MMZQQSKTotal = YssFun
									.roundIt(buyqsk / 10000, 0, true);
						else
							MMZQQSKTotal = YssFun.roundIt(buyqsk / 10000, 0,
									false);

						MMSZQQSKTotal = MSZQQSKTotal + MMZQQSKTotal;
					} else {
						// In the non-positive branch the combined sum is rounded once with flag
						// false.
						MMSZQQSKTotal = YssFun.roundIt((sellqskA + sellqskB
								+ sellqskC + buyqsk)

						/ 10000, 0, false);
					}
					// The cash substitution net is rounded on its own and added to the settlement
					// figure.
					double ETFXJTDJE = 0;
					if (xjtdjsje > 0)
						ETFXJTDJE = YssFun.roundIt(xjtdjsje / 10000, 0, true);
					else
						ETFXJTDJE = YssFun.roundIt(xjtdjsje / 10000, 0, false);

					// The sum of two whole-number doubles also renders with ".0", which the next
					// line cuts off.
					n_MMZQQSK = String.valueOf(MMSZQQSKTotal + ETFXJTDJE);

					cashBrowPh.setN_MMZQQSK(n_MMZQQSK.substring(0, n_MMZQQSK
							.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_MMZQQSK());
				}

				// 港股通卖出清算款，港股休息日不显示
				if (!HolidaysAide.isWorkDay(dateT, "HG")) {
				} else if (i == 1 || i == 2) {
					// Rows 1 and 2 on HG working days carry only the Connect sell legs. The empty
					// branch above skips non-working days.
					double n_ggtQSK = 0;
					int JMR3 = getTdSettDays(portCode, "HKCG", "GP%")
							+ getZJHHDays(portCode, "HKCG", dateT,
									"GP%", "ZJJSFS_JMCJE");
					double n_ggtQSK3 = getGpTradeDataOffset(portCode, dateT,
							conn, "HKCG", String.valueOf(-JMR3),
							"GPJY_SELL");
					if (n_ggtQSK3 > 0) {
						n_ggtQSK = n_ggtQSK + n_ggtQSK3;
					}

					int sgtJMR3 = this.getTdSettDays(portCode, "HKCS",
							"GP%")
							+ this.getZJHHDays(portCode, "HKCS", dateT,
									"GP%", "ZJJSFS_JMCJE");
					double n_sgtQSK3 = this.getGpTradeDataOffset(portCode,
							dateT, conn, "HKCS",
							String.valueOf(-sgtJMR3), "GPJY_SELL");
					if (n_sgtQSK3 > 0) {
						n_ggtQSK = n_ggtQSK + n_sgtQSK3;
					}

					String ggtQSK = getJKJE(n_ggtQSK, true);
					cashBrowPh.setN_GGTQSK(ggtQSK.substring(0, ggtQSK.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_GGTQSK());
				}

				// 以下各项按查询条件取交易数据，计入资金流入小计
				String WSXGSGZJFH = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WSXGSGZJFH"), false);
				// The same three inflow items as in queryBookPt, filled on every row.
				cashBrowPh.setN_WSXGSGZJFH(WSXGSGZJFH.substring(0, WSXGSGZJFH.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WSXGSGZJFH());

				String WXXGFH = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WXXGFH"), false);
				cashBrowPh.setN_WXXGFH(WXXGFH.substring(0, WXXGFH.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WXXGFH());

				String WSXZSGZJFH = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WSXZSGZJFH"), false);
				cashBrowPh.setN_WSXZSGZJFH(WSXZSGZJFH.substring(0, WSXZSGZJFH.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WSXZSGZJFH());

				// Items gated to row 0. The deferred-allotment query uses offset "-2" here,
				// against "0" in queryBookPt.
				if (i == 0) {
					String WXXZFH = "0.00";
					getPreDateTradeDataOfMoney(portCode, dateT, conn,
							CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WXXZFHSQ"), "-3");
					// Sums rows whose start column is on or before dateT and whose end column is
					// on or after the CN working day two before dateT.
					double n_WXXZFHQR = this.getSpellTradeData(portCode, dateT, conn,
							CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WXXZFHQR"), "-2");
					// Only a negative total is kept, rounded with isJw false.
					if (n_WXXZFHQR < 0) {
						WXXZFH = this.getJKJE(n_WXXZFHQR, false);
					}
					cashBrowPh.setN_WXXZFH(WXXZFH.substring(0, WXXZFH.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WXXZFH());

					String JYSHGRZ = this.getTradeData(portCode, dateT, conn,
									CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSHGRZ"), false);
					cashBrowPh.setN_JYSHGRZ(JYSHGRZ.substring(0, JYSHGRZ.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_JYSHGRZ());
					String YXTYHGRZ = this.getTradeData(
							portCode, dateT, conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXTYHGRZ"),false);
					cashBrowPh.setN_YXTYHGRZ(YXTYHGRZ.substring(0,
							YXTYHGRZ.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YXTYHGRZ());
				}

				// Resolves to the Boolean overload of getTradeDataOfNext, which groups by
				// querCond[4].
				String JYSSHCCZJ = this.getTradeDataOfNext(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSSHCCZJ"), false);
				cashBrowPh.setN_JYSSHCCZJ(JYSSHCCZJ.substring(0, JYSSHCCZJ
						.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_JYSSHCCZJ());

				String YXJSHCCZJ = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXJSHCCZJ"), false);
				cashBrowPh.setN_YXJSHCCZJ(YXJSHCCZJ.substring(0,
						YXJSHCCZJ.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YXJSHCCZJ());

				String JYSZQPXJDF = "0.0";
				// Exchange bond items are counted only when a ZJLXM_JYSZQPX row exists for the
				// portfolio; a negative rounded total is floored to "0.0".
				if (isExistJyspxdf(portCode, conn)) {
					double n_JYSZQPX = getTradeDataOfMoney(portCode, dateT,
							conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSZQPXJDF"));
					double n_JYSZQDF = getTradeDataOfMoney(portCode, dateT,
							conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSZQDF"));
					JYSZQPXJDF = getJKJE((n_JYSZQPX + n_JYSZQDF), true);
					if ((new BigDecimal(JYSZQPXJDF)).compareTo(BigDecimal.ZERO) < 0) {// 小于0时按0处理
						JYSZQPXJDF = "0.0";
					}
				}
				cashBrowPh.setN_JYSZQPXJDF(JYSZQPXJDF.substring(0, JYSZQPXJDF
						.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_JYSZQPXJDF());

				// Unlike queryBookPt, the interbank redemption pair is always counted here. There
				// is no separate TYCD item.
				String YHJZQPXJDF = "0.00";
				double n_YHJZQDF = getTradeDataOfMoney(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YHJZQDF"));
				// The isContainTycd=false overload sums XCFE ZQJY_HBFX repayments excluding
				// ZQ_TYCD, plus matching DJPX_FHPX entitlements.
				double n_YHJZQHB = getTradeDataOfMoney(portCode, dateT, conn, false);
				YHJZQPXJDF = getJKJE((n_YHJZQDF + n_YHJZQHB), true);
				if ((new BigDecimal(YHJZQPXJDF)).compareTo(BigDecimal.ZERO) < 0) {// 小于0时按0处理
					YHJZQPXJDF = "0.00";
				}
				cashBrowPh.setN_YHJZQPXJDF(YHJZQPXJDF.substring(0,
						YHJZQPXJDF.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YHJZQPXJDF());

				String YHJZQMC = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YHJZQMC"), true);
				cashBrowPh.setN_YHJZQMC(YHJZQMC.substring(0,
						YHJZQMC.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YHJZQMC());

				// N_TDMDZHGHK and, on row 0, N_LXGXSRD are fixed zeros. The early-withdrawal
				// inflow item from queryBookPt is not filled here.
				cashBrowPh.setN_TDMDZHGHK("0");
				if (i == 0)
					cashBrowPh.setN_LXGXSRD("0");

				String YXCKYWDQHKJE = this.getYxckYwdqhkTradeData(portCode,
						dateT, conn, false);
				cashBrowPh.setN_YXCKYWDQHKJE(YXCKYWDQHKJE.substring(0,
						YXCKYWDQHKJE.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YXCKYWDQHKJE());

				// 自定义项目的资金流入
				String ZJLFXZJLR = "and C_CASH_WAY = 'ZJLFX_ZJLR' and D_CASH_DATE = date'" + dateT + "'and c_cash_project not in ('ZJLXM_HSDJK')";
				// Recurring inflow rows carry no date filter, so the same total joins every row.
				// Dated rows match D_CASH_DATE to dateT through the date literal.
				String ZJLFXCYZJLR = "and C_CASH_WAY = 'ZJLFX_CYZJLR' and c_cash_project not in ('ZJLXM_HSDJK')";
				double zjlrTotal = this.queryCashBlowTotalMoney(portCode, conn, ZJLFXZJLR);
				double cyzjlrTotal = this.queryCashBlowTotalMoney(portCode, conn, ZJLFXCYZJLR);
				zjlrxj = zjlrxj + (zjlrTotal + cyzjlrTotal);
				// Two decimals from decimalFormat, then the last two characters are cut off.
				cashBrowPh.setN_ZJLRXJ(String.valueOf(decimalFormat.format(zjlrxj)).substring(0,
						String.valueOf(decimalFormat.format(zjlrxj)).length() - 2));

				// 以下各项计入资金流出小计
				double SGXGJK_SQ = this.getTradeDataOfMoney(portCode, dateT, conn,
								CashBrowPhSqlBuilder.getQueryCond(portCode, "n_SGXGJK_SQ"));
				// N_SGXGJK rounds SQ − QR with isJw false. Example: applications of 50,000 and
				// confirmations of 20,000 give roundIt(3.0, 0, false).
				double SGXGJK_QR = this.getTradeDataOfMoney(portCode, dateT, conn,
								CashBrowPhSqlBuilder.getQueryCond(portCode, "n_SGXGJK_QR"));
				
				String SGXGJK = getJKJE(SGXGJK_SQ - SGXGJK_QR, false);
				cashBrowPh.setN_SGXGJK(SGXGJK.substring(0, SGXGJK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_SGXGJK());

				String SGXZJK = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_SGXZJK"), false);
				cashBrowPh.setN_SGXZJK(SGXZJK.substring(0, SGXZJK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_SGXZJK());

				String JYSHGRZDQHK = this.getTradeData(
						portCode, dateT, conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSHGRZDQHK"), false);
				cashBrowPh.setN_JYSHGRZDQHK(JYSHGRZDQHK.substring(0,JYSHGRZDQHK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_JYSHGRZDQHK());

				String YXTYHGRZDQHK = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXTYHGRZDQHK"), false);
				cashBrowPh.setN_YXTYHGRZDQHK(YXTYHGRZDQHK.substring(0,YXTYHGRZDQHK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_YXTYHGRZDQHK());

				// A fixed zero outflow. The new repo lending and interbank bond buys below count
				// on row 0 only.
				cashBrowPh.setN_TDMDZHGFK("0");
				if (i == 0) {
					String JYSHGRQ =this.getTradeData(portCode, dateT, conn,CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSHGRQ"), false);
					cashBrowPh.setN_JYSHGRQ(JYSHGRQ.substring(0,JYSHGRQ.length() - 2));
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_JYSHGRQ());

					String YXTYHGRQ = this.getTradeData(
									portCode, dateT, conn,
									CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXTYHGRQ"),
									false);
					cashBrowPh.setN_YXTYHGRQ(YXTYHGRQ.substring(0,
							YXTYHGRQ.length() - 2));
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_YXTYHGRQ());

					String MRYXJZQ = this.getTradeData(portCode, dateT, conn,
							CashBrowPhSqlBuilder.getQueryCond(portCode, "n_MRYXJZQ"), false);
					cashBrowPh.setN_MRYXJZQ(MRYXJZQ.substring(0, MRYXJZQ.length() - 2));
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_MRYXJZQ());
				}
				// Bond subscription payments due on dateT, rounded with isJw true.
				String ZQFXK = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_ZQFXK"), true);
				cashBrowPh.setN_ZQFXK(ZQFXK.substring(0, ZQFXK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZQFXK());

				// The deposit amount here sums CKTZ entries whose span covers dateT through the
				// n_YXCKYWJE query, unlike queryBookPt's getYhckYwjeTradeData.
				String YXCKYWJE = this.getSpellTradeData(portCode, dateT, false, conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXCKYWJE"));
				cashBrowPh.setN_YXCKYWJE(YXCKYWJE.substring(0, YXCKYWJE.length() - 2));

				// The deposit amount is added to outflows only on row 0, though it is stored on
				// every row.
				if (i == 0) {
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_YXCKYWJE());
				}

				// 备付金基金净资产差额：只在月初第一、第二个工作日对应的日期上显示
				Date dateFirstWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate,"CN", 0);
				// Both anchors derive from beginDate, as in queryBookPt, so the same start date
				// drives every row's check.
				Date dateFirstTWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate,"CN", 1);
				// ZDJSBFJJJZCE goes on row 1 when the start date is the month's first CN working
				// day, or on row 0 when it equals the day for argument 1, and only when positive.
				if (i == 1 && YssFun.dateDiff(dateFirstWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0 ) {
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else if (i == 0 && YssFun.dateDiff(dateFirstTWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0) {
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else {
					cashBrowPh.setN_ZDJSBFJJJZCE("0");
				}

				if (Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE()) >= 0)
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE());

				// 支付两费
				double N_ZFLF = getPayTwoFee(portCode, dateT, conn);
				// Non-negative fees round with false, negative with true, as getJKJE does with
				// isJw false.
				String ZFLF = "0";
				if (N_ZFLF >= 0)
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF / 10000, 0,
							false));
				else
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF / 10000, 0,
							true));
				cashBrowPh.setN_ZFLF(ZFLF.substring(0, ZFLF.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZFLF());

				// 支付佣金
				double N_ZFYJ = getYJPayFee(portCode, dateT, conn);
				// The commission comes from getYJPayFee, which keeps only settings without a
				// channel code.
				String ZFYJ = "0";
				if (N_ZFYJ >= 0)
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ / 10000, 0,
							false));
				else
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ / 10000, 0,
							true));
				cashBrowPh.setN_ZFYJ(ZFYJ.substring(0, ZFYJ.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZFYJ());

				String ZJLC1   = "and c_cash_project = 'ZJLXM_HSDJK' and c_cash_way in ('ZJLFX_CYZJLC','ZJLFX_ZJLC') ";
				// ZJLXM_HSDJK rows from both outflow ways, all dates. They are shown rounded
				// without the 10,000 division and added raw to zjlcxj after VAT.
				double N_HSDJK =this.queryCashBlowTotalMoney(portCode, conn, ZJLC1);
				String HSDJK = String
						.valueOf(YssFun.roundIt(N_HSDJK, 0, true));
				cashBrowPh.setN_HSDJK(HSDJK.substring(0, HSDJK.length() - 2));

				// 支付增值税
				double N_ZZS = getZzsByJzDate(portCode, YssFun.toSqlDate(dateT),
						conn);
				String ZZS = "0";
				if (N_ZFLF >= 0)
					ZZS = String.valueOf(YssFun
							.roundIt(N_ZZS / 10000, 0, false));
				else
					ZZS = String.valueOf(YssFun.roundIt(N_ZZS / 10000, 0, true));
				cashBrowPh.setN_ZFZZS(ZZS.substring(0, ZZS.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZFZZS());

				// The unrounded HSDJK sum is added here, so the displayed N_HSDJK and the amount
				// in the total can differ by the rounding.
				zjlcxj += N_HSDJK;

				boolean isSbdhlx = this.isExistSbdhlx(portCode, conn);
				// With a ZJLXM_SBDHLX row present for the portfolio, the previous CN working day's
				// settlement money is added as whole units from getSbdhlxTradeData.
				if (isSbdhlx) {
					double N_SBDHLX = this.getSbdhlxTradeData(portCode, HolidaysAide
							.getWorkDay(dateT, "CN", -1), conn);
					String SBDHLX = String.valueOf(N_SBDHLX);
					cashBrowPh
							.setN_SBDHLX(SBDHLX.substring(0, SBDHLX.length() - 2));
					zjlcxj += N_SBDHLX;
				}

				// 结算保证金垫支 = 14% * A + 4% * B + 16% * C + 2% * D（A～D为日均应付金额）
				// 只在每月第二个交易日计入
				if (i <= 1) {
					// Computed for rows 0 and 1 and recorded only when dateT is the second CN
					// working day of its month.
					double JSBZJDZ = 0;
					Date dateDQY = YssFun.addMonth(dateT, -1);
					Date date1 = HolidaysAide.getFirstDay(dateDQY);
					Date date2 = HolidaysAide.getFirstDay(dateT);
					// lastEndDateZD is the day before date1, so lastEndWorkDate is the last
					// working day two months before dateT's month.
					Date lastEndDateZD = DateUtil.nextDay(date1, -1);
					Date lastEndWorkDate = HolidaysAide.getEndWorkDayOnMonth(
							lastEndDateZD, "CN");
					Date endWorkDate = HolidaysAide.getEndWorkDayOnMonth(date1,
							"CN");
					// 上月倒数第二个交易日
					Date lastSecondDate = HolidaysAide.getTargetDateOnHoliday(
							endWorkDate, "CN", -1,
							"DATETYPE_WORK");
					// The equity sums are the per-day absolute net of ETF and stock trades plus
					// stock IPO confirmations, over lastEndWorkDate..lastSecondDate.
					double paymoney1 = this
							.getQYAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHG", conn);
					double paymoney2 = this
							.getGSAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHG", conn);
					double paymoney3 = this
							.getQYAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHE", conn);
					double paymoney4 = this
							.getGSAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHE", conn);
					Date beforeLastWorkDate = YssFun.addDay(endWorkDate, -1);
					Date sixMonthAgo = DateUtil
							.nextMonth(beforeLastWorkDate, -6);
					// XSHE working days from six months before beforeLastWorkDate up to it serve
					// as the divisor for all four averages.
					int days = HolidaysAide.getWorkDaysContainBeginDate(
							sixMonthAgo, beforeLastWorkDate, "XSHE");
					JSBZJDZ = YssD
							.round(YssD.add(YssD.mul(YssD.div(paymoney1, days),
									0.14), YssD.mul(YssD.div(paymoney2, days),
									0.04), YssD.mul(YssD.div(paymoney3, days),
									0.16), YssD.mul(YssD.div(paymoney4, days),
									0.02)), 2);

					// 获取本月的第二个交易日
					Date secondWorkDay = HolidaysAide.getXthWorkDayOnMonth(
							date2, "CN", 2);
					// equals needs dateT and the computed day to share the same time value.
					if (secondWorkDay.equals(dateT)) {
						String N_JSBZJDZ = "0";
						if (JSBZJDZ >= 0)
							N_JSBZJDZ = String.valueOf(YssFun.roundIt(
									JSBZJDZ / 10000, 0, false));
						else
							N_JSBZJDZ = String.valueOf(YssFun.roundIt(
									JSBZJDZ / 10000, 0, true));
						cashBrowPh.setN_JSBZJDZ(N_JSBZJDZ.substring(0,
								N_JSBZJDZ.length() - 2));

						zjlcxj = zjlcxj
								+ Double.parseDouble(cashBrowPh.getN_JSBZJDZ());
					}
				}

				// 自定义项目的资金流出
				String ZJLFX_ZJLC = "and C_CASH_WAY = 'ZJLFX_ZJLC' and D_CASH_DATE = date'" + dateT  + "'and c_cash_project not in ('ZJLXM_HSDJK')";
				String ZJLFX_CYZJLC = "and C_CASH_WAY = 'ZJLFX_CYZJLC' and c_cash_project not in ('ZJLXM_HSDJK','ZJLXM_CKDQHK')";
				// Dated custom outflows for dateT plus every recurring outflow row, excluding
				// ZJLXM_HSDJK and ZJLXM_CKDQHK.
				double zjlcTotal = this.queryCashBlowTotalMoney(portCode, conn,ZJLFX_ZJLC);
				double cyzjlcTotal = this.queryCashBlowTotalMoney(portCode,
						conn, ZJLFX_CYZJLC);
				zjlcxj = zjlcxj + (zjlcTotal + cyzjlcTotal);
				// N_ZJLLJE below is the plain difference trimmed by two characters, without the
				// BigDecimal half-up rounding queryBookPt uses.
				cashBrowPh.setN_ZJLCXJ(String.valueOf(decimalFormat.format(zjlcxj)).substring(0,String.valueOf(decimalFormat.format(zjlcxj)).length() - 2));

				// 资金流量净额
				cashBrowPh.setN_ZJLLJE(String.valueOf(zjlrxj - zjlcxj)
						.substring(0, String.valueOf(zjlrxj - zjlcxj).length() - 2));

				// Row 0 stores its surplus. Row 1's surplus goes to nt1zjyq instead of being
				// stored on its entry.
				if (i == 0) {
					// 资金余缺
					cashBrowPh.setN_ZJYQ(String.valueOf(zzkyzjxj + zjlrxj
							- zjlcxj).substring(
							0,
							String.valueOf(zzkyzjxj + zjlrxj - zjlcxj)
									.length() - 2));
				} else if (i == 1) {
					nt1zjyq = zzkyzjxj + zjlrxj - zjlcxj;
				}
				// 申购款
				String N_SGK = "0.0";
				// 转入金额
				String N_ZRJE = "0.0";
				// 赎回款
				String N_SHK = "0.0";
				// 转出金额
				String N_ZCJE = "0.0";
				// Subscription and redemption figures are read for the first three rows only;
				// later rows keep the "0.0" defaults.
				if (i <= 2) {
					// The row counts if its querCond[4] date is on or before the start date and
					// its querCond[3] date equals dateT.
					N_SGK = this
							.getSpellTradeData(portCode, beginDate, dateT,
									true, conn, CashBrowPhSqlBuilder
											.getQueryCond(portCode, "n_SGK"));
					cashBrowPh.setN_SGK(N_SGK.substring(0, N_SGK.length() - 2));

					N_ZRJE = this.getSpellTradeData(portCode, beginDate, dateT,
							true, conn, CashBrowPhSqlBuilder.getQueryCond(
									portCode, "n_ZRJE"));
					// Redemption money includes the joined fee amount, NVL to zero when there is
					// no fee row.
					N_SHK = this.getSpellTradeDataWithFee(portCode, beginDate,
							dateT, false, conn, CashBrowPhSqlBuilder
									.getQueryCond(portCode, "n_SHK"));
					N_ZCJE = this.getSpellTradeData(portCode, beginDate, dateT,
							false, conn, CashBrowPhSqlBuilder.getQueryCond(
									portCode, "n_ZCJE"));
				}
				// 净申购赎回金额 = 申购款 + 转入金额 - 赎回款 - 转出金额
				jssghje = jssghje + Double.parseDouble(cashBrowPh.getN_SGK());
				cashBrowPh.setN_ZRJE(N_ZRJE.substring(0, N_ZRJE.length() - 2));
				jssghje = jssghje + Double.parseDouble(cashBrowPh.getN_ZRJE());
				cashBrowPh.setN_SHK(N_SHK.substring(0, N_SHK.length() - 2));
				jssghje = jssghje - Double.parseDouble(cashBrowPh.getN_SHK());
				cashBrowPh.setN_ZCJE(N_ZCJE.substring(0, N_ZCJE.length() - 2));
				jssghje = jssghje - Double.parseDouble(cashBrowPh.getN_ZCJE());
				// Net subscription = SGK + ZRJE − SHK − ZCJE, from the trimmed strings.
				cashBrowPh.setN_JSGSHJE(String.valueOf(jssghje).substring(0,
						String.valueOf(jssghje).length() - 2));

				// 按ETF/联接基金类型取现金差额、现金替代退补款等
				if (i == 0) {
					// Row 0 for CLS_ETF_SZ uses five parts. A1 is the negative cash differences,
					// B1 the negated positive top-ups and refunds, A3 the positive cash
					// differences, B3 the absolute negative top-ups and refunds, and C1 the
					// subscription minus redemption substitution, all settling on dateT.
					if ("CLS_ETF_SZ".equals(portType)) {
						// 现金差额
						double A1 = getETFTradeData(portCode, dateT, conn,
								" and c_dt_code = 'ETFXS_XJCE' and N_TD_MONEY < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(0,
								getJKJE(A1, false).length() - 2));

						// 现金替代退补款
						double B1 = -getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK') and N_TD_MONEY > 0 ");
						// B1 is the negation of the positive refunds, so it is zero or negative.
						cashBrowPh.setN_XJTDTBK(getJKJE(B1, false).substring(0,
								getJKJE(B1, false).length() - 2));

						double A3 = getETFTradeData(
								portCode,
								dateT,
								conn,
								" and c_dt_code = 'ETFXS_XJCE' and N_TD_MONEY > 0 ");
						double B3 = Math
								.abs(getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK') and N_TD_MONEY < 0 "));

						// 现金替代款
						double C1 = getETFTradeData(portCode, dateT, conn,
								" and c_dt_code in ('ETFXS_SGTD','ETFXS_SGTD_KS') ")
								- getETFTradeData(portCode, dateT, conn,
										" and c_dt_code in ('ETFXS_SHTD','ETFXS_SHTD_KS') ");
						// C1's sign picks the getJKJE flag: true for a positive amount, false
						// otherwise.
						if (C1 > 0)
							cashBrowPh.setN_XJTBK(getJKJE(C1, true).substring(
									0, getJKJE(C1, true).length() - 2));
						else
							cashBrowPh.setN_XJTBK(getJKJE(C1, false).substring(
									0, getJKJE(C1, false).length() - 2));

						double X = 0;
						// If A1 + B1 + C1 is positive, QSBFJDVP2 = A1 + B1 + C1 + A3 + B3 and X
						// stays 0.
						if (A1 + B1 + C1 > 0) {
							QSBFJDVP2 = A1 + B1 + C1 + A3 + B3;
						} else {
							// Otherwise the row-0 DVP reserve is scaled back to a raw amount and
							// QSBFJDVP2 takes the larger of D1 + A1 + B1 + C1 + A3 + B3 and A3 +
							// B3. Example: D1 100,000, A1 −20,000, C1 −10,000, A3 5,000 gives
							// max(75,000, 5,000) = 75,000, with X = −30,000.
							double D1 = Double
									.valueOf(cashBrowPh.getN_QSBFJDVP()) * 10000;
							QSBFJDVP2 = ((D1 + A1 + B1 + C1 + A3 + B3) > (A3 + B3)) ? (D1
									+ A1 + B1 + C1 + A3 + B3)
									: (A3 + B3);
							X = A1 + B1 + C1;
						}
						// X is shown as N_DVPGCJE, rounded with isJw false. It is zero whenever
						// the first branch was taken.
						cashBrowPh.setN_DVPGCJE(getJKJE(X, false).substring(0,
								getJKJE(X, false).length() - 2));

					} else if ("CLS_LJ_SZ".equals(portType)) {
						// 现金差额
						double A1 = getETFCNSSData(
								portCode,
								dateT,
								conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') and N_Sett_money_due < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(0,
								getJKJE(A1, false).length() - 2));
						// For CLS_LJ_SZ the parts come from CNSS rows, where getETFCNSSData keeps
						// SHTD amounts positive and negates everything else.
						double B1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code = 'CNSS_TBK' and N_Sett_money_due < 0 ");
						cashBrowPh.setN_XJTDTBK(getJKJE(B1, false).substring(0,
								getJKJE(B1, false).length() - 2));

						double B2 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code = 'CNSS_TBK' and N_Sett_money_due > 0 ");
						double A3 = getETFCNSSData(
								portCode,
								dateT,
								conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') and N_Sett_money_due > 0 ");
						// 现金替代款
						double C1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code in ('CNSS_SGTD','CNSS_SGTD_KS','CNSS_SHTD','CNSS_SHTD_KS') ");
						// C1 here nets all four substitution codes in one query instead of
						// subtracting two queries.
						if (C1 > 0)
							cashBrowPh.setN_XJTBK(getJKJE(C1, true).substring(
									0, getJKJE(C1, true).length() - 2));
						else
							cashBrowPh.setN_XJTBK(getJKJE(C1, false).substring(
									0, getJKJE(C1, false).length() - 2));

						// 买卖ETF清算款
						double D1 = this.getETFLCData(portCode, dateT, conn,
								" and c_dt_code = 'JJJY_SELL' ")
								- this.getETFLCData(portCode, dateT, conn,
										" and c_dt_code = 'JJJY_BUY' ");
						// D1 is ETF sell minus buy settlement money from JJJY trades. Its flag
						// choice is the reverse of C1's: false when positive, true otherwise.
						if (D1 > 0)
							cashBrowPh.setN_MMETFQSQ(getJKJE(D1, false)
									.substring(0,
											getJKJE(D1, false).length() - 2));
						else
							cashBrowPh.setN_MMETFQSQ(getJKJE(D1, true)
									.substring(0,
											getJKJE(D1, true).length() - 2));
						double X = 0;
						// Same rule as the CLS_ETF_SZ branch, with D1 added and B2 (positive
						// refunds) in place of B3. Example: a positive A1 + B1 + C1 + D1 gives
						// QSBFJDVP2 = A1 + B1 + C1 + D1 + A3 + B2 and X = 0.
						if (A1 + B1 + C1 + D1 > 0) {
							QSBFJDVP2 = A1 + B1 + C1 + D1 + A3 + B2;
						} else {
							double S1 = Double
									.valueOf(cashBrowPh.getN_QSBFJDVP()) * 10000;
							QSBFJDVP2 = ((S1 + A1 + B1 + C1 + D1 + A3 + B2) > (A3 + B2)) ? (S1
									+ A1 + B1 + C1 + D1 + A3 + B2)
									: (A3 + B2);
							X = A1 + B1 + C1 + D1;
						}
						cashBrowPh.setN_DVPGCJE(getJKJE(X, false).substring(0,
								getJKJE(X, false).length() - 2));
					} else if ("CLS_ETF_SH".equals(portType)) {
						// The SH types fill only the cash difference and the top-up/refund. Their
						// rounding flags are chosen by the sign of each amount.
						double A1 = getETFTradeData(portCode, dateT, conn,
								" and c_dt_code = 'ETFXS_XJCE' ");
						if (A1 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A1, true).substring(0,
									getJKJE(A1, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(
									0, getJKJE(A1, false).length() - 2));

						// 现金替代退补款
						double B1 = -getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK')  ");
						// A positive B1 uses flag false and a non-positive one uses true, the
						// opposite of the A1 choice above.
						if (B1 > 0)
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, false)
									.substring(0,
											getJKJE(B1, false).length() - 2));
						else
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, true).substring(
									0, getJKJE(B1, true).length() - 2));

					} else if ("CLS_LJ_SH".equals(portType)) {
						// The CLS_LJ_SH branch uses the signed CNSS totals for the cash difference
						// and refund, with the same flag choices as CLS_ETF_SH.
						double A1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') ");
						if (A1 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A1, true).substring(0,
									getJKJE(A1, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(
									0, getJKJE(A1, false).length() - 2));
						// 现金替代退补款
						double B1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code = 'CNSS_TBK' ");
						if (B1 > 0)
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, false)
									.substring(0,
											getJKJE(B1, false).length() - 2));
						else
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, true).substring(
									0, getJKJE(B1, true).length() - 2));
					}
				} else if (i == 1) {
					// On row 1, the SZ types show the negative cash difference plus negated
					// positive refunds (Y) as N_DVPGCJE. The SH types fill only N_XJCE.
					if ("CLS_ETF_SZ".equals(portType)) {
						// 现金差额
						double A2 = this
								.getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code = 'ETFXS_XJCE' and N_TD_MONEY < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(0,
								getJKJE(A2, false).length() - 2));
						// 现金替代退补款
						double B2 = -getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK') and N_TD_MONEY > 0 ");
						cashBrowPh.setN_XJTDTBK(getJKJE(B2, false).substring(0,
								getJKJE(B2, false).length() - 2));

						double Y = A2 + B2;
						cashBrowPh.setN_DVPGCJE(getJKJE(Y, false).substring(0,
								getJKJE(Y, false).length() - 2));

					} else if ("CLS_LJ_SZ".equals(portType)) {
						// For CLS_LJ_SZ, Y on row 1 is the negative CNSS cash difference alone.
						double A2 = getETFCNSSData(
								portCode,
								dateT,
								conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') and N_Sett_money_due < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(0,
								getJKJE(A2, false).length() - 2));

						double Y = A2;
						cashBrowPh.setN_DVPGCJE(getJKJE(Y, false).substring(0,
								getJKJE(Y, false).length() - 2));

					} else if ("CLS_ETF_SH".equals(portType)) {
						// For CLS_ETF_SH, row 1's N_XJCE uses the full signed cash difference,
						// rounded by sign.
						double A2 = this.getETFTradeData(portCode, dateT, conn,
								" and c_dt_code = 'ETFXS_XJCE' ");
						if (A2 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A2, true).substring(0,
									getJKJE(A2, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(
									0, getJKJE(A2, false).length() - 2));
					} else if ("CLS_LJ_SH".equals(portType)) {
						double A2 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') ");
						if (A2 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A2, true).substring(0,
									getJKJE(A2, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(
									0, getJKJE(A2, false).length() - 2));
					}
				}
				// Financing capacity is computed as in queryBookPt: previous day's XCFE bond face
				// value minus unsettled XSHE buys and XSHE repo collateral.
				double ccamount = this.getZqBalance(portCode, DateUtil.nextDay(dateT, -1), "XCFE", "ZQ%", conn);
				double wjgamount = this.getNotPayZqAmount(portCode, dateT, "XSHE", "ZQJY_BUY",conn);
				double hgzyamount = this.getRzHgZqAmount(portCode, dateT, "XSHE", "HGJY_ZHG", "HGJY_SQ", conn);
				String n_YXTYJKNLJKMCZQ = "0";
				// The sign picks the rounding flag before the result is trimmed.
				if ((ccamount - wjgamount - hgzyamount) >= 0) {
					n_YXTYJKNLJKMCZQ = String
							.valueOf(YssFun.roundIt((ccamount - wjgamount- hgzyamount) / 10000, 0, true));
				} else {
					n_YXTYJKNLJKMCZQ = String
							.valueOf(YssFun.roundIt((ccamount - wjgamount- hgzyamount) / 10000, 0, false));
				}
				cashBrowPh
						.setN_YXTYJKNLJKMCZQ(n_YXTYJKNLJKMCZQ.substring(0,
								n_YXTYJKNLJKMCZQ.length() - 2));
				// N_CZNLXJ copies the capacity item and feeds N_ZDKYJE for the start date.
				cashBrowPh.setN_CZNLXJ(cashBrowPh.getN_YXTYJKNLJKMCZQ());
				// 以日期为键保存每天的结果
				cashMap.put(dateT.toString(), cashBrowPh);
				// i advances after the row is stored, so the next date is gated as the next
				// position.
				i++;
			}

			// A start date without a row shifts to the next CN working day. begDate and beginDate
			// are both updated for every lookup below.
			if (cashMap.get(begDate) == null) {// 开始日期没有数据时取下一个工作日
				beginDate = HolidaysAide.getTargetDateOnHoliday(beginDate,
						"CN", 1, "DATETYPE_WORK");
				begDate = YssFun.formatDate(beginDate, "yyyy-MM-dd");
			}

			// cashT is the start date's row and carries all derived totals.
			CashBrowPh cashT = cashMap.get(begDate);
			// T+1 is the next CN working day after the possibly shifted start date; null when
			// dateList has no such date.
			CashBrowPh cashT1 = cashMap.get(DbFun.sqlDate(HolidaysAide
					.getTargetDateOnHoliday(beginDate, "CN", 1,
							"DATETYPE_WORK")).toString());
			// cashT2 is read inside the cashT1 block and may be null when there is no T+2 entry.
			CashBrowPh cashT2 = cashMap.get(DbFun.sqlDate(HolidaysAide
					.getTargetDateOnHoliday(beginDate, "CN", 2,
							"DATETYPE_WORK")).toString());
			// 当日可用头寸（万元）
			if ("CLS_ETF_SZ".equals(portType) || "CLS_LJ_SZ".equals(portType)) {
				// For the SZ types, available funds = N_DVPGCJE + N_ZJYQ + N_JSGSHJE. Other types
				// use N_ZJYQ + N_XJCE + N_XJTDTBK + N_JSGSHJE.
				String n_SJKYTC = "0.0";
				n_SJKYTC = String.valueOf((Double.parseDouble(cashT
						.getN_DVPGCJE())
						+ Double.parseDouble(cashT.getN_ZJYQ()) + Double
						.parseDouble(cashT.getN_JSGSHJE())));
				cashT.setN_SJKYTC(n_SJKYTC.substring(0, n_SJKYTC.length() - 2));
			} else {
				String n_SJKYTC = "0.0";
				n_SJKYTC = String.valueOf(Double.parseDouble(cashT.getN_ZJYQ())
						+ Double.parseDouble(cashT.getN_XJCE())
						+ Double.parseDouble(cashT.getN_XJTDTBK())
						+ Double.parseDouble(cashT.getN_JSGSHJE()));
				cashT.setN_SJKYTC(n_SJKYTC.substring(0, n_SJKYTC.length() - 2));
			}

			// Without a T+1 row the T+1, next-day and day-after figures stay unset.
			if (cashT1 != null) {
				// T+1日可用头寸（万元）
				if ("CLS_ETF_SZ".equals(portType) || "CLS_LJ_SZ".equals(portType)) {
					// T+1 = row 1's surplus (nt1zjyq) + T+1's N_DVPGCJE + N_HSDJK + N_JSGSHJE.
					// nt1zjyq comes from row 1, so T+1 is expected to be the second date in
					// dateList.
					double t1RHKYKKZC = nt1zjyq
							+ Double.parseDouble(cashT1.getN_DVPGCJE())
							+ Double.parseDouble(cashT1.getN_HSDJK())
							+ Double.parseDouble(cashT1.getN_JSGSHJE());
					String n_T1RHKYKKZC = "0.0";
					if (t1RHKYKKZC != 0)
						n_T1RHKYKKZC = String
								.valueOf((decimalFormat.format(t1RHKYKKZC)));
					cashT.setN_T1RHKYKKZC(n_T1RHKYKKZC.substring(0,
							n_T1RHKYKKZC.length() - 2));
				} else {
					// Other types add T+1's N_XJCE in place of N_DVPGCJE; the rest of the sum
					// matches.
					double t1RHKYKKZC = nt1zjyq
							+ Double.parseDouble(cashT1.getN_XJCE())
							+ Double.parseDouble(cashT1.getN_HSDJK())
							+ Double.parseDouble(cashT1.getN_JSGSHJE());
					String n_T1RHKYKKZC = "0.0";
					if (t1RHKYKKZC != 0)
						n_T1RHKYKKZC = String
								.valueOf((decimalFormat.format(t1RHKYKKZC)));
					cashT.setN_T1RHKYKKZC(n_T1RHKYKKZC.substring(0,
							n_T1RHKYKKZC.length() - 2));
				}
				// 自定义项目的常用资金流入
				String ZJLFX_CYZJLR = "and C_CASH_WAY = 'ZJLFX_CYZJLR'";
		    	// Recurring totals with no project exclusion. Their net is subtracted only from
		    	// the day-after figure, not from T+1.
		    	double cyzjlr       = this.queryCashBlowTotalMoney(portCode, conn, ZJLFX_CYZJLR);

				// 自定义项目的常用资金流出
				String ZJLFX_CYZJLC = "and C_CASH_WAY = 'ZJLFX_CYZJLC'";
				double cyzjlc = this.queryCashBlowTotalMoney(portCode, conn,
						ZJLFX_CYZJLC);

				// 明日可用头寸 = 当日可用头寸 + T+1日可用头寸
				String n_MRKYTC = "0.0";
				// A zero sum keeps "0.0"; otherwise the value is formatted to two decimals and
				// trimmed.
				if (Double.parseDouble(cashT.getN_SJKYTC())
						+ Double.parseDouble(cashT.getN_T1RHKYKKZC()) != 0)
					n_MRKYTC = String.valueOf((decimalFormat
							.format(Double
									.parseDouble(cashT.getN_SJKYTC())
									+ Double.parseDouble(cashT
											.getN_T1RHKYKKZC()))));
				cashT.setN_MRKYTC(n_MRKYTC.substring(0, n_MRKYTC.length() - 2));

				// 后日可用头寸 = 明日可用头寸 + T+2日资金流量净额 + T+2日净申购赎回金额 - 常用资金净流入
				if (cashT2 != null) {
				// N_HRKYTC = N_MRKYTC + T+2's N_ZJLLJE + T+2's N_JSGSHJE − (cyzjlr − cyzjlc).
				double hRKYTC = Double
						.parseDouble(cashT.getN_MRKYTC())
						+ Double.parseDouble(cashT2.getN_ZJLLJE())
						+ Double.parseDouble(cashT2.getN_JSGSHJE())
						- (cyzjlr - cyzjlc);
				String n_HRKYTC = "0.0";
				if (hRKYTC != 0)
					n_HRKYTC = String.valueOf((decimalFormat.format(hRKYTC)));
				cashT.setN_HRKYTC(String.valueOf(n_HRKYTC.substring(0,
						n_HRKYTC.length() - 2)));
				}
			}

			// Pending IPO funds for the possibly shifted start date, in units of 10,000.
			double ZJZT = this.zjztMoney(portCode, conn, beginDate);
			String n_ZJZT = "0";
			if (ZJZT >= 0)
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT / 10000, 0, true));
			else
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT / 10000, 0, false));
			cashT.setN_ZJZT(n_ZJZT.substring(0, n_ZJZT.length() - 2));

			// 最大可用金额 = 融资能力小计 + 当日可用头寸
			double N_ZDKYJE = Double.parseDouble(cashT.getN_CZNLXJ())
					+ Double.parseDouble(cashT.getN_SJKYTC());
			// N_ZDKYJE = capacity + available funds, trimmed like the other amounts.
			String zdkytc = String.valueOf(N_ZDKYJE);
			cashT.setN_ZDKYJE(zdkytc.substring(0, zdkytc.length() - 2));

			
			// 获取前一日的基金资产净值
			AssetReportStatistic assetReport = new AssetReportStatistic();
			assetReport.setDbConn(conn);
			// Net asset value is taken for the calendar day before T.
			double n_JJZCJZ = assetReport.assetNetValue(portCode,DateUtil.nextDay(beginDate, -1));
			
			String JJZCJZ = "0";
			if (ZJZT >= 0)
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ / 10000, 0, true));
			else
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ / 10000, 0, false));
			cashT.setN_JJZCJZ(JJZCJZ.substring(0, JJZCJZ.length() - 2));
			
			// Rows are returned in HashMap order, not date order.
			for (String dateStr : cashMap.keySet()) {
				dataList.add(cashMap.get(dateStr));
			}
			return dataList;
		} catch (Exception ex) {
			// Any failure becomes a BusinessException carrying the original message. The
			// connection is released in finally.
			throw new BusinessException("根据组合代码获取头寸预测表（示例基金）出错!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);// 关闭结果集
			closeStatementFinal(pstmt);// 关闭声明
			releaseConnection(conn);// 关闭连接
		}
	}
	/**
	 * The getQueryCond array is used as [0] table, [1] amount expression, [2] extra conditions
	 * starting with AND, [3] date column and [4] a second date column. The SQL sums [1] over rows
	 * where [3] equals begDate for the portfolio, grouped by [3]. With no match, no row returns
	 * and "0.0" is kept.
	 */
	public static String getTradeData(String portCode, Date begDate, Connection con, String[] querCond, boolean isJw) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			// Grouping by a column fixed by the equality filter yields at most one row, so the
			// loop body runs once or not at all.
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * Same query as getTradeData but grouped by querCond[4]. If that column varies across matching
	 * rows, several rows return and the last one's sum is kept.
	 */
	public static String getTradeDataOfNext(String portCode, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[4]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * Boxed-Boolean overload. A call passing a literal false binds to the primitive version, so
	 * this one is chosen only for a Boolean argument; null would fail when unboxed in getJKJE.
	 */
	public static String getTradeData(String portCode, Date begDate, Connection con, String[] querCond, Boolean jwType) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), jwType);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * This Boolean overload is the one the forecasts reach: the primitive-boolean
	 * getTradeDataOfNext takes its parameters in a different order. It groups by querCond[4].
	 */
	public static String getTradeDataOfNext(String portCode, Date begDate, Connection con, String[] querCond, Boolean jwType) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[4]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), jwType);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * Sums rows whose querCond[3] date is on or before begDate and whose querCond[4] date is on or
	 * after it, i.e. rows spanning begDate. Without GROUP BY one row always returns, and NVL turns
	 * an empty set into 0.
	 */
	public static String getSpellTradeData(String portCode, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL")
					.append(" FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append("<= ? AND ").append(querCond[4]).append(" >= ? AND C_PORT_CODE = ? ")
					.append(querCond[2]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * Returns the raw sum without rounding. The lower bound on querCond[4] is the working day
	 * getday_hday('CN', begDate, offset, 'W') returns, so offset "-2" widens the window two CN
	 * working days back.
	 */
	public static double getSpellTradeData(String portCode, Date begDate, Connection con, String[] querCond, String offset) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double ye = 0;
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL")
					.append(" FROM ").append(querCond[0]).append(" WHERE  ").append(querCond[3]).append("<= ? AND ")
					.append(querCond[4]).append(" >= getday_hday('CN',  ?, ?, 'W') AND C_PORT_CODE = ? ")
					.append(querCond[2]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, offset);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Column roles differ from the one-date overload: querCond[4] must be on or before actDate and
	 * querCond[3] must equal begDate. The forecasts pass the start date as actDate and the
	 * forecast date as begDate.
	 */
	public static String getSpellTradeData(String portCode, Date actDate, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL")
					.append(" FROM ").append(querCond[0]).append(" WHERE  ").append(querCond[4]).append("<= ? AND ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * The array layout differs here: [0] main table aliased a, [1] fee table joined on a.C_IDEN =
	 * b.C_IDEN_RELA, [2] main amount, [3] fee amount (NVL 0), [4] date bounded by actDate, [5]
	 * date equal to begDate, [6] extra conditions. A main row with several fee rows is counted
	 * once per fee row.
	 */
	public static String getSpellTradeDataWithFee(String portCode, Date actDate, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder(" SELECT NVL(SUM(a.").append(querCond[2]).append(" + NVL(b.")
					.append(querCond[3]).append(",0)),0) AS MONEYINALL  FROM ").append(querCond[0])
					.append(" a left join (select * from ").append(querCond[1]).append(" )b on a.c_IDEN = b.C_IDEN_RELA ")
					.append(" WHERE a.").append(querCond[4]).append(" <= ? AND a.").append(querCond[5])
					.append(" = ? AND a.C_PORT_CODE = ? ").append(querCond[6]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Same grouped query as getTradeData, but returns the raw sum, leaving rounding to the caller;
	 * 0 when no row matches.
	 */
	public static double getTradeDataOfMoney(String portCode, Date begDate, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double ye = 0;
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}
	
	/**
	 * The date column must equal getday_hday('CN', begDate, offset, 'W'), the CN working day at
	 * that offset. The result is the raw sum, 0 when nothing matches.
	 */
	public static double getPreDateTradeDataOfMoney(String portCode, Date begDate, Connection con, String[] querCond, String offset) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double ye = 0;
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = getday_hday('CN',?,?,'W') AND C_PORT_CODE = ? ").append(querCond[2])
					.append(" GROUP BY ").append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, offset);
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	// 金额换算为万元并取整，isJw 决定正负金额各自的取整方向
	public static String getJKJE(double money, boolean isJw) {
		// Example: 25,000 with isJw true calls roundIt(2.5, 0, true); the same amount with isJw
		// false uses false. For −25,000 the flags flip. The string of a whole-number result ends
		// in ".0", which callers cut off.
		String ye = "0.0";
		if (isJw) {
			if (money >= 0) {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, true));
			} else {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, false));
			}
		} else {
			if (money >= 0) {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, false));
			} else {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, true));
			}
		}
		return ye;
	}

	/**
	 * Net stock trades of one market on exactly begDate: buys negated, sells positive. SUM over no
	 * rows is SQL NULL, which getDouble reads as 0.
	 */
	public static Double getGpTradeData(String portCode, Date begDate, Connection con, String mkt) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double money = 0;
		try {
			querySql = " select SUM(money) as MONEYINALL from(  "
					+ "select case when C_DT_CODE = 'GPJY_BUY' then -N_SETT_MONEY_DUE else N_SETT_MONEY_DUE    end as money from T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE = ? AND C_MKT_CODE = ? and C_TD_TYPE = 'GPJY'   and C_DT_CODE in ('GPJY_BUY','GPJY_SELL') AND N_CHECK_STATE = 1) ";
			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, mkt);
			rs = pst.executeQuery();
			while (rs.next()) {
				money = rs.getDouble("MONEYINALL");
			}
		}catch(Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally {
			if( rs != null ){
				rs.close();
			}
			if( pst != null){
				pst.close();
			}
		}
		return money;
	}
	
	/**
	 * The trade date is shifted with the 'HG' calendar, not 'CN' as in the other offset queries.
	 * dtCode limits the query to that trade code.
	 */
	public static Double getGpTradeDataOffset(String portCode, Date begDate, Connection con, String mkt, String offset, String dtCode) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double money = 0;
		try {
			// The inner CASE negates buys. The final C_DT_CODE = ? narrows the IN list to a single
			// code, so each call returns one leg's total.
			querySql = " select SUM(money) as MONEYINALL from(  "
					+ "select case when C_DT_CODE = 'GPJY_BUY' then -N_SETT_MONEY_DUE else N_SETT_MONEY_DUE    end as money from T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE = getday_hday('HG',?,?,'W') AND C_MKT_CODE = ? and C_TD_TYPE = 'GPJY'   and C_DT_CODE in('GPJY_BUY','GPJY_SELL') AND N_CHECK_STATE = 1 AND C_DT_CODE = ?) ";
			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			// The bind order is port, date, offset, market, trade code. It must follow the placeholder order,
			// with the shifted date coming before the market.
			pst.setString(3, offset);
			pst.setString(4, mkt);
			pst.setString(5, dtCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				money = rs.getDouble("MONEYINALL");
			}
		}catch(Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally {
			if( rs != null ){
				rs.close();
			}
			if( pst != null){
				pst.close();
			}
		}
		return money;
	}
	
	/**
	 * Each call opens and releases its own connection. rownum = 1 takes one matching row, and 2 is
	 * returned when no checked row matches the market and variety pattern.
	 */
	public int getTdSettDays(String portCode,String mkt,String varCode){
		int days = 2;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			conn = this.loadNewConnection();
			String sql = "select N_SETT_DAYS from T_P_CO_TD_SETT_DAYS where c_mkt_code = ? " +
					"and c_sec_var_code like ? and n_check_state = 1 and rownum = 1";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, mkt);
			pstmt.setString(2, varCode);
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){
				days = rs.getInt("N_SETT_DAYS");
									
			}
		}
		catch(Exception ex) {
			  throw new BusinessException("获取交易结转天数出错!"+ex.getMessage(),ex);
		  }finally {
			  this.closeResultSetFinal(rs);
		      this.closeStatementFinal(pstmt);
		      this.releaseConnection(conn);  
		  }
		return days;
	}
	
	/**
	 * Returns the N_SETT of one checked cash settlement set-up for the portfolio, market,
	 * settlement mode (Type) and variety pattern (secVar) valid on date. Defaults to 1 when none
	 * is found. Opens its own connection.
	 */
	public int getZJHHDays(String portCode,String mkt,java.util.Date date,String secVar,String Type){
		int days = 1;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			conn = this.loadNewConnection();
			String sql = " select a.N_SETT as days from V_P_CO_CASH_SETT a "
				+" LEFT JOIN T_P_BI_CASH_ACC B " 
				+"  ON A.C_CA_CODE_SETT = B.C_CA_CODE "			
				+" where a.c_port_code = ? " +
					 " and a.c_mkt_code = ? " 
					+" AND (? BETWEEN A.D_BEGIN AND A.D_END) "
				 	+" and a.C_DV_SETT_MODE = ? " +
				    " and a.C_SEC_VAR_CODE like ? " +
					" and a.n_check_state = 1 and rownum = 1 ";
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setString(2, mkt);
			pstmt.setDate(3, YssFun.toSqlDate(date));
			pstmt.setString(4, Type);
			pstmt.setString(5, secVar);
			rs = pstmt.executeQuery();
			if(rs.next()){
				days = rs.getInt("days");
			}
		}
		catch(Exception ex) {
			  throw new BusinessException("获取交易结转天数出错!"+ex.getMessage(),ex);
		  }finally {
			  this.closeResultSetFinal(rs);
		      this.closeStatementFinal(pstmt);
		      this.releaseConnection(conn);  
		  }
		return days;
	}

	

	/**
	 * Loads the cash item tree for the portfolio; sumType "1" selects YWFL, anything else LXFL.
	 * Items whose parent is [root] or QSZJ go only to paraList; the rest go to subList and are
	 * grouped under their parent in markMap. Returns null when no rows match, else [benMap,
	 * markMap, subList, paraList].
	 */
	private Object[] getMainDate(String portCode,String sumType,String appScope) throws YssException{
		String querySql = "";	//查询SQL
		ResultSet rs = null;	//查询结果集
		CashItemQuery cashItem = null;		//科目信息BEAN
		HashMap<String,ArrayList<String>> markMap = new HashMap<String,ArrayList<String>>();			//上级科目对应的子科目代码
		HashMap<String,CashItem> benMap = new HashMap<String,CashItem>();					//科目代码为KEY的科目信息BEAN
		ArrayList<String> subList = new ArrayList<String>();	//存放非一级科目代码
		ArrayList<String> paraList = new ArrayList<String>();	//存放一级科目  QSZJ和[root]
		Object[] obj = null;			//返回的分录信息
		ArrayList<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		try{
			CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();
			rsTools = new ResultSetTools(dbNameResolver,cashItemSqlBuilder);//范型
			conn = loadNewConnection();
			String type = "1".equals(sumType)?"YWFL":"LXFL";
			querySql = cashItemSqlBuilder.getTreeViewListByPortCodeSql();
			pstmt = conn.prepareStatement(querySql);
			// Binds portfolio, type, scope, portfolio, scope; the order must follow the
			// placeholders of getTreeViewListByPortCodeSql.
			pstmt.setString(1, portCode);
			pstmt.setString(2, type);
			pstmt.setString(3, appScope);
			pstmt.setString(4, portCode);
			pstmt.setString(5, appScope);
			rs = pstmt.executeQuery();
			while(rs.next()){
				if(obj == null){
					obj = new Object[4];
				}
				// ResultToBeanGeneric fills the bean, then C_CA_CODE, C_MKT_CODE and
				// C_DV_APP_SCOPE are copied explicitly from the row.
				cashItem = (CashItemQuery)rsTools.ResultToBeanGeneric(rs, CashItemQuery.class);
				cashItem.setC_CA_CODE(rs.getString("C_CA_CODE"));
				cashItem.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				cashItem.setC_DV_APP_SCOPE(rs.getString("C_DV_APP_SCOPE"));
				
				benMap.put(cashItem.getC_CASH_ITEM_CODE(), cashItem);
				// Top-level items skip the parent grouping through continue, so markMap never
				// holds [root] or QSZJ keys.
				if("[root]".equals(cashItem.getC_CASH_ITEM_P()) || "QSZJ".equals(cashItem.getC_CASH_ITEM_P())){
					paraList.add(cashItem.getC_CASH_ITEM_CODE());
					continue;
				}else{
					subList.add(cashItem.getC_CASH_ITEM_CODE());
				}
				if(markMap.containsKey(cashItem.getC_CASH_ITEM_P())){
					markMap.get(cashItem.getC_CASH_ITEM_P()).add(cashItem.getC_CASH_ITEM_CODE());
				}else{
					list = new ArrayList<String>();
					list.add(cashItem.getC_CASH_ITEM_CODE());
					markMap.put(cashItem.getC_CASH_ITEM_P(),list);
				}	
			}
			if(obj != null){
				obj[0] = benMap;
				obj[1] = markMap;
				obj[2] = subList;
				obj[3] = paraList;
			}
			return obj;
		}catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Dispatches on the item's date type. TRADE items use one of three CashTool readers by item
	 * code; TAXS_SH items use getTAXSSHData; TAXS items get a condition from CashTool.queryCond;
	 * ZJHB items split on a ZJHB_BUY parent. Any other combination returns the empty map. Opens
	 * and releases its own connection.
	 */
	private HashMap<String, Double> getCashDate(String portCode,
			String begDate, String endDate, String curyCond,
			CashItemQuery benCASHITEM,boolean isDxsfcg) throws YssException {
		String queryCond = "";	//查询条件
		HashMap<String,Double> ereryMap = new HashMap<String,Double>();	//单个科目汇总
		Connection conn = null;
		try{
			conn = loadNewConnection();
			if("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())){
				String[] queryConds = CashTool.getQueryCond(benCASHITEM); //查询条件
				if("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())){	//存放于银行间市场
					ereryMap = CashTool.getCKTZData(portCode,begDate,endDate,curyCond,conn,queryConds);	
				}else if("CN_HGJY_NHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "CN_HGJY_ZHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
					ereryMap = CashTool.getCnHgjyDqData(portCode,begDate,endDate,curyCond,conn,queryConds,isDxsfcg); //查询回购到期数据
				}else{
					ereryMap = CashTool.getTradeData(portCode,begDate,endDate,curyCond,conn,queryConds); //查询库存股票 持有期收益等科目
				}
			}else if("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YW_TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
					// queryCond is still the empty string on this branch.
					ereryMap = CashTool.getTAXSSHData(portCode,begDate,endDate,curyCond,conn,queryCond);				
			}else if("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())){
				queryCond = CashTool.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap = CashTool.getTAXSData(portCode,begDate,endDate,curyCond,conn,queryCond);				
			}else if("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())){
				//时间类型为ZJHB的都要从交易数据取数
				if("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())){	//融资融券买入
					ereryMap = CashTool.getZjhbBuyTradeData(portCode,begDate,endDate,curyCond,conn,benCASHITEM.getC_CASH_ITEM_CODE());
				}else{
					ereryMap = CashTool.getZjhbSellTradeData(portCode,begDate,endDate,curyCond,conn,benCASHITEM.getC_CASH_ITEM_CODE());
				}
			}
		}catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		}finally{
			releaseConnection(conn);
		}
		return ereryMap;
	}

	/**
	 * True when the portfolio has a T_P_AB_PORT_PD row with asset code ASS_ZCGLJH_DXSFCG; uses the
	 * caller's connection.
	 */
	private boolean isDxSfcg(String portCode,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isSfcg = false;
		try{
			String sql = " SELECT 1 from T_P_AB_PORT_PD WHERE C_PORT_CODE = ? AND C_ASSETS_CODE = 'ASS_ZCGLJH_DXSFCG' ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				isSfcg = true;
			}
		}catch(Exception e){
			throw new DataAccessException("查询数据出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return isSfcg;
	}
	
	/**
	 * Defaults to ZJJSFS_ZBJS. MAX always returns one row, null when nothing matches, which the
	 * null check handles. With both modes configured, MAX picks 'ZJJSFS_ZBJS', since 'Z' sorts
	 * after 'J'.
	 */
	private String getSettMode(String portCode,java.util.Date actDate,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String settMode = "ZJJSFS_ZBJS";
		try{
			String sql = " SELECT MAX(C_DV_SETT_MODE) C_DV_SETT_MODE FROM V_P_CO_CASH_SETT " +
						"WHERE C_SEC_VAR_CODE = 'JJ_KFS_ETF' " +
						"AND C_MKT_CODE = 'XSHE' " +
						"AND C_BUSI_TYPE = 'ZJHH_ZQJS' " +
						"AND N_CHECK_STATE = 1 " +
						"AND C_DV_SETT_MODE IN ('ZJJSFS_ZBJS','ZJJSFS_JMCJE') " +
						"AND ? BETWEEN D_BEGIN AND D_END " +
						"AND C_PORT_CODE = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setDate(1, YssFun.toSqlDate(actDate));
			pstmt.setString(2, portCode);
			rs = pstmt.executeQuery();
			if(rs.next() && rs.getString("C_DV_SETT_MODE") != null){
				settMode = rs.getString("C_DV_SETT_MODE");
			}
		}catch(Exception e){
			throw new DataAccessException("查询数据出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return settMode;
	}
	
	/**
	 * zjhhMap maps market to account to amount. An empty market list scans every market and an
	 * empty account list sums every account; otherwise '|'-separated codes pick entries. Example:
	 * markets "XSHG|XSHE" with no accounts sums all accounts of those two markets.
	 */
	private double getCashItemData(CashItemQuery cashItem,HashMap<String,HashMap<String,Double>> zjhhMap){
		double result = 0;
		//判断市场是否为空  分别进入不同方法
		String mktCodes = cashItem.getC_MKT_CODE();
		String caCodes = cashItem.getC_CA_CODE();
		if(StringUtil.IsNullOrEmptyT(mktCodes)){	//若市场为空 遍历全部市场  查找银行间市场等科目
			for(Map.Entry<String, HashMap<String, Double>> mktPair:zjhhMap.entrySet()){	//遍历市场
				if(StringUtil.IsNullOrEmptyT(caCodes)){
					for(Map.Entry<String, Double> caPair:mktPair.getValue().entrySet()){
						result = result + caPair.getValue();
					}
				}else{
					// split takes a regex, hence the escaped bar; codes missing from the map are
					// skipped.
					for(String caCode:caCodes.split("\\|")){
						if(mktPair.getValue().containsKey(caCode)){
							result = result + mktPair.getValue().get(caCode);
						}
					}
				}
			}
		}else{	//市场不为空  查询市场对应值
			for(String mktCode:mktCodes.split("\\|")){
				if(zjhhMap.containsKey(mktCode)){
					HashMap<String, Double> caMap = zjhhMap.get(mktCode);
					if(StringUtil.IsNullOrEmptyT(caCodes)){
						for(Map.Entry<String, Double> caPair:caMap.entrySet()){	//市场不为空的银行间市场不用区分
							result = result + caPair.getValue();
						}
					}else{
						for(String caCode:caCodes.split("\\|")){
							if(caMap.containsKey(caCode)){
								result = result + caMap.get(caCode);
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Loads the ZJHH_ZQJS settings valid on accDate, sorted by C_SEC_VAR_CODE ascending.
	 * buildSettSevVarCond relies on this order, since it compares each setting with the earlier
	 * one of its group.
	 */
	private List<FundTransSet> queryFundTransSettings(String port, Date accDate, Connection conn) throws Exception {
        //获得资金划拨设置.
        List<FundTransSet> pojoList = null;
        StringBuffer bufSql = null;
        try {
            bufSql = new StringBuffer();
            pojoList = new ArrayList<FundTransSet>();
            bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
            bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END AND C_BUSI_TYPE='ZJHH_ZQJS' ");
            bufSql.append(" AND A.N_CHECK_STATE = 1 ORDER BY C_SEC_VAR_CODE ASC");
            Object[] sqlParams = new Object[] { port, accDate };
            pojoList = QueryRunner.query(
                conn, bufSql.toString(), sqlParams,
                new FundTransSetSqlBuilder(), FundTransSet.class);

            return pojoList;
        } catch (Exception e) {
            throw e;
        }
	}
	
    /**
     * 按资金划拨设置汇总各交收日期的业务数据，KEY为"科目~日期"，值为市场到划入账户金额的映射
     */
    private HashMap<String,HashMap<String,HashMap<String,Double>>>getZjhhData(String port,Date beginDate,
    		int dateDiff, String curyCode,Connection conn) throws Exception{
        HashMap<String,HashMap<String,HashMap<String,Double>>> cashMap = new HashMap<String,HashMap<String,HashMap<String,Double>>>();
        try {
            java.util.Date tradeSettDate; //交收日期对应的交易日期
            java.util.Date settDate;//交收日期
            
            // buildSettSevVarCond rewrites C_SEC_VAR_CODE into a quoted LIKE or equality fragment.
            // getTradesSql embeds that fragment in its SQL.
            List<FundTransSet> settList=this.queryFundTransSettings(port,beginDate ,conn);
            settList = buildSettSevVarCond(settList);
            
            //获取到交收设置数据，开始遍历，获取交收日期寻找交易数据，即按照交收方式汇总成要的格式
            if (settList != null && !settList.isEmpty()) {
                for (FundTransSet fundSett : settList) {
                    // A blank market becomes null before the calendar code is looked up.
                    String market = (StringUtil.IsNullOrEmptyT(fundSett.getC_MKT_CODE())) ? null : fundSett.getC_MKT_CODE();
                    String holidaysCode = HolidaysAide.getHolidaysCode(market);



                    // Visits dateDiff + 1 calendar days from beginDate as settlement dates. Days
                    // that are holidays in the market's calendar are skipped.
                    for (int i = 0; i <= dateDiff; i++) {
                        //获取到实际交收日期
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(YssFun.addDay(beginDate, i));
                        settDate = calendar.getTime();

                        tradeSettDate = calendar.getTime();
                        //法定假日不发生交易
                        if (HolidaysAide.isHoliday(tradeSettDate,holidaysCode)) {
                            continue;
                        }
                        
                        // With N_SETT days set, the trade date is N working days before the
                        // settlement date. Example: N_SETT 1 with a settlement day right after a
                        // weekend gives the working day before the weekend.
                        if (fundSett.getN_SETT() != 0) { //在节假日顺延中，D+N取得是交收日对应的交易日期（交收滞后则是往前推N个工作日,若是往后顺延则是取N个工作日），这里取的是交收日在当前日期之后
                            tradeSettDate = HolidaysAide.getTargetDateOnHoliday(tradeSettDate, holidaysCode, - (fundSett.getN_SETT()), "DATETYPE_WORK");
                        }

                        //根据交易时依照法定假期推算出，交收日期对应的交易日期（交收日期倒推N个工作日，交易日期变为节假日要往前顺延），取出这一天的数据
                        HashMap<String,HashMap<String,Double>> map = getTradesBySet(fundSett, curyCode,beginDate,tradeSettDate,conn);
                        
                        //汇总业务数据
						if (map == null || map.isEmpty()) {
							continue;
						}
						// Amounts accumulate under key "item~yyyy-MM-dd" (settlement date), then
						// market, then the setting's bail account. Settings sharing a bail account
						// add into the same cell.
						for(Map.Entry<String, HashMap<String, Double>> itemPair:map.entrySet()){
							//科目
							for(Map.Entry<String, Double> mktPair:itemPair.getValue().entrySet()){
								//市场
								String itemDateKey=itemPair.getKey()+"~"+YssFun.formatDate(settDate,"yyyy-MM-dd");
								HashMap<String,HashMap<String,Double>> itemDateMap = null;
                                if(cashMap.containsKey(itemDateKey)){
                                	itemDateMap = cashMap.get(itemDateKey);
                                }else{
                                	itemDateMap = new HashMap<String,HashMap<String,Double>>();
                                	cashMap.put(itemDateKey, itemDateMap);
                                }
                                //市场Map
                                HashMap<String,Double> mktMap = null;
                                if(itemDateMap.containsKey(mktPair.getKey())){
                                	mktMap = itemDateMap.get(mktPair.getKey());
                                }else{
                                	mktMap = new HashMap<String,Double>();
                                	itemDateMap.put(mktPair.getKey(), mktMap);
                                }
                                //保证金划入账户
                                Double tmpMoney = 0.0;
                                if(mktMap.containsKey(fundSett.getC_CA_CODE_BAIL())){
                                	tmpMoney = mktMap.get(fundSett.getC_CA_CODE_BAIL());
                                }
                                // Missing cells start from 0.0, so the first amount is stored as
                                // is and later ones are added.
                                mktMap.put(fundSett.getC_CA_CODE_BAIL(), tmpMoney+mktPair.getValue());
							}
						}

                    }//end for dateDIFF

                }//end for fundTransSet
            }
        } catch (Exception e) {
            throw e;
        }
          
        return cashMap;
    }
    
	/**
	 * getTradesSql is expected to hold four blocks of five placeholders (currency, settlement
	 * account, portfolio, due date, trade date), since the binding loop repeats that group four
	 * times.
	 */
	private HashMap<String,HashMap<String,Double>> getTradesBySet(FundTransSet fundSett,String curyCode,
    		java.util.Date tradeDate,java.util.Date dueDate,Connection conn) throws Exception{
		HashMap<String,HashMap<String,Double>> map=new HashMap<String,HashMap<String,Double>>();
		PreparedStatement pst=null;
		ResultSet rs=null;
		try{
			
			String Sql=new CashBrowPhSqlBuilder().getTradesSql(fundSett.getC_SEC_VAR_CODE());
			pst = conn.prepareStatement(Sql);
			int index=1;

			for(int i=0;i<4;i++){
				pst.setString(index++, curyCode);
				pst.setString(index++, fundSett.getC_CA_CODE_SETT());
				pst.setString(index++, fundSett.getC_PORT_CODE());
				pst.setDate(index++, YssFun.toSqlDate(dueDate));
				pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			}
			rs=pst.executeQuery();
			while(rs.next()){
				String mktCode=rs.getString("C_MKT_CODE");
				String itemCode=rs.getString("C_CASH_ITEM_CODE");
				Double money=rs.getDouble("N_SETT_MONEY_DUE");
				HashMap<String,Double> itemMap=null;
				if(map.containsKey(itemCode)){
					itemMap=map.get(itemCode);
				}else{
					itemMap=new HashMap<String,Double>();
					map.put(itemCode, itemMap);
				}
				Double tmpMoney=0d;
				if(itemMap.containsKey(mktCode)){
					tmpMoney=itemMap.get(mktCode);
				}
				itemMap.put(mktCode, tmpMoney+money);
				
				// Each row is also added under item_CN for XSHG and XSHE or item_CW for any other
				// market. Callers can therefore read per-item totals split by market group.
				String itemCodeEx=((!mktCode.equals("XSHG") && !mktCode.equals("XSHE"))?itemCode+"_CW":itemCode+"_CN");
				if(map.containsKey(itemCodeEx)){
					itemMap=map.get(itemCodeEx);
				}else{
					itemMap=new HashMap<String,Double>();
					map.put(itemCodeEx, itemMap);
				}
				tmpMoney=0d;
				if(itemMap.containsKey(mktCode)){
					tmpMoney=itemMap.get(mktCode);
				}
				itemMap.put(mktCode, tmpMoney+money);
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		return map;
	}

	/**
	 * 处理证券品种还应该补充的条件，只适用于证券清算
	 */
	private List<FundTransSet> buildSettSevVarCond(List<FundTransSet> fundTransferSettings) {
		// A null list is returned unchanged.
		if (fundTransferSettings == null) {
			return fundTransferSettings;
		}
		// Groups ZJH_ZQJS settings by portfolio, business type, settlement account, channel, trade
		// code, sub type and the first two characters of the variety; HG_ZYS_GP uses blanks for
		// trade code and sub type. The first setting of a group becomes a prefix pattern. Example:
		// "GP" becomes "'GP%'", then "GP_A" becomes "'GP_A'" and the first gains AND
		// C_SEC_VAR_CODE <> 'GP_A'.
		HashMap<String, FundTransSet> tempMap = new HashMap<String, FundTransSet>();
		List<FundTransSet> modifiedSetList = new ArrayList<FundTransSet>();
		String uniqueCond = "";
		for (FundTransSet fundTransSet : fundTransferSettings) {
			if (fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZQJS)) {
				String secVar = fundTransSet.getC_SEC_VAR_CODE();
				if (fundTransSet.getC_SEC_VAR_CODE().length() > 2
						&& !"HG_ZYS_GP".equals(secVar)) {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
				}
				if (!"HG_ZYS_GP".equals(secVar)) {
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE()
							+ fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE()
							+ fundTransSet.getC_DT_CODE() + fundTransSet.getC_DV_TYPE_SUB() + secVar;
				} else {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE()
							+ fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE() + VocabularyConsts.Blank
							+ VocabularyConsts.Blank + secVar;
				}
				if (tempMap.containsKey(uniqueCond)) {
					FundTransSet tempSet = tempMap.get(uniqueCond);
					// A later setting refines the stored one when the stored condition already has
					// an exclusion, is a bare two-character code contained in the new one, or is a
					// quoted prefix pattern whose two letters the new code contains.
					if ((tempSet.getC_SEC_VAR_CODE().contains("<>") && 2 < fundTransSet.getC_SEC_VAR_CODE().length())
							|| (2 == tempSet.getC_SEC_VAR_CODE().length() && 2 < fundTransSet.getC_SEC_VAR_CODE().length() && fundTransSet
									.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE()))
							|| (tempSet.getC_SEC_VAR_CODE().contains("'") && 5 == tempSet.getC_SEC_VAR_CODE().length() && fundTransSet
									.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE().substring(1, 3)))) {
						// The earlier setting is removed and re-added after rewriting, which moves
						// it behind the settings added since its first insertion.
						modifiedSetList.remove(tempSet);
						if (tempSet.getC_SEC_VAR_CODE().contains("'")) {
							tempSet.setC_SEC_VAR_CODE(tempSet.getC_SEC_VAR_CODE() + " AND C_SEC_VAR_CODE <> '"
									+ fundTransSet.getC_SEC_VAR_CODE() + "'");
						} else {
							tempSet.setC_SEC_VAR_CODE("'" + tempSet.getC_SEC_VAR_CODE()
									+ "%' AND C_SEC_VAR_CODE <> '" + fundTransSet.getC_SEC_VAR_CODE() + "'");
						}
						modifiedSetList.add(tempSet);
						if (!"HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE())) {
							fundTransSet.setC_SEC_VAR_CODE("'" + fundTransSet.getC_SEC_VAR_CODE() + "'");
						} else {
							fundTransSet.setC_SEC_VAR_CODE("'" + fundTransSet.getC_SEC_VAR_CODE() + "'");
						}
					}
					// The later setting is always kept; it is quoted as an exact match only when
					// one of the refinement conditions held.
					modifiedSetList.add(fundTransSet);
				} else {
					// The first setting of a group becomes a prefix pattern and is remembered as
					// the group's representative.
					fundTransSet.setC_SEC_VAR_CODE("'" + fundTransSet.getC_SEC_VAR_CODE() + "%'");
					tempMap.put(uniqueCond, fundTransSet);
					modifiedSetList.add(fundTransSet);
				}
			} else {
				modifiedSetList.add(fundTransSet);
			}
		}
		return modifiedSetList;
	}

	/**
	 * 根据组合代码获取市场
	 */
	public String getMktCodeByPortCode(String portCode) {
		// Returns the first distinct market found in t_p_aa_etf for the portfolio, or "" when
		// none; opens its own connection.
		String mktCode = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = "select distinct c_mkt_code from t_p_aa_etf where c_port_code = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				mktCode = rs.getString("c_mkt_code");
			}
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取市场出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return mktCode;
	}

	/**
	 * ETF赎回差额
	 */
	public double getEtfBookReturnSum(Connection conn, String port, Date accDate, String addPlause)
			throws Exception {
		// Sums N_RTN_SUM_PORT over ETF main records whose latest remaining record (max D_REM per
		// C_RELA_NUM) has zero remaining amount and reference date accDate. addPlause follows the
		// derived table alias C, so it has to be a clause that fits there, such as a WHERE.
		double sum = 0;
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql = new StringBuffer();
			bufSql.append(" SELECT SUM(N_RTN_SUM_PORT) N_RTN_SUM_PORT FROM (SELECT DISTINCT A.*,B.N_RTN_SUM_PORT ");
			bufSql.append("   FROM T_R_FR_ETF_MAIN A ");
			bufSql.append(" LEFT JOIN (SELECT C_RELA_NUM,N_RTN_SUM_PORT,D_REF,N_REM_AMOUNT FROM T_R_FR_ETF_REM  ");
			bufSql.append("  WHERE (C_RELA_NUM,D_REM) in (SELECT C_RELA_NUM,MAX(D_REM) FROM T_R_FR_ETF_REM GROUP BY C_RELA_NUM)");
			bufSql.append("         AND N_REM_AMOUNT = 0) B ");
			bufSql.append("     ON A.C_RELA_NUM = B.C_RELA_NUM ");
			bufSql.append("  WHERE A.C_PORT_CODE = ? ");
			bufSql.append("    AND B.D_REF = ? ");
			bufSql.append("    AND B.N_REM_AMOUNT = 0) C ");
			bufSql.append(addPlause);
			Object sqlParams[] = new Object[] { port, accDate };
			pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				sum = rs.getDouble("N_RTN_SUM_PORT");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return sum;
	}

	/**
	 * 获取证券余额
	 */
	public double getZqBalance(String port, Date accDate, String mktCode, String varCode, Connection conn) throws SQLException {
		// Sums amount × issue face value of ZQTZ_CB holdings of the given market and variety
		// pattern on accDate. Securities with a null off-list date or 7 days or fewer left are
		// excluded. No rows read as 0.
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(N_AMOUNT*N_FV_ISSUE) AMOUNT ");
		sqlBuffer.append("   FROM T_R_FR_ASTSTAT A ");
		sqlBuffer.append(" LEFT JOIN (SELECT N_FV_ISSUE,C_SEC_CODE,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append("  WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append("    AND A.D_ASTSTAT = ? ");
		sqlBuffer.append("    AND A.C_DAI_CODE = 'ZQTZ_CB' ");
		sqlBuffer.append("    AND A.C_MKT_CODE = ? ");
		sqlBuffer.append("    AND A.C_SEC_VAR_CODE LIKE ? ");
		sqlBuffer.append("    AND (B.D_OFF_LIST-?)>7 ");
		try {
			Object[] params = { port, accDate, mktCode, varCode, accDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询报错！", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获取应收应付证券
	 */
	public double getNotPayZqAmount(String port, Date accDate, String mktCode, String dtCode, Connection conn) throws SQLException {
		// Sums trade amounts of one trade code due to settle on accDate in the given market, with
		// the same off-list filter as getZqBalance.
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(N_TD_AMOUNT) AMOUNT FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append("  WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append("    AND A.C_DT_CODE = ? ");
		sqlBuffer.append("    AND A.D_SETT_DUE = ? ");
		sqlBuffer.append("    AND A.C_MKT_CODE = ? ");
		sqlBuffer.append("    AND (B.D_OFF_LIST-?)>7 ");
		try {
			Object[] params = { port, dtCode, accDate, mktCode, accDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获取回购占用证券
	 */
	public double getRzHgZqAmount(String port, Date accDate, String mktCode, String dtCode,
			String subType, Connection conn) throws SQLException {
		// Sums collateral amounts from T_D_AC_TRADE_ZYW joined to HGJY trades of the given sub
		// type and trade code. The off-list filter applies to the collateral security.
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT  SUM(C.N_TD_AMOUNT) AMOUNT  FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append("   JOIN T_D_AC_TRADE_ZYW C ");
		sqlBuffer.append("     ON A.C_IDEN = C.C_IDEN_RELA ");
		sqlBuffer.append("    AND C.C_TD_TYPE = 'HGJY' ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON C.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append("  WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append("    AND A.C_DV_TYPE_SUB = ? ");
		sqlBuffer.append("    AND A.C_DT_CODE = ? ");
		sqlBuffer.append("    AND A.D_TRADE >= ? ");
		sqlBuffer.append("    AND A.D_SETT_FIRST <= ? ");
		sqlBuffer.append("    AND A.C_MKT_CODE = ? ");
		sqlBuffer.append("    AND (B.D_OFF_LIST-?)>7 ");
		try {

			Object[] params = { port, subType, dtCode, accDate, accDate, mktCode, accDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 证券买卖清算款，交易日按偏移的工作日计算
	 */
	public double getMcZqQskA(String port, Date settDate, String appPlause,
			String offset, Connection conn) throws SQLException {
		// Excludes trade codes starting with HG, XG, XZ, QZ, QH or QQ, and XSHE JJ_KFS_ETF rows.
		// The trade date is the CN working day at offset from settDate, while the fact settlement
		// date is settDate itself.
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = getday_hday('CN',?,?,'W') and a.D_SETT_FACT = ? ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'HG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QH%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QQ%' ");
		sqlBuffer.append(" AND A.C_SEC_VAR_CODE||A.C_MKT_CODE != 'JJ_KFS_ETFXSHE' ");
		sqlBuffer.append(" AND (A.C_DT_CODE LIKE '%SELL' OR A.C_DT_CODE LIKE '%BUY' OR A.C_DT_CODE LIKE 'ZQSP_PG') ");
		sqlBuffer.append(appPlause);
		try {
			// Bind order: portfolio, date and offset for getday_hday, then the fact settlement
			// date. addPlause is appended last and must start with and.
			Object[] params = { port, settDate, offset, settDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 证券买卖清算款，交易日与实际结算日均按偏移的工作日计算，排除大宗及固收平台交易
	 */
	public double getMcZqQskB(String port, Date settDate, String appPlause,
			String offset, Connection conn) throws SQLException {
		// Like getMcZqQskA, but the fact settlement date is also shifted by the same offset.
		// Trades with a matching PLAT_BULK or PLAT_FIXINC row on the listed settlement account are
		// excluded.
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = getday_hday('CN',?,?,'W') and a.D_SETT_FACT = getday_hday('CN',?,?,'W') ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'HG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QH%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QQ%' ");
		sqlBuffer.append(" AND A.C_SEC_VAR_CODE||A.C_MKT_CODE != 'JJ_KFS_ETFXSHE' ");
		sqlBuffer.append(" AND (A.C_DT_CODE LIKE '%SELL' OR A.C_DT_CODE LIKE '%BUY' OR A.C_DT_CODE LIKE 'ZQSP_PG') ");
		sqlBuffer.append(" and not exists (select 1 from T_D_AC_TRADE_IVT b where b.c_dv_plat in('PLAT_BULK','PLAT_FIXINC') and a.C_PORT_CODE=b.c_port_code  and (b.c_ca_code_sett_first='0001' or b.c_ca_code_sett_due='0001') and a.C_SEC_CODE=b.c_sec_code and  b.c_iden=a.C_IDEN)");
		sqlBuffer.append(appPlause);
		try {
			Object[] params =  { port, settDate, offset, settDate, offset };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * ETF卖出清算款
	 */
	public double getMcZqQskC(String port, Date settDate, String appPlause,
			String offset, String offset2, Connection conn) throws SQLException {
		// XSHE-style ETF sells only (JJ_KFS_ETF, %SELL). The trade date is shifted by offset and
		// the fact settlement date by offset2, e.g. "-2" and "-1".
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = getday_hday('CN',?,?,'W') and a.D_SETT_FACT = getday_hday('CN',?,?,'W') ");
		sqlBuffer.append(" AND A.C_SEC_VAR_CODE='JJ_KFS_ETF'");
		sqlBuffer.append(" AND A.C_DT_CODE LIKE '%SELL' ");
		sqlBuffer.append(appPlause);
		try {
			Object[] params =  { port, settDate, offset, settDate, offset2 };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 按实际结算日统计的证券买卖清算款，排除交易所固收及大宗平台的私募债
	 */
	public double getMrZqQsk(String port, Date settDate, String appPlause,
			Connection conn) throws SQLException {
		// Uses the fact settlement date alone, with the same trade-code exclusions. Any security
		// that appears as an exchange ZQ_SMZQ trade on the fixed-income or bulk platforms is
		// excluded.
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_SETT_FACT = ? ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'HG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QH%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QQ%' ");
		sqlBuffer.append(" AND (A.C_DT_CODE LIKE '%SELL' OR A.C_DT_CODE LIKE '%BUY' OR A.C_DT_CODE LIKE 'ZQSP_PG') ");
		sqlBuffer.append(" AND A.C_SEC_CODE NOT IN (select a.c_sec_code from t_d_ac_trade_ivt a where a.c_sec_var_code ='ZQ_SMZQ' and a.c_dv_plat in( 'PLAT_FIXINC','PLAT_BULK' ) and  a.c_mkt_code in('XSHG','XSHE') )");
		sqlBuffer.append(appPlause);
		try {
			Object[] params =  { port, settDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

    /**
     * 判断该日期是否是本月的第二个工作日,true:是，false：不是
     *
     * @param portCode
     * @param accDate
     * @return
     * @throws SQLException
     * @throws YssException
     */
    public boolean isSecondWorkDay(String portCode, Date accDate)
            throws SQLException, YssException {
        // If the month's first day is a working day, one more working day gives the second;
        // otherwise two working days are counted from the non-working first day. The holiday
        // calendar comes from the cached portfolio record.
        boolean flag = false;
        int offset = 2;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port port = portCache.getCacheByKey(portCode);
        //获取假日代码
        String holidaysCode = port.getC_HDAY_CODE();
        //获取当前日期的第一天
        Date firstDate = HolidaysAide.getFirstDay(accDate);
        //如果第一天是工作日，则偏移一个工作日
        if (HolidaysAide.isWorkDay(firstDate, holidaysCode)) {
            offset = 1;
        }
        //获取第二个工作日
        Date compareDate = HolidaysAide.getTargetDateOnHoliday(firstDate, holidaysCode, offset, "DATETYPE_WORK");
        //判断该日期是否是第二个工作日
        if (DateUtil.dayDiff(accDate, compareDate) == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 方法描述：根据日期查找日期交收设置
     *
     * @param port
     * @param accDate
     * @return
     */
    private List<PaySett> queryPaySettleSetting(String port,
                                                Date accDate,
                                                String ieItem, //费用类别
                                                String addPlause,//附加条件
                                                String type,
                                                Connection conn) throws Exception {
        // type "0" matches the portfolio directly; any other value matches the groups it belongs
        // to through T_P_AB_GROUP_RELA. Rows come back ordered by detail code descending.
        List<PaySett> paySettList = new ArrayList<>();
        PaySett paySettleSetting = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.* FROM V_P_AO_PAY_SETT A ");
        sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  ");
        if ("0".equals(type)) {
            sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
        } else {
            sqlBuffer.append(" AND A.C_PORT_CODE in (select c_group_code from T_P_AB_GROUP_RELA where c_port_code = ?) ");
        }
        sqlBuffer.
                append(" AND A.C_IE_CODE = ? AND A.D_BEGIN <= ? ");
        sqlBuffer.append(" AND A.D_END >= ? ");
        sqlBuffer.append(addPlause);
        sqlBuffer.append(" order by A.C_IE_DETAIL_CODE desc  ");
        String sql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] params = {port, ieItem, accDate, accDate};
            pst = QueryRunner.preparedStatement(conn, sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new PaySettSqlBuilder());
            while (rs.next()) {
                paySettleSetting = (PaySett) (Object) rsTools.ResultToBeanGeneric(rs, PaySett.class);
                paySettList.add(paySettleSetting);
            }
            return paySettList;
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算预付投资款到款金额法人
     *
     * @param port     组合代码
     * @param accDate  统计日期
     * @param conn     数据库连接
     * @return 返回金额
     * @throws Exception
     */
    private Double queryCashBlowJe(String port, Date accDate, Connection conn) throws Exception {
        // ZJLXM_CKZBFJ outflow rows count positive and ZJLXM_BFJZCK inflow rows negative, both for
        // the given date. No rows read as 0.
        double money = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select sum(money) as N_NONEY");
        sqlBuffer.append("  from (select case  when c_cash_project = 'ZJLXM_CKZBFJ' and ");
        sqlBuffer.append(" c_cash_way = 'ZJLFX_ZJLC' then n_money ");
        sqlBuffer.append(" else -n_money end as money ");
        sqlBuffer.append(" from T_D_AI_CASH_POSITION_PARA ");
        sqlBuffer.append(" where c_port_code = ? and d_cash_date = ? ");
        sqlBuffer.append(" and ((c_cash_project = 'ZJLXM_CKZBFJ' and c_cash_way = 'ZJLFX_ZJLC') or (c_cash_project = 'ZJLXM_BFJZCK' and c_cash_way = 'ZJLFX_ZJLR'))) ");
        try {
            Object[] params = {port, accDate};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("N_NONEY");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 返回结果
        return money;
    }

    /**
     * 计算预付投资款到款金额汇总
     *
     * @param port      组合代码
     * @param conn      数据库连接
     * @param addPlause 附加条件
     * @return 返回金额
     * @throws Exception
     */
    private Double queryCashBlowTotalMoney(String port, Connection conn, String addPlause) throws Exception {
        // addPlause must start with and. Callers embed dates as date'...' literals, so their
        // strings must render as yyyy-MM-dd. SUM over no rows reads as 0.
        double money = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select sum(n_money) as N_NONEY from T_D_AI_CASH_POSITION_PARA");
        sqlBuffer.append(" where c_port_code = ? ");
        sqlBuffer.append(addPlause);
        try {
            Object[] params = {port};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("N_NONEY");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 返回结果
        return money;
    }

    /**
     * 计算份额不揭示折算后的资金
     *
     * @param port 组合代码
     * @param conn
     * @param date
     * @throws Exception
     */
    private Double zjztMoney(String port, Connection conn, Date date) throws Exception {
        // Confirmed XGSG/XZSG subscriptions settling after date, counted only when their linked
        // application has already settled by date; the result is settlement due plus trade money.
        double money = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select nvl(SUM(N_SETT_MONEY_DUE)+sum(N_TD_MONEY),0) as N_NONEY");
        sqlBuffer.append(" from (select * from T_D_AC_TRADE_IPO ");
        sqlBuffer.append(" where c_port_code = ? and ? < D_SETT_DUE "); //查询交收日期大于统计日期的XGSG XZSG确认数据
        sqlBuffer.append(" and C_TD_TYPE in ('XGSG', 'XZSG') AND C_DT_CODE IN ('XGSG_QR', 'XZSG_QR') ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1) a ");
        sqlBuffer.append(" where exists (select 1 from T_D_AC_TRADE_IPO b ");//申请关联成交，资金包含交收金额
        sqlBuffer.append(" where b.C_DT_CODE IN ('XGSG_SQ','XZSG_SQ') ");
        sqlBuffer.append(" and b.c_iden = a.c_iden_sub "); //有关联，统计日期大于等于申请的交收日期
        sqlBuffer.append(" and ? >= b.D_SETT_DUE) ");
        try {
            Object[] params = {port, date, date};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("N_NONEY");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 返回结果
        return money;
    }

    /**
     * 根据不同的资金方向情况 汇总资金数据
     *
     * @param port
     * @param cashway
     * @param addPlause
     * @param mp
     * @param i
     * @param conn
     * @return
     * @throws Exception
     */
    private HashMap<String,List<String>> queryCashBlowSet(String port, String cashway, String addPlause,HashMap<String,List<String>> mp,int i, Connection conn) throws Exception {
        // Rows for one cash way are labelled by the ZJLXM vocabulary name, or the raw project code
        // when no name exists; HSDJK and SBDHLX rows are left out. Inflow ways round with flag
        // true, other ways with false.
        DecimalFormat decimalFormat=new DecimalFormat("##0.00");
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT nvl(B.C_DV_NAME,c_cash_project) as C_DV_NAME, A.N_MONEY ");
        sqlBuffer.append(" FROM T_D_AI_CASH_POSITION_PARA A ");
        sqlBuffer.append(" left join (select c_dv_code, c_dv_name ");
        sqlBuffer.append(" from T_S_DV_VOC where c_dv_type = 'ZJLXM') b ");
        sqlBuffer.append(" on a.c_cash_project = b.c_dv_code ");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND A.C_CASH_WAY = ? ");
        //排除指定的资金项目
        sqlBuffer.append(" AND A.c_cash_project not in ('ZJLXM_HSDJK','ZJLXM_SBDHLX') ");
        sqlBuffer.append(addPlause);
        sqlBuffer.append(" ORDER BY  C_DV_NAME ");
        try {
            Object[] params = {port, cashway};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                String project=rs.getString("C_DV_NAME");
                double n_money=rs.getDouble("N_MONEY");
                String money= "";
                if (! ("ZJLFX_ZJLR".equals(cashway) || "ZJLFX_CYZJLR".equals(cashway))) {
                    // 非资金流入方向
                    money =String.valueOf(decimalFormat.format(YssFun.roundIt(n_money,0,false)));
                } else {
                    // 资金流入方向
                    money =String.valueOf(decimalFormat.format(YssFun.roundIt(n_money,0,true)));
                }
                // 资金汇总
                if (!mp.containsKey(project)){
                    // 不包含当前项目
                    List<String> list=new ArrayList<>();
                    // A new label gets five "0" slots and slot i is overwritten. Two rows with the
                    // same label on one date keep only the later amount.
                    list.add("0");
                    list.add("0");
                    list.add("0");
                    list.add("0");
                    list.add("0");
                    list.set(i,money.substring(0,money.length() -2));
                    mp.put(project,list);
                } else if (mp.containsKey(project)){
                    List<String> list=mp.get(project);
                    list.set(i,money.substring(0,money.length() -2));
                }
            }
            return mp;
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算交收日为当日的营运费用应付金额
     *
     * @param portCode 组合代码
     * @param accDate  日期
     * @param conn     数据库连接
     * @return
     * @throws Exception
     */
    public double getPayTwoFee(String portCode, Date accDate, Connection conn) throws Exception{
		// Uses portfolio-level YYSZ settings for the listed fee details, falling back to
		// group-level ones. Each setting whose settlement date computed from accDate is accDate
		// adds the fee balance at its base date.
		double money = 0.0;//金额
		
		ZfjzTradeHandler zfjzhandler = new ZfjzTradeHandler();
        
        //查询组合下面的交收设置
		List<PaySett> paySettSettingList = queryPaySettleSetting(portCode, accDate, "YYSZ",
									" and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ", "0", conn);
		// A null or empty portfolio-level result triggers the group-level query with type "1".
		if(paySettSettingList == null || paySettSettingList.size() == 0) {
			paySettSettingList = queryPaySettleSetting(portCode, accDate, "YYSZ",
										" and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ", "1", conn);
		}

		if(paySettSettingList == null || paySettSettingList.size() == 0) {
			return 0;
		}

		for (PaySett paySettSetting : paySettSettingList) {
			//获取付款日期
			Date dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_SETT_CYCLE());//交收周期类型
			//交收天数
			int offsetDays = paySettSetting.getN_SETT_DAYS();
			//渠道编号
			String tdChanCode = paySettSetting.getC_TD_CHAN_CODE();
			Date settleDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_DATE_TYPE(), offsetDays, paySettSetting.getC_DV_SETT_CYCLE());
			//获取基数日期
			if (settleDate != null && YssFun.dateDiff(settleDate, accDate) == 0) {
				dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_BDAYS_TYPE());
				offsetDays = paySettSetting.getN_BSETT_DAYS();
				
				Date baseDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_BDATE_TYPE(), offsetDays, paySettSetting.getC_DV_BDAYS_TYPE());
				ArithResult result = null;
				if(!"YYSZ".equals(paySettSetting.getC_IE_CODE())) {
					result = AdmStockStats.statsActItemBalance(conn, portCode, " ", baseDate, "YFK_FY_YJ",
							 new StringBuilder("  and a.c_td_chan_code='").append(tdChanCode).append("'").toString());
				}else {
					result = AdmStockStats.statsActItemBalance(conn, portCode, " ", baseDate, "YFK_YYF",
							 new StringBuilder(" and a.c_fee_code = '").append(paySettSetting.getC_IE_DETAIL_CODE()).append("' ").toString());				
					result = statsActItemBalance(conn,portCode,baseDate,"YFK_YYF",
					 new StringBuilder(" and a.c_fee_code = '").append(paySettSetting.getC_IE_DETAIL_CODE()).append("' ").toString(),null);
				}
				
				if (result != null) {
					money += result.getPortMoney();
				}
			}
		}
		return money;
	}

    /**
     * 取预提的基金应付费用
     * @param portCode 组合
     * @param accDate 业务日期
     * @param conn 数据库连接
     * @return double
     * @throws Exception
     */
    public double getYJPayFee(String portCode,Date accDate,Connection conn) throws Exception {
        // Uses JJYF_YJ settings at portfolio level, falling back to group-level YYSZ fee settings.
        // Settings with a non-blank channel code are dropped before any date check.
        double money = 0.0; //金额

        ZfjzTradeHandler zfjzhandler = new ZfjzTradeHandler();

        //查询组合下面的交收设置
        List<PaySett> paySettSettingList = new ArrayList<>();
        List<PaySett> paySettSettingA = queryPaySettleSetting(portCode,accDate,"JJYF_YJ"," ","0", conn);
        if(paySettSettingA == null || paySettSettingA.size() == 0) {
            paySettSettingA =queryPaySettleSetting(portCode,accDate,"YYSZ",
                    " and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ", "1", conn);
        }

        for(PaySett ps:paySettSettingA){
            // A null or single-space channel counts as no channel.
            if(ps.getC_TD_CHAN_CODE() != null && !ps.getC_TD_CHAN_CODE().equals(" ")){
                // 如果含有渠道编号，过滤掉不加入
            } else {
                // 过滤后的内容
                paySettSettingList.add(ps);
            }
        }

        if (paySettSettingList == null || paySettSettingList.size() == 0) {
            return 0;
        }

        for (PaySett paySettSetting : paySettSettingList) {
            //获取付款日期
            Date dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_SETT_CYCLE());//交收周期类型
            //交收天数
            int offsetDays = paySettSetting.getN_SETT_DAYS();
            //渠道编号
            paySettSetting.getC_TD_CHAN_CODE();
            Date settleDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_DATE_TYPE(), offsetDays, paySettSetting.getC_DV_SETT_CYCLE());
            //获取基数日期
            if (settleDate != null && YssFun.dateDiff(settleDate, accDate) == 0) {
                dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_BDAYS_TYPE());
                offsetDays = paySettSetting.getN_BSETT_DAYS();

                Date baseDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_BDATE_TYPE(), offsetDays, paySettSetting.getC_DV_BDAYS_TYPE());
                ArithResult result = null;
                result = AdmStockStats.statsActItemBalance(conn,portCode," ",baseDate,"YFK_FY_YJ","",null,accDate);
                money += result.getPortMoney();
            }
        }
        return money;
    }

    /**
     * ABC
     * @param conn
     * @param portCode
     * @param accDate
     * @param daiCode
     * @param way
     * @return
     * @throws Exception
     */
    private double getABCValue(Connection conn, String portCode, Date accDate, String daiCode, int way) throws Exception {
        // list1 and list2 share fourteen positional parameters, the second one "XSHE". They differ
        // only in the trailing N_PORT_MONEY sign filter.
        AssetStatsService assetAPI = new AssetStatsService();
        List<String> list1 = new ArrayList<>();
        List<String> list2 = null;
        double value = 0;
        double dmoney = 0;
        double jmoney = 0;
        try {
            assetAPI.setDbConn(conn);
            // 查询参数列表
            list1.add("");
            list1.add("XSHE");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list2 = new ArrayList<>(list1);
            // 正数金额条件
            list1.add(" AND A.N_PORT_MONEY > 0");
            // 负数金额条件
            list2.add(" AND A.N_PORT_MONEY < 0");
            // way 1 pairs direction −1 with the positive filter and 1 with the negative filter,
            // then negates the sum. way 2 swaps the filters without negating. Any other way
            // returns 0.
            if (way == 1) {
                dmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, -1, "2", list1);
                jmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, 1, "2", list2);
                value = -YssD.add(dmoney, jmoney);
            } else if (way == 2) {
                dmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, -1, "2", list2);
                jmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, 1, "2", list1);
                value = YssD.add(dmoney, jmoney);
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        }
        return value;
    }

    /**
     * 统计期间内指定市场的交易金额合计
     */
    public double getAveragePayMoney(String port, Date beginDate, Date endDate,
                                     String mktCode, String addPlause, Connection conn, String type)
            throws Exception {
        // type "1" sums settlement money and any other value sums trade money, over trades in the
        // date range and market. addPlause follows the check-state condition.
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            if ("1".equals(type))
                bufSql.append(" SELECT SUM(A.N_SETT_MONEY_DUE) MONEY FROM T_D_AC_TRADE_IVT A ");
            else
                bufSql.append(" SELECT SUM(A.N_TD_MONEY) MONEY FROM T_D_AC_TRADE_IVT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? ");
            bufSql.append(" AND A.D_TRADE >= ? ");
            bufSql.append(" AND A.D_TRADE <= ? ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND N_CHECK_STATE = 1 ");
            bufSql.append(addPlause);
            Object[] sqlParams = {port, beginDate, endDate, mktCode};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                sum = rs.getDouble("MONEY");
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        // 返回结果
        return sum;
    }

    /**
     * 统计期间内指定市场的债券付款金额
     *
     * @param port
     * @param beginDate
     * @param endDate
     * @param mktCode
     * @param addPlause
     * @param conn
     * @return
     * @throws Exception
     */
    public double getZqPayMoney(String port, Date beginDate, Date endDate,
                                String mktCode, String addPlause, Connection conn)
            throws Exception {
        // ZQ_QYZ and ZQ_KZZ count trade money only; other varieties add income. addPlause is
        // inserted before the market condition and must start with AND.
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select SUM(MONEY) AS MONEY FROM  ");
            //企业债、可转债只取成交金额，其余品种加上收入金额
            bufSql.append(" (select CASE WHEN C_SEC_VAR_CODE IN ('ZQ_QYZ','ZQ_KZZ') THEN A.N_TD_MONEY  ");
            bufSql.append(" ELSE A.N_TD_MONEY + A.N_INCOME END AS MONEY ");
            bufSql.append(" FROM T_D_AC_TRADE_IVT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? ");
            bufSql.append(" AND A.D_TRADE >= ? ");
            bufSql.append(" AND A.D_TRADE <= ? ");
            bufSql.append(addPlause);
            bufSql.append(" AND A.C_MKT_CODE = ? AND N_CHECK_STATE = 1) ");
            Object[] sqlParams = {port, beginDate, endDate, mktCode};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                sum = rs.getDouble("MONEY");
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        // 返回结果
        return sum;
    }

    /**
     * 回购日期
     * @param port
     * @param accDate
     * @param type 0:回购品种 1：金额(万元) 2：成交日期  3：首次结算日期 其他：实际结算日期
     * @param map
     * @param conn
     * @return
     * @throws Exception
     */
    public HashMap<String, List<String>> getHgRzrq(String port, Date accDate, int type, HashMap<String, List<String>> map,
                                                   Connection conn) throws Exception {
        // Open repo trades: HGJY_DQ rows traded by accDate and settling on or after it, joined to
        // their HGJY_SQ application rows via c_iden_sub. row_number numbers rows within security,
        // market and trade code by term, which keeps labels unique.
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select a.C_SEC_MKT_CODE,a.c_mkt_code,b.c_dt_code,");
            bufSql.append(" row_number() over(partition by a.C_SEC_MKT_CODE,a.c_mkt_code,b.c_dt_code order by a.C_DV_VAR_DUR) row_number, ");
            bufSql.append(" a.C_DV_VAR_DUR,NVL(b.N_TD_MONEY, 0) + NVL(b.N_INCOME, 0) as money,c.D_TRADE,b.D_SETT_FIRST,b.D_SETT_FACT ");
            bufSql.append(" from T_P_SV_SEC_BASE a ");
            bufSql.append(" join (select * from T_D_AC_TRADE_IVT ");
            bufSql.append(" where C_PORT_CODE = ? and C_TD_TYPE = 'HGJY' ");
            bufSql.append(" AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
            bufSql.append(" and ? >= D_trade ");
            bufSql.append(" and D_SETT_FACT >= ? ");
            bufSql.append(" ) b on a.c_sec_code = b.c_sec_code ");
            bufSql.append(" inner join (select * from T_D_AC_TRADE_IVT ");
            bufSql.append(" where C_PORT_CODE = ? and C_TD_TYPE = 'HGJY' ");
            bufSql.append(" AND C_DV_TYPE_SUB = 'HGJY_SQ') c ");
            bufSql.append(" on c.c_iden = b.c_iden_sub ");
            Object[] sqlParams = {port, accDate, accDate, port};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            String project = "";
            while (rs.next()) {
                String name = rs.getString("C_SEC_MKT_CODE");
                String mktCode = rs.getString("c_mkt_code");
                String dtCode = rs.getString("c_dt_code");
                String num = rs.getString("row_number");
                // Labels combine exchange/interbank and financing/lending with the security and
                // row number. Any combination not matched by the first three branches gets the
                // interbank lending label.
                if (!"XCFE".equals(mktCode) && "HGJY_ZHG".equals(dtCode)) {
                    name = new StringBuilder("交易所融资[").append(name).append("]_").append(num).toString();
                } else if ("XCFE".equals(mktCode) && "HGJY_ZHG".equals(dtCode)) {
                    name = new StringBuilder("银行间融资[").append(name).append("]_").append(num).toString();
                } else if (!"XCFE".equals(mktCode) && "HGJY_NHG".equals(dtCode)) {
                    name = new StringBuilder("交易所融券[").append(name).append("]_").append(num).toString();
                } else {
                    name = new StringBuilder("银行间融券[").append(name).append("]_").append(num).toString();
                }
                // type picks the appended value: 0 term, 1 amount in units of 10,000, 2
                // application trade date, 3 first settlement date, anything else fact settlement
                // date.
                if (type == 0) {
                    project = rs.getString("C_DV_VAR_DUR");
                } else if (type == 1) {
                    double money = rs.getDouble("MONEY");
                    String fkje = "0";
                    // Non-negative amounts round with false and negative ones with true, then
                    // decimalFormat's two decimals are trimmed.
                    if (money >= 0) {
                        fkje = String.valueOf(decimalFormat.format(YssFun.roundIt(money / 10000, 0, false)));
                    } else {
                        fkje = String.valueOf(decimalFormat.format(YssFun.roundIt(money / 10000, 0, true)));
                    }
                    project = fkje.substring(0, fkje.length() - 2);
                } else if (type == 2) {
                    project = YssFun.formatDate(rs.getString("D_TRADE"));
                } else if (type == 3) {
                    project = YssFun.formatDate(rs.getString("D_SETT_FIRST"));
                } else {
                    project = YssFun.formatDate(rs.getString("D_SETT_FACT"));
                }
                // A repeated label appends to its list, so repeated calls with increasing type
                // build one column per call.
                if (!map.containsKey(name)) {
                    List<String> list = new ArrayList<String>();
                    list.add(project);
                    map.put(name, list);
                } else {
                    if (map.containsKey(name)) {
                        map.get(name).add(project);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 回购担硬质券
     * @param port
     * @param accDate
     * @param type 0：证券名称  1：担保数量(万股)  2：正回购剩余数量(万) 3：持仓数量(万)
     * @param map
     * @param conn
     * @return
     * @throws Exception
     */
    public HashMap<String, List<String>> getHgDyzq(String port, Date accDate, int type, HashMap<String, List<String>> map,
                                                   Connection conn) throws Exception {
        // XCFE positive repo applications traded by accDate with first settlement on or after it,
        // joined to their collateral rows and security base, keyed by the collateral code.
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select b.C_SEC_CODE_TAG, ");
            // type 0 selects the name, 1 the pledged amount, and 2–29 several columns. Outside
            // 0–29 only C_SEC_CODE_TAG is selected and an empty string is appended.
            if (type == 0) {
                bufSql.append(" c.C_SEC_NAME ");
            } else if (type == 1) {
                bufSql.append(" b.N_TD_AMOUNT ");
            } else if (type >= 2 && type <= 29) {
                bufSql.append(" c.C_SEC_NAME,b.N_TD_AMOUNT,b.C_SEC_CODE_TAG,b.N_TD_AMOUNT ");
            }
            bufSql.append(" from (select * from T_D_AC_TRADE_IVT ");
            bufSql.append(" where C_PORT_CODE = ? and C_TD_TYPE = 'HGJY' ");
            bufSql.append(" AND C_DT_CODE IN ('HGJY_ZHG') AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
            bufSql.append(" AND C_MKT_CODE = 'XCFE' ");
            bufSql.append(" and ? >= D_trade ");
            bufSql.append(" and D_SETT_FIRST >= ?) a ");
            bufSql.append(" join T_D_AC_TRADE_ZYW b ");
            bufSql.append(" on a.c_iden = b.c_iden_rela ");
            bufSql.append(" join T_P_SV_SEC_BASE c ");
            bufSql.append(" on b.C_SEC_CODE_TAG = c.C_SEC_CODE ");
            Object[] sqlParams = {port, accDate, accDate};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                String secCode = rs.getString("C_SEC_CODE_TAG");
                String project = "";
                if (type == 0) {
                    project = rs.getString("C_SEC_NAME");
                } else if (type == 1) {
                    double amount = rs.getDouble("N_TD_AMOUNT");
                    String dysl = String.valueOf(YssFun.roundIt(amount / 10000, 0, false));
                    project = dysl.substring(0, dysl.length() - 2);
                } else if (type == 2) {
                    // type 2 appends the previous day's holding minus the pledged quantity. type 3
                    // appends the holding alone, in units of 10,000. A missing holding counts as
                    // 0.
                    double amount = rs.getDouble("N_TD_AMOUNT");
                    String code = rs.getString("C_SEC_CODE_TAG");
                    ArithResult arithResult = AdmStockStats.statsActItemBalance(conn,
                            port, " ", DateUtil.nextDay(accDate, -1), "A.C_SEC_CODE =" + code, "");
                    double gzbsl = 0;
                    if (arithResult == null) {
                        gzbsl = 0;
                    } else {
                        gzbsl = arithResult.getAmount().doubleValue();
                    }
                    String zsl = String.valueOf(YssFun.roundIt((gzbsl - amount) / 10000, 0, false));
                    project = zsl.substring(0, zsl.length() - 2);
                } else if (type == 3) {
                    String code = rs.getString("C_SEC_CODE_TAG");
                    ArithResult arithResult = AdmStockStats.statsActItemBalance(conn,
                            port, " ", DateUtil.nextDay(accDate, -1), "A.C_SEC_CODE =" + code, "");
                    double gzbsl = 0;
                    if (arithResult == null) {
                        gzbsl = 0;
                    } else {
                        gzbsl = arithResult.getAmount().doubleValue();
                    }
                    String sl = String.valueOf(YssFun.roundIt(gzbsl / 10000, 0, false));
                    project = sl.substring(0, sl.length() - 2);
                }
                if (!map.containsKey(secCode)) {
                    List<String> list = new ArrayList<String>();
                    list.add(project);
                    map.put(secCode, list);
                } else {
                    if (map.containsKey(secCode)) {
                        map.get(secCode).add(project);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 作用：删除组合在列表各日期的现金头寸记录
     *
     * @param pojoList List
     */
    public void deleteByList(List<BasePojo> pojoList) throws YssException, SQLException {
        Connection conn = null; // 数据库连接
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE FROM T_D_AI_CASH_POSITION A ");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
        // The statement has exactly five date placeholders, so pojoList must hold five CashBrowPh
        // entries. The portfolio code is taken from the first entry.
        sqlBuffer.append(" AND A.D_CASH_DATE IN (?, ?, ?, ?, ?) ");
        int index = 1;
        try {
            conn = loadNewConnection();
            pst = conn.prepareStatement(sqlBuffer.toString());
            pst.setString(index++, ((CashBrowPh) pojoList.get(0)).getC_PORT_CODE());
            for (BasePojo pojo : pojoList) {
                pst.setDate(index++, YssFun.toSqlDate(YssFun.toDate(((CashBrowPh) pojo).getD_DATE())));
            }
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
            releaseConnection(conn);
        }
    }

    /**
     * 判断组合的托管行是否为交通银行(COMM)
     *
     * @param portCode 进行判断的组合
     * @return true 托管行为交通银行； false,其他
     */
    public boolean isExistJtyh(String portCode, Connection conn) throws Exception {
        // True when an active RELA_ORG trustee relation with the relation code in the query exists
        // for the portfolio.
        boolean isExist = false;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select 1 from t_p_ab_port_rela a where a.c_port_code =? and a.c_rela_type='RELA_ORG' ");
            bufSql.append(" and a.c_dv_type_code='TRUSTEE' and a.c_rela_code='COMM' and a.n_check_state=1 ");
            Object[] sqlParams = {portCode};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                isExist = true;
            }
            return isExist;
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(bufSql);
        }
    }

    /**
     * 作用：删除组合在该日期的现金头寸记录
     *
     * @param pojo BasePojo
     */
    public void deleteByPojo(BasePojo pojo) throws YssException, SQLException {
        Connection conn = null; // 数据库连接
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE FROM T_D_AI_CASH_POSITION A ");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND A.D_CASH_DATE =? ");
        try {
            conn = loadNewConnection();
            pst = conn.prepareStatement(sqlBuffer.toString());
            // D_DATE is parsed with YssFun.toDate and bound as a SQL date; the statement runs on
            // its own connection.
            pst.setString(1, ((CashBrowPh) pojo).getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(YssFun.toDate(((CashBrowPh) pojo).getD_DATE())));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
            releaseConnection(conn);
        }
    }

    /**
     * Per trade date: the absolute net of ETF and stock buys (negative) and sells (positive), plus
     * stock IPO confirmations (negative), then summed over dates. Example: a day with 300 of buys
     * and 100 of sells contributes 200. UNION removes duplicate (date, amount) rows before
     * grouping.
     */
    public double getQYAveragePayMoney(String port, Date beginDate, Date endDate, String mktCode, Connection conn) throws Exception {
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" SELECT SUM(SHQYJSJE) AS SHQYJSJE FROM (SELECT ABS(SUM(SHQYJSJE)) AS SHQYJSJE FROM( ");
            bufSql.append(" SELECT A.D_TRADE,CASE WHEN A.C_DT_CODE LIKE '%_BUY' THEN A.N_SETT_MONEY_DUE*(-1) ");
            bufSql.append(" WHEN A.C_DT_CODE LIKE '%_SELL' THEN A.N_SETT_MONEY_DUE ELSE 0 END AS SHQYJSJE ");
            bufSql.append(" FROM T_D_AC_TRADE_IVT A WHERE A.C_TD_TYPE IN('GPJY','JJJY') ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND (A.C_SEC_VAR_CODE LIKE 'JJ_%_ETF' OR A.C_SEC_VAR_CODE LIKE 'GP%') ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ? AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1");
            bufSql.append(" UNION ");
            bufSql.append(" SELECT A.D_TRADE,A.N_TD_MONEY*(-1) AS SHQYJSJE FROM T_D_AC_TRADE_IPO A ");
            bufSql.append(" WHERE A.C_SEC_VAR_CODE LIKE 'GP%' AND A.C_DT_CODE = 'XGSG_QR' AND A.C_DV_ISSUE_MODE in ('WSS_WS','SS') ");
            bufSql.append(" AND A.C_PORT_CODE = ? AND C_MKT_CODE = ? AND A.N_CHECK_STATE = 1 ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ?) GROUP BY D_TRADE) ");
            // Binds market, range, portfolio for the first query, then portfolio, market, range
            // for the second, following the placeholder order.
            Object[] sqlParams = {mktCode, beginDate, endDate, port, port, mktCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                sum = rs.getDouble("SHQYJSJE");
            }
            return sum;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(bufSql);
        }
    }

    /**
     * Like getQYAveragePayMoney for fixed income: ZQJY trades except ZQJY_CX, bond IPO
     * confirmations and DJPX bond entitlements, each excluding the PLAT_FIXINC platform.
     */
    public double getGSAveragePayMoney(String port, Date beginDate, Date endDate,
                                       String mktCode, Connection conn) throws Exception {
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" SELECT SUM(SHGSJSJE) AS SHGSJSJE FROM (SELECT ABS(SUM(SHGSJSJE)) AS SHGSJSJE FROM( ");
            bufSql.append(" SELECT A.D_TRADE,CASE WHEN A.C_DT_CODE LIKE '%_BUY' THEN A.N_SETT_MONEY_DUE*(-1) ");
            bufSql.append(" WHEN A.C_DT_CODE LIKE '%_SELL' THEN A.N_SETT_MONEY_DUE ELSE 0 END AS SHGSJSJE ");
            bufSql.append(" FROM T_D_AC_TRADE_IVT A WHERE A.C_TD_TYPE IN('ZQJY') ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND A.C_DT_CODE <> 'ZQJY_CX' ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ? AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.C_DV_PLAT<>'PLAT_FIXINC' ");
            bufSql.append(" UNION ");
            bufSql.append(" SELECT A.D_TRADE,A.N_TD_MONEY*(-1) AS SHGSJSJE FROM T_D_AC_TRADE_IPO A ");
            bufSql.append(" WHERE A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_DT_CODE = 'XZSG_QR' AND A.C_DV_ISSUE_MODE in ('WSS_WS','SS') ");
            bufSql.append(" AND A.C_PORT_CODE = ? AND C_MKT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.C_DV_PLAT<>'PLAT_FIXINC' ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ? ");
            bufSql.append(" UNION ");
            bufSql.append(" SELECT A.D_TRADE,A.N_SETT_MONEY_DUE AS SHGSJSJE FROM T_D_AC_TRADE_EN A ");
            bufSql.append(" WHERE A.C_TD_TYPE = 'DJPX' AND A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_PORT_CODE = ? ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND A.D_TRADE BETWEEN ? AND ? AND A.N_CHECK_STATE = 1 AND A.C_DV_PLAT<>'PLAT_FIXINC' ");
            bufSql.append(" ) GROUP BY D_TRADE) ");
            Object[] sqlParams = {mktCode, beginDate, endDate, port, port, mktCode, beginDate, endDate, port, mktCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                sum = rs.getDouble("SHGSJSJE");
            }
            return sum;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 通过组合名称获取组合代码
     *
     * @param portName 组合名称
     * @return 对应的组合代码
     * @throws Exception
     */
    public String getPortCodeByPortName(String portName) throws Exception {
        Connection conn = null; // 数据库连接
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String portCode = null;
        try {
            bufSql = new StringBuffer();
            // Returns the code of the last matching active row, or null when the name is not
            // found.
            bufSql.append(" SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_PORT_NAME = ? AND N_CHECK_STATE = 1 ");
            conn = loadNewConnection();
            pst = conn.prepareStatement(bufSql.toString());
            pst.setString(1, portName);
            rs = pst.executeQuery();
            while (rs.next()) {
                portCode = rs.getString("C_PORT_CODE");
            }
            return portCode;
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DBUtils.cleanUp(pst);
            releaseConnection(conn);
        }
    }

    public static Double getBFJCE(String portCode, String startdate, String enddate, String startdate_1,
                                  String enddate_1, int jyts, int jzjyts, Connection con) throws Exception {
        String querySql = "";
        ResultSet rs = null;
        PreparedStatement pst = null;
        double money = 0.0;
        try {
            // Delegates to the database function excuteBFJ with portfolio, both date ranges as
            // strings and their working-day counts; 0.0 when no row returns.
            querySql = " select excuteBFJ(?,?,?,?,?,?,?) as BFJ from dual";
            pst = con.prepareStatement(querySql);
            pst.setString(1, portCode);
            pst.setString(2, startdate);
            pst.setString(3, enddate);
            pst.setString(4, startdate_1);
            pst.setString(5, enddate_1);
            pst.setInt(6, jyts);
            pst.setInt(7, jzjyts);
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("BFJ");
            }
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }
            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }

        }
        return money;

    }

    /**
	 * 判断交付交易流水是否已经存在
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param dtCode 交易类型
	 * @throws SQLException
	 *             SQLException
	 */
    public boolean isExistTradeIvtData(String port, Date accDate,
			String dtCode, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;

		try {

			// True when any row with that trade code, portfolio and D_INS_BEGIN exists; the query
			// is a read despite the variable name.
			String deleteSql = " select * FROM T_D_AC_TRADE_IVT WHERE C_DT_CODE = ? AND C_PORT_CODE = ? AND D_INS_BEGIN = ? ";

			pst = conn.prepareStatement(deleteSql);
			Object[] paramsList = { dtCode, port, accDate};
			QueryRunner.setPreStatementParams(pst, paramsList);

			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}
		} catch (SQLException e) {
			logger.log("判断兑付交易流水是否已经存在!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

		return isExist;
	}
    /**
	 * 判断兑付交易流水是否已经存在
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @throws SQLException
	 */
	public boolean isExistTradeEnData(String port, Date accDate, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;

		try {

			// True when any T_D_AC_TRADE_EN row for the portfolio has D_REG on accDate.
			String deleteSql = " select *  FROM T_D_AC_TRADE_EN WHERE C_PORT_CODE = ? AND D_REG = ?  ";

			pst = conn.prepareStatement(deleteSql);
			Object[] paramsList = { port, accDate};
			QueryRunner.setPreStatementParams(pst, paramsList);

			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}
		} catch (SQLException e) {
			logger.log("判断兑付交易流水是否已经存在!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

		return isExist;
	}
    /**
	 * 查询银行存款到期提前支取
	 * @param portCode
	 * @param begDate
	 */
	public static String getYxckYwzqhkTradeData(String portCode, Date begDate, Connection con,boolean isJw)throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		String ye = "0.0";
		try {
			// Early withdrawals (CKTZ_ZQ) traded on begDate: principal plus principal × rate /
			// issue price, rounded to 2 places and multiplied by the days from the application
			// trade date to fact settlement.
			buffer.append(" SELECT sum(MONEYINALL) AS MONEYINALL FROM (SELECT case when a.C_DV_TYPE_SUB = 'CKTZ_ZQ' THEN");
			buffer.append(" nvl(sum(a.N_TD_MONEY +round((a.N_TD_MONEY) *a.n_rate / b.n_price_issue,2) * (a.D_SETT_FACT - c.d_trade)),0) ELSE");
			buffer.append(" nvl(sum(a.n_Td_Money + a.n_Income), 0) END AS MONEYINALL,a.d_trade AS d_trade FROM T_D_AC_TRADE_DEP a");
			buffer.append(" left join t_p_sv_sec_base b on b.c_sec_code = a.c_Sec_Code and b.c_sec_var_code like 'CK_%'");
			buffer.append(" left join (select *from T_D_AC_TRADE_DEP f where f.C_TD_TYPE = 'CKTZ' and f.C_DT_CODE IN ('CKTZ_CFTY')");
			buffer.append(" and f.C_DV_TYPE_SUB = 'CKTZ_SQ') c on a.c_port_code = c.c_port_code and a.c_iden_sub = c.c_iden");
			buffer.append(" WHERE a.d_trade = ? AND a.C_PORT_CODE = ? AND a.C_TD_TYPE = 'CKTZ'");
			buffer.append(" AND a.C_DT_CODE IN ('CKTZ_CFTY') AND a.C_DV_TYPE_SUB = 'CKTZ_ZQ' AND a.N_CHECK_STATE = 1");
			buffer.append(" GROUP BY a.d_trade, a.C_DV_TYPE_SUB)");
			pst = con.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

    /**
     * 查询银行存款到期提前解约(存单)资金净额
     * @param portCode
     * @param begDate
     * @throws Exception
     */
    public static String getYxckYwdqhkTradeData(String portCode, Date begDate, Connection con,boolean isJw) throws Exception {

        ResultSet rs = null;
        PreparedStatement pst = null;
        ResultSet rs1 = null;
        PreparedStatement pst1 = null;
        StringBuffer buffer = new StringBuffer();
        StringBuffer zqSql = new StringBuffer();
        double sqMoney = 0.0;//申购
        double zqMoney = 0.0;//赎回收益
        String ye = "0.0";
        try {
            // sqMoney takes CKTZ_SQ deposits settling on begDate: principal plus interest on
            // (principal − early-withdrawn principal) for the days between due and fact
            // settlement.
            buffer.append(" SELECT sum(MONEYINALL) AS MONEYINALL FROM ( ");
            buffer
                .append("  SELECT case when a.C_DV_TYPE_SUB = 'CKTZ_SQ' THEN nvl(sum(a.N_TD_MONEY+round((a.N_TD_MONEY-nvl(c.N_TD_MONEY,0))*a.n_rate/b.n_price_issue,2)*(a.D_SETT_FACT-a.d_sett_due)),0) ");
            buffer.append("   ELSE nvl(sum(a.n_Td_Money+a.n_Income),0) END AS MONEYINALL, ");
            buffer.append("  a.D_SETT_FACT AS D_SETT_FACT FROM T_D_AC_TRADE_DEP a");
            buffer
                .append("  left join t_p_sv_sec_base b on b.c_sec_code=a.c_Sec_Code and b.c_sec_var_code like 'CK_%'");
            buffer
                .append(" left join (select *from T_D_AC_TRADE_DEP f where f.C_TD_TYPE = 'CKTZ' and f.C_DT_CODE IN ('CKTZ_CFTY') and  f.C_DV_TYPE_SUB='CKTZ_ZQ' ) c");
            buffer
                .append(" on a.c_port_code=c.c_port_code and a.c_iden=c.c_iden_sub");
            buffer
                .append(" WHERE a.D_SETT_FACT = ?  AND a.C_PORT_CODE = ? AND a.C_TD_TYPE = 'CKTZ' AND a.C_DT_CODE IN ('CKTZ_CFTY')");
            buffer
                .append("  AND a.C_DV_TYPE_SUB ='CKTZ_SQ' AND a.N_CHECK_STATE = 1 GROUP BY a.D_SETT_FACT,a.C_DV_TYPE_SUB) ");
            pst = con.prepareStatement(buffer.toString());
            pst.setDate(1, YssFun.toSqlDate(begDate));
            pst.setString(2, portCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                sqMoney = rs.getDouble("MONEYINALL");
            }
            //再查询一波赎回的
            zqSql
                .append(" select NVL(SUM(N_TD_MONEY), 0) AS MONEYINALL from T_D_AC_TRADE_DEP p where p.C_PORT_CODE = ? ");
            zqSql
                .append(" AND p.C_TD_TYPE = 'CKTZ' AND p.C_DT_CODE IN ('CKTZ_CFTY') AND p.C_DV_TYPE_SUB ='CKTZ_ZQ'");
            zqSql
                .append(" AND p.N_CHECK_STATE = 1 and  exists (select 1 FROM T_D_AC_TRADE_DEP a left join t_p_sv_sec_base b on b.c_sec_code = a.c_Sec_Code");
            zqSql
                .append(" and b.c_sec_var_code like 'CK_%' WHERE a.D_SETT_FACT = ? AND a.C_PORT_CODE = p.c_port_code");
            zqSql
                .append(" AND a.C_TD_TYPE = 'CKTZ' AND a.C_DT_CODE IN ('CKTZ_CFTY') AND a.C_DV_TYPE_SUB ='CKTZ_SQ' and a.c_iden=p.c_iden_sub)");
            pst1 = con.prepareStatement(zqSql.toString());
            pst1.setString(1, portCode);
            pst1.setDate(2, YssFun.toSqlDate(begDate));
            rs1 = pst1.executeQuery();
            if (rs1.next()) {
                zqMoney = rs1.getDouble("MONEYINALL");
            }
            //把结果取最终的
            if (sqMoney - zqMoney >= 0) {
                ye = getJKJE((sqMoney - zqMoney), isJw);
            }
            return ye;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }

            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }

            if (rs1 != null) {
                DbFun.closeResultSetFinal(rs1);
            }

            if (pst1 != null) {
                DbFun.closeStatementFinal(pst1);
            }
        }
    }
	/**
	 * 银行贷款还息
	 * @param portCode
	 * @param begDate
	 * @param con
	 * @return
	 * @throws Exception
	 */
    public static double getSbdhlxTradeData(String portCode, Date begDate, Connection con) throws Exception {

        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buffer = new StringBuffer();
        double ye = 0.0;
        try {
            // Unions DJPX entitlement settlements for ZQ% and GP%YXG varieties with ZQJY_SELL,
            // ZQJY_DF and ZQJY_HBFX settlements on begDate, excluding ZQ_TYCD.
            buffer.append("  select sum (n_sett_money_due) AS MONEYINALL from (");
            buffer.append("  select sum(a.n_sett_money_due) as n_sett_money_due");
            buffer.append("   from t_D_ac_trade_en a where a.c_td_type = 'DJPX' and a.n_check_state=1 ");
            buffer.append(" and (a.c_sec_var_code like 'ZQ%' or a.c_sec_var_code like 'GP%YXG') ");
            buffer.append(" AND a.c_sec_var_code <> 'ZQ_TYCD' ");
            buffer.append("    and a.c_port_code = ? and a.d_sett_fact = ? ");
            buffer.append(" union all"); //非债券的 资金净额都是负数
            buffer.append(" select sum(b.n_sett_money_due) as n_sett_money_due");
            buffer
                .append("  from t_D_ac_trade_ivt b where b.c_dt_code in ('ZQJY_SELL', 'ZQJY_DF','ZQJY_HBFX')");
            buffer.append("  and b.c_sec_var_code <>'ZQ_TYCD' ");
            buffer
                .append(" and b.n_check_state=1 and b.c_port_code = ?  and b.d_sett_fact = ?  )");

            pst = con.prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(begDate));
            pst.setString(3, portCode);
            pst.setDate(4, YssFun.toSqlDate(begDate));

            rs = pst.executeQuery();
            while (rs.next()) {
                // A positive rounded total is returned plus one unit; a zero or negative total
                // returns 0.0. Example: 25,000 gives roundIt(2.5, 0, true) + 1.
                if (YssFun.roundIt(rs.getDouble("MONEYINALL") / 10000, 0,
                    true) > 0) {
                    ye = YssFun.roundIt(
                        rs.getDouble("MONEYINALL") / 10000, 0, true) + 1;
                }
            }
            return ye;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }

            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }
        }
    }
	/**
	 * 判断银行贷款还息是否存在
	 * @param port
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public boolean isExistSbdhlx(String port, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;

		try {

			// Any ZJLXM_SBDHLX row for the portfolio counts, whatever its date or amount.
			String deleteSql = " select 1 from T_D_AI_CASH_POSITION_PARA a where a.c_cash_project='ZJLXM_SBDHLX' and a.c_port_code = ? ";

			pst = conn.prepareStatement(deleteSql);
			Object[] paramsList = { port};
			QueryRunner.setPreStatementParams(pst, paramsList);

			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}
		} catch (SQLException e) {
			logger.log("判断兑付交易流水是否已经存在!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

		return isExist;
	}
    /**
	 * 查询ETF资金申赎（剩余规模）的资金
	 * @param portCode
	 * @param date
	 * @param con
	 * @param cond
	 */
	public static Double getETFTradeData(String portCode, Date date,Connection con, String cond) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double valueOfTa = 0.0;

		try {
			// Sums N_TD_MONEY of T_D_AC_ETF_TA rows settled on date; cond is appended and must
			// start with and. A SQL NULL sum reads as 0.
			String sql = " select sum(N_TD_MONEY) As N_TD_MONEY from T_D_AC_ETF_TA where c_port_code = ? and D_SETT_FACT = ? and N_check_state =1 " + cond;
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()){
				valueOfTa = rs.getDouble("N_TD_MONEY");
			}
			if(valueOfTa == null){
				valueOfTa = 0.0;
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return valueOfTa;
	}

	/**
	 * 查询ETF成认赎（折现金替代）的资金
	 * @param portCode
	 * @param date
	 * @param con
	 * @param cond
	 */
	public static Double getETFCNSSData(String portCode, Date date,Connection con, String cond) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double valueOfTa = 0.0;

		try {
			// SHTD codes keep their sign and every other code is negated, across IVT and ETF
			// tables. Example: SHTD 100 and SGTD 40 on one due date, with no further cond, give
			// 60.
			String transTable = " select a.C_PORT_CODE," +
								" case when a.c_dt_code like '%SHTD%' then a.N_SETT_MONEY_DUE" +
								" else a.N_SETT_MONEY_DUE*(-1) end as N_SETT_MONEY_DUE," +
								"a.C_DT_CODE," +
								"a.D_SETT_DUE from T_D_AC_TRADE_IVT a " +
								"  where a.C_TD_TYPE = 'CNSS' and N_CHECK_STATE = 1 " +
								" union all " +
								" select b.C_PORT_CODE," +
								" case when b.c_dt_code like '%SHTD%' then b.N_SETT_MONEY_DUE" +
								" else b.N_SETT_MONEY_DUE*(-1) end as N_SETT_MONEY_DUE," +
								"b.C_DT_CODE," +
								"b.D_SETT_DUE from T_D_AC_TRADE_ETF b " +
								" where C_TD_TYPE = 'CNSS' and N_CHECK_STATE = 1  ";
			String sql = " select nvl(sum(N_SETT_MONEY_DUE),0) As N_SETT_MONEY_DUE from ( " + transTable + " ) where c_port_code = ? " + " and D_Sett_due = ?  " + cond;
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()){
				valueOfTa = rs.getDouble("N_SETT_MONEY_DUE");
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return valueOfTa;
	}

    /**
	 * 查询ETF领册（折现金替代）的资金
	 * @param portCode
	 * @param date
	 * @param con
	 * @param cond
	 */
	public static Double getETFLCData(String portCode, Date date,Connection con, String cond) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double valueOfTa = 0.0;

		try {
			// Sums JJJY settlement money due on date for the portfolio; cond must begin with and.
			String sql = " select nvl(sum(N_SETT_MONEY_DUE),0) As N_SETT_MONEY_DUE from T_D_AC_TRADE_IVT where c_port_code = ? " +
			" and C_TD_TYPE = 'JJJY' and D_Sett_due = ? and N_check_state =1 " + cond;
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()){
				valueOfTa = rs.getDouble("N_Sett_money_due");
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return valueOfTa;
	}
	/**
	 * 查询指定组合和核算日期的某一核算项目的余额
	 * @param connection 数据库连接
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param actItemCode 资金项目代码
	 * @param lstStockDate 库存日期
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public ArithResult statsActItemBalance(Connection connection,
			String port, Date accDate,
			String actItemCode,String andClause,Date lstStockDate) throws SQLException,
			YssException {

		ArithResult arithResult = null;
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;

		try {
			// Returns null when any required argument is null or when no row matches. The last row
			// read wins.
			if(connection == null
					|| port == null
					|| accDate == null
					|| actItemCode == null ){
				return null;
			}


			andClause = andClause != null && !"".equalsIgnoreCase(andClause.trim()) ? andClause : " ";
			java.sql.Date stockDate = null;

			// Without lstStockDate, the stock date comes from AdmStockStats for that portfolio and
			// date.
			if(lstStockDate == null){
				stockDate = AdmStockStats.getStatsStockDate(connection,port, accDate);
			} else {
				stockDate = DbFun.sqlDate(lstStockDate);
			}

			sql = StockStatsSqlWrapper.getCommonStockStatsSql(null,
					" AND a.C_DAI_CODE = ? " + andClause );

			// Eleven parameters, matching the three-part stock statistics SQL: each part binds
			// portfolio, stock date and item code, and the later parts add accDate.
			Object[] params = { port,stockDate,actItemCode,port,
					stockDate,accDate,actItemCode,port,stockDate,accDate,actItemCode };

			pst = QueryRunner.preparedStatement(connection,sql, params);

			rs = pst.executeQuery();

			while(rs.next()){

				if(arithResult == null){
					arithResult = new ArithResult();
				}

				arithResult.setAmount(rs.getDouble("N_AMOUNT"));
				arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
			}

		} catch(SQLException e){
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return arithResult;
	}

	/**
	 * 根据组合代码和核算日期获取核算参数实体对象
	 */
	public AdmPortActParams getActParams(
			String portCode,
			Date accDate){
		Connection conn = null;
		// initActParams runs on a connection opened here, which is released in finally before the
		// object is returned.
		AdmPortActParams actParams = new AdmPortActParams(portCode,accDate);

		try {
			conn = this.loadNewConnection();
			actParams.setDbConn(conn);
			actParams.initActParams();
		} catch(SQLException e){
			logger.log(e.getMessage());
			throw new BusinessException("根据组合代码获取核算参数出错!" + e.getMessage(),e);
		} catch(Exception e){
			logger.log(e.getMessage());
			throw new BusinessException("根据组合代码获取核算参数出错!" + e.getMessage(),e);
		} finally {
			this.releaseConnection(conn);
		}
		return actParams;
	}
	
	/**
	 * 新增预测日期设置参数配置
	 * @param forecastDatePara
	 */
	public void updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception {
		Connection conn = null;
		PreparedStatement deletePst = null;
		PreparedStatement insertPst = null;
		// Every row of the parameter table is deleted before the new list is inserted in one
		// batch, with identifiers from the sequence.
		String deleteSql = " delete from T_P_CASH_BROW_PH_PARA ";
		String insertSql = " insert into T_P_CASH_BROW_PH_PARA(C_IDEN,C_PORT_CODE,C_PORT_NAME_ST,DATECOUNT) values(SEQU_P_CASH_BROW_PH_PARA.NEXTVAL,?,?,?) ";
		try {
			conn = this.loadNewConnection();
			deletePst = conn.prepareStatement(deleteSql);
			insertPst = conn.prepareStatement(insertSql);
			int i = deletePst.executeUpdate();
			// executeUpdate returns a non-negative count for a DELETE, so the inserts run whenever
			// the delete succeeds.
			if (i >= 0) {
				for (HashMap<String, Object> datePara : forecastDatePara) {
					insertPst.setString(1, (String) datePara.get("C_PORT_CODE"));
					insertPst.setString(2, (String) datePara.get("C_PORT_NAME_ST"));
					// The map keys are C_PORT_CODE, C_PORT_NAME_ST and DateCount, each cast to
					// String.
					insertPst.setString(3, (String) datePara.get("DateCount"));
					insertPst.addBatch();
				}
				insertPst.executeBatch();
			}
		} catch (Exception e) {
			throw new DataAccessException("更新失败：" + e.getMessage(), e);
		} finally {
			if (deletePst != null) {
				DbFun.closeStatementFinal(deletePst);
			}
			if (insertPst != null) {
				DbFun.closeStatementFinal(insertPst);
			}
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 查询预测时长参数信息
	 * 
	 * @return 预测时长参数列表
	 */
	public List<ForecastDatePara> queryForecastDatePara()
			throws Exception {
		ResultSet resultSet = null;
		List<ForecastDatePara> res = null;
		Connection conn = null;
		PreparedStatement pst = null;
		// Returns every parameter row; an empty table gives an empty list.
		String querySql = " select * from T_P_CASH_BROW_PH_PARA ";
		try {
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(querySql);
			resultSet = pst.executeQuery();
			res = new ArrayList<ForecastDatePara>();
			while (resultSet.next()) {
				ForecastDatePara forecastDatePara = new ForecastDatePara();
				forecastDatePara.setC_PORT_CODE(resultSet
						.getString("C_PORT_CODE"));
				forecastDatePara.setC_PORT_NAME_ST(resultSet
						.getString("C_PORT_NAME_ST"));
				forecastDatePara.setDateCount(resultSet.getString("DATECOUNT"));
				res.add(forecastDatePara);
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return res;
	}

	/**
	 * 根据投资组合查询预测时长参数信息
	 * 
	 * @return 预测时长参数列表
	 */

	public List<ForecastDatePara> queryForecastDatePara(String portCode)
			throws Exception {
		ResultSet resultSet = null;
		List<ForecastDatePara> res = null;
		Connection conn = null;
		PreparedStatement pst = null;
		// Group rows are expanded to member portfolios unless the member has its own row; rows
		// that are not active groups pass through unchanged. The union is then filtered by
		// portCode.
		String querySql = "select * from ( select * from (     select D.C_PORT_CODE,A.c_Port_Name_St,A.Datecount from T_P_CASH_BROW_PH_PARA A \t    LEFT JOIN (SELECT B.C_GROUP_CODE, C.C_PORT_CODE FROM T_P_AB_GROUP B LEFT JOIN T_P_AB_GROUP_RELA C  ON B.C_GROUP_CODE = C.C_GROUP_CODE \t                       WHERE B.N_CHECK_STATE = 1  AND C.N_CHECK_STATE = 1) D \t    ON D.C_GROUP_CODE = A.C_PORT_CODE ) E WHERE E.C_PORT_CODE IS NOT NULL \t  AND NOT EXISTS (SELECT 1 FROM T_P_CASH_BROW_PH_PARA F WHERE F.C_PORT_CODE = E.C_PORT_CODE) union all select C_PORT_CODE,c_Port_Name_St,Datecount FROM T_P_CASH_BROW_PH_PARA G  WHERE NOT EXISTS (SELECT 1 FROM T_P_AB_GROUP B WHERE G.C_PORT_CODE = B.C_GROUP_CODE  AND B.N_CHECK_STATE = 1) ) WHERE C_PORT_CODE = ?";

		try {
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(querySql);
			pst.setString(1, portCode);
			resultSet = pst.executeQuery();
			res = new ArrayList<ForecastDatePara>();
			while (resultSet.next()) {
				ForecastDatePara forecastDatePara = new ForecastDatePara();
				forecastDatePara.setC_PORT_CODE(resultSet
						.getString("C_PORT_CODE"));
				forecastDatePara.setC_PORT_NAME_ST(resultSet
						.getString("C_PORT_NAME_ST"));
				forecastDatePara.setDateCount(resultSet.getString("DATECOUNT"));
				res.add(forecastDatePara);
			}

		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return res;
	}

	/**
	 * 银行存款-存放同业业务金额（首期减到期）
	 * 
	 * @throws Exception
	 */
	public static String getYhckYwjeTradeData(String portCode,
			java.util.Date begDate, boolean isJw, Connection con)
			throws Exception {
		String zqSql = "";
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		String ye = "0.0";
		double sqMoney = 0;
		double zqMoney = 0;
		try {
			// sqMoney sums CKTZ_SQ deposits spanning begDate. zqMoney sums early withdrawals on
			// those deposits traded before begDate.
			querySql += " SELECT NVL(SUM(N_TD_MONEY), 0) AS MONEYINALL FROM T_D_AC_TRADE_DEP ";
			querySql += " WHERE D_TRADE <= ? AND d_sett_fact >= ? ";
			querySql += " AND C_PORT_CODE = ? AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN ('CKTZ_CFTY') ";
			querySql += " AND C_DV_TYPE_SUB in ('CKTZ_SQ') AND N_CHECK_STATE = 1 ";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				sqMoney = rs.getDouble("MONEYINALL");
			}
			zqSql += " SELECT NVL(SUM(N_TD_MONEY), 0) AS MONEYINALL FROM T_D_AC_TRADE_DEP a";
			zqSql += " WHERE  D_TRADE < ?";
			zqSql += " AND C_PORT_CODE = ? AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN ('CKTZ_CFTY') ";
			zqSql += " AND C_DV_TYPE_SUB in ('CKTZ_ZQ') AND N_CHECK_STATE = 1 ";
			zqSql += " AND exists (select 1 FROM T_D_AC_TRADE_DEP b";
			zqSql += " WHERE D_TRADE <= ? AND d_sett_fact >= ? AND C_PORT_CODE = ?";
			zqSql += " AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN ('CKTZ_CFTY') AND C_DV_TYPE_SUB = 'CKTZ_SQ'";
			zqSql += " AND N_CHECK_STATE = 1 and b.c_iden=a.c_iden_sub )";

			pst1 = con.prepareStatement(zqSql);
			pst1.setDate(1, YssFun.toSqlDate(begDate));
			pst1.setString(2, portCode);
			pst1.setDate(3, YssFun.toSqlDate(begDate));
			pst1.setDate(4, YssFun.toSqlDate(begDate));
			pst1.setString(5, portCode);
			rs1 = pst1.executeQuery();
			if (rs1.next()) {
				zqMoney = rs1.getDouble("MONEYINALL");
			}
			// A negative difference leaves "0.0"; otherwise the net is rounded through getJKJE.
			if ((sqMoney - zqMoney) >= 0) {
				ye = CashBrowPhDao.getJKJE(
						(sqMoney - zqMoney), isJw);
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
			if (rs1 != null) {
				DbFun.closeResultSetFinal(rs1);
			}
			if (pst1 != null) {
				DbFun.closeStatementFinal(pst1);
			}
		}
		return ye;
	}

	/**
	 * 获取TA申购款
	 */
	public String getCNSGK(String portCode, java.util.Date begDate,
			boolean isJw, Connection con) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		String querySql = "";
		double sgk = 0;
		String result = "";
		try {
			// Counts TA subscriptions (TAXS_SG) settling by begDate one CN working day after sale
			// on non-savings accounts. Each is matched to one settlement set-up, preferring
			// TAXS_SG over blank, whose bail account is a savings account. It counts when its
			// settlement date shifted N_SETT working days equals begDate.
			querySql = "with ta_sg as (select * from t_d_Ac_Sell_Ta where c_port_code=? and c_ds_code='TAXS_SG' and D_SETT<=? and getDay_HDay('CN',d_sell,1,'W') = D_SETT and n_check_state =1), "
					+ "  hhsz_SG as (select * from (select * from V_P_CO_CASH_SETT where c_port_code=? and c_busi_type='ZJHH_XSJS' and ? between d_begin and d_end    and n_check_state =1 and c_ds_code in ('TAXS_SG',' ') order by c_ds_code desc) where rownum=1), "
					+ "  xjzh as (select * from T_P_BI_CASH_ACC where c_dv_acc_type='ACC_SAV' and n_check_state=1) "
					+ "select nvl(sum(N_SETT_MONEY),0) MONEYINALL from (select N_SETT_MONEY,C_CA_CODE_SETT,D_SETT from ta_sg a where a.c_ca_code_sett not in (select c_ca_code from xjzh)) m join "
					+ " (select * from hhsz_SG where c_ca_code_bail in (select c_ca_code from xjzh)) n on n.c_ca_code_sett=m.C_CA_CODE_SETT where getDay_HDay('CN',m.D_SETT,n.N_SETT,'W') = ?";

			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			pst.setDate(5, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				sgk = rs.getDouble("MONEYINALL");
			}
			result = CashBrowPhDao.getJKJE(
					sgk, isJw);
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * 利息-还本付息
	 * 
	 * @throws Exception
	 */
	public static double getTradeDataOfMoney(String portCode,
			java.util.Date begDate, Connection con, boolean isContainTycd)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		double ye = 0;
		try {
			// XCFE ZQJY_HBFX bond repayments settling on begDate plus the matching DJPX_FHPX
			// entitlement for the same security and trade date. ZQ_ZCZQH is excluded, and
			// isContainTycd picks TYCD only or everything but TYCD.
			buffer
					.append(" SELECT NVL(SUM(a.N_SETT_MONEY_DUE + NVL(b.N_SETT_MONEY_DUE, 0)), 0) AS MONEYINALL,");
			buffer
					.append(" a.D_SETT_FACT AS D_SETT_FACT FROM T_D_AC_TRADE_IVT a");
			buffer
					.append(" left join t_d_ac_trade_en b on b.c_port_code = a.c_port_code");
			buffer
					.append(" and b.c_dt_code = 'DJPX_FHPX' and b.c_sec_code = a.c_sec_code");
			buffer
					.append(" and b.d_trade = a.d_trade and b.N_CHECK_STATE = 1");
			buffer
					.append(" WHERE a.D_SETT_FACT = ? AND a.C_PORT_CODE = ? ");

			buffer
					.append(" AND a.C_TD_TYPE = 'ZQJY' AND a.C_DT_CODE IN ('ZQJY_HBFX')");
			buffer
					.append(" AND a.C_SEC_VAR_CODE LIKE 'ZQ%' AND a.C_SEC_VAR_CODE != 'ZQ_ZCZQH' AND a.C_MKT_CODE IN ('XCFE')");
			if (isContainTycd) {
				buffer.append(" AND a.C_SEC_VAR_CODE = 'ZQ_TYCD' ");
			} else {
				buffer.append(" AND a.C_SEC_VAR_CODE != 'ZQ_TYCD' ");
			}
			buffer.append(" AND a.N_CHECK_STATE = 1 GROUP BY a.D_SETT_FACT");
			pst = con.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
		return ye;
	}
	
	//判断交易所债券派息和兑付参数是否已经存在
	public boolean isExistJyspxdf(String port,Connection conn) throws SQLException{
		String sql = "";
		PreparedStatement pst  = null;
		ResultSet rs = null;
		boolean isExist = false;
		try{
			// True when any ZJLXM_JYSZQPX row exists for the portfolio, whatever its date.
			sql = "" +
					" select 1 from T_D_AI_CASH_POSITION_PARA a" +
					" where a.c_cash_project='ZJLXM_JYSZQPX' and a.c_port_code = ? " ;
					
			pst = conn.prepareStatement(sql);
			Object[] paramsList = {
				port
			};
			QueryRunner.setPreStatementParams(pst, paramsList);	
			rs = pst.executeQuery();
			if(rs.next()){
				isExist = true;
			}
			
		}catch(SQLException e){
			logger.log("判断交易所债券派息和兑付参数是否已经存在!",e);
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pst != null){
				pst.close();
			}
		}
		return isExist;
	}

	//查询交易所债券派息和兑付金额
	private Double queryJysZqpxdfMoney(String port,Connection conn) throws Exception{
		double money = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Sums all ZJLXM_JYSZQPX amounts of the portfolio; nvl makes an empty set 0.
		sqlBuffer.append("select nvl(sum(n_money),0) as N_NONEY from T_D_AI_CASH_POSITION_PARA");
		sqlBuffer.append(" where c_cash_project='ZJLXM_JYSZQPX' and c_port_code = ? " );
		try{
			Object[] params = {
				port
			};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				money = rs.getDouble("N_NONEY");
			}
		}catch(SQLException e){
			logger.log(e.getMessage());
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return money;
	}

	public Double getZzsByJzDate(String portCode,java.util.Date begDate,Connection conn) throws Exception{
		List<PaySett> paySettList = null;
		ZfjzTradeHandler zfjzhandler = new ZfjzTradeHandler();
		// 支付结转的支付日期配置中查找ZZSXM
		paySettList = queryPaySettleSetting(portCode,YssFun.toSqlDate(begDate),"ZZSXM","","0",conn);
		if(paySettList==null || paySettList.size()==0){
			//查找不到ZZSXM的时候，从费用计提的配置中查找其他应交ZZS的费用明细。			
			paySettList = queryPaySettleSetting(portCode,begDate,"YYSZ",
					" and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ","1",conn);
		}
		double money = 0;
		if(paySettList != null && paySettList.size() != 0){
			List<PaySett> effectiveSettList = null;	
			// getEffectiveSetting drops blank-detail settings when more than one setting exists.
			effectiveSettList = getEffectiveSetting(paySettList);
			
			for(PaySett ps : effectiveSettList){									
				int settDays = ps.getN_SETT_DAYS(); 
				int bSettDays = ps.getN_BSETT_DAYS(); 
				String settCycle = ps.getC_DV_SETT_CYCLE(); 
				String bDaysType = ps.getC_DV_BDAYS_TYPE(); 
				java.util.Date dateAtCycle = zfjzhandler.calcDateAtCycle(begDate, settCycle);
			
 				java.util.Date settleDate = zfjzhandler.calcOffsetDate(dateAtCycle
						, ps.getC_HDAY_CODE(),ps.getC_DV_DATE_TYPE(),settDays,settCycle
						);
				// Only settings whose computed payment date equals begDate add their YFK_SF
				// balance at the base date.
				if(settleDate != null && YssFun.dateDiff(settleDate, begDate) == 0) {
					java.util.Date baseDate = zfjzhandler.calcOffsetDate(dateAtCycle
							, ps.getC_HDAY_CODE(),ps.getC_DV_DATE_TYPE(),bSettDays,bDaysType
							);
					ArithResult result = null;
					// A single setting with a blank detail sums every listed ZZS fee code;
					// otherwise only the setting's own fee code is summed.
					if(paySettList.size()==1 && "".equals(YssFun.trim(ps.getC_IE_DETAIL_CODE()))){
						//如果配置ZZSXM的时候，其他费用明细可以不选，默认为所有ZZS科目都需要计提
						result = AdmStockStats.statsActItemBalance(conn,portCode," ",baseDate,"YFK_SF",
								"AND C_FEE_CODE in ('ZZS','ZZS_XX_LX','ZZS_XX_GZ','ZZS_XX_ZR','ZZS_FJ_CJF','ZZS_FJ_DFJY','ZZS_FJ_DWF','ZZS_FJ_JY')");
					}else{
						result = AdmStockStats.statsActItemBalance(conn,portCode," ",baseDate,"YFK_SF",
								"AND C_FEE_CODE = '"+ps.getC_IE_DETAIL_CODE()+"'");
					}				
					money = money + result.getPortMoney();
				}				
			}			
			return money;
		}else{		
			return 0d;
		}		
	}
	
	public List<PaySett> getEffectiveSetting(List<PaySett> paySettList){
		List<PaySett> newList = new ArrayList<PaySett>();
		for(PaySett ps : paySettList){
			// With one setting it is always kept. With more, settings whose trimmed detail code is
			// empty are dropped. Example: [blank, YYL_GLF] becomes [YYL_GLF], while [blank] stays
			// [blank].
			if(paySettList.size()>1 && "".equals(YssFun.trim(ps.getC_IE_DETAIL_CODE()))){
				continue;
			}else{
				newList.add(ps);
			}			
		}
		return newList;
	}
}
