package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds TA sales accounting entities. For each sale it attaches an entry result and voucher info,
 * and collects the entries in call order.
 */
public class TaEntityOper extends AbEntityOper {

	/**
	 * 按销售方式生成实收资本（SSZB）分录；合并基金另生成 YFK_LR 分录，否则生成 SYPZJ_WSX、SYPZJ_YSX 分录
	 * 
	 * @param difModeOperList
	 * @param pojos
	 * @return
	 * @throws SQLException
	 */
	private List<TaEntity> difSellModeOper(List<TaEntity> difModeOperList, List<TaEntity> pojos) throws SQLException, Exception {
		// One counter runs across the whole batch, so each entry built here gets a distinct,
		// rising sequence number in the order it is added to pojos.
		int order = 1;
		int zsSszbWay = VocabularyConsts.N_WAY_J;
		int jdfx = 1;
		// When this summary parameter is "JDF", the QJ branch flips the SSZB direction to N_WAY_D
		// and negates the amount, share count and port money. The QZ branch is never affected.
		String param = actParams.actSummaryParams.get("AO_TA_QZQJ_JDFX");
		for (TaEntity onePojo : difModeOperList) {
			TaOper taoper = new TaOper(port, accDate);
			taoper.setDbConn(getDbConn());
			taoper.actParams = actParams;
			double sellPrice = taoper.getSellPrice(getDbConn(), port, onePojo.getClassPort());
			// A price of zero from the class-level lookup falls back to the port-level price.
			if (0D == sellPrice) {
				sellPrice = taoper.getSellPrice(getDbConn(), port);
			}
			// If both lookups return zero, a price of 1 is used so SSZB equals the share count.
			// For example, 1000 shares give 1000.00.
			sellPrice = 0D == sellPrice ? 1 : sellPrice;
			// Checked on every pass but never reset, so once true it holds for all later items.
			// The value is constant for the call, so the result is the same either way.
			if (param != null && "JDF".equals(param)) {
				zsSszbWay = VocabularyConsts.N_WAY_D;
				jdfx = -1;
			}
			if (onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ)) {

				// SSZB money is shares × price rounded to 2 places. For example, 1000 shares at
				// 1.0235 give 1023.50. Port money is derived from that already-rounded value.
				onePojo.setActResult(buildActResult(AccountItems.SSZB.name(), -1, onePojo.getTotalAmount(),
						YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
						calcPortMoney(YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
								onePojo.getCury()),
						order++));
				buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), AccountItems.SSZB.name(),
						null);
				// The source entity itself carries the SSZB entry. Extra entries are separate
				// copies made by getNewEntity.
				pojos.add(onePojo);

				if (onePojo.isHbjj()) {
					TaEntity yflrTaEntity = getNewEntity(onePojo);
					yflrTaEntity.setActResult(
							buildActResult(AccountItems.YFK_LR.name(), -1, 0, YssD.round(yflrTaEntity.getTotalIncome(), 2),
									calcPortMoney(YssD.round(yflrTaEntity.getTotalIncome(), 2), yflrTaEntity.getCury()),
									order++));
					buildVoucherInfo(yflrTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
							AccountItems.YFK_LR.name(), null);
					pojos.add(yflrTaEntity);
				} else {
					// Only emitted when total money is non-zero. With zero money no SYPZJ entries
					// are produced at all.
					if (!onePojo.isHbjj() && onePojo.getTotalMoney() != 0D) {
						TaEntity wsxTaEntity = getNewEntity(onePojo);
						List<TaEntity> sypzjWsxList = new ArrayList<TaEntity>();
						sypzjWsxList.add(wsxTaEntity);
						// calcSypzjWsx is evaluated twice, once for the null check and once for
						// the value. A null result counts as 0 unrealized equalization.
						double sypzjWsx = (double) (taoper.calcSypzjWsx(sypzjWsxList) != null
								? taoper.calcSypzjWsx(sypzjWsxList).get(0)
								: 0d);
						wsxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_WSX.name(), -1, 0,
								YssD.round(sypzjWsx, 2),
								calcPortMoney(YssD.round(sypzjWsx, 2), wsxTaEntity.getCury()), order++));
						buildVoucherInfo(wsxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
								AccountItems.SYPZJ_WSX.name(), null);
						pojos.add(wsxTaEntity);
						TaEntity ysxTaEntity = getNewEntity(onePojo);
						// The realized part is the remainder: total money − shares − unrealized.
						// For example, 1100 − 1000 − 30 = 70.00. The three SYPZJ/SSZB amounts then
						// add back to the money.
						ysxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_YSX.name(), -1, 0,
								YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
										onePojo.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
								calcPortMoney(
										YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
												ysxTaEntity.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
										ysxTaEntity.getCury()),
								order++));
						buildVoucherInfo(ysxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
								AccountItems.SYPZJ_YSX.name(), null);
						pojos.add(ysxTaEntity);
					}
				}
			} else {
				// Sales modes other than QZ and QJ fall through and add nothing to pojos.
				if (onePojo.getSellMode().equals(TradeMarksConsts.TA_QJ)) {

					onePojo.setActResult(buildActResult(AccountItems.SSZB.name(), zsSszbWay,
							onePojo.getTotalAmount().multiply(new BigDecimal(jdfx)),
							YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2) * jdfx,
							calcPortMoney(YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
									onePojo.getCury()) * jdfx,
							order++));
					buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
							AccountItems.SSZB.name(), null);
					pojos.add(onePojo);

					if (onePojo.isHbjj()) {
						TaEntity yflrTaEntity = getNewEntity(onePojo);
						// Same entry structure as QZ, but with direction 1 instead of -1.
						yflrTaEntity.setActResult(
								buildActResult(AccountItems.YFK_LR.name(), 1, 0, YssD.round(yflrTaEntity.getTotalIncome(), 2),
										calcPortMoney(YssD.round(yflrTaEntity.getTotalIncome(), 2),
												yflrTaEntity.getCury()),
										order++));
						buildVoucherInfo(yflrTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
								AccountItems.YFK_LR.name(), null);
						pojos.add(yflrTaEntity);
					} else {
						if (!onePojo.isHbjj() && onePojo.getTotalMoney() != 0D) {
							TaEntity wsxTaEntity = getNewEntity(onePojo);

							List<TaEntity> sypzjWsxList = new ArrayList<TaEntity>();
							sypzjWsxList.add(wsxTaEntity);
							double sypzjWsx = (double) (taoper.calcSypzjWsx(sypzjWsxList) != null
									? taoper.calcSypzjWsx(sypzjWsxList).get(0)
									: 0d);
							wsxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_WSX.name(), 1, 0,
									YssD.round(sypzjWsx, 2),
									calcPortMoney(YssD.round(sypzjWsx, 2), wsxTaEntity.getCury()), order++));
							buildVoucherInfo(wsxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
									AccountItems.SYPZJ_WSX.name(), null);
							pojos.add(wsxTaEntity);
							TaEntity ysxTaEntity = getNewEntity(onePojo);
							ysxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_YSX.name(), 1, 0,
									YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
											ysxTaEntity.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
									calcPortMoney(
											YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
													ysxTaEntity.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
											ysxTaEntity.getCury()),
									order++));
							buildVoucherInfo(ysxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
									AccountItems.SYPZJ_YSX.name(), null);
							pojos.add(ysxTaEntity);
						}
					}
				}
			}
		}
		return pojos;
	}

	/**
	 * Loads checked TA sell records confirmed on the accounting date and aggregates them per sell
	 * date, confirm date, DC code, cash account, class port and DS code. Returns null rather than
	 * an empty list when no rows match.
	 */
	public List<TaEntity> acquireLxZfe() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String selectSett = "";
		String groupBySett = "";
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		// With settlement-date summarization, D_SETT becomes a grouping key, so each settlement
		// date yields its own entity. Otherwise one row per group carries the latest D_SETT.
		if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
			selectSett = ",D_SETT";
			groupBySett = ", D_SETT";
		} else {
			selectSett = ",MAX(D_SETT) AS D_SETT";
		}
		String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
		String strSql = new StringBuilder(
				"SELECT MIN(C_IDEN) AS ID,C_PORT_CLS_CODE,C_DC_CODE, C_DS_CODE, SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,C_CA_CODE_SETT,D_SELL,D_CONFIRM")
				.append(selectSett).append(" FROM T_D_AC_SELL_TA ").append(
						"WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1")
				.append("  GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT,C_PORT_CLS_CODE,C_DS_CODE")
				.append(groupBySett).toString();
		try {
			pst = getDbConn().prepareStatement(strSql);

			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			double originMoney = 0D;
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				TaOper taoper = new TaOper(port, accDate);
				// Without a class port, the port-level price is queried directly. Unlike
				// difSellModeOper, the zero fallback only applies after a class-level lookup.
				double sellPrice = taPojo.getClassPort() != null
						? taoper.getSellPrice(getDbConn(), port, taPojo.getClassPort())
						: taoper.getSellPrice(getDbConn(), port);
				if (0D == sellPrice && taPojo.getClassPort() != null) {
					sellPrice = taoper.getSellPrice(getDbConn(), port);
				}
				sellPrice = 0D == sellPrice ? 1 : sellPrice;
				originMoney = YssD.round(YssD.mul(taPojo.getTotalAmount(), new BigDecimal(sellPrice)), 2);
				taPojo.setOriginSszb(originMoney);
				// Under TA_HLFE the port SSZB is converted through the currency's exchange-rate
				// expression. A currency with no expression uses "1". Otherwise the original
				// amount is copied unchanged.
				if ("TA_HLFE".equalsIgnoreCase(strSszb)) {
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					erExpr = erExpr != null ? erExpr : "1";
					taPojo.setPortSszb(ComputeUtil.calcPortMoneyBaseErExpr(originMoney, erExpr));
				} else {
					taPojo.setPortSszb(originMoney);
				}
				String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
				if (caType != null) {
					taPojo.setCaType(caType);
				}
				entityList.add(taPojo);
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取利息转份额数据出错", e);
			// The error is logged and then rethrown, so the caller still sees the failure. The
			// finally block releases the result set and statement on every path.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
