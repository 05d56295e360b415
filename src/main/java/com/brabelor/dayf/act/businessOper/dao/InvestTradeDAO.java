/*
 * Reads investment trade rows from T_D_AC_TRADE_IVT (and, in one query, T_D_AC_TRADE_SE), joined
 * to checked security master data, and turns them into SecTradeEntity lists for accounting steps;
 * it also attaches fees, rewrites repo income and generates repo buy-back rows. Most query methods
 * start from one of the shared SELECT builders, append their own WHERE and ORDER BY over alias A,
 * and hand the SQL and a positional parameter array to persistent. persistent runs that SQL on the
 * connection set through setDbConn and converts rows through the shared mapper, whose port, date,
 * account type and business code come from the constructor or readyPersistent. Repo generation
 * runs autoCreateHgDqData, then getHgSqCreateDq, then insertDqData on a caller-supplied
 * connection.
 */
package com.brabelor.dayf.act.businessOper.dao;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettDaysDataService;

import dayfsupport.dbUtils.SqlWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @描述：交易信息处理<br>
 *     <li> 1、需要准备的数据：目前要保证交易信息的完整性,所以将读表这块放到此类完成！
 *          2、假如当天是交易日取当前交易日确认日为当天的数据；
 *          3、假如当天是确认日 直接取当前确认日为当天的交易数据；
 */
public class InvestTradeDAO extends BaseAct{

	/**
	 * Shared by every query through persistent, which turns each ResultSet into entities with it;
	 * it holds the port, accounting date, account type and business code given to its constructor
	 * or to readyPersistent.
	 */
	private SecTradeMapper mapper = null;
	/**
	 * Leaves the connection unset, so setDbConn must be called before any query, because
	 * persistent reads getDbConn.
	 */
	public InvestTradeDAO()
	{
	   mapper = new SecTradeMapper();
	}
	public InvestTradeDAO(Connection conn)
	{
		// Queries can run right away, but the mapper has no port or date context until
		// readyPersistent is called.
		setDbConn(conn);
		mapper = new SecTradeMapper();
	}
	
	public InvestTradeDAO(Connection conn,String port, Date accDate, String accountType, String businessCode)
	{
		setDbConn(conn);
		// The mapper context is fixed here, so readyPersistent is only needed to change it later.
		mapper = new SecTradeMapper(port,accDate,accountType,businessCode);
	}
	
	/**
	 * 
	 * @描述  生成基本交易查询SQL
	 * @param specifyCaField 可以指定资金账户字段的值 :C_CA_CODE_SETT_FIRST，C_CA_CODE_BAIL
	 *                       其他或null:默认为C_CA_CODE_SETT_DUE
	 * @return
	 */
	public String getBaseSelectSql(String specifyCaField)
	{
		// Returns only SELECT, FROM and the joins, with no WHERE clause; each caller appends
		// conditions on alias A, then an ORDER BY, and binds its own parameters in placeholder
		// order.
		StringBuffer buff = new StringBuffer();
		
		//基本信息
		//加C_DV_PI_MOD字段
		buff.append(" SELECT sec.c_dv_pi_mod as C_DV_PI_MOD, A.C_IDEN AS ID, A.C_SEC_CODE, NVL(SEC.C_SEC_VAR_CODE,' ') AS C_SEC_VAR_CODE, A.C_DC_CODE, NVL(SEC.C_MKT_CODE,' ') AS C_MKT_CODE,"); 
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, "); 
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, "); 
		buff.append(" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,A.C_DESC,");
		// The actual settlement amount falls back to the due amount when it is null or zero, e.g.
		// fact null and due 5000 gives 5000, while fact 4800 gives 4800.
		buff.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END AS N_SETT_MONEY_FACT, ");
		
		// Picks which cash account column is exposed as C_CA_CODE, matching case-insensitively;
		// null or any other value uses the due settlement account, so "c_ca_code_bail" selects the
		// bail account.
		if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_SETT_FIRST"))
		{
			buff.append(" A.C_CA_CODE_SETT_FIRST AS C_CA_CODE").append(",");
		}
		else if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_BAIL"))
		{
			buff.append(" A.C_CA_CODE_BAIL AS C_CA_CODE").append(",");
		}
		else
		{
			buff.append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE").append(",");
		}		
		
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT,A.N_INTEREST,A.C_TD_NO,A.N_RATE, A.N_TD_MONEY_PORT, STOCK.C_DV_ACCOUNT_CODE, ");
		// Securities whose variety starts with ZQ carry their trimmed C_DV_AI_MOD, or a single
		// space when it is null; every other variety gets a single space.
		buff.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' ");
		buff.append(" THEN NVL(TRIM(SEC.C_DV_AI_MOD),' ') ");
		buff.append(" ELSE ' ' END AS C_SEC_CODE_TAG, ");
		//交易子分类：基金申购及赎回
		buff.append(" CASE WHEN A.C_DT_CODE IN ('JJJY_SG','JJJY_SH') ");
		// Unqualified C_DT_CODE resolves to A's column, since neither the SEC nor the STOCK
		// subquery selects a column by that name.
		buff.append(" THEN C_DT_CODE ELSE ' '");
		buff.append(" END AS C_DV_TYPE_SUB,");
		// This computation takes the actual amount only when the due and actual settlement dates
		// are equal and the actual amount is non-zero; e.g. equal dates with fact 4800 gives 4800,
		// different dates give the due amount.
		buff.append(" CASE WHEN (A.D_SETT_DUE = A.D_SETT_FACT AND NVL(A.N_SETT_MONEY_FACT,0) != 0) then A.N_SETT_MONEY_FACT else A.N_SETT_MONEY_DUE end AS N_SETT_MONEY_FACT, ");
		//引入汇率
		buff.append(" A.D_EXCHANGE_RATE,NVL(A.C_DEVALUE_STAGE,' ') AS C_DEVALUE_STAGE, NVL(A.C_DEVALUE_STAGE,' ') AS C_FEE_CODE, ");
		//金融工具分类：未设置时债券默认债务类，股票、基金、理财默认权益类
		buff.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
		buff.append(" THEN 'JRGJ_ZWL' ");
		buff.append(" WHEN (NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'GP%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'JJ%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'LC%') AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
		buff.append(" THEN 'JRGJ_QYL' ");
		// An explicitly set C_FINANCE_TOOL always wins; a blank tool on a variety outside ZQ, GP,
		// JJ and LC stays a single space.
		buff.append(" ELSE NVL(SEC.C_FINANCE_TOOL,' ') END AS C_FINANCE_TOOL ");
		
		//加上质押回购交易冻结金额
		buff.append(" ,A.N_PAWN_MONEY ");
		
		// Alias A is the alias every caller's WHERE fragment refers to.
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		
		// Inner join: a trade whose security has no checked T_P_SV_SEC_BASE row is dropped from
		// every query built on this SQL.
		buff.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_AI_MOD,C_DV_PI_MOD,C_FINANCE_TOOL ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		
		// Left join: trades without a checked pre-stock row are still returned, with a null
		// C_DV_ACCOUNT_CODE.
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
		buff.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
		
        return buff.toString();		
	}

	/**
	 * 
	 * @描述  生成基本交易查询SQL(含应交收和实际交收账户的币种)
	 *
	 * @return
	 */
	public String getCjJsBaseSelectSql()
	{
		// Uses a left join to the security table, so trades without a checked security are kept
		// with null variety and market. The cash account table is joined twice to expose both
		// settlement currencies.
		StringBuffer buff = new StringBuffer();
		
		//基本信息
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,");
		//处理交割信息
		buff.append(" NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE, ");
		buff.append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE, ");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, "); 
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME,A.N_SETT_MONEY_FIRST, ");
		buff.append(" A.N_SETT_MONEY_DUE,(CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END) AS N_SETT_MONEY_FACT,");
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT,A.N_INTEREST,A.C_TD_NO "); 
		
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		//处理交割信息
		buff.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		buff.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE");
		
        return buff.toString();		
	}
	
	
	/**
	 * @描述  根据传入的参数获取当天的交易明细信息，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @param tradeType
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> querySecTrade(String port, Date tradeDate, String tradeMode, String tradeType)
	   throws SQLException
	{
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		// Passing null keeps the due settlement account as C_CA_CODE.
		buff.append(getBaseSelectSql(null));
		// Selects by trade date, not settlement date; the four placeholders bind port, trade date,
		// trade mode and trade type in this order.
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?  ");
		buff.append(" AND A.N_CHECK_STATE = 1");
		buff.append(" ORDER BY D_TRADE,D_SETT_FACT,C_TD_CHAN_CODE,C_TD_NO ASC");
		//查询条件
		Object[] params = {port, tradeDate, tradeMode, tradeType};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}

	public List<SecTradeEntity> acquireJyl(String sql, String port, Date tradeDate)
			throws SQLException {
		// The caller's SQL must have exactly three placeholders, bound in order to the literal
		// "ZQZH_JJZH", the port and the trade date.
		List<SecTradeEntity> tradePojos = null;
		//查询条件
		Object[] params = {"ZQZH_JJZH", port, tradeDate};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(sql, params);
		SecTradeEntity pojo = null;
		KeyWordBean kw = null;
		// Each entity gets its own KeyWordBean tagged with C_DT_CODE ZQZH_JJZH, so later steps see
		// that code whatever the row held; an empty result skips the loop.
		for (int i=0; i<tradePojos.size(); i++)
		{
			pojo = (SecTradeEntity)tradePojos.get(i);
			kw = new KeyWordBean();
			kw.putKeyWord("C_DT_CODE", "ZQZH_JJZH");
			pojo.setActKeyWords(kw);
		}
		return tradePojos;
	}

	/**
	 * @描述  根据传入的参数获取当天的交易明细信息（交易日-计提日），必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @param tradeType
	 * @param investClass 为空时不按投资分类过滤
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> querySecTradeChkDate(String port, Date tradeDate, String tradeMode, String tradeType, String investClass)
	   throws SQLException
	{
		// The number of placeholders depends on investClass, so the SQL text and the params array
		// must be built under the same blank test.
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getBaseSelectSql(null));
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ?　AND A.C_TD_TYPE = ?   ");
		// A null or empty investClass leaves out the investment class filter and its placeholder.
		if(StringUtil.IsNullOrEmptyT(investClass)){
			buff.append(" AND A.N_CHECK_STATE = 1");
		}else{
			buff.append(" AND A.C_DV_INVEST_CLS = ? AND A.N_CHECK_STATE = 1");
		}
		// The fragment from VchDateDao comes after the WHERE filters; the params arrays end with
		// tradeDate three times to bind the placeholders that fragment adds.
		buff.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		buff.append(" ORDER BY D_TRADE,C_TD_NO,C_TD_CHAN_CODE ASC");
		//查询条件
		Object[] params = null;
		// Mirrors the check above, e.g. a blank investClass gives six parameters and a non-blank
		// one gives seven, with investClass fourth.
		if(StringUtil.IsNullOrEmptyT(investClass)){
			params = new Object[]{port, tradeMode, tradeType ,tradeDate,tradeDate,tradeDate};
		}else{
			params = new Object[]{port, tradeMode, tradeType, investClass,tradeDate,tradeDate,tradeDate};
		}
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * @描述  根据传入的参数获取交收的交易明细信息(交易日-交收日),必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param tradeDate 实际交收日期
	 * @param tradeMode
	 * @param tradeType
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> querySecTradeFact(String port, Date tradeDate, String tradeMode, String tradeType)
	   throws SQLException
	{
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getBaseSelectSql(null));
		// Filters on the actual settlement date, so the tradeDate argument must hold that date.
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?  ");
		buff.append(" AND A.N_CHECK_STATE = 1");
		buff.append(" ORDER BY D_TRADE,C_TD_NO ASC");
		//查询条件
		Object[] params = {port, tradeDate, tradeMode, tradeType};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * 
	 * @描述  生成交收交易基本查询SQL
	 *
	 * @return
	 */
	public String getYfxBaseSelectSql()
	{
		StringBuffer buff = new StringBuffer();
		
		//基本信息
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,"); 
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, "); 
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, "); 
		buff.append(" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,");
		
		buff.append(" A.C_CA_CODE_SETT_DUE, ");
		
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT,A.N_SETT_MONEY_FACT ");
		
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		
        return buff.toString();		
	}

	/**
	 * @描述  根据传入的参数获取交收的交易明细信息(交收日-交收日-5,2)，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param factDate
	 * @param tradeType
	 * @param investClass
	 * @param secCode
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> queryBondPrePubTrade(String port, Date factDate, String tradeType,String investClass,String secCode)
	   throws SQLException
	{
		// Returns new-issue bond buy and sell trades for one security whose actual settlement date
		// is factDate and whose trade date falls in a working-day window before it.
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getYfxBaseSelectSql());
		// The port row supplies C_HDAY_CODE, the calendar GETDAY_HDAY uses to count days.
		buff.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE IN ('ZQJY_YMR','ZQJY_YMC') AND A.C_TD_TYPE = ? ");
		buff.append(" AND A.C_DV_INVEST_CLS = ? AND A.N_CHECK_STATE = 1");
		buff.append(" AND A.C_DV_ISSUE_MODE = 'WSS_WS_YFX' AND A.C_SEC_CODE = ? ");
		// D_TRADE is bounded, both ends inclusive, by GETDAY_HDAY called with offsets -5 and -2
		// from factDate, so trades from the last two counted days are excluded.
		buff.append(" AND A.D_TRADE >= GETDAY_HDAY(PORT.C_HDAY_CODE,?,-5,'W')");
		buff.append(" AND A.D_TRADE <= GETDAY_HDAY(PORT.C_HDAY_CODE,?,-2,'W') ");
		buff.append(" ORDER BY D_TRADE,C_TD_NO ASC");
		//查询条件
		Object[] params = {port, factDate, tradeType, investClass, secCode,factDate,factDate};
		// The debug line shows the SQL with its placeholders unbound, not the parameter values.
		Logger logger = LogManager.getLogger(this.getClass());
		logger.debug(new StringBuilder("I-4到I-1交易数据查询：").append(buff.toString()).toString());
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	
	/**
	 * @描述  根据传入的参数获取当天的交收数据，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param settleDate
	 * @param tradeMode
	 * @param tradeType
	 * @param actParams
	 * @return List<SecTradeEntity>
	 * @throws Exception
	 */
	public List<SecTradeEntity> querySecTradeSettle(String port, Date settleDate, String tradeMode, String tradeType,AdmPortActParams actParams)
	   throws Exception
	{
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		// The slimmer builder exposes C_CA_CODE_SETT_DUE under its own name, not as C_CA_CODE, and
		// the raw N_SETT_MONEY_FACT with no fallback.
		buff.append(getYfxBaseSelectSql());
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?  ");
 		buff.append(" AND A.N_CHECK_STATE = 1");
 		
        // Only the exact string "0" for AO_QT_DRJSGZ excludes trades settled on their own trade
        // date; a missing key or any other value keeps them. actParams must not be null.
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ)))
        { //不结算当日证券交易
        	// The added condition has no placeholder, so the params array does not change.
        	buff.append(" AND A.D_TRADE <> A.D_SETT_FACT ");
        }
        
		buff.append(" ORDER BY D_TRADE,C_TD_CHAN_CODE,C_TD_NO ASC");
		//查询条件
		Object[] params = {port, settleDate, tradeMode, tradeType};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * @描述  根据传入的参数获取当天的交易明细信息，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @param tradeType
	 * @param investClass
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> querySecTrade(String port, Date tradeDate, String tradeMode, String tradeType,String investClass)
	   throws SQLException
	{
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		// Same filters as the four-argument querySecTrade plus the investment class; the ordering
		// puts C_TD_NO before C_TD_CHAN_CODE.
		buff.append(getBaseSelectSql(null));
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?   ");
		buff.append(" AND A.C_DV_INVEST_CLS = ? AND A.N_CHECK_STATE = 1");
		buff.append(" ORDER BY D_TRADE,D_SETT_FACT,C_TD_NO,C_TD_CHAN_CODE ASC");
		
		//查询条件
		Object[] params = {port, tradeDate, tradeMode, tradeType, investClass};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * @描述  根据传入的参数获取交割数据交易明细信息，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param tradeDate 实际交收日期
	 * @param tradeMode
	 * @param tradeType
	 * @param andCondition 附加的SQL条件
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> querySecTradegc(String port, Date tradeDate, String tradeMode, String tradeType,String andCondition)
	   throws SQLException
	{
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getBaseSelectSql(null));
		// Selects by actual settlement date; tradeDate must hold that date.
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?   ");
		buff.append(" AND A.N_CHECK_STATE = 1 ");		
		// andCondition is appended as raw SQL, so it must begin with AND and contain no
		// placeholders, because the params array stays at four values.
		if(!StringUtil.IsNullOrEmptyT(andCondition)){
			buff.append(andCondition);
		}
		buff.append(" ORDER BY D_TRADE,C_TD_NO,C_TD_CHAN_CODE ASC");
		
		//查询条件
		Object[] params = {port, tradeDate, tradeMode, tradeType};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	
	/**
	 * @描述  根据传入的参数获取当天的交易明细信息，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @param tradeType
	 * @param investClass
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> querySecTradeOther(String port, Date tradeDate, String tradeMode, String tradeType ,String investClass)
	   throws SQLException
	{
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();		
		// Filters exactly as the five-argument querySecTrade; only the ordering differs, with
		// C_TD_NO before D_SETT_FACT.
		buff.append(getBaseSelectSql(null));
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?   ");
		buff.append(" AND A.C_DV_INVEST_CLS = ? AND A.N_CHECK_STATE = 1");
		buff.append(" ORDER BY D_TRADE,C_TD_NO,D_SETT_FACT,C_TD_CHAN_CODE ASC");
		
		//查询条件
		Object[] params = {port, tradeDate, tradeMode, tradeType, investClass};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * 
	 * @描述  提取证券交易，按交易日统计类型按交易日分类，按市场类型提取
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @param tradeType
	 * @param investClass
	 * @param mktType 交易市场类型
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> querySecTrade(String port, Date tradeDate, String tradeMode, String tradeType, 
			String investClass,String mktType)
			throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getBaseSelectSql(null));
		// The market join comes before WHERE, so its placeholder is bound first and mktType leads
		// the params array.
		buff.append(" JOIN (SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT) MKT ");
		buff.append(" ON A.C_MKT_CODE = MKT.C_MKT_CODE ");
		// A trade whose market code has no T_P_BI_MKT row of the requested type is dropped.
		buff.append(" AND MKT.C_DV_MKT_TYPE = ? ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?   ");
		buff.append(" AND A.C_DV_INVEST_CLS = ? AND A.N_CHECK_STATE = 1");
		buff.append(" ORDER BY D_TRADE,C_TD_CHAN_CODE,C_TD_NO ASC");
		
		//查询条件
		Object[] params = {mktType, port, tradeDate, tradeMode, tradeType, investClass};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * 
	 * @描述  提取证券交易，按交易日统计类型按交易日分类，
	 *        按特定证券代码进行提取数据
	 * @param port
	 * @param tradeDate
	 * @param tradeMode
	 * @param tradeType
	 * @param investClass
	 * @param secCode 证券代码
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> querySecTradeWithSEC(String port, Date tradeDate, String tradeMode, String tradeType, String investClass,String secCode)
			throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getBaseSelectSql(null));

		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?   ");
		// Narrows the five-argument query to a single security; secCode is the sixth bound value.
		buff.append(" AND A.C_DV_INVEST_CLS = ? AND A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 ");
		buff.append(" ORDER BY D_TRADE,C_TD_NO ASC");
		
		//查询条件
		Object[] params = {port, tradeDate, tradeMode, tradeType, investClass, secCode};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	/**
	 * 将费用数据按交易数据附加到交易实体中
	 * 
	 * @param secTradeList
	 * @throws SQLException
	 */
	public void attachFee(List<SecTradeEntity> secTradeList) throws SQLException
	{
		// Fee lookup and attachment happen in TradeFeeUtil on this DAO's connection; the entities
		// in the list are the ones the fees are attached to.
		TradeFeeUtil.queryAttachedFee(this.getDbConn(), secTradeList);
	}
	
	/**
	 * 将费用数据按交易数据附加到交易实体中
	 * 
	 * @param secTradeList
	 * @throws SQLException
	 */
	public void attachSeFee(List<SecTradeEntity> secTradeList) throws SQLException
	{
		// Same as attachFee but delegates to the SE fee query of TradeFeeUtil.
		TradeFeeUtil.queryAttachedSeFee(this.getDbConn(), secTradeList);
	}
	
	
	
	/**
	 * 在执行操作之前，最好能首先调用该方法进行一些数据的初始化;
	 * @param port
	 * @param accDate
	 * @param accountType
	 * @param businessCode
	 */
	public void readyPersistent(String port, Date accDate, String accountType,String businessCode){
		// Overwrites all four mapper values on every call; with the no-argument or connection-only
		// constructor, call it before persistent so mapping has its context.
		mapper.setPort(port);
		//会计日期
		mapper.setAccDate(accDate);
		//科目类型
		mapper.setAccountType(accountType);
		//业务代码
		mapper.setBusinessCode(businessCode);
	}
	
	
	/**
	 * 执行Sql语句并返回实体对象集合
	 * @param sql
	 * @param params
	 * @return List<SecTradeEntity>
	 * @throws SQLException
	 */
	public List<SecTradeEntity> persistent(String sql, Object[] params) 
		throws SQLException{
		// Every query in this class ends here; the result is whatever the mapper builds from the
		// rows.
		List<SecTradeEntity> tradePojos = null;
		
		//准备相关参数
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try	{
			// Parameters bind positionally, so the array order must match the placeholder order in
			// sql.
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			tradePojos = mapper.toList(rs);
			
		}catch (SQLException e)	{
			// The exception is logged with the accounting message and rethrown unchanged, so
			// callers still receive the original SQLException.
			logger.log("核算处理：查询交易数据封装实体对象失败",e);
			throw e;
		}finally	{
			// Runs whether or not the query fails; only the result set and statement are passed,
			// so the connection stays with the caller.
			DBUtils.cleanUp(rs, pst);
		}
		
		return tradePojos;
	}
	
	/**
	 * 取交易日不等于交收日的数据
	 * @param port
	 * @param settleDate
	 * @param tradeMode
	 * @param tradeType
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> queryTradeTradeDateNotEqSettDate(String port, Date settleDate, String tradeMode, String tradeType)
			throws SQLException {
		// No ORDER BY is appended, so the SQL imposes no row order, unlike the other settlement
		// queries.
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(getYfxBaseSelectSql());
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?  ");
 		// Keeps only rows whose actual settlement date differs from the trade date, i.e. same-day
 		// trades are always excluded here.
 		buff.append(" AND A.N_CHECK_STATE = 1 and A.D_SETT_FACT  <> a.D_TRADE ");
		
		
		//查询条件
		Object[] params = {port, settleDate, tradeMode, tradeType};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * 更新回购交易的回购利息字段
	 * 
	 * @param tradePojo
	 */
	public void updateNhgInterest(SecTradeEntity tradePojo) throws SQLException{

		// 准备相关参数
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {

			// Writes the entity's interest into N_INCOME on every buy-back row (HGJY_GHJY
			// sub-type, HGJY_NHG code) with the same port, security and trade date and C_DATA_IDF
			// 'Z'. Rows generated by getHgSqCreateDq carry 'S' and do not match.
			String sql = " UPDATE T_D_AC_TRADE_IVT SET N_INCOME = ? WHERE C_PORT_CODE = ? and C_DV_TYPE_SUB = 'HGJY_GHJY'  AND C_DT_CODE = 'HGJY_NHG'  AND C_SEC_CODE = ?  AND D_TRADE  = ? AND C_DATA_IDF = 'Z' ";
			// Order follows the placeholders: interest, port, security code, trade date.
			Object[] params = { tradePojo.getInterest(),tradePojo.getPortCode(),tradePojo.getSecCode(),tradePojo.getTradeDate()};

			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();

		} catch (SQLException e) {
			logger.log("核算处理：更新购回流水中的回购收益失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 取实际交收日为当天的结算交易数据
	 * **/
	public List<SecTradeEntity> queryHbDfSettle(String port, Date settleDate,String tradeMode, String tradeType,
			AdmPortActParams actParams) throws Exception {
		List<SecTradeEntity> tradePojos = null;
		// 获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		// Builds its own SELECT instead of a shared builder so the first settlement amount column
		// can be redefined.
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, ");
		// The column named N_SETT_MONEY_FIRST carries the actual amount, falling back to the due
		// amount when that is 0 or null, e.g. fact 0 and due 3000 gives 3000.
		buff.append(" DECODE(A.N_SETT_MONEY_FACT,0,A.N_SETT_MONEY_DUE,null,A.N_SETT_MONEY_DUE,A.N_SETT_MONEY_FACT) AS N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE, ");
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT ");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ?　AND A.C_TD_TYPE = ?  ");
		
        // Same AO_QT_DRJSGZ switch as querySecTradeSettle, placed before the check-state
        // condition; it adds no placeholder.
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ)))
        { //不结算当日证券交易
        	buff.append(" AND A.D_TRADE <> A.D_SETT_FACT ");
        }
		
		buff.append(" AND A.N_CHECK_STATE = 1");
		buff.append(" ORDER BY D_TRADE,C_TD_NO ASC");
		// 查询条件
		Object[] params = { port, settleDate, tradeMode, tradeType };
		// 执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);

		return tradePojos;
	}
	
	/**
	 * 按指定的证券代码字段生成基本交易查询SQL，<br>
	 * 查询结果中该字段作为C_SEC_CODE返回，并以其关联证券信息。
	 * @param specifyCaField
	 * @param secCode 作为证券代码的字段名
	 * @return
	 */
	public String getBaseSelectSql(String specifyCaField, String secCode) {
		// secCode is a column name concatenated into the SQL twice, once as the output C_SEC_CODE
		// and once as the join key, so it must name a column of T_D_AC_TRADE_IVT. The security
		// join is a left join here, so unmatched trades are kept with blank variety and market.
		StringBuffer buff = new StringBuffer();
		
		//基本信息
		buff.append(" SELECT A.C_IDEN AS ID,A."+secCode+" AS C_SEC_CODE,NVL(SEC.C_SEC_VAR_CODE,' ') AS C_SEC_VAR_CODE, A.C_DC_CODE, NVL(SEC.C_MKT_CODE,' ') AS C_MKT_CODE,"); 
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, "); 
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, ");
		buff.append(" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,");
		if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_SETT_FIRST"))
		{
			buff.append(" A.C_CA_CODE_SETT_FIRST AS C_CA_CODE").append(",");
		}
		else if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_BAIL"))
		{
			buff.append(" A.C_CA_CODE_BAIL AS C_CA_CODE").append(",");
		}
		else
		{
			buff.append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE").append(",");
		}
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT,A.N_INTEREST,A.C_TD_NO,A.N_RATE, A.N_TD_MONEY_PORT, ");
		buff.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' ");
		buff.append(" THEN NVL(TRIM(SEC.C_DV_AI_MOD),' ') ");
		buff.append(" ELSE ' ' END AS C_SEC_CODE_TAG, ");
		// Same due-versus-actual choice as the single-argument builder, e.g. equal dates with fact
		// 4800 gives 4800.
		buff.append(" CASE WHEN (A.D_SETT_DUE = A.D_SETT_FACT AND NVL(A.N_SETT_MONEY_FACT,0) != 0) then A.N_SETT_MONEY_FACT else A.N_SETT_MONEY_DUE end AS N_SETT_MONEY_FACT ");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_AI_MOD ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A."+secCode+" = SEC.C_SEC_CODE ");
        return buff.toString();
	}
	
	/**
	 * 按指定的证券代码字段生成基本交易查询SQL(含应交收和实际交收账户的币种)，<br>
	 * 查询结果中该字段作为C_SEC_CODE返回，并以其关联证券信息。
	 * @param secCode 作为证券代码的字段名
	 * @return
	 */
	public String getCjJsBaseSelectSql(String secCode) {
		// Same output as the no-argument getCjJsBaseSelectSql, except that the security code and
		// the security join come from the column named by secCode.
		StringBuffer buff = new StringBuffer();
		//基本信息
		buff.append(" SELECT A.C_IDEN AS ID, A."+secCode+" AS C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,");
		//处理交割信息
		buff.append(" NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE, ");
		buff.append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE, ");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, "); 
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME,A.N_SETT_MONEY_FIRST, ");
		buff.append(" A.N_SETT_MONEY_DUE,(CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END) AS N_SETT_MONEY_FACT,");
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT,A.N_INTEREST,A.C_TD_NO "); 
		
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A."+secCode+" = SEC.C_SEC_CODE");
		//处理交割信息
		buff.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		buff.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE");
		
        return buff.toString();
	}
	
	/**
	 * 获取当日融资融券债券交易数据，并按债券核算方式调整交易金额和利息
	 */
	public List<SecTradeEntity> queryTradeEntity(String port, Date tradeDate, String tradeMode,String tradeType,String investClass) throws Exception {
		// Returns margin bond trades with amounts adjusted per the bond accounting mode configured
		// for the port and date.
		List<SecTradeEntity> tradePojos = null;
		//根据交易日期，查询交易数据
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT B.C_IDEN AS ID, B.C_SEC_CODE, NVL(SEC.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, B.C_DC_CODE, NVL(SEC.C_MKT_CODE, ' ') AS C_MKT_CODE, B.C_DV_INVEST_CLS, B.C_DV_ISSUE_MODE, B.C_DTA_CODE, B.C_TD_CHAN_CODE, B.C_DV_VAR_DUR, B.C_DT_CODE, B.N_TD_AMOUNT,");
		buff.append(" B.N_TD_MONEY,");
		buff.append(" B.N_TD_PRICE,");
		buff.append(" B.N_INCOME,");
		buff.append(" B.N_SETT_MONEY_FIRST, B.N_SETT_MONEY_DUE, B.C_CA_CODE_SETT_DUE AS C_CA_CODE, B.D_TRADE, B.D_SETT_FIRST, B.D_SETT_DUE, B.D_SETT_FACT, B.N_INTEREST, B.C_TD_NO, B.N_RATE, B.N_TD_MONEY_PORT ");
		buff.append(" FROM ");
		buff.append(" T_D_AC_TRADE_IVT B "); 
		buff.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE "); 
		buff.append(" FROM T_P_SV_SEC_BASE ");
		// Only securities with a checked master row and a variety starting with ZQ are returned.
		buff.append(" WHERE C_SEC_VAR_CODE like 'ZQ%' AND N_CHECK_STATE = 1) SEC "); 
		buff.append(" ON B.C_SEC_CODE = SEC.C_SEC_CODE ");
		buff.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE = ? AND B.C_DT_CODE = ?　AND B.C_TD_TYPE = ? ");
		// C_DT_CODE must also be RZRQ_MR or RZRQ_MC, so a tradeMode outside these two returns no
		// rows.
		buff.append(" AND B.C_DV_INVEST_CLS = ? AND B.N_CHECK_STATE = 1 AND B.C_DT_CODE IN ('RZRQ_MR','RZRQ_MC') ");
		buff.append(" ORDER BY D_TRADE,C_TD_NO ASC ");
		//查询条件
		Object[] params = { port, tradeDate, tradeMode,tradeType,investClass };
		// 执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		// Parameter and cache lookups run only when there are rows; settings are loaded once per
		// call and reused for each trade.
		if(tradePojos.size()>0){
	    	HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, tradeDate);
	    	SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
	    	String C_DV_ACC_MODE_ACT = "";
	    	SecBase secInfo = null;
	    	
			for(SecTradeEntity secTradeEntity : tradePojos){
				// A security missing from the cache passes a null accrual mode to the mode lookup.
				secInfo = secCache.getCacheByKey(secTradeEntity.getSecCode());
				C_DV_ACC_MODE_ACT = FiParaHandler.getInstance().getFiActMode(fiActSettings, secTradeEntity.getMarket(),
						secTradeEntity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), secTradeEntity.getInvestClass(), secTradeEntity.getSecCode());
				// Example: amount 1000, price 2, income 5 becomes amount 1002 and income 3.
				if ("NP_ADDTAX".equals(C_DV_ACC_MODE_ACT)) { //净价加税
					secTradeEntity.setJyje(YssD.add(secTradeEntity.getJyje(), secTradeEntity.getPrice()));
					secTradeEntity.setIncome(YssD.sub(secTradeEntity.getIncome(), secTradeEntity.getPrice()));
				} else if ("FULL_FARE".equals(C_DV_ACC_MODE_ACT)) { //全价：利息并入交易金额
					// Example: amount 1000 and income 5 become amount 1005 and income 0; any other
					// mode leaves the trade unchanged.
					secTradeEntity.setJyje(YssD.add(secTradeEntity.getJyje(), secTradeEntity.getIncome()));
					secTradeEntity.setIncome(0D);
				}
			}
		}
		return tradePojos;
	}
	
	/**
	 * @描述  根据传入的参数获取当天的交收数据，必须先调用setDbConn设置数据库连接;<br>
	 * @param port
	 * @param settleDate
	 * @param tradeMode
	 * @param tradeType
	 * @param actParams
	 * @return List<SecTradeEntity>
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryYGFY(String port, Date settleDate, String tradeMode, String tradeType,AdmPortActParams actParams)
	   throws Exception
	{
		// Reads T_D_AC_TRADE_SE instead of T_D_AC_TRADE_IVT, with a shorter column list, and
		// selects by actual settlement date.
		List<SecTradeEntity> tradePojos = null;
		//获取基本的SQL语句
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE,A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, ");
		buff.append(" A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE, ");
		buff.append(" A.D_TRADE,A.D_SETT_DUE,A.D_SETT_FACT ");
		buff.append(" FROM T_D_AC_TRADE_SE A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ?　AND A.C_TD_TYPE = ?  ");
 		buff.append(" AND A.N_CHECK_STATE = 1");
 		
		buff.append(" ORDER BY D_TRADE,C_TD_NO ASC");
		//查询条件
		Object[] params = {port, settleDate, tradeMode, tradeType};
		//执行语句并封装为Pojo实体对象集合返回
		tradePojos = persistent(buff.toString(), params);
		
		return tradePojos;
	}
	
	/**
	 * 查询应交收日为当天、且交易日不等于应交收日的交易数据
	 */
	public List<SecTradeEntity> querySecTradeCNSS(String port, Date tradeDate, String tradeMode, String tradeType)
			   throws SQLException
			{
				// Returns trades due to settle on the given date that were not traded on it, so
				// trades settling on their own trade date are excluded.
				List<SecTradeEntity> tradePojos = null;
				//获取基本的SQL语句
				StringBuffer buff = new StringBuffer();
				buff.append(getBaseSelectSql(null));
				buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ?   ");
				buff.append(" AND A.N_CHECK_STATE = 1 AND A.D_TRADE <> A.D_SETT_DUE ");
				buff.append(" ORDER BY D_TRADE,C_TD_NO,C_TD_CHAN_CODE ASC");
				//查询条件
				Object[] params = {port, tradeDate, tradeMode, tradeType};
				//执行语句并封装为Pojo实体对象集合返回
				tradePojos = persistent(buff.toString(), params);
				
				return tradePojos;
			}
		/**
		 * 根据到期的初始回购交易生成对应的购回数据，并返回生成的交易数据列表
		 * @param paramsIns 查询参数
		 * @param conn
		 * @return
		 * @throws Exception
		 */
	 public List<EtfMainTrade> getHgSqCreateDq(Object[] paramsIns,Connection conn) throws Exception{
			// paramsIns must hold nine values in placeholder order: update user, check user,
			// market type, port, trade code, trade type, due date, then port and trade code again
			// for the duplicate check.
			List<EtfMainTrade> tradeList = null;
			StringBuffer bufSql = new StringBuffer();
			
			// Each selected row is a buy-back record built from an initial repo row; C_IDEN is a
			// single space and the source id is kept in C_IDEN_SUB.
			bufSql.append(" SELECT * ");
			bufSql.append(" FROM (SELECT ' ' AS C_IDEN, ");
			bufSql.append(" IVT.C_TD_TYPE, ");
			bufSql.append(" 'HGJY_GHJY' AS C_DV_TYPE_SUB, ");//--交易细分
			bufSql.append(" IVT.C_PORT_CODE, ");
			bufSql.append(" IVT.C_SEC_CODE, ");
			bufSql.append(" IVT.C_SEC_CODE_TAG, ");//--证券代码标签
			bufSql.append(" IVT.C_DT_CODE, ");
			bufSql.append(" IVT.C_SEC_VAR_CODE, ");
			bufSql.append(" IVT.C_DC_CODE, ");
			bufSql.append(" IVT.C_DV_PLAT, ");
			bufSql.append(" IVT.C_MKT_CODE, ");
			bufSql.append(" IVT.C_DTA_CODE, ");
			bufSql.append(" IVT.C_DV_ISSUE_MODE, ");
			bufSql.append(" IVT.C_DV_VAR_DUR, ");
			bufSql.append(" IVT.C_TD_CHAN_CODE, ");
			bufSql.append(" IVT.C_DV_INVEST_CLS, ");
			bufSql.append(" IVT.C_SH_ACC_CODE,  ");
			bufSql.append(" IVT.C_AUX_SIGN, ");
			bufSql.append(" IVT.N_TD_AMOUNT, ");//--成交数量
			bufSql.append(" IVT.N_TD_PRICE, ");
			bufSql.append(" 0 AS N_INTEREST, ");
			bufSql.append(" IVT.N_TD_MONEY, ");
			bufSql.append(" IVT.N_INCOME, ");
			// The buy-back due amount adds income to the original due amount, e.g. 100000 plus 50
			// gives 100050.
			bufSql.append(" IVT.N_SETT_MONEY_DUE+ IVT.N_INCOME   as   N_SETT_MONEY_DUE, ");
			// The trade, first, due and actual settlement dates all take the original trade's due
			// settlement date.
			bufSql.append(" IVT.D_SETT_DUE as D_SETT_FIRST, ");
			bufSql.append(" IVT.D_SETT_DUE as D_TRADE , ");//--成交日期
			bufSql.append(" IVT.D_SETT_DUE ,  ");
			bufSql.append(" IVT.D_SETT_DUE as D_SETT_FACT , ");//--实际日期
			bufSql.append(" IVT.C_CA_CODE_SETT_FIRST, ");//--首次交收帐户
			bufSql.append(" 0 as N_SETT_MONEY_FIRST, ");//--首次交收金额
			bufSql.append(" IVT.C_CA_CODE_SETT_DUE, ");//--应交收账户
			bufSql.append(" IVT.C_TD_NO, ");//--成交编号
			bufSql.append(" IVT.C_SETT_ORG, ");
			bufSql.append(" IVT.C_CA_CODE_BAIL, ");
			bufSql.append(" IVT.C_CA_CODE_OT, ");
			bufSql.append(" IVT.C_DV_STATE, ");
			// Generated rows are marked 'S', which keeps them apart from the 'Z' rows
			// updateNhgInterest targets.
			bufSql.append(" 'S' AS C_DATA_IDF, ");
			bufSql.append(" IVT.C_DESC, ");
			bufSql.append(" IVT.N_CHECK_STATE, ");
			bufSql.append(" ? AS C_UPDATE_BY, ");//--操作人
			bufSql.append(" to_char(sysDate, 'yyyyMMdd HH24:MI:SS') AS C_UPDATE_TIME, ");//--更新时间
			bufSql.append("  ? AS C_CHECK_BY, ");//--复核人
			bufSql.append(" to_char(sysDate, 'yyyyMMdd HH24:MI:SS') AS C_CHECK_TIME, ");//--复核时间
			bufSql.append(" IVT.C_CFG_CODE, ");
			bufSql.append(" IVT.D_DATE, ");
			bufSql.append(" IVT.C_PORT_CODE_SUB, ");
			bufSql.append(" IVT.C_OPEN_ADDR, ");
			bufSql.append(" IVT.C_OPEN_ACC_NO, ");
			bufSql.append(" IVT.C_OPEN_ACC_NAME, ");
			bufSql.append(" IVT.D_TD_BACK, ");
			bufSql.append(" IVT.N_SETT_MONEY_FACT, ");
			bufSql.append(" IVT.C_IDEN AS C_IDEN_SUB, ");//--关联的传入数据源流水编号
			bufSql.append(" IVT.C_BUSI_TYPE, ");
			bufSql.append(" 1 as N_RATE, ");
			bufSql.append(" IVT.D_SETT_FIRST AS D_INS_BEGIN,    ");
			bufSql.append(" IVT.N_TD_MONEY_PORT AS N_TD_MONEY_PORT ");
 			
			bufSql.append(" FROM T_D_AC_TRADE_IVT IVT ");
			bufSql.append(" JOIN (SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT) B  ");//--按市场类型过滤
			bufSql.append(" ON IVT.C_MKT_CODE = B.C_MKT_CODE ");
			// The market-type placeholder sits in the join and is bound before the port in WHERE.
			bufSql.append(" AND  B.C_DV_MKT_TYPE = ? ");//--带参数
			bufSql.append(" WHERE  IVT.C_PORT_CODE = ? ");//--带参数
			bufSql.append(" AND IVT.C_DT_CODE = ?   ");//--带参数
			bufSql.append(" AND IVT.C_TD_TYPE = ?  ");//--带参数
			// Only initial repo rows whose due settlement date equals the given date are turned
			// into buy-backs.
			bufSql.append(" AND IVT.C_DV_TYPE_SUB = 'HGJY_CSHG'  ");//--初始回购交易
			bufSql.append(" AND IVT.D_SETT_DUE =  ? ");
			bufSql.append(" AND IVT.N_CHECK_STATE = 1 ");
			// Skips any trade number that already has a buy-back row for the same port and trade
			// code, so once inserted, a rerun does not generate it again.
			bufSql.append(" AND NOT EXISTS (SELECT 1 ");//--排除已生成购回数据的成交编号
			bufSql.append(" FROM T_D_AC_TRADE_IVT IVTDQ ");
			bufSql.append(" WHERE IVTDQ.C_PORT_CODE =  ? ");//--带参数
			bufSql.append(" AND IVTDQ.C_DT_CODE = ?  ");//--带参数
			bufSql.append(" AND IVTDQ.C_DV_TYPE_SUB = 'HGJY_GHJY' ");
			bufSql.append(" AND IVTDQ.C_TD_NO = IVT.C_TD_NO )) TRADE ");
			// Rows with a trade amount of zero, a negative amount or a null amount are dropped.
			bufSql.append(" WHERE TRADE.N_TD_MONEY > 0 ");//--过滤成交金额不大于0的数据
 			
			tradeList = QueryRunner.query(conn, bufSql.toString(), paramsIns, new EtfMainTradeSqlBuilder(), EtfMainTrade.class);
			
			//生成可执行的SQL
			SqlWrapper.getExecutableSql(bufSql.toString(), paramsIns);
			
			// D_SETT_FIRST is recomputed per row, starting from the due settlement date copied in
			// by the SQL.
			if(tradeList != null){
				MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
				Mkt market = null;
				String settDay = null;
				for(EtfMainTrade etfMainTrade : tradeList){
					ISettDaysDataService secService = (ISettDaysDataService) YssServiceFactory.getInstance().
							createService(ISettDaysDataService.class);
					// The settlement-days service is obtained for each row; a non-null day string
					// replaces D_SETT_FIRST.
					settDay = secService.getSettDaysApi(etfMainTrade.getC_MKT_CODE(), etfMainTrade.getC_SEC_VAR_CODE(), etfMainTrade.getC_DT_CODE(), etfMainTrade.getC_TD_CHAN_CODE(), YssFun.toDate(etfMainTrade.getD_SETT_FIRST()), etfMainTrade.getC_SEC_CODE(), etfMainTrade.getC_SH_ACC_CODE());
					if(settDay != null){
						etfMainTrade.setD_SETT_FIRST(YssFun.formatDate(settDay));
					}
					else{
						// With no settlement day from the service, an FTM market gets trade date
						// plus one calendar day; other markets keep the copied due date.
						market = mktCache.getCacheByKey(etfMainTrade.getC_MKT_CODE());
						if(market.getC_DV_MKT_TYPE().equals("FTM")){//FTM市场交收日取T+1
							 Date settDate = YssFun.addDay(YssFun.toDate(etfMainTrade.getD_TRADE()),1); 
						     etfMainTrade.setD_SETT_FIRST(YssFun.formatDate(settDate));
						}
						
					}
				}
			}
			return tradeList;
		}
		
		/**
		 * 根据到期的初始回购交易生成并保存对应的购回数据
		 * 
		 * @param portCode
		 * @param TradeType
		 * @param dtCode
		 * @param hsDate
		 * @param userCode
		 * @param market 市场类型
		 * @param conn
		 * @throws Exception
		 */
		public int autoCreateHgDqData(String portCode,String TradeType,String dtCode ,Date hsDate,String userCode,String market,Connection conn) throws Exception {
			// Parameters are filled to match getHgSqCreateDq's placeholder order; the port and
			// trade code appear twice because the duplicate check needs them again.
			int insertCount = 0;			
			List<EtfMainTrade> tradeList = null;
			//生成购回数据，并保存生成的数据
			Object[] paramsIns = new Object[9];
			//操作人
			paramsIns[0] = userCode ;
			//复核人
			paramsIns[1] = userCode ;
			//市场类型
			paramsIns[2] = market;
			//组合代码
			paramsIns[3] = portCode;
			// Index 4 binds IVT.C_DT_CODE and index 5 binds IVT.C_TD_TYPE; swapping them would
			// match no initial repo rows.
			paramsIns[4] = dtCode;
			paramsIns[5] = TradeType;
			// hsDate is compared with the initial repo's due settlement date.
			paramsIns[6] = hsDate;
			paramsIns[7] = portCode;
			paramsIns[8] = dtCode;//已存在的购回数据要过滤掉
			
			// Generation and insertion use the same caller-supplied connection.
			tradeList = getHgSqCreateDq(paramsIns,conn);			
			insertDqData(tradeList,conn);
			return insertCount;
		}
	/**
	 * 插入生成的购回数据
	 * @param tradeList
	 */
	private void insertDqData(List<EtfMainTrade> tradeList,Connection conn){
		// The insert is given the caller's connection, so it runs within whatever transaction that
		// connection carries.
		GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(),new EtfMainTradeSqlBuilder());
	      dao.insert(tradeList, conn);		
	}	
}
