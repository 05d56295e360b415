/*
 * Computes the figures behind operating-fee accruals: charging bases, rates, year-day counts,
 * range and float-rate fees, high-water marks, performance fees and fee dates. Most methods hand
 * the work to a helper from the inveFee.dao package, bound to getDbConn(); the rest run their own
 * SQL on voucher, asset-statistics and subscription tables. Two DAOs held in fields get the
 * connection only through setDbConn, so setDbConn must run before any method is used.
 * Multi-portfolio allocation runs getetExchangeRate, getBaseFeeMap, getTotalBaseFee and
 * getFinalResult, all keyed by "portCode,id,N_NUM". calcYjbcxjxcBatch refills the R_D_AC_TZRSSMX
 * table, and querySgrDwjz and queryHisMaxDwjz then read it, so those reads depend on that refill
 * having run.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.tzrssmx.pojo.TzrssmxPojo;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.data.ac.zjzj.service.impl.ZjzjTradeService;
import com.brabelor.dayf.act.businessOper.dao.AssetEquityDAO;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseFee;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeDbServiceFee;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeEveryYearProvision;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeExpireProvision;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeFixFeeLimit;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeFixFeeLimitBackWash;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeFloatFee;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeHighLevel;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeHighLevelPart;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeLadderHighLevel;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeLimitYearMonInv;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeePowerYearProfit;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSYLFDLJ;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSectionCharging;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSimpleYearProfit;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSingleParaValue;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeYYFYRQFIIAFJZBTXGDJE;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.RatioFormulaDao;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.dao.InveParaDao;
import com.brabelor.para.ao.invefee.dao.InveParaSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;
import com.brabelor.para.bi.hday.service.impl.HdayService;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Extends BaseAct, from which it takes getDbConn() and the logger field used by the query methods;
 * its own fields are only the two DAOs below, so calls for different fees share nothing else held
 * here.
 */
public class InveFeeApiService extends BaseAct{

	/**
	 * Shared DAO used for fixed amounts, accrual rates, year-day counts and getInveParaObj; it
	 * receives its connection only in setDbConn.
	 */
	private InveFeeSingleParaValue inveFeeSingledao = null;
	/**
	 * Shared date DAO behind most date lookups; setDbConn binds its connection, and getNextFeeDate
	 * rebinds it to the connection passed there in the JT_DUE_DAY case, after which every later
	 * call through this field uses that connection.
	 */
	private InveFeeBaseDateDao baseDateDao = null;
	
	/**
	 * Creates both shared DAOs with no connection; any method routed through them needs setDbConn
	 * to have been called first.
	 */
	public InveFeeApiService ()
	{
		inveFeeSingledao = new InveFeeSingleParaValue ();
		baseDateDao = new InveFeeBaseDateDao ();
	};
	
	/**
	 * Passes the connection to the base class first and then to both shared DAOs, so every path
	 * uses the same connection; helpers created per call read getDbConn() at call time and
	 * therefore follow later setDbConn calls without further work.
	 */
	@Override
	public void setDbConn (Connection conn)
	{
		super.setDbConn(conn);
		inveFeeSingledao.setDbConn(conn);
		baseDateDao.setDbConn(conn);
	}
		
	/**
	 * 获取固定费用金额
	 * @param fixedFeeAmount 
	 * */
	public double GetfixedFeeAmount (InvePara fixedFeeAmount) throws Exception
	{
		return inveFeeSingledao.GetfixedFeeAmount (fixedFeeAmount);
	}	
	
	/**
	 * 获取计费基数
	 * @param accDate 
	 * @param invefee 
	 * */
	public double GetBaseFee (InveFee invefee , Date accDate, InvePara chargingBaseDate, InvePara chargingBase) throws Exception
	{
		// Starts at 0 and is returned unchanged when any of the three objects is null, before any
		// lookup runs.
		double result = 0;
		
		try
		{
			
			if (invefee == null || chargingBaseDate == null || chargingBase == null)
				return 0;
			
			// Resolves the charging base date from the chargingBaseDate parameter, then calls the
			// overload taking a Date, so the helper charges on that resolved day rather than on
			// accDate.
			Date feedate = baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
			result = GetBaseFee (invefee, accDate, feedate, chargingBase);
		}
		catch(Exception ex)
		{
			// A YssRuntimeException is rethrown after a cast to ServiceException; every other
			// exception, checked ones included, is wrapped in a new ServiceException, so callers
			// of this overload see one exception type.
			if(ex instanceof YssRuntimeException)
			{
				throw (ServiceException) ex;
			}
			else
			{
				throw new ServiceException(ex);
			}
		}
		
		return result;
	}
	
	/**
	 * 计算分期高水位
	 * */
	public double GetFqHighLevelNFJJ (InveFee invefee , Date accDate, InvePara chargingBaseDate, double accrualFeeRate, double baseMoney) throws Exception
	{				
		// Each high-water-mark method builds a new InveFeeHighLevel bound to the current
		// connection; nothing is cached between calls.
		InveFeeHighLevel highLevelDao = new InveFeeHighLevel ();
		highLevelDao.setDbConn(getDbConn());
		return highLevelDao.GetFqHighLevelNFJJ (invefee, accDate, chargingBaseDate, accrualFeeRate, baseMoney);
	}
	
	/**
	 * 获取计费基数
	 * @param accDate 
	 * @param invefee 
	 * @param chargingBaseDate 
	 * @param chargingBase 
	 * @param baseMoney 
	 * */
	public double GetBaseFee (InveFee invefee , Date accDate, InvePara chargingBaseDate, InvePara chargingBase,double baseMoney) throws Exception
	{
		// Passes baseMoney through to the helper unchanged; unlike the four-argument overloads, no
		// base date is resolved here and no null checks are made.
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		double result = baseFee.GetBaseFee (invefee, accDate, chargingBaseDate, chargingBase, baseMoney);
		
		return result;
	}
	
	/**
	 * 根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益
	 * */
	public double getPropertyEarnings(InveFee invefee, String portCode, Date actDate, InvePara chargingBaseDate) throws Exception{
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			 // Result is B.DFYE minus A.JFYE. A sums N_WAY '1' YYFY rows of class KC_SY other than
			 // the current fee code; B sums N_WAY '-1' rows whose C_DAI_CODE starts with LXSR.
			 // Both use the same portfolio and day and skip items containing SYJZ. NVL turns an
			 // empty side into 0, so the cross join always returns exactly one row. Example: B
			 // 5,000 and A 1,200 give 3,800.
			 String sql = "select B.DFYE - A.JFYE as N_PORT_MONEY  "
						+ "from (select NVL(SUM(N_PORT_MONEY), 0) AS JFYE "
						+ "        from T_D_AI_ACT_VAL where C_DVA_ITEM_CODE not like '%SYJZ%' "
						+ "         and C_DV_KM_CLS = 'KC_SY' "
						+ "         and N_WAY = '1' "
						+ "       AND C_FEE_CODE!=? "
						+ "       and C_DAI_CODE = 'YYFY' "
						+ "         and C_PORT_CODE = ? "
						+ "         and D_CHK_ACC = ?) A, "
						+ "     (select NVL(SUM(N_PORT_MONEY), 0) AS DFYE "
						+ "        from T_D_AI_ACT_VAL "
						+ "       where C_DVA_ITEM_CODE not like '%SYJZ%' "
						+ "         and C_DV_KM_CLS = 'KC_SY' "
						+ "         and N_WAY = '-1' "
						+ "         and C_DAI_CODE  LIKE  'LXSR%' "
						+ "         and C_PORT_CODE = ? "
						+ "         and D_CHK_ACC = ?) B";
	            // The query runs on the charging base date resolved for this fee, not on actDate
	            // itself.
	            Date feedate = baseDateDao.GetFeeBaseDate(invefee, actDate, chargingBaseDate);
				// Parameters follow placeholder order: fee code, portfolio and date for A, then
				// portfolio and date for B.
				pst = getDbConn().prepareStatement(sql);
				pst.setString(1, invefee.getC_FEE_CODE());
				pst.setString(2, portCode);
				pst.setDate(3,YssFun.toSqlDate(feedate));
				pst.setString(4, portCode);
				pst.setDate(5,YssFun.toSqlDate(feedate));
				rs = pst.executeQuery();
				if(rs.next()){
					value = YssFun.toDouble(rs.getString(1));
				}
		}catch(SQLException e){
			// SQL errors are logged and rethrown, other exceptions pass through without logging,
			// and the finally block closes the result set and statement in every case.
			logger.log("根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益时失败!",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据组合代码、业务日期 从 凭证表及历史凭证表获取组合指定的委托财产收益
	 * */
	public double getPropertyEarningsAll(InveFee invefee, String portCode, Date actDate, InvePara chargingBaseDate) throws Exception{
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Optional class filter, added to all four subqueries when the fee carries a non-blank
		// class code.
		String clsSql = "";//根据分级查询
		// Optional clause that drops the fee's own code from the expense sums, added only when the
		// base date is actDate itself; on earlier base dates the fee's own expense stays in the
		// sum.
		String feeSql = "";//计费基准日为当天时剔除本费用
		 Date feedate = baseDateDao.GetFeeBaseDate(invefee, actDate, chargingBaseDate);
				
		// The class code is trimmed before the test, so callers must supply a non-null value;
		// blank means no class filter.
		if (StringUtils.isNotEmpty(invefee.getC_PORT_CLS_CODE().trim())) {
			clsSql = " and C_PORT_CLS_CODE = ? ";
		}
		
		if (DateUtil.dayDiff(feedate, actDate)==0L) {
			feeSql = "AND C_FEE_CODE!=?";
		}
		
		try{
			 // Computes the same DFYE minus JFYE difference as getPropertyEarnings, once on
			 // T_D_AI_ACT_VAL and once on R_D_AI_ACT_VAL, joins the two with UNION ALL and sums
			 // them in E, so rows from both tables count. feeSql always sits before the portfolio
			 // test and clsSql right after it.
			 String sql = new StringBuilder(" select NVL(SUM(E.N_PORT_MONEY),0) AS N_PORT_MONEY from ")
					 .append(" ( select ( B.DFYE - A.JFYE ) as N_PORT_MONEY from ")
					 .append("(select NVL(SUM(N_PORT_MONEY), 0) AS JFYE ")
					 .append("from T_D_AI_ACT_VAL where C_DVA_ITEM_CODE not like '%SYJZ%' ")
					 .append("and C_DV_KM_CLS = 'KC_SY' and N_WAY = '1' ").append(feeSql)
					 .append(" and C_DAI_CODE = 'YYFY' and C_PORT_CODE = ?").append(clsSql)
					 .append(" and D_CHK_ACC = ?) A,")
					 .append(" (select NVL(SUM(N_PORT_MONEY), 0) AS DFYE")
					 .append(" from T_D_AI_ACT_VAL")
					 .append(" where C_DVA_ITEM_CODE not like '%SYJZ%'")
					 .append(" and C_DV_KM_CLS = 'KC_SY' and N_WAY = '-1'")
					 .append(" and C_DAI_CODE  LIKE  'LXSR%' and C_PORT_CODE = ?").append(clsSql)
					 .append(" and D_CHK_ACC = ?) B")
					 .append(" UNION ALL ")
					 .append("select ( B.DFYE - A.JFYE ) as N_PORT_MONEY ")
					 .append("from (select NVL(SUM(N_PORT_MONEY), 0) AS JFYE")
					 .append(" from R_D_AI_ACT_VAL")
					 .append(" where C_DVA_ITEM_CODE not like '%SYJZ%'")
					 .append(" and C_DV_KM_CLS = 'KC_SY' and N_WAY = '1' ").append(feeSql)
					 .append(" and C_DAI_CODE = 'YYFY' and C_PORT_CODE = ?").append(clsSql)
					 .append(" and D_CHK_ACC = ?) A,")
					 .append(" (select NVL(SUM(N_PORT_MONEY), 0) AS DFYE")
					 .append(" from R_D_AI_ACT_VAL")
					 .append(" where C_DVA_ITEM_CODE not like '%SYJZ%'")
					 .append(" and C_DV_KM_CLS = 'KC_SY' and N_WAY = '-1'")
					 .append(" and C_DAI_CODE  LIKE  'LXSR%' and C_PORT_CODE = ?").append(clsSql)
					 .append(" and D_CHK_ACC = ?) B")
					 .append(" ) E").toString();
	            
				pst = getDbConn().prepareStatement(sql);
				
				// Binding walks the placeholders in text order, so each optional value has to be
				// set exactly where its clause sits. With both clauses there are 12 parameters:
				// per table fee, portfolio, class and date for A, then portfolio, class and date
				// for B; with neither clause there are 8.
				int index = 1;
				
				// Repeats the same dayDiff test used to build feeSql, so the fee-code value is
				// bound exactly when its placeholder exists.
				if (DateUtil.dayDiff(feedate, actDate)==0L) {
					pst.setString(index++, invefee.getC_FEE_CODE());
				}
				
				pst.setString(index++, portCode);
				
				if (StringUtils.isNotEmpty(invefee.getC_PORT_CLS_CODE().trim())) {
					pst.setString(index++, invefee.getC_PORT_CLS_CODE().trim());
				}
				
				pst.setDate(index++,YssFun.toSqlDate(feedate));
				pst.setString(index++, portCode);
				
				if (StringUtils.isNotEmpty(invefee.getC_PORT_CLS_CODE().trim())) {
					pst.setString(index++, invefee.getC_PORT_CLS_CODE().trim());
				}
				
				pst.setDate(index++,YssFun.toSqlDate(feedate));
				
				// Start of the R_D_AI_ACT_VAL half; the same sequence as the first half is bound
				// again.
				if (DateUtil.dayDiff(feedate, actDate)==0L) {
					pst.setString(index++, invefee.getC_FEE_CODE());
				}
				
				pst.setString(index++, portCode);
				
				if (StringUtils.isNotEmpty(invefee.getC_PORT_CLS_CODE().trim())) {
					pst.setString(index++, invefee.getC_PORT_CLS_CODE().trim());
				}
				
				pst.setDate(index++,YssFun.toSqlDate(feedate));
				pst.setString(index++, portCode);
				
				if (StringUtils.isNotEmpty(invefee.getC_PORT_CLS_CODE().trim())) {
					pst.setString(index++, invefee.getC_PORT_CLS_CODE().trim());
				}
				
				pst.setDate(index++,YssFun.toSqlDate(feedate));
				rs = pst.executeQuery();
				if(rs.next()){
					value = YssFun.toDouble(rs.getString(1));
				}
		}catch(SQLException e){
			logger.log("根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益时失败!",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	 
	/**
	 * 按计费基准日计算FYJZ
	 * @param calculateGigit 
	 * @param calculateType 
	 * @param chargingBase 
	 * @param feeRateYearDate 
	 * */
	public double GetFYJZ(InveFee invefee , Date accDate, InvePara chargingBaseDate , InvePara chargingBase,double feeRateYearDate, InvePara calculateGigit, InvePara calculateType, String jwff) throws Exception
	{
		InveFeeBaseFee baseFee = new InveFeeBaseFee();
		baseFee.setDbConn(getDbConn());
		
		// The base date is resolved here and passed in the helper's date slot, so the helper never
		// sees chargingBaseDate itself.
		Date feedate = baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		// A null jwff is replaced by an empty string before it reaches the helper.
		if (jwff == null)
			jwff = "";
		double result = baseFee.GetFYJZ (invefee, accDate, feedate, chargingBase, feeRateYearDate, calculateGigit, calculateType, jwff);
		
		return result;
	}
	
	/**
	 * 获取计费基数
	 * @param accDate 
	 * @param invefee 
	 * @param feeDate 
	 * */
	public double GetBaseFee (InveFee invefee , Date accDate, Date feeDate, InvePara chargingBase) throws Exception
	{
		// Expects the caller to have resolved the base date already; this overload does no null
		// checks of its own.
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		double result = baseFee.GetBaseFee (invefee, accDate, feeDate, chargingBase);
		
		return result;
	}
	
	/**
	 * 每日费用：（计费基数 - 固定金额）* 提取比例 / 年天数
	 */
	public double GetBaseFeeSubFixMoney(double baseMoney , double fixMoney , double accrualFeeRate , double feeYearDates){
		// The fixed amount is subtracted before the rate is applied: (1,000,000 − 200,000) × 0.01
		// / 365 ≈ 21.92 per day. A negative difference gives a negative daily amount.
		return YssD.div(YssD.mul(baseMoney - fixMoney, accrualFeeRate), feeYearDates);
	}
	
	/**
	 * 获取计费比例
	 * @param accrualFeeRate 
	 * */
	public double GetAccrualRate (InvePara accrualFeeRate) throws Exception
	{
		return inveFeeSingledao.GetAccrualRate (accrualFeeRate);
	}
	
	/**
	 * 获取分级的单位分红合计
	 * @param portCode 
	 * @param actDate 
	 * */
	public double getFHValue(String portCode,Date actDate,String classPort) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		double result = 0;
		try{
			sql = "select nvl(sum(a.n_unit_money_pt),'0.00') from T_P_AB_ASS_EQU a where a.c_port_code = ? and a.c_port_cls_code = ? and a.n_check_state=1 ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, classPort);
			rs = pst.executeQuery();
			if(rs.next()){
				result = YssFun.toDouble(rs.getString(1));
			}
		}catch(Exception ex){
			logger.log(ex.getMessage(), ex);
			throw ex;
		}finally{
			 DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
	
	/**
	 * 获取计费比例
	 * @param code 
	 * @param accdate 
	 * */
	public double GetAccrualRate (String code , Date accdate) throws Exception
	{
		return inveFeeSingledao.GetAccrualRate (code, accdate);
	}
	
	/**
	 * 获取年天数
	 * @param invefee 
	 * @param accDate 
	 * @param feeRateYearDates 
	 * */
	public double GetFeeRateYearDates (InveFee invefee,Date accDate , InvePara feeRateYearDates) throws Exception
	{
		return inveFeeSingledao.GetFeeRateYearDates (invefee, accDate, feeRateYearDates);
	}
	/**
	 * The isAddOne flag is forwarded unchanged to the shared DAO, which decides whether the end
	 * day counts.
	 */
	public double GetFeeRateYearDates (InveFee invefee,Date actDate , InvePara feePeriod, boolean isAddOne) throws Exception{
		return inveFeeSingledao.GetFeeRateYearDates (invefee, actDate, feePeriod,isAddOne);
	}
	/**
	 * 浮动费率计费
	 */
	public double GetFloatFee (InveFee invefee, Date accDate,InvePara ratioFormula, InvePara floatCompBase) throws Exception
	{
		// The float-fee overloads each build a new InveFeeFloatFee on the current connection and
		// differ only in the arguments passed on.
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatFee(invefee, accDate, ratioFormula, floatCompBase);
	}
	
	/**
	 * 浮动费率计费，可指定业务金额和年天数
	 */
	public double GetFloatFee (InveFee invefee, Date accDate,InvePara ratioFormula, InvePara floatCompBase, double busMoney, double feeYearDates) throws Exception
	{
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatFee(invefee, accDate, ratioFormula, floatCompBase, busMoney, feeYearDates);
	}
	
	public double GetFloatFee (InveFee invefee, Date accDate,InvePara ratioFormula, InvePara floatCompBase, InvePara feeRateYearDates) throws Exception
	{
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		InveFeeSingleParaValue ifsp= new InveFeeSingleParaValue();
		double result = 0;
		
		// Returns 0 before any lookup when the fee or the year-day parameter is missing;
		// ratioFormula and floatCompBase are not checked here.
		if (invefee == null || feeRateYearDates == null)
			return result;
		
		Calendar calendar = Calendar.getInstance ();
		calendar.setTime (accDate);
		
		// The first equals call is made on this value, so the parameter must carry a non-null
		// C_PARA_VALUE.
		String feeRateYearDatesValue = feeRateYearDates.getC_PARA_VALUE();
				
		if (feeRateYearDatesValue.equals ("DAYS_OF_YEAR"))	//全年天数
		{
			// getActualMaximum on a calendar set to accDate gives 365 or 366 for that year; the
			// DAYS_OF_MONTH case below gives 28 to 31 for accDate's month.
			result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR); //获取一年最大的天数
		}
		else if (feeRateYearDatesValue.equals ("WORKDAY_OF_YEAR"))	//全年工作天数
		{
			// Workday counts come from HolidaysAide with the fee's holiday calendar code.
			result = HolidaysAide.getWorkDateOfYear(invefee.getC_HDAY_CODE(), accDate);
		}
		else if (feeRateYearDatesValue.equals ("DAYS_OF_MONTH"))	//自然天数
		{
			result = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		else if (feeRateYearDatesValue.equals ("WORKDAY_OF_MONTH"))	//工作天数
		{
			result = HolidaysAide.getWorkDateOfMonth(invefee.getC_HDAY_CODE(), accDate);
		}
		else if (feeRateYearDatesValue.equals ("DURATION_DAYS"))	//存续天数
		{
			// Duration days depend only on the portfolio code, not on accDate.
			result = ifsp.GetProContinuousDates(invefee.getC_PORT_CODE());  // 获取组合存续天数
		}
		else if (feeRateYearDatesValue.equals ("INTERVAL_DAYS"))	//间隔天数
		{
			// Counts from the previous fee date to accDate, passing true as the third argument of
			// GetTwoDateDifferDates.
			Date preDate = baseDateDao.GetLastFeeDate(invefee, accDate);
			result = CalendarUtil.GetTwoDateDifferDates(preDate, accDate, true); //获取两日期之间的天数
		}
		else if (feeRateYearDatesValue.equals ("JFTS_360"))	//计费天数
		{
			result = 360;
		}
		else if (feeRateYearDatesValue.equals ("JFTS_365"))	//计费天数
		{
			result = 365;
		}
		else if (feeRateYearDatesValue.equals ("JFTS_366"))	//计费天数
		{
			result = 366;
		}
		else if (feeRateYearDatesValue.equals ("DEFINE_SELF"))	//自定义
		{
			// Only an integer extension value is used; any other text leaves the result at 0.
			String value = feeRateYearDates.getC_CTL_EXTEND();
			if(StringUtil.isInteger(value)){
				result = Integer.parseInt(value);
			}
		}
		
		// Side effect: the count, truncated to int, is written into the caller's InveFee before
		// the helper runs, and an unrecognised code writes 0.
		invefee.setN_YEAR_DAYS((int)result);  // 将年天数设置到计费对象上
		
		return floatFee.GetFloatFee(invefee, accDate, ratioFormula, floatCompBase);
	}
	
	/**单一费率浮动费率计费*/
	public double GetFloatFeeSingle (InveFee invefee, Date accDate,InvePara floatCompBase) throws Exception
	{
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());

		return floatFee.GetFloatFeeSingle(invefee, accDate, floatCompBase);
	}
	
	/**
	 * 浮动费率计费的最高比例
	 * @param invefee 基金费用
	 * @param accDate 当前核算日期
	 * @param ratioFormula 基金费用参数
	 * @return 高水位计提的最高比例
	 * @throws Exception
	 */
	public double GetFloatHighLevel (InveFee invefee, Date accDate,InvePara ratioFormula) throws Exception
	{
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatHighLevel(invefee, accDate, ratioFormula);
	}

	public double GetFloatCompBase (InveFee invefee, Date accDate, InvePara floatCompBase) throws Exception
	{
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatCompBase(invefee, accDate, floatCompBase);
	}
	
	/**
	 * 区间累进(按照基准金额区间比例)
	 */
	public double GetSectionFee(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFee(invefee, accDate, ratioFormula, busMoney);
	}
	
	/**
	 * 区间累进计费
	 * @param invefee - 计费代码
	 * @param accDate - 核算日期
	 * @param chargingBase - 计费基数
	 * @param ratioFormula - 基金费用类型参数
	 * @return 区间累进计费的计费金额
	 * @throws Exception
	 */
	public double GetSectionFee(InveFee invefee, Date accDate, InvePara chargingBase, InvePara ratioFormula) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		// The range ratio list is fetched from the section-charging helper and handed to
		// InveFeeBaseFee, so base amount and range rates are combined there rather than in
		// InveFeeSectionCharging.
		List<RatioInfo> ratios = sectionFee.GetRatios(accDate, ratioFormula);
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		return baseFee.GetBaseFee(invefee, accDate, chargingBase, ratios);
	}
	
	/**
	 * 区间累进(按照基准金额区间比例，可指定天数)
	 * @param days  总天数
	 * @param busMoney  基准金额
	 * @param middleGigit  中间基准金额处理
	 */
	public double GetSectionFee(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney,double days,
			String middleGigit) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFee(invefee, accDate, ratioFormula, busMoney,days,middleGigit);
	}
	
	/**
	 * 核算固定费用--费用回冲计算
	 * */
	public double GetFixFeeLimitBackWash (InveFee invefee, Date accDate, InvePara limitType, 
			double fixFee, double feeYearDates, InvePara chargingBaseDate, 
			InvePara chargingBase, InvePara accrualDaysXE, InvePara dateType,InvePara qnbc,
			InvePara startAmount, InvePara curyType) throws Exception
	{
		InveFeeFixFeeLimitBackWash limitFeeBackWash = new InveFeeFixFeeLimitBackWash ();
		limitFeeBackWash.setDbConn(getDbConn());
		
		return limitFeeBackWash.GetFixFeeLimitBackWash (invefee, accDate, limitType, fixFee, feeYearDates, chargingBaseDate, chargingBase, accrualDaysXE, dateType, qnbc, startAmount, curyType);
	}
	
	/**
	 * 
	 * 区间累进
	 * @param busMoney  基准金额
	 * @param exRate  当日汇率
	 */
	public double GetSectionFeeEx(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney,double exRate) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFeeEx(invefee, accDate, ratioFormula, busMoney,exRate);
	}
	
	/**
	 * 根据年初至当天收益计算投资管理费
	 */
	public double GetPowerFeeByYearProfit(InveFee invefee, Date accDate, InvePara ratioFormula) throws Exception{
		InveFeePowerYearProfit fee = new InveFeePowerYearProfit();
		fee.setDbConn(getDbConn());
		return fee.GetPowerFeeByYearProfit(invefee, accDate, ratioFormula);

	}
	
	/**
	 * 区间累进(按照基准金额区间倍率)
	 */
	public double GetSectionRateFee(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionRateFee(invefee, accDate, ratioFormula, busMoney);
	}
	
	
	/**
	 * 单一费率浮动费率费率
	 */
	public double GetFloatFee2(InveFee invefee, Date accDate, InvePara ratioFormula, double busMoney,boolean flag) throws Exception
	{
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatFee2(invefee, accDate, ratioFormula, busMoney, flag);
	}

	/**
	 * 区間累進(按照基準金額區間比例) 
	 */
	public double GetSectionFee(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney,double feeYearDates) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFee(invefee, accDate, ratioFormula, busMoney,feeYearDates);
	}
	
	/**
	 * [区间累进][按照基准金额区间比例][可扩展处理]
	 */
	public double GetSectionFeeHT(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney,double feeYearDates) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFeeHT(invefee, accDate, ratioFormula, busMoney, feeYearDates);
	}
	
	/**
	 * 区间累计(按年收益)
	 */
	public double GetSectionFeePH(InveFee invefee, Date accDate, InvePara ratioFormula, double busMoney, double feeYearDates, String bound) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging();
		sectionFee.setDbConn(getDbConn());			
		
		return sectionFee.GetSectionFeePH(invefee, accDate, ratioFormula, busMoney, bound);
	}
	
	/**
	 * 区间按年收益累计(按照区间比例) 
	 */
	public double GetSectionFeeNfjj(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFeeNfjj(invefee, accDate, ratioFormula, busMoney);
	}
	
	/**
	 * 按前一日数据分段计费
	 */
	public double GetSectionFeeByPreDay(InveFee invefee,
			Date accDate, InvePara ratioFormula, double busMoney, double fe,
			double feeYearDays, double ljfh, double keepDays) throws Exception {
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFeeByPreDay(invefee, accDate, ratioFormula, busMoney, fe, feeYearDays, ljfh, keepDays);
	}
		
	/**
	 * 核算固定费用--整期共用(按周期计算)
	 * */
	public double GetFixFeeLimit (InveFee invefee, Date accDate, InvePara limitType, double baseFeeAmount, double startMoney, double lastMoney) throws Exception
	{
		InveFeeFixFeeLimit limitFee = new InveFeeFixFeeLimit ();
		limitFee.setDbConn(getDbConn());
		
		// Fills the extra arguments of the helper's ten-argument method with 0 limit days and null
		// date type, conversion flag and limit currency.
		return limitFee.GetFixFeeLimit (invefee, accDate, limitType, baseFeeAmount, startMoney, lastMoney,0,null,null,null);
	}
	
	/**
	 * 核算固定费用--整期共用(按周期计算)
	 * */
	public double GetFixFeeLimit (InveFee invefee, Date accDate, InvePara limitType, double baseFeeAmount, 
			double startMoney, double lastMoney, InvePara isConvert, InvePara limitCurrency) throws Exception
	{
		InveFeeFixFeeLimit limitFee = new InveFeeFixFeeLimit ();
		limitFee.setDbConn(getDbConn());
		
		// Same call with the conversion flag and limit currency passed through; limit days stay 0
		// and date type null.
		return limitFee.GetFixFeeLimit (invefee, accDate, limitType, baseFeeAmount, startMoney, lastMoney,0,null,isConvert,limitCurrency);
	}
	
	/**
	 * 核算固定费用--整期共用(按周期计算)
	 * 传入“累计计提总费用的天数”
	 * */
	public double GetFixFeeLimit (InveFee invefee, Date accDate, InvePara limitType, double baseFeeAmount, 
			double startMoney, double lastMoney,int accrualDays) throws Exception
	{
		InveFeeFixFeeLimit limitFee = new InveFeeFixFeeLimit ();
		limitFee.setDbConn(getDbConn());
		
		// Passes accrualDays as the seventh argument of a different, seven-argument helper method.
		return limitFee.GetFixFeeLimit (invefee, accDate, limitType, baseFeeAmount, startMoney, lastMoney, accrualDays);
	}
	
	/**
	 * 核算固定费用--按年或按月累进
	 * @param baseFeeMoney 基础费用金额
	 * */	
	public double GetLimitYearMonInvFee (InveFee invefee, Date accDate, InvePara inversionType, InvePara limitType, double baseFeeMoney,double baseFeeSumMoney, double startMoney, double lastMoney) throws Exception
	{
		InveFeeLimitYearMonInv limitYearMonInvDao = new InveFeeLimitYearMonInv ();
		limitYearMonInvDao.setDbConn(getDbConn());
		
		double result = limitYearMonInvDao.GetLimitYearMonInvFee (invefee, accDate, inversionType, limitType, baseFeeMoney, baseFeeSumMoney, startMoney, lastMoney);
		
		return result;
	}
	
	/**
	 * 核算每日费用  计费基数获取 - 当月累计计费基数
	 * @param chargingBaseDate 
	 * @param chargingBase 
	 * */
	public double GetCurMonSumBaseFee (InveFee invefee, Date accDate, InvePara chargingBaseDate, InvePara chargingBase) throws Exception
	{
		InveFeeLimitYearMonInv limitYearMonInvDao = new InveFeeLimitYearMonInv ();
		limitYearMonInvDao.setDbConn(getDbConn());
		
		double result = limitYearMonInvDao.GetCurMonSumBaseFee (invefee, accDate, chargingBaseDate, chargingBase);
		
		return result;
	}
	
	/**
	 * 到期计提
	 * @param feeRateYearDates 
	 * */
	public double GetExpireProvision (InveFee invefee, Date accDate, InvePara feePeriod, InvePara feeRateYearDates, InvePara accrualFeeRate, InvePara chargingBaseDate, InvePara advanceExpire, InvePara yieldRate) throws Exception
	{
		InveFeeExpireProvision expProDao = new InveFeeExpireProvision ();
		expProDao.setDbConn(getDbConn());
		
		double result = expProDao.GetExpireProvision (invefee, accDate, feePeriod, feeRateYearDates, accrualFeeRate, chargingBaseDate, advanceExpire, yieldRate);
		
		return result;
	}
	
	/**
	 * 每年计提
	 * */
	public double GetEveryYearProvision (InveFee invefee, Date accDate, double accrualFeeRate, double yieldRate) throws Exception
	{
		InveFeeEveryYearProvision provDao = new InveFeeEveryYearProvision ();
		provDao.setDbConn(getDbConn());
		
		return provDao.GetEveryYearProvision (invefee, accDate, accrualFeeRate, yieldRate);
	}
	
	/**
	 * 查询简易版的年收益
	 * **/
	public double GetSimpleYearProfit (InveFee invefee, Date accDate,InvePara feeRateYearDates, InvePara feePeriod, InvePara chargingBaseDate, InvePara feeRateType) throws Exception{
		
		InveFeeSimpleYearProfit yearPorfitDao = new InveFeeSimpleYearProfit ();
		yearPorfitDao.setDbConn(getDbConn());
		
		return yearPorfitDao.GetSimpleYearProfit (invefee, accDate, feeRateYearDates, feePeriod, chargingBaseDate, feeRateType);
	}
	
	/**
	 * 核算每日费用  计费基数获取 - 超过高水位部分
	 * @param chargingBaseDate 
	 * @param accrualFeeRate 
	 * */
	public double GetHighLevelPart (InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate, double yieldRate) throws Exception
	{
		InveFeeHighLevelPart highLevelDao = new InveFeeHighLevelPart ();
		highLevelDao.setDbConn(getDbConn());
		
		return highLevelDao.GetHighLevelPart(invefee, accDate, chargingBaseDate, accrualFeeRate, yieldRate);
	}
	
	/**
	 * 获取阶梯收益提取的高水位
	 */
	public double GetLadderHighLevel(InveFee invefee, Date accDate, InvePara ratioFormula, String feeRateType, String chargingBaseDate) throws Exception {
		InveFeeLadderHighLevel highLevelDao = new InveFeeLadderHighLevel();
		highLevelDao.setDbConn(getDbConn());
		
		return highLevelDao.GetLadderHighLevel(invefee, accDate, ratioFormula, feeRateType, chargingBaseDate);
	}
	
	/**
	 * 获取区间阶梯收益提取的高水位
	 */
	public double GetSectionLadderHighLevel(InveFee invefee, Date accDate, InvePara ratioFormula, String feeRateType, String chargingBaseDate) throws Exception {
		InveFeeLadderHighLevel highLevelDao = new InveFeeLadderHighLevel();
		highLevelDao.setDbConn(getDbConn());
		
		return highLevelDao.GetSectionLadderHighLevel(invefee, accDate, ratioFormula, feeRateType, chargingBaseDate);
	}
	
	/**
	 * 获取固定金额服务费
	 */
	public double GetBdServiceFee(InveFee invefee, Date accDate, InvePara feeRateYearDates, InvePara chargingBaseDate, double baseMoney, double accrualFeeRate) throws Exception {
		InveFeeDbServiceFee serviceFeeDao = new InveFeeDbServiceFee();
		serviceFeeDao.setDbConn(getDbConn());
		
		return serviceFeeDao.GetBdServiceFee(invefee, accDate, feeRateYearDates, chargingBaseDate, baseMoney, accrualFeeRate);
	}
	
	/**
	 * 获取固定金额服务费
	 */
	public double GetBdServiceFee(InveFee invefee, Date accDate, InvePara feeRateYearDates, InvePara chargingBaseDate, double baseMoney, double accrualFeeRate,String bndcxts) throws Exception {
		InveFeeDbServiceFee serviceFeeDao = new InveFeeDbServiceFee();
		serviceFeeDao.setDbConn(getDbConn());
		
		return serviceFeeDao.GetBdServiceFee(invefee, accDate, feeRateYearDates, chargingBaseDate, baseMoney, accrualFeeRate,bndcxts);
	}
	
	public double GetBdServiceFeeByFE(InveFee invefee, Date accDate, InvePara feeRateYearDates, InvePara chargingBaseDate, double baseMoney, String bndcxts) throws Exception{
		InveFeeDbServiceFee serviceFeeDao = new InveFeeDbServiceFee();
		serviceFeeDao.setDbConn(getDbConn());
		return serviceFeeDao.GetBdServiceFeeByFE(invefee, accDate, feeRateYearDates, chargingBaseDate, baseMoney, bndcxts);
	}
	
	public double GetBdServiceFeeByFE(InveFee invefee, Date accDate, InvePara feeRateYearDates, InvePara chargingBaseDate, double baseMoney, double accrualFeeRate, String bndcxts) throws Exception{
		InveFeeDbServiceFee serviceFeeDao = new InveFeeDbServiceFee();
		serviceFeeDao.setDbConn(getDbConn());
		return serviceFeeDao.GetBdServiceFeeByFE(invefee, accDate, feeRateYearDates, chargingBaseDate, baseMoney, accrualFeeRate, bndcxts);
	}
	
	/**
	 * 计算高水位
	 */
	public double GetHighLevel(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate, double baseMoney) throws Exception {
		InveFeeHighLevel highLevelDao = new InveFeeHighLevel();
		highLevelDao.setDbConn(getDbConn());
		
		return highLevelDao.GetHighLevel(invefee, accDate, chargingBaseDate, accrualFeeRate, baseMoney);
	}
	
	/**
	 * 计算分期高水位
	 */
	public double GetFqHighLevel(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate, double baseMoney) throws Exception {
		InveFeeHighLevel highLevelDao = new InveFeeHighLevel();
		highLevelDao.setDbConn(getDbConn());
		
		return highLevelDao.GetFqHighLevel(invefee, accDate, chargingBaseDate, accrualFeeRate, baseMoney);
	}
	
	/**
	 * 保存高水位
	 */
	public double SaveHighLevel(String portCode, String portClsCode,InveFee invefee, Date actDate, double NAV1, double NAV0, double baseMoney, double zcjz, double fe, double PF) throws Exception {
			
		InveFeeHighLevel highLevelDao = new InveFeeHighLevel();
		highLevelDao.setDbConn(getDbConn());
		
		return highLevelDao.SaveHighLevel(portCode, portClsCode, invefee, actDate, NAV1, NAV0, baseMoney, zcjz, fe, PF);
	}
	
	/**
	 * 获取基准日期
	 */
	public Date GetFeeBaseDate(InveFee invefee, Date accDate, InvePara chargingBaseDate) throws Exception {
		Date baseDate = null;
		
		InveFeeBaseDateDao feeBase = new InveFeeBaseDateDao();
		baseDate = feeBase.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		
		return baseDate;
	}
	
	/**
	 * 计算货币基金每万份收益
	 */
	public double calcHbjjWfsy(String portCode, Date accDate, String syzfe) throws Exception
	{
		// Reads the portfolio's share figure for accDate from AssetStatsService and the day's
		// income minus expense from calcHbjjBrsy, then scales the income to per 10,000 shares.
		AssetStatsService assetApi = new AssetStatsService ();
		assetApi.setDbConn(getDbConn());
		double sszb = assetApi.assetShare(portCode, accDate);
		double wfsy = 0;
		
		double brsy = calcHbjjBrsy (portCode, accDate,syzfe);
		
		// Example for the else branch: income 500 and share 10,000,000 give 500 × 10000 /
		// 10,000,000 = 0.5. In the HB_DAYT0 branch the income is first taken out of the share,
		// giving 500 × 10000 / 9,999,500; the else branch divides by 1 when the share is 0.
		if(ParamsConsts.HB_DAYT0.equals(syzfe))
			wfsy = brsy * 10000 / (sszb - brsy);
		else 
			wfsy = brsy * 10000 / (sszb==0?1:sszb);
		
		return wfsy;
	}
	
	/**
	 * 计算货币基金期间累计每万份收益
	 */
	public double calcHbjjWfsy(String portCode, Date startDate, Date endDate) throws Exception{
		double wfsy = 0d;//每万份收益
		double qjljmwfsy = 0d;
		// The mode passed to calcHbjjBrsy and compared with HB_DAYT0 is fixed to a single space
		// for the whole range.
		String syzfe = " ";
		Date accDate;
		try {
			// When startDate is after endDate nothing is computed and 0 is returned.
			if(YssFun.dateDiff(startDate, endDate) >= 0){
			// Steps one calendar day at a time from startDate through endDate inclusive, so
			// holidays are counted too. Example: three days at 0.5, 0.4 and 0.6 sum to 1.5.
			for(accDate = startDate;YssFun.dateDiff(accDate, endDate) >= 0;accDate = YssFun.addDay(accDate, 1 )){
				AssetStatsService assetApi = new AssetStatsService ();
				assetApi.setDbConn(getDbConn());
				double sszb = assetApi.assetShare(portCode, accDate);
				
				double brsy = calcHbjjBrsy (portCode, accDate,syzfe);
				
				if(ParamsConsts.HB_DAYT0.equals(syzfe))
					wfsy = brsy * 10000 / (sszb - brsy);
				else 
					wfsy = brsy * 10000 / (sszb==0?1:sszb);
				
				qjljmwfsy = qjljmwfsy + wfsy;
			}
			return qjljmwfsy;
			}
		}
		catch (Exception e) {
			// An exception on any day is logged and swallowed, and the total accumulated up to
			// that day is returned instead of an error.
			logger.log("计算货币基金期间累计每万份收益时失败!",e);
		}
		return qjljmwfsy;
	}
	
	
	
	/**
	 * 计算货币基金本日收益（收入 - 费用）
	 */
	public double calcHbjjBrsy(String portCode, Date accDate,String syzfe) throws Exception
	{
		AssetStatsService assetApi = new AssetStatsService ();
		assetApi.setDbConn(getDbConn());
		double brsr = 0;
		double brfy = 0;
		double brsy = 0;
		List<String> actList = null;
		
		// Both sums cover the interval from the previous calendar day to accDate, as passed to
		// accrualFunc.
		Date preDate = YssFun.addDay(accDate, -1);
		int fundWay = -1;
		int feeWay = 1;
		
		// Items with N_FUND_WAY −1 are summed as income and items with 1 as expense; the same
		// direction value goes to accrualFunc for each item.
		actList = getYsxSyItems (fundWay); //获取收入类损益项目
	
		// getYsxSyItems returns null rather than an empty list when no items exist, so both null
		// and empty are checked.
		if (actList != null && !actList.isEmpty()) {
			for (String daiCode : actList) {
				brsr += assetApi.accrualFunc(portCode, preDate, accDate, "", daiCode, fundWay, "N_PORT_MONEY",null);
			}
		}
		
		actList = getYsxSyItems (feeWay); //获取费用类损益项目
		
		if (actList != null && !actList.isEmpty()) {
			for (String daiCode : actList) {
				brfy += assetApi.accrualFunc(portCode, preDate, accDate, "", daiCode, feeWay, "N_PORT_MONEY",null);
			}
		}
		
		// Example: income 800 and expense 300 give 500.
		brsy = brsr - brfy;
		
		return brsy;
	}
	
	/**
	 * Lists C_DAI_CODE values of KC_SY items for one N_FUND_WAY, excluding GYBD and GYBD_KTTD; the
	 * list is created only when the first row arrives, so an empty result comes back as null.
	 */
	private List<String> getYsxSyItems(int fundWay) throws SQLException {
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String sql = "";
		try{
			sql = "SELECT A.C_DAI_CODE FROM　T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = ? AND A.C_DAI_CODE != 'GYBD'"
					+ " AND A.C_DAI_CODE != 'GYBD_KTTD'";
			pst = getDbConn().prepareStatement(sql);
			pst.setInt(1, fundWay);
			rs = pst.executeQuery();
			while(rs.next()){
				if(actItems == null){
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}
		}catch(SQLException e){
			logger.log("查询已实现损益项目时失败!",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return actItems;
	}
	
	/**
	 * 根据当前业务日期及提取频率 获取上一次提取日期
	 */
	public Date getLastFeeDate(InveFee invefee, Date busDate) throws Exception{
		// Maps the fee's frequency code to its previous fee date; a null or blank code is treated
		// as JT_DAY.
		String dvDayType = invefee.getC_DV_DAY_TYPE();
		
		if(dvDayType == null || dvDayType.trim().length() == 0){
			dvDayType = "JT_DAY";
		}
		
		if(dvDayType.equals("JT_DAY")) //日
		{
			// Daily frequency: the previous calendar day.
			return YssFun.addDay(busDate, -1);
		}
		else if(dvDayType.equals("JT_WORKDAY"))//工作日
		{
			// Workday frequency asks HolidaysAide for the workday one step back; with no holiday
			// code set, busDate itself is returned. The month-end and year-end workday cases use
			// the same fallback.
			String hdayCode = invefee.getC_HDAY_CODE();
			if(hdayCode != null && hdayCode.trim().length() != 0){
				return HolidaysAide.getTargetDateOnHoliday(busDate, hdayCode,-1, "DATETYPE_WORK");
			}else{
				return busDate;
			}
		}
		else if(dvDayType.equals("JT_DUE_DAY")) //到期日
		{
			// Due-date frequency ignores busDate and returns the portfolio date from
			// GetPortBuildOrCloseDate with the true flag.
			Date closeDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(),true);
			return closeDate;
		}
		else if(dvDayType.equals("JT_EOM"))//月末
		{
			// Month end: the last day of the month before busDate's month.
			Date curMonLastDate = CalendarUtil.GetCurrentMonthLastDate(YssFun.addMonth(busDate, -1));
			return curMonLastDate;
		}
		else if(dvDayType.equals("JT_EOM_WD")) //月末工作日
		{
			String hdayCode = invefee.getC_HDAY_CODE();
			if(hdayCode != null && hdayCode.trim().length() != 0){
				Date endWorkMonDate = HolidaysAide.getEndWorkDayOnMonth(YssFun.addMonth(busDate, -1), hdayCode);
				return endWorkMonDate;
			}else{
				return busDate;
			}
		}
		else if(dvDayType.equals("JT_EOY")) //年末
		{
			// Year end: the last day of the year before busDate's year; the workday variant below
			// then asks for the last workday of that month.
			Date yearLastDay = CalendarUtil.GetYearLastDay(YssFun.addYear(busDate, -1));
			return yearLastDay;
		}
		else if(dvDayType.equals("JT_EOF_WD")) //年末工作日
		{
			String hdayCode = invefee.getC_HDAY_CODE();
			if(hdayCode != null && hdayCode.trim().length() != 0){
				Date yearLastDay = CalendarUtil.GetYearLastDay(YssFun.addYear(busDate, -1));
				Date yearLastWorkDay = HolidaysAide.getEndWorkDayOnMonth(yearLastDay, hdayCode);
				return yearLastWorkDay;
			}else{
				return busDate;
			}
		}
		else if(dvDayType.equals("JT_QJFRQ")) //区间频率
		{
			// Custom frequency reads the latest configured fee date from baseDateDao.
			return baseDateDao.getLatestFeeDate(invefee, busDate);
		}
		else if(dvDayType.equals("JT_FOW_WD")) //按周
		{
			// Weekly: passes busDate itself to getLastWorkDayOfWeek, while getNextFeeDate adds 7
			// days before the same call.
			return HolidaysAide.getLastWorkDayOfWeek(busDate, invefee.getC_HDAY_CODE());
		}
		else if(dvDayType.equals("JT_CLRDR"))
		{
			// JT_CLRDR moves busDate back one year and leaves through the final return.
			busDate = YssFun.addYear(busDate, -1);
		}
		else if(dvDayType.equals("JT_YJBCJTR") || dvDayType.equals("JT_WD_CYJBCR")) //业绩报酬计提日
		{
			// Performance-fee date types take the last YYL_YJBCF accrual date before busDate from
			// the voucher table, which is null when none exists.
			Date lastYjbcDate = getLastCalDate(invefee.getC_PORT_CODE(), busDate, "YYFY", "YYL_YJBCF");
			return lastYjbcDate;
		}
		else if(dvDayType.equalsIgnoreCase("JT_GZRCYJBCYSHQR")
				|| dvDayType.equalsIgnoreCase("JT_YJBCYSHQRR"))
		{
			// These two codes are compared ignoring case and resolve through GetLastFeeDate3.
			busDate = baseDateDao.GetLastFeeDate3(invefee,busDate);
		}
		else if(dvDayType.equalsIgnoreCase("JT_YJBCJTR"))
		{
			busDate = baseDateDao.GetLastYjbcjtDate(invefee,busDate);
		}
		// Any code not matched above returns busDate unchanged; JT_CLRDR and the case-insensitive
		// branches also leave here with busDate replaced.
		return busDate;
	}
	
	/**
	 * 获取分级日期表中指定日期之前最近的一条日期
	 * listKind 为0时取 D_TO_LIST，否则取 D_OFF_LIST
	 */
	public Date getJzrq(InveFee invefee, Date date, String type, int listKind) throws SQLException{
		Date jzrqDate = null;
		List<java.sql.Date> list = new ArrayList<java.sql.Date>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		try{
			
			if(listKind == 0){
				buffer.append(" select D_TO_LIST  ");
			}else{
				buffer.append(" select D_OFF_LIST  ");
			}
			buffer.append(" from T_P_AA_PORT_CLS_DAY ");
			buffer.append(" where c_port_code = ?  ");
			buffer.append(" and C_DV_DATE_TYPE = ? ");
			buffer.append(" AND D_OFF_LIST < ? ");
			buffer.append(" AND N_CHECK_STATE = 1 ");
			// Ordering is always by D_OFF_LIST, even when D_TO_LIST is selected, so listKind 0
			// returns the D_TO_LIST of the row with the latest D_OFF_LIST before date.
			buffer.append(" ORDER BY D_OFF_LIST DESC ");
			String sql = buffer.toString();
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setString(2, type);
			pst.setDate(3, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			while(rs.next()){
				if(listKind ==0){
					list.add(rs.getDate("D_TO_LIST"));
				}else{
					list.add(rs.getDate("D_OFF_LIST"));
				}
			}
			// Only the first row is used although all rows are read; at least one matching checked
			// row must exist, since list.get(0) throws IndexOutOfBoundsException on an empty list.
			jzrqDate = list.get(0);
		}catch(SQLException e){
			logger.log(e.getMessage(),e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return jzrqDate;
	}
	
	/**
	 * 获取费用提取次数
	 * @param invefee
	 * @param busDate
	 * @throws Exception
	 */
	public int getFeeCount(InveFee invefee,Date busDate)throws Exception{
		// Counting starts at 1, so the result is one more than the number of configured dates
		// before busDate.
		int N=1;
		List<Date> dates = null;
		
		String dvDayType = invefee.getC_DV_DAY_TYPE();
		
		if(StringUtil.IsNullOrEmpty(dvDayType)){
			return N;
		}
		
		// Only JT_QJFRQ loads dates; every other frequency returns 1.
		if(dvDayType.equals("JT_QJFRQ")) //区间频率
		{
			dates = baseDateDao.GetCustomFeeDateList(invefee);
		}
		
		if(dates != null && !dates.isEmpty()){
			for (Date date : dates) {
				// Strictly before: a configured date equal to busDate is not counted. Example:
				// dates on days 10, 20 and 30 with busDate on day 25 give 3.
				if(date.before(busDate)){
					N = N+1;
				}
			}
			return N;
		}
		
		return N;
	}

	/**
	 * 计算业绩报酬
	 * @param inveFee 运营费用对象
	 * @param actDate 凭证日期
	 * @param calRange 计提区间
	 * @param feeRate 计提比例
	 * @return
	 */
	public double getZxzqnbYjbc(InveFee inveFee, Date actDate, String calRange, String feeRate) throws Exception {
		// A local logger from LogManager is used here, hiding the inherited field for this method.
		Logger logger = LogManager.getLogger(getClass());
		double result = 0.0; //计提金额
		logger.log("示例券商：专户业绩报酬计提需求begin");
		
		String portCode = inveFee.getC_PORT_CODE(); //组合代码
		
		// getSumNetValue yields 0 when the statistic row is missing, which then goes into the
		// difference as is.
		double curSumNetValue = getSumNetValue(portCode, actDate); //当天累计单位净值
		logger.log("当天累计单位净值:"+curSumNetValue);
		AssetStatsService assetService = new AssetStatsService ();
		assetService.setDbConn(getDbConn());
		double curAssetMoney = assetService.assetShare(portCode, actDate); //当天资产份额
		logger.log("当天资产份额:"+curAssetMoney);
		double calBaseIndex = getCalBaseIndex(inveFee, calRange, actDate); //计提基准
		logger.log("计提基准" + calBaseIndex);
		logger.log("业绩报酬比例:"+YssFun.toDouble(feeRate));
		
		// The range's last trading day decides whether a negative difference is kept.
		Date lastActDate = getLastActDate(inveFee, calRange, actDate); //获取计提区间最后交易日
		
		// On any day other than that last trading day a negative difference is clamped to 0, so
		// only the last trading day can produce a negative amount.
		double tmpDouble = YssD.sub(curSumNetValue, calBaseIndex);
		
		//非计提区间最后交易日时差额不小于0
		if(YssFun.dateDiff(actDate, lastActDate) != 0){
			logger.log("【否】");
			if(tmpDouble < 0)
				tmpDouble = 0;
		}else{
			logger.log("【是】");
		}
		// Example: value 1.25, base 1.20, share 1,000,000, rate 0.2 give 0.05 × 1,000,000 × 0.2 =
		// 10,000; with value 1.18 the result is 0 on an ordinary day but −4,000 on the last
		// trading day.
		result = YssD.mul(tmpDouble, curAssetMoney, YssFun.toDouble(feeRate)); //业绩报酬 = (当天累计单位净值-计提基准) * 资产份额 * 比例
		logger.log("专户业绩报酬结果："+result);
		logger.log("示例券商：专户业绩报酬计提需求end");
		return result;
	}

	/**
	 * 获取计提基准
	 * @param inveFee
	 * @param calRange
	 * @param actDate
	 * @return
	 * @throws Exception 
	 */
	private double getCalBaseIndex(InveFee inveFee,String calRange, Date actDate) throws Exception {
		double result = 0.0; //计提基准
		Date firstDayInCalRange = null; //计提区间第一天
		// An empty range defaults to monthly; a value other than the four known codes leaves
		// firstDayInCalRange null.
		if(StringUtil.IsNullOrEmpty(calRange)){
			calRange = "CAL_RANGE_MONTH";
		}
		
		if("CAL_RANGE_WEEK".equals(calRange)){
			firstDayInCalRange = DateUtil.getFirstNatureDayOnWeek(actDate);
		}else if("CAL_RANGE_MONTH".equals(calRange)){
			firstDayInCalRange = DateUtil.getFirstNatureDayOnMonth(actDate);
		}else if("CAL_RANGE_QUARTER".equals(calRange)){
			firstDayInCalRange = DateUtil.getFirstNatureDayOnQuarter(actDate);
		}else if("CAL_RANGE_YEAR".equals(calRange)){
			firstDayInCalRange = DateUtil.getFirstNatureDayOnYear(actDate);
		}
		
		//区间第一天取前一日的累计单位净值
		//其他日期取上次计提日的累计单位净值，无计提记录时取1
		if(YssFun.dateDiff(actDate, firstDayInCalRange) == 0){
			// On the first day of the range the base is the previous day's cumulative unit value,
			// so the gain is measured from the range start.
			result = getSumNetValue(inveFee.getC_PORT_CODE(),YssFun.addDay(firstDayInCalRange,-1));
		}else{
			// Otherwise the base is the value on the last YYL_YJBCF accrual day before actDate,
			// which may lie in an earlier range; 1.0 is used when no such accrual exists.
			Date lastCalDate = getLastCalDate(inveFee.getC_PORT_CODE(), actDate, "YYFY", "YYL_YJBCF");
			if(lastCalDate == null){
				result = 1.0;
			}else{
				result = getSumNetValue(inveFee.getC_PORT_CODE(),lastCalDate);
			}
		}
		return result;
	}
	
	/**
	 * 获取计提区间最后交易日
	 * @param inveFee
	 * @param calRange
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	private Date getLastActDate(InveFee inveFee,String calRange, Date actDate)throws Exception{
		// Starts as the current time, which is returned unchanged if calRange is none of the four
		// codes; an empty calRange defaults to monthly.
		Date result = new Date();
		HdayService hdayService = new HdayService();
		if(StringUtil.IsNullOrEmpty(calRange)){
			calRange = "CAL_RANGE_MONTH";
		}
		
		if("CAL_RANGE_WEEK".equals(calRange)){
			result = DateUtil.getLastNatureDayOnWeek(actDate);
		}else if("CAL_RANGE_MONTH".equals(calRange)){
			result = DateUtil.getLastNatureDayOnMonth(actDate);
		}else if("CAL_RANGE_QUARTER".equals(calRange)){
			result = DateUtil.getLastNatureDayOnQuarter(actDate);
		}else if("CAL_RANGE_YEAR".equals(calRange)){
			result = DateUtil.getLastNatureDayOnYear(actDate);
		}
		//如果日期为节假日，取上一个交易日
		String hdayCode = StringUtil.IsNullOrEmpty(inveFee.getC_HDAY_CODE()) ? "CN" : inveFee.getC_HDAY_CODE();
		String dayType = inveFee.getC_DV_DAY_TYPE();
		// The range end moves back one workday only for the JT_WORKDAY type and only when the range
		// end itself is not a workday. The calendar defaults to CN.
		if("JT_WORKDAY".equals(dayType) && !HolidaysAide.isWorkDay(result, hdayCode))
			result = YssFun.toDate(hdayService.getDay(YssFun.formatDate(result), "-1", hdayCode, "W"));
		return result;
	}

	/**
	 * 获取累计单位净值
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception 
	 */
	public double getSumNetValue(String portCode, Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0;
		try{
			String sql = "select C_KM_NAME from T_R_FR_ASTSTAT  where c_port_code = ? and C_KEY_CODE = 'LJDWJZ' and C_KM_CODE = '904'" + 
			" and d_aststat = ?";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = YssFun.toDouble(rs.getString(1));
			}
		}catch(Exception ex){
			logger.log("获取累计单位净值时失败!", ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
	
	/**
	 * 获取最后一次计提日期
	 * @param portCode
	 * @param actDate
	 * @param daiCode
	 * @param feeCode 业绩报酬  YYL_YJBCF
	 */
	public Date getLastCalDate(String portCode, Date actDate,String daiCode,String feeCode) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date result = null;
		try{
			// ROWNUM on the ordered inner query returns the latest d_chk_acc strictly before
			// actDate; no row gives null, which getCalBaseIndex reads as no previous accrual.
			String sql = "select * from (select d_chk_acc from T_D_AI_ACT_VAL where c_port_code = ? and c_dai_code = ? and c_fee_code = ? and d_chk_acc < ? order by d_chk_acc desc) where rownum = 1 " ; 
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, daiCode);
			pst.setString(3, feeCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDate(1);
			}
		}catch(Exception ex){
			logger.log("根据凭证日期获取费用的最后一次计提日期时失败!",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
	
	/**
	 * 获取固定金额服务费余额
	 * @param invefee
	 * @param accDate
	 * @param feeRateYearDates
	 * @param baseMoney
	 * @return
	 * @throws Exception
	 */
	public double GetBdFeeBal(InveFee invefee, Date accDate,
			InvePara feeRateYearDates, double baseMoney, String bndcxts) throws Exception {
		InveFeeDbServiceFee serviceFeeDao = new InveFeeDbServiceFee();
		serviceFeeDao.setDbConn(getDbConn());
		
		return serviceFeeDao.GetBdFeeBal(invefee, accDate, feeRateYearDates, baseMoney, bndcxts);
	}
	
	

	/**
	 * 获取基准日期
	 */
	public Date getBaseDate(InveFee invefee, Date accDate, InvePara chargingBaseDate) throws Exception {
		InveFeeBaseFee baseFee = new InveFeeBaseFee();
		baseFee.setDbConn(getDbConn());
		Date result = baseFee.getBaseDate(invefee, accDate, chargingBaseDate);
		
		return result;
	}
	
	/**
	 * 资产净值排除延期缴款额
	 * @return
	 */
	public double getZcjzExceptYlj(InveFee invefee, Date accDate,InvePara chargingBaseDate) throws Exception{
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		return baseFee.getZcjzExceptYlj(invefee, accDate, chargingBaseDate);
	}
	
	/**
	 * 获取计费开始日期
	 * @param portCode
	 * @param actDate
	 * @param feeCode
	 */
	public Date getFeeBeginDate(String portCode, Date actDate,String feeCode) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date result = null;
		try{
			// Returns d_begin of a checked fee row whose d_begin..d_end range contains actDate; if
			// several rows match, the first one returned is used, and none gives null.
			String sql = "select d_begin from T_P_AB_INVE_FEE where c_port_code = ? and c_fee_code = ? and n_check_state=1 and ? between d_begin and d_end";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, feeCode);
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDate(1);
			}
		}catch(Exception ex){
			logger.log("获取计费开始日期时失败!",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 按历史范围获取最大指标值<br>
	 * 根据“运营费用参数表”中“计提服务费规模参数”<br>
	 * YYFY_LSFW_ZDKFRGS：最大开放日个数 <br>
	 * YYFY_LSFW_ZDYFGS：最大月份个数：取日期最大（成立日、查询日-n个月）开始计算<br>
	 * 其他：从成立日开始计算
	 * @param invefee
	 * @param accDate
	 * @param lsfwObj
	 * @param indexCode
	 * @return
	 */
	public double getMaxDwjzByLsfw(InveFee invefee, Date accDate,InvePara lsfwObj, String indexCode) throws Exception{
		// Starts at "0", so when no accruaLsfw parameter exists the method returns 0 right away.
		String zdkfrOrZdkf = "0";
		for (InvePara invePara : invefee.getParaList()){
			if(invePara.getC_PARA_CODE().equals("accruaLsfw")){
				// The count comes from the parameter's C_CTL_EXTEND text, which must be non-null
				// because equals is called on it below.
				zdkfrOrZdkf = invePara.getC_CTL_EXTEND();
				break;
			}
		}
		
		//为0时不计算
		if(zdkfrOrZdkf.equals("0")){
			return 0.0;
		}
		
		AssetReportStatistic reportStatistic = new AssetReportStatistic();
		reportStatistic.setDbConn(getDbConn());
		// lsfwObj must be non-null; its value chooses how far back the maximum is searched.
		String lsfwStr = lsfwObj.getC_PARA_VALUE();
		String portCode = invefee.getC_PORT_CODE();
		
		PortParameter parameter = new PortParameter();
		parameter.setDbConn(getDbConn());
		Port portObj = parameter.queryPort(portCode);
		// The portfolio build date is the earliest start allowed in the branches below.
		Date buildDate = YssFun.toDate(portObj.getD_BUILD());
		
		if("YYFY_LSFW_ZDKFRGS".equals(lsfwStr)){
			//最大开放日个数
			int days = YssFun.toInt(zdkfrOrZdkf);
			// Open-day count: the number is parsed with YssFun.toInt and passed to
			// getHistoryIndexForJfr.
			return reportStatistic.getHistoryIndexForJfr(invefee, accDate, indexCode, days);
		} else if("YYFY_LSFW_ZDYFGS".equals(lsfwStr)){
			//最大月份个数：起始日不早于成立日
			Date startDate = YssFun.addMonth(accDate, YssFun.toInt(zdkfrOrZdkf) * (-1));
			// Example: with 6 months and a portfolio built 4 months before accDate, the computed
			// start lies before the build date and is moved up to it.
			if(YssFun.dateDiff(startDate, buildDate) > 0){
				startDate = buildDate;
			}
			return reportStatistic.assetMaxIndex(portCode, startDate, accDate, indexCode);
		}else{
			//其他情况从成立日开始计算
			return reportStatistic.assetMaxIndex(portCode, buildDate, accDate, indexCode);
		}
	}

	/**
	 * 获取上一计费日期
	 */
	public Date getPreDateDvDateType(InveFee invefee, Date busDate)throws Exception{
		return baseDateDao.GetPreDateDvDateType(invefee, busDate);
	}

	/**
	 * 计算当前日距离上次计提日跨越了几个计提区间
	 * @param calRange 计提频率
	 * @param lastCalDate 上次计提日期
	 * @param actDate 当前计提日期
	 */
	public double getRangeCount(String calRange,Date lastCalDate, Date actDate)throws Exception {
		double result = 0.0; //计提区间（次数）
		
		// Without a previous accrual date the count is 0.
		if(lastCalDate == null)
			return result;
		
		try {
			//算出当前计提日和上次计提日之间的天数和月数
			int days = YssFun.dateDiff(lastCalDate, actDate)+1;
			int months = YssFun.monthDiff(lastCalDate, actDate);
			// A month counts only once its day of month is reached: if YssFun.monthDiff returns 4
			// from a 15th to a 10th, months becomes 3.
			if(YssFun.getDay(actDate)<YssFun.getDay(lastCalDate)){
				months = months -1;
			}
			// Integer division runs before Math.floor: 20 days give 2 weeks, 7 months give 2
			// quarters, 730 days give 2 years, and an unknown calRange leaves 0.
			if("CAL_RANGE_WEEK".equals(calRange)){
				result = Math.floor(days / 7);
			}else if("CAL_RANGE_MONTH".equals(calRange)){
				result = months;
			}else if("CAL_RANGE_QUARTER".equals(calRange)){
				result = Math.floor(months/3);
			}else if("CAL_RANGE_YEAR".equals(calRange)){
				result = Math.floor(days / 365);
			}
		}catch (Exception e) {
			logger.log("根据计提区间获取距离上次计提日时跨区间数时失败!",e);
			throw e;
		}
		return result;
	}

	/**
	 * 计算高水位
	 */
	public double GetZSZQHighLevel(InveFee invefee, Date accDate,
			InvePara chargingBaseDate, double accrualFeeRate, double baseMoney)
			throws Exception {
		InveFeeHighLevel inveFeeHighLevel =new InveFeeHighLevel();		
		inveFeeHighLevel.setDbConn(getDbConn());
		return inveFeeHighLevel.GetZSZQHighLevel(invefee, accDate, chargingBaseDate, accrualFeeRate, baseMoney);
	}

	/**
	 * 核算固定费用--整期共用(按周期计算)
	 * */
	public double GetFixFeeLimit (InveFee invefee, Date accDate, InvePara limitType, double baseFeeAmount, 
			double startMoney, double lastMoney, int limitDays, InvePara dateType, InvePara isConvert) throws Exception
	{
		InveFeeFixFeeLimit limitFee = new InveFeeFixFeeLimit ();
		limitFee.setDbConn(getDbConn());
		return limitFee.GetFixFeeLimit (invefee, accDate, limitType, baseFeeAmount, startMoney, lastMoney,limitDays,dateType,isConvert,null);
	}

	/**
	 * 财务公式+计费基数  ZJBLWS
	 * */
	public double getKmZqyeFee(InveFee invefee, Date accDate, InvePara chargingBaseDate, InvePara chargingBase, InvePara feeRateYearDates, InvePara zjblws) throws Exception{
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		Date feeDate = baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		double dayDate = inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
		// The zjblws value is parsed with Integer.parseInt, so a non-integer value throws
		// NumberFormatException before the helper is reached.
		int blws = Integer.parseInt(zjblws.getC_PARA_VALUE());
		double result = baseFee.GetBaseFee(invefee, accDate, feeDate, chargingBase,dayDate,blws);
		
		return result;
	}
	
	/**
	 * 获取最新计提高水位的日期
	 */
	public Date queryHighLevelDate(InveFee invefee,Date accDate) throws Exception{
		InveFeeHighLevel highLevelDao =new InveFeeHighLevel();		
		highLevelDao.setDbConn(getDbConn());
		return highLevelDao.queryHighLevelDate(invefee, accDate);
	}

	/**
	 * Passes both the comparison base and its date parameter to the four-argument GetFloatCompBase
	 * of the helper.
	 */
	public double GetCompRef(InveFee invefee, Date accDate,InvePara floatCompBase, InvePara flatCompBaseDate) throws Exception {
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatCompBase(invefee, accDate, floatCompBase,flatCompBaseDate);
	}

	public double GetFloatCompBase(InveFee invefee, Date accDate, InvePara floatCompBaseDate, InvePara floatCompBase) throws Exception {
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		return floatFee.GetFloatCompBase(invefee, accDate, floatCompBase);
	}
	
	/**
	 * 根据组合编号获取组合费率
	 * @param portCode
	 * @param date
	 * @param feeCode
	 * @return
	 * @throws Exception
	 */
	public double getFeeRateByPortCode(String portCode, Date date, String feeCode) throws Exception{
		InveFeeBaseDateDao feeBaseData = new InveFeeBaseDateDao();
		feeBaseData.setDbConn(getDbConn());
		InveFee inveFee = new InveFee();
		inveFee.setC_FEE_CODE(feeCode);
		inveFee.setC_PORT_CODE(portCode);
		return YssFun.toDouble(feeBaseData.getPara(inveFee,date,"accrualFeeRate"));
	}

	public double GetFloatFeebyBusMoney(InveFee invefee, Date accDate,
			InvePara ratioFormula, double busMoney) throws Exception {
		InveFeeFloatFee  floatFee = new InveFeeFloatFee();
		floatFee.setDbConn(getDbConn());
		return	floatFee.GetFloatRate (invefee, accDate, ratioFormula,busMoney );
		
	}
	/**
	 * 求历史提取年化收益率
	 */
	public double GetNHSYL(Date accDate,InveFee invefee ,double FeeRateYear) throws Exception {
		// Only the portfolio code is taken from the fee object.
		InveFeeSYLFDLJ InveFeeSYLFDLJ =new InveFeeSYLFDLJ();	
		InveFeeSYLFDLJ.setDbConn(getDbConn());
		return InveFeeSYLFDLJ.getMoney(invefee.getC_PORT_CODE(), accDate,FeeRateYear);
	}

	/**
	 * 收益率分段累进计费
	 */
	public double GetSYLFDLJ(Double R ,Date accDate,
			InvePara ratioFormula, InveFee invefee,double FeeRateYear) throws Exception {
		InveFeeSYLFDLJ InveFeeSYLFDLJ =new InveFeeSYLFDLJ();	
		InveFeeSYLFDLJ.setDbConn(getDbConn());
		return InveFeeSYLFDLJ.GetSYLFDLJ(R, accDate,ratioFormula, invefee.getC_PORT_CODE(),FeeRateYear);
	}
	/**
	 * 浮动费用计算，非年末日期按上年末日期计算
	 */
	public double GetFloatFeeR(InveFee invefee, Date accDate,
			InvePara ratioFormula, double r) throws Exception {
		InveFeeFloatFee floatFee = new InveFeeFloatFee ();
		floatFee.setDbConn(getDbConn());
		
		// Any day other than the year-end (-12-31) of its own year is replaced by the previous
		// year's year-end before the helper runs, so mid-year calls use the prior year-end.
		if(DateUtil.dayDiff(accDate, DateUtil.stringtoDate(DateUtil.getYear(accDate)+"-12-31","yyyy-MM-dd"))!=0L){
			accDate=DateUtil.stringtoDate((DateUtil.getYear(accDate)-1)+"-12-31","yyyy-MM-dd");
		}
		
		return floatFee.GetFloatFeeR(invefee, accDate,ratioFormula, r);
	}
	
	/**
	 * 取上一业绩报酬计提日
	 * @param portCode
	 * @param clsPort
	 * @param actDate
	 * @param dateType
	 * @return
	 * @throws Exception
	 */
	public Date getLastYJBCJTDate(String portCode, String clsPort, Date actDate, String dateType)throws Exception {
		return baseDateDao.getLastYJBCJTDate(portCode, clsPort, actDate, dateType);
	}
	
	/**
	 * 按账户及期间内的提前交易分段计算费用合计
	 * @param portCode
	 * @param lastDay
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public double getAccountNumberFee(String portCode, Date lastDay, Date accDate, InveFee invefee, double flnts, InvePara chargingBaseDate, InvePara chargingBase)throws Exception {
		
		// Sums, over every account from getAccountNumber, balance × dwjz × rate × days / year
		// days, each term rounded to 4 places.
		ZjzjTradeService zjzj =new ZjzjTradeService();
		List<ZjzjTrade> list = zjzj.getAccountNumber(portCode);
		List<ZjzjTrade> list_tq = null;
		Calendar calendar = Calendar.getInstance();
		double tgfflnts=0;
		double glfflnts=0;
		// Feesum is the running total across accounts; Fee and Banlance are reset per account in
		// the branches below.
		double Feesum =0;
		double Fee =0;
		double Banlance =0;
		double Banlance_tq =0;
		double Rate =0;
		//取结转估值资产净值
		InveFeeBaseFee baseFee = new InveFeeBaseFee();
		baseFee.setDbConn(getDbConn());
		// A single dwjz value, taken on accDate, is applied to every account and segment.
		double dwjz = baseFee.getSCJEdwjz(portCode,accDate,invefee,chargingBaseDate,chargingBase);
		
	
		for(int i=0;i<list.size();i++){
			// Only YYL_GLF and YYL_TGF take a rate from the account; for any other fee code Rate
			// stays 0 and every term is 0.
			if(invefee.getC_FEE_CODE().equals("YYL_GLF")){
				// Account rates are stored as percent text, so "1.5" becomes 0.015.
				Rate =Double.parseDouble( list.get(i).getN_GLRATE())/100;
				// An account-level year-day setting replaces flnts and the replacement stays in
				// effect for later accounts without their own setting; Calendar.getInstance()
				// holds the current time, so DAYS_OF_YEAR gives the current year's length.
				if (list.get(i).getC_GLFYEARS()!=null){//账户设置了年天数时优先使用
					if(list.get(i).getC_GLFYEARS().equals("DAYS_OF_YEAR")){
						glfflnts = calendar.getActualMaximum(Calendar.DAY_OF_YEAR); //获取一年最大的天数
					}else if(list.get(i).getC_GLFYEARS().equals("JFTS_360")){//计费天数
						glfflnts = 360;
					}else if(list.get(i).getC_GLFYEARS().equals("JFTS_365")){//计费天数
						glfflnts = 365;
					}else if(list.get(i).getC_GLFYEARS().equals("JFTS_366")){//计费天数
						glfflnts = 366;
					}
					flnts =glfflnts;
				}
			}
			if(invefee.getC_FEE_CODE().equals("YYL_TGF")){
				Rate =Double.parseDouble( list.get(i).getN_TGRATE())/100;
				if (list.get(i).getC_TGFYEARS()!=null){//账户设置了年天数时优先使用
					if(list.get(i).getC_TGFYEARS().equals("DAYS_OF_YEAR")){
						tgfflnts = calendar.getActualMaximum(Calendar.DAY_OF_YEAR); //获取一年最大的天数
					}else if(list.get(i).getC_TGFYEARS().equals("JFTS_360")){//计费天数
						tgfflnts = 360;
					}else if(list.get(i).getC_TGFYEARS().equals("JFTS_365")){//计费天数
						tgfflnts = 365;
					}else if(list.get(i).getC_TGFYEARS().equals("JFTS_366")){//计费天数
						tgfflnts = 366;
					}
					flnts =	tgfflnts;
				}
			}
			
			// Early withdrawals of this account between lastDay and accDate; each one splits the
			// charging period.
			list_tq =zjzj.getAccountNumberTQ(portCode,lastDay,accDate,list.get(i).getC_ACCOUNT_NB());
			// The starting balance is the confirmed amount less the early withdrawals taken up to
			// lastDay.
			Banlance =Double.parseDouble(list.get(i).getN_QR_AMOUNT())-zjzj.getQRamountTQ(portCode,lastDay,list.get(i).getC_ACCOUNT_NB());
			
			// No withdrawals in the period: a single term is charged.
			if(list_tq.size()==0||list_tq==null){
				// Settled within lastDay + 1 through accDate: charged from the day before
				// settlement to accDate. Example: balance 1,000,000, dwjz 1, rate 0.01, 10 days
				// and 365 year days give 10,000 × 10 / 365 = 273.9726.
				if((YssFun.dateDiff(YssFun.parseDate(list.get(i).getD_SETT()),YssFun.addDay(lastDay, 1))<=0)&&YssFun.dateDiff(YssFun.parseDate(list.get(i).getD_SETT()),accDate)>=0){
					Fee =YssFun.roundIt(Banlance*dwjz*Rate*YssFun.dateDiff(YssFun.addDay(YssFun.parseDate(list.get(i).getD_SETT()), -1),accDate)/flnts,4);	
				}else if (YssFun.dateDiff(YssFun.parseDate(list.get(i).getD_SETT()),YssFun.addDay(lastDay, 1))>0){
					// Settled on or before lastDay: charged over the days from lastDay to accDate;
					// settled after accDate: 0.
					Fee =YssFun.roundIt(Banlance*dwjz*Rate*YssFun.dateDiff(lastDay,accDate)/flnts,4);	
				}else{
					Fee=0;
				}
			}else if ((YssFun.dateDiff(YssFun.parseDate(list.get(i).getD_SETT()),YssFun.addDay(lastDay, 1))<=0)&&YssFun.dateDiff(YssFun.parseDate(list.get(i).getD_SETT()),accDate)>=0){
				// With early withdrawals the period is split at each settlement date. Each segment
				// charges the balance remaining after earlier withdrawals, and the last segment
				// runs through accDate. This branch divides by flnts.
				Banlance_tq=0;
				Fee =0;
				Date jtDay=YssFun.parseDate(list.get(i).getD_SETT());
				for(int j=0;j<list_tq.size();j++){		
					// Example: 1,000 units, dwjz 1, rate 0.365 and 365 year days (0.001 per
					// unit-day); a 400 withdrawal settling 5 days after jtDay adds 5, and with 3
					// days from its settlement to accDate + 1 the last segment adds 600 × 3 ×
					// 0.001 = 1.8, total 6.8.
					Fee +=YssFun.roundIt((Banlance-Banlance_tq)*dwjz*Rate*(YssFun.dateDiff(jtDay, YssFun.parseDate(list_tq.get(j).getD_SETT())))/flnts,4);
					Banlance_tq+=Double.parseDouble(list_tq.get(j).getN_QR_AMOUNT());
					jtDay = YssFun.parseDate(list_tq.get(j).getD_SETT());
					if(j==list_tq.size()-1){
						Fee +=YssFun.roundIt((Banlance-Banlance_tq)*dwjz*Rate*(YssFun.dateDiff(YssFun.parseDate(list_tq.get(j).getD_SETT()), YssFun.addDay(accDate, 1)))/flnts,4);
					}
				}
			}else if(YssFun.dateDiff(YssFun.parseDate(list.get(i).getD_SETT()),YssFun.addDay(lastDay, 1))>0){
				Banlance_tq=0;
				Fee =0;
				// Same segmentation for accounts settled before the period, starting the day after
				// lastDay.
				Date jtDay=YssFun.addDay(lastDay, 1);
				for(int j=0;j<list_tq.size();j++){		
					Fee +=YssFun.roundIt((Banlance-Banlance_tq)*dwjz*Rate*(YssFun.dateDiff(jtDay, YssFun.parseDate(list_tq.get(j).getD_SETT())))/flnts,4);
					Banlance_tq+=Double.parseDouble(list_tq.get(j).getN_QR_AMOUNT());
					jtDay = YssFun.parseDate(list_tq.get(j).getD_SETT());
					if(j==list_tq.size()-1){
						Fee +=YssFun.roundIt((Banlance-Banlance_tq)*dwjz*Rate*(YssFun.dateDiff(YssFun.parseDate(list_tq.get(j).getD_SETT()), YssFun.addDay(accDate, 1)))/flnts,4);
					}
				}
			}else{
				Fee=0;
			}
			// Each account's Fee is added once; accounts that fall through to 0 add nothing.
			Feesum+=Fee;
		}
		return Feesum;
		
	}
	

	/**
	 * 第一次取值日 第二次取值日获取（前一日）
	 * @param invefee
	 * @param accdate
	 * @param paracode
	 * @param rank 为1时取最近一次，否则取第二次
	 * @return
	 * @throws SQLException
	 */
	public Date getYzrq(InveFee invefee, Date accdate,String paracode,int rank) throws SQLException{
		Date date = null;
		List<Date> list = new ArrayList<Date>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		try{
			// Finds the D_BEGIN values of one parameter code under the fee definition matched by
			// portfolio, fee code, begin, end and algorithm; the inner select is compared with =,
			// so it must match at most one row.
			buffer.append(" select  D_BEGIN  ");
			buffer.append("     from  T_P_AB_INVE_PARA ");
			buffer.append("   where  c_iden_rela  =  ");
			buffer.append("               (select  c_iden ");
			buffer.append("                     from  T_P_AB_INVE_FEE ");
			buffer.append("                   where  c_port_code  =  ? ");
			buffer.append("                       and  c_fee_code  =  ? ");
			buffer.append("                       and  d_begin  =  ? ");
			buffer.append("                       and  d_end  =  ? ");
			buffer.append("                       and  c_algo_code  =  ?)  ");
			buffer.append("       and  c_para_code  =  ? ");
			buffer.append("       and  d_begin  <=  ? ");
			buffer.append(" order by d_begin desc ");
			String sql = buffer.toString();
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setString(2, invefee.getC_FEE_CODE());
			pst.setDate(3, YssFun.toSqlDate(invefee.getD_BEGIN()));
			pst.setDate(4, YssFun.toSqlDate(invefee.getD_END()));
			pst.setString(5, invefee.getC_ALGO_CODE());
			pst.setString(6, paracode);
			pst.setDate(7, YssFun.toSqlDate(accdate));
			rs = pst.executeQuery();
			int i= 0;
			// Reads at most two rows, newest first.
			while(rs.next()){
				list.add(rs.getDate("D_BEGIN"));
				i++;
				if(i==2){
					break;
				}
			}
			// rank 1 takes the newest date and any other rank the second newest; a missing date
			// falls back to the current time.
			if(rank ==1){
				if(list.size()>=1){
					date = list.get(0);
				}
			}else{
				if(list.size()>=2){
					date = list.get(1);
				}
			}
			if(date==null){
				date = new Date();
			}
		}catch(SQLException e){
			logger.log(e.getMessage(),e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		// Returns the day before the chosen date: a latest D_BEGIN on day 20 gives day 19.
		return YssFun.addDay(date, -1);
	}
	
	/**
	 * 查询交易条数
	 */
	public int queryTradeCount(InvePara secType,String portCode,Date actDate)throws Exception{
		int qyInfo = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Counts trades on actDate whose security variety code starts with the parameter value and
		// whose C_DT_CODE ends in _BUY, _SELL, _KC or _PC; COUNT always returns one row.
		String strsql = " SELECT COUNT(1) AS COUNT FROM T_P_SV_SEC_BASE A,T_D_AC_TRADE_IVT B WHERE A.C_SEC_CODE = B.C_SEC_CODE "+
					    " AND B.C_PORT_CODE = ? AND D_TRADE = ? AND  A.C_SEC_VAR_CODE like ? AND (B.C_DT_CODE LIKE '%_BUY' OR B.C_DT_CODE LIKE '%_SELL' OR B.C_DT_CODE LIKE '%_KC' OR B.C_DT_CODE LIKE '%_PC') ";
		try{
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3,secType.getC_PARA_VALUE() + "%");
			rs = pst.executeQuery();
			while (rs.next()) {
				qyInfo =rs.getInt("COUNT");
			}	
			return qyInfo;
		}catch(SQLException e){
			logger.log(e.getMessage(),e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
	}
	
	
	/**
	 * 当前日向后（包括）当前日期的第一个约定计提日
	 * @param invefee
	 * @param busDate
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public Date getNextFeeDate(InveFee invefee, Date busDate, Connection conn) throws Exception{
		
		// Forward counterpart of getLastFeeDate: the first scheduled fee date on or after busDate,
		// with a null or blank frequency treated as JT_DAY.
		String dvDayType = invefee.getC_DV_DAY_TYPE();
		
		if(dvDayType == null || dvDayType.trim().length() == 0){
			dvDayType = "JT_DAY";
		}
		
		if(dvDayType.equals("JT_DAY")) //日
		{
			return YssFun.addDay(busDate, 0);
		}
		else if(dvDayType.equals("JT_WORKDAY"))//工作日
		{
			String hdayCode = invefee.getC_HDAY_CODE();
			if(hdayCode != null && hdayCode.trim().length() != 0){
				// Looks one workday forward with HolidaysAide; without a holiday code busDate is
				// returned.
				return HolidaysAide.getTargetDateOnHoliday(busDate, hdayCode,1, "DATETYPE_WORK");
				
			}else{
				return busDate;
			}
		}
		else if(dvDayType.equals("JT_DUE_DAY")) //到期日
		{
			// Rebinds the shared baseDateDao to conn; it keeps that connection for every later
			// call on this object until setDbConn runs again.
			baseDateDao.setDbConn(conn);
			Date closeDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(),true);
			return closeDate;
		}
		else if(dvDayType.equals("JT_EOM"))//月末
		{
			// Month-end frequencies use busDate's own month here, while getLastFeeDate uses the
			// previous month.
			Date curMonDate = CalendarUtil.GetCurrentMonthLastDate(busDate);
			return curMonDate;
		}
		else if(dvDayType.equals("JT_EOM_WD")) //月末工作日
		{
			String hdayCode = invefee.getC_HDAY_CODE();
			if(hdayCode != null && hdayCode.trim().length() != 0){
				Date endWorkMonDate = HolidaysAide.getEndWorkDayOnMonth(busDate, hdayCode);
				return endWorkMonDate;
			}else{
				return busDate;
			}
		}
		else if(dvDayType.equals("JT_EOY")) //年末
		{
			Date yearDay = CalendarUtil.GetYearLastDay(busDate);
			return yearDay;
		}
		else if(dvDayType.equals("JT_EOF_WD")) //年末工作日
		{
			String hdayCode = invefee.getC_HDAY_CODE();
			if(hdayCode != null && hdayCode.trim().length() != 0){
				Date yearDay = CalendarUtil.GetYearLastDay(busDate);
				Date yearWorkDay = HolidaysAide.getEndWorkDayOnMonth(yearDay, hdayCode);
				return yearWorkDay;
			}else{
				return busDate;
			}
		}
		else if(dvDayType.equals("JT_QJFRQ")) //区间频率
		{
			// Custom frequency: the next configured date from baseDateDao.
			return baseDateDao.getNextFeeDate(invefee, busDate);
		}else if(dvDayType.equals("JT_FOW_WD")) //按周
		{
			// Weekly: HolidaysAide receives busDate + 7.
			return HolidaysAide.getLastWorkDayOfWeek(YssFun.addDay(busDate, 7), invefee.getC_HDAY_CODE());
		}
		else
		{
			// JT_CLRDR, the performance-fee codes and any other code return busDate unchanged
			// here.
			return busDate;
		}
	}
	/**
	 * 取得同一运营费用品种在周期内计提凭证的发生额之和
	 * @param port
	 * @param assetStatsDate
	 * @param limitType
	 * @param begindate
	 * @param feecode
	 * @param dayfinal
	 * @return
	 */
	public double GetLimitHighLevel(String port,Date assetStatsDate,String limitType,Date begindate,String feecode,String dayfinal) throws Exception {	
		double value=0;
		// A null portfolio or begin date gives 0 without a query.
		if(port==null){
			return value;
		}
		if(begindate==null){
			return value;
		}
		Date StartDate ;
		// LIMIT_YEAR picks between begindate and the first day of assetStatsDate's year by the
		// sign of DateUtil.dayDiff.
		if("LIMIT_YEAR".equals(limitType)){
			String yyyy = DateUtil.getYear(assetStatsDate)+"-01-01";
			Date newdate =DateUtil.stringtoDate(yyyy,
					"yyyy-MM-dd");
			//比较起始日和本年年初，大的为起始日
			if(DateUtil.dayDiff(begindate, newdate)<0){
				StartDate =begindate;
			}else{
				StartDate =newdate;
			}
		}else if("LIMIT_CUSTOM".equals(limitType)){
			String clm="";
			String cld ="";
			// Month and day are zero-padded so the string parses as yyyy-MM-dd; month 3 and day 7
			// give "-03-07".
			if(DateUtil.getMonth(begindate)<10){
				clm ="0"+DateUtil.getMonth(begindate);
			}else{
				clm ="" +DateUtil.getMonth(begindate);
			}
			if(DateUtil.getDay(begindate)<10){
				cld ="0"+DateUtil.getDay(begindate);
			}else{
				cld =""+DateUtil.getDay(begindate);
			}
			Date newdate = DateUtil.stringtoDate(DateUtil.getYear(assetStatsDate)+"-"+clm+"-"+cld,
					 "yyyy-MM-dd");
			// LIMIT_CUSTOM starts at begindate's month and day in assetStatsDate's year or the
			// year before, chosen by the sign of dayDiff; any other limitType returns 0.
			if(DateUtil.dayDiff(assetStatsDate, newdate)<0){
				StartDate=newdate;
			}else{
				int newyear= DateUtil.getYear(assetStatsDate)-1;
				StartDate= DateUtil.stringtoDate(newyear+"-"+clm+"-"+cld,
						 "yyyy-MM-dd");
			}		
		}else{
			return value;
		}
		
		// INVEFEE_FINAL maps to the RCJT_YYSZ_FINAL voucher type and anything else, null included,
		// to RCJT_YYSZ; the result is bound to c_dt_code.
		if("INVEFEE_FINAL".equals(dayfinal)){
			dayfinal = "RCJT_YYSZ_FINAL";
		}else{
			dayfinal = "RCJT_YYSZ";
		}
		
		//查询同一运营费用品种在周期内的计提凭证的发生额之和
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		Object[] params = null;
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("select sum(t.N_PORT_MONEY) LSJXFY  from t_d_ai_act_val  t ");
		sqlBuffer.append("where t.n_way=1  " );
		sqlBuffer.append("and   t.c_dva_item_code = 'RCJT_YY' ");
		sqlBuffer.append("and   t.c_fee_code = ?   ");
		sqlBuffer.append("and   t.c_dt_code = ?   ");
		sqlBuffer.append("and   t.c_port_code = ? ");
		sqlBuffer.append("and   t.d_chk_acc >= ? ");
		sqlBuffer.append("and   t.d_chk_acc <= ?");
		// Parameters bind fee code, voucher type, portfolio and the inclusive start and end dates,
		// in placeholder order.
		params = new Object[] { feecode,dayfinal,port,StartDate,assetStatsDate};
		try {
			pst = QueryRunner.preparedStatement(getDbConn(),
					sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				// SUM over no rows is SQL NULL, which getDouble reads as 0.
				value = rs.getDouble("LSJXFY");
			}
		}catch (Exception e) {
			// Failures are logged and 0 is returned instead of an exception.
			logger.log("获取 同一运营费用品种在周期内的计提凭证的发生额之和 失败!", e);
			return value;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return value;		
	}
	
	/**
	 * 取得上次计提日期
	 * @param port
	 * @param assetStatsDate
	 * @param feecode
	 * @param dayfinal
	 * @return
	 */
	public Date GetLimitHighLevelMaxDate(String port,Date assetStatsDate,String feecode,String dayfinal) throws Exception {	
		// Starts as assetStatsDate, which is returned only when port is null or the query fails.
		Date lastdate = assetStatsDate;
		if(port==null){
			return lastdate;
		}
		if("INVEFEE_FINAL".equals(dayfinal)){
			dayfinal = "RCJT_YYSZ_FINAL";
		}else{
			dayfinal = "RCJT_YYSZ";
		}
		
		//查询同一运营费用品种在指定日期前的最后计提日期
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		Object[] params = null;
		StringBuffer sqlBuffer = new StringBuffer();

		// MAX without GROUP BY always returns one row, so with no earlier voucher rs.getDate gives
		// null and the method returns null.
		sqlBuffer.append("select max(t.D_CHK_ACC) lastdate  from t_d_ai_act_val  t ");
		sqlBuffer.append("where t.n_way=1  " ); 
		sqlBuffer.append("and   t.c_dva_item_code = 'RCJT_YY' ");
		sqlBuffer.append("and   t.c_fee_code = ?   ");
		sqlBuffer.append("and   t.c_dt_code = ?   ");
		sqlBuffer.append("and   t.c_port_code = ? ");
		sqlBuffer.append("and   t.d_chk_acc < ?");
		
		params = new Object[] { feecode,dayfinal,port,assetStatsDate};
		
		try {
			pst = QueryRunner.preparedStatement(getDbConn(),sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				lastdate = rs.getDate("lastdate");
			}
		}catch (Exception e) {
			logger.log("获取 同一运营费用品种在周期内的计提凭证的发生额之和 失败!", e);
			return lastdate;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		return lastdate;		
	}

	
	/**
	 * 计提金额的计算
	 * 仅当核算日等于结束日期（endSDate）时才计算计提金额
	 */
	public double GetJTJE(String portCode, String portCls, Date accDate, String beginSDate, String endSDate, double feeRateYearDate, String jtfl) throws Exception {
		InveFeeBaseFee baseFee = new InveFeeBaseFee();
		baseFee.setDbConn(getDbConn());
		
		// Date.equals compares the exact instant, so accDate must carry the same time of day as
		// YssFun.parseDate gives for endSDate; otherwise 0 is returned.
		if(!accDate.equals(YssFun.parseDate(endSDate))){
			return 0;
		}
		
		double t = YssFun.toDouble(jtfl);
		
		double result = baseFee.GetJTJE(portCode, portCls, beginSDate, endSDate, feeRateYearDate,t);

		return result;
	}

	/**
	 * RQFII 分级基金固定金额管理费计算
	 * @param invefee - 运营费用
	 * @param accDate - 当前日期
	 * @param fixFee - 固定费用
	 * @param feeYearDates - 年天数
	 */
	public double getYYFYRQFIIAFJZBTXGDJE(InveFee invefee, Date accDate, double fixFee, Double feeYearDates,
			InvePara chargingBaseDateObj, InvePara chargingBaseObj, InvePara fixedFeeAmount, InvePara calculateGigit,
			Map<String, Double> clsPortProportion_Rqfiiqzjj,double basefee,Map<String, Double> navset) throws Exception {
		InveFeeYYFYRQFIIAFJZBTXGDJE inveFeeYYFYRQFIIAFJZBTXGDJE = new InveFeeYYFYRQFIIAFJZBTXGDJE();
		inveFeeYYFYRQFIIAFJZBTXGDJE.setDbConn(getDbConn());
		return inveFeeYYFYRQFIIAFJZBTXGDJE.getYYFYRQFIIAFJZBTXGDJE(invefee,accDate,fixFee,feeYearDates,chargingBaseDateObj,
				chargingBaseObj,fixedFeeAmount,calculateGigit,clsPortProportion_Rqfiiqzjj,basefee,navset);
	}
	
	
	/**
	 * 获取运营费用某个参数在指定日期的值
	 * invefee 运营费用对象
	 * InveParaCode 运营费用参数代码
	 */
	public double getInveParaByDate(InveFee invefee,String InveParaCode, Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0;
		try{
			// Takes the newest parameter row for the fee id and code with d_begin on or before
			// actDate; C_PARA_VALUE is read with getDouble, so it must hold numeric text, and no
			// row gives 0.
			String sql = "select * from ( select * from T_P_AB_INVE_PARA p where p.c_iden_rela = ? and p.c_para_code = ? and p.d_begin <= ? order by d_begin desc ) where rownum = 1";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, invefee.getId());
			pst.setString(2, InveParaCode);
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDouble("C_PARA_VALUE");
			}
		}catch(Exception ex){
			logger.log(ex.getMessage(),ex);
			throw ex;
		}finally{
			 DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
	
	/**
	 * 获取业绩报酬最近的提取日期
	 */
	public Map<Date,Date> GetMaxYjbcFeeDate(InveFee invefee, Date accDate) throws Exception{
			return baseDateDao.GetMaxYjbcFeeDate(invefee,accDate);
	}
	
	/**
	 * 获取最近一次提取的业绩报酬金额
	 */
	public double GetLastYjbcFee(InveFee invefee,Date lastFeeDate) throws Exception{
		return baseDateDao.GetLastYjbcFee(invefee,lastFeeDate);
	}

	/**
     * 获取成立日或封闭日
     */
    public Date getPortBuildOrCloseDate (String portCode,boolean isClose)  throws Exception
    {
    	return baseDateDao.GetPortBuildOrCloseDate(portCode,isClose);
    }
    
    /**
     * 计算业绩报酬基准（fxzbj）
     */
	public double doYJBCJZFXZBJ(String portCode, String portCls, Date actDate, String jtfl) throws Exception{
		// Passes the mode text fxzbj to doYJBCJZ; doYJBCJZCEFWF differs only in passing cefwf.
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		double t = YssFun.toDouble(jtfl);
		
		double result = baseFee.doYJBCJZ(portCode,portCls,actDate,t,"fxzbj");
		
		return result;
	}
	
	/**
	 * 计算业绩报酬基准（cefwf）
	 */
	public double doYJBCJZCEFWF(String portCode, String portCls, Date actDate, String jtfl) throws Exception{
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		double t = YssFun.toDouble(jtfl);
		
		double result = baseFee.doYJBCJZ(portCode,portCls,actDate,t,"cefwf");
		
		return result;
	}

	public InveFee queryInveFee(String portCode, Date actDate, String feeCode) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		// Picks checked definitions for the portfolio and fee code that cover actDate, are normal
		// or have no final flag, and are not referenced in T_P_AO_VCH_RELA under investFee; the
		// lowest N_NUM wins and null means none.
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND C_FEE_CODE = ? AND N_CHECK_STATE = 1 ");
		sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ");
		sqlBuffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
		sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee') order by N_NUM  ");
		Object[] params = new Object[] { portCode, actDate,
				actDate, feeCode};
		InveFeeSqlBuilder inveFeeSqlBuilder = new InveFeeSqlBuilder();
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer
				.toString(), params, inveFeeSqlBuilder, InveFee.class);
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			return inveFeeList.get(0);
		}
		return null;
	}

	/**
	 * Returns 0 when no definition exists and −1 when C_ZZPZ is anything other than "0"; only "0"
	 * runs the algorithm.
	 */
	public double getFeebyAlgo(String portCode, Date actDate, String feeCode, String algoCode) throws Exception {
		InveFee inveFee = queryInveFee(portCode, actDate, feeCode);
		if (inveFee == null) {
			return 0;
		} else {
			// The parameter list is loaded fresh by id before the algorithm input is built.
			inveFee.setParaList(GetInveParaById(inveFee.getId()));
			if ("0".equals(inveFee.getC_ZZPZ())) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("actDate", actDate);
				map.put("portCode", portCode);
				map.put("inveFee", inveFee);
				if (inveFee.getParaList() != null) {
					for (InvePara para : inveFee.getParaList()) {
						// Parameters are put under their own codes after actDate, portCode and
						// inveFee, so a parameter with one of those codes replaces that entry.
						map.put(para.getC_PARA_CODE(), para);
					}
				}
				IJythonFactoryWrap algoFactory = (IJythonFactoryWrap) YssServiceFactory
						.getInstance().createService(IJythonFactoryWrap.class);
				double money = algoFactory.executeAlgo(algoCode, map,
						getDbConn());
				// The algorithm result is rounded to 2 places.
				return YssFun.roundIt(money, 2);
			}
		}
		return -1;
	}

	public List<InvePara> GetInveParaById(String id) throws SQLException,
			YssException {
		List<InvePara> paras = new ArrayList<InvePara>();
		// Reads through a connection from DbPoolFactory's pool, not through getDbConn().
		paras = new InveParaDao(DbPoolFactory.getInstance().getPool(),
				new InveParaSqlBuilder()).queryByRelaId(id);
		return paras;
	}
	
	/**
	 * 获取日期所在季度或年度最后一个月对应的截止日期
	 * @param actDate
	 * @param jtpl
	 * @param limitType 季度传 LIMIT_QUARTER，否则按年度
	 * @return
	 * @throws Exception
	 */
	public Date getEndOfDateInQuarterOrYear(Date actDate, String jtpl,String limitType) throws Exception{
		Date date = new Date();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try{
			// TRUNC to the quarter or year start followed by add_months 2 or 11 gives the first
			// day of the last month of the quarter or year; a day in a quarter's second month
			// becomes the first day of its third month.
			sql = " select add_months(TRUNC(?,?),?) from dual";
			pst = getDbConn().prepareStatement(sql);
			if ("LIMIT_QUARTER".equals(limitType)){
				pst.setDate(1, YssFun.toSqlDate(actDate));
				pst.setString(2, "Q");
				pst.setInt(3, 2);
			}else{
				pst.setDate(1, YssFun.toSqlDate(actDate));
				pst.setString(2, "Y");
				pst.setInt(3, 11);
			}
			
			rs = pst.executeQuery();
			if(rs.next()){
				date = rs.getDate(1);
			}
			// JT_WORKDAY moves to the last workday of that month on the CN calendar, JT_DAY passes
			// the date one month later to YssFun.endOfDate, and any other code returns the first
			// day of the month as is.
			if("JT_WORKDAY".equals(jtpl)){ //工作日
				date = HolidaysAide.getEndWorkDayOnMonth(date, "CN");
			}else if("JT_DAY".equals(jtpl)){ //日
				date = YssFun.endOfDate(YssFun.addMonth(date, 1));
			}
		}catch(Exception ex){
			// Errors are printed and rethrown; if the query returned no row the current time would
			// be returned.
			ex.printStackTrace();
			throw ex;
		}finally{
			 DBUtils.cleanUp(rs, pst);
		}
		return date;
	}

	public double sumPortMoneyByDaiCode(String portCode, Date feeDate, String actDaiCode, String dvCode, String secVarCode) throws Exception{
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		double result = baseFee.sumPortMoneyByDaiCode(portCode,feeDate,actDaiCode,dvCode,secVarCode);
		return result;
	}

	public double reckonDeduction(InveFee invefee, String portCode, Date feeDate, Date actDate) throws Exception {
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		
		double result = baseFee.reckonDeduction(invefee,portCode,feeDate,actDate);
		return result;
		
	}

	/**
	 * 获取浮动比例公式化后的比例
	 */
	public double GetRatioFormulaValue(Date accDate, InvePara ratioFormula,String ratioType, double rate)throws Exception {
		RatioFormulaDao ratioDao = new RatioFormulaDao();
		ratioDao.setDbConn(getDbConn());
		String formunlaCode = ratioFormula.getC_PARA_VALUE();
		return ratioDao.GetRatioFormulaValue(formunlaCode, ratioType, accDate,rate);
	}
	
	
	/**
	 * 获取以往业绩报酬计提日中最大的累计单位净值
	 * @param portCode
	 * @param actDate
	 * @return 无数据时返回0
	 */
	public double getHistoryLjdwjzAfterYjbc(String portCode, Date actDate) throws Exception{
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		BigDecimal ljdwjz = null;
		try {
			StringBuffer buf = new StringBuffer("");
			// The day set is every distinct day with a checked YYL_YJBCF RCJT_YY voucher before
			// actDate; C_KM_NAME goes through TO_NUMBER, so non-numeric text on any matched day
			// fails the query.
			buf.append(" SELECT MAX(TO_NUMBER(C_KM_NAME)) AS ljdwjz FROM T_R_FR_ASTSTAT  WHERE C_PORT_CODE = ? ");
			buf.append(" AND C_KEY_CODE = 'LJDWJZ' AND C_KM_CODE = '904' AND D_ASTSTAT IN (select distinct d_chk_acc from ");
			buf.append(" t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = 'YYL_YJBCF' AND a.d_chk_acc < ? ");
			buf.append(" AND a.n_check_state=1 AND a.c_dva_item_code='RCJT_YY' ) ");
			
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (Exception ex) {
			throw ex;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		// MAX over no days is NULL and is returned as 0.
		return ljdwjz == null? 0 : ljdwjz.doubleValue();
	}
	/**
	 * 查询该运营费用品种在当前日期以前是否有过计提
	 * @param portCode
	 * @param feeCode
	 * @param actDate
	 * @throws Exception
	 */
	public int isFirstFee(String portCode,String feeCode,Date actDate)throws Exception
	{
		// Returns 1 when an RCJT_YYSZ voucher for this fee exists before actDate and 0 when none
		// does, so 0 marks a first accrual.
		int flag = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try{
			StringBuffer buf = new StringBuffer()
			.append(" select * from T_D_AI_ACT_VAL T WHERE T.C_PORT_CODE = ?  ")
			.append("AND T.C_FEE_CODE = ? AND T.C_DT_CODE = 'RCJT_YYSZ' AND T.D_CHK_ACC < ? ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1,portCode);
			pst.setString(2,feeCode);
			pst.setDate(3,YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()){
				flag = 1;
			}
		}catch(Exception ex){
			logger.log("查询凭证表有没有计费判断是不是首次计费时失败!",ex);
			throw ex;
		}finally{
			 DBUtils.cleanUp(rs, pst);
		}
		return flag;
	}
	/**
	 * 取该运营费用品种在当前日期以前最近一次计提日期
	 * @param portCode
	 * @param feeCode
	 * @param actDate
	 * @throws Exception
	 */
	public Date getLastJTdate(String portCode,String feeCode,Date actDate)throws Exception
	{
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date result = null;
		try{
			// MAX over no rows gives null, which is returned as is.
			StringBuffer buf = new StringBuffer()
			.append(" select  max(d_chk_acc) from T_D_AI_ACT_VAL T WHERE T.C_PORT_CODE = ?  ")
			.append("AND T.C_FEE_CODE = ? AND T.C_DT_CODE = 'RCJT_YYSZ' AND T.D_CHK_ACC < ? ");
			
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1,portCode);
			pst.setString(2,feeCode);
			pst.setDate(3,YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDate(1);
			}
		}catch(Exception ex){
			logger.log("查询凭证表取最近一次成功计提时失败!",ex);
			throw ex;
		}finally{
			 DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 获取组合应付业绩报酬金额
	 */
	public double getPayPerformanceFee(String portCode, Date actDate)throws Exception{
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		list.add(portCode);
		AssetStatsService assetStatsService = new AssetStatsService();
		assetStatsService.setDbConn(getDbConn());
		// The stock date is the second element of the portfolio's entry from getLastStockDate;
		// with no entry the amount is 0.
		Map<String, Object[]> map = assetStatsService.getLastStockDate(list, actDate);
		if(map.isEmpty() || map.get(portCode) == null){
			return 0;
		}
		Date result = (Date)map.get(portCode)[1];
		try{
			String sql = "select N_PORT_MONEY from t_d_ai_stock where C_FEE_CODE = 'YYL_YJBCF'" +
					"and  c_dai_code = 'YFK_YYF' and C_PORT_CODE = ? and D_STOCK = ?";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(result));
			rs = pst.executeQuery();
			if(rs.next()){
				value = YssFun.toDouble(rs.getString(1));
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}finally{
			 DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据分级、组合代码、费用代码，查询当月已计提总金额
	 * @return
	 */
	public double getDYYJTJE(String portCode, String portClsCode, String feeCode, Date actDate) throws Exception {
		double DYYJTJE = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "select SUM(N_PORT_MONEY) AS N_PORT_MONEY_TOTAL from T_D_AI_ACT_VAL where C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND c_fee_code=? and c_dai_code='YYFY' " +
						"AND C_YEAR_MONTH =? and d_chk_acc < ? AND C_DT_CODE='RCJT_YYSZ' AND N_CHECK_STATE='1'";
				
		try {
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setString(3, feeCode);
			// C_YEAR_MONTH is matched as the year followed by a two-digit month, month 3 giving
			// "03" at the end; only vouchers before actDate count, so actDate's own accrual is
			// excluded, and an empty SUM reads as 0.
			pst.setString(4, DateUtil.getYear(actDate)+String.format("%02d", DateUtil.getMonth(actDate)));  //C_YEAR_MONTH
			pst.setDate(5, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				DYYJTJE = rs.getDouble("N_PORT_MONEY_TOTAL");				
			}
			return DYYJTJE;
		} catch (SQLException e) {
			logger.log("查询该分级、该运营费用品种、当月已计提总金额时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 根据确认日期，查询销售流水（申购、赎回）笔数
	 * @return
	 */
	public int getTASellTradeCount(String portCode, Date actDate) throws Exception {
		int tacount = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Counts checked TA rows of type TAXS_SG or TAXS_SH confirmed on actDate.
		String strsql = " select COUNT(1) AS TACOUNT from T_D_AC_SELL_TA where C_PORT_CODE=? AND C_DS_CODE IN ('TAXS_SG','TAXS_SH') AND D_CONFIRM=? AND N_CHECK_STATE=1";
				
		try {
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				tacount = rs.getInt("TACOUNT");				
			}
			return tacount;
		} catch (SQLException e) {
			logger.log("查询销售流水笔数时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * Returns "1" when baseDateDao finds an earlier fee date and "0" when it returns null.
	 */
	public String isFirstJT2(InveFee invefee, Date busDate) throws Exception {
		String rn = "0";
		Date n = baseDateDao.getLastFeeDates(invefee,busDate);
		if (n == null) {
			rn = "0";
		} else {
			rn = "1";
		}
		return rn;
	}
	/**
	 * 根据委托人、受托人查询运营费用
	 * @param inve
	 * @param consignerObj
	 * @param trusteeObj
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public List<InveFee> getInveFeeByConsigner(InveFee inve,InvePara consignerObj,InvePara trusteeObj,Date accDate) throws Exception {
		// consignerObj and trusteeObj must be non-null; their values and the fee code select the
		// fee list for accDate.
		List<InveFee> inveFeeList = new ArrayList<InveFee>();
		inveFeeList = baseDateDao.getInveFeeByConsigner(inve.getC_FEE_CODE(),consignerObj.getC_PARA_VALUE(),trusteeObj.getC_PARA_VALUE(), accDate);
		return inveFeeList;
	}

	/**
	 * 获取每个运营费用对应的汇率信息，任一汇率缺失时返回null
	 * @param inveFeeList
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Object> getetExchangeRate(List<InveFee> inveFeeList,
			Date actDate) throws Exception {
		// Keys are "portCode,id,N_NUM"; each value is an Object[2] of a direction flag and a rate.
		HashMap<String, Object> exchangeRateMap = new HashMap<String, Object>();
		// Portfolio currency comes from the PORT cache, so each portfolio must be present there.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		for (InveFee inveFeeTemp : inveFeeList) {
			HashMap<String,InvePara> inveParaMap = baseDateDao.getInveParaByInveFee(inveFeeTemp.getId());
			// Each fee's parameter map must hold chargingBaseDate and curyType; the rate is looked
			// up on that fee's own base date.
			Date feedate = baseDateDao.GetFeeBaseDate(inveFeeTemp, actDate, inveParaMap.get("chargingBaseDate"));
			String portCury = portCache.getCacheByKey(inveFeeTemp.getC_PORT_CODE()).getC_DC_CODE();
			Object rateInfo = null;
			// Same currency stores {"1", 1.0} without a lookup, so the later multiplication leaves
			// amounts unchanged.
			if (portCury.equals(inveParaMap.get("curyType").getC_PARA_VALUE())) {
				Object[] results = new Object[2];
				results[0] = "1";
				results[1] = 1.0;
				rateInfo = results;
				exchangeRateMap.put(new StringBuilder(String.valueOf(inveFeeTemp.getC_PORT_CODE()))
						.append(",").append(inveFeeTemp.getId()).append(",").append(inveFeeTemp.getN_NUM()).toString(), rateInfo);
				continue;
			}
			rateInfo = baseDateDao.getetExchangeRate(portCury,inveParaMap.get("curyType").getC_PARA_VALUE(),feedate);
			// One missing rate empties the map and stops the loop, and the method then returns
			// null, so callers get rates for all fees or for none.
			if (rateInfo == null) {
				exchangeRateMap.clear();
				break;
			}
			exchangeRateMap.put(new StringBuilder(String.valueOf(inveFeeTemp.getC_PORT_CODE()))
					.append(",").append(inveFeeTemp.getId()).append(",").append(inveFeeTemp.getN_NUM()).toString(), rateInfo);
		}
		// An empty input list also yields null.
		if (exchangeRateMap.size() <= 0) {
			exchangeRateMap = null;
		}
		return exchangeRateMap;
	}

	/**
	 * 获取每个组合汇率处理后的计费基数
	 * @param inveFeeList
	 * @param exchangeRateMap
	 * @param feedate
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Object> getBaseFeeMap(List<InveFee> inveFeeList,
			HashMap<String, Object> exchangeRateMap, Date feedate, Date actDate)
			throws Exception {
		HashMap<String, Object> baseFeeMap = new HashMap<String, Object>();
		for (InveFee inveFeeTemp : inveFeeList) {
			double baseFee = 0;
			HashMap<String,InvePara> inveParaMap = baseDateDao.getInveParaByInveFee(inveFeeTemp.getId());
			// The base date is recomputed for each fee from that fee's own parameters.
			feedate = baseDateDao.GetFeeBaseDate(inveFeeTemp, actDate, inveParaMap.get("chargingBaseDate"));
			baseFee = GetBaseFee(inveFeeTemp, actDate, feedate, inveParaMap.get("chargingBase"));
			Object[] rateInfo = (Object[]) exchangeRateMap.get(new StringBuilder(String.valueOf(inveFeeTemp.getC_PORT_CODE()))
			.append(",").append(inveFeeTemp.getId()).append(",").append(inveFeeTemp.getN_NUM()).toString());
					
			// exchangeRateMap must be non-null; a fee without an entry keeps its unconverted base.
			// Flag "−1" divides by the rate and anything else multiplies: base 700 with {"−1", 7}
			// gives 100, with {"1", 7} gives 4,900.
			if (rateInfo != null && rateInfo.length > 1) {
				double rate = Double.valueOf(rateInfo[1].toString());
				if ("-1".equals(rateInfo[0].toString())) {
					baseFee = YssD.div(baseFee, rate);
				} else {
					baseFee = YssD.mul(baseFee, rate);
				}
			}
			baseFeeMap.put(new StringBuilder(String.valueOf(inveFeeTemp.getC_PORT_CODE())).append(",")
					.append(inveFeeTemp.getId()).append(",")
					.append(inveFeeTemp.getN_NUM()).toString(), baseFee);
		}
		return baseFeeMap;
	}

	/**
	 * 获取所有组合计费基数的合计
	 * @param baseFeeMap
	 * @return
	 */
	public double getTotalBaseFee(HashMap<String, Object> baseFeeMap) {
		// Adds every value as parsed from its text form; a null map gives 0.
		double totalBaseFee = 0;
		if (baseFeeMap != null) {
			for (Object object : baseFeeMap.values().toArray()) {
				double baseFeeTemp = Double.valueOf(object.toString());
				totalBaseFee = YssD.add(totalBaseFee, baseFeeTemp);
			}
			return totalBaseFee;
		}
		return totalBaseFee;
	}

	/**
	 * 按计费基数比例分摊总费用，计算本组合的费用金额
	 * @param inve
	 * @param baseFeeMap
	 * @param exchangeRateMap
	 * @param totalBaseFee
	 * @param totalResult
	 * @param baseDate
	 * @param isGCObj 非0时用总费用扣减其他组合分摊额（轧差）
	 * @return
	 * @throws Exception
	 */
	public double getFinalResult(InveFee inve,
			HashMap<String, Object> baseFeeMap,
			HashMap<String, Object> exchangeRateMap, double totalBaseFee,
			double totalResult, Date baseDate, InvePara isGCObj)
			throws Exception {
		double finalResult = 0;
		// The current fee's key must be in baseFeeMap; a missing key throws NullPointerException.
		double baseFee = Double.valueOf(baseFeeMap.get(new StringBuilder(String.valueOf(inve.getC_PORT_CODE())).append(",")
				.append(inve.getId()).append(",").append(inve.getN_NUM()).toString()).toString());
		// Removes the current fee's entry from the caller's map, so the map is changed after the
		// call and a second call for the same fee on the same map fails.
		baseFeeMap.remove(new StringBuilder(String.valueOf(inve.getC_PORT_CODE())).append(",")
				.append(inve.getId()).append(",").append(inve.getN_NUM()).toString());
		// A non-zero isGCObj value computes the other fees' shares and gives this fee what
		// remains, so all shares add up to totalResult exactly; "0" computes this fee's share
		// directly.
		if (!"0".equals(isGCObj.getC_PARA_VALUE())) {
			double gcTotalBaseFee = 0;
			for (Map.Entry<String, Object> entry : baseFeeMap.entrySet()) {
				double baseFeeTemp = Double.valueOf(entry.getValue().toString());
				Object[] rateInfo = (Object[]) exchangeRateMap.get(entry.getKey());
				if (rateInfo != null && rateInfo.length > 1) {
					double rate = Double.valueOf(rateInfo[1].toString());
					if ("-1".equals(rateInfo[0].toString())) {
						// Shares are converted back with the inverse of the getBaseFeeMap
						// conversion: flag "−1" multiplies by the rate and anything else divides;
						// entries without rate info are added at their raw base amount.
						baseFeeTemp = YssD.mul(totalResult, YssD.mul(YssD.div(baseFeeTemp,totalBaseFee), rate));
					} else {
						baseFeeTemp = YssD.mul(totalResult, YssD.div(YssD.div(baseFeeTemp, totalBaseFee), rate));
					}
				}
				gcTotalBaseFee = YssD.add(gcTotalBaseFee, baseFeeTemp);
			}
			// Example: totalResult 100, totalBaseFee 120 and one other fee with base 90 and {"1",
			// 1.0}: its share is 100 × 90 / 120 = 75, so this fee gets 25.
			finalResult = YssD.sub(totalResult, gcTotalBaseFee);
			return finalResult;
		} else {
			Object[] rateInfo = (Object[]) exchangeRateMap.get(new StringBuilder(String.valueOf(inve.getC_PORT_CODE())).append(",")
					.append(inve.getId()).append(",").append(inve.getN_NUM()).toString());
			// Example: base 30, total base 120, total 100 and {"1", 2.0} give 100 × (30 / 120) / 2
			// = 12.5; without rate info the result stays 0.
			if (rateInfo != null && rateInfo.length > 1) {
				double rate = Double.valueOf(rateInfo[1].toString());
				if ("-1".equals(rateInfo[0].toString())) {
					finalResult = YssD.mul(totalResult, YssD.mul(YssD.div(baseFee,totalBaseFee), rate));
				} else {
					finalResult = YssD.mul(totalResult, YssD.div(YssD.div(baseFee, totalBaseFee), rate));
				}
			}
			return finalResult;
		}
	}
	/**
	 * 获取上次提取日至当前日期的间隔天数（不含当天）
	 */
	public double LastTNowInterval(InveFee invefee, Date accDate) throws Exception {
		// Counts from the previous fee date to accDate, passing false as the third argument of
		// GetTwoDateDifferDates.
		Date m = accDate;
		Date n = baseDateDao.GetLastFeeDate(invefee,accDate);
		double a = CalendarUtil.GetTwoDateDifferDates(n,m,false);
		return a;
	}
	/**
	 * 获取上次开放日（不含）至当前日期期间的收益之和
	 * @return
	 */
	public double getTotalProfitBetweenTwoKfrDays(String portCode,Date lastKFRDate, Date actDate) throws Exception{
		double result = 0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT NVL(SUM(A.N_YIELD),0) AS N_YIELD FROM T_D_OD_fa_account_t0_day A ");
			// The range excludes lastKFRDate and includes actDate; NVL gives 0 when no rows match.
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_ACCOUNTDATE > ? AND A.D_ACCOUNTDATE <= ?");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(lastKFRDate));
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDouble("N_YIELD");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
		}
		return result;
	}
	
	/**
	 * 累计亏损金额
	 */
	public double getLjLossMoney(String portCode, Date actDate) throws Exception{
		double result = 0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT NVL(A.N_MINUS_YIELD,0) AS N_MINUS_YIELD FROM T_HT_AC_FLOAT_FEE A ");
			// Reads the day's checked JT row; with several rows only the first returned is used,
			// and none gives 0.
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_BUSITYPE = 'JT' AND A.N_CHECK_STATE = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDouble("N_MINUS_YIELD");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
		}
		return result;
	
	}
	
	/**
	 * 保存当日浮动费用计提记录
	 * 当日不存在 H 类计提记录时，删除当日 Z 类记录后重新插入
	 */
	public void updateT0FloatFee(InveFee invefee, Date actDate, double bcjtje, double ljfdglf, double ljks) throws Exception {
		// A null fee returns without touching the table.
		if(invefee == null)
			return;
		int count = 0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try{
			StringBuffer querybuf = new StringBuffer();
			// An H row for the portfolio and day blocks any change: when one exists the method
			// leaves the table as it is.
			querybuf.append("SELECT COUNT(*) AS COUNT FROM T_HT_AC_FLOAT_FEE A WHERE  A.C_BUSITYPE = 'JT' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DATA_IDF = 'H'");
			pst = getDbConn().prepareStatement(querybuf.toString());
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			
			if(rs.next()){
				count = rs.getInt("COUNT");
			}
			// Closes the count statement before pst is reused for the delete and the insert; the
			// finally block closes only the last one.
			DBUtils.cleanUp(pst);
			
			if(count == 0){
				StringBuffer delBuf = new StringBuffer();
				// Deleting the day's Z rows before the insert keeps at most one Z row per
				// portfolio and day when the method is rerun.
				delBuf.append("delete from T_HT_AC_FLOAT_FEE t where t.c_port_code = ? and t.d_trade = ? and t.C_BUSITYPE = 'JT' and t.C_DATA_IDF = 'Z' ");
				pst = getDbConn().prepareStatement(delBuf.toString());
				pst.setString(1, invefee.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(actDate));
				pst.executeUpdate();
				DBUtils.cleanUp(pst);
				
				StringBuffer buf = new StringBuffer();
				buf.append(" INSERT INTO T_HT_AC_FLOAT_FEE ");
				buf.append(" (c_iden,c_port_code,d_trade,n_act_money,n_total_fee,n_minus_yield,c_busitype,c_ca_code_sett_due,c_data_idf,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time) values  ");
				// c_iden comes from the sequence SEQU_HT_AC_FLOAT_FEE.
				buf.append(" (SEQU_HT_AC_FLOAT_FEE.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
				pst = getDbConn().prepareStatement(buf.toString());
				pst.setString(1, invefee.getC_PORT_CODE());   //组合代码
				pst.setDate(2, YssFun.toSqlDate(actDate));    //日期
				// new BigDecimal(double) keeps the double's exact binary value, so 0.1 arrives
				// with its full expansion unless the column scale rounds it.
				pst.setBigDecimal(3, new BigDecimal(bcjtje)); //本次计提金额
				pst.setBigDecimal(4, new BigDecimal(ljfdglf));//累计费用
				pst.setBigDecimal(5, new BigDecimal(ljks));//累计亏损
				pst.setString(6, "JT"); //业务类型
				// c_ca_code_sett_due is written as null; the row is stored as checked (state 1)
				// with the current user as both updater and checker.
				pst.setString(7, null);
				pst.setString(8, "Z");  //数据类型
				pst.setInt(9, 1);
				pst.setString(10, ContextFactory.getContext().getUserCode());
				pst.setString(11, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setString(12, ContextFactory.getContext().getUserCode());
				pst.setString(13, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.executeUpdate();
			}

		}catch(Exception ex){
			throw ex;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 获取T日应支付费用
	 */
	public double getPayFloatFee(String portCode, Date actDate) throws Exception {
		double feeMoney = 0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT NVL(SUM(A.N_ACT_MONEY),0) AS N_ACT_MONEY FROM T_HT_AC_FLOAT_FEE A ");
			// Sums the day's checked ZF rows; NVL gives 0 when there are none.
			buf.append(" WHERE A.C_BUSITYPE = 'ZF' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				feeMoney = rs.getDouble("N_ACT_MONEY");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
		}
		return feeMoney;
	}
	
	/**
	 * 按基准参数值计算区间累进费用
	 */
	 public double GetSectionFeeOnBasePara(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney,double baseParaValue) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
	
		return sectionFee.GetSectionFeeZxzzFd(invefee, accDate, ratioFormula, busMoney, baseParaValue);
	}

	/**
	 * 根据是否第一次计提及计提频率
	 * 判断是否进行提取
	 */
	 public String isFirstJT(InveFee invefee, Date busDate) throws Exception {
		String rn = "0";
		Date n = baseDateDao.GetLastFeeDate2(invefee,busDate);
		if (n == null) {
			rn = "0";
		} else {
			rn = "1";
		}
		return rn;
	}
	 
	 /**
	  * 判断当前日期是否为业绩报酬提取日，是则返回"0"，否则返回"1"
	  * @param invefee
	  * @param accDate
	  * @return
	  * @throws Exception
	  */
	 public String preCheck(InveFee invefee, Date accDate) throws Exception{
		 // A null fee yields "1"; the DAO is consulted only for a non-null fee.
		 boolean flag =
			 invefee != null && baseDateDao.IsYjbcFeeDate(invefee,accDate);
		 return flag ?"0":"1";
	 }
	
	 /**
	 * 取组合成立日至清算日期间的资产总值
	 */
	 public double getSumZcjz(Date actDate, InveFee invefee) throws Exception{
		// Build and close dates come from the PORT cache and are parsed with YssFun.parseDate
		// before being passed to getZqZczj.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(invefee.getC_PORT_CODE());
		Date []portDate={YssFun.parseDate(port.getD_BUILD()),YssFun.parseDate(port.getD_CLOSE())}; //组合成立日期、清算日期
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());
		double result = baseFee.getZqZczj(portDate, invefee, actDate);
		
		return result;
	}	 
	
	/**
	 * 获取当前日期与上次提取日期相差的天数
	 * @param actDate
	 * @param invefee
	 * @param isAndOne 算上当天时为 true 不算上当天为false
	 * @return
	 */
	public double getJfjg(Date actDate, InveFee invefee,boolean isAndOne) throws Exception{
		double result = 0;
		// The interval starts at the previous fee date from baseDateDao; isAndOne decides whether
		// actDate itself counts.
		Date preDate = baseDateDao.GetLastFeeDate(invefee, actDate);//上一提取日
		result = CalendarUtil.GetTwoDateDifferDates(preDate,actDate,isAndOne);
		return result;
	}
	
	/**
	 * 取指定费用类型在当日的运营费用发生额合计（含历史凭证表）
	 * @param shfyObj 费用代码，多个以“|”分隔
	 * @return
	 * @throws SQLException
	 */
	public double GetShfy(InveFee invefee, Date actDate,InvePara shfyObj) throws SQLException, YssException {
		double result = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// A null parameter gives 0 without a query.
		if(shfyObj==null){//参数为空，直接返回0
			return result;
		}
		// Fee codes are split on '|', so "A|B" gives two codes and two placeholders per half.
		String[] shfyType = shfyObj.getC_PARA_VALUE().split("\\|");//费用代码
		
		try{
			buffer.append(" select  t.N_ORIG_MONEY ");
			buffer.append(" from t_d_ai_act_val t ");
			buffer.append(" where t.C_DAI_CODE  = 'YYFY' "); //运营费用
			buffer.append(" and t.C_FEE_CODE in (");
			// Appends "?," per code and then drops the last comma, giving "?,?" for two codes.
			for (int i = 0; i < shfyType.length; i++) {
				buffer.append("?,");
				if(i==shfyType.length-1){
					buffer.deleteCharAt(buffer.length()-1);
				}
			}
			buffer.append(") ");
			buffer.append(" and t.N_WAY = 1 ");
			buffer.append(" and t.C_PORT_CODE = ? ");
			// Dates are compared as yyyy-mm-dd text, so YssFun.formatDate(actDate) must produce
			// the same form for rows to match.
			buffer.append(" and to_char(t.D_CHK_ACC,'yyyy-mm-dd') = ? ");
			
			buffer.append(" union ");//  历史
			buffer.append(" select  r.N_ORIG_MONEY ");
			buffer.append(" from r_d_ai_act_val r ");
			buffer.append(" where r.C_DAI_CODE  = 'YYFY' "); //运营费用
			buffer.append(" and r.C_FEE_CODE in (");
			for (int i = 0; i < shfyType.length; i++) {
				buffer.append("?,");
				if(i==shfyType.length-1){
					buffer.deleteCharAt(buffer.length()-1);
				}
			}
			buffer.append(") ");
			buffer.append(" and r.N_WAY = 1 ");
			buffer.append(" and r.C_PORT_CODE = ? ");
			buffer.append(" and to_char(r.D_CHK_ACC,'yyyy-mm-dd') = ? ");
			
			String sql = buffer.toString();
			pst = getDbConn().prepareStatement(sql);
			// Binding order: every code, portfolio and date for the current table, then the same
			// for the history table; two codes mean 8 parameters.
			int index = 1;
			for (int i = 0; i < shfyType.length; i++) {
				pst.setString(index++, shfyType[i]);
			}
			pst.setString(index++, invefee.getC_PORT_CODE());
			pst.setString(index++, YssFun.formatDate(actDate));
			//历史表参数
			for (int i = 0; i < shfyType.length; i++) {
				pst.setString(index++, shfyType[i]);
			}
			pst.setString(index++, invefee.getC_PORT_CODE());
			pst.setString(index++, YssFun.formatDate(actDate));
			
			rs = pst.executeQuery();
			// Adds every returned N_ORIG_MONEY to the total.
			while(rs.next()){
			   double r_result =  rs.getDouble("N_ORIG_MONEY");
			   result+=r_result;
			}
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	public HashMap<String, Object> getInveParaObj(InveFee inve, Date accDate,String algoCode) throws Exception {
		return inveFeeSingledao.getInveParaObj(inve,accDate,algoCode);
	}

	/**
	 * 获取资产总值
	 * @param invefee
	 * @param accDate 
	 * @param chargingBaseDate
	 * @param chargingBase
	 * @return
	 * @throws Exception
	 */
	public double getZzhzzz(InveFee invefee, Date accDate, InvePara chargingBaseDate, InvePara chargingBase, InvePara feeRateYearDates) throws Exception{
		InveFeeBaseFee baseFee = new InveFeeBaseFee ();
		baseFee.setDbConn(getDbConn());

		// Resolves the base date and year days here and hands both to the five-argument GetBaseFee
		// of the helper.
		Date feeDate = baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		double dayDate = inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
		double result = baseFee.GetBaseFee(invefee, accDate, feeDate, chargingBase,dayDate);
		
		return result;
	}
	
	/**
	 * 计费基准日资产实收资本金额 - 分红金额（辅助金额不为0时取辅助金额）
	 */
	public double getLastDayProfit(InveFee inveFee, Date actDate, InvePara chargingBaseDateObj, double assistAmount, InvePara customChargingBaseDateObj)
	{
		try
		{		
			// Any null input or failure, a missing customChargingBaseDateObj included, ends in 0,
			// because every exception is printed and swallowed.
			if (inveFee == null || chargingBaseDateObj == null)
				return 0;
			
			AssetStatsService assetDao = new AssetStatsService();
			assetDao.setDbConn(getDbConn());
			
			AssetEquityDAO assetEquityDao = new AssetEquityDAO();
			assetEquityDao.setDbConn(getDbConn());						
			
			Date feedate = baseDateDao.GetFeeBaseDate(inveFee, actDate, chargingBaseDateObj);
			// Paid-in share amount for the fee's class on the resolved base date.
			double zcsszb = assetDao.assetShareMoney(inveFee.getC_PORT_CODE(), inveFee.getC_PORT_CLS_CODE(), feedate);
			
			Date beginDate = YssFun.toDate(customChargingBaseDateObj.getC_PARA_VALUE());
			// AE_FH equity entries from the custom begin date to actDate are summed.
			double benifit = assetEquityDao.queryAllAssetEquityByEqType(inveFee.getC_PORT_CODE(), "AE_FH", beginDate, actDate);  //开始日至当前日的累计分红
			
			// A non-zero assistAmount replaces the dividend total: paid-in 1,000,000 with
			// dividends 50,000 gives 950,000, while assistAmount 20,000 gives 980,000.
			double equityMoney = assistAmount == 0 ? benifit : assistAmount;			
			double result = zcsszb - equityMoney;
			
			return result;
		}
		catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 区间累进
	 */
	public double GetSectionFeexkfEx(InveFee invefee, Date accDate, InvePara ratioFormula,double busMoney,double exRate) throws Exception
	{
		InveFeeSectionCharging sectionFee = new InveFeeSectionCharging ();
		sectionFee.setDbConn(getDbConn());
		
		return sectionFee.GetSectionFeexkfEx(invefee, accDate, ratioFormula, busMoney,exRate);
	}
	
	/**
	 * 计算业绩报酬：累加上一工作日至上一自然日每日的业绩报酬
	 */
	public double calcYjbcxjxc(InveFee inveFee, Date accDate, InvePara feeBaseRateObj, InvePara accrualFeeRateObj, Double feeYearDates) throws Exception
	{
		// Sums daily fees over the days between the DATETYPE_WORK and DATETYPE_NATURE dates
		// returned for accDate, so non-trading days before accDate are computed on accDate; a
		// holiday accDate returns 0.
		double yjbc = 0;
		
		//非交易日不计算
		if (HolidaysAide.isHoliday(accDate, inveFee.getC_HDAY_CODE()))
			return yjbc;
		
		// Both rates are parsed with Double.parseDouble, so the parameter values must be plain
		// numbers.
		double feeRate = Double.parseDouble(accrualFeeRateObj.getC_PARA_VALUE());
		double baseRate = Double.parseDouble(feeBaseRateObj.getC_PARA_VALUE());
		
		// feeYearDates must be non-null, since it is unboxed to int.
		int yearDays = feeYearDates.intValue();
		
		Date lastNatureDate = HolidaysAide.getTargetDateOnHoliday(accDate, inveFee.getC_HDAY_CODE(), -1, "DATETYPE_NATURE");
		Date lastWorkDate = HolidaysAide.getTargetDateOnHoliday(accDate, inveFee.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
		
		// The loop runs dateDiff + 1 times: if the two dates are a Friday and the following
		// Sunday, Friday, Saturday and Sunday are computed.
		for (int i = 0; i < YssFun.dateDiff(lastWorkDate, lastNatureDate) + 1; i ++){
			yjbc = YssD.add(yjbc, calcYjbcxjxcBatch(inveFee.getC_PORT_CODE(), inveFee.getC_HDAY_CODE(),
					YssFun.addDay(lastWorkDate, i), baseRate, feeRate, yearDays));
		}
		
		return yjbc;
	}
	
	/**
	 * 按投资人申购明细计算指定日期的业绩报酬
	 */
	private double calcYjbcxjxcBatch(String portCode, String hdayCode, Date beforeDate, double baseRate, double feeRate, int yearDays) throws Exception
	{
		// Works per subscription lot of T_D_AC_TZRSSMX, computing each lot's fee for beforeDate
		// and adding only positive ones.
		double yjbc = 0;
		
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		StringBuffer buf = null;
		try {
			buf = new StringBuffer();
			// First half: lots with a non-zero balance, using each lot's latest record up to
			// beforeDate among subscription rows that no record by then points to through
			// C_SUB_IDEN, kept only when the days since confirmation are a non-zero multiple of
			// yearDays. Second half: lots sold out on beforeDate. N_DAY is beforeDate minus the
			// confirmation date in both.
			buf.append(" SELECT C_PORT_CODE, D_CONFIRM, N_SELL_MONEY, N_SELL_AMOUNT, C_SH_ACC_CODE, N_AMOUNT_BAL, N_LAST_BAL, N_DAY, C_DATA_TYPE ")
					.append(" FROM (SELECT C_PORT_CODE,").append(" D_CONFIRM,").append(" N_SELL_MONEY,")
					.append(" N_SELL_AMOUNT,").append(" C_SH_ACC_CODE,").append(" N_AMOUNT_BAL,")
					.append(" N_LAST_BAL,").append(" ? - D_CONFIRM AS N_DAY,").append(" 'NOT_SELL_OVER' C_DATA_TYPE")
					.append(" FROM T_D_AC_TZRSSMX A")
					.append(" WHERE N_AMOUNT_BAL != 0 AND")
					.append(" (C_PORT_CODE, C_SH_ACC_CODE, C_DS_CODE, D_CONFIRM, C_SUB_IDEN, D_DATE) IN")
					.append(" (SELECT C_PORT_CODE, C_SH_ACC_CODE, C_DS_CODE, D_CONFIRM, C_SUB_IDEN, MAX(D_DATE)")
					.append(" FROM T_D_AC_TZRSSMX A")
					.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = 'TAXS_SG' AND D_DATE <= ? AND NOT EXISTS")
					.append(" (SELECT 1 FROM T_D_AC_TZRSSMX B WHERE A.C_IDEN = B.C_SUB_IDEN AND B.D_DATE <= ?)")
					.append(" GROUP BY C_PORT_CODE, C_SH_ACC_CODE, C_DS_CODE, D_CONFIRM, C_SUB_IDEN) ")
					.append(" AND MOD(? - A.D_CONFIRM, ?) = 0 AND ? != A.D_CONFIRM ")
					.append(" UNION ALL")
					.append(" SELECT C_PORT_CODE,").append(" D_CONFIRM,").append(" N_SELL_MONEY,")
					.append(" N_SELL_AMOUNT,").append(" C_SH_ACC_CODE,").append(" N_AMOUNT_BAL,")
					.append(" N_LAST_BAL,").append(" ? - D_CONFIRM AS N_DAY,")
					.append(" 'SELL_OVER' C_DATA_TYPE").append(" FROM T_D_AC_TZRSSMX").append(" WHERE D_SELL_OVER = D_DATE ")
					.append(" AND D_DATE = ? AND C_PORT_CODE = ? AND C_DS_CODE = 'TAXS_SG'")
					.append(" ) ORDER BY C_PORT_CODE,C_SH_ACC_CODE,D_CONFIRM");
			
			pst = getDbConn().prepareStatement(buf.toString());
			// Ten parameters in text order: date, portfolio, three dates, yearDays, three dates,
			// portfolio.
			int index = 1;
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setString(index++, portCode);
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setInt(index++, yearDays);
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setDate(index++, DbFun.sqlDate(beforeDate));
			pst.setString(index++, portCode);
			rs = pst.executeQuery();
			
			// Empties R_D_AC_TZRSSMX entirely, for every portfolio, before it is refilled with
			// this run's dates; querySgrDwjz and queryHisMaxDwjz read only what is inserted below.
			pst2 = getDbConn().prepareStatement("DELETE R_D_AC_TZRSSMX");
			pst2.executeUpdate();
			
			pst1 = getDbConn().prepareStatement("INSERT INTO R_D_AC_TZRSSMX (D_SELL) VALUES(?)");
			
			Map<String, Double> sgrDwjzMap = new HashMap<String, Double>();
			List<TzrssmxPojo> tzrssmxList = new ArrayList<TzrssmxPojo>();
			
			while (rs.next()) {
				TzrssmxPojo pojo = new TzrssmxPojo();
				pojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				pojo.setD_CONFIRM(rs.getDate("D_CONFIRM"));
				pojo.setN_SELL_MONEY(rs.getDouble("N_SELL_MONEY"));
				pojo.setN_SELL_AMOUNT(rs.getDouble("N_SELL_AMOUNT"));
				pojo.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
				pojo.setN_AMOUNT_BAL(rs.getDouble("N_AMOUNT_BAL"));
				pojo.setN_LAST_BAL(rs.getDouble("N_LAST_BAL"));
				pojo.setN_DAY(rs.getInt("N_DAY"));
				pojo.setC_DATA_TYPE(rs.getString("C_DATA_TYPE"));
				tzrssmxList.add(pojo);
				// Each lot's confirmation date goes into the insert batch; duplicates are allowed.
				pst1.setDate(1, rs.getDate("D_CONFIRM"));
				pst1.addBatch();
			}
			// With no lots the method returns 0 before the batch runs, leaving the table empty
			// after the delete.
			if (tzrssmxList == null || tzrssmxList.isEmpty())
				return yjbc;
			
			// Adds the computation day, or the previous workday when it is a holiday, so its unit
			// value can be looked up too.
			if(HolidaysAide.isHoliday(beforeDate, hdayCode)){
				Date lastWorkDay = HolidaysAide.getTargetDateOnHoliday(beforeDate, hdayCode, -1, "DATETYPE_WORK");
				pst1.setDate(1, YssFun.toSqlDate(lastWorkDay));
				pst1.addBatch();
			}else{
				pst1.setDate(1, YssFun.toSqlDate(beforeDate));
				pst1.addBatch();
			}
			// The batch must run before the two queries below, which join on this table.
			pst1.executeBatch();
			
			sgrDwjzMap = querySgrDwjz(portCode);
			Map<String, TzrssmxPojo> hisMaxDwjzMap = queryHisMaxDwjz(portCode, beforeDate, yearDays);
			
			// Lookups use YssFun.formatDate output while querySgrDwjz keys are 'YYYY-MM-DD' text,
			// so both must have the same form for lookups to hit.
			double navSh = sgrDwjzMap.containsKey(YssFun.formatDate(beforeDate))? 
					sgrDwjzMap.get(YssFun.formatDate(beforeDate)): 0; //计算日单位净值
			// A missing value on a holiday falls back to the previous workday's value; on a
			// workday a missing value stays 0.
			if (navSh == 0 && HolidaysAide.isHoliday(beforeDate, hdayCode)) {  //若当前计算日没有单位净值（即非交易日）则取上一工作日
				Date lastWorkDay = HolidaysAide.getTargetDateOnHoliday(beforeDate, hdayCode, -1, "DATETYPE_WORK");
				navSh = sgrDwjzMap.containsKey(YssFun.formatDate(lastWorkDay))? 
						sgrDwjzMap.get(YssFun.formatDate(lastWorkDay)): 0;
			}
			
			double navSg = 0; //申购确认日单位净值
			double navMax = 0;
			double jtje = 0;
			double hisMaxDay = 0;
			
			for (TzrssmxPojo pojo : tzrssmxList) {
				double mxfee = 0;
				
				// Sold-out lots fall into four cases by their age against yearDays.
				if ("SELL_OVER".equals(pojo.getC_DATA_TYPE())) {
					navSg = sgrDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))? 
							sgrDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())): 0;
					
					// Before one full period only the sold part, previous balance minus current
					// balance, is charged at the confirmation-day value. Example: navSg 1.00,
					// navSh 1.20, 182 of 365 days, baseRate 0.06, feeRate 0.2, jtje 1,000: (0.20 −
					// 0.0299) × 0.2 × 1,000 ≈ 34.02.
					if (pojo.getN_DAY() < yearDays) {
						jtje = YssD.mul(YssD.sub(pojo.getN_LAST_BAL(), pojo.getN_AMOUNT_BAL()), navSg);
						mxfee = YssD.round(YssD.mul(YssD.mul(YssD.sub(YssD.div(YssD.sub(navSh, navSg), navSg), 
																		YssD.mul(YssD.div(pojo.getN_DAY(), yearDays), baseRate)), 
															feeRate), 
													jtje), 2);
						if (mxfee > 0) {
							yjbc = YssD.add(yjbc, mxfee);
						}
					}
					else if (pojo.getN_DAY() == yearDays) {
						// Exactly one period: the whole previous balance at the confirmation-day
						// value; with 365 of 365 days and the values above, (0.20 − 0.06) × 0.2 ×
						// 1,000 = 28.00.
						jtje = YssD.mul(pojo.getN_LAST_BAL(), navSg);
						mxfee = YssD.round(YssD.mul(YssD.mul(YssD.sub(YssD.div(YssD.sub(navSh, navSg), navSg), 
																		YssD.mul(YssD.div(pojo.getN_DAY(), yearDays), baseRate)), 
															feeRate), 
													jtje), 2);
						if (mxfee > 0) {
							yjbc = YssD.add(yjbc, mxfee);
						}
					}
					else if (pojo.getN_DAY() > yearDays && pojo.getN_DAY() % yearDays == 0) {
						// Beyond one period the base is the highest value among the period nodes
						// from queryHisMaxDwjz and the day count runs from that node; a lot
						// missing from the map gets 0 for both.
						navMax = hisMaxDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))? 
								hisMaxDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())).getN_SELL_MONEY(): 0;
						hisMaxDay = hisMaxDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))?
								hisMaxDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())).getN_DAY():0;
						// On an exact multiple the whole previous balance is charged at the
						// highest value; the next branch charges only the sold part.
						jtje = YssD.mul(pojo.getN_LAST_BAL(), navMax);
						mxfee = YssD.round(YssD.mul(YssD.mul(YssD.sub(YssD.div(YssD.sub(navSh, navMax), navMax), 
																		YssD.mul(YssD.div(hisMaxDay, yearDays), baseRate)), 
															feeRate), 
													jtje), 2);
						if (mxfee > 0) {
							yjbc = YssD.add(yjbc, mxfee);
						}
					}
					else if (pojo.getN_DAY() > yearDays && pojo.getN_DAY() % yearDays != 0) {
						navMax = hisMaxDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))? 
								hisMaxDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())).getN_SELL_MONEY(): 0;
						hisMaxDay = hisMaxDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))?
								hisMaxDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())).getN_DAY():0;
						jtje = YssD.mul(YssD.sub(pojo.getN_LAST_BAL(), pojo.getN_AMOUNT_BAL()), navMax);
						mxfee = YssD.round(YssD.mul(YssD.mul(YssD.sub(YssD.div(YssD.sub(navSh, navMax), navMax), 
																		YssD.mul(YssD.div(hisMaxDay, yearDays), baseRate)), 
															feeRate), 
													jtje), 2);
						if (mxfee > 0) {
							yjbc = YssD.add(yjbc, mxfee);
						}
					}
				} else if ("NOT_SELL_OVER".equals(pojo.getC_DATA_TYPE())) {
					// Unsold lots come back only at ages that are non-zero multiples of yearDays,
					// so only the exact-period and later-multiple cases exist, both charging the
					// current balance.
					navSg = sgrDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))? 
							sgrDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())): 0;
					
					if (pojo.getN_DAY() == yearDays) {
						jtje = YssD.mul(pojo.getN_AMOUNT_BAL(), navSg);
						mxfee = YssD.round(YssD.mul(YssD.mul(YssD.sub(YssD.div(YssD.sub(navSh, navSg), navSg), 
																		YssD.mul(YssD.div(pojo.getN_DAY(), yearDays), baseRate)), 
															feeRate), 
													jtje), 2);
						if (mxfee > 0) {
							yjbc = YssD.add(yjbc, mxfee);
						}
					} else if (pojo.getN_DAY() > yearDays && pojo.getN_DAY() % yearDays == 0) {
						navMax = hisMaxDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))? 
								hisMaxDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())).getN_SELL_MONEY(): 0;
						hisMaxDay = hisMaxDwjzMap.containsKey(YssFun.formatDate(pojo.getD_CONFIRM()))?
								hisMaxDwjzMap.get(YssFun.formatDate(pojo.getD_CONFIRM())).getN_DAY():0;
						// Example: navMax 1.10, navSh 1.32, hisMaxDay 365 of 365, baseRate 0.06,
						// feeRate 0.2, 1,000 units: jtje 1,100 and (0.20 − 0.06) × 0.2 × 1,100 =
						// 30.80.
						jtje = YssD.mul(pojo.getN_AMOUNT_BAL(), navMax);
						mxfee = YssD.round(YssD.mul(YssD.mul(YssD.sub(YssD.div(YssD.sub(navSh, navMax), navMax), 
																		YssD.mul(YssD.div(hisMaxDay, yearDays), baseRate)), 
															feeRate), 
													jtje), 2);
						if (mxfee > 0) {
							yjbc = YssD.add(yjbc, mxfee);
						}
					}
				}
			}
			
			return yjbc;
			
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			// Clears the buffer and closes the result set and all three statements whether or not
			// the calculation succeeds.
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst, pst1, pst2);
		}
	}
	
	/**
	 * 获取临时表 R_D_AC_TZRSSMX 中各日期的单位净值
	 * @param portCode
	 * @return key 为日期字符串
	 * @throws Exception 
	 */
	public Map<String, Double> querySgrDwjz(String portCode) throws Exception {
		PreparedStatement pst = null;
		StringBuffer buf = null;
		ResultSet rs = null;
		Map<String, Double> sgrDwjzMap= new HashMap<String, Double>();
		
		try {
			buf = new StringBuffer();
			// Joins each date in R_D_AC_TZRSSMX to the portfolio's DWJZ statistic for that day;
			// dates without a statistic are dropped, and a repeated date just puts the same value
			// again under its 'YYYY-MM-DD' key.
			buf.append(" SELECT TO_CHAR(R.D_SELL,'YYYY-MM-DD') D_SELL, TO_NUMBER(B.C_KM_NAME) C_KM_NAME FROM R_D_AC_TZRSSMX R ")
					.append(" JOIN (SELECT C_KM_NAME, D_ASTSTAT FROM T_R_FR_ASTSTAT T WHERE T.C_KEY_CODE = 'DWJZ' ")
					.append(" AND T.C_PORT_CODE = ?) B ON R.D_SELL = B.D_ASTSTAT");
			Object[] params = { portCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(),
					params);
			rs = pst.executeQuery();
			while (rs.next()) {
				sgrDwjzMap.put(rs.getString("D_SELL"), rs.getDouble("C_KM_NAME"));
			}
			return sgrDwjzMap;
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取申购日至指定日期间的最大单位净值
	 * @param portCode
	 * @param beforeDate
	 * @return
	 * @throws Exception 
	 */
	public Map<String, TzrssmxPojo> queryHisMaxDwjz(String portCode,
			Date beforeDate) throws Exception {
		PreparedStatement pst = null;
		StringBuffer buf = null;
		ResultSet rs = null;
		Map<String, TzrssmxPojo> hisMaxDwjzMap = new HashMap<String, TzrssmxPojo>();
		
		try {
			buf = new StringBuffer();
			// For each date in the temporary table finds the highest DWJZ from that date through
			// beforeDate and the earliest day it was reached; N_DAY is that day minus the start
			// date. Parameters: portfolio, then beforeDate twice.
			buf.append(" SELECT A.D_SELL, TO_NUMBER(A.C_KM_NAME) C_KM_NAME, MIN(D_ASTSTAT) D_ASTSTAT, MIN(D_ASTSTAT) - A.D_SELL N_DAY FROM (")
					.append("SELECT T.C_PORT_CODE, T.C_KEY_CODE, R.D_SELL , MAX(TO_NUMBER(T.C_KM_NAME)) C_KM_NAME")
					.append(" FROM T_R_FR_ASTSTAT T JOIN R_D_AC_TZRSSMX R ON 1=1 WHERE T.C_KEY_CODE = 'DWJZ' AND T.C_PORT_CODE = ? AND T.D_ASTSTAT >= R.D_SELL AND T.D_ASTSTAT <= ?")
					.append(" GROUP BY T.C_PORT_CODE, T.C_KEY_CODE, R.D_SELL) A")
					.append(" JOIN T_R_FR_ASTSTAT B ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_KEY_CODE = B.C_KEY_CODE AND A.C_KM_NAME = TO_NUMBER(B.C_KM_NAME) AND B.D_ASTSTAT BETWEEN A.D_SELL AND ?")
					.append(" GROUP BY A.D_SELL,A.C_KM_NAME");
			Object[] params = { portCode,beforeDate,beforeDate };
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(),
					params);
			rs = pst.executeQuery();
			while (rs.next()) {
				TzrssmxPojo pojo = new TzrssmxPojo();
				pojo.setD_SELL(rs.getDate("D_SELL"));
				pojo.setN_SELL_MONEY(rs.getDouble("C_KM_NAME"));
				pojo.setN_DAY(rs.getInt("N_DAY"));
				hisMaxDwjzMap.put(YssFun.formatDate(rs.getDate("D_SELL")), pojo);
			}
			return hisMaxDwjzMap;
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取申购日起每满 yearDays 天的各节点中最大单位净值及其日期
	 * beforeDate 计提日期
	 * yearDays 年天数
	 */
	public Map<String, TzrssmxPojo> queryHisMaxDwjz(String portCode,
			Date beforeDate, int yearDays) throws Exception {
		PreparedStatement pst = null;
		StringBuffer buf = null;
		ResultSet rs = null;
		Map<String, TzrssmxPojo> hisMaxDwjzMap = new HashMap<String, TzrssmxPojo>();
		
		try {
			buf = new StringBuffer();
			// DATES builds nodes D_SELL + CNT × yearDays for CNT from 0 to at most 19, limited by
			// the rows of T_S_DSP_PARA, up to beforeDate; where ISHOLIDAY with 'XSHE' reports 1,
			// GETDAY_HDAY with 'CN', −1 and 'W' supplies the day looked up. BASE_DATA keeps nodes
			// with a DWJZ before beforeDate, MAX_DATA takes each start's highest value, and the
			// last join returns the node holding it.
			buf.append(" WITH DATES AS")
					.append(" (SELECT B.D_SELL, A.CNT * ? N_DAY,D_SELL + A.CNT * ? D_SETT ")
					.append(" ,(CASE WHEN ISHOLIDAY('XSHE', D_SELL + A.CNT * ?) = 1 THEN GETDAY_HDAY('CN', D_SELL + A.CNT * ?, -1, 'W') ELSE D_SELL + A.CNT * ? END) D_SETT_FACT")
					.append(" FROM (SELECT ROWNUM-1 CNT FROM T_S_DSP_PARA WHERE ROWNUM <= 20) A JOIN R_D_AC_TZRSSMX B ON 1 = 1 WHERE D_SELL + A.CNT * ? <= ?),")
					.append(" BASE_DATA AS ( SELECT T.C_PORT_CODE, T.C_KEY_CODE, R.D_SELL,R.N_DAY,T.D_ASTSTAT, T.C_KM_NAME C_KM_NAME,R.D_SETT")
					.append(" FROM T_R_FR_ASTSTAT T JOIN DATES R ON T.D_ASTSTAT = R.D_SETT_FACT")
					.append(" WHERE T.C_KEY_CODE = 'DWJZ' AND T.C_PORT_CODE = ? AND T.D_ASTSTAT < ?),")
					.append(" MAX_DATA AS ( SELECT T.C_PORT_CODE, T.C_KEY_CODE, T.D_SELL, MAX(TO_NUMBER(T.C_KM_NAME)) C_KM_NAME")
					.append(" FROM BASE_DATA T GROUP BY T.C_PORT_CODE, T.C_KEY_CODE, T.D_SELL)")
					.append(" SELECT A.D_SELL,TO_NUMBER(A.C_KM_NAME) C_KM_NAME,B.D_SETT,? - B.D_SETT N_DAY FROM MAX_DATA A JOIN BASE_DATA B ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_KEY_CODE = B.C_KEY_CODE AND A.D_SELL = B.D_SELL AND A.C_KM_NAME = TO_NUMBER(B.C_KM_NAME)");
			
			// Six yearDays values, then beforeDate, portfolio and beforeDate twice, in placeholder
			// order.
			Object[] params = { yearDays, yearDays,yearDays,yearDays,yearDays,yearDays,
					beforeDate,portCode,beforeDate,beforeDate
			};
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(),
					params);
			rs = pst.executeQuery();
			while (rs.next()) {
				TzrssmxPojo pojo = new TzrssmxPojo();
				pojo.setD_SELL(rs.getDate("D_SELL"));
				pojo.setN_SELL_MONEY(rs.getDouble("C_KM_NAME"));
				// The node date goes into D_CONFIRM and the value into N_SELL_MONEY; when nodes
				// tie, the last row read wins. Example: yearDays 365, start day 0, beforeDate day
				// 1,100, node values 1.00, 1.15, 1.10, 1.05 give 1.15 at day 365 and N_DAY 735.
				pojo.setD_CONFIRM(rs.getDate("D_SETT"));
				pojo.setN_DAY(rs.getInt("N_DAY"));
				hisMaxDwjzMap.put(YssFun.formatDate(rs.getDate("D_SELL")), pojo);
			}
			return hisMaxDwjzMap;
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 获取未到期的资金追加（ZJZJTQ_ZJ）金额合计
	 */
	public double getZjzjCost(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		double zjzjCost = 0;
		try{
			// Sums checked ZJZJTQ_ZJ trades dated on or before accDate and due after it; an empty
			// SUM reads as 0.
			sql.append(" SELECT SUM(N_TD_MONEY) AS N_TD_MONEY_SUM FROM T_D_AC_TRADE_ZJZJ ");
			sql.append(" WHERE C_PORT_CODE = ? ");
			sql.append(" AND C_TD_TYPE = 'ZJZJTQ_ZJ' ");
			sql.append(" AND D_DUE_DATE > ? ");
			sql.append(" AND D_TRADE <= ? ");
			sql.append(" AND N_CHECK_STATE = 1 ");
			
			pst = getDbConn().prepareStatement(sql.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			
			rs = pst.executeQuery();
			while(rs.next()){
				zjzjCost = rs.getDouble("N_TD_MONEY_SUM");
			}
		}catch(SQLException e){
			logger.log(e.getMessage(),e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return zjzjCost;
	}
	
	/**
	 * 根据年化收益率查询所在区间的费率
	 */
	public double queryRatioByNhsyl(InveFee invefee, Date actDate, double nhsyl,
			InvePara floatCompBase) throws Exception {
		double ratio = 0; //返回费率
		InveFeeSectionCharging floatFee = new InveFeeSectionCharging ();
		floatFee.setDbConn(getDbConn());
		// Ratio rows come from GetSectionFeeRatio with a 0.0 amount; limits and ratio must be
		// non-null, since toString is called on each.
		List<RatioInfo> ratios = floatFee.GetSectionFeeRatio(invefee, actDate, floatCompBase,0.0);
		for (RatioInfo ratioInfo : ratios) {
			double upper = YssFun.toDouble(ratioInfo.getN_UPPER_LIMIT().toString());
			double lower = YssFun.toDouble(ratioInfo.getN_LOWER_LIMIT().toString());
			double nRatio = YssFun.toDouble(ratioInfo.getN_RATIO().toString());
			// Lower 0 marks the first band (below upper), upper 99 the open top band (at least
			// lower), and other bands are lower ≤ nhsyl < upper; the first match in list order
			// wins and no match leaves 0. Example: bands 0–0.05 at 0.01 and 0.05–99 at 0.02 give
			// 0.02 for both 0.07 and 0.05.
			if (lower == 0){
				if (nhsyl < upper) {
					ratio = nRatio;
					break;
				}
			}else{
				if (upper == 99){
					if (nhsyl >= lower) {
						ratio = nRatio;
						break;
					}
				}else{
					if (nhsyl < upper && nhsyl >= lower) {
						ratio = nRatio;
						break;
					}
				}
			}
		}
		return ratio;
	}
}
