/*
 * Works out per-trade accounting amounts for repo trades (income, cost, trading fees, accrued
 * interest) and builds the base SELECT statements over T_D_AC_TRADE_IVT. The calc methods take a
 * list of SecTradeEntity and return a List<Object> of doubles; most give one value per input trade
 * in input order, but calcGpHgGHJY and calcGpHgGhjyYflx re-query by trade number and give one
 * value per matched row. Fee handling depends on the trade mode (a ZHG group where fees are added
 * or subtracted one way, an NHG group the other), the market type read from the MKT cache (FTM or
 * OTC), and switches in actParams.actSummaryParams, where the AO_M2_* keys gate FTM branches and
 * the AO_M1_* keys gate OTC branches. Queries run on the connection from getDbConn(); each method
 * closes its own statements and result sets.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HgjyOper extends AbAlgorithmOper {

	public HgjyOper(String portCode, Date date) {
		super(portCode, date);
	}

	/**
	 * Ignores its input and returns a new empty list, so callers get no entries for any trade.
	 */
	public List<Object> calcQsk(List<SecTradeEntity> entityPojos) {
		List<Object> result = new ArrayList<Object>();
		return result;
	}

	/**
	 * One income per trade, in input order, each from the five-argument calcRepoIncome; for
	 * maturity trades that call also runs a database query through calcCjjeHz.
	 */
	public List<Object> calcIncome(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		for (SecTradeEntity tradeEntity : entityPojos) {
			result.add(calcRepoIncome(tradeEntity.getIncome(), tradeEntity.getTradeMode(), tradeEntity
					.getMarket(), tradeEntity.getFeeInfo(), tradeEntity));
		}
		return result;
	}
	/**
     * 计算回购类交易的实际收益
     *
     * @param tradeEntity
     */
	public double calcRepoIncome(double income, String hgMode, String marketCode,
			FeeBean fee, SecTradeEntity tradeEntity) throws Exception {
		 // Starts from the given income and returns it unchanged when hgMode, marketCode or fee is
		 // null, when the mode is in neither group, when the market type matches neither FTM nor
		 // OTC, or when the gating switch does not equal VocabularyConsts.ZHEN.
		 double repoIncome = income;
	        if (hgMode != null && marketCode != null && fee != null) {
	            double jsf = fee.getFee(FeeConsts.ZQ_JSF);//结算费
	            double jyj = fee.getFee(FeeConsts.YJ_JYJ);//经手费
	            double jysxf = fee.getFee(FeeConsts.ZQ_JYSXF);//交易手续费
	            double yhfwf = fee.getFee(FeeConsts.ZQ_JSFWF);
	            double yhsxf = fee.getFee(FeeConsts.ZQ_YHSXF);
	            double zydjf = fee.getFee(FeeConsts.ZQ_ZYDJF);
	            double fxj = fee.getFee(FeeConsts.YFL_FXJ);//风险金
	            double qsghf = fee.getFee(FeeConsts.YFL_QSGHF);//清算过户费
	            // Computed before any mode or market check, so a maturity trade queries the
	            // database even when no branch below uses the amount; the sum is rounded to two
	            // decimals first.
	            double qyCjje = YssD.round(calcCjjeHz(tradeEntity), 2);//企业成交金额
	            double yhs = fee.getFee(FeeConsts.ZQ_YHS);
	            double ghf = fee.getFee(FeeConsts.ZQ_GHF);//过户费
	            double jysxfSqs = fee.getFee(FeeConsts.ZQ_JYSXF_SQS);//交易手续费（申请赎回）
	            double yhfwfSqs = fee.getFee(FeeConsts.ZQ_JSFWF_SQS);
	            double jysxfhg = fee.getFee(FeeConsts.ZQL_JYSXF_HG);
	            double yhfwfhg = fee.getFee(FeeConsts.ZQL_JSFWF_HG);
	            double yhfwfSqshg = fee.getFee(FeeConsts.ZQL_JSFWF_SQS_HG);
	            double jsdlyjhg = fee.getFee(FeeConsts.ZQL_JSDLYJ_HG);//结算代理佣金  

	            // The six extra fee items are summed once and used only in the OTC branches of
	            // both mode groups.
	            double fysum = YssD.add(jysxfSqs, yhfwfSqs,jysxfhg,yhfwfhg, yhfwfSqshg,jsdlyjhg);
	            
	            // hg001 (AO_M1 key) gates the OTC branches and hg002 (AO_M2 key) the FTM branches;
	            // a null switch means no adjustment for that market.
	            String hg001 = actParams.actSummaryParams.get("AO_M1_HG_TXFY_001");
	            String hg002 = actParams.actSummaryParams.get("AO_M2_HG_TXFY_001");
				
	            MktCache mktCache = (MktCache) CacheManager.getInstance()
	            .getCache(CacheGroup.MKT);
				Mkt mkt = mktCache.getCacheByKey(marketCode);
				
				// A market code missing from the cache keeps this blank type instead of failing on
				// a null Mkt, and none of the branches below then change the income.
				String mktType = " ";
				
				if (mkt != null) {
					mktType = mkt.getC_DV_MKT_TYPE();
				}
				
	            // The FTM and OTC checks are separate ifs, but a market has one type, so at most
	            // one of them fires.
	            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_SQ) || hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_DQ) 
	            		|| hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG)) {
	            	//交易所市场
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (hg002!= null && hg002.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		// Fees and the summed amount are added, e.g. income 100, jsf 1, jyj 2,
	            		// other fees 0, qyCjje 10 gives 100 + 3 + 10 = 113.
	            		repoIncome = YssD.add(income, jsf, jyj, zydjf, fxj, qsghf, qyCjje);
	            	}
	            	//银行间市场
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (hg001!= null && hg001.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		repoIncome = YssD.add(income, jysxf, yhfwf, yhsxf, fysum, qyCjje);
	            	}
	            } else if (hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_SQ) ||
	                    hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_DQ) || hgMode.equalsIgnoreCase(TradeMarksConsts.NHG)) {
	            	//交易所市场
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (hg002!= null && hg002.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		// Fees are subtracted first and the summed amount is then added, so with
	            		// the same numbers as above: 100 - 3 = 97, then 97 + 10 = 107; qyCjje is
	            		// added in both mode groups.
	            		repoIncome = YssD.sub(income, jsf, jyj, zydjf, fxj, qsghf);
	            		repoIncome = YssD.add(repoIncome, qyCjje);
	            	}
	            	//银行间市场
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (hg001!= null && hg001.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		repoIncome = YssD.sub(income, jysxf, yhfwf, yhsxf, fysum);
	            		repoIncome = YssD.add(repoIncome, qyCjje);
	            	}
	            }
	        }
	        return repoIncome;
	}

	/**
	 * 到期交易时，汇总同组合、同证券的 HGJY_QY 成交金额
	 * @param tradeEntity
	 * @return
	 * @throws Exception
	 */
	private double calcCjjeHz(SecTradeEntity tradeEntity) throws Exception {
		// Only the literal modes HGJY_NHG_DQ and HGJY_ZHG_DQ reach the query; every other mode
		// returns 0 without touching the database.
		double cjjeHz = 0d;
		
		// 仅到期交易需要查询
		if ("HGJY_NHG_DQ".equals(tradeEntity.getTradeMode()) || "HGJY_ZHG_DQ".equals(tradeEntity.getTradeMode())) {
			Connection conn = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			try {
				// The inner query sums N_TD_MONEY for each key set and the outer query keeps only
				// that sum, so each distinct C_IDEN_SUB found gives one row.
				sqlBuffer.append(" SELECT N_TD_MONEY FROM (select SUM(N_TD_MONEY) AS N_TD_MONEY,C_PORT_CODE,C_TD_TYPE,C_DV_TYPE_SUB,C_DT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,C_IDEN_SUB  ");
				sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE ");
				/** 交易类型 */
				sqlBuffer.append(" C_TD_TYPE = 'HGJY' AND C_DV_TYPE_SUB = 'HGJY_QY' ");
				/** 按组合、交易方式、证券代码及品种筛选 */
				sqlBuffer.append(" AND C_PORT_CODE = ? AND C_DT_CODE = ? AND　 C_SEC_CODE = ? AND C_SEC_VAR_CODE = ? ");
				/** 只取本笔到期交易所关联首期（C_IDEN_SUB）的权益记录 */
				sqlBuffer.append(" AND C_IDEN_SUB IN (SELECT C_IDEN_SUB FROM T_D_AC_TRADE_IVT WHERE C_IDEN = ?) ");
				sqlBuffer.append(" GROUP BY ");
				// The result is grouped on C_IDEN_SUB as well as the other keys; only the parent
				// (first leg) of this maturity trade is selected above.
				sqlBuffer.append(" C_PORT_CODE,C_TD_TYPE,C_DV_TYPE_SUB,C_DT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,C_IDEN_SUB ");
				sqlBuffer.append(" )");

				// The five bindings follow the placeholder order: portfolio, trade way code,
				// security code, security variety, then this trade's ID for the C_IDEN lookup.
				conn = this.getDbConn();
				pst = conn.prepareStatement(sqlBuffer.toString());
				pst.setString(1, tradeEntity.getPortCode());
				pst.setString(2, tradeEntity.getTradeDtCode());
				pst.setString(3, tradeEntity.getSecCode());
				pst.setString(4, tradeEntity.getSecVariety());
				pst.setString(5, tradeEntity.getID());
				rs = pst.executeQuery();
	
				// The parent's rows are summed. When none come back, the amount stays 0.
				while (rs.next()) {
					// 企业成交金额
					cjjeHz = YssD.add(cjjeHz, rs.getDouble("N_TD_MONEY"));
				}
			} catch (Exception e) {
				// Errors go to the caller unchanged; the finally block closes only the result set
				// and statement and clears the buffer, and the connection from getDbConn() is not
				// closed here.
				throw e;
			} finally {
		        DbFun.closeResultSetFinal(rs);
		        DbFun.closeStatementFinal(pst);
		        StringUtil.clearStringBuffer(sqlBuffer);
			}
		}
		return cjjeHz;
	}

	/**
	 * 逆回购到期结转的应收利息：首期交易已由回购收益计提（RCJT_HGSY）记入应收利息-债券的金额
	 */
	public List<Object> calcYslx(List<SecTradeEntity> entityPojos) throws Exception {
		// Delegates with the name of AccountItems.YSLX_ZQ, giving one accrued amount per trade.
		return calcJtlx(entityPojos, AccountItems.YSLX_ZQ.name());
	}

	/**
	 * 正回购到期结转的应付利息：首期交易已由回购收益计提（RCJT_HGSY）记入应付利息-债券的金额
	 */
	public List<Object> calcYflx(List<SecTradeEntity> entityPojos) throws Exception {
		// Delegates with the name of AccountItems.YFLX_ZQ, giving one accrued amount per trade.
		return calcJtlx(entityPojos, AccountItems.YFLX_ZQ.name());
	}

	/**
	 * 按交易取已计提利息（如 HgsyAccrualEntityOper.calcHisInterest，汇总核算主体表与临时核算表中该科目的分录）：
	 * 计提分录关联首期交易（C_RELA_CODE），到期交易以 C_IDEN_SUB 关联首期；自成交日起统计至核算日，含当日已核算的计提
	 */
	private List<Object> calcJtlx(List<SecTradeEntity> entityPojos, String actItem) throws Exception {
		List<Object> result = new ArrayList<Object>();
		// Two placeholders: the account item code, and the trade ID whose C_IDEN_SUB must equal
		// the entry's C_RELA_CODE.
		String strCond = " AND A.C_DAI_CODE = ? AND A.C_RELA_CODE IN (SELECT C_IDEN_SUB FROM T_D_AC_TRADE_IVT WHERE C_IDEN = ?)";
		// Built once outside the loop and reused for each trade; UNION ALL keeps every row from
		// both the main and the temporary table before the outer SUM adds them.
		String sql = " SELECT SUM(N_ORIG_MONEY) AS N_ORIG_MONEY FROM ( " + StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond)
				+ " UNION ALL " + StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond) + " ) A";
		for (SecTradeEntity tradeEntity : entityPojos) {
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				// The window starts one day before the trade date, e.g. a trade dated the 10th
				// gives a begin date of the 9th, and ends at accDate.
				Object begin = YssFun.toSqlDate(YssFun.addDay(tradeEntity.getTradeDate(), -1));
				Object end = YssFun.toSqlDate(accDate);
				// 核算主体表与临时核算表两段各取一遍参数
				pst = QueryRunner.preparedStatement(getDbConn(), sql, port, begin, end, actItem, tradeEntity.getID(),
						port, begin, end, actItem, tradeEntity.getID());
				rs = pst.executeQuery();
				// SUM returns a single row; when nothing matches, the sum is SQL NULL and
				// getDouble reads it as 0, and a missing row also gives 0.
				result.add(rs.next() ? rs.getDouble("N_ORIG_MONEY") : 0d);
			} finally {
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		}
		return result;
	}

	/**
	 * One cost per trade; when a switch is "1" the fees are folded into cost here and calcJyfy
	 * reports 0 for that trade, while with "0" the cost stays at the traded amount and calcJyfy
	 * returns the fees.
	 */
	public List<Object> calcCb(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		/** 读取估值设置中的参数，计算交易费用时需要用*/
        String jysCbMode = actParams.actSummaryParams.get("AO_M2_HG_CB_001");
        String yhjCbMode = actParams.actSummaryParams.get("AO_M1_HG_CB_001");
        FeeBean fee = null;
		MktCache mktCache = (MktCache) CacheManager.getInstance()
        .getCache(CacheGroup.MKT);
		for (SecTradeEntity tradeEntity : entityPojos) {
			double cjje = 0;
            double cb = 0;
            double jsf = 0;		//结算费
            double jyj = 0;		//经手费
            double jysxf = 0;	//交易手续费
            double yhfwf = 0;
            double yhsxf = 0;
            double sqghf = 0;
            
            double jysxfSqs = 0;//交易手续费（申请赎回）
            double yhfwfSqs = 0;
            double jsdlyj   = 0;//结算代理佣金 
            
            double jysxfhg = 0;
            double jsfwfhg = 0;
            double yhfwfSqshg = 0;
            double jsdlyjhg = 0;	//结算代理佣金

			// With no fee info every fee stays 0; the fee items left out of the else branch are
			// still 0 because each loop pass declares them afresh.
			fee = tradeEntity.getFeeInfo();

			cjje = tradeEntity.getJyje();
            // The cost defaults to the traded amount and stays so for modes outside both groups,
            // for other market types, and when the switch is not "1".
            cb = cjje;

            if (fee != null) {
                jsf = fee.getFee(FeeConsts.ZQ_JSF);
                jyj = fee.getFee(FeeConsts.YJ_JYJ);
                jysxf = fee.getFee(FeeConsts.ZQ_JYSXF);
                yhfwf = fee.getFee(FeeConsts.ZQ_JSFWF);
                yhsxf = fee.getFee(FeeConsts.ZQ_YHSXF);
                
                jysxfSqs = fee.getFee(FeeConsts.ZQ_JYSXF_SQS);
                yhfwfSqs = fee.getFee(FeeConsts.ZQ_JSFWF_SQS);
                sqghf = fee.getFee(FeeConsts.YFL_QSGHF);
                
                jsdlyj = fee.getFee(FeeConsts.ZQL_JSDLYJ);
                
                jysxfhg = fee.getFee(FeeConsts.ZQL_JYSXF_HG);
                jsfwfhg = fee.getFee(FeeConsts.ZQL_JSFWF_HG);
                yhfwfSqshg = fee.getFee(FeeConsts.ZQL_JSFWF_SQS_HG);
                jsdlyjhg = fee.getFee(FeeConsts.ZQL_JSDLYJ_HG);
            } else {
                jsf = 0;
                jyj = 0;
                jysxf = 0;
                yhfwf = 0;
                yhsxf = 0;
                
                jysxfSqs = 0;
                yhfwfSqs = 0;
                jsdlyj = 0;
            }

            String hgMode = tradeEntity.getTradeMode();
            //根据市场代码取市场类型
			Mkt mkt = mktCache.getCacheByKey(tradeEntity.getMarket());
			mkt.getC_DV_MKT_TYPE();
			String mktType = mkt.getC_DV_MKT_TYPE();
			
			double fysum = YssD.add(jysxfSqs, yhfwfSqs, jysxfhg, jsfwfhg, yhfwfSqshg, jsdlyjhg);
            
            //根据交易类别判定费用是增加还是减少
            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_SQ)|| hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_ZR)||
                hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_ZQ)|| hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_DQ)) {
            	//交易所市场
            	if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (jysCbMode.equalsIgnoreCase("1"))) {
            		cb = YssD.sub(cjje, jsf, jyj, sqghf);
            	}
            	//银行间市场
            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (yhjCbMode.equalsIgnoreCase("1"))) {
            		// The OTC cost also takes out the ZQL_JSDLYJ commission and the six-item
            		// fysum.
            		cb = YssD.sub(cjje, jysxf, yhfwf, yhsxf, jsdlyj,fysum);
            	}
            } else if (hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_SQ)||
            		hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_ZR)||
            		hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_ZQ) ||
            		hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_DQ)) {
            	//交易所市场
            	if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (jysCbMode.equalsIgnoreCase("1"))) {
            		cb = YssD.add(cjje, jsf, jyj, sqghf);
            	}
            	//银行间市场
            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (yhjCbMode.equalsIgnoreCase("1"))) {
            		cb = YssD.add(cjje, jysxf, yhfwf, yhsxf, jsdlyj,fysum);
            	}
            }
            
            result.add(cb);
			
		}

		return result;
	}

	/**
	 * For each input trade, loads the checked HGJY_GP / HGJY_CSHG rows with the same trade number
	 * and security and returns one cost per loaded row, so the list can be shorter or longer than
	 * the input and carries nothing for a trade with no matches.
	 */
	public List<Object> calcGpHgGHJY(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();	
		String jysCbMode = actParams.actSummaryParams.get("AO_M2_HG_CB_001");
		FeeBean fee = null;
		for (SecTradeEntity tradeEntity : entityPojos) {
			// A new DAO is built per input trade on the connection from getDbConn().
			InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
			// C_SEC_VAR_CODE and C_MKT_CODE come back as empty literals, so the loaded rows carry
			// no variety or market.
			String sql = "select  A.C_IDEN, A.C_IDEN AS ID, A.C_SEC_CODE, '' as C_SEC_VAR_CODE, " +
					"A.C_DC_CODE, '' as C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, " +
					"A.C_DTA_CODE, A.C_TD_CHAN_CODE,A.C_DV_VAR_DUR,A.C_DT_CODE," +
					"A.N_TD_PRICE,A.N_INCOME,A.C_CA_CODE_SETT_DUE,A.N_SETT_MONEY_DUE as N_SETT_MONEY_DUE," +
					"A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.N_TD_MONEY," +
					"A.N_SETT_MONEY_FIRST,A.C_DATA_IDF AS C_SEC_CODE_TAG  from T_D_AC_TRADE_IVT A " +
					"where A.c_td_no= ? and A.c_sec_CODE = ? and A.n_check_state=1 and A.c_td_type='HGJY_GP' and A.c_dv_type_sub='HGJY_CSHG' ";
			Object[] params = { tradeEntity.getCjbh(),
					tradeEntity.getSecCode() };
			List<SecTradeEntity> tradePojos = tradeDAO
					.persistent(sql, params);
			// Loads fee info onto the rows so getFeeInfo below can return it; without this step
			// every cost would be the bare traded amount.
			tradeDAO.attachFee(tradePojos);
			
			for (SecTradeEntity tradePojo : tradePojos) {
				
				double cjje = 0;
	            double cb = 0;
	            double jsf = 0;		//结算费
	            double jyj = 0;		//经手费
	            double zydjf = 0;
	            
				fee = tradePojo.getFeeInfo();

				cjje = tradePojo.getJyje();
	            cb = cjje;

	            if (fee != null) {
	                jsf = fee.getFee(FeeConsts.ZQ_JSF);
	                jyj = fee.getFee(FeeConsts.YJ_JYJ);
	                zydjf = fee.getFee(FeeConsts.ZQ_ZYDJF);
	            }
	            // The mode comes from the input trade, not from the loaded row, so every row
	            // loaded for one input trade gets the same branch.
	            String hgMode = tradeEntity.getTradeMode();

                //计算成本
	            if (jysCbMode.equalsIgnoreCase("1")) {
		            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_CSHG) || 
			            hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_GHJY)) {
		                cb = YssD.sub(cjje, jsf, zydjf, jyj);
		            }
	            }
	            result.add(cb);
			}
		}
		return result;
	}

	/**
	 * Runs the same lookup as calcGpHgGHJY and returns one value per loaded row: the sum of jsf,
	 * zydjf and jyj when the input trade's mode is ZHG_CSHG or ZHG_GHJY, otherwise 0, e.g. 3 + 4 +
	 * 1 = 8.
	 */
	public List<Object> calcGpHgGhjyYflx(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();	
		String jysCbMode = actParams.actSummaryParams.get("AO_M2_HG_CB_001");
		FeeBean fee = null;
		
		for (SecTradeEntity tradeEntity : entityPojos) {
			InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
			
			String sql = "select  A.C_IDEN, A.C_IDEN AS ID, A.C_SEC_CODE, '' as C_SEC_VAR_CODE, " +
					"A.C_DC_CODE, '' as C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, " +
					"A.C_DTA_CODE, A.C_TD_CHAN_CODE,A.C_DV_VAR_DUR,A.C_DT_CODE," +
					"A.N_TD_PRICE,A.N_INCOME,A.C_CA_CODE_SETT_DUE,A.N_SETT_MONEY_DUE as N_SETT_MONEY_DUE," +
					"A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.N_TD_MONEY," +
					"A.N_SETT_MONEY_FIRST,A.C_DATA_IDF AS C_SEC_CODE_TAG  from T_D_AC_TRADE_IVT A " +
					"where A.c_td_no= ? AND A.C_SEC_CODE = ? and A.n_check_state=1 and A.c_td_type='HGJY_GP' and A.c_dv_type_sub='HGJY_CSHG' ";
			Object[] params = { tradeEntity.getCjbh(),
					tradeEntity.getSecCode() };
			List<SecTradeEntity> tradePojos = tradeDAO
					.persistent(sql, params);
			tradeDAO.attachFee(tradePojos);
			
			for (SecTradeEntity tradePojo : tradePojos) {
				
				double cjje = 0;
	            double yflx = 0;
	            double jsf = 0;		//结算费
	            double jyj = 0;		//经手费
	            double zydjf = 0;
	            
	            fee = tradePojo.getFeeInfo();

	            if (fee != null) {
	                jsf = fee.getFee(FeeConsts.ZQ_JSF);
	                jyj = fee.getFee(FeeConsts.YJ_JYJ);
	                zydjf = fee.getFee(FeeConsts.ZQ_ZYDJF);
	            }
	            
	            String hgMode = tradeEntity.getTradeMode();
	            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_CSHG) || 
			            hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_GHJY)) {
	            	yflx = YssD.add(jsf, zydjf);
	            	yflx = YssD.add(yflx, jyj);
		            
	            }
	            result.add(yflx);
			}
		}
		return result;
	}

	/**
	 * One cost per input trade, taken from the trade's own fees with no extra query; modes outside
	 * the four listed, or a switch other than "1", leave the traded amount.
	 */
	public List<Object> calcGpHgCb(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		
		String jysCbMode = actParams.actSummaryParams.get("AO_M2_HG_CB_001");
		FeeBean fee = null;
		
		for (SecTradeEntity tradeEntity : entityPojos) {
			double cjje=0;
			double cb =0;
			double jsf=0;		//结算费
            double jyj=0;		//经手费
            double zydjf=0;
            double ghf=0;
            double yhs=0;
            
            fee = tradeEntity.getFeeInfo();
            cjje = tradeEntity.getJyje();
            cb = cjje;

            if (fee != null) {
            	jsf = fee.getFee(FeeConsts.ZQ_JSF);
    			jyj = fee.getFee(FeeConsts.YJ_JYJ);
    			zydjf = fee.getFee(FeeConsts.ZQ_ZYDJF);
    			ghf= fee.getFee(FeeConsts.ZQ_GHF);
    			yhs=fee.getFee(FeeConsts.ZQ_YHS);
            }
            String hgMode = tradeEntity.getTradeMode();
            //计算回购类交易的成本
            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_CSHG) || 
		            hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_GHJY)) {
            	
	            if (jysCbMode.equalsIgnoreCase("1")) {
	                // Five fees are taken off, e.g. cjje 500,000 with jsf 3, zydjf 4, jyj 1, ghf
	                // 2, yhs 5 gives 499,985; the NHG branch adds them instead, giving 500,015.
	                cb = YssD.sub(cjje, jsf, zydjf, jyj,ghf,yhs);
	            }
	        } else if (hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_CSHG) ||
	        		hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_GHJY)) {
	        	if (jysCbMode.equalsIgnoreCase("1")) { 
	                cb = YssD.add(cjje, jsf, zydjf, jyj,ghf,yhs);
	            }
	            
	        }
            result.add(cb);
		}

		return result;
	}

	/**
	 * Uses the same AO_M2_HG_CB_001 switch as the cost methods but reports fees only when it is
	 * "0", so with "1" the fees sit in cost and this returns 0; only ZHG_CSHG and NHG_CSHG get
	 * fees, and every other mode gives 0.
	 */
	public List<Object> calcGpHgJyfy(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		
		String jysFyMode = actParams.actSummaryParams.get("AO_M2_HG_CB_001");
		FeeBean fee = null;
		
		for (SecTradeEntity tradeEntity : entityPojos) {
			double jyfy = 0;		//交易费用
            double jsf = 0;			//结算费
            double jyj = 0;			//经手费
            double zydjf = 0;
            
            fee = tradeEntity.getFeeInfo();

            if (fee != null) {
            	jsf = fee.getFee(FeeConsts.ZQ_JSF);
    			jyj = fee.getFee(FeeConsts.YJ_JYJ);
    			zydjf = fee.getFee(FeeConsts.ZQ_ZYDJF);
            }
            
            String hgMode = tradeEntity.getTradeMode();
            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_CSHG)) {
            	if (jysFyMode.equalsIgnoreCase("0")) {
            		// ZHG_CSHG includes zydjf while NHG_CSHG does not, e.g. jsf 3, zydjf 4, jyj 1
            		// gives 8 here and 4 in the NHG branch.
            		jyfy = YssD.add(jsf, zydjf, jyj);
            	} 
            }else if (hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_CSHG)) {
            	if (jysFyMode.equalsIgnoreCase("0")) { 
            		jyfy = YssD.add(jsf, jyj);
		        }
            }
            result.add(jyfy);
		}

		return result;
	}

	/**
	 * One trading-fee figure per trade, the counterpart of calcCb: a switch of "1" gives 0 because
	 * calcCb has folded the fees into cost, "0" gives the fees, and any other value, market type
	 * or mode leaves 0.
	 */
	public List<Object> calcJyfy(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		
		/** 读取估值设置中的参数，计算交易费用时需要用*/
	    String jysCbMode = actParams.actSummaryParams.get("AO_M2_HG_CB_001");
	    String yhjCbMode = actParams.actSummaryParams.get("AO_M1_HG_CB_001");
	    FeeBean fee = null;
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);

		for (SecTradeEntity tradeEntity : entityPojos) {
			double jyfy = 0;		//交易费用
	        double jsf = 0;			//结算费
	        double jyj = 0;			//经手费
	        double jysxf = 0;	//交易手续费
	        double yhfwf = 0;
	        double yhsxf = 0;
	        double jysxfSqs = 0;//交易手续费（申请赎回）
	        double yhfwfSqs = 0;
	        double jysxfhg =0;
	        double yhfwfhg =0;
	        double yhfwfSqshg = 0;
	        double jsdlyjhg = 0;//结算代理佣金  
	    
	        fee = tradeEntity.getFeeInfo();

            if (fee != null) {
                jsf = fee.getFee(FeeConsts.ZQ_JSF);
                jyj = fee.getFee(FeeConsts.YJ_JYJ);
                
                jysxf = fee.getFee(FeeConsts.ZQ_JYSXF);
                yhfwf = fee.getFee(FeeConsts.ZQ_JSFWF);
                yhsxf = fee.getFee(FeeConsts.ZQ_YHSXF);
                
                jysxfSqs = fee.getFee(FeeConsts.ZQ_JYSXF_SQS);
                yhfwfSqs = fee.getFee(FeeConsts.ZQ_JSFWF_SQS);
                
                jysxfhg = fee.getFee(FeeConsts.ZQL_JYSXF_HG);
                yhfwfhg = fee.getFee(FeeConsts.ZQL_JSFWF_HG);
                yhfwfSqshg = fee.getFee(FeeConsts.ZQL_JSFWF_SQS_HG);
                jsdlyjhg = fee.getFee(FeeConsts.ZQL_JSDLYJ_HG);
            } else {
                jsf = 0;
                jyj = 0;
                jysxf = 0;
                yhfwf = 0;
                yhsxf = 0;
                
                jysxfSqs = 0;
                yhfwfSqs = 0;
                
            }

            String hgMode = tradeEntity.getTradeMode();
            //根据市场代码取市场类型
			Mkt mkt = mktCache.getCacheByKey(tradeEntity.getMarket());
			// As in calcCb, the market must be in the MKT cache, since its type is read without a
			// null check.
			String mktType = mkt.getC_DV_MKT_TYPE();
            
			double fysum = YssD.add(jysxfSqs, yhfwfSqs, jysxfhg, yhfwfhg, yhfwfSqshg, jsdlyjhg);
			if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_SQ)|| hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_ZR) ||
					hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_ZQ) || hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_DQ)) {
				//交易所市场
				if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (jysCbMode.equalsIgnoreCase("1"))) {
            		jyfy = 0;
            	} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (jysCbMode.equalsIgnoreCase("0"))) {
            		// For FTM with switch "0", only jsf and jyj count, e.g. 10 + 5 = 15.
            		jyfy = YssD.add(jsf, jyj);
            	}
            	//银行间市场
            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (yhjCbMode.equalsIgnoreCase("1"))) {
            		jyfy = 0;
            	} else if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (yhjCbMode.equalsIgnoreCase("0"))) {
            		// For OTC with switch "0", the fee is jysxf + yhfwf + yhsxf plus the six-item
            		// fysum.
            		jyfy = YssD.add(jysxf, yhfwf, yhsxf, fysum);
            	}
			} else if (hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_SQ) || hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_ZR) 
            		|| hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_ZQ)|| hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_DQ)) {
				//交易所市场
				if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (jysCbMode.equalsIgnoreCase("1"))) {
                	jyfy = 0;
                } else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (jysCbMode.equalsIgnoreCase("0"))) {
                	jyfy = YssD.add(jsf, jyj);
                }
                //银行间市场
				if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (yhjCbMode.equalsIgnoreCase("1"))) {
                	jyfy = 0;
                } else if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (yhjCbMode.equalsIgnoreCase("0"))) {
                	jyfy = YssD.add(jysxf, yhfwf, yhsxf,fysum);
                }
            }
            result.add(jyfy);
		}
		return result;
	}

	/**
	 * Same flow as the five-argument overload but with no summed trade amount and no query; the
	 * FTM branches also include yhs and ghf, and the market must be in the cache because its type
	 * is read without a null check.
	 */
	public double calcRepoIncome(double income, String hgMode,
			String marketCode, FeeBean fee) throws Exception {
		 double repoIncome = income;
	        if (hgMode != null && marketCode != null && fee != null) {
	            double jsf = fee.getFee(FeeConsts.ZQ_JSF);
	            double jyj = fee.getFee(FeeConsts.YJ_JYJ);
	            double jysxf = fee.getFee(FeeConsts.ZQ_JYSXF);
	            double yhfwf = fee.getFee(FeeConsts.ZQ_JSFWF);
	            double yhsxf = fee.getFee(FeeConsts.ZQ_YHSXF);
	            double zydjf = fee.getFee(FeeConsts.ZQ_ZYDJF);
	            double fxj = fee.getFee(FeeConsts.YFL_FXJ);
	            double qsghf = fee.getFee(FeeConsts.YFL_QSGHF);
	            double yhs = fee.getFee(FeeConsts.ZQ_YHS);
	            double ghf = fee.getFee(FeeConsts.ZQ_GHF);
	            double jysxfSqs = fee.getFee(FeeConsts.ZQ_JYSXF_SQS);//交易手续费（申请赎回）
	            double yhfwfSqs = fee.getFee(FeeConsts.ZQ_JSFWF_SQS);
	            double jysxfhg = fee.getFee(FeeConsts.ZQL_JYSXF_HG);
	            double yhfwfhg = fee.getFee(FeeConsts.ZQL_JSFWF_HG);
	            double yhfwfSqshg = fee.getFee(FeeConsts.ZQL_JSFWF_SQS_HG);
	            double jsdlyjhg = fee.getFee(FeeConsts.ZQL_JSDLYJ_HG);//结算代理佣金  
	            
	            double fysum = YssD.add(jysxfSqs, yhfwfSqs,jysxfhg,yhfwfhg,yhfwfSqshg,jsdlyjhg);
	            
	            //银行间、交易所是否收取费用的参数
	            String hg001 = actParams.actSummaryParams.get("AO_M1_HG_TXFY_001");
	            // hg001 gates the OTC branches and hg002 the FTM branches; a null value skips that
	            // market's adjustment.
	            String hg002 = actParams.actSummaryParams.get("AO_M2_HG_TXFY_001");
	            //通过市场类型区分费用
	            MktCache mktCache = (MktCache) CacheManager.getInstance()
	            .getCache(CacheGroup.MKT);
				Mkt mkt = mktCache.getCacheByKey(marketCode);
				
				String mktType = mkt.getC_DV_MKT_TYPE();
	            
	            if (hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_SQ) || hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG_DQ) 
	            		|| hgMode.equalsIgnoreCase(TradeMarksConsts.ZHG)) {
	            	//如果是交易所市场并且要收取费用
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (hg002!= null && hg002.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		repoIncome = YssD.add(income, jsf, jyj, zydjf, fxj, qsghf, yhs,ghf);
	            	}
	            	//如果是银行间市场并且要收取费用
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (hg001!= null && hg001.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		repoIncome = YssD.add(income, jysxf, yhfwf, yhsxf, fysum);
	            	}
	            	
	            } else if (hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_SQ) ||
	                    hgMode.equalsIgnoreCase(TradeMarksConsts.NHG_DQ) || hgMode.equalsIgnoreCase(TradeMarksConsts.NHG)) {
	            	//如果是交易所市场并且要收取费用
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && (hg002!= null && hg002.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		// Adding negated fees equals subtracting them, e.g. income 100, jsf 1, jyj
	            		// 2, yhs 0.5, others 0 gives 96.5.
	            		repoIncome = YssD.add(income, -jsf, -jyj, -zydjf, -fxj, -qsghf, -yhs,-ghf);
	            	}
	            	//如果是银行间市场并且要收取费用
	            	if (mktType.equalsIgnoreCase(VocabularyConsts.OTC) && (hg001!= null && hg001.equalsIgnoreCase(VocabularyConsts.ZHEN))) {
	            		repoIncome = YssD.sub(income, jysxf, yhfwf, yhsxf, fysum);
	            	}            	
	            }
	        }
	        return repoIncome;
	}

	/**
	 * Returns a SELECT over T_D_AC_TRADE_IVT with security variety and market taken from the
	 * checked security base; it ends after the joins with no WHERE, so any filter has to be
	 * appended.
	 */
	public String getBaseSelectSql(String specifyCaField){
		StringBuffer buff = new StringBuffer();
		/** 一级数据表无SEC_VAR字段，需要由证券代码确定 */
		buff.append(" SELECT A.C_IDEN,A.C_IDEN AS ID,A.C_IDEN_SUB, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		// The real traded amount is selected only when AO_M1_HG_HSSL equals "1"; otherwise the
		// column is the constant 0, so later amount-based figures see zero.
		if (actParams.actSummaryParams.containsKey("AO_M1_HG_HSSL")
				&& actParams.actSummaryParams.get("AO_M1_HG_HSSL") != null
				&& actParams.actSummaryParams.get("AO_M1_HG_HSSL").equals("1")) {
			buff.append(" A.N_TD_AMOUNT,");
		} else {
			buff.append(" 0 as N_TD_AMOUNT,");
		}
		buff.append("  A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, ");
		buff.append(" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,");
		// C_CA_CODE is aliased from the first-settlement or bail account when asked, and from the
		// due-settlement account for null or any other value.
		if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_SETT_FIRST")) {
			buff.append(" A.C_CA_CODE_SETT_FIRST AS C_CA_CODE,");
		} else if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_BAIL")) {
			buff.append(" A.C_CA_CODE_BAIL AS C_CA_CODE,");
		} else {
			buff.append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
		}
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,");
		buff.append(" A.D_SETT_FACT,A.N_INTEREST AS N_INTEREST,A.C_TD_NO,C.D_FIRST_DATE ");		
		buff.append(" ,A.C_ORG_CODE ");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE");
		buff.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		buff.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		//查询初始化交易
		buff.append(" LEFT JOIN (SELECT C_IDEN,D_TRADE D_FIRST_DATE FROM T_D_AC_TRADE_IVT ");
		// Picks initial HGJY_SQ trades whose C_IDEN_SUB is '[root]' to supply their trade date as
		// D_FIRST_DATE.
		buff.append(" WHERE c_td_type = 'HGJY' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_IDEN_SUB = '[root]') C ");
		// The join applies only to HGJY_DQ rows, whose C_IDEN_SUB points at the initial trade; for
		// every other row D_FIRST_DATE is null.
		buff.append("  ON C.C_IDEN= A.C_IDEN_SUB AND A.C_DV_TYPE_SUB = 'HGJY_DQ' ");
		
		return buff.toString();
	}
	/**
	 * Base SELECT for share-pledge style rows: same security join and AO_M1_HG_HSSL amount switch
	 * as getBaseSelectSql, but no C_IDEN_SUB, the due-settlement account under its own name, and
	 * the trade number; no WHERE is added.
	 */
	public String getGpZyBaseSelectSql(){
		StringBuffer buff = new StringBuffer();
		/** 一级数据表无SEC_VAR字段，需要由证券代码确定 */
		buff.append(" SELECT A.C_IDEN,A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		if (actParams.actSummaryParams.containsKey("AO_M1_HG_HSSL")
				&& actParams.actSummaryParams.get("AO_M1_HG_HSSL") != null
				&& actParams.actSummaryParams.get("AO_M1_HG_HSSL").equals("1")) {
			buff.append(" A.N_TD_AMOUNT,");
		} else {
			buff.append(" 0 as N_TD_AMOUNT,");
		}
		buff.append(" A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME,A.C_CA_CODE_SETT_DUE, ");
		buff.append(" A.N_SETT_MONEY_DUE,A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.c_td_no ");		
		buff.append(" ,A.C_ORG_CODE ");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE");
		buff.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		buff.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		
		buff.append(" left JOIN (SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT) B ");
		buff.append(" ON A.C_MKT_CODE = B.C_MKT_CODE ");
		
		return buff.toString();
	}

	/**
	 * Settlement SELECT that always returns the real traded amount and gives both the due and the
	 * actual settlement account with each account's C_DC_CODE; no WHERE is added.
	 */
	public String getJsBaseSelectSql(){
		StringBuffer buff = new StringBuffer();
		/** 一级数据表无SEC_VAR字段，需要由证券代码确定 */
		buff.append(" SELECT A.C_IDEN,A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,");
		buff.append(" NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT,A.C_DC_CODE, ");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, A.N_SETT_MONEY_FIRST, ");
		// The actual settlement money falls back to the due amount when it is null or 0, e.g. fact
		// NULL and due 1000 gives 1000.
		buff.append(" A.N_SETT_MONEY_DUE,CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END AS N_SETT_MONEY_FACT,");
		buff.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) C_CA_CODE_SETT_FACT ,");
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,");
		buff.append(" A.D_SETT_FACT,A.N_INTEREST AS N_INTEREST,A.C_TD_NO ");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE");
		buff.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		buff.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");		
		// C joins on the actual account, or the due account when that is null, and D on the due
		// account; the NVLs above turn a missing account match into a single space.
		buff.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE)");
		buff.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE");
		return buff.toString();
	}

}
