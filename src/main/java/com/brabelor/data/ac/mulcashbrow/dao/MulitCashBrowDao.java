/*
 * Builds the multi-portfolio cash position rows for one date. The requested portfolio codes are
 * grouped by the holiday calendar of each cached port, because the previous and next working days
 * depend on that calendar. One prepared query is then run per group. Each result row is mapped to
 * MulitCashBrow, given a port name and possibly a patched Shenzhen T2 receivable, and the derived
 * cash figures are computed on it. getPortParam is called first on the same connection; its
 * per-portfolio flag decides whether fees reduce the minimum usable cash. getCashBrowList opens
 * the connection and releases it in its finally block.
 */
package com.brabelor.data.ac.mulcashbrow.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.mulcashbrow.pojo.MulitCashBrow;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多组合头寸表-头寸查询
 */
public class MulitCashBrowDao extends GeneralDao {

	/**
	 * Holds the builder cast to the concrete type, so the constructor throws ClassCastException
	 * for any other SQLBuilder.
	 */
	MulitCashBrowSqlbuilder cashSqlbuilder = null;

	public MulitCashBrowDao(DbPool _pool, SQLBuilder _builder) {
		super(_pool, _builder);
		cashSqlbuilder = (MulitCashBrowSqlbuilder) _builder;

	}

	/**
	 * paraMap needs D_DATE and a comma-separated ARRAY_C_PORT_CODE. Codes missing from the port
	 * cache are dropped without error, so the result can be empty.
	 */
	public List<BasePojo> getCashBrowList(HashMap<String, String> paraMap) throws Exception {

		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSetTools rsTools = null;

		String sql = "";
		try {
			Date d_DATE = YssFun.toDate(paraMap.get("D_DATE"));
			String[] portCodes = paraMap.get("ARRAY_C_PORT_CODE").split(",");
			// 节假日代码对应组合分组
			Map<String, List<String>> holidayMap = new HashMap<String, List<String>>();
			PortCache cahce = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			// 按节假日代码对组合进行分组查询
			for (String portCode : portCodes) {
				Port port = cahce.getCacheByKey(portCode);
				if (port != null) {
					String holiday = port.getC_HDAY_CODE();
					if (holidayMap.containsKey(holiday)) {
						holidayMap.get(holiday).add(portCode);
					} else {
						List<String> list = new ArrayList<String>();
						list.add(portCode);
						holidayMap.put(holiday, list);
					}
				}
			}
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			//各组合的参数值
			HashMap<String,String> portParams = getPortParam(paraMap.get("ARRAY_C_PORT_CODE"), d_DATE,"SV_BB_DZHXJTCYCB_ZXKYTC", conn);
			sql = cashSqlbuilder.getCashBrowSql();
			pst = conn.prepareStatement(sql);
			for (Map.Entry<String, List<String>> entry : holidayMap.entrySet()) {
				String hdayCode = entry.getKey();
				// A group is skipped entirely when its calendar yields no previous or next working
				// day.
				Date nextWorkDate = HolidaysAide.getTargetDateOnHoliday(d_DATE, hdayCode, 1,"DATETYPE_WORK");// 下个工作日
				Date preWorkDate = HolidaysAide.getTargetDateOnHoliday(d_DATE, hdayCode, -1,"DATETYPE_WORK");// 上个工作日
				if (nextWorkDate != null && preWorkDate != null) {
					java.sql.Date nextDate = YssFun.toSqlDate(nextWorkDate);
					java.sql.Date currDate = YssFun.toSqlDate(d_DATE);
					java.sql.Date preDate = YssFun.toSqlDate(preWorkDate);
					//传入组合代码动态变量
					String[] conds = new String[entry.getValue().size()];
					Array portArray = OraDbTool.newInstance().sqlOverLongCondition(entry.getValue().toArray(conds), conn);
					// Binds 25 parameters in the exact order of the placeholders in
					// getCashBrowSql. Most are date/portfolio-array pairs, but the pair at 156–157
					// binds two dates in a row. Changing that SQL means changing this order to
					// match.
					int index = 1;
					pst.setDate(index++, preDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setDate(index++, preDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, nextDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, currDate);
					pst.setArray(index++, portArray);
					pst.setDate(index++, preDate);
					pst.setArray(index++, portArray);
					// rs is reassigned for each holiday group; the previous set was already closed
					// at the end of the prior group.
					rs = pst.executeQuery();
					while (rs.next()) {
						MulitCashBrow cashBrow = (MulitCashBrow) rsTools.ResultToBean(rs, MulitCashBrow.class);
						// Falls back to the code itself when the cache has no display name for it.
						if(cahce.getKeyConvertMap().containsKey(cashBrow.getC_PORT_CODE())){
							cashBrow.setC_PORT_NAME((String) cahce.getKeyConvertMap().get(cashBrow.getC_PORT_CODE()));
						}else{
							cashBrow.setC_PORT_NAME(cashBrow.getC_PORT_CODE());
						}
						//深市T2交收应收余额为零时,从科目余额取深市清算款,如有余额则加到深市T2交收应收余额及资金流入合计
						if(cashBrow.getN_SZ_T2_MONEY_DUE().equals(BigDecimal.ZERO)){
							// Searches for the latest stock date up to the day after d_DATE. It
							// falls back to getStockDateWhenNoStock when nothing is found.
							Date lastStockDate = AdmStockStats.getLastStockDate(conn, cashBrow.getC_PORT_CODE(), YssFun.addDay(d_DATE,1));
							if(lastStockDate==null){
								lastStockDate = AdmStockStats.getStockDateWhenNoStock(cashBrow.getC_PORT_CODE(), d_DATE);
							}
							//最近库存日期不是当日时才取科目余额
							if(YssFun.dateDiff(lastStockDate,d_DATE)!=0){
								// Reads the clearing-money balance restricted to the XSHE market.
								// The balance is added to the money-in total as well as the T2
								// receivable, so both totals stay consistent.
								double balance = AdmStockStats.statsActItemBalance(conn, cashBrow.getC_PORT_CODE(), null, d_DATE, "ZQQSK_SQK", " AND C_MKT_CODE ='XSHE' ").getPortMoney();
								if(balance!=0D){
									cashBrow.setN_SZ_T2_MONEY_DUE(BigDecimal.valueOf(balance));
									cashBrow.setN_MONEY_IN_TOTAL(YssD.addD(cashBrow.getN_MONEY_IN_TOTAL(),BigDecimal.valueOf(balance)));
								}
							}
						}
						cashBrow.setD_DATE(d_DATE);
						//计算当前现金=当日可用金额(钱)+资金流入合计+T+1应付资金-资金流出合计
						cashBrow.setN_CURRENT_CASH(YssD.subD(YssD.addD(cashBrow.getN_TODAY_USABLE_CASH(),cashBrow.getN_MONEY_IN_TOTAL(),cashBrow.getN_T1_PAY_MONEY()),cashBrow.getN_MONEY_OUT_TOTAL()));
						//计算T+0可用现金=当日可用金额(钱)+资金流入合计+交易所及银行间债券派息、兑付金额-资金流出合计-转换转入-银行间逆回购到期-费用合计
						cashBrow.setN_USABLE_CASH(YssD.subD(YssD.addD(cashBrow.getN_TODAY_USABLE_CASH(),cashBrow.getN_MONEY_IN_TOTAL(),cashBrow.getN_EXCHANGE_ZQPX_MONEY(),cashBrow.getN_EXCHANGE_ZQDF_MONEY(),cashBrow.getN_BANK_ZQPX_MONEY(),cashBrow.getN_BANK_ZQDF_MONEY()),cashBrow.getN_MONEY_OUT_TOTAL(),cashBrow.getN_TRANSFORM_IN(), cashBrow.getN_BANK_REVERSE_REPO_DUE(),cashBrow.getN_FEE_TOTAL()));
						//T+1可用现金=当日可用金额(钱)+资金流入合计-资金流出合计
						cashBrow.setN_T1_USABLE_CASH(YssD.subD(YssD.addD(cashBrow.getN_TODAY_USABLE_CASH(),cashBrow.getN_MONEY_IN_TOTAL()),cashBrow.getN_MONEY_OUT_TOTAL()));
						//计算确保存款余额=当日可用金额(钱)+申购退款+交易所债券兑付、派息金额-资金流出合计
						cashBrow.setN_MIN_USABLE_CASH(YssD.subD(YssD.addD(cashBrow.getN_TODAY_USABLE_CASH(),cashBrow.getN_PURCHASE_REFUND(),cashBrow.getN_EXCHANGE_ZQDF_MONEY(),cashBrow.getN_EXCHANGE_ZQPX_MONEY()),cashBrow.getN_MONEY_OUT_TOTAL()));
						//组合参数为是时,确保存款余额再减去费用合计
						if(portParams.containsKey(cashBrow.getC_PORT_CODE())&&VocabularyConsts.ZHEN.equals(portParams.get(cashBrow.getC_PORT_CODE()))){
							cashBrow.setN_MIN_USABLE_CASH(YssD.subD(cashBrow.getN_MIN_USABLE_CASH(),cashBrow.getN_FEE_TOTAL()));
						}
						pojoList.add(cashBrow);
					}
					closeResultSetFinal(rs);
				}
			}

		} catch (Exception e) {
			logger.log("查询多组合头寸表失败 ！" + e.getMessage(), e);
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * Returns a map from portfolio code to parameter value for dspCode on actDate. It uses the
	 * caller's connection and leaves it open; only its own statement and result set are closed.
	 */
	private HashMap<String,String>  getPortParam(String portCodes, Date actDate, String dspCode,Connection conn) throws Exception {
		
		HashMap<String,String> map = new HashMap<String,String>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		try{
			String sql = cashSqlbuilder.getPortParamsSql();
			pst = conn.prepareStatement(sql);
			int index = 1;
            Array portArray = OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
            // Binds the portfolio array, actDate twice and dspCode twice, in the order the params
            // SQL expects.
            pst.setArray(index++,portArray);
            pst.setDate(index++,YssFun.toSqlDate(actDate));
            pst.setDate(index++,YssFun.toSqlDate(actDate));
            pst.setString(index++,dspCode);
            pst.setString(index++,dspCode);
            rs = pst.executeQuery();
            while(rs.next()){
            	map.put(rs.getString("C_PORT_CODE"), rs.getString("C_DV_PARAMS_VALUE"));
            }
            //如果map中含有PUB_PORT，则将其值作为未单独设置参数的组合的默认值
            if(map.containsKey("PUB_PORT")){
            	String defaultParaValue = map.get("PUB_PORT");
            	for(String portCode:portCodes.split(",")){
            		if(!map.containsKey(portCode)){
            			map.put(portCode, defaultParaValue);
            		}
            	}
            }
		}catch(Exception e){
			logger.log("查询多组合头寸表参数失败 ！" + e.getMessage(), e);
            throw e;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
		return map;
	}
}
