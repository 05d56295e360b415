package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.data.ac.cashbrowph.pojo.CashBrowPh;
import com.brabelor.dayf.act.before.BeforeHandler;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao{
	
	private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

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
		
		// begDate must be "yyyy-MM-dd". The result map is later looked up with this same string,
		// so its format has to match the map keys.
		Date beginDate = YssFun.toDate(begDate);
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		HashMap<String,CashBrowPh> cashMap = new HashMap<String,CashBrowPh>();
		AssetStatsService assetService = new AssetStatsService();
		DecimalFormat decimalFormat =new DecimalFormat("##0.00");//格式化设置
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			assetService.setDbConn(conn);
			// i is the index of dateT within dateList. 0 is the first forecast row (T), 1 is the
			// second and 2 is the third. Many items are filled only for certain indexes.
			int i = 0;
			Date dateFirstD = HolidaysAide.getFirstDay(beginDate);
			int qjdays = 0;
			int jzqjdays = 0;
			String ZDJSBFJJJZCE = "0";
			// The previous-month and month-before figures are only worked out when there is at
			// least one date to forecast. Otherwise ZDJSBFJJJZCE stays "0".
			if(!dateList.isEmpty() || dateList.size() >0 ){//按上月与上上月的区间计算ZDJSBFJJJZCE
				Date lastEndDate = DateUtil.nextDay(dateFirstD, -1);//上月末
				Date lastStartDate = HolidaysAide.getFirstDay(lastEndDate);//上月第一天
				Date lastLEndDate = DateUtil.nextDay(lastStartDate, -1);//上上月末
				Date lastLStartDate = HolidaysAide.getFirstDay(lastLEndDate);//上上月第一天
				// Both day counts use XSHE working days, counting the first day. If either count
				// is 0, the calculation below is skipped and the value stays "0".
				qjdays = HolidaysAide.getWorkDaysContainBeginDate(lastStartDate, lastEndDate, "XSHE");//上月工作日天数
				jzqjdays = HolidaysAide.getWorkDaysContainBeginDate(lastLStartDate, lastLEndDate, "XSHE");//上上月工作日天数
				// Any failure while generating the redemption and dividend flows is only logged.
				// The forecast still goes ahead with whatever flow data already exists.
				try{
					Date preDate = HolidaysAide.getWorkDay(beginDate, "CN", -1);
					// This walks every calendar day after the previous CN working day, up to and
					// including begDate. For example, if begDate is a Monday, preDate is the
					// Friday, dateDiff is 3, and k = 1..3 covers Saturday, Sunday and Monday.
					for(int k=1;k<(YssFun.dateDiff(preDate, YssFun.toDate(begDate,"yyyy-MM-dd")) +1);k++){
						Date currentDate = YssFun.addDay(preDate, k);
						AdmPortActParams actParams = new AdmPortActParams(portCode, currentDate);
						actParams.setDbConn(conn);
						actParams.initActParams();								
						BeforeHandler beforeOperHandler = new BeforeHandler();
						beforeOperHandler.setDbConn(conn);
						// Each day's generation runs in its own transaction. The commit and the
						// switch back to auto-commit must come last, because the same connection
						// is used for every query that follows.
						beforeOperHandler.getDbConn().setAutoCommit(false);
						// Flows are generated only when none exist yet for that day. This keeps a
						// rerun from creating duplicates.
						boolean isExist1 = isExistTradeEnData(portCode,currentDate,conn);
						if (!isExist1) {
							beforeOperHandler.beforeBusinessOper(portCode,currentDate,actParams,"DJPX_FHPX");
						}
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
				if (qjdays > 0 && jzqjdays > 0 ){
					double n_ZDJSBFJJJZCE = getBFJCE(portCode, YssFun.formatDate(lastStartDate,"yyyy-MM-dd"), YssFun.formatDate(lastEndDate,"yyyy-MM-dd"), 
							YssFun.formatDate(lastLStartDate,"yyyy-MM-dd"), YssFun.formatDate(lastLEndDate,"yyyy-MM-dd"), qjdays, jzqjdays , conn);
					ZDJSBFJJJZCE = getJKJE(n_ZDJSBFJJJZCE,false);
					// The last two characters are dropped here. This relies on getJKJE returning a
					// string with a two-character fraction, such as "12.0", which becomes "12".
					ZDJSBFJJJZCE = ZDJSBFJJJZCE.substring(0,ZDJSBFJJJZCE.length()-2);
				}
			}
			// Each pass builds one CashBrowPh row. The three running totals start again at 0 for
			// every date.
			for (Date dateT : dateList) {
				double zzkyzjxj = 0 ;//资金用项总计
				double zjlrxj = 0;//资金流入小计
				double zjlcxj = 0;//资金流出小计
				double jssghje = 0;//净申购和金额
				CashBrowPh cashBrowPh = new CashBrowPh();
				cashBrowPh.setC_PORT_CODE(portCode);
				cashBrowPh.setD_DATE(YssFun.formatDate(dateT,"yyyy-MM-dd"));
				if (i == 0) {
					//list中第一条预测数据的昨日银行存款存出保证金
					double yhckye = assetService.statsActItemBalanceLike(portCode," ",YssFun.addDay(dateT, -1),"HB%","and (a.C_DAI_CODE='HBZC_CK' or (a.C_DAI_CODE='HBZJ' and a.c_dv_acc_type='ACC_SAV')) ");
					String n_YXCK = "0";
					if(yhckye >=0){
						// The amount is shown in units of 10,000, rounded to 0 places. The flag
						// passed to roundIt depends on the sign. For example, 1,234,567 / 10000 =
						// 123.4567, which rounds to 123.0 and is stored as "123".
						n_YXCK =String.valueOf(YssFun.roundIt(yhckye/10000,0,true));
					}else{
						n_YXCK =String.valueOf(YssFun.roundIt(yhckye/10000,0,false));
					}
					// String.valueOf of the rounded double ends in ".0". Cutting off two
					// characters leaves the whole-number text. This pattern is repeated throughout
					// the method.
					cashBrowPh.setN_YXCK(n_YXCK.substring(0,n_YXCK.length()-2));				
					zzkyzjxj += Double.parseDouble(cashBrowPh.getN_YXCK());
					String n_QSBFJ = "0.0";
					// "0.0" with two characters removed becomes "0".
					cashBrowPh.setN_QSBFJ(n_QSBFJ.substring(0,n_QSBFJ.length()-2));
					zzkyzjxj += Double.parseDouble(cashBrowPh.getN_QSBFJ());
					cashBrowPh.setN_QSBFJDVP("0");
					cashBrowPh.setN_CNSGK("0");
					if (portCode.equals("002318")) {//获取存出申购款
						cashBrowPh.setN_CNSGK(getCNSGK(portCode,dateT,true,conn));
					}
					zzkyzjxj += Double.parseDouble(cashBrowPh.getN_CNSGK());
					cashBrowPh.setN_ZZKYZJXJ(String.valueOf(zzkyzjxj).substring(0,String.valueOf(zzkyzjxj).length()-2));
					// The Stock Connect settlement amount is counted only on an HG working day.
					// Buys count only when negative, and sells only when positive. The offset in
					// days is the settlement days plus the ZJHH days, passed as a negative string.
					if(HolidaysAide.isWorkDay(dateT, "HG")){//判断是否为港股工作日
						//沪港通
						int JMR1 = getTdSettDays(portCode,"HKCG","GP%") + getZJHHDays(portCode,"HKCG",dateT,"GP%","ZJJSFS_JMRJE");
						double n_ggtQSK1 = getGpTradeDataOffset(portCode,dateT,conn,"HKCG",-JMR1+"","GPJY_BUY");//证券买入资金小于0
						double n_ggtQSK = 0;
						if(n_ggtQSK1 < 0){
							n_ggtQSK +=n_ggtQSK1;
						}
						int JMR3 = getTdSettDays(portCode,"HKCG","GP%") + getZJHHDays(portCode,"HKCG",dateT,"GP%","ZJJSFS_JMCJE");
						double n_ggtQSK3 = getGpTradeDataOffset(portCode,dateT,conn,"HKCG",-JMR3+"","GPJY_SELL");//证券卖出资金大于0
						if(n_ggtQSK3 > 0){
							n_ggtQSK +=n_ggtQSK3;
						}
						//深港通
						int SGTJMR1 = getTdSettDays(portCode,"HKCS","GP%") + getZJHHDays(portCode,"HKCS",dateT,"GP%","ZJJSFS_JMRJE");
						double n_sgtQSK1 = getGpTradeDataOffset(portCode,dateT,conn,"HKCS",-SGTJMR1+"","GPJY_BUY");//证券买入资金小于0
						if(n_sgtQSK1 < 0){
							n_ggtQSK +=n_sgtQSK1;
						}
						int sgtJMR3 = getTdSettDays(portCode,"HKCS","GP%") + getZJHHDays(portCode,"HKCS",dateT,"GP%","ZJJSFS_JMCJE");
						double n_sgtQSK3 = getGpTradeDataOffset(portCode,dateT,conn,"HKCS",-sgtJMR3+"","GPJY_SELL");//证券卖出资金大于0
						if(n_sgtQSK3 > 0){
							n_ggtQSK +=n_sgtQSK3;
						}
				
						String ggtQSK =getJKJE(n_ggtQSK,true);
						cashBrowPh.setN_GGTQSK(ggtQSK.substring(0,ggtQSK.length()-2));
						zjlrxj += Double.parseDouble(cashBrowPh.getN_GGTQSK());
					}
				}
				if (i == 0 || i == 1) {//list中第一条和第二条预测数据的买卖证券清算款
					double mmzqqsk = 0;
					double ggtQSK2 = 0.0d;
					double mmzqqsk1 = 0.0d;
					double maiRuZJ = 0;
					if(i == 0){//第一条预测数据：卖出A、B、C及买入证券清算款
						// The first row combines sell amounts A, B and C with the buy amount, all
						// outside HKCG, XCFE and HKCS. The second row uses only the XSHE sell
						// amount C.
						mmzqqsk1 = getMcZqQskA(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ","-1",conn);
						ggtQSK2 = getMcZqQskB(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ","-1",conn);
						mmzqqsk = getMcZqQskC(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ","-2","-1",conn);
						maiRuZJ = getMrZqQsk(portCode,dateT," and A.N_FUND_WAY < 0  and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",conn);
					}else{//第二条预测数据：仅深市卖出清算款
						mmzqqsk = getMcZqQskC(portCode,dateT," and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ","-2","-1",conn);
					}
					// "0.00" minus two characters is "0.", which Double.parseDouble still reads as
					// 0. This only happens if neither branch below runs.
					String N_MMZQQSK = "0.00";
					if(mmzqqsk1+maiRuZJ+ggtQSK2+mmzqqsk >=0){
						N_MMZQQSK =String.valueOf(YssFun.roundIt((mmzqqsk1+ggtQSK2+maiRuZJ+mmzqqsk)/10000,0,true));
					}else{
						N_MMZQQSK =String.valueOf(YssFun.roundIt((mmzqqsk1+ggtQSK2+maiRuZJ +mmzqqsk)/10000,0,false));
					}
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
				// Every getTradeData result is cut the same way. It must end in two fraction
				// characters, or the parse below will read a different value.
				String WSXGSGZJFH = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WSXGSGZJFH"),false);
				cashBrowPh.setN_WSXGSGZJFH(WSXGSGZJFH.substring(0,WSXGSGZJFH.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_WSXGSGZJFH());
				String WXXGFH = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WXXGFH"),false);
				cashBrowPh.setN_WXXGFH(WXXGFH.substring(0,WXXGFH.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_WXXGFH());
				String WSXZSGZJFH = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WSXZSGZJFH"),false);
				cashBrowPh.setN_WSXZSGZJFH(WSXZSGZJFH.substring(0,WSXZSGZJFH.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_WSXZSGZJFH());
				if (i == 0) {//list中第一条预测数据
					String WXXZFH = "0.00";
					double n_WXXZFHQR = getSpellTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_WXXZFHQR"),"0");
					if(n_WXXZFHQR < 0.0){
						WXXZFH = getJKJE(n_WXXZFHQR,false);	
					}
					cashBrowPh.setN_WXXZFH(WXXZFH.substring(0,WXXZFH.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_WXXZFH());
					String JYSHGRZ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSHGRZ"),false);
					cashBrowPh.setN_JYSHGRZ(JYSHGRZ.substring(0,JYSHGRZ.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_JYSHGRZ());
					String YXTYHGRZ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXTYHGRZ"),false);
					cashBrowPh.setN_YXTYHGRZ(YXTYHGRZ.substring(0,YXTYHGRZ.length()-2));
					zjlrxj += Double.parseDouble(cashBrowPh.getN_YXTYHGRZ());
				}
				String JYSSHCCZJ = getTradeDataOfNext(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSSHCCZJ"),false);
				cashBrowPh.setN_JYSSHCCZJ(JYSSHCCZJ.substring(0,JYSSHCCZJ.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_JYSSHCCZJ());
				String YXJSHCCZJ = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXJSHCCZJ"),false);
				cashBrowPh.setN_YXJSHCCZJ(YXJSHCCZJ.substring(0,YXJSHCCZJ.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YXJSHCCZJ());
				String JYSZQPXJDF = "0.0";
				// The exchange distribution and advance amount is used only when this portfolio
				// has it. A negative total is set to "0.0".
				boolean isExistJyspxdf = isExistJyspxdf(portCode,conn);
				if(isExistJyspxdf){
					double n_JYSZQPX = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSZQPXJDF"));//配售流程
					double n_JYSZQDF = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSZQDF"));//垫付流程
					JYSZQPXJDF = getJKJE(n_JYSZQPX+n_JYSZQDF,true);
					if(new BigDecimal(JYSZQPXJDF).compareTo(BigDecimal.ZERO)<0){
						JYSZQPXJDF = "0.0";
					}
				}
				cashBrowPh.setN_JYSZQPXJDF(JYSZQPXJDF.substring(0,JYSZQPXJDF.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_JYSZQPXJDF());
				String YHJZQPXJDF = "0.00";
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
				// The TYCD item is always counted, whatever the SBDHLX flag. A negative sum is set
				// to 0.
				double n_YHJZQHB_TYCD = getTradeDataOfMoney(portCode,dateT,conn,true);
				//全部作为TYCD取值
				YHJZQPXJDF_TYCD = getJKJE(n_YHJZQDF_TYCD+n_YHJZQHB_TYCD,true);
				if(new BigDecimal(YHJZQPXJDF_TYCD).compareTo(BigDecimal.ZERO)<0){
					YHJZQPXJDF_TYCD = "0.00";
				}
				cashBrowPh.setN_YHJZQPXJDF_TYCD(YHJZQPXJDF_TYCD.substring(0,YHJZQPXJDF_TYCD.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YHJZQPXJDF_TYCD());
				String YHJZQMC = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YHJZQMC"),true);
				cashBrowPh.setN_YHJZQMC(YHJZQMC.substring(0,YHJZQMC.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YHJZQMC());
				cashBrowPh.setN_TDMDZHGHK("0");
				if (i == 0) {//list中第一条预测数据
					cashBrowPh.setN_LXGXSRD("0");
				}
				String YXCKYWDQHKJE = getYxckYwdqhkTradeData(portCode,dateT,conn,false);
				cashBrowPh.setN_YXCKYWDQHKJE(YXCKYWDQHKJE.substring(0,YXCKYWDQHKJE.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YXCKYWDQHKJE());
				String YXCKYWZQHKJE = getYxckYwzqhkTradeData(portCode,dateT,conn,false);
				cashBrowPh.setN_YXCKYWZQHKJE(YXCKYWZQHKJE.substring(0,YXCKYWZQHKJE.length()-2));
				zjlrxj += Double.parseDouble(cashBrowPh.getN_YXCKYWZQHKJE());
				// The date-bound inflow total takes only rows for dateT. The common inflow total
				// has no date condition, so it is added in full to every row. Both leave out
				// ZJLXM_HSDJK, which is counted separately as N_HSDJK.
				double zjlrTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_ZJLR' and D_CASH_DATE = date'"+dateT+"'"+"and c_cash_project not in ('ZJLXM_HSDJK')");
				double cyzjlrTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLR' and c_cash_project not in ('ZJLXM_HSDJK')");
				zjlrxj += zjlrTotal+cyzjlrTotal;
				// "##0.00" formatting followed by dropping two characters keeps the integer part
				// and the point. For example, 1234.5 becomes "1234.50", then "1234.".
				cashBrowPh.setN_ZJLRXJ(String.valueOf(decimalFormat.format(zjlrxj)).substring(0,String.valueOf(decimalFormat.format(zjlrxj)).length()-2));
				double SGXGJK_QR = getTradeDataOfMoney(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SGXGJK_QR"));
				String SGXGJK = getJKJE(SGXGJK_QR,false);
				cashBrowPh.setN_SGXGJK(SGXGJK.substring(0,SGXGJK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_SGXGJK());
				String SGXZJK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SGXZJK"),false);
				cashBrowPh.setN_SGXZJK(SGXZJK.substring(0,SGXZJK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_SGXZJK());
				String JYSHGRZDQHK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_JYSHGRZDQHK"),false);
				cashBrowPh.setN_JYSHGRZDQHK(JYSHGRZDQHK.substring(0,JYSHGRZDQHK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_JYSHGRZDQHK());
				String YXTYHGRZDQHK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_YXTYHGRZDQHK"),false);
				cashBrowPh.setN_YXTYHGRZDQHK(YXTYHGRZDQHK.substring(0,YXTYHGRZDQHK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_YXTYHGRZDQHK());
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
				String ZQFXK = getTradeData(portCode,dateT,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_ZQFXK"),true);
				cashBrowPh.setN_ZQFXK(ZQFXK.substring(0,ZQFXK.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZQFXK());
				String YXCKYWJE = getYhckYwjeTradeData(portCode,dateT,false,conn);//银行存款(有息存出)
				cashBrowPh.setN_YXCKYWJE(YXCKYWJE.substring(0,YXCKYWJE.length()-2));
				// N_YXCKYWJE is stored on every row but is added to outflows only for the first
				// row.
				if(i == 0){//第一条预测有息存出
					zjlcxj += Double.parseDouble(cashBrowPh.getN_YXCKYWJE());
				}
				Date dateFirstWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate, "CN", 0);//当月第一个工作日
				Date dateFirstTWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate, "CN", 1);//下月第一个工作日
				// The ZDJSBFJJJZCE amount appears on only one row. If T is the first CN working
				// day of this month, it goes on the second row. If T equals the first working day
				// of next month, it goes on the first row. Otherwise it is "0".
				if(i == 1 && YssFun.dateDiff(dateFirstWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0){//当月第一个工作日同时i=1
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else if(i == 0 && YssFun.dateDiff(dateFirstTWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0){//下月第一个工作日同时i=0
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else{
					cashBrowPh.setN_ZDJSBFJJJZCE("0");
				}
				// Only a non-negative value is added. The "0" set above always passes this check.
				if (Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE()) >= 0){
					zjlcxj += Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE());
				}
				double N_ZFLF=getPayTwoFee(portCode,dateT,conn);//支付两费
				String ZFLF = "0";
				if(N_ZFLF >= 0.0){
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF/10000,0,false));
				}else{
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF/10000,0,true));
				}
				cashBrowPh.setN_ZFLF(ZFLF.substring(0,ZFLF.length()-2));	
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZFLF());
				double N_ZFYJ=getYJPayFee(portCode,dateT,conn);//支付佣金
				String ZFYJ = "0";
				if(N_ZFYJ >= 0.0){
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ/10000,0,false));
				}else{
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ/10000,0,true));
				}
				cashBrowPh.setN_ZFYJ(ZFYJ.substring(0,ZFYJ.length()-2));
				zjlcxj += Double.parseDouble(cashBrowPh.getN_ZFYJ());
				double N_HSDJK = queryCashBlowTotalMoney(portCode, conn, "and c_cash_project = 'ZJLXM_HSDJK' and c_cash_way in ('ZJLFX_CYZJLC','ZJLFX_ZJLC') ");
				// N_HSDJK is not divided by 10000, unlike the other items. The raw amount is what
				// goes into the outflow total.
				String HSDJK = String.valueOf(YssFun.roundIt(N_HSDJK,0,true));
				cashBrowPh.setN_HSDJK(HSDJK.substring(0, HSDJK.length()-2));
				zjlcxj += N_HSDJK;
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
				if(isSbdhlx){
					// SBDHLX is taken from the CN working day before dateT. It is added in full,
					// with no division by 10000.
					double N_SBDHLX = getSbdhlxTradeData(portCode, HolidaysAide.getWorkDay(dateT, "CN", -1), conn);
					String SBDHLX = String.valueOf(N_SBDHLX);
					cashBrowPh.setN_SBDHLX(SBDHLX.substring(0, SBDHLX.length()-2));
					zjlcxj += N_SBDHLX;
				}
				// The trading margin is estimated on the first two rows. It is stored only when
				// dateT is the second CN working day of its own month.
				if(i <= 1){//list中第一条和第二条预测数据  
					double JSBZJDZ = 0.0;//交易保证金金额
					Date dateDQY = YssFun.addMonth(dateT, -1);//预测日期的上个月
					Date date1 = HolidaysAide.getFirstDay(dateDQY);//预测月份的上个月的第一天
					Date date2 = HolidaysAide.getFirstDay(dateT);//预测月份的第一天
					Date lastEndDateZD = DateUtil.nextDay(date1, -1);
					Date lastEndWorkDate = HolidaysAide.getEndWorkDayOnMonth(lastEndDateZD, "CN");
					Date endWorkDate = HolidaysAide.getEndWorkDayOnMonth(date1, "CN");
					Date lastSecondDate = HolidaysAide.getTargetDateOnHoliday(endWorkDate, "CN", -1, "DATETYPE_WORK");
					
					double paymoney1 = getQYAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHG", conn);//权益类(沪)
					double paymoney2 = getGSAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHG", conn);//固收类(沪)
					double paymoney3 = getQYAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHE", conn);//权益类(深)
					double paymoney4 = getGSAveragePayMoney(portCode, lastEndWorkDate, lastSecondDate, "XSHE", conn);//固收类(深)
					
					Date beforeLastWorkDate = YssFun.addDay(endWorkDate, -1);
					Date sixMonthAgo = DateUtil.nextMonth(beforeLastWorkDate, -6);
					int days;
					
					// days is the count of XSHE working days in the six months before the day
					// ahead of the last working day of the previous month. It is the divisor for
					// all four average amounts.
					days=HolidaysAide.getWorkDaysContainBeginDate(sixMonthAgo, beforeLastWorkDate, "XSHE");
					//计算交易保证金金额
					JSBZJDZ=YssD.round(YssD.add(YssD.mul(YssD.div(paymoney1, days),0.14),YssD.mul(YssD.div(paymoney2, days),0.04),
							YssD.mul(YssD.div(paymoney3, days),0.16),YssD.mul(YssD.div(paymoney4, days),0.02)),2);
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
				// Common outflows also leave out ZJLXM_CKDQHK. The date-bound outflows leave out
				// only ZJLXM_HSDJK.
				double cyzjlcTotal = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLC' and c_cash_project not in ('ZJLXM_HSDJK','ZJLXM_CKDQHK')");
				zjlcxj += zjlcTotal+cyzjlcTotal;
				cashBrowPh.setN_ZJLCXJ(String.valueOf(decimalFormat.format(zjlcxj)).substring(0,String.valueOf(decimalFormat.format(zjlcxj)).length()-2));
				//资金流量金额 = 资金流入小计-资金流出小计
				BigDecimal LRXJ = new BigDecimal(zjlrxj);
				BigDecimal LCXJ = new BigDecimal(zjlcxj);
				// Rounding mode 4 is ROUND_HALF_UP, to 0 places. For example, inflow 350.6 minus
				// outflow 120.1 gives 230.5, which rounds to "231".
				cashBrowPh.setN_ZJLLJE(LRXJ.subtract(LCXJ).setScale(0,4).toString());
				if(i == 0){//第一条预测数据：资金盈缺 =资金用项总计+资金流入小计-资金流出小计
					// Only the first row has a capital surplus or shortfall, because only that row
					// has zzkyzjxj filled.
					cashBrowPh.setN_ZJYQ(String.valueOf(zzkyzjxj+zjlrxj-zjlcxj).substring(0,String.valueOf(zzkyzjxj+zjlrxj-zjlcxj).length()-2));
				}
				//净申购和金额 = 申购款+转入金额-赎回款-转出金额
				String N_SGK = "0.0";
				String N_ZRJE = "0.0";
				String N_SHK = "0.0";
				String N_ZCJE = "0.0";
				// Subscription and redemption figures cover only the first three rows. On later
				// rows, N_ZRJE, N_SHK and N_ZCJE stay "0.0", which is stored as "0".
				if (i <= 2) {//前三条预测数据取申购赎回数据
					N_SGK = getSpellTradeData(portCode,beginDate,dateT,true,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SGK"));//申购款
					cashBrowPh.setN_SGK(N_SGK.substring(0,N_SGK.length()-2));
					N_ZRJE = getSpellTradeData(portCode,beginDate,dateT,true,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_ZRJE"));//转入金额
					N_SHK = getSpellTradeDataWithFee(portCode,beginDate,dateT,false,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_SHK"));//赎回款
					N_ZCJE = getSpellTradeData(portCode,beginDate,dateT,false,conn,CashBrowPhSqlBuilder.getQueryCond(portCode,"n_ZCJE"));//转出金额
				}
				jssghje += Double.parseDouble(cashBrowPh.getN_SGK());
				cashBrowPh.setN_ZRJE(N_ZRJE.substring(0,N_ZRJE.length()-2));
				jssghje += Double.parseDouble(cashBrowPh.getN_ZRJE());
				cashBrowPh.setN_SHK(N_SHK.substring(0,N_SHK.length()-2));
				jssghje -= Double.parseDouble(cashBrowPh.getN_SHK());
				cashBrowPh.setN_ZCJE(N_ZCJE.substring(0,N_ZCJE.length()-2));
				jssghje -= Double.parseDouble(cashBrowPh.getN_ZCJE());
				cashBrowPh.setN_JSGSHJE(String.valueOf(jssghje).substring(0,String.valueOf(jssghje).length()-2));
				
				//以下项目暂按0处理
				cashBrowPh.setN_XJCE("0");
				cashBrowPh.setN_XJTDTBK("0");
				cashBrowPh.setN_XJTBK("0");
				cashBrowPh.setN_MMETFQSQ("0");
				cashBrowPh.setN_DVPGCJE("0");
				
				// Interbank bond balance as of the day before, minus Shenzhen bonds bought but not
				// yet delivered, minus Shenzhen bonds pledged for repo. The result is in units of
				// 10,000.
				double ccamount = getZqBalance(portCode, DateUtil.nextDay(dateT, -1), "XCFE", "ZQ%",conn);//前一日银行间债券余额
				double wjgamount = getNotPayZqAmount(portCode,dateT,"XSHE","ZQJY_BUY",conn);//尚未交割债券买入(深市)
				double hgzyamount = getRzHgZqAmount(portCode, dateT,"XSHE","HGJY_ZHG","HGJY_SQ", conn);//回购质押债券(深市)
				String N_YXTYJKNLJKMCZQ ="0";
				if(ccamount-wjgamount-hgzyamount >=0){
					N_YXTYJKNLJKMCZQ =String.valueOf(YssFun.roundIt((ccamount-wjgamount-hgzyamount)/10000,0,true));
				}else{
					N_YXTYJKNLJKMCZQ =String.valueOf(YssFun.roundIt((ccamount-wjgamount-hgzyamount)/10000,0,false));
				}
				cashBrowPh.setN_YXTYJKNLJKMCZQ(N_YXTYJKNLJKMCZQ.substring(0,N_YXTYJKNLJKMCZQ.length()-2));
				cashBrowPh.setN_CZNLXJ(cashBrowPh.getN_YXTYJKNLJKMCZQ());//除资金注入小计
				// The key is dateT.toString(). The lookups below use "yyyy-MM-dd" strings, so
				// dateT must print in that form.
				cashMap.put(dateT.toString(), cashBrowPh);
				i++;
			}
			// If T has no row, T is moved to the next CN working day. dateList must include either
			// T or that day, or cashT is null below.
			if (cashMap.get(begDate) == null ) {//T日无数据时取下一工作日
				beginDate=HolidaysAide.getTargetDateOnHoliday(beginDate, "CN", 1, "DATETYPE_WORK");
				begDate = YssFun.formatDate(beginDate,"yyyy-MM-dd");
			}
			CashBrowPh cashT = cashMap.get(begDate);//T
			// T+1 and T+2 are CN working days after T. These rows are optional and may be null.
			CashBrowPh cashT1 = cashMap.get(DbFun.sqlDate(HolidaysAide.getTargetDateOnHoliday(beginDate, "CN", 1, "DATETYPE_WORK")).toString());//T+1
			CashBrowPh cashT2 = cashMap.get(DbFun.sqlDate(HolidaysAide.getTargetDateOnHoliday(beginDate, "CN", 2, "DATETYPE_WORK")).toString());//T+2
			if (!"CLS_HB".equals(portType)) {//非货币产品
				//T日可用资金余额 = 净申购和金额 + 资金盈缺
				String n_SJKYTC = "0.0";
				// A sum of exactly 0 keeps the "0.0" text, which becomes "0".
				if(Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_ZJYQ()) != 0.0){
					n_SJKYTC =String.valueOf(Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_ZJYQ()));
				}
				cashT.setN_SJKYTC(n_SJKYTC.substring(0,n_SJKYTC.length()-2));	
			} else {//货币产品
				//T日可用资金余额 = 银行存款（有息存出）+ 资金流量金额+净申购和金额+存出申购款
				String n_SJKYTC = "0.0";
				if(Double.parseDouble(cashT.getN_YXCK())+Double.parseDouble(cashT.getN_ZJLLJE())
				+Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_CNSGK()) != 0.0) {
					n_SJKYTC = String.valueOf(Double.parseDouble(cashT.getN_YXCK())+Double.parseDouble(cashT.getN_ZJLLJE())
							+Double.parseDouble(cashT.getN_JSGSHJE())+Double.parseDouble(cashT.getN_CNSGK()));
				}
				cashT.setN_SJKYTC(n_SJKYTC.substring(0,n_SJKYTC.length()-2));	
			}
			if (cashT1 != null) {
				//T+1日 = 资金流量金额+净申购和金额-(常用资金流入-常用资金流出)
				double cyzjlr = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLR'");
				double cyzjlc = queryCashBlowTotalMoney(portCode, conn, "and C_CASH_WAY = 'ZJLFX_CYZJLC'");
				// The common inflow and outflow totals are not tied to a date. They were already
				// included in the flow amount of every row, so they are taken out once here.
				double t1RHKYKKZC = Double.parseDouble(cashT1.getN_ZJLLJE())+Double.parseDouble(cashT1.getN_JSGSHJE()) - (cyzjlr-cyzjlc);
				String n_T1RHKYKKZC = "0.0";
				if(t1RHKYKKZC != 0.0){
					n_T1RHKYKKZC =String.valueOf(decimalFormat.format(t1RHKYKKZC));	
				}
				cashT.setN_T1RHKYKKZC(n_T1RHKYKKZC.substring(0,n_T1RHKYKKZC.length()-2));
				//明日可用头寸 = 可用资金余额+T+1日数据
				String n_MRKYTC = "0.0";
				if(Double.parseDouble(cashT.getN_SJKYTC())+Double.parseDouble(cashT.getN_T1RHKYKKZC()) != 0.0){
					n_MRKYTC =String.valueOf(decimalFormat.format(Double.parseDouble(cashT.getN_SJKYTC())+Double.parseDouble(cashT.getN_T1RHKYKKZC())));
				}
				cashT.setN_MRKYTC(n_MRKYTC.substring(0,n_MRKYTC.length()-2));
				//后日可用头寸 = 明日可用头寸+T+2日资金流量金额+T+2日净申购和金额-(常用资金流入-常用资金流出)
				if (cashT2 != null) {
					// This builds on the stored next-day available amount, so that value must be
					// set first. The common net flow is subtracted again for T+2.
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
			String n_ZJZT = "0";
			if(ZJZT >= 0.0){
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT/10000,0,true));
			}else{
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT/10000,0,false));
			}
			cashT.setN_ZJZT(n_ZJZT.substring(0,n_ZJZT.length()-2));
			//ZDKYJE = 除资金注入小计+可用资金余额
			double N_ZDKYJE = Double.parseDouble(cashT.getN_CZNLXJ())+Double.parseDouble(cashT.getN_SJKYTC());
			String zdkytc = String.valueOf(N_ZDKYJE);
			cashT.setN_ZDKYJE(zdkytc.substring(0, zdkytc.length()-2));
			//取T-1日的基金资产净值
			AssetReportStatistic assetReport =new AssetReportStatistic();
			assetReport.setDbConn(conn);
			// Net asset value is taken for the calendar day before T, not the previous working
			// day.
			double n_JJZCJZ = assetReport.assetNetValue(portCode, DateUtil.nextDay(beginDate, -1));
			String JJZCJZ = "0";
			if(ZJZT >= 0.0){
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ/10000,0,true));
			}else{
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ/10000,0,false));
			}
			cashT.setN_JJZCJZ(JJZCJZ.substring(0,JJZCJZ.length()-2));
			// Rows are returned in HashMap iteration order, which is not date order.
			for (String dateStr : cashMap.keySet()) {
				dataList.add(cashMap.get(dateStr));
			}
			return dataList;
		} catch (Exception e) {
			// Any failure, including a missing T row, comes out as a BusinessException. The
			// connection is always released in finally.
			throw new BusinessException("根据组合代码获取头寸预测表（远航）出错!"+e.getMessage(),e); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	} 
	
}
