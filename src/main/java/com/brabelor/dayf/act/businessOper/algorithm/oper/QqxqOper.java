/*
 * Supplies per-entity values for option exercise trades, each list in the same order as its input:
 * closing or trade-date prices of the opposite security, exercise prices from the database,
 * contract units, and a flag for whether holdings cover delivery. Other methods overwrite an
 * entity's own security fields with its opposite ones. The qz* methods convert the entities and
 * hand them to a JqsfOper. Because that delegate is shared, each call first reloads it with this
 * instance's current elements, parameters, log and connection.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeConverter;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActHelp;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QqxqOper extends AbAlgorithmOper {

	/**
	 * Built once per instance with the same port and date. Before each use, initVariable and the
	 * setters refresh it, so it never works with stale elements or a stale connection.
	 */
	private JqsfOper jqsfOper = null;

	public QqxqOper(String port, Date accDate) {
		super(port, accDate);
		jqsfOper = new JqsfOper(port, accDate);
	}

	public List<Object> getMarkData(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {

		List<Object> mpList = new ArrayList<Object>();
		for (CoupleSecTradeEntity coupleTradePojo : entityPojos) {
			// Closing price of the opposite security on the accounting date, one double per
			// entity.
			double mp = SecMpHandler.getInstance().getSecMP(getDbConn(),
					coupleTradePojo.getOppositeSecCode(), accDate,
					VocabularyConsts.N_PRICE_CLOSE);
			mpList.add(mp);
		}
		return mpList;
	}

	public List<Object> getTradeDateMp(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {

		List<Object> mpList = new ArrayList<Object>();
		for (CoupleSecTradeEntity coupleTradePojo : entityPojos) {
			// Missing trade dates are filled with accDate on the entity itself, so the default
			// stays on the entity after this call returns.
			if (coupleTradePojo.getTradeDate() == null) {
				coupleTradePojo.setTradeDate(accDate);
			}
			double mp = SecMpHandler.getInstance().getMPOnValuePriceType(
					getDbConn(), coupleTradePojo.getOppositeSecCode(),
					coupleTradePojo.getTradeDate(), VocabularyConsts.VMP_CLOSE,
					"PLAT_BID");
			mpList.add(mp);
		}
		return mpList;
	}

	public List<Object> getData(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {

		return getXqPrice(entityPojos, accDate);
	}

	/**
	 * 根据参数AO_QQ_GGQQXQSYFA取行权价格，或取交易日的行情价格
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> getXqPriceByPara(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {

		String value = actParams.actSummaryParams.get("AO_QQ_GGQQXQSYFA");
		// The match is exact and case-sensitive. Any other value, including a missing parameter,
		// falls back to the trade-date market price.
		if ("GGQQ_XQSY_XQJ".equals(value)) {
			return getXqPrice(entityPojos, accDate);
		} else {
			return getTradeDateMp(entityPojos);
		}

	}

	/**
	 * 查询证券的行权价格，未查到时取0
	 * 
	 * @param arrList
	 * @param accDate
	 * @return
	 * @throws Exception
	 */

	public List<Object> getXqPrice(List<CoupleSecTradeEntity> arrList,
			Date accDate) throws Exception {
		List<Object> list = new ArrayList<Object>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			for (CoupleSecTradeEntity tagSec : arrList) {
				// 释放上一轮的查询资源
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
				// The inner query keeps rows whose variety code starts with QQ and whose check
				// state is 1, sorted by D_OFF_LIST descending. The outer rownum = 1 keeps the row
				// with the latest D_OFF_LIST.
				strSql = "select * from (select N_PRICE_ISSUE, b.c_da_code from T_P_SV_SEC_BASE a "
						+ "  left join (select c_da_code, c_sec_var_code from V_S_DA_SEC_VAR ) b on a.c_sec_var_code = b.c_sec_var_code where n_check_state = 1  and b.C_DA_CODE LIKE 'QQ%' and C_SEC_CODE = ? order by D_OFF_LIST  desc) where rownum = 1";
				pst = getDbConn().prepareStatement(strSql);
				pst.setString(1, tagSec.getSecCode());
				rs = pst.executeQuery();
				if (rs.next()) {
					list.add(rs.getDouble("N_PRICE_ISSUE"));
				} else {
					// A miss adds the Integer 0, while a hit adds a Double, so the list can hold
					// both types.
					list.add(0);
				}
			}
			return list;
		} catch (SQLException ex) {
			// The exception is logged and rethrown, so no partial list is returned. The finally
			// block closes the last result set and statement.
			logger.log("核算期权行权算法处理类：获取标的证券的行权价格失败", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 转换指令后交由JqsfOper.ysgjcbOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzCbOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDetailLog(detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.ysgjcbOper(convert
				.convertSecTradeEntityList(entityPojos));
	}

	/**
	 * 转换指令后交由JqsfOper.ysgjGybdOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzGybdOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDetailLog(detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.ysgjGybdOper(convert
				.convertSecTradeEntityList(entityPojos));
	}

	/**
	 * 转换指令后交由JqsfOper.ysgjGyjzbdsyOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzGybdSyOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDetailLog(detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.ysgjGyjzbdsyOper(convert
				.convertSecTradeEntityList(entityPojos));
	}

	/**
	 * 按对方指令转换后交由JqsfOper.mccbOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzBdCbOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDbConn(this.getDbConn());
		this.jqsfOper.setDetailLog(detailLog);
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.mccbOper(convert
				.convertSecTradeEntityListWithOppTrade(entityPojos));
	}

	/**
	 * 按对方指令转换后交由JqsfOper.zqtzGybdOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzBdGybdOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDetailLog(detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.zqtzGybdOper(convert
				.convertSecTradeEntityListWithOppTrade(entityPojos));
	}

	/**
	 * 按对方指令转换后交由JqsfOper.gybdOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzbdGybdSyOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDetailLog(detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.gybdOper(convert
				.convertSecTradeEntityListWithOppTrade(entityPojos));
	}

	/**
	 * 按对方指令转换后交由JqsfOper.zbgjOper计算
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> qzbdZbgjOper(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		this.jqsfOper.setDetailLog(detailLog);
		this.jqsfOper.setDbConn(this.getDbConn());

		CoupleTradeConverter convert = new CoupleTradeConverter();
		return jqsfOper.zbgjOper(convert
				.convertSecTradeEntityListWithOppTrade(entityPojos));
	}

	/**
	 * 将指令的证券信息替换为对方证券的信息
	 * 
	 * @param entityPojos
	 * @return
	 */
	public List<CoupleSecTradeEntity> changeZrSecInfo(
			List<CoupleSecTradeEntity> entityPojos) {
		for (CoupleSecTradeEntity pojo : entityPojos) {
			// The entity's own security fields are overwritten and their previous values are lost.
			// The opposite fields are left unchanged, so running this twice gives the same result.
			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
		}
		return entityPojos;
	}

	/**
	 * 将指令的证券信息替换为对方证券的信息，并按新的交易属性和证券重建摘要
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZrSecInfoOrDesc(
			List<CoupleSecTradeEntity> entityPojos) throws Exception {
		for (CoupleSecTradeEntity pojo : entityPojos) {

			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
			String desc = pojo.getDesc();
			// The text is derived after the fields are swapped, so it describes the opposite
			// security and attribute.
			String tradeAttribute = ActHelp.convertFieldValueToText(
					"tradeAttribute", pojo);
			String secCode = ActHelp.convertFieldValueToText("secCode", pojo);
			// Keeps everything from the first "(" through the first ")". For example, "(X)[A][B]"
			// yields "(X)", and the new description becomes "(X)[attribute text][证券结算][code
			// text]". Without a "(", indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException. This local accDate shadows the field.
			String accDate = desc.substring(desc.indexOf("("),
					desc.indexOf(")") + 1);

			StringBuffer descNew = new StringBuffer();
			descNew.append(accDate).append("[").append(tradeAttribute).append(
					"][证券结算][").append(secCode).append("]");
			pojo.setDesc(descNew.toString());
		}
		return entityPojos;
	}

	/**
	 * 取证券的合约单位
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> getHydw(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		List<Object> mpList = new ArrayList<Object>();
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECBASE);
		for (CoupleSecTradeEntity coupleTradePojo : entityPojos) {
			// Keyed by the entity's own secCode. If changeZrSecInfo has already run, this reads
			// the opposite security's contract unit.
			SecBase sec = secCache.getCacheByKey(coupleTradePojo
					.getSecCode());
			double mp = YssFun.toDouble(sec.getN_AMOUNT_HD());
			mpList.add(mp);
		}
		return mpList;
	}

	/**
	 * 按业务类型判断对方证券的持仓是否不足以完成行权交割
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> getIsWyjs(List<CoupleSecTradeEntity> entityPojos)
			throws Exception {
		List<Object> resultList = new ArrayList<Object>();
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECBASE);
		// Read once for the whole batch. A business code matching neither branch adds false for
		// every entity.
		String businessCode = bizElement.getBusinessCode().name();
		for (CoupleSecTradeEntity coupleTradePojo : entityPojos) {
			boolean result = false;
			SecBase sec = secCache.getCacheByKey(coupleTradePojo
					.getSecCode());
			if (businessCode.equals(BusinessCodes.QQXQ_XQ_SC_ZQJS.name())) {
				double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());

				// Stock cost statistics for the opposite security on the accounting date. Only
				// entries whose invest class, issue mode and trade attribute equal the opposite
				// ones count, and if several match, the last one wins.
				List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance()
						.statsSecStock(getDbConn(), port, accDate,
								coupleTradePojo.getOppositeSecCode(),
								AccountItems.ZQTZ_CB.name());

				double stockMoney = 0;
				if (secStatsPojos != null) {
					for (SecStatsPojo secStatsPojo : secStatsPojos) {
						if (secStatsPojo.getInvestClass().equals(
								coupleTradePojo.getOppositeInvestClass())
								&& secStatsPojo.getIssueMode().equals(
										coupleTradePojo.getOppositeIssueMode())
								&& secStatsPojo.getTradeAttribute().equals(
										coupleTradePojo
												.getOppositeTradeAttribute())) {
							stockMoney = secStatsPojo.getArithResult()
									.getOrigMoney();
						}
					}
				}
				// Needed amount is fvIssue times the traded quantity. For example, fvIssue 100 and
				// jysl 10 need 1000, so holdings of 800 give true. With no statistics, stockMoney
				// stays 0, so any positive need gives true.
				if (stockMoney < (fvIssue * coupleTradePojo.getJysl())) {
					result = true;
				} else {
					result = false;
				}
			} else if (businessCode
					.equals(BusinessCodes.QQXQ_XQ_LC_ZQJS.name())) {
				double amountHd = YssFun.toDouble(sec.getN_AMOUNT_HD());
				// Compares the opposite quantity with contract unit times quantity. For example,
				// amountHd 10000 and jysl 2 need 20000, so an opposite quantity of 15000 gives
				// true.
				if (coupleTradePojo.getOppositeJysl() < (amountHd * coupleTradePojo
						.getJysl())) {
					result = true;
				} else {
					result = false;
				}
			}
			resultList.add(result);
		}
		return resultList;
	}
}
