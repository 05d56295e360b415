package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmValueMP extends BaseAct {

	/**
	 * 替代证券的估值方法
	 */
	private List<ValPlan> valPlans = new ArrayList<ValPlan>();

	/**
	 * 异常情况说明
	 */
	private String suspension = "";

	/**
	 * 计算远期外汇的估值行情
	 * 
	 * @param yqwhMpPojos
	 * @param port
	 * @param accDate
	 * @param valueMethods
	 * @param isEtfPort
	 * @return List<MarketPricePojo>
	 */
	private List<MarketPricePojo> calculateYqwhValueMP(
			List<MarketPricePojo> yqwhMpPojos, String port, Date accDate,
			HashMap<String, ValPlan> valueMethods, boolean isEtfPort)
			throws Exception {
		SecMkt secMkt = null;
		ValPlan valueMethod = null;
		double valueMp = 0.0;

		// 获取此产品账户配置的参数
		AdmPortActParams actParams = new AdmPortActParams(port, accDate);
		actParams.setDbConn(this.getDbConn());
		actParams.initActParams();

		List<MarketPricePojo> list = new ArrayList<MarketPricePojo>();
		for (MarketPricePojo mpPojo : yqwhMpPojos) {
			// 从配置的估值方法中获取对应的估值方法
			valueMethod = this.getMatchedValPlan(mpPojo, valueMethods);
			if (mpPojo != null && mpPojo.getMpDate() == null) {
				continue;
			}
			// 根据行情源获取上一市场日期行情
			secMkt = SecMpHandler
					.getInstance()
					.getSecMktOnValuePriceType(this.getDbConn(),
							mpPojo.getSecCode(), mpPojo.getMpDate(), accDate,
							mpPojo.getMpSrc(), port, mpPojo.getIssueMode(),
							mpPojo.getC_HQZT_CODE(), isEtfPort,
							mpPojo.getInvestClass());

			// 判断是否需要运用反推行情取值的方式进行取值
			String YQHYGZHQQZ = actParams.actSummaryParams
					.get("AO_YQYW_YQHYGZHQQZ");
			// With parameter AO_YQYW_YQHYGZHQQZ set to YQYW_GZHQQZ_002, the sell price is turned
			// into the negated spread from getYqHwPM. Close, buy and sell are all overwritten
			// before setSecMktToMarketPrice copies them. If no open forward trade is found, all
			// three become -0.0.
			if (YQHYGZHQQZ != null && "YQYW_GZHQQZ_002".equals(YQHYGZHQQZ)
					&& secMkt != null && mpPojo != null) {
				// 因为是反推 所以乘以负一
				double valueMp1 = this.getYqHwPM(
						YssFun.toDouble(secMkt.getN_PRICE_SELL()),
						mpPojo.getSecCode(), mpPojo.getMpDate(), port,
						mpPojo.getMpType(), mpPojo.getPriceDigit());
				secMkt.setN_PRICE_CLOSE(String.valueOf(-valueMp1));
				secMkt.setN_PRICE_BUY(String.valueOf(-valueMp1));
				secMkt.setN_PRICE_SELL(String.valueOf(-valueMp1));
			}
			// 将值赋值给行情实体
			this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);

			// 根据估值价格类型运用最优行情取值
			valueMp = this.getMPOnValuePriceType(secMkt, mpPojo.getMpType(),
					mpPojo.getPriceFcr(), accDate, mpPojo.getMarket(),
					mpPojo.getSuspension());

			// 如果没有取到行情价格，则查询替代证券编号的上一市场日期行情
			// 如果替代的行情为0，那就暂时先不替换了
			if (0.0 == valueMp && !this.valPlans.isEmpty()) {
				// 克隆产品实体，用来获取替代证券编号的上一市场日期的行情价格
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				// The first substitute plan that yields a non-zero price wins. The lookup uses the
				// clone's code, date, source and mode, but price factor, market and suspension
				// still come from the original. Only the original mpPojo receives the prices.
				for (ValPlan valPlan : this.valPlans) {
					if (this.matchSecMethods(mpPojoClone, valPlan, accDate,
							port)) {
						secMkt = SecMpHandler
								.getInstance()
								.getSecMktOnValuePriceType(this.getDbConn(),
										mpPojoClone.getSecCode(),
										mpPojoClone.getMpDate(), accDate,
										mpPojoClone.getMpSrc(), port,
										mpPojoClone.getIssueMode(),
										mpPojoClone.getC_HQZT_CODE(),
										isEtfPort, mpPojoClone.getInvestClass());
						// 根据估值价格类型运用最优行情取值
						valueMp = this.getMPOnValuePriceType(secMkt,
								mpPojoClone.getMpType(), mpPojo.getPriceFcr(),
								accDate, mpPojo.getMarket(),
								mpPojo.getSuspension());
						if (valueMp != 0.0) {
							this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
							break;
						}
					}
				}
			}

			// 如果未取到行情，则根据估值方法进行处理
			if (0.0 == valueMp) {
				// 通过估值方法取得行情以及备注信息
				MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZero(
						mpPojo, accDate, valueMethod, port, isEtfPort);
				// This is the instance field, not a local. getYqHwPM below may overwrite it with
				// "正常交易" when it finds a forward quote, so it is set before that call.
				this.suspension = pojo.getSuspension();
				mpPojo.setBuyPrice(pojo.getBuyPrice());
				mpPojo.setClosePrice(pojo.getClosePrice());
				mpPojo.setSellPrice(pojo.getSellPrice());
			} else {
				this.suspension = "正常交易";
			}
			// 获取远期外汇反推的行情
			valueMp = this.getYqHwPM(valueMp, mpPojo.getSecCode(),
					mpPojo.getMpDate(), port, mpPojo.getMpType(),
					mpPojo.getPriceDigit());

			// These overrides run in order: cost, then not-valued, then market review. A later one
			// replaces an earlier one's price and note.
			if (valueMethod != null && "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
				// 将估值成本设为0
				valueMp = 0;
				suspension = "成本估值";
			}

			// 不估值 状态为停牌 取停牌前的价格 作为估值价格
			if (valueMethod != null && "VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
						this.getDbConn(), mpPojo.getSecCode(),
						valueMethod.getStartUseDate(), port);
				// 取以前的上一市场日期
				secMkt = SecMpHandler.getInstance().getPrSecMkt(
						this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}
			// 证券行情复核设置中存在该估值方法的证券品种,则校验行情 如果行情对不上 就取上一市场日行情
			if (valueMethod != null
					&& !StringUtil.IsNullOrEmptyT(valueMethod
							.getC_DV_MAP_TYPE())) {
				if (!this.checkSecMp(valueMethod, port, accDate)) {
					Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
							this.getDbConn(), mpPojo.getSecCode(), accDate,
							port);
					// 取以前的上一市场日期
					secMkt = SecMpHandler.getInstance().getPrSecMkt(
							this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
					valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					suspension = secMkt.getC_DESC();
					this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
				}
			}
			// If a suspension market date exists before mpDate, the row is re-dated to it and
			// priced from that day. Otherwise it takes the close of the last price date for this
			// investment class. The re-dating changes mpPojo itself.
			if (valueMp == 0) {// 都没有行情，那就只能取估值日之前最近的估值行情了;

				Date tpmpDate = SecMpHandler.getInstance().getLastTpMpDate(
						this.getDbConn(), mpPojo.getSecCode(),
						mpPojo.getMpDate());
				if (tpmpDate == null) {
					Date prDate = SecMpHandler.getInstance().getLastPrDate(
							this.getDbConn(), mpPojo.getSecCode(), accDate,
							port, mpPojo.getIssueMode());

					secMkt = SecMpHandler.getInstance().getPrSecMktWithInvest(
							this.getDbConn(), mpPojo.getSecCode(), prDate,
							port, mpPojo.getInvestClass(),
							mpPojo.getIssueMode());
					if (secMkt != null) {
						valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					}
				} else {
					// 取以前的上一市场日期
					mpPojo.setMpDate(tpmpDate);// 把日期变一下
					// 取以前的行情
					HashMap<String, SecMkt> mpPojoPrMpMap = this.getPrSecMp(
							mpPojo, port);
					// Entries in the map returned by getPrSecMp are keyed as security code plus "-
					// ".
					secMkt = mpPojoPrMpMap.get(mpPojo.getSecCode()
							+ "- ");
					// 将值赋值给行情实体
					this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
					valueMp = this.getMPOnValuePriceType(secMkt, mpPojo
							.getMpType(), mpPojo.getPriceFcr(), accDate,
							mpPojo.getMarket(), mpPojo.getSuspension());
				}
			}

			// JW_TRUNC_ZS cuts off digits instead of rounding. For example, 1.23456 at 4 digits
			// gives 1.2345, where rounding gives 1.2346.
			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws())
					&& mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				// 按截位方式重新处理估值价格精度
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo.getPriceDigit(), true));

			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}

			mpPojo.setSuspension(suspension);

			// Only rows with a matched plan other than VM_BGZ are returned. Rows with no plan, or
			// with a null market date, are left out of the result.
			if (valueMethod != null && !"VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				list.add(mpPojo);
			}
		}

		// A new list is returned; the caller's list keeps its original size, though its pojos were
		// changed in place.
		yqwhMpPojos = list;
		return yqwhMpPojos;
	}

	/**
	 * 计算期指的估值行情 跟上面的方法一样 只是过程中考虑到持仓市值的问题 所以做了一个持仓数量的验证控制
	 * 
	 * @param qzMpPojos
	 *            List<MarketPricePojo>
	 * @param ptPojos
	 *            List<MarketPricePojo>
	 */
	private void calculateQzValueMP(List<MarketPricePojo> qzMpPojos,
			List<MarketPricePojo> ptPojos, String port, Date accDate,
			HashMap<String, ValPlan> valueMethods, boolean isEtfPort)
			throws Exception {
		SecMkt secMkt = null;
		ValPlan valueMethod = null;
		double valueMp = 0.0d;

		// Unlike the forward path, rows are updated in place and none are dropped. The suspension
		// note is local, so the shared field is left untouched.
		for (MarketPricePojo mpPojo : qzMpPojos) {
			// 从配置的估值方法中获取对应的估值方法
			valueMethod = this.getMatchedValPlan(mpPojo, valueMethods);
			if (mpPojo.getMpDate() == null) {
				continue;
			}
			// 根据行情源获取上一市场日期行情
			secMkt = SecMpHandler
					.getInstance()
					.getSecMktOnValuePriceType(this.getDbConn(),
							mpPojo.getSecCode(), mpPojo.getMpDate(), accDate,
							mpPojo.getMpSrc(), port, mpPojo.getIssueMode(),
							mpPojo.getC_HQZT_CODE(), isEtfPort,
							mpPojo.getInvestClass());

			// 将值赋值给行情实体
			this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);

			// 根据估值价格类型运用最优行情取值
			valueMp = this.getMPOnValuePriceType(secMkt, mpPojo.getMpType(),
					mpPojo.getPriceFcr(), accDate, mpPojo.getMarket(),
					mpPojo.getSuspension());

			// 如果没有取到行情价格，则查询替代证券编号的上一市场日期行情
			// 如果替代的行情为0，那就暂时先不替换了
			if (0.0 == valueMp && !this.valPlans.isEmpty()) {
				// 克隆产品实体，用来获取替代证券编号的上一市场日期的行情价格
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				for (ValPlan valPlan : this.valPlans) {
					if (this.matchSecMethods(mpPojoClone, valPlan, accDate,
							port)) {
						secMkt = SecMpHandler
								.getInstance()
								.getSecMktOnValuePriceType(this.getDbConn(),
										mpPojoClone.getSecCode(),
										mpPojoClone.getMpDate(), accDate,
										mpPojoClone.getMpSrc(), port,
										mpPojoClone.getIssueMode(),
										mpPojoClone.getC_HQZT_CODE(),
										isEtfPort, mpPojoClone.getInvestClass());
						// 根据估值价格类型运用最优行情取值
						valueMp = this.getMPOnValuePriceType(secMkt,
								mpPojoClone.getMpType(), mpPojo.getPriceFcr(),
								accDate, mpPojo.getMarket(),
								mpPojo.getSuspension());
						if (valueMp != 0.0) {
							this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
							break;
						}
					}
				}
			}

			// 如果未取到行情，则根据估值方法进行处理
			String suspension = null;
			if (0.0 == valueMp) {
				// Before the valuation method is used, getQzPM gets a try with the position list
				// ptPojos. A non-zero result still counts as normal trading.
				valueMp = this.getQzPM(mpPojo, ptPojos, port, accDate);
				suspension = "正常交易";
			} else {
				suspension = "正常交易";
			}
			if (0.0 == valueMp) {
				// 通过估值方法取得行情以及备注信息
				MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZero(
						mpPojo, accDate, valueMethod, port, isEtfPort);
				valueMp = pojo.getPrice();
				suspension = pojo.getSuspension();
				mpPojo.setBuyPrice(pojo.getBuyPrice());
				mpPojo.setClosePrice(pojo.getClosePrice());
				mpPojo.setSellPrice(pojo.getSellPrice());
			}
			if (valueMethod != null && "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
				// 将估值成本设为0
				valueMp = 0;
				suspension = "成本估值";
			}

			// 不估值 状态为停牌 取停牌前的价格 作为估值价格
			if (valueMethod != null && "VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
						this.getDbConn(), mpPojo.getSecCode(),
						valueMethod.getStartUseDate(), port);
				// 取以前的上一市场日期
				secMkt = SecMpHandler.getInstance().getPrSecMkt(
						this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}
			// 证券行情复核设置中存在该估值方法的证券品种,则校验行情 如果行情对不上 就取上一市场日行情
			if (valueMethod != null
					&& !StringUtil.IsNullOrEmptyT(valueMethod
							.getC_DV_MAP_TYPE())) {
				if (!this.checkSecMp(valueMethod, port, accDate)) {
					Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
							this.getDbConn(), mpPojo.getSecCode(), accDate,
							port);
					// 取以前的上一市场日期
					secMkt = SecMpHandler.getInstance().getPrSecMkt(
							this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
					valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					suspension = secMkt.getC_DESC();
					this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
				}
			}

			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws())
					&& mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				// 按截位方式重新处理估值价格精度
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo.getPriceDigit(), true));

			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}
			mpPojo.setSuspension(suspension);
		}
	}

	/**
	 * 保存T_D_AI_VAL_PR表，每条数据单条设置后批量写入
	 * 
	 * @param mpPojos
	 * @param portCode
	 * @param accDate
	 * @throws SQLException
	 */
	public void saveList(List<MarketPricePojo> mpPojos, String portCode,
			Date accDate) throws SQLException {

		String sql = null;
		PreparedStatement pst = null;

		try {
			sql = "insert into T_D_AI_VAL_PR("
					+ "C_VAL_PR_CODE,C_DV_INVEST_CLS,D_VAL_ACCT,C_PORT_CODE,C_PR_TYPE,N_VA_PRICE,C_RATE_Expr,C_SUSPENSION,"
					+ "N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,"
					+ "C_IDEN,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,N_PRICE_DIGIT,C_HYZQXX,D_HQYRQ)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?  ,?,?,?,?,?,?,SEQU_D_AI_VAL_PR.NEXTVAL,?,?,?,?,?,?)";

			// All rows go into one batch and are sent by a single executeBatch. This method does
			// not commit.
			pst = this.getDbConn().prepareStatement(sql);
			for (int i = 0; i < mpPojos.size(); i++) {
				MarketPricePojo mpPojo = mpPojos.get(i);
				// isTrg 且品种为 GP_GP 的数据不写入
				if (mpPojo.isTrg() && mpPojo.getSecVariety().equals("GP_GP")) {
					continue;
				}
				// There is one placeholder fewer than there are columns, because C_IDEN takes
				// SEQU_D_AI_VAL_PR.NEXTVAL. From index 18 on, the placeholder index is one lower
				// than the column's position.
				pst.setString(1, mpPojo.getSecCode());
				pst.setString(2, mpPojo.getInvestClass()); // 投资类型
				pst.setDate(3, YssFun.toSqlDate(accDate));
				pst.setString(4, portCode);
				pst.setString(5, "P");
				pst.setDouble(6, mpPojo.getPrice());
				pst.setString(7, VocabularyConsts.Blank);
				pst.setString(8, mpPojo.getSuspension());
				pst.setDouble(9, mpPojo.getContractMultiplier());
				pst.setString(10, mpPojo.getIssueMode()); // 发行方式
				pst.setDouble(11, mpPojo.getPriceFcr());
				// Rows are written already checked: state 1, with the current user as both updater
				// and checker.
				pst.setInt(12, 1);
				pst.setString(13, ContextFactory.getContext().getUserCode());
				pst.setString(14, YssFun.formatDatetime(new Date()));
				pst.setString(15, ContextFactory.getContext().getUserCode());
				pst.setString(16, YssFun.formatDatetime(new Date()));
				pst.setString(17, "Z");
				pst.setDouble(18, mpPojo.getBuyPrice());
				pst.setDouble(19, mpPojo.getSellPrice());
				pst.setDouble(20, mpPojo.getClosePrice());
				pst.setInt(21, mpPojo.getPriceDigitCustom());
				pst.setDate(22,
						mpPojo.getHqyrq() == null ? null : YssFun
								.toSqlDate(mpPojo.getHqyrq()));
				pst.setString(23, mpPojo.getHyzqXx());
				pst.addBatch();
			}
			pst.executeBatch();

		} catch (SQLException e) {
			// The failure is logged and rethrown, so the caller decides about the partial batch.
			// The finally block still clears and closes the statement.
			logger.log("估值汇率行情处理：插入证券的估值行情数据失败", e);
			throw e;
		} finally {
			if (pst != null) {
				pst.clearBatch();
				DBUtils.cleanUp(pst);
			}
		}
	}

	/**
	 * 获取远期外汇反推行情
	 * 
	 * @param valueMp
	 *            double
	 * @param strSec
	 *            String
	 * @param ywDate
	 *            Date
	 * @param port
	 *            String
	 * @param getMpType
	 *            String
	 * @param ws
	 *            行情位数
	 * @throws SQLException
	 * @return double
	 */
	private double getYqHwPM(double valueMp,
			String strSec, Date ywDate, String port, String getMpType, int ws)
			throws SQLException {
		double price = 0.0d;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			// This matches checked YQJY_SQ forward trades that are open on ywDate: traded on or
			// before it and settled on or after it. Only the first matching row is used.
			sql = "SELECT A.C_SEC_CODE ,A.C_SEC_CODE_TAG,A.C_DT_CODE,A.D_SETT_FACT,A.N_TD_PRICE FROM T_D_AC_TRADE_FW A "
					+ "WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = 'YQJY' AND A.C_DV_TYPE_SUB='YQJY_SQ' AND "
					+ "A.N_CHECK_STATE = 1 AND A.C_SEC_CODE = ? AND ? >= A.D_TRADE AND A.D_SETT_FACT >= ?";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, strSec);
			pst.setDate(3, YssFun.toSqlDate(ywDate));
			pst.setDate(4, YssFun.toSqlDate(ywDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// A non-zero incoming price is kept as is. Only a zero price triggers a lookup of
				// the forward quote from the tag security, the settlement date and the C_DT_CODE
				// of the trade.
				if (0.0 != valueMp) {
					price = valueMp;
				} else {
					price = this.getYqWhHq(rs.getString("C_SEC_CODE_TAG"),
							ywDate, rs.getDate("D_SETT_FACT"), rs
									.getString("C_DT_CODE"), getMpType);
					if (price != 0) {
						this.suspension = "正常交易";
					}
				}
				// The result stays 0 when there is no open trade or no quote. Otherwise the price
				// is rounded to ws digits and the trade price is subtracted.
				if (0.0 != price) {// 按行情位数处理后的价格 减去 实际交易价格
					price = YssD.sub(YssD.round(price, ws),
							rs.getDouble("N_TD_PRICE"));
				}
			}
		} catch (SQLException ex) {
			logger.log("估值汇率行情处理：查询远期外汇行情失败", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}
}
