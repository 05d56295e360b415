/*
 * Projects, day by day, how a bond's premium or discount is amortized for one security in one
 * portfolio. queryByCondition reads the interest period that contains the query date. updatepojo
 * takes one such row and reads the cost and premium/discount balances from account item
 * statistics. It then walks from the query date to the row's predict date, cloning the pojo each
 * day so that each day's after-amortization cost becomes the next day's before-amortization cost.
 * countRate gives the daily rate, getFxpl turns the payment cycle into payments per year, and
 * payResult loads later payment periods keyed by start date so the loop can switch period lengths.
 */
package com.brabelor.para.ab.zqzyjYt.dao;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.ab.zqzyjYt.pojo.ZqzyjYt;
import com.brabelor.para.co.fipay.pojo.FiPay;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISecBaseInfoDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债券溢折价预摊销
 */
public class ZqzyjYtDao extends GeneralDao {
	public ZqzyjYtDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = ""; 
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(null);
			pstmt = conn.prepareStatement(sql);
			// The four positional parameters follow getQueryConditionSql's placeholders in order:
			// the portfolio code echoed as a column, the inner security code, the date tested
			// against the period bounds, and the outer security code.
			int index = 1;
			pstmt.setString(index++, paraMap.get("ARRAY_C_PORT_CODE").toString());
			pstmt.setString(index++, paraMap.get("ARRAY_C_SEC_CODE").toString());
			pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()));
			pstmt.setString(index++, paraMap.get("ARRAY_C_SEC_CODE").toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz);
				getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			logger.log("溢折价预摊销：查新数据失败",ex);
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	} 
	public List<BasePojo> updatepojo(ZqzyjYt pojo,HashMap<String, Object> paraMap) throws Exception{
		List<BasePojo> dataList=new ArrayList<BasePojo>();
		ISecBaseInfoDataService secService = (ISecBaseInfoDataService) YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
		SecBase secBase = (SecBase)secService.getDataByCode(pojo.getC_SEC_CODE());
		Connection conn = null;
		// The connection is opened before the try, and the finally block releases it on every
		// exit, including the early empty return.
		conn=loadNewConnection();
		try {
			ArithResult arithResult=new ArithResult();
			BigDecimal rate=pojo.getN_RATE();//年化收益率
			BigDecimal secCb=BigDecimal.ZERO;//成本
			BigDecimal yzjYe=BigDecimal.ZERO;//应摊余溢折价余额
			BigDecimal dayRate=BigDecimal.ZERO;//计息日利率
			BigDecimal txqCb=BigDecimal.ZERO;//摊销前成本
			BigDecimal txhCb=BigDecimal.ZERO;//摊销后成本
			String c_sec_code = paraMap.get("ARRAY_C_SEC_CODE").toString();
			// Single quotes are doubled because the code is pasted into the SQL text, not bound as
			// a parameter.
			String whereSql = "AND a.C_SEC_CODE = '" + c_sec_code.replace("'", "''") +"'";
				arithResult= AdmStockStats.statsActItemBalance(
						conn, 
						paraMap.get("ARRAY_C_PORT_CODE").toString(), 
						" ", //权限编号暂时不写
						YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()), 
						AccountItems.ZQTZ_CB.toString(),
						whereSql
				);
			secCb=arithResult.getAmount();
			// A zero cost balance gives an empty list, and no projection rows are built.
			if(secCb.doubleValue()==0){
				return dataList;
			} 
		   //应摊余溢折价余额
			//优先使用传入的值，如果没有值，统计
			String yzjyeFront=paraMap.get("N_YZJYE").toString();
			// A blank or zero N_YZJYE falls back to the account balance of the premium/discount
			// item. Any nonzero value supplied by the caller is used as it is.
			if(yzjyeFront==null||yzjyeFront.isEmpty()||YssFun.toNumber(yzjyeFront)==0){
				arithResult= AdmStockStats.statsActItemBalance(
						conn, 
						paraMap.get("ARRAY_C_PORT_CODE").toString(), 
						" ", //权限编号暂时不写
						YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()), 
						AccountItems.ZQTZ_YZJ.toString(),
						whereSql
				);
				yzjYe=BigDecimal.valueOf(arithResult.getPortMoney());
			}else{
				yzjYe=YssFun.toDecimal(yzjyeFront);
			} 
			Map<Date, FiPay> map = null;//付息信息，
			//查询日期
			Date cxrq=YssFun.toDate(paraMap.get("D_BEGIN").toString());
			Date ksrq=pojo.getD_Begin();//利息期间
			map= payResult(c_sec_code,cxrq);//获取查询日期之后截止的付息信息
			
			BigDecimal firstpmCb=pojo.getN_REALRATE();//溢折价率%--读取的是摊销开始日的
		    int fxPl=getFxpl(secBase.getC_DV_VAR_DUR());//N_XS1  1M,3M,6M,1Y//12 ,4,2,1 
		    // Months between payment dates: a quarterly cycle gives 12/4 = 3.
		    int tzrqjg= (int) YssD.div(12.0, fxPl);//投资日间隔月份
		    //一次到期还本付息或期贴时不按间隔月份切换付息期间
		    if(secBase.getC_DV_VAR_DUR().equals(VocabularyConsts.FI_ONCE)||secBase.getC_DV_VAR_DUR().equals(VocabularyConsts.FI_QT)){
		    	tzrqjg=0;
		    }
		   
			// The loop runs ycts + 1 times, once for each day from the query date to the predict
			// date inclusive. A predict date before the query date gives no rows.
			int ycts=YssFun.dateDiff(cxrq,pojo.getD_PREDICT());//预测天数
			// Days in the year that starts on the period begin date, 365 or 366. It is recomputed
			// when a new payment period is taken.
			int nsjts=YssFun.dateDiff(pojo.getD_Begin(), YssFun.addYear(pojo.getD_Begin(), 1));//天数
			int jxts=pojo.getN_JXTS();//计息天数
			
			BigDecimal yslx=BigDecimal.ZERO;
			BigDecimal lxsr=BigDecimal.ZERO;//利息收益
			BigDecimal txyzj=BigDecimal.ZERO;//摊销后应摊溢折价
			BigDecimal sjlv=YssFun.toDecimal(paraMap.get("N_QUERYRATE").toString());//查询溢折价率
			for (int i = 0; i <= ycts; i++) {
				Date ycrq=YssFun.addDay(cxrq,i);//预测日
				/**
				 * 利息期间和积满期间是一一对应的，
				 * 判断投资日间隔月份，判断这个日期是否为期间的开始日
				 */
				if(tzrqjg!=0&&YssFun.getDay(ycrq) == YssFun.getDay(ksrq)){
					//判断是否存在积满期间
				    if(YssD.sub(YssFun.getMonth(ycrq), YssFun.getMonth(ksrq))%tzrqjg==0&&map.get(ycrq)!=null){
				    	//符合积满一期，取新的期间数据
				    	Date nextksrq=YssFun.toDate(map.get(ycrq).getD_BEGIN());//下一期利息期间起始日
				    	nsjts=YssFun.dateDiff(nextksrq, YssFun.addYear(nextksrq, 1));//天数
				    	jxts= map.get(ycrq).getN_REPAY_AMOUNT().intValue();
				    }
				}
		        //克隆一个当前值，应摊余溢折价循环
				pojo= (ZqzyjYt) pojo.clone();
				if(i==0){
					// On the first day the before-amortization cost is firstpmCb × cost + balance;
					// for example 1 × 1000 + 20 = 1020.
					txqCb=YssD.addD(YssD.mulD(firstpmCb, secCb), yzjYe);//摊销前成本
				}else{
					// The carried cost is the previous day's value rounded to 2 places. The
					// balance, however, drops by the previous day's unrounded amortized amount
					// (yslx − lxsr).
					txqCb=pojo.getN_AFTERTXCB();
					yzjYe=YssD.subD(yzjYe, YssD.subD(yslx, lxsr));//摊销后应摊溢折价余额=摊销前应摊余溢折价余额-摊销后应摊溢折价
				}
				dayRate=countRate(pojo,fxPl,nsjts,jxts,rate);//返回计息日利率
				BigDecimal pmrll=BigDecimal.ZERO;//摊销前溢折价率--百分比
				// The daily rate is scaled by the percentage rate. A daily rate of 0.0001 with
				// firstpmCb 100 gives 0.0001.
				pmrll=YssD.mulD(dayRate, YssD.divD(firstpmCb,BigDecimal.valueOf(100)));
				yslx=YssD.roundD(YssD.mulD(secCb, pmrll),12);//预提应收利息
				// Traced: cost 1000 × 0.0001 gives yslx 0.1. Then 1020 × sjlv 0.00009 gives lxsr
				// 0.0918, the amortized amount is 0.0082, and the after-amortization cost
				// 1019.9918 is stored as 1019.99.
				lxsr=YssD.roundD(YssD.mulD(txqCb, sjlv),12);
				txyzj=YssD.subD(yslx, lxsr);//摊销后应摊溢折价
				txhCb=YssD.subD(txqCb, txyzj);//摊销后成本
				pojo.setD_PREDICT(ycrq);//预测日
				pojo.setN_RATE(rate);//年化收益率
				pojo.setN_DAYRATE(pmrll);//摊销前收益率
				pojo.setN_REALRATE(sjlv);//摊销后溢折价率
				pojo.setN_JXTS(jxts);//计息天数
				pojo.setN_YSLX(YssD.roundD(yslx, 2));//预提应收利息
				pojo.setN_LXSR(YssD.roundD(lxsr, 2));//利息收益
				pojo.setN_BEFORETXCB(YssD.roundD(txqCb, 2));//摊销前成本
				pojo.setN_AFTERTXCB(YssD.roundD(txhCb, 2));//摊销后成本
				pojo.setN_AMORTIZEDYZJ(YssD.roundD(txyzj, 2));//摊销后应摊溢折价
				pojo.setN_YZJYE(YssD.roundD(yzjYe, 2));//摊销前应摊余溢折价余额
				dataList.add(pojo);
			}
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			releaseConnection(conn);
		}
		
		// Rows are built oldest first; the reverse puts the latest predict date first.
		Collections.reverse(dataList); 
		return dataList;
	} 
	
    /**
     * 返回值为计息日利率
     * @param pojo
     * @param fxPl
     * @param nsjts
     * @param jxts
     * @param rate 年化收益率
     * @return
     */
	private BigDecimal countRate(ZqzyjYt pojo, int fxPl, int nsjts, int jxts,
			BigDecimal rate) {
		BigDecimal dayRate=BigDecimal.ZERO;//计息日利率
		// The daily rate is rounded to 12 places, or to 8 when the security's market is either of
		// the two exchange codes tested below.
		int blws=12;//保留位数，深交所和上交所8位，其他为十二位
		//判断交易市场类别
		ISecBaseInfoDataService secService = (ISecBaseInfoDataService) YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
		SecBase secBase = (SecBase)secService.getDataByCode(pojo.getC_SEC_CODE());
		if(secBase.getC_MKT_CODE().equals(VocabularyConsts.SHJYS)||secBase.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)){
			blws=8;//深交所和上交所8位
		}
		// An accrual method other than the three handled leaves the rate at zero, so that day's
		// yslx is zero. The SecBase is fetched again on every call, once per projected day.
		String expr = secBase.getC_DV_AI_EXPR();//计息方式
		if (expr.equals(VocabularyConsts.FI_A_A_BOND)) {// 标准国债
			//收益率/每年付息次数/计息天数
			dayRate = YssD.divD(YssD.divD(rate, BigDecimal.valueOf(fxPl)), BigDecimal.valueOf(jxts));
		} else if (expr.equals(VocabularyConsts.FI_A_A)) {// 债券
			//收益率/年实际天数
			dayRate = YssD.divD(rate, BigDecimal.valueOf(nsjts));
		} else if (expr.equals(VocabularyConsts.FI_A_365) || expr.equals(VocabularyConsts.FI_A_365F)) {
			//收益率/365（天）
			dayRate = YssD.divD(rate, BigDecimal.valueOf(365));
		}
		return YssD.roundD(dayRate, blws);
	}

	/**
	 * 根据付息周期类型，返回转换付息频率的值
	 * @param c_DV_VAR_DUR
	 * @return
	 */
	private int getFxpl(String c_DV_VAR_DUR) {
		// An unrecognized cycle code returns 0. One-off and discount cycles count as one payment a
		// year.
		int num=0;
		if(c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_1M)){//每月
			num=12;
		}else if(c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_3M)){//季
			num=4;
		}else if(c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_HALF_Y)){//半年
			num=2;
		}else if(c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_1Y)){//一年
			num=1;
		}else if(c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_ONCE)||c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_QT)){//一次到期或者期贴
			num=1;
		}else if(c_DV_VAR_DUR.equalsIgnoreCase(VocabularyConsts.FI_4M)){//四个月
			num=3;
		}
		return num;
	} 
	/**
	 * 获取付息信息
	 * @param c_SEC_CODE
	 * @param date
	 * @return
	 */
	private Map<Date,FiPay> payResult(String c_SEC_CODE,Date date) {
		Map<Date,FiPay> map = new HashMap<Date,FiPay>();//付息信息
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		FiPay fipay=null;//付息对象
		try {
			conn = super.loadNewConnection();
			// The period length is counted inclusively (end − begin + 1). Only rows whose check
			// state is '1' and whose end is on or after the date are read.
			buf.append(" select (d_end-d_begin+1) as n_pepay_amount,d_begin,n_rem_cor,n_coup_rate from T_D_SV_FI_PAY where c_sec_code = ? and d_end> = ? and n_check_state = '1'");
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			pstmt.setString(index++, c_SEC_CODE);// 证券代码
			pstmt.setDate(index++, YssFun.toSqlDate(date));// 当前日期
			rs = pstmt.executeQuery();
			while (rs.next()) {
				fipay=new FiPay();//每一次new，防止此次引用重复
				fipay.setD_BEGIN(rs.getString("D_BEGIN"));
				fipay.setN_REM_COR(YssFun.toDecimal(rs.getString("N_REM_COR")));
				fipay.setN_COUP_RATE(YssFun.toDecimal(rs.getString("N_COUP_RATE")));
				fipay.setN_REPAY_AMOUNT(YssFun.toDecimal(rs.getString("N_PEPAY_AMOUNT")));
				// Rows are keyed by start date, so a later row with the same start replaces an
				// earlier one.
				map.put(YssFun.toSqlDate(rs.getString("D_BEGIN")), fipay);
			}
			return map;
		} catch (Exception ex) {
			logger.log("溢折价预摊销：根据证券代码和日期获取证券历史付息数据失败",ex);
			throw new DataAccessException(
					"查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
