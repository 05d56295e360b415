/*
 * Builds and stores the cash transfer (资金划拨) records for one portfolio and accounting date.
 * beforeBusinessOper first runs the futures deposit adjustment and then collects four kinds of
 * option deposit adjustment. Next it reads the settings valid on that date and passes each one, by
 * business type, to a helper operator that builds FundTransferTrade rows. Before a type is
 * rebuilt, its matching rows in T_D_AC_CASH are deleted so that a rerun does not count them twice.
 * Every helper uses this object's database connection, and some later business types read lists
 * filled by earlier ones, so the order of settings returned by the query matters.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.fundTransfer.service.impl.FundTransferService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.EtfSellSettleZjhhTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.EtfZjhhCnsgwmcTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.GzQqDepositAdjustOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.JcDepositAdjustOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.QqDepositAdjustOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.SbbfjZjhhTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.SellSettleZjhhTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.SzjzsfTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.XhDepositAdjustOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.YfxZjhhTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.ZhyejzTradeOper;
import com.brabelor.dayf.act.before.oper.zjhhoper.ZqjsZjhhTradeOper;
import com.brabelor.dayf.act.businessOper.oper.futures.FutureDepositAdjustOper;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

import executlog.CommInfoType;
import executlog.LogedException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 资金划拨
 * @see com.brabelor.dayf.act.before.AbBeforeBusinessOper
 */
public class BeforeZjhhOper extends AbBeforeBusinessOper {


	/**
	 * Does nothing on purpose. No bulk delete happens here; deleteHistoryByType and
	 * deleteHistorySzjzsf remove rows for one business type at a time, just before that type is
	 * rebuilt.
	 */
	@Override
	public void deleteHistory(String port, Date accDate, String dataType)throws SQLException {
		return;
	}

	/**
	 * 清算会拨业务，获取交易数据时按证券品种关联判断的条件
	 */
	private String condition = "";

	/**
	 * 构造器。
	 *
	 * @param port
	 * @param accDate
	 */
	public BeforeZjhhOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * @param port
	 * @param accDate
	 * @param dataType
	 * @throws SQLException
	 */
	private void deleteHistoryByType(String port, Date accDate, String dataType,
			String tdType, String tdTypeSub, String busiType) throws SQLException {
		// Deletes one business type's rows for a single trade date. The parameter array follows
		// the placeholder order, so busiType, the last method argument, is bound fourth to
		// C_BUSI_TYPE, while tdType and tdTypeSub go to C_TD_TYPE and C_DV_TYPE_SUB. On
		// SQLException it logs and rethrows. The statement is closed in finally in every case.
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" DELETE FROM T_D_AC_CASH WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? ");
			buffer.append(" AND C_BUSI_TYPE = ? AND  C_TD_TYPE = ? AND C_DV_TYPE_SUB = ?  ");
			pst = this.getDbConn().prepareStatement(buffer.toString());
			Object[] paramsList = new Object[] { port, accDate, dataType,busiType, tdType, tdTypeSub };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			// Writes the failure to the execution log before the exception propagates.
			// beforeBusinessOper then wraps it, which fails the whole step.
			logErroMsg(CommInfoType.DELETE_ERROR, "资金划拨数据", null);
			logger.log("核算资金汇划业务前置处理：删除历史数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * @param port
	 * @param accDate
	 * @param dataType
	 * @throws SQLException
	 */
	private void deleteHistorySzjzsf(String port, Date accDate, String dataType,
			String tdType, String tdTypeSub, String busiType, String caBail, String caSett) throws SQLException {
		// Runs the same delete as deleteHistoryByType, but also filters on the outgoing and
		// incoming account codes. This lets each SZJZSF setting clear only the rows for its own
		// account pair on that date. Callers pass the bail account as caBail and the settlement
		// account as caSett. Unlike deleteHistoryByType, it only writes to the logger before
		// rethrowing.
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" DELETE FROM T_D_AC_CASH WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? ");
			buffer.append(" AND C_BUSI_TYPE = ? AND  C_TD_TYPE = ? AND C_DV_TYPE_SUB = ? AND C_CA_CODE_SETT_DUE = ? AND C_CA_CODE_SETT_DUE_I = ? ");
			pst = this.getDbConn().prepareStatement(buffer.toString());
			Object[] paramsList = new Object[] { port, accDate, dataType,busiType, tdType, tdTypeSub, caBail, caSett };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log("核算资金汇划业务前置处理：删除历史数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	@Override
	public void beforeBusinessOper(String port, Date accDate,
			String businessType) throws Exception {
		try {
			// allTrades collects the option deposit adjustment rows. They are inserted on this
			// object's connection only after the settings-driven transfers have been built and
			// inserted.
			List<FundTransferTrade> allTrades = new ArrayList<FundTransferTrade>();

			// The futures deposit adjustment runs first and on its own, using this object's
			// connection, parameters and detail log. Its result is not collected here.
			FutureDepositAdjustOper fuAdjustOper=
					new FutureDepositAdjustOper(port, accDate);
			fuAdjustOper.setDbConn(this.getDbConn());
			fuAdjustOper.actParams = this.actParams;
			fuAdjustOper.setDetailLog(detailLog);
			fuAdjustOper.businessOper(0);

			List<FundTransferTrade> optionDepositAdjustRecords = optionDepositAdjust(port,accDate);
			// A null list means there is nothing to replace, so the existing rows are kept. A
			// non-null list, even an empty one, first clears that option type's existing deposit
			// adjustment rows for accDate.
			if (optionDepositAdjustRecords != null) {
				this.deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S, TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_BZJTZ
						,VocabularyConsts.ZJHH_GGQQ);
				allTrades.addAll(optionDepositAdjustRecords);
			}
			//国债期权
			List<FundTransferTrade> gzOptionDepositAdjustRecords = gzOptionDepositAdjust(port,accDate);
			if (gzOptionDepositAdjustRecords != null) {
				this.deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S, TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_BZJTZ
						,VocabularyConsts.ZJHH_GZQQ);
				allTrades.addAll(gzOptionDepositAdjustRecords);
			}
			List<FundTransferTrade> optionDepositAdjustRecordsXh= optionDepositAdjustXh(port,accDate);
			if (optionDepositAdjustRecordsXh != null) {
				this.deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S, TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_BZJTZ,VocabularyConsts.ZJHH_XHYQYW);
				allTrades.addAll(optionDepositAdjustRecordsXh);
			}
			List<FundTransferTrade> optionDepositAdjustRecordsJc= optionDepositAdjustJc(port,accDate);
			if (optionDepositAdjustRecordsJc != null) {
				this.deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S, TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_BZJTZ,VocabularyConsts.ZJHH_XHJCBZJ);
				allTrades.addAll(optionDepositAdjustRecordsJc);
			}
			// Builds and inserts the settings-driven transfers here, before the option adjustments
			// collected above are written.
			zjhhBusinessOperWithZjhhSetting(port, accDate);
			if(!allTrades.isEmpty()) {
				FundTransferService transferService = new FundTransferService();
				for(FundTransferTrade onePojo : allTrades) {
					transferService.insert(onePojo,this.getDbConn());
				}
 			}

		} catch (Exception e) {
			// Every failure, including an SQLException from a delete, is logged and rethrown as
			// LogedException. This method does not roll back the deletes and inserts already run
			// on the shared connection.
			logErroMsg(CommInfoType.INSERT_ERROR, "资金划拨数据", null);
			logger.log("核算资金汇划业务前置处理：业务处理失败", e);
			throw new LogedException(e);
		}
	}

	/**
	 * 国内期权准备金调整。
	 * @param port
	 * @param accDate
	 * @return
	 */
	private List<FundTransferTrade> optionDepositAdjust(String port, Date accDate) {
		//更新资金划拨数据
		QqDepositAdjustOper optionDepositAdjust = new QqDepositAdjustOper(
				port, accDate);
		//设置参数和数据库连接。
		optionDepositAdjust.actParams = this.actParams;
		// Each deposit adjustment helper follows the same pattern: it takes this object's
		// parameters and connection, then returns the day's records. The result drives the
		// ZJHH_GGQQ delete-and-replace in beforeBusinessOper.
		optionDepositAdjust.setDbConn(this.getDbConn());
		//返回当天的准备金发生额。
		return optionDepositAdjust.optionDepositAdjust();
	}
	/**
	 * 国债期权准备金调整。
	 * @param port
	 * @param accDate
	 * @return
	 */
	private List<FundTransferTrade> gzOptionDepositAdjust(String port, Date accDate) {
		//更新资金划拨数据
		GzQqDepositAdjustOper optionDepositAdjust = new GzQqDepositAdjustOper(
				port, accDate);
		//设置参数和数据库连接。
		optionDepositAdjust.actParams = this.actParams;
		// The bond option helper's entry point is stockOptionDepositAdjust. Its result drives the
		// ZJHH_GZQQ delete-and-replace in beforeBusinessOper.
		optionDepositAdjust.setDbConn(this.getDbConn());
		//返回当天的准备金发生额。
		return optionDepositAdjust.stockOptionDepositAdjust();
	}
	/**
	 * 国内期权准备金调整。
	 * @param port
	 * @param accDate
	 * @return
	 */
	private List<FundTransferTrade> optionDepositAdjustXh(String port, Date accDate) {
		//更新资金划拨数据
		XhDepositAdjustOper optionDepositAdjust = new XhDepositAdjustOper(
				port, accDate);
		//设置参数和数据库连接。
		optionDepositAdjust.actParams = this.actParams;
		// The result drives the ZJHH_XHYQYW delete-and-replace in beforeBusinessOper.
		optionDepositAdjust.setDbConn(this.getDbConn());
		//返回当天的准备金发生额。
		return optionDepositAdjust.optionDepositAdjust();
	}

	/**
	 * 基差期权准备金调整。
	 * @param port
	 * @param accDate
	 * @return
	 */
	private List<FundTransferTrade> optionDepositAdjustJc(String port, Date accDate) {
		//更新资金划拨数据
		JcDepositAdjustOper optionDepositAdjust = new JcDepositAdjustOper(
				port, accDate);
		//设置参数和数据库连接。
		optionDepositAdjust.actParams = this.actParams;
		// The result drives the ZJHH_XHJCBZJ delete-and-replace in beforeBusinessOper.
		optionDepositAdjust.setDbConn(this.getDbConn());
		//返回当天的准备金发生额。
		return optionDepositAdjust.optionDepositAdjust();
	}

	/**
	 * 根据资金划拨参数处理现金划拨
	 * @throws Exception
	 */
	private void zjhhBusinessOperWithZjhhSetting(String port, Date accDate)
	throws Exception {
		// transferTrades is the final list inserted at the end. transferTradesSBBFJ and
		// transferTradesZHYEJZ are inputs for the ZJHH_SBBFJJZ and ZJHH_ZHYEJZ settings processed
		// later in the loop. zqjsTrades holds ZQJS rows that are set aside and netted after the
		// loop.
		List<FundTransferTrade> transferTrades = new ArrayList<FundTransferTrade>();
		//专户余额总值计算
		List<FundTransferTrade> transferTradesZHYEJZ = new ArrayList<FundTransferTrade>();
		//申赎并付减值
		List<FundTransferTrade> transferTradesSBBFJ = new ArrayList<FundTransferTrade>();
		//证券解删除现金台账
		List<FundTransferTrade> zqjsTrades = new ArrayList<FundTransferTrade>();
		//查询资金划拨参数设置，不需要过滤。
		List<FundTransSet> fundTransferSettings = this
		.queryFundTransSettings(port, accDate);
		// Rewrites the security variety codes of ZQJS settings into SQL fragments and fills
		// condition from ZJHH_DJPXJS settings. All of this happens before the loop, so condition
		// is complete before any ZQJS setting uses it.
		fundTransferSettings=buildSettSevVarCond(fundTransferSettings);
		// Nothing is deleted or inserted when no settings list comes back.
		if (fundTransferSettings == null)
			return;
		/**
		 * 溢价险
		 */
		YfxZjhhTradeOper yfxZjhhTradeOper = new YfxZjhhTradeOper(port, accDate);
		// Each helper is created once per call and reused for every setting of its type, all on
		// this object's connection.
		yfxZjhhTradeOper.setDbConn(this.getDbConn());
		/**
		 * 现金结算
		 */
		SellSettleZjhhTradeOper sellSettleZjhhTradeOper = new SellSettleZjhhTradeOper(
				port, accDate);
		sellSettleZjhhTradeOper.setDbConn(this.getDbConn());
		/**
		 * ETF赎回
		 */
		EtfSellSettleZjhhTradeOper etfSellSettleZjhhTradeOper = new EtfSellSettleZjhhTradeOper(
				port, accDate);
		etfSellSettleZjhhTradeOper.setDbConn(this.getDbConn());

		/**
		 * ETF挂算委办佣金
		 */
		EtfZjhhCnsgwmcTradeOper etfZjhhCnsgwmcTradeOper = new EtfZjhhCnsgwmcTradeOper(port, accDate);
		etfZjhhCnsgwmcTradeOper.setDbConn(this.getDbConn());
		/**
		 * 证券解冻
		 */
		ZqjsZjhhTradeOper zqjsZjhhTradeOper = new ZqjsZjhhTradeOper(port, accDate);
		zqjsZjhhTradeOper.setDbConn(this.getDbConn());
		/**
		 * 证券解冻/现金结算
		 */
		FundTransferTrade fundTransferTrade = null;
		/**
		 * 申赎并付减值
		 */
		SbbfjZjhhTradeOper sbbfjZjhhTradeOper = new SbbfjZjhhTradeOper(port, accDate);
		sbbfjZjhhTradeOper.setDbConn(this.getDbConn());
		/**
		 * 专户余额结转
		 */
		ZhyejzTradeOper zhyejzTradeOper = new ZhyejzTradeOper(port, accDate);
		zhyejzTradeOper.setDbConn(this.getDbConn());
		/**
		 * 赎回赎回资金收付
		 */
		SzjzsfTradeOper szjzsfTradeOper = new SzjzsfTradeOper(port, accDate);
		szjzsfTradeOper.setDbConn(this.getDbConn());
		// Each list-producing branch reassigns settleTransList and reads it only within that
		// branch.
		List<FundTransferTrade> settleTransList = null;
		for (FundTransSet fundTransSet : fundTransferSettings) {
			// Reset on every pass so that a single trade built for an earlier setting is not added
			// again at the bottom of the loop.
			fundTransferTrade = null;
			int settDays = fundTransSet.getN_SETT();
			// tradeDate adds N_SETT calendar days, not work days, to accDate. For example, accDate
			// on the 10th with N_SETT 2 gives the 12th, even across a weekend. Only the YFX and
			// ZHYEJZ deletes use it.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(accDate);
			calendar.add(Calendar.DAY_OF_MONTH, settDays);
			Date tradeDate = calendar.getTime();
			String busiType = fundTransSet.getC_BUSI_TYPE();
			// C_BUSI_TYPE must be non-null because it is the receiver of each equals call. A type
			// that matches no branch produces nothing.
			if (busiType.equals(VocabularyConsts.ZQJY_YFX)) {
				//为了避免重复计算。
				deleteHistoryByType(port, tradeDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,VocabularyConsts.ZQJY_YFX);
				//构建对应的资金划拨。
				fundTransferTrade = yfxZjhhTradeOper
				.buildFundTransferTrade(fundTransSet);
			} else if (busiType.equals(VocabularyConsts.ZJHH_XSJS)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_XSJS);
				//以为申购也会进入其中，所以有加下面的判断。
                if(StringUtil.IsNullOrEmptyT(fundTransSet.getC_DS_CODE())
                        &&! StringUtil.IsNullOrEmptyT(fundTransSet.getC_DV_SETT_MODE())){
                // When StringUtil.IsNullOrEmptyT finds no DS code and the settlement mode is
                // present, the subscription/redemption builder is used. All other rows use the
                // general cash settlement builder.
                fundTransferTrade = sellSettleZjhhTradeOper
                .buildFundTransferTradeSgSh(fundTransSet);}
                else{
				/**
				 * 这里有可能交易日不是下一个工作日，需要取得清算天数的个数就可。。
				 */
				fundTransferTrade = sellSettleZjhhTradeOper
						.buildFundTransferTrade(fundTransSet);
                }
			} else if (busiType.equals(VocabularyConsts.ZJHH_ETFXSJS)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,
						VocabularyConsts.ZJHH_ETFXSJS);
				//Etf现金结算于证券欠款。
				settleTransList = etfSellSettleZjhhTradeOper.buildFundTransferTrades(fundTransSet);
				// ETF cash settlement rows go into all three lists, so they count toward both
				// SBBFJ and ZHYEJZ later.
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				//申赎并付减值
				transferTradesSBBFJ.addAll(settleTransList);
				transferTradesZHYEJZ.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_ZHETFTSJZJSMS)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,
						VocabularyConsts.ZJHH_ZHETFTSJZJSMS);
				//证劵基金投顾现金结算于证券欠款。
				settleTransList = etfSellSettleZjhhTradeOper
				.buildFundTransferTradesForzh(fundTransSet);
				// Unlike the ETF branch above, these rows feed SBBFJ but not ZHYEJZ.
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				//申赎并付减值
				transferTradesSBBFJ.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_ETFYHHB_QT)) { //添加 ETF银行划拨(其他
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,
						VocabularyConsts.ZJHH_ETFYHHB_QT);
				// Both bank transfer types share one builder, told apart by the business type
				// passed in. Their rows feed SBBFJ but not ZHYEJZ.
				settleTransList = etfSellSettleZjhhTradeOper
				.buildFundTransferTradesForYhhbqt(fundTransSet,VocabularyConsts.ZJHH_ETFYHHB_QT);
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				//申赎并付减值
				transferTradesSBBFJ.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_ETFYHHB)) { //ETF银行划拨
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,
						VocabularyConsts.ZJHH_ETFYHHB);
				settleTransList = etfSellSettleZjhhTradeOper
				.buildFundTransferTradesForYhhbqt(fundTransSet,VocabularyConsts.ZJHH_ETFYHHB);
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				//申赎并付减值
				transferTradesSBBFJ.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_ZHETF)) { //证劵基金投顾ETF余额结转
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,
						VocabularyConsts.ZJHH_ZHETF);
				// Rows for this carry-over type are final output only and feed neither later list.
				settleTransList = etfSellSettleZjhhTradeOper
				.buildFundTransferTradesZhYejz(fundTransSet);
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_SGWMCJZ)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_SGWMCJZ);
				// These rows also go to output only, not to SBBFJ or ZHYEJZ.
				settleTransList = etfZjhhCnsgwmcTradeOper.buildFundTransferTrades(fundTransSet);
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_ZQJS)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_ZQJS);
				//为了避免重复计算
				if(!VocabularyConsts.ZJJSFS_ZBJS.equals(fundTransSet.getC_DV_SETT_MODE()))
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_ZQJS);
				//清算会拨业务，获取交易数据时按证券品种关联判断
				if (!StringUtil.IsNullOrEmpty(condition)) {
					// condition holds the exclusion fragments built from ZJHH_DJPXJS settings. It
					// is only ever appended to, so it builds up across calls on the same instance.
					zqjsZjhhTradeOper.setCondition(condition);
				}
				//证券解冻的配置。
				settleTransList = zqjsZjhhTradeOper
				.buildFundTransferTrades(fundTransSet);
				if (settleTransList != null && !settleTransList.isEmpty()) {
				// When AO_QT_SBZCZJHB equals SBZC_HZJZ, ZQJS rows are set aside in zqjsTrades for
				// netting after the loop. They still feed SBBFJ but are kept out of ZHYEJZ.
				// Otherwise they go straight to output and into both later lists.
				if(VocabularyConsts.SBZC_HZJZ.equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_SBZCZJHB))){
					zqjsTrades.addAll(settleTransList);
					transferTradesSBBFJ.addAll(settleTransList);
				}else{
				transferTrades.addAll(settleTransList);
				//申赎并付减值
				transferTradesSBBFJ.addAll(settleTransList);
				transferTradesZHYEJZ.addAll(settleTransList);
				}
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_SBBFJJZ)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_SBBFJJZ);
				// Receives every row collected for SBBFJ by settings processed earlier in this
				// call. Rows from settings processed after this one are not included.
				settleTransList = sbbfjZjhhTradeOper.buildFundTransferTrades(
						fundTransSet, transferTradesSBBFJ);
				if (settleTransList != null && !settleTransList.isEmpty()) {
				transferTrades.addAll(settleTransList);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_ZHYEJZ)
					||busiType.equals(VocabularyConsts.ZJHH_ZHYEJZBHDR)) {
				//非工作日不做专户余额结转
				String market=StringUtil.IsNullOrEmptyT(fundTransSet.getC_MKT_CODE())?null:fundTransSet.getC_MKT_CODE();
				// The holiday calendar is taken from HolidaysAide for the market. If that gives
				// none, the portfolio's C_HDAY_CODE from the port cache is used, and if that is
				// also null, "CN". An empty market code is passed as null.
				String holidaysCode = HolidaysAide.getHolidaysCode(market);
				if(null==holidaysCode){
	        		// The port cache must hold an entry for port here, because getC_HDAY_CODE is
	        		// called on it directly.
	        		PortCache portcache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
					holidaysCode = portcache.getCacheByKey(port).getC_HDAY_CODE();
					if(null==holidaysCode){
						holidaysCode= "CN";
					}
				}
				// When accDate is not a work day, nothing is deleted or built for either
				// carry-over type. On a work day, both the ZHYEJZ and ZHYEJZBHDR rows at tradeDate
				// are cleared, whichever type this setting is, and then rebuilt from
				// transferTradesZHYEJZ.
				if(HolidaysAide.isWorkDay(accDate,holidaysCode)){
					//为了避免重复计算。
					deleteHistoryByType(port, tradeDate, VocabularyConsts.DATA_IDF_S,
							TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,VocabularyConsts.ZJHH_ZHYEJZ);
					deleteHistoryByType(port, tradeDate, VocabularyConsts.DATA_IDF_S,
							TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB,VocabularyConsts.ZJHH_ZHYEJZBHDR);

					//根据证券汇划的设置，生成证券汇划对应的记录。

					settleTransList = zhyejzTradeOper.buildFundTransferTrades(fundTransSet,
							transferTradesZHYEJZ);
					if (settleTransList != null && !settleTransList.isEmpty()) {
					transferTrades.addAll(settleTransList);
					}
				}
			} else if(busiType.equals(VocabularyConsts.ZJHH_SZJZSF)) {
				// The following delete clears rows at DateUtil.nextDay(accDate, N_SETT), filtered
				// by this setting's bail and settlement accounts.
				new DateUtil();
				//为了避免重复计算。
				deleteHistorySzjzsf(port, DateUtil.nextDay(accDate, fundTransSet.getN_SETT()), VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_SZJZSF, fundTransSet.getC_CA_CODE_BAIL(),
						fundTransSet.getC_CA_CODE_SETT());
				settleTransList = szjzsfTradeOper.buildFundTransferTrades(fundTransSet);
				if (settleTransList != null && !settleTransList.isEmpty()) {
					transferTrades.addAll(settleTransList);
				}
			} else if(busiType.equals(VocabularyConsts.ZJHH_ZRT)) {
				// Here the trade is built first, and the delete uses the built trade's own
				// D_TRADE. When the builder returns null, nothing is deleted. The trade is added
				// at the bottom of the loop.
				fundTransferTrade = zqjsZjhhTradeOper.buildZrtFundTransferTrade(fundTransSet);
				if (fundTransferTrade != null) {
					deleteHistoryByType(port, fundTransferTrade.getD_TRADE(), VocabularyConsts.DATA_IDF_S,
							TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
							,VocabularyConsts.ZJHH_ZRT);
				}
			} else if (busiType.equals(VocabularyConsts.ZJHH_DJPXJS)) {
				//为了避免重复计算。
				deleteHistoryByType(port, accDate, VocabularyConsts.DATA_IDF_S,
						TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_HB
						,VocabularyConsts.ZJHH_DJPXJS);
				// DJPXJS reuses the cash settlement builder. Its settings have already added
				// exclusion fragments to condition in buildSettSevVarCond.
				fundTransferTrade = sellSettleZjhhTradeOper
				.buildFundTransferTrade(fundTransSet);
			}
			// A single trade built in this pass also feeds SBBFJ and ZHYEJZ.
			if (fundTransferTrade != null) {
				transferTrades.add(fundTransferTrade);
				transferTradesSBBFJ.add(fundTransferTrade);
				transferTradesZHYEJZ.add(fundTransferTrade);
			}
		}
		// AO_QT_SBBFJJZMS controls netting of the set-aside ZQJS rows. When it is absent or equals
		// SBBFJJZ_ZCJZ, and zqjsTrades is non-empty, every row is netted. Otherwise rows with
		// account 03 or 04 on either side are dropped. The else branch also runs when zqjsTrades
		// is empty, and then adds nothing.
		String sbbfjjzms = (String) this.actParams.getActSummaryParams().get("AO_QT_SBBFJJZMS");
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		String secCode = null;//证券代码
		String mktCode = null;//市场代码
		String secVarCode = null;//证券品种大类代码
		
		if(!zqjsTrades.isEmpty() && (sbbfjjzms == null || sbbfjjzms.equals("SBBFJJZ_ZCJZ"))){
			// When AO_QT_SBYHJJYMS is "1", rows are netted in three separate groups: XCFE rows
			// whose variety code contains HG, other XCFE rows, and all other markets. Netting only
			// combines rows within the same group. Otherwise all rows are netted together.
			if("1".equals(this.actParams.getActSummaryParams().get("AO_QT_SBYHJJYMS"))){//按参数将银行间回购、银行间其他与非银行间分开汇总
				List<FundTransferTrade> sumTrades = new ArrayList<FundTransferTrade>();
				List<FundTransferTrade> sumZQTrades = new ArrayList<FundTransferTrade>();
				List<FundTransferTrade> sumHGTrades = new ArrayList<FundTransferTrade>();
				for(FundTransferTrade onePojo : zqjsTrades){
					// The security code is the part of C_DESC before the first underscore. C_DESC
					// must therefore contain an underscore, and the code must be in the security
					// cache. For XCFE rows the variety code must also be non-null.
					secCode = onePojo.getC_DESC().substring(0, onePojo.getC_DESC().indexOf("_"));
					mktCode = secBaseCache.getCacheByKey(secCode).getC_MKT_CODE();
					secVarCode = secBaseCache.getCacheByKey(secCode).getC_SEC_VAR_CODE();
					if(mktCode != null && mktCode.equals("XCFE")){
						if(secVarCode.contains("HG") ){
							this.buildFundTransferTrade(sumHGTrades, onePojo);
						} else {
							this.buildFundTransferTrade(sumZQTrades, onePojo);
						}
					} else {
						this.buildFundTransferTrade(sumTrades, onePojo);
					}
				}
				// Groups are appended in a fixed order: non-XCFE, other XCFE, then XCFE HG rows.
				transferTrades.addAll(sumTrades);
				transferTrades.addAll(sumZQTrades);
				transferTrades.addAll(sumHGTrades);
			}else {
				List<FundTransferTrade> sumTrades = new ArrayList<FundTransferTrade>();
				for(FundTransferTrade onePojo : zqjsTrades){
					this.buildFundTransferTrade(sumTrades, onePojo);
				}
				transferTrades.addAll(sumTrades);
			}
		}else{
			//按参数将银行间回购、银行间其他与非银行间分开汇总
			if("1".equals(this.actParams.getActSummaryParams().get("AO_QT_SBYHJJYMS"))){
				List<FundTransferTrade> sumTrades = new ArrayList<FundTransferTrade>();
				List<FundTransferTrade> sumZQTrades = new ArrayList<FundTransferTrade>();
				List<FundTransferTrade> sumHGTrades = new ArrayList<FundTransferTrade>();
				//跳过账户03、04的证券解冻划拨
				for(FundTransferTrade onePojo : zqjsTrades){
					// The four account-code getters are called on every row, so both account codes
					// must be non-null.
					if(onePojo.getC_CA_CODE_SETT_DUE().equals("03") || onePojo.getC_CA_CODE_SETT_DUE_I().equals("03")
							||onePojo.getC_CA_CODE_SETT_DUE().equals("04") || onePojo.getC_CA_CODE_SETT_DUE_I().equals("04")){
					}else{
						secCode = onePojo.getC_DESC().substring(0, onePojo.getC_DESC().indexOf("_"));
						mktCode = secBaseCache.getCacheByKey(secCode).getC_MKT_CODE();
						secVarCode = secBaseCache.getCacheByKey(secCode).getC_SEC_VAR_CODE();
						if(mktCode != null && mktCode.equals("XCFE")){
							if(secVarCode.contains("HG") ){
								this.buildFundTransferTrade(sumHGTrades, onePojo);
							} else {
								this.buildFundTransferTrade(sumZQTrades, onePojo);
							}
						} else {
							this.buildFundTransferTrade(sumTrades, onePojo);
						}
					}
				}
				transferTrades.addAll(sumTrades);
				transferTrades.addAll(sumZQTrades);
				transferTrades.addAll(sumHGTrades);
			}else {
				List<FundTransferTrade> sumTrades = new ArrayList<FundTransferTrade>();
				for(FundTransferTrade onePojo : zqjsTrades){
					if(onePojo.getC_CA_CODE_SETT_DUE().equals("03") || onePojo.getC_CA_CODE_SETT_DUE_I().equals("03")
							||onePojo.getC_CA_CODE_SETT_DUE().equals("04") || onePojo.getC_CA_CODE_SETT_DUE_I().equals("04")){
					}else{
						this.buildFundTransferTrade(sumTrades, onePojo);
					}
				}
				transferTrades.addAll(sumTrades);
			}
		}
		// Everything built in the loop, plus the netted ZQJS rows, is inserted through the
		// single-argument insert. Nothing is inserted when the list is empty.
		if(!transferTrades.isEmpty()) {
			FundTransferService transferService = new FundTransferService();
			for(FundTransferTrade onePojo : transferTrades) {
				transferService.insert(onePojo);
			}
		}
	}

	/**
	 * Nets onePojo into sumTrades. It scans from the newest entry backwards for a row with the
	 * same port, due and actual settlement dates, and trade date. If the accounts match in the
	 * same direction, the amounts are added; if they are reversed, one is subtracted from the
	 * other; if the keys match but the accounts are unrelated, the scan continues. With no match,
	 * onePojo itself is appended, so later merges change that same object.
	 */
	private void buildFundTransferTrade(List<FundTransferTrade> sumTrades,
			FundTransferTrade onePojo) {
		if(!sumTrades.isEmpty()){
			boolean flag = false;
			for(int i = (sumTrades.size()-1);i >= 0;i -- ){
				FundTransferTrade sumTrade = sumTrades.get(i);
				if(onePojo.getC_PORT_CODE().equals(sumTrade.getC_PORT_CODE())
						&& onePojo.getD_SETT_DUE().equals(sumTrade.getD_SETT_DUE())
						&& onePojo.getD_SETT_FACT().equals(sumTrade.getD_SETT_FACT())
						&& onePojo.getD_TRADE().equals(sumTrade.getD_TRADE())){
					if(onePojo.getC_CA_CODE_SETT_DUE().equals(sumTrade.getC_CA_CODE_SETT_DUE())
							&& onePojo.getC_CA_CODE_SETT_DUE_I().equals(sumTrade.getC_CA_CODE_SETT_DUE_I())){
						// Same outgoing and incoming accounts: a stored 100 plus a new 30 becomes
						// 130. Both amount fields take the total, and the description is cleared
						// because the row no longer stands for one security.
						BigDecimal n_TD_MONEY = onePojo.getN_TD_MONEY();
						BigDecimal sum_TD_MONEY = sumTrade.getN_TD_MONEY();
						BigDecimal settleMoney = n_TD_MONEY.add(sum_TD_MONEY);
						sumTrade.setN_TD_MONEY(settleMoney);
						sumTrade.setN_TD_MONEY_I(settleMoney);
						sumTrade.setC_DESC("");
						flag = true;
						break;
					}else if(onePojo.getC_CA_CODE_SETT_DUE().equals(sumTrade.getC_CA_CODE_SETT_DUE_I())
							&& onePojo.getC_CA_CODE_SETT_DUE_I().equals(sumTrade.getC_CA_CODE_SETT_DUE())){
						BigDecimal n_TD_MONEY = onePojo.getN_TD_MONEY();
						BigDecimal sum_TD_MONEY = sumTrade.getN_TD_MONEY();
						// Opposite direction: the new amount is subtracted from the stored one. A
						// stored A-to-B row of 100 against B-to-A 30 leaves A-to-B 70. Against
						// B-to-A 100 the row is removed. Against B-to-A 130 the result is -30.
						BigDecimal settleMoney = sum_TD_MONEY.subtract(n_TD_MONEY);
						if(settleMoney.compareTo(BigDecimal.ZERO) == 0){
							// The loop breaks right after this, so removing from the list does not
							// disturb the backward index walk.
							sumTrades.remove(sumTrade);
						}else if(settleMoney.compareTo(BigDecimal.ZERO) == 1){
							sumTrade.setN_TD_MONEY(settleMoney);
							sumTrade.setN_TD_MONEY_I(settleMoney);
							sumTrade.setC_DESC("");
						}else if(settleMoney.compareTo(BigDecimal.ZERO) == -1){
							// A negative balance switches the stored row to onePojo's direction.
							// It copies onePojo's C_DC_CODE values, dates, accounts and fee codes
							// and takes the absolute amount, so the -30 above becomes a B-to-A row
							// of 30.
							sumTrade.setC_DC_CODE(onePojo.getC_DC_CODE());
							sumTrade.setC_DC_CODE_I(onePojo.getC_DC_CODE_I());
							sumTrade.setD_SETT_DUE(onePojo.getD_SETT_DUE());
							sumTrade.setD_SETT_DUE_I(onePojo.getD_SETT_DUE_I());
							sumTrade.setD_SETT_FACT(onePojo.getD_SETT_FACT());
							sumTrade.setD_SETT_FACT_I(onePojo.getD_SETT_FACT_I());
							sumTrade.setC_CA_CODE_SETT_DUE(onePojo.getC_CA_CODE_SETT_DUE());
							sumTrade.setC_CA_CODE_SETT_DUE_I(onePojo.getC_CA_CODE_SETT_DUE_I());
							sumTrade.setC_FEE_CODE_I(onePojo.getC_FEE_CODE_I());
							sumTrade.setC_FEE_CODE_O(onePojo.getC_FEE_CODE_O());
							sumTrade.setN_TD_MONEY(settleMoney.abs());
							sumTrade.setN_TD_MONEY_I(settleMoney.abs());
							sumTrade.setC_DESC("");
						}
						flag = true;
						break;
					}
				}
			}
			// No stored row matched on both keys and accounts, so onePojo starts a new entry.
			if(!flag){
				sumTrades.add(onePojo);
			}
		}else{
			sumTrades.add(onePojo);
		}
	}

	//按交易设置配置生成请求条件
	private List<FundTransSet> buildSettSevVarCond(List<FundTransSet> fundTransferSettings) throws Exception{
		// Returns a new list in which every ZQJS setting's C_SEC_VAR_CODE has been rewritten into
		// a quoted SQL fragment. Other settings pass through unchanged. A null input is returned
		// as is.
		if (fundTransferSettings == null)
			return fundTransferSettings;
		// tempMap keeps the first ZQJS setting seen for each key. Later settings with the same key
		// are compared against that stored object, which has already been rewritten.
		HashMap<String,FundTransSet> tempMap=new HashMap<String,FundTransSet>();
		String uniqueCond="";
		List<FundTransSet> modifiedSetList=new ArrayList<FundTransSet>();
		try {
			for (FundTransSet fundTransSet : fundTransferSettings) {
				if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZQJS)){
					String secVar=fundTransSet.getC_SEC_VAR_CODE();
						// Varieties longer than two characters are grouped by their first two
						// characters, except HG_ZYS_GP and HG_ZYS_XY_ZQ.
						if(fundTransSet.getC_SEC_VAR_CODE().length() > 2 && !"HG_ZYS_GP".equals(secVar) && !"HG_ZYS_XY_ZQ".equals(secVar)){
							secVar=fundTransSet.getC_SEC_VAR_CODE().substring(0,2);
						}
						// Those two varieties share a key built from their first two characters,
						// HG, with two Blank values in place of the DT code and sub type. All
						// other settings use every listed field plus the group code as the key.
						if("HG_ZYS_GP".equals(secVar) || "HG_ZYS_XY_ZQ".equals(secVar)){
							secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
							uniqueCond= fundTransSet.getC_PORT_CODE()+fundTransSet.getC_BUSI_TYPE()+fundTransSet.getC_CA_CODE_SETT()
							+fundTransSet.getC_TD_CHAN_CODE()+fundTransSet.getC_DV_SETT_MODE()+VocabularyConsts.Blank+VocabularyConsts.Blank
							+secVar;
						}else{
							uniqueCond= fundTransSet.getC_PORT_CODE()+fundTransSet.getC_BUSI_TYPE()+fundTransSet.getC_CA_CODE_SETT()
							+fundTransSet.getC_TD_CHAN_CODE()+fundTransSet.getC_DV_SETT_MODE()+fundTransSet.getC_DT_CODE()
							+fundTransSet.getC_DV_TYPE_SUB()+secVar;
						}
					if(tempMap.containsKey(uniqueCond)){
						FundTransSet tempSet=tempMap.get(uniqueCond);
						// Example: the first GZ setting is stored as 'GZ%'. When a longer code
						// such as GZ_AB contains GZ, the category becomes 'GZ%' AND C_SEC_VAR_CODE
						// <> 'GZ_AB', and the specific row becomes 'GZ_AB'. A later GZ_CD passes
						// the <> test and adds another exclusion. The query sorts these rows by
						// C_SEC_VAR_CODE, which puts the category first.
						if((tempSet.getC_SEC_VAR_CODE().contains("<>") && 2 < fundTransSet.getC_SEC_VAR_CODE().length())
							||(2 == tempSet.getC_SEC_VAR_CODE().length() && 2 < fundTransSet.getC_SEC_VAR_CODE().length()
									&& fundTransSet.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE()))
						   || (tempSet.getC_SEC_VAR_CODE().contains("'") && 5==tempSet.getC_SEC_VAR_CODE().length()
								   && fundTransSet.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE().substring(1,3)))){//大类品种，如果是A_ZQ;1)先填GZ情况,2).有包含1),才有这个更新,先删旧数据，然后设置条件，再加入
							// Removing and re-adding moves the updated category row to the end of
							// the list, just ahead of the new specific row.
							modifiedSetList.remove(tempSet);
							if(tempSet.getC_SEC_VAR_CODE().contains("'")){
								tempSet.setC_SEC_VAR_CODE(tempSet.getC_SEC_VAR_CODE()+" AND C_SEC_VAR_CODE <> '"
										+fundTransSet.getC_SEC_VAR_CODE()+"'");
							}else{
								tempSet.setC_SEC_VAR_CODE("'"+tempSet.getC_SEC_VAR_CODE()+"%' AND C_SEC_VAR_CODE <> '"
										+fundTransSet.getC_SEC_VAR_CODE()+"'");
							}
							modifiedSetList.add(tempSet);
							if("HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE()) || "HG_ZYS_XY_ZQ".equals(fundTransSet.getC_SEC_VAR_CODE()))
								fundTransSet.setC_SEC_VAR_CODE(fundTransSet.getC_SEC_VAR_CODE());
							else
								fundTransSet.setC_SEC_VAR_CODE("'"+fundTransSet.getC_SEC_VAR_CODE()+"'");
						}else{
							// No exclusion applies here. The new row gets its own prefix pattern
							// and is not stored in tempMap, so later rows keep being compared
							// against the first one.
							if("HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE()) || "HG_ZYS_XY_ZQ".equals(fundTransSet.getC_SEC_VAR_CODE()))
								fundTransSet.setC_SEC_VAR_CODE(fundTransSet.getC_SEC_VAR_CODE());
							else
								fundTransSet.setC_SEC_VAR_CODE("'"+fundTransSet.getC_SEC_VAR_CODE()+"%'");
						}
						modifiedSetList.add(fundTransSet);
					}else{
						// First setting for this key: HG_ZYS_GP and HG_ZYS_XY_ZQ stay unquoted,
						// and every other code becomes a quoted prefix pattern such as 'GZ%'.
						if("HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE()) || "HG_ZYS_XY_ZQ".equals(fundTransSet.getC_SEC_VAR_CODE()))
							fundTransSet.setC_SEC_VAR_CODE(fundTransSet.getC_SEC_VAR_CODE());
						else
							fundTransSet.setC_SEC_VAR_CODE("'"+fundTransSet.getC_SEC_VAR_CODE()+"%'");
						tempMap.put(uniqueCond, fundTransSet);
						modifiedSetList.add(fundTransSet);
					}
				}else{
					// Settings that are not ZQJS keep their values unchanged.
					modifiedSetList.add(fundTransSet);
				}
				// Each ZJHH_DJPXJS setting appends to condition an exclusion for EN.C_DT_CODE
				// equal to its equity code. A variety longer than two characters is excluded
				// exactly with <>; otherwise it is excluded with a NOT LIKE prefix.
				if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_DJPXJS)){
					String sec=fundTransSet.getC_SEC_VAR_CODE();
						if(!StringUtil.IsNullOrEmpty(sec) && sec.length()>2)
							condition+="AND (EN.C_DT_CODE = '"+fundTransSet.getC_EQUITY_CODE()+"' AND EN.C_SEC_VAR_CODE <> '"+sec+"' )";
						else
							condition+="AND (EN.C_DT_CODE = '"+fundTransSet.getC_EQUITY_CODE()+"' AND  EN.C_SEC_VAR_CODE NOT like '"+sec+"%' )";
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return modifiedSetList;
	}

	/**
	 * 查询当天启用的，生效的资金划拨参数设置。
	 *
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	private List<FundTransSet> queryFundTransSettings(String port,
			Date accDate) throws SQLException {
		// Reads the portfolio's settings with N_CHECK_STATE 1 whose D_BEGIN to D_END range
		// includes accDate.
		List<FundTransSet> pojoList = null;
		StringBuffer bufSql = null;
		try {
			bufSql = new StringBuffer();
			pojoList = new ArrayList<FundTransSet>();
			// The first branch is wrapped in a subquery so that its ORDER BY belongs to that
			// branch within the UNION ALL.
			bufSql.append(" SELECT * FROM (");
			bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
			bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
			// The three UNION ALL branches fix the order of the returned settings: ordinary types
			// first, sorted by C_SEC_VAR_CODE, then ZJHH_SBBFJJZ, then ZJHH_ZHYEJZ and ZJHH_ZHYEJZBHDR. The loop in
			// zjhhBusinessOperWithZjhhSetting depends on that order, because the later two consume
			// lists filled by the earlier rows.
			bufSql.append(" AND A.N_CHECK_STATE = 1 and c_busi_type <> 'ZJHH_SBBFJJZ' and c_busi_type <> 'ZJHH_ZHYEJZ' and c_busi_type <> 'ZJHH_ZHYEJZBHDR' ");
			bufSql.append(" ORDER BY C_SEC_VAR_CODE ASC) ");
			bufSql.append(" union all ");
			bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
			bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
			bufSql.append(" AND A.N_CHECK_STATE = 1 and c_busi_type = 'ZJHH_SBBFJJZ' ");
			bufSql.append(" union all ");
			bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
			bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
			bufSql.append(" AND A.N_CHECK_STATE = 1 and c_busi_type in ('ZJHH_ZHYEJZ', 'ZJHH_ZHYEJZBHDR') ");
			// Each of the three branches has its own port and date placeholders, so that pair is
			// bound three times, in order.
			Object[] sqlParams = new Object[]{port,accDate,port,accDate,port,accDate};
			pojoList = (List<FundTransSet>) QueryRunner.query(getDbConn(), bufSql.toString(),sqlParams
					, new FundTransSetSqlBuilder(), FundTransSet.class);
		} catch (SQLException e) {
			logger.log("核算资金汇划业务前置处理：获取资金汇划参数失败",e);
			throw e;
		}
		return pojoList;
	}
}
