/*
 * Copies one port's opening data into its parallel port, the port code that t_p_ab_port_pall maps
 * it to. getSzTycbf and getTycbfSz each run the same three steps on one connection. First they
 * copy the ledger rows in t_d_ai_stock that are not bonds. Next they turn the source's bond
 * holdings in t_r_fr_aststat into opening buy trades in t_d_ac_trade_ivt, valued either at market
 * value or at cost. Last they add the bond totals onto one ledger row of the parallel port.
 * handleIfs9NewVal copies every ledger row and then hands the same connection to PortPallHandler
 * for further copies, while getPortPall only reads the value method.
 */
package com.brabelor.pdmgr.pd.copyinit.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.control.PortPallHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Each public method opens its own connection with loadNewConnection and releases it in a finally
 * block. The private helpers receive that connection, so one call's statements all run on a single
 * connection.
 */
public class CopyInitDao extends GeneralDao{

	public CopyInitDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}
	
	/**
	 * 将源组合期初数据迁移到并行组合，债券按市值或成本生成期初交易
	 * @param portpall
	 * @param copyType
	 * @return
	 * @throws Exception
	 */
	public String getSzTycbf(PortPall portpall,String copyType) throws Exception{
		
		// Both port codes come from the PortPall argument. The opening date is worked out once
		// here and then passed to all three helpers, so they all write rows for the same date.
		String sourcePort = portpall.getC_PORT_CODE();
		String portPallPort = portpall.getC_PORT_CODE_PALL();
		
		Date begin = YssFun.parseDate(portpall.getD_BEGAIN(),"yyyy-MM-dd");
		System.currentTimeMillis();
		String currDate = YssFun.formatDate(new Date());
		// begin is replaced by today's date whenever YssFun.dateDiff(today, begin) is zero or
		// more. Every later step uses the date after this adjustment.
		if(YssFun.dateDiff(YssFun.parseDate(currDate, "yyyy-MM-dd"), begin) >= 0){
			begin = YssFun.parseDate(currDate);
		}
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// The source port's cache entry is needed only for its holiday code, which sets the trade
		// date below.
		Port port =  portCache.getCacheByKey(sourcePort);
		
		// afterDate is the first work day after begin under the source port's holiday calendar.
		// For example, if the next calendar day is a holiday in that calendar, the date moves past
		// it. The inserted bond trades use it as both trade date and settlement date.
		Date afterDate = HolidaysAide.getWorkDay(begin, port.getC_HDAY_CODE(), 1);
		
		Connection conn = loadNewConnection();
		try {
		// The order matters. handleZq and updateYhck both read the parallel port's lowest
		// c_km_code at begin, and that row only exists once handleFiZqQc has written it. Run out
		// of order, they fall back to the default code.
		handleFiZqQc(sourcePort,portPallPort,begin,conn);
		
		handleZq(sourcePort,portPallPort,begin,afterDate,conn,copyType);
		//更新银行存款
		updateYhck(sourcePort,portPallPort,begin,conn,true,copyType);
		} finally {
			releaseConnection(conn);
		}
        
		// The result is always an empty string, whatever was copied.
		return "";
	}

	// 债券转初期
	private void handleZq(String sourcePort, String portPallPort, Date begin, Date afterDate,
			Connection conn , String copyType) throws Exception {
		// This method builds one opening buy trade (ZQJY_BUY, config ZQQQQYLS) for each grouped
		// bond holding of the source port at begin. The trade is dated afterDate and booked to the
		// parallel port. copyType "FZQCS_ZQSZ" values the trade at original-currency market value;
		// any other copyType values it at original-currency cost.
		StringBuffer buff = null;
		PreparedStatement pst = null; 
		try{
			buff = new StringBuffer();
			// Earlier ZQQQQYLS trades of the parallel port on afterDate are removed first. A rerun
			// therefore replaces the trades instead of adding a second set.
			buff.append(" delete from t_d_ac_trade_ivt where c_port_code = ? and d_trade = ?  and c_cfg_code = 'ZQQQQYLS' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(afterDate));
			pst.executeUpdate();
			StringUtil.clearStringBuffer(buff);
			DbFun.closeStatementFinal(pst);
			//取第一个科目代码
			String kmCode = "1002.01.01";
			// This reads the lowest-sorted c_km_code of the parallel port at begin, from the rows
			// handleFiZqQc just inserted. When the port has no rows, the code stays "1002.01.01".
			buff.append("select c_km_code from t_d_ai_stock where c_port_code  = ? and d_stock = ? order by c_km_code ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			ResultSet rs = pst.executeQuery();
			if(rs.next()){
				kmCode = rs.getString("c_km_code");
			}
			String[] caCode = null;
			String C_CA_CODE = "01";
			// The last segment of the km code becomes the account code. For example, "1002.01.01"
			// gives "01" and "1002-07" gives "07". A code with neither separator leaves the
			// default "01".
			if(kmCode.contains(".")){//用点分割
				caCode = kmCode.split("\\.");
			}else if(kmCode.contains("-")){//用横线分割
				caCode = kmCode.split("\\-");
			}
			if(caCode != null){
				C_CA_CODE =  caCode[caCode.length-1];
			}
			
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buff);
			//债券解决方案
			buff.append(" insert into t_d_ac_trade_ivt ");
			buff.append("   (C_IDEN, C_TD_TYPE,C_DV_TYPE_SUB, C_PORT_CODE,C_SEC_CODE,");
			buff.append("    C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,C_DV_PLAT,C_MKT_CODE, ");
			buff.append("    C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE, ");
			buff.append("    C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE,  N_INCOME, N_TD_MONEY,D_SETT_FIRST,C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
			buff.append("   N_SETT_MONEY_DUE, D_SETT_DUE,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT, ");
			buff.append("   C_DV_STATE,C_DATA_IDF, C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, C_CHECK_BY,C_CHECK_TIME,N_INTEREST, ");
			buff.append("    C_IDEN_SUB,C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
			buff.append("    C_DV_JSJG,C_PATH, C_SETT_ORG,C_PAY_NUMBER, C_PAY_USAGE,C_CAN_BUILD, C_FILE_STATUS) ");
			// Constant and blank columns are filled with literals. The security, market, dealer
			// and amount columns come from the aggregated holding row "ivt" built in the FROM
			// clause below.
			buff.append("   select sequ_d_ac_trade_ivt.nextval as C_IDEN,'ZQJY' as C_TD_TYPE,'ZQJY' as C_DV_TYPE_SUB, ");
			buff.append("           c_port_code_pall C_PORT_CODE,ivt.C_SEC_CODE, ' ' C_SEC_CODE_TAG,'ZQJY_BUY' C_DT_CODE,ivt.C_SEC_VAR_CODE, ivt.C_DC_CODE, ");
			buff.append("          'PLAT_CM' C_DV_PLAT, ivt.C_MKT_CODE,ivt.C_DTA_CODE, ivt.C_DV_ISSUE_MODE,' ' C_DV_VAR_DUR,' ' C_TD_CHAN_CODE, ");
			// The investment class is chosen in a fixed order. A security-specific setting (inv1)
			// wins over an exact variety setting (inv2), which wins over a variety-prefix setting
			// (inv3). With none of these, the value method flips IC_HM to IC_TD for TYCBF_SZF,
			// flips IC_TD to IC_HM for SZF_TYCBF, and otherwise keeps the source class.
			buff.append("          case when trim(inv1.c_dv_invest_cls) is not null then inv1.c_dv_invest_cls ");
			buff.append("          when trim(inv2.c_dv_invest_cls) is not null then inv2.c_dv_invest_cls ");
			buff.append("          when trim(inv3.c_dv_invest_cls) is not null then inv3.c_dv_invest_cls ");
			buff.append("          when ivt.c_value_method = 'TYCBF_SZF' and ivt.C_DV_INVEST_CLS = 'IC_HM' then 'IC_TD' when ivt.c_value_method = 'SZF_TYCBF' and ivt.C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' else ivt.C_DV_INVEST_CLS end  C_DV_INVEST_CLS, ");
			// For securities whose c_DV_AI_MOD is FI_DC, accrued interest is not reported as
			// income. It is folded into N_TD_MONEY instead.
			buff.append("          ' ' C_SH_ACC_CODE, ' ' C_AUX_SIGN, ? D_TRADE, ivt.n_amount N_TD_AMOUNT, 0 N_TD_PRICE, case when c_DV_AI_MOD = 'FI_DC' then 0 else  yslx_orig end as  N_INCOME, ");
			if("FZQCS_ZQSZ".equals(copyType)){// 债券市值期初
				// Example: yslx_orig 2 and n_orig_mv 100 give N_TD_MONEY 102 and N_INCOME 0 under
				// FI_DC. Otherwise they give N_TD_MONEY 100 and N_INCOME 2. Both settlement
				// amounts are 102 in either case.
				buff.append("          case when c_DV_AI_MOD = 'FI_DC' then yslx_orig + n_orig_mv else n_orig_mv end as  N_TD_MONEY, ");
				buff.append("          ?  as D_SETT_FIRST, ' ' C_CA_CODE_SETT_FIRST, ");
				buff.append("         nvl(yslx_orig + n_orig_mv,0)  N_SETT_MONEY_FIRST, ");
				buff.append("         nvl(yslx_orig + n_orig_mv ,0) N_SETT_MONEY_DUE, ");
			}else{
				// This is the cost branch. It uses the same arithmetic as the market branch, with
				// n_orig_cost in place of n_orig_mv.
				buff.append("          case when c_DV_AI_MOD = 'FI_DC' then yslx_orig + n_orig_cost else n_orig_cost end as  N_TD_MONEY, ");
				buff.append("          ?  as D_SETT_FIRST, ' ' C_CA_CODE_SETT_FIRST, ");
				buff.append("         nvl(yslx_orig + n_orig_cost,0)  N_SETT_MONEY_FIRST, ");
				buff.append("         nvl(yslx_orig + n_orig_cost,0)  N_SETT_MONEY_DUE, ");
			}
			// The placeholders must stay in this order. Placeholders 1 to 4 are D_TRADE,
			// D_SETT_FIRST, D_SETT_DUE and D_SETT_FACT, and placeholder 5 is C_CFG_CODE, all bound
			// further down.
			buff.append("          ? as D_SETT_DUE, C_CA_CODE  as C_CA_CODE_SETT_DUE, ? as D_SETT_FACT, ");
			buff.append("          ' ' C_TD_NO, C_CA_CODE as C_CA_CODE_BAIL, C_CA_CODE as C_CA_CODE_OT, ' ' C_DV_STATE, ' ' C_DATA_IDF, ? C_CFG_CODE, ");
			// The current user code and the current timestamp are written into the SQL text as
			// quoted literals. Every row inserted by this statement carries the same values.
			buff.append("      d_aststat as D_DATE, ' ' C_DESC, 1 N_CHECK_STATE,'" + ContextFactory.getContext().getUserCode() + "' as C_UPDATE_BY, '" + YssFun.formatDatetime(new Date()) + "' as C_UPDATE_TIME, ");
			buff.append("        ' ' C_CHECK_BY, ' ' C_CHECK_TIME, ");
			buff.append("        case when c_DV_AI_MOD = 'FI_DC' then 0 else  yslx_orig end as N_INTEREST, ");
			buff.append("        ' ' C_IDEN_SUB,' ' C_BUSI_TYPE, C_CA_CODE C_CA_CODE_SETT_FACT, ");
			buff.append("        N_RATE, 0 N_TD_MONEY_PORT,  d_aststat D_INS_BEGIN, ");
			buff.append("       ' '  C_DV_JSJG, ' ' C_PATH, ' ' C_SETT_ORG, ' ' C_PAY_NUMBER, ' ' C_PAY_USAGE, ' ' C_CAN_BUILD,  ' ' C_FILE_STATUS ");
			
			
			buff.append("     from (select a.n_port_mv, a.n_orig_mv, n_orig_cost, n_port_cost, a.d_aststat,a.c_sec_code, a.c_port_code,a.c_dc_code, ");
			// Placeholder 6 replaces the holding's own account code with the one taken from the
			// parallel port's first km code. That code then fills every C_CA_CODE_* column.
			buff.append("                  a.c_sec_var_code, a.c_mkt_code,  ? as c_ca_code, a.c_dta_code, a.c_dv_issue_mode, ");
			buff.append("                  a.c_dv_invest_cls, a.n_amount,a.n_rate, NVL(b.yslx_orig,0) yslx_orig, NVL(b.yslx_port,0) yslx_port, sec.c_DV_AI_MOD, pall.c_value_method, pall.c_port_code_pall ");
			// Holdings are summed per security and per the listed attributes. N_rate is the sum of
			// N_va_rate over the grouped rows.
			buff.append("             from (select sum(n_port_mv) n_port_mv, sum(n_orig_mv) n_orig_mv, sum(n_orig_cost) n_orig_cost,sum(n_port_cost) n_port_cost, d_aststat,  c_sec_code, ");
			buff.append("                         c_port_code, c_dc_code,  c_sec_var_code, c_mkt_code, c_dta_code, c_dv_issue_mode, c_dv_invest_cls, c_ca_code, ");
			buff.append("                          sum(n_amount) n_amount, sum(N_va_rate) N_rate ");
			buff.append("                     from t_r_fr_aststat t ");
			// The market-value variant also sums the ZQTZ_GYBD rows into the same totals. The cost
			// variant takes only the ZQTZ_CB rows.
			if("FZQCS_ZQSZ".equals(copyType)){// 债券市值期初
				buff.append("                    where c_sec_var_code like 'ZQ%' and c_dai_code in ('ZQTZ_CB', 'ZQTZ_GYBD') ");
			}else{
				buff.append("                    where c_sec_var_code like 'ZQ%' and c_dai_code in ('ZQTZ_CB') ");
			}
			// Placeholders 7 and 8 limit the holdings to the source port on the opening date.
			buff.append("                      and c_port_code = ?  and t.d_aststat = ? ");
			// Grouping leaves out c_dai_code, so a bond holding both ZQTZ_CB and ZQTZ_GYBD rows
			// yields one trade.
			buff.append("                    group by d_aststat, c_sec_code,c_port_code, c_dc_code,  c_sec_var_code,c_mkt_code, c_dta_code, c_dv_issue_mode, c_dv_invest_cls,  c_ca_code) a ");
			// Accrued bond interest (YSLX_ZQ) is matched by port, date and security. NVL turns a
			// missing match into 0, so the sums above never become null.
			buff.append("             left join (select c_sec_code, d_stock,c_port_code, n_orig_money yslx_orig, n_port_money yslx_port from t_d_ai_stock where c_dai_code = 'YSLX_ZQ') b ");
			buff.append("               on a.c_port_code = b.c_port_code and a.d_aststat = b.d_stock and a.c_sec_code = b.c_sec_code ");
			buff.append("              left join (select c_sec_code,c_DV_AI_MOD from t_p_sv_sec_base ) sec on sec.c_sec_code = a.c_sec_code ");
			// This mapping supplies the parallel port code and the value method. A holding whose
			// port has no mapping row gets a null C_PORT_CODE.
			buff.append("              left join (select c_port_code,c_port_code_pall,c_value_method from t_p_ab_port_pall) pall on a.c_port_code = pall.c_port_code ) ivt ");
			
			// inv1 holds the approved (N_checK_STATE = 1) investment-class settings of the
			// parallel port for this exact security.
			buff.append(" left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(" \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(" \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv1  ");
			buff.append(" \t          on inv1.c_port_code = ivt.c_port_code_pall   ");
			buff.append(" \t          and inv1.c_sec_code= ivt.c_sec_code  ");
			
			// inv2 holds settings that have a blank security code and match the holding's market
			// and exact variety code.
			buff.append(" left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(" \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(" \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv2  ");
			buff.append(" \t          on inv2.c_port_code = ivt.c_port_code_pall   ");
			buff.append(" \t          and trim(inv2.c_sec_code) is null  ");
			buff.append(" \t          and inv2.c_mkt_code = ivt.c_mkt_code  ");
			buff.append(" \t          and ivt.c_sec_var_code = inv2.c_sec_var_code  ");
			
			// inv3 holds blank-security settings whose variety code is a prefix of the holding's.
			// For example, a setting "ZQ" matches variety "ZQGZ".
			buff.append(" left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(" \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(" \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv3  ");
			buff.append(" \t          on inv3.c_port_code = ivt.c_port_code_pall   ");
			buff.append(" \t          and trim(inv3.c_sec_code) is null   ");
			buff.append(" \t          and inv3.c_mkt_code = ivt.c_mkt_code  ");
			buff.append(" \t          and ivt.c_sec_var_code like inv3.c_sec_var_code||'%'  ");
			// Among several inv3 prefixes, only the longest one is kept. A row survives only if no
			// other approved setting has a longer matching prefix. When inv3 has no match, the row
			// is kept unchanged.
			buff.append(" where inv3.c_sec_var_code is null or not exists (select 1 from T_P_CO_TD_SETT_INVEST x  ");
			buff.append(" \t     where x.C_SEC_VAR_CODE like 'ZQ%' and x.N_checK_STATE = 1  ");
			buff.append(" \t          and x.c_port_code = inv3.c_port_code and trim(x.c_sec_code) is null and x.c_mkt_code = inv3.c_mkt_code  ");
			buff.append(" \t          and ivt.c_sec_var_code like x.c_sec_var_code||'%' and length(x.c_sec_var_code) > length(inv3.c_sec_var_code))  ");
			pst = conn.prepareStatement(buff.toString());
			// Binding follows placeholder order in the text: four afterDate values, the config
			// code, the account code, the source port, then begin.
			pst.setDate(1, YssFun.toSqlDate(afterDate));
			pst.setDate(2, YssFun.toSqlDate(afterDate));
			pst.setDate(3, YssFun.toSqlDate(afterDate));
			pst.setDate(4, YssFun.toSqlDate(afterDate));
			pst.setString(5, "ZQQQQYLS");
			pst.setString(6, C_CA_CODE);
			pst.setString(7, sourcePort);
			pst.setDate(8, YssFun.toSqlDate(begin));
			pst.executeUpdate();
		}catch (Exception e) {
			// Every failure is wrapped with this fixed message, and the original exception is kept
			// as the cause.
			throw new Exception("转化非债券类期初数出错",e);
		}finally {
			DbFun.closeStatementFinal(pst);
		}
	}
	
	//将科目存储中除债券外的数据迁移到并行组合
	private void handleFiZqQc(String sourcePort, String portPallPort, Date begin,
			Connection conn) throws Exception {
		// Rebuilds the parallel port's ledger snapshot for begin from the source port's rows on
		// that date. It copies every non-bond row and also the bond rows booked as YFK_FY_JY.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			buff = new StringBuffer();
			// Every parallel-port ledger row dated on or before begin is deleted, not only the
			// rows for begin itself. Earlier history of the parallel port is therefore cleared
			// too.
			buff.append(" delete from t_d_ai_stock where c_port_code = ? and d_stock <= ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into t_d_ai_stock(TD_D_AI_STOCK, C_YEAR_MONTH, C_PORT_CODE, D_STOCK, ");
			buff.append("   C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE,C_CA_CODE,");
			buff.append("   C_SEC_CODE, C_FEE_CODE,  C_NET_CODE,C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE,C_DV_FEE_TYPE,");
			buff.append("   C_DS_CODE,C_DC_CODE, C_KM_CODE,N_AMOUNT,N_ORIG_MONEY, N_PORT_MONEY, C_DESC,C_KM_NAME, ");
			buff.append("    C_DV_KM_CLS, C_TD_CHAN_CODE,C_KM_CODE_T) ");
			// The copied key is the source key prefixed with "A_". The port code comes from the
			// mapping table for the source port, not from portPallPort. If the mapping has several
			// rows for one source port, each source row is inserted once per mapping row.
			buff.append("   select 'A_' || a.TD_D_AI_STOCK as TD_D_AI_STOCK,C_YEAR_MONTH, b.c_port_code_pall as C_PORT_CODE, ");
			buff.append("          ? D_STOCK,  C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,C_DV_INVEST_CLS, ");
			buff.append("          C_PORT_CLS_CODE, C_DAI_CODE,C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE, ");
			buff.append("          C_MKT_CODE,C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,C_DS_CODE, C_DC_CODE, ");
			buff.append("          C_KM_CODE,N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY,C_DESC, C_KM_NAME, ");
			buff.append("          C_DV_KM_CLS,C_TD_CHAN_CODE, C_KM_CODE_T ");
			buff.append("     from t_d_ai_stock a ");
			buff.append("     left join (select c_port_code_pall,c_port_code from t_p_ab_port_pall) b ");
			buff.append("     on a.c_port_code = b.c_port_code ");
			// In SQL, a row with a null c_sec_var_code fails "not like", so such rows are copied
			// by neither branch.
			buff.append("     where a.d_stock = ? and a.c_port_code = ? and c_sec_var_code not like 'ZQ%' ");
			//债券的YFK_FY_JY科目数据
			buff.append("     union all   ");
			// This second branch has the same column list, restricted to bond rows whose account
			// code is YFK_FY_JY. These rows are copied even though other bond rows are excluded
			// above.
			buff.append("   select 'A_' || a.TD_D_AI_STOCK as TD_D_AI_STOCK,C_YEAR_MONTH, b.c_port_code_pall as C_PORT_CODE, ");
			buff.append("          ? D_STOCK,  C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,C_DV_INVEST_CLS, ");
			buff.append("          C_PORT_CLS_CODE, C_DAI_CODE,C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE, ");
			buff.append("          C_MKT_CODE,C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,C_DS_CODE, C_DC_CODE, ");
			buff.append("          C_KM_CODE,N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY,C_DESC, C_KM_NAME, ");
			buff.append("          C_DV_KM_CLS,C_TD_CHAN_CODE, C_KM_CODE_T ");
			buff.append("     from t_d_ai_stock a ");
			buff.append("     left join (select c_port_code_pall,c_port_code from t_p_ab_port_pall) b ");
			buff.append("     on a.c_port_code = b.c_port_code ");
			buff.append("     where a.d_stock = ? and a.c_port_code = ?  and c_dai_code='YFK_FY_JY' and c_sec_var_code  like 'ZQ%' ");
			
			pst = conn.prepareStatement(buff.toString());
			
			// Each branch binds its D_STOCK value, its filter date and the source port, in that
			// order. That gives six parameters.
			pst.setDate(1, YssFun.toSqlDate(begin));
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setString(3, sourcePort);
			pst.setDate(4, YssFun.toSqlDate(begin));
			
			pst.setDate(5, YssFun.toSqlDate(begin));
			pst.setString(6, sourcePort);
			
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("转化非债券类期初数出错",e);
		}finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	// 更新并行组合银行存款初期
	private void updateYhck(String sourcePort, String portPallPort,
			Date begin, Connection conn,boolean flag, String copyType) throws Exception {
		// Adds the source port's total bond value at begin onto the parallel port's lowest-sorted
		// km-code row for that date. flag is true from getSzTycbf and false from getTycbfSz.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String st = "";
		try {
			buff = new StringBuffer();
			// The account-code list depends on both the caller and copyType. With "FZQCS_ZQSZ",
			// getSzTycbf includes ZQTZ_GYBD and getTycbfSz includes ZQTZ_YZJ. Any other copyType
			// uses ZQTZ_CB and YSLX_ZQ.
			if(flag){
				if("FZQCS_ZQSZ".equals(copyType)){// 债券市值期初
					st ="('ZQTZ_CB','ZQTZ_GYBD','YSLX_ZQ')";
				}else{
					st ="('ZQTZ_CB','YSLX_ZQ')";
				}
			}else{
				if("FZQCS_ZQSZ".equals(copyType)){// 债券市值期初
					st ="('ZQTZ_CB','YSLX_ZQ','ZQTZ_YZJ')";
				}else{
					st ="('ZQTZ_CB','YSLX_ZQ')";
				}
			}
			
			buff.append(" select sum(n_port_mv) n_port_mv,sum(n_orig_mv) n_orig_mv, sum(n_port_cost) n_port_cost,sum(n_orig_cost) n_orig_cost");
			buff.append("  from t_r_fr_aststat t");
			buff.append(" where c_sec_var_code like 'ZQ%'");
			// st is always one of the fixed lists chosen above. It is appended as text because an
			// IN list cannot be bound as a single parameter.
			buff.append("   and c_dai_code in " + st);
			buff.append("   and c_port_code = ?");
			buff.append("   and t.d_aststat = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, sourcePort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			rs = pst.executeQuery();
			double portmv = 0.0;//本位币金额
			double origmv = 0.0;//原币金额
			// An aggregate without GROUP BY returns exactly one row, so this loop runs once. When
			// nothing matches, the sums are SQL NULL and getDouble reads them as 0.
			while(rs.next()){
				// Market values are used only when flag is true and copyType is "FZQCS_ZQSZ".
				// getTycbfSz therefore always adds cost, even for the market copyType.
				if(flag && "FZQCS_ZQSZ".equals(copyType)){// 债券市值期初
					portmv = rs.getDouble("n_port_mv");
					origmv = rs.getDouble("n_orig_mv");
				}else{
					portmv = rs.getDouble("n_port_cost");
					origmv = rs.getDouble("n_orig_cost");
				}
			}
			StringUtil.clearStringBuffer(buff);
			DBUtils.cleanUp(rs, pst);
			//取第一个科目代码
			String kmCode = "1002.01.01";
			// The target row is picked the same way handleZq picks its account code: the
			// lowest-sorted c_km_code of the parallel port at begin.
			buff.append("select c_km_code from t_d_ai_stock where c_port_code  = ? and d_stock = ? order by c_km_code ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			rs = pst.executeQuery();
			if(rs.next()){
				kmCode = rs.getString("c_km_code");
			}
			StringUtil.clearStringBuffer(buff);
			DbFun.closeStatementFinal(pst);
			// The totals are added to the existing amounts, not written over them. If no row has
			// the chosen km code, for example when only the default code was found, no row
			// changes.
			buff.append("update t_d_ai_stock set n_port_money = n_port_money + ?,n_orig_money = n_orig_money + ?  where c_port_code = ? ");
			buff.append("  and d_stock = ? and c_km_code = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setDouble(1, portmv);
			pst.setDouble(2, origmv);
			pst.setString(3, portPallPort);
			pst.setDate(4, YssFun.toSqlDate(begin));
			pst.setString(5, kmCode);
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("转化非债券类期初数出错",e);
		}finally {
			DBUtils.cleanUp(rs,pst);
		}
	}

	//按投资成本将债券期初迁移到并行组合
	public void getTycbfSz(PortPall portpall,String copyType) throws Exception {
		// This is the cost variant of getSzTycbf. It uses the same date adjustment, the same
		// afterDate and the same ledger copy. It then calls handleZqTcb and calls updateYhck with
		// flag false.
		String sourcePort = portpall.getC_PORT_CODE();
		String portPallPort = portpall.getC_PORT_CODE_PALL();
		
		Date begin = YssFun.parseDate(portpall.getD_BEGAIN(),"yyyy-MM-dd");
		YssFun.parseDate(portpall.getD_END(),"yyyy-MM-dd");
		String currDate = YssFun.formatDate(new Date());
		if(YssFun.dateDiff(YssFun.parseDate(currDate, "yyyy-MM-dd"), begin) >= 0){
			begin = YssFun.parseDate(currDate);
		}
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port =  portCache.getCacheByKey(sourcePort);
		
		Date afterDate = HolidaysAide.getWorkDay(begin, port.getC_HDAY_CODE(), 1);
		
		Connection conn = loadNewConnection();
		try {
        // As in getSzTycbf, the ledger copy must come first, because both following steps read the
        // parallel port's first km code at begin.
        handleFiZqQc(sourcePort,portPallPort,begin,conn);
        handleZqTcb(sourcePort,portPallPort,begin,afterDate,conn,copyType);
        //更新银行存款
        updateYhck(sourcePort,portPallPort,begin,conn,false,copyType);
		} finally {
			releaseConnection(conn);
		}
	}
	
	/**
	 * Builds the same kind of opening bond trades as handleZq, but without investment-class
	 * settings. The class only flips between IC_HM and IC_TD according to the value method. The
	 * money columns use n_port_cost in place of the original-currency figures.
	 */
	private void handleZqTcb(String sourcePort, String portPallPort, Date begin, Date afterDate,
			Connection conn , String copyType) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try{
        	buff = new StringBuffer();
			buff.append(" delete from t_d_ac_trade_ivt where c_port_code = ? and d_trade = ?  and c_cfg_code = 'ZQQQQYLS' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(afterDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
        	//取第一个科目代码
    		String kmCode = "1002.01.01";
    		buff.append("select c_km_code from t_d_ai_stock where c_port_code  = ? and d_stock = ? order by c_km_code ");
    		pst = conn.prepareStatement(buff.toString());
    		pst.setString(1, portPallPort);
    		pst.setDate(2, YssFun.toSqlDate(begin));
    		ResultSet rs = pst.executeQuery();
    		if(rs.next()){
    			kmCode = rs.getString("c_km_code");
    		}
    		String[] caCode = null;
    		String C_CA_CODE = "01";
    		if(kmCode.contains(".")){//用点分割
    			// The account code is derived the same way as in handleZq: the last "." or "-"
    			// segment of the lowest km code, or "01" by default.
    			caCode = kmCode.split("\\.");
    		}else if(kmCode.contains("-")){//用横线分割
    			caCode = kmCode.split("\\-");
    		}
    		if(caCode != null){
    			C_CA_CODE =  caCode[caCode.length-1];
    		}
    		
    		DBUtils.cleanUp(rs, pst);
            //债券解决方案
    		StringUtil.clearStringBuffer(buff);
    		buff.append(" insert into t_d_ac_trade_ivt ");
    		buff.append("   (C_IDEN, C_TD_TYPE,C_DV_TYPE_SUB, C_PORT_CODE,C_SEC_CODE,");
    		buff.append("    C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,C_DV_PLAT,C_MKT_CODE, ");
    		buff.append("    C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE, ");
    		buff.append("    C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE,  N_INCOME, N_TD_MONEY,D_SETT_FIRST,C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
    		buff.append("   N_SETT_MONEY_DUE, D_SETT_DUE,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT, ");
    		buff.append("   C_DV_STATE,C_DATA_IDF, C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, C_CHECK_BY,C_CHECK_TIME,N_INTEREST, ");
    		buff.append("    C_IDEN_SUB,C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
    		buff.append("    C_DV_JSJG,C_PATH, C_SETT_ORG,C_PAY_NUMBER, C_PAY_USAGE,C_CAN_BUILD, C_FILE_STATUS) ");
    		buff.append("   select sequ_d_ac_trade_ivt.nextval as C_IDEN,'ZQJY' as C_TD_TYPE,'ZQJY' as C_DV_TYPE_SUB, ");
    		buff.append("           c_port_code_pall C_PORT_CODE,C_SEC_CODE, ' ' C_SEC_CODE_TAG,'ZQJY_BUY' C_DT_CODE,C_SEC_VAR_CODE, C_DC_CODE, ");
    		buff.append("          'PLAT_CM' C_DV_PLAT, C_MKT_CODE,C_DTA_CODE, C_DV_ISSUE_MODE,' ' C_DV_VAR_DUR,' ' C_TD_CHAN_CODE, ");
    		// With no settings lookup, a holding whose value method matches neither rule keeps its
    		// source investment class.
    		buff.append("          case when c_value_method = 'TYCBF_SZF' and C_DV_INVEST_CLS = 'IC_HM' then 'IC_TD' when c_value_method = 'SZF_TYCBF' and C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' else C_DV_INVEST_CLS end  C_DV_INVEST_CLS, ");
    		// yslx_orig is not wrapped in NVL here. When a bond has no YSLX_ZQ row, N_INCOME and
    		// N_INTEREST are null for non-FI_DC securities.
    		buff.append("          ' ' C_SH_ACC_CODE, ' ' C_AUX_SIGN, ? D_TRADE, n_amount N_TD_AMOUNT, 0 N_TD_PRICE, case when c_DV_AI_MOD = 'FI_DC' then 0 else  yslx_orig end as  N_INCOME, ");
    		// Example: yslx_orig 2 and n_port_cost 100 give N_TD_MONEY 102 under FI_DC and 100
    		// otherwise. Both settlement amounts are 102. A missing interest row counts as 0 in
    		// these columns.
    		buff.append("          case when c_DV_AI_MOD = 'FI_DC' then nvl(yslx_orig,0) + nvl(n_port_cost,0) else nvl(n_port_cost,0) end as  N_TD_MONEY, ");
    		buff.append("          ?  as D_SETT_FIRST, ' ' C_CA_CODE_SETT_FIRST, ");
    		buff.append("          nvl(yslx_orig,0) + nvl(n_port_cost,0)   as N_SETT_MONEY_FIRST, ");
    		buff.append("          nvl(yslx_orig,0) + nvl(n_port_cost,0)  as N_SETT_MONEY_DUE, ");
    		buff.append("          ? as D_SETT_DUE, C_CA_CODE  as C_CA_CODE_SETT_DUE, ? as D_SETT_FACT, ");
    		buff.append("          ' ' C_TD_NO, C_CA_CODE as C_CA_CODE_BAIL, C_CA_CODE as C_CA_CODE_OT, ' ' C_DV_STATE, ' ' C_DATA_IDF, ? C_CFG_CODE, ");
    		buff.append("      d_aststat as D_DATE, ' ' C_DESC, 1 N_CHECK_STATE, '" + ContextFactory.getContext().getUserCode() + "' as C_UPDATE_BY, '" + YssFun.formatDatetime(new Date()) + "' as C_UPDATE_TIME, ");
    		buff.append("        ' ' C_CHECK_BY, ' ' C_CHECK_TIME,");
    		buff.append("        case when c_DV_AI_MOD = 'FI_DC' then 0 else  yslx_orig end as N_INTEREST, ");
    		buff.append("        ' ' C_IDEN_SUB,' ' C_BUSI_TYPE, C_CA_CODE C_CA_CODE_SETT_FACT, ");
    		buff.append("        N_RATE, 0 N_TD_MONEY_PORT,  d_aststat D_INS_BEGIN, ");
    		buff.append("       ' '  C_DV_JSJG, ' ' C_PATH, ' ' C_SETT_ORG, ' ' C_PAY_NUMBER, ' ' C_PAY_USAGE, ' ' C_CAN_BUILD,  ' ' C_FILE_STATUS ");
    		buff.append("     from (select a.n_port_cost, a.n_orig_cost, a.d_aststat,a.c_sec_code, a.c_port_code,a.c_dc_code, ");
    		buff.append("                  a.c_sec_var_code, a.c_mkt_code,  ? as c_ca_code, a.c_dta_code, a.c_dv_issue_mode, ");
    		buff.append("                  a.c_dv_invest_cls, a.n_amount,a.n_rate, b.yslx_orig, b.yslx_port, sec.c_DV_AI_MOD, pall.c_value_method, pall.c_port_code_pall ");
    		buff.append("             from (select sum(n_port_cost) n_port_cost,sum(n_orig_cost) n_orig_cost, d_aststat,  c_sec_code, ");
    		buff.append("                         c_port_code, c_dc_code,  c_sec_var_code, c_mkt_code, c_dta_code, c_dv_issue_mode, c_dv_invest_cls, c_ca_code, ");
    		buff.append("                          sum(n_amount) n_amount, sum(N_va_rate) N_rate ");
    		buff.append("                     from t_r_fr_aststat t ");
    		if("FZQCS_ZQSZ".equals(copyType)){// 债券市值期初
    			// For the market copyType, ZQTZ_YZJ rows are summed together with ZQTZ_CB. This
    			// matches the list that updateYhck uses when flag is false.
    			buff.append("                    where c_sec_var_code like 'ZQ%' and c_dai_code in ('ZQTZ_CB', 'ZQTZ_YZJ') ");
    		}else{
    			buff.append("                    where c_sec_var_code like 'ZQ%' and c_dai_code in ('ZQTZ_CB') ");
    		}
    		buff.append("                      and c_port_code = ?  and t.d_aststat = ? ");
    		buff.append("                    group by d_aststat, c_sec_code,c_port_code, c_dc_code,  c_sec_var_code,c_mkt_code, c_dta_code, c_dv_issue_mode, c_dv_invest_cls,  c_ca_code) a ");
    		buff.append("             left join (select c_sec_code, d_stock,c_port_code, n_orig_money yslx_orig, n_port_money yslx_port from t_d_ai_stock where c_dai_code = 'YSLX_ZQ') b ");
    		buff.append("               on a.c_port_code = b.c_port_code and a.d_aststat = b.d_stock and a.c_sec_code = b.c_sec_code ");
    		buff.append("              left join (select c_sec_code,c_DV_AI_MOD from t_p_sv_sec_base ) sec on sec.c_sec_code = a.c_sec_code ");
    		buff.append("              left join (select c_port_code,c_port_code_pall,c_value_method from t_p_ab_port_pall) pall on a.c_port_code = pall.c_port_code ) ");
    		pst = conn.prepareStatement(buff.toString());
    		// The binding order is the same as in handleZq: four afterDate values, the config
    		// code, the account code, the source port, then begin.
    		pst.setDate(1, YssFun.toSqlDate(afterDate));
    		pst.setDate(2, YssFun.toSqlDate(afterDate));
    		pst.setDate(3, YssFun.toSqlDate(afterDate));
    		pst.setDate(4, YssFun.toSqlDate(afterDate));
    		pst.setString(5, "ZQQQQYLS");
    		pst.setString(6, C_CA_CODE);
    		pst.setString(7, sourcePort);
    		pst.setDate(8, YssFun.toSqlDate(begin));
    		pst.executeUpdate();
        }catch ( Exception e ) {
        	throw new Exception("转化非债券类期初数出错",e);
		}finally {
			DbFun.closeStatementFinal(pst);
			// The buffer is cleared here as well as the statement being closed, so both happen on
			// failure too.
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * Fills only C_VALUE_METHOD on the given object, from the mapping row of its source port.
	 * D_BEGAIN and C_PORT_CODE_PALL are selected but never read. If there is no row, the object
	 * stays unchanged.
	 */
	public void getPortPall(PortPall portpall) throws Exception {
		Connection conn = loadNewConnection();
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			buff = new StringBuffer();
			buff.append(" SELECT C_PORT_CODE, D_BEGAIN, C_PORT_CODE_PALL, C_VALUE_METHOD FROM T_P_AB_PORT_PALL WHERE C_PORT_CODE = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portpall.getC_PORT_CODE());
			rs = pst.executeQuery();
			// With several mapping rows for the port, the last row read sets the value method.
			while(rs.next()){
				portpall.setC_VALUE_METHOD(rs.getString("C_VALUE_METHOD"));
			}
		} catch (Exception e) {
			throw new Exception("获取并行组合出错",e);
		}finally {
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(buff);
			releaseConnection(conn);
		}
	}

	/**
	 * The IFRS 9 variant uses begin exactly as parsed, with no adjustment to today. It copies
	 * every ledger row and then runs three PortPallHandler copies on the same connection before it
	 * is released.
	 */
	public String handleIfs9NewVal(PortPall portpall) throws Exception {
		String sourcePort = portpall.getC_PORT_CODE();
		String portPallPort = portpall.getC_PORT_CODE_PALL();
		Date begin = YssFun.parseDate(portpall.getD_BEGAIN(),"yyyy-MM-dd");
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port =  portCache.getCacheByKey(sourcePort);
		Connection conn = loadNewConnection();
		try {
		handleQc(sourcePort,portPallPort,begin,conn);
		PortPallHandler portPallHadler = new PortPallHandler(conn);
		// beforeDate is the last work day before begin under the source port's holiday calendar.
		// Futures books and market prices are copied for that day, and fact rates for begin
		// itself.
		Date beforeDate = HolidaysAide.getWorkDay(begin, port.getC_HDAY_CODE(), -1);
		portPallHadler.copyFuturesBooksIfs9(portpall,beforeDate);
		portPallHadler.copyMarketPrice(portpall,beforeDate);
		portPallHadler.copyFactRate(portpall,begin);
		} finally {
			releaseConnection(conn);
		}
		return "";
	}
	
	/**
	 * Copies all of the source port's ledger rows at begin to its mapped parallel port. It works
	 * like handleFiZqQc but applies no bond filter.
	 */
	private void handleQc(String sourcePort, String portPallPort, Date begin,
			Connection conn) throws Exception {
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			buff = new StringBuffer();
			// As in handleFiZqQc, every parallel-port row dated on or before begin is removed
			// first.
			buff.append(" delete from t_d_ai_stock where c_port_code = ? and d_stock <= ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPallPort);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into t_d_ai_stock(TD_D_AI_STOCK, C_YEAR_MONTH, C_PORT_CODE, D_STOCK, ");
			buff.append("   C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE,C_CA_CODE,");
			buff.append("   C_SEC_CODE, C_FEE_CODE,  C_NET_CODE,C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE,C_DV_FEE_TYPE,");
			buff.append("   C_DS_CODE,C_DC_CODE, C_KM_CODE,N_AMOUNT,N_ORIG_MONEY, N_PORT_MONEY, C_DESC,C_KM_NAME, ");
			buff.append("    C_DV_KM_CLS, C_TD_CHAN_CODE,C_KM_CODE_T) ");
			buff.append("   select 'A_' || a.TD_D_AI_STOCK as TD_D_AI_STOCK,C_YEAR_MONTH, b.c_port_code_pall as C_PORT_CODE, ");
			buff.append("          ? D_STOCK,  C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,C_DV_INVEST_CLS, ");
			buff.append("          C_PORT_CLS_CODE, C_DAI_CODE,C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE, ");
			buff.append("          C_MKT_CODE,C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,C_DS_CODE, C_DC_CODE, ");
			buff.append("          C_KM_CODE,N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY,C_DESC, C_KM_NAME, ");
			buff.append("          C_DV_KM_CLS,C_TD_CHAN_CODE, C_KM_CODE_T ");
			buff.append("     from t_d_ai_stock a ");
			buff.append("     left join (select c_port_code_pall,c_port_code from t_p_ab_port_pall) b ");
			buff.append("     on a.c_port_code = b.c_port_code ");
			// There is no filter on variety or account code, so bond rows are copied as well.
			buff.append("     where a.d_stock = ? and a.c_port_code = ? ");
			pst = conn.prepareStatement(buff.toString());
			// Three parameters are bound: the new D_STOCK, the source date and the source port.
			pst.setDate(1, YssFun.toSqlDate(begin));
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setString(3, sourcePort);
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移IFS9期初数出错",e);
		}finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}
}
