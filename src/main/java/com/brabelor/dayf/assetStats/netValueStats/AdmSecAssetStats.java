/*
 * Computes the daily securities asset statistics of one portfolio by running a series of INSERT
 * ... SELECT statements into the asset statistics table. Each statement covers one kind of stock:
 * ZQTZ_CB cost positions, ZQFZ_CB positions, YSGJ_CB and YSGJ_CDCB positions, ZQTZ_YZJ and JZZB
 * rows, and securities that hold only ZQTZ_GYBD or ZQTZ_YZJ stock on the day. assetStats is the
 * entry point. It stores the portfolio and date in fields that the insert helpers read, and first
 * adds interest-mode rows to R_P_CO_FI_ACT_IMCOME, which every statement later joins for its
 * interest column. It then picks the helpers from the inherited isAststat_One flag and from
 * whether the portfolio belongs to CLS_HB, running them all on the inherited connection in one
 * transaction that it commits. Every statement binds its ? placeholders by position from a list
 * built in the same order as the SQL text, so any edit to the SQL must be mirrored in that list.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.StockPojo;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;

/**
 * 证券估值统计
 *
 */
public class AdmSecAssetStats extends AbAssetStats {

	/**
	 * The connection handed to the superclass is the one every statement in this class runs on,
	 * through the inherited conn field; assetStats turns its autocommit off for the length of a
	 * run.
	 */
	public AdmSecAssetStats(Connection conn) {
		super(conn);
	}

	/**
	 * Portfolio code of the current run, set by assetStats before any helper runs. The insert
	 * helpers take no arguments and bind this field for every portfolio placeholder, so they
	 * depend on assetStats having set it first.
	 */
	private String port = null;
	/**
	 * Statistics date of the current run, set together with port; each helper converts it with
	 * YssFun.toSqlDate and binds that one value at every date placeholder of its statement.
	 */
	private Date assetStatsDate = null;
	/**
	 * Builds all securities statistics rows of one portfolio and day in a single transaction. It
	 * saves the portfolio and date into fields, calls getActSummaryParams once if the inherited
	 * statsParams map is empty (a YssException there is only logged), and then runs the helpers in
	 * a fixed order. The helpers catch and log their own insert failures, so one failed statement
	 * does not stop the rest. Only an SQLException that reaches this method, such as one from the
	 * batch insert in generateBondEqu, skips the commit and is rethrown after the connection is
	 * passed to DbFun.endTransFinal.
	 */
	@Override
	public void assetStats(String port, Date assetStatsDate)
			throws SQLException, YssException {
		try {
			// With autocommit off, the R_P_CO_FI_ACT_IMCOME rows and every statistics row of this
			// run stay uncommitted until the single commit at the end, and later statements on the
			// same connection can already see them.
			conn.setAutoCommit(false);
			this.port = port;
			this.assetStatsDate = assetStatsDate;
			// The map is loaded only when it is still empty, so a map left over from an earlier
			// run on the same object is reused as it is; a failed load is logged at debug level
			// and the later lookups return whatever the map holds.
			if (statsParams.keySet().size() == 0) {
				try {
					getActSummaryParams(port, assetStatsDate);
				} catch (YssException e) {
					logger.debug("统计分析获取参数失败："+ e.getMessage());
				}
			}
			
			// SV_ZB_JZZBXS decides whether JZZB rows are inserted as rows of their own. "1" or a
			// missing value runs jzzbAssetOper. Any other value skips it, and normalSecAssetOper
			// then binds the value into its IC_FS valuation-change branch.
			String jzzbxs = statsParams.get("SV_ZB_JZZBXS");
			// True when ActUtil.isBelongTo places the portfolio under VocabularyConsts.CLS_HB.
			// Such portfolios use hbjjSecAssetOper in place of the ZQTZ_CB statement, but only on
			// the path where isAststat_One is false.
			boolean isHbjj = ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);
			// Runs before any statistics insert because every statistics statement left-joins
			// R_P_CO_FI_ACT_IMCOME as G for the interest column. The rows it adds are visible to
			// those statements because they share this connection and its open transaction.
			generateBondEqu(conn,port, YssFun.toSqlDate(assetStatsDate));
		 // Market-value path, as the inline note says. It runs only the ZQTZ_CB statement, the
		 // YSGJ statements, the ZQTZ_YZJ rows and, depending on SV_ZB_JZZBXS, the JZZB rows. The
		 // CLS_HB check and the statements for securities without cost are not used here.
		 if(isAststat_One){//资产统计方法为市值法
			// normalSecAssetOper reads isAststat_One again while it builds its market value and
			// valuation change columns, so this branch and the columns it chooses always agree.
			normalSecAssetOper();
			// Adds the YSGJ_CB rows and then the YSGJ_CDCB rows, in two separate statements.
			yspSecAssetOper();
			// Adds one row per ZQTZ_CB position in IC_FS, IC_HM or IC_SL that also has ZQTZ_YZJ
			// stock, carrying only that amount as cost.
			yzjAssetOper();
			// A null setting counts as "1", the same default that normalSecAssetOper binds when it
			// reads this value.
			if ("1".equals(jzzbxs) || jzzbxs == null) {
				jzzbAssetOper();
			}
		} else {//非市值法
			// Non-CLS_HB portfolios on the other path get the full set, including rows for
			// securities that have no ZQTZ_CB position on the day and the ZQFZ_CB positions. None
			// of these SELECTs reads the statistics table, so the output of one helper does not
			// feed another.
			if(!isHbjj){//非货币基金
				// Under this path the ZQTZ_CB statement uses the operAvoit and operAvoitCompare
				// columns, which add C, C1 and C2 to cost in place of price times amount.
				normalSecAssetOper();
				// Covers securities whose ZQTZ_CB position is gone on the day but that still hold
				// ZQTZ_GYBD or ZQTZ_YZJ stock.
				normalSecNOCBAssetOper();
				// ZQFZ_CB positions, with their ZQFZ item amounts read unsigned.
				FZSecAssetOper();
				yspSecAssetOper();
				yzjAssetOper();
				// Same SV_ZB_JZZBXS rule as on the market-value path.
				if ("1".equals(jzzbxs) || jzzbxs == null) {
					jzzbAssetOper();
				}
				// Runs after yzjAssetOper; the two statements cover disjoint securities, because
				// this one keeps only securities that have no ZQTZ_CB row in IC_FS, IC_HM or IC_SL
				// on the day.
				yzjNOCBAssetOper();
			}else{//货币基金
				// CLS_HB portfolios replace the ZQTZ_CB statement with hbjjSecAssetOper and skip
				// the ZQFZ, YSGJ, JZZB and no-cost GYBD statements; the ZQTZ_YZJ rows are still
				// added below.
				hbjjSecAssetOper();
				yzjAssetOper();
				yzjNOCBAssetOper();
			}
		}
		 // Commits before autocommit is switched back on, so the whole run becomes durable at
		 // once; the reset leaves the connection in autocommit mode for whoever uses it next.
		 conn.commit();
		 conn.setAutoCommit(true);
		} catch (SQLException e) {
			// On failure the connection is passed to DbFun.endTransFinal with true before the
			// original SQLException is rethrown; the commit and the autocommit reset above are
			// skipped on this path.
			DbFun.endTransFinal(conn, true);
			throw e; 
		}	 
	}

	/**
	 * 将证券类资产统计明细插入统计表中
	 * @throws SQLException
	 */
	private void normalSecAssetOper() throws SQLException {
		// C, C1 and C2 of the statement below are the ZQTZ_GYBD, ZQTZ_YZJ and JZZB stock of the
		// same portfolio and day, each multiplied by its account direction. The JZZB query is the
		// summed form, so several fee-code rows of one security key become one C2 row.
		String gzzzSql  = getStockActItemSql(AccountItems.ZQTZ_GYBD.name());
		String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
		String jzzbSql = getStockJzzbHzActItemSql(AccountItems.JZZB.name());
		// Portfolio currency. On the market-value path, pssxAvo compares A.C_DC_CODE against it so
		// that rows already in the portfolio currency are valued at price times rate.
		String C_DC_CODE = ActUtil.getPortCury(port);
		
		String operSql  = "";
		String HQ_DISP = "<";
		// HQ subquery from getHqJySql, giving the summed bond trade amount per security key and
		// the price to use when a holding is fully covered by those trades.
		String hqJySql = getHqJySql(HQ_DISP);
		// Same lazy load as in assetStats. When it fails, the null checks further down supply "0"
		// for cydq and "1" for jzzbxs, and SV_BB_HSQHQ stays null.
		if (statsParams.keySet().size() == 0) {
			try {
				getActSummaryParams(port, assetStatsDate);
			} catch (YssException e) {
				logger.debug("统计分析获取参数失败："+ e.getMessage());
			}
		}
		// SV_ZB_HQLXSDWCB picks one of two fallback orders for the unit-price column. "0" treats
		// only a missing current price as absent; any other value, null included, also treats a
		// zero price as absent.
		String isShowCB = statsParams.get("SV_ZB_HQLXSDWCB");
		// Fallback of the "0" variant, applied after the setting-driven branches. A null D price
		// takes the prrank price; if both are null it takes (cost + C1) / amount rounded to two
		// places, or 0 when the amount is 0. A zero price on a JJ_KFS_HBX security takes
		// F.N_FV_ISSUE, or 1; otherwise the D price is kept, even when it is 0. Example: cost 9950
		// and C1 50 on 100 units with no price at all gives 100.00.
		if ("0".equals(isShowCB)) {
			// The first WHENs depend on SV_BB_HSQHQ. With GZBHQ_DISP_GZHLHQ, a holding whose
			// amount equals the HQ trade amount takes HQ.HQN_FV_ISSUE when that is non-zero. With
			// GZBHQ_DISP_YBDWSZ and an active soldback window (sd), the price is a value divided
			// by the amount and rounded to sk's digits, 2 by default. Example for the blended
			// branch: 1000 held, 400 put back (ls_hsqj) at 100, current price 101 gives (400*100 +
			// 600*101) / 1000 = 100.6. Next comes an HQ match without the setting, then the
			// fallback.
			operSql = "CASE when ? = 'GZBHQ_DISP_GZHLHQ' AND (NVL(A.N_AMOUNT, 0) - NVL(HQ.N_AMOUNT, 0) = 0) AND (NVL(HQ.HQN_FV_ISSUE, 0) != 0) THEN HQ.HQN_FV_ISSUE "
	    			+ "   when ? = 'GZBHQ_DISP_YBDWSZ' AND trim(sd.c_sec_code) is not null and FA.HSJ = '1'  and trim(ls_hsqj.c_sec_code) is not null THEN   "
	    			+ " round((case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ?= '1'     "
	    			+ " \t\t\t   and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0))then    "
	    			+ " \t\t\t       round(nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT +nvl(D.N_VA_PRICE, 0)*(A.N_AMOUNT-ls_hsqj.N_AMOUNT) , 2)    "
	    			+ " \t\t\t   when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and '1'= '1'     "
	    			+ " \t\t\t\t\tand (D.C_SUSPENSION  LIKE '无行情%' or D.C_SUSPENSION  LIKE '成本估值%')then    "
	    			+ " \t\t\t\t\t\tround( (A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) +NVL(C2.N_ORIG_MONEY, 0))    "
	    			+ " \t\t\t\t\t\t\t\t*(A.N_AMOUNT-ls_hsqj.N_AMOUNT)/A.N_AMOUNT    "
	    			+ " \t\t\t\t\t\t\t\t+nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT,2)    "
	    			+ " \t\t\t   else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0),2)    "
	    			+ " \t\t end) / A.N_AMOUNT, " + "    "
	    			+ "    nvl(sk.n_price_digit, 2)) "
	    			+ "   when ? = 'GZBHQ_DISP_YBDWSZ' AND trim(sd.c_sec_code) is not null THEN round((case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and  "
	    			+ " (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0)) "
	    			+ " \t\t\tthen round(nvl(D.N_VA_PRICE, 0) * A.N_AMOUNT, 2) " 
	    			+ " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and "
	    			+ "(D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') "
	    			+ "then  round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0), 2) else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0), 2) " 
	    			+ "end)/A.N_AMOUNT," + "nvl(sk.n_price_digit,2))"
	    			+ "WHEN (NVL(A.N_AMOUNT,0) - NVL(HQ.N_AMOUNT,0) = 0) AND (NVL(HQ.HQN_FV_ISSUE,0) != 0) THEN HQ.HQN_FV_ISSUE "
	    			+ "ELSE( " 
	    			+ " CASE WHEN D.N_VA_PRICE IS NULL AND prrank.N_VA_PRICE IS NOT NULL THEN prrank.N_VA_PRICE WHEN D.N_VA_PRICE IS NULL AND prrank.N_VA_PRICE IS NULL THEN "
	    			+ " DECODE(A.N_AMOUNT, 0, 0, ROUND((A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0)) / A.N_AMOUNT, 2)) WHEN D.N_VA_PRICE = 0 AND A.C_SEC_VAR_CODE = 'JJ_KFS_HBX' THEN NVL(N_FV_ISSUE,1) ELSE D.N_VA_PRICE END) END, ";
		} else {
			// Differs from the "0" variant only in its ELSE. A zero price on JJ_KFS_HBX is tested
			// first; after that, a D price that is null or 0 takes prrank's price when that is
			// non-zero, and otherwise (cost + C1) / amount. Example: D price 0 with prrank 99.8
			// gives 99.8 here, while the "0" variant keeps 0.
			operSql = ""
	    			+ "CASE when ? = 'GZBHQ_DISP_GZHLHQ' AND (NVL(A.N_AMOUNT, 0) - NVL(HQ.N_AMOUNT, 0) = 0) AND (NVL(HQ.HQN_FV_ISSUE, 0) != 0) THEN HQ.HQN_FV_ISSUE "
	    			+ "   when ? = 'GZBHQ_DISP_YBDWSZ' AND trim(sd.c_sec_code) is not null and FA.HSJ = '1'  and trim(ls_hsqj.c_sec_code) is not null THEN   "
	    			+ " round((case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ?= '1'     "
	    			+ " \t\t\t   and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0))then    "
	    			+ " \t\t\t       round(nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT +nvl(D.N_VA_PRICE, 0)*(A.N_AMOUNT-ls_hsqj.N_AMOUNT) , 2)    "
	    			+ " \t\t\t   when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and '1'= '1'     "
	    			+ " \t\t\t\t\tand (D.C_SUSPENSION  LIKE '无行情%' or D.C_SUSPENSION  LIKE '成本估值%')then    "
	    			+ " \t\t\t\t\t\tround( (A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) +NVL(C2.N_ORIG_MONEY, 0))    "
	    			+ " \t\t\t\t\t\t\t\t*(A.N_AMOUNT-ls_hsqj.N_AMOUNT)/A.N_AMOUNT    "
	    			+ " \t\t\t\t\t\t\t\t+nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT,2)    "
	    			+ " \t\t\t   else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0),2)    "
	    			+ " \t\t end) / A.N_AMOUNT, " + "    "
	    			+ "    nvl(sk.n_price_digit, 2)) "
	    			+ "   when ? = 'GZBHQ_DISP_YBDWSZ' AND trim(sd.c_sec_code) is not null THEN round((case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and  "
	    			+ " (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0)) "
	    			+ " \t\t\tthen round(nvl(D.N_VA_PRICE, 0) * A.N_AMOUNT, 2) " 
	    			+ " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and "
	    			+ "(D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') "
	    			+ "then  round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0), 2) else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0), 2) " 
	    			+ "end)/A.N_AMOUNT," + "nvl(sk.n_price_digit,2))"
	    			+ "WHEN (NVL(A.N_AMOUNT,0) - NVL(HQ.N_AMOUNT,0) = 0) AND (NVL(HQ.HQN_FV_ISSUE,0) != 0) THEN HQ.HQN_FV_ISSUE "
	    			+ "ELSE( " 
	    			+ " CASE WHEN D.N_VA_PRICE = 0 AND A.C_SEC_VAR_CODE = 'JJ_KFS_HBX' THEN NVL(N_FV_ISSUE,1) WHEN (NVL(D.N_VA_PRICE,0) = 0 AND NVL(prrank.N_VA_PRICE,0) != 0) THEN prrank.N_VA_PRICE WHEN (NVL(D.N_VA_PRICE,0) = 0  "
	    			+ "AND NVL(prrank.N_VA_PRICE,0) = 0) THEN  DECODE(A.N_AMOUNT, 0, 0, ROUND((A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0)) / A.N_AMOUNT, 2)) ELSE D.N_VA_PRICE END) END, ";
		}
	    // The SELECT list is positional, so its column order must match the column list in the
	    // insert text from getInsertAssetStatsSql. The two leading ? take the statistics date and
	    // the portfolio. Then come the literal 'SEC', the direction (km's plan chart direction,
	    // else B.N_FUND_WAY), the unit price, and the rate: the market-specific H expression
	    // before the general E one, passed to F_EXPRESS, or 1 when neither matches. Both operSql
	    // variants hold six placeholders; the inner second WHEN of the first YBDWSZ branch
	    // compares the literal '1' = '1', so it consumes none.
	    String cbAssetSql = " SELECT " + 
	                " SEQU_R_FR_ASTSTAT.NEXTVAL, " +
	                " ?, " + 
					" ?, " + 
					" 'SEC', " + 
					" nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY, " +
					operSql + 
					" NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) ," +
					" A.N_AMOUNT," + " round(A.N_ORIG_MONEY,2), ";
			// Market-value path for the original-currency market value and valuation change; the
			// two fragments below hold four cydq placeholders between them.
			if (isAststat_One) {
					// HM bonds (ZQ% variety, IC_HM class) with cydq '1' and a non-zero price whose
					// status is neither no-quote nor cost valuation take price times amount. The
					// same bonds with either status keep cost plus C1. Every other row also takes
					// price times amount, with a missing price counted as 0. Example: 1000 units
					// at 101.25 gives 101250.00.
					String ssxAvo = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and (0 != nvl(D.N_VA_PRICE,0))) "
	  				      		  	+ "then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) "
	  				      	 		+ "when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') "
	  				      		  	+ "then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0),2) else round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) end ";
					// Valuation change is market value minus cost. Priced HM bonds subtract both
					// A's cost and C1; HM bonds whose status starts with no-quote give 0. Rows
					// with a no-quote or cost-valuation status, or the 1900-01-01 suspension
					// pattern, give (cost + C1) minus cost, which is C1 rounded. All other rows
					// give price times amount minus cost. Example: 101250.00 - 100000.00 =
					// 1250.00.
					String ssxAvoit = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0!=nvl(D.N_VA_PRICE,0) then round(round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) - NVL(A.N_ORIG_MONEY,0)- NVL(C1.N_ORIG_MONEY,0), 2) " +
		      	    " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then 0 "+
		      	    " when (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%' or D.C_SUSPENSION LIKE '停牌交易1900-01-01') then round(round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0), 2) -NVL(A.N_ORIG_MONEY, 0),2 )" + 
		      	    " else  round(round(nvl(D.N_VA_PRICE, 0) * A.N_AMOUNT, 2) -NVL(A.N_ORIG_MONEY, 0),2) end ";
					cbAssetSql = cbAssetSql +ssxAvo+ " AS N_ORIG_MV, "+ssxAvoit+" AS N_ORIG_IV,";
			} else {
	        	// Original market value on the other path. In a soldback window with FA.HSJ '1'
	        	// and a declared put (ls_hsqj), it blends the put price on the declared amount
	        	// with the current price on the rest; here the result is not divided by the
	        	// amount, only rounded to sk's digits. HM bonds with cydq '1' take price times
	        	// amount, or cost plus C1 without a quote. Everything else is cost plus C, C1 and
	        	// C2. Example: cost 10000, C 300, C1 -50, C2 -100 gives 10150.00. Three cydq
	        	// placeholders.
	        	String operAvoit = " case "
		    			+ "                                                                                                             when trim(sd.c_sec_code) is not null and FA.HSJ = '1'  and trim(ls_hsqj.c_sec_code) is not null THEN   "
		    			+ " round((case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ?= '1'     "
    	    			+ " \t\t\t   and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0))then    "
    	    			+ " \t\t\t       round(nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT +nvl(D.N_VA_PRICE, 0)*(A.N_AMOUNT-ls_hsqj.N_AMOUNT) , 2)    "
		    			+ " \t\t\t   when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and '1'= '1'     "
    	    			+ " \t\t\t\t\tand (D.C_SUSPENSION  LIKE '无行情%' or D.C_SUSPENSION  LIKE '成本估值%')then    "
    	    			+ " \t\t\t\t\t\tround( (A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) +NVL(C2.N_ORIG_MONEY, 0))    "
    	    			+ " \t\t\t\t\t\t\t\t*(A.N_AMOUNT-ls_hsqj.N_AMOUNT)/A.N_AMOUNT    "
    	    			+ " \t\t\t\t\t\t\t\t+nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT,2)    "
    	    			+ " \t\t\t   else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0),2)    "
		    			+ " \t\t end) ,     "
		    			+ "     nvl(sk.n_price_digit, 2)) "+
		    			" when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0!=nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) "+ 
		    			" when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0),2) " +
		    			" else round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0)+NVL(C2.N_ORIG_MONEY,0),2) end ";
		    	// Original valuation change on the other path. The blended soldback value minus
		    	// cost and C1; priced HM bonds give price times amount minus cost and C1, and HM
		    	// bonds whose status starts with no-quote give 0. IC_FS rows give C plus C2 when
		    	// SV_ZB_JZZBXS is bound as '0', which is also when assetStats skips the separate
		    	// JZZB rows; all other rows give C alone. Placeholders: three cydq, then the
		    	// SV_ZB_JZZBXS value.
		    	String operAvoitCompare = " case "
    					+ "                                                                                                           when  trim(sd.c_sec_code) is not null and FA.HSJ = '1' and trim(ls_hsqj.c_sec_code) is not null THEN    "
    					+ "                                                                                                              round(round((   "
    					+ "                                                                                          case when  A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1'   "
    					+ "                                                                                                   and (D.C_SUSPENSION NOT LIKE '无行情%'  and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0)) then  "
    					+ "                                                                                                   round(nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT + nvl(D.N_VA_PRICE, 0) * (A.N_AMOUNT - ls_hsqj.N_AMOUNT),2) "
    					+ "                                                                                               when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and '1' = '1'    "
    					+ "                                                                                                   and (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') then  "
    					+ "                                                                                                  round( (    A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0))   "
    					+ "                                                                                                           * (A.N_AMOUNT - ls_hsqj.N_AMOUNT) / A.N_AMOUNT +  nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT,2)  "
    					+ "                                                                                                 else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0),2)  "
    					+ "                                                                                                 end),nvl(sk.n_price_digit, 2)) -NVL(A.N_ORIG_MONEY, 0) - NVL(C1.N_ORIG_MONEY, 0),2) " +
		    			 " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0!=nvl(D.N_VA_PRICE,0) then round(round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) - NVL(A.N_ORIG_MONEY,0)- NVL(C1.N_ORIG_MONEY,0), 2) "+ 
		     	    " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then 0 "+
		  	      	" when A.C_DV_INVEST_CLS = 'IC_FS' and ? = '0' then round(NVL(C.N_ORIG_MONEY, 0)+NVL(C2.N_ORIG_MONEY, 0), 2) " + 
		  	     	" else round(NVL(C.N_ORIG_MONEY, 0), 2) end ";
		    	// Both original-currency fragments are appended together, so the market value and
		    	// valuation change columns always come from the same path.
		    	cbAssetSql = cbAssetSql + operAvoit + " AS N_ORIG_MV," + operAvoitCompare + " AS N_ORIG_IV,";
			}
        	// Portfolio-currency cost is taken from A as stored, rounded to two places, on both
        	// paths.
        	cbAssetSql = cbAssetSql + " round(A.N_PORT_MONEY,2) AS N_PORT_COST,";
        	if (isAststat_One) {
        		// Portfolio-currency market value on the market-value path. Priced HM bonds use
        		// price times amount with no rate applied. HM bonds without a quote, and quoted
        		// rows whose currency equals the bound portfolio currency, use amount times the
        		// price converted by the rate and rounded to two places. Other rows keep the port
        		// cost plus C, C1 and C2. Example: 1000 units at 10.005 with rate 1 gives 1000 *
        		// 10.01 = 10010.00, because the unit price is rounded before the multiplication.
        		String pssxAvo = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and  0!=nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) "
		        		+ "when (A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and "
   						+ "(D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%')) OR (A.C_DC_CODE = ? and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%'))  "
   						+ "then A.N_AMOUNT * round(D.N_VA_PRICE* (NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)  "
   						+ "else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0) + NVL (C1.N_PORT_MONEY, 0)+NVL(C2.N_PORT_MONEY,0),2) end ";
        		
        		// Portfolio-currency valuation change on the market-value path. Priced HM bonds
        		// give price times amount minus the port amounts of A and C1. HM bonds whose
        		// status starts with no-quote give original cost plus C1 minus those port amounts.
        		// Rows with a no-quote, cost-valuation or 1900-01-01 status give (cost + C1) minus
        		// port cost. All other rows give amount times the rounded converted price minus
        		// port cost. Two cydq placeholders.
        		String pssxAvoit = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and  0!=nvl(D.N_VA_PRICE,0) then round(round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) - NVL(A.N_PORT_MONEY,0) - NVL(C1.N_PORT_MONEY,0), 2) "+ 
			    " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0) - NVL(A.N_PORT_MONEY,0) - NVL(C1.N_PORT_MONEY,0), 2) "+
			    " when (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%' or D.C_SUSPENSION LIKE '停牌交易1900-01-01') "+//停牌交易为1900-01-01时按无行情处理
			    " then  round(round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0), 2) -NVL(A.N_PORT_MONEY, 0),2) else round(A.N_AMOUNT *round(D.N_VA_PRICE * (NVL2(NVL(H.C_RATE_EXPR, E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR, E.C_RATE_EXPR)),1)),2) -NVL(A.N_PORT_MONEY, 0),2) end ";
        		cbAssetSql += pssxAvo+" AS N_PORT_MV, "+pssxAvoit+" AS N_PORT_IV,";
        	} else {
	        		// Portfolio-currency market value on the other path. It follows operAvoit,
	        		// including the blended soldback branch built from original-currency amounts,
	        		// but its final ELSE sums the port amounts of A, C, C1 and C2. Three cydq
	        		// placeholders.
	        		cbAssetSql +=  " case "
	    					+ "                                                                                                             when trim(sd.c_sec_code) is not null and FA.HSJ = '1'  and trim(ls_hsqj.c_sec_code) is not null THEN   "
	    	    			+ " round((case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ?= '1'     "
	    	    			+ " \t\t\t   and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0))then    "
	    	    			+ " \t\t\t       round(nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT +nvl(D.N_VA_PRICE, 0)*(A.N_AMOUNT-ls_hsqj.N_AMOUNT) , 2)    "
	    			    	+ " \t\t\t   when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and '1'= '1'     "
	    			    	+ " \t\t\t\t\tand (D.C_SUSPENSION  LIKE '无行情%' or D.C_SUSPENSION  LIKE '成本估值%')then    "
	    			    	+ " \t\t\t\t\t\tround( (A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) +NVL(C2.N_ORIG_MONEY, 0))    "
	    			    	+ " \t\t\t\t\t\t\t\t*(A.N_AMOUNT-ls_hsqj.N_AMOUNT)/A.N_AMOUNT    "
	    			    	+ " \t\t\t\t\t\t\t\t+nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT,2)    "
	    	    			+ " \t\t\t   else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0),2)    "
	    	    			+ " \t\t end) ,     "
	    			    	+ "     nvl(sk.n_price_digit, 2)) "
	    			    	+ " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and  0!=nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) "+
	    	    			" when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0),2) " +
	    	    			" else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0) + NVL (C1.N_PORT_MONEY, 0)+NVL(C2.N_PORT_MONEY,0),2) end AS N_PORT_MV,";
					// Portfolio-currency valuation change on the other path. The blended branch
					// still subtracts original-currency cost and C1, while the HM branches
					// subtract the port amounts. The IC_FS branch with jzzbxs '0' adds the port
					// amounts of C and C2, and the final ELSE is C's port amount. Three cydq
					// placeholders, then jzzbxs.
					String operAvoitCompare = " case "
							+ "                                                                                                           when  trim(sd.c_sec_code) is not null and FA.HSJ = '1' and trim(ls_hsqj.c_sec_code) is not null THEN    "
							+ "                                                                                                              round(round((   "
							+ "                                                                                          case when  A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1'   "
							+ "                                                                                                   and (D.C_SUSPENSION NOT LIKE '无行情%'  and D.C_SUSPENSION NOT LIKE '成本估值%' and 0 != nvl(D.N_VA_PRICE, 0)) then  "
							+ "                                                                                                   round(nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT + nvl(D.N_VA_PRICE, 0) * (A.N_AMOUNT - ls_hsqj.N_AMOUNT),2) "
							+ "                                                                                               when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and '1' = '1'    "
							+ "                                                                                                   and (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') then  "
							+ "                                                                                                  round( (    A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0))   "
							+ "                                                                                                           * (A.N_AMOUNT - ls_hsqj.N_AMOUNT) / A.N_AMOUNT +  nvl(sd.n_soldback_price, 0) * ls_hsqj.N_AMOUNT,2)  "
							+ "                                                                                                 else round(A.N_ORIG_MONEY + NVL(C.N_ORIG_MONEY, 0) + NVL(C1.N_ORIG_MONEY, 0) + NVL(C2.N_ORIG_MONEY, 0),2)  "
							+ "                                                                                                 end),nvl(sk.n_price_digit, 2)) -NVL(A.N_ORIG_MONEY, 0) - NVL(C1.N_ORIG_MONEY, 0),2) " +
							" when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and  0!=nvl(D.N_VA_PRICE,0) then round(round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) - NVL(A.N_PORT_MONEY,0) - NVL(C1.N_PORT_MONEY,0), 2) "+
							" when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0) - NVL(A.N_PORT_MONEY,0) - NVL(C1.N_PORT_MONEY,0), 2) "+
							" when A.C_DV_INVEST_CLS = 'IC_FS' and ? = '0' then round(NVL(C.N_PORT_MONEY, 0)+NVL(C2.N_PORT_MONEY, 0), 2) " +
							" else round(NVL(C.N_PORT_MONEY, 0), 2) end ";
					cbAssetSql = cbAssetSql + operAvoitCompare+" AS N_PORT_IV,";
        	}
			// The remaining columns. Codes come from A and the status from D, else prrank. The
			// interest per hundred comes from G: null or 0 gives a blank, and values below 1 get a
			// leading 0, because Oracle TO_CHAR(0.35) yields '.35'. Close, buy and sell prices
			// follow with their values; a null or zero price falls back to cost plus C1. Unit cost
			// adds F.N_FV_ISSUE for QH% securities. The profit columns are value minus cost, and
			// the price digits come from D, else prrank, else 0.
			cbAssetSql = cbAssetSql + "A.C_SEC_CODE, " +
					" NVL(F.C_SEC_NAME,' ') " +
					", A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' ')," +
					" A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, " +
					" A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, NVL(D.C_SUSPENSION,prrank.C_SUSPENSION) C_SUSPENSION," +
					" (case  when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' ' when G.N_INCOME_AT_DUE = 0 THEN ' '  when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE)  else   0 || TO_CHAR(G.N_INCOME_AT_DUE) "
					+ " end), " +
					" A.C_KM_CODE_T, " + 
					" CASE WHEN D.N_PRICE_CLOSE IS NULL THEN 0 /*WHEN D.C_SUSPENSION LIKE '成本估值%' THEN DECODE(A.N_AMOUNT, 0, 0, ROUND((A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0)) / A.N_AMOUNT, 2))*/ ELSE D.N_PRICE_CLOSE END , " + 
					" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY " +
					"+ NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT),2),  " +
	                " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0" +
					",A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), " +
	                "D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2),"+
					" case "+
					"	when A.N_AMOUNT is null then 0 "+
					"	when A.N_AMOUNT = 0 then 0 "+
					" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(DECODE(A.N_AMOUNT,0,0,A.N_ORIG_MONEY / A.N_AMOUNT,0) + NVL(F.N_FV_ISSUE,0),2)" + 
			        "	else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) "+
			        " end, "+
	                " round(A.N_ORIG_MONEY,2), round(A.N_ORIG_MONEY " +
			        "+ NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0),2), " +
			        "NVL(D.N_PRICE_BUY,0), " + 
	                " round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0," +
					"A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT),2), "+
					" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), " +
					"D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
					" NVL(D.N_PRICE_SELL,0), "+					
	                " round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0," +
					"A.N_ORIG_MONEY  + NVL (C1.N_ORIG_MONEY, 0), " +
					"D.N_PRICE_SELL * A.N_AMOUNT),2), " +
					" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2),"+
	                " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), " +
					"D.N_PRICE_CLOSE * A.N_AMOUNT),2)- round(A.N_ORIG_MONEY,2), "+
					" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)" + 
					" - round(A.N_PORT_MONEY,2), " + 
					"0 ," +
	                " round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0),2)"+
			        "- round(A.N_PORT_MONEY,2), " + 
	                " round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT),2)"+ 
					" - round(A.N_ORIG_MONEY,2), " + 
	                " round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)"+
			        "- round(A.N_PORT_MONEY,2), " + 
	                " round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY  + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT),2)"+ 
					" - round(A.N_ORIG_MONEY,2), " + 
	                " round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)"+
			        "- round(A.N_PORT_MONEY,2), " + 
	                " CASE WHEN D.N_PRICE_DIGIT IS NULL AND PRRANK.N_PRICE_DIGIT IS NULL THEN 0 " +
					" WHEN D.N_PRICE_DIGIT IS NOT NULL AND PRRANK.N_PRICE_DIGIT IS NULL THEN D.N_PRICE_DIGIT " +
					" WHEN D.N_PRICE_DIGIT IS NULL AND PRRANK.N_PRICE_DIGIT IS NOT NULL THEN PRRANK.N_PRICE_DIGIT " +
					" ELSE D.N_PRICE_DIGIT END AS N_PRICE_DIGIT " +
					" FROM " +  
					"    T_D_AI_STOCK A LEFT JOIN (SELECT " + 
					"  C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" CROSS JOIN (  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
					" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec  LEFT JOIN  " +
					" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way  from t_f_sc_km t  where t.n_check_state = 1 and t.n_order = 0) km " +
					" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
					" LEFT JOIN (" + gzzzSql +
					") C" + 
					" ON (" + "   A.C_DC_CODE = C.C_DC_CODE" +
					" AND A.C_SEC_CODE = C.C_SEC_CODE" +
					" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)" +
					" AND A.C_MKT_CODE = C.C_MKT_CODE" +
					" AND A.C_DTA_CODE = C.C_DTA_CODE" +
					" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE" +
					" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR" +
					" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS" + 
					" LEFT JOIN" + 
					" (" +
					yzjSql+
					") C1" + 
					" ON ("+"   A.C_DC_CODE = C1.C_DC_CODE" +
					" AND A.C_SEC_CODE = C1.C_SEC_CODE" +
					" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)" +
					" AND A.C_MKT_CODE = C1.C_MKT_CODE" +
					" AND A.C_DTA_CODE = C1.C_DTA_CODE" +
					" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE" + 
					" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR" +
					" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS " +
					" LEFT JOIN" + 
					" (" +
					jzzbSql+
					") C2" + 
					" ON ("+"   A.C_DC_CODE = C2.C_DC_CODE" +
					" AND A.C_SEC_CODE = C2.C_SEC_CODE" +
					" AND A.C_SEC_VAR_CODE = C2.C_SEC_VAR_CODE)" +
					" AND A.C_MKT_CODE = C2.C_MKT_CODE" +
					" AND A.C_DTA_CODE = C2.C_DTA_CODE" +
					" AND A.C_DV_ISSUE_MODE = C2.C_DV_ISSUE_MODE" + 
					" AND A.C_DV_VAR_DUR = C2.C_DV_VAR_DUR" +
					" AND A.C_DV_INVEST_CLS = C2.C_DV_INVEST_CLS" + 
					" LEFT JOIN" + 
					" (SELECT D_VAL_ACCT, C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR" + 
					" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND N_CHECK_STATE = 1 ) D" +
					" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)" + 
					// 统计日之前最近一日的价格
					" LEFT JOIN " + 
					" ( " +
					" SELECT * " + 
					"   FROM (SELECT C_VAL_PR_CODE, " + 
					"                C_DV_INVEST_CLS, " + 
					"                N_VA_PRICE, " + 
					"                C_SUSPENSION, " + 
					"                C_DV_ISSUE_MODE, " + 
					"                N_PRICE_BUY, " + 
					"                N_PRICE_SELL, " + 
					"                N_PRICE_CLOSE, " + 
					"                N_PRICE_DIGIT, " +
					"                RANK() OVER(PARTITION BY C_VAL_PR_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE ORDER BY D_VAL_ACCT DESC) r_rank " + 
					"           FROM T_D_AI_VAL_PR " +
					"          WHERE C_PR_TYPE = 'P' " +
					"            AND D_VAL_ACCT < ? " +
					"            AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) " +
					"  WHERE r_rank = 1 " +
					"  ) prrank  " +
					"  ON (A.C_SEC_CODE = prrank.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = prrank.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = prrank.C_DV_ISSUE_MODE) " +
					" LEFT JOIN" +
					" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR" +
					" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E" +
					" ON (A.C_DC_CODE = E.C_VAL_PR_CODE )" +
					" LEFT JOIN" +
					" (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR" +
					" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H" +
					" ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE" +
					" LEFT JOIN" +
					" (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE, C_DV_AI_MOD ,C_MKT_CODE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F" + 
					" ON (A.C_SEC_CODE = F.C_SEC_CODE)" + 
					" LEFT JOIN" + 
					" (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, " + 
					" case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE " + 
					" when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due " +
					" ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE " + 
					" from R_P_CO_FI_ACT_IMCOME a " +
					" left join T_D_SV_FI_INCOME b " +
					" on a.c_sec_code = b.c_sec_code " +
					" where b.N_CHECK_STATE = 1 " +
					" AND b.d_income = ? ) G " +
					" ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) " + 
					" left join t_p_sv_sec_soldback sd on sd.c_sec_code = a.c_sec_code and sd.c_mkt_code = a.c_mkt_code " +
					" and a.d_stock between sd.d_soldback_begin and sd.d_soldback_end " +
					"  left join (select distinct ls_hsqj.c_sec_code, ls_hsqj.C_PORT_CODE,ls_hsqj.N_TD_AMOUNT as N_AMOUNT                                            "  +
					"                        from T_D_AC_TRADE_IVT ls_hsqj                                                                    " + 
					"                        join t_p_sv_sec_soldback sd                                                                      " + 
					"                          on sd.c_sec_code = ls_hsqj.c_sec_code                                                          " + 
					"                         and  ls_hsqj.n_check_state = 1 and sd.n_check_state = 1                                         " + 
					"                         and sd.c_mkt_code = ls_hsqj.c_mkt_code                                                          " + 
					"                         and ? between sd.d_soldback_begin and sd.d_soldback_end                          " + 
					"                         and ls_hsqj.C_PORT_CODE = ?                                                              " +
					"                         AND ls_hsqj.C_TD_TYPE = 'ZQJY'                                                                  " + 
					"                         AND ls_hsqj.C_DT_CODE IN ('ZQJY_HSSB')                                                          " + 
					"                         and ls_hsqj.C_SEC_CODE = sd.C_SEC_CODE                                                          " +  
					"                         and ls_hsqj.d_trade between sd.d_soldback_begin and                                             " +  
					"                             sd.d_soldback_end                                                                           " +  
					"                         and ls_hsqj.d_trade <= ?  ) ls_hsqj     " + 
					"                          on ls_hsqj.c_sec_code = a.c_sec_code                                                           " + 
					"                          and ls_hsqj.c_port_code = a.c_port_code                                                        " +   
					"   LEFT JOIN (  select DISTINCT C_MKT_CODE,c_dv_invest_cls,c_dv_issue_mode, '1' as HSJ from T_P_AO_VAL_PLAN a  where a.N_CHECK_STATE > 0 AND  a.C_PLAN_CODE in (SELECT A.C_PLAN_CODE   " + 
					"   FROM V_E_EXEC_PLAN_RELA A                                                                                                                                                " + 
					"  WHERE a.N_CHECK_STATE > 0                                                                                                                                                 " + 
					"    AND a.C_PLAN_TYPE = 'AO_VAL'                                                                                                                                            " + 
					"    and c_port_code = ?)                                                                                                                                             "+
					"    and ? between a.d_begin and a.d_end and a.C_SEC_SOLDBACK = 'SOLDBACT_TIME' and A.C_DV_VAL_PRICE='VMP_SOLDBACK' and a.c_sec_var_code like 'ZQ%'                                                 "  +
					"    ) FA on FA.C_MKT_CODE = F.C_MKT_CODE AND a.c_dv_invest_cls = FA.c_dv_invest_cls AND a.c_dv_issue_mode = FA.c_dv_issue_mode AND a.c_sec_var_code like 'ZQ%'              " +
					" left join t_d_od_soldback sk on sk.c_port_code = a.c_port_code and sk.c_sec_code = a.c_sec_code " +
					" and sk.C_MKT_CODE = A.C_MKT_CODE and sk.c_dv_issue_mode = a.c_dv_issue_mode and sk.c_sec_var_code = a.c_sec_var_code " +
					" and sk.c_dv_invest_cls = a.c_dv_invest_cls" +
					" LEFT JOIN ( " +
					hqJySql +
					" ) HQ " +
					"  ON  A.C_SEC_CODE = HQ.C_SEC_CODE " +
					"  AND A.C_SEC_VAR_CODE = HQ.C_SEC_VAR_CODE " +
					"  AND A.C_MKT_CODE = HQ.C_MKT_CODE " +
					"  AND A.C_DV_INVEST_CLS = HQ.C_DV_INVEST_CLS " +
					"  AND A.C_DV_ISSUE_MODE = HQ.C_DV_ISSUE_MODE " +
					"  AND A.C_DTA_CODE = HQ.C_DTA_CODE " +
					" WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'" +
					"  AND A.C_PORT_CODE = ?" +
                    "  AND A.D_STOCK = ?" +
					"  AND A.C_DAI_CODE ='ZQTZ_CB'";
		// Wraps the SELECT in parentheses after the insert text, giving one INSERT ... SELECT. Its
		// source rows are T_D_AI_STOCK entries with item ZQTZ_CB and T_S_DAI_ITEM class SEC for
		// this portfolio and date, skipping year-month values ending in 00.
		String insertSecSql = getInsertAssetStatsSql() + " (" + cbAssetSql + ")";
		// One java.sql.Date value is bound at every date placeholder of this statement, so any two
		// date placeholders can be swapped without effect; portfolio and date placeholders cannot.
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// 参数顺序与上面SQL中的占位符一一对应
		ArrayList<Object> sqlParams = new ArrayList<Object>();
		// Statistics date and portfolio for the two leading ? of the SELECT list.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);

		// SV_BB_HSQHQ fills the three setting placeholders of the unit-price CASE. When it is
		// missing, the comparison with either GZBHQ_DISP constant is null rather than true, so
		// only the plain HQ match and the price fallback remain.
		String showhq = statsParams.get("SV_BB_HSQHQ");
		sqlParams.add(showhq);
		sqlParams.add(showhq);
		// SV_ZB_CYDQ_SZL. When it is absent a warning is logged and "0" is bound everywhere, which
		// turns off every HM price-times-amount branch, because each of them requires '1'.
		Object cydq = null;
		if (statsParams != null && statsParams.get("SV_ZB_CYDQ_SZL") != null) {
			cydq = statsParams.get("SV_ZB_CYDQ_SZL");
		} else {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券类资产统计获取核算参数：持有到期类资产市值列是否等于行情*数量失败");
		}
		// Read again here rather than passed in; a missing value is bound as "1", the same default
		// assetStats applies when it decides on jzzbAssetOper.
		String jzzbxs = statsParams.get("SV_ZB_JZZBXS");
		// From here the order follows the unit-price CASE: cydq for the first YBDWSZ branch,
		// showhq for the second YBDWSZ test, then cydq twice for that branch's two inner WHENs.
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(showhq);
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		// The next six cydq values serve both paths. On the market-value path they are the four of
		// ssxAvo and ssxAvoit and the first two of pssxAvo. On the other path they are the three
		// of operAvoit and the three cydq tests of operAvoitCompare.
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		// Market-value path: the portfolio currency for pssxAvo's currency test, then the two cydq
		// tests of pssxAvoit.
		if (isAststat_One) {
			sqlParams.add(C_DC_CODE);
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
		} else {
			// Other path: jzzbxs closes the original-currency operAvoitCompare, six cydq values
			// cover the port market value and the port valuation change, and jzzbxs closes the
			// latter.
			sqlParams.add(jzzbxs==null?"1":jzzbxs);
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(jzzbxs==null?"1":jzzbxs);
		}
		// Portfolio and date for exec, the portfolio's checked AO_LEVEL plan valid on the date.
		// With no such plan nothing is inserted, since a CROSS JOIN with an empty set yields no
		// rows. km then gives the plan chart direction for A.C_KM_CODE_T: JD_J is 1, JD_D is -1,
		// and anything else is null, so nvl falls back to B.N_FUND_WAY.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Portfolio and date for C (ZQTZ_GYBD), which is joined on the eight-part security key:
		// currency, code, variety, market, C_DTA_CODE, issue mode, duration and investment class.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Portfolio and date for C1 (ZQTZ_YZJ), joined on the same eight-part key.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Portfolio and date for C2, the summed JZZB amounts per key.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Date and portfolio for D, the day's checked P-type price row for this portfolio or with
		// a blank C_PORT_CODE, matched on security code, investment class and issue mode.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		// Date and portfolio for prrank: for each such key, the P-type rows of the latest date
		// before the statistics date. RANK gives rank 1 to every row of that date, so several rows
		// can tie.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		// Date and portfolio for E, the day's R-type rate expressions with a blank market, joined
		// by currency only.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		// Date and portfolio for H, the rate expressions that carry a market, joined by currency
		// and market and preferred over E.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		// Income date for G. PF_TAX in C_DV_INT_MODE picks n_income_pt_due and any other mode
		// picks N_INCOME_AT_DUE, for the rows generateBondEqu has put in R_P_CO_FI_ACT_IMCOME.
		sqlParams.add(sqlAssetStatsDate);
		// Date, portfolio and date for ls_hsqj: ZQJY_HSSB trades of the portfolio inside an active
		// soldback window and on or before the date, giving the declared put amount per security.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Portfolio and date for FA. It yields HSJ '1' for market, class and issue mode
		// combinations whose AO_VAL plan values ZQ% bonds with SOLDBACT_TIME and VMP_SOLDBACK on
		// the date; that flag enables the blended soldback branches.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Portfolio, then five dates for HQ. Five is the count getHqJySql emits when
		// AO_ZQ_GZZZ_HSSL is null or one of its two handled values, and since every date is the
		// same value only the count matters.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		// Portfolio and date for the main WHERE on A.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		int count = 0;
		try {
			logger.debug("normalSecAssetOper_insertSecSql" + insertSecSql);
			// QueryRunner.update binds sqlParams in list order. A failure is logged as a warning
			// row and the method returns normally with count still 0, so assetStats goes on to the
			// next helper.
			count = QueryRunner.update(conn, insertSecSql, sqlParams);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-资产统计数据失败 "+e.getMessage());
		}
		
		logger.debug("插入证券类-资产统计数据"+count+"条记录");
	}
	
	/**
	 * Inserts statistics for ZQFZ_CB positions. C is ZQFZ_GYBD and C1 is ZQFZ_YZJ, both read
	 * through the unsigned branch of getStockActItemSql, so each expression applies its own sign:
	 * the fallback price is (cost - C1) / amount, the HM valuation change is price times amount
	 * minus cost plus C1, and the ELSE market value is cost plus C plus C1. The amount column is
	 * written as abs(A.N_AMOUNT).
	 */
	private void FZSecAssetOper() throws SQLException{
		String gzzzSql = getStockActItemSql(AccountItems.ZQFZ_GYBD.name());
		String yzjSql = getStockActItemSql(AccountItems.ZQFZ_YZJ.name());
		// Unit price is the D price when present, else (cost - C1) / amount rounded to two places,
		// or 0 for a zero amount. Example: cost 10000 and C1 200 on 100 units gives 98.00. Each of
		// the four market value and valuation change CASEs holds two cydq placeholders.
		StringBuilder cbAssetSql = new StringBuilder(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', " +
				"nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY, " +//方向
				"NVL2(D.N_VA_PRICE,D.N_VA_PRICE,DECODE(A.N_AMOUNT,0,0,ROUND((A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0)) / A.N_AMOUNT,2))) , " +//核算单位成本
				"NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) , " +//汇率
				"abs(A.N_AMOUNT), " +//数量
				"round(A.N_ORIG_MONEY,2), " +//核算原币成本
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) " +//核算原币市值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY - NVL(C1.N_ORIG_MONEY, 0),2) " +
				"else round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0),2) end AS N_ORIG_MV, " +
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and (0 !=nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_ORIG_MONEY,0) + NVL(C1.N_ORIG_MONEY,0), 2) " +//核算原币估值增值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then 0 " +
				"else round(NVL (C.N_ORIG_MONEY, 0),2) end AS N_ORIG_IV, " +
				"round(A.N_PORT_MONEY,2), " +//核算本币成本
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT, 2)  " +//核算本币市值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY - NVL(C1.N_ORIG_MONEY, 0), 2) " +
				"else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0) + NVL (C1.N_PORT_MONEY, 0),2) end AS N_PORT_MV, " +
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and (0 != nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_PORT_MONEY,0)+ NVL(C1.N_PORT_MONEY,0), 2) " +//核算本币估值增值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY - NVL(C1.N_ORIG_MONEY, 0) - NVL(A.N_PORT_MONEY,0)+NVL(C1.N_PORT_MONEY,0), 2) " +
				"else round(NVL(C.N_PORT_MONEY, 0),2) end AS N_OPORT_IV, " +
				"A.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , " +//证券代码及名称
				"A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' '), " +//科目代码，科目名称,科目类别
				"A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, " +//估值代码，核算项代码
				"A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, " +//期限，投资种类，核算代码，市场代码，资金存放银行，托管清算经纪商
				"A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, D.C_SUSPENSION," +//核算账户，核算费用，上缴机构，交易渠道,行情状态
				"(case " +
				" when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' '" +
				" when G.N_INCOME_AT_DUE = 0 THEN ' ' " +
				" when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE) " +
				" else   0 || TO_CHAR(G.N_INCOME_AT_DUE) " +
				" end), A.C_KM_CODE_T, " +//每百元利息
				" NVL(D.N_PRICE_CLOSE,0), round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT),2), " +//收盘价和收盘价市值
				" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
				" case  " +
				"	when A.N_AMOUNT is null then 0 " +
				" 	when A.N_AMOUNT = 0 then 0 " +
				" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(A.N_ORIG_MONEY / A.N_AMOUNT + NVL(F.N_FV_ISSUE,0),2) " +//成本单价,N_FV_ISSUE   期货初始保证金
				"	else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) " +
				" end, " +
				" round(A.N_ORIG_MONEY,2), round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0),2)," +//成本,市值
				" NVL(D.N_PRICE_BUY,0), round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0) ,0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT),2), " + //买价、买价市值
				" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0) ,0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0) , D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
				" NVL(D.N_PRICE_SELL,0), round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT),2), " + //卖价、卖价市值
				" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
				" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT),2)- round(A.N_ORIG_MONEY,2)," +//收盘浮盈浮亏
				" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2)," +//收盘浮盈浮亏（本币）
				" 0 , round(A.N_ORIG_MONEY - NVL (C.N_ORIG_MONEY, 0) - NVL (C1.N_ORIG_MONEY, 0),2) - round(A.N_PORT_MONEY,2)," + //累计浮动盈亏,累计浮动盈亏（本币)
				" round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2)," +//买入浮盈浮亏
				" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2)," +//买入浮盈浮亏(本位币)
				" round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY  - NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2)," +//卖出浮盈浮亏
				" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " +//卖出浮盈浮亏（本位币）
				" D.N_PRICE_DIGIT AS N_PRICE_DIGIT "+
				" FROM     T_D_AI_STOCK A" +
				" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS" +
				" FROM T_S_DAI_ITEM) B" +
				" ON A.C_DAI_CODE = B.C_DAI_CODE" +
				" CROSS JOIN (" +
				"  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA" +
				"  where C_PORT_CODE = ? and ? between D_BEGIN and D_END" +
				"  and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec " +
				" LEFT JOIN " +
				" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way" +
				"  from t_f_sc_km t" +
				"  where t.n_check_state = 1 and n_order = 0) km" +
				"  ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
				" LEFT JOIN (").append(gzzzSql).append(") C").append(
				" ON (   A.C_DC_CODE = C.C_DC_CODE").append(
				" AND A.C_SEC_CODE = C.C_SEC_CODE").append(
				" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)").append(//证券类别
				" AND A.C_MKT_CODE = C.C_MKT_CODE").append(//市场
				" AND A.C_DTA_CODE = C.C_DTA_CODE").append(//核算项
				" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE").append(//发行方式
				" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR").append(
				" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS").append(//投资分类
				" LEFT JOIN").append(
				" (").append(yzjSql).append(") C1").append(
				" ON (   A.C_DC_CODE = C1.C_DC_CODE").append(
				" AND A.C_SEC_CODE = C1.C_SEC_CODE").append(
				" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)").append(
				" AND A.C_MKT_CODE = C1.C_MKT_CODE").append(
				" AND A.C_DTA_CODE = C1.C_DTA_CODE").append(
				" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE").append(
				" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR").append(
				" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS").append(//投资分类
				" LEFT JOIN").append(
				" (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR").append(
				" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D").append(//单据日期
				" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)").append(//证券代码,投资分类
				" LEFT JOIN").append(
				" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR").append(
				" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E").append(//单据日期
				" ON (A.C_DC_CODE = E.C_VAL_PR_CODE )").append(//汇率
				" LEFT JOIN").append(
				" (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR").append(
				" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H").append(//单据日期
				" ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE").append(//按市场区分的汇率
				" LEFT JOIN").append(
				" (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F").append(
				" ON (A.C_SEC_CODE = F.C_SEC_CODE)").append(
				" LEFT JOIN").append(
				" (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, ").append(
				" case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE ").append(
				" when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due ").append(
				" ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE ").append(
				" from R_P_CO_FI_ACT_IMCOME a ").append(
				" left join T_D_SV_FI_INCOME b ").append(
				" on a.c_sec_code = b.c_sec_code ").append(
				" where b.N_CHECK_STATE = 1 ").append(
				" AND b.d_income = ? ) G ").append(
				" ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) ").append(
				" WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'").append(
				"  AND A.C_PORT_CODE = ?").append("  AND A.D_STOCK = ?")
				.append("  AND A.C_DAI_CODE ='ZQFZ_CB'");
		
		// Same INSERT ... SELECT wrapping as the other helpers, so the SELECT list must keep the
		// insert's column order.
		String insertSecSql = getInsertAssetStatsSql()+" ("+cbAssetSql.toString()+")";
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ArrayList<Object> sqlParams = new ArrayList<Object>();
		
		// Statistics date and portfolio for the two leading ? of the SELECT list.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		
		// The parameters are loaded here, after the SQL text is built but before cydq is read;
		// unlike the loads in assetStats, a failure here is also written to the warning log.
		if(statsParams.keySet().size() == 0){//尚未取得统计方案参数
			try{
				getActSummaryParams(port, assetStatsDate);//根据组合和日期获取统计方案参数
			}catch(YssException e){
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("统计分析获取参数失败："+e.getMessage());
				logger.debug("统计分析获取参数失败："+e.getMessage());
			}
		}
		
		// SV_ZB_CYDQ_SZL; when absent a warning is logged and "0" is bound, which disables every
		// HM price-times-amount branch.
		Object cydq = null;
		if(statsParams != null && statsParams.get("SV_ZB_CYDQ_SZL") != null){
			cydq = statsParams.get("SV_ZB_CYDQ_SZL");
		}else{
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券类资产统计获取核算参数：持有到期类资产市值列是否等于行情*数量失败");
		}
		
		// Eight cydq values, two for each of the four market value and valuation change CASEs, in
		// their order in the text.
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		// Portfolio and date for exec, then C, then C1.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		// D, E and H each take date then portfolio, G takes the date alone, and the main WHERE
		// takes portfolio then date.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		int count = 0;
		try{
			// A failed insert is logged as a warning and count stays 0 for the debug line.
			count = QueryRunner.update(conn, insertSecSql, sqlParams);
		}catch(Exception e){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-资产统计数据失败 "+e.getMessage());
		}
		logger.debug("插入证券类-资产统计数据"+count+"条记录");
		
	}

    
    
    /**
     * 传统估值表 证券类 衍生品类 资产统计
     * 成本 Cost  市值MV  估增/估减 IV 
     * 
     */
    private void yspSecAssetOper() throws SQLException {
    	
    	// 组装证券类资产统计业务
		String secActStr = getStockActItemSql(AccountItems.YSGJ_GYBD.name());

    	// 证券投资类：市值 行情取  期货、期权取市值数量*结算价，套息债券处理
    	String secSqlStr;

        // First statement: YSGJ_CB positions with C as YSGJ_GYBD. QH% and QQ% securities with a
        // positive F.N_FV_ISSUE take the absolute D price, or else cost / amount / N_FV_ISSUE; for
        // example cost 300000 on 2 units with N_FV_ISSUE 300 gives 500. Other securities take the
        // absolute D price or cost / amount. QH% and QQ% amounts are made absolute. ZQ% IC_HM
        // rows, and XH% rows with a blank class, value at price times amount when cydq is '1'; all
        // others take cost plus C.
        secSqlStr = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, " +
            " ?, ?," + 
            " 'SEC'," +
            " nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY," +
            " (CASE WHEN (F.C_SEC_VAR_CODE LIKE 'QH%' OR F.C_SEC_VAR_CODE LIKE 'QQ%') AND F.N_FV_ISSUE > 0 " +
            "	THEN  ABS(NVL2(D.N_VA_PRICE, D.N_VA_PRICE, " +
            "	DECODE(A.N_AMOUNT,            	 		0,            	 		0,ROUND(A.N_ORIG_MONEY / A.N_AMOUNT/F.N_FV_ISSUE, 2)))) " +
            "	ELSE " +
            " ABS(NVL2(D.N_VA_PRICE,D.N_VA_PRICE,DECODE(A.N_AMOUNT,0,0,ROUND(A.N_ORIG_MONEY / A.N_AMOUNT, 2)))) END) AS N_VA_PRICE, " +
            " NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) , " +
            " CASE WHEN (A.C_SEC_VAR_CODE LIKE 'QH%' OR A.C_SEC_VAR_CODE LIKE 'QQ%') " +
            " THEN ABS(A.N_AMOUNT) ELSE " +
            " A.N_AMOUNT END AS N_AMOUNT, " +
            " round(A.N_ORIG_MONEY,2), " +
            " case when ((A.C_SEC_VAR_CODE like 'ZQ%'   and A.C_DV_INVEST_CLS = 'IC_HM' )or  (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) else  round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2)  end AS N_ORIG_MV, " +
			" case when ((A.C_SEC_VAR_CODE like 'ZQ%'   and A.C_DV_INVEST_CLS = 'IC_HM' )or  (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_ORIG_MONEY,0), 2) else round(NVL(C.N_ORIG_MONEY, 0),2) end AS N_ORIG_IV, " +
            " round(A.N_PORT_MONEY,2), " +
            " case when ((A.C_SEC_VAR_CODE like 'ZQ%'  and A.C_DV_INVEST_CLS = 'IC_HM' )or (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT, 2) else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),2) end AS N_PORT_MV, " +
			" case when ((A.C_SEC_VAR_CODE like 'ZQ%'  and A.C_DV_INVEST_CLS = 'IC_HM' )or  (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_PORT_MONEY,0), 2) else round(NVL(C.N_PORT_MONEY, 0),2) end AS N_OPORT_IV, " + 

            " A.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') ," +
            " A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' ')," +
            " A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE," +
            " A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_DAI_CODE, A.C_CA_CODE, " +
            " A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, " +
            " A.C_TD_CHAN_CODE, D.C_SUSPENSION," +
            " (case " +
  			" 	when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' ' " +
	        " when G.N_INCOME_AT_DUE = 0 THEN ' '  " +
	        " when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE)  " +
		    " else   0 || TO_CHAR(G.N_INCOME_AT_DUE) " +
		    " end), " +
            " A.C_KM_CODE_T," +
            
            " NVL(D.N_PRICE_CLOSE,0)," +
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT),2), " +
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
            " case " +
        	" when A.N_AMOUNT is null then 0 " +
        	" when A.N_AMOUNT = 0 then 0 " +
        	" when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(A.N_ORIG_MONEY / A.N_AMOUNT + NVL(F.N_FV_ISSUE,0),2) " +
        	" else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) " +
        	" end, " +
			" round(A.N_ORIG_MONEY,2), " +
            " round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) , " +
            
			" NVL(D.N_PRICE_BUY,0), " +
            " round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_BUY * A.N_AMOUNT),2), " +
            " round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +

            " NVL(D.N_PRICE_SELL,0), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_SELL * A.N_AMOUNT),2), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
            
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT),2)- round(A.N_ORIG_MONEY,2), " +
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " +
            " 0 , " +
            " round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2)- round(A.N_PORT_MONEY,2), " +
			" round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_BUY * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2), " +
            " round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_SELL * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " + 

            " D.N_PRICE_DIGIT AS N_PRICE_DIGIT " +
                
            " FROM T_D_AI_STOCK A " +
			" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
			" CROSS JOIN ( " +
				" select C_PLAN_CODE from V_E_EXEC_PLAN_RELA " +
				" where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
				" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec " +
			" LEFT JOIN " +
				" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way " +
				" from t_f_sc_km t " +
				" where t.n_check_state = 1 and n_order = 0) km " +
			" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
            " LEFT JOIN (" + secActStr + ") C ";
        
        // Joins C on the same eight-part security key as the other statements, appended piece by
        // piece.
        secSqlStr = secSqlStr + " ON (   A.C_DC_CODE = C.C_DC_CODE";
        secSqlStr = secSqlStr + " AND A.C_SEC_CODE = C.C_SEC_CODE";
        secSqlStr = secSqlStr + " AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)";
        
        secSqlStr = secSqlStr + " AND A.C_MKT_CODE = C.C_MKT_CODE";
        secSqlStr = secSqlStr + " AND A.C_DTA_CODE = C.C_DTA_CODE";
        secSqlStr = secSqlStr + " AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE";
        secSqlStr = secSqlStr + " AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR";
        secSqlStr = secSqlStr + " AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS";

        secSqlStr = secSqlStr + " LEFT JOIN";
        // D: the day's P-type price for this portfolio or with a blank C_PORT_CODE; this statement
        // has no prrank fallback, so a missing price leaves the price columns to their cost
        // fallbacks.
        secSqlStr = secSqlStr + " (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR";
        secSqlStr = secSqlStr + " WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D";
        secSqlStr = secSqlStr + " ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)";

        secSqlStr = secSqlStr + " LEFT JOIN";
        // E and H: the general and the market-specific rate expressions of the day, with H
        // preferred in every rate expression above.
        secSqlStr = secSqlStr + " (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR";
        secSqlStr = secSqlStr + " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E";
        secSqlStr = secSqlStr + " ON (A.C_DC_CODE = E.C_VAL_PR_CODE )";

        secSqlStr = secSqlStr + " LEFT JOIN";
        secSqlStr = secSqlStr + " (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR";
        secSqlStr = secSqlStr + " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H";
        secSqlStr = secSqlStr + " ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE";
        
        secSqlStr = secSqlStr + " LEFT JOIN" ;
        // F supplies the name, variety and N_FV_ISSUE used in the price and unit-cost expressions.
        secSqlStr = secSqlStr + " (SELECT C_SEC_CODE,C_SEC_NAME,C_SEC_VAR_CODE, N_FV_ISSUE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F" ;
        secSqlStr = secSqlStr + " ON (A.C_SEC_CODE = F.C_SEC_CODE)" ;
        
        //债券 对其存在派息处理
        secSqlStr = secSqlStr + " LEFT JOIN" ; 
    	// G reads the R_P_CO_FI_ACT_IMCOME rows that generateBondEqu added earlier in the same
    	// transaction.
    	secSqlStr = secSqlStr + " (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, "; 
        secSqlStr = secSqlStr + " case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE ";
        secSqlStr = secSqlStr + " when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due ";
        secSqlStr = secSqlStr + " ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE " ;
        secSqlStr = secSqlStr + " from R_P_CO_FI_ACT_IMCOME a ";
        secSqlStr = secSqlStr + " left join T_D_SV_FI_INCOME b ";
        secSqlStr = secSqlStr + " on a.c_sec_code = b.c_sec_code ";
        secSqlStr = secSqlStr + " where b.N_CHECK_STATE = 1 ";
        secSqlStr = secSqlStr + " AND b.d_income = ? ) G ";
        secSqlStr = secSqlStr + " ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls)" ;

    	// Only YSGJ_CB rows of class SEC for this portfolio and date.
    	secSqlStr = secSqlStr + " WHERE substr(a.c_year_month,-2,2) <> '00' and  B.C_STOCK_CLS = 'SEC'" ;
        secSqlStr = secSqlStr + "  AND A.C_PORT_CODE = ?";
        secSqlStr = secSqlStr + "  AND A.D_STOCK = ?";
        secSqlStr = secSqlStr + "  AND A.C_DAI_CODE ='YSGJ_CB'";
       
        
		// 拼接插入资产统计表的语句
        String insertAssetSql = this.getInsertAssetStatsSql();
        // Wraps the SELECT after the insert text to form one INSERT ... SELECT.
        String sql = insertAssetSql + " (" + secSqlStr +")";
        
        // One converted date value is bound at every date placeholder of both statements in this
        // method.
        java.sql.Date utilDate = YssFun.toSqlDate(assetStatsDate);
		ArrayList<Object> valueList = new ArrayList<Object>();
		valueList.add(utilDate);
		valueList.add(port);

		// SV_ZB_CYDQ_SZL controls the four ZQ% IC_HM and XH% branches; when missing, a warning row
		// is written through detailLog and "0" is bound.
		Object cydq = null; // 持有到期类资产市值是否取行情*数量
		// Same lazy load as in the other helpers; a failure is written to detailLog and to the
		// debug log.
		if(this.statsParams.keySet().size() == 0) {
			try {
				this.getActSummaryParams(port, assetStatsDate);
			} catch (YssException e) {
                detailLog.setBusiItemName("\u8b66\u544a");
                detailLog.createWarnTableLog("\u7edf\u8ba1\u5206\u6790\u83b7\u53d6\u53c2\u6570\u5931\u8d25\uff1a" + e.getMessage());
				logger.debug("\u7edf\u8ba1\u5206\u6790\u83b7\u53d6\u53c2\u6570\u5931\u8d25\uff1a" + e.getMessage());
			}
		}
		if(this.statsParams != null) {
			if (this.statsParams.get("SV_ZB_CYDQ_SZL") != null) {
				cydq = this.statsParams.get("SV_ZB_CYDQ_SZL"); 
			}
		}
		// Assigning "0" here means the toString calls below never see null.
		if(cydq == null) {
            detailLog.setBusiItemName("\u8b66\u544a");
            detailLog.createWarnTableLog("\u884d\u751f\u54c1\u7c7b\u8d44\u4ea7\u7edf\u8ba1\u83b7\u53d6\u6838\u7b97\u53c2\u6570\uff1a\u6301\u6709\u5230\u671f\u7c7b\u8d44\u4ea7\u5e02\u503c\u5217\u662f\u5426\u7b49\u4e8e\u884c\u60c5*\u6570\u91cf\u5931\u8d25");
			cydq = "0";
		}
		
		// Four cydq values, one for each market value and valuation change CASE.
		valueList.add(cydq.toString());
		valueList.add(cydq.toString());
		valueList.add(cydq.toString());
		valueList.add(cydq.toString());

		// exec and C take portfolio then date; D, E and H take date then portfolio; G takes the
		// date; the WHERE takes portfolio then date.
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		
        int count = 0;
        try {
        	// A failed insert is written to detailLog and the method goes on to the YSGJ_CDCB
        	// statement.
        	count = QueryRunner.update(conn, sql, valueList);
        } catch (Exception e) {
            detailLog.setBusiItemName("\u8b66\u544a");
            detailLog.createWarnTableLog("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e\u5931\u8d25 " + e.getMessage());
        }
        logger.debug("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e" + count + "\u6761\u8bb0\u5f55");
        
        // 冲抵成本
    	 String secActYzjStr = this.getStockActItemSql(AccountItems.YSGJ_CDCB.name());
    	 // Second statement: YSGJ_CDCB positions. The inner JOIN to C keeps only positions that
    	 // have a YSGJ_CDCB amount, with direction applied. Cost and market value both take C's
    	 // amount and the valuation change is 0, while prices and quantity are 0. B1 gives the
    	 // YSGJ_CDCB item's direction when km has none. The codes come from C, and the channel and
    	 // account fields from A.
    	 String secSqlYzjStr = "SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, " +
         " ?, ?," + 
		" 'SEC'," +
		" nvl(km.N_WAY,B1.N_FUND_WAY) as N_WAY," +
		" 0 , " + 
		" NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR), " +
		" F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)), 1), " + 
		" 0 , " +
		" C.N_ORIG_MONEY, C.N_ORIG_MONEY, 0, C.N_PORT_MONEY, C.N_PORT_MONEY, 0, " +
		" C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , " +
		" C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), " + 
		" C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, C.C_MKT_CODE, C.C_DTA_CODE, " + 
		" C.C_DV_ISSUE_MODE, C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, " +
		" A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, " + 
		" ' ', 0 , " +
		" C.C_KM_CODE_T, " +
		
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, 0, 0, " +

		" 0, 0, 0, 0, 0, 0 " + 
            
		" FROM T_D_AI_STOCK A " +
		" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
		" CROSS JOIN ( " +
			" select C_PLAN_CODE from V_E_EXEC_PLAN_RELA " +
			" where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
			" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec " +
		" LEFT JOIN " +
			" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way " +
			" from t_f_sc_km t " +
			" where t.n_check_state = 1 and n_order = 0) km " +
		" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
		" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM WHERE C_DAI_CODE = 'YSGJ_CDCB') B1 ON 1 = 1 " + 
		" JOIN (" + secActYzjStr + ") C " +	
		" ON (   A.C_DC_CODE = C.C_DC_CODE " +
		" AND A.C_SEC_CODE = C.C_SEC_CODE " +
		" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE) " +
		" AND A.C_MKT_CODE = C.C_MKT_CODE " +
		" AND A.C_DTA_CODE = C.C_DTA_CODE " +
		" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE " +
		" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR " +
		" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS " +
		" LEFT JOIN " +
		" (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F " +
		" ON (A.C_SEC_CODE = F.C_SEC_CODE) " +
		" LEFT JOIN " +
		" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR " +
		" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E " +
		" ON (A.C_DC_CODE = E.C_VAL_PR_CODE ) " +
		" LEFT JOIN " +
		" (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR " +
		" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H " +
		" ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE " +
		" WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'" +
		"  AND A.C_PORT_CODE = ?" +
		"  AND A.D_STOCK = ?" +
		"  AND A.C_DAI_CODE ='YSGJ_CDCB'";	
		// Builds the second INSERT ... SELECT from the same insert prefix.
		String sqlyzj = this.getInsertAssetStatsSql() + " (" + secSqlYzjStr +")";
		
		// A new list, because this statement's placeholders differ: date and portfolio; exec
		// portfolio and date; C portfolio and date; E and H date and portfolio; the WHERE
		// portfolio and date.
		valueList = new ArrayList<Object>();
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(port);
		valueList.add(utilDate);
		
		try {
			// count is reused for the second insert; a failure is written to detailLog and the
			// method still returns normally.
			count = QueryRunner.update(conn, sqlyzj, valueList);
		} catch (Exception e) {
			detailLog.setBusiItemName("\u8b66\u544a");
			detailLog.createWarnTableLog("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u51b2\u62b5\u6210\u672c-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e\u5931\u8d25 " + e.getMessage());
		}
		logger.debug("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u51b2\u62b5\u6210\u672c-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e" + count + "\u6761\u8bb0\u5f55");
    }

	/**
	 * Net-value asset statistics for securities. Rows are written by one INSERT ... SELECT, keyed by
	 * portfolio and statistics date.
	 */
	// 货币基金证券类资产统计：按组合和日期插入证券类资产统计数据
    private void hbjjSecAssetOper() throws SQLException, YssException {
		// In this statement C is the ZQTZ_YZJ stock and C1 the summed JZZB amounts, the reverse of
		// the aliases in normalSecAssetOper. C's amounts are therefore added to cost in the
		// fallbacks, and C1 appears only in the original-currency valuation change.
		String yzjSql = this.getStockActItemSql(AccountItems.ZQTZ_YZJ.name());// 溢折价科目
		String jzzbSql = this.getStockJzzbHzActItemSql(AccountItems.JZZB.name());

		// A failed load is written as a warning, and the two lookups below then fall back to their
		// defaults.
		if(this.statsParams.keySet().size()==0) {
			try {
				this.getActSummaryParams(this.port, assetStatsDate);
			} catch (YssException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("货币基金证券类资产统计获取核算综合参数失败："+e.getMessage());
			}
		}

		// A0_QT_SZHQ chooses how the portfolio-currency market value is computed. When it is
		// missing, null is bound; the comparison with SZ_CAL_BF or SZ_CAL_AF is then not true, so
		// the plain ELSE formula applies.
		String actParam = null;
		if(this.statsParams!=null&&this.statsParams.get("A0_QT_SZHQ")!=null)
			actParam = this.statsParams.get("A0_QT_SZHQ");//本币市值计算方式
		else {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("货币基金证券类资产统计未取到核算参数：本币市值计算方式");
		}

		// A0_QT_SZHQ_001 gives the number of decimal places used inside that computation.
		String param = null;
		if(this.statsParams!=null&&this.statsParams.get("A0_QT_SZHQ_001")!=null)
			param = this.statsParams.get("A0_QT_SZHQ_001");//本币市值计算过程保留位数
		else {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("货币基金证券类资产统计未取到核算参数:本币市值计算过程保留位数");
		}

		// Defaults to 2 places when the setting is missing.
		int retainDigit = param!=null?YssFun.toInt(param):2;//本币市值计算过程保留位数

		StringBuilder assetSql = new StringBuilder();
		// Unit price is the D price, else (cost + C) / amount rounded to two places. Original
		// market value is cost plus C when the price is missing or zero, else amount times price.
		// Original valuation change is 0 without a price, else amount times price minus cost, C
		// and C1. Example: 1000000 units at 1.0002 with cost 1000000 and no C or C1 gives
		// 1000200.00 and 200.00. The profit columns are all written as 0.
		assetSql.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY," +
			" NVL2(D.N_VA_PRICE,D.N_VA_PRICE,DECODE(A.N_AMOUNT,0,0,ROUND((A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) )/ A.N_AMOUNT,2))) ,"
				+" NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) , A.N_AMOUNT,"
				+" round(A.N_ORIG_MONEY,2), CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),2) END ,"
				+" CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN 0 ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0) - A.N_ORIG_MONEY - NVL (C.N_ORIG_MONEY, 0) - NVL (C1.N_ORIG_MONEY, 0),2) END,"
				+" round(A.N_PORT_MONEY,2), CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),2)"
				+" WHEN ? = 'SZ_CAL_BF' AND A.C_DC_CODE <> ? THEN"
				+" round(ROUND(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),?) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)"
				+" 	WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN"
				+" round(A.N_AMOUNT * ROUND(NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),2)"
				+" ELSE"
				+" round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),2) "
				+" END, CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN 0"
				+" WHEN ? = 'SZ_CAL_BF' AND A.C_DC_CODE <> ? THEN"
				+" round(ROUND(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),?) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) - A.N_PORT_MONEY - NVL (C.N_PORT_MONEY, 0),2) "
				+" WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN "
				+" round(A.N_AMOUNT * ROUND(NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),?)  - A.N_PORT_MONEY - NVL (C.N_PORT_MONEY, 0),2) "
				+" ELSE"
				+" round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) - A.N_PORT_MONEY - NVL (C.N_PORT_MONEY, 0),2) END, A.C_SEC_CODE,"
				+" NVL(F.C_SEC_NAME,' ') , A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' '), A.C_DC_CODE, A.C_SEC_CODE,"
				+" A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS,"
				+" A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE,"
				+" A.C_TD_CHAN_CODE, D.C_SUSPENSION,(case "
				+" when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' '"
				+" when G.N_INCOME_AT_DUE = 0 THEN ' '"
				+" when G.N_INCOME_AT_DUE >= 1 THEN "
				+" TO_CHAR(G.N_INCOME_AT_DUE) "
				+" else "
				+"  0 || TO_CHAR(G.N_INCOME_AT_DUE) "
				+" end), A.C_KM_CODE_T,  NVL(D.N_PRICE_CLOSE,0), round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) ,0,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),"
				+" D.N_PRICE_CLOSE * A.N_AMOUNT),2),  round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),"
				+" D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), "
				+" case "
				+" 	when A.N_AMOUNT is null then 0 "
				+" 	when A.N_AMOUNT = 0 then 0 "
				+" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round( DECODE(A.N_AMOUNT,0,0,A.N_ORIG_MONEY / A.N_AMOUNT,0) + NVL(F.N_FV_ISSUE,0),2) "
				+" 	else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) "
				+" end, "
				+" round(A.N_ORIG_MONEY,2), CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),2) END ,"
				+" NVL(D.N_PRICE_BUY,0), round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),"
				+" D.N_PRICE_BUY * A.N_AMOUNT),2), "
				+" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),"
				+" D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), "
				+" NVL(D.N_PRICE_SELL,0), round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),"
				+" D.N_PRICE_SELL * A.N_AMOUNT),2), "
				+" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),"
				+" D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), "
				+" 0, 0, 0 , 0, 0, 0, 0, 0, "
				+" D.N_PRICE_DIGIT AS N_PRICE_DIGIT "
				+" FROM " +
				" T_D_AI_STOCK A LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
				+" CROSS JOIN (  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  where C_PORT_CODE = ? and ? between D_BEGIN and D_END "
				+" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
				+" LEFT JOIN "
				+" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way "
				+" from t_f_sc_km t "
				+" where t.n_check_state = 1 and n_order = 0) km "
				+" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T "
                +" LEFT JOIN ("+yzjSql+") C"
                + " ON (   A.C_DC_CODE = C.C_DC_CODE"
                + " AND A.C_SEC_CODE = C.C_SEC_CODE"
                + " AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)"
                + " AND A.C_MKT_CODE = C.C_MKT_CODE"
                + " AND A.C_DTA_CODE = C.C_DTA_CODE"
                + " AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE"
                + " AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR"
                + " AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS"
                + " LEFT JOIN"
                + " ("+jzzbSql+") C1"
                + " ON (   A.C_DC_CODE = C1.C_DC_CODE"
                + " AND A.C_SEC_CODE = C1.C_SEC_CODE"
                + " AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)"
                + " AND A.C_MKT_CODE = C1.C_MKT_CODE"
                + " AND A.C_DTA_CODE = C1.C_DTA_CODE"
                + " AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE"
                + " AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR"
                + " AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS"
                + " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D"
				+ " ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)"
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E "
				+ " ON (A.C_DC_CODE = E.C_VAL_PR_CODE )"
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H "
				+ " ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE"
				+ " LEFT JOIN"
				+ " (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F"
				+ " ON (A.C_SEC_CODE = F.C_SEC_CODE)"
				+ " LEFT JOIN"
				+ " (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, "
				+ " case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE "
				+ " when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due "
				+ " ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE "
				+ " from R_P_CO_FI_ACT_IMCOME a "
				+ " left join T_D_SV_FI_INCOME b "
				+ " on a.c_sec_code = b.c_sec_code "
				+ " where b.N_CHECK_STATE = 1 "
				+ " AND b.d_income = ? ) G "
				+ " ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) "
				+ " WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'" // 只统计符合条件（证券）的数据
		        + "  AND A.C_PORT_CODE = ?"
                + "  AND A.D_STOCK = ?"
		        + " AND A.C_DAI_CODE ="
		        +"'ZQTZ_CB'");

		// Same INSERT ... SELECT wrapping as the other helpers.
		String insertSql = this.getInsertAssetStatsSql()
				+ " (" + assetSql + ")";

		// Reads the field directly; the value is the date that assetStats stored.
		java.sql.Date date = YssFun.toSqlDate(this.assetStatsDate);
		ArrayList<Object> params = new ArrayList<>();

		// Statistics date and portfolio for the two leading ? of the SELECT list.
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		// Each of the four portfolio CASEs takes the method, the currency and the digits.
		// SZ_CAL_BF rounds amount times price to retainDigit places before applying the rate;
		// SZ_CAL_AF rounds price times rate first and then multiplies by the amount; both apply
		// only when the security currency differs from the portfolio currency. Example with 1000
		// units, price 1.23456, rate 7.1 and 2 places: BF gives 1234.56 * 7.1 = 8765.38, AF gives
		// 1000 * 8.77 = 8770.00, and ELSE gives 8765.38.
		params.add(actParam);//本币市值计算方式
		// ActUtil.getPortCury is called for every currency placeholder with the same portfolio.
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数

		// exec, C and C1 take portfolio then date; D, E and H take date then portfolio; G takes
		// the date; the WHERE takes portfolio then date.
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期

		// Logs the statement with its parameters substituted through SqlWrapper.getExecutableSql
		// before running it, which helps match placeholders to values.
		this.logger.debug(SqlWrapper.getExecutableSql(insertSql, params));
		int count = 0;
		try {
			// A failed insert is written as a warning and count stays 0; the YssException in the
			// signature is not thrown by this path.
			count = QueryRunner.update(this.conn, insertSql,params);
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("插入货币基金-证券类-资产统计数据出错"+e.getMessage());
		}
		this.logger.debug("插入货币基金-证券类-资产统计数据"+count+"条记录");
	}

	/**
	 * 处理 证券投资 -- 溢折价 数据
	 * 
	 * @throws SQLException
	 */
	private void yzjAssetOper() throws SQLException {
		// Adds one row per ZQTZ_CB position in IC_FS, IC_HM or IC_SL that has ZQTZ_YZJ stock on
		// the day; the inner JOIN drops positions without it. Only the two cost columns carry C's
		// signed amount, and every price, quantity, value and profit column is 0. Example: a
		// ZQTZ_YZJ amount of 120.456 under direction -1 becomes cost -120.46.
		String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());

		// 插入语句
		String insertSql = getInsertAssetStatsSql();

		// The item query built above is concatenated into this text before the variable is
		// overwritten. B1 gives the ZQTZ_YZJ item's direction when km has none.
		yzjSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B1.N_FUND_WAY) as N_WAY, "
				+ "0 , 0 , 0 , round(nvl(C.N_ORIG_MONEY,0),2), 0, 0, "
				+ "round(nvl(C.N_PORT_MONEY,0),2), "
				+ "0, 0, "
				+ "C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, "
				+ "C.C_MKT_CODE, "
				+ "C.C_DTA_CODE, C.C_DV_ISSUE_MODE, "
				+ "C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, "
				+ "A.C_CA_CODE, A.C_FEE_CODE, "
				+ "A.C_NET_CODE, A.C_DV_ACC_TYPE, "
				+ "A.C_DV_FEE_TYPE, A.C_DS_CODE, "
				+ "A.C_TD_CHAN_CODE, "
				+ "' ', 0 , C.C_KM_CODE_T,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 0, 0 , 0, 0, 0, 0, 0,  0  "
				+ " FROM "
				+ " T_D_AI_STOCK A "
				+ " LEFT JOIN (SELECT "
				+ "   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
				+ " CROSS JOIN ("
				+ "   select C_PLAN_CODE from V_E_EXEC_PLAN_RELA "
				+ " where C_PORT_CODE = ? and ? between D_BEGIN and D_END "
				+ " and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
				+ " LEFT JOIN "
				+ " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way "
				+ " from t_f_sc_km t "
				+ " where t.n_check_state = 1 and n_order = 0) km "
				+ " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T "
				+ " LEFT JOIN (SELECT "
				+ " C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM "
				+ " WHERE C_DAI_CODE = 'ZQTZ_YZJ') B1 ON 1 = 1 "
				+ " JOIN ("
				+ yzjSql
				+ ") C"
				+ " ON (                 A.C_DC_CODE = C.C_DC_CODE"
				+ "                 AND A.C_SEC_CODE = C.C_SEC_CODE"
				+ "                 AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)"
				+ "                 AND A.C_MKT_CODE = C.C_MKT_CODE"
				+ "                 AND A.C_DTA_CODE = C.C_DTA_CODE"
				+ "                 AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE"
				+ "                 AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR"
				+ "                 AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS"
				+ "                 LEFT JOIN"
				+ "                 (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F"
				+ "                 ON (A.C_SEC_CODE = F.C_SEC_CODE)"
				+ " WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'"
				+ "                 AND A.C_PORT_CODE = ?"
				+ "                 AND A.D_STOCK = ?"
				+ "                 AND A.C_DAI_CODE ='ZQTZ_CB'"
				+ "                 AND A.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL')";

		// Appends the SELECT in parentheses to the insert text.
		insertSql += " (" + yzjSql + ")";
		// 获取sql date格式的统计日期
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		ArrayList<Object> insertSqlParams = new ArrayList<Object>();
		// Date and portfolio for the SELECT list, then portfolio and date for exec, for C, and for
		// the WHERE.
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);

		// 执行插入
		int resultCount = 0;
		try {
			// A failed insert is logged as a warning and resultCount stays 0.
			resultCount = QueryRunner.update(conn, insertSql, insertSqlParams);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-可供出售类或者持有到期类-溢折价-资产统计数据失败 "
					+ e.getMessage());
		}

		logger.debug("插入证券类-可供出售类或者持有到期类-溢折价-资产统计数据" + resultCount + "条记录");
	}

	/**
	 * 处理 证券投资 -- 减值准备数据
	 * 
	 * @throws SQLException
	 */
	private void jzzbAssetOper() throws SQLException {
		// Uses getStockJzzbActItemSql, whose rows also carry C_FEE_CODE, so each JZZB stock row
		// pairs only with the C row of the same fee code.
		String jzzbSql = getStockJzzbActItemSql(AccountItems.JZZB.name());
		// 插入语句
		String insertSql = getInsertAssetStatsSql();

		// A rows are JZZB items whose T_S_DAI_ITEM class is CACH_FEE. The direction is B1's JZZB
		// N_FUND_WAY, with no plan chart. The cost columns take C's amount and the rest are 0. The
		// outer query has no exec join, so rows are produced even when there is no AO_LEVEL plan.
		jzzbSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', B1.N_FUND_WAY, "
				+ "0 , 0 , 0 , round(C.N_ORIG_MONEY,2), 0, 0, "
				+ "round(C.N_PORT_MONEY,2), "
				+ "0, 0, "
				+ "C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, "
				+ "C.C_MKT_CODE, "
				+ "C.C_DTA_CODE, "
				+ "C.C_DV_ISSUE_MODE, "
				+ "C.C_DV_VAR_DUR, "
				+ "C.C_DV_INVEST_CLS, "
				+ "C.C_DAI_CODE, "
				+ "A.C_CA_CODE, A.C_FEE_CODE, "
				+ "A.C_NET_CODE, A.C_DV_ACC_TYPE, "
				+ "A.C_DV_FEE_TYPE, A.C_DS_CODE, "
				+ "A.C_TD_CHAN_CODE, "
				+ "' ', 0 , C.C_KM_CODE_T,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 0, 0 , 0, 0, 0, 0, 0,  0  "
				+ " FROM "
				+ " T_D_AI_STOCK A "
				+ "LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM WHERE C_DAI_CODE = 'JZZB') B1 ON 1 = 1 JOIN ("
				+ jzzbSql
				+ ")"
				+ " C "
				+ "ON        A.C_DC_CODE = C.C_DC_CODE"
				+ " AND     A.C_SEC_CODE = C.C_SEC_CODE"
				+ " AND     A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE "
				+ " AND     A.C_MKT_CODE = C.C_MKT_CODE"
				+ " AND     A.C_DTA_CODE = C.C_DTA_CODE"
				+ " AND     A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE"
				+ " AND     A.C_DV_VAR_DUR = C.C_DV_VAR_DUR"
				+ " AND     A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS"
				+ " AND A.C_FEE_CODE =C.C_FEE_CODE "
				+ " LEFT JOIN"
				+ " (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F"
				+ " ON (A.C_SEC_CODE = F.C_SEC_CODE)"
				+ " WHERE substr(a.c_year_month,-2,2) <> '00' AND B.C_STOCK_CLS='CACH_FEE'"
				+ "  AND A.C_PORT_CODE = ?"
				+ "  AND A.D_STOCK = ?"
				+ "  AND A.C_DAI_CODE ='JZZB'";

		// Appends the SELECT in parentheses to the insert text.
		insertSql += " (" + jzzbSql + ")";
		// 获取sql date格式的统计日期
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		ArrayList<Object> insertSqlParams = new ArrayList<Object>();
		// Date and portfolio for the SELECT list, portfolio and date for C, then portfolio and
		// date for the WHERE.
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);

		// 执行插入
		int resultCount = 0;
		try {
			// A failed insert is logged as a warning and resultCount stays 0.
			resultCount = QueryRunner.update(conn, insertSql, insertSqlParams);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-可供出售类-减值准备-资产统计数据失败 "
					+ e.getMessage());
		}

		logger.debug("插入证券类-可供出售类-减值准备-资产统计数据" + resultCount + "条记录");
	}

	/**
	 * 获取 证券类 科目 资产统计数据的 查询语句
	 */
	private String getStockActItemSql(String actItem) {
		// Returns a T_D_AI_STOCK subquery for one item, portfolio and date, exposing the eight
		// security key fields, the two amounts and the account columns. Its two ? are portfolio
		// then date, and each caller binds them at the spot where it embeds the text. The item
		// code is put into the text between quotes; callers pass AccountItems names.
		String stockItemSql = null;
		String actItemClause = "'" + actItem + "'";
		// Every item except ZQFZ_GYBD and ZQFZ_YZJ is multiplied by a direction: the plan chart's
		// direction for C_KM_CODE_T, else the item's N_FUND_WAY. Example: N_ORIG_MONEY 500 with
		// JD_D becomes -500.
		if (!AccountItems.ZQFZ_GYBD.name().equals(actItem)
				&& !AccountItems.ZQFZ_YZJ.name().equals(actItem)) {// 当处理资产项
			// In this decode any other C_DV_JD_WAY maps to 0, so such a chart entry gives 0 rather
			// than the item direction. exec is joined by the row's own portfolio and date range,
			// so it needs no placeholder of its own.
			stockItemSql = "SELECT A.C_DC_CODE, "
					+ " A.C_SEC_CODE, "
					+ " A.C_SEC_VAR_CODE, "
					+ " A.C_MKT_CODE, "
					+ " A.C_DTA_CODE, "
					+ " A.C_DV_ISSUE_MODE, "
					+ " A.C_DV_VAR_DUR, "
					+ " A.C_DV_INVEST_CLS, "
					+ " A.N_ORIG_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_ORIG_MONEY , "
					+ " A.N_PORT_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_PORT_MONEY , "
					+ " A.C_DAI_CODE, "
					+ " A.C_KM_CODE, "
					+ " A.C_KM_NAME, "
					+ " A.C_DV_KM_CLS, "
					+ " A.C_KM_CODE_T " + " FROM "
					+ " T_D_AI_STOCK A" + " LEFT JOIN "
					+
					// 在处理资产项时，获取方向
					" (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = "
					+ actItemClause
					+ ") B "
					+ "ON 1=1 "
					+ " LEFT JOIN ( "
					+ " select C_PORT_CODE, C_PLAN_CODE, D_BEGIN, D_END from V_E_EXEC_PLAN_RELA "
					+ " where C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
					+ " ON exec.C_PORT_CODE = A.C_PORT_CODE and A.D_STOCK between exec.D_BEGIN and exec.D_END  "
					+ " LEFT JOIN "
					+ " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1, 0) as n_way "
					+ " from t_f_sc_km t "
					+ " where t.n_check_state = 1 and n_order = 0) km "
					+ " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE =  A.C_KM_CODE_T "
					+ " WHERE "
					+ " substr(a.c_year_month,-2,2) <> '00' and "
					+ " A.C_PORT_CODE = ?"
					+ " AND A.D_STOCK = ?"
					+ " AND A.C_DAI_CODE = "
					+ actItemClause;
		} else {
			// ZQFZ items are returned unsigned and without the plan joins, and FZSecAssetOper
			// combines them with its own signs.
			stockItemSql = "SELECT A.C_DC_CODE, "
					+ " A.C_SEC_CODE, "
					+ " A.C_SEC_VAR_CODE, "
					+ " A.C_MKT_CODE, "
					+ " A.C_DTA_CODE, "
					+ " A.C_DV_ISSUE_MODE, "
					+ " A.C_DV_VAR_DUR, "
					+ " A.C_DV_INVEST_CLS, "
					+ " A.N_ORIG_MONEY , "
					+ " A.N_PORT_MONEY , "
					+ " A.C_DAI_CODE, "
					+ " A.C_KM_CODE, "
					+ " A.C_KM_NAME, "
					+ " A.C_DV_KM_CLS, "
					+ " A.C_KM_CODE_T " + " FROM " + " T_D_AI_STOCK A "
					+ " WHERE "
					+ " substr(a.c_year_month,-2,2) <> '00' and "
					+ " A.C_PORT_CODE = ?"
					+ " AND A.D_STOCK = ?"
					+ " AND A.C_DAI_CODE = "
					+ actItemClause;
		}
		return stockItemSql;
	}

    /**
     * Inserts the asset statistics of normal securities that have no cost record on the statistics date.
     *
     * @throws SQLException
     */
    private void normalSecNOCBAssetOper() throws SQLException {
        // C and C1 are the signed ZQTZ_GYBD and ZQTZ_YZJ stock. The outer rows A are themselves
        // ZQTZ_GYBD or ZQTZ_YZJ rows of securities with no ZQTZ_CB row on the day, so every cost
        // slot holds a literal 0 and CB supplies the codes of the last earlier cost position.
        String gzzzSql = getStockActItemSql(AccountItems.ZQTZ_GYBD.name());
        String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
        // HQ subquery from getHqJySql, with the same parameter load and the same placeholder count
        // as in normalSecAssetOper.
        String hqJySql = this.getHqJySql("=");
        // CB is the latest earlier ZQTZ_CB record per security key (MAX(D_STOCK) grouped with all
        // its code columns), and KCYE holds the amount on that date. D1 repeats prrank for the
        // status column. The NOT EXISTS test looks only at security code, portfolio and date, so a
        // security with a cost row in any class on the day is left out.
        StringBuilder normalSecSqlBuilder = new StringBuilder();
        // Unit price: when KCYE's amount equals the HQ trade amount and HQN_FV_ISSUE is non-zero,
        // that value; otherwise the D price, the prrank price, C1 per unit, or the face value for
        // a zero-priced JJ_KFS_HBX. Example: 500 previously held and 500 traded with HQN_FV_ISSUE
        // 100 gives 100. The rate uses E only. Market value is price times amount for HM bonds
        // with cydq '1', the row's own amount for ZQTZ_YZJ rows, and C otherwise.
        normalSecSqlBuilder.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY,")
                .append(" CASE WHEN (NVL(KCYE.N_AMOUNT, 0) - NVL(HQ.N_AMOUNT, 0) = 0) AND (NVL(HQ.HQN_FV_ISSUE,0) != 0) THEN HQ.HQN_FV_ISSUE")
                .append(" ELSE(")
                .append(" CASE WHEN D.N_VA_PRICE IS NULL AND prrank.N_VA_PRICE IS NOT NULL THEN prrank.N_VA_PRICE")// Fill with the last trading day price
                .append(" WHEN D.N_VA_PRICE IS NULL AND prrank.N_VA_PRICE IS NULL THEN ")
                .append(" DECODE(A.N_AMOUNT, 0, 0, ROUND((")
                .append("0 + NVL(C1.N_ORIG_MONEY, 0)")
                .append(") / A.N_AMOUNT, 2))")
                .append(" WHEN D.N_VA_PRICE = 0 AND A.C_SEC_VAR_CODE = 'JJ_KFS_HBX' THEN NVL(N_FV_ISSUE,1)")// Money market funds priced at zero use the face value
                .append(" ELSE D.N_VA_PRICE END")
                .append(" )END, ")
                .append(" NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1) ")// Exchange rate, 1 when no rate expression is set
                .append(" , ")
                .append("A.N_AMOUNT, round(")
                .append("0")
                .append(",2), case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name()).append("') THEN ROUND(NVL(A.N_ORIG_MONEY, 0), 2) else round(")
                .append("NVL(C.N_ORIG_MONEY, 0)")
                .append(", 2) end AS N_ORIG_MV, case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT != 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(")
                .append("NULL")
                .append(",0) - ")
                .append("NVL(C1.N_ORIG_MONEY, 0)")
                .append(", 2) when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT = 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT , 2) ")
                .append(" when A.C_DAI_CODE IN ('").append(AccountItems.ZQTZ_YZJ.name()).append("') THEN 0 ")
                .append(" else round(")
                .append("NVL(C.N_ORIG_MONEY, 0)")
                .append(", 2) end AS N_ORIG_IV, round(")
                .append("0")
                .append(",2) , case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) else round(")
                .append("0 + NVL (C.N_PORT_MONEY, 0)")
                .append(" + NVL (C1.N_PORT_MONEY, 0),2) end AS N_PORT_MV, case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT != 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(")
                .append("NULL")
                .append(",0) - ")
                .append("NVL(C1.N_PORT_MONEY, 0)")
                .append(", 2) when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT = 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT , 2) ")
                .append(" when A.C_DAI_CODE IN ('").append(AccountItems.ZQTZ_YZJ.name()).append("') THEN 0 ")
                .append(" else round(")
                .append("NVL(C.N_PORT_MONEY, 0)")
                .append(", 2) end AS N_PORT_IV, A.C_SEC_CODE, ")
                .append("NVL(F.C_SEC_NAME,' ') , ")
                .append(" NVL(A.C_KM_CODE, CB.C_KM_CODE) AS C_KM_CODE, NVL(A.C_KM_NAME, CB.C_KM_NAME) AS C_KM_NAME, ")
                .append("NVL(CB.C_DV_KM_CLS, 'KC_ZC') AS C_DV_KM_CLS, ")
                .append("NVL(CB.C_DC_CODE, A.C_DC_CODE) AS C_DC_CODE, NVL(CB.C_SEC_CODE, A.C_SEC_CODE) AS C_SEC_CODE, ")
                .append("NVL(CB.C_SEC_VAR_CODE, A.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ")
                .append("NVL(CB.C_MKT_CODE, A.C_MKT_CODE) AS C_MKT_CODE, NVL(CB.C_DTA_CODE, A.C_DTA_CODE) AS C_DTA_CODE, ")
                .append("NVL(CB.C_DV_ISSUE_MODE, A.C_DV_ISSUE_MODE) AS C_DV_ISSUE_MODE, ")
                .append("NVL(CB.C_DV_VAR_DUR, A.C_DV_VAR_DUR) AS C_DV_VAR_DUR, ")
                .append("NVL(CB.C_DV_INVEST_CLS, A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, ")
                .append("NVL(A.C_DAI_CODE,CB.C_DAI_CODE) AS C_DAI_CODE, NVL(CB.C_CA_CODE, A.C_CA_CODE) AS C_CA_CODE, ")
                .append("NVL(CB.C_FEE_CODE, A.C_FEE_CODE) AS C_FEE_CODE, NVL(CB.C_NET_CODE, A.C_NET_CODE) AS C_NET_CODE, ")
                .append("NVL(CB.C_DV_ACC_TYPE, A.C_DV_ACC_TYPE) AS C_DV_ACC_TYPE, NVL(CB.C_DV_FEE_TYPE, A.C_DV_FEE_TYPE) AS C_DV_FEE_TYPE, ")
                .append("NVL(CB.C_DS_CODE, A.C_DS_CODE) AS C_DS_CODE, NVL(CB.C_TD_CHAN_CODE, A.C_TD_CHAN_CODE) AS C_TD_CHAN_CODE, ")
                .append("NVL(D.C_SUSPENSION,D1.C_SUSPENSION) C_SUSPENSION, ")
                .append("(case ")
                .append(" when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' ' when G.N_INCOME_AT_DUE = 0 THEN ' '  when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE)  else   0 || TO_CHAR(G.N_INCOME_AT_DUE)  end)")
                .append(", ")
                .append("NVL(A.C_KM_CODE_T,CB.C_KM_CODE_T) AS C_KM_CODE_T ")
                .append(", NVL(D.N_PRICE_CLOSE,0), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT),2) ")
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2) ")// Exchange rate, 1 when no rate expression is set
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" 	when A.N_AMOUNT is null then 0 ")
                .append(" 	when A.N_AMOUNT = 0 then 0 ")
                .append(" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(DECODE(A.N_AMOUNT,0,0,")
                .append("A.N_ORIG_MONEY")
                .append(" / A.N_AMOUNT,0) + NVL(F.N_FV_ISSUE,0),2) ")
                .append(" 	else round(")
                .append("0")
                .append(" / A.N_AMOUNT,2) ")
                .append(" end")
                .append(", ")
                .append(" round(")
                .append("0")
                .append(",2), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(")
                .append("0 + NVL (C.N_ORIG_MONEY, 0)")
                .append(" + NVL (C1.N_ORIG_MONEY, 0),2) ")
                .append("end ")
                .append(", NVL(D.N_PRICE_BUY,0), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT),2) ")
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2) ")// Exchange rate, 1 when no rate expression is set
                .append("end ")
                .append(", NVL(D.N_PRICE_SELL,0), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0")
                .append("  + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT),2) ")
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append(" round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2) ")// Exchange rate, 1 when no rate expression is set
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT),2)-")
                .append(" round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2)") // Exchange rate, 1 when no rate expression is set
                .append(" - round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", 0 ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(")
                .append("0 + NVL (C.N_ORIG_MONEY, 0)")
                .append(" + NVL (C1.N_ORIG_MONEY, 0),2)")
                .append("- round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT),2) - round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2)")// Exchange rate, 1 when no rate expression is set
                .append("- round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0")
                .append("  + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT),2)")
                .append(" - round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2)")// Exchange rate, 1 when no rate expression is set
                .append("- round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")//Price decimals
                .append(" CASE WHEN D.N_PRICE_DIGIT IS NULL AND PRRANK.N_PRICE_DIGIT IS NULL THEN 0 ")//Current day price empty last day price empty default 0
                .append(" WHEN D.N_PRICE_DIGIT IS NOT NULL AND PRRANK.N_PRICE_DIGIT IS NULL THEN D.N_PRICE_DIGIT")//Current day price not empty last day price empty default current day price precision
                .append(" WHEN D.N_PRICE_DIGIT IS NULL AND PRRANK.N_PRICE_DIGIT IS NOT NULL THEN PRRANK.N_PRICE_DIGIT")//Current day price empty last day price not empty default last day price precision
                .append(" ELSE D.N_PRICE_DIGIT END AS N_PRICE_DIGIT ")//Current day price and last day price not empty default current day price precision
                .append(" FROM T_D_AI_STOCK A ")
                .append(" LEFT JOIN ")
                .append("(SELECT  ")
                .append(" C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS")
                .append(" FROM T_S_DAI_ITEM) B ")
                .append("ON A.C_DAI_CODE = B.C_DAI_CODE ")
                .append(" CROSS JOIN (  ")
                .append(" select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  ")
                .append("where C_PORT_CODE = ? and ? between D_BEGIN and D_END  ")
                .append("and C_PLAN_Type=")
                .append("'AO_LEVEL'")
                .append(" and n_check_state = 1) exec ")
                .append(" LEFT JOIN ").append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
                .append(" from t_f_sc_km t ").append(" where t.n_check_state = 1 ").append(" and t.n_order = 0) km ")
                .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ")
                .append(" LEFT JOIN ").append("(").append(gzzzSql).append(") C")
                .append(" ON (").append("   A.C_DC_CODE = C.C_DC_CODE")
                .append(" AND A.C_SEC_CODE = C.C_SEC_CODE")
                .append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)")
                .append(" AND A.C_MKT_CODE = C.C_MKT_CODE")
                .append(" AND A.C_DTA_CODE = C.C_DTA_CODE")
                .append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
                .append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR")
                .append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
                .append(" LEFT JOIN")
                .append(" (").append(yzjSql).append(") C1")
                .append(" ON (")
                .append("   A.C_DC_CODE = C1.C_DC_CODE")
                .append(" AND A.C_SEC_CODE = C1.C_SEC_CODE")
                .append(" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)")
                .append(" AND A.C_MKT_CODE = C1.C_MKT_CODE")
                .append(" AND A.C_DTA_CODE = C1.C_DTA_CODE")
                .append(" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE")
                .append(" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR")
                .append(" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS")
                .append(" LEFT JOIN")
                .append(" (SELECT D_VAL_ACCT, C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR")
                .append(" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND N_CHECK_STATE = 1 ) D")
                .append(" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)")
                .append(" LEFT JOIN (SELECT * FROM (SELECT C_VAL_PR_CODE, C_DV_INVEST_CLS, N_VA_PRICE, C_SUSPENSION, ")
                .append(" C_DV_ISSUE_MODE, N_PRICE_BUY, N_PRICE_SELL, N_PRICE_CLOSE, D_VAL_ACCT, N_PRICE_DIGIT, ")
                .append(" RANK()OVER(PARTITION BY C_VAL_PR_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE order by D_VAL_ACCT DESC) r_rank ")                                                                                            //Last day price
                .append(" FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' ")
                .append(" AND D_VAL_ACCT < ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) WHERE r_rank = 1) prrank ")
                .append(" ON (A.C_SEC_CODE = prrank.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = prrank.C_DV_INVEST_CLS AND ")
                .append(" A.C_DV_ISSUE_MODE = prrank.C_DV_ISSUE_MODE) ")
                .append(" LEFT JOIN")//Latest earlier price of each security
                .append(" (select a1.*, rownum rn1 from (SELECT C_VAL_PR_CODE, C_DV_INVEST_CLS, N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT, ")
                .append(" RANK() OVER(PARTITION BY C_VAL_PR_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE ORDER BY D_VAL_ACCT DESC) r_rank  ")
                .append(" FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT < ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') ) a1 where r_rank = 1) D1 ")
                .append(" ON (A.C_SEC_CODE = D1.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D1.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D1.C_DV_ISSUE_MODE) ")
                .append(" LEFT JOIN")
                .append(" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR")
                .append(" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) E")
                .append(" ON (A.C_DC_CODE = E.C_VAL_PR_CODE )")
                .append(" LEFT JOIN")
                .append(" (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F")
                .append(" ON (A.C_SEC_CODE = F.C_SEC_CODE)")
                .append(" LEFT JOIN")
                .append(" (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, ")
                .append(" case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE ")
                .append(" when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due ")
                .append(" ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE ")
                .append(" from R_P_CO_FI_ACT_IMCOME a ")
                .append(" left join T_D_SV_FI_INCOME b ")
                .append(" on a.c_sec_code = b.c_sec_code ")
                .append(" where b.N_CHECK_STATE = 1 ")
                .append(" AND b.d_income = ? ) G ")
                .append(" ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) ")
                .append(" LEFT JOIN ( ").append(hqJySql).append(" ) HQ ")
                .append("  ON  A.C_SEC_CODE = HQ.C_SEC_CODE ")
                .append("  AND A.C_SEC_VAR_CODE = HQ.C_SEC_VAR_CODE ")
                .append("  AND A.C_MKT_CODE = HQ.C_MKT_CODE ")
                .append("  AND A.C_DV_INVEST_CLS = HQ.C_DV_INVEST_CLS ")
                .append("  AND A.C_DV_ISSUE_MODE = HQ.C_DV_ISSUE_MODE ")
                .append("  AND A.C_DTA_CODE = HQ.C_DTA_CODE ")
                // Latest earlier cost stock record of each security
                .append(" LEFT JOIN (SELECT MAX(D_STOCK) AS MAX_D_DTOCK, A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ")
                .append(" A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_TD_CHAN_CODE, ")
                .append(" A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME, ")
                .append(" A.C_DV_KM_CLS, A.C_KM_CODE_T, A.C_DS_CODE, A.C_DV_FEE_TYPE, A.C_DV_ACC_TYPE, A.C_NET_CODE, A.C_FEE_CODE, A.C_CA_CODE ")
                .append(" FROM T_D_AI_STOCK A ")
                .append(" WHERE A.C_PORT_CODE =  ? AND SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' ")
                .append(" AND A.D_STOCK < ? ")
                .append(" AND A.C_DAI_CODE = 'ZQTZ_CB' ")
                .append(" GROUP BY A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, ")
                .append(" A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_TD_CHAN_CODE, ")
                .append(" A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME,  ")
                .append(" A.C_DV_KM_CLS, A.C_KM_CODE_T, A.C_DS_CODE, A.C_DV_FEE_TYPE, A.C_DV_ACC_TYPE, A.C_NET_CODE, A.C_FEE_CODE, A.C_CA_CODE ")
                .append(" ) CB ")
                .append(" ON  A.C_SEC_CODE = CB.C_SEC_CODE  ")
                .append(" AND A.C_SEC_VAR_CODE = CB.C_SEC_VAR_CODE AND A.C_MKT_CODE = CB.C_MKT_CODE ")
                .append(" AND A.C_DTA_CODE = CB.C_DTA_CODE AND A.C_DV_ISSUE_MODE =CB.C_DV_ISSUE_MODE ")
                .append(" AND A.C_DV_INVEST_CLS = CB.C_DV_INVEST_CLS ")
                // Cost stock quantity on that date
                .append(" LEFT JOIN ( ")
                .append("  SELECT A.D_STOCK, ")
                .append("  A.N_AMOUNT, ")
                .append("  A.C_DC_CODE, ")
                .append("  A.C_SEC_CODE, ")
                .append("  A.C_SEC_VAR_CODE, ")
                .append("  A.C_MKT_CODE, ")
                .append("  A.C_DTA_CODE, ")
                .append("  A.C_DV_ISSUE_MODE, ")
                .append("  A.C_DV_INVEST_CLS  ")
                .append("  FROM T_D_AI_STOCK A  ")
                .append("  WHERE A.C_PORT_CODE =  ? AND SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' ")
                .append("  AND A.D_STOCK < ? ")
                .append("  AND A.C_DAI_CODE = 'ZQTZ_CB' ")
                .append("  ) KCYE  ")
                .append("  ON  A.C_SEC_CODE = KCYE.C_SEC_CODE ")
                .append("  AND A.C_SEC_VAR_CODE = KCYE.C_SEC_VAR_CODE ")
                .append("  AND A.C_MKT_CODE = KCYE.C_MKT_CODE ")
                .append("  AND A.C_DV_INVEST_CLS = KCYE.C_DV_INVEST_CLS ")
                .append("  AND A.C_DV_ISSUE_MODE = KCYE.C_DV_ISSUE_MODE ")
                .append("  AND A.C_DTA_CODE = KCYE.C_DTA_CODE ")
                .append("  AND CB.MAX_D_DTOCK = KCYE.D_STOCK ")
                .append(" WHERE NOT EXISTS(")  // Only securities without a cost record on the statistics date
                .append(" SELECT 1 FROM T_D_AI_STOCK T ")
                .append(" WHERE T.C_DAI_CODE = 'ZQTZ_CB' ")
                .append("  AND T.C_SEC_CODE = A.C_SEC_CODE ")
                .append("  AND T.C_PORT_CODE = ?")
                .append("  AND T.D_STOCK = ?")
                .append(")")
                .append("  AND substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'")
                .append("  AND A.C_PORT_CODE = ?")
                .append("  AND A.D_STOCK = ?")
                .append("  AND (A.C_DAI_CODE = 'ZQTZ_YZJ' OR A.C_DAI_CODE = 'ZQTZ_GYBD') ");

        // The literal 0 and NULL pieces stand in the cost slots, so NVL(NULL,0) is 0 and the HM
        // valuation change becomes price times amount minus C1. ZQTZ_YZJ rows get 0 in every value
        // and profit CASE.
        String normalSecSql = this.getInsertAssetStatsSql() + " (" + normalSecSqlBuilder.toString() + ")";

        // holidayDate holds the statistics date converted for binding; it is bound at every date
        // placeholder.
        java.sql.Date holidayDate = YssFun.toSqlDate(assetStatsDate);

        ArrayList<Object> parList = new ArrayList<>();
        parList.add(holidayDate); // Date
        parList.add(port); // Fund code

        // Load the accounting parameters if they are not loaded yet
        if (statsParams.keySet().size() == 0) {
            // Same lazy load as in the other helpers; a failure is written as a warning and to the
            // debug log.
            try {
                getActSummaryParams(port, assetStatsDate);
            } catch (YssException e) {
                detailLog.setBusiItemName("警告");
                detailLog.createWarnTableLog("统计分析获取参数失败：" + e.getMessage());
                logger.debug("统计分析获取参数失败：" + e.getMessage());
            }
        }
        // SV_ZB_CYDQ_SZL; when absent a warning is logged and "0" is bound, which disables the HM
        // branches.
        Object cydq = null;
        if (statsParams != null && statsParams.get("SV_ZB_CYDQ_SZL") != null) {
            cydq = statsParams.get("SV_ZB_CYDQ_SZL");
        } else {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("证券类资产统计获取核算参数：持有到期类资产市值列是否等于行情*数量失败");
        }

        // Six cydq values: one for N_ORIG_MV, two for N_ORIG_IV, one for N_PORT_MV and two for
        // N_PORT_IV, in their order in the text.
        parList.add(cydq == null ? "0" : cydq.toString());// Whether the held-to-maturity market value equals price * quantity
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());

        // exec, C and C1 take portfolio then date; D, prrank, D1 and E take date then portfolio; G
        // takes the date alone.
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        // HQ takes the portfolio and then five dates, the count getHqJySql emits for its two
        // handled settings.
        parList.add(port);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(holidayDate);
        // Portfolio and date for CB, KCYE, the NOT EXISTS check and the main WHERE, in that order.
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);

        int list = 0;
        try {
            // A failed insert is logged as a warning, and list holds the inserted row count for
            // the debug line.
            list = QueryRunner.update(conn, normalSecSql, parList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("插入证券类-资产统计数据（无成本）失败：" + e.getMessage());
        }
        logger.debug("插入证券类-资产统计数据（无成本）" + list + "条记录");
    }

    /**
     * 处理证券类（可供出售和持有到期）溢折价无成本部分的资产统计数据，
     * 只插入在T_D_AI_STOCK中没有对应成本（ZQTZ_CB）记录的溢折价的原值和市值
     * @throws SQLException
     */
    private void yzjNOCBAssetOper() throws SQLException {
        // C is the signed ZQTZ_YZJ stock. A rows are ZQTZ_YZJ rows in IC_FS, IC_HM or IC_SL whose
        // security has no ZQTZ_CB row in those classes on the day. As in yzjAssetOper, C's amount
        // goes only into the cost columns, with B1's ZQTZ_YZJ direction as the fallback.
        String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
        StringBuilder yzjBuilder = new StringBuilder()
                .append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B1.N_FUND_WAY) as N_WAY, 0 , 0 , 0 , round(C.N_ORIG_MONEY,2), 0, 0, round(C.N_PORT_MONEY,2), 0, 0, C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, C.C_MKT_CODE, C.C_DTA_CODE, C.C_DV_ISSUE_MODE, C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, ' ', 0 , C.C_KM_CODE_T,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 0, 0 , 0, 0, 0, 0, 0,  0  FROM  T_D_AI_STOCK A")
                .append(" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE")
                .append(" CROSS JOIN (" +
                        "  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA " +
                        " where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
                        " and C_PLAN_Type='AO_LEVEL' and n_check_state = 1)" +
                        " exec " +
                        " LEFT JOIN " +
                        " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way " +
                        " from t_f_sc_km t " +
                        " where t.n_check_state = 1 and n_order = 0) km " +
                        " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ")
                .append(" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM WHERE C_DAI_CODE = 'ZQTZ_YZJ') B1 ON 1 = 1")
                .append(" JOIN (").append(yzjSql).append(") C")
                .append(" ON (   A.C_DC_CODE = C.C_DC_CODE")
                .append(" AND A.C_SEC_CODE = C.C_SEC_CODE").append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)")
                .append(" AND A.C_MKT_CODE = C.C_MKT_CODE")
                .append(" AND A.C_DTA_CODE = C.C_DTA_CODE")
                .append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
                .append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR")
                .append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
                .append(" LEFT JOIN")
                .append(" (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F")
                .append(" ON (A.C_SEC_CODE = F.C_SEC_CODE)").append(" WHERE NOT EXISTS(");
        // The NOT EXISTS test matches on security code alone within the three classes, so any
        // ZQTZ_CB row of the security in them excludes all of its ZQTZ_YZJ rows.
        yzjBuilder.append(" SELECT 1 FROM T_D_AI_STOCK T ")
                .append(" WHERE T.C_DAI_CODE = 'ZQTZ_CB' ").append("  AND T.C_SEC_CODE = A.C_SEC_CODE ")
                .append("  AND T.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL') ").append("  AND T.C_PORT_CODE = ?")
                .append("  AND T.D_STOCK = ? ").append(")")
                .append("  AND substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'")
                .append("  AND A.C_PORT_CODE = ?").append("  AND A.D_STOCK = ?").append("  AND A.C_DAI_CODE ='ZQTZ_YZJ'")
                .append("  AND A.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL')");

        String insertYzjSql = this.getInsertAssetStatsSql() + " (" + yzjBuilder.toString() + ")";
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        ArrayList<Object> sqlParams = new ArrayList<>();
        // Date and portfolio for the SELECT list, then portfolio and date for exec, for C, for the
        // NOT EXISTS check and for the WHERE.
        sqlParams.add(sqlAssetStatsDate);
        sqlParams.add(port);
        sqlParams.add(port);
        sqlParams.add(sqlAssetStatsDate);
        sqlParams.add(port);
        sqlParams.add(sqlAssetStatsDate);
        sqlParams.add(port);
        sqlParams.add(sqlAssetStatsDate);
        sqlParams.add(port);
        sqlParams.add(sqlAssetStatsDate);
        int count = 0;
        try {
            // A failed insert is logged as a warning and count stays 0.
            count = QueryRunner.update(this.conn, insertYzjSql, sqlParams);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("插入证券类-可供出售类或者持有到期类-溢折价(无成本)-资产统计数据失败 " + e.getMessage());
        }
        logger.debug("插入证券类-可供出售类或者持有到期类-溢折价(无成本)-资产统计数据" + count + "条记录");
    }

    /**
     * 获取证券投资中间表指定动作项目的资产统计数据sql
     * @param actItem 动作项目代码
     * @return 证券投资中间表指定动作项目的资产统计数据sql
     */
    private String getStockJzzbActItemSql(String actItem) {
        // The same signed item query as the asset branch of getStockActItemSql, plus C_FEE_CODE
        // for the fee-code join in jzzbAssetOper. This decode has no default, so an unmatched
        // direction is null and nvl falls back to N_FUND_WAY. Placeholders: portfolio, then date.
        String stockItemSql = null;
        String actItemClause = "'" + actItem + "'";
        stockItemSql = new StringBuilder().append("SELECT A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,  A.C_DTA_CODE,  A.C_DV_ISSUE_MODE,  A.C_DV_VAR_DUR,  A.C_DV_INVEST_CLS,  A.N_ORIG_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_ORIG_MONEY , A.N_PORT_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_PORT_MONEY , A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME, A.C_DV_KM_CLS, A.C_KM_CODE_T,A.C_FEE_CODE  ").append(" FROM")
                .append("   T_D_AI_STOCK A LEFT JOIN (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = ")
                .append(actItemClause).append(") B ON 1=1").append(" LEFT JOIN")
                .append(" ( ").append(" select C_PORT_CODE, C_PLAN_CODE, D_BEGIN, D_END from V_E_EXEC_PLAN_RELA ")
                .append(" where C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec ")
                .append(" ON exec.C_PORT_CODE = A.C_PORT_CODE and A.D_STOCK between exec.D_BEGIN and exec.D_END ")
                .append(" LEFT JOIN ")
                .append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
                .append(" from t_f_sc_km t ").append(" where t.n_check_state = 1 and t.n_order = 0) km ")
                .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ").append(" WHERE ")
                .append(" substr(a.c_year_month,-2,2) <> '00' and ").append(" A.C_PORT_CODE = ?")
                .append(" AND A.D_STOCK = ?").append(" AND A.C_DAI_CODE = ").append(actItemClause)
                .toString();

        return stockItemSql;
    }

    /**
     * 获取证券投资中间表指定动作项目的资产统计数据sql（汇总）
     * @param actItem 动作项目代码
     * @return 证券投资中间表指定动作项目的资产统计数据sql（汇总）
     */
    private String getStockJzzbHzActItemSql(String actItem) {
        // Sums the amounts per currency, code, variety, market, C_DTA_CODE, issue mode, duration,
        // class, item and account class, then applies the direction. km.N_WAY and B.N_FUND_WAY are
        // in the GROUP BY because they appear outside the SUM, so rows under different directions
        // stay apart. Example: fee rows of 100 and 50 under direction -1 give one row of -150.
        String stockItemSql = null;
        String actItemClause = "'" + actItem + "'";
        stockItemSql = new StringBuilder().append("SELECT A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,")
                .append("  A.C_DTA_CODE,")
                .append("  A.C_DV_ISSUE_MODE,")
                .append("  A.C_DV_VAR_DUR,")
                .append("  A.C_DV_INVEST_CLS,")
                .append("  sum(A.N_ORIG_MONEY) * nvl(km.N_WAY,B.N_FUND_WAY) AS N_ORIG_MONEY , sum(A.N_PORT_MONEY) * nvl(km.N_WAY,B.N_FUND_WAY) AS N_PORT_MONEY , A.C_DAI_CODE, A.C_DV_KM_CLS")
                .append(" FROM")
                .append("   T_D_AI_STOCK A LEFT JOIN (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = ")
                .append(actItemClause).append(") B ON 1=1").append(" LEFT JOIN")
                .append(" ( ").append(" select C_PORT_CODE, C_PLAN_CODE, D_BEGIN, D_END from V_E_EXEC_PLAN_RELA ")
                .append(" where C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec ")
                .append(" ON exec.C_PORT_CODE = A.C_PORT_CODE and A.D_STOCK between exec.D_BEGIN and exec.D_END ")
                .append(" LEFT JOIN ")
                .append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
                .append(" from t_f_sc_km t ").append(" where t.n_check_state = 1 and t.n_order = 0) km ")
                .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ").append(" WHERE ")
                .append(" substr(a.c_year_month,-2,2) <> '00' and ").append(" A.C_PORT_CODE = ?")
                .append(" AND A.D_STOCK = ?").append(" AND A.C_DAI_CODE = ").append(actItemClause)
                .append("  group by A.C_DC_CODE,A.C_SEC_CODE, A.C_SEC_VAR_CODE,A.C_MKT_CODE,")
                .append("  A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_DV_VAR_DUR,A.C_DV_INVEST_CLS,")
                .append("  A.C_DAI_CODE,A.C_DV_KM_CLS,km.N_WAY, B.N_FUND_WAY")
                .toString();

        return stockItemSql;
    }
	
	/**
	 * 证券类-溢折价(无成本)-估值表插入成本行
	 * @throws SQLException 
	 */
	private void yzjNOCBAssetOperInsert() throws SQLException {
		// 溢折价科目的库存数据
		String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
		// Builds rows for the same securities as yzjNOCBAssetOper. The account code and
		// C_KM_CODE_T are rewritten with replace('99','01'), and C's signed amounts go into value
		// columns rather than cost, with the prices left at 0.
		String yzjAssetSql = new StringBuilder()
				.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY,")
				.append(" 0 , 0 , 0 , 0, ")
				.append("round(C.N_ORIG_MONEY,2), 0, 0, round(C.N_PORT_MONEY,2), 0, C.C_SEC_CODE, ")
				.append("NVL(F.C_SEC_NAME,' ') ,  replace (c.c_km_code,'99','01'), C.C_KM_NAME, ")
				.append("NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, C.C_MKT_CODE, ")
				.append("C.C_DTA_CODE, C.C_DV_ISSUE_MODE, C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, ")
				.append("A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, ")
				.append("A.C_TD_CHAN_CODE, ' ', 0 , replace (C.C_KM_CODE_T,'99','01'), ")
				.append(" 0, round(C.N_ORIG_MONEY,2), ")
				.append(" round(C.N_PORT_MONEY,2), ")
				.append(" 0, ")
				.append(" round(C.N_ORIG_MONEY,2), ")
				.append(" round(C.N_PORT_MONEY,2), ")
				.append(" 0, ")
				.append(" round(C.N_ORIG_MONEY,2), ")
				.append(" round(C.N_PORT_MONEY,2), ")
				.append(" 0, ")
				.append(" round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append(" round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append("round(C.N_ORIG_MONEY,2) , round(C.N_PORT_MONEY,2), ")
				.append("round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append("round(C.N_ORIG_MONEY,2), round(C.N_PORT_MONEY,2), ")
				.append(" 0 ")
				.append(" FROM  T_D_AI_STOCK A ")
				.append("LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS ")
				.append("FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
				.append("CROSS JOIN (  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  ")
				.append("where C_PORT_CODE = ? and ? between D_BEGIN and D_END  ")
				.append("and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec  ")
				.append("LEFT JOIN  ")
				.append("(select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way  ")
				.append("from t_f_sc_km t  ")
				.append("where t.n_check_state = 1 and t.n_order = 0) km  ")
				.append("ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T  ")
				.append("LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS ")
				.append("FROM T_S_DAI_ITEM ")
				.append("WHERE C_DAI_CODE = 'ZQTZ_YZJ') B1 ")
				.append("ON 1 = 1 JOIN (")
				.append(yzjSql).append(") C")
				.append(" ON (   A.C_DC_CODE = C.C_DC_CODE")
				.append(" AND A.C_SEC_CODE = C.C_SEC_CODE")
				.append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)")
				.append(" AND A.C_MKT_CODE = C.C_MKT_CODE")
				.append(" AND A.C_DTA_CODE = C.C_DTA_CODE")
				.append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
				.append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR")
				.append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
				.append(" LEFT JOIN")
				.append(" (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE")
				.append(" WHERE N_CHECK_STATE = 1) F")
				.append(" ON (A.C_SEC_CODE = F.C_SEC_CODE)")
				.append(" WHERE NOT EXISTS(")
				.append(" SELECT 1 FROM T_D_AI_STOCK T ")
				.append(" WHERE T.C_DAI_CODE = 'ZQTZ_CB' ")
				.append("  AND T.C_SEC_CODE = A.C_SEC_CODE ")
				.append("  AND T.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL') ")
				.append("  AND T.C_PORT_CODE = ?")
				.append("  AND T.D_STOCK = ? ")
				.append(")")
				.append("  AND substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'")
				.append("  AND A.C_PORT_CODE = ?")
				.append("  AND A.D_STOCK = ?")
				.append("  AND A.C_DAI_CODE ='ZQTZ_YZJ'")
				.append("  AND A.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL')")
				.toString();

		// Wraps the SELECT after the insert text.
		yzjAssetSql = getInsertAssetStatsSql() + " (" + yzjAssetSql + ")";
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ArrayList<Object> sqlParams = new ArrayList<>();
		// Date and portfolio for the SELECT list, then portfolio and date for exec, for C, for the
		// NOT EXISTS check and for the WHERE.
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// This call has no try/catch, so an SQLException goes straight to the caller instead of
		// becoming a warning row.
		int count = QueryRunner.update(conn, yzjAssetSql, sqlParams);
		logger.debug(new StringBuilder().append("插入证券类-溢折价(无成本)-估值表插入成本行-资产统计数据")
				.append(count).append("条记录").toString());
	}
	
	/**
	 * Reads the day's ZQTZ_CB securities with getStockInfo and fetches the portfolio's bond
	 * settings for the date from FiParaHandler. getFiInterestModeToTemp then produces the
	 * StockPojo list that insertStockPojos writes to R_P_CO_FI_ACT_IMCOME. The statistics
	 * statements later join that table as G. The conn parameter shadows the inherited field;
	 * assetStats passes that same connection, so the inserts join its transaction.
	 */
	private void generateBondEqu(Connection conn, String port, java.sql.Date sqlAssetStatsDate) throws SQLException {
		// Bound in the order of getStockInfo's placeholders: portfolio, then date.
		Object[] params = {port, sqlAssetStatsDate};
        String stockInfoSql = getStockInfo();
        List<StockPojo> stockPojos = QueryRunner.query(conn, stockInfoSql, params, StockPojo.class);

        //获取核算设置债券计息
        HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(conn, port, sqlAssetStatsDate);
        // The query result is passed on as a raw ArrayList; insertStockPojos expects StockPojo
        // elements in the list that comes back.
        ArrayList sp_list = FiParaHandler.getInstance().getFiInterestModeToTemp(fiActParams, (ArrayList) stockPojos);

        insertStockPojos(conn, sp_list);
    }
	
	/**
	 * Selects the distinct ZQTZ_CB holdings of the portfolio on the date together with C_DV_AI_MOD
	 * from the security base. Year-month values ending in 00 are skipped, as in every statistics
	 * statement.
	 */
	private String getStockInfo() {
        StringBuffer siSql = new StringBuffer();

        siSql.append("select distinct t.c_port_code, t.c_sec_code, t.c_sec_var_code, t.c_mkt_code, t.d_stock, ");
        siSql.append("t.c_dv_invest_cls, sv.c_dv_ai_Mod from t_d_ai_stock t ");
        siSql.append("left join t_p_sv_sec_base sv on t.c_sec_code = sv.c_sec_code ");
        siSql.append("where t.c_dai_code = 'ZQTZ_CB' ");
		siSql.append("and t.C_PORT_CODE = ? ");
		siSql.append("and t.D_STOCK = ? ");
		siSql.append("and substr(t.c_year_month,-2,2) <> '00' ");
        return siSql.toString();
    }
	
	
	/**
	 * Batch-inserts the security code, interest mode and investment class of each StockPojo. A
	 * null connection returns without doing anything. An SQLException is rethrown so that
	 * assetStats skips its commit; any other exception is printed and not rethrown. The statement
	 * is released in finally on every path.
	 */
	private void insertStockPojos(Connection conn, ArrayList<StockPojo> sp_list) throws SQLException {
        if (conn == null) {
            return;
        }

        StringBuilder insertSQL = new StringBuilder();
        insertSQL.append(" INSERT INTO R_P_CO_FI_ACT_IMCOME ");
        insertSQL.append(" (");
        insertSQL.append(" C_SEC_CODE, C_DV_INT_MODE, C_DV_INVEST_CLS ");
        insertSQL.append(" ) ");
        insertSQL.append(" VALUES (?, ?, ?)");

        PreparedStatement insertPstmt = null;

        try {
            // The statement is prepared once and reused for every row in the loop below.
            insertPstmt = conn.prepareStatement(insertSQL.toString());
            for (StockPojo stockPojo : sp_list) {
                if (stockPojo == null) {
                    return;
                }
                insertPstmt.setString(1, stockPojo.getC_SEC_CODE());
                insertPstmt.setString(2, stockPojo.getC_DV_INT_MODE());
                insertPstmt.setString(3, stockPojo.getC_DV_INVEST_CLS());
                insertPstmt.addBatch();
            }

            // A single executeBatch sends every queued row; an empty list queues nothing.
            insertPstmt.executeBatch();
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.cleanUp(insertPstmt);
        }
    }
	
	/**
	 * 组合债券交易的sql
	 * 
     * @throws SQLException 
	 */
	public String getHqJySql(String operator) throws SQLException {
		// Returns, for each HQN_FV_ISSUE and security key (code, variety, market, class, issue
		// mode, C_DTA_CODE), the summed N_TD_AMOUNT of the portfolio's checked ZQJY trades.
		// Callers compare that sum with the held amount: when they are equal and HQN_FV_ISSUE is
		// non-zero, HQN_FV_ISSUE becomes the unit price. Example: 800 held with trades summing to
		// 800 and HQN_FV_ISSUE 100.5 gives a price of 100.5.
		String sql = null;
		// 从设置中读取债券换手方式处理设置
		if (statsParams.keySet().size() == 0) {
			// Same lazy parameter load as the helpers; a failure is only logged at debug level.
			try {
				getActSummaryParams(port, assetStatsDate);
			} catch (YssException e) {
				logger.debug(new StringBuilder().append("统计分析获取参数失败：").append(e.getMessage()).toString());
			}
		}

		// AO_ZQ_GZZZ_HSSL picks the trade filter. Null or ZQHS_SLTJ_HS takes ZQJY_HS and ZQJY_DF
		// trades on or after the date; ZQHS_SLTJ_HSSB takes ZQJY_HSSB trades on or before it. Any
		// other value adds no date or trade-code condition, and the text then has two fewer date
		// placeholders.
		String hsType = statsParams.get("AO_ZQ_GZZZ_HSSL");
		StringBuffer buff = new StringBuffer();
		// The outer SELECT lists exactly the columns that the callers' HQ joins and price
		// expressions use: the value, the summed amount and the six key fields.
		buff.append(" SELECT  ");
		buff.append(" \t\tHQN_FV_ISSUE, ");
		buff.append(" \t\tSUM(N_TD_AMOUNT) AS N_AMOUNT, ");
		buff.append(" \t\tA.C_SEC_CODE, ");
		buff.append("\t\tA.C_SEC_VAR_CODE, ");
		buff.append(" \t\tA.C_MKT_CODE, ");
		buff.append(" \t\tA.C_DV_INVEST_CLS, ");
		buff.append(" \t\tA.C_DV_ISSUE_MODE, ");
		buff.append(" \t\tA.C_DTA_CODE ");
		buff.append(" FROM ( ");
		buff.append(" SELECT  ");
		buff.append(" T1.C_PORT_CODE, ");
		buff.append(" T1.C_SEC_CODE, ");
		buff.append(" T1.C_SEC_VAR_CODE, ");
		buff.append(" T1.C_DC_CODE, ");
		buff.append(" T1.C_MKT_CODE, ");
		buff.append(" T1.C_DV_INVEST_CLS, ");
		buff.append(" T1.C_DV_ISSUE_MODE, ");
		buff.append(" T1.C_DTA_CODE, ");
		buff.append(" T1.C_DV_VAR_DUR, ");
		buff.append(" T1.N_TD_AMOUNT, ");
		buff.append(" T1.D_TRADE, ");
		buff.append(" T1.D_DATE, ");
		// HQN_FV_ISSUE is PAY.N_REM_COR when either the soldback price or N_REM_COR is non-null,
		// and SEC.N_FV_ISSUE otherwise.
		buff.append(" NVL2(NVL(SD.N_SOLDBACK_PRICE,PAY.N_REM_COR),PAY.N_REM_COR,SEC.N_FV_ISSUE)  AS HQN_FV_ISSUE, ");
		buff.append(" SEC.D_END, ");
		buff.append(" CASE WHEN PARA1.C_DV_PARAMS_VALUE = 'YWR_XC' THEN PAY.D_END + 1 ELSE PAY.D_END END AS D_END2 ");
		// T1 holds the portfolio's checked ZQJY trades; its first placeholder is the portfolio,
		// which callers bind before all the dates.
		buff.append(" FROM (SELECT C_PORT_CODE, ");
		buff.append("               C_SEC_CODE, ");
		buff.append("               C_SEC_VAR_CODE, ");
		buff.append("               C_DT_CODE, ");
		buff.append("               C_DC_CODE, ");
		buff.append("               C_MKT_CODE, ");
		buff.append("               C_DV_INVEST_CLS, ");
		buff.append("               C_DV_ISSUE_MODE, ");
		buff.append("               C_DTA_CODE, ");
		buff.append("               C_DV_VAR_DUR, ");
		buff.append("               N_TD_AMOUNT, ");
		buff.append("               D_TRADE, ");
		buff.append("               D_DATE ");
		buff.append("        FROM T_D_AC_TRADE_IVT  ");
		buff.append("         WHERE C_PORT_CODE = ?  ");
		buff.append("         AND C_TD_TYPE = 'ZQJY' ");

		// Inner date filter of the chosen branch, the first date placeholder.
		if (hsType == null || hsType.equals("ZQHS_SLTJ_HS")) {
			buff.append("         AND ? <= D_TRADE  ");
			buff.append("         AND C_DT_CODE IN ('ZQJY_HS','ZQJY_DF') ");
		} else if (hsType.equals("ZQHS_SLTJ_HSSB")) {
			buff.append("         AND ? >= D_TRADE  ");
			buff.append("      AND C_DT_CODE IN ('ZQJY_HSSB')");
		}
		buff.append("         AND N_CHECK_STATE = 1)T1 ");
		// PARA1 is the portfolio-level CO_ZQHSYWRQ setting valid on the date, else the platform
		// value from T_S_DSP_PARA; it adds one date placeholder.
		buff.append(" LEFT JOIN (SELECT DISTINCT A.C_PORT_CODE, ");
		buff.append("                           NVL(B.C_DV_PARAMS_VALUE, ");
		buff.append("                           C.C_DV_PLAT_VALUE) AS C_DV_PARAMS_VALUE ");
		buff.append("             FROM T_P_AB_PORT A ");
		buff.append("             LEFT JOIN (SELECT C_PORT_CODE, ");
		buff.append("                              C_DSP_CODE, ");
		buff.append("                              C_DV_PARAMS_VALUE ");
		buff.append("                         FROM V_P_AO_PARAMS ");
		buff.append("                        WHERE N_CHECK_STATE = 1");
		buff.append("                          AND C_DSP_CODE = 'CO_ZQHSYWRQ' ");
		buff.append("                          AND  ? BETWEEN D_BEGIN AND D_END) B ");
		buff.append("               ON A.C_PORT_CODE = B.C_PORT_CODE ");
		buff.append("             JOIN (SELECT C_DV_PLAT_VALUE ");
		buff.append("                    FROM T_S_DSP_PARA ");
		buff.append("                   WHERE C_DSP_CODE = 'CO_ZQHSYWRQ') C ");
		buff.append("               ON 1 = 1 ");
		buff.append("            WHERE A.N_CHECK_STATE = 1 ");
		buff.append("              AND A.C_PORT_CODE IS NOT NULL) PARA1 ");
		buff.append("              ON T1.C_PORT_CODE = PARA1.C_PORT_CODE ");
		
		// PAY is an inner join, so only securities with a checked payment period covering the date
		// are kept; one date placeholder.
		buff.append(" JOIN (SELECT C_SEC_CODE, N_REM_COR,D_END ");
		buff.append("             FROM T_D_SV_FI_PAY ");
		buff.append("            WHERE N_CHECK_STATE = 1 ");
		buff.append("              AND ? BETWEEN D_BEGIN AND D_END) PAY ");
		buff.append("              ON T1.C_SEC_CODE = PAY.C_SEC_CODE ");
		// SEC keeps listed securities with C_DV_RIGHT HSQ or SHQ on the date, one date
		// placeholder. The DECODE pairs ZQJY_HS and ZQJY_HSSB trades with HSQ and any other trade
		// code with SHQ.
		buff.append(" JOIN (SELECT C_SEC_CODE,D_END,C_DV_RIGHT,N_FV_ISSUE ");
		buff.append("             FROM T_P_SV_SEC_BASE SEC ");
		buff.append("             WHERE N_CHECK_STATE = 1 ");
		buff.append("             AND C_DV_RIGHT IN ('HSQ','SHQ') ");
		buff.append("             AND  ? BETWEEN D_TO_LIST AND D_OFF_LIST) SEC ");
		buff.append("             ON T1.C_SEC_CODE = SEC.C_SEC_CODE ");
		buff.append("  AND (DECODE(T1.C_DT_CODE,'ZQJY_HS','HSQ','ZQJY_HSSB','HSQ','SHQ') = SEC.C_DV_RIGHT");
		buff.append("   OR DECODE(T1.C_DT_CODE,'ZQJY_HS','HSSHQ','ZQJY_HSSB','HSSHQ','SHQ') = SEC.C_DV_RIGHT )");
		// 关联回售信息
		buff.append("   LEFT JOIN T_P_SV_SEC_SOLDBACK SD ON SD.C_SEC_CODE = T1.C_SEC_CODE AND SD.C_MKT_CODE = T1.C_MKT_CODE ");
		// SD requires the trade date to fall inside the soldback window and only feeds the NVL2
		// test of HQN_FV_ISSUE.
		buff.append("   AND T1.D_TRADE BETWEEN SD.D_SOLDBACK_BEGIN AND SD.D_SOLDBACK_END ");
		buff.append("    )A");

		// The outer WHERE repeats the date filter of the chosen branch and adds the last date
		// placeholder.
		if (hsType == null || hsType.equals("ZQHS_SLTJ_HS")) {
			buff.append("  WHERE ? <= A.D_TRADE ");
		} else if (hsType.equals("ZQHS_SLTJ_HSSB")) {
			buff.append("  WHERE ? >= A.D_TRADE ");
		}

		// Grouping by HQN_FV_ISSUE as well means a security whose trades map to different values
		// yields more than one HQ row.
		buff.append(" GROUP BY  ");
		buff.append(" \t\tHQN_FV_ISSUE, ");
		buff.append(" \t\tA.C_SEC_CODE, ");
		buff.append("\t\tA.C_SEC_VAR_CODE, ");
		buff.append(" \t\tA.C_MKT_CODE, ");
		buff.append(" \t\tA.C_DV_INVEST_CLS, ");
		buff.append(" \t\tA.C_DV_ISSUE_MODE, ");
		buff.append(" \t\tA.C_DTA_CODE ");
		
		// The text is built fresh on every call, so a change to AO_ZQ_GZZZ_HSSL between calls
		// changes both the filter and the placeholder count.
		sql = buff.toString();
		return sql;
		
	}

}
