/*
 * Builds the non-guaranteed settlement instruction records for one ETF portfolio and clearing
 * date, and reads them back for display. generateETFData first reads the settlement-interval
 * settings and the ETF setting. It then picks one group of query methods by ETF type, and each
 * group turns result rows into ETFNonGSBook objects tagged with a capital type. saveETFNGSInfos
 * clears the date's rows from T_D_ETF_NGS, inserts the books into R_D_ETF_NGS and copies them into
 * T_D_ETF_NGS through the SQL from getQuerySql, all in one transaction. Most methods borrow and
 * release their own pooled connection, while the KJ queries and the helper lookups work on a
 * connection passed in by the caller.
 */
package com.brabelor.etf.data.etfngsbook.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook;
import com.brabelor.etf.data.etfngscond.pojo.EtfngsCond;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.holiday.service.IHolidaysAideService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ETF非担保交收表Dao层
 */
public class ETFNonGSBookDao extends GeneralDao {

	/**
	 * The same object the superclass receives, held under its concrete type so the methods can
	 * call the query builders this class needs (queryHzXjce, querySHxjtd, etfsql, jsQuerySql and
	 * the others).
	 */
	private ETFNonGSBookSqlBuilder sqlbuilder = null;
	
	public ETFNonGSBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast means the builder handed to the constructor must be an ETFNonGSBookSqlBuilder;
		// any other SQLBuilder makes construction fail with a ClassCastException.
		this.sqlbuilder = (ETFNonGSBookSqlBuilder) sqlBuilder;
	}

	/**
	 * 生成ETF非担保交收指令数据
	 * 
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @param nowDate 受理日期
	 * @return 生成的记录数
	 * @throws Exception
	 */
	public int generateETFData(String portCode, String date,String nowDate)
			throws Exception {
		// This connection serves the act parameters, the settlement-setting query and the KJ
		// queries below. The other query methods and the save borrow connections of their own, so
		// their work is not part of this connection's transaction.
		Connection conn = loadNewConnection();
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Etf etfSetting = null;
		// The clearing date string must be parseable by YssFun.toDate. The parameters' summary map
		// is read below to pick the bond ETF branch.
		AdmPortActParams actParams = new AdmPortActParams(portCode,YssFun.toDate(date));
		actParams.setDbConn(conn);
		try {
			//获取基金结算间隔日中的现金差额结算间隔日和上海现金替代结算间隔日。
			Date xjceJYR = null;
			// Both dates stay null when no matching settlement setting is found, and are then
			// passed on as null to the queries that bind them.
			Date sh_xjtd_date = null;
			// For each setting, getdate moves back N_SETT working days from the clearing date, so
			// N_SETT 1 gives the previous working day. When several rows match the same test, the
			// last one read wins.
			List<EtfJz> etfjzList = queryEtfSettleSetting(portCode, date, conn);
			for (EtfJz etfJz : etfjzList) {
				if ("JZLX_XJCE".equals(etfJz.getC_DV_SETT_TYPE())) {
					xjceJYR = getdate(portCode, date, -etfJz.getN_SETT());// 现金差额结算日期
				}
				if ("JZLX_XJTD_KS".equals(etfJz.getC_DV_SETT_TYPE()) && "ETFXS_SH".equals(etfJz.getC_DT_CODE())) {
					sh_xjtd_date = getdate(portCode, date, -etfJz.getN_SETT());// 上海现金替代结算日期
				}
			}
			// getEtfSetting returns null on any failure, and a null setting skips every typed
			// branch below and falls through to the default else branch.
			etfSetting = getEtfSetting(portCode, YssFun.toDate(date));
			// Dispatch by ETF type. ETF_4 and ETF_3 use the cash-difference path of getHZEtfXJCE,
			// member-level refunds and the KJ-style cash substitution. VocabularyConsts.ETF_ZQ
			// with AO_TA_XS_ETFZQQXJ equal to VocabularyConsts.ZHEN uses the same cash-difference
			// path plus getZqEtfTBK. VocabularyConsts.ETF_KJ runs four queries on this method's
			// connection. Everything else uses the three standard queries.
			if (etfSetting != null && ("ETF_4".equals(etfSetting.getC_ETF_TYPE()) || "ETF_3".equals(etfSetting.getC_ETF_TYPE()))) {
				//现金差额走恒生方式的处理逻辑
				list.addAll(getHZEtfXJCE(portCode, date, xjceJYR));
				//替补款按照结算会员编码统计
				list.addAll(getHZEtfTBK(portCode, date));
				//现金替代走科创板方式，按照结算账号进行现金替代的统计
				list.addAll(getKjEtfXjtd(portCode, date));
			}else if(etfSetting != null && etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ)
					&& actParams.getActSummaryParams().get("AO_TA_XS_ETFZQQXJ")!=null
					&& VocabularyConsts.ZHEN.equals(actParams.getActSummaryParams().get("AO_TA_XS_ETFZQQXJ"))
				) {//债券走现金的债券类型的ETF统计
				//债券类型ETF走证券类ETF统计现金差额方式
				list.addAll(getHZEtfXJCE(portCode, date, xjceJYR));
				//债券类型的ETF替补走证券类ETF的逻辑
				list.addAll(getZqEtfTBK(portCode, date));
			}else if(etfSetting != null && VocabularyConsts.ETF_KJ.equals(etfSetting.getC_ETF_TYPE())){
				//科创板ETF走科创板ETF统计模式
				list.addAll(getKJEtfTBK(portCode, date,conn));
				// The KJ queries share conn and close only their own statements, so the connection
				// stays open for the next one until the finally block releases it.
				list.addAll(getKJEtfXJCE(portCode, date,conn));
				list.addAll(getKJEtfSHK(portCode, date,conn));
				//场内申购未卖出份额分红
				list.addAll(getEtfCNSGWMCFH(portCode, date,nowDate));
			}else {
				// Default path, also taken when no ETF setting could be read; it is the only path
				// that uses sh_xjtd_date.
				list.addAll(getEtfXJCE(portCode, date, xjceJYR));
				list.addAll(getEtfXJTD(portCode, date, sh_xjtd_date));
				list.addAll(getEtfTBK(portCode, date));
			}
			// All books from the chosen branch are saved together. Even an empty list still
			// deletes the date's T_D_ETF_NGS rows and runs the copy step.
			saveETFNGSInfos(list, portCode, date);
		} catch (YssException e) {
			// Only YssException is rewrapped here. Other exceptions pass through unchanged, and in
			// every case the finally block releases the connection.
			throw new YssException("生产非担保交收表出错", e);
		} finally {
			releaseConnection(conn);
		}
		// The count returned is the number of books built, not the value saveETFNGSInfos returns,
		// which is ignored.
		return list.size();
	}


	/**
	 * 现金替代在途金额(现金差额冲销金额)
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @param xjceJYR 现金差额结算日期
	 * @return
	 */
	public List<ETFNonGSBook> getEtfXJCE(String portCode, String date, Date xjceJYR) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		// Books are keyed by settlement member number (c_sett_no), so a repeated number keeps only
		// the last row's book. The same map is then filled in place by queryJshy and queryZdHKJR.
		Map<String,ETFNonGSBook> hylist =  new HashMap<String,ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// This method borrows its own connection and uses it for the unit cash difference, the
			// main query and both lookups that fill in the books.
			conn = loadNewConnection();
			
			//单位现金差额
			double dwxjce = queryDWXJCE(portCode, xjceJYR, conn) ;
			
			
			// dwxjce, from queryDWXJCE, is the unit cash difference for the cash-difference
			// settlement date. The empty type selects the builder's default SQL, which takes five
			// placeholders: portfolio, clearing date as a string, xjceJYR, portfolio again and
			// xjceJYR again.
			pstmt = conn.prepareStatement(sqlbuilder.queryHzXjce(""));
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.setDate(3, YssFun.toSqlDate(xjceJYR));
			pstmt.setString(4, portCode);
			pstmt.setDate(5,  YssFun.toSqlDate(xjceJYR));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook book = new ETFNonGSBook();
				
				book.setPortCode(portCode);
				book.setAccept(date);
				book.setFundCode(portCode);
				book.setSettNo(rs.getString("c_sett_no"));
				//金额为跟踪股数*单位现金差额
				double skepAmount = rs.getDouble("skep_amount");
				// Worked example: skep_amount 10000 and dwxjce -0.35 give -3500. The book stores
				// 3500 with flag "0" (payable), and an amount of exactly zero is flagged "1".
				double sumMoney = YssD.mul(skepAmount, dwxjce);
				book.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				book.setReceivableFlag(sumMoney < 0 ? "0" : "1");
				book.setdTrade(rs.getString("d_trade"));
				book.setCapitalType("03");
				book.setCurrType("RMB");
				book.setRemark("ETF申购赎回现金差额净额");
				// Capital type "03" marks these books as cash-difference rows, which
				// getETFNGSInfos later maps to "205".
				hylist.put(rs.getString("c_sett_no"), book);
			}

			// queryJshy adds organisation name, broker code and capital account to each book it
			// finds. queryZdHKJR then adds the amount already transferred, read for the working
			// day before the clearing date.
			hylist = queryJshy(portCode, date, hylist,conn);
			hylist = queryZdHKJR(portCode, date, hylist,"", conn);
			// HashMap order is not defined, so the books come out in arbitrary order. The
			// numbering order is set later by getQuerySql's ORDER BY.
			list.addAll(hylist.values());
		} catch (Exception ex) {
			// Any failure, SQL or lookup, becomes a BusinessException; the finally block still
			// closes the result set, the statement and the connection.
			throw new BusinessException("查询现金差额数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

		return list;
	}

	/**
	 * 赎回现金替代在途金额
	 * 
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @param sh_xjtd_date 上海现金替代结算日期
	 * @return
	 */
	public List<ETFNonGSBook> getEtfXJTD(String portCode, String date, Date sh_xjtd_date) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Map<String,ETFNonGSBook> hylist =  new HashMap<String,ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// querySHxjtd takes six placeholders in this order: portfolio twice, the clearing date
			// string, portfolio, and the Shanghai cash-substitution settlement date twice.
			pstmt = conn.prepareStatement(sqlbuilder.querySHxjtd());
			pstmt.setString(1, portCode);
			pstmt.setString(2, portCode);
			pstmt.setString(3, date);
			pstmt.setString(4, portCode);
			pstmt.setDate(5, YssFun.toSqlDate(sh_xjtd_date));
			pstmt.setDate(6, YssFun.toSqlDate(sh_xjtd_date));
			rs = pstmt.executeQuery();
			while(rs.next()){
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(portCode);
				gsBook.setSettNo(rs.getString("C_SETT_NO"));
				gsBook.setdTrade(rs.getString("D_TRADE"));
				// Only the magnitude of SUMMONEY is kept. These redemption cash-substitution books
				// are always flagged "0" (payable), whatever the sign.
				double sumMoney = rs.getDouble("SUMMONEY");
				gsBook.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setCapitalType("01");//资金类型
				gsBook.setCurrType("RMB");
				gsBook.setRemark("ETF赎回现金替代");
				gsBook.setReceivableFlag("0");
				hylist.put(rs.getString("c_sett_no"), gsBook);
			}
			// Member details are filled in before the second query, which needs the map's keys to
			// match rows.
			hylist = queryJshy(portCode, date, hylist,conn);
			// The variable is reused for the transferred-amount query. Its rows carry the member
			// number in column jshy and the amount in zdhkje.
			pstmt = conn.prepareStatement(sqlbuilder.queryZdXjtd());
			pstmt.setString(1, portCode);
			pstmt.setString(2, portCode);
			//清算日前两个工作日
			Date qsdate = getdate(portCode, date, -2);
			pstmt.setDate(3, YssFun.toSqlDate(qsdate));
			rs = pstmt.executeQuery();
			while(rs.next()){
				ETFNonGSBook gsBook = hylist.get(rs.getString("jshy"));
				// Rows for members without a book here are ignored, and a null transferred amount
				// is stored as zero.
				if(gsBook!=null){
					BigDecimal zdhkMoney =   rs.getBigDecimal("zdhkje");
					gsBook.setZdhkMoney(zdhkMoney == null?new BigDecimal(0):zdhkMoney);
				}
			}
			list.addAll(hylist.values());
		} catch (Exception ex) {
			throw new BusinessException("查询赎回现金替代数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

	/**
	 * 现金替代退补款
	 * 
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @return
	 */
	public List<ETFNonGSBook> getEtfTBK(String portCode, String date) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();

			// The innermost CASE works out to -n_rtn_sum_port for both directions. With n_way 1
			// and n_rtn_sum_port 200 the product 200 is positive and gives -200. With n_way -1 the
			// product -200 is negative and gives -200 as well. The rows are summed per account,
			// member and trade date, then per member and trade date, and rounded to two places.
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select a9.c_trade_code,a8.c_acc_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,");
			sqlBuff.append("a8.c_org_name ,a7.c_sett_code as c_sett_no ,a7.d_trade ");
			sqlBuff.append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code ,a4.d_trade ");
			sqlBuff.append(" from (select sum(n_rtn_sum_port) n_rtn_sum_port, a3.c_sh_acc_code,a3.c_sett_code ,a3.d_trade ");
			sqlBuff.append(" from (select case when a1.n_way = 1 and  (a1.n_way * a2.n_rtn_sum_port) < 0 then ");
			sqlBuff.append(" abs(a1.n_way * a2.n_rtn_sum_port) when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then ");
			sqlBuff.append(" a1.n_way * a2.n_rtn_sum_port when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then -abs(a1.n_way * a2.n_rtn_sum_port) ");
			sqlBuff.append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then -abs(a1.n_way * a2.n_rtn_sum_port) end as n_rtn_sum_port, ");
			sqlBuff.append(" a1.c_sh_acc_code,a1.c_sett_code , a1.d_trade from t_r_fr_etf_main a1 join t_r_fr_etf_rem a2 on a1.c_rela_num = a2.c_rela_num  ");
			// Only fully matched refund rows (remaining amount 0) with a non-zero amount whose
			// d_ref is the clearing date take part. Rows whose settlement code is '*' are excluded
			// further down.
			sqlBuff.append(" and a2.n_rem_amount = 0 and n_rtn_sum_port != 0 ");
			sqlBuff.append(" and a2.d_ref = to_date(?, 'yyyy/MM/dd')  ");
			sqlBuff.append(" where a1.c_port_code = ? and a1.c_sett_code!='*') a3 group by a3.c_sh_acc_code,a3.c_sett_code , a3.d_trade) a4  ");
			sqlBuff.append(" group by a4.c_sett_code,a4.d_trade) a7 ");
			sqlBuff.append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ");
			sqlBuff.append(" on a7.c_sett_code = port.c_rela_code  ");
			sqlBuff.append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom ");
			sqlBuff.append(" left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8 ");
			sqlBuff.append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and to_date(?,'yyyy/MM/dd') between a8.d_begin and a8.d_end ");
			// The join on 1 = 1 repeats every member row for each ETF setting row of the portfolio
			// in market XSHG or HKCG, and that setting row supplies the fund code.
			sqlBuff.append(" join t_p_aa_etf a9 on 1 = 1 ");
			sqlBuff.append(" and a9.c_port_code = ? ");
			sqlBuff.append(" and a9.c_mkt_code in ('XSHG','HKCG') ");
			// Bind order follows the placeholders: d_ref date, main-table portfolio, relation
			// portfolio, member validity date, ETF setting portfolio.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, date);
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setString(4, date);
			pstmt.setString(5, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				
				double sumMoney = rs.getDouble("sumMoney");
				// The net and actual amounts both hold the magnitude, and the transferred amount
				// starts at zero. The save uses the actual amount (sjhk).
				gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setZdhkMoney(new BigDecimal(0));
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				gsBook.setCapitalType("02");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("ETF申购赎回现金替代退补款");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				gsBook.setSettNo(rs.getString("C_SETT_NO"));
				gsBook.setdTrade(rs.getString("D_TRADE"));
				list.add(gsBook);
			}

		} catch (Exception ex) {
			throw new BusinessException("查询现金替换退补款出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * ETF场内申购未卖出份额分红
	 * 
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @param nowDate 受理日期及除权日期
	 * @return
	 */
	public List<ETFNonGSBook> getEtfCNSGWMCFH(String portCode, String date,String nowDate) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();

			// Sums N_TD_AMOUNT per settlement number for XSHG detail rows that match the fixed
			// business, clearing, record and accept codes and were accepted on nowDate. The sum is
			// multiplied by the per-unit cash (N_UNIT_MONEY_AT) of the checked AE_FH row whose
			// D_EXR is nowDate, so 10000 units at 0.05 give 500.
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT A7.C_TRADE_CODE,");
			// Members with no matching relation or valid membership come out with '*' account,
			// broker and organisation values instead of being dropped.
			sqlBuff.append(" NVL(A6.C_ACC_CODE, '*') C_ACC_CODE,");
			sqlBuff.append(" A5.SUMAMOUNT * A9.N_UNIT_MONEY_AT AS sumMoney,");
			sqlBuff.append(" NVL(LPAD(A6.C_BROKER_CODE, 6, '0'), '*') C_BROKER_CODE,");
			sqlBuff.append(" NVL(A6.C_ORG_NAME, '*') C_ORG_NAME");
			sqlBuff.append(" FROM (SELECT A8.C_SETT_NO, ");
			sqlBuff.append(" SUM(A8.N_TD_AMOUNT) AS SUMAMOUNT");
			sqlBuff.append(" FROM T_D_AC_ETF_JSMX A8");
			sqlBuff.append(" WHERE A8.C_MKT_CODE = 'XSHG'");
			sqlBuff.append(" AND A8.C_BUSI_TYPE = '102'");
			sqlBuff.append(" AND A8.C_CLEAR_MARK = '276'");
			sqlBuff.append(" AND A8.C_RECORD_TYPE = '002'");
			sqlBuff.append(" AND A8.C_ACCEPT_TYPE = '002'");
			sqlBuff.append(" AND A8.C_APP_NO != 'ETFJIJIN'");
			sqlBuff.append(" AND A8.D_ACCEPT = TO_DATE(?, 'yyyy/MM/dd')");
			sqlBuff.append(" GROUP BY A8.C_SETT_NO) A5");
			sqlBuff.append(" LEFT JOIN (SELECT C_RELA_TYPE, C_DV_TYPE_CODE, C_RELA_CODE");
			sqlBuff.append(" FROM T_P_AB_PORT_RELA");
			sqlBuff.append(" WHERE C_PORT_CODE = ?");
			sqlBuff.append(" AND C_RELA_TYPE = 'RELA_ORG_MBR') PORT");
			sqlBuff.append(" ON A5.C_SETT_NO = PORT.C_RELA_CODE");
			// The member join A6 keeps only members valid on the clearing date. The select list's
			// A6 columns refer to it.
			sqlBuff.append(" LEFT JOIN (SELECT C_MBR_CODE,");
			sqlBuff.append(" C_BROKER_CODE,");
			sqlBuff.append(" C_ACC_CODE,");
			sqlBuff.append(" TPBO.C_ORG_NAME,");
			sqlBuff.append(" TPBOM.D_BEGIN,");
			sqlBuff.append(" TPBOM.D_END");
			sqlBuff.append(" FROM T_P_BI_ORG_MBR TPBOM");
			sqlBuff.append(" LEFT JOIN T_P_BI_ORG TPBO");
			sqlBuff.append(" ON TPBOM.C_ORG_CODE = TPBO.C_ORG_CODE) A6");
			sqlBuff.append(" ON PORT.C_DV_TYPE_CODE = A6.C_BROKER_CODE");
			sqlBuff.append(" AND PORT.C_RELA_CODE = A6.C_MBR_CODE");
			sqlBuff.append(" AND TO_DATE(?, 'yyyy/MM/dd') BETWEEN A6.D_BEGIN AND A6.D_END");
			// The 1 = 1 join repeats each member row for every XSHG ETF setting row of the
			// portfolio.
			sqlBuff.append(" JOIN T_P_AA_ETF A7");
			sqlBuff.append(" ON 1 = 1");
			sqlBuff.append(" AND A7.C_PORT_CODE = ?");
			sqlBuff.append(" AND A7.C_MKT_CODE = 'XSHG'");
			// This is an inner join, so without a checked AE_FH row dated nowDate the query
			// returns no rows and no books are made.
			sqlBuff.append(" JOIN T_P_AB_ASS_EQU A9");
			sqlBuff.append(" ON A7.C_PORT_CODE = A9.C_PORT_CODE");
			sqlBuff.append(" AND A9.D_EXR = TO_DATE(?, 'yyyy/MM/dd')");
			sqlBuff.append(" AND A9.N_CHECK_STATE = 1");
			sqlBuff.append(" AND C_DS_CODE = 'AE_FH'");
			// nowDate is bound for the accept date and the ex date, and date only for the member
			// validity check.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, nowDate);
			pstmt.setString(2, portCode);
			pstmt.setString(3, date);
			pstmt.setString(4, portCode);
			pstmt.setString(5, nowDate);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				
				double sumMoney = rs.getDouble("sumMoney");
				// Only the net amount is set here, so the save falls back to it for the amount
				// column. No settlement number, trade date or transferred amount is set on these
				// books.
				gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				gsBook.setCapitalType("05");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("ETF场内申购未卖出份额分红");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				list.add(gsBook);
			}

		} catch (Exception ex) {
			throw new BusinessException("查询ETF场内申购未卖出份额分红数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

	/**
	 * 保存ETF非担保交收指令生成数据至R表
	 * @param etfNGSList:非交收指令集合
	 * @param portCode:组合代码
	 * @param date:清算日期
	 */
	private int saveETFNGSInfos(List<ETFNonGSBook> etfNGSList, String portCode, String date) {
		int count = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			conn = loadNewConnection();
			// With auto-commit off, the delete, the inserts and the copy into T_D_ETF_NGS become
			// visible together at the commit below.
			conn.setAutoCommit(false);
			// date must be in yyyy-MM-dd form for this to_date mask. Only the T table is cleared
			// here.
			String delSQL = "delete from T_D_ETF_NGS where c_port_code = ? and d_accept = to_date(?,'yyyy-MM-dd')";
			pstmt = conn.prepareStatement(delSQL);
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			// count holds the number of rows deleted, and that is what this method returns.
			count = pstmt.executeUpdate();

			StringBuffer addSQLBuff = new StringBuffer();
			addSQLBuff.append(" insert into");
			addSQLBuff.append(" R_D_ETF_NGS");
			addSQLBuff.append(" (c_port_code,c_fund_code,c_capital_type,");
			addSQLBuff.append(" c_org_code,c_org_name,c_receivable_flag,n_net_amount,");
			addSQLBuff.append(" c_curr_type,c_capital_account,c_remark,d_accept,c_update_by,c_update_time,c_sett_no,d_trade,n_net_amount_zd)");
			addSQLBuff.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			// Each book is inserted on its own with executeUpdate, in list order.
			pstmt = conn.prepareStatement(addSQLBuff.toString());
			for (ETFNonGSBook ngsBook : etfNGSList) {
				pstmt.setString(1, ngsBook.getPortCode());
				pstmt.setString(2, ngsBook.getFundCode());
				pstmt.setString(3, ngsBook.getCapitalType());
				pstmt.setString(4, ngsBook.getOrgCode());
				pstmt.setString(5, ngsBook.getOrgName());
				pstmt.setString(6, ngsBook.getReceivableFlag());
				// The amount column is filled from getSjhkMoney, or from getNetAmount when that is null.
				pstmt.setBigDecimal(7, ngsBook.getSjhkMoney() != null ? ngsBook.getSjhkMoney() : ngsBook.getNetAmount());
				pstmt.setString(8, ngsBook.getCurrType());
				pstmt.setString(9, ngsBook.getCapitalAccount());
				pstmt.setString(10, ngsBook.getRemark());
				// The accept and trade date strings on each book are parsed with yyyy-MM-dd before
				// binding.
				pstmt.setDate(11, DbFun.sqlDate(DateUtil.stringtoDate(ngsBook.getAccept(), "yyyy-MM-dd")));
				// The updater is the user logged in on the current context, and the update time is
				// today's date as a yyyy-MM-dd string.
				pstmt.setString(12, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
				pstmt.setString(13, DateUtil.dateToString(new Date(), "yyyy-MM-dd"));
				pstmt.setString(14, ngsBook.getSettNo());
				pstmt.setDate(15, DbFun.sqlDate(DateUtil.stringtoDate(ngsBook.getdTrade(), "yyyy-MM-dd")));
				// A missing transferred amount is written as 0, which is also the value most
				// capital types carry.
				pstmt.setBigDecimal(16, (ngsBook.getZdhkMoney() == null?new BigDecimal(0):ngsBook.getZdhkMoney()));
				pstmt.executeUpdate();
			}
			StringBuffer buffsql = new StringBuffer();
			// The copy SQL reads the R_D_ETF_NGS rows just inserted on this same connection. Its
			// three placeholders are portfolio, accept date and portfolio for the settlement
			// configuration.
			buffsql = getQuerySql(portCode,conn);
			pstmt = conn.prepareStatement(buffsql.toString());
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.setString(3, portCode);
			pstmt.executeUpdate();
			// Auto-commit is switched back on after the commit and before the connection goes back
			// to the pool.
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new BusinessException("保存ETF非担保交收指令生成表数据失败!", ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return count;
	}	
	
	/**
	 * 查询ETF非担保交收表数据
	 * @param portCode:组合代码
	 * @param date:清算日期
	 * @param capitalType:资金类型
	 */
	public List<ETFNonGSBook> getETFNGSInfos(String portCode, String date, String capitalType){
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		// capitalType is a comma list such as "01,03". The resulting array is bound as an SQL
		// collection and read through TABLE(?) in the IN clause.
		String[] zjlx = capitalType.split(",");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();

			StringBuffer sqlBuff = new StringBuffer();
			// Rows are returned in settlement-code order, the sequence getQuerySql generated.
			sqlBuff.append("select * from T_D_ETF_NGS where c_port_code = ? and d_accept = to_date(?,'yyyy-MM-dd') and C_CAPITAL_TYPE in(select * from table(?)) "+
			" ORDER BY C_SB_CODE ASC");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(zjlx, conn));
			rs = pstmt.executeQuery();
			while(rs.next()){
				ETFNonGSBook book = new ETFNonGSBook();
				// When the payer's or receiver's account equals the linked fund account, the
				// linked fund name is shown instead of the stored payer or receiver name.
				book.setEtfLjAccount(rs.getString("C_LJFUND_ACCOUNT"));
				//按照应收应付归属资金账号来
				if(rs.getString("C_PAYER_ACCOUNT") != null && 
						rs.getString("C_PAYER_ACCOUNT").equals(rs.getString("C_LJFUND_ACCOUNT"))){
					book.setFkrName(rs.getString("C_LJFUND_NAME"));
				}else{
					book.setFkrName(rs.getString("C_PAYER_NAME"));
				}
				if(rs.getString("C_RECV_ACCOUNT") != null && 
						rs.getString("C_RECV_ACCOUNT").equals(rs.getString("C_LJFUND_ACCOUNT"))){
					book.setSkrName(rs.getString("C_LJFUND_NAME"));
				}else{
					book.setSkrName(rs.getString("C_RECV_NAME"));
				}
				book.setSjsbCode(rs.getString("C_SB_CODE"));
				// The accept date is formatted yyyyMMdd, while the trade and settlement dates
				// below use yyyy-MM-dd.
				book.setSjjsDate(DateUtil.dateToString(rs.getDate("D_ACCEPT"), "yyyyMMdd"));
				book.setSjhfType(rs.getString("C_PS_TYPE"));
				book.setSjsfFlag(rs.getString("C_PR_FLAG"));
				book.setFfqsNo(rs.getString("C_PAYER_CODE"));
				book.setFfzjAccount(rs.getString("C_PAYER_ACCOUNT"));
				book.setFfzyjjAttr(rs.getString("C_PAYER_ATTR"));
				book.setSfqsNo(rs.getString("C_RECV_CODE"));
				book.setSfzjAccount(rs.getString("C_RECV_ACCOUNT"));
				book.setSfzyjjAttr(rs.getString("C_RECV_ATTR"));
				book.setCatype(rs.getString("C_CURR_TYPE"));
				book.setSjhkMoney(rs.getBigDecimal("N_NET_AMOUNT"));
				book.setSjjyDate(DateUtil.dateToString(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
				book.setYjsDate(DateUtil.dateToString(rs.getDate("C_SETT_DATE"), "yyyy-MM-dd"));
				book.setJjcode(rs.getString("C_FUND_CODE"));
				// Capital types "01", "02" and "03" are mapped to "202", "203" and "205". Any
				// other code, such as "04" or "05", passes through unchanged.
				String zjtype = rs.getString("C_CAPITAL_TYPE");
				if("01".equals(zjtype)){
					zjtype = "202";//赎回现金替代
				} else if ("02".equals(zjtype)) {
					zjtype = "203";//现金替代退补款
				} else if ("03".equals(zjtype)) {
					zjtype = "205";//现金差额
				}
				book.setZjtype(zjtype);
				book.setByzd(rs.getString("C_REMARK"));
				book.setZdhkMoney(rs.getBigDecimal("N_NET_AMOUNT_ZD"));
				book.setYzdhdFlag(rs.getString("C_CHECK_FLAG"));
				book.setXwhyNo(rs.getString("C_SETT_NO"));
				book.setZzrName(rs.getString("C_UPDATE_BY"));
				book.setReceivableFlag(rs.getString("C_RECEIVABLE_FLAG"));
				list.add(book);
			}
		} catch (Exception ex) {
			throw new BusinessException("查询ETF非担保交收指令生成表数据失败!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * 获取组合设置的标准ETF的过滤条件
	 * @param portCodes 组合代码，逗号分隔
	 * @return
	 */
	public String getFilterTxtByPort(String portCodes) {
		// portCodes is a comma list, bound below as an SQL collection for the IN clause.
		String[] portArray = portCodes.split(",");
		String returnStr = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			if(portArray.length>0){
				// Reads the cond_5 item value configured for each listed portfolio.
				String sql = " SELECT C_ITEM_VALUE FROM T_P_SV_ETFNGS_COND WHERE C_ITEM_CODE='cond_5' AND C_PORT_CODE IN (SELECT * FROM TABLE(?))";
				conn = loadNewConnection();
				pstmt = conn.prepareStatement(sql);
				pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portArray, conn));
				rs = pstmt.executeQuery();
				while (rs.next()) {
					// Values are joined with commas and the trailing comma is cut off, so values A
					// and B give "A,B".
					returnStr += rs.getString("C_ITEM_VALUE") + ",";
				}
				returnStr = returnStr.substring(0,
						returnStr.length() - 1);
				return returnStr;
			}
		} catch (Exception e) {
			// Exceptions are printed, not thrown, and the caller then gets returnStr as it stood
			// at the failure.
			e.printStackTrace();
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return returnStr;

	}
	
	/**
	 * Borrows a connection, asks EtfParamDAO for the portfolio's ETF setting on the date, and
	 * turns any exception into a null result. generateETFData treats that null as the default
	 * case.
	 */
	public Etf getEtfSetting(String port,Date date) throws YssException {
		Connection conn = null;
		try {
			conn = loadNewConnection();
			EtfParamDAO paramDAO = new EtfParamDAO(conn);
			// The return inside try still runs the finally block, so the connection is released on
			// success too.
			return paramDAO.queryEtfSetting(port, date);
		} catch (Exception e) {
			// 获取ETF设置失败时返回null
			 return null;
		} finally {
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 恒指ETF在途现金差额金额(现金差额冲销金额)
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @param xjceJYR 现金差额结算日期
	 * @return
	 */
	private List<ETFNonGSBook> getHZEtfXJCE(String portCode, String date, Date xjceJYR) {
		// Used for ETF_4, ETF_3 and the bond ETF path. It computes the same tracked-shares times
		// unit cash difference amount as getEtfXJCE, but through the builder's "ETF_4" SQL
		// variant.
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Map<String,ETFNonGSBook> hylist =  new HashMap<String,ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			
			//单位现金差额
			double dwxjce = queryDWXJCE(portCode, xjceJYR, conn) ;
			
			// The "ETF_4" variant takes four placeholders: portfolio, clearing date as an SQL
			// date, cash-difference settlement date and portfolio. The binding must change
			// together with the builder's SQL.
			pstmt = conn.prepareStatement(sqlbuilder.queryHzXjce("ETF_4"));
			pstmt.setString(1, portCode);
			pstmt.setDate(2,  YssFun.toSqlDate(date));
			pstmt.setDate(3, YssFun.toSqlDate(xjceJYR));
			pstmt.setString(4, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook book = new ETFNonGSBook();
				
				book.setPortCode(portCode);
				book.setAccept(date);
				book.setFundCode(portCode);
				book.setSettNo(rs.getString("c_sett_no"));
				//金额为跟踪股数*单位现金差额
				double skepAmount = rs.getDouble("skep_amount");
				// For example, 5000 tracked shares at a unit cash difference of 0.2 give 1000,
				// stored as 1000 with flag "1" (receivable).
				double sumMoney = YssD.mul(skepAmount, dwxjce);
				book.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				book.setReceivableFlag(sumMoney < 0 ? "0" : "1");
				book.setdTrade(rs.getString("d_trade"));
				book.setCapitalType("03");
				book.setCurrType("RMB");
				book.setRemark("ETF申购赎回现金差额净额");
				hylist.put(rs.getString("c_sett_no"), book);
			}

			hylist = queryJshy(portCode, date, hylist,conn);
			// The "ETF_4" type selects the matching variant of the transferred-amount query.
			hylist = queryZdHKJR(portCode, date, hylist,"ETF_4", conn);
			list.addAll(hylist.values());
		} catch (Exception ex) {
			throw new BusinessException("查询恒指现金差额数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

		return list;
	}
	
	/**
	 * Same refund calculation as getEtfTBK, but limited to n_way 1 rows, with dates bound as SQL
	 * dates and no exclusion of '*' settlement codes. An outer GROUP BY sums rows with identical
	 * keys, and the SQL returns a transferred amount of 0.
	 */
	private List<ETFNonGSBook> getHZEtfTBK(String portCode, String date) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();

			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select c_trade_code,c_acc_code,sum(sumMoney) sumMoney,c_broker_code,c_org_name ,c_sett_no,d_trade,0 as zdhkMoney FROM (");
			sqlBuff.append(" select a9.c_trade_code,a8.c_acc_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,");
			sqlBuff.append("a8.c_org_name ,a7.c_sett_code as c_sett_no,a7.d_trade ");
			sqlBuff.append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code ,a4.d_trade");
			sqlBuff.append(" from (select sum(n_rtn_sum_port) n_rtn_sum_port, a3.c_sh_acc_code,a3.c_sett_code ,a3.d_trade ");
			sqlBuff.append(" from (select case when a1.n_way = 1 and  (a1.n_way * a2.n_rtn_sum_port) < 0 then ");
			sqlBuff.append(" abs(a1.n_way * a2.n_rtn_sum_port) when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then ");
			sqlBuff.append(" a1.n_way * a2.n_rtn_sum_port when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then -abs(a1.n_way * a2.n_rtn_sum_port) ");
			sqlBuff.append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then -abs(a1.n_way * a2.n_rtn_sum_port) end as n_rtn_sum_port, ");
			sqlBuff.append(" a1.c_sh_acc_code,a1.c_sett_code ,a1.d_trade from t_r_fr_etf_main a1 join t_r_fr_etf_rem a2 on a1.c_rela_num = a2.c_rela_num  ");
			sqlBuff.append(" and a2.n_rem_amount = 0 and n_rtn_sum_port != 0 ");
			// Only n_way 1 rows are kept, so each amount is -n_rtn_sum_port; a refund of 80
			// becomes -80 and is flagged payable.
			sqlBuff.append(" and a1.n_way = 1");
			sqlBuff.append(" and a2.d_ref = ? ");
			sqlBuff.append(" where a1.c_port_code = ?) a3 group by a3.c_sh_acc_code,a3.c_sett_code ,a3.d_trade) a4 ");
			sqlBuff.append(" group by a4.c_sett_code,a4.d_trade) a7 ");
			sqlBuff.append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ");
			sqlBuff.append(" on a7.c_sett_code = port.c_rela_code  ");
			sqlBuff.append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom ");
			sqlBuff.append(" left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8 ");
			sqlBuff.append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and ? between a8.d_begin and a8.d_end ");
			sqlBuff.append(" join t_p_aa_etf a9 on 1 = 1 ");
			sqlBuff.append(" and a9.c_port_code = ? ");
			sqlBuff.append(" and a9.c_mkt_code in ('XSHG','HKCG') ");
			
			// The outer grouping merges rows that agree on fund, account, broker, organisation,
			// member and trade date, adding their amounts.
			sqlBuff.append(" ) group by c_trade_code,c_acc_code,c_broker_code,c_org_name ,c_sett_no,d_trade ");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Placeholders: refund date, main-table portfolio, relation portfolio, member validity
			// date, ETF setting portfolio.
			pstmt.setDate(1, YssFun.toSqlDate(date));
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setDate(4, YssFun.toSqlDate(date));
			pstmt.setString(5, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				
				double sumMoney = rs.getDouble("sumMoney");
				gsBook.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				// zdhkMoney is the literal 0 from the SQL, so these books always carry a zero
				// transferred amount.
				BigDecimal zdhkMoney =  rs.getBigDecimal("zdhkMoney");
				gsBook.setZdhkMoney(zdhkMoney == null?new BigDecimal(0):zdhkMoney);
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				gsBook.setCapitalType("02");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("现金替代退补款");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				gsBook.setSettNo(rs.getString("C_SETT_NO"));
				gsBook.setdTrade(rs.getString("D_TRADE"));
				list.add(gsBook);
			}

		} catch (Exception ex) {
			throw new BusinessException("查询现金替代数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * 获取ETF现金替代金额pojo类
	 * @param portCode
	 * @param date
	 * @return
	 */
	public ETFNonGSBook getEtfXJTDPojo(String portCode,String date){
		// Returns a single book holding the total ETFXS_SGTD money of child rows (not '[root]')
		// that settled on the date and whose parent root row exists for the same portfolio.
		ETFNonGSBook gsBook = new ETFNonGSBook();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			conn = loadNewConnection();

			StringBuffer sqlBuff = new StringBuffer();
			// An aggregate with no GROUP BY returns one row even when nothing matches. The null
			// SUM then reads as 0.0 through getDouble, giving an amount of 0.
			sqlBuff.append(" select SUM(N_TD_MONEY) AS SUMMONEY from T_D_AC_ETF_TA TA where c_port_code=? ");
			sqlBuff.append(" and c_iden_rela<>'[root]' and c_DT_CODE = 'ETFXS_SGTD' ");
			sqlBuff.append(" AND D_SETT_FACT=TO_DATE(?,'yyyy-MM-dd') AND N_CHECK_STATE=1 ");
			sqlBuff.append(" AND EXISTS (select 1 from T_D_AC_ETF_TA where c_port_code=TA.c_port_code  ");
			sqlBuff.append(" AND c_iden_rela='[root]' and C_IDEN=TA.C_IDEN_RELA) ");
			
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1,portCode);
			pstmt.setString(2, date);
			rs = pstmt.executeQuery();
			// Portfolio, accept date and currency are set only inside this loop; other fields of
			// the returned book stay at their defaults.
			while(rs.next()){
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				double sumMoney = rs.getDouble("sumMoney");
				gsBook.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setCurrType("RMB");
			}
		}catch(Exception ex) {
			throw new BusinessException("查询现金替代数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		
		
		return gsBook;
	}
	
	/**
	 * Reads the filter mode, the member list, the mode switch and the sort order from
	 * T_P_SV_ETFNGS_COND_ZX. Only the first row is used, null comes back when the portfolio has
	 * none, and the caller's connection is left open.
	 */
	private EtfngsCond getModeState(Connection conn,String portCode){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EtfngsCond para = null;
		try{
		String sql = " SELECT C_MODE_STATE,C_MODE,C_MODE_QSNUM ,C_ORDER FROM T_P_SV_ETFNGS_COND_ZX WHERE C_PORT_CODE = ? ";
		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, portCode);
		rs = pstmt.executeQuery();
		// Only the first row is read; any further rows for the same portfolio are ignored.
		if (rs.next()){
			para = new EtfngsCond();
			para.setC_MODE(rs.getString("C_MODE"));
			para.setC_MODE_QSNUM(rs.getString("C_MODE_QSNUM"));
			para.setC_MODE_STATE(rs.getString("C_MODE_STATE"));
			para.setC_ORDER(rs.getString("C_ORDER"));
		}
		} catch (Exception e) {
			throw new BusinessException("获取过滤参数设置出错!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return para;
	}
	
	/**
	 * Turns a comma list into quoted SQL literals, so "A,B'C" becomes 'A','B''C'. A null value
	 * fails inside split, and the method then returns null.
	 */
	private String getSqlArrayParamStr(String value){
		try {
			StringBuffer sb = new StringBuffer();
			String[] arr = value.split(",");
			int len = arr.length;
			// Each item is wrapped in quotes and separated by ',' so the result can sit inside an
			// IN ( ... ) clause.
			sb.append("\'");
			for (int i = 0; i < len; i++) {
				// 转义单引号，防止拼接SQL出错
				sb.append(arr[i].replace("'", "''"));
				if (i != len - 1) {
					sb.append("\'" + "," + "\'");
				}
			}
			sb.append("\'");
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
	//科创板现金替代，按照结算账号进行处理
	private List<ETFNonGSBook> getKjEtfXjtd(String portCode, String date) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select c_trade_code,c_acc_code,sum(sumMoney) sumMoney,c_broker_code,c_org_name ,c_sett_no,d_trade,0 as zdhkMoney FROM (");
			sqlBuff.append(" select a12.c_trade_code,nvl(a11.c_acc_code, '*') c_acc_code,a10.sumMoney, ");
			sqlBuff.append("   nvl(lpad(a11.c_broker_code, 6, '0'), '*') c_broker_code, nvl(a11.c_org_name, '*') c_org_name , a10.c_sett_no ,a10.d_trade ");
			sqlBuff.append("  from (select a7.c_sett_no, sum(a7.sumMoney) as sumMoney ,a7.d_trade ");
			// Each TA row's tracked shares are multiplied by the day's summed n_sub_money and
			// negated, so 1000 shares at 2.5 give -2500.
			sqlBuff.append(" from (select -sum(a5.n_skep_amount * a6.n_cash_dif) as sumMoney, ");
			sqlBuff.append(" c_sh_acc_code, c_sett_no ,a5.d_trade ");
			sqlBuff.append("  from (select a3.c_port_code, a3.c_td_no, a4.c_trade_code, a3.c_dt_code,  a3.n_skep_amount,  a3.d_trade,  ");
			// Missing member numbers and account codes become '*', so such rows are grouped under
			// '*' rather than dropped.
			sqlBuff.append(" nvl(a3.c_sett_no_os, '*') c_sett_no, nvl(a3.c_td_chan_code_os, '*') c_sh_acc_code ");
			sqlBuff.append("  from (select c_port_code, c_td_no, c_dt_code,  n_skep_amount, d_trade, ta1.c_sett_no_os,ta1.c_td_chan_code_os ");
			// Only checked ETFXS_SHTD rows of sub-type ETFXS_SKEP whose actual settlement date is
			// the clearing date are taken.
			sqlBuff.append("  from t_d_ac_etf_ta ta1 where  ta1.d_sett_fact = ? and ");
			sqlBuff.append("  ta1.c_dt_code = 'ETFXS_SHTD' ");
			sqlBuff.append("  and c_dv_type_sub = 'ETFXS_SKEP'  and ta1.n_check_state = 1 and  c_port_code = ?) a3 ");
			sqlBuff.append(" left join (select c_port_code, c_trade_code from t_p_aa_etf where c_port_code = ?) a4 ");
			sqlBuff.append("  on a3.c_port_code = a4.c_port_code) a5 ");
			// n_sub_money with rep mark 6 is summed per trade code and trade date. The trade code
			// filter placeholder is bound to portCode below.
			sqlBuff.append("  join ( select sum(n_sub_money) n_cash_dif,c_trade_code,d_trade from t_d_mp_etf_skep_detail ");
			sqlBuff.append("  where c_trade_code = ?    and c_rep_mark = 6 group by c_trade_code,d_trade) a6 ");
			sqlBuff.append(" on a5.c_trade_code = a6.c_trade_code and a5.d_trade = a6.d_trade ");
			sqlBuff.append(" group by a5.c_sh_acc_code, a5.c_sett_no,a5.d_trade) a7 group by a7.c_sett_no , a7.d_trade ) a10 ");
			sqlBuff.append(" left join (select c_rela_type, c_dv_type_code, c_rela_code from t_p_ab_port_rela  where c_port_code =  ? and c_rela_type = 'RELA_ORG_MBR') port ");
			sqlBuff.append("  on a10.c_sett_no = port.c_rela_code ");
			sqlBuff.append("  left join (select c_mbr_code, c_broker_code, c_acc_code,  tpbo.c_org_name,  tpbom.d_begin,   tpbom.d_end ");
			sqlBuff.append(" from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo   on tpbom.c_org_code = tpbo.c_org_code) a11 ");
			sqlBuff.append("  on port.c_dv_type_code = a11.c_broker_code and port.c_rela_code = a11.c_mbr_code ");
			sqlBuff.append("  and  ? between a11.d_begin and a11.d_end ");
			sqlBuff.append(" join t_p_aa_etf a12 on 1 = 1 and a12.c_port_code = ? ");
			
			
			// UNION ALL keeps duplicate rows, so the outer GROUP BY adds both parts together for a
			// member.
			sqlBuff.append(" UNION ALL");
			
			sqlBuff.append(" select a9.c_trade_code,a8.c_acc_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,");
			sqlBuff.append("a8.c_org_name ,a7.c_sett_code,a7.d_trade ");
			sqlBuff.append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code,a4.d_trade");
			sqlBuff.append(" from (select sum(n_rtn_sum_port) n_rtn_sum_port, a3.c_sh_acc_code,a3.c_sett_code ,a3.d_trade ");
			sqlBuff.append(" from (select case when a1.n_way = 1 and  (a1.n_way * a2.n_rtn_sum_port) < 0 then ");
			sqlBuff.append(" abs(a1.n_way * a2.n_rtn_sum_port) when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then ");
			sqlBuff.append(" a1.n_way * a2.n_rtn_sum_port when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then -abs(a1.n_way * a2.n_rtn_sum_port) ");
			sqlBuff.append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then -abs(a1.n_way * a2.n_rtn_sum_port) end as n_rtn_sum_port, ");
			sqlBuff.append(" a1.c_sh_acc_code,a1.c_sett_code ,a1.d_trade from t_r_fr_etf_main a1 join t_r_fr_etf_rem a2 on a1.c_rela_num = a2.c_rela_num  ");
			// The second part keeps fully matched, non-zero refunds referenced on the clearing
			// date, and only redemptions (n_way -1) below.
			sqlBuff.append(" and a2.n_rem_amount = 0 and n_rtn_sum_port != 0 ");
			sqlBuff.append(" and a2.d_ref = ?");
			sqlBuff.append(" and a1.n_way = -1 ");
			sqlBuff.append(" where a1.c_port_code = ?) a3 group by a3.c_sh_acc_code,a3.c_sett_code,a3.d_trade) a4 ");
			sqlBuff.append(" group by a4.c_sett_code,a4.d_trade) a7 ");
			sqlBuff.append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ");
			sqlBuff.append(" on a7.c_sett_code = port.c_rela_code  ");
			sqlBuff.append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom ");
			sqlBuff.append(" left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8 ");
			sqlBuff.append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and ? between a8.d_begin and a8.d_end ");
			sqlBuff.append(" join t_p_aa_etf a9 on 1 = 1 ");
			sqlBuff.append(" and a9.c_port_code = ? ");
			sqlBuff.append(" and a9.c_mkt_code in ('XSHG','HKCG') ");
			
			sqlBuff.append(" ) group by c_trade_code,c_acc_code,c_broker_code,c_org_name ,c_sett_no,d_trade ");
			// Twelve placeholders in text order. The first part takes date, portfolio, portfolio,
			// portfolio (trade code), portfolio and date. The second part takes portfolio, then
			// date, portfolio, portfolio, date and portfolio.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setDate(1, YssFun.toSqlDate(date));
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setString(4, portCode);
			pstmt.setString(5, portCode);
			pstmt.setDate(6, YssFun.toSqlDate(date));
			pstmt.setString(7, portCode);
			pstmt.setDate(8, YssFun.toSqlDate(date));
			pstmt.setString(9, portCode);
			pstmt.setString(10, portCode);
			pstmt.setDate(11, YssFun.toSqlDate(date));
			pstmt.setString(12, portCode);
			rs = pstmt.executeQuery();
			while(rs.next()){
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				
				double sumMoney = rs.getDouble("sumMoney");
				gsBook.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				BigDecimal zdhkMoney =  rs.getBigDecimal("zdhkMoney");
				gsBook.setZdhkMoney(zdhkMoney == null?new BigDecimal(0):zdhkMoney);
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				// Unlike getEtfXJTD, the flag here follows the sign of the summed amount.
				gsBook.setCapitalType("01");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("ETF赎回现金替代");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				gsBook.setSettNo(rs.getString("C_SETT_NO"));
				gsBook.setdTrade(rs.getString("D_TRADE"));
				list.add(gsBook);
			}
		} catch (Exception ex) {
			throw new BusinessException("查询现金替代数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	/**
	 * 科创板ETF现金替代退补款
	 * @param portCode
	 * @param date
	 * @param conn
	 * @return
	 */
	private List<ETFNonGSBook> getKJEtfTBK(String portCode, String date,Connection conn) {
		// Refunds for KJ ETFs, computed per unit. The UNIT block gives, per trade date, minus the
		// summed refund of fully matched subscriptions (n_way 1). Each member's root subscription
		// shares for that date are multiplied by it and rounded, then summed per member and
		// description. The caller's connection is not released here.
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" WITH UNIT AS");
			// With n_way fixed at 1 this is -SUM(refund): a day's refunds totalling 0.12 per unit
			// give -0.12, and 1000 shares then give -120.
			sqlBuff.append(" (select D_TRADE, N_WAY , -1 * SUM(NVL(N_RTN_SUM_PORT,0)) * N_WAY N_RTN_PORT");
			sqlBuff.append("          from (SELECT B.D_TRADE, B.N_WAY,SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT");
			sqlBuff.append("                  FROM T_R_FR_ETF_UNIT_REM A, T_R_FR_ETF_UNIT_MAIN B");
			sqlBuff.append("                 WHERE A.D_REF = to_date(?, 'yyyy/MM/dd')");
			sqlBuff.append("                   AND A.N_REM_AMOUNT = 0");
			sqlBuff.append("                   AND A.C_RELA_NUM = B.C_RELA_NUM");
			sqlBuff.append("                   AND B.C_PORT_CODE = ?");
			sqlBuff.append("                   AND B.N_WAY = 1");
			sqlBuff.append("                   AND A.N_RTN_SUM_PORT <> 0");
			sqlBuff.append("                 GROUP BY B.D_TRADE, B.N_WAY");
			sqlBuff.append("                ) GROUP BY D_TRADE, N_WAY)");
			sqlBuff.append(" select a9.c_trade_code,");
			sqlBuff.append("       nvl(MBR.c_acc_code, '*') c_acc_code,");
			sqlBuff.append("       RTN.N_RTN_PORT sumMoney,");
			// The broker code comes from C_DESC when it is present, not blank and different from
			// the member number, and otherwise from the member record. It is left-padded to six
			// digits, so "123" becomes "000123".
			sqlBuff.append("       nvl(lpad(CASE WHEN NVL(RTN.C_DESC,'*') <> RTN.C_SETT_NO_OS AND RTN.C_DESC is not null AND RTN.C_DESC <> ' ' THEN NVL(RTN.C_DESC,'*') ELSE MBR.c_broker_code END, 6, '0'), '*') c_broker_code,");
			sqlBuff.append("       nvl(lpad(MBR.c_broker_code, 6, '0'), '*') td_broker_code,");
			sqlBuff.append("       nvl(ORG.c_org_name, '*') c_org_name,");
			sqlBuff.append("       nvl(ORG.c_org_name, '*') td_org_name");//投资对手方
			sqlBuff.append("  from (select C_SETT_NO_OS,C_DESC, ROUND(SUM(N_RTN_PORT), 2) N_RTN_PORT");
			sqlBuff.append("          from (select C_TD_CHAN_CODE_OS,");
			sqlBuff.append("                       C_SETT_NO_OS,");
			sqlBuff.append("                       C_DESC,");
			// MAX picks the single per-date unit value, since UNIT has one row per trade date and
			// direction.
			sqlBuff.append("                       ROUND(SUM(TA.N_SKEP_AMOUNT) * MAX(N_RTN_PORT), 2) N_RTN_PORT");
			sqlBuff.append("                  from T_D_AC_ETF_TA TA, UNIT");
			sqlBuff.append("                 where TA.C_PORT_CODE = ?");
			sqlBuff.append("                   AND TA.C_IDEN_RELA = '[root]'");
			sqlBuff.append("                   AND C_DT_CODE = 'ETFXS_SG'");
			sqlBuff.append("                   AND UNIT.D_TRADE = TA.D_TRADE");
			sqlBuff.append("                   AND TA.D_TRADE = UNIT.D_TRADE");
			sqlBuff.append("                 GROUP BY C_TD_CHAN_CODE_OS, C_SETT_NO_OS,C_DESC)");
			sqlBuff.append("         GROUP BY C_SETT_NO_OS,C_DESC) RTN");
			sqlBuff.append("  LEFT JOIN T_P_BI_ORG_MBR MBR");
			sqlBuff.append("    ON MBR.C_MBR_CODE = RTN.C_SETT_NO_OS");
			sqlBuff.append("   AND MBR.N_CHECK_STATE = 1");
			sqlBuff.append("  LEFT JOIN T_P_BI_ORG ORG");
			sqlBuff.append("    ON ORG.C_ORG_CODE = MBR.C_ORG_CODE");
			sqlBuff.append("   AND ORG.N_CHECK_STATE = 1");
			sqlBuff.append("  join t_p_aa_etf a9");
			sqlBuff.append("    on a9.c_port_code = ?");
			sqlBuff.append("   and a9.c_mkt_code ='XSHG'");
			
			// Placeholders: refund date, UNIT portfolio, TA portfolio, ETF setting portfolio.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, date);
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setString(4, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				gsBook.setTdOrgCode((rs.getString("td_broker_code")==null)?" ":rs.getString("td_broker_code"));
				gsBook.setTdOrgName((rs.getString("td_org_name")==null)?" ":rs.getString("td_org_name"));
				
				double sumMoney = rs.getDouble("sumMoney");
				// Only the net amount is set, so the save uses it for the amount column. These
				// books carry no settlement number, trade date or transferred amount.
				gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				gsBook.setCapitalType("02");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("现金替代退补款");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				list.add(gsBook);
			}

		} catch (Exception ex) {
			throw new BusinessException("查询现金替代数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return list;
	}
	/**
	 * 科创板ETF赎回应付款
	 * @param portCode 组合代码
	 * @param date 清算日期
	 * @param conn 数据库连接
	 * @return 赎回应付款
	 */
	private List<ETFNonGSBook> getKJEtfSHK(String portCode, String date,
			Connection conn) {
		// Redemption payables for KJ ETFs, capital type "04". UNIT unions redemption refunds
		// (n_way -1) with ETFXS_SHTBK n_sub_money, both negated, and each member's root ETFXS_SH
		// shares are multiplied by the per-date value. The caller's connection is not released
		// here.
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" WITH UNIT AS");
			// SUM × N_WAY with n_way -1 flips the sign, so a summed 300 becomes -300.
			sqlBuff.append(" (select D_TRADE, N_WAY , SUM(NVL(N_RTN_SUM_PORT,0)) * N_WAY N_RTN_PORT");
			sqlBuff.append("          from (SELECT B.D_TRADE, B.N_WAY,SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT");
			sqlBuff.append("                  FROM T_R_FR_ETF_UNIT_REM A, T_R_FR_ETF_UNIT_MAIN B");
			sqlBuff.append("                 WHERE A.D_REF = to_date(?, 'yyyy/MM/dd')");
			sqlBuff.append("                   AND A.N_REM_AMOUNT = 0");
			sqlBuff.append("                   AND A.C_RELA_NUM = B.C_RELA_NUM");
			sqlBuff.append("                   AND B.C_PORT_CODE = ?");
			sqlBuff.append("                   AND B.N_WAY = -1");
			sqlBuff.append("                   AND A.N_RTN_SUM_PORT <> 0");
			sqlBuff.append("                 GROUP BY B.D_TRADE, B.N_WAY");
			sqlBuff.append("          union all");
			// The second source tags its rows with n_way -1, so its n_sub_money sum is negated in
			// the same way and grouped with the refunds of the same trade date.
			sqlBuff.append("          select ta.d_trade, -1 n_way, sum(n_sub_money) N_RTN_SUM_PORT");
			sqlBuff.append("                 from t_d_ac_etf_ta ta ");
			sqlBuff.append("                 join t_p_aa_etf b on ta.c_port_code = b.c_port_code");
			sqlBuff.append("                 join t_d_mp_etf_skep_detail a");
			sqlBuff.append("                 on a.c_trade_code = b.c_trade_code");
			sqlBuff.append("                where ta.C_PORT_CODE = ?");
			sqlBuff.append("                  and a.c_rep_mark = 6");
			sqlBuff.append("                  and ta.d_Trade = a.d_trade");
			sqlBuff.append("                  and ta.d_Sett_Fact = to_date(?, 'yyyy/MM/dd')");
			sqlBuff.append("                  and ta.c_Dt_Code = 'ETFXS_SHTBK'");
			sqlBuff.append("                GROUP BY ta.d_trade) GROUP BY D_TRADE, N_WAY)");
			sqlBuff.append(" select a9.c_trade_code,");
			sqlBuff.append("       nvl(MBR.c_acc_code, '*') c_acc_code,");
			sqlBuff.append("       RTN.N_RTN_PORT sumMoney,");
			sqlBuff.append("       nvl(lpad(CASE WHEN NVL(RTN.C_DESC,'*') <> RTN.C_SETT_NO_OS AND RTN.C_DESC is not null AND RTN.C_DESC <> ' ' THEN NVL(RTN.C_DESC,'*') ELSE MBR.c_broker_code END, 6, '0'), '*') c_broker_code,");
			sqlBuff.append("       nvl(lpad(MBR.c_broker_code, 6, '0'), '*') td_broker_code,");
			sqlBuff.append("       nvl(ORG.c_org_name, '*') c_org_name,");
			sqlBuff.append("       nvl(ORG.c_org_name, '*') td_org_name");//投资对手方
			sqlBuff.append("  from (select C_SETT_NO_OS,C_DESC, ROUND(SUM(N_RTN_PORT), 2) N_RTN_PORT");
			sqlBuff.append("          from (select C_TD_CHAN_CODE_OS,");
			sqlBuff.append("                       C_SETT_NO_OS,C_DESC,");
			sqlBuff.append("                       ROUND(SUM(TA.N_SKEP_AMOUNT) * MAX(N_RTN_PORT), 2) N_RTN_PORT");
			sqlBuff.append("                  from T_D_AC_ETF_TA TA, UNIT");
			sqlBuff.append("                 where TA.C_PORT_CODE = ?");
			sqlBuff.append("                   AND TA.C_IDEN_RELA = '[root]'");
			sqlBuff.append("                   AND C_DT_CODE = 'ETFXS_SH'");
			sqlBuff.append("                   AND UNIT.D_TRADE = TA.D_TRADE");
			sqlBuff.append("                   AND TA.D_TRADE = UNIT.D_TRADE");
			sqlBuff.append("                 GROUP BY C_TD_CHAN_CODE_OS, C_SETT_NO_OS,C_DESC)");
			sqlBuff.append("         GROUP BY C_SETT_NO_OS,C_DESC) RTN");
			sqlBuff.append("  LEFT JOIN T_P_BI_ORG_MBR MBR");
			sqlBuff.append("    ON MBR.C_MBR_CODE = RTN.C_SETT_NO_OS");
			sqlBuff.append("   AND MBR.N_CHECK_STATE = 1");
			sqlBuff.append("  LEFT JOIN T_P_BI_ORG ORG");
			sqlBuff.append("    ON ORG.C_ORG_CODE = MBR.C_ORG_CODE");
			sqlBuff.append("   AND ORG.N_CHECK_STATE = 1");
			sqlBuff.append("  join t_p_aa_etf a9");
			sqlBuff.append("    on a9.c_port_code = ?");
			sqlBuff.append("   and a9.c_mkt_code ='XSHG'");
			// Placeholders: refund date, refund portfolio, TA portfolio for ETFXS_SHTBK, its
			// actual settlement date, root-row portfolio, ETF setting portfolio.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, date);
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setString(4, date);
			pstmt.setString(5, portCode);
			pstmt.setString(6, portCode);
			rs = pstmt.executeQuery();
			while(rs.next()){
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				gsBook.setTdOrgCode((rs.getString("td_broker_code")==null)?" ":rs.getString("td_broker_code"));
				gsBook.setTdOrgName((rs.getString("td_org_name")==null)?" ":rs.getString("td_org_name"));
				
				double sumMoney = rs.getDouble("sumMoney");
				gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				// The flag follows the sign, so a result of -300 is recorded as 300 payable.
				gsBook.setCapitalType("04");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("赎回应付款");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				list.add(gsBook);
			}	
		}catch(Exception ex){
			throw new BusinessException("查询现金替代数据出错!", ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		
		return list;
	}
	/**
	 * 科创板现金差额
	 * @param portCode
	 * @param date
	 * @param conn
	 * @return
	 */
	private List<ETFNonGSBook> getKJEtfXJCE(String portCode, String date,
			Connection conn) {
		 
		// Net cash difference for KJ ETFs. Checked root subscription (ETFXS_SG) and redemption
		// (ETFXS_SH) rows are taken only when a root cash-difference row of the matching kind
		// settled on the clearing date for the same portfolio and trade date. Shares times the
		// day's cash difference are signed by direction and netted per member. The caller's
		// connection is left open.
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select a9.c_trade_code,");
			sqlBuff.append(" nvl(MBR.c_acc_code, '*') c_acc_code,");
			sqlBuff.append(" RTN.N_CASH_DIF sumMoney,");
			sqlBuff.append(" nvl(lpad(CASE WHEN NVL(RTN.C_DESC,'*') <> RTN.C_SETT_NO_OS AND RTN.C_DESC is not null AND RTN.C_DESC <> ' ' THEN NVL(RTN.C_DESC,'*') ELSE MBR.c_broker_code END, 6, '0'), '*') c_broker_code,");
			sqlBuff.append(" nvl(lpad(MBR.c_broker_code, 6, '0'), '*') td_broker_code,");
			sqlBuff.append(" nvl(ORG.c_org_name, '*') c_org_name,");
			sqlBuff.append(" nvl(ORG.c_org_name, '*') td_org_name");//投资对手方
			sqlBuff.append(" FROM (select c_sett_no_os,c_desc, SUM(N_CASH_DIF) N_CASH_DIF");
			sqlBuff.append(" from (select c_sett_no_os,ta.c_desc,");
			sqlBuff.append(" c_dt_code,");
			// Redemptions count negative and subscriptions positive. For example, 2000 subscribed
			// shares at 0.1 give 200 and 1000 redeemed at 0.1 give -100, for a net of 100 flagged
			// receivable.
			sqlBuff.append(" DECODE(c_dt_code, 'ETFXS_SH', -1, 1) *");
			sqlBuff.append(" ROUND(SUM(n_Skep_Amount * DIF.N_CASH_DIF), 2) N_CASH_DIF");
			sqlBuff.append(" from (select ta1.c_port_code,");
			sqlBuff.append(" ta1.c_td_chan_code_os,");
			sqlBuff.append(" ta1.c_seat_code_os,");
			sqlBuff.append(" ta1.c_sett_no_os,");
			sqlBuff.append(" ta1.c_desc,");
			sqlBuff.append(" ta1.d_trade,");
			sqlBuff.append(" ta1.c_dt_code,");
			sqlBuff.append(" SUM(ta1.n_Skep_Amount) n_Skep_Amount");
			sqlBuff.append(" from t_d_ac_etf_ta ta1");
			// The portfolio is restricted only through this EXISTS, which ties ta1 to ta2's bound
			// portfolio and trade date.
			sqlBuff.append(" where exists (select 1");
			sqlBuff.append(" from t_d_ac_etf_ta ta2");
			sqlBuff.append(" where ta1.d_trade = ta2.d_trade");
			sqlBuff.append(" and ta1.c_port_code = ta2.c_port_code");
			sqlBuff.append(" and ta2.c_port_code = ?");
			sqlBuff.append(" and ta2.d_sett_fact =");
			sqlBuff.append(" to_date(?, 'yyyy/MM/dd')");
			sqlBuff.append(" and ta2.c_dt_code = case");
			sqlBuff.append(" when ta1.c_dt_code = 'ETFXS_SH' then");
			sqlBuff.append(" 'ETFXS_SHXJCE'");
			sqlBuff.append(" when ta1.c_dt_code = 'ETFXS_SG' then");
			sqlBuff.append(" 'ETFXS_SGXJCE'");
			sqlBuff.append(" else");
			sqlBuff.append(" ' '");
			sqlBuff.append(" end");
			sqlBuff.append(" and ta2.c_iden_rela = '[root]')");
			sqlBuff.append(" and (ta1.c_dt_code = 'ETFXS_SH' or");
			sqlBuff.append(" ta1.c_dt_code = 'ETFXS_SG')");
			sqlBuff.append(" and ta1.c_iden_rela = '[root]'");
			sqlBuff.append(" and ta1.n_check_state = 1");
			sqlBuff.append(" group by ta1.c_td_chan_code_os,");
			sqlBuff.append(" ta1.c_seat_code_os,");
			sqlBuff.append(" ta1.c_sett_no_os,");
			sqlBuff.append(" ta1.d_trade,");
			sqlBuff.append(" ta1.C_DESC,");
			sqlBuff.append(" ta1.c_port_code,");
			sqlBuff.append(" ta1.c_dt_code) TA");
			sqlBuff.append(" JOIN T_P_AA_ETF ETF");
			sqlBuff.append(" ON TA.C_PORT_CODE = ETF.C_PORT_CODE");
			sqlBuff.append(" AND ETF.N_CHECK_STATE = 1 AND ETF.c_mkt_code='XSHG'");
			sqlBuff.append(" join T_D_AC_CASH_DIF DIF");
			sqlBuff.append(" on ETF.C_TRADE_CODE = DIF.C_TRADE_CODE");
			sqlBuff.append(" AND TA.D_TRADE = DIF.D_TRADE");
			// The cash-difference type must match the ETF's n_confirm (0 to '0', 1 to '1'); any
			// other n_confirm decodes to null and matches no row.
			sqlBuff.append(" AND DIF.c_type = decode(ETF.n_confirm, 0, '0', 1, '1')");
			sqlBuff.append(" GROUP BY c_sett_no_os, c_dt_code, ta.C_DESC)");
			sqlBuff.append(" GROUP BY C_SETT_NO_OS,C_DESC) RTN");
			sqlBuff.append("  LEFT JOIN T_P_BI_ORG_MBR MBR");
			sqlBuff.append("    ON MBR.C_MBR_CODE = RTN.C_SETT_NO_OS");
			sqlBuff.append("   AND MBR.N_CHECK_STATE = 1");
			sqlBuff.append("  LEFT JOIN T_P_BI_ORG ORG");
			sqlBuff.append("    ON ORG.C_ORG_CODE = MBR.C_ORG_CODE");
			sqlBuff.append("   AND ORG.N_CHECK_STATE = 1");
			sqlBuff.append("  join t_p_aa_etf a9");
			sqlBuff.append("    on a9.c_port_code = ?");
			sqlBuff.append("   and a9.c_mkt_code ='XSHG'");
			
			// Placeholders: portfolio and settlement date inside EXISTS, then the ETF setting
			// portfolio.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.setString(3, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				gsBook.setTdOrgCode((rs.getString("td_broker_code")==null)?" ":rs.getString("td_broker_code"));
				gsBook.setTdOrgName((rs.getString("td_org_name")==null)?" ":rs.getString("td_org_name"));
				
				double sumMoney = rs.getDouble("sumMoney");
				gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				gsBook.setCapitalType("03");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("ETF现金差额净额");
				// 小于0：0:应付 否则：1:应收
				gsBook.setReceivableFlag(sumMoney < 0?"0":"1");
				list.add(gsBook);
			}

		} catch (Exception ex) {
			throw new BusinessException("查询现金差额数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return list;
	}
	
	/**
	 * 根据组合代码获取ETF类型
	 * @param portCode ETF组合代码
	 * @return ETF类型
	 * @throws YssException
	 */
	public String getETFTypeByPortCode(String portCode) throws YssException {
		// Returns the first distinct c_etf_type of the portfolio, or "" when it has none.
		String etfType = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = "select distinct c_etf_type from t_p_aa_etf where c_port_code = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				etfType = rs.getString("c_etf_type");
			}
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取ETF类型出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return etfType;
	}
	
	/**
	 * 拼接由R_D_ETF_NGS写入T_D_ETF_NGS表的SQL
	 * @param portCode:组合代码
	 * @param conn:数据库连接
	 * @return SQL语句
	 */
	public StringBuffer getQuerySql(String portCode,Connection conn){
		// Builds an INSERT ... SELECT that copies one portfolio's R_D_ETF_NGS rows for a date into
		// T_D_ETF_NGS. Payer and receiver come from the member and the configured settlement
		// accounts, and each row gets a generated code. The filter and sort come from getModeState
		// on the given connection.
		StringBuffer sqlBuff = new StringBuffer();
	    String strSql = "";
		sqlBuff.append(" INSERT INTO");
		sqlBuff.append(" T_D_ETF_NGS");
		sqlBuff.append(" (c_sb_code,d_accept,c_ps_type,c_pr_flag,c_payer_code,c_payer_account,c_payer_name,c_payer_attr,c_recv_code ,c_recv_account,");
		sqlBuff.append(" C_RECV_NAME,c_recv_attr ,c_curr_type,n_net_amount,d_trade,c_sett_date,c_fund_code,c_capital_type,c_remark,n_net_amount_zd,");
		sqlBuff.append(" c_check_flag,c_sett_no,c_update_by,c_update_time,c_port_code,c_receivable_flag,c_capital_account,c_org_code,c_org_name,c_ljfund_account,");
		sqlBuff.append(" c_ljfund_name)");
		// The code is the accept date as yymmdd, then the configured sbbs number, then a
		// three-digit running number, so sbbs 7 on the third row ends in "7003". rownum is taken
		// after the inner ORDER BY, so the numbering follows that order only when a mode row
		// exists.
		sqlBuff.append(" SELECT to_char(Q.yjsDate, 'yymmdd') ||to_char(to_number(Q.sbCode), 'FM0') || to_char(to_number('001') + rownum - 1, 'FM000') as sbCode,");
		sqlBuff.append(" Q.jsDate,Q.hfType,Q.sfFlag,Q.ffqsNo,Q.ffzjAccount,Q.fkrName, Q.ffzyjjAttr,Q.sfqsNo,Q.sfzjAccount,Q.skrName, ");
		sqlBuff.append(" Q.sfzyjjAttr,Q.caType,Q.hkMoney,Q.jyDate,Q.yjsDate,Q.jjCode,Q.zjType,Q.byzd,Q.zdhkMoney,Q.yzdhdFlag, ");
		sqlBuff.append(" Q.xwhyNo,Q.c_update_by,Q.c_update_time,Q.c_port_code ,Q.c_sf_direction,Q.c_capital_account,Q.c_org_code, ");
		sqlBuff.append(" Q.c_org_name,Q.ljjjAccount,Q.lj_port_name FROM (");
		sqlBuff.append(" SELECT * FROM ( ");
		sqlBuff.append("SELECT b.c_sbbs_number as sbCode, ");
		sqlBuff.append(" a.d_accept as jsDate , '002' as hfType , 'F' as sfFlag , b.c_lj_account as ljjjAccount,' ' as ffzyjjAttr,' ' as sfzyjjAttr,");

		// A receivable row ("1") has the member (settlement number, capital account, organisation)
		// as payer and the configured qs number and bf account as receiver; a payable row ("0") is
		// the reverse.
		sqlBuff.append("  CASE WHEN A.C_RECEIVABLE_FLAG='1' THEN A.c_sett_no when a.c_receivable_flag='0' then b.c_qs_number end as ffqsNo, ");
		sqlBuff.append("  CASE WHEN A.C_RECEIVABLE_FLAG='1' THEN A.c_capital_account when a.c_receivable_flag='0' then b.c_bf_account end as ffzjAccount, ");
		sqlBuff.append("  CASE WHEN A.C_RECEIVABLE_FLAG='1' THEN org.c_org_name when a.c_receivable_flag='0' and b.c_reporttype='JS_ETF_RPT_TYPE' ");
        sqlBuff.append("  then d.c_port_name_st else d.c_port_name  end as fkrName,");
		sqlBuff.append("  CASE WHEN A.C_RECEIVABLE_FLAG='0' THEN org.c_org_name when a.c_receivable_flag='1' and b.c_reporttype='JS_ETF_RPT_TYPE' ");
        sqlBuff.append(" then d.c_port_name_st else d.c_port_name  end as skrName, ");
        // Report type JS_ETF_RPT_TYPE selects the portfolio's short name (c_port_name_st) instead
        // of the full name.
        sqlBuff.append("  case when b.c_reporttype='JS_ETF_RPT_TYPE' then b.c_port_name_st else b.c_port_name end AS lj_port_name, ");
		sqlBuff.append("  CASE WHEN A.C_RECEIVABLE_FLAG='0' THEN A.c_sett_no when a.c_receivable_flag='1' then b.c_qs_number end as sfqsNo, ");
		sqlBuff.append("  CASE WHEN A.C_RECEIVABLE_FLAG='0' THEN A.c_capital_account when a.c_receivable_flag='1' then b.c_bf_account end as sfzjAccount, ");
		
		// Payables are stored negative, so 3500 with flag "0" becomes -3500.00, while receivables
		// keep their sign.
		sqlBuff.append("  case when A.C_RECEIVABLE_FLAG = '0' then -ROUND(A.N_NET_AMOUNT, 2)  when a.c_receivable_flag = '1' then ROUND(A.N_NET_AMOUNT, 2) end  as hkMoney, ");
		sqlBuff.append("  a.c_capital_type as zjType,");
		// The row is marked '1' when the net amount equals the transferred amount, and ' '
		// otherwise.
		sqlBuff.append("  case when a.n_net_amount = a.n_net_amount_zd then '1' else ' ' end as yzdhdFlag ,");
		sqlBuff.append("  a.d_trade as jyDate,a.d_accept as yjsDate,");
		sqlBuff.append("  a.c_curr_type as caType,a.c_fund_code as jjCode,a.c_remark as byzd,ROUND(A.n_net_amount_zd, 2) as zdhkMoney,");
        sqlBuff.append("  a.c_sett_no as xwhyNo,a.C_RECEIVABLE_FLAG as c_sf_direction,a.c_port_code,");
        sqlBuff.append("  a.c_capital_account,a.c_org_code,a.c_org_name,a.c_update_by,a.c_update_time ");
		sqlBuff.append("  FROM (select  * ");
		sqlBuff.append("          from R_D_ETF_NGS ");
		sqlBuff.append("         where c_port_code = ? ");
		sqlBuff.append("           and d_accept = to_date(?,'yyyy-mm-dd')) A ");
		sqlBuff.append("           left join (select c.c_port_code as c_port_code, c.c_bf_account, c.c_bank_account, ");
		sqlBuff.append("   c.c_qs_number, c.c_sbbs_number, c.c_lj_account, d.c_port_name, d.c_port_name_st,c.c_reporttype, c.c_lj_code ");
		sqlBuff.append("                from (select * from  T_P_SV_ETFNGS_COND_ZX where c_port_code = ?) c ");
		sqlBuff.append("                       left join t_p_ab_port d ");
		sqlBuff.append("                                 on d.c_ass_code = c.c_lj_code) B");
		sqlBuff.append("    on a.c_port_code = b.c_port_code ");
		sqlBuff.append("   left join (select c_port_code,c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_rela_type = 'RELA_ORG_MBR') portrela ");
		sqlBuff.append("     on a.c_sett_no = portrela.c_rela_code and a.c_port_code = portrela.c_port_code ");
		sqlBuff.append("   left join t_p_bi_org_mbr C ON C.C_MBR_CODE = portrela.c_rela_code and C.C_BROKER_CODE = portrela.c_dv_type_code ");
		sqlBuff.append("   left join t_p_bi_org org on org.c_org_code = C.c_org_code ");
		sqlBuff.append("   left join t_p_ab_port d on d.c_port_code = a.c_port_code ");
		sqlBuff.append("   left join t_s_user e on e.c_user_code = a.c_update_by ");
		sqlBuff.append(" ) ");
		// The mode row is read on the caller's connection; with no row, no filter and no ORDER BY
		// are added.
		EtfngsCond para = getModeState(conn, portCode);
		if(para != null){
			// Filtering applies only when the mode switch is "1" and the member list could be
			// quoted.
			if("1".equals(para.getC_MODE_STATE())){
				StringBuffer sbf = new StringBuffer();
				String value = getSqlArrayParamStr(para.getC_MODE_QSNUM());
				if (value != null) {
					if ("ETFFDBJS_GLFS_1".equals(para.getC_MODE())) {
						sbf.append(" where (  sfqsNo in ( ").append(value).append(" ) ");
						sbf.append(" or ffqsNo in ( ").append(value).append(" ) ");
						sbf.append(" ) ");
					} else if ("ETFFDBJS_GLFS_2".equals(para.getC_MODE())) {
						// ETFFDBJS_GLFS_1 keeps rows where either side's member number is in the
						// list. ETFFDBJS_GLFS_2, here, drops rows where either side's number is in
						// it.
						sbf.append(" where  sfqsNo not in ( ").append(value)
								.append(" ) ");
						sbf.append(" and  ffqsNo not in ( ").append(value).append(" ) ");
					}
				}
				strSql = sbf.toString();
			}
			// SBBHSX_SSKHFK sorts receivables first with the larger amounts first; any other order
			// value sorts payables first with amounts ascending. Both sort by capital type first.
			if ("SBBHSX_SSKHFK".equals(para.getC_ORDER())) {
				sqlBuff.append(strSql).append(" ORDER BY zjType ASC,c_sf_direction DESC,hkMoney DESC,XWHYNO ASC,ffzjAccount ASC");
			} else {
				sqlBuff.append(strSql).append(" ORDER BY zjType ASC,c_sf_direction ASC, hkMoney ASC,XWHYNO ASC,ffzjAccount ASC");
			}
		}
		// The closing parenthesis is appended whether or not a mode row was found, so the SQL
		// stays balanced.
		sqlBuff.append(" )Q");
		
		return sqlBuff;
	}
	
	/**
	 * Refunds for bond ETFs. It uses the same SQL as getHZEtfTBK but without the n_way filter, so
	 * both subscriptions and redemptions contribute -n_rtn_sum_port. Both net and actual amounts
	 * are set.
	 */
	private List<ETFNonGSBook> getZqEtfTBK(String portCode, String date) {
		List<ETFNonGSBook> list = new ArrayList<ETFNonGSBook>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();

			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select c_trade_code,c_acc_code,sum(sumMoney) sumMoney,c_broker_code,c_org_name ,c_sett_no,d_trade,0 as zdhkMoney FROM (");
			sqlBuff.append(" select a9.c_trade_code,a8.c_acc_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,");
			sqlBuff.append("a8.c_org_name ,a7.c_sett_code as c_sett_no,a7.d_trade ");
			sqlBuff.append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code ,a4.d_trade");
			sqlBuff.append(" from (select sum(n_rtn_sum_port) n_rtn_sum_port, a3.c_sh_acc_code,a3.c_sett_code ,a3.d_trade ");
			sqlBuff.append(" from (select case when a1.n_way = 1 and  (a1.n_way * a2.n_rtn_sum_port) < 0 then ");
			sqlBuff.append(" abs(a1.n_way * a2.n_rtn_sum_port) when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then ");
			sqlBuff.append(" a1.n_way * a2.n_rtn_sum_port when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then -abs(a1.n_way * a2.n_rtn_sum_port) ");
			sqlBuff.append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then -abs(a1.n_way * a2.n_rtn_sum_port) end as n_rtn_sum_port, ");
			sqlBuff.append(" a1.c_sh_acc_code,a1.c_sett_code ,a1.d_trade from t_r_fr_etf_main a1 join t_r_fr_etf_rem a2 on a1.c_rela_num = a2.c_rela_num  ");
			// Fully matched, non-zero refund rows referenced on the clearing date, in either
			// direction.
			sqlBuff.append(" and a2.n_rem_amount = 0 and n_rtn_sum_port != 0 ");
			sqlBuff.append(" and a2.d_ref = ? ");
			sqlBuff.append(" where a1.c_port_code = ?) a3 group by a3.c_sh_acc_code,a3.c_sett_code,a3.d_trade) a4  ");
			sqlBuff.append(" group by a4.c_sett_code,a4.d_trade) a7 ");
			sqlBuff.append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ");
			sqlBuff.append(" on a7.c_sett_code = port.c_rela_code  ");
			sqlBuff.append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom ");
			sqlBuff.append(" left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8 ");
			sqlBuff.append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and ? between a8.d_begin and a8.d_end ");
			sqlBuff.append(" join t_p_aa_etf a9 on 1 = 1 ");
			sqlBuff.append(" and a9.c_port_code = ? ");
			sqlBuff.append(" and a9.c_mkt_code in ('XSHG','HKCG') ");
			
			sqlBuff.append(" ) group by c_trade_code,c_acc_code,c_broker_code,c_org_name ,c_sett_no,d_trade ");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Placeholders: refund date, main-table portfolio, relation portfolio, member validity
			// date, ETF setting portfolio.
			pstmt.setDate(1, YssFun.toSqlDate(date));
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setDate(4, YssFun.toSqlDate(date));
			pstmt.setString(5, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ETFNonGSBook gsBook = new ETFNonGSBook();
				gsBook.setPortCode(portCode);
				gsBook.setAccept(date);
				gsBook.setFundCode(rs.getString("c_trade_code"));
				gsBook.setOrgName(rs.getString("c_org_name"));
				gsBook.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				
				double sumMoney = rs.getDouble("sumMoney");
				// Setting both amounts makes the save and the screen show the same magnitude.
				gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
				gsBook.setSjhkMoney(BigDecimal.valueOf(Math.abs(sumMoney)));
				BigDecimal zdhkMoney =  rs.getBigDecimal("zdhkMoney");
				gsBook.setZdhkMoney(zdhkMoney == null?new BigDecimal(0):zdhkMoney);
				gsBook.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
				gsBook.setCapitalType("02");
				gsBook.setCurrType("RMB");
				gsBook.setRemark("现金替代退补款");
				// 大于0：1:应收 小于0：0:应付
				gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
				gsBook.setSettNo(rs.getString("C_SETT_NO"));
				gsBook.setdTrade(rs.getString("D_TRADE"));
				list.add(gsBook);
			}

		} catch (Exception ex) {
			throw new BusinessException("查询现金替代数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * Moves jzts working days from jsdate using the portfolio's holiday calendar. jsdate must be
	 * yyyy-MM-dd, and this class always passes negative counts to step back.
	 */
	public Date getdate(String portCode, String jsdate, int jzts)
			throws YssException {

		Date date = DateUtil.stringtoDate(jsdate, "yyyy-MM-dd");
		IPortDataService portDataService = (IPortDataService) YssServiceFactory
				.getInstance().createService(
						IPortDataService.class);
		Port port = (Port) portDataService.getDataByCode(portCode);
		IHolidaysAideService holidaysAideService = (IHolidaysAideService) YssServiceFactory
				.getInstance().createService(
						IHolidaysAideService.class);
		// Falls back to calendar "CN" when the portfolio cannot be found or has no holiday code.
		String hdayCode = port == null
				|| StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE()) ? "CN" : port
				.getC_HDAY_CODE();
		// getWorkDay does the stepping, so -1 gives the working day before jsdate, as queryZdHKJR
		// uses.
		return holidaysAideService.getWorkDay(date, hdayCode,
				jzts);

	}

	/**
	 * Reads the settlement-interval rows (type, data code and day count) for the portfolio and
	 * accounting date on the caller's connection. accDate must be yyyy-MM-dd.
	 */
	public List<EtfJz> queryEtfSettleSetting(String port, String accDate,Connection conn)
			throws Exception {
		List<EtfJz> settleSetting = new ArrayList<EtfJz>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// etfsql takes the portfolio and the accounting date as an SQL date.
			pstmt = conn.prepareStatement(sqlbuilder.etfsql());
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(DateUtil.stringtoDate(accDate, "yyyy-MM-dd")));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				EtfJz etfJz = new EtfJz();
				etfJz.setC_DV_SETT_TYPE(rs.getString("C_DV_SETT_TYPE"));
				etfJz.setC_DT_CODE(rs.getString("C_DT_CODE"));
				etfJz.setN_SETT(rs.getInt("N_SETT"));
				settleSetting.add(etfJz);
			}
			return settleSetting;
		} catch (SQLException e) {
			// SQL failures are logged and rethrown unchanged, and DBUtils.cleanUp closes the
			// result set and statement in every case.
			logger.log("查询ETF结转设置时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pstmt);
		}
	}
	
	/**
	 * Returns the unit cash difference (n_cash_dif) for the portfolio and trade date from the
	 * builder's query; the last row wins and 0 is returned when there are none.
	 */
	public double queryDWXJCE(String portCode,Date d_trade,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		double dwxjce = 0;
		try{
			pstmt = conn.prepareStatement(sqlbuilder.queryDWXjce());
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(d_trade));
			rs = pstmt.executeQuery();
			// If several rows come back, each overwrites the previous value.
			while(rs.next()){	
				dwxjce = rs.getDouble("n_cash_dif");
			}
			return dwxjce;
		}catch (Exception ex) {
			throw new BusinessException("查询单位现金差额数据出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * Fills organisation name, broker code and capital account into the books of hylist, matched
	 * by member code. The map's keys are sent as an SQL collection, and the same map object is
	 * returned.
	 */
	public Map<String,ETFNonGSBook> queryJshy(String portCode, String date,Map<String,ETFNonGSBook> hylist,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			pstmt = conn.prepareStatement(sqlbuilder.jsQuerySql());
			pstmt.setString(1, date);
			pstmt.setString(2, portCode);
			// The member numbers already collected form the lookup list, so only members with a
			// book are queried.
			String[] str = hylist.keySet().toArray(new String[hylist.keySet().size()]);
			pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(str, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The returned c_rela_code is used as the map key to find the book to update.
				ETFNonGSBook book = hylist.get(rs.getString("c_rela_code"));
				book.setOrgName(rs.getString("c_org_name"));
				book.setOrgCode((rs.getString("c_broker_code")==null)?" ":rs.getString("c_broker_code"));
				book.setCapitalAccount((rs.getString("c_acc_code")==null)?" ":rs.getString("c_acc_code"));
			}
		}catch (Exception ex) {
			throw new BusinessException("查询机构结算会员信息出错!", ex);
		}  finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return hylist;
	}
	
	
	/**
	 * Adds the transferred amount (zdhkje) to books matched by member number (jshy), reading the
	 * working day before the clearing date. type picks the builder's SQL variant, "" or "ETF_4" in
	 * this class.
	 */
	public Map<String,ETFNonGSBook> queryZdHKJR(String portCode, String date,Map<String,ETFNonGSBook> hylist,String type,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			pstmt = conn.prepareStatement(sqlbuilder.queryZdXjce(type));
			pstmt.setString(1, portCode);
			pstmt.setString(2, portCode);
			// One working day back, where getEtfXJTD's own lookup uses two.
			Date qsdate = getdate(portCode,date,-1);
			pstmt.setDate(3, YssFun.toSqlDate(qsdate));
			rs = pstmt.executeQuery();
			while(rs.next()){
				ETFNonGSBook book = hylist.get(rs.getString("jshy"));
				// Rows whose member has no book are skipped, and a null amount becomes zero.
				if(book!=null){
					BigDecimal zdhkMoney =   rs.getBigDecimal("zdhkje");
					book.setZdhkMoney(zdhkMoney == null?new BigDecimal(0):zdhkMoney);
				}
			}
			return hylist;
		}catch (Exception ex) {
			throw new BusinessException("查询中登划款金额出错!", ex);
		}  finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 获取ETF流水中的现金差额
	 * @param portCode
	 * @param date
	 * @return
	 * double
	 */
	public double getETFXjceByTrade(String portCode, Date date){
		// Returns the total checked cash-difference money (ETFXS_XJCE, ETFXS_SGXJCE, ETFXS_SHXJCE)
		// whose actual settlement date is the given date, or 0 when none exists.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		double xjce = 0;
		String sql = "";
		try {

			conn = loadNewConnection();
			// The date is bound as an SQL date with no mask, so the match is on d_sett_fact
			// itself.
			sql = "select sum(n_td_money) as n_td_money from t_d_Ac_Etf_Ta where c_port_code = ? and d_sett_fact = ? and c_dt_code in ( 'ETFXS_XJCE','ETFXS_SGXJCE','ETFXS_SHXJCE')  and n_check_state = 1";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2,DbFun.sqlDate(date));
			rs = pstmt.executeQuery();
			// The aggregate returns one row, and a null sum reads as 0.0.
			while (rs.next()){
				xjce = rs.getDouble("n_td_money");
			}
		} catch (Exception e) {
			throw new BusinessException("获取ETF流水中的现金差额失败!" + e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return xjce;
	}
}
