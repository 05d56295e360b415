/*
 * Computes impairment provisions for the fund, wealth-product and stock holdings that portfolios
 * hold on one date, stores them, and reads back the results and each portfolio's impairment
 * settings. For each portfolio, the execute path first rebuilds that day's stock ledger. It then
 * loads the setting valid on the date, deletes that day's impairment rows, recomputes them with
 * one aggregate query and inserts each row. Last, it updates the account codes for the portfolio.
 * These steps share one connection and run in that order, because each step reads what the one
 * before it wrote. When all portfolios are done, the impairment table is queried again. Settings
 * are kept apart: each portfolio's setting row is replaced by a delete followed by an insert.
 */
package com.brabelor.data.ai.impairment.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.data.ai.impairment.pojo.Impairment;
import com.brabelor.data.ai.impairment.pojo.ImpairmentSet;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.fina.val.dao.UpdateValKmDao;
import com.brabelor.fina.val.dao.ValKmSqlBuilder;
import com.brabelor.fina.val.fun.Func;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.cache.filter.IFilter;
import com.brabelor.pub.cache.filter.PORTCLS_FILTER;

import dataservice.comm.pojo.KM;
import dataservice.comm.pojo.PortCls;
import dataservice.comm.pojo.SecVar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Connection loading, row insertion, result-set mapping and the close helpers all come from
 * GeneralDao, and every query here runs through them.
 */
public class ImpairmentDao extends GeneralDao{
	
	/** 日期 */
	public static final String DATE = "DATE";
	/** 组合分类参数 */
	public static final String PORTCLS = "PORTCLS_PARAMS";
	/** sql生成者 **/
	private ImpairmentSqlBulider sqlbuilder = null;
	
	/**
	 * 构造函数
	 * @param pool
	 * @param sqlBuilder
	 */
	public ImpairmentDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The same builder is kept with its concrete type so that the account-code SQL methods can
		// be reached; passing any other SQLBuilder makes this cast throw ClassCastException.
		this.sqlbuilder = (ImpairmentSqlBulider) sqlBuilder;
	}

	//执行
	public List<Impairment> excute(HashMap<String,String> paraMap){
		//声明 dqlist
		List <Impairment> pojoList = new ArrayList<Impairment>();
		// paraMap must hold C_PORT_CODE as a comma-separated list of quoted codes, such as
		// 'P1','P2', and D_DATETIME as a date string. Any failure is rethrown as
		// DataAccessException, and the connection is released in the finally block.
		Connection conn = null;
		// PreparedStatement
		PreparedStatement pstmt = null;
		// 查询结果集
		ResultSet rs = null;
		try{
			conn = this.loadNewConnection();	//连接
			String portStr = paraMap.get("C_PORT_CODE");
			String []portArr = portStr.split(",");
			for(int i=0;i<portArr.length;i++){
				// Each item loses its first and last character, so 'P1' becomes P1; this assumes
				// every item is wrapped in quotes with no spaces around it.
				String port=portArr[i].substring(1,portArr[i].length()-1);
				Date accDate = YssFun.toDate(paraMap.get("D_DATETIME"));
				//先更新完全库存台账，在计算减值准备
				AdmStockStats.deleteHistoryStock(conn, port, accDate, new StatsExecuteDetailLog());
				// The stock ledger for the date is deleted and rebuilt before any impairment work,
				// because the impairment query reads t_d_ai_stock. When the rebuild yields no
				// rows, nothing else runs for this portfolio, so earlier impairment rows for that
				// date stay in place and are still returned by the final query.
				int rowCount = AdmStockStats.dayfinalStockStats(conn, port, accDate, false, new StatsExecuteDetailLog());
				if (rowCount > 0){
					// The setting is read first, because its ratio and lookback period are written
					// into the calculation SQL.
					ImpairmentSet impairmentSet = getImpairmentSet(port,accDate,conn);//获取减值准备设置
					// That day's rows are deleted before they are recomputed, so running the same
					// date again replaces the rows instead of adding duplicates.
					deleteImpairment(port,accDate,conn);
					getExcuteImpairment(port,accDate,impairmentSet,conn);
					// Account codes are updated only after the new rows have been inserted on the
					// same connection.
					updateKm(port,accDate,conn);
				}
			}
			//执行后重新查询
			pojoList = getImpairment(paraMap);
		}catch(Exception ex){
			throw new DataAccessException("执行失败："+ex.getMessage(),ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	//获取减值准备设置
	public ImpairmentSet getImpairmentSet(String port, Date accDate, Connection conn) {
		// Matches setting rows whose d_start to d_end range contains the date. If several rows
		// match, the last one read wins. If none match, an ImpairmentSet with no fields set is
		// returned. The caller owns the connection, so it is not released here.
		ImpairmentSet impairmentSet=new ImpairmentSet ();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			sql = " select * from T_D_AI_IMPAIRMENTSET  where c_port_code = ? and  ? between d_start and d_end";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				impairmentSet.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				impairmentSet.setN_JZZB_KSBL(rs.getDouble("N_JZZB_KSBL"));
				impairmentSet.setC_JZZB_HQZS(rs.getString("C_JZZB_HQZS"));
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询减值准备设置失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return impairmentSet;
	}
	//执行后重新查询
	public List<Impairment> getImpairment(HashMap<String,String> paraMap) {
		//声明 list
		List<Impairment> pojoList = new ArrayList<Impairment>();
		// Opens its own connection, apart from the one used during execute. The IN list gets one
		// placeholder per code; the date is bound after them as a string, which to_date parses in
		// yyyy/MM/dd form.
		Connection conn = null;
		// PreparedStatement
		PreparedStatement pstmt = null;
		// 查询结果集
		ResultSet rs = null;
		String sql = "";
		String portCode=paraMap.get("C_PORT_CODE");
		ResultSetTools rsTools = null;
		try {
			//组合缓存
			PortCache  portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			SecVarCache secVarCache = (SecVarCache)CacheManager.getInstance().getCache(CacheGroup.SECVAR);
			rsTools = new ResultSetTools(dbNameResolver,
					this.sqlbuilder);
			conn = this.loadNewConnection(); // 连接
			// For example, "'A','B'" gives [A, B], so the SQL reads in(?,?) and the date becomes
			// parameter 3.
			List<String> portCodes = splitPortCodes(portCode);
			StringBuilder holders = new StringBuilder();
			for (int k = 0; k < portCodes.size(); k++) {
				if (k > 0) {
					holders.append(",");
				}
				holders.append("?");
			}
			// With no codes the clause becomes in(null), which matches nothing, so the method
			// returns an empty list instead of running invalid SQL.
			sql+="select * from T_D_AI_IMPAIRMENT  where c_port_code in(" + (holders.length() == 0 ? "null" : holders.toString()) + ")"
					+ " and d_datetime = to_date(?,'yyyy/MM/dd')";
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			for (String code : portCodes) {
				pstmt.setString(index++, code);
			}
			pstmt.setString(index, paraMap.get("D_DATETIME"));
			rs = pstmt.executeQuery();//执行查询
			while (rs.next()) {
				Impairment impairment = (Impairment) setResultSet(rsTools, rs, Impairment.class);
				// Port and security-variety names are not columns of the table; they are filled
				// from the caches by code.
				Port portPojo =portCache.getCacheByKey(impairment.getC_PORT_CODE());
				SecVar secVar = secVarCache.getCacheByKey(impairment.getC_SEC_VAR_CODE());
				impairment.setC_PORT_NAME(portPojo.getC_PORT_NAME());
				impairment.setC_SEC_NAME(secVar.getC_SEC_VAR_NAME());
				pojoList.add(impairment);
			}
		} catch (Exception ex) {
			throw new DataAccessException("执行失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

		return pojoList;
	}
	//拆分组合代码列表（'A','B'）
	private static List<String> splitPortCodes(String portStr) {
		// A null input gives an empty list. Each item is trimmed, and its quotes are removed only
		// when it both starts and ends with one; empty items are dropped. For example, "'A', B ,,"
		// gives [A, B].
		List<String> codes = new ArrayList<String>();
		if (portStr == null) {
			return codes;
		}
		for (String item : portStr.split(",")) {
			String code = item.trim();
			if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
				code = code.substring(1, code.length() - 1);
			}
			if (code.length() > 0) {
				codes.add(code);
			}
		}
		return codes;
	}
	//计算减值
	private void getExcuteImpairment(String port, Date accDate,	ImpairmentSet impairmentSet, Connection conn) {
		// PreparedStatement
		PreparedStatement pstmt = null;
		// 查询结果集
		ResultSet rs = null;
		// Builds one query for the portfolio and date, then inserts each resulting row through the
		// inherited insert on the caller's connection.
		String sql = "";//sql
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, this.sqlbuilder);
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance()
					.getCache(CacheGroup.SECVAR);
			Port portPojo = portCache.getCacheByKey(port);
			String jzzbhqzs = impairmentSet.getC_JZZB_HQZS();//回溯周期
			String hqzsName="";
			double jzzbksbl = impairmentSet.getN_JZZB_KSBL();//比率
			// The ratio is stored as a percentage, so 80 becomes 0.8. It is written into the SQL
			// text as a Java double.
			double ksblxs = jzzbksbl/100;
			int month=0;
			// The lookback code sets how many months before accDate the highest-price window
			// starts: -12, -6, -3 or -1. The matching label is used at the start of the
			// explanation text.
			if ("HQZSSD_YN".equals(jzzbhqzs)) {
				month = -12;
				hqzsName ="前一年";
			} else if ("HQZSSD_BN".equals(jzzbhqzs)) {
				month = -6;
				hqzsName ="前半年";
			} else if ("HQZSSD_YGD".equals(jzzbhqzs)) {
				month = -3;
				hqzsName ="前一季度";
			} else if ("HQZSSD_YGY".equals(jzzbhqzs)) {
				month = -1;
				hqzsName ="前一个月";
			} else {
				// Any other code, null included, gives 0 months: the window is accDate alone and
				// the label stays empty.
				month = 0;
			}
			//获取起始日期
			Date beginDate = YssFun.addMonth(accDate, month);
			//sql
			sql = "select '' as c_iden, max(c_port_code) as c_port_code, "
					+ " ' ' as c_km_code, c_sec_code,"
					+ "max(c_sec_var_code) as c_sec_var_code,"
					+ "max(d_datetime) as d_datetime, "
					+ "max(c_mkt_code) as c_mkt_code,"
					+ "max(c_dc_code) as c_dc_code, "
					+ "max(c_dta_code) as c_dta_code,"
					+ "max(c_dv_issue_mode) as c_dv_issue_mode, "
					+ "max(N_POSITION_AMOUNT) as N_POSITION_AMOUNT,"
					+ "max(N_POSITION_MONEY) as N_POSITION_MONEY, "
					+ "max(N_UNIT_MONEY) as N_UNIT_MONEY,"
					+ "max(N_APPRECIATION_VALUE) as N_APPRECIATION_VALUE, "
					+ "max(N_IMPAIRMENT_PROVISION) as N_IMPAIRMENT_PROVISION,"
					+ "max(n_price_close) as n_price_close, "
					+ "max(N_PRICE_SUM) as N_PRICE_SUM,"
					+ "max(D_HIGHER_DAY) as D_HIGHER_DAY, "
					+ "max(N_HIGHER_PRICE) as N_HIGHER_PRICE,"
					+ "max(N_IMPAIRMENT_PRICE) as N_IMPAIRMENT_PRICE, "
					+ "max(N_ACCRUED_PRICE) as N_ACCRUED_PRICE,"
					+ "max(C_EXPLAIN) as C_EXPLAIN "
					+ "from("
					+ "select a.c_port_code,"
					+ "a.c_sec_code,"
					+ "a.c_sec_var_code,"
					+ "a.d_stock as d_datetime, "
					+ "a.c_mkt_code,"
					+ "a.c_dc_code,"
					+ "a.c_dta_code,"
					+ "a.c_dv_issue_mode, "
					+ "b.n_amount as N_POSITION_AMOUNT," //持仓数量
					+ "b.n_port_money as N_POSITION_MONEY, "// 持仓成本
					+ "decode(b.n_amount, 0, 0, round(b.n_port_money / b.n_amount, 2)) as N_UNIT_MONEY,"//单位成本
					+ "c.n_port_money as N_APPRECIATION_VALUE, "//公允价值变动
					+ "d.n_port_money as N_IMPAIRMENT_PROVISION,"//减值准备
					+ "e.n_price_close,round(e.n_price_close * b.n_amount, 2) as N_PRICE_SUM, "//期末市值
					+ "f.d_val_acct as D_HIGHER_DAY,"//最高行情日期
					+ "f.n_price_close as N_HIGHER_PRICE, ";//最高行情价
			// N_IMPAIRMENT_PRICE takes the fair-value-change amount (c) when either the highest
			// close in the window is at or below unit cost, or market value divided by cost falls
			// under the ratio; otherwise it is 0. With a zero amount, decode makes unit cost 0;
			// with zero cost, it makes the ratio 1. Example: cost 1000 and amount 100 give a unit
			// cost of 10.00; a close of 7 gives a market value of 700, and 0.7 < 0.8 selects c.
			// N_ACCRUED_PRICE is that amount minus the existing provision (d, null as 0) when it
			// is larger, else 0. C_EXPLAIN checks the high-price condition first.
			sql+="(case when f.n_price_close <= decode(b.n_amount, 0, 0, round(b.n_port_money / b.n_amount, 2)) "
				+"or decode(b.n_port_money,0,1,round(e.n_price_close * b.n_amount, 2) / b.n_port_money) < "+ ksblxs +" "
				+"then c.n_port_money else 0 end) as N_IMPAIRMENT_PRICE,"//计提金额
					+" (case when "
					+" (case when f.n_price_close <= decode(b.n_amount, 0, 0, round(b.n_port_money / b.n_amount, 2)) "
					+" or decode(b.n_port_money,0,1,round(e.n_price_close * b.n_amount, 2) / b.n_port_money) < "+ ksblxs +" "
					+" then c.n_port_money else 0 end) > nvl(d.n_port_money,0) then "
					+" (case when f.n_price_close <= decode(b.n_amount, 0, 0, round(b.n_port_money / b.n_amount, 2)) "
					+" or decode(b.n_port_money,0,1,round(e.n_price_close * b.n_amount, 2) / b.n_port_money) < "+ ksblxs +" "
					+" then c.n_port_money else 0 end) - nvl(d.n_port_money,0) else 0 end) as N_ACCRUED_PRICE,"//本期计提金额
			 +" (case when f.n_price_close <= decode(b.n_amount, 0, 0, round(b.n_port_money / b.n_amount, 2)) "
					+" then '"+hqzsName+"最高行情低于成本'"//对应备注 前两个语句的说明
					+" when decode(b.n_port_money,0,1,round(e.n_price_close * b.n_amount, 2) / b.n_port_money) < "+ ksblxs +" "
					+" then '当前市值低于成本"+jzzbksbl+"%' else '' end) as C_EXPLAIN ";

			// Rows from a are driving: the IC_FS class, this portfolio, accDate, and variety codes
			// starting with JJ, LC or GP. Joins b, c and d take the same security's rows with
			// ledger codes ZQTZ_CB, ZQTZ_GYBD and JZZB. Join e gives the close price on accDate.
			// Subquery f keeps one row per security: the highest close in the window, with ties
			// going to the earliest date. GROUP BY with max collapses any duplicates to one row
			// per security; c_iden and c_km_code start as placeholders.
			sql+="from t_d_ai_stock a "
					+ "left join t_d_ai_stock b "
					+ "on a.c_dv_invest_cls = b.c_dv_invest_cls "
					+ "and a.c_port_code = b.c_port_code "
					+ "and a.d_stock = b.d_stock and a.c_sec_code = b.c_sec_code "
					+ "and b.c_dai_code = 'ZQTZ_CB' "
					+ "left join t_d_ai_stock c "
					+ "on a.c_dv_invest_cls = c.c_dv_invest_cls "
					+ "and a.c_port_code = c.c_port_code "
					+ "and a.d_stock = c.d_stock and a.c_sec_code = c.c_sec_code "
					+ "and c.c_dai_code = 'ZQTZ_GYBD' "
					+ "left join t_d_ai_stock d "
					+ "on a.c_dv_invest_cls = d.c_dv_invest_cls "
					+ "and a.c_port_code = d.c_port_code "
					+ "and a.d_stock = d.d_stock and a.c_sec_code = d.c_sec_code "
					+ "and d.c_dai_code = 'JZZB' "
					+ "left join T_D_AI_VAL_PR e "
					+ "on a.c_sec_code = e.c_val_pr_code "
					+ "and a.d_stock = e.d_val_acct and a.c_port_code=e.c_port_code " 
					+ "left join ("
					+ "select d_val_acct, n_price_close, c_val_pr_code, "
					+ "c_port_code, sal_order "
					+ "from (select d_val_acct,"
					+ "n_price_close,c_val_pr_code, c_port_code,"
					+ " row_number() over(partition by c_val_pr_code"
					+ " order by n_price_close desc, d_val_acct asc) as sal_order "
					+ "from T_D_AI_VAL_PR where c_port_code = ? and d_val_acct between "
					//日期
					+sqlDate(beginDate)+" and "+sqlDate(accDate)
					+") where sal_order < 2) f "/* 取行情表数据 */
					+"on a.c_sec_code = f.c_val_pr_code "
					+ "where a.c_dv_invest_cls = 'IC_FS' " /* 投资分类为交易性金融资产 */
					+ "and a.c_port_code = ? "/* 取对应组合，日期的数据 */
					+ "and a.d_stock = "+sqlDate(accDate)
					+" and (a.c_sec_var_code like 'JJ%' "
					+ "or a.c_sec_var_code like 'LC%' "/*只取基金、理财、股票的*/
					+ "or a.c_sec_var_code like 'GP%')"/*只取基金、理财、股票的*/
					+ ") impair "/*结果表*/
					+ "group by c_sec_code";/*为了每支证券只有一条记录*/
			pstmt = conn.prepareStatement(sql);
			// The first placeholder is the portfolio filter in subquery f and the second is the
			// a.c_port_code filter, matching their order in the SQL text.
			pstmt.setString(1, port);
			pstmt.setString(2, port);
			rs = pstmt.executeQuery();//执行查询
			while (rs.next()) {
				Impairment impairment = (Impairment) setResultSet(rsTools, rs,
						Impairment.class);
				//插入数据
				String c_iden = insert(impairment, conn);
				// The id returned by insert is the primary key of the new row.
				impairment.setId(c_iden);//id为主键
				SecVar secVar = secVarCache.getCacheByKey(impairment.getC_SEC_VAR_CODE());
				impairment.setC_PORT_NAME(portPojo.getC_PORT_NAME());
				impairment.setC_SEC_NAME(secVar.getC_SEC_VAR_NAME());

			}
		} catch (Exception ex) {
			throw new DataAccessException("执行失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}
	//删除减值准备
	public void deleteImpairment(String port,Date accDate,Connection conn){
		// Removes every impairment row for the portfolio and date. It runs on the caller's
		// connection and leaves committing and releasing to the caller.
		PreparedStatement pstmt = null;
		try {
			String sql = "delete from t_d_ai_impairment  where c_port_code =? and d_datetime = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除减值准备失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	public ImpairmentSet getImpairmentSetByPort(String c_port_code){
		// Unlike getImpairmentSet, this ignores dates and reads every row for the portfolio, so
		// the last row read wins. Start and end dates are returned as formatted strings, and an
		// empty set is returned when there are no rows.
		ImpairmentSet impairmentSet=new ImpairmentSet();
		Connection conn = null;
		// PreparedStatement
		PreparedStatement pstmt = null;
		// 查询结果集
		ResultSet rs = null;
		//sql语句
		String sql = "";
		try {
            //获取连接
			conn = this.loadNewConnection();
			//sql语句
			sql = " select * from T_D_AI_IMPAIRMENTSET  where c_port_code = ? ";
			//PreparedStatement
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, c_port_code);
			//执行查询
			rs = pstmt.executeQuery();
			while (rs.next()) {
				impairmentSet.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				impairmentSet.setN_JZZB_KSBL(rs.getDouble("N_JZZB_KSBL"));
				impairmentSet.setC_JZZB_HQZS(rs.getString("C_JZZB_HQZS"));
				impairmentSet.setD_START(YssFun.formatDate(rs.getDate("D_START")));
				impairmentSet.setD_END(YssFun.formatDate(rs.getDate("D_END")));
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询减值准备设置失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return impairmentSet;
	}
	public int updateImpairment(HashMap<String,String> paraMap){
		//声明Connection
		Connection conn = null;
		// PreparedStatement
		PreparedStatement pstmt = null;
		// Returns 0 without touching the table when C_PORT_CODE is missing or empty. Otherwise the
		// result is the insert count, 1 for the single new row.
		int i=0;
		try {
			//获取连接
			conn = this.loadNewConnection();
			//获取参数
			String portCode=paraMap.get("C_PORT_CODE");
			if(portCode==null||"".equals(portCode)){
				return i;
			}
			// All existing settings for the portfolio are deleted first, so after the insert the
			// portfolio holds exactly one setting covering D_START to D_END.
			deleteImpairmentSet(portCode,conn);
			//sql语句
			String sql = " insert into t_d_ai_impairmentset (c_port_code,n_jzzb_ksbl,c_jzzb_hqzs,d_start,d_end) "
					+ " values(?,?,?,?,?) ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			// The ratio is a percentage string such as "80", which the calculation later divides
			// by 100; a missing or non-numeric value throws and is wrapped.
			pstmt.setDouble(2, Double.parseDouble(paraMap.get("N_JZZB_KSBL")));
			pstmt.setString(3, paraMap.get("C_JZZB_HQZS"));
			pstmt.setDate(4, YssFun.toSqlDate(paraMap.get("D_START")));
			pstmt.setDate(5, YssFun.toSqlDate(paraMap.get("D_END")));
			i=pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("减值准备设置失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return i;
	}
	//删除减值准备设置
	public void deleteImpairmentSet(String c_PORT_CODE,Connection conn){
		// Deletes every setting row for the portfolio on the caller's connection, which is neither
		// committed nor released here.
		PreparedStatement pstmt = null;
		try {
			String sql = "delete from t_d_ai_impairmentset  where c_port_code =? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, c_PORT_CODE);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除减值准备设置失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	private void updateKm(String port,Date accDate,Connection conn) throws Exception{
		// The account-code DAO uses the default pool, but every update below runs on the
		// connection passed in.
		UpdateValKmDao kmDao =new UpdateValKmDao(DbPoolFactory.getInstance().getPool(),
				new ValKmSqlBuilder());
		// 声明业务对象列表
		HashMap<Integer, HashMap<String, List<KM>>> kmListMap = null;
		try {
			// The voucher plan code for this portfolio and date picks both the account list and
			// the per-ledger-code level settings.
			String cPlanCode = getPlanCode(port,accDate);		
			List<KM> lstKm = sqlbuilder.getKmList(cPlanCode,conn);
			HashMap<String,HashMap<String,Integer>> hmDaeLevel=kmDao.getLevel(cPlanCode);
			kmListMap = Func.checkKMLevel(lstKm);
			// Levels 0 to 7 are visited in ascending order, with keys sorted within each level, so
			// updates run in a fixed order. Only accounts with ledger code JZZB that also have an
			// entry in the level map are updated.
			for (int i = 0; i < 8; i++) {
				if (kmListMap.containsKey(i)) {
					HashMap<String, List<KM>> kmList = kmListMap.get(i);
					if (kmList == null) {
						continue;
					}
					Object[] key = kmList.keySet().toArray();
					Arrays.sort(key);
					for (int j = 0; j < key.length; j++) {
						List<KM> list = kmList.get(key[j]);
						for (KM km : list) {
							if(km==null||!"JZZB".equals(km.getC_DAI_CODE())){
								continue;
							}
							HashMap<String,Integer> hmDae=hmDaeLevel.get(km.getC_DAI_CODE());							
							if(hmDae!=null){
								updateImpairmentKm(km,port,accDate,hmDae,conn);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is rethrown with a message and its cause, and execute then wraps it as
			// DataAccessException.
			throw new Exception("更新核算数据科目代码出错！",e);
		} finally {
			if (kmListMap != null) {
				// The map is cleared in finally, on success and on failure alike.
				kmListMap.clear();
				kmListMap = null;
			}
		}
	}
	
	private void updateImpairmentKm(KM kmbean,String port,Date accDate,HashMap<String,Integer> hmDae,Connection conn) throws Exception{
		PreparedStatement pst = null;		
		String sql = "";
		int index	= 1;
		List<String> lstValue = new ArrayList<String>();
		try {
			//父核算代码号(用于半自动核算科目的费用代码号的解析)
			String feeCode_p = null;
			// When the fee-code flag is 1, the parent account's fee code is looked up and handed
			// to the builder; otherwise the builder gets null.
			if(hmDae.get("N_CODE_FEE")==1){
				feeCode_p = getParentFeeCode(kmbean,conn);
			}						
			// The builder returns the update SQL and fills lstValue with the values and markers to
			// bind after the port and the date.
			sql = sqlbuilder.updateImpairmentKm(kmbean,hmDae,lstValue,feeCode_p);
			pst = conn.prepareStatement(sql);
			// The builder's SQL must begin with placeholders for the port and the date. After
			// those, lstValue fills the remaining placeholders in order: a DATE marker binds
			// accDate, and a PORTCLS marker binds the port classes as one array.
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			for (String value : lstValue) {
				if (DATE.equals(value)) {
					pst.setDate(index++, YssFun.toSqlDate(accDate));
					continue;
				}else if(value.equalsIgnoreCase(PORTCLS)){
					// The joined class list is split at ',' into a string array, so a','b gives
					// [a, b] and the single-space result gives [" "].
					pst.setArray(index++, sqlOverLongCondition(getPortCls(kmbean, port).split("','"), conn));
					continue;
				}
				pst.setString(index++, value);
			}
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception(e);
		}finally{
			closeStatementFinal(pst);
		}
	}
	

	
	// 返回当前日期的分类
	@SuppressWarnings("unchecked")
	private String getPortCls(KM kmbean,String portCode) throws Exception{
		// Filters the cached portfolio classes by portfolio code, the account's C_DC_CODE and its
		// portfolio-class code, and collects the class code of each match.
		String portCls = "";
		StringBuffer buf = new StringBuffer();
		PortCls filterBean = new PortCls();
		filterBean.setC_PORT_CODE(portCode);
		filterBean.setC_DC_CODE(kmbean.getC_DC_CODE());
		filterBean.setC_DV_PORT_CLS(kmbean.getC_PORT_CLS_CODE());

		IFilter<PortCls> filter = new PORTCLS_FILTER();// 过滤类
		List<PortCls> list = filter.filter(filterBean);// 组合分类
		for (PortCls pojo : list) {
			buf.append("'").append(pojo.getC_PORT_CLS_CODE()).append("',");
		}
		// The classes are joined as a','b','c: the outer quotes are left off, and the caller
		// splits the list at ',' to bind each class. An empty result becomes a single space so
		// that a non-empty value is always bound.
		portCls = buf.toString();
		if (portCls.startsWith("'")) {
			portCls = portCls.substring(1);
		}
		if (portCls.endsWith("',")) {
			portCls = portCls.substring(0, portCls.length() - 2);
		}
		buf = null;
		if (portCls.length() == 0) {
			portCls = " ";
		}
		return portCls;
	}
	/**
	 * 调用现成的方法获取凭证设置代码
	 * @param cPortCode
	 * @param dDate
	 * @return
	 * @throws Exception
	 */
	private String getPlanCode(String cPortCode,Date dDate) throws Exception{
		//声明Map
		HashMap<String, Object> paraMap = new HashMap<String, Object> ();
		//传入组合代码
		paraMap.put("ARRAY_PORT_CODE", cPortCode);
		//传入日期
		paraMap.put("D_CHK_ACC_BETEEN",YssFun.formatDate(dDate));
		//声明服务
		IVchService vchService = new VchService();
		//返回
		return vchService.getPlanCode(paraMap);
	}
	/**
	 * 获取父科目的费用代码
	 * @param kmbean
	 * @param conn
	 * @return
	 */
	private String getParentFeeCode(KM kmbean,Connection conn) throws Exception {
		// Binds the plan code, the parent account code and the ledger code, in that order, to the
		// builder's SQL. Only the first row is read, and null is returned when no row matches.
		String feeCode_p = null;
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try 
		{
			int index = 1;
			sql = sqlbuilder.getParentFeeCodeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(index++, kmbean.getC_PLAN_CODE());
			pst.setString(index++, kmbean.getC_KM_CODE_P());
			pst.setString(index++, kmbean.getC_DAI_CODE());
			rs = pst.executeQuery();
			if (rs.next()) 
			{
				feeCode_p = rs.getString("C_FEE_CODE");
			}
		} catch (Exception ex) {
			// The exception is rethrown as it is; the finally block still closes the result set
			// and statement with DbFun.
			throw ex;
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return feeCode_p;
	}
}
