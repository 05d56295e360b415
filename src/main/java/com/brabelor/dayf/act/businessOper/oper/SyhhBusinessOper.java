/*
 * Reads one portfolio's total return swap trade rows for the accounting day into SecTradeEntity
 * objects, and keeps the generated maturity rows in step with the checked application rows.
 * acquireSq is the entry point for applications: it reads the day's applications, deletes the
 * maturity rows earlier generated from them, then copies each checked application that has no
 * maturity row yet. The other readers split maturity rows by whether actual settlement equals due
 * settlement, and acquireGrbd turns the day's cumulative income rows into a day-over-day change.
 * Every query uses the port and accDate fields given to the constructor and the connection from
 * getDbConn.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.data.ac.syhhtrade.dao.SyhhTradeDao;
import com.brabelor.data.ac.syhhtrade.dao.SyhhTradeSqlBuilder;
import com.brabelor.data.ac.syhhtrade.pojo.SyhhTrade;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收益互换业务操作类
 */
public class SyhhBusinessOper extends AbEntityOper {

	public SyhhBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Fills a SecTradeEntity from a row of acquireTradeData, getFactDueData or
	 * acquireEqualFactData, after the base fields are set by super.setEntity. Passing any other
	 * BaseEntity type throws ClassCastException. Jyje takes the n_td_money alias, which those
	 * queries fill from N_BJ_MONEY (or from n_td_money for application rows in
	 * acquireEqualFactData). Because N_FI_INCOME comes from a left join, a trade with no income
	 * row gets 0 from getDouble.
	 */
	@Override
	public void setEntity(ResultSet rs,BaseEntity tradeEntity) throws SQLException
	{
		SecTradeEntity trade = (SecTradeEntity)tradeEntity;
		super.setEntity(rs, tradeEntity);
		trade.setSecCode(rs.getString("c_sec_code"));
		trade.setTradeAttribute(rs.getString("c_dta_code"));
		trade.setTradeChannel(rs.getString("c_td_chan_code"));
		trade.setSecVariety(rs.getString("c_sec_var_code"));
		trade.setMarket(rs.getString("c_mkt_code"));
		trade.setJyje(rs.getDouble("n_td_money"));
		trade.setCury(rs.getString("c_dc_code"));
		trade.setCjbh(rs.getString("C_TD_NO"));
		trade.setCashAccount(rs.getString("C_CA_CODE_SETT"));
		trade.setCaType(rs.getString("C_DV_ACC_TYPE"));
		trade.setIncome(rs.getDouble("N_FI_INCOME"));
		trade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
	}
	
	/**
	 * Row mapper for acquireGrbd only: Jyje gets the cumulative income N_FI_INCOME and Income gets
	 * the gzje change, the reverse of what setEntity puts in those fields. Cash account, account
	 * type and due date stay unset, but investment class and issue mode are read.
	 */
	public void setGrbd(ResultSet rs,BaseEntity tradeEntity) throws SQLException
	{
		SecTradeEntity trade = (SecTradeEntity)tradeEntity;
		super.setEntity(rs, tradeEntity);
		trade.setSecCode(rs.getString("c_sec_code"));
		trade.setTradeAttribute(rs.getString("c_dta_code"));
		trade.setTradeChannel(rs.getString("c_td_chan_code"));
		trade.setSecVariety(rs.getString("c_sec_var_code"));
		trade.setMarket(rs.getString("c_mkt_code"));
		trade.setJyje(rs.getDouble("N_FI_INCOME"));
		trade.setCury(rs.getString("c_dc_code"));
		trade.setCjbh(rs.getString("C_TD_NO"));
		trade.setInvestClass(rs.getString("c_dv_invest_cls"));
		trade.setIssueMode(rs.getString("c_dv_issue_mode"));
		trade.setIncome(rs.getDouble("gzje"));
	}
	
	/**
	 * The returned list is read before the delete and insert, so it holds only application
	 * entities. The delete runs even when no application is found, so generated maturity rows
	 * whose application was unchecked are removed and not rebuilt.
	 */
	public List<SecTradeEntity> acquireSq() throws Exception
	{
		List <SecTradeEntity> tradePojos = acquireTradeData(TradeMarksConsts.SYHH_SQ);
		deleteAutoDqTrade(this.port, this.accDate, TradeMarksConsts.SYHH_DQ);
		if(tradePojos != null && tradePojos.size()>0)
		{
			// Generation runs only when there are checked application rows for the day.
			autoCreateSyhhDqData(TradeMarksConsts.SYHH_SQ,TradeMarksConsts.SYHH_DQ);
		}
		return tradePojos;
	}
	
	
	/**
	 * Rows are built by getSyhhSqCreateDq and inserted through a DAO over the DbPoolFactory pool,
	 * not through getDbConn. A null or empty list skips the insert.
	 */
	public int autoCreateSyhhDqData(String tradeType, String tradeMode) throws Exception {
		int insertCount = 0;
		//插入数据
		List<SyhhTrade> tradeList = null;
		tradeList = getSyhhSqCreateDq(tradeType, tradeMode);
		SyhhTradeDao SyhhOper = new SyhhTradeDao(DbPoolFactory.getInstance().getPool(),
				 new SyhhTradeSqlBuilder());
		if (tradeList != null && tradeList.size() > 0) {
			SyhhOper.insert(tradeList);
		}
		return insertCount;
	}
	
	/**
	 * 删除由申请类业务自动生成的到期类业务数据
	 *
	 * @param port
	 *            String 组合代码
	 * @param accDate
	 *            Date 核算日期
	 * @param tradeMode
	 *            String 业务类型
	 * @throws SQLException
	 */
	public int deleteAutoDqTrade(String port, Date accDate, String tradeMode) throws SQLException {
		// The bind order must follow the placeholders: port and tradeMode for the outer filter,
		// then port, the fixed application code and accDate for the subquery, whatever tradeMode
		// the caller passes. Returns the number of deleted rows.
		int deleteCount = 0;
		// 首先删除符合条件的表数据
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" DELETE FROM T_D_AC_TRADE_SWAP_SY A");
		sqlBuffer.append(" WHERE ");
		// Only rows marked 'S' are deleted, which are the rows produced by getSyhhSqCreateDq, so
		// maturity rows entered by hand survive. The subquery ties each deleted row through
		// C_IDEN_SUB to an application traded on accDate, checked or not.
		sqlBuffer.append(" A.C_DATA_IDF = 'S' AND A.C_PORT_CODE = ?  AND  A.C_TD_TYPE='SYHH'  AND A.C_DT_CODE = ?");
		sqlBuffer.append(" AND A.C_IDEN_SUB IN (  SELECT C_IDEN ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SWAP_SY A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'SYHH' ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = ?) ");
		
		Object[] params={port,tradeMode,port,TradeMarksConsts.SYHH_SQ,accDate};
		String sql=sqlBuffer.toString();
		deleteCount=QueryRunner.update(getDbConn(), sql, params);
		return deleteCount;
	}
	
	/**
	 * Turns each checked application traded on accDate into a maturity row, with its C_IDEN kept
	 * as C_IDEN_SUB so deleteAutoDqTrade and the NOT EXISTS check can find it again.
	 */
	public List<SyhhTrade> getSyhhSqCreateDq(String tradeType, String tradeMode) throws Exception {
		List<SyhhTrade> tradeList = null;
		StringBuffer bufSql = new StringBuffer();
		bufSql.append("select  ");
		bufSql.append("A.C_IDEN AS C_IDEN_SUB, "); // 流水号
		bufSql.append("A.C_PORT_CODE, "); // 组合代码
		bufSql.append("A.C_SEC_CODE, "); // 证券代码
		bufSql.append("A.C_SEC_VAR_CODE, "); // 主券种代码
		bufSql.append("A.C_DC_CODE, "); // 结算币种
		// Subtype and trade mode are written as literals here, while the NOT EXISTS check below
		// uses the tradeMode argument.
		bufSql.append("'SYHH_DQ' AS C_DV_TYPE_SUB, "); // 子类型
		bufSql.append("A.C_TD_TYPE, "); // 交易类别
		bufSql.append("A.C_TD_NO, "); // 成交编号
		bufSql.append("'SYHH_DQ' AS C_DT_CODE, "); // 交易方式
		bufSql.append("A.C_DTA_CODE, "); // 交易属性
		bufSql.append("A.C_TD_CHAN_CODE, "); // 交易渠道
		bufSql.append("A.C_DV_INVEST_CLS, "); // 投资分类
		bufSql.append("A.C_DV_ISSUE_MODE, "); // 发行方式
		// The new row is dated on the application's due date, with actual settlement set equal to
		// due, so acquireEqualFactData picks it up on that day.
		bufSql.append("A.D_SETT_DUE AS D_TRADE, "); // 交易日期
		bufSql.append("A.D_SETT_FIRST, "); // 初始观察日
		bufSql.append("A.D_SETT_DUE, "); // 到期日/结束日
		bufSql.append("A.D_SETT_DUE AS D_SETT_FACT, "); // 到期清算日
		bufSql.append("A.N_TD_MONEY, "); // 名义金额
		bufSql.append("A.N_BJ_MONEY, "); // 结算金额
		bufSql.append("A.N_INTEREST, "); // 收益金额
		bufSql.append("A.C_CA_CODE_SETT, "); // 资金账户
		bufSql.append("A.C_DV_RTA, "); // 主资产收益类型
		bufSql.append("A.C_DV_RTA_I, "); // 次资产收益类型
		bufSql.append("A.N_RATE, "); // 主资产收益率
		bufSql.append("A.N_RATE_I, "); // 次资产收益率
		bufSql.append("A.C_DV_RSD, "); // 主资产重置频率
		bufSql.append("A.C_DV_RSD_I, "); // 次资产重置频率
		// The 'S' mark is what deleteAutoDqTrade matches, so only these generated rows are deleted
		// when the day is rerun.
		bufSql.append("'S' AS C_DATA_IDF, "); // 业务数据类型
		bufSql.append("A.C_CFG_CODE, "); // 估值套
		bufSql.append("A.D_DATE, "); // 操作时间
		bufSql.append("A.C_DESC, "); // 描述
		// Copied from the source row, which the WHERE clause limits to 1, so generated rows come
		// out already checked.
		bufSql.append("A.N_CHECK_STATE, "); // 审核状态
		bufSql.append("? AS C_UPDATE_BY, "); // 最后修改人
		bufSql.append("? AS C_UPDATE_TIME, "); // 最后修改时间
		bufSql.append("? AS C_CHECK_BY, "); // 审核人
		bufSql.append("? AS C_CHECK_TIME, "); // 审核时间
		bufSql.append("A.C_FLOAT_ALGO_BF, "); // 浮动利率算法主资产语句
		bufSql.append("A.C_FLOAT_ALGO_DF "); // 浮动利率算法次资产语句

		bufSql.append("FROM T_D_AC_TRADE_SWAP_SY A ");
		bufSql.append("WHERE A.C_PORT_CODE = ? ");
		bufSql.append("AND A.N_CHECK_STATE = 1 ");
		bufSql.append("AND A.C_TD_TYPE='SYHH' ");
		bufSql.append("AND A.C_DT_CODE = ? ");
		bufSql.append("AND A.D_TRADE = ? ");

		// Because acquireSq deletes generated rows first, in practice only a maturity row entered
		// by hand blocks the copy.
		bufSql.append("AND NOT EXISTS (SELECT 1 "); // 申请业务数据已生成对应的到期类业务数据，将不再自动生成到期类业务数据
		bufSql.append("FROM T_D_AC_TRADE_SWAP_SY SYDQ ");
		bufSql.append("WHERE SYDQ.C_PORT_CODE = ? ");
		bufSql.append("AND SYDQ.C_DT_CODE = ? ");
		bufSql.append("AND SYDQ.C_TD_TYPE='SYHH' ");
		bufSql.append("AND SYDQ.C_DV_TYPE_SUB = 'SYHH_DQ' ");
		bufSql.append("AND SYDQ.C_IDEN_SUB = A.C_IDEN) ");
		try {
			// The four select-list placeholders come first in the SQL text, so user and time
			// values lead, followed by port, tradeType and accDate for the outer filter and port
			// and tradeMode for NOT EXISTS.
			Object[] sqlParams = { ContextFactory.getContext().getUserCode(),
					YssFun.formatDatetime(new Date()), ContextFactory.getContext().getUserCode(),
					YssFun.formatDatetime(new Date()), port, tradeType, accDate, port, tradeMode };
			tradeList = QueryRunner.query(getDbConn(), bufSql.toString(), sqlParams,
					new SyhhTradeSqlBuilder(), SyhhTrade.class);
		} catch (SQLException ex) {
			// Only SQLException is logged here; other exceptions pass up without a log entry.
			logger.log("生成收益互换到期数据失败!");
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
		}
		return tradeList;
	}
	
	/**
	 * Maturity rows due on accDate whose actual settlement date differs from the due date.
	 */
	public List<SecTradeEntity> acquireDq()
	{
		return acquireTradeData(TradeMarksConsts.SYHH_DQ);
	}
	
	/**
	 * Maturity rows due on accDate whose actual settlement equals the due date, which includes
	 * every row getSyhhSqCreateDq generates.
	 */
	public List<SecTradeEntity> acquireDqEqualFact()
	{
		return acquireEqualFactData(TradeMarksConsts.SYHH_DQ);
	}
	
	private List<SecTradeEntity> acquireTradeData(String tradeType)
	{
		List <SecTradeEntity> entities = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		// Income comes from the checked T_D_AC_TRADE_SWAP_YK row of the day before accDate for the
		// same trade number; for accounting day N the join reads the income of day N-1. Several
		// income rows for one trade number on that day would repeat the trade.
		buff.append("select a.c_iden as id, a.c_sec_code, a.c_dt_code, a.c_dta_code, a.c_dc_code, a.c_td_chan_code, a.D_SETT_DUE, ");
		buff.append("a.C_TD_NO,C_CA_CODE_SETT, a.N_BJ_MONEY as n_td_money, ");
		buff.append("b.c_sec_var_code,b.c_mkt_code,c.C_DV_ACC_TYPE, d.N_FI_INCOME ");
		buff.append("from T_D_AC_TRADE_SWAP_SY a left join (select * from T_P_SV_SEC_BASE b where b.n_check_state = 1) b ");
		buff.append("on a.c_sec_code = b.c_sec_code left join (select C_CA_CODE,C_DV_ACC_TYPE from T_P_BI_CASH_ACC b ) c ");
		buff.append("on c.C_CA_CODE = a.C_CA_CODE_SETT left join (select N_FI_INCOME,C_TD_NO from T_D_AC_TRADE_SWAP_YK ");
		buff.append("where n_check_state = 1  and D_INTEREST = ? and c_port_code = ?) d on d.C_TD_NO = a.C_TD_NO ");
		buff.append("where a.c_port_code = ? and a.n_check_state = 1  and a.c_dt_code = ? ");
		// Both branches add exactly one placeholder, so parameter 5 is always accDate: the trade
		// date for applications, the due date for maturities.
		if (!tradeType.equals(TradeMarksConsts.SYHH_DQ)) {
			buff.append("and a.d_trade = ?");
		}else {
			buff.append("and a.D_SETT_FACT != a.D_SETT_DUE and a.D_SETT_DUE = ?");
		}
		try
		{
			pst = getDbConn().prepareStatement(buff.toString());
			pst.setDate(1, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			pst.setString(2, port);
			pst.setString(3, port);
			pst.setString(4, tradeType);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next())
			{
				SecTradeEntity trade = new SecTradeEntity();
				setEntity(rs,trade);
				entities.add(trade);
			}
		}catch(Exception ex)
		{
			// Errors are logged and rethrown, so a failed query is not mistaken for having no
			// trades.
			logger.log("核算收益互换业务处理：获取收益互换交易数据出错",ex);
			// Wrapping in RuntimeException lets the public readers declare no checked exception.
			throw new RuntimeException(ex);
		}finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return entities;
	}
	
	/**
	 * Finds maturity rows whose actual settlement falls on accDate but differs from the due date,
	 * the delayed counterpart of acquireDq. Income is joined at one day before the row's own due
	 * date rather than before accDate, through SQL date arithmetic.
	 */
	public List<SecTradeEntity> getFactDueData(){
		List <SecTradeEntity> entities = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		buff.append("select a.c_iden as id, a.c_sec_code, a.c_dt_code, a.c_dta_code, a.c_dc_code, a.c_td_chan_code,a.D_SETT_DUE, ");
		buff.append("a.C_TD_NO,C_CA_CODE_SETT, a.N_BJ_MONEY as n_td_money, ");
		buff.append("b.c_sec_var_code,b.c_mkt_code,c.C_DV_ACC_TYPE, d.N_FI_INCOME ");
		buff.append("from T_D_AC_TRADE_SWAP_SY a left join (select * from T_P_SV_SEC_BASE b where b.n_check_state = 1) b ");
		buff.append("on a.c_sec_code = b.c_sec_code left join (select C_CA_CODE,C_DV_ACC_TYPE from T_P_BI_CASH_ACC b ) c ");
		buff.append("on c.C_CA_CODE = a.C_CA_CODE_SETT left join (select N_FI_INCOME,C_TD_NO,D_INTEREST from T_D_AC_TRADE_SWAP_YK ");
		buff.append("where n_check_state = 1  and  c_port_code = ?) d on d.C_TD_NO = a.C_TD_NO  AND d.D_INTEREST = a.D_SETT_DUE -1 ");
		buff.append("where a.c_port_code = ? and a.n_check_state = 1  and a.c_dt_code = ? ");
		// Only four placeholders, so the bind order differs from acquireTradeData: the two port
		// values first, then the fixed maturity code, then accDate.
		buff.append("and a.D_SETT_FACT != a.D_SETT_DUE and a.D_SETT_FACT = ?");
		try
		{
			pst = getDbConn().prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setString(2, port);
			pst.setString(3, TradeMarksConsts.SYHH_DQ);
			pst.setDate(4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next())
			{
				SecTradeEntity trade = new SecTradeEntity();
				setEntity(rs,trade);
				entities.add(trade);
			}
		}catch(Exception ex)
		{
			logger.log("核算收益互换业务处理：获取收益互换交易数据出错",ex);
			throw new RuntimeException(ex);
		}finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return entities;
	}
	
	private List<SecTradeEntity> acquireEqualFactData(String tradeType)
	{
		List <SecTradeEntity> entities = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		buff.append("select a.c_iden as id, a.c_sec_code, a.c_dt_code, a.c_dta_code, a.c_dc_code, a.c_td_chan_code, a.D_SETT_DUE,");
		// Application rows report the nominal amount n_td_money and all other subtypes the
		// settlement amount N_BJ_MONEY, both under the n_td_money alias read by setEntity.
		buff.append("a.C_TD_NO,C_CA_CODE_SETT,case when a.C_DV_TYPE_SUB = 'SYHH_SQ' then a.n_td_money else a.N_BJ_MONEY end as n_td_money, ");
		buff.append("b.c_sec_var_code,b.c_mkt_code,c.C_DV_ACC_TYPE, d.N_FI_INCOME ");
		buff.append("from T_D_AC_TRADE_SWAP_SY a left join (select * from T_P_SV_SEC_BASE b where b.n_check_state = 1) b ");
		buff.append("on a.c_sec_code = b.c_sec_code left join (select C_CA_CODE,C_DV_ACC_TYPE from T_P_BI_CASH_ACC b ) c ");
		buff.append("on c.C_CA_CODE = a.C_CA_CODE_SETT left join (select N_FI_INCOME,C_TD_NO from T_D_AC_TRADE_SWAP_YK ");
		buff.append("where n_check_state = 1  and D_INTEREST = ? and c_port_code = ?) d on d.C_TD_NO = a.C_TD_NO ");
		buff.append("where a.c_port_code = ? and a.n_check_state = 1  and a.c_dt_code = ? ");
		buff.append("and a.D_SETT_FACT = a.D_SETT_DUE and a.D_SETT_DUE = ?");
		try
		{
			pst = getDbConn().prepareStatement(buff.toString());
			pst.setDate(1, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			pst.setString(2, port);
			pst.setString(3, port);
			pst.setString(4, tradeType);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next())
			{
				SecTradeEntity trade = new SecTradeEntity();
				setEntity(rs,trade);
				entities.add(trade);
			}
		}catch(Exception ex)				
		{
			logger.log("核算收益互换业务处理：获取收益互换交易数据出错",ex);
			throw new RuntimeException(ex);
		}finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return entities;
	}
	
	/**
	 * Driven by the checked income rows dated accDate, each matched to its checked application by
	 * security code and trade number; a missing application leaves id, codes and class fields
	 * null.
	 */
	public List<SecTradeEntity> acquireGrbd()
	{
		List <SecTradeEntity> entities = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		buff.append("select b.c_iden as id, b.c_sec_code, b.c_dt_code, b.c_dta_code, b.c_dc_code, b.c_td_chan_code, ");
		// gzje is today's cumulative income minus yesterday's, counted as 0 when absent: 120 today
		// and 100 yesterday give 20, and a first day at 120 gives 120.
		buff.append("b.C_TD_NO, a.N_FI_INCOME,a.N_FI_INCOME-NVL(d.n_fi_income,0) as gzje,b.c_sec_var_code,c.c_mkt_code,b.C_DV_INVEST_CLS, ");
		buff.append("b.c_dv_issue_mode from T_D_AC_TRADE_SWAP_YK a left join (select b.c_sec_code,b.c_iden,b.c_dt_code, ");
		buff.append("b.c_dta_code,b.c_dc_code,b.c_td_chan_code,b.C_TD_NO,b.c_sec_var_code,b.C_DV_INVEST_CLS,b.c_dv_issue_mode from T_D_AC_TRADE_SWAP_SY ");
		buff.append("b where b.n_check_state = 1 and C_DV_TYPE_SUB = 'SYHH_SQ' and b.C_PORT_CODE = ?) b ");
		buff.append("on a.c_sec_code = b.c_sec_code and a.C_TD_NO = b.C_TD_NO ");
		// Market comes from the security base join because the application subquery does not
		// select c_mkt_code.
		buff.append("left join (select c_mkt_code,c_sec_code from T_P_SV_SEC_BASE  where n_check_state = 1) c ");
		buff.append("on a.c_sec_code = c.c_sec_code ");
		buff.append("left join (select N_FI_INCOME,C_TD_NO from T_D_AC_TRADE_SWAP_YK ");
		buff.append("where n_check_state = 1  and D_INTEREST = ? and C_PORT_CODE = ?) d on d.C_TD_NO = a.C_TD_NO ");
		buff.append("where a.c_port_code = ? and a.n_check_state = 1  and a.D_INTEREST = ? ");
		try
		{
			pst = getDbConn().prepareStatement(buff.toString());
			// Binds in text order: port for the application subquery, accDate minus one and port
			// for the previous-day income, then port and accDate for the driving income rows.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			pst.setString(3, port);
			pst.setString(4, port);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next())
			{
				SecTradeEntity trade = new SecTradeEntity();
				setGrbd(rs,trade);
				entities.add(trade);
			}
		}catch(Exception ex)				
		{
			logger.log("核算收益互换业务处理：获取盈亏数据出错",ex);
			throw new RuntimeException(ex);
		}finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return entities;
	}
	

}
