package com.brabelor.dayf.act.businessOper.oper.gzzz;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.futures.FutureDayFinalOper;
import com.brabelor.dayf.act.businessOper.oper.futures.QhDayFinalOper;
import com.brabelor.dayf.act.businessOper.oper.llhh.LlhhfzjsEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.ta.EtfTaSellProcess;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 证券类估值增值业务处理。
 */
public class SecGzzzTradeEntityOper extends AbEntityOper {

	public SecGzzzTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Runs the securities valuation-appreciation steps for one port and accounting date, threading
	 * the voucher counter through each step. Returns the last voucher number used, and any failure
	 * is logged and rethrown unchanged.
	 */
	public int secGzzzOper(int maxVoucher) throws Exception {
		try {
			this.maxVoucherNum = maxVoucher;

			AdmValueMP admMp = new AdmValueMP();
			admMp.setDbConn(getDbConn());
			admMp.initValueMpOper();
			admMp.valueMPOper(port, accDate,actParams.actSummaryParams);

			zqhbhq(maxVoucherNum);
			boolean isHbjj =  ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);//是否货币基金
			
			
			String gzzzParam = actParams.actSummaryParams.get(ParamsConsts.HB_JY_GZZZ);//货币基金交易是否估值
			String hdsyParam = actParams.actSummaryParams.get(ParamsConsts.AO_QT_HDSY_ZQLBGZ);
			//非货币基金，或货币基金参数要求估值时，才做估值增值
			if(!isHbjj ||  VocabularyConsts.ZHEN.equalsIgnoreCase(gzzzParam)){
				// The market-price map built by valueMPOper above is written out before the daily
				// book is saved, because makeGZhl and the vouchers below read from that state.
				dzsxInsertTempTable( getDbConn(),admMp.secMpSrcMap);
				saveDZBooK( port, accDate);
				
				// 取到符合条件的行情
				List<MarketPricePojo> marketPricePojo = makeGZhl(port, accDate, admMp.temppojo);
				// 保存到行情表
				admMp.setDbConn(getDbConn());
				admMp.saveList(marketPricePojo, port, accDate);
				
				

				// Every sub-step below that returns a number reassigns maxVoucherNum, so each one
				// must start from the counter the previous step left. Reordering them or dropping
				// a reassignment would reuse voucher numbers.
				maxVoucherNum = tbkGzzzOper();

				// 证券投资成本
				List<GzzzTradeEntity> gzzzPojos = zqtzcbGzzzOper();
				// 需要生成证券投资成本负债在途冲回的业务
				String SZZCBCJGZ = actParams.actSummaryParams.get(ParamsConsts.AO_QT_SZZCBCJGZ);
				if (VocabularyConsts.ZHEN.equalsIgnoreCase(SZZCBCJGZ)) {
					List<GzzzTradeEntity> offgzzzPojos = offsetGzzzOper();
					// offsetGzzzOper may return null; only a non-null result is merged, so the
					// offset entries go out in the same save as the cost entries.
					if (offgzzzPojos != null) {
						gzzzPojos.addAll(offgzzzPojos);
					}
				}
				saveZqtzcbGzzzVoucher(gzzzPojos);

				// 证券负债成本
				List<GzzzTradeEntity> gzzzFZPojos = zqfzcbGzzzOper();
				saveZqfzcbGzzzVoucher(gzzzFZPojos);

				List<GzzzTradeEntity> gzzzDZPojos = dzsxGzzzOper();
				saveZqtzcbGzzzVoucher(gzzzDZPojos);
				
				List<GzzzTradeEntity> gybdPojos = cydqGybdTxOper();
				saveCydqGybdTxVoucher(gybdPojos);

				// 期货估增值
				maxVoucherNum = qhGzzzOper();
				// 期权估增值
				maxVoucherNum = qqGzzzOper();
				maxVoucherNum = LlhhwfzOper();

				// 衍生工具估增值
				maxVoucherNum = ysgjGzzzOper();

				maxVoucherNum = cwysgjGzzzOper();

				// Income is booked for the cost item first and the appreciation item second, each
				// list saved under the same account-item name it was built with.
				if (VocabularyConsts.ZHEN.equalsIgnoreCase(hdsyParam)) {
					List<GzzzTradeEntity> zqtzHdsyPojos = zqtzHdsyOper(AccountItems.ZQTZ_CB.name(), isHbjj);
					saveZqtzHdsyVoucher(zqtzHdsyPojos, AccountItems.ZQTZ_CB.name());
					List<GzzzTradeEntity> yzjHdsyPojos = zqtzHdsyOper(AccountItems.ZQTZ_YZJ.name(), isHbjj);
					saveZqtzHdsyVoucher(yzjHdsyPojos, AccountItems.ZQTZ_YZJ.name());
				}

				// For ETF ports the redemption-money voucher step runs last and is set up under
				// the ETF sales business code, so it takes the counter after every valuation
				// voucher.
				if (actParams.isEtf()) {
					EtfParamDAO paramDAO = new EtfParamDAO();
					paramDAO.setDbConn(getDbConn());
					Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);

					Business kttdkIVBusiness = new Business();
					kttdkIVBusiness.setAccountType(AccountTypes.ETFXS);
					kttdkIVBusiness.setBusinessCode(BusinessCodes.ETFXS_XS);
					EtfTaSellProcess etfSellProcess = new EtfTaSellProcess(port, accDate);
					etfSellProcess.setDetailLog(detailLog);
					etfSellProcess.setDbConn(getDbConn());
					etfSellProcess.actParams = actParams;
					etfSellProcess.setEtfSetting(etfSetting);
					etfSellProcess.businessElement = kttdkIVBusiness;
					maxVoucherNum = etfSellProcess.rtnMoneyIVVoucherProcess(maxVoucherNum);
				}	
			}else{
				// A money fund that skips valuation still books the holding-period income for both
				// the cost and the appreciation items. That needs the income switch on and
				// HB_JY_GZZZ explicitly JIA, so a null or any other value books nothing here.
				if (VocabularyConsts.ZHEN.equalsIgnoreCase(hdsyParam) && isHbjj
						&& VocabularyConsts.JIA.equalsIgnoreCase(gzzzParam)) {
					List<GzzzTradeEntity> zqtzHdsyPojos = zqtzHdsyOper(AccountItems.ZQTZ_CB.name(), isHbjj);
					saveZqtzHdsyVoucher(zqtzHdsyPojos, AccountItems.ZQTZ_CB.name());
					List<GzzzTradeEntity> yzjHdsyPojos = zqtzHdsyOper(AccountItems.ZQTZ_YZJ.name(), isHbjj);
					saveZqtzHdsyVoucher(yzjHdsyPojos, AccountItems.ZQTZ_YZJ.name());
				}
			}
		
		} catch (Exception e) {
			logger.log("证券类估值增值业务处理：证券类的估值增值业务处理失败", e);
			throw e;
		}
		return maxVoucherNum;
	}

	private int LlhhwfzOper() throws Exception {
		LlhhfzjsEntityOper llhhfzjs = new LlhhfzjsEntityOper(port, accDate);
		llhhfzjs.setDbConn(getDbConn());
		llhhfzjs.actParams = actParams;
		llhhfzjs.setDetailLog(detailLog);
		llhhfzjs.initVariable(businessElement, entityElement);
		return llhhfzjs.businessOper(maxVoucherNum);
	}

	private int qhGzzzOper() throws Exception {
		QhDayFinalOper qhRzgz = new FutureDayFinalOper(port, accDate);
		qhRzgz.setDbConn(getDbConn());
		qhRzgz.actParams = actParams;
		qhRzgz.setDetailLog(detailLog);
		qhRzgz.initVariable(businessElement, entityElement);
		return qhRzgz.businessOper(maxVoucherNum);
	}

	private int qqGzzzOper() throws Exception {
		QqGzzzTradeEntityOper qqRzgz = new QqGzzzTradeEntityOper(port, accDate);
		qqRzgz.setDbConn(getDbConn());
		qqRzgz.actParams = actParams;
		qqRzgz.setDetailLog(detailLog);
		qqRzgz.initVariable(businessElement, entityElement);
		return qqRzgz.businessOper(maxVoucherNum);
	}

	private int ysgjGzzzOper() throws Exception {
		YsGjGzzzTradeEntityOper ysgjGz = new YsGjGzzzTradeEntityOper(port, accDate);
		ysgjGz.setDbConn(getDbConn());
		ysgjGz.actParams = actParams;
		ysgjGz.setDetailLog(detailLog);
		ysgjGz.initVariable(businessElement, entityElement);
		return ysgjGz.businessOper(maxVoucherNum);
	}

	private int cwysgjGzzzOper() throws Exception {
		CwysGzzzTradeEntityOper cwysGz = new CwysGzzzTradeEntityOper(port, accDate);
		cwysGz.setDbConn(getDbConn());
		cwysGz.actParams = actParams;
		// Unlike the sibling set-ups, this one sets no detail log.
		cwysGz.initVariable(businessElement, entityElement);
		return cwysGz.businessOper(maxVoucherNum);
	}

	/**
	 * Writes one 'P' type price row for the security on accDate, with price factor 1 and data flag
	 * 'S'. The key comes from the SEQU_D_AI_VAL_PR sequence, so repeated calls add rows rather
	 * than replacing them.
	 */
	private void insert(String sec, double money, String secInvestCls) throws SQLException {
		PreparedStatement pst = null;
		String sql = null;
		try {
			sql = "insert into T_D_AI_VAL_PR(C_VAL_PR_CODE,C_DV_INVEST_CLS,D_VAL_ACCT,C_PORT_CODE,"
					+ "C_PR_TYPE,N_VA_PRICE,C_RATE_Expr,C_SUSPENSION,N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,C_IDEN,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE)  "
					+ "values(?,?,?,?,'P',?,' ','正常交易',1,'SS',1,1,?,?,?,?,'S',SEQU_D_AI_VAL_PR.NEXTVAL,?,?,?)";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, sec);
			pst.setString(2, secInvestCls);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, port);
			pst.setDouble(5, money);
			pst.setString(6, ContextFactory.getContext().getUserCode());
			// The update and check times are each taken from a separate new Date(), so the two may
			// differ slightly.
			pst.setString(7, YssFun.formatDatetime(new Date()));
			pst.setString(8, ContextFactory.getContext().getUserCode());
			pst.setString(9, YssFun.formatDatetime(new Date()));
			// 买入价、卖出价、收盘价置 0
			pst.setDouble(10, 0);
			pst.setDouble(11, 0);
			pst.setDouble(12, 0);
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log("证券类估值增值业务处理：插入节假日还本付息行情失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 删除指定证券当日的价格行情（数据标识不含 H 的记录）。
	 *
	 * @param sec
	 * @param secInvestCls
	 * @throws SQLException
	 */
	private void delete(String sec, String secInvestCls) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" delete from T_D_AI_VAL_PR where c_port_code = ? ");
			buffer.append(" and c_val_pr_code = ? and c_pr_type = 'P' ");
			// Rows whose data flag contains H survive this delete. Rows written by insert carry
			// flag 'S', so they are removed.
			buffer.append(" and d_val_acct = ? and c_data_idf not like '%H%' ");
			buffer.append(" and c_Dv_Invest_Cls = ?");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, sec);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, secInvestCls);
			pst.executeUpdate();
		} catch (SQLException ex) {
			logger.log("证券类估值增值业务处理：删除行情失败", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
