/*
 * Generates futures delivery (QHJY_JG) trade records for one portfolio and business date, ahead of
 * the main accounting run. beforeBusinessOper first rebuilds the day's QHJY_KC rows in T_D_AI_FIFO
 * from audited trades. It stops there unless the AO_QH_HEJG parameter is set to something other
 * than empty or "0". Otherwise getQhjgTradeData turns each non-zero futures holding from the stock
 * statistics into a trade row, using buildTradeData and getChanCode, and records the security
 * codes in a shared list. getQhjgTodayData then uses that list to add the day's net opens and
 * closes and to price the result at close price × multiplier, and each row is inserted through
 * TradeDataCommonService.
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
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;
import dataservice.service.ISettDaysDataService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 期货交割前置业务处理
 * 要求：获取当天的交割数据，最新的市值数据，拼出流水后插入
 */
public class BeforeQhjgOper extends AbBeforeBusinessOper {

    /**
     * Portfolio and date are kept by the base class; getQhjgTodayData later reads port and accDate
     * without receiving them as parameters.
     */
    public BeforeQhjgOper(String prot, Date obDate) {
        super(prot, obDate);
    }

    /**
     * Overwritten with the businessType argument on each beforeBusinessOper call.
     */
    public String businessType = "";

    /**
     * 期货交割业务前置实现
     *
     * @param port 组合代码
     * @param accDate 业务日期
     * @param businessType 业务类型
     */
    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) {
        // Every exception in the flow below is caught and logged here, so a failed run does not
        // propagate to the caller.
        try {
        	//参数在核算参数设置中进行获取
        	this.businessType = businessType;
			// Filled by getQhjgTradeData with each kept security code, then used as the filter
			// list for getQhjg.
			List<String> secList = new ArrayList<>();
           
            // 清空当天数据，与流水插入，交授权操作
			deleteTradeQhjyKc(port, accDate);
			// Delete runs before insert so that repeated runs for the same portfolio and date
			// leave one copy of the opening rows in the FIFO table. Both helpers print and swallow
			// SQL errors, so the flow continues even if either statement fails.
			insertTradeQhjyKc(port, accDate);
			// The FIFO refresh above runs whatever this parameter holds. A missing key only logs a
			// warning, and get then returns null, which triggers the return below.
			if(!actParams.actSummaryParams.containsKey("AO_QH_HEJG"))
				logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_QH_HEJG.toString(), null);
            if (actParams.actSummaryParams.get("AO_QH_HEJG") == null
                    || actParams.actSummaryParams.get("AO_QH_HEJG").isEmpty()
                    || actParams.actSummaryParams.get("AO_QH_HEJG").equals("0"))
                return;

            // 获取持仓数据，构造交易流水表数据类型（库存数据）
           
			List<EtfMainTrade> qhjgTradeData = getQhjgTradeData(port, accDate, secList);

            // 判空
            if (qhjgTradeData == null || qhjgTradeData.isEmpty()) {
                // getQhjgTradeData returns null when the query yields no rows and an empty list
                // when every row was all zero; both end the run here.
                return;
            }
            // Every trade row also added its code to secList, so secList is non-empty whenever
            // this call is reached.
            List<EtfMainTrade> qhjgTodayData = getQhjgTodayData(qhjgTradeData,secList);
				//插入交易数据
				TradeDataCommonService tradeService = new TradeDataCommonService();
				// init runs once before the loop. All rows are then inserted on the same
				// connection returned by getDbConn.
				tradeService.init();
				for(EtfMainTrade onePojo : qhjgTodayData){
					tradeService.insertTradeData(onePojo, this.getDbConn());
				}
			
            
        } catch (Exception e) {
            // If actParams is null, the containsKey check above throws, and the failure is
            // additionally reported as a parameter-cache error.
            if(actParams == null || actParams.actSummaryParams == null){
            	this.logCacheErro(FunEnum.acctparams.toString());
    		}
			logErroMsg(CommInfoType.INSERT_ERROR, "期货交割数据", null);
            logger.log("核算期货交割业务前置处理：业务处理执行失败", e);
        }

    }
    
    /**
	 * 插入当日交易数据到当日交易中
	 * @param port 组合代码
	 * @param accDate 业务日期
	 */
	private void insertTradeQhjyKc(String port, Date accDate) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		try {
			// INSERT has no column list, so the SELECT columns map to T_D_AI_FIFO by position, and
			// their order must match the table's column order.
			buf.append(" INSERT INTO T_D_AI_FIFO ");
			buf.append(" SELECT SEQU_D_AI_FIFO.NEXTVAL AS C_IDEN,A.C_PORT_CODE,NVL(A.C_CFG_CODE,' ') as C_CFG_CODE,A.D_DATE, ");
			buf.append(" A.D_TRADE,A.C_DT_CODE AS C_DT_TYPE,A.C_SH_ACC_CODE,' ' AS C_SEC_MKT_CODE, ");
			buf.append(" A.C_SEC_CODE,A.C_DC_CODE,' ' AS C_SEC_CODE_OLD, A.C_MKT_CODE,A.C_TD_TYPE, ");
			// The remaining amount starts equal to the traded amount, so each copied opening row
			// enters the FIFO table with nothing yet consumed.
			buf.append(" A.C_TD_CHAN_CODE,A.N_TD_AMOUNT,A.N_TD_AMOUNT AS N_TD_REMAIN,A.N_TD_PRICE, ");
			buf.append(" A.N_TD_MONEY,' ' AS C_APP_NO,A.C_SEC_VAR_CODE,A.C_DTA_CODE,A.C_DV_ISSUE_MODE, ");
			buf.append(" A.C_DV_INVEST_CLS, '' AS C_AUX_SIGN,A.D_SETT_DUE AS D_SETT,0 AS N_SETT_MONEY_T, ");
			buf.append(" '' AS C_DC_CODE_SETT,'' AS N_SETT_MONEY_S,'' AS N_RATE,NVL(A.C_TD_NO,' ') AS C_TD_NO,0 AS N_JYFY, ");
			buf.append(" 0 AS N_YJ,0 AS N_LX,' ' AS C_PATH,'' AS C_DV_QUT_MOD, '' AS C_DV_PLAT,'' AS C_DA_CODE, ");
			buf.append(" A.C_DV_TYPE_SUB,A.D_SETT_FACT,A.C_BUSI_TYPE ");
			buf.append(" FROM T_D_AC_TRADE_IVT A ");
			buf.append(" WHERE A.C_PORT_CODE = ? ");    
			buf.append(" AND A.D_TRADE = ? ");
			// Only audited (N_CHECK_STATE=1) futures opening trades with the given trade date are
			// copied.
			buf.append(" AND A.C_DT_CODE = 'QHJY_KC' ");
			buf.append(" AND A.N_CHECK_STATE=1 ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2,  YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			// The error is printed and not rethrown, so beforeBusinessOper continues even if the
			// copy fails.
			e.printStackTrace();
		}finally {
			DbFun.closeStatementFinal(pst);
		}

	}
	
	/**
	 * 删除当日先进先出表中的期货开仓数据
	 * @param port 组合代码
	 * @param accDate 业务日期
	 */
	private void deleteTradeQhjyKc(String port, Date accDate) {
		StringBuffer buf = new StringBuffer();

		PreparedStatement pst = null; 
		try {

			// Matches the rows insertTradeQhjyKc writes, whose C_DT_CODE is stored as C_DT_TYPE.
			buf.append("  DELETE FROM T_D_AI_FIFO A WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_TYPE = 'QHJY_KC' ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			DbFun.closeStatementFinal(pst);
		}

	}
    
	/**
     * 根据持仓数据（zs)与交割清算数据(jy)计算出交易数据（zs*sub(jy))
     * @param qhjgTradeData 持仓数据
     * @param secList 证券代码列表
     * @return
     * @throws Exception 异常
     */
	private List<EtfMainTrade> getQhjgTodayData(List<EtfMainTrade> qhjgTradeData, List<String> secList) throws Exception {
		HashMap<String, SecBase> QhjgTodayData = null;
		SecBase base = null;
		String key = null;
		// Map keyed by security code + JointSymbol + trade attribute, holding the day's net opened
		// amount, multiplier and close price.
		QhjgTodayData = getQhjg(secList, port, accDate);
		for( EtfMainTrade onePojo : qhjgTradeData ){
			// Must be built the same way as the key in getQhjg, or no row will match.
			key = onePojo.getC_SEC_CODE().concat(VocabularyConsts.JointSymbol).concat(onePojo.getC_DTA_CODE());
			if(QhjgTodayData.containsKey(key)){
				base = QhjgTodayData.get(key);
				// Holding amount plus the day's net opens minus closes, priced at close ×
				// multiplier. Example: holding 10, opens 5, closes 3 gives 12; at close 4000 and
				// multiplier 300 the money is 4000 × 12 × 300 = 14,400,000.
				double amount = YssD.add(Double.valueOf(base.getN_AMOUNT_HD()), Double.valueOf(onePojo.getN_TD_AMOUNT()));
				double price = base.getN_PRICE_ISSUE().doubleValue();
				double heyue = Double.valueOf(base.getN_FV_ISSUE());
				double cjje = YssD.mul(price, YssD.mul(amount, heyue));
				onePojo.setN_TD_PRICE(Double.toString(price));
				onePojo.setN_TD_MONEY(Double.toString(cjje));
				// Settlement money due is set equal to the recomputed trade money.
				onePojo.setN_SETT_MONEY_DUE(Double.toString(cjje));
				onePojo.setN_TD_AMOUNT(Double.toString(amount));
			}
		}
		// The input list is changed in place and returned. Rows without a match keep price 0 and
		// the absolute money from the statistics.
		return qhjgTradeData;
	}

	/**
     * 根据三表查询交易数据，并写入至交易类
     * 
     * @param port 组合代码
     * @param accDate 业务日期
     * @param secList 证券代码列表
     * @return 交易流水
     */
    public List<EtfMainTrade> getQhjgTradeData(String port, Date accDate, List<String> secList) throws Exception {

    	List<EtfMainTrade > tradeDatas = null;
        GroupCondition groupCondition = new GroupCondition(
                GroupCondition.CommonUseScene.SEC_STOCK_STATS);
        String sql = "";
        //条件
		String stockConditions = "  AND A.C_SEC_CODE IN(select T.C_SEC_CODE from T_P_SV_SEC_BASE T where T.N_CHECK_STATE = 1  AND T.D_AI_BEGIN = ? and "
		+ "T.C_SEC_VAR_CODE like 'QH%') "
		+ "  AND A.C_DAI_CODE = ? "
		+ "and not exists  (select 1 from T_D_AC_TRADE_IVT t where T.C_PORT_CODE = A.C_PORT_CODE  and "
		+ "T.C_SEC_CODE = A.C_SEC_CODE    AND  T.C_DTA_CODE = A.C_DTA_CODE  AND "
		+ " T.C_SEC_VAR_CODE = A.C_SEC_VAR_CODE AND T.C_MKT_CODE =A.C_MKT_CODE and T.C_DT_CODE = 'QHJY_JG'   AND T.D_TRADE = ? "
		+ "AND T.N_TD_AMOUNT <> 0 AND T.N_CHECK_STATE = 1) ";
        // Wraps the extra conditions into the shared stock statistics query grouped for
        // SEC_STOCK_STATS.
        sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, stockConditions);
        PreparedStatement pst = null;
        ResultSet rs = null;
        SecStatsPojo statsPojo = null;
        try {
        	// When getLastSecStockDate returns null, the fallback from getStockDateWhenNoStock is
        	// used as the statistics date.
        	Date stockDate = AdmSecStockStats.getLastSecStockDate(getDbConn(), port, accDate);
        	if (stockDate==null) {
        		stockDate =  AdmSecStockStats.getStockDateWhenNoStock(port, accDate);
        	}
            // The values are bound by position, so their order must follow the placeholders of the
            // wrapped SQL, including the three in stockConditions.
            Object[] sqlParams={port, stockDate, accDate, AccountItems.YSGJ_CB.name(), accDate, port, stockDate, accDate,
            		 accDate, AccountItems.YSGJ_CB.name(), accDate, port, stockDate, accDate, accDate, AccountItems.YSGJ_CB.name(), accDate};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, sqlParams);
			rs = pst.executeQuery();
            while (rs.next()) {
				// The list is created on the first row, before the zero check, so a query whose
				// rows are all zero returns an empty list rather than null.
				if (tradeDatas == null) {
					tradeDatas = new ArrayList<>();
				}
				// Rows whose amount, original money and portfolio money are all zero produce no
				// trade.
				if (rs.getDouble("N_AMOUNT") == 0 && rs.getDouble("N_ORIG_MONEY") == 0 && rs.getDouble("N_PORT_MONEY") == 0) {
					continue;
				}
					
				statsPojo = new SecStatsPojo();
				statsPojo.setArithResult(new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY")));
				statsPojo.setSecCode(rs.getString("C_SEC_CODE"));
                statsPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                statsPojo.setCury(rs.getString("C_DC_CODE"));
				statsPojo.setMarket(rs.getString("C_MKT_CODE"));
				statsPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS")); 
				statsPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				statsPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));	
				
				TdSettCa settCa = new TdSettCa();
                settCa.setC_PORT_CODE(port);
                settCa.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                settCa.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                settCa.setC_DC_CODE(rs.getString("C_DC_CODE"));
                settCa.setC_DT_CODE("");
                // The settlement account is looked up by portfolio, market, variety and currency
                // with an empty transaction code. A null result becomes Blank.
                ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance()
                        .createService(ISettCaDataService.class);
                String ca = settCaService.getSettCaCode(settCa);
                
				ca = ca == null ? VocabularyConsts.Blank : ca;
				
				// Duplicates are possible if several rows share a code; the list only serves as an
				// IN filter in getQhjg.
				secList.add(rs.getString("C_SEC_CODE"));
				
				String chanCode = getChanCode(port,statsPojo.getSecCode(),accDate,statsPojo.getTradeAttribute());
				
				EtfMainTrade  TradePojo = buildTradeData(statsPojo, port, accDate, ca,chanCode);
				tradeDatas.add(TradePojo);
            }
			return tradeDatas;
        } catch (SQLException e) {
            logger.log("核算期货交割业务前置处理：自动生成交割业务流水失败", e);
            // Only SQLException is logged here before rethrowing; it reaches beforeBusinessOper's
            // catch.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * 构建EtfMainTrade类，调用service写入数据
     * 
     * @param statsPojo 统计数据
     * @param port 组合代码
     * @param accDate 业务日期
     * @param settleCa 结算账户代码
     * @param tdChanCode 经纪公司代码
     * @return
     * @throws Exception 异常
     */
    private EtfMainTrade buildTradeData(SecStatsPojo statsPojo, String port, Date accDate,
    	String settleCa,String tdChanCode) throws Exception {
        Date workDate = accDate;
        ISettDaysDataService secService = (ISettDaysDataService) YssServiceFactory.getInstance()
                .createService(ISettDaysDataService.class);
        //结算日期：根据交割天数计算
        workDate = YssFun.toDate(secService.getSettDaysApi(statsPojo.getMarket(), statsPojo.getSecVariety(),"QHJY_JG",
        		VocabularyConsts.Blank, accDate, statsPojo.getSecCode(), VocabularyConsts.Blank));
        // EtfMainTrade直接插数据接口
        EtfMainTrade tradeData = new EtfMainTrade();
        tradeData.setC_TD_TYPE("QHJY");
        tradeData.setC_DV_TYPE_SUB("QHJY");
        tradeData.setC_PORT_CODE(port);
        tradeData.setC_SEC_CODE(statsPojo.getSecCode());
        tradeData.setC_DT_CODE("QHJY_JG");
        tradeData.setC_SEC_VAR_CODE(
                statsPojo.getSecVariety() == null ? VocabularyConsts.Blank : statsPojo.getSecVariety());
        tradeData.setC_DC_CODE(statsPojo.getCury());
        tradeData.setC_MKT_CODE(
                statsPojo.getMarket() == null ? VocabularyConsts.Blank : statsPojo.getMarket());
        tradeData.setC_DTA_CODE(statsPojo.getTradeAttribute() == null ? VocabularyConsts.Blank
                : statsPojo.getTradeAttribute());
        tradeData.setC_DV_ISSUE_MODE(
                statsPojo.getIssueMode() == null ? VocabularyConsts.Blank : statsPojo.getIssueMode());
        tradeData.setC_DV_INVEST_CLS(statsPojo.getInvestClass() == null ? VocabularyConsts.Blank
                : statsPojo.getInvestClass());
        tradeData.setD_TRADE(YssFun.formatDate(accDate));
        tradeData.setC_DV_PLAT(VocabularyConsts.Blank);
        tradeData.setC_SH_ACC_CODE(VocabularyConsts.Blank);

        // This stays 0 unless getQhjgTodayData finds a matching close-price row and overwrites it.
        tradeData.setN_TD_PRICE("0");// 交易价格置为0
        tradeData.setN_INCOME("0");
        // Absolute values turn short holdings (negative amount or money) into positive trade
        // figures.
        tradeData.setN_TD_MONEY(Double.toString(Math.abs(statsPojo.getArithResult().getOrigMoney())));
        tradeData.setN_SETT_MONEY_DUE(Double.toString(Math.abs(statsPojo.getArithResult().getOrigMoney())));
        tradeData.setN_TD_AMOUNT(Double.toString(Math.abs(statsPojo.getArithResult().getAmount().doubleValue())));
        // The single computed settlement date is also used as the fact, record and
        // first-settlement dates.
        tradeData.setD_SETT_DUE(YssFun.formatDate(workDate));
        tradeData.setD_SETT_FACT(YssFun.formatDate(workDate));
        // deleteHistory filters on C_DATA_IDF, so rows written here are removed only when it is
        // given this same identifier.
        tradeData.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        tradeData.setD_DATE(YssFun.formatDate(workDate));
        tradeData.setC_CA_CODE_SETT_DUE(settleCa == null ? VocabularyConsts.Blank : settleCa);
        tradeData.setN_SETT_MONEY_FIRST("0");
        tradeData.setD_SETT_FIRST(YssFun.formatDate(workDate));
        tradeData.setC_SEC_CODE_TAG(VocabularyConsts.Blank);
        tradeData.setC_TD_CHAN_CODE(tdChanCode);
        tradeData.setC_DV_VAR_DUR(VocabularyConsts.Blank);
        
        // Rows are written already audited, and the current context user is recorded as both
        // modifier and operator.
        tradeData.setAuditState(1);
        tradeData.setModifier(ContextFactory.getContext().getUserCode());
        tradeData.setModifyDate(YssFun.formatDatetime(new Date()));
        tradeData.setOperator(ContextFactory.getContext().getUserCode());
        tradeData.setAuditDate(YssFun.formatDatetime(new Date()));
        return tradeData;
	}
	
	/**
     * 根据TD_CHAN_CODE与证券代码取出经纪公司代码数据，方便后续处理
     * 
     * @param portCode 组合代码
     * @param secCode 证券代码
     * @param settleDate 业务日期
     * @param dtCode 交易属性代码
     * @return 经纪公司代码
     */
    private String getChanCode(String portCode, String secCode, Date settleDate,
    		String dtCode) throws SQLException {
        // 解析sql，获取最新授权日流水的经纪公司代码
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  B.C_TD_CHAN_CODE FROM ( ");
        sqlBuffer.append(" select *  from  T_D_AC_FUTURES A  ");
        // Takes non-root QHJY futures ledger rows dated strictly before the given date. Only the
        // first row read is used, which follows the inner query's descending-date
        // order.
        sqlBuffer.append(" where NVL(A.C_IDEN_SUB,' ') <> '[root]' and A.c_td_type = 'QHJY' and A.C_PORT_CODE = ? and  A.C_SEC_CODE = ? AND A.D_TRADE < ? AND A.C_DTA_CODE = ?  ORDER BY A.D_TRADE DESC)B ");
        String queryEquitySql = sqlBuffer.toString();
   
        PreparedStatement pst = null;
        ResultSet rs = null;
        String tdCode = null;
        try {
			Object[] paramsList = {portCode, secCode, settleDate, dtCode};
            pst = QueryRunner.preparedStatement(this.getDbConn(), queryEquitySql, paramsList);
			rs = pst.executeQuery();
            if (rs.next()) {
                tdCode = rs.getString("C_TD_CHAN_CODE");
            }
        } catch (Exception e) {
            logger.log("核算期货交割业务前置处理：根据持仓数据关联台账表，取出经纪公司代码失败", e);
            // On any failure the channel code is null, or whatever was read before the failure,
            // and it is set on the trade as is.
            return tdCode;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // Null when no earlier QHJY ledger row exists for this security and attribute.
        return tdCode;
    }

    /**
     * 删除历史自动产生的交割业务流水
     *
     * @param port 组合代码
     * @param accDate 业务日期
     * @throws SQLException 异常 
     */
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
		PreparedStatement pst = null;
        try {
			StringBuffer buf = new StringBuffer();
			buf.append(" DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? and C_TD_TYPE = 'QHJY' and C_DT_CODE='QHJY_JG' ");
			pst = this.getDbConn().prepareStatement(buf.toString());
            Object[] paramsList = {port, accDate, dataType};
            QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
        } catch (SQLException e) {
			logErroMsg(CommInfoType.DELETE_ERROR, "期货交割数据", null);
            logger.log("核算期货交割业务前置处理：删除历史自动产生的期货交割数据失败", e);
            // Unlike the FIFO helpers, delete failures are logged and rethrown to the caller.
            throw e;
        } finally {
			DBUtils.cleanUp(pst);
        }

    }
    
    /**
     * Returns, per security and trade attribute, the day's net futures amount (QHJY_KC minus
     * QHJY_PC), the multiplier N_FV_ISSUE and that day's close price. A missing multiplier or
     * price defaults to 1. The key is security code + JointSymbol + trade attribute, and a later
     * row with the same key replaces an earlier one.
     */
    private HashMap<String, SecBase> getQhjg(List<String> secList,String port, Date accDate) throws Exception{
		HashMap<String, SecBase> Qhjg = new HashMap<String, SecBase>();
		SecBase base = null;
		PreparedStatement pst = null;
        ResultSet rs = null;
		String key = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select NVL(SUM(A.N_AMOUNT),0) AS N_AMOUNT ,NVL(B.N_FV_ISSUE,1) AS N_FV_ISSUE,A.C_SEC_CODE AS C_SEC_CODE,    ");
			// Closes are summed as negative and opens as positive in the union, so the outer SUM
			// gives the net opened amount.
			buf.append(" NVL(C.N_PRICE_CLOSE,1) AS N_PRICE_CLOSE,A.C_DTA_CODE AS C_DTA_CODE from (SELECT NVL(SUM(-N_TD_AMOUNT),0)    ");
			buf.append(" AS N_AMOUNT,C_SEC_CODE AS C_SEC_CODE,C_DTA_CODE AS C_DTA_CODE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?   ");
			buf.append(" AND D_TRADE = ? and C_TD_TYPE = 'QHJY' and C_DT_CODE = 'QHJY_PC' and C_SEC_CODE IN (select * from table(?)) ");
			buf.append(" group by C_SEC_CODE,C_DTA_CODE union all  SELECT NVL(SUM(N_TD_AMOUNT),0) AS N_AMOUNT, C_SEC_CODE AS         ");
			buf.append(" C_SEC_CODE,C_DTA_CODE AS C_DTA_CODE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE = ? and         ");      
			buf.append(" C_TD_TYPE = 'QHJY' and C_DT_CODE = 'QHJY_KC' and C_SEC_CODE IN (select * from table(?))                     ");
			buf.append(" group by C_SEC_CODE,C_DTA_CODE) A left join (select N_FV_ISSUE,C_SEC_CODE from t_p_sv_sec_base where        ");
			buf.append(" c_sec_code IN (select * from table(?)) ) B ON A.C_SEC_CODE=B.C_SEC_CODE LEFT JOIN (SELECT N_PRICE_CLOSE,    ");
			buf.append(" C_SEC_CODE FROM T_D_MP_SEC_MKT where c_sec_code IN (select * from table(?)) AND D_MKT =? ) C                ");
			buf.append(" ON C.C_SEC_CODE=A.C_SEC_CODE GROUP BY A.C_SEC_CODE,B.N_FV_ISSUE,C.N_PRICE_CLOSE,A.C_DTA_CODE                ");

			String queryQhjgSql = buf.toString();
		
			// The security codes are passed as a single database array so that each table(?) can
			// expand them, whatever the number of codes.
			Array paramsList = OraDbTool.newInstance().sqlOverLongCondition(secList.toArray(new String[secList.size()]), this.getDbConn());
			// Order follows the placeholders: closes (port, date, codes), opens (port, date,
			// codes), multiplier codes, then price codes and the market date accDate.
			Object[] params = {port, accDate, paramsList, port, accDate, paramsList, paramsList, paramsList, accDate};
			pst = QueryRunner.preparedStatement(this.getDbConn(), queryQhjgSql, params);
			rs = pst.executeQuery();
			while(rs.next()){
				base = new SecBase();
				base.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				base.setN_FV_ISSUE(rs.getString("N_FV_ISSUE"));
				base.setN_AMOUNT_HD(rs.getString("N_AMOUNT"));
				base.setN_PRICE_ISSUE(rs.getBigDecimal("N_PRICE_CLOSE"));
				// The trade attribute from C_DTA_CODE is stored in the C_DV_ISSUE field and read
				// back from it to build the key.
				base.setC_DV_ISSUE(rs.getString("C_DTA_CODE"));
				key = base.getC_SEC_CODE().concat(VocabularyConsts.JointSymbol).concat(base.getC_DV_ISSUE());
				Qhjg.put(key, base);
			}

			return Qhjg;
		}catch(Exception e){
			// Errors are passed on unchanged; the finally block closes the result set and
			// statement in either case.
			throw e;
			}finally {
				DBUtils.cleanUp(rs, pst);
			}
	}

}
