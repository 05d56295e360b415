/*
 * Builds SQL text for the etfrqfii trade book by splitting each trade of type 'GPJY' into a
 * make-up part and a remaining part. buildMXSql joins the make-up detail query and the trade
 * detail query with union all. searchsumDataFromBook wraps such a detail query and groups it into
 * summary rows, and searchdetailDataFromBook reads rows already stored in
 * t_d_ac_trade_etfrqfii_book. commonSelectSql projects either source into the output columns and
 * derives a trade reference, and getZdjyCountSql counts trades with no matching make-up. The
 * holiday code is embedded as a quoted literal; all other inputs are ? placeholders that the
 * caller binds in text order.
 */
package com.brabelor.etf.data.etfrqfiidata.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * Keeps no state: each builder method returns a new string, so one instance can serve any number
 * of calls and threads.
 */
public class EtfRqfiiDataBookSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dnResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dnResolver) {
		return null;
	}

	public String buildDeleteSql(DBNameResolver dnResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dnResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dnResolver) {
		return null;
	}

	public String getColumnNameByProperty(DBNameResolver dnResolver,
			String propertyName) {
		return null;
	}

	public String getRecycleTableName(DBNameResolver dnResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dnResolver) {
		return null;
	}

	public String getQueryConditionSql(List<String> params) throws Exception {
		return null;
	}

	public String getQueryConditionCountSql(List<String> params)
			throws Exception {
		return null;
	}
	
	/**
	 * buildMXSql -- 补票明细与交易明细合并
	 * <p/>
	 * @param hdayCode 节假日代码
	 * @return String
	 **/
	public String buildMXSql(String hdayCode){
		// The two halves must keep the same column count, order and types, because union all
		// matches columns by position. The result has 20 placeholders: the 10 of the make-up query
		// first, then the 10 of the trade query. Callers bind them in that order.
		StringBuffer rltStr = new StringBuffer();
		rltStr.append(searchBPDetailByConditionSql(hdayCode));
		// Union all keeps every row from both halves, without removing duplicates or sorting.
		// Identical make-up and trade rows therefore both reach the output.
		rltStr.append(" union all ");
		rltStr.append(searchTCDetailByConditionSql(hdayCode));
		return rltStr.toString();
	}

	/**
	 * searchBPDetailByConditionSql -- 补票明细
	 * <p/>
	 * @param hdayCode 节假日代码
	 * @return String
	 **/
	public String searchBPDetailByConditionSql(String hdayCode) {
		// Doubling each single quote keeps the holiday code inside the quoted literals below. A
		// null code comes back as null, and Java concatenation then writes the text null between
		// the quotes.
		hdayCode = escapeLiteral(hdayCode);
		StringBuffer strBuf = new StringBuffer();
		// The column order from here to c_iden must stay identical to
		// searchTCDetailByConditionSql's list, since buildMXSql unions the two by position.
		strBuf.append(" select 'SEC' as c_type,/*类型*/                                                                                                                                                                                ");
		strBuf.append(" ' ' as c_unique_reference,/*交易序号--*/                                                                                                                                                                       ");
		strBuf.append(" sett.c_trade_code as c_portfolio_code,/*基金代码*/                                                                                                                                                             ");
		strBuf.append(" 'NEW' as c_action,/*操作*/                                                                                                                                                                                     ");
		// Picks a per-market parameter code, first looking for a portfolio-specific value in
		// v_p_ao_params and falling back to c_dv_plat_value in T_S_DSP_PARA through nvl. Each of
		// the three branches carries its own ? for the portfolio code, so the first three binds
		// are that code three times.
		strBuf.append(" case when main.c_mkt_code='XSHG' then                                                                                                                                                                        ");
		strBuf.append("   (select nvl((select c_dv_params_value as val from v_p_ao_params where c_dsp_code = 'RQ_ZB_SHXWDY' and c_port_code = ?),c_dv_plat_value) from T_S_DSP_PARA where c_dsp_code = 'RQ_ZB_SHXWDY')                  ");
		strBuf.append(" when main.c_mkt_code='XSHE' then                                                                                                                                                                             ");
		strBuf.append("   (select nvl((select c_dv_params_value as val from v_p_ao_params where c_dsp_code = 'RQ_ZB_SZXWDY' and c_port_code = ?),c_dv_plat_value) from T_S_DSP_PARA where c_dsp_code = 'RQ_ZB_SZXWDY')                  ");
		strBuf.append(" when main.c_mkt_code='HKCG' then                                                                                                                                                                             ");
		strBuf.append("   (select nvl((select c_dv_params_value as val from v_p_ao_params where c_dsp_code = 'RQ_ZB_GGTXWDY' and c_port_code = ?),c_dv_plat_value) from T_S_DSP_PARA where c_dsp_code = 'RQ_ZB_GGTXWDY')                ");
		// Any market other than XSHG, XSHE or HKCG gets an empty string, which Oracle treats as
		// null.
		strBuf.append("  else '' end as c_broker_code,/*BIC代码*/                                                                                                                                                                     ");
		strBuf.append(" ' ' as c_custodian_code,/*托管代码*/                                                                                                                                                                           ");
		// The trade date comes from the matched trade when one exists. Otherwise it is getday_hday
		// applied to main.d_trade with offset -1. main.d_trade here is the make-up date, because
		// the inner query aliases makeup.d_makeup as D_TRADE and keeps the order date as MTRADE.
		strBuf.append(" to_char(nvl(ivt.d_trade,getday_hday('"+hdayCode+"',main.d_trade,-1,'W')),'yyyymmdd') as c_trade_date,/*交易日期*/                                                                                                                                                  ");
		strBuf.append(" to_char(nvl(ivt.d_trade,getday_hday('"+hdayCode+"',main.d_trade,-1,'W')),'yyyymmdd') as c_settle_date,/*结算日期*/                                                                                                                                               ");
		strBuf.append(" '1' as c_record_rows,/*记录*/                                                                                                                                                                                  ");
		strBuf.append(" 'E' as c_security_class,/*Security Class*/                                                                                                                                                                     ");
		strBuf.append(" ' ' as c_sedol,/*Sedol*/                                                                                                                                                                                       ");
		strBuf.append(" ' ' as c_isin,/*ISIN*/                                                                                                                                                                                         ");
		// Rewrites the market suffix on the security code only for the two listed markets. For
		// example, '600000 SH' becomes '600000 CG' and '000001 SZ' becomes '000001 CS'; codes from
		// other markets pass through unchanged.
		strBuf.append(" CASE WHEN MAIN.C_MKT_CODE ='XSHG' THEN REPLACE(main.c_sec_code,' SH',' CG') WHEN MAIN.C_MKT_CODE='XSHE' THEN REPLACE(main.c_sec_code,' SZ',' CS') ELSE main.c_sec_code END as c_bloomberg_ticker,/*股票代码*/  ");
		strBuf.append(" ' ' as c_cusip,/*美国证券库斯普号码*/                                                                                                                                                                          ");
		strBuf.append(" ' ' as c_reuters,/*安全路透代码*/                                                                                                                                                                              ");
		strBuf.append(" ' ' as c_underlying_code,/*底层代码*/                                                                                                                                                                          ");
		strBuf.append(" sec.C_SEC_NAME as c_security_description,/*股票名称*/                                                                                                                                                          ");
		// Direction comes from the order's N_WAY: '1' maps to B and '-1' to S. Any other value
		// gives an empty string, which commonSelectSql later treats as a sell when it builds the
		// reference.
		strBuf.append(" CASE WHEN main.N_WAY='1' THEN 'B' WHEN main.N_WAY='-1' THEN 'S' ELSE '' END as c_buysell_indicator,/*买/卖*/                                                                                                            ");
		strBuf.append(" ' ' as c_longshort_indicator,/*Long/Short Indicator*/                                                                                                                                                          ");
		// The make-up quantity is capped at the traded amount. With 300 made up against a
		// 1000-share trade, the row gets 300; with 1200 made up, it gets 1000.
		strBuf.append(" least(main.n_makeup_amount,ivt.n_td_amount) as n_quantity,/*数量*/                                                                                                                                             ");
		strBuf.append(" 'RMB' as c_trade_ccy,/*RMB*/                                                                                                                                                                                   ");
		// The unit price is average money per share. For example, 10000 over 1000 shares gives
		// 10.00. The trade detail query computes the same figure, so both halves of one trade
		// carry equal prices.
		strBuf.append(" round(ivt.n_td_money/ivt.n_td_amount,2) as n_unit_price,/*单价*/                                                                                                                                                        ");
		// Principal is the traded money prorated by the capped quantity. For example, 10000 × 300
		// / 1000 = 3000.0000, and the trade query takes the other 7000.
		strBuf.append(" round(ivt.n_td_money*least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount,4) as n_principal_amount,/*成交金额*/                                                                                                  ");
		// These two columns hold the proration ratio itself, not an amount. For 300 of 1000
		// shares, both are 0.3.
		strBuf.append(" least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount  as n_commission,/*佣金*/                                                                                                                                                                  ");
		strBuf.append(" least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount  as n_taxes_and_other_fees,/*其他费用 --*/                                                                                                                                                     ");
		// Net trade amount prorates N_SETT_MONEY_DUE the same way and becomes 0 when the product
		// is null. Net settlement amount below uses the same formula without nvl, so it stays null
		// in that case.
		strBuf.append(" round(nvl(ivt.N_SETT_MONEY_DUE*least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount,0),4) as n_net_trade_amount,/*结算金额*/                                                                                           ");
		strBuf.append(" 'RMB' as c_settlement_ccy,/*RMB*/                                                                                                                                                                              ");
		strBuf.append(" round(ivt.N_SETT_MONEY_DUE*least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount,4) as n_net_settlement_amount,/*清算金额*/                                                                                       ");
		strBuf.append(" '1' as c_fx_rate,/*FX Rate*/                                                                                                                                                                                   ");
		strBuf.append(" '' as c_accrual_interest,/*应计利息*/                                                                                                                                                                         ");
		strBuf.append(" '' as c_maturity_date,/*到期日*/                                                                                                                                                                              ");
		strBuf.append(" '' as c_strike_price,/*行权价*/                                                                                                                                                                               ");
		strBuf.append(" '' as c_option_cp,/*选项*/                                                                                                                                                                                    ");
		strBuf.append(" '' as c_option_style_au,/*期权型*/                                                                                                                                                                            ");
		strBuf.append(" '' as c_lot_closing_id,/*Lot Closing ID*/                                                                                                                                                                     ");
		strBuf.append(" '' as c_lot_closing_quantity,/*Lot Closing Quantity*/                                                                                                                                                         ");
		strBuf.append(" '' as c_lot_closing_rule,/*Lot Closing Rule*/                                                                                                                                                                 ");
		strBuf.append(" '' as c_strategy,/*Strategy*/                                                                                                                                                                                 ");
		// Compares the order date shifted by getday_hday (offset -1) with the matched trade date.
		// A match yields 'Trade Date ' and anything else yields the suspended-stock text. Either
		// way the shifted order date follows in yyyy-mm-dd. An unmatched trade makes ivt.d_trade
		// null, so the comparison is not true and the else text is used.
		strBuf.append(" case when getday_hday('"+hdayCode+"',main.MTRADE,-1,'W') = ivt.d_trade then 'Trade Date ' else 'Suspended Stock for Order Trade Date  ' end ");
		strBuf.append(" ||to_char( getday_hday('"+hdayCode+"',main.MTRADE,-1,'W') ,'yyyy-mm-dd') as c_exchange_information , /*备注*/      ");
		// Flag '0' marks make-up rows, and the trade query uses '1'. comm_sett, c_dt_code and
		// c_iden are extra columns that searchsumDataFromBook does not pass on.
		strBuf.append(" '0' as c_hzmx_flg   , '' as comm_sett , ivt.c_dt_code , ivt.c_iden ");
		strBuf.append(" from (                                                                                                                                                                                                       ");
		// Exposes the order date as MTRADE and the make-up date as D_TRADE. Everything after this
		// point that says main.d_trade refers to the make-up date.
		strBuf.append(" SELECT MAIN.D_TRADE AS MTRADE/*申赎日期*/, makeup.d_makeup as D_TRADE/*补票日期*/ ,C_SEC_CODE,c_port_code,main.c_mkt_code, N_WAY,MAKEUP.*                                                                                                                                        ");
		strBuf.append("    FROM (SELECT C_RELA_NUM,  C_MKT_CODE, N_WAY,C_SEC_CODE,c_port_code   ,    D_TRADE                                                                                                                         ");
		strBuf.append("            FROM T_R_FR_ETF_MAIN                                                                                                                                                                              ");
		// Only order rows for the bound portfolio are used, with C_DEL_MARK '1', C_SH_ACC_CODE '*'
		// and a null or blank C_SETT_WAY. TRIM turns an all-space value into null, so blanks match
		// too.
		strBuf.append("           WHERE C_PORT_CODE = ?                                                                                                                                                                          ");
		strBuf.append("             AND C_DEL_MARK = '1'                                                                                                                                                                             ");
		strBuf.append("             AND C_SH_ACC_CODE = '*'                                                                                                                                                                          ");
		strBuf.append("             AND TRIM(C_SETT_WAY) IS NULL) MAIN                                                                                                                                                               ");
		strBuf.append("  JOIN (SELECT MAKEUP.*                                                                                                                                                                                       ");
		strBuf.append("                 FROM T_R_FR_ETF_MAKEUP MAKEUP                                                                                                                                                                ");
		// Only make-up records dated on the bound day are joined. An order with no such record
		// produces no row in this half.
		strBuf.append("                WHERE MAKEUP.D_MAKEUP = ?) MAKEUP                                                                                                                                                        ");
		strBuf.append("      ON MAKEUP.C_RELA_NUM = MAIN.C_RELA_NUM                                                                                                                                                                  ");
		strBuf.append(" ) main                                                                                                                                                                                                       ");
		// The same ? date must fall within the d_begin..d_end range of a checked t_p_aa_etf row
		// for the portfolio code to be filled. Without a match, c_portfolio_code is null but the
		// row is kept.
		strBuf.append(" left join (select * from t_p_aa_etf where ? between d_begin and d_end and n_check_state='1') sett                                                                                                       ");
		strBuf.append(" on main.c_port_code = sett.c_port_code                                                                                                                                                                       ");
		// Supplies only the security name; a missing security leaves the description null.
		strBuf.append(" left join t_p_sv_sec_base sec on sec.c_sec_code = main.c_sec_code                                                                                                                                            ");
		// Trades are matched when getday_hday with offset 1 maps their date onto the make-up date,
		// and the portfolio and security code match too. This subquery consumes two binds: the
		// portfolio code and that same date.
		strBuf.append(" left join ( SELECT * FROM t_d_ac_trade_ivt WHERE c_port_code= ? and getday_hday('"+hdayCode+"',d_trade,1,'W') = ? and  N_CHECK_STATE = 1 ) ivt on"+
                " main.c_port_code = ivt.c_port_code and main.d_trade=getday_hday('"+hdayCode+"',ivt.d_trade,1,'W') and main.c_sec_code = ivt.c_sec_code                                                                       ");
		// The last two binds repeat the portfolio code and the date. The C_TD_TYPE test sits in
		// WHERE, so any row where that column is null is removed even though the joins above are
		// left joins.
		strBuf.append(" where main.c_port_code=? and nvl(main.d_trade,getday_hday('"+hdayCode+"',ivt.d_trade,1,'W')) = ?  and C_TD_TYPE ='GPJY'                                                                                                                                                        ");
		return strBuf.toString();
	}
	
	
	/**
	 * searchTCDetailByConditionSql -- 交易明细
	 * <p/>
	 *
	 * @param hdayCode 节假日代码
	 * @return String
	 **/
	public String searchTCDetailByConditionSql(String hdayCode) {
		// Same quoting as in the make-up query; a null holiday code is written as the text null.
		hdayCode = escapeLiteral(hdayCode);
		StringBuffer strBuf = new StringBuffer();
		// Mirrors the make-up query column for column, but every trade field is read from ivt,
		// because here the trade table drives the query and make-up data is optional.
		strBuf.append(" select 'SEC' as c_type,/*类型*/                                                                                                                                                                                ");
		strBuf.append(" ' ' as c_unique_reference,/*交易序号--*/                                                                                                                                                                       ");
		strBuf.append(" sett.c_trade_code as c_portfolio_code,/*基金代码*/                                                                                                                                                             ");
		strBuf.append(" 'NEW' as c_action,/*操作*/                                                                                                                                                                                     ");
		// The market comes from the trade, not the order. The three ? binds here take the
		// portfolio code, exactly as in the make-up query.
		strBuf.append(" case when ivt.c_mkt_code='XSHG' then                                                                                                                                                                        ");
		strBuf.append("   (select nvl((select c_dv_params_value as val from v_p_ao_params where c_dsp_code = 'RQ_ZB_SHXWDY' and c_port_code = ?),c_dv_plat_value) from T_S_DSP_PARA where c_dsp_code = 'RQ_ZB_SHXWDY')                  ");
		strBuf.append(" when ivt.c_mkt_code='XSHE' then                                                                                                                                                                             ");
		strBuf.append("   (select nvl((select c_dv_params_value as val from v_p_ao_params where c_dsp_code = 'RQ_ZB_SZXWDY' and c_port_code = ?),c_dv_plat_value) from T_S_DSP_PARA where c_dsp_code = 'RQ_ZB_SZXWDY')                  ");
		strBuf.append(" when ivt.c_mkt_code='HKCG' then                                                                                                                                                                             ");
		strBuf.append("   (select nvl((select c_dv_params_value as val from v_p_ao_params where c_dsp_code = 'RQ_ZB_GGTXWDY' and c_port_code = ?),c_dv_plat_value) from T_S_DSP_PARA where c_dsp_code = 'RQ_ZB_GGTXWDY')                ");
		strBuf.append("  else '' end as c_broker_code,/*BIC代码*/                                                                                                                                                                     ");
		strBuf.append(" ' ' as c_custodian_code,/*托管代码*/                                                                                                                                                                           ");
		// ivt is the driving table, so its d_trade is normally present. The getday_hday fallback
		// on the make-up date applies only if it is null.
		strBuf.append(" to_char(nvl(ivt.d_trade,getday_hday('"+hdayCode+"',main.d_trade,-1,'W')),'yyyymmdd') as c_trade_date,/*交易日期*/                                                                                                                                                  ");
		strBuf.append(" to_char(nvl(ivt.d_trade,getday_hday('"+hdayCode+"',main.d_trade,-1,'W')) ,'yyyymmdd')as c_settle_date,/*结算日期*/                                                                                                                                               ");
		strBuf.append(" '1' as c_record_rows,/*记录*/                                                                                                                                                                                  ");
		strBuf.append(" 'E' as c_security_class,/*Security Class*/                                                                                                                                                                     ");
		strBuf.append(" ' ' as c_sedol,/*Sedol*/                                                                                                                                                                                       ");
		strBuf.append(" ' ' as c_isin,/*ISIN*/                                                                                                                                                                                         ");
		strBuf.append(" CASE WHEN ivt.C_MKT_CODE ='XSHG' THEN REPLACE(ivt.c_sec_code,' SH',' CG') WHEN ivt.C_MKT_CODE='XSHE' THEN REPLACE(ivt.c_sec_code,' SZ',' CS') ELSE ivt.c_sec_code END as c_bloomberg_ticker,/*股票代码*/  ");
		strBuf.append(" ' ' as c_cusip,/*美国证券库斯普号码*/                                                                                                                                                                          ");
		strBuf.append(" ' ' as c_reuters,/*安全路透代码*/                                                                                                                                                                              ");
		strBuf.append(" ' ' as c_underlying_code,/*底层代码*/                                                                                                                                                                          ");
		strBuf.append(" sec.C_SEC_NAME as c_security_description,/*股票名称*/                                                                                                                                                          ");
		// Direction is derived from the trade's c_dt_code: GPJY_BUY maps to B and GPJY_SELL to S.
		// Any other code gives an empty string.
		strBuf.append(" CASE WHEN ivt.c_dt_code='GPJY_BUY' THEN 'B' WHEN ivt.c_dt_code='GPJY_SELL' THEN 'S' ELSE '' END as c_buysell_indicator,   ");
		strBuf.append(" ' ' as c_longshort_indicator,/*Long/Short Indicator*/                                                                                                                                                          ");
		// The remaining quantity is the traded amount minus the capped make-up sum. For 1000
		// traded and 300 made up this gives 700, which together with the make-up row's 300 adds
		// back to 1000. With no make-up row it gives 1000, and with 1200 made up it gives 0.
		strBuf.append(" round(nvl(ivt.n_td_amount,0) - least(nvl(main.n_makeup_amount,0), nvl(ivt.n_td_amount,0)),4) as n_quantity, /*数量*/ ");
		strBuf.append(" 'RMB' as c_trade_ccy,/*RMB*/                                                                                                                                                                                   ");
		strBuf.append(" round(ivt.n_td_money/ivt.n_td_amount,2) as n_unit_price,/*单价*/                                                                                                                                                        ");
		// The principal remainder follows the same split. For example, 10000 − 10000 × 300 / 1000
		// = 7000.0000. A missing make-up sum counts as 0, so the full 10000 is kept.
		strBuf.append(" round(ivt.n_td_money-ivt.n_td_money*least(nvl(main.n_makeup_amount,0),ivt.n_td_amount)/ivt.n_td_amount,4) as n_principal_amount,/*成交金额*/                                                                                   ");
		// Unlike the quantity and principal, these ratios do not wrap n_makeup_amount in nvl. When
		// no make-up row matches, Oracle's least returns null, so both columns are null; otherwise
		// they hold the make-up share, such as 0.3.
		strBuf.append(" least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount as n_commission,/*佣金*/                                                                                 ");
		strBuf.append(" least(main.n_makeup_amount,ivt.n_td_amount)/ivt.n_td_amount as n_taxes_and_other_fees,/*其他费用 --*/                                                                        ");
		// The settlement amounts are the trade values minus the make-up share, split the same way
		// as the principal.
		strBuf.append(" round(ivt.N_SETT_MONEY_DUE-ivt.N_SETT_MONEY_DUE*least(nvl(main.n_makeup_amount,0),ivt.n_td_amount)/ivt.n_td_amount,4) as n_net_trade_amount , ");
		strBuf.append(" 'RMB' as c_settlement_ccy,/*RMB*/                                                                                                                                                                              ");
		strBuf.append(" round(ivt.N_SETT_MONEY_DUE-ivt.N_SETT_MONEY_DUE*least(nvl(main.n_makeup_amount,0),ivt.n_td_amount)/ivt.n_td_amount,4) as n_net_settlement_amount , ");
		strBuf.append(" '1' as c_fx_rate,/*FX Rate*/                                                                                                                                                                                   ");
		strBuf.append(" '' as c_accrual_interest,/*应计利息*/                                                                                                                                                                         ");
		strBuf.append(" '' as c_maturity_date,/*到期日*/                                                                                                                                                                              ");
		strBuf.append(" '' as c_strike_price,/*行权价*/                                                                                                                                                                               ");
		strBuf.append(" '' as c_option_cp,/*选项*/                                                                                                                                                                                    ");
		strBuf.append(" '' as c_option_style_au,/*期权型*/                                                                                                                                                                            ");
		strBuf.append(" '' as c_lot_closing_id,/*Lot Closing ID*/                                                                                                                                                                     ");
		strBuf.append(" '' as c_lot_closing_quantity,/*Lot Closing Quantity*/                                                                                                                                                         ");
		strBuf.append(" '' as c_lot_closing_rule,/*Lot Closing Rule*/                                                                                                                                                                 ");
		strBuf.append(" '' as c_strategy,/*Strategy*/                                                                                                                                                                                 ");
		// Trade rows carry no remark; only the make-up query fills c_exchange_information.
		strBuf.append(" '' as c_exchange_information , /*备注*/                                                                                                                                                                          ");
		// Flag '1' marks trade rows. comm_sett comes from T_P_CO_TRADE_COMM when a matching row
		// exists.
		strBuf.append(" '1' as c_hzmx_flg , nvl(commset.c_dv_comm_sett,'') as comm_sett , ivt.c_dt_code , ivt.c_iden");
		// Only checked 'GPJY' trades for the bound portfolio are read, dated getday_hday(…, ?, -1,
		// 'W') from the bound day. These are the fourth and fifth binds.
		strBuf.append("  from  (select * from t_d_ac_trade_ivt where c_port_code=? and d_trade=getday_hday('"+hdayCode+"', ?, -1, 'W') and C_TD_TYPE = 'GPJY' and n_check_state = 1 ) ivt                                                                        ");
		/*******************新建一个子视图汇总补票*******************************/
		strBuf.append(" left join (select dt.c_port_code,d_trade,c_sec_code,c_mkt_code ,sum(dt.n_makeup_amount) as n_makeup_amount  from " +
				" ( SELECT makeup.d_makeup as D_TRADE,C_SEC_CODE,c_port_code,main.c_mkt_code, N_WAY,MAKEUP.*                                                                                                                                        ");
		// Reads the same order filters as the make-up query. Here the inner rows are only summed,
		// not emitted one by one.
		strBuf.append("    FROM (SELECT C_RELA_NUM, C_MKT_CODE, N_WAY,C_SEC_CODE,c_port_code                                                                                                                                ");
		strBuf.append("            FROM T_R_FR_ETF_MAIN                                                                                                                                                                              ");
		strBuf.append("           WHERE C_PORT_CODE = ?                                                                                                                                                                          ");
		strBuf.append("             AND C_DEL_MARK = '1'                                                                                                                                                                             ");
		strBuf.append("             AND C_SH_ACC_CODE = '*'                                                                                                                                                                          ");
		strBuf.append("             AND TRIM(C_SETT_WAY) IS NULL) MAIN                                                                                                                                                               ");
		strBuf.append("  JOIN (SELECT MAKEUP.*                                                                                                                                                                                       ");
		strBuf.append("                 FROM T_R_FR_ETF_MAKEUP MAKEUP                                                                                                                                                                ");
		// Takes the make-up date bind, the seventh in this query, after the portfolio code bind
		// above it.
		strBuf.append("                WHERE MAKEUP.D_MAKEUP = ?) MAKEUP                                                                                                                                                        ");
		strBuf.append("      ON MAKEUP.C_RELA_NUM = MAIN.C_RELA_NUM                                                                                                                                                                  ");
		// Grouping sums the make-up amounts per portfolio, make-up date, security and market.
		// Several make-up records for one security therefore join as a single row instead of
		// repeating the trade. The ON clause pairs them with trades through getday_hday offset 1,
		// as in the make-up query.
		strBuf.append(" ) dt group by dt.c_port_code,d_trade,c_sec_code,c_mkt_code ) main " +
				"  on main.c_port_code = ivt.c_port_code and main.d_trade=getday_hday('"+hdayCode+"',ivt.d_trade,1,'W') and main.c_sec_code = ivt.c_sec_code                                             ");
		// Takes the eighth bind, the day that must fall within the t_p_aa_etf validity range.
		strBuf.append(" left join (select * from t_p_aa_etf where ? between d_begin and d_end and n_check_state='1') sett                                                                                                       ");
		strBuf.append(" on ivt.c_port_code = sett.c_port_code                                                                                                                                                                       ");
		strBuf.append(" left join t_p_sv_sec_base sec on sec.c_sec_code = ivt.c_sec_code                                                                                                                                            ");
		// Commission settings are matched on trade channel, security variety and shareholder
		// account. A duplicate settings row would repeat the trade row.
		strBuf.append(" left join T_P_CO_TRADE_COMM commset on commset.c_td_chan_code = ivt.c_td_chan_code and commset.c_sec_var_code = ivt.c_sec_var_code  and commset.c_sh_acc_code = ivt.c_sh_acc_code ");
		/*******************当天交易的也要考虑进来，上面订单日期和MAKEUP对不上也会考虑进来***************/
		strBuf.append(" where nvl(main.c_port_code,ivt.c_port_code)=? and nvl(main.d_trade,getday_hday('"+hdayCode+"',ivt.d_trade,1,'W'))=?  and C_TD_TYPE ='GPJY'                                                                                                                                                ");
		return strBuf.toString();
	}
	
	/**
	 * searchsumDataFromBook -- 汇总数据
	 * <p/>
	 * @param table:明细数据子查询
	 * @return String
	 **/
	public String searchsumDataFromBook(String table) {
		// Turns any detail query into one summary row per distinct set of descriptive columns,
		// flagged '2'. The make-up row and the trade row of one security, side and date share all
		// grouped columns, so they merge. The text is embedded as is, so its placeholders stay in
		// the result and must be bound in their original order.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("select  c_type as c_type, ");
		strBuf.append(" c_unique_reference as c_unique_reference, ");
		strBuf.append(" c_portfolio_code as c_portfolio_code, ");
		strBuf.append(" c_action  as c_action, ");
		strBuf.append(" c_broker_code as c_broker_code, ");
		strBuf.append(" c_custodian_code as c_custodian_code, ");
		strBuf.append(" c_trade_date as c_trade_date,  ");
		strBuf.append(" c_settle_date as c_settle_date, ");
		strBuf.append(" c_record_rows as c_record_rows, ");
		strBuf.append(" c_security_class as c_security_class,   ");
		strBuf.append(" c_sedol as c_sedol,  ");
		strBuf.append(" c_isin as c_isin, ");
		strBuf.append(" c_bloomberg_ticker as c_bloomberg_ticker,  ");
		strBuf.append(" c_cusip as c_cusip, ");
		strBuf.append(" c_reuters as c_reuters,  ");
		strBuf.append(" c_underlying_code as c_underlying_code, ");
		strBuf.append(" c_security_description as c_security_description, ");
		strBuf.append(" c_buysell_indicator as c_buysell_indicator,   ");
		strBuf.append(" c_longshort_indicator as c_longshort_indicator, ");
		// The summed quantity of a merged trade returns to the full traded amount, for example 300
		// + 700 = 1000.
		strBuf.append(" sum(n_quantity) as n_quantity, ");
		strBuf.append(" c_trade_ccy as c_trade_ccy, ");
		// The unit price is recomputed from the totals rather than summed. For example, (3000 +
		// 7000) / 1000 gives 10.00. A group whose quantities sum to zero makes the database reject
		// the division.
		strBuf.append(" round(sum(n_principal_amount)/sum(n_quantity),2) as n_unit_price, ");
		strBuf.append(" sum(n_principal_amount) as n_principal_amount, ");
		// Summing the proration ratios of both halves gives 0.3 + 0.7 = 1 for a trade with
		// make-up. A group with a null ratio contributes nothing to the sum.
		strBuf.append(" sum(n_commission) as n_commission,  ");
		strBuf.append(" sum(n_taxes_and_other_fees) as n_taxes_and_other_fees, ");
		strBuf.append(" sum(n_net_trade_amount)  as n_net_trade_amount,   ");
		strBuf.append(" c_settlement_ccy as c_settlement_ccy,  ");
		strBuf.append(" sum(n_net_settlement_amount)  as n_net_settlement_amount,   ");
		strBuf.append(" c_fx_rate as c_fx_rate, ");
		strBuf.append(" c_accrual_interest as c_accrual_interest, ");
		strBuf.append(" c_maturity_date as c_maturity_date,  ");
		strBuf.append(" c_strike_price as c_strike_price,  ");
		strBuf.append(" c_option_cp as c_option_cp,  ");
		strBuf.append(" c_option_style_au as c_option_style_au, ");
		strBuf.append(" c_lot_closing_id as c_lot_closing_id,  ");
		strBuf.append(" c_lot_closing_quantity as c_lot_closing_quantity,  ");
		strBuf.append(" c_lot_closing_rule as c_lot_closing_rule,   ");
		strBuf.append(" c_strategy as c_strategy, ");
		// The detail remark is dropped because it is not part of the grouping and would differ
		// between the make-up and trade halves.
		strBuf.append(" '' as c_exchange_information , ");
		strBuf.append(" '2' as c_hzmx_flg  ");
		// The argument is placed in parentheses as an inline view, so a full select statement such
		// as buildMXSql's output is expected.
		strBuf.append(" from  ( " + table + " ) ");
		// c_hzmx_flg, c_exchange_information, comm_sett, c_dt_code and c_iden are left out of the
		// grouping. Rows that differ only in these columns are added together.
		strBuf.append(" group by c_type, c_unique_reference, c_portfolio_code, c_action, c_broker_code, c_custodian_code, c_trade_date , c_settle_date, c_record_rows, c_security_class, c_sedol,  c_isin , c_bloomberg_ticker , c_cusip , c_reuters , c_underlying_code , c_security_description ,  c_buysell_indicator , c_longshort_indicator , c_trade_ccy, c_settlement_ccy , c_fx_rate ,  c_accrual_interest , c_maturity_date , c_strike_price , c_option_cp , c_option_style_au , c_lot_closing_id , c_lot_closing_quantity,  c_lot_closing_rule , c_strategy  ");
		return strBuf.toString();
	}
	
	
	/**
	 * Reads book rows already stored for one portfolio and date, with two binds in that order. The
	 * columns are aliased to the same names the detail queries produce, so commonSelectSql can
	 * read either source.
	 */
	public String searchdetailDataFromBook() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("select   c_type, ");
		strBuf.append("  c_unique_reference, ");
		// The stored column is c_port_code, which is renamed to c_portfolio_code to match the
		// generated queries.
		strBuf.append("  c_port_code as c_portfolio_code, ");
		strBuf.append("  c_action, ");
		strBuf.append("  c_broker_code, ");
		strBuf.append("  c_custodian_code, ");
		strBuf.append("  c_trade_date,  ");
		strBuf.append("  c_settle_date, ");
		strBuf.append("  c_record_rows, ");
		strBuf.append("  c_security_class,   ");
		strBuf.append("  c_sedol,  ");
		strBuf.append("  c_isin, ");
		strBuf.append("  c_bloomberg_ticker,  ");
		strBuf.append("  c_cusip, ");
		strBuf.append("  c_reuters,  ");
		strBuf.append("  c_underlying_code, ");
		strBuf.append("  c_security_description, ");
		strBuf.append("  c_buysell_indicator,   ");
		strBuf.append("  c_longshort_indicator, ");
		strBuf.append("  n_quantity, ");
		strBuf.append("  c_trade_ccy, ");
		strBuf.append("  n_unit_price, ");
		strBuf.append("  n_principal_amount, ");
		strBuf.append("  n_commission,  ");
		strBuf.append("  n_taxes_and_other_fees, ");
		strBuf.append("  n_net_trade_amount,   ");
		strBuf.append("  c_settlement_ccy,  ");
		strBuf.append("  n_net_settlement_amount,   ");
		strBuf.append("  c_fx_rate, ");
		strBuf.append("  c_accrual_interest, ");
		strBuf.append("  c_maturity_date,  ");
		strBuf.append("  c_strike_price,  ");
		strBuf.append("  c_option_cp,  ");
		strBuf.append("  c_option_style_au, ");
		strBuf.append("  c_lot_closing_id,  ");
		strBuf.append("  c_lot_closing_quantity,  ");
		strBuf.append("  c_lot_closing_rule,   ");
		strBuf.append("  c_strategy, ");
		strBuf.append("  c_exchange_information , ");
		strBuf.append(" c_hzmx_flg  ");
		strBuf.append(" from t_d_ac_trade_etfrqfii_book ");
		strBuf.append(" WHERE c_port_code = ? and d_date = ?  ");
		return strBuf.toString();
	}
	
	/**
	 * 
	 * @param table 数据来源表
	 * @param showType 显示类型，"0"/"1"时所有行都生成交易序号，否则汇总行序号为'0'；"1"时保留备注
	 * @return
	 */
	public String commonSelectSql(String table, String showType){
		StringBuffer strBuf = new StringBuffer();
		// 交易序号：交易日期的年、月、日分别转为三十六进制，再加买卖标识
		String condtion = " N10_TO_36(TO_NUMBER(substr(a.c_trade_date,3,2)) ) || N10_TO_36(TO_NUMBER(substr(a.c_trade_date,5,2) )) || N10_TO_36(TO_NUMBER(substr(a.c_trade_date,7,2) ))"
			+	" || case when a.c_buysell_indicator='B' then '1' else '2' end ";
		// The reference is built from characters 3–4, 5–6 and 7–8 of a yyyymmdd trade date, each
		// converted with N10_TO_36, followed by '1' for B. Any other indicator, including empty,
		// gives '2'.
		strBuf.append("select   c_type, ");
		// Only showType "0" or "1" gives every row the computed reference. Any other value, null
		// included, gives summary rows (flag '2') the reference '0' and computes it for the rest.
		if(!"0".equals(showType) && !"1".equals(showType)){
			strBuf.append("  case when c_hzmx_flg ='2' then '0'  else " + condtion + " end as c_unique_reference , ");
		}else{
			strBuf.append(condtion+" as c_unique_reference , ");
		}
		strBuf.append("  c_portfolio_code, ");
		strBuf.append("  c_action, ");
		strBuf.append("  c_broker_code, ");
		strBuf.append("  c_custodian_code, ");
		strBuf.append("  c_trade_date,  ");
		strBuf.append("  c_settle_date, ");
		strBuf.append("  c_record_rows, ");
		strBuf.append("  c_security_class,   ");
		strBuf.append("  c_sedol,  ");
		strBuf.append("  c_isin, ");
		strBuf.append("  c_bloomberg_ticker,  ");
		strBuf.append("  c_cusip, ");
		strBuf.append("  c_reuters,  ");
		strBuf.append("  c_underlying_code, ");
		strBuf.append("  c_security_description, ");
		strBuf.append("  c_buysell_indicator,   ");
		strBuf.append("  c_longshort_indicator, ");
		strBuf.append("  n_quantity, ");
		strBuf.append("  c_trade_ccy, ");
		strBuf.append("  n_unit_price, ");
		strBuf.append("  n_principal_amount, ");
		strBuf.append("  n_commission,  ");
		strBuf.append("  n_taxes_and_other_fees, ");
		strBuf.append("  n_net_trade_amount,   ");
		strBuf.append("  c_settlement_ccy,  ");
		strBuf.append("  n_net_settlement_amount,   ");
		strBuf.append("  c_fx_rate, ");
		strBuf.append("  c_accrual_interest, ");
		strBuf.append("  c_maturity_date,  ");
		strBuf.append("  c_strike_price,  ");
		strBuf.append("  c_option_cp,  ");
		strBuf.append("  c_option_style_au, ");
		strBuf.append("  c_lot_closing_id,  ");
		strBuf.append("  c_lot_closing_quantity,  ");
		strBuf.append("  c_lot_closing_rule,   ");
		strBuf.append("  c_strategy, ");
		// The remark is passed through only when showType is "1"; every other value, including
		// null, replaces it with a single space.
		if(!"1".equals(showType)){
			strBuf.append("  ' ' as c_exchange_information , ");	
		}else{
			strBuf.append("  c_exchange_information , ");
		}
		strBuf.append(" c_hzmx_flg  ");
		// The table text is appended with alias a, which the reference expression uses. A subquery
		// must therefore arrive already wrapped in parentheses.
		strBuf.append(" from " + table + " a ");
		return strBuf.toString();
	}

	/**
	 * getZdjyCountSql 统计当天没有对应补票记录的股票交易笔数
	 *
	 * @param hdayCode 节假日代码
	 * @return countSql String
	 **/
	public String getZdjyCountSql(String hdayCode) {
		// Same quote doubling as the detail queries; a null code is written as the text null.
		hdayCode = escapeLiteral(hdayCode);
		StringBuffer strBuf = new StringBuffer();
		// Counts 'GPJY' trades for the bound portfolio and date that have no make-up counterpart.
		// It takes four binds: trade portfolio, trade date, order portfolio and make-up date.
		strBuf.append(" select count(1) as count  from t_d_ac_trade_ivt ivt where  c_port_code = ? and d_trade = ? and c_td_type='GPJY' and not exists ");
		strBuf.append("  ( select 1                ");
		strBuf.append("    FROM (SELECT C_RELA_NUM,C_SEC_CODE,c_port_code ,N_WAY                                                                                                                        ");
		strBuf.append("            FROM T_R_FR_ETF_MAIN                                                                                                                                                                              ");
		strBuf.append("           WHERE C_PORT_CODE = ?                                                                                                                                                                          ");
		strBuf.append("             AND C_DEL_MARK = '1'                                                                                                                                                                             ");
		strBuf.append("             AND C_SH_ACC_CODE = '*'                                                                                                                                                                          ");
		strBuf.append("             AND TRIM(C_SETT_WAY) IS NULL) MAIN                                                                                                                                                               ");
		strBuf.append("  JOIN (SELECT MAKEUP.*                                                                                                                                                                                       ");
		strBuf.append("                 FROM T_R_FR_ETF_MAKEUP MAKEUP                                                                                                                                                                ");
		strBuf.append("                WHERE MAKEUP.D_MAKEUP = ?) MAKEUP                                                                                                                                                        ");
		strBuf.append("  ON MAKEUP.C_RELA_NUM = MAIN.C_RELA_NUM  ");
		// A make-up counts as a counterpart when its date equals the trade date shifted by
		// getday_hday offset 1, and the portfolio and security code match.
		strBuf.append(" where   main.c_port_code = ivt.c_port_code   and makeup.d_makeup=getday_hday('"+hdayCode+"',ivt.d_trade,1,'W')  and main.c_sec_code = ivt.c_sec_code  ");
		// Direction must match as well: a buy trade needs an order with n_way '1' and a sell needs
		// '-1'. A trade with another c_dt_code is compared against a single space.
		strBuf.append(" and case when ivt.c_dt_code ='GPJY_BUY' then '1' when ivt.c_dt_code='GPJY_SELL' then '-1' else ' ' end = main.n_way ) ");
		return strBuf.toString();
	}

	/**
	 * Doubles every single quote so the value can sit between quotes in generated SQL; null passes
	 * through as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
