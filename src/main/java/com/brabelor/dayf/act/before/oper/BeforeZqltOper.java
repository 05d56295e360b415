/*
 * Builds security circulation (ZQLT) trade records for one portfolio and accounting date, then
 * inserts them. Two sources feed it: audited circulation equity rows dated on the accounting date
 * that have no audited ZQLT trade yet, and restricted-lock rows whose circulation day, as computed
 * by the database, equals the accounting date. The security codes from both sources go together
 * into one holding statistics call. Each non-zero holding row whose issue mode matches an equity
 * dividend code or a lock issue mode becomes one record. Records that already exist as audited
 * ZQLT trades for the same security and issue mode are dropped before the insert, and every query
 * and the insert use the connection from getDbConn().
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.bussseclt.pojo.BussSecLt;
import com.brabelor.data.ac.bussseclt.service.impl.BussSecLtService;
import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import executlog.CommInfoType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 核算证券流通业务前置处理类
 */
public class BeforeZqltOper extends AbBeforeBusinessOper {

	/**
	 * Passes the portfolio code and accounting date to the base class.
	 */
	public BeforeZqltOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Runs generation and insert in one step, and a null or empty result ends it with nothing
	 * written. Any failure is logged as an insert error and with its exception, then rethrown so
	 * the caller sees it.
	 */
	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		try {

			List<BussSecLt> zqltTradeData = createZqltTradeData(port, accDate);

			if (zqltTradeData == null || zqltTradeData.isEmpty()) {
				return; // 当天没有流通业务的数据，不做处理
			}
			BussSecLtService zqltService = new BussSecLtService();
			// The insert uses the same getDbConn() connection that the preceding queries read
			// from.
			zqltService.insert(zqltTradeData, getDbConn());

		} catch (Exception e) {
			logErroMsg(CommInfoType.INSERT_ERROR, "证券流通数据", null);
			logger.log("核算证券流通业务前置处理：执行前置处理失败",e);
			throw e;
		}
	}

	/**
	 * 生成证券流通业务数据
	 * 
	 * @param port
	 * @param accDate
	 * @return 流通业务数据，没有需要生成的数据时可能为null
	 * @throws Exception
	 */
	public List<BussSecLt> createZqltTradeData(String port, Date accDate) throws Exception {
		// Stays null only when both sources are empty, which is the null case the caller checks
		// for. Once either source has rows, the method returns a list, possibly empty.
		List<BussSecLt> zqltTradeData = null;

		// The lock map is loaded first because the equity loop below consults it to skip
		// securities.
		HashMap<String, NewLock> newLockData = this.getNewLockData(port, accDate);
		// step1. 查询当天有流通权益且尚未生成流通业务的证券数据
		List<SecEqu> secEquityList = querySecEquityWhenNoTrade(port, accDate);

		if ((secEquityList != null && !secEquityList.isEmpty()) || !newLockData.isEmpty()) {
			zqltTradeData = new ArrayList<>();
			// step2. 查询持仓库存证券进行数量计算，并组装流通业务数据
			// 1、先得到所有的证券；2、以每个证券为单位，权益证券取持仓数量，解锁证券(WS_DZSX)取锁定数量
			List<String> secCodeList = new ArrayList<>();
			// Maps each equity security code to its distinct dividend codes, and holding rows are
			// later matched against these by issue mode.
			Map<String, List<String>> dvCodeMap = new HashMap<>();

			// 遍历权益取证券的集合,使用list是防止一个证券同时出现在赠送与分红转送中，要分别生成流通数据
			if (secEquityList != null && !secEquityList.isEmpty()) {
				for (SecEqu equity : secEquityList) {//权益证券集合
					// Any lock row for the security, whatever its issue mode, removes all of that
					// security's equity rows. As a result dvCodeMap and dvNLCodeMap never share a
					// security code, and each holding row yields at most one record.
					if (hasLockForSec(newLockData, equity.getC_SEC_CODE())) {
						continue;  // 新股锁定的证券跳过，在后续的过程中会去生成流通数据
					}
					// 再取证券的集合
					secCodeList.add(equity.getC_SEC_CODE());
					//以下处理权益类的证券
					List<String> dvList = null;
					// The first row of a security creates its list, and later rows append only new
					// codes, e.g. rows (S1, A), (S1, B), (S1, A) give S1 -> [A, B].
					if (!dvCodeMap.containsKey(equity.getC_SEC_CODE())) {
						dvList = new ArrayList<>();
						dvList.add(equity.getC_DV_CODE());
						dvCodeMap.put(equity.getC_SEC_CODE(), dvList);
					} else {
						dvList = dvCodeMap.get(equity.getC_SEC_CODE());
						if (!dvList.contains(equity.getC_DV_CODE())) {
							dvList.add(equity.getC_DV_CODE());
						}
					}
				}
			}

			Iterator<Map.Entry<String, NewLock>> iterator = newLockData.entrySet().iterator();
			// Keyed by lockKey, as newLockData is, holding each lock row's N_TD_AMOUNT converted
			// to double. It is only read for WS_DZSX issue modes.
			HashMap<String, Double>lockcountMap = new HashMap<>();  //流通数量
			Map<String, List<String>> dvNLCodeMap = new HashMap<>(); //股份代码
			while (iterator.hasNext()) {   //支持多个
				Map.Entry<String, NewLock> entry = iterator.next();
				// 再取证券的集合
				secCodeList.add(entry.getValue().getC_SEC_CODE()); //,统一处理证券集合
				lockcountMap.put(entry.getKey(),YssFun.toDouble(entry.getValue().getN_TD_AMOUNT()) );
				//如果包含多个证券种类的新股锁定，也要处理
				List<String> dvList = null;
				// Same grouping as dvCodeMap, but collecting the lock issue modes of each
				// security.
				if (!dvNLCodeMap.containsKey(entry.getValue().getC_SEC_CODE())) {
					dvList = new ArrayList<>();
					dvList.add(entry.getValue().getC_DV_ISSUE_MODE());
					dvNLCodeMap.put(entry.getValue().getC_SEC_CODE(), dvList);
				} else {
					// A security already present in dvNLCodeMap has another lock row with a
					// different issue mode, which is added to its list.
					dvList = dvNLCodeMap.get(entry.getValue().getC_SEC_CODE());
					if (!dvList.contains(entry.getValue().getC_DV_ISSUE_MODE())) {
						dvList.add(entry.getValue().getC_DV_ISSUE_MODE());
					}
				}
			}

			// 证券持仓查询，统计持仓创建流通数据
			SecStatsHandler handler = SecStatsHandler.getInstance();
			// Holding statistics for every collected security under the ZQTZ_CB account item,
			// grouped into lists. Each SecStatsPojo carries the security code and issue mode used
			// for matching below.
			Map<String, List<SecStatsPojo>> statsPojoMap = handler.statsSecStock(getDbConn(), port, accDate, secCodeList, AccountItems.ZQTZ_CB.name());

			// With no holdings, the de-duplication below is skipped and the empty list created
			// above is returned.
			if (statsPojoMap != null && !statsPojoMap.isEmpty()) {
				Iterator<String> it = statsPojoMap.keySet().iterator();
				while (it.hasNext()) {
					List<SecStatsPojo> statsPojos = statsPojoMap.get(it.next());//得到每个证券的持仓数据
					for (SecStatsPojo statsPojo : statsPojos) {
						double stockAmount = statsPojo.getArithResult().getAmount().doubleValue();
                        // A zero holding produces no record even when the security has equity or
                        // lock data, and this includes WS_DZSX locks, because this check comes
                        // first.
                        if(stockAmount ==0){
                            continue;
						}
                        List<String> dvCodeList = dvCodeMap.get(statsPojo.getSecCode());
						if(dvCodeList != null && dvCodeList.size()>0){
							for (String dvCode : dvCodeList) {
								// The first matching dividend code builds one record with the
								// holding amount, and the break prevents a second record for the
								// same holding row.
								if(statsPojo.getIssueMode().equals(dvCode)){
									// 2. 通过持仓计算出的结果创建流通数据
									BussSecLt zqltTradePojo = buildZqltTrade(statsPojo, port, accDate,stockAmount);
									zqltTradeData.add(zqltTradePojo);
									break;
								}
							}
						}
						List<String> dvNLCodeList = dvNLCodeMap.get(statsPojo.getSecCode());
						if(dvNLCodeList != null && dvNLCodeList.size()>0){
							for (String dvCode : dvNLCodeList) {
								if(statsPojo.getIssueMode().equals(dvCode)){
									//WS_DZSX 使用锁定数量，其余使用持仓数量
									if(dvCode.contains("WS_DZSX")){
										// Lock rows whose issue mode contains WS_DZSX take the
										// locked amount from the lock record, not the holding. For
										// example, with 10000 held and 3000 locked, the record
										// gets 3000. The value comes from lockcountMap by security
										// code and issue mode, so a missing key would fail when
										// the null Double is unboxed.
										BussSecLt zqltTradePojo = buildZqltTrade(statsPojo, port, accDate,lockcountMap.get(lockKey(statsPojo.getSecCode(), dvCode)));
										zqltTradeData.add(zqltTradePojo);
										break;
									}else {
										// Other lock issue modes use the whole holding, e.g. 10000
										// held gives a record of 10000 even if the lock row shows
										// less.
										BussSecLt zqltTradePojo = buildZqltTrade(statsPojo, port, accDate,stockAmount);
										zqltTradeData.add(zqltTradePojo);
										break;
									}
								}
							}
						}
					}
				}

				//3.对集合的数据进行判重处理，因为可能对同一个证券进行多个品种的管理，处理以证券、流通日期、股份代码三个维度来查，如果存在则不生成
				List<BussSecLt> zqltTradeDataKC = new ArrayList<>();
				// Each candidate costs one count query, and only candidates with a count of 0 are
				// kept.
				for (BussSecLt bussSecLt : zqltTradeData) {
					Integer n_count = queryZqltPojo(bussSecLt,port,accDate);
					// 判断是否存在:如果存在,则不进行流通数据的生成;反之,进行流通的生成
					if (n_count == 0) {
						zqltTradeDataKC.add(bussSecLt);
					}
				}
				// The only return path that removes records already stored.
				return zqltTradeDataKC;
			}
		}
		return zqltTradeData;
	}

	/**
	 * 查询当日是否已存在相同证券、股份类别的已审核流通数据
	 *
	 * @param bussSecLt
	 * @return N_COUNT，查询失败时为0
	 * @throws Exception
	 */
	private Integer queryZqltPojo(BussSecLt bussSecLt,String port,Date accDate) throws Exception {
		// Counts audited ZQLT trades of the portfolio on the accounting date for the record's
		// security and issue mode. The order of paramsList must follow the four placeholders.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT COUNT(1) as N_COUNT");
		sqlBuffer.append("  FROM T_D_AC_TRADE_SL B");
		sqlBuffer.append(" WHERE B.N_CHECK_STATE = 1");
		sqlBuffer.append("   AND B.C_PORT_CODE = ?");
		sqlBuffer.append("   AND B.D_TRADE = ?");
		sqlBuffer.append("   AND B.C_TD_TYPE = 'ZQLT'");
		sqlBuffer.append("   AND B.C_SEC_CODE = ?");
		sqlBuffer.append("   AND B.C_DV_ISSUE_MODE=?");
		String queryEquitySql = sqlBuffer.toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Integer n_count = 0;
		Object[] paramsList = new Object[] { port, accDate, bussSecLt.getC_SEC_CODE(),bussSecLt.getC_DV_ISSUE_MODE()};
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				n_count = rs.getInt("N_COUNT");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return n_count;
	}

	/**
	 * 构建证券流通交易
	 * 
	 * @param statsPojo
	 *            证券持仓统计结果
	 * @param circulationDate
	 *            流通日期
	 * @param circulationAmount
	 *            流通数量
	 * @return
	 */
	private BussSecLt buildZqltTrade(SecStatsPojo statsPojo, String port, Date circulationDate, double circulationAmount) {
		BussSecLt zqlt = new BussSecLt();
		zqlt.setC_TD_TYPE(TradeMarksConsts.ZQLT);
		zqlt.setC_DT_CODE(VocabularyConsts.Blank);
		zqlt.setC_PORT_CODE(port);
		zqlt.setC_SEC_CODE(statsPojo.getSecCode());
		// Null optional attributes from the holding row become VocabularyConsts.Blank instead of
		// null.
		zqlt.setC_SEC_VAR_CODE(statsPojo.getSecVariety() == null ? VocabularyConsts.Blank : statsPojo.getSecVariety());
		zqlt.setC_DC_CODE(statsPojo.getCury());
		zqlt.setC_MKT_CODE(statsPojo.getMarket() == null ? VocabularyConsts.Blank : statsPojo.getMarket());
        zqlt.setC_DTA_CODE(statsPojo.getTradeAttribute() == null ? VocabularyConsts.Blank : statsPojo.getTradeAttribute());
		zqlt.setC_DV_INVEST_CLS(statsPojo.getInvestClass() == null ? VocabularyConsts.Blank : statsPojo.getInvestClass());
		// The issue mode stored here is the value that queryZqltPojo and the NOT EXISTS clause of
		// the equity query compare against.
		zqlt.setC_DV_ISSUE_MODE(statsPojo.getIssueMode() == null ? VocabularyConsts.Blank : statsPojo.getIssueMode());
		zqlt.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
		zqlt.setC_SH_ACC_CODE(VocabularyConsts.Blank);
		zqlt.setD_TRADE(YssFun.formatDate(circulationDate));
		// The amount is stored as the string form of the double, e.g. 3000 becomes "3000.0".
		zqlt.setN_TD_AMOUNT(String.valueOf(circulationAmount));
		zqlt.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);

		zqlt.setD_DATE(null);// 流通日期
		// Records are created with audit state 1, which is the state both duplicate checks look
		// for, so records stored in earlier runs are found by them.
		zqlt.setAuditState(1);// 审核状态
		// Modifier and operator both come from the current context user, and each timestamp is
		// taken from its own new Date().
		zqlt.setModifier(ContextFactory.getContext().getUserCode());// 修改人
		zqlt.setModifyDate(YssFun.formatDatetime(new Date()));// 修改日期
		zqlt.setOperator(ContextFactory.getContext().getUserCode());// 操作人
		zqlt.setAuditDate(YssFun.formatDatetime(new Date()));// 操作日期

		return zqlt;
	}

	/**
	 * 查询当天有权益业务的证券
	 * 
	 * @param accDate
	 *            流通日期即权益业务的到账日期
	 * @return 证券集合
	 */
	private List<SecEqu> querySecEquityWhenNoTrade(String port, Date accDate) throws Exception {
		List<SecEqu> secEquityList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_SEC_CODE, A.C_DV_CODE, A.C_DTA_CODE, A.D_EXR ");
		sqlBuffer.append(" FROM T_D_MP_SEC_EQU A ");
		// Placeholders are bound in the order accDate, port, accDate, matching the three question
		// marks in this query.
		sqlBuffer.append(" WHERE A.C_EQU_CLS = 'LT' AND A.N_CHECK_STATE = 1  AND A.D_EXR = ? ");// 权益类别为流通，审核态为1，流通日期为核算日期
		sqlBuffer.append(" AND NOT EXISTS ( ");
		sqlBuffer.append(" SELECT 1 FROM T_D_AC_TRADE_SL B");
		sqlBuffer.append(" WHERE B.N_CHECK_STATE = 1 AND B.C_PORT_CODE = ? AND B.D_TRADE = ? AND B.C_TD_TYPE = 'ZQLT'");
		// Excludes an equity row when an audited ZQLT trade exists for the same security and date
		// and the trade's issue mode equals the equity dividend code.
		sqlBuffer.append(" AND A.C_SEC_CODE = B.C_SEC_CODE  AND A.D_EXR = B.D_TRADE"); // 已有流通业务
		sqlBuffer.append(" and A.c_Dv_Code=B.c_Dv_Issue_Mode ");//判断同一证券对应不同股份类别的情况
		sqlBuffer.append(" )");
		// Keeps only securities that still have a row in t_p_sv_sec_base.
		sqlBuffer.append(" and exists ( ");					// 去除退市的代码
		sqlBuffer.append(" select 1 from t_p_sv_sec_base sec "); // 证券基础数据
		sqlBuffer.append(" where sec.c_sec_code = A.c_sec_code ");
		sqlBuffer.append(" )");

		String queryEquitySql = sqlBuffer.toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			AdmStockStats.getStatsStockDate(getDbConn(), port, accDate); // 持仓的统计日期(已经考虑了明细股份标识)
			Object[] paramsList = new Object[] { accDate, port, accDate };
			pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
			rs = pst.executeQuery();

			while (rs.next()) {
				// The list is created lazily, so a query with no rows returns null rather than an
				// empty list.
				if (secEquityList == null) {
					secEquityList = new ArrayList<>();
				}
				SecEqu equity = new SecEqu();
				equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				equity.setC_DV_CODE(rs.getString("C_DV_CODE"));
				equity.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				// The ex-right date is kept as a formatted string, not a Date.
				equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
				secEquityList.add(equity);
			}

		} catch (Exception e) {
			logger.log("核算证券流通业务前置处理：查询流通日期等于核算日期且当日没有证券流通的权益数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return secEquityList;
	}
	
	/**
	 * 查询流通日期等于核算日期的流通受限业务数据(原新股锁定)
	 * @param accDate 核算日期
	 * @return 证券代码及股份类别与锁定数据的映射
	 * @throws Exception 
	 */
	private HashMap<String, NewLock> getNewLockData(String port, Date accDate) throws Exception{
		HashMap<String, NewLock> nlDataMap = new HashMap<>();
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_PORT_CODE,  ");
		sqlBuffer.append(" C_SEC_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, ");
		sqlBuffer.append(" N_TD_AMOUNT, ");
		sqlBuffer.append(" D_LOCK_END ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_LOCK A ");
		// Selects lock rows by substring of issue mode and by the markets XSHG and XSHE. Unlike
		// the equity query, this query does not check t_p_sv_sec_base.
		sqlBuffer.append(" WHERE (C_DV_ISSUE_MODE like '%WX_FGK%' or C_DV_ISSUE_MODE like '%WS_DZSX%'or C_DV_ISSUE_MODE like '%WX_LG%') ");//已退市的证券也要生成对应的流通数据
		sqlBuffer.append(" and C_MKT_CODE IN ('XSHG', 'XSHE') ");
		sqlBuffer.append(" and C_PORT_CODE = ? ");
		//流通日期等于核算日期
		sqlBuffer.append(" and getDay_MKT(C_MKT_CODE,D_LOCK_END,1,'W') = ? ");
		
		
		String queryEquitySql = sqlBuffer.toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The last placeholder is compared with getDay_MKT of the market and lock end date, so
			// port is bound first and accDate second.
			Object[] paramsList = new Object[] { port, accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
			rs = pst.executeQuery();
			// Two rows with the same security and issue mode share one key, and the later row
			// overwrites the earlier one.
			while (rs.next()) {
				NewLock newLock = new NewLock();
				newLock.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				newLock.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				newLock.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				newLock.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				newLock.setN_TD_AMOUNT(rs.getString("N_TD_AMOUNT"));
				newLock.setD_LOCK_END(rs.getString("D_LOCK_END"));
				// Keyed by security code and issue mode, so rows of the same security with
				// different issue modes are all kept.
				nlDataMap.put(lockKey(rs.getString("C_SEC_CODE"), rs.getString("C_DV_ISSUE_MODE")),newLock);
			}
		} catch (SQLException e) {
			logger.log("核算证券流通业务前置处理：查询流通日期等于核算日期的流通受限业务数据(原新股锁定)失败",e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return nlDataMap;
	}

	/**
	 * For example, ("S1", "WS_DZSX") gives "S1|WS_DZSX". The key is built both when loading locks
	 * and when reading lockcountMap, so both places must use this method.
	 */
	private static String lockKey(String secCode, String issueMode) {
		return secCode + "|" + issueMode;
	}

	/**
	 * A linear scan over lock rows that compares security code only and ignores issue mode. A null
	 * secCode always gives false.
	 */
	private boolean hasLockForSec(HashMap<String, NewLock> newLockData, String secCode) {
		for (NewLock lock : newLockData.values()) {
			if (secCode != null && secCode.equals(lock.getC_SEC_CODE())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
		PreparedStatement pst = null;
		try {
			String deleteSql = " DELETE FROM T_D_AC_TRADE_SL WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ?";
			pst = getDbConn().prepareStatement(deleteSql);
			Object[] paramsList = new Object[] { port, accDate, dataType };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			logErroMsg(CommInfoType.DELETE_ERROR, "历史自动产生的证券流通的交易", null);
			logger.log("核算证券流通业务前置处理：删除历史自动产生的证券流通的交易数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

}
