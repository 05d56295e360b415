/*
 * Copies trade records from a source portfolio into its parallel portfolio over a date range, and
 * reads the valuation method that the mapping table T_P_AB_PORT_PALL holds for a portfolio.
 * copyWater clamps the range to today, opens one connection and runs the trade copy and then the
 * new-issue copy on it. Copies are recognised by an 'A_' prefix on their identifiers, so each run
 * first deletes earlier copies and then inserts fresh ones, which lets a rerun replace rather than
 * duplicate rows. handleIfs9NewWater hands the same kind of work to PortPallHandler, one call per
 * record type.
 */
package com.brabelor.pdmgr.pd.copywater.dao;

import com.brabelor.dayf.act.control.PortPallHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class CopyWaterDao extends GeneralDao{
	
	public CopyWaterDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	public String save(PortPall CpwBean) {
		return null;
	}

	/**
	 * Source and target codes come from the bean, and both dates must be in yyyy-MM-dd form or
	 * parsing fails before any connection is opened.
	 */
	public void copyWater(PortPall CpwBean) throws Exception {
		String sourcePort = CpwBean.getC_PORT_CODE();//原始组合
		String portPallPort = CpwBean.getC_PORT_CODE_PALL();//并行组合
		java.util.Date begin = YssFun.parseDate(CpwBean.getD_BEGAIN(), "yyyy-MM-dd");
		java.util.Date end = YssFun.parseDate(CpwBean.getD_END(), "yyyy-MM-dd");
		String currDate = YssFun.formatDate(new java.util.Date());//当前日期

		//如果开始时间大于等于当前时间，则开始时间 = 当前时间
		if (YssFun.dateDiff(YssFun.parseDate(currDate, "yyyy-MM-dd"), begin) >= 0)
		{
			begin = YssFun.parseDate(currDate);
		}

		//如果结束时间大于等于当前时间，则结束时间 = 当前时间
		if (YssFun.dateDiff(YssFun.parseDate(currDate, "yyyy-MM-dd"), end) >= 0)
		{
			end = YssFun.parseDate(currDate, "yyyy-MM-dd");
		}

		// Both copy steps share this connection, and it is released in the finally block even when
		// a step throws. The trade copy runs before the new-issue copy, so if the first step fails
		// the second is never attempted.
		Connection conn = this.loadNewConnection();
		try {
			this.copyIvtWater(sourcePort, portPallPort, begin, end, conn);//拷贝交易数据流水
			this.copyIpoWater(sourcePort, portPallPort, begin, end, conn);//拷贝新股新债数据流水
		} finally {
			releaseConnection(conn);
		}
	}
	
	/**
	 * 根据用户设定的原始组合、目标组合、时间段，拷贝交易流水到用户设定的目标组合
	 * @param sourcePort 原始组合
	 * @param portPallPort 目标组合
	 * @param begin  冲流开始时间
	 * @param end   冲流结束日期
	 * @param conn   数据库连接
	 * @throws Exception
	 */
	private void copyIvtWater(String sourcePort, String portPallPort, 
			java.util.Date begin, java.util.Date end, Connection conn) throws Exception {
	
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			// The four statements run in a fixed order. Fee copies of the source trades are
			// deleted and re-created first, then copied trades in the target are deleted, then the
			// trades are inserted again. Fees link to trades by C_IDEN_RELA, so a source trade
			// 'T001' gives a copied trade 'A_T001' whose fees carry C_IDEN_RELA 'A_T001'.
			buff = new StringBuffer();
			// Removes fee rows left by an earlier run. It finds them by prefixing 'A_' to the fee
			// relations of source-portfolio ZQJY trades in the range, so the filter uses
			// sourcePort, not the target.
			buff.append(" delete from t_d_ac_trade_ivt_fee ");
			buff.append(" where C_IDEN_RELA in ");
			buff.append(" (select 'A_' || C_IDEN_RELA  ");
			buff.append(" from t_d_ac_trade_ivt_fee  ");
			buff.append(" where c_iden_rela in (select c_iden ");
			buff.append(" from t_d_ac_trade_ivt ");
			buff.append(" where c_port_code = ? ");
			buff.append(" and d_trade between ? and ? ");
			buff.append(" and c_td_type = 'ZQJY')) ");
			
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, sourcePort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setDate(3, YssFun.toSqlDate(end));
			pst.executeUpdate();
			// Each statement is closed and the buffer emptied before the next SQL is built, so the
			// same pst and buff variables can be reused. The finally block closes only the last
			// statement.
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append("  insert into t_d_ac_trade_ivt_fee(C_IDEN, C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY,C_IDEN_RELA,");
			buff.append("C_DC_CODE, N_FEE_MONEY_D)");
			// Each copied fee row gets a new C_IDEN from the sequence, while its amounts and codes
			// are copied unchanged from the source fee row.
			buff.append("    select sequ_d_ac_trade_ivt_fee.nextval, C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append("  'A_' || c_iden_rela AS C_IDEN_RELA,");
			buff.append(" C_DC_CODE, N_FEE_MONEY_D from t_d_ac_trade_ivt_fee");
			buff.append("     where c_iden_rela in ");
			buff.append("(select c_iden from t_d_ac_trade_ivt where ");
			buff.append("c_port_code = ? ");
			buff.append(" and d_trade between ?");
			buff.append(" and ? and c_td_type = 'ZQJY')");
			
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, sourcePort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setDate(3, YssFun.toSqlDate(end));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// Deletes only the target rows whose C_CFG_CODE is 'JYSJQY', the marker the insert
			// below writes. Rows the target portfolio got from elsewhere in the same range are
			// kept.
			buff.append(" delete from t_d_ac_trade_ivt where c_port_code = ? ");
			buff.append("and d_trade between ? and ?");
			buff.append(" and c_cfg_code = 'JYSJQY'");
			
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setDate(3, YssFun.toSqlDate(end));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			

			buff.append(" insert into t_d_ac_trade_ivt(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,");
			buff.append("C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ");
			buff.append("C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ");
			buff.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ");
			buff.append("    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ");
			buff.append("    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
			buff.append("    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ");
			buff.append("    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ");
			buff.append("    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
			buff.append("    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ");
			buff.append("    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
			buff.append("    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ");
			// The target portfolio code is read from the mapping row joined on the source
			// portfolio, not from the portPallPort argument.
			buff.append("   select 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,ivt.C_SEC_CODE, ");
			buff.append("          C_SEC_CODE_TAG,C_DT_CODE,ivt.C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
			buff.append(" ivt.C_MKT_CODE, C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, ");
			// For ZQJY trades on ZQ securities the investment class follows the mapping's
			// valuation method. 'TYCBF_SZF' always gives 'IC_TD'. 'SZF_TYCBF' takes the first
			// non-blank class from inv1, then inv2, then inv3, and falls back to 'IC_HM'. All
			// other rows keep their source class.
			buff.append(" case when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
			buff.append("    			when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv1.c_dv_invest_cls) is not null then inv1.c_dv_invest_cls    ");
			buff.append("    			when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv2.c_dv_invest_cls) is not null then inv2.c_dv_invest_cls    ");
			buff.append("    			when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv3.c_dv_invest_cls) is not null then inv3.c_dv_invest_cls    ");
			buff.append("    			when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' then 'IC_HM'  ");
			buff.append("			    else  ivt.c_dv_invest_cls end as C_DV_INVEST_CLS, ");
			buff.append(" C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, ");
			buff.append(" N_TD_PRICE, N_INCOME, N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, ");
			buff.append(" N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, D_SETT_DUE, ");
			buff.append(" C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ");
			buff.append(" C_CA_CODE_OT,  C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE, ");
			buff.append(" D_DATE,  C_DESC, N_CHECK_STATE,  C_UPDATE_BY,C_UPDATE_TIME, ");
			buff.append(" C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO, ");
			buff.append(" C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST, ");
			// Sub-identifiers other than '[root]' and a single space get the same 'A_' prefix as
			// C_IDEN, so links between copied rows point at other copies. For example, 'S9'
			// becomes 'A_S9' and '[root]' stays '[root]'.
			buff.append(" case when C_IDEN_SUB <> '[root]'  and C_IDEN_SUB <> ' ' then 'A_' || C_IDEN_SUB else  C_IDEN_SUB end  C_IDEN_SUB,");
			buff.append(" C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ");
			buff.append(" N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ");
			buff.append(" C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ");
			buff.append("     from t_d_ac_trade_ivt ivt ");
			buff.append("     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
			buff.append("       on ivt.c_port_code = pall.c_port_code ");
			// The three joins read approved (N_CHECK_STATE = 1) settlement-investment settings of
			// the target portfolio, from the most to the least specific. inv1 matches the exact
			// security code. inv2 matches market and exact variety for settings with a blank
			// security code. inv3 matches market and a variety prefix, so a setting 'ZQ' covers a
			// trade variety 'ZQGZ'.
			buff.append(" left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(" 	     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(" 	     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv1  ");
			buff.append(" 	          on inv1.c_port_code = pall.c_port_code_pall   ");
			buff.append(" 	          and inv1.c_sec_code= ivt.c_sec_code  ");
			buff.append(" left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(" 	     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(" 	     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv2  ");
			buff.append(" 	          on inv2.c_port_code = pall.c_port_code_pall   ");
			buff.append(" 	          and trim(inv2.c_sec_code) is null  ");
			buff.append(" 	          and inv2.c_mkt_code = ivt.c_mkt_code  ");
			buff.append(" 	          and ivt.c_sec_var_code = inv2.c_sec_var_code  ");
			buff.append(" left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(" 	     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(" 	     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv3  ");
			buff.append(" 	          on inv3.c_port_code = pall.c_port_code_pall   ");
			buff.append(" 	          and trim(inv3.c_sec_code) is null   ");
			buff.append(" 	          and inv3.c_mkt_code = ivt.c_mkt_code  ");
			buff.append(" 	          and ivt.c_sec_var_code like inv3.c_sec_var_code||'%'  ");
			buff.append("    where ivt.c_port_code = ? ");
			buff.append(" and ivt.d_trade between ? and ? ");
			buff.append(" and c_td_type = 'ZQJY' ");
			
			pst = conn.prepareStatement(buff.toString());
			// The first placeholder is the C_CFG_CODE value in the select list. It must stay
			// 'JYSJQY' for the delete above to find these rows on the next run.
			pst.setString(1, "JYSJQY");//拷贝数据的识别码
			pst.setString(2, sourcePort);
			pst.setDate(3, YssFun.toSqlDate(begin));
			pst.setDate(4, YssFun.toSqlDate(end));
			pst.executeUpdate();
		} catch (Exception e) {
			// Any failure in the four statements is rethrown as one exception with the cause
			// attached. Statements that already ran on the connection are not undone here.
			throw new Exception("迁移交易流水出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}
	
	/**
	 * 根据用户设定的原始组合、目标组合、时间段，拷贝新股新债流水到用户设定的目标组合
	 * @param sourcePort 原始组合
	 * @param portPallPort 目标组合
	 * @param begin  冲流开始时间
	 * @param end   冲流结束日期
	 * @param conn   数据库连接
	 * @throws Exception
	 */
	private void copyIpoWater(String sourcePort, String portPallPort, 
			java.util.Date begin, java.util.Date end, Connection conn) throws Exception {
		
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			// Unlike the trade copy, this delete removes every new-issue row of the target
			// portfolio in the range, with no marker filter. The insert then copies the source
			// rows with 'A_' prefixed identifiers.
			buff = new StringBuffer();
			buff.append(" delete from T_D_AC_TRADE_IPO    ");
			buff.append(" where c_port_code = ?  and d_trade between ? and ?   ");
			
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setDate(3, YssFun.toSqlDate(end));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);

			buff.append(" insert into T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,");
			buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
			buff.append(" N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ");
			buff.append(" C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB) ");
			// The target portfolio is taken from the first placeholder, and C_CFG_CODE is copied
			// unchanged from the source row.
			buff.append(" select 'A_' || C_IDEN as  C_IDEN,  case when C_IDEN_SUB <> '[root]'  and C_IDEN_SUB <> ' ' then 'A_' || C_IDEN_SUB else  C_IDEN_SUB end   AS C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE,");
			buff.append(" C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			// For XZSG rows on ZQ securities the investment class is swapped according to the
			// mapping's valuation method. 'TYCBF_SZF' turns 'IC_HM' into 'IC_TD', and 'SZF_TYCBF'
			// turns 'IC_TD' into 'IC_HM'. Every other value is copied as it is.
			buff.append(" case when C_TD_TYPE = 'XZSG' and C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'TYCBF_SZF' and C_DV_INVEST_CLS = 'IC_HM' then 'IC_TD' ");
			buff.append(" when C_TD_TYPE = 'XZSG' and C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF'  and C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' ");
			buff.append(" else  c_dv_invest_cls end as C_DV_INVEST_CLS, ");
			buff.append(" C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
			buff.append(" N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ");
			// Updater and checker fields are not copied. They are set to the current context user
			// and the time of the call, bound as placeholders 2 to 5.
			buff.append(" ? C_UPDATE_BY,? C_UPDATE_TIME,? C_CHECK_BY,? C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB ");
			// 按并行组合的估值方法转换投资分类
			buff.append(" from T_D_AC_TRADE_IPO ipo ");
			buff.append("     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
			buff.append("       on ipo.c_port_code = pall.c_port_code ");
			buff.append(" where ipo.c_port_code = ?  and ipo.d_trade between ? and ?   ");
			
			pst = conn.prepareStatement(buff.toString());
			// Bind order follows the placeholders in the SQL text: target portfolio, then the four
			// audit values, then source portfolio and the two range dates.
			pst.setString(1, portPallPort);
			pst.setString(2, ContextFactory.getContext().getUserCode());
			pst.setString(3, YssFun.formatDatetime(new java.util.Date()));
			pst.setString(4, ContextFactory.getContext().getUserCode());
			pst.setString(5, YssFun.formatDatetime(new java.util.Date()));
			pst.setString(6, sourcePort);
			pst.setDate(7, YssFun.toSqlDate(begin));
			pst.setDate(8, YssFun.toSqlDate(end));
			pst.executeUpdate();			
		} catch (Exception e) {
			throw new Exception("迁移新股新债交易流水出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * Only the start date is parsed from the bean. Each handler method receives the whole PortPall
	 * and that date, and the method always returns an empty string.
	 */
	public String handleIfs9NewWater(PortPall portpall) throws Exception {

		java.util.Date begin = YssFun.parseDate(portpall.getD_BEGAIN(), "yyyy-MM-dd");

		Connection conn = this.loadNewConnection();
		try {
			// The handler is built on this method's own connection, and the copy calls run one
			// after another in the order shown. An exception from any call skips the rest, but the
			// finally block still releases the connection.
			PortPallHandler portPallHadler = new PortPallHandler(conn);
			portPallHadler.copyHgjyWate(portpall, begin);
			portPallHadler.copyIvtWate(portpall, begin);
			portPallHadler.copyIpoWater(portpall, begin);
			portPallHadler.copyTradeEnWater(portpall, begin);
			portPallHadler.copyDepWater(portpall, begin);
			portPallHadler.copySellTaWater(portpall, begin);
			portPallHadler.copyFwWater(portpall, begin);
			portPallHadler.copyTradeDsWater(portpall, begin);
			portPallHadler.copySaleWater(portpall, begin);
			portPallHadler.copyLockWater(portpall, begin);
			portPallHadler.copySwapWater(portpall, begin);
			portPallHadler.copyZjzjWater(portpall, begin);
			portPallHadler.copyDefeWater(portpall, begin);
			portPallHadler.copyTradeExWater(portpall, begin);
			portPallHadler.copyTradeTfWater(portpall, begin);
			portPallHadler.copySwapSyWater(portpall, begin);
		} finally {
			releaseConnection(conn);
		}
		return "";
	}
	
	/**
	 * Fills C_VALUE_METHOD on the given bean from the mapping rows of its source portfolio. When
	 * several rows match, the last row read wins. With no match the field keeps its previous
	 * value. The other selected columns are not read.
	 */
	public void getPortPall(PortPall portpall) throws Exception {
		Connection conn = this.loadNewConnection();
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
				buff = new StringBuffer();
				buff.append(" SELECT C_PORT_CODE, D_BEGAIN, C_PORT_CODE_PALL, C_VALUE_METHOD FROM T_P_AB_PORT_PALL WHERE C_PORT_CODE = ? ");
				
				pst = conn.prepareStatement(buff.toString());
				pst.setString(1, portpall.getC_PORT_CODE());
				rs = pst.executeQuery();
				while(rs.next()){
					portpall.setC_VALUE_METHOD(rs.getString("C_VALUE_METHOD"));
				}
				
		} catch (Exception e) {
			throw new Exception("获取并行组合出错", e);
		} finally {
			// Result set, statement and connection are all released here, whether the query
			// succeeds or fails.
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buff);
			releaseConnection(conn);
		}

	}
	
}
