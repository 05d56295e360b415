package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaEntityOper extends AbEntityOper {

	/**
	 * Books the paid-in capital entries for a forced increase or reduction across the three paired
	 * classes (first, ahead, common). Every entry shares one voucher number, incremented once per
	 * call, and the line counter i orders the entries within it. The branch is chosen by the
	 * common class's sell mode; if it is neither mode, no entries are built but the list is still
	 * returned. A null list returns an empty list without touching the voucher number.
	 */
	private List<TaEntity> doCXFJPDYWOper(List<TaEntity> list) throws Exception {
		List<TaEntity> pojos = new ArrayList<TaEntity>();
		if (list != null) {
			try {
				// Incremented even if a later step throws, so a failed call still consumes a
				// voucher number.
				maxVoucherNum++;
				TaEntity firstClsEntity = null;
				TaEntity aheadClsEntity = null;
				TaEntity commoClsEntity = null;

				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);

				for (TaEntity pojo : list) {
					// The class level decides which slot an entity fills; if two entities share a
					// level, the later one wins, yet every entity is still returned.
					PortCls portCls = portClsCache.getCacheByKey(portClsCache.getKey(pojo.getPortCode(), pojo.getClassPort()));
					if ("PCLC_FIRST".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						firstClsEntity = pojo;
					} else if ("PCLC_AHEAD".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						aheadClsEntity = pojo;
					} else if ("PCLC_COMMO".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						commoClsEntity = pojo;
					}
					pojos.add(pojo);
				}

				int i = 1;

				TaOper taoper = new TaOper(port, accDate);
				taoper.setDbConn(getDbConn());
				taoper.actParams = actParams;

				AssetReportStatistic reportStatistic = new AssetReportStatistic();
				reportStatistic.setDbConn(getDbConn());

				String sszbJSGZ = reportStatistic.getActSummaryParams(port, accDate, "AO_TA_HS_PDZHSSZBJS");

				double sszbA = 0;
				double sszbB = 0;
				double sszbC = 0;
				// All three class levels must be present in the list; a missing level leaves its
				// holder null and the first getClassPort call below throws, which is logged and
				// rethrown.
				double sellPriceA = taoper.getSellPrice(getDbConn(), port, firstClsEntity.getClassPort());
				// A zero sell price is replaced by 1, so the fallback amount equals the share
				// count; 1,000 shares at price 0 books 1,000.00.
				sellPriceA = 0 == sellPriceA ? 1 : sellPriceA;
				double sellPriceB = taoper.getSellPrice(getDbConn(), port, aheadClsEntity.getClassPort());
				sellPriceB = 0 == sellPriceB ? 1 : sellPriceB;
				double sellPriceC = taoper.getSellPrice(getDbConn(), port, commoClsEntity.getClassPort());
				sellPriceC = 0 == sellPriceC ? 1 : sellPriceC;

				String holidayCode = null;
				Port portPojo = portCache.getCacheByKey(port);
				if (portPojo != null) {
					holidayCode = portPojo.getC_HDAY_CODE();
				}
				if (holidayCode == null) {
					holidayCode = "CN";
				}
				// Paid-in capital figures are read as of the previous working day of the port's
				// holiday calendar, falling back to "CN" when the port or its calendar code is
				// absent.
				Date lastWorkDay = HolidaysAide.getWorkDay(accDate, holidayCode, -1);

				double sszbAmountA = reportStatistic.sszbAmount(port, firstClsEntity.getClassPort(), lastWorkDay);
				double sszbMoneyA = reportStatistic.sszbMoney(port, firstClsEntity.getClassPort(), lastWorkDay);
				double sszbAmountB = reportStatistic.sszbAmount(port, aheadClsEntity.getClassPort(), lastWorkDay);
				double sszbMoneyB = reportStatistic.sszbMoney(port, aheadClsEntity.getClassPort(), lastWorkDay);
				double sszbAmountC = reportStatistic.sszbAmount(port, commoClsEntity.getClassPort(), lastWorkDay);
				double sszbMoneyC = reportStatistic.sszbMoney(port, commoClsEntity.getClassPort(), lastWorkDay);

				// 强减
				if (TradeMarksConsts.TA_QJ.equals(commoClsEntity.getSellMode())) {
					// Exact double comparison: the common class's whole balance is being reduced
					// only when its shares equal the previous day's paid-in share count to the
					// last digit.
					if (commoClsEntity.getTotalAmount().doubleValue() == sszbAmountC) {

						// When C is fully reduced under the ratio rule, C books its entire prior
						// paid-in money and B takes the remainder, so A plus B equals C exactly
						// with no rounding gap.
						if ("AO_TA_HS_YDJQSF".equals(sszbJSGZ)) {// C按实收资本金额，A按比例折算，B取差额

							sszbC = sszbMoneyC;
							commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
									commoClsEntity.getCury()), i++));
							buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							// A按上一工作日的实收资本份额和金额折算
							sszbA = YssD.round(YssD.mul(YssD.div(firstClsEntity.getTotalAmount(), 0 == sszbAmountA ? BigDecimal.ONE : new BigDecimal(sszbAmountA))
									, sszbMoneyA), 2);

							firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
									firstClsEntity.getCury()), i++));
							buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							// B is the balancing figure, not its own ratio; with C = 1,050.00 and
							// A = 315.00, B = 735.00.
							sszbB = YssD.round(YssD.sub(sszbC, sszbA), 2);

							aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
									aheadClsEntity.getCury()), i++));
							buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							return pojos;
						}

						// Outside the ratio rule each class is valued independently at shares ×
						// unit price, rounded to 2 places, so the three legs need not balance.
						sszbC = YssD.round(YssD.mul(commoClsEntity.getTotalAmount().doubleValue(), sellPriceC), 2);
						commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
								commoClsEntity.getCury()), i++));
						buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbA = YssD.round(YssD.mul(firstClsEntity.getTotalAmount().doubleValue(), sellPriceA), 2);
						firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
								firstClsEntity.getCury()), i++));
						buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbB = YssD.round(YssD.mul(aheadClsEntity.getTotalAmount().doubleValue(), sellPriceB), 2);
						aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
								aheadClsEntity.getCury()), i++));
						buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						return pojos;
					} else {

						// Partial reduction under the ratio rule: A and B are prorated separately
						// and C is their sum, so C absorbs both roundings and the debit and credit
						// legs balance.
						if ("AO_TA_HS_YDJQSF".equals(sszbJSGZ)) {// A、B按比例折算，C取两者之和
							// A按上一工作日的实收资本份额和金额折算
							sszbA = YssD.round(YssD.mul(YssD.div(firstClsEntity.getTotalAmount(), 0 == sszbAmountA ? BigDecimal.ONE : new BigDecimal(sszbAmountA)), sszbMoneyA), 2);
							firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
									firstClsEntity.getCury()), i++));
							buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							sszbB = YssD.round(YssD.mul(YssD.div(aheadClsEntity.getTotalAmount(), 0 == sszbAmountB ? BigDecimal.ONE : new BigDecimal(sszbAmountB)), sszbMoneyB), 2);
							aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
									aheadClsEntity.getCury()), i++));
							buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							sszbC = YssD.round(YssD.add(sszbA, sszbB), 2);

							commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
									commoClsEntity.getCury()), i++));
							buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							return pojos;
						}

						sszbA = YssD.round(YssD.mul(firstClsEntity.getTotalAmount().doubleValue(), sellPriceA), 2);
						firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
								firstClsEntity.getCury()), i++));
						buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbB = YssD.round(YssD.mul(aheadClsEntity.getTotalAmount().doubleValue(), sellPriceB), 2);
						aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
								aheadClsEntity.getCury()), i++));
						buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbC = YssD.round(YssD.mul(commoClsEntity.getTotalAmount().doubleValue(), sellPriceC), 2);
						commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
								commoClsEntity.getCury()), i++));
						buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						return pojos;
					}
				}// 强增
				else if (TradeMarksConsts.TA_QZ.equals(commoClsEntity.getSellMode())) {

					if ("AO_TA_HS_YDJQSF".equals(sszbJSGZ)) {// A、B按比例折算，C取两者之和
						// A按上一工作日的实收资本份额和金额折算
						sszbA = YssD.round(YssD.mul(YssD.div(firstClsEntity.getTotalAmount(), 0 == sszbAmountA ? BigDecimal.ONE : new BigDecimal(sszbAmountA)), sszbMoneyA), 2);
						// For a forced increase the directions flip against the reduction branch:
						// A and B book +1 and C books -1.
						firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
								firstClsEntity.getCury()), i++));
						buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbB = YssD.round(YssD.mul(YssD.div(aheadClsEntity.getTotalAmount(), 0 == sszbAmountB ? BigDecimal.ONE : new BigDecimal(sszbAmountB)), sszbMoneyB), 2);
						aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
								aheadClsEntity.getCury()), i++));
						buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbC = YssD.round(YssD.add(sszbA, sszbB), 2);

						commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
								commoClsEntity.getCury()), i++));
						buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						return pojos;
					}

					sszbA = YssD.round(YssD.mul(firstClsEntity.getTotalAmount().doubleValue(), sellPriceA), 2);
					firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
							firstClsEntity.getCury()), i++));
					buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

					sszbB = YssD.round(YssD.mul(aheadClsEntity.getTotalAmount().doubleValue(), sellPriceB), 2);
					aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
							aheadClsEntity.getCury()), i++));
					buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

					sszbC = YssD.round(YssD.mul(commoClsEntity.getTotalAmount().doubleValue(), sellPriceC), 2);
					commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
							commoClsEntity.getCury()), i++));
					buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

				}

				return pojos;
			} catch (Exception e) {
				logger.log("处理创新分级配对业务的强增强减时失败", e);
				throw e;
			}
		}

		return pojos;
	}

	/**
	 * Loads checked sales-TA rows settling on the accounting date, grouped per class and
	 * settlement key. Returns null, not an empty list, when the ETF rule is the SSK option or no
	 * row matches.
	 */
	public List<TaEntity> acquireQskJz() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String queryField = "";
		String groupSql = "";
		HashMap<String, Integer> zqqsksqk = null;
		String sql = null;
		boolean isHaveDs = false;
		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		if ("AO_TA_SS_HBETFHS_SSK".equals(etfsskhsx)) {
			return entityList;
		}
		String market = null;
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			// Only the QSK option fills in a market; otherwise every entity gets a null market
			// code.
			market = getMarketByETFSetting();
		}

		zqqsksqk = actParams.actLevel.get(AccountItems.ZQQSK_SQK.name());
		String sgjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");
		String tjsql = "";
		HashMap<String, String> maps = null;
		// 分级代码以绑定参数传入，顺序与占位符一致
		List<String> clsCodes = new ArrayList<String>();
		// Each class returned adds one placeholder; when its flag is "TRUE" and the parameter
		// AO_TA_ZJLSJS equals VocabularyConsts.ZHEN, only TAXS_ZR rows are taken for it, otherwise
		// TAXS_SG and TAXS_ZR.
		maps = this.noJSPZ(port, accDate, "TAXS_SG");
		if (maps != null) {
			tjsql = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				if (map.getValue().equals("TRUE") && VocabularyConsts.ZHEN.equals(sgjzyw)) {
					tjsql += " ( C_DS_CODE IN ('TAXS_ZR') AND C_PORT_CLS_CODE = ?) OR";
				} else {
					tjsql += " ( C_DS_CODE IN ('TAXS_SG','TAXS_ZR') AND C_PORT_CLS_CODE = ?) OR";
				}
				clsCodes.add(map.getKey());
			}
			// Always true here, since tjsql starts with "AND ( "; an empty map would leave "AND (
			// ) " and an invalid query.
			if (tjsql.length() > 0) {
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
			}
			tjsql += ") ";
		}

		if (zqqsksqk != null) {
			// Unboxes the Integer; a level map lacking N_VAR_DS throws a NullPointerException.
			// Value 1 splits rows by C_DS_CODE, so each entity takes its own mode; otherwise all
			// are treated as TA_SG.
			if (zqqsksqk.get("N_VAR_DS") == 1) {
				queryField = ",C_DS_CODE";
				isHaveDs = true;
				groupSql = ",C_DS_CODE";
			} else if (zqqsksqk.get("N_VAR_DS") == 0) {

			}

		}
		sql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL,D_CONFIRM,D_SETT"
				+ queryField
				+ " FROM T_D_AC_SELL_TA" + " WHERE C_PORT_CODE = ?" + tjsql + " AND D_SETT = ? " + " AND N_CHECK_STATE = 1" + " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT" + groupSql;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			// Binding order must follow the SQL text: port first, then class codes in the same map
			// iteration order used to build tjsql, then the settlement date last.
			int paramIndex = 2;
			for (String clsCode : clsCodes) {
				pst.setString(paramIndex++, clsCode);
			}
			pst.setDate(paramIndex, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();

				this.setPubField(rs, taPojo);
				taPojo.setMktCode(market);
				if (isHaveDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					taPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					taPojo.setTradeMode(TradeMarksConsts.TA_SG);
				}
				entityList.add(taPojo);
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取产品销售结算业务-证券清算款非T+1结转出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 根据ETF设置获取市场
	 */
	private String getMarketByETFSetting() throws Exception {
		String market = null;

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(" SELECT C_MKT_CODE FROM T_P_AA_ETF WHERE C_PORT_CODE = ? ");
			pst = getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);

			rs = pst.executeQuery();
			// Only the first ETF row is used. A query failure is logged and swallowed, giving a
			// null market.
			if (rs.next()) {
				market = rs.getString("C_MKT_CODE");
			}
		} catch (Exception e) {
			logger.log("根据ETF设置获取交易市场出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sb);
		}
		return market;
	}

}
