/*
 * Builds SecTradeEntity lists for one portfolio, accounting date and trade type. The futures query
 * methods read open, close or delivery amounts and costs from T_D_AC_FUTURES, in a buy-side and a
 * sell-side variant chosen by the TL/TB/TJ attribute codes. The fee methods read T_D_AC_TRADE_IVT
 * or T_D_AC_TRADE_EX rows and attach their fees, and a summary switch can merge those fees into
 * one entity per key. Every query runs on the parent's getDbConn() and binds the inherited port
 * and accDate plus the trade type given to the constructor. A subclass supplies the
 * FuturesBookHandler, which only queryQhKcDt runs, and always before its own SELECT.
 */
package com.brabelor.dayf.act.businessOper.oper.futures;

import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.util.YssD;

import executlog.CommInfoType;
import executlog.LogedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class AbsFutureOper extends AbEntityOper {
	
	/**
	 * (t_d_ac_futures)的C_TD_TYPE，交易类型
	 */
	private String c_td_type;
	
	/**
	 * The trade type is stored once and bound to a C_TD_TYPE placeholder in every query below. It
	 * is the last parameter of the futures queries and comes after C_DT_CODE in the fee queries,
	 * so each params array must keep that order.
	 */
	public AbsFutureOper(String port, Date accDate,String c_td_type) {
		super(port, accDate);
		this.c_td_type=c_td_type;
	}

	/**
	 * Each subclass supplies the handler. queryQhKcDt fetches it on every call and runs
	 * handleFuturesBook with the parent's connection, port, date and actParams before it queries.
	 */
	protected abstract FuturesBookHandler getFuturesBookHandler();
	
	/**
	 * 期货开仓(单边)
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryQhKcDt() throws Exception{
		FuturesBookHandler futuresBookHandler = getFuturesBookHandler();

		// The handler runs on the same connection just before the SELECT below. No other method
		// here invokes it, so it runs only when this method is called.
		futuresBookHandler.handleFuturesBook(getDbConn(), port, accDate, actParams);
		StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE,  ");
        sqlBuffer.append(" A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE,");
        // Open-side columns are aliased to N_TD_AMOUNT, N_TD_MONEY and N_TD_PORT_MONEY so that
        // setEntity reads every variant by the same names. C_CA_CODE is the literal ' ', so
        // setEntity sets a single space as the cash account and passes that to
        // ActUtil.getCashAccountType.
        sqlBuffer.append(" A.N_OPEN_TD_AMOUNT N_TD_AMOUNT, A.N_OPEN_ORIG_COST N_TD_MONEY, ");
        sqlBuffer.append(" A.N_OPEN_PORT_COST N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? ");
        // When AO_QH_QHHBHS is "1", only rows whose C_IDEN_SUB is '[root]' are kept. Any other
        // value, including an absent parameter (null), keeps the rest. NVL turns a null C_IDEN_SUB
        // into ' ' so those rows pass the <> test, which SQL null comparison would otherwise
        // reject.
        String value = actParams.actSummaryParams.get("AO_QH_QHHBHS");
        if ("1".equals(value)) {
	         sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]'");
        } else {
	         sqlBuffer.append(" AND NVL(A.C_IDEN_SUB,' ') <> '[root]'");
        }
        // Buy-side attribute codes only; queryQhKcKt runs the same SELECT with the SELL codes.
        sqlBuffer.append(" AND A.C_DTA_CODE IN ('TL_BUY','TB_BUY','TJ_BUY') ");
        sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        
        String sql = sqlBuffer.toString();
        // The order must match the three placeholders: port, date, trade type.
        Object[] params = new Object[] { port, accDate,c_td_type };
        // queryTradePojos returns null, not an empty list, when no row matches.
        return queryTradePojos(sql, params);
	}

	/**
	 * 期货开仓(单边)
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> queryQhKcKt() throws SQLException {
        // Same SELECT as queryQhKcDt except for the SELL attribute codes, and the book handler is
        // not run first.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE,");
        sqlBuffer.append(" A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_OPEN_TD_AMOUNT N_TD_AMOUNT, A.N_OPEN_ORIG_COST N_TD_MONEY,");
        sqlBuffer.append(" A.N_OPEN_PORT_COST N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE=? ");
        String value = actParams.actSummaryParams.get("AO_QH_QHHBHS");
        if ("1".equals(value)) {
	         sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]'");
        } else {
	         sqlBuffer.append(" AND NVL(A.C_IDEN_SUB,' ') <> '[root]'");
        }
        sqlBuffer.append(" AND A.C_DTA_CODE IN ('TL_SELL','TB_SELL','TJ_SELL') ");
        sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate,c_td_type };
        return queryTradePojos(sql, params);
	}
	
	
	/**
	 * 期货开仓费用
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> queryKcFee(String C_DT_CODE) throws SQLException{
		StringBuffer sqlbuffer = new StringBuffer();
        // Fee rows come from T_D_AC_TRADE_IVT and are filtered by the C_DT_CODE the caller passes.
        // Both joins are LEFT JOINs on checked rows, so a trade with no checked security or cash
        // account still appears, with null variety, market or currency. The currency comes from
        // the settlement cash account, not from the security base.
        sqlbuffer.append(" SELECT C_IDEN AS ID ,A.C_SEC_CODE,B.C_SEC_VAR_CODE," +
        		"ACC.C_DC_CODE AS C_DC_CODE,B.C_MKT_CODE, A.C_TD_CHAN_CODE,A.C_DTA_CODE,");
        sqlbuffer.append(" A.N_TD_MONEY, A.C_CA_CODE_SETT_DUE C_CA_CODE");
        sqlbuffer.append(" FROM T_D_AC_TRADE_IVT A");
        sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlbuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE"); 
        sqlbuffer.append(" left join (select c_ca_code, C_DC_CODE from  t_p_bi_cash_acc where N_CHECK_STATE=1) acc");
        sqlbuffer.append(" on acc.c_ca_code=a.C_CA_CODE_SETT_DUE");
        sqlbuffer.append(" WHERE   A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
        String sql = sqlbuffer.toString();
        Object[] params = new Object[] { port, accDate,C_DT_CODE,c_td_type };
        
		// Any value of AO_QH_JYFYHZ other than "0", including an absent one (null), sends the rows
		// to queryTradePojosWithFeeHz for per-key summing. Only an explicit "0" keeps one entity
		// per trade. queryPcFee and queryJgFee test "0" with the branches swapped, which behaves
		// the same.
		String param = actParams.actSummaryParams.get("AO_QH_JYFYHZ");
		if(!"0".equals(param)){
			return queryTradePojosWithFeeHz(sql,params);
		}else{
			return queryTradePojosWithFee(sql,params);
		}
        
        
	}
	
	
	/**
	 * 期货平仓(单边)
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryQhPcDt() throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
        // Close-side columns replace the open ones under the same aliases. The root filter is
        // appended after the join condition, which gives an equivalent WHERE.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_CLOSE_TD_AMOUNT N_TD_AMOUNT, A.N_CLOSE_ORIG_COST N_TD_MONEY, A.N_CLOSE_PORT_COST N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.C_DTA_CODE IN ('TL_BUY','TB_BUY','TJ_BUY') AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        String value = actParams.actSummaryParams.get("AO_QH_QHHBHS");
        if ("1".equals(value)) {
	         sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]'");
        } else {
	         sqlBuffer.append(" AND NVL(A.C_IDEN_SUB,' ') <> '[root]'");
        }
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate ,c_td_type};
        return queryTradePojos(sql, params);
	}

	
	/**
	 * 期货平仓(单边)
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryQhPcKt() throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
        // Sell-side twin of queryQhPcDt, with close amounts and costs.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_CLOSE_TD_AMOUNT N_TD_AMOUNT, A.N_CLOSE_ORIG_COST N_TD_MONEY, A.N_CLOSE_PORT_COST N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.C_DTA_CODE IN ('TL_SELL','TB_SELL','TJ_SELL') AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        String value = actParams.actSummaryParams.get("AO_QH_QHHBHS");
        if ("1".equals(value)) {
	         sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]'");
        } else {
	         sqlBuffer.append(" AND NVL(A.C_IDEN_SUB,' ') <> '[root]'");
        }
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate,c_td_type };
        return queryTradePojos(sql, params);
	}
		
	/**
	 * 期货平仓费用
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryPcFee(String C_DT_CODE) throws SQLException{
		StringBuffer sqlbuffer = new StringBuffer();
        // The SQL matches queryKcFee's, so the two methods return different rows only through the
        // C_DT_CODE passed in.
        sqlbuffer.append(" SELECT C_IDEN AS ID ,A.C_SEC_CODE,B.C_SEC_VAR_CODE," +
        		"ACC.C_DC_CODE as C_DC_CODE,B.C_MKT_CODE, A.C_TD_CHAN_CODE,A.C_DTA_CODE,");
        sqlbuffer.append(" A.N_TD_MONEY, A.C_CA_CODE_SETT_DUE C_CA_CODE");
        sqlbuffer.append(" FROM T_D_AC_TRADE_IVT A");
        sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlbuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
        sqlbuffer.append(" left join (select c_ca_code,C_DC_CODE from  t_p_bi_cash_acc where N_CHECK_STATE=1) acc");
        sqlbuffer.append(" on acc.c_ca_code=a.C_CA_CODE_SETT_DUE"); 
        sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
        String sql = sqlbuffer.toString();
        Object[] params = new Object[] { port, accDate,C_DT_CODE,c_td_type };
        
        String param = actParams.actSummaryParams.get("AO_QH_JYFYHZ");
        if("0".equals(param)){
        	return queryTradePojosWithFee(sql,params);
        } else {
        	return queryTradePojosWithFeeHz(sql,params);
        }
        
        
	}
	
	
	/**
	 * 期货交割(单边)
	 * 
	 *@Title   : queryQhJgDt
	 */
	public List<SecTradeEntity> queryQhJgDt() throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
        // Delivery amounts and costs are aliased to the common names used by setEntity; buy codes
        // only.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_DELIVERY_TD_AMOUNT N_TD_AMOUNT, A.N_DELIVERY_ORIG_COST N_TD_MONEY, A.N_DELIVERY_PORT_COST N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE=? AND A.C_DTA_CODE IN ('TL_BUY','TB_BUY','TJ_BUY') AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        String value = actParams.actSummaryParams.get("AO_QH_QHHBHS");
        if ("1".equals(value)) {
	         sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]'");
        } else {
	         sqlBuffer.append(" AND NVL(A.C_IDEN_SUB,' ') <> '[root]'");
        }
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate,c_td_type };
        return queryTradePojos(sql, params);
	}
	
	
	/**
	 * 期货交割(单边)
	 * 
	 *@Title   : queryQhJgKt
	 */
	public List<SecTradeEntity> queryQhJgKt() throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
        // Sell-side twin of queryQhJgDt.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_DELIVERY_TD_AMOUNT N_TD_AMOUNT, A.N_DELIVERY_ORIG_COST N_TD_MONEY, A.N_DELIVERY_PORT_COST N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.C_DTA_CODE IN ('TL_SELL','TB_SELL','TJ_SELL') AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        String value = actParams.actSummaryParams.get("AO_QH_QHHBHS");
        if ("1".equals(value)) {
	         sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]'");
        } else {
	         sqlBuffer.append(" AND NVL(A.C_IDEN_SUB,' ') <> '[root]'");
        }
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate,c_td_type };
        return queryTradePojos(sql, params);
	}
	
	
	/**
	 * 期货交割费用
	 * 
	 *@Title   : queryJgFee
	 */
	public List<SecTradeEntity> queryJgFee(String C_DT_CODE) throws SQLException {
		StringBuffer sqlbuffer = new StringBuffer();
		// Same structure as queryKcFee, and the same AO_QH_JYFYHZ rule decides between per-trade
		// and summed fees.
		sqlbuffer.append(" SELECT C_IDEN AS ID ,A.C_SEC_CODE, B.C_SEC_VAR_CODE, " +
				"acc.C_DC_CODE as C_DC_CODE, B.C_MKT_CODE, A.C_TD_CHAN_CODE,A.C_DTA_CODE,");
		sqlbuffer.append(" A.N_TD_MONEY, A.C_CA_CODE_SETT_DUE C_CA_CODE");
		sqlbuffer.append(" FROM T_D_AC_TRADE_IVT A");
		sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlbuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE"); 
		sqlbuffer.append(" left join (select c_ca_code ,C_DC_CODE from  t_p_bi_cash_acc where N_CHECK_STATE=1) acc");
		sqlbuffer.append(" on acc.c_ca_code=a.C_CA_CODE_SETT_DUE"); 
		sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
		String sql = sqlbuffer.toString();
        Object[] params = new Object[] { port, accDate,C_DT_CODE,c_td_type };
        
        String param = actParams.actSummaryParams.get("AO_QH_JYFYHZ");
        if("0".equals(param)){
        	return queryTradePojosWithFee(sql,params);
        } else {
        	return queryTradePojosWithFeeHz(sql,params);
        }
        
      

	}

	
	/**
	 * 期货的交易对象查询
	 * @param sql
	 * @param paramsList
	 * @return
	 * @throws SQLException
	 */
	private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList) throws SQLException {
        // The list is created lazily on the first row, so an empty result yields null. Each row is
        // filled by setEntity. On SQLException the failure is logged, recorded through logErro as
        // a field error against T_D_AC_FUTURES with the driver message, and rethrown wrapped in
        // LogedException. DBUtils.cleanUp receives only the result set and statement; the
        // connection stays with the parent.
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, paramsList);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (tradePojos == null) {
                    tradePojos = new ArrayList<SecTradeEntity>();
                }
                SecTradeEntity secTradePojo = new SecTradeEntity();
                setEntity(rs, secTradePojo);
                tradePojos.add(secTradePojo);
            }
            return tradePojos;
        } catch (SQLException e) {
            logger.log("查询交易对象时失败!", e);
            logErro(CommInfoType.FIELD_ERROR, logFieldMissing("T_D_AC_FUTURES", e.getMessage()), null, e);
            throw new LogedException(e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
	}

	/************************************下面是现货******************************/
	/**
	 * 现货交割平仓损益
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryXhJgDtPcSy() throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
        // Money columns come from N_ORIG_PCSY and N_PORT_PCSY. Unlike the futures queries there is
        // no AO_QH_QHHBHS filter, so root and non-root rows both come back.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_CLOSE_TD_AMOUNT N_TD_AMOUNT, A.N_ORIG_PCSY N_TD_MONEY, A.N_PORT_PCSY N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE=? AND A.C_DTA_CODE IN ('TL_BUY','TB_BUY','TJ_BUY') AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate,c_td_type };
        return queryTradePojos(sql, params);
	}
	
	/**
	 * 现货交割平仓损益
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryXhJgKtPcSy() throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
        // Sell-side twin of queryXhJgDtPcSy.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, ");
        sqlBuffer.append(" A.N_CLOSE_TD_AMOUNT N_TD_AMOUNT, A.N_ORIG_PCSY N_TD_MONEY, A.N_PORT_PCSY N_TD_PORT_MONEY, ' ' C_CA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_FUTURES A, T_P_SV_SEC_BASE B");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE=? AND A.C_DTA_CODE IN ('TL_SELL','TB_SELL','TJ_SELL') AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
        
        String sql = sqlBuffer.toString();
        Object[] params = new Object[] { port, accDate,c_td_type };
        return queryTradePojos(sql, params);
	}
	
	/**
	 * 现货交割证券利息/数量/金额
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryXhJgDt() throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		// The driving table is t_d_ac_trade_ex, so N_TD_AMOUNT and N_TD_MONEY are that row's own
		// values. Only N_TD_PORT_MONEY is taken from the futures delivery cost.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.D_TRADE, A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_I, A.C_DTA_CODE C_DTA_CODE,A.N_TD_MONEY_I,A.N_TD_AMOUNT_I,A.N_TD_MONEY,A.N_TD_AMOUNT, ");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.N_SETT_MONEY_DUE,A.C_TD_CHAN_CODE,B.C_SEC_VAR_CODE,B.C_MKT_CODE, B.C_DC_CODE, A.C_CA_CODE_SETT_DUE C_CA_CODE, ");
		sqlBuffer.append(" C.N_DELIVERY_TD_AMOUNT, C.N_DELIVERY_ORIG_COST,C.N_DELIVERY_PORT_COST N_TD_PORT_MONEY ");
		sqlBuffer.append(" FROM t_d_ac_trade_ex A ");
		sqlBuffer.append(" JOIN T_P_SV_SEC_BASE B  ");
		sqlBuffer.append(" ON B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN T_D_AC_FUTURES C ");
		sqlBuffer.append(" ON C.c_td_type = A.c_td_type AND C.C_PORT_CODE = A.C_PORT_CODE AND C.D_TRADE = A.D_TRADE AND C.C_DTA_CODE = A.C_DTA_CODE AND C.C_SEC_CODE = A.C_SEC_CODE ");
		// These tests are on C's columns, so trade_ex rows without a matching T_D_AC_FUTURES row
		// are dropped despite the LEFT JOIN. The join makes C.C_DTA_CODE equal A's, which limits
		// the result to buy codes.
		sqlBuffer.append(" WHERE C.C_PORT_CODE = ? AND C.D_TRADE = ? AND C.C_TD_TYPE = ? AND C.C_DTA_CODE IN ('TL_BUY', 'TB_BUY', 'TJ_BUY') ");
		
		String sql = sqlBuffer.toString();
		Object[] params = new Object[] { port, accDate,c_td_type };
		// queryTradePojosForJg is needed because it also reads the interest, tag, class,
		// issue-mode and settlement columns that only this SELECT provides.
		return queryTradePojosForJg(sql, params);
	}
	
	/**
	 * 现货交割证券利息/数量/金额
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryXhJgKt() throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		// Sell-side twin of queryXhJgDt.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.D_TRADE, A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_I, A.C_DTA_CODE C_DTA_CODE,A.N_TD_MONEY_I,A.N_TD_AMOUNT_I,A.N_TD_MONEY,A.N_TD_AMOUNT, ");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.N_SETT_MONEY_DUE,A.C_TD_CHAN_CODE,B.C_SEC_VAR_CODE,B.C_MKT_CODE, B.C_DC_CODE, A.C_CA_CODE_SETT_DUE C_CA_CODE, ");
		sqlBuffer.append(" C.N_DELIVERY_TD_AMOUNT, C.N_DELIVERY_ORIG_COST,C.N_DELIVERY_PORT_COST N_TD_PORT_MONEY ");
		sqlBuffer.append(" FROM t_d_ac_trade_ex A ");
		sqlBuffer.append(" JOIN T_P_SV_SEC_BASE B  ");
		sqlBuffer.append(" ON B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN T_D_AC_FUTURES C ");
		sqlBuffer.append(" ON C.c_td_type = A.c_td_type AND C.C_PORT_CODE = A.C_PORT_CODE AND C.D_TRADE = A.D_TRADE AND C.C_DTA_CODE = A.C_DTA_CODE AND C.C_SEC_CODE = A.C_SEC_CODE   ");
		sqlBuffer.append(" WHERE C.C_PORT_CODE = ? AND C.D_TRADE = ? AND C.C_TD_TYPE = ? AND C.C_DTA_CODE IN ('TL_SELL','TB_SELL','TJ_SELL') ");
		
		String sql = sqlBuffer.toString();
		Object[] params = new Object[] { port, accDate,c_td_type };
		return queryTradePojosForJg(sql, params);
	}
	
	/**
	 * 现货交割证券的交易费用
	 * 
	 *@Title   : queryXhJgFee
	 */
	public List<SecTradeEntity> queryXhJgFee(String C_DT_CODE) throws SQLException {
		StringBuffer sqlbuffer = new StringBuffer();
		// The currency is fixed to 'CNY' and no cash-account table is joined. This path has no
		// summary switch: fees are always per trade and come from T_D_AC_TRADE_EX_FEE.
		sqlbuffer.append(" SELECT C_IDEN AS ID ,A.C_SEC_CODE, B.C_SEC_VAR_CODE, 'CNY' C_DC_CODE, B.C_MKT_CODE, A.C_TD_CHAN_CODE,A.C_DTA_CODE,");
		sqlbuffer.append(" A.N_TD_MONEY, A.C_CA_CODE_SETT_DUE C_CA_CODE");
		sqlbuffer.append(" FROM T_D_AC_TRADE_EX A");
		sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlbuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE"); 
		sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
		String sql = sqlbuffer.toString();
		Object[] params = new Object[] { port, accDate,C_DT_CODE,c_td_type };
		
		return queryTradePojosWithFeeForJg(sql,params);
	}
	
	/**
	 * Works like queryTradePojosWithFee but attaches fees from T_D_AC_TRADE_EX_FEE. An
	 * SQLException is logged and rethrown unchanged, without logErro or wrapping.
	 */
	private List<SecTradeEntity> queryTradePojosWithFeeForJg(String sql, Object[] paramsList) throws SQLException {
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            // The mapper receives the same context values that setEntity applies on the other
            // paths: port, date, account type name and business code name.
            SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate,
                    businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
            tradePojos = secTradeEntityMap.toList(rs);
            TradeFeeUtil.queryAttachedFee(getDbConn(), tradePojos, "T_D_AC_TRADE_EX_FEE");
        } catch (SQLException e) {
            logger.log("查询交易对象以及其关联的费用(交割)时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return tradePojos;
    }
	
	/**
	 * Like queryTradePojos it returns null when no row matches, but it fills extra trade_ex fields
	 * after setEntity. It therefore needs every column selected by queryXhJgDt and queryXhJgKt; a
	 * SELECT without N_TD_MONEY_I, C_SEC_CODE_I, C_DV_INVEST_CLS, C_DV_ISSUE_MODE or
	 * N_SETT_MONEY_DUE fails on read. SQLException is logged and rethrown unchanged.
	 */
	private List<SecTradeEntity> queryTradePojosForJg(String sql,Object[] paramsList) throws SQLException{
		List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, paramsList);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (tradePojos == null) {
                    tradePojos = new ArrayList<SecTradeEntity>();
                }
                SecTradeEntity secTradePojo = new SecTradeEntity();
                setEntity(rs, secTradePojo);
                //利息
                secTradePojo.setInterest(rs.getDouble("N_TD_MONEY_I"));
                //利息数量
                secTradePojo.setInterestPro(rs.getDouble("N_TD_AMOUNT_I"));
                //C_SEC_CODE_I
                secTradePojo.setSecCodeTag(rs.getString("C_SEC_CODE_I"));
                //DTA
                secTradePojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
                //投资类型
                secTradePojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                //发行方式
                secTradePojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                //清算款
                secTradePojo.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));
                
                tradePojos.add(secTradePojo);
            }
            return tradePojos;
        } catch (SQLException e) {
            logger.log("查询交易对象时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
	}
	
	/**
	 * 查询交易对象及其关联的费用
	 *@Title   : queryTradePojosWithFee
	 */
	private List<SecTradeEntity> queryTradePojosWithFee(String sql, Object[] paramsList) throws SQLException {
        // One entity per trade row. The mapper builds the list, then TradeFeeUtil attaches each
        // trade's fees from T_D_AC_TRADE_IVT_FEE. The method returns whatever toList produced.
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate,
                    businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
            tradePojos = secTradeEntityMap.toList(rs);
            TradeFeeUtil.queryAttachedFee(getDbConn(), tradePojos, "T_D_AC_TRADE_IVT_FEE");
        } catch (SQLException e) {
            logger.log("查询交易对象以及其关联的费用时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return tradePojos;
    }
	
	
	/**
	 * 查询交易对象及其费用，并按组合/证券/品种/币种/市场/交易属性/业务/现金账户汇总费用
	 * @param sql
	 * @param paramsList
	 * @return
	 * @throws SQLException
	 */
	private List<SecTradeEntity> queryTradePojosWithFeeHz(String sql, Object[] paramsList) throws SQLException {
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate,
                    businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
            tradePojos = secTradeEntityMap.toList(rs);
            TradeFeeUtil.queryAttachedFee(getDbConn(), tradePojos, "T_D_AC_TRADE_IVT_FEE");
            
            // Maps each grouping key to the running fee total of the trades that share it.
            HashMap<String, Double> feeMap = new HashMap<String, Double>();
            String feeKey = null;
            // Returns early on an empty list, because the template below is element 0.
            if(tradePojos.size()==0){
            	return tradePojos;
            }
            // The first trade serves as the template. Every output entity is either this object or
            // a clone of it, so fields outside the key, such as ID, amounts and channel, carry the
            // first trade's values.
            SecTradeEntity secTradeEntity = tradePojos.get(0);
            for(SecTradeEntity trade : tradePojos){
            	// The key joins eight fields with ':' and is split back by position later, so each
            	// field must not contain ':'. Example: two trades with total fees 1.5 and 2.0 and
            	// the same key, plus one with 0.8 on another cash account, produce two entities
            	// carrying 3.5 and 0.8.
            	feeKey = trade.getPortCode()+":"+trade.getSecCode()+":"+trade.getSecVariety()+":"+trade.getCury()+":"+trade.getMarket()+":"+trade.getTradeAttribute()+":"+trade.getTradeMode()+":"+trade.getCashAccount();
            	if(feeMap.containsKey(feeKey)){
            		// Missing fee info counts as 0; YssD.add does the summing.
            		feeMap.put(feeKey, YssD.add(feeMap.get(feeKey), trade.getFeeInfo()==null?0:trade.getFeeInfo().getTotalFee()));
            	}else{
            		feeMap.put(feeKey, trade.getFeeInfo()==null?0:trade.getFeeInfo().getTotalFee());
            	}
            }
            
            // The per-trade entities are dropped. The result holds one entity per distinct key, in
            // HashMap iteration order.
            tradePojos.clear();
            FeeBean feeBean = null;
            for(String key : feeMap.keySet()){

        		feeBean = new FeeBean();
        		// The summed fee is stored under the single item ZQL_JYSXF with currency CNY,
        		// whatever fee items and currencies the source trades had.
        		feeBean.putFee("ZQL_JYSXF", feeMap.get(key));
        		feeBean.putCurFee("", "CNY");
            	secTradeEntity.setAccDate(accDate);
            	secTradeEntity.setFeeInfo(feeBean);
            	secTradeEntity.setPortCode(key.split(":")[0]);
            	secTradeEntity.setSecCode(key.split(":")[1]);
            	secTradeEntity.setSecVariety(key.split(":")[2]);
            	secTradeEntity.setCury(key.split(":")[3]);
            	secTradeEntity.setMarket(key.split(":")[4]);
            	secTradeEntity.setTradeAttribute(key.split(":")[5]);
            	secTradeEntity.setTradeMode(key.split(":")[6]);
            	secTradeEntity.setCashAccount(key.split(":")[7]);
            	// The filled entity is added and then cloned, so the next key edits the clone
            	// rather than the entity already in the list. The clone made after the last key is
            	// never added.
            	tradePojos.add(secTradeEntity);
            	secTradeEntity = (SecTradeEntity)secTradeEntity.clone();
            }

        } catch (SQLException e) {
        	logger.log(e.getMessage(), e);
            throw e;

        }  catch (CloneNotSupportedException e) {
        	logger.log(e.getMessage(), e);
		}finally {
            DBUtils.cleanUp(rs, pst);
        }
        return tradePojos;
    }
	
	
	/**
	 * Does nothing when rs or entity is null. Port, accDate, account type and trade mode come from
	 * this operator, not from the row. The result set must supply ID, C_SEC_CODE, C_SEC_VAR_CODE,
	 * C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_TD_AMOUNT, N_TD_MONEY, N_TD_PORT_MONEY
	 * and C_CA_CODE. By JDBC rules, getDouble yields 0 for SQL NULL.
	 */
	@Override
    public void setEntity(ResultSet rs, BaseEntity entity) throws SQLException {
        if (rs == null || entity == null) {
            return;
        }
        SecTradeEntity secTradeEntity = (SecTradeEntity) entity;
        secTradeEntity.setID(rs.getString("ID"));
        secTradeEntity.setPortCode(port);
        secTradeEntity.setAccDate(accDate);
        secTradeEntity.setAccType(this.businessElement.getAccountType().name());
        secTradeEntity.setTradeMode(this.businessElement.getBusinessCode().name());
        secTradeEntity.setSecCode(rs.getString("C_SEC_CODE"));
        secTradeEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
        secTradeEntity.setCury(rs.getString("C_DC_CODE"));
        secTradeEntity.setMarket(rs.getString("C_MKT_CODE"));
        //交易属性
        secTradeEntity.setTradeAttribute(rs.getString("C_DTA_CODE"));
        secTradeEntity.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
        secTradeEntity.setJysl(rs.getDouble("N_TD_AMOUNT"));
        secTradeEntity.setJyje(rs.getDouble("N_TD_MONEY"));
        KeyWordBean keyWords = new KeyWordBean();
        // The port-currency amount is carried as the keyword N_TD_PORT_MONEY, not as a field of
        // the entity.
        keyWords.putKeyWord("N_TD_PORT_MONEY", rs.getDouble("N_TD_PORT_MONEY"));
        secTradeEntity.setActKeyWords(keyWords);
        
        secTradeEntity.setCashAccount(rs.getString("C_CA_CODE"));
        
        // 以下为分级信息
        String caType = ActUtil.getCashAccountType(secTradeEntity.getCashAccount());
        // The cash-account type is set only when the lookup returns non-null; otherwise the entity
        // keeps whatever value it already had.
        if (caType != null) {
            secTradeEntity.setCaType(caType);
        }
    }
	
	
	/**
	 * 统计现金账户余额
	 * @return
	 * @throws Exception 
	 */
	public double statsCaBalance(String cashAccount,String port,Date actDate) throws Exception {
		// The port and actDate parameters shadow the fields, so any portfolio and date can be
		// queried. The result is an original-currency amount that is 0 when nothing matches.
		PreparedStatement pst=null;
        ResultSet rs=null;
        double money=0;
        try{
            GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.CASH_STOCK_STATS);
			// The stock date is looked up for this port and actDate and bound into every parameter
			// group below.
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, actDate);
			// Limits the statistics to HBZJ rows of the given cash account and skips year-month
			// values whose last two characters are '00'.
			String andClause = " AND A.C_DAI_CODE = 'HBZJ' AND A.C_CA_CODE = ? ";
			andClause += "AND substr(A.c_year_month, -2, 2) <> '00'";
			String sql = StockStatsSqlWrapper.getCommonStockStats(groupCondition, andClause);
			// The eleven values form groups of three, four and four, and they must line up with
			// the placeholders of the SQL built from this GroupCondition and andClause. The cash
			// account closes each group.
			Object[] params = new Object[] {//@formatter:off
				port, stockDate, cashAccount,
				port, stockDate, actDate, cashAccount,
				port, stockDate, actDate, cashAccount,
			};//@formatter:on
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            // Only the last row's N_ORIG_MONEY is kept.
            while(rs.next()){
            	money=rs.getDouble("N_ORIG_MONEY");
            }
        }
        catch(SQLException e){
        	// SQLException is rethrown unchanged; the finally block only closes the result set and
        	// statement.
        	throw e;
        }
        finally{
            DBUtils.cleanUp(rs, pst);
        }
		return money;
	}


}
