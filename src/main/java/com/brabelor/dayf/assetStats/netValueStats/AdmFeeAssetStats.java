/*
 * Inserts fee asset-statistics rows for one portfolio and stats date. assetStats stores the
 * portfolio and date in fields and then calls feeAssetOper. feeAssetOper builds a SELECT over the
 * day's CACH_FEE stock rows and appends it to the INSERT prefix from getInsertAssetStatsSql. It
 * then binds the ten placeholders and runs everything as a single statement, so no rows are read
 * into Java.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class AdmFeeAssetStats extends AbAssetStats {

	public AdmFeeAssetStats(Connection conn) {
		super(conn);
	}
	
	private String port = null;
	private Date assetStatsDate = null;
	
	@Override
	public void assetStats(String port, Date assetStatsDate)
			throws SQLException, YssException {
		// Every exception, including the SQLException that feeAssetOper logs and rethrows, is
		// wrapped in YssException, so callers see one exception type.
		try{
			this.port = port;
			// feeAssetOper reads these fields instead of taking parameters, so they must be set
			// before it runs.
			this.assetStatsDate = assetStatsDate;
			
			//处理费用数据
			this.feeAssetOper();
		}catch(Exception e){
			throw new YssException(e);
		}
	}
	
	/**
	 * 处理日常核算中输入的费用数据，按照最明细的科目进行展开。
	 * 
	 * 
	 * @throws SQLException
	 */
	private void feeAssetOper() throws SQLException{
		

		StringBuffer buf = new StringBuffer();
		
		// The select list must match the INSERT prefix column for column; blanks and zeros fill
		// columns fee data does not carry. Direction prefers the plan account's way, decoded as 1
		// for JD_J and -1 for JD_D, then the data item's fund way. The rate prefers a
		// market-specific expression (G), then a blank-market one (E), evaluated by F_EXPRESS,
		// else 1. A fee named X with class code A gets the name X[A]. With no active AO_LEVEL plan
		// for the port and date, the cross join yields no rows. Months ending 00, JZZB and WTZC
		// are excluded.
		buf.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'CACH_FEE', ")
		   //方向：优先取核算方案中科目的借贷方向，其次取数据项的资金方向
		   .append("nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY, ").append(" 0 , ") 
		   //汇率：优先取指定市场的汇率，其次取市场为空的汇率，都没有时为1
		   .append("NVL2(NVL(G.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(G.C_RATE_EXPR,E.C_RATE_EXPR)),1), ").append(" A.N_AMOUNT, A.N_ORIG_MONEY, A.N_ORIG_MONEY , 0, ")
		   .append("A.N_PORT_MONEY, A.N_PORT_MONEY , 0, ")
		   .append("DECODE(A.C_FEE_CODE,' ',A.C_DAI_CODE,A.C_FEE_CODE), ")
		   .append("NVL2(F.C_FEE_NAME,F.C_FEE_NAME|| DECODE(A.C_PORT_CLS_CODE,' ','','[' ||A.C_PORT_CLS_CODE || ']'),")
		   .append("B.C_DAI_NAME || DECODE(A.C_PORT_CLS_CODE,' ','','[' ||A.C_PORT_CLS_CODE || ']')), ") //费用名称，有分级时附带分级代码
		   //科目、科目名称、科目类别以及币种
		   .append("A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' '), A.C_DC_CODE, ")
		   .append("' ', ")
		   .append("' ', ").append(" ' ', ").append(" ' ', ")
		   .append("' ', ").append(" ' ', ").append(" ' ', ")
		   .append("A.C_DAI_CODE, ")
		   .append("' ', ")
		   .append("A.C_FEE_CODE, ")
		   .append("' ', ")
		   .append("' ', ")
		   .append("A.C_DV_FEE_TYPE, ")
		   .append("' ', ").append("' ', ").append("' ', ").append("' ', ")
		   .append("A.C_KM_CODE_T, ")
		   .append(" 0, A.N_ORIG_MONEY, ")
		   .append("A.N_PORT_MONEY, ")
		   .append(" 0, ")
		   .append(" A.N_ORIG_MONEY, A.N_PORT_MONEY, 0, A.N_ORIG_MONEY, A.N_PORT_MONEY, 0, ")
		   .append(" A.N_ORIG_MONEY, A.N_PORT_MONEY, ")
		   .append(" 0, 0 , 0, 0, 0, 0, 0, 0,  0 ")
		   .append(" FROM ")
		   .append("    T_D_AI_STOCK A LEFT JOIN (SELECT  C_DAI_CODE, C_DAI_NAME,N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ")
		   .append("ON A.C_DAI_CODE = B.C_DAI_CODE  ")
		   .append("CROSS JOIN (  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA ")
		   .append(" where C_PORT_CODE = ? and ? between D_BEGIN and D_END ")
		   .append(" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec ")
		   .append(" LEFT JOIN ")
		   .append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
		   .append(" from t_f_sc_km t ")
		   .append(" where t.C_DV_KM_CLS in ('KC_ZC','KC_GT','KC_FZ') ")
		   .append(" and t.n_check_state = 1 and n_order = 0) km ")
		   .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ") 
		   .append(" LEFT JOIN ") 
		   .append("(SELECT C_VAL_PR_CODE,C_RATE_EXPR ").append("FROM T_D_AI_VAL_PR ")
		   .append("WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_MKT_CODE = ' ') E ")
		   .append("ON (A.C_DC_CODE = E.C_VAL_PR_CODE ) ")
		   .append("LEFT JOIN ").append("(SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE ")
		   .append("FROM T_D_AI_VAL_PR ").append("WHERE C_PR_TYPE = 'R' ")
		   .append("AND D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_MKT_CODE != ' ') G ")
		   .append("ON (A.C_DC_CODE = G.C_VAL_PR_CODE ) ")
		   .append("AND A.C_MKT_CODE = G.C_MKT_CODE ") //按市场关联汇率
		   .append("LEFT JOIN (SELECT C_FEE_CODE,C_FEE_NAME FROM T_P_BI_IE WHERE N_CHECK_STATE = 1) F ON (A.C_FEE_CODE = F.C_FEE_CODE) ")
		   .append("WHERE substr(a.c_year_month,-2,2) <> '00' and  B.C_STOCK_CLS = 'CACH_FEE' ") //月份为00的数据不处理
		   .append(" AND A.C_DAI_CODE <> 'JZZB' ")
		   .append("   AND A.C_PORT_CODE = ? ")
		   .append("AND A.D_STOCK = ? ")
		   .append("AND A.C_DV_KM_CLS in ('KC_ZC','KC_GT','KC_FZ') ")
		   .append("  AND A.C_DAI_CODE <> 'WTZC' "); //委托投资资产不进行处理
		// Wrapping the SELECT in parentheses after the INSERT prefix lets the database insert all
		// matching rows in one call.
		String sql = this.getInsertAssetStatsSql() + " (" + buf.toString() + ")";
		
		PreparedStatement pst = null;
		java.sql.Date assetStatsDateSql = YssFun.toSqlDate(this.assetStatsDate);
		try {
			int insCount = 0;
			pst = conn.prepareStatement(sql);
			// Placeholder order follows the SQL text. 1 is the date and 2 the portfolio in the
			// select list, and 3 is the portfolio and 4 the date for the plan. 5–6 and 7–8 are
			// date then portfolio for the blank-market and market-specific rates. 9 is the
			// portfolio and 10 the date for the stock filter.
			pst.setDate(1, assetStatsDateSql);
			pst.setString(2,port);
			pst.setString(3, port);
			pst.setDate(4, assetStatsDateSql);
			pst.setDate(5, assetStatsDateSql);
			pst.setString(6, port);
			pst.setDate(7, assetStatsDateSql);
			pst.setString(8, port);
			pst.setString(9, port);
			pst.setDate(10, assetStatsDateSql);
			// The returned count is only used for the debug log.
			insCount = pst.executeUpdate();

			logger.debug("插入运营类资产统计数据" + insCount + "条记录");
		} catch (SQLException e) {
			// The error is recorded in the detail log under the net value stats item before being
			// rethrown for assetStats to wrap.
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("插入运营类资产统计数据出错 "
					+ e.getMessage());
			logger.log("统计分析：插入运营类资产统计数据出错",e);
			throw e;
		} finally {
			// Closing in finally releases the statement on success and failure alike; the
			// connection passed in through the constructor is left open.
			DbFun.closeStatementFinal(pst);
		}

	}
}
