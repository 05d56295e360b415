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

/**
 * 证券估值统计
 *
 */
public class AdmSecAssetStats extends AbAssetStats {

	public AdmSecAssetStats(Connection conn) {
		super(conn);
	}

	private String port = null;
	private Date assetStatsDate = null;
	/**
	 * Stores port and assetStatsDate in fields so the private steps can read them. The steps take
	 * no arguments, so these fields must be set before any step runs.
	 */
	@Override
	public void assetStats(String port, Date assetStatsDate)
			throws SQLException, YssException {
		try {
			// Auto-commit is turned off so all step inserts commit together at line 71. A
			// SQLException from any step rolls back through DbFun.endTransFinal and is then
			// rethrown.
			conn.setAutoCommit(false);
			this.port = port;
			this.assetStatsDate = assetStatsDate;
			// Parameters are loaded only once, when the map is empty. A load failure is only
			// logged, so later lookups can return null, and each null has its own default below.
			if (statsParams.keySet().size() == 0) {
				try {
					getActSummaryParams(port, assetStatsDate);
				} catch (YssException e) {
					logger.debug("统计分析获取参数失败："+ e.getMessage());
				}
			}
			
			// A null SV_ZB_JZZBXS is treated the same as "1". jzzbAssetOper then runs, and
			// normalSecAssetOper binds "1" for the same flag.
			String jzzbxs = statsParams.get("SV_ZB_JZZBXS");
			boolean isHbjj = ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);
			// Runs before the branch, so it runs for every statistics method and fund type.
			generateBondEqu(conn,port, YssFun.toSqlDate(assetStatsDate));
		 // Under the market-value method, the money-fund flag isHbjj is not checked, and the same
		 // steps run for every portfolio.
		 if(isAststat_One){//资产统计方法为市值法
			normalSecAssetOper();
			yspSecAssetOper();
			yzjAssetOper();
			if ("1".equals(jzzbxs) || jzzbxs == null) {
				jzzbAssetOper();
			}
		} else {//非市值法
			// Under other methods, money funds run only hbjjSecAssetOper plus the two yzj steps.
			// Every other portfolio runs the full sequence.
			if(!isHbjj){//非货币基金
				normalSecAssetOper();
				normalSecNOCBAssetOper();
				FZSecAssetOper();
				yspSecAssetOper();
				yzjAssetOper();
				if ("1".equals(jzzbxs) || jzzbxs == null) {
					jzzbAssetOper();
				}
				yzjNOCBAssetOper();
			}else{//货币基金
				hbjjSecAssetOper();
				yzjAssetOper();
				yzjNOCBAssetOper();
			}
		}
		 // Commit happens only if no SQLException escaped. normalSecAssetOper catches its own
		 // insert errors, so a failed insert there still commits whatever the other steps wrote.
		 conn.commit();
		 conn.setAutoCommit(true);
		} catch (SQLException e) {
			DbFun.endTransFinal(conn, true);
			throw e; 
		}	 
	}

	/**
	 * 将证券类资产统计明细插入统计表中
	 * @throws SQLException
	 */
	private void normalSecAssetOper() throws SQLException {
		String gzzzSql  = getStockActItemSql(AccountItems.ZQTZ_GYBD.name());
		String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
		String jzzbSql = getStockJzzbHzActItemSql(AccountItems.JZZB.name());
		String C_DC_CODE = ActUtil.getPortCury(port);
		
		String operSql  = "";
		String HQ_DISP = "<";
		String hqJySql = getHqJySql(HQ_DISP);
		// Repeats the lazy parameter load, so this step still works when it is called with an
		// empty map.
		if (statsParams.keySet().size() == 0) {
			try {
				getActSummaryParams(port, assetStatsDate);
			} catch (YssException e) {
				logger.debug("统计分析获取参数失败："+ e.getMessage());
			}
		}
		String isShowCB = statsParams.get("SV_ZB_HQLXSDWCB");
		// Both branches build the unit-price column. The "0" branch falls back to the prior-date
		// price (prrank) only when today's price D.N_VA_PRICE is NULL. The other branch also falls
		// back when today's price is 0.
		if ("0".equals(isShowCB)) {
			// Binds showhq, showhq, cydq, showhq, cydq, cydq in that order. The '1' = '1' term has
			// no placeholder, so it adds no binding. When both prices are missing, the price is
			// cost over amount. For example, N_ORIG_MONEY 1000 plus C1 50 over 100 units gives
			// 10.50. DECODE returns 0 when the amount is 0.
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
			// Must keep the same six placeholders in the same order as the "0" branch. The
			// parameter list below does not depend on isShowCB.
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
	    // Column order must match the column list from getInsertAssetStatsSql. The two ? are the
	    // date and the port, in that order (lines 438-439).
	    String cbAssetSql = " SELECT " + 
	                " SEQU_R_FR_ASTSTAT.NEXTVAL, " +
	                " ?, " + 
					" ?, " + 
					" 'SEC', " + 
					" nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY, " +
					operSql + 
					" NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) ," +
					" A.N_AMOUNT," + " round(A.N_ORIG_MONEY,2), ";
			// The two branches bind different numbers of cydq placeholders. The parameter list
			// branches on isAststat_One the same way, so both places must be changed together.
			if (isAststat_One) {
					// With the hold-to-maturity bond flag cydq = '1' and a usable price, market
					// value is price × amount, rounded to 2 places. Without a price, market value
					// falls back to cost plus C1. ssxAvo and ssxAvoit together take four cydq
					// bindings.
					String ssxAvo = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and (0 != nvl(D.N_VA_PRICE,0))) "
	  				      		  	+ "then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) "
	  				      	 		+ "when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%') "
	  				      		  	+ "then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0),2) else round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) end ";
					// Appreciation is market value minus cost. A suspension text of
					// '停牌交易1900-01-01' is handled like the no-price case, so the result is cost
					// plus C1 minus cost.
					String ssxAvoit = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and 0!=nvl(D.N_VA_PRICE,0) then round(round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) - NVL(A.N_ORIG_MONEY,0)- NVL(C1.N_ORIG_MONEY,0), 2) " +
		      	    " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then 0 "+
		      	    " when (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%' or D.C_SUSPENSION LIKE '停牌交易1900-01-01') then round(round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0), 2) -NVL(A.N_ORIG_MONEY, 0),2 )" + 
		      	    " else  round(round(nvl(D.N_VA_PRICE, 0) * A.N_AMOUNT, 2) -NVL(A.N_ORIG_MONEY, 0),2) end ";
					cbAssetSql = cbAssetSql +ssxAvo+ " AS N_ORIG_MV, "+ssxAvoit+" AS N_ORIG_IV,";
			} else {
	        	// Sold-back bonds (sd, ls_hsqj and FA.HSJ all present) are valued in two parts.
	        	// The sold-back quantity is valued at n_soldback_price, and the rest at price or
	        	// at pro-rated cost. For example, 100 units with 30 sold back at 101 and a price
	        	// of 100 gives 30×101 + 70×100 = 10030.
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
		    	// Takes three cydq bindings and then jzzbxs. Under IC_FS with jzzbxs '0', C2 is
		    	// added to C. Otherwise only C counts.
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
		    	cbAssetSql = cbAssetSql + operAvoit + " AS N_ORIG_MV," + operAvoitCompare + " AS N_ORIG_IV,";
			}
        	// From here on, the columns hold portfolio-currency amounts (N_PORT_*).
        	cbAssetSql = cbAssetSql + " round(A.N_PORT_MONEY,2) AS N_PORT_COST,";
        	if (isAststat_One) {
        		// The third placeholder is the portfolio currency C_DC_CODE. Rows already in that
        		// currency are valued at price × rate expression instead of at accumulated
        		// portfolio cost.
        		String pssxAvo = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and  0!=nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) "
		        		+ "when (A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and "
   						+ "(D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%')) OR (A.C_DC_CODE = ? and (D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%'))  "
   						+ "then A.N_AMOUNT * round(D.N_VA_PRICE* (NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)  "
   						+ "else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0) + NVL (C1.N_PORT_MONEY, 0)+NVL(C2.N_PORT_MONEY,0),2) end ";
        		
        		String pssxAvoit = " case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and  0!=nvl(D.N_VA_PRICE,0) then round(round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) - NVL(A.N_PORT_MONEY,0) - NVL(C1.N_PORT_MONEY,0), 2) "+ 
			    " when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0) - NVL(A.N_PORT_MONEY,0) - NVL(C1.N_PORT_MONEY,0), 2) "+
			    " when (D.C_SUSPENSION LIKE '无行情%' or D.C_SUSPENSION LIKE '成本估值%' or D.C_SUSPENSION LIKE '停牌交易1900-01-01') "+//停牌交易为1900-01-01时按无行情处理
			    " then  round(round(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0), 2) -NVL(A.N_PORT_MONEY, 0),2) else round(A.N_AMOUNT *round(D.N_VA_PRICE * (NVL2(NVL(H.C_RATE_EXPR, E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR, E.C_RATE_EXPR)),1)),2) -NVL(A.N_PORT_MONEY, 0),2) end ";
        		// pssxAvo takes cydq, cydq and C_DC_CODE. pssxAvoit takes cydq and cydq, which
        		// matches lines 460-465.
        		cbAssetSql += pssxAvo+" AS N_PORT_MV, "+pssxAvoit+" AS N_PORT_IV,";
        	} else {
	        		// N_PORT_MV takes three cydq bindings (lines 468-470). The no-price fallback
	        		// adds N_ORIG_MONEY, not N_PORT_MONEY.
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
					// Takes three cydq bindings and then jzzbxs (lines 471-474). It is the
					// portfolio-currency form of the N_ORIG_IV expression above.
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
			// Each close, buy and sell price column falls back to cost plus C1 when that price is
			// NULL or 0. Otherwise it multiplies price by amount, and the portfolio-currency
			// versions also multiply by the rate expression. The unit cost column returns 0 for a
			// NULL or zero amount, so it never divides by zero.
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
		// The parameter list below is positional. It must follow the placeholder order of the
		// whole SELECT, including placeholders inside gzzzSql, yzjSql, jzzbSql and hqJySql.
		String insertSecSql = getInsertAssetStatsSql() + " (" + cbAssetSql + ")";
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// 参数顺序与上面SQL中的占位符一一对应
		ArrayList<Object> sqlParams = new ArrayList<Object>();
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);

		// showhq is bound as read, with no default. A null binds NULL, and then no comparison with
		// the GZBHQ_DISP codes matches.
		String showhq = statsParams.get("SV_BB_HSQHQ");
		sqlParams.add(showhq);
		sqlParams.add(showhq);
		Object cydq = null;
		// A missing SV_ZB_CYDQ_SZL writes a warning and binds "0". The hold-to-maturity price
		// branches are then skipped.
		if (statsParams != null && statsParams.get("SV_ZB_CYDQ_SZL") != null) {
			cydq = statsParams.get("SV_ZB_CYDQ_SZL");
		} else {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券类资产统计获取核算参数：持有到期类资产市值列是否等于行情*数量失败");
		}
		// jzzbxs defaults to "1" when unset, which matches the null handling in assetStats.
		String jzzbxs = statsParams.get("SV_ZB_JZZBXS");
		// Bindings 3-14 (lines 442-461) cover the unit-price CASE and the N_ORIG_MV and N_ORIG_IV
		// expressions.
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(showhq);
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		sqlParams.add(cydq==null?"0":cydq.toString());
		// This branch must mirror the isAststat_One branch that builds the SQL. Any placeholder
		// added to or removed from either set of expressions must be matched here.
		if (isAststat_One) {
			sqlParams.add(C_DC_CODE);
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
		} else {
			sqlParams.add(jzzbxs==null?"1":jzzbxs);
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(cydq==null?"0":cydq.toString());
			sqlParams.add(jzzbxs==null?"1":jzzbxs);
		}
		// The FROM-clause bindings start here. The first two are for the exec-plan sub-query, port
		// then date. The rest follow the join order, and the final port and date fill the WHERE
		// clause (lines 504-505).
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Stays 0 if the update throws. The exception is caught and recorded as a warning, not
		// rethrown, so the caller's transaction continues.
		int count = 0;
		try {
			logger.debug("normalSecAssetOper_insertSecSql" + insertSecSql);
			count = QueryRunner.update(conn, insertSecSql, sqlParams);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-资产统计数据失败 "+e.getMessage());
		}
		
		logger.debug("插入证券类-资产统计数据"+count+"条记录");
	}

}
