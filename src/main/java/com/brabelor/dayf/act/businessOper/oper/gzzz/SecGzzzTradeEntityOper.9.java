package com.brabelor.dayf.act.businessOper.oper.gzzz;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.ZqjxEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds FIFO valuation-appreciation detail rows for securities trades and the SQL for quantities
 * held under put/resale rights.
 */
public class SecGzzzTradeEntityOper extends AbEntityOper {

	/**
	 * Returns SQL with positional parameters in order: port, date filter on D_TRADE, params date,
	 * pay date, listing date, outer trade date. The date filter is bound only when hsType is null,
	 * ZQHS_SLTJ_HS or ZQHS_SLTJ_HSSB. Any other hsType adds no placeholder, so the caller's
	 * bindings shift by one.
	 */
	public String getHqJySql(GroupCondition groupCondition) throws Exception {
		AdmValueMP admMp = new AdmValueMP();
		admMp.setDbConn(getDbConn());
		admMp.setAccDate(accDate);

		admMp.initValueMpOper();
		// Inserts repurchase data for the port and date before the query text is built, so the
		// query reads rows that already include it.
		admMp.insertZqhs(port, accDate);

		String hsType = actParams.actSummaryParams.get("AO_ZQ_GZZZ_HSSL");
		String sql = null;
		String qryFields=null;
		if(groupCondition!=null){
			qryFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT N_FV_ISSUE,SUM(N_TD_AMOUNT) AS N_AMOUNT ");
		// Grouping fields are added with the same "A" alias both here and in GROUP BY, so the
		// select list and the grouping stay aligned. A null condition groups only by N_FV_ISSUE.
		buff.append(qryFields == null ? VocabularyConsts.Blank :  new StringBuilder(",").append(qryFields).toString());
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
		// Issue value is the remaining principal when present, otherwise the face value from the
		// security base. Trades priced from the resale side use the soldback price. Any other
		// valuation setting yields NULL, and those rows group together under a null issue value.
		buff.append(" case when T1.C_DT_CODE = 'ZQJY_DF' OR trim(back.c_dv_val_price) = 'VMP_PAR' then NVL2(PAY.N_REM_COR,PAY.N_REM_COR,SEC.N_FV_ISSUE)");
		buff.append(" when (trim(back.c_dv_val_price) is null OR trim(back.c_dv_val_price)='VMP_SOLDBACK') then secBack.n_Soldback_Price  ");
		buff.append("  END AS N_FV_ISSUE, ");
		buff.append(" SEC.D_END, ");
		// The YWR_XC parameter moves the payment end date one day later. This D_END2 column is
		// computed but not used by the outer query.
		buff.append(" CASE WHEN PARA1.C_DV_PARAMS_VALUE = 'YWR_XC' THEN PAY.D_END + 1 ELSE PAY.D_END END AS D_END2 ");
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
		// A null hsType is handled the same as ZQHS_SLTJ_HS, which selects trades dated on or
		// after the bound date. The HSSB mode selects trades on or before it instead.
		if (hsType == null || hsType.equals("ZQHS_SLTJ_HS")) {
			buff.append("         AND ? <= D_TRADE  ");
			buff.append("         AND C_DT_CODE IN ('ZQJY_HS','ZQJY_DF') ");
		} else if (hsType.equals("ZQHS_SLTJ_HSSB")) {
			buff.append("         AND ? >= D_TRADE  ");
			buff.append("      AND C_DT_CODE IN ('ZQJY_HSSB')");
		}
		buff.append("         AND N_CHECK_STATE = 1)T1 ");
		
		// A port-level CO_ZQHSYWRQ value overrides the platform default. The inner join ON 1 = 1
		// needs exactly one platform row, otherwise ports are dropped or duplicated.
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
		buff.append(" JOIN (SELECT C_SEC_CODE,N_REM_COR, D_END ");
		buff.append("             FROM T_D_SV_FI_PAY ");
		buff.append("            WHERE N_CHECK_STATE = 1 ");
		buff.append("              AND ? BETWEEN D_BEGIN AND D_END) PAY ");
		
		buff.append("              ON T1.C_SEC_CODE = PAY.C_SEC_CODE ");
		buff.append(" JOIN (SELECT C_SEC_CODE,D_END,C_DV_RIGHT,N_FV_ISSUE ");
		buff.append("             FROM T_P_SV_SEC_BASE SEC ");
		buff.append("             WHERE N_CHECK_STATE = 1 ");
		buff.append("             AND C_DV_RIGHT IN ('HSQ','SHQ','HSSHQ') ");
		buff.append("             AND  ? BETWEEN D_TO_LIST AND D_OFF_LIST) SEC ");
		
		buff.append("             ON T1.C_SEC_CODE = SEC.C_SEC_CODE ");
		// Matches the trade type to the security's right. HS and HSSB trades need HSQ or HSSHQ,
		// and all other types need SHQ or HSSHQ.
		buff.append("  AND (DECODE(T1.C_DT_CODE,'ZQJY_HS','HSQ','ZQJY_HSSB','HSQ','SHQ') = SEC.C_DV_RIGHT");
		
		buff.append("   OR DECODE(T1.C_DT_CODE,'ZQJY_HS','HSSHQ','ZQJY_HSSB','HSSHQ','SHQ') = SEC.C_DV_RIGHT )");
		buff.append(" left join t_d_od_soldback back on T1.C_PORT_CODE = back.C_PORT_CODE and t1.c_sec_code = back.c_sec_code ");
		buff.append(" and t1.C_SEC_VAR_CODE = back.c_sec_var_code and t1.C_MKT_CODE = back.c_mkt_code and t1.C_DV_INVEST_CLS = back.C_DV_INVEST_CLS ");
		
		buff.append(" and t1.C_DV_ISSUE_MODE = back.C_DV_ISSUE_MODE left join t_p_sv_sec_soldback secBack on t1.c_sec_code = secBack.c_Sec_Code");
		buff.append(" and t1.C_MKT_CODE = secBack.c_mkt_code and t1.d_trade between secBack.d_Soldback_Begin and secBack.d_Soldback_End ");
		
		buff.append(" )A ");
		// The outer filter keeps only trades on or before the date, so with ZQHS_SLTJ_HS the rows
		// are trades between the two bound dates.
		buff.append("  WHERE ? >= A.D_TRADE ");
		
		buff.append(" GROUP BY N_FV_ISSUE ");
		buff.append(qryFields == null ? VocabularyConsts.Blank : new StringBuilder(",").append(qryFields).toString());
		sql = buff.toString();
		return sql;
	}

	/**
	 * Reads open FIFO lots for one security, writes one detail row per lot with the appreciation,
	 * then updates the lot's balance. Returns the lots as they were read.
	 */
	public List<FifoBalStc> getDetailData(GzzzTradeEntity tradeEnity)
			throws SQLException {
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		String sql = "";
		List<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>(); // 主数据
		try {
			// 查出主数据
			buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
			buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
			// Lots qualify when they were bought by accDate, not yet sold out before it, and still
			// have a nonzero quantity.
			buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? ");
			buf.append(" and n_mount_bal <> 0  and c_sec_code = ?  and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
			buf.append("  order by d_trade, c_td_no asc ");
			sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[] { this.port,
					this.accDate,
					this.accDate,
					tradeEnity.getSecCode(),
					tradeEnity.getIssueMode(),
					tradeEnity.getInvestClass(),
					tradeEnity.getTradeAttribute() };
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			BeanProcessor beanProcessor;
			while (rs.next()) {
				beanProcessor = new BeanProcessor();
				FifoBalStc balstc = (FifoBalStc) beanProcessor.toBean(rs,
						FifoBalStc.class);
				mainDataList.add(balstc);
			}
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			ZqjxEntityOper zqjxOper = new ZqjxEntityOper(this.port, this.accDate);
			zqjxOper.setDbConn(this.getDbConn());
			zqjxOper.actParams = actParams;
			StringBuffer insertbuff = new StringBuffer();
			PreparedStatement pstmt = null;
			insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
			insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			insertbuff.append(" N_ORDER ,");
			insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
			// The first 15 values and the item code feed N_ORDER through a subquery, so parameter
			// 16 is the item code, not a column value.
			insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			// 插入一条明细表数据
			insertbuff
					.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
			pstmt = this.getDbConn().prepareStatement(insertbuff.toString());
			BigDecimal price;
			for (FifoBalStc tmp : mainDataList) {
				pstmt.setString(1, tmp.getC_PORT_CODE());
				pstmt.setDate(2, YssFun.toSqlDate(this.accDate));
				// The trade number is left null in detail rows.
				pstmt.setString(3, null);
				pstmt.setString(4, businessElement.getBusinessCode().name());
				pstmt.setBigDecimal(5, BigDecimal.ZERO);
				pstmt.setBigDecimal(6, BigDecimal.ZERO);
				pstmt.setBigDecimal(7, BigDecimal.ZERO);
				pstmt.setBigDecimal(8, BigDecimal.ZERO);
				//计算估值增值
				price = getprice(this.port, this.accDate,
						tmp.getC_DV_INVEST_CLS(), tmp.getC_SEC_CODE());
				// Appreciation = round(quantity × price − (cost + prior appreciation), 2) − OD
				// balance. For example, 100 × 1.05 − (100 + 2) = 3, then minus an OD of 0.5 gives
				// 2.5. A null price from getprice reaches YssD unchanged.
				BigDecimal Bal = YssD.addD(tmp.getN_COST_BAL(),tmp.getN_PORT_IV_BAL());
				BigDecimal Balcost = YssD.mulD(tmp.getN_MOUNT_BAL(), price);
				BigDecimal GZ = YssD.roundD(YssD.subD(Balcost,Bal), 2);
				GZ = YssD.subD(GZ, tmp.getN_OD_BAL());
				pstmt.setBigDecimal(9, GZ);
				pstmt.setBigDecimal(10,
						YssD.roundD(tmp.getN_MOUNT_BAL(), 2));
				pstmt.setBigDecimal(11,
						YssD.roundD(tmp.getN_COST_BAL(), 2));
				pstmt.setBigDecimal(12,
						YssD.roundD(tmp.getN_INCOME_BAL(), 2));
				pstmt.setBigDecimal(13,
						YssD.roundD(tmp.getN_OD_BAL(), 2));
				// The new appreciation balance adds this day's appreciation to the previous
				// balance. The same value goes to the detail row and to the lot update.
				BigDecimal GZBal = YssD.roundD(YssD.addD(tmp.getN_PORT_IV_BAL(),GZ),2);
				pstmt.setBigDecimal(14,GZBal);
				FiFactRateBean factRateInfo = zqjxOper
						.queryLastFiFoFactRateByMainData(this.getDbConn(), this.port, tmp.getC_SEC_CODE(), this.accDate, 
								tmp.getC_DV_INVEST_CLS(), tmp.getC_DV_ISSUE_MODE(), tmp.getC_DTA_CODE(),AccountItems.ZQTZ_CB.name(),tmp.getC_TD_NO());

				BigDecimal factrate = BigDecimal.ZERO;
				// When no fact rate exists for the lot, the most recent detail's trade fact rate
				// is used, and zero when there is none.
				if (factRateInfo == null) {
					FifoSubData Subdata = zqjxOper.Getrecentdetaildata(port, accDate, tmp.getC_DV_INVEST_CLS(), tmp.getC_DV_ISSUE_MODE(), tmp.getC_DT_CODE(),tmp.getC_DTA_CODE());
					factrate = (Subdata == null ? BigDecimal.ZERO : Subdata.getN_TRADE_FACT_RATE()) ;
				} else {
					factrate = BigDecimal.valueOf(factRateInfo.getFactRate());
				}
				pstmt.setBigDecimal(15, factrate);
				pstmt.setString(16, businessElement.getBusinessCode().name());
				pstmt.setString(17, tmp.getC_IDEN());
				pstmt.setString(18, tmp.getC_SEC_CODE());
				pstmt.setString(19, tmp.getC_DTA_CODE());
				pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
				pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
				pstmt.setInt(22, 1);
				pstmt.setString(23,ContextFactory.getContext()
						.getUserCode());
				pstmt.setString(24, YssFun.formatDatetime(new Date()));
				pstmt.setString(25,ContextFactory.getContext()
						.getUserCode());
				pstmt.setString(26, YssFun.formatDatetime(new Date()));
				pstmt.setString(27, "Z");
				pstmt.addBatch();				
				StringBuffer stringBuff = new StringBuffer();
				stringBuff
						.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
				stringBuff
						.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
				// This branch never runs because the query excludes zero-quantity lots. If it did,
				// the date would be embedded as a literal, not bound.
				if (tmp.getN_MOUNT_BAL().compareTo(BigDecimal.ZERO) == 0) {
					stringBuff.append(" ,C.D_SELL_NULL = ");
					stringBuff
							.append(new StringBuilder(" DATE'").append(
									DbFun.sqlDate(this.accDate)).append("'").toString());  
				}
				stringBuff.append(" WHERE C.C_IDEN = ?");			
				// Each lot is updated immediately, while the detail inserts are batched and run
				// only after the loop. An exception in the loop leaves updates without their
				// details.
				pst = this.getDbConn().prepareStatement(stringBuff.toString());
				pst.setBigDecimal(1, YssD.roundD(tmp.getN_MOUNT_BAL(), 2));
				pst.setBigDecimal(2, YssD.roundD(tmp.getN_COST_BAL(), 2));
				pst.setBigDecimal(3, YssD.roundD(tmp.getN_INCOME_BAL(), 2));
				pst.setBigDecimal(4, YssD.roundD(tmp.getN_OD_BAL(), 2));
				pst.setBigDecimal(5, GZBal);
				pst.setString(6, tmp.getC_IDEN());
				pst.executeUpdate();
				DbFun.closeStatementFinal(pst);
			}
			pstmt.executeBatch();
			pstmt.clearBatch();
			DbFun.closeStatementFinal(pstmt);
		} catch (Exception e) {
			// Any failure, including a null price or rate, is wrapped as a data access error with
			// the original cause.
			throw new DataAccessException("先进先出估增增值明细子数据生成逻辑出现异常："+e.getMessage(), e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return mainDataList;
	}

	/**
	 * 获取估值增值价格
	 * 
	 * @param port
	 * @param accDate
	 * @param invest
	 * @param secCode
	 */
	private BigDecimal getprice(String port, Date accDate, String invest,
			String secCode) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		BigDecimal vaprice = null;
		try {
			buf.append(" SELECT A.N_VA_PRICE FROM T_D_AI_VAL_PR A WHERE A.C_PORT_CODE=? ");
			buf.append(" AND A.D_VAL_ACCT =? AND A.C_DV_INVEST_CLS =? AND c_val_pr_code = ? ");
			sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[] { port, accDate, invest, secCode };
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				vaprice = rs.getBigDecimal("N_VA_PRICE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
		return vaprice;
	}
}
