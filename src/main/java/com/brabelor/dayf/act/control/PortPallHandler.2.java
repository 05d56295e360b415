package com.brabelor.dayf.act.control;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class PortPallHandler extends BaseAct {
	Connection conn = null;

	/*
	 * 从中间表抓取产品代码，并将源产品的估值参数复制到对应产品
	 */
	public String[] addPortPallCode(String[] params) throws Exception {
		PreparedStatement pst = null;
		StringBuffer buff = null;
		ResultSet rs = null;
		String[] tmpParams = params;
		List<String> portPullList = null;
		try {
			buff = new StringBuffer();
			buff.append(
					"select C_PORT_CODE,C_PORT_CODE_PALL from t_p_ab_port_pall where c_port_code  = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, params[0]);
			rs = pst.executeQuery();
			while (rs.next()) {
				String portPallCode = rs.getString("C_PORT_CODE_PALL");
				// ArrayUtils.add returns a new, longer array, so the caller's params array is
				// never changed. Each linked product code is appended after the source code, so
				// the result is the source first and then the linked codes in query order.
				tmpParams = (String[]) ArrayUtils.add(tmpParams, portPallCode);// 合并数组
				if (portPullList == null) {
					portPullList = new ArrayList<String>();
				}
				portPullList.add(rs.getString("C_PORT_CODE_PALL"));
			}
			// If the source product has no link rows, nothing is inserted and the same params
			// array is returned unchanged.
			if (portPullList != null && portPullList.size() > 0) {
				StringUtil.clearStringBuffer(buff);
				DBUtils.cleanUp(rs, pst);

				buff.append(
						" insert into t_p_ao_params (c_iden, c_port_code,c_dsp_code, c_dv_params_value,c_desc, ");
				buff.append(
						" n_check_state,c_update_by, c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code) ");
				buff.append(
						"  select sequ_p_ao_params.nextval, pall.c_port_code_pall AS c_port_code,c_dsp_code, c_dv_params_value, c_desc, n_check_state,c_update_by,");
				buff.append(
						"  c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code ");
				buff.append(" from t_p_ao_params a ");
				buff.append(
						" left join (select c_port_code,c_port_code_pall from t_p_ab_port_pall ) pall ");
				buff.append("  on a.c_port_code = pall.c_port_code ");// 科目参数中存的产品代码
				buff.append("   where a.c_port_code = ? ");
				// The NOT IN filter skips any (c_dsp_code, target product) pair that already has a
				// row. A rerun therefore adds only missing parameters and never overwrites
				// existing values on the target product.
				buff.append(
						"   and (a.c_dsp_code,pall.c_port_code_pall) NOT IN (SELECT C_DSP_CODE,C_PORT_CODE FROM t_p_ao_params) ");

				pst = conn.prepareStatement(buff.toString());
				pst.setString(1, params[0]);
				pst.executeUpdate();
			}
		} catch (SQLException e) {
			throw new SQLException("迁移产品估值参数出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buff);
		}
		return tmpParams;
	}
	
	/**
	 * The order is trade flow first, then new-issue flow. Each step deletes and rewrites only its
	 * own tables for the given date.
	 */
	public void manageJyls(PortPall portpall,Date accNatDate) throws Exception {

		copyIvtWater(portpall.getC_PORT_CODE(), portpall.getC_PORT_CODE_PALL(),accNatDate);
		copyIpoWater(portpall.getC_PORT_CODE(), portpall.getC_PORT_CODE_PALL(),accNatDate);
		copySeWater(portpall.getC_PORT_CODE(), portpall.getC_PORT_CODE_PALL(),accNatDate);
	}

	/*
	 * 复制证券投资流水  证券交易表  T_D_AC_TRADE_IVT  T_D_AC_TRADE_IVT_FEE
	 */

	private void copyIvtWater(String fPortCode, String ftPortCode, Date accNaturalDate) throws Exception{
		StringBuffer buff = null;
		PreparedStatement pst = null;

		try {
			buff = new StringBuffer();
			// This removes fee rows from an earlier copy before inserting again, so a rerun for
			// the same date does not duplicate them. Copied fees are the ones whose C_IDEN_RELA is
			// the source trade id with 'A_' in front.
			buff.append(" delete from t_d_ac_trade_ivt_fee  where C_IDEN_RELA in  (select 'A_' || C_IDEN_RELA  ") ;
			buff.append(" from t_d_ac_trade_ivt_fee  where c_iden_rela in (select c_iden  from t_d_ac_trade_ivt ") ;
			buff.append(" where c_port_code = ?  and d_trade = ? and c_td_type = 'ZQJY')) ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,fPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append("  insert into t_d_ac_trade_ivt_fee(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)");
			// Prefixing C_IDEN_RELA with 'A_' links each copied fee to its copied trade, whose
			// C_IDEN gets the same prefix. For example, a fee on source trade T1 points to A_T1.
			buff.append("    select sequ_d_ac_trade_ivt_fee.nextval, C_FEE_CODE,  N_FEE_MONEY,   'A_' || c_iden_rela AS C_IDEN_RELA,");
			buff.append("   C_DC_CODE, N_FEE_MONEY_D from t_d_ac_trade_ivt_fee");
			buff.append("     where c_iden_rela in (select c_iden from t_d_ac_trade_ivt where c_port_code = ?  and d_trade = ? and c_td_type = 'ZQJY')");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,fPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// Only rows tagged JYSJQY are deleted, which is the tag the insert below writes. Other
			// trades of the target product on that date are kept.
			buff.append(" delete from t_d_ac_trade_ivt where c_port_code = ?  and d_trade = ? and c_cfg_code = 'JYSJQY'");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,ftPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into t_d_ac_trade_ivt(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ");
			buff.append(" C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ");
			buff.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ");
			buff.append( "    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ");
			buff.append(  "    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
			buff.append(  "    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ");
			buff.append(  "    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ");
			buff.append(  "    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
			buff.append(  "    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ");
			buff.append(  "    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
			buff.append(  "    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ");
			buff.append(  "   select 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,ivt.C_SEC_CODE, ");
			buff.append(  "          C_SEC_CODE_TAG,C_DT_CODE,ivt.C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT,  ivt.C_MKT_CODE, ");
			buff.append(  "          C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, ");
			// For ZQJY bond trades, TYCBF_SZF always sets the class to IC_TD. SZF_TYCBF takes the
			// first non-blank class from three lookups, then falls back to IC_HM: a match on
			// security code, then on exact variety with a blank security code, then on variety
			// prefix. Every other trade keeps its own class.
			buff.append(  "          case when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv1.c_dv_invest_cls) is not null then inv1.c_dv_invest_cls    ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv2.c_dv_invest_cls) is not null then inv2.c_dv_invest_cls    ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv3.c_dv_invest_cls) is not null then inv3.c_dv_invest_cls    ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' then 'IC_HM'  ");
			buff.append(  "            else  ivt.c_dv_invest_cls end as C_DV_INVEST_CLS, ");
			buff.append(  "          C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, ");
			buff.append(  "          N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, ");
			buff.append(  "          D_SETT_DUE,C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ");
			buff.append(  "          C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE,  D_DATE,  C_DESC, N_CHECK_STATE, ");
			buff.append(  "          C_UPDATE_BY,C_UPDATE_TIME,  C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO,  C_OPEN_ACC_NAME, ");
			// Sub ids are prefixed like the main id so parent links point at copied rows. '[root]'
			// and a single space are kept as they are, because they are not references to another
			// row.
			buff.append(  "          D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST,  case when C_IDEN_SUB <> '[root]'  and C_IDEN_SUB <> ' ' then 'A_' || C_IDEN_SUB else  C_IDEN_SUB end  C_IDEN_SUB, C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ");
			buff.append(  "          N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ");
			buff.append(  "          C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ");
			buff.append(  "     from t_d_ac_trade_ivt ivt ");
			// The pall join supplies both the target code and the valuation method. If a source
			// product has several link rows, each source trade is inserted once per linked
			// product.
			buff.append(  "     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
			buff.append(  "       on ivt.c_port_code = pall.c_port_code ");
			buff.append(  " left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(  " \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(  " \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv1  ");
			buff.append(  " \t          on inv1.c_port_code = pall.c_port_code_pall   ");
			buff.append(  " \t          and inv1.c_sec_code= ivt.c_sec_code  ");
			buff.append(  " left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(  " \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(  " \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv2  ");
			buff.append(  " \t          on inv2.c_port_code = pall.c_port_code_pall   ");
			// inv2 and inv3 match only setting rows with a blank security code. This way a
			// security-level setting is found only through inv1.
			buff.append(  " \t          and trim(inv2.c_sec_code) is null  ");
			buff.append(  " \t          and inv2.c_mkt_code = ivt.c_mkt_code  ");
			buff.append(  " \t          and ivt.c_sec_var_code = inv2.c_sec_var_code  ");
			buff.append(  " left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(  " \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(  " \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv3  ");
			buff.append(  " \t          on inv3.c_port_code = pall.c_port_code_pall   ");
			buff.append(  " \t          and trim(inv3.c_sec_code) is null   ");
			buff.append(  " \t          and inv3.c_mkt_code = ivt.c_mkt_code  ");
			// inv3 treats the configured variety as a prefix. For example, a setting of ZQ matches
			// ZQGZ. It is checked last, so an exact variety match wins.
			buff.append(  " \t          and ivt.c_sec_var_code like inv3.c_sec_var_code||'%'  ");
			buff.append(  "    where ivt.c_port_code = ?  and ivt.d_trade = ? and c_td_type = 'ZQJY'");
			pst = conn.prepareStatement(buff.toString());
			// The first placeholder is the C_CFG_CODE value in the select list, not a filter. The
			// where-clause parameters come after it.
			pst.setString(1,"JYSJQY");
			pst.setString(2,fPortCode);
			pst.setDate(3,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移交易流水出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/*
	 * 复制新股新债投资流水  T_D_AC_TRADE_IPO
	 */
	private void copyIpoWater(String fPortCode, String ftPortCode, Date accNaturalDate) throws Exception{
		StringBuffer buff = null;
		PreparedStatement pst = null;

		try {
			buff = new StringBuffer();

			// Every IPO row of the target product on that date is deleted, whatever its origin,
			// before the copy is written.
			buff.append(" delete from T_D_AC_TRADE_IPO    ") ;
			buff.append(" where c_port_code = ?  and d_trade = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,ftPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			buff.append(" insert into T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,");
			buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
			buff.append(" N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ") ;
			buff.append(" C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB) ");
			// The target product code is bound directly here rather than taken from the pall join.
			// The join is used only for c_value_method.
			buff.append(" select 'A_' || C_IDEN as  C_IDEN,  case when C_IDEN_SUB <> '[root]'  and C_IDEN_SUB <> ' ' then 'A_' || C_IDEN_SUB else  C_IDEN_SUB end   AS C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE,") ;
			buff.append(" C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			// For XZSG bond subscriptions, the class is swapped only when it matches the source
			// method: IC_HM becomes IC_TD under TYCBF_SZF, and IC_TD becomes IC_HM under
			// SZF_TYCBF.
			buff.append(" case when C_TD_TYPE = 'XZSG' and C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'TYCBF_SZF' and C_DV_INVEST_CLS = 'IC_HM' then 'IC_TD' ");
			buff.append(" when C_TD_TYPE = 'XZSG' and C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF'  and C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' ");
			buff.append(" else  c_dv_invest_cls end as C_DV_INVEST_CLS, ");
			buff.append(" C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
			buff.append(" N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ") ;
			// Maker and checker fields on the copies are set to the current user and the current
			// time, not carried over from the source rows.
			buff.append(" ? C_UPDATE_BY,? C_UPDATE_TIME,? C_CHECK_BY,? C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB ") ;
			buff.append(" from T_D_AC_TRADE_IPO ipo ");
			buff.append("     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
			buff.append("       on ipo.c_port_code = pall.c_port_code ") ;
			buff.append(" where ipo.c_port_code = ?  and ipo.d_trade = ? ");
			pst = conn.prepareStatement(buff.toString());
			// The binding order follows the placeholders: the target code first, then the four
			// audit values, then the source code and the date in the where clause.
			pst.setString(1,ftPortCode);
			pst.setString(2, ContextFactory.getContext().getUserCode());
			pst.setString(3, YssFun.formatDatetime(new Date()));
			pst.setString(4, ContextFactory.getContext().getUserCode());
			pst.setString(5, YssFun.formatDatetime(new Date()));
			pst.setString(6,fPortCode);
			pst.setDate(7,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移新股新债交易流水出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}


	
	
	public boolean isBloneActItem(ActDvaItem actDvaItem,PortPall portPall) throws Exception {
		boolean flag = false;
		// C_ACT_ITEMS is a '|'-separated list, and the pipe is escaped because split takes a
		// regex. When portPall is null, the list holds only an empty string, so the result is true
		// only if the item code is itself empty.
		String[] actItems  = portPall != null? portPall.getC_ACT_ITEMS().split("\\|") : new String[] {""};
		// This is an exact, case-sensitive match against whole list entries. A blank entry can
		// come from a leading or doubled separator.
		if(Arrays.asList(actItems).contains(actDvaItem.getDvaItemCodeP())) {
			flag = true;
		}
		return flag;
		
	}
	
}
