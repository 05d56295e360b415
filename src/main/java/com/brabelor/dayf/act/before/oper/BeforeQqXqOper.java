/*
 * Generates option exercise trades (trade type QQJY, detail code QQJY_JG) for the business date,
 * using the portfolio's option holdings whose securities end on that date. beforeBusinessOper acts
 * only when the summary parameter AO_QQ_GGZDSCJG holds a value other than empty or "0". It then
 * calls getQqxqTradeData, which reads holdings through the shared stock-statistics SQL and turns
 * each non-zero row into an EtfMainTrade via buildTradeData, and inserts each trade through
 * TradeDataCommonService. deleteHistory removes rows carrying the same type and detail code for a
 * port, date and data flag. All database work uses the inherited getDbConn connection.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmSecStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.service.ISettCaDataService;
import dataservice.service.ISettDaysDataService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 期权行权期权执行,根据后台设置参数进行交易数据插入，核算代码：QQJY_JG
 */
public class BeforeQqXqOper extends AbBeforeBusinessOper{
	public BeforeQqXqOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Set from each beforeBusinessOper call; within this class it is only written, never read.
	 */
	public String businessType="";
	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		try {
				this.businessType=businessType;
				//parameter check
			 	if(!actParams.actSummaryParams.containsKey("AO_QQ_GGZDSCJG")){logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_QQ_GGZDSCJG.toString(), null);}
			 // Null, empty or "0" turns generation off, so no holdings are read; any other value,
			 // for example "1", goes on to build and insert trades.
			 if(actParams.actSummaryParams.get("AO_QQ_GGZDSCJG")==null||actParams.actSummaryParams.get("AO_QQ_GGZDSCJG").isEmpty()||actParams.actSummaryParams.get("AO_QQ_GGZDSCJG").equals("0")){return;}
			 else{
				 List<EtfMainTrade> qqxqTradeData = getQqxqTradeData(port,accDate);
				 // Null means the query returned no rows, and an empty list means every row was
				 // all zero; both cases end here with nothing inserted.
				 if(qqxqTradeData == null||qqxqTradeData.isEmpty()){return;}
				 else{
					 TradeDataCommonService tradeService = new TradeDataCommonService();
					 // The service is initialised once before the loop, and each trade is then
					 // inserted with its own call, in query order.
					 tradeService.init();
					 for(EtfMainTrade onePojo: qqxqTradeData){
						 tradeService.insert(onePojo);
					 }
				 }
			 }
		} catch (Exception e) {
			// When the parameter cache itself is absent, a cache error is logged in addition to
			// the insert error; the exception is always rethrown to the caller.
			if(actParams==null||actParams.actSummaryParams==null){logCacheErro(FunEnum.acctparams.toString());}
			logErroMsg(CommInfoType.INSERT_ERROR, "期权放弃行权数据",null);
			throw e;
		}
	}

	/**
	 * 期权行权期权执行持仓计算
	 */
	public List<EtfMainTrade> getQqxqTradeData(String port,Date accDate)throws Exception{
		// Stays null until the first result row arrives, so a query with no rows returns null
		// rather than an empty list.
		List<EtfMainTrade> tradeDatas=null;
		String sql = "";
		GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
		// The extra filter keeps only checked securities whose variety code starts with QQ and
		// whose end date equals a bound date, and it restricts the account item code to a bound
		// value.
		sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, "  AND A.C_SEC_CODE IN(select T.C_SEC_CODE from T_P_SV_SEC_BASE T where T.N_CHECK_STATE = 1 "+
				" AND T.D_AI_END = ? and T.C_SEC_VAR_CODE like 'QQ%')"+
				" AND A.C_DAI_CODE = ? ");
        PreparedStatement pst = null;
        ResultSet rs = null;
        SecStatsPojo statsPojo = null;
        
        try {
        	// If the port has no last stock date, a fallback date is asked for instead, so the
        	// query is always given a stock date.
        	Date stockDate = AdmSecStockStats.getLastSecStockDate(this.getDbConn(), port, accDate);
        	if (stockDate == null) {
        		stockDate = AdmSecStockStats.getStockDateWhenNoStock(port, accDate);
        	}
        		
    		// QueryRunner binds these values by position, so the three groups must stay in step
    		// with the placeholders of the wrapper SQL plus the appended filter; reordering either
    		// side shifts every later value.
    		Object[] sqlParams = {port, stockDate, accDate, AccountItems.YSGJ_CB.name(),   			 	
    								port, stockDate, accDate, accDate, AccountItems.YSGJ_CB.name(), 
    								port, stockDate, accDate, accDate, AccountItems.YSGJ_CB.name()};
    		pst = QueryRunner.preparedStatement(this.getDbConn(), sql, sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				if(tradeDatas==null){
					tradeDatas = new ArrayList<EtfMainTrade>();
				}
				// A row is skipped only when amount, original money and portfolio money are all
				// zero; a row with amount 0 but portfolio money 5.2 still yields a trade, with
				// amount 0.
				if (rs.getDouble("N_AMOUNT") == 0 && rs.getDouble("N_ORIG_MONEY") == 0
						&& rs.getDouble("N_PORT_MONEY") == 0) {continue;}
                statsPojo = new SecStatsPojo();
                statsPojo.setArithResult(new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY")));
                
                statsPojo.setSecCode(rs.getString("C_SEC_CODE"));
                
                statsPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                statsPojo.setCury(rs.getString("C_DC_CODE"));
                statsPojo.setMarket(rs.getString("C_MKT_CODE"));
                statsPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                statsPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                statsPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
                
                // The settlement account is looked up by port, market, variety and currency with
                // an empty detail code; a null answer becomes Blank, so buildTradeData never
                // receives null.
                TdSettCa settCa = new TdSettCa();
                settCa.setC_PORT_CODE(port);
                settCa.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                settCa.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                settCa.setC_DC_CODE(rs.getString("C_DC_CODE"));
                settCa.setC_DT_CODE("");
                ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance().createService(ISettCaDataService.class);
                String ca = settCaService.getSettCaCode(settCa);
                ca = ca==null?VocabularyConsts.Blank:ca;
                EtfMainTrade TradePojo = buildTradeData(statsPojo, port, accDate,ca);
                tradeDatas.add(TradePojo);
			}
        	return tradeDatas;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
	}
	
	private EtfMainTrade buildTradeData(SecStatsPojo statsPojo, String port, Date accDate, String settleCa) throws Exception {
		
		Date workDate = accDate;
		ISettDaysDataService secService = (ISettDaysDataService) YssServiceFactory.getInstance().createService(ISettDaysDataService.class);
		// The initial accDate assignment is always replaced by the settlement-days result for this
		// market and variety under detail code QQJY_JG, with every other key left blank.
		workDate = YssFun.toDate(secService.getSettDaysApi(statsPojo.getMarket(), statsPojo.getSecVariety(), "QQJY_JG", VocabularyConsts.Blank, accDate, VocabularyConsts.Blank, VocabularyConsts.Blank));

        EtfMainTrade tradeData = new EtfMainTrade();
        tradeData.setC_TD_TYPE("QQJY");
        tradeData.setC_DV_TYPE_SUB("QQJY");
        tradeData.setC_PORT_CODE(port);
        tradeData.setC_SEC_CODE(statsPojo.getSecCode());
        tradeData.setC_DT_CODE("QQJY_JG");
        tradeData.setC_SEC_VAR_CODE(statsPojo.getSecVariety()==null? VocabularyConsts.Blank : statsPojo.getSecVariety());
        tradeData.setC_DC_CODE(statsPojo.getCury());
        tradeData.setC_MKT_CODE(statsPojo.getMarket()==null? VocabularyConsts.Blank : statsPojo.getMarket());
        tradeData.setC_DTA_CODE(statsPojo.getTradeAttribute()==null? VocabularyConsts.Blank : statsPojo.getTradeAttribute());

        tradeData.setC_DV_ISSUE_MODE( statsPojo.getIssueMode()==null? VocabularyConsts.Blank : statsPojo.getIssueMode());
        tradeData.setC_DV_INVEST_CLS(statsPojo.getInvestClass()==null? VocabularyConsts.Blank : statsPojo.getInvestClass());
        
        tradeData.setD_TRADE(YssFun.formatDate(accDate));
        tradeData.setC_DV_PLAT(VocabularyConsts.PLAT_BID);
        tradeData.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        tradeData.setN_TD_PRICE("0");
        tradeData.setN_TD_MONEY("0");
        tradeData.setN_SETT_MONEY_DUE("0");
        // The sign of the holding is dropped, so an amount of -3 is stored as "3.0", the text
        // Double.toString produces.
        tradeData.setN_TD_AMOUNT(Double.toString(Math.abs(statsPojo.getArithResult().getAmount().doubleValue())));
        // Due and actual settlement both use the computed workDate, while the first-settlement
        // date stays at accDate.
        tradeData.setD_SETT_DUE(YssFun.formatDate(workDate));
        tradeData.setD_SETT_FACT(YssFun.formatDate(workDate));
        tradeData.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        tradeData.setD_DATE(null);
        tradeData.setC_CA_CODE_SETT_DUE(settleCa==null? VocabularyConsts.Blank : settleCa);
        tradeData.setN_SETT_MONEY_FIRST("0");
        tradeData.setD_SETT_FIRST(YssFun.formatDate(accDate));
        tradeData.setC_SEC_CODE_TAG(VocabularyConsts.Blank);
        tradeData.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        tradeData.setC_DV_VAR_DUR(VocabularyConsts.Blank);
        // Trades are created already in audit state 1, stamped with the current context user and
        // the current time.
        tradeData.setAuditState(1);
        tradeData.setModifier(ContextFactory.getContext().getUserCode());
        tradeData.setModifyDate(YssFun.formatDatetime(new Date()));
        tradeData.setOperator(ContextFactory.getContext().getUserCode());
        tradeData.setAuditDate(YssFun.formatDatetime(new Date()));

		return tradeData;
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
		PreparedStatement pst=null;
		try {
			StringBuffer buf= new StringBuffer();
			// Only the QQJY rows with detail code QQJY_JG are targeted, the same pair
			// buildTradeData writes, limited to one port, trade date and data flag.
			buf.append(" DELETE FROM T_D_AC_TRADE_IVT");
			buf.append(" WHERE C_PORT_CODE = ?");//组合代码
			buf.append(" AND D_TRADE = ? ");//交易日期=业务日期
			buf.append(" AND C_DATA_IDF = ?");//数据标识
			buf.append(" and C_TD_TYPE ='QQJY'");//交易类别
			buf.append(" and  C_DT_CODE = 'QQJY_JG' ");//期权执行
			pst = this.getDbConn().prepareStatement(buf.toString());
			Object[] paramsList = {port, accDate,dataType};
			QueryRunner.setPreStatementParams(pst,paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			logErroMsg(CommInfoType.DELETE_ERROR, "期权放弃行权交易",null);
			// The delete failure is logged and then rethrown, so the caller sees it.
			throw e;
		}finally {
			DBUtils.cleanUp(pst);
		}
	}
}
