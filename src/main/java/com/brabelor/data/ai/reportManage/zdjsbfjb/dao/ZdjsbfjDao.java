/*
 * Sums checked purchase trades for a portfolio, market and inclusive date range, reads reference
 * data such as market short names, portfolio counts, consigner codes and a parsed statistic value,
 * clears stored report rows, and writes cash-transfer rows. Methods that take a Connection run on
 * the caller's connection and leave it open, so the caller owns commit and close; the others
 * borrow one with loadNewConnection and release it in finally. Most methods log a failure and
 * return their default (zero, null or empty), while dozjhbInsert and deleteZjhh throw.
 * dozjhbInsert first calls getZjhhMapKey for accounts, then for each entry deletes matching cash
 * rows through deleteZjhh before batching inserts in one transaction.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ai.reportManage.zdjsbfjb.pojo.Zdjsbfj;
import com.brabelor.data.ai.reportManage.zdjsbfjbSub.pojo.ZdjsbfjSub;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZdjsbfjDao extends GeneralDao{
	
	/**
	 * Typed view of the builder passed to the constructor; dozjhbInsert takes its insert statement
	 * from here.
	 */
	private ZdjsbfjSqlBuilder jsbfjSqlBuilder=null;
	public ZdjsbfjDao(DbPool dbPool, SQLBuilder builder) {
		super(dbPool, builder);
		// The cast requires the builder to be a ZdjsbfjSqlBuilder; any other SQLBuilder fails here
		// with a ClassCastException when the DAO is built.
		jsbfjSqlBuilder = (ZdjsbfjSqlBuilder)builder;
	}
	
	/**
	 * 购买金额计算
	 * @param portCode 组合群代码
	 * @param mktCode 市场
	 * @param secVar 品种
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return
	 */
	public HashMap<String, BigDecimal> calcMrJe(String portCode,String mktCode,String secVar,
			String startDate,String endDate,String mkt,String secCode,Connection conn){
		// Returns a map from trade type to summed amount for one portfolio and market, using the
		// caller's connection without closing it. secVar, a "|"-separated list of varieties,
		// drives both IN lists, while mkt and secCode filter the derived rows again on market and
		// variety. On failure the error is logged and the map holds whatever rows were read,
		// possibly none.
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		BigDecimal mrje = BigDecimal.ZERO;
		String jyzl = null; //交易种类
		HashMap<String,BigDecimal> result = new HashMap<String,BigDecimal>();
		try {
			buf.append(" select a.C_DT_CODE,nvl(sum(a.n_td_money),0) as mrje from ( ");
			// Merges trade types so the outer GROUP BY sums them together: HGJY_NHG and HGJY_ZHG
			// both report as HGJY_NHG, and JJJY_SG and JJJY_RG as JJJY_BUY, so the result has no
			// keys for HGJY_ZHG, JJJY_SG or JJJY_RG.
			buf.append(" select CASE WHEN T.C_DT_CODE IN ('HGJY_NHG', 'HGJY_ZHG') THEN 'HGJY_NHG'  ");
			buf.append(" WHEN  T.C_DT_CODE IN ('JJJY_SG','JJJY_RG') THEN 'JJJY_BUY' ELSE  T.C_DT_CODE END AS C_DT_CODE,  ");
			// ZQJY_BUY and HGJY_ZHG rows count money plus income, other types money alone; a bond
			// buy of 1000 with 12 income contributes 1012.
			buf.append(" case when t.c_dt_code in ('ZQJY_BUY' ,'HGJY_ZHG') then t.n_td_money + t.n_income  ");
			buf.append(" else t.n_td_money end as n_td_money,sec.c_sec_var_code,sec.c_mkt_code ");
			buf.append(" from t_d_ac_trade_ivt t ");
			buf.append(" join (select * from t_p_sv_sec_base sec where sec.n_check_state = 1) ");
			buf.append(" sec on t.c_sec_code = sec.c_sec_code");
			buf.append(" where  t.n_check_state = 1 and t.c_port_code = ? and sec.c_mkt_code = ? ");
			buf.append(" and t.d_trade between ? and ? ");
			buf.append(" and t.c_dt_code in ");
			// The same secVar yields two lists: with false, trade-type codes derived from each
			// variety's two-letter prefix; with true, the varieties themselves, quoted.
			buf.append(this.setWhereSql(secVar, false));
			buf.append(" and sec.c_sec_var_code in ");
			buf.append(this.setWhereSql(secVar, true));
			// decode keeps HGJY_NHG rows only with sub-type HGJY_SQ and HGJY_ZHG rows only with
			// HGJY_DQ; for other types the column is compared with itself.
			buf.append(" and t.c_dv_type_sub =decode ( t.c_dt_code, 'HGJY_NHG', 'HGJY_SQ','HGJY_ZHG','HGJY_DQ',t.c_dv_type_sub)");
			buf.append(" ) a ");
			// setSql yields a where clause on the derived alias a, or a blank when both filters
			// are empty.
			buf.append(this.setSql(mkt,secCode));
			buf.append(" GROUP BY a.C_DT_CODE");
			// Placeholder order follows the SQL text: portfolio, market, then start and end date,
			// both parsed by YssFun.toSqlDate.
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, mktCode);
			pst.setDate(3, YssFun.toSqlDate(startDate));
			pst.setDate(4, YssFun.toSqlDate(endDate));
			rs =pst.executeQuery();
			// One row per merged trade type; nvl turns an all-null sum into zero, so put never
			// stores a null amount.
			while(rs.next()){
				jyzl = rs.getString("C_DT_CODE");
				mrje = rs.getBigDecimal("mrje");
				result.put(jyzl, mrje);
			}
		} catch (Exception e) {
			logger.log("买入金额计算时失败!", e);
		}finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
		}
		return result;
	}
	
	
	/**
	 * Turns the "|"-separated secVar into a parenthesised SQL IN list. Each element must be at
	 * least two characters long for the prefix check.
	 */
	private String setWhereSql(String secVar,boolean varSql){
		String[] secVarList = null;
		String whereSql = null;
		StringBuffer buf = new StringBuffer();
		List<String> tempType = new ArrayList<String>();
		try {
			// Null or empty input returns a single space rather than a list.
			if(secVar == null || secVar.equals("")){
				return " ";
			}
			secVarList = secVar.split("\\|");
			buf.append("(");
			for (String var : secVarList) {
				// In variety mode each value is quoted with embedded single quotes doubled, so
				// "GP_A|ZQ_B" becomes ( 'GP_A','ZQ_B').
				if(varSql){
					buf.append(",").append("'")
					.append(var.replace("'", "''")).append("'");
				}else{
					// In trade-type mode prefixes map to buy codes and tempType keeps each code
					// once: GP gives GPJY_BUY, ZQ gives ZQJY_BUY, JJ gives JJJY_BUY, JJJY_SG and
					// JJJY_RG, QZ gives QZJY_BUY, HG gives HGJY_NHG and HGJY_ZHG; other prefixes
					// add nothing. "GP_A|GP_B|HG_C" gives ( 'GPJY_BUY','HGJY_NHG','HGJY_ZHG').
					if(var.substring(0, 2).equals("GP") &&
							!tempType.contains("'GPJY_BUY'")){
						tempType.add("'GPJY_BUY'");
					}else if(var.substring(0, 2).equals("ZQ") &&
							!tempType.contains("'ZQJY_BUY'")){
						tempType.add("'ZQJY_BUY'");
					}else if(var.substring(0, 2).equals("JJ") &&
							!tempType.contains("'JJJY_BUY'")){
						tempType.add("'JJJY_BUY'");
						tempType.add("'JJJY_SG'");
						tempType.add("'JJJY_RG'");
					}else if(var.substring(0, 2).equals("JJ") && 
							!tempType.contains("'JJJY_SG'")){
						tempType.add("'JJJY_SG'");
					}else if(var.substring(0, 2).equals("JJ") && 
							!tempType.contains("'JJJY_RG'")){
						tempType.add("'JJJY_RG'");
					}else if(var.substring(0, 2).equals("QZ") &&
							!tempType.contains("'QZJY_BUY'")){
						tempType.add("'QZJY_BUY'");
					}else if(var.substring(0, 2).equals("HG") &&
							!tempType.contains("'HGJY_NHG'")){
						tempType.add("'HGJY_NHG'");
						tempType.add("'HGJY_ZHG'");
					}
				}
			}
			if(tempType.size()>0){
				for (String type : tempType) {
					buf.append(",").append(type);
				}
			}
			buf.append(")");
			// Every entry is written with a leading comma, so the character after "(" is that
			// comma; replaceFirst turns the first comma into a space, giving "( 'X','Y')".
			whereSql = buf.toString().replaceFirst(String.valueOf(buf.toString()
					.charAt(1)), " ");
		} catch (Exception e) {
			logger.log("获取查询sql时失败!", e);
		}
		// Null is returned when building fails, after the error is logged.
		return whereSql;
	}
	/**
	 * Builds the outer filter on the derived rows for calcMrJe. Both arguments must be non-null,
	 * since equals is called on them; an empty string switches its condition off.
	 */
	private String setSql(String mktVar,String secVar){
		String whereSql = null;
		StringBuffer buf = new StringBuffer();
		StringBuffer buff = new StringBuffer();
		String buff2 = null;
		String[] secVarList = null;
		try {
			if(mktVar.equals("") && secVar.equals("")){
				return " ";
			}
			buf.append("where ");
			if(!mktVar.equals("")){
				// The market is inlined as a literal, with single quotes doubled.
				buf.append(" a.c_mkt_code = '").append(mktVar.replace("'", "''")).append("'");
				buf.append(" and ");
			}
			if(!secVar.equals("")){
				buf.append(" a.c_sec_var_code in    ");
				buf.append("(");
				secVarList = secVar.split("\\|");
				for (String var : secVarList) {
					buff.append(",").append("'")
					.append(var.replace("'", "''")).append("'");
				}
				// Same leading-comma removal as in setWhereSql: "A|B" becomes " 'A','B'" inside
				// the parentheses.
				buff2 = buff.toString().replaceFirst(String.valueOf(buff.toString()
						.charAt(0)), " ");
				buf.append(buff2);
				buf.append(" ) and ");
			}
			// Each branch leaves "and " at the end of the buffer; that is the mark handed to
			// delLastSplitMark before the buffer becomes the clause.
			StringUtil.delLastSplitMark(buf, "and ");
			whereSql = buf.toString();
		} catch (Exception e) {
			logger.log("获取查询sql时失败!", e);
		}
		return whereSql;
	}
	/**
	 * 买入债券回购金额计算
	 * @param portCode 组合群代码
	 * @param mktCode 市场代码
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return
	 */
	public BigDecimal calcMrZqHg(String portCode,String mktCode,String startDate,String endDate){
		// Sums bond buys and reverse repos for one portfolio and market over an inclusive date
		// range, on its own connection released in finally. Unlike calcMrJe, the market filter is
		// on the trade row's own market column.
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		BigDecimal mrzqhg = BigDecimal.ZERO;
		try {
			buf.append(" select nvl(sum(n_td_money),0) as mrzqhg from  (select  ");
			// Convertible bonds (ZQ_KZZ) and HGJY_NHG rows count money alone; other bond buys add
			// income, so 1000 money and 15 income count as 1015.
			buf.append(" case when sec.c_sec_var_code = 'ZQ_KZZ' or t.c_dt_code = 'HGJY_NHG' then t.n_td_money else ");
			buf.append(" t.n_td_money+t.n_income end as n_td_money from t_d_ac_trade_ivt t join (select * from ");
			buf.append(" t_p_sv_sec_base sec where sec.n_check_state = 1) sec on t.c_sec_code = sec.c_sec_code ");
			buf.append("  where t.c_dt_code in ('ZQJY_BUY','HGJY_NHG','HGJY_NHG') and t.n_check_state = 1 ");
			buf.append(" and t.c_port_code = ? and t.c_mkt_code = ? and t.d_trade between ? and ? )  ");
			
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, mktCode);
			pst.setDate(3, YssFun.toSqlDate(startDate));
			pst.setDate(4, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			// The aggregate returns one row and nvl keeps it non-null; on failure the initial zero
			// is returned.
			if(rs.next()){
				mrzqhg = rs.getBigDecimal("mrzqhg");
			}
		} catch (Exception e) {
			logger.log("买入债券回购金额计算时失败!", e);
		}finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
       }
		return mrzqhg;
	}
	/**
	 * 获取市场简称 ,动态构建前台列名
	 * @param mktCode  市场代码
	 * @return
	 */
	public String getMktSt(String mktCode){
		// Looks up a market's short name; null when the code is not found or the query fails.
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		String sql = null;
		String mktSt = null;
		try{
			sql = " select c_mkt_name_st from t_p_bi_mkt where c_mkt_code = ? ";
			conn = loadNewConnection();
			pst =conn.prepareStatement(sql);
			pst.setString(1, mktCode);
			rs = pst.executeQuery();
			if(rs.next()){
				mktSt = rs.getString("c_mkt_name_st");
			}
		} catch (Exception e) {
			logger.log("获取市场简称，动态构建前台列名时失败!",e);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
            this.releaseConnection(conn);
		}
		return mktSt;
	}
	/**
	 * 删除数据
	 * @param portCode
	 * @param startDate
	 * @param endDate
	 */
	public void deleteZdjsbfj(String portCode,String startDate,String endDate
			,String s_startDate,String s_endDate,Connection conn){
		// Removes the stored report row keyed by portfolio, period and standard period, then its
		// related rows, on the caller's connection without committing, so the caller decides the
		// transaction.
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		PreparedStatement pst3 = null;
		String sql = null;
		ResultSet rs = null;
		String idRela = null;
		try {
			sql = " select c_iden from T_R_RM_ZDJSBFJB where c_port_code = ? and  d_start_date = ? " +
			"and d_end_date = ? and d_start_standard = ?  and d_end_standard = ?";
			pst1 = conn.prepareStatement(sql);
			pst1.setString(1, portCode);
			pst1.setDate(2, YssFun.toSqlDate(startDate));
			pst1.setDate(3, YssFun.toSqlDate(endDate));
			pst1.setDate(4, YssFun.toSqlDate(s_startDate));
			pst1.setDate(5, YssFun.toSqlDate(s_endDate));
			rs = pst1.executeQuery();
			// The identifier is read first because related rows are keyed by it and cannot be
			// found once the main row is gone; with no matching row the method returns without
			// deleting anything.
			if(rs.next()){
				idRela =  rs.getString("c_iden");
			}else{
				return;
			}
			sql = " delete from T_R_RM_ZDJSBFJB where c_port_code = ? and  d_start_date = ? " +
			"and d_end_date = ? and d_start_standard = ?  and d_end_standard = ?";
			pst2 = conn.prepareStatement(sql);
			pst2.setString(1, portCode);
			pst2.setDate(2, YssFun.toSqlDate(startDate));
			pst2.setDate(3, YssFun.toSqlDate(endDate));
			pst2.setDate(4, YssFun.toSqlDate(s_startDate));
			pst2.setDate(5, YssFun.toSqlDate(s_endDate));
			pst2.executeUpdate();
			
			// Related rows carry the parent's c_iden as c_iden_rela.
			sql = " delete from T_R_RM_ZDJSBFJB_RELA  where c_iden_rela = ? ";
			pst3 = conn.prepareStatement(sql);
			pst3.setString(1, idRela);
			pst3.executeUpdate();
		} catch (Exception e) {
			// Failures are only logged, so the caller cannot tell from this method whether the
			// deletes ran.
			logger.log("删除数据时失败!", e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			this.closeStatementFinal(pst1,pst2);
			this.closeStatementFinal(pst3);
		}
	
	}
	/**
	 * 过滤组合群
	 * @param ports 要过滤的组合群
	 * @param page
	 * @return
	 */
	public  List<String> filterPortCodes(String[] ports,PageInation page,Connection conn){
		// Returns "code,shortName" strings for the checked portfolios among ports, one page as
		// buildPagingSql shapes the query; null if the query fails before the list is created.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		List<String> filterPorts = null;
		try {
			sql = " select * from t_p_ab_port a where a.n_check_state = 1 " +
				  "and a.c_port_code IN (SELECT * FROM TABLE(?))";
			sql = buildPagingSql(sql, page);
			pst = conn.prepareStatement(sql);
			// The codes travel as one SQL array bound through TABLE(?), so the statement text does
			// not grow with the number of ports.
			pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
			rs = pst.executeQuery();
			filterPorts = new ArrayList<String>();
			while(rs.next()){
				// dozjhbInsert likewise splits C_PORT_CODE on a comma and uses element 0 as the
				// code.
				filterPorts.add(rs.getString("c_port_code")+","+rs.getString("c_port_name_st"));
			}
		} catch (Exception e) {
			logger.log("过滤组合时失败!", e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return filterPorts;
	}
	/**
	 * 获取日期区间自然日天数
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public int getNaturalDays(Date startDate,Date endDate){
		// Counts calendar days with both ends included: if dateDiff gives 30 between the 1st and
		// the 31st of a month, the result is 31. It stays 0 if dateDiff throws.
		int days = 0;
		try {
			days = YssFun.dateDiff(startDate, endDate);
			days= days+1;
		} catch (Exception e) {
			logger.log("获取日期区间自然日天数时失败!",e);
		}
		return days;
	}
	/**
	 * 获取所有组合的数量
	 * @param ports
	 * @return
	 */
	public int getTotalPortNum(String[] ports){
		// Counts the checked portfolios among ports on its own connection; count(*) yields one
		// row, read by the loop. Returns 0 on failure.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		Connection conn = null;
		int totalNum = 0;
		try {
			conn = loadNewConnection();
			sql = " select count(*) as CNT from t_p_ab_port a where a.n_check_state = 1 " +
			"and a.c_port_code IN (SELECT * FROM TABLE(?))";
			pst = conn.prepareStatement(sql);
			pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
			rs = pst.executeQuery();
			while(rs.next()){
				totalNum = rs.getInt(1);
			}
		} catch (Exception e) {
			logger.log("获取所有组合的数量时失败!",e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return totalNum;
	}
	
	/**
	 * zjhbInsert 自动计提按日内资金互拨日均剩余金额比例
	 */
	@SuppressWarnings("unused")
	public void dozjhbInsert(List<Zdjsbfj> pojoList) throws YssException{
		// Writes cash-transfer rows for each report entry and each of two markets in one
		// transaction, deleting earlier rows of the same amount first, and throws
		// DataAccessException on failure.
		Connection connect = null;
		PreparedStatement pstmt = null;
		PreparedStatement pst = null;
		PreparedStatement pstt = null;
		ResultSet rSet = null;
		ResultSet rs = null;
		String bz = null;
		String strsql = "";
		ZdjsbfjSub js = null;
		boolean sffs = false; // 实际资金扎账是买还是卖
		Date begindate = null;
		HashMap<String, List<String[]>> lstMap = null;
		try{
			List<String> portlst = new ArrayList<String>();
			// Portfolio codes are the text before the first comma, kept once each; begindate ends
			// as the start date of the last entry, and that single date selects the account setup
			// for all entries.
			for(Zdjsbfj jsbfjdata : pojoList){
				begindate = jsbfjdata.getD_START_DATE();
				
				String[] portCode = jsbfjdata.getC_PORT_CODE().split(",");
				if (!portlst.contains(portCode[0])) {
					portlst.add( portCode[0]);
				}
			}
			if (portlst.size() > 0 && begindate != null) {
				lstMap = getZjhhMapKey(portlst, begindate);

			}
			
			// Without account data for any portfolio nothing is written and no connection is
			// opened.
			if(lstMap==null||lstMap.isEmpty()) return;
			connect =  loadNewConnection();
			// Auto-commit is off so the deletes done through deleteZjhh and the batched inserts
			// commit together at the end.
			connect.setAutoCommit(false);
			strsql = jsbfjSqlBuilder.getzjhbInsertSql();
			pstmt = connect.prepareStatement(strsql);
			
			for (Zdjsbfj jsbfjdate : pojoList) {
				String mkt = null;
				// Pass 0 handles XSHG with N_ADJUST_MONEY, pass 1 handles XSHE with
				// N_ADJUST_MONEYSJS.
				for (int i = 0; i < 2; i++) { //根据市场分别添加上交所或者深交所的实际资金扎账
					if (i == 0) {
						mkt = "XSHG";// 上交所
					} else {
						mkt = "XSHE";// 深交所
					}
					// 获取组合群信息，其剩余金额参与上交所深交所的比例计算，最后按照比例计算实际资金扎账的金额
					String[] portCodes  = jsbfjdate.getC_PORT_CODE().split(",");
					// Only the first sub entry is used, so each entry needs a non-empty sub list.
					List<ZdjsbfjSub> relaList = jsbfjdate  //关联数据
							.getZdjsbfjSubList();
					js = new ZdjsbfjSub();
					js = relaList.get(0);	
					String xjzh = null;
					String jszh = null;
					PortCache cache = ((PortCache) CacheManager
							.getInstance().getCache(CacheGroup.PORT));

					// The portfolio must be in the port cache; its currency code falls back to CNY
					// when empty, for both currency placeholders.
					Port port = (Port) cache.getCacheByKey(portCodes[0]);
					
					bz = port.getC_DC_CODE();
					// A portfolio with no account rows leaves this inner loop, so no row is added
					// for its remaining markets.
					if (lstMap.containsKey(portCodes[0])) {
						List<String[]> listca = new ArrayList<String[]>();
						listca = (List<String[]>) lstMap.get(portCodes[0]);
						// Each row's accounts are taken in turn and the loop stops on the row for
						// the current market; if none matches, the last row's accounts stay. Index
						// 1 is the settlement account and index 2 the bail account, as built by
						// getZjhhMapKey.
						for (String[] ca : listca) {
							xjzh = ca[1];
							jszh = ca[2];
							if (mkt.equals(ca[0])) {
								xjzh = ca[1];
								jszh = ca[2];
								break;
							}
						}
					} else
						break;
					// ZJHH_HB here and Z at placeholder 16 are the same literals deleteZjhh
					// filters on.
					pstmt.setString(1, "ZJHH");
					pstmt.setString(2, "ZJHH_HB");
					pstmt.setDate(3, YssFun.toSqlDate(jsbfjdate.getD_START_STANDARD()));
					pstmt.setString(4, portCodes[0]);
					pstmt.setString(5, bz.equals("") ? "CNY" : bz);
					pstmt.setDate(6,
							YssFun.toSqlDate(jsbfjdate.getD_END_STANDARD()));
					pstmt.setDate(7,
							YssFun.toSqlDate(jsbfjdate.getD_END_STANDARD()));

					ZdjsbfjSub jsSub = relaList.get(0);
					
					// Amounts are bound as absolute values and the sign only picks the direction;
					// a zero amount adds no row and deletes nothing.
					if (i == 0) {
						pstmt.setDouble(8, jsSub.getN_ADJUST_MONEY().abs()
								.doubleValue());
						pstmt.setDouble(9, jsSub.getN_ADJUST_MONEY().abs()
								.doubleValue());
						 sffs = jsSub.getN_ADJUST_MONEY().doubleValue()<0;
						 if(jsSub.getN_ADJUST_MONEY().doubleValue() == 0){
							 continue;
						 };
						  // Existing rows with this portfolio, both standard dates and the same
						  // absolute amount are deleted at once on the transaction's connection,
						  // before the new row is batched.
						  this.deleteZjhh(connect,portCodes[0], 
								 jsbfjdate.getD_START_STANDARD(), 
								 jsbfjdate.getD_END_STANDARD(),
								 Math.abs(jsSub.getN_ADJUST_MONEY().doubleValue()));
					} else {
						pstmt.setDouble(8, jsSub.getN_ADJUST_MONEYSJS().abs()
								.doubleValue());
						pstmt.setDouble(9, jsSub.getN_ADJUST_MONEYSJS().abs()
								.doubleValue());
						 sffs = jsSub.getN_ADJUST_MONEYSJS().doubleValue()<0;
						 if(jsSub.getN_ADJUST_MONEYSJS().doubleValue() == 0){
							 continue;
						 }
						  this.deleteZjhh(connect, portCodes[0],
								  jsbfjdate.getD_START_STANDARD(),
								  jsbfjdate.getD_END_STANDARD(),
								  Math.abs(jsSub.getN_ADJUST_MONEYSJS().doubleValue()));
					}
					// A negative amount puts the settlement account at 10 and the bail account at
					// 11; a positive one swaps them. For -500 the row carries 500 with the
					// settlement account first; for +500, the bail account first.
					if(sffs){
						pstmt.setString(10, xjzh);
						pstmt.setString(11, jszh);
					}else{
						pstmt.setString(10, jszh);
						pstmt.setString(11, xjzh);
					}
					pstmt.setString(12, portCodes[0]);
					pstmt.setString(13, bz.equals("") ? "CNY" : bz);
					pstmt.setDate(14,
							YssFun.toSqlDate(jsbfjdate.getD_END_STANDARD()));
					pstmt.setDate(15,
							YssFun.toSqlDate(jsbfjdate.getD_END_STANDARD()));
					pstmt.setString(16, "Z");
					pstmt.setDate(17,
							YssFun.toSqlDate(jsbfjdate.getD_END_STANDARD()));
					// Placeholders 19 to 22 carry the current user code and the formatted current
					// time, twice each.
					pstmt.setDouble(18, 1);
					pstmt.setString(19,
							YssContextFactory.getInstance().getUserCode());
					pstmt.setString(20, 
							YssFun.formatDatetime(new Date()));
					pstmt.setString(21,
							YssContextFactory.getInstance().getUserCode());
					pstmt.setString(22, 
							YssFun.formatDatetime(new Date()));
					logger.debug(strsql);
					pstmt.addBatch();
				}
				
			}
			
			
			// The batch runs only after both markets of every entry are processed; commit then
			// applies deletes and inserts together, and auto-commit is restored before the
			// connection is released.
			pstmt.executeBatch();
			connect.commit();
			connect.setAutoCommit(true);

		}catch(Exception ex){
			// endTransFinal is called with true before the error is wrapped in
			// DataAccessException; connect is still null if the failure came before it was opened.
			DbFun.endTransFinal(connect, true);
			throw new DataAccessException(ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rSet);
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			closeStatementFinal(pst);
			closeStatementFinal(pstt);
			releaseConnection(connect);
		}

	}
	
	/*删除已经存在的资金调拨*/
	private String deleteZjhh(Connection conn,String port, Date accDate, Date jsDate, Double MONEY)throws Exception {
		// Deletes T_D_AC_CASH rows matching portfolio, trade date, settlement date, the fixed Z
		// and ZJHH_HB markers and an amount; it joins the caller's transaction, always returns
		// null, and lets errors reach dozjhbInsert.
		StringBuffer bufSql = new StringBuffer();
		PreparedStatement pst = null;
		try {
			bufSql.append("DELETE FROM ");
			bufSql.append(" T_D_AC_CASH");
			bufSql.append(" WHERE ");
			bufSql.append(" C_PORT_CODE = ? ");
			bufSql.append(" AND D_TRADE = ? ");
			bufSql.append(" AND D_SETT_DUE = ? ");
			bufSql.append(" AND C_DATA_IDF = 'Z' ");
			bufSql.append(" AND C_DV_TYPE_SUB = 'ZJHH_HB' ");
			bufSql.append(" AND N_TD_MONEY = ? ");
			pst = conn.prepareStatement(bufSql.toString());
			
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setDate(3, DbFun.sqlDate(jsDate));
			// The amount match is exact, so only rows with exactly this amount are removed.
			pst.setDouble(4, MONEY);

			pst.executeUpdate();

		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(bufSql);
		}
		return null;
	}
	/**
	 * getZjhhMapKey 获取资金汇划数据
	 * 
	 * @param portlist
	 *            组合代码列表
	 * @param begindate
	 *            开始日期
	 * @return HashMap key:组合代码 value:[市场代码, 结算账户, 备付金账户] 列表
	 */
	public HashMap<String, List<String[]>> getZjhhMapKey(List<String> portlist,
			Date begindate) {
		// Maps each portfolio code to a list of [market, settlement account, bail account] for the
		// ZJHH_ZDJSBFJ setup valid on begindate, inclusive at both ends; an empty map is returned
		// on failure.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = null;
		Connection conn = null;
		HashMap<String, List<String[]>> lstMapKey = new HashMap<String, List<String[]>>();
		try {
			conn = loadNewConnection();
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT DISTINCT se.C_PORT_CODE, se.C_MKT_CODE, se.C_CA_CODE_SETT, se.C_CA_CODE_BAIL");
			buf.append(" FROM V_P_CO_CASH_SETT se ");
			buf
					.append(" where se.n_check_state = 1  and se.C_BUSI_TYPE = 'ZJHH_ZDJSBFJ' ");
			buf
					.append(" and se.C_PORT_CODE in (select *  from table(?))  and ? between se.d_begin and se.d_end ");
			strsql = buf.toString();
			pst = conn.prepareStatement(strsql);
			String[] portslst = new String[portlist.size()];
			// portlist is copied into an array and bound as one SQL collection for TABLE(?).
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portlist.toArray(portslst),conn));
			pst.setDate(2, YssFun.toSqlDate(begindate));

			rs = pst.executeQuery();
			while (rs.next()) {
				List<String[]> listca = null;
				// The first row for a portfolio creates its list and stores it; later rows append
				// to that list, so a portfolio with rows for XSHG and XSHE gets two entries.
				if (lstMapKey.containsKey(rs.getString("C_PORT_CODE"))) {
					listca = (List<String[]>) lstMapKey.get(rs
							.getString("C_PORT_CODE"));
					String[] portvalue = new String[3];
					portvalue[0] = rs.getString("C_MKT_CODE");
					portvalue[1] = rs.getString("C_CA_CODE_SETT");
					portvalue[2] = rs.getString("C_CA_CODE_BAIL");
					listca.add(portvalue);
				} else {
					listca = new ArrayList<String[]>();
					String[] portvalue = new String[3];
					portvalue[0] = rs.getString("C_MKT_CODE");
					portvalue[1] = rs.getString("C_CA_CODE_SETT");
					portvalue[2] = rs.getString("C_CA_CODE_BAIL");
					listca.add(portvalue);
					lstMapKey.put(rs.getString("C_PORT_CODE"), listca);
				}
			}
		} catch (Exception e) {
			logger.log("获取资金汇划数据时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return lstMapKey;
	}
	

	/**
	 * getYszdbfj 获取预算最低备付金
	 * 
	 * @return
	 */
	public BigDecimal getYszdbfj(String port_code, String bfjCode, Date date,
			Connection conn) {
		// Reads c_km_name of the statistic row for portfolio, date and key code and parses it as a
		// number on the caller's connection; zero when no row exists or the text does not parse,
		// the latter logged.
		StringBuilder buf = new StringBuilder();
		ResultSet rs = null;
		PreparedStatement pst = null;
		BigDecimal ysbfj = BigDecimal.ZERO;
		try {
			buf
					.append(" select c_km_name from t_r_fr_aststat a  where a.c_port_code= ? and ");
			buf.append(" a.d_aststat= ? and a.c_key_code = ?  ");

			pst = conn.prepareStatement(buf.toString());

			pst.setString(1, port_code);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setString(3, bfjCode);

			rs = pst.executeQuery();
			List<String> ysbfjList = new ArrayList<String>();
			while (rs.next()) {
				ysbfjList.add(rs.getString("c_km_name"));
			}
			// Only the first row read is used when several match.
			if (ysbfjList.size() > 0)
				ysbfj = new BigDecimal(ysbfjList.get(0));
		} catch (Exception e) {
			logger.log("获取预算最低备付金" + bfjCode + "失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			//清空已有内容
			buf.delete(0, buf.length());
		}
		return ysbfj;
	}
	
	/*
	 * 取委托人
	 */
	public String getWtrCode(String portCode,Connection conn) {
		// Returns the consigner code related to a portfolio; with several checked rows the last
		// one read wins, and an empty string means none was found or the query failed. Only
		// SQLException is caught.
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sql = "";
		String wtrCode = "";
		
		
			try {
				
				sql = " SELECT C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_PORT_CODE = ? " +
						"AND C_RELA_TYPE = 'RELA_ORG' AND C_DV_TYPE_CODE = 'CONSIGNER' AND N_CHECK_STATE = 1 ";
				

				pstm = conn.prepareStatement(sql);

				pstm.setString(1, portCode);

				rs = pstm.executeQuery();

				while (rs.next()) {
					wtrCode = rs.getString("C_RELA_CODE");
				}
				
			} catch (SQLException e) {
				logger.log("查询委托人失败!", e);
			}finally {
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pstm);
			}

			return wtrCode;

	}
}
